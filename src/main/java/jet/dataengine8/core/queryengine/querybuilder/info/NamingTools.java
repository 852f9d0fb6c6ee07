package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import toolkit.db.DbTools;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/** The names the database knows query columns by, written as its SQL needs them. */
public class NamingTools {
	private NamingTools() {
	}

	/**
	 * @return a computed column's expression in brackets, else the column's name after its table's
	 *         correlation name (or name), each quoted when the connection's rules need it; "" for a
	 *         column with no name
	 */
	public static String getDSName(RdbConnection connection, PsqlSelColumn column) {
		if (column.isCompCol())
			return "(" + column.getExpressionOfCompCol() + ")";
		if (column.getName() == null || column.getName().length() == 0)
			return "";
		String name = quote(connection, column.getName());
		PsqlTable table = column.getPsqlTable();
		if (table == null)
			return name;
		String t = table.getCorrelationName() != null ? table.getCorrelationName() : table.getName();
		return t == null || t.length() == 0 ? name : quote(connection, t) + "." + name;
	}

	private static String quote(RdbConnection c, String name) {
		return DbTools.quotedWhenNeed(name, c.getExtraNameChar(), c.getQuoteChar(), c.getExtraKeywords());
	}
}
