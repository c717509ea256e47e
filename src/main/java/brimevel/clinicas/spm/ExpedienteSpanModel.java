/*
 * Presents one patient record (an Expedientes entity and its Pacientes) as a fixed 7-row, 6-column
 * Swing table grid, reads and writes entity fields through the grid cells, and saves the result
 * through JPA. The constructor lays out label and data cells, sets the database manager, installs
 * per-cell editors and resets the record, in that order. getValueAt and setValueAt map a cell to
 * its data key and then to an entity getter or setter. Choosing an attention type triggers
 * generarCodigo, which builds a record code from the type's mask and counter. Save later persists
 * the patient, the record and the type whose counter was advanced.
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

import brimevel.cli.enu.TipoEstadoC;
import brimevel.clinicas.ent.Afecciones;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.Pacientes;
import brimevel.clinicas.ent.TiposAtencion;
import brimevel.clinicas.enu.TipoEC;
import brimevel.clinicas.enu.TipoGenero;
import brimevel.stm.ent.TiposClientes;

/**
 * All state is the Expedientes object held by SpanModel; getExpediente casts it, and every read,
 * write and save goes through that one instance.
 */
public class ExpedienteSpanModel extends SpanModel {

    public ExpedienteSpanModel(DataBaseManager dbm) {
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, Expedientes.class);

        // Labels sit in columns 0, 2 and 4 and data keys in columns 1, 3 and 5. The key strings
        // are what getValueAt and setValueAt switch on, so a key renamed here must be renamed in
        // both switches.
        addToLabelMap(0, 0, " Tipo Atención:");
        addToDataMap(0, 1, "tipoa");
        // Row 0 has only two fields, so an empty label with a span entry fills the cells between
        // them.
        addToLabelMap(0, 2, "");
        addToSpanMap(0, 2, 2);
        addToLabelMap(0, 4, " Fecha:");
        addToDataMap(0, 5, "fecha");

        addToLabelMap(1, 0, " Expediente:");
        addToDataMap(1, 1, "codigo");
        addToLabelMap(1, 2, " Tipo Paciente:");
        addToDataMap(1, 3, "tipoc");
        addToLabelMap(1, 4, "");
        addToSpanMap(1, 4, 2);

        addToLabelMap(2, 0, " Nombre Paciente:");
        addToDataMap(2, 1, "nombre");
        addToSpanMap(2, 1, 3);
        addToLabelMap(2, 4, " Codigo:");
        addToDataMap(2, 5, "codigop");

        addToLabelMap(3, 0, " Género:");
        addToDataMap(3, 1, "genero");
        addToLabelMap(3, 2, " Fecha Nacimiento:");
        addToDataMap(3, 3, "fechanac");
        addToLabelMap(3, 4, " Edad:");
        addToDataMap(3, 5, "edad");
        // Age is derived from fechanac on every read and setValueAt has no case for it, so it is
        // kept read-only.
        addToNoEditableList(3, 5);

        addToLabelMap(4, 0, " Afección:");
        addToDataMap(4, 1, "afeccion");
        addToLabelMap(4, 2, " Residencia:");
        addToDataMap(4, 3, "residencia");
        addToLabelMap(4, 4, " Procede:");
        addToDataMap(4, 5, "procedencia");

        addToLabelMap(5, 0, " Dirección:");
        addToDataMap(5, 1, "direccion");
        addToSpanMap(5, 1, 3);
        addToLabelMap(5, 4, " Teléfono:");
        addToDataMap(5, 5, "telefono");

        addToLabelMap(6, 0, " E-Mail:");
        addToDataMap(6, 1, "email");
        addToLabelMap(6, 2, " Estado Civil:");
        addToDataMap(6, 3, "estadocivil");
        addToLabelMap(6, 4, " Ocupación:");
        addToDataMap(6, 5, "ocupacion");

        // This must come before setCellEditor, because the combo loaders open entity managers from
        // this database manager.
        setDataBaseManager(dbm);

