// Stand-in for the nescer framework's NsrTools (the real framework is not public).
package nescer.system.utl;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Date;

import javax.imageio.ImageIO;

public class NsrTools {

    public static int getAge(Date fechanac) {
        LocalDate nacimiento = new Date(fechanac.getTime()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        return Period.between(nacimiento, LocalDate.now()).getYears();
    }

    public static boolean saveScaleJPGImage(BufferedImage image, File file, int width, int height) {
        if (height == 0) {
            height = Math.max(1, image.getHeight() * width / image.getWidth());
        }
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        try {
            return ImageIO.write(scaled, "jpg", file);
        } catch (IOException ex) {
            return false;
        }
    }
}
