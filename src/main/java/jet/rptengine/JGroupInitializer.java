package jet.rptengine;

import jet.report.JetRptGroupPanel;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Reads what a group of a report is grouped on.
 */
public class JGroupInitializer {
	/**
	 * The field a group is grouped by: the group's "GroupBy" column, named as the catalog resource
	 * of that name writes it (a name the catalog does not know stays as the group writes it).
	 * @param dataSourceName the data source of the report
	 * @param queryName the query of the report
	 * @param defaultName what a group with no group-by column gives
	 */
	public static String getBasedGroupByInfofromGroupPanel(JetRptGroupPanel group, JetUUniverse universe,
			String dataSourceName, String queryName, String defaultName) {
		String groupBy = group.groupBy.get();
		if (groupBy == null || groupBy.length() == 0)
			return defaultName;
		JetUResourceEntity r = universe == null ? null : universe.getResourceByName(dataSourceName, queryName, groupBy);
		return r == null ? groupBy : r.getResourceName();
	}
}
