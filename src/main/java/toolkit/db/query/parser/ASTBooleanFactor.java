/*
 * Node that builds its text from an optional prefix token, a body string and an optional postfix;
 * getExpression returns that image.
 */
package toolkit.db.query.parser;

public class ASTBooleanFactor extends SimpleNode {

  String prefix = null;
  String body = null;
  String postfix = null;

  public ASTBooleanFactor(int id) {
    super(id);
  }

  public ASTBooleanFactor(QueryParser p, int id) {
    super(p, id);
  }

  void setPrefix(Token prefix)              {this.prefix = prefix.image.toUpperCase();}
  public String getPrefix()                 {return prefix;}
  public void setBody(String body)          {this.body = body;}
  public String getBody()                   {return body;}
  void setPostfix(String postfix)           {this.postfix = postfix.toUpperCase();}
  public String getPostfix()                {return postfix;}
  public String getExpression()             {return getImage();}

  public void initImage() {
    // Only whether a prefix is set matters, since any prefix renders as "NOT ". Postfix text is
    // upper-cased when set, so body "a" with postfix "is true" gives "a IS TRUE".
    image = (prefix == null ? "" : "NOT ") +
            body +
            (postfix == null ? "" : " " + postfix);
  }
}
