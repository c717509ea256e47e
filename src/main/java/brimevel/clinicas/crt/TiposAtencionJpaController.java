/*
 * Persistence controller for TiposAtencion, handing the factory and the entity class to the
 * generic EntityJpaController base.
 */
package brimevel.clinicas.crt;

import javax.persistence.EntityManagerFactory;

import brimevel.clinicas.ent.TiposAtencion;

public class TiposAtencionJpaController extends EntityJpaController<TiposAtencion> {

    public TiposAtencionJpaController(EntityManagerFactory emf) {
        super(emf, TiposAtencion.class);
    }
}
