package com.mirevo.dataservice.expression.variable;

import jet.dataengine.api.expression.variable.IDataContainerReference;

/** A reference to a column of a data container (a report's data set). */
public class DataContainerReferenceImpl extends ReferenceImpl implements IDataContainerReference {
	public DataContainerReferenceImpl(String name) {
		super(0x8041, name);
	}
}
