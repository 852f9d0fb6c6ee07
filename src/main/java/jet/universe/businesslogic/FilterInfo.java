package jet.universe.businesslogic;

import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

/**
 * A filter of a business logic: a condition over its data elements and the catalog's resources.
 */
public interface FilterInfo {
	IExpression getFilter();

	/** The catalog resources (fields, formulas, parameters) the condition uses. */
	Vector getReferredResourceEntities();

	/** The business-logic data elements the condition uses. */
	Vector getReferredDataElements();

	/** Renames a name the condition refers to. */
	void updateReferenceName(String oldName, String newName);
}
