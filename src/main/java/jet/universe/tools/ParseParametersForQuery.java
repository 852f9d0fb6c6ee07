/*
 * Collects the names of the parameters a query in a universe data source uses, and expands the
 * reference markers in SQL text (@name, :name, @"name", :"name") into the text the named resources
 * stand for. The three-argument constructor or init looks the query up, sets one kind flag by its
 * type and keeps its SQL text, expanded for plain queries. getParameterNamesInQuery dispatches on
 * those flags, and the SQL-like paths join filter or procedure text with that SQL and hand it to
 * getAllUsedParameters. That method scans references with getReferenceName and adds parameters
 * that depend on the connection type. Lookups go through resourceContainer, whose
 * containsIgnoreCase call sets the state that getStringValue and the was* checks read next.
 */
package jet.universe.tools;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.WSElementToolkit;
import jet.dataengine8.util.SFT;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.psql.FileQuery;
import jet.universe.webservice.JetUWSElement;
import jet.util.URIParameterResolver;

import toolkit.db.ConnectionToolkit;

public class ParseParametersForQuery implements IParseParametersForQuery {
	
    /**
     * Debug logger named after the runtime class; the constructor and init log their arguments
     * only when debug output is enabled.
     */
    DSLog debugLog = DSLog.getDSLog(this.getClass().getName());
	private static JRLogger logger = JRLogger.getLogger(ParseParametersForQuery.class.getName());
	private JetUUniverse universe;
	/**
	 * Resolves a resource name within the data source. Each containsIgnoreCase call replaces the
	 * state that getStringValue and the was* methods report, so those reads must directly follow
	 * the lookup they belong to.
	 */
	private ResourceContainer resourceContainer = null;
	/**
	 * Kind flags set true by the constructor or init from the queriable's type;
	 * getParameterNamesInQuery tests them in the order SQL, procedure, user data source,
	 * hierarchical.
	 */
	private boolean sqlQuery = false;
	private boolean fileQueryParsed = false;
	private boolean procedureQuery = false;
	private boolean userDataSourceQuery = false;
	private JetUQueriable queriable;
	private String dataSourceName;
	private String queryName;
	/**
	 * Query text: expanded for a JetUQuery, raw for a JetUFileQuery, and empty for the other
	 * kinds; it is appended to filter text before scanning and is searched by isReferUserName.
	 */
	private String sqlString = "";

	/**
	 * Set once an expansion replaces a reference to a query; nothing shown clears it again.
	 */
	private boolean containsSubQuery;
	
	private boolean hierDataSource;
	
	/**
	 * Filled only by init for file queries; getAllUsedParameters reads it when fileQueryParsed is
	 * true.
	 */
	private String[] fileQueryParameterNames;
	
	/**
	 * 无参构造，不进行初始化
	 * 
	 * */
	public ParseParametersForQuery(){}
	
	public ParseParametersForQuery(JetUUniverse universe, String dataSourceName, String queryName) throws DSException{
		if (debugLog.isDebugEnabled()) {
			debugLog.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
			debugLog.debug("Data Source Name :" + dataSourceName);
			debugLog.debug("QueryName :" + queryName);
		}
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		// The container is built before the lookup because getFullString below resolves references
		// through it and through the universe and data source name set just above.
		resourceContainer = new ResourceContainer(universe, dataSourceName, null);
		queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		// No queriable under that name in the data source fails with a DSException that carries
		// the query name.
		if(queriable == null){
			throw new DSException(2051, new String[]{queryName});
		}else if(queriable instanceof JetUQuery){
			sqlString = ((JetUQuery)queriable).getSQLString();
			// Only a JetUQuery has its references expanded here; a file query keeps its raw text.
			sqlString = this.getFullString(sqlString);
			sqlQuery = true;
		}else if(queriable instanceof JetUHDSTable){
			if(queriable instanceof JetUHierDataSource)
				hierDataSource = true;
		}else if(queriable instanceof JetUProcedure){
			procedureQuery = true;
		}else if(queriable instanceof JetUFileQuery){
			// Unlike init, this path leaves fileQueryParsed false, so getAllUsedParameters scans
			// the file query's text rather than cached parameter names.
			sqlString = ((JetUFileQuery)queriable).getSQLString();
			sqlQuery = true;
		}else if(queriable instanceof JetUUserDataSource){
			userDataSourceQuery = true;
		}else
			throw new RuntimeException("Unknow the query type or the query is null :" + (queriable == null ? queryName : queriable.getClass().getName()));
	}
	
