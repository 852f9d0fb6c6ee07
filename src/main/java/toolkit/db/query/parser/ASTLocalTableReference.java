package toolkit.db.query.parser;

public class ASTLocalTableReference extends ASTTableReferenceAbstract {

  public ASTLocalTableReference(int id) {
    super(id);
  }

  public ASTLocalTableReference(QueryParser p, int id) {
    super(p, id);
  }

  public String getQualifiedName() {
    // When aliasName is set it is returned in place of the MODULE-prefixed name.
    if (aliasName != null)
      return aliasName;
    return "MODULE." + tableName;
  }

  public void initImage() {
    image = "MODULE " + tableName + (aliasName == null ? "" : " AS " + aliasName);
  }
}
