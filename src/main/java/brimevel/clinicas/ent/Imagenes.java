/*
 * JPA entity for cln_imagenes: a picture belonging to an Expedientes, with a date, a short order
 * number and a stored file path. The tempfile field is transient. FichasForm fills tempfile with
 * the path of the file the user picked and sets archivo to the destination path; nothing here
 * reads or writes files. Equality and hashing use the generated idimagen only, as in Expedientes
 * and Medicos.
 */
package brimevel.clinicas.ent;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "cln_imagenes")
@XmlRootElement
@NamedQueries({
    // Ordered by date, then by orden within the same date.
    @NamedQuery(name = "Imagenes.findAll", query = "SELECT i FROM Imagenes i ORDER BY i.fecha, i.orden")})
public class Imagenes implements Serializable {

    private static final long serialVersionUID = 1L;
    // Database identity value. It is null on a row added in FichasForm until that row is saved,
    // and FichasForm.eliminar uses this to skip the database delete.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idimagen", nullable = false)
    private Integer idimagen;
    // Required owning expediente; the join column cannot be null.
    @NotNull(message = "Debe asignar un Expediente")
    @JoinColumn(name = "idexpediente", referencedColumnName = "idexpediente", nullable = false)
    @ManyToOne(optional = false)
    private Expedientes idexpediente;
    @NotNull(message = "Debe especificar una fecha")
    @Basic(optional = false)
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;
    // Position number taken from the image model's counter in FichasForm.agregarImagen; as a Short
    // it goes up to 32767.
    @Basic(optional = false)
    @Column(name = "orden", nullable = false)
    private Short orden;
    // Limited to 100 characters; FichasForm cuts longer file names to 100 before storing them
    // here.
    @Column(name = "descripcion", nullable = true, length = 100)
    private String descripcion;
    // Path of the stored image, up to 255 characters, exposed as getImageFile/setImageFile.
    @NotNull(message = "Debe especificar un archivo")
    @Column(name = "archivo", nullable = false, length = 255)
    private String archivo;
    // Not persisted: it is null after a reload from the database, so it carries the source path
    // just between picking a file and saving.
    @Transient
    private String tempfile;

    public Imagenes() {

    }

    public Imagenes(Integer idimagen) {
        this.idimagen = idimagen;
    }

    public Integer getIdimagen() {
        return idimagen;
    }

    public void setIdimagen(Integer idimagen) {
        this.idimagen = idimagen;
    }

    public Expedientes getExpediente() {
        return idexpediente;
    }

    public void setExpediente(Expedientes expediente) {
        this.idexpediente = expediente;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Short getOrden() {
        return orden;
    }

    public void setOrden(Short orden) {
        this.orden = orden;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String value) {
        this.descripcion = value;
    }

    public String getImageFile() {
        return archivo;
    }

    public void setImageFile(String value) {
        this.archivo = value;
    }

    public String getTempFile() {
        return tempfile;
    }

    public void setTempFile(String value) {
        this.tempfile = value;
    }

    @Override
    public int hashCode() {
        // Id-based hash, 0 while unsaved.
        int hash = 0;
        hash += (idimagen != null ? idimagen.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Unsaved images with null ids all equal one another; saved ones match by idimagen.
        if (!(object instanceof Imagenes)) {
            return false;
        }
        Imagenes other = (Imagenes) object;
        return !((this.idimagen == null && other.idimagen != null) || (this.idimagen != null && !this.idimagen.equals(other.idimagen)));
    }

    @Override
    public String toString() {
        // Order and description joined by ", "; missing values print as "null".
        return orden + ", " + descripcion;
    }

}
