package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IMulti;

/** An and/or of any number of conditions. */
public interface IMultiLogicExpression extends IBooleanExpression, IMulti {
}
