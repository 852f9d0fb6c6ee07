package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.DashboardEnv;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.api.infocenter.IReportSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.EngineErrorListener;

public class JRptSetEngine implements EngineListener {

    protected Hashtable htReportEngine = new Hashtable();
    protected ReportSetCenter rptSetCenter = null;

    private Vector clearSubEngines;

    private JdbcDriversConfig jdbcDriversConfig = null;
    private boolean rawDatasClosed = false;
    private boolean unusedRawQueryClosed = false;

    private int sortMemorySize = -1;

    private boolean burstingFunction = false;
    private String currentBurstingSchemaName = null;
    private BurstingSchema[] burstingSchemas = null;

    private boolean denyAllColumns = false;

    // Prepares the engine for running different bursting schemas
    public boolean requestRunBurstingReport(BurstingSchema[] schemas, DataBlock[] dataBlocks,
        boolean isBurstingFunction) throws JRScheduleException {
        long logStartTime = 0;
        if (JRLog.isTrace(6)) {
            logStartTime = System.currentTimeMillis();
            JRLog.trace(6, "JRptSetEngine.requestRunBurstingReport()...,  bs: "
                + Tools.toString(schemas) + " dataBlocks: " + Tools.toString(dataBlocks)
                + " isBurstingFunction: " + isBurstingFunction + " this: " + this);
        }
        if (!isBursting()) {
            throw new JRScheduleException(220075);
        }

        // check the data blocks for the shared data sets
        getAllDataContainerInstNames(schemas, dataBlocks, true);

        burstingFunction = isBurstingFunction;

        // step 1: set initial dataSetName in dataBlock to each dataSetCenter
        if (dataBlocks != null) {
            for (int i = 0; i < dataBlocks.length; i++) {
                // Null entries are skipped here, but the check above reads every block's data set
                // name.
                if (dataBlocks[i] == null) {
                    continue;
                }
                String dataSetName = dataBlocks[i].getDataSetName();
                rptSetCenter.getDataSetCenter(dataSetName).setDataBlock(dataBlocks[i]);
            }
        }

        // step 2: close the raw data
        denyAllColumns = true;
        closeRawData();

        // step 3: close unused rawDataQuery
        String[] rtnRptNames = getReportNames();
        Vector[] rtnViewNames = getViewNames(rtnRptNames);
        closeUnusedRawQuery(rtnRptNames, rtnViewNames);

        // Stored only after every step above has succeeded, so a failed request leaves the
        // previous schemas in place.
        burstingSchemas = schemas;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "requestRunBurstingReport, cost time: "
                + (System.currentTimeMillis() - logStartTime) + "[ms]");
            JRLog.trace(6, "End of JRptSetEngine.requestRunBurstingReport(), return true!");
        }
        return true;
    }

    /**
     * Runs one bursting schema. Errors are logged or reported to listeners, never thrown. Unlike
     * requestRunBurstingReport, dataBlocks must be non-null with no null entries, because each one
     * is dereferenced by index.
     */
    public void doRequestRunBurstingReport(DataBlock[] dataBlocks, String burstingSchemaName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.doRequestRunBurstingReport()...,  dataBlocks: "
                + Tools.toString(dataBlocks) + " currentBurstingSchemaName: " + burstingSchemaName + " this: " + this);
        }
        if (!isBursting()) {
            Tools.logTrace(4, new JRScheduleException(220075));
            return;
        }
        if(htReportEngine == null){
            return;
        }
        try {
            // check the data blocks for the bursting data sets
            getAllDataContainerInstNames(burstingSchemas, dataBlocks, false);
        } catch (JRScheduleException e) {
            Tools.logTrace(5, e);
            // Each registered sub-engine listener gets the error, because the exception stops here
            // and nothing reaches the caller.
            if(clearSubEngines!= null && !clearSubEngines.isEmpty()){
                for(int i = 0; i < clearSubEngines.size(); i++){
                    EngineErrorListener listener = (EngineErrorListener)clearSubEngines.elementAt(i);
                    listener.noteError(Thread.currentThread(), e
                            , 1, "Data blocks for bursting data sets are not enough.");
                }
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
            }
            closeRawData();
            return;
        }

        // dataSetNames[i] stays paired with dataBlocks[i] by index. Step 3 relies on this pairing
        // to hand each block to its data set center.
        String[] dataSetNames = new String[dataBlocks.length];
        for (int i = 0; i < dataBlocks.length; i++) {
            dataSetNames[i] = dataBlocks[i].getDataSetName();

        }
        String[] rtnRptNames = getReportNames();
        Vector[] rtnViewNames = getViewNames(rtnRptNames);
        // All or nothing: if any view of any report is not requested, raw data is closed and no
        // view runs.
        for (int i = 0; i < rtnRptNames.length; i++) {
            for (int j = 0; j < rtnViewNames[i].size(); j++) {
                if (!isViewRequested(rtnRptNames[i], (String)rtnViewNames[i].elementAt(j))) {
                    closeRawData();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "report view don't be requested to run.");
                        JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport().");
                    }
                    return;
                }
            }
        }

        // step 1: close all the data instances for related bursting schema
        for (int i = 0; i < rtnRptNames.length; i++) {
            JRSReportEngine rptEngine = getReportEngine(rtnRptNames[i]);
            for (int j = 0; j < rtnViewNames[i].size(); j++) {
                String currViewName = (String)rtnViewNames[i].elementAt(j);
                JReportEngine viewEngine = rptEngine.getViewEngine(currViewName);
                // Container names already collected for this view are skipped. dsNamesList is
                // rebuilt for each view from the same names.
                ArrayList namesList = new ArrayList();
                ArrayList dsNamesList = new ArrayList(Arrays.asList(dataSetNames));
                String[] dataContainerNames = viewEngine.getReportViewCenter().getAllDataContainerNames();
                for (int k = 0; k < dataContainerNames.length; k++) {
                    JetRptDataContainer container = (JetRptDataContainer)viewEngine.getReport()
                            .nameToObject(dataContainerNames[k]);
                    if (container != null) {
                        if(namesList.contains(dataContainerNames[k])){
                            continue;
                        }
                        DataSet relatedDataSet;
                        relatedDataSet = ReportTools.getDataSet(container);
                        // Only containers bound to one of this schema's bursting data sets are
                        // closed. Containers on shared data sets keep their instances.
                        if (relatedDataSet != null && dsNamesList.contains(relatedDataSet.getName())) {
                            namesList.add(dataContainerNames[k]);
                        }
                    }
                }
                rptEngine.closeRelatedDataInstance(currViewName, (String[])namesList.toArray(new String[namesList.size()]));
            }
        }

        // step 2: close all the raw datas for related dataSets
        closeRawDatas(dataSetNames);

        // step 3: set initial dataSetName in dataBlock to each dataSetCenter
        currentBurstingSchemaName = burstingSchemaName;
        // If two blocks name the same data set, the later block wins.
        for (int i = 0; i < dataSetNames.length; i++) {
            rptSetCenter.getDataSetCenter(dataSetNames[i]).setDataBlock(dataBlocks[i]);
        }

        // step 4: run all report views
        for (int i = 0; i < rtnRptNames.length; i++) {
            JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rtnRptNames[i]);
            for (int j = 0; j < rtnViewNames[i].size(); j++) {
                String currViewName = (String)rtnViewNames[i].elementAt(j);
                // Each view runs on its own call, one name at a time.
                rptEngine.runReportView(new String[] { currViewName });
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.doRequestRunBurstingReport()!");
        }
    }

    // check data blocks for datasets.
    private void getAllDataContainerInstNames(BurstingSchema[] burstingSchemas
            , DataBlock[] dataBlocks, boolean isRequest) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.checkDataBlocks()..., burstingSchemas: "
                + Tools.toString(burstingSchemas) + " dataBlocks: " + Tools.toString(dataBlocks)
                + " isShared: " + isRequest);
        }

        // Only check when there is a bursting report
        Vector engineVector = getAllReportViewEngines();
        JReportEngine engine = null;
        for (int i = 0; i < engineVector.size(); i++) {
            JReportEngine currEngine = (JReportEngine)engineVector.elementAt(i);
            if (ObjectLogicFactory.getReportLogic().isBurstingReport(currEngine.getReport())) {
                engine = currEngine;
                break;
            }
        }
        if (engine == null) {
            Tools.logTrace(5, "no bursting report, failed to check data blocks. ");
            return;
        }

        String[] dsNames;
        if(isRequest){
            dsNames = getAllDataContainerNames(burstingSchemas);
        }else{
            dsNames = getAllDataSet(burstingSchemas);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "check data blocks for data sets: " + Tools.toString(dsNames));
        }

        for (int i = 0; dsNames != null && i < dsNames.length; i++) {
            if (isRequest) {
                // a shared data set only needs a data block when it has db fields,
                // pass-1 formulas or constant global formulas
                DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dsNames[i]);
                if (!(dsCenter.hasDbFieldOrPass1Formula()
                 || dsCenter.hasConstantGlobalFormula())) {
                    continue;
                }
            }
            boolean hasDataBlock = false;
            // A data set counts as covered if any block names it. Extra blocks are ignored.
            for (int j = 0; dataBlocks != null && j < dataBlocks.length; j++) {
                if (dsNames[i].equals(dataBlocks[j].getDataSetName())) {
                    hasDataBlock = true;
                    break;
                }
            }
            if (!hasDataBlock) {
                throw new JRScheduleException(isRequest ? 220077: 220078 
                        , new String[] {dsNames[i]}, null);
            }
        }
        Tools.logTrace(6, "End of JRptSetEngine.checkDataBlocks().");
    }

    /**
     * Returns the shared data sets of the first schema plus its bursting data sets, minus the
     * bursting data sets of every schema. For example, schema 0 has bursting {A} and shared {B,
     * C}, and schema 1 has bursting {C}. Then {A, B, C} minus {A, C} leaves {B}. Shared names of
     * later schemas are never read. A duplicate in the first list survives unless it is also a
     * bursting name.
     */
    private String[] getAllDataContainerNames(BurstingSchema[] burstingSchemas) {
        Vector shared = new Vector();
        Vector similar = new Vector();
        for (int i = 0; i < burstingSchemas.length; i++) {
            String[] currsimilars = burstingSchemas[i].getBurstingDataSetNames();
            if (i == 0) {
                String[] currShareds = burstingSchemas[i].getSharedDataSetNames();
                shared.addAll(Arrays.asList(currsimilars));
                shared.addAll(Arrays.asList(currShareds));
            }
            for (int j = 0; j < currsimilars.length; j++) {
                if (!similar.contains(currsimilars[j])) {
                    similar.addElement(currsimilars[j]);
                }
            }
        }
        // Vector.removeAll drops every occurrence, not just the first.
        shared.removeAll(similar);
        return (String[])shared.toArray(new String[shared.size()]);
    }
    
    /**
     * The union of all bursting data set names, without duplicates, in order of first appearance.
     * An empty schema array yields an empty result.
     */
    private String[] getAllDataSet(BurstingSchema[] burstingSchemas) {
        Vector allDSs = new Vector();
        for (int i = 0; i < burstingSchemas.length; i++) {
            String[] currDSList = burstingSchemas[i].getBurstingDataSetNames();
            for(int j = 0; j < currDSList.length; j++){
                if(!allDSs.contains(currDSList[j])){
                    allDSs.addElement(currDSList[j]);
                }
            }
        }
        return (String[])allDSs.toArray(new String[allDSs.size()]);
    }

    public RawDataQueryCreator getRawDataQueryCreator(String dataSetName) throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.getRawDataQueryCreator()..., dataSetName: " + dataSetName);
        }
        // Checked up front so an unknown data set fails here with 250009 rather than at query
        // time.
        if (rptSetCenter.getDataSetCenter(dataSetName) == null) {
            throw new JRScheduleException(250009, new String[] { dataSetName }, null);
        }
        RawDataQueryCreator queryCreator = new EngineRawDataQueryCreator(dataSetName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of JRptSetEngine.getRawDataQueryCreator(), return: " + queryCreator);
        }
        return queryCreator;
    }

    public IQueryBuilder getQueryBuilder() {
        return new EngineQueryBuilder(this);
    }

    private class EngineRawDataQueryCreator implements RawDataQueryCreator {

        private String dataSetName = null;

        EngineRawDataQueryCreator(String dsName) {
            dataSetName = dsName;
        }

        public JRawDataQuery createRawDataQuery(JQueryFactory factory, CatalogKey catalogKey,
            ISortExpression sortExpr) throws JRScheduleException {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "EngineRawDataQueryCreator.createRawDataQuery()..., sort: " + sortExpr
                    + " dataSetName: " + dataSetName);
            }
            // The center is looked up again on every call rather than held. The same 250009 is
            // raised if it is missing by then.
            DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);
            if (dsCenter == null) {
                throw new JRScheduleException(250009, new String[] { dataSetName }, null);
            }

            JRawDataQuery query = JRptSetEngine.this.createRawDataQuery(factory, catalogKey, dsCenter, sortExpr, false);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of EngineRawDataQueryCreator.createRawDataQuery(), return: " + query);
            }
            return query;
        }
    }

    /**
     * -1 is the unset value. Access is synchronized so readers on other threads see the latest
     * size.
     */
    public synchronized void setSortMemorySize(int size) {
        sortMemorySize = size;
    }

    public synchronized int getSortMemorySize() {
        return sortMemorySize;
    }

    /**
     * Stops the current layout process of a report view.
     * @param rptName: report name
     * @param viewName: view name
     */
    public void stopLayout(String rptName, String viewName) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.stopLayout()..., rptName: " + rptName + " viewName: "
                + viewName);
        }
        JReportEngine rptEngine = getReportViewEngine(rptName, viewName);
        if (rptEngine != null) {
            Tools.logTrace(6, "stop layout for report view engine");
            rptEngine.stopLayoutOnly();
        }
        Tools.logTrace(6, "End of JRptSetEngine.stopLayout().");
    }

    public boolean isBurstingFunction() {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JRptSetEngine.isBurstingFunction()..., return: " + burstingFunction);
        }
        return burstingFunction;
    }

    public String getCurrentBurstingSchemaName() {
        return currentBurstingSchemaName;
    }

    public IDynamicQueryInfoProvider getIDynamicQueryInfoProvider() {
        // These are read from and written to the main report set engine, so every engine under it
        // shares one provider.
        return getMainRptSetEngine().getEngineEnv().getDynamicQueryInfoProvider();
    }

    public void setReportSetProvider(ReportSetProvider provider) {
        getMainRptSetEngine().reportSetProvider = provider;
    }

    public ReportSetProvider getReportSetProvider() {
        return getMainRptSetEngine().reportSetProvider;
    }

    /**
     * Collects view names per report, keeping reports in first-added order. getViewNames() and
     * getReportNames() line up by index.
     */
    private class ReportViewNames {

        private Vector reportNames = new Vector();
        private HashMap viewNamesByReport = new HashMap();

        ReportViewNames() {
        }

        /**
         * Each add copies the array one element longer. Adding the same view twice keeps both
         * entries.
         */
        void add(String rptName, String viewName) {
            if (!reportNames.contains(rptName)) {
                reportNames.addElement(rptName);
                viewNamesByReport.put(rptName, new String[] { viewName });
            } else {
                String[] currNames = (String[])viewNamesByReport.get(rptName);
                String[] newNames = new String[currNames.length + 1];
                for (int i = 0; i < currNames.length; i++) {
                    newNames[i] = currNames[i];
                }
                newNames[currNames.length] = viewName;
                viewNamesByReport.put(rptName, newNames);
            }
        }

        boolean contains(String rptName, String viewName) {
            // An unknown report gives false rather than a lookup on a missing entry.
            if (!reportNames.contains(rptName)) {
                return false;
            }
            String[] viewNames = (String[])viewNamesByReport.get(rptName);
            for (int i = 0; i < viewNames.length; i++) {
                if (viewName.equals(viewNames[i])) {
                    return true;
                }
            }
            return false;
        }

        String[] getReportNames() {
            return (String[])reportNames.toArray(new String[reportNames.size()]);
        }

        Vector[] getViewNames() {
            Vector[] viewNames = new Vector[reportNames.size()];
            for (int i = 0; i < viewNames.length; i++) {
                viewNames[i] = new Vector();
                String[] names = (String[])viewNamesByReport.get(reportNames.elementAt(i));
                for (int j = 0; j < names.length; j++) {
                    viewNames[i].addElement(names[j]);
                }
            }
            return viewNames;
        }

        /**
         * Returns the stored array itself, or null for an unknown report. Changing it changes this
         * object.
         */
        String[] getViewNames(String rptName) {
            return (String[])viewNamesByReport.get(rptName);
        }

        boolean isEmpty() {
            return (reportNames == null || reportNames.isEmpty());
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("ReportViewNames:\n");
            buf.append(Tools.toString(reportNames) + "\n");
            int size = reportNames.size();
            for (int i = 0; i < size; i++) {
                buf.append(Tools.toString((String[])viewNamesByReport.get(reportNames.elementAt(i))));
                buf.append(i < size - 1 ? "," : "\n");
            }
            buf.append("End of ReportViewNames:\n");
            return buf.toString();
        }
    }

    public InfoCenterProvider getInfoCenterProvider() {
        // A new wrapper is made on each call. It reads rptSetCenter when used, so it follows later
        // changes to that field.
        return new InfoCenterProviderImpl();
    }

    private class InfoCenterProviderImpl implements InfoCenterProvider {

        public IReportSetCenter getRptSetCenter() {
            return rptSetCenter;
        }

        public IReportCenter getReportCenter(String rptName) {
            return rptSetCenter.getReportCenter(rptName);
        }

        public IDataSetCenter getDataSetCenter(String dataSetName) {
            return rptSetCenter.getDataSetCenter(dataSetName);
        }

        public IReportViewCenter getReportViewCenter(String rptName, String viewName) {
            return rptSetCenter.getReportViewCenter(rptName, viewName);
        }
    }

    private DashboardEnv dashboardEnv = null;

    public void setDashboardEnv(DashboardEnv env) {
        dashboardEnv = env;
    }

    public DashboardEnv getDashboardEnv() {
        return dashboardEnv;
    }
}
