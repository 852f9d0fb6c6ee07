/*
 * Answers lookups about what a data set reads from the catalog (universe). It finds the queriable
 * for a data source and query, using its business view when it has one and its business logic
 * otherwise. It resolves qualified business-logic names to nodes, and data-element nodes to
 * resource entities through their mapping names. From an entity's SQL type, adjusted for an
 * aggregate function, it derives a default format and alignments and applies them to a field. It
 * also collects the parameters a query's SQL refers to, plus additional mapping names that resolve
 * to parameters. Most lookups give null for a null universe, data set or entity.
 */
package jet.reportLogic.objectLogic;

import java.sql.Types;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Answers {@link DataSetLogic} questions from the catalog (universe) the data set reads.
 */
class DataSetLogicImpl implements DataSetLogic {

	/**
	 * Gives null when dataResourceType is 0, when no business view or logic is found for the data
	 * source and query, or when the name is null; otherwise the node is looked up by its qualified
	 * name.
	 */
	public BLNode getRefDataElementByBLQualifyName(JetUUniverse universe, IReport report, String dataSourceName,
			String queryName, String blName, int dataResourceType, String blQualifyName) {
		JBusinessLogic bl = getBusinessView(universe, dataSourceName, queryName);
		return dataResourceType == 0 || bl == null || blQualifyName == null ? null : bl.get(blQualifyName);
	}

	public BLNode getRefDataElement(DataSet dataSet, String name) {
		return dataSet == null ? null : dataSet.getRefDataElement(name);
	}

	/**
	 * The element's refMappingName names the catalog resource it maps to, looked up in the same
	 * data source and query.
	 */
	public JetUResourceEntity getResourceEntity(JetUUniverse universe, IReport report, String dataSourceName,
			String queryName, String blName, int dataResourceType, DataElementInfo element) {
		if (universe == null || element == null)
			return null;
		return universe.getResourceByName(dataSourceName, queryName, element.getRefMappingName());
	}

	/**
	 * With isBL false, name is a plain resource name looked up directly. With isBL true, name is a
	 * qualified business-logic name, and only a node that is a DataElementInfo leads on to a
	 * resource; any other node, or none, gives null.
	 */
	public JetUResourceEntity getResourceEntity(JetUUniverse universe, IReport report, String dataSourceName,
			String queryName, String blName, int dataResourceType, String name, boolean isBL) {
		if (!isBL)
			return universe == null ? null : universe.getResourceByName(dataSourceName, queryName, name);
		BLNode node = getRefDataElementByBLQualifyName(universe, report, dataSourceName, queryName, blName,
				dataResourceType, name);
		return node instanceof DataElementInfo ? getResourceEntity(universe, report, dataSourceName, queryName,
				blName, dataResourceType, (DataElementInfo) node) : null;
	}

	public JetUResourceEntity getResourceByName(DataSet dataSet, String name) {
		return dataSet == null ? null : dataSet.getResourceByName(name);
	}

	public JBusinessLogic getBusinessLogic(DataSet dataSet) {
		return dataSet == null ? null : dataSet.getBusinessLogic();
	}

	/**
	 * The business view wins over the business logic; the result is null when the universe is null
	 * or holds no queriable under those names.
	 */
	public JBusinessLogic getBusinessView(JetUUniverse universe, String dataSourceName, String queryName) {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			return null;
		return q.getBV() != null ? q.getBV() : q.getBL();
	}

	/**
	 * True only when the object's data container uses a data set whose resource type is not 0, the
	 * type getRefDataElementByBLQualifyName treats as having no business logic.
	 */
	public boolean isFromBl(JetObject obj) {
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		DataSet ds = logic.getUsedDataSet(logic.getDataContainer(obj, true));
		return ds != null && ds.getDataResourceType() != 0;
	}

	/** Types.NULL when the resource is unknown. */
	public int getDataSqlType(JetUUniverse universe, String dataSourceName, String queryName, boolean isBL, String name) {
		// isBL is turned into resource type 1 because type 0 makes the business-logic lookup
		// return null, so a qualified name could never resolve.
		JetUResourceEntity r = getResourceEntity(universe, null, dataSourceName, queryName, null, isBL ? 1 : 0, name, isBL);
		return r == null ? Types.NULL : r.getSqlType();
	}

	/**
	 * Counts give integers; averages, variances and deviations reals, as do sums of non-numbers;
	 * other functions (maximum, minimum, first, last…) keep the values' type.
	 */
	public int getFuncSqlType(String function, int sqlType) {
		// A null or blank function leaves the type as it is, so a plain column keeps its own type.
		if (function == null || function.trim().length() == 0)
			return sqlType;
		// Matching ignores case and surrounding spaces. Example: " Sum " over VARCHAR gives
		// DOUBLE, "sum" over INTEGER stays INTEGER, and "max" over DATE stays DATE.
		String f = function.trim().toLowerCase();
		// "count" may appear anywhere, so a name such as "distinctcount" also gives INTEGER. This
		// test runs before the prefix tests.
		if (f.indexOf("count") >= 0)
			return Types.INTEGER;
		if (f.startsWith("avg") || f.startsWith("aver") || f.startsWith("mean") || f.startsWith("var")
				|| f.startsWith("std"))
			return Types.DOUBLE;
		if (f.startsWith("sum") && !isNumber(sqlType))
			return Types.DOUBLE;
		return sqlType;
	}

