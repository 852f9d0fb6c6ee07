package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.WeakHashMap;

/**
 * The layout of a designed dialog: each component keeps the bounds it had when first laid out,
 * taken as relative to the container's inner area (inside its insets), and the container asks for
 * the designed width and height plus its insets.
 */
public class DialogLayout implements LayoutManager {
    private final int width;
    private final int height;
    private final WeakHashMap<Component, Rectangle> designed = new WeakHashMap<Component, Rectangle>();

    public DialogLayout(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        designed.remove(comp);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        synchronized (parent.getTreeLock()) {
            for (Component c : parent.getComponents()) {
                Rectangle r = designed.get(c);
                if (r == null) {
                    r = c.getBounds();
                    designed.put(c, r);
                }
                c.setBounds(r.x + in.left, r.y + in.top, r.width, r.height);
            }
        }
    }
}
