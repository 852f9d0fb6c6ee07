package jet.rptengine.creator;

import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;

/**
 * Fills the node of the table of contents of a laid-out result.
 */
public class TOCNodeCreator
{
	/**
	 * Ties the node to the result and names it: by the record's cell of the column index, by the
	 * result's template when the index is negative (or the record has no such cell).
	 */
	public static void setTOCNodeProperties(JRVisiableResult result, int columnIndex, TOCNode node, JRecord record)
	{
		node.dsObj = result;
		node.setXY(result.getX(), result.getY());
		String value = ((JetObject)result.getTemplate()).getInstName();
		if (columnIndex >= 0 && record != null && columnIndex < record.columnCount()) {
			DbValue cell = record.getCell(columnIndex);
			value = cell == null || cell.isNull() ? "" : cell.toString();
		}
		node.setValue(value);
		node.setNodeDisplayValue(value);
	}
}
