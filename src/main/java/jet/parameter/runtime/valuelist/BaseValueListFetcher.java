/*
 * Fetches a parameter's value list from its bind query. getValueList works out the columns to
 * request. executeQuery builds a raw data query carrying the row-level security policy, special
 * fields, values of related and upper-level parameters, filters, options and sorting.
 * buildValueLists turns the result rows into parallel vectors. Subclasses supply the data
 * description, the query object and the way it is run, while the context supplies catalog, user,
 * security data, related parameters, locale and item limit per call; the distinctOnSort field
 * carries a flag written by executeQuery and read by buildValueLists within one getValueList call.
 */
package jet.parameter.runtime.valuelist;

import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.parameter.UserInput;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.util.ValueListItemUtil;
import jet.server.api.SecurityContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUParamBuildInFileQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.util.RLSTools;

import toolkit.db.PsqlQuery;
import toolkit.db.version2.CallTrace;

/**
 * Abstract base class for value list fetchers with common implementation.
 */

public abstract class BaseValueListFetcher implements IValueListFetcher {
    private static JRLogger LOG = JRLogger.getLogger(BaseValueListFetcher.class.getName());

    /**
     * Replaceable through setValueListFetcherContext; every lookup in executeQuery and
     * buildValueLists goes through it, so a change applies from the next fetch.
     */
    protected IValueListFetcherContext context;

    protected BaseValueListFetcher(IValueListFetcherContext context) {
        this.context = context;
    }

    public void setValueListFetcherContext(IValueListFetcherContext ctx) {
        context = ctx;
    }

    /**
     *
     * @param policyString from RLS
     * @return data description for the query
     */
    abstract protected DataDescription createDataDescription(String policyString) throws DSException;

    abstract protected JRawDataQuery createQuery(DataDescription ddp) throws DSException;

    /**
     * Runs the query.
     * @param query JRawDataQuery
     * @return the result set of the query
     */
    abstract protected ResultSet getResultSet(JRawDataQuery query) throws DSException, JRStopEngineException, ConditionException, IOException;

    /**
     * Builds a permission manager over the ACL registered for the security entry and returns its
     * row-level security policy. A security context takes precedence over the user name; without
     * one, the cascading security data is passed along only when present.
     */
    private JetPolicy getPolicy(JetUDatabase jetUniDb, String securityEntry, String username, SecurityContext securityCtx, SecurityData cascadingSD)
            throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
        JetAcl jetAcl = jetUniDb.getAclByResourceName(securityEntry).getAcl();
        LOG.info("BaseValueListFetcher/getPolicy()/securityEntry=" + securityEntry + ";userName=" + username);

        PermissionManager permManager = null;

        if (securityCtx == null) {
            if (cascadingSD == null)
                permManager = new PermissionManager(jetAcl, username);
            else
                permManager = new PermissionManager(jetAcl, username, cascadingSD);
        } else
            permManager = new PermissionManager(jetAcl, securityCtx);

