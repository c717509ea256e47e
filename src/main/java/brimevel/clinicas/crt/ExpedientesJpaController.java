/*
 * Persistence controller for Expedientes, passing the factory and entity class to the generic
 * EntityJpaController base.
 */
package brimevel.clinicas.crt;

import javax.persistence.EntityManagerFactory;

import brimevel.clinicas.ent.Expedientes;

public class ExpedientesJpaController extends EntityJpaController<Expedientes> {

    public ExpedientesJpaController(EntityManagerFactory emf) {
        super(emf, Expedientes.class);
    }
}
