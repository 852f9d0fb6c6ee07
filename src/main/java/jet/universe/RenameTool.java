package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDBField;
import jet.report.JetRptSubLink;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.impl.BLNodeImpl;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * Puts a new name in place of an old one where catalog objects and reports of a data source refer
 * to it. Names are matched ignoring case. In formula and condition text a name is written @name
 * or @"name" (a parameter, formula or field) or after '.' or ':' (a column of a table).
 */
public class RenameTool {

	private final JetUDatabase db;

	public RenameTool(JetUDatabase db) {
		this.db = db;
	}

	public void updateFormula(JetUFormula formula, String oname, String nname) {
		formula.formula.set(renameInText(formula.getExpression(), oname, nname));
	}

	public void updateSummary(JetUSummary sum, String oname, String nname) {
		if (oname.equalsIgnoreCase(sum.getFieldName()))
			sum.fieldName.set(nname);
		if (oname.equalsIgnoreCase(sum.getGroupByFld()))
			sum.groupByFld.set(nname);
	}

	/** The file query's own field of the old name takes the new one. */
	public void updateFileQueryField(JetUFileQuery fileQuery, String oname, String nname) {
		JetUResourceEntity field = fileQuery.getFieldByResourceName(oname);
		if (field instanceof JetUFileQueryField)
			field.name.set(nname);
	}

	/** The names the file query's SQL text uses. */
	public void updateFileQuery(JetUFileQuery fileQuery, String oname, String nname) {
		fileQuery.sqlString.set(renameInText(fileQuery.getSQLString(), oname, nname));
	}

	public void updateUDSParameter(JetUUserDataSource uds, String oname, String nname) {
		uds.parameter.set(renameInText(uds.getParameter(), oname, nname));
	}

