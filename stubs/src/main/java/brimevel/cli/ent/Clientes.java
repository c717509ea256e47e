// Stand-in for the host ERP's Clientes entity (the host program is not public).
package brimevel.cli.ent;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import brimevel.cli.enu.TipoEstadoC;

@Entity
@Table(name = "clientes")
@NamedQueries({
    @NamedQuery(name = "Clientes.findAll", query = "SELECT c FROM Clientes c ORDER BY c.nombre")})
public class Clientes implements Serializable {

    private static final long serialVersionUID = 1L;
    // not generated: the ids come from DataBaseManager.getIdClass(Clientes.class)
    @Id
    @Basic(optional = false)
    @Column(name = "idcliente", nullable = false)
    private Integer idcliente;

    @Column(name = "nombre", length = 100)
    private String nombre;

    @Column(name = "nit", length = 20)
    private String nit;

    @Column(name = "estado")
    private Integer estado;

    public Clientes() {
    }

    public Integer getIdcliente() {
        return idcliente;
    }

    public void setIdcliente(Integer idcliente) {
        this.idcliente = idcliente;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public TipoEstadoC getEstado() {
        return estado != null ? TipoEstadoC.getEnum(estado) : null;
    }

    public void setEstado(TipoEstadoC estado) {
        this.estado = estado.getValue();
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcliente != null ? idcliente.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Clientes)) {
            return false;
        }
        Clientes other = (Clientes) object;
        return !((this.idcliente == null && other.idcliente != null) || (this.idcliente != null && !this.idcliente.equals(other.idcliente)));
    }

    @Override
    public String toString() {
        return nombre;
    }
}
