// Stand-in for the nescer framework's SpanCellEditor (the real framework is not public).
package nescer.table.utl;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class SpanCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final Map<String, TableCellEditor> editores = new HashMap<>();
    private final TableCellEditor editorTexto = new DefaultCellEditor(new JTextField());
    private final Reenvio reenvio = new Reenvio();
    private TableCellEditor actual = editorTexto;
    private boolean avisado;

    public SpanCellEditor() {
        editorTexto.addCellEditorListener(reenvio);
    }

    public void setEditor(int row, int col, TableCellEditor editor) {
        TableCellEditor anterior = editores.put(row + ":" + col, editor);
        if (anterior != null) {
            anterior.removeCellEditorListener(reenvio);
        }
        editor.addCellEditorListener(reenvio);
    }

    public TableCellEditor getEditor(int row, int col) {
        return editores.getOrDefault(row + ":" + col, editorTexto);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        actual = getEditor(row, column);
        return actual.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        return actual.getCellEditorValue();
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        if (e instanceof MouseEvent && e.getSource() instanceof JTable) {
            JTable table = (JTable) e.getSource();
            MouseEvent me = (MouseEvent) e;
            int row = table.rowAtPoint(me.getPoint());
            int col = table.columnAtPoint(me.getPoint());
            if (row >= 0 && col >= 0) {
                return getEditor(row, col).isCellEditable(e);
            }
        }
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        avisado = false;
        boolean ok = actual.stopCellEditing();
        if (ok && !avisado) {
            fireEditingStopped();
        }
        return ok;
    }

    @Override
    public void cancelCellEditing() {
        avisado = false;
        actual.cancelCellEditing();
        if (!avisado) {
            fireEditingCanceled();
        }
    }

    // the cell's own editor stopped (e.g. a combo picked a value): tell the table
    private class Reenvio implements CellEditorListener {

        @Override
        public void editingStopped(ChangeEvent e) {
            if (e.getSource() == actual) {
                avisado = true;
                fireEditingStopped();
            }
        }

        @Override
        public void editingCanceled(ChangeEvent e) {
            if (e.getSource() == actual) {
                avisado = true;
                fireEditingCanceled();
            }
        }
    }
}
