/*
 * Keeps the working state of one data set within a report set engine: which mapped names (database
 * fields, parameters, plain, constant and global formulas, dimensions) the report views need, the
 * handles of the raw-data and cube queries opened for them, and cached group values. The
 * constructor builds record security and seeds names from the universe. Each
 * refresh(ReportViewCenter) then merges a view's needs, and a newly added name raises the
 * needRefresh/needInitQuery flags (or the cube flags through refreshCubeModel) so callers know to
 * rebuild queries. The getters assemble name lists according to the data set's mapping list source
 * and type. The close methods release data-service queries and raise the flags again, and
 * backupDataStatus takes a snapshot that equalsForRawData uses to decide whether fetched raw data
 * still fits.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JDataService;
import jet.formula.JetRptFormula;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.RSDResultSet;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

/**
 * The four need* flags start true, so the first use builds both queries; inside this class they
 * are only ever set back to true, and only the public setters can clear them.
 */
public class DataSetCenter implements IDataSetCenter {
	
	/**
	 * Null means no raw-data query id is registered; closeRawData closes the query with this id
	 * and nulls it, and closeUnusedRawQuery acts only while it is null.
	 */
	private Integer rawDataId = null;
	private String dataSetName = null;//数据集合名字
	/**
	 * Each name vector stays null until its first name is added, and every reader checks for null.
	 * Names from refresh(JetUUniverse) and bursting key columns are stored upper-cased; names
	 * taken from report views are stored as given.
	 */
	private Vector allMappingNames;
	private Vector dimensionMappingNames;
	private Vector fieldMappingNames;
	/**
	 * Holds the names merged under mapping kind 1, which refresh(ReportViewCenter) uses for
	 * parameters, so parameter names end up here.
	 */
	private Vector measureMappingNames;
	private Vector formulaMappingNames;
	private Vector constantFormulaNames;
	private Vector globalFormulaNames;
	
	private JetRptDataSet dataSet;
	/**
	 * needRefresh and needInitQuery are raised together whenever a raw mapping name is added or
	 * the raw query is closed.
	 */
	private boolean needRefresh = true;
	private boolean needInitQuery = true;
	/**
	 * Raised by refreshCubeModel when the cube model gains a member, and by closeCubeData.
	 */
	private boolean needRefreshCube = true;
	private boolean needInitCubeQuery = true;
	private IExpression filter = null;
	private JetUUniverse universe;
	private boolean hasUsed = false;
	private JRecordSecurityContainer secContainer;
	private DataSetInfo dataSetInfo;
	private SpecialFields specialFields;
	private JRawDataQuery rawDataQuery;
	/**
	 * Maps a data-set name to a GroupValueContainer holding its group query and any fetched group
	 * tree or value list; componentValues does the same keyed by component name.
	 */
	private HashMap dataSetValues;
	/**
	 * Start true and are set back to true by closeRawData after the cached group values are
	 * dropped.
	 */
	private boolean newDataSetValues = true;
	
	private HashMap componentValues;
	private boolean newComponentValues = true;
	private boolean applyBrowseFilter = false;
	private CubeModel cubeModel = null;
	
	private JCubeQuery cubeQuery = null;
	
	private Integer cubeQueryId = null;
	private DataSetListener rawDataListener;
	private DataSetListener generalRawDataListener;
    private DataSetStatus dataSetStatus = null;
	
	/**
	 * Keyed by PartialData, so lookups rely on that type's equals and hashCode; created on the
	 * first put.
	 */
	private HashMap partialDataSets;
	
	private DataBlock dataBlock;
	/**
	 * Copy of the last map given to cacheDisplayNameValues; null means nothing is cached.
	 */
	private HashMap cachedDisplayNames = null;
	/**
	 * Both tables map a KeyReportView (report name plus view name) to that view's formula table
	 * for this data set, so each view's formulas can be replaced or removed on their own.
	 */
	private Hashtable cfFormulaMap;
	private Hashtable flyFormulaMap;
	private IQueryBuilder queryBuilder;
    
	/**
	 * The order matters: dataSet and universe must be set before refreshRecSecurity, which passes
	 * them to the security container, and refresh(JetUUniverse) runs last because it reads the
	 * data set's mapping settings. RSD and bursting RSD engines pass true, which builds a
	 * container that ignores record security.
	 */
	public DataSetCenter(String dataSetName, ReportSetCenter reportSetCenter) {
		JRptSetEngine rptSetEngine = reportSetCenter.getRptSetEngine();
		this.dataSetName = dataSetName;
		this.dataSet = rptSetEngine.getReportSet().getDataSet(dataSetName);
		this.universe = rptSetEngine.getUniverse();
        this.dataSetInfo = reportSetCenter.getDataSetInfo(dataSetName);
        this.queryBuilder = rptSetEngine.getQueryBuilder();
        this.refreshRecSecurity(
        	rptSetEngine.getUserName(),
        	rptSetEngine.getSecurityData(),
        	rptSetEngine.getSecurityContext(),
        	rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()
        );
        this.refresh(this.universe);
	}
	
    public Integer getRawDataId() {
    	return this.rawDataId;
    }
    
    /**
     * Stores the id boxed, so null can stand for no query.
     */
    public void setRawDataId(int rawDataId) {
    	this.rawDataId = new Integer(rawDataId);
    }
    
    public void clearRawDataId()
    {
    	this.rawDataId = null;
    }
    
    public Integer getCubeQueryId() {
    	return this.cubeQueryId;
    }
    
    public void setCubeQueryId(int id) {
    	this.cubeQueryId = new Integer(id);
    }
    
    public void clearCubeId() {
    	this.cubeQueryId = null;
    }
    
    public void setRawDataQuery(JRawDataQuery rawDataQuery) {
    	this.rawDataQuery = rawDataQuery;
    }
    
    public JRawDataQuery getRawDataQuery() {
    	return this.rawDataQuery;
    }
    
    public void setCubeQuery(JCubeQuery cubeQuery) {
    	this.cubeQuery = cubeQuery;
    }
    
    public JCubeQuery getCubeQuery() {
    	return this.cubeQuery;
    }
    
    @Override
    public CubeModel getCubeModel() {
    	return this.cubeModel;
    }
    
    @Override
    public boolean needRefresh() {
    	return this.needRefresh;
    }
    
    public void setNeedRefresh(boolean needRefresh) {
    	if (JRLog.isTrace(6))
    		JRLog.trace(6, "DataSetCenter.setNeedRefresh()..., set: " + needRefresh); //$NON-NLS-1$
    	this.needRefresh = needRefresh;
    }
    
    @Override
    public boolean needRefreshCube() {
    	return this.needRefreshCube;
    }
    
    public void setNeedRefreshCube(boolean needRefreshCube) {
    	this.needRefreshCube = needRefreshCube;
    }
    
    @Override
    public boolean needInitCubeQuery() {
    	return this.needInitCubeQuery;
    }
    
    public void setNeedInitCubeQuery(boolean needInitCubeQuery) {
    	this.needInitCubeQuery = needInitCubeQuery;
    }
    
    @Override
    public boolean needInitQuery() {
    	return this.needInitQuery;
    }
    
    public void setNeedInitQuery(boolean needInitQuery) {
    	this.needInitQuery = needInitQuery;
    }
    
    public IExpression getFilter() {
    	return this.filter;
    }
    
    @Override
    public JetRptDataSet getDataSet() {
    	return this.dataSet;
    }
    
