package com.mirevo.dataservice.api.expression.relational;

/** A relation expression over two relations (a join or a union). */
public interface IBinaryRelationExpression extends IRelationExpression {
	IRelationExpression getExpression1();

	IRelationExpression getExpression2();
}
