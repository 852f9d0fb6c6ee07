package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/** A query that groups the rows of a raw data query into a group tree. */
public interface JGroupQuery extends JIterativeQuery {
	int getGroupQueryId() throws DSException;

	GroupModel getGroupModel() throws DSException;

	void setGroupModel(GroupModel groupModel) throws DSException;

	/** @return the special formulas (percent of a group and the like) computed per group */
	SpecFormula[] getSpecialGroupFormulas() throws DSException;

	void setSpecialGroupFormulas(SpecFormula[] formulas) throws DSException;

	/** @return the names of the special formulas that need grouping */
	SpecFormulaGroupName[] getSpecGroupNames() throws DSException;

	void setSpecGroupNames(SpecFormulaGroupName[] names) throws DSException;

	/** @return the formulas computed per group */
	jet.formula.FormulaQueue getFormulaQueue() throws DSException;

	void setFormulaQueue(jet.formula.FormulaQueue formulaQueue) throws DSException;

	DimensionNameBindInfo[] getDimensionNameBindInfos() throws DSException;

	void setDimensionNameBindInfos(DimensionNameBindInfo[] infos) throws DSException;

	GroupQueryOption getOption() throws DSException;

	void setOption(GroupQueryOption option) throws DSException;

	ParameterValueList getParameterValues() throws DSException;

	void setParameterValues(ParameterValueList values) throws DSException;

	/** @return the raw data query the groups are made from */
	JIterativeQuery getRawDataQuery() throws DSException;

	/** Sets the raw data query; its id becomes the base id. */
	void setRawDataQuery(JIterativeQuery query) throws DSException;
}
