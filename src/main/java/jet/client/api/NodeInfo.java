package jet.client.api;

import java.util.Hashtable;

import jet.cs.CSUtil;

/**
 * One entry of a folder listing on the report server: its name and kind (folder, catalog, report,
 * result, library component) and a few flags. The server sends each entry as a query line with
 * the keys name, type, desc, modified, dynamic, self, enabled, subnodes.
 */
public class NodeInfo {
    /** Kind codes, as in the explorer listing: 0 page report, 1 result, 2 catalog, 3 folder, 4 library component. */
    public static final int REPORT = 0, RESULT = 1, CATALOG = 2, FOLDER = 3, LC = 4;

    private final Hashtable data;

    /** Wraps one entry the server sent. */
    public NodeInfo(Hashtable data) {
        this.data = data == null ? new Hashtable() : data;
    }

    /**
     * A node made on the client side (the top folders of a tree).
     *
     * @param prop further keys, or null
     * @param name its name (for the top folders, their path)
     * @param self whether it stands for the listed node itself
     * @param dir whether it is a folder
     * @param enabled whether it can be chosen
     */
    public NodeInfo(Hashtable prop, String name, boolean self, boolean dir, boolean enabled) {
        this(prop == null ? new Hashtable() : new Hashtable(prop));
        data.put("name", name);
        data.put("type", String.valueOf(dir ? FOLDER : REPORT));
        data.put("self", String.valueOf(self));
        data.put("enabled", String.valueOf(enabled));
    }

    private String get(String k) {
        Object v = data.get(k);
        return v == null ? "" : v.toString();
    }

    public String getName() {
        return get("name");
    }

    public String getDescription() {
        return get("desc");
    }

    public String getLastModifiedTime() {
        return get("modified");
    }

    public int getNodeType() {
        return CSUtil.parseInt(get("type"), FOLDER);
    }

    public boolean isDir() {
        return getNodeType() == FOLDER;
    }

    public boolean isCatalog() {
        return getNodeType() == CATALOG;
    }

    public boolean isReport() {
        return getNodeType() == REPORT || getNodeType() == LC;
    }

    public boolean isResult() {
        return getNodeType() == RESULT;
    }

    public boolean isLC() {
        return getNodeType() == LC;
    }

    /** A library component, or anything inside one. */
    public boolean isLCResource() {
        return isLC();
    }

    public boolean isDynamic() {
        return CSUtil.getBoolean(get("dynamic"), false);
    }

    /** True for the entry that describes the listed node itself rather than a child. */
    public boolean isSelf() {
        return CSUtil.getBoolean(get("self"), false);
    }

    public boolean isEnabled() {
        return CSUtil.getBoolean(get("enabled"), true);
    }

    public boolean hasSubnodes() {
        return CSUtil.getBoolean(get("subnodes"), false);
    }

    /** Every key the server sent for this entry. */
    public Hashtable getProp() {
        return data;
    }
}
