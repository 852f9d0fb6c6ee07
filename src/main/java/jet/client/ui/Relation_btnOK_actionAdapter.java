/*
 * Forwards each action event from whatever component it is registered on to Relation's onOk,
 * passing the event through unchanged.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Relation_btnOK_actionAdapter implements ActionListener
{
    Relation adaptee;

    Relation_btnOK_actionAdapter(Relation adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.onOk(e);
    }
}
