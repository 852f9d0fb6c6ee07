/*
 * Base predicate node made of a type code plus left expression, operator and right expression
 * strings, from which initImage builds the predicate text. Subclasses set type and operator in
 * their constructors, and copyFrom transfers these four fields from another predicate.
 */
package toolkit.db.query.parser;

public class ASTPredicate extends SimpleNode {

  public static final int TYPE_EXISTS           = 0;
  public static final int TYPE_UNIQUE           = 1;
  public static final int TYPE_QUATI_COMP       = 2;
  public static final int TYPE_COMP             = 3;
  public static final int TYPE_BETWEEN          = 4;
  public static final int TYPE_IN               = 5;
  public static final int TYPE_LIKE             = 6;
  public static final int TYPE_NULL             = 7;
  public static final int TYPE_MATCH            = 8;
  public static final int TYPE_OVERLAPS         = 9;

  /**
   * Stays -1 until a subclass constructor or copyFrom assigns one of the TYPE_ codes.
   */
  int type = -1;
  String leftExpression = null;
  String operator = null;
  String rightExpression = null;

  public ASTPredicate(int id) {
    super(id);
  }

  public ASTPredicate(QueryParser p, int id) {
    super(p, id);
  }

  public int getType()                                  {return type;}
  void setLeftExpression(String leftExpression)         {this.leftExpression = leftExpression;}
  public String getLeftExpression()                     {return leftExpression;}
  public String getOperator()                           {return operator;}
  void setRightExpression(String rightExpression)       {this.rightExpression = rightExpression;}
  public String getRightExpression()                    {return rightExpression;}
  public String getExpression()                         {return getImage();}

  /**
   * Copies only type, operator and the two expressions, not the image, so initImage must run again
   * for the image to match.
   */
  void copyFrom(ASTPredicate copyFrom) {
    type = copyFrom.getType();
    leftExpression = copyFrom.getLeftExpression();
    operator = copyFrom.getOperator();
    rightExpression = copyFrom.getRightExpression();
  }

  public void initImage() {
    // A space is added only before a part that follows. Left "x" with operator "IS NULL" and no
    // right gives "x IS NULL". Operator "EXISTS" with right "(sub)" gives "EXISTS (sub)". All
    // three null gives "".
    StringBuffer sb = new StringBuffer();
    if (leftExpression != null)
      sb.append(leftExpression).append((operator == null && rightExpression == null) ? "" : " ");
    if (operator != null)
      sb.append(operator).append(rightExpression == null ? "" : " ");
    if (rightExpression != null)
      sb.append(rightExpression);
    image = sb.toString();
  }

}
