/*
 * Keeps a cross-reference catalog for a universe in step with edits to its database nodes,
 * business-logic nodes and reports. It does this by turning those objects into named, typed
 * relations stored through a CrossRefManager. One shared instance is bound to one universe; asking
 * for a different universe shuts the old manager down and builds a new instance. Most changing
 * methods first pass the object through isTracked, which needs a created manager, a configured
 * type and a configured data source, and otherwise they return silently. Names come from
 * getObjectName, types from ReferTool and source names from the owning database or the report's
 * data sets; after each change, registered listeners receive refRefresh.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.BLNodeImpl;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.util.CrossRefException;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelation;

/**
 * Holds at most one live CrossRefManager for the current universe; isCreated is exactly the null
 * check on it, and the manager stays null until a stored catalog is found or CreateCatalog builds
 * one.
 */
public class ReferenceResource {    
    /**
     * listeners of Reference Resource change
     * @label listeners
     * @link aggregation
     * @supplierCardinality 0..* 
     */
    private Vector listeners = new Vector();

    /**
     * Null when no catalog exists for the universe, and reset to null by exit. Methods that read
     * it without first calling isCreated, such as getCfgDsNames, getCfgTypes and exportToFile,
     * need it to be non-null.
     */
    private CrossRefManager crossRefManager = null;
    
    /**
     * jet universe
     * @link aggregation
     * @supplierCardinality 0..1
     */
    private JetUUniverse universe = null;
    
    /**
     * query crossReference from universe
     * @link aggregation
     * @supplierCardinality 0..1
     */
    private ReferTool referTool = null;
    
    /**
     * Shared instance handed out by getInstance; exit and deleteDatabase clear it, so the next
     * getInstance call constructs a fresh one.
     */
    private static ReferenceResource instance = null;

    private static JRLogger log = JRLogger.getLogger(ReferenceResource.class.getName());
    
    /**
     * Singleton 
     */
    public static synchronized ReferenceResource getInstance(JetUUniverse universe)
        throws RefResourceException {
        // A null universe is rejected before any shared state is touched, so the current instance
        // survives the failed call.
        if(universe == null) {
            throw new RefResourceException(
                "Universe is null, can not initialize ReferenceResource");
        }
        
        // The same universe, compared with equals, reuses the instance; a different one replaces
        // it. The old manager is shut down only when one exists, and a failure while shutting it
        // down is logged rather than thrown, so the switch still happens.
        if(instance == null) {
            instance = new ReferenceResource(universe);
        } else if(!instance.universe.equals(universe)) {
            if(instance.isCreated()) {
                try {
                    instance.crossRefManager.exit();
                } catch(CrossRefException e) {
                    if(log.isErrorEnabled()) {
                        log.error("refManager.exit() failed", e);
                    }
                } finally {
                    // Cleared in finally, so an unchecked error from exit still leaves no instance
                    // bound to the old universe before it propagates.
                    instance = null;
                }
            }
            // If this constructor throws, instance stays null when a created one was being
            // replaced, or keeps pointing at the old universe when that one had no manager.
            instance = new ReferenceResource(universe);
        }
        
        return instance;
    }
    
    public void exit() {        
        // With no manager this does nothing, and the shared instance stays registered.
        if(isCreated()) {
            try {
                crossRefManager.exit();
            } catch(CrossRefException e) {
                if(log.isErrorEnabled()) {
                    log.error("exit failed", e);
                }
            } finally {
                // Both resets run even when the manager's exit fails, so a later getInstance
                // always builds a new instance.
                crossRefManager = null;
                instance = null;
            }
        }
    }
    
    /**
     * Binds the universe and tries to open a stored catalog; a newly built instance can still have
     * no manager.
     */
    private ReferenceResource(JetUUniverse universe) throws RefResourceException {
        this.universe = universe;
        loadCrossRefManager();
    }
    
    /**
     * do nothing when CrossRefDB is not created before
     */
    private void loadCrossRefManager() throws RefResourceException {        
        referTool = ReferTool.getInstance();        
        String filePath = universe.getFilePath();        
        String name = universe.getName();

        // The stored catalog is looked up by the universe's file path and name. createEmptyManager
        // passes no sources or types, unlike createManager, which CreateCatalog uses when nothing
        // is stored yet.
        if(crossRefManager == null && referTool.isEverCreatedDB(filePath, name)) {
            try {
                crossRefManager = createEmptyManager();                
            } catch(CrossRefException e) {
                throw new RefResourceException("Load CrossRefManager failed", e);
            }
        }
    }
        
    /**
     * 从CrossRef表中读取数据源集合
     */
    public Vector getCfgDsNames() {
        // Returns a clone, so callers can edit the list without changing the manager's own vector.
        return (Vector)crossRefManager.getDataSources().clone();
    }
    
    /**
     * 从CrossRef表中读取类型集合
     */
    public Vector getCfgTypes() {
        // The clone is stripped of the zero type that ensureZeroType adds in CreateCatalog, so
        // passing this result back to CreateCatalog, as RefreshCatalog does, re-adds it exactly
        // once.
        Vector types = (Vector)crossRefManager.getReferTypes().clone();
        removeZeroType(types);

        return types;
    }
        
    public void insert(JetObject object) throws RefResourceException {
        // Untracked objects are ignored without error: no catalog, an unconfigured type or an
        // unconfigured data source.
        if(!isTracked(object)) {
            return;
        }

        // Collects the objects this one refers to and keeps only those whose type is configured in
        // the catalog.
        Vector referringObjects = filterRequired(referTool.getReferringObj(object,
            universe, null), crossRefManager.getReferTypes());
        Vector references = new Vector();
        // Every relation built below is filed under the name of the database that owns the object.
        String databaseName = getDatabaseName(object);
        
        // For a business-logic node, each referred field, formula, parameter or similar
        // column-level object is also recorded as referred to by the node's underlying query. The
        // query therefore gains the same column edges as the node.
        if(object instanceof BLNodeImpl) {
            BLNodeImpl obj = (BLNodeImpl)object;
            for(int i = 0, size = referringObjects.size(); i < size; i++) {
                Object o = referringObjects.get(i);
                
                if((o instanceof JetUFormula)
                    || (o instanceof JetUField)
                    || (o instanceof JetUParameter)
                    || (o instanceof JetUFileQueryField)
                    || (o instanceof JetUUDSField)
                    || (o instanceof JetUProcField)) {
                    Vector temp = new Vector();
                    temp.add(o);
                    references.addAll(toRelations(
                        ((BusinessLogic)obj.getBusinessLogic()).getQuery(), temp,
                        databaseName));
                }
            }
        }
                
        // The object's own relations follow. removeDuplicates then keeps only the first of any
        // relations equal by equals; if the referring list holds the same field twice, both its
        // query edge and its node edge appear twice, and one copy of each survives.
        references.addAll(toRelations(object, referringObjects, databaseName));
        removeDuplicates(references);

        try {
            // Imported in one batch; on failure the cause is wrapped and listeners are not
            // notified.
            crossRefManager.importReferences(references);
        } catch(CrossRefException e) {
            throw new RefResourceException("Insert to CrossRefManager failed", e);
        }
        
        notifyRefChanged();
    }
    
