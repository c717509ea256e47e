// Stand-in for the nescer framework's InternalForm (the real framework is not public).
package nescer.table.frm;

import javax.swing.JInternalFrame;

import nescer.table.mod.DynamicTableModel;

public abstract class InternalForm extends JInternalFrame {

    public abstract void nuevo();

    public abstract void cancelar();

    public abstract void guardar();

    public abstract void eliminar();

    public abstract void evento(String key);

    public abstract DynamicTableModel getModel();
}
