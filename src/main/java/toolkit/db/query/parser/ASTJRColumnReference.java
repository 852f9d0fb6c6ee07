/*
 * Column reference node that implements JRName and keeps a one-character prefix alongside the
 * inherited columnName.
 */
package toolkit.db.query.parser;

public class ASTJRColumnReference extends ASTColumnReferenceAbstract implements JRName {

  char prefix;

  public ASTJRColumnReference(int id) {
    super(id);
  }

  public ASTJRColumnReference(QueryParser p, int id) {
    super(p, id);
  }

  /**
   * Only the first character of the token is kept, and the rest of its text is dropped.
   */
  void setPrefix(Token n)                           {prefix = n.image.charAt(0);}
  public char getPrefix()                           {return prefix;}
  /**
   * The image is the single prefix character followed by columnName.
   */
  public void initImage()                           {image = prefix + columnName;}
}
