package jet.report.tabular;

import jet.controls.JetBoolean;
import jet.report.JetRptObject;
import jet.util.IntVector;

/**
 * A group of a tabular's cells that repeats as one: its page-break rules and the ids of the
 * cells it holds.
 */
public abstract class JetRptTabularGroup extends JetRptObject {

	/** Whether the group starts on a new page. */
	public JetBoolean onNewPage = new JetBoolean(this, "OnNewPage");
	/** Whether the group is repeated until the page is full. */
	public JetBoolean fillWholePage = new JetBoolean(this, "FillWholePage");
	/** Whether the group may be split across pages. */
	public JetBoolean canCrossPage = new JetBoolean(this, "CanCrossPage", true);

	private final IntVector cellIds = new IntVector();

	public int[] getContainTabularCellIds() {
		int[] a = new int[cellIds.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = cellIds.elementAt(i);
		return a;
	}

	public void addTabularCellId(int id) {
		if (!cellIds.contains(id))
			cellIds.addElement(id);
	}
}
