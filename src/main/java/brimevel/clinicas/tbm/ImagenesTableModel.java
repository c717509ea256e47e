/*
 * Keeps an editable table of the images attached to one case record. Each image is wrapped in a
 * StructTable row carrying a DataState: rows loaded from the database start as NONE, and editing a
 * description turns them into UPDATE, or turns EMPTY rows into NEW. getImagenesList collects only
 * NEW and UPDATE rows for saving. The orden field caches the next image order number; it is
 * computed on first request as the database maximum plus one and is reset by clearData.
 */
package brimevel.clinicas.tbm;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;

import brimevel.clinicas.ent.Expedientes;
import brimevel.clinicas.ent.Imagenes;
import brimevel.clinicas.frm.FichasForm;

public class ImagenesTableModel extends DynamicTableModel {
    
    private Expedientes expediente;
    /**
     * Zero means the next order number has not been computed yet.
     */
    private short orden;
    
    public ImagenesTableModel(DataBaseManager dbm){
        setVarList(Imagenes.class, dbm, false);
        columnNames = new String[3];
        columnNames[0] = "Fecha";
        columnNames[1] = "Orden";
        columnNames[2] = "Descripción";
        columnTitles = columnNames;
    }
    
    @Override
    public boolean isCellEditable(int row, int column){
        // Only the description column can be edited; date and order are read-only.
        return column == 2;
    }
    
    @Override
    public Class getColumnClass(int column) {
        if (column == 1){
            return Short.class;
        }
        return String.class;
    }
    
    @Override
    public Object getValueAt(int row, int column){
        Imagenes imagen =(Imagenes)dataList.get(row).getObject();
        switch(column){
            case 0:
                return imagen.getFecha();
            case 1:
                return imagen.getOrden();
            case 2:
                return imagen.getDescripcion();
            default:
                return null;
        }
    }
    
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column == 2){
            Imagenes imagen =(Imagenes)dataList.get(row).getObject();
            imagen.setDescripcion(value.toString());
            // Records the state change before the repaint, so the row is picked up by
            // getImagenesList.
            setUpdate(row);
            fireTableCellUpdated(row, column);
        }
    }
    
    public void setExpediente(Expedientes expediente){
        this.expediente = expediente;
    }
    
    public Imagenes getSelectImagen(){
        if (dataList != null && !dataList.isEmpty() && this.getSelectRow() != -1){
            return (Imagenes)dataList.get(this.getSelectRow()).getObject();
        }
        return null;
    }
    
    public List<Imagenes> getImagenesList(){
        // Returns null rather than an empty list when no row is new or changed, so callers must
        // check for null.
        List<Imagenes> resultlist = null;
        for (StructTable data : dataList){
            if (data.getState() == DataState.NEW || data.getState() == DataState.UPDATE){
                if (resultlist == null)
                    resultlist = new ArrayList<>();
                resultlist.add((Imagenes)data.getObject());
            }
        }
        return resultlist;
    }
    
    public short getOrden(){
        // Example: if the highest stored order for the record is 4, the first call yields 5, and
        // later calls reuse it until clearData or setOrden; setOrden(0) forces a new query.
        if (orden == 0){
            orden = getMaxOrden();
        }
        return orden;
    }
    
    public void setOrden(short value){
        orden = value;
    }
    
    @Override
    public void clearData() {
        super.clearData();
        // Reset so the next getOrden re-reads the maximum for whatever record is loaded next.
        orden = 0;
    }
    
    public void cargarDatos(){
        // Without a record nothing is cleared or loaded, and the current rows are kept.
        if (expediente != null){
            this.clearData();
            EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
            try {
                em.clear();
                Query qr = em.createQuery("SELECT i FROM Imagenes i WHERE i.idexpediente = :expediente ORDER BY i.fecha, i.orden", Imagenes.class);
                qr.setParameter("expediente", expediente);
                List<Imagenes> resultlist = qr.getResultList();
                for (Imagenes imagen : resultlist) {
                    // NONE marks the row as unchanged since loading, so it is left out of
                    // getImagenesList.
                    addRow(imagen, DataState.NONE);
                }
            } 
            catch (Exception ex) {
                Logger.getLogger(ImagenesTableModel.class.getName()).log(Level.SEVERE, null, ex);
            } 
            finally {
                em.close();
            }
        }
    }
    
    public void setUpdate(int row){
        StructTable record = dataList.get(row);
        // NONE becomes UPDATE and EMPTY becomes NEW; rows already NEW or UPDATE keep their state.
        if (record.getState() == DataState.NONE){
            record.setState(DataState.UPDATE);
        }
        else if (record.getState() == DataState.EMPTY){
            try{
                record.setState(DataState.NEW);
            }
            catch (IllegalArgumentException ex) {
                Logger.getLogger(ImagenesTableModel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    private short getMaxOrden(){
        // Starts at 1, so a record with no images, where MAX returns null, gets order 1.
        short num = 1;
        // leer última orden de la imagen en la base de datos
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            em.clear();
            Query qr = em.createQuery("SELECT MAX(i.orden) FROM Imagenes i WHERE i.idexpediente = :expediente",Object.class);
            qr.setParameter("expediente", expediente);
            Object result = qr.getSingleResult();
            if (result != null){
                num += (short)result;
            }
        }
        catch (Exception ex){
            Logger.getLogger(FichasForm.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally{
            em.close();
        }
        return num;
    }
}
