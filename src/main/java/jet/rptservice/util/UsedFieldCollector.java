package jet.rptservice.util;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

/**
 * Collects the mapping names of the fields that a part of a report (a view, a sub report) shows
 * from one data set, by kind: 0 db field, 1 parameter, 2 pass-1 formula (a formula reading db
 * fields), 3 constant formula (one reading none), 4 global formula, 5 pass-2 formula (one using a
 * summary, computed after the rows are grouped) and 6 group formula (the catalog tells no formula
 * global or group: those two stay empty). Each name is kept once.
 */
public class UsedFieldCollector {
	public static final int KINDS = 7;

	/** The names by kind (an array of KINDS vectors) of the fields under root reading dataSetName. */
	public static Vector[] collect(JetObject root, String dataSetName) {
		Vector[] names = new Vector[KINDS];
		for (int i = 0; i < KINDS; i++)
			names[i] = new Vector();
		if (root == null)
			return names;
		Vector fields = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(root, JetRptDBField.class, fields);
		for (int i = 0; i < fields.size(); i++) {
			JetRptDBField f = (JetRptDBField) fields.elementAt(i);
			JetRptDataSet ds = f.getDataSet();
			String name = f.columnName.get();
			if (name == null || name.length() == 0 || ds == null || !ds.getName().equals(dataSetName))
				continue;
			JetUUniverse u = ds.getCurrentUniverse();
			Object res = u == null ? null : ds.getResourceByName(name);
			int kind = 0;
			if (res instanceof JetUFormula)
				kind = !((JetUFormula) res).canSummary() ? 5 : ((JetUFormula) res).getRefDbFld().isEmpty() ? 3 : 2;
			add(names[kind], name);
		}
		Vector params = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(root, JetRptParameterField.class, params);
		for (int i = 0; i < params.size(); i++) {
			String name = ((JetRptParameterField) params.elementAt(i)).param.get();
			if (name != null && name.length() > 0)
				add(names[1], name);
		}
		return names;
	}

	/** The names of one kind as an array. */
	public static String[] toArray(Vector names) {
		return (String[]) names.toArray(new String[names.size()]);
	}

	private static void add(Vector v, String name) {
		if (!v.contains(name))
			v.addElement(name);
	}
}
