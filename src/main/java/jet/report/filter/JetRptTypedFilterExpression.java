/*
 * Holds one typed filter expression: a numeric type tag plus description and name properties, with
 * the filter expression itself kept as the first child. The tag defaults to EXP_TYPE_NORMAL.
 * isSearchedType matches the tag exactly, while the browser and drill checks test single bits of
 * it. getIndecialMap builds a property-name-to-index map once and shares it among all instances.
 */
package jet.report.filter;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;

public class JetRptTypedFilterExpression extends JetRptContainer {

	public static final int EXP_TYPE_NORMAL = 17;
	public static final int EXP_TYPE_BUSINESSLOGIC = 18;
	public static final int EXP_TYPE_SORT = 4097;
	public static final int EXP_TYPE_FILTER = 4098;

	public static final int EXP_TYPE_DRILLFILTER = 257;

	private JetNumber usedType = null;

	public JetString description = null;
	public JetString name = null;

	public JetRptTypedFilterExpression() {
		removePropertiesAndGroups();

		usedType = new JetNumber(this, PropertyNameConstant
				.getNameByID(688),
				EXP_TYPE_NORMAL);
		description = new JetString(this, "description");
		name = new JetString(this, "name");
	}

	public JetFilterExpression getJetFilterExpression() {
		// Returns null when there are no children; any first child is cast to JetFilterExpression,
		// so a child of another type throws ClassCastException.
		return (getChildren().size() > 0) ? (JetFilterExpression) (this
				.getChildren().get(0)) : null;
	}

	public void setUsedType(int _t) {
		usedType.set(_t);
	}

	public boolean isSearchedType(int _t) {
		// Exact comparison with no bit masking, so a tag of 4098 matches only 4098 and not 4097.
		if (usedType.intValue() != _t)
			return false;
		return true;
	}

	public String getInstancePrefix() {
		return "TypedFilterContainer";
	}

	public boolean canBeBrowse() {
		return false;
	}

	public boolean isBrowserUsedType() {
		// EXP_TYPE_SORT (4097 = 0x1001) and EXP_TYPE_FILTER (4098 = 0x1002) set this bit; NORMAL
		// (17), BUSINESSLOGIC (18) and DRILLFILTER (257) do not.
		return (usedType.get() & 0x1000) != 0;
	}

	public boolean isDrillUsedType() {
		// EXP_TYPE_DRILLFILTER (257 = 0x101) sets this bit; the sort and filter tags (0x1001,
		// 0x1002) do not.
		return (usedType.get() & 0x100) != 0;
	}

	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					// Filled into a local map and published only when complete, giving indices 0,
					// 1 and 2.
					HashMap cache = new HashMap();
					int indexBase = 0;
					cache.put("FilterExpUseType", new Integer(indexBase++));
					cache.put("description", new Integer(indexBase++));
					cache.put("name", new Integer(indexBase++));
					indecialMapCache = cache;
				}
			}
		}
		return indecialMapCache;

	}
}
