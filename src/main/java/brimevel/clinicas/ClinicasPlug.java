/*
 * Plugs a clinic module into a host application through the PluginForm interface. It supplies menu
 * entries, the entity class names the host should register, internal forms chosen by menu command,
 * and JPA controllers chosen by entity simple name. The command strings built in getMenuList are
 * the keys that getInternalForm switches on, so renaming one means renaming the other. Simple
 * catalogue grids are built on DynamicTableModel over the host's DataBaseManager and then given
 * combo boxes, date choosers or search editors per column. Dedicated forms handle fichas, agenda
 * and recetas, and lookup combos are filled by short-lived EntityManager queries.
 */
package brimevel.clinicas;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JComboBox;

import nescer.system.DataBaseManager;
import nescer.system.JpaController;
import nescer.system.SystemDataManager;
import nescer.system.bns.MenuData;
import nescer.system.enu.TipoEstado;
import nescer.table.frm.InternalForm;
import nescer.table.frm.ListForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.ListTableModel;
import nescer.table.utl.SearchCellEditor;

import brimevel.alm.ent.Almacenes;
import brimevel.cli.enu.TipoEstadoC;
import brimevel.clinicas.crt.AfeccionesJpaController;
import brimevel.clinicas.crt.ExpedientesJpaController;
import brimevel.clinicas.crt.FichaMedicaJpaController;
import brimevel.clinicas.crt.MedicosJpaController;
import brimevel.clinicas.crt.PacientesJpaController;
import brimevel.clinicas.crt.SalasJpaController;
import brimevel.clinicas.crt.TiposAtencionJpaController;
import brimevel.clinicas.ent.Afecciones;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.Medicos;
import brimevel.clinicas.ent.Pacientes;
import brimevel.clinicas.ent.Salas;
import brimevel.clinicas.ent.TiposAtencion;
import brimevel.clinicas.enu.TipoEC;
import brimevel.clinicas.enu.TipoGenero;
import brimevel.clinicas.enu.TipoSala;
import brimevel.clinicas.frm.AgendaForm;
import brimevel.clinicas.frm.FichasForm;
import brimevel.clinicas.frm.RecetasForm;
import brimevel.clinicas.tbm.BsqPacientesTableModel;
import brimevel.plugins.mod.PluginForm;
import brimevel.stm.Sesion;
import brimevel.stm.ent.TiposClientes;

public class ClinicasPlug implements PluginForm {

    /**
     * Returned unchanged by getVersion.
     */
    private static final String VERSION = "23.005";

    @Override
    public List<MenuData> getMenuList() {
        // Each icon is resolved from the classpath under /img. Class.getResource returns null when
        // an image is absent, and that null is passed straight into MenuData.
        URL urlcn = this.getClass().getResource("/img/Consultas.png");
        URL urlag = this.getClass().getResource("/img/Agenda.png");
        URL urlsl = this.getClass().getResource("/img/Salas.png");
        URL urlme = this.getClass().getResource("/img/Medicos.png");
        URL urlte = this.getClass().getResource("/img/TiposAtencion.png");
        URL urlaf = this.getClass().getResource("/img/Afecciones.png");
        URL urlpa = this.getClass().getResource("/img/Pacientes.png");
        URL urlfm = this.getClass().getResource("/img/FichaMd.png");
        URL urlex = this.getClass().getResource("/img/Expedientes.png");
        URL urlrc = this.getClass().getResource("/img/Receta.png");
        // Every entry is placed in the "Sistema" group. The second argument is the command later
        // passed to getInternalForm, so "btnSalas" here must equal the "btnSalas" case there.
        // "mnuConsultas" has no matching case, so opening it yields a null form.
        List<MenuData> menulist = new ArrayList<>();
        menulist.add(new MenuData("Sistema", "mnuConsultas", "Consultas", urlcn));
        menulist.add(new MenuData("Sistema", "btnMedicos", "Medicos", urlme));
        menulist.add(new MenuData("Sistema", "btnSalas", "Salas", urlsl));
        menulist.add(new MenuData("Sistema", "btnTiposAtencion", "Tipos Atención", urlte));
        menulist.add(new MenuData("Sistema", "btnAfecciones", "Afecciones", urlaf));
        menulist.add(new MenuData("Sistema", "btnPacientes", "Pacientes", urlpa));
        menulist.add(new MenuData("Sistema", "btnFichaMd", "Ficha Medica", urlfm));
        menulist.add(new MenuData("Sistema", "btnAgenda", "Agenda", urlag));
        menulist.add(new MenuData("Sistema", "btnExpedientes", "Expedientes", urlex));
        menulist.add(new MenuData("Sistema", "btnRecetas", "Recetas", urlrc));
        return menulist;
    }

