/*
 * Node that holds a search condition as one preassembled expression string, which initImage copies
 * unchanged into the image. A null expression gives a null image.
 */
package toolkit.db.query.parser;

public class ASTSearchCondition extends SimpleNode {
  String expression = null;

  public ASTSearchCondition(int id) {
    super(id);
  }

  public ASTSearchCondition(QueryParser p, int id) {
    super(p, id);
  }

  public void setExpression(String expression)      {this.expression = expression;}
  public String getExpression()                     {return expression;}

  public void initImage() {
    image = expression;
  }
}
