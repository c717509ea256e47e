/*
 * Renders table cells as centred text fields, colouring Citas values by their state and striping
 * the other cells by row parity. Each call builds a new JFormattedTextField, applies the optional
 * border and a Tahoma font sized by the constructor, bold in column 0. The value's toString()
 * becomes the text. The focused cell takes the table's selection colours; otherwise a state colour
 * wins over the stripe.
 */
package brimevel.clinicas.utl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import brimevel.clinicas.ent.Citas;
import brimevel.clinicas.enu.TipoEstadoCita;

public class CitasFormatCellRenderer  extends JFormattedTextField implements TableCellRenderer {

  private final Border border;
  /**
   * Point size for every font this renderer creates; both shorter constructors pass 14.
   */
  private int fontsize;

  /**
   * Constructor de la clase
   */
  public CitasFormatCellRenderer() {
    this(null,14);
  }
  
  /**
   * Constructor de la clase
   *
   * @param border Borde para la celda
   */
   public CitasFormatCellRenderer(Border border) {
    this(border,14);
  }

  /**
   * Constructor de la clase
   *
   * @param border Borde para la celda
   * @param fontsize Tamanio de fuentes
   */
  public CitasFormatCellRenderer(Border border, int fontsize) {
    this.border = border;
    this.fontsize = fontsize;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        
    // A fresh component per call keeps the colours of one cell from carrying into the next.
    JFormattedTextField campoTexto = new JFormattedTextField();

    Color backcolor = null;
    
    if (border != null) {
      campoTexto.setBorder(border);
    }
    
    Font font;
    if(column == 0){
       font = new Font("Tahoma", Font.BOLD, fontsize);
    }else{
       font = new Font("Tahoma", Font.PLAIN, fontsize);
    }
    campoTexto.setFont(font);

    String text = "";
    if (value != null) {
        if(value instanceof Citas){
           Citas cita = (Citas) value;
           // A Citas without an id is shown red, and a saved one already REALIZADO is shown green;
           // other states keep the stripe.
           if(cita.getIdcita() == null){
              backcolor = Color.RED;
           }else if(cita.getEstado() == TipoEstadoCita.REALIZADO){
             backcolor = Color.GREEN;
           }
        }
        text+=value.toString(); 
    }

    campoTexto.setHorizontalAlignment(SwingConstants.CENTER);
    campoTexto.setText(text);

    // Only the focused cell takes the selection colours; all others use the state or stripe colour
    // with black text.
    if (!hasFocus) {
       if(backcolor != null){
            campoTexto.setBackground(backcolor);
        }else{
             // Example: row 3 (odd) in column 0 gets YELLOW.darker(), and row 4 in column 2 gets a
             // brighter table background.
             if (row % 2 != 0) {
               if (column == 0) {
                  campoTexto.setBackground(Color.YELLOW.darker());
               } else {
                  campoTexto.setBackground(table.getBackground());
                }
              } else {
                if (column == 0) {
                  campoTexto.setBackground(Color.YELLOW.brighter());
                } else {
                 campoTexto.setBackground(table.getBackground().brighter());
                }
              }
            }
        campoTexto.setForeground(Color.BLACK);
      } else {
        campoTexto.setForeground(table.getSelectionForeground());
        campoTexto.setBackground(table.getSelectionBackground());
      }

    return campoTexto;
  }
  
  /**
    * Metodo para sacar el color con mayor luminosidad
    * @param color base
    * @param amount valor de luminosidad
    * @return resultado
    */
   private Color bleach(Color color, float amount) {
    // Blends each channel toward 255 by amount, e.g. red 100 with amount 0.5 gives (100·0.5/255 +
    // 0.5)·255 = 177. amount must stay within 0..1, or the Color constructor rejects the channel.
    int red = (int) ((color.getRed() * (1 - amount) / 255 + amount) * 255);
    int green = (int) ((color.getGreen() * (1 - amount) / 255 + amount) * 255);
    int blue = (int) ((color.getBlue() * (1 - amount) / 255 + amount) * 255);
    return new Color(red, green, blue);
  }
  
}
