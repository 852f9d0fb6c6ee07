package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSField;

/**
 * Fields joined into one cell: the field whose format the cell takes, and the joined width.
 */
public class MergeFieldInfor {
	private final DSField field;
	private int width;

	public MergeFieldInfor(DSField field) {
		this.field = field;
	}

	public DSField getField() {
		return field;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
