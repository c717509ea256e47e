/*
 * JPA entity for table cln_afecciones, holding a database-generated id, a required description of
 * up to 50 characters and a state. The state is kept as an integer column and exposed as
 * TipoEstado. Equality and hashing go by id only.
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
@Table(name = "cln_afecciones")
@XmlRootElement
@NamedQueries({
    // findAll returns the rows sorted by description.
    @NamedQuery(name = "Afecciones.findAll", query = "SELECT a FROM Afecciones a ORDER BY a.descripcion")})
public class Afecciones implements Serializable {
    
    private static final long serialVersionUID = 1L;
    // Generated by the database identity column, so it stays null until the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idafeccion", nullable = false)
    private Integer idafeccion;        
    @Basic(optional = false)
    @NotNull(message = "Debe especificar una Descripción")
    @DisplayName(displayName = "Descripción", edit = true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;            
    // Stored as a raw integer; getEstado and setEstado convert it through TipoEstado.
    @Basic(optional = false)
    @DisplayName(displayName = "Estado", edit = true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)
    private Integer estado;                    

    public Afecciones() {
    
    }

    public Afecciones(Integer idafeccion) {
        this.idafeccion = idafeccion;
    }

    public Afecciones(Integer idafeccion, String descripcion) {
        this.idafeccion = idafeccion;
        this.descripcion = descripcion;
    }

    public Integer getIdafeccion() {
        return idafeccion;
    }

    public void setIdafeccion(Integer idafeccion) {
        this.idafeccion = idafeccion;
    }   

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String value) {
        this.descripcion = value;
    }
                    
    // Returns null when no state is stored; otherwise TipoEstado.getEnum maps the stored integer.
    public TipoEstado getEstado() { 
        if(estado != null) {
            return TipoEstado.getEnum(estado);
        }
        return null;
    }

    // Needs a non-null value, because a null estado throws NullPointerException at getValue.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }            

    // Returns the id's hash, or 0 for an unsaved entity, so every new instance shares hash 0; this
    // matches equals, which compares ids only.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idafeccion != null ? idafeccion.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both ids are equal or both are null, so two unsaved Afecciones
    // with different descriptions compare equal.
    @Override
    public boolean equals(Object object) {              
        if (!(object instanceof Afecciones)) {
            return false;
        }
        Afecciones other = (Afecciones) object;
        return !((this.idafeccion == null && other.idafeccion != null) || (this.idafeccion != null && !this.idafeccion.equals(other.idafeccion)));
    }

    // Returns the description, which is null until it is set.
    @Override
    public String toString() {
        return this.descripcion;
    }    
}
