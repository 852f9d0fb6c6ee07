/*
 * Records which catalog objects refer to which others, in an embedded HSQLDB database whose files
 * are named catalogPath + catalogName + "_ref", with a reference count for each distinct link.
 * Saved rows sit in Reference; construction copies them into a catalog working table, and edits
 * change only the working tables until saveCatalog replaces Reference and rewrites the monitored
 * types and data sources into RefType and RefDataSource. Edits whose source has type 11 go to a
 * separate report working table, which receives that report's rows on its first edit and is
 * tracked in the reports vector; queries and export read open reports from there and everything
 * else from the catalog table. Most edits and queries first ask isMonitored whether the data
 * source and types are in the in-memory lists. All database work goes through one connection with
 * auto-commit off and one lazily created Statement, and each data-changing step commits its own
 * work.
 */
package jet.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 *
 * <p>Title: CrossRefManager Class</p>
 *
 * <p>Description: This class uses <b>org.hsqldb</b> to store the references
 * between catalog objects. The table Reference holds the saved references,
 * and the tables RefType and RefDataSource hold the object types and the
 * data sources that are monitored. Changes are made in the temporary tables
 * Catalog_TempTable and Report_TempTable and are written back to Reference by
 * <code>saveCatalog()</code> or <code>saveReport(String reportName)</code>.
 * <code>exportReferences(String fileName)</code> writes the references to a
 * text file, and <code>importReferences(Vector relations)</code> adds
 * references to the catalog temporary table.
 * <code>setDebug()</code> writes debug information to dataSetID + ".log".
 * </p>
 */

public class CrossRefManager extends ReferRelationConstants{
    ///////////////////
    //Table Name
    public static final String REFER_TABLE         = "Reference";
    /**
     * Holds each monitored type id with its description; logRefInfos rewrites it from referTypes,
     * and getOriReferInfos reads the ids back when an existing catalog is reopened.
     */
    public static final String TYPE_TABLE          = "RefType";
    /**
     * Holds one row per monitored data source name, written and read back the same way as the type
     * table.
     */
    public static final String DATASOURCE_TABLE    = "RefDataSource";
    public static final String CATALOG_TMP_TABLE = "Catalog_TempTable";
    /**
     * Holds the type-11 rows of the reports listed in reports; while a report is listed, these
     * rows take the place of the same report's rows in the catalog working table in every query
     * and in export, until saveReport copies them back.
     */
    public static final String REPORT_TMP_TABLE = "Report_TempTable";
    /**
     * Appended to catalogPath + catalogName to form dataSetId, which is also the HSQLDB database
     * path; e.g. path "data/" and name "Sales" give "data/Sales_ref".
     */
    public static final String REF_SUFFIX = "_ref";
    /**
     * Name ending of the HSQLDB script file of this store, the same ".script" file that
     * deleteDatabase removes.
     */
    public static final String DATABASE_SYMBOL_SUFFIX = REF_SUFFIX + ".script";
    /**
     * Set once by computeDataSetId, before connect uses it in the JDBC URL and setDebug uses it
     * for the log file name.
     */
    String dataSetId = null;                 // dataSetID = catalogPath + catalogName + "_ref"
    /**
     * isMonitored looks names up here with Vector.indexOf, so matching is by String.equals and is
     * case sensitive.
     */
    Vector dataSources = null;  //dataSource that will update the reference.
                                //Call function addDataSource(String dataSource) to add dataSource
    Vector referTypes = null;   //objType that will update the reference.
                                //Call function addType(int type) to add objType
    Vector reports = new Vector(); //Names of the reports whose references are held in the report temp table.
                                //debugging parameters
    boolean debug = false;      //If debug the database, debug can be true
    /**
     * Opened by setDebug and closed by exit; writeDebug skips writing while it is null.
     */
    FileOutputStream debugStream = null;

    ///////////////////
    //Database Connect
    protected transient Connection connection = null;
    /**
     * One Statement created lazily by whichever method first needs it and then reused by all; per
     * JDBC, running a new statement on it closes any ResultSet still open from the previous query.
     */
    Statement statement = null;
    //trace
    static boolean trace = false;
    /**
     * When true, SQL text and prepared-statement parameters are printed to standard output before
     * they run.
     */
    static boolean verbose = false;

