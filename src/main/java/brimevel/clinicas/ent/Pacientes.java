/*
 * Maps one patient row of table cln_pacientes to a JPA entity. It holds identity, contact and
 * demographic text, a birth date, a many-to-one link to TiposClientes and three enum-like fields.
 * Those enum-like fields are stored as Integer codes and converted in their accessors: each getter
 * maps the stored code through the enum's getEnum and returns null while unset, and each setter
 * stores the enum's getValue. Equality and hashing rest only on the database-generated idpaciente,
 * so they are meaningful only once the row has been inserted.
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

import brimevel.cli.enu.TipoEstadoC;
import brimevel.clinicas.enu.TipoEC;
import brimevel.clinicas.enu.TipoGenero;
import brimevel.stm.ent.TiposClientes;

@Entity
@Table(name = "cln_pacientes")
@XmlRootElement
@NamedQueries({
    // The named query returns every patient sorted alphabetically by nombre, with no filtering on
    // estado.
    @NamedQuery(name = "Pacientes.findAll", query = "SELECT p FROM Pacientes p ORDER BY p.nombre")})
public class Pacientes implements Serializable {
    private static final long serialVersionUID = 1L;
    // The primary key is generated by the database identity column, so it stays null on a new
    // instance until the insert is flushed; equals and hashCode below depend on this value alone.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @DisplayName(displayName = "id", edit=false)
    @Column(name = "idpaciente", nullable = false)
    protected Integer idpaciente;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Código", edit=true)    
    @Column(name = "codigo", nullable = true, length = 20)
    protected String codigo;
    
    // Bean Validation rejects a null nombre with the given message before the insert, and the
    // column holds at most 100 characters.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un Nombre")
    @DisplayName(displayName = "Nombre", edit=true)
    @Column(name = "nombre", nullable = false, length = 100)
    protected String nombre;

    // Holds the Integer code of a TipoGenero; read and write it through getGenero and setGenero
    // rather than as a raw number.
    @Basic(optional = false)
    @NotNull(message = "Debe especificar un Género")    
    @DisplayName(displayName = "Género", edit=true)
    @DisplayEnum(enumClass = TipoGenero.class)
    @Column(name = "genero", nullable = false)        
    private Integer genero;
    
    // TemporalType.DATE keeps only the calendar date, so any time-of-day part of the Date is
    // dropped when it is persisted.
    @NotNull(message = "Debe especificar una Fecha de Nacimiento")
    @Basic(optional = false)
    @DisplayName(displayName = "FechaNac.", edit=true)
    @Column(name = "fechanac", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date fechanac;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Dirección", edit=true)
    @Column(name = "direccion", nullable = true, length = 100)
    private String direccion;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Teléfono", edit=true)    
    @Column(name = "telefono", nullable = true, length = 75)    
    private String telefono;    
    
    @Basic(optional = false)
    @DisplayName(displayName = "E-mail", edit=true)    
    @Column(name = "email", nullable = true, length = 50)
    private String email;    
    
    // Holds the Integer code of a TipoEC, converted in getEstadoCivil and setEstadoCivil.
    @NotNull(message = "Debe especificar el Estado Civil")
    @Basic(optional = false)
    @DisplayName(displayName = "Estado Civil", edit=true)
    @DisplayEnum(enumClass = TipoEC.class)
    @Column(name = "estadocivil", nullable = false)
    private Integer estadocivil;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Ocupación", edit=true)   
    @Column(name = "ocupacion", nullable = true, length = 75)        
    private String ocupacion;

    @Basic(optional = false)
    @DisplayName(displayName = "Originario", edit=true)
    @Column(name = "originario", nullable = true, length = 75)
    private String originario;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Residencia", edit=true)
    @Column(name = "residencia", nullable = true, length = 75)
    private String residencia;
    
    @Basic(optional = false)
    @DisplayName(displayName = "Procede", edit=true)
    @Column(name = "procedencia", nullable = true, length = 75)
    private String procedencia;
    
    // Optional foreign key to TiposClientes through column idtipo; the field holds the related
    // entity, not its numeric id, and is exposed as getTipo and setTipo.
    @DisplayName(displayName = "Tipo de Cliente", edit=true)
    @JoinColumn(name = "idtipo", referencedColumnName = "idtipo", 
                nullable = true)
    @ManyToOne
    private TiposClientes idtipo;
    
    // The status code is read and written as TipoEstadoC by getEstado and setEstado.
    @Basic(optional = false)
    @DisplayName(displayName = "Estado", edit=true)
    @DisplayEnum(enumClass = TipoEstado.class)
    @Column(name = "estado", nullable = false)    
    private Integer estado;
       
    public Pacientes() {}
    public Pacientes(Integer idpaciente) {
        this.idpaciente = idpaciente;
    }

    // Sets only id, codigo and nombre; every other field keeps its null default.
    public Pacientes(Integer idpaciente, String codigo, String nombre, String nit) {
        this.idpaciente = idpaciente;
        this.codigo      = codigo;
        this.nombre      = nombre;
    }

    //<editor-fold desc="G&S">

    public Integer getIdpaciente() { return idpaciente; }
    public void setIdpaciente(Integer idpaciente) {
        this.idpaciente = idpaciente;
    }

    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }

    public String getNombre() { return nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }

    public Date getFechaNac() { return fechanac; }
    public void setFechaNac(Date fecha) { fechanac = fecha; }
    
    // Returns null while no gender code is stored, otherwise the TipoGenero matching the code.
    public TipoGenero getGenero() {        
        if (genero != null) {
            return TipoGenero.getEnum(genero);
        }
        return null;
    }
    // Calls getValue on the argument, so a null TipoGenero throws NullPointerException instead of
    // clearing the field.
    public void setGenero(TipoGenero genero) {
        this.genero = genero.getValue();
    }

    public String getTelefono() { return telefono; }
    public void setTelefono(String telefono) { this.telefono = telefono; }

    public String getDireccion() { return direccion; }
    public void setDireccion(String direccion) { this.direccion = direccion; }
    
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public TiposClientes getTipo() { return idtipo; }    
    public void setTipo(TiposClientes tipo) { this.idtipo = tipo; }
    
    public String getOcupacion() { return ocupacion; }
    public void setOcupacion(String value) { ocupacion = value; }

    public String getOriginario() { return originario; }
    public void setOriginario(String value) { originario = value; }

    public String getResidencia() { return residencia; }
    public void setResidencia(String value) { residencia = value; }

    public String getProcedencia() { return procedencia; }
    public void setProcedencia(String value) { procedencia = value; }
    
    public TipoEC getEstadoCivil() {
        if (estadocivil != null) {
            return TipoEC.getEnum(estadocivil);
        }
         return null;
    }
    public void setEstadoCivil(TipoEC estado) {
        this.estadocivil = estado.getValue();
    }
    
    // The same rule applies here: the argument must not be null, because getValue is called on it.
    public void setEstado(TipoEstadoC estado) {
        this.estado = estado.getValue();
    }    
    public TipoEstadoC getEstado() {        
        if (estado != null) {
            return TipoEstadoC.getEnum(estado);
        }
        return null;
    }
//</editor-fold>

    @Override
    public int hashCode() {
        // The hash depends only on the id: an unsaved patient hashes to 0, and one with idpaciente
        // 42 hashes to 42, since Integer.hashCode returns the value itself.
        int hash = 0;
        hash += (idpaciente != null ? idpaciente.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Pacientes)) {
            return false;
        }
        Pacientes other = (Pacientes) object;
        // Two patients are equal exactly when their ids match: ids 7 and 7 give true, while 7
        // against null gives false in either order.
        return !((this.idpaciente == null && other.idpaciente != null) || (this.idpaciente != null && !this.idpaciente.equals(other.idpaciente)));
    }

    @Override
    public String toString() {
        // With codigo "P-7" and nombre "Gomez" this yields "P-7, Gomez"; when codigo is null only
        // nombre is returned.
        return (codigo != null ? codigo + ", " : "") + nombre;
    }

}