    /**
     * Lists the data-source name of every data set in the report, in reverse order of
     * getDataSetIds; duplicates are kept, and a null report gives an empty list.
     */
    private List getDataSourceNames(RefReport report) {
        List names = new Vector();
        if(report == null) {
            return names;
        }
        
        JetRptReportSet jrs = report.getReport();
        
        String[] dsIds = jrs.getDataSetIds();
        int i = dsIds.length;
        // Counts down with a post-decrement: with three ids, the loop body sees i as 2, 1 and 0,
        // and the test 0 > 0 then ends the loop.
        while(i-- > 0) {
            names.add(jrs.getDataSet(dsIds[i]).getDataSourceName());
        }
                
        return names;
    }
    
    private String getDatabaseName(JetObject object) throws RefResourceException {        
        // findDatabase throws IllegalArgumentException for objects that are neither database tree
        // nodes nor business-logic nodes.
        JetUDatabase db = (JetUDatabase) findDatabase(object);
        String databaseName = db.name.get();
        return databaseName;
    }
    
    /**
     * An object is tracked only when a manager exists, ReferTool accepts it for one of the
     * configured types, and its data source is configured.
     */
    private boolean isTracked(JetObject object) {
        if(!isCreated()) {
            return false;
        }
        
        Vector types = crossRefManager.getReferTypes();
        if(!referTool.isRequired(object, types)) {
            return false;
        }
        
        Vector dsNames = crossRefManager.getDataSources(); 
        
        // A report counts only when all its data sources are configured. With configured {A,B},
        // report sources [A] pass and [A,C] fail; a report with no data sets passes, because
        // containsAll of an empty list is true.
        if(object instanceof RefReport) {
            return dsNames.containsAll(getDataSourceNames((RefReport)object));
        }
                
        String databaseName = null;
        // A RefResourceException while resolving the database is logged and treated as not
        // tracked, not propagated.
        try {
            databaseName = getDatabaseName(object);
        } catch(RefResourceException e) {
            if(log.isErrorEnabled()) {
                log.error(e);
            }
            return false;
        }
        
        if(!dsNames.contains(databaseName)) {
            return false;
        }
       
        return true;
    }

    public void remove(JetObject object) throws RefResourceException {
        // Does nothing for untracked objects, so removing something outside the catalog is not an
        // error.
        if(!isTracked(object)) {
            return;
        }
        
        String objectName = null;
        String sourceName = null;
        String temp = null;
        sourceName = getDatabaseName(object);
        int type = referTool.getType(object);
        
        // Removing a business logic deletes every dimension, measure, detail info and category
        // ReferTool finds under it, then the logic itself, then its query. Each delete uses the
        // data-source name resolved from the logic.
        if(object instanceof BusinessLogic) { 
        	BusinessLogic blNode = (BusinessLogic)object;
        	
            Vector nodes = new Vector();
            nodes.addAll(referTool.getDimension(blNode));
            nodes.addAll(referTool.getMeasure(blNode));
            nodes.addAll(referTool.getDetailInfo(blNode));
            nodes.addAll(referTool.getCategory(blNode));
        	
            temp = null;
            
            int i = 0;
            int size = nodes.size();
            for(; i < size; i++) {
                JetObject obj = (JetObject)nodes.get(i);
                temp = getObjectName(obj);
                
                // Each nested node is deleted under its own type. The first failing delete aborts
                // the rest and no listeners are notified; deletes already done are not undone.
                type = referTool.getType(obj);
                try {
                    crossRefManager.delObject(temp, type, sourceName);
                } catch(CrossRefException ex) {
                    throw new RefResourceException(
                        "Remove object from CrossRefManager failed", ex);
                }
            }

            objectName = getObjectName(object);
            
            try {
                crossRefManager.delObject(objectName, referTool.getType(object), sourceName);
            } catch(CrossRefException ex) {
                throw new RefResourceException(
                    "Remove object from CrossRefManager failed", ex);
            }
            
            // The query is deleted under the same data-source name as the logic.
            JetObject query = blNode.getQuery();
            temp = getObjectName(query);
            
            try {
                crossRefManager.delObject(temp, referTool.getType(query), sourceName);
            } catch(CrossRefException ex) {
                throw new RefResourceException(
                    "Remove object from CrossRefManager failed", ex);
            }
        } else {            
            // Any other tracked object is a single delete by its name, type and data-source name.
            objectName = getObjectName(object);            
            try {
                crossRefManager.delObject(objectName, type, sourceName);                
            } catch(CrossRefException ex) {
                throw new RefResourceException(
                    "Remove object from CrossRefManager failed", ex);
            }
        }

        notifyRefChanged();
    }
    
    public void modify(JetObject object) throws RefResourceException {
        // Replaces the object's outgoing relations: clearReferences drops every edge from it, then
        // insert rebuilds them from its current state. Both check isTracked, so an untracked
        // object changes nothing, yet the notification below still fires. A tracked object makes
        // insert notify as well, so listeners get refRefresh twice.
        clearReferences(object);
        insert(object);

        notifyRefChanged();
    }
    
    private void clearReferences(JetObject obj) throws RefResourceException {
        if(!isTracked(obj)) {
            return;
        }
        
        String databaseName = getDatabaseName(obj);
        String refFromobjName = getObjectName(obj);        
        int refFromType = referTool.getType(obj);
        Vector refTo;
        try {             
            // Only edges going out from this object are removed; edges pointing at it from other
            // objects stay. A null or empty result means there is nothing to delete.
            refTo = crossRefManager.getReferObjects(refFromobjName,
                refFromType, databaseName);                         
            if(refTo == null || refTo.size() <= 0) {        
                return;
            }

            for(int i = 0; i < refTo.size(); i++) {
                ReferObject refobj = (ReferObject)refTo.elementAt(i);                
                crossRefManager.delReference(refFromobjName, refFromType, refobj
                    .getName(), refobj.getType(), databaseName);
            }
        } catch(CrossRefException e) {
            throw new RefResourceException(
                "Remove object from CrossRefManager failed", e);
        }
    }
    