        return permManager.getRLSPolicy();
    }

    private boolean distinctOnSort = false;
    /**
     * Returns null when the parameter has a security entry and the user gets no policy, which
     * getValueList turns into two empty vectors. Otherwise the policy's where clause goes to the
     * data description and, for data source queries, to the query itself.
     */
    private ResultSet executeQuery(ParamDesc pd, String[] bindingColumnNames) throws DSException, JPermissionLinkException,
            JPolicyLinkException, NotOwnerException, JRStopEngineException, ConditionException, IOException {
        String catalogName = pd.getDataSource();
        String sqlWhereClause = null;

        String securityEntry = pd.getSecurityEntry();
        if (null != securityEntry && securityEntry.length() > 0) {
            JetUDatabase jetDb = context.getUniverse(pd).getDatabase(catalogName);
            String userName = context.getUserName(pd);

            SecurityContext securityCtx = context.getSecurityContext(pd, securityEntry);

            JetPolicy policy = getPolicy(jetDb, securityEntry, userName, securityCtx, context.getSecurityData(pd));

            if (policy == null) {
                LOG.warn("baseValueListFetcher.getResultSet()/user is not authorized by RLS.");
                return null;
            }

            sqlWhereClause = PsqlQuery.getStringOfWPGroups(RLSTools.mergeSCGroups(policy));
        }

        // Data source queries also get the catalog, data source name and bind query name set
        // directly, the query name coming from the parameter's bind column.
        JRawDataQuery query = createQuery(createDataDescription(sqlWhereClause));
        if (query instanceof JDataSourceQuery) {
            if (sqlWhereClause != null) {
                ((JDataSourceQuery) query).setPolicy(sqlWhereClause);
            }

            ((JDataSourceQuery) query).setCatalog(context.getUniverse(pd));
            ((JDataSourceQuery) query).setDataSourceName(catalogName);
            ((JDataSourceQuery) query).setQueryName(pd.getDefinition().getBindColumn().getQueryName());
        }

        //Set the special fields
        SpecialFields sf = new SpecialFields();
        // Modified date and time take the same current timestamp, so the two special fields agree.
        DbDate modifieddate = new DbDate();
        modifieddate.set(Calendar.getInstance().getTimeInMillis());
        sf.setModifiedDate(modifieddate);

        DbTime modifiedtime = new DbTime();
        modifiedtime.set(modifieddate.value);
        sf.setModifiedTime(modifiedtime);

        String userName = context.getUserName(pd);
        LOG.debug("BaseValueListFetcher.getResultSet() userName: " + userName);
        sf.setUserName(new DbChar(userName));
        query.setSpecialFields(sf);

        query.setJavaFormula(new JavaFormulaContainer());

        ParameterValueList pvl = new ParameterValueList();
        Hashtable paramSet = context.getRelatedParameters(pd);
        Vector filterExpressionList = new Vector();

        // Every related parameter's value is added to the parameter values, but only one not set
        // to select all contributes a filter, and only when the builder returns an expression for
        // it.
        if (null != paramSet) {
            Enumeration enums = paramSet.elements();
            Object _param = null;
            while ((enums).hasMoreElements()) {
                _param = enums.nextElement();
                ParamDesc _paramDesc = (ParamDesc) _param;

                if (!_paramDesc.isAllSelected()) {
                    IExpression filterExpression = IExpBuilder.toIExpression(_paramDesc, context);
                    if (null == filterExpression) {
                        if (LOG.isDebugEnabled())
                            LOG.debug("Parameter '" + _paramDesc.getName() + "' not creating IExpression.");
                    }
                    else {
                        filterExpressionList.add(filterExpression);

                        if (LOG.isDebugEnabled())
                            LOG.debug("Parameter '" + _paramDesc.getName() + "' created IExpression: " + filterExpression);
                    }
                }

                pvl.addParameterValue(_paramDesc);
                if(LOG.isDebugEnabled())
                    LOG.debug("Parameter '" + pd.getName() + "' has upper level parameter: " + _paramDesc.getName() +
                      ";hashCode=" + _paramDesc.hashCode() + ";value=" + _paramDesc.getValue());
            }
        } else if(LOG.isDebugEnabled()){
            LOG.debug("Parameter '" + pd.getName() + "' context.getRelatedParameters() returns null.");
        }

        // Upper-level parameters used by the bind query add their values too, skipping the
        // parameter itself, as setParamsUsedInQuery does for names.
        Vector upperParams = context.getParamUsedByQuery(pd);
        if (null != upperParams) {
            for (ParamDesc _paramDesc : (Vector<ParamDesc>) upperParams) {
                if (_paramDesc.name.equalsIgnoreCase(pd.name)) {
                    LOG.warn("Invalid dependency between parameters. Cannot define cascading parameter base on itself: " + _paramDesc.name, new CallTrace());
                    continue;
                }

                pvl.addParameterValue(_paramDesc);
                if(LOG.isDebugEnabled())
                    LOG.debug("Parameter '" + pd.getName() + "' has upper level parameter by query: " + _paramDesc.getName() +
                      ";hashCode=" + _paramDesc.hashCode() + ";value=" + _paramDesc.getValue());
            }
        } else if(LOG.isDebugEnabled()){
            LOG.debug("Parameter '" + pd.getName() + "' context.getParamUsedByQuery() returns null.");
        }

        // Parameter values are set only when at least one was collected; otherwise the query keeps
        // none.
        if (pvl.size() > 0) {
            query.setParameterValues(pvl);
        }

        String queryName = pd.getDefinition().getBindColumn().getQueryName();
        JetUQueriable queriable = context.getUniverse(pd).getQueriableByResourceName(pd.getDataSource(), queryName);
        if(LOG.isDebugEnabled())
            LOG.debug("Parameter '" + pd.getName() + "' bind query: " + queryName + ";instance=" + queriable);
        // Filters apply only when the bind resource is neither a catalog query nor a built-in file
        // query and at least one filter exists. Two or more filters are combined with AND into one
        // expression, so three filters become a single AND over all three and setFilters receives
        // that one.
        if ( (!(queriable instanceof JetUQuery)) && !(queriable instanceof JetUParamBuildInFileQuery) && filterExpressionList.size() > 0) {
            IExpression[] filterExps = new IExpression[filterExpressionList.size()];
            for (int i = 0; i < filterExpressionList.size(); i++) {
                filterExps[i] = (IExpression) filterExpressionList.elementAt(i);
            }

            if(filterExpressionList.size() > 1)
                filterExps = new IExpression[] {IExpBuilder.and(pd, context, filterExps)};

            query.setFilters(filterExps[0]);
        }

        if(LOG.isDebugEnabled())
            LOG.debug("Parameter '" + pd.getName() + "' filter: " + query.getFilters());

        // Distinct follows the parameter, the item limit comes from the context, and cut data is
        // turned off.
        RawDataQueryOption rdop = new RawDataQueryOption();
        rdop.setDistinct(pd.isDistinct());
        rdop.setMaxRecords(context.getMaxItemCount(pd));
        rdop.setCutData(false);

        query.setOption(rdop);

        ISortExpression sortExp = IExpBuilder.toSortExpression(pd, context);
        if (null != sortExp) {
            query.setSorter(sortExp);
        }

        // Stays -1 when the definition has no sort info, which takes the branch that clears
        // distinctOnSort.
        int sortType = -1;
        ValueListSortInfo definedSortInfo = pd.getDefinition().getSortInfo();
        if(null != definedSortInfo) {
            sortType = definedSortInfo.getSortType();
        }

        // For sort type 3, distinctOnSort records the distinct flag for the pass after fetching in
        // buildValueLists. For other types the field is cleared, so no value carries into later
        // calls on this fetcher.
        if(sortType == 3) {
            distinctOnSort = pd.isDistinct();
        }
        else {
            distinctOnSort = false;
            rdop.setDistinct(pd.isDistinct());
        }

        // The mapping names are the upper-cased columns built in getValueList, with sort-by
        // columns first for sort type 3.
        query.setMappingNames(bindingColumnNames);
        return getResultSet(query);
    }

    /**
     * Fetching the value list with paramDesc passed in.
     * @param pd paramDesc
     * @return The first vector is valueItemVector, the second is displayItemVector
     */
    public Vector[] getValueList(ParamDesc pd) throws DSException, JPermissionLinkException, JPolicyLinkException, NotOwnerException, SQLException, JRStopEngineException, ConditionException, IOException {
        // Requests the sort-by columns first when the sort type is 3, then the bind column names,
        // all upper-cased and without repeats; sort-by [name] with bind columns [ID, NAME] gives
        // [NAME, ID].
        String[] columnNames = pd.getDefinition().getBindColumn().getAllColumnNames();

        Vector cNames = new Vector();

        ValueListSortInfo definedSortInfo = pd.getDefinition().getSortInfo();
        if(null != definedSortInfo && definedSortInfo.getSortType() == 3) {
            Vector sortByColumns = definedSortInfo.getSortByColumns();

            for(SortByColumn sortByColumn : (Vector<SortByColumn>)sortByColumns) {
                //for distinct
                cNames.add(sortByColumn.getSortByColumn().toUpperCase());
            }
        }

        for (String cName : columnNames) {
            if(!cNames.contains(cName.toUpperCase()))
                cNames.add(cName.toUpperCase());
        }

        String[] cName = new String[cNames.size()];
        cNames.copyInto(cName);

        return buildValueLists(executeQuery(pd, cName), pd);
    }

    /**
     * Creates DbValue holders for the named columns found in the resultSet.
     * @param columnNames names of the columns to look up
     * @param set resultSet
     * @return Vector of DbValue
     */
    private Vector buildDbValues(Vector columnNames, ResultSet set) throws SQLException {
        // Holders follow the order of columnNames, one for each result column whose name matches
        // ignoring case, so the vector lines up with columnNames only when every name matches
        // exactly one result column.
        Vector dbValues = new Vector();

        ResultSetMetaData rsmd = set.getMetaData();
        int columnCount = rsmd.getColumnCount();

        for (int i1 = 0; i1 < columnNames.size(); i1++) {
            String columnName = (String) columnNames.elementAt(i1);
            for (int j1 = 1; j1 <= columnCount; j1++) {
                String name = rsmd.getColumnName(j1);

                if (columnName.equalsIgnoreCase(name)) {
                    DbColDesc colDesc = new DbColDesc(columnName, rsmd.getColumnType(j1), rsmd.getPrecision(j1), rsmd.getScale(j1), rsmd.isNullable(j1));
                    // The 1-based result index is kept in the descriptor so buildValueLists reads
                    // each row's value by position.
                    colDesc.setColIndex(j1);

                    DbValue dbValue = DbValue.makeDbValue(colDesc);
                    if (dbValue instanceof DbChar) {
                        dbValue.getColDesc().precision = 0;
                    }
                    dbValues.add(dbValue);
                }
            }
        }

        return dbValues;
    }

    /**
     * Build valueLists with resultSet.
     * @param pd ParamDesc info used to decide which column is value and name
     * @param set resultSet
     * @return Vector[]
     */
    private Vector[] buildValueLists(ResultSet set, ParamDesc pd) throws SQLException {
        // With no result set, as when row-level security denies the user, the caller gets two
        // empty vectors rather than null.
        if (null == set) {
            return new Vector[]{new Vector(), new Vector()};
        }

        String dataType = pd.type;
        // The display columns are cloned so placing the value column at index 0 leaves the
        // definition's own vector unchanged; valueLists then has one vector per column in this
        // order.
        Vector columnNames = (Vector)pd.getDefinition().getBindColumn().getDisplayColumns().clone();
        //first column is the value column by default
        columnNames.add(0, pd.getDefinition().getBindColumn().getValueColumn());

        Vector dbValues = buildDbValues(columnNames, set);

        Vector[] valueLists = new Vector[columnNames == null ? 0 : columnNames.size()];
        for (int i = valueLists.length - 1; i >= 0; i--) {
            valueLists[i] = new Vector(16);
        }

        // Holder typed like the parameter itself, used to convert the value column when its SQL
        // type differs.
        DbValue tmpDb = DbValue.makeDbValue(pd.getColDesc());

        DbValue db = null;
        DbValueConverter dbConverter = new DbValueConverter();
        int count = 0;
        // The holders are reused for every row, so each entry added to a list is a string or a
        // clone, never the holder itself.
        while (set.next()) {
            for (int j = valueLists.length - 1; j >= 0; j--) {
                DbValue dbValue = (DbValue) dbValues.elementAt(j);
                dbValue.set(set, dbValue.getColDesc().getColIndex());
                // Display columns store the value's text, or an empty string for null.
                if (j != 0) {
                    valueLists[j].add(dbValue.bNull ? "" : dbValue.toString());
                } else {
                    // When the result type differs from the parameter's, a Number parameter gets a
                    // double conversion with null kept as null, and any other type is set through
                    // the parameter-typed holder; the clone then carries the parameter's type.
                    if (dbValue.getSqlType() != tmpDb.getSqlType()) {
                        if (dataType.equalsIgnoreCase("Number")) {
                            if (!dbValue.isNull()) {
                                ((DbDouble) tmpDb).set(dbConverter.toDouble(dbValue));
                            } else {
                                tmpDb.setNull();
                            }
                        } else {
                            tmpDb.set(dbValue);
                        }

                        db = (DbValue) tmpDb.clone();
                    } else {
                        db = (DbValue) dbValue.clone();
                    }

                    // The item carries display text formatted for the locale the context gives
                    // this parameter.
                    String userInput = pd.getDisplayValue(db, context.getLocale(pd));
                    EvalueatedValueListItem vli = ValueListItemUtil.toValueListItem(db);
                    vli.setUserInput(userInput, false, null, null);
                    valueLists[j].add(vli);
                }
            }
        }

        //catch the situation that only has valuevector
        if (valueLists.length == 1) {
            // With no display columns, null values are dropped and the display vector is filled
            // from each item's own user input text, giving the two-vector shape loadValueList
            // reads.
            Vector[] newValueList = new Vector[2];
            newValueList[0] = new Vector();
            newValueList[1] = new Vector();

            for (int i = 0; i < valueLists[0].size(); i++) {
                DbValue vli = (DbValue) valueLists[0].elementAt(i);
                if (!vli.isNull()) {
                    newValueList[0].add(vli);
                    newValueList[1].add(((UserInput) vli).getUserInput());
                }
            }
            valueLists = newValueList;
        }

        // A row is kept unless an already kept row has the same values in every column. For
        // example, with (A,1) and (B,2) kept, the row (A,2) is kept.
        if(distinctOnSort) {
            Vector[] newValueLists = new Vector[valueLists.length];
            for(int j=newValueLists.length-1; j>=0; j--) {
                newValueLists[j] = new Vector(16);
            }

            for (int i=0; i<valueLists[0].size(); i++) {
                boolean addItemFlag = false;
                // Each kept row is compared column by column; the first full match sets the flag
                // and ends the scan, and a row with no match is appended to every column vector,
                // so the pass costs time quadratic in the number of rows.
                for(int k=0; k<newValueLists[0].size() && !addItemFlag; k++) {
                    addItemFlag = true;
                    for(int j=0; j<valueLists.length; j++) {
                        addItemFlag = addItemFlag && valueLists[j].elementAt(i).equals(newValueLists[j].elementAt(k));

                        if(!addItemFlag)
                            break;
                    }
                }

                if(!addItemFlag) {
                    for(int j=0; j<valueLists.length; j++) {
                        newValueLists[j].add(valueLists[j].elementAt(i));
                    }
                }
            }

            valueLists = newValueLists;
        }

        // Index 0 holds the value items and each later index one display column, in the bind
        // column's display order.
        return valueLists;
    }
}
