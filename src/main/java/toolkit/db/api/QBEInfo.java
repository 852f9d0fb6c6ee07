package toolkit.db.api;

import java.util.Vector;

/**
 * The query-by-example criteria on one column, in the order they were added.
 */
public class QBEInfo
{
	private ColumnInfo columnInfo;
	private Vector types = new Vector();
	private Vector values = new Vector();

	public QBEInfo(ColumnInfo columnInfo)
	{
		this.columnInfo = columnInfo;
	}

	public ColumnInfo getColumnInfo() { return columnInfo; }

	/** Adds a criterion of the given type with its value. */
	public void I(int type, String value)
	{
		types.addElement(new Integer(type));
		values.addElement(value);
	}

	public int getCriterionCount() { return types.size(); }
	public int getType(int i) { return ((Integer) types.elementAt(i)).intValue(); }
	public String getValue(int i) { return (String) values.elementAt(i); }
}
