package com.mirevo.jdbc;

import java.sql.SQLException;

/** Thrown by a result set for an operation it does not support. */
public class UnsupportedException extends SQLException {
	private static final long serialVersionUID = 1L;

	public UnsupportedException() {
		super("unsupported operation");
	}
}
