/*
 * Maps a room row of table cln_salas to a JPA entity with a number, a description and two
 * enum-like codes for room type and status. The type and status are kept as Integer codes. Their
 * getters return null while unset, and their setters store the enum's getValue. Equality and
 * hashing use only the database-generated idsala, and the named query lists the rooms sorted by
 * descripcion.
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

import brimevel.clinicas.enu.TipoSala;

@Entity
@Table(name = "cln_salas")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Salas.findAll", query = "SELECT s FROM Salas s ORDER BY s.descripcion")})
public class Salas implements Serializable {
    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit=false)
    @Column(name = "idsala", nullable = false)
    private Integer idsala;
    
    // The room number is required by both @NotNull and the not-null column.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un Número")
    @DisplayName(displayName = "Número", edit=true)    
    @Column(name = "numero", nullable = false)
    private Integer numero;
    
    @Basic(optional = false)
    @NotNull(message = "Debe especificar una Descripción")
    @DisplayName(displayName = "Descripción", edit=true)
    @Column(name = "descripcion", nullable = false, length = 50)
    private String descripcion;
    
    // Holds the TipoSala code; getTipo converts it back, and @DisplayEnum associates it with
    // TipoSala for display.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un Tipo")
    @DisplayName(displayName = "Tipo Sala", edit=true)
    @DisplayEnum(enumClass = TipoSala.class)
    @Column(name = "tipo", nullable = false)    
    private Integer tipo;
    
    @Basic(optional = false)    
    @NotNull(message = "Debe asignar un Estado")
    @DisplayName(displayName = "Estado", edit=true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)    
    private Integer estado;

    public Salas() {
    }

    public Salas(Integer idsala) {
        this.idsala = idsala;
    }

    public Salas(Integer idsala, String descripcion) {
        this.idsala = idsala;
        this.descripcion = descripcion;
    }

    public Integer getIdsala() {
        return idsala;
    }

    public void setIdsala(Integer idsala) {
        this.idsala = idsala;
    }

    public Integer getNumero() { return numero; }
    public void setNumero(Integer value) { numero = value; }
    
    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
    
    // Returns null when no type code is stored, so callers must handle an unset type.
    public TipoSala getTipo() { 
        if (tipo != null) {
            return TipoSala.getEnum(tipo);
        }
        return null;
    }
    // Calls getValue on the argument, so a null TipoSala throws NullPointerException instead of
    // clearing the field.
    public void setTipo(TipoSala tipo) { this.tipo = tipo.getValue(); }
    
    public TipoEstado getEstado() {
        if (estado != null) {
            return TipoEstado.getEnum(estado);
        }
         return null;
    }
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }        

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's value, or 0 before the row is inserted.
        hash += (idsala != null ? idsala.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Salas)) {
            return false;
        }
        Salas other = (Salas) object;
        // Rooms are equal only when their ids match: ids 3 and 4 give false, and 3 and 3 give
        // true.
        return !((this.idsala == null && other.idsala != null) || (this.idsala != null && !this.idsala.equals(other.idsala)));
    }

    @Override
    public String toString() {
        // Shows the description alone, which is null on an instance built with only an id.
        return descripcion;
    }
    
}
