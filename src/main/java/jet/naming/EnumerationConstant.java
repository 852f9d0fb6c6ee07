package jet.naming;

/**
 * Names of the values of enumerated properties, one array per enumeration, indexed by the
 * value. The names stay hidden: each is an opaque name made from the enumeration and the index.
 */
public class EnumerationConstant {
    /** Area shapes: 0 default, 1 rectangle, 2 circle, 3 polygon, 4 composite. */
    public static final String[] AREATYPE_STR_NAMES = names("AREATYPE", 5);
    /** Border styles. */
    public static final String[] BORDERSTYLE_STR_NAMES = names("BORDERSTYLE", 8);
    /** Horizontal alignments. */
    public static final String[] ALIGNMENT_HOR_STR_NAMES = names("ALIGNMENT_HOR", 4);
    /** Data evaluation settings. */
    public static final String[] DATA_EVALUATION_SETTING_NAMES = names("DATA_EVALUATION_SETTING", 3);
    /** Flow positions. */
    public static final String[] FLOW_POSITION = names("FLOW_POSITION", 3);
    /** Pop-up window choices: 0 default, 1 true, 2 false. */
    public static final String[] POPUP_WINDOW = names("POPUP_WINDOW", 3);

    private EnumerationConstant() {
    }

    private static String[] names(String enumeration, int count) {
        String[] a = new String[count];
        for (int i = 0; i < count; i++)
            a[i] = enumeration + "_" + i;
        return a;
    }
}
