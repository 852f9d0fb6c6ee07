package jet.universe.businesslogic.impl;

/**
 * A dimension of a business view (see BusinessView).
 */
public class Group extends Dimension {
	public Group(String name, String refMappingName) {
		super(name, refMappingName);
	}
}
