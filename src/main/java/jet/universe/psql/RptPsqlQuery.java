package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.CritNode;

/**
 * this class is used to prepare Statement information for connection or run
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
	private transient Vector elementList = null;
	private static JRLogger LOG = JRLogger.getLogger(RptPsqlQuery.class
			.getName());

	/**
	 * Positions in the three-element Vector returned by parseCondition: the parsed node, the
	 * parameter/object pairs and the position list.
	 */
	private final int NODE = 0;
	private final int PO_PAIRS = 1;
	private final int V_POS = 2;
	private transient boolean resolved = false;
	private transient JetUUniverse universe = null;
	private transient JetUConnection uConnection = null;
	private transient String tableOrViewName = null;
	private transient String resolvedScopeMappingName = "";
	private transient String extraText = "";
	private transient boolean tableToPsqlTable = false;
	private transient boolean sysUserName = false;
	private transient boolean getLogic = false;
	private transient boolean makeAndLine = false;
	private transient boolean allFlag = false;
	private transient Vector elementsBuf = new Vector(2);
	private transient Hashtable psqlColumnPairs = new Hashtable(5);
	private transient Hashtable psqlJoinPairs = new Hashtable(5);
	private transient Hashtable uFieldEntities = new Hashtable(5);
	private transient Hashtable uFldQueryFieldEntities = new Hashtable(5);
	private transient Hashtable uFmlQueryFieldEntities = new Hashtable(5);
	private transient Hashtable uFormulas = null;

	private transient Hashtable uFormulasByName = null;
	private transient Hashtable uFormulaEntities = null;

	private transient Hashtable extWhereMap = null;
	private transient Hashtable replWhereMap = null;
	private transient Hashtable userStmtMap = null;
	private transient Hashtable bNullMap = null;

	private transient Vector unionAllList = null;
	private transient Vector concatList = null;
	private transient Vector dateList = null;
	private transient Vector extWhereList = null;
	private transient Vector replWhereList = null;
	private transient Vector userStmtList = null;
	private transient Vector colList = null;

	private transient CritNode andExpressionNode = null;
	private transient CritNode concatNode = null;
	private transient CritNode dateNode = null;
	private transient CritNode extWhereNode = null;
	private transient CritNode replWhereNode = null;
	private transient CritNode altWhereNode = null;

	private transient CritNode searchConditionNode = null;
	private transient String dateCondition = null;
	private transient String whereText = null;
	private transient String errorText = null;
	private transient Vector searchConditionGroups = null;
	private transient JetRptPsqlQuery formulaInstance = null;
	/**
	 * These defaults from DbTools are replaced by the connection's support info each time
	 * buildWhereClause runs with a connection.
	 */
	private String strExtraNameChar = DbTools.sExtraNameChar;
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = DbTools.strExtraKeywords;
	private transient Hashtable statementPairs = new Hashtable();
	private transient Hashtable debugPairs = new Hashtable();
	private boolean gotStw = false;
	String dataSourceName = "";
	private transient String defaultValue = "";
	protected JetUJdbcSupportInfo userSupportInfo = null;
	private String rptUserName;

	/**
	 * Constructor for the RptPsqlQuery
	 */
	public RptPsqlQuery() {
		// Only constructors that reach this() start resolved; the JetRptPsqlQuery constructor
		// leaves resolved to getFromJetObject.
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
		uConnection = (univ == null) ? null : univ.getDatabase()
				.getConnection();
	}

	/**
	 * Unlike the one-argument form, the connection comes from getDatabase(), called after
	 * dataSourceName is stored.
	 */
	public void setUniverse(JetUUniverse univ, String sName) {
		universe = univ;
		dataSourceName = sName;
		if (univ != null) {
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
		// Quoting characters are refreshed from the current connection so column and table names
		// are quoted for that database.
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
		// Null-parameter skipping applies only on a repeat preparation with both flags set and a
		// non-empty groups vector.
		boolean bIgore = (getLogic && bIgnorePredicateIfParamIsNull && allFlag
				&& groups != null && groups.size() != 0);
		boolean bFirstGroup = true;
		boolean bFirstCondition = true;
		boolean bRet = false;
		// No selected columns gives an empty clause, and the caller then parses nothing.
		if (nSelectedCols <= 0) {
			return "";
		}
		int k = 0;
		// Only condition positions 0 to 29 are read. For example, A with conditions "=1", "=2" and
		// B with "<5" gives "(A =1) AND (B <5) OR (A =2)".
		int maxElementNumber = 30;
		for (int j = 0; j < maxElementNumber; j++) {
			sbWhereBuf2.setLength(0);
			bFirstCondition = true;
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
				// A predicate that refers to a parameter whose value is null is dropped, together
				// with its AND.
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
					// The table qualifier is written only when both the table and a connection
					// exist; otherwise the column name stands alone.
					if (selectedTable != null && uConnection != null) {
						sbWhereBuf2
								.append(selectedTable.getQaulifiedNameCorr(
										uConnection.getQualifiedNamePattern(),
										strExtraNameChar,
										strQuoteChar, strExtraKeywords,
										sqlMapInfo));
						sbWhereBuf2.append(".");
					}

					// Formula columns are marked with "@" rather than qualified by a table.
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
			// A position with no usable conditions adds no OR.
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
		contains(auxiliaryHashtable);
		// After the first preparation, a repeat call returns at once unless null-parameter
		// skipping is on and allFlag is set.
		if (getLogic
				&& (bIgnorePredicateIfParamIsNull == false || allFlag == false)) {
			return;
		}
		uFieldEntities.clear();
		uFldQueryFieldEntities.clear();

		psqlColumnPairs.clear();
		psqlJoinPairs.clear();
		// Errors from every parseCondition call in this pass collect here, so the text is cleared
		// first.
		errorText = null;
		// Precedence: user statement, then altWhereClause, then sReplWhere, then the combined and,
		// date, where and external conditions.
		if (StringTools.nullOrAllSpaces(userDefinedQueryStmt)) {
			// A non-null altWhereClause of only spaces still blocks sReplWhere and the other
			// conditions.
			if (altWhereClause != null) {
				if (StringTools.allSpaces(altWhereClause) == false) {
					Vector nodePairs = parseCondition(altWhereClause, bBusy);
					// A null node means the parser failed and the pairs and list come from
					// FileQuery.parseStatement.
					altWhereNode = (CritNode) nodePairs.elementAt(NODE);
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
						uFormulas = (Hashtable) nodePairs.elementAt(PO_PAIRS);
						unionAllList = (Vector) nodePairs.elementAt(V_POS);
					}
				}
				dateCondition = getStringOfSearchConditionGroups(searchConditionGroups);
				if (StringTools.nullOrAllSpaces(dateCondition) == false) {
					Vector nodePairs = parseCondition(dateCondition, bBusy);
					dateNode = (CritNode) nodePairs.elementAt(NODE);
					if (dateNode == null) {
						uFormulaEntities = (Hashtable) nodePairs
								.elementAt(PO_PAIRS);
						dateList = (Vector) nodePairs.elementAt(V_POS);
					}
				}

				// bBusy also decides whether AND and OR are preceded by line breaks.
				whereText = buildWhereClause(searchConditionGroups, bBusy);

				if (StringTools.nullOrAllSpaces(whereText) == false) {
					Vector nodePairs = parseCondition(whereText, bBusy);
					concatNode = (CritNode) nodePairs.elementAt(NODE);
					if (concatNode == null) {
						uFormulasByName = (Hashtable) nodePairs
								.elementAt(PO_PAIRS);
						concatList = (Vector) nodePairs.elementAt(V_POS);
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
			Hashtable ufPairs = new Hashtable(5);
			Vector ufList = new Vector(5);
			boolean b = FileQuery.parseStatement(userDefinedQueryStmt,
					psqlColumnPairs, ufPairs, uFmlQueryFieldEntities, ufList,
					universe, dataSourceName, uConnection,
					getSupportInfo(), sqlMapInfo);
			if (b) {
				userStmtMap = ufPairs;
				userStmtList = ufList;
			}
		}
		cloneExpression();
		if (isMirevoObjProtocal()) {
			close();
		}
		// Marks that one preparation has run; the early return above relies on it.
		getLogic = true;
		if (hasUnion() == false) {
		} else {
			int uObjs = vUnion.size();
			if (uObjs > 0) {
				Hashtable qHash = null;
				Hashtable uHash = null;
				Enumeration e = null;
				Object key = null;
				PsqlUnion qUnion = null;
				for (int i = 0; i < uObjs; i++) {
					qUnion = (PsqlUnion) vUnion.elementAt(i);
					// Union queries require a universe. A query name that does not resolve is
					// skipped.
					JetUQuery uQueryObj = universe
							.GetQueryByResourceName(dataSourceName,
									qUnion.getUnionQuery());
					if (uQueryObj == null) {
						continue;
					}
					RptPsqlQuery psqlQuery = uQueryObj.getPsqlQuery();
					// Union queries are prepared without line breaks but with the same auxiliary
					// values.
					psqlQuery.prepareWhereClauseString(auxiliaryHashtable,
							false);
					qHash = psqlQuery.getParameterValuePairs();
					e = qHash.keys();
					while (e.hasMoreElements()) {
						key = e.nextElement();
						// On duplicate keys, the union query's value replaces this query's.
						psqlColumnPairs.put(key, qHash.get(key));
					}
					uHash = psqlQuery.getParameterObjectPairs();
					e = uHash.keys();
					while (e.hasMoreElements()) {
						key = e.nextElement();
						psqlJoinPairs.put(key, uHash.get(key));
					}
				}
			}
		}
		// getRepreparedStatus reports this flag.
		makeAndLine = true;
		if (auxiliaryHashtable != null) {
			Enumeration e = psqlColumnPairs.keys();
			Object key;
			JetUParameter param;
			Object whoop;
			Hashtable newHashtable;
			while (e.hasMoreElements()) {
				key = e.nextElement();
				if (key instanceof JetUParameter) {
					param = (JetUParameter) key;

					// A parameter already bound to a ParamDesc keeps it; otherwise an auxiliary
					// value found under the upper-case resource name replaces it, and a missing
					// name leaves the value unchanged.
					whoop = psqlColumnPairs.get(param);
					newHashtable = auxiliaryHashtable;
					if (newHashtable != null
							&& ((whoop instanceof ParamDesc) == false)) {
						whoop = newHashtable
								.get(param.getResourceNameInUpperCase());
						if (whoop != null) {
							psqlColumnPairs.put(param, whoop);
						}
					}
				}
			}
		}

	}

	public boolean getRepreparedStatus() {
		return (makeAndLine);
	}

	private Vector parseCondition(String condition, boolean bBusy) {
		final Vector nodePairs = new Vector(3);
		if (getLogic && bIgnorePredicateIfParamIsNull && allFlag) {
		}
		// Requires a universe; a single-threaded universe passes 0.
		WhereClauseParser parser = new WhereClauseParser(universe
				.getSingleThread() ? 0 : 10000);
		CritNode node = parser.parse(this, condition);
		String message = parser.getErrors();
		if (message != null) {
			// Messages from successive parses are joined with newlines.
			errorText = (errorText == null) ? message : errorText + "\n"
					+ message;
		}
		// A parsed node leaves the other two slots null.
		if (node != null) {
			nodePairs.addElement(node);
			nodePairs.addElement(null);
			nodePairs.addElement(null);
		} else {
			// The fallback parse also fills psqlColumnPairs and uFmlQueryFieldEntities directly.
			nodePairs.addElement(null);
			Hashtable ufPairs = new Hashtable(5);
			Vector ufList = new Vector(5);
			// Pass in all the hashtables and vectors as part of query object
			boolean b = FileQuery.parseStatement(condition, psqlColumnPairs,
					ufPairs, uFmlQueryFieldEntities, ufList, universe,
					dataSourceName, uConnection,
					getSupportInfo(), sqlMapInfo,
					rptUserName);

			if (b) {
				nodePairs.addElement(ufPairs);
				nodePairs.addElement(ufList);
			} else {
				// If both parses fail, all three slots are null.
				nodePairs.addElement(null);
				nodePairs.addElement(null);
			}
		}
		return (nodePairs);
	}

}
