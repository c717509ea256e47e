// Stand-in for the host ERP's OperacionesAlmacen entity (the host program is not public).
package brimevel.alm.ent;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "operacionesalmacen")
@Inheritance(strategy = InheritanceType.JOINED)
@NamedQueries({
    @NamedQuery(name = "OperacionesAlmacen.findAll", query = "SELECT o FROM OperacionesAlmacen o")})
public class OperacionesAlmacen implements Serializable {

    private static final long serialVersionUID = 1L;
    // not generated: the ids come from DataBaseManager.getIdClass(OperacionesAlmacen.class)
    @Id
    @Basic(optional = false)
    @Column(name = "idoperacion", nullable = false)
    private Integer idoperacion;

    @Column(name = "fechacr")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechacr;

    @JoinColumn(name = "idalmacen", referencedColumnName = "idalmacen")
    @ManyToOne
    private Almacenes idalmacen;

    public OperacionesAlmacen() {
    }

    public Integer getIdoperacion() {
        return idoperacion;
    }

    public void setIdoperacion(Integer idoperacion) {
        this.idoperacion = idoperacion;
    }

    public void setFechaCr(Date fechacr) {
        this.fechacr = fechacr;
    }

    public void setAlmacen(Almacenes almacen) {
        this.idalmacen = almacen;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idoperacion != null ? idoperacion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof OperacionesAlmacen)) {
            return false;
        }
        OperacionesAlmacen other = (OperacionesAlmacen) object;
        return !((this.idoperacion == null && other.idoperacion != null) || (this.idoperacion != null && !this.idoperacion.equals(other.idoperacion)));
    }

    @Override
    public String toString() {
        return String.valueOf(idoperacion);
    }
}
