package toolkit.db.query.parser;

/**
 * Marks a reference to a catalog name (written with a prefix such as '@') rather than to a
 * database column.
 */
public interface JRName {
}
