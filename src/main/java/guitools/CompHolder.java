package guitools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel that holds one component inside a margin and draws a 3D frame around it.
 */
public class CompHolder extends Panel {
    /** Frame styles. */
    public static final short NONE = 0, RAISED = 1, LOWERED = 2;

    private final int hgap;
    private final int vgap;
    private final short style;

    /**
     * @param hgap left and right margin
     * @param vgap top and bottom margin
     * @param style {@link #NONE}, {@link #RAISED} or {@link #LOWERED}
     */
    public CompHolder(int hgap, int vgap, short style) {
        super(new BorderLayout());
        this.hgap = hgap;
        this.vgap = vgap;
        this.style = style;
    }

    public Insets getInsets() {
        return new Insets(vgap, hgap, vgap, hgap);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (style == NONE)
            return;
        int w = getWidth() - 1, h = getHeight() - 1;
        Color light = Color.white, dark = Color.gray;
        g.setColor(style == LOWERED ? dark : light);
        g.drawLine(0, 0, w, 0);
        g.drawLine(0, 0, 0, h);
        g.setColor(style == LOWERED ? light : dark);
        g.drawLine(w, 0, w, h);
        g.drawLine(0, h, w, h);
    }
}
