package jet.universe;

import java.util.Vector;

import jet.universe.businesslogic.JBusinessLogic;

/**
 * A data source of a catalog: its connections (with their tables, views, procedures and file
 * queries), queries, parameters, formulas and summaries.
 */
public class JetUDatabase extends JetUResourceEntity {

	public JetUDatabase(String name) {
		super(name);
	}

	public JetUUniverse getUniverse() {
		return getParent() instanceof JetUUniverse ? (JetUUniverse) getParent() : null;
	}

	/** The first connection, or null. */
	public JetUConnection getConnection() {
		Vector v = getConnections();
		return v.isEmpty() ? null : (JetUConnection) v.elementAt(0);
	}

	public Vector getConnections() {
		return childrenOf(JetUConnection.class);
	}

	public Vector getParameters() {
		return childrenOf(JetUParameter.class);
	}

	public JetUParameter getParameterByResourceName(String name) {
		return (JetUParameter) childByName(JetUParameter.class, name);
	}

	/** Every queriable of the database: its own and those of its connections. */
	public Vector getQueriables() {
		Vector v = childrenOf(JetUQueriable.class);
		Vector conns = getConnections();
		for (int i = 0; i < conns.size(); i++)
			v.addAll(((JetUConnection) conns.elementAt(i)).childrenOf(JetUQueriable.class));
		return v;
	}

	public JetUQueriable getQueriableByResourceName(String name) {
		Vector v = getQueriables();
		for (int i = 0; name != null && i < v.size(); i++)
			if (name.equalsIgnoreCase(((JetUQueriable) v.elementAt(i)).getResourceName()))
				return (JetUQueriable) v.elementAt(i);
		return null;
	}

	public JetUQuery GetQueryByResourceName(String name) {
		JetUQueriable q = getQueriableByResourceName(name);
		return q instanceof JetUQuery ? (JetUQuery) q : null;
	}

	public JetUConnection getConnectionByResourceName(String name) {
		return (JetUConnection) childByName(JetUConnection.class, name);
	}

	/** The table or view of the named connection whose database name is realName, or null. */
	public JetUTableView GetTableOrViewByRealName(String connectionName, String realName) {
		JetUConnection c = getConnectionByResourceName(connectionName);
		Vector v = c == null ? new Vector() : c.childrenOf(JetUTableView.class);
		for (int i = 0; realName != null && i < v.size(); i++)
			if (realName.equalsIgnoreCase(((JetUTableView) v.elementAt(i)).getTableName()))
				return (JetUTableView) v.elementAt(i);
		return null;
	}

	/** A table or view of the named connection, or null. */
	public JetUTableView GetTableOrViewByResourceName(String connectionName, String name) {
		JetUConnection c = (JetUConnection) childByName(JetUConnection.class, connectionName);
		return c == null ? null : c.GetTableOrViewByResourceName(name);
	}

	/**
	 * A resource of the database (parameter, formula, summary), or a field written as
	 * "queriable.field".
	 */
	public JetUResourceEntity getResourceByName(String name) {
		if (name == null)
			return null;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUResourceEntity && !(o instanceof JetUQueriable) && !(o instanceof JetUConnection)
					&& name.equalsIgnoreCase(((JetUResourceEntity) o).getResourceName()))
				return (JetUResourceEntity) o;
		}
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			JetUQueriable q = getQueriableByResourceName(name.substring(0, dot));
			if (q != null)
				return q.getFieldByResourceName(name.substring(dot + 1));
		}
		return null;
	}

	/** A resource seen from a query: the query's own ones first, then the database's. */
	public JetUResourceEntity getResourceByName(String queryName, String name) {
		JetUQueriable q = queryName == null ? null : getQueriableByResourceName(queryName);
		JetUResourceEntity r = q == null ? null : q.getFieldByResourceName(name);
		return r != null ? r : getResourceByName(name);
	}

	/** The security entry of this name, or null. */
	public JetUSecurityEntry getAclByResourceName(String name) {
		return (JetUSecurityEntry) childByName(JetUSecurityEntry.class, name);
	}

	public JetUFormula getFormulaByResourceName(String name) {
		return (JetUFormula) childByName(JetUFormula.class, name);
	}

	public void rename(String newName) {
		name.set(newName);
	}

	/** The business category (a business logic kept by the data source itself) of this name, or null. */
	public JBusinessLogic getBC(String bcName) {
		for (int i = 0; bcName != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JBusinessLogic
					&& bcName.equalsIgnoreCase(((JBusinessLogic) children.elementAt(i)).getName()))
				return (JBusinessLogic) children.elementAt(i);
		return null;
	}
}
