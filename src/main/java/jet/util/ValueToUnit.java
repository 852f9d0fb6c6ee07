package jet.util;

import guitools.toolkit.Unit;

/**
 * Converts lengths given in other measures into units (5760 to the inch).
 */
public class ValueToUnit {
	public static int convertInchToUnit(double inches) {
		return Unit.convertInchToUnit(inches);
	}
}
