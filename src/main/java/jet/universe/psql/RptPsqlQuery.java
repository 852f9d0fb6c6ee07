/*
 * Builds a report query's SQL from a stored definition of tables, select columns, joins,
 * conditions and unions, which are inherited from PsqlQuery, after resolving them against a
 * universe database and its connection. prepareWhereClauseString parses each condition source into
 * a CritNode, or into a lookup table and list, and gathers parameters. getWhereClauseString then
 * splits each condition into server-side SQL and a local formula selection, and caches the result
 * until a setter marks it modified. Parameter values live in paramValuePairs; setParameterValues
 * pushes them into mapping names and into union queries, which are prepared with the same values.
 * Other paths reload the definition from a parsed SQL tree, merge other queries in, rename tables
 * or fields, prune tables, and probe computed column types by running a query.
 */
package jet.universe.psql;

import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.JResource;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbTableLink;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.formula.fArray;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.UniverseUtil;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.universe.exception.CannotFindEntity;
import jet.util.CharBinaryFormat;
import jet.util.HashVector;
import jet.util.SQLTraveler;
import jet.util.StringTools;
import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSelectListContainer;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SQLSearchConditionParser;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.ValueExpressionPrimary;

/**
 * this class is used to prepare Statement information for connection or run
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
	/**
	 * Joins collected by reloadFromQueryTree or parseUserStatement. Both create it at the start
	 * and empty and release it at the end, so outside those calls it is null.
	 */
	private transient Vector parsedJoins = null;
	private static JRLogger LOG = JRLogger.getLogger(RptPsqlQuery.class
			.getName());

	/**
	 * Slot positions inside the three-element vector returned by parseCondition: the CritNode, the
	 * lookup table from the fallback parse, and the list from that parse.
	 */
	private final int NODE = 0;
	private final int PO_PAIRS = 1;
	private final int V_POS = 2;
	/**
	 * The no-argument constructor sets this true. Each resolve step sets it from whether
	 * getResolveErrors returns null. getFromJetObject sets it false so that the next resolveAll
	 * does real work.
	 */
	private transient boolean resolved = false;
	private transient JetUUniverse universe = null;
	/**
	 * Cached connection. getUConnection returns this field whenever it is set, so many methods
	 * that refresh it keep the same value. It changes only through setUniverse, setUConnection,
	 * resolveAll, addUFieldEntity, a merge into an unnamed query, or clearMem.
	 */
	private transient JetUConnection uConnection = null;
	private transient String connectionName = null;
	/**
	 * Local (non-SQL) part of the last where build: condition pieces that must be evaluated as
	 * formulas, each wrapped in parentheses and joined with " && ". getFormulaSelectionString
	 * reads it.
	 */
	private transient String formulaSelection = "";
	/**
	 * Server-side WHERE text from the last getWhereClauseString build. getServerSideCondition and
	 * getFormulaSelectionString return it while it is still valid.
	 */
	private transient String whereClauseCache = "";
	/**
	 * getWhereClauseString returns the cache only when modified is false and whereCached is true.
	 * The setters, merges and field additions set modified, and after that every later call
	 * rebuilds.
	 */
	private transient boolean modified = false;
	private transient boolean whereCached = false;
	/**
	 * Set at the end of a full prepareWhereClauseString. A repeat call returns early unless
	 * setReparse cleared this flag, or unless null-parameter skipping is on and the set of empty
	 * parameters changed.
	 */
	private transient boolean wherePrepared = false;
	/**
	 * Goes true after a full preparation, including union queries, and goes false once
	 * getWhereClauseString rebuilds from it. getRepreparedStatus exposes it.
	 */
	private transient boolean reprepared = false;
	/**
	 * Computed by updateNullParamNames: true only when the current set of empty-valued parameter
	 * names differs from the set remembered from the previous call.
	 */
	private transient boolean nullParamsChanged = false;
	/**
	 * Queries already merged into this one. A copy also lists the query it was copied from.
	 * isMergedQuery checks entries by identity or by equal mapping name.
	 */
	private transient Vector mergedQueries = new Vector(2);
	/**
	 * Parameter table shared by parsing and resolution. updateNullParamNames and getObjDrvParams
	 * read its keys as JetUParameter objects. Values are ParamDesc objects or plain strings, such
	 * as the defaults stored by loadTableParams.
	 */
	private transient Hashtable paramValuePairs = new Hashtable(5);
	/**
	 * Keys are MappingName arrays; setParameterValues writes the value into the first element of
	 * each array. Values are the JetUParameter objects those mapping names refer to.
	 */
	private transient Hashtable paramObjectPairs = new Hashtable(5);
	/**
	 * Maps each JetUFormula to its SQL text, filled by getSqlWhereOfFormula. An empty string marks
	 * a formula that could not be converted.
	 */
	private transient Hashtable formulaValuePairs = new Hashtable(5);
	/**
	 * Maps a MappingName to the JetUFormula it references. resolveFormulaWhere copies the
	 * formula's SQL into the mapping name, or marks the name local.
	 */
	private transient Hashtable mappingNameFormulaPairs = new Hashtable(5);
	/**
	 * Filled by the FileQuery parse calls and passed to every FileQuery.getResolvedStatement call,
	 * so the query-field entities found while parsing are available during resolution.
	 */
	private transient Hashtable uFmlQueryFieldEntities = new Hashtable(5);
	/**
	 * For each condition source that WhereClauseParser could not turn into a node, the fallback
	 * parse stores a lookup table in the matching *Map field and a list in the matching *List
	 * field. getWhereClauseString passes the pair to FileQuery.getResolvedStatement.
	 */
	private transient Hashtable andExpressionMap = null;

	private transient Hashtable whereTextMap = null;
	private transient Hashtable scMap = null;

	private transient Hashtable extWhereMap = null;
	private transient Hashtable replWhereMap = null;
	private transient Hashtable userStmtMap = null;
	private transient Hashtable bNullMap = null;

	private transient Vector andExpressionList = null;
	private transient Vector whereTextList = null;
	private transient Vector scList = null;
	private transient Vector extWhereList = null;
	private transient Vector replWhereList = null;
	private transient Vector userStmtList = null;
	private transient Vector colList = null;

	/**
	 * The parsed tree of each condition source when WhereClauseParser succeeds. When a node is
	 * set, the matching map and list are not used, and the node is split into a server part and a
	 * local formula part.
	 */
	private transient CritNode andExpressionNode = null;
	private transient CritNode whereTextNode = null;
	private transient CritNode scNode = null;
	private transient CritNode extWhereNode = null;
	private transient CritNode replWhereNode = null;
	private transient CritNode altWhereNode = null;

	private transient CritNode searchConditionNode = null;
	/**
	 * Text of the search-condition groups, built in prepareWhereClauseString with the current
	 * empty-parameter names passed in.
	 */
	private transient String scCondition = null;
	/**
	 * Text built by buildWhereClause from the per-column condition vectors; applyParsedQuery
	 * clears it.
	 */
	private transient String whereText = null;
	/**
	 * Parser messages gathered by parseCondition, separated by newlines. It is reset at each full
	 * preparation and returned by getParseErrors.
	 */
	private transient String errorText = null;
	/**
	 * Upper-case resource names of parameters whose value is null or a zero-length character
	 * value. It is null when there are none, never an empty vector.
	 */
	private transient Vector nullParamNames = null;
	/**
	 * The definition this query was loaded from. createJetObject returns it unchanged when
	 * resolving reports errors.
	 */
	private transient JetRptPsqlQuery sourceQuery = null;
	/**
	 * Quoting settings for names. They start from the DbTools defaults and are replaced by the
	 * connection's support info each time a method finds a connection.
	 */
	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = DbTools.strExtraKeywords;
	/**
	 * Per table name, an array of {JetUParameter, parameter name} pairs built by loadTableParams
	 * and read by getObjDrvParams.
	 */
	private transient Hashtable tableParams = new Hashtable();
	private transient Hashtable debugPairs = new Hashtable();
	/**
	 * True once loadSimpleTableWhere has built simpleTableWhere for the current where build;
	 * getWhereClauseString clears it.
	 */
	private boolean gotStw = false;
	/**
	 * Names the database inside the universe. getDatabase uses the universe's default database
	 * only when this is null.
	 */
	String dataSourceName = "";
	private transient String pathName = "";
	/**
	 * When set, getSupportInfo returns this instead of the connection's support info.
	 */
	protected JetUJdbcSupportInfo userSupportInfo = null;
	/**
	 * Report user name, passed to the fallback condition parse, the computed-column parse and the
	 * formula runtimes.
	 */
	private String rptUserName;

	/**
	 * Constructor for the RptPsqlQuery
	 */
	public RptPsqlQuery() {
		// A query built without a source definition counts as resolved, so resolveAll returns at
		// once until something sets resolved to false.
		resolved = true;
	}

	public RptPsqlQuery(JetUUniverse universe) {
		this();
		this.universe = universe;
	}

	public RptPsqlQuery(String mappingName) {
		this();
		this.mappingName = mappingName;
	}

	public RptPsqlQuery(JetRptPsqlQuery psqlObject) {
		// This constructor does not call this(), so resolved keeps its false initial value and the
		// definition is filled in from the given object.
		getFromJetObject(psqlObject);
	}

	/**
	 * returns the universe that this query references
	 * 
	 * @return the universe
	 */
	public JetUUniverse getUniverse() {
		return universe;
	}

	/**
	 * sets the universe that this query references
	 */
	public void setUniverse(JetUUniverse univ) {
		universe = univ;
		// The connection comes from the universe's default database, whatever dataSourceName
		// holds.
		uConnection = (univ == null) ? null : univ.getDatabase()
				.getConnection();
	}

	public void setUniverse(JetUUniverse univ, String sName) {
		universe = univ;
		dataSourceName = sName;
		if (univ != null) {
			// getDatabase reads the dataSourceName assigned above, so the connection comes from
			// the named database.
			uConnection = getDatabase().getConnection();
		} else {
			uConnection = null;
		}
	}

	public void setUConnection(JetUConnection conn) {
		uConnection = conn;
	}

	public boolean isResolved() {
		return (resolved);
	}

	public void setResolved(boolean flag) {
		resolved = flag;
	}

	public void setRptUserName(String rptUserName) {
		this.rptUserName = rptUserName;
	}

	public String getRptUserName() {
		return rptUserName;
	}

	/**
	 * Builds the where clause from the condition vectors of the selected
	 * columns: the conditions at the same position are joined with AND, and
	 * these groups are joined with OR.
	 */
	private String buildWhereClause(Vector groups, boolean index) {
		// Refreshes the quoting settings from the connection so that the table prefixes and column
		// names below are quoted for this database.
		uConnection = getUConnection();
		if (uConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		StringBuffer sbWhereBuf = new StringBuffer("");
		StringBuffer sbWhereBuf2 = new StringBuffer("");
		int nNameStart = 0;
		boolean bYetToBeAppend = false;
		int nSelectedCols = vSelCols.size();
		int nCount = 0;
		// bIgore holds only on a repeat preparation where null-parameter skipping is on, the
		// empty-parameter set changed and the list of empty names is non-empty. A condition is
		// then left out when hasNullValueParamInThisPredicate finds one of those names in it.
		boolean bIgore = (wherePrepared && bIgnorePredicateIfParamIsNull && nullParamsChanged
				&& groups != null && groups.size() != 0);
		boolean bFirstGroup = true;
		boolean bFirstCondition = true;
		boolean bRet = false;
		// With no select columns there are no conditions, so the clause is empty.
		if (nSelectedCols <= 0) {
			return "";
		}
		int k = 0;
		// Condition position j runs from 0 to 29, so a column's conditions past index 29 are never
		// written.
		int maxElementNumber = 30;
		for (int j = 0; j < maxElementNumber; j++) {
			sbWhereBuf2.setLength(0);
			bFirstCondition = true;
			// Conditions at the same position j are ANDed across columns, and the positions are
			// ORed. Example without table prefixes: column A has ["= 1", "= 2"] and column B has
			// ["> 5"]. Position 0 gives (A = 1) AND (B > 5), position 1 gives (A = 2), and the
			// result is "(A = 1) AND (B > 5) OR (A = 2)".
			for (int i = 0; i < nSelectedCols; i++) {

				PsqlSelColumn selectedColumn = (PsqlSelColumn) vSelCols
						.elementAt(i);

				Vector condsInGroup = selectedColumn.getConditionsVector();
				if (condsInGroup == null) {
					continue;
				}
				if (condsInGroup.size() <= j) {
					continue;
				}
				String sCond = (String) condsInGroup.elementAt(j);
				if (StringTools.nullOrAllSpaces(sCond)) {
					continue;
				}
				if (!(bIgore && hasNullValueParamInThisPredicate(
						new String[] { sCond }, groups))) {
					if (bFirstCondition == false) {
						bYetToBeAppend = true;
						if (index == true) {
							sbWhereBuf2.append("\n");
						}
						sbWhereBuf2.append(" AND ");
					} else {
						bFirstCondition = false;
					}
					sbWhereBuf2.append("(");
					PsqlTable selectedTable = selectedColumn.getPsqlTable();
					// A table prefix is written only when both the table and a connection are
					// known. It uses the table's qualified or correlation name under the
					// connection's qualifier pattern and SQL map info.
					if (selectedTable != null && uConnection != null) {
						sbWhereBuf2
								.append(selectedTable.getQaulifiedNameCorr(
										uConnection.getQualifiedNamePattern(),
										strExtraNameChar,
										strQuoteChar, strExtraKeywords,
										sqlMapInfo));
						sbWhereBuf2.append(".");
					}

					// Formula columns are written as an @name reference for later resolution.
					// Plain columns use their mapped name. Computed columns inline their
					// expression, with mapping names resolved against the current parameter table.
					if (selectedColumn instanceof RptPsqlFormulaColumn) {
						sbWhereBuf2.append("@");
						sbWhereBuf2.append(DbTools.quotedWhenNeed(
								selectedColumn.getName(), strExtraNameChar,
								strQuoteChar, strExtraKeywords)
								+ " ");
					} else if (selectedColumn.getExpressionOfCompCol() == null) {
						sbWhereBuf2.append(DbTools.quotedWhenNeed(
								selectedColumn
										.getName(sqlMapInfo),
								strExtraNameChar, strQuoteChar, strExtraKeywords)
								+ " ");
					} else {
						String expression = selectedColumn
								.getExpressionOfCompCol();
						sbWhereBuf2.append(resolveMappingNames(expression, null)
								+ " ");
					}
					sbWhereBuf2.append(sCond);
					sbWhereBuf2.append(")");
				}
			}
			// A position where every condition was blank or skipped adds nothing, not even an OR.
			if (sbWhereBuf2.length() != 0) {
				if (bFirstGroup == true) {
					bFirstGroup = false;
				} else {
					if (index == true) {
						sbWhereBuf.append("\n");
					}
					sbWhereBuf.append(" OR ");
				}
				sbWhereBuf.append(sbWhereBuf2.toString());
			}
		}
		return sbWhereBuf.toString();
	}

	public void prepareWhereClauseString(boolean bBusy) {
		prepareWhereClauseString(null, bBusy);
	}

	public void prepareWhereClauseString(Hashtable auxiliaryHashtable,
			boolean bBusy) {
		// Runs before the early-return test so that nullParamsChanged reflects this call's
		// auxiliary values.
		updateNullParamNames(auxiliaryHashtable);
		// After the first preparation, a repeat call returns at once unless null-parameter
		// skipping is on and nullParamsChanged is set.
		if (wherePrepared
				&& (bIgnorePredicateIfParamIsNull == false || nullParamsChanged == false)) {
			return;
		}
		// Everything gathered by the previous preparation is discarded before re-parsing,
		// including the parameter tables, which the parse calls below fill again.
		formulaValuePairs.clear();
		mappingNameFormulaPairs.clear();

		paramValuePairs.clear();
		paramObjectPairs.clear();
		errorText = null;
		// Without a user-defined statement only one path is parsed. altWhereClause is used if it
		// is set; otherwise sReplWhere if it is set; otherwise the and-expression, the
		// search-condition groups, the per-column conditions and the extended where are parsed
		// together.
		if (StringTools.nullOrAllSpaces(userDefinedQueryStmt)) {
			if (altWhereClause != null) {
				if (StringTools.allSpaces(altWhereClause) == false) {
					Vector nodePairs = parseCondition(altWhereClause, bBusy);
					altWhereNode = (CritNode) nodePairs.elementAt(NODE);
					// The map and list are kept only when the parser gave no node, because the
					// node path does not use them.
					if (altWhereNode == null) {
						userStmtMap = (Hashtable) nodePairs
								.elementAt(PO_PAIRS);
						userStmtList = (Vector) nodePairs.elementAt(V_POS);
					}
				}
			} else if (sReplWhere != null) {
				if (StringTools.allSpaces(sReplWhere) == false) {
					Vector nodePairs = parseCondition(sReplWhere, bBusy);
					replWhereNode = (CritNode) nodePairs.elementAt(NODE);
					if (replWhereNode == null) {
						replWhereMap = (Hashtable) nodePairs.elementAt(PO_PAIRS);
						replWhereList = (Vector) nodePairs.elementAt(V_POS);
					}
				}
			} else {
				if (StringTools.nullOrAllSpaces(sAndExpression) == false) {
					Vector nodePairs = parseCondition(sAndExpression, bBusy);
					andExpressionNode = (CritNode) nodePairs.elementAt(NODE);
					if (andExpressionNode == null) {
						andExpressionMap = (Hashtable) nodePairs.elementAt(PO_PAIRS);
						andExpressionList = (Vector) nodePairs.elementAt(V_POS);
					}
				}
				// The search-condition text is rebuilt on every preparation because it depends on
				// which parameters are currently empty.
				scCondition = getStringOfSearchConditionGroups(nullParamNames);
				if (StringTools.nullOrAllSpaces(scCondition) == false) {
					Vector nodePairs = parseCondition(scCondition, bBusy);
					scNode = (CritNode) nodePairs.elementAt(NODE);
					if (scNode == null) {
						scMap = (Hashtable) nodePairs
								.elementAt(PO_PAIRS);
						scList = (Vector) nodePairs.elementAt(V_POS);
					}
				}

				// bBusy is passed as the index flag, so a busy preparation puts newlines before
				// each AND and OR of the per-column conditions.
				whereText = buildWhereClause(nullParamNames, bBusy);

				if (StringTools.nullOrAllSpaces(whereText) == false) {
					Vector nodePairs = parseCondition(whereText, bBusy);
					whereTextNode = (CritNode) nodePairs.elementAt(NODE);
					if (whereTextNode == null) {
						whereTextMap = (Hashtable) nodePairs
								.elementAt(PO_PAIRS);
						whereTextList = (Vector) nodePairs.elementAt(V_POS);
					}
				}
				if (StringTools.nullOrAllSpaces(sExtWhere) == false) {
					Vector nodePairs = parseCondition(sExtWhere, bBusy);
					extWhereNode = (CritNode) nodePairs.elementAt(NODE);
					if (extWhereNode == null) {
						extWhereMap = (Hashtable) nodePairs.elementAt(PO_PAIRS);
						extWhereList = (Vector) nodePairs.elementAt(V_POS);
					}
				}
			}
		} else {
			// A user-defined statement takes the place of all condition sources. Its parse fills
			// paramValuePairs and uFmlQueryFieldEntities directly, and its lookup table and list
			// are kept in userStmtMap and userStmtList only when the parse reports success.
			Hashtable ufPairs = new Hashtable(5);
			Vector ufList = new Vector(5);
			boolean b = FileQuery.parseStatement(userDefinedQueryStmt,
					paramValuePairs, ufPairs, uFmlQueryFieldEntities, ufList,
					universe, dataSourceName, uConnection,
					getSupportInfo(), sqlMapInfo);
			if (b) {
				userStmtMap = ufPairs;
				userStmtList = ufList;
			}
		}
		// Parameters used by computed column expressions are added to paramValuePairs as well.
		collectCompColParams();
		// Table parameters are loaded only when isMirevoObjProtocal reports that protocol for the
		// connection URL.
		if (isMirevoObjProtocal()) {
			prepareTableParams();
		}
		// Set before the union queries are prepared; each union query keeps its own flag.
		wherePrepared = true;
		if (hasUnion() == false) {
		} else {
			int uObjs = vUnion.size();
			if (uObjs > 0) {
				Hashtable qHash = null;
				Hashtable uHash = null;
				Enumeration e = null;
				Object key = null;
				PsqlUnion qUnion = null;
				// Each union query is looked up by name in this data source, prepared with the
				// same auxiliary values, and its parameter tables are copied into this query's,
				// replacing entries with equal keys. A union name that is not found is skipped.
				for (int i = 0; i < uObjs; i++) {
					qUnion = (PsqlUnion) vUnion.elementAt(i);
					JetUQuery uQueryObj = universe
							.GetQueryByResourceName(dataSourceName,
									qUnion.getUnionQuery());
					if (uQueryObj == null) {
						continue;
					}
					RptPsqlQuery psqlQuery = uQueryObj.getPsqlQuery();
					psqlQuery.prepareWhereClauseString(auxiliaryHashtable,
							false);
					qHash = psqlQuery.getParameterValuePairs();
					e = qHash.keys();
					while (e.hasMoreElements()) {
						key = e.nextElement();
						paramValuePairs.put(key, qHash.get(key));
					}
					uHash = psqlQuery.getParameterObjectPairs();
					e = uHash.keys();
					while (e.hasMoreElements()) {
						key = e.nextElement();
						paramObjectPairs.put(key, uHash.get(key));
					}
				}
			}
		}
		reprepared = true;
		// With auxiliary values, each JetUParameter whose current value is not a ParamDesc takes
		// the auxiliary value stored under its upper-case resource name, when one exists. Example:
		// parameter P holds the default string "" and the auxiliary table maps "P" to a ParamDesc,
		// so that ParamDesc replaces the default. A ParamDesc already present is kept.
		if (auxiliaryHashtable != null) {
			Enumeration e = paramValuePairs.keys();
			Object key;
			JetUParameter param;
			Object whoop;
			Hashtable newHashtable;
			while (e.hasMoreElements()) {
				key = e.nextElement();
				if (key instanceof JetUParameter) {
					param = (JetUParameter) key;

					whoop = paramValuePairs.get(param);
					newHashtable = auxiliaryHashtable;
					if (newHashtable != null
							&& ((whoop instanceof ParamDesc) == false)) {
						whoop = newHashtable
								.get(param.getResourceNameInUpperCase());
						if (whoop != null) {
							paramValuePairs.put(param, whoop);
						}
					}
				}
			}
		}

	}

	public boolean getRepreparedStatus() {
		return (reprepared);
	}

	/**
	 * Returns a vector with three slots, indexed by NODE, PO_PAIRS and V_POS. When
	 * WhereClauseParser yields a node, the last two slots are null. Otherwise the node slot is
	 * null and FileQuery.parseStatement supplies the lookup table and list, or two nulls when it
	 * reports failure.
	 */
	private Vector parseCondition(String condition, boolean bBusy) {
		final Vector nodePairs = new Vector(3);
		if (wherePrepared && bIgnorePredicateIfParamIsNull && nullParamsChanged) {
		}
		// A single-threaded universe passes 0 to the parser constructor, and any other universe
		// passes 10000.
		WhereClauseParser parser = new WhereClauseParser(universe
				.getSingleThread() ? 0 : 10000);
		CritNode node = parser.parse(this, condition);
		String message = parser.getErrors();
		// Messages accumulate in errorText across all conditions of one preparation.
		if (message != null) {
			errorText = (errorText == null) ? message : errorText + "\n"
					+ message;
		}
		if (node != null) {
			nodePairs.addElement(node);
			nodePairs.addElement(null);
			nodePairs.addElement(null);
		} else {
			// The fallback parse also fills paramValuePairs and uFmlQueryFieldEntities directly.
			nodePairs.addElement(null);
			Hashtable ufPairs = new Hashtable(5);
			Vector ufList = new Vector(5);
			// Pass in all the hashtables and vectors as part of query object
			boolean b = FileQuery.parseStatement(condition, paramValuePairs,
					ufPairs, uFmlQueryFieldEntities, ufList, universe,
					dataSourceName, uConnection,
					getSupportInfo(), sqlMapInfo,
					rptUserName);

			if (b) {
				nodePairs.addElement(ufPairs);
				nodePairs.addElement(ufList);
			} else {
				nodePairs.addElement(null);
				nodePairs.addElement(null);
			}
		}
		return (nodePairs);
	}



    /**
     * Per table name, an array of SimpleTableWhereImpl built by loadSimpleTableWhere.
     * getSimpleTableWhere returns it.
     */
    private transient Hashtable simpleTableWhere  = new Hashtable();

    /**
     * Depends on the nodes, maps and lists left by prepareWhereClauseString. Without a preparation
     * every node is null, and the raw condition text goes through resolveAtNames instead.
     */
    public String getWhereClauseString(boolean asHTML, JavaFormula extractFormula)
    {
        uConnection = this.getUConnection();
        if (uConnection != null)
        {
            strExtraNameChar    = this.getSupportInfo().getExtraNameChar();
            strQuoteChar        = this.getSupportInfo().getQuoteChar();
            strExtraKeywords    = this.getSupportInfo().getExtraKeywords();
        }

        // The quoting refresh above runs even when the cached text is returned.
        if (!this.modified && this.whereCached)
        {
            return this.whereClauseCache;
        }

gotStw = false; // reload STW for getSimpleTableWhere() on next request
        // Writes the current parameter values into the mapping names, and into union queries,
        // before anything is rendered.
        this.setParameterValues();

        // Converts each referenced formula to SQL and stores the result in its mapping name, or
        // marks the name local when no SQL could be made.
        resolveFormulaWhere(extractFormula);

        StringBuffer sb2 = null;
        StringBuffer sbChunked = null;
        StringBuffer sb = new StringBuffer();
        boolean addedOne = false;
        boolean mireVo = isMirevoObjProtocal();

String whereTmp = null;  // the where or junctions with extended/replaced where

        // The join text is computed even when altWhereClause later replaces everything.
        String strJoins = this.getJoinString(asHTML,
            uConnection == null ? 0 : uConnection.getQualifiedNamePattern(),
            strExtraNameChar,strQuoteChar,strExtraKeywords,mireVo,sqlMapInfo);
            
        // Both outputs are reset before rebuilding, because every branch below appends to
        // formulaSelection with " && (...)" and stale text would otherwise be carried into the
        // new result.
        this.formulaSelection = "";
        this.whereClauseCache = "";
        // There are three exclusive modes. A non-null altWhereClause replaces everything, joins
        // included. Otherwise a null sReplWhere means normal filtering: joins, then the
        // and-expression, scCondition, whereText and finally the extended where. A
        // non-null sReplWhere keeps the joins but replaces all the filters.
        if (this.altWhereClause != null)
        {
            if (this.altWhereNode == null)
            {
                if (mireVo)
                {
                    // Under the object protocol, an alternative clause without a node goes
                    // entirely into the formula selection, and the SQL part stays empty.
                    this.formulaSelection = altWhereClause;
                }
                else
                    if (paramValuePairs != null && this.userStmtMap != null && this.userStmtList != null)
                    {
                        // Resolution against the lookup tables happens only when all three inputs
                        // are non-null; otherwise the raw text goes through
                        // resolveAtNames.
                        whereTmp = FileQuery.getResolvedStatement(altWhereClause, paramValuePairs, this.userStmtMap,
                            uFmlQueryFieldEntities, this.userStmtList, this.universe, this.dataSourceName,
                            this.uConnection, this.getSupportInfo(),this.sqlMapInfo);
                    }
                    else
                    {
                        whereTmp = this.resolveAtNames(this.altWhereClause);
                    }
            }
            else
            {
                // With a node, the condition is split: the local formula part extends
                // formulaSelection and only the server part becomes SQL.
                CritNode serverNode = this.altWhereNode.getServerNode();
                this.formulaSelection = this.altWhereNode.getLocalNode().getFormulaString();
                whereTmp = serverNode.getConditionString();
            }
            if (!StringTools.nullOrAllSpaces(whereTmp))
            {
                sb.append(whereTmp);
            }
        }
        else
        {
            if (!StringTools.nullOrAllSpaces(strJoins))
            {
                // Under mireVo the joins go into the formula selection instead of the SQL, and
                // addedOne stays false, so the first SQL condition gets no leading AND.
                if (mireVo)
                {
                    this.formulaSelection = strJoins;
                }
                else
                {
                   addedOne = true;
                   sb.append(strJoins);
                }
            }

            if (sReplWhere == null) // normal filtering
            {
                if (!StringTools.nullOrAllSpaces(this.sAndExpression) )
                {
                    if (this.andExpressionNode == null)
                    {
                        if (paramValuePairs != null && this.andExpressionMap != null && this.andExpressionList != null)
                        {
                            whereTmp = FileQuery.getResolvedStatement(this.sAndExpression, paramValuePairs,
                                this.andExpressionMap, this.uFmlQueryFieldEntities, this.andExpressionList,
                                this.universe, this.dataSourceName, this.uConnection,
                                this.getSupportInfo(), this.sqlMapInfo);
                        }
                        else
                        {
                            whereTmp = this.resolveAtNames(this.sAndExpression);
                        }
                    }
                    else
                    {
                        CritNode serverNode = this.andExpressionNode.getServerNode();
                        String whereAll = this.andExpressionNode.getLocalNode().getFormulaString();
                        if (!StringTools.allSpaces(whereAll))
                        {
                            if (!StringTools.allSpaces(this.formulaSelection))
                            {
                               if (asHTML) this.formulaSelection += "\n";
                               this.formulaSelection += " && (" + whereAll + ")";
                            }
                            else
                            {
                               this.formulaSelection = "(" + whereAll + ")";
                            }
                        }
                        whereTmp = serverNode.getConditionString();
                    }

                    // addedOne records whether an AND separator is needed, so the first SQL piece
                    // goes in without one. Example: joins "(A.id = B.id)" and and-expression x = 1
                    // give "(A.id = B.id) AND (x = 1)", with a newline before AND when asHTML is
                    // set.
                    if (!StringTools.allSpaces(whereTmp))
                    {
                        if (addedOne) {
                            if (asHTML) {
                                sb.append("\n");
                            }
                            sb.append(" AND ");
                        }
                        addedOne = true;
                        sb.append("(");

                        sb.append(whereTmp);

                        sb.append(")");
                    }
                }

                // The search-condition text makes the same choice as the and-expression: use the
                // node split when a node exists, otherwise use the lookup table or raw @
                // resolution.
                if (!StringTools.nullOrAllSpaces(this.scCondition))
                {
                    if (this.scNode == null)
                    {
                        if (paramValuePairs != null && scMap != null && scList != null)
                        {
                            whereTmp = FileQuery.getResolvedStatement(this.scCondition, paramValuePairs,
                                this.scMap, this.uFmlQueryFieldEntities, this.scList,
                                this.universe, this.dataSourceName, this.uConnection,
                                this.getSupportInfo(), this.sqlMapInfo);
                        }
                        else
                        {
                            whereTmp = this.resolveAtNames(this.scCondition);
                        }

                        // Under mireVo the resolved date condition moves entirely into the
                        // formula selection, and whereTmp is emptied so nothing reaches the SQL.
                        if (mireVo)
                        {
                            if (!StringTools.allSpaces(this.formulaSelection))
                            {
                               if (asHTML) this.formulaSelection += "\n";
                               this.formulaSelection += " && (" + whereTmp + ")";
                            }
                            else
                            {
                               this.formulaSelection = "(" + whereTmp + ")";
                            }

                            whereTmp = "";
                        }
                    }
                    else
                    {
                        CritNode serverNode = this.scNode.getServerNode();
                        String whereForScope = this.scNode.getLocalNode().getFormulaString();
                        if (!StringTools.allSpaces(whereForScope))
                        {
                            if (!StringTools.allSpaces(this.formulaSelection))
                            {
                               if (asHTML) this.formulaSelection += "\n";
                               this.formulaSelection += " && (" + whereForScope + ")";
                            }
                            else
                            {
                               this.formulaSelection = "(" + whereForScope + ")";
                            }
                        }
                        whereTmp = serverNode.getConditionString();
                    }

                    if (!StringTools.allSpaces(whereTmp))
                    {
                        if (addedOne) {
                            if (asHTML) {
                                sb.append("\n");
                            }
                            sb.append(" AND ");
                        }
                        addedOne = true;
                        sb.append("(");

                        sb.append(whereTmp);

                        sb.append(")");
                    }
                }

                if (!StringTools.nullOrAllSpaces(this.whereText))
                {
                    if (this.whereTextNode == null)
                    {
                        if (paramValuePairs != null && whereTextMap != null && this.whereTextList != null)
                        {
                            whereTmp = FileQuery.getResolvedStatement(this.whereText, paramValuePairs,
                                this.whereTextMap, this.uFmlQueryFieldEntities, this.whereTextList,
                                this.universe, this.dataSourceName, this.uConnection,
                                this.getSupportInfo(), this.sqlMapInfo);
                        }
                        else
                        {
                            whereTmp = this.resolveAtNames(this.whereText);
                        }

                        // This works the same as the date condition: under mireVo the text is
                        // moved to the formula selection and kept out of the SQL.
                        if (mireVo)
                        {
                            if (!StringTools.allSpaces(this.formulaSelection))
                            {
                               if (asHTML) this.formulaSelection += "\n";
                               this.formulaSelection += " && (" + whereTmp + ")";
                            }
                            else
                            {
                               this.formulaSelection = "(" + whereTmp + ")";
                            }

                            whereTmp = "";
                        }
                    }
                    else
                    {
                        CritNode serverNode = this.whereTextNode.getServerNode();
                        String whereForScope = this.whereTextNode.getLocalNode().getFormulaString();
                        if (!StringTools.allSpaces(whereForScope))
                        {
                           if (!StringTools.allSpaces(this.formulaSelection))
                            {
                               if (asHTML) this.formulaSelection += "\n";
                               this.formulaSelection += " && (" + whereForScope + ")";
                            }
                            else
                            {
                               this.formulaSelection = "(" + whereForScope + ")";
                            }
                        }
                        whereTmp = serverNode.getConditionString();
                    }

                    if (!StringTools.allSpaces(whereTmp))
                    {
                        if (addedOne) {
                            if (asHTML) {
                                sb.append("\n");
                            }
                            sb.append(" AND ");
                        }
                        addedOne = true;
                        sb.append("(");

                        sb.append(whereTmp);

                        sb.append(")");
                    }
                }

                // The extended where is appended through appendCondition. Its returned flag is not
                // needed because nothing follows it.
                if (!StringTools.nullOrAllSpaces(sExtWhere))
                {
                    appendCondition(sb, extWhereNode, sExtWhere, addedOne, asHTML, extWhereMap, extWhereList);
                }
            }
            else
            {
                if (!StringTools.allSpaces(sReplWhere))
                {
                    if (this.replWhereNode == null)
                    {
                        // A replaced where without a node: under the object protocol it goes only
                        // into the formula selection; otherwise it is resolved like the other
                        // sources.
                        if (mireVo)
                        {
                            if (!StringTools.allSpaces(this.formulaSelection))
                            {
                               if (asHTML) this.formulaSelection += "\n";
                               this.formulaSelection += " && (" + sReplWhere + ")";
                            }
                            else
                            {
                               this.formulaSelection = "(" + sReplWhere + ")";
                            }
                        }
                        else
                        if (paramValuePairs != null && this.replWhereMap != null && this.replWhereList != null)
                        {
                            whereTmp = FileQuery.getResolvedStatement(this.sReplWhere, paramValuePairs,
                                this.replWhereMap, this.uFmlQueryFieldEntities, this.replWhereList,
                                this.universe, this.dataSourceName, this.uConnection,
                                this.getSupportInfo(), this.sqlMapInfo);
                        }
                        else
                        {
                            whereTmp = this.resolveAtNames(this.sReplWhere);
                        }
                    }
                    else
                    {
                        CritNode serverNode = this.replWhereNode.getServerNode();
                        CritNode localNode = this.replWhereNode.getLocalNode();
                        String formulaString =  localNode.getFormulaString();
                        if (!StringTools.allSpaces(this.formulaSelection))
                        {
                           if (asHTML) this.formulaSelection += "\n";
                           this.formulaSelection += " && (" + formulaString + ")";
                        }
                        else
                        {
                           this.formulaSelection = "(" + formulaString + ")";
                        }
                        whereTmp = serverNode.getConditionString();
                    }

                    if (!StringTools.allSpaces(whereTmp))
                    {
                        if (addedOne) {
                            if (asHTML) {
                                sb.append("\n");
                            }
                            sb.append(" AND ");
                        }
                        addedOne = true;
                        sb.append("(");
                        sb.append(whereTmp);

                        sb.append(")");
                    }
                }
            }
        }

        // whereClauseCache and whereCached are set only here. formulaSelection now holds the
        // local part of the same build, which getFormulaSelectionString returns.
        this.whereClauseCache = sb.toString();
        this.whereCached = true;

        // reprepared goes false once the where has been rebuilt from the latest preparation.
        reprepared = false;

        return this.whereClauseCache;
    }

    /**
     * Each join condition is wrapped in parentheses and joined with " AND ", or with "&& " under
     * the Mirevo protocol. Outer joins marked SQL-92 are always skipped here.
     */
    public String getJoinString(boolean asHTML, int qualified, String extraNameChar,String quoteChar,String extraKeywords,boolean MirevoProtocal, SQLMapInfo sqlMapInfo)
    {
        StringBuffer sb = new StringBuffer("");
        boolean addedOne = false;

        int joinSpellingType = -1;
        // The inner join spelling type is read only from a JDBC connection of this query's
        // database. Otherwise it stays -1 and no inner join is skipped.
        JetUConnection conn = getDatabase().getConnection();
        if(conn instanceof JetUJDBCConnection) {
            joinSpellingType = ((JetUJDBCConnection) conn).getInnerJoinSpellType();
        }

        int len = vPsqlJoin.size();
        for (int i = 0; i < len; i++) {
            PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);

            if(join.isOuterJoin() && join.isSql92()) continue;

            // inner joins are skipped for spelling type 2
            if(!join.isOuterJoin() && (joinSpellingType == 2)) continue;

            // Example: joins with conditions c1 and c2 give "(c1) AND (c2)", or "(c1)\n  AND (c2)"
            // when asHTML is set. Under the object protocol the separator is "&& ".
            if (addedOne) {
                if (asHTML) {
                    sb.append("\n  ");
                } else {
                    sb.append(" ");
                }
                sb.append(MirevoProtocal ? "&& " : "AND ");
            } else {
                addedOne = true;
            }

            String oper = join.getOperatorString(isMirevoObjProtocal());
            // ExpressionToolKit builds each condition's text from the join, the universe, the data
            // source and this query's mapping name.
            String jstr = ExpressionToolKit.getJoinCondition(join, (IUnCheckedExpression)join.getJoinCondition(),
                                    this.universe, this.dataSourceName, this.getMappingName());
            sb.append("(").append(jstr).append(")");
        }
        return sb.toString();
    }



    /**
     * Rebuilds through getWhereClauseString, with no formula runtime, when the cache is stale.
     */
    public String getServerSideCondition()
    {
        if (this.modified || !this.whereCached)
        {
            this.getWhereClauseString(false, null);
        }
        return this.whereClauseCache;
    }

    /**
     * These three setters invalidate the cached where text but leave wherePrepared alone. The
     * parsed nodes from the last preparation stay in place until setReparse is called and the
     * query is prepared again.
     */
    public void setExtendedWhere(String sExtWhere)
    {
        this.modified = true;
        this.whereCached = false;
        super.setExtendedWhere(sExtWhere);
    }

    public void setReplacedWhere(String sReplWhere)
    {
        this.modified = true;
        this.whereCached = false;
        super.setReplacedWhere(sReplWhere);
    }

    public void setAltWhereClause(String altWhereClause)
    {
        this.modified = true;
        this.whereCached = false;
        super.setAltWhereClause(altWhereClause);
    }

    /**
     * formulaSelection is produced only as part of a where build, so a stale cache is rebuilt
     * before it is returned.
     */
    public String getFormulaSelectionString()
    {
        if (this.modified || !this.whereCached)
        {
            this.getWhereClauseString(false, null);
        }
        return this.formulaSelection;
    }

    /**
     * The map is loaded lazily and at most once per where build; getWhereClauseString clears
     * gotStw on every rebuild. Keys are table names.
     */
    public Hashtable getSimpleTableWhere() {
        if(!gotStw) {
            loadSimpleTableWhere();
        }
        return simpleTableWhere;
    }

    /**
     * Collects entries from the same CritNodes that produced the where text, in the same modes:
     * altWhereNode alone, the three normal-mode nodes, or the replaced-where node. Conditions
     * resolved through lookup tables have no node and contribute nothing.
     */
    private void loadSimpleTableWhere() {
gotStw        = true;
        Vector stws = new Vector();

        simpleTableWhere.clear();
        if (this.altWhereClause != null)
        {
            if (this.altWhereNode != null) {
                this.altWhereNode.getSTW(stws);
            }
        } else if (this.sReplWhere == null) {
                if (this.andExpressionNode != null) {
                    this.andExpressionNode.getSTW(stws);
                }
                if (this.scNode != null) {
                    this.scNode.getSTW(stws);
                }
                if (this.whereTextNode != null) {
                    this.whereTextNode.getSTW(stws);
                }
        } else {
            if (this.replWhereNode != null) {
                this.replWhereNode.getSTW(stws);
            }
        }

        int size = stws.size();
        for (int i = 0; i < size; i++)
        {
           String table = null;
           String column = null;

           Object [] aStws = (Object[])stws.elementAt(i);

           MappingName nm = (MappingName)aStws[0];
           // Table and column come from the reference itself with its quotes removed, or from a
           // bound field or query-field object. Entries where either name stays null are dropped.
           if (nm instanceof ColumnReference)
           {
              table  = SqlTools.removeQuotes( ((ColumnReference)nm).tab);
              column = SqlTools.removeQuotes( ((ColumnReference)nm).col);
           }
           else
           if (nm.obj != null)
           {
              if (nm.obj instanceof JetUField)
              {
                 table  = ((JetUField)nm.obj).getTableName();
                 column = ((JetUField)nm.obj).getFldName();
              }
              else if (nm.obj instanceof JetUFldQueryField)
              {
                  PsqlSelColumn psqlSelectedColumn = ((JetUFldQueryField)nm.obj).getPsqlSelColumn();
                  if (psqlSelectedColumn != null)
                  {
                      table  = psqlSelectedColumn.getTableName();
                      column = psqlSelectedColumn.getName();
                  }
              }
           }

           if (table != null && column != null)
           {
              Vector tableFieldOperVector = (Vector)simpleTableWhere.get(table);

              if (tableFieldOperVector == null)
              {
                  tableFieldOperVector = new Vector();
                  simpleTableWhere.put(table, tableFieldOperVector);
              }
              tableFieldOperVector.addElement(new SimpleTableWhereImpl(column,(String)aStws[1],(String)aStws[2]));
           }
        }

        // Now convert this hashtable of vector of obj
        // things to just a hashtable of arrays.
        Hashtable newTable = new Hashtable();
        Enumeration e = simpleTableWhere.keys();
        while (e.hasMoreElements())
        {
            Object table = e.nextElement();
            Vector vec = (Vector)simpleTableWhere.get(table);
            int n = vec.size();
            SimpleTableWhereImpl [] retval = new SimpleTableWhereImpl[n];
            for (int k=0; k < n; k++)
            {
                retval[k] = (SimpleTableWhereImpl)vec.elementAt(k);
            }
            newTable.put(table, retval);
        }
        // The field now points to the new map of arrays, so callers never see the intermediate
        // vectors.
        simpleTableWhere = newTable;
    }

    public String getParseErrors() {
        return this.errorText;
    }

    // Appends the server side part of the condition to sb and the local
    // formula part to formulaSelection; returns whether sb was extended.
    private boolean appendCondition(StringBuffer sb, CritNode n, String condition,
                                    boolean addedOne, boolean asHTML, Hashtable resolveTab,
                                    Vector errorRelation) {
        boolean added = false;
        if (!StringTools.nullOrAllSpaces(condition))
        {
           String whereTmp = null;

           if (n == null)
           {
               // Resolution through the lookup tables needs paramValuePairs, resolveTab and
               // errorRelation all to be non-null; otherwise the raw condition goes through
               // resolveAtNames.
               if (this.paramValuePairs != null && resolveTab != null && errorRelation != null)
               {
                   whereTmp = FileQuery.getResolvedStatement(condition, paramValuePairs,
                       resolveTab, this.uFmlQueryFieldEntities, errorRelation, this.universe,
                       this.dataSourceName, this.uConnection, getSupportInfo(), this.sqlMapInfo);
               }
               else
               {
                   whereTmp = resolveAtNames(condition);
               }
           }
           else
           {
               CritNode serverNode = n.getServerNode();
               String formulaString = n.getLocalNode().getFormulaString();
               // A blank local part leaves formulaSelection unchanged. Otherwise it is joined with
               // " && ", preceded by a newline when asHTML is set.
               if (!StringTools.allSpaces(formulaString))
               {
                   if (!StringTools.allSpaces(this.formulaSelection))
                   {
                      if (asHTML) this.formulaSelection += "\n";
                      this.formulaSelection += " && (" + formulaString + ")";
                   }
                   else
                   {
                       this.formulaSelection = "(" + formulaString + ")";
                   }
               }
               whereTmp = serverNode.getConditionString();
           }

           if (!StringTools.allSpaces(whereTmp))
           {
              if (addedOne) {
                 if (asHTML) {
                    sb.append("\n");
                 }
                 sb.append(" AND ");
              }
              added = true;
              sb.append("(");
              sb.append(whereTmp);
              sb.append(")");
           }
        }
        return added;
    }

    /**
     * The single-argument form skips reordering; its flag also turns on newlines.
     */
    public String getRawWhereClauseString(boolean addedOne) {
        return getRawWhereClauseString(addedOne, false);
    }

	/**
	 * Join part and filter part from the last getRawWhereClauseString call. getInnerJoinCnd and
	 * getWhereCnd compute them on first use.
	 */
	private String joinCnd=null;
	private String whereCnd=null;



   /**
    * Builds the where from the definition text, not from the parsed nodes. The join text forms one
    * part, and the and-expression, the search-condition groups and the per-column conditions are
    * ANDed into a second part, each piece in parentheses.
    */
   public String getRawWhereClauseString(boolean stmtStructChanged, boolean isisReorderingForPrepareExec) {
		uConnection = getUConnection();
		if (uConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		StringBuffer rawWhereClause = new StringBuffer("");
		//add join nodes
		rawWhereClause.setLength(0);
		boolean bFirst = false;
		boolean iscMirevoObj = isMirevoObjProtocal();
		String strRawJoinSql = "";
		// stmtStructChanged is passed as the asHTML flag, so it also puts newlines into the join
		// text. No SQL map info is applied.
		strRawJoinSql = getJoinString(stmtStructChanged, uConnection == null ? 0 : uConnection.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords, iscMirevoObj, null);
		if (!StringTools.nullOrAllSpaces(strRawJoinSql)) {
			rawWhereClause.append("(");
			rawWhereClause.append(strRawJoinSql);
			rawWhereClause.append(")");
		}

		joinCnd=rawWhereClause.toString().trim();
		rawWhereClause.setLength(0);
		//get the rest of the where clause
		
		bFirst=false;
		// bFirst means a filter piece has already been written, so the next piece needs an AND.
		if (!StringTools.nullOrAllSpaces(sAndExpression)) {
			if (bFirst) {
				if (stmtStructChanged)
					rawWhereClause.append("\n");
				rawWhereClause.append(" AND ");
			}
			bFirst = true;
			rawWhereClause.append("(");
			rawWhereClause.append(sAndExpression);
			rawWhereClause.append(")");
		}

		if (searchConditionExpression != null) {
			String whereFilterStr = getStringOfSearchConditionGroups();
			if (!StringTools.nullOrAllSpaces(whereFilterStr)) {
				if (bFirst) {
					if (stmtStructChanged)
						rawWhereClause.append("\n");
					rawWhereClause.append(" AND ");
				}
				bFirst = true;
				rawWhereClause.append("(");
				rawWhereClause.append(whereFilterStr);
				rawWhereClause.append(")");
			}
		}

		// The per-column conditions are built without a list of empty parameters, so none are
		// skipped here.
		String sCriteria = buildVectorCondition(null, stmtStructChanged);
		if (!StringTools.nullOrAllSpaces(sCriteria)) {
			if (bFirst) {
				if (stmtStructChanged)
					rawWhereClause.append("\n");
				rawWhereClause.append(" AND ");
			}
			rawWhereClause.append("(");
			rawWhereClause.append(sCriteria);
			rawWhereClause.append(")");
		}

		whereCnd=rawWhereClause.toString().trim();
		// Only the filter part is reordered for prepared execution; the join part stays as
		// written.
		if (isisReorderingForPrepareExec && whereCnd.length()>0) {
			whereCnd = reorderForPrepareExec(whereCnd, stmtStructChanged);
		}

		if(joinCnd.length()==0)
		   return whereCnd;
		
		if(whereCnd.length()==0)
		   return joinCnd;
		
		// Example: join part "((A.x = B.x))" and filter "(y > 1)" give "((A.x = B.x)) AND (y >
		// 1)". An empty part makes the method return the other part alone.
		String sql=joinCnd+(stmtStructChanged ? "\n" : "")+" AND "+whereCnd;
      		
		return sql;
	}
   /**
    * Both getters build with newlines and reordering on first use. After that they return the
    * parts from whichever call ran last, even if it used other flags.
    */
   public String getInnerJoinCnd(){
	if(joinCnd==null)
	   getRawWhereClauseString(true, true);
	return joinCnd;
   }
   public String getWhereCnd(){
	if(whereCnd==null)
	 getRawWhereClauseString(true, true);

	return whereCnd;
   }

   /**
    * Performs check for errors in this QueryBase object. Unlike
    * resolve() this method does not set up runtime properties of the
    * QueryBase object. Returns null if no errors found. Otherwise
    * returns a String object with the list of errors in the current
    * this QueryBase object.
    * @return a String object with the list of errors in this QueryBase
    *  object or null
    */
   public String check() {
     // checkId makes each resolve step only record errors and mark items not resolved, without
     // removing tables or columns. checkId is switched off again before this method returns.
     checkId = true;
     // Errors accumulate in errors across the four steps below, and getResolveErrors reports them
     // at the end.
     errors = "";
     resolveConnectionTables( universe);
     resolveSelectColumns();
     resolveJoins();
     resolveFormulaColumns();
     checkId = false;
     return getResolveErrors();
   }

   /**
    * Updates this query definition according to the configuration of
    * its connection and database using universe from field universe
    * This does not update the connection and database objects
    * for this query.
    */
   public void resolveAll()  {
     resolveAll( universe);
   }

   /**
    * Updates this query definition according to the configuration of its
    * connection and database using given as argument universe.
    * This does not update the connection and database objects
    * for this query.
    * @param aUniverse used for retrieving this connection.
    */
   public void resolveAll( JetUUniverse aUniverse)  {
     // An already resolved query is skipped unless checkId is set.
     if ( resolved && !checkId)
       return;
     if (aUniverse == null)
       return;
     this.universe = aUniverse;
     // Without a stored connection name, the connection comes from getUConnection and its name is
     // remembered. With a name, the connection is looked up by that name in the data source's
     // database, and getUConnection is the fallback when the lookup finds nothing.
     if ( StringTools.nullOrAllSpaces(connectionName)) {
       uConnection = getUConnection();
       if (uConnection != null)
         connectionName = uConnection.getResourceName();
     } else {
       uConnection = aUniverse.getDatabase( this.dataSourceName).getConnectionByResourceName(connectionName);
     }
     if ( uConnection == null)
       uConnection = getUConnection();
     if ( uConnection != null) {
       errors = "";
       // resolve tables, select columns, joins and formula columns
       resolveConnectionTables( aUniverse);
       resolveSelectColumns();
       resolveJoins();
       resolveFormulaColumns();
     } else {
       // Without any connection nothing is resolved, and the logged message carries the stored
       // connection name, which may be null.
       errors += JResource.getMessage( "CAT_PSQL_1", connectionName) + "\n";
       if ( LOG.isErrorEnabled())
         LOG.error( JResource.getMessage( "CAT_PSQL_1", connectionName));
     }
     // Each step also sets resolved, but this final assignment, based on every error gathered,
     // decides the result.
     if ( getResolveErrors() != null) {
       resolved = false;
       if (LOG.isErrorEnabled())
         LOG.error( "Resolve PSQL\n"+errors);
     } else
       resolved = true;
   }

   /**
    * Updates the state of table columns to correspond to those in
    * the connection with Mapping Name = connection name
    * If column was not found in connection, Psql column data type is not changed
    * otherwise updated (but order is not changed yet).
    * The table name is taken from the connection column data.
    * @param aUniverse is used for retrieving this connection.
    */
   private void resolveConnectionTables( JetUUniverse aUniverse)  {
     // Resolution needs a universe and at least one connection in the database; otherwise nothing
     // changes.
     if ( aUniverse == null)
       return;
     Vector connections = getDatabase().getConnections();
     if ( connections == null) return;
     if ( connections.size() <= 0)
       return;
     // Walks backwards so that removing a table does not shift the indexes still to visit.
     // removeTableReferences then moves the select columns' table indexes down past the removed
     // one.
     int szTbls = vTables.size() - 1;
     for ( int ii = szTbls; ii >= 0; ii--) {
       PsqlTable tbl = (PsqlTable)vTables.elementAt( ii);
       if ( tbl == null) {
         errors += JResource.getMessage( "CAT_PSQL_2", new Object[]{String.valueOf(ii), getMappingName()}) + "\n";
         if ( !checkId) {
           vTables.removeElementAt( ii);
           removeTableReferences( ii, null);
         }
         if ( LOG.isErrorEnabled())
           LOG.error( JResource.getMessage( "CAT_PSQL_2", new Object[]{String.valueOf(ii), getMappingName()}));
         continue;
       }
       // Tables are matched by mapping name against the connection's tables and views.
       JetUTableView table = uConnection.GetTableOrViewByResourceName( tbl.getMappingName());
       if ( table == null) {
         errors += JResource.getMessage( "CAT_PSQL_3", tbl.getMappingName()) + "\n";
         if ( !checkId) {
           vTables.removeElementAt( ii);
           removeTableReferences( ii, tbl.getMappingName());
         }
         tbl.setNotResolved();
         if ( LOG.isErrorEnabled())
           LOG.error( JResource.getMessage( "CAT_PSQL_3", tbl.getMappingName()));
         continue;
       }
       // Name, qualifier and owner are refreshed from the connection, so the stored definition
       // follows the current database.
       tbl.setName( table.getTableName());
       tbl.qualifier=table.getQualifier();
       tbl.owner=table.getOwner();
       tbl.setShowMappingName( isShowMappingName());
       tbl.setDataObj(table.getConnection());

       //resolve columns
       Vector fields = table.getFields();
       if (fields != null) {
         int size = fields.size();
         // The column list is rebuilt from the connection's fields each time, so columns dropped
         // from the database disappear and new ones appear.
         tbl.getColumns().removeAllElements();
         for( int jj = 0; jj < size; jj++) {
           JetUField uFld = (JetUField) fields.elementAt( jj);
           PsqlColumn psqlFld = new PsqlColumn( uFld.getFldName(), uFld.getSqlType(), null,
           uFld.getPrecision(), uFld.getPrecision(), uFld.getScale(),
           10, uFld.getNullable(), null, uFld.getArray());
           psqlFld.setMappingName( uFld.getResourceName());
           psqlFld.setShowMappingName( isShowMappingName());
           tbl.addPsqlColumn( psqlFld);
         }
       }
     }
     if ( getResolveErrors() != null)
       resolved = false;
     else
       resolved = true;
   }

   /** Resolves all select columns of this PSQL object. This method tries
    * to get current state of the PSQL select columns and format of the
    * Query result set columns. For every select column this method
    * finds correspondent PsqlColumn object in the table that this
    * select column belongs to and finds the values for column type,
    * precision, length  scale, etc., or for computed column assigns
    * a formula column.
    * Within the process of resolution this method finds the table, or
    * view, or formula that any select column belongs to.
    * If any select column can not be resolved then it is marked as
    * not resolved and, unless only checking, removed from this query.
    */
   private void resolveSelectColumns() {
      // Walks backwards for the same removal reason as resolveConnectionTables.
      int szCols = vSelCols.size() - 1;
      for ( int ii = szCols; ii >= 0; ii--) {
         PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt( ii);
         if ( col == null)
            continue;
         // Computed columns with no expression are treated as formula references by name and bound
         // to the database formula. Computed columns that have an expression are left as they are.
         if ( col.isCompCol()) {
            if ( col.getExpressionOfCompCol() == null) {
               //assuming that compcol name is uses as mappingname
               JetUFormula formel = getDatabase().getFormulaByResourceName(col.getName());
               if (formel != null) {
                  if (col instanceof RptPsqlFormulaColumn) {
                     ((RptPsqlFormulaColumn) col).setUFormulaEntity(formel);
                  } else {
                     RptPsqlFormulaColumn formelCol = new RptPsqlFormulaColumn(formel);
                     formelCol.setMappingName(col.getMappingName());
                     // The replacement formula column keeps the original column's mapping name and
                     // condition vector.
                     formelCol.vConditions = col.vConditions;
                     vSelCols.setElementAt(formelCol, ii);
                  }
               } else {
                  errors += JResource.getMessage( "CAT_PSQL_4", col.getName()) + "\n";
                  if ( !checkId)
                     vSelCols.removeElementAt( ii);
                  col.setNotResolved();
                  if ( LOG.isErrorEnabled())
                     LOG.error( JResource.getMessage( "CAT_PSQL_4", col.getName()));
                  continue;
               }
            }
            continue;
         }
         //should locate table
         if ( col.table == null) {
            // Version 1 and later check the table at the stored index by mapping name, and version
            // 0 by table name. A mismatch drops the link, and version 0 then searches by
            // qualifier, owner, name and correlation name.
            if ( col.tableIndex < vTables.size()) {
               col.table = (PsqlTable)vTables.elementAt( col.tableIndex);
               // check that tables has the same name
               String key = this.ver >= 1 ? col.table.getMappingName() : col.table.getName(); 
               if ( !key.equals( col.getTableName()))
			   {
                  col.table = null;
			   }
            }
            if (( ver == 0) && ( col.table == null))
			{
               col.table = PsqlTable.getTableByName( vTables, col.getQualifier(),
                  col.getOwner(), col.getTableName(), col.getTableCorrName(), false);
			}
         } else {
            // A table object that is no longer in vTables is found again through its identity
            // fields.
            if ( vTables.indexOf( col.table) < 0)
			{
               col.table = PsqlTable.getTableByName( vTables, col.table.getQualifier(),
                  col.table.getOwner(), col.table.getName(), col.table.getCorrelationName(), false);
			}
         }
         if ( col.table == null) {
            errors += JResource.getMessage( "CAT_PSQL_5", new Object[]{( col.getTableCorrName() == null ? col.getTableName(): col.getTableCorrName()), col.getName()}) + "\n";
            if ( !checkId)
               vSelCols.removeElementAt( ii);
            col.setNotResolved();

            String tName = null;
            if ( col.getTableCorrName() == null || col.getTableCorrName().length() == 0)
			{
               tName = col.getTableName();
			}
         } else {
            // locate column in the table
            PsqlColumn pCol = null;
            // Later versions find the column by super mapping name and take the database column
            // name from it; version 0 finds the column by its name.
            if ( ver > 0) {
               pCol = col.table.getColumnByMappingName( col.getSuperMappingName());
            } else {
               pCol = col.table.getColumnByName( col.getName());
            }
            if ( pCol != null) {
               if ( ver > 0)
                  col.setName(pCol.getName());
               col.type = pCol.type;
               col.precision = pCol.precision;
               col.length = pCol.length;
               col.scale = pCol.scale;
               col.nullable = pCol.nullable;
               col.array = pCol.array;
               col.setShowMappingName( col.table.isShowMappingName());
               col.setSuperMappingName( pCol.getMappingName());
            } else {
               // During check() a missing column only records an error. Otherwise, later versions
               // retry by column name and remove the column only when that also fails.
               if ( checkId) {
                  errors += JResource.getMessage( "CAT_PSQL_6",
                     new Object[]{col.getMappingName(), 
                     (col.table.getMappingName() == null ? col.table.getName(): col.table.getMappingName())}) + "\n";
                  col.setNotResolved();
               } else {
                  PsqlColumn tCol = null;
                  if ( ver > 0) {
                     // in case user database has changed
                     tCol = col.table.getColumnByName( col.getName());
                     if ( tCol != null) {
                        if ( ver > 0)
                           col.setName(tCol.getName());
                        col.type = tCol.type;
                        col.precision = tCol.precision;
                        col.length = tCol.length;
                        col.scale = tCol.scale;
                        col.nullable = tCol.nullable;
                        col.array = tCol.array;
                        col.setShowMappingName( col.table.isShowMappingName());
                        col.setSuperMappingName( tCol.getMappingName());
                     } else {
                        errors += JResource.getMessage( "CAT_PSQL_6",
                           new Object[]{col.getMappingName(), 
                           (col.table.getMappingName() == null ? col.table.getName(): col.table.getMappingName())}) + "\n";
                        vSelCols.removeElementAt( ii);
                        col.setNotResolved();
                        if ( LOG.isErrorEnabled())
                           LOG.error( JResource.getMessage( "CAT_PSQL_6",
                              new Object[]{col.getMappingName(), (col.table.getMappingName() == null ? col.table.getName(): col.table.getMappingName())}));
                     }
                  }
               }
            }
         }
      }

      if ( getResolveErrors() != null)
         this.resolved = false;
      else
         this.resolved = true;
   }

   /**
    * Resolves all formula columns
    *
    */
   private void resolveFormulaColumns() {
      // Each formula column is bound again to the database formula of the same name. A missing
      // formula is an error and, outside check(), the column is removed.
      int szCols = vSelCols.size() - 1;
      for ( int ii = szCols; ii >= 0; ii--) {
         PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt( ii);
         if ( col == null)
            continue;
         if ( !col.isCompCol())
            continue;

         if ( col instanceof RptPsqlFormulaColumn) {
            String id = col.getName();
            JetUFormula f = getDatabase().getFormulaByResourceName( id);
            if ( f != null)
               ((RptPsqlFormulaColumn)col).setUFormulaEntity(f);
             else {
               errors += JResource.getMessage( "CAT_PSQL_4", col.getName()) + "\n";
               if ( !checkId)
                  vSelCols.removeElementAt( ii);
               col.setNotResolved();
            }
         }
      }
      if ( getResolveErrors() != null)
         this.resolved = false;
      else
         this.resolved = true;
   }

   /** Resolves all Join conditions of this Query Def. */
   private void resolveJoins() {

      // Join refresh is left to the parent's updatePsqlJoins; this method only sets the resolved
      // flag.
      super.updatePsqlJoins();

      if ( getResolveErrors() != null)
         this.resolved = false;
      else
         this.resolved = true;
   }

   /** As table is removed from the Query Def this routine updates
    * the table references of the select columns.
    * @param delTblIndex deleted table index
    * @param delTableMappingName deleted table mapping name
    */
   private void removeTableReferences( int delTblIndex, String delTableMappingName) {

      int ii;
      int szCols = vSelCols.size() - 1;
      PsqlSelColumn col = null;
      // Example: removing table 1 from [T0, T1, T2] leaves T0's columns alone, marks T1's columns
      // unresolved (and removes them outside check()), and renumbers T2's columns to index 1.
      for ( ii = szCols; ii >= 0; ii --) {
         col = (PsqlSelColumn)vSelCols.elementAt( ii);
         if ( col == null)
            continue;
         if ( col.tableIndex > delTblIndex) {
            col.tableIndex--;
         } else {
            if ( col.tableIndex == delTblIndex) {
               errors +=  JResource.getMessage( "CAT_PSQL_5", new Object[]{delTableMappingName, col.getMappingName()}) + "\n";
               if ( !checkId)
                  vSelCols.removeElementAt( ii);
               col.setNotResolved();
            }
         }
      }
   }

   /** Fills in this query from the given JetRptPsqlQuery object.
    * Initializes correspondent PSQL parts (select
    * columns, from tables, joins, conditions and unions).
    * @param obj -- JetObject which must be instanceof JetRptPsqlQuery.
    */
   public void getFromJetObject( JetObject obj) {
      // Does nothing unless obj is a JetRptPsqlQuery. Children are
      // appended to the existing vectors; nothing is cleared first.
      if ( obj == null) return;
      if ( obj instanceof JetRptPsqlQuery) {
         resolved = false;
         JetRptPsqlQuery psqlDf = (JetRptPsqlQuery)obj;
         sourceQuery = psqlDf;
         ver = psqlDf.ver.get();
         mappingName = psqlDf.mappingName.get();
         bDistinct = psqlDf.bDistinct.get();
         bIgnorePredicateIfParamIsNull = psqlDf.bIgnorePredicateIfParamIsNull.get();
         bStateOfUnqualifiedName = psqlDf.bStateOfUnqualifiedName.get();
         bStateOfJoinOnForeignKeys = psqlDf.bStateOfJoinOnForeignKeys.get();
         bStateOfJoinOnPrimaryKey = psqlDf.bStateOfJoinOnPrimaryKey.get();
         bStateOfJoinOnLikeName = psqlDf.bStateOfJoinOnLikeName.get();
         bStateOfProhibitCartesianProducts = psqlDf.bStateOfProhibitCartesianProducts.get();
         bStateOfShowTableNames = psqlDf.bStateOfShowTableNames.get();
         bShowMappingName = psqlDf.bShowMappingName.get();
         connectionName = psqlDf.connection.get();
         sExtWhere = psqlDf.extWhere.get();
         // A blank replaced where becomes null, which getWhereClauseString reads as normal
         // filtering. A blank extended where also becomes null.
         if(StringTools.nullOrAllSpaces(sExtWhere))
            sExtWhere = null;
         sReplWhere = psqlDf.replWhere.get();
         if(StringTools.nullOrAllSpaces(sReplWhere))
            sReplWhere = null;
         username = psqlDf.username.get();
         password = psqlDf.password.get();
         share = psqlDf.share.get();
         // When the connection is a JDBC connection using the driver class named here, table and
         // column definitions get fixed qualifier and owner strings before they are converted.
         boolean iscMirevoObj=false;
         if(uConnection instanceof JetUJDBCConnection)
	        iscMirevoObj=((JetUJDBCConnection)uConnection).getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver");
         Vector vec = psqlDf.getChildren();
         int size = vec.size();
         boolean needToConvertSC = false;
         for ( int ii=0; ii<size; ii++) {
            JetObject elem = (JetObject)vec.elementAt( ii);
            if ( elem instanceof JetPsqlTable) {
					if(iscMirevoObj){
						((JetPsqlTable)elem).qlf.set("mirevo");
						((JetPsqlTable)elem).owner.set("object");
					}
				PsqlTable pTbl = ((JetPsqlTable)elem).makePsqlTable( ver);
               vTables.addElement(pTbl);
            } else if ( elem instanceof JetPsqlSelColumn) {
					if(iscMirevoObj){
						((JetPsqlSelColumn)elem).qlf.set("mirevo");
						((JetPsqlSelColumn)elem).owner.set("object");
					}
				PsqlSelColumn selCol = ((JetPsqlSelColumn)elem).makePsqlSelColumn( ver);
               vSelCols.addElement(selCol);
            } else if ( elem instanceof JetStmtSelCol) {
					if(iscMirevoObj){
						((JetStmtSelCol)elem).qlf.set("mirevo");
						((JetStmtSelCol)elem).owner.set("object");
					}
				PsqlSelColumn selCol = ((JetStmtSelCol)elem).makeCompCol();
               vSelCols.addElement(selCol);
            } else if ( elem instanceof JetPsqlJoin) {
               PsqlJoin pJoin = ((JetPsqlJoin)elem).makePsqlJoin( ver);
               vPsqlJoin.addElement(pJoin);
            } else if ( elem instanceof JetPsqlAndCondition) {
               vAndExpression.addElement( ((JetPsqlAndCondition)elem).logic.get());
               vAndExpression.addElement( ((JetPsqlAndCondition)elem).left.get());
               vAndExpression.addElement( ((JetPsqlAndCondition)elem).operator.get());
               vAndExpression.addElement( ((JetPsqlAndCondition)elem).right.get());
            } else if ( elem instanceof UFilterExpression) {
            // A filter expression that fails to convert sets searchConditionExpression to null,
            // replacing any earlier value.
            Jet2IExpression expr = new Jet2IExpression();
            IExpression toExpr = null;
            try{
               toExpr = expr.convert((UFilterExpression)elem, null, null, null);
            }catch(ConditionException ce){
               //not a right expression, we ignore this.
            }
               this.searchConditionExpression = toExpr;
            } else if ( elem instanceof JetSCGroup) {
                // Old-style condition groups are collected here and converted once after the loop,
                // and that result replaces any filter expression set inside the loop.
                needToConvertSC = true;
                Vector comps = ((JetSCGroup)elem).getGroup();
                if (comps != null) {
                    if(this.scGroups == null)
                        this.scGroups = new Vector();
                    this.scGroups.addElement(comps);
                }
            } else if ( elem instanceof JetPsqlUnion) {
               vUnion.addElement(
                new PsqlUnion( ((JetPsqlUnion)elem).unionQueryName.get(),
                               ((JetPsqlUnion)elem).bUnionAll.get()) );
            }
         }
      if ( needToConvertSC) {
         this.searchConditionExpression = scGroup2scExpression( scGroups);
         convertFromOldSCGroup = true;
      }
      // Each and-condition adds four strings to the vector (logic, left, operator, right), and the
      // whole vector is flattened into one text here.
      sAndExpression = DbTools.convertToAndExpressionString( vAndExpression);
      userDefinedQueryStmt = psqlDf.getUserDefinedQueryStmt();
      vecSelColMappingNames = psqlDf.getParsedMappingNames();
      } else
         return;
   }


    /***************************************************************************************
     *	Creates and returns Jet PSQL Query Def object based on known runtime data (refreshed
     *	from the connection)
     */
   public JetObject createJetObject() {
      this.resolveAll();
      // When resolving reports errors and a source definition exists, the source is returned
      // untouched instead of a definition built from partial state.
      if (( !isResolved()) && ( this.sourceQuery != null))
         return this.sourceQuery;
      JetRptPsqlQuery out = new JetRptPsqlQuery();
      out.mappingName.set(mappingName);
      if (uConnection != null)
         out.connection.set(uConnection.getResourceName());

      out.initFromPsqlQuery( this);
      return out;
   }

/**
 * Scratch state for reloadFromQueryTree and parseUserStatement, created at the start of each and
 * released at its end.
 */
private transient Vector     parsedTables = null;
private transient Vector     parsedSelCols = null;
private transient Vector scGroups = null;
private transient boolean             parsedDistinct = false;
/**
 * Upper-case table mapping name mapped to the qualified name as written in FROM. newSelColumn uses
 * it to build expressions for duplicate names.
 */
private transient Hashtable      tableNamesAsWritten = null;
/**
 * Select columns collected during a parse, keyed by upper-case mapping name.
 */
private transient HashVector     selColsByName = null;
/**
 * Per upper-case name, the number of numbered copies already made by newSelColumn.
 */
private transient Hashtable      duplicateNameCounts = null;
/**
 * Next number for FieldN names given to unnamed expressions.
 */
private transient int                  unnamedExprCount = 0;
/**
 * The database's default connection, used by lookupTable to find tables.
 */
private transient JetUConnection      parseConnection = null;



	/**
	 * Replaces this query's definition with one parsed from a SELECT tree. GROUP BY, HAVING, ORDER
	 * BY, ALL and unknown nodes throw ReloadQueryException. A throw leaves the definition
	 * unchanged, because applyParsedQuery runs only after every clause has been parsed.
	 */
	public void reloadFromQueryTree(ASTQueryStatement q) throws ReloadQueryException
	{
		parsedTables = new Vector();
		parsedSelCols = new Vector();
		parsedJoins = new Vector();
		scGroups = new Vector();

		tableNamesAsWritten = new Hashtable();
		selColsByName = new HashVector();
		duplicateNameCounts = new Hashtable();
		
		Node n;
	    // FROM is parsed first so that the select list and the WHERE joins can find their tables,
	    // whatever order the clauses have in the tree.
	    for (int i = 0, s = q.jjtGetNumChildren(); i < s; i++) {
			if ((n = q.jjtGetChild(i)) instanceof ASTFromClause)
				 parseFromClause((ASTFromClause) n);
		}

		for (int i = 0, s = q.jjtGetNumChildren(); i < s; i++) {
			n = q.jjtGetChild(i);
			if (n instanceof ASTSetQuantifier)
				parseSetQuantifier((ASTSetQuantifier) n);
			else if (n instanceof ASTSelectList)
				parseSelectList((ASTSelectList) n);
			else if (n instanceof ASTFromClause)
				continue;
			else if (n instanceof ASTWhereClause)
			{
				parseWhereClause((ASTWhereClause) n);
				// an emptied WHERE clause has been removed from the statement
				if (n.jjtGetNumChildren() == 0)
				{
					// i and s step back by one so that the child now at this index is not skipped.
					i --;
					s --;
				}
			}
			else if (n instanceof ASTGroupByClause)
				throw new ReloadQueryException("Do not support GROUP specification!");
			else if (n instanceof ASTHavingClause)
				throw new ReloadQueryException("Do not support HAVING specification!");
			else if (n instanceof ASTOrderByClause)
				throw new ReloadQueryException("Do not support ORDER specification!");
			else
				throw new ReloadQueryException("Unexpected node: '" + n.getClass().getName() + "' in query statement!");
		}

		// Only now is the definition replaced.
		applyParsedQuery();
			
		parsedTables.removeAllElements(); 
		parsedTables = null;
		parsedSelCols.removeAllElements(); 
		parsedSelCols = null;
		parsedJoins.removeAllElements(); 
		parsedJoins = null;

		parsedDistinct = false;

		tableNamesAsWritten.clear();
		tableNamesAsWritten = null;
		selColsByName.clear();   
		selColsByName = null;
		duplicateNameCounts.clear();
		duplicateNameCounts = null;
		unnamedExprCount = 0;
		parseConnection = null;
	}

	private final void parseFromClause(ASTFromClause node) throws ReloadQueryException 
	{
		// Tables are looked up on the database's default connection.
		parseConnection = getDatabase().getConnection();
		int s = node.jjtGetNumChildren();	
		Node n; Node n_1;
		
		PsqlTable table = null; PsqlTable table2;
		PsqlColumn column; PsqlColumn column2;
		String s1; int joinType = 0; PsqlJoin join;
		for(int i = 0; i < s; i++)
		{
			n = node.jjtGetChild(i);
			if(n instanceof ASTTableReference)
			{
				ASTTableReference tableReference = (ASTTableReference)n;
				// A plain table reference also becomes the left table for the qualified joins that
				// follow it.
				table = lookupTable(tableReference);
				parsedTables.addElement(table);
				tableNamesAsWritten.put(table.getMappingName().toUpperCase(), tableReference.getQualifiedName());
			}
			else if (n instanceof ASTLocalTableReference)
				throw new ReloadQueryException("Do not support local table reference!");
			else if (n instanceof ASTQualifiedJoinClause)
			{
				// A qualified join's first child is the joined table and its second child the ON
				// predicate. The left column is searched in the last plain table and the right
				// column in the joined table.
				n_1 = n.jjtGetChild(0);
				if (n_1 instanceof ASTTableReference)
				{
					ASTTableReference tableReference = (ASTTableReference)n_1;
					table2 = lookupTable(tableReference);
					parsedTables.addElement(table2);
					tableNamesAsWritten.put(table2.getMappingName().toUpperCase(), tableReference.getQualifiedName());
				}
				else if (n_1 instanceof ASTLocalTableReference)
					throw new ReloadQueryException("Do not support local table reference!");
				else
					throw new ReloadQueryException("Unexpected node: '" + n_1.getClass().getName() + "' in FROM clause! '");

				joinType = ((ASTQualifiedJoinClause)n).getJoinType();
				n_1 = n.jjtGetChild(1);
				
				if (n_1 instanceof ASTJoinPredicate)
				{
					ASTJoinPredicate joinSpecifier = (ASTJoinPredicate)n_1;
					ASTColumnReferenceAbstract columnFrom = joinSpecifier.getColumnFrom();
					if (columnFrom instanceof ASTColumnReference)
						column = findColumn(table, (ASTColumnReference)columnFrom);
					else if (columnFrom instanceof ASTLocalColumnReference)
						throw new ReloadQueryException("Do not support local column reference!");
					else
						throw new ReloadQueryException("Unexpected node: '" + columnFrom.getClass().getName() + "' in join condition! ");

					s1 = joinSpecifier.getOperator();

					ASTColumnReferenceAbstract columnTo = joinSpecifier.getColumnTo();
					if (columnTo instanceof ASTColumnReference)
						column2 = findColumn(table2, (ASTColumnReference)columnTo);
					else if (columnTo instanceof ASTLocalColumnReference)
						throw new ReloadQueryException("Do not support local column reference!");
					else
						throw new ReloadQueryException("Unexpected node: '" + columnTo.getClass().getName() + "' in join condition! ");

					join = new PsqlJoin(parsedTables, table, table2, column, column2, s1);
					// The parser's join type is stored as the join's outer-join setting.
					join.setOuterJoin(joinType);
					parsedJoins.addElement(join);
				}
				else if (n_1 instanceof ASTNamedColumnsJoin)
					throw new ReloadQueryException("Do not support named columns join specification!");
				else
					throw new ReloadQueryException("Unexpected node: '" + n_1.getClass().getName() + "' in join specification! ");
			}
			else if (n instanceof ASTCrossJoinClause)
				throw new ReloadQueryException("Do not support cross join specification!");
			else
				throw new ReloadQueryException("Unexpected node: '" + n.getClass().getName() + "' in FROM clause! '");
		}
	}

	private final void parseSetQuantifier(ASTSetQuantifier quantifier) throws ReloadQueryException 
	{
		// Only DISTINCT is accepted; applyParsedQuery copies it into bDistinct.
		String s = quantifier.getQuantifier();
	   
		if (s.equalsIgnoreCase("DISTINCT"))
			parsedDistinct = true;
	   	else if (s.equalsIgnoreCase("ALL"))
			throw new ReloadQueryException("Do not support ALL quantifier!");
		else
			throw new ReloadQueryException("Unexpected specifier '" + s + "' in SET QUANTIFIER clause!");
	}

	private void parseSelectList(ASTSelectList node) throws ReloadQueryException 
	{
		Node n; Node n_1;
		for(int i = 0, s = node.jjtGetNumChildren(); i < s; i++)	
		{
			n = node.jjtGetChild(i);
			// "*" adds every column of every FROM table, "T.*" adds the columns of one table, and
			// other items go through parseDerivedColumn. All of them register in selColsByName.
			if( n instanceof ASTAsterisk)
				selectAllColumns(parsedTables);
			else if (n instanceof ASTAllColumnsOfOneTable)
			{
				n_1 = n.jjtGetChild(0);
				if (n_1 instanceof ASTTableReference)
					selectTableColumns(findTableOfReference(parsedTables, (ASTTableReference)n_1));
				else if (n_1 instanceof ASTLocalTableReference)
					throw new ReloadQueryException("Do not support local table reference!");
				else
					throw new ReloadQueryException("Unexpected node '" + n.getClass().getName() + "' in SELECT clause!");
			}
			else if (n instanceof ASTDerivedColumn)
				parseDerivedColumn((ASTDerivedColumn)n);
			else
				throw new ReloadQueryException("Unexpected node '" + n.getClass().getName() + "' in SELECT clause!");
		}
		// After the loop, every collected select column is copied from selColsByName into
		// parsedSelCols. Keys are upper-case mapping names, so each name appears at most
		// once whatever its case.
		for(Enumeration e = selColsByName.elements(); e.hasMoreElements();)
			parsedSelCols.addElement(selColsByName.get(e.nextElement()));
	}

	/**
	 * Same as parseSelectList, except that "*" and "T.*" are rejected.
	 */
	private void parseCustomSelectList(ASTSelectList node) throws ReloadQueryException 
	{
		Node n; Node n_1;
		for(int i = 0, s = node.jjtGetNumChildren(); i < s; i++)	
		{
			n = node.jjtGetChild(i);
			if( n instanceof ASTAsterisk)
				throw new ReloadQueryException("Do not support select tasterisk for new Customized SQL Model!");
			else if (n instanceof ASTAllColumnsOfOneTable)
			{
				n_1 = n.jjtGetChild(0);
				if (n_1 instanceof ASTTableReference)
				{
					// The table is looked up first, so an unknown or ambiguous prefix reports that
					// error instead of the asterisk one.
					findTableOfReference(parsedTables, (ASTTableReference)n_1);
					throw new ReloadQueryException("Do not support select tasterisk from special table for new Customized SQL Model!");
				}
				else if (n_1 instanceof ASTLocalTableReference)
					throw new ReloadQueryException("Do not support local table reference!");
				else
					throw new ReloadQueryException("Unexpected node '" + n.getClass().getName() + "' in SELECT clause!");
			}
			else if (n instanceof ASTDerivedColumn)
				parseDerivedColumn((ASTDerivedColumn)n);
			else
				throw new ReloadQueryException("Unexpected node '" + n.getClass().getName() + "' in SELECT clause!");
		}
		for(Enumeration e = selColsByName.elements(); e.hasMoreElements();)
			parsedSelCols.addElement(selColsByName.get(e.nextElement()));
	}

	private final void parseWhereClause(ASTWhereClause n) throws ReloadQueryException 
	{
		ASTSearchCondition whereCondition = (ASTSearchCondition)n.jjtGetChild(0);

		// Join predicates are moved out of the tree first. If that empties the WHERE clause it is
		// detached from its parent; otherwise the rest becomes search-condition groups.
		extractWhereJoins(whereCondition);

		if (n.jjtGetNumChildren() == 0)
			n.jjtGetParent().jjtRemoveChild(n);
		else
			collectConditionGroups(whereCondition);
	}

    private final PsqlTable lookupTable(ASTTableReference p1) throws ReloadQueryException 
	{
		PsqlTable ret = null;
		// Exactly one table must match. A search by catalog, schema and table name that finds
		// nothing is retried with catalog and schema swapped, and no match or several matches
		// throw.
		Vector vec = parseConnection.getTableViewsBy3PartName(p1.getCatalogName(), p1.getSchemaName(), p1.getTableName(), 15);
		// retry with catalog and schema swapped
		if (vec.size() == 0)
			vec.addAll(parseConnection.getTableViewsBy3PartName(p1.getSchemaName(), p1.getCatalogName(), p1.getTableName(), 15));
		if (vec.size() == 0) {
			throw new ReloadQueryException(JResource.getMessage("CAT_PSQL_3", new String[] { p1.getQualifiedName()}));
		}

		if (vec.size() > 1)
			throw new ReloadQueryException("Ambiguous table defined: '" + p1.getQualifiedName() + "'!");
		ret = RptPsqlTools.UTableToPsqlTable((JetUTableView)vec.elementAt(0), bShowMappingName);
		// The alias becomes the correlation name, which newSelColumn later uses as the prefix of
		// select column names.
		if (p1.getAliasName() != null)
			ret.setCorrelationName(p1.getAliasName());
		return ret;
	}

	private static final PsqlTable findTableOfReference(Vector vec, ASTTableReference ref) throws ReloadQueryException
	{
	    // Requires exactly one match among the tables parsed so far.
	    Vector v = findTables(vec, ref.getCatalogName(), ref.getSchemaName(), ref.getTableName());
		PsqlTable i;

		if(v.size() == 0)
			throw new ReloadQueryException("The table of '" + ref.getQualifiedName() + "' does not match with a table name or alias name used in the query.");

		if(v.size() > 1)
			throw new ReloadQueryException("Ambiguous table defined: '" + ref.getQualifiedName() + "'!");

		i = (PsqlTable)v.elementAt(0);

		return i;
	}

	private final void selectAllColumns(Vector tableRefs) throws ReloadQueryException 
	{
		int s = tableRefs.size();
		PsqlTable psqltab;
		for( int i = 0; i < s; i++)
		{
			psqltab = (PsqlTable)tableRefs.elementAt(i);
			selectTableColumns(psqltab);
		}
	}

	private final void selectTableColumns(PsqlTable ref) throws ReloadQueryException 
	{
		// Each column goes through newSelColumn, so a name that is already taken becomes a
		// numbered computed column.
		Vector cols = ref.getColumns(); 
		int s = cols.size();
		PsqlSelColumn selcol;
		for( int i = 0; i < s; i++)
		{
			PsqlColumn col = (PsqlColumn)cols.elementAt(i);
			selcol = newSelColumn(ref, col);
			selColsByName.put(selcol.getMappingName().toUpperCase(), selcol);
		}
	}

	private final void parseDerivedColumn(ASTDerivedColumn p1) throws ReloadQueryException 
	{
		// Plain column references become table columns, report-scope references may become formula
		// columns, and anything QueryParser cannot read as a column becomes a computed expression
		// column.
		String expr = p1.getExpression();
		String aliasName = p1.getAliasName();
		ASTColumnReferenceAbstract col = QueryParser.parseColumn(expr);
			   
		if (col != null)
		{
			if (col instanceof ASTColumnReference)
				addColumnReference((ASTColumnReference)col, aliasName);
			else if (col instanceof ASTLocalColumnReference)
				throw new ReloadQueryException("Do not support local column reference!");
			else if (col instanceof ASTJRColumnReference)			
				addJrColumnReference(p1, (ASTJRColumnReference)col, aliasName);
			else
				throw new ReloadQueryException("Unexpected node: '" + col.getClass().getName() + "'! ");
		}
		else
			addExpressionColumn(p1);
	}

	private final void addColumnReference(ASTColumnReference col, String aliasName) throws ReloadQueryException 
	{
		Vector vec = findTables(parsedTables, col.getCatalogName(), col.getSchemaName(), col.getTableName());
		// retry with catalog and schema swapped
		if (vec.size() == 0)
			vec.addAll(findTables(parsedTables, col.getSchemaName(), col.getCatalogName(), col.getTableName()));
		PsqlTable theTable = null; PsqlTable psqltab2; PsqlColumn psqlcol = null;
		PsqlColumn column2;
		String colName = col.getColumnName();
		// Every matching table is searched for the column name, ignoring case. A second hit
		// throws, so an unqualified name shared by two tables is ambiguous.
		for(int i = 0; i < vec.size(); i++)
		{
			psqltab2 = (PsqlTable)vec.elementAt(i);
			Vector columns = psqltab2.getColumns();
			for(int j = 0; j < columns.size();j++)
			{
				column2 = (PsqlColumn)columns.elementAt(j);
				if(colName.equalsIgnoreCase(column2.getName()))
				{   
					if(psqlcol != null)
						throw new ReloadQueryException("Ambiguous column defined: '" + col.getQualifiedName() + "' in SELECT clause!");
					theTable = psqltab2;
					psqlcol = column2; 
				}
			}
		}
		if(psqlcol == null)
			throw new ReloadQueryException("Cannot find column '" + col.getQualifiedName() + "' in any table!");

		PsqlSelColumn selcol = null;
		// With an alias the column is kept as a computed column: its expression is the qualified
		// name as written, and its name and mapping name are the alias.
		if(aliasName != null)
		{
			selcol = new PsqlSelColumn();
			selcol.setName(aliasName);
			selcol.setMappingName(aliasName);
			selcol.setCompCol(true);
			selcol.setExpressionOfCompCol(col.getQualifiedName());
			selcol.setShowMappingName(theTable.isShowMappingName());
		}
		else
			selcol = newSelColumn(theTable, psqlcol);
		selColsByName.put(selcol.getMappingName().toUpperCase(), selcol);
	}

	private final void addJrColumnReference
		(ASTDerivedColumn p1, ASTJRColumnReference col, String aliasName)
	{
		String colName = col.getColumnName();
		// Without an alias, a name that resolves to a formula resource becomes a formula column;
		// otherwise the whole item is kept as an expression.
		if( (aliasName == null) && (getDatabase().getResourceByName(mappingName, colName) instanceof JetUFormulaInterface))
		{
			RptPsqlFormulaColumn formulaCol = new RptPsqlFormulaColumn();

			formulaCol.setName(colName);
			formulaCol.setMappingName(colName);
			formulaCol.setCompCol(true);
			selColsByName.put(formulaCol.getMappingName().toUpperCase(), formulaCol);
		}
		else
			addExpressionColumn(p1);
	}

	private final void addExpressionColumn(ASTDerivedColumn p1)
	{
		PsqlSelColumn selcol = new PsqlSelColumn();
		String name = p1.getAliasName();
		// unnamed expressions get the first free "FieldN" name
		if (name == null)
		{
			// Example: if Field0 is already taken by an earlier item, the counter moves from 0 to
			// 1 and this column is named Field1. The counter keeps rising for the rest of the
			// parse.
			name = "Field" + unnamedExprCount++;
			while (selColsByName.get(name.toUpperCase()) != null)
				name = "Field" + unnamedExprCount++;
		}
		selcol.setName(name);
		selcol.setMappingName(name);
		selcol.setExpressionOfCompCol(p1.getExpression());
		selcol.setCompCol(true);
		// The column is marked as aggregate when PsqlSelColumn.isAggrExpression recognizes its
		// expression.
		selcol.setAggregateColumn(PsqlSelColumn.isAggrExpression(selcol.getExpressionOfCompCol()));
		selColsByName.put(selcol.getMappingName().toUpperCase(), selcol);
	}

	private final PsqlSelColumn newSelColumn(PsqlTable table, PsqlColumn column) throws ReloadQueryException 
	{
		PsqlSelColumn selcol = null;
		String corName = table.getCorrelationName();
		// Example: alias E on column NAME gives the mapping name E_NAME; without an alias it stays
		// NAME.
		String prefix = (corName == null) ? "" : corName + "_";
		String mName = prefix + column.getMappingName();
		String hashKey = mName.toUpperCase();
		Integer i;
		// newSelColumn does not register the column; callers put the result into selColsByName under its
		// upper-case mapping name.
		if (!selColsByName.containsKey(hashKey))
		{
			selcol = new PsqlSelColumn(table, column);
			selcol.setSuperMappingName(column.getMappingName());
			selcol.setMappingName(mName);
			selcol.setShowMappingName(table.isShowMappingName());
		}
		else {
			// name already taken: add a numbered computed column instead
			i = (Integer)duplicateNameCounts.get(hashKey);
			// The first duplicate of a key gets the suffix _0 and the next _1. Selecting NAME
			// three times gives NAME, NAME_0 and NAME_1.
			int num = 0;
			if (i == null)
				duplicateNameCounts.put(hashKey, new Integer(1));
			else {
				num = i.intValue();
				duplicateNameCounts.put(hashKey, new Integer(i.intValue() + 1));
			}

			selcol = new PsqlSelColumn();
			selcol.setName(mName + "_" + num);
			selcol.setMappingName(mName + "_" + num);
			selcol.setCompCol(true);
			// A numbered copy is a computed column over the table name as written in FROM plus the
			// column name. This relies on parseFromClause having stored that name in tableNamesAsWritten under the
			// table's upper-case mapping name.
			selcol.setExpressionOfCompCol((String)tableNamesAsWritten.get(table.getMappingName().toUpperCase()) + "." + column.getName(null) );
			selcol.setShowMappingName(table.isShowMappingName());
		}
		return selcol;
	}

	private static final PsqlTable findTableOfColumnPrefix(Vector tables, ASTColumnReference ref) throws ReloadQueryException
	{
		// Same matching as findTableOfReference, with messages about a column prefix.
		Vector v = findTables(tables, ref.getCatalogName(), ref.getSchemaName(), ref.getTableName());
		PsqlTable i;

		if(v.size() == 0)
			throw new ReloadQueryException("The column prefix of '" + ref.getQualifiedName() + "' does not match with a table name or alias name used in the query.");

		if(v.size() > 1)
			throw new ReloadQueryException("Ambiguous column defined: '" + ref.getQualifiedName() + "'!");

		i = (PsqlTable)v.elementAt(0);

		return i;
	}


	private static final Vector findTables(Vector tables, String qualifier, String owner, String table)
	{
		// Tables with an alias match only by alias, and only when no qualifier or owner is given.
		// Tables without one match by name, then by owner and qualifier when those are given, and
		// a null name matches them all. Example: for FROM EMP E, DEPT, "E" finds EMP, "EMP" finds
		// nothing and "DEPT" finds DEPT.
		Vector result = new Vector();
		PsqlTable pTab = null;
		for (int i = 0; i < tables.size(); i++)
		{
			pTab = (PsqlTable) tables.elementAt(i);
			if (pTab.getCorrelationName() != null)
			{
				if (qualifier == null && owner == null && pTab.getCorrelationName().equalsIgnoreCase(table))
					result.addElement(pTab);
			}
			else
			{
				if (table == null)
					result.addElement(pTab);
				else
				{
					if (table.equalsIgnoreCase(pTab.getName()))
					{
						if (owner == null)
							result.addElement(pTab);
						else
						{
							if (owner.equalsIgnoreCase(pTab.getOwner()))
							{
								if (qualifier == null || qualifier.equalsIgnoreCase(pTab.getQualifier()))
									result.addElement(pTab);
							}
						}
					}
				}
			}
		}
		return result;
	}

	private final PsqlColumn findColumn(PsqlTable pTab, ASTColumnReferenceAbstract col) throws ReloadQueryException
	{
		// A report-scope reference is turned into the database field name of the resource with
		// that name before the table is searched, ignoring case.
		String columnName = null;
		if (col instanceof ASTColumnReference)
			columnName = col.getColumnName();
		else if (col instanceof ASTJRColumnReference)
		{
			String jrName = ((ASTJRColumnReference) col).getColumnName();
			JetUField uField = (JetUField) getDatabase().getResourceByName(mappingName, jrName);
			columnName = uField.getFldName();
		}
		else if (col instanceof ASTLocalColumnReference)
			throw new ReloadQueryException("Do not support local column reference!");
		else
			throw new ReloadQueryException("Unexpected node: '" + col.getClass().getName() + "'! ");

		Vector columns = pTab.getColumns();
		PsqlColumn tmpCol = null;
		for (int j = 0, n = columns.size(); j < n; j++)
		{
			tmpCol = (PsqlColumn) columns.elementAt(j);
			if (tmpCol.getName(null).equalsIgnoreCase(columnName))
				break;
			else
				tmpCol = null;
		}
		if (tmpCol == null)
			throw new ReloadQueryException("Can not find column '" + col.getColumnName() + "' in table '" + pTab.getName() + "'!");
		return tmpCol;
	}

	/**
	 * The joins must be pulled out of the tree first, because rebuildExpression rebuilds the expression
	 * text from whatever nodes remain.
	 */
	private final void extractWhereJoins(ASTSearchCondition root) throws ReloadQueryException
	{
		liftJoinFactors(root);
		rebuildExpression(root);
	}

	private final void liftJoinFactors(ASTSearchCondition root) throws ReloadQueryException
	{
		// Joins are lifted only from a single AND chain. A condition with OR at its top keeps all
		// of its predicates as filters.
		if (root.jjtGetNumChildren() > 1)  //has more than 1 boolean term.
			return;

		ASTBooleanTerm term = (ASTBooleanTerm) root.jjtGetChild(0);
		ASTBooleanFactor factor = null;
		PsqlJoin join = null;

		// Walks backwards so that removing a factor does not shift the factors still to visit.
		for (int i = term.jjtGetNumChildren() - 1; i >= 0; i--)
		{
			factor = (ASTBooleanFactor) term.jjtGetChild(i);
			join = joinOfFactor(factor);
			if (join != null)
			{
				parsedJoins.addElement(join);
				term.jjtRemoveChild(i);

				//remove the nodes that became empty, up to the where clause.
				Node child = term;
				Node parent = null;
				// The climb stops at the WHERE clause node itself, which parseWhereClause detaches
				// when it has become empty.
				while (! ((child instanceof ASTWhereClause)) && child.jjtGetNumChildren() == 0)
				{
					parent = child;
					child = parent.jjtGetParent();
					child.jjtRemoveChild(parent);
				}
			}
			else
			{
				if (factor.jjtGetChild(0) instanceof ASTSearchCondition)
				{
					// Nested parenthesized conditions are searched the same way, but only a nested
					// single-term chain gives up joins.
					liftJoinFactors((ASTSearchCondition) factor.jjtGetChild(0));
				}
			}
		}
	}

	/**
	 * A factor is a join only when it has no prefix or postfix, is a predicate of type 3, and has
	 * plain column references on both sides. When the sides are column references, an unmatched
	 * prefix or column throws instead of returning null.
	 */
	private final PsqlJoin joinOfFactor(ASTBooleanFactor node) throws ReloadQueryException
	{
		//a factor with a prefix or postfix is not a join.
		if (node.getPrefix() != null || node.getPostfix() != null)
			return null;
		else if (node.jjtGetChild(0) instanceof ASTPredicate)
		{
			ASTPredicate pre = (ASTPredicate) node.jjtGetChild(0);
			if (pre.getType() != 3)
				return null;

			ASTColumnReferenceAbstract left = null;
			ASTColumnReferenceAbstract right = null;

			left = QueryParser.parseColumn(pre.getLeftExpression());
			if (left == null || ! (left instanceof ASTColumnReference))
				return null;

			right = QueryParser.parseColumn(pre.getRightExpression());
			if (right == null || ! (right instanceof ASTColumnReference))
				return null;

			PsqlTable leftTable = findTableOfColumnPrefix(parsedTables, (ASTColumnReference) left);
			PsqlColumn leftColumn = findColumn(leftTable, left);
			String op = pre.getOperator();
			PsqlTable rightTable = findTableOfColumnPrefix(parsedTables, (ASTColumnReference) right);
			PsqlColumn rightColumn = findColumn(rightTable, right);

			PsqlJoin join = new PsqlJoin(parsedTables, leftTable, rightTable, leftColumn, rightColumn, op);
			return join;
		}

		return null;
	}

	/**
	 * Re-renders the condition text from the nodes that remain, joining factors with AND, terms
	 * with OR, and wrapping nested conditions in parentheses. Example: after A.x = B.x is lifted
	 * out of "A.x = B.x AND y > 1", the text becomes "y > 1". Empty text is stored as null.
	 */
	private static final String rebuildExpression(ASTSearchCondition root) throws ReloadQueryException
	{
		int termNum = 0;
		int factorNum = 0;
		ASTBooleanTerm term = null;
		ASTBooleanFactor factor = null;
		Node factorBody = null;
		int i, j;

		StringBuffer buff = new StringBuffer(root.getExpression().length());
		termNum = root.jjtGetNumChildren();
		for (i = 0; i < termNum; i++)
		{
			term = (ASTBooleanTerm) root.jjtGetChild(i);
			factorNum = term.jjtGetNumChildren();

			for (j = 0; j < factorNum; j++)
			{
				factor = (ASTBooleanFactor) term.jjtGetChild(j);
				if (factor.getPrefix() != null)
					buff.append(factor.getPrefix()).append(' ');

				if (factor.jjtGetNumChildren() == 0)
					buff.append(factor.getBody());
				else
				{
					factorBody = factor.jjtGetChild(0);
					if (factorBody instanceof ASTSearchCondition)
					{
						String ret = rebuildExpression((ASTSearchCondition) factorBody);
						factor.setBody(ret);
						buff.append('(').append(ret).append(')');
					}
					else if (factorBody instanceof ASTPredicate)
						buff.append(((ASTPredicate) factorBody).getExpression());
					else
						throw new ReloadQueryException("Unexpected node '" + factorBody.getClass().getName() + "' encountered in where close while reseting expression of search condition!");
				}

				if (factor.getPostfix() != null)
					buff.append(' ').append(factor.getPostfix());
				if (j < factorNum - 1)
					buff.append(" AND ");
			}
			if (i < termNum - 1)
				buff.append(" OR ");
		}

		String ret = buff.toString();
		if (ret.length() == 0)
			ret = null;
		root.setExpression(ret);
		root.initImage();
		return ret;
	}

	/**
	 * Fills scGroups with one vector per boolean term. A nested condition without a postfix gets
	 * its own vector, and a fresh vector is opened after it so later factors of the same term do
	 * not join the nested group.
	 */
	private final void collectConditionGroups(ASTSearchCondition root) throws ReloadQueryException
	{
		//descend through single-term, single-factor wrappers to the first real search condition.
		Node child = root;
		// Unwraps single-child levels. It stops at a term with several factors, or at a factor
		// body that is not a nested condition, so "((a=1 OR b=2))" is processed as "a=1 OR b=2".
		while (child.jjtGetNumChildren() <= 1)
		{
			if (child.jjtGetNumChildren() == 0)
				throw new ReloadQueryException("No child in search condition node!");

			child = child.jjtGetChild(0);
			if (child.jjtGetNumChildren() > 1)
				break;

			if (child.jjtGetNumChildren() == 0)
				throw new ReloadQueryException("No child in boolean term node!");

			child = child.jjtGetChild(0).jjtGetChild(0);
			if (! (child instanceof ASTSearchCondition))
				break;

			root = (ASTSearchCondition) child;
		}

		Vector vector = null;
		int boolTermNum = 0;
		int factorNum = 0;
		ASTBooleanTerm term = null;
		ASTBooleanFactor factor = null;
		Node factorBody = null;
		ASTSearchCondition sc = null;
		int i, j;

		sc = root;
		boolTermNum = sc.jjtGetNumChildren();
		for (i = 0; i < boolTermNum; i++)
		{
			vector = new Vector();
			scGroups.addElement(vector);

			term = (ASTBooleanTerm) sc.jjtGetChild(i);
			factorNum = term.jjtGetNumChildren();
			for (j = 0; j < factorNum; j++)
			{
				factor = (ASTBooleanFactor) term.jjtGetChild(j);
				factorBody = factor.jjtGetChild(0);
				// The && binds before ||, so only the nested-condition case needs a postfix.
				// Example: "a=1 AND (b=2 OR c=3)" gives the groups [a=1] and [b=2, c=3].
				if (factorBody instanceof ASTExplicitBoolean || factorBody instanceof ASTPredicate || factorBody instanceof ASTSearchCondition && factor.getPostfix() != null)
					//the factor is a logic value or simple predicate or expression with a postfix.
					vector.addElement(_makeAndLine(factor, factorBody, _getLogic(factor, 1)));
				else if (factorBody instanceof ASTSearchCondition && factor.getPostfix() == null)
				{
					vector = new Vector();
					scGroups.addElement(vector);

					ASTSearchCondition tmpSc = (ASTSearchCondition) factorBody;
					ASTBooleanTerm tmpTerm = null;
					ASTBooleanFactor tmpFactor = null;
					for (int m = 0; m < tmpSc.jjtGetNumChildren(); m++)
					{
						tmpTerm = (ASTBooleanTerm) tmpSc.jjtGetChild(m);
						for (int m1 = 0; m1 < tmpTerm.jjtGetNumChildren(); m1++)
						{
							tmpFactor = (ASTBooleanFactor) tmpTerm.jjtGetChild(m1);
							// Nested factors are flattened into one group with logic level 2,
							// while top-level factors use level 1; both go through _makeAndLine.
							vector.addElement(_makeAndLine(tmpFactor, tmpFactor.jjtGetChild(0), _getLogic(tmpFactor, 2)));
						}
					}

					vector = new Vector();
					scGroups.addElement(vector);
				}
				else
					throw new ReloadQueryException("Unexpected node '" + factorBody.getClass().getName() + "' in search condition!");
			}
		}

		// Vectors opened but never filled are dropped, so a term that ends with a nested condition
		// leaves no empty group.
		for (i = scGroups.size() - 1; i >= 0; i--)
		{
			if (((Vector) scGroups.elementAt(i)).size() == 0)
				scGroups.removeElementAt(i);
		}

		// mDim4 is the vector form that applyParsedQuery turns into the search-condition
		// expression.
		mDim4 = convertASTSearchCondition2Vector(root);
	}

	private Vector mDim4 = null;
	private String strFormula;

	//initialize the parsers up front, except on OS/400.
	static
	{
		try
		{
			// Both parsers are constructed once when the class loads. Any Throwable is printed,
			// and class loading goes on.
			new SQLSearchConditionParser(new ByteArrayInputStream(" ".getBytes()));
			String osName = System.getProperties().getProperty("os.name");
			boolean initWhereParser = true;
			if (osName != null)
			{
				String lower = osName.toLowerCase();
				if (lower.indexOf("os400") >= 0 || lower.indexOf("os 400") >= 0 || lower.indexOf("os/400") >= 0
						|| lower.indexOf("as/400") >= 0 || lower.indexOf("as400") >= 0 || lower.indexOf("os 400") >= 0)
					initWhereParser = false;
			}
			if (initWhereParser)
				new WhereClauseParser(0).parse((RptPsqlQuery) null, "1=1");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	private void applyParsedQuery()
	{
		// The table, column and join vectors are refilled in place. Grouping, ordering, having,
		// unions and every other where source are cleared, so the reloaded definition depends only
		// on the parsed statement.
		replaceElements(vTables, parsedTables);
		replaceElements(vSelCols, parsedSelCols);
		vGroupbySelCols.removeAllElements();
		vOrderbySelCols.removeAllElements();
		replaceElements(vPsqlJoin, parsedJoins);
		// mDim4 must already have been built by collectConditionGroups.
		searchConditionExpression = scGroup2scExpression(mDim4);
		searchConditionExpression = ExpressionToolKit.compressExpression(searchConditionExpression);
		sAndExpression = null;
		vAndExpression.removeAllElements();
		sHavingExpression = null;
		vHavingExpression.removeAllElements();
		vUnion.removeAllElements();
		sExtWhere = null;
		sReplWhere = null;
		altWhereClause = null;
		userDefinedQueryStmt = "";
		bDistinct = parsedDistinct;
		whereText = null;
	}

	//replace the content of target with the elements of source.
	private void replaceElements(Vector target, Vector source)
	{
		if (target != null)
			target.removeAllElements();
		else
			target = new Vector();

		// Elements are copied by reference, so both vectors hold the same objects.
		for (int i = 0; i < source.size(); i++)
			target.addElement(source.elementAt(i));
	}

	public PsqlSelColumn addUFieldByName(JetUResourceEntity entity, String resourceName)
	{
		// Query-field entities merge their whole query and return null, plain fields add a column,
		// and formulas add a formula column. Other types give null.
		if (entity instanceof JetUFldQueryField)
			return addUFldQueryFieldEntity((JetUFldQueryField) entity, resourceName);
		if (entity instanceof JetUFmlQueryField)
			return addUFmlQueryFieldEntity((JetUFmlQueryField) entity, resourceName);
		if (entity instanceof JetUField)
			return addUFieldEntity((JetUField) entity, resourceName, null);
		if (entity instanceof JetUFormula)
			return addUFormulaByName(resourceName);
		return null;
	}

	public PsqlSelColumn addUFieldByName(String resourceName)
	{
		// Gives null when the name is null, universe is unset, there is no database,
		// or no resource has that name.
		if (resourceName != null && universe != null)
		{
			JetUDatabase db = getDatabase();
			if (db == null)
				return null;

			JetUResourceEntity entity = db.getResourceByName(resourceName);
			if (entity == null)
				return null;

			if (entity instanceof JetUFldQueryField)
				return addUFldQueryFieldEntity((JetUFldQueryField) entity, resourceName);
			if (entity instanceof JetUFmlQueryField)
				return addUFmlQueryFieldEntity((JetUFmlQueryField) entity, resourceName);
			if (entity instanceof JetUField)
				return addUFieldEntity((JetUField) entity, resourceName, null);
			if (entity instanceof JetUFormula)
				return addUFormulaByName(resourceName);
			return null;
		}
		return null;
	}

	public PsqlSelColumn removeQueryFieldByName(String resourceName)
	{
		if (resourceName != null && universe != null)
		{
			JetUDatabase db = getDatabase();
			if (db == null)
				return null;

			JetUResourceEntity entity = db.getResourceByName(resourceName);
			if (entity == null)
				return null;

			if (entity instanceof JetUQueryField)
				return removeQueryField((JetUQueryField) entity);
			return null;
		}
		return null;
	}

	public PsqlSelColumn removeQueryField(PsqlSelColumn selCol)
	{
		PsqlSelColumn found = null;
		if (selCol != null)
		{
			// Matches by mapping name, so a different object with the same mapping name is the one
			// removed.
			found = PsqlSelColumn.getSelColByMappingName(vSelCols, selCol.getMappingName());
			if (found != null)
				vSelCols.removeElement(found);
		}
		return found;
	}

	public PsqlSelColumn removeQueryField(JetUQueryField field)
	{
		if (field == null)
			return null;
		return removeQueryField(field.getPsqlSelColumn());
	}

	public RptPsqlFormulaColumn addUFormulaByName(String resourceName)
	{
		// Gives null when the formula is not found, or when a column for it already exists (see
		// addUFormula).
		if (resourceName != null && universe != null)
		{
			JetUDatabase db = getDatabase();
			if (db == null)
				return null;
			return addUFormula(db.getFormulaByResourceName(resourceName));
		}
		return null;
	}

	public boolean mergeWithUQueryByName(String resourceName)
	{
		if (resourceName != null && universe != null)
		{
			// Looks the query up in the data source's database and merges its definition. A query
			// merged before is rejected.
			JetUDatabase db = getDatabase();
			if (db == null)
				return false;

			JetUQuery uquery = db.GetQueryByResourceName(resourceName);
			if (uquery == null)
				return false;

			RptPsqlQuery psqlQuery = uquery.getPsqlQuery();
			if (psqlQuery == null)
				return false;

			return merge(psqlQuery);
		}
		return false;
	}

	public Vector getPsqlTables()
	{
		return vTables;
	}

	public boolean merge(RptPsqlQuery that)
	{
		// Repeat merges are rejected and duplicate columns are not allowed.
		return mergeQuery(that, true, false);
	}

	public void addPsqlTable(PsqlTable table)
	{
		if (table != null)
			vTables.addElement(table);
	}

	//merge the tables, columns, joins and and-expressions of that query into this one.
	private boolean mergeQuery(RptPsqlQuery that, boolean rejectForeignKeyJoins, boolean allowDuplicateColumns)
	{
		if (that != null && that != this)
		{
			// This query is resolved first if it is not resolved yet.
			if (!resolved)
				resolveAll();

			// A query already merged is not recorded again in mergedQueries.
			if (isMergedQuery(that))
			{
				// A repeat merge with rejection on returns false before anything is copied.
				if (rejectForeignKeyJoins)
					return false;
			}
			else
				mergedQueries.addElement(that);

			// The work is done on a copy of the other query, so none of its objects are shared.
			// Tables that getTableByTable already finds here are not added again.
			RptPsqlQuery copy = that.getCopy();

			Vector tables = copy.getPsqlTablesVector();
			for (int i = 0, n = tables.size(); i < n; i++)
			{
				PsqlTable table = (PsqlTable) tables.elementAt(i);
				if (PsqlTable.getTableByTable(vTables, table) == null)
					vTables.addElement(table.getCopy());
			}

			Vector selCols = copy.getSelColsVector();
			for (int i = 0, n = selCols.size(); i < n; i++)
			{
				PsqlSelColumn selCol = (PsqlSelColumn) selCols.elementAt(i);
				// A column is skipped when one with the same table.column database name already
				// exists, unless duplicates are allowed. Example: merging EMP.NAME into a query
				// that already selects EMP.NAME adds nothing.
				if (allowDuplicateColumns || PsqlSelColumn.getSelColByDBColumnName(vSelCols, selCol.getTableName() + "." + selCol.getName()) == null)
				{
					PsqlSelColumn newCol;
					if (selCol instanceof RptPsqlFormulaColumn)
						newCol = ((RptPsqlFormulaColumn) selCol).getFmlColumnCopy(vTables);
					else
					{
						newCol = ((PsqlSelColumn) selCols.elementAt(i)).getCopy(vTables);
						newCol.table = PsqlTable.getTableByTable(vTables, newCol.getPsqlTable());
					}
					// Added columns lose their mapping name.
					newCol.setMappingName(null);
					vSelCols.addElement(newCol);
				}
			}

			// Each copied join is pointed at this query's table objects and their columns, and is
			// given their positions here. Example: a join whose from-table matches this query's
			// table at index 4 gets from-index 4.
			Vector joins = copy.getPsqlJoinsVector();
			for (int i = 0, n = joins.size(); i < n; i++)
			{
				PsqlJoin join = ((PsqlJoin) joins.elementAt(i)).getCopy();
				vPsqlJoin.addElement(join);

				PsqlTable fromTable = PsqlTable.getTableByTable(vTables, join.getTableFrom());
				int fromIndex = vTables.indexOf(fromTable);
				if (fromIndex >= 0)
					join.setIndexOfTableFrom(fromIndex);
				join.setTableFrom(fromTable);
				join.setColumnFrom(fromTable.getColumnByName(join.getColumnFrom().getName()));

				PsqlTable toTable = PsqlTable.getTableByTable(vTables, join.getTableTo());
				int toIndex = vTables.indexOf(toTable);
				if (toIndex >= 0)
					join.setIndexOfTableTo(toIndex);
				join.setTableTo(toTable);
				join.setColumnTo(toTable.getColumnByName(join.getColumnTo().getName()));
			}

			Vector andExpressions = copy.getAndExpressionVector();
			int andSize = andExpressions.size();
			// When both queries already have and-conditions, the first logic word of the appended
			// ones is prefixed with "and" so the two lists connect. A null or "" becomes "and",
			// and "(" becomes "and (".
			if (vAndExpression.size() > 0 && andSize > 0)
			{
				String first = (String) andExpressions.elementAt(0);
				if (first != null)
				{
					if (first.length() == 0)
					{
						andExpressions.setElementAt("and", 0);
					}
					else
					{
						andExpressions.setElementAt("and " + first, 0);
					}
				}
				else
				{
					andExpressions.setElementAt("and", 0);
				}
			}
			for (int i = 0; i < andSize; i++)
				vAndExpression.addElement(andExpressions.elementAt(i));

			// A query without a connection name takes the merged query's connection.
			if (connectionName == null || connectionName.length() == 0)
			{
				connectionName = copy.getConnectionName();
				uConnection = copy.getUConnection();
			}
			// modified forces the where text to be rebuilt on the next request.
			modified = true;
			return true;
		}
		return false;
	}


	/**
	 * 检验给定的查询是否已在复制来源列表中（同一对象或映射名相同）。
	 * @param query	要检验的查询
	 */
	private boolean isMergedQuery(RptPsqlQuery query) {
		if (query == null) {
			return false;
		} else {
			int size = mergedQueries.size();
			for (int i = 0; i < size; i++) {
				RptPsqlQuery query1 = (RptPsqlQuery)mergedQueries.elementAt(i);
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
		// The table is found by resource name on the field's own connection, and that connection
		// becomes this query's connection.
		JetUTableView table = connection.GetTableOrViewByResourceName(field.getTable().getResourceName());

		if (table == null)
			return null;
		connectionName = connection.getResourceName();
		uConnection = connection;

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
			// A newly added table gets the correlation name only when one is given.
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
		modified = true;

		return selectColumn;
	}

	/**
	 * Adds the column without checking for an existing one, so two calls give two columns. The
	 * table is not added to vTables here.
	 */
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
		modified = true;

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
		Vector v = RptPsqlTools.getRefTablesOfFormula(universe, formula);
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

				// Tables referenced by the formula are matched by qualifier, owner and table name,
				// not by correlation name.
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

		// The formula column is added before its dependencies, so in vSelCols it comes ahead of
		// the columns it references.
		vSelCols.addElement(fmlCol);

		// 添加依赖的字段及查询信息。
		Vector s = DbTools.concatVectors(formula.getRefDbFld(), formula.getRefFormuFld());

		String resourceName = null;
		JetUResourceEntity resource = null;

		// Each referenced name adds its field, merges its query, or adds its formula recursively.
		// A cycle of formulas stops because each formula column is already in vSelCols when its
		// references are checked.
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
					addUFieldEntity(refField, refField.getResourceName(), null);
				}
			}

			// UQueryField：合并其查询对象。
			else if (resource instanceof JetUQueryField)
			{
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
		modified = true;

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
		// Renames only table mapping names and the table names stored in select columns, ignoring
		// case; condition texts and joins keep the old name.
		boolean modify = false;

		//替换现有所有DbTable中的表引用。
		Vector table = (Vector)getPsqlTables();
		for (int i = 0, size = (table == null ? 0 : table.size()); i < size; i++)
		{
			PsqlTable psqlTable = (PsqlTable)table.elementAt(i);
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
		if (!resolved)
			resolveAll();

		//是否需要replace
                boolean modify = false;

		//先处理where,替换其中的字段名oldFieldName
		if (sExtWhere != null) {
			// The name form and the parameter form of replacement are both tried on each text, and
			// a non-null result is taken as a change.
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
			// Walks the vector backwards; a changed entry is replaced at the same index.
			String andExpression = (String)vAndExpression.elementAt(i);
			String andExpression_ = UniverseUtil.replaceName(andExpression, oldFieldName, newFieldName);

			if (andExpression_ != null) {
				vAndExpression.removeElementAt(i);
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
					vAndExpression.removeElementAt(i);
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
			if(selCol.getSuperMappingName() == null){
				// 如果是公式字段，则要重新指定其对应系统字段。
				if (selCol instanceof RptPsqlFormulaColumn){
					((RptPsqlFormulaColumn)selCol).setUFormulaEntity((JetUFormula)uConnection.getDatabase().getResourceByName(newFieldName));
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

			// Each column's condition strings get the same name and parameter replacement and are
			// written back at the same index.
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
			// The stored select-column mapping names are renamed too.
			String s = (String) vecSelColMappingNames.elementAt(i);
			if (s.equalsIgnoreCase(oldFieldName))
				vecSelColMappingNames.set(i, newFieldName);
		}
		return modify;
	}

	public RptPsqlQuery getCopy()
	{
		// The copy comes from the no-argument constructor, so it counts as resolved. Parsed
		// conditions, parameter tables and where caches are not copied, so the copy has to be
		// prepared again before use.
		RptPsqlQuery cloneOne = new RptPsqlQuery();

		// check state
		if (!resolved)
			resolveAll();

		cloneOne.ver = ver;
		cloneOne.sourceQuery = sourceQuery;
		cloneOne.universe = universe;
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
		// Tables are copied first because columns and joins are copied against the copy's table
		// vector.
		cloneOne.vTables = new Vector(size);

		for (int i = 0; i < size; i++)
		{
			PsqlTable psqlTableCloneOne = (PsqlTable)vTables.elementAt(i);
			cloneOne.vTables.addElement(psqlTableCloneOne.getCopy());
		}

		// A search condition that cannot be cloned leaves the copy's condition null.
		try {
			cloneOne.searchConditionExpression =
				ExpressionToolKit.cloneExpression(searchConditionExpression);
		} catch (ConditionException e) {
		}

		cloneOne.sAndExpression = sAndExpression;
		// Vector.clone is shallow, so the copy shares the condition strings.
		cloneOne.vAndExpression = (vAndExpression == null) ? null : (Vector)vAndExpression.clone();
		cloneOne.sHavingExpression = sHavingExpression;
		cloneOne.vHavingExpression = (vHavingExpression == null) ? null : (Vector)vHavingExpression.clone();
		cloneOne.userDefinedQueryStmt = userDefinedQueryStmt;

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

		cloneOne.uConnection = uConnection;
		cloneOne.connectionName = connectionName;
		// The copy records this query and all of this query's own sources, so
		// isMergedQuery on the copy recognizes every query it came from.
		cloneOne.mergedQueries = (Vector) mergedQueries.clone();
		cloneOne.mergedQueries.addElement(this);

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
			if (psqlJoin != null && !psqlJoin.isNotResolved()) {
				cloneOne.vPsqlJoin.addElement(psqlJoin.getCopy());
			}
		}
		// 还要重建映射对象
		cloneOne.rebindJoins();
		cloneOne.rebindSelColumns();

		// 复制union子句
		size = vUnion.size();
		cloneOne.vUnion = new Vector(size);
		for (int i = 0; i < size; i++) {
			cloneOne.vUnion.addElement(((PsqlUnion)vUnion.elementAt(i)).getCopy());
		}

		// The path name is copied last, after the joins and columns have been bound again.
		cloneOne.pathName = pathName;
		return cloneOne;
	}

	/**
	 * 得到查询所用的JetUConnection对象。未设置时，从最后一个能找到连接的表
	 * 取得，再不成则取数据库的连接。
	 */
	public JetUConnection getUConnection()
	{
            // The result is not stored in uConnection; callers that want it cached assign it
            // themselves.
            if (this.uConnection != null) {
                return this.uConnection;
            }

            JetUConnection psqlFirstOrViewUConnection = null;
            // Tables are tried from last to first. Each is looked up by its connection and real
            // name, and the first table view with a connection decides.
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

            if (universe != null) {
                psqlFirstOrViewUConnection = getDatabase().getConnection();
            }

            return psqlFirstOrViewUConnection;
	}

	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * 将字符串中以'@'开头的名字（字母、数字、下划线，或用双引号括起的名字）
	 * 替换成bStateOfJoinOnPrimaryKey对其的结果。
	 * @param fieldName 要处理的字符串
	 */
	private String resolveAtNames(String fieldName)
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
			// Example: in "@Amount > 5" the name ends at the space, resolveAtName("Amount")
			// replaces it, and the space is read again as plain text. In "@\"Total Sum\" < 3" the
			// quotes stay in the name that is passed on.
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
							taid = 0;
							sb.append(resolveAtName(str.toString()));
							// 重新处理当前字符
							i --;
							break;
						}

					case 2: 
						str.append(ch);

						if (ch == '"')
						{
							taid = 0;
							sb.append(resolveAtName(str.toString()));
							break;
						}

					default : 
						break;
				}
			}

			if( taid != 0 ) // 字符串在名字中结束
			{
				sb.append(resolveAtName(str.toString()));
			}

			return sb.toString();
		}
	}



	/**
	 * A plain field uses the SQL map's table name when sqlMapInfo is set. Anything other than a
	 * field or query field, or no universe at all, keeps the @ reference. Quotes are removed from
	 * the name before the lookup.
	 */
	@SuppressWarnings({ "unchecked", "unchecked" })
	private String resolveAtName(String s) {
		uConnection = getUConnection();
		if (uConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		if (universe == null) {
			return "@" + s;
		}
		JetUResourceEntity resourceByName = getDatabase().getResourceByName(
				SqlTools.removeQuotes(s));
		if (resourceByName != null) {
			if (resourceByName instanceof JetUField) {
				JetUField field = (JetUField) resourceByName;
				return DbTools.quotedWhenNeed((sqlMapInfo == null) ? field
						.getTable().getTableName()
						: (String) (sqlMapInfo.getTabMap().get(field.getTable()
								.getResourceName().toUpperCase())),
						strExtraNameChar, strQuoteChar, strExtraKeywords)
						+ "."
						+ DbTools.quotedWhenNeed(field.getFldName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords);
			} else if (resourceByName instanceof JetUFldQueryField) {
				JetUFldQueryField field = (JetUFldQueryField) resourceByName;
				return DbTools.quotedWhenNeed(field.getTable().getTableName(),
						strExtraNameChar, strQuoteChar, strExtraKeywords)
						+ "."
						+ DbTools.quotedWhenNeed(field.getFldName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords);
			}
		}
		return "@" + s;
	}

	@SuppressWarnings("unchecked")
	public Hashtable getParameterValuePairs() {
		return paramValuePairs;
	}

	@SuppressWarnings("unchecked")
	public Hashtable getParameterObjectPairs() {
		return paramObjectPairs;
	}

	@SuppressWarnings("unchecked")
	public Hashtable getFormulaValuePairs() {
		return formulaValuePairs;
	}

	@SuppressWarnings("unchecked")
	public Hashtable getMappingNameFormulaPairs() {
		return mappingNameFormulaPairs;
	}

	/**
	 * 为映射名设置参数值，并把参数传递给联合查询。
	 */
	@SuppressWarnings("unchecked")
	private void setParameterValues() {
		Object entity = null;

		Enumeration enumeration = paramObjectPairs.keys();
		while (enumeration.hasMoreElements()) {
			Object mn = (Object) enumeration.nextElement();
			Object obj = paramObjectPairs.get(mn);

			if (obj != null && obj instanceof JetUParameter) {
				// Only the first mapping name in each key array receives the value.
				setParameterValue(((MappingName[]) mn)[0], paramValuePairs
						.get(obj), (JetUParameter) obj);
			}
		}

		int size = vUnion.size();
		if (size > 0) {
			Object mn = null;
			Object mn2 = null, mn1 = null;
			for (int i = 0; i < size; i++) {
				PsqlUnion union = (PsqlUnion) vUnion.elementAt(i);
				// For each union query, each parameter object is replaced by this query's object
				// for the same single mapping name, or by null when none matches. Its values are
				// replaced by this query's, and then the union query pushes them into its own
				// mapping names.
				JetUQuery query = universe
						.GetQueryByResourceName(dataSourceName, union
								.getUnionQuery());
				if (query != null) {
					RptPsqlQuery psqlQuery = query.getPsqlQuery();
					Enumeration enumeration1 = psqlQuery.paramObjectPairs.keys();
					while (enumeration1.hasMoreElements()) {
						Object mn3 = (Object) enumeration1.nextElement();
						psqlQuery.paramObjectPairs.put(mn3, (JetUParameter) getValueOfSingleName(
								paramObjectPairs, (MappingName[]) mn3));
					}
					Enumeration enumeration2 = psqlQuery.paramValuePairs.keys();
					while (enumeration2.hasMoreElements()) {
						Object param = (Object) enumeration2.nextElement();
						psqlQuery.paramValuePairs.put(param, paramValuePairs
								.get(param));
					}
					psqlQuery.setParameterValues();
				}
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void setParameterValue(Object obj, Object param,
			JetUParameter parameter) {
		// The debug message names the parameter, or gives an empty name when there is none.
		if (LOG.isDebugEnabled()) {
			String s = (parameter == null) ? "" : parameter.name.get();
			LOG.debug(this.toName() + "\t" + "setParameterValue..." + " for "
					+ "parameter:" + s);
		}
		if (obj != null) {
			if (obj instanceof MappingName) {
				String paramValue = "";
				DbValue pVal = null;
				// A ParamDesc value takes precedence over the parameter's own stored value.
				if (param != null && param instanceof ParamDesc) {
					pVal = ((ParamDesc) param).getValue();
				} else {
					pVal = parameter.getValue();
				}
				// An all-values multi-value parameter only sets isAll4Parm. Otherwise the SQL text
				// of the value is computed with escaping on, and a non-null result makes the
				// mapping name non-local.
				if (pVal instanceof fArray && ((fArray) pVal).isAll()) {
					((MappingName) obj).isAll4Parm = true;
				} else {
					((MappingName) obj).paramVal = this
							.getValueOfRptParameter(parameter.type.get(),
									pVal, universe,
									uConnection,
									((MappingName) obj).isSqlParam,
									getSupportInfo(), true);
					((MappingName) obj).isAll4Parm = false;
				}

				if (((MappingName) obj).paramVal != null) {
					((MappingName) obj).localId = false;
				}
			} else if (obj instanceof ValueExpressionPrimary) {
				if (param != null && param instanceof ParamDesc) {
					((ValueExpressionPrimary) obj).paramValue = this
							.getValueOfRptParameter(((ParamDesc) param).type,
									((ParamDesc) param).getValue(),
									universe,
									uConnection,
									((MappingName) obj).isSqlParam,
									getSupportInfo());
				}
			} else {
				return;
			}
		}
	}

	/**
	 * 将公式转换为SQL文本。
	 * <p>
	 * 
	 * @param formula
	 *            公式。
	 * @param contexts
	 *            上下文信息
	 * @param info
	 *            数据源特定信息。
	 * @return 返回SQL文本；无法转换时返回"@"加公式的资源名。
	 */

	public static String getSqlStringOfFormula(JetUFormula formula,
			Hashtable contexts, JetUUniverse theQuery,
			JetUConnection theConnection, JetUJdbcSupportInfo info) {
		return getSqlStringOfFormula(formula, contexts, theQuery,
				theConnection, false, info);
	}

	public static String getSqlStringOfFormula(JetUFormula formula,
			Hashtable contexts, JetUUniverse theQuery,
			JetUConnection theConnection, boolean useOuterJoins,
			JetUJdbcSupportInfo info) {
		return getSqlStringOfFormula(formula, contexts, theQuery,
				theConnection, useOuterJoins, info, "", null);
	}

	public static String getSqlStringOfFormula(JetUFormula formula,
			Hashtable contexts, JetUUniverse theQuery,
			JetUConnection theConnection, boolean useOuterJoins,
			JetUJdbcSupportInfo info, String userID, JavaFormula javaFormula) {
		SqlwNode where = null;
		String s = null;

		// Constant formulas are evaluated to a value. Others are converted from their SQL where
		// tree through the shorter overload, which does not receive useOuterJoins, userID or the
		// formula runtime.
		if (formula.isConstant()) {
			s = getSqlStringOfNode(formula, where, contexts, theQuery,
					theConnection, useOuterJoins, info, userID, javaFormula);
		} else {
			try {
				where = formula.getSqlWhere();
			} catch (Exception e) {
				if (LOG.isErrorEnabled()) {
					LOG.error("", e);
				}
			}
			s = getSqlStringOfNode(formula, where, contexts, theQuery,
					theConnection, info);

		}
		return (s == null) ? "@" + formula.getResourceName() : s;

	}

	@SuppressWarnings("unchecked")
	public void getSqlWhereOfFormula(Hashtable contexts, JavaFormula javaFormula) {
		Object mn1 = null;
		SqlwNode where = null;
		Object object = null, mn = null;
		String aWhere = null;
		// Every formula key is converted using the given parameter contexts. A formula whose tree
		// cannot be read is skipped and keeps its old value, and a null result is stored as "".
		Enumeration enumeration = formulaValuePairs.keys();// 公式实体和公式的where子句都在
		while (enumeration.hasMoreElements()) {
			JetUFormula formula = (JetUFormula) enumeration.nextElement();
			if (formula != null) {
				if (formula.isConstant()) {
					aWhere = getSqlStringOfNode(formula, where, contexts,
							universe, uConnection,
							(JetUJdbcSupportInfo) this.getSupportInfo(),
							rptUserName, javaFormula);
					formulaValuePairs.put(formula,
							(aWhere == null) ? "" : aWhere);
				} else {
					try {
						where = formula.getSqlWhere();
					} catch (Exception npw) {
						if (LOG.isErrorEnabled()) {
							LOG.error("", npw);
						}
						continue;
					}
					aWhere = getSqlStringOfNode(formula, where, contexts,
							universe, uConnection,
							(JetUJdbcSupportInfo) this.getSupportInfo(),
							rptUserName, javaFormula);
					formulaValuePairs.put(formula,
							(aWhere == null) ? "" : aWhere);
				}
			}
		}
	}

	/**
	 * 取每个公式的where子句，并保存其SQL文本。
	 */
	@SuppressWarnings("unchecked")
	public void getSqlWhereOfFormula(JavaFormula javaFormula) {
		Object mn1 = null, param = null, formula = null, mn = null;
		SqlwNode where = null;
		String aWhere = null;
		Enumeration enumeration = formulaValuePairs.keys(); // 公式实体和公式的where子句都在
		while (enumeration.hasMoreElements()) {
			JetUFormula formula2 = (JetUFormula) enumeration.nextElement();
			if (formula2 != null) {
				try {
					where = formula2.getSqlWhere();// 第一步取公式where子句
				} catch (Exception npw) {

					if (LOG.isErrorEnabled()) {
						LOG.error("", npw);
					}
					continue;
				}
				// formulaNodeToSql takes parameter values from this query's table, not from a
				// context table. A null result is stored as "", which resolveFormulaWhere treats
				// as not convertible.
				aWhere = this.formulaNodeToSql(formula2, where,
						javaFormula);
				formulaValuePairs.put(formula2, (aWhere == null) ? "" : aWhere);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void resolveFormulaWhere(JavaFormula javaFormula) {
		// Each mapping name that refers to a formula gets the formula's SQL as its value and
		// becomes non-local; an empty result marks it local instead.
		this.getSqlWhereOfFormula(javaFormula);
		Object param = null;
		Object formula = null, appuser = null, mn = null;
		Enumeration enumeration = this.mappingNameFormulaPairs.keys();
		while (enumeration.hasMoreElements()) {
			MappingName maping = (MappingName) enumeration.nextElement();
			JetUFormula formula1 = (JetUFormula) this.mappingNameFormulaPairs
					.get(maping);
			if (formula1 == null || maping == null) {
				continue;
			}
			String sWhere = (String) this.formulaValuePairs.get(formula1);
			if (sWhere != null && sWhere.length() > 0) {
				maping.paramVal = sWhere;
				maping.localId = false;
			} else {
				maping.localId = true;
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void resolveFormulaWhere(Hashtable contexts, JavaFormula javaFormula) {
		// Same as the one-argument form, but with context parameters, and an ALLVALUE result sets
		// isAll4Parm instead of a value.
		this.getSqlWhereOfFormula(contexts, javaFormula);
		Object param = null;
		Object formula = null, appuser = null, mn = null;
		Enumeration enumeration = this.mappingNameFormulaPairs.keys();
		while (enumeration.hasMoreElements()) {
			MappingName maping = (MappingName) enumeration.nextElement();
			JetUFormula formula1 = (JetUFormula) this.mappingNameFormulaPairs
					.get(maping);
			if (formula1 == null || maping == null) {
				continue;
			}
			String sWhere = (String) this.formulaValuePairs.get(formula1);
			if (sWhere != null && sWhere.length() > 0) {
				if (sWhere == "ALLVALUE") {
					maping.isAll4Parm = true;
				} else {
					maping.paramVal = sWhere;
					maping.isAll4Parm = false;
				}
				maping.localId = false;
			} else {
				maping.localId = true;
			}
		}
	}

	public String getFormulaString() {
		return strFormula;
	}

	/**
	 * 生成公式的SQL文本；公式无法在SQL中处理时返回true。
	 */

	public boolean getLocalId(JetUFormula aFormula) {
		if (isMirevoObjProtocal()) // Jinfonet协议时不进行此操作
		{
			return true;
		}
		boolean flag = false;
		SqlwNode where = null;
		if (aFormula != null) {
			// A constant formula puts each referenced parameter's ParamDesc into paramValuePairs
			// and counts as convertible. A non-constant formula is converted, and its text is kept
			// in strFormula for getFormulaString.
			if (aFormula.isConstant()) {
				Vector vParamName = aFormula.getRefParamFld();
				int iSize = vParamName.size();
				for (int i = 0; i < iSize; i++) {
					String sParam = (String) vParamName.elementAt(i);
					JetUParameter param = (JetUParameter) universe
							.getResourceByName(dataSourceName, mappingName,
									sParam);
					paramValuePairs.put(param, param.getParamDesc());
				}

				return false;
			} else {
				try {
					where = aFormula.getSqlWhere();
				} catch (Exception e) {
					return true;
				}
				strFormula = getSqlStringOfNode(aFormula, where, null,
						universe, uConnection,
						this.getSupportInfo(), rptUserName, null);
				if (strFormula == null) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Returns the actual String which should be interpolated in the SQL.
	 */
	@SuppressWarnings("unchecked")
	public static String getValueOfRptParameter(final String stype,
			final DbValue value, final JetUUniverse theQuery,
			JetUConnection theConnection, boolean isSqlParameter,
			JetUSupportInfo info) {
		return getValueOfRptParameter(stype, value, theQuery, theConnection,
				isSqlParameter, info, false);
	}

	@SuppressWarnings("unchecked")
	public static String getValueOfRptParameter(final String stype,
			final DbValue value, final JetUUniverse theQuery,
			JetUConnection theConnection, boolean isSqlParameter,
			JetUSupportInfo info, boolean isEscapeCharacters) {
		// Rendering by case. A null value gives the value's own string, or for multi-value
		// parameters a placeholder list for the type. An all-values multi-value gives that
		// placeholder plus " or 1=1". Strings are formatted and quoted. Dates, times and datetimes
		// use the connection's format and convertDateString. Other types use toString.
		String s = null;
		if (value.bNull) {
			if (value instanceof fArray) {
				s = getMutiValueParameterNullStringValue(theConnection,
						((fArray) value).getSqlType(), theQuery, info);
			} else {
				s = value.toString();
			}
		} else {
			if (value instanceof fArray && ((fArray) value).isAll()) {
				s = getMutiValueParameterNullStringValue(theConnection,
						((fArray) value).getSqlType(), theQuery, info);
				s = s + " or 1=1";
			} else {
				if (stype.equalsIgnoreCase("string")) {
					String strEscapeCharacters = null;
					String strEscapeReplaced = null;

					// Escape replacement applies only when it is requested and the connection is a
					// JDBC connection; every occurrence of the connection's escape string is
					// replaced before quoting.
					if (isEscapeCharacters
							&& theConnection instanceof JetUJDBCConnection) {
						strEscapeCharacters = ((JetUJDBCConnection) theConnection)
								.getEscapeCharacter();
						strEscapeReplaced = ((JetUJDBCConnection) theConnection)
								.getEscapeReplaced();
					}

					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;

						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							String item = new CharBinaryFormat("XX")
									.format(vm[i]);
							if (strEscapeCharacters != null && item != null) {
								String oriVal = item;
								item = item.replace(strEscapeCharacters,
										strEscapeReplaced);
								if (LOG.isDebugEnabled()) {
									LOG
											.debug("\t###EscapeReplaceCharacters### RptPsqlQuery.getValueOfRptParameter()... replace string-type of multi parameter's value: oriVal ="
													+ oriVal
													+ ", newVal ="
													+ item
													+ "; strEscapeCharacters ="
													+ strEscapeCharacters
													+ ", strEscapeReplaced="
													+ strEscapeReplaced);
								}
							}
							sb.append(convertStringString(item));
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = new CharBinaryFormat("XX").format(value);
						// A string used as an SQL parameter is returned unquoted and without
						// escape replacement.
						if (isSqlParameter) {
							return s;
						} else {
							if (strEscapeCharacters != null && s != null) {
								String oriVal = s;
								s = s.replace(strEscapeCharacters,
										strEscapeReplaced);
								if (LOG.isDebugEnabled()) {
									LOG
											.debug("\t###EscapeReplaceCharacters### RptPsqlQuery.getValueOfRptParameter()... replace string-type of parameter's value: oriVal ="
													+ oriVal
													+ ", newVal ="
													+ s
													+ "; strEscapeCharacters ="
													+ strEscapeCharacters
													+ ", strEscapeReplaced="
													+ strEscapeReplaced);
								}
							}
							s = convertStringString(s);
						}
					}
				} else if (stype.equalsIgnoreCase("date")) {
					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;
						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							sb.append(convertDateString(
									((DbDateTime) vm[i])
											.toFormatString(theConnection
													.getDateFormat()),
									theQuery, theConnection, info));
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = convertDateString(((DbDateTime) value)
								.toFormatString(theConnection.getDateFormat()),
								theQuery, theConnection, info);
					}
				} else if (stype.equalsIgnoreCase("time")) {
					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;
						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							sb.append(convertDateString(
									((DbDateTime) vm[i])
											.toFormatString(theConnection
													.getTimeFormat()), theQuery,
									theConnection, info));
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = convertDateString(((DbDateTime) value)
								.toFormatString(theConnection.getTimeFormat()),
								theQuery, theConnection, info);
					}
				} else if (stype.equalsIgnoreCase("datetime")) {
					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;
						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							sb.append(convertDateString(
									((DbDateTime) vm[i])
											.toFormatString(theConnection
													.getTimestampFormat()),
									theQuery, theConnection, info));
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = convertDateString(((DbDateTime) value)
								.toFormatString(theConnection
										.getTimestampFormat()), theQuery,
								theConnection, info);
					}
				} else if (value instanceof fArray && ((fArray) value).isAll()) {
					s = "ALLVALUE";
				} else {
					// A multi-value list is written with a leading "( " and commas. Example:
					// numeric values 1 and 2 give "( 1,2)".
					if (value instanceof fArray) {
						DbValue[] vm = ((fArray) value).value;
						// the multi-value parameter's real contents list
						StringBuffer sb = new StringBuffer();
						sb.append("( ");
						for (int i = 0; i < vm.length; i++) {
							sb.append(vm[i].toString());
							sb.append(",");
						}
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
						s = sb.toString();
					} else {
						s = value.toString();
					}
				}
			}
		}
		return s;
	}

	public static String getMutiValueParameterNullStringValue(
			JetUConnection theConnection, int stype, JetUUniverse theQuery,
			JetUSupportInfo info) {
		// Gives a one-element list that is valid SQL for the type: (1) for numbers and booleans,
		// ('') for strings, the current date or time in the connection's format for temporal
		// types, and "" for any other type.
		String s = "";
		if (com.mirevo.api.datatypes.Types.isNumeric(stype)) {
			s = "(1)";
		} else if (com.mirevo.api.datatypes.Types.isStringType(stype)) {
			s = "('')";
		} else if (com.mirevo.api.datatypes.Types.isTimeType(stype)) {
			DateFormat dateFormat = null;
			String sDateTime = null;
			if (com.mirevo.api.datatypes.Types.isDate(stype)) {
				sDateTime = theConnection.getDateFormat();
			} else if (com.mirevo.api.datatypes.Types.isTime(stype)) {
				sDateTime = theConnection.getTimeFormat();
			} else if (com.mirevo.api.datatypes.Types.isTimestamp(stype)) {
				sDateTime = theConnection.getTimestampFormat();
			}
			dateFormat = new SimpleDateFormat(sDateTime);
			s = "(" + convertDateString(dateFormat.format(new Date()), theQuery,
					theConnection, info) + ")";
		} else if (com.mirevo.api.datatypes.Types.isBoolean(stype)) {
			s = "(1)";
		}
		return s;
	}

	/**
	 * Gets date or time string to an expression which should be embedded in the
	 * SQL statement.
	 * 
	 * @return Date or time string in DBMS escape format.
	 */
	public static String convertDateString(String dateTimeValue,
			JetUUniverse theQuery, JetUConnection theConnection,
			JetUSupportInfo info) {
		// isWhichDB codes 2 and 4 wrap the value as cdate('v'); every other code gives the quoted
		// literal 'v'.
		int dbid = isWhichDB(info);
		Object o = null;
		String converted;
		switch (dbid) {
		case 2:
		case 4:
			converted = "cdate('" + dateTimeValue + "')";
			break;
		default:
			converted = "'" + dateTimeValue + "'";
			break;
		}

		return (converted);
	}

	/**
	 * 得到当前数据库类型的字符串连接符
	 */

	public static String getConcatOP(JetUSupportInfo info) {
		// Codes 1 and 2 use " + ", and every other code uses " || ".
		int dbid = isWhichDB(info);
		String concat = " || ";
		switch (dbid) {
		case 1:
		case 2:
			concat = " + ";
			break;
		default:
			break;
		}
		return concat;
	}

	public String convertDateString(String dateTimeValue) { 
		return convertDateString(dateTimeValue, universe,
				uConnection, this.getSupportInfo());
	}

	/**
	 * Gets the string expression of a constant string.
	 * 
	 * @return Converted expression in DBMS escape format.
	 */
	public static String convertStringString(String any) {
		return (DbTools.makeSqlString(any));
	}


    /**
     * Converts a formula's where tree to SQL using this query's connection, quoting and parameter
     * values. A null result means the formula cannot run in the database.
     */
    private String formulaNodeToSql(JetUFormula f,
                                           SqlwNode n,JavaFormula userelang)
    {
        uConnection = this.getUConnection();

        if (uConnection != null )
        {
            strExtraNameChar = this.getSupportInfo().getExtraNameChar();            
            strQuoteChar     = this.getSupportInfo().getQuoteChar();
            strExtraKeywords = this.getSupportInfo().getExtraKeywords();
        }

        //----------------------------------------------------
        // 首先检查该节点是否属于"REDUCIBLE"节点, 如果是直接获得该值
        //----------------------------------------------------
        if (f != null && f.isConstant())
        {
        	JetRptFormula rf = f.createNewJetRptFmlInstance();
            try
            {
            	// A constant formula is executed with the formula runtime, which is loaded for
            	// this data source when none is given, along with the report user name and the
            	// ParamDesc values keyed by upper-case name. An execution error gives ""; other
            	// failures fall through to the tree conversion.
            	if(userelang == null)
            		userelang  = universe.loadJavaFormula(dataSourceName);
            	userelang.__sys__USERNAME().set(rptUserName);
                Hashtable values = new Hashtable(this.paramValuePairs.size());
                Iterator enu = this.paramValuePairs.values().iterator();
                while (enu.hasNext())
                {
                    Object obj = enu.next();
                    if (obj instanceof ParamDesc)
                    {
                        ParamDesc pdc   = (ParamDesc) obj;
                        values.put(pdc.getName().toUpperCase(), pdc.getValue());
                    }
                }
				userelang.setParameters(values);
				// 将当前的Formula设为正在执行的Formula, 执行过程中可以访问到它
				DbValue rs = null;
                try{
                	userelang.setCurrentExecutingFormula(rf);
					rs = rf.execConstFML(userelang);
                }
                catch(Exception e)
                {
                	e.printStackTrace();
                	return "";
                }
                // Surrounding single quotes are removed from the type name so that it can match
                // the names getValueOfRptParameter compares.
                String datatype= DataTypeDef.toString(rf.formulainfo.formulatype.getDataType());
                if(datatype.startsWith("'"))
                	datatype  = datatype.substring(1,datatype.length());
                if(datatype.endsWith("'"))
                	datatype  = datatype.substring(0,datatype.length()-1);
                return getValueOfRptParameter(datatype, rs,this.universe, uConnection,false, getSupportInfo());
            }
	        catch(Throwable e)
	        {
	            if (LOG.isErrorEnabled())
	                LOG.error("", e);
			}
        }

        // Tree conversion needs both a node and a universe.
        if (n == null || universe == null) return null;

        int dataType = f.formulainfo.formulatype.getDataType();
        String tableName = null;
        String fieldName = null;
        String op;

        // Attributes 0 to 3 and 6 to 13 are binary operators written between the two children. 14
        // negates the right child, 20 returns the node's text unchanged, and 21 looks a name up.
        // Any other attribute makes the node unconvertible.
        switch(n.getAttr())
        {
            case 0:
            	// 字符串类型时使用数据库的字符串连接符
            	if(dataType == 5)
            		op = getConcatOP(getSupportInfo());
            	else
            		op = " + ";
            	break;
            case 1	:op=" - " ;break;
            case 2	:op=" * " ;break;
            case 3	:op=" / " ;break;
            case 6	:op=" < " ;break;
            case 7	:op=" > " ;break;
            case 8	:op=" = " ;break;
            case 9	:op=" <= " ;break;
            case 10	:op=" >= " ;break;
            case 11	:op=" <> " ;break;
            case 12	:op=" AND " ;break;
            case 13	:op=" OR " ;break;
            case 14:
            	op = formulaNodeToSql( f, n.getRchild(), userelang);
            	if(op != null)
            	{
            		//必须增加"( )"来保证运算时按正的时候由里向外解
            		op = "( NOT ("+op+"))";
            	}
            	return op;
            case 20:
            	return n.getValue();
            // A named leaf becomes table.column for fields, the parameter's current value for
            // parameters, or another formula's SQL by recursion. An unknown name makes the node
            // null.
            case 21:
            	JetUResourceEntity res = this.getDatabase().getResourceByName(n.getValue());
            	if( res != null)
            	{
            		if(res instanceof JetUFldQueryField)
            		{
            			JetUFldQueryField field = (JetUFldQueryField)res;
            			tableName = field.getTable().getTableName();
            			fieldName = field.getFldName();
            		}
            		else if(res instanceof JetUField)
            		{
            			JetUField field = (JetUField)res;
            			tableName = field.getTable().getTableName();
            			fieldName = field.getFldName();
            		}
            		else if(res instanceof JetUParameter)
            		{
            			JetUParameter field = (JetUParameter)res;
            			String name = field.getResourceName();
            			if(name != null)
            			{
            				Object objtmp = this.paramValuePairs.get(field);
            				if (objtmp instanceof ParamDesc)
            					return getValueOfRptParameter(((ParamDesc)objtmp).type,((ParamDesc)objtmp).getValue(),this.universe,uConnection,false, getSupportInfo());
            				return getValueOfRptParameter(field.type.get(),field.getValue(),this.universe,uConnection,false, getSupportInfo());
            			}
            			return "@"+DbTools.quotedWhenNeed(name,strExtraNameChar,strQuoteChar,strExtraKeywords);
            		}
            		else if(res instanceof JetUFormula)
            		{
            			JetUFormula formula = (JetUFormula)res;
            			SqlwNode node = null;
            			try
            			{
            				node = formula.getSqlWhere();
            			}
            			catch(Exception ex)	//如果在最新的Formula中无法获得节点树,则不处理该节点
            			{
            				return null;
            			}
            			return formulaNodeToSql(formula,node,userelang);
            		}

            		if(tableName != null && fieldName != null)
            		{
            			return DbTools.quotedWhenNeed(tableName,strExtraNameChar,strQuoteChar,strExtraKeywords)+"."+
            				DbTools.quotedWhenNeed(fieldName,strExtraNameChar,strQuoteChar,strExtraKeywords);
            		}
            	}
            	return null;
            default:
            	return null;
        }

        // A node with left child a, right child b and attr 1 yields "(a - b)". Either side being
        // null drops the whole node to null.
        String left = formulaNodeToSql( f, n.getLchild(), userelang);
        String right = formulaNodeToSql( f, n.getRchild(), userelang);
        if(left != null && right != null)
        {
        	//必须增加"( )"来保证运算时按正的时候由里向外解
        	return "("+left+op+right+")";
        }
        return null;
    }

    public static   String getSqlStringOfNode(JetUFormula f,SqlwNode n,Hashtable params,JetUUniverse universe,JetUConnection connection,JetUSupportInfo supportinfo)
    {
    	return getSqlStringOfNode(f,n,params,universe,connection,supportinfo,"",null);
    }
    
    public static String getSqlStringOfNode(JetUFormula f,SqlwNode n,Hashtable params,JetUUniverse universe,JetUConnection connection,JetUSupportInfo supportinfo,String fmlusername,JavaFormula jetUserLanguage)
    {
        return getSqlStringOfNode(f,n,params,universe,connection,false,supportinfo,fmlusername,jetUserLanguage);
    }    

    /**
     * Static counterpart of formulaNodeToSql. It takes parameters from the params table and
     * quoting from the given support info; without support info it uses no extra characters and a
     * double quote. Children are converted through the short overload, so dbkeyassql, the user
     * name and the runtime apply only at the top level.
     */
    public static String getSqlStringOfNode(JetUFormula f,SqlwNode n,Hashtable params,JetUUniverse universe,JetUConnection connection,boolean dbkeyassql,JetUSupportInfo supportinfo,String fmlusername,JavaFormula jetUserLanguage)
    {
        String extraNameChar = "";
        String quoteChar     = "\"";
        String extraKeywords = "";

        if (supportinfo != null )
        {
            extraNameChar = supportinfo.getExtraNameChar();
            quoteChar     = supportinfo.getQuoteChar();
            extraKeywords = supportinfo.getExtraKeywords();
        }

        //----------------------------------------------------
        // 首先检查该节点是否属于"REDUCIBLE"节点, 如果是直接获得该值
        //----------------------------------------------------
        if (f != null && f.isConstant())
        {
            JetRptFormula rf = f.createNewJetRptFmlInstance();
            try
            {
            	if(jetUserLanguage == null)                	
            		jetUserLanguage = universe.loadJavaFormula(f.getDatabase().getResourceName());                	
                jetUserLanguage.__sys__USERNAME().set(fmlusername);
                // Parameter keys are normalized to upper-case resource names. Values come from a
                // ParamDesc, from the parameter's own ParamDesc, or from the value's string form.
                Hashtable values = new Hashtable(params.size());
                for(Enumeration enu = params.keys();enu.hasMoreElements();)
                {
                	Object key = enu.nextElement();
                	// 参数以大写的资源名作为键
                	Object name;
	                if(key instanceof JetUParameter)
	                	name = ((JetUParameter)key).getResourceName().toUpperCase();
	                else
	                	name = key;
            		Object valfortmp = params.get(key);
            		if(valfortmp instanceof ParamDesc)
            			values.put(name,((ParamDesc)valfortmp).getValue());
            		else if(key instanceof JetUParameter)
            			values.put(name,((JetUParameter)key).getParamDesc().getValue());
            		else
            			values.put(name,valfortmp.toString());
                }
                jetUserLanguage.setParameters(values);
				// 将当前的Formula设为正在执行的Formula, 执行过程中可以访问到它
                jetUserLanguage.setCurrentExecutingFormula(rf);
				DbValue rs = rf.execConstFML(jetUserLanguage);
				String datatype= DataTypeDef.toString(rf.formulainfo.formulatype.getDataType());
				if(datatype.startsWith("'"))
					datatype  = datatype.substring(1,datatype.length());
				if(datatype.endsWith("'"))
					datatype  = datatype.substring(0,datatype.length()-1);
				return getValueOfRptParameter(datatype, rs,universe, connection,dbkeyassql, supportinfo);
            }
	        catch(Throwable e)
            {
            	if (LOG.isErrorEnabled())
                	LOG.error("", e);
			}
        }

        if (n == null || universe == null) return null;

        int dataType = f.formulainfo.formulatype.getDataType();
        String tableName = null;
        String fieldName = null;
        String op;

        switch(n.getAttr())
        {
            case 0:
            	// 字符串类型时使用数据库的字符串连接符
            	if(dataType == 5)
            		op = getConcatOP(supportinfo);
            	else
            		op = " + ";
            	break;
            case 1	:op=" - " ;break;
            case 2	:op=" * " ;break;
            case 3	:op=" / " ;break;
            case 6	:op=" < " ;break;
            case 7	:op=" > " ;break;
            case 8	:op=" = " ;break;
            case 9	:op=" <= " ;break;
            case 10	:op=" >= " ;break;
            case 11	:op=" <> " ;break;
            case 12	:op=" AND " ;break;
            case 13	:op=" OR " ;break;
            case 14:
            	op = getSqlStringOfNode( f, n.getRchild(),params,universe,connection, supportinfo);
            	if(op != null)
            	{
            		//必须增加"( )"来保证运算时按正的时候由里向外解
            		op = "( NOT ("+op+"))";
            	}
            	return op;
            case 20:
            	return n.getValue();
            case 21:
            	// Names are looked up in the connection's database, not in this query's data
            	// source.
            	JetUResourceEntity res = connection.getDatabase().getResourceByName(n.getValue());
            	if( res != null)
            	{
            		if(res instanceof JetUFldQueryField)
            		{
            			JetUFldQueryField field = (JetUFldQueryField)res;
            			tableName = field.getTable().getTableName();
            			fieldName = field.getFldName();
            		}
            		else if(res instanceof JetUField)
            		{
            			JetUField field = (JetUField)res;
            			tableName = field.getTable().getTableName();
            			fieldName = field.getFldName();
            		}
            		else if(res instanceof JetUParameter)
            		{
            			// A parameter is looked up by upper-case name in params. A value that is
            			// not a ParamDesc falls through, and the node gives null.
            			String name = ((JetUParameter)res).getResourceName();
            			if(name == null || params == null)
            				return "@"+DbTools.quotedWhenNeed(name,extraNameChar,quoteChar,extraKeywords);
            			Object paramVal = params.get(name.toUpperCase());
            			if(paramVal instanceof ParamDesc)
            				return getValueOfRptParameter(((ParamDesc)paramVal).type,((ParamDesc)paramVal).getValue(),universe,connection,false, supportinfo);
            		}
            		else if(res instanceof JetUFormula)
            		{
            			JetUFormula formula = (JetUFormula)res;
            			SqlwNode node = null;
            			try
            			{
            				node = formula.getSqlWhere();
            			}
            			catch(Exception ex)	//如果在最新的Formula中无法获得节点树,则不处理该节点
            			{
            				return null;
            			}
            			return getSqlStringOfNode(formula,node,params,universe,connection,supportinfo);
            		}

            		if(tableName != null && fieldName != null)
            		{
            			return DbTools.quotedWhenNeed(tableName,extraNameChar,quoteChar,extraKeywords)+"."+
            				DbTools.quotedWhenNeed(fieldName,extraNameChar,quoteChar,extraKeywords);
            		}
            	}
            	return null;
            default:
            	return null;
        }

        // Left a, right b and attr 3 give "(a / b)". A null from either child makes the whole node
        // null.
        String left = getSqlStringOfNode( f, n.getLchild(),params,universe,connection, supportinfo);
        String right = getSqlStringOfNode( f, n.getRchild(),params,universe,connection, supportinfo);
        if(left != null && right != null)
        {
        	//必须增加"( )"来保证运算时按正的时候由里向外解
        	return "("+left+op+right+")";
        }
        return null;
    }

    public static  int isWhichDB(JetUSupportInfo supportinfo)
    {
    	// Gives 0 without support info; otherwise DbTools decides from the database name.
    	int retVar = 0;
    	if(supportinfo != null)
    		retVar = DbTools.isWhichDB(supportinfo.getDatabaseName());
    	return retVar;
    }

    public void setModified()
    {
        modified = true;
    }

    public void setReparse()
    {
        // Forces both a new preparation and a new where build on the next request.
        whereCached = false;
        wherePrepared = false;
    }

    /**
     * 删除没有被任何选择列用到的表
     * @return false: 没有变化, true: 经过pruning
     */
    public boolean removeUnselectedTables()
    {
        boolean changed = false;

        for (int i = vTables.size()-1; i >= 0; i--)
        {
            PsqlTable pt = (PsqlTable)vTables.elementAt(i);
            int found = 0;

            // Columns without a table, such as computed and formula columns, do not count as using
            // any table, so a table used only by a formula is removed too.
            for (int j = 0; j != vSelCols.size(); j++)
            {
                PsqlSelColumn psc = (PsqlSelColumn)vSelCols.elementAt(j);

                if (psc.getPsqlTable() != pt) continue;

                found++;
                break;  // only need once
            }

            if (found == 0)
            {
                vTables.removeElement(pt);
                changed = true;
            }
        }

        // Joins that reference removed tables are dropped, and the remaining joins are renumbered.
        if (changed) updateJoinTables();

        return changed;
    }

    /**
     * 删除psqlTable及其选择列
     * @return false: 没有变化, true: 经过pruning
     */
    public boolean removePsqlTable(PsqlTable table)
    {
        if(table==null)
        	return false;
        // Every column of the table is removed first, then the table, and then the joins are
        // updated.
        for (int i = vSelCols.size()-1; i >= 0; i--)
        {
            PsqlSelColumn psc = (PsqlSelColumn)vSelCols.elementAt(i);
            if(psc.getPsqlTable()==table)
            {
            	vSelCols.removeElement(psc);
            }
        }
        vTables.removeElement(table);
        updateJoinTables();
        return true;
    }
    
    /**
     * 移除没有被字段引用也不参与连接的表
     * @return false: 没有删除任何表
     */
    public boolean removeUnusedTables()
    {
        boolean changed = false;
        
        // A table survives when some column uses it, including through a formula column's
        // referenced tables, or when it appears in a join.
        Vector vt = getRefTablesVectorOfJoins();
        for(int i = 0;i<vt.size();i++)
        {
            PsqlTable ptj = (PsqlTable)vt.elementAt(i);
		}
        Vector unused = getSelColTables(true);
        int num = unused.size();
        for(int i = 0; i<num;i++)
        {
            PsqlTable ptj = (PsqlTable)unused.elementAt(i);
        	if(!vt.contains(ptj))
            {
                vTables.removeElement(ptj);
                changed = true;
            }
        }
        if (changed) updateJoinTables();

        return changed;
    }
    
    /**
     * needsrc为true时返回没有被选择列引用的表, 否则返回被引用的表
     */
    private Vector getSelColTables(boolean needsrc)
    {
        // Starts from a copy of vTables and removes each table used by a column or by a formula
        // column's referenced tables. The rest is the unused set, and the removed tables form the
        // used set.
        Vector collection = new Vector();
        Vector vtables    = (Vector) this.vTables.clone();
        
        for (int i = 0, n = this.vSelCols.size(); i != n; i++)
        {
            PsqlSelColumn psc = (PsqlSelColumn)vSelCols.elementAt(i);
            
            if (psc == null) continue;
            
            if (psc.isCompCol())
            {
                JetUFormula frmentity = this.getDatabase().getFormulaByResourceName(psc.getName());

                if (frmentity != null)
                {                	
                    Vector tables =  RptPsqlTools.getRefTablesOfFormula(universe,frmentity);
                    PsqlTable table = null;

                    for (int j = 0, n1 = tables.size(); j < n1; j++)
                    {
                        table = getTableByUTable( (JetUTableView)tables.elementAt(j));
                        if (table != null)
                        {
                            if (vtables.contains(table))
                            {
                                vtables.removeElement(table);
                                if (!needsrc) collection.addElement(table);
                            }
                        }
                    }
                }
            }
            else
            {
                PsqlTable table = psc.getPsqlTable();
                
                if (table != null)
                {
                    if (vtables.contains(table))
                    {
                        vtables.removeElement(table);
                        if (!needsrc) collection.addElement(table);
                    }
                }
            }
        }
        
        if (needsrc)
            return vtables;
        else
            return collection;
    }


    /**
     * 从vTables中获得参与给定Joins的表, 为删除无用的表格之用
     */
        public Vector getRefTablesVectorOfJoins()
    {
        Vector  tables = new Vector();
        PsqlJoin join   = null;
        PsqlTable table;
        int fromIndex, toIndex, size, i;
        
        // Tables are taken from the joins' stored indexes, not from their table objects. The
        // to-table is added only when the from-table index is valid.
        size = this.vTables.size();
        for (i=vPsqlJoin.size()-1; i>=0; --i)
        {
            join = (PsqlJoin)vPsqlJoin.elementAt(i);
            fromIndex = join.getIndexOfTableFrom();
            if (fromIndex < size)
            {
                table = (PsqlTable)vTables.elementAt(fromIndex);
                if (table != null)
                {
                    if (!tables.contains(table))
                        tables.addElement(table);
                
                    toIndex  = join.getIndexOfTableTo();
                    if (toIndex < size)
                    {
                        table = (PsqlTable)vTables.elementAt(toIndex);
                        if (table != null && !tables.contains(table))
                            tables.addElement(table);
                    }
                }
            }
        }
        
        return tables;
    }

    public PsqlTable getTableByUTable(JetUTableView table)
    {
        // Matches by qualifier, owner and resource name against this query's tables.
        if (table != null)
            return PsqlTable.getTableByName(this.vTables, table.getQualifier(), table.getOwner(), table.getResourceName(), true);
        else
            return null;
    }

    /**
     * True when the mergedQueries vector holds any entries.
     */
    public boolean isMergedQueries()
    {
        return mergedQueries.size() > 0;
    }

    public void clearMergedQueries()
    {
        mergedQueries.removeAllElements();
    }

    /**
     * 删除引用了已不存在的表的连接, 并更新其余连接中表的索引
     */
    private void updateJoinTables()
    {
        Vector     validJoins    = getPsqlJoinsVector();
        PsqlJoin   psqlJoin      = null;
        PsqlTable  table;
        int        i;
        
        // Walks backwards so that removals do not disturb the entries still to visit. Surviving
        // joins get the current positions of both tables.
        for (i=validJoins.size()-1; i>=0; --i)
        {
            psqlJoin = (PsqlJoin)validJoins.elementAt(i);
            table    = psqlJoin.getTableFrom();
            
            if (vTables.contains(psqlJoin.getTableFrom()))
            {
                psqlJoin.setIndexOfTableFrom(vTables.indexOf(table));
                psqlJoin.setTableFrom(table);
                table    = psqlJoin.getTableTo();
                if (vTables.contains(table))
                {
                    psqlJoin.setIndexOfTableTo(vTables.indexOf(table));
                    psqlJoin.setTableTo( table);
                }
                else
                {
                    validJoins.removeElementAt(i);
                }
            }
            else
            {
               validJoins.removeElementAt(i);
            }
        }
    }
    
    public boolean canRemove(PsqlSelColumn psc)
    {
        // A column can be removed unless some formula column references it through a database
        // field.
        if (psc == null) return true;
        
        if (getRefSelColsOfFmlCols().contains(psc))
            return false;
        else
            return true;
    }
    
    /** 从公式字段中获得所参阅的简单字段. */
    public Vector getRefSelColsOfFmlCols()
    {
        Vector vcols = new Vector();

        for (int i = 0, n = this.vSelCols.size(); i != n; i++)
        {
            PsqlSelColumn psc = (PsqlSelColumn)vSelCols.elementAt(i);
            if (psc instanceof RptPsqlFormulaColumn)
                collectRefSelCols((RptPsqlFormulaColumn)psc, vcols);
        }

        return vcols;
    }
    
    private void collectRefSelCols(PsqlSelColumn psc, Vector outRefs)
    {
        if (psc == null || outRefs == null) return;
        
        if (psc instanceof RptPsqlFormulaColumn)
        {
        	RptPsqlFormulaColumn  pfc= (RptPsqlFormulaColumn) psc;
        	// The formula's field references are matched to select columns by table.column
        	// database name; references to other formulas are not followed.
        	Vector refColumns = new Vector();
        	
        	RptPsqlTools.getColumnsOfFormula(universe, pfc.getUFormulaEntity(), refColumns);
        	
        	PsqlSelColumn psc1 = null;
            JetUResourceEntity res = null;
            JetUField     field = null;
            String name  = null;
            
            for (int i = 0, n = refColumns.size(); i < n; i++)
            {
            	name = (String) refColumns.elementAt(i);
            	
            	if (name == null) continue;

                res  = this.getDatabase().getResourceByName(name);
                
                if (res != null && res instanceof JetUField)
                {
                    field = (JetUField) res;
                    psc1 = PsqlSelColumn.getSelColByDBColumnName(this.vSelCols, field.getTable().getTableName()+"."+field.getFldName());
                    if (psc1 != null) outRefs.addElement(psc1);
                }
            }
        }
    }


		public String getRawQueryString (boolean multiLine){
			// A user-defined statement is returned as it is. Otherwise the text is built as SELECT
			// [DISTINCT] list FROM tables [WHERE raw filter], followed by each union query's raw
			// text after UNION or UNION ALL.
			if (!StringTools.nullOrAllSpaces(userDefinedQueryStmt)){
				return userDefinedQueryStmt;	
			}
			
			if( uConnection != null ) {
				strExtraNameChar = getSupportInfo().getExtraNameChar();
				strQuoteChar     = getSupportInfo().getQuoteChar();
				strExtraKeywords = getSupportInfo().getExtraKeywords();
			}			
			Vector tables = (Vector) vTables.clone();
			StringBuffer sb = new StringBuffer("SELECT ");
			if (isDistinct())
				sb.append("DISTINCT ");
			JoinsImpl joins = new JoinsImpl(universe, dataSourceName, mappingName);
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
			String sFilter = getRawWhereClauseString(multiLine);

			// multiLine also controls the newlines inside the raw where.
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
					
					aQuery = universe.GetQueryByResourceName(dataSourceName, psqlUnion.getUnionQuery());	
					if (aQuery != null){
						
						// Union queries are always rendered in multi-line form, whatever flag this
						// call received.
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
		 * Same as the main part of getRawQueryString, but uses the supplied where text and adds no
		 * unions.
		 */
		public String getUnionQueryString (boolean multiLine, String mainWhereClause){
			if( uConnection != null ) {
				strExtraNameChar = getSupportInfo().getExtraNameChar();
				strQuoteChar     = getSupportInfo().getQuoteChar();
				strExtraKeywords = getSupportInfo().getExtraKeywords();
			}			
			Vector tables = (Vector) vTables.clone();
			StringBuffer sb = new StringBuffer("SELECT ");
			if (isDistinct())
				sb.append("DISTINCT ");
			JoinsImpl joins = new JoinsImpl(universe, dataSourceName, mappingName);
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
			uConnection = getUConnection();
			if (uConnection != null) {

				strExtraNameChar = getSupportInfo().getExtraNameChar();
				strQuoteChar     = getSupportInfo().getQuoteChar();
				strExtraKeywords = getSupportInfo().getExtraKeywords();

			}

			StringBuffer sbField = new StringBuffer();
			int nColumn = vSelCols.size();

			PsqlSelColumn selectListColumn;
			PsqlTable psqlTable; 

			int nTblQualifierId = uConnection == null ? 0 
					: uConnection.getQualifiedNamePattern();
					
			for (int i = 0; i < nColumn; i++) {

				selectListColumn = (PsqlSelColumn) vSelCols.elementAt(i);

				psqlTable = selectListColumn.getPsqlTable();

				if (sbField.length() > 0) {
					sbField.append(", ");
				}				
				
				// Columns without a table: formula columns become @name, taking the first non-null
				// of mapping name, super mapping name, formula resource name and column name, and
				// only when addFormulaName is set. Otherwise computed columns are written as
				// expression AS name.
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
					// Table columns are prefixed with the table's qualified or correlation name,
					// without SQL map info.
					sbField.append(".");
					sbField.append(DbTools.quotedWhenNeed(
						selectListColumn.getName(),
								strExtraNameChar, strQuoteChar, strExtraKeywords));
				}
			}

			return sbField.toString();
		}
		
		
		public String setCompColsType( ) {
			uConnection = getUConnection();

			// Only JDBC connections are probed; XML connections return null.
			if(uConnection instanceof JetUJDBCConnection) {
				return probeCompColsType();
			}
			if(uConnection instanceof JetUXMLConnection) {
				return null;
			}
			assert false;
			return null;
		}
				
		/**
		 * Runs the complex columns of the select list against the database and
		 * records their types; returns the error message, if any.
		 */
		private String probeCompColsType() {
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
				
				// Only computed, non-formula columns without a table whose type is not yet set are
				// probed, in vSelCols order. compVector keeps that order, so result column k maps
				// to compVector element k-1.
				if(!(selectListColumn.getPsqlTable() == null 
						&& selectListColumn.isCompCol()
						&& !(selectListColumn instanceof RptPsqlFormulaColumn)
						&& !(selectListColumn.isTypeSet)) )
					continue;
				
				if (sbField.length() > 0) {
					sbField.append(",");
				}
				
				// Each expression is resolved and its @ query-scope names are replaced. A failure
				// there is logged and the partly resolved text is used.
				String sResolvedExpression = FileQuery.getResolvedStatement
						(selectListColumn.getExpressionOfCompCol(), null, 
								this.universe, this.dataSourceName, uConnection,
								getSupportInfo(), sqlMapInfo, null);
				
				try {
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
				JoinsImpl joins = new JoinsImpl(universe, dataSourceName, mappingName);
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
				// The where is prepared and built just for this probe, and then both flags are
				// reset so that the next normal request rebuilds.
				setParameterValues();
	
				resolveFormulaWhere(null);
				String sFilter = this.getServerSideCondition();
				// Reset flags
				wherePrepared = false;
				 whereCached = false;
	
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
	
				Statement stmt = null;
				ResultSet rs = null;
				try {
					// The probe query runs on a pooled connection, and its result set metadata
					// supplies the column types.
					conn = ConnectionToolkit.getConnection(uConnection);
	
					DatabaseMetaData md = conn.getMetaData();
	
					stmt = conn.createStatement();
					
					rs = stmt.executeQuery(sbc.toString());
	
					ResultSetMetaData rsmd = rs.getMetaData();
					int numberOfColumns = rsmd.getColumnCount();
	
					// for get the column type and its length
					for (int columnId = 1; columnId <= numberOfColumns; columnId++) {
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
						// For the driver class checked here, a VARCHAR (Types value 12) with
						// precision 0 is given precision 255.
						if (uConnection.getJdbcDriver().toLowerCase().equals("org.hsqldb.jdbcdriver") && precision == 0) {
							if (type == 12) precision=255;
						}
						
						
						// For a NUMERIC column on a database whose product name contains the
						// checked string: scale -127 becomes DOUBLE with scale 0, scale 0 with
						// precision 0 becomes DOUBLE with precision 126, and any other case
						// becomes DECIMAL.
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
						// Precision falls back to the display size, a negative scale becomes 0,
						// and the length is precision plus one. Example: display size 10,
						// precision 0 and scale -2 give precision 10, scale 0 and length 11.
						if (precision<=0 && dataColumnSize>0)precision = dataColumnSize;
						if (scale<0)scale = 0;
	
						psqlColumn.precision = precision;
						psqlColumn.scale = scale;
						psqlColumn.name = rsmd.getColumnName(columnId);
						psqlColumn.type = type;
						psqlColumn.type_name = typeName;
						psqlColumn.length = precision + 1;
						psqlColumn.nullable = rsmd.isNullable(columnId);
						psqlColumn.isTypeSet = true;
						if (type == Types.ARRAY)
							psqlColumn.array = true;
					}
					
				 // On success the connection is released and set to null, so the finally block
				 // does not release it again.
				 rs.close();
				 stmt.close();
	
					ConnectionToolkit.freeConnection(conn);
					conn = null;
					
	
				} catch (Exception ex) {
					// Any exception's message becomes the return value; columns probed before the
					// failure keep their new types.
					errMessage = ex.getMessage();
				} finally {
					try {
						if (rs != null) rs.close();
					} catch (Exception ignore) {
					}
					try {
						if (stmt != null) stmt.close();
					} catch (Exception ignore) {
					}
					try {
						if (conn != null) ConnectionToolkit.freeConnection(conn);
					} catch (Exception ignore) {
					}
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
				// Without a connection that QueryTransform can parse, the expression is returned
				// unchanged.
				jsConnection = (RdbConnection) QueryTransform.parseConnection(uConnection);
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
			
			// References are walked left to right, and each one must match a select column by
			// mapping name or CannotFindEntity is thrown. A column without a data source name is
			// skipped; otherwise both the @name and @"name" forms are replaced with that name,
			// starting at the reference's position.
			while (!(jet.dataengine.util.StringTools.isEmptyStringWithTrim(sField))) {
					
				psqlColumn = findSelColByMappingName(sField);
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
		
		private PsqlSelColumn findSelColByMappingName(String queryRptScopeName) {
		
			// Mapping names are compared ignoring case, and the first match wins.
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
		 * into paramValuePairs.
		 */
		private void collectCompColParams() {
		
			int numOfColumns = vSelCols.size();
			PsqlSelColumn column = null;
			
			// Only the parameter table is kept; the lookup tables and list of each parse are
			// thrown away.
			for (int i = 0; i < numOfColumns; i++) {
					column = (PsqlSelColumn) vSelCols.elementAt(i);
					
					// only complex columns that are not formula columns
					if(column.getPsqlTable() == null && column.isCompCol()
							&& !(column instanceof RptPsqlFormulaColumn))
						FileQuery.parseStatement( 
							column.getExpressionOfCompCol(),
							paramValuePairs,
							new Hashtable(3), 
							new Hashtable(3), 
							new Vector(3),
							universe, 
							dataSourceName, 
							uConnection,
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
		    String sFilter = null;
		    uConnection = getUConnection();
		    if( uConnection != null )
		    {
		        strExtraNameChar = getSupportInfo().getExtraNameChar();
		        strQuoteChar = getSupportInfo().getQuoteChar();
		        strExtraKeywords = getSupportInfo().getExtraKeywords();
		    }
		    // The where comes from getServerSideCondition, so prepareWhereClauseString must have
		    // run for parsed conditions and parameters to show up. The select list omits formula
		    // names.
		    sFilter = getServerSideCondition();
		
		    int n = vSelCols.size();
		
		    JoinsImpl joins = new JoinsImpl(universe, dataSourceName, mappingName);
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
			StringBuffer sbQuery = new StringBuffer(getResolvedStatement());
			
			//append the union query
			int numberOfUnions = vUnion.size();
			// Each union query adds its own resolved statement, built from that query's own cached
			// where.
			if (numberOfUnions>0){
				PsqlUnion psqlUnion = null;
				
				JetUQuery aQuery = null;
				String unioneStatement = "";
				for (int i = 0; i<numberOfUnions; i++){
					psqlUnion = (PsqlUnion) vUnion.elementAt(i);
					
					aQuery = universe.GetQueryByResourceName(dataSourceName, psqlUnion.getUnionQuery());	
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
		
		// Resolution uses the columns gathered in paramValuePairs. After clearMem that table is
		// null.
		return FileQuery.getResolvedStatement( statement,
					paramValuePairs, 
					universe,
					dataSourceName, 
					uConnection,
					getSupportInfo(),
					sqlMapInfo,
					javaFormula);
	}

	public void clearMem() {
		// Drops references so they can be collected. The parameter and formula tables end up null
		// rather than empty.
		universe = null;
		uConnection = null;
		sourceQuery = null;
		andExpressionNode = null;
		whereTextNode = null;
		scNode = null;
		extWhereNode = null;
		replWhereNode = null;

		if (mergedQueries != null) {
			mergedQueries.removeAllElements();
			mergedQueries = null;
		}

		if (paramValuePairs != null) {
			paramValuePairs.clear();
			paramValuePairs = null;
		}

		if (paramObjectPairs != null) {
			paramObjectPairs.clear();
			paramObjectPairs = null;
		}

		if (formulaValuePairs != null) {
			formulaValuePairs.clear();
			formulaValuePairs = null;
		}

		if (mappingNameFormulaPairs != null) {
			mappingNameFormulaPairs.clear();
			mappingNameFormulaPairs = null;
		}

		if (tableParams != null) {
			tableParams.clear();
			tableParams = null;
		}

		if (debugPairs != null) {
			debugPairs.clear();
			debugPairs = null;
		}
	}
		
	
  
 
    public boolean isMirevoObjProtocal() {
        // Decided by DbTools from the JDBC connection URL; a connection that is missing or not
        // JDBC gives false. Also refreshes uConnection.
        uConnection = getUConnection();
        if( uConnection!=null && uConnection instanceof JetUJDBCConnection )
            return DbTools.isMirevoObjProtocal( ((JetUJDBCConnection)uConnection).getURL() );
        return false;
    }
   
    /** 依据主要connection整理各表的Parameter */
    private void prepareTableParams () {
        // Table parameters are loaded only for JDBC connections.
        uConnection = getUConnection(); //得到jetConnection
        if( uConnection instanceof JetUJDBCConnection ) {
            loadTableParams();
            return ;
        }
        assert false;
    }

    /** 用于把JetUJDBCConnection中的参数取出来的方法，这里就是取出对应该query的表的参数 */
    private void loadTableParams () {
        JetUJDBCConnection aJetUJDBCConnection = (JetUJDBCConnection)getUConnection();
        if( aJetUJDBCConnection!=null ) {
            Connection aJDBCConnection = null;
            try {
                // get a jdbc connection object
                aJDBCConnection = ConnectionToolkit.getConnection( aJetUJDBCConnection );
                // Database parameters that name an object and an object parameter are indexed as
                // "object.parameter", for tables that have no links.
                Vector vP = aJetUJDBCConnection.getDatabase().getParameters();
                Hashtable h = new Hashtable();
                int nSize = vP.size();
                for( int k = 0 ; k < nSize ; k += 1 ) {
                    JetUParameter a = (JetUParameter)vP.elementAt(k);
                    String strPName = a.objName.get();
                    String objParamName = a.objParamName.get();
                    if( strPName!=null && strPName.length()>0 && objParamName!=null && objParamName.length()>0 )
                        h.put( strPName+"."+objParamName, a );
                }
                int nSize2 = vTables.size();
                tableParams.clear();
                Vector vv = new Vector();
                for( int i = 0 ; i < nSize2 ; i++ ) {
                    PsqlTable aPsqlTable = (PsqlTable)vTables.elementAt(i);
                    JetUTableView b = aJetUJDBCConnection.GetTableByResourceName(aPsqlTable.getMappingName());
                    // The JDBC connection is used as an ObjectConnection to list each table's
                    // parameters by table name.
                    Vector vTableParams = ((ObjectConnection)aJDBCConnection).getTableParameters(aPsqlTable.getName());
                    int nParams = vTableParams==null?0:vTableParams.size();
                    for( int j = 0 ; j < nParams ; j++ ) {
                        ParameterDesc aParameterDesc = (ParameterDesc)vTableParams.elementAt(j);
                        JetUParameter a;
                        // A table without links uses the name index; a linked table asks the table
                        // view for its bound parameter.
                        if( b.isEmptyLinks() )
                            a = (JetUParameter)h.get( aPsqlTable.getName()+"."+aParameterDesc.name );
                        else
                            a = b.getBindParameter(aParameterDesc.name);
                        // A parameter with no value yet gets the descriptor's default as a string,
                        // or ""; an existing value is kept.
                        if( a!=null && paramValuePairs.get(a)==null ) {
                            String strValue = aParameterDesc.defaultValue==null?"":aParameterDesc.defaultValue.toString();
                            paramValuePairs.put( a,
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
                    tableParams.put(aPsqlTable.getName(), vectorToArray(vv));
                    vv.removeAllElements();
                }
                if( aJDBCConnection!=null ) {
                    ConnectionToolkit.freeConnection(aJDBCConnection);
                    aJDBCConnection = null;
                }
            } catch(Throwable ex) {
                // Any failure is logged and swallowed. tableParams may then hold entries for
                // only some of the tables.
                if (LOG.isErrorEnabled()) LOG.error("", ex);
            } finally {
                if( aJDBCConnection!=null ) {
                    try {
                        ConnectionToolkit.freeConnection(aJDBCConnection);
                    } catch(Throwable ex) {
                        if (LOG.isErrorEnabled()) LOG.error("", ex);
                    }
                }
            }
        }
    }
    
    /** 把vector转换成Object数组 */
    private static Object[] vectorToArray (Vector aVector) {
        int size = aVector.size();
        Object[] objectsReturn = new Object[size];
        for( int i = 0 ; i < size ; i += 1 ) {
            objectsReturn[i] = aVector.elementAt(i);
        }
        return objectsReturn;
    }

    /** 获得返回的ObjectConnection的对应的参数信息 */
    public Hashtable getObjDrvParams () {
        // Builds, for each table, descriptors that pair each table parameter's name with its
        // current ParamDesc value.
        Hashtable hsTMP = new Hashtable();
        JetUParameter a = null;
        Vector vTMP = null;
        for( Enumeration enumeration = tableParams.keys();
            enumeration.hasMoreElements();
            ) {
            String strKey = (String)enumeration.nextElement();
            Object[] arrParameter = (Object[])tableParams.get(strKey);
            vTMP = new Vector(3);
            for( int i = 0 ; i < arrParameter.length ; i += 1 ) {
                a = (JetUParameter)((Object[])arrParameter[i])[0];
                Object val = paramValuePairs.get(a);
                // Only values of type ParamDesc are passed on. The default strings stored by loadTableParams()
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
        // Returns 0 until a connection has been fetched by isMirevoObjProtocal, prepareTableParams or
        // getTableLinksVector.
        return uConnection==null?0:uConnection.getQualifiedNamePattern();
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
        uConnection = getUConnection(); //得到jetConnection
        if( uConnection!=null ) {
            strExtraNameChar = getSupportInfo().getExtraNameChar();
            strQuoteChar = getSupportInfo().getQuoteChar();
            strExtraKeywords = getSupportInfo().getExtraKeywords();
        }
        // One link per table, in table order. Each link's column list holds the names of the
        // select columns bound to that table object.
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
            // the link's columns: the select list's columns of this table
            for( int j = 0 ; j < vSelCols.size() ; j += 1 ) {
                if( ((PsqlSelColumn)vSelCols.elementAt(j)).getPsqlTable() == aPsqlTable )
                    ((DbTableLink)vReturn.lastElement()).getColumnsVector(null).addElement(((PsqlSelColumn)vSelCols.elementAt(j)).getName());
            }
        }
        return vReturn;
    }

    public void setUserSupportInfo (JetUJdbcSupportInfo aUSI) {
        if( aUSI!=null)
            ;
        // A new support info invalidates the cached where text so that names are quoted again with
        // the new settings.
        userSupportInfo = aUSI;
        modified = true;
        whereCached = false;
    }

    public JetUSupportInfo getSupportInfo() {
        // Without a user override this reads uConnection directly, so a connection must already be
        // set.
        return userSupportInfo==null?uConnection.getSupportInfo():userSupportInfo;
    }

    /**
     * 把SQL中引用的视图替换为该视图的SQL语句。
     */
    private String replaceViewsWithSql(String sql, boolean isMSSQLServer) {
        String pathName = "";
        // Each name found by SQLTraveler that is a query in the universe is replaced, from its
        // leader back through the end of the name plus any closing double quote, by that query's
        // SQL in parentheses.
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
            obj = universe.getQueriableByResourceName(dataSourceName, pathName);   //得到视图
            if(obj != null && (obj instanceof JetUQuery))
            {
                qyStatment = ((JetUQuery) obj).getSQLString();
                l = sql.lastIndexOf(p.leader, p.start);
                r = sql.charAt(p.end) == '\"' ? p.end + 1 : p.end;                
                sql = replaceWithSubquery(sql, l, r, qyStatment);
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
    private String replaceWithSubquery(String sql, int s, int e, String queryString)
    {

        StringBuffer connection = new StringBuffer();
        // Example: with s and e around V in "SELECT * FROM V" and query text q, the result is
        // "SELECT * FROM ( q )".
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
        // Registers the upper-case mapping names of tables, select columns and both columns of
        // each join, all with empty values, under the current qualifier option.
        SQLMapInfo mapInfo = new SQLMapInfo();
        mapInfo.setQlfOpt(this.getQlfOpt());
        Hashtable tabMap = mapInfo.getTabMap();

        for(Enumeration e = vTables.elements(); e.hasMoreElements();) {
            PsqlTable table = (PsqlTable) e.nextElement();
            tabMap.put(table.getMappingName().toUpperCase(),"");
        }
        Hashtable colMap = mapInfo.getColMap();
        
        for(Enumeration e = vSelCols.elements(); e.hasMoreElements();) {
            Object col = e.nextElement();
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
    private final void updateNullParamNames (Hashtable h) {
        // With no values given, return early and leave both nullParamsChanged and the remembered list
        // unchanged.
        if( h==null || h.size()==0 ) return ;
        Vector vPSEName = new Vector(5);
        JetUParameter a = null;
        String strResourceNameInUpperCase = null;
        for( Enumeration ens = paramValuePairs.keys() ; ens.hasMoreElements(); ) {
            a = (JetUParameter)ens.nextElement();
            strResourceNameInUpperCase = a.getResourceNameInUpperCase();
            ParamDesc param = (ParamDesc)h.get(strResourceNameInUpperCase);
            if( param!=null ) {
                DbValue val = param.getValue();
                // A value counts as empty when it is null or a zero-length character value.
                if( val.isNull() || val instanceof DbChar && ((DbChar)val).get().length()==0 )
                    vPSEName.addElement( strResourceNameInUpperCase );
            }
        }
        // Compare the new list of empty-valued parameter names with the one kept from the last
        // call before overwriting it. nullParamsChanged becomes true only when the two lists differ. An empty
        // result is stored as null, which sameElements treats the same as an empty list.
        nullParamsChanged = !sameElements( nullParamNames, vPSEName );
        nullParamNames = vPSEName.size()==0?null:vPSEName;
    }

    /**
     * 判断两个Vector中的元素是否相同，如果相同就返回true;否者为false。
     * 两者都为空或null时视为相同。
     */
    private final boolean sameElements (Vector v1, Vector v2) {
        // The comparison is as sets: [A, A] and [A] count as the same.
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
		// universe must be set before any database lookup.
		return dataSourceName==null?universe.getDatabase():
				                    universe.getDatabase(dataSourceName);
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setPathName(String string) {
		pathName = string;
	}

	public String getPathName() {
		return pathName;
	}

	/** 获得最初的Search Condition */
	public Vector getSearchConditionGroupsAsQuaternion() {
		return scGroups;
	}
	
    /** 设置Search Condition，同时转换成vector的形式 */
    @Override
    public void setSearchConditionGroups(IExpression expression) {
        convertFromOldSCGroup = false;
        // The vector form is built first. A failure stores its message in errors, and the
        // expression is still passed to the parent.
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
        // Replaces the table object itself; the next preparation clears and refills whichever
        // table is set here.
        paramValuePairs = h;
    }

    private Object getValueOfSingleName (Hashtable h, MappingName[] selectColumn) {
        Object oo = null;
        // Returns the value whose key is a one-element mapping-name array equal to the given
        // single name, or null. With several matches, the last one enumerated wins.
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
    private void parseUserStatement ( ASTFromClause aFromClause,
        ASTSelectList aSelectList ) throws ReloadQueryException {
        // Parses a user statement's FROM clause and select list only to record the select columns'
        // upper-case mapping names. The definition itself is not changed, and the scratch state is
        // released afterwards.
        parsedTables = new Vector();
        parsedSelCols = new Vector();
        parsedJoins = new Vector();
        scGroups = new Vector();
        tableNamesAsWritten = new Hashtable();
        selColsByName = new HashVector();
        duplicateNameCounts = new Hashtable();

        //分析FROM子句
        parseFromClause(aFromClause);
        
		//分析SELECT列表
        parseCustomSelectList(aSelectList);
        
        for( int i = 0 ; i < parsedSelCols.size() ; i += 1 ) {
            PsqlSelColumn aPsqlSelColumn = (PsqlSelColumn)parsedSelCols.elementAt(i);
            vecSelColMappingNames.addElement(
                aPsqlSelColumn.getMappingName().toUpperCase());
        }
        
        parsedTables.removeAllElements();
        parsedTables = null;
        parsedSelCols.removeAllElements();
        parsedSelCols = null;
        parsedJoins.removeAllElements();
        parsedJoins = null;
        parsedDistinct = false;
        tableNamesAsWritten.clear();
        tableNamesAsWritten = null;
        selColsByName.clear();
        selColsByName = null;
        duplicateNameCounts.clear();
        duplicateNameCounts = null;
        unnamedExprCount = 0;
        parseConnection = null;
    }     
    
    /** 设定User Defined Query语句，并分析其中的Select列 */
    @Override
    public void setUserDefinedQueryStmt(String aUserDefinedQueryStmt, ASTSelectListContainer aSelectListContainer) {
        if( LOG.isDebugEnabled() ) {
            LOG.debug( toName() + " SetUserDefinedQueryStmt...begin.  aSTSelectListContainer = "
            + aSelectListContainer + " , the userDefinedQueryStmt is: " + aUserDefinedQueryStmt);
        }
        // The mapping-name list is emptied before parsing, so a parse failure leaves it empty.
        // Failures are logged as warnings, not thrown.
        setUserDefinedQueryStmt(aUserDefinedQueryStmt);
        if( this.vecSelColMappingNames!=null )
            this.vecSelColMappingNames.removeAllElements();
        else
        	this.vecSelColMappingNames = new Vector();
        if( aSelectListContainer!=null ) {
            ASTFromClause aASTFormCluase = aSelectListContainer.getFromClause();
            ASTSelectList aASTSelectList = aSelectListContainer.getSelectList();
            if( aASTSelectList!=null && aASTFormCluase!=null ){
                try {
                    parseUserStatement(aASTFormCluase, aASTSelectList);
                } catch(Throwable e) {
                    if( LOG.isWarnEnabled() )
                        LOG.warn( toName() + " SetUserDefinedQueryStmt... Can not " +
                            "analysis the Select columns because has exception when " +
                            "getting Select sentence and From sentence.", e );
                }
            } else {
                if( LOG.isDebugEnabled() )
                LOG.debug( toName() + " SetUserDefinedQueryStmt... Can not " +
                    "analysis the Select columns because can not get Select List " +
                    "sentence and From Clause from parser. aSTFromClause = " +
                    aASTFormCluase + ", aSTSelectList = " + aASTSelectList );
            }
        }
        if( LOG.isDebugEnabled() )
	        LOG.debug( toName() + " SetUserDefinedQueryStmt...end.   vecSelColMappingNames = "
	        + vecSelColMappingNames );
    }

    /** 指明该对象的名称 */
    @Override
    public String toName() {
        return "RptPsqlQuery(dataSourceName:" + dataSourceName +
            "/mappingName:"  + mappingName + "):";
    }

}
