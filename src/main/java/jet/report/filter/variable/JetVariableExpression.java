package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * A variable of a filter expression ("VariableName") whose values come from a query of a
 * catalog; the query is told by the query information properties.
 */
public class JetVariableExpression extends JetRptContainer {
	public JetString variableName;
	private final JetFilterQueryInfoProperty queryInfo;

	public JetVariableExpression() {
		variableName = new JetString(this, "VariableName", "");
		queryInfo = new JetFilterQueryInfoProperty(this);
	}

	/** The query the variable's values come from. */
	public JetFilterQueryInfoProperty getQueryInfoProperty() {
		return queryInfo;
	}

	private static HashMap indexMap;

	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (JetVariableExpression.class) {
				if (indexMap == null) {
					HashMap map = new HashMap(super.getIndecialMap());
					int i = map.size();
					map.put("VariableName", Integer.valueOf(i++));
					JetFilterQueryInfoProperty.fillPropsToIndecialMap(map, i);
					indexMap = map;
				}
			}
		}
		return indexMap;
	}

	public String getInstancePrefix() {
		return "VariableExpression";
	}
}
