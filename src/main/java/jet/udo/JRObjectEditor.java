package jet.udo;

import java.awt.PopupMenu;

import jet.controls.editor.PropertyAtomicDoAction;
import jet.report.JRObjectTemplate;

/**
 * A design-time component that shows and edits one report object (its peer template).
 */
public interface JRObjectEditor
{
	/** Shows the given template: the component takes its bounds and look from it. */
	void setReportPeer(JRObjectTemplate template);

	/** The template shown. */
	JRObjectTemplate getReportPeer();

	/** Adds the component's own items to its popup menu; returns whether the menu may show. */
	boolean setupPopupMenu(PopupMenu menu);

	/** Takes the changed properties of the template. */
	void propertiesChanged(PropertyAtomicDoAction action);
}
