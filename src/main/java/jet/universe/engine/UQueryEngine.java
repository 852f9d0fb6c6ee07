package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.exception.FormulaRingException;
import jet.report.JetRptSubLink;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

/**
 * Prepares a catalog query for a report: sorts the names the report uses into the query's
 * columns, the formulas and the parameters, gives the statement that fetches the rows (with an
 * order by when the engine can sort) and where each formula is computed.
 */
public abstract class UQueryEngine {

	protected JetUUniverse universe;
	protected String dataSourceName;
	protected String queryName;
	protected JetUQueriable queriable;
	protected boolean distinct;
	protected String statement = "";

	private Vector usedNames;
	private Vector links = new Vector();
	private Hashtable paramValues;
	private boolean resolveRpt;
	private boolean fetchSupportInfo;

	private Hashtable paramsBuff = new Hashtable();
	private Vector dbFields = new Vector();
	private Vector formulas = new Vector();
	private Vector computed = new Vector();
	private Vector columnMap = new Vector();
	private Vector fmlsColDescs = new Vector();
	private int[] dbFldsBackIndex = new int[0];
	private Hashtable formulaToSection = new Hashtable();
	private String orderBy = "";

	/**
	 * Makes the engine for the kind of the query: a query of the catalog or a file query.
	 *
	 * @param usedNames the names the report uses
	 * @param extras links (JetRptSubLink) of extra statements; their columns are checked as the sub links' are
	 * @param paramValues values (DbValue by parameter name) that replace the parameters' own; null for none
	 * @param subLinks the links (JetRptSubLink) from a main report to columns of this query
	 * @param distinct true to fetch distinct rows only
	 * @throws CannotFindQuery when the data source has no such query or no engine serves its kind
	 */
	public static UQueryEngine createEngine(JetUUniverse universe, String dataSourceName, String queryName,
			Vector usedNames, Vector extras, Hashtable paramValues, Vector subLinks, boolean distinct)
			throws CannotFindQuery {
		JetUQueriable q = universe.getQueriableByResourceName(dataSourceName, queryName);
		UQueryEngine engine;
		if (q instanceof JetUQuery)
			engine = new UPsqlQueryEngine();
		else if (q instanceof JetUFileQuery)
			engine = new UFileQueryEngine();
		else
			throw new CannotFindQuery(queryName);
		engine.universe = universe;
		engine.dataSourceName = dataSourceName;
		engine.queryName = queryName;
		engine.queriable = q;
		engine.usedNames = usedNames;
		engine.paramValues = paramValues;
		engine.distinct = distinct;
		if (subLinks != null)
			engine.links.addAll(subLinks);
		if (extras != null)
			engine.links.addAll(extras);
		return engine;
	}

	/** True: names the catalog does not know are left to the report; false: they are refused. */
	public void setResolveRpt(boolean resolveRpt) {
		this.resolveRpt = resolveRpt;
	}

