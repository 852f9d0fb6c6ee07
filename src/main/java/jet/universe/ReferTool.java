/*
 * Computes, for universe, business-logic and report objects, the list of objects each one directly
 * refers to, and pushes renames through those references. Reference names are gathered from query
 * structures, formula and expression text and parameter strings. resolveReferences then turns them
 * into live objects of a JetUDatabase. In the other direction, stored ReferObject records are
 * turned back into live objects by getReferredObject, which picks a lookup from the integer type
 * codes in TYPE_CODES. renameReferredEntities walks an affected-object list, with formulas first,
 * and applies a RenameTool update to each object. One shared instance and the logger are created
 * in the static initializer.
 */
package jet.universe;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.util.StringTools;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSection;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.BCFilter;
import jet.universe.businesslogic.impl.BLNodeImpl;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.businesslogic.impl.Category;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Detail;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.businesslogic.impl.Prefilter;
import jet.util.ReferObject;
import jet.util.ReferRelationConstants;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * Singleton helper: the constructor is private and the only instance is built in the static
 * initializer, after TYPE_CODES is filled, and handed out by getInstance.
 */
final public class ReferTool extends ReferRelationConstants {

	//类型代码表
	private static final Hashtable TYPE_CODES;

	//当前支持的报表文件类型
	public static final String[] supportReportType = {".cls"};

	//INSTANCE
	private static ReferTool INSTANCE;

	//logger
	private static JRLogger LOG;

	/**
	 * Appended to universePath + universeName in isEverCreatedDB to form the name of the file
	 * whose presence is tested.
	 */
	public static final String DB_FILE_SUFFIX = "_ref.script"; 

	//简单引用即直接含有被引用字段名的引用
	//包括所有的JetUQueryField 类型
	static {

		//TYPE_CODES: type -> typeCode
		TYPE_CODES = new Hashtable();
		// All five field classes share code 0; isRequired(Class) reads 0 as "decide by the owning
		// type" and hands the class to isRequiredField.
		TYPE_CODES.put(JetUField.class, new Integer(0));
		TYPE_CODES.put(JetUFileQueryField.class, new Integer(0));
		TYPE_CODES.put(JetUUDSField.class, new Integer(0));
		TYPE_CODES.put(JetUHDSField.class, new Integer(0));
		TYPE_CODES.put(JetUProcField.class, new Integer(0));

		// getType(JetObject) never looks up JetUTableView here; it returns 1 or 2 from the view's
		// table type, so this entry of 2 only matters for direct getType(Class) calls.
		TYPE_CODES.put(JetUTable.class, new Integer(1));
		TYPE_CODES.put(JetUTableView.class, new Integer(2));
		TYPE_CODES.put(JetUProcedure.class, new Integer(3));
		TYPE_CODES.put(JetUFileQuery.class, new Integer(4));
		TYPE_CODES.put(JetUUserDataSource.class, new Integer(5));
		// The hierarchical data source and its table share code 6, so isJetUQueriable accepts
		// both.
		TYPE_CODES.put(JetUHierDataSource.class, new Integer(6));
		TYPE_CODES.put(JetUHDSTable.class, new Integer(6));
		TYPE_CODES.put(JetUQuery.class, new Integer(7));

		//以下三个为间接引用，引用的节点为复合类型的二进制下级
		//引用其它间接节点，简单节点，单类型二进制下级
		TYPE_CODES.put(JetUFormula.class, new Integer(8));
		TYPE_CODES.put(JetUSummary.class, new Integer(9));
		TYPE_CODES.put(JetUParameter.class, new Integer(10));

		//引用以上任意节点当DataContainer中含有相应引用时
		TYPE_CODES.put(RefReport.class, new Integer(11));

		// Group, Aggregation, Detail and BusinessView below reuse the codes of Dimension, Measure,
		// DetailInfo and BusinessLogic, so isDbFieldRef treats each pair alike.
		TYPE_CODES.put(Dimension.class, new Integer(12));
		TYPE_CODES.put(Measure.class, new Integer(13));
		TYPE_CODES.put(DetailInfo.class, new Integer(14));
		TYPE_CODES.put(Category.class, new Integer(16));
		TYPE_CODES.put(JetUDemandQuery.class, new Integer(15));
		TYPE_CODES.put(BusinessLogic.class, new Integer(17));
		TYPE_CODES.put(BCFilter.class, new Integer(18));
		TYPE_CODES.put(Prefilter.class, new Integer(19));
		TYPE_CODES.put(Group.class, new Integer(12));
		TYPE_CODES.put(Aggregation.class, new Integer(13));
		TYPE_CODES.put(Detail.class, new Integer(14));
		TYPE_CODES.put(BusinessView.class, new Integer(17));

		TYPE_CODES.put(JetUDatabase.class, new Integer(20));

		//INSTANCE 
		INSTANCE = new ReferTool();
		// The logger is assigned after INSTANCE is built; the constructor does not use it.
		LOG = JRLogger.getLogger(ReferTool.class.getName());
	}

	private ReferTool(){
		super();
	}

	public static ReferTool getInstance(){
		return INSTANCE;
	}

	/*
	 * 判断传入对象是不是JetUDataSource
	 */
	public boolean isJetUQueriable(ReferObject refObj){
		// Accepts codes 3, 4, 5, 6 and 7, which TYPE_CODES gives to procedure, file query, user
		// data source, hierarchical source or table, and query. Code 15 (JetUDemandQuery) is not
		// in this set; getReferredObject reaches it through isDbFieldRef instead.
		int type = refObj.getType();
		if( type != 4 && type != 6 && 
				type != 3 && type != 7 &&
				type != 5 ) {
			return false;
		}
		return true;
	}

	/*
	 * 判断传入对象是不是JetUTable或JetUView
	 */
	public boolean isTableOrView(ReferObject refObj){
		// Codes 1 and 2 are the table and view codes, as set in TYPE_CODES or derived from a
		// view's table type in getType(JetObject).
		int type = refObj.getType();
		if( type != 1 && type != 2 ) {
			return false;
		}
		return true;
	}

	/*
	 * 判断传入对象是不是Report
	 */
	public boolean isReport(ReferObject refObj){
		// Code 11 is the RefReport code in TYPE_CODES.
		if( refObj.getType() == 11 ) return true;
		return false;
	}


	/*
	 * 取节点对象的类型
	 * 返回整型
	 */
	public Integer getType(JetObject jetObj) throws RefResourceException {
		// A view's code comes from its table type instead of its class: table type 1 gives 1, 2
		// gives 2, and any other value throws, so a view never falls through to the class lookup.
		if (jetObj instanceof JetUTableView){
			int tableType = ((JetUTableView)jetObj).getTableType();
			if( tableType == 1 ){
				return new Integer(1);
			} else
				if( tableType == 2 ){
					return new Integer(2);
				}
				else throw new RefResourceException("UNKNOWN TABLEVIEW TYPE");
		}
		return getType( jetObj.getClass() );
	}

	/*
	 * 取类类型对应的整形代码
	 */
	public Integer getType(Class arg) throws RefResourceException {
		// The lookup uses the exact Class as key, so a subclass that is not registered throws here
		// even when its superclass is present.
		if( !TYPE_CODES.containsKey( arg ) )
			throw new RefResourceException("Not Found Defined Class: " + arg);
		return (Integer) TYPE_CODES.get( arg );
	}

	/*
	 * 用来取UDBTree中的节点类对象被引用列表
	 */
	private Vector getTreeNodeReferrers(JetUDBTreeNode param) throws RefResourceException {
		// Dispatches on node type by instanceof in this fixed order, so a node matching several
		// tests is handled by the first matching branch; data sources, query and the indirect
		// nodes are tested before tables, views and procedures.
		if( param instanceof JetUUserDataSource )
			return getUserSourceReferrers((JetUUserDataSource) param);
		if( param instanceof JetUHierDataSource )
			return getHierSourceReferrers((JetUHierDataSource) param);
		if( param instanceof JetUQuery )
			return getQueryReferrers((JetUQuery) param);
		if( param instanceof JetUSummary )
			return getSummaryReferrers((JetUSummary) param); 
		if( param instanceof JetUParameter )
			return getParameterReferrers((JetUParameter) param);  
		if( param instanceof JetUFormula )
			return getFormulaReferrers((JetUFormula) param);

		if( param instanceof JetUTable )
			return getTableFields((JetUTable) param);
		if( param instanceof JetUTableView )
			return getViewFields((JetUTableView) param);
		if( param instanceof JetUFileQuery )
			return getFileQueryReferrers((JetUFileQuery) param);
		if( param instanceof JetUHDSTable )
			return getHdsTableReferrers((JetUHDSTable) param);

		if( param instanceof JetUProcedure ){
			return getProcedureReferrers((JetUProcedure) param);
		}
		// A database has no referrers of its own; it is returned as the single element of the
		// list.
		if( param instanceof JetUDatabase ){ //zero degree node
			Vector db = new Vector();
			db.addElement((JetUDatabase) param);
			return db;
		}

		throw new RefResourceException("!!!WARNING: Unknown JetUDBTreeNode!: " + param);
	}

