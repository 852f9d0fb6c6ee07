/*
 * Runs one stored listener's actionPerformed with its stored event on this separate thread once
 * start is called.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionThread extends Thread{

	ActionListener listener=null;	
	ActionEvent event;
	
	public ActionThread(ActionListener listener,ActionEvent event) {
		this.listener=listener;
		this.event=event;
	}
	
	public void run(){
		listener.actionPerformed(event);
	}
	
}