	/**
	 * Uses a container built elsewhere and sets universe to null; dataSourceName, queryName and
	 * queriable stay unset, so the methods that need them require a later init call.
	 */
	public ParseParametersForQuery(ResourceContainer resourceContainer) {
		this.resourceContainer = resourceContainer;
		this.universe = null;
	}
	/**
	 * 初始化相关变量
	 * 
	 * */
	public void init(JetUUniverse universe, String dataSourceName, String queryName) throws DSException{
		if (debugLog.isDebugEnabled()) {
			debugLog.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
			debugLog.debug("Data Source Name :" + dataSourceName);
			debugLog.debug("QueryName :" + queryName);
		}
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		resourceContainer = new ResourceContainer(universe, dataSourceName, null);
		queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if(queriable == null){
			if (logger.isDebugEnabled()) {
				logger.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
				logger.debug("Data Source Name :" + dataSourceName);
				logger.debug("QueryName :" + queryName);
			}
			throw new DSException(2138, new Object[]{queryName});
		}else if(queriable instanceof JetUQuery){
			sqlString = ((JetUQuery)queriable).getSQLString();
			sqlString = this.getFullString(sqlString);
			sqlQuery = true;
		}else if(queriable instanceof JetUHDSTable){
			if(queriable instanceof JetUHierDataSource)
				hierDataSource = true;
		}else if(queriable instanceof JetUProcedure){
			procedureQuery = true;
		}else if(queriable instanceof JetUFileQuery){
			sqlString = ((JetUFileQuery)queriable).getSQLString();
			sqlQuery = true;
			// Marks that fileQueryParameterNames is filled, which sends getAllUsedParameters down
			// its cached-names branch.
			fileQueryParsed = true;			
			// parseStatement stores the parameters it finds as keys of this table; their names are
			// cached, and getAllUsedParameters adds them to those it scans in the text it is given.
			Hashtable parameners = new Hashtable();
			// The parse uses the connection and support info of the query's own database; only the
			// parameter table is read afterwards, and the other tables and the vector are
			// discarded.
			FileQuery.parseStatement(sqlString, parameners, new Hashtable(), new Hashtable(), new Hashtable(), new Vector(), 
					universe,this.dataSourceName, queriable.getDatabase().getConnection(), queriable.getDatabase().getConnection().getSupportInfo(), null, "");
			List names = new ArrayList();
			for(Enumeration enumItems = parameners.keys(); enumItems.hasMoreElements();){
				// Each key of the parameter table is taken to be a JetUParameter, and only its
				// resource name is kept.
				JetUParameter para =(JetUParameter)enumItems.nextElement();
				names.add(para.getResourceName());
			}
			// Names keep the table's enumeration order, so their order is not fixed.
			fileQueryParameterNames = (String[])names.toArray(SFT.ZERO_STRING_ARRAY);
		}else if(queriable instanceof JetUUserDataSource){
			userDataSourceQuery = true;
		}else
			throw new RuntimeException("Unknow the query type or the query is null :" + (queriable == null ? queryName : queriable.getClass().getName()));
	}
	/**
	 * 获取参数名称
	 * 
	 * */
	public String[] getParameterNamesInQuery(String filterSQL , String procSQL) throws DSException {
		// Same as the three-argument form with referenced parameters left out.
		return getParameterNamesInQuery(filterSQL, procSQL, false);
	}
	/**
	 * 获取参数名称,并含有引用参数
	 * 
	 * */
	public String[] getParameterNamesInQuery(String filterSQL , String procSQL, boolean containReferenceParameters) throws DSException{
		// The first flag that matches picks the source of the names; the result is null when no
		// flag is set.
		String[] parameterNames = null;
		if(isSQLQuery())
			parameterNames = this.getParameterNamesInSqlQueryByWherePortionString(filterSQL, procSQL);
		else if(isProcedureQuery())
			parameterNames = this.getParameterNamesInProcedureQuery();
		else if(isUDSQuery())
			parameterNames = this.getParameterNamesInUDSQuery();
		else if(isHDSQuery())
			parameterNames = this.getParameterNamesInHDSQuery();
		// Widens the list with the parameters each found parameter refers to, and drops
		// duplicates.
		if(containReferenceParameters)
			return this.withReferencedParameters(parameterNames);
		return parameterNames;
	}

