/*
 * Backs a two-row, six-column span table for an appointment (Citas) form: client name and NIT on
 * row 0, service and date on row 1. Cell positions are mapped to labels or data keys in the
 * constructor, and getValueAt and setValueAt dispatch on those keys to plain fields. setCellEditor
 * installs search editors for client and service and a date chooser. It also looks up the first
 * enabled sales-room warehouse and central cash box. Typing a new client name builds an unsaved
 * Clientes after confirmation, and only such a client has an editable NIT.
 */
package brimevel.clinicas.spm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JOptionPane;

import nescer.system.DataBaseManager;
import nescer.system.enu.TipoEstado;
import nescer.table.spn.SpanModel;
import nescer.table.utl.SearchCellEditor;
import nescer.table.utl.SpanCellEditor;

import brimevel.alm.ent.Almacenes;
import brimevel.alm.ent.Cajas;
import brimevel.alm.enu.TipoAlmacen;
import brimevel.alm.enu.TipoCaja;
import brimevel.cli.ent.Clientes;
import brimevel.cli.enu.TipoEstadoC;
import brimevel.cli.tbm.SearchClientesTableModel;
import brimevel.clinicas.ent.Citas;
import brimevel.prd.ent.Servicios;
import brimevel.prd.tbm.SearchServiciosTableModel;

public class DatosAgendaSpanModel extends SpanModel {

    private Servicios servicio;
    private Date fecha;
    /**
     * Set only by setCellEditor and exposed through a getter; clearData does not reset it.
     */
    private Almacenes almacen;
    /**
     * Like almacen, loaded once in setCellEditor and not reset by clearData.
     */
    private Cajas caja;
    private Citas cita;
    private Clientes cliente;

    public DatosAgendaSpanModel(DataBaseManager dbm) {
        // The six column names are placeholders; what the cells show comes from the label and data
        // maps below.
        super(new String[]{"Col1", "Col2", "Col3", "Col4", "Col5", "Col6"}, Citas.class);

        // Row 0 holds the label in column 0 and the client in column 1, spanning 3 columns (1 to
        // 3), then the NIT label in column 4 and the NIT in column 5.
        addToLabelMap(0, 0, " Cliente (facturación):");
        addToDataMap(0, 1, "cliente");
        addToSpanMap(0, 1, 3);
        addToLabelMap(0, 4, " NIT:");
        addToDataMap(0, 5, "nit");

        // Row 1 holds the service spanning columns 1 to 2, an empty label in column 3, then the
        // date label in column 4 and the date in column 5.
        addToLabelMap(1, 0, " Servicio:");
        addToDataMap(1, 1, "servicio");
        addToSpanMap(1, 1, 2);
        addToLabelMap(1, 3, "");
        addToLabelMap(1, 4, " Fecha:");
        addToDataMap(1, 5, "fecha");
        
        // Must come before setCellEditor, which reads the database manager right away.
        setDataBaseManager(dbm);
        setCellEditor();
    }

    @Override
    public int getRowCount() {
        // Fixed at the two rows laid out in the constructor.
        return 2;
    }

