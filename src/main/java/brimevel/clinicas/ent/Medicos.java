/*
 * JPA entity for cln_medicos holding a name and a numeric estado, which its accessors convert to
 * TipoEstado. Identity is the generated idmedico, used alone by equals and hashCode, and toString
 * returns the name.
 */
package brimevel.clinicas.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.system.enu.TipoEstado;
import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

@Entity
@Table(name = "cln_medicos")
@XmlRootElement
@NamedQueries({
    // Alphabetical by nombre.
    @NamedQuery(name = "Medicos.findAll", query = "SELECT m FROM Medicos m ORDER BY m.nombre")})
public class Medicos implements Serializable {
    private static final long serialVersionUID = 1L;
    // Identity column value, null until the row is inserted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit=false)
    @Column(name = "idmedico", nullable = false)
    private Integer idmedico;
    
    // Required name, up to 100 characters.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un Nombre")
    @DisplayName(displayName = "Nombre", edit=true)
    @Column(name = "nombre", nullable = false, length = 100)
    private String nombre;
    
    // Raw TipoEstado code; DisplayEnum points the display at TipoEstado.
    @Basic(optional = false)    
    @NotNull(message = "Debe asignar un Estado")
    @DisplayName(displayName = "Estado", edit=true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)    
    private Integer estado;

    public Medicos() {
    }

    public Medicos(Integer idmedico) {
        this.idmedico = idmedico;
    }

    public Integer getIdmedico() {
        return idmedico;
    }

    public void setIdmedico(Integer idmedico) {
        this.idmedico = idmedico;
    }

    public String getNombre() { return nombre; }
    public void setNombre(String value) { nombre = value; }
    
    // Returns null when no code is stored, otherwise the matching TipoEstado.
    public TipoEstado getEstado() {
        if (estado != null) {
            return TipoEstado.getEnum(estado);
        }
         return null;
    }
    // A null argument throws NullPointerException when getValue is called on it.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }        

    @Override
    public int hashCode() {
        // Hash of the id, 0 when unsaved.
        int hash = 0;
        hash += (idmedico != null ? idmedico.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // Unsaved doctors (null id) equal one another; saved ones compare by id.
        if (!(object instanceof Medicos)) {
            return false;
        }
        Medicos other = (Medicos) object;
        return !((this.idmedico == null && other.idmedico != null) || (this.idmedico != null && !this.idmedico.equals(other.idmedico)));
    }

    @Override
    public String toString() {
        // Just the name, which may be null.
        return nombre;
    }
    
}