	public boolean isReferUserName() throws DSException
	{
		if(this.isSQLQuery())
		{
			if(this.sqlString.toUpperCase().indexOf("USERNAME") != -1){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With hasWhere true, filterSQL is a full statement and only its where portion is scanned; an
	 * empty filterSQL leaves the where text null, so only the procedure text or the query's own
	 * SQL is scanned. With hasWhere false, filterSQL is used as it stands.
	 */
	public String[] getParameterNamesInQuery(String filterSQL , String procSQL, boolean containReferenceParameters, boolean hasWhere) throws DSException {
		String[] parameterNames = null;
		if(isSQLQuery()){
			String whereStringWithoutFilter = null;
			if(hasWhere){
				//filterSQL是查询的全部sql语句
				if(!StringTools.isEmptyString(filterSQL))
					whereStringWithoutFilter = universe.getWherePortion(filterSQL);
				this.getParameterNamesInSqlQueryByWherePortionString(whereStringWithoutFilter, procSQL);
			}else{
				whereStringWithoutFilter = filterSQL;
			}
			// The where text joins procSQL and the query's SQL as
			// getParameterNamesInSqlQueryByWherePortionString describes.
			parameterNames = this.getParameterNamesInSqlQueryByWherePortionString(whereStringWithoutFilter, procSQL);
		}else if(isProcedureQuery())
			parameterNames = this.getParameterNamesInProcedureQuery();
		else if(isUDSQuery())
			parameterNames = this.getParameterNamesInUDSQuery();
		else if(isHDSQuery())
			parameterNames = this.getParameterNamesInHDSQuery();
		
		if(containReferenceParameters)
			return this.withReferencedParameters(parameterNames);
		return parameterNames;
	}
	/**
	 * Each name must be a parameter of the data source's database, because getAllReferP is called
	 * on the lookup result. getAllReferP fills referenceInfo with the referenced names as keys.
	 * The HashSet merges those keys with the given names, so the output has no duplicates and no
	 * fixed order.
	 */
	private String[] withReferencedParameters(String[] paraNames){
		JetUDatabase database = universe.getDatabase(dataSourceName);
		HashSet parameterNameSet = new HashSet();
		for(int i = 0; i < paraNames.length; i++){
			JetUParameter jetUPara = database.getParameterByResourceName(paraNames[i]);
			parameterNameSet.add(paraNames[i]);
			Hashtable referenceInfo = new Hashtable();
			jetUPara.getAllReferP(universe, dataSourceName, null, referenceInfo);
			parameterNameSet.addAll(referenceInfo.keySet());
		}
		return (String[])parameterNameSet.toArray(new String[parameterNameSet.size()]);
	}
	/**
	 * 获取参数名称数组
	 * 
	 * */
	public String[] getParameterNamesInQuery() throws DSException {
		// No filter or procedure text, so only the query's own SQL (or the kind-specific sources)
		// is scanned.
		return getParameterNamesInQuery(null, null);
	}
	/**
	 * 获取参数名称数组
	 * 
	 * */
	public String[] getParameterNamesInString(String str) throws DSException{
		// parseStatement fills these tables; only the parameter table's keys are read, the others
		// take the mapping and object data it also produces.
		Hashtable hashtbParameners = new Hashtable();
		Hashtable hashtbNameDBFieldMap = new Hashtable();
		Hashtable hashtbAliasDBFieldMap = new Hashtable();
		Vector vecParameterObjects = new Vector();
		JetUConnection connection = universe.getDatabase(dataSourceName).getConnection();
		JetUSupportInfo support = connection.getSupportInfo();
		boolean flag = FileQuery.parseStatement(str, hashtbParameners, hashtbNameDBFieldMap, hashtbAliasDBFieldMap, vecParameterObjects,
				universe, dataSourceName, connection, support, null);
		// The array is sized to the table before parsing succeeds is checked; a false result from
		// parseStatement returns null instead.
		String[] parameters = new String[hashtbParameners.size()]; 
		if(flag){
			int i = 0;
			for(Enumeration enumItems = hashtbParameners.keys(); enumItems.hasMoreElements();){
				Object obj = enumItems.nextElement();
				if(obj instanceof JetUParameter){
					parameters[i] = ((JetUParameter)obj).getResourceName();
					i++;
				}
			}
		}else
			return null;
		return parameters;
	}
	/**
	 * 获取参数名称数组
	 * 
	 * */
	public String[] getParameterNamesInSqlQueryByWherePortionName(String filterSQL , String procSQL)	throws DSException {
		// filterSQL is a full statement; only its where portion is kept, and an empty one leaves
		// null so the next call falls back to procSQL or the query's SQL.
		String whereStringWithoutFilter = null;
		//filterSQL是查询的全部sql语句
		if(!StringTools.isEmptyString(filterSQL))
			whereStringWithoutFilter = universe.getWherePortion(filterSQL);
		return getParameterNamesInSqlQueryByWherePortionString(whereStringWithoutFilter, procSQL);
	}
	/**
	 * 获取参数名称数组
	 * 
	 * */
	public String[] getParameterNamesInSqlQueryByWherePortionString(String filterSQL, String procSQL) throws DSException{
		String concatString = "";
		if(!StringTools.isEmptyString(filterSQL)){
			concatString = (String)filterSQL;
			if(!StringTools.isEmptyStringWithTrim(sqlString))
				concatString += (" and " + sqlString); 
		}else{
			if(!StringTools.isEmptyString(procSQL)){
				concatString = (String)procSQL;
				if(!StringTools.isEmptyStringWithTrim(sqlString))
					concatString += (" and " + sqlString); 
			}else{
				if(!StringTools.isEmptyStringWithTrim(sqlString))
					concatString += sqlString;
			}
		}
		return getAllUsedParameters(concatString);
	}

	/*
	 * 处理字符串，返回一级引用或者第一个引用，返回过程中不进行处理
	 * */
	public static String getReferenceName(String paramString, int position){
		String referenceName = null;
		int refLenth = paramString.length();
		if(refLenth < position)
			return "";
		boolean flag = false;
		StringBuffer buff = new StringBuffer();
		label0 :
		for(int i = position; i < refLenth; i++){
			char ch = paramString.charAt(i);
			switch(ch){
			// Each double quote toggles flag, so markers inside quoted text such as "x@y" are not
			// taken as references.
			case '"': 
				flag = !flag;
				break;
			case ':': 
			case '@': 
				if(flag)
					break;
				// A marker as the last character has no name after it, and the scan moves on.
				if(i + 1>=refLenth)
					break;
				i++;
				ch = paramString.charAt(i);
				buff.setLength(0);
				/* 若是@"以 or ：" 引用后的字段名称为双引号所包含，则截取 ""之间的字段为引用 名 */
				if(ch == '"'){
					i++;
					while(i < refLenth){
						ch = paramString.charAt(i);
						if(ch == '"')
							return buff.toString();
						buff.append(ch);
						i++;
					}
					break label0;
				}else{
					int j = i;
					while(i < refLenth){
						ch = paramString.charAt(i);
						// The name stops at any character other than an ASCII letter (0x61 to 0x7a
						// are a to z, 0x41 to 0x5a are A to Z), a digit or '_', and a digit may
						// not start it. So "@ab_1+" gives "ab_1", while "@2x" gives an empty name.
						if(i == j && ch >= '0' && ch <= '9' || 
								(ch < 0x61 || ch > 0x7a) && 
								(ch < 0x41 || ch > 0x5a) && 
								ch != '_' && 
								(ch < '0' || ch > '9'))
							break;
						buff.append(ch);
						i++;
					}
					// An empty name, as after "@ " or "@2", does not end the search; the for loop
					// moves past that character and goes on scanning.
					if(buff.length() > 0)
						return buff.toString();
				}
				break;
			default:
				break;
			} /* end switch */
		}
		return referenceName;
	}
	
	/**
	 * Returns the business logic of the four query kinds that carry one; null covers a null
	 * argument and every other type, including hierarchical tables.
	 */
	private JBusinessLogic businessLogicOf(JetUQueriable queriable) {
		if (queriable == null) return null;
		if (queriable instanceof JetUQuery) 
			return ((JetUQuery)queriable).getBL();
		if (queriable instanceof JetUProcedure)
			return ((JetUProcedure)queriable).getBL();
		if (queriable instanceof JetUFileQuery)
			return ((JetUFileQuery)queriable).getBL();
		if (queriable instanceof JetUUserDataSource) 
			return ((JetUUserDataSource)queriable).getBL();
		return null;
	}

	/*
	 * 收集过滤条件中的参数名称和依赖的计算字段所引用的参数名称
	 */
	private void collectFilterParameters(JetUDemandQuery query, Set<String> names) throws DSException {
		JBusinessLogic bl = businessLogicOf(query);
		if (bl == null) return;
		FilterInfo bcFilterInfo = bl.getBCFilterInfo();
		if (bcFilterInfo != null) {
			try {
				IExpression filter = bcFilterInfo.getFilter();
				String[] pars = ExpressionToolKit.getDependentParNames(filter);
				if (pars != null) {
					for (int i = 0; i < pars.length; i++) {
						names.add(pars[i]);
					}
				}
				String[] dependentForNames = ExpressionToolKit.getDependentForNames(filter);
				if (dependentForNames != null) {
					for (int i = 0; i < dependentForNames.length; i++) {
						JetUResourceEntity resourceByName = universe.getResourceByName(dependentForNames[i]);
						if (resourceByName instanceof JetUFormula) {
							Vector paramNames = ((JetUFormula)resourceByName).getRefParamFld();
							if (paramNames != null && paramNames.size() > 0)
								names.addAll(paramNames);
						}
					}
				}
			} catch (ConditionException e) {
				throw new DSException(e.getMessage());
			}
		}
	}
	/**
	 * 过滤SQL获取参数
	 * 
	 * */
	public String[] getAllUsedParameters(String info) throws DSException{
		// A set, so a parameter reached through several paths is reported once; the returned array
		// has no fixed order.
		Set<String> set = new HashSet<String>();
		// For file queries parsed in init, the cached names stand in for the connection-specific
		// lookups, and info is scanned only for further references.
		if (fileQueryParsed) {
			for (int i = 0, len = fileQueryParameterNames.length; i < len; i++) {
				set.add(fileQueryParameterNames[i]);
			}
			collectReferences(info, set);
		} else {
			collectReferences(info, set);
			if (queriable instanceof JetUQuery) {
				if(((JetUQuery)queriable).enableSQLStmtCreator.get()){
					// The creator parameters come from the universe, so this branch needs an
					// instance set up through the constructor or init.
					assert universe != null:"JetUUniverse is null";
					JetUParameter[] paraAry = universe.getSQLStmtCreatorParams(dataSourceName);
					if(paraAry != null){
						for(JetUParameter para: paraAry){
							// Creator parameter names are upper-cased before they are added, and
							// so are the XML and web-service names below.
							set.add(para.name.get().toUpperCase());
						}
				   }
				}
				
				if(queriable instanceof JetUQuery){
					JetUQuery query = (JetUQuery)queriable;
					// XML连接：加入XML数据源中的参数
					if(query.getDatabase().getConnection() instanceof JetUXMLConnection){
						// An XML connection adds every parameter name its instance source
						// declares, whether or not the text uses it.
						String paramNames[] = ((JetUXMLConnection)((JetUQuery)queriable).getDatabase().getConnection()).getXMLMetadata().getInstSource().getParamNames();
						for(String paramName: paramNames) {
							set.add(paramName.toUpperCase());
						}
					}
					// Web Service连接：包含WS元素中的参数和安全策略公式中的参数
					if (query.getDatabase().getConnection() instanceof JetUWebServiceConnection) {
						JetUWebServiceConnection webConn = (JetUWebServiceConnection)((JetUQuery)queriable).getDatabase().getConnection();
						// Only the operation connections matching the query's tables are scanned;
						// parameters found in their WS elements are appended to paraNames.
						JetUWSOperationConnection[] corrOperationConnection = RawDataQueryTools.getCorrOperationConnection(((JetUQuery)queriable).getPsqlQuery().getPsqlTables(), webConn);
						Vector paraNames = new Vector();
						for(int i = 0; i < corrOperationConnection.length; i++){
							JetUWSElement[] elements = corrOperationConnection[i].getWSElements();
							if (elements != null) {
								for (int j = 0; j < elements.length; j ++ ) {
									WSElementToolkit.getParameters(elements[j], paraNames, universe, dataSourceName);
								}
							}
						}
						int len = paraNames.size();
						for(int i = 0; i < len; i++){
							String name = ((String)paraNames.elementAt(i)).toUpperCase();
							if(!set.contains(name))
								set.add(name);
						}
						Vector conditions = new Vector();
						Vector formulas = new Vector();
						// Formulas of the connection's security policy are gathered first, then
						// the parameters those formulas use are appended to conditions.
						PrepareInfoTools.collectionFmlsInSecurityPolicy(webConn,formulas);
						PrepareInfoTools.getParametersInFormula(formulas,conditions,universe, dataSourceName);
						len = conditions.size();
						for (int i = 0; i<len ;i++){
							String name = ((String)conditions.elementAt(i)).toUpperCase();
							if(!set.contains(name))
								set.add(name);
						}	
					}
					if(query.getDatabase().getConnection() instanceof JetUJDBCConnection){
						JetUJDBCConnection jdbcConn = (JetUJDBCConnection)((JetUQuery)queriable).getDatabase().getConnection();
						// For the object JDBC driver, each table used by the query's fields adds
						// the parameters the live connection reports for it; a failure there is
						// raised as a DSException.
						if(jdbcConn.getConnectionInfo().getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")){
							// Collects each distinct table resource name used by the query's
							// fields, in first-seen order.
							List fields = query.getDBFields();
							List alias = new ArrayList();
							for(int i = 0; i< fields.size(); i++){
								JetUFldQueryField item = (JetUFldQueryField)fields.get(i);
								if(!alias.contains(item.getTable().getResourceName()))
									alias.add(item.getTable().getResourceName());
							}
							JetUDatabase database = universe.getDatabase(this.dataSourceName);
							Vector<JetUParameter> paras = database.getParameters();
							// Maps object name plus "." plus object parameter name to the universe
							// parameter. For example object "Orders" with parameter "region" gives
							// the key "Orders.region".
							Hashtable<String, JetUParameter> paraNamesTb = new Hashtable();//key : objectName + "." + objParamName, value: JetUParameter
							for(int i = 0, len = paras.size(); i < len; i++){
								JetUParameter jetUPara = paras.elementAt(i);
								String objectName = (String)jetUPara.objName.get();
								String paraName = (String)jetUPara.objParamName.get();
								// Only parameters with both an object name and an object parameter
								// name are entered, since the key needs both.
								if(objectName != null && objectName.length() > 0
										&& paraName != null && paraName.length() > 0)
									paraNamesTb.put(objectName + "." + paraName, jetUPara);
							}
							for(int i = 0, len = alias.size(); i < len; i++){
								String tableName = (String)alias.get(i);
								JetUTableView view = jdbcConn.GetTableByResourceName(tableName);
								Vector<ParameterDesc> linkParas = null;
								try {
									// Asks the live connection which parameters the table takes,
									// so this path needs a working connection.
									linkParas = ((ObjectConnection)ConnectionToolkit.getConnection(jdbcConn)).getTableParameters(tableName);
								} catch (Exception e) {
									throw new DSException(e.getMessage());
								}		
								int count = linkParas == null ? 0 : linkParas.size();
								for(int k = 0; k < count; k++){
									ParameterDesc par = linkParas.elementAt(k);
									JetUParameter jetUPara;
									// A view with no links maps the driver's parameter through the
									// object-name key; otherwise the view's bound parameter for
									// that name is used. A driver parameter with no match adds
									// nothing.
									if(view.isEmptyLinks())	
										jetUPara = paraNamesTb.get(tableName + "." + par.name);
									else
										jetUPara = view.getBindParameter(par.name); //resouceName，直接用获取参数对象
									if(jetUPara != null)
										set.add(jetUPara.getResourceName());
								}
							}
						}
					}
				}
			} else if (queriable instanceof JetUHierDataSource) {
				JetUHierDataSource hierDS = (JetUHierDataSource) queriable;
				// A hierarchical data source adds the parameter names that appear in its URI.
				URIParameterResolver resolver = new URIParameterResolver(hierDS.getURI());
				Vector resolvedParamNames = resolver.getParameterNames();
				if (resolvedParamNames != null) {
					set.addAll(resolvedParamNames);
				}
			}
		}
		//将过滤条件引用参数加入参数列表中
		if(queriable instanceof JetUDemandQuery){
			collectFilterParameters((JetUDemandQuery)queriable, set);
		}
		return (String[]) set.toArray(SFT.ZERO_STRING_ARRAY);
	}
	/**
	 * 获取扩展SQL语句
	 * */
	public String getFullString(String sqlStr) throws DSException {
		// Expands every kind of reference, formulas included, with a fresh set of already expanded
		// formulas.
		return expandReferences(sqlStr);
	}

	private String expandReferences(String sqlStr) throws DSException {
		return resolveReferences(sqlStr, null);
	}
	
	public String getFullStringExceptFormula(String sqlStr) throws DSException {
		// Like getFullString but leaves formula references unexpanded at this level.
		return expandReferencesExceptFormulas(sqlStr);
	}

	private int referenceKind(String source, String referenceName) {
		String[] forms = {"@" + referenceName, "@\"" + referenceName + "\"", ":" + referenceName, ":\"" + referenceName + "\""};
		int kind = -1;
		for (int i = 0; i < forms.length; i++)
			if (source.indexOf(forms[i]) != -1 && (kind == -1 || source.indexOf(forms[i]) < source.indexOf(forms[kind])))
				kind = i;
		return kind;
	}

	private void collectReferences(String info, Set<String> names) {
		String originalSource = info;
		// originalSource is walked by position, while source is the shrinking remainder used to
		// pick the form and to check that the name still fits.
		String source = info;
		int position = 0;
		String referenceName = getReferenceName(originalSource, position);
		do {
			// Ends the walk when no further name is found or the remainder is too short to hold
			// it.
			if (StringTools.isEmptyString(referenceName) || source.length() < source.indexOf(referenceName) + referenceName.length())
				break;
			// Only names that resolve to a resource of the data source are collected; other marked
			// words are skipped but still stepped over.
			JetUResourceEntity entity = universe.getResourceByName(dataSourceName, null, referenceName);
			if (entity != null)
				collectReference(referenceName, names);
			// The step depends on the form found first. @name and :name leave position on the name's
			// last character. The quoted forms add 3 for the marker and both quotes: @"My F" at
			// index 5 gives 5 + 4 + 3 = 12, just past the closing quote.
			switch (referenceKind(source, referenceName)) {
				case 0:
					source = source.substring(source.indexOf((new StringBuilder()).append("@").append(referenceName).toString()) + referenceName.length() + 1);
					position = StringTools.indexOf4IngnoreCase(originalSource, (new StringBuilder()).append("@").append(referenceName).toString(), position) + referenceName.length();
					break;

				case 1:
					source = source.substring(source.indexOf((new StringBuilder()).append("@\"").append(referenceName).append("\"").toString()) + referenceName.length() + 3);
					position = StringTools.indexOf4IngnoreCase(originalSource, (new StringBuilder()).append("@\"").append(referenceName).append("\"").toString(), position) + referenceName.length() + 3;
					break;

				case 2:
					source = source.substring(source.indexOf((new StringBuilder()).append(":").append(referenceName).toString()) + referenceName.length() + 1);
					position = StringTools.indexOf4IngnoreCase(originalSource, (new StringBuilder()).append(":").append(referenceName).toString(), position) + referenceName.length();
					break;

				case 3:
					source = source.substring(source.indexOf((new StringBuilder()).append(":\"").append(referenceName).append("\"").toString()) + referenceName.length() + 3);
					position = StringTools.indexOf4IngnoreCase(originalSource, (new StringBuilder()).append(":\"").append(referenceName).append("\"").toString(), position) + referenceName.length() + 3;
					break;

				default:
					break;
			}
			referenceName = getReferenceName(originalSource, position);
		} while (true);
	}

	private String resolveReferences(String info, HashSet set) throws DSException {
		// originalSql collects the replacements, while sql is the shrinking remainder scanned for
		// the next reference. The loop ends when getReferenceName returns null.
		String originalSql = info;
		String sql = originalSql;
		String referenceName = getReferenceName(info, 0);
		// set records the formula names already expanded in this pass and is shared with the
		// nested query and where-portion expansions.
		if (set == null)
			set = new HashSet();
		for (; referenceName != null; referenceName = getReferenceName(sql, 0)) {
			JetUResourceEntity entity = universe.getResourceByName(dataSourceName, null, referenceName);
			// A name that is both a resource and a queriable is passed to replaceMapping twice.
			if (entity != null)
				originalSql = replaceMapping(originalSql, referenceName, set);
			JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, referenceName);
			if (queriable != null) {
				originalSql = replaceMapping(originalSql, referenceName, set);
			}
			// Drops the remainder up to the end of the name's first occurrence, so the next search
			// starts after it.
			sql = sql.substring(sql.indexOf(referenceName) + referenceName.length());
		}

		return originalSql;
	}

	private String expandReferencesExceptFormulas(String info) throws DSException {
		String originalSql = info;
		String sql = originalSql;
		String referenceName = getReferenceName(info, 0);
		// Same walk as resolveReferences, but without a set of expanded formulas and only for
		// names that resolve to a resource.
		for (; referenceName != null; referenceName = getReferenceName(sql, 0)) {
			JetUResourceEntity entity = universe.getResourceByName(dataSourceName, null, referenceName);
			if (entity != null)
				originalSql = replaceMappingNoFormula(originalSql, referenceName);
			sql = sql.substring(sql.indexOf(referenceName) + referenceName.length());
		}

		return originalSql;
	}

	/**
	 * Replaces, ignoring case, prefix plus name (quoted when the name contains a space) and prefix
	 * plus the quoted name. With isPar the replacement is wrapped as " ( text ) ". For example
	 * '@', "Sub Q" and "select 1" turn @"Sub Q" into " ( select 1 ) ".
	 */
	private String replaceToken(String text, char prefix, String name, String repText, boolean isPar) {
		if (isPar)
			return StringTools.replaceAllIngnoreCase(
					StringTools.replaceAllIngnoreCase(text, (new StringBuilder()).append(prefix).append(quoteIfSpaced(name)).toString(),
					(new StringBuilder()).append(" ( ").append(repText).append(" ) ").toString()),
					(new StringBuilder()).append(prefix).append("\"").append(name).append("\"").toString(),
					(new StringBuilder()).append(" ( ").append(repText).append(" ) ").toString());
		else
			return StringTools.replaceAllIngnoreCase(
					StringTools.replaceAllIngnoreCase(text,
					(new StringBuilder()).append(prefix).append(quoteIfSpaced(name)).toString(), 
					repText), (new StringBuilder()).append(prefix).append("\"").append(name).append("\"").toString(), repText);
	}

	private String replaceMapping(String sql, String substr, HashSet set) throws DSException {
		// The lookup key has surrounding quotes and one leading marker removed, so "@Year" and
		// "\"Year\"" both look up Year.
		String samplename = StringTools.removeChar4BeginAndEnd(substr, '"');
		if (samplename.startsWith(String.valueOf(':')) || samplename.startsWith(String.valueOf('@')))
			samplename = samplename.substring(1);
		String word = null;
		if (resourceContainer.containsIgnoreCase(samplename.trim())) {
			// The value is read now because the nested resolves below run new lookups that change
			// the container's state.
			word = resourceContainer.getStringValue();
			// Parameter references are left in the text unchanged.
			if (!resourceContainer.wasParameter()) {
				if (resourceContainer.wasQuery()) {
					containsSubQuery = true;
					// A query reference becomes a parenthesized subquery, and the whole text is
					// expanded again so references inside the subquery are replaced too.
					sql = resolveReferences(replaceToken(sql, '@', substr, word, true), set);
				} else if (resourceContainer.wasFormula()) {
					String sample = substr;
					// A formula already in set is removed from the text rather than expanded
					// again.
					if (set.contains(sample)) {
						sql = replaceToken(replaceToken(sql, '@', substr, "", false), ':', substr, "", false);
					} else if (StringTools.isEmptyStringWithTrim(word)) {
						sql = replaceToken(replaceToken(sql, '@', substr, word, false), ':', substr, word, false);
						set.add(substr);
						return sql;
					} else {
						// A formula body is expanded on its own with a fresh set, then substituted
						// for both the @ and : forms and recorded in set.
						String fullword = resolveReferences(word, null);
						sql = replaceToken(replaceToken(sql, '@', substr, fullword, false), ':', substr, fullword, false);
						set.add(substr);
						return sql;
					}
				} else if (resourceContainer.wasWherePortion())
					sql = resolveReferences(replaceToken(sql, '@', substr, word, false), set);
				else if (resourceContainer.wasField())
					sql = resolveReferences(replaceToken(sql, '@', substr, "", false), set);
				else
					throw new RuntimeException((new StringBuilder()).append("Unknow the mapping name type, mapping name is :").append(word.trim()).toString());
			}
		}
		return sql;
	}

	/**
	 * Handles references like replaceMapping, except that formulas are left in place at this
	 * level. A parameter whose value names another resource is followed: its reference is replaced
	 * by the value and the second name is processed in turn.
	 */
	private String replaceMappingNoFormula(String sql, String substr) throws DSException {
		String samplename = StringTools.removeChar4BeginAndEnd(substr, '"');
		if (samplename.startsWith(String.valueOf(':')) || samplename.startsWith(String.valueOf('@')))
			samplename = samplename.substring(1);
		String word = null;
		if (resourceContainer.containsIgnoreCase(samplename.trim())) {
			word = resourceContainer.getStringValue();
			if (resourceContainer.wasParameter()) {
				// The parameter's value is looked up as a name itself; a value that is not known
				// to the container leaves the reference untouched.
				if (resourceContainer.containsIgnoreCase(word.trim())) {
					String word2 = resourceContainer.getStringValue();
					if (resourceContainer.wasQuery()) {
						containsSubQuery = true;
						sql = replaceMappingNoFormula(replaceToken(sql, '@', substr, word, false), word2);
					} else if (!resourceContainer.wasFormula()) {
						if (resourceContainer.wasParameter())
							sql = replaceMappingNoFormula(replaceToken(replaceToken(sql, ':', substr, word, true), '@', substr, word, true), word2);
						else if (resourceContainer.wasWherePortion())
							sql = replaceMappingNoFormula(replaceToken(sql, '@', substr, word, false), word2);
						else if (resourceContainer.wasField())
							sql = replaceMappingNoFormula(replaceToken(sql, '@', substr, "", false), word2);
						else
							throw new RuntimeException((new StringBuilder()).append("Unknow the mapping name type, mapping name is :").append(word.trim()).toString());
					}
				}
			} else if (resourceContainer.wasQuery()) {
				containsSubQuery = true;
				// Query and where-portion references are substituted and the text is expanded
				// again with expandReferences.
				sql = expandReferences(replaceToken(sql, '@', substr, word, false));
			} else if (!resourceContainer.wasFormula()) {
				if (resourceContainer.wasWherePortion())
					sql = expandReferences(replaceToken(sql, '@', substr, word, false));
				else if (resourceContainer.wasField())
					sql = expandReferences(replaceToken(sql, '@', substr, "", false));
				else
					throw new RuntimeException((new StringBuilder()).append("Unknow the mapping name type, mapping name is :").append(word.trim()).toString());
			}
		}
		return sql;
	}

	/**
	 * Adds parameter names to names and walks into the text of queries, formulas and where
	 * portions, so parameters used only through them are found. Fields add nothing, names unknown
	 * to the container are ignored, and any other kind throws.
	 */
	private void collectReference(String substr, Set names) {
		String samplename = StringTools.removeChar4BeginAndEnd(substr, '"');
		if (resourceContainer.containsIgnoreCase(samplename.trim())) {
			if (resourceContainer.wasField())
				return;
			if (resourceContainer.wasParameter())
				names.add(samplename.trim());
			else if (resourceContainer.wasQuery())
				collectReferences(resourceContainer.getStringValue(), names);
			else if (resourceContainer.wasFormula())
				collectReferences(resourceContainer.getStringValue(), names);
			else if (resourceContainer.wasWherePortion())
				collectReferences(resourceContainer.getStringValue(), names);
			else
				throw new RuntimeException((new StringBuilder()).append("Unknow the mapping name type, mapping name is :").append(samplename.trim()).toString());
		}
	}

	private String quoteIfSpaced(String aName) {
		// Only a space after the first character triggers quoting, so "My P" becomes "\"My P\""
		// while " P" is returned unchanged.
		if (aName.indexOf(" ") > 0)
			return (new StringBuilder()).append('"').append(aName).append('"').toString();
		else
			return aName;
	}
	/**
	 * 是否为SQL查询
	 * 
	 * */
	public boolean isSQLQuery() {
		return sqlQuery;
	}
	/**
	 * 是否为存储过程查询
	 * 
	 * */
	public boolean isProcedureQuery() {
		return procedureQuery;
	}
	/**
	 * 过滤获取存储过程参数名称
	 * 
	 * */
	public String[] getParameterNamesInProcedureQuery() {
		// Procedure parameters come straight from the container's helper for this query; no text
		// is scanned.
		return ResourceContainer.getProcedureParameterNames(universe, dataSourceName, queryName);
	}
	
	public boolean isUDSQuery() {
		return userDataSourceQuery;
	}
	/**
	 * 过滤获取UDS参数名称数组
	 * 
	 * */
	public String[] getParameterNamesInUDSQuery() throws DSException {
		// The cast holds because userDataSourceQuery is set only for a JetUUserDataSource. The
		// data source's parameter string is scanned like SQL text.
		JetUUserDataSource uds = (JetUUserDataSource) queriable;
		return getAllUsedParameters(uds.getParameter());
	}
	/**
	 * 过滤获取HDS参数名称数组
	 * 
	 * */
	public String[] getParameterNamesInHDSQuery() throws DSException {
		// Empty text means no references are scanned here; the names come from the URI and filter
		// lookups in getAllUsedParameters.
		return getAllUsedParameters("");
	}
	
	public boolean isHDSQuery() {
		return hierDataSource;
	}
	
	public static String quatoWhenNeeded(String name) {
		// Names without ':' or '@' are returned as is; others are wrapped in double quotes, so
		// "a:b" becomes "\"a:b\"".
		if (name.indexOf(':') == -1 && name.indexOf('@') == -1)
			return name;
		return '"'+name+'"';
	}

	public boolean isContainsSubQuery() {
		// Reports whether any expansion on this instance has replaced a query reference with its
		// SQL.
		return containsSubQuery;
	}
	
}
