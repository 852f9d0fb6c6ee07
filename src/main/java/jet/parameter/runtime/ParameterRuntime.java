/*
 * Holds the runtime state of one parameter: the fetcher and context that load its value list, the
 * names of parameters its bind query depends on, and the parameters that depend on it. A fetcher
 * must be installed through createValueListFetcher or setValueListFetcher before loadValueList.
 * That method binds a query when none is defined, runs the fetcher and stores the first two
 * returned vectors on the parameter description. cascadeParams walks the dependency names
 * recursively. It orders a shared name list so upper-level parameters come first, and links each
 * upper parameter back to this one as a lower level.
 */
package jet.parameter.runtime;

import com.mirevo.api.objectmanager.CatalogKey;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.valuelist.DataServiceValueListFetcher;
import jet.parameter.runtime.valuelist.IValueListFetcher;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.version2.CallTrace;

public class ParameterRuntime {
    private ParamDesc paramDesc;

    public ParameterRuntime(ParamDesc paramDesc) {
        this.paramDesc = paramDesc;
    }

    private static JRLogger LOG = JRLogger.getLogger(ParameterRuntime.class.getName());
    //------------------values for value list runtime------------------
    /**
     * Runtime fetcher of the value list.
     */
    private IValueListFetcher valueListFetcher;
    /**
     * Set together with the fetcher, and read by loadValueList and findJdbcConnection once a
     * fetcher is present, so both must be supplied together.
     */
    private IValueListFetcherContext fetcherContext;

    public void createValueListFetcher(JDataService ds, CatalogKey catalogKey, IValueListFetcherContext fetchCtx) {

        // With no data service both fields keep their previous values, so a fetcher installed
        // earlier stays in place.
        if (ds == null) {
            LOG.error("Can not create DataServiceValueListFetcher: ds = null");
            return;
        }

        this.valueListFetcher = new DataServiceValueListFetcher(paramDesc, ds, catalogKey, fetchCtx);
        this.fetcherContext = fetchCtx;
    }

    /**
     * Installs any fetcher implementation directly instead of building the data-service one; the
     * context passed here is the one loadValueList later uses for lookups.
     */
    public void setValueListFetcher(IValueListFetcher fetcher, IValueListFetcherContext fetchCtx) {
        this.valueListFetcher = fetcher;
        this.fetcherContext = fetchCtx;
    }

    public IValueListFetcher getValueListFetcher() {
        return this.valueListFetcher;
    }

    public IValueListFetcherContext getValueListFetcherContext() {
        return this.fetcherContext;
    }

    /**
     * Looks up the catalog database named by the parameter's data source and returns its first
     * JDBC connection child. It returns null when the database is missing or has none;
     * loadValueList uses the result to fill in connection settings absent from the runtime
     * properties.
     */
    private JetUJDBCConnection findJdbcConnection() {
        JetUDatabase db = fetcherContext.getUniverse(paramDesc).getDatabase(paramDesc.getDataSource());
        if (null != db) {
            for (Object ct : db.getChildren()) {
                if (ct instanceof JetUJDBCConnection) {
                    return (JetUJDBCConnection) ct;
                }
            }
        }
        return null;
    }

