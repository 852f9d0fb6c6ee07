package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the parts of one query. Tables, columns, QBE criteria, sublinks, parameters and formulas
 * are keyed by upper-cased name, so a later entry with the same name replaces the earlier one.
 * Joins, ands and order-bys keep insertion order.
 */
public class QueryInfo
{
	private String         queryName;
	private ConnectionInfo connectionInfo;
	private boolean		   distinct;
	private boolean        ignorePredicateIfParamIsNull;
	private Hashtable	   tables;
	private Hashtable	   columns;
	private Vector		   joins;
	private Hashtable	   qbes;
	private Vector		   ands;
	private String		   wherePortion;
	private Hashtable	   subLinks;
	private Vector		   orderBys;
	private Hashtable	   parameters;
	private Hashtable      formulas;

	/**
	 * Counted by putColumn only. selectCount covers every column whose index is above
	 * Integer.MIN_VALUE. indexedCount covers those above -Integer.MAX_VALUE.
	 */
	private int            selectCount = 0;
	private int            indexedCount = 0;

	/****************************************************************************************************
	 *
	 * Constructors
	 *
	 ***************************************************************************************************/

	public QueryInfo()
	{
		tables      = new Hashtable(5);
		columns     = new Hashtable(10);
		joins       = new Vector(5);
		qbes        = new Hashtable(5);
		ands        = new Vector(5);
		subLinks    = new Hashtable(5);
		orderBys    = new Vector(5);
		parameters  = new Hashtable(5);
		formulas    = new Hashtable(5);
	}

	/****************************************************************************************************
	 *
	 * Set methods
	 *
	 ***************************************************************************************************/

	public void setQueryName(String name)
	{
		queryName = name;
	}

	/**
	 * Get the query name.
	 */

	public String getQueryName()
	{
		return queryName;
	}

	void setConnectionInfo(ConnectionInfo connectionInfo)
	{
		this.connectionInfo = connectionInfo;
	}

	/**
	 * Specify connection parameters for this query.
	 */

	public void setConnection(String driverName, String dbUrl, String userId, String password, String server, String gatewaySchema, String vqSchema, int port, int connectionTimeOut, int maxConnectionPool, int portInParam, int connType)
	{
		setConnectionInfo(new ConnectionInfo(driverName, dbUrl, userId, password, server, gatewaySchema, vqSchema, port, connectionTimeOut, maxConnectionPool, portInParam, connType));
	}

	/**
	 * Get connection parameters for this query.
	 */

	public ConnectionInfo getConnection()
	{
		return connectionInfo;
	}

	/**
	 * If true, the query is SELECT DISTINCT.
	 */

	public void setDistinct(boolean distinct)
	{
		this.distinct = distinct;
	}

	public boolean isDistinct()
	{
		return distinct;
	}

	/**
	 * If true, the predicate is ignored if the involved parameter is null.
	 */

	public void setIgnorePredicateIfParamIsNull(boolean ignore)
	{
		this.ignorePredicateIfParamIsNull = ignore;
	}

	public boolean isIgnorePredicateIfParamIsNull()
	{
		return ignorePredicateIfParamIsNull;
	}

	/**
	 * Add table to the query.
	 */

	void addTableInfo(TableInfo info)
	{
		// The key is the upper-cased mapping name; addColumn looks tables up by that key.
		tables.put(info.getMappingName().toUpperCase(), info);
	}

	public void addTable(String tableClause, String tableName, String alias, String schema, String catalog)
	{
		addTableInfo(new TableInfo(tableClause, tableName, alias, schema, catalog));
	}

	/**
	 * Get the tables involved in the query.
	 */

	public TableInfo[] getTables()
	{
		// Order follows Hashtable enumeration, not the order tables were added.
		TableInfo [] elements = new TableInfo[tables.size()];
		int i = 0;

		for (Enumeration e = tables.elements(); e.hasMoreElements(); )
			elements[i++] = (TableInfo) e.nextElement();

		return elements;
	}

	/**
	 * Add the given column to the 'columns' Hashtable.
	 * Also keeps the counts of select and indexed columns.
	 */

