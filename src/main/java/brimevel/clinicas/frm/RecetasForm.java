/*
 * Shows a list of medical-record rows (FichaMedica) next to a detail span table and a read-only
 * treatment text area, inside an internal frame. Picking a list row copies that record's treatment
 * text into the text area and hands the record to the detail model, which `eliminar` then acts on.
 * `eliminar` asks for confirmation, sets the record's state to DESHABILITADO through the JPA
 * controller and reloads everything. Column widths of both tables are loaded from saved settings
 * on construction. Any later width change on the list sets a flag so its layout is written back
 * when the frame closes.
 */
package brimevel.clinicas.frm;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import nescer.system.SystemDataManager;
import nescer.system.enu.TipoEstado;
import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SpanCellRenderer;
import nescer.table.utl.TabSettings;

import brimevel.clinicas.ent.FichaMedica;
import brimevel.clinicas.spm.DatosFichaSpanModel;
import brimevel.clinicas.tbm.RecetasTableModel;

/**
 * Internal form whose list and detail models are created in the constructor, so it must be built
 * only after initComponents has created the Swing fields they are attached to.
 */
public class RecetasForm extends InternalForm {

    /**
     * Becomes true only through ColumnListener and is read once, on close, to decide whether list
     * column widths are worth saving.
     */
    private boolean saveConfig;
    private RecetasTableModel modeloRecetas;
    /**
     * Wraps modeloDatos, so it can only be created after that model exists.
     */
    private final SpanTable tabDatos;
    private DatosFichaSpanModel modeloDatos;
    /**
     * Kept for `eliminar`, which needs the database manager after construction.
     */
    private final SystemDataManager sdm;