    public void insertIntoReport(Object obj, JetRptReportSet reportSet)
        throws RefResourceException {
        Vector relations = new Vector();
        String reportName = null;
        // Names without a known report suffix get .cls appended, so sales becomes sales.cls while
        // sales.rpt stays as it is. The normalised name is the name the report's edges are filed
        // under.
        reportName = reportSet.getInstName();
        String ext = ".cls";
        if(!reportName.endsWith(".cls") && !reportName.endsWith(".rpt")
            && !reportName.endsWith(".cls.xml")) {
            reportName = reportName + ext;
        }
        // Charts, crosstabs, query floats and subreports are not recorded themselves; each object
        // ReferTool finds them depending on in this report set becomes its own report edge.
        // Anything else is cast to JetObject and added directly.
        if(obj instanceof JetRptChartPlatform) {
            Vector depObj = null;
            depObj = ReferTool.getInstance().getReferringObj(
                (JetRptChartPlatform)obj, universe, reportSet);
            for(int i = 0; i < depObj.size(); i++) {
                addReportReference(reportSet, reportName, (JetObject)depObj
                    .elementAt(i));
            }    		
        } else if(obj instanceof JetRptCTCrossTab) {
            Vector depObj = null;
            depObj = ReferTool.getInstance().getReferringObj(
                (JetRptCTCrossTab)obj, universe, reportSet);
            for(int i = 0; i < depObj.size(); i++) {
                addReportReference(reportSet, reportName, (JetObject)depObj
                    .elementAt(i));
            }
        } else if(obj instanceof JetRptQueryFloat) {
            Vector depObj = null;
            depObj = ReferTool.getInstance().getReferringObj(
                (JetRptQueryFloat)obj, universe, reportSet);
            for(int i = 0; i < depObj.size(); i++) {
                addReportReference(reportSet, reportName, (JetObject)depObj
                    .elementAt(i));
            }
        } else if(obj instanceof JetRptSubReport) {
            Vector depObj = null;
            depObj = ReferTool.getInstance().getReferringObj(
                (JetRptSubReport)obj, universe, reportSet);
            for(int i = 0; i < depObj.size(); i++) {
                addReportReference(reportSet, reportName, (JetObject)depObj
                    .elementAt(i));
            }
        } else {
            addReportReference(reportSet, reportName, (JetObject)obj);
        }
                
    }
    
    private void addReportReference(JetRptReportSet reportSet, String reportName,
        JetObject obj) throws RefResourceException {
        // The referred object must be tracked and the report name must be of a supported type;
        // otherwise nothing is recorded and nothing is raised.
        if(!isTracked(obj)) {
            return; 
        }
        
        if(!referTool.isSupportReportType(reportName)) {
            return;
        }

        // The RefReport wrapper lets the report get its name and type through the same
        // getObjectName and getType paths as catalog objects. The data source recorded is the
        // referred object's database, not one of the report's data sets.
        RefReport report = new RefReport(universe.getFilePath(), reportName);
        report.setReport(reportSet);
        String sourceName = getDatabaseName(obj);
        try {
            crossRefManager.addReference(reportName,
                referTool.getType(report), getObjectName(obj),
                referTool.getType(obj), sourceName);
        } catch(CrossRefException ex) {
            throw new RefResourceException(
                "Remove object from report "+ reportName + " failed", ex);
        } catch(RefResourceException e) {
            throw new RefResourceException(
                "Remove object from report "+ reportName + " failed", e);
        }
        // Listeners are notified once per added edge, so a chart with three dependencies fires
        // three refreshes.
        notifyRefChanged();
    }
    
    public void removeReport(String reportName) throws RefResourceException {                
        if(!referTool.isSupportReportType(reportName)) {
            return;
        }

        // The report file is loaded so its data sets can be checked by isTracked and walked below;
        // a failed load throws before anything is deleted.
        RefReport report = new RefReport(universe.getFilePath(), reportName);
        
        JetRptReportSet reportSet = report.loadReport(universe);
        
        if(!isTracked(report)) {
            return;
        }
        
        String sourceName = "";
        int temp = -1;
        String[] dsIds = reportSet.getDataSetIds();
        int i = 0;
        int size = dsIds.length;
        // The report's entry is deleted and the report saved once for each data set, each time
        // under that data set's source name. A report on sources A and B gets a delete and save
        // for A, then for B.
        for(; i < size; i++) {
            sourceName = reportSet.getDataSet(dsIds[i]).getDataSourceName();
            temp = referTool.getType(report);
            try {
                crossRefManager.delObject(reportName, temp, sourceName);
                crossRefManager.saveReport(reportName);
            } catch(CrossRefException ex) {
                throw new RefResourceException(
                    "Remove object from CrossRefManager failed", ex);
            }
        }
        notifyRefChanged();
    }    
    
    public void removeFromReport(JetObject obj, JetRptReportSet reportSet)
        throws RefResourceException {
        String reportName = null;
        Vector relations = new Vector();
        // Uses the same name normalisation and dispatch as insertIntoReport, so removal targets
        // the same report name and dependencies that method recorded.
        reportName = reportSet.getInstName();
        String ext = ".cls";
        if(!reportName.endsWith(".cls") && !reportName.endsWith(".rpt")
            && !reportName.endsWith(".cls.xml")) {
            reportName = reportName + ext;
        }
         
        if(obj instanceof JetRptChartPlatform) {
            Vector depObj = null;
            depObj = ReferTool.getInstance().getReferringObj(
                (JetRptChartPlatform)obj, universe, reportSet);
            for(int i = 0; i < depObj.size(); i++) {
                deleteReportReference(reportSet, reportName, (JetObject)depObj
                    .elementAt(i));
            }
        } else if(obj instanceof JetRptCTCrossTab) {
            Vector depObj = null;
            depObj = ReferTool.getInstance().getReferringObj(
                (JetRptCTCrossTab)obj, universe, reportSet);
            for(int i = 0; i < depObj.size(); i++) {
                deleteReportReference(reportSet, reportName, (JetObject)depObj
                    .elementAt(i));
            }
        } else if(obj instanceof JetRptQueryFloat) {
            Vector depObj = null;
            depObj = ReferTool.getInstance().getReferringObj(
                (JetRptQueryFloat)obj, universe, reportSet);
            for(int i = 0; i < depObj.size(); i++) {
                deleteReportReference(reportSet, reportName, (JetObject)depObj
                    .elementAt(i));
            }
        } else if(obj instanceof JetRptSubReport) {
            Vector depObj = null;
            depObj = ReferTool.getInstance().getReferringObj(
                (JetRptSubReport)obj, universe, reportSet);
            for(int i = 0; i < depObj.size(); i++) {
                deleteReportReference(reportSet, reportName, (JetObject)depObj
                    .elementAt(i));
            }
        } else {
            deleteReportReference(reportSet, reportName, (JetObject)obj);
        }
    }
            
    private void deleteReportReference(JetRptReportSet reportSet, String reportName,
        JetObject obj) throws RefResourceException {
        if(!isTracked(obj)) {
            return;
        }
        if(!referTool.isSupportReportType(reportName)) {
            return;
        }

        RefReport report = new RefReport(universe.getFilePath(), reportName);
        report.setReport(reportSet);
        // Unlike addReportReference, the report itself must also be tracked, which needs all its
        // data sources to be configured.
        if(!isTracked(report)) {
            return;
        }
        
        String sourceName = null;
        String[] dsIds = reportSet.getDataSetIds();
        int i = 0;
        int size = dsIds.length;

        // The edge is deleted under every data set's source name; for a report on sources A and B,
        // delReference runs once for A and once for B, and listeners are notified once at the end.
        for(; i < size; i++) {
            sourceName = reportSet.getDataSet(dsIds[i]).getDataSourceName();
            int refType = referTool.getType(report);
            try {
                crossRefManager.delReference(reportName, refType, getObjectName(obj),
                    referTool.getType(obj), sourceName);
            } catch(CrossRefException ex) {
                throw new RefResourceException(
                    "Remove object from report "+ reportName + " failed", ex);
            }
        }
        notifyRefChanged();
    }
    
