/*
 * Stores one name found in a condition, together with its kind, the value it resolves to and
 * whether it is local. isLocal resolves the name once through a NameFinder and caches the answer
 * in resolved, localId and fieldName. Afterwards toString renders the resolved form, while
 * toFmlString always gives the raw @name. Equality and hashing ignore the case of name.
 */
package toolkit.db.sql;

/**
 * 映對名稱, 除了儲存名稱外, 還記錄名稱的屬性及解析出來的值
 */
public class MappingName {
  public static final int Column = 0;
  public static final int Formula = 1;
  public static final int Parameter = 2;
  public static final int Function = 3;
  public static final int SpecField = 4;
  public int type = Column; // by default
  public String name = null;
  public boolean isSqlParam = false;
  public boolean localId = false;
  public boolean resolved = false;
  public String paramVal = null; // resolvedValue, for params
  public String fieldName = null; // resolvedValue, for fields
  public boolean isAll4Parm = false;
  public boolean isSpecField = false;
  public Object obj = null;
  /**
   * Once the name is resolved, this flag makes isLocal answer true whatever the type.
   */
  public boolean toLocal = false;
  public boolean hasAt;


  public MappingName() {
    type = Column;
    resolved = false;
  }

  /**
   * Clears the resolution so the next isLocal asks the finder again; fieldName, isSqlParam,
   * toLocal and the other flags keep their values.
   */
  public void reinit() {
    type = Column;
    resolved = false;
    name = null;
    localId = false;
    resolved = false;
    paramVal = null;
    obj = null;
  }

  public boolean isLocal(NameFinder _finder) {
    if (resolved) {
      if (toLocal)
        return true;
      switch (type) {
        case Formula:
          // A resolved Formula that has a parameter value is forced to non-local, and that result
          // is stored.
          if (paramVal != null)
            localId = false;
          break;
      }
      return localId;
    }
    else {
      // The finder may also change type or paramVal here, as TestNameFinder1 does.
      localId = _finder.isLocalName(this);
      fieldName = _finder.getFieldName(this);
      resolved = true;
      return localId;
    }
  }

  public String toString() {
    // Falls back to ":name" for SQL parameters and "@name" otherwise, unless the type supplies a
    // resolved value.
    String val = (isSqlParam ? ":" : "@") + name;
    switch (type) {
      case Column:
        if (obj != null && fieldName != null)
          val = fieldName;
        break;
      case Formula:
      case Parameter:
      case SpecField:
        val = paramVal;
        break;
    }

    return val;
  }

  public String toFmlString() {
    return "@" + name;
  }

  public int hashCode() {
    // Agrees with equals because both compare name without regard to case; both require a non-null
    // name.
    return name.toUpperCase().hashCode();
  }

  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj == null)
      return false;

    if (obj.getClass() != this.getClass()) {
      return false;
    }

    MappingName mn = (MappingName) obj;
    return this.name.equalsIgnoreCase(mn.name);
  }
}
