package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUConnection;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUTableView;
import jet.util.HashVector;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf 
{
	private final int V_POS = 2;
	private transient String SEDU = "";
	private transient boolean UTableToPsqlTable = false;
	private transient boolean __sys__USERNAME = false;
	private transient boolean _getLogic = false;
	private transient boolean _makeAndLine = false;
	private transient boolean addAll = false;
	private transient Vector addElement = new Vector(2);
	private transient Hashtable addPsqlColumn = new Hashtable(5);
	private transient Hashtable addPsqlJoin = new Hashtable(5);   
    private transient Hashtable addUFieldEntity = new Hashtable(5);
	private transient Hashtable addUFldQueryFieldEntity = new Hashtable(5);
	private transient Hashtable addUFmlQueryFieldEntity = new Hashtable(5);
	private transient Hashtable addUFormula = null;
	private transient Hashtable addUFormulaByName = null;
	private transient Hashtable addUFormulaEntity = null;
	private transient Hashtable allSpaces = null;
	private boolean bGotSTW = false;

	private transient Vector    deleteCharAt = null;
	private transient Vector    desiredAssertionStatus = null;
	private transient Vector    elementAt = null;
	private transient Vector    elements = null;
	private transient boolean   end = false;
	private transient Hashtable endsWith = null;
	private transient HashVector equals = null;
	private transient Hashtable equalsIgnoreCase = null;
	private transient int		error = 0;
	private transient JetUConnection execConstFML = null;

	public void reloadFromQueryTree(ASTQueryStatement q) throws ReloadQueryException
	{
		deleteCharAt = new Vector();
		desiredAssertionStatus = new Vector();
		elementAt = new Vector();
		elements = new Vector();

		endsWith = new Hashtable();
		equals = new HashVector();
		equalsIgnoreCase = new Hashtable();
		
		Node n;
	    // FROM is handled in its own first pass so every table and alias is known before the
	    // SELECT list and WHERE clause are resolved against them, whatever order the children come
	    // in.
	    for (int i = 0, s = q.jjtGetNumChildren(); i < s; i++) {
			if ((n = q.jjtGetChild(i)) instanceof ASTFromClause)
				 SEDU((ASTFromClause) n);
		}

		for (int i = 0, s = q.jjtGetNumChildren(); i < s; i++) {
			n = q.jjtGetChild(i);
			if (n instanceof ASTSetQuantifier)
				UTableToPsqlTable((ASTSetQuantifier) n);
			else if (n instanceof ASTSelectList)
				V_POS((ASTSelectList) n);
			else if (n instanceof ASTFromClause)
				continue;
			else if (n instanceof ASTWhereClause)
			{
				_getLogic((ASTWhereClause) n);
				// an emptied WHERE clause has been removed from the statement
				if (n.jjtGetNumChildren() == 0)
				{
					// The WHERE node was just detached from this statement, so the next child has
					// moved into index i and there is one child fewer; stepping back keeps that
					// child from being skipped.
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

		bIgnorePredicateIfParamIsNull();
			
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

	/**
	 * Resolves each FROM table and join into the query's table and join lists. Only plain and
	 * qualified joins with an explicit column predicate are accepted.
	 */
	private final void SEDU(ASTFromClause node) throws ReloadQueryException 
	{
		execConstFML = getDatabase().getConnection();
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
				table = _makeAndLine(tableReference);
				deleteCharAt.addElement(table);
				endsWith.put(table.getMappingName().toUpperCase(), tableReference.getQualifiedName());
			}
			else if (n instanceof ASTLocalTableReference)
				throw new ReloadQueryException("Do not support local table reference!");
			else if (n instanceof ASTQualifiedJoinClause)
			{
				n_1 = n.jjtGetChild(0);
				if (n_1 instanceof ASTTableReference)
				{
					ASTTableReference tableReference = (ASTTableReference)n_1;
					table2 = _makeAndLine(tableReference);
					deleteCharAt.addElement(table2);
					endsWith.put(table2.getMappingName().toUpperCase(), tableReference.getQualifiedName());
				}
				else if (n_1 instanceof ASTLocalTableReference)
					throw new ReloadQueryException("Do not support local table reference!");
				else
					throw new ReloadQueryException("Unexpected node: '" + n_1.getClass().getName() + "' in FROM clause! '");

				// The join type is read before the join specification is checked, so any
				// specification that is not rejected gets it through setOuterJoin.
				joinType = ((ASTQualifiedJoinClause)n).getJoinType();
				n_1 = n.jjtGetChild(1);
				
				if (n_1 instanceof ASTJoinPredicate)
				{
					ASTJoinPredicate joinSpecifier = (ASTJoinPredicate)n_1;
					ASTColumnReferenceAbstract columnFrom = joinSpecifier.getColumnFrom();
					if (columnFrom instanceof ASTColumnReference)
						column = allSpaces(table, (ASTColumnReference)columnFrom);
					else if (columnFrom instanceof ASTLocalColumnReference)
						throw new ReloadQueryException("Do not support local column reference!");
					else
						throw new ReloadQueryException("Unexpected node: '" + columnFrom.getClass().getName() + "' in join condition! ");

					s1 = joinSpecifier.getOperator();

					ASTColumnReferenceAbstract columnTo = joinSpecifier.getColumnTo();
					if (columnTo instanceof ASTColumnReference)
						column2 = allSpaces(table2, (ASTColumnReference)columnTo);
					else if (columnTo instanceof ASTLocalColumnReference)
						throw new ReloadQueryException("Do not support local column reference!");
					else
						throw new ReloadQueryException("Unexpected node: '" + columnTo.getClass().getName() + "' in join condition! ");

					join = new PsqlJoin(deleteCharAt, table, table2, column, column2, s1);
					join.setOuterJoin(joinType);
					elementAt.addElement(join);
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

	private final void UTableToPsqlTable(ASTSetQuantifier quantifier) throws ReloadQueryException 
	{
		String s = quantifier.getQuantifier();
	   
		// Only DISTINCT is accepted. The flag is cleared again at the end of the reload.
		if (s.equalsIgnoreCase("DISTINCT"))
			end = true;
	   	else if (s.equalsIgnoreCase("ALL"))
			throw new ReloadQueryException("Do not support ALL quantifier!");
		else
			throw new ReloadQueryException("Unexpected specifier '" + s + "' in SET QUANTIFIER clause!");
	}

	private void V_POS(ASTSelectList node) throws ReloadQueryException 
	{
		Node n; Node n_1;
		// "*" adds every column of every FROM table, table by table. "T.*" adds the columns of the
		// one table named.
		for(int i = 0, s = node.jjtGetNumChildren(); i < s; i++)	
		{
			n = node.jjtGetChild(i);
			if( n instanceof ASTAsterisk)
				addElement(deleteCharAt);
			else if (n instanceof ASTAllColumnsOfOneTable)
			{
				n_1 = n.jjtGetChild(0);
				if (n_1 instanceof ASTTableReference)
					addPsqlColumn(addAll(deleteCharAt, (ASTTableReference)n_1));
				else if (n_1 instanceof ASTLocalTableReference)
					throw new ReloadQueryException("Do not support local table reference!");
				else
					throw new ReloadQueryException("Unexpected node '" + n.getClass().getName() + "' in SELECT clause!");
			}
			else if (n instanceof ASTDerivedColumn)
				addPsqlJoin((ASTDerivedColumn)n);
			else
				throw new ReloadQueryException("Unexpected node '" + n.getClass().getName() + "' in SELECT clause!");
		}
		// After the loop, every collected select column is copied from equals into
		// desiredAssertionStatus. Keys are upper-case mapping names, so each name appears at most
		// once whatever its case.
		for(Enumeration e = equals.elements(); e.hasMoreElements();)
			desiredAssertionStatus.addElement(equals.get(e.nextElement()));
	}

	/**
	 * Same as V_POS, except that "*" and "T.*" are rejected.
	 */
	private void __sys__USERNAME(ASTSelectList node) throws ReloadQueryException 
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
					// Resolving the table first means an unknown or ambiguous table is reported
					// before the general "not supported" error.
					addAll(deleteCharAt, (ASTTableReference)n_1);
					throw new ReloadQueryException("Do not support select tasterisk from special table for new Customized SQL Model!");
				}
				else if (n_1 instanceof ASTLocalTableReference)
					throw new ReloadQueryException("Do not support local table reference!");
				else
					throw new ReloadQueryException("Unexpected node '" + n.getClass().getName() + "' in SELECT clause!");
			}
			else if (n instanceof ASTDerivedColumn)
				addPsqlJoin((ASTDerivedColumn)n);
			else
				throw new ReloadQueryException("Unexpected node '" + n.getClass().getName() + "' in SELECT clause!");
		}
		for(Enumeration e = equals.elements(); e.hasMoreElements();)
			desiredAssertionStatus.addElement(equals.get(e.nextElement()));
	}

	private final void _getLogic(ASTWhereClause n) throws ReloadQueryException 
	{
		// Assumes the WHERE clause's first child is its search condition.
		ASTSearchCondition whereCondition = (ASTSearchCondition)n.jjtGetChild(0);

		altWhereClause(whereCondition);

		// An empty WHERE clause is removed from its parent. reloadFromQueryTree depends on this
		// when it adjusts its loop.
		if (n.jjtGetNumChildren() == 0)
			n.jjtGetParent().jjtRemoveChild(n);
		else
			bGotSTW(whereCondition);
	}

    private final PsqlTable _makeAndLine(ASTTableReference p1) throws ReloadQueryException 
	{
		PsqlTable ret = null;
		Vector vec = execConstFML.getTableViewsBy3PartName(p1.getCatalogName(), p1.getSchemaName(), p1.getTableName(), 15);
		// retry with catalog and schema swapped
		if (vec.size() == 0)
			vec.addAll(execConstFML.getTableViewsBy3PartName(p1.getSchemaName(), p1.getCatalogName(), p1.getTableName(), 15));
		if (vec.size() == 0) {
			throw new ReloadQueryException(JResource.getMessage("CAT_PSQL_3", new String[] { p1.getQualifiedName()}));
		}

		if (vec.size() > 1)
			throw new ReloadQueryException("Ambiguous table defined: '" + p1.getQualifiedName() + "'!");
		ret = RptPsqlTools.UTableToPsqlTable((JetUTableView)vec.elementAt(0), bShowMappingName);
		// The alias becomes the correlation name, which addUFormula later uses as the prefix of
		// select column names.
		if (p1.getAliasName() != null)
			ret.setCorrelationName(p1.getAliasName());
		return ret;
	}

	/**
	 * The reference must match exactly one table or alias from the FROM list. Zero or several
	 * matches throw.
	 */
	private static final PsqlTable addAll(Vector vec, ASTTableReference ref) throws ReloadQueryException
	{
	    Vector v = addUFormulaEntity(vec, ref.getCatalogName(), ref.getSchemaName(), ref.getTableName());
		PsqlTable i;

		if(v.size() == 0)
			throw new ReloadQueryException("The table of '" + ref.getQualifiedName() + "' does not match with a table name or alias name used in the query.");

		if(v.size() > 1)
			throw new ReloadQueryException("Ambiguous table defined: '" + ref.getQualifiedName() + "'!");

		i = (PsqlTable)v.elementAt(0);

		return i;
	}

	private final void addElement(Vector tableRefs) throws ReloadQueryException 
	{
		int s = tableRefs.size();
		PsqlTable psqltab;
		for( int i = 0; i < s; i++)
		{
			psqltab = (PsqlTable)tableRefs.elementAt(i);
			addPsqlColumn(psqltab);
		}
	}

	private final void addPsqlColumn(PsqlTable ref) throws ReloadQueryException 
	{
		Vector cols = ref.getColumns(); 
		int s = cols.size();
		PsqlSelColumn selcol;
		for( int i = 0; i < s; i++)
		{
			PsqlColumn col = (PsqlColumn)cols.elementAt(i);
			selcol = addUFormula(ref, col);
			equals.put(selcol.getMappingName().toUpperCase(), selcol);
		}
	}

	private final void addPsqlJoin(ASTDerivedColumn p1) throws ReloadQueryException 
	{
		String expr = p1.getExpression();
		String aliasName = p1.getAliasName();
		ASTColumnReferenceAbstract col = QueryParser.parseColumn(expr);
			   
		// A null result means the expression is not a bare column reference, so it becomes a
		// computed column.
		if (col != null)
		{
			if (col instanceof ASTColumnReference)
				addUFieldEntity((ASTColumnReference)col, aliasName);
			else if (col instanceof ASTLocalColumnReference)
				throw new ReloadQueryException("Do not support local column reference!");
			else if (col instanceof ASTJRColumnReference)			
				addUFldQueryFieldEntity(p1, (ASTJRColumnReference)col, aliasName);
			else
				throw new ReloadQueryException("Unexpected node: '" + col.getClass().getName() + "'! ");
		}
		else
			addUFmlQueryFieldEntity(p1);
	}

	private final void addUFieldEntity(ASTColumnReference col, String aliasName) throws ReloadQueryException 
	{
		Vector vec = addUFormulaEntity(deleteCharAt, col.getCatalogName(), col.getSchemaName(), col.getTableName());
		// retry with catalog and schema swapped
		if (vec.size() == 0)
			vec.addAll(addUFormulaEntity(deleteCharAt, col.getSchemaName(), col.getCatalogName(), col.getTableName()));
		PsqlTable theTable = null; PsqlTable psqltab2; PsqlColumn psqlcol = null;
		PsqlColumn column2;
		String colName = col.getColumnName();
		// Columns are matched by name, ignoring case, across all candidate tables. A second match
		// anywhere is ambiguous, and if there are no candidate tables this ends in "Cannot find
		// column".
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
		// An alias turns the column into a computed column over the qualified name as written, so
		// the automatic prefix and numbering are bypassed.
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
			selcol = addUFormula(theTable, psqlcol);
		equals.put(selcol.getMappingName().toUpperCase(), selcol);
	}

	private final void addUFldQueryFieldEntity
		(ASTDerivedColumn p1, ASTJRColumnReference col, String aliasName)
	{
		String colName = col.getColumnName();
		// Only a column without an alias that names a formula resource becomes a formula column.
		// Anything else is kept as a computed expression.
		if( (aliasName == null) && (getDatabase().getResourceByName(mappingName, colName) instanceof JetUFormulaInterface))
		{
			RptPsqlFormulaColumn formulaCol = new RptPsqlFormulaColumn();

			formulaCol.setName(colName);
			formulaCol.setMappingName(colName);
			formulaCol.setCompCol(true);
			equals.put(formulaCol.getMappingName().toUpperCase(), formulaCol);
		}
		else
			addUFmlQueryFieldEntity(p1);
	}

	private final void addUFmlQueryFieldEntity(ASTDerivedColumn p1)
	{
		PsqlSelColumn selcol = new PsqlSelColumn();
		String name = p1.getAliasName();
		// unnamed expressions get the first free "FieldN" name
		if (name == null)
		{
			// The counter is reset only at the end of a reload, so it runs on across unnamed
			// expressions. If "Field0" is already used, this expression gets "Field1" and the next
			// one starts from "Field2".
			name = "Field" + error++;
			while (equals.get(name.toUpperCase()) != null)
				name = "Field" + error++;
		}
		selcol.setName(name);
		selcol.setMappingName(name);
		selcol.setExpressionOfCompCol(p1.getExpression());
		selcol.setCompCol(true);
		// The aggregate flag comes from the expression text, so aggregates given as raw
		// expressions are still marked.
		selcol.setAggregateColumn(PsqlSelColumn.isAggrExpression(selcol.getExpressionOfCompCol()));
		equals.put(selcol.getMappingName().toUpperCase(), selcol);
	}

	private final PsqlSelColumn addUFormula(PsqlTable table, PsqlColumn column) throws ReloadQueryException 
	{
		PsqlSelColumn selcol = null;
		String corName = table.getCorrelationName();
		// With correlation name "o" and column mapping name "ID" the select name is "o_ID". With
		// no alias there is no prefix, so the same column from two unaliased tables clashes and
		// goes to the numbered branch.
		String prefix = (corName == null) ? "" : corName + "_";
		String mName = prefix + column.getMappingName();
		String hashKey = mName.toUpperCase();
		Integer i;
		// addUFormula does not register the column; callers put the result into equals under its
		// upper-case mapping name.
		if (!equals.containsKey(hashKey))
		{
			selcol = new PsqlSelColumn(table, column);
			selcol.setSuperMappingName(column.getMappingName());
			selcol.setMappingName(mName);
			selcol.setShowMappingName(table.isShowMappingName());
		}
		else {
			// name already taken: add a numbered computed column instead
			i = (Integer)equalsIgnoreCase.get(hashKey);
			int num = 0;
			if (i == null)
				equalsIgnoreCase.put(hashKey, new Integer(1));
			else {
				num = i.intValue();
				equalsIgnoreCase.put(hashKey, new Integer(i.intValue() + 1));
			}

			selcol = new PsqlSelColumn();
			selcol.setName(mName + "_" + num);
			selcol.setMappingName(mName + "_" + num);
			selcol.setCompCol(true);
			// A numbered copy is a computed column over the table name as written in FROM plus the
			// column name. This relies on SEDU having stored that name in endsWith under the
			// table's upper-case mapping name.
			selcol.setExpressionOfCompCol((String)endsWith.get(table.getMappingName().toUpperCase()) + "." + column.getName(null) );
			selcol.setShowMappingName(table.isShowMappingName());
		}
		return selcol;
	}

	/**
	 * Finds the single FROM table a column's prefix refers to. Zero or several matches throw.
	 */
	private static final PsqlTable addUFormulaByName(Vector tables, ASTColumnReference ref) throws ReloadQueryException
	{
		Vector v = addUFormulaEntity(tables, ref.getCatalogName(), ref.getSchemaName(), ref.getTableName());
		PsqlTable i;

		if(v.size() == 0)
			throw new ReloadQueryException("The column prefix of '" + ref.getQualifiedName() + "' does not match with a table name or alias name used in the query.");

		if(v.size() > 1)
			throw new ReloadQueryException("Ambiguous column defined: '" + ref.getQualifiedName() + "'!");

		i = (PsqlTable)v.elementAt(0);

		return i;
	}
}