    public void renameRefBeforeAction(JetObject frameNode, String newName,
        boolean isSubExisted, Hashtable nodeDepMetaObjs) throws RefResourceException {
        boolean tracked;
        String objName;
        String databaseName;
        // Name, database and tracking state are captured before alterObjName runs, so the catalog
        // lookups below use the old name.
        objName = getObjectName(frameNode);
        databaseName = getDatabaseName(frameNode);
        tracked = isTracked(frameNode);

        // Referred entities are renamed and updatedObjects replaced only when isSubExisted is
        // true, and this happens whether or not the node is tracked.
        alterObjName(frameNode,newName,objName, isSubExisted, nodeDepMetaObjs);

        if(!tracked) {
            return;
        }
        
        int refType = referTool.getType(frameNode);
           
        try {
            // When isSubExisted is false, each outgoing edge moves to the new name: it is deleted
            // and re-added with the same target, type and source. When it is true, a database
            // rename updates the data-source name and any other node is renamed in place by the
            // manager.
            if(!isSubExisted) {
                Vector refToObjAry = crossRefManager.getReferObjects(objName,
                    refType, databaseName);
                for(int i = 0; i < refToObjAry.size(); i++) {
                    ReferObject refob = (ReferObject)refToObjAry.elementAt(i);
                    crossRefManager.delReference(objName, refType, refob.getName(),
                        refob.getType(), databaseName);
                    crossRefManager.addReference(newName, refType, refob.getName(),
                        refob.getType(), databaseName); 
                }
            } else if(frameNode instanceof JetUDatabase) {
                crossRefManager.updataDataSource(objName, newName);
            } else {
                crossRefManager.alterObjName(objName, refType, newName, databaseName);
            }
        } catch(CrossRefException ex) {
            throw new RefResourceException(
                "Rename RefObject in CrossRefManager failed", ex);
        }
    }
    
    /**
     * Result of the last rename of referred entities. It is replaced, not appended to, on each
     * rename with isSubExisted true, and getUpdatedObjects returns this same vector.
     */
    private Vector updatedObjects = new Vector();

    public Vector getUpdatedObjects() {
		return updatedObjects;
	}

    private void alterObjName(JetObject obj, String newName, String objName,
            boolean isSubExisted, Hashtable nodeDepMetaObjs) throws RefResourceException {
        if(!isSubExisted) {
            return;
        }
        // Without a catalog no referrers are known, so an empty list is passed to ReferTool.
        Vector entities = isCreated() ? getReferredEntityFromManager(obj) : new Vector();
        updatedObjects = referTool.renameReferredEntities(obj, entities, newName, objName, findDatabase(obj), nodeDepMetaObjs);
    }

    /**
     * Database tree nodes give their own database, business-logic nodes go through their logic's
     * query, and any other object throws IllegalArgumentException.
     */
    private JetUDatabase findDatabase(JetObject obj) {
        if(obj instanceof JetUDBTreeNode) {
            return ((JetUDBTreeNode) obj).getDatabase();
        } else if(obj instanceof BLNodeImpl) {
            return ((JetUQueriable) ((BLNodeImpl) obj).getBusinessLogic()
                .getQuery()).getDatabase();
        } else {
            throw new IllegalArgumentException();
        }
    }

    public Vector getReferredEntityFromManager(JetObject obj) throws RefResourceException {
        Vector entities = null;
        Vector rp = new Vector();
        // For a database, the reports recorded against it as a data source are added to its
        // referrers.
        if(obj instanceof JetUDatabase){
        	rp = getReportsByDataSource((JetUDatabase)obj); 
        }

        Vector refObjs = getReferredByEntities(obj);
        for(int i =0;i<rp.size();i++){
        	refObjs.add(rp.get(i));
        }
        
        // The catalog records are mapped back to model objects using the database that owns the
        // object.
        if(obj instanceof JetUDBTreeNode) {
        	entities = referTool.convertReferObjectToJetObject(refObjs, ((JetUDBTreeNode) obj).getDatabase());
        } else if(obj instanceof BLNodeImpl) {
        	entities = referTool.convertReferObjectToJetObject(refObjs,
                ((JetUQueriable) ((BLNodeImpl) obj).getBusinessLogic().getQuery()).getDatabase());
        }
        
        return entities;
    }
    
    /**
     * Writes the manager's references to the given path; needs a created catalog.
     */
    public void exportToFile(String path) throws RefResourceException {
        try {
            crossRefManager.exportReferences(path);
        } catch(CrossRefException e) {
            throw new RefResourceException("export to file: " + path + " failed", e);
        }
    }
    
    public void CreateCatalog(Vector sources, Vector types)
        throws RefResourceException {
        // The zero type is always included in the stored types, and the caller's vector is changed
        // in place.
        ensureZeroType(types);
        try {
                        
            // Order matters: initManager sets up or resets the manager with these sources and
            // types, importAllReferences fills it by scanning the model with them, and saveCatalog
            // persists the result. A failure in any step skips notification.
            initManager(sources, types);
            importAllReferences(sources,types);
            crossRefManager.saveCatalog();
        } catch(CrossRefException ex) {
            throw new RefResourceException(
                "Create CrossRef Table failed", ex);
        }
        notifyRefChanged();
    }
    
    public void RefreshCatalog() throws RefResourceException {
    	if(!isCreated()) {
            return;
        }
        // Rebuilds from the sources and types configured now; getCfgTypes strips the zero type and
        // CreateCatalog adds it back.
        CreateCatalog(getCfgDsNames(), getCfgTypes());
    }
    
    private void ensureZeroType(Vector types) {        
        Integer ZERO = new Integer(0);
        
        // Matching uses Integer.equals, so any Integer holding 0 counts, and at most one is added
        // per call.
        if(!types.contains(ZERO)) {
            types.add(ZERO);
        }
    }
    
    private void removeZeroType(Vector types) {        
        Integer ZERO = new Integer(0);
        
        // Vector.remove(Object) removes only the first equal element, so a list holding 0 twice
        // keeps one.
        if(types.contains(ZERO)) {
            types.remove(ZERO);
        }
    }
    
    private void importAllReferences(Vector selectedDatabases, Vector selectedTypes)
        throws CrossRefException {
        Vector refs = new Vector();
        refs.addAll(collectReferences(selectedDatabases, selectedTypes));
        
        // Reports under the universe's file path are processed from the end of the list, and each
        // is removed from the list as it is handled.
        Vector rptFiles = getReportsFromCatalog();        
        for(int i = rptFiles.size() - 1; i >= 0; i--) {
            refs.addAll(collectReportReferences(selectedDatabases, selectedTypes,
                (RefReport)rptFiles.remove(i)));
        }        
        // Database and report relations are deduplicated together before one import; the pairwise
        // scan is quadratic in the number of relations.
        removeDuplicates(refs);
        
        crossRefManager.importReferences(refs);
    }
    
