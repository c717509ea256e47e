/*
 * Persistence controller for Salas, passing the factory and entity class to the
 * EntityJpaController base.
 */
package brimevel.clinicas.crt;

import javax.persistence.EntityManagerFactory;

import brimevel.clinicas.ent.Salas;

public class SalasJpaController extends EntityJpaController<Salas> {

    public SalasJpaController(EntityManagerFactory emf) {
        super(emf, Salas.class);
    }
}
