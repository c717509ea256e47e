/*
 * Checks that the recetas form lists only the enabled fichas and that eliminar disables the
 * selected ficha instead of deleting its row. The test saves fichas through the helper below and
 * opens the form with the command "btnRecetas". It then finds the table backed by
 * RecetasTableModel, selects a row and calls eliminar. Finally it checks both the table and the
 * database.
 */
package brimevel.clinicas.frm;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Test;

import nescer.system.enu.TipoEstado;

import brimevel.clinicas.BaseTest;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.FichaMedica;
import brimevel.clinicas.tbm.RecetasTableModel;

public class RecetasFormTest extends BaseTest {

    /**
     * Sets every field the test reads, using the current date and time and the text "Tratamiento "
     * plus the number, and returns what guardar gives back.
     */
    private static FichaMedica ficha(Expedientes expediente, long numero, TipoEstado estado) {
        FichaMedica ficha = new FichaMedica();
        ficha.setExpediente(expediente);
        ficha.setNumero(numero);
        ficha.setFecha(new Date());
        ficha.setHora(new Date());
        ficha.setTratamiento("Tratamiento " + numero);
        ficha.setEstadoT(estado);
        return guardar(ficha);
    }

    @Test
    public void eliminarQuitaLaRecetaDelListado() {
        Expedientes expediente = expediente("R-001");
        ficha(expediente, 1, TipoEstado.HABILITADO);
        ficha(expediente, 2, TipoEstado.HABILITADO);
        // This disabled ficha is what lets the expected count of 2 rows prove that the list leaves
        // disabled fichas out.
        ficha(expediente, 3, TipoEstado.DESHABILITADO);

        RecetasForm form = (RecetasForm) plug.getInternalForm(sdm, sesion, "btnRecetas");
        JTable lista = componentes(form.getContentPane(), JTable.class).stream()
                .filter(t -> t.getModel() instanceof RecetasTableModel).findFirst().get();
        assertEquals(2, lista.getRowCount());
        assertEquals(expediente.getPaciente().getNombre(), lista.getValueAt(0, 1));

        // Selecting row 0 should show that ficha's treatment in the form's first text area, and
        // the later checks expect eliminar to disable this selected ficha.
        lista.setRowSelectionInterval(0, 0);
        FichaMedica elegida = (FichaMedica) ((RecetasTableModel) lista.getModel()).getRow(0);
        assertEquals(elegida.getTratamiento(), componentes(form.getContentPane(), JTextArea.class).get(0).getText());

        form.eliminar();

        assertEquals(1, lista.getRowCount());
        assertEquals(1, consultar("SELECT f FROM FichaMedica f WHERE f.estadot = " + TipoEstado.HABILITADO.getValue()).size());
        FichaMedica quitada = (FichaMedica) consultar("SELECT f FROM FichaMedica f WHERE f.idficha = " + elegida.getIdficha()).get(0);
        assertEquals(TipoEstado.DESHABILITADO, quitada.getEstadoT());
    }
}
