/*
 * Holds a file path fixed at construction and, on each action event, passes both the event and
 * that path to Relation's itemFilePath_actionPerformed.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Version_itemMenu_actionAdapter implements ActionListener{
	Relation adaptee;
	private String itemFilePath_actionPerformed=null;

	Version_itemMenu_actionAdapter(Relation adaptee, String path){
		this.adaptee = adaptee;
		this.itemFilePath_actionPerformed = path; 
	}

	public void actionPerformed(ActionEvent e){
		adaptee.itemFilePath_actionPerformed(e,itemFilePath_actionPerformed);
	}

}
