/*
 * Parse-tree node for a table qualifier followed by ".*". The qualifier text is stored as set, and
 * only getQualifier passes it through unquote.
 */
package toolkit.db.query.parser;

public class ASTAllColumnsOfOneTable extends SimpleNode {
  private String qualifier;

  public ASTAllColumnsOfOneTable(int id) {
    super(id);
  }

  public ASTAllColumnsOfOneTable(QueryParser p, int id) {
    super(p, id);
  }

  void setQualifier(String qualifier)           {this.qualifier = qualifier;}
  public String getQualifier()                  {return unquote(qualifier);}

  public void initImage() {
    image = qualifier + ".*";
  }
}
