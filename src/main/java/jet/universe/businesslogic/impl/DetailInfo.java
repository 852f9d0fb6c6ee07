package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.DetailInformation;

/**
 * A detail of a business logic (element type 7): a field shown per record.
 */
public class DetailInfo extends DataElement implements DetailInformation {
	public DetailInfo(String name, String refMappingName) {
		super(name, refMappingName);
	}

	public int getElementType() {
		return 7;
	}
}
