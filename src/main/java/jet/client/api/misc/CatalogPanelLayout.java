package jet.client.api.misc;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the catalog chooser (CatPanel): its title label on top, the tree below it: the first component at its preferred height across the top, the second one
 * filling the rest.
 */
public class CatalogPanelLayout implements LayoutManager {
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int w = 0, h = 0;
        for (int i = 0; i < Math.min(2, parent.getComponentCount()); i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            w = Math.max(w, d.width);
            h += d.height;
        }
        return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int w = parent.getWidth() - in.left - in.right;
        int y = in.top;
        if (parent.getComponentCount() > 0) {
            int h = parent.getComponent(0).getPreferredSize().height;
            parent.getComponent(0).setBounds(in.left, y, w, h);
            y += h;
        }
        if (parent.getComponentCount() > 1)
            parent.getComponent(1).setBounds(in.left, y, w, Math.max(0, parent.getHeight() - in.bottom - y));
    }
}
