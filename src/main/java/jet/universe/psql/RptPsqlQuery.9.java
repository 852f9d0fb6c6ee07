package jet.universe.psql;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.formula.JavaFormula;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.exception.CannotFindEntity;

import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.CritNode;

/**
 * Report-side query that renders its select list, joins, filter and unions as SQL. It also probes
 * the database for the types of complex columns.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

	private static JRLogger LOG = JRLogger.getLogger(RptPsqlQuery.class.getName());// Singleton Logger
	private transient JetUUniverse GetTableByResourceName = null;//Data Engine Universe
	private transient JetUConnection GetTableOrViewByRealName = null;
	private transient String ResolvedQueryScopeMappingName = "";
	private transient boolean __sys__USERNAME = false;
	private transient boolean _getLogic = false;
	private transient Vector addElement = new Vector(2);
	private transient Hashtable addPsqlColumn = new Hashtable(5);
	private transient Hashtable addPsqlJoin = new Hashtable(5);
	private transient Hashtable addUFieldEntity = new Hashtable(5);
	private transient Hashtable addUFldQueryFieldEntity = new Hashtable(5);
	private transient Vector clear = null;
	private transient Vector clone = null;
	private transient Vector cloneExpression = null;
	private transient CritNode compressExpression = null;
	private transient CritNode concatVectors = null;
	private transient CritNode connection = null;
	private transient CritNode contains = null;
	private transient CritNode containsKey = null;

	private transient JetRptPsqlQuery createNewJetRptFmlInstance = null;

	/**
	 * These defaults from DbTools are replaced by the connection's support info whenever a
	 * connection is present.
	 */
	private String strExtraNameChar = DbTools.sExtraNameChar;

	private String strQuoteChar = DbTools.sQuoteChar;

	private String strExtraKeywords = DbTools.strExtraKeywords;

	 private transient Hashtable createStatement = new Hashtable();
	 private transient Hashtable debug = new Hashtable();

	String dataSourceName = "";//Data Engine Data Source Name

	private String rptUserName;

		public String getRawQueryString (boolean multiLine){
			// A user-defined statement replaces the whole generated query, unions included.
			if (userDefinedQueryStmt != ""){
				return userDefinedQueryStmt;	
			}
			
			if( GetTableOrViewByRealName != null ) {
				strExtraNameChar = getSupportInfo().getExtraNameChar();
				strQuoteChar     = getSupportInfo().getQuoteChar();
				strExtraKeywords = getSupportInfo().getExtraKeywords();
			}			
			Vector tables = (Vector) vTables.clone();
			StringBuffer sb = new StringBuffer("SELECT ");
			if (isDistinct())
				sb.append("DISTINCT ");
			JoinsImpl joins = new JoinsImpl(GetTableByResourceName, dataSourceName, mappingName);
			joins.setDbQuery(this);
			joins.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
			Vector joinVector = getPsqlJoinsVector();
			int numOfJoins = joinVector.size();
			for (int i = 0; i < numOfJoins; i++) {
				PsqlJoin join = (PsqlJoin) joinVector.elementAt(i);
				joins.addPsqlJoin(join);
			}
			String sJoinedTbls = joins.getJoinedTables();
			String sNonJoinedTbls = joins.getNon_JoinedTables();
			// -- select list
			sb.append(getSelectList(true));
			if (multiLine)
				sb.append("\n");
			else
				sb.append(" ");

			// -- append FROM clause

			sb.append("FROM ");
			sb.append(sNonJoinedTbls);
			// Joined tables follow the plain ones, with a comma only when both are present. For
			// example, "A" and "B JOIN C ON ..." give "FROM A,B JOIN C ON ...".
			if (sJoinedTbls.length() > 0) {
				if (sNonJoinedTbls.length() > 0)
					sb.append(",");
				sb.append(sJoinedTbls);
			}
			// --Where Clause
			String sFilter = getRawWhereClauseString(multiLine);

			if (sFilter.length() > 0) {
				if (multiLine)
					sb.append("\n");
				else
					sb.append(" ");
				sb.append("WHERE ");
				sb.append(sFilter);
			}
						
			int numberOfUnions = vUnion.size();
			if (numberOfUnions>0){
				PsqlUnion psqlUnion = null;
				
				StringBuffer sbc = new StringBuffer(128);
				JetUQuery aQuery = null;
				String unioneStatement = "";
				for (int i = 0; i<numberOfUnions; i++){
					psqlUnion = (PsqlUnion) vUnion.elementAt(i);
					
					// Union queries are looked up by resource name, and names that do not resolve
					// are skipped without error. Nested statements are always rendered multi-line.
					aQuery = GetTableByResourceName.GetQueryByResourceName(dataSourceName, psqlUnion.getUnionQuery());	
					if (aQuery != null){
						
						unioneStatement = aQuery.getPsqlQuery().getRawQueryString(true);
						sb.append(multiLine?"\n":"")
						  .append(" UNION ")
						  .append(psqlUnion.isUnionAll()?"ALL ":"")
						  .append(multiLine?"\n":"")
						  .append(unioneStatement);					  
					}
				}
			}
			return sb.toString();
		}	
		
				

		/**
		 * Builds the same statement as getRawQueryString, with the caller's WHERE text and without
		 * union parts or a user-defined statement. mainWhereClause must not be null.
		 */
		public String getUnionQueryString (boolean multiLine, String mainWhereClause){
			if( GetTableOrViewByRealName != null ) {
				strExtraNameChar = getSupportInfo().getExtraNameChar();
				strQuoteChar     = getSupportInfo().getQuoteChar();
				strExtraKeywords = getSupportInfo().getExtraKeywords();
			}			
			Vector tables = (Vector) vTables.clone();
			StringBuffer sb = new StringBuffer("SELECT ");
			if (isDistinct())
				sb.append("DISTINCT ");
			JoinsImpl joins = new JoinsImpl(GetTableByResourceName, dataSourceName, mappingName);
			joins.setDbQuery(this);
			joins.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
			Vector joinVector = getPsqlJoinsVector();
			int numOfJoins = joinVector.size();
			for (int i = 0; i < numOfJoins; i++) {
				PsqlJoin join = (PsqlJoin) joinVector.elementAt(i);
				joins.addPsqlJoin(join);
			}
			String sJoinedTbls = joins.getJoinedTables();
			String sNonJoinedTbls = joins.getNon_JoinedTables();
			// -- select list
			sb.append(getSelectList(true));
			if (multiLine)
				sb.append("\n");
			else
				sb.append(" ");

			// -- append FROM clause

			sb.append("FROM ");
			sb.append(sNonJoinedTbls);
			if (sJoinedTbls.length() > 0) {
				if (sNonJoinedTbls.length() > 0)
					sb.append(",");
				sb.append(sJoinedTbls);
			}
			// --Where Clause
			String sFilter = mainWhereClause;

			if (sFilter.length() > 0) {
				if (multiLine)
					sb.append("\n");
				else
					sb.append(" ");
				sb.append("WHERE ");
				sb.append(sFilter);
			}
			
			return sb.toString();
		}	
		
		
		public String getSelectList(boolean addFormulaName) {
			// This call also caches the connection that the statement builders test before
			// refreshing the quoting info.
			GetTableOrViewByRealName = getUConnection();
			if (GetTableOrViewByRealName != null) {

				strExtraNameChar = getSupportInfo().getExtraNameChar();
				strQuoteChar     = getSupportInfo().getQuoteChar();
				strExtraKeywords = getSupportInfo().getExtraKeywords();

			}

			StringBuffer sbField = new StringBuffer();
			int nColumn = vSelCols.size();

			PsqlSelColumn selectListColumn;
			PsqlTable psqlTable; 

			// Pattern 0 is used when there is no connection.
			int nTblQualifierId = GetTableOrViewByRealName == null ? 0 
					: GetTableOrViewByRealName.getQualifiedNamePattern();
					
			for (int i = 0; i < nColumn; i++) {

				selectListColumn = (PsqlSelColumn) vSelCols.elementAt(i);

				psqlTable = selectListColumn.getPsqlTable();

				if (sbField.length() > 0) {
					sbField.append(", ");
				}				
				
				if(psqlTable == null ) {
					// formula Columns
					if(addFormulaName == true 
								&& selectListColumn instanceof RptPsqlFormulaColumn) {

						String tmpAlias = null ;
						if( selectListColumn.getMappingName() != null ) {
							tmpAlias = selectListColumn.getMappingName();
						}
						else if( selectListColumn.getSuperMappingName() != null ) {
							tmpAlias = selectListColumn.getSuperMappingName();
						}
						else if( ((RptPsqlFormulaColumn)selectListColumn).getUFormulaEntity() != null ) {
							tmpAlias = ((RptPsqlFormulaColumn)selectListColumn).getUFormulaEntity().getResourceName();
						}
						else {
							tmpAlias = selectListColumn.getName();
						}

						if( tmpAlias != null ) {
							sbField.append("@");
							sbField.append( DbTools.quotedWhenNeed(tmpAlias, strExtraNameChar, strQuoteChar, strExtraKeywords));
						}
					} else if (selectListColumn.isCompCol()){
						// complex column definition
						sbField.append(selectListColumn.getExpressionOfCompCol());

						if( selectListColumn.getName() != null && selectListColumn.getName().length() != 0 ) {						
							sbField.append(" AS ");
							sbField.append(DbTools.quotedWhenNeed(selectListColumn.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
						}
					}	
				} else {
					// table fields.

					sbField.append(psqlTable.getQaulifiedNameCorr(nTblQualifierId, strExtraNameChar, strQuoteChar, strExtraKeywords,null));
					sbField.append(".");
					sbField.append(DbTools.quotedWhenNeed(
						selectListColumn.getName(),
								strExtraNameChar, strQuoteChar, strExtraKeywords));
				}
			}

			return sbField.toString();
		}
		
		
		/**
		 * JDBC connections are probed for column types, and XML connections return null. Any other
		 * connection fails the assert only when assertions are enabled; otherwise it returns null.
		 */
		public String setCompColsType( ) {
			GetTableOrViewByRealName = getUConnection();

			if(GetTableOrViewByRealName instanceof JetUJDBCConnection) {
				return clear();
			}
			if(GetTableOrViewByRealName instanceof JetUXMLConnection) {
				return null;
			}
			assert false;
			return null;
		}
				
		/**
		 * Runs the complex columns of the select list against the database and
		 * records their types; returns the error message, if any.
		 */
		private String clear() {
			Connection conn = null;
			JetUJDBCConnection uConnection  = (JetUJDBCConnection) getUConnection();

			if( uConnection != null ) {

				strExtraNameChar = getSupportInfo().getExtraNameChar();
				strQuoteChar     = getSupportInfo().getQuoteChar();
				strExtraKeywords = getSupportInfo().getExtraKeywords();

			}
			
			String errMessage = null;

			Vector compVector = new Vector();
			
			StringBuffer sbField = new StringBuffer();

			int nColumn = vSelCols.size();

			PsqlSelColumn selectListColumn;

			for (int i = 0; i < nColumn; i++) {
				selectListColumn = (PsqlSelColumn) vSelCols.elementAt(i);
				
				// Only table-less, complex, non-formula columns whose type is not yet set are
				// probed. A second call skips columns typed by the first, and if none qualify no
				// query runs and null is returned.
				if(!(selectListColumn.getPsqlTable() == null 
						&& selectListColumn.isCompCol()
						&& !(selectListColumn instanceof RptPsqlFormulaColumn)
						&& !(selectListColumn.isTypeSet)) )
					continue;
				
				if (sbField.length() > 0) {
					sbField.append(",");
				}
				
				String sResolvedExpression = FileQuery.getResolvedStatement
						(selectListColumn.getExpressionOfCompCol(), null, 
								this.GetTableByResourceName, this.dataSourceName, uConnection,
								getSupportInfo(), sqlMapInfo, null);
				
				try {
					// If a mapping name cannot be resolved, the error is logged and the expression
					// from FileQuery is used as it is.
					sResolvedExpression = ResolvedQueryScopeMappingName(sResolvedExpression);
				} catch (Exception e) {
					if(LOG.isErrorEnabled())
						LOG.error(e.getMessage());
					
				}
				
				sbField.append(sResolvedExpression);
				
				if (selectListColumn.getName() != null && selectListColumn.getName().length() != 0) {
					sbField.append(" AS ");
					sbField.append(DbTools.quotedWhenNeed(selectListColumn.getName(),
							strExtraNameChar, strQuoteChar, strExtraKeywords));
				}
				compVector.addElement(selectListColumn);
			}

			if (compVector.size() > 0) {
				JoinsImpl joins = new JoinsImpl(GetTableByResourceName, dataSourceName, mappingName);
				joins.setDbQuery(this);
				joins.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
	
				Vector joinVector = getPsqlJoinsVector();
				int numOfJoins = joinVector.size();
	
				for (int i = 0; i < numOfJoins; i++) {
					PsqlJoin join = (PsqlJoin) joinVector.elementAt(i);
					joins.addPsqlJoin(join);
				}
	
				String sJoinedTbls = joins.getJoinedTables();
				String sNonJoinedTbls = joins.getNon_JoinedTables();
	
				StringBuffer sbc = new StringBuffer("SELECT ");
				if (isDistinct())
					sbc.append("DISTINCT ");
	
	
				// --Where Clause
				this.prepareWhereClauseString(false);
				// The WHERE clause must be prepared and formula conditions resolved before the
				// server side condition is read. The two flags are then reset so later builds
				// start clean.
				bStateOfProhibitCartesianProducts();
	
				resolveFormulaWhere(null);
				String sFilter = this.getServerSideCondition();
				// Reset flags
				_getLogic = false;
				 __sys__USERNAME = false;
	
				sbc.append(sbField.toString());
				sbc.append(" FROM ");
				sbc.append(sNonJoinedTbls);
	
				if (sJoinedTbls.length() > 0) {
					if (sNonJoinedTbls.length() > 0) {
						sbc.append(",");
					}
					sbc.append(sJoinedTbls);
				}
	
				if( sFilter != null && sFilter.length() > 0 ) {
					sbc.append(" WHERE ");
					sbc.append(sFilter);
				}
	
				try {
					conn = ConnectionToolkit.getConnection(uConnection);
	
					DatabaseMetaData md = conn.getMetaData();
	
					java.sql.Statement stmt = conn.createStatement();
					
					ResultSet rs = stmt.executeQuery(sbc.toString());
	
					ResultSetMetaData rsmd = rs.getMetaData();
					int numberOfColumns = rsmd.getColumnCount();
	
					// for get the column type and its length
					for (int columnId = 1; columnId <= numberOfColumns; columnId++) {
						// The probe SELECT lists exactly the columns in compVector, in the same
						// order, so result column N belongs to compVector element N - 1. Adding
						// anything to sbField without adding it to compVector would shift every
						// type onto the wrong column.
						PsqlSelColumn psqlColumn = (PsqlSelColumn) compVector.elementAt(columnId - 1);
						if (psqlColumn == null)
							continue;
	
						try {
							psqlColumn.qualifier = rsmd.getCatalogName(columnId);
							psqlColumn.owner = rsmd.getSchemaName(columnId);
							psqlColumn.sTableName = rsmd.getTableName(columnId);
						} catch( Exception ex) {
							psqlColumn.qualifier = null;
							psqlColumn.owner = null;
							psqlColumn.sTableName = null;
						}
							
						int dataColumnSize = rsmd.getColumnDisplaySize(columnId);
						int precision = rsmd.getPrecision(columnId);
						int scale = rsmd.getScale(columnId);
						int type = rsmd.getColumnType(columnId);
						String typeName = rsmd.getColumnTypeName(columnId);					
						// A VARCHAR (type 12) that reports precision 0 under the HSQLDB driver is
						// given precision 255.
						if (uConnection.getJdbcDriver().toLowerCase().equals("org.hsqldb.jdbcdriver") && precision == 0) {
							if (type == 12) precision=255;
						}
						
						
						// Oracle NUMERIC results are rewritten. A scale of -127 becomes DOUBLE
						// with scale 0. Scale 0 with precision 0 becomes DOUBLE with precision
						// 126. Any other scale, or scale 0 with a precision, becomes DECIMAL.
						if (md.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1 
								&& type == Types.NUMERIC){
							//If we get any number type in Oracle then lets make it 
							// Decimal/Double wheather its integer or float
							if (scale == -127) {
								type = Types.DOUBLE;
								typeName = "DOUBLE";
								scale = 0;
							}
							else if (scale == 0){
								if(precision == 0){
									type = Types.DOUBLE;
									typeName = "DOUBLE";
									precision = 126;
								}
								else{
									type = Types.DECIMAL;
									typeName = "DECIMAL";
								}
							}
							else {
								type = Types.DECIMAL;
								typeName = "DECIMAL";
							}
						}
						// A non-positive precision falls back to the display size, and a negative
						// scale is clamped to 0. For example, precision 0 with display size 20
						// gives precision 20 and length 21.
						if (precision<=0 && dataColumnSize>0)precision = dataColumnSize;
						if (scale<0)scale = 0;
	
						psqlColumn.precision = precision;
						psqlColumn.scale = scale;
						psqlColumn.name = rsmd.getColumnName(columnId);
						psqlColumn.type = type;
						psqlColumn.type_name = typeName;
						// Length is always one more than the final precision.
						psqlColumn.length = precision + 1;
						psqlColumn.nullable = rsmd.isNullable(columnId);
						psqlColumn.isTypeSet = true;
						if (type == Types.ARRAY)
							psqlColumn.array = true;
					}
					
				 rs.close();
				 stmt.close();
	
					ConnectionToolkit.freeConnection(conn);
					
	
				} catch (Exception ex) {
					// Any failure while connecting or running the probe becomes the returned
					// message. Columns handled before the failure keep the types already written
					// to them.
					errMessage = ex.getMessage();
				}
			}

			return errMessage;
		}	

		/**
		 * Replaces the @ references to query scope mapping names in the
		 * expression with the data source names of the matching columns.
		 */
		public String ResolvedQueryScopeMappingName(String sParsedExpression) throws CannotFindEntity {
		
			RdbConnection jsConnection = null;
			try {
				jsConnection = (RdbConnection) QueryTransform.parseConnection(GetTableOrViewByRealName);
			} catch (DSException e) {
				return sParsedExpression;
			}
			
			String sField = null;
			String sResolvedExpression = sParsedExpression;
			PsqlSelColumn psqlColumn = null;
			int endIndex = 0;
			StringBuffer outputBuf = new StringBuffer();
			endIndex = jet.dataengine.util.StringTools.getReferenceIndex(sResolvedExpression, 
										endIndex, outputBuf);
			sField = outputBuf.toString();
			
			while (!(jet.dataengine.util.StringTools.isEmptyStringWithTrim(sField))) {
					
				psqlColumn = clone(sField);
				if (psqlColumn == null)
					throw new CannotFindEntity(sField);
				
				String value = NamingTools.getDSName(jsConnection, psqlColumn);
				
				if (jet.dataengine.util.StringTools.isEmptyStringWithTrim(value))
				{
					outputBuf.setLength(0);
					endIndex = jet.dataengine.util.StringTools.getReferenceIndex(sResolvedExpression, 
							endIndex+sField.length(), 
							outputBuf);
					sField = outputBuf.toString();
					continue;
				}
						
					// A reference may appear bare or wrapped in double quotes after the @. Both
					// forms are replaced with the data source name.
					sResolvedExpression = jet.dataengine.util.StringTools.replace(
						sResolvedExpression, 
						"@" +  outputBuf, 
						value,
						endIndex - 1);
				
					sResolvedExpression = jet.dataengine.util.StringTools.replace(
							sResolvedExpression, 
							"@\"" + outputBuf + "\"", 
							value,
							endIndex - 1);
					
					// Search the next query reference
					outputBuf.setLength(0);
					endIndex = jet.dataengine.util.StringTools.getReferenceIndex(sResolvedExpression, 
							endIndex+sField.length(), 
							outputBuf);
					sField = outputBuf.toString();
				}
			
			
			return sResolvedExpression;
				
		}
		
		/**
		 * Matches the mapping name ignoring case. If names are duplicated, the first column wins.
		 */
		private PsqlSelColumn clone(String queryRptScopeName) {
		
			int numOfColumns = vSelCols.size();
			PsqlSelColumn column = null;
			
			for (int i = 0; i < numOfColumns; i++) {
					column = (PsqlSelColumn) vSelCols.elementAt(i);
					
					if (column.getMappingName().equalsIgnoreCase(queryRptScopeName))
						return column;
			}
			
			return null;
			
			
		}
		
		/**
		 * Parses each complex non-formula column expression, collecting the referenced columns
		 * into addPsqlColumn.
		 */
		private void cloneExpression() {
		
			int numOfColumns = vSelCols.size();
			PsqlSelColumn column = null;
			
			for (int i = 0; i < numOfColumns; i++) {
					column = (PsqlSelColumn) vSelCols.elementAt(i);
					
					// only complex columns that are not formula columns
					if(column.getPsqlTable() == null && column.isCompCol()
							&& !(column instanceof RptPsqlFormulaColumn))
						FileQuery.parseStatement( 
							column.getExpressionOfCompCol(),
							addPsqlColumn,
							new Hashtable(3), 
							new Hashtable(3), 
							new Vector(3),
							GetTableByResourceName, 
							dataSourceName, 
							GetTableOrViewByRealName,
							getSupportInfo(),
							sqlMapInfo,
							rptUserName );
							
			}
		}		
		
		/**
		 * Builds the SELECT statement of this query, with the server side
		 * condition as its WHERE clause.
		 * 
		 * @return the resolved statement of the query.
		 */
		public String getResolvedStatement()
		{
		    // The select list is built without formula names, and the WHERE clause is the server
		    // side condition.
		    String sFilter = null;
		    GetTableOrViewByRealName = getUConnection();
		    if( GetTableOrViewByRealName != null )
		    {
		        strExtraNameChar = getSupportInfo().getExtraNameChar();
		        strQuoteChar = getSupportInfo().getQuoteChar();
		        strExtraKeywords = getSupportInfo().getExtraKeywords();
		    }
		    sFilter = getServerSideCondition();
		
		    int n = vSelCols.size();
		
		    JoinsImpl joins = new JoinsImpl(GetTableByResourceName, dataSourceName, mappingName);
		    joins.setDbQuery(this);
		    joins.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
		    Vector joinVector = getPsqlJoinsVector();
		    int numOfJoins = joinVector.size();
		    for(int i = 0; i < numOfJoins; i++)
		    {
		        PsqlJoin join = (PsqlJoin) joinVector.elementAt(i);
		        joins.addPsqlJoin(join);
		    }
		
		    String sJoinedTbls = joins.getJoinedTables();
		    String sNonJoinedTbls = joins.getNon_JoinedTables();
		
		    StringBuffer sb = new StringBuffer("SELECT ");
		    if(isDistinct()) sb.append("DISTINCT ");
		
		    // --Select List
		    sb.append(getSelectList(false));
		
		    // --FROM clause
		    sb.append(" FROM ");
		    sb.append(sNonJoinedTbls);
		
		    if(sJoinedTbls.length() > 0)
		    {
		        if(sNonJoinedTbls.length() > 0) sb.append(",");
		        sb.append(sJoinedTbls);
		    }
		    // --WHERE clause
		    if(sFilter != null && sFilter.length() > 0)
		    {
		        sb.append(" WHERE ");
		        sb.append(sFilter);
		    }
		
		    return sb.toString();
		}



		/**
		 * Gets the resolved statement followed by its union queries.
		 * 
		 * @return the report query statement.
		 */
		public String getSQL() {
			// Union statements are appended on one line, each in its resolved form. Unknown union
			// names are skipped.
			StringBuffer sbQuery = new StringBuffer(getResolvedStatement());
			
			//append the union query
			int numberOfUnions = vUnion.size();
			if (numberOfUnions>0){
				PsqlUnion psqlUnion = null;
				
				JetUQuery aQuery = null;
				String unioneStatement = "";
				for (int i = 0; i<numberOfUnions; i++){
					psqlUnion = (PsqlUnion) vUnion.elementAt(i);
					
					aQuery = GetTableByResourceName.GetQueryByResourceName(dataSourceName, psqlUnion.getUnionQuery());	
					if (aQuery != null){
						
						unioneStatement = aQuery.getPsqlQuery().getResolvedStatement();
						sbQuery.append(" UNION ")
						  .append(psqlUnion.isUnionAll()?"ALL ":"")
						  .append(unioneStatement);					  
					}
				}
			}
			return sbQuery.toString();
		}	
		
		
	/**
	 * The function replaces the DataEngine mapping names in statement with the
	 * data source column names
	 * 
	 * @param statement
	 *            Data Engine SQL Query with mapping names
	 * @return Query with Data Source columns in place of Data Engine mapping
	 *         names
	 */
	public String resolveMappingNames( String statement, JavaFormula javaFormula){	
		
		// Resolution uses the columns gathered in addPsqlColumn. After clearMem that table is
		// null.
		return FileQuery.getResolvedStatement( statement,
					addPsqlColumn, 
					GetTableByResourceName,
					dataSourceName, 
					GetTableOrViewByRealName,
					getSupportInfo(),
					sqlMapInfo,
					javaFormula);
	}

	/**
	 * Collections are emptied before being dropped, so any other holder of the same instance also
	 * sees them empty. Methods that use these fields afterwards find them null.
	 */
	public void clearMem() {
		GetTableByResourceName = null;
		GetTableOrViewByRealName = null;
		createNewJetRptFmlInstance = null;
		compressExpression = null;
		concatVectors = null;
		connection = null;
		contains = null;
		containsKey = null;

		if (addElement != null) {
			addElement.removeAllElements();
			addElement = null;
		}

		if (addPsqlColumn != null) {
			addPsqlColumn.clear();
			addPsqlColumn = null;
		}

		if (addPsqlJoin != null) {
			addPsqlJoin.clear();
			addPsqlJoin = null;
		}

		if (addUFieldEntity != null) {
			addUFieldEntity.clear();
			addUFieldEntity = null;
		}

		if (addUFldQueryFieldEntity != null) {
			addUFldQueryFieldEntity.clear();
			addUFldQueryFieldEntity = null;
		}

		if (createStatement != null) {
			createStatement.clear();
			createStatement = null;
		}

		if (debug != null) {
			debug.clear();
			debug = null;
		}
	}
		
	}
