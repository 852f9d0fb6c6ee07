package jet.util;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;

/**
 * Walks a tree of objects: the children of a node are what its public {@code getChildren()}
 * returns (a Collection, an Enumeration or an array); a node without that method is a leaf.
 * {@link #next()} returns the nodes one by one and null at the end.
 */
public class TreeIterater {
    private final LinkedList pending = new LinkedList();
    private final boolean breadthFirst;
    private Object last;
    private boolean lastExpanded = true;

    /** Walks the whole tree from root, root included. */
    public TreeIterater(Object root, boolean breadthFirst) {
        this(root, breadthFirst, true);
    }

    /**
     * @param breadthFirst level by level when true, else depth first (each node before its children)
     * @param includeRoot when false the walk starts with the children of root
     */
    public TreeIterater(Object root, boolean breadthFirst, boolean includeRoot) {
        this.breadthFirst = breadthFirst;
        if (root != null) {
            if (includeRoot)
                pending.add(root);
            else
                pending.addAll(children(root));
        }
    }

    /** The next node, or null when the walk is over. */
    public Object next() {
        expandLast();
        if (pending.isEmpty())
            return null;
        last = pending.removeFirst();
        lastExpanded = false;
        return last;
    }

    /** Leaves out the children of the node last returned by {@link #next()}. */
    public void skipBranch() {
        lastExpanded = true;
    }

    private void expandLast() {
        if (lastExpanded)
            return;
        lastExpanded = true;
        LinkedList kids = children(last);
        if (breadthFirst)
            pending.addAll(kids);
        else
            pending.addAll(0, kids);
    }

    static LinkedList children(Object node) {
        LinkedList out = new LinkedList();
        Object kids;
        try {
            Method m = node.getClass().getMethod("getChildren");
            m.setAccessible(true); // public method of a class that may not be public
            kids = m.invoke(node);
        } catch (NoSuchMethodException e) {
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("getChildren of " + node.getClass().getName(), e);
        }
        if (kids instanceof Collection)
            out.addAll((Collection) kids);
        else if (kids instanceof Enumeration)
            for (Enumeration en = (Enumeration) kids; en.hasMoreElements();)
                out.add(en.nextElement());
        else if (kids instanceof Object[])
            out.addAll(java.util.Arrays.asList((Object[]) kids));
        out.removeAll(java.util.Collections.singleton(null));
        return out;
    }
}
