package guitools.toolkit;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Conversions between report units (5760 to the inch), inches and pixels. The pixel resolution
 * is the screen's, or 96 dots per inch without a screen.
 */
public class Unit {
    /** Report units in one inch. */
    public static final int UNITS_PER_INCH = 5760;

    private static int resolution;

    private Unit() {
    }

    /** The screen resolution in pixels per inch. */
    public static synchronized int getResolution() {
        if (resolution == 0) {
            resolution = 96;
            if (!GraphicsEnvironment.isHeadless()) {
                try {
                    resolution = Toolkit.getDefaultToolkit().getScreenResolution();
                } catch (RuntimeException e) {
                    // no usable screen: keep 96
                }
            }
        }
        return resolution;
    }

    /** Units to pixels at the given resolution, rounded. */
    public static int convertUnitToPixel(double unit, int res) {
        return (int) Math.round(unit * res / UNITS_PER_INCH);
    }

    /** Units to screen pixels, rounded. */
    public static int convertUnitToPixel(double unit) {
        return convertUnitToPixel(unit, getResolution());
    }

    /** Converts a rectangle given in units to screen pixels, in place. */
    public static void convertUnitToPixel(Rectangle r) {
        r.x = convertUnitToPixel(r.x);
        r.y = convertUnitToPixel(r.y);
        r.width = convertUnitToPixel(r.width);
        r.height = convertUnitToPixel(r.height);
    }

    /** Screen pixels to units, rounded. */
    public static int convertPixelToUnit(double pixel) {
        return (int) Math.round(pixel * UNITS_PER_INCH / getResolution());
    }

    /** Units to inches. */
    public static double convertUnitToInch(double unit) {
        return unit / UNITS_PER_INCH;
    }

    /** Inches to units, rounded. */
    public static int convertInchToUnit(double inch) {
        return (int) Math.round(inch * UNITS_PER_INCH);
    }
}
