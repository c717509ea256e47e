// Stand-in for the host ERP's OperacionesCaja entity (the host program is not public).
package brimevel.alm.ent;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "operacionescaja")
@NamedQueries({
    @NamedQuery(name = "OperacionesCaja.findAll", query = "SELECT o FROM OperacionesCaja o")})
public class OperacionesCaja implements Serializable {

    private static final long serialVersionUID = 1L;
    // not generated: the ids come from DataBaseManager.getIdClass(OperacionesCaja.class)
    @Id
    @Basic(optional = false)
    @Column(name = "idoperacion", nullable = false)
    private Integer idoperacion;

    @Column(name = "fechacr")
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechacr;

    @JoinColumn(name = "idcaja", referencedColumnName = "idcaja")
    @ManyToOne
    private Cajas idcaja;

    @Column(name = "monto")
    private Double monto;

    public OperacionesCaja() {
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

    public void setCaja(Cajas caja) {
        this.idcaja = caja;
    }

    public Double getMonto() {
        return monto;
    }

    public void setMonto(Double monto) {
        this.monto = monto;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idoperacion != null ? idoperacion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof OperacionesCaja)) {
            return false;
        }
        OperacionesCaja other = (OperacionesCaja) object;
        return !((this.idoperacion == null && other.idoperacion != null) || (this.idoperacion != null && !this.idoperacion.equals(other.idoperacion)));
    }

    @Override
    public String toString() {
        return String.valueOf(idoperacion);
    }
}
