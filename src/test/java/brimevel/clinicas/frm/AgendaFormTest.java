/*
 * Exercises the appointment agenda. The upper span table takes the client, NIT, service and date.
 * Selecting a day cell together with an expediente creates a pending cita, and guardar stores it
 * along with its sale, cash operation and client. Both tests use the two rooms and two expedientes
 * created once for the class.
 */
package brimevel.clinicas.frm;

import static org.junit.Assert.*;

import java.awt.Color;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import nescer.table.spn.SpanModel;

import brimevel.alm.ent.DetalleOperacion;
import brimevel.alm.ent.OperacionesCaja;
import brimevel.cli.ent.Clientes;
import brimevel.cli.ent.Ventas;
import brimevel.cli.enu.TipoEstadoC;
import brimevel.clinicas.BaseTest;
import brimevel.clinicas.crt.CitasJPA;
import brimevel.clinicas.ent.*;
import brimevel.clinicas.enu.TipoEstadoCita;
import brimevel.clinicas.spm.DatosAgendaSpanModel;
import brimevel.clinicas.tbm.CitasTableModel;
import brimevel.clinicas.tbm.SearchExpedientesTableModel;

public class AgendaFormTest extends BaseTest {

    /**
     * A fixed day that abrirAgenda writes into the agenda's date cell, so every agenda opened here
     * shows the same cells.
     */
    private static final Date FECHA = new GregorianCalendar(2030, 0, 15).getTime();

    @BeforeClass
    public static void datos() {
        // Creates rooms 1 and 2 and expedientes G-0001 and G-0002. The tests' room columns and
        // expediente row indexes point at these.
        for (int i = 1; i <= 2; i++) {
            sala(i);
            expediente("G-000" + i);
        }
    }

    /** La agenda con el servicio sembrado y la fecha de prueba. */
    private static AgendaForm abrirAgenda() {
        AgendaForm form = (AgendaForm) plug.getInternalForm(sdm, sesion, "btnAgenda");
        // Puts the first stored service in cell (1,1) and the date in (1,5) of the upper table.
        datos(form, consultar("SELECT s FROM Servicios s").get(0), 1, 1);
        datos(form, FECHA, 1, 5);
        return form;
    }

    /** Cliente, NIT, servicio o fecha, escritos en la tabla de arriba como su editor. */
    private static void datos(AgendaForm form, Object valor, int fila, int col) {
        tabla(form, SpanModel.class).setValueAt(valor, fila, col);
    }

    /** Celda del dia + expediente: la cita nueva queda en rojo en esa celda. */
    private static void reservar(AgendaForm form, int fila, int sala, int expediente) {
        JTable citas = tabla(form, CitasTableModel.class);
        // The column index is the room. The selected cell's cita is new (null id) and is painted
        // red until it is saved.
        citas.changeSelection(fila, sala, false, false);
        tabla(form, SearchExpedientesTableModel.class).setRowSelectionInterval(expediente, expediente);
        assertNull(((Citas) citas.getValueAt(fila, sala)).getIdcita());
        assertEquals(Color.RED, citas.prepareRenderer(citas.getCellRenderer(fila, sala), fila, sala).getBackground());
    }

    private static int contar(String entidad) {
        return consultar("SELECT x FROM " + entidad + " x").size();
    }

    @Test
    public void reservaDosCitasYEliminaUna() {
        Clientes existente = new Clientes();
        // The id is set by hand from dbm.getIdClass instead of being generated.
        existente.setIdcliente(dbm.getIdClass(Clientes.class));
        existente.setNombre("Cliente Existente");
        existente.setEstado(TipoEstadoC.HABILITADO);
        guardar(existente);

        AgendaForm form = abrirAgenda();
        JTable citas = tabla(form, CitasTableModel.class);
        // Row 0 column 1 of the upper table is the client cell; column 5 of that row is the NIT.
        datos(form, existente, 0, 1);
        reservar(form, 2, 1, 0);
        form.guardar();
        // A name with no stored client opens the new-client dialog. BaseTest answers yes, so a
        // second client is created with this NIT.
        datos(form, "Cliente Nuevo", 0, 1);
        datos(form, "1234567", 0, 5);
        reservar(form, 4, 2, 1);
        form.guardar();
        // guardar otra vez una cita ya guardada no deja otra operacion de caja ni otro cliente
        Ventas venta = new Ventas();
        venta.setCliente(new Clientes());
        venta.getCliente().setNombre("Otro Cliente");
        // saveData on a cita that already has an id returns true, but the counts below stay at
        // two.
        assertTrue(new CitasJPA(dbm).saveData((Citas) citas.getValueAt(4, 2), venta, new DetalleOperacion(), new OperacionesCaja()));

        for (String entidad : new String[]{"Citas", "AsignacionCitas", "Ventas", "OperacionesCaja", "Clientes"}) {
            // Two of each: one per saved cita, and for clients the existing one plus the new one.
            assertEquals(entidad, 2, contar(entidad));
        }
        assertEquals(1, consultar("SELECT c FROM Clientes c WHERE c.nit = '1234567'").size());
        // A saved cell shows the expediente code followed by the patient name.
        assertEquals("G-0001, Paciente G-0001", citas.getValueAt(2, 1).toString());
        assertNotNull(((Citas) citas.getValueAt(4, 2)).getIdcita());

        ((CitasTableModel) citas.getModel()).eliminarCita(4, 0);
        assertNotNull(citas.getValueAt(4, 2));
        citas.changeSelection(2, 1, false, false);
        // Deleting the cita at (2,1) removes it together with its assignment, sale, cash operation
        // and detail, leaving one of each.
        form.eliminar();
        assertNull(citas.getValueAt(2, 1));
        for (String entidad : new String[]{"Citas", "AsignacionCitas", "Ventas", "OperacionesCaja", "DetalleOperacion"}) {
            assertEquals(entidad, 1, contar(entidad));
        }
    }

    @Test
    public void sinClienteNoSeGuarda() {
        // Counted first so the check does not depend on citas saved by the other test.
        int antes = contar("Citas");
        AgendaForm form = abrirAgenda();
        reservar(form, 6, 1, 0);
        // Cleared so that only this save's messages are inspected.
        mensajes.clear();
        form.guardar();
        assertEquals(antes, contar("Citas"));
        assertTrue(mensajes.toString(), mensajes.toString().contains("Cliente"));
        // cerrar el aviso de cliente nuevo no lo crea
        respuesta = JOptionPane.CLOSED_OPTION;
        datos(form, "Cliente Cerrado", 0, 1);
        respuesta = JOptionPane.YES_OPTION;
        assertNull(((DatosAgendaSpanModel) tabla(form, SpanModel.class).getModel()).getCliente());
        // nombre de cliente que la base rechaza: saveData falla, la cita sigue pendiente
        datos(form, "X".repeat(150), 0, 1);
        form.guardar();
        assertEquals(antes, contar("Citas"));
        assertTrue(mensajes.toString(), mensajes.toString().contains("La cita no fue guardada"));
        // After the failed save the cita stays in its cell, still without an id.
        assertNull(((Citas) tabla(form, CitasTableModel.class).getValueAt(6, 1)).getIdcita());
    }
}