    private Vector collectReferences(Vector selectedDatabases, Vector selectedTypes) {
        Vector refs = new Vector();
        Vector databases = universe.getAllDatabases();
        JetUDatabase database = null;
        
        for(int i = 0; i < databases.size(); i++) {
            Vector databaseRefs = null;
            database = (JetUDatabase)databases.elementAt(i);
            // Databases are matched by resource name against the selected names. A database whose
            // scan throws RefResourceException is logged and skipped, and the rest are still
            // collected.
            if(selectedDatabases.contains(database.getResourceName())) {
                try {
                    databaseRefs = convertReferObjectToJetObject(database, selectedTypes);
                } catch(RefResourceException e) {
                    if(log.isErrorEnabled()) {
                        log.error(e);
                    }
                    continue;
                }
                refs.addAll(databaseRefs);
            }
        }
        
        return refs;
    }

    private Vector convertReferObjectToJetObject(JetUDatabase database, Vector selectedTypes) throws RefResourceException{
    	Vector refs = new Vector();
        String databaseName = database.name.get();            
        Vector dbChildren = database.getChildren();
        Vector connections = database.getConnections();
        // For each connection, the database's own relations are collected again, then those of its
        // tables, views, procedures and file queries. Repeats across several connections are
        // removed later by importAllReferences.
        for(int j = 0; j < connections.size(); j++) {
            JetUConnection conn = (JetUConnection)connections
                .elementAt(j);         
            Vector tables = conn.getTables();
            Vector views = conn.getViews();
            Vector procs = conn.getProcedures();
            Vector resoureNodes = conn.getFileQueries();
            Vector dbNodes = new Vector();
            dbNodes.add(database);
            refs.addAll(collectNodeReferences(dbNodes, selectedTypes, databaseName));
            refs.addAll(collectNodeReferences(tables, selectedTypes,
                    databaseName));
            refs.addAll(collectNodeReferences(views, selectedTypes,
                    databaseName));
            refs.addAll(collectNodeReferences(procs, selectedTypes,
                    databaseName));
            // Procedures and file queries that have a business logic also add relations from its
            // dimensions, measures, detail infos, categories and filters; these are gathered
            // without checking the selected types.
            for(int k = 0, size = procs.size(); k < size; k++) {
                BusinessLogic bl = (BusinessLogic)getBusinessLogic((JetUQueriable)procs
                    .get(k));
                if (bl != null) {
                    collectDataSourceReferences(database, refs, databaseName, bl);
                }
            }            
            refs.addAll(collectNodeReferences(resoureNodes, selectedTypes,
                    databaseName));
            for(int k = 0, size = resoureNodes.size(); k < size; k++) {
                BusinessLogic bl = (BusinessLogic)getBusinessLogic((JetUQueriable)resoureNodes
                    .get(k));
                if (bl != null) {
                    collectDataSourceReferences(database, refs, databaseName, bl);
                }
            }            
        }
        // Direct children of the database come next. Demand queries are kept even when their type
        // is not selected.
        for(int m = 0; m < dbChildren.size(); m++) {
            JetUDBTreeNode child = (JetUDBTreeNode)dbChildren
                .elementAt(m);
            if (child instanceof JetUJDBCConnection) {//跳过JDBC，不分析
                continue;
            }
            if (referTool.isRequired(child, selectedTypes) || child instanceof JetUDemandQuery) {

                refs.addAll(toRelations(child, filterRequired(referTool
                    .getReferringObj(child, universe, null),
                    selectedTypes), databaseName));
                
                // A queriable child adds relations from both its business logic and its business
                // view, each through the same collector.
                if(child instanceof JetUQueriable && getBusinessLogic((JetUQueriable)child) != null ){
                	collectDataSourceReferences(database, refs, databaseName,
                    		(BusinessLogic)getBusinessLogic((JetUQueriable)child));                
                }
                if(child instanceof JetUQueriable && getBusinessView((JetUQueriable)child) != null ){
                	collectDataSourceReferences(database, refs, databaseName,
                    		(BusinessLogic)getBusinessView((JetUQueriable)child));                
                }
            }
        }
                        
        return refs;
    }
    
    /**
     * Walks the four node groups of one logic or view, then its filters, appending every relation
     * to refs; the database is used to find mapped resources by name.
     */
    private void collectDataSourceReferences(
        JetUDatabase database, Vector refs, String databaseName,
        BusinessLogic businessLogicOrView) {
        collectResourceReferences(database, refs, databaseName,
            businessLogicOrView,
        	businessLogicOrView.getDimensions());
        collectResourceReferences(database, refs, databaseName,
            businessLogicOrView,
        	businessLogicOrView.getMeasures());
        collectResourceReferences(database, refs, databaseName,
            businessLogicOrView,
        	businessLogicOrView.getDetailInfos());
        collectResourceReferences(database, refs, databaseName,
            businessLogicOrView,
        	businessLogicOrView.getCategories());
        collectFilterReferences(database, refs, databaseName,
        		businessLogicOrView);
    }

    /**
     * Returns the BL for the four queriable kinds tested here; any other kind gives null.
     */
    public static JBusinessLogic getBusinessLogic(JetUQueriable resourceNode) {
        JBusinessLogic bl = null;
        if(resourceNode instanceof JetUFileQuery) {
            bl = ((JetUFileQuery)resourceNode).getBL();
        } else if(resourceNode instanceof JetUProcedure) {
            bl = ((JetUProcedure)resourceNode).getBL();
        } else if(resourceNode instanceof JetUQuery) {
            bl = ((JetUQuery)resourceNode).getBL();
        } else if(resourceNode instanceof JetUUserDataSource) {
            bl = ((JetUUserDataSource)resourceNode).getBL();
        }
        return bl;
    }

    /**
     * Same dispatch as getBusinessLogic, but returns the BV; any other kind gives null.
     */
    public static JBusinessLogic getBusinessView(JetUQueriable resourceNode) {
    	JBusinessLogic bv = null;
        if(resourceNode instanceof JetUFileQuery) {
        	bv = ((JetUFileQuery)resourceNode).getBV();
        } else if(resourceNode instanceof JetUProcedure) {
        	bv = ((JetUProcedure)resourceNode).getBV();
        } else if(resourceNode instanceof JetUQuery) {
        	bv = ((JetUQuery)resourceNode).getBV();
        } else if(resourceNode instanceof JetUUserDataSource) {
        	bv = ((JetUUserDataSource)resourceNode).getBV();
        }
        return bv;
    }
    
    private void collectFilterReferences(
    	JetUDatabase database, Vector refs, String databaseName,
            JBusinessLogic businessLogic) {
        // The BC filter, when present, is linked to the resource entities it refers to. Each
        // prefilter is linked both to referred resource entities and to referred data elements,
        // and a null prefilter array adds nothing.
        FilterInfo bcFilterInfo = businessLogic.getBCFilterInfo();
        Vector refObjs;
        if(bcFilterInfo != null) {
            refObjs = bcFilterInfo.getReferredResourceEntities();
            refs.addAll(toRelations((JetObject)bcFilterInfo, refObjs,
                databaseName));
        }
        FilterInfo[] filterInfo = businessLogic.getPrefilterInfo();
        if(filterInfo != null) {
            for(int i = 0; i < filterInfo.length; i++) {
                refObjs = filterInfo[i].getReferredResourceEntities();
                refs.addAll(toRelations((JetObject)filterInfo[i], refObjs, databaseName));
                Vector dependentDEs = filterInfo[i].getReferredDataElements();
                refs.addAll(toRelations((JetObject)filterInfo[i], dependentDEs, databaseName));
            }
        }
    }