	void putColumn(ColumnInfo info)
	{
		// The column index falls in one of three bands. Integer.MIN_VALUE counts in neither total.
		// -Integer.MAX_VALUE counts in selectCount only. Anything higher counts in both. Replacing
		// a column moves the counts between bands, e.g. replacing index 2 with -Integer.MAX_VALUE
		// leaves selectCount alone and lowers indexedCount by one.
		String key = info.getMappingName().toUpperCase();
		ColumnInfo oldColumn = (ColumnInfo) columns.get(key);
		int columnIndex = info.getColumnIndex();
		
		if (oldColumn == null)
		{
			// Adding a completely new column.
			
			if (columnIndex > Integer.MIN_VALUE)	// ==> not JR empty.
			{
				++selectCount;
			}
			if (columnIndex > -Integer.MAX_VALUE)	// ==> not a temp column.
			{
				++indexedCount;
			}
		}
		else
		{
			// Replacing an old column. Update the indexedCount/selectCount.

			int oldIndex = oldColumn.getColumnIndex();
			
			if (columnIndex > Integer.MIN_VALUE)	// ==> not JR empty.
			{
				if (oldIndex <= Integer.MIN_VALUE)
				{
					// We're fixing up a previously 'empty' field. Update selectCount.
					
					++selectCount;
				}
			}
			else
			{
				if (oldIndex > Integer.MIN_VALUE)
				{
					// This field was previously in the select list but that's no longer
					// the case. Update selectCount.
					
					--selectCount;
				}
			}

			if (columnIndex > -Integer.MAX_VALUE)	// ==> not a temp column.
			{
				if (oldIndex <= -Integer.MAX_VALUE)
				{
					// We're fixing up a previous temp column. Increment indexedCount.
					
					++indexedCount;
				}
			}
			else
			{
				if (oldIndex > -Integer.MAX_VALUE)
				{
					// This field was previously an indexed column, but no longer.
					// Update indexedCount.
					
					--indexedCount;
				}
			}
		}

		columns.put(key, info);
	}

	/**
	 * Add a column definition to the query.
	 * @param tableName			This column's table name. May be null.
	 */

	public void addColumn(String columnClause, String columnName, String propertyName, boolean identity, String tableName, int columnIndex)
	{
		// tableName must equal a table's mapping name, ignoring case, so addTable has to come
		// first. An unknown or null name gives the column a null table.
		TableInfo table = (tableName == null) ? null : (TableInfo)tables.get(tableName.toUpperCase());

		putColumn(new ColumnInfo(columnClause, columnName, propertyName, identity, table, columnIndex));
	}

	/**
	 * Get column by its name
	 */

	public ColumnInfo getColumn(String name)
	{
		// The name is used as given while keys are upper case, so it must already be upper case to
		// match.
		return (ColumnInfo) columns.get(name);
	}

	/**
	 * Get the columns involved in the query.
	 */

	public ColumnInfo[] getColumns()
	{
		ColumnInfo [] elements = new ColumnInfo[columns.size()];
		int i = 0;

		ColumnInfo info = null;

		for (Enumeration e = columns.elements(); e.hasMoreElements(); )
		{
			info = (ColumnInfo) e.nextElement();
			elements[i++] = info;
		}

		return elements;
	}

	/**
	 * Get the selected columns for the current query.
	 */

	public ColumnInfo[] getSelectColumns ()
	{
		return getSelectColumns (true);
	}
	
	/**
	 * Get the selected columns for the current query.
	 */

	public ColumnInfo[] getSelectColumns (boolean lBool)
	{
		ColumnInfo info = null;
		ColumnInfo [] elements = null;
		int j = 0;
		int nColIndex = 0;
		
		if (lBool)
		{
			elements = new ColumnInfo[indexedCount];

			for (Enumeration e = columns.elements(); e.hasMoreElements(); )
			{
				info = (ColumnInfo) e.nextElement();
				nColIndex = info.getColumnIndex();
				
				if (nColIndex > -Integer.MAX_VALUE)
				{
					elements[nColIndex] = info;
				}
			}
		}
		
		else
		{
			elements = new ColumnInfo[selectCount];
			j = indexedCount;

			for (Enumeration e = columns.elements(); e.hasMoreElements(); )
			{
				info = (ColumnInfo) e.nextElement();
				nColIndex = info.getColumnIndex();
				
				if (nColIndex > -Integer.MAX_VALUE)
				{
					elements[nColIndex] = info;
				}
				else if (nColIndex > Integer.MIN_VALUE)
				{
					// Temp columns are placed after the indexed ones.
					
					elements[j] = info;
					j = j + 1;
				}
		
			}
		}
		
		return elements;
	}

