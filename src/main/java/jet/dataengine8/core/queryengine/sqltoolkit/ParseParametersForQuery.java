/*
 * Finds the names of the user-defined parameters that one query of a universe data source uses.
 * init, or the three-argument constructor, looks up the queriable by data source and query name
 * and records its kind in flags. For SQL queries it expands the query's references into their
 * definitions; for file queries (init only) it collects the file parameter names.
 * getAllUsedParameters then scans text for @name and :name references with getReferenceName and
 * follows queries, formulas and where portions through the shared ResourceContainer. It also adds
 * names that come from the connection type and from demand-query filters. The code reads
 * getStringValue and the wasX checks right after each containsIgnoreCase call, treating them as
 * describing the name last looked up, so those calls must stay in that order.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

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
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.WSElementToolkit;
import jet.dataengine8.util.SFT;
import jet.log.JRLogger;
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

/**
 * This utility class is design for to get the user defined parameters.
 */
public class ParseParametersForQuery implements IParseParametersForQuery
{
	/**
	 * Instance logger for the debug output of init and the three-argument constructor.
	 */
	DSLog debugLog = DSLog.getDSLog( this.getClass().getName( ) );
	/**
	 * Shared logger; init uses it when the named query cannot be found.
	 */
	private static JRLogger logger = JRLogger.getLogger(ParseParametersForQuery.class.getName());
	
	/**
	 * Stays null when built from a ResourceContainer alone, yet reference scanning and expansion
	 * call methods on it.
	 */
	private JetUUniverse universe;
	/**
	 * Classifies a referenced name as parameter, query, formula, where portion or field, and
	 * supplies its definition text.
	 */
	private ResourceContainer resources = null;
	private boolean sqlQuery = false;
	private boolean procedureQuery = false;
	private boolean userDataSource = false;

	private JetUQueriable queriable;
	private String dataSource, queryName;
	
	/**
	 * Starts empty, so for non-SQL queriables the where-portion methods append nothing to the text
	 * they scan.
	 */
	private String sqlString = ""; //$NON-NLS-1$

	/**
	 * Set when an expansion replaced a query reference; nothing resets it.
	 */
	private boolean containsSubQuery;
	
	/*
	 * True when the queriable is a JetUHierDataSource.
	 */
	private boolean hierarchical;
	
	/**
	 * Filled only by init for file queries; null otherwise.
	 */
	private String[] fileParamNames;
	/**
	 * Only init sets this, so fileParamNames is read only when it has been filled.
	 */
	private boolean fileQuery;
	
	/**
	 * Lets a no-argument instance be set up after construction. Unlike the three-argument
	 * constructor, it uses error code 2138 for a missing query and also parses file queries for
	 * their parameters.
	 */
	public void init(JetUUniverse universe, String dataSource, String queryName) throws DSException
	{
		if (debugLog.isDebugEnabled( ))
		{
			debugLog.debug( "Universe's hashCode :" + String.valueOf( universe.hashCode( ) )  ); //$NON-NLS-1$
			debugLog.debug( "Data Source Name :" + dataSource  ); //$NON-NLS-1$
			debugLog.debug( "QueryName :" + queryName ); //$NON-NLS-1$
		}		

		this.universe = universe;	
		this.dataSource = dataSource;
		this.queryName = queryName;
		// Must exist before getFullString runs below, because expansion classifies each reference
		// through it.
		resources = new ResourceContainer(universe, dataSource, null);
		
		queriable = universe.getQueriableByResourceName(dataSource, queryName);
		if (queriable == null)
		{
			if (logger.isDebugEnabled( ))
			{
				logger.debug( "Universe's hashCode :" + String.valueOf( universe.hashCode( ) )  ); //$NON-NLS-1$
				logger.debug( "Data Source Name :" + dataSource  ); //$NON-NLS-1$
				logger.debug( "QueryName :" + queryName ); //$NON-NLS-1$
			}
			throw new DSException(2138, new Object[]{queryName});
		}
		else if (queriable instanceof JetUQuery)
		{
            // Expanded text keeps parameter references, since expansion leaves parameters in
            // place, so later scans of sqlString still find parameters hidden inside sub-queries,
            // formulas and where portions.
            sqlString = ( (JetUQuery) queriable ).getSQLString( );
            // Replace all references by their definitions
            sqlString = getFullString( sqlString );
            sqlQuery = true;
		}
		else if (queriable instanceof JetUHDSTable)
		{
			// Only the hierarchical subtype sets a flag; other HDS tables are told apart by no
			// flag at all.
			if (queriable instanceof JetUHierDataSource)
				hierarchical = true;
		}
		else if (queriable instanceof JetUProcedure)
		{
			procedureQuery = true;
		}
		else if (queriable instanceof JetUFileQuery)
		{
            sqlString = ( (JetUFileQuery) queriable).getSQLString( );
            sqlQuery = true;
            fileQuery = true;
            // parseStatement fills this table with JetUParameter keys; the other tables and the
            // vector passed with it are discarded.
            Hashtable files = new Hashtable();
            FileQuery.parseStatement( sqlString,
            		files, new Hashtable(), new Hashtable(), new Hashtable(),
            		new Vector(), universe, dataSource, queriable.getDatabase().getConnection(), queriable.getDatabase().getConnection().getSupportInfo(), 
            		null, "");	//$NON-NLS-1$

            // The keys' resource names become fileParamNames, which getAllUsedParameters adds
            // before scanning the SQL text.
            List params = new ArrayList();
            for (Enumeration enu = files.keys(); enu.hasMoreElements();)
                params.add(((JetUParameter)enu.nextElement()).getResourceName());
            
            this.fileParamNames  = (String[])params.toArray(SFT.ZERO_STRING_ARRAY);
		}
		else if (queriable instanceof JetUUserDataSource)
		{
			userDataSource = true;
		}
		else
		{
			throw new RuntimeException( "Unknow the query type or the query is null :"  //$NON-NLS-1$
					+ (queriable == null ? queryName : queriable.getClass().getName( )) );
		}
	}
	
