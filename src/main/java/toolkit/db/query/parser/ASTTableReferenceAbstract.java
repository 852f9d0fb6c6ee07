package toolkit.db.query.parser;

/**
 * Common part of the table reference nodes: the table name (tableName) and the alias (aliasName) as
 * written.
 */
public abstract class ASTTableReferenceAbstract extends SimpleNode {

  /** The table name as written. */
  String tableName = null;
  /** The alias (correlation name) as written, or null. */
  String aliasName = null;

  public ASTTableReferenceAbstract(int id) {
    super(id);
  }

  public ASTTableReferenceAbstract(QueryParser p, int id) {
    super(p, id);
  }

  /** The table name without its quotes. */
  public String getTableName() {
    return unquote(tableName);
  }

  /** The alias without its quotes, or null when the table has none. */
  public String getAliasName() {
    return unquote(aliasName);
  }

  public abstract String getQualifiedName();
}
