/*
 * Node that keeps a set quantifier token's text, upper-cased when set, so "all" is stored as
 * "ALL". initImage uses that text as the whole image.
 */
package toolkit.db.query.parser;

public class ASTSetQuantifier extends SimpleNode {

  private String quantifier = null;

  public ASTSetQuantifier(int id) {
    super(id);
  }

  public ASTSetQuantifier(QueryParser p, int id) {
    super(p, id);
  }

  void setQuantifier(Token quantifier)      {this.quantifier = quantifier.image.toUpperCase();}
  public String getQuantifier()             {return quantifier;}

  public void initImage() {
    image = quantifier;
  }
}
