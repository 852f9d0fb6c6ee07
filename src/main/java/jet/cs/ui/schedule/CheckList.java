/*
 * A scroll pane around a single-selection list whose rows are drawn as check boxes from the shared
 * items array; the JList and toggle read that same array, so a row index means the same entry in
 * both. A click near a row's left edge flips the item's check and then notifies the item listeners
 * in the order they were added. Selection listeners hear only settled selection changes.
 */
package jet.cs.ui.schedule;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * A list of entries with check boxes. Clicking an enabled entry's box toggles its check and
 * tells the item listeners (the event's item is the {@link CheckListItem}); selecting an entry
 * tells the selection listeners.
 */
public class CheckList extends JScrollPane {
    private final CheckListItem[] items;
    private final JList list;
    private final Vector itemListeners = new Vector();
    private final Vector selectionListeners = new Vector();

    public CheckList(CheckListItem[] items) {
        this.items = items;
        list = new JList(items);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ListCellRenderer() {
            // One box is reused for every row, and each call resets its text, check, enabled state
            // and colours, so nothing carries over from the row drawn before.
            private final JCheckBox box = new JCheckBox();

            public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus) {
                CheckListItem item = (CheckListItem) value;
                box.setText(item.toString());
                box.setSelected(item.isChecked());
                box.setEnabled(item.isEnabled());
                box.setBackground(selected ? l.getSelectionBackground() : l.getBackground());
                box.setForeground(selected ? l.getSelectionForeground() : l.getForeground());
                return box;
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = list.locationToIndex(e.getPoint());
                // Only a click within the first 20 pixels toggles; a click at x=35 just selects
                // the row, and -1 from an empty list is skipped.
                if (row >= 0 && e.getX() < 20)
                    toggle(row);
            }
        });
        list.addListSelectionListener(e -> {
            // Skips the intermediate events of a mouse drag, so listeners hear once per settled
            // selection.
            if (!e.getValueIsAdjusting())
                for (int i = 0; i < selectionListeners.size(); i++)
                    ((CheckListSelectionListener) selectionListeners.elementAt(i)).checkListValueChanged(list.getSelectedValue());
        });
        setViewportView(list);
    }

    /** Toggles the check of an enabled entry and tells the item listeners. */
    private void toggle(int row) {
        CheckListItem item = items[row];
        if (!item.isEnabled())
            return;
        item.setChecked(!item.isChecked());
        // The item changed outside the list model, which fires no change event, so the list must
        // be repainted by hand.
        list.repaint();
        // The source is a new, unattached check box; listeners get the entry from getItem().
        ItemEvent ie = new ItemEvent(new JCheckBox(), ItemEvent.ITEM_STATE_CHANGED, item,
                item.isChecked() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
        for (int i = 0; i < itemListeners.size(); i++)
            ((ItemListener) itemListeners.elementAt(i)).itemStateChanged(ie);
    }

    public void addCheckItemListener(ItemListener l) {
        itemListeners.addElement(l);
    }

    public void addCheckListSelectionListener(CheckListSelectionListener l) {
        selectionListeners.addElement(l);
    }

    /** The number of entries. */
    public int getRowCount() {
        return items.length;
    }

    /** The entry of a row. */
    public Object getValue(int row) {
        return items[row];
    }
}
