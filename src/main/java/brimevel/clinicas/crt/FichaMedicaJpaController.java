/*
 * Persistence controller for FichaMedica, passing the factory and entity class to the generic
 * EntityJpaController base.
 */
package brimevel.clinicas.crt;

import javax.persistence.EntityManagerFactory;

import brimevel.clinicas.ent.FichaMedica;

public class FichaMedicaJpaController extends EntityJpaController<FichaMedica> {

    public FichaMedicaJpaController(EntityManagerFactory emf) {
        super(emf, FichaMedica.class);
    }
}
