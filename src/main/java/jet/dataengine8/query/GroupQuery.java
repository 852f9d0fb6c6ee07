/*
 * Describes a grouped query built over a base raw-data query: the base id, a chain of group
 * models, special group formulas and group names, a formula queue, dimension name bindings,
 * options, parameter values and three filter expressions. Most setters first call checkClose and
 * checkCanBeChange, so those values can only be changed before setCannotBeChange freezes the
 * query. Freezing also swaps a null option or parameter list for a shared default and freezes the
 * attached raw data query. check() looks up the base query by baseId through the manager and
 * validates it. close() cascades to the raw data query.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.DimensionNameBindInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.DSLog;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/**
 * an group desc info
 */

public class GroupQuery extends AQuery implements JGroupQuery
{
	/**
	 * Shared empty arrays give the array fields a non-null starting value, so the getters and dump
	 * can read them before any setter runs.
	 */
	private static final SpecFormula[] EMPTY_SPEC_FORMULAS = new SpecFormula[0];

	private static final SpecFormulaGroupName[] EMPTY_SPEC_GROUP_NAMES = new SpecFormulaGroupName[0];

	private static final DimensionNameBindInfo[] EMPTY_DIMENSION_BIND_INFOS = new DimensionNameBindInfo[0];

	/**
	 * id of the base query
	 */
	private int baseId;

	/**
	 * the group model info
	 */
	private GroupModel groupModel;

	/**
	 * the special group formula info (i.e. percent etc), it is a group query info
	 */
	private SpecFormula[] specialGroupFormulas = EMPTY_SPEC_FORMULAS;

	/**
	 * name of special formula which need to group
	 */
	private SpecFormulaGroupName[] specGroupNames = EMPTY_SPEC_GROUP_NAMES;

	/**
	 * formula of group model
	 */
	private FormulaQueue formulaQueue;

	/**
	 * dimension name bind info
	 */
	private DimensionNameBindInfo[] dimensionNameBindInfos = EMPTY_DIMENSION_BIND_INFOS;

	/**
	 * Null until setOption is called; setCannotBeChange replaces null with
	 * GroupQueryOption.defaultOption, and dump logs that default when the field is still null.
	 */
	private GroupQueryOption option;

	/**
	 * Null until setParameterValues is called; setCannotBeChange replaces null with
	 * ParameterValueList.NULL_ParameterList.
	 */
	protected ParameterValueList parameterValueList;

	/**
	 * When set, its query id becomes baseId. It is frozen and closed together with this query, and
	 * getOriginalBaseId reads its base id instead of baseId.
	 */
	private JIterativeQuery rawDataQuery;

    private boolean copy = false;

    /**
     * filter used for max record control
     */
    private IExpression afterMaxRecordFilter;
    
    /**
     * on-screen filter
     */
    private IExpression onScreenFilter;
    
    /**
     * filter used for dhtml
     */
    private IExpression dhtmlFilter;
    
	/**
	 * copy() builds its result through this constructor, whereas copy(int) passes the manager and
	 * the new query id.
	 */
	public GroupQuery()
	{
	}

	public GroupQuery(QueryManager manager, int queryId)
			throws jet.dataengine.api.DSException
	{
		super("GroupQuery", manager, queryId);
		DSLog log = this.log;
	}

	@Override
	public void setCannotBeChange()
	{
		// The superclass marks the query frozen first; after that, readers never see a null
		// parameter list or option.
		super.setCannotBeChange();

		if (parameterValueList == null)
		{
			parameterValueList = ParameterValueList.NULL_ParameterList;
		}
		else
		{
			// A supplied list is frozen too, so it cannot be changed through a reference that is
			// still held elsewhere.
			parameterValueList.setCannotBeChange();
		}

		if (option == null)
		{
			option = GroupQueryOption.defaultOption;
		}
		else
		{
			option.setCannotBeChange();
		}
		
		if(rawDataQuery != null)
		{
			rawDataQuery.setCannotBeChange();
		}
	}

	@Override
	public int getGroupQueryId() throws jet.dataengine.api.DSException
	{
		return super.getQueryId();
	}

	@Override
	public int getBaseId() throws jet.dataengine.api.DSException
	{
		super.checkClose();
		return baseId;
	}

