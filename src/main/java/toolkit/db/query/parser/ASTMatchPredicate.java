/*
 * MATCH predicate node that fixes its type to TYPE_MATCH and starts with the operator "MATCH". It
 * rebuilds the operator whenever the UNIQUE flag or the quantifier is set.
 */
package toolkit.db.query.parser;

public class ASTMatchPredicate extends ASTPredicate {

  private String unique = null;
  private String quantifier = null;

  public ASTMatchPredicate(int id) {
    super(id);
    type = TYPE_MATCH;
    operator = "MATCH";
  }

  public ASTMatchPredicate(QueryParser p, int id) {
    super(p, id);
    type = TYPE_MATCH;
    operator = "MATCH";
  }

  void setUnique(Token unique)              {this.unique = unique.image.toUpperCase(); updateOperator();}
  public String getUnique()                 {return unique;}
  void setQuantifier(Token quantifier)      {this.quantifier = quantifier.image.toUpperCase(); updateOperator();}
  public String getQuantifier()             {return quantifier;}

  private final void updateOperator() {
    // Only whether unique is set matters, and it always renders as " UNIQUE". Unique plus
    // quantifier "full" gives "MATCH UNIQUE FULL".
    operator = "MATCH" + (unique == null ? "" : " UNIQUE") +
               (quantifier == null ? "" : " " + quantifier);
  }
}
