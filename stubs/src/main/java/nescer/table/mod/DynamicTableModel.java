// Stand-in for the nescer framework's DynamicTableModel (the real framework is not public).
package nescer.table.mod;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.swing.table.AbstractTableModel;

import nescer.system.DataBaseManager;
import nescer.table.ant.DisplayEnum;
import nescer.table.ant.DisplayName;
import nescer.table.enu.DataState;

public class DynamicTableModel extends AbstractTableModel {

    protected List<StructTable> dataList = new ArrayList<>();
    protected String[] columnNames = new String[0];
    protected String[] columnTitles = new String[0];

    private Class varClass;
    private DataBaseManager dbm;
    private int selectRow = -1;
    private final Map<String, Object> parameterFields = new LinkedHashMap<>();

    public DynamicTableModel() {
    }

    public DynamicTableModel(Class c, DataBaseManager dbm) {
        setVarList(c, dbm, true);
    }

    public void setVarList(Class c, DataBaseManager dbm, boolean display) {
        this.varClass = c;
        this.dbm = dbm;
        if (display) {
            List<String> nombres = new ArrayList<>();
            List<String> titulos = new ArrayList<>();
            for (Field campo : c.getDeclaredFields()) {
                DisplayName dn = campo.getAnnotation(DisplayName.class);
                if (dn != null) {
                    nombres.add(campo.getName());
                    titulos.add(dn.displayName());
                }
            }
            columnNames = nombres.toArray(new String[0]);
            columnTitles = titulos.toArray(new String[0]);
        }
        fireTableStructureChanged();
    }

    public Class getVarClass() {
        return varClass;
    }

    public DataBaseManager getDataBaseManager() {
        return dbm;
    }

    public void setParameterField(String field, Object value) {
        parameterFields.put(field, value);
    }

    public Map<String, Object> getParameterFields() {
        return parameterFields;
    }

    // fresh instance of the entity class with the parameter fields set
    public Object newObject() {
        try {
            Constructor constructor = varClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object obj = constructor.newInstance();
            for (Map.Entry<String, Object> par : parameterFields.entrySet()) {
                Field campo = getField(par.getKey());
                if (campo != null) {
                    campo.set(obj, convertir(campo, par.getValue()));
                }
            }
            return obj;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("No se pudo crear " + varClass.getName(), ex);
        }
    }

    public void addRow(Object obj, DataState state) {
        dataList.add(new StructTable(obj, state));
        int row = dataList.size() - 1;
        fireTableRowsInserted(row, row);
    }

    public void removeRow(int row) {
        if (row >= 0 && row < dataList.size()) {
            dataList.remove(row);
            if (selectRow >= dataList.size()) {
                selectRow = dataList.size() - 1;
            }
            fireTableRowsDeleted(row, row);
        }
    }

    public void clearData() {
        dataList = new ArrayList<>();
        selectRow = -1;
        fireTableDataChanged();
    }

    public int getSelectRow() {
        return selectRow;
    }

    public void setSelectRow(int row) {
        selectRow = row;
    }

    public Object getRow(int row) {
        StructTable st = getStructRow(row);
        return st == null ? null : st.getObject();
    }

    public StructTable getStructRow(int row) {
        if (dataList != null && row >= 0 && row < dataList.size()) {
            return dataList.get(row);
        }
        return null;
    }

    public void cargarDatos() {
        if (dbm == null || varClass == null) {
            return;
        }
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            List resultlist = em.createNamedQuery(varClass.getSimpleName() + ".findAll").getResultList();
            List<StructTable> filas = new ArrayList<>();
            for (Object obj : resultlist) {
                filas.add(new StructTable(obj, DataState.NONE));
            }
            clearData();
            dataList = filas;
            fireTableDataChanged();
        } catch (Exception ex) {
            Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            em.close();
        }
    }

    public int getColumnIndex(String field) {
        for (int i = 0; i < columnNames.length; i++) {
            if (columnNames[i].equals(field)) {
                return i;
            }
        }
        return -1;
    }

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

    @Override
    public Class getColumnClass(int col) {
        Field campo = getColumnField(col);
        if (campo == null) {
            return Object.class;
        }
        DisplayEnum de = campo.getAnnotation(DisplayEnum.class);
        if (de != null) {
            return de.enumClass();
        }
        return campo.getType();
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        Field campo = getColumnField(col);
        if (campo == null) {
            return false;
        }
        DisplayName dn = campo.getAnnotation(DisplayName.class);
        return dn == null || dn.edit();
    }

    @Override
    public Object getValueAt(int row, int col) {
        Field campo = getColumnField(col);
        Object obj = getRow(row);
        if (campo == null || obj == null) {
            return null;
        }
        try {
            Object valor = campo.get(obj);
            DisplayEnum de = campo.getAnnotation(DisplayEnum.class);
            if (de != null && valor instanceof Number) {
                return toEnum(de.enumClass(), ((Number) valor).intValue());
            }
            return valor;
        } catch (IllegalAccessException ex) {
            Logger.getLogger(DynamicTableModel.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        Field campo = getColumnField(col);
        StructTable st = getStructRow(row);
        if (campo == null || st == null) {
            return;
        }
        try {
            Object valor = convertir(campo, value);
            if (Objects.equals(campo.get(st.getObject()), valor)) {
                return;
            }
            campo.set(st.getObject(), valor);
        } catch (IllegalArgumentException | ReflectiveOperationException ex) {
            Logger.getLogger(DynamicTableModel.class.getName()).log(Level.WARNING,
                    "Valor no aceptado en " + campo.getName() + ": " + value);
            return;
        }
        if (st.getState() == DataState.NONE) {
            st.setState(DataState.UPDATE);
        } else if (st.getState() == DataState.EMPTY) {
            st.setState(DataState.NEW);
        }
        fireTableCellUpdated(row, col);
    }

    protected Field getColumnField(int col) {
        if (col < 0 || col >= columnNames.length) {
            return null;
        }
        return getField(columnNames[col]);
    }

    protected Field getField(String name) {
        try {
            Field campo = varClass.getDeclaredField(name);
            campo.setAccessible(true);
            return campo;
        } catch (NoSuchFieldException ex) {
            return null;
        }
    }

    // an enum constant is stored as its getValue(); blank text as null
    private static Object convertir(Field campo, Object value) throws ReflectiveOperationException {
        if (value instanceof Enum && !campo.getType().isInstance(value)) {
            return value.getClass().getMethod("getValue").invoke(value);
        }
        if (value instanceof String && ((String) value).isBlank() && !campo.getType().isInstance(value)) {
            return null;
        }
        return value;
    }

    private static Object toEnum(Class enumClass, int value) {
        try {
            return enumClass.getMethod("getEnum", int.class).invoke(null, value);
        } catch (ReflectiveOperationException ex) {
            return null;
        }
    }
}
