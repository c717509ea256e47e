// Stand-in for the nescer framework's ListTableModel (the real framework is not public).
package nescer.table.mod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import nescer.system.DataBaseManager;

public abstract class ListTableModel extends AbstractTableModel {

    protected String[] columnNames = new String[0];
    protected String[] columnTitles = new String[0];
    protected List dataList = new ArrayList();
    protected Date date;

    private Class varClass;
    private DataBaseManager dbm;
    private int selectRow = -1;
    private boolean readOnly;

    public void setVarList(Class c, DataBaseManager dbm) {
        this.varClass = c;
        this.dbm = dbm;
    }

    public Class getVarClass() {
        return varClass;
    }

    public DataBaseManager getDataBaseManager() {
        return dbm;
    }

    public void clearData() {
        dataList = new ArrayList();
        selectRow = -1;
        fireTableDataChanged();
    }

    public Object getRow(int row) {
        if (dataList != null && row >= 0 && row < dataList.size()) {
            return dataList.get(row);
        }
        return null;
    }

    public int getSelectRow() {
        return selectRow;
    }

    public void setSelectRow(int row) {
        selectRow = row;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public abstract void cargarDatos();

    @Override
    public int getRowCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames == null ? 0 : columnNames.length;
    }

    @Override
    public String getColumnName(int col) {
        if (columnTitles != null && col < columnTitles.length) {
            return columnTitles[col];
        }
        return columnNames[col];
    }
}
