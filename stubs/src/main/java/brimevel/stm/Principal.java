// Stand-in for the host ERP's main program (the host program is not public): it opens the
// database, signs in the first user and shows the plug-ins' menus and forms on a desktop pane.
package brimevel.stm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import nescer.system.DataBaseManager;
import nescer.system.SystemDataManager;
import nescer.system.bns.MenuData;
import nescer.system.enu.TipoEstado;
import nescer.table.frm.InternalForm;

import brimevel.alm.ent.Almacenes;
import brimevel.alm.ent.Cajas;
import brimevel.alm.enu.TipoAlmacen;
import brimevel.alm.enu.TipoCaja;
import brimevel.clinicas.ClinicasPlug;
import brimevel.plugins.mod.PluginForm;
import brimevel.prd.ent.Servicios;
import brimevel.stm.ent.TiposClientes;
import brimevel.stm.ent.Usuarios;

public class Principal {

    public static void main(String[] args) {
        List<PluginForm> plugins = List.of(new ClinicasPlug());
        DataBaseManager dbm = new DataBaseManager(plugins);
        Sesion sesion = abrirSesion(dbm);
        SystemDataManager sdm = new SystemDataManager(dbm);
        SwingUtilities.invokeLater(() -> mostrar(dbm, sdm, sesion, plugins));
    }

    /** Adds the host rows the plug-ins read when the database is empty; signs in the first user. */
    public static Sesion abrirSesion(DataBaseManager dbm) {
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            Long usuarios = em.createQuery("SELECT COUNT(u) FROM Usuarios u", Long.class).getSingleResult();
            if (usuarios == 0) {
                em.getTransaction().begin();
                Usuarios usuario = new Usuarios();
                usuario.setNombre("admin");
                em.persist(usuario);
                TiposClientes tipo = new TiposClientes();
                tipo.setDescripcion("General");
                em.persist(tipo);
                Servicios servicio = new Servicios();
                servicio.setDescripcion("Consulta médica");
                servicio.setPrecio(150.0);
                em.persist(servicio);
                Almacenes almacen = new Almacenes();
                almacen.setDescripcion("Sala de ventas");
                almacen.setTipo(TipoAlmacen.SALA_DE_VENTAS);
                almacen.setEstado(TipoEstado.HABILITADO);
                em.persist(almacen);
                Cajas caja = new Cajas();
                caja.setDescripcion("Caja central");
                caja.setTipo(TipoCaja.CENTRAL);
                caja.setEstado(TipoEstado.HABILITADO);
                em.persist(caja);
                em.getTransaction().commit();
            }
            Usuarios usuario = em.createQuery("SELECT u FROM Usuarios u ORDER BY u.idusuario", Usuarios.class)
                    .setMaxResults(1).getSingleResult();
            return new Sesion(usuario);
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    private static void mostrar(DataBaseManager dbm, SystemDataManager sdm, Sesion sesion, List<PluginForm> plugins) {
        JFrame frame = new JFrame("Brimevel ERP");
        JDesktopPane desktop = new JDesktopPane();

        JMenuBar menubar = new JMenuBar();
        Map<String, JMenu> grupos = new LinkedHashMap<>();
        for (PluginForm plugin : plugins) {
            for (MenuData menu : plugin.getMenuList()) {
                JMenu grupo = grupos.computeIfAbsent(menu.getGroup(), g -> {
                    JMenu nuevo = new JMenu(g);
                    menubar.add(nuevo);
                    return nuevo;
                });
                JMenuItem item = new JMenuItem(menu.getText());
                if (menu.getIcon() != null) {
                    item.setIcon(new ImageIcon(menu.getIcon()));
                }
                if (menu.getName().startsWith("mnu")) {
                    if (grupo.getItemCount() > 0) {
                        grupo.addSeparator();
                    }
                    item.setEnabled(false);
                } else {
                    item.addActionListener(e -> abrirForm(desktop, plugin.getInternalForm(sdm, sesion, menu.getName())));
                }
                grupo.add(item);
            }
        }

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        agregarBoton(toolbar, desktop, "Nuevo", InternalForm::nuevo);
        agregarBoton(toolbar, desktop, "Guardar", InternalForm::guardar);
        agregarBoton(toolbar, desktop, "Cancelar", InternalForm::cancelar);
        agregarBoton(toolbar, desktop, "Eliminar", InternalForm::eliminar);
        agregarBoton(toolbar, desktop, "Cargar", f -> f.evento("CARGAR"));
        agregarBoton(toolbar, desktop, "Búsqueda", f -> f.evento("BUSQUEDA"));
        agregarBoton(toolbar, desktop, "Imprimir", f -> f.evento("IMPRIMIR"));

        frame.setJMenuBar(menubar);
        frame.getContentPane().add(toolbar, BorderLayout.NORTH);
        frame.getContentPane().add(desktop, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                frame.dispose();
                dbm.close();
                System.exit(0);
            }
        });
        frame.setSize(1400, 900);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private static void agregarBoton(JToolBar toolbar, JDesktopPane desktop, String texto, Consumer<InternalForm> accion) {
        JButton boton = new JButton(texto);
        boton.setFocusable(false);
        boton.addActionListener(e -> {
            JInternalFrame actual = desktop.getSelectedFrame();
            if (actual instanceof InternalForm) {
                accion.accept((InternalForm) actual);
            }
        });
        toolbar.add(boton);
    }

    private static void abrirForm(JDesktopPane desktop, InternalForm form) {
        if (form == null) {
            return;
        }
        if (form.getWidth() == 0 || form.getHeight() == 0) {
            form.pack();
        }
        Dimension size = form.getSize();
        form.setSize(Math.max(size.width, 1100), Math.max(size.height, 700));
        desktop.add(form);
        form.setVisible(true);
        try {
            form.setSelected(true);
        } catch (PropertyVetoException ex) {
            // the form refused the focus; it stays open anyway
        }
    }
}
