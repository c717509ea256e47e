/*
 * JPA entity for table cln_citas, an appointment that links a room, an optional doctor and a
 * patient file. It also holds the date and the time in separate columns, a fila number, notes and
 * a state. The state is stored as an integer and exposed as TipoEstadoCita. CitasJPA creates or
 * merges it according to whether idcita is null, and equality goes by that id.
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

import brimevel.clinicas.enu.TipoEstadoCita;

@Entity
@Table(name = "cln_citas")
@XmlRootElement
@NamedQueries({
    @NamedQuery(name = "Citas.findAll", query = "SELECT c FROM Citas c")})
public class Citas implements Serializable {

    private static final long serialVersionUID = 1L;
    // Generated by the database identity column; CitasJPA.saveData treats a null value here as a
    // new appointment.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idcita", nullable = false)
    private Integer idcita;
    // A room is required both by validation and by the non-null join column.
    @NotNull(message = "Debe asignar una Sala")             
    @JoinColumn(name = "idsala", referencedColumnName = "idsala", nullable = false)
    @ManyToOne(optional = false)
    private Salas idsala;
    // The doctor is optional: the join column allows null and getMedico may return null.
    @JoinColumn(name = "idmedico", referencedColumnName = "idmedico", nullable = true)
    @ManyToOne
    private Medicos idmedico;    
    @NotNull(message = "Debe asignar un Paciente")         
    @JoinColumn(name = "idexpediente", referencedColumnName = "idexpediente", nullable = false)
    @ManyToOne(optional = false)
    private Expedientes idexpediente;
    // The date and the time are separate Date fields; only the date part of fecha and only the
    // time part of hora are stored.
    @NotNull(message = "Debe especificar una fecha")
    @Basic(optional = false)
    @Column(name = "fecha", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fecha;
    @NotNull(message = "Debe especificar una hora")    
    @Basic(optional = false)
    @Column(name = "hora", nullable = false)
    @Temporal(TemporalType.TIME)
    private Date hora;
    @Basic(optional = false)    
    @Column(name = "observaciones", nullable = true, length = 100)
    private String observaciones;
    @NotNull(message = "Debe especificar una fila")    
    @Basic(optional = false)
    @Column(name = "fila", nullable = false)
    private Integer fila;
    // Stored as a raw integer and converted through TipoEstadoCita by getEstado and setEstado.
    @NotNull(message = "Debe especificar un estado")    
    @Basic(optional = false)
    @Column(name = "estado", nullable = false)
    private Integer estado;
        
    public Citas() {
    
    }

    public Citas(Integer idcita) {
        this.idcita = idcita;
    }

    public Citas(Integer idcita, Date fecha) {
        this.idcita = idcita;
        this.fecha = fecha;
    }

    public Integer getIdcita() {
        return idcita;
    }

    public void setIdcita(Integer idcita) {
        this.idcita = idcita;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public Date getHora() {
        return hora;
    }

    public void setHora(Date hora) {
        this.hora = hora;
    }

    public Medicos getMedico() {
        return idmedico;
    }

    public void setMedico(Medicos medico) {
        this.idmedico = medico;
    }

    public Expedientes getExpediente() {
        return idexpediente;
    }

    public void setExpediente(Expedientes expediente) {
        this.idexpediente = expediente;
    }

    public Salas getSala() {
        return idsala;
    }

    public void setSala(Salas sala) {
        this.idsala = sala;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String value) {
        this.observaciones = value;
    }

    public Integer getFila() {
        return fila;
    }

    public void setFila(Integer value) {
        this.fila = value;
    }

    // Returns null when no state is stored; otherwise TipoEstadoCita.getEnum maps the integer.
    public TipoEstadoCita getEstado() { 
        if(estado != null) {
            return TipoEstadoCita.getEnum(estado);
        }
        return null;
    }

    // Needs a non-null value, because a null estado throws NullPointerException at getValue.
    public void setEstado(TipoEstadoCita estado) {
        this.estado = estado.getValue();
    }
    
    // Hash is the id's hash or 0 when unsaved, so all new appointments share hash 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idcita != null ? idcita.hashCode() : 0);
        return hash;
    }

    // True when both ids are equal or both are null, so two unsaved appointments compare equal
    // whatever their other fields hold.
    @Override
    public boolean equals(Object object) {              
        if (!(object instanceof Citas)) {
            return false;
        }
        Citas other = (Citas) object;
        return !((this.idcita == null && other.idcita != null) || (this.idcita != null && !this.idcita.equals(other.idcita)));
    }

    // Joins the expediente code and the patient name with a comma and a space, so code X and name
    // Y give "X, Y"; it throws NullPointerException when no expediente is set.
    @Override
    public String toString() {
        return this.idexpediente.getCodigo()+", "+this.idexpediente.getPaciente().getNombre();
    }

}