    /**
     * Returns false without changing the value list when there is no fetcher, when the catalog has
     * no parameter resource of this name, when binding leaves no bind column, or when fetching
     * throws; only a successful fetch replaces the value list.
     */
    public boolean loadValueList() throws SQLException, ClassNotFoundException, NamingException, InvalidParameterException {
        if (valueListFetcher == null) {
            if(LOG.isWarnEnabled())
                LOG.warn(paramDesc.getName() + ": Do not fetch value list because valueListFetcher = null", new CallTrace());

            return false;
        }

        JetUParameter up = (JetUParameter) fetcherContext.getUniverse(paramDesc).
                getResourceByName(paramDesc.getDataSource(), null, paramDesc.name);

        if (up == null) {
            if(LOG.isWarnEnabled())
                LOG.warn(paramDesc.getName() + ": Do not fetch value list because up = null", new CallTrace());

            return false;
        }

        BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
        // Only a parameter without a bind query is bound here; a connection is taken from the
        // context first, and opened from connection properties only when the context gives none.
        if (bindColumn == null || bindColumn.getQueryName() == null) {
            boolean closeConnectionFlag = false;
            Connection conn = fetcherContext.getConnection(paramDesc);

            Properties connectionInfo = null;

            if (conn == null) {
                connectionInfo = fetcherContext.getConnectionInfo(paramDesc);
                if (connectionInfo != null) {
                    // For JDBC, each of URL, user, password and driver that the properties leave
                    // null is taken from the catalog's JDBC connection, so the properties override
                    // the catalog field by field; properties holding only a URL still get user,
                    // password and driver from the catalog.
                    if (connectionInfo.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")) {
                        String url = (String) connectionInfo.get("jrs.jdbc_url");
                        String userName = (String) connectionInfo.get("jrs.ds_user");
                        String pwd = (String) connectionInfo.get("jrs.ds_pswd");
                        String driver = (String) connectionInfo.get("jrs.jdbc_driver");
                        LOG.info("loadValueList/connection info: url = " + url + ";userName = " + userName + "; pwd = ****" + "; driver = " + driver);

                        JetUJDBCConnection jje = findJdbcConnection();
                        if (null != jje) {
                            if (null == url)
                                url = jje.getURL();

                            if (null == userName)
                                userName = jje.getUID();

                            if (null == pwd)
                                pwd = jje.getPSWD();

                            if (null == driver)
                                driver = jje.getDriver().getClass().getName();

                            LOG.info("loadValueList/replaced connection info: url = " + url + ";userName = " + userName + "; pwd = ****" + "; driver = " + driver);
                        }

                        conn = ConnectionsBroker.getConnection(url, userName, pwd, driver);
                    } else if (connectionInfo.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
                        conn = ConnectionsBroker.getJNDIConnection((String) connectionInfo.get("jrs.jndi_datasource"),
                                (String) connectionInfo.get("jrs.ds_user"),
                                (String) connectionInfo.get("jrs.ds_pswd"));
                    }
                }

                // Only a connection opened here is marked for release; one supplied by the context
                // is left open for its owner.
                if (conn != null) {
                    closeConnectionFlag = true;
                }
            }

            try {
                // The connection may still be null here when neither the context nor the
                // properties produced one.
                up.bindQueryToParameter(paramDesc, conn);
            } finally {
                if (closeConnectionFlag) {
                    ConnectionsBroker.freeConnection(conn);
                }
            }
        }

        // Binding is expected to create the bind column; without it no query can be run, so the
        // load stops here.
        if (paramDesc.getDefinition().getBindColumn() == null) {
            LOG.error(paramDesc.getName() + ": failed binding query to parameter.");
            return false;
        }

        Vector[] valueList = null;

        try {
            valueList = valueListFetcher.getValueList(paramDesc);
        }
        catch (Exception e) {
            // endGettingValueList runs on both the failure and the success path, so the fetcher is
            // told the fetch has ended whether or not it threw.
            LOG.debug("Met exception when loading parameter value list: ", e);
            valueListFetcher.endGettingValueList();

            return false;
        }

        valueListFetcher.endGettingValueList();

        // Index 0 holds the value items and index 1 the display strings, as returned by the
        // fetcher.
        paramDesc.setValueList(valueList[0], valueList[1]);

        return true;
    }

    private Vector paramsUsedInQuery;

