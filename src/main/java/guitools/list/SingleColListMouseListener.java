package guitools.list;

import java.awt.event.MouseEvent;

/**
 * Hears of mouse events in a {@link SingleColList}, with the item under the pointer (or null);
 * each call comes on a thread of its own.
 */
public interface SingleColListMouseListener {
    void mousePressed(SingleColList source, SingleColListItem item, MouseEvent e);

    void mouseClicked(SingleColList source, SingleColListItem item, MouseEvent e);

    void mouseReleased(SingleColList source, SingleColListItem item, MouseEvent e);
}
