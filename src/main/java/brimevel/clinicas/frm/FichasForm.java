/*
 * Medical-sheet frame. A sala combo drives a cita list and a text search drives an expediente
 * list; choosing from either calls cargarExpediente. That method refuses an expediente held by
 * another user, marks it held by the session user and prepares a new FichaMedica. The header, text
 * areas and the earlier-sheet and image lists then show that expediente, and an earlier sheet can
 * be viewed read-only while the new sheet's texts wait in fichaNueva. Guardar stores everything
 * through FichaMedicaJPA.saveData and releases the hold; each caller that resets the form releases
 * the hold first.
 */
package brimevel.clinicas.frm;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableColumn;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.view.JasperViewer;

import nescer.system.DataBaseManager;
import nescer.system.SystemDataManager;
import nescer.system.enu.TipoEstado;
import nescer.table.enu.DataState;
import nescer.table.frm.InternalForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.spn.SpanTable;
import nescer.table.utl.FormatCellRenderer;
import nescer.table.utl.SpanCellRenderer;
import nescer.table.utl.TabSettings;

import brimevel.clinicas.crt.FichaMedicaJPA;
import brimevel.clinicas.dsm.FichaMedicaDS;
import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.FichaMedica;
import brimevel.clinicas.ent.Imagenes;
import brimevel.clinicas.ent.Salas;
import brimevel.clinicas.enu.TipoEstadoCita;
import brimevel.clinicas.enu.TipoSala;
import brimevel.clinicas.spm.DatosExpedienteSpanModel;
import brimevel.clinicas.spm.ExpedienteSpanModel;
import brimevel.clinicas.tbm.BsqExpedientesTableModel;
import brimevel.clinicas.tbm.ImagenesTableModel;
import brimevel.clinicas.tbm.ReadFichasTableModel;
import brimevel.clinicas.tbm.SearchCitasTableModel;
import brimevel.clinicas.utl.ToolsCn;
import brimevel.stm.Sesion;
import brimevel.stm.ent.Usuarios;

public class FichasForm extends InternalForm {

    /**
     * Set by ColumnListener on width changes in the expediente, sheet and image lists; those three
     * lists are saved on close.
     */
    private boolean saveConfig;
    private final SystemDataManager sdm;
    private final DataBaseManager dbm;
    /**
     * Supplies the user that holds a loaded expediente and that is compared with the expediente's
     * current holder.
     */
    private final Sesion sesion;
    private final SpanTable tabDatos;
    private final SpanTable tabExpediente;
    /**
     * Header for a loaded expediente; the sala is set through cell (0,1) and the medico through
     * (0,3), alongside the date, próxima cita, cita and the sheet shown.
     */
    private final DatosExpedienteSpanModel modeloDatos;
    /**
     * Header shown in place of modeloDatos while modoNuevo is true, holding the new patient and
     * expediente.
     */
    private final ExpedienteSpanModel modeloExpediente;
    /**
     * Not final: cargarCitas replaces it for each sala, and the cita listener ignores events
     * unless tabCitas still shows this instance.
     */
    private SearchCitasTableModel modeloCitas;
    private final BsqExpedientesTableModel modeloBusqueda;
    private final ReadFichasTableModel modeloFichas;
    private final ImagenesTableModel modeloImagenes;
    /**
     * Compiled report, built on the first imprimir call and reused afterwards.
     */
    private JasperReport reporte;

    /** the expediente held by this form (null when none is loaded) */
    private Expedientes expediente;
    /** the sheet being written for the loaded expediente */
    private FichaMedica fichaNueva;
    /** an earlier sheet is shown (read-only) in place of the new one */
    private boolean viendoAnterior;
    /** Nuevo: a new patient with its expediente is being entered */
    private boolean modoNuevo;