    @Override
    public String getDataSetName() {
    	return dataSetName;
    }
    
    public JRecordSecurityContainer getSecContainer() {
    	return this.secContainer;
    }
    
    public void setRsdResultSet(RSDResultSet rsdrs) {
    	dataSetInfo.setRsdResultSet(rsdrs);
    }
    
    public RSDResultSet getRsdResultSet() {
    	return dataSetInfo.getRsdResultSet();
    }
    
    public void setBindInfo(String[][] bindInfo) {
    	dataSetInfo.setBindInfo(bindInfo);
    }
    
    public String[][] getBindInfo() {
    	return dataSetInfo.getBindInfo();
    }
    
    public void setSpecialFields(SpecialFields specialFields) {
    	this.specialFields = specialFields;
    }
    
    public SpecialFields getSpecialFields() {
    	return this.specialFields;
    }
    
    /**
     * Merges every view's table into a new Hashtable; when two views share a key, the one iterated
     * later wins, and Hashtable order is unspecified. cfFormulaMap is created by
     * refresh(ReportViewCenter), so that must have run at least once.
     */
    public Hashtable getCFFormulas() {
    	Hashtable formulas = new Hashtable();
    	Iterator iter = cfFormulaMap.values().iterator();
    	while (iter.hasNext()) {
			Hashtable formula = (Hashtable) iter.next();
			formulas.putAll(formula);
		}
    	return formulas;
    }
    
    /**
     * Same merge as getCFFormulas over the per-view fly formula tables; flyFormulaMap is also
     * created by refresh(ReportViewCenter).
     */
    public Hashtable getFlyFormulas() {
    	Hashtable formulas = new Hashtable();
    	Iterator iter = flyFormulaMap.values().iterator();
    	while (iter.hasNext()) {
			Hashtable formula = (Hashtable) iter.next();
			formulas.putAll(formula);
		}
    	
    	return formulas;
    }
    
    /**
     * Only the first PartialDataSet for an equal PartialData key is kept; later calls with an
     * equal key, even with another universe, change nothing.
     */
    public void putPartialData(PartialData partialData, JetUUniverse universe) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "DataSetCenter.putPartialData()..., pd: " + partialData + " unv: " + universe); //$NON-NLS-1$ //$NON-NLS-2$
    		JRLog.trace(6, "dataSetName: " + dataSetName); //$NON-NLS-1$
    	}
    	if (partialDataSets == null) {
    		partialDataSets = new HashMap();
    	}
    	if (!partialDataSets.containsKey(partialData)) {
    		PartialDataSet pds =  new PartialDataSet(partialData, universe);
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "put PartialDataSet: " + pds); //$NON-NLS-1$
    		}
    		partialDataSets.put(partialData, pds);
    	}
    	Tools.logTrace(6, "End of DataSetCenter.putPartialData()."); //$NON-NLS-1$
    }
    
    /**
     * Returns null when no partial data set was put for this key or none was ever put.
     */
    public PartialDataSet getPartialDataSet(PartialData partialData) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "DataSetCenter.getPartialDataSet()..., pd: " + partialData); //$NON-NLS-1$
    		JRLog.trace(6, "dataSetName: " + dataSetName); //$NON-NLS-1$
    	}
    	PartialDataSet pds = null;
    	if (partialDataSets != null) {
    		pds = (PartialDataSet) partialDataSets.get(partialData);
    	}
    	if (JRLog.isTrace(6)) {
        	JRLog.trace(6, "End of DataSetCenter.getPartialDataSet(), return: " + pds); //$NON-NLS-1$
        }
    	return pds;
    }
    
    /**
     * Upper-cases each source before the duplicate check, so ["amt", "AMT"] adds a single "AMT"; a
     * null source list adds nothing.
     */
    private void addAllUpperCase(List addional, List sources) {
    	if (sources == null)
    		return;
    	for (int i = 0; i < sources.size(); i++) {
    		String source = (String) sources.get(i);
    		source = source.toUpperCase();
    		if (!addional.contains(source))
    			addional.add(source);
    	}
    }
    
    /**
     * A null name is ignored; "amount" is stored as "AMOUNT" and only once.
     */
    private void addUpperCase(List sources, String source) {
    	if (source == null) return;
    	source = source.toUpperCase();
    	if (!sources.contains(source)) sources.add(source);
    }
    
	/**
	 * Seeds names from the universe by mapping list source and type. Source 1 with type 0 replaces
	 * fieldMappingNames with every field of the query; source 1 with type 2 sorts the additional
	 * names into the formula and dimension lists; source 4 rebuilds the dimension list from the
	 * additional names. Any other source or type leaves the lists unchanged.
	 */
	public void refresh(JetUUniverse universe) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DataSetCenter.refresh()..., unv: " + universe); //$NON-NLS-1$
		switch (dataSet.getMappingListSrc()) {
			case 1: { // query
				switch (this.dataSet.getMappingListType()) {
				  case 0: {
					//all database field
					JetRptQueryDataSet query = (JetRptQueryDataSet) dataSet;
					// The whole vector is replaced, not merged, so names left from an earlier call
					// are dropped.
					fieldMappingNames = UniverseTools.getFieldResourceNames(universe, query.getDsName(), query.getQueryName());
					if (JRLog.isTrace(6))
						JRLog.trace(6, "all field names: " + Tools.toString(fieldMappingNames)); //$NON-NLS-1$
					break;
				  }
				  case 2: {
					//dimension + all db field
					Vector addional = this.dataSet.getAdditionMappingNames();
					if (addional != null) {
						for (int i = 0; i < addional.size(); i++) {
							String resourceName = (String) addional.elementAt(i);
							// A formula resource goes to the constant, global or plain formula
							// list by its report formula's flags, checked in that order; every
							// other resource counts as a dimension.
							JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(resourceName);
							if (entity instanceof JetUFormula) {
								JetRptFormula formula = ((JetUFormula) entity).getRptFormula();
								if (formula.isConstant()) {
									if (constantFormulaNames == null) constantFormulaNames = new Vector();
									addUpperCase(constantFormulaNames, resourceName);
								} else if (formula.isGlobal()) {
									if (globalFormulaNames == null) globalFormulaNames = new Vector();
									addUpperCase(globalFormulaNames, resourceName);
								} else {
									if (formulaMappingNames == null) formulaMappingNames = new Vector();
									addUpperCase(formulaMappingNames, resourceName);
								}
							} else {
								if (dimensionMappingNames == null) dimensionMappingNames = new Vector();
								addUpperCase(dimensionMappingNames, resourceName);
							}
						}
					}
					break;
				  }
				  default:
					break;
				}
				break;
			}
			case 4: { // accessor
				// Source 4 starts with a fresh vector each time, so earlier dimension names are
				// discarded before the additional names are added.
				dimensionMappingNames = new Vector(); 
				Vector addional = this.dataSet.getAdditionMappingNames();
				if (addional != null) {
					if (dimensionMappingNames == null)
						dimensionMappingNames = new Vector();
					addAllUpperCase(dimensionMappingNames, addional);
				}
				break;
			}
			default:
				break;
		}
		Tools.logTrace(6, "End of DataSetCenter.refresh()."); //$NON-NLS-1$
	}

	/**
	 * Merges one report view's needs into this data set: its mapped fields by kind, cube
	 * dimensions not yet mapped, bursting key columns for bursting reports, and its CF and fly
	 * formulas. Any name added to the raw lists raises needRefresh and needInitQuery through
	 * refreshMappingFields.
	 */
	public void refresh(ReportViewCenter reportViewCenter) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.refresh()..., viewCenter: " + reportViewCenter); //$NON-NLS-1$
			JRLog.trace(6, "rptName: " + reportViewCenter.getRptCenter().getRptName() + " viewName: " + reportViewCenter.getViewName()); //$NON-NLS-1$ //$NON-NLS-2$
			JRLog.trace(6, "dataSetName: " + this.dataSetName); //$NON-NLS-1$
		}
		System.currentTimeMillis();
		int[] types = null;
		Vector fieldNames = null;
		// type may be remapped below for cube sources, so later checks must use the local copy.
		int type = dataSet.getMappingListType();
		int src = dataSet.getMappingListSrc();
		if (src == 3) {
			// a cube source with mapping type 0 is handled like mapping type 1
			if (type == 0) {
				type = 1;
			}
		}
		// field types: 0 db field, 1 parameter, 2 formula, 3 constant formula, 4 global formula
		switch (type) {
			// Type 0 leaves out kind 0, since the all-field list from refresh(JetUUniverse)
			// already holds the database fields; types 1 to 3 ask the view for all five kinds, and
			// any other type asks for none.
			case 0:
				types = new int[] {1, 2, 3, 4};
				break;
			case 1:
			case 2:
			case 3:
				types = new int[] {0, 1, 2, 3, 4};
				break;
            default:
            	types = new int[0];
		}
		// Each kind's names are fetched from the view and merged into the matching list before the
		// cube model is refreshed.
		for (int i = 0; i < types.length; i++) {
			fieldNames = reportViewCenter.getDataSetMappingFields(types[i], dataSetName); 
			refreshMappingFields(types[i], fieldNames);
		}
		// Runs after the mapping fields are merged, so isMappedName below sees the names just
		// added.
		this.refreshCubeModel(reportViewCenter);
		
		Vector parameterNames = new Vector();
		Vector formulaNames = new Vector();
		Vector fields = new Vector();
		// Cube dimensions whose mapping name is not yet mapped are sorted by resource type and
		// merged below, so the raw lists also hold the names the cube is built on.
		RptDimension dimensions[] = cubeModel != null ? cubeModel.getDimensions() : null;
        int nDim = dimensions == null ? 0 : dimensions.length;
        String mappingName;
        JetUResourceEntity res;
		for (int i = 0; i < nDim; i++) {
			mappingName = dimensions[i].getmappingName();
			// isMappedName checks only the all-field, formula and measure lists, so a name held
			// only in the dimension, field, constant or global lists is still sorted and merged.
			if (this.isMappedName(mappingName)) {
				continue;
			}
			res = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataSet, mappingName);
			if (res instanceof JetUParameter) {
				parameterNames.add(mappingName);
			} else if (res instanceof JetUFormula) {
				formulaNames.add(mappingName);
			} else {
				fields.add(mappingName);
			}
		}
		
		ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();
		// For a bursting report, the key columns of each bursting schema that names this data set
		// must also be fetched.
		if (reportLogic.isBurstingReport(reportViewCenter.getOriReportView())) {
			JetUUniverse universe = reportViewCenter.getReportViewEngine().getRptSetEngine().getUniverse();
			BurstingSchema[] inds = reportLogic.getBurstingSchemas(reportViewCenter.getOriReportView());
			for (int i = 0; inds != null && i < inds.length; i++) {
				BurstingSchema ind = inds[i];
				if(!Tools.contains(ind.getBurstingDataSetNames(), dataSetName)) {
					continue;
				}
				RecipientMappingIdentifier ids[] = ind.getBurstingRecipientSchema().getRecipientMappingIdentifiers();
				if (ids != null) {
					for (int n = 0; n < ids.length; n++) {
						JetUResourceEntity entity = null;
						String name = ids[n].getBurstingKeyColumn();
						// Key columns are resolved in the data set's data source; a name the
						// universe does not know is skipped.
						entity = universe.getMaterialByName(dataSet.getDataSourceName(), name);
						if(entity != null) {
							Vector target = null;
							if (entity instanceof JetUParameter) {
								target = parameterNames;
							} else if (entity instanceof JetUFormula) {
								target = formulaNames;
							} else {
								target = fields;
							}
							// Upper-cased before the duplicate check, so a key column named by
							// several schemas is added once.
							name = name.toUpperCase();
							if (!target.contains(name)) {
								target.addElement(name);
							}
						}
					}
				}
			}			
		}
		
		// Parameters merge as kind 1, formulas as kind 2 and other names as kind 0; kind 0 is
		// ignored for mapping type 0 outside cube sources.
		refreshMappingFields(1, parameterNames);
		refreshMappingFields(2, formulaNames);
		refreshMappingFields(0, fields);
