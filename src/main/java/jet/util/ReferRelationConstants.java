package jet.util;

/**
 * The type codes of objects that references are kept for, and their descriptions.
 */
public class ReferRelationConstants {
    /** Descriptions indexed by type code. */
    private static final String[] TYPE_DESCS = { "Field", "Table", "View", "Procedure", "FileQuery",
        "UserDataSource", "HierarchicalDataSource", "Query", "Formula", "Summary", "Parameter", "Report",
        "Dimension", "Measure", "DetailInfo", "DemandQuery", "Category", "BusinessLogic", "BCFilter",
        "Prefilter", "Database" };

    /** The description of a type code; "Unknown(n)" for a code without one. */
    public String refTypeDesc(int type) {
        return type >= 0 && type < TYPE_DESCS.length ? TYPE_DESCS[type] : "Unknown(" + type + ")";
    }
}
