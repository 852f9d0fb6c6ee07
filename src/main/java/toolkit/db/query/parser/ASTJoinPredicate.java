/*
 * Join predicate node that links two column reference nodes with an operator taken from a token's
 * raw text.
 */
package toolkit.db.query.parser;

public class ASTJoinPredicate extends SimpleNode {

  ASTColumnReferenceAbstract columnFrom = null;
  String operator = null;
  ASTColumnReferenceAbstract columnTo = null;

  public ASTJoinPredicate(int id) {
    super(id);
  }

  public ASTJoinPredicate(QueryParser p, int id) {
    super(p, id);
  }

  void setColumnFrom(ASTColumnReferenceAbstract columnFrom)         {this.columnFrom = columnFrom;}
  public ASTColumnReferenceAbstract getColumnFrom()                 {return columnFrom;}
  void setOperator(Token operator)                                  {this.operator = operator.image;}
  public String getOperator()                                       {return operator;}
  void setColumnTo(ASTColumnReferenceAbstract columnTo)             {this.columnTo = columnTo;}
  public ASTColumnReferenceAbstract getColumnTo()                   {return columnTo;}

  public void initImage() {
    // Both columns must be set before this runs, or getImage is called on null. With images "A.x"
    // and "B.y" and operator "=", the image is "A.x = B.y". The operator is not upper-cased.
    image = columnFrom.getImage() + ' ' + operator + ' ' + columnTo.getImage();
  }
}
