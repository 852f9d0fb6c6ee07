package jet.cs.api;

/**
 * One output of a completed task's publish step: its kind (for example jrs.to_version_pdf), its
 * status (0 failed, 1 successful, 2 not run) and the details the server gave.
 */
public class CompletedResultRecord {
    private final String type;
    private final int status;
    private final String detail;

    public CompletedResultRecord(String type, int status, String detail) {
        this.type = type;
        this.status = status;
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getDetail() {
        return detail;
    }
}
