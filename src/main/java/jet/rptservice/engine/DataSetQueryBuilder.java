/*
 * Builds the data-engine queries that feed a report set's data sets: raw data queries for tabular
 * data sets, cube queries for cube data sets, and in-place resets of raw queries that already
 * exist. All state is read through the engine: its ReportSetCenter gives each data set's
 * DataSetCenter, and from that come the data set definition, security container, data block and
 * formula lists. buildRawQuery picks one query kind from the engine mode and the data set's flags:
 * a dynamic query over a result set, a data source query, a demand query or a constant-formula
 * query. It then applies the shared setup of mapping names, Java formulas, parameters, special
 * fields, sorting and merged filters. resetRawDataQuery walks the same branch order over an
 * existing query, replacing its option or data description, and ANDs a new filter onto the filters
 * recorded in the engine's builtFilters map. Every private builder finishes by attaching a fresh
 * option from addJavaFormula.
 */
package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataservice.api.JQueryFactory;
import jet.datasource.InputStreamFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.ie.VersionException;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSInvalidTemplateException;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.businesslogic.BLException;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.resultfile.CachedQueryResult;

/**
 *
 * @description builds the raw data queries and cube queries of the data sets of a report set
 */
public class DataSetQueryBuilder {

    /**
     * Supplies every piece of shared state this builder uses: the report set center, universe,
     * mode flags, parameter values, security context and the builtFilters map that
     * resetRawDataQuery writes to. The builder keeps no other state of its own.
     */
    private JRptSetEngine engine = null;
    
    /**
     *  constructor
     */
    DataSetQueryBuilder(JRptSetEngine eng){
        // Package-private, so only code in this package creates builders. The public and package
        // methods dereference the engine straight away, so it must not be null.
        engine = eng;
    }
    
    /**
     * 
     * @param factory
     * @param ck
     * @param dsName
     * @param sort
     * @param useDataBlock
     * @return JRawDataQuery
     * @throws JRScheduleException 
     */
    JRawDataQuery buildRawQuery(JQueryFactory factory,
                                CatalogKey ck,
                                String dsName,
                                ISortExpression sort,
                                boolean useDataBlock) throws JRScheduleException{
        
        // Guarding on the trace level means the message string is built only when level-6 tracing
        // is on; the same pattern recurs below.
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DataSetQueryBuilder.buildRawQuery()..., dataSetName: " + dsName + "useDataBlock: " + useDataBlock);
        }
        
        // Exactly one branch below assigns this. The paths that cannot produce a query (mapping
        // source 3, or no fields and no constant formulas) return null before the shared setup
        // further down, so that setup never sees a null query.
        JRawDataQuery rawQuery = null;
        ReportSetCenter rsc = engine.getReportSetCenter();
        // The data set center is not null-checked here, unlike resetRawDataQuery, which goes
        // through validateParams first. A name with no center fails on the next line.
        DataSetCenter dsc = rsc.getDataSetCenter(dsName);
        JetUUniverse universe = engine.getUniverse();
        
        JetRptDataSet dataSet = dsc.getDataSet();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
        String[] mappingFields = null;
        
        // Each call installs a new DataSetListener on the data set center before any query is
        // built.
        dsc.setRawDataListener(new DataSetListener());
        
