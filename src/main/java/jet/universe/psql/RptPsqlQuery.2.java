package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.formula.JavaFormula;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.QueryIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;

/**
 * A PsqlQuery that builds its filter in two parts: a server-side SQL condition, cached in
 * whereClauseCache, and a local formula selection, kept in resolvedScopeName, whose pieces are
 * joined with "&&".
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
    private static JRLogger LOGGER;

    static
    {
        LOGGER = JRLogger.getLogger(RptPsqlQuery.class.getName());
    }


    private transient boolean gotQueryByResource = false;
    private transient JetUUniverse universe = null;

    private transient JetUConnection tableConnection = null;

    private transient String resolvedScopeName = "";
    private transient String whereClauseCache = "";
    private transient boolean whereChanged = false;
    private transient boolean whereCached = false;
    private transient boolean makeAndLine = false;
    private transient Hashtable psqlColumns = new Hashtable(5);
    private transient Hashtable queryFieldEntities = new Hashtable(5);
    private transient Hashtable formulas = null;
    private transient Hashtable formulasByName = null;
    private transient Hashtable formulaEntities = null;
    private transient Hashtable spaceTable = null;
    private transient Hashtable appendTable = null;
    private transient Hashtable arrayTable = null;
    private transient Vector unionAllVector = null;
    private transient Vector charAtVector = null;
    private transient Vector clearVector = null;
    private transient Vector cloneVector = null;
    private transient Vector cloneExprVector = null;
    private transient Vector closeVector = null;
    private transient CritNode compressNode = null;
    private transient CritNode concatNode = null;
    private transient CritNode connectionNode = null;
    private transient CritNode containsNode = null;
    private transient CritNode containsKeyNode = null;
    private transient CritNode convertNode = null;
    private transient String dateString = null;
    private transient String expression2VectorString = null;
    private transient String parseErrors = null;
    private String strExtraNameChar     = DbTools.sExtraNameChar;
    private String strQuoteChar         = DbTools.sQuoteChar;
    private String strExtraKeywords     = DbTools.strExtraKeywords;

    private transient Hashtable simpleTableWhere  = new Hashtable();
    private boolean bGotSTW = false; // even if empty it won't be reloaded

    String dataSourceName = "";

    public String getWhereClauseString(boolean asHTML, JavaFormula extractFormula)
    {
        // The connection's name and quote characters replace the DbTools defaults only when a
        // connection exists; without one, the values from the field initialisers are used.
        tableConnection = this.getUConnection();
        if (tableConnection != null)
        {
            strExtraNameChar    = this.getSupportInfo().getExtraNameChar();
            strQuoteChar        = this.getSupportInfo().getQuoteChar();
            strExtraKeywords    = this.getSupportInfo().getExtraKeywords();
        }

        // The cached text is returned only when no setter has flagged a change and an earlier
        // build finished. The name and quote characters above are still refreshed first.
        if (!this.whereChanged && this.whereCached)
        {
            return this.whereClauseCache;
        }

bGotSTW = false; // reload STW for getSimpleTableWhere() on next request
        this.bStateOfProhibitCartesianProducts();

        // extractFormula may be null; the internal callers in this class pass null.
        resolveFormulaWhere(extractFormula);

        StringBuffer sb2 = null;
        StringBuffer sbChunked = null;
        StringBuffer sb = new StringBuffer();
        boolean addedOne = false;
        boolean mireVo = isMirevoObjProtocal();

String whereTmp = null;  // the where or junctions with extended/replaced where

        // The join string is built in every mode, but it is only appended when altWhereClause is
        // null. The qualified name pattern is 0 when there is no connection.
        String strJoins = this.getJoinString(asHTML,
            tableConnection == null ? 0 : tableConnection.getQualifiedNamePattern(),
            strExtraNameChar,strQuoteChar,strExtraKeywords,mireVo,sqlMapInfo);
            
        // Both outputs are reset before rebuilding, because every branch below appends to
        // resolvedScopeName with " && (...)" and stale text would otherwise be carried into the
        // new result.
        this.resolvedScopeName = "";
        this.whereClauseCache = "";
        // There are three exclusive modes. A non-null altWhereClause replaces everything, joins
        // included. Otherwise a null sReplWhere means normal filtering: joins, then the
        // and-expression, dateString, expression2VectorString and finally the extended where. A
        // non-null sReplWhere keeps the joins but replaces all the filters.
        if (this.altWhereClause != null)
        {
            if (this.convertNode == null)
            {
                if (mireVo)
                {
                    this.resolvedScopeName = altWhereClause;
                }
                else
                    if (psqlColumns != null && this.arrayTable != null && this.closeVector != null)
                    {
                        // Resolution against the lookup tables happens only when all three inputs
                        // are non-null; otherwise the raw text goes through
                        // bStateOfJoinOnLikeName.
                        whereTmp = FileQuery.getResolvedStatement(altWhereClause, psqlColumns, this.arrayTable,
                            queryFieldEntities, this.closeVector, this.universe, this.dataSourceName,
                            this.tableConnection, this.getSupportInfo(),this.sqlMapInfo);
                    }
                    else
                    {
                        whereTmp = this.bStateOfJoinOnLikeName(this.altWhereClause);
                    }
            }
            else
            {
                // With a node, the condition is split: the local formula part extends
                // resolvedScopeName and only the server part becomes SQL.
                CritNode serverNode = this.convertNode.getServerNode();
                this.resolvedScopeName = this.convertNode.getLocalNode().getFormulaString();
                whereTmp = serverNode.getConditionString();
            }
            if (!StringTools.nullOrAllSpaces(whereTmp))
            {
                sb.append(whereTmp);
            }
        }
        else
        {
            if (!StringTools.nullOrAllSpaces(strJoins))
            {
                // Under mireVo the joins go into the formula selection instead of the SQL, and
                // addedOne stays false, so the first SQL condition gets no leading AND.
                if (mireVo)
                {
                    this.resolvedScopeName = strJoins;
                }
                else
                {
                   addedOne = true;
                   sb.append(strJoins);
                }
            }

            // Null and blank are treated differently here. Null selects normal filtering, while a
            // blank replaced where adds nothing, so only the joins remain.
            if (sReplWhere == null) // normal filtering
            {
                if (!StringTools.nullOrAllSpaces(this.sAndExpression) )
                {
                    if (this.compressNode == null)
                    {
                        if (psqlColumns != null && this.formulas != null && this.unionAllVector != null)
                        {
                            whereTmp = FileQuery.getResolvedStatement(this.sAndExpression, psqlColumns,
                                this.formulas, this.queryFieldEntities, this.unionAllVector,
                                this.universe, this.dataSourceName, this.tableConnection,
                                this.getSupportInfo(), this.sqlMapInfo);
                        }
                        else
                        {
                            whereTmp = this.bStateOfJoinOnLikeName(this.sAndExpression);
                        }
                    }
                    else
                    {
                        CritNode serverNode = this.compressNode.getServerNode();
                        String whereAll = this.compressNode.getLocalNode().getFormulaString();
                        if (!StringTools.allSpaces(whereAll))
                        {
                            if (!StringTools.allSpaces(this.resolvedScopeName))
                            {
                               if (asHTML) this.resolvedScopeName += "\n";
                               this.resolvedScopeName += " && (" + whereAll + ")";
                            }
                            else
                            {
                               this.resolvedScopeName = "(" + whereAll + ")";
                            }
                        }
                        whereTmp = serverNode.getConditionString();
                    }

                    if (!StringTools.allSpaces(whereTmp))
                    {
                        // " AND " goes only between conditions, with a newline before it when
                        // asHTML is set. For example, joins "(a) AND (b)" followed by the filter
                        // q>1 give "(a) AND (b) AND (q>1)".
                        if (addedOne) {
                            if (asHTML) {
                                sb.append("\n");
                            }
                            sb.append(" AND ");
                        }
                        addedOne = true;
                        sb.append("(");

                        sb.append(whereTmp);

                        sb.append(")");
                    }
                }

                if (!StringTools.nullOrAllSpaces(this.dateString))
                {
                    if (this.connectionNode == null)
                    {
                        if (psqlColumns != null && formulaEntities != null && clearVector != null)
                        {
                            whereTmp = FileQuery.getResolvedStatement(this.dateString, psqlColumns,
                                this.formulaEntities, this.queryFieldEntities, this.clearVector,
                                this.universe, this.dataSourceName, this.tableConnection,
                                this.getSupportInfo(), this.sqlMapInfo);
                        }
                        else
                        {
                            whereTmp = this.bStateOfJoinOnLikeName(this.dateString);
                        }

                        // Under mireVo the resolved date condition moves entirely into the
                        // formula selection, and whereTmp is emptied so nothing reaches the SQL.
                        if (mireVo)
                        {
                            if (!StringTools.allSpaces(this.resolvedScopeName))
                            {
                               if (asHTML) this.resolvedScopeName += "\n";
                               this.resolvedScopeName += " && (" + whereTmp + ")";
                            }
                            else
                            {
                               this.resolvedScopeName = "(" + whereTmp + ")";
                            }

                            whereTmp = "";
                        }
                    }
                    else
                    {
                        CritNode serverNode = this.connectionNode.getServerNode();
                        String whereForScope = this.connectionNode.getLocalNode().getFormulaString();
                        if (!StringTools.allSpaces(whereForScope))
                        {
                            if (!StringTools.allSpaces(this.resolvedScopeName))
                            {
                               if (asHTML) this.resolvedScopeName += "\n";
                               this.resolvedScopeName += " && (" + whereForScope + ")";
                            }
                            else
                            {
                               this.resolvedScopeName = "(" + whereForScope + ")";
                            }
                        }
                        whereTmp = serverNode.getConditionString();
                    }

                    if (!StringTools.allSpaces(whereTmp))
                    {
                        if (addedOne) {
                            if (asHTML) {
                                sb.append("\n");
                            }
                            sb.append(" AND ");
                        }
                        addedOne = true;
                        sb.append("(");

                        sb.append(whereTmp);

                        sb.append(")");
                    }
                }

                if (!StringTools.nullOrAllSpaces(this.expression2VectorString))
                {
                    if (this.concatNode == null)
                    {
                        if (psqlColumns != null && formulasByName != null && this.charAtVector != null)
                        {
                            whereTmp = FileQuery.getResolvedStatement(this.expression2VectorString, psqlColumns,
                                this.formulasByName, this.queryFieldEntities, this.charAtVector,
                                this.universe, this.dataSourceName, this.tableConnection,
                                this.getSupportInfo(), this.sqlMapInfo);
                        }
                        else
                        {
                            whereTmp = this.bStateOfJoinOnLikeName(this.expression2VectorString);
                        }

                        // This works the same as the date condition: under mireVo the text is
                        // moved to the formula selection and kept out of the SQL.
                        if (mireVo)
                        {
                            if (!StringTools.allSpaces(this.resolvedScopeName))
                            {
                               if (asHTML) this.resolvedScopeName += "\n";
                               this.resolvedScopeName += " && (" + whereTmp + ")";
                            }
                            else
                            {
                               this.resolvedScopeName = "(" + whereTmp + ")";
                            }

                            whereTmp = "";
                        }
                    }
                    else
                    {
                        CritNode serverNode = this.concatNode.getServerNode();
                        String whereForScope = this.concatNode.getLocalNode().getFormulaString();
                        if (!StringTools.allSpaces(whereForScope))
                        {
                           if (!StringTools.allSpaces(this.resolvedScopeName))
                            {
                               if (asHTML) this.resolvedScopeName += "\n";
                               this.resolvedScopeName += " && (" + whereForScope + ")";
                            }
                            else
                            {
                               this.resolvedScopeName = "(" + whereForScope + ")";
                            }
                        }
                        whereTmp = serverNode.getConditionString();
                    }

                    if (!StringTools.allSpaces(whereTmp))
                    {
                        if (addedOne) {
                            if (asHTML) {
                                sb.append("\n");
                            }
                            sb.append(" AND ");
                        }
                        addedOne = true;
                        sb.append("(");

                        sb.append(whereTmp);

                        sb.append(")");
                    }
                }

                // The extended where is the last condition in normal mode, so addedOne does not
                // need updating after it.
                if (!StringTools.nullOrAllSpaces(sExtWhere))
                {
                    appendCondition(sb, containsNode, sExtWhere, addedOne, asHTML, spaceTable, cloneVector);
                }
            }
            else
            {
                if (!StringTools.allSpaces(sReplWhere))
                {
                    if (this.containsKeyNode == null)
                    {
                        if (mireVo)
                        {
                            if (!StringTools.allSpaces(this.resolvedScopeName))
                            {
                               if (asHTML) this.resolvedScopeName += "\n";
                               this.resolvedScopeName += " && (" + sReplWhere + ")";
                            }
                            else
                            {
                               this.resolvedScopeName = "(" + sReplWhere + ")";
                            }
                        }
                        else
                        if (psqlColumns != null && this.appendTable != null && this.cloneExprVector != null)
                        {
                            whereTmp = FileQuery.getResolvedStatement(this.sReplWhere, psqlColumns,
                                this.appendTable, this.queryFieldEntities, this.cloneExprVector,
                                this.universe, this.dataSourceName, this.tableConnection,
                                this.getSupportInfo(), this.sqlMapInfo);
                        }
                        else
                        {
                            whereTmp = this.bStateOfJoinOnLikeName(this.sReplWhere);
                        }
                    }
                    else
                    {
                        CritNode serverNode = this.containsKeyNode.getServerNode();
                        CritNode localNode = this.containsKeyNode.getLocalNode();
                        String formulaString =  localNode.getFormulaString();
                        if (!StringTools.allSpaces(this.resolvedScopeName))
                        {
                           if (asHTML) this.resolvedScopeName += "\n";
                           this.resolvedScopeName += " && (" + formulaString + ")";
                        }
                        else
                        {
                           this.resolvedScopeName = "(" + formulaString + ")";
                        }
                        whereTmp = serverNode.getConditionString();
                    }

                    if (!StringTools.allSpaces(whereTmp))
                    {
                        if (addedOne) {
                            if (asHTML) {
                                sb.append("\n");
                            }
                            sb.append(" AND ");
                        }
                        addedOne = true;
                        sb.append("(");
                        sb.append(whereTmp);

                        sb.append(")");
                    }
                }
            }
        }

        // whereClauseCache and whereCached are set only here. resolvedScopeName now holds the
        // local part of the same build, which getFormulaSelectionString returns.
        this.whereClauseCache = sb.toString();
        this.whereCached = true;

        makeAndLine = false;

        return this.whereClauseCache;
    }

    /**
     * Each join condition is wrapped in parentheses and joined with " AND ", or with "&& " under
     * the Mirevo protocol. Outer joins marked SQL-92 are always skipped here.
     */
    public String getJoinString(boolean asHTML, int qualified, String extraNameChar,String quoteChar,String extraKeywords,boolean MirevoProtocal, SQLMapInfo sqlMapInfo)
    {
        StringBuffer sb = new StringBuffer("");
        boolean addedOne = false;

        int joinSpellingType = -1;
        // For a connection that is not JDBC the spelling type stays -1, so only SQL-92 outer joins
        // are skipped.
        JetUConnection conn = getDatabase().getConnection();
        if(conn instanceof JetUJDBCConnection) {
            joinSpellingType = ((JetUJDBCConnection) conn).getInnerJoinSpellType();
        }

        int len = vPsqlJoin.size();
        for (int i = 0; i < len; i++) {
            PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);

            if(join.isOuterJoin() && join.isSql92()) continue;

            // inner joins are skipped for spelling type 2
            if(!join.isOuterJoin() && (joinSpellingType == 2)) continue;

            if (addedOne) {
                if (asHTML) {
                    // With asHTML, each connector starts on a new line indented by two spaces.
                    sb.append("\n  ");
                } else {
                    sb.append(" ");
                }
                sb.append(MirevoProtocal ? "&& " : "AND ");
            } else {
                addedOne = true;
            }

            String oper = join.getOperatorString(isMirevoObjProtocal());
            String jstr = ExpressionToolKit.getJoinCondition(join, (IUnCheckedExpression)join.getJoinCondition(),
                                    this.universe, this.dataSourceName, this.getMappingName());
            sb.append("(").append(jstr).append(")");
        }
        return sb.toString();
    }



    /**
     * When stale, this rebuilds with asHTML false and no extract formula, then returns only the
     * SQL part.
     */
    public String getServerSideCondition()
    {
        if (this.whereChanged || !this.whereCached)
        {
            this.getWhereClauseString(false, null);
        }
        return this.whereClauseCache;
    }

    /**
     * Each setter marks the cache stale before delegating, so the next getter rebuilds both the
     * SQL and the formula selection.
     */
    public void setExtendedWhere(String sExtWhere)
    {
        this.whereChanged = true;
        this.whereCached = false;
        super.setExtendedWhere(sExtWhere);
    }

    public void setReplacedWhere(String sReplWhere)
    {
        this.whereChanged = true;
        this.whereCached = false;
        super.setReplacedWhere(sReplWhere);
    }

    public void setAltWhereClause(String altWhereClause)
    {
        this.whereChanged = true;
        this.whereCached = false;
        super.setAltWhereClause(altWhereClause);
    }

    /**
     * The formula selection is produced as a side effect of getWhereClauseString, so a rebuild is
     * forced first when the cache is stale.
     */
    public String getFormulaSelectionString()
    {
        if (this.whereChanged || !this.whereCached)
        {
            this.getWhereClauseString(false, null);
        }
        return this.resolvedScopeName;
    }

    /**
     * The map is loaded lazily and at most once per where build; getWhereClauseString clears
     * bGotSTW on every rebuild. Keys are table names.
     */
    public Hashtable getSimpleTableWhere() {
        if(!bGotSTW) {
            loadSimpleTableWhere();
        }
        return simpleTableWhere;
    }

    /**
     * The flag is set first, so an empty result is not reloaded. The nodes are read in the same
     * three modes that getWhereClauseString uses.
     */
    private void loadSimpleTableWhere() {
bGotSTW        = true;
        Vector stws = new Vector();

        // The table is cleared before filling because after an earlier load its values are
        // SimpleTableWhereImpl arrays, and the cast to Vector further down only holds for values
        // added during this load.
        simpleTableWhere.clear();
        if (this.altWhereClause != null)
        {
            if (this.convertNode != null) {
                this.convertNode.getSTW(stws);
            }
        } else if (this.sReplWhere == null) {
                if (this.compressNode != null) {
                    this.compressNode.getSTW(stws);
                }
                if (this.connectionNode != null) {
                    this.connectionNode.getSTW(stws);
                }
                if (this.concatNode != null) {
                    this.concatNode.getSTW(stws);
                }
        } else {
            if (this.containsKeyNode != null) {
                this.containsKeyNode.getSTW(stws);
            }
        }

        int size = stws.size();
        for (int i = 0; i < size; i++)
        {
           String table = null;
           String column = null;

           // Each collected entry is an Object[] whose element 0 is a MappingName; elements 1 and
           // 2 are passed as Strings to SimpleTableWhereImpl in that order.
           Object [] aStws = (Object[])stws.elementAt(i);

           MappingName nm = (MappingName)aStws[0];
           if (nm instanceof ColumnReference)
           {
              // Quotes are stripped from column references; names taken from JetUField or
              // PsqlSelColumn are used as returned.
              table  = SqlTools.removeQuotes( ((ColumnReference)nm).tab);
              column = SqlTools.removeQuotes( ((ColumnReference)nm).col);
           }
           else
           if (nm.obj != null)
           {
              if (nm.obj instanceof JetUField)
              {
                 table  = ((JetUField)nm.obj).getTableName();
                 column = ((JetUField)nm.obj).getFldName();
              }
              else if (nm.obj instanceof JetUFldQueryField)
              {
                  PsqlSelColumn psqlSelectedColumn = ((JetUFldQueryField)nm.obj).getPsqlSelColumn();
                  if (psqlSelectedColumn != null)
                  {
                      table  = psqlSelectedColumn.getTableName();
                      column = psqlSelectedColumn.getName();
                  }
              }
           }

           // An entry whose table or column cannot be determined is dropped, for example a
           // JetUFldQueryField without a PsqlSelColumn.
           if (table != null && column != null)
           {
              Vector tableFieldOperVector = (Vector)simpleTableWhere.get(table);

              if (tableFieldOperVector == null)
              {
                  tableFieldOperVector = new Vector();
                  simpleTableWhere.put(table, tableFieldOperVector);
              }
              tableFieldOperVector.addElement(new SimpleTableWhereImpl(column,(String)aStws[1],(String)aStws[2]));
           }
        }

        // Now convert this hashtable of vector of obj
        // things to just a hashtable of arrays.
        Hashtable newTable = new Hashtable();
        Enumeration e = simpleTableWhere.keys();
        while (e.hasMoreElements())
        {
            Object table = e.nextElement();
            Vector vec = (Vector)simpleTableWhere.get(table);
            int n = vec.size();
            SimpleTableWhereImpl [] retval = new SimpleTableWhereImpl[n];
            for (int k=0; k < n; k++)
            {
                retval[k] = (SimpleTableWhereImpl)vec.elementAt(k);
            }
            newTable.put(table, retval);
        }
        // From here on every value is a SimpleTableWhereImpl[] in the order its entries were
        // collected, so callers of getSimpleTableWhere must expect arrays, not Vectors.
        simpleTableWhere = newTable;
    }

    public String getParseErrors() {
        return this.parseErrors;
    }

    // Appends the server side part of the condition to sb and the local
    // formula part to resolvedScopeName; returns whether sb was extended.
    private boolean appendCondition(StringBuffer sb, CritNode n, String condition,
                                    boolean addedOne, boolean asHTML, Hashtable resolveTab,
                                    Vector errorRelation) {
        boolean added = false;
        if (!StringTools.nullOrAllSpaces(condition))
        {
           String whereTmp = null;

           if (n == null)
           {
               // Resolution through the lookup tables needs psqlColumns, resolveTab and
               // errorRelation all to be non-null; otherwise the raw condition goes through
               // bStateOfJoinOnLikeName.
               if (this.psqlColumns != null && resolveTab != null && errorRelation != null)
               {
                   whereTmp = FileQuery.getResolvedStatement(condition, psqlColumns,
                       resolveTab, this.queryFieldEntities, errorRelation, this.universe,
                       this.dataSourceName, this.tableConnection, getSupportInfo(), this.sqlMapInfo);
               }
               else
               {
                   whereTmp = bStateOfJoinOnLikeName(condition);
               }
           }
           else
           {
               CritNode serverNode = n.getServerNode();
               String formulaString = n.getLocalNode().getFormulaString();
               if (!StringTools.allSpaces(formulaString))
               {
                   if (!StringTools.allSpaces(this.resolvedScopeName))
                   {
                      if (asHTML) this.resolvedScopeName += "\n";
                      this.resolvedScopeName += " && (" + formulaString + ")";
                   }
                   else
                   {
                       this.resolvedScopeName = "(" + formulaString + ")";
                   }
               }
               whereTmp = serverNode.getConditionString();
           }

           if (!StringTools.allSpaces(whereTmp))
           {
              if (addedOne) {
                 if (asHTML) {
                    sb.append("\n");
                 }
                 sb.append(" AND ");
              }
              added = true;
              sb.append("(");
              sb.append(whereTmp);
              sb.append(")");
           }
        }
        return added;
    }

    /**
     * This delegates with false as the second argument.
     */
    public String getRawWhereClauseString(boolean addedOne) {
        return getRawWhereClauseString(addedOne, false);
    }

	private String joinCnd=null;
	private String whereCnd=null;

}
