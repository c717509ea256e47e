/*
 * Persistence controller for Afecciones, giving the factory and entity class to the generic
 * EntityJpaController base.
 */
package brimevel.clinicas.crt;

import javax.persistence.EntityManagerFactory;

import brimevel.clinicas.ent.Afecciones;

public class AfeccionesJpaController extends EntityJpaController<Afecciones> {

    public AfeccionesJpaController(EntityManagerFactory emf) {
        super(emf, Afecciones.class);
    }
}
