/*
 * Column reference node for a MODULE-qualified table. The image reads "MODULE T.col" from the raw
 * table text, while getTableName passes it through unquote.
 */
package toolkit.db.query.parser;

public class ASTLocalColumnReference extends ASTColumnReferenceAbstract {

  String tableName;

  public ASTLocalColumnReference(int id) {
    super(id);
  }

  public ASTLocalColumnReference(QueryParser p, int id) {
    super(p, id);
  }

  void setTableName(Token tableName)                {this.tableName = tableName.image;}
  public String getTableName()                      {return unquote(tableName);}

  public void initImage() {
    image = "MODULE " + tableName + '.' + columnName;
  }
}
