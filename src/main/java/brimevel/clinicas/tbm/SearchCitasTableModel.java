/*
 * Loads, for one room (sala), the appointments in the programmed state on a given date and shows
 * them as a read-only four-column table ordered by hour. The constructor fixes the room, the
 * column titles and the hour format. cargarDatos() picks the date, using the current moment when
 * the inherited date is unset, and runs a JPQL query in a short-lived EntityManager. The query
 * result replaces dataList and a table refresh is fired. getValueAt then reads each row's Citas
 * through its expediente and patient.
 */
package brimevel.clinicas.tbm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.table.mod.ListTableModel;

import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.ent.Salas;
import brimevel.clinicas.enu.TipoEstadoCita;

public class SearchCitasTableModel extends ListTableModel {

  private final DataBaseManager dbm;
  private final SimpleDateFormat sdt;
  private final Salas sala;

  /**
   * Constructor
   * Crea un modelo con las citas programadas de una sala
   */
  public SearchCitasTableModel(DataBaseManager dbm, Salas sala) {
    setVarList(Citas.class,dbm);
    // Formats only the hours and minutes of the appointment time for column 3, e.g. 09:05.
    this.sdt = new SimpleDateFormat("HH:mm");
    this.dbm = dbm;
    this.sala = sala;
    columnNames = new String[4];
    columnNames[0] = "Expediente";
    columnNames[1] = "Código";
    columnNames[2] = "Nombre";
    columnNames[3] = "Hora";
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
    // Columns 0 to 2 require each Citas to have an expediente that has a patient.
    Citas cita =(Citas) dataList.get(row);
        switch (column) {
            case 0:
               return cita.getExpediente().getCodigo();
            case 1:
                return cita.getExpediente().getPaciente().getCodigo();
            case 2:
                return cita.getExpediente().getPaciente().getNombre();
            case 3:
                return  sdt.format(cita.getHora());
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

  @Override
  public void cargarDatos() {
     if (date == null) {
      // The default is stored in the inherited field, so later reloads keep the same date.
      date = Calendar.getInstance().getTime();
     }
     cargarDatos(date);
  }
  
  private void cargarDatos(Date fecha) {
    clearData();
    EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
    try {
        Query qr = em.createQuery("SELECT c FROM Citas c WHERE c.idsala = :sala AND c.fecha = :fecha AND c.estado = :estado ORDER BY c.hora",Citas.class);
        qr.setParameter("sala", sala);
        qr.setParameter("fecha", fecha);
        qr.setParameter("estado",TipoEstadoCita.PROGRAMADO.getValue());
        // dataList is replaced and the table notified only when the query succeeds; on error the
        // exception is logged and no refresh event fires.
        dataList = qr.getResultList();
        this.fireTableDataChanged();
    } catch (Exception ex) {
        Logger.getLogger(SearchCitasTableModel.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
        em.close();
    }
   }
  
}
