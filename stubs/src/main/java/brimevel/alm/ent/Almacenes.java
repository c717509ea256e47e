// Stand-in for the host ERP's Almacenes entity (the host program is not public).
package brimevel.alm.ent;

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

import nescer.system.enu.TipoEstado;

import brimevel.alm.enu.TipoAlmacen;

@Entity
@Table(name = "almacenes")
@NamedQueries({
    @NamedQuery(name = "Almacenes.findAll", query = "SELECT a FROM Almacenes a ORDER BY a.descripcion")})
public class Almacenes implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idalmacen", nullable = false)
    private Integer idalmacen;

    @Column(name = "descripcion", length = 50)
    private String descripcion;

    @Column(name = "tipo")
    private Integer tipo;

    @Column(name = "estado")
    private Integer estado;

    public Almacenes() {
    }

    public Integer getIdalmacen() {
        return idalmacen;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public TipoAlmacen getTipo() {
        return tipo != null ? TipoAlmacen.getEnum(tipo) : null;
    }

    public void setTipo(TipoAlmacen tipo) {
        this.tipo = tipo.getValue();
    }

    public TipoEstado getEstado() {
        return estado != null ? TipoEstado.getEnum(estado) : null;
    }

    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idalmacen != null ? idalmacen.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Almacenes)) {
            return false;
        }
        Almacenes other = (Almacenes) object;
        return !((this.idalmacen == null && other.idalmacen != null) || (this.idalmacen != null && !this.idalmacen.equals(other.idalmacen)));
    }

    @Override
    public String toString() {
        return descripcion;
    }
}
