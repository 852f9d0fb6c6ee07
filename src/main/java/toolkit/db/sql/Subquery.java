/*
 * A MappingName for a subquery that keeps the query object the finder prepares for it. isLocal
 * prepares the subquery once and always answers non-local. After that, toString asks the stored
 * finder for the statement text in parentheses; before it, toString falls back to @name.
 */
package toolkit.db.sql;

/**
 * 詞法解析后的子查詢
 */
public class Subquery extends MappingName {
  private Object query = null;
  private boolean fileQuery = false;
  private NameFinder nameFinder = null;

  public Subquery() {
  }

  public Object getQuery() {
    return this.query;
  }

  /**
   * Also clears the query and file flag; the stored finder is kept.
   */
  public void reinit() {
    super.reinit();
    fileQuery = false;
    this.query = null;
  }

  public void setQuery(Object _query) {
    this.query = _query;
  }

  public boolean isFileQuery() {
    return this.fileQuery;
  }

  public void setIsFileQuery(boolean bFile) {
    this.fileQuery = bFile;
  }

  public boolean isLocal(NameFinder _finder) {
    if (resolved)
      return false;
    else {
      // Storing the finder is what switches toString over to the resolved statement.
      this.nameFinder = _finder;
      query = _finder.prepareSubquery(this);
      resolved = true;
      return false;
    }
  }

  public String toString() {
    if (nameFinder != null)
      return "( " + nameFinder.getResolvedStatement(this) + " )";
    else
      return "@" + name;
  }

  public String toFmlString() {
    return "@" + name;
  }
}
