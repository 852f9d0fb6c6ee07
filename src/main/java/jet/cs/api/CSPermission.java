/*
 * Shared permission constants: DENY and ALLOW values, a text tag for each permission kind, and
 * integer codes 0 to 7 for the same kinds.
 */
package jet.cs.api;

public interface CSPermission {

    public static final int DENY = 0;

    public static final int ALLOW = 1;

    public static final String TAG_VISIBLE = "visible";

    public static final String TAG_READ = "read";

    public static final String TAG_WRITE = "write";

    public static final String TAG_DELETE = "delete";

    public static final String TAG_EXECUTE = "execute";

    public static final String TAG_SCHEDULE = "schedule";

    public static final String TAG_GRANT = "grant";

    public static final String TAG_UPDATE_STATUS = "update_status";

    public static final int VISIBLE = 0;

    public static final int READ = 1;

    public static final int WRITE = 2;

    public static final int EXECUTE = 3;

    public static final int SCHEDULE = 4;

    public static final int DELETE = 5;

    public static final int GRANT = 6;

    public static final int UPDATE_STATUS = 7;

    /**
     * Lists all eight codes in ascending order, so each code equals its index in the array.
     */
    public static final int[] permissionTypes = { VISIBLE, READ, WRITE, EXECUTE, SCHEDULE, DELETE, GRANT, UPDATE_STATUS };
}
