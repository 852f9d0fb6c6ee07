package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.variable.IReference;

/** One sort key: the column, the sort type and whether case is ignored. */
public interface ISortInformation {
	IReference getReference();

	int getSortType();

	boolean isIgnoreCase();
}
