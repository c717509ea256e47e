/*
 * Exercises the medical-sheet form. An expediente is loaded either from a room's appointment or
 * from the search box, and loading marks it as in use by the session user. The text areas are then
 * filled, and guardar stores a FichaMedica with the next number and releases the expediente. Other
 * tests cover an expediente held by another user, case-insensitive search, a new patient with a
 * generated code, and the printed report.
 */
package brimevel.clinicas.frm;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.Test;

import nescer.system.enu.TipoEstado;

import brimevel.clinicas.BaseTest;
import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.FichaMedica;
import brimevel.clinicas.ent.Medicos;
import brimevel.clinicas.ent.Salas;
import brimevel.clinicas.ent.TiposAtencion;
import brimevel.clinicas.enu.TipoEC;
import brimevel.clinicas.enu.TipoEstadoCita;
import brimevel.clinicas.enu.TipoGenero;
import brimevel.clinicas.spm.DatosExpedienteSpanModel;
import brimevel.clinicas.spm.ExpedienteSpanModel;
import brimevel.clinicas.tbm.BsqExpedientesTableModel;
import brimevel.clinicas.tbm.BsqPacientesTableModel;
import brimevel.clinicas.tbm.ReadFichasTableModel;
import brimevel.clinicas.tbm.SearchCitasTableModel;
import brimevel.clinicas.utl.ToolsCn;
import brimevel.stm.ent.Usuarios;

public class FichasFormTest extends BaseTest {

    /**
     * A persisted, enabled attention type whose mask and counter drive the generated expediente
     * code.
     */
    private static TiposAtencion tipo(String mask, long correlativo) {
        TiposAtencion t = new TiposAtencion();
        t.setDescripcion("Tipo " + mask);
        t.setMask(mask);
        t.setCorrelativo(correlativo);
        t.setEstado(TipoEstado.HABILITADO);
        return guardar(t);
    }

    private static FichasForm abrirForm() {
        return (FichasForm) plug.getInternalForm(sdm, sesion, "btnFichaMd");
    }

    /** Los datos de la ficha: sala, medico, expediente y paciente cargados. */
    private static DatosExpedienteSpanModel datos(FichasForm form) {
        return (DatosExpedienteSpanModel) tabla(form, DatosExpedienteSpanModel.class).getModel();
    }

    /** Antecedentes 1 y 2, Motivo, Diagnostico y Tratamiento, en ese orden. */
    private static JTextArea texto(FichasForm form, int indice) {
        // The index follows the Swing tree order of the form's text areas.
        return componentes(form.getContentPane(), JTextArea.class).get(indice);
    }

    private static void buscar(FichasForm form, String texto) {
        // The form's first text field is the search box. The event runs the search, and selecting
        // row 0 loads that expediente.
        componentes(form.getContentPane(), JTextField.class).get(0).setText(texto);
        form.evento("BUSQUEDA");
        tabla(form, BsqExpedientesTableModel.class).setRowSelectionInterval(0, 0);
    }

    @Test
    public void fichaDesdeCitaYSiguienteNumero() {
        Salas sala = sala(1);
        Medicos medico = new Medicos();
        medico.setNombre("Dra. Ruiz");
        medico.setEstado(TipoEstado.HABILITADO);
        guardar(medico);
        Expedientes exp = expediente("C-001");
        Citas cita = new Citas();
        cita.setSala(sala);
        cita.setMedico(medico);
        cita.setExpediente(exp);
        cita.setFecha(new Date());
        cita.setHora(new Date());
        cita.setFila(0);
        cita.setEstado(TipoEstadoCita.PROGRAMADO);
        guardar(cita);

        FichasForm form = abrirForm();
        // Saving with nothing loaded is refused with a message and stores no sheet.
        form.guardar();
        assertTrue(mensajes.contains("No hay expediente cargado"));
        assertTrue(consultar("SELECT f FROM FichaMedica f").isEmpty());

        // The first combo is the room; choosing it lists that room's appointments, one here.
        componentes(form.getContentPane(), JComboBox.class).get(0).setSelectedItem(sala);
        JTable citas = tabla(form, SearchCitasTableModel.class);
        assertEquals(1, citas.getRowCount());
        citas.setRowSelectionInterval(0, 0);
        assertEquals(exp, datos(form).getExpediente());
        // Loading the expediente records a user on it, marking it as in use.
        assertEquals(1, consultar("SELECT e FROM Expedientes e WHERE e.codigo = 'C-001' AND e.idusuario IS NOT NULL").size());
        // This is the first sheet for this expediente, so its number is 1.
        assertEquals(1L, (long) datos(form).getFicha().getNumero());
        // Text areas 2 to 4 are motivo, diagnostico and tratamiento.
        texto(form, 2).setText("Dolor de cabeza");
        texto(form, 3).setText("Migraña");
        texto(form, 4).setText("Reposo");
        form.guardar();

        List<?> fichas = consultar("SELECT f FROM FichaMedica f");
        assertEquals(1, fichas.size());
        FichaMedica ficha = (FichaMedica) fichas.get(0);
        assertEquals(1L, (long) ficha.getNumero());
        assertEquals("Dolor de cabeza", ficha.getMotivo());
        assertEquals("Migraña", ficha.getDiagnostico());
        assertEquals("Reposo", ficha.getTratamiento());
        // The room and the doctor come from the appointment; they are not typed into the form.
        assertEquals(sala, ficha.getSala());
        assertEquals(medico, ficha.getMedico());
        assertEquals(TipoEstado.HABILITADO, ficha.getEstadoT());
        Citas hecha = (Citas) consultar("SELECT c FROM Citas c").get(0);
        // Saving marks the appointment as done, frees the expediente, and clears the form and the
        // appointment list.
        assertEquals(TipoEstadoCita.REALIZADO, hecha.getEstado());
        assertTrue(consultar("SELECT e FROM Expedientes e WHERE e.codigo = 'C-001' AND e.idusuario IS NOT NULL").isEmpty());
        assertNull(datos(form).getExpediente().getIdexpediente());
        assertEquals(0, tabla(form, SearchCitasTableModel.class).getRowCount());

        // a second sheet from the search gets the next number
        buscar(form, "c-001");
        // The search loads the earlier sheet into the history table and proposes number 2 for the
        // new sheet.
        assertEquals(1, tabla(form, ReadFichasTableModel.class).getRowCount());
        assertEquals(2L, (long) datos(form).getFicha().getNumero());
        texto(form, 2).setText("Control");
        form.guardar();
        // MAX over the Long column returns a Long, so it compares equal to the boxed 2L.
        assertEquals(2L, consultar("SELECT MAX(f.numero) FROM FichaMedica f WHERE f.motivo = 'Control'").get(0));
    }

