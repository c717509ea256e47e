// Stand-in for the nescer framework's SpanCellRenderer (the real framework is not public).
package nescer.table.utl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import nescer.table.spn.SpanModel;

public class SpanCellRenderer extends DefaultTableCellRenderer {

    private static final Color ETIQUETA = new Color(225, 225, 225);
    private final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

    public SpanCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        boolean etiqueta = table.getModel() instanceof SpanModel
                && ((SpanModel) table.getModel()).isLabelCell(row, table.convertColumnIndexToModel(column));
        Object texto = value instanceof Date ? formato.format((Date) value) : value;
        super.getTableCellRendererComponent(table, texto, isSelected && !etiqueta, hasFocus && !etiqueta, row, column);
        Font font = table.getFont();
        if (etiqueta) {
            setFont(font.deriveFont(Font.BOLD));
            setBackground(ETIQUETA);
            setForeground(Color.BLACK);
        } else {
            setFont(font.deriveFont(Font.PLAIN));
            if (!isSelected) {
                setBackground(Color.WHITE);
                setForeground(table.getForeground());
            }
        }
        return this;
    }
}
