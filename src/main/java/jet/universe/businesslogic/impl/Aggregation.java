package jet.universe.businesslogic.impl;

/**
 * A measure of a business view (see BusinessView).
 */
public class Aggregation extends Measure {
	public Aggregation(String name, String refMappingName, String aggFunction) {
		super(name, refMappingName, aggFunction);
	}
}
