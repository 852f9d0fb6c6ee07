/*
 * Forwards each action event to onHelp on the Relation object it was built with.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class Relation_btnHelp_actionAdapter implements java.awt.event.ActionListener {
	Relation relation;

	Relation_btnHelp_actionAdapter(Relation adaptee) {
		this.relation = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		relation.onHelp(e);
	}
}
