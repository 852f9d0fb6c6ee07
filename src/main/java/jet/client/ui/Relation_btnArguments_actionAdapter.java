package jet.client.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Routes clicks on the arguments button to the Relation it was built with.
 */
class Relation_btnArguments_actionAdapter extends MouseAdapter {
    Relation adaptee;

    Relation_btnArguments_actionAdapter(Relation adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.onArgumentsClick(e);
    }
}