    /**
     * Starts a fresh store: any existing database files for the catalog are deleted, and the
     * caller's vectors become the monitored lists. The vectors are stored as given, so later
     * addType, delType, addDataSource or delDataSource calls change the caller's vectors as well.
     */
    public CrossRefManager(String catalogName, String catalogPath, Vector dataSources, Vector referTypes)
            throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        if(verbose)
            System.out.println("Begine create CrossRefManager!###################");
        String debug = "CrossRefManager initial : ( catalogName = " + catalogName + " ; catalogPath = " + catalogPath + " ; dataSourceVec = " + dataSources + " ; referTypeVec = " + referTypes + ")";
        // Must run before the delete and connect below, since both read dataSetId.
        computeDataSetId(catalogName, catalogPath);//dataSetID = catalogPath + catalogName + "_ref";
        // Removing the files first makes connect create an empty database instead of reopening
        // earlier references.
        deleteDatabase(dataSetId);
        // A new object holds no connection yet, so this always connects.
        if (!isConnected()) connect();
        this.dataSources = dataSources;
        this.referTypes = referTypes;
        // Reference is created before initTempTables, which copies it into the catalog working
        // table; here it is empty, so the working table starts empty too.
        createCrossRefTable(REFER_TABLE);//Create Reference
        // RefType and RefDataSource stay empty until saveCatalog calls logRefInfos to fill them
        // from the monitored lists.
        createRefInfosTable();//Create RefType, RefDataSource
        initTempTables();
        if(verbose)
            System.out.println("End create CrossRefManager!###################");
    }

    /**
     *
     * @param catalogName String
     * @param catalogPath String
     * @throws CrossRefException
     */
    public CrossRefManager(String catalogName, String catalogPath)
            throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        if(verbose)
            System.out.println("Begine create CrossRefManager!###################");
        String debug = "CrossRefManager initial : ( catalogName = " + catalogName + " ; catalogPath = " + catalogPath + " )";
        // Reopens the store saved for this catalog: unlike the four-argument constructor, the
        // database files are kept, so the saved Reference, RefType and RefDataSource tables are
        // read back.
        computeDataSetId(catalogName, catalogPath);/* dataSetID = catalogPath + catalogName + "_ref" */
        if (!isConnected()) connect();
        try{
            // The monitored lists are rebuilt from the saved RefType and RefDataSource tables; if
            // either query fails, for example because the tables are absent, the catch below shuts
            // the database down before rethrowing, so the failed constructor leaves no connection
            // open.
            getOriReferInfos();//load RefType, RefDataSource into referTypes and dataSources
            initTempTables();
        }catch(CrossRefException cre){
            // disconnect issues SHUTDOWN COMPACT; a failure there is swallowed so the original
            // CrossRefException reaches the caller unchanged.
            try{
                disconnect();
            }catch(SQLException sqle){
            }
            throw cre;
        }
        if(verbose)
            System.out.println("End create CrossRefManager!###################");
    }

    /**
     *
     * @throws CrossRefException
     */
    void initTempTables() throws CrossRefException{
        // Builds both working tables from scratch; it must run after connect and after Reference
        // exists, because the catalog table is filled by copying Reference.
        if(trace)
            new Exception().printStackTrace();
        //Create TempTable
        createCrossRefTable(CATALOG_TMP_TABLE) ;
        // The unique index is built only after this bulk copy; from then on, a second insert of
        // the same five-column key fails, which addReference and importReferences turn into a
        // ReferCount increase. The report table starts empty, matching the empty reports vector.
        copyData(REFER_TABLE, CATALOG_TMP_TABLE, null);
        //Create Index
        createCrossRefTableIdx(CATALOG_TMP_TABLE);
        //Create Report TempTable
        createCrossRefTable(REPORT_TMP_TABLE);
        //Create Report Index
        createCrossRefTableIdx(REPORT_TMP_TABLE);
    }

    /**
     *
     * @param table String
     * @throws CrossRefException
     */
    public void createCrossRefTable(String table) throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        String tableName = table;
        // CACHED tables in HSQLDB keep their rows on disk rather than wholly in memory. ReferCount
        // records how many times the same five-column key was added, and the unique index from
        // createCrossRefTableIdx keeps that key unique within each table.
        String createSQL = "CREATE CACHED TABLE \"" + tableName + "\" ( " +
	                "DataSource VARCHAR NOT NULL, " +
                    "FromObjName VARCHAR NOT NULL, " +
                    "FromObjType INT  NOT NULL, " +
                    "ToObjName VARCHAR NOT NULL, " +
                    "ToObjType INT NOT NULL, " +
                    "ReferCount INT NOT NULL) ";
        String operation = "createCrossRefTable: " + tableName;
        try {
            // Every public method reconnects when needed and creates the shared Statement lazily,
            // so methods may be called in any order once the object exists.
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(debug){
                writeDebug("create table ..... \n");
                writeDebug("SQL ==> " + createSQL + " \n");
            }
            try{
            //Drop the table if it exits.
            if(verbose)
                System.out.println("createCrossRefTable SQL:" + "[" + ("DROP TABLE \"" + tableName + "\" IF EXISTS") + "]");
            // Dropping first makes the call reset an existing table: its rows and indexes are
            // discarded, which is how the working tables are rebuilt on each construction.
            statement.executeUpdate("DROP TABLE \"" + tableName + "\" IF EXISTS ");
            }catch(SQLException e){
               //A failed drop is ignored.
            }
            if(verbose)
                System.out.println("createCrossRefTable SQL" + "[" + createSQL + "]");
            // A failure here, unlike the drop, is reported as a CrossRefException whose message
            // carries the HSQLDB error code.
            statement.executeUpdate(createSQL);
        } catch (SQLException e) {
                // Wrapping gives callers one exception type; the SQL error code survives only as
                // text in the message.
                throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e){
                throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     *
     * @param table String
     * @throws CrossRefException
     */
    public void createCrossRefTableIdx(String table) throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        String tableName = table;
        // The plain index covers the DataSource, ToObjName and ToObjType filter used when looking
        // up who refers to an object.
        String createIndexSQL_1 = "CREATE INDEX \"" + tableName + "_Index\" "
                                + "ON \"" + tableName + "\" "
                                + "(DataSource, ToObjName, ToObjType)";
        // The unique index on all five key columns makes a repeated insert fail; addReference and
        // importReferences catch that failure and raise ReferCount instead of adding a second row.
        String createIndexSQL_2 = "CREATE UNIQUE INDEX \"" + tableName + "_UIndex\" "
                                + "ON \"" + tableName + "\" "
                                + "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType)";
        String operation = "createCrossRefTableIdx: \"" + tableName + "_Index\" And \""
                         + tableName + "_UIndex\" ";
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(debug){
                writeDebug("create index ..... \n");
                writeDebug("SQL ==> " + createIndexSQL_1 + " \n");
                writeDebug("SQL ==> " + createIndexSQL_2 + " \n");
            }
            if(verbose)
                System.out.println("createCrossRefTableIdx SQL" + "[" + createIndexSQL_1 + "]");
            // Creating an index whose name already exists fails, so this must only follow a fresh
            // createCrossRefTable on the same table.
            statement.executeUpdate(createIndexSQL_1);
            if(verbose)
                System.out.println("createCrossRefTableIdx SQL" + "[" + createIndexSQL_2 + "]");
            statement.executeUpdate(createIndexSQL_2);
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

	/**
     *
     * @param table String
	 * @throws CrossRefException
	 */
	public void dropTable(String table) throws CrossRefException {
        if(trace)
            new Exception().printStackTrace();
        String tableName = table;
		// IF EXISTS makes dropping a missing table a no-op, so exit can drop the working tables
		// whether or not they were built.
		String dropSQL = "DROP TABLE \"" + tableName + "\" IF EXISTS ";
		String operation = "dropTable: " + tableName;
		try {
		    if (!isConnected()) connect();
		    if(statement == null) statement = connection.createStatement();
           if(debug){
                writeDebug("drop table ..... \n");
                writeDebug("SQL ==> " + dropSQL + " \n");
            }
            if(verbose)
	        System.out.println("dropTable SQL" + "[" + dropSQL + "]");
	    	statement.executeUpdate(dropSQL);
		} catch (SQLException e) {
			throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
		} catch (Exception e) {
			throw new CrossRefException("Exception ON " + operation
											+ " \n ErrorMessage = " + e.getMessage());
		}
	}

    /**
     *
     * @param fromTable String //original table name
     * @param toTable String   //destination table name
     * @param whereCause String //the cause that should be satisfied
     * @throws CrossRefException
     */
	public void copyData(String fromTable, String toTable, String whereCause) throws CrossRefException{
	    if(trace)
            new Exception().printStackTrace();
        // SELECT * requires both tables to have the same columns in the same order, which holds
        // for every table built by createCrossRefTable. whereCause must be a whole clause
        // beginning with WHERE; e.g. "WHERE FromObjType = 11" yields INSERT INTO
        // "Report_TempTable" SELECT * FROM "Catalog_TempTable" WHERE FromObjType = 11.
        String insertSQL = "INSERT INTO \"" + toTable + "\" "
                       + "SELECT * FROM \"" + fromTable + "\" ";
        // A null or blank whereCause copies every row of the source table.
        if(whereCause != null && whereCause.trim().length() > 0)
            insertSQL += whereCause;
        String operation = "copyData: from table : " + fromTable + ", to table : "
                         + toTable + ", where cause : " + whereCause + " )";
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(debug){
                writeDebug("----- Copy Data ..... \n");
                writeDebug("SQL ==> " + insertSQL + " \n");
            }
            if(verbose)
	        System.out.println("copyData SQL" + "[" + insertSQL + "]");
            statement.executeUpdate(insertSQL);
            // Auto-commit is off, so the copy only becomes permanent with this commit; each
            // data-changing helper in the class commits its own work the same way.
            connection.commit();
        }catch(SQLException e){
           throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = " + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }catch(Exception e){
           throw new CrossRefException("Exception ON " + operation + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     *
     * @param table String
     * @param whereCause String
     * @throws CrossRefException
     */
    public void deleteData(String table,String whereCause) throws CrossRefException {
    	if(trace)
            new Exception().printStackTrace();
        String tableName = table;
        // With no whereCause every row is deleted; clearup and saveCatalog call it that way to
        // empty whole tables.
        String deleteSQL = "DELETE FROM \"" + tableName + "\" ";
        if(whereCause != null && whereCause.trim().length() > 0)
            deleteSQL += whereCause;
        String operation = "delTable: " + tableName + ", where " + whereCause;
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(debug){
                writeDebug("----- Delete Table ..... \n");
                writeDebug("SQL ==> " + deleteSQL + " \n");
            }
            if(verbose)
            System.out.println("deleteData SQL" + "[" + deleteSQL + "]");
            statement.executeUpdate(deleteSQL);
            // Each call commits on its own, so a caller making several deletes in a row gets
            // several separate transactions.
            connection.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     *
     * @param table String
     * @param setCause String
     * @param whereCause String
     * @throws CrossRefException
     */
    public void updateData(String table,String setCause,String whereCause)throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        // setCause and whereCause are appended with no separator of their own, so setCause must
        // end with a space or whereCause must begin with one; e.g. "SET ReferCount = ReferCount +
        // 1 " + "WHERE DataSource = 'd'" forms a valid statement.
        String sql = "UPDATE \"" + table + "\" ";
        if(setCause != null && setCause.trim().length() > 0)
            sql += setCause;
        // A null or blank whereCause updates every row of the table.
        if(whereCause != null && whereCause.trim().length() > 0)
            sql += whereCause;
        String operation = "updateData : " + table + "( setCause = " + setCause + ", whereCause = " + whereCause + " )";
        try{
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(debug){
                writeDebug("\n****************** Update Reference ..... \n");
                writeDebug("SQL ==> " + sql + " \n");
            }
            if(verbose)
            System.out.println("updateData SQL" + "[" + sql + "]");
            statement.executeUpdate(sql);
            connection.commit();
        } catch (SQLException e){
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e){
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     *
     * @param relations Vector
     * @throws CrossRefException
     */
    public void importReferences(Vector relations)
                throws CrossRefException {
      if(trace)
            new Exception().printStackTrace();
      // Imported rows go only to the catalog working table, even those whose FromObjType is 11, so
      // a report already listed in reports keeps being read from its report-table copy until it is
      // saved or closed.
      String table = CATALOG_TMP_TABLE;
      // A new row always starts with ReferCount 1; repeats are counted through the duplicate-key
      // path further down.
      String insertSQL = "INSERT INTO \"" + table + "\" "
                       + "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) "
                       + "VALUES (?, ?, ?, ?, ?, 1)";
      String operation = "addRefResources ";
      PreparedStatement pstmt = null;
      try{
          if (!isConnected()) connect();
          if(statement == null) statement = connection.createStatement();
          if(verbose)
            System.out.println("importReferences SQL" + "[" + insertSQL + "]");
          // One prepared statement serves the whole batch; only its five parameters change per
          // relation.
          pstmt = connection.prepareStatement(insertSQL);
          if(debug)
            writeDebug("\n****************** Add Refer Resources..... \n");
          for(int i=0;i<relations.size();i++){
              // Each element must be a ReferRelation; any other element makes the cast fail, and
              // the catch-all below reports the whole import as a CrossRefException.
              ReferRelation refR = (ReferRelation)relations.elementAt(i);
              String debugInfo = operation + ": dataSource = " + refR.getDataSource() + ", " + refR.getFromObjName() + "[" +
                                 refTypeDesc(refR.getFromObjType()) + "]" + " => " + refR.getToObjName() + "[" + refTypeDesc(refR.getToObjType()) + "]";
              try{
                  // A relation whose data source or either type is not monitored is skipped
                  // silently: the exception is caught at once and becomes continue, so one
                  // unmonitored relation never stops the rest of the import.
                  if(!(isMonitored(refR.getDataSource(), new Integer(refR.getFromObjType())) && isMonitored(refR.getDataSource(), new Integer(refR.getToObjType()))))
                      throw new CrossRefException("Exception ON " + debugInfo + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
              } catch(CrossRefException cre){ //If DataSource or ObjectType or both are not satisfied
                  continue;
              }
              if(verbose) System.out.println("importReferences SQL Parameter[1=" + refR.getDataSource() + "]");
              pstmt.setString(1,refR.getDataSource());
              if(verbose) System.out.println("importReferences SQL Parameter[2=" + refR.getFromObjName() + "]");
              pstmt.setString(2,refR.getFromObjName());
              if(verbose)System.out.println("importReferences SQL Parameter[3=" + refR.getFromObjType() + "]");
              pstmt.setInt(3,refR.getFromObjType());
              if(verbose)System.out.println("importReferences SQL Parameter[4=" + refR.getToObjName() + "]");
              pstmt.setString(4,refR.getToObjName());
              if(verbose)System.out.println("importReferences SQL Parameter[5=" + refR.getToObjType() + "]");
              pstmt.setInt(5,refR.getToObjType());
              if(verbose)System.out.println("******************************************************************");
              try{
                 // A key already present violates the unique index; error code -9 leads to raising
                 // that row's ReferCount, so importing the same relation three times leaves one
                 // row with ReferCount 3. With any other error code the relation is dropped and
                 // the loop carries on.
                 pstmt.executeUpdate();
              } catch(SQLException sqle){
                 int errorCode = sqle.getErrorCode();
                 if(errorCode == -9){ //The reference is repeated.
                     // updateData commits, and that commit also makes permanent every insert this
                     // import has done so far.
                     updateData(table, "SET ReferCount = ReferCount + 1 ",
                        "WHERE DataSource = '" + escapeQuotes(refR.getDataSource()) + "' AND FromObjName = '" + escapeQuotes(refR.getFromObjName()) + "' " +
                        "AND FromObjType = " + refR.getFromObjType() + " AND ToObjName = '" + escapeQuotes(refR.getToObjName()) + "' AND ToObjType = " + refR.getToObjType());
                 }
              }
              if(debug){
                  writeDebug(debugInfo + "\n");
                  writeDebug(" ==> parameter = ( " + refR.getFromObjName() + ", " + refR.getFromObjType() + ", " + refR.getToObjName() + ", " + refR.getToObjType() + ") datasource = " + refR.getDataSource() + " \n");
              }
          }
          // Commits whatever inserts remain after the last repeat; all rows of the batch are
          // permanent from here.
          connection.commit();
          pstmt.close();
      } catch (SQLException e){
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
      } catch (Exception e){
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
      } finally{
          // The statement may already have been closed above; closing a closed JDBC statement has
          // no effect.
          try {
              if (pstmt != null) {
                  pstmt.close();
                  pstmt = null;
              }
          }catch (SQLException e) {
          }
      }
    }

    /**
     *
     * @param fromObjName String
     * @param fromObjType int
     * @param toObjName String
     * @param toObjType int
     * @param dataSource String
     * @throws CrossRefException
     */
    public void addReference(String fromObjName, int fromObjType, String toObjName,
                             int toObjType, String dataSource)
        throws CrossRefException {
    	if(trace)
            new Exception().printStackTrace();
        String debug = "addReference: dataSource = " + dataSource + " ( " + fromObjName + "["
                     + refTypeDesc(fromObjType) + "] => " + toObjName + "[" + refTypeDesc(toObjType) + "] )";
    	// Both ends must be monitored under the given data source; the check runs before any table
    	// is touched, so a rejected call changes nothing.
    	if(! (isMonitored(dataSource, new Integer(fromObjType))
    		&& isMonitored(dataSource, new Integer(toObjType))) )
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
    	String operation = debug;
    	String tableName = null;
        PreparedStatement pstmt = null;
    	if(fromObjType == 11){ //Report references go to the report temp table.
            tableName = REPORT_TMP_TABLE;
            // On the first edit of a report, its rows for this data source are copied from the
            // catalog working table, so the report table holds the report's full set and queries
            // can read it in place of the catalog rows. Later calls for the same report skip the
            // copy; the name stays listed until closeReport, clearup, delType(11) or exit removes
            // it.
            if(reports.indexOf(fromObjName)<0){
                copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE, "WHERE DataSource = '" + escapeQuotes(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + fromObjType);
                reports.addElement(fromObjName);
            }
        } else{
            tableName = CATALOG_TMP_TABLE;
        }
        // Values are placed in the SQL text after escapeQuotes doubles their single quotes; e.g. a
        // name Q1'Sales is written as 'Q1''Sales'.
        String insertSQL = "INSERT INTO \"" + tableName + "\" "
                       + "(DataSource, FromObjName, FromObjType, ToObjName, ToObjType, ReferCount) "
                       + "VALUES ( '" + escapeQuotes(dataSource) + "', "
                       + "'" + escapeQuotes(fromObjName) + "', " + fromObjType + ", "
                       + "'" + escapeQuotes(toObjName) + "', " + toObjType + ", "
                       + 1 + " )";
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(this.debug){
                writeDebug("\n****************** Insert Reference ..... \n");
                writeDebug(operation + "\n");
                writeDebug("SQL ==> " + insertSQL + " \n");
            }
            try{
                if(verbose)
                System.out.println("addReference SQL" + "[" + insertSQL + "]");
                // A repeated key fails on the unique index; code -9 is handled by raising
                // ReferCount, while any other insert error is dropped without a message and the
                // commit below still runs.
                statement.executeUpdate(insertSQL);
            } catch(SQLException e){
            	int errorCode = e.getErrorCode();
            	if(errorCode == -9) { //The reference is repeated.
            		updateData(tableName, "SET ReferCount = ReferCount + 1 ",
            		"WHERE DataSource = '" + escapeQuotes(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + fromObjType + " AND ToObjName = '" + escapeQuotes(toObjName) + "' AND ToObjType = " + toObjType);
            	}
            }
            // Also makes permanent the rows copied into the report table above when this was the
            // report's first edit.
            connection.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Delete a reference whose fromObjName, fromObjType, toObjName,
     * toObjType exist in the specified table.
     * @param fromObjName String
     * @param fromObjType int
     * @param toObjName String
     * @param toObjType int
     * @param dataSource String
     * @throws CrossRefException
     */
    public void delReference(String fromObjName, int fromObjType, String toObjName,
                             int toObjType, String dataSource)
        throws CrossRefException {
    	if(trace)
            new Exception().printStackTrace();
        String debug = "delReference : dataSource = " + dataSource + "( " + fromObjName + "[" + refTypeDesc(fromObjType) + "] => " + toObjName + "[" + refTypeDesc(toObjType) + "] )";
    	// Both ends must be monitored for the data source; otherwise nothing is read or changed.
    	if(!(isMonitored(dataSource, new Integer(fromObjType)) && isMonitored(dataSource, new Integer(toObjType))))
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        String operation = debug;
    	String tableName = null;
        // Same first-edit copy as addReference, so removing a report's reference changes only its
        // report-table copy, and the catalog rows stay as they were until saveReport moves the
        // copy back.
        if(fromObjType == 11){
            tableName = REPORT_TMP_TABLE;
            if(reports.indexOf(fromObjName)<0){//First change of this report: copy its references into the report temp table.
                copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE, "WHERE DataSource = '" + escapeQuotes(dataSource) + "' AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + 11);
                reports.addElement(fromObjName);
            }
        }else{
           tableName = CATALOG_TMP_TABLE;
        }
        // ReferCount is read first so the code can choose between decreasing the count and
        // deleting the row.
        String selectSQL = "SELECT ReferCount FROM \"" + tableName + "\" "
                       + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                       + "AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + fromObjType + " "
                       + "AND ToObjName = '" + escapeQuotes(toObjName) + "' AND ToObjType = " + toObjType;
        String deleteSQL = "DELETE FROM \"" + tableName + "\" "
                       + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                       + "AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + fromObjType + " "
                       + "AND ToObjName = '" + escapeQuotes(toObjName) + "' AND ToObjType = " + toObjType ;
        String updateSQL = "UPDATE \"" + tableName + "\" "
                       + "SET ReferCount = ReferCount - 1 "
                       + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                       + "AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + fromObjType + " "
                       + "AND ToObjName = '" + escapeQuotes(toObjName) + "' AND ToObjType = " + toObjType ;
        ResultSet rs = null;
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(this.debug){
                writeDebug("\n****************** Delete Reference ..... \n");
                writeDebug(operation + "\n");
                writeDebug("SQL ==> " + deleteSQL + " \n");
            }
            int refCount = 0;
            if(verbose)
                System.out.println("delReference SQL" + "[" + selectSQL + "]");
            rs = statement.executeQuery(selectSQL);
            if(rs.next()) refCount = rs.getInt(1);
            // A count above 1 is decreased by one and the row kept; a count of exactly 1 removes
            // the row. E.g. a reference added twice needs two delReference calls before it
            // disappears. When no row matches, refCount stays 0, nothing changes and no error is
            // raised.
            if(refCount>1){
                if(verbose)
                    System.out.println("delReference SQL" + "[" + updateSQL + "]");
                statement.executeUpdate(updateSQL);
            }else if(refCount==1){
                if(verbose)
                    System.out.println("delReference SQL" + "[" + deleteSQL + "]");
                statement.executeUpdate(deleteSQL);
            }
            connection.commit();
       } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (SQLException e){
            }
        }
        return;
    }

    /**
     *
     * @param oldObjName String
     * @param objType int
     * @param newObjName String
     * @param dataSource String
     * @throws CrossRefException
     */
    public void alterObjName(String oldObjName,int objType,String newObjName,String dataSource)
        throws CrossRefException{
    	if(trace)
            new Exception().printStackTrace();
    	String debug = "alterObjName : dataSource = " + dataSource + " ( oldName = " + oldObjName + ", objType = " + objType + ", newName = " + newObjName + " )";
    	// Only the data source and type are checked; the updates below do not filter on
    	// DataSource, so every name of that type is renamed under all data sources.
    	if(!isMonitored(dataSource, new Integer(objType)))
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        if(this.debug){
            writeDebug("\n****************** Rename Object ......\n");
    	  	writeDebug(debug + "\n");
        }
        String setCause = "SET FromObjName = '" + escapeQuotes(newObjName) + "' ";
        String whereCause = "WHERE FromObjName = '" + escapeQuotes(oldObjName) + "' "
                    + "AND FromObjType = " + objType;

        // Both working tables are updated so an open report's copy stays in step with the catalog
        // copy; each updateData commits on its own, so the four updates form four transactions.
        updateData(CATALOG_TMP_TABLE,setCause,whereCause);
        updateData(REPORT_TMP_TABLE,setCause,whereCause);

        // References pointing at the object are renamed separately from those it makes, since the
        // name sits in a different column; e.g. renaming A to B turns A->X into B->X and Y->A into
        // Y->B.
        setCause = "SET ToObjName = '" + escapeQuotes(newObjName) + "' ";
        whereCause = "WHERE ToObjName = '" + escapeQuotes(oldObjName) + "' "
                    + "AND ToObjType = " + objType;
        updateData(CATALOG_TMP_TABLE,setCause,whereCause);
        updateData(REPORT_TMP_TABLE,setCause,whereCause);
    }

    /**
     *
     * @param objName String
     * @param objType int
     * @param dataSource String
     * @throws CrossRefException
     */
    public void delObject(String objName,int objType,String dataSource)
        throws CrossRefException {
    	if(trace)
            new Exception().printStackTrace();
    	String debug = "delObject : dataSource = " + dataSource + "( objName = " + objName + ", objType = " + objType + " )";
    	// Only this data source and type need to be monitored; the delete below then covers rows
    	// at both ends.
    	if(!isMonitored(dataSource, new Integer(objType)))
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        if(this.debug){
            writeDebug("\n****************** Delete Object ......\n");
    		writeDebug(debug + "\n");
        }
        // Removes every row where the object is at either end within this data source, whatever
        // its ReferCount, e.g. both A->X and Y->A when A is deleted.
        String whereCause = "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                    + "AND ((FromObjName = '" + escapeQuotes(objName) + "' AND FromObjType = " + objType + ") " +
                      "OR (ToObjName = '" + escapeQuotes(objName) + "' AND ToObjType = " + objType + "))";
        deleteData(CATALOG_TMP_TABLE,whereCause);
        // Report copies are cleared too, otherwise an open report would still show the deleted
        // object in queries and export.
        deleteData(REPORT_TMP_TABLE,whereCause);
    }

    /**
     *
     * @throws CrossRefException
     */
    public void clearup() throws CrossRefException {
    	if(trace)
            new Exception().printStackTrace();
        if(debug)
        	writeDebug("\n****************** DataBase ClearUp begin ... \n");
        // Empties both working tables and forgets all open reports; Reference itself is untouched,
        // so a later saveCatalog would write an empty Reference.
        deleteData(CATALOG_TMP_TABLE,null);
        deleteData(REPORT_TMP_TABLE,null);
        reports.removeAllElements();
        if(debug)
        	writeDebug("\n****************** DataBase ClearUp end! \n");
    }

    /**
     *
     * @param type int
     */
    public void addType(int type){
    	if(trace)
            new Exception().printStackTrace();
    	String debug = "addType : ( objType = " + refTypeDesc(type) + " )";
    	if(this.debug){
            writeDebug("\n****************** Add Type ...... \n");
    		writeDebug(debug + "\n");
        }
    	// Only the in-memory list changes: no rows are touched, and the type reaches RefType on
    	// the next saveCatalog. A type added twice is listed twice, and each delType call removes
    	// one entry.
    	referTypes.addElement(new Integer(type));
    }

    /**
     *
     * @param objType int
     * @throws CrossRefException
     */
    public void delType(int objType) throws CrossRefException{
    	if(trace)
            new Exception().printStackTrace();
    	String debug = "delType : ( objType = " + refTypeDesc(objType) + " )";
    	if(this.debug){
            writeDebug("\n****************** Delete Type ...... \n");
            writeDebug(debug + "\n");
        }
        // Passing null as the data source makes isMonitored check the type alone.
        if(!(isMonitored(null, new Integer(objType))))
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
    	// removeElement compares with Integer.equals, so a new Integer holding the same value
    	// finds the stored entry.
    	referTypes.removeElement(new Integer(objType));
        // Every row with this type at either end is deleted under all data sources, in both
        // working tables.
        String whereCause = "WHERE FromObjType = " + objType + " OR ToObjType = " + objType;
        deleteData(CATALOG_TMP_TABLE,whereCause);
        deleteData(REPORT_TMP_TABLE,whereCause);
        // Type-11 rows are the ones the report table keeps, so once they are deleted no report
        // copy remains and the list of open reports is cleared with them.
        if(objType == 11){
            reports.removeAllElements();
        }
    }

    /**
     *
     * @param dataSource String
     */
    public void addDataSource(String dataSource){
    	if(trace)
            new Exception().printStackTrace();
        String debug = "addDataSource : ( dataSource = " + dataSource + " )";
    	if(this.debug){
            writeDebug("\n****************** Add DataSource ...... \n");
            writeDebug(debug + "\n");
        }
        // Changes only the in-memory list, which is the caller's own vector when the four-argument
        // constructor was used; the name reaches RefDataSource on the next saveCatalog.
        dataSources.addElement(dataSource);
    }

    /**
     *
     * @param dataSource String
     * @throws CrossRefException
     */
    public void delDataSource(String dataSource) throws CrossRefException{
    	if(trace)
            new Exception().printStackTrace();
    	String debug = "delDataSource : ( dataSource = " + dataSource + " )";
    	if(this.debug){
            writeDebug("\n****************** Delete DataSource ......\n");
            writeDebug(debug + "\n");
        }
        // Passing null as the type makes isMonitored check the data source alone.
        if(!isMonitored(dataSource, null))
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
    	dataSources.removeElement(dataSource);
        // Written as Datasource; HSQLDB folds unquoted identifiers to upper case, so this matches
        // the DataSource column.
        String whereCause = "WHERE Datasource = '" + escapeQuotes(dataSource) + "' ";
        deleteData(CATALOG_TMP_TABLE,whereCause);
        deleteData(REPORT_TMP_TABLE,whereCause);
    }

    /**
     *
     * @param toObjName String
     * @param toObjType int
     * @param dataSource String
     * @throws CrossRefException
     * @return Vector
     */
    public Vector getReferredByObject(String toObjName, int toObjType,
                                      String dataSource) throws CrossRefException {
    	if(trace)
            new Exception().printStackTrace();
    	String debug = "getReferredByObject : dataSource = " + dataSource + "( toObj = " + toObjName + ", toObjType = " + toObjType + " )";
    	if(!isMonitored(dataSource, new Integer(toObjType)))
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        String tableName_1 = REPORT_TMP_TABLE;
        String tableName_2 = CATALOG_TMP_TABLE;
        String reportNames = "";
        String paraHolder = "";
        // Builds a quoted, comma-separated list of open report names for the NOT IN test; e.g.
        // reports R1 and R2 give 'R1' , 'R2' .
        for(int i=0;i<reports.size();i++){
            if(i==0) reportNames = "'" + escapeQuotes((String)reports.elementAt(i)) + "' ";
            else reportNames += ", '" + escapeQuotes((String)reports.elementAt(i)) + "' ";
        }
        String selectSQL = "";
        // With reports open, the report table supplies their rows and the catalog half drops any
        // type-11 row whose FromObjName is an open report, so each open report is read only from
        // its edited copy. UNION also merges identical (FromObjName, FromObjType) pairs from the
        // two halves.
        if(reports.size()>0){
            selectSQL = "SELECT FromObjName, FromObjType "
                            + "FROM \"" + tableName_1 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND ToObjName = '" + escapeQuotes(toObjName) + "' AND ToObjType = " + toObjType + " "
                        + "UNION "
                            + "SELECT FromObjName, FromObjType "
                            + "FROM \"" + tableName_2 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND ToObjName = '" + escapeQuotes(toObjName) + "' AND ToObjType = " + toObjType + " "
                            + "AND ( FromObjName NOT IN (" + reportNames + ") OR FromObjType <> " + 11 + " ) ";
        } else{
           // With no report open, the catalog working table alone holds every row.
           selectSQL = "SELECT FromObjName, FromObjType "
                            + "FROM \"" + tableName_2 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND ToObjName = '" + escapeQuotes(toObjName) + "' AND ToObjType = " + toObjType;
        }
        // The ORDER BY applies to the combined result, giving referring objects sorted by type and
        // then by name.
        selectSQL += " ORDER BY FromObjType, FromObjName";
        ResultSet rs = null;
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(verbose)
	        System.out.println("getReferredByObject SQL" + "[" + selectSQL + "]");
            rs = statement.executeQuery(selectSQL);
            String refObjName = "";
            int refObjType = -1;
            // An empty vector, not null, comes back when nothing refers to the object.
            Vector refObjs = new Vector();
	        while(rs.next()){
                refObjName = rs.getString(1);
                refObjType = rs.getInt(2);
                refObjs.addElement(new ReferObject(refObjName, refObjType));
            }
            if(this.debug){
                writeDebug("\n****************** Get Referenced By Object .....\n");
                writeDebug(debug + "\n");
                writeDebug("SQL ==> " + selectSQL + " \n" +
                           "======ReferObjectName=====ReferObjectType=====");
                for(int i=0;i<refObjs.size();i++){
                    ReferObject referObj = (ReferObject)refObjs.elementAt(i);
                    writeDebug("   " + referObj.getName() + "   " + referObj.getType());
                }
            }
            return refObjs;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + debug + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e){
            throw new CrossRefException("Exception ON " + debug
                                    + " \n ErrorMessage = " + e.getMessage());
        } finally{
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }catch (SQLException e){
            }
        }
    }

    /**
     *
     * @param fromObjName String
     * @param fromObjType int
     * @param dataSource String
     * @throws CrossRefException
     * @return Vector
     */
    public Vector getReferObjects(String fromObjName, int fromObjType,
                                  String dataSource) throws CrossRefException {
    	if(trace)
            new Exception().printStackTrace();
    	String debug = "getReferObjects : dataSource = " + dataSource + "( fromObj = " + fromObjName + ", fromObjType = " + fromObjType + " )";
    	// The source object's type and the data source must be monitored; the target types are not
    	// checked.
    	if(!isMonitored(dataSource, new Integer(fromObjType)))
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        String tableName_1 = REPORT_TMP_TABLE;
        String tableName_2 = CATALOG_TMP_TABLE;
        String reportNames = "";
        String paraHolder = "";
        for(int i=0;i<reports.size();i++){
            if(i==0) reportNames = "'" + escapeQuotes((String)reports.elementAt(i)) + "' ";
            else reportNames += ", '" + escapeQuotes((String)reports.elementAt(i)) + "' ";
        }
        String selectSQL = "";
        if(reports.size()>0){
            // Same split as getReferredByObject, but keyed on the source object. The catalog
            // half's exclusion is on FromObjName, so when fromObjName is an open type-11 report it
            // returns nothing and the targets come from the report copy alone.
            selectSQL = "SELECT ToObjName, ToObjType "
                            + "FROM \"" + tableName_1 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + fromObjType + " "
                            + "UNION "
                            + "SELECT ToObjName, ToObjType "
                            + "FROM \"" + tableName_2 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + fromObjType + " "
                            + "AND ( FromObjName NOT IN (" + reportNames + ") OR FromObjType <> " + 11 + " ) ";
        }else{
           selectSQL = "SELECT ToObjName, ToObjType "
                            + "FROM \"" + tableName_2 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND FromObjName = '" + escapeQuotes(fromObjName) + "' AND FromObjType = " + fromObjType;
        }
        // Sorted by target type, then target name; an empty vector comes back when the object
        // refers to nothing.
        selectSQL += " ORDER BY ToObjType, ToObjName";
        ResultSet rs = null;
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(verbose)
	        System.out.println("getReferObjects SQL" + "[" + selectSQL + "]");
            rs = statement.executeQuery(selectSQL);
            String refObjName = "";
            int refObjType = -1;
            Vector refObjs = new Vector();
	        while(rs.next()){
                refObjName = rs.getString(1);
                refObjType = rs.getInt(2);
                refObjs.addElement(new ReferObject(refObjName, refObjType));
            }
            if(this.debug){
                writeDebug("\n****************** Get GetReferObjects .....\n");
                writeDebug(debug + "\n");
                writeDebug("SQL ==> " + selectSQL + " \n" +
                           "=======ReferObjectName=====ReferObjectType=====");
                for(int i=0;i<refObjs.size();i++){
                    ReferObject referObj = (ReferObject)refObjs.elementAt(i);
                    writeDebug("   " + referObj.getName() + "   " + referObj.getType());
                }
            }
            return refObjs;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + debug + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + debug
                                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            } catch (SQLException e){
            }
        }
    }

    /**
     *
     * @param refRelFName String
     * @throws CrossRefException
     */
    public void exportReferences(String refRelFName) throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        String operation = "exportReferences : " + refRelFName;
        String selectSQL = "";
        ResultSet rs = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        String tableName_1 = REPORT_TMP_TABLE;
        String tableName_2 = CATALOG_TMP_TABLE;
        String reportNames = "";
        String paraHolder = "";
        for(int i=0;i<reports.size();i++){
            if(i==0) reportNames = "'" + escapeQuotes((String)reports.elementAt(i)) + "' ";
            else reportNames += ", '" + escapeQuotes((String)reports.elementAt(i)) + "' ";
        }
        // Uses the same open-report exclusion as the queries, but over all data sources and with
        // no filter, so the file reflects the working state including unsaved edits rather than
        // Reference. ReferCount is not selected, so a reference added several times appears once.
        if(reports.size()>0){
            selectSQL = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType "
                        + "FROM \"" + tableName_1 + "\" "
                        + "UNION "
                        + "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType "
                        + "FROM \"" + tableName_2 + "\" "
                        + "WHERE FromObjName NOT IN (" + reportNames + ") OR FromObjType <> " + 11 + " "
                        + "ORDER BY DataSource, FromObjName ";
        }else{
           selectSQL = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType "
                        + "FROM \"" + tableName_2 + "\" "
                        + "ORDER BY DataSource, FromObjName, FromObjType ";
        }
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            Vector refRelations = new Vector();
            if(verbose)
            System.out.println("exportReferences SQL" + "[" + selectSQL + "]");
            rs = statement.executeQuery(selectSQL);
            if(debug){
        	    writeDebug("\n****************** Export References to \"" + refRelFName + "\" \n");
                writeDebug("SQL ==> " + selectSQL + " \n");
            }
            while(rs.next()){
                String refDataSource = rs.getString(1);
                String refFromObjName = rs.getString(2);
                int refFromObjType = rs.getInt(3);
                String refToObjName = rs.getString(4);
                int refToObjType = rs.getInt(5);
        		// Rows are first collected in memory; the file is only written after the whole
        		// result has been read.
        		refRelations.addElement(new ReferRelation(refDataSource, refFromObjName, refFromObjType, refToObjName, refToObjType));
                if(debug)
                	writeDebug("getData ==> ( " + refDataSource + ", " + refFromObjName + "[" + refTypeDesc(refFromObjType) + "] -> " + refToObjName + "[ " + refTypeDesc(refToObjType) + "] ) \n");
	        }
            // An empty file name makes this a query-only call: rows are read, and logged when
            // debugging, but no file is written.
            if(refRelFName.length()>0){
                // FileOutputStream replaces any existing file of that name.
                fileOutputStream = new FileOutputStream(refRelFName);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                // String.getBytes uses the platform default charset, so that charset decides how
                // names are encoded in the file.
                bufferedOutputStream.write("DataSource  FromObject[Type] => ToObject[Type] \n".getBytes());
                for(int i=0;i<refRelations.size();i++){
                    // No separator is added between relations, so any line breaks come from
                    // ReferRelation.toString.
                    bufferedOutputStream.write(((ReferRelation)refRelations.elementAt(i)).toString().getBytes());
                }
                // Closing the buffered stream flushes it and closes the file stream beneath it;
                // the fields are set to null so the finally block skips them.
                bufferedOutputStream.close();
                bufferedOutputStream = null;
                fileOutputStream.close();
                fileOutputStream = null;
            }
        } catch (IOException ioe){
            throw new CrossRefException("IOException ON " + operation
                                    + " \n ErrorMessage = " + ioe.getMessage());
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e){
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        } finally{
            try{
                if (rs != null) {
                    rs.close();
                    rs = null;
	        }
	        // Only streams left open by an error arrive here; close failures are swallowed so the
	        // original exception is the one the caller sees.
	        if(fileOutputStream != null){
	        	fileOutputStream.close();
	        	fileOutputStream = null;
                }
                if(bufferedOutputStream != null){
                	bufferedOutputStream.close();
                	bufferedOutputStream = null;
                }
            } catch(Exception e){
            }
        }
    }

    /**
     *
     * @throws CrossRefException
     */
    void createRefInfosTable() throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        String typeName = TYPE_TABLE;
        String dataSourceName = DATASOURCE_TABLE;
        // RefType stores each type id with a text description; only TypeID is read back by
        // getOriReferInfos.
        String typeCreateSQL = "CREATE CACHED TABLE \"" + typeName + "\" ( " +
                    "TypeID INT NOT NULL, " +
                    "TypeName VARCHAR NOT NULL) ";
        String dataSourceCreateSQL = "CREATE CACHED TABLE \"" + dataSourceName + "\" ( " +
                    "DataSource VARCHAR NOT NULL) ";
        String operation = "createRefInfosTable: " + typeName + ", " + dataSourceName;
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(debug){
                writeDebug("create ref type table ..... \n");
                writeDebug("SQL ==> " + typeCreateSQL + " \n");
                writeDebug("SQL ==> " + dataSourceCreateSQL + " \n");
            }
            /* If the table TYPE_TABLE is in the catalog file, drop it */
            try{
                if(verbose)
                    System.out.println("createRefInfosTable SQL" + "[" +
                              "DROP TABLE \"" + typeName + "\" IF EXISTS " + "]");
                // The drops make this method reset both tables, which the four-argument
                // constructor needs for a fresh store; a failed drop is ignored, and the CREATE
                // that follows reports any real problem.
                statement.executeUpdate("DROP TABLE \"" + typeName + "\" IF EXISTS ");
            }catch(SQLException typeSqle){
            }
            /* If the table DATASOURCE_TABLE is in the catalog file, drop it. */
            try{
                if(verbose)
                    System.out.println("createRefInfosTable SQL" + "[" +
                                  "DROP TABLE \"" + dataSourceName + "\" IF EXISTS " + "]");
                statement.executeUpdate("DROP TABLE \"" + dataSourceName + "\" IF EXISTS ");
            }catch(SQLException dataSourceSqle){
            }
            if(verbose)
                System.out.println("createRefInfosTable SQL" + "[" + typeCreateSQL + "]");
            statement.executeUpdate(typeCreateSQL);
            if(verbose)
                System.out.println("createRefInfosTable SQL" + "[" + dataSourceCreateSQL + "]");
            statement.executeUpdate(dataSourceCreateSQL);
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + operation
                                          + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     *
     * @throws CrossRefException
     */
    void logRefInfos() throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        String typeName = TYPE_TABLE;
        String dataSourceName = DATASOURCE_TABLE;
        String insertTypeSQL = "INSERT INTO \"" + typeName + "\" "
                     + "(TypeID, TypeName) VALUES (?,?)";
        String insertDataSourceSQL = "INSERT INTO \"" + dataSourceName + "\" "
                     + "(DataSource) VALUES (?)";
        String operation = "logRefInfos: ( " + typeName + ", " + dataSourceName +" )";
        PreparedStatement pstmt = null;
        try {
            if (!isConnected()) connect();
            // deleteData commits after emptying RefType, so clearing and refilling are separate
            // transactions; the whole table is rewritten from referTypes on each call.
            deleteData(typeName,null);
            if(verbose)
                System.out.println("logRefInfos SQL" + "[" + insertTypeSQL + "]");
            pstmt = connection.prepareStatement(insertTypeSQL);
            if(debug)
                writeDebug("----- Insert Reference Type Information..... \n");
            // referTypes holds Integer elements; a duplicate entry gives a duplicate RefType row,
            // since this table has no unique index.
            for(int i=0;i<referTypes.size();i++){
                int referType = ((Integer)referTypes.elementAt(i)).intValue();
                if(verbose)
                    System.out.println("logRefInfos SQL parameter[1=" + referType + "]");
                pstmt.setInt(1,referType);
                if(verbose)
                    System.out.println("logRefInfos SQL parameter[1=" + refTypeDesc(referType) + "]");
                // The description comes from refTypeDesc, inherited from the superclass, and is
                // stored only for readers of the database.
                pstmt.setString(2,refTypeDesc(referType));
                pstmt.executeUpdate();
                if(debug)
                    writeDebug(" ==> parameter = ( " + referType + ", " + refTypeDesc(referType) + ") \n");
            }
            connection.commit();
            pstmt.close();
            // Set to null after closing so the finally block only has to close the second
            // statement.
            pstmt = null;
            // Rewrites RefDataSource the same way, from the current dataSources vector.
            deleteData(dataSourceName,null);
            if(verbose){
                System.out.println("logRefInfos SQL" + "[" + insertDataSourceSQL + "]");
            }
            pstmt = connection.prepareStatement(insertDataSourceSQL);
            if(debug)
                writeDebug("----- Insert Reference DataSource Information..... \n");
            for(int i=0;i<dataSources.size();i++){
                String dataSource = (String)dataSources.elementAt(i);
                if(verbose)
                    System.out.println("logRefInfos SQL parameter[1=" + dataSource + "]");
                pstmt.setString(1,dataSource);
                pstmt.executeUpdate();
                if(debug)
                    writeDebug(" ==> parameter = ( " + dataSource + ") \n");
            }
            connection.commit();
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        }finally{
            try {
                if (pstmt != null) {
                    pstmt.close();
                    pstmt = null;
                }
            }catch (SQLException e) {
            }
        }
    }

    /**
     *
     * @param catalogName String
     * @param catalogPath String
     */
    void computeDataSetId(String catalogName, String catalogPath) {
        if(trace)
            new Exception().printStackTrace();
    	// Plain concatenation with no separator added, so catalogPath needs its own trailing
    	// separator; e.g. "data/" and "Sales" give "data/Sales_ref", and HSQLDB then names its
    	// files data/Sales_ref.script and so on.
    	dataSetId = catalogPath + catalogName + REF_SUFFIX;
    }

    /**
     *
     * @return String
     */
    public String getDataSetID(){
    	if(trace)
            new Exception().printStackTrace();
    	return dataSetId;
    }

    /**
     *
     * @return Vector
     */
    public Vector getDataSources(){
    	if(trace)
            new Exception().printStackTrace();
    	// Returns the live list, not a copy, so a caller changing it changes what isMonitored
    	// accepts.
    	return dataSources;
    }

    /**
     *
     * @return Vector
     */
    public Vector getReferTypes(){
    	if(trace)
            new Exception().printStackTrace();
    	// Returns the live list, not a copy, so a caller changing it changes what isMonitored
    	// accepts.
    	return referTypes;
    }

    /**
     * @throws CrossRefException
     */
    void getOriReferInfos() throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        String typeName = TYPE_TABLE;
        String dataSourceName = DATASOURCE_TABLE;
        String selectTypeSQL = "SELECT TypeID FROM \"" + typeName + "\" ";
        String selectDataSourceSQL = "SELECT DataSource FROM \"" + dataSourceName + "\" ";
        String operation = "getOriReferInfos";
        ResultSet rs = null;
        // Results go into local vectors and reach the fields only after both queries succeed, so a
        // failure leaves the fields as they were.
        Vector referTypes = new Vector();
        Vector dataSources = new Vector();
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(verbose)
                System.out.println("getOriReferInfos SQL" + "[" + selectTypeSQL + "]");
            rs = statement.executeQuery(selectTypeSQL);
            while(rs.next()){
                int referType = rs.getInt(1);
                referTypes.addElement(new Integer(referType));
            }
            if(debug){
                writeDebug("get reference type ..... \n");
                writeDebug("SQL ==> " + selectTypeSQL + " \n");
                writeDebug("   types = " + referTypes + " \n");
            }
            // The second executeQuery on the shared statement closes this result set by itself, so
            // only the last one needs closing in finally.
            rs = null;
            if(verbose)
                System.out.println("getOriReferInfos SQL" + "[" + selectDataSourceSQL + "]");
            rs = statement.executeQuery(selectDataSourceSQL);
            while(rs.next()){
                String dataSource = rs.getString(1);
                dataSources.addElement(dataSource);
            }
            if(debug){
                writeDebug("get reference datasource ..... \n");
                writeDebug("SQL ==> " + selectDataSourceSQL + " \n");
                writeDebug("   datasources = " + dataSources + " \n");
            }
            this.referTypes = referTypes;
            this.dataSources = dataSources;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }catch (SQLException e) {
            }
        }
    }

    /**
     * Query if there is a connection with the database.
     *
     * @return	True if this database has a connection.
     * 					False if this database has not a connection.
     */
    boolean isConnected() {
        // Only checks that a Connection object is held, not that it is still open; disconnect sets
        // the field back to null.
        return connection != null;
    }

    /**
     * Connect to dataset.
     *
     * @throws CrossRefException Connection with database failed.
     */
    void connect() throws CrossRefException {
        if(trace)
            new Exception().printStackTrace();
        final String DRIVERNAME = "org.hsqldb.jdbcDriver";
        // A plain path after "jdbc:hsqldb:" selects HSQLDB's in-process file mode, which creates
        // the database files on first connect when they are absent.
        String url = "jdbc:hsqldb:" + dataSetId;
        String user = "sa";
        String passwd = null;
        String operation = "Connect : ( url = " + url + " ; user = " + user + " ; password = " + passwd + ")";
        try {
            Class.forName(DRIVERNAME);
            connection = DriverManager.getConnection(url, user, passwd);
            // With auto-commit off, changes take effect only at the explicit commit calls made by
            // the helpers.
            connection.setAutoCommit(false);
        } catch (ClassNotFoundException cnfe){
            throw new CrossRefException("ClassNotFoundException ON " + operation + " \n ErrorMessage = " + cnfe.getMessage());
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e) {
            throw new CrossRefException("Exception ON " + operation
                                    + " \n ErrorMessage = " + e.getMessage());
        }
    }

    /**
     * Disconnect to dataSet.
     *
     * @throws SQLException Disconnect with the dataset failed.
     */
    void disconnect() throws SQLException {
        if(trace)
            new Exception().printStackTrace();
        if(debug)
    		writeDebug("----- disconnect ..... \n");
        if(statement == null) statement =connection.createStatement();
        // SHUTDOWN COMPACT closes the embedded database and rewrites its files in compact form; it
        // is sent through this connection, so it has to run before the connection is closed.
        statement.execute("SHUTDOWN COMPACT");
        if (connection != null) {
            connection.close();
            connection = null;
        }
        if (statement != null) {
            statement.close();
            statement = null;
        }
    }

    /**
     *
     * @throws CrossRefException
     */
    public void saveCatalog() throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        if(verbose)
            System.out.println("Begine save catalog!###################");
        if(debug)
            writeDebug("\n****************** Save Catalog ..... \n");
        // Reference is replaced wholesale: emptied and committed, then refilled from the catalog
        // working table and committed again. Rows held only in the report table are not included;
        // saveReport moves a report's rows over first.
        deleteData(REFER_TABLE,null);
        copyData(CATALOG_TMP_TABLE,REFER_TABLE,null);
        // The monitored types and data sources are stored alongside, so the two-argument
        // constructor can restore them on reopening.
        logRefInfos();
        if(verbose)
            System.out.println("End save catalog!###################");
    }

    /**
     *
     * @param reportName String
     * @throws CrossRefException
     */
    public void saveReport(String reportName) throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        if(verbose)
            System.out.println("Begine save report!###################");
        if(debug)
            writeDebug("\n****************** Save Report (" + reportName + ")..... \n");
        // A report that was never edited has its rows only in the catalog table, so then only
        // saveCatalog runs.
        if(reports.indexOf(reportName)!=-1){
            // Despite its name this is a WHERE clause; it matches the report's type-11 rows under
            // every data source.
            String operation = "WHERE FromObjName = '" + escapeQuotes(reportName) + "' AND FromObjType = " + 11;
            // The catalog copy is deleted before the report copy is inserted, so the unique index
            // sees no clash; the report stays listed and its report-table rows remain for further
            // edits.
            deleteData(CATALOG_TMP_TABLE,operation);
            copyData(REPORT_TMP_TABLE,CATALOG_TMP_TABLE,operation);
        }
        saveCatalog();
        if(verbose)
            System.out.println("End save report!###################");
    }

    /**
     *
     * @param reportName String
     * @param save boolean
     * @throws CrossRefException
     */
    public void closeReport(String reportName,boolean save) throws CrossRefException{
    	if(trace)
            new Exception().printStackTrace();
    	if(debug)
            writeDebug("\n****************** Close Report (" + reportName + ")..... \n");
        // Reports that were never edited are ignored. With save false, the report-table copy is
        // discarded and the catalog table keeps the report's rows as they were before editing.
        if(reports.indexOf(reportName)!=-1){
            if(save)
        	saveReport(reportName);
            // Deletes by name only, whatever the type, so every copied row of this report is
            // removed.
            deleteData(REPORT_TMP_TABLE,"WHERE FromObjName = '" + escapeQuotes(reportName) + "' ");
            reports.removeElement(reportName);
        }
    }

    /**
     * Delete temporary database and clear the object memory.
     *
     * @throws CrossRefException CrossRef System Error
     */
    public void exit() throws CrossRefException{
        if(trace)
            new Exception().printStackTrace();
        if(debug)
        	writeDebug("\n****************** Exit..... \n");
        // The working tables are dropped before shutdown, so the compacted database keeps only
        // Reference, RefType and RefDataSource, and edits not saved by now are lost.
        dropTable(CATALOG_TMP_TABLE);
        dropTable(REPORT_TMP_TABLE);
        reports.removeAllElements();
        try{
            disconnect();
        } catch(SQLException sqle){
        }
        if(debug){
            try{
                // debug is switched off after closing so callers stop passing log lines to the
                // closed stream.
                debugStream.close();
                debug = false;
            }catch(IOException ioe){
                if(verbose)
                    System.out.println("IOException : (close debug file failed) " + ioe.getMessage());
            }
        }
    }

    /**
     *
     * @param dataSource String
     * @param objType Integer
     * @return boolean
     */
    boolean isMonitored ( String dataSource, Integer objType ) {
    	if(trace)
            new Exception().printStackTrace();
    	boolean dataSourceSatified = false;
        boolean typeSatisfied = false;
        // A null argument means that part is not checked; e.g. isMonitored(null, 5) is true
        // whenever 5 is in referTypes. Both lookups use Vector.indexOf, so matching is by equals:
        // String content and Integer value.
        if( dataSource == null || dataSources.indexOf(dataSource) >= 0 ) dataSourceSatified = true;
        if( objType == null || referTypes.indexOf(objType) >= 0 ) typeSatisfied = true;
        return dataSourceSatified && typeSatisfied;
    }

    /**
     *
     * @param path String
     */
    public static void delete(String path){
    	if(trace)
            new Exception().printStackTrace();
    	File deletedFile;
        try{
            deletedFile = new File(path);
            // File.delete returns false instead of throwing for a missing file, and that result is
            // ignored, so absent files are passed over.
            deletedFile.delete();
            if(verbose)
                System.out.println("Delete File: " + path);
        }catch(Exception e){}
    }

    /**
     *
     * @param dataSetId String
     */
    public static void deleteDatabase(String dataSetId){
    	if(trace)
            new Exception().printStackTrace();
        // Removes the backup, properties, script and data files of the store, so the next connect
        // starts an empty database.
        delete(dataSetId + ".backup");
        delete(dataSetId + ".properties");
        delete(dataSetId + ".script");
        delete(dataSetId + ".data");
    }

    public void setDebug(){
    	// Only the first call opens the log; later calls keep the existing stream. The file
    	// dataSetId + ".log" is overwritten when opened.
    	if(!debug){
            try{
                debugStream = new FileOutputStream(dataSetId + ".log");
                debug = true;
                if(debug){
        		writeDebug("****************** Initial : ");
        		writeDebug(" ( dataSetID = \"" + dataSetId + "\" ; dataSourceVec = "
        				+ dataSources + " ; referTypeVec = " + referTypes + ") \n");
                }
            }catch(IOException ioe){
                // If the file cannot be created, debug stays false and nothing is logged.
                if(verbose)
                    System.out.println("IOException : (create debug file failed) " + ioe.getMessage());
            }
        }
    }

    /**
     * Write debug info to the debug file.
     *
     * @param debugInfo String
     */
    void writeDebug(String debugInfo){
    	try{
            // Empty strings and a missing stream are skipped, and a write error is reported only
            // when verbose is on, so logging never interrupts the operation being logged.
            if(debugInfo.length() > 0 && debugStream!=null){
            	debugStream.write(debugInfo.getBytes());
            }
        }catch(IOException ioe){
            if(verbose)
                System.out.println("IOException : (write debug info error)" + ioe.getMessage());
        }
    }

    /**
     * Doubles the single quotes of a value that is placed inside an SQL string literal.
     *
     * @param value String
     * @return String
     */
    private static String escapeQuotes(String value){
        // Null is returned as is; string concatenation in the callers then places the text 'null'
        // in the SQL.
        if(value == null) return null;
        StringBuffer sb = new StringBuffer(value.length());
        for(int i=0;i<value.length();i++){
            char c = value.charAt(i);
            // Each single quote is doubled, the SQL form of a quote inside a string literal; e.g.
            // a'b becomes a''b, while every other character is copied unchanged.
            if(c == '\'') sb.append('\'');
            sb.append(c);
        }
        return sb.toString();
    }
    
    /**
     * Renames a data source in the catalog working table in two committed steps, repeats both
     * updates on the report table, then swaps the name in the monitored list.
     */
    public void updataDataSource(String oldDS, String newDS) throws CrossRefException{
    	if(trace)
            new Exception().printStackTrace();
        String table = CATALOG_TMP_TABLE;
        String setCause = "SET DataSource = '" + escapeQuotes(newDS) + "'";
        String whereCause = " WHERE DataSource = '" + escapeQuotes(oldDS) + "'";
        String sql = "UPDATE \"" + table + "\" " + setCause + whereCause;
        // Rows whose two types are both 20 get both object names set to the new data source name;
        // the WHERE tests newDS because the first update has already moved those rows to it.
        String setCause2 = "SET FromObjName = '" + escapeQuotes(newDS) + "' , ToObjName = '" + escapeQuotes(newDS) + "'";
        String whereCause2 = " WHERE DataSource = '" + escapeQuotes(newDS) + "' and FromObjType = " + 20 + " and ToObjType = " + 20;
        String sql2 = "UPDATE \"" + table + "\" " + setCause2 + whereCause2;
        String operation = "updateData : " + table + "( setCause = " + setCause + ", whereCause = " + whereCause + " )";
        String operation2 = "updateData : " + table + "( setCause = " + setCause2 + ", whereCause = " + whereCause2 + " )";
        try{
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(debug){
                writeDebug("\n****************** Update Reference ..... \n");
                writeDebug("SQL ==> " + sql + " \n");
            }
            if(verbose)
            System.out.println("update DataSource Name SQL" + "[" + sql + "]");
            statement.executeUpdate(sql);
            connection.commit();
        } catch (SQLException e){
            throw new CrossRefException("SQLException ON " + operation + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } 
        try{
            if(debug){
                writeDebug("\n****************** Update Reference ..... \n");
                writeDebug("SQL ==> " + sql2 + " \n");
            }
            if(verbose)
            System.out.println("update DataSource Name SQL" + "[" + sql2 + "]");
            statement.executeUpdate(sql2);
            connection.commit();
        } catch (SQLException e){
            throw new CrossRefException("SQLException ON " + operation2 + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        }
        // The report table gets the same two updates through updateData; whereCause starts with a
        // space, which updateData needs because setCause has no trailing one.
        updateData(REPORT_TMP_TABLE, setCause, whereCause);
        updateData(REPORT_TMP_TABLE, setCause2, whereCause2);
        // By this point, no rows remain under oldDS, and delDataSource
        // finds none to delete. delDataSource throws if oldDS was not monitored, and by then the updates
        // are already committed.
        delDataSource(oldDS);
        // The new name is appended after the old one is removed, so later calls accept newDS;
        // addDataSource does not look for an existing entry, so renaming to a listed name lists it
        // twice.
        addDataSource(newDS);
    	
    }
    
    public Vector getReportByDataSourceName(String dataSourceName, int objType, String dataSource) throws CrossRefException{
    	if(trace)
            new Exception().printStackTrace();
    	String debug = "getReferredByObject : dataSource = " + dataSource + "and toObjType = " + objType;
    	if(!isMonitored(dataSource, new Integer(objType)))
    		throw new CrossRefException("Exception ON " + debug + " \n ErrorMessage = INVALID_OPERATION, This TYPE or DATASOURCE is not monitored.");
        String tableName_1 = REPORT_TMP_TABLE;
        String tableName_2 = CATALOG_TMP_TABLE;
        String reportNames = "";
        String paraHolder = "";
        for(int i=0;i<reports.size();i++){
            if(i==0) reportNames = "'" + escapeQuotes((String)reports.elementAt(i)) + "' ";
            else reportNames += ", '" + escapeQuotes((String)reports.elementAt(i)) + "' ";
        }
        String selectSQL = "";
        // With reports open, returns the sources that refer to the object named dataSourceName of
        // objType, merging the report copies as getReferredByObject does.
        if(reports.size()>0){
            selectSQL = "SELECT FromObjName, FromObjType "
                            + "FROM \"" + tableName_1 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND ToObjName = '" + escapeQuotes(dataSourceName) + "' AND ToObjType = " + objType + " "
                        + "UNION "
                            + "SELECT FromObjName, FromObjType "
                            + "FROM \"" + tableName_2 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND ToObjName = '" + escapeQuotes(dataSourceName) + "' AND ToObjType = " + objType + " "
                            + "AND ( FromObjName NOT IN (" + reportNames + ") OR FromObjType <> " + 11 + " ) ";
        } else{
           // With no report open the query differs: it returns every type-11 source in the data
           // source, without looking at dataSourceName or objType.
           selectSQL = "SELECT FromObjName, FromObjType "
                            + "FROM \"" + tableName_2 + "\" "
                            + "WHERE DataSource = '" + escapeQuotes(dataSource) + "' "
                            + "AND FromObjType = " + 11;
        }
        selectSQL += " ORDER BY FromObjType, FromObjName";
        ResultSet rs = null;
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(verbose)
	            System.out.println("getReferredByObject SQL" + "[" + selectSQL + "]");
            rs = statement.executeQuery(selectSQL);
            String refObjName = "";
            int refObjType = -1;
            Vector refObjs = new Vector();
	        while(rs.next()){
                refObjName = rs.getString(1);
                refObjType = rs.getInt(2);
                refObjs.addElement(new ReferObject(refObjName, refObjType));
            }
            if(this.debug){
                writeDebug("\n****************** Get Referenced By Object .....\n");
                writeDebug(debug + "\n");
                writeDebug("SQL ==> " + selectSQL + " \n" +
                           "======ReferObjectName=====ReferObjectType=====");
                for(int i=0;i<refObjs.size();i++){
                    ReferObject referObj = (ReferObject)refObjs.elementAt(i);
                    writeDebug("   " + referObj.getName() + "   " + referObj.getType());
                }
            }
            return refObjs;
        } catch (SQLException e) {
            throw new CrossRefException("SQLException ON " + debug + " : ErrorCode = "
                                    + e.getErrorCode() + " \n ErrorMessage = " + e.getMessage());
        } catch (Exception e){
            throw new CrossRefException("Exception ON " + debug
                                    + " \n ErrorMessage = " + e.getMessage());
        } finally{
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }catch (SQLException e){
            }
        }
    }

    /**
     * Deletes every outgoing row of one resource at once, unlike delReference, which handles a
     * single link and respects ReferCount.
     */
    public void delReferResource(String dataResource, String resourceName, int resourceType)
    		throws CrossRefException{
        String tableName = null;
        // Rows are deleted directly with no monitoring check, and all rows matching the key are
        // removed whatever their ReferCount. A report's rows are in the report temp table only
        // while it is open for editing.
        if(resourceType == 11 && reports.indexOf(resourceName) != -1){
            tableName = REPORT_TMP_TABLE;
        }else{
           tableName = CATALOG_TMP_TABLE;
        }
        String debug = null;
        String deleteSQL = null;
        // A null data source deletes the resource's outgoing rows under every data source.
        if(dataResource == null){
        	
        	debug = "delReference : " + resourceName + "[" + refTypeDesc(resourceType) + "] ";
        	
        	deleteSQL = "DELETE FROM \"" + tableName + "\" "
                       + "WHERE FromObjName = '" + escapeQuotes(resourceName) + "' "
                       + "AND FromObjType = " + resourceType ;
        }else{
        	
        	debug = "delReference : dataSource = " + dataResource + "( " + resourceName + "[" + refTypeDesc(resourceType) + "] )";
        	
        	deleteSQL = "DELETE FROM \"" + tableName + "\" "
                       + "WHERE DataSource = '" + escapeQuotes(dataResource) + "' "
                       + "AND FromObjName = '" + escapeQuotes(resourceName) + "' AND FromObjType = " + resourceType ;
        }
        String operation = debug;
        try {
            if (!isConnected()) connect();
            if(statement == null) statement = connection.createStatement();
            if(verbose)
                System.out.println("delReference SQL" + "[" + deleteSQL + "]");
            // Rows where the resource is the target are kept; only its own outgoing references go.
            statement.executeUpdate(deleteSQL);
            connection.commit();
       } catch (Exception e) {
           // Every failure, SQL or not, is wrapped the same way, so the message carries no SQL
           // error code.
           throw new CrossRefException("Exception ON " + operation
                                   + " \n ErrorMessage = " + e.getMessage());
        } 
    }
}
