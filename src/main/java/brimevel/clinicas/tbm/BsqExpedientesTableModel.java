/*
 * Backs a read-only three-column search table of enabled case records (Expedientes), showing each
 * record's code, patient name and patient type. A caller sets the search text and then calls
 * cargarDatos. That method builds one JPQL LIKE condition per space-separated word, so a record is
 * listed only if every word appears, ignoring case, in its code and patient name joined by a
 * space. Results are sorted by patient name and replace the list before the table is told its data
 * changed.
 */
package brimevel.clinicas.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.system.enu.TipoEstado;
import nescer.table.mod.ListTableModel;

import brimevel.clinicas.ent.Expedientes;

public class BsqExpedientesTableModel extends ListTableModel{
    
    private String textoBusqueda;
    private DataBaseManager dbm;
    
    public BsqExpedientesTableModel(DataBaseManager dbm){
        setVarList(Expedientes.class, dbm);
        columnNames = new String[]{"Expediente","Paciente","Tipo"};
        columnTitles = columnNames;
        this.dbm = dbm;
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
        Expedientes expediente = (Expedientes)dataList.get(row);
        // Cells are chosen by the lowercased column title, so a title changed in columnNames
        // without a matching case here makes that column show null.
        String colname = getColumnName(column).toLowerCase();
        switch(colname){
            case "expediente":
                return expediente.getCodigo();
            case "paciente":
                return expediente.getPaciente().getNombre();
            case "tipo":
                return expediente.getPaciente().getTipo();
            default:
                return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
    }
    
    public void setTextoBusqueda(String texto){
        textoBusqueda = texto;
    }
    
    @Override
    public void cargarDatos(){
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try{
            clearData();
            String like = "";
            String[] textarray = null;
            // With null text no word condition is added, so every enabled record is loaded; an
            // empty string splits to one empty word, which binds as "%%" and also matches every
            // record.
            if (textoBusqueda != null){
                textarray = textoBusqueda.split(" ");
                like = "AND CONCAT(lower(coalesce(e.codigo, '')),' ',lower(coalesce(e.idpaciente.nombre, ''))) LIKE :descrip";
                for (int i = 1; i < textarray.length; i++) {
                    // Conditions are named descrip, descrip1, descrip2 and so on; for "ana 12"
                    // this gives descrip and descrip1, and the binding loop below must use the
                    // same numbering.
                    like =  like + " AND CONCAT(lower(coalesce(e.codigo, '')),' ',lower(coalesce(e.idpaciente.nombre, ''))) LIKE :descrip" + i;
                }
            }
            String query = "SELECT e FROM Expedientes e WHERE e.estado = :estado "+ like +" ORDER BY e.idpaciente.nombre";
            Query qr = em.createQuery(query, Expedientes.class);
            em.clear();
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            if (textarray != null){
                // Each word is lowercased and wrapped in % so it matches anywhere; "Ana" binds as
                // "%ana%" against the lowercased code and name.
                qr.setParameter("descrip", "%"+ textarray[0].toLowerCase() +"%");
                for (int i = 1; i < textarray.length; i++) {
                    qr.setParameter("descrip"+i, "%"+ textarray[i].toLowerCase() +"%");
                }
            }
            dataList = qr.getResultList();
            fireTableDataChanged();
        }
        catch (Exception ex){
            // On a failure the error is logged and the list stays as cleared above, and no change
            // event is fired.
            Logger.getLogger(BsqExpedientesTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally{
            // Closed in finally so the entity manager is released whether or not the query failed.
            em.close();
        }
    }
    
    public String getModelName() {
        return "scExpedientes";
    }
    
    /**
     * True only after a load that returned at least one record.
     */
    public boolean isData(){
        return dataList != null && !dataList.isEmpty();
    }
}