	/**
	 * init must be called before any other method, since every field starts unset.
	 */
	public ParseParametersForQuery()
	{}
	
	/**
	 * This constuctor is for to change parameters for query.
	 * @param universe
	 * @param dataSource
	 * @param queryName
	 * @throws DSException
	 */
	public ParseParametersForQuery(JetUUniverse universe, String dataSource,
			String queryName) throws DSException
	{
		if (debugLog.isDebugEnabled( ))
		{
			debugLog.debug( "Universe's hashCode :" + String.valueOf( universe.hashCode( ) )  ); //$NON-NLS-1$
			debugLog.debug( "Data Source Name :" + dataSource  ); //$NON-NLS-1$
			debugLog.debug( "QueryName :" + queryName ); //$NON-NLS-1$
		}		

		this.universe = universe;	
		this.dataSource = dataSource;
		this.queryName = queryName;
		resources = new ResourceContainer(universe, dataSource, null);
		
		queriable = universe.getQueriableByResourceName(dataSource, queryName);
		if (queriable == null)
		{
			throw new DSException(2051, new String[]{queryName});
		}
		else if (queriable instanceof JetUQuery)
		{
            sqlString = ( (JetUQuery) queriable).getSQLString( );
            // Replace all references by their definitions
            sqlString = getFullString( sqlString );
            sqlQuery = true;
		}
		else if (queriable instanceof JetUHDSTable)
		{
			if (queriable instanceof JetUHierDataSource)
				hierarchical = true;
		}
		else if (queriable instanceof JetUProcedure)
		{
			procedureQuery = true;
		}
		else if (queriable instanceof JetUFileQuery)
		{
            // The file query's SQL is kept unexpanded, and fileQuery and fileParamNames are left
            // unset here.
            sqlString = ( (JetUFileQuery) queriable).getSQLString( );
            sqlQuery = true;
		}
		else if (queriable instanceof JetUUserDataSource)
		{
			userDataSource = true;
		}
		else
		{
			throw new RuntimeException( "Unknow the query type or the query is null :"  //$NON-NLS-1$
					+ (queriable == null ? queryName : queriable.getClass().getName( )) );
		}
	}
	
	/**
	 * Constructs with a resource container only; no universe is set.
	 * @param resources
	 */
	public ParseParametersForQuery(ResourceContainer resources)
	{
		this.resources = resources;
		this.universe = null;
	}
	
	/**
	 * An empty or null name leaves the where portion null, so only sqlString or the depend name is
	 * scanned.
	 */
	public String[] getParameterNamesInSqlQueryByWherePortionName(String wherePortionName, String dependParameterName) throws DSException
	{
		String wherePortion = null;
		if (StringTools.isEmptyString( wherePortionName ) == false)
		{
			wherePortion = universe.getWherePortion( wherePortionName );
		}
		
		return getParameterNamesInSqlQueryByWherePortionString(wherePortion, dependParameterName);
	}
	
