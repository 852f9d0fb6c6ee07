package com.mirevo.jdbc;

/** The columns of a result set made from object collections. */
public class JMetaData {
	private final ColumnDesc[] descs;

	public JMetaData(ColumnDesc[] descs) {
		this.descs = descs;
	}

	public int getColumnCount() {
		return descs.length;
	}

	/** @return the column (from 1) */
	public ColumnDesc getColumnDesc(int column) {
		return descs[column - 1];
	}
}