    public RecetasForm(SystemDataManager sdm) {
        initComponents();

        modeloDatos = new DatosFichaSpanModel(sdm.getDataBaseManager());
        tabDatos = new SpanTable(modeloDatos);
        // Rebinds Enter to move to the next column's cell; a JTable's default Enter moves down a
        // row, which would skip fields laid out side by side in the span table.
        tabDatos.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        jspDatos.setViewportView(tabDatos);
        tabDatos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        // The model supplies the editor, so each data cell can get its own editor (search, date,
        // and so on).
        tabDatos.setDefaultEditor(Object.class, modeloDatos.getCellEditor());

        tabLista.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabLista.setRowSelectionAllowed(true);
        // Enabling both row and column selection makes the list select single cells.
        tabLista.setColumnSelectionAllowed(true);
        tabLista.setDefaultRenderer(Object.class, new FormatCellRenderer());
        modeloRecetas = new RecetasTableModel(sdm.getDataBaseManager());
        // Replaces the placeholder one-column model that initComponents installed.
        tabLista.setModel(modeloRecetas);

        // Both models must exist before this first load. The selection listener is added
        // afterwards, so this load does not fire it.
        inicializarDatos();
        initListeners();

        this.sdm = sdm;

        saveConfig = false;
        // The settings path must be set before either loadColsSet call reads from it.
        TabSettings.setPath(sdm.getDataBaseManager().getTemplatePath());
        // "Recetas" is the same key `formInternalFrameClosed` saves under, so saved and loaded
        // widths match.
        TabSettings.loadColsSet(tabLista, "Recetas");
        TabSettings.loadColsSet(tabDatos, modeloDatos.getModelName());

        // Width listeners are attached only after the saved widths are applied, so widths set by
        // loading do not raise saveConfig; only the user's later resizing does.
        for (int i = 0; i < tabLista.getColumnCount(); i++) {
            TableColumn col = tabLista.getColumnModel().getColumn(i);
            col.addPropertyChangeListener(new ColumnListener());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane2 = new javax.swing.JScrollPane();
        tabLista = new javax.swing.JTable();
        jspDatos = new javax.swing.JScrollPane();
        jScrollPane6 = new javax.swing.JScrollPane();
        txaTratamiento = new javax.swing.JTextArea();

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

        jScrollPane2.setMaximumSize(new java.awt.Dimension(400, 32767));
        jScrollPane2.setMinimumSize(new java.awt.Dimension(400, 23));
        jScrollPane2.setPreferredSize(new java.awt.Dimension(400, 350));

        tabLista.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Lista"
            }
        ));
        tabLista.setRowHeight(27);
        jScrollPane2.setViewportView(tabLista);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 50, 50, 30);
        // The list sits in column 0 of row 2 with a fixed 400-pixel width, below the detail table.
        getContentPane().add(jScrollPane2, gridBagConstraints);

        jspDatos.setMaximumSize(new java.awt.Dimension(32767, 150));
        jspDatos.setMinimumSize(new java.awt.Dimension(23, 150));
        jspDatos.setPreferredSize(new java.awt.Dimension(2, 150));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 1112;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(20, 50, 10, 50);
        // The detail table occupies row 0 across both grid columns and stretches horizontally
        // only, keeping a fixed 150-pixel height.
        getContentPane().add(jspDatos, gridBagConstraints);

        jScrollPane6.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane6.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane6.setMaximumSize(new java.awt.Dimension(32767, 125));
        jScrollPane6.setMinimumSize(new java.awt.Dimension(6, 125));
        jScrollPane6.setPreferredSize(new java.awt.Dimension(206, 125));

        // Read-only because its text is only ever filled from the selected record.
        txaTratamiento.setEditable(false);
        txaTratamiento.setColumns(20);
        txaTratamiento.setFont(new java.awt.Font("Tahoma", 0, 14));
        txaTratamiento.setRows(5);
        txaTratamiento.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, 125));
        txaTratamiento.setMinimumSize(new java.awt.Dimension(4, 125));
        jScrollPane6.setViewportView(txaTratamiento);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 1139;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 30, 50, 50);
        // The treatment area takes column 1 of row 2 and, with weights of 1.0, absorbs the extra
        // space when the frame grows.
        getContentPane().add(jScrollPane6, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Saving only when saveConfig is set means closing without resizing leaves the stored layout
     * untouched.
     */
    private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
        if (saveConfig)
            TabSettings.saveColsSet(this.tabLista, "Recetas");        
    }//GEN-LAST:event_formInternalFrameClosed
    
    private void cargarDatos() {
        inicializarDatos();
    }

    /**
     * Empties the detail panel and reloads the list, so the previous selection no longer drives
     * the detail model.
     */
    private void inicializarDatos() {
        modeloDatos.clearData();
        modeloRecetas.cargarDatos();        
    }

    @Override
    public void nuevo() {
    }

    @Override
    public void cancelar() {
        // Cancelling discards edits by reloading from the database rather than undoing them one by
        // one.
        cargarDatos();
    }

    @Override
    public void guardar() {

    }

    @Override
    public void eliminar() {
        // Does nothing when no record is selected or the selected record has never been saved
        // (null id).
        if (modeloDatos.getFicha() == null || modeloDatos.getFicha().getIdficha() == null) {
            return;
        }

        if (JOptionPane.showConfirmDialog(this, "Se quitará la Receta del listado, Desea Continuar?", "Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
            // A soft delete: the record stays in the database with a disabled state instead of
            // being removed.
            modeloDatos.getFicha().setEstadoT(TipoEstado.DESHABILITADO);
            sdm.getDataBaseManager().getJpaController(FichaMedica.class).edit(modeloDatos.getFicha());
            // Reloading afterwards clears the detail panel so it no longer points at the disabled
            // record.
            inicializarDatos();
        }
    }

    @Override
    public void evento(String key) {
        // Keys are uppercased first, so matching ignores case; keys not listed fall through
        // untouched.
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
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JScrollPane jspDatos;
    private javax.swing.JTable tabLista;
    private javax.swing.JTextArea txaTratamiento;
    // End of variables declaration//GEN-END:variables    
    private void initListeners() {
        tabLista.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while the selection is still changing, so the text
                // area and detail model update once per final selection.
                if (!e.getValueIsAdjusting() ) {
                    int row = tabLista.getSelectedRow();
                    // getSelectedRow gives -1 when nothing is selected (for example after a
                    // reload), and that case is ignored.
                    if(row >= 0){

                        // The view index can differ from the model index if the table is sorted or
                        // filtered, so it is converted before reading the model row.
                        row = tabLista.convertRowIndexToModel(row);

                        // Assumes every row of RecetasTableModel is a FichaMedica.
                        FichaMedica ficha = (FichaMedica)modeloRecetas.getRow(row);
                        txaTratamiento.setText(ficha.getTratamiento());        
                        
                        // The record set here is the one `eliminar` later disables.
                        modeloDatos.setFicha(ficha);
                        
                    }
                }
            }
        });

    }

    @Override
    public DynamicTableModel getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Inner, non-static class so it can set the form's saveConfig flag.
     */
    class ColumnListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Only preferred-width changes count; other column property changes leave the flag
            // alone.
            if (e.getPropertyName().equals("preferredWidth")) {
                saveConfig = true;
            }
        }

    }    
}
