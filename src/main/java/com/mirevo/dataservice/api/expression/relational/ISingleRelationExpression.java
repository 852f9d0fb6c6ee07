package com.mirevo.dataservice.api.expression.relational;

/** A relation expression over one relation. */
public interface ISingleRelationExpression extends IRelationExpression {
	IRelationExpression getExpression();
}
