package toolkit.db.query.parser;

/**
 * A node that holds a select list and a FROM clause among its children.
 */
public abstract class ASTSelectListContainer extends SimpleNode {

  public ASTSelectListContainer(int id) {
    super(id);
  }

  public ASTSelectListContainer(QueryParser p, int id) {
    super(p, id);
  }

  /** The first FROM clause child, or null. */
  public ASTFromClause getFromClause() {
    for (int i = 0, n = jjtGetNumChildren(); i < n; i++)
      if (jjtGetChild(i) instanceof ASTFromClause)
        return (ASTFromClause) jjtGetChild(i);
    return null;
  }

  /** The first select list child, or null. */
  public ASTSelectList getSelectList() {
    for (int i = 0, n = jjtGetNumChildren(); i < n; i++)
      if (jjtGetChild(i) instanceof ASTSelectList)
        return (ASTSelectList) jjtGetChild(i);
    return null;
  }
}
