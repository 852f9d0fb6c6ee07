package guitools.toolkit;

import guitools.GuiUtil;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * A panel framed by an etched line, with a title set into the top line at the left, centre or
 * right ({@link Label} alignments). Its components are placed by their bounds.
 */
public class GroupBox extends Panel {
    private String label;
    private final int alignment;

    public GroupBox(String label, int alignment) {
        super(null);
        this.label = label == null ? "" : label;
        this.alignment = alignment;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        repaint();
    }

    public Insets getInsets() {
        int h = getFontMetrics(getFont()).getHeight();
        return new Insets(h + 2, 6, 6, 6);
    }

    /** The x at which the title starts, for a title of the given width. */
    int titleX(int titleWidth) {
        int w = getWidth();
        return alignment == Label.CENTER ? (w - titleWidth) / 2 : alignment == Label.RIGHT ? w - titleWidth - 10 : 10;
    }

    public void paint(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int w = getWidth(), h = getHeight(), top = fm.getHeight() / 2;
        int tw = label.length() == 0 ? 0 : fm.stringWidth(label) + 4, tx = titleX(tw);
        GuiUtil.draw3DLine(0, top, tx, true, true, g);
        GuiUtil.draw3DLine(tx + tw, top, w - tx - tw, true, true, g);
        GuiUtil.draw3DLine(0, top, h - top, false, true, g);
        GuiUtil.draw3DLine(w - 2, top, h - top, false, true, g);
        GuiUtil.draw3DLine(0, h - 2, w, true, true, g);
        g.setColor(getForeground());
        if (tw > 0)
            g.drawString(label, tx + 2, fm.getAscent());
        super.paint(g);
    }
}
