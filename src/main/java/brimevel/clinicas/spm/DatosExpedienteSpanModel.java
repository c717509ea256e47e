/*
 * Backs a fixed five-row, six-column Swing table that shows one patient record (Expedientes) next
 * to the values of the medical sheet being prepared for it. The constructor lays out the grid
 * through the inherited label and data maps, then loads combo-box and date editors from the
 * database. getValueAt turns each data key into a display value. It reads date, doctor and room
 * from the FichaMedica when one is set and from this model's own fields otherwise. setValueAt
 * writes edits into those fields and, when a ficha is attached, into the ficha too.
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

import brimevel.clinicas.ent.Afecciones;
import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.FichaMedica;
import brimevel.clinicas.ent.Medicos;
import brimevel.clinicas.ent.Salas;
import brimevel.clinicas.enu.TipoSala;

public class DatosExpedienteSpanModel extends SpanModel {
    
    /**
     * Fallback date for the Fecha cell while no FichaMedica is attached; clearData resets it to
     * the current time.
     */
    private Date fecha;
    /**
     * Last non-null room chosen in cell (0,1), shown only when the ficha is absent or has no room
     * of its own.
     */
    private Salas sala;
    /**
     * Last non-null doctor chosen in cell (0,3), shown only when the ficha is absent or has no
     * doctor.
     */
    private Medicos medico;
    /**
     * Held only through getCita and setCita; no cell reads it, and clearData resets it to null.
     */
    private Citas cita;
    /**
     * Optional medical sheet; when non-null it takes precedence for the fecha, medico, sala and
     * numero cells.
     */
    private FichaMedica ficha;
    /**
     * Next-appointment date for cell (1,5); it lives only in this model and is not written to the
     * expediente here.
     */
    private Date fechapc;
    
    /** Creates a new instance of DatosExpedienteSpanModel */
    public DatosExpedienteSpanModel(DataBaseManager dbm) {
        // Six columns in three label/data pairs: even columns hold labels, and odd columns hold
        // the data keys that getValueAt and setValueAt switch on.
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, Expedientes.class);
        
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
        // The name cell at (2,1) gets a span entry of 2, and (2,3) is filled with an empty label
        // instead of a data key.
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
        
        addToLabelMap(4, 0, " Tipo Afeccion:");
        addToDataMap(4, 1, "afeccion");
        addToLabelMap(4, 2, " Residencia:");
        addToDataMap(4, 3, "residencia");
        addToLabelMap(4, 4, " Procede:");
        addToDataMap(4, 5, "procedencia");
        
        // Must come before setCellEditor, which opens its EntityManager through
        // getDataBaseManager().
        setDataBaseManager(dbm);
        
        setCellEditor();
        
    }
    
    @Override
    public boolean isCellEditable(int row, int column) {        
        // Read-only mode overrides everything. Otherwise only the five cells that get an editor in
        // setCellEditor are editable: sala (0,1), medico (0,3), fecha (0,5), next appointment
        // (1,5) and afeccion (4,1).
        if(isReadOnly())
            return false;
        if(row == 0 && (column == 1 || column == 3 || column == 5)) {
            return true;
        } else
        if(row == 1 && column == 5) {
            return true;
        } else
        if(row == 4 && column == 1) {
            return true;
        } else
            return false;
    }
    
    @Override
    public int getRowCount() {
        // Fixed to the five layout rows, 0 to 4, that the constructor fills in.
        return 5;
    }
    
    @Override
    public Object getValueAt(int row, int column){
        // Looked up once per call. Every patient-derived key below guards against it and its
        // paciente being null, and returns an empty cell in that case.
        Expedientes expediente = getExpediente();
        
        if (isLabelCell(row, column))
            return getLabelMap(row, column);
        else {
            // A cell with neither a label nor a data key yields a null key and shows empty.
            String dato = getDataMap(row, column);
            if(dato == null) return null;
            switch(dato) {
                case "codigo":
                    if(expediente != null)
                        return expediente.getCodigo();
                    else return null;
                case "nombre":
                    if(expediente != null && expediente.getPaciente() != null)
                        return expediente.getPaciente().getNombre();
                    else return null;
                case "genero":
                    if(expediente != null && expediente.getPaciente() != null)
                        return expediente.getPaciente().getGenero();
                    else return null;
                case "edad":
                    if(expediente != null && expediente.getPaciente() != null && expediente.getPaciente().getFechaNac() != null) {
                        // Age is computed from the birth date on every read, so it follows the
                        // current date; for example, an age of 34 is shown as "34 años".
                        int edad = NsrTools.getAge(expediente.getPaciente().getFechaNac());
                            return (edad + " años");
                    } else return null;
                case "fecha":
                    // The ficha's date wins even when that date is null; the model's own fecha is
                    // used only when no ficha is attached.
                    if(getFicha() != null)
                        return getFicha().getFecha();
                    else
                        return fecha;
                case "fechapc":
                    return fechapc;
                case "medico":
                    // Falls back to the model's medico only when the ficha is absent or has no
                    // doctor; sala below follows the same two-level rule.
                    if(getFicha() != null && getFicha().getMedico() != null)
                        return getFicha().getMedico().getNombre();
                    else
                    if(medico != null)
                        return medico.getNombre();
                    else
                        return null;
                case "sala":
                    if(getFicha() != null && getFicha().getSala() != null)
                        return getFicha().getSala().getDescripcion();
                    else
                    if(sala != null)
                        return sala.getDescripcion();
                    else
                        return null;
                case "numero":
                    if(getFicha() != null)
                        return getFicha().getNumero(); 
                    else return null;
                case "estadoc":
                    if(expediente != null && expediente.getPaciente() != null)
                        return expediente.getPaciente().getEstadoCivil();
                    else return null;
                    
                case "ocupacion":
                    if(expediente != null && expediente.getPaciente() != null)
                        return expediente.getPaciente().getOcupacion();
                    else return null;
                case "originario":
                    if(expediente != null && expediente.getPaciente() != null)
                        return expediente.getPaciente().getOriginario();
                    else return null;
                case "afeccion":
                    if(expediente != null)
                        return expediente.getAfeccion();
                    else return null;
                case "residencia":
                    if(expediente != null && expediente.getPaciente() != null)
                        return expediente.getPaciente().getResidencia();
                    else return null;
                case "procedencia":
                    if(expediente != null && expediente.getPaciente() != null)
                        return expediente.getPaciente().getProcedencia();
                    else return null;
                default: return null;
            }
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Dispatches on the same data keys as getValueAt; keys without a case, such as the patient
        // fields, ignore the value. Editability is not rechecked here.
        String dato = getDataMap(row, column);
        if(dato == null) return;
        switch(dato) {
            case "codigo":
                // Replaces the whole bound record, so every cell is refreshed rather than just
                // this one.
                setExpediente((Expedientes)value);
                fireTableDataChanged();
                break;
            case "medico": {
                // A null selection is ignored and the previous doctor stays in place; sala below
                // behaves the same.
                if(value != null) {
                    medico = (Medicos)value;
                    if(getFicha() != null) {
                        getFicha().setMedico((Medicos)value);
                    }
                    // Notify listeners ...
                    fireTableCellUpdated(row, column);
                }
                break;
            }
            case "sala": {
                if(value != null) {
                    sala = (Salas)value;
                    if(getFicha() != null) {
                        getFicha().setSala((Salas)value);
                    }
                    // Notify listeners ...
                    fireTableCellUpdated(row, column);
                }
                break;
            }
            case "fecha":
                // Unlike medico and sala, null is accepted here and clears the date.
                fecha = (Date)value;
                if(getFicha() != null) {
                    getFicha().setFecha(fecha);
                }
                // Notify listeners ...
                fireTableCellUpdated(row, column);
                break;
            case "fechapc":
                fechapc = (Date)value;
                // Notify listeners ...
                fireTableCellUpdated(row, column);
                break;
            case "afeccion":
                // Only a record that already has an id gets its afeccion changed; for a record
                // without an id the edit is dropped and no event fires.
                if(getExpediente() != null && getExpediente().getIdexpediente() != null) {
                    getExpediente().setAfeccion((Afecciones)value);
                    // Notify listeners ...
                    fireTableCellUpdated(row, column);
                }
                break;
        }
    }
    
    public void setExpediente(Expedientes expediente) {
        // Stored as the inherited bound object; getExpediente casts it back, so only Expedientes
        // values belong here.
        super.setObject(expediente);
        fireTableDataChanged();
    }
    
    public Expedientes getExpediente() {
        return (Expedientes)super.getObject();
    }
    
    public void setFicha(FichaMedica ficha) {
        this.ficha = ficha;
        // Date, doctor, room and sheet number are read from the ficha, so attaching or removing
        // one needs a full refresh.
        fireTableDataChanged();
    }
    
    public FichaMedica getFicha() {
        return ficha;
    }
    
    public Salas getSala() {
        return sala;
    }
    
    public Medicos getMedico() {
        return medico;
    }
    
    public void setFecha(Date fecha) {
        // Fires no table event, so listeners are not told of the new date.
        this.fecha = fecha;
    }
    
    public Date getFecha() {
        return fecha;
    }
        
    public Citas getCita() {
        return cita;
    }
    
    public void setCita(Citas value) {
        cita = value;
    }
    
    public Date getProximaCita() {
        return fechapc;
    }
    
    public void setProximaCita(Date value) {
        // Like setFecha, this fires no table event.
        fechapc = value;
    }
    
    @Override
    public void clearData() {
        // Resets the inherited state, then the appointment and next-appointment date. The date
        // defaults to now rather than null, while ficha, sala and medico are kept.
        super.clearData();
        cita = null;
        fechapc = null;
        fecha = Calendar.getInstance().getTime();
    }
    
    public void setCellEditor() {
        
        // Replaces the inherited editor holder on each call, so calling again rebuilds every
        // editor from fresh queries.
        cellEditor = new SpanCellEditor();
        
        // A short-lived EntityManager used only for these lookups and closed in the finally block.
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        
        try {
            // Only enabled doctors, sorted by name. The combo holds the entity objects, so
            // setValueAt receives a Medicos for cell (0,3).
            Query qr = em.createQuery( "SELECT m FROM Medicos m "
                                     + "WHERE m.estado = :estado "
                                     + "ORDER BY m.nombre", Medicos.class );
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Medicos> resultlist = qr.getResultList();
            
            JComboBox combomd = new JComboBox();
            
            for(Medicos md : resultlist)
                combomd.addItem(md);
            
            // Rooms must be both of clinic type and enabled; they are ordered by room number.
            qr = em.createQuery( "SELECT s FROM Salas s "
                               + "WHERE s.tipo = :tipo AND s.estado = :estado "
                               + "ORDER BY s.numero", Salas.class );
            qr.setParameter("tipo", TipoSala.CLINICA.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Salas> salaslist = qr.getResultList();
            
            JComboBox combosl = new JComboBox();
            
            for(Salas sl : salaslist)
                combosl.addItem(sl);
            
            // Enabled afecciones ordered by description, feeding the editor for cell (4,1).
            qr = em.createQuery( "SELECT a FROM Afecciones a "
                               + "WHERE a.estado = :estado "
                               + "ORDER BY a.descripcion", Afecciones.class );
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Afecciones> afeccioneslist = qr.getResultList();
            
            JComboBox comboaf = new JComboBox();
            
            for(Afecciones af : afeccioneslist)
                comboaf.addItem(af);
            
            // Editors are registered only after all three queries succeed. If any query throws,
            // the error is logged and no cell gets an editor.
            cellEditor.setEditor(0, 5, new JDateChooserCellEditor());
            cellEditor.setEditor(0, 1, new DefaultCellEditor(combosl));
            cellEditor.setEditor(0, 3, new DefaultCellEditor(combomd));
            cellEditor.setEditor(1, 5, new JDateChooserCellEditor());
            cellEditor.setEditor(4, 1, new DefaultCellEditor(comboaf));
            
        }catch(Exception ex) {
            Logger.getLogger(DatosExpedienteSpanModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Runs on success and failure alike.
            em.close();
        }
        
    }

}