	//------------------------接口--------------------------------------
	/**
	 * 取一个JetObject的被直接引用对象
	 * not include indirect referrer or referent
	 * @param obj should be a node or a table or field if no universe param
	 * @param universe used to get referred bl node referents
	 * @throws RefResourceException
	 */
	public Vector getReferringObj(JetObject obj, JetUUniverse universe, JetRptReportSet report) throws RefResourceException {
		// Entry point for direct references only: reports, tree nodes and data containers need no
		// universe, while business-logic nodes are resolved against the given universe.
		if( obj instanceof RefReport )
			return getReportReferrers((RefReport) obj);
		if( obj instanceof JetUDBTreeNode )
			return getTreeNodeReferrers((JetUDBTreeNode) obj);
		if( obj instanceof JetRptDataContainer )
			return getContainerReferrers( (JetRptDataContainer) obj );
		if( obj instanceof BLNodeImpl )
			return getBLNodeReferrers(universe, (BLNodeImpl)obj); 
		else throw new RefResourceException("!!!WARNING: Unknown JetObject!: " + obj);
	}

	/**
	 * get referred objects by blnode referent
	 * @param universe
	 * @param blnode
	 * @return referred objects
	 */
	private Vector getBLNodeReferrers(JetUUniverse universe, BLNodeImpl blnode) {
		// Result depends on the node kind: data elements give their mapped resource, business
		// logic gives everything its central query refers to, filters give their referred entities
		// and elements, and categories give an empty list.
		Vector referrers = new Vector();
		//get referred DataElement's resourceEntity
		if(blnode instanceof DataElement) {
			DataElement elem = (DataElement)blnode;
			String mappingName = elem.getRefMappingName();
			JetObject query = blnode.getBusinessLogic().getQuery();//get bl central query
			// queryDB stays null when the central query is not a JetUQueriable, and that null is
			// then passed on as the database name to the universe lookup.
			String queryDB = null;
			if(query instanceof JetUQueriable) {
				queryDB = ((JetUDatabase)((JetUQueriable)query).getDatabase()).name.get();
			}
			JetUResourceEntity mappedField = universe.getResourceByName(queryDB, null, mappingName);
			// A mapping name with no matching resource adds nothing, so the result may be empty.
			if( mappedField != null ) {
				referrers.add(mappedField);
			}
		}
		//get referred BusinessLogic's referent query
		else if(blnode instanceof BusinessLogic) {
			// The business logic's query is looked up again by resource name in the universe
			// database named after the query's own database, and that query's referrers become the
			// result.
			BusinessLogic busLogic = (BusinessLogic)blnode;
			String universeName = null;
			JetUQueriable blQuery = null;
			JetObject query = busLogic.getQuery();
			if(query instanceof JetUQueriable) {
				blQuery = (JetUQueriable) query;
				universeName = blQuery.getDatabase().getResourceName();
			}
			JetUDatabase universeDatabase = universe.getDatabase(universeName);
			if(universeDatabase!= null) {
				JetUQuery queryObj = universeDatabase.GetQueryByResourceName(blQuery.getResourceName());
				Vector referredCols = new Vector();
				// When no query of that name is found, referredCols stays the empty vector created
				// above and nothing is added.
				if(queryObj != null && queryObj instanceof JetUQuery) {
					referredCols = getQueryReferrers((JetUQuery)queryObj);
				}
				if(referredCols.size() != 0) referrers.addAll(referredCols);
			}
		}
		else if(blnode instanceof Category) {
			Category cat = (Category) blnode;
		}
		//get refer filters or alias's reference resources
		else if(blnode instanceof FilterInfo) {
			// The vector returned by getReferredResourceEntities becomes the result itself, and
			// the referred data elements are appended to that same vector.
			FilterInfo filter = (FilterInfo) blnode;
			referrers = filter.getReferredResourceEntities();
			referrers.addAll(filter.getReferredDataElements());
		}
		return referrers;
	}