    private void collectResourceReferences(JetUDatabase database, Vector refs,
    	String databaseName, Category businessLogicOrView, BLNode[] nodes) {
        // convert to a BLNode vector
        Vector nodeVector = new Vector();
        for(int i = 0; i < nodes.length; i++) {
            BLNode n = nodes[i];
            nodeVector.add(n);
            // Each data element is also linked to the resource entity named by its mapping name,
            // looked up in the database with a null first argument; no edge is added when the
            // lookup finds nothing.
            if(n instanceof DataElement) {
                DataElement de = (DataElement)n;
                Vector referedResourceEntities = new Vector();
                JetUResourceEntity resourceEntity = database
                    .getResourceByName(null, de.getRefMappingName());
                if(resourceEntity != null) {
                    referedResourceEntities.add(resourceEntity);
                    refs.addAll(toRelations(de, referedResourceEntities, databaseName));
                }
            }
        }

        // The parent then gets one edge to every node in the array, data elements or not.
        Vector result = toRelations(businessLogicOrView, nodeVector, databaseName);
        refs.addAll(result);
        
        // Recursion is chosen by the type of the first node only. When it is a CategoryInfo, every
        // node is treated as a category and its dimensions, measures, detail infos and
        // subcategories are walked with it as parent. A logic with category C1 holding dimensions
        // D1 and D2 yields logic to C1, C1 to D1 and C1 to D2, and an empty subcategory array ends
        // the recursion.
        if (nodeVector.size() > 0 && nodeVector.get(0) != null) {
            if (nodeVector.get(0) instanceof CategoryInfo) {
                CategoryInfo[] subCategories = null;
                for(int i = 0, size = nodes.length; i < size; i++) {
                    CategoryInfo categoryInfo = (CategoryInfo)nodeVector.get(i);
                    DimensionInfo[] dimensions = categoryInfo.getDimensions();
                    collectResourceReferences(database, refs, databaseName, (Category)categoryInfo,
                        dimensions);
                    MeasureInfo[] measures = categoryInfo.getMeasures();
                    collectResourceReferences(database, refs, databaseName, (Category)categoryInfo, measures);
                    DetailInformation[] detailInfos = categoryInfo.getDetailInfos();
                    collectResourceReferences(database, refs, databaseName, (Category)categoryInfo, detailInfos);
                    subCategories = categoryInfo.getCategories();
                    collectResourceReferences(database, refs, databaseName, (Category)categoryInfo, subCategories);
                }
            } 
        }
    }

    /**
     * Only nodes of a selected type contribute, and only their targets of a selected type; every
     * element must be a JetUDBTreeNode.
     */
    private Vector collectNodeReferences(Vector nodes, Vector types, String databaseName)
            throws RefResourceException{
        Vector refs = new Vector();

        for(int i = 0; i < nodes.size(); i++) {
        	JetUDBTreeNode node = (JetUDBTreeNode)nodes.elementAt(i);
            if (this.referTool.isRequired(node,types)) {
            	refs.addAll(toRelations(node, filterRequired(
            			this.referTool.getReferringObj(node, universe, null), types), 
            			databaseName));
            }
        }

        return refs;
    }    

    private Vector collectReportReferences(Vector selectedDatabases,
        Vector selectedTypes, RefReport rpt) {
        Vector refs = new Vector();                
        JetRptReportSet reportSet = null;
        // A report that cannot be loaded adds nothing and is only logged.
        try {
            reportSet = rpt.loadReport(universe);
        } catch(RefResourceException e) {
            if(log.isErrorEnabled()) {
                log.error(e);
            }
            return refs;
        }
        
        rpt.setReport(reportSet);
        
        // The filtered dependencies are emitted once per data set whose source is selected, each
        // labelled with that source. Data sets on A and C with selection {A} give one set labelled
        // A; dependencies are recomputed for each matching data set.
        for(int j = 0, dsLength = reportSet.getDataSetIds().length; j < dsLength; j++) {
            String dsName = reportSet.getDataSet(
                reportSet.getDataSetIds()[j]).getDataSourceName();
            if(selectedDatabases.contains(dsName)) {
                Vector depObj = null;
                try {
                    depObj = referTool.getReferringObj(rpt, universe, reportSet);
                    refs.addAll(toRelations(rpt, filterRequired(depObj, selectedTypes),
                        dsName));
                } catch(RefResourceException e) {
                    if(log.isErrorEnabled()) {
                        log.error("Load Report Panel failed", e);
                    }
                }
            }
        }
                
        return refs;
    }
    
    /**
     * Drops null entries and any object ReferTool does not require for the given types, keeping
     * input order.
     */
    private Vector filterRequired(Vector objs, Vector types) {
        JetObject obj = null;
        Vector filtered = new Vector();
        
        for(int i = 0; i < objs.size(); i++) {
            obj = (JetObject)objs.elementAt(i);
            if(obj == null) {
                continue;
            } else {
                if(referTool.isRequired(obj, types)) {
                    filtered.add(obj);
                }
            }
        }
        
        return filtered;
    }
    
    /**
     * Keeps the first occurrence of each element by equals and removes later ones in place. j
     * advances only when nothing was removed, because a removal shifts the next element into slot
     * j; [a,b,a,a] becomes [a,b].
     */
    private void removeDuplicates(Vector vector) {
        for(int i = 0; i < vector.size() - 1; i++) {
            for(int j = i + 1; j < vector.size();) {
                if(vector.elementAt(i).equals(vector.elementAt(j))) {
                    vector.remove(j);
                } else {
                    j++;
                }
            }
        }
    }
            
    /**
     * Maps a business-logic node to a ReferObject with fixed type codes instead of
     * ReferTool.getType: 16 for categories, 12 for dimensions, 13 for measures and 14 for detail
     * infos. Any other node class throws.
     */
    private ReferObject toReferObject(BLNodeImpl blNode)
        throws RefResourceException {
        String objectName = getObjectName(blNode);        
        if(blNode instanceof Category) {
            return new ReferObject(objectName, 16);
        }
        
        if(blNode instanceof Dimension) {
            return new ReferObject(objectName, 12);
        }

        if(blNode instanceof Measure) {
            return new ReferObject(objectName, 13);
        }

        if(blNode instanceof DetailInfo) {
            return new ReferObject(objectName, 14);
        }

        throw new RefResourceException("Unknow Node Type!");
    }

    /**
     * Builds one relation per target. A target whose name or type cannot be resolved is logged and
     * skipped, so the result can be shorter than tos.
     */
    private Vector toRelations(JetObject from, Vector tos, String databaseName) {        
        Vector relations = new Vector();
        ReferRelation rr = null;
        
        for(int i = 0; i < tos.size(); i++) {
        	JetObject to = (JetObject)tos.elementAt(i);
            try {                
                rr = toRelation(from, to, databaseName);
            } catch(RefResourceException e) {
                if(log.isErrorEnabled()) {
                    log.error(e);
                }
                continue;
            }
            
            relations.add(rr);
        }
        
        return relations;
    }
        
