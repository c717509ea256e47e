/*
 * Saves and deletes an appointment together with its sale, cash operation, operation detail and
 * the assignment row that links appointment and sale. Each call runs in its own EntityManager
 * transaction. saveData builds the whole graph only for an appointment without id, and otherwise
 * just merges the appointment. deleteData uses the assignments to find each sale and removes the
 * sale's chain before the appointment. Both methods return true after a commit, and return false
 * after logging any exception.
 */
package brimevel.clinicas.crt;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;

import brimevel.alm.ent.DetalleOperacion;
import brimevel.alm.ent.OperacionesAlmacen;
import brimevel.alm.ent.OperacionesCaja;
import brimevel.cli.ent.Clientes;
import brimevel.cli.ent.Ventas;
import brimevel.clinicas.ent.AsignacionCitas;
import brimevel.clinicas.ent.Citas;

public class CitasJPA implements Serializable {
    
    /**
     * Supplies the EntityManagerFactory, the creation date and the ids drawn in saveData; it is
     * set once by the constructor.
     */
    private DataBaseManager dbm = null;
    
    public CitasJPA(DataBaseManager dbm) {
        this.dbm = dbm;
    }
    
    /**
     * Creates a fresh EntityManager on every call, so saveData and deleteData never share a
     * persistence context; each closes its own manager in finally.
     */
    public EntityManager getEntityManager() {
        return dbm.getEntityManagerFactory().createEntityManager();
    }
    
    /**
     * The appointment id picks the branch: null means a new appointment, so the client (if new),
     * cash operation, sale, detail and assignment are created with it; a non-null id only merges
     * the appointment and ignores the other three arguments.
     */
    public boolean saveData(Citas cita, Ventas venta, DetalleOperacion detalle, OperacionesCaja operacioncaja) {
        boolean result = false;
        EntityManager em = null;
        try {
            // Read once so the cash operation and the sale carry the same creation date.
            Date fechacr = dbm.getFechaCr();
            em = getEntityManager();
            em.getTransaction().begin();                                        
                       
            if (cita.getIdcita() == null) {                
                Integer idoperacion = dbm.getIdClass(OperacionesAlmacen.class);             
                Integer idoperacioncaja  = dbm.getIdClass(OperacionesCaja.class);         
                // A client without id gets one from dbm and is persisted first in the same
                // transaction, so the sale refers to a stored client.
                if(venta.getCliente().getIdcliente() == null) {
                    Integer idcliente = dbm.getIdClass(Clientes.class);
                    venta.getCliente().setIdcliente(idcliente);                
                    em.persist(venta.getCliente());
                }
                // These ids are assigned here from dbm, not by the database: the cash operation
                // gets the id drawn for OperacionesCaja, and the sale gets the one drawn for
                // OperacionesAlmacen.
                operacioncaja.setIdoperacion(idoperacioncaja);
                operacioncaja.setFechaCr(fechacr);                            
                em.persist(operacioncaja);             
                venta.setFechaCr(fechacr);
                venta.setIdoperacion(idoperacion);                
                venta.setOperacionCaja(operacioncaja);
                // The detail is linked to the sale before anything else is persisted, so the
                // detail row is written with its sale.
                detalle.setOperacion(venta);                  
                em.persist(cita);
                em.persist(venta);
                em.persist(detalle);
                // One assignment row ties this appointment to this sale; deleteData later reaches
                // the sale only through such rows.
                AsignacionCitas asgcita = new AsignacionCitas();
                asgcita.setCita(cita);
                asgcita.setVenta(venta);
                em.persist(asgcita);                
            } else {
                em.merge(cita);                
            }
            em.getTransaction().commit();
            result = true;
        } catch (Exception ex) {           
            Logger.getLogger(CitasJPA.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // The transaction is still active only if commit was not reached, so the rollback
            // happens only after an exception, and the method then returns false.
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
        return result;
    }
    
    /**
     * With a null appointment or a null id nothing is removed, yet the empty transaction commits
     * and the result is true. Otherwise, for each assignment it removes the sale's details, the
     * cash operation, the sale and the assignment, then removes the appointment.
     */
    public boolean deleteData(Citas cita) {
        boolean result = false;
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            if (cita != null && cita.getIdcita() != null) {
                // The parameter is the Citas entity itself, because the assignment's idcita field
                // is the relation and not a number.
                Query qr = em.createQuery("SELECT a FROM AsignacionCitas a WHERE a.idcita = :cita", AsignacionCitas.class);
                qr.setParameter("cita", cita);
                List<AsignacionCitas> resultlist = qr.getResultList();
                for (AsignacionCitas asignacion : resultlist) {
                    // The loaded rows are used only for their ids; getReference gives the
                    // instances that em.remove acts on in this context.
                    AsignacionCitas asgdel = em.getReference(AsignacionCitas.class, asignacion.getIdasignacion());
                    Ventas ventadel = em.getReference(Ventas.class, asignacion.getVenta().getIdventa());                    
                    OperacionesCaja operaciondel = em.getReference(OperacionesCaja.class, ventadel.getOperacionCaja().getIdoperacion());                                        
                    // Reassigning qr does not disturb the outer loop, whose list was already
                    // fetched.
                    qr = em.createQuery("SELECT d FROM DetalleOperacion d WHERE d.idoperacion = :venta", DetalleOperacion.class);
                    qr.setParameter("venta", ventadel);
                    List<DetalleOperacion> detallelist = qr.getResultList();
                    for (DetalleOperacion detalle : detallelist) {
                        DetalleOperacion detalledel = em.getReference(DetalleOperacion.class, detalle.getIddetalle());
                        em.remove(detalledel);
                    }
                    em.remove(operaciondel);
                    em.remove(ventadel);
                    em.remove(asgdel);
                }
                Citas citadel = em.getReference(Citas.class, cita.getIdcita());                               
                em.remove(citadel);
            }
            em.getTransaction().commit();
            result = true;
        } catch (Exception ex) {
            Logger.getLogger(CitasJPA.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
        return result;
    }
}