	/**
	 * get all referrers of datacontainer:
	 * referred mapped resources, tables of referred fields and referred DataSet's queriable
	 */
	private Vector getContainerReferrers( JetRptDataContainer container ) {
		// Collects the mapping names used by the container (main and sub-link), resolves them in
		// the dataset's database, adds the owning tables of resolved fields, and finally adds the
		// dataset's own queriable.
		Vector referrers = new Vector();
		DataSet usedDS = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
		// A container whose dataset cannot be found has no referrers and yields an empty list.
		if(usedDS == null) return referrers; //ds can't be found
		JetUUniverse universe = usedDS.getCurrentUniverse();
		JetUDatabase db = universe.getDatabase(usedDS.getDataSourceName());
		//get all referred filed mapping names and Mapping.Quiable names of UD,
		//and convert them to resource entity/query
		DataContainerInfo dataModelInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, false, false);
		// The HashSet merges duplicate names between the main and sub-link lists before resolving;
		// it also means the resolved order does not follow the container's order.
		HashSet mappingNames = new HashSet(dataModelInfo.getMappingNames(false));
		mappingNames.addAll(dataModelInfo.getSubLinkMappingNames());
		// When the dataset's source name matches no universe database, the field and table steps
		// are skipped and only the queriable is added.
		if(db != null) {
			Vector referredObjs = resolveReferences(db, new Vector(mappingNames));
			referrers.addAll(referredObjs);
			//此处可能使得被引用的table/view无法区分连接
			referrers.addAll(getTablesOfFields(referredObjs)); 
		}
		//referred dataset's queriable
		referrers.add(universe.getQueriableByResourceName(usedDS.getDataSourceName()
				, usedDS.getQueryName()));
		return referrers;
	}

	private Vector getReportReferrers( RefReport report ) {
		// Only section and table-cell data containers are inspected in each report.
		Vector dataModelClasses = new Vector();
		dataModelClasses.add(JetRptSection.class);
		dataModelClasses.add(JetRptTableCell.class);
		Vector referrers = new Vector();
		JetRptReportSet rs = report.getReport();
		ReportSetLogic reportSetLogic = ObjectLogicFactory.getReportSetLogic();
		// Every report of the set is scanned, and each container's referrers are merged into one
		// list.
		String[] reportNames = rs.getAllReportsName(); //取rs中所有报表
		for (int i = 0; i < reportNames.length; i++) {
			String currentRName = reportNames[i];
			Vector dataModels = reportSetLogic.getDataContainers(rs.getReport(currentRName), dataModelClasses);
			int size = dataModels.size();
			for (int j = 0; j < size; j++) {
				Vector currentRefs = getContainerReferrers( (JetRptDataContainer) dataModels.get(j) );
				for (Object tmpRefer : currentRefs) {
					// Linear contains check keeps each referrer once across all containers and
					// reports; for example two cells both using field a add a only once.
					if (!referrers.contains(tmpRefer))
						referrers.add(tmpRefer);
				}
			}
		}
		return referrers;
	}

	/**
	 * Procedure fields are direct referrers; procedure parameters are looked up by name in the
	 * procedure's database; any other child type is only logged.
	 */
	private Vector getProcedureReferrers( JetUProcedure proc ){
		Vector dbRefTouched = new Vector();	
		Vector idNames = new Vector();
		Vector children = proc.getChildren();
		for( int i = 0; i < children.size(); i++ ){
			JetObject tmpObj = (JetObject) children.get(i);
			if( tmpObj instanceof JetUProcField )
				dbRefTouched.add(tmpObj);
			else if( tmpObj instanceof JetUProcParameter ){
				idNames.add(((JetUProcParameter) tmpObj).name.get());
			}
			else {
				if( LOG.isErrorEnabled() )
					LOG.error("UNKNOWN TYPE IN JetUProcedure: " + proc);
			}
		}
		// Parameter names that resolve to nothing in the database are dropped by
		// resolveReferences.
		dbRefTouched.addAll(resolveReferences(proc.getDatabase(), idNames));
		return dbRefTouched;
	}

	private Vector getSummaryReferrers( JetUSummary sum ) {
		// The field, formula and parameter name lists are concatenated and resolved in one pass;
		// duplicates across the three lists stay duplicated in the result.
		Vector refDbfld = sum.getRefDbFld();
		Vector refFmfld = sum.getRefFormuFld();
		Vector refParamfld = sum.getRefParamFld();
		Vector idNames = new Vector();
		idNames.addAll(refDbfld);
		idNames.addAll(refFmfld);
		idNames.addAll(refParamfld);
		return resolveReferences(sum.getDatabase(), idNames);
	}

	private Vector getFileQueryReferrers( JetUFileQuery fileQuery ) {
		Vector fileFields = new Vector();
		// A file query refers to its own fields plus every mapping name that DbTools finds in its
		// raw SQL text.
		fileFields.addAll(fileQuery.getFields());
		String strSQL = fileQuery.getSQLString();
		fileFields.addAll(resolveReferences(fileQuery.getDatabase(), 
				DbTools.getMappingNamesInRawSql(strSQL)));
		return fileFields;
	}

	private Vector getParameterReferrers( JetUParameter param ) {
		ParamDesc m_paramDesc = param.getParamDesc();
		String column = m_paramDesc.getColumn();
		// The column list is cloned so that appending the single column below leaves the
		// ParamDesc's own list unchanged.
		Vector columns = (Vector) m_paramDesc.getColumns().clone();
		if (column != null && column != "")
			columns.add(column);
		Vector obj_col = resolveReferences(param.getDatabase(), columns);
		return obj_col;
	}

	private Vector getHierSourceReferrers( JetUHierDataSource source ) {
		// The children of a hierarchical source are its referrers, returned as getChildren gives
		// them.
		return source.getChildren();
	}

	private Vector getHdsTableReferrers( JetUHDSTable table ) {
		return table.getChildren();
	}

	/*
	 * 取一个JetUQuery的所有被引用对象的Vector
	 * 包括保存在query中的字段、用到的表或子查询、使用的参数
	 * 通过分析查询字段、公式、where条件、与条件、union、字段条件、表连接, 综合result
	 */
	private Vector getQueryReferrers(JetUQuery query) {
		// Gathers seven kinds of referrers and concatenates them in the numbered order without
		// removing duplicates, so a field used both as a select column and in a join appears
		// twice.
		Vector refConcerned = new Vector();
		//1. 取query中保存的字段
		Vector vename_vresource = query.getDBFields();
		// Each saved query field becomes its table field, or for computed columns the fields named
		// in its expression.
		Vector dbRefTouched = getFieldReferents( vename_vresource );
		//2. 取query用到的表视图
		Vector queryQueriables = getQueryTableViews( query );
		//3. 取query中的公式
		Vector formulas = query.getFormulas();
		Vector refFormu = getFormulaReferents( formulas );
		//4. 根据where条件与与条件取使用的字段、参数
		Vector addObj = getQuerySearchReferrers( query );
		//5. 取使用的union中的查询
		Vector unions = getQueryUnionReferrers( query );
		//6. 取query中使用的复杂条件
		Vector condition_colums = getQueryConditionReferrers( query );
		//7. 创建引用的表连接的字段
		Vector join = getQueryJoinReferrers( query );
		//------------------------------
		//综合
		refConcerned.addAll(dbRefTouched);
		refConcerned.addAll(refFormu);
		refConcerned.addAll(queryQueriables);
		refConcerned.addAll(addObj);
		refConcerned.addAll(unions);
		refConcerned.addAll(condition_colums);
		refConcerned.addAll(join);
		return refConcerned;
	}

	/**
	 * 递归取jBusiness category及其子category中的detail
	 * @param cinfo category
	 * @param referentsVect 收集结果的vector
	 * @return referentsVect
	 */
	public Vector  getDetailInfo(CategoryInfo cinfo, Vector referentsVect){
		//get reterents of this category
		DetailInformation[] details = cinfo.getDetailInfos();
		// Adds this category's details to the caller's vector, then recurses into subcategories,
		// so the list is depth-first with each parent's details ahead of its children's.
		if(details != null)
		for(int i = 0; i < details.length; i++) {
			referentsVect.add(details[i]);
		}
		//get subitems or return
		CategoryInfo[] subInfos = cinfo.getCategories();
		if(subInfos != null)
		for(int i = 0; i < subInfos.length; i++) {
			getDetailInfo(subInfos[i], referentsVect);
		}
		return referentsVect;
	}
	/**
	 * Same depth-first accumulation as getDetailInfo, collecting measures into the caller's
	 * vector.
	 */
	public Vector  getMeasure(CategoryInfo cinfo, Vector referentsVect){
		//get reterents of this category
		MeasureInfo[] measures = cinfo.getMeasures();
		if(measures != null)
		for(int i = 0; i < measures.length; i++) {
			referentsVect.add(measures[i]);
		}
		//get subitems or return
		CategoryInfo[] subInfos = cinfo.getCategories();
		if(subInfos != null)
		for(int i = 0; i < subInfos.length; i++) {
			getMeasure(subInfos[i], referentsVect);
		}
		return referentsVect;
	}
	/**
	 * Same depth-first accumulation, collecting dimensions into the caller's vector.
	 */
	public Vector  getDimension(CategoryInfo cinfo, Vector referentsVect){
		//get reterents of this category
		DimensionInfo[] dimensions = cinfo.getDimensions();
		if(dimensions != null)
		for(int i = 0; i < dimensions.length; i++) {
			referentsVect.add(dimensions[i]);
		}
		//get subitems or return
		CategoryInfo[] subInfos = cinfo.getCategories();
		if(subInfos != null)
		for(int i = 0; i < subInfos.length; i++) {
			getDimension(subInfos[i], referentsVect);
		}
		return referentsVect;
	}
	//get all details of the business logic and its categories
	public Vector  getDetailInfo(JBusinessLogic blogic){
		// Starts with the details held directly by the business logic, then appends those of every
		// category subtree in array order.
		Vector referentsVect = new Vector();
		//get reterents of this category
		DetailInformation[] details = blogic.getDetailInfos();
		if(details != null)
		for(int i = 0; i < details.length; i++) {
			referentsVect.add(details[i]);
		}
		//get subitems or return
		CategoryInfo[] categories =  blogic.getCategories();
		if(categories != null)
		for(int i = 0; i < categories.length; i++) {
			getDetailInfo(categories[i], referentsVect);
		}
		return referentsVect;
	}
	//get all measures of the business logic and its categories
	public Vector  getMeasure(JBusinessLogic blogic){
		// Top-level measures first, then the measures of each category subtree via
		// getMeasure(CategoryInfo, Vector).
		Vector referentsVect = new Vector();
		//get reterents of this category
		MeasureInfo[] measures = blogic.getMeasures();
		if(measures != null)
		for(int i = 0; i < measures.length; i++) {
			referentsVect.add(measures[i]);
		}
		//get subitems or return
		CategoryInfo[] subInfos = blogic.getCategories();
		if(subInfos != null)
		for(int i = 0; i < subInfos.length; i++) {
			getMeasure(subInfos[i], referentsVect);
		}
		return referentsVect;
	}
	//get all dimensions of the business logic and its categories
	public Vector  getDimension(JBusinessLogic blogic){
		// Top-level dimensions first, then the dimensions of each category subtree.
		Vector referentsVect = new Vector();
		//get reterents of this category
		DimensionInfo[] info = blogic.getDimensions();
		if(info != null)
		for(int i = 0; i < info.length; i++) {
			referentsVect.add(info[i]);
		}
		//get subitems or return
		CategoryInfo[] subInfos = blogic.getCategories();
		if(subInfos != null)
		for(int i = 0; i < subInfos.length; i++) {
			getDimension(subInfos[i], referentsVect);
		}
		return referentsVect;
	}
	//get all categories of the business logic, recursively
	public Vector  getCategory(JBusinessLogic blogic){
		// The business logic itself is not added; the result holds every category in pre-order,
		// e.g. categories A (child B) and C give [A, B, C].
		Vector referentsVect = new Vector();
		//get subitems or return
		CategoryInfo[] subInfos = blogic.getCategories();
		if(subInfos != null)
		for(int i = 0; i < subInfos.length; i++) {
			getCategory(subInfos[i], referentsVect);
		}
		return referentsVect;
	}

	//get the category and all its sub categories, recursively
	public Vector  getCategory(CategoryInfo cinfo, Vector referentsVect){
		//get reterents of this category
		referentsVect.add(cinfo);
		//get subitems or return
		CategoryInfo[] subInfos = cinfo.getCategories();
		if(subInfos != null)
		for(int i = 0; i < subInfos.length; i++) {
			getCategory(subInfos[i], referentsVect);
		}
		return referentsVect;
	}

	/*
	 * 取query中使用的全部表及视图
	 */
	private Vector getQueryTableViews ( JetUQuery query ) {
		JetUDatabase db = query.getDatabase();
		Vector nr_obj = new Vector();
		// Each table entry of the parsed query is looked up by its connection and mapping name;
		// entries that match no table or view are skipped.
		Vector vTables = query.psqlQuery.vTables;
		//取query的table
		for( int k=0;k<vTables.size();k++ ){
			PsqlTable pj = (PsqlTable)vTables.get(k);
			JetUTableView tv = db.GetTableOrViewByResourceName(pj.connection, pj.mappingName);
			if (tv != null)
				nr_obj.add(tv);
		}
		return nr_obj;
	}

	/*
	 * 取query中创建连接的用到的字段
	 */
	private Vector getQueryJoinReferrers(JetUQuery query) {
		Vector idName = new Vector();
		// Both ends of every join contribute their mapping names; null or empty names are skipped,
		// and resolution runs only when at least one name was found.
		Vector vPsqlJoin = query.psqlQuery.vPsqlJoin;
		if( vPsqlJoin != null ) {
			for (int k=0;k<vPsqlJoin.size();k++) {
				PsqlJoin j = (PsqlJoin) vPsqlJoin.get(k);
				String fromMapName = j.getColumnFrom().getMappingName();
				String toMapName = j.getColumnTo().getMappingName();
				if (fromMapName != null && !fromMapName.equals(""))
					idName.add(fromMapName);
				if (toMapName != null && !toMapName.equals(""))
					idName.add(toMapName);
			}
		}
		Vector dbRefTouched = new Vector();
		if (idName.size() > 0)
			dbRefTouched = resolveReferences(query.getDatabase(), idName);
		return dbRefTouched;
	}

	/*
	 * 取query中自定义条件所用到的字段参数
	 */
	private Vector getQueryConditionReferrers(JetUQuery query) {
		// Scans every select column's condition strings for parameter names.
		Vector allCols = query.psqlQuery.getSelColsVector();
		int nbre_cols = allCols.size();
		Vector idName = new Vector();
		for ( int i=0;i<nbre_cols;i++ ) {
			PsqlSelColumn col = (PsqlSelColumn) allCols.get(i);
			Vector vConds = col.vConditions;
			for (int j = 0;j < vConds.size();j++) {
				String cond = (String) vConds.get(j);
				if (cond != null) {
					// Only the first parameter name of each condition is taken, since
					// getFirstParameterNameInString is called once per string with fresh buffers.
					String id = DbTools.getFirstParameterNameInString( 
							new StringBuffer( cond ),
							new StringBuffer() );
					if (id != null) {
						idName.add(id);
					}
				}
			}
		}
		Vector dbRefTouched = new Vector();
		if (idName.size() > 0) 
			dbRefTouched = resolveReferences(query.getDatabase(), idName);
		return dbRefTouched;
	}

	/*
	 * 取query中使用的union联合的查询对象vector
	 */
	private Vector getQueryUnionReferrers(JetUQuery query) {
		Vector vUnion = query.psqlQuery.vUnion;
		Vector nr_obj = new Vector();
		JetUDatabase db = query.getDatabase();
		//取query的union查询
		for( int m=0;m<vUnion.size();m++ ) {
			// Each union entry holds only a query name, which is looked up among the database's
			// queriables.
			nr_obj.add(db.getQueriableByResourceName(((PsqlUnion)vUnion.get(m)).getUnionQuery()));
		}
		return nr_obj;
	}

	/*
	 * 取query中where条件及与条件用到的字段、参数
	 */
	private Vector getQuerySearchReferrers(JetUQuery query) {
		// Two sources are read: the search condition expression, whose text is scanned with
		// parseReferencedNames, and the and-expression string, scanned with parseParameterNames.
		Vector idNames = new Vector();
		Vector idReferent = new Vector();
		JetUDatabase db = query.getDatabase();
		IExpression searchGroups = query.psqlQuery.getSearchConditionGroups();
		if (searchGroups != null) {
			try {
				// A multi-expression is split into its sub-expressions and each one's text is
				// scanned; a single expression is scanned as a whole.
				if (searchGroups instanceof IUnCheckedMultiExpression) {
					IExpression[] exps = ExpressionToolKit.getSubExpsofMultiExp((IUnCheckedMultiExpression) searchGroups);
					for (int i = 0; i < exps.length; i++) {
						IExpression exp = exps[i];
						String strValue = exp.getStringValue(true);
						Vector tmpIdNames = parseReferencedNames(strValue, db);
						for (int k = 0; k < tmpIdNames.size(); k++) {
							idReferent.add(tmpIdNames.get(k));
						}
					}
				} else {
					String strValue = searchGroups.getStringValue(true);
					idReferent = parseReferencedNames(strValue, db);
				}
				Vector dbRefTouched = resolveReferences(db, idReferent);
				idNames.addAll(dbRefTouched);
			} catch (ConditionException e) {
				LOG.error(e.getMessage());
			}
		}
		String parameters = query.psqlQuery.sAndExpression;
		// Names found in the and-expression replace idReferent before the second resolve at the
		// end.
		if (parameters != null && !parameters.equals("")) {
			idReferent = parseParameterNames(parameters);
		}
		Vector dbRefTouched = resolveReferences(db, idReferent);
		idNames.addAll(dbRefTouched);
		return idNames;
	}

	/*
	 * 取传入的vector对象数组对象的table
	 */
	private Vector getTablesOfFields(Vector fields) {
		Vector table_array = new Vector();
		for( int i=0;i<fields.size();i++ ) {
			// Only JetUField entries have a table; other referents and fields without a table are
			// skipped.
			if( fields.elementAt(i) instanceof JetUField ) {
				JetUTableView ta = ((JetUField)fields.elementAt(i)).getTable();
				if( ta != null)
					table_array.add( ta );
			}
		}
		return table_array;
	}

	/*
	 * 取一个tablefields的所有fields为纯vector
	 */
	private Vector getTableFields( JetUTable table ) {
		// A table's referrers are its fields.
		return table.getFields();
	}

	private Vector getViewFields( JetUTableView view ) {
		return view.getFields();
	}

	/*
	 * 取用户数据源的所用到的用户所创建的字段或参数
	 */
	private Vector getUserSourceReferrers( JetUUserDataSource udb ) {
		Vector obj_resource_tmp = new Vector();
		// A user data source refers to its own fields plus the parameters named in its parameter
		// string, resolved in its database.
		Vector refDbfld = udb.getFields();
		String parameters = udb.getParameter();
		Vector idReferent = new Vector();
		//检查udb中的parameter中参数
		idReferent = parseParameterNames(parameters);
		Vector dbRefTouched = resolveReferences(udb.getDatabase(), idReferent);
		obj_resource_tmp.addAll(refDbfld); //得到用户数据源中的字段
		obj_resource_tmp.addAll(dbRefTouched);
		return obj_resource_tmp;
	}

	/*
	 * 取某一字符串中所包含的参数并返回一个参数名组的vector
	 */
	private Vector parseParameterNames( String parameters ) {
		Vector obj_param_tmp = new Vector();
		StringBuffer param_val = new StringBuffer(parameters);
		StringBuffer keep = new StringBuffer();
		String id = null;
		// The loop passes the same two buffers on every call and ends only when the call returns
		// null, so each call must consume text from param_val for successive names to come back.
		while ( (id = DbTools.getFirstParameterNameInString( param_val, keep )) != null ) {
			obj_param_tmp.add(id);
		}
		return obj_param_tmp;
	}

	/*
	 * 取公式用到的字段或参数
	 */
	private Vector getFormulaReferrers( JetUFormula formula ) {
		// Same scheme as getSummaryReferrers: field, formula and parameter names are merged and
		// resolved in the formula's database.
		Vector refDbfld = formula.getRefDbFld();
		Vector refFmfld = formula.getRefFormuFld();
		Vector refParamfld = formula.getRefParamFld();
		Vector idNames = new Vector();
		idNames.addAll(refDbfld);
		idNames.addAll(refFmfld);
		idNames.addAll(refParamfld);
		return resolveReferences(formula.getDatabase(), idNames);
	}

	/*
	 * 找到所有传递过来的查询字段所引用的字段
	 */
	private Vector getFieldReferents(Vector queryFieldArray) {
		Vector queryFields = null;
		Vector referents = new Vector();
		//对每一个查询字段进行分析
		for( int i=0; i<queryFieldArray.size(); i++){
			queryFields = (Vector) queryFieldArray;
			// Each element must be a JetUQueryField; computed columns are expanded through their
			// expression, field query fields give their table field, and other kinds are only
			// logged.
			JetUQueryField qField = (JetUQueryField)queryFields.elementAt(i);
			if (qField instanceof JetUCompColQueryField) {
				referents.addAll(getCompColReferrers((JetUCompColQueryField)qField));
				continue;
			}
			if ( qField instanceof JetUFldQueryField ) { 
				JetUField tField = ((JetUFldQueryField)qField).getRefField();
				if (tField != null)
					referents.add(tField);
				continue;

			} else if (LOG.isErrorEnabled()){
				Exception exc = new Exception("\n!!!WARNING: Unknown JetUQueryField: " + qField);
				LOG.error(exc);
			}
		}
		//处理完成，返回
		return referents;
	}

	/*
	 * 取自定义字段中引用到的字段mapingname
	 */
	private Vector getCompColReferrers( JetUCompColQueryField compQF ) {
		// The computed column's expression is scanned for referenced names, which are then
		// resolved in the column's database.
		JetUDatabase db = compQF.getDatabase();
		String formula = compQF.getExpression();
		Vector idNames = parseReferencedNames(formula, db);
		Vector dbRefs =  resolveReferences(db, idNames);
		return dbRefs;
	}

	/*
	 * 辅助取自定义字段中引用到的字段函数
	 */
	private Vector parseReferencedNames(String mappingNames, JetUDatabase db) {
		// Scans expression text for names after '.' or ':' (field references) and after '@'
		// (parameter references); each name is either quoted or an identifier of letters, digits
		// and underscores that does not start with a digit.
		Vector obj_col = new Vector();
		if (mappingNames == null)
			return obj_col;
		int longeur = mappingNames.length();
		StringBuffer nom_table;

		for( int i=0;i<longeur; ) {
			switch( mappingNames.charAt(i) ) {
			case '.':
			case ':':
				// The pre-increment steps past the separator; a separator at the very end of the
				// string yields nothing.
				if( ++i < longeur ) {
					char c = mappingNames.charAt(i);
					nom_table = new StringBuffer();
					// A backquoted name is taken verbatim up to the closing backquote, spaces
					// included; if no closing backquote follows, nothing is added.
					if ( c == '`' ) { //发现名字由`符号封装，不可分割
						i += 1; //名字开始
						for ( ;i<longeur; ) {
							c = mappingNames.charAt(i);
							if ( c != '`' ) nom_table.append(c);
							else {
								obj_col.addElement(nom_table.toString());
								break;
							}
							i++;
						}
					} else {
						int iFirst = i;
						// prefix is all text before the separator, so for "T1.col" it is "T1"; it
						// is used as the table or view resource name on the database's connection.
						String prefix = mappingNames.substring(0, iFirst-1);
						for ( ;i<longeur; ) {
							c = mappingNames.charAt(i);
							// Stops at the first character that is not a letter, digit or
							// underscore, and also when the first character is a digit, so ".9x"
							// yields an empty name and adds nothing.
							if ( (c < 'a' || c > 'z') &&
									(c < 'A' || c > 'Z') && c != '_' &&
									(c < '0' || c > '9') ||
									(i == iFirst && c >= '0' && c <= '9')
							)
								break;
							nom_table.append(c);
							i++;
						}
						if( nom_table.length() > 0 ) {
							String mappedField = nom_table.toString();
							String dbfld = null;
							//get dbfld from mapped db
							JetUTableView utv = db.GetTableOrViewByResourceName(((JetUConnection) db.getConnection()).name.get(), prefix);
							JetUField dbfldObj = null;
							if(utv != null) dbfldObj = utv.getFieldByFieldName(mappedField);
							// For "T1.col" the field col of table T1 is looked up and its resource
							// name is added; if the table or field is missing, the bare "col" is
							// added and an error is logged.
							if(dbfldObj != null) dbfld = dbfldObj.getResourceName();
							if(dbfld != null && dbfld.length() >0) {
								obj_col.add(dbfld);
							} else {
								obj_col.addElement(nom_table.toString());//error处理
								if(LOG.isErrorEnabled()) LOG.error(new RefResourceException("Can't find JetUField: "+prefix+"."+mappedField+" in UDB"+db.getResourceName()));
							}
						}
					}
				}
				break;
			case '@':
				if( ++i < longeur ) {
					char c = mappingNames.charAt(i);
					nom_table = new StringBuffer();
					// A double-quoted parameter name such as @"my param" adds "my param"; an
					// unquoted one such as @p1 adds "p1".
					if ( c == '"' ) { //发现名字由"符号封装，不可分割
						//名字开始
						i += 1;
						for ( ;i<longeur; ) {
							c = mappingNames.charAt(i);
							if ( c != '"' ) nom_table.append(c);
							else {
								obj_col.addElement(nom_table.toString());
								break;
							}
							i++;
						}
					} else {
						int iFirst = i;
						for ( ;i<longeur; ) {
							c = mappingNames.charAt(i);
							if ( (c < 'a' || c > 'z') &&
									(c < 'A' || c > 'Z') && c != '_' &&
									(c < '0' || c > '9') ||
									(i == iFirst && c >= '0' && c <= '9')
							)
								break;
							nom_table.append(c);
							i++;
						}
						if( nom_table.length() > 0 ) {
							obj_col.add(nom_table.toString());
						}
					}
				}
				break;
			default:
				// Any other character is skipped; the quote branches leave i on the closing quote,
				// and this branch then moves past it.
				i++;
			}
		}

		return obj_col;
	}

	/**
	 * 取某数据源对象下mapping名所表示的资源对象
	 * @return resource vector
	 */
	private Vector resolveReferences(JetUDatabase db, List mappingNames) {
		// Each name must be a String. The first lookup that succeeds wins: resource, then query,
		// then queriable, then a field of any queriable. Names that match nothing are dropped, so
		// the result can be shorter than the input.
		Vector referents = new Vector();

		Object referent;
		for(int i = 0; i < mappingNames.size(); i++) {
			referent = null;
			String mappingName = (String) mappingNames.get(i);
			//step 1. try to find resource with name mappingName
			referent = db.getResourceByName(mappingName);
			//step 2. try to find query with name mappingName
			if(referent == null) referent = db.GetQueryByResourceName(mappingName);
			//step 3. try to find queriable with name mappingName
			if(referent == null) referent = db.getQueriableByResourceName(mappingName);
			//step 4. 在内部query field中寻找
			if(referent == null) {
				Vector queries = db.getQueriables();
				for(int m = 0; m < queries.size(); m++) {
					JetUQueriable curQuery = (JetUQueriable) queries.get(m);
					referent = curQuery.getFieldByResourceName(mappingName);
					if(referent != null) {
						// A field query field found inside a queriable is replaced by the table
						// field it points to, so callers see the underlying field.
						if(referent instanceof JetUFldQueryField) referent = ((JetUFldQueryField)referent).getRefField();
						break;
					}
				}
			}
			if( referent != null)
				referents.add(referent);
		}
		return referents;
	}

	/*
	 * 取查询中公式字段对应的公式
	 */
	private Vector getFormulaReferents (Vector queryFormula) {
		// Every element must be a JetUFmlQueryField; the result holds each one's formula, in the
		// same order.
		Vector obj_formula = new Vector();
		JetUFmlQueryField queryForm;
		for ( int i=0;i<queryFormula.size(); i++ ) {
			queryForm = (JetUFmlQueryField)queryFormula.get(i);
			obj_formula.add( queryForm.getFormula() );
		}
		return obj_formula;
	}


	/*
	 * 通过传进来的对象来创造一个obj
	 */
	private JetObject createRefReport(String universePath,String reportName) {
		// Builds a RefReport from the universe file path and report name; getReferredObject uses
		// it for report references.
		return new RefReport(universePath,reportName);
	}

	/**
	 * 取传入的ReferObject的对应JetObject
	 */
	public Vector convertReferObjectToJetObject(Vector vRObject, JetUDatabase database) {
		// Converts each ReferObject in order; an object that cannot be found is logged and left
		// out, so the output may be shorter than the input.
		Vector vConverted = new Vector();
		int array_size = vRObject.size();
		int live_id = 0;

		while ( live_id < array_size ) {
			ReferObject refobj = (ReferObject) vRObject.elementAt(live_id);
			JetObject column; 
			try{
				column = getReferredObject(refobj, database);
			}catch(RefResourceException ex){
				if(LOG.isErrorEnabled())
					LOG.error("", ex);
				live_id++;
				continue; //drop 该对象 
			}
			vConverted.add(column);
			live_id++;
		}
		return vConverted;
	}


	/*
	 * 取一个ReferObj对应的JetObject
	 * 其中引用复合型类的指向为其二级对应type类的JetObject
	 */
	private JetObject getReferredObject(ReferObject referObj,JetUDatabase db) throws RefResourceException {

		// The type code chooses the lookup: reports, queriables, tables or views, business-logic
		// fields, databases, and otherwise a plain resource lookup by name.
		JetObject jObj = null;
		//1. 引用report时
		if( this.isReport( referObj ) )
			jObj = createRefReport(db.getUniverse().getFilePath(), referObj.getName());
		//2. 引用某一数据源时
		else if( this.isJetUQueriable( referObj ) ){
			jObj = (JetObject)db.getQueriableByResourceName( referObj.getName() );
		}
		//3. 引用表或视图时
		else if( this.isTableOrView( referObj ) ){
			jObj = db.GetTableOrViewByResourceName(((JetUConnection)db.getConnection()).name.get(), referObj.getName());
		}
		//4. 引用字段时 return field entity
		else if(this.isDbFieldRef(referObj)) {
			// A business-logic reference name is split on dots. For "u.q.f", the second segment
			// "q" names the queriable and the text after the second dot, "f", is the key.
			String resourceName = getSecondSegment(referObj.getName());
			String queriableName = getTailFromThird(referObj.getName());
			//get field from universe
			JetUQueriable query = (JetUQueriable)db.getQueriableByResourceName(resourceName);
			// If the second segment names no queriable, the name is read one level deeper: for
			// "a.b.q.f" the third segment "q" is the queriable and the fourth, "f", is the key.
			if(query == null) {
				resourceName = getThirdSegment(referObj.getName());
				queriableName = getFourthSegment(referObj.getName());
				query = (JetUQueriable)db.getQueriableByResourceName(resourceName);
			}
			//get field from businesslogic 
			if(ReferenceResource.getBusinessLogic(query) != null)
				jObj = (JetObject)ReferenceResource.getBusinessLogic(query).get(queriableName);
			//get field from businessview
			if(jObj == null && ReferenceResource.getBusinessView(query) != null)
				jObj = (JetObject)ReferenceResource.getBusinessView(query).get(queriableName);
		}
		//5.    jbusiness database ref 
		else if(this.isDatabaseRef(referObj) ) {
			String name = referObj.getName();
			// A database reference name is looked up among the universe's databases, not within
			// db.
			jObj = (JetObject)db.getUniverse().getDatabase(name);
		}
		//6. 剩余的所有类型，均为基本的元素类
		//{userdatasource, query, table, procedure, proc field, field}
		else jObj = db.getResourceByName( referObj.getName() );

		// Every branch that finds nothing ends here; convertReferObjectToJetObject catches this
		// and drops the record.
		if(jObj == null) throw new RefResourceException("Not Found Corresponding Object " + referObj.getName() + 
				" in JetUDatabase: " + db);
		return jObj;
	}

	private boolean isDatabaseRef(ReferObject refObj) {
		int refType = refObj.getType();
		if(refType == 20) return true;
		return false;
	}

	/**
	 * Drops the text up to each of the first three dots; where a dot is missing, indexOf gives -1
	 * and the remainder is kept. "a.b.q.f" gives "f", and "a.b" gives "b".
	 */
	private String getFourthSegment(String mappingName) {
		String tail = null;
		if(!StringTools.isEmptyStringWithTrim(mappingName)) {
			tail = mappingName.substring(mappingName.indexOf(".") + 1);
			tail =  tail.substring(tail.indexOf(".") + 1);
			tail = tail.substring(tail.indexOf(".") + 1);
		}
		return tail; 
	}


	/**
	 * Expects at least three dots, as in "a.b.q.f", which gives "q".
	 */
	private String getThirdSegment(String mappingName) {
		String tail = null;
		if(!StringTools.isEmptyStringWithTrim(mappingName)) {
			tail = mappingName.substring(mappingName.indexOf(".") + 1);
			tail =  tail.substring(tail.indexOf(".") + 1);
			tail = tail.substring(0, tail.indexOf("."));
		}
		return tail; 
	}

	/**
	 * Returns the text after the second dot: "u.q.f" gives "f", and "u.q.f.g" gives "f.g".
	 */
	private String getTailFromThird(String mappingName) {
		String tail = null;
		if(!StringTools.isEmptyStringWithTrim(mappingName)) {
			tail = mappingName.substring(mappingName.indexOf(".") + 1);
			tail =  tail.substring(tail.indexOf(".") + 1);
		}
		return tail; 
	}

	/**
	 * Returns the text between the first and second dots, or everything after the first dot when
	 * there is no second: "u.q.f" and "u.q" both give "q".
	 */
	private String getSecondSegment(String mappingName) {
		String uniName = null;
		if(!StringTools.isEmptyStringWithTrim(mappingName)) {
			uniName = mappingName.substring(mappingName.indexOf(".") + 1);
			if(uniName.indexOf(".") != -1) {
				uniName = uniName.substring(0, uniName.indexOf("."));
			}
		}
		return uniName;
	}

	/**
	 * Codes 12 to 19 are the business-logic node codes plus the demand-query code 15 from
	 * TYPE_CODES; all of them are resolved through a queriable's business logic or view.
	 */
	private boolean isDbFieldRef(ReferObject referObject) {
		int type = referObject.getType();
		if( type != 12
				&& type != 13 
				&& type != 14 
				&& type != 15
				&& type != 17 
				&& type != 16
				&& type != 19 
				&& type != 18) {
			return false;
		}
		return true;

	}

	/**
	 * 根据路径搜索出其中所有支持的cls格式文件的报表名称
	 * @param path 文件系统路径
	 * @return 报表名组
	 */
	public Vector searchReportByCatPath( String path ){
		// Returns bare file names, not paths, of the entries with a supported suffix; a path that
		// is missing or not a directory gives an empty list.
		File fls = new File(path);
		String[] rSert = null;
		Vector reportNames = new Vector();
		if ( fls.exists() && fls.isDirectory() ){
			rSert = fls.list();
		}
		if (rSert == null) {
			return reportNames;
		}
		for(int i=0;i<rSert.length;i++){
			String file = rSert[i];
			if(isSupportReportType(file)){
				reportNames.add(file);
			}
		}
		return reportNames;
	}

	public boolean isSupportReportType(String file){
		for(int i=0; i<supportReportType.length; i++){
			String type = supportReportType[i];
			// Suffix match ignores case, so "Sales.CLS" is accepted as ".cls".
			if (file.toLowerCase().endsWith(type.toLowerCase()))
				return true;
		}
		return false;
	}
	
	public boolean isEverCreatedDB(String universePath, String universeName){
		// universePath is joined to the name without a separator, so it must already end with one.
		String fileName = universePath + universeName + DB_FILE_SUFFIX; 
		File uDbFile = new File(fileName);
		if(uDbFile.exists() && uDbFile.isFile()) {
			return true;
		}
		return false;
	}

	//私有接口部份,重命名部份
	//返回更改完后的对象以策更新跟踪表

	/**
	 * 更改所更新的对象
	 * @param renamer 重命名工具
	 * @param renamedObj 元对象
	 * @param updateObj 被更新对象
	 * @param nname 更新的名字
	 * @param oname 原本的名字
	 * @param usedReports 已载入的报表
	 * @return 更改后的对象, 不需更新跟踪表时为null
	 */ 
	private Object renameReferrer(RenameTool renamer, 
			JetObject renamedObj,
			JetObject updateObj, 
			String nname, 
			String oname, 
			Hashtable usedReports) {
		// Dispatches on the exact class of updateObj via getClass().equals, so subclasses of these
		// types are not matched; only FilterInfo is tested with instanceof. The returned object is
		// recorded by the caller as updated, and null means "do not record".
		if(updateObj.getClass().equals(JetUFormula.class)) {
			renamer.updateFormula((JetUFormula)updateObj,oname, nname);
			return updateObj;
		}
		if(updateObj.getClass().equals(JetUFileQuery.class)) {
			JetUFileQuery fileQuery = (JetUFileQuery)updateObj;
			// A renamed field that belongs to this very file query updates its field list; any
			// other rename updates the query's text.
			if(renamedObj instanceof JetUFileQueryField && renamedObj.getParent().equals(fileQuery))
				renamer.updateFileQueryField(fileQuery, oname, nname);
			else 
				renamer.updateFileQuery(fileQuery, oname, nname);
			return updateObj;
		}
		if(updateObj.getClass().equals(JetUSummary.class)) {
			JetUSummary sum = (JetUSummary)updateObj;
			renamer.updateSummary(sum,oname, nname);
			return updateObj;
		}
		if(updateObj.getClass().equals(JetUQuery.class) || updateObj.getClass().equals(JetUDemandQuery.class)){
			renameInQuery(renamer, renamedObj, (JetUQuery) updateObj, oname, nname );
			return updateObj;
		}
		// A user data source is updated only for a renamed parameter; other renames fall through
		// to the end and return null.
		if(updateObj.getClass().equals(JetUUserDataSource.class)){
			if(renamedObj.getClass().equals(JetUParameter.class)){
				renamer.updateUDSParameter( (JetUUserDataSource)updateObj,oname, nname );
				return updateObj;
			}
		}
		
		if(updateObj.getClass().equals(JetUProcedure.class)){
			if(renamedObj.getClass().equals(JetUParameter.class)){
				renamer.updateProcedureParameter((JetUProcedure)updateObj,oname, nname);
				return updateObj;
			}
		}
		
		if(updateObj.getClass().equals(Dimension.class)){
			// Only renamed field-like or formula objects change the dimension: its mapping name
			// becomes the new name, and the same rename is applied to the business logic's central
			// query.
			if (renamedObj instanceof JetUField ||
					renamedObj instanceof JetUFormula ||
					renamedObj instanceof JetUFileQueryField ||
					renamedObj instanceof JetUUDSField ||
					renamedObj instanceof JetUProcField) { 
				Dimension updated = ((Dimension)updateObj);
				updated.setRefMappingName(nname);
				updateBCParent(renamer, updated.getBusinessLogic().getQuery(), oname, nname);
			}
			return updateObj;
		}
		if(updateObj.getClass().equals(Measure.class)){
			if (renamedObj instanceof JetUField ||
					renamedObj instanceof JetUFormula ||
					renamedObj instanceof JetUFileQueryField ||
					renamedObj instanceof JetUUDSField ||
					renamedObj instanceof JetUProcField) { 
				Measure updated = ((Measure)updateObj);
				updated.setRefMappingName(nname);
				updateBCParent(renamer, updated.getBusinessLogic().getQuery(), oname, nname);
			}
			return updateObj;
		}
		if(updateObj.getClass().equals(DetailInfo.class)){
			if (renamedObj instanceof JetUField ||
					renamedObj instanceof JetUFormula ||
					renamedObj instanceof JetUFileQueryField ||
					renamedObj instanceof JetUUDSField ||
					renamedObj instanceof JetUProcField) { 
				DetailInfo updated = ((DetailInfo)updateObj);
				updated.setRefMappingName(nname);
				updateBCParent(renamer, updated.getBusinessLogic().getQuery(), oname, nname);
			}
			return updateObj;
		}
		if(updateObj.getClass().equals(Category.class)){
			// The category is updated only when the renamed object is itself a category; a failure
			// is logged at debug level and the object is still returned.
			if( renamedObj instanceof Category)
			try{
				Category refered = ((Category)updateObj);
				renamer.updateCategory(refered, oname, nname);
			}catch(Exception ex){
				LOG.debug("update category error.", ex);
			}
			return updateObj;
		}
		if(updateObj.getClass().equals(BusinessLogic.class)){
			if( renamedObj instanceof BusinessLogic)
			try{
				BusinessLogic refered = ((BusinessLogic)updateObj);
				renamer.updateBusinessLogic(refered, oname, nname);
			}catch(Exception ex){
				LOG.debug("update businesslogic error ", ex);
			}
			//traverse ref by bl field, update its referred query
			if(renamedObj instanceof JetUField ||
			renamedObj instanceof JetUFormula ||
			renamedObj instanceof JetUFileQueryField ||
			renamedObj instanceof JetUUDSField ||
			renamedObj instanceof JetUProcField) {
				renameInQuery(renamer, renamedObj,
							  (JetUQuery) ((BusinessLogic)updateObj).getQuery(),
							   oname, nname );
			}
			//traverse ref by bl table/view, update its referred query
			if(renamedObj instanceof JetUTableView) {
				renameInQuery(renamer, renamedObj,
							  (JetUQuery) ((BusinessLogic)updateObj).getQuery(),
							   oname, nname );
			}			
			return updateObj;
		}
		// Any FilterInfo, including subclasses, renames its stored reference names itself.
		if(updateObj instanceof FilterInfo){
			((FilterInfo)updateObj).updateReferenceName(oname, nname);
			return updateObj;
		}
			if(updateObj.getClass().equals(Group.class)){
				if (renamedObj instanceof JetUField ||
					renamedObj instanceof JetUFormula ||
					renamedObj instanceof JetUFileQueryField ||
					renamedObj instanceof JetUUDSField ||
					renamedObj instanceof JetUProcField) { 
					Group updated = ((Group)updateObj);
					updated.setRefMappingName(nname);
					updateBCParent(renamer, updated.getBusinessLogic().getQuery(), oname, nname);
				}
				return updateObj;
			}
			if(updateObj.getClass().equals(Aggregation.class)){
				if (renamedObj instanceof JetUField ||
					renamedObj instanceof JetUFormula ||
					renamedObj instanceof JetUFileQueryField ||
					renamedObj instanceof JetUUDSField ||
					renamedObj instanceof JetUProcField) { 
					Aggregation updated = ((Aggregation)updateObj);
					updated.setRefMappingName(nname);
					updateBCParent(renamer, updated.getBusinessLogic().getQuery(), oname, nname);
				}
				return updateObj;
			}
			if(updateObj.getClass().equals(Detail.class)){
				if (renamedObj instanceof JetUField ||
					renamedObj instanceof JetUFormula ||
					renamedObj instanceof JetUFileQueryField ||
					renamedObj instanceof JetUUDSField ||
					renamedObj instanceof JetUProcField) { 
					Detail updated = ((Detail)updateObj);
					updated.setRefMappingName(nname);
					updateBCParent(renamer, updated.getBusinessLogic().getQuery(), oname, nname);
				}
				return updateObj;
			}
			
		if(updateObj.getClass().equals(BusinessView.class)){
			if( renamedObj instanceof BusinessView)
			try{
				BusinessView refered = ((BusinessView)updateObj);
				renamer.updateBusinessLogic(refered, oname, nname);
			}catch(Exception ex){
				LOG.debug("update businessView error. ", ex);
			}
			if(renamedObj instanceof JetUField ||
			renamedObj instanceof JetUFormula ||
			renamedObj instanceof JetUFileQueryField ||
			renamedObj instanceof JetUUDSField ||
			renamedObj instanceof JetUProcField) {
				renameInQuery(renamer, renamedObj,
							  (JetUQuery) ((BusinessView)updateObj).getQuery(),
							   oname, nname );
			}
			return updateObj;
		}
		if(updateObj.getClass().equals(RefReport.class)){
			RefReport refReport = (RefReport)updateObj;
			// When this report is already loaded, the in-memory report set is edited instead of
			// the file, so the caller's open copy stays consistent.
			if(usedReports.containsKey(refReport.getFileName())){//使用已载入的报表
				refReport.setReport((JetRptReportSet)usedReports.get(refReport.getFileName()));
			}
			try{
				replaceReport(renamer, renamedObj, refReport, oname, nname);
			}catch(RefResourceException ex){
				if(LOG.isErrorEnabled())
					LOG.error("Rename ReferredBy Report failed: "+ refReport);
			}
			// Report renames are not recorded as updated objects.
			return null; //return null to avoid update reference table
		}
		
		if(updateObj.getClass().equals(JetUDatabase.class)) {
			JetUDatabase database = (JetUDatabase)updateObj;
			// The database is renamed, and the rename is also written into the queries that refer
			// to it by database name.
			database.rename(nname);
			renamer.updateQueryDBName(database, nname);
			return updateObj;
		}
		
		// Reaching here with an object that is the renamed object's parent is expected and not
		// logged; any other unmatched pair is logged as an error.
		if(!renamedObj.getParent().equals(updateObj) && LOG.isErrorEnabled()) 
			LOG.error("UNKNOWN Type To Rename, renamedObj: "+renamedObj+" ,updateObj: " + updateObj);
		return null;
	}

	/**
	 * replace field entity name whithin related report,
	 * using the loaded report set if present, otherwise the report file
	 */
	private void replaceReport(RenameTool tool, JetObject updatedObj, RefReport updateObj, String oname, String nname) throws RefResourceException{
		// A report without a loaded set is rewritten from its file path; otherwise the loaded set
		// is edited. Read and write failures are both turned into RefResourceException.
		JetRptReportSet rs = updateObj.getReport();
		try
		{
			boolean isQuery = false;
			// The flag tells RenameTool whether the renamed object is a query.
			if(updatedObj instanceof JetUQuery) isQuery = true;
			if( rs == null) tool.replace(updateObj.getFullName(), isQuery ,oname, nname);
			else tool.replace(rs, isQuery, oname, nname);
		}
		catch (ReadFailureException e)
		{
			throw new RefResourceException("save report failed: "+updateObj.getFullName());
		}
		catch (WriteFailureException e)
		{
			throw new RefResourceException("save report failed: "+updateObj.getFullName());
		}
	}

	/**
	 * 根据被重命名对象的类型更新query中的引用
	 */
	private void renameInQuery(RenameTool tool, JetObject renamed, JetUQuery updated, String oname, String nname) {
			// Picks the query update from the renamed object's exact class; any other queriable
			// counts as a union member if isUnionOf finds it in the query's unions, and as a
			// subquery otherwise.
			if(renamed.getClass().equals(JetUFormula.class)) {
				tool.updateQueryFormula(updated, oname, nname);
			}else if(renamed.getClass().equals(JetUField.class)) {
				tool.updateQueryField(updated, oname, nname);
			}else if(renamed.getClass().equals(JetUParameter.class)) {
				tool.updateQueryParameter(updated, oname, nname);
			}else if(renamed.getClass().equals(JetUTableView.class) ||
					 renamed.getClass().equals(JetUTable.class)) {
				tool.updateQueryTable(updated, oname, nname);
			}else if(renamed instanceof JetUQueriable) {
				if(isUnionOf(renamed,updated)) tool.updateQueryUnion(updated, oname, nname);
				else tool.updateQuerySubquery(updated, oname, nname);
			}
			else if(LOG.isErrorEnabled())
				LOG.error("Rename ReferredBy JetUQuery, Unknown type: "+renamed);
	}

	/**
	 * test if referred query is part of other query's union
	 */
	private boolean isUnionOf(JetObject refQueriable, JetUQuery holdQuery){
		// Only JetUQuery instances can be union members; names are compared ignoring case against
		// each union entry.
		JetUQuery newQueriable = null;
		if (refQueriable instanceof JetUQuery) newQueriable = (JetUQuery)refQueriable;
		else return false;
		Vector vPsqlUnion = holdQuery.psqlQuery.vUnion;
		for( int u=0; u<vPsqlUnion.size(); u++ ) {
			PsqlUnion pu = (PsqlUnion)vPsqlUnion.get(u);
			if( pu.getUnionQuery().equalsIgnoreCase(newQueriable.name.get())) return true;
		}
		return false;
	}

	/**
	 * visitors holds Integer type codes; an object is required when its code, or for fields the
	 * owner's code, is in that vector, and a null object never is.
	 */
	public boolean isRequired(JetObject obj, Vector visitors){
		if(obj == null) return false;
		//get type of node seperately for special treament to table view
		if(obj instanceof JetUTableView)return isRequiredView((JetUTableView)obj,visitors);
		return isRequired(obj.getClass(), visitors);
	}

	private boolean isRequiredView(JetUTableView view, Vector visitors){
		int tabletype = view.getTableType();
		// Views with a table type other than 1 or 2 are never required.
		if(tabletype == 1) return isRequired(1,	visitors);
		else if (tabletype == 2) return isRequired(2, visitors);
		//else it is some other view but not data table/view
		else return false;
	}

	public boolean isRequired(int typeCode, Vector visitors){
		// Vector.contains uses equals, so a fresh Integer matches any stored Integer of the same
		// value.
		return visitors.contains( new Integer(typeCode));
	}

	public boolean isRequired(Class objClass, Vector visitors){
		Integer typeCode = null;
		try{
			// A class missing from TYPE_CODES is never required.
			typeCode = getType(objClass);
		}catch(RefResourceException ex){
			return false;
		}
		if(typeCode.equals(new Integer(0))){
			try{
				return isRequiredField(objClass, visitors); 
			}catch(RefResourceException ex){
				return false;
			}
		}
		else{
			return isRequired(typeCode.intValue(), visitors);
		}
	}

	/**
	 * test if field's owner type is required
	 */
	private boolean isRequiredField(Class fieldClass, Vector visitors) throws RefResourceException {
		// Table and query fields are required if tables (1), views (2) or queries (7) are;
		// procedure, file-query, user-source and hierarchical fields depend on codes 3, 4, 5 and
		// 6. Any other field class throws, and isRequired(Class) turns that into false.
		if( fieldClass.equals(JetUField.class) || fieldClass.equals(JetUFldQueryField.class) ) {
			if(isRequired(1, visitors) 
			   || isRequired(2, visitors) 
			   || isRequired(7, visitors) 
			 ) return true;
		}else if( fieldClass.equals(JetUProcField.class) ) {
				if(isRequired(3, visitors)) return true;
			} else if ( fieldClass.equals(JetUFileQueryField.class) ) {
				if(isRequired(4, visitors)) return true;
			}else if( fieldClass.equals(JetUUDSField.class) ) {
				if(isRequired(5, visitors)) return true;
			}else if( fieldClass.equals(JetUHDSField.class) ) {
				if(isRequired(6, visitors)) return true;
			}
			else throw new RefResourceException("Not support Field Type: "+fieldClass);
		return false;
	}

	/**
	 *更改所更新的对象
	 *@param renamedObj 元对象
	 *@param affectedObjs 被更新对象
	 *@param newName 更新的名字
	 *@param oldName 原本的名字
	 *@return 已更新的对象
	 */
	public Vector renameReferredEntities(	JetObject renamedObj,
			Vector affectedObjs,
			String newName,
			String oldName,
			JetUDatabase db,
			Hashtable usedReports)
	{
		// The RenameTool is built once for db and shared by every update in this call; only
		// objects for which renameReferrer returns non-null are returned.
		Vector affected = new Vector();
		RenameTool rt = new RenameTool(db);
		//order referred entities,make query first referred field in order to avoid renaming fail
		affectedObjs = orderReferrers(affectedObjs);
		//mainloop
		for(int i = 0; i < affectedObjs.size(); i++) {
			JetObject updateObj = (JetObject)affectedObjs.elementAt(i);
			Object objAffected = renameReferrer(rt, renamedObj, updateObj, newName, oldName, usedReports);			
			if(objAffected != null){
				//add updated object
				affected.add(objAffected);
			}
		}
		return affected;
	}

	/**
	 * order referred referrers, process JetUFormula previous.
	 */
	private Vector orderReferrers(Vector referrers) {
		// Formulas are moved to the front, each inserted at index 0, so they end up in reverse
		// input order: [Q, F1, T, F2] becomes [F2, F1, Q, T].
		Vector orderReferrers = new Vector();
		for(int i=0; i<referrers.size(); i++) {
			Object referred = referrers.get(i);
			if(referred instanceof JetUFormula)  orderReferrers.insertElementAt(referred, 0);
			else orderReferrers.add(referred);
		}
		return orderReferrers;
	}

	/**
	 * delete name+endString to name;
	 * if name not endwith endString then return name.
	 */
	public String cutStringTail(String name, String endString) {
		if(name == null ||name == "") return name;
		if(endString == null || endString == "") return name;
		// Strips the suffix once when present, e.g. "sales_ref.script" with "_ref.script" gives
		// "sales"; other names are returned unchanged.
		if(name.endsWith(endString)) {
			return name.substring(0, name.length() - endString.length());
		} else return name;
	}

	/**
	 * Applies a field rename to a business-logic query: JetUQuery and JetUFileQuery each get their
	 * field update, and any other kind is left unchanged.
	 */
	public void updateBCParent(RenameTool rt, JetObject query, String oname, String nname) {
		if (query instanceof JetUQuery)
			rt.updateQueryField((JetUQuery) query, oname, nname);
		else if (query instanceof JetUFileQuery)
			rt.updateFileQueryField((JetUFileQuery) query, oname, nname);
	}
}
