/*
 * Generic JPA writer for one entity type. Each of create, edit and destroy opens its own
 * EntityManager from the factory, runs one operation in its own transaction and closes the
 * manager, so no persistence context or open transaction is kept between calls.
 */
package brimevel.clinicas.crt;

import java.io.Serializable;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import nescer.system.JpaController;

/**
 * Altas, cambios y bajas de una entidad del plugin en una transacción.
 */
public class EntityJpaController<T> implements JpaController<T>, Serializable {

    private EntityManagerFactory emf = null;
    /**
     * Entity type that destroy uses to build a reference from a bare id.
     */
    private final Class<T> entityClass;

    public EntityJpaController(EntityManagerFactory emf, Class<T> entityClass) {
        this.emf = emf;
        this.entityClass = entityClass;
    }

    /**
     * Returns a new EntityManager on every call; the caller owns it and must close it.
     */
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    @Override
    public void create(T obj) {
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            em.persist(obj);
            em.getTransaction().commit();
        } finally {
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
    }

    @Override
    public void edit(T obj) {
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            em.merge(obj);
            em.getTransaction().commit();
        } finally {
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
    }

    @Override
    public void destroy(Integer id) {
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            // getReference may return a proxy without loading the row; the removal takes effect
            // within this transaction.
            em.remove(em.getReference(entityClass, id));
            em.getTransaction().commit();
        } finally {
            if (em != null) {
                if (em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
    }
}
