/*
 * Backs a five-row, six-column Swing table that shows a medical sheet (FichaMedica) together with
 * the patient record it points to. The constructor lays out labels and data keys through the
 * inherited maps, then loads room and doctor combo boxes from the database, so setDataBaseManager
 * must precede setCellEditor. getValueAt reads every data cell through the bound ficha and its
 * expediente and paciente. setValueAt writes edits of room, doctor and date straight into the
 * ficha.
 */
package brimevel.clinicas.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

import nescer.system.DataBaseManager;
import nescer.system.enu.TipoEstado;
import nescer.system.utl.NsrTools;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SpanCellEditor;

import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.FichaMedica;
import brimevel.clinicas.ent.Medicos;
import brimevel.clinicas.ent.Salas;
import brimevel.clinicas.enu.TipoSala;

public class DatosFichaSpanModel extends SpanModel {
    
    /**
     * Last non-null room chosen, shown only when the ficha itself has no room.
     */
    private Salas sala;
    /**
     * Last non-null doctor chosen, shown only when the ficha itself has no doctor.
     */
    private Medicos medico;
    /**
     * Held only through getCita and setCita; clearData resets it to null.
     */
    private Citas cita;
    
    /** Creates a new instance of DatosFichaSpanModel */
    public DatosFichaSpanModel(DataBaseManager dbm) {
        // Binds FichaMedica as the model's object. Labels go in even columns and data keys in odd
        // columns.
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, FichaMedica.class);
        
        addToLabelMap(0, 0, " Sala:");
        addToDataMap(0, 1, "sala");
        addToLabelMap(0, 2, " Medico:");
        addToDataMap(0, 3, "medico");
        addToLabelMap(0, 4, " Fecha:");
        addToDataMap(0, 5, "fecha");
        
        addToLabelMap(1, 0, " Expediente:");
        addToDataMap(1, 1, "codigo");
        addToLabelMap(1, 2, " Ficha Medica No.:");
        addToDataMap(1, 3, "numero");
        addToLabelMap(1, 4, " Proxima Cita:");
        addToDataMap(1, 5, "fechapc");
        
        addToLabelMap(2, 0, " Nombre del Paciente:");
        addToDataMap(2, 1, "nombre");
        // The name cell at (2,1) gets a span entry of 2, and (2,3) holds an empty label.
        addToSpanMap(2, 1, 2);
        addToLabelMap(2, 3, "");
        addToLabelMap(2, 4, " Género:");
        addToDataMap(2, 5, "genero");
        
        addToLabelMap(3, 0, " Edad:");
        addToDataMap(3, 1, "edad");
        addToLabelMap(3, 2, " Estado Civil:");
        addToDataMap(3, 3, "estadoc");
        addToLabelMap(3, 4, " Ocupación:");
        addToDataMap(3, 5, "ocupacion");
        
        // Unlike the expediente model, row 4 starts with the patient's place of origin instead of
        // the afeccion.
        addToLabelMap(4, 0, " Originario:");
        addToDataMap(4, 1, "originario");
        addToLabelMap(4, 2, " Residencia:");
        addToDataMap(4, 3, "residencia");
        addToLabelMap(4, 4, " Procede:");
        addToDataMap(4, 5, "procedencia");
        
        // Needed before setCellEditor, which gets its EntityManager from this manager.
        setDataBaseManager(dbm);
        
        setCellEditor();
        
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {        
        // Only room (0,1), doctor (0,3) and date (0,5) are editable, matching the three editors
        // registered in setCellEditor.
        if(isReadOnly())
            return false;
        if(row == 0 && (column == 1 || column == 3 || column == 5))
            return true;
        else
            return false;
    }
    
    @Override
    public int getRowCount() {
        return 5;
    }
    
