package jet.universe.businesslogic.impl;

/**
 * A detail of a business view (see BusinessView).
 */
public class Detail extends DetailInfo {
	public Detail(String name, String refMappingName) {
		super(name, refMappingName);
	}
}
