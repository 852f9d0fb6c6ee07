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

    /** The value that a name of one of these arrays stands for (its index), or -1 for no such name. */
    public static int indexOf(String name) {
        String[][] all = {AREATYPE_STR_NAMES, BORDERSTYLE_STR_NAMES, ALIGNMENT_HOR_STR_NAMES,
                DATA_EVALUATION_SETTING_NAMES, FLOW_POSITION, POPUP_WINDOW};
        for (int a = 0; a < all.length; a++)
            for (int i = 0; i < all[a].length; i++)
                if (all[a][i].equals(name))
                    return i;
        return -1;
    }

    private static String[] names(String enumeration, int count) {
        String[] a = new String[count];
        for (int i = 0; i < count; i++)
            a[i] = enumeration + "_" + i;
        return a;
    }
}
