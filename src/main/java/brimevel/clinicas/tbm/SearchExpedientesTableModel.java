/*
 * Presents every expediente whose estado is HABILITADO as a read-only four-column table, ordered
 * by patient name. The constructor fixes the column titles. cargarDatos() clears the list, queries
 * through a fresh EntityManager that is closed in finally, replaces dataList and fires a refresh.
 * getValueAt reads each row's codes, patient name and attention type for display.
 */
package brimevel.clinicas.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.system.enu.TipoEstado;
import nescer.table.mod.ListTableModel;

import brimevel.clinicas.ent.Expedientes;

public class SearchExpedientesTableModel extends ListTableModel {

     private final DataBaseManager dbm;
     
  /**
   * Constructor
   * Crea un modelo con los expedientes habilitados
   */
  public SearchExpedientesTableModel(DataBaseManager dbm) {
    setVarList(Expedientes.class,dbm);
    this.dbm = dbm;
    columnNames = new String[4];
    columnNames[0] = "Expediente";
    columnNames[1] = "Código";
    columnNames[2] = "Paciente";
    columnNames[3] = "Tipo";
    columnTitles = columnNames;
    setReadOnly(true);
  }
  
  @Override
  public boolean isCellEditable(int row, int column) {
      return false;
  }

  @Override
  public Class getColumnClass(int column) {
    return String.class;
  }

  @Override
  public Object getValueAt(int row, int column) {
    // Columns 1 and 2 need a patient on each expediente, and column 3 needs a tipoAtencion.
    Expedientes expediente =(Expedientes) dataList.get(row);
        switch (column) {
            case 0:
               return expediente.getCodigo();
            case 1:
                return expediente.getPaciente().getCodigo();
            case 2:
                return expediente.getPaciente().getNombre();
            case 3:
                return  expediente.getTipoAtencion().getDescripcion();
            default:
                return null;
        }
  }

  /**
   * Edits are discarded, in line with setReadOnly(true).
   */
  @Override
  public void setValueAt(Object value, int row, int column) {
  }

  /**
   * Returns a fixed identifier for this model.
   */
  public String getModelName() {
      return "SearchExpedientes";
  }
  
  @Override
  public void cargarDatos() {
      clearData();
      EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
      try {
        Query qr = em.createQuery("SELECT e FROM Expedientes e WHERE e.estado = :estado ORDER BY e.idpaciente.nombre",Expedientes.class);
        qr.setParameter("estado",TipoEstado.HABILITADO.getValue());
        dataList = qr.getResultList();
        // The refresh event fires only on success; a failure is logged and the list is left as
        // clearData() left it.
        this.fireTableDataChanged();
    } catch (Exception ex) {
        Logger.getLogger(SearchExpedientesTableModel.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
        em.close();
    }
  }
}
