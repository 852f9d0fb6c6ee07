package com.mirevo.jdbc.model;

/** A parameter of a table of an object (non-SQL) data source: its name, type and default value. */
public class ParameterDesc {
	public String name;
	/** The parameter's java.sql.Types code, -1 when not known. */
	public int type;
	public Object defaultValue;

	public ParameterDesc(String name, int type, Object defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}
}
