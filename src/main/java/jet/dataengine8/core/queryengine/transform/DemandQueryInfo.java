package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;

/**
 * A query run on demand: besides the statement, the conditions and sort applied to its rows here
 * (not by the database), the formula engine of its formula columns, the values of its constant
 * formulas, the special fields, and whether the time of the fetch is added as a column.
 */
public class DemandQueryInfo extends AQueryInfo {
	/** The kind of a demand query whose rows are fetched when the engine is made. */
	public static final int FETCH_AT_ONCE = 8396800;

	private IExpression localConditions;
	private ISortExpression localSort;
	private JavaFormula javaFormula;
	private DbValue[] constantFormulaValues = new DbValue[0];
	private SpecialFields specialFields;
	private boolean needSystemRefreshTime;

	public DemandQueryInfo(int queryInfoType, String sqlStatement, Connection connection, QueryOption options,
			int rawDataId, AttributeContainer attributeContainer) {
		super(queryInfoType, sqlStatement, connection, options, rawDataId, attributeContainer);
	}

	public IExpression getLocalConditionsExpression() {
		return localConditions;
	}

	public void setLocalConditionsExpression(IExpression localConditions) {
		this.localConditions = localConditions;
	}

	public ISortExpression getLocalSortExpression() {
		return localSort;
	}

	public void setLocalSortExpression(ISortExpression localSort) {
		this.localSort = localSort;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	public void setJavaFormula(JavaFormula javaFormula) {
		this.javaFormula = javaFormula;
	}

	public DbValue[] getConstantFormulaValues() {
		return constantFormulaValues;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

	public boolean getNeedSystemRefreshTime() {
		return needSystemRefreshTime;
	}
}
