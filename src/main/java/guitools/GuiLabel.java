package guitools;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;

/**
 * A light label: a text drawn left, centred or right ({@link Label} alignments) with a gap of
 * the given interval (pixels) from the side it is aligned to.
 */
public class GuiLabel extends Canvas {
    private String label = "";
    private int alignment = Label.LEFT;
    private int interval;

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        repaint();
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        repaint();
    }

    public void setInterval(int interval) {
        this.interval = interval;
        repaint();
    }

    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(fm.stringWidth(label) + 2 * interval, fm.getHeight());
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(label), width = getWidth();
        int x = alignment == Label.CENTER ? (width - w) / 2
                : alignment == Label.RIGHT ? width - w - interval : interval;
        g.setColor(getForeground());
        g.drawString(label, x, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
    }
}
