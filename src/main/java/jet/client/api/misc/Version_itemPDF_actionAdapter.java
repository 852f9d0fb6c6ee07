/*
 * Passes each action event it receives unchanged to itemPDF_actionPerformed on the VersionsPanel
 * given when it was constructed.
 */
package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Version_itemPDF_actionAdapter implements ActionListener
{
	VersionsPanel versionsPanel;

	Version_itemPDF_actionAdapter(VersionsPanel adaptee)
	{
		this.versionsPanel = adaptee;
	}

	public void actionPerformed(ActionEvent e)
	{
		versionsPanel.itemPDF_actionPerformed(e);
	}
}
