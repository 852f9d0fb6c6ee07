/*
 * Resolves names for condition trees: locality, field names, parameter values, formulas and
 * subquery preparation and text.
 */
package toolkit.db.sql;

public interface NameFinder {
  boolean isLocalName(MappingName _obj);

  String getParameterValue(String _param);

  String getFieldName(MappingName _obj);

  Object prepareSubquery(Subquery _subquery);

  String getResolvedStatement(Subquery _subquery);

  MappingName getFormulaMappingName(MappingName _obj);
}