        setCellEditor();
        // Runs last so the model starts with a new patient, an enabled state and today's date.
        clearData();

    }

    @Override
    public int getRowCount() {
        // Fixed at 7 to match rows 0 to 6 laid out in the constructor.
        return 7;
    }

    @Override
    public Object getValueAt(int row, int column) {
        String dato;
        Expedientes expediente = getExpediente();

        if (isLabelCell(row, column)) {
            return getLabelMap(row, column);
        }
        // A cell with no data key, such as a spanned filler, yields null here and shows nothing.
        dato = getDataMap(row, column);

        if (dato == null) {
            return null;
        }

        // Only originario, residencia and procedencia check for a missing patient. The other
        // patient keys assume a patient is present, as clearData always provides.
        switch (dato) {
            case "tipoa":
                // Attention type and patient type display their description text, while their
                // combo editors hand entity objects back to setValueAt.
                if (expediente.getTipoAtencion() != null) {
                    return expediente.getTipoAtencion().getDescripcion();
                } else {
                    return null;
                }
            case "fecha":
                return expediente.getFecha();
            case "codigo":
                return expediente.getCodigo();
            case "tipoc":
                if (expediente.getPaciente().getTipo() != null) {
                    return expediente.getPaciente().getTipo().getDescripcion();
                } else {
                    return null;
                }
            case "nombre":
                return expediente.getPaciente().getNombre();
            case "codigop":
                return expediente.getPaciente().getCodigo();
            case "genero":
                return expediente.getPaciente().getGenero();
            case "fechanac":
                return expediente.getPaciente().getFechaNac();
            case "edad":
                if (expediente.getPaciente().getFechaNac() != null) {
                    // The integer from NsrTools.getAge is given a suffix on each read, so an age
                    // of 34 shows as "34 años".
                    int edad = NsrTools.getAge(expediente.getPaciente().getFechaNac());
                    return edad + " años";
                } else {
                    return null;
                }
            case "direccion":
                return expediente.getPaciente().getDireccion();
            case "telefono":
                return expediente.getPaciente().getTelefono();
            case "email":
                return expediente.getPaciente().getEmail();
            case "estadocivil":
                return expediente.getPaciente().getEstadoCivil();
            case "ocupacion":
                return expediente.getPaciente().getOcupacion();
            case "originario":
                if (expediente.getPaciente() != null) {
                    return expediente.getPaciente().getOriginario();
                } else {
                    return null;
                }
            case "afeccion":
                return expediente.getAfeccion();
            case "residencia":
                if (expediente.getPaciente() != null) {
                    return expediente.getPaciente().getResidencia();
                } else {
                    return null;
                }
            case "procedencia":
                if (expediente.getPaciente() != null) {
                    return expediente.getPaciente().getProcedencia();
                } else {
                    return null;
                }
        }
        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {

        Expedientes expediente = getExpediente();

        // Label cells have no data key, so writes to them change nothing and fire no update.
        String dato = getDataMap(row, column);
        if (dato != null) {
            switch (dato) {
                case "fecha":
                    expediente.setFecha((Date) value);
                    break;
                case "codigo":
                    // Text fields call toString on the value, so they need a non-null value; only
                    // ocupacion below accepts null and stores it as null.
                    expediente.setCodigo(value.toString());
                    break;
                case "tipoa":
                    expediente.setTipoAtencion((TiposAtencion) value);
                    // A new type replaces the record code with one generated from that type.
                    // generarCodigo also advances the type's counter in memory, and Save persists
                    // it. If generation fails, the code becomes null.
                    String codigo = generarCodigo(expediente.getTipoAtencion());
                    expediente.setCodigo(codigo);
                    // refresh the generated code shown in the "codigo" cell
                    fireTableCellUpdated(1, 1);
                    break;
                case "tipoc":
                    expediente.getPaciente().setTipo((TiposClientes) value);
                    break;
                case "nombre":
                    expediente.getPaciente().setNombre(value.toString());
                    break;
                case "codigop":
                    expediente.getPaciente().setCodigo(value.toString());
                    break;
                case "genero":
                    expediente.getPaciente().setGenero((TipoGenero) value);
                    break;
                case "fechanac":
                    expediente.getPaciente().setFechaNac((Date) value);
                    // Rows 3 to 5 are refreshed so the age cell at (3,5), which is derived from
                    // this date, repaints as well as the date itself.
                    fireTableRowsUpdated(3, 5);
                    break;
                case "direccion":
                    expediente.getPaciente().setDireccion(value.toString());
                    break;
                case "telefono":
                    expediente.getPaciente().setTelefono(value.toString());
                    break;
                case "email":
                    expediente.getPaciente().setEmail(value.toString());
                    break;
                case "estadocivil":
                    expediente.getPaciente().setEstadoCivil((TipoEC) value);
                    break;
                case "ocupacion":
                    if (value != null) {
                        expediente.getPaciente().setOcupacion(value.toString());
                    } else {
                        expediente.getPaciente().setOcupacion(null);
                    }
                    break;
                case "originario":
                    expediente.getPaciente().setOriginario(value.toString());
                    break;
                case "afeccion":
                    expediente.setAfeccion((Afecciones) value);
                    break;
                case "residencia":
                    expediente.getPaciente().setResidencia(value.toString());
                    break;
                case "procedencia":
                    expediente.getPaciente().setProcedencia(value.toString());
                    break;
            }
            // Refreshes the edited cell for every key; keys with extra dependent cells also fire
            // their own updates above.
            fireTableCellUpdated(row, column);
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        // A new patient replaces any earlier one, so the next record does not write into the
        // previous patient's data.
        getExpediente().setPaciente(new Pacientes());
        getExpediente().setEstado(TipoEstado.HABILITADO);
        // The record date defaults to the current moment.
        getExpediente().setFecha(Calendar.getInstance().getTime());
        getExpediente().getPaciente().setEstado(TipoEstadoC.HABILITADO);
    }

    @Override
    public String getModelName() {
        return "DatosExpediente";
    }

    public void setExpediente(Expedientes expediente) {
        // A record set here should carry a patient, because most getValueAt and setValueAt cases
        // dereference it without a check.
        super.setObject(expediente);
    }

    public Expedientes getExpediente() {
        return (Expedientes) super.getObject();
    }

    public void Save() {
        // The patient is created first when it has no id, so the record then refers to an already
        // persisted patient.
        if (getExpediente().getPaciente().getIdpaciente() == null) {
            getDataBaseManager().getJpaController(Pacientes.class).create(getExpediente().getPaciente());
        }
        // A missing record id means a new record is created; otherwise the existing one is edited.
        if (getExpediente().getIdexpediente() == null) {
            getDataBaseManager().getJpaController(Expedientes.class).create(getExpediente());
        } else {
            getDataBaseManager().getJpaController(Expedientes.class).edit(getExpediente());
        }
        // Persists the counter that generarCodigo advanced on the selected attention type.
        getDataBaseManager().getJpaController(TiposAtencion.class).edit(getExpediente().getTipoAtencion());
    }
    
   @Override
    public void setCellEditor() {
        // Editors are keyed by the same (row, column) as the data cells: attention type, date,
        // patient type, birth date, gender, condition and civil status.
        cellEditor = new SpanCellEditor();
        // Combo contents are loaded once, when editors are installed. Rows added to the database
        // later appear only if setCellEditor runs again.
        cellEditor.setEditor(0, 1, new DefaultCellEditor(getTiposAtencion()));
        cellEditor.setEditor(0, 5, new JDateChooserCellEditor());

        cellEditor.setEditor(1, 3, new DefaultCellEditor(getTipoClientes()));

        cellEditor.setEditor(3, 3, new JDateChooserCellEditor());
        // Enum-backed fields get combos built directly from the enum constants, with no database
        // access.
        cellEditor.setEditor(3, 1, new DefaultCellEditor(new JComboBox(TipoGenero.class.getEnumConstants())));

        cellEditor.setEditor(4, 1, new DefaultCellEditor(getAfecciones()));

        cellEditor.setEditor(6, 3, new DefaultCellEditor(new JComboBox(TipoEC.class.getEnumConstants())));
    }

    private JComboBox getTiposAtencion() {
        JComboBox combo = new JComboBox();
        // Each loader opens its own entity manager and closes it in finally. A failed query is
        // logged, and the combo is returned with whatever items were added before the failure.
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            Query qr = em.createQuery("SELECT t FROM TiposAtencion t ORDER BY t.descripcion");
            List<TiposAtencion> resultlist = qr.getResultList();
            for (TiposAtencion tipo : resultlist) {
                combo.addItem(tipo);
            }
        } catch (Exception ex) {
            Logger.getLogger(ExpedienteSpanModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
        return combo;
    }

    private JComboBox getTipoClientes() {
        JComboBox combo = new JComboBox();
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            Query qr = em.createQuery("SELECT t FROM TiposClientes t ORDER BY t.descripcion");
            List<TiposClientes> resultlist = qr.getResultList();
            for (TiposClientes tipo : resultlist) {
                combo.addItem(tipo);
            }
        } catch (Exception ex) {
            Logger.getLogger(ExpedienteSpanModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
        return combo;
    }

    private JComboBox getAfecciones() {
        JComboBox combo = new JComboBox();
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            Query qr = em.createQuery("SELECT a FROM Afecciones a WHERE a.estado = :estado ORDER BY a.descripcion");
            // Only conditions whose estado equals the enabled value are offered, sorted by
            // description.
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Afecciones> resultlist = qr.getResultList();
            for (Afecciones afeccion : resultlist) {
                combo.addItem(afeccion);
            }
        } catch (Exception ex) {
            Logger.getLogger(ExpedienteSpanModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
        return combo;
    }

    /**
     * Builds a record code by placing a zero-padded counter into the '#' block of the type's mask,
     * stepping the counter until no record of that type already uses the code.
     */
    private String generarCodigo(TiposAtencion tipoa) {
        String codigo = "";
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            // The in-memory counter is a fallback. The database value read next overrides it, so a
            // counter advanced elsewhere is seen.
            long correlativo = tipoa.getCorrelativo();

            Query qr = em.createQuery("SELECT t.correlativo FROM TiposAtencion t WHERE t = :tipoa");
            qr.setParameter("tipoa", tipoa);
            // getSingleResult throws when no matching type row exists; the catch below then makes
            // the result null.
            Object num = qr.getSingleResult();
            if (num != null) {
                correlativo = (Long) num;
            }
            String var = "";
            boolean done = false;
            if (tipoa.getMask() != null) {
                // The block runs from the first to the last '#', so mask "EXP-####" gives var
                // "####". A mask with no '#' makes substring(-1, 0) throw, which yields null.
                int ini = tipoa.getMask().indexOf("#");
                int fin = tipoa.getMask().lastIndexOf("#");
                var = tipoa.getMask().substring(ini, fin + 1);
            }
            // pad the number into the mask's '#' block until the code is unused
            while (!done) {
                codigo = String.valueOf(correlativo);
                // Pads with leading zeros to the block width: counter 7 with "####" gives "0007",
                // then "EXP-0007". A counter with more digits than the block is left unpadded and
                // makes a longer code.
                while (codigo.length() < var.length()) {
                    codigo = "0" + codigo;
                }
                codigo = tipoa.getMask().replace(var, codigo);
                em.clear();
                qr = em.createQuery("SELECT e FROM Expedientes e WHERE e.idtipoa = :tipoa AND e.codigo = :codigo", Expedientes.class);
                qr.setParameter("tipoa", tipoa);
                qr.setParameter("codigo", codigo);
                List<Expedientes> resultlist = qr.getResultList();
                // A taken code bumps the counter and retries. With counter 7 and "EXP-0007" in
                // use, the loop settles on "EXP-0008" if that code is free.
                if (!resultlist.isEmpty()) {
                    correlativo++;
                } else {
                    done = true;
                }
            }

            // The counter moves past the number used only when the type's counter is positive. In
            // the example above it becomes 9, and Save stores that on the type.
            if (tipoa.getCorrelativo() > 0) {
                tipoa.setCorrelativo(correlativo + 1);
            }
        } catch (Exception ex) {
            Logger.getLogger(ExpedienteSpanModel.class.getName()).log(Level.SEVERE, null, ex);
            // Any failure, including a null mask or a missing type row, is logged and returns
            // null, which setValueAt stores as the record code.
            codigo = null;
        } finally {
            em.close();
        }
        return codigo;
    }

}
