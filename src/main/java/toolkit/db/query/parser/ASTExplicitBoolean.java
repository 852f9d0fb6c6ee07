package toolkit.db.query.parser;

/**
 * A truth value written as a condition: TRUE, FALSE or UNKNOWN.
 */
public class ASTExplicitBoolean extends SimpleNode {

  private String value = null;

  public ASTExplicitBoolean(int id) {
    super(id);
  }

  public ASTExplicitBoolean(QueryParser p, int id) {
    super(p, id);
  }

  void setValue(String value)              {this.value = value;}
  public String getValue()                 {return value;}

  public void initImage() {
    image = value;
  }
}
