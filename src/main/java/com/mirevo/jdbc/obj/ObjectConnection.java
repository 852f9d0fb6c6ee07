package com.mirevo.jdbc.obj;

import java.util.Vector;

/** A connection to an object data source, whose tables may take parameters. */
public interface ObjectConnection {
	/** @return the {@link com.mirevo.jdbc.model.ParameterDesc}s of the table, null when it has none */
	Vector getTableParameters(String tableName) throws Exception;
}
