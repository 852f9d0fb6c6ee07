package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.DimensionInfo;

/**
 * A dimension of a business logic (element type 4): a field records are grouped by.
 */
public class Dimension extends DataElement implements DimensionInfo {
	public Dimension(String name, String refMappingName) {
		super(name, refMappingName);
	}

	public int getElementType() {
		return 4;
	}
}
