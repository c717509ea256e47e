/*
 * Persistence controller for Medicos, passing the factory and entity class to the
 * EntityJpaController base.
 */
package brimevel.clinicas.crt;

import javax.persistence.EntityManagerFactory;

import brimevel.clinicas.ent.Medicos;

public class MedicosJpaController extends EntityJpaController<Medicos> {

    public MedicosJpaController(EntityManagerFactory emf) {
        super(emf, Medicos.class);
    }
}
