package jet.ie;

/**
 * The column-level security of one data set of a run: whether it applies, whether every column is
 * denied, and the names of the denied columns.
 */
public class CLSInfo {
    private final boolean doCLS;
    private final boolean deniedAll;
    private final String[] deniedColumns;

    public CLSInfo(boolean doCLS, boolean deniedAll, String[] deniedColumns) {
        this.doCLS = doCLS;
        this.deniedAll = deniedAll;
        this.deniedColumns = deniedColumns;
    }
}
