/*
 * Maps a care-type row of table cln_tiposatencion to a JPA entity. It carries a description, a
 * mask format string, a correlative counter and a status code. The status is stored as an Integer
 * and converted to and from TipoEstado in its accessors. Equality and hashing rely only on the
 * database-generated idtipo, and the named query returns all types ordered by descripcion.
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
@Table(name = "cln_tiposatencion")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "TiposAtencion.findAll", query = "SELECT t FROM TiposAtencion t ORDER BY t.descripcion")})
public class TiposAtencion implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit=false)
    @Column(name = "idtipo", nullable = false)
    private Integer idtipo;
    
    @Basic(optional = false)
    @NotNull(message = "Debe especificar una Descripción")
    @DisplayName(displayName = "Descripción", edit=true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;    
    
    // The mask format text is required and limited to 25 characters; nothing in this class applies
    // it.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un formato de mascara")
    @DisplayName(displayName = "Formato de mascara", edit=true)
    @Column(name = "mask", nullable = false, length = 25)
    private String mask;    
    
    // The correlative counter is stored as a Long; this class only holds it and never increments
    // it.
    @Basic(optional = false)    
    @NotNull(message = "Debe asignar un Correlativo")
    @DisplayName(displayName = "Correlativo", edit=true)
    @Column(name = "correlativo", nullable = false)   
    private Long correlativo;        
    
    @Basic(optional = false)
    @DisplayName(displayName = "Estado", edit=true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)    
    private Integer estado;

    public TiposAtencion() {
    }

    public TiposAtencion(Integer idtipo) {
        this.idtipo = idtipo;
    }

    public TiposAtencion(Integer idtipo, String descripcion) {
        this.idtipo = idtipo;
        this.descripcion = descripcion;
    }

    public Integer getIdtipo() {
        return idtipo;
    }

    public void setIdtipo(Integer idtipo) {
        this.idtipo = idtipo;
    }

    public String getDescripcion() { return descripcion; }
    public void setDescripcion(String value) { descripcion = value; }
    
    public String getMask() { return mask; }
    public void setMask(String value) { mask = value; }
    
    public Long getCorrelativo() { return correlativo; }
    // Takes a primitive long that is boxed into the Long field, so this setter cannot store null
    // even though the getter returns null on a fresh instance.
    public void setCorrelativo(long value) { correlativo = value; }
    
    // Returns null while no status code is stored, otherwise the matching TipoEstado.
    public TipoEstado getEstado() {
        if (estado != null) {
            return TipoEstado.getEnum(estado);
        }
         return null;
    }
    // A null TipoEstado throws NullPointerException because getValue is called on it.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }        

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id value, or 0 while idtipo is still null.
        hash += (idtipo != null ? idtipo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TiposAtencion)) {
            return false;
        }
        TiposAtencion other = (TiposAtencion) object;
        // Ids 2 and 2 compare equal, while 2 against null is unequal in either direction.
        return !((this.idtipo == null && other.idtipo != null) || (this.idtipo != null && !this.idtipo.equals(other.idtipo)));
    }

    @Override
    public String toString() {
        // Returns only the description, which is null if it was never set.
        return descripcion;
    }
    
}
