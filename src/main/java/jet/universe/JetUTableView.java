package jet.universe;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A table or view of a connection, holding its fields. The table type tells which: 1 for a
 * table, 2 for a view.
 */
public class JetUTableView extends JetUResourceEntity {

	public JetNumber tableType = new JetNumber(this, "TableType", 2);
	/** The name in the database; the resource name when not set. */
	public JetString tableName = new JetString(this, "TableName");
	public JetString owner = new JetString(this, "Owner");
	public JetString qualifier = new JetString(this, "Qualifier");
	/** True when this resource is an alias of another table. */
	public JetBoolean alias = new JetBoolean(this, "Alias");
	/** True when the table has no parameter links. */
	public JetBoolean emptyLinks = new JetBoolean(this, "EmptyLinks", true);

	public JetUTableView(String name) {
		super(name);
	}

	/** The connection holding the table, or null. */
	public JetUConnection getConnection() {
		return getParent() instanceof JetUConnection ? (JetUConnection) getParent() : null;
	}

	public int getTableType() {
		return tableType.intValue();
	}

	public String getTableName() {
		return tableName.get() != null ? tableName.get() : getResourceName();
	}

	public String getOwner() {
		return owner.get();
	}

	public String getQualifier() {
		return qualifier.get();
	}

	public boolean isAlias() {
		return alias.get();
	}

	public boolean isEmptyLinks() {
		return emptyLinks.get();
	}

	public Vector getFields() {
		return childrenOf(JetUField.class);
	}

	/** The field whose database column name is fieldName (ignoring case), or null. */
	public JetUField getFieldByFieldName(String fieldName) {
		Vector v = getFields();
		for (int i = 0; fieldName != null && i < v.size(); i++)
			if (fieldName.equalsIgnoreCase(((JetUField) v.elementAt(i)).getFldName()))
				return (JetUField) v.elementAt(i);
		return null;
	}

	/**
	 * The catalog parameter bound to the table object's parameter of this name (the one whose
	 * objName is this table and objParamName the name, ignoring case), or null.
	 */
	public JetUParameter getBindParameter(String objParamName) {
		JetUDatabase db = getDatabase();
		Vector v = db == null ? new Vector() : db.getParameters();
		for (int i = 0; objParamName != null && i < v.size(); i++) {
			JetUParameter p = (JetUParameter) v.elementAt(i);
			if (getResourceName().equalsIgnoreCase(p.objName.get()) && objParamName.equalsIgnoreCase(p.objParamName.get()))
				return p;
		}
		return null;
	}
}
