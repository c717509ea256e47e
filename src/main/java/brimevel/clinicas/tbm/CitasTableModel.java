/*
 * Models an appointment grid whose rows are fixed time slots and whose columns, after the first
 * "Hora" column, are the enabled rooms (Salas) loaded once in the constructor, ordered by number.
 * A cell holds the appointment whose fila equals the row index and whose room equals that column's
 * room, found by scanning the loaded list. cargarDatos(Date) stores the day and loads its
 * appointments. eliminarCita deletes a cell's appointment through CitasJPA and drops it from the
 * list only if that deletion reports success.
 */
package brimevel.clinicas.tbm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.system.enu.TipoEstado;
import nescer.table.mod.ListTableModel;

import brimevel.clinicas.crt.CitasJPA;
import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.ent.Salas;

public class CitasTableModel extends ListTableModel{
    
    /**
     * Slot labels in "H:mm" form; a slot's array index is the fila value stored on appointments,
     * so reordering or editing the slots moves stored appointments to other times.
     */
    private final String[] horas;
    private Date fecha;
    private List<Salas> salasList;
    private SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm");
    
    public CitasTableModel(DataBaseManager dbm, String horas){
        setVarList(Citas.class, dbm);
        // Rooms must be loaded before the column titles are built below, because the column count
        // comes from salasList.
        cargarSalas();
        // A comma-separated string such as "8:00,8:30" gives two rows; null gives the built-in
        // list of 15 slots.
        if (horas != null)
            this.horas = horas.split(",");
        else
            this.horas = new String[]{"8:45","9:15","9:45","10:15","10:45","11:15","11:45",
            "13:15","13:45","14:15","14:45","15:15", "15:45","16:15","16:45"};
        // Example: three rooms give four columns, "Hora" followed by each room's description in
        // room-number order.
        columnNames = new String[salasList.size()+1];
        columnNames[0] = "Hora";
        for (int index = 0; index < salasList.size(); index++) {
            columnNames[index+1] = salasList.get(index).getDescripcion();
        }
        columnTitles = columnNames;
        setReadOnly(true);
        fecha = null;
    }
    
    @Override
    public boolean isCellEditable(int row, int column){
        return false;
    }
    
    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }
    
    @Override
    public int getRowCount(){
        // The row count comes from the slots, not from how many appointments are loaded.
        return horas.length;
    }
    
    @Override
    public Object getValueAt(int row, int column){
        if (column == 0)
            return horas[row];
        
        if (!dataList.isEmpty()){
            Citas cita;
            for (int index = 0; index < dataList.size(); index++) {
                cita = (Citas) dataList.get(index);
                // Returns the first loaded appointment for this slot and room, or null when the
                // slot is free.
                if (cita.getFila().equals(row) && cita.getSala().equals(salasList.get(column-1))){
                    return cita;
                }
            }
        }
        return null;
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
    }
    
    @Override
    public Object getRow(int row){
        // Indexes the raw appointment list in fila order, not the grid, so the appointment it
        // returns need not belong to grid row row.
        if (dataList != null && row < dataList.size()){
            return dataList.get(row);
        }
        return null;
    }
    
    public Salas getSala(int column){
        if (column > 0){
            // Column 0 and columns past the last room return null.
            if (!salasList.isEmpty() && column <= salasList.size())
            return salasList.get(column-1);
        }
        return null;
    }
    
    public Date getHora(int row){
        try {
            // Parsing with "HH:mm" gives a Date carrying only the hour and minute of the slot,
            // e.g. "13:15".
            return sdf.parse(horas[row]);
        } 
        catch (ParseException ex) {
            Logger.getLogger(CitasTableModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }
    
    public Citas getCita(int row, int column){
        // Same lookup as getValueAt, typed as Citas, with null for the time column.
        if (column != 0){
            if (!dataList.isEmpty()){
                Citas cita;
                for (int index = 0; index < dataList.size(); index++) {
                    cita = (Citas) dataList.get(index);
                    if (cita.getFila().equals(row) && cita.getSala().equals(salasList.get(column-1))){
                        return cita;
                    }
                }
            }
        }
        return null;
    }
    
    @Override
    public void cargarDatos(){
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            // With no date set nothing is loaded and the current list is kept; no change event is
            // fired here.
            if (fecha != null){
                clearData();
                Query qr = em.createQuery("SELECT c FROM Citas c WHERE c.fecha = :fecha ORDER BY c.fila", Citas.class);
                qr.setParameter("fecha", fecha);
                dataList = qr.getResultList();
            }
        } 
        catch (Exception ex) {
            Logger.getLogger(CitasTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } 
        finally {
            em.close();
        }
    }
    
    public void cargarDatos(Date fecha){
        this.fecha = fecha;
        cargarDatos();
    }
    
    public void eliminarCita(int row, int col){
        if (row >= 0 && col > 0){
            for (int index = 0; index < dataList.size(); index++) {
                Citas cita = (Citas) dataList.get(index);
                if (cita.getFila().equals(row) && cita.getSala().equals(salasList.get(col-1))){
                    CitasJPA citasjpa = new CitasJPA(this.getDataBaseManager());
                    // The appointment is removed from the grid only when the database delete
                    // reports success.
                    if (citasjpa.deleteData(cita))
                        dataList.remove(index);
                }
            }
        }
    }
    
    private void cargarSalas(){
        // Carga la lista de salas habilitadas de la base de datos
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            // Sorting by number fixes the column order used by every room lookup.
            Query qr = em.createQuery("SELECT s FROM Salas s WHERE s.estado = :estado ORDER BY s.numero", Salas.class);
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            salasList = qr.getResultList();
        } 
        catch (Exception ex) {
            Logger.getLogger(CitasTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } 
        finally {
            em.close();
        }
    }
}
