package jet.universe;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * A catalog query: its fields (columns of tables, formulas, SQL expressions), its own formulas
 * and its SQL statement.
 */
public class JetUQuery extends JetUQueriable {

	/** True when the SQL statement is made by a statement creator with the catalog parameters. */
	public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator");
	public JetString sqlString = new JetString(this, "SQLString");

	public JetUQuery(String name) {
		super(name);
	}

	public String getSQLString() {
		return sqlString.get();
	}

	/** The fields that select table columns. */
	public List getDBFields() {
		return childrenOf(JetUFldQueryField.class);
	}

	public Vector getFormulas() {
		return childrenOf(JetUFormula.class);
	}
}