    @Override
    public Object getValueAt(int row, int column){
        // Data cells dereference this without a null check, so a FichaMedica must be bound before
        // the table reads any data cell; label cells do not need it.
        FichaMedica ficha = getFicha();
        
        if (isLabelCell(row, column))
            return getLabelMap(row, column);
        else {
            String dato = getDataMap(row, column);
            if(dato == null) return null;
            switch(dato) {
                case "codigo":
                    if(ficha.getExpediente() != null)
                        return ficha.getExpediente().getCodigo();
                    else return null;
                case "nombre":
                    if(ficha.getExpediente() != null && ficha.getExpediente().getPaciente() != null)
                        return ficha.getExpediente().getPaciente().getNombre();
                    else return null;
                case "genero":
                    if(ficha.getExpediente() != null && ficha.getExpediente().getPaciente() != null)
                        return ficha.getExpediente().getPaciente().getGenero();
                    else return null;
                case "edad":
                    if(ficha.getExpediente() != null && ficha.getExpediente().getPaciente() != null &&
                       ficha.getExpediente().getPaciente().getFechaNac() != null) {
                        // Age comes from the birth date at read time; an age of 7 is shown as "7
                        // años".
                        int edad = NsrTools.getAge(ficha.getExpediente().getPaciente().getFechaNac());
                        return (edad + " años");
                    } else
                        return null;
                case "fecha":
                    return ficha.getFecha();
                case "fechapc":
                    // The next appointment is read from the expediente here, not kept in this
                    // model.
                    if(ficha.getExpediente() != null)
                        return ficha.getExpediente().getProximaCita();
                    else
                        return null;
                case "medico":
                    // The ficha's own doctor wins, and the model field is used only when the ficha
                    // has none; sala follows the same rule.
                    if(ficha.getMedico() != null)
                        return ficha.getMedico().getNombre();
                    else
                    if(medico != null)
                        return medico.getNombre();
                    else
                        return null;
                case "sala":
                    if(ficha.getSala() != null)
                        return ficha.getSala().getDescripcion();
                    else
                    if(sala != null)
                        return sala.getDescripcion();
                    else
                        return null;
                case "numero":
                    // Read straight from the ficha, with no fallback.
                    return ficha.getNumero();
                case "estadoc":
                    if(ficha.getExpediente() != null && ficha.getExpediente().getPaciente() != null)
                        return ficha.getExpediente().getPaciente().getEstadoCivil();
                    else return null;
                case "ocupacion":
                    if(ficha.getExpediente() != null && ficha.getExpediente().getPaciente() != null)
                        return ficha.getExpediente().getPaciente().getOcupacion();
                    else return null;
                case "originario":
                    if(ficha.getExpediente() != null && ficha.getExpediente().getPaciente() != null)
                        return ficha.getExpediente().getPaciente().getOriginario();
                    else return null;
                case "residencia":
                    if(ficha.getExpediente() != null && ficha.getExpediente().getPaciente() != null)
                        return ficha.getExpediente().getPaciente().getResidencia();
                    else return null;
                case "procedencia":
                    if(ficha.getExpediente() != null && ficha.getExpediente().getPaciente() != null)
                        return ficha.getExpediente().getPaciente().getProcedencia();
                    else return null;
                default: return null;
            }
        }
    }
    
    public void setValueAt(Object value, int row, int column) {
        // Edits go straight into the bound ficha. Keys without a case are ignored, and editability
        // is not rechecked.
        String dato = getDataMap(row, column);
        if(dato == null) return;
        switch(dato) {
            case "codigo":
                // Re-points the ficha at another expediente, which changes every patient cell,
                // hence the full refresh.
                getFicha().setExpediente((Expedientes)value);
                fireTableDataChanged();
                break;
            case "medico": {
                // A null choice is ignored and the previous doctor stays; sala behaves the same.
                if(value != null) {
                    medico = (Medicos)value;
                    getFicha().setMedico((Medicos)value);
                    // Notify listeners ...
                    fireTableCellUpdated(row, column);
                }
                break;
            }
            case "sala": {
                if(value != null) {
                    sala = (Salas)value;
                    getFicha().setSala((Salas)value);
                    // Notify listeners ...
                    fireTableCellUpdated(row, column);
                }
                break;
            }
            case "fecha":
                // Null is passed through and clears the ficha's date.
                getFicha().setFecha((Date)value);
                // Notify listeners ...
                fireTableCellUpdated(row, column);
                break;
        }
    }
    
    public void setFicha(FichaMedica value) {
        // Stored as the inherited bound object; getFicha casts it back.
        super.setObject(value);
        fireTableDataChanged();
    }
    
    public FichaMedica getFicha() {
        return (FichaMedica)super.getObject();
    }
    
    public Salas getSala() {
        return sala;
    }
    
    public Medicos getMedico() {
        return medico;
    }
    
    public Citas getCita() {
        return cita;
    }
    
    public void setCita(Citas value) {
        cita = value;
    }
    
    @Override
    public void clearData() {
        super.clearData();
        cita = null;
        // Expects getFicha() to still return an object after super.clearData(); the cleared
        // sheet's date defaults to now.
        getFicha().setFecha(Calendar.getInstance().getTime());
    }
    
    public void setCellEditor() {
        
        // Replaced on each call, so calling again rebuilds the editors from fresh queries.
        cellEditor = new SpanCellEditor();
        
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        
        try {
            // Loads only enabled doctors by name, and enabled clinic-type rooms by number. The
            // combos hold the entities, so setValueAt receives Medicos and Salas objects.
            Query qr = em.createQuery( "SELECT m FROM Medicos m "
                                     + "WHERE m.estado = :estado "
                                     + "ORDER BY m.nombre", Medicos.class );
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Medicos> resultlist = qr.getResultList();
            
            JComboBox combomd = new JComboBox();
            
            for(Medicos medico : resultlist)
                combomd.addItem(medico);
            
            qr = em.createQuery( "SELECT s FROM Salas s "
                               + "WHERE s.tipo = :tipo AND s.estado = :estado "
                               + "ORDER BY s.numero", Salas.class );
            qr.setParameter("tipo", TipoSala.CLINICA.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Salas> salaslist = qr.getResultList();
            
            JComboBox combosl = new JComboBox();
            
            for(Salas sala : salaslist)
                combosl.addItem(sala);
            
            // Reached only if both queries succeed; otherwise the exception is logged as SEVERE
            // and no editor is registered.
            cellEditor.setEditor(0, 5, new JDateChooserCellEditor());
            cellEditor.setEditor(0, 1, new DefaultCellEditor(combosl));
            cellEditor.setEditor(0, 3, new DefaultCellEditor(combomd));
            
        }catch(Exception ex) {
            Logger.getLogger(DatosFichaSpanModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closes the lookup EntityManager on success and failure alike.
            em.close();
        }
    }

    
}
