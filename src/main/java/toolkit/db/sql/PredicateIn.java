/*
 * Represents "rowVal IN ..." where the right side is a list of value expressions, a subquery, or a
 * subquery name that the finder retypes as a parameter or formula. isLocal resolves the name
 * through the finder, and toString and toFmlString pick their output from the resulting
 * mappingName type.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * IN谓词格式: RowVal IN {RowValCtor|subQuery}<br>
 */
public class PredicateIn {
  /**
   * List operands, used only when there is no subquery.
   */
  Vector values = null;
  boolean negated = false;
  Subquery subquery = null;
  /**
   * Receives the subquery name in isLocal so the finder can retype it.
   */
  MappingName mappingName = new MappingName();
  public RowValueConstructor rowVal = null;

  public PredicateIn() {
    values = new Vector();
  }

  public void addElement(ValueExpression ve) {
    values.addElement(ve);
  }

  /**
   * With a subquery, a name retyped to Parameter leaves the decision to rowVal; otherwise the
   * subquery is prepared and the predicate counts as non-local. With a list, the predicate is
   * local if rowVal or any value is local, and every value is still resolved because |= does not
   * short-circuit.
   */
  public boolean isLocal(NameFinder _finder) {
    boolean bLocal = false;
    if (subquery != null) {
      String val = null;
      mappingName.name = subquery.name;
      // Skips the lookup once the name is already a Parameter.
      if (mappingName.type != MappingName.Parameter)
        _finder.isLocalName(mappingName);
      if (mappingName.type == MappingName.Parameter) // change type
        return rowVal.isLocal(_finder);
      else if (val != null && !val.trim().equals(""))
        return false;
      else {
        subquery.isLocal(_finder);
        return false;
      }
    }
    else {
      bLocal = rowVal.isLocal(_finder);
      int size = values.size();
      for (int i = 0; i < size; i++) {
        bLocal |= ( (ValueExpression) values.elementAt(i)).isLocal(_finder);
      }
      return bLocal;
    }
  }

  public String toString() {
    String val = rowVal.toString() + (negated ? " NOT " : "") + " IN ";
    if (mappingName.type == MappingName.Formula ||
        mappingName.type == MappingName.Parameter) {
      // With isAll4Parm set, the whole predicate becomes " 1=1 ", or " 1<>1 " when negated.
      if (mappingName.isAll4Parm) {
        if (negated)
          return " 1<>1 ";
        else
          return " 1=1 ";
      }
      else
        return val + mappingName.toString();
    }
    else if (subquery != null) {
      return val + subquery.toString();
    }
    else {
      // For example, rowVal x with values 1 and 2 gives "x IN (1,2)".
      int size = values.size();
      for (int i = 0; i < size; i++) {
        ValueExpression ve = (ValueExpression)values.elementAt(i);
        if (i == 0)
          val += "(" + ve.toString();
        else
          val += "," + ve.toString();
      }
      return val + ")";
    }
  }

  public String toFmlString() {
    String val = rowVal.toFmlString() + (negated ? " NOT " : "") + " IN ";
    // Only Parameter is handled here, unlike toString; the ISALL test lets the predicate pass when
    // the parameter covers all values, and the list form uses square brackets.
    if (mappingName.type == MappingName.Parameter) {
      if (negated) {
        val = " !ISALL(@\"" + mappingName.name + "\") && " +
            rowVal.toFmlString() + " NOT IN @\"" + mappingName.name + "\"";
      }
      else {
        val = " ISALL(@\"" + mappingName.name + "\") || " +
            rowVal.toFmlString() + " IN @\"" + mappingName.name + "\"";
      }
      return val;
    }
    else if (subquery != null) {
      return val + subquery.toFmlString();
    }
    else {
      int size = values.size();
      for (int i = 0; i < size; i++) {
        ValueExpression ve = (ValueExpression) values.elementAt(i);
        if (i == 0)
          val += "[" + ve.toFmlString();
        else
          val += "," + ve.toFmlString();
      }
      return val + "]";
    }
  }
}
