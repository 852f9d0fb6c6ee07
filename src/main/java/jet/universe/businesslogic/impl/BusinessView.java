package jet.universe.businesslogic.impl;

import jet.controls.JetObject;

/**
 * A business view (element type 1): a business logic built over the elements another one
 * exposes.
 */
public class BusinessView extends BusinessLogic {
	public BusinessView(String name, JetObject query) {
		super(name, query);
	}

	public int getElementType() {
		return 1;
	}
}
