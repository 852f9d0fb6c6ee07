/*
 * Sort key node whose image uses the position when it is not -1, otherwise the name.
 */
package toolkit.db.query.parser;

public class ASTSortSpecification extends SimpleNode {

  String name = null;
  int position = -1;
  String direction = null;
  String ordering = null;

  public ASTSortSpecification(int id) {
    super(id);
  }

  public ASTSortSpecification(QueryParser p, int id) {
    super(p, id);
  }

  public void initImage() {
    // Direction and ordering are appended with no separator, so position 2 with direction "DESC"
    // gives "2DESC".
    image = (position != -1 ? "" + position : name) +
            (direction != null ? direction : "") +
            (ordering != null ? ordering : "");
  }
}
