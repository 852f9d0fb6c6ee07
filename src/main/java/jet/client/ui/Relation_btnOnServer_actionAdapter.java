/*
 * Forwards each action event from whatever component it is registered on to Relation's
 * onWebAppBrowse, passing the event through unchanged.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Relation_btnOnServer_actionAdapter implements ActionListener
{
    Relation adaptee;

    Relation_btnOnServer_actionAdapter(Relation adaptee)
    {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e)
    {
        adaptee.onWebAppBrowse(e);
    }
}
