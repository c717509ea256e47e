/*
 * JPA entity for one medical sheet row in cln_fichamedica. It requires a number, a date, a time
 * and an expediente, and can also hold a doctor, a room, three free-text fields and a state. The
 * state is stored as an integer code behind the TipoEstado getter and setter. Identity and
 * equality rest only on the generated id.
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

@Entity
@Table(name = "cln_fichamedica")
@XmlRootElement
@NamedQueries({
    // Sorts by date only; hora is not part of the sort, so sheets from the same day come back in
    // no stated order.
    @NamedQuery(name = "FichaMedica.findAll", query = "SELECT f FROM FichaMedica f ORDER BY f.fecha")})
public class FichaMedica implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database's identity column assigns this on insert, so it stays null until the row is
    // persisted and flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "idficha", nullable = false)
    private Integer idficha;
    // Bean validation reports these @NotNull messages when the field is missing at persist time.
    @NotNull(message = "Debe especificar un número")
    @Basic(optional = false)
    @Column(name = "numero", nullable = false)
    private Long numero;
    // fecha keeps only the day and hora only the time of day, in separate columns. Both are
    // java.util.Date, so the unused part of each is not stored.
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
    @NotNull(message = "Debe asignar un Expediente")
    @JoinColumn(name = "idexpediente", referencedColumnName = "idexpediente", nullable = false)
    @ManyToOne(optional = false)
    private Expedientes idexpediente;
    // The doctor and the room may be absent because their join columns are nullable; the
    // expediente may not.
    @JoinColumn(name = "idmedico", referencedColumnName = "idmedico", nullable = true)
    @ManyToOne
    private Medicos idmedico;
    @JoinColumn(name = "idsala", referencedColumnName = "idsala", nullable = true)
    @ManyToOne
    private Salas idsala;
    // The column definition limits each text field to 2000 characters.
    @Column(name = "motivo", nullable = true, length = 2000)
    private String motivo;
    @Column(name = "diagnostico", nullable = true, length = 2000)
    private String diagnostico;
    @Column(name = "tratamiento", nullable = true, length = 2000)
    private String tratamiento;
    // Raw state code, read and written only through getEstadoT and setEstadoT.
    @Column(name = "estadot", nullable = true)
    private Integer estadot;

    public FichaMedica() {

    }

    public FichaMedica(Integer idficha) {
        this.idficha = idficha;
    }

    public Integer getIdficha() {
        return idficha;
    }

    public void setIdficha(Integer idficha) {
        this.idficha = idficha;
    }

    public Long getNumero() {
        return numero;
    }

    public void setNumero(Long numero) {
        this.numero = numero;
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

    public Expedientes getExpediente() {
        return idexpediente;
    }

    public void setExpediente(Expedientes expediente) {
        this.idexpediente = expediente;
    }

    public Medicos getMedico() {
        return idmedico;
    }

    public void setMedico(Medicos medico) {
        this.idmedico = medico;
    }

    public Salas getSala() {
        return idsala;
    }

    public void setSala(Salas sala) {
        this.idsala = sala;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String value) {
        this.motivo = value;
    }

    public String getDiagnostico() {
        return diagnostico;
    }

    public void setDiagnostico(String value) {
        this.diagnostico = value;
    }

    public String getTratamiento() {
        return tratamiento;
    }

    public void setTratamiento(String value) {
        this.tratamiento = value;
    }

    // A null code maps to null; otherwise TipoEstado.getEnum turns the stored integer back into
    // the enum.
    public TipoEstado getEstadoT() {
        if (estadot != null) {
            return TipoEstado.getEnum(estadot);
        }
        return null;
    }

    public void setEstadoT(TipoEstado estado) {
        // Stores the enum's getValue() code; a null state clears the column.
        this.estadot = estado != null ? estado.getValue() : null;
    }

    @Override
    public int hashCode() {
        // Depends only on idficha: the hash is 0 while the sheet is unsaved and becomes the id's
        // hash once the id is assigned.
        int hash = 0;
        hash += (idficha != null ? idficha.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FichaMedica)) {
            return false;
        }
        FichaMedica other = (FichaMedica) object;
        // Two sheets are equal when their ids match. Two unsaved sheets (both ids null) compare
        // equal, while a saved sheet and an unsaved one do not.
        return !((this.idficha == null && other.idficha != null) || (this.idficha != null && !this.idficha.equals(other.idficha)));
    }

    @Override
    public String toString() {
        // Shows the sheet number: numero 12 gives "Ficha Medica No. 12", and an unset number
        // prints as "null".
        return "Ficha Medica No. " + numero;
    }

}
