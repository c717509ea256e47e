// Stand-in for the nescer framework's TabSettings (the real framework is not public).
package nescer.table.utl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class TabSettings {

    private static String path;

    private TabSettings() {
    }

    public static void setPath(String value) {
        path = value;
    }

    public static String getPath() {
        return path;
    }

    private static Path getArchivo(String name) {
        return Paths.get(path == null ? "." : path, name + ".cols");
    }

    public static void loadColsSet(JTable table, String name) {
        Path archivo = getArchivo(name);
        if (!Files.isRegularFile(archivo)) {
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(archivo)) {
            props.load(in);
        } catch (IOException ex) {
            Logger.getLogger(TabSettings.class.getName()).log(Level.WARNING, null, ex);
            return;
        }
        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            String ancho = props.getProperty(String.valueOf(cm.getColumn(i).getModelIndex()));
            if (ancho != null) {
                try {
                    cm.getColumn(i).setPreferredWidth(Integer.parseInt(ancho.trim()));
                } catch (NumberFormatException ex) {
                    // a broken entry keeps the default width
                }
            }
        }
    }

    public static void saveColsSet(JTable table, String name) {
        Path archivo = getArchivo(name);
        Properties props = new Properties();
        TableColumnModel cm = table.getColumnModel();
        for (int i = 0; i < cm.getColumnCount(); i++) {
            props.setProperty(String.valueOf(cm.getColumn(i).getModelIndex()), String.valueOf(cm.getColumn(i).getPreferredWidth()));
        }
        try {
            Files.createDirectories(archivo.toAbsolutePath().getParent());
            try (OutputStream out = Files.newOutputStream(archivo)) {
                props.store(out, name);
            }
        } catch (IOException ex) {
            Logger.getLogger(TabSettings.class.getName()).log(Level.WARNING, null, ex);
        }
    }
}