    private ReferRelation toRelation(JetObject from, JetObject to, String databaseName)
            throws RefResourceException {
        ReferRelation rr;
        String refFromName = getObjectName(from);
        int refFromType = referTool.getType(from);
        String refToName = getObjectName(to);
        int refToType = referTool.getType(to);
        // The relation carries the data-source name, then the source's name and type, then the
        // target's name and type.
        rr = new ReferRelation(databaseName, refFromName, refFromType, refToName,
            refToType);
        
        return rr;
    }
    
    private String getObjectName(JetObject obj) throws RefResourceException {        
        String objName = null;
        
        // Demand queries are named database.query, so database sales with query top gives
        // sales.top. This test comes before the general tree-node case, so such queries get the
        // database prefix.
        if (obj instanceof JetUDemandQuery) {
        	JetUDatabase querydb = (JetUDatabase)((JetUDemandQuery)obj).getDatabase();
        	objName = querydb.name.get()+"."+((JetUDemandQuery)obj).name.get();
        } else if(obj instanceof BLNodeImpl) {
            BLNodeImpl queriableObj = (BLNodeImpl)obj;                        
            JetUDatabase db = (JetUDatabase)((JetUQueriable)queriableObj.
               getBusinessLogic().getQuery()).getDatabase();
            String parentName = db.name.get()+"."+((JetUQueriable)queriableObj.
               getBusinessLogic().getQuery()).getResourceName();
            objName = parentName + "." + queriableObj.getBLQualifyName();
        } else if(obj instanceof JetUDBTreeNode) {
            objName = ((JetUDBTreeNode)obj).getResourceName();
        } else if(obj instanceof RefReport) {
            RefReport refRpt = (RefReport)obj;
            objName = refRpt.getFileName();
        } else {
            throw new RefResourceException("Can not get Name of Unknown type: " + obj);
        }
        
        return objName;
    }
    
    private void initManager(Vector sources, Vector types)
        throws CrossRefException {
        String path = universe.getFilePath();
        String instName = universe.getName();
        // A stored catalog is reset and reconfigured through getOrCreateManager; otherwise a new
        // manager is created directly with the sources and types.
        if(referTool.isEverCreatedDB(path, instName)) {
			crossRefManager = getOrCreateManager(sources, types);
		} else {
			crossRefManager = createManager(sources,types);
		}
    }
    
    /**
     * Registers each source name and each type; elements must be String and Integer.
     */
    private void addSourcesAndTypes(CrossRefManager refManager, Vector sources, Vector types) {
        for(int i = 0; i < sources.size(); i++) {
            refManager.addDataSource((String)sources.elementAt(i));
        }
        
        for(int i = 0; i < types.size(); i++) {
            refManager.addType((Integer)types.elementAt(i));
        }
    }
    
    private void clearManager(CrossRefManager refManager)
        throws CrossRefException {
        // Clones are iterated so the deletions cannot disturb the loops, even if they shrink the
        // manager's own lists.
        Vector sources = (Vector)refManager.getDataSources().clone();
        for(int i = 0; i < sources.size(); i++) {
            refManager.delDataSource((String)sources.elementAt(i));
        }
        
        Vector types = (Vector)refManager.getReferTypes().clone(); 
        for(int i = 0; i < types.size(); i++) {
            refManager.delType((Integer)types.elementAt(i));
        }
    }
    
    private CrossRefManager createManager(Vector sources, Vector types)
        throws CrossRefException {
        CrossRefManager refManager = null;
        String path = universe.getFilePath();
        String instName = universe.getName();
        // Creates a manager with its sources and types given at construction; used only when no
        // catalog was stored for this universe.
        refManager = new CrossRefManager(instName, path, sources, types);
        
        return refManager;
    }
    
    private CrossRefManager createEmptyManager() throws CrossRefException {
        CrossRefManager refManager;
        String path = universe.getFilePath();
        String instName = universe.getName();
        // Opens with only the universe name and file path; the constructor path keeps whatever the
        // manager holds, while getOrCreateManager resets it afterwards.
        refManager = new CrossRefManager(instName, path);
        
        return refManager;
    }
    
    private CrossRefManager getOrCreateManager(Vector sources, Vector types)
        throws CrossRefException {
        CrossRefManager refManager = null;
        // Reuses the live manager when there is one, else opens the stored catalog; either way its
        // sources and types are wiped and replaced by the given ones.
        if(isCreated()) {
            refManager = crossRefManager;
        } else {            
            refManager = createEmptyManager();
        }
        
        clearManager(refManager);
        addSourcesAndTypes(refManager, sources, types);
        
        return refManager;
    }
    
    public boolean isCreated() {
        if(crossRefManager == null) {
            return false;
        }
        
        return true;
    }
    
    public Vector getReferredBy(DefaultMutableTreeNode node)
        throws RefResourceException {
        // Unlike most methods here, a missing catalog is an error; an untracked object gives an
        // empty list.
        if(!isCreated()) {
            throw new RefResourceException("No usable CrossRefManager!");
        }

        JetObject obj = (JetObject)node.getUserObject();
        if(!isTracked(obj)) {
            return new Vector();
        }
        
        return getReferredEntityFromManager(obj);
    }
    
    private Vector getReferredByEntities(JetObject obj) throws RefResourceException {        
        String databaseName = getDatabaseName(obj);
        String objName = getObjectName(obj);
        int refType = referTool.getType(obj);
        
        Vector refs = null;
        try {                     
            refs = crossRefManager.getReferredByObject(objName, refType,
                databaseName);
        } catch(CrossRefException ex) {
        	 throw new RefResourceException(
                "Get RefferredBy from CrossRefManager failed", ex);
        }
        
            // On top of the stored referrers, a queriable tree node adds its logic's categories,
            // dimensions, measures and detail infos. A category adds its nested nodes. Each is
            // added as a ReferObject with the fixed codes from toReferObject, taken from the model
            // rather than the catalog.
            Vector blNodes = new Vector();
            if(obj instanceof JetUDBTreeNode) {
                JetUDBTreeNode dbNode = (JetUDBTreeNode)obj;
                if(dbNode instanceof JetUQueriable) {
                    JBusinessLogic bl = 
                    	   ReferenceResource.getBusinessLogic((JetUQueriable)dbNode);
                       if(bl != null) {
                    	  blNodes.addAll(referTool.getCategory(bl));
                	      blNodes.addAll(referTool.getDimension(bl));
                	      blNodes.addAll(referTool.getMeasure(bl));
                	      blNodes.addAll(referTool.getDetailInfo(bl));
                	      for(int k = 0; k < blNodes.size(); k++) {
                	          refs.add(toReferObject((BLNodeImpl)blNodes.get(k)));
                	      }
                       }
                }
        } else if(obj instanceof Category) {
            Category category = (Category)obj;
            referTool.getCategory(category, blNodes);
		    referTool.getDimension(category, blNodes);
		    referTool.getMeasure(category, blNodes);
		    referTool.getDetailInfo(category, blNodes);
			
		    for(int k = 0, size = blNodes.size(); k < size; k++) {
		        refs.add(toReferObject((BLNodeImpl)blNodes.get(k)));
		    }
        }
        
        return refs;
    }
            
