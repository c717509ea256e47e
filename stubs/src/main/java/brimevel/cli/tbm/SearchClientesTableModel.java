// Stand-in for the host ERP's SearchClientesTableModel (the host program is not public).
package brimevel.cli.tbm;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import nescer.system.DataBaseManager;
import nescer.table.mod.ListTableModel;

import brimevel.cli.ent.Clientes;
import brimevel.cli.enu.TipoEstadoC;

public class SearchClientesTableModel extends ListTableModel {

    public SearchClientesTableModel(DataBaseManager dbm) {
        setVarList(Clientes.class, dbm);
        columnNames = new String[]{"NIT", "Nombre"};
        columnTitles = columnNames;
        setReadOnly(true);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class getColumnClass(int column) {
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Clientes cliente = (Clientes) dataList.get(row);
        switch (column) {
            case 0:
                return cliente.getNit();
            case 1:
                return cliente.getNombre();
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
            Query qr = em.createQuery("SELECT c FROM Clientes c WHERE c.estado = :estado ORDER BY c.nombre", Clientes.class);
            qr.setParameter("estado", TipoEstadoC.HABILITADO.getValue());
            dataList = qr.getResultList();
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(SearchClientesTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }
}
