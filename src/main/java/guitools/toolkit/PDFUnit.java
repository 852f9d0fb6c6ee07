package guitools.toolkit;

/**
 * Conversions between report units (5760 to the inch) and pixels for the layout of rich text,
 * which is laid out at the screen's resolution ({@link Unit#getResolution()}) so that it measures
 * the same on screen and in printed and exported results.
 */
public class PDFUnit {
    private PDFUnit() {
    }

    /** The resolution rich text is laid out at, in pixels per inch. */
    public static int getResolution() {
        return Unit.getResolution();
    }

    /** Units to pixels at the given resolution, rounded. */
    public static int convertUnitToPixel(int unit, int resolution) {
        return (int) Math.round((double) unit * resolution / Unit.UNITS_PER_INCH);
    }

    /** Units to pixels at the layout resolution, rounded. */
    public static int convertUnitToPixel(int unit) {
        return convertUnitToPixel(unit, getResolution());
    }

    /** Pixels at the given resolution to units, rounded. */
    public static int convertPixelToUnit(int pixel, int resolution) {
        return (int) Math.round((double) pixel * Unit.UNITS_PER_INCH / resolution);
    }
}
