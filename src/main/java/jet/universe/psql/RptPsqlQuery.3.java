package jet.universe.psql;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.HashVector;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.CritNode;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
   private static JRLogger log = JRLogger.getLogger(RptPsqlQuery.class.getName());
   private final int   nodeKind=0;
   private final int poPairsKind=1;
   
   /**
    * Transient runtime state is rebuilt by resolution and is not serialized.
    */
   private transient boolean resolved = false;
   private transient JetUUniverse universe = null;
   private transient JetUConnection connection = null;
   private transient String connectionName = null;
   private transient String scopeMappingName = "";
   private transient CritNode critNode = null;
   private transient JetRptPsqlQuery sourceQuery = null;
   /**
    * Defaults from DbTools, replaced whenever a WHERE clause is built with a connection.
    */
   private String strExtraNameChar = DbTools.sExtraNameChar;
   private String strQuoteChar = DbTools.sQuoteChar;
   private String strExtraKeywords = DbTools.strExtraKeywords;
   String dataSourceName = "";

   public String getRawWhereClauseString(boolean stmtStructChanged, boolean isisReorderingForPrepareExec) {
		// The quoting and keyword settings come from the connection's support info only when a
		// connection exists. Otherwise the DbTools defaults stay in place.
		connection = getUConnection();
		if (connection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		StringBuffer rawWhereClause = new StringBuffer("");
		//add join nodes
		rawWhereClause.setLength(0);
		boolean bFirst = false;
		boolean iscMirevoObj = isMirevoObjProtocal();
		String strRawJoinSql = "";
		// A qualified name pattern of 0 is passed when there is no connection.
		strRawJoinSql = getJoinString(stmtStructChanged, connection == null ? 0 : connection.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords, iscMirevoObj, null);
		if (!StringTools.nullOrAllSpaces(strRawJoinSql)) {
			rawWhereClause.append("(");
			rawWhereClause.append(strRawJoinSql);
			rawWhereClause.append(")");
		}

		// The join part is cached in joinCnd as a side effect, which getInnerJoinCnd relies on.
		joinCnd=rawWhereClause.toString().trim();
		rawWhereClause.setLength(0);
		//get the rest of the where clause
		
		bFirst=false;
		if (!StringTools.nullOrAllSpaces(sAndExpression)) {
			if (bFirst) {
				if (stmtStructChanged)
					rawWhereClause.append("\n");
				rawWhereClause.append(" AND ");
			}
			bFirst = true;
			rawWhereClause.append("(");
			rawWhereClause.append(sAndExpression);
			rawWhereClause.append(")");
		}

		if (searchConditionExpression != null) {
			String whereFilterStr = getStringOfSearchConditionGroups();
			if (!StringTools.nullOrAllSpaces(whereFilterStr)) {
				if (bFirst) {
					if (stmtStructChanged)
						rawWhereClause.append("\n");
					rawWhereClause.append(" AND ");
				}
				bFirst = true;
				rawWhereClause.append("(");
				rawWhereClause.append(whereFilterStr);
				rawWhereClause.append(")");
			}
		}

		// The criteria are appended last, so bFirst is not updated after them.
		String sCriteria = buildVectorCondition(null, stmtStructChanged);
		if (!StringTools.nullOrAllSpaces(sCriteria)) {
			if (bFirst) {
				if (stmtStructChanged)
					rawWhereClause.append("\n");
				rawWhereClause.append(" AND ");
			}
			rawWhereClause.append("(");
			rawWhereClause.append(sCriteria);
			rawWhereClause.append(")");
		}

		whereCnd=rawWhereClause.toString().trim();
		// Reordering is applied only to a non-empty WHERE part.
		if (isisReorderingForPrepareExec && whereCnd.length()>0) {
			whereCnd = reorderForPrepareExec(whereCnd, stmtStructChanged);
		}

		if(joinCnd.length()==0)
		   return whereCnd;
		
		if(whereCnd.length()==0)
		   return joinCnd;
		
		// For example, "(a.x=b.x)" and "(c>1)" give "(a.x=b.x) AND (c>1)", with a newline before "
		// AND " when stmtStructChanged is true.
		String sql=joinCnd+(stmtStructChanged ? "\n" : "")+" AND "+whereCnd;
      		
		return sql;
	}

   private String joinCnd=null;
   /**
    * Returns the value left by the last where-clause build. Only when none has run yet is it built
    * with both flags true.
    */
   public String getInnerJoinCnd(){
	if(joinCnd==null)
	   getRawWhereClauseString(true, true);
	return joinCnd;
   }

   private String whereCnd=null;
   /**
    * Same caching rule as getInnerJoinCnd.
    */
   public String getWhereCnd(){
	if(whereCnd==null)
	 getRawWhereClauseString(true, true);

	return whereCnd;
   }

   /**
    * Performs check for errors in this QueryBase object. Unlike
    * resolve() this method does not set up runtime properties of the
    * QueryBase object. Returns null if no errors found. Otherwise
    * returns a String object with the list of errors in the current
    * this QueryBase object.
    * @return a String object with the list of errors in this QueryBase
    *  object or null
    */
   public String check() {
     // checkId makes each resolve step only record errors and mark items not resolved, without
     // removing tables or columns. checkId is still true when this method returns.
     checkId = true;
     errors = "";
     resolveConnectionTables( universe);
     resolveSelectColumns();
     resolveJoins();
     resolveFormulaColumns();
     checkId = true;
     return getResolveErrors();
   }

   /**
    * Updates this query definition according to the configuration of
    * its connection and database using universe from field universe
    * This does not update the connection and database objects
    * for this query.
    */
   public void resolveAll()  {
     resolveAll( universe);
   }

   /**
    * Updates this query definition according to the configuration of its
    * connection and database using given as argument universe.
    * This does not update the connection and database objects
    * for this query.
    * @param aUniverse used for retrieving this connection.
    */
   public void resolveAll( JetUUniverse aUniverse)  {
     // Skips work when already resolved, unless checkId forces another pass. A null universe
     // leaves all state unchanged.
     if ( resolved && !checkId)
       return;
     if (aUniverse == null)
       return;
     this.universe = aUniverse;
     // With no connection name, the current connection is used and its resource name is
     // remembered. Otherwise the connection is looked up by name in the database of
     // dataSourceName, falling back to getUConnection.
     if ( StringTools.nullOrAllSpaces(connectionName)) {
       connection = getUConnection();
       if (connection != null)
         connectionName = connection.getResourceName();
     } else {
       connection = aUniverse.getDatabase( this.dataSourceName).getConnectionByResourceName(connectionName);
     }
     if ( connection == null)
       connection = getUConnection();
     if ( connection != null) {
       // Errors are reset only when a connection was found. Without one, the CAT_PSQL_1 message is
       // added to the errors already present.
       errors = "";
       // resolve tables, select columns, joins and formula columns
       resolveConnectionTables( aUniverse);
       resolveSelectColumns();
       resolveJoins();
       resolveFormulaColumns();
     } else {
       errors += JResource.getMessage( "CAT_PSQL_1", connectionName) + "\n";
       if ( log.isErrorEnabled())
         log.error( JResource.getMessage( "CAT_PSQL_1", connectionName));
     }
     if ( getResolveErrors() != null) {
       resolved = false;
       if (log.isErrorEnabled())
         log.error( "Resolve PSQL\n"+errors);
     } else
       resolved = true;
   }

   /**
    * Updates the state of table columns to correspond to those in
    * the connection with Mapping Name = connection name
    * If column was not found in connection, Psql column data type is not changed
    * otherwise updated (but order is not changed yet).
    * The table name is taken from the connection column data.
    * @param aUniverse is used for retrieving this connection.
    */
   private void resolveConnectionTables( JetUUniverse aUniverse)  {
     if ( aUniverse == null)
       return;
     // Returns without recording an error when the database has no connections.
     Vector connections = getDatabase().getConnections();
     if ( connections == null) return;
     if ( connections.size() <= 0)
       return;
     int szTbls = vTables.size() - 1;
     // Walks backwards so that removing a table does not shift the indices of tables not yet
     // visited. removeTableReferences then renumbers the select columns to match.
     for ( int ii = szTbls; ii >= 0; ii--) {
       PsqlTable tbl = (PsqlTable)vTables.elementAt( ii);
       if ( tbl == null) {
         errors += JResource.getMessage( "CAT_PSQL_2", new Object[]{String.valueOf(ii), getMappingName()}) + "\n";
         if ( !checkId) {
           vTables.removeElementAt( ii);
           removeTableReferences( ii, null);
         }
         if ( log.isErrorEnabled())
           log.error( JResource.getMessage( "CAT_PSQL_2", new Object[]{String.valueOf(ii), getMappingName()}));
         continue;
       }
       // Uses the connection field, which resolveAll sets before calling this method.
       JetUTableView table = connection.GetTableOrViewByResourceName( tbl.getMappingName());
       if ( table == null) {
         errors += JResource.getMessage( "CAT_PSQL_3", tbl.getMappingName()) + "\n";
         if ( !checkId) {
           vTables.removeElementAt( ii);
           removeTableReferences( ii, tbl.getMappingName());
         }
         tbl.setNotResolved();
         if ( log.isErrorEnabled())
           log.error( JResource.getMessage( "CAT_PSQL_3", tbl.getMappingName()));
         continue;
       }
       tbl.setName( table.getTableName());
       tbl.qualifier=table.getQualifier();
       tbl.owner=table.getOwner();
       tbl.setShowMappingName( isShowMappingName());
       tbl.setDataObj(table.getConnection());

       //resolve columns
       Vector fields = table.getFields();
       if (fields != null) {
         int size = fields.size();
         // Columns are rebuilt entirely from the connection fields. When the table has no field
         // list, the existing columns are kept.
         tbl.getColumns().removeAllElements();
         for( int jj = 0; jj < size; jj++) {
           JetUField uFld = (JetUField) fields.elementAt( jj);
           PsqlColumn psqlFld = new PsqlColumn( uFld.getFldName(), uFld.getSqlType(), null,
           uFld.getPrecision(), uFld.getPrecision(), uFld.getScale(),
           10, uFld.getNullable(), null, uFld.getArray());
           psqlFld.setMappingName( uFld.getResourceName());
           psqlFld.setShowMappingName( isShowMappingName());
           tbl.addPsqlColumn( psqlFld);
         }
       }
     }
     // The resolved flag is recomputed after every step from all errors collected so far.
     if ( getResolveErrors() != null)
       resolved = false;
     else
       resolved = true;
   }

   /** Resolves all select columns of this PSQL object. This method tries
    * to get current state of the PSQL select columns and format of the
    * Query result set columns. For every select column this method
    * finds correspondent PsqlColumn object in the table that this
    * select column belongs to and finds the values for column type,
    * precision, length  scale, etc., or for computed column assigns
    * a formula column.
    * Within the process of resolution this method finds the table, or
    * view, or formula that any select column belongs to.
    * If any select column can not be resolved then it is marked as
    * not resolved and, unless only checking, removed from this query.
    */
   private void resolveSelectColumns() {
      // Walks backwards so that removing a column does not shift the indices still to be visited.
      int szCols = vSelCols.size() - 1;
      for ( int ii = szCols; ii >= 0; ii--) {
         PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt( ii);
         if ( col == null)
            continue;
         // A computed column without its own expression is looked up as a formula by its name. A
         // plain column is replaced in place by a formula column that keeps its mapping name and
         // conditions.
         if ( col.isCompCol()) {
            if ( col.getExpressionOfCompCol() == null) {
               //assuming that compcol name is uses as mappingname
               JetUFormula formel = getDatabase().getFormulaByResourceName(col.getName());
               if (formel != null) {
                  if (col instanceof RptPsqlFormulaColumn) {
                     ((RptPsqlFormulaColumn) col).setUFormulaEntity(formel);
                  } else {
                     RptPsqlFormulaColumn formelCol = new RptPsqlFormulaColumn(formel);
                     formelCol.setMappingName(col.getMappingName());
                     formelCol.vConditions = col.vConditions;
                     vSelCols.setElementAt(formelCol, ii);
                  }
               } else {
                  errors += JResource.getMessage( "CAT_PSQL_4", col.getName()) + "\n";
                  if ( !checkId)
                     vSelCols.removeElementAt( ii);
                  col.setNotResolved();
                  if ( log.isErrorEnabled())
                     log.error( JResource.getMessage( "CAT_PSQL_4", col.getName()));
                  continue;
               }
            }
            // Computed columns never go through the table and column lookup below.
            continue;
         }
         //should locate table
         if ( col.table == null) {
            if ( col.tableIndex < vTables.size()) {
               col.table = (PsqlTable)vTables.elementAt( col.tableIndex);
               // check that tables has the same name
               String key = this.ver >= 1 ? col.table.getMappingName() : col.table.getName(); 
               if ( !key.equals( col.getTableName()))
			   {
                  col.table = null;
			   }
            }
            if (( ver == 0) && ( col.table == null))
			{
               col.table = PsqlTable.getTableByName( vTables, col.getQualifier(),
                  col.getOwner(), col.getTableName(), col.getTableCorrName(), false);
			}
         } else {
            // A table object that is no longer in vTables is found again by its name parts. If
            // nothing matches, it becomes null and is reported below.
            if ( vTables.indexOf( col.table) < 0)
			{
               col.table = PsqlTable.getTableByName( vTables, col.table.getQualifier(),
                  col.table.getOwner(), col.table.getName(), col.table.getCorrelationName(), false);
			}
         }
         if ( col.table == null) {
            errors += JResource.getMessage( "CAT_PSQL_5", new Object[]{( col.getTableCorrName() == null ? col.getTableName(): col.getTableCorrName()), col.getName()}) + "\n";
            if ( !checkId)
               vSelCols.removeElementAt( ii);
            col.setNotResolved();

            String tName = null;
            if ( col.getTableCorrName() == null || col.getTableCorrName().length() == 0)
			{
               tName = col.getTableName();
			}
         } else {
            // locate column in the table
            PsqlColumn pCol = null;
            // For ver greater than 0 columns are matched by super mapping name and renamed to the
            // physical name. For ver 0 they are matched by physical name.
            if ( ver > 0) {
               pCol = col.table.getColumnByMappingName( col.getSuperMappingName());
            } else {
               pCol = col.table.getColumnByName( col.getName());
            }
            if ( pCol != null) {
               if ( ver > 0)
                  col.setName(pCol.getName());
               col.type = pCol.type;
               col.precision = pCol.precision;
               col.length = pCol.length;
               col.scale = pCol.scale;
               col.nullable = pCol.nullable;
               col.array = pCol.array;
               col.setShowMappingName( col.table.isShowMappingName());
               col.setSuperMappingName( pCol.getMappingName());
            } else {
               // In check mode a missing column is only reported. Otherwise, for ver greater than
               // 0, it retries by physical name in case the database changed. For ver 0 an
               // unmatched column is kept as is and no error is recorded.
               if ( checkId) {
                  errors += JResource.getMessage( "CAT_PSQL_6",
                     new Object[]{col.getMappingName(), 
                     (col.table.getMappingName() == null ? col.table.getName(): col.table.getMappingName())}) + "\n";
                  col.setNotResolved();
               } else {
                  PsqlColumn tCol = null;
                  if ( ver > 0) {
                     // in case user database has changed
                     tCol = col.table.getColumnByName( col.getName());
                     if ( tCol != null) {
                        if ( ver > 0)
                           col.setName(tCol.getName());
                        col.type = tCol.type;
                        col.precision = tCol.precision;
                        col.length = tCol.length;
                        col.scale = tCol.scale;
                        col.nullable = tCol.nullable;
                        col.array = tCol.array;
                        col.setShowMappingName( col.table.isShowMappingName());
                        col.setSuperMappingName( tCol.getMappingName());
                     } else {
                        errors += JResource.getMessage( "CAT_PSQL_6",
                           new Object[]{col.getMappingName(), 
                           (col.table.getMappingName() == null ? col.table.getName(): col.table.getMappingName())}) + "\n";
                        vSelCols.removeElementAt( ii);
                        col.setNotResolved();
                        if ( log.isErrorEnabled())
                           log.error( JResource.getMessage( "CAT_PSQL_6",
                              new Object[]{col.getMappingName(), (col.table.getMappingName() == null ? col.table.getName(): col.table.getMappingName())}));
                     }
                  }
               }
            }
         }
      }

      if ( getResolveErrors() != null)
         this.resolved = false;
      else
         this.resolved = true;
   }

   /**
    * Resolves all formula columns
    *
    */
   private void resolveFormulaColumns() {
      // Only formula column instances are linked again. Other computed columns are left untouched
      // here.
      int szCols = vSelCols.size() - 1;
      for ( int ii = szCols; ii >= 0; ii--) {
         PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt( ii);
         if ( col == null)
            continue;
         if ( !col.isCompCol())
            continue;

         if ( col instanceof RptPsqlFormulaColumn) {
            String id = col.getName();
            JetUFormula f = getDatabase().getFormulaByResourceName( id);
            if ( f != null)
               ((RptPsqlFormulaColumn)col).setUFormulaEntity(f);
             else {
               errors += JResource.getMessage( "CAT_PSQL_4", col.getName()) + "\n";
               if ( !checkId)
                  vSelCols.removeElementAt( ii);
               col.setNotResolved();
            }
         }
      }
      if ( getResolveErrors() != null)
         this.resolved = false;
      else
         this.resolved = true;
   }

   /** Resolves all Join conditions of this Query Def. */
   private void resolveJoins() {

      // Join resolution is done entirely by the superclass.
      super.updatePsqlJoins();

      if ( getResolveErrors() != null)
         this.resolved = false;
      else
         this.resolved = true;
   }

   /** As table is removed from the Query Def this routine updates
    * the table references of the select columns.
    * @param delTblIndex deleted table index
    * @param delTableMappingName deleted table mapping name
    */
   private void removeTableReferences( int delTblIndex, String delTableMappingName) {

      // Runs after a table has been removed from vTables, so every select column's tableIndex
      // above the removed index moves down by one. For example, deleting index 2 turns tableIndex
      // 3 into 2, while columns still at 2 are reported and, outside check mode, removed. The loop
      // walks backwards so that removals do not skip elements.
      int ii;
      int szCols = vSelCols.size() - 1;
      PsqlSelColumn col = null;
      for ( ii = szCols; ii >= 0; ii --) {
         col = (PsqlSelColumn)vSelCols.elementAt( ii);
         if ( col == null)
            continue;
         if ( col.tableIndex > delTblIndex) {
            col.tableIndex--;
         } else {
            if ( col.tableIndex == delTblIndex) {
               errors +=  JResource.getMessage( "CAT_PSQL_5", new Object[]{delTableMappingName, col.getMappingName()}) + "\n";
               if ( !checkId)
                  vSelCols.removeElementAt( ii);
               col.setNotResolved();
            }
         }
      }
   }

   /** Fills in this query from the given JetRptPsqlQuery object.
    * Initializes correspondent PSQL parts (select
    * columns, from tables, joins, conditions and unions).
    * @param obj -- JetObject which must be instanceof JetRptPsqlQuery.
    */
   public void getFromJetObject( JetObject obj) {
      // Does nothing unless a connection is already set and obj is a JetRptPsqlQuery. Children are
      // appended to the existing vectors; nothing is cleared first.
      if ( obj == null || connection == null) return;
      if ( obj instanceof JetRptPsqlQuery) {
         resolved = false;
         JetRptPsqlQuery psqlDf = (JetRptPsqlQuery)obj;
         sourceQuery = psqlDf;
         ver = psqlDf.ver.get();
         mappingName = psqlDf.mappingName.get();
         bDistinct = psqlDf.bDistinct.get();
         bIgnorePredicateIfParamIsNull = psqlDf.bIgnorePredicateIfParamIsNull.get();
         bStateOfUnqualifiedName = psqlDf.bStateOfUnqualifiedName.get();
         bStateOfJoinOnForeignKeys = psqlDf.bStateOfJoinOnForeignKeys.get();
         bStateOfJoinOnPrimaryKey = psqlDf.bStateOfJoinOnPrimaryKey.get();
         bStateOfJoinOnLikeName = psqlDf.bStateOfJoinOnLikeName.get();
         bStateOfProhibitCartesianProducts = psqlDf.bStateOfProhibitCartesianProducts.get();
         bStateOfShowTableNames = psqlDf.bStateOfShowTableNames.get();
         bShowMappingName = psqlDf.bShowMappingName.get();
         connectionName = psqlDf.connection.get();
         sExtWhere = psqlDf.extWhere.get();
         // Blank extra and replacement WHERE text is stored as null.
         if(StringTools.nullOrAllSpaces(sExtWhere))
            sExtWhere = null;
         sReplWhere = psqlDf.replWhere.get();
         if(StringTools.nullOrAllSpaces(sReplWhere))
            sReplWhere = null;
         username = psqlDf.username.get();
         password = psqlDf.password.get();
         share = psqlDf.share.get();
         boolean iscMirevoObj=false;
         // For the object JDBC driver, the qualifier and owner are overwritten on the source
         // children themselves before the runtime parts are made from them.
         if(connection instanceof JetUJDBCConnection)
	        iscMirevoObj=((JetUJDBCConnection)connection).getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver");
         Vector vec = psqlDf.getChildren();
         int size = vec.size();
         boolean needToConvertSC = false;
         for ( int ii=0; ii<size; ii++) {
            JetObject elem = (JetObject)vec.elementAt( ii);
            if ( elem instanceof JetPsqlTable) {
					if(iscMirevoObj){
						((JetPsqlTable)elem).qlf.set("mirevo");
						((JetPsqlTable)elem).owner.set("object");
					}
				PsqlTable pTbl = ((JetPsqlTable)elem).makePsqlTable( ver);
               vTables.addElement(pTbl);
            } else if ( elem instanceof JetPsqlSelColumn) {
					if(iscMirevoObj){
						((JetPsqlSelColumn)elem).qlf.set("mirevo");
						((JetPsqlSelColumn)elem).owner.set("object");
					}
				PsqlSelColumn selCol = ((JetPsqlSelColumn)elem).makePsqlSelColumn( ver);
               vSelCols.addElement(selCol);
            } else if ( elem instanceof JetStmtSelCol) {
					if(iscMirevoObj){
						((JetStmtSelCol)elem).qlf.set("mirevo");
						((JetStmtSelCol)elem).owner.set("object");
					}
				PsqlSelColumn selCol = ((JetStmtSelCol)elem).makeCompCol();
               vSelCols.addElement(selCol);
            } else if ( elem instanceof JetPsqlJoin) {
               PsqlJoin pJoin = ((JetPsqlJoin)elem).makePsqlJoin( ver);
               vPsqlJoin.addElement(pJoin);
            } else if ( elem instanceof JetPsqlAndCondition) {
               // Each AND condition adds four consecutive entries: logic, left, operator and
               // right. convertToAndExpressionString reads them in that order.
               vAndExpression.addElement( ((JetPsqlAndCondition)elem).logic.get());
               vAndExpression.addElement( ((JetPsqlAndCondition)elem).left.get());
               vAndExpression.addElement( ((JetPsqlAndCondition)elem).operator.get());
               vAndExpression.addElement( ((JetPsqlAndCondition)elem).right.get());
            } else if ( elem instanceof UFilterExpression) {
            Jet2IExpression expr = new Jet2IExpression();
            IExpression toExpr = null;
            // A failed conversion leaves the search condition null, replacing any earlier one.
            try{
               toExpr = expr.convert((UFilterExpression)elem, null, null, null);
            }catch(ConditionException ce){
               //not a right expression, we ignore this.
            }
               this.searchConditionExpression = toExpr;
            } else if ( elem instanceof JetSCGroup) {
                needToConvertSC = true;
                Vector comps = ((JetSCGroup)elem).getGroup();
                if (comps != null) {
                    if(this.elements == null)
                        this.elements = new Vector();
                    this.elements.addElement(comps);
                }
            } else if ( elem instanceof JetPsqlUnion) {
               vUnion.addElement(
                new PsqlUnion( ((JetPsqlUnion)elem).unionQueryName.get(),
                               ((JetPsqlUnion)elem).bUnionAll.get()) );
            }
         }
      // Old-style search condition groups, when present, replace any expression taken from a
      // UFilterExpression child.
      if ( needToConvertSC) {
         this.searchConditionExpression = scGroup2scExpression( elements);
         convertFromOldSCGroup = true;
      }
      sAndExpression = DbTools.convertToAndExpressionString( vAndExpression);
      userDefinedQueryStmt = psqlDf.getUserDefinedQueryStmt();
      vecSelColMappingNames = psqlDf.getParsedMappingNames();
      } else
         return;
   }


    /***************************************************************************************
     *	Creates and returns Jet PSQL Query Def object based on known runtime data (refreshed
     *	from the connection)
     */
   public JetObject createJetObject() {
      this.resolveAll();
      // If resolution failed and this query was filled from a definition, that original definition
      // is returned. A new one rebuilt from the partly resolved state is not made in that case.
      if (( !isResolved()) && ( this.sourceQuery != null))
         return this.sourceQuery;
      JetRptPsqlQuery out = new JetRptPsqlQuery();
      out.mappingName.set(mappingName);
      if (connection != null)
         out.connection.set(connection.getResourceName());

      out.initFromPsqlQuery( this);
      return out;
   }

private transient Vector     deletedChars = null;
private transient Vector     desiredStatuses = null;
private transient Vector     elementList = null;
private transient Vector elements = null;
private transient boolean             ended = false;
private transient Hashtable      endsWithMap = null;
private transient HashVector     equalsMap = null;
private transient Hashtable      equalsIgnoreCaseMap = null;
private transient int                  errorCount = 0;
private transient JetUConnection      execConnection = null;

}
