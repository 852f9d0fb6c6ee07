package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;

/** The data of a relation, from which relations to read it are made. */
public interface IRelationData {
	JRelationMetaData getMetaData();

	/** @return a new reader of the rows, before the first one */
	JRelation createRelation() throws DSException;
}