        // Only data sets with database fields or pass-1 formulas need a real source of rows.
        // Otherwise the constant global formula branch builds a formula-only query, or the method
        // returns null.
        if(dsc.hasDbFieldOrPass1Formula()){
            // The branch order matters. Bursting with the data block is tested first, then the two
            // RSD modes, then engine type 3, then the catalog path. A bursting engine called with
            // useDataBlock false skips this branch and is tested against the later ones.
            if(engine.isBursting() && useDataBlock){
                try {
                    DataBlock db = dsc.getDataBlock();
                    ResultSet resultSet = db.createResultSet();
                    // Bind info leaves out columns whose formulas depend on the bursting built-in
                    // functions. See getBurstingBindInfo.
                    String[][] bindInfo = getBurstingBindInfo(resultSet, dsName);
                    // Calls the six-argument builder directly with skipWhereCheck true. A where
                    // clause or ACL policy on the data set therefore does not abort the bursting
                    // query, as it does on the other result-set paths that go through
                    // buildDynamicQueryForResultSet.
                    rawQuery = buildDynamicQueryByResultSet(factory, dsName, resultSet, bindInfo, false, true);
                } catch (DSException e) {
                    throw new JRScheduleException(220011, new String[]{dsName}, e);
                } catch (SQLException e) {
                    throw new JRScheduleException(220011, new String[]{dsName}, e);
                }
            }else if(engine.isBurstingRsd() || (engine.isRsd() && dsc.getRsdResultSet() != null)){
                try {
                    ResultSet resultSet = null;
                    String[][] bindInfo = null;
                    
                    // In bursting RSD mode, the result set and bind info come from the report set
                    // env's provider, keyed by data set name. Otherwise they come from the data
                    // set center. Either source may give null bind info, which makes the builder
                    // derive bindings from the mapping fields.
                    if(engine.isBurstingRsd()){
                        ResultSetProvidor rsp = engine.getReportSetEnv().getResultSetProvidor(dsName);
                        resultSet = rsp.getResultSet();
                        bindInfo = rsp.getBindInfo();
                    }else{
                        resultSet = dsc.getRsdResultSet().getResultSet();
                        bindInfo = dsc.getBindInfo();
                    }
                    
                    // Unlike the bursting path above, this goes through the where check. A data
                    // set with a where clause or ACL policy fails here with 220030, which is
                    // wrapped into 220011.
                    rawQuery = buildDynamicQueryForResultSet(factory,
                                                             dsName,
                                                             resultSet,
                                                             bindInfo,
                                                             false);
                    if(JRLog.isTrace(6)){
                        JRLog.trace(6, "isBurstingRsd(): " + engine.isBurstingRsd() + " isRsd(): " + engine.isRsd());
                        JRLog.trace(6, "bindInfo: " + Tools.toString(bindInfo));
                        JRLog.trace(6, "trace rsd query... createQuery, rawDataQuery: " + rawQuery + " resultSet: " + resultSet);
                        JRLog.trace(6, "create dynamic query(RSD|BurstingRsd)");
                    }
                } catch (DSException e) {
                    throw new JRScheduleException(220011, new String[]{dsName}, e);
                } catch (SQLException e) {
                    throw new JRScheduleException(220011, new String[]{dsName}, e);
                } catch (VersionException e) {
                    throw new JRScheduleException(220011, new String[]{dsName}, e);
                }
            }else{
                // Engine type 3 takes its rows from the result set that the engine env's dynamic
                // query info provider returns for the data source name.
                if(engine.getType() == 3){
                    Tools.logTrace(6, "goto detail engine, create dynamic query.");
                    
                    IDynamicQueryInfo dqi = null;
                    IDynamicQueryInfoProvider dqip = engine.getEngineEnv().getDynamicQueryInfoProvider();
                    if(dqip != null)
                        dqi = dqip.getDynamicQueryInfo(dataSourceName);
                    
                    ResultSet resultSet = null;
                    if(dqi != null)
                        resultSet = dqi.getResultSet();
                    
                    // A missing provider, missing info or missing result set all end in the same
                    // exception, with no cause attached.
                    if(resultSet == null)
                        throw new JRScheduleException(220011, new String[]{dsName}, null);
                    
                    String[][] bindInfo = null;
                    try {
                        // Rewinds the cursor so the query starts at the first row even if the
                        // result set was read before. Under JDBC, a forward-only result set throws
                        // SQLException here, which is wrapped into 220011.
                        resultSet.beforeFirst();
                        // Binds each column name to itself, upper-cased. For example, columns id
                        // and Name give [[ID, NAME], [ID, NAME]].
                        bindInfo = getColumnBindInfo(resultSet);
                        
                        rawQuery = buildDynamicQueryForResultSet(factory,
                                                                 dsName,
                                                                 resultSet,
                                                                 bindInfo,
                                                                 false);
                    } catch (DSException e) {
                        throw new JRScheduleException(220011, new String[]{dsName}, e);
                    } catch (SQLException e) {
                        throw new JRScheduleException(220011, new String[]{dsName}, e);
                    }
                }else{                    
                    // Read now, but used only by the switch further down, and only when no
                    // cached-result driver applies.
                    int mappingListSrc = dataSet.getMappingListSrc();
                    
                    IBooleanExpression secFilter = null;
                    JRecordSecurityContainer recordSecurityContainer = dsc.getSecContainer();
                    // A record security filter is built only when the security category is
                    // non-zero and the container does not report no-record. In the no-record case,
                    // addJavaFormula sets the option's no-record flag instead, and secFilter stays
                    // null.
                    if(recordSecurityContainer.getCategory() != 0 
                                    && !recordSecurityContainer.isNoRecordForSecurity()){
                        try {
                            secFilter = recordSecurityContainer.getIExpressionForRecord(universe, dataSourceName, queryName);
                        } catch (JRScheduleException e) {
                            JRLog.error(2, e);
                            throw e;
                        } catch (ConditionException e) {
                            JRLog.error(2, e);
                            throw new JRScheduleException(220012,
                                            new String[]{dsc.getDataSetName()}, e);
                        }
                    }
                    
                    // The driver from the report set center takes precedence. The data set's own
                    // dataDriver property is read only when the center returns null. An empty
                    // string or "CatalogQuery" from the center is kept, and leads to the
                    // mapping-source switch below. resetRawDataQuery replaces those values as
                    // well.
                    String cacheResultDriver = rsc.getDataDriver(dsName);
                    if(cacheResultDriver == null){
                        Tools.logTrace(6, "get data driver from center is null.");
                        cacheResultDriver = dataSet.dataDriver.get();
                    }
                    
                    // Any other non-empty driver string is treated as a cached-query-result driver
                    // URL. getCachedResultFile takes the file path from its last parameter.
                    if(cacheResultDriver != null && (cacheResultDriver.length() > 0) && !cacheResultDriver.equals("CatalogQuery")){
                        Tools.logTrace(6, "data driver is not null.");
                        
                        ResultSet resultSet = null;
                        String file = null;
                        try {
                            // A malformed driver URL is reported as 220053, with the parser's
                            // message as the argument.
                            file = getCachedResultFile(cacheResultDriver);
                        } catch (UDSDriverFormatException e) {
                            throw new JRScheduleException(220053,
                                                          new String[]{e.getMessage()},
                                                          e);
                        }
                        
                        JRLog.trace(6, "generate dynamic query based on cached query result set. url: " + cacheResultDriver + " file: " + file);
                        
                        try{
                            // The cached file is loaded into a ResultSet, and the query binds its
                            // upper-cased column names to themselves. It goes through
                            // buildDynamicQueryForResultSet, so the where check applies here too.
                            resultSet = CachedQueryResult.loadResult(file);
                            rawQuery = buildDynamicQueryForResultSet(factory,
                                                                     dsName,
                                                                     resultSet,
                                                                     getColumnBindInfo(resultSet),
                                                                     false);
                            Tools.logTrace(6, "create dynamic query(ResultSet).");
                        }catch(DSException e){
                            throw new JRScheduleException(220011, new String[]{dsName}, e);
                        } catch (SQLException e) {
                            throw new JRScheduleException(220011, new String[]{dsName}, e);
                        }
                    }else{
                        try{
                            IDynamicQueryInfo dqi = null;
                            
                            // Mapping source 1 builds a dynamic or data source query, 3 returns
                            // null, and 4 builds a demand query. Any other value throws
                            // JRSInvalidTemplateException 220003. DSException, BLException and
                            // SQLException from these builders are all wrapped into 220011.
                            switch(mappingListSrc){
                                case 1:
                                    // Case 1 asks the engine for its used dynamic query info,
                                    // while case 4 and the type 3 path ask the env's provider
                                    // directly.
                                    dqi = engine.getUsedDynamicQueryInfo(dataSourceName);
                                    
                                    // A query type of -1 counts as no dynamic info. Types 3 and 4
                                    // build a dynamic query only when the queriable supports user
                                    // connections. Otherwise the connection details are ignored
                                    // and a plain data source query is built. All other types
                                    // build the dynamic query from the info.
                                    if(dqi != null && dqi.getQueryType() != -1){
                                        JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
                                        if((dqi.getQueryType() != 3 && dqi.getQueryType() != 4)
                                           || UniverseUtil.supportUserConnection(queriable)){
                                            Tools.logTrace(6, "dynamic query info, create dynamic query.");
                                            rawQuery = buildDynamicQueryByInfo(factory, dsName, dqi, false);
                                        }else{
                                            Tools.logTrace(6, "don't support connection and url, ignore connection or url and create data source query.");
                                            Tools.logTrace(6, "dynamic query type: " + dqi.getQueryType());
                                            rawQuery = buildDataSourceQuery(factory, ck, dsName,false);
                                            // A stream factory registered on the engine for this
                                            // data source is attached when present. The cast holds
                                            // because buildDataSourceQuery returns a
                                            // JDataSourceQuery.
                                            InputStreamFactory is = engine.getStreamFactory(dataSourceName);
                                            if(is != null){                                               
                                                ((JDataSourceQuery)rawQuery).setInputStreamFactory(is);
                                            }
                                        }
                                    }else{
                                        Tools.logTrace(6, "no dynamic query info, create datasource query.");
                                        rawQuery = buildDataSourceQuery(factory, ck, dsName,false);
                                        InputStreamFactory is = engine.getStreamFactory(dataSourceName);
                                        if(is != null){                                               
                                            ((JDataSourceQuery)rawQuery).setInputStreamFactory(is);
                                        }
                                    }

                                    Tools.logTrace(6, "create raw data query, raw data query id: " + rawQuery.getRawDataId());
                                    
                                    break;
                                case 3:
                                    Tools.logTrace(6, "hds data set need not to do first interaction, dataSetName: " + dsc.getDataSetName());
                                    // Returns before any security filter, mapping names, Java
                                    // formulas or data set filters are set. Callers of
                                    // buildRawQuery must handle null.
                                    return null;
                                case 4:
                                    EngineEnv env = engine.getEngineEnv();
                                    IDynamicQueryInfoProvider dqiProvider = null;
                                    if(env != null){
                                        dqiProvider = env.getDynamicQueryInfoProvider();
                                        if(dqiProvider != null){
                                            dqi = dqiProvider.getDynamicQueryInfo(dataSourceName);
                                        }
                                    }
                                        
                                    // dqi stays null when the env or its provider is absent.
                                    // buildDemandQuery then builds the demand query without a data
                                    // description.
                                    rawQuery = buildDemandQuery(factory, ck, dsName, dqi, false);
                                    InputStreamFactory is = engine.getStreamFactory(dataSourceName);
                                    if(is != null){                                               
                                        ((JDemandQuery)rawQuery).setInputStreamFactory(is);
                                    }
                                    
                                    // Data sets with mapping source 4 are cast to
                                    // JetRptOnDemandDataSet to reach their join names.
                                    JetRptOnDemandDataSet orDataSet = (JetRptOnDemandDataSet)dataSet;
                                    mappingFields = rsc.getDbFieldFormulaMappingFields(dsName);
                                    String[] joinNames = (String[])orDataSet.getJoinNames().toArray(new String[0]);
                                    // The join list is the db-field formula mapping fields
                                    // extended by DataTools.getJoins with the data set's join
                                    // names. The list goes only to setJoinList: mappingFields is
                                    // reassigned below before setMappingNames uses it.
                                    mappingFields = DataTools.getJoins(universe, dataSourceName, queryName, mappingFields, joinNames);
                                    ((JDemandQuery)rawQuery).setJoinList(mappingFields);
                                    
                                    Tools.logTrace(6, "create on demond query, raw data query id: " + rawQuery.getRawDataId());
                                    Tools.logTrace(6, "joinNames: " + Tools.toString(mappingFields));
                                    break;
                                default:
                                    throw new JRSInvalidTemplateException(220003);
                            }
                        
                        }catch(DSException e){
                            throw new JRScheduleException(220011, new String[]{dsName}, e);
                        } catch (BLException e) {
                            throw new JRScheduleException(220011, new String[]{dsName}, e);
                        } catch (SQLException e) {
                            throw new JRScheduleException(220011, new String[]{dsName}, e);
                        }
                    }
                    
                    try{
                        Tools.logTrace(6, "Query: " + rawQuery.getQueryId() + " sec expression: " + secFilter);
                        
                        // Only the catalog and cached-driver paths reach this block. The security
                        // filter is stored on the query itself, so the filter merge further down
                        // can read it back through getFilters. For bursting with the data block,
                        // only the security context is set.
                        if(!engine.isBursting() || !useDataBlock){
                            rawQuery.setFilters(secFilter);
                        }
                        rawQuery.setSecurityContext(engine.getSecurityContext());                        
                    }catch(DSException e){
                        throw new JRScheduleException(220011, new String[]{dsName}, e);
                    }
                }
            }
            
            // Recomputed for every branch of the database-field path, so setMappingNames receives
            // the db-field formula mapping fields whatever query kind was built.
            mappingFields = rsc.getDbFieldFormulaMappingFields(dsName);
        }else{
            if(dsc.hasConstantGlobalFormula()){
                try {
                    // With no database fields, the constant global formulas produce a formula-only
                    // dynamic query. The mapping names are then the names of those formulas.
                    rawQuery = buildConstantFormulaQuery(factory, dsName, false);
                } catch (DSException e) {
                    throw new JRScheduleException(220011, new String[]{dsName}, e);
                }
                mappingFields = dsc.getConstantGlobalFormulaNames();
            }else{
                Tools.logTrace(6, "no db fields and formula. error.");
                // The data set has neither fields nor constant formulas, so there is nothing to
                // query and the result is null.
                return null;
            }
        }
        
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "rptSetName: " + rsc.getRptSetName());
            JRLog.trace(6, "dataSourceName: " + dataSourceName + " queryName: " + queryName);
            JRLog.trace(6, "raw data query mapping name: " + Tools.toString(mappingFields));
        }

        try {
            // From here on, the same setup applies to every non-null query, whatever branch built
            // it. A DSException anywhere in this block is wrapped into 220011.
            rawQuery.setMappingNames(mappingFields);
            
            // The container holds the data source's Java formula first, then the CF and fly Java
            // formulas collected for this data set, in that order. Each entry is cast to
            // ExecutableJavaFormula, and the container is prepared by the report set center before
            // it is attached.
            JavaFormula jf = rsc.getJavaFormula(dataSourceName);
            
            List dsJfs = new ArrayList();
            engine.collectCFJavaFormulas(dsJfs, dsName);
            engine.collectFlyJavaFormulas(dsJfs, dsName);
            
            JavaFormulaContainer jfc = new JavaFormulaContainer();
            jfc.addJavaFormula((ExecutableJavaFormula)jf);
            
            if(!dsJfs.isEmpty()){
                for(int i = 0; i < dsJfs.size(); i++)
                    jfc.addJavaFormula((ExecutableJavaFormula) dsJfs.get(i));
            }
            
            rsc.prepareJavaFormula(jfc);
            
            rawQuery.setJavaFormula(jfc);
            Tools.logTrace(6, "set java formula: " + jf);

            rawQuery.setBatchRun(engine.isBatchRun());
            // Passing a null Hashtable asks for the data set's parameter values without caller
            // overrides. resetRawDataQuery passes the caller's parameters instead.
            rawQuery.setParameterValues(engine.getParameterValueList(dsName, (Hashtable) null));
            SpecialFields sf = engine.getSpecialFields();
            // The same SpecialFields instance is handed to both the data set center and the query.
            dsc.setSpecialFields(sf);
            rawQuery.setSpecialFields(sf);
            rawQuery.setReportFormulas(engine.getAllFormulas(dsc));
            
            // A sorter is set only when the caller supplies one. Otherwise the query keeps
            // whatever sorter it already has.
            if(sort != null)
                rawQuery.setSorter(sort);
        } catch (DSException e) {
            throw new JRScheduleException(220011, new String[]{dsName}, e);
        }
        
        // This is the same condition that guards the security filter at 326. Bursting runs that
        // use the data block skip the data set filters altogether.
        if(!engine.isBursting() || !useDataBlock){
            IExpression expression = null;
            try {
                // The data set's filter expression and pre-filter expression are ANDed together.
                // The security filter read back from the query is then ANDed on. For example,
                // filter A, pre-filter B and security S give (A AND B) AND S as the final query
                // filter.
                IBooleanExpression preFilters = (IBooleanExpression) dataSet.getPreIExpression(true);
                expression = (IBooleanExpression) dataSet.getIExpression(true);

                Tools.logTrace(6, "data set filter: " + expression);

                expression = (IBooleanExpression) ReportTools.getAndExpression(expression, preFilters);
            } catch (ConditionException e) {
                throw new JRScheduleException(220011, new String[]{dsName}, e);
            }

            try {
                // On the catalog paths, this returns the secFilter set above. On the result-set
                // paths, it returns whatever filter the new query holds. In both cases, folding it
                // into the merged expression keeps it in the final filter.
                IBooleanExpression securityExpression = (IBooleanExpression) rawQuery.getFilters();
                Tools.logTrace(6, "record security filter: " + securityExpression);

                if(securityExpression != null)
                    expression = ReportTools.getAndExpression(expression, securityExpression);
                
                Tools.logTrace(6, "set raw data query filter, id: " + rawQuery.getQueryId() + " expression: " + expression);
                rawQuery.setFilters(expression);
            } catch (DSException e) {
                // A failure while merging or setting filters is reported as 220012 with the data
                // set name, not 220011.
                throw new JRScheduleException(220012,
                                new String[]{dsc.getDataSetName()}, e);
            } catch (ConditionException e) {
                throw new JRScheduleException(220012,
                                new String[]{dsc.getDataSetName()}, e);
            }
        }
        
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of DataSetQueryBuilder.buildRawQuery(), return: " + rawQuery);
        }
                
        return rawQuery;
    }
    
    
    /**
     * 
     * @param factory
     * @param dsName
     * @return JCubeQuery
     * @throws DSException 
     * @throws JRScheduleException 
     */
    JCubeQuery buildCubeQuery(JQueryFactory factory, String dsName) throws DSException, JRScheduleException {
        
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "DataSetQueryBuilder.buildCubeQuery()...");
        }
        
        JCubeQuery cubeQuery = null;
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dsName);
        // The cube model kept by the data set center fully defines the query. No filters,
        // parameters or formulas are added on this path.
        CubeModel cubeModel = dsc.getCubeModel();
        cubeQuery = buildCubeQueryFromModel(factory, cubeModel);
        
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "End of DataSetQueryBuilder.buildCubeQuery(), return: " + cubeQuery);
        }
        
        return cubeQuery;
    }
    
    /**
     * @description : reset raw data query
     * @param dataSetName
     * @param rawDataQuery
     * @param params
     * @throws JRScheduleException 
     */
    public void resetRawDataQuery(String dataSetName,
                                  JRawDataQuery rawDataQuery,
                                  Hashtable params) throws JRScheduleException{
        
        if(JRLog.isTrace(6)){
            JRLog.trace(6, "JRptSetEngine.resetRawDataQuery()..., dataSetName: " + dataSetName + "params: " + params);
        }
        
        // Fails fast unless the data set exists and the params contain both java_formula and
        // is_fast_pass. All other keys are optional, and a missing key reads as null below.
        validateParams(dataSetName, params);
        
        JavaFormula jf = 
                (JavaFormula)params.get("java_formula");
        // A Hashtable cannot hold null values, so validateParams' containsKey check guarantees a
        // non-null Boolean here. It is unboxed in each addJavaFormula call below.
        Boolean isFastPass = 
                (Boolean)params.get("is_fast_pass");
        
        JetRptFormula[] reportFormulas = (JetRptFormula[])
                params.get("rpt_formulas");
        
        String[] mappingNames = (String[]) 
                params.get("mapping_names");
        
        // When no parameters key is given, this is null, and getParameterValueList is called
        // exactly as buildRawQuery calls it.
        Hashtable dsParams = (Hashtable)
                params.get("parameters");
        
        // This may be null when the caller sends no filter. It is still ANDed onto the recorded
        // filters at the end.
        IBooleanExpression exp = (IBooleanExpression)
                params.get("filter");
        
        JetUUniverse universe = engine.getUniverse();
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dataSetName);
        
        try {
            if(JRLog.isTrace(6))
                JRLog.trace(6, "set java formula: " + jf + " to raw data query, id: " + rawDataQuery.getRawDataId());
            
            // The caller's Java formula replaces the query's formula directly, instead of the
            // prepared container that buildRawQuery builds.
            rawDataQuery.setJavaFormula(jf);
            rawDataQuery.setParameterValues(engine.getParameterValueList(dataSetName, dsParams));
                        
            // Follows buildRawQuery's branch order, but updates the existing query instead of
            // creating one. The bursting, RSD and cached branches cast it to JDynamicQuery, so the
            // query passed in must be the dynamic kind that buildRawQuery produced for this data
            // set.
            if(dsc.hasDbFieldOrPass1Formula()){
                JetRptDataSet dataSet = dsc.getDataSet();
                String dataSourceName = dataSet.getDataSourceName();
                String queryName = dataSet.getQueryName();
                
                EngineEnv env = engine.getEngineEnv();
                IDynamicQueryInfo dqi = null;
                
                // This dqi is used by the type 3 branch and by mapping source 1 below. It comes
                // from the env's provider, not from engine.getUsedDynamicQueryInfo as in
                // buildRawQuery.
                if(env != null){
                    IDynamicQueryInfoProvider dqiProvider = env.getDynamicQueryInfoProvider();

                    if(dqiProvider != null)
                        dqi = dqiProvider.getDynamicQueryInfo(dataSourceName);
                }
                              
                // Here, bursting alone selects this branch. The bind info covers every column of
                // the data block's result set, through getColumnBindInfo, instead of the filtered
                // list that getBurstingBindInfo produces.
                if(engine.isBursting()){
                    try{
                        DataBlock db = dsc.getDataBlock();
                        ResultSet rs = db.createResultSet();
                        String[][] bindInfo = getColumnBindInfo(rs);
                        // The bind info is turned into mapping bindings against the result set.
                        // DataDescription.create then ties together the result set, catalog key,
                        // data source, query name and bindings into the description that replaces
                        // the query's current one.
                        MappingNameBindInfo[] bindMapping = DataTools.getMappingNameBindInfos(bindInfo, rs);
                        DataDescription dataDes = DataDescription.create(rs, 
                                                                 engine.getCatalogKey(),
                                                                 dataSourceName,
                                                                 queryName,
                                                                 bindMapping);
                        ((JDynamicQuery)rawDataQuery).setDataDescription(dataDes);
                        ((JDynamicQuery)rawDataQuery).setOption(addJavaFormula(dataSetName, isFastPass));
                    }catch(DSException e){
                        throw new JRScheduleException(220011, new String[]{dataSetName}, e);
                    }catch(SQLException e){
                        throw new JRScheduleException(220011, new String[]{dataSetName}, e);
                    }
                    
                    Tools.logTrace(6, "reset dynamic query(bursting), raw data query id: " + rawDataQuery.getRawDataId());
                }else if(engine.isBurstingRsd() || (engine.isRsd() && dsc.getRsdResultSet() != null)){
                    ResultSet resultSet = null;
                    String[][] bindInfo = null;
                    
                    if(engine.isBurstingRsd()){
                        ResultSetProvidor rsp = engine.getReportSetEnv().getResultSetProvidor(dataSetName);
                        resultSet = rsp.getResultSet();
                        bindInfo = rsp.getBindInfo();
                    }else{
                        resultSet = dsc.getRsdResultSet().getResultSet();
                        bindInfo = dsc.getBindInfo();
                    }
                    
                    MappingNameBindInfo[] bindMappings = null;
                    
                    // In plain RSD with no bind info, bindings are derived from all mapping fields
                    // of the data set through the universe. Every other case maps the given bind
                    // info onto the result set.
                    if(engine.isRsd() && bindInfo == null){
                        bindMappings = DataTools.getMappingNameBindInfos(resultSet, rsc.getAllMappingFields(dsc.getDataSetName()), universe, dataSourceName, queryName);
                    }else
                        bindMappings = DataTools.getMappingNameBindInfos(bindInfo, resultSet);
                    
                    DataDescription data = DataDescription.create(resultSet,
                                                                          engine.getCatalogKey(),
                                                                          dataSourceName,
                                                                          queryName,
                                                                          bindMappings);
                    
                    ((JDynamicQuery)rawDataQuery).setDataDescription(data);
                    ((JDynamicQuery)rawDataQuery).setOption(addJavaFormula(dataSetName, isFastPass));
                    
                    if(JRLog.isTrace(6)){
                        JRLog.trace(6, "isBurstingRsd(): " + engine.isBurstingRsd() + " isRsd(): " + engine.isRsd());
                        JRLog.trace(6, "trace rsd query... resetQuery, rawDataId: " + rawDataQuery.getRawDataId() +
                                        " rawDataQuery: " + rawDataQuery + " resultSet: " + resultSet);
                        JRLog.trace(6, "reset dynamic query(RSD/BurstingRs), raw data query id: " + rawDataQuery.getRawDataId());
                    }
                }else{
                    // Engine type 3 only rewinds the provider's result set. The query's data
                    // description and option stay as they were.
                    if(engine.getType() == 3){
                        Tools.logTrace(6, "goto detail engine, create dynamic query.");
                        
                        ResultSet resultSet = dqi.getResultSet();
                        if(resultSet == null)
                            throw new JRScheduleException(220011, new String[]{dataSetName}, null);
                        
                        try {
                            resultSet.beforeFirst();
                        } catch (SQLException e) {
                            throw new JRScheduleException(220011, new String[]{dataSetName}, e);
                        }
                    }else{
                        // Unlike buildRawQuery, the data set's own driver is consulted when the
                        // center's value is null, empty or "CatalogQuery", not only when it is
                        // null.
                        String cacheResultDriver = rsc.getDataDriver(dataSetName);
                        if(cacheResultDriver == null || cacheResultDriver.length() == 0 || cacheResultDriver.equals("CatalogQuery")){
                            Tools.logTrace(6, "get data driver from center is null.");
                            cacheResultDriver = dataSet.dataDriver.get();
                        }
                        
                        if(cacheResultDriver != null && (cacheResultDriver.length() > 0) && !cacheResultDriver.equals("CatalogQuery")){
                            Tools.logTrace(6, "data driver is not null.");
                            
                            ResultSet resultSet = null;

                            String file = null;
                            try {
                                file = getCachedResultFile(cacheResultDriver);
                            } catch (UDSDriverFormatException e) {
                                throw new JRScheduleException(220053,
                                                              new String[]{e.getMessage()},
                                                              e);
                            }

                            Tools.logTrace(6, "reset raw data query based on cached query result set. url: " + cacheResultDriver + " file: " + file);

                            // The cached file is reloaded on every reset, so the query gets a
                            // fresh ResultSet positioned at the start.
                            resultSet = CachedQueryResult.loadResult(file);
                            String[][] bindInfo = getColumnBindInfo(resultSet);
                            MappingNameBindInfo[] bindMappings = null;

                            if(bindInfo == null){
                                bindMappings = DataTools.getMappingNameBindInfos(resultSet,
                                                   rsc.getAllMappingFields(dsc.getDataSetName()),
                                                   universe, dataSourceName, queryName);
                            }else
                                bindMappings = DataTools.getMappingNameBindInfos(bindInfo, resultSet);

                            DataDescription dataDes = DataDescription.create(resultSet,
                                    engine.getCatalogKey(),
                                    dataSourceName,
                                    queryName,
                                    bindMappings);

                            ((JDynamicQuery)rawDataQuery).setDataDescription(dataDes);
                            ((JDynamicQuery)rawDataQuery).setOption(addJavaFormula(dataSetName, isFastPass));
                            Tools.logTrace(6, "reset dynamic query(ResultSet), raw data query id: " + rawDataQuery.getRawDataId());
                        }else 
                        switch (dataSet.getMappingListSrc()) {
                            case 1:
                                // A new option is built first and is always set at the end of case
                                // 1. The fetch-support flag from dqi is copied only when the
                                // dynamic-query conditions hold, matching the choice buildRawQuery
                                // made between a dynamic and a data source query.
                                RawDataQueryOption rdop = addJavaFormula(dataSetName, isFastPass);
                                if(dqi != null && dqi.getQueryType() != -1){
                                    JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
                                    if((dqi.getQueryType() != 3 && dqi.getQueryType() != 4)
                                       || UniverseUtil.supportUserConnection(queriable)){
                                        Tools.logTrace(6, "dynamic query info");
                                        
                                        Tools.logTrace(6, "reset dynamic query, raw data query id: " + rawDataQuery.getRawDataId());

                                        rdop.setUseFetchSupportInfo(dqi.isFetchSupportInfo());
                                    }else{
                                        Tools.logTrace(6, "dynamic query info with uds");
                                        
                                        Tools.logTrace(6, "reset data source query, raw data query id: " + rawDataQuery.getRawDataId());
                                    }
                                }else{
                                    Tools.logTrace(6, "reset data source query, raw data query id: " + rawDataQuery.getRawDataId());
                                }

                                rawDataQuery.setOption(rdop);
                                break;
                            case 4:
                                rawDataQuery.setOption(addJavaFormula(dataSetName, isFastPass));
                                Tools.logTrace(6, "reset on demand query.");
                                break;
                            default:
                        }
                    }
                }
            }else if(dsc.hasConstantGlobalFormula()){
                // A constant-formula query only gets a new option. Its formula-based data
                // description is kept.
                rawDataQuery.setOption(addJavaFormula(dataSetName, isFastPass));
            }
            
            // The reset filter is ANDed onto the filters the query held before its first reset, so
            // it takes the place of the filter the reset before gave.
            if (!engine.builtFilters.containsKey(rawDataQuery))
                engine.builtFilters.put(rawDataQuery, rawDataQuery.getFilters());
            // Example: the first reset records filter F. A reset with E1 sets F AND E1, and a
            // later reset with E2 sets F AND E2. The map is keyed by the query object.
            rawDataQuery.setFilters(ReportTools.getAndExpression((IExpression) engine.builtFilters.get(rawDataQuery), exp));
        }catch(VersionException e){
            // All four failure kinds are reported as 220024, without the data set name.
            throw new JRScheduleException(220024, e);
        }catch(DSException e){
            throw new JRScheduleException(220024, e);
        }catch(SQLException e){
            throw new JRScheduleException(220024, e);
        }catch(ConditionException e){
            throw new JRScheduleException(220024, e);
        }
        
        Tools.logTrace(6, "End of DataSetQueryBuilder.resetRawDataQuery().");
    }
    
    /**
     * 
     * @param factory
     * @param cube
     * @return JCubeQuery
     * @throws DSException 
     * @throws JRScheduleException 
     */
    private JCubeQuery buildCubeQueryFromModel(JQueryFactory factory, CubeModel cube) throws DSException, JRScheduleException {
        
        JRLog.trace(6, "DataSetQueryBuilder.buildCubeQuery(..).. CubeModel: " + cube);
        
        JCubeQuery query = null;
        try{
            // A DSException from the factory is rethrown unchanged.
            query = factory.createCubeQuery();
        }catch(DSException e){
                    throw e;
        }
        int i;
        // dimension
        RptDimension[] rds = cube.getDimensions();
        // A null dimension or measure array from the model is treated as empty, giving a cube
        // query with no dimensions or no measures.
        int num = rds == null ? 0 : rds.length;
        Dimension[] rtnds = new Dimension[num];
        String cname, mfld;
        for(i = 0; i < num; i++) {
            cname = rds[i].getName();
            mfld = rds[i].getmappingName();
            try{
            // Each dimension is keyed by a NormalKey on its mapping name, with no key format. On
            // failure, the names are traced at level 5 and the exception is rethrown.
            rtnds[i] = new Dimension(cname, new NormalKey(mfld), null/*key format*/);
            } catch (DSException e) {
                JRLog.trace(5, "dimension name: " + cname + " mapping name: " + mfld);
                throw e;
            }
        }
        // measures
        RptMeasure[] rms = cube.getMeasures();
        int m = rms == null ? 0 : rms.length;
        int fld;
        MeasureMember[] mm = new MeasureMember[m];
        for(i = 0; i < m; i++) {
            // The measure's function type code is converted by toAggregationType. An unknown code
            // aborts the whole build with 220027.
            fld = rms[i].getFunctionType();
            
            cname = rms[i].getName();
            mfld = rms[i].getmappingName();
                
            try {
               mm[i] = new MeasureMember(cname, mfld, toAggregationType(fld));
            } catch (DSException e) {
                JRLog.trace(5, "measure name: " + cname + " mapping name: " + mfld);
                throw e;
            }
        }
          
        try{
            // Measures are set before dimensions, and all three option flags are off: no pushdown
            // of grouping, no pushdown of ordering and no value change.
            query.setMeasureMembers(mm);
            query.setDimensions(rtnds);
            CubeQueryOption cqop = new CubeQueryOption();
            cqop.setPushdownGroup(false);
            cqop.setValueChange(false);
            cqop.setPushdownOrder(false);
            query.setOption(cqop);
        }catch(DSException e){
            throw e;
        }
        return query;
    }
    
    
    /**
     * 
     * @param rs
     * @return
     * @throws SQLException 
     */
    private String[][] getColumnBindInfo(ResultSet rs) throws SQLException{
        
        String[][] bindInfo = null;
        String[][] ret = null;
        
        // Column indexes in JDBC metadata start at 1, hence i + 1.
        ResultSetMetaData rsmd = rs.getMetaData();
        
        int columnNum = rsmd.getColumnCount();
        // Row 0 holds the bound column names and row 1 the mapping names; here they are the same.
        // The array is always allocated, so the result is never null, and a result set with no
        // columns gives two empty rows.
        bindInfo = new String[2][columnNum];
        for(int i = 0; i < columnNum; i++){
            bindInfo[0][i] = rsmd.getColumnName(i + 1).toUpperCase();
            bindInfo[1][i] = bindInfo[0][i];
        }
        
        ret = bindInfo;
        return ret;
    }
    
    
    /**
     * @description : get the binding info for ResultSet including only value fields
     * @param rs
     * @param dsName
     * @return new bind info
     * @throws SQLException 
     */
    private String[][] getBurstingBindInfo(ResultSet rs, String dsName) throws SQLException{
        
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DataSetQueryBuilder.getBurstingBindInfo()...");
        
        JetUUniverse universe = engine.getUniverse();
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dsName);
        
        DataSet dataSet = dsc.getDataSet();
        String dataSourceName = dataSet.getDataSourceName();
        
        String[][] newBindInfo = null;
        
        ResultSetMetaData rsmd = rs.getMetaData();
        
        int columnNum = rsmd.getColumnCount();
        String fieldName = null;
        JetUFormula formula = null;
        
        Hashtable map = new Hashtable();
        // Either table may be null and is then skipped. CF formulas are copied first and fly
        // formulas second, so a fly formula whose upper-cased name matches a CF formula replaces
        // it in the map.
        Hashtable[] formulaTables = {dsc.getCFFormulas(), dsc.getFlyFormulas()};
        
        for(int i = 0; i < formulaTables.length; i++){
            if(formulaTables[i] != null){
                Iterator iter = formulaTables[i].keySet().iterator();                
                while(iter.hasNext()){
                    String fName = (String)iter.next();
                    // Keys are upper-cased so they match the upper-cased column names looked up
                    // below.
                    map.put(fName.toUpperCase(), formulaTables[i].get(fName));
                }
            }
        }
        
        List validFields = new ArrayList();
        for(int i = 0; i < columnNum; i++){
            fieldName = rsmd.getColumnName(i + 1).toUpperCase();
            // A column with no matching formula is kept. So is a column whose formula does not
            // reach the bursting built-ins.
            formula = findFormula(fieldName, dataSourceName, map);
            // Example: columns ID and F1, where formula F1 refers to F2 and F2 calls
            // ISRUNBURSTING. F1 is dropped, and the result is [[ID], [ID]].
            if(formula != null && isBurstingFormula(formula, dataSourceName, map)){
                if(JRLog.isTrace(6))
                    JRLog.trace(6, "column " + fieldName + " is referenced to bursting build in function, don't set to bind info.");
                continue;
            }
            validFields.add(fieldName);
        }
        
        // The kept columns keep their result set order, and both rows hold the same names, as in
        // getColumnBindInfo.
        newBindInfo = new String[2][validFields.size()];
        for(int i = 0; i < validFields.size(); i++){
            newBindInfo[0][i] = (String)validFields.get(i);
            newBindInfo[1][i] = newBindInfo[0][i];
        }
        
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of DataSetQueryBuilder.getBurstingBindInfo(), return: " + Tools.toString(newBindInfo));
        return newBindInfo;
    }
    
    /**
     * 
     * @param formulaName
     * @param dataSourceName
     * @param map
     * @return JetUFormula
     */
    private JetUFormula findFormula(String formulaName, String dataSourceName, Hashtable map){
        JetUUniverse universe = engine.getUniverse();
        
        // A formula defined in the universe database for this data source takes precedence. The
        // merged report formula map is consulted only when the universe has none under that name.
        JetUFormula formula = universe.getDatabase(dataSourceName).getFormulaByResourceName(formulaName);
        if(formula == null && map != null && map.containsKey(formulaName))
            formula = (JetUFormula)map.get(formulaName);
        
        return formula;
    }
    
    /**
     * 
     * @param formula
     * @return
     */
    private boolean isBurstingFormula(JetUFormula formula, String dataSourceName, Hashtable map){
        
        String currentBurstingSchemaName = "CURRENTBURSTINGSCHEMA";
        String isRunBurstingName = "ISRUNBURSTING";
        
        // These two built-in names are checked on the formula itself first. A hit returns true
        // without looking at referenced formulas.
        Vector referBuildInFunctions = formula.getFormulaInfo().getRefBuildInFunctions();
        
        if(referBuildInFunctions.contains(currentBurstingSchemaName) || referBuildInFunctions.contains(isRunBurstingName))
            return true;
        
        Vector referFormulas = formula.getRefFormuFld();
        
        if(referFormulas != null && !referFormulas.isEmpty()){
            for(int i = 0; i < referFormulas.size(); i++){
                // Referenced formula names are upper-cased to match the map keys. The search
                // descends depth-first and returns true at the first referenced formula that
                // reaches a bursting built-in. References that resolve to no formula are skipped.
                formula = findFormula(((String)referFormulas.get(i)).toUpperCase(), dataSourceName, map);
                if(formula != null && isBurstingFormula(formula, dataSourceName, map))
                    return true;
            }
        }
        
        return false;
    }
    
    /**
     * 
     * @param driverUrl
     * @return String
     * @throws UDSDriverFormatException 
     */
    private String getCachedResultFile(String driverUrl) throws UDSDriverFormatException{
        String[] params = null;
        String file = null;
        
        UDSDriver driver = null;
        try {
            // A malformed URL surfaces as UDSDriverFormatException, which buildRawQuery and
            // resetRawDataQuery report as 220053.
            driver = new UDSDriver(driverUrl);
        } catch (UDSDriverFormatException e) {
            throw e;
        }
        
        params = driver.getParams();        
        // The file path is the last of the driver's parameters. For example, if getParams returns
        // three values, the third is used.
        file = params[params.length - 1];
        
        return file;
    }
    
    /**
     * 
     * @param dataSetName
     * @param useFastPass
     * @return JDataSourceQuery
     */
    private JDataSourceQuery buildDataSourceQuery(JQueryFactory factory, CatalogKey ck, String dataSetName, boolean useFastPass)
                    throws DSException{
        
        Tools.logTrace(6, "DataSetQueryBuilder.genDataSourceQuery()...");        
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dataSetName);
        JetRptDataSet dataSet = dsc.getDataSet();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
        // The query is bound to the catalog key and to the data set's data source and query name.
        // Constant pass-1 formulas are evaluated with it.
        JDataSourceQuery query = factory.createDataSourceQuery(ck);
        query.setDataSourceName(dataSourceName);
        query.setQueryName(queryName);
        query.setPass1Formulas(rsc.getConstantPass1Formulas(dataSetName));
        // The where clause and the ACL policy are passed as strings for the data source to apply.
        // Here they do not reject the query, as they do on the result-set path.
        String queryStr = engine.getWhereClause(dsc);
        String policy = dsc.getSecContainer().getWhereStringForAcl();
        Tools.logTrace(6, "set where string: " + queryStr);
        query.setWherePortion(queryStr);
        Tools.logTrace(6, "set security where string: " + policy);
        query.setPolicy(policy);
        // The fast-pass flag goes into the option. buildRawQuery always passes false.
        query.setOption(addJavaFormula(dataSetName, useFastPass));
        
        Tools.logTrace(6, "End of DataSetQueryBuilder.genDataSourceQuery().");
        
        return query;
    }
    
    /**
     * @description : generate demand query
     * @param ck
     * @param dataSetName
     * @return JDemandQuery
     */
    private JDemandQuery buildDemandQuery(JQueryFactory factory, CatalogKey ck, String dataSetName, IDynamicQueryInfo dqi, boolean useFastPass)
                throws DSException{
        
        Tools.logTrace(6, "DataSetQueryBuilder.genDemandQuery()...");
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dataSetName);
        JetRptDataSet dataSet = dsc.getDataSet();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
        JDemandQuery query = factory.createDemandQuery(ck);
        query.setDataSourceName(dataSourceName);
        query.setQueryName(queryName);
        query.setOption(addJavaFormula(dataSetName, useFastPass));
        
        if(dqi != null){
            DataDescription data = null;
            // Query type 3 builds the data description from the info's connection. Type 4 builds
            // it from the JDBC driver, URL, user id and password through the universe. Any other
            // type leaves data null, so no description is set.
            switch(dqi.getQueryType()){
                case 3:
                    dqi.getConnection();
                    data = DataTools.genDataDescription(dqi.getConnection());
                    break;
                case 4:
                    data = DataTools.genDataDescription(engine.getUniverse(), 
                                                    dataSourceName, 
                                                    dqi.getJdbcDriver(), 
                                                    dqi.getUrl(), 
                                                    dqi.getUserId(), 
                                                    dqi.getPassword());
                    break;
            }
            
            if(data != null)
                query.setDataDescription(data);
        }
        
        Tools.logTrace(6, "End of DataSetQueryBuilder.genDemandQuery()...");
        return query;
    }
    
    /**
     * 
     * @param dataSetName
     * @param useFastPass
     * @return JDynamicQuery
     */
    private JDynamicQuery buildDynamicQueryByInfo(JQueryFactory factory, String dataSetName, IDynamicQueryInfo dqi, boolean useFastPass) 
                throws SQLException, DSException, JRScheduleException{
        Tools.logTrace(6, "DataSetQueryBuilder.genDynamicQuery()..., DynamicQueryInfo");
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dataSetName);
        JetUUniverse universe = engine.getUniverse();
        
        DataSet dataSet = dsc.getDataSet();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
        
        JDynamicQuery query = factory.createDynammicQuery();
        query.setPass1Formulas(rsc.getConstantPass1Formulas(dataSetName));
        
        // All mapping fields of the data set, not only the db-field formula ones, describe the
        // columns for the dynamic query.
        String[] mappingFields = rsc.getAllMappingFields(dataSetName);
        
        String queryStr = engine.getWhereClause(dsc);
        String policy = dsc.getSecContainer().getWhereStringForAcl();
        
        // The where clause and ACL policy go into the data description, so the dynamic source
        // applies them. The null argument sits between them.
        DataDescription data = DataTools.genDataDescription(dqi, 
                                                            universe, 
                                                            engine.getCatalogKey(),
                                                            dataSourceName,
                                                            queryName,
                                                            mappingFields,
                                                            queryStr,
                                                            null,
                                                            policy);
        
        RawDataQueryOption option = addJavaFormula(dataSetName, useFastPass);
        // The fetch-support flag is copied from the dynamic query info onto the option before the
        // option is attached.
        option.setUseFetchSupportInfo(dqi.isFetchSupportInfo());
        query.setDataDescription(data);
        query.setOption(option);
        
        Tools.logTrace(6, "end of DataSetQueryBuilder.genDynamicQuery()");
        return query;
    }
    
    /**
     * 
     * @param dataSetName
     * @param rs
     * @param bindInfo
     * @param useFastPass
     * @return JDynamicQuery
     * @throws DSException 
     * @throws SQLException 
     * @throws JRScheduleException 
     */
    private JDynamicQuery buildDynamicQueryByResultSet(JQueryFactory factory, 
                                                       String dataSetName, 
                                                       ResultSet rs, 
                                                       String[][] bindInfo, 
                                                       boolean useFastPass,
                                                       boolean skipWhereCheck) throws DSException, SQLException, JRScheduleException{
        Tools.logTrace(6, "DataSetQueryBuilder.genDynamicQuery()..., resultSet");
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dataSetName);
        
        // Unless skipWhereCheck is set, any where clause or ACL policy on the data set aborts with
        // 220030. The supplied result set is used as it is, with no filtering at the source.
        if(!skipWhereCheck && DataTools.hasWhereStr(engine.getWhereClause(dsc), null, dsc.getSecContainer().getWhereStringForAcl()))
            throw new JRScheduleException(220030);
        
        JetUUniverse universe = engine.getUniverse();
        DataSet dataSet = dsc.getDataSet();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();
        JDynamicQuery query = factory.createDynammicQuery();
        
        MappingNameBindInfo[] mappingNameBindInfo = null;
        
        // With no bind info, bindings are derived by matching the result set against all mapping
        // fields of the data set through the universe. Otherwise the given names are mapped onto
        // the result set's columns.
        if(bindInfo == null)
            mappingNameBindInfo = DataTools.getMappingNameBindInfos(rs, engine.getReportSetCenter().getAllMappingFields(dsc.getDataSetName()), universe, dataSourceName, queryName);
        else
            mappingNameBindInfo = DataTools.getMappingNameBindInfos(bindInfo, rs);
        
        DataDescription dataDes = DataDescription.create(rs, 
                                                  engine.getCatalogKey(),
                                                  dataSourceName,
                                                  queryName,
                                                  mappingNameBindInfo);
        query.setDataDescription(dataDes);
        query.setOption(addJavaFormula(dataSetName, useFastPass));
        // Constant pass-1 formulas are attached last, after the description and option.
        query.setPass1Formulas(rsc.getConstantPass1Formulas(dsc.getDataSetName()));
        
        Tools.logTrace(6, "end of DataSetQueryBuilder.genDynamicQuery()");
        return query;
    }
    
    /**
     *
     * @param dataSetName
     * @param rs
     * @return JDynamicQuery
     * @throws DSException
     * @throws java.sql.SQLException
     */
    private JDynamicQuery buildDynamicQueryForResultSet(JQueryFactory factory, String dataSetName, ResultSet rs, String[][] bindInfo, boolean useFastPass) throws DSException, SQLException, JRScheduleException{
        // The where check is always on here. Only the bursting path in buildRawQuery calls the
        // six-argument builder with the check skipped.
        return buildDynamicQueryByResultSet(factory, dataSetName, rs, bindInfo, useFastPass, false);
    }
    
    /**
     * 
     * @param dataSetName
     * @param useFastPass
     * @return
     * @throws DSException 
     * @throws JRScheduleException 
     */
    private JDynamicQuery buildConstantFormulaQuery(JQueryFactory factory, String dataSetName, boolean useFastPass) throws DSException, JRScheduleException{
        Tools.logTrace(6, "DataSetQueryBuilder.genDynamicQueryOfConstantFormula()...");
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dataSetName);
        JetUUniverse universe = engine.getUniverse();
        
        String queryStr = engine.getWhereClause(dsc);
        String policy = dsc.getSecContainer().getWhereStringForAcl();
        
        // A formula-only query has no source to filter, so a where clause or ACL policy on the
        // data set is rejected with 220033.
        if(DataTools.hasWhereStr(queryStr, null, policy))
            throw new JRScheduleException(220033);
        
        JDynamicQuery query = factory.createDynammicQuery();
        // The constant global formulas are resolved against the universe and the data set's full
        // formula list. The description is built from those formulas alone, with no result set.
        JetRptFormula[] constFormulas = dsc.getConstantGlobalFormulas(universe, engine.getAllFormulas(dsc));
        
        DataDescription data = DataDescription.create(constFormulas);
        query.setDataDescription(data);
        query.setOption(addJavaFormula(dataSetName, useFastPass));
        
        Tools.logTrace(6, "end of DataSetQueryBuilder.genDynamicQueryOfConstantFormula()");
        return query;
    }
    
    /**
     * 
     * @param dataSetName
     * @param useFastPass
     * @return RawDataQueryOption
     */
    private RawDataQueryOption addJavaFormula(String dataSetName, boolean useFastPass) throws DSException{
        ReportSetCenter rsc = engine.getReportSetCenter();
        DataSetCenter dsc = rsc.getDataSetCenter(dataSetName);
        
        JetRptDataSet rds = dsc.getDataSet();
        
        // Each call creates a new option, so queries never share one. The option turns lazy run
        // on, copies the engine's record limit, the data set's maximum page number and records per
        // page, and the engine's single-thread flag.
        RawDataQueryOption option = new RawDataQueryOption();
        option.setFastPass(useFastPass);
        option.setLazyRun(true);
        
        int maxRecord = engine.getLimitedRecNum();
        Tools.logTrace(6, "maxRecord: " + maxRecord);
        option.setMaxRecords(maxRecord);
        
        int maxPageNum = rds.maxPageNumber.get();
        option.setMaxPageNumber(maxPageNum);
        int recPerPage = rds.recordsPerPage.get();
        option.setRecordsPerPage(recPerPage);
        option.setSingleThread(engine.isSingleThread());
        
        // The no-record flag comes from the data set's security container, so a no-record security
        // result shows up in the option rather than as a filter.
        boolean isNoRecord = isNoRecord(dsc.getSecContainer());
        Tools.logTrace(6, "set no record: " + isNoRecord);
        option.setNoRecord(isNoRecord);
        return option;
    
    }
    
    /**
     * 
     * @param jrc
     * @return boolean
     */
    private boolean isNoRecord(JRecordSecurityContainer jrc){
        
        // A missing container or a security category of 0 means no security restriction, so the
        // flag is false. Otherwise the container decides.
        if(jrc == null || jrc.getCategory() == 0)
            return false;
        
        return jrc.isNoRecordForSecurity();
        
    }
    
    /**
     * 
     * @param dataSetName
     * @param params
     * @throws JRScheduleException 
     */
    private void validateParams(String dataSetName, Hashtable params) throws JRScheduleException{
        DataSetCenter dsc = engine.getReportSetCenter().getDataSetCenter(dataSetName);
        // An unknown data set is reported as 220022 with its name. A missing java_formula or
        // is_fast_pass key is reported as 220023.
        if(dsc == null)
            throw new JRSInvalidParameterException(220022,
                                                   new String[]{dataSetName},
                                                   null);
        if(!params.containsKey("java_formula"))
            throw new JRSInvalidParameterException(220023);
        
        if(!params.containsKey("is_fast_pass"))
            throw new JRSInvalidParameterException(220023);
    }
    
    /**
     * 
     * @param i
     * @return AggregationType 
     * @throws JRScheduleException 
     */
    private AggregationType toAggregationType(int i) throws JRScheduleException{
        
        AggregationType type = null;
        // Codes 0 to 9 map in order to COUNT, SUM, MIN, MAX, DISTINCTCOUNT, AVERAGE,
        // POPULATIONSTDDEV, POPULATIONVARIANCE, STDDEV and VARIANCE. For example, 4 gives
        // DISTINCTCOUNT, and 10 throws 220027 with the argument "10".
        switch(i){
            case 0:
                type = AggregationType.COUNT;
                break;
            case 1:
                type = AggregationType.SUM;
                break;
            case 2:
                type = AggregationType.MIN;
                break;
            case 3:
                type = AggregationType.MAX;
                break;
            case 4:
                type = AggregationType.DISTINCTCOUNT;
                break;
            case 5:
                type = AggregationType.AVERAGE;
                break;
            case 6:
                type = AggregationType.POPULATIONSTDDEV;
                break;
            case 7:
                type = AggregationType.POPULATIONVARIANCE;
                break;
            case 8:
                type = AggregationType.STDDEV;
                break;
            case 9:
                type = AggregationType.VARIANCE;
                break;
            default:
                throw new JRScheduleException(220027, new String[]{Integer.toString(i)}, null);
        }
        
        return type;
    }
}
