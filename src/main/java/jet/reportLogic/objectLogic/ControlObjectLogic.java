package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;

/**
 * Answers questions about the controls of a report that act on its data while it is viewed.
 */
public class ControlObjectLogic {

	/**
	 * The data containers of the report an on-screen filter control applies to, in tree order:
	 * every one when it applies to all, else those named in its current list.
	 * @param runtime names are matched against the containers' run-time instance names (the
	 *     design names for containers that have none)
	 */
	public List getOnScreenFilterAppliedTo(JetRptFilterControl control, JetRptReport report, boolean runtime) {
		List names = control.isApplyToAllDataContainer() ? null : control.getApplyToInstNames("~@IDCURRENT@~");
		Vector found = new Vector();
		collect(report, names, runtime, found);
		return found;
	}

	private static void collect(JetObject o, List names, boolean runtime, Vector found) {
		Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++) {
			if (!(ch.get(i) instanceof JetObject))
				continue;
			JetObject c = (JetObject) ch.get(i);
			if (c instanceof JetRptDataContainer && (names == null || names.contains(nameOf(c, runtime))))
				found.addElement(c);
			collect(c, names, runtime, found);
		}
	}

	private static String nameOf(JetObject c, boolean runtime) {
		if (runtime && c instanceof JetRptSectionObject) {
			String rt = ((JetRptSectionObject) c).runTimeInstName.get();
			if (rt != null && rt.length() > 0)
				return rt;
		}
		return c.getInstName();
	}
}
