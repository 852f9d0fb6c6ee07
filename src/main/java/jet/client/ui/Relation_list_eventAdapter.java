/*
 * Forwards every list selection event it receives to Relation's onFormatSelected unchanged, with
 * no filtering of events fired while the selection is still adjusting.
 */
package jet.client.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class Relation_list_eventAdapter implements ListSelectionListener
{
    Relation adaptee;

    Relation_list_eventAdapter(Relation adaptee)
    {
        this.adaptee = adaptee;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        adaptee.onFormatSelected(e);
    }
}
