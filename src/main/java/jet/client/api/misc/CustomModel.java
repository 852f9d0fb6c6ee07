package jet.client.api.misc;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only model: no cell is editable and setValueAt never stores a value.
 */
class CustomModel extends DefaultTableModel {
	public static final int TABLE_NAME = 0;
	public static final int TABLE_TYPE = 1;
	public static final int TABLE_DESCRIPTION = 2;
	public static final int TABLE_STATUS = 3;
	public static final int TABLE_LAST_MODIFIED = 4;

	public CustomModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public Class getColumnClass(int column) {
		// The column class is taken from the first row, so an empty model makes elementAt(0)
		// throw, and a null cell gives Object.
		Vector rowvector = (Vector) super.dataVector.elementAt(0);
		if (rowvector.elementAt(column) != null)
			return (rowvector.elementAt(column).getClass());
		else
			return Object.class;
	}

	public boolean isCellEditable(int rowIndex, int columnindex) {
		return false;
	}

	/** Ensure a cell's value cannot be overridden by editing. * @param aValue item * @param row row index * @param column column index */
	public void setValueAt(Object aValue, int row, int column) {
		// Look up the current cell value
		Object rowData = ((Vector) super.dataVector.get(row)).get(column);

		// The new value is never stored
		if (rowData != aValue) {
			;// no edit
		}
	}
}
