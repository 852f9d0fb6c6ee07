package jet.controls;

/**
 * A length property. It keeps the length in units (5760 to the inch); {@link #getUnit()} and
 * {@link #setUnitValue(int)} work in units, and the string form is the number of units.
 */
public class JetUnitNumber extends JetNumber {
	public JetUnitNumber(JetObject parent, String name) {
		super(parent, name);
	}

	public JetUnitNumber(JetObject parent, String name, int units) {
		super(parent, name, units);
	}

	/** The length in units. */
	public int getUnit() {
		return value.intValue();
	}

	/** Sets the length in units. */
	public void setUnitValue(int units) {
		value = Integer.valueOf(units);
	}

	/** Whole numbers read from a template are units. */
	public void setInt(int units) {
		setUnitValue(units);
	}
}