    /**
     * Copies the names into a fresh vector and drops any that equal this parameter's own name
     * ignoring case, so a parameter never lists itself as its own upper level; the input must hold
     * only strings.
     */
    public void setParamsUsedInQuery(Vector paramNames) {
        paramsUsedInQuery = new Vector();

        for (String _paramName : (Vector<String>) paramNames) {
            if (_paramName.equalsIgnoreCase(paramDesc.name)) {
                LOG.warn("Invalid dependency between parameters. Cannot define cascading parameter base on itself: " + _paramName, new CallTrace());
                continue;
            }

            paramsUsedInQuery.add(_paramName);
        }
    }

    public Vector getParamsUsedInQuery() {
        return paramsUsedInQuery;
    }

    public boolean hasParamsUsedInQuery() {
        if (null != paramsUsedInQuery && paramsUsedInQuery.size() > 0)
            return true;

        return false;
    }

    /**
     * Parameters whose bind query uses this one; filled from the lower-level side by cascadeParams
     * and kept free of duplicates by addLowerLevelByQuery.
     */
    private Vector lowerLevelsByQuery = new Vector();

    /**
     * True while cascadeParams runs on this instance, so a cycle of dependencies returns here
     * instead of recursing forever.
     */
    private boolean cascading;

    public Vector getLowerLevelsByQuery() {
        return lowerLevelsByQuery;
    }

    public void addLowerLevelByQuery(ParamDesc _paramDesc) {
        if (!lowerLevelsByQuery.contains(_paramDesc))
            lowerLevelsByQuery.add(_paramDesc);
    }

    /**
     * paramSet maps upper-cased names to descriptions, cascadeParamSet collects every upper-level
     * description reached, and paras is the ordered name list into which each missing upper-level
     * name is inserted ahead of the parameter using it. With paras [B] and B using A, paras
     * becomes [A, B]; if A uses C, the recursive call makes it [C, A, B].
     */
    public void cascadeParams(Hashtable paramSet, Hashtable cascadeParamSet, Vector paras) {
        if (null == paramsUsedInQuery || paramsUsedInQuery.size() == 0 || cascading)
            return;

        cascading = true;
        try {
            Enumeration enums = null;
            for (enums = paramsUsedInQuery.elements(); enums.hasMoreElements(); ) {
                String paramName = (String) enums.nextElement();
                ParamDesc _paramDesc = (ParamDesc) paramSet.get(paramName.toUpperCase());

                if (!paras.contains(paramName)) {
                    // insert the upper level parameter before this one
                    int pos = paras.indexOf(paramDesc.name);
                    // A parameter whose own name is not in the list puts its upper levels at the
                    // front.
                    if (pos == -1)
                        pos = 0;

                    paras.insertElementAt(paramName, pos);
                }

                // The first entry stored for a name is kept; a name not in paramSet records nothing.
                if (_paramDesc != null && cascadeParamSet.get(paramName.toUpperCase()) == null)
                    cascadeParamSet.put(paramName.toUpperCase(), _paramDesc);

                // Links this parameter as a lower level of the upper one, so the dependency is
                // recorded in both directions.
                if (_paramDesc != null)
                    _paramDesc.getParameterRuntime().addLowerLevelByQuery(paramDesc);

                if (_paramDesc != null && _paramDesc.getParameterRuntime().hasParamsUsedInQuery())
                    _paramDesc.getParameterRuntime().cascadeParams(paramSet, cascadeParamSet, paras);
            }
        } finally {
            // Cleared in finally so a later call, including one after an exception, can cascade
            // again.
            cascading = false;
        }
    }

    /**
     * The target shares this fetcher context, gets a copy of the fetcher bound to its own
     * description, and refilters the dependency names against its own name; lower-level links are
     * not copied.
     */
    public void copyTo(ParameterRuntime prt) {
        prt.fetcherContext = this.fetcherContext;
        if (this.valueListFetcher != null) {
            prt.valueListFetcher = this.valueListFetcher.copy(prt.paramDesc);
        }

        if (null != paramsUsedInQuery)
            prt.setParamsUsedInQuery(this.paramsUsedInQuery);
    }
}
