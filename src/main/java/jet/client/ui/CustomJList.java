package jet.client.ui;

import javax.swing.JList;

/**
 * A list that lets its owner announce a selection change itself.
 */
public class CustomJList extends JList {
    /** Tells the selection listeners that rows first..last changed. */
    public void fireSelectionValueChanged(int first, int last, boolean isAdjusting) {
        super.fireSelectionValueChanged(Math.min(first, last), Math.max(first, last), isAdjusting);
    }
}
