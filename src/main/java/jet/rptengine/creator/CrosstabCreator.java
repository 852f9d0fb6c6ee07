/*
 * Builds one crosstab block during report execution by loading its data once and then laying it
 * out over one or more calls. init resolves a group tree, through a sub-link container when the
 * crosstab has sub-link children and otherwise from the environment. It then feeds the records
 * into a JCrossTabCreater, either by scanning the group's record buffer or by walking the group
 * tree, and closes the fetch. doLayout is called after init and repeatedly while stateCode keeps
 * the block alive. Each call asks the CrosstabLayoutManager for a result, attaches a hyperlink to
 * each cell field, and stores the values of objects that control properties. finish resets the
 * state and can ask the environment to free the group.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.layoutManager.CrosstabLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueComparer;
import jet.util.JRInterruptedException;

public class CrosstabCreator extends ContainerCreator
{	
	/**
	 * doLayout throws a UserException once layoutCount reaches this bound, which stops an endless
	 * series of re-layouts.
	 */
	public final int LIMITATION = Integer.MAX_VALUE;

	private JReportEngine reportEngine;
	private JetRptCTCrossTab  			crosstab;
	private CrosstabLayoutManager       crosstabLayout;
	private JCrossTabCreater	        crossTabCreater;
	private DSCrossTab 	   				crossTabResult;
	private ArrayList<DbValue> 			groupValues;
	/**
	 * Returned as is by getSpaceInfo, so every caller shares this same four-slot array.
	 */
	private int							spaceInfo[] = new int[4];
	private int 						cachedIndex = -1;
	/**
	 * Counts doLayout calls since the last init. At 0 the first-layout formula path runs, at 1 the
	 * formula value storage is initialised, and later values use the repeat formula path.
	 */
	private int     layoutCount = 0;
	private Group 	groupTree;
	private boolean dhtml;
	/**
	 * Reset to 0 in init before fetching and raised to 1 by the first record seen in
	 * fetchGroupRecords. Together with recordIndex it decides which record prepares the crosstab
	 * creator.
	 */
	private int 	recordSeen = 0;
	/**
	 * Holds -1 until the first section branch is read in init. It keeps that value across later
	 * inits until fetchGroupRecords meets a GroupEnd.
	 */
	private int 	firstSectionBranch = -1; 
	/**
	 * Counts records met while walking the group tree. It returns to 0 at each GroupEnd.
	 */
	private int 	recordIndex = 0; 
	private boolean cacheEnabled = false;
	private boolean blankStructure;
	private boolean noRecords;
	private boolean tocNode;

	/**
	 * The first record fed to the crosstab creator, which getCurrentRecord returns. It is null
	 * until a record has been fetched.
	 */
	private Record lastRecord;
	private Record parentRecord;
	private boolean dataSetAvailable;
	/**
	 * Cleared the first time a later layout call yields no result, so that this early finish runs
	 * only once per init.
	 */
	boolean canDeIndent = true;
	/**
	 * Set to 0 by init. It holds -1 after a width break with no Y adjustment; otherwise it holds
	 * the bottom of the last result, computed as height plus block gap plus y.
	 */
	private int blockEnd = 0;
	private boolean adjustY = false;
	/**
	 * Read from the template in init. When false, formulas are calculated on every layout call,
	 * and records come straight from the group's buffer when no parallel buffer exists.
	 */
	private boolean dataInherit = true;
	/** Indicates whether the link error has been noted.	 */
	private boolean linkErrorNoted = false;
	/** The names of Other objects control the properties of this object.*/
	private ArrayList fetchNames = null;
	
	/**
	 * Installs a new CrosstabLayoutManager as this creator's layout manager. DHTML mode is on if
	 * this engine is in DHTML mode or, for a sub-report engine, if its main engine is. The
	 * crosstab's cache flag is read here and later passed when the group tree is requested.
	 */
	public CrosstabCreator(JetRptCTCrossTab crosstab, ExecuteEnv env)
	{
		super(crosstab);
		this.crosstab = crosstab;
		this.env = env;
		
		crosstabLayout = new CrosstabLayoutManager();
		layoutManager = crosstabLayout;
			
		reportEngine = env.engine ;
		if(reportEngine instanceof JSubReportEngine)
		{
			dhtml = ((JSubReportEngine) reportEngine).getMainEngine().isDHTML() || reportEngine.isDHTML();
		}
		else
		{
			dhtml = reportEngine.isDHTML() ;
		}
		this.cacheEnabled = crosstab.cache.get();
	}
	
	/**
	 * Produces one piece of the crosstab per call. It returns null when init found no records,
	 * when the layout needs new space (stateCode 3), when the result is suppressed, or when a
	 * later call yields nothing. Otherwise it returns the result with group values, cloned
	 * component-level values, cell links and controlling-object values attached. stateCode 3 or 4
	 * keeps the block for another call, and finish sets it to 0.
	 */
	@Override
	public JRVisiableResult doLayout(boolean isTOCNode) throws UserException, JRStopEngineException,JRScheduleException
	{
		JRLog.indent("Crosstab Creator");

		crosstabLayout.setBPrep( isTOCNode );
		// The first call and later calls use different formula calculations, and only when the
		// crosstab does not inherit data.
		if(layoutCount == 0)
		{		
			if(!dataInherit) {
				env.calculatePLFormula(crosstabLayout,crosstab,this);	
			}
		}
		else
		{
			if(!dataInherit) {
				env.calculatePLFormulaM( crosstabLayout,crosstab,this);							
			}
		}

        // In logic-page mode the split is forced and the block is never treated as a TOC node,
        // whatever the argument says.
        if( env.isLogicPage()) {
            crosstabLayout.setLogicModeSplit( true );
            tocNode = false;
        }else
        	tocNode = isTOCNode;

		// noRecords is set by init. finish resets the state so that the block is not scheduled
		// again.
		if(noRecords)
		{
			this.finish();
			return null;
		}

		layoutCount ++;
		
		if(layoutCount >= LIMITATION)
		{
			if(JRLog.isError(3))
				JRLog.error(3,3300004);

			throw new UserException(300002,new Object[]{template.getInstName()},null);			
		}		
						
		if(dhtml)
			crosstabLayout.setDhtml(true);

		if(tocNode)
			crosstabLayout.setNeedNewSpace( true );
		else
			crosstabLayout.setNeedNewSpace( false );
				
		long start = System.currentTimeMillis();
		
		try	  {			
			// layoutCount was just raised, so formula storage is initialised only on the first
			// real layout.
			if ( layoutCount==1 ) {
				env.initialFormulaValueStorage( this, crosstabLayout);
			}
			crossTabResult = crosstabLayout.createJRObjectResult(env.engine,crosstab,crossTabCreater);
		} catch(JRInterruptedException e){
			if( JRLog.isError(2) ){
				JRLog.error(2, "get JRInterruptedException ", e );
			}
			throw e;
		} catch(Exception e) {
			env.getRptListener().noteError(Thread.currentThread(),e,0,e.getMessage());
			if( JRLog.isError(2) )	{
				JRLog.error(2,2300004,e);
			}
		}		
		
		long end = System.currentTimeMillis();

		if(JRLog.isTrace(6))
			JRLog.trace(6,6300001,new Object[]{crosstab,new Long(end-start)});

		// A request for new space keeps the block with stateCode 3 and returns no result, so the
		// same layout is retried in the next space.
		if(crosstabLayout.isNeedNewSpace())
		{			
			//keep this block for next layout
			this.stateCode = 3;
			return null;
			
		}else if(crosstabLayout.isWidthBreaked()){
            // this block needs to be re-layout therefore keep this block for next layout
			if (isTOCNode) {
                adjustY = true;
			}
			// Worked example: a result of height 200, block gap 10 and y 50 gives blockEnd 260,
			// which becomes the added Y for the next layout.
			if (adjustY) {
				blockEnd = crossTabResult.getHeight()
						+ crossTabResult.getBlockGap() + crossTabResult.getY();
				((CrosstabLayoutManager) crosstabLayout).setAddedY(blockEnd);
			} else {
                blockEnd = -1;
			}
			this.stateCode = 4;			
		}
		else if(crosstabLayout.isBreaked())
		{
			// this block needs to be re-layout therefore keep this block for next layout
            if (isTOCNode) {
                adjustY = true;
                blockEnd = crossTabResult.getHeight() + crossTabResult.getBlockGap() + crossTabResult.getY();
                ((CrosstabLayoutManager)crosstabLayout).setAddedY(blockEnd);
            } else 
                adjustY = false;	
            // A positive blockEnd, whether computed just above or left from an earlier call, turns
            // adjustY off for the next call.
            if (blockEnd > 0)
                adjustY = false;
			this.stateCode = 3;
		}
		else
		{
			// this block has been laid out, therefore release resource
			crosstabLayout.setLayoutMachine(null);
			this.finish();
		}		
		
		env.setTOCNodeInfo(layoutManager, crossTabResult, (JRecord) currentRecord);			

		// Group values are only collected in DHTML mode, so in other modes this list is empty and
		// no group list is set.
		if (dataInherit && groupValues.size() != 0 && crossTabResult != null) {
			crossTabResult.setGroupList(groupValues);
		}
		
		JRLog.deIndent("Crosstab Creator");

		if(crossTabResult != null)
		{
			env.prepareFormulaValue(this,crossTabResult,crosstabLayout.getParent().getCurrentRecord());
			// Each component-level value is replaced by a clone, so the result does not hold the
			// same DbValue objects as the layout state.
			Hashtable tempComLevel = crossTabResult.getAllCompLevelValues();
			if(tempComLevel != null)
			{
				Hashtable temp = new Hashtable();
				Enumeration keys = tempComLevel.keys();
				while(keys.hasMoreElements()) {
					String key = (String)keys.nextElement();
					temp.put(key,((DbValue)((DbValue)tempComLevel.get(key)).clone()).clone());
				}
				crossTabResult.setAllCompLevelValues(temp);
			}
		}

		
		//can't deindent if the newly laid crosstab is null
		if (this.canDeIndent && !((CrosstabLayoutManager)crosstabLayout).isCallAgain() && layoutCount > 1 && crossTabResult == null){
		    // On the second or later call, a null result with no call-again request ends the
		    // creator here.
		    this.canDeIndent = false;
			crosstabLayout.setLayoutMachine(null);
			this.finish();
			return crossTabResult;
		} else
			if((((CrosstabLayoutManager)crosstabLayout).isCallAgain()))
				((CrosstabLayoutManager)crosstabLayout).setAddedY(-1);
			
		if(crossTabResult != null)
		{
			try
			{
				//set up the hyperlinks of the crosstab cells
				Vector gridInfos = crossTabResult.getGridInfos();

				//go to the 2-D matrix of cross tab grid infos
				int size1 = gridInfos.size(); 
				// Visits every field of every cell in the two-level grid (rows of cell infos) and
				// sets that field's link from the layout's current record.
				for(int i=0; i < size1; i ++)
				{				
					Vector subGridInfos = (Vector)gridInfos.get(i);
					int size2 = subGridInfos.size();
					for(int j = 0; j < size2; j ++)
					{
						CTGridInfo ctGridInfo = (CTGridInfo)subGridInfos.get(j);
						Vector children = ctGridInfo.getChildren();
						int size3 = children.size();
						for(int k = 0; k < size3; k ++)
						{				
							setLinkReport((DSCTField)children.get(k),env,this.layoutManager.getCurrentRecord());
						}			
					}
				}
			}
			catch(JRInterruptedException e)
			{
				if(JRLog.isError(2))	
					JRLog.error(2,"get JRInterruptedException ", e );
				throw e;
			}
			catch(Exception e)
			{
				// Link failures other than an interruption are only logged, and the result is
				// still returned.
				JRLog.error(2,300029,e);
			}		
		}

		boolean suppressed = false;
		// The Suppressed property is evaluated against the current record. When true, the creator
		// finishes and the result is discarded.
		if (crossTabResult != null) {
			suppressed = ((JetBoolean) crossTabResult.getPropertyByName("Suppressed",
					crosstabLayout.getCurrentRecord())).get();
		}
		if (suppressed) {
			this.finish();
			return null;
		}	
		
		// Each controlling name is looked up first in the layout's current record and then in the
		// parent record. Lookup failures are only traced, and a found value is cloned into the
		// result's component-level values.
		if(fetchNames != null) {
			int size = fetchNames.size();
			for (int i = 0; i < size; i++) {
				String columnString = (String)fetchNames.get(i);						
				DbValue formulaValue = null;
				try
				{
					formulaValue = crosstabLayout.getCurrentRecord().getCell(columnString);
				}
				catch(JRInterruptedException e)
				{
					if( JRLog.isError(2) ){
						JRLog.error(2, "get JRInterruptedException ", e );
					}
					throw e;
				}				
				catch(Exception e)
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6,"CrosstabCreator formula not " + "constant formula, name is:" + columnString);
						JRLog.trace(6,e);
					}
				}
				if (columnString != null && formulaValue == null) {
					try
				    {
						formulaValue = parentRecord.getCell(columnString);
				    }
				    catch(JRInterruptedException e)
				    {
						if( JRLog.isError(2) ){
							JRLog.error(2, "get JRInterruptedException ", e );
						}
						throw e;
				    }
				    catch(Exception e)
				    {
				    	if (JRLog.isTrace(6)) {
				    		JRLog.trace(6,"CrosstabCreator formula not constant formula, name is:" + columnString);
				    		JRLog.trace(6,e);
				    	}
				    }
			    }   					    
				if (formulaValue != null && crossTabResult != null) {
					DbValue crosstabValue = (DbValue) formulaValue.clone();
					crossTabResult.addCompLevelValue(columnString, crosstabValue);
				}
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,"CrosstabCreator formula name:" + columnString + " value:" + formulaValue);
					if (formulaValue == null) {
						JRLog.trace(6,"CrosstabCreator formula name:" + columnString + " value is null.");
					}
				}
			}
		}
		
		return crossTabResult;
		
	}
	
	@Override
	public void finish()
	{
		// stateCode 0 marks the creator as done. The group is freed only when init found that the
		// engine can query both groups and the crosstab itself.
		this.stateCode = 0;
		crosstabLayout.setBreaked( true );
		if (notifyFreeGroup)
			env.notifyFreeGroupFromCreator(this, this.crosstab);
	}

	boolean notifyFreeGroup = false;
	
	@Override
	public void init(LayoutManager parentLayout) throws JRScheduleException, JRStopEngineException
	{
		// A new list on every init, so the group values set in doLayout belong only to this round
		// of data.
		groupValues = new ArrayList(); 
		env.createTOCNode(parentLayout,layoutManager,crosstab);
		
		// When the parent container has no records and the crosstab is suppressed in that case,
		// the fetch is skipped entirely. doLayout then finishes at once.
		if( null != reportEngine && reportEngine.isNoRecord((JetRptDataContainer)crosstab.getParent()) && crosstab.suppressedIfNoRecords.get())
		{
			noRecords = true;
			return;
		}
		if(FlowPropertyProcessor.isAbsolute(this.crosstab))
			crosstabLayout.setAbsolute(true);
		else
			crosstabLayout.setAbsolute(false);

		// Resets the break and Y tracking, so a new init starts layout from scratch.
		canDeIndent = true;
		blockEnd = 0;
		adjustY = false;
		dataSetAvailable = false;
		
		layoutCount = 0;
		boolean wrappedDrillResult = false;
				
		JReportEngine subEngine = null;		

		if(reportEngine instanceof JSubReportEngine)
		{
			boolean wrapped = false;
			if(wrapped)
			{
				subEngine = reportEngine;
				wrappedDrillResult = wrapped;
			}
		}
		else
		{
			wrappedDrillResult = false;
		}

		blankStructure = ObjectLogicFactory.getCrosstabLogic().isBlankStructureCrosstab(crosstab);
		if(blankStructure);

		this.crosstabLayout.setParentManager(parentLayout);
		dataInherit = crosstab.dataInherit.get();
		// Kept so doLayout can fall back to the parent record when a controlling name is missing
		// from the current record.
		parentRecord = parentLayout.getCurrentRecord();
		if(!wrappedDrillResult)
		{
			notifyFreeGroup = this.env.engine.canGetGroupQuery(crosstab) && this.env.engine.canGetQueryForSelf(crosstab);
			// Data is fetched only when no group is present, for example one supplied through
			// setGroup. After a successful fetch groupTree is set back to null, so the next init
			// fetches again.
			if( groupTree == null)
			{
				recordSeen = 0;
				JRecord parentRecord = (JRecord) parentLayout.getCurrentRecord();
				// Sets groupTree only when the crosstab has sub-link children. Otherwise the next
				// line requests the tree without a container.
				this.initSubLinks( parentRecord, parentLayout); //Note: parentRecord will be used to get the group tree. 				
				if(groupTree == null)
					groupTree = env.getGroupTree(crosstab, cacheEnabled, null, parentLayout);
				// An empty crosstab with suppressEmpty set stops here. doLayout then returns null
				// after finishing.
				if( null != reportEngine && reportEngine.isNoRecord(crosstab) && crosstab.suppressEmpty.get())
				{
					this.noRecords = true;			
					return;
				}			
				if( groupTree == null && !blankStructure)
				{
					if(JRLog.isError(2))
						JRLog.error(2,
								2300005,
								crosstab);
				}
				crossTabCreater = new JCrossTabCreater(crosstab);

				// A blank-structure crosstab without data is prepared and closed with no records,
				// so it can still be laid out.
				if(blankStructure)
				{
					crossTabCreater.setEmptyCrosstab(true);
					if(groupTree == null) {
						crossTabCreater.prepareFetchRecords();
						crossTabCreater.finishFetchRecords();
						return;
					}
				}
				else		
				{
					crossTabCreater.setEmptyCrosstab(false);
				}

				// In DHTML mode this stores the group value of this group and its ancestors,
				// innermost first.
				collectGroupValues(groupTree);
				this.crosstabLayout.setGroupTree(groupTree);
				JDbBufferCursor cursor = null;
				JRecord record = null;
				JRecordModel recordModel = null;
				if(groupTree == null)
				{
					crossTabCreater.setEmptyCrosstab(true);
					crossTabCreater.prepareFetchRecords();
					crossTabCreater.finishFetchRecords();
					return;
				}
				JParallelDbBuffer paraBuffer = groupTree.getParaDbBuffer();
				JDbBufferCursor buffer = groupTree.getDbBuffer();
				if(buffer != null)
				{			
					try{
						recordModel = buffer.getRecordModel();
						crossTabCreater.setRecordModel(recordModel);
					}
					catch(JRInterruptedException e)
					{
						if( JRLog.isError(2) ){
							JRLog.error(2, "get JRInterruptedException ", e );
						}
						throw e;
					}
					catch(Exception e)
					{
						if(JRLog.isError(2))
							JRLog.error(2,
									2300006,e);
					}			
				}
				try
				{
					// Without data inheritance and without a parallel buffer, rows are read
					// straight from the group's buffer. Otherwise the group tree is walked
					// relative to the parent record.
					if(!dataInherit && paraBuffer == null)
					{
						// One record object is created and refreshed for every row, so lastRecord
						// ends up as that same object holding the last row. Position 0 prepares the
						// fetch; the buffer's positions count from 0, so no row is fed in before.
						record = buffer.createRecord();
						cursor = buffer;
						buffer.beforeFirst();
						while(cursor.next())
						{
							int index = cursor.getPosition();
							record.setRecordIndex(index);
							record.refresh();
							if(index == 0)
							{
								crossTabCreater.prepareFetchRecords(record);
								crossTabCreater.fetchNewRecord(record);		//fill in data into the Crosstab creator
								this.lastRecord = record;
								this.crosstabLayout.setCurrentRecord((JRecord)this.lastRecord);
							}
							else
								crossTabCreater.fetchNewRecord(record);		//fill in data into the Crosstab creator
						}
					}
					else 
					{					
						this.crosstabLayout.setCurrentRecord(parentRecord);
						// The position of the parent record is saved here and restored after the
						// walk, so the parent layout keeps its place in the data.
						int index = parentRecord.getPosition();
						int branch = -1,size = -1;
						try
						{
							// A failure other than an interruption leaves branch at -1, which
							// makes the walk fetch every record.
							branch = crossTabCreater.getSectionBranch();				
						}
						catch(JRInterruptedException e)
						{
							if( JRLog.isError(2) ){
								JRLog.error(2, "get JRInterruptedException ", e );
							}
							throw e;
						}
						catch(Exception e)
						{}
						if(firstSectionBranch == -1)
							firstSectionBranch = branch;
						// A known branch is also used as the size given to peekOut. For example,
						// branch 2 means that only records peeked with size 2 under branch 2 are
						// fetched.
						if(branch != -1)
							size = branch;
						fetchGroupRecords(groupTree,firstSectionBranch,true,size);	//fill in data into the Crosstab creator
						parentRecord.setPosition(index);
						parentRecord.refresh();
					}	
					this.crossTabCreater.finishFetchRecords();
					// The tree is dropped after a successful fetch. After a DSException it stays
					// set, and finishFetchRecords is not called.
					groupTree = null;
				}
				catch(DSException e) {
					if(JRLog.isError(2))
						JRLog.error(2,
								2300007,e);
				}	
			}
		}
		else
		{					
			crossTabCreater = new JCrossTabCreater(crosstab);
			crossTabCreater.prepareFetchRecords();		
			if(blankStructure)
			{
				crossTabCreater.setEmptyCrosstab(true);
			}
			else		
			{
				crossTabCreater.setEmptyCrosstab(false);
			}
							
			CubeCursor cursor = null;
			if(reportEngine instanceof JSubReportEngine )
			{				
				if(subEngine != null)
				{
					cursor = subEngine.getCubeViewCursor(crosstab);		
					crossTabCreater.setEngine(subEngine);
				}
			}
			else {
				cursor = reportEngine.getCubeViewCursor(crosstab);				
				crossTabCreater.setEngine(reportEngine);
			}
			try {
				if( cursor != null)
				{			
					if(cursor.isNoRecord() && crosstab.suppressEmpty.get())
					{
						noRecords = true;
						return;
					}
					crossTabCreater.fetchDataFromCube(cursor);
				}
			} catch( UserException ex) {
				JRLog.error( 2, 300029, ex );
				env.getRptListener().noteError(Thread.currentThread(), ex, 0, ex.getMessage());
				noRecords = true;
				return;
			} catch(DSException e)
			{
				JRLog.error( 2, 300030, e );
				noRecords = true;
				return;
			}
			crossTabCreater.finishFetchRecords();	
		}
		
		// Either fetch path sets the layout's current record. Without one there is nothing to read
		// controlling values from, and fetchNames stays null.
		if (crosstabLayout.getCurrentRecord() != null) {
			fetchNames = fetchChangeNames(this.crosstab);
		}
		
		setIterateLastTime(this.isIterateLastTime());		
	}	
	
	/**
	 * A group set here before init makes init skip its own group lookup and record fetch.
	 */
	@Override
	public void setGroup(Group group)
	{
		this.groupTree = group;
	}
	
	@Override
	public Group getGroup()
	{
		return groupTree;
	}
	
	/**
	 * Walks a group's items by increasing position until a GroupEnd is met, recursing into
	 * available nested groups with the same arguments. Records are fed to the crosstab creator
	 * when branch is -1 and ascending is allowed, or when branch equals sizeOrigin. Records that
	 * do not match are still counted.
	 */
	private void fetchGroupRecords(Group group,int branch,boolean allowAssending,int sizeOrigin)
	{
		Object obj = null;
		int index = 0;		
		while(true)
		{	
			if(sizeOrigin != -1)
				obj = group.peekOut(index++,sizeOrigin);
			else
				obj = group.peekOut(index++);
			if(obj instanceof JRecord)
			{
				// Only the first record of the whole walk, when both counters are 0, prepares the
				// creator and becomes lastRecord.
				if(recordIndex == 0 && recordSeen == 0)
				{
					crossTabCreater.prepareFetchRecords((JRecord)obj);
					this.lastRecord = (JRecord)obj;
				}

								
				if(recordSeen == 0)
				{
					recordSeen ++;
				}	
				
				if((allowAssending && branch == -1) || branch == sizeOrigin)
					crossTabCreater.fetchNewRecord((JRecord)obj);		//fill in data into the Crosstab creator	
				recordIndex ++;
			}
			else if(obj instanceof GroupEnd)
			{
				// A GroupEnd ends only this level. A nested group's end returns control to the
				// parent's loop, with recordIndex reset to 0.
				firstSectionBranch = -1;
				recordIndex = 0;
				crosstabLayout.setLayoutMachine(null);
				return;
			}
			else if(obj instanceof Group && ((Group)obj).isAvail())
			{
				fetchGroupRecords((Group)obj,branch,allowAssending,sizeOrigin);
			}
		}
	}

	/**
	 * Registers every sub-link child in one container, created on the first sub-link met. Only
	 * when at least one sub-link exists is the group tree requested with that container; otherwise
	 * groupTree is left unchanged.
	 */
	private void initSubLinks( JRecord parentRecord, LayoutManager parentLayout)
		throws JRScheduleException, JRStopEngineException
	{
		Vector subReports = crosstab.getChildren();
		int num = subReports.size();
		JSubLinkContainer container = null;
		for( int i=0; i<num; ++i)
		{
			Object child = subReports.get( i);
			if( child instanceof JetRptSubLink) {
				JetRptSubLink subLink =  (JetRptSubLink)child;
				if( container == null )
					container = new JSubLinkContainer( crosstab);
				container.initialSubLinks( reportEngine, subLink, parentRecord);
			}
		}
		if( container != null)
 			groupTree = env.getGroupTree(crosstab, cacheEnabled, container, parentLayout);
	}
		
	public JCrossTabCreater getJCrosstabCreater()
	{
		return crossTabCreater;
	}
	
	public int[] getSpaceInfo() 
	{
		return spaceInfo;
	}

	/**
	 * Climbs from the given group through its parents and adds each group value. It stops at a
	 * null group or a group with no value, and does nothing outside DHTML mode.
	 */
	private void collectGroupValues(Group group)
	{
		if(dhtml && group!=null)
		{
			DbValue gValue = group.getGroupValue();
			if(gValue != null)
			{
				Group parent = group.getParent();
				groupValues.add(gValue);
				collectGroupValues(parent);
			}
		}
	}

	@Override
	public JRObjectTemplate getTemplate()
	{
		return crosstab;
	}
		
	/**
	 * Returns the record fed first to the crosstab creator, not the layout manager's current
	 * record.
	 */
	@Override
	public Record getCurrentRecord()
	{
		return lastRecord;
	}
	
	/**
	 * Assigns link info to the result.
	 * 
	 * @param result the result to which the link info is assigned
	 * @param env the execute environment
	 * @param record current record
	 */
	@Override
	public void setLinkReport( JRVisiableResult result, ExecuteEnv env, JRecord record)
	{
		// A null result gets no link.
		if( null == result )
		{
			return;
		}

		JetLink linkProperty;
		SubReportLinks subLinks;
		JRObjectTemplate template = (JRObjectTemplate)result.getTemplate();

		// No links are built when the engine is a pipe.
		if( template.isLinkable() && !env.engine.isPipe())
		{
			try
			{
				linkProperty = (JetLink)template.getLinkProperty();

				if( null == linkProperty )
					return;

				subLinks = (SubReportLinks)linkProperty.getValue();

				// A report link needs a report name and is skipped in DHTML mode. Otherwise the
				// link is a URL, set only when the URL is not empty.
				if( linkProperty.linkReport())
				{
					if( subLinks.rptName == null
							|| subLinks.rptName.length() == 0)
						return;

					if(env.engine.isDHTML)
						return;

					// One-slot array that getLinkedReport fills, then passed as the third argument
					// of setLink.
					int[] linkedInfoIndex = new int[1];
					boolean valid = true;
					
					Vector colValues = collectTargetComparers( (DSCTField)result, template, linkProperty, env);

					// A single null condition value cancels the whole report link and is logged
					// once per field.
					for( int i = 0, num = colValues.size(); i < num; ++ i)
					{
						TargetDbValueComparer dbValue = (TargetDbValueComparer) colValues.get( i);
						if( null == dbValue.value || dbValue.value.isNull()) {
							valid = false;
							if( JRLog.isError( 3)) {
								// create the sub link for null value is wrong
								JRLog.error( 3, "crosstab link. " + "try to use null value for link condition, condition column is :"
										+ dbValue.columnName);
							}
							break;
						}
					}
					
					if( valid )
						result.setLink( ((JCommunicator)env.engine.getCommunicator()).getLinkedReport( template, null,
							env.engine, linkedInfoIndex, colValues),
							-1, linkedInfoIndex[0]);
				}
				else
				{
					String url = subLinks.urlValue;
					if(url != null && url.length()>0)
					{
						result.setLink( -1, -1, ( (JCommunicator)env.engine.getCommunicator()).setLinkedInfo(linkProperty, record, env.engine));
					}
				}
			}
			catch(JRInterruptedException e)
			{
				if( JRLog.isError(2) ){
					JRLog.error(2, "get JRInterruptedException ", e );
				}
				throw e;
			}
			catch(Exception e)
			{
				// Only the first link failure of this creator reaches the listener. Later failures
				// are ignored silently.
				if( !linkErrorNoted)
				{
					env.getRptListener().noteError(Thread.currentThread(),e,0,e.getMessage());
                    if( JRLog.isError(2) )
                    	JRLog.error(2,e);
				}
				linkErrorNoted = true;
			}					
		}
	}
	
    /**
     * Collects the target comparers for the link of the given crosstab field.
     * 
     * @param ctField the crosstab field
     * @param target the template of the field
     * @param linkProperty the link property
     * @param env the execute environment
     * @return Vector The vector of TargetDbValueComparer
     */
	private Vector collectTargetComparers( DSCTField ctField, JRObjectTemplate target, JetLink linkProperty, ExecuteEnv env)
	{
		Vector values = new Vector();
		String targetName = null;
		
		// collect the target component name
		targetName = RunTimeTools.getDefaultTargetComponent( target);

		// collect the sub-links which connected to target
		List links = RunTimeTools.getDefaultTargetComSubLinks( target,
				targetName);
		
		boolean isCube = true;
		// Data resources of type 0 take the link's sub column name; any other type takes
		// blSubColumn. Both are upper-cased.
		if( ((JetRptDataSet)crosstab.dataSet.getObject()).getDataResourceType() != 0 )
			isCube = false;
		
		if( null != links){
			//go through the link condition first
			for( int i = 0; i < links.size(); i++)
			{
				JetRptSubLink subLink = (JetRptSubLink) links.get( i);
				TargetDbValueComparer targetValue = new TargetDbValueComparer();
				
				//put target component name into comparer
				targetValue.targetInstName = targetName;
			
				SubReportLinks subLinks = null;
				
				Object columnName = subLink.mainColumn.toString();

				String subColumnName = null;
				if (isCube )
				{
					subColumnName= subLink.subColumn.get().toUpperCase();	
				}
				else
				{
					subColumnName= subLink.blSubColumn.get().toUpperCase();
				}
				targetValue.columnName = subColumnName;

				int operator = DbValueComparer.getOperatorForName( subLink.operator.toString());
				targetValue.operator = operator;
				
				// "main column" may contain the value of a parameter
				ParamDesc pDesc = env.engine.getParameter((String) columnName);

				// When the main column names a parameter, the parameter's value is the condition
				// value.
				if (pDesc != null) {
					DbValue value = pDesc.getValue();

					targetValue.value = value;

					values.add(targetValue);

				} else {
					// this function just handles the format as [field1][field2][field3] 
					String columnNames[] = this.splitColumnPath((String) columnName);
					// For a path like [Region][Year][Sales], each non-empty name is looked up in
					// the field's values, and the third part defaults to the field's own value. A
					// later name that resolves overrides an earlier one, so the last name that
					// resolves wins.
					for (int k = 0; k < 3; k++) {
						if (columnNames[k] != null && columnNames[k].length() > 0) {						
							if (k == 2)
								targetValue.value = ctField.getValue();
							DbValue value = findFieldValue(columnNames[k], ctField);
							if (value != null) {
								targetValue.value = value;
							}
						}
					}
					
					values.add(targetValue);
				}
			}
		}
		
		//then go through report parameter links
		List pLinks = ((JetRptField)target).getParameterLinks();		
		if(pLinks != null)
		{
			for(int i = 0;i<pLinks.size();i++)
			{				
				JetRptSubLink subLink = (JetRptSubLink)pLinks.get(i);
				TargetDbValueComparer targetValue = new TargetDbValueComparer();				
				
				//put target component name into comparer
				targetValue.targetInstName = targetName;
				
				Object columnName = subLink.mainColumn.toString();

				// Parameter links always use the sub column, whatever the data resource type.
				targetValue.columnName = subLink.subColumn.get().toUpperCase();

				int operator = DbValueComparer.getOperatorForName( subLink.operator.toString());
				targetValue.operator = operator;
				
				// "main column" may contain the value of a parameter
				ParamDesc pDesc = env.engine.getParameter((String) columnName);

				if (pDesc != null) {
					DbValue value = pDesc.getValue();

					targetValue.value = value;

					values.add(targetValue);

				} else {
					// this function just handles the format as [field1][field2][field3] 
					String columnNames[] = this.splitColumnPath((String) columnName);
					boolean fieldName = true;
					for (int k = 0; k < 3; k++) {
						if (columnNames[k] != null && columnNames[k].length() > 0) {
							fieldName = false;
							if (k == 2)
								targetValue.value = ctField.getValue();
							DbValue value = findFieldValue(columnNames[k], ctField);
							if (value != null) {
								targetValue.value = value;
							}
						}
					}
					// When the main column is not a three-part path, all names are null and the
					// whole column name is looked up. For example, Orders.Region is looked up as
					// Region.
					if (fieldName && targetValue.value == null) {
						targetValue.value = findFieldValue((String)columnName, ctField);
					}
					
					values.add(targetValue);
				}
			}
		}
		
		return values;
	}

	private DbValue findFieldValue(String columnName, DSCTField ctField) {
		if (ctField.valueList == null)
		{
			// add() is called on the field before its value list is read, since that list may not
			// exist yet.
			ctField.add();
		}
		int pos = 0;
		
		String tmp = columnName;
		// The loop breaks after one step, so only the text after the last dot is kept. For
		// example, a.b.c becomes c.
		while ((pos = tmp.lastIndexOf('.')) != -1)
		{
			tmp = tmp.substring(pos + 1);
			break;
		}
		
		columnName = tmp;
		
		ArrayList valueList = ctField.valueList;
		
		// The first entry whose column name matches, ignoring case, supplies the value. With no
		// match the result is null.
		for (int i = 0, len = valueList.size(); i < len; i++)
		{
			DbValueComparer comparer = (DbValueComparer) valueList.get(i);
			if (columnName.equalsIgnoreCase(comparer.columnName))
			{
				return comparer.value;
			}
		}
		return null;
	}

    /**
     * Splits a column path of the form "[aaa][bbb][ccc]" into its three names.
     * 
     * @param colPath the column path
     * @return the three names, or nulls if the path has another form
     */
	private String[] splitColumnPath( String colPath) {
		String[] names = new String[3];
		int[] beginIdxes = new int[3];

		// this version only provide the support for the column path like
		// "[aaa][bbb][ccc]"
		beginIdxes[0] = 0;
		// For [aaa][bbb][ccc] the two separators are found at 4 and 9, giving the substrings
		// (1,4), (6,9) and (11,14): aaa, bbb and ccc. The final character is dropped as the
		// closing bracket.
		beginIdxes[1] = colPath.indexOf( "][", beginIdxes[0] + 1);
		beginIdxes[2] = colPath.indexOf( "][", beginIdxes[1] + 1);

		// With fewer than two separators, indexOf returns -1 and all three names stay null.
		if (beginIdxes[1] > beginIdxes[0] && beginIdxes[2] > beginIdxes[1]) {
			names[0] = colPath.substring(beginIdxes[0] + 1, beginIdxes[1])
					.trim();
			names[1] = colPath.substring(beginIdxes[1] + 2, beginIdxes[2])
					.trim();
			names[2] = colPath.substring(beginIdxes[2] + 2,
					colPath.length() - 1).trim();
		}

		return names;
	}

	/**
	 * Gets the names of the objects who control the properties of the template and its children.
	 * @param template the template
	 * @return the upper-cased names
	 */
	private ArrayList fetchChangeNames(JRObjectTemplate template) {
		// Names come from the template's own properties first and then from its direct children.
		// Each name appears once, upper-cased, in the order it is first met.
		ArrayList nameList = new ArrayList();
		// Field properties.
		Hashtable pcg = template.getProperties();
		Enumeration keys = pcg.keys();
		while (keys.hasMoreElements()) {
			JetProperty property =(JetProperty) pcg.get(keys.nextElement());
			if (property.isChangeByOther()) {
				String tempString = ((String) property.getChangeByObject()).toUpperCase();
				if (!nameList.contains(tempString))
					nameList.add(tempString);
			}
		}
		this.addChangeNames(template, nameList);
		return nameList;
	}
	
	/**
	 * Adds the names of the objects who control the properties of the template's children.
	 * @param template the template
	 * @param nameList the list the names are added to
	 */
	private void addChangeNames(JRObjectTemplate template, ArrayList nameList) {		
		// Only direct children that are templates are examined; deeper descendants are not
		// visited.
		Vector children = template.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			if (children.get(i) instanceof JRObjectTemplate) {
				// Field properties.
				Hashtable pcg = ((JRObjectTemplate)children.get(i)).getProperties();
				Enumeration keys = pcg.keys();
				while (keys.hasMoreElements()) {
					JetProperty property =(JetProperty) pcg.get(keys.nextElement());
					if (property.isChangeByOther()) {
						String tempString = ((String) property.getChangeByObject()).toUpperCase();
						if (!nameList.contains(tempString))
							nameList.add(tempString);
					}
				}
			}
		}				
	}
}
