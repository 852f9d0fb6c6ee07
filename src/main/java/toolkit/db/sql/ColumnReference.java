package toolkit.db.sql;

/**
 * A column named in a condition, as [table.]column; name holds the whole reference.
 */
public class ColumnReference extends MappingName {
    /** The table part as written (may hold a schema prefix), or null. */
    public String tab = null;
    /** The column part as written. */
    public String col = null;

    /** A plain column prints as written, or as the field name the finder resolved. */
    public String toString() {
        if (type == Column)
            return fieldName != null ? fieldName : name;
        return super.toString();
    }
}
