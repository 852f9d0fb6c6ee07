/*
 * Comparison predicate node that fixes its type to TYPE_COMP. It keeps the inherited operator in
 * step with the upper-cased comparison operator and the optional quantifier.
 */
package toolkit.db.query.parser;

public class ASTComparisonPredicate extends ASTPredicate {

  String compOp = null;
  String quantifier = null;

  public ASTComparisonPredicate(int id) {
    super(id);
    type = TYPE_COMP;
  }

  public ASTComparisonPredicate(QueryParser p, int id) {
    super(p, id);
    type = TYPE_COMP;
  }

  void setCompOp(Token compOp)              {this.compOp = compOp.image.toUpperCase(); updateOperator();}
  public String getCompOp()                 {return compOp;}
  void setQuantifier(Token quantifier)      {this.quantifier = quantifier.image.toUpperCase(); updateOperator();}
  public String getQuantifier()             {return quantifier;}

  /**
   * Both setters call this, so the operator is correct once compOp is set, in either order; compOp
   * "=" with quantifier "any" gives "= ANY".
   */
  private final void updateOperator() {
    if (quantifier != null) {
      this.operator = compOp + ' ' + quantifier;
    } else {
      this.operator = compOp;
    }
  }
}
