package jet.universe.businesslogic.impl;

import jet.controls.JetString;
import jet.universe.businesslogic.MeasureInfo;

/**
 * A measure of a business logic (element type 5): an aggregate function over a field.
 */
public class Measure extends DataElement implements MeasureInfo {

	public JetString aggFunction = new JetString(this, "AggFunction");

	public Measure(String name, String refMappingName, String aggFunction) {
		super(name, refMappingName);
		this.aggFunction.set(aggFunction);
	}

	public String getAggFunction() {
		return aggFunction.get();
	}

	public int getElementType() {
		return 5;
	}
}
