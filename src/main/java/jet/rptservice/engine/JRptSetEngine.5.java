package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JRCatalog;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.exception.EngingPreinitException;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.impl.EngineEnvImpl;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptLoader;
import jet.rptservice.util.SubRptShareTool;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.Converter;

/**
 * Engine for a whole report set. Report engines are kept in htReportEngine by report name, and
 * data set state is read through rptSetCenter.
 */
public class JRptSetEngine implements EngineListener {

    private RSDInfo __sys__USERNAME = null;

    protected JetUUniverse universe;

    private int addAll = 0;

    private JRCatalog addElement;

    private String addIndexOfParentIndex;

    private Hashtable addParameterValue = new Hashtable();

    private int addRefreshListener = Converter.UNKNOWN;

    private int afterInit = Converter.UNKNOWN;

    private String afterInitParameter = null;

    private String append = null;

    private Map applyNLSorDynamicStyle = null;

    private Hashtable asList;

    private Hashtable asyncronizedSetPriority;

    private CatalogKey backupDataStatus;

    private boolean beforeRun = false;

    private boolean buildCubeQuery = false;

    private boolean buildRawQuery = false;

    private ParameterManager canSummary = null;

    private HashMap cvIExpresstion = new HashMap();

    private EngineEnvImpl deepDupWithName;

    public void setLimitedRecNum(int limitedRecNum) {
        // The limit is dropped silently when no engine environment is set.
        if (deepDupWithName != null)
            deepDupWithName.setLimitedRecordNumber(limitedRecNum);
    }

    public int getLimitedRecNum() {

        // Reads the limit from the same environment the setter writes to.
        return deepDupWithName.getLimitedRecordNumber();
    }

    public String[] getUsedDataSetNames() {

        Vector v = new Vector();
        Enumeration enu = rptSetCenter.getAllDataSetName();
        int i = 0;
        while (enu.hasMoreElements()) {
            v.addElement(enu.nextElement());
            i++;
        }
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    /**
     * Returns null when the object's container has no data set. A crosstab header field gets every
     * group field name but its own column; any other object gets the names its enclosing group
     * panel may drill to.
     */
    public String[] getAvailableDrillMappingName(String rptName, JetRptObject obj) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "getAvailableDrillMappingName..., rptName: " + rptName + " o: " + obj);

        String[] result = null;
        DataContainerLogic containerLogic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataSet dataSet = (JetRptDataSet) containerLogic.getUsedDataSet(containerLogic.getDataContainer(obj,
                true));
        if (dataSet == null) {
            Tools.logTrace(6, "data set is null.");
            return null;
        }

        if (!(obj instanceof JetRptCTHdDBField)) {
            // walk up to the enclosing group panel; objects inside a group,
            // detail or table detail panel have no drill mapping names
            JetRptObject parent = obj;
            do {
                if (parent == null || parent instanceof JetRptGroupPanel || parent instanceof JetRptDetailPanel
                        || parent instanceof JetRptTableDetail) {
                    return result;
                }
                // Walks up while the parent is a report or not a group panel, so only a group
                // panel that is not a report ends the walk and reaches addElement. A null parent
                // or a detail or table detail ancestor returns null first.
                parent = (JetRptObject) parent.getParent();
            } while (parent instanceof JetRptReport || !(parent instanceof JetRptGroupPanel));

            String[] allNames = getAllAvailableGroupFieldName(dataSet);
            return addElement((JetRptGroupPanel) parent, allNames);
        }

