/*
 * Qualified join node that records whether NATURAL was given and which join type applies.
 * setJoinType maps a token kind to one of the join constants, and initImage renders the
 * upper-cased join name.
 */
package toolkit.db.query.parser;

public class ASTQualifiedJoinClause extends SimpleNode {

  public static final int INNER_JOIN = 0;
  public static final int RIGHT_OUTER_JOIN = 1;
  public static final int FULL_OUTER_JOIN = 2;
  public static final int LEFT_OUTER_JOIN = 4;
  /**
   * setJoinType never assigns this value, and joinTypeName has no case for it, so it would render
   * as an empty name.
   */
  public static final int OUTER_JOIN = 7;
  public static final int UNION_JOIN = 8;

  private boolean natural = false;
  private int joinType = INNER_JOIN;

  public ASTQualifiedJoinClause(int id) {
    super(id);
  }

  public ASTQualifiedJoinClause(QueryParser p, int id) {
    super(p, id);
  }

  void setNatural(boolean natural)                  {this.natural = natural;}
  public boolean getNatural()                       {return natural;}

  // Maps the token kinds of FULL, INNER, LEFT, RIGHT and UNION to a join type.
  void setJoinType(Token joinType) {
    // A kind not listed here leaves the join type unchanged, which is INNER_JOIN when nothing was
    // set before.
    switch (joinType.kind) {
      case 23:
        this.joinType = FULL_OUTER_JOIN;
        break;
      case 28:
        this.joinType = INNER_JOIN;
        break;
      case 32:
        this.joinType = LEFT_OUTER_JOIN;
        break;
      case 47:
        this.joinType = RIGHT_OUTER_JOIN;
        break;
      case 55:
        this.joinType = UNION_JOIN;
        break;
    }
  }

  /**
   * Returns "" for a value without a case. Upper-casing turns "Left Outer Join" into "LEFT OUTER
   * JOIN".
   */
  private String joinTypeName() {
    String name = "";
    switch (joinType) {
      case INNER_JOIN:
        name = "Inner Join";
        break;
      case RIGHT_OUTER_JOIN:
        name = "Right Outer Join";
        break;
      case LEFT_OUTER_JOIN:
        name = "Left Outer Join";
        break;
      case FULL_OUTER_JOIN:
        name = "Full Outer Join";
        break;
      case UNION_JOIN:
        name = "Union Join";
        break;
    }
    return name.toUpperCase();
  }

  public int getJoinType()                          {return joinType;}

  public void initImage() {
    // A natural left join gives "NATURAL LEFT OUTER JOIN", and a plain inner join gives "INNER
    // JOIN".
    image = (natural ? "NATURAL " : "") + joinTypeName();
  }
}