	public String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortion, String dependParameterName) throws DSException
	{
		String querySql = ""; //$NON-NLS-1$
		if (StringTools.isEmptyString( wherePortion ) == false)
		{
			querySql = wherePortion;
			if (StringTools.isEmptyStringWithTrim( sqlString ) == false)
			{
				querySql += " and " + sqlString; //$NON-NLS-1$
			}
		}
		else if( StringTools.isEmptyString( dependParameterName ) == false)
		{
			// The depend name is scanned as text, so only a name written in @ or : form yields a
			// reference.
			querySql = dependParameterName;
			if (StringTools.isEmptyStringWithTrim( sqlString ) == false)
			{
				querySql += " and " + sqlString; //$NON-NLS-1$
			}
		}
		else
		{
			if (StringTools.isEmptyStringWithTrim( sqlString ) == false)
			{
				querySql += sqlString;
			}
		}
		return getAllUsedParameters( querySql );
	}
	
	public static String getReferenceName( String srcString, int startPos )
	{
		int length = srcString.length( );
		// startPos equal to the length is not caught here; the loop then runs zero times and null
		// is returned.
		if ( length < startPos )
		{
			return ""; //$NON-NLS-1$
		}

		boolean inString = false;
		StringBuffer buffer = new StringBuffer( );

		for ( int i = startPos; i < length; i++ )
		{
			char c = srcString.charAt( i );
			switch ( c )
			{
				case '"' :
					// A quote that is not right after a marker toggles the in-string state, so
					// markers inside string literals are ignored.
					inString = !inString;
					break;
				case '@' :
				case ':' :
					if ( inString == true )
					{
						break;
					}
					// Moves past the marker to the first character of the name.
					if ( ( ++i ) < length )
					{
						c = srcString.charAt( i );
						buffer.setLength( 0 );
						if ( c == '"' )
						{
							// Skips the opening quote; everything up to the next quote is the
							// name.
							i++;
							// string
							for ( ; i < length; i++ )
							{
								c = srcString.charAt( i );
								if ( c == '"' )
								{
									return buffer.toString( );
								}

								buffer.append( c );
							}

							// No closing quote was found, so i equals the length and the outer
							// loop ends with null.
							break;
						}

						// not string
						int temp = i;
						for ( ; i < length; i++ )
						{
							c = srcString.charAt( i );
							// A leading digit, as in ":1", leaves the buffer empty and scanning
							// goes on.
							if ( i == temp && ( c >= '0' && c <= '9' ) ) // first chart can not be 0 ~ 9.
							{
								break;
							}
							if ( ( ( c >= 'a' && c <= 'z' ) || // a ~ z.
									( c >= 'A' && c <= 'Z' ) || // A ~ Z.
									( c == '_' ) ) || // _.
									( c >= '0' && c <= '9' ) ) // 0 ~ 9.
							{								 
								buffer.append( c );
							}
							else
							{
								break;
							}
						}
						// An empty buffer means the marker was followed by a non-name character,
						// as in ":="; the outer increment then also steps over that character.
						if ( buffer.length( ) > 0 )
						{
							return buffer.toString( );
						}
					}
					break;
				default :
					break;
			}
		}
		return null;
	}
	
	/**
	 * HDS tables and any other kind have no business logic and yield null.
	 */
	private JBusinessLogic getBusinessLogic(JetUQueriable queriable)
	{
		if (queriable == null)
			return null;
		if (queriable instanceof JetUQuery)
			return ((JetUQuery)queriable).getBL();
		else if (queriable instanceof JetUProcedure)
			return ((JetUProcedure)queriable).getBL();
		else if (queriable instanceof JetUFileQuery)
			return ((JetUFileQuery)queriable).getBL();
		else if (queriable instanceof JetUUserDataSource)
			return ((JetUUserDataSource)queriable).getBL();
		return null;
	}
	
	/**
	 * Adds every parameter name that the business-logic filter uses directly, plus the parameters
	 * used by each formula the filter names. Names that do not resolve to a formula add nothing.
	 */
	private void collectDemandParameters(JetUDemandQuery jetUDemandQuery, Set paramNames) throws DSException
	{
		JBusinessLogic bl = getBusinessLogic(jetUDemandQuery);
		if (bl == null)
			return;
		
		FilterInfo filterInfo = bl.getBCFilterInfo();
		if (filterInfo == null)
			return;
		
		try
		{
			IExpression conditionExpression = filterInfo.getFilter();
			
			String[] parNames = ExpressionToolKit.getDependentParNames(conditionExpression);
			if (parNames != null)
			{
				for (int i = 0; i < parNames.length; i++)
				{
					paramNames.add(parNames[i]);
				}
			}
			
			String[] forSources = ExpressionToolKit.getDependentForNames(conditionExpression);
			if (forSources != null)
			{
				for (int i = 0; i < forSources.length; i++)
				{
					JetUResourceEntity res = universe.getResourceByName(forSources[i]);
					// the formula itself is not a parameter, but the parameters it references are.
					if (res instanceof JetUFormula)
					{
						Vector refParams = ((JetUFormula)res).getRefParamFld();
						if (refParams != null && refParams.size() > 0)
							paramNames.addAll(refParams);
					}
				}
			}			
		}
		catch (ConditionException ex)
		{
			// Only the message of the condition error is kept in the DSException.
			throw new DSException(ex.getMessage());
		}
	}
	
	/**
	 * Returns the distinct parameter names used by querySql and by the current queriable's source.
	 * For file queries, the names collected by init are added to those found in querySql.
	 * Names from the statement creator, XML and web-service sources are upper-cased. Others keep
	 * their stored case, and the set compares case-sensitively.
	 */
	public String[] getAllUsedParameters(String querySql) throws DSException
	{
		Set paramNames = new HashSet();

		// File queries skip the connection-specific sources below; demand-query parameters are
		// still added after this block.
		if (fileQuery)
		{
			for (int i = 0; i < fileParamNames.length; i++)
			{
				paramNames.add(fileParamNames[i]);
			}
			collectReferencedNames( querySql, paramNames );
		}
		else
		{
			collectReferencedNames( querySql, paramNames );

			if ( queriable instanceof JetUQuery )
			{
				if (((JetUQuery)queriable).enableSQLStmtCreator.get())
				{
					assert universe != null : "JetUUniverse is null";
					
					JetUParameter[] pars = universe.getSQLStmtCreatorParams(this.dataSource);
					if (pars != null)
					{
						for (int i = 0; i < pars.length; i++) 
						{
							// Upper-casing means that a name found as "Region" in the SQL and as
							// "REGION" here gives two entries.
							paramNames.add(pars[i].name.get().toUpperCase());
						}
					}
				}
				
				//add parameters of xml instance source
				if (((JetUQuery)queriable).getDatabase().getConnection() instanceof JetUXMLConnection)
				{
					String[] paramsInXML = ((JetUXMLConnection)(((JetUQuery)queriable).getDatabase().getConnection())).getXMLMetadata().getInstSource().getParamNames();
					for (int i = 0; i < paramsInXML.length; i++)
					{
						paramNames.add(paramsInXML[i].toUpperCase());
					}				
				}	
				//if this is a ws query, add parameters of the ws elements and of the security formulas.
				if (((JetUQuery)queriable).getDatabase().getConnection() instanceof JetUWebServiceConnection)
				{
					JetUWebServiceConnection wsCon = (JetUWebServiceConnection)(((JetUQuery)queriable).getDatabase().getConnection());
					// Only the operation connections matching the query's tables contribute
					// web-service element parameters.
					JetUWSOperationConnection[] opConnections = RawDataQueryTools.getCorrOperationConnection(((JetUQuery)queriable).getPsqlQuery().getPsqlTables(), wsCon);
					Vector paramsOfElment = new Vector();
					for (int i = 0; i < opConnections.length; i++)
					{
						JetUWSElement[] elements = opConnections[i].getWSElements();
						if (elements != null)
						{
							for (int j = 0; j < elements.length; j++)
							{
								// Appends into one vector across all elements of all matched
								// operations.
								WSElementToolkit.getParameters(elements[j], paramsOfElment, universe, this.dataSource);
							}
						}						
					}
					for (int i = 0, size = paramsOfElment.size(); i < size; i++)
					{
						String param = (String)paramsOfElment.elementAt(i);
						String upperCase = param.toUpperCase();
						if (!paramNames.contains(upperCase))
						{
							paramNames.add(upperCase);
						}
					}
					
					Vector formulaParams = new Vector();
					Vector fmls = new Vector();
					// Collects the formulas of the connection's security policy, then the
					// parameters those formulas use.
					PrepareInfoTools.collectionFmlsInSecurityPolicy(wsCon, fmls);
					PrepareInfoTools.getParametersInFormula(fmls, formulaParams, universe, this.dataSource);
					for (int i = 0, size = formulaParams.size(); i < size; i++)
					{
						String param = (String)formulaParams.elementAt(i);
						String upperCase = param.toUpperCase();
						if (!paramNames.contains(upperCase))
						{
							paramNames.add(upperCase);
						}
					}
				}
				//for the table which has dynamic parameters(object driver).
				if (((JetUQuery)queriable).getDatabase().getConnection() instanceof JetUJDBCConnection)
				{
					JetUJDBCConnection con = (JetUJDBCConnection)(((JetUQuery)queriable).getDatabase().getConnection());
					// Table parameters are read only for connections whose driver class name is
					// exactly this object driver.
					if (con.getConnectionInfo().getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver"))
					{
						
						List dbFields = ((JetUQuery)queriable).getDBFields();
						// Distinct table resource names of the query's fields, in first-seen
						// order.
						List tables = new ArrayList();
						for (int i = 0; i < dbFields.size(); i++)
						{
							JetUFldQueryField field = (JetUFldQueryField)dbFields.get(i);
							if (!tables.contains(field.getTable().getResourceName()))
							{
								tables.add(field.getTable().getResourceName());
							}
						}						
						
						// Maps "objName.objParamName" to its parameter, for data-source parameters
						// that have both parts. Example: objName "Orders" and objParamName "year"
						// give key "Orders.year".
						Vector dsParams = universe.getDatabase(this.dataSource).getParameters();
						JetUParameter param = null;
						Hashtable paramsIn = new Hashtable();
						for (int i = 0, size = dsParams.size(); i < size; i++)
						{
							param = (JetUParameter)dsParams.elementAt(i);
							String objName = param.objName.get();
							String objParamName = param.objParamName.get();
							if (objName != null && objName.length() > 0 && objParamName != null && objParamName.length() > 0)
							{
								paramsIn.put(objName + "." + objParamName, param);
							}
						}						
						
						for (int i = 0, size = tables.size(); i < size; i++)
						{
							String tableName = (String)tables.get(i);
							JetUTableView view = con.GetTableByResourceName(tableName);
							Vector paramList = null;
							try
							{
								// Any failure to read a table's parameters is raised as a DSException.
								paramList = ((ObjectConnection)ConnectionToolkit.getConnection(con)).getTableParameters(tableName);
							}
							catch (Exception e)
							{
								throw new DSException(e.getMessage());
							}
							

							int paramSize = paramList == null?0:paramList.size();
							JetUParameter parameter = null;
							ParameterDesc pDesc = null;
							for (int j = 0; j < paramSize; j++)
							{
								pDesc = (ParameterDesc)paramList.elementAt(j);
								// A view without links matches through the "table.param" key built
								// above, for instance "Orders.year"; a linked view asks the view
								// for its bound parameter. Table parameters that match neither add
								// nothing.
								if(view.isEmptyLinks()){
									parameter = (JetUParameter)paramsIn.get(tableName + "." + pDesc.name);
								}else{
									parameter = view.getBindParameter(pDesc.name);
								}
								if (parameter != null)
								{
									paramNames.add(parameter.getResourceName());
								}	
							}
						}
					}
				}
			}
			else if ( queriable instanceof JetUHierDataSource )
			{
				JetUHierDataSource jetUHDS = (JetUHierDataSource)queriable;	
				// A hierarchical source takes its parameter names from its URI.
				Vector paramVec = new URIParameterResolver(jetUHDS.getURI()).getParameterNames();
				if(paramVec!=null)
					paramNames.addAll(paramVec);
			}
		}
		if (queriable instanceof JetUDemandQuery)
			collectDemandParameters((JetUDemandQuery)queriable, paramNames);
		
		// The order of the returned names is not defined, because they come from a HashSet.
		return (String[])paramNames.toArray( SFT.ZERO_STRING_ARRAY );
	}

	/**
	 * Replaces references to queries, formulas, where portions and fields by their definitions
	 * while leaving parameter references in the text.
	 */
	public String getFullString(String string) throws DSException
	{
		return resolveFully( string );
	}
	
	private String resolveFully(String source) throws DSException
	{
		return resolveReferences(source, null);
	}
	
	/**
	 * Follows parameter references whose value names another resource and leaves formula
	 * references as they are.
	 */
	public String getFullStringExceptFormula(String string) throws DSException
	{
		return resolveExceptFormulas( string );
	}

	private int findReferenceKind(String s, String ref)
	{
		String[] forms = {"@" + ref, "@\"" + ref + "\"", ":" + ref, ":\"" + ref + "\""};
		int kind = -1;
		for (int i = 0; i < forms.length; i++)
		{
			if (s.indexOf(forms[i]) != -1 && (kind == -1 || s.indexOf(forms[i]) < s.indexOf(forms[kind])))
			{
				kind = i;
			}
		}
		return kind;
	}	
	
	/**
	 * Walks the references of source in order and adds the parameters each one leads to. position
	 * indexes originSource for the next getReferenceName call, while str1 is a shrinking copy used
	 * only to pick the form of the current reference.
	 */
	private void collectReferencedNames(String source, Set parameterNames)
	{
		String originSource = source, str1, ref;
		str1 = source;
		int position = 0;
		
		ref = getReferenceName(originSource, position);
		while( StringTools.isEmptyString(ref) == false)
		{
			// Stops when the name, at its first match in the remaining copy, would run past that
			// copy's end.
			if ( str1.length( ) < str1.indexOf(ref) + ref.length() )
			{
				break;
			}
			// Names unknown to the universe for this data source are skipped.
			if (universe.getResourceByName( dataSource, null, ref) != null)
			{
				collectParameter(ref, parameterNames);
			}

			// Steps past the reference just handled, in the form (@ref, @"ref", :ref, :"ref") that
			// comes first. This search is case-sensitive, while position uses the case-insensitive
			// index.
			int kind = findReferenceKind( str1, ref );
			switch ( kind )
			{
				case 0 :// @ref
					str1 = str1.substring( str1.indexOf( "@" + ref ) + ref.length( ) + 1 );
					// Lands on the last character of the name, e.g. "@ab" at index 4 gives
					// position 6; a name character cannot start a new reference.
					position = StringTools.indexOf4IngnoreCase(originSource, "@" + ref, position) + ref.length();
					break;
				case 1 :// @"ref"
					str1 = str1.substring( str1.indexOf( "@\"" + ref + "\"" ) + ref.length( ) + 3 ); // 3 is a size of @" and "
					// Lands just past the closing quote: @"ab" at index 4 gives 4 + 2 + 3 = 9.
					position = StringTools.indexOf4IngnoreCase(originSource, "@\"" + ref + "\"", position) + ref.length() + 3;
					break;
				case 2 :// :ref
					str1 = str1.substring( str1.indexOf( ":" + ref ) + ref.length( ) + 1 );
					position = StringTools.indexOf4IngnoreCase(originSource, ":" + ref, position) + ref.length();
					break;
				case 3 :// :"ref"
					str1 = str1.substring( str1.indexOf( ":\"" + ref + "\"" ) + ref.length( ) + 3 ); // 3 is a size of :" and "
					position = StringTools.indexOf4IngnoreCase(originSource, ":\"" + ref + "\"", position) + ref.length() + 3;
					break;
			}
			ref = getReferenceName( originSource, position );

		}
	}

	/**
	 * Replaces each reference that names a resource or a queriable of the data source by its
	 * definition. Names are read from the unchanged source, so references brought in by a
	 * replacement are handled by the recursive calls inside replaceResolved. parameters holds the
	 * formula references already expanded in this chain, so a repeat is dropped.
	 */
	private String resolveReferences(String source, HashSet parameters) throws DSException
	{
		String str, str1, ref, originSource;
		str = source;
		str1 = source;
		originSource = source;
		ref = getReferenceName( originSource, 0 );
		if (parameters == null)
		{
			parameters = new HashSet ();
		}
		while( ref != null)
		{
            // The resource check and the queriable check are independent, so both may run for the
            // same name.
            if (universe.getResourceByName(this.dataSource, null, ref) != null)
                str = replaceResolved(str, ref, parameters);
            
            if (universe.getQueriableByResourceName(this.dataSource, ref) != null)
            {
				 str = replaceResolved(str, ref, parameters);
			}
            
			// Moves the scan past the first occurrence of the name text; the loop ends when
			// getReferenceName finds no further name.
			str1 = str1.substring(str1.indexOf(ref) + ref.length());
			ref = getReferenceName( str1, 0 );
		}

		return str;
	}

	/**
	 * Same walk as resolveReferences, but each known name goes through replaceWithValue and no set
	 * of expanded formulas is kept.
	 */
	private String resolveExceptFormulas(String source) throws DSException
	{
		String str, str1, originSource, ref;
		originSource = str1 = str = source;
		ref = getReferenceName( originSource, 0 );
		while( ref != null)
		{
            if (universe.getResourceByName(this.dataSource, null, ref) != null)
            {
                str = replaceWithValue(str, ref);
            }
            
			str1 = str1.substring(str1.indexOf(ref) + ref.length());
			ref = getReferenceName( str1, 0 );
		}

		return str;
	}

	/**
	 * Replaces case-insensitively both c+name (quoted if it has an inner space) and c+"name".
	 * Embedded replacements are wrapped in " ( ... ) ". Example: c '@', ref "my p", replaceTo
	 * "select x", embedded: @"my p" becomes " ( select x ) ".
	 */
	private String replaceReference(String source, char c, String ref, String replaceTo, boolean isEmbeddedQuery)
	{
		String str;

		if (isEmbeddedQuery)
		{ // wrap the replacement in parentheses
			str = source;
			str = StringTools.replaceAllIngnoreCase(str, c + quoteIfSpaced( ref ), " ( " + replaceTo + " ) ");
			str = StringTools.replaceAllIngnoreCase(str, c + "\"" + ref + "\"", " ( " + replaceTo + " ) ");		
		}
		else
		{
			str = source;
			str = StringTools.replaceAllIngnoreCase(str, c + quoteIfSpaced( ref ), replaceTo);
			str = StringTools.replaceAllIngnoreCase(str, c + "\"" + ref + "\"", replaceTo);			
		}
		
		return str;
	}
	
	/**
	 * Expands one reference by its kind: parameters and unknown names leave the text unchanged;
	 * queries are inserted in parentheses and expanded again. Formulas are expanded with a fresh
	 * set and replace both @ and : forms, and a formula seen again in this chain is removed. Where
	 * portions replace only the @ form and are expanded again. Field references written with @ end
	 * up removed.
	 */
	private String replaceResolved(String source, String ref, HashSet parameters) throws DSException
	{
		// remove first and last char each of " in string "ref"   
		String shortRef = StringTools.removeChar4BeginAndEnd(ref, '"');
        if (shortRef.startsWith(String.valueOf(':')) || shortRef.startsWith(String.valueOf('@')) )
        {
            shortRef = shortRef.substring(1);
        }
        String replaceTo = null;
        String str = null;
        
        if (resources.containsIgnoreCase( shortRef.trim( ) ))
        {
            replaceTo = resources.getStringValue( );
            if( resources.wasParameter( ) == false )
            {
                if (resources.wasQuery( ))
                {
                    containsSubQuery = true;
                    str = replaceReference( source, '@', ref, replaceTo, true);
                    str = resolveReferences( str, parameters);
                }
                else if ( resources.wasFormula( ) )
                {
                	// the formula was already resolved once, drop the reference to avoid a cycle
					if (parameters.contains(ref))
					{
						str = replaceReference( source, '@', ref, "", false);
						str = replaceReference( str, ':', ref, "", false);
					}
					else
					{						
						// Check if the string value is empty
						if (StringTools.isEmptyStringWithTrim( replaceTo ))
						{
							str = replaceReference( source, '@', ref, replaceTo, false);
	                        str = replaceReference( str, ':', ref, replaceTo, false);
	                        parameters.add(ref);
	                        return str;
						}
						else
						{
							replaceTo = resolveReferences( replaceTo, null);
						}
											
						str = replaceReference( source, '@', ref, replaceTo, false);
						str = replaceReference( str, ':', ref, replaceTo, false);
						parameters.add(ref);
					}
                }
                else if ( resources.wasWherePortion( ) )
                {
                    str = replaceReference( source, '@', ref, replaceTo, false);
                    str = resolveReferences( str, parameters);
                }
                else if ( resources.wasField( ) )
                {
                    str = replaceReference( source, '@', ref, "", false);
                    str = replaceReference(str, '@', ref, replaceTo, false);
                }
                else
                {
                    // A known name of none of the expected kinds is a hard error.
                    throw new RuntimeException( "Unknow the mapping name type, mapping name is :"  //$NON-NLS-1$
                            + replaceTo.trim( ) );
                }
            }
            else
            {
                str = source;
            }
        }
        else
        {
            str = source;
        }
        return str; 
	}

	// resolve the reference for parameter substution, such as "param1 = Param1, Param1 = Param2"
	private String replaceWithValue(String source, String ref) throws DSException
	{
		String str;
		// remove first and last char each of " in string "ref"
		String shortRef = StringTools.removeChar4BeginAndEnd(ref, '"');
        if (shortRef.startsWith(String.valueOf(':')) || shortRef.startsWith(String.valueOf('@')))
        {
            shortRef = shortRef.substring(1);
        }

		String replaceTo = null;
        if (resources.containsIgnoreCase( shortRef.trim( ) ))
        {
			replaceTo = resources.getStringValue( );
			if ( resources.wasParameter( ) )
			{ //substute the parameter instead of reference
				// This lookup switches the container to the value's name, so the wasX checks below
				// describe the value, not ref.
				if (resources.containsIgnoreCase( replaceTo.trim( ) ))
				{
					String nextRef = resources.getStringValue( );
					if (resources.wasQuery( ))
					{
						containsSubQuery = true;
						str = replaceReference( source, '@', ref, replaceTo, false);
						// call recursive
						str = replaceWithValue(str, nextRef);
					}
					else if ( resources.wasFormula( ) )
					{
						//do nothing
						str = source;
					}
					else if ( resources.wasParameter( ) )
					{
						// A parameter naming another parameter replaces both marker forms with the
						// value in parentheses, then follows the next value.
						str = replaceReference( source, ':', ref, replaceTo, true);
						str = replaceReference( str, '@', ref, replaceTo, true);
						// call recursive
						str = replaceWithValue(str, nextRef);
					}
					else if ( resources.wasWherePortion( ) )
					{
						str = replaceReference( source, '@', ref, replaceTo, false);
						// call recursive
						str = replaceWithValue(str, nextRef);
					}
					else if ( resources.wasField( ) )
					{
						str = replaceReference( source, '@', ref, "", false);
						// call recursive
						str = replaceWithValue(str, nextRef);
					}
					else
					{
						throw new RuntimeException( "Unknow the mapping name type, mapping name is :"  //$NON-NLS-1$
								+ replaceTo.trim( ) );
					}
				}
				else
				{
					str = source;
				}
			}
			else if (resources.wasQuery( ))
			{
				containsSubQuery = true;
				str = replaceReference( source, '@', ref, replaceTo, false);
				str = resolveFully( str );
			}
			else if ( resources.wasFormula( ) )
			{
				//do nothing
				str = source;
			}
			else if ( resources.wasWherePortion( ) )
			{
				str = replaceReference( source, '@', ref, replaceTo, false);
				str = resolveFully( str );
			}
			else if ( resources.wasField( ) )
			{
				str = replaceReference( source, '@', ref, "", false);
				str = resolveFully( str );
			}
            else
            {
                throw new RuntimeException( "Unknow the mapping name type, mapping name is :"  //$NON-NLS-1$
						+ replaceTo.trim( ) );
            }
        }
		else
		{
			str = source;
		}
		return str;
	}

	/**
	 * Fields add nothing; a parameter adds its trimmed name without quotes; queries, formulas and
	 * where portions are scanned recursively for the parameters inside them. Names the container
	 * does not know are ignored.
	 */
	private void collectParameter(String ref, Set parameterNames)
	{
		// remove first and last char each of " in string "ref"
		String shortRef = StringTools.removeChar4BeginAndEnd(ref, '"');
        if (resources.containsIgnoreCase( shortRef.trim( ) ))
        {
            if (resources.wasField( ))
            {
                return;
            }
            else if (resources.wasParameter( ))
            {
                parameterNames.add( shortRef.trim( ) );            
            }
            else if (resources.wasQuery( ))
            {
                collectReferencedNames(resources.getStringValue( ), parameterNames);
            }
            else if (resources.wasFormula( ))
            {
                collectReferencedNames(resources.getStringValue( ), parameterNames);
            }
            else if (resources.wasWherePortion( ))
            {
                collectReferencedNames(resources.getStringValue( ), parameterNames);
            }
            else
            {
                throw new RuntimeException( "Unknow the mapping name type, mapping name is :" + shortRef.trim( ) ); //$NON-NLS-1$
            }
        }
	}

	/**
	 * Only a space after the first character causes quoting, so "my p" becomes "\"my p\"" while "
	 * p" stays as is.
	 */
	private String quoteIfSpaced(String str)
	{
		if (str.indexOf(" ") > 0)
		{ // parameter or formula with space in its name
			return '"' + str + '"';
		}
		else
		{
			return str;
		}
	}

	public boolean isSQLQuery() 
	{
		return sqlQuery;
	}

	public boolean isProcedureQuery() 
	{
		return procedureQuery;
	}

	public String[] getParameterNamesInProcedureQuery() 
	{
		// Procedure parameters come from the procedure definition rather than from text scanning.
		return ResourceContainer.getProcedureParameterNames(universe, dataSource, queryName );
	}

	public boolean isUDSQuery() 
	{
		return userDataSource;
	}

	/**
	 * Valid only when isUDSQuery is true, since it casts the queriable to a user data source; its
	 * parameter text is scanned like SQL.
	 */
	public String[] getParameterNamesInUDSQuery() throws DSException
	{
		return getAllUsedParameters(((JetUUserDataSource)queriable).getParameter());
	}
	
	// get the used parameters for HDS type of query.
	public String[] getParameterNamesInHDSQuery() throws DSException
	{
		return getAllUsedParameters("");
	}
	
	public boolean isHDSQuery()
	{
		return hierarchical;
	}

	 /**
     * Quotes the identifier when it contains ':' or '@'.
     * @param colIdentifier
     * @return
     */
    public static String quatoWhenNeeded(String colIdentifier)
    {
        if (colIdentifier.indexOf(':') == -1 && colIdentifier.indexOf('@') == -1)
        {
            return colIdentifier;
        }
        return '"' + colIdentifier + '"';
    }
    
	/**
	 * Reports whether expansion done so far, in setup or in later getFull* calls, replaced a query
	 * reference.
	 */
	public boolean isContainsSubQuery()
	{		
		return containsSubQuery;
	}
}