        String[] allNames = getAllAvailableGroupFieldName(dataSet);
        result = afterInit((JetRptCTHdDBField) obj, allNames);
        return result;
    }

    /**
     * Returns every available name except the panel's group-by name, but only when no group-by
     * field below uses that name, or an ancestor group also groups by it. Otherwise it returns an
     * empty array. For example, group-by REGION with names [REGION, CITY, SALES] gives [CITY,
     * SALES].
     */
    private String[] addElement(JetRptGroupPanel groupPanel,
                                String[] allNames) {
        Vector v = new Vector();
        String groupbyName;
        if (groupPanel.groupBy.isChangeByOther()) {
            groupbyName = groupPanel.groupBy.getChangeByObjectName();
        } else {
            groupbyName = ((JetColumnName) groupPanel.groupBy).get();
        }
        Vector groupFldNames = new Vector();
        // The vector passed in is filled in place and returned.
        groupFldNames = addIndexOfParentIndex(groupPanel, groupFldNames);
        Vector parentGroupFldNames = new Vector();
        parentGroupFldNames = addRefreshListener(groupPanel);
        // Both lists hold upper-cased names, while groupbyName is used as read from the panel.
        if (groupFldNames.size() == 0
                || (!groupFldNames.contains(groupbyName))
                || (groupFldNames.contains(groupbyName)
                && parentGroupFldNames.contains(groupbyName))) {

            for (int i = 0; i < allNames.length; i++) {
                if (groupbyName.compareTo(allNames[i]) != 0)
                    v.addElement(allNames[i]);
            }
        }
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    /**
     * Collects, depth first in child order, the upper-cased non-blank group-by fields of DB fields
     * in this panel's data containers and in all nested group panels. Duplicates are kept.
     */
    private Vector addIndexOfParentIndex(JetRptGroupPanel groupPanel,
                                         Vector groupFldNames) {

        Vector children = groupPanel.getChildren();
        Vector dbFields = null;
        for (int i = 0; i < children.size(); i++) {
            JetObject child = (JetObject) children.elementAt(i);
            if (child instanceof JetRptDataContainer) {
                dbFields = addParameterValue((JetRptDataContainer) child);
                for (int j = 0; j < dbFields.size(); j++) {
                    String groupByFld = ((JetRptDBField) dbFields.elementAt(j))
                            .getGroupByFld();
                    if (groupByFld != null && groupByFld.trim().length() != 0)
                        groupFldNames.add(groupByFld.toUpperCase());
                }
            } else if (child instanceof JetRptGroupPanel) {

                groupFldNames = addIndexOfParentIndex(
                        (JetRptGroupPanel) child, groupFldNames);
            }

        }

        return groupFldNames;
    }

    /**
     * Only direct children that are DB fields are returned; nested containers are not searched.
     */
    private Vector addParameterValue(JetRptDataContainer container) {
        Vector children = container.getChildren();
        Vector dbFields = new Vector();
        JetRptObject obj = null;
        for (int i = 0; i < children.size(); i++) {
            obj = (JetRptObject) children.elementAt(i);
            if (obj instanceof JetRptDBField) {
                dbFields.add(obj);
            }
        }
        return dbFields;

    }

    /**
     * Collects the upper-cased group-by name of every group panel ancestor up to the root, nearest
     * first.
     */
    private Vector addRefreshListener(JetRptGroupPanel panel) {

        Vector v = new Vector();
        JetRptObject parent = (JetRptObject) panel.getParent();
        while (parent != null) {
            if (parent instanceof JetRptGroupPanel) {

                String parentGroupbyName;
                if (((JetRptGroupPanel) parent).groupBy.isChangeByOther()) {
                    parentGroupbyName = ((JetRptGroupPanel) parent).groupBy
                            .getChangeByObjectName();
                } else {
                    parentGroupbyName = ((JetColumnName) ((JetRptGroupPanel) parent).groupBy)
                            .get();

                }
                v.add(parentGroupbyName.toUpperCase());
            }
            parent = (JetRptObject) parent.getParent();
        }
        return v;

    }

    /**
     * Drops only names equal to the header's column name. compareTo is case-sensitive.
     */
    private String[] afterInit(JetRptCTHdDBField cthdPanel,
                               String[] allNames) {
        Vector v = new Vector();
        for (int i = 0; i < allNames.length; i++) {
            if (cthdPanel.columnName.get().compareTo(allNames[i]) != 0)
                v.addElement(allNames[i]);
        }
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    public String[] getDbFieldPass1FormulaNames(String dataSetname) {

        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "JRptSetEngine.getDbFieldPass1FormulaNames()... dataSetName: " + dataSetname);

        DataSetCenter dataSetCenter = rptSetCenter
                .getDataSetCenter(dataSetname);
        String[] result = dataSetCenter.getDbFieldPass1FormulaNames();
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "JRptSetEngine.getDbFieldPass1FormulaNames(). return " + Tools
                            .toString(result));
        return dataSetCenter.getDbFieldPass1FormulaNames();

    }


    /**
     * Returns upper-cased names in universe order. DB fields and formula query fields are always
     * included, formulas only when they can be summarized, and other entity types never. A null
     * data set gives an empty array.
     */
    public String[] getAllAvailableGroupFieldName(JetRptDataSet dataSet) {
        if (dataSet == null)
            return new String[0];

        Vector v = new Vector();
        String resourceName = null;

        if (JRLog.isTrace(6))
            JRLog.trace(6, "dataSet: " + dataSet);
        String dsName = dataSet.getDataSourceName();
        String qryName = dataSet.getQueryName();
        Vector vAllAvailablelas = universe.getAvailableResourceEntitys(dsName,qryName);

        int cnt = vAllAvailablelas.size();
        for (int i = 0; i < cnt; i++) {
            JetUResourceEntity descItem = (JetUResourceEntity) vAllAvailablelas
                    .elementAt(i);
            if (descItem instanceof JetUDBField) {
                resourceName = descItem.getResourceNameInUpperCase();
                v.addElement(resourceName);
            } else if (descItem instanceof JetUFmlQueryField) {
                resourceName = descItem.getResourceNameInUpperCase();
                v.addElement(resourceName);
            } else if (descItem instanceof JetUFormula) {
                if (((JetUFormula) descItem).canSummary()) {
                    resourceName = descItem.getResourceNameInUpperCase();
                    v.addElement(resourceName);
                }
            }
        }
        return (String[]) (String[]) v.toArray(new String[0]);
    }

    public JReportEngine getViewEngine(String reportName, String viewName) {
        // Returns null when the report has no engine.
        if (htReportEngine == null)
            return null;

        JRSReportEngine reportEngine = (JRSReportEngine) htReportEngine
                .get(reportName);

        if (reportEngine == null)
            return null;

        return reportEngine.getViewEngine(viewName);
    }

    protected Hashtable htReportEngine = new Hashtable();

    protected ReportSetCenter rptSetCenter = null;

    /**
     * Clears the sub-engines of every view engine, so the sub-report setup in append starts from
     * none.
     */
    private void afterInitParameter(String[] rptNames, Vector[] vRptViews) {

        Vector allViewEngines = getReportViewEngines(rptNames, vRptViews);
        int n = allViewEngines.size();
        for (int i = 0; i < n; i++) {
            ((JReportEngine) allViewEngines.elementAt(i)).getReportViewCenter()
                    .clearSubEngines();
        }

    }

    /**
     * The steps run in order over all view engines, and each step finishes for every view before
     * the next begins. Step S1 builds the sub-report tree and S2 the share info. Next come the
     * sub-report engines, then the share map, and last the priority.
     */
    private void append(String[] rptNames, Vector[] vRptViews)
            throws JRScheduleException, EngingPreinitException {
        Tools.logTrace(6, "JRptSetEngine.initSubReportEngine()...");
        afterInitParameter(rptNames, vRptViews);

        Vector allViewEngines = getReportViewEngines(rptNames, vRptViews);
        int n = allViewEngines.size();
        String path = getReportSet().getPath();
        // S1. init subReportInfo for each report view
        for (int i = 0; i < n; i++) {

            SubReportCheckTool checkTool = new SubReportCheckTool();
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);

            // A new check tool and loader per view keep loop checks from one view out of another.
            SubRptLoader loader = new SubRptLoader(this, rptEngine
                    .getReportCenter(), __sys__USERNAME);
            SubReportInfo subReportInfo = checkTool.checkSubReportLoop(
                    rptEngine.getReport(), path, loader);

            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            viewCenter.setSubRptInfo(subReportInfo);
            viewCenter.setUpSubRptInfoMap();
        }

        // S2. init ShareSubReportInfo for each reportViewCenter
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            JetRptReport rpt = rptEngine.getReport();
            SubReportInfo subReportInfo = viewCenter.getSubRptInfo();
            if (subReportInfo != null) {
                SubRptShareTool shareTool = new SubRptShareTool();
                shareTool.initSubRptShareInfo(rpt, viewCenter);
                viewCenter.clearSubRptInfoMap();
            }
        }

        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            SubReportInfo subReportInfo = viewCenter.getSubRptInfo();
            if (subReportInfo != null) {
                // Pre-order visits a parent before its children, so a non-root parent already has
                // the sub-report view engine used below.
                ITreeIterator iterator = new PreOrderIterator(subReportInfo);
                if (iterator.hasNext())
                    iterator.next(); // ignore root
                while (iterator.hasNext()) {

                    SubReportInfo subRptInfo = (SubReportInfo) iterator.next();
                    SubReportInfo parentInfo = (SubReportInfo) subRptInfo
                            .getParent();
                    // Shared sub-reports and children of the root are set up on the top view
                    // center; deeper ones are set up on their parent's view center.
                    if (subRptInfo.isShared()) {
                        viewCenter.initSubReportEngine(this, subRptInfo,
                                rptEngine, true);
                    } else if (parentInfo.isRoot())
                        viewCenter.initSubReportEngine(this, subRptInfo,
                                rptEngine, false);
                    else {
                        JSubReportEngine parentViewEngine = parentInfo
                                .getSubRptViewEngine();
                        ReportViewCenter parentViewCenter = parentViewEngine
                                .getReportViewCenter();
                        parentViewCenter.initSubReportEngine(this, subRptInfo,
                                rptEngine, false);
                    }
                }
            }
        }

        // Runs only after every sub-report engine of every view exists.
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            viewCenter.setUpSubRptShareMap();
        }

        // Every sub-report set engine takes this engine's priority.
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            JSubRptSetEngine[] allSubRptSetEngine = viewCenter
                    .getAllSubRptSetEngine();
            for (int j = 0; j < allSubRptSetEngine.length; j++)
                allSubRptSetEngine[j].asyncronizedSetPriority(getPriority());
        }

    }

    private void applyNLSorDynamicStyle(String[] rptName,
                                        @SuppressWarnings("rawtypes") Vector[] vRptViews) throws JRScheduleException,
            EngingPreinitException {

        if (JRLog.isTrace(6))
            JRLog
                    .trace(6,
                            "JRptSetEngine.initSubReportEngine()..., rptName: "
                                    + Tools.toString(rptName) + " vRptViews: "
                                    + Tools.toString(vRptViews));
        // No lock is taken during DHTML interaction or when no priority locker exists.
        Object locker = isDhtmlInteract() ? null : getPriorityLocker();

        if (locker == null)
            append(rptName, vRptViews);
        else
            synchronized (locker) {
                append(rptName, vRptViews);
            }

        // Cleared after every sub-report engine is set up, whether or not a lock was taken.
        cvIExpresstion.clear();
        Tools.logTrace(6,
                "End of JRptSetEngine.initSubReportEngine().");
    }

    /**
     * Runs initRun and refreshes the data sets of every sub-report view engine. Pre-order means a
     * parent starts before its children.
     */
    private void asList(String[] rptNames, Vector[] vRptViets) {

        Tools.logTrace(6, "initRunSubReportEngine ...");

        Vector allViewEngines = getReportViewEngines(rptNames, vRptViets);

        List initedEngines = new ArrayList(4);
        int n = allViewEngines.size();
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            SubReportInfo subReportInfo = viewCenter.getSubRptInfo();
            if (subReportInfo != null) {
                ITreeIterator iterator = new PreOrderIterator(subReportInfo);
                if (iterator.hasNext())
                    iterator.next(); // ignore root
                while (iterator.hasNext()) {
                    SubReportInfo subRptInfo = (SubReportInfo) iterator.next();
                    JSubReportEngine subRptViewEngine = subRptInfo
                            .getSubRptViewEngine();
                    JSubRptSetEngine subRptSetEngine = subRptInfo
                            .getSubRptSetEngine();
                    if (!initedEngines.contains(subRptSetEngine))
                        initedEngines.add(subRptSetEngine);

                    subRptViewEngine.initRun();
                    ReportViewCenter subRptViewCenter = subRptViewEngine
                            .getReportViewCenter();
                    subRptViewCenter.refreshDataSet();
                }
            }
        }
    }

    public void runLinkedReport(String reportName, String viewName,
                                JSubLinkContainer container) {
        if (JRLog.isTrace(6))
            JRLog.trace(6,
                    "JRptSetEngine.runLinkedReport()..., rptName: "
                            + reportName + " viewName: " + viewName);
        // Only engine type 1 runs linked reports; other types log the call and return.
        if (addAll != 1) {
            Tools.logTrace(6, "invalid invoke, engine type is "
                    + addAll);
            return;
        }
        runReport(reportName, viewName);
    }

    public JReportEngine getDetailReportViewEngine() {
        // Only engine type 2 has a detail view engine, and only when exactly one report engine is
        // held.
        if (addAll != 2) {
            JRLog
                    .error(
                            1,
                            "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
            return null;
        }

        if (htReportEngine == null || htReportEngine.isEmpty()
                || htReportEngine.size() != 1) {
            JRLog.error(1, "report engine does not exist.");
            return null;
        }

        Enumeration enu = htReportEngine.keys();
        JRSReportEngine reportEngine = (JRSReportEngine) htReportEngine
                .get(enu.nextElement());

        return reportEngine.getViewEngine(reportEngine.getReport()
                .getCurViewName());
    }


    public boolean prepareParamValues(Hashtable parameters)
            throws JRScheduleException {
        return canSummary.prepareParamValues(parameters);
    }

    /**
     * Maps each report name of the report set to a vector of its view names.
     */
    Map asyncronizedSetPriority(JetRptReportSet reportSet) {
        Map reportViews = new HashMap();

        String[] reportNames = reportSet.getAllReportsName();
        for (int i = 0; reportNames != null && i < reportNames.length; i++) {
            String[] viewNames = reportSet.getReport(reportNames[i]).getAllViewName();
            Vector views = new Vector();
            views.addAll(Arrays.asList(viewNames));
            reportViews.put(reportNames[i], views);
        }

        return reportViews;
    }

    /**
     * Collects the names of all data sets of the report set.
     */
    Vector backupDataStatus(JetRptReportSet reportSet) {
        Vector names = new Vector();

        DataSet[] dataSets = reportSet.getAllDataSet();
        for (int i = 0; dataSets != null && i < dataSets.length; i++) {
            names.addElement(dataSets[i].getName());
        }

        return names;
    }

    /**
     * Maps each data set name to its result set, and a null vector gives an empty map. A data set
     * that needs refresh is run first. If it still needs refresh afterwards, it is left out of the
     * map with no error.
     */
    Map beforeRun(Vector vDataSetNames) throws JRScheduleException {
        Tools.logTrace(6, "JRptSetEngine.getResultSet()...");
        Map results = new HashMap();
        String[] dataSetNames = vDataSetNames == null ? new String[0]
                : (String[]) (String[]) vDataSetNames.toArray(new String[vDataSetNames
                .size()]);
        int rawDataId;
        ResultSet resultSet;
        for (int i = 0; i < dataSetNames.length; i++) {

            DataSetCenter dataSetCenter = rptSetCenter
                    .getDataSetCenter(dataSetNames[i]);
            if (dataSetCenter.needRefresh()) {
                runDataSet(dataSetNames[i], false);
                if (dataSetCenter.needRefresh()) {
                    continue;
                }
            }

            rawDataId = dataSetCenter.getRawDataId();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "get result set, dataSetName: "
                        + dataSetNames[i] + " query id: " + rawDataId);
            }

            try {
                resultSet = getDataService().getDataResult(rawDataId);
            } catch (DSException e) {
                // Both failure kinds become error 220005 naming the data set.
                throw new JRScheduleException(
                        220005,
                        new String[]{dataSetNames[i]}, e);
            } catch (JRStopEngineException e) {
                throw new JRScheduleException(
                        220005,
                        new String[]{dataSetNames[i]}, e);
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ResultSet: " + resultSet);
            }
            results.put(dataSetNames[i], resultSet);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "End of JRptSetEngine.getResultSet(), return: " + results);
        }
        return results;
    }

    /**
     * Maps each data set name to its bind info. Unlike beforeRun, data sets needing refresh are
     * skipped without being run. Failures become error 220006.
     */
    Map buildCubeQuery(Vector vDataSetNames)
            throws JRScheduleException {
        Map results = new HashMap();
        String[] dataSetNames = vDataSetNames == null ? new String[0]
                : (String[]) (String[]) vDataSetNames.toArray(new String[vDataSetNames
                .size()]);
        int rawDataId;
        String[][] bindInfos;
        for (int i = 0; i < dataSetNames.length; i++) {

            DataSetCenter dataSetCenter = rptSetCenter
                    .getDataSetCenter(dataSetNames[i]);
            if (dataSetCenter.needRefresh()) {
                continue;
            }

            rawDataId = dataSetCenter.getRawDataId();
            try {
                bindInfos = getDataService().getBindInfo(rawDataId);

            } catch (DSException e) {
                throw new JRScheduleException(
                        220006,
                        new String[]{dataSetNames[i]}, e);
            }
            results.put(dataSetNames[i], bindInfos);
        }
        return results;
    }

    /**
     * Gives the root of each view's sub-report tree index 0 and each sub-report its set engine's
     * current RSD key. It registers each sub-report in rsdInfo under its parent's index, which
     * pre-order sets before the child reads it.
     */
    private int buildRawQuery(RSDInfo rsdInfo) {
        List initedEngines = new ArrayList();
        Vector allViewEngines = this.getAllReportViewEngines();
        int n = allViewEngines.size();
        for (int i = 0; i < n; i++) {
            JReportEngine rptEngine = (JReportEngine) allViewEngines
                    .elementAt(i);
            ReportViewCenter viewCenter = rptEngine.getReportViewCenter();
            SubReportInfo subReportInfo = viewCenter.getSubRptInfo();
            if (subReportInfo != null) {
                ITreeIterator iterator = new PreOrderIterator(subReportInfo);
                if (iterator.hasNext())
                    ((SubReportInfo) iterator.next()).setRSDIndex(0); // root

                while (iterator.hasNext()) {
                    SubReportInfo subRptInfo = (SubReportInfo) iterator.next();
                    SubReportInfo parentInfo = (SubReportInfo) subRptInfo
                            .getParent();
                    JetRptSubReport subRpt = subRptInfo.getSubReport();
                    JSubRptSetEngine subRptSetEngine = subRptInfo
                            .getSubRptSetEngine();
                    int index = subRptSetEngine.getRSDKey();
                    subRptInfo.setRSDIndex(index);
                    String report = subRpt.report.get();
                    String view = subRpt.view.get();
                    rsdInfo.addIndexOfParentIndex(parentInfo.getRsdIndex(),
                            report, view, subRpt.getInstName(), index);
                    // A shared set engine counts once however often it occurs, and a non-shared
                    // one counts at every occurrence.
                    if (subRptInfo.isShared()) {
                        if (!initedEngines.contains(subRptSetEngine))
                            initedEngines.add(subRptSetEngine);

                    } else {
                        initedEngines.add(subRptSetEngine);
                    }
                }
            }
        }
        // Adds one for the root. For example, two non-shared sub-reports plus one shared engine
        // used twice gives 2 + 1 + 1 = 4.
        return initedEngines.size() + 1;
    }

    /**
     * Keys start at 1, while buildRawQuery gives each root index 0.
     */
    private int displayStructure = 1;

    private Hashtable doCLS;

    private Hashtable doConvertDataContainerInReportSet;

    /**
     * Returns the current key, then advances it: the first call returns 1, the next 2.
     */
    public int genRSDKey() {
        return displayStructure++;
    }

    /**
     * Sets the next key genRSDKey will return.
     */
    public void setRSDKey(int displayStructure) {
        this.displayStructure = displayStructure;
    }

    /**
     * The next key to be handed out; reading it does not advance it.
     */
    public int getRSDKey() {
        return displayStructure;
    }

}
