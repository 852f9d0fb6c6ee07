package jet.reportset;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.report.JetRptView;

/**
 * A report of a report set: it holds its views ({@link JetRptView}) and its page objects. The
 * current view ("CurViewName") decides the page mode; the engines keep a status and a level on
 * it while they run it.
 */
public class JetRptReport extends JetRptContainer {
	public JetString displayName;
	public JetString curViewName;

	private int status;
	private int level;

	public JetRptReport() {
		displayName = new JetString(this, "DisplayName", "");
		curViewName = new JetString(this, "CurViewName", "");
	}

	/** The report that holds the object (the object itself when it is one), or null. */
	public static JetRptReport getReport(JetObject obj) {
		JetObject o = obj;
		while (o != null && !(o instanceof JetRptReport))
			o = o.getParent() instanceof JetObject ? (JetObject) o.getParent() : null;
		return (JetRptReport) o;
	}

	/** The name shown for the report: its display name, else its instance name. */
	public String getDisplayName() {
		String n = displayName.get();
		return n == null || n.length() == 0 ? getInstName() : n;
	}

	/** The name the engines give the report's runtime objects: the instance name. */
	public String getRuntimeReportAlias() {
		return getInstName();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) throws jet.exception.UserException {
		this.level = level;
	}

	/** The names of the report's views, in order. */
	public String[] getAllViewName() {
		Vector names = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptView)
				names.addElement(viewName((JetRptView) children.elementAt(i)));
		return (String[]) names.toArray(new String[0]);
	}

	/** The view of this name, or null. */
	public JetRptView getViewObject(String name) {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptView && viewName((JetRptView) children.elementAt(i)).equals(name))
				return (JetRptView) children.elementAt(i);
		return null;
	}

	/** The current view's name; the first view's when none is set. */
	public String getCurViewName() {
		String n = curViewName.get();
		if (n != null && n.length() > 0)
			return n;
		String[] all = getAllViewName();
		return all.length > 0 ? all[0] : n;
	}

	/** The page mode of the current view ({@link JetRptView#PHYSIC_PAGE} with no view). */
	public String getPageMode() {
		JetRptView v = getViewObject(getCurViewName());
		return v == null ? JetRptView.PHYSIC_PAGE : v.pageMode.get();
	}

	/** The object of this instance name in the report, or null. */
	public JetObject nameToObject(String instName) {
		return find(this, instName);
	}

	static JetObject find(JetObject o, String instName) {
		if (instName == null)
			return null;
		if (instName.equals(o.getInstName()))
			return o;
		Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++) {
			if (ch.elementAt(i) instanceof JetObject) {
				JetObject f = find((JetObject) ch.elementAt(i), instName);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	private static String viewName(JetRptView v) {
		String n = v.viewName.get();
		return n == null || n.length() == 0 ? v.getInstName() : n;
	}

	public String getInstancePrefix() {
		return "Report";
	}
}
