package jet.client.api;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.cs.CSUtil;

/**
 * The properties of one resource node on the report server, as the server sends them: the same
 * {@code jrs.*} keys that {@link JRClient#saveResourceProp} writes, custom fields under
 * {@code CUSTOM_FIELD_<escaped name>}.
 */
public class NodeProp {
    private final Hashtable props;

    /** Wraps the server's key/value table. */
    public NodeProp(Hashtable props) {
        this.props = props == null ? new Hashtable() : props;
    }

    /** Every key the server sent for the node. */
    public Hashtable getProps() {
        return props;
    }

    private String get(String key) {
        Object v = props.get(key);
        return v == null ? null : v.toString();
    }

    private boolean flag(String key) {
        return CSUtil.getBoolean(get(key), false);
    }

    public String getName() {
        return get("jrs.node_name");
    }

    public String getDescription() {
        String d = get("jrs.node_desc");
        return d == null ? "" : d;
    }

    /** "Folder", "Report", "Catalog" or "Result". */
    public String getType() {
        String t = get("jrs.node_type");
        return t == null ? "" : t;
    }

    /** "Active", "Inactive", "Incomplete", or "" for any other status number. */
    public String getStatus() {
        switch (CSUtil.parseInt(get("jrs.node_status"), 0)) {
        case 1: return "Active";
        case 2: return "Inactive";
        case 3: return "Incomplete";
        default: return "";
        }
    }

    public String getRealPath() {
        String p = get("jrs.node_real_path");
        return p == null ? "" : p;
    }

    public boolean getArcPolicy() {
        return flag("jrs.enable_archive_policy");
    }

    public boolean getRepOldVer() {
        return flag("jrs.replace_old_version");
    }

    public int getMaxVerAmount() {
        return CSUtil.parseInt(get("jrs.maxversion"), 0);
    }

    public boolean getDefinePermission() {
        return flag("jrs.define_permission");
    }

    public boolean isEnableDynamic() {
        return flag("jrs.enable_dynamic_resource");
    }

    public boolean isEnableLinkedCatalog() {
        return flag("jrs.enable.linked.catalog");
    }

    public boolean isEnableInheritedLinkedCatalog() {
        return flag("jrs.is.use.inherited");
    }

    public String getLinkedCatalog() {
        return get("jrs.linked.catalog");
    }

    /** The linked catalog of the nearest folder above that has one (the server works it out). */
    public String getInheritedLinkedCatalog() {
        return get("jrs.inherited.linked.catalog");
    }

    /** Custom field values under "CUSTOM_FIELD_" plus the unescaped field name. */
    public Hashtable getFieldNameValues() {
        Hashtable ht = new Hashtable();
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            String k = e.nextElement().toString();
            if (k.startsWith("CUSTOM_FIELD_"))
                ht.put("CUSTOM_FIELD_" + CSUtil.convertEscapes(k.substring("CUSTOM_FIELD_".length())), props.get(k));
        }
        return ht;
    }
}
