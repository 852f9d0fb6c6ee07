package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IExpression;

/** An expression over relations: a relation model (a leaf named by its path), or relations joined or unioned. */
public interface IRelationExpression extends IExpression {
}
