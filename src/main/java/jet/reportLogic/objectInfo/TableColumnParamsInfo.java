package jet.reportLogic.objectInfo;

import jet.report.JetRptField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;

/**
 * What a column to insert into a table looks like: next to which column and on which side
 * (direction), its width and kind, the field and label that go in it, and for a group column its
 * group.
 */
public class TableColumnParamsInfo {
	private final JetRptTableGroup gcGroup;
	private final JetRptNewTable table;
	private int refColumnIndex;
	private int direction;
	private int columnwidth;
	private int columnType;
	private JetRptField field;
	private JetRptField label;

	public TableColumnParamsInfo(JetRptTableGroup gcGroup, JetRptNewTable table) {
		this.gcGroup = gcGroup;
		this.table = table;
	}

	public JetRptTableGroup getGcGroup() {
		return gcGroup;
	}

	public int getRefColumnIndex() {
		return refColumnIndex;
	}

	public void setRefColumnIndex(int index) {
		refColumnIndex = index;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/** The width; 0 or less for the table's default. */
	public int getColumnwidth() {
		return columnwidth;
	}

	public void setColumnwidth(int width) {
		columnwidth = width;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int type) {
		columnType = type;
	}

	public JetRptField getField() {
		return field;
	}

	public void setField(JetRptField field) {
		this.field = field;
	}

	public JetRptField getLabel() {
		return label;
	}

	public void setLabel(JetRptField label) {
		this.label = label;
	}
}