    @Override
    public List<String> getEntities() {
        // Fully qualified class names, returned in the order they are added.
        List<String> entlist = new ArrayList<>();
        entlist.add("brimevel.clinicas.ent.Medicos");
        entlist.add("brimevel.clinicas.ent.Salas");
        entlist.add("brimevel.clinicas.ent.TiposAtencion");
        entlist.add("brimevel.clinicas.ent.Afecciones");
        entlist.add("brimevel.clinicas.ent.Pacientes");
        entlist.add("brimevel.clinicas.ent.FichaMedica");
        entlist.add("brimevel.clinicas.ent.Expedientes");
        entlist.add("brimevel.clinicas.ent.Imagenes");
        entlist.add("brimevel.clinicas.ent.Citas");
        entlist.add("brimevel.clinicas.ent.AsignacionCitas");
        return entlist;
    }

    @Override
    public InternalForm getInternalForm(SystemDataManager sdm, Sesion sesion, String cmd) {
        // Dispatches on the exact command string. A null cmd makes the String switch throw
        // NullPointerException, and any other unmatched value reaches the default branch.
        switch (cmd) {
            case "btnSalas" -> {
                DynamicTableModel modelo = new DynamicTableModel(Salas.class, sdm.getDataBaseManager());
                ListForm salas = new ListForm(modelo);
                salas.setName("Salas");
                salas.setTitle("Salas");
                // Rows are loaded before the column editors are attached, and each setComboBox
                // call binds an enum class to the named column.
                salas.cargarDatos();
                salas.setComboBox(TipoSala.class, "tipo");
                salas.setComboBox(TipoEstado.class, "estado");
                return salas;
            }
            case "btnMedicos" -> {
                DynamicTableModel modelo = new DynamicTableModel(Medicos.class, sdm.getDataBaseManager());
                ListForm medicos = new ListForm(modelo);
                medicos.setName("Medicos");
                medicos.setTitle("Médicos");
                medicos.cargarDatos();
                medicos.setComboBox(TipoEstado.class, "estado");
                return medicos;
            }
            case "btnTiposAtencion" -> {
                DynamicTableModel modelo = new DynamicTableModel(TiposAtencion.class, sdm.getDataBaseManager());
                ListForm tiposAtencion = new ListForm(modelo);
                tiposAtencion.setName("TiposAtencion");
                tiposAtencion.setTitle("Tipos de Atención");
                tiposAtencion.cargarDatos();
                tiposAtencion.setComboBox(TipoEstado.class, "estado");
                return tiposAtencion;
            }
            case "btnAfecciones" -> {
                DynamicTableModel modelo = new DynamicTableModel(Afecciones.class, sdm.getDataBaseManager());
                ListForm afecciones = new ListForm(modelo);
                afecciones.setName("Afecciones");
                afecciones.setTitle("Afecciones");
                afecciones.cargarDatos();
                afecciones.setComboBox(TipoEstado.class, "estado");
                // Only the Afecciones grid model gets this parameter field, fixing estado to the
                // HABILITADO value. The afecciones combo built by getAfecciones filters on the
                // same value.
                modelo.setParameterField("estado", TipoEstado.HABILITADO.getValue());
                return afecciones;
            }
            case "btnPacientes" -> {
                DynamicTableModel modelo = new DynamicTableModel(Pacientes.class, sdm.getDataBaseManager());
                ListForm pacientes = new ListForm(modelo);
                pacientes.setName("Pacientes");
                pacientes.setTitle("Pacientes");
                pacientes.cargarDatos();
                pacientes.setComboBox(TipoGenero.class, "genero");
                pacientes.setDateChooser("fechanac");
                pacientes.setComboBox(TipoEstadoC.class, "estado");
                pacientes.setComboBox(TipoEC.class, "estadocivil");
                // Unlike the enum-backed columns, idtipo gets a combo of TiposClientes rows read
                // from the database when the form is built. Types added later only appear once the
                // form is built again.
                pacientes.setComboBox(getTipoClientes(sdm.getDataBaseManager()), "idtipo");
                // Pacientes, Expedientes and the three dedicated forms switch off maximize,
                // iconify and close. The plain catalogue grids for salas, médicos, tipos de
                // atención and afecciones keep the defaults.
                pacientes.setMaximizable(false);
                pacientes.setIconifiable(false);
                pacientes.setClosable(false);
                return pacientes;
            }
            case "btnFichaMd" -> {
                // FichasForm is the only form that receives the Sesion as well as the
                // SystemDataManager.
                FichasForm ficha = new FichasForm(sdm, sesion);
                ficha.setName("FichaMd_bsq");
                ficha.setTitle("Ficha Medica");
                ficha.setMaximizable(false);
                ficha.setIconifiable(false);
                ficha.setClosable(false);
                return ficha;
            }
            case "btnAgenda" -> {
                AgendaForm agenda = new AgendaForm(sdm);
                agenda.setName("Agenda_bsq");
                agenda.setTitle("Agenda de Citas");
                agenda.setMaximizable(false);
                agenda.setIconifiable(false);
                agenda.setClosable(false);
                return agenda;
            }
            case "btnExpedientes" -> {
                DynamicTableModel modelo = new DynamicTableModel(Expedientes.class, sdm.getDataBaseManager());
                ListForm expedientes = new ListForm(modelo);
                expedientes.setName("Expedientes");
                expedientes.setTitle("Expedientes");
                expedientes.cargarDatos();
                // A patient search grid backs the idpaciente column. The SearchCellEditor wraps
                // BsqPacientesTableModel, and the patient rows are loaded just after the editor is
                // created. The false flag is passed to the model as it stands.
                ListTableModel pacientes = new BsqPacientesTableModel(sdm.getDataBaseManager(), false);
                SearchCellEditor editorpac = new SearchCellEditor(pacientes, 1);
                pacientes.cargarDatos();
                expedientes.setEditor(editorpac, "idpaciente");
                expedientes.setDateChooser("fecha");
                expedientes.setComboBox(TipoEstado.class, "estado");
                // Both lookup combos are filled once, here. idtipoa lists every tipo de atención,
                // while idafeccion lists only afecciones whose estado equals HABILITADO.
                expedientes.setComboBox(getTipoAtencion(sdm.getDataBaseManager()), "idtipoa");
                expedientes.setComboBox(getAfecciones(sdm.getDataBaseManager()), "idafeccion");
                expedientes.setMaximizable(false);
                expedientes.setIconifiable(false);
                expedientes.setClosable(false);
                return expedientes;
            }
            case "btnRecetas" -> {
                RecetasForm recetas = new RecetasForm(sdm);
                recetas.setName("Recetas_bsq");
                recetas.setTitle("Recetas");
                recetas.setMaximizable(false);
                recetas.setIconifiable(false);
                recetas.setClosable(false);
                return recetas;
            }
            default -> {
                // Callers receive null for any command not listed above and must handle it.
                return null;
            }
        }
    }