    /**
     * Order matters. Tables get their models before TabSettings loads widths, since
     * JTable.setModel rebuilds columns. cargarSalas fills the combo before initListeners adds its
     * action listener, so adding items does not reload citas once per sala. The first addItem
     * selects the first sala, which the final cargarCitas then uses. ColumnListeners come after
     * loading, so restored widths leave saveConfig false.
     */
    public FichasForm(SystemDataManager sdm, Sesion sesion) {
        initComponents();

        this.sdm = sdm;
        this.dbm = sdm.getDataBaseManager();
        this.sesion = sesion;

        modeloDatos = new DatosExpedienteSpanModel(dbm);
        tabDatos = new SpanTable(modeloDatos);
        tabDatos.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabDatos.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabDatos.setDefaultEditor(Object.class, modeloDatos.getCellEditor());
        jspDatos.setViewportView(tabDatos);

        modeloExpediente = new ExpedienteSpanModel(dbm);
        tabExpediente = new SpanTable(modeloExpediente);
        tabExpediente.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        tabExpediente.setDefaultRenderer(Object.class, new SpanCellRenderer());
        tabExpediente.setDefaultEditor(Object.class, modeloExpediente.getCellEditor());

        modeloBusqueda = new BsqExpedientesTableModel(dbm);
        tabExpedientes.setModel(modeloBusqueda);
        modeloFichas = new ReadFichasTableModel(dbm);
        tabFichas.setModel(modeloFichas);
        modeloImagenes = new ImagenesTableModel(dbm);
        tabImagenes.setModel(modeloImagenes);
        // The Number renderer is set as well, because JTable keeps a built-in renderer for Number
        // columns that the Object one would not replace.
        for (JTable tabla : new JTable[]{tabCitas, tabExpedientes, tabFichas, tabImagenes}) {
            tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tabla.setDefaultRenderer(Object.class, new FormatCellRenderer());
            tabla.setDefaultRenderer(Number.class, new FormatCellRenderer());
        }
        // Enter moves across the image list's cells, as in the header tables.
        tabImagenes.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");

        cargarSalas();
        inicializarDatos();
        initListeners();

        saveConfig = false;
        TabSettings.setPath(dbm.getTemplatePath());
        TabSettings.loadColsSet(tabDatos, modeloDatos.getModelName());
        TabSettings.loadColsSet(tabExpediente, modeloExpediente.getModelName());
        TabSettings.loadColsSet(tabExpedientes, modeloBusqueda.getModelName());
        // tabCitas is absent here because its model is replaced per sala, so cargarCitas loads its
        // settings each time.
        TabSettings.loadColsSet(tabFichas, "FichasAnteriores");
        TabSettings.loadColsSet(tabImagenes, "FichasImagenes");
        for (JTable tabla : new JTable[]{tabExpedientes, tabFichas, tabImagenes}) {
            for (int i = 0; i < tabla.getColumnCount(); i++) {
                TableColumn col = tabla.getColumnModel().getColumn(i);
                col.addPropertyChangeListener(new ColumnListener());
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        pnlBusqueda = new javax.swing.JPanel();
        lblSala = new javax.swing.JLabel();
        cboSalas = new javax.swing.JComboBox<>();
        jspCitas = new javax.swing.JScrollPane();
        tabCitas = new javax.swing.JTable();
        lblBusqueda = new javax.swing.JLabel();
        txtBusqueda = new javax.swing.JTextField();
        jspExpedientes = new javax.swing.JScrollPane();
        tabExpedientes = new javax.swing.JTable();
        jspDatos = new javax.swing.JScrollPane();
        pnlTextos = new javax.swing.JPanel();
        jspAntecedentes1 = new javax.swing.JScrollPane();
        txaAntecedentes1 = new javax.swing.JTextArea();
        jspAntecedentes2 = new javax.swing.JScrollPane();
        txaAntecedentes2 = new javax.swing.JTextArea();
        jspMotivo = new javax.swing.JScrollPane();
        txaMotivo = new javax.swing.JTextArea();
        jspDiagnostico = new javax.swing.JScrollPane();
        txaDiagnostico = new javax.swing.JTextArea();
        jspTratamiento = new javax.swing.JScrollPane();
        txaTratamiento = new javax.swing.JTextArea();
        pnlHistorial = new javax.swing.JPanel();
        jspFichas = new javax.swing.JScrollPane();
        tabFichas = new javax.swing.JTable();
        jspImagenes = new javax.swing.JScrollPane();
        tabImagenes = new javax.swing.JTable();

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

        pnlBusqueda.setBorder(javax.swing.BorderFactory.createTitledBorder("Paciente"));
        pnlBusqueda.setMinimumSize(new java.awt.Dimension(300, 200));
        pnlBusqueda.setPreferredSize(new java.awt.Dimension(300, 600));
        pnlBusqueda.setLayout(new java.awt.GridBagLayout());

        lblSala.setText("Sala:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlBusqueda.add(lblSala, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        pnlBusqueda.add(cboSalas, gridBagConstraints);

        tabCitas.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Citas"
            }
        ));
        tabCitas.setRowHeight(22);
        jspCitas.setViewportView(tabCitas);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        pnlBusqueda.add(jspCitas, gridBagConstraints);

        lblBusqueda.setText("Buscar:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        pnlBusqueda.add(lblBusqueda, gridBagConstraints);

        txtBusqueda.setToolTipText("Código o nombre del paciente (Enter busca)");
        txtBusqueda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBusquedaActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 5);
        pnlBusqueda.add(txtBusqueda, gridBagConstraints);

        tabExpedientes.setRowHeight(22);
        jspExpedientes.setViewportView(tabExpedientes);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        pnlBusqueda.add(jspExpedientes, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 5);
        getContentPane().add(pnlBusqueda, gridBagConstraints);

        jspDatos.setMinimumSize(new java.awt.Dimension(23, 182));
        jspDatos.setPreferredSize(new java.awt.Dimension(900, 182));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(18, 5, 5, 10);
        getContentPane().add(jspDatos, gridBagConstraints);

        pnlTextos.setLayout(new java.awt.GridBagLayout());

        jspAntecedentes1.setBorder(javax.swing.BorderFactory.createTitledBorder("Antecedentes 1"));
        txaAntecedentes1.setColumns(20);
        txaAntecedentes1.setLineWrap(true);
        txaAntecedentes1.setRows(4);
        txaAntecedentes1.setWrapStyleWord(true);
        jspAntecedentes1.setViewportView(txaAntecedentes1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        pnlTextos.add(jspAntecedentes1, gridBagConstraints);

        jspAntecedentes2.setBorder(javax.swing.BorderFactory.createTitledBorder("Antecedentes 2"));
        txaAntecedentes2.setColumns(20);
        txaAntecedentes2.setLineWrap(true);
        txaAntecedentes2.setRows(4);
        txaAntecedentes2.setWrapStyleWord(true);
        jspAntecedentes2.setViewportView(txaAntecedentes2);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        pnlTextos.add(jspAntecedentes2, gridBagConstraints);

        jspMotivo.setBorder(javax.swing.BorderFactory.createTitledBorder("Motivo de la consulta"));
        txaMotivo.setColumns(20);
        txaMotivo.setLineWrap(true);
        txaMotivo.setRows(4);
        txaMotivo.setWrapStyleWord(true);
        jspMotivo.setViewportView(txaMotivo);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 5);
        pnlTextos.add(jspMotivo, gridBagConstraints);

        jspDiagnostico.setBorder(javax.swing.BorderFactory.createTitledBorder("Diagnóstico"));
        txaDiagnostico.setColumns(20);
        txaDiagnostico.setLineWrap(true);
        txaDiagnostico.setRows(4);
        txaDiagnostico.setWrapStyleWord(true);
        jspDiagnostico.setViewportView(txaDiagnostico);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        pnlTextos.add(jspDiagnostico, gridBagConstraints);

        jspTratamiento.setBorder(javax.swing.BorderFactory.createTitledBorder("Tratamiento"));
        txaTratamiento.setColumns(20);
        txaTratamiento.setLineWrap(true);
        txaTratamiento.setRows(5);
        txaTratamiento.setWrapStyleWord(true);
        jspTratamiento.setViewportView(txaTratamiento);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.2;
        pnlTextos.add(jspTratamiento, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 5);
        getContentPane().add(pnlTextos, gridBagConstraints);

        pnlHistorial.setMinimumSize(new java.awt.Dimension(280, 200));
        pnlHistorial.setPreferredSize(new java.awt.Dimension(280, 420));
        pnlHistorial.setLayout(new java.awt.GridBagLayout());

        jspFichas.setBorder(javax.swing.BorderFactory.createTitledBorder("Fichas anteriores"));
        tabFichas.setRowHeight(22);
        jspFichas.setViewportView(tabFichas);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 5, 0);
        pnlHistorial.add(jspFichas, gridBagConstraints);

