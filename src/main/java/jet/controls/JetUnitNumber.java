package jet.controls;

import guitools.toolkit.Unit;

/**
 * A length property. It keeps the length in units (5760 to the inch); {@link #getUnit()} and
 * {@link #setUnitValue(int)} work in units, and the string form is the number of units.
 * {@link #get()} and the set methods that take a number work in pixels of the screen;
 * {@link #intValue()} gives the units.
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

	/** The length in pixels. */
	public int get() {
		return Unit.convertUnitToPixel(value.doubleValue());
	}

	/** Sets the length in pixels. */
	public void set(int pixels) {
		setUnitValue(Unit.convertPixelToUnit(pixels));
	}

	public void set(long pixels) {
		setUnitValue(Unit.convertPixelToUnit(pixels));
	}

	public void set(float pixels) {
		setUnitValue(Unit.convertPixelToUnit(pixels));
	}

	public void set(double pixels) {
		setUnitValue(Unit.convertPixelToUnit(pixels));
	}
}