	/**
	 * Add a (table) join condition to the query.
	 *
	 */

	void addJoinInfo(JoinInfo joinInfo)
	{
		joins.addElement(joinInfo);
	}

	public void addJoin(String leftOperand, String operator, String rightOperand, int joinType, boolean involvingViews, boolean isOuterJoin)
	{
		// Operands are looked up among added columns; a name not found gives a null operand
		// instead of failing.
		ColumnInfo left  = (ColumnInfo) columns.get(leftOperand.toUpperCase());
		ColumnInfo right = (ColumnInfo) columns.get(rightOperand.toUpperCase());
		addJoinInfo(new JoinInfo(left, operator, right, joinType, involvingViews, isOuterJoin));
	}

	/**
	 * Get the joins involved in the query.
	 */

	public JoinInfo[] getJoins()
	{
		JoinInfo [] elements = new JoinInfo[joins.size()];
		joins.copyInto(elements);
	 	return elements;

	}

	/**
	 * Add a qbe criterion to the query.
	 */

	void addQbeInfo(QBEInfo qbeInfo)
	{
		qbes.put(qbeInfo.getColumnInfo().getMappingName().toUpperCase(), qbeInfo);
	}

	/**
	 * @param colName	The name of the column
	 * @param type		The criterion type
	 * @param value		May be null
	 */

	public void addQbeCriterion(String colName, int type, String value)
	{
		// Repeated criteria for the same column name go into one QBEInfo.
		QBEInfo qbe = (QBEInfo)qbes.get(colName.toUpperCase());
		if ( qbe == null )
		{
			qbe = new QBEInfo((ColumnInfo)columns.get(colName.toUpperCase()));
			addQbeInfo(qbe);
		}
		qbe.I(type, value);
	}

	/**
	 * Get the qbe's involved in the query.
	 */

	public QBEInfo[] getQbes()
	{
		QBEInfo [] elements = new QBEInfo[qbes.size()];
		int i = 0;

		for (Enumeration e = qbes.elements(); e.hasMoreElements(); )
			elements[i++] = (QBEInfo) e.nextElement();

		return elements;
	}

	void addAndInfo(AndInfo andInfo)
	{
		ands.addElement(andInfo);
	}

	public void addAnd(String expr, String operator, String value, String value0, boolean between)
	{
		addAndInfo(new AndInfo(expr, operator, value, value0, between));
	}

	/**
	 * Get the ands involved in the query.
	 */

	public AndInfo[] getAnds()
	{
		// Returned in the order the ands were added.
		AndInfo [] elements = new AndInfo[ands.size()];
		ands.copyInto(elements);
	 	return elements;
	}

	/**
	 * set the where phrase involved in the query.
	 */

	public void setWherePortionString(String wherePortion)
	{
		this.wherePortion = wherePortion;
	}

	/**
	 * Get the where phrase involved in the query.
	 */

	public String getWherePortionString()
	{
		return wherePortion;
	}

	/**
	 * Add a sublink predicate to the query.
	 */

	void addSubLinkInfo(SubLinkInfo subLinkInfo)
	{
		subLinks.put(subLinkInfo.getSubColumn().getMappingName().toUpperCase(), subLinkInfo);
	}

	/**
	 * Add a sub link criterion to the query.
	 *
	 * @param keyName The name of the key column
	 */

	public void addSubLink(String keyName, String operator, String value)
	{
		// A key column that was never added is ignored and no sublink is recorded.
		ColumnInfo key = (ColumnInfo)columns.get(keyName.toUpperCase());
		if ( key != null )
			addSubLinkInfo(new SubLinkInfo(key, operator, value));
	}

	/**
	 * Update sublink i.e., if value has changed.
	 */

	public void updateSubLinkValue(String key, String value)
	{
		SubLinkInfo subLink = (SubLinkInfo) subLinks.get(key.toUpperCase());
		if ( subLink != null ) 
			subLink.setValue(value);

	}

	/**
	 * Remove sublink 
	 */

	public SubLinkInfo removeSubLink(String key)
	{
		// The key is used as given, while sublinks are stored under upper-cased names.
		return (SubLinkInfo)subLinks.remove(key);
	}

