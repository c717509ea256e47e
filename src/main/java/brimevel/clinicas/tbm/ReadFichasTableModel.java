/*
 * Lists, read-only, the medical records (FichaMedica) of one case record, showing number, date and
 * time. The caller sets the record with setExpediente and then calls cargarDatos, which replaces
 * the list with that record's entries sorted by fecha. Because of that ordering, getLastFicha
 * returns the entry with the latest date, and getSelectFicha returns the one in the selected row.
 */
package brimevel.clinicas.tbm;

import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.table.mod.ListTableModel;

import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.FichaMedica;

public class ReadFichasTableModel extends ListTableModel{
    
    private final DataBaseManager dbm;
    private Expedientes expediente;
    /**
     * HH is the 24-hour clock, e.g. 14:05:09; the date format uses the default locale's short
     * month name.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            
    public ReadFichasTableModel(DataBaseManager dbm){
        setVarList(FichaMedica.class, dbm);
        this.dbm = dbm;
        columnNames = new String[3];
        columnNames[0] = "FM No.";
        columnNames[1] = "Fecha";
        columnNames[2] = "Hora";
        columnTitles = columnNames;
        setReadOnly(true);
    }
    
    @Override
    public boolean isCellEditable(int row, int column){
        return false;
    }
    
    @Override
    public Class getColumnClass(int column) {
        if (column == 0){
            // The number column is typed Long so the table can render and sort it as a number.
            return Long.class;
        }
        return String.class;
    }
    
    @Override
    public Object getValueAt(int row, int column){
        FichaMedica ficha =(FichaMedica)dataList.get(row);
        switch(column){
            case 0:
                return ficha.getNumero();
            case 1:
                return dateFormat.format(ficha.getFecha());
            case 2:
                return timeFormat.format(ficha.getHora());
            default:
                return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
    }
    
    public void setExpediente(Expedientes expediente){
        this.expediente = expediente;
    }
    
    public FichaMedica getLastFicha(){
        if (dataList != null && !dataList.isEmpty()){
            // Returns the last entry, the one with the latest fecha; the order among entries
            // sharing a date is not fixed by the query.
            return (FichaMedica)dataList.get(dataList.size() - 1);
        }
        return null;
    }
    
    public FichaMedica getSelectFicha(){
        // Null when nothing is loaded or no row is selected, which getSelectRow reports as -1.
        if (dataList != null && !dataList.isEmpty() && this.getSelectRow() != -1){
            return (FichaMedica)dataList.get(this.getSelectRow());
        }
        return null;
    }
    
    @Override
    public void cargarDatos(){
        // Without a record nothing is cleared or loaded; after a load no change event is fired
        // here.
        if (expediente != null){
            this.clearData();
            EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
            try {
                em.clear();
                Query qr = em.createQuery("SELECT f FROM FichaMedica f WHERE f.idexpediente = :expediente ORDER BY f.fecha", FichaMedica.class);
                qr.setParameter("expediente", expediente);
                dataList = qr.getResultList();
            } 
            catch (Exception ex) {
                Logger.getLogger(ReadFichasTableModel.class.getName()).log(Level.SEVERE, null, ex);
            } 
            finally {
                em.close();
            }
        }
    }
}