    /**
     * Checks only that the object's type is configured; unlike isTracked it ignores data sources.
     * Null, a non-JetObject or a missing catalog give false.
     */
    public boolean isRequired(Object obj) {
        if(obj == null) {
            return false;
        }

        if(!(obj instanceof JetObject)) {
            return false;
        }
        
        if(!isCreated()) {
            return false;
        }
        
        Vector types = crossRefManager.getReferTypes();
        
        return referTool.isRequired((JetObject)obj, types);
    }
    
    private Vector getReportsFromCatalog() {
        Vector reportsFiles = new Vector();

        // Wraps each report path ReferTool finds under the universe's file path in a RefReport;
        // the reports are not loaded here.
        Vector reportsInCatapou = referTool.searchReportByCatPath(universe.getFilePath());                    

        for(int i = 0; i <reportsInCatapou.size(); i++) {
            String reportPath = null;
            reportPath = (String)reportsInCatapou.elementAt(i);
            RefReport refReport = new RefReport(universe.getFilePath(),
                reportPath);
            reportsFiles.add(refReport);
        }

        return reportsFiles;
    }
        
    public void closeReport(JetRptReportSet reportSet, String sourceName,boolean isNew)
        throws RefResourceException {
        // Skipped when there is no catalog, for unsupported report names, or when a data source of
        // the report is not configured; isNew is passed through to the manager.
        if(!isCreated()) {            
            return;
        }
        
        if(!referTool.isSupportReportType(sourceName)) {
            return;
        }
        
        RefReport report = new RefReport(universe.getFilePath(), sourceName);
        report.setReport(reportSet);
        if(!isTracked(report)) {
            return;
        }
        
        try {
            crossRefManager.closeReport(sourceName,isNew);
        } catch(CrossRefException e) {
            throw new RefResourceException("Closing report in Reference Table failed: " + sourceName, e);
        }
    }
    
    public void saveCatalog()
        throws RefResourceException {
        if(!isCreated()) {
            return;
        }
        try {
            crossRefManager.saveCatalog();
        } catch (CrossRefException e) {
        	throw new RefResourceException("Save Catalog To CrossRef Table failed", e);
        }
    }
    
    public void saveAsReport(JetRptReportSet reportSet, String sourceName, String oldName) throws RefResourceException {
        if(!isCreated()) {
            return;
        }
        
        if(!referTool.isSupportReportType(sourceName)) {
            return;
        }
        
        RefReport report = new RefReport(universe.getFilePath(), sourceName);
        report.setReport(reportSet);
        if(!isTracked(report)) {
            return;
        }  
        
        try {            
            // Closing the entry under the old name is best effort: a failure is logged, and the
            // new name's references are still imported.
            crossRefManager.closeReport(oldName,false);            
        } catch(CrossRefException e) {
            if(log.isErrorEnabled()) {
                log.error(e);
            }
        }
        
        importReportReferences(sourceName, report);
    }
    
    public void saveReport(JetRptReportSet reportSet, String sourceName) throws RefResourceException {
        // Uses the same guards as closeReport, then saves the report's entry under its name.
        if(!isCreated()) {
            return;
        }
        
        if(!referTool.isSupportReportType(sourceName)) {
            return;
        }
        
        RefReport report = new RefReport(universe.getFilePath(), sourceName);
        report.setReport(reportSet);
        if(!isTracked(report)) {
            return;
        }  
        
        try {            
            crossRefManager.saveReport(sourceName);            
        } catch(CrossRefException e) {
        	throw new RefResourceException("Save report "+sourceName+" To CrossRef Table failed", e);            
        }
    }
    
    private void importReportReferences(String reportPath,
        RefReport report) throws RefResourceException {        
        Vector refs = null;
    
        JetRptReportSet reportSet = report.getReport();
        // Dependencies are computed once and filtered to the configured types, then imported
        // separately under each data set's source name. Data sets on A and B import the same edges
        // twice, labelled A and B; a failure stops the remaining imports, and listeners are
        // notified only if all succeed.
        Vector primReport = referTool.getReferringObj(report,
            universe, null);
        Vector depObj = filterRequired(primReport,
            crossRefManager.getReferTypes());
    
        String[] dsIds = reportSet.getDataSetIds();
        int i = 0;
        int size = dsIds.length;
        
        for(; i < size; i++) {
        	refs = toRelations(report, depObj, reportSet
        			.getDataSet(dsIds[i]).getDataSourceName());
            
            removeDuplicates(refs);
            
            try {
                crossRefManager.importReferences(refs);
            } catch(CrossRefException e) {
                throw new RefResourceException("Saveas report failed: " + reportPath, e);
            }    
        }    
        notifyRefChanged();
    }
    
	  public void addRefListener(IReferenceListener listener) {
      // Adds a listener at most once, compared by equals.
      if(! listeners.contains(listener) ) listeners.add(listener);
  }
      
  public void removeRefListener(IReferenceListener listener) {
      if(listeners.contains(listener)) listeners.remove(listener);
  }      
  
	  public void notifyRefChanged() {
      // Listeners are called on the calling thread in registration order; one that throws stops
      // the rest.
      for(int i = 0; i < listeners.size(); i++) {
          ((IReferenceListener)listeners.elementAt(i)).refRefresh();
      }
  }      
  
	  public static void deleteDatabase(){
      String baseDir,bName;  	
		// Does nothing unless a catalog is open. The catalog name is file path plus universe name
		// plus _ref, joined with no separator inserted, and exit clears the shared instance before
		// the catalog is deleted.
		if(instance!=null && instance.universe!=null && instance.isCreated()){
			baseDir = instance.universe.getFilePath();
			bName = instance.universe.getName();
        	String name = baseDir+bName + "_ref";
        	instance.exit();
            CrossRefManager.deleteDatabase(name);  
		}  	
  }
	  
	  private Vector getReportsByDataSource(JetUDatabase dbNode) throws RefResourceException {               
      String dsName = getDatabaseName(dbNode);
      String objName = getObjectName(dbNode);
      int refType = referTool.getType(dbNode);
      Vector refs = null;
		try {
			// Asks the manager for reports recorded against this database and deduplicates them in
			// place.
			refs = crossRefManager.getReportByDataSourceName(objName,
					refType, dsName);
	      removeDuplicates(refs);		
		} catch (CrossRefException ex) {
			throw new RefResourceException(
					"Get RefferredBy from CrossRefManager failed", ex);
		}
		
		return refs;
    }
	  
	  
	  public void delReferenceResource(String refFromObjName,String refToObjName, int refToType) {   
		try {
              // Does nothing when no catalog has been opened.
              if(crossRefManager != null){
		  	      crossRefManager.delReferResource(refFromObjName, refToObjName, refToType);
			  } 
		} catch (CrossRefException e) {
		}
	    
	  }
    
    
}