	/**
	 * BIT, BOOLEAN and character types do not count as numbers here.
	 */
	private static boolean isNumber(int t) {
		return isWhole(t) || t == Types.DECIMAL || t == Types.NUMERIC || t == Types.DOUBLE || t == Types.FLOAT
				|| t == Types.REAL;
	}

	private static boolean isWhole(int t) {
		return t == Types.INTEGER || t == Types.SMALLINT || t == Types.TINYINT || t == Types.BIGINT;
	}

	/**
	 * Whole numbers "#,##0", other numbers "#,##0.00", dates, times and timestamps their text
	 * forms; null (no format) for other types and an unknown resource.
	 */
	public String getDefaultFormat(JetUResourceEntity entity, String agg) {
		if (entity == null)
			return null;
		// The aggregate is applied first. A count over a date column therefore gets "#,##0", and
		// an average over integers gets "#,##0.00".
		int t = getFuncSqlType(agg, entity.getSqlType());
		if (isWhole(t))
			return "#,##0";
		if (isNumber(t))
			return "#,##0.00";
		// Strings, booleans and any other types fall to the default and get no format.
		switch (t) {
		case Types.DATE:
			return "yyyy-MM-dd";
		case Types.TIME:
			return "HH:mm:ss";
		case Types.TIMESTAMP:
			return "yyyy-MM-dd HH:mm:ss";
		default:
			return null;
		}
	}

	/**
	 * Null when the data set is null or has no resource of that column name.
	 */
	public String getDefaultFormat(DataSet dataSet, String columnName, String agg) {
		return getDefaultFormat(getResourceByName(dataSet, columnName), agg);
	}

	/** Numbers keep a field's default horizontal alignment (2); other values are left-aligned (0). */
	public String getDefaultHAlignment(JetUResourceEntity entity, String agg) {
		if (entity == null)
			return null;
		// Also adjusted for the aggregate, so a count over a text column is right-aligned as a
		// number ("2").
		return isNumber(getFuncSqlType(agg, entity.getSqlType())) ? "2" : "0";
	}

	/** A field's default vertical alignment (0). */
	public String getDefaultVAlignment(JetUResourceEntity entity, String agg) {
		return entity == null ? null : "0";
	}

	public void setFieldStyle(JetUResourceEntity entity, String agg, JetRptField field) {
		if (entity == null || field == null)
			return;
		// An unknown entity returns early above, so the field keeps its earlier style rather than
		// being cleared.
		field.format.set(getDefaultFormat(entity, agg));
		field.HAlignment.set(getDefaultHAlignment(entity, agg));
		field.VAlignment.set(getDefaultVAlignment(entity, agg));
	}

	/** A parameter is referred to in the query's SQL as @NAME or @"NAME" (any case). */
	public Vector getParameterNamesInDataset(JetRptDataSet dataSet) {
		// The chain runs universe, then the database of the data source, then the queriable of the
		// query name. Only a JetUQuery with SQL text is scanned; anything else gives an empty
		// vector.
		Vector names = new Vector();
		JetUUniverse u = dataSet.getCurrentUniverse();
		JetUDatabase db = u == null ? null : u.getDatabase(dataSet.getDataSourceName());
		JetUQueriable q = db == null ? null : db.getQueriableByResourceName(dataSet.getQueryName());
		if (!(q instanceof JetUQuery) || ((JetUQuery) q).getSQLString() == null)
			return names;
		// The SQL and each parameter name are uppercased, so the match ignores case. Names are
		// still added in their catalog spelling, in the order of the database's parameter list.
		String sql = ((JetUQuery) q).getSQLString().toUpperCase();
		Vector params = db.getParameters();
		for (int i = 0; i < params.size(); i++) {
			String name = ((JetUParameter) params.elementAt(i)).getResourceName();
			if (name != null && refersTo(sql, name.toUpperCase()))
				names.addElement(name);
		}
		return names;
	}

	private static boolean refersTo(String sql, String name) {
		if (sql.indexOf("@\"" + name + "\"") >= 0)
			return true;
		for (int i = sql.indexOf("@" + name); i >= 0; i = sql.indexOf("@" + name, i + 1)) {
			int end = i + 1 + name.length();
			if (end == sql.length() || !Character.isLetterOrDigit(sql.charAt(end)) && sql.charAt(end) != '_')
				return true;
		}
		return false;
	}

	/**
	 * SQL-referenced names come first. Then each additional mapping name is appended if it is a
	 * String not yet listed (equals, so case counts) that resolves in the data set to a
	 * JetUParameter.
	 */
	public Vector getUsedParameterNames(JetRptDataSet dataSet) {
		Vector names = getParameterNamesInDataset(dataSet);
		Vector mapping = dataSet.getAdditionMappingNames();
		for (int i = 0; i < mapping.size(); i++) {
			Object name = mapping.elementAt(i);
			if (name instanceof String && !names.contains(name)
					&& getResourceByName(dataSet, (String) name) instanceof JetUParameter)
				names.addElement(name);
		}
		return names;
	}
}
