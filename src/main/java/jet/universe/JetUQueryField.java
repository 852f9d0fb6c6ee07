package jet.universe;

import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlQuery;

/**
 * A field of a query's select list.
 */
public class JetUQueryField extends JetUField {

	public JetUQueryField(String name) {
		super(name);
	}

	/** The query this field belongs to, or null. */
	public JetUQuery getQuery() {
		return getParent() instanceof JetUQuery ? (JetUQuery) getParent() : null;
	}

	/** The select column of the query's SQL model that this field stands for, or null. */
	public PsqlSelColumn getPsqlSelColumn() {
		JetUQuery q = getQuery();
		PsqlQuery p = q == null ? null : q.getPsqlQuery();
		return p == null ? null : PsqlSelColumn.getSelColByMappingName(p.vSelCols, getResourceName());
	}
}
