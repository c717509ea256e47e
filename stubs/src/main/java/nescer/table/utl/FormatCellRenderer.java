// Stand-in for the nescer framework's FormatCellRenderer (the real framework is not public).
package nescer.table.utl;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class FormatCellRenderer extends DefaultTableCellRenderer {

    private static final Color ALTERNO = new Color(235, 241, 250);
    private final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");

    public FormatCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Object texto = value instanceof Date ? formato.format((Date) value) : value;
        super.getTableCellRendererComponent(table, texto, isSelected, hasFocus, row, column);
        setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
        if (!isSelected) {
            setBackground(row % 2 == 0 ? Color.WHITE : ALTERNO);
            setForeground(table.getForeground());
        }
        return this;
    }
}
