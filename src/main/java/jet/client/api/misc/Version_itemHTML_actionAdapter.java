/*
 * Passes each action event it receives unchanged to itemHTML_actionPerformed on the VersionsPanel
 * given when it was constructed.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Version_itemHTML_actionAdapter implements ActionListener
{
	VersionsPanel versionsPanel;

	Version_itemHTML_actionAdapter(VersionsPanel adaptee)
	{
		this.versionsPanel = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		versionsPanel.itemHTML_actionPerformed(e);
	}
}
