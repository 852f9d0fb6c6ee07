package jet.universe.psql;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbChar;
import jet.connect.DbTableLink;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.SQLTraveler;

import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSelectListContainer;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

    private static JRLogger C = JRLogger.getLogger(RptPsqlQuery.class.getName());
    private transient JetUUniverse		GetTableByResourceName = null;
    private transient JetUConnection	GetTableOrViewByRealName = null;

    private transient String SEDU = "";
    private transient boolean UTableToPsqlTable = false;
    private transient boolean __sys__USERNAME = false;
    private transient boolean addAll = false;
    /** 这个变量用来存放所有的参数和他们的值的 */
    private transient Hashtable addPsqlColumn = new Hashtable(5);
    /**
     * Fields from here on are transient and are not kept when this query is serialized.
     */
    private transient Vector close = null;
    private transient Vector col = null;
    private transient CritNode    compressExpression = null;
    private transient CritNode    concatVectors = null;
    private transient CritNode    connection = null;
    private transient CritNode    contains = null;
    private transient CritNode    containsKey = null;
    private transient CritNode    convert = null;
    private transient CritNode    convertASTSearchCondition2Vector = null;
    private transient String      convertExpression2Vector = null;
    private transient Vector      convertToAndExpressionString = null;
    private String strExtraNameChar = DbTools.sExtraNameChar;
    private String         strQuoteChar = DbTools.sQuoteChar;
    private String strExtraKeywords = DbTools.strExtraKeywords;
    /** 这个变量用来存放每个table和各自的参数的 */	
    private transient Hashtable createStatement = new Hashtable();
    String dataSourceName = "";
    private transient String defaultValue = "";
    /** 用户自己指定的support info */	
    protected JetUJdbcSupportInfo userSupportInfo = null;

    private transient Vector deleteCharAt = null;
    private transient Vector desiredAssertionStatus = null;
    private transient Vector elementAt = null;
    private transient Vector elements = null;
    private transient boolean end = false;
    private transient Hashtable endsWith = null;
    private transient HashVector equals = null;
    private transient Hashtable equalsIgnoreCase = null;
    private transient int error = 0;
    private transient JetUConnection execConstFML = null;
  
 
    public boolean isMirevoObjProtocal() {
        GetTableOrViewByRealName = getUConnection();
        if( GetTableOrViewByRealName!=null && GetTableOrViewByRealName instanceof JetUJDBCConnection )
            return DbTools.isMirevoObjProtocal( ((JetUJDBCConnection)GetTableOrViewByRealName).getURL() );
        return false;
    }
   
    /** 依据主要connection整理各表的Parameter */
    private void close () {
        GetTableOrViewByRealName = getUConnection(); //得到jetConnection
        if( GetTableOrViewByRealName instanceof JetUJDBCConnection ) {
            col();
            return ;
        }
        // Only JDBC connections are handled. With assertions disabled, any other type makes this
        // call do nothing.
        assert false;
    }

    /** 用于把JetUJDBCConnection中的参数取出来的方法，这里就是取出对应该query的表的参数 */
    private void col () {
        JetUJDBCConnection aJetUJDBCConnection = (JetUJDBCConnection)getUConnection();
        if( aJetUJDBCConnection!=null ) {
            try {
                // get a jdbc connection object
                Connection aJDBCConnection = ConnectionToolkit.getConnection( aJetUJDBCConnection );
                Vector vP = aJetUJDBCConnection.getDatabase().getParameters();
                Hashtable h = new Hashtable();
                int nSize = vP.size();
                for( int k = 0 ; k < nSize ; k += 1 ) {
                    JetUParameter a = (JetUParameter)vP.elementAt(k);
                    String strPName = a.objName.get();
                    String objParamName = a.objParamName.get();
                    // Only parameters with both names non-empty are indexed. A later parameter
                    // with the same key replaces an earlier one.
                    if( strPName!=null && strPName.length()>0 && objParamName!=null && objParamName.length()>0 )
                        h.put( strPName+"."+objParamName, a );
                }
                int nSize2 = vTables.size();
                // Cleared so that tables no longer in vTables leave no entries behind.
                createStatement.clear();
                Vector vv = new Vector();
                for( int i = 0 ; i < nSize2 ; i++ ) {
                    PsqlTable aPsqlTable = (PsqlTable)vTables.elementAt(i);
                    JetUTableView b = aJetUJDBCConnection.GetTableByResourceName(aPsqlTable.getMappingName());
                    Vector vTableParams = ((ObjectConnection)aJDBCConnection).getTableParameters(aPsqlTable.getName());
                    int nParams = vTableParams==null?0:vTableParams.size();
                    for( int j = 0 ; j < nParams ; j++ ) {
                        ParameterDesc aParameterDesc = (ParameterDesc)vTableParams.elementAt(j);
                        JetUParameter a;
                        // A view with no links resolves parameters through the
                        // "tableName.paramName" keys built above. Otherwise the view's own bound
                        // parameter is used.
                        if( b.isEmptyLinks() )
                            a = (JetUParameter)h.get( aPsqlTable.getName()+"."+aParameterDesc.name );
                        else
                            a = b.getBindParameter(aParameterDesc.name);
                        // The first value recorded for a parameter is kept. A parameter bound by
                        // several tables keeps the default from the first table, and a value
                        // already set through setParameterValuePairs is not overwritten.
                        if( a!=null && addPsqlColumn.get(a)==null ) {
                            String strValue = aParameterDesc.defaultValue==null?"":aParameterDesc.defaultValue.toString();
                            addPsqlColumn.put( a,
                                strValue==null?"":strValue);
                        }
                        if( a!=null ) {
                            Object [] oo = new Object[2];
                            oo[0] = a;
                            oo[1] = aParameterDesc.name;
                            vv.addElement(oo);
                        }
                    }
                    //创建OBject Connection 的createStatement的所需要的vObjDrvParams的对象
                    createStatement.put(aPsqlTable.getName(), compressExpression(vv));
                    vv.removeAllElements();
                }
                if( aJDBCConnection!=null ) {
                    ConnectionToolkit.freeConnection(aJDBCConnection);
                }
            } catch(Throwable ex) {
                // Any failure is logged and swallowed. createStatement may then hold entries for
                // only some of the tables.
                if (C.isErrorEnabled()) C.error("", ex);
            }
        }
    }
    
    /** 把vector转换成Object数组 */
    private static Object[] compressExpression (Vector aVector) {
        int size = aVector.size();
        Object[] objectsReturn = new Object[size];
        for( int i = 0 ; i < size ; i += 1 ) {
            objectsReturn[i] = aVector.elementAt(i);
        }
        return objectsReturn;
    }

    /** 获得返回的ObjectConnection的对应的参数信息 */
    public Hashtable getObjDrvParams () {
        Hashtable hsTMP = new Hashtable();
        JetUParameter a = null;
        Vector vTMP = null;
        for( Enumeration enumeration = createStatement.keys();
            enumeration.hasMoreElements();
            ) {
            String strKey = (String)enumeration.nextElement();
            Object[] arrParameter = (Object[])createStatement.get(strKey);
            vTMP = new Vector(3);
            for( int i = 0 ; i < arrParameter.length ; i += 1 ) {
                a = (JetUParameter)((Object[])arrParameter[i])[0];
                Object val = addPsqlColumn.get(a);
                // Only values of type ParamDesc are passed on. The default strings stored by col()
                // are skipped, so a table whose parameters all still hold defaults is left out of
                // the result.
                if( val instanceof ParamDesc )
                    vTMP.addElement(new ParameterDesc((String)((Object[])arrParameter[i])[1], -1,
                        ((ParamDesc)val).getValue()));
            }
            if( vTMP.size()>0 )
                hsTMP.put( strKey, vTMP );
        }
        return hsTMP;
    }

    @Override
    public int getQlfOpt() {
        // Returns 0 until a connection has been fetched by isMirevoObjProtocal, close or
        // getTableLinksVector.
        return GetTableOrViewByRealName==null?0:GetTableOrViewByRealName.getQualifiedNamePattern();
    }

    /**
     * 返回查询中各表对应的DbTableLink.
     * @return java.util.Vector
     */
    @Override
    public Vector getTableLinksVector () {
        Vector v = getPsqlTablesVector();
        int nSize = v.size();
        PsqlTable aPsqlTable = null;
        Vector vReturn = new Vector();
        GetTableOrViewByRealName = getUConnection(); //得到jetConnection
        // Without a connection, the quoting settings stay at the DbTools defaults or at whatever
        // the last call set.
        if( GetTableOrViewByRealName!=null ) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        for( int i = 0 ; i < nSize ; i += 1 ) {
            aPsqlTable = (PsqlTable)v.elementAt(i);
            vReturn.addElement( new DbTableLink (
                aPsqlTable.getQualifier(),
                aPsqlTable.getOwner(),
                aPsqlTable.getName(),
                aPsqlTable.getCorrelationName(),
                aPsqlTable.getMappingName(),
                strExtraNameChar,
                strQuoteChar,
                strExtraKeywords) );
        }
        return vReturn;
    }

    public void setUserSupportInfo (JetUJdbcSupportInfo aUSI) {
        if( aUSI!=null)
            ;
        userSupportInfo = aUSI;
        UTableToPsqlTable = true;
        __sys__USERNAME = false;
    }

    public JetUSupportInfo getSupportInfo() {
        // Support info supplied by the user takes precedence over the connection's own.
        return userSupportInfo==null?GetTableOrViewByRealName.getSupportInfo():userSupportInfo;
    }

    /**
     * 把SQL中引用的视图替换为该视图的SQL语句。
     */
    private String concatVectors(String sql, boolean isMSSQLServer) {
        String pathName = "";
        Vector vPosition = SQLTraveler.find(sql);
        Enumeration e = vPosition.elements();
        SQLTraveler.Position p;
        int l;
        int r;
        JetUQueriable obj = null;
        String qyStatment = null;
        while (e.hasMoreElements())
        {
            p = (SQLTraveler.Position) e.nextElement();
            pathName = sql.substring(p.start, p.end);
            obj = GetTableByResourceName.getQueriableByResourceName(dataSourceName, pathName);   //得到视图
            if(obj != null && (obj instanceof JetUQuery))
            {
                qyStatment = ((JetUQuery) obj).getSQLString();
                // The span to replace begins at the last occurrence of the leader at or before the
                // name, so the leader is replaced along with the name.
                l = sql.lastIndexOf(p.leader, p.start);
                // If a closing double quote follows the name, it is included in the span so that
                // it is replaced too.
                r = sql.charAt(p.end) == '\"' ? p.end + 1 : p.end;                
                sql = connection(sql, l, r, qyStatment);
            }
        }
        return sql;
    }

    /**
     * 连接from后的表和ViewString.
     * @param sql String: 待处理的SQL
     * @param s int: 开始点
     * @param e int: 结束点
     * @param queryString String: 与from后的表相连接的ViewString
     */
    private String connection(String sql, int s, int e, String queryString)
    {

        // Example: sql "select * from v where x", s=14, e=15, queryString "select a from t" gives
        // "select * from ( select a from t ) where x".
        StringBuffer connection = new StringBuffer();
        connection.append(sql.substring(0, s));
        connection.append("( " + queryString + " )");
        connection.append(sql.substring(e));
        return connection.toString();
    }

    /**
	 * 生成表和列的Mapping映射信息.
	 */
    public SQLMapInfo createSQLMapInfo()
    {
        SQLMapInfo mapInfo = new SQLMapInfo();
        mapInfo.setQlfOpt(this.getQlfOpt());
        Hashtable tabMap = mapInfo.getTabMap();

        for(Enumeration e = vTables.elements(); e.hasMoreElements();) {
            PsqlTable table = (PsqlTable) e.nextElement();
            // Keys are upper-cased so lookups ignore case. The empty string is only a placeholder,
            // because a Hashtable cannot store null values.
            tabMap.put(table.getMappingName().toUpperCase(),"");
        }
        Hashtable colMap = mapInfo.getColMap();
        
        for(Enumeration e = vSelCols.elements(); e.hasMoreElements();) {
            Object col = e.nextElement();
            // Only PsqlSelColumn entries contribute. Other select items are skipped.
            if(col instanceof PsqlSelColumn)
                colMap.put(((PsqlColumn)col).getMappingName().toUpperCase(),"");
        }

        for(Enumeration e = vPsqlJoin.elements(); e.hasMoreElements();) {
            PsqlJoin join = (PsqlJoin) e.nextElement();
            colMap.put(join.getColumnFrom().getMappingName().toUpperCase(),"");
            colMap.put(join.getColumnTo().getMappingName().toUpperCase(),"");
        }

        return mapInfo;
    }    
    /** 检查值为空的参数组合是否与上次的相同 */
    private final void contains (Hashtable h) {
        // With no values given, return early and leave both addAll and the remembered list
        // unchanged.
        if( h==null || h.size()==0 ) return ;
        Vector vPSEName = new Vector(5);
        JetUParameter a = null;
        String strResourceNameInUpperCase = null;
        for( Enumeration ens = addPsqlColumn.keys() ; ens.hasMoreElements(); ) {
            a = (JetUParameter)ens.nextElement();
            strResourceNameInUpperCase = a.getResourceNameInUpperCase();
            ParamDesc param = (ParamDesc)h.get(strResourceNameInUpperCase);
            if( param!=null ) {
                DbValue val = param.getValue();
                // && binds tighter than ||, so this is "null, or an empty DbChar". Values of any
                // other type count as empty only when isNull() is true.
                if( val.isNull() || val instanceof DbChar && ((DbChar)val).get().length()==0 )
                    vPSEName.addElement( strResourceNameInUpperCase );
            }
        }
        // Compare the new list of empty-valued parameter names with the one kept from the last
        // call before overwriting it. addAll becomes true only when the two lists differ. An empty
        // result is stored as null, which containsKey treats the same as an empty list.
        addAll = !containsKey( convertToAndExpressionString, vPSEName );
        convertToAndExpressionString = vPSEName.size()==0?null:vPSEName;
    }

    /**
     * 判断两个Vector中的元素是否相同，如果相同就返回true;否者为false。
     * 两者都为空或null时视为相同。
     */
    private final boolean containsKey (Vector v1, Vector v2) {
        // This is a set comparison: order and repeat counts are ignored, so [A, A] matches [A]. A
        // null list and an empty list count as equal to each other.
        if( v1==null || v1.size()==0 ) {
            if( v2==null || v2.size()==0 ) return true;
            return false;
        }
        else if( v2==null || v2.size()==0 )
            return false;
        for( Enumeration ens = v2.elements() ; ens.hasMoreElements(); ) {
            if( !v1.contains(ens.nextElement()) )  //v2中有一个不是v1中的，那么就是不相同的了
                return false;
        }
        for( Enumeration ens = v1.elements() ; ens.hasMoreElements(); ) {
            if( !v2.contains(ens.nextElement()) )  //v1中有一个不是v2中的，那么就是不相同的了
                return false;
        }
        return true;
    }
    
	public JetUDatabase getDatabase() {
		return dataSourceName==null?GetTableByResourceName.getDatabase():
				                    GetTableByResourceName.getDatabase(dataSourceName);
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setPathName(String string) {
		defaultValue = string;
	}

	public String getPathName() {
		return defaultValue;
	}

	/** 获得最初的Search Condition */
	public Vector getSearchConditionGroupsAsQuaternion() {
		return elements;
	}
	
    /** 设置Search Condition，同时转换成vector的形式 */
    @Override
    public void setSearchConditionGroups(IExpression expression) {
        // The flag is reset before converting. If conversion fails, the message goes to errors and
        // vSCGrps keeps its previous value, but the superclass is still updated.
        convertFromOldSCGroup = false;
        try {
            vSCGrps = convertExpression2Vector( expression );
        } catch (Throwable t) {
            errors = t.getMessage();
        }
        super.setSearchConditionGroups(expression);
    }    
	
    /** 是否是从以前的旧的查询的形式转换过来的 */
    public boolean isConvertFromOldSCGroup() {
        return convertFromOldSCGroup;
    }

     /** 从新设置Query所要使用的参数和值的方法 */
    public void setParameterValuePairs (Hashtable h) {
        addPsqlColumn = h;
    }

    private Object convert (Hashtable h, MappingName[] selectColumn) {
        Object oo = null;
        // Only single-element keys are matched. If several keys match, the last one enumerated
        // wins, and Hashtable enumeration order is not fixed.
        if( h!=null && selectColumn.length==1 ) {
            for( Enumeration ens = h.keys() ; ens.hasMoreElements(); ) {
                MappingName[] arr = (MappingName[])ens.nextElement();
                if (arr.length==1 && arr[0].equals(selectColumn[0]))
                    oo = h.get(arr);
            }
        }
        return oo;
    }

    /** 把解析出的From子句和Select列表转换成后台能够处理的数据结构的方法  */
    private void convertASTSearchCondition2Vector ( ASTFromClause aFromClause,
        ASTSelectList aSelectList ) throws ReloadQueryException {
        // The working collections are created fresh for each parse and released at the end, so
        // nothing carries over between statements.
        deleteCharAt = new Vector();
        desiredAssertionStatus = new Vector();
        elementAt = new Vector();
        elements = new Vector();
        endsWith = new Hashtable();
        equals = new HashVector();
        equalsIgnoreCase = new Hashtable();

        //分析FROM子句
        SEDU(aFromClause);
        
		//分析SELECT列表
        __sys__USERNAME(aSelectList);
        
        // Mapping names are stored upper-cased, the same way as in createSQLMapInfo.
        for( int i = 0 ; i < desiredAssertionStatus.size() ; i += 1 ) {
            PsqlSelColumn aPsqlSelColumn = (PsqlSelColumn)desiredAssertionStatus.elementAt(i);
            vecSelColMappingNames.addElement(
                aPsqlSelColumn.getMappingName().toUpperCase());
        }
        
        // Clear and drop every working collection and reset the counters, so the next parse starts
        // from a known state.
        deleteCharAt.removeAllElements();
        deleteCharAt = null;
        desiredAssertionStatus.removeAllElements();
        desiredAssertionStatus = null;
        elementAt.removeAllElements();
        elementAt = null;
        end = false;
        endsWith.clear();
        endsWith = null;
        equals.clear();
        equals = null;
        equalsIgnoreCase.clear();
        equalsIgnoreCase = null;
        error = 0;
        execConstFML = null;
    }     
    
    /** 设定User Defined Query语句，并分析其中的Select列 */
    @Override
    public void setUserDefinedQueryStmt(String aUserDefinedQueryStmt, ASTSelectListContainer aSelectListContainer) {
        if( C.isDebugEnabled() ) {
            C.debug( toName() + " SetUserDefinedQueryStmt...begin.  aSTSelectListContainer = "
            + aSelectListContainer + " , the userDefinedQueryStmt is: " + aUserDefinedQueryStmt);
        }
        setUserDefinedQueryStmt(aUserDefinedQueryStmt);
        // The list is emptied before parsing, so a parse that fails or is skipped leaves it empty
        // rather than stale.
        if( this.vecSelColMappingNames!=null )
            this.vecSelColMappingNames.removeAllElements();
        else
        	this.vecSelColMappingNames = new Vector();
        if( aSelectListContainer!=null ) {
            ASTFromClause aASTFormCluase = aSelectListContainer.getFromClause();
            ASTSelectList aASTSelectList = aSelectListContainer.getSelectList();
            if( aASTSelectList!=null && aASTFormCluase!=null ){
                // Parse failures are only logged as warnings. The statement itself was already
                // stored above and stays set.
                try {
                    convertASTSearchCondition2Vector(aASTFormCluase, aASTSelectList);
                } catch(Throwable e) {
                    if( C.isWarnEnabled() )
                        C.warn( toName() + " SetUserDefinedQueryStmt... Can not " +
                            "analysis the Select columns because has exception when " +
                            "getting Select sentence and From sentence.", e );
                }
            } else {
                if( C.isDebugEnabled() )
                C.debug( toName() + " SetUserDefinedQueryStmt... Can not " +
                    "analysis the Select columns because can not get Select List " +
                    "sentence and From Clause from parser. aSTFromClause = " +
                    aASTFormCluase + ", aSTSelectList = " + aASTSelectList );
            }
        }
        if( C.isDebugEnabled() )
	        C.debug( toName() + " SetUserDefinedQueryStmt...end.   vecSelColMappingNames = "
	        + vecSelColMappingNames );
    }

    /** 指明该对象的名称 */
    @Override
    public String toName() {
        return "RptPsqlQuery(dataSourceName:" + dataSourceName +
            "/mappingName:"  + mappingName + "):";
    }
}
