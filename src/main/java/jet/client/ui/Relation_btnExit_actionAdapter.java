/*
 * Forwards each action event to onCancel on the Relation object it was built with.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class Relation_btnExit_actionAdapter implements java.awt.event.ActionListener {
	Relation relation;

	Relation_btnExit_actionAdapter(Relation adaptee) {
		this.relation = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		relation.onCancel(e);
	}
}
