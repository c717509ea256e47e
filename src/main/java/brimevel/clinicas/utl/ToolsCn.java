/*
 * Static helpers that each open their own EntityManager, run one query about an expediente and
 * close it in finally, logging any exception instead of throwing it. Two of them read the open
 * quotation id and the assigned user of an expediente. The third writes the expediente's user id
 * through a native update inside a transaction.
 */
package brimevel.clinicas.utl;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;

import brimevel.alm.enu.TipoEstadoOpe;
import brimevel.clinicas.ent.Expedientes;
import brimevel.stm.ent.Usuarios;

public class ToolsCn {
  
  public static int getIdCotizacion(DataBaseManager dbm, Expedientes expediente) {
    int idcotizacion = 0;
    EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
    try {
      em.clear();
      // Joins quotations to the expediente's assignments on document and number, and keeps only
      // those that are neither ANULADO nor OPERADO.
      Query qr = em.createNativeQuery("SELECT c.idcotizacion FROM cotizaciones c INNER JOIN cln_asgexpedientes a ON c.iddocumento = a.iddocumento AND c.numero = a.numero WHERE a.idexpediente = ?1 AND c.estado <> ?2 AND c.estado <> ?3");
      qr.setParameter(1, expediente.getIdexpediente());
      qr.setParameter(2, TipoEstadoOpe.ANULADO.getValue());
      qr.setParameter(3, TipoEstadoOpe.OPERADO.getValue());
      List<Object> resultlist = qr.getResultList();
      // Only the first match is used; with no match, or on error, 0 is returned.
      if (!resultlist.isEmpty()) {
         idcotizacion = (Integer) resultlist.get(0);
      }
    } catch (Exception ex) {
      Logger.getLogger(ToolsCn.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
      em.close();
    }
    return idcotizacion;
  }
  
  public static Usuarios getUsuarioExpediente(DataBaseManager dbm, Expedientes expediente){
     Usuarios usuario = null;
    EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
    try {
      em.clear();
      Query qr = em.createQuery("SELECT e.idusuario FROM Expedientes e WHERE e = :expediente");
      qr.setParameter("expediente", expediente);
      List<Usuarios> resultlist = qr.getResultList();
      // null is returned when nothing matches or the query fails.
      if(!resultlist.isEmpty()){
         usuario = resultlist.get(0);
      }
    } catch (Exception ex) {
       Logger.getLogger(ToolsCn.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
      em.close();
    }
    return usuario;
  }
  
  
  public static void setUsuarioExpediente(DataBaseManager dbm, Expedientes expediente){
       EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
       try {
       em.getTransaction().begin();
       Query qr = em.createNativeQuery("UPDATE cln_expedientes SET idusuario = ?1 WHERE idexpediente = ?2");
         // A null user clears the column, unassigning the expediente.
         if(expediente.getUsuario() != null){
            qr.setParameter(1, expediente.getUsuario().getIdusuario());
         }else{
             qr.setParameter(1, null);
         }
       qr.setParameter(2, expediente.getIdexpediente());
       qr.executeUpdate();
       em.getTransaction().commit();
    } catch (Exception ex) {
        Logger.getLogger(ToolsCn.class.getName()).log(Level.SEVERE, null, ex);
    } finally {
      // The transaction is still active here only if commit was not reached, so a failed update is
      // rolled back before closing.
      if (em.getTransaction().isActive()) {
        em.getTransaction().rollback();
      }
      em.close();
    }
  }
  
}