	/** The procedure's parameter bound by name to the renamed catalog parameter. */
	public void updateProcedureParameter(JetUProcedure proc, String oname, String nname) {
		Vector children = proc.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetUProcParameter
					&& oname.equalsIgnoreCase(((JetUProcParameter) children.elementAt(i)).getResourceName()))
				((JetUProcParameter) children.elementAt(i)).name.set(nname);
	}

	public void updateCategory(Category category, String oname, String nname) {
		renameNode(category, oname, nname);
	}

	public void updateBusinessLogic(BusinessLogic bl, String oname, String nname) {
		renameNode(bl, oname, nname);
	}

	private static void renameNode(BLNodeImpl node, String oname, String nname) {
		if (oname.equalsIgnoreCase(node.getName()))
			node.name.set(nname);
	}

	/**
	 * Called after the data source itself was renamed ({@link JetUDatabase#rename}). The queries
	 * of this catalog model name their tables by connection and keep no data source name, so
	 * nothing in them changes.
	 */
	public void updateQueryDBName(JetUDatabase database, String nname) {
	}

	/** A formula column of the query and the conditions that use the formula. */
	public void updateQueryFormula(JetUQuery query, String oname, String nname) {
		PsqlQuery q = query.getPsqlQuery();
		if (q == null)
			return;
		renameColumns(q.vSelCols, oname, nname);
		renameInConditions(q, oname, nname);
	}

	/** The select and join columns of the field and the conditions that use it. */
	public void updateQueryField(JetUQuery query, String oname, String nname) {
		PsqlQuery q = query.getPsqlQuery();
		if (q == null)
			return;
		renameColumns(q.vSelCols, oname, nname);
		for (int i = 0; i < q.vTables.size(); i++)
			renameColumns(((PsqlTable) q.vTables.elementAt(i)).getColumns(), oname, nname);
		for (int i = 0; i < q.vPsqlJoin.size(); i++) {
			PsqlJoin j = (PsqlJoin) q.vPsqlJoin.elementAt(i);
			renameColumn(j.getColumnFrom(), oname, nname);
			renameColumn(j.getColumnTo(), oname, nname);
		}
		renameInConditions(q, oname, nname);
	}

	public void updateQueryParameter(JetUQuery query, String oname, String nname) {
		PsqlQuery q = query.getPsqlQuery();
		if (q != null)
			renameInConditions(q, oname, nname);
	}

	/** The query's tables of the old mapping name, and the conditions that name it before a column. */
	public void updateQueryTable(JetUQuery query, String oname, String nname) {
		PsqlQuery q = query.getPsqlQuery();
		if (q == null)
			return;
		renameTables(q, oname, nname);
		renameInConditions(q, oname, nname);
	}

	public void updateQueryUnion(JetUQuery query, String oname, String nname) {
		PsqlQuery q = query.getPsqlQuery();
		for (int i = 0; q != null && i < q.vUnion.size(); i++) {
			PsqlUnion u = (PsqlUnion) q.vUnion.elementAt(i);
			if (oname.equalsIgnoreCase(u.getUnionQuery()))
				q.vUnion.setElementAt(new PsqlUnion(nname, u.isUnionAll()), i);
		}
	}

	/** A query used as a table of this query. */
	public void updateQuerySubquery(JetUQuery query, String oname, String nname) {
		PsqlQuery q = query.getPsqlQuery();
		if (q != null)
			renameTables(q, oname, nname);
	}

	/**
	 * Renames a column or data set query in a report file. No writer of report files is in this
	 * build, so the file read cannot be saved: this always ends in a WriteFailureException.
	 */
	public void replace(String fileName, boolean isQuery, String oname, String nname)
			throws ReadFailureException, WriteFailureException {
		JetObject rs = ReportTools.loadReportSet(fileName, null, false, db.getUniverse());
		if (rs instanceof JetRptReportSet)
			replace((JetRptReportSet) rs, isQuery, oname, nname);
		throw new WriteFailureException(0, new String[] {fileName}, null);
	}

	/**
	 * Renames in a loaded report set: the columns its fields show or group by and its sub-report
	 * links use, or, when isQuery, the query of its data sets.
	 */
	public void replace(JetRptReportSet rs, boolean isQuery, String oname, String nname) {
		replaceIn(rs, isQuery, oname, nname);
	}

	private void replaceIn(JetObject obj, boolean isQuery, String oname, String nname) {
		if (isQuery && obj instanceof DataSet) {
			if (oname.equalsIgnoreCase(((DataSet) obj).getQueryName()))
				((DataSet) obj).queryName.set(nname);
		} else if (!isQuery && obj instanceof JetRptDBField) {
			JetRptDBField f = (JetRptDBField) obj;
			if (oname.equalsIgnoreCase(f.columnName.get()))
				f.columnName.set(nname);
			if (oname.equalsIgnoreCase(f.groupByFld.get()))
				f.groupByFld.set(nname);
		} else if (!isQuery && obj instanceof JetRptSubLink) {
			JetRptSubLink l = (JetRptSubLink) obj;
			if (oname.equalsIgnoreCase(l.mainColumn.get()))
				l.mainColumn.set(nname);
			if (oname.equalsIgnoreCase(l.subColumn.get()))
				l.subColumn.set(nname);
		}
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetObject)
				replaceIn((JetObject) children.elementAt(i), isQuery, oname, nname);
	}

	private static void renameTables(PsqlQuery q, String oname, String nname) {
		for (int i = 0; i < q.vTables.size(); i++) {
			PsqlTable t = (PsqlTable) q.vTables.elementAt(i);
			if (oname.equalsIgnoreCase(t.getMappingName()))
				t.setMappingName(nname);
		}
	}

	private static void renameColumns(Vector columns, String oname, String nname) {
		for (int i = 0; i < columns.size(); i++)
			renameColumn((PsqlColumn) columns.elementAt(i), oname, nname);
	}

	private static void renameColumn(PsqlColumn c, String oname, String nname) {
		if (c != null && oname.equalsIgnoreCase(c.getMappingName()))
			c.setMappingName(nname);
	}

	/**
	 * The conditions of the query: the search condition, the AND text, the extra, replacing and
	 * alternative WHERE and the column conditions.
	 */
	private static void renameInConditions(PsqlQuery q, String oname, String nname) {
		IExpression sc = q.getSearchConditionGroups();
		if (sc instanceof IUnCheckedExpression)
			ExpressionToolKit.replaceAllName((IUnCheckedExpression) sc, oname, nname);
		else if (sc != null) {
			Vector leaves = ExpressionToolKit.getRefChildren(sc);
			leaves.addAll(ExpressionToolKit.getFormulaChildren(sc));
			leaves.addAll(ExpressionToolKit.getParameterChildren(sc));
			for (int i = 0; i < leaves.size(); i++)
				renameLeaf((IExpression) leaves.elementAt(i), oname, nname);
		}
		q.sAndExpression = renameInText(q.sAndExpression, oname, nname);
		q.sExtWhere = renameInText(q.sExtWhere, oname, nname);
		q.sReplWhere = renameInText(q.sReplWhere, oname, nname);
		q.altWhereClause = renameInText(q.altWhereClause, oname, nname);
		for (int i = 0; i < q.vSelCols.size(); i++) {
			Vector conds = ((PsqlSelColumn) q.vSelCols.elementAt(i)).vConditions;
			for (int j = 0; j < conds.size(); j++)
				if (conds.elementAt(j) instanceof String)
					conds.setElementAt(renameInText((String) conds.elementAt(j), oname, nname), j);
		}
	}

	private static void renameLeaf(IExpression leaf, String oname, String nname) {
		try {
			if (!oname.equalsIgnoreCase(leaf.getName()))
				return;
		} catch (ConditionException e) {
			return;
		}
		if (leaf instanceof IReference)
			ExpressionToolKit.rename((IReference) leaf, nname);
		else if (leaf instanceof IFormula)
			ExpressionToolKit.rename((IFormula) leaf, nname);
		else if (leaf instanceof IParameter)
			ExpressionToolKit.rename((IParameter) leaf, nname);
	}

	/**
	 * The text with each name oname written after '@', '.' or ':' (bare or quoted, "…" after '@',
	 * `…` after '.' or ':') replaced by nname, quoted the same way when it is not a plain name;
	 * e.g. "@p1 + T.COL" with p1 and p2 gives "@p2 + T.COL". Null stays null.
	 */
	static String renameInText(String text, String oname, String nname) {
		if (text == null || oname == null || nname == null)
			return text;
		StringBuffer out = new StringBuffer();
		int i = 0, n = text.length();
		while (i < n) {
			char c = text.charAt(i);
			out.append(c);
			i++;
			if ((c != '@' && c != '.' && c != ':') || i >= n)
				continue;
			char quote = c == '@' ? '"' : '`';
			int start = i, end;
			String name;
			if (text.charAt(i) == quote) {
				end = text.indexOf(quote, i + 1);
				if (end < 0)
					continue;
				name = text.substring(i + 1, end);
				end++;
			} else {
				end = i;
				while (end < n && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')
						&& !(end == i && Character.isDigit(text.charAt(end))))
					end++;
				name = text.substring(i, end);
			}
			if (name.length() > 0 && name.equalsIgnoreCase(oname)) {
				out.append(isPlainName(nname) ? nname : quote + nname + quote);
				i = end;
			} else {
				out.append(text, start, end);
				i = end;
			}
		}
		return out.toString();
	}

	private static boolean isPlainName(String s) {
		if (s.length() == 0 || Character.isDigit(s.charAt(0)))
			return false;
		for (int i = 0; i < s.length(); i++)
			if (!Character.isLetterOrDigit(s.charAt(i)) && s.charAt(i) != '_')
				return false;
		return true;
	}
}
