/*
 * Passes each action event it receives unchanged to itemXML_actionPerformed on the VersionsPanel
 * given when it was constructed.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Version_itemXML_actionAdapter implements ActionListener
{
	VersionsPanel versionsPanel;

	Version_itemXML_actionAdapter(VersionsPanel adaptee)
	{
		this.versionsPanel = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		versionsPanel.itemXML_actionPerformed(e);
	}
}
