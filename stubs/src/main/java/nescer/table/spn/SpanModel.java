// Stand-in for the nescer framework's SpanModel (the real framework is not public).
package nescer.table.spn;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import nescer.system.DataBaseManager;
import nescer.table.utl.SpanCellEditor;

public class SpanModel extends AbstractTableModel {

    private final String[] columns;
    private final Class objClass;
    private final Map<String, String> labelMap = new HashMap<>();
    private final Map<String, String> dataMap = new HashMap<>();
    private final Map<String, Integer> spanMap = new HashMap<>();
    private final Set<String> noEditableList = new HashSet<>();
    private Object object;
    private boolean readOnly;
    private DataBaseManager dbm;
    protected SpanCellEditor cellEditor;

    public SpanModel(String[] columns, Class objClass) {
        this.columns = columns;
        this.objClass = objClass;
    }

    private static String clave(int row, int col) {
        return row + ":" + col;
    }

    public void addToLabelMap(int row, int col, String label) {
        labelMap.put(clave(row, col), label);
    }

    public void addToDataMap(int row, int col, String name) {
        dataMap.put(clave(row, col), name);
    }

    public void addToSpanMap(int row, int col, int span) {
        spanMap.put(clave(row, col), span);
    }

    public void addToNoEditableList(int row, int col) {
        noEditableList.add(clave(row, col));
    }

    public boolean isLabelCell(int row, int col) {
        return labelMap.containsKey(clave(row, col));
    }

    public String getLabelMap(int row, int col) {
        return labelMap.get(clave(row, col));
    }

    public String getDataMap(int row, int col) {
        return dataMap.get(clave(row, col));
    }

    public int getSpan(int row, int col) {
        return spanMap.getOrDefault(clave(row, col), 1);
    }

    // first column of the span that covers the cell (the cell's own column when not covered)
    public int getSpanStart(int row, int col) {
        for (int c = col - 1; c >= 0; c--) {
            if (c + getSpan(row, c) > col) {
                return c;
            }
        }
        return col;
    }

    public boolean isCovered(int row, int col) {
        return getSpanStart(row, col) != col;
    }

    public void setObject(Object obj) {
        this.object = obj;
        fireTableDataChanged();
    }

    public Object getObject() {
        return object;
    }

    public void clearData() {
        try {
            Constructor constructor = objClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException ex) {
            Logger.getLogger(SpanModel.class.getName()).log(Level.SEVERE, null, ex);
            object = null;
        }
        fireTableDataChanged();
    }

    public SpanCellEditor getCellEditor() {
        if (cellEditor == null) {
            setCellEditor();
        }
        return cellEditor;
    }

    public void setCellEditor() {
        cellEditor = new SpanCellEditor();
    }

    public String getModelName() {
        return getClass().getSimpleName();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setDataBaseManager(DataBaseManager dbm) {
        this.dbm = dbm;
    }

    public DataBaseManager getDataBaseManager() {
        return dbm;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int col) {
        return columns[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        return isLabelCell(row, col) ? getLabelMap(row, col) : null;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        String k = clave(row, col);
        return !readOnly && dataMap.containsKey(k) && !noEditableList.contains(k);
    }
}
