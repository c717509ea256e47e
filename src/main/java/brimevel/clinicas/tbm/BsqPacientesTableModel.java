/*
 * Backs a read-only three-column search table of enabled patients (Pacientes), showing code, name
 * and type. A caller sets the search text and then calls cargarDatos, which requires every
 * space-separated word to appear, ignoring case, in the patient's code and name joined by a space.
 * When no text is set, the isText flag decides whether all enabled patients are loaded or the
 * table is left empty. Results are sorted by name.
 */
package brimevel.clinicas.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.system.enu.TipoEstado;
import nescer.table.mod.ListTableModel;

import brimevel.clinicas.ent.Pacientes;

public class BsqPacientesTableModel extends ListTableModel{
    
    private String textoBusqueda;
    private DataBaseManager dbm;
    /**
     * When true, a null search text loads nothing, so the table stays empty until text is given;
     * when false, a null text lists every enabled patient.
     */
    private final boolean isText;
    
    public BsqPacientesTableModel(DataBaseManager dbm, boolean istext){
        setVarList(Pacientes.class, dbm);
        columnNames = new String[]{"Código","Paciente","Tipo"};
        columnTitles = columnNames;
        this.dbm = dbm;
        this.isText = istext;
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
        Pacientes paciente = (Pacientes)dataList.get(row);
        String colname = getColumnName(column).toLowerCase();
        switch(colname){
            // Must match the lowercased title "Código", accent included, or the code column
            // returns null.
            case "código":
                return paciente.getCodigo();
            case "paciente":
                return paciente.getNombre();
            case "tipo":
                return paciente.getTipo();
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
            if (textoBusqueda != null){
                String like = "";
                // Example: "lopez ana" splits into two words and yields two LIKE conditions, named
                // descrip and descrip1; repeated spaces yield empty words, which match everything.
                String[] textarray = textoBusqueda.split(" ");
                like = "AND CONCAT(lower(coalesce(p.codigo, '')),' ',lower(coalesce(p.nombre, ''))) LIKE :descrip";
                for (int i = 1; i < textarray.length; i++) {
                    like =  like + " AND CONCAT(lower(coalesce(p.codigo, '')),' ',lower(coalesce(p.nombre, ''))) LIKE :descrip" + i;
                }
                String query = "SELECT p FROM Pacientes p WHERE p.estado = :estado "+ like +" ORDER BY p.nombre";
                Query qr = em.createQuery(query, Pacientes.class);
                em.clear();
                qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
                // Parameter names and indexes here must stay in step with the condition loop
                // above.
                qr.setParameter("descrip", "%"+ textarray[0].toLowerCase() +"%");
                for (int i = 1; i < textarray.length; i++) {
                    qr.setParameter("descrip"+i, "%"+ textarray[i].toLowerCase() +"%");
                }
                dataList = qr.getResultList();
                fireTableDataChanged();
            }
            else{
                // With isText true and no text, only clearData has run and no change event is
                // fired here.
                if (!isText){
                    Query qr = em.createQuery("SELECT p FROM Pacientes p WHERE p.estado = :estado ORDER BY p.nombre", Pacientes.class);
                    qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
                    dataList = qr.getResultList();
                    fireTableDataChanged();
                }
            }
        }
        catch (Exception ex){
            // Errors are logged and not rethrown, leaving the list cleared.
            Logger.getLogger(BsqPacientesTableModel.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally{
            // Closed in finally so the entity manager is released on every path.
            em.close();
        }
    }
    
    public String getModelName() {
        return "scPacientes";
    }
    
    public boolean isData(){
        // True only when the last load returned at least one patient.
        return dataList != null && !dataList.isEmpty();
    }
}
