/*
 * Appointment agenda frame. A span-table header (DatosAgendaSpanModel) holds the day plus the
 * client, service, almacen and caja used for billing; a grid shows that day's citas, and a list
 * shows the expedientes. Picking an expediente while a free grid cell is selected puts one unsaved
 * Citas into that cell. Guardar sends that cita, a one-line sale and a cash operation to
 * CitasJPA.saveData. The pending cita is held at once by modeloDatos.getCita() and the grid's
 * list, fechaCitas records the day shown, and a date change in the header reloads the grid.
 */
package brimevel.clinicas.frm;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Objects;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

import nescer.system.DataBaseManager;
import nescer.system.SystemDataManager;
import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SpanCellRenderer;
import nescer.table.utl.TabSettings;

import brimevel.alm.ent.DetalleOperacion;
import brimevel.alm.ent.OperacionesCaja;
import brimevel.cli.ent.Clientes;
import brimevel.cli.ent.Ventas;
import brimevel.clinicas.crt.CitasJPA;
import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.enu.TipoEstadoCita;
import brimevel.clinicas.spm.DatosAgendaSpanModel;
import brimevel.clinicas.tbm.CitasTableModel;
import brimevel.clinicas.tbm.SearchExpedientesTableModel;
import brimevel.clinicas.utl.CitasFormatCellRenderer;
import brimevel.prd.ent.Servicios;

public class AgendaForm extends InternalForm {

    /**
     * Set by ColumnListener when a column width changes; formInternalFrameClosed saves the grid
     * and list column settings just when it is true.
     */
    private boolean saveConfig;
    /**
     * The day grid: column 0 holds the hour and is never booked, other columns are resolved to a
     * sala with getSala, and rows to an hour with getHora.
     */
    private final CitasDiaTableModel modeloCitas;
    private final SearchExpedientesTableModel modeloExpedientes;
    private final SpanTable tabDatos;
    private final DatosAgendaSpanModel modeloDatos;
    private final SystemDataManager sdm;
    /**
     * Day currently loaded in the grid; the header listener compares it with
     * modeloDatos.getFecha() so edits to other header cells do not reload and drop the pending
     * cita.
     */
    private Date fechaCitas;

