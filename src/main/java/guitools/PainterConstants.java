package guitools;

/** Constants shared by the painters of report boxes and fields. */
public interface PainterConstants {
    /** Width of a box shadow, in report units (1/40 inch). */
    int DEFAULT_SHADOW_WIDTH = 144;
}
