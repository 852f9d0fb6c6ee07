package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.server.api.SecurityContext;

/** A query for the rows of a data source: filters, sort, parameter values, mapped columns and options. */
public interface JRawDataQuery extends JQuery {
	int getQueryId();

	/** @return the id of the rows the query fetched */
	int getRawDataId();

	IExpression getFilters();

	void setFilters(IExpression filters);

	void setSorter(ISortExpression sorter);

	void setMappingNames(String[] names);

	void setParameterValues(ParameterValueList values);

	void setSpecialFields(SpecialFields fields);

	void setOption(RawDataQueryOption option);

	void setSecurityContext(SecurityContext context);

	void setBatchRun(boolean batchRun);

	/** Releases what the query holds. */
	void destroy();

	/** Sets the formula engine of the query's formula columns. */
	void setJavaFormula(jet.formula.JavaFormula formula);
}
