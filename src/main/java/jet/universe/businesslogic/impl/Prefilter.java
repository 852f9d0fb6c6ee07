package jet.universe.businesslogic.impl;

import jet.dataengine.api.expression.IExpression;

/**
 * A prefilter of a business logic (element type 10): a condition applied to its data before it is
 * handed on; it names what it uses as a business-category filter does.
 */
public class Prefilter extends BCFilter {
	public Prefilter(String name, IExpression filter) {
		super(name, filter);
	}

	public int getElementType() {
		return 10;
	}
}
