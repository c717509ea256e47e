// Stand-in for the nescer framework's ListForm (the real framework is not public).
package nescer.table.frm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.util.Date;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import nescer.system.DataBaseManager;
import nescer.system.JpaController;
import nescer.table.enu.DataState;
import nescer.table.mod.DynamicTableModel;
import nescer.table.mod.StructTable;
import nescer.table.utl.FormatCellRenderer;

public class ListForm extends InternalForm {

    private static Validator validator;

    private final DynamicTableModel modelo;
    private final JTable tabla;

    public ListForm(DynamicTableModel modelo) {
        this.modelo = modelo;
        setResizable(true);
        setClosable(true);
        setMaximizable(true);
        setIconifiable(true);

        tabla = new JTable(modelo);
        tabla.setRowHeight(22);
        tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        FormatCellRenderer renderer = new FormatCellRenderer();
        tabla.setDefaultRenderer(Object.class, renderer);
        tabla.setDefaultRenderer(Number.class, renderer);
        tabla.setDefaultRenderer(Float.class, renderer);
        tabla.setDefaultRenderer(Double.class, renderer);
        tabla.setDefaultRenderer(Date.class, renderer);
        tabla.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                int row = tabla.getSelectedRow();
                modelo.setSelectRow(row < 0 ? -1 : tabla.convertRowIndexToModel(row));
            }
        });
        getContentPane().add(new JScrollPane(tabla));
        setSize(900, 500);
    }

    public JTable getTable() {
        return tabla;
    }

    public void cargarDatos() {
        if (tabla.isEditing()) {
            tabla.getCellEditor().cancelCellEditing();
        }
        modelo.cargarDatos();
    }

    public void setComboBox(Class enumClass, String field) {
        setEditor(new DefaultCellEditor(new JComboBox(enumClass.getEnumConstants())), field);
    }

    public void setComboBox(JComboBox combo, String field) {
        setEditor(new DefaultCellEditor(combo), field);
    }

    public void setDateChooser(String field) {
        setEditor(new JDateChooserCellEditor(), field);
    }

    public void setEditor(TableCellEditor editor, String field) {
        TableColumn columna = getColumna(field);
        if (columna != null) {
            columna.setCellEditor(editor);
        }
    }

    private TableColumn getColumna(String field) {
        int col = modelo.getColumnIndex(field);
        if (col < 0) {
            Logger.getLogger(ListForm.class.getName()).log(Level.WARNING, "Sin columna {0}", field);
            return null;
        }
        int vista = tabla.convertColumnIndexToView(col);
        return vista < 0 ? null : tabla.getColumnModel().getColumn(vista);
    }

    private boolean terminarEdicion() {
        return !tabla.isEditing() || tabla.getCellEditor().stopCellEditing();
    }

    private JpaController getControlador() {
        DataBaseManager dbm = modelo.getDataBaseManager();
        JpaController controlador = dbm == null ? null : dbm.getJpaController(modelo.getVarClass());
        if (controlador == null) {
            JOptionPane.showMessageDialog(this, "No hay controlador para " + modelo.getVarClass().getSimpleName());
        }
        return controlador;
    }

    private static Validator getValidator() {
        if (validator == null) {
            validator = Validation.buildDefaultValidatorFactory().getValidator();
        }
        return validator;
    }

    @Override
    public void nuevo() {
        if (!terminarEdicion()) {
            return;
        }
        try {
            modelo.addRow(modelo.newObject(), DataState.NEW);
        } catch (RuntimeException ex) {
            Logger.getLogger(ListForm.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, ex.getMessage());
            return;
        }
        int row = tabla.convertRowIndexToView(modelo.getRowCount() - 1);
        tabla.changeSelection(row, 0, false, false);
        tabla.requestFocusInWindow();
    }

    @Override
    public void cancelar() {
        cargarDatos();
    }

    @Override
    public void guardar() {
        if (!terminarEdicion()) {
            return;
        }
        Validator val = getValidator();
        for (int row = 0; row < modelo.getRowCount(); row++) {
            StructTable st = modelo.getStructRow(row);
            if (st.getState() == DataState.NEW || st.getState() == DataState.UPDATE) {
                Set<ConstraintViolation<Object>> errores = val.validate(st.getObject());
                if (!errores.isEmpty()) {
                    int vista = tabla.convertRowIndexToView(row);
                    tabla.changeSelection(vista, 0, false, false);
                    JOptionPane.showMessageDialog(this, errores.iterator().next().getMessage());
                    return;
                }
            }
        }
        JpaController controlador = getControlador();
        if (controlador == null) {
            return;
        }
        try {
            for (int row = 0; row < modelo.getRowCount(); row++) {
                StructTable st = modelo.getStructRow(row);
                if (st.getState() == DataState.NEW) {
                    controlador.create(st.getObject());
                    st.setState(DataState.NONE);
                } else if (st.getState() == DataState.UPDATE) {
                    controlador.edit(st.getObject());
                    st.setState(DataState.NONE);
                }
            }
        } catch (RuntimeException ex) {
            Logger.getLogger(ListForm.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, mensaje(ex));
            return;
        }
        cargarDatos();
    }

    @Override
    public void eliminar() {
        int row = modelo.getSelectRow();
        StructTable st = modelo.getStructRow(row);
        if (st == null) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, "Se eliminará el registro seleccionado, Desea Continuar?", "Aviso",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
            return;
        }
        if (tabla.isEditing()) {
            tabla.getCellEditor().cancelCellEditing();
        }
        if (st.getState() == DataState.NEW || st.getState() == DataState.EMPTY) {
            modelo.removeRow(row);
            return;
        }
        JpaController controlador = getControlador();
        if (controlador == null) {
            return;
        }
        try {
            Object id = modelo.getDataBaseManager().getEntityManagerFactory().getPersistenceUnitUtil()
                    .getIdentifier(st.getObject());
            controlador.destroy(id instanceof Integer ? (Integer) id : ((Number) id).intValue());
        } catch (RuntimeException ex) {
            Logger.getLogger(ListForm.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, mensaje(ex));
            return;
        }
        cargarDatos();
    }

    @Override
    public void evento(String key) {
        switch (key.toUpperCase()) {
            default:
                break;
        }
    }

    @Override
    public DynamicTableModel getModel() {
        return modelo;
    }

    private static String mensaje(Throwable ex) {
        Throwable causa = ex;
        while (causa.getCause() != null && causa.getCause() != causa) {
            causa = causa.getCause();
        }
        String texto = causa.getMessage() != null ? causa.getMessage() : ex.getMessage();
        return texto != null ? texto : ex.getClass().getSimpleName();
    }
}
