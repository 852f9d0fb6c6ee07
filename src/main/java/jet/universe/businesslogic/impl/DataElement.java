package jet.universe.businesslogic.impl;

import jet.controls.JetString;

/**
 * A business-logic node bound to a field of the central query, named by its mapping name.
 */
public abstract class DataElement extends BLNodeImpl {

	public JetString refMappingName = new JetString(this, "RefMappingName");

	protected DataElement(String name, String refMappingName) {
		super(name);
		this.refMappingName.set(refMappingName);
	}

	public String getRefMappingName() {
		return refMappingName.get();
	}

	public void setRefMappingName(String name) {
		refMappingName.set(name);
	}
}