        jspImagenes.setBorder(javax.swing.BorderFactory.createTitledBorder("Imágenes"));
        tabImagenes.setRowHeight(22);
        jspImagenes.setViewportView(tabImagenes);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlHistorial.add(jspImagenes, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 10, 10);
        getContentPane().add(pnlHistorial, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formInternalFrameClosed(javax.swing.event.InternalFrameEvent evt) {//GEN-FIRST:event_formInternalFrameClosed
        // Releases the hold first, so closing the form does not leave the expediente marked as
        // used by this user.
        liberarExpediente();
        // Saves the three watched lists; header and cita widths are not written here.
        if (saveConfig) {
            TabSettings.saveColsSet(tabExpedientes, modeloBusqueda.getModelName());
            TabSettings.saveColsSet(tabFichas, "FichasAnteriores");
            TabSettings.saveColsSet(tabImagenes, "FichasImagenes");
        }
    }//GEN-LAST:event_formInternalFrameClosed

    private void txtBusquedaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBusquedaActionPerformed
        buscarExpedientes();
    }//GEN-LAST:event_txtBusquedaActionPerformed

    /**
     * Clears every trace of a loaded expediente and leaves the texts read-only, but neither
     * releases the hold nor leaves modoNuevo. Callers release first, since nulling expediente here
     * would lose the reference needed to clear idusuario.
     */
    private void inicializarDatos() {
        expediente = null;
        fichaNueva = null;
        viendoAnterior = false;
        modeloDatos.clearData();
        modeloDatos.setFicha(null);
        modeloDatos.setReadOnly(true);
        for (JTextArea texto : new JTextArea[]{txaAntecedentes1, txaAntecedentes2, txaMotivo, txaDiagnostico, txaTratamiento}) {
            texto.setText(null);
            texto.setEditable(false);
        }
        modeloFichas.setExpediente(null);
        modeloFichas.clearData();
        modeloImagenes.setExpediente(null);
        modeloImagenes.clearData();
    }

