package toolkit.db.query.parser;

/**
 * Common part of the table reference nodes: the table name (I) and the alias (Z) as written.
 */
public abstract class ASTTableReferenceAbstract extends SimpleNode {

  /** The table name as written. */
  String I = null;
  /** The alias (correlation name) as written, or null. */
  String Z = null;

  public ASTTableReferenceAbstract(int id) {
    super(id);
  }

  public ASTTableReferenceAbstract(QueryParser p, int id) {
    super(p, id);
  }

  /** The table name without its quotes. */
  public String getTableName() {
    return unquote(I);
  }

  /** The alias without its quotes, or null when the table has none. */
  public String getAliasName() {
    return unquote(Z);
  }

  public abstract String getQualifiedName();
}
