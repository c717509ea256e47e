/*
 * Saves or deletes a medical record, its patient file and its images, each call in one
 * EntityManager transaction. saveData persists entities that have no id and merges those that have
 * one. For an image that has a temp file, it first writes a JPEG copy of that file, scaled to at
 * most 1200 pixels wide, to the image's target path. Both methods return true after a commit, and
 * return false after logging any exception and rolling back.
 */
package brimevel.clinicas.crt;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import nescer.system.utl.NsrTools;

import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.FichaMedica;
import brimevel.clinicas.ent.Imagenes;

public class FichaMedicaJPA implements Serializable {
    
    /**
     * Set by the constructor; each call creates and closes its own EntityManager from it.
     */
    private EntityManagerFactory emf = null;
    
    public FichaMedicaJPA(EntityManagerFactory emf) {
        this.emf = emf;
    }
    
    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }        
    
    /**
     * The method returns false with no database work when both ficha and imglist are null, so in
     * that case an expediente passed alone is not saved.
     */
    public boolean saveData(FichaMedica ficha, Expedientes expediente, Citas cita, List<Imagenes> imglist) {
        boolean result = false;
        if(ficha == null && imglist == null) {
            return false;
        }
        EntityManager em = null;
        try {            
            em = getEntityManager();
            em.getTransaction().begin();
            if(ficha != null) {                                                        
                if(ficha.getIdficha() == null) {
                    em.persist(ficha);                                
                } else {
                    em.merge(ficha);
                }            
                // The appointment is merged only when a ficha is also given.
                if(cita != null) {                    
                    em.merge(cita);                    
                }
            }
            if(expediente != null) {
                if(expediente.getIdexpediente() == null) {
                    em.persist(expediente);
                } else {
                    em.merge(expediente);
                }
            }
            if(imglist != null) {
                for (Imagenes image : imglist) {
                    // flag stays true for an image without a temp file, so its row is saved
                    // directly; with a temp file the row is saved only if the scaled JPEG was
                    // written.
                    boolean flag = true;
                    if (image.getTempFile() != null) {
                        File file = new File(image.getTempFile());                              
                        // If ImageIO finds no reader for the file it returns null, the getWidth
                        // call below then throws, and the whole save is rolled back.
                        BufferedImage bimage = ImageIO.read(file);                        
                        // file now points at the destination path; the temp file was needed only
                        // for reading.
                        file = new File(image.getImageFile());
                        // Missing parent folders are created first so the write to a new directory
                        // can succeed.
                        if (!file.getParentFile().exists()) {
                            
                            file.getParentFile().mkdirs();
                        }                        
                        // The width is capped without upscaling: a 3000-pixel-wide image is saved
                        // at 1200, an 800-wide one at 800.
                        int w = 1200;
                        if(bimage.getWidth() < w) {
                            w = bimage.getWidth();
                        }                       
                        flag = NsrTools.saveScaleJPGImage(bimage,file, w, 0);
                    }
                    if(flag) {
                        if (image.getIdimagen() == null) {
                            em.persist(image);
                        } else {
                            em.merge(image);
                        }
                    }
                }
            }
            em.getTransaction().commit();
            result = true;
        } catch(Exception ex) {
            Logger.getLogger(FichaMedicaJPA.class.getName()).log(Level.SEVERE,null,ex);
        } finally {
            if(em != null) {
                if(em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
        return result;
    }
    
    /**
     * Removes each argument that is non-null and has an id, all in one transaction; null arguments
     * or ids are skipped, and with nothing to remove the empty transaction still commits and
     * returns true.
     */
    public boolean deleteData(FichaMedica ficha,Expedientes expediente,Imagenes imagen) {
        boolean result = false;
        EntityManager em = null;
        try {
            em = getEntityManager();
            em.getTransaction().begin();
            if(ficha != null) {
                if(ficha.getIdficha() != null) {
                    FichaMedica fichadel = em.getReference(FichaMedica.class,ficha.getIdficha());
                    em.remove(fichadel);
                }
            }
            if (expediente != null) {
                if (expediente.getIdexpediente() != null) {
                    Expedientes expedientedel = em.getReference(Expedientes.class, expediente.getIdexpediente());
                    em.remove(expedientedel);
                }
            }
            if(imagen != null) {
                if(imagen.getIdimagen() != null) {
                    Imagenes imagendel = em.getReference(Imagenes.class,imagen.getIdimagen());
                    em.remove(imagendel);
                }
            }
            em.getTransaction().commit();
            result = true;
        } catch(Exception ex) {
            Logger.getLogger(FichaMedicaJPA.class.getName()).log(Level.SEVERE,null,ex);
        } finally {
            // Rollback runs only when commit was not reached, and the manager is closed on every
            // path.
            if(em != null) {
                if(em.getTransaction().isActive()) {
                    em.getTransaction().rollback();
                }
                em.close();
            }
        }
        return result;
    }
}
