// Stand-in for the nescer framework's SearchCellEditor (the real framework is not public).
package nescer.table.utl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableRowSorter;

import nescer.table.mod.ListTableModel;

public class SearchCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final ListTableModel model;
    private final int column;
    private final JTextField texto = new JTextField();
    private final JTable lista;
    private final TableRowSorter<ListTableModel> sorter;
    private final JPopupMenu popup = new JPopupMenu();
    private final JScrollPane scroll;
    private Object seleccion;
    private String textoInicial;
    private boolean cargando;

    public SearchCellEditor(ListTableModel model, int column) {
        this.model = model;
        this.column = column;
        texto.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));

        lista = new JTable(model);
        lista.setFocusable(false);
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista.setDefaultRenderer(Object.class, new FormatCellRenderer());
        sorter = new TableRowSorter<>(model);
        lista.setRowSorter(sorter);
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = lista.rowAtPoint(e.getPoint());
                if (row >= 0) {
                    elegir(row);
                }
            }
        });

        scroll = new JScrollPane(lista);
        scroll.setFocusable(false);
        scroll.getVerticalScrollBar().setFocusable(false);
        popup.setFocusable(false);
        popup.setLayout(new java.awt.BorderLayout());
        popup.add(scroll);
        setSize(500, 200);

        texto.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                cambioTexto();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                cambioTexto();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                cambioTexto();
            }
        });
        texto.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                popup.setVisible(false);
            }
        });
        accion(KeyEvent.VK_DOWN, "buscarSiguiente", () -> mover(1));
        accion(KeyEvent.VK_UP, "buscarAnterior", () -> mover(-1));
        accion(KeyEvent.VK_ENTER, "buscarElegir", () -> {
            if (popup.isVisible() && lista.getSelectedRow() >= 0) {
                elegir(lista.getSelectedRow());
            } else {
                stopCellEditing();
            }
        });
        accion(KeyEvent.VK_ESCAPE, "buscarCancelar", () -> {
            if (popup.isVisible()) {
                popup.setVisible(false);
            } else {
                cancelCellEditing();
            }
        });
    }

    private void accion(int tecla, String nombre, Runnable r) {
        texto.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(tecla, 0), nombre);
        texto.getActionMap().put(nombre, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        });
    }

    public void setSize(int w, int h) {
        popup.setPopupSize(w, h);
        scroll.setPreferredSize(new Dimension(w, h));
    }

    public JTable getTable() {
        return lista;
    }

    public JTextField getTextField() {
        return texto;
    }

    private void cambioTexto() {
        if (cargando) {
            return;
        }
        seleccion = null;
        SwingUtilities.invokeLater(this::filtrar);
    }

    // filters the list by the typed text and shows it under the cell
    public void filtrar() {
        String t = texto.getText().trim();
        sorter.setRowFilter(t.isEmpty() ? null : RowFilter.regexFilter("(?i)" + Pattern.quote(t), column));
        if (lista.getRowCount() > 0) {
            lista.setRowSelectionInterval(0, 0);
            lista.scrollRectToVisible(lista.getCellRect(0, 0, true));
        }
        if (texto.isShowing() && !popup.isVisible()) {
            popup.show(texto, 0, texto.getHeight());
        }
    }

    private void mover(int paso) {
        int filas = lista.getRowCount();
        if (filas == 0) {
            return;
        }
        if (!popup.isVisible()) {
            filtrar();
            return;
        }
        int row = Math.max(0, Math.min(filas - 1, lista.getSelectedRow() + paso));
        lista.setRowSelectionInterval(row, row);
        lista.scrollRectToVisible(lista.getCellRect(row, 0, true));
    }

    // picks a row of the list (view index)
    public void elegir(int viewRow) {
        seleccion = model.getRow(lista.convertRowIndexToModel(viewRow));
        popup.setVisible(false);
        stopCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
        cargando = true;
        try {
            seleccion = null;
            textoInicial = value == null ? "" : value.toString();
            texto.setText(textoInicial);
            texto.selectAll();
            texto.setFont(table.getFont());
            sorter.setRowFilter(null);
        } finally {
            cargando = false;
        }
        return texto;
    }

    @Override
    public Object getCellEditorValue() {
        if (seleccion != null) {
            return seleccion;
        }
        String t = texto.getText().trim();
        return t.isEmpty() ? null : t;
    }

    @Override
    public boolean stopCellEditing() {
        popup.setVisible(false);
        if (seleccion == null && !texto.getText().equals(textoInicial) && lista.getSelectedRow() >= 0) {
            // typed and left the cell (Enter/Tab on the table): the highlighted row is the pick
            seleccion = model.getRow(lista.convertRowIndexToModel(lista.getSelectedRow()));
        }
        if (seleccion == null && texto.getText().equals(textoInicial)) {
            // nothing picked and nothing typed: leave the cell as it was
            fireEditingCanceled();
            return true;
        }
        fireEditingStopped();
        return true;
    }

    @Override
    public void cancelCellEditing() {
        popup.setVisible(false);
        seleccion = null;
        fireEditingCanceled();
    }
}
