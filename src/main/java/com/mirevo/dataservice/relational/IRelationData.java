package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelation;

import jet.dataengine.api.DSException;

/** The data of a relation, from which relations to read it are made. */
public interface IRelationData {
	JRelation createRelation() throws DSException;
}
