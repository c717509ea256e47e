/*
 * Checks that ToolsCn.getIdCotizacion returns the id of a cotizacion linked to the expediente,
 * skipping the annulled one, and returns 0 when nothing is linked.
 */
package brimevel.clinicas.utl;

import static org.junit.Assert.assertEquals;

import javax.persistence.EntityManager;

import org.junit.Test;

import brimevel.alm.enu.TipoEstadoOpe;
import brimevel.clinicas.BaseTest;
import brimevel.clinicas.ent.Expedientes;

public class ToolsCnTest extends BaseTest {

    /**
     * Each statement runs and commits in its own EntityManager and transaction, so its rows are
     * stored before ToolsCn reads them through dbm.
     */
    private void ejecutar(String sql) {
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        em.getTransaction().begin();
        em.createNativeQuery(sql).executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    @Test
    public void getIdCotizacionDevuelveLaCotizacionAbiertaDelExpediente() {
        Expedientes conCotizacion = expediente("G-001");
        Expedientes sinCotizacion = expediente("G-002");
        ejecutar("INSERT INTO cotizaciones VALUES (11, 1, 100, " + TipoEstadoOpe.ANULADO.getValue() + ")");
        ejecutar("INSERT INTO cotizaciones VALUES (12, 1, 101, 2)"); // ni anulada ni operada
        // These second values match the third values of cotizaciones 11 and 12, which ties both to
        // the same expediente, while G-002 gets no link.
        ejecutar("INSERT INTO cln_asgexpedientes VALUES (1, 100, " + conCotizacion.getIdexpediente() + ")");
        ejecutar("INSERT INTO cln_asgexpedientes VALUES (1, 101, " + conCotizacion.getIdexpediente() + ")");

        // Both linked cotizaciones belong to this expediente, so getting 12 shows that the ANULADO
        // one (11) is skipped.
        assertEquals(12, ToolsCn.getIdCotizacion(dbm, conCotizacion));
        assertEquals(0, ToolsCn.getIdCotizacion(dbm, sinCotizacion));
    }
}
