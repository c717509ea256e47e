/*
 * Feeds one medical record to a JasperReports report as a single-row data source, mapping report
 * field names to values from the record and from its patient file.
 */
package brimevel.clinicas.dsm;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

import brimevel.clinicas.ent.FichaMedica;

public class FichaMedicaDS implements JRDataSource {

    private int indice = -1;
    private final FichaMedica ficha;
    
    public FichaMedicaDS(FichaMedica ficha) {
        this.ficha = ficha;
    }

    @Override
    public boolean next() throws JRException {
        // indice starts at -1, so the first call raises it to 0 and returns true and the second
        // raises it to 1 and returns false, which yields exactly one row.
        return ++indice < 1;
    }

    @Override
    public Object getFieldValue(JRField jrf) throws JRException {
        Object valor;
        // Both antecedentes fields come from the record's expediente, which must be set; any field
        // name not listed here yields null.
        switch (jrf.getName()) {
            case "antecedentes1":
                valor = ficha.getExpediente().getAntecedentes1();
                break;
            case "antecedentes2":
                valor = ficha.getExpediente().getAntecedentes2();
                break;
            case "diagnostico":
                valor = ficha.getDiagnostico();
                break;
            case "motivo":
                valor = ficha.getMotivo();
                break;
            case "tratamiento":
                valor = ficha.getTratamiento();
                break;
            default:
                valor = null;
                break;
        }
        return valor;
    }

}