	/**
	 * True to ask a live database for its SQL rules (quoting, keywords); the catalog engines take
	 * them from the catalog's connection either way.
	 */
	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.fetchSupportInfo = fetchSupportInfo;
	}

	/** The query's fields, in the order of the columns its statement selects. */
	protected abstract Vector getQueryFields();

	/** Makes the statement that fetches all the query's columns, parameters still as references. */
	protected abstract String makeStatement() throws QueryWhereFormulaGrammarError;

	/** Adds to paramsBuff the parameters the query's own statement uses. */
	protected abstract void collectStatementParams(Hashtable paramsBuff);

	/**
	 * Sorts the used names and the linked columns into columns, formulas and parameters, and
	 * works out the columns the report reads.
	 *
	 * @throws FldNotFoundInQuery a name the catalog does not know, when names are not left to the report
	 * @throws SubLinkError a link names a column the query does not select
	 */
	public void initialize() throws FldNotFoundInQuery, SubLinkError {
		for (int i = 0; i < usedNames.size(); i++) {
			String name = (String) usedNames.elementAt(i);
			JetUResourceEntity r = universe.getResourceByName(dataSourceName, queryName, name);
			if (r == null && !resolveRpt)
				throw new FldNotFoundInQuery(name);
			addName(name, r, true);
		}
		for (int i = 0; i < links.size(); i++) {
			String name = ((JetRptSubLink) links.elementAt(i)).subColumn.get();
			JetUResourceEntity r = queriable.getFieldByResourceName(name);
			if (!(r instanceof JetUDBField))
				throw new SubLinkError(name);
			addName(name, r, false);
		}
		collectStatementParams(paramsBuff);

		Vector fields = getQueryFields();
		Vector backIndex = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			JetUResourceEntity f = (JetUResourceEntity) fields.elementAt(i);
			if (dbFields.contains(f.getResourceNameInUpperCase())) {
				columnMap.addElement(f.getColDesc());
				backIndex.addElement(new Integer(i));
			}
		}
		dbFldsBackIndex = new int[backIndex.size()];
		for (int i = 0; i < dbFldsBackIndex.length; i++)
			dbFldsBackIndex[i] = ((Integer) backIndex.elementAt(i)).intValue();
	}

	/**
	 * Files a name under parameters, formulas (with the columns and parameters they need,
	 * directly or through other formulas) or columns; shown formulas get a column description.
	 */
	private void addName(String name, JetUResourceEntity r, boolean shown) {
		if (r instanceof JetUParameter) {
			paramsBuff.put(r.getResourceName(), r);
		} else if (r instanceof JetUFormulaInterface) {
			if (shown && !formulas.contains(name)) {
				formulas.addElement(name);
				DbColDesc desc = r.getColDesc();
				desc.setColName(name);
				fmlsColDescs.addElement(desc);
			}
			if (computed.contains(r))
				return;
			computed.addElement(r);
			Vector refs = JetUFormula.getReferencedNames(((JetUFormulaInterface) r).getExpression());
			for (int i = 0; i < refs.size(); i++) {
				String ref = (String) refs.elementAt(i);
				addName(ref, universe.getResourceByName(dataSourceName, queryName, ref), false);
			}
		} else if (r instanceof JetUDBField && !dbFields.contains(r.getResourceNameInUpperCase())) {
			dbFields.addElement(r.getResourceNameInUpperCase());
		}
	}

	/** The parameters the query and the report use: JetUParameter by name, values once initParameters ran. */
	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	/**
	 * Gives each parameter its value: the one passed to createEngine when there is one, else the
	 * parameter's own. A parameter with no value keeps its JetUParameter.
	 */
	public void initParameters() {
		Enumeration keys = paramsBuff.keys();
		while (keys.hasMoreElements()) {
			Object name = keys.nextElement();
			Object value = paramValues == null ? null : paramValues.get(name);
			if (value == null && paramsBuff.get(name) instanceof JetUParameter)
				value = ((JetUParameter) paramsBuff.get(name)).getValue();
			if (value instanceof DbValue)
				paramsBuff.put(name, value);
		}
	}

	/**
	 * Makes the statement.
	 *
	 * @throws QueryWhereFormulaGrammarError the query's condition does not parse
	 */
	public void start() throws QueryWhereFormulaGrammarError {
		statement = makeStatement();
	}

	/** True when the engine's statement can sort the rows. */
	public abstract boolean supportOrderBy();

	/**
	 * Sorts the rows by the named columns (ASC or DESC each), as far as the statement can: up to
	 * the first name that is not a column of the query.
	 */
	public void setOrderBy(Vector names, Vector orders) {
		StringBuffer sb = new StringBuffer();
		Vector fields = getQueryFields(), cols = new Vector();
		for (int i = 0; supportOrderBy() && i < names.size(); i++) {
			Integer col = null;
			for (int j = 0; j < fields.size(); j++)
				if (((JetUResourceEntity) fields.elementAt(j)).getResourceName().equalsIgnoreCase((String) names.elementAt(i)))
					col = new Integer(j + 1);
			if (col == null)
				break;
			if (cols.contains(col))
				continue; // a column sorted already: its first order stands
			sb.append(cols.isEmpty() ? " ORDER BY " : ", ").append(col).append(' ').append(orders.elementAt(i));
			cols.addElement(col);
		}
		orderBy = sb.toString();
	}

	/** The statement with its order by; references to parameters stay as written. */
	public String getRawSqlStatement() {
		return statement + orderBy;
	}

	/**
	 * Checks that the formulas used do not refer to each other in a ring, and works out the sections each formula is computed in: those of the
	 * objects that show it and those of the formulas that use it.
	 *
	 * @param extraFormulas names of formulas computed besides the used ones; null for none
	 * @param formulaSections the section (or a Vector of sections) by formula name
	 * @param groupNames the report's group names
	 * @param params the parameters by name
	 * @throws FormulaRingException when a formula uses itself, directly or through others
	 */
	public void checkDAG(Vector extraFormulas, Hashtable formulaSections, Vector groupNames, Hashtable params)
			throws FormulaRingException {
		Vector all = new Vector(formulas);
		if (extraFormulas != null)
			all.addAll(extraFormulas);
		formulaToSection = new Hashtable();
		for (int i = 0; i < all.size(); i++) {
			String name = (String) all.elementAt(i);
			Object secs = formulaSections == null ? null : formulaSections.get(name);
			visit(name.toUpperCase(), secs instanceof Vector ? (Vector) secs : secs == null ? new Vector() : single(secs), new Vector());
		}
	}

	private static Vector single(Object o) {
		Vector v = new Vector();
		v.addElement(o);
		return v;
	}

	private void visit(String name, Vector secs, Vector path) throws FormulaRingException {
		JetUResourceEntity r = universe.getResourceByName(dataSourceName, queryName, name);
		if (!(r instanceof JetUFormulaInterface))
			return;
		if (path.contains(name))
			throw new FormulaRingException();
		for (int i = 0; i < secs.size(); i++) {
			Object had = formulaToSection.get(name);
			Vector v = had instanceof Vector ? (Vector) had : had == null ? new Vector() : single(had);
			if (!v.contains(secs.elementAt(i)))
				v.addElement(secs.elementAt(i));
			formulaToSection.put(name, v.size() == 1 ? v.elementAt(0) : v);
		}
		path.addElement(name);
		Vector refs = JetUFormula.getReferencedNames(((JetUFormulaInterface) r).getExpression());
		for (int i = 0; i < refs.size(); i++)
			visit(((String) refs.elementAt(i)).toUpperCase(), secs, path);
		path.removeElement(name);
	}

	/** The section (or Vector of sections) each formula is computed in, by upper-cased formula name. */
	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}

	/** Descriptions (DbColDesc) of the query's columns the report reads, in the statement's order. */
	public Vector getColumnMap() {
		return columnMap;
	}

	/** Descriptions (DbColDesc) of the formulas the report uses. */
	public Vector getFmlsColDescs() {
		return fmlsColDescs;
	}

	/** For each column of the column map, its place (0-based) in the statement's select list. */
	public int[] getDbFldsBackIndex() {
		return dbFldsBackIndex;
	}
}
