/*
 * Select-list item node holding an expression string and an optional alias token. The image
 * appends the raw alias, while getAliasName passes it through unquote.
 */
package toolkit.db.query.parser;

public class ASTDerivedColumn extends SimpleNode {

  private String expression = null;
  private String aliasName = null;

  public ASTDerivedColumn(int id) {
    super(id);
  }

  public ASTDerivedColumn(QueryParser p, int id) {
    super(p, id);
  }

  void setExpression(String expression)             {this.expression = expression;}
  public String getExpression()                     {return expression;}
  void setAliasName(Token aliasName)                {this.aliasName = aliasName.image;}
  public String getAliasName()                      {return unquote(aliasName);}

  public void initImage() {
    // Without an alias the image is the expression alone, "a + b"; with alias x it becomes "a + b
    // AS x".
    image = expression + (aliasName == null ? "" : " AS " + aliasName);
  }
}
