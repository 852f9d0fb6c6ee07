package jet.universe.psql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

public class JoinsImpl  implements JoinsIntf{
	private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());

	/**
	 * The system property "jrpt.outer=true" makes JOIN_TERM an OUTER JOIN.
	 */
	private static boolean outerJoinEnabled = false;
	static {
		// This block must stay above the JOIN_TERM initializer: static initializers run in text
		// order, so JOIN_TERM reads outerJoinEnabled only after it has been set. Any Throwable,
		// such as a SecurityException from reading the property, leaves plain JOIN.
		try {
			String vs = System.getProperty("jrpt.outer");
			if (vs != null && vs.trim().equalsIgnoreCase("true")) {
        		outerJoinEnabled = true;
        	}
		} catch (Throwable e) {
			// Ignore the error
			logger.debug(e);
		}
	}
	
	/** Join term for symbolic join: JOIN or OUTER JOIN */
    public final static String JOIN_TERM = outerJoinEnabled ? " OUTER JOIN " : " JOIN ";
    public final static String LEFT_TERM = " LEFT";
    public final static String RIGHT_TERM = " RIGHT";
    public final static String FULL_TERM = " FULL OUTER";
    public final static String INNER_TERM = " INNER";
    public final static String ON_TERM = " ON ";
    
    /** Quoting support: leading character */
    private String prefix = "";
    
    /** Quoting support: quote */
    private String quote = "\"";
    
    /** Quoting support: trailing character */
    private String suffix = "";
    
	/** A vector of PsqlJoin objects: the "raw" joins.
	 * @see PsqlJoin
	 */
	private Vector psqlJoins = new Vector();

	/** the "owner" query: this field can be modified from outside
	 * calling the method setDbQuery (which copies its tableLinks from query)
	 * @see #setDbQuery
	 */
	private  QueryIntf query = null;

	/** The table links of the query (value set by setDbQuery).
	 * @see #setDbQuery
	 */
	private Vector tableLinks = null;

    /** True when the joins strings must be recomputed.
	 */
	private boolean stale = false;

	/**
	 * Oggetto contenente informazioni riguardo allo SQL.
	 */
	private SQLMapInfo mapInfo = null;



	/** Joins strings built, on demand, by theirs getters.
	 * @see #getJoinedTables
	 * @see #getNon_JoinedTables
	 * @see #getSelfJoinConditions
	 * @see #getSelectedColumns
	 */
	private String joinedTables = null;
	private String nonJoinedTables = null;
	private String selfJoinConditions = null;
	private String selectedColumns = null;
	private JetUUniverse universe;
	private String connectionName;
	private String correlationName;
	private int innerJoinSpellType = -1;

	/** Constructor for a (SQL-)Joins object.
	 * The query field is null until it is set by
	 * calling "public void setDbQuery(QueryIntf q)"
	 * (and its tableLinks field is set automatically).
	 * @see #setDbQuery
	 * The object starts stale, so the joins strings are computed
	 * by the first call of a getter.
	 */
	 public JoinsImpl(JetUUniverse universe2, String connectionName, String correlationName) {
		 this.universe = universe2;
		 this.connectionName = connectionName;
		 this.correlationName = correlationName;
		 
		 JetUConnection conn = universe.getDatabase(connectionName).getConnection();
		 // For connections that are not JDBC the spell type stays -1, so inner joins are never
		 // written as JOIN clauses.
		 if (conn instanceof JetUJDBCConnection){
			 this.innerJoinSpellType = ((JetUJDBCConnection)conn).getInnerJoinSpellType();
		 }
		 
		 stale = true;
	}

	//-- ****** --//
	//--  I.O.  --//
	//-- ****** --//


	//-- Inquirers -- getters (point with null or with a string) --//

	/** Return a string exposing this Joins contents
	 * as SQL-From: the tables joined (for a "joined" table is
	 * its name) are separated by ','.
	 * Strings coresponding to joined table are built by join clauses
	 * based on JOIN_TERM.
	 * @return a string, for example as
	 * REFERENCES jet.cnt RIGHT JOIN pax ON (accom.cnt=cnt.cnt) RIGHT JOIN selitems ON
	 * (selitems.cnt=cnt.cnt) INNER JOIN ckdestin ON (selitems.destin=ckdestin.destin)
       , camere LEFT JOIN accom ON camere.ac_cam=accom.ac_cam
       , hcat RIGHT JOIN hotels ON hcat.ltcat=hotels.ltcat
	 * @see #getNon_JoinedTables
	 * @see PsqlTable#getCorrelationName()
	 * @see #JOIN_TERM
	 * @see #buildJoinedTables
	 */
	@Override
	public String getJoinedTables() {
		// joinedTables is "" rather than null when no join becomes a From-clause chain.
		if (stale || joinedTables==null) computeJoins();
		return joinedTables;
	}

	/** Return a string exposing this Joins contents as SQL-From:
	 * it is the concatenation of not joined tables names separated by ','.
	 * @return a string, empty if all tables are joined
	 * @see #getJoinedTables
	 * @see #buildNonJoined
	 */
	@Override
	public String getNon_JoinedTables() {
		if (stale || nonJoinedTables==null) buildNonJoined();
		return nonJoinedTables;
	}

	/** Return a string exposing this Joins contents
	 *  as SQL-Select clause, that is a string holding all columns
	 *  selected by this query separated by ','.
	 *  @return a string, for example
	 *	 "NP.ckseq,NP.kseq,NP.ALTCTG,NP.LTCAT,NP.COUNTRY,NP.mrk_date,NP.exp_date"
	 *  @see #buildNonJoined
	 */
	@Override
	public String getSelectedColumns() {
		if (stale || selectedColumns==null) buildNonJoined();
		return selectedColumns;
	}
	/** Return a string that is a set of conditions, include in From clause
	 * (in fact any self joined table is shown twice with distinct correlation name as
	 * "ckdestin MS, ckdestin SS") but when the two tables are both used in some
	 * joined condition (as MS.ldsea=SS.ldsea, indeed also min and max functions
	 * etc.), the SelfJoinConditions of such join is added to global join condition
	 * in where clause (as "WHERE ... AND MS.ldsea=SS.ldsea and ...").
	 * @return a string: empty if no self-join occurs
	 * @see #getJoinedTables()
	 * @see #appendJoinClause
	 */
	@Override
	public String getSelfJoinConditions() {
		if (stale || selfJoinConditions==null) computeJoins();
		return selfJoinConditions;
	}

	//-- Setters --//

	/** Setter for prefix, quote, and suffix fields
	 */
	public void setSupportInfo(String prefix, String quote, String suffix) {
		this.prefix = prefix;
		this.quote = quote;
		this.suffix = suffix;
	}

	/**
	 * Aggiunge una join tra due tabelle contenute.
	 */
	public void addPsqlJoin(PsqlJoin join) {
		psqlJoins.addElement(join);
		stale = true;
	}

	/** Setter for query field: the table links of the query are also taken here.
	 * @param q the owner query to set
	 */
	public void setDbQuery(QueryIntf q) {
		query = q;
		// q must not be null. The links vector is the one the query returns.
		tableLinks = q.getTableLinksVector();
		stale = true;
	}

	public boolean isHSQL() {
		DbQuery dbQuery;
		boolean res = false;
		String dbProductName;

		if (query instanceof DbQuery) {
			dbQuery = (DbQuery) query;
			JdbcDatabase db = dbQuery.getDb();
			if (db != null) {
				if (db.isSettingConnectionObject()) {
					Connection connection = db.getConnection();
					try {
						dbProductName = connection.getMetaData().getDatabaseProductName();
					} catch (SQLException e) {
						// A metadata failure is treated as not HSQL.
						return false;
					}
					// Detection is a substring match on the product name, or on the driver class
					// name when no connection object is set.
					res = (dbProductName.indexOf("HSQL") != -1);
				} else
					res = (db.getJdbcDriver().indexOf("org.hsqldb") != -1);
			}
		} else {
			JetUConnection connection = universe.getDatabase(connectionName).getConnection();
			if (connection instanceof JetUJDBCConnection) {
				JetUJDBCConnection jConnection = (JetUJDBCConnection)connection;
				res = (jConnection.getJdbcDriver().indexOf("org.hsqldb") != -1);
			}
			
		}
		
		return res;
	}

	/**
	 * Imposta le informazioni per lo SQL (MapInfo).
	 */  
	public void setSQLMapInfo(SQLMapInfo mapInfo) {
		this.mapInfo = mapInfo;
		stale = true;		
	}
	
	//-----------------------------------------//
	//--            NON -- I/O               --//
	//-- build methods other than the getter --//
	//-----------------------------------------//

	/** Compute both joinedTables and selfJoinConditions strings of
	 * this Joins. 
	 * @see #getJoinedTables
	 * @see #getNon_JoinedTables
	 * @see #getSelfJoinConditions
	 */
	private void computeJoins() {
		// With no query set, the strings keep their old values and stale stays true. On a first
		// call the getters then return null.
		if (psqlJoins==null || query==null) return;
		joinedTables="";
		selfJoinConditions="";
		nonJoinedTables=null;
		selectedColumns=null;
		int pNum = psqlJoins.size();

		Vector joinChain = new Vector(20);
		Vector addedTables = new Vector(20);
		Hashtable outerJoinToTables = new Hashtable();
		
		//-- Find self joins --//
		// Self joins are transformed in table aliases from the beginning
		for (int i=0; i<pNum; i++) {
			PsqlJoin pj1 = (PsqlJoin)psqlJoins.elementAt(i);
			// Self join
			if(pj1.isSelfJoin() && (pj1.getTableFrom() == pj1.getTableTo())) {
				
				TableIntf tableIntf = DbTableLink.getTableByName(tableLinks, pj1.getTableTo().getName(), pj1.getTableTo().getCorrelationName());
				// If the self Join is by the same instance it needs an alias
				if (tableIntf != null) {
					tableIntf.setSelfJoined(true);
					String alias = DbTools.getCorrelationNameOfTable(100,tableIntf.getTableName(false));	
					// The alias becomes the table's correlation name and is the right-hand side of
					// the condition appended to selfJoinConditions.
					tableIntf.setCorrelationName(alias);
					// " AND " is added only between conditions; the condition itself is appended
					// on every match, whatever the indentation suggests.
					if (!selfJoinConditions.equals("")) 
						selfJoinConditions += " AND ";
						selfJoinConditions +=
					
						pj1.getTableFrom().getNameCorr(mapInfo) + '.' +
						DbTools.quotedWhenNeed(pj1.getColumnFrom().getName(mapInfo),prefix,quote,suffix) + pj1.getOperator() +
						
						alias + '.' +
						DbTools.quotedWhenNeed(pj1.getColumnTo().getName(mapInfo),prefix,quote,suffix);
				}
			}

			// inner join spell type 2: inner joins are written in the From clause too
			if ((pj1.isOuterJoin() && pj1.isSql92()) || (!pj1.isOuterJoin() && innerJoinSpellType==2)) {
				// ------------------------------------
				//		F IRST OUTER JOINS NEEDED
				// ------------------------------------
				// Cerco la tabella corretta, poiche' non necessariamente
				// la tabella dal lato "Join From" viene prima nella lista
				TableIntf from = DbTableLink.getTableByName(tableLinks, pj1.getTableFrom().getName(), pj1.getTableFrom().getCorrelationName());
				TableIntf to = DbTableLink.getTableByName(tableLinks, pj1.getTableTo().getName(), pj1.getTableTo().getCorrelationName());
				
				// A join whose table is not found in tableLinks is dropped without any message.
				if (from != null && to != null) {
					joinChain.addElement(pj1);
					// Keyed by the join object itself; the chain builders rely on every join in
					// joinChain having this [from, to] pair.
					outerJoinToTables.put(pj1, new TableIntf[]{from, to});
					// Marking a table outerJoined keeps buildNonJoined from listing it a second
					// time in the From clause. addedTables holds no duplicates.
					if (!addedTables.contains(from)) {
						from.setOuterJoined(true);
						addedTables.addElement(from);
					}
					if (!addedTables.contains(to)) {
						to.setOuterJoined(true);
						addedTables.addElement(to);
					}
				}
			}
		}

		buildJoinedTables(joinChain,addedTables,outerJoinToTables,universe, connectionName, correlationName);
		stale = false;
	}
	
	private Vector startChain(Vector remainingJoins,
			Vector remainingTables, Vector cJoinEdges,
			Hashtable cJoinMap) {
		cJoinEdges.removeAllElements();
		int size = remainingJoins.size();
		// Returns null when no join remains; otherwise the first remaining join seeds a new chain
		// and clears the edge set.
		if (size <= 0) return null;
		Vector /* JoinedTable */ results = new Vector(20);
		PsqlJoin pj1 = (PsqlJoin)remainingJoins.elementAt(0);
		TableIntf[] ntn = (TableIntf[])cJoinMap.get(pj1);
		JoinedTable n1 = new JoinedTable(pj1,ntn[0],ntn[1]);
		addJoin(n1, remainingJoins, remainingTables, cJoinEdges, cJoinMap, results);
		return results;
	}
	
	private void addJoin (JoinedTable n1, Vector remainingJoins, 
			Vector remainingTables, Vector edges, Hashtable cJoinMap, 
			Vector results) {
		markJoined(n1,remainingJoins, remainingTables, edges, results);
		attachByTables(n1, remainingJoins, remainingTables, results, cJoinMap, edges);
	}

	/**
	 * Both tables go onto the edge set only once each, but the join is appended to results each
	 * time this is called.
	 */
	private void markJoined (JoinedTable n, Vector remainingJoins, 
			Vector remainingTables, Vector edges, Vector results) {
		remainingJoins.removeElement(n.join);
		results.addElement(n);
		//--TODO probabilmente nn dovrei rimuovere la tabella
		//--perche' potrebbe dover essere ancora inserita
		remainingTables.removeElement(n.fromTable);
		remainingTables.removeElement(n.toTable);
		if (!edges.contains(n.fromTable)) edges.addElement(n.fromTable);
		if (!edges.contains(n.toTable)) edges.addElement(n.toTable);
	}

	private void attachByTables(JoinedTable n1, Vector remainingJoins, 
			Vector remainingTables, Vector results, Hashtable nameToTablesMap,
			Vector cEdges) {
		PsqlJoin pj2 = null;
		TableIntf[] ntn2 = null;
		// Scans backwards because markJoined removes joins from remainingJoins, which keeps the
		// indexes not yet visited valid.
		for(int i = remainingJoins.size()-1; i >= 0 ; i--) {
			pj2 = (PsqlJoin)remainingJoins.elementAt(i);
			ntn2 = (TableIntf[])nameToTablesMap.get(pj2);
			// cond1 and cond2 match a further join between the same two tables in either
			// direction, so it lands in the same chain.
			boolean cond1 = (ntn2[0] == n1.fromTable) && (ntn2[1] == n1.toTable);
			boolean cond2 = (ntn2[1] == n1.fromTable) && (ntn2[0] == n1.toTable);
			if (cond1 || cond2) {
				JoinedTable n3= new JoinedTable(pj2, ntn2[0], ntn2[1]);
				markJoined(n3, remainingJoins, remainingTables, cEdges, results);
			} else {
				// Otherwise a join is pulled in when it links either table of n1 to a table
				// already on the chain's edge. The bound is read once, so edges added meanwhile
				// are not scanned here.
				int sizecEdges = cEdges.size();
				for (int j = 0; j < sizecEdges; j++) {
					TableIntf ke = (TableIntf)cEdges.elementAt(j);
					cond1 = (ntn2[0] == n1.fromTable) && (ntn2[1] == ke);
					cond2 = (ntn2[1] == n1.fromTable) && (ntn2[0] == ke);
					boolean cond3 = (ntn2[0] == n1.toTable) && (ntn2[1] == ke);
					boolean cond4 = (ntn2[1] == n1.toTable) && (ntn2[0] == ke);
					if (cond1 || cond2 || cond3 || cond4) {
						JoinedTable n3= new JoinedTable(pj2, ntn2[0], ntn2[1]);
						markJoined(n3, remainingJoins, remainingTables, cEdges, results);								
					}
				}
			}
		}		
	}

	private boolean attachTo(TableIntf j, Vector remainingJoins, 
			Vector remainingTables, Vector cJoinEdges,
			Hashtable cJoinMap, Vector results) {
					
			PsqlJoin pjn = null;
			TableIntf[] ntn = null;
			int sizeRemainingJoins = remainingJoins.size();
			for(int i = sizeRemainingJoins-1; i >= 0 ; i--) {
				pjn = (PsqlJoin)remainingJoins.elementAt(i);
				ntn = (TableIntf[])cJoinMap.get(pjn);
				// Takes the last remaining join that touches table j and grows a chain from it,
				// returning at once.
				if ((ntn[0] == j) || (ntn[1] == j)) {
					JoinedTable n = new JoinedTable(pjn,ntn[0],ntn[1]);
					addJoin(n, remainingJoins, remainingTables, cJoinEdges, cJoinMap, results);
					return true;
				}
			}
			return false;
	}
	
	private boolean attachToEither(JoinedTable n1, Vector remainingJoins, 
			Vector remainingTables, Vector cJoinEdges, Hashtable cJoinMap, 
			Vector results) {
		boolean test = false;
		// The To table is tried before the From table.
		test = attachTo(n1.toTable, remainingJoins, remainingTables, cJoinEdges, cJoinMap, results);
		if (!test)
			test = attachTo(n1.fromTable, remainingJoins, remainingTables, cJoinEdges, cJoinMap, results);
		if (!test)
			return false;
		else
			return true;
	}

	private Vector /*JoinedTable*/ nextChain (JoinedTable n, Vector remainingJoins, 
			Vector remainingTables, Vector cJoinEdges, Hashtable cJoinMap) {
			
			// Returns null once all joins are used. An empty result means nothing touches the
			// current chain, which ends the inner loop.
			if (remainingJoins.size() <= 0) return null;
			Vector results = new Vector(20);
		
			boolean test = attachToEither(n,remainingJoins, remainingTables, cJoinEdges, cJoinMap, results);
			if(!test){
				int sizeCJoinEdges = cJoinEdges.size();
				for (int i = 0; i < sizeCJoinEdges; i++) {
					TableIntf ke = (TableIntf)cJoinEdges.elementAt(i);
					test = attachTo(ke,remainingJoins, remainingTables, cJoinEdges, cJoinMap, results);
					if (test) break;
				}
			}
			return results;
	}

	private void appendJoinClause(JoinedTable n1, Vector addedTables, 
			StringBuffer buffer, JetUUniverse universe, 
			String connectionName, String correlationName) {
				
		PsqlJoin pj = n1.join;
	  	PsqlTable nextTo;
	  	boolean reversed = false;

	  	// If the From side is already written, the text so far is wrapped in parentheses and the
	  	// To table is joined onto it. If only the To side is written, the join is spelled from the
	  	// other side, so LEFT and RIGHT are swapped below. Example: "a LEFT JOIN b ON (..)"
	  	// followed by a join from b to c gives "(a LEFT JOIN b ON (..)) ... JOIN c ON (..)".
	  	if(addedTables.contains(n1.fromTable)) {
			nextTo = pj.getTableTo();
			buffer.insert(0, '(');
			buffer.append(')');
		} else if(addedTables.contains(n1.toTable)) {
			nextTo = pj.getTableFrom();
			reversed = true;
			buffer.insert(0, '(');
			buffer.append(')');
    	} else {
			nextTo = pj.getTableTo();
			buffer.append(pj.getTableFrom().getTableRef(query.getQlfOpt(),prefix,quote,suffix,mapInfo));
			addedTables.addElement(n1.fromTable);
		}
		// The parentheses are removed only when the text both starts with '(' and ends with ')'.
		// isHSQL may read connection metadata on every inner join.
		if (!pj.isOuterJoin()) {
			// HSQL: no parentheses around an inner joined chain
			if (isHSQL() && buffer.charAt(0) =='(' && buffer.charAt(buffer.length()-1) ==')') {
				buffer = buffer.deleteCharAt(0);
				buffer = buffer.deleteCharAt(buffer.length()-1);
			}
			buffer.append(INNER_TERM);
		} else if(pj.isFullOuterJoin())
			buffer.append(FULL_TERM);
		else if(pj.isLeftOuterJoin())
			buffer.append(reversed ? RIGHT_TERM : LEFT_TERM);
		else // right outer join
			buffer.append(reversed ? LEFT_TERM : RIGHT_TERM);

		buffer.append(pj.isOuterJoin() && !pj.isFullOuterJoin() ? JOIN_TERM : " JOIN "); 

		buffer.append(nextTo.getTableRef(query.getQlfOpt(),prefix,quote,suffix,mapInfo));
	
    	buffer.append(ON_TERM);
		appendCondition(n1, buffer, universe, connectionName,  correlationName);
		// Records the table this clause introduced, so later clauses that meet it take the
		// parenthesized branch.
		addedTables.addElement(reversed ? n1.fromTable : n1.toTable);
	}
	
	private void appendCondition(JoinedTable n1, StringBuffer buffer, JetUUniverse universe, String connectionName, String correlationName) {
		PsqlJoin pj = n1.join;
   	  	buffer.append('(');
   	  	buffer.append(ExpressionToolKit.getJoinCondition((IUnCheckedExpression)n1.join.getJoinCondition(), universe, connectionName,correlationName));
    	buffer.append(')');
	}

	private void appendChain (Vector chain, Vector addedTables, StringBuffer buffer,
			JetUUniverse universe, String connectionName, String correlationName) {
				
		JoinedTable n = null;
		JoinedTable n1 = (JoinedTable)chain.elementAt(0);
		
		// Only the chain's first join yields a JOIN clause; every further join only adds " AND
		// (condition)" to that clause's ON.
		appendJoinClause(n1, addedTables, buffer, universe, connectionName,  correlationName);
		int chainSize = chain.size();		
		for (int i = 1; i < chainSize; i++) {
			n = (JoinedTable)chain.elementAt(i);
			buffer.append(" AND ");
			appendCondition(n, buffer, universe, connectionName,  correlationName);
		}
	}
	
	private void buildJoinedTables(
			Vector remainingJoins, Vector remainingTables,
			Hashtable cJoinMap, 
			JetUUniverse universe, String connectionName, String correlationName) {
				
			if (remainingJoins.size() <= 0)
			  return;
				
			joinedTables = "";	
			// The inputs are cloned so the caller's vectors stay intact. addedTables is shared by
			// all groups, while each group gets its own buffer.
			Vector cRJoins = (Vector)remainingJoins.clone();
			Vector cRTables = (Vector)remainingTables.clone();
			Vector cJoinEdges = new Vector(20);
			Vector addedTables = new Vector(40);
			Vector currentChain = null;
			
		  	int numOfJoins = cRJoins.size();

			// startChain always consumes at least one join, so this loop ends.
			while (cRJoins.size() > 0) {
		  		StringBuffer buffer = new StringBuffer();
        			
			    currentChain = startChain(cRJoins, cRTables, cJoinEdges, cJoinMap);
				while(currentChain != null && currentChain.size() > 0) {
					appendChain(currentChain, addedTables, buffer, universe, connectionName,  correlationName);
					JoinedTable lastNode = (JoinedTable)currentChain.elementAt(0);
					currentChain = nextChain(lastNode, cRJoins, cRTables, cJoinEdges, cJoinMap);
				}
				
				  // Groups that are not connected are separated by ", " as plain From-clause
				  // items.
				  if (joinedTables.length() > 0)
						  buffer.insert(0, ", ");
					
				joinedTables += buffer.toString();
			}
			stale = false;
		}

	/** Compute the Non_Join string and the selected columns string for this Joins.
	 * @see #getNon_JoinedTables
	 * @see #getSelectedColumns
	 */
	private void buildNonJoined() {
		// computeJoins must run first: it sets the outerJoined flags that decide which tables are
		// left out of the comma list.
		if (stale || joinedTables==null || selfJoinConditions==null) computeJoins();
		if (psqlJoins==null || query==null) return;
		nonJoinedTables="";
		selectedColumns="";
    	// The local int named prefix is the qualifier option and hides the quoting field, so the
    	// column quoting below must keep using this.prefix.
    	int prefix = query.getQlfOpt();
    	Vector tableLinks = this.tableLinks;
    	for (int i=0, ts=tableLinks.size(); i<ts;i++) {
    		// Se non e' una tabella gia' joined con condizioni di join
    		TableIntf t = (TableIntf)tableLinks.elementAt(i);
    		// Se non è una outerJoin la aggiungo
    		if(!t.isOuterJoined())
    		{
    			// Non-joined table references are separated by ',' with no space.
    			String tbs = t.getTableRef(prefix, mapInfo);
    			if (!nonJoinedTables.equals("")) nonJoinedTables += ',';
    			nonJoinedTables += tbs;
    		}

    		// Elenco colonne selezionate della tabella
    		Vector columns = t.getColumnsVector(mapInfo);
    		for (int cI=0, cS=columns.size(); cI<cS; cI++) {
				String cName = (String)columns.elementAt(cI);
				cName = t.getQaulifiedName(prefix, mapInfo)+'.'+DbTools.quotedWhenNeed(cName, this.prefix, this.quote, this.suffix);	  	
    			if (!selectedColumns.equals("")) selectedColumns += ',';
    			selectedColumns += cName;
    		}
    	}
	}

}
