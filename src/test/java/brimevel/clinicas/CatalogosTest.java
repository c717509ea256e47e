/*
 * Drives the plugin's catalog screens as a user would. Each test opens a ListForm by its menu
 * command, adds rows with Nuevo, types into their cells and saves, then uses JPQL to check which
 * rows reached the in-memory database. Validation messages are read from the dialogs that BaseTest
 * answers and records. All tests in the class share one database.
 */
package brimevel.clinicas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.toedter.calendar.JDateChooserCellEditor;

import java.util.Date;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

import org.junit.Test;

import nescer.system.bns.MenuData;
import nescer.system.enu.TipoEstado;
import nescer.table.frm.ListForm;
import nescer.table.mod.DynamicTableModel;
import nescer.table.utl.SearchCellEditor;

import brimevel.cli.enu.TipoEstadoC;
import brimevel.clinicas.ent.Afecciones;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.FichaMedica;
import brimevel.clinicas.ent.Medicos;
import brimevel.clinicas.ent.Pacientes;
import brimevel.clinicas.ent.Salas;
import brimevel.clinicas.ent.TiposAtencion;
import brimevel.clinicas.enu.TipoEC;
import brimevel.clinicas.enu.TipoGenero;
import brimevel.clinicas.enu.TipoSala;

public class CatalogosTest extends BaseTest {

    /**
     * The command is a menu name such as "btnSalas"; the cast assumes the form it returns is a
     * ListForm.
     */
    private static ListForm abrir(String cmd) {
        return (ListForm) plug.getInternalForm(sdm, sesion, cmd);
    }

    /** Agrega una fila con Nuevo y escribe sus celdas como lo haria el usuario. */
    private static void fila(ListForm form, Object... campos) {
        // Nuevo is expected to append the new row at the end, which is why the last row index is
        // written.
        form.nuevo();
        DynamicTableModel modelo = form.getModel();
        int row = modelo.getRowCount() - 1;
        // campos holds name/value pairs. ("numero", 1, "descripcion", "X") sets column numero to
        // 1, then descripcion to "X"; an odd count would index past the end.
        for (int i = 0; i < campos.length; i += 2) {
            modelo.setValueAt(campos[i + 1], row, modelo.getColumnIndex((String) campos[i]));
        }
    }

    private static Object editor(ListForm form, String campo) {
        // The model index is used as a view column index, so this relies on the table's columns
        // not being reordered.
        return form.getTable().getColumnModel().getColumn(form.getModel().getColumnIndex(campo)).getCellEditor();
    }

    @Test
    public void registroDelPlugin() throws Exception {
        List<MenuData> menu = plug.getMenuList();
        // Ten entries, each with an icon. Only names starting with "btn" open forms, so only those
        // must yield a form.
        assertEquals(10, menu.size());
        for (MenuData item : menu) {
            assertNotNull(item.getName(), item.getIcon());
            if (item.getName().startsWith("btn")) {
                assertNotNull(item.getName(), plug.getInternalForm(sdm, sesion, item.getName()));
            }
        }
        // Each listed entity must have a JPA controller registered with the database manager.
        for (Class clase : new Class[]{Salas.class, Medicos.class, TiposAtencion.class, Afecciones.class,
            Expedientes.class, Pacientes.class, FichaMedica.class}) {
            assertNotNull(clase.getSimpleName(), dbm.getJpaController(clase));
        }
        // Every entity class the plugin declares must load by name and be queryable; a failing
        // query ends the test with its exception.
        for (String entidad : plug.getEntities()) {
            consultar("SELECT x FROM " + Class.forName(entidad).getSimpleName() + " x");
        }
    }

    @Test
    public void salasAltaCambioBajaYDescripcionObligatoria() {
        ListForm form = abrir("btnSalas");
        fila(form, "numero", 1, "descripcion", "Clínica 1", "tipo", TipoSala.CLINICA, "estado", TipoEstado.HABILITADO);
        fila(form, "numero", 2, "descripcion", "Clínica 2", "tipo", TipoSala.CLINICA, "estado", TipoEstado.HABILITADO);
        form.guardar();
        assertEquals(2, consultar("SELECT s FROM Salas s").size());

        // Row 0 is the first room added, so changing its description and saving updates that row
        // rather than inserting a new one.
        form.getModel().setValueAt("Clínica Norte", 0, form.getModel().getColumnIndex("descripcion"));
        form.guardar();
        assertEquals(1, consultar("SELECT s FROM Salas s WHERE s.descripcion = 'Clínica Norte'").size());

        // Eliminar acts on the selected row, here the second room.
        form.getTable().setRowSelectionInterval(1, 1);
        form.eliminar();
        assertEquals(1, consultar("SELECT s FROM Salas s").size());

        // This row has no descripcion, so the save is refused with the validation message and the
        // count stays at one.
        fila(form, "numero", 3, "tipo", TipoSala.CLINICA, "estado", TipoEstado.HABILITADO);
        form.guardar();
        assertTrue(mensajes.contains("Debe especificar una Descripción"));
        assertEquals(1, consultar("SELECT s FROM Salas s").size());
    }

