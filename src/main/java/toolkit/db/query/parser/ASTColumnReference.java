/*
 * Column reference node with optional catalog, schema and table parts plus the inherited
 * columnName. The raw token text is stored, and only the get...Name accessors pass it through
 * unquote. getQualifiedName, getQualifier and initImage join the raw parts with dots.
 */
package toolkit.db.query.parser;

public class ASTColumnReference extends ASTColumnReferenceAbstract {

  String catalogName = null;
  String schemaName = null;
  String tableName = null;

  public ASTColumnReference(int id) {
    super(id);
  }

  public ASTColumnReference(QueryParser p, int id) {
    super(p, id);
  }

  void setCatalogName(Token catalogName)            {this.catalogName = catalogName.image;}
  public String getCatalogName()                    {return unquote(catalogName);}
  void setSchemaName(Token schemaName)              {this.schemaName = schemaName.image;}
  public String getSchemaName()                     {return unquote(schemaName);}
  void setTableName(Token tableName)                {this.tableName = tableName.image;}
  public String getTableName()                      {return unquote(tableName);}

  /**
   * Each part that is set is followed by a dot; schema "S" and table "T" give "S.T." ahead of
   * columnName.
   */
  public String getQualifiedName() {
    return (catalogName == null ? "" : catalogName + '.') +
           (schemaName == null ? "" : schemaName + '.') +
           (tableName == null ? "" : tableName + '.') + columnName;
  }

  /**
   * Joins the parts the same way as getQualifiedName but leaves out the column and the dot after
   * the table, so catalog "C" and table "T" give "C.T". With no parts set, the empty string is
   * turned into null.
   */
  public String getQualifier() {
     String ret = (catalogName == null ? "" : catalogName + '.') +
                  (schemaName == null ? "" : schemaName + '.') +
                  (tableName == null ? "" : tableName);
     return ret.length() == 0 ? null : ret;
  }

  public void initImage() {
    // Builds the same text as getQualifiedName.
    image = (catalogName == null ? "" : catalogName + '.') +
            (schemaName == null ? "" : schemaName + '.') +
            (tableName == null ? "" : tableName + '.') + columnName;
  }
}
