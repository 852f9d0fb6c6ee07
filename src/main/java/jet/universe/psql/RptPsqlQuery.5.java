package jet.universe.psql;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.SQLSearchConditionParser;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
	transient private boolean GetQueryByResourceName=false;
	transient private JetUUniverse GetTableByResourceName=null;

	transient private JetUConnection GetTableOrViewByRealName=null;
	transient private String GetTableOrViewByResourceName=null;
	transient private boolean UTableToPsqlTable=false;

	transient private boolean _getLogic	=false;
	transient private boolean _makeAndLine=false;

	/**
	 * Holds the queries merged without a foreign-key join.
	 */
	transient private Vector addElement=new Vector(2);

	transient private Hashtable addUFieldEntity   =new Hashtable(5);
	transient private Hashtable addUFldQueryFieldEntity=new Hashtable(5);
	transient private Hashtable addUFmlQueryFieldEntity=new Hashtable(5);
	transient private Hashtable addUFormula=null;
	transient private Hashtable addUFormulaByName=null;
	transient private Hashtable addUFormulaEntity=null;
	transient private Hashtable allSpaces=null;
	transient private Hashtable append=null;
	transient private Hashtable array =null;
	transient private Hashtable bNull=null;

	transient private CritNode convertASTSearchCondition2Vector=null;
	transient private String convertExpression2Vector=null;
	private   boolean bGotSTW=false;

	transient private Vector deleteCharAt = null;
	transient private Vector desiredAssertionStatus = null;
	transient private Vector elementAt=null;
	transient private Vector elements=null;
	transient private boolean end=false;

	/**
	 * Returns the tables that match, in their original order; the result may be empty. A table
	 * with a correlation name matches only when qualifier and owner are null and the name equals
	 * table, ignoring case. A null table matches every table without a correlation name. A null
	 * owner matches any owner, and the qualifier is checked only once the owner matches.
	 */
	private static final Vector addUFormulaEntity(Vector tables, String qualifier, String owner, String table)
	{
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

	/**
	 * Resolves a column reference to a column of pTab, ignoring case. A JR reference is looked up
	 * as a resource under mappingName and its field name is used. Throws when the reference is
	 * local, of an unknown kind, or not found.
	 */
	private final PsqlColumn allSpaces(PsqlTable pTab, ASTColumnReferenceAbstract col) throws ReloadQueryException
	{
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
			// tmpCol is reset on every mismatch so that null after the loop means no match, which
			// also covers an empty column list.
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
	 * The joins must be pulled out of the tree first, because bDistinct rebuilds the expression
	 * text from whatever nodes remain.
	 */
	private final void altWhereClause(ASTSearchCondition root) throws ReloadQueryException
	{
		append(root);
		bDistinct(root);
	}

	private final void append(ASTSearchCondition root) throws ReloadQueryException
	{
		// Joins are lifted only from a condition with a single boolean term; a join under an OR
		// cannot be moved out without changing the result.
		if (root.jjtGetNumChildren() > 1)  //has more than 1 boolean term.
			return;

		ASTBooleanTerm term = (ASTBooleanTerm) root.jjtGetChild(0);
		ASTBooleanFactor factor = null;
		PsqlJoin join = null;

		// Walks the factors backwards so that removing factor i does not shift the indexes of the
		// factors still to visit.
		for (int i = term.jjtGetNumChildren() - 1; i >= 0; i--)
		{
			factor = (ASTBooleanFactor) term.jjtGetChild(i);
			join = array(factor);
			if (join != null)
			{
				elementAt.addElement(join);
				term.jjtRemoveChild(i);

				//remove the nodes that became empty, up to the where clause.
				Node child = term;
				Node parent = null;
				// Climbs from the term while each node has become empty, detaching it from its
				// parent, and stops at the where clause so that node is never removed.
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
					append((ASTSearchCondition) factor.jjtGetChild(0));
				}
			}
		}
	}

	/**
	 * Gives a join only for a factor with no prefix or postfix whose predicate is of type 3 and
	 * has plain column references on both sides; anything else gives null.
	 */
	private final PsqlJoin array(ASTBooleanFactor node) throws ReloadQueryException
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

			PsqlTable leftTable = addUFormulaByName(deleteCharAt, (ASTColumnReference) left);
			PsqlColumn leftColumn = allSpaces(leftTable, left);
			String op = pre.getOperator();
			PsqlTable rightTable = addUFormulaByName(deleteCharAt, (ASTColumnReference) right);
			PsqlColumn rightColumn = allSpaces(rightTable, right);

			PsqlJoin join = new PsqlJoin(deleteCharAt, leftTable, rightTable, leftColumn, rightColumn, op);
			return join;
		}

		return null;
	}

	/**
	 * Rebuilds the expression text from the tree: factors joined by " AND ", terms by " OR ",
	 * nested conditions in parentheses, prefix before and postfix after, each separated by a
	 * space. For terms (a=1, b=2) and (c=3) the result is "a=1 AND b=2 OR c=3". Empty text becomes
	 * null.
	 */
	private static final String bDistinct(ASTSearchCondition root) throws ReloadQueryException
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
						String ret = bDistinct((ASTSearchCondition) factorBody);
						// The nested factor's body is replaced by its rebuilt text, so the tree
						// and the text stay in step.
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
	 * Fills elements with one vector per boolean term. A nested condition without a postfix gets
	 * its own vector, and a fresh vector is opened after it so later factors of the same term do
	 * not join the nested group.
	 */
	private final void bGotSTW(ASTSearchCondition root) throws ReloadQueryException
	{
		//descend through single-term, single-factor wrappers to the first real search condition.
		Node child = root;
		// Each round goes from a condition to its only term, then through that term's only factor
		// to its body; it stops at a term with several factors or a body that is not a search
		// condition.
		while (child.jjtGetNumChildren() <= 1)
		{
			if (child.jjtGetNumChildren() == 0)
				throw new ReloadQueryException("No child in search condition node!");

			child = child.jjtGetChild(0);
			if (child.jjtGetNumChildren() > 1)
				break;

			if (child.jjtGetNumChildren() == 0)
				throw new ReloadQueryException("No child in boolean term node!");

			// Goes from the term to its factor and on to the factor's body.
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
			elements.addElement(vector);

			term = (ASTBooleanTerm) sc.jjtGetChild(i);
			factorNum = term.jjtGetNumChildren();
			for (j = 0; j < factorNum; j++)
			{
				factor = (ASTBooleanFactor) term.jjtGetChild(j);
				factorBody = factor.jjtGetChild(0);
				// && binds tighter than ||, so the postfix test applies only to a nested search
				// condition; an explicit boolean or a predicate is taken here whatever its
				// postfix.
				if (factorBody instanceof ASTExplicitBoolean || factorBody instanceof ASTPredicate || factorBody instanceof ASTSearchCondition && factor.getPostfix() != null)
					//the factor is a logic value or simple predicate or expression with a postfix.
					vector.addElement(_makeAndLine(factor, factorBody, _getLogic(factor, 1)));
				else if (factorBody instanceof ASTSearchCondition && factor.getPostfix() == null)
				{
					vector = new Vector();
					elements.addElement(vector);

					ASTSearchCondition tmpSc = (ASTSearchCondition) factorBody;
					ASTBooleanTerm tmpTerm = null;
					ASTBooleanFactor tmpFactor = null;
					for (int m = 0; m < tmpSc.jjtGetNumChildren(); m++)
					{
						tmpTerm = (ASTBooleanTerm) tmpSc.jjtGetChild(m);
						for (int m1 = 0; m1 < tmpTerm.jjtGetNumChildren(); m1++)
						{
							tmpFactor = (ASTBooleanFactor) tmpTerm.jjtGetChild(m1);
							vector.addElement(_makeAndLine(tmpFactor, tmpFactor.jjtGetChild(0), _getLogic(tmpFactor, 2)));
						}
					}

					vector = new Vector();
					elements.addElement(vector);
				}
				else
					throw new ReloadQueryException("Unexpected node '" + factorBody.getClass().getName() + "' in search condition!");
			}
		}

		// Runs backwards so removing the empty groups does not skip any entries.
		for (i = elements.size() - 1; i >= 0; i--)
		{
			if (((Vector) elements.elementAt(i)).size() == 0)
				elements.removeElementAt(i);
		}

		// Built from the condition reached by the descent above, not from the one passed in.
		mDim4 = convertASTSearchCondition2Vector(root);
	}

	private Vector mDim4 = null;
	private String strFormula;

	//initialize the parsers up front, except on OS/400.
	static
	{
		try
		{
			// This parser is created on every platform; the OS check below skips only the
			// where-clause parser.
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

	private void bIgnorePredicateIfParamIsNull()
	{
		bNull(vTables, deleteCharAt);
		bNull(vSelCols, desiredAssertionStatus);
		vGroupbySelCols.removeAllElements();
		vOrderbySelCols.removeAllElements();
		bNull(vPsqlJoin, elementAt);
		// mDim4 must already have been built by bGotSTW.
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
		bDistinct = end;
		convertExpression2Vector = null;
	}

	//replace the content of target with the elements of source.
	private void bNull(Vector target, Vector source)
	{
		if (target != null)
			target.removeAllElements();
		else
			target = new Vector();

		// Copies element references in order, so both vectors share the same objects. source must
		// not be null.
		for (int i = 0; i < source.size(); i++)
			target.addElement(source.elementAt(i));
	}

	/**
	 * The first matching type decides; any other entity type gives null.
	 */
	public PsqlSelColumn addUFieldByName(JetUResourceEntity entity, String resourceName)
	{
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
		// Gives null when the name is null, GetTableByResourceName is unset, there is no database,
		// or no resource has that name.
		if (resourceName != null && GetTableByResourceName != null)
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
		if (resourceName != null && GetTableByResourceName != null)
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

	/**
	 * Matches by mapping name, not identity, so the column removed and returned may be a different
	 * object from selCol. Gives null when there is no match.
	 */
	public PsqlSelColumn removeQueryField(PsqlSelColumn selCol)
	{
		PsqlSelColumn found = null;
		if (selCol != null)
		{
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
		if (resourceName != null && GetTableByResourceName != null)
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
		if (resourceName != null && GetTableByResourceName != null)
		{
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

	/**
	 * Rejects a query joined on foreign keys and adds no duplicate columns.
	 */
	public boolean merge(RptPsqlQuery that)
	{
		return bShowMappingName(that, true, false);
	}

	public void addPsqlTable(PsqlTable table)
	{
		if (table != null)
			vTables.addElement(table);
	}

	//merge the tables, columns, joins and and-expressions of that query into this one.
	private boolean bShowMappingName(RptPsqlQuery that, boolean rejectForeignKeyJoins, boolean allowDuplicateColumns)
	{
		// Gives false for null, for this query itself, or for a foreign-key join when those are
		// rejected.
		if (that != null && that != this)
		{
			if (!GetQueryByResourceName)
				resolveAll();

			// A query joined on foreign keys is never recorded in addElement, even when it is
			// merged.
			if (bStateOfJoinOnForeignKeys(that))
			{
				if (rejectForeignKeyJoins)
					return false;
			}
			else
				addElement.addElement(that);

			RptPsqlQuery copy = that.getCopy();

			Vector tables = copy.getPsqlTablesVector();
			for (int i = 0, n = tables.size(); i < n; i++)
			{
				PsqlTable table = (PsqlTable) tables.elementAt(i);
				// A table is added only when no matching table is already present, and it is added
				// as a copy.
				if (PsqlTable.getTableByTable(vTables, table) == null)
					vTables.addElement(table.getCopy());
			}

			Vector selCols = copy.getSelColsVector();
			for (int i = 0, n = selCols.size(); i < n; i++)
			{
				PsqlSelColumn selCol = (PsqlSelColumn) selCols.elementAt(i);
				// Columns are deduplicated by "table.column" unless duplicates are allowed.
				if (allowDuplicateColumns || PsqlSelColumn.getSelColByDBColumnName(vSelCols, selCol.getTableName() + "." + selCol.getName()) == null)
				{
					PsqlSelColumn newCol;
					if (selCol instanceof RptPsqlFormulaColumn)
						newCol = ((RptPsqlFormulaColumn) selCol).getFmlColumnCopy(vTables);
					else
					{
						newCol = ((PsqlSelColumn) selCols.elementAt(i)).getCopy(vTables);
						// The copy is rebound to this query's own instance of its table.
						newCol.table = PsqlTable.getTableByTable(vTables, newCol.getPsqlTable());
					}
					// The mapping name is cleared on every merged column.
					newCol.setMappingName(null);
					vSelCols.addElement(newCol);
				}
			}

			Vector joins = copy.getPsqlJoinsVector();
			for (int i = 0, n = joins.size(); i < n; i++)
			{
				PsqlJoin join = ((PsqlJoin) joins.elementAt(i)).getCopy();
				vPsqlJoin.addElement(join);

				// Join ends are rebound to this query's tables, and their indexes refer to
				// positions in vTables, so the tables must be merged before the joins.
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
			if (vAndExpression.size() > 0 && andSize > 0)
			{
				String first = (String) andExpressions.elementAt(0);
				if (first != null)
				{
					if (first.length() == 0)
					{
						String expr = "and";
					}
					else
					{
						String expr = "and " + first;
					}
				}
				else
				{
					String expr = "and";
				}
			}
			for (int i = 0; i < andSize; i++)
				vAndExpression.addElement(andExpressions.elementAt(i));

			// The connection is taken from the merged query only when this query has none.
			if (GetTableOrViewByResourceName == null || GetTableOrViewByResourceName.length() == 0)
			{
				GetTableOrViewByResourceName = copy.getConnectionName();
				GetTableOrViewByRealName = copy.getUConnection();
			}
			UTableToPsqlTable = true;
			return true;
		}
		return false;
	}
}
