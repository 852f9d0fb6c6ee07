package com.mirevo.jdbc;

import com.mirevo.jdbc.model.AbstractAccessingPath;

import jet.connect.DbColDesc;

/**
 * A column of a result set made from object collections: its name and SQL type, the table
 * (collection) it belongs to, the path from an object of that collection to the column's value,
 * and its parent, whose direct path reaches the collection itself. The result set numbers the
 * column within its table (column index), the tables (table index) and all columns (tmp index).
 */
public class ColumnDesc {
	private final String colName;
	private final int sqlType;
	private final int precision;
	private final String tableName;
	private final AbstractAccessingPath accessingPath;
	private final AbstractAccessingPath directAccessingPath;
	private final ColumnDesc parent;
	private boolean discard;
	private int columnIndex;
	private int tableIndex;
	private int tmpColumnIndex;

	/**
	 * @param accessingPath from an object of the table's collection to the column's value
	 * @param directAccessingPath from the root to the column's value (for a table's parent: to the collection)
	 * @param parent the desc whose direct path reaches the table's collection
	 */
	public ColumnDesc(String colName, int sqlType, int precision, String tableName,
			AbstractAccessingPath accessingPath, AbstractAccessingPath directAccessingPath, ColumnDesc parent) {
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.tableName = tableName;
		this.accessingPath = accessingPath;
		this.directAccessingPath = directAccessingPath;
		this.parent = parent;
	}

	public String getColName() {
		return colName;
	}

	public String getTableName() {
		return tableName;
	}

	public AbstractAccessingPath getAccessingPath() {
		return accessingPath;
	}

	public AbstractAccessingPath getDirectAccessingPath() {
		return directAccessingPath;
	}

	public ColumnDesc getParent() {
		return parent;
	}

	/** @return true when the column is read but its value is not filled in */
	public boolean isDiscard() {
		return discard;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	public void setTmpColumnIndex(int tmpColumnIndex) {
		this.tmpColumnIndex = tmpColumnIndex;
	}

	public int getTmpColumnIndex() {
		return tmpColumnIndex;
	}

	/** @return the column as a record column (named TABLE_COLUMN underneath, its real name) */
	public DbColDesc createDbColDesc() {
		DbColDesc d = new DbColDesc(colName, sqlType, precision, 0, 1);
		d.setRealColName(tableName + "_" + colName);
		return d;
	}
}
