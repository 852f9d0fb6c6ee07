package jet;

/**
 * The product name shown in titles and messages.
 */
public class logoResource {
    /** Product name used in usage texts and edition names. */
    public static String ProductName = "Report";
}
