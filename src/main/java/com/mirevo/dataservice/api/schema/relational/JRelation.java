package com.mirevo.dataservice.api.schema.relational;

/** A relation: rows under a {@link JRelationMetaData}. */
public interface JRelation {
	JRelationMetaData getMetaData();
}
