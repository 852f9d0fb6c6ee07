package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * A column of a table or view. Its resource name is the name reports use; fldName is the column
 * name in the database.
 */
public class JetUField extends JetUDBField {

	public JetString fldName = new JetString(this, "FldName");
	/** True for a column of an SQL ARRAY type. */
	public JetBoolean array = new JetBoolean(this, "Array");

	public JetUField(String name) {
		super(name);
	}

	/** The column name in the database; the resource name when not set. */
	public String getFldName() {
		return fldName.get() != null ? fldName.get() : getResourceName();
	}

	/** The table or view holding the column, or null. */
	public JetUTableView getTable() {
		return getParent() instanceof JetUTableView ? (JetUTableView) getParent() : null;
	}

	/** The resource name of the connection the column's table belongs to, or null. */
	public String getConnectionName() {
		JetUTableView t = getTable();
		return t == null || t.getConnection() == null ? null : t.getConnection().getResourceName();
	}

	public String getTableName() {
		JetUTableView t = getTable();
		return t == null ? null : t.getTableName();
	}

	public boolean getArray() {
		return array.get();
	}
}