    @Test
    public void medicosNoGuardaNadaMientrasUnaFilaEsteIncompleta() {
        ListForm form = abrir("btnMedicos");
        fila(form, "nombre", "Dra. Ana Pérez", "estado", TipoEstado.HABILITADO);
        // The second row has no name. Because of it, the first row is not stored either, even
        // though it is complete.
        fila(form, "estado", TipoEstado.HABILITADO);
        form.guardar();
        assertTrue(mensajes.contains("Debe especificar un Nombre"));
        assertEquals(0, consultar("SELECT m FROM Medicos m").size());

        // Filling in the missing name lets both rows be saved together.
        form.getModel().setValueAt("Dr. Luis Gómez", 1, form.getModel().getColumnIndex("nombre"));
        form.guardar();
        assertEquals(2, consultar("SELECT m FROM Medicos m").size());
    }

    @Test
    public void tiposAtencionGuardaMascaraYCorrelativo() {
        ListForm form = abrir("btnTiposAtencion");
        // correlativo is given as a Long, the type that getCorrelativo reads back.
        fila(form, "descripcion", "Consulta externa", "mask", "CE-####", "correlativo", 5L, "estado", TipoEstado.HABILITADO);
        form.guardar();
        TiposAtencion tipo = (TiposAtencion) consultar("SELECT t FROM TiposAtencion t WHERE t.mask = 'CE-####'").get(0);
        assertEquals(Long.valueOf(5), tipo.getCorrelativo());
    }

    @Test
    public void afeccionesNuevasQuedanHabilitadas() {
        ListForm form = abrir("btnAfecciones");
        // No estado is written, yet the saved affection is expected to come back enabled.
        fila(form, "descripcion", "Gastritis");
        form.guardar();
        Afecciones afeccion = (Afecciones) consultar("SELECT a FROM Afecciones a WHERE a.descripcion = 'Gastritis'").get(0);
        assertEquals(TipoEstado.HABILITADO, afeccion.getEstado());
    }

    @Test
    public void pacientesConSusListasYFechaDeNacimiento() {
        ListForm form = abrir("btnPacientes");
        // The list columns use combo editors, and their items are what a user would pick from.
        JComboBox genero = (JComboBox) ((DefaultCellEditor) editor(form, "genero")).getComponent();
        JComboBox tipo = (JComboBox) ((DefaultCellEditor) editor(form, "idtipo")).getComponent();
        JComboBox estadoCivil = (JComboBox) ((DefaultCellEditor) editor(form, "estadocivil")).getComponent();
        assertEquals(TipoGenero.values().length, genero.getItemCount());
        assertEquals("General", tipo.getItemAt(0).toString());
        assertTrue(editor(form, "fechanac") instanceof JDateChooserCellEditor);

        // Item 1 of each combo is FEMENINO for gender and CASADO for civil status, as the
        // assertions below check.
        fila(form, "nombre", "Marta Ruiz", "genero", genero.getItemAt(1), "fechanac", new Date(), "estadocivil",
                estadoCivil.getItemAt(1), "idtipo", tipo.getItemAt(0), "estado", TipoEstadoC.HABILITADO);
        form.guardar();
        Pacientes paciente = (Pacientes) consultar("SELECT p FROM Pacientes p WHERE p.nombre = 'Marta Ruiz'").get(0);
        assertEquals(TipoGenero.FEMENINO, paciente.getGenero());
        assertEquals(TipoEC.CASADO, paciente.getEstadoCivil());
        assertEquals("General", paciente.getTipo().getDescripcion());
    }

    @Test
    public void expedientesConPacienteBuscadoPorNombre() {
        // X-001 adds a second patient, so the search below has to narrow the list.
        expediente("X-001");
        Expedientes buscado = expediente("Y-001");
        Afecciones afeccion = new Afecciones(null, "Migraña");
        afeccion.setEstado(TipoEstado.HABILITADO);
        guardar(afeccion);

        ListForm form = abrir("btnExpedientes");
        JComboBox tipos = (JComboBox) ((DefaultCellEditor) editor(form, "idtipoa")).getComponent();
        JComboBox afecciones = (JComboBox) ((DefaultCellEditor) editor(form, "idafeccion")).getComponent();
        fila(form, "codigo", "Y-002", "fecha", new Date(), "estado", TipoEstado.HABILITADO,
                "idtipoa", tipos.getItemAt(0), "idafeccion", afecciones.getItemAt(0));
        JTable tabla = form.getTable();
        // Starting to edit the patient cell opens that column's search editor.
        tabla.editCellAt(tabla.getRowCount() - 1, form.getModel().getColumnIndex("idpaciente"));
        SearchCellEditor buscador = (SearchCellEditor) tabla.getCellEditor();
        // Lowercase text still narrows the list to exactly the Y-001 patient's row.
        buscador.getTextField().setText("y-001");
        buscador.filtrar();
        assertEquals(1, buscador.getTable().getRowCount());
        buscador.elegir(0);
        form.guardar();

        Expedientes nuevo = (Expedientes) consultar("SELECT e FROM Expedientes e WHERE e.codigo = 'Y-002'").get(0);
        // The chosen patient is the one behind Y-001, and the selected affection is stored with
        // the new expediente.
        assertEquals(buscado.getPaciente(), nuevo.getPaciente());
        assertEquals("Migraña", nuevo.getAfeccion().getDescripcion());
    }
}