	/**
	 * Remove all sublinks 
	 */

	public void removeAllSubLinks()
	{
		subLinks.clear();
	}

	/**
	 * Get the subLinks involved in the query.
	 */

	public SubLinkInfo[] getSubLinks()
	{
		SubLinkInfo [] elements = new SubLinkInfo[subLinks.size()];
		int i = 0;

		for (Enumeration e = subLinks.elements(); e.hasMoreElements(); )
			elements[i++] = (SubLinkInfo) e.nextElement();

		return elements;
	}

	/**
	 * Add an order by phrase to the query.
	 *
	 */

	void addOrderByInfo(OrderByInfo orderByInfo)
	{
		orderBys.addElement(orderByInfo);
	}

	public void addOrderBy(String propertyName, String sortDirection)
	{
		ColumnInfo columnInfo = (ColumnInfo) columns.get(propertyName.toUpperCase());
		addOrderByInfo(new OrderByInfo(columnInfo, sortDirection));
	}

	/**
	 * Get the order by's involved in the query.
	 */

	public OrderByInfo[] getOrderBys()
	{
		OrderByInfo [] elements = new OrderByInfo[orderBys.size()];
		orderBys.copyInto(elements);
	 	return elements;
	}

	/**
	 * Add a parameter element to the query.
	 */

	void addParameterInfo(ParameterInfo info)
	{
		parameters.put(info.getName().toUpperCase(), info);
	}

	/**
	 * Add a parameter criterion to the query.
	 */

	public void addParameter(String colName, String columnName, String value)
	{
		addParameterInfo(new ParameterInfo(colName, columnName, value));
	}

	/**
	 * Update parameter i.e., if value has changed.
	 *
	 * @param name The name of the parameter to update
	 */

	public void updateParameterValue(String name, String value)
	{
		ParameterInfo parm = (ParameterInfo)parameters.get(name.toUpperCase());
		if ( parm != null )
		{
			parm.setValue(value);
		}
	}

	/* 
	 * Remove Parameter 
	 *
	 */

	public ParameterInfo removeParameter(String parameterName)
	{
		// The name is used as given, while parameters are stored under upper-cased names.
		return (ParameterInfo) parameters.remove(parameterName);
	}

	/**
	 * Remove all parameters 
	 */

	public void removeAllParameters()
	{
		parameters.clear();
	}

	/**
	 * Get the parameters involved in the query.
	 */

	public ParameterInfo[] getParameters()
	{
		ParameterInfo [] elements = new ParameterInfo[parameters.size()];
		int i = 0;

		for (Enumeration e = parameters.elements(); e.hasMoreElements(); )
			elements[i++] = (ParameterInfo) e.nextElement();

		return elements;
	}

	/**
	 * Add a formula element to the query.
	 */

	void addFormulaInfo(FormulaInfo info)
	{
		// Keyed by upper-cased name like the other collections, as getEntityByName looks it up.
		formulas.put(info.getMappingName().toUpperCase(), info);
	}

	/**
	 * Add a formula to the query.
	 */

	public void addFormula(String formulaName, String functionName, boolean isFromWhereClause)
	{
		addFormulaInfo(new FormulaInfo(formulaName, functionName, null, isFromWhereClause));
	}

	public void addFormula(String formulaName, String functionName, String value, boolean isFromWhereClause)
	{
		addFormulaInfo(new FormulaInfo(formulaName, functionName, value, isFromWhereClause));
	}

	/**
	 * Get the formulas involved in the query.
	 */

	public FormulaInfo[] getFormulas()
	{
		FormulaInfo [] elements = new FormulaInfo[formulas.size()];
		int i = 0;

		for (Enumeration e = formulas.elements(); e.hasMoreElements(); )
			elements[i++] = (FormulaInfo) e.nextElement();

		return elements;
	}

	/**
	 * This is a generic accessor for column, parameter and formula entities.
	 */

	public Object getEntityByName(String name)
	{
		// When names collide, a column wins over a parameter, and a parameter wins over a formula.
		name = name.toUpperCase();

		Object entity = columns.get(name);
		if ( entity == null )
			entity = parameters.get(name);
		if ( entity == null )
			entity = formulas.get(name);

		return entity;
	}
}
