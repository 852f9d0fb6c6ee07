package toolkit.db.query.parser;

/**
 * The root of a parsed SELECT statement: set quantifier, select list, FROM, WHERE, GROUP BY,
 * HAVING and ORDER BY nodes, in that order, those present.
 */
public class ASTQueryStatement extends ASTSelectListContainer {

  public ASTQueryStatement(int id) {
    super(id);
  }

  public ASTQueryStatement(QueryParser p, int id) {
    super(p, id);
  }
}
