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
}
