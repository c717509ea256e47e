// Stand-in for the host ERP's Cajas entity (the host program is not public).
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

import brimevel.alm.enu.TipoCaja;

@Entity
@Table(name = "cajas")
@NamedQueries({
    @NamedQuery(name = "Cajas.findAll", query = "SELECT c FROM Cajas c ORDER BY c.descripcion")})
public class Cajas implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idcaja", nullable = false)
    private Integer idcaja;

    @Column(name = "descripcion", length = 50)
    private String descripcion;

    @Column(name = "tipo")
    private Integer tipo;

    @Column(name = "estado")
    private Integer estado;

    public Cajas() {
    }

    public Integer getIdcaja() {
        return idcaja;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public TipoCaja getTipo() {
        return tipo != null ? TipoCaja.getEnum(tipo) : null;
    }

    public void setTipo(TipoCaja tipo) {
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
        hash += (idcaja != null ? idcaja.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Cajas)) {
            return false;
        }
        Cajas other = (Cajas) object;
        return !((this.idcaja == null && other.idcaja != null) || (this.idcaja != null && !this.idcaja.equals(other.idcaja)));
    }

    @Override
    public String toString() {
        return descripcion;
    }
}
