/*
 * JPA entity for table cln_asignacioncitas, the row that joins one appointment to one sale.
 * CitasJPA.saveData creates one of these for each new appointment, and CitasJPA.deleteData queries
 * them by appointment to find and remove the linked sale chain. Equality and hashing go by the
 * generated id.
 */
package brimevel.clinicas.ent;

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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.table.ant.DisplayName;

import brimevel.cli.ent.Ventas;

@Entity
@Table(name = "cln_asignacioncitas")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "AsignacionCitas.findAll", query = "SELECT a FROM AsignacionCitas a")})
public class AsignacionCitas implements Serializable {

    private static final long serialVersionUID = 1L;
    // Generated by the database identity column; null until persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit = false)
    @Column(name = "idasignacion", nullable = false)
    private Integer idasignacion;
    // Although named idcita, this field holds the Citas entity, and JPQL such as a.idcita = :cita
    // compares against that entity.
    @NotNull(message = "Debe especificar una Cita")         
    @JoinColumn(name = "idcita", referencedColumnName = "idcita", nullable = false)
    @ManyToOne(optional = false)
    private Citas idcita;
    // Required link to the sale; deleteData follows it to reach the sale's cash operation and
    // details.
    @NotNull(message = "Debe especificar una venta")     
    @JoinColumn(name = "idventa", referencedColumnName = "idventa", nullable = false)
    @ManyToOne(optional = false)
    private Ventas idventa;

    public Integer getIdasignacion() {
        return idasignacion;
    }

    public void setIdasignacion(Integer idasignacion) {
        this.idasignacion = idasignacion;
    }

    public Citas getCita() {
        return idcita;
    }

    public void setCita(Citas cita) {
        this.idcita = cita;
    }

    public Ventas getVenta() {
        return idventa;
    }

    public void setVenta(Ventas venta) {
        this.idventa = venta;
    }    

    // Hash is the id's hash or 0 when unsaved, consistent with equals comparing ids only.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idasignacion != null ? idasignacion.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {              
        if (!(object instanceof AsignacionCitas)) {
            return false;
        }
        AsignacionCitas other = (AsignacionCitas) object;
        // True when both ids are equal or both are null, so any two unsaved assignments compare
        // equal.
        return !((this.idasignacion == null && other.idasignacion != null) || (this.idasignacion != null && !this.idasignacion.equals(other.idasignacion)));
    }

    // Delegates to Citas.toString, which gives the patient code and name; this throws
    // NullPointerException if no appointment is set.
    @Override
    public String toString() {
        return this.idcita.toString();
    }
}
