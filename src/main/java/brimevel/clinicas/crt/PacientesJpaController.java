/*
 * Persistence controller for Pacientes, passing the factory and entity class to the generic
 * EntityJpaController base.
 */
package brimevel.clinicas.crt;

import javax.persistence.EntityManagerFactory;

import brimevel.clinicas.ent.Pacientes;

public class PacientesJpaController extends EntityJpaController<Pacientes> {

    public PacientesJpaController(EntityManagerFactory emf) {
        super(emf, Pacientes.class);
    }
}
