// Stand-in for the host ERP's Ventas entity, a sale (the host program is not public).
package brimevel.cli.ent;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import brimevel.alm.ent.OperacionesAlmacen;
import brimevel.alm.ent.OperacionesCaja;

@Entity
@Table(name = "ventas")
@PrimaryKeyJoinColumn(name = "idventa", referencedColumnName = "idoperacion")
@NamedQueries({
    @NamedQuery(name = "Ventas.findAll", query = "SELECT v FROM Ventas v")})
public class Ventas extends OperacionesAlmacen {

    private static final long serialVersionUID = 1L;

    @JoinColumn(name = "idcliente", referencedColumnName = "idcliente")
    @ManyToOne
    private Clientes idcliente;

    @JoinColumn(name = "idoperacioncaja", referencedColumnName = "idoperacion")
    @ManyToOne
    private OperacionesCaja idoperacioncaja;

    @Column(name = "total")
    private Double total;

    public Ventas() {
    }

    public Integer getIdventa() {
        return getIdoperacion();
    }

    public Clientes getCliente() {
        return idcliente;
    }

    public void setCliente(Clientes cliente) {
        this.idcliente = cliente;
    }

    public OperacionesCaja getOperacionCaja() {
        return idoperacioncaja;
    }

    public void setOperacionCaja(OperacionesCaja operacioncaja) {
        this.idoperacioncaja = operacioncaja;
    }

    public void setTotal(Double total) {
        this.total = total;
    }
}
