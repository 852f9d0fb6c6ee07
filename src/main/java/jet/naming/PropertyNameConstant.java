package jet.naming;

/**
 * Names of report object properties by numeric id. The names stay behind their ids: each id
 * gives a stable opaque name made from the id.
 */
public class PropertyNameConstant {
    private PropertyNameConstant() {
    }

    /** The property name of the given id: "prop" followed by the id. */
    public static String getNameByID(int id) {
        return "prop" + id;
    }
}
