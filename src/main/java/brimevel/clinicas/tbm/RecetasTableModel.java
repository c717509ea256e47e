/*
 * Lists, read-only, every medical record (FichaMedica) whose estadot holds the enabled state
 * value, showing its date and the patient's name, sorted by fecha. cargarDatos takes no filter and
 * reloads the whole set each time, and getSelectFicha returns the entry in the selected row.
 */
package brimevel.clinicas.tbm;

import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.system.enu.TipoEstado;
import nescer.table.mod.ListTableModel;

import brimevel.clinicas.ent.FichaMedica;

public class RecetasTableModel extends ListTableModel{
    
    private DataBaseManager dbm;
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            
    public RecetasTableModel(DataBaseManager dbm){
        setVarList(FichaMedica.class, dbm);
        this.dbm = dbm;
        columnNames = new String[2];
        columnNames[0] = "Fecha";
        columnNames[1] = "Paciente";
        columnTitles = columnNames;
        setReadOnly(true);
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
    public Object getValueAt(int row, int column){
        FichaMedica ficha =(FichaMedica)dataList.get(row);
        switch(column){
            case 0:
                return dateFormat.format(ficha.getFecha());
            case 1:
                // The patient name is reached through the record's case record and that case
                // record's patient.
                return ficha.getExpediente().getPaciente().getNombre();
            default:
                return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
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
        // Cleared before the query, so a failed load leaves the table empty; the error is only
        // logged.
        this.clearData();
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            // Filters on the estadot field with the enabled state value.
            Query qr = em.createQuery("SELECT f FROM FichaMedica f WHERE f.estadot = :estado ORDER BY f.fecha", FichaMedica.class);
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            dataList = qr.getResultList();
        } 
        catch (Exception ex) {
            Logger.getLogger(RecetasTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } 
        finally {
            em.close();
        }
    }
}
