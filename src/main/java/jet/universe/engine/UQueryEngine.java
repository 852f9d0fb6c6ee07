package jet.universe.engine;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptSubLink;
import jet.rptengine.RptFormulaContainer;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.SubLinkError;

/**
 * Prepares what a report reads from a catalog queriable: the columns of the database fields it
 * uses (and those its formulas use), its formulas (parsed, ordered, with the sections they are
 * computed for), and the parameters both depend on. UPsqlQueryEngine and UFileQueryEngine also
 * write the SQL statement of a catalog query or file query.
 */
public class UQueryEngine {
	protected final JetUUniverse universe;
	protected final String dataSourceName;
	protected final JetUQueriable queriable;
	private final Vector names = new Vector();
	private final Hashtable paramValues;
	private final Vector subLinks;
	private final boolean reparse;
	private final RptFormulaContainer formulas;
	private final Vector columns = new Vector();
	private final Vector columnFields = new Vector();
	private final Hashtable params = new Hashtable();
	private final Hashtable paramDescs = new Hashtable();
	private boolean resolveRpt;
	private boolean fetchSupportInfo;
	protected final Vector orderFields = new Vector();
	protected final Vector orderDirections = new Vector();

	protected UQueryEngine(JetUUniverse universe, String dataSourceName, JetUQueriable queriable, Vector usedNames,
			Vector extras, Hashtable paramValues, Vector subLinks, boolean reparse) {
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queriable = queriable;
		for (int i = 0; usedNames != null && i < usedNames.size(); i++)
			if (!names.contains(usedNames.elementAt(i)))
				names.addElement(usedNames.elementAt(i));
		for (int i = 0; extras != null && i < extras.size(); i++)
			if (!names.contains(extras.elementAt(i)))
				names.addElement(extras.elementAt(i));
		this.paramValues = paramValues;
		this.subLinks = subLinks == null ? new Vector() : subLinks;
		this.reparse = reparse;
		formulas = new RptFormulaContainer(universe, dataSourceName, queriable.getResourceName());
	}

	/**
	 * The engine for the named queriable of the data source: a catalog query's engine writes its
	 * SQL model's statement, a file query's its SQL text.
	 *
	 * @param usedNames the names the report uses, then extras (names it needs besides)
	 * @param paramValues values (DbValue) given to parameters by name, or null
	 * @param subLinks the report's sub links (JetRptSubLink), whose columns must be fields of the queriable
	 * @param reparse true to parse the formulas again
	 * @throws CannotFindQuery when the data source has no such queriable
	 */
	public static UQueryEngine createEngine(JetUUniverse universe, String dataSourceName, String queryName,
			Vector usedNames, Vector extras, Hashtable paramValues, Vector subLinks, boolean reparse) throws CannotFindQuery {
		JetUQueriable q = universe == null ? null : universe.getQueriableByResourceName(dataSourceName, queryName);
		if (q == null)
			throw new CannotFindQuery(queryName);
		if (q instanceof JetUQuery)
			return new UPsqlQueryEngine(universe, dataSourceName, q, usedNames, extras, paramValues, subLinks, reparse);
		if (q instanceof JetUFileQuery)
			return new UFileQueryEngine(universe, dataSourceName, q, usedNames, extras, paramValues, subLinks, reparse);
		return new UQueryEngine(universe, dataSourceName, q, usedNames, extras, paramValues, subLinks, reparse);
	}

	/** True when formulas the used ones refer to are listed as formula columns too. */
	public void setResolveRpt(boolean resolveRpt) {
		this.resolveRpt = resolveRpt;
	}

