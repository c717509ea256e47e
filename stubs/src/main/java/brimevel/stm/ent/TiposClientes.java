// Stand-in for the host ERP's TiposClientes entity (the host program is not public).
package brimevel.stm.ent;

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

@Entity
@Table(name = "tiposclientes")
@NamedQueries({
    @NamedQuery(name = "TiposClientes.findAll", query = "SELECT t FROM TiposClientes t ORDER BY t.descripcion")})
public class TiposClientes implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idtipo", nullable = false)
    private Integer idtipo;

    @Column(name = "descripcion", length = 50)
    private String descripcion;

    public TiposClientes() {
    }

    public Integer getIdtipo() {
        return idtipo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idtipo != null ? idtipo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof TiposClientes)) {
            return false;
        }
        TiposClientes other = (TiposClientes) object;
        return !((this.idtipo == null && other.idtipo != null) || (this.idtipo != null && !this.idtipo.equals(other.idtipo)));
    }

    @Override
    public String toString() {
        return descripcion;
    }
}
