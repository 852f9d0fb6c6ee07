package com.mirevo.jdbc.model;

/** An accessing path of method names (see {@link AbstractAccessingPath}). */
public class MethodAccessingPath extends AbstractAccessingPath {
	public MethodAccessingPath(String className, String[] methods, Object[] defaultValues) {
		super(className, methods, defaultValues);
	}
}
