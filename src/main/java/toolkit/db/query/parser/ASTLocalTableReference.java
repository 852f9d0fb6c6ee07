package toolkit.db.query.parser;

public class ASTLocalTableReference extends ASTTableReferenceAbstract {

  public ASTLocalTableReference(int id) {
    super(id);
  }

  public ASTLocalTableReference(QueryParser p, int id) {
    super(p, id);
  }

  public String getQualifiedName() {
    // When Z is set it is returned in place of the MODULE-prefixed name.
    if (Z != null)
      return Z;
    return "MODULE." + I;
  }

  public void initImage() {
    image = "MODULE " + I + (Z == null ? "" : " AS " + Z);
  }
}