	@Override
	public void setBaseId(int baseId) throws jet.dataengine.api.DSException
	{
		// Once the query is closed, or frozen by setCannotBeChange, these checks throw and the id
		// keeps its value.
		super.checkClose();
		super.checkCanBeChange();
		this.baseId = baseId;
	}

	@Override
	public GroupModel getGroupModel() throws jet.dataengine.api.DSException
	{
		super.checkClose();
		return groupModel;
	}

	@Override
	public void setGroupModel(GroupModel groupModel)
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.groupModel = groupModel;
	}

	@Override
	public SpecFormula[] getSpecialGroupFormulas()
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
		return specialGroupFormulas;
	}

	@Override
	public void setSpecialGroupFormulas(SpecFormula[] specialGroupFormulas)
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		// A null argument is ignored and the previous array is kept, which starts out as the
		// shared empty one.
		if (specialGroupFormulas != null)
		{
			this.specialGroupFormulas = specialGroupFormulas;
		}
	}
	
	@Override
	public SpecFormulaGroupName[] getSpecGroupNames()
			throws DSException
	{
		super.checkClose();
		return this.specGroupNames;
	}
	
	@Override
	public void setSpecGroupNames(SpecFormulaGroupName[] specGroupNames)
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		if (specGroupNames != null)
		{
			this.specGroupNames = specGroupNames;
		}
	}

	@Override
	public FormulaQueue getFormulaQueue() throws jet.dataengine.api.DSException
	{
		super.checkClose();
		return formulaQueue;
	}

	@Override
	public void setFormulaQueue(FormulaQueue formulaQueue)
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.formulaQueue = formulaQueue;
	}

	@Override
	public DimensionNameBindInfo[] getDimensionNameBindInfos()
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
		// Returns a copy of the array, and the setter stores a copy, so callers cannot swap
		// elements inside the stored array.
		return (DimensionNameBindInfo[]) dimensionNameBindInfos.clone();
	}

	@Override
	public void setDimensionNameBindInfos(DimensionNameBindInfo[] infos)
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		if (infos != null)
		{
			dimensionNameBindInfos = (DimensionNameBindInfo[]) infos.clone();
		}
	}

	@Override
	public GroupQueryOption getOption() throws jet.dataengine.api.DSException
	{
		super.checkClose();
		return option;
	}

	@Override
	public void setOption(GroupQueryOption option)
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
		super.checkCanBeChange();
		this.option = option;

		super.setCacheZip();
	}

    @Override
    public void check() throws jet.dataengine.api.DSException,
            JRStopEngineException
    {
        super.check();

        // A group query without a group model is rejected with error 1061.
        if (groupModel == null)
        {
            throw new DSException(1061);
        }

        // group query only supports iterative query and component filter query
        JQuery query = manager
                .getQuery(baseId);
        // The base is accepted only if it is a JComponentFilterQuery or the concrete
        // IterativeQuery class. Otherwise error 1062 reports the base id together with either a
        // "closed" message, when the lookup returned null, or the base query's type name.
        if ((query == null)
                || !(query instanceof JComponentFilterQuery || query instanceof IterativeQuery))
        {
            String message = null;
            if (query == null)
            {
                message = "The based raw data query was closed.";
            }
            else
            {
                message = query.getQueryType();
            }

            throw new DSException(1062,
                    new Object[] { String.valueOf(baseId), message });
        }

        // A base that is found but already closed fails with error 1134, which names both this
        // query's id and the base id.
        if (query.isClosed())
        {
            throw new DSException(1134, new Object[] {
                    id.toString(), String.valueOf(baseId) });
        }

        // The base query is validated only after this query's own checks pass, so an error is
        // reported for the outer query first.
        query.check();
    }

    /**
     * Walks the group model chain through nextGroupModel and logs each level's settings; it does
     * nothing unless debug logging is on.
     */
    private void dumpGroupModel(String title, GroupModel model)
    {
        if (log.isDebugEnabled())
        {
            log.debug(title);
            GroupModel model1 = model;
            while (model1 != null)
            {
                log.debug("group index: " + model1.getGroupIndex());

                log.debug("Type: " + model1.getType());

                log.debug("Group By: " + model1.getPreprocess());

                log.debug("reprocess: " + model1.getReprocess());

                log.debug("preOrder: " + model1.getOrderBeforeGrouping());

                log.debug("reOrder: " + model1.getReOrder());

                log.debug("topN: " + model1.getTopN());
                
                log.debug("sort by server: " + model1.isSortByServer());

                model1 = model1.nextGroupModel();
            }
            log.debug("End " + title);
        }
    }

    @Override
    public void dump() throws jet.dataengine.api.DSException
    {
        // checkClose runs before the debug test, so dumping a closed query throws even when debug
        // logging is off.
        checkClose();

        if (!log.isDebugEnabled())
        {
            return;
        }
        
        log.debug("Group query:");

        super.dump();

        log.debug("base query id: " + baseId);
        
        if(rawDataQuery != null)
        {
        	rawDataQuery.dump();
        }

        if (groupModel != null)
        {
            // The record model info is taken only from the first group model in the chain.
            RecordModelInfo recordModelInfo = groupModel.getRecordModelInfo();
            if(recordModelInfo == null)
            {
                 log.debug("record model info is null");
            }
            else
            {
            log.debug("record model info:");
            recordModelInfo.dump();
            }
        }

        dumpGroupModel("group model", groupModel);

        log.debug("specialGroupFormulas:");
        // Reads the array lengths directly, so this depends on the arrays still being non-null.
        log.debug("size = " + specialGroupFormulas.length);
        int len = specialGroupFormulas.length;
        SpecFormula formula = null;
        for (int i = 0; i < len; i++)
        {
            formula = specialGroupFormulas[i];
            log.debug("SpecialFormula: " + formula.getName());
        }

        log.debug("DimensionNameBindInfo:");
        log.debug("size = " + dimensionNameBindInfos.length);
        len = dimensionNameBindInfos.length;
        for (int i = 0; i < len; i++)
        {
            log.debug(dimensionNameBindInfos[i].toString());
        }

        log.debug("formulaQueue: " + formulaQueue);
        // A null option is shown as the default, the same one setCannotBeChange would put in its
        // place.
        if (option == null)
        {
            log.debug("use default option:");
            GroupQueryOption.defaultOption.dump();
        }
        else
        {
            option.dump();
        }
        log.debug("End Group query.");
    }

    /**
     * The new query is created with the manager and the given id. The group model is left null,
     * special formulas are copied into a new array, dimension bindings and the formula queue are
     * shared by reference, and the option is copied through option.copy(). Group names,
     * parameters, the raw data query and the filters start at their defaults in the copy.
     */
    @Override
    public JQuery copy(int queryId) throws jet.dataengine.api.DSException
    {
        super.checkClose();

        GroupQuery result = new GroupQuery(manager, queryId);

        result.baseId = baseId;
        result.groupModel = null;

        if (specialGroupFormulas != null)
            result.specialGroupFormulas = (SpecFormula[]) specialGroupFormulas
                    .clone();

        // Not cloned; both queries' setters replace this array with a fresh clone rather than
        // writing into it, and the getter hands out clones.
        result.dimensionNameBindInfos = dimensionNameBindInfos;

        result.formulaQueue = formulaQueue;

        if (option != null)
        {
            result.option = option.copy();
        }

        return result;
    }

    /**
     * Copies the same fields as copy(int), but uses the no-argument constructor, so no manager or
     * query id is passed.
     */
    @Override
    public JQuery copy() throws jet.dataengine.api.DSException
    {
        super.checkClose();

        GroupQuery result = new GroupQuery();

        result.baseId = baseId;
        result.groupModel = null;

        if (specialGroupFormulas != null)
            result.specialGroupFormulas = (SpecFormula[]) specialGroupFormulas
                    .clone();

        result.dimensionNameBindInfos = dimensionNameBindInfos;

        result.formulaQueue = formulaQueue;

        if (option != null)
        {
            result.option = option.copy();
        }

        return result;
    }

    @Override
    public AQueryOption getQueryOption()
            throws jet.dataengine.api.DSException
    {
        // Served through getOption, so this generic accessor also throws for a closed query.
        return getOption();
    }

    @Override
    public ParameterValueList getParameterValues()
            throws jet.dataengine.api.DSException
    {
        super.checkClose();
        return parameterValueList;
    }

    @Override
    public void setParameterValues(ParameterValueList parameterValueList)
            throws jet.dataengine.api.DSException
    {
        super.checkClose();
        super.checkCanBeChange();
        this.parameterValueList = parameterValueList;
    }
    
	@Override
	public void setRawDataQuery(JIterativeQuery rawDataQuery)
			throws jet.dataengine.api.DSException
	{
		super.checkClose();
        super.checkCanBeChange();
        this.rawDataQuery = rawDataQuery;
        
        // baseId follows the raw query's own id, so check() later resolves that same query through
        // the manager; rawDataQuery must be non-null because its id is read here.
        setBaseId(rawDataQuery.getQueryId());
    }
	
	@Override
	public JIterativeQuery getRawDataQuery() throws jet.dataengine.api.DSException
    {
        super.checkClose();
        return this.rawDataQuery;
    }
	
    /**
     * Closes this query and its raw data query.
     * 
     * @throws jet.dataengine.api.DSException
     */
    @Override
    public void close() throws jet.dataengine.api.DSException
    {
        // Repeated calls return early, so the superclass close and the cascade run once.
        if (isClose)
        {
            return;
        }
        // The superclass is closed first, then message 1015 is logged, then the raw data query is
        // closed; the raw data query must be an AQuery because of the cast.
        super.close();

        if (log.isErrorEnabled())
            log.externalDebug(1015, new Object[] { id.toString() });
        
        if(rawDataQuery != null)
        {
        	((AQuery)rawDataQuery).close();
        }
    }

    @Override
    protected void clearMemory()
    {
        super.clearMemory();

        // The group model chain is cleared before the reference is dropped.
        if (groupModel != null)
        {
            groupModel.clear();
        }

        groupModel = null;
        // After this, these fields are null rather than the empty-array defaults.
        specialGroupFormulas = null;
        formulaQueue = null;
        dimensionNameBindInfos = null;
        parameterValueList = null;
        option = null;
    }

    @Override
    public void closeWithoutGroupTree() throws DSException
    {
        close();
    }

    @Override
    public int getOriginalBaseId() throws DSException
    {
        // With a raw data query, the original base lies one level further down. For example, a raw
        // query with id 7 based on query 3 gives baseId 7 but an original base id of 3.
        if ( rawDataQuery != null )
        {
            return rawDataQuery.getBaseId();
        }
        return baseId;
    }

	/**
	 * The filter setters skip checkClose and checkCanBeChange, so filters can still be set after
	 * the query is frozen.
	 */
	@Override
	public void setAfterMaxRecordFilter(IExpression afterMaxRecordFilter)
			throws DSException 
	{
		this.afterMaxRecordFilter = afterMaxRecordFilter;
	}

	@Override
	public IExpression getAfterMaxRecordFilter() 
	{
		return this.afterMaxRecordFilter;
	}
	
	@Override
	public void setOnScreenFilter(IExpression onScreenFilter)
			throws DSException 
	{
		this.onScreenFilter = onScreenFilter;
	}

	@Override
	public IExpression getOnScreenFilter() 
	{
		return this.onScreenFilter;
	}
	
	/**
	 * Defaults to 5 until setRefreshInterval is called.
	 */
	private int refreshInterval = 5;
	
	private boolean getBaseId = true;
	
	@Override
	public void setDhtmlFilter(IExpression dhtmlFilter) throws DSException  
	{
		this.dhtmlFilter = dhtmlFilter;
	}

	@Override
	public IExpression getDhtmlFilter() 
	{
		return this.dhtmlFilter;
	}
	
	@Override
	public void setRefreshInterval(int refreshInterval)
	{
		this.refreshInterval = refreshInterval;
	}

	@Override
	public int getRefreshInterval()
	{
		return this.refreshInterval;
	}
	
	@Override
	public final boolean isRealtimeQuery() throws DSException 
	{
		// Realtime status comes from the root query, not from this one, and final keeps subclasses
		// from overriding it.
		return this.getRootQuery().isRealtimeQuery();
	}
	
	@Override
	public boolean isNeedSystemRefreshTime() throws DSException 
	{
		return getRootQuery().isNeedSystemRefreshTime();
	}
}