//		cf fmls
		if (cfFormulaMap == null) cfFormulaMap = new Hashtable();
		Hashtable fmls = reportViewCenter.getCFFormulas(dataSetName);
		KeyReportView key = new KeyReportView(reportViewCenter.getRptCenter().getRptName(), reportViewCenter.getViewName());
		if (fmls != null && !fmls.isEmpty())
			cfFormulaMap.put(key, fmls);
		else cfFormulaMap.remove(key);
		
//		fly fmls
		if (flyFormulaMap == null) flyFormulaMap = new Hashtable();
		// Same replace-or-remove rule for the view's fly formulas, under the same key.
		fmls = reportViewCenter.getFlyFormulas(dataSetName);
		if (fmls != null && !fmls.isEmpty())
			flyFormulaMap.put(key, fmls);
		else flyFormulaMap.remove(key);
		
		Tools.logTrace(6, "End of DataSetCenter.refresh()."); //$NON-NLS-1$
	}
	
    /**
     * Uses Vector.contains, which is case sensitive, so "amt" does not match a stored "AMT".
     */
    private boolean isMappedName(String mappingName) {
        if (allMappingNames != null) {
            if (allMappingNames.contains(mappingName)) {
                return true;
            }
        }
        if (formulaMappingNames != null) {
            if (formulaMappingNames.contains(mappingName)) {
                return true;
            }
        }
        if (measureMappingNames != null) {
            if (measureMappingNames.contains(mappingName)) {
                return true;
            }
        }
        return false;
    }
    
	/**
	 * Adds the view's cube measures and dimensions to the model. Entries that are MDimensionDesc
	 * become measures; every other entry is cast to DimensionDesc. With no view info it returns
	 * early and leaves cubeModel as it was, possibly null.
	 */
	public void refreshCubeModel(ReportViewCenter reportViewCenter) {
		List viewInfos = reportViewCenter.getDataSetCubeViewInfo(dataSetName);

		if(viewInfos == null || viewInfos.isEmpty()) {
			return;
		}
			
		if (cubeModel == null) {
			cubeModel = new CubeModel();
		}
		boolean changed = false;
		MDimensionDesc vi = null;
		Object obj = null;
		for (int i = 0; i < viewInfos.size(); i++) {
			obj = viewInfos.get(i);
			boolean add = false;
			if (obj instanceof MDimensionDesc) {
				vi = (MDimensionDesc) obj;
				add = cubeModel.addMeasure(
					vi.getMdimensionName(),
					vi.getBasedFieldName(),
					vi.getFunctionType());
			} else {
				DimensionDesc d = (DimensionDesc) obj;
				add = cubeModel.addDimension(d.getDimensionName(), d.getBasedFieldName());
			}
			// add is computed before the OR, so every entry is still added; one true result among
			// many false ones keeps changed true.
			changed = changed || add;
		}
		// The cube flags are raised only when some add reported a change, so a view repeating
		// known members does not force a cube rebuild.
		if (changed) {
			setNeedInitCubeQuery(true);
			setNeedRefreshCube(true);
		}
	}

	// type: 0 db field, 1 parameter, 2 formula, 3 constant formula, 4 global formula
	public void refreshMappingFields(int type, Vector fieldNames) {
		// Merges fieldNames into the list for the given kind. For example, with
		// formulaMappingNames holding ["A"] and type 2 with ["A", "B"], only "B" is added and the
		// flags are raised once because of it.
		if (JRLog.isTrace(6))
			JRLog.trace(6,
				"DataSetCenter.refreshMappingFields()..., type = " + type); //$NON-NLS-1$
		// A null list changes nothing and raises no flag.
		if (fieldNames == null) return;
		String rsrName;
        
		Vector fields = null;
		switch (type) {
			case 1: {
				if (measureMappingNames == null) {
					measureMappingNames = new Vector();
				}
				fields = measureMappingNames;
				break;
			}
			case 2: {
				if (this.formulaMappingNames == null) {
					formulaMappingNames = new Vector();
				}
				fields = formulaMappingNames;
				break;
			}
			case 0: {
				int mapType = dataSet.getMappingListType();
				int src = dataSet.getMappingListSrc();
				// Cube sources (source 3) still record database fields here even with mapping type
				// 0.
				if (mapType == 0
					&& src != 3) {
					// mapping type 0 already covers all db fields
					Tools.logTrace(6,
						"not refresh db field because the type is all."); //$NON-NLS-1$
					return;
				}
				if (allMappingNames == null) {
					allMappingNames = new Vector();
				}
				fields = allMappingNames;
				break;
			}
			case 3: {
				if (constantFormulaNames == null) constantFormulaNames = new Vector();
				fields = constantFormulaNames;
				break;
			}
			case 4: {
				if (globalFormulaNames == null) globalFormulaNames = new Vector();
				fields = globalFormulaNames;
				break;
			}
			// An unknown kind is logged and leaves every list and flag unchanged.
			default:
				JRLog.error(3, "Invalid type: " + type); //$NON-NLS-1$
				return;
		}
		for (int i = 0; i < fieldNames.size(); i++) {
			String fieldName = (String)fieldNames.elementAt(i);
			rsrName = fieldName;
            // A name already present leaves the flags untouched, so merging the same view twice
            // does not force a new query.
            if (!fields.contains(rsrName)) {
				needInitQuery = true;
				setNeedRefresh(true);
				fields.addElement(rsrName);
			}
		}
	}
	
	/**
	 * Returns the distinct mapped names in order of first appearance across the chosen lists;
	 * global formulas are not included. Source 1 uses fieldMappingNames for type 0 and
	 * allMappingNames otherwise; source 1 with a type outside 0 to 2 yields an empty array.
	 */
	public String[] getAllMappingName() {
		Vector names = new Vector();
		Vector[] fields = null;
		int type = dataSet.getMappingListType();
		int src = dataSet.getMappingListSrc();
		
		if (src == 1) {
			switch (type) {
				case 0:
					fields = new Vector[] {fieldMappingNames, measureMappingNames, formulaMappingNames, constantFormulaNames};
					break;
				case 1:
					fields = new Vector[] {allMappingNames, measureMappingNames, formulaMappingNames, constantFormulaNames};
					break;
				case 2:
					fields = new Vector[] {allMappingNames, dimensionMappingNames, measureMappingNames, formulaMappingNames, constantFormulaNames};
					break;
                default:
			}
		} else {
			fields = new Vector[] {allMappingNames, measureMappingNames, formulaMappingNames, constantFormulaNames};
		}
        
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					for (int f = 0; f < fields[i].size(); f++) {
						Object obj = fields[i].elementAt(f);
						if (!names.contains(obj)) {
							names.addElement(obj);
						}
					}
				}
			}
		}
       
		return (String[])names.toArray(new String[0]);
	}
	
	/**
	 * Includes the names from partial data sets as well.
	 */
	public String[] getDbFieldFormulaMappingNames() {
		return getDbFieldFormulaMappingNames(true);
	}
	
	@Override
	public String[] getMappingNames(int fieldType) {
		Vector names = new Vector();
		Vector[] fields = null;

		switch (fieldType) {
			case 0:
				int type;
				if (dataSet.getMappingListSrc() == 1) {
					type = dataSet.getMappingListType();
					switch (type) {
						case 0:
						{
							fields = new Vector[] {fieldMappingNames};
							break;
						}
						case 1:
						{
							fields = new Vector[] {allMappingNames};
							break;
						}
						case 2:
						{
							fields = new Vector[] {allMappingNames, dimensionMappingNames};
							break;
						}
						default:
							return null;
					}
				} else {
					fields = new Vector[] {allMappingNames};
				}
				break;
			case 1:
				fields = new Vector[] {measureMappingNames};
				break;
			case 2:
				fields = new Vector[] {formulaMappingNames};
				break;
			case 3:
				fields = new Vector[] {constantFormulaNames};
				break;
			case 4: {
				fields = new Vector[] {globalFormulaNames};
				break;
			}
			default:
				return null;
		}
        
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					names.addAll(fields[i]);
				}
			}
		}
		
		return (String[]) names.toArray(new String[0]);
	}
	
	public JetRptFormula[] getConstantFormulas(JetUUniverse universe, Hashtable formuals) {
		return createFormulas(constantFormulaNames, universe, formuals);
	}
	
	private JetRptFormula[] getGlobalFormulas(JetUUniverse universe, Hashtable formuals) {
		return createFormulas(globalFormulaNames, universe, formuals);
	}
	
	/**
	 * Returns an array as long as the name list, or null when the list is null or empty. Each name
	 * is first matched, case-insensitively, against the upper-cased names of the universe formulas
	 * in this data source, then looked up in the given table by its upper-cased name; a slot stays
	 * null when neither has it.
	 */
	private JetRptFormula[] createFormulas(Vector formulas, JetUUniverse universe, Hashtable formuals) {
		if (formulas == null || formulas.isEmpty()) {
			return null;
		}
		
		Vector formulaes = universe.getFormulasInDatabase(dataSet.getDataSourceName());
		JetRptFormula[] result = new JetRptFormula[formulas.size()];
		String name;
		for (int i = 0; i < formulas.size(); i++) {
			name = (String) formulas.elementAt(i);
			for (int n = 0; n < formulaes.size(); n++) {
				JetUFormula formula = (JetUFormula) formulaes.elementAt(n);
				if (name.equalsIgnoreCase(formula.getResourceNameInUpperCase())) {
					result[i] = formula.createNewJetRptFmlInstance();
					break;
				}
			}
			if (result[i] == null) {
				JetUFormula formula = (JetUFormula) formuals.get(name.toUpperCase());
				if (formula != null)
					result[i] = formula.createNewJetRptFmlInstance();
			}
		}
		return result;
	}
	
	/**
	 * Constants come first, then globals: two constants and one global give [c0, c1, g0]. Returns
	 * null when both are empty; null slots from createFormulas are copied as they are.
	 */
	public JetRptFormula[] getConstantGlobalFormulas(JetUUniverse universe, Hashtable formulas) {
		JetRptFormula[] constants = getConstantFormulas(universe, formulas);
		JetRptFormula[] globals = getGlobalFormulas(universe, formulas);
		int constantLen = constants == null ? 0 : constants.length;
		int globalLen = globals == null ? 0 : globals.length;
		int len = constantLen + globalLen;
		
		if (len == 0) return null;
		
		JetRptFormula[] result = new JetRptFormula[len];
		int cnt = 0;
		for (int i = 0; i < constantLen; i++) {
			result[cnt++] = constants[i];
		}
		
		for (int i = 0; i < globalLen; i++) {
			result[cnt++] = globals[i];
		}
		
		return result;
	}
	
	/**
	 * Read and written by callers only; nothing in this class sets it.
	 */
	public boolean hasUsed() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.hasUsed()..., dataSetCenter: " + this + " hasUsed: " + hasUsed); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return this.hasUsed;
	}
	
	public void setHasUsed(boolean hasUsed) {
		this.hasUsed = hasUsed;
	}
	
	/**
	 * True when any list that feeds the raw data for this source and type holds at least one name;
	 * source 1 with a type outside 0 to 2 gives false.
	 */
	public boolean hasData() {
        Vector[] fields = null;
        if (dataSet.getMappingListSrc() == 1) {
        	switch (dataSet.getMappingListType()) {
				case 0:
					fields = new Vector[] {fieldMappingNames, measureMappingNames, formulaMappingNames, constantFormulaNames, globalFormulaNames};
					break;
				case 1:
					fields = new Vector[] {allMappingNames, measureMappingNames, formulaMappingNames, constantFormulaNames, globalFormulaNames};
					break;
				case 2:
					fields = new Vector[] {allMappingNames, dimensionMappingNames, measureMappingNames, formulaMappingNames, constantFormulaNames, globalFormulaNames};
                default:
			}
        } else {
        	fields = new Vector[] {allMappingNames, measureMappingNames, formulaMappingNames, constantFormulaNames, globalFormulaNames};
        }
        
        if (fields == null) {
        	return false;
        }
		for (int i = 0; i < fields.length; i++) {
			if (fields[i] != null) {
				if (fields[i].size() > 0) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * True when getDbFieldPass1FormulaNames finds at least one database field or plain formula
	 * name.
	 */
	public boolean hasDbFieldOrPass1Formula() {
		String[] names = getDbFieldPass1FormulaNames(); 
		return names != null && names.length > 0;
	}
    
	/**
	 * Concatenates the field lists chosen by source and type with the plain formula list, without
	 * removing duplicates; constant and global formulas are excluded. Source 1 with a type outside
	 * 0 to 2 gives an empty array.
	 */
	public String[] getDbFieldPass1FormulaNames() {
		Tools.logTrace(6, "DataSetCenter.getDbFieldPass1FormulaNames()..."); //$NON-NLS-1$
		Vector[] fields = null;
		int type = dataSet.getMappingListType();

		if (dataSet.getMappingListSrc() == 1) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "data set mapping list src: data_query."); //$NON-NLS-1$
				JRLog.trace(6, "data set mapping list type: 0"); //$NON-NLS-1$
			}

			switch (type) {
				case 0:
					fields = new Vector[] {fieldMappingNames, formulaMappingNames};
					break;
				case 1:
					fields = new Vector[] {allMappingNames, formulaMappingNames};
					break;
				case 2:
					fields = new Vector[] {allMappingNames, dimensionMappingNames, formulaMappingNames};
                default:
			}
		} else {
			Tools.logTrace(6, "data set mapping list src: others."); //$NON-NLS-1$

			fields = new Vector[] {allMappingNames, formulaMappingNames};
		}
        
		Vector names = new Vector();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					names.addAll(fields[i]);
				}
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataSetCenter.getDbFieldPass1FormulaNames(), return: " + names); //$NON-NLS-1$
		}
		
		return (String[]) names.toArray(new String[names.size()]);
	}

	public boolean hasConstantFormula() {
		return constantFormulaNames != null && !constantFormulaNames.isEmpty();
	}
	
	private boolean hasGlobalFormula() {
		return globalFormulaNames != null && !globalFormulaNames.isEmpty();
	}
	
	public boolean hasConstantGlobalFormula() {
		return hasConstantFormula() || hasGlobalFormula();
	}
	 
	/**
	 * Constant names come first, then global names; returns null rather than an empty array when
	 * both lists are empty.
	 */
	public String[] getConstantGlobalFormulaNames() {
		Tools.logTrace(6, "DataSetCenter.getConstantGlobalFormulaNames()..."); //$NON-NLS-1$
		String[] constants = constantFormulaNames == null ? new String[0] : (String[])constantFormulaNames.toArray(new String[constantFormulaNames.size()]);
		String[] globals = globalFormulaNames == null ? new String[0] : (String[])globalFormulaNames.toArray(new String[globalFormulaNames.size()]);
		int constantLen = constants.length;
		int globalLen = globals.length;
		int len = constantLen + globalLen;
		if (len == 0) return null;
		String[] result = new String[len];
		int cnt = 0;
		for (int i = 0; i < constantLen; i++) {
			result[cnt++] = constants[i];
		}
		
		for (int i = 0; i < globalLen; i++) {
			result[cnt++] = globals[i];
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataSetCenter.getConstantGlobalFormulaNames(), return: " + Tools.toString(result)); //$NON-NLS-1$
		}
		
		return result;
	}

	
	/**
	 * Replaces any earlier container for this name, and with it the cached group tree and value
	 * list.
	 */
	public void setDataSetGroupQuery(String dataSetName, JGroupQuery query) {
		if (dataSetValues == null) dataSetValues = new HashMap();
		GroupValueContainer value = new GroupValueContainer(query);
		dataSetValues.put(dataSetName, value);
	}
	
	/**
	 * Returns null when no container exists for the name or no list has been stored in it yet.
	 */
	public List getDataSetValues(String dataSetName) {
		if (dataSetValues == null) return null;
		
		GroupValueContainer value = (GroupValueContainer) dataSetValues.get(dataSetName);
		if (value == null) return null;
		
		return value.getList();
	}
	
	/**
	 * setDataSetGroupQuery must already have created the container for this name.
	 */
	public void setDataSetValues(String dataSetName, List values) {
		((GroupValueContainer) dataSetValues.get(dataSetName)).setList(values);
	}
	
	public Group getDataSetValueTree(String dataSetName) {
		if (dataSetValues == null) return null;
		
		GroupValueContainer value = (GroupValueContainer) dataSetValues.get(dataSetName);
		if (value == null) return null;
		
		return value.getGroup();
	}
	
	/**
	 * Needs the container from setDataSetGroupQuery, like setDataSetValues.
	 */
	public void setDataSetValueTree(String dataSetName, Group value) {
		((GroupValueContainer) dataSetValues.get(dataSetName)).setGroup(value);
	}
	
	/**
	 * Keeps the group query together with its results so clearAllColumnValues can close the query
	 * when the results are dropped.
	 */
	class GroupValueContainer {
		private JGroupQuery query = null;
		private Group group = null;
		private List list = null;
		
		GroupValueContainer(JGroupQuery query) {
			this.query = query;
		}
		
		JGroupQuery getQuery() {
			return query;
		}
		
		void setGroup(Group group) {
			this.group = group;
		}
		
		Group getGroup() {
			return group;
		}
		
		void setList(List list) {
			this.list = list;
		}
		
		List getList() {
			return list;
		}
	}
    
    /**
     * Same scheme as setDataSetGroupQuery, keyed by component name in componentValues.
     */
    public void setComponentGroupQuery(String name, JGroupQuery query) {
    	if (componentValues == null) componentValues = new HashMap();
    	GroupValueContainer value = new GroupValueContainer(query);
    	componentValues.put(name, value);
    }
    
    public List getComponentValues(String name) {
    	if (componentValues == null) return null;
    	
    	GroupValueContainer value = (GroupValueContainer)componentValues.get(name);
    	if (value == null) return null;
    	
    	return value.getList();
    }
    
    /**
     * setComponentGroupQuery must already have created the container for this name.
     */
    public void setComponentValues(String name, List values) {
    	((GroupValueContainer) componentValues.get(name)).setList(values);
    }
    
    public Group getComponentValueTree(String componentName) {
    	if (componentValues == null) return null;
    	
    	GroupValueContainer value = (GroupValueContainer) componentValues.get(componentName);
    	if (value == null) return null;
    	
    	return value.getGroup();
    }
	
    /**
     * Needs the container from setComponentGroupQuery for this component.
     */
    public void setComponentValueTree(String componentName, Group group) {
    	((GroupValueContainer)componentValues.get(componentName)).setGroup(group);
    }
    
    public boolean isNewDataSetValues() {
    	return newDataSetValues;
    }
    
    public void setNewDataSetValues(boolean newDataSetValues) {
    	this.newDataSetValues = newDataSetValues;
    }
    
    public boolean isNewComponentValues() {
    	return newComponentValues;
    }
    
    public void setNewComponentValues(boolean newComponentValues) {
    	this.newComponentValues = newComponentValues;
    }
    
    /**
     * Releases all data held for this data set in order: group-value queries first, then cube
     * data, then the raw query by its registered id, then the raw query object. A DSException from
     * destroy is traced and ignored so the remaining steps still run. The flags are raised so the
     * next use rebuilds everything.
     */
    public void closeRawData(JDataService ds) {
    	Tools.logTrace(6, "DataSetCenter.closeRawData()..."); //$NON-NLS-1$
    	newDataSetValues = true;
    	newComponentValues = true;
    	this.clearAllColumnValues(ds);
    	this.closeCubeData(ds);
    	if (this.rawDataId != null) {
    		if (JRLog.isTrace(6)) {
				JRLog.trace(6, "close raw data query, id: " + rawDataId);
    		}
    		this.closeQueryById(rawDataId, ds);
    		rawDataId = null;
    	}
    	if (this.rawDataQuery != null) {
			try {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "destroy raw data query, id: " + rawDataQuery.getQueryId() + " query: " + rawDataQuery); //$NON-NLS-1$ //$NON-NLS-2$
				}
				rawDataQuery.destroy();
			} catch (DSException e) {
				JRLog.trace(5, e);
			}

			this.rawDataQuery = null;
		}
    	this.needInitQuery = true;
		this.setNeedRefresh(true);
		Tools.logTrace(6, "End of DataSetCenter.closeRawData()."); //$NON-NLS-1$
    }
    
   /**
    * Acts only when no raw-data id is registered; it then always releases cube data, and raises
    * the raw flags only when a raw query object existed to destroy.
    */
   public void closeUnusedRawQuery(JDataService ds) {
		if (rawDataId == null) {
			this.closeCubeData(ds);
			if (this.rawDataQuery != null) {
				try {
					rawDataQuery.destroy();
				} catch (DSException e) {
					JRLog.trace(5, e);
				}
				this.rawDataQuery = null;
				this.needInitQuery = true;
				this.setNeedRefresh(true);
			}
		}
	}
    
   /**
    * Both cube flags are raised even when no cube query id was registered.
    */
   public void closeCubeData(JDataService ds) {
		Tools.logTrace(6, "DataSetCenter.closeCubeData()..."); //$NON-NLS-1$
		if (this.cubeQueryId != null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "close cube query, id: " + this.cubeQueryId);
			}
			this.closeQueryById(cubeQueryId, ds);
			this.cubeQuery = null;
			this.cubeQueryId = null;
		}
		this.setNeedInitCubeQuery(true);
		this.setNeedRefreshCube(true);
		Tools.logTrace(6, "End of DataSetCenter.closeCubeData()."); //$NON-NLS-1$
	}
    
    /**
     * The boxed id is unboxed here, so callers pass it only after checking it is not null.
     */
    private void closeQueryById(int id, JDataService ds) {
        ds.closeQuery(id);
    }
    
	/**
	 * A failed close is logged and the loop continues, so one bad query does not keep the others
	 * open; each map is emptied but kept for reuse.
	 */
	public void clearAllColumnValues(JDataService ir) {
		HashMap[] values = new HashMap[] { dataSetValues, componentValues};
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && !values[i].isEmpty()) {
				Iterator it = values[i].values().iterator();
				GroupValueContainer container;
				while (it.hasNext()) {
					container = (GroupValueContainer) it.next();
					try {
						ir.closeQuery(container.getQuery().getQueryId());
					} catch (DSException dse) {
						JRLog.error(3, dse);
					}
				}
				values[i].clear();
			}
		}
	}
    
	/**
	 * Empties the name lists and drops references to the data set, universe, filter, security
	 * container, info and raw query. globalFormulaNames is not cleared here. Afterwards dataSet is
	 * null, so methods that read its mapping settings cannot run on this center.
	 */
	public void clearMem() {
		if (allMappingNames != null) {
			allMappingNames.clear();
			allMappingNames = null;
		}
		if (dimensionMappingNames != null) {
			dimensionMappingNames.clear();
			dimensionMappingNames = null;
		}
		if (fieldMappingNames != null) {
			fieldMappingNames.clear();
			fieldMappingNames = null;
		}
		if (measureMappingNames != null) {
			measureMappingNames.clear();
			measureMappingNames = null;
		}
		if (formulaMappingNames != null) {
			formulaMappingNames.clear();
			formulaMappingNames = null;
		}
		if (constantFormulaNames != null) {
			constantFormulaNames.clear();
			constantFormulaNames = null;
		}
		
		dataSet = null;
		this.universe = null;
		if (filter != null) {
			filter = null;
		}
		secContainer = null;
		dataSetInfo = null;
		rawDataQuery = null;
		
		if (cachedDisplayNames != null) {
			cachedDisplayNames.clear();
			cachedDisplayNames = null;
		}
	}
   
	public boolean isApplyBrowseFilter() {
		return applyBrowseFilter;
	}

	public void setApplyBrowseFilter(boolean applyBrowseFilter) {
		this.applyBrowseFilter = applyBrowseFilter;
	}

	public void setRawDataListener(DataSetListener rawDataListener) {
		this.rawDataListener = rawDataListener;
	}
	
	public DataSetListener getRawDataListener() {
		return rawDataListener;
	}
	
	public void setGeneralRawDataListener(DataSetListener rawDataListener) {
		this.generalRawDataListener = rawDataListener;
	}
	
	public DataSetListener getGeneralRawDataListener() {
		return generalRawDataListener;
	}
    
    /**
     * With isRsd the container is built with true and no user data; otherwise it is built from the
     * universe, data set and user security, and a ParseException is logged and replaced by a
     * default container so construction still finishes.
     */
    public void refreshRecSecurity(
        String userName, SecurityData secData, SecurityContext sc, boolean isRsd
    ) {
    	if (JRLog.isTrace(6)) {
    		JRLog.trace(6, "DataSetCenter.refreshRecSecurity()..., userName: " + userName + " secData: " + secData + " secCxt: " + sc + " ignoreSecurity: " + isRsd); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	}
    	if (isRsd) {
			this.secContainer = new JRecordSecurityContainer(true);
    	} else {
    		try {
    			this.secContainer = new JRecordSecurityContainer(universe, dataSet, userName, secData, sc);
    		} catch (ParseException pe) {
    			JRLog.error(3, pe);
    			secContainer = new JRecordSecurityContainer();
    		}
    	}
    	Tools.logTrace(6, "End of DataSetCenter.refreshRecSecurity()."); //$NON-NLS-1$
    }


	/**
	 * Empties and drops all seven name lists and the cube model, but keeps the data set, query
	 * handles and cached values, so later refresh calls can fill the lists again.
	 */
	@Override
	public void clear() {
		if (allMappingNames != null) {
			allMappingNames.clear();
			allMappingNames = null;
		}
		if (dimensionMappingNames != null) {
			dimensionMappingNames.clear();
			dimensionMappingNames = null;
		}
		if (fieldMappingNames != null) {
			fieldMappingNames.clear();
			fieldMappingNames = null;
		}
		if (measureMappingNames != null) {
			measureMappingNames.clear();
			measureMappingNames = null;
		}
		if (formulaMappingNames != null) {
			formulaMappingNames.clear();
			formulaMappingNames = null;
		}
		if (constantFormulaNames != null) {
			constantFormulaNames.clear();
			constantFormulaNames = null;
		}
		if (globalFormulaNames != null) {
			globalFormulaNames.clear();
			globalFormulaNames = null;
		}
		this.cubeModel = null;
	}
	
	/**
	 * Snapshots this data set's current settings as seen through the report set center, for a
	 * later equalsForRawData.
	 */
	public void backupDataStatus(ReportSetCenter reportSetCenter) {
		dataSetStatus = new DataSetStatus(reportSetCenter, dataSetName);
	}
	
	public boolean hasBackupedDataStatus() {
		return dataSetStatus != null;
	}
	
    /**
     * False when no snapshot was taken; otherwise compares the snapshot with the current state of
     * the named data set.
     */
    public boolean equalsForRawData(ReportSetCenter reportSetCenter) {
    	return dataSetStatus == null  ? false : dataSetStatus.matches(reportSetCenter, dataSetName);
    }

    /**
     * Settings that decide whether fetched raw data can be reused: sorted mapping names of kinds 0
     * to 4, cube model, paging limits, source, query and catalog names, filter, data driver and
     * record security.
     */
    private class DataSetStatus {
    	
    	/**
    	 * Mapping kinds compared: database field, parameter, formula, constant formula and global
    	 * formula.
    	 */
    	private int[] mappingListTypes = new int[]{
    			0, 1, 2, 3, 4
    	};
    	private String[][] mappingNames;
    	private CubeModel cubeModel = null;
    	private int maxRecords = -1;
    	private int maxPageNumber  = -1;
    	private int recordsPerPage = -1;
    	private String dataSourceName = null;
    	private String queryName = null;
    	private String catalogName = null;
    	private IExpression expression = null;
    	private String dataDriver = null;
    	private JRecordSecurityContainer secContainer = null;
    	private boolean hasRecSec = false;
    	
    	DataSetStatus(ReportSetCenter rptSetCenter, String dsName) {
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "DataSetStatus()... rptSetCenter: " + rptSetCenter + " dataSetName: " + dsName); //$NON-NLS-1$ //$NON-NLS-2$
        	}
    		
    		DataSetCenter dsc = rptSetCenter.getDataSetCenter(dsName);
    		// Each list is sorted, so order does not matter: ["B", "A"] later compares equal to
    		// ["A", "B"].
    		mappingNames = new String[mappingListTypes.length][];
    		for (int i = 0; i < mappingNames.length; i++) {
    			mappingNames[i] = dsc.getMappingNames(mappingListTypes[i]);
    			if (mappingNames[i] != null) Arrays.sort(mappingNames[i]);
    		}
    		
    		this.cubeModel = dsc.getCubeModel();
    		
    		JetRptDataSet ds = dsc.getDataSet();
    		// Paging limits are compared one by one in matches.
    		maxRecords = ds.maxRecords.get();
    		maxPageNumber = ds.maxPageNumber.get();
    		recordsPerPage = ds.recordsPerPage.get();
    		
    		dataSourceName = ds.getDataSourceName();
    		queryName = ds.getQueryName();
    		catalogName = ds.getCatalogName();
    		
			// On a ConditionException the error is logged and expression stays null.
			try {
				expression =  ds.getIExpression();
			} catch (ConditionException e) {
				JRLog.error(2, e);
			}
			
			dataDriver = rptSetCenter.getDataDriver(dsName);
			secContainer = dsc.getSecContainer(); 
			hasRecSec = ds.hasRecSec();
    		Tools.logTrace(6, "End of DataSetStatus()."); //$NON-NLS-1$
    	}
    	
    	/**
    	 * Checks the settings in a fixed order and returns false at the first difference, logging
    	 * which one; a ConditionException while reading the current filter also gives false.
    	 * cubeModel and secContainer are stored but not compared.
    	 */
    	boolean matches(ReportSetCenter rptSetCenter, String dsName) {
        	if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "DataSetCenter.equalsForRawData()... rptSetCenter: " + rptSetCenter + " dataSetName: " + dsName); //$NON-NLS-1$ //$NON-NLS-2$
        	}
			DataSetCenter dsc = rptSetCenter.getDataSetCenter(dsName);
			String[][] mns = new String[mappingListTypes.length][];
    		for (int i = 0; i < mns.length; i++) {
    			mns[i] = dsc.getMappingNames(mappingListTypes[i]);
    			if (mns[i] != null) Arrays.sort(mns[i]);
    			// Two null lists are equal and one null list differs; otherwise the sorted arrays
    			// are compared element by element.
    			if (mns[i] == null || mappingNames[i] == null ? mns[i] != mappingNames[i] : !sameNames(mns[i], mappingNames[i])) {
    				Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), names don't equals, return false!"); //$NON-NLS-1$
    				return false;
				}
    		}
    		JetRptDataSet paramDt = dsc.getDataSet();

            if (maxRecords != paramDt.maxRecords.get()) {
    			Tools.logTrace(6,
    				"End of DataSetCenter.equalsForRawData(), maxRecords don't equals, return false!"); //$NON-NLS-1$
    			return false;
    		}
            if (maxPageNumber != paramDt.maxPageNumber.get()) {
    			Tools.logTrace(6,
    				"End of DataSetCenter.equalsForRawData(), maxPageNumber don't equals, return false!"); //$NON-NLS-1$
    			return false;
    		}
            if (recordsPerPage != paramDt.recordsPerPage.get()) {
    			Tools.logTrace(6,
    				"End of DataSetCenter.equalsForRawData(), recordsPerPage don't equals, return false!"); //$NON-NLS-1$
    			return false;
    		}
    		if (!dataSourceName.equals(paramDt.getDataSourceName())) {
    			Tools.logTrace(6,
    				"End of DataSetCenter.equalsForRawData(), dataSourceName don't equals, return false!"); //$NON-NLS-1$
    			return false;
    		}
    		if (!queryName.equals(paramDt.getQueryName())) {
    			Tools.logTrace(6,
    				"End of DataSetCenter.equalsForRawData(), queryName don't equals, return false!"); //$NON-NLS-1$
    			return false;
    		}
    		if (!catalogName.equals(paramDt.getCatalogName())) {
    			Tools.logTrace(6,
    				"End of DataSetCenter.equalsForRawData(), catalogName don't equals, return false!"); //$NON-NLS-1$
    			return false;
    		}
    		try {
				if (!ExpressionToolKit.equals(expression, paramDt.getIExpression())) {
					Tools.logTrace(6,
						"End of DataSetCenter.equalsForRawData(), filter don't equals, return false!"); //$NON-NLS-1$
					return false;
				}
			} catch (ConditionException e) {
				JRLog.error(2, e);
				Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), throw exception, return false!"); //$NON-NLS-1$
				return false;
			}
    		String driver = rptSetCenter.getDataDriver(dsName);
    		if (!equalStrings(dataDriver, driver)) {
    			Tools.logTrace(6,
    				"End of DataSetCenter.equalsForRawData(), dataDriver don't equals, return false!"); //$NON-NLS-1$
    			return false;
    		}
    		// only data without record security on either side can be reused
    		if (!hasRecSec && hasRecSec == paramDt.hasRecSec()) {
    			Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), return true!"); //$NON-NLS-1$
    			return true;
    		}
    		Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), hasRecordSecurity don't equals, return false!"); //$NON-NLS-1$
    		return false;
        }
    	
    	/**
    	 * Null-safe: two nulls are equal, one null differs from any string.
    	 */
    	private boolean equalStrings(String str1, String str2) {
			if (str1 != null && str2 == null || str1 == null && str2 != null) {
				return false;
			} else if (str1 == null && str2 == null) {
				return true;
			}
			return str1.equals(str2);
		}
    	
    	/**
    	 * Arrays of different length differ at once; two empty arrays are equal; otherwise both
    	 * are copied to Vectors, whose equals compares elements in order.
    	 */
    	private boolean sameNames(String[] names1, String[] names2) {
    		if (names1.length != names2.length) {
    			return false;
    		}
    		
    		if (names1.length == 0) {
    			return true;
    		}
			return toList(names1).equals(toList(names2));
		}

    	private List toList(String[] names) {
    		Vector list = new Vector();
    		for (int i = 0; i < names.length; i++) {
				list.addElement(names[i]);
			}
    		return list;
    	}
    }

	
	/**
	 * Collects distinct database field, plain and constant formula names, chosen by source and
	 * type as in getAllMappingName; source 1 with a type outside 0 to 2 adds no mapped names. With
	 * addPartialDataSet, the database fields and pass 1 and pass 2 formulas of every partial data
	 * set are appended.
	 */
	public String[] getDbFieldFormulaMappingNames(boolean addPartialDataSet) {
		Vector names = new Vector();
		Vector[] fields = null;
		int type = dataSet.getMappingListType();

		if (dataSet.getMappingListSrc() == 1) {
			switch (type) {
				case 0:
					fields = new Vector[] {fieldMappingNames, formulaMappingNames, constantFormulaNames};
					break;
				case 1:
					fields = new Vector[] {allMappingNames, formulaMappingNames, constantFormulaNames};
					break;
				case 2:
					fields = new Vector[] {allMappingNames, dimensionMappingNames, formulaMappingNames, constantFormulaNames};
                default:
			}
		} else {
			fields = new Vector[] {allMappingNames, formulaMappingNames, constantFormulaNames};
		}
		
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				if (fields[i] != null) {
					for (int f = 0; f < fields[i].size(); f++) {
						Object obj = fields[i].elementAt(f);
						if (!names.contains(obj)) {
							names.addElement(obj);
						}
					}
				}
			}
		}
		
		// 计算数据集增加局部数据集的名称
		if (addPartialDataSet && partialDataSets != null && !partialDataSets.isEmpty()) {
			Iterator iter = partialDataSets.keySet().iterator();
			while (iter.hasNext()) {
				PartialData pd = (PartialData) iter.next();
				PartialDataSet pds = (PartialDataSet) partialDataSets.get(pd);
				String[] dbf = pds.getDbFields();
				String[] pf = pds.getPass1Formulas();
				String[] pf2 = pds.getPass2Formulas();
				String[][] fss = new String[][]{dbf, pf, pf2};
				addStrings(names, fss);
			}
		}

		return (String[]) names.toArray(new String[0]);
	}
	

	/**
	 * Null arrays are skipped, and each string is added only if not already present, keeping order
	 * of first appearance.
	 */
	private void addStrings(Vector supports, String[][] adds) {
		for (int i = 0; i < adds.length; i++) {
			if(adds[i] != null) {
				for (int a = 0; a < adds[i].length; a++) {
					String str = adds[i][a];
					if(!supports.contains(str)) {
						supports.addElement(str);
					}
				}							
			}
		}
	}	

	// types: 0 db field, 1 parameter, 2 pass1 formula, 3 constant formula,
	// 4 global formula, 5 pass2 formula, 6 group formula
	Vector collectPartialNames(int[] types) {
		// Gathers the names of the given kinds from every partial data set, without duplicates. An
		// unknown kind leaves its slot null, which addStrings skips; null or empty types, or no
		// partial data sets, give an empty Vector.
		Vector vector = new Vector();
		if (types != null && types.length > 0 && partialDataSets != null && !partialDataSets.isEmpty()) {
			Iterator iter = partialDataSets.keySet().iterator();
			while (iter.hasNext()) {
				PartialData pd = (PartialData) iter.next();
				PartialDataSet pds = (PartialDataSet) partialDataSets.get(pd);
				String[][] fss = new String[types.length][];
				for (int i = 0; i < types.length; i++) {
					int type = types[i];
					switch (type) {
						case 0:
							fss[i] = pds.getDbFields();
							break;
						case 1:
							fss[i] = pds.getParameters();
							break;
						case 2:
							fss[i] = pds.getPass1Formulas();
							break;
						case 3:
							fss[i] = pds.getConstantFormulas();
							break;
						case 4:
							fss[i] = pds.getGlobalFormulas();
							break;
						case 5:
							fss[i] = pds.getPass2Formulas();
							break;
						case 6:
							fss[i] = pds.getGroupFormulas();
							break;
						default:
							break;
					}
				}
				addStrings(vector, fss);
			}
		}
		
		return vector;
	}
	
	public void setDataBlock(DataBlock dataBlock) {
		this.dataBlock = dataBlock;
	}
	
	public DataBlock getDataBlock() {
		return dataBlock;
	}

	/**
	 * A null map keeps the earlier cache; otherwise the cache is replaced by a new HashMap holding
	 * the given entries.
	 */
	public void cacheDisplayNameValues(Map mappings) {
		if (mappings != null) {
			cachedDisplayNames = new HashMap();
			cachedDisplayNames.putAll(mappings);
		}
	}
	
	/**
	 * Returns a new Hashtable with the cached entries, or null when nothing is cached.
	 */
	public Hashtable getCachedDisplayNameValues() {
		if (cachedDisplayNames == null) return null;
		Hashtable result = new Hashtable();
		result.putAll(cachedDisplayNames);
		return result;
	}
	
	public boolean hasCachedDisplayNameValues() {
		return cachedDisplayNames != null;
	}
	
	/**
	 * Drops the cache; hasCachedDisplayNameValues then reports false until the next
	 * cacheDisplayNameValues with a non-null map.
	 */
	public void clearCachedDisplayNameValuese() {
		cachedDisplayNames = null;
	}
	
}
