package toolkit.db.api;

import java.util.Hashtable;

/**
 * Which tables and columns of a query are written by their mapping names (upper-cased keys of
 * tabMap and colMap) instead of their database names, and how table names are qualified.
 */
public class SQLMapInfo
{
	private int qlfOpt;
	private Hashtable tabMap = new Hashtable();
	private Hashtable colMap = new Hashtable();

	public int getQlfOpt() { return qlfOpt; }
	public void setQlfOpt(int qlfOpt) { this.qlfOpt = qlfOpt; }
	public Hashtable getTabMap() { return tabMap; }
	public Hashtable getColMap() { return colMap; }
}
