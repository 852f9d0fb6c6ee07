package jet.universe;

import jet.controls.JetString;

/**
 * A query field that selects a column of a table; table and column come from that column.
 */
public class JetUFldQueryField extends JetUQueryField {

	/** The table alias (correlation name) the query uses for the table, or null. */
	public JetString corrName = new JetString(this, "CorrName");

	private JetUField refField;

	public JetUFldQueryField(String name, JetUField refField) {
		super(name);
		this.refField = refField;
	}

	/** The table column this field selects. */
	public JetUField getRefField() {
		return refField;
	}

	public JetUTableView getTable() {
		return refField == null ? null : refField.getTable();
	}

	public String getFldName() {
		return refField == null ? super.getFldName() : refField.getFldName();
	}

	public String getCorrName() {
		return corrName.get();
	}

	/** The alias when set, else the table name. */
	public String getTableAlias() {
		return corrName.get() != null ? corrName.get() : getTableName();
	}
}
