package jet.reportset;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * A data set that a report set runs: where its field list comes from ("MappingListSrc": 1 a
 * catalog query, 4 an accessor) and which fields it holds ("MappingListType": 0 all fields, 2
 * the additional mapping names with the fields), the limits of its result, the driver of a
 * cached result file and whether record security applies.
 */
public class JetRptDataSet extends DataSet {
	public JetNumber mappingListSrc;
	public JetNumber mappingListType;
	public JetVector additionMappingNames;
	public JetNumber maxRecords;
	public JetNumber maxPageNumber;
	public JetNumber recordsPerPage;
	public JetString dataDriver;
	public JetString catalogName;
	public JetBoolean recordSecurity;

	public JetRptDataSet() {
		mappingListSrc = new JetNumber(this, "MappingListSrc", 1);
		mappingListType = new JetNumber(this, "MappingListType", 0);
		additionMappingNames = new JetVector(this, "AdditionMappingNames");
		maxRecords = new JetNumber(this, "MaxRecords", 0);
		maxPageNumber = new JetNumber(this, "MaxPageNumber", 0);
		recordsPerPage = new JetNumber(this, "RecordsPerPage", 0);
		dataDriver = new JetString(this, "DataDriver", "");
		catalogName = new JetString(this, "CatalogName", "");
		recordSecurity = new JetBoolean(this, "RecordSecurity");
	}

	public int getMappingListSrc() {
		return mappingListSrc.get();
	}

	public int getMappingListType() {
		return mappingListType.get();
	}

	public Vector getAdditionMappingNames() {
		return additionMappingNames.get();
	}

	public String getCatalogName() {
		return catalogName.get();
	}

	/** Whether the record security of the catalog filters this data set. */
	public boolean hasRecSec() {
		return recordSecurity.get();
	}

	/** The data set's filter, as last set or read from its stored filter child. */
	private transient IExpression iExpression;
	/** The filter applied before the data set's own one, as last set or read. */
	private transient IExpression preIExpression;

	/** The data set's filter (null when it has none). */
	public IExpression getIExpression() throws ConditionException {
		return getIExpression(false);
	}

	/**
	 * The data set's filter; isRollback true rebuilds it from the stored filter child instead of
	 * giving the expression last set.
	 */
	public IExpression getIExpression(boolean isRollback) throws ConditionException {
		if (isRollback)
			return readFilter(JetRptTypedFilterExpression.EXP_TYPE_NORMAL);
		if (iExpression == null)
			iExpression = readFilter(JetRptTypedFilterExpression.EXP_TYPE_NORMAL);
		return iExpression;
	}

	/** Sets the data set's filter (null removes it); it is stored as a typed filter child. */
	public void setIExpression(IExpression expression) throws ConditionException {
		writeFilter(JetRptTypedFilterExpression.EXP_TYPE_NORMAL, expression);
		iExpression = expression;
	}

	/** The filter applied before the data set's own one; isRollback as in getIExpression. */
	public IExpression getPreIExpression(boolean isRollback) throws ConditionException {
		if (isRollback)
			return readFilter(JetRptTypedFilterExpression.EXP_TYPE_BUSINESSLOGIC);
		if (preIExpression == null)
			preIExpression = readFilter(JetRptTypedFilterExpression.EXP_TYPE_BUSINESSLOGIC);
		return preIExpression;
	}

	/** Sets the filter applied before the data set's own one (null removes it). */
	public void setPreIExpression(IExpression expression) throws ConditionException {
		writeFilter(JetRptTypedFilterExpression.EXP_TYPE_BUSINESSLOGIC, expression);
		preIExpression = expression;
	}

	private JetRptTypedFilterExpression typedFilter(int type) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptTypedFilterExpression && ((JetRptTypedFilterExpression) o).isSearchedType(type))
				return (JetRptTypedFilterExpression) o;
		}
		return null;
	}

	private IExpression readFilter(int type) throws ConditionException {
		JetRptTypedFilterExpression typed = typedFilter(type);
		JetFilterExpression stored = typed == null ? null : typed.getJetFilterExpression();
		return stored == null ? null : new CvJetExpression().cvExpression(stored);
	}

	private void writeFilter(int type, IExpression expression) throws ConditionException {
		JetRptTypedFilterExpression old = typedFilter(type);
		if (old != null)
			ObjectLogicFactory.getBasicComponentLogic().remove(old);
		if (expression == null)
			return;
		JetRptTypedFilterExpression typed = new JetRptTypedFilterExpression();
		typed.setUsedType(type);
		ObjectLogicFactory.getBasicComponentLogic().add(typed, new CvIExpression().cvIExpresstion(expression));
		ObjectLogicFactory.getBasicComponentLogic().add(this, typed);
	}
}