    @Test
    public void expedienteUsadoPorOtroUsuario() {
        Usuarios otro = new Usuarios();
        otro.setNombre("maria");
        guardar(otro);
        Expedientes ocupado = expediente("H-001");
        ocupado.setUsuario(otro);
        // Stores "maria" as the expediente's user before the form looks it up.
        ToolsCn.setUsuarioExpediente(dbm, ocupado);
        FichasForm form = abrirForm();
        buscar(form, "h-001");
        // The search does not load an expediente held by someone else, and the message names the
        // holder.
        assertNull(datos(form).getExpediente().getIdexpediente());
        assertTrue(mensajes.contains("El expediente está siendo utilizado por maria"));
    }

    @Test
    public void busquedaConMayusculas() {
        expediente("M-001");
        BsqExpedientesTableModel expedientes = new BsqExpedientesTableModel(dbm);
        // Uppercase text still matches "Paciente M-001", the name that BaseTest.expediente gives
        // the patient.
        expedientes.setTextoBusqueda("PACIENTE M-001");
        expedientes.cargarDatos();
        assertEquals(1, expedientes.getRowCount());
        BsqPacientesTableModel pacientes = new BsqPacientesTableModel(dbm, true);
        pacientes.setTextoBusqueda("Paciente M-001");
        pacientes.cargarDatos();
        assertEquals(1, pacientes.getRowCount());
    }

    @Test
    public void pacienteNuevoConCodigoGenerado() {
        // Mask "EXP-####" with counter 7 yields "EXP-0007": the four # become the counter padded
        // to four digits.
        TiposAtencion tipo = tipo("EXP-####", 7);
        FichasForm form = abrirForm();
        // Nuevo starts a blank expediente. The cells below are positions in the span table: (0,1)
        // type, (1,1) generated code, (2,1) name, (2,5) patient code, (3,1) gender, (3,3) birth
        // date, (6,3) civil status.
        form.nuevo();
        ExpedienteSpanModel m = (ExpedienteSpanModel) tabla(form, ExpedienteSpanModel.class).getModel();
        m.setValueAt(tipo, 0, 1);
        assertEquals("EXP-0007", m.getValueAt(1, 1));
        m.setValueAt("Carla Nueva", 2, 1);
        m.setValueAt("PAC-77", 2, 5);
        assertEquals("PAC-77", m.getValueAt(2, 5));
        m.setValueAt(TipoGenero.FEMENINO, 3, 1);
        // Uses the deprecated Date constructor, which takes the year as an offset from 1900 and
        // the month zero-based.
        m.setValueAt(new Date(85, 5, 15), 3, 3);
        m.setValueAt(TipoEC.CASADO, 6, 3);
        form.guardar();

        List<?> nuevos = consultar("SELECT e FROM Expedientes e WHERE e.codigo = 'EXP-0007'");
        assertEquals(1, nuevos.size());
        Expedientes exp = (Expedientes) nuevos.get(0);
        assertEquals("Carla Nueva", exp.getPaciente().getNombre());
        assertEquals(1, consultar("SELECT p FROM Pacientes p WHERE p.codigo = 'PAC-77' AND p.nombre = 'Carla Nueva'").size());
        // Saving consumes the counter, moving it from 7 to 8.
        assertEquals(8L, (long) ((TiposAtencion) consultar("SELECT t FROM TiposAtencion t WHERE t.mask = 'EXP-####'").get(0)).getCorrelativo());
        assertEquals(exp, datos(form).getExpediente());
        // Cancelling releases the loaded expediente and leaves an empty one in the form.
        form.cancelar();
        assertNull(datos(form).getExpediente().getIdexpediente());
    }

    @Test
    public void reporteConLosTextos() throws Exception {
        Expedientes exp = new Expedientes();
        exp.setAntecedentes1("Asma");
        FichaMedica ficha = new FichaMedica();
        ficha.setExpediente(exp);
        ficha.setMotivo("Tos seca");
        ficha.setTratamiento("Jarabe 5 ml");
        // The sheet is never saved; imprimir fills the report directly from the object.
        JasperPrint print = abrirForm().imprimir(ficha);
        StringBuilder texto = new StringBuilder();
        // Gathers the text of every text element on every page, so the values can be found
        // anywhere in the report.
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement el : page.getElements()) {
                if (el instanceof JRPrintText) {
                    texto.append(((JRPrintText) el).getFullText()).append('\n');
                }
            }
        }
        assertTrue(texto.toString(), texto.toString().contains("Tos seca"));
        assertTrue(texto.toString(), texto.toString().contains("Jarabe 5 ml"));
        // The antecedentes reach the report through the sheet's expediente.
        assertTrue(texto.toString(), texto.toString().contains("Asma"));
    }
}
