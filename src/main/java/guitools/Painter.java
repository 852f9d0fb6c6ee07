package guitools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.Vector;

/** Text layout for painting: line breaks and word wrapping by font metrics. */
public class Painter {
    private Painter() {
    }

    /** Text with "\r\n" and lone "\r" line ends turned into "\n". */
    public static String adjustString(String s) {
        if (s == null || s.indexOf('\r') < 0)
            return s;
        return s.replace("\r\n", "\n").replace('\r', '\n');
    }

    /**
     * Breaks the text into lines no wider than width in the font, at line ends and else after
     * spaces (or at any character when a word is too long), adds the lines to lines and returns
     * the size of the block: the widest line and the lines' total height.
     */
    public static Dimension layoutText(Vector lines, String text, int width, Font font) {
        return layoutText(lines, text, width, font, ' ');
    }

    /** As {@link #layoutText(Vector, String, int, Font)}, also breaking after breakChar. */
    public static Dimension layoutText(Vector lines, String text, int width, Font font, char breakChar) {
        FontMetrics fm = metrics(font);
        String[] paras = adjustString(text == null ? "" : text).split("\n", -1);
        int maxWidth = 0, count = 0;
        for (String para : paras) {
            int start = 0;
            do {
                int end = start, lastBreak = -1;
                while (end < para.length() && fm.stringWidth(para.substring(start, end + 1)) <= width) {
                    char c = para.charAt(end);
                    end++;
                    if (c == ' ' || c == breakChar)
                        lastBreak = end;
                }
                if (end < para.length()) {
                    if (lastBreak > start)
                        end = lastBreak;
                    else if (end == start)
                        end = start + 1;
                }
                String line = para.substring(start, end);
                lines.addElement(line);
                maxWidth = Math.max(maxWidth, fm.stringWidth(line));
                count++;
                start = end;
            } while (start < para.length());
        }
        return new Dimension(maxWidth, count * fm.getHeight());
    }

    private static FontMetrics metrics(Font font) {
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
    }
}