	/** Asks for the SQL rules to be read from the database first; the statement is written with the connection's stored rules. */
	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.fetchSupportInfo = fetchSupportInfo;
	}

	protected JetUResourceEntity resolve(String name) {
		return universe.getResourceByName(dataSourceName, queriable.getResourceName(), name);
	}

	/**
	 * Sorts the used names into database fields, formulas and parameters, parses the formulas and
	 * adds the fields and parameters they use.
	 *
	 * @throws FldNotFoundInQuery for a name that stands for nothing of the queriable
	 * @throws SubLinkError for a sub link whose column is no field of the queriable
	 */
	public void initialize() throws FldNotFoundInQuery, SubLinkError, FormulaRingException, ParseFormulaFailedException,
			CannotFindFrmlRefFld, FormulaHasGrammarError {
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity r = resolve(name);
			if (r instanceof JetUDBField)
				addColumn(name, (JetUDBField) r);
			else if (r instanceof JetUFormulaInterface)
				formulas.putFormula(name, (JetUFormulaInterface) r);
			else if (r instanceof JetUParameter)
				addParam((JetUParameter) r);
			else
				throw new FldNotFoundInQuery(name);
		}
		for (int i = 0; i < subLinks.size(); i++) {
			String column = String.valueOf(((JetRptSubLink) subLinks.elementAt(i)).subColumn.get());
			if (!(resolve(column) instanceof JetUDBField))
				throw new SubLinkError(column);
		}
		formulas.parseFormulas(reparse);
		Vector refs = formulas.getNameOfRefDbFlds();
		for (int i = 0; i < refs.size(); i++)
			addColumn((String) refs.elementAt(i), (JetUDBField) resolve((String) refs.elementAt(i)));
		for (Enumeration e = formulas.getRefParameters().elements(); e.hasMoreElements();) {
			Object p = e.nextElement();
			if (p instanceof JetUParameter)
				addParam((JetUParameter) p);
		}
		addStatementParams();
	}

	/** Adds the parameters the queriable's own statement uses; a queriable without a statement has none. */
	protected void addStatementParams() {
	}

	private void addColumn(String name, JetUDBField field) {
		for (int i = 0; i < columnFields.size(); i++)
			if (columnFields.elementAt(i) == field)
				return;
		DbColDesc d = field.getColDesc();
		columns.addElement(new DbColDesc(name, d.getSqlType(), d.getPrecision(), d.getScale(), d.getNullable()));
		columnFields.addElement(field);
	}

	protected void addParam(JetUParameter p) {
		addParam(p.getResourceName(), p.getParamDesc());
	}

	/** Adds a parameter with a description its value is given to (the first one given is kept in the buffer; every one given receives the value). */
	protected void addParam(String name, ParamDesc desc) {
		if (!params.containsKey(name))
			params.put(name, desc);
		Vector v = (Vector) paramDescs.get(name);
		if (v == null)
			paramDescs.put(name, v = new Vector());
		v.addElement(desc);
	}

	/** The parameters the report's names depend on, by name, each as a ParamDesc. */
	public Hashtable getParamsBuff() {
		return params;
	}

	/** Gives the parameters the values given for them (by name, ignoring case). */
	public void initParameters() {
		for (Enumeration e = params.keys(); paramValues != null && e.hasMoreElements();) {
			String name = (String) e.nextElement();
			for (Enumeration g = paramValues.keys(); g.hasMoreElements();) {
				Object key = g.nextElement();
				if (name.equalsIgnoreCase(String.valueOf(key)) && paramValues.get(key) instanceof DbValue) {
					Vector v = (Vector) paramDescs.get(name);
					for (int i = 0; i < v.size(); i++)
						((ParamDesc) v.elementAt(i)).set((DbValue) paramValues.get(key));
				}
			}
		}
	}

	/** Readies the statement (a subclass that writes SQL makes it here). */
	public void start() {
	}

	/** The fields (names) and directions (ASC or DESC) the database sorts by. */
	public void setOrderBy(Vector fields, Vector directions) {
		orderFields.removeAllElements();
		orderDirections.removeAllElements();
		orderFields.addAll(fields);
		orderDirections.addAll(directions);
	}

	/** True when the database can sort the rows (a SQL statement is written). */
	public boolean supportOrderBy() {
		return false;
	}

	/** The SQL statement; this queriable is not read by a statement of its own, so there is none. */
	public String getRawSqlStatement() {
		return null;
	}

	/** The SQL name (table.column, or the column alone when it has no table) of a used field, for an ORDER BY. */
	protected String sqlName(String name) {
		JetUResourceEntity r = resolve(name);
		if (r instanceof JetUFldQueryField && ((JetUFldQueryField) r).getTableAlias() != null)
			return ((JetUFldQueryField) r).getTableAlias() + "." + ((JetUFldQueryField) r).getFldName();
		if (r instanceof JetUField)
			return (((JetUField) r).getTableName() == null ? "" : ((JetUField) r).getTableName() + ".") + ((JetUField) r).getFldName();
		return name;
	}

	/**
	 * Orders the formulas after those they use and places each in the sections it is computed
	 * for, as the report's formula container does (see getFormulaToSection).
	 */
	public void checkDAG(Frame frame, Hashtable formulaSections, Vector groupNames, Hashtable paramsBuff) throws UserException {
		formulas.checkDAG(frame, formulaSections, groupNames, paramsBuff);
	}

	/** Each formula's section (or Vector of sections), after checkDAG. */
	public Hashtable getFormulaToSection() {
		return formulas.getFormulaToSection();
	}

	/** The columns (DbColDesc) of the database fields, the used ones first, then those formulas use. */
	public Vector getColumnMap() {
		return columns;
	}

	/** The formula columns (DbColDesc): the used formulas, and with resolveRpt those they use. */
	public Vector getFmlsColDescs() {
		Vector v = new Vector();
		for (Enumeration e = formulas.getFormulas().keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (!resolveRpt && !containsIgnoreCase(names, name))
				continue;
			JetUResourceEntity r = resolve(name);
			JetRptFormula f = formulas.getFormula(name);
			DbColDesc d = r == null ? null : r.getColDesc();
			v.addElement(new DbColDesc(f.getName(), d == null ? java.sql.Types.VARCHAR : d.getSqlType(),
					d == null ? 0 : d.getPrecision(), d == null ? 0 : d.getScale(), 1));
		}
		return v;
	}

	private static boolean containsIgnoreCase(Vector v, String s) {
		for (int i = 0; i < v.size(); i++)
			if (s.equalsIgnoreCase(String.valueOf(v.elementAt(i))))
				return true;
		return false;
	}

	/** For each column, the position of its field among the queriable's fields (-1 when not one of them). */
	public int[] getDbFldsBackIndex() {
		Vector fields = new Vector();
		Vector children = queriable.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetUDBField)
				fields.addElement(children.elementAt(i));
		int[] back = new int[columnFields.size()];
		for (int i = 0; i < back.length; i++)
			back[i] = fields.indexOf(columnFields.elementAt(i));
		return back;
	}
}
