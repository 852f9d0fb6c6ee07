package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlQuery;

/**
 * A catalog query: its fields (columns of tables, formulas, SQL expressions), its own formulas
 * and its SQL statement.
 */
public class JetUQuery extends JetUQueriable {

	/** True when the SQL statement is made by a statement creator with the catalog parameters. */
	public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator");
	public JetString sqlString = new JetString(this, "SQLString", "");
	/** The query's SQL model (tables, columns, joins, conditions); null for a query given by SQL text. */
	public transient RptPsqlQuery psqlQuery;

	public JetUQuery(String name) {
		super(name);
	}

	public String getSQLString() {
		return sqlString.get();
	}

	/** The fields that select table columns. */
	public Vector getDBFields() {
		return childrenOf(JetUFldQueryField.class);
	}

	/** The fields computed by catalog formulas. */
	public Vector getFormulas() {
		return childrenOf(JetUFmlQueryField.class);
	}

	/**
	 * The query's SQL model, or null when it has none; made on first use from the stored
	 * definition (a JetRptPsqlQuery child) over the query's database and its connection.
	 */
	public RptPsqlQuery getPsqlQuery() {
		JetUDatabase db = getDatabase();
		for (int i = 0; psqlQuery == null && db != null && i < getChildren().size(); i++) {
			if (getChildren().elementAt(i) instanceof JetRptPsqlQuery) {
				RptPsqlQuery q = new RptPsqlQuery(getResourceName());
				q.setUniverse(db.getUniverse(), db.getResourceName());
				q.setUConnection(db.getConnection());
				q.getFromJetObject((JetRptPsqlQuery) getChildren().elementAt(i));
				psqlQuery = q;
			}
		}
		return psqlQuery;
	}

	/** Once the query and its children are read, its SQL model is made from its stored definition. */
	public void afterInit() {
		super.afterInit();
		getPsqlQuery();
	}
}
