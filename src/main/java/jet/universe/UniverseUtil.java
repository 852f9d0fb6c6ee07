package jet.universe;

/**
 * Small questions about catalog objects.
 */
public class UniverseUtil {

	/**
	 * True when the queriable may run on a connection given at run time instead of its catalog
	 * one: queries and procedures of a JDBC data source.
	 */
	public static boolean supportUserConnection(JetUQueriable queriable) {
		if (!(queriable instanceof JetUQuery) && !(queriable instanceof JetUProcedure))
			return false;
		JetUDatabase db = queriable.getDatabase();
		return db != null && db.getConnection() instanceof JetUJDBCConnection;
	}
}