    @Override
    public JpaController getJpaController(DataBaseManager dbm, Class dclass) {
        // Matching is by simple name only, so a class with the same simple name from another
        // package gets the same controller. Each call builds a new controller over the
        // DataBaseManager's EntityManagerFactory. Entities named in getEntities with no case here,
        // such as Imagenes, Citas and AsignacionCitas, get null.
        switch (dclass.getSimpleName()) {
            case "Salas" -> {
                return new SalasJpaController(dbm.getEntityManagerFactory());
            }
            case "Medicos" -> {
                return new MedicosJpaController(dbm.getEntityManagerFactory());
            }
            case "TiposAtencion" -> {
                return new TiposAtencionJpaController(dbm.getEntityManagerFactory());
            }
            case "Afecciones" -> {
                return new AfeccionesJpaController(dbm.getEntityManagerFactory());
            }
            case "Expedientes" -> {
                return new ExpedientesJpaController(dbm.getEntityManagerFactory());
            }
            case "Pacientes" -> {
                return new PacientesJpaController(dbm.getEntityManagerFactory());
            }
            case "FichaMedica" -> {
                return new FichaMedicaJpaController(dbm.getEntityManagerFactory());
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * Reads every TiposAtencion ordered by descripcion into a new combo. A fresh EntityManager is
     * opened for the call and closed in finally on both the normal and the exception path. On any
     * exception the error is logged at SEVERE and the combo is returned holding whatever items
     * were added before the failure, possibly none, so the calling form still opens.
     */
    private JComboBox getTipoAtencion(DataBaseManager dbm) {
        JComboBox combo = new JComboBox<>();
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            Query qr;
            qr = em.createQuery("SELECT t FROM TiposAtencion t ORDER BY t.descripcion");
            List<TiposAtencion> resultlist = qr.getResultList();
            for (TiposAtencion tipo : resultlist) {
                combo.addItem(tipo);
            }
        } catch (Exception ex) {
            Logger.getLogger(ClinicasPlug.class.getName()).log(Level.SEVERE, null, ex);
            return combo;
        } finally {
            em.close();
        }
        return combo;
    }

    /**
     * Follows the same open, query, fill and close pattern as getTipoAtencion, with the same
     * failure behaviour. It keeps only afecciones whose estado matches the value of
     * TipoEstado.HABILITADO, sorted by descripcion.
     */
    private JComboBox getAfecciones(DataBaseManager dbm) {
        JComboBox combo = new JComboBox<>();
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            Query qr = em.createQuery("SELECT a FROM Afecciones a WHERE a.estado = :estado ORDER BY a.descripcion");
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Afecciones> resultlist = qr.getResultList();
            for (Afecciones afeccion : resultlist) {
                combo.addItem(afeccion);
            }
        } catch (Exception ex) {
            Logger.getLogger(ClinicasPlug.class.getName()).log(Level.SEVERE, null, ex);
            return combo;
        } finally {
            em.close();
        }
        return combo;
    }

    /**
     * Follows the same pattern without a filter, listing every TiposClientes row sorted by
     * descripcion. On failure it returns a partly filled or empty combo after logging.
     */
    private JComboBox getTipoClientes(DataBaseManager dbm) {
        JComboBox combo = new JComboBox<>();
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            Query qr;
            qr = em.createQuery("SELECT t FROM TiposClientes t ORDER BY t.descripcion");
            List<TiposClientes> resultlist = qr.getResultList();
            for (TiposClientes tipo : resultlist) {
                combo.addItem(tipo);
            }
        } catch (Exception ex) {
            Logger.getLogger(ClinicasPlug.class.getName()).log(Level.SEVERE, null, ex);
            return combo;
        } finally {
            em.close();
        }
        return combo;
    }

    private JComboBox getAlmacenes(DataBaseManager dbm) {
        JComboBox combo = new JComboBox<>();
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            Query qr = em.createQuery("SELECT a FROM Almacenes a WHERE a.estado = :estado ORDER BY a.descripcion");
            qr.setParameter("estado", TipoEstado.HABILITADO.getValue());
            List<Almacenes> resultlist = qr.getResultList();
            for (Almacenes almacen : resultlist) {
                combo.addItem(almacen);
            }
        } catch (Exception ex) {
            Logger.getLogger(ClinicasPlug.class.getName()).log(Level.SEVERE, null, ex);
            return combo;
        } finally {
            em.close();
        }
        return combo;
    }

    @Override
    public String getVersion() {
        // The plugin version comes from the constant declared at the top of the class.
        return VERSION;
    }

    @Override
    public String getPluginName() {
        // A fixed display name for the plugin, independent of VERSION.
        return "Clinicas plugin";
    }

}
