package brimevel.clinicas;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import nescer.system.DataBaseManager;
import nescer.system.SystemDataManager;
import nescer.system.enu.TipoEstado;

import brimevel.cli.enu.TipoEstadoC;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.Pacientes;
import brimevel.clinicas.ent.Salas;
import brimevel.clinicas.ent.TiposAtencion;
import brimevel.clinicas.enu.TipoEC;
import brimevel.clinicas.enu.TipoGenero;
import brimevel.clinicas.enu.TipoSala;
import brimevel.stm.Principal;
import brimevel.stm.Sesion;

/**
 * Abre el plug-in como lo hace el ERP, sobre una base H2 en memoria propia de cada clase de prueba,
 * y contesta los cuadros de dialogo (JOptionPane) con la respuesta indicada, guardando sus mensajes.
 */
public abstract class BaseTest {

    /**
     * Static, so all tests of one class share the plug-in, the database and the session.
     */
    protected static ClinicasPlug plug;
    protected static DataBaseManager dbm;
    protected static SystemDataManager sdm;
    protected static Sesion sesion;
    /**
     * Synchronized because the answering thread adds messages while the test reads them.
     */
    protected static final List<String> mensajes = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile because a test sets it on the Swing thread and the answering thread reads it.
     */
    protected static volatile int respuesta = JOptionPane.YES_OPTION;
    private static Thread contestador;

    /** Cada prueba corre en el hilo de Swing, como en el ERP: ningun dialogo modal se contesta antes de abrirse. */
    @Rule
    public final TestRule enEdt = (prueba, descripcion) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            // The array carries the failure out of the lambda so it can be rethrown on the JUnit
            // thread and fail the test.
            Throwable[] error = new Throwable[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    prueba.evaluate();
                } catch (Throwable ex) {
                    error[0] = ex;
                }
            });
            if (error[0] != null) {
                throw error[0];
            }
        }
    };

    @BeforeClass
    public static void abrir() throws Exception {
        // A random name gives each test class its own in-memory database. DB_CLOSE_DELAY=-1 keeps
        // it alive between connections.
        System.setProperty("nescer.jdbc.url", "jdbc:h2:mem:" + UUID.randomUUID() + ";MODE=LEGACY;DB_CLOSE_DELAY=-1");
        System.setProperty("nescer.template.path", Files.createTempDirectory("clinicas").toString());
        plug = new ClinicasPlug();
        dbm = new DataBaseManager(List.of(plug));
        sesion = Principal.abrirSesion(dbm);
        sdm = new SystemDataManager(dbm);
        // These are static and outlive a class, so each class starts with no messages and with YES
        // as the answer.
        mensajes.clear();
        respuesta = JOptionPane.YES_OPTION;
        contestador = new Thread(BaseTest::contestar);
        // Daemon, so a thread left running cannot keep the JVM alive.
        contestador.setDaemon(true);
        contestador.start();
    }

    @AfterClass
    public static void cerrar() {
        contestador.interrupt();
        dbm.close();
    }

    /**
     * Polls the open windows every 50 ms. Each JOptionPane's message is recorded only once, though
     * the pane may be answered many times.
     */
    private static void contestar() {
        JOptionPane ultimo = null;
        while (!Thread.currentThread().isInterrupted()) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                        && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    if (pane != ultimo) {
                        ultimo = pane;
                        mensajes.add(String.valueOf(pane.getMessage()));
                    }
                    // answered again while it shows: the dialog resets its value when it is first shown
                    SwingUtilities.invokeLater(() -> pane.setValue(respuesta));
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /** Los componentes de un tipo dentro de un contenedor, en el orden del arbol de Swing. */
    protected static <T> List<T> componentes(Container contenedor, Class<T> tipo) {
        // Depth first: a matching container is added and then also searched inside.
        List<T> lista = new ArrayList<>();
        for (Component componente : contenedor.getComponents()) {
            if (tipo.isInstance(componente)) {
                lista.add(tipo.cast(componente));
            }
            if (componente instanceof Container) {
                lista.addAll(componentes((Container) componente, tipo));
            }
        }
        return lista;
    }

    /** La tabla de un formulario que muestra un modelo de esa clase. */
    protected static JTable tabla(JInternalFrame form, Class<?> modelo) {
        // Throws NoSuchElementException when no table of the form shows that model.
        return componentes(form.getContentPane(), JTable.class).stream()
                .filter(tabla -> modelo.isInstance(tabla.getModel())).findFirst().orElseThrow();
    }

    /** Un expediente habilitado de un paciente nuevo, con su tipo de atencion. */
    protected static Expedientes expediente(String codigo) {
        // Each call also creates its own patient and its own "General" care type.
        Pacientes paciente = new Pacientes(null, null, "Paciente " + codigo, null);
        paciente.setGenero(TipoGenero.FEMENINO);
        paciente.setFechaNac(new Date());
        paciente.setEstadoCivil(TipoEC.SOLTERO);
        paciente.setEstado(TipoEstadoC.HABILITADO);
        TiposAtencion tipo = new TiposAtencion(null, "General");
        tipo.setMask("G-###");
        tipo.setCorrelativo(1);
        tipo.setEstado(TipoEstado.HABILITADO);
        Expedientes expediente = new Expedientes();
        expediente.setCodigo(codigo);
        expediente.setPaciente(guardar(paciente));
        expediente.setTipoAtencion(guardar(tipo));
        expediente.setFecha(new Date());
        expediente.setEstado(TipoEstado.HABILITADO);
        return guardar(expediente);
    }

    /** Una sala de clinica habilitada. */
    protected static Salas sala(int numero) {
        Salas sala = new Salas(null, "Sala " + numero);
        sala.setNumero(numero);
        sala.setTipo(TipoSala.CLINICA);
        sala.setEstado(TipoEstado.HABILITADO);
        return guardar(sala);
    }

    /** Guarda una fila nueva, como lo haria un catalogo. */
    protected static <T> T guardar(T obj) {
        // The passed object is returned, with its generated id filled in by persist.
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            em.getTransaction().begin();
            em.persist(obj);
            em.getTransaction().commit();
            return obj;
        } finally {
            em.close();
        }
    }

    /** Ejecuta una consulta JPQL sin parametros y devuelve sus filas. */
    protected static List<?> consultar(String jpql) {
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            // The entity manager is closed before returning, so the returned entities are
            // detached.
            return em.createQuery(jpql).getResultList();
        } finally {
            em.close();
        }
    }
}
