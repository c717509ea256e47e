// Stand-in for the host ERP's SearchServiciosTableModel (the host program is not public).
package brimevel.prd.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.table.mod.ListTableModel;

import brimevel.prd.ent.Servicios;

public class SearchServiciosTableModel extends ListTableModel {

    public SearchServiciosTableModel(DataBaseManager dbm) {
        setVarList(Servicios.class, dbm);
        columnNames = new String[]{"Código", "Descripción", "Precio"};
        columnTitles = columnNames;
        setReadOnly(true);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        switch (column) {
            case 0:
                return Integer.class;
            case 2:
                return Double.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        Servicios servicio = (Servicios) dataList.get(row);
        switch (column) {
            case 0:
                return servicio.getIdservicio();
            case 1:
                return servicio.getDescripcion();
            case 2:
                return servicio.getPrecio();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
    }

    @Override
    public void cargarDatos() {
        clearData();
        EntityManager em = getDataBaseManager().getEntityManagerFactory().createEntityManager();
        try {
            Query qr = em.createQuery("SELECT s FROM Servicios s ORDER BY s.descripcion", Servicios.class);
            dataList = qr.getResultList();
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchServiciosTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }
}
