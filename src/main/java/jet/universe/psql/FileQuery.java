package jet.universe.psql;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.api.SQLMapInfo;

/**
 * Reads the catalog references in the text of a file query or of a condition that the condition
 * parser could not take: @name, @"name", :name and :"name", outside '...' literals and
 * "..." names. Each reference is looked up in the data source: parameters go into the
 * parameter table (parameter to name as written), formulas and summaries into the formula table
 * and other resources into the field table (both keyed by upper-cased name); every occurrence is
 * listed as { name, start, end } in order.
 */
public class FileQuery {

	/** As the eleven-argument form; the fourth table (aliases) is left as it is. */
	public static boolean parseStatement(String statement, Hashtable params, Hashtable formulas, Hashtable fields,
			Hashtable aliases, Vector positions, JetUUniverse universe, String dataSourceName, JetUConnection conn,
			JetUSupportInfo supportInfo, SQLMapInfo mapInfo, String userName) {
		return parseStatement(statement, params, formulas, fields, positions, universe, dataSourceName, conn,
				supportInfo, mapInfo, userName);
	}

	public static boolean parseStatement(String statement, Hashtable params, Hashtable formulas, Hashtable fields,
			Vector positions, JetUUniverse universe, String dataSourceName, JetUConnection conn,
			JetUSupportInfo supportInfo, SQLMapInfo mapInfo) {
		return parseStatement(statement, params, formulas, fields, positions, universe, dataSourceName, conn,
				supportInfo, mapInfo, null);
	}

	/**
	 * Fills the tables from the statement's references. Returns false when a reference names
	 * nothing in the data source (the others are still recorded).
	 */
	public static boolean parseStatement(String statement, Hashtable params, Hashtable formulas, Hashtable fields,
			Vector positions, JetUUniverse universe, String dataSourceName, JetUConnection conn,
			JetUSupportInfo supportInfo, SQLMapInfo mapInfo, String userName) {
		boolean ok = true;
		Vector refs = references(statement);
		for (int i = 0; i < refs.size(); i++) {
			Object[] ref = (Object[]) refs.elementAt(i);
			String name = (String) ref[0];
			JetUResourceEntity r = universe == null ? null : universe.getResourceByName(dataSourceName, null, name);
			if (r == null) {
				ok = false;
				continue;
			}
			if (r instanceof JetUParameter)
				params.put(r, name);
			else if (r instanceof JetUFormulaInterface)
				formulas.put(name.toUpperCase(), r);
			else
				fields.put(name.toUpperCase(), r);
			positions.addElement(ref);
		}
		return ok;
	}

	/**
	 * The statement with its references replaced: a parameter by its value as a SQL literal, a
	 * formula by the SQL text the formula table holds for it (when it holds a String), a field by
	 * its column name, quoted as the connection needs. References the tables do not know are left
	 * as written.
	 */
	public static String getResolvedStatement(String statement, Hashtable params, Hashtable formulas,
			Hashtable fields, Vector positions, JetUUniverse universe, String dataSourceName, JetUConnection conn,
			JetUSupportInfo supportInfo, SQLMapInfo mapInfo) {
		if (statement == null)
			return null;
		Hashtable paramsByName = new Hashtable();
		for (java.util.Enumeration e = params.keys(); e.hasMoreElements();) {
			Object p = e.nextElement();
			if (p instanceof JetUParameter)
				paramsByName.put(((JetUParameter) p).getResourceName().toUpperCase(), p);
		}
		StringBuffer sb = new StringBuffer();
		int last = 0;
		Vector refs = references(statement);
		for (int i = 0; i < refs.size(); i++) {
			Object[] ref = (Object[]) refs.elementAt(i);
			String key = ((String) ref[0]).toUpperCase();
			int start = ((Integer) ref[1]).intValue(), end = ((Integer) ref[2]).intValue();
			String text = null;
			if (paramsByName.containsKey(key))
				text = literal(((JetUParameter) paramsByName.get(key)).getValue());
			else if (formulas.get(key) instanceof String)
				text = (String) formulas.get(key);
			else if (fields.get(key) instanceof JetUField) {
				JetUField f = (JetUField) fields.get(key);
				String q = supportInfo == null ? DbTools.sQuoteChar : supportInfo.getQuoteChar();
				String x = supportInfo == null ? DbTools.sExtraNameChar : supportInfo.getExtraNameChar();
				String k = supportInfo == null ? DbTools.strExtraKeywords : supportInfo.getExtraKeywords();
				text = (f.getTableName() == null ? "" : DbTools.quotedWhenNeed(f.getTableName(), x, q, k) + ".")
						+ DbTools.quotedWhenNeed(f.getFldName(), x, q, k);
			}
			if (text != null) {
				sb.append(statement, last, start).append(text);
				last = end;
			}
		}
		return sb.append(statement.substring(last)).toString();
	}

	/**
	 * The statement with its references looked up in the data source and replaced, as the
	 * ten-argument form does; a constant formula is replaced by its value, run on javaFormula
	 * (when given). params (may be null) receives the parameters found.
	 */
	public static String getResolvedStatement(String statement, Hashtable params, JetUUniverse universe,
			String dataSourceName, JetUConnection conn, JetUSupportInfo supportInfo, SQLMapInfo mapInfo,
			JavaFormula javaFormula) {
		Hashtable p = params == null ? new Hashtable() : params, formulas = new Hashtable(), fields = new Hashtable();
		Vector positions = new Vector();
		if (statement != null)
			parseStatement(statement, p, formulas, fields, positions, universe, dataSourceName, conn, supportInfo, mapInfo);
		for (java.util.Enumeration e = formulas.keys(); javaFormula != null && e.hasMoreElements();) {
			Object key = e.nextElement();
			Object f = formulas.get(key);
			if (f instanceof JetUFormula && ((JetUFormula) f).isConstant()) {
				try {
					formulas.put(key, literal(javaFormula.exec(((JetUFormula) f).getResourceName())));
				} catch (Exception ex) {
					// not run: the reference stays as written
				}
			}
		}
		return getResolvedStatement(statement, p, formulas, fields, positions, universe, dataSourceName, conn,
				supportInfo, mapInfo);
	}

	/** A value as a SQL literal: NULL, a number as it is, anything else quoted with '. */
	private static String literal(DbValue v) {
		if (v == null || v.isNull())
			return "NULL";
		if (v.getObject() instanceof Number)
			return v.toString();
		String s = v instanceof DbChar ? ((DbChar) v).get() : v.toString();
		return "'" + s.replace("'", "''") + "'";
	}

	/** The references of the text as { name, start, end }, end exclusive. */
	static Vector references(String s) {
		Vector v = new Vector();
		int n = s == null ? 0 : s.length();
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"') {
				int close = s.indexOf(c, i + 1);
				i = close < 0 ? n : close;
			} else if ((c == '@' || c == ':') && i + 1 < n) {
				int start = i;
				if (s.charAt(i + 1) == '"') {
					int close = s.indexOf('"', i + 2);
					if (close < 0)
						break;
					v.addElement(new Object[] { s.substring(i + 2, close), new Integer(start), new Integer(close + 1) });
					i = close;
				} else {
					int j = i + 1;
					while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'))
						j++;
					if (j > i + 1 && !Character.isDigit(s.charAt(i + 1)))
						v.addElement(new Object[] { s.substring(i + 1, j), new Integer(start), new Integer(j) });
					i = j - 1;
				}
			}
		}
		return v;
	}
}
