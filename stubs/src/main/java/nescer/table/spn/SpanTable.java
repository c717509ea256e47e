// Stand-in for the nescer framework's SpanTable (the real framework is not public).
package nescer.table.spn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

import nescer.table.utl.SpanCellRenderer;

public class SpanTable extends JTable {

    public SpanTable(SpanModel model) {
        super(model);
        setTableHeader(null);
        setRowHeight(25);
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setDefaultRenderer(Object.class, new SpanCellRenderer());
        setDefaultEditor(Object.class, model.getCellEditor());
    }

    private SpanModel getSpanModel() {
        return getModel() instanceof SpanModel ? (SpanModel) getModel() : null;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        setUI(new SpanTableUI());
    }

    @Override
    public Rectangle getCellRect(int row, int column, boolean includeSpacing) {
        SpanModel sm = getSpanModel();
        if (sm == null || row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount()) {
            return super.getCellRect(row, column, includeSpacing);
        }
        int inicio = sm.getSpanStart(row, column);
        int fin = Math.min(inicio + sm.getSpan(row, inicio), getColumnCount()) - 1;
        Rectangle r = super.getCellRect(row, inicio, includeSpacing);
        if (fin > inicio) {
            r = r.union(super.getCellRect(row, fin, includeSpacing));
        }
        return r;
    }

    @Override
    public int columnAtPoint(Point point) {
        int col = super.columnAtPoint(point);
        int row = super.rowAtPoint(point);
        SpanModel sm = getSpanModel();
        if (sm != null && row >= 0 && col >= 0) {
            return sm.getSpanStart(row, col);
        }
        return col;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        SpanModel sm = getSpanModel();
        if (sm != null && (sm.isLabelCell(row, column) || sm.isCovered(row, column))) {
            return false;
        }
        return super.isCellEditable(row, column);
    }

    @Override
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        SpanModel sm = getSpanModel();
        if (sm != null && row >= 0 && column >= 0 && row < getRowCount() && sm.isCovered(row, column)) {
            int inicio = sm.getSpanStart(row, column);
            int leadRow = getSelectionModel().getLeadSelectionIndex();
            int leadCol = getColumnModel().getSelectionModel().getLeadSelectionIndex();
            if (leadRow == row && leadCol >= inicio && leadCol < column) {
                // moving forward out of the span: go to the cell after it
                int siguiente = inicio + sm.getSpan(row, inicio);
                if (siguiente < getColumnCount()) {
                    column = siguiente;
                } else {
                    row = (row + 1) % getRowCount();
                    column = 0;
                }
            } else {
                column = inicio;
            }
        }
        super.changeSelection(row, column, toggle, extend);
    }

    // draws each span cell once across its columns and skips the covered cells
    static class SpanTableUI extends BasicTableUI {

        @Override
        public void paint(Graphics g, JComponent c) {
            Rectangle clip = g.getClipBounds();
            if (clip == null) {
                clip = new Rectangle(0, 0, table.getWidth(), table.getHeight());
            }
            int filas = table.getRowCount();
            int cols = table.getColumnCount();
            if (filas <= 0 || cols <= 0) {
                return;
            }
            SpanModel sm = table.getModel() instanceof SpanModel ? (SpanModel) table.getModel() : null;
            for (int row = 0; row < filas; row++) {
                for (int col = 0; col < cols; col++) {
                    if (sm != null && sm.isCovered(row, col)) {
                        continue;
                    }
                    Rectangle r = table.getCellRect(row, col, true);
                    if (r.intersects(clip)) {
                        paintCelda(g, r, row, col);
                    }
                }
            }
            rendererPane.removeAll();
        }

        private void paintCelda(Graphics g, Rectangle r, int row, int col) {
            Rectangle cr = table.getCellRect(row, col, false);
            if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == col) {
                Component editor = table.getEditorComponent();
                if (editor != null) {
                    editor.setBounds(cr);
                    editor.validate();
                }
            } else {
                TableCellRenderer renderer = table.getCellRenderer(row, col);
                Component comp = table.prepareRenderer(renderer, row, col);
                rendererPane.paintComponent(g, comp, table, cr.x, cr.y, cr.width, cr.height, true);
            }
            Color anterior = g.getColor();
            g.setColor(table.getGridColor());
            int x2 = r.x + r.width - 1;
            int y2 = r.y + r.height - 1;
            if (table.getShowHorizontalLines()) {
                g.drawLine(r.x, y2, x2, y2);
            }
            if (table.getShowVerticalLines()) {
                g.drawLine(x2, r.y, x2, y2);
            }
            g.setColor(anterior);
        }
    }
}
