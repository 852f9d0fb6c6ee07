package jet.universe.psql;

import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;

/**
 * 用于报表处理的查询类，在PsqlQuery的基础上扩充Universe模型的信息。
 */

public class RptPsqlQuery extends PsqlQuery
    implements QueryIntf
{
	
        private static JRLogger LOG = JRLogger.getLogger(RptPsqlQuery.class.getName());
	private final int PO_PAIRS = 1;
	
	/**
	 * 状态标志，为false时需先调用resolveAll。
	 */
	private transient boolean GetQueryByResourceName = false;

	/**
	 * 扩充Query对象输入的JetUUniverse对象。
	 */
	private transient JetUUniverse GetTableByResourceName = null;

	/**
	* 查询所用的JetUConnection对象。
	*/
	private transient JetUConnection GetTableOrViewByRealName = null;

	/**
	* 连接的资源名。
	*/
	private transient String GetTableOrViewByResourceName = null;

	/**
	* 标志，表示与PsqlQuery不一致。
	*/
	private transient boolean UTableToPsqlTable = false;

	/**
	 * 复制来源的查询对象列表。
	 */
	private transient Vector addElement = new Vector(2);

	private transient Hashtable addUFieldEntity = new Hashtable(5);

	private transient Hashtable addUFldQueryFieldEntity = new Hashtable(5);

	private transient Hashtable addUFmlQueryFieldEntity = new Hashtable(5);

	private transient Hashtable addUFormula = null;

	private transient Hashtable addUFormulaEntity = null;

	private transient Vector charAt = null;

	private transient Vector clone = null;

	private transient Vector cloneExpression = null;

	private transient JetRptPsqlQuery createNewJetRptFmlInstance = null;

	/**
	* dataSourceName
	*/
	String dataSourceName = "";

	/**
	 * Holds the default value.
	 */
	private transient String defaultValue = "";

	/**
	 * RptUserName，用于存储字段来源用户名。
	 */
	private String rptUserName;

	private transient Vector elementAt = null;

	/**
	 * 检验给定的查询是否已在复制来源列表中（同一对象或映射名相同）。
	 * @param query	要检验的查询
	 */
	private boolean bStateOfJoinOnForeignKeys(RptPsqlQuery query) {
		if (query == null) {
			return false;
		} else {
			int size = addElement.size();
			for (int i = 0; i < size; i++) {
				RptPsqlQuery query1 = (RptPsqlQuery)addElement.elementAt(i);
				// Identity is checked first. A different query object with the same mapping name
				// also counts as already present.
				if (query1 == query) {
					return true;
				} else if (DbTools.isStringSame(query1.getMappingName(), query.getMappingName())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	* 扩充Query对象添加<code>JetUField </code>对象之语义。
	* @param field		JetUFld对象
	* @param colDispName 字段在数据库中的名字
	* @param tableCorrName 字段中的别名
	* @return 成功返回PsqlSelColumn；失败返回null。
	*/
	public PsqlSelColumn addUFieldEntity(JetUField field, String colDispName,
		String tableCorrName)
	{
		// 检验参数的正确性。
		if (field == null)
			return null;

		// 字段的的UConnection定义。
		JetUConnection connection = getDatabase().getConnectionByResourceName(field.getConnectionName());

		// 表的定义
		if (connection == null)
			return null;
		JetUTableView table = connection.GetTableOrViewByResourceName(field.getTable().getResourceName());

		if (table == null)
			return null;
		// The connection of the most recently added field becomes the query's connection, which
		// getUConnection and getConnectionName then return.
		GetTableOrViewByResourceName = connection.getResourceName();
		GetTableOrViewByRealName = connection;

		// 构造查询字段对象
		PsqlSelColumn selectColumn = null;

		// 申请表对象，并设置表别名
		PsqlTable psqlTable = null;

		// identify table
		String qualifier = table.getQualifier();
		String owner = table.getOwner();
		String name = table.getResourceName();

		// 查找是否表已经定义过。
		psqlTable = PsqlTable.getTableByName(vTables, qualifier, owner, name, tableCorrName, true);

		// 若无，则重建之。
		if (psqlTable == null) {
			// A new PsqlTable is built only when no table with the same qualifier, owner, resource
			// name and correlation name exists, so several fields of one table alias share one
			// table entry.
			psqlTable = RptPsqlTools.UTableToPsqlTable(table, isShowMappingName());

			if (psqlTable != null) {
				if (tableCorrName != null)
					psqlTable.setCorrelationName(tableCorrName);
				vTables.addElement(psqlTable);
			}
		}

		// 构造PsqlSelColumn
		selectColumn = new PsqlSelColumn(
			psqlTable,
			field.getFldName(),
			field.getSqlType(),
			null,
			field.getPrecision(),
			field.getPrecision(),
			field.getScale(),
			10,
			field.getNullable(),
			null,
			field.getArray());
		selectColumn.table = psqlTable;

		// 设置超级映射名。
		selectColumn.setSuperMappingName(field.getResourceName());

		// 添加字段
		vSelCols.addElement(selectColumn);

		// 设置标志，表示与PsqlQuery不一致。
		UTableToPsqlTable = true;

		return selectColumn;
	}

	public PsqlSelColumn addUFieldEntity(PsqlTable psqlTable, PsqlColumn column) {
		// 添加字段
		PsqlSelColumn selectColumn = new PsqlSelColumn(
				psqlTable,
				column.getName(),
				column.getType(),
				null,
				column.getPrecision(),
				column.getPrecision(),
				column.getScale(),
				10,
				column.getNullable(),
				null,
				column.getArray());
		selectColumn.setSuperMappingName(column.getMappingName());
		selectColumn.table = psqlTable;
		vSelCols.addElement(selectColumn);
		// 设置标志，表示与PsqlQuery不一致。
		UTableToPsqlTable = true;

		return selectColumn;
	}

	/**
	* 扩充Query对象添加<code>JetUFormula </code>对象之语义。
	* @param formula JetUFormula对象
	* @return 成功返回PsqlSelColumn；失败返回null。
	*/
	public RptPsqlFormulaColumn addUFormula(JetUFormula formula)
	{
		// 检验参数的正确性。
		if (formula == null)
			return null;

		// 申请字段对象。
		JetUFormula formulaField = (JetUFormula)formula;

		// 如果没有对应JetUFormularCol,则添加之。
		if (formulaField != null
			&& RptPsqlTools.getPsqlFmlCol(vSelCols, formulaField) == null)
		{
			// A formula already present as a column is not added again. Null is returned in that
			// case too, so null does not only mean invalid input.
			return addUFormulaEntity(formulaField);
		}

		return null;
	}

	/**
	* 扩充Query对象添加<code>JetUFormula </code>对象之语义。
	* @param formula JetUFormula对象
	* @return 成功返回PsqlSelColumn；失败返回null。
	*/
	public RptPsqlFormulaColumn addUFormulaEntity(JetUFormula formula)
	{
		// 检验参数的正确性。
		if (formula == null)
			return null;

		// 对象缓冲
		JetUDatabase database = this.getDatabase();

		// 添加公式所引用的表。
		Vector v = RptPsqlTools.getRefTablesOfFormula(GetTableByResourceName, formula);
		PsqlTable psqlTable = null;

		for (int i = 0, size = v.size(); i < size; i++)
		{
			JetUTableView table = (JetUTableView)v.elementAt(i);

			if (table != null)
			{
				// identify table
				String qualifier = table.getQualifier();
				String owner = table.getOwner();
				String name = table.getTableName();

				// Referenced tables are matched by table name without a correlation name, unlike
				// addUFieldEntity, which matches by resource name and alias.
				if (PsqlTable.getTableByName(vTables, qualifier, owner, name, false) == null)
				{
					psqlTable = RptPsqlTools.UTableToPsqlTable(table, isShowMappingName());
					if (psqlTable!= null)
						vTables.addElement(psqlTable);
				}
			}
		}

		// 构造PsqlFormulaCol。
		RptPsqlFormulaColumn fmlCol = new RptPsqlFormulaColumn(formula);

		// The formula column is added before its references are resolved. The recursion below
		// checks vSelCols, which already holds this column, so a formula that refers back to
		// itself, directly or through another formula, is not added twice and the recursion ends.
		vSelCols.addElement(fmlCol);

		// 添加依赖的字段及查询信息。
		Vector s = DbTools.concatVectors(formula.getRefDbFld(), formula.getRefFormuFld());

		String resourceName = null;
		JetUResourceEntity resource = null;

		for (int i = 0, size = s.size(); i < size; i++)
		{
			// 添加引用的字段对象。
			resourceName = (String)s.elementAt(i);

			// 检验特例
			if (resourceName == null)
				continue;

			// 检验字段的正确性。
			resource = database.getResourceByName(resourceName);

			if (resource == null)
				continue;

			// UFieldEntity
			if (resource instanceof JetUField)
			{
				JetUField refField = (JetUField)resource;

				// 构造“表名.字段名”形式的数据库字段名。
				String dbFieldName = refField.getTable().getTableName() + "." + refField.getFldName();

				// 通过与PsqlQuery对象比较，添加引用字段。
				if (PsqlSelColumn.getSelColByDBColumnName(vSelCols, dbFieldName)
					== null)
				{
					// A field is added only if no select column has the same "table.field" name,
					// e.g. "orders.amount". It is added without a table alias.
					addUFieldEntity(refField, refField.getResourceName(), null);
				}
			}

			// UQueryField：合并其查询对象。
			else if (resource instanceof JetUQueryField)
			{
				// A query field pulls in its whole query through merge, not a single column.
				merge(((JetUQueryField)resource).getQuery().getPsqlQuery());
			}

			// UFormularEntity
			else if (resource instanceof JetUFormula)
			{
				JetUFormula refFormula = (JetUFormula)resource;

				// 通过与PsqlQuery对象比较，添加引用字段。
				if (RptPsqlTools.getPsqlFmlCol(vSelCols, (JetUFormula)refFormula)
					== null)
				{
					addUFormulaEntity(refFormula);
				}
			}
		}

		// 设置标志，表示与PsqlQuery不一致。
		UTableToPsqlTable = true;

		return fmlCol;
	}

	/**
	* 扩充Query对象添加<code>JetUFldQueryField </code>对象之语义：合并其查询对象。
	* @param field JetUFldQueryField对象
	* @param tableCorrelationName 字段中的别名
	* @return 总是返回null。
	*/
	public PsqlSelColumn addUFldQueryFieldEntity(
		JetUFldQueryField field,
		String tableCorrelationName)
	{
		// 检验参数的正确性。
		if (field == null)
			return null;

		// The query is merged. Callers always get null and cannot use the result to detect
		// success.
		merge(field.getQuery().getPsqlQuery());

		return null;
	}

	/**
	* 扩充Query对象添加<code>JetUFmlQueryField </code>对象之语义：合并其查询对象。
	* @param field JetUFmlQueryField对象
	* @param tableCorrelationName 字段中的别名
	* @return 总是返回null。
	*/
	public PsqlSelColumn addUFmlQueryFieldEntity(
		JetUFmlQueryField field,
		String tableCorrelationName)
	{
		if (field == null)
			return null;

		merge(field.getQuery().getPsqlQuery());
		return null;
	}

	/**
	* 替换现有查询对象中包含的所有对<code>DBTable </code>名字的旧引用成新引用。
	* 注意，在执行此函数前，查询中的字段已经确定并可用。
	* @param oldTableName 原来的表名
	* @param newTableName 新的表名
	* @return 成功返回true，否则false
	*/
	public boolean replaceTabName(String oldTableName, String newTableName)
	{
		boolean modify = false;

		//替换现有所有DbTable中的表引用。
		Vector table = (Vector)getPsqlTables();
		for (int i = 0, size = (table == null ? 0 : table.size()); i < size; i++)
		{
			PsqlTable psqlTable = (PsqlTable)table.elementAt(i);
			// Table names are compared ignoring case. The result is true if any table or select
			// column was renamed.
			if (((PsqlTable)psqlTable).getMappingName().equalsIgnoreCase(oldTableName))
			{
				((PsqlTable)psqlTable).setMappingName(newTableName);
				modify = true;
			}
		}

		//替换所有现有PsqlSelColumn中的表引用。
		for (int i = 0, size = (vSelCols == null ? 0 : vSelCols.size()); i < size; i++)
		{
			PsqlSelColumn selColumn = (PsqlSelColumn)vSelCols.elementAt(i);
			if (selColumn.sTableName.equalsIgnoreCase(oldTableName))
			{
				selColumn.sTableName = newTableName;
				modify = true;
			}
		}

		return modify;
	}

	/**
	* 替换查询中字段名oldFieldName为新的字段名newFieldName， 并且替换后的字段确定
	* 并可用。
	* @param oldFieldName 旧的字段名
	* @param newFieldName 新的字段名
	* @return 成功返回true，否则false
	*/
	public boolean replaceFldName(String oldFieldName, String newFieldName)
	{
		// check state
		if (!GetQueryByResourceName)
			resolveAll();

		//是否需要replace
                boolean modify = false;

		//先处理where,替换其中的字段名oldFieldName
		if (sExtWhere != null) {
			// A null result from the replace helpers is treated as nothing replaced. Names are
			// replaced first, and parameter names are then replaced in the already updated text.
			String sExtWhere_ = UniverseUtil.replaceName(sExtWhere, oldFieldName, newFieldName);

			if (sExtWhere_ != null){
				sExtWhere = sExtWhere_;
				modify = true;

			}

			sExtWhere_ = UniverseUtil.replaceParamName(sExtWhere, oldFieldName, newFieldName);
			if (sExtWhere_ != null){
				sExtWhere = sExtWhere_;
				modify = true;
			}
		}

		if (sReplWhere != null) {
			String sReplWhere_ = UniverseUtil.replaceName(sReplWhere, oldFieldName, newFieldName);
			if (sReplWhere_ != null){
				sReplWhere = sReplWhere_;
				modify = true;
			}
			//处理参数
			sReplWhere_ = UniverseUtil.replaceParamName(sReplWhere, oldFieldName, newFieldName);
			if (sReplWhere_ != null){
				sReplWhere = sReplWhere_;
				modify = true;
			}
		}
		// 遍历所有现有表中的字段定义，替换其中old。
		for(int i = 0, count1 = (vTables == null ? 0 : vTables.size()); i < count1; i++){
			Vector fields = ((PsqlTable)vTables.elementAt(i)).getColumns();
			for (int j = 0, count2 = (fields == null ? 0 : fields.size()); j < count2; j++){
				PsqlColumn field = (PsqlColumn)fields.elementAt(j);
				if (field.getMappingName().equalsIgnoreCase(oldFieldName)){
					field.setMappingName(newFieldName);
					modify = true;
				}
			}
		}

		if (sAndExpression != null) {
			String sAndExpression_ = UniverseUtil.replaceName(sAndExpression, oldFieldName, newFieldName);
			if (sAndExpression_ != null){
				sAndExpression = sAndExpression_;
				modify = true;
			}
			//处理参数
			sAndExpression_ = UniverseUtil.replaceParamName(sAndExpression, oldFieldName, newFieldName);
			if (sAndExpression_ != null){
				sAndExpression = sAndExpression_;
				modify = true;
			}
		}

		// 遍历所有现有vAndExpression对象,替换其中old为new，
		// 并替换其中的参数名
		for(int i = (vAndExpression == null ? 0 : vAndExpression.size()) - 1; i >= 0; i--){
			String andExpression = (String)vAndExpression.elementAt(i);
			String andExpression_ = UniverseUtil.replaceName(andExpression, oldFieldName, newFieldName);

			if (andExpression_ != null) {
				// The old element is removed and the new one inserted at i, so the vector keeps
				// its size and order while it is walked.
				vAndExpression.removeElement(andExpression);
				String replParamStr = null;
				if ((replParamStr = UniverseUtil.replaceParamName(andExpression_, oldFieldName, newFieldName)) != null ){
					vAndExpression.insertElementAt(replParamStr, i);
				} else {
					vAndExpression.insertElementAt(andExpression_, i);
				}
				modify = true;
			} else {
				//处理参数
				String andExpression_param = null;
				if ((andExpression_param = UniverseUtil.replaceParamName(andExpression, oldFieldName, newFieldName)) != null){
					vAndExpression.removeElement(andExpression);
					vAndExpression.insertElementAt(andExpression_param, i);
					modify = true;
				}
			}
		}

		if (sHavingExpression != null) {
			String sHavingExpression_ = UniverseUtil.replaceName(sHavingExpression, oldFieldName, newFieldName);
			if (sHavingExpression_ != null){
				sHavingExpression = sHavingExpression_;
				modify = true;
			}
			//替换参数
			sHavingExpression_ = UniverseUtil.replaceParamName(sHavingExpression, oldFieldName, newFieldName);
			if (sHavingExpression_ != null){
				sHavingExpression = sHavingExpression_;
				modify = true;
			}
		}


		// 遍历所有现有vHavingExpression对象，替换其中old为new。
		for(int i = 0, j = vHavingExpression == null ? 0 : vHavingExpression.size() ; i < j ; ++i){

			String havingExpression = (String)vHavingExpression.elementAt(i);

			String havingExpression_ = UniverseUtil.replaceName(havingExpression, oldFieldName, newFieldName);

			if (havingExpression_ != null) {
				vHavingExpression.removeElement(havingExpression);
				String replParamStr = null;
				if ((replParamStr = UniverseUtil.replaceParamName(havingExpression_, oldFieldName, newFieldName)) != null ){
					vHavingExpression.insertElementAt(replParamStr, i);
				} else {
					vHavingExpression.insertElementAt(havingExpression_, i);
				}
				modify = true;
			} else {
				//处理参数
				String havingExpression_param = null;
				if ((havingExpression_param = UniverseUtil.replaceParamName(havingExpression, oldFieldName, newFieldName)) != null){
					vHavingExpression.removeElement(havingExpression);
					vHavingExpression.insertElementAt(havingExpression_param, i);
					modify = true;
				}
			}
		}

		// 遍历所有现有PsqlSelColumn对象，替换其中old为new。
		for(int i = 0, k = vSelCols == null ? 0 : vSelCols.size() ; i < k ; ++i){
			PsqlSelColumn selCol = (PsqlSelColumn)vSelCols.elementAt(i);
			// Columns without a super mapping name are handled by kind: formula columns are
			// rebound to the formula named newFieldName, and computed columns get their own
			// mapping name replaced.
			if(selCol.getSuperMappingName() == null){
				// 如果是公式字段，则要重新指定其对应系统字段。
				if (selCol instanceof RptPsqlFormulaColumn){
					((RptPsqlFormulaColumn)selCol).setUFormulaEntity((JetUFormula)GetTableOrViewByRealName.getDatabase().getResourceByName(newFieldName));
					selCol.setSuperMappingName(newFieldName);

					selCol.setName(newFieldName);
				} else if (selCol.isCompCol()) {
					// 替换自定义列的映射名
					if (selCol.getMappingName().equalsIgnoreCase(oldFieldName))	{
						selCol.mappingName = newFieldName;
					}
				}

			} else if (selCol.getSuperMappingName().equalsIgnoreCase(oldFieldName)){
				selCol.setSuperMappingName(newFieldName);
				modify = true;
			}

			// 如果对PSCSelCol有条件约束，那么替换之。
			Vector condition = selCol.getConditionsVector();

			// copy marks whether this condition changed in either pass; only then is it written
			// back at the same index.
			int copy = 0;
			for(int l = (condition == null ? 0 : condition.size()) - 1 ; l >= 0 ; --l){
				copy = 0;
				String conditon = (String)condition.elementAt(l);

				if (conditon == null)
					continue;

				String conditon_ = UniverseUtil.replaceName(conditon, oldFieldName, newFieldName);

				if (conditon_ != null) {
					conditon = conditon_;
					copy = 1;
					modify = true;
				}

				//处理参数
				conditon_ = UniverseUtil.replaceParamName(conditon, oldFieldName, newFieldName);
				if (conditon_ != null){
					conditon = conditon_;
					copy = 1;
					modify = true;
				}

				if (copy != 0) {
					condition.removeElementAt(l);
					condition.insertElementAt(conditon, l);
				}
			}
		}

		// 替换映射名序列中的oldFieldName
		for (int i = 0, length = vecSelColMappingNames == null ? 0 : vecSelColMappingNames.size(); i<length; ++i){
			String s = (String) vecSelColMappingNames.elementAt(i);
			if (s.equalsIgnoreCase(oldFieldName))
				vecSelColMappingNames.set(i, newFieldName);
		}
		return modify;
	}

	public RptPsqlQuery getCopy()
	{
		// The copy is created before this query is resolved. Every value copied below is read
		// after resolveAll.
		RptPsqlQuery cloneOne = new RptPsqlQuery();

		// check state
		if (!GetQueryByResourceName)
			resolveAll();

		cloneOne.ver = ver;
		cloneOne.createNewJetRptFmlInstance = createNewJetRptFmlInstance;
		cloneOne.GetTableByResourceName = GetTableByResourceName;
		cloneOne.dataSourceName = dataSourceName;
		cloneOne.mappingName = mappingName;
		cloneOne.sExtWhere = sExtWhere;
		cloneOne.sReplWhere = sReplWhere;
		cloneOne.altWhereClause = altWhereClause;
		cloneOne.bDistinct = bDistinct;
		cloneOne.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;

		cloneOne.rptUserName = rptUserName;
		cloneOne.username = username;
		cloneOne.password = password;
		cloneOne.share = share;

		// 复制表
		int size = vTables.size();
		// Tables are copied first because each select column copy is rebound to cloneOne.vTables.
		cloneOne.vTables = new Vector(size);

		for (int i = 0; i < size; i++)
		{
			PsqlTable psqlTableCloneOne = (PsqlTable)vTables.elementAt(i);
			cloneOne.vTables.addElement(psqlTableCloneOne.getCopy());
		}

		// If the search condition cannot be cloned, the error is ignored and the copy keeps its
		// default expression.
		try {
			cloneOne.searchConditionExpression =
				ExpressionToolKit.cloneExpression(searchConditionExpression);
		} catch (ConditionException e) {
		}

		cloneOne.sAndExpression = sAndExpression;
		cloneOne.vAndExpression = (vAndExpression == null) ? null : (Vector)vAndExpression.clone();
		cloneOne.sHavingExpression = sHavingExpression;
		cloneOne.vHavingExpression = (vHavingExpression == null) ? null : (Vector)vHavingExpression.clone();
		cloneOne.userDefinedQueryStmt = userDefinedQueryStmt;

		// Null mapping names are skipped, so the copy's list can be shorter than the source's.
		for (int i = 0, j = vecSelColMappingNames.size(); i < j; ++i) {
			String sSelColMappingName = (String) vecSelColMappingNames.elementAt(i);
			if(sSelColMappingName != null) {
				cloneOne.vecSelColMappingNames.addElement(sSelColMappingName);
			}
		}

		cloneOne.bStateOfUnqualifiedName = bStateOfUnqualifiedName;
		cloneOne.bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys;
		cloneOne.bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey;
		cloneOne.bStateOfJoinOnLikeName = bStateOfJoinOnLikeName;
		cloneOne.bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts;
		cloneOne.bStateOfShowTableNames = bStateOfShowTableNames;

		cloneOne.bShowMappingName =  bShowMappingName;
		cloneOne.objConnectInfo = objConnectInfo;

		cloneOne.GetTableOrViewByRealName = GetTableOrViewByRealName;
		cloneOne.GetTableOrViewByResourceName = GetTableOrViewByResourceName;
		// The copy records this query and all of this query's own sources, so
		// bStateOfJoinOnForeignKeys on the copy recognizes every query it came from.
		cloneOne.addElement = (Vector) addElement.clone();
		cloneOne.addElement.addElement(this);

		// 复制字段
		for (int i = 0, j = vSelCols.size(); i < j; ++i)
		{
			PsqlSelColumn psqlField = (PsqlSelColumn)vSelCols.elementAt(i);
			if (psqlField != null)
			{
				cloneOne.vSelCols.addElement(psqlField.getCopy(cloneOne.vTables));
			}
		}

		// 复制表链，跳过未解析的连接。
		for (int i = 0, j = vPsqlJoin.size(); i < j; ++i)
		{
			PsqlJoin psqlJoin = (PsqlJoin)vPsqlJoin.elementAt(i);
			// Joins that are not resolved are dropped from the copy.
			if (psqlJoin != null && !psqlJoin.isNotResolved()) {
				cloneOne.vPsqlJoin.addElement(psqlJoin.getCopy());
			}
		}
		// 还要重建映射对象
		cloneOne.GetTableOrViewByResourceName();
		cloneOne.PO_PAIRS();

		// 复制union子句
		size = vUnion.size();
		cloneOne.vUnion = new Vector(size);
		for (int i = 0; i < size; i++) {
			cloneOne.vUnion.addElement(((PsqlUnion)vUnion.elementAt(i)).getCopy());
		}

		cloneOne.defaultValue = defaultValue;
		return cloneOne;
	}

	/**
	 * 得到查询所用的JetUConnection对象。未设置时，从最后一个能找到连接的表
	 * 取得，再不成则取数据库的连接。
	 */
	public JetUConnection getUConnection()
	{
            if (this.GetTableOrViewByRealName != null) {
                return this.GetTableOrViewByRealName;
            }

            JetUConnection psqlFirstOrViewUConnection = null;
            // Tables are scanned from last to first, so the most recently added table that has a
            // connection decides.
            for (int i = vTables.size() - 1; i >= 0; i--) {
                PsqlTable psqlTable = (PsqlTable)vTables.elementAt(i);
                if (psqlTable != null) {
                    JetUTableView tableView = getDatabase().GetTableOrViewByRealName(psqlTable.getConnection(), psqlTable.getName());
                    if (tableView != null) {
                        psqlFirstOrViewUConnection = tableView.getConnection();
                        if (psqlFirstOrViewUConnection != null) {
                            return psqlFirstOrViewUConnection;
                        }
                    }
                }
            }

            // The database connection is used only when a universe is set; otherwise null is
            // returned.
            if (GetTableByResourceName != null) {
                psqlFirstOrViewUConnection = getDatabase().getConnection();
            }

            return psqlFirstOrViewUConnection;
	}

	public String getConnectionName() {
		// Null until a field has been added through addUFieldEntity(JetUField, ...) or the value
		// has been taken over by getCopy.
		return GetTableOrViewByResourceName;
	}

	/**
	 * 将字符串中以'@'开头的名字（字母、数字、下划线，或用双引号括起的名字）
	 * 替换成bStateOfJoinOnPrimaryKey对其的结果。
	 * @param fieldName 要处理的字符串
	 */
	private String bStateOfJoinOnLikeName(String fieldName)
	{
		// Null or blank input, or the isMirevoObjProtocal case, is returned unchanged without
		// scanning.
		if( StringTools.nullOrAllSpaces(fieldName) || isMirevoObjProtocal() )
			return fieldName;
		else
		{
			// 0：普通字符；1：'@'之后的名字；2：双引号中的名字
			int taid = 0;

			StringBuffer sb = new StringBuffer();
			StringBuffer str = new StringBuffer();

			int len = fieldName.length();
			for (int i = 0; i < len; i ++)
			{
				char ch = fieldName.charAt(i);
				switch (taid)
				{
					case 0: 
						if (ch == '@')
						{
							taid = 1;
							str.setLength(0);
							break;
						}
						else
						{
							sb.append(ch);
							break;
						}

					// The '@' itself is never copied to the output. If the character after '@' is
					// neither a quote nor a letter, digit or underscore, an empty name is passed
					// on.
					case 1: 
						if (ch == '"')
						{
							taid = 2;
							str.append(ch);
							break;
						}
						else if (
							Character.isLetterOrDigit(ch)
								|| ch == '_' )
						{
							str.append(ch);
							break;
						}
						else
						{
							// A character that cannot continue the name ends it. The collected
							// name is replaced, then i is stepped back so the same character is
							// read again in state 0. A second '@' right after a name therefore
							// starts a new name instead of being copied as text.
							taid = 0;
							sb.append(bStateOfJoinOnPrimaryKey(str.toString()));
							// 重新处理当前字符
							i --;
							break;
						}

					// In a quoted name both quotes are kept in the collected text, so @"my col"
					// hands "my col" with its quotes to the replacement. Characters other than the
					// closing quote fall through to default, which only breaks.
					case 2: 
						str.append(ch);

						if (ch == '"')
						{
							taid = 0;
							sb.append(bStateOfJoinOnPrimaryKey(str.toString()));
							break;
						}

					default : 
						break;
				}
			}

			// The string ended inside a name or an unclosed quote, so the pending name is still
			// replaced rather than dropped. Example: "a=@p1" gives "a=" followed by the
			// replacement of "p1".
			if( taid != 0 ) // 字符串在名字中结束
			{
				sb.append(bStateOfJoinOnPrimaryKey(str.toString()));
			}

			return sb.toString();
		}
	}

}
