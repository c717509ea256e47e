// Stand-in for the host ERP's DetalleOperacion entity (the host program is not public).
package brimevel.alm.ent;

import java.io.Serializable;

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

import brimevel.prd.ent.Servicios;

@Entity
@Table(name = "detalleoperacion")
@NamedQueries({
    @NamedQuery(name = "DetalleOperacion.findAll", query = "SELECT d FROM DetalleOperacion d")})
public class DetalleOperacion implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "iddetalle", nullable = false)
    private Integer iddetalle;

    @JoinColumn(name = "idoperacion", referencedColumnName = "idoperacion")
    @ManyToOne
    private OperacionesAlmacen idoperacion;

    @JoinColumn(name = "idservicio", referencedColumnName = "idservicio")
    @ManyToOne
    private Servicios idservicio;

    @Column(name = "cantidad")
    private Double cantidad;

    @Column(name = "precio")
    private Double precio;

    public DetalleOperacion() {
    }

    public Integer getIddetalle() {
        return iddetalle;
    }

    public void setOperacion(OperacionesAlmacen operacion) {
        this.idoperacion = operacion;
    }

    public void setServicio(Servicios servicio) {
        this.idservicio = servicio;
    }

    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }

    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (iddetalle != null ? iddetalle.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetalleOperacion)) {
            return false;
        }
        DetalleOperacion other = (DetalleOperacion) object;
        return !((this.iddetalle == null && other.iddetalle != null) || (this.iddetalle != null && !this.iddetalle.equals(other.iddetalle)));
    }

    @Override
    public String toString() {
        return String.valueOf(iddetalle);
    }
}
