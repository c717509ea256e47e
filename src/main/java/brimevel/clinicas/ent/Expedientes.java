/*
 * JPA entity for the cln_expedientes table. Each record links a required Pacientes and
 * TiposAtencion, an optional Afecciones and an optional Usuarios holder, and adds a code, dates
 * and two free-text antecedent fields. Estado is stored as a raw Integer and converted to and from
 * TipoEstado in its accessors, while the relations are exposed under plain names such as
 * getPaciente and getTipoAtencion. Identity is the generated idexpediente alone, so equality and
 * hashing change once the row is persisted. FichasForm uses idusuario as a hold marker, setting it
 * on load and clearing it on release.
 */
package brimevel.clinicas.ent;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import nescer.system.enu.TipoEstado;
import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;

import brimevel.stm.ent.Usuarios;

@Entity
@Table(name = "cln_expedientes")
@XmlRootElement
@NamedQueries({
    // Sorted by codigo; since codigo is a string the order is textual, so "10" comes before "9".
    @NamedQuery(name = "Expedientes.findAll", query = "SELECT e FROM Expedientes e ORDER BY e.codigo")})
public class Expedientes implements Serializable {
    private static final long serialVersionUID = 1L;
    // Filled by the database identity column on insert, so it stays null on a new instance until
    // persisted; it carries edit=false, unlike the other displayed fields.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit=false)
    @Column(name = "idexpediente", nullable = false)
    private Integer idexpediente;
    
    // Required both by bean validation and by the column, and limited to 25 characters.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un Código")
    @DisplayName(displayName = "Código", edit=true)
    @Column(name = "codigo", nullable = false, length = 25)
    private String codigo;
    
    // Required three ways: @NotNull for validation, optional=false for JPA, and a non-null join
    // column.
    @NotNull(message = "Debe especificar un Paciente")
    @DisplayName(displayName = "Paciente", edit=true)
    @JoinColumn(name = "idpaciente", referencedColumnName = "idpaciente", nullable = false)
    @ManyToOne(optional = false)
    private Pacientes idpaciente;
    
    @NotNull(message = "Debe especificar una Fecha")
    @Basic(optional = false)
    @DisplayName(displayName = "Fecha", edit=true)
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;
    
    // Kept as the numeric code; DisplayEnum names TipoEstado for display, and the accessors below
    // convert between the two.
    @Basic(optional = false)
    @NotNull(message = "Debe asignar un Estado")
    @DisplayName(displayName = "Estado", edit=true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)    
    private Integer estado;
    
    // Joins column idtipoa here to column idtipo of the referenced table, so the two names differ.
    @NotNull(message = "Debe especificar un Tipo de Atención")
    @DisplayName(displayName = "Tipo de Atención", edit=true)
    @JoinColumn(name = "idtipoa", referencedColumnName = "idtipo", nullable = false)
    @ManyToOne(optional = false)
    private TiposAtencion idtipoa;
    
    // Unlike paciente and tipo de atención, this link may be null: the column is nullable and
    // there is no @NotNull.
    @DisplayName(displayName = "Afección", edit=true)
    @JoinColumn(name = "idafeccion", referencedColumnName = "idafeccion", nullable = true)
    @ManyToOne
    private Afecciones idafeccion;
    
    // Up to 2000 characters each; FichasForm edits both in text areas and copies them back on
    // guardar.
    @Column(name = "antecedentes1", nullable = true, length = 2000)
    private String antecedentes1;
    
    @Column(name = "antecedentes2", nullable = true, length = 2000)
    private String antecedentes2;
    
    // Date without a time part, exposed as getProximaCita/setProximaCita.
    @Column(name = "fechapc", nullable = true)
    @Temporal(TemporalType.DATE)
    private Date fechapc;
    
    // Holder of the record. FichasForm sets it to the session user when it loads the expediente,
    // sets it back to null when it releases it, and refuses to load an expediente held by a
    // different user.
    @JoinColumn(name = "idusuario", referencedColumnName = "idusuario", nullable = true)
    @ManyToOne
    private Usuarios idusuario;

    public Expedientes() {
    }

    public Expedientes(Integer idexpediente) {
        this.idexpediente = idexpediente;
    }

    public Integer getIdexpediente() {
        return idexpediente;
    }

    public void setIdexpediente(Integer idexpediente) {
        this.idexpediente = idexpediente;
    }

    public String getCodigo() { return codigo; }
    public void setCodigo(String value) { codigo = value; }
    
    public Pacientes getPaciente() { return idpaciente; }
    public void setPaciente(Pacientes paciente) { idpaciente = paciente; }
    
    public Date getFecha() { return fecha; }
    public void setFecha(Date value) { fecha = value; }
    
    // Returns null when no code is stored; otherwise the code is looked up with
    // TipoEstado.getEnum.
    public TipoEstado getEstado() {
        if (estado != null) {
            return TipoEstado.getEnum(estado);
        }
         return null;
    }
    // Stores the enum's int code; a null argument is dereferenced and throws NullPointerException,
    // so the field cannot be cleared this way.
    public void setEstado(TipoEstado estado) {
        this.estado = estado.getValue();
    }        
    
    public TiposAtencion getTipoAtencion() { return idtipoa; }
    public void setTipoAtencion(TiposAtencion tipo) { idtipoa = tipo; }
    
    public Afecciones getAfeccion() { return idafeccion; }
    public void setAfeccion(Afecciones afeccion) { idafeccion = afeccion; }
    
    public String getAntecedentes1() { return antecedentes1; }
    public void setAntecedentes1(String value) { antecedentes1 = value; }
    
    public String getAntecedentes2() { return antecedentes2; }
    public void setAntecedentes2(String value) { antecedentes2 = value; }
    
    public Date getProximaCita() { return fechapc; }
    public void setProximaCita(Date value) { fechapc = value; }
    
    public Usuarios getUsuario() { return idusuario; }
    public void setUsuario(Usuarios usuario) { idusuario = usuario; }

    @Override
    public int hashCode() {
        // Hash is the id's hash, or 0 for an unsaved instance, consistent with equals.
        int hash = 0;
        hash += (idexpediente != null ? idexpediente.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument or another type is never equal. Two unsaved instances with null ids
        // compare equal, so new Expedientes().equals(new Expedientes()) is true; saved ones
        // compare by id value.
        if (!(object instanceof Expedientes)) {
            return false;
        }
        Expedientes other = (Expedientes) object;
        return !((this.idexpediente == null && other.idexpediente != null) || (this.idexpediente != null && !this.idexpediente.equals(other.idexpediente)));
    }

    @Override
    public String toString() {
        // Returns the code, followed by ", " and the patient name when a patient is set; a null
        // codigo prints as "null".
        return codigo + (idpaciente != null ? ", " + idpaciente.getNombre() : "");
    }
    
}
