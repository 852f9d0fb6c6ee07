package guitools;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

/** Drawing helpers for hand-painted panels and lookups in the component tree. */
public class GuiUtil {
    /** The bright edge of 3D lines and boxes. */
    public static final Color BRIGHT_BACKGROUND = Color.white;
    /** The dark edge of 3D lines and boxes. */
    public static final Color DARK_BACKGROUND = Color.gray;

    private GuiUtil() {
    }

    /** True on a Windows system. */
    public static boolean isWindows() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /** The frame that holds the component, or null when it sits in none. */
    public static Frame getFrame(Component c) {
        while (c != null && !(c instanceof Frame))
            c = c.getParent();
        return (Frame) c;
    }

    /**
     * Draws an etched line of the given length from (x, y), horizontal or vertical: a dark and a
     * bright line side by side, the dark one first when sunken (raised is false) and after.
     */
    public static void draw3DLine(int x, int y, int length, boolean horizontal, boolean raised, Graphics g) {
        Color old = g.getColor();
        int dx = horizontal ? 0 : 1, dy = horizontal ? 1 : 0;
        int x2 = horizontal ? x + length - 1 : x, y2 = horizontal ? y : y + length - 1;
        g.setColor(raised ? DARK_BACKGROUND : BRIGHT_BACKGROUND);
        g.drawLine(x, y, x2, y2);
        g.setColor(raised ? BRIGHT_BACKGROUND : DARK_BACKGROUND);
        g.drawLine(x + dx, y + dy, x2 + dx, y2 + dy);
        g.setColor(old);
    }

    /** Draws a box with a bright top-left and a dark bottom-right edge when raised, else the reverse. */
    public static void draw3DRect(int x, int y, int width, int height, boolean raised, Graphics g) {
        Color old = g.getColor();
        g.setColor(raised ? BRIGHT_BACKGROUND : DARK_BACKGROUND);
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x, y, x, y + height - 1);
        g.setColor(raised ? DARK_BACKGROUND : BRIGHT_BACKGROUND);
        g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.setColor(old);
    }

    /** Draws a dotted rectangle (every other pixel) in the current colour. */
    public static void drawDotRect(Graphics g, int x, int y, int width, int height) {
        for (int i = x; i < x + width; i += 2) {
            g.drawLine(i, y, i, y);
            g.drawLine(i, y + height - 1, i, y + height - 1);
        }
        for (int j = y; j < y + height; j += 2) {
            g.drawLine(x, j, x, j);
            g.drawLine(x + width - 1, j, x + width - 1, j);
        }
    }

    /**
     * Draws a string in the box (x, y, width, height), vertically centred; horizontally centred
     * when center is true, else from the left edge.
     */
    public static void drawString(String s, int x, int y, int width, int height, boolean center, Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int tx = center ? x + (width - fm.stringWidth(s)) / 2 : x;
        int ty = y + (height - fm.getHeight()) / 2 + fm.getAscent();
        g.drawString(s, tx, ty);
    }
}