    /**
     * Order matters. initComponents creates the tables before they are configured, and each
     * setModel runs before TabSettings.loadColsSet because JTable.setModel rebuilds the columns
     * and would lose loaded widths. The ColumnListeners are attached after loading, so restored
     * widths leave saveConfig false.
     */
    public AgendaForm(SystemDataManager sdm) {
        initComponents();

        this.sdm = sdm;
        DataBaseManager dbm = sdm.getDataBaseManager();

        modeloDatos = new DatosAgendaSpanModel(dbm);
        tabDatos = new SpanTable(modeloDatos);
        // Enter moves to the next cell of the header instead of the next row.
        tabDatos.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        jspDatos.setViewportView(tabDatos);
        tabDatos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabDatos.setDefaultEditor(Object.class, modeloDatos.getCellEditor());

        // One cell at a time, because asignarCita and eliminar need both the selected row and
        // column.
        tabCitas.setCellSelectionEnabled(true);
        tabCitas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabCitas.getTableHeader().setReorderingAllowed(false);
        tabCitas.setDefaultRenderer(Object.class, new CitasFormatCellRenderer());
        // The inner subclass adds agregarCita/quitarCita for the unsaved cita.
        modeloCitas = new CitasDiaTableModel(dbm);
        tabCitas.setModel(modeloCitas);

        tabExpedientes.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabExpedientes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabExpedientes.setDefaultRenderer(Object.class, new FormatCellRenderer());
        modeloExpedientes = new SearchExpedientesTableModel(dbm);
        tabExpedientes.setModel(modeloExpedientes);

        // The day is loaded before initListeners registers the header listener, so the first clear
        // and load do not fire it.
        inicializarDatos();
        initListeners();

        saveConfig = false;
        TabSettings.setPath(dbm.getTemplatePath());
        TabSettings.loadColsSet(tabCitas, "Agenda");
        TabSettings.loadColsSet(tabExpedientes, modeloExpedientes.getModelName());
        TabSettings.loadColsSet(tabDatos, modeloDatos.getModelName());

        // Width changes in the grid and the list mark the settings dirty; the header's columns are
        // not watched.
        for (int i = 0; i < tabCitas.getColumnCount(); i++) {
            tabCitas.getColumnModel().getColumn(i).addPropertyChangeListener(new ColumnListener());
        }
        for (int i = 0; i < tabExpedientes.getColumnCount(); i++) {
            TableColumn col = tabExpedientes.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(new ColumnListener());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jspDatos = new javax.swing.JScrollPane();
        jspCitas = new javax.swing.JScrollPane();
        tabCitas = new javax.swing.JTable();
        jspExpedientes = new javax.swing.JScrollPane();
        tabExpedientes = new javax.swing.JTable();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        addInternalFrameListener(new javax.swing.event.InternalFrameListener() {
            public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
            public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt) {
            }
            public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt) {
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        jspDatos.setMaximumSize(new java.awt.Dimension(32767, 55));
        jspDatos.setMinimumSize(new java.awt.Dimension(23, 55));
        jspDatos.setPreferredSize(new java.awt.Dimension(2, 55));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1000;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(20, 30, 10, 30);
        getContentPane().add(jspDatos, gridBagConstraints);

        jspCitas.setPreferredSize(new java.awt.Dimension(650, 440));

        tabCitas.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Hora"
            }
        ));
        tabCitas.setRowHeight(27);
        jspCitas.setViewportView(tabCitas);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 30, 15);
        getContentPane().add(jspCitas, gridBagConstraints);

        jspExpedientes.setMinimumSize(new java.awt.Dimension(350, 23));
        jspExpedientes.setPreferredSize(new java.awt.Dimension(420, 440));

        tabExpedientes.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Expedientes"
            }
        ));
        tabExpedientes.setRowHeight(27);
        jspExpedientes.setViewportView(tabExpedientes);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 30, 30);
        getContentPane().add(jspExpedientes, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
        // Writes settings just when a width changed; the header table's settings are not written
        // here.
        if (saveConfig) {
            TabSettings.saveColsSet(this.tabCitas, "Agenda");
            TabSettings.saveColsSet(this.tabExpedientes, modeloExpedientes.getModelName());
        }
    }//GEN-LAST:event_formInternalFrameClosed

    private void cargarDatos() {
        // las citas del dia elegido; la cita nueva sin guardar se descarta
        fechaCitas = modeloDatos.getFecha();
        // fechaCitas is set first, so any change event raised while the pending cita is cleared
        // finds the dates equal and does not call cargarDatos again.
        modeloDatos.setCita(null);
        modeloCitas.clearData();
        modeloCitas.cargarDatos(fechaCitas);
        // A full data-changed event repaints every cell, since the new day may differ anywhere.
        modeloCitas.fireTableDataChanged();
    }

    /**
     * Used at startup: clears the header, fills the expediente list once, then loads the grid for
     * whatever date the cleared header reports.
     */
    private void inicializarDatos() {
        modeloDatos.clearData();
        modeloExpedientes.cargarDatos();
        cargarDatos();
    }

    /**
     * Books the chosen expediente into the selected grid cell as an unsaved PROGRAMADO cita.
     * Nothing happens without an expediente, a selected cell or a header date. At most one unsaved
     * cita exists, because the previous one is removed first: a pending cita at row 2, column 1
     * moves to row 5, column 3 when that cell is chosen next.
     */
    private void asignarCita(Expedientes expediente) {
        int row = tabCitas.getSelectedRow();
        int col = tabCitas.getSelectedColumn();
        if (expediente == null || row < 0 || col < 0 || modeloDatos.getFecha() == null) {
            return;
        }
        // The model index is needed for getCita and getSala, even though column dragging is turned
        // off.
        col = tabCitas.convertColumnIndexToModel(col);
        Citas actual = modeloCitas.getCita(row, col);
        // Column 0 is the hour column, and a cell holding a saved cita (non-null id) is never
        // overwritten; an unsaved cita there may be replaced.
        if (col == 0 || (actual != null && actual.getIdcita() != null)) {
            return;
        }
        if (modeloDatos.getCita() != null) {
            modeloCitas.quitarCita(modeloDatos.getCita());
        }

        Citas cita = new Citas();
        // fila keeps the grid row so agregarCita and quitarCita can repaint just that row.
        cita.setFila(row);
        cita.setSala(modeloCitas.getSala(col));
        cita.setHora(modeloCitas.getHora(row));
        cita.setFecha(modeloDatos.getFecha());
        cita.setExpediente(expediente);
        cita.setEstado(TipoEstadoCita.PROGRAMADO);
        // The same Citas object is given to the header and to the grid, so guardar, which reads it
        // from the header, saves the cita the grid shows.
        modeloDatos.setCita(cita);
        modeloCitas.agregarCita(cita);
    }

    @Override
    public void nuevo() {
        // Cancels rather than commits a running edit, so the typed value does not land in a header
        // that is about to be cleared. The reload then drops the pending cita.
        if (tabDatos.isEditing()) {
            tabDatos.getCellEditor().cancelCellEditing();
        }
        modeloDatos.clearData();
        cargarDatos();
    }

    @Override
    public void cancelar() {
        // Reloads the same day: the pending cita is dropped while client, service and date stay in
        // the header.
        cargarDatos();
    }

    @Override
    public void guardar() {
        // A running header edit is committed first, so a client or service just typed is seen.
        // Without a pending cita nothing happens; without client or service a warning is shown.
        if (tabDatos.isEditing()) {
            tabDatos.getCellEditor().stopCellEditing();
        }
        Citas cita = modeloDatos.getCita();
        if (cita == null) {
            return;
        }
        Clientes cliente = modeloDatos.getCliente();
        Servicios servicio = modeloDatos.getServicio();
        if (cliente == null || servicio == null) {
            JOptionPane.showMessageDialog(this, "Debe especificar el Cliente y el Servicio a facturar", "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // A service without a price bills 0.0. With price 25.0, the sale total, the single detail
        // line (quantity 1.0 at 25.0) and the cash operation amount are all 25.0.
        Double precio = servicio.getPrecio() != null ? servicio.getPrecio() : 0.0;
        Ventas venta = new Ventas();
        venta.setCliente(cliente);
        venta.setAlmacen(modeloDatos.getAlmacen());
        venta.setTotal(precio);

        DetalleOperacion detalle = new DetalleOperacion();
        detalle.setServicio(servicio);
        detalle.setCantidad(1.0);
        detalle.setPrecio(precio);

        OperacionesCaja operacion = new OperacionesCaja();
        operacion.setCaja(modeloDatos.getCaja());
        operacion.setMonto(precio);

        // Recorded before the call, because after a failed save the id alone no longer tells
        // whether the client was new.
        boolean clienteNuevo = cliente.getIdcliente() == null;
        if (new CitasJPA(sdm.getDataBaseManager()).saveData(cita, venta, detalle, operacion)) {
            // Success reloads the day, which also clears the pending cita.
            cargarDatos();
        } else {
            // saveData pudo asignar ids antes de fallar: la cita y el cliente siguen siendo nuevos
            cita.setIdcita(null);
            if (clienteNuevo) {
                cliente.setIdcliente(null);
            }
            JOptionPane.showMessageDialog(this, "La cita no fue guardada", "Aviso", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    public void eliminar() {
        // Removes the cita in the selected cell. An unsaved pending cita is simply taken off the
        // grid and the header without asking; a saved one is deleted, with its sale, after
        // confirmation.
        int row = tabCitas.getSelectedRow();
        int col = tabCitas.getSelectedColumn();
        if (row < 0 || col < 0) {
            return;
        }
        col = tabCitas.convertColumnIndexToModel(col);
        Citas cita = modeloCitas.getCita(row, col);
        if (cita == null) {
            return;
        }
        if (cita.getIdcita() == null) {
            modeloCitas.quitarCita(cita);
            modeloDatos.setCita(null);
            return;
        }

        if (JOptionPane.showConfirmDialog(this, "Se eliminará la Cita y su venta, Desea Continuar?", "Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            // Success is judged by re-reading the same cell after the refresh: a cita still there
            // means the delete did not take place.
            modeloCitas.eliminarCita(row, col);
            modeloCitas.fireTableDataChanged();
            if (modeloCitas.getCita(row, col) != null) {
                JOptionPane.showMessageDialog(this, "La cita no fue eliminada", "Aviso", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    @Override
    public void evento(String key) {
        // Each listed key is a no-op in this form, and unlisted keys fall through too; a null key
        // throws NullPointerException on toUpperCase.
        switch (key.toUpperCase()) {
            case "CARGAR":

                break;
            case "BUSQUEDA":
                break;
            case "IMPRIMIR":
                break;
            case "ALTSHIFTF8":
                break;
        }
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jspCitas;
    private javax.swing.JScrollPane jspDatos;
    private javax.swing.JScrollPane jspExpedientes;
    private javax.swing.JTable tabCitas;
    private javax.swing.JTable tabExpedientes;
    // End of variables declaration//GEN-END:variables
    private void initListeners() {
        // A selection in the expediente list books that expediente; a change in the header reloads
        // the grid when its date differs from fechaCitas.
        tabExpedientes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still changing.
                if (!e.getValueIsAdjusting()) {
                    int row = tabExpedientes.getSelectedRow();
                    // The clearSelection below fires this listener again with no selected row,
                    // which this check ignores.
                    if (row >= 0) {

                        // Converts to the model row in case the list is sorted or filtered.
                        row = tabExpedientes.convertRowIndexToModel(row);
                        modeloExpedientes.setSelectRow(row);

                        asignarCita((Expedientes) modeloExpedientes.getRow(row));
                        // el mismo expediente puede elegirse de nuevo para otra hora
                        tabExpedientes.clearSelection();
                    }
                }
            }
        });

        modeloDatos.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Objects.equals treats two null dates as equal, so a header without a date does
                // not reload on every change.
                if (!Objects.equals(modeloDatos.getFecha(), fechaCitas)) {
                    cargarDatos();
                }
            }
        });
    }

    @Override
    public DynamicTableModel getModel() {
        // A caller asking this form for its DynamicTableModel gets UnsupportedOperationException.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    class ColumnListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Marks the settings dirty on a preferredWidth change; other property changes are
            // ignored.
            if (e.getPropertyName().equals("preferredWidth")) {
                saveConfig = true;
            }
        }

    }

    /**
     * El dia de citas; aqui se agrega la cita nueva, sin guardar, a la celda elegida.
     */
    private static class CitasDiaTableModel extends CitasTableModel {

        CitasDiaTableModel(DataBaseManager dbm) {
            super(dbm, null);
        }

        void agregarCita(Citas cita) {
            // Appends to the inherited dataList and repaints the cita's row; nothing is written to
            // the database.
            dataList.add(cita);
            fireTableRowsUpdated(cita.getFila(), cita.getFila());
        }

        void quitarCita(Citas cita) {
            // Removes the object from dataList and repaints its row, again without database work.
            dataList.remove(cita);
            fireTableRowsUpdated(cita.getFila(), cita.getFila());
        }
    }
}