    @Override
    public Object getValueAt(int row, int column) {
        if (isLabelCell(row, column)) {
            return getLabelMap(row, column);
        } else {
            String dato = getDataMap(row, column);
            // Cells with neither a label nor a data key show nothing.
            if (dato == null) {
                return null;
            }

            switch (dato) {
                case "cliente":
                    // Both client cells read from the same cliente object, so one assignment
                    // updates name and NIT together.
                    if (cliente != null) {
                        return cliente.getNombre();
                    } else {
                        return null;
                    }
                case "nit":
                    if (cliente != null) {
                        return cliente.getNit();
                    } else {
                        return null;
                    }
                case "servicio":
                    return servicio;                
                case "fecha":
                    return fecha;
            }
        }

        return null;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {

        String dato = getDataMap(row, column);
        if (dato != null) {
            switch (dato) {
                case "cliente":
                    // A Clientes value comes from picking an existing client in the search editor.
                    if (value instanceof Clientes) {
                        cliente = (Clientes) value;
                        fireTableRowsUpdated(0, 5);
                        fireTableCellUpdated(row, column);
                    } else if (value instanceof String) {
                        if (JOptionPane.showConfirmDialog(null, "Se generará un Nuevo Cliente, Desea Continuar?", "Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                            return;
                        }

                        cliente = new Clientes();
                        cliente.setNombre(value.toString());
                        cliente.setEstado(TipoEstadoC.HABILITADO);

                        fireTableCellUpdated(row, column);
                    }
                    break;
                case "nit":
                    // The NIT can only be edited on a client not yet persisted; with no client, or
                    // an existing one, the input is ignored.
                    if (cliente != null && cliente.getIdcliente() == null) {
                        cliente.setNit(value.toString());
                        fireTableCellUpdated(row, column);
                    }
                    break;
                case "servicio":
                    servicio = (Servicios) value;
                    fireTableCellUpdated(row, column);
                    break;
                case "fecha":
                    fecha = (Date) value;
                    fireTableCellUpdated(row, column);
                    break;
            }
        }
    }

    public Servicios getServicio() {
        return servicio;
    }

    /**
     * Notifies cell (1,1), where the service is shown, so the table repaints it.
     */
    public void setServicio(Servicios servicio) {
        this.servicio = servicio;
        fireTableCellUpdated(1, 1);        
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Cajas getCaja() {
        return caja;
    }

    public Almacenes getAlmacen() {
        return almacen;
    }

    public Citas getCita() {
        return cita;
    }

    public void setCita(Citas cita) {
        this.cita = cita;
    }

    public Clientes getCliente() {
        return cliente;
    }

    public void setCliente(Clientes cliente) {
        this.cliente = cliente;
    }

    @Override
    public void clearData() {
        // Clears the appointment data while keeping almacen and caja. The date resets to the
        // current time rather than null, so a new entry starts at now.
        super.clearData();

        servicio = null;
        cita = null;
        cliente = null;
        fecha = new Date();
    }

    @Override
    public String getModelName() {
        return "DatosAgenda";
    }

    @Override
    public void setCellEditor() {
        // Each call builds a fresh SpanCellEditor, replacing any editors installed before.
        cellEditor = new SpanCellEditor();
        // One EntityManager serves both lookups and is closed in finally, even when a query fails.
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            SearchClientesTableModel modeloClientes = new SearchClientesTableModel(getDataBaseManager());
            SearchCellEditor editorc = new SearchCellEditor(modeloClientes, 1);
            editorc.setSize(800, 200);
            cellEditor.setEditor(0, 1, editorc);
            // Loads the client rows so the search editor has data to offer.
            modeloClientes.cargarDatos();

            SearchServiciosTableModel modelo = new SearchServiciosTableModel(getDataBaseManager());
            SearchCellEditor editorp = new SearchCellEditor(modelo, 1);
            modelo.cargarDatos();
            cellEditor.setEditor(1, 1, editorp);
            cellEditor.setEditor(1, 5, new JDateChooserCellEditor());

            // Reset first so an empty result, or a failure before this point, leaves it null.
            almacen = null;
            Query qr = em.createQuery("SELECT a FROM Almacenes a WHERE a.tipo = :tipo AND a.estado = :estado", Almacenes.class);
            qr.setParameter("tipo", TipoAlmacen.SALA_DE_VENTAS.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Almacenes> almlist = qr.getResultList();
            // Without an ORDER BY the query fixes no order, so which matching warehouse comes
            // first is up to the database.
            if (!almlist.isEmpty()) {
                almacen = almlist.get(0);
            }

            caja = null;
            qr = em.createQuery("SELECT c FROM Cajas c WHERE c.tipo = :tipo AND c.estado = :estado", Cajas.class);
            qr.setParameter("tipo", TipoCaja.CENTRAL.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Cajas> cjalist = qr.getResultList();
            if (!cjalist.isEmpty()) {
                caja = cjalist.get(0);
            }

        } catch (Exception ex) {
            // Failures are only logged. Editors installed before the failure stay in place, and
            // almacen or caja may remain null.
            Logger.getLogger(DatosAgendaSpanModel.class.getName()).log(Level.SEVERE, null, ex);

        } finally {
            em.close();
        }

    }
}
