package jet.util;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Walks an AWT component tree, the root first; {@link #next()} returns null at the end.
 */
public class AwtTreeIterater {
    private final LinkedList pending = new LinkedList();
    private final boolean depthFirst;

    /** @param depthFirst each container before its children when true, else level by level */
    public AwtTreeIterater(Component root, boolean depthFirst) {
        this.depthFirst = depthFirst;
        pending.add(root);
    }

    public Object next() {
        if (pending.isEmpty())
            return null;
        Component c = (Component) pending.removeFirst();
        if (c instanceof Container) {
            Component[] kids = ((Container) c).getComponents();
            if (depthFirst)
                pending.addAll(0, Arrays.asList(kids));
            else
                pending.addAll(Arrays.asList(kids));
        }
        return c;
    }

    /** Removes every component from the containers of the tree, bottom up, so none keeps the others. */
    public static void clearAwtTree(Container root) {
        Component[] kids = root.getComponents();
        for (int i = 0; i < kids.length; i++)
            if (kids[i] instanceof Container)
                clearAwtTree((Container) kids[i]);
        root.removeAll();
    }
}
