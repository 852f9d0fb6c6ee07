package jet.datastream;

import java.util.ArrayList;
import java.util.Vector;

import jet.util.DbValueComparer;

/**
 * A field of a crosstab result, in one grid of the crosstab.
 */
public class DSCTField extends DSField
{
	/** The object type of a database field (as the field splitter reads it). */
	private static final int DB_FIELD = 258;

	/**
	 * The header values this field stands under, as conditions "column = value" (DbValueComparer);
	 * null until {@link #add} makes them.
	 */
	public ArrayList valueList;

	private CTGridInfo parentGridInfo;

	/** Whether this field shows a database column (a header value), not a label or a summary. */
	public boolean isDBField()
	{
		return getObjectType() == DB_FIELD;
	}

	/** Sets the grid this field lies in. */
	public void setParentGridInfo(CTGridInfo parentGridInfo)
	{
		this.parentGridInfo = parentGridInfo;
	}

	/**
	 * Makes {@link #valueList}: one equality condition for each database header field of the
	 * crosstab in this field's grid column (column headers) or grid row (row headers), on the
	 * header value's column. A field in no grid of a crosstab gets an empty list.
	 */
	public void add()
	{
		valueList = new ArrayList();
		DSCrossTab crosstab = parentGridInfo == null ? null : parentGridInfo.getParentCrosstab();
		if (crosstab == null)
			return;
		Vector rows = crosstab.getGridInfos();
		for (int i = 0; i < rows.size(); i++) {
			Vector row = (Vector)rows.get(i);
			for (int j = 0; j < row.size(); j++) {
				CTGridInfo g = (CTGridInfo)row.get(j);
				boolean header = (g.type == CTGridInfo.TYPE_COL_HEADER && g.xCoord == parentGridInfo.xCoord)
					|| (g.type == CTGridInfo.TYPE_ROW_HEADER && g.yCoord == parentGridInfo.yCoord);
				if (!header)
					continue;
				Vector fields = g.getChildren();
				for (int k = 0; k < fields.size(); k++) {
					DSCTField f = (DSCTField)fields.get(k);
					if (f.isDBField() && f.getValue() != null && f.getValue().getColDesc() != null) {
						DbValueComparer c = new DbValueComparer();
						c.columnName = f.getValue().getColDesc().colName;
						c.operator = 0;
						c.value = f.getValue();
						valueList.add(c);
					}
				}
			}
		}
	}
}
