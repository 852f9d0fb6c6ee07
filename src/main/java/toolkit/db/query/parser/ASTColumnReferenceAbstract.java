package toolkit.db.query.parser;

/**
 * Common part of the column reference nodes: the column name as written (columnName), quotes
 * included.
 */
public abstract class ASTColumnReferenceAbstract extends SimpleNode {

  /** The column name as written. */
  String columnName = null;

  public ASTColumnReferenceAbstract(int id) {
    super(id);
  }

  public ASTColumnReferenceAbstract(QueryParser p, int id) {
    super(p, id);
  }

  /** The column name without its quotes. */
  public String getColumnName() {
    return unquote(columnName);
  }
}
