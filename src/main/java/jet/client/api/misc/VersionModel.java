package jet.client.api.misc;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a caller-supplied array: row r is data[r] and column names come from
 * columnNames.
 */
class VersionModel extends AbstractTableModel
{
	private Object[][] data;
	private String[] columnNames;
	private String title;
                 
	public VersionModel(Object[][] data,String[] columnNames, String title)
	{
		this.data = data;		
        this.columnNames = columnNames;
		this.title = title;		
	}

	public int getColumnCount()
	{
		return columnNames.length;
	}

	public int getRowCount()
	{
		// A null array shows as an empty table.
		if(data == null)
		{
			return 0;		
		}
		else
		{
			return data.length;
		}
	}

	public Object getValueAt(int row, int col)
	{
		return data[row][col];
	}

	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	public Class getColumnClass(int c)
	{
		// A column's class comes from its first row's value (Object when there is none), so each
		// column should hold one type throughout.
		if(getRowCount() == 0 || getValueAt(0, c) == null)
		{
			return Object.class;
		}
		return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(int row, int col)
	{
		// The table never edits cells; setValueAt still writes straight into the array.
		return false;
	}

	public void setValueAt(Object value, int row, int col)
	{
		data[row][col] = value;
	}
}
