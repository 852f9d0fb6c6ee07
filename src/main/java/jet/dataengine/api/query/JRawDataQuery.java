package jet.dataengine.api.query;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.server.api.SecurityContext;

/** A query for the rows of a data source: filters, sort, parameter values, mapped columns and options. */
public interface JRawDataQuery extends JQuery {
	int getQueryId();

	/** @return the id of the rows the query fetched */
	int getRawDataId();

	IExpression getFilters() throws jet.dataengine.api.DSException;

	void setFilters(IExpression filters) throws jet.dataengine.api.DSException;

	void setSorter(ISortExpression sorter) throws jet.dataengine.api.DSException;

	void setMappingNames(String[] names) throws jet.dataengine.api.DSException;

	void setParameterValues(ParameterValueList values) throws jet.dataengine.api.DSException;

	void setSpecialFields(SpecialFields fields) throws jet.dataengine.api.DSException;

	void setOption(RawDataQueryOption option) throws jet.dataengine.api.DSException;

	void setSecurityContext(SecurityContext context) throws jet.dataengine.api.DSException;

	void setBatchRun(boolean batchRun);

	/** Releases what the query holds. */
	void destroy() throws jet.dataengine.api.DSException;

	/** Sets the formula engine of the query's formula columns. */
	void setJavaFormula(jet.formula.JavaFormula formula) throws jet.dataengine.api.DSException;

	/** Sets the report formulas (name to formula) the query computes for its rows. */
	void setReportFormulas(java.util.Hashtable formulas) throws jet.dataengine.api.DSException;

	/** Sets the names of the formulas computed once before the rows (constant pass-1 formulas). */
	void setPass1Formulas(String[] names) throws jet.dataengine.api.DSException;
}