    /**
     * Lists enabled CLINICA salas by numero into the combo, then loads the citas of the selected
     * one. A query failure is logged and leaves the combo empty, in which case cargarCitas does
     * nothing; the EntityManager is closed either way.
     */
    private void cargarSalas() {
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            Query qr = em.createQuery("SELECT s FROM Salas s WHERE s.tipo = :tipo AND s.estado = :estado ORDER BY s.numero", Salas.class);
            qr.setParameter("tipo", TipoSala.CLINICA.getValue());
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Salas> salas = qr.getResultList();
            for (Salas sala : salas) {
                cboSalas.addItem(sala);
            }
        } catch (Exception ex) {
            Logger.getLogger(FichasForm.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
        cargarCitas();
    }

    /** the chosen sala's PROGRAMADO citas of today */
    private void cargarCitas() {
        Salas sala = (Salas) cboSalas.getSelectedItem();
        // With no sala selected (empty combo) the previous model stays.
        if (sala == null) {
            return;
        }
        // A fresh model per sala instead of a reload; setModel rebuilds the columns, so the saved
        // column settings are loaded again right after.
        modeloCitas = new SearchCitasTableModel(dbm, sala);
        modeloCitas.cargarDatos();
        tabCitas.setModel(modeloCitas);
        TabSettings.loadColsSet(tabCitas, "FichasCitas");
    }

    private void buscarExpedientes() {
        // Trims and lowercases, so "  Ana " becomes "ana"; blank text is passed as null instead of
        // an empty string.
        String texto = txtBusqueda.getText() == null ? "" : txtBusqueda.getText().trim().toLowerCase();
        modeloBusqueda.setTextoBusqueda(texto.isEmpty() ? null : texto);
        modeloBusqueda.cargarDatos();
    }

    /**
     * Loads the cita's expediente unless it is already the loaded one outside new-patient mode; a
     * refused load clears the cita selection. The cita's sala and medico, when set, then go into
     * header cells (0,1) and (0,3). The cita is pointed at the freshly read Expedientes, so it and
     * the form share one instance.
     */
    private void seleccionarCita(Citas cita) {
        // Clearing the expediente list fires its listener with no row, which that listener
        // ignores.
        tabExpedientes.clearSelection();
        if (modoNuevo || !cita.getExpediente().equals(expediente)) {
            if (!cargarExpediente(cita.getExpediente())) {
                tabCitas.clearSelection();
                return;
            }
        }
        if (cita.getSala() != null) {
            modeloDatos.setValueAt(cita.getSala(), 0, 1);
        }
        if (cita.getMedico() != null) {
            modeloDatos.setValueAt(cita.getMedico(), 0, 3);
        }
        cita.setExpediente(expediente);
        modeloDatos.setCita(cita);
    }

    /**
     * Loads an expediente when no other user holds it, and holds it for the Sesion's user.
     */
    boolean cargarExpediente(Expedientes exp) {
        // Unsaved or missing expedientes are refused before any state changes.
        if (exp == null || exp.getIdexpediente() == null) {
            return false;
        }
        // The current hold is released and the form reset before the database check, so a refused
        // load leaves the form empty with nothing held.
        salirModoNuevo();
        liberarExpediente();
        inicializarDatos();

        // Read again with a new EntityManager, so the holder check sees the stored idusuario and
        // not a copy taken from a list.
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        Expedientes actual;
        try {
            actual = em.find(Expedientes.class, exp.getIdexpediente());
        } finally {
            em.close();
        }
        if (actual == null) {
            return false;
        }
        Usuarios usuario = ToolsCn.getUsuarioExpediente(dbm, actual);
        // A hold by the session's own user does not block loading.
        if (usuario != null && !usuario.getIdusuario().equals(sesion.getUsuario().getIdusuario())) {
            JOptionPane.showMessageDialog(this, "El expediente está siendo utilizado por " + usuario.getNombre(), "Aviso", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        // The hold is written through ToolsCn before the form keeps the expediente.
        actual.setUsuario(sesion.getUsuario());
        ToolsCn.setUsuarioExpediente(dbm, actual);
        expediente = actual;

        // With no sala in the header, the combo's sala is used.
        if (modeloDatos.getSala() == null && cboSalas.getSelectedItem() != null) {
            modeloDatos.setValueAt(cboSalas.getSelectedItem(), 0, 1);
        }
        // The new sheet takes the next number, today's date and the header's sala and medico;
        // guardar recomputes the number and fills a missing sala or medico again.
        fichaNueva = new FichaMedica();
        fichaNueva.setExpediente(expediente);
        fichaNueva.setNumero(getSiguienteNumero(expediente));
        fichaNueva.setFecha(Calendar.getInstance().getTime());
        fichaNueva.setSala(modeloDatos.getSala());
        fichaNueva.setMedico(modeloDatos.getMedico());
        modeloDatos.setFecha(fichaNueva.getFecha());
        modeloDatos.setExpediente(expediente);
        modeloDatos.setProximaCita(expediente.getProximaCita());
        modeloDatos.setFicha(fichaNueva);
        modeloDatos.setReadOnly(false);

        // Antecedents come from the expediente; motivo, diagnóstico and tratamiento stay blank
        // from inicializarDatos. Caret 0 shows the start of long texts.
        txaAntecedentes1.setText(expediente.getAntecedentes1());
        txaAntecedentes2.setText(expediente.getAntecedentes2());
        for (JTextArea texto : new JTextArea[]{txaAntecedentes1, txaAntecedentes2, txaMotivo, txaDiagnostico, txaTratamiento}) {
            texto.setEditable(true);
            texto.setCaretPosition(0);
        }
        cargarListas();
        return true;
    }

    private void cargarListas() {
        // Fills the earlier-sheet and image lists for the loaded expediente.
        modeloFichas.setExpediente(expediente);
        modeloFichas.cargarDatos();
        modeloFichas.fireTableDataChanged();
        modeloImagenes.setExpediente(expediente);
        modeloImagenes.cargarDatos();
    }

    /** MAX(numero) + 1 of the expediente's sheets, 1 for the first */
    Long getSiguienteNumero(Expedientes exp) {
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            // No estado filter, so every stored sheet counts: numbers 1, 2 and 5 give 6, and MAX
            // over no rows is null, which gives 1.
            Query qr = em.createQuery("SELECT MAX(f.numero) FROM FichaMedica f WHERE f.idexpediente = :expediente");
            qr.setParameter("expediente", exp);
            Object max = qr.getSingleResult();
            return max == null ? 1L : ((Number) max).longValue() + 1;
        } finally {
            em.close();
        }
    }

    /** releases the held expediente (idusuario null) */
    private void liberarExpediente() {
        // An unsaved expediente has no row to update; the reference is cleared in every case, so a
        // second call does nothing.
        if (expediente != null && expediente.getIdexpediente() != null) {
            expediente.setUsuario(null);
            ToolsCn.setUsuarioExpediente(dbm, expediente);
        }
        expediente = null;
    }

    /** shows an earlier sheet read-only; the new one's texts are kept */
    private void mostrarFichaAnterior(FichaMedica ficha) {
        // Texts are parked just on the first switch; otherwise moving from one earlier sheet to
        // another would copy that earlier sheet's texts into fichaNueva.
        if (!viendoAnterior) {
            guardarTextos();
        }
        viendoAnterior = true;
        // A running header edit is committed while fichaNueva is still the header's sheet.
        detenerEdicion(tabDatos);
        modeloDatos.setFicha(ficha);
        modeloDatos.setReadOnly(true);
        txaMotivo.setText(ficha.getMotivo());
        txaDiagnostico.setText(ficha.getDiagnostico());
        txaTratamiento.setText(ficha.getTratamiento());
        // The antecedent areas stay editable because they belong to the expediente, not to the
        // sheet.
        for (JTextArea texto : new JTextArea[]{txaMotivo, txaDiagnostico, txaTratamiento}) {
            texto.setEditable(false);
            texto.setCaretPosition(0);
        }
    }

    /** back from an earlier sheet to the one being written */
    private void mostrarFichaNueva() {
        // No-op while the new sheet is already shown, so callers may call it in either state.
        if (!viendoAnterior) {
            return;
        }
        viendoAnterior = false;
        modeloDatos.setFicha(fichaNueva);
        modeloDatos.setReadOnly(false);
        txaMotivo.setText(fichaNueva.getMotivo());
        txaDiagnostico.setText(fichaNueva.getDiagnostico());
        txaTratamiento.setText(fichaNueva.getTratamiento());
        for (JTextArea texto : new JTextArea[]{txaMotivo, txaDiagnostico, txaTratamiento}) {
            texto.setEditable(true);
        }
    }

    private void guardarTextos() {
        // Copies the three sheet texts into fichaNueva; this is correct just while the areas show
        // the new sheet, so callers switch back first.
        if (fichaNueva != null) {
            fichaNueva.setMotivo(txaMotivo.getText());
            fichaNueva.setDiagnostico(txaDiagnostico.getText());
            fichaNueva.setTratamiento(txaTratamiento.getText());
        }
    }

    private static void detenerEdicion(JTable tabla) {
        // Commits, rather than cancels, a running cell edit.
        if (tabla.isEditing()) {
            tabla.getCellEditor().stopCellEditing();
        }
    }

    private void salirModoNuevo() {
        // Commits the new-patient edit and puts the normal header back; does nothing outside
        // new-patient mode.
        if (modoNuevo) {
            detenerEdicion(tabExpediente);
            modoNuevo = false;
            jspDatos.setViewportView(tabDatos);
        }
    }

    @Override
    public void nuevo() {
        // While an earlier sheet is shown, Nuevo just returns to the new sheet and keeps the
        // expediente. Otherwise it releases and resets the form, gives ExpedienteSpanModel a fresh
        // cell editor and registers it on the table again, then clears the new-patient data and
        // shows that header.
        if (viendoAnterior) {
            tabFichas.clearSelection();
            mostrarFichaNueva();
            return;
        }
        liberarExpediente();
        inicializarDatos();
        modeloExpediente.setCellEditor();
        tabExpediente.setDefaultEditor(Object.class, modeloExpediente.getCellEditor());
        modeloExpediente.clearData();
        modoNuevo = true;
        jspDatos.setViewportView(tabExpediente);
    }

    @Override
    public void cancelar() {
        // Drops all unsaved work: leaves new-patient mode, commits pending edits so no editor
        // stays open, releases the hold, resets and reloads the citas.
        salirModoNuevo();
        detenerEdicion(tabDatos);
        detenerEdicion(tabImagenes);
        liberarExpediente();
        inicializarDatos();
        tabExpedientes.clearSelection();
        cargarCitas();
    }

    @Override
    public void guardar() {
        // In new-patient mode just the expediente is saved; no sheet is written in that case.
        if (modoNuevo) {
            guardarExpedienteNuevo();
            return;
        }
        if (expediente == null) {
            JOptionPane.showMessageDialog(this, "No hay expediente cargado", "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Edits are committed and the new sheet shown again before guardarTextos, so the areas
        // hold the new sheet's texts and not an earlier one's.
        detenerEdicion(tabDatos);
        detenerEdicion(tabImagenes);
        if (viendoAnterior) {
            tabFichas.clearSelection();
            mostrarFichaNueva();
        }
        guardarTextos();
        List<Imagenes> imagenes = modeloImagenes.getImagenesList();
        expediente.setAntecedentes1(txaAntecedentes1.getText());
        expediente.setAntecedentes2(txaAntecedentes2.getText());
        expediente.setProximaCita(modeloDatos.getProximaCita());
        FichaMedica ficha = fichaNueva;
        // The number is recomputed from the database at save time: after sheet 5 of 1 to 5 is
        // deleted, a sheet prepared as 6 is saved as 5.
        ficha.setNumero(getSiguienteNumero(expediente));
        if (ficha.getFecha() == null) {
            ficha.setFecha(Calendar.getInstance().getTime());
        }
        ficha.setHora(dbm.getFechaCr());
        if (ficha.getSala() == null) {
            ficha.setSala(modeloDatos.getSala());
        }
        if (ficha.getMedico() == null) {
            ficha.setMedico(modeloDatos.getMedico());
        }
        ficha.setExpediente(expediente);
        ficha.setEstadoT(TipoEstado.HABILITADO);

        Citas cita = modeloDatos.getCita();
        // The cita becomes REALIZADO before the save, and guardarDatos sets it back to PROGRAMADO
        // if the save fails.
        if (cita != null) {
            cita.setEstado(TipoEstadoCita.REALIZADO);
        }
        guardarDatos(ficha, cita, imagenes);
    }

    /**
     * On success the hold is released, the form reset and the cita list rebuilt. On failure the
     * cita goes back to PROGRAMADO and the expediente stays loaded, so guardar can be retried.
     */
    private void guardarDatos(FichaMedica ficha, Citas cita, List<Imagenes> imagenes) {
        boolean ok = new FichaMedicaJPA(dbm.getEntityManagerFactory()).saveData(ficha, expediente, cita, imagenes);
        if (ok) {
            liberarExpediente();
            inicializarDatos();
            tabExpedientes.clearSelection();
            cargarCitas();
        } else {
            if (cita != null) {
                cita.setEstado(TipoEstadoCita.PROGRAMADO);
            }
            JOptionPane.showMessageDialog(this, "No se pudo guardar la Ficha Médica", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Nuevo: stores the new patient with its expediente and loads it */
    private void guardarExpedienteNuevo() {
        detenerEdicion(tabExpediente);
        Expedientes nuevo = modeloExpediente.getExpediente();
        StringBuilder errores = new StringBuilder();
        Validator validator = Validation.buildDefaultValidatorFactory().getValidator();
        // Patient, then expediente, are checked with the default Bean Validation factory, and all
        // messages are joined one per line; a missing code and a missing date give two lines.
        for (Object obj : new Object[]{nuevo.getPaciente(), nuevo}) {
            Set<ConstraintViolation<Object>> violaciones = validator.validate(obj);
            for (ConstraintViolation<Object> violacion : violaciones) {
                errores.append(violacion.getMessage()).append("\n");
            }
        }
        if (errores.length() > 0) {
            JOptionPane.showMessageDialog(this, errores.toString().trim(), "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }
        try {
            // If the save fails, the form stays in new-patient mode with its data.
            modeloExpediente.Save();
        } catch (Exception ex) {
            Logger.getLogger(FichasForm.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "No se pudo guardar el expediente", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        salirModoNuevo();
        // cargarExpediente rejects an expediente without an id, so this step depends on Save
        // having assigned idexpediente.
        cargarExpediente(nuevo);
    }

    @Override
    public void eliminar() {
        // Deletes the selected image or earlier sheet after confirmation. An image wins when both
        // are selected, though selecting in one list clears the other.
        if (modoNuevo || expediente == null) {
            return;
        }
        detenerEdicion(tabImagenes);
        Imagenes imagen = modeloImagenes.getSelectImagen();
        FichaMedica ficha = modeloFichas.getSelectFicha();
        if (imagen == null && ficha == null) {
            JOptionPane.showMessageDialog(this, "Seleccione una imagen o una Ficha Médica anterior", "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }
        String texto = imagen != null ? "Se eliminará la imagen " + imagen.getOrden() : "Se eliminará la Ficha Médica No. " + ficha.getNumero();
        if (JOptionPane.showConfirmDialog(this, texto + ", Desea Continuar?", "Aviso", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        FichaMedicaJPA jpa = new FichaMedicaJPA(dbm.getEntityManagerFactory());
        if (imagen != null) {
            // The row is read before clearSelection, whose listener resets the selected row to -1.
            int row = modeloImagenes.getSelectRow();
            // An image added in this session (null id) is simply dropped from the list without
            // database work.
            if (imagen.getIdimagen() != null) {
                if (!jpa.deleteData(null, null, imagen)) {
                    JOptionPane.showMessageDialog(this, "No se pudo eliminar la imagen", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            tabImagenes.clearSelection();
            modeloImagenes.removeRow(row);
            modeloImagenes.setSelectRow(-1);
        } else {
            if (!jpa.deleteData(ficha, null, null)) {
                JOptionPane.showMessageDialog(this, "No se pudo eliminar la Ficha Médica", "Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // After a sheet is deleted the list is reread and the new sheet renumbered: deleting
            // sheet 4 while writing 5 turns the new sheet back into 4. The header is then
            // repainted to show the new number.
            tabFichas.clearSelection();
            mostrarFichaNueva();
            modeloFichas.cargarDatos();
            modeloFichas.fireTableDataChanged();
            fichaNueva.setNumero(getSiguienteNumero(expediente));
            modeloDatos.fireTableDataChanged();
        }
    }

    @Override
    public void evento(String key) {
        // CARGAR adds an image, BUSQUEDA reruns the search and reloads the citas, and IMPRIMIR
        // prints the selected earlier sheet, or else the one from getLastFicha; other keys do
        // nothing.
        switch (key.toUpperCase()) {
            case "CARGAR":
                cargarImagen();
                break;
            case "BUSQUEDA":
                buscarExpedientes();
                cargarCitas();
                break;
            case "IMPRIMIR":
                FichaMedica ficha = modeloFichas.getSelectFicha();
                if (ficha == null) {
                    ficha = modeloFichas.getLastFicha();
                }
                if (ficha == null) {
                    JOptionPane.showMessageDialog(this, "No hay Ficha Médica para imprimir", "Aviso", JOptionPane.WARNING_MESSAGE);
                    break;
                }
                try {
                    // Report errors are logged and shown; passing false means closing the viewer
                    // does not exit the application.
                    JasperViewer.viewReport(imprimir(ficha), false);
                } catch (JRException ex) {
                    Logger.getLogger(FichasForm.class.getName()).log(Level.SEVERE, null, ex);
                    JOptionPane.showMessageDialog(this, "No se pudo imprimir la Ficha Médica", "Error", JOptionPane.ERROR_MESSAGE);
                }
                break;
            case "ALTSHIFTF8":
                break;
        }
    }

    /** fills the sheet report for a FichaMedica */
    JasperPrint imprimir(FichaMedica ficha) throws JRException {
        // Compiled once per form from the classpath resource and cached; each print fills it with
        // an empty parameter map and a FichaMedicaDS for the sheet.
        if (reporte == null) {
            reporte = JasperCompileManager.compileReport(getClass().getResourceAsStream("/rpt/FichaMedica.jrxml"));
        }
        return JasperFillManager.fillReport(reporte, new HashMap<>(), new FichaMedicaDS(ficha));
    }

    private void cargarImagen() {
        // Requires a loaded expediente outside new-patient mode; the file filter checks extensions
        // only.
        if (modoNuevo || expediente == null) {
            JOptionPane.showMessageDialog(this, "No hay expediente cargado", "Aviso", JOptionPane.WARNING_MESSAGE);
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("Imágenes", "jpg", "jpeg", "png", "gif", "bmp"));
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            agregarImagen(chooser.getSelectedFile());
        }
    }

    /** a new Imagenes row for a picked file, stored (scaled) on guardar */
    void agregarImagen(File archivo) {
        // The order comes from the model's counter, which is then increased; being a short, it
        // wraps from 32767 to -32768.
        short orden = modeloImagenes.getOrden();
        Imagenes imagen = new Imagenes();
        imagen.setOrden(orden);
        imagen.setFecha(Calendar.getInstance().getTime());
        imagen.setExpediente(expediente);
        // Names over 100 characters are cut to fit the descripcion column.
        imagen.setDescripcion(archivo.getName().length() > 100 ? archivo.getName().substring(0, 100) : archivo.getName());
        imagen.setTempFile(archivo.getAbsolutePath());
        // The destination is <template path>/imagenes/<id>_<orden>.jpg, so expediente 42 with
        // order 3 gives .../imagenes/42_3.jpg; the picked file's path stays in tempfile.
        imagen.setImageFile(dbm.getTemplatePath() + "/imagenes/" + expediente.getIdexpediente() + "_" + orden + ".jpg");
        // Marked NEW in the model; nothing is stored until guardar.
        modeloImagenes.addRow(imagen, DataState.NEW);
        modeloImagenes.setOrden((short) (orden + 1));
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JComboBox<Salas> cboSalas;
    private javax.swing.JScrollPane jspAntecedentes1;
    private javax.swing.JScrollPane jspAntecedentes2;
    private javax.swing.JScrollPane jspCitas;
    private javax.swing.JScrollPane jspDatos;
    private javax.swing.JScrollPane jspDiagnostico;
    private javax.swing.JScrollPane jspExpedientes;
    private javax.swing.JScrollPane jspFichas;
    private javax.swing.JScrollPane jspImagenes;
    private javax.swing.JScrollPane jspMotivo;
    private javax.swing.JScrollPane jspTratamiento;
    private javax.swing.JLabel lblBusqueda;
    private javax.swing.JLabel lblSala;
    private javax.swing.JPanel pnlBusqueda;
    private javax.swing.JPanel pnlHistorial;
    private javax.swing.JPanel pnlTextos;
    private javax.swing.JTable tabCitas;
    private javax.swing.JTable tabExpedientes;
    private javax.swing.JTable tabFichas;
    private javax.swing.JTable tabImagenes;
    private javax.swing.JTextArea txaAntecedentes1;
    private javax.swing.JTextArea txaAntecedentes2;
    private javax.swing.JTextArea txaDiagnostico;
    private javax.swing.JTextArea txaMotivo;
    private javax.swing.JTextArea txaTratamiento;
    private javax.swing.JTextField txtBusqueda;
    // End of variables declaration//GEN-END:variables

    private void initListeners() {
        // Wires the combo and the four lists. Selecting an image clears the sheet selection, whose
        // listener then returns to the new sheet. Selecting a sheet clears the image selection, so
        // eliminar sees at most one of the two selected.
        cboSalas.addActionListener(e -> cargarCitas());

        tabCitas.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignores events from any model other than the current modeloCitas, such as the
                // DefaultTableModel set in initComponents.
                if (!e.getValueIsAdjusting() && tabCitas.getModel() == modeloCitas) {
                    int row = tabCitas.getSelectedRow();
                    if (row >= 0) {
                        row = tabCitas.convertRowIndexToModel(row);
                        Citas cita = (Citas) modeloCitas.getRow(row);
                        if (cita != null) {
                            seleccionarCita(cita);
                        }
                    }
                }
            }
        });

        tabExpedientes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    int row = tabExpedientes.getSelectedRow();
                    if (row >= 0) {
                        row = tabExpedientes.convertRowIndexToModel(row);
                        Expedientes exp = (Expedientes) modeloBusqueda.getRow(row);
                        // Reloads when a different expediente is picked, or on any pick in
                        // new-patient mode; a refused load clears the selection.
                        if (exp != null && (modoNuevo || !exp.equals(expediente))) {
                            tabCitas.clearSelection();
                            if (!cargarExpediente(exp)) {
                                tabExpedientes.clearSelection();
                            }
                        }
                    }
                }
            }
        });

        tabFichas.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    int row = tabFichas.getSelectedRow();
                    if (row >= 0) {
                        row = tabFichas.convertRowIndexToModel(row);
                        modeloFichas.setSelectRow(row);
                        tabImagenes.clearSelection();
                        FichaMedica ficha = modeloFichas.getSelectFicha();
                        // An earlier sheet is shown just when a new sheet exists, that is, when an
                        // expediente is loaded.
                        if (ficha != null && fichaNueva != null) {
                            mostrarFichaAnterior(ficha);
                        }
                    } else {
                        // Losing the selection returns to the new sheet.
                        modeloFichas.setSelectRow(-1);
                        mostrarFichaNueva();
                    }
                }
            }
        });

        tabImagenes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    int row = tabImagenes.getSelectedRow();
                    if (row >= 0) {
                        modeloImagenes.setSelectRow(tabImagenes.convertRowIndexToModel(row));
                        tabFichas.clearSelection();
                    } else {
                        modeloImagenes.setSelectRow(-1);
                    }
                }
            }
        });
    }

    @Override
    public DynamicTableModel getModel() {
        return modeloImagenes;
    }

    class ColumnListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            // Any preferredWidth change marks the settings to be saved on close.
            if (e.getPropertyName().equals("preferredWidth")) {
                saveConfig = true;
            }
        }

    }
}
