package jet.cs.api;

import java.util.Vector;

/**
 * One publish step of a completed task (for example jrs.to_version or jrs.to_disk) with the
 * outputs it made ({@link CompletedResultRecord}s); listed under its type.
 */
public class CompletedPublishRecord {
    private final String type;
    private final Vector results = new Vector();

    public CompletedPublishRecord(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The outputs, in the order added. */
    public Vector getResults() {
        return results;
    }

    public void addResult(CompletedResultRecord r) {
        results.addElement(r);
    }

    public String toString() {
        return type;
    }
}
