package com.mirevo.jdbc;

import java.sql.SQLException;

import jet.connect.DbValue;

/** A source of rows for the object JDBC driver: rows are filled into cell holders one by one. */
public interface JResultSetable {
	/** Readies the rows of the columns. */
	void init(ColumnDesc[] descs) throws SQLException;

	ColumnDesc[] getColDescs() throws SQLException;

	/** Fills the row at the position. */
	void getRecord(DbValue[] columns, int pos) throws SQLException;

	/** Fills the next row; false after the last. */
	boolean nextRecord(DbValue[] columns) throws SQLException;

	JMetaData getMetaData() throws SQLException;

	/** @return the number of rows given so far */
	int size() throws SQLException;
}
