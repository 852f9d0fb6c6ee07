/*
 * Lays out one section object embedded in a report. It draws on its own sub report engine, section
 * stream and section layout manager. init suppresses the object or builds those collaborators and
 * sorts the template's sections into per-panel header, detail and footer lists, each with a step
 * order. The first doLayout call runs run, which fetches the root group, assigns data branches in
 * setupColumns, resolves the first record and walks the group tree with addGroupRecords. When the
 * layout manager reports a full page, deferProcessing and recordGroupEnd save the resume point.
 * Later doLayout calls resume through processFooters. finish passes return values back to the
 * parent and releases the sub engine.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReturnValue;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.SynRecord;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.JSectionObjectHorizonFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;

import timer.Clocker;

public class JDSSectionObjectCreator extends ContainerCreator
{
	/**
	 * Taken from the main engine in init; it supplies data buffers, the sub index, total-page
	 * slots, dirty-info cleanup and fault signalling.
	 */
	JCommunicator jCommunicator;
	private JReportEngine reportEngine;
	JSubReportEngine subEngine;

	/**
	 * Copied from subRoot.horizontal in init. It chooses between the horizontal and the plain
	 * section layout manager and is also passed to that manager's constructor.
	 */
	private boolean threadException;
	/**
	 * Cursor over the data branch in use; selectStream replaces it on every branch switch, and run
	 * leaves it null when there is no sub index.
	 */
	private JDbBufferCursor dbCursor;
	/**
	 * Writable view of dbCursor that putRecord appends record copies to; it is only assigned when
	 * records are not sorted by the server.
	 */
	private JDbBufferWriteAbleCursor writeCursor;
	/**
	 * When not null, fault and the finally block of run notify each entry as a ThreadErrorListener
	 * and then call finished on each in reverse order.
	 */
	private Vector errorListeners;
	/**
	 * True when the root group reads directly from dbCursor; records are then laid out in place
	 * instead of being copied through putRecord into writeCursor.
	 */
	boolean sortByServer = false;
	/**
	 * Holds the engine id when trace level 5 is on at construction, and toString prints it;
	 * moveFooterSections also reuses it as its backward scan position.
	 */
	int footerIndex;
	long createdTime;
	long lastTime;
	/**
	 * Data stream that receives the laid-out pages. A null value means the object is suppressed or
	 * empty, and doLayout then returns null.
	 */
	private JDSSubReport sectionStream = null;
	private JetRptSectionObject subRoot = null;
	/**
	 * Index of this instance's data in the communicator, looked up by runtime instance name; -1
	 * sets noSubIndex, and the object is then laid out without data.
	 */
	private int subIndex;
	private LayoutManager parentLayout = null;
	private JSectionObjectFLM sectionLayout = null;
	private JSectionObjectHorizonFLM horizontalLayout = null;
	private ExecuteEnv parentEnv;
	private String savedNdc;
	/**
	 * Set only when the constructor pushed the object's own page panel, so that finish pops it
	 * exactly once and finishPageBreaking knows about it.
	 */
	boolean pagePushed = false;

	/**
	 * Wrapper over the parent layout's current record, used to evaluate Suppressed and
	 * SuppressEmpty and to receive return values; a FakeRecord never replaces it.
	 */
	private SynRecord parentRecord;
	private Group rootGroup;
	/**
	 * One reusable record per data branch (index 0 when not parallel); putRecord overwrites and
	 * returns it, so a returned record changes on the next put for that branch.
	 */
	private JRecord columnRecords[];
	private RecordConvertor converters[];
	/**
	 * Position of the current leaf group in leafGroupList; putRecord writes it into cell 0 of
	 * converted records.
	 */
	private int leafIndex;
	private LeafGroupList leafGroupList;
	/**
	 * Maps each column refer to its x position after hidden columns are removed, or to -1 when
	 * hidden; set to null when empty.
	 */
	private Hashtable fldToX = null;
	private boolean logicPage = false;
	private boolean noSubIndex = false;
	/**
	 * Static and shared by all instances. Branch lookups compare their result with it, so at its
	 * initial 0 a lookup returning -1 is retried with the original record model.
	 */
	static int currentBlockIndex = 0;
	/**
	 * Query index found in DHTML mode; doLayout stamps it on every result page through
	 * setGRootIdx.
	 */
	private int resultIndex = -1;
	/**
	 * Inherited from a SubReportBodyLayoutManager parent; run then also drops the object when
	 * there is no data.
	 */
	private boolean suppressEmpty = false;
	/**
	 * Sections whose invisible or suppressed formula appears in the formula section queue; handed
	 * to the layout manager with setControlByPage.
	 */
	private Vector changingSections = new Vector();
	/**
	 * Groups that were the last child of their parent when fetched; the layout gets the
	 * iterate-last-time flag only while laying out these groups.
	 */
	private HashSet iterateGroups = new HashSet();
	
	/**
	 * method for releasing resource without recycling it
	 */
	public void clear() {
		// Resetting totalPageSlot makes markResult register a fresh slot on reuse.
		// setCreator(null) breaks the link from the layout manager back to this creator before the
		// references are dropped.
		totalPageSlot = 0;
		beginRecord = 0;
		sectionStream = null;
		sectionLayout.setCreator( null );
		sectionLayout = null;
		layoutManager = null;
		parentLayout = null;
		groupStack.clear();
		pendingRecords.clear();
		changingSections.removeAllElements();
		iterateGroups.clear();
		fetchedRecords.clear();
	}

	/**
	 * Constructor for JDSSectionObjectCreator.
	 * 
	 */
	JDSSectionObjectCreator(
		JetRptSectionObject subRoot,
		ExecuteEnv parentEnv )
	{
		// The child environment chains to the parent's and copies its NLS flag, so formulas in the
		// section object format values the same way as the parent.
		this.parentEnv = parentEnv;
		this.env = new ExecuteEnv( this.parentEnv );
		this.env.setNeedNLS( this.parentEnv.isNeedNLS( ) );
		// The logging context is captured here because run restores it whenever the current
		// context differs from this value.
		savedNdc = JRLoggingUtil.getNDC( );
		if ( JRLog.isTrace( 5 ) )
		{
			createdTime = System.currentTimeMillis( );

			footerIndex = this.parentEnv.engine.id;
			JRLog.trace( 5, 5300011, new Boolean( this.parentEnv.engine.singleThread ) );
		}
		
		JetRptSectionPagePanel page = subRoot.getPage( );
		// Only a top-level engine with no open page context pushes the object's own page panel, so
		// nested section objects never push a second context. If an exception other than an
		// interrupt occurs, it is logged and pagePushed stays false.
		if ( !( this.parentEnv.engine instanceof JSubReportEngine )
				&& this.parentEnv.getPageContextSize( ) == 0 && page != null )
		{
			try
			{
				this.parentEnv.pushPagePanel( page );				
				this.parentEnv.startANewPageContext( ); // all section objects that placed on the page should start a new page context

				pagePushed = true;
			}
			catch ( JRInterruptedException e )
			{
				if( JRLog.isError( 2 ) )
					JRLog.error( 2, "get JRInterruptedException ", e );
				throw e;
			}
			catch ( Exception e )
			{
				if( JRLog.isError( 1 ) )
					JRLog.error( 1, e );
			}
		}

		this.subRoot = subRoot;
		logicPage = parentEnv.isLogicPage( );
	}

	/**
	 * Callers outside parallel mode pass -1, which maps to slot 0. With a converter, the source
	 * record is converted into the slot record, which is tagged with leafIndex in cell 0 and
	 * appended. Without one, the slot record is added at the source's position and then refreshed.
	 * The returned slot record now carries its position in writeCursor.
	 */
	private JRecord putRecord( JRecord rec, int index ) throws DSException
	{
		if ( index < 0 )
			index = 0;
		if ( converters[index] != null )
		{
			converters[index].Refresh( rec, columnRecords[index] );
			( (DbInteger) ( columnRecords[index].getCell( 0 ) ) ).set( leafIndex );
			int pos = writeCursor.addRecord( columnRecords[index] );
			columnRecords[index].setPosition( pos );
		}
		else
		{
			int pos = writeCursor.addRecord( columnRecords[index],
					rec.getPosition( ) );
			columnRecords[index].setPosition( pos );
			columnRecords[index].refresh( );
		}

		return columnRecords[index];
	}

	/**
	 * method to set main engine.
	 * 
	 * @param engine
	 */
	public void setMainEngine( JReportEngine engine )
	{
		reportEngine = engine;
	}

	/**
	 * method to set parent record.
	 * 
	 * @param rec
	 */
	public void setParentRecord( JRecord rec )
	{
		// Only takes effect after setMainEngine has given a report engine. A null or FakeRecord
		// argument leaves the previous parentRecord in place.
		if ( rec != null && reportEngine != null )
		{
			if ( !( rec instanceof FakeRecord ) )
			{
				this.parentRecord = new SynRecord( reportEngine, rec );
			}
		}
	}

	/**
	 * method to set parent layout manager.
	 * 
	 * @param mgr
	 */
	public void setParentFLM( LayoutManager mgr )
	{
		// Also adopts the manager's engine as the main engine, so init can read the communicator
		// from it right after this call.
		this.parentLayout = mgr;
		reportEngine = mgr.getEngine( );
		JRecord rec = mgr.getCurrentRecord( );
		if ( rec != null )
		{
			if ( !( rec instanceof FakeRecord ) )
			{
				this.parentRecord = new SynRecord( reportEngine, rec );
			}
		}
	}

	boolean initialized = false;

	private int beginRecord = 0;

	/**
	 * Method init.
	 */
	public final void init( LayoutManager mgr ) throws JRStopEngineException
	{
		// stateCode 3 and pendingLayout mark the creator as started, so the next doLayout does a
		// full run instead of a resume.
		stateCode = 3;
		pendingLayout = true;
		if ( deferred )
		{
			deferred = false;
		}

		setParentFLM( mgr );
		jCommunicator = reportEngine.communicator;
		sectionStream = (JDSSubReport) reportEngine.getRecycler( ).recycleADSObject( subRoot.getObjectType( ) );
		sectionStream.setTemplate( subRoot );
		sectionStream.setDataContainer( reportEngine, subRoot );
		// Suppressed is evaluated against the parent record. When true, stateCode 0 and a null
		// stream make doLayout return null and make finish null every return value.
		JetBoolean suppressProp = (JetBoolean)sectionStream.getPropertyByName( "Suppressed",
				parentRecord );
		if ( suppressProp.get( ) )
		{
			stateCode = 0;
			sectionStream = null;
		}
		else
		{
			try
			{
				// The runtime instance name joins the runtime report alias and the instance name
				// with "__"; the communicator keys the sub engine and the sub index by it.
				String instName = JetRptReport.getReport( subRoot ).getRuntimeReportAlias( ) + "__" + subRoot.getInstName( );
				subRoot.runTimeInstName.set( instName );
				sectionStream.setWidth( subRoot.width.getUnit( ) );
				sectionStream.setHeight( subRoot.height.getUnit( ) );
				subEngine = (JSubReportEngine)jCommunicator.initSectionObject( reportEngine,
						subRoot,
						instName );

				subIndex = jCommunicator.subIndex( instName );

				if ( JRLog.isTrace( 6 ) )
					JRLog.trace( 6,
							"for BandedObject, BandedObject is:"
									+ subRoot
									+ ", the instanceName is:"
									+ subRoot.getInstName( )
									+ ", it's subIdx is:"
									+ subIndex );
				sectionStream.setSubIdx( subIndex );
				env.engine = subEngine;
				// Without a sub index the sub engine is not pre-initialised or linked to the
				// parent record, and the layout manager is later told it is empty.
				if ( subIndex == -1 )
				{
					noSubIndex = true;
				}
				else
				{
					if ( !initialized )
						subEngine.preinitEngine( );

					subEngine.refreshSubLink( reportEngine, parentRecord );
				}

				// The parent result's template type decides inGroup: only types 514 and 517 set it
				// before it is passed to the layout manager.
				int mgrType = mgr.currentResult.getTemplate( ).getObjectType( );
				boolean inGroup = ( mgrType == 514 )
						|| ( mgrType == 517 );
				threadException = subRoot.horizontal.get( );
				if ( threadException )
					sectionLayout = new JSectionObjectHorizonFLM( mgr,
							sectionStream,
							inGroup,
							threadException );
				else
					sectionLayout = new JSectionObjectFLM( mgr,
							sectionStream,
							inGroup,
							threadException );
				sectionLayout.setCreator( this );
				sectionLayout.setEmbed( mgr.isEmbeded( ) );

				layoutManager = sectionLayout;
				if ( noSubIndex )
					sectionLayout.setEmpty( 0 );
				if ( mgr instanceof SubReportBodyLayoutManager )
				{
					sectionLayout.setParentSubReport( true );
					suppressEmpty = mgr.isSuppressEmpty( );
				}
				// Sections are collected only on the first init because the per-panel tables
				// persist across re-initialisation and would otherwise collect duplicates.
				if ( !initialized )
					collectSections( subRoot );
				initialized = true;
			}
			catch ( JRInterruptedException e )
			{
				if( JRLog.isError( 2 ) )
					JRLog.error( 2, "get JRInterruptedException ", e );
				throw e;
			}
			catch ( Exception e )
			{
				if( JRLog.isError( 1 ) )
					JRLog.error( 1, e );
				
				// Any failure other than an interrupt is logged and turned into a fault, which
				// notifies the listeners and the communicator instead of throwing.
				fault( e );
			}
		}
	}

	/**
	 * Method finish.
	 */
	public void finish( ) throws JRStopEngineException
	{
		// The total page count must reach the communicator slot before stateCode drops to 0,
		// because markResult wrote the negated slot into earlier pages.
		reportTotalPages( );

		stateCode = 0;
		// A cacheable object in a page header or footer stores its stream's cache once, with total
		// pages 1, when it has no sub link and nothing is cached yet. doLayout then clones this
		// cache instead of running again.
		if ( ( subRoot.getParent( ) instanceof JetRptSectionPageHeader || subRoot.getParent( ) instanceof JetRptSectionPageFooter )
			&& subRoot.cache.get( )
			&& sectionStream != null
			&& !subEngine.hasSubLink( )
			&& subEngine.getDSSubRpt( subRoot ) == null )
		{
			DSSubReport subCache = sectionStream.getCacheDSSubReport( );
			subCache.setTotalPageNumber( 1 );
			subEngine.setDSSubRpt( subRoot, subCache );
		}

		try
		{
			// Pops the page panel that the constructor pushed; other exceptions are only logged so
			// that the return values below are still passed.
			if ( pagePushed )
			{
				parentEnv.popPagePanel( );							
			}
		}
		catch ( JRInterruptedException e )
		{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, "get JRInterruptedException ", e );
			throw e;
		}
		catch ( Exception e )
		{
			if( JRLog.isError( 1 ) )
				JRLog.error( 1, e );
		}

		// pass return values
		Vector retVal = subRoot.getChildren( );
		int size = retVal.size( );
		Object ele;
		JetRptSubReturnValue rv;
		String name;
		DbValue value;
		ParamDesc param;
		// Each return value child reads its sub-report column in upper case: first as a sub engine
		// parameter, otherwise as a return value at subIndex. A suppressed or empty object sets
		// that value to null. The value then goes to the main parameter of the same name, or
		// failing that into the parent record's cell, which is then updated.
		for ( int i = 0; i < size; i++ )
		{
			ele = retVal.elementAt( i );
			if ( ele instanceof JetRptSubReturnValue )
			{
				rv = (JetRptSubReturnValue) ele;
				name = rv.subColumn.toString( ).toUpperCase( );

				param = subEngine.getParameter( name );
				if ( param != null )
					value = param.getValue( );
				else
					value = subEngine.getReturnValue( name, subIndex );
				param = reportEngine.getParameter( rv.mainColumn.toString( ) );
				if ( sectionStream == null )
					value.setNull( );
				if ( param != null )
				{
					param.set( value );
				}
				else
				{
					name = rv.mainColumn.toString( );
					parentRecord.getCell( name ).setValue( value );
					parentRecord.update( name );
				}
			}
		}

		// Group resources are released only when records were copied; in server-sorted mode the
		// root group is not freed here.
		if ( rootGroup != null && !sortByServer )subEngine.freeGroupResource( subRoot, rootGroup );

		try
		{
			subEngine.clear( );
		}
		catch(JRInterruptedException e)
		{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, "get JRInterruptedException ", e );
			throw e;
		}
		catch ( Exception e )
		{
			if( JRLog.isError( 1 ) )
				JRLog.error( 1, e );
		}
	}

	/**
	 * Drops both this creator's listeners and the communicator's listener list.
	 */
	public void removeAllListeners( )
	{
		if ( errorListeners != null )
		{
			errorListeners.removeAllElements( );
			errorListeners = null;
		}
		if ( jCommunicator.listeners != null )
		{
			jCommunicator.listeners.removeAllElements( );
			jCommunicator.listeners = null;
		}
	}

	private boolean pendingLayout = true;
	private Clocker pauseClock;
	/**
	 * On the first call after init it does the full run (or returns a cached or suppressed
	 * result). Later calls resume a deferred layout, or on a logical page re-walk the tree from
	 * the root. It then pulls the next page from the stream and stamps it.
	 */
	public JRVisiableResult doLayout(boolean existUpdate ) throws UserException,
			DSException,
			JRStopEngineException,JRScheduleException
	{
		JRLog.indent( "JDSSectionObjectCreator" );

		if ( JRLog.isTrace( 5 ) )
			JRLog.trace( 5, 5300012 );

		long start = System.currentTimeMillis( );
		
		// existUpdate is only forwarded to the layout manager on this first pass, before any
		// section is written.
		if ( pendingLayout )
		{	
			if(existUpdate)
			{
				sectionLayout.setExistUpdateArea(existUpdate);
			}
			
			if ( sectionStream == null )
			{
				// markResult returns at once for null, so this branch simply reports the
				// suppressed object as a null result.
				markResult(sectionStream);
				//the section object is suppressed
				return sectionStream;
			}

			// Covers a creator whose init was skipped or lost; init needs parentLayout, which
			// setParentFLM has set.
			if ( !initialized )
				init( parentLayout );
			// reuse the cached result of a section object in page header/page footer
			if ( this.subRoot.cache.get( )
				&& ( this.subRoot.getParent( ) instanceof JetRptSectionPageHeader || this.subRoot.getParent( ) instanceof JetRptSectionPageFooter )
				&& !subEngine.hasSubLink( )
				&& subEngine.getDSSubRpt( subRoot ) != null )
			{

				DSSubReport subCache = null;

				subCache = (DSSubReport) subEngine.getDSSubRpt( subRoot ).clone( );

				stateCode = 0;
				return subCache;
			}
			// run either completes the layout and calls finish, or stops at a full page with the
			// resume point saved in the fetch fields.
			run( );
		}
		else if ( !logicPage )
		{
			// The resume flag is true when the layout manager was in status 2. After resuming, a
			// status of 0 means room is available again. fetchRecord -2 means only page breaking
			// was left; any other value means a deferred section must be continued.
			sectionLayout.resume( sectionLayout.getLayoutStatus( ) == 2 );
			try
			{
				if ( sectionLayout.getLayoutStatus( ) == 0 )
				{
					if ( fetchRecord != -2 )
						processFooters( );
					else
					{
						sectionLayout.finishPageBreaking( pagePushed );
						if ( sectionLayout.getLayoutStatus( ) == 0 )
							finish( );
					}
				}

			}
			catch ( DSException e )
			{
				if( JRLog.isError( 1 ) )
					JRLog.error( 1, e );
				fault( e );
			}

		}
		else
		{
			try
			{
				JRecord recToLayout = null;

				// On a logical page the root group cursor goes back to 0 and the first record is
				// resolved again. The whole tree is laid out afresh rather than resumed.
				if ( rootGroup != null )
				{
					rootGroup.setCursor( 0 );
					int recIndex = -1;
					if ( parallelMode )
					{
						recIndex = findBranchIdx( sectionsByPanel, subRoot );
					}
					recToLayout = resolveRecord( rootGroup, recIndex );
				}

				addGroupRecords( rootGroup, recToLayout, false );
			}
			catch ( DSException e )
			{
				if( JRLog.isError( 1 ) )
					JRLog.error( 1, e );
				fault( e );
			}
		}
		pendingLayout = false;

		Object result = null;
		if ( sectionStream == null )
			return null;
		// Status 2 means the layout manager has no page ready, so no page is taken from the stream
		// on this call.
		if ( sectionLayout.getLayoutStatus( ) != 2 )
			result = sectionStream.nextPage( );
		if ( JRLog.isTrace( 5 ) )
			JRLog.trace( 5, 5300015, new Object[]{ result, new Integer( stateCode ) } );

		if ( result != null )
		{
			// The first page of the result records the communicator's current page number as the
			// stream's start page.
			if ( ( (DSSubReport) result ).getPageNum( ) == 1 )
			{
				sectionStream.setStartPage( jCommunicator.getCurPage( ).getPageNum( ) );
			}
			if ( resultIndex != -1 )
			{
				( (DSSubReport) result ).setGRootIdx( resultIndex );
			}
		}
		if ( JRLog.isTrace( 6 ) )
		{
			long end = System.currentTimeMillis( );
			JRLog.trace( 6, 6300008, new Object[]{ getTemplate( ), new Long( end - start ) } );			
		}

		JRLog.deIndent( "JDSSectionObjectCreator" );
		// A section object that carries an AUL asks the report creator to update security after
		// every layout call.
		if ( !isPublic( ) )
		{
			this.env.getReportCreator( ).updateSecurity( this );
		}
		if ( result != null )
		{
			// A break for a public page discards this page: the flag is restored and the stream's
			// current page is marked as the first part, so the next call emits it again.
			if ( sectionLayout.isBreakForPublicPage( ) )
			{
				result = null;
				sectionLayout.restoreBreakForPublicPage( );
				sectionStream.getCurPage( ).setFirstPart( true );
			}
			else
			{
				// markResult replaces the total page count with a negative slot reference;
				// begRecord tells consumers where this object's records start in the buffer.
				markResult( (DSSubReport) result );

				( (DSSubReport) result ).setBegRecord( beginRecord );

			}
		}
		return (DSSubReport) result;
	}

	/**
	 * Returns the branch index of the first JetRptSection in the panel's header list, falling back
	 * to subRoot's list; the result is -1 outside parallel mode or when the list holds only
	 * markers.
	 */
	private int findBranchIdx( Hashtable sectionsPanel, Object panel )
	{
		int result = -1;
		if ( parallelMode )
		{
			Vector children = (Vector) sectionsPanel.get( panel );

			if ( children == null )
			{
				children = (Vector) sectionsPanel.get( subRoot );
			}

			int size = children.size( );
			Object ele;
			for ( int i = 0; i < size; i++ )
			{
				ele = children.elementAt( i );
				if ( ele instanceof JetRptSection )
				{
					result =  ( (JetRptSection) ele).getBranchIdx( );
					break;
				}
				
			}
		}
		return result;
	}

	/**
	 * The walking loops check bStopping after each section or record, so setting it ends the
	 * layout at the next check.
	 */
	public void stop( )
	{
		bStopping = true;
		if ( JRLog.isTrace( 5 ) )
		{
			long current = System.currentTimeMillis( );
			Timestamp stamp = new Timestamp( current );
			JRLog.trace( 5, 5300017, new Object[]{ toString( ), stamp, new Long( current - lastTime ) } );			
		}
	}

	private final void addSectionEntry( JetRptGroupPanel panel,
			JRecord rec ) throws UserException, DSException,JRStopEngineException,JRScheduleException
	{

		addHeaderSection( panel, rec );
	}

	/**
	 * With data and a global flag on the group, the current record is refreshed first, after its
	 * branch stream is selected in parallel mode. The footer sections then run for that record.
	 */
	public final void addGrpFooters( Group group, JetRptGroupPanel panel ) throws UserException, DSException,JRStopEngineException,JRScheduleException 
	{
		subEngine.setCurrentGroup( group );
		if ( !noSubIndex && group.hasGlobalF( ) )
		{
			JRecord rec = subEngine.getCurrentRecord( );
			if ( parallelMode )
			{
				int branch = -1;
				try
				{
					branch = parallelBuffer.getIndexByRM( rec.getRecordModel( ) );

					// A branch below currentBlockIndex means the record model was not found
					// directly; the original record model is tried instead.
					if ( branch < currentBlockIndex )
						branch = parallelBuffer.getIndexByRM( jCommunicator.getOriginalRM( rec.getRecordModel( ) ) );
				}
				catch (JRInterruptedException e)
				{
					if( JRLog.isError( 2 ) )
						JRLog.error( 2, "get JRInterruptedException ", e );
					throw e;
				}
				catch ( Exception e2 )
				{
					if( JRLog.isError( 1 ) )
						JRLog.error( 1, e2 );
				}
				if ( branch >= currentBlockIndex )
				{
					if ( branch != currentEngine )
						selectStream( branch );
					else
						setStream( branch );
				}
			}
			if ( !sortByServer )
			{
				rec.getRecordModel( );
				rec.refresh( false );
			}
			else
			{
				rec.refresh( false );
			}
		}

		appendGroup( panel, subEngine.getCurrentRecord( ) );
	}

	/**
	 * Selects the branch that owns the record, copies the record into the write buffer when
	 * needPut is set and records are not server sorted, and then writes the detail entries from
	 * beginIdx to endIdx.
	 */
	private final void addDetailRecord( JRecord record,
			JetRptGroupPanel panel, boolean needPut, int beginIdx, int endIdx ) throws UserException, DSException,JRStopEngineException,JRScheduleException 
	{
		int recIndex = -1;
		if ( parallelMode )
		{
			try
			{
				recIndex = parallelBuffer.getIndexByRM( record.getRecordModel( ) );

				if ( recIndex < currentBlockIndex )
					recIndex = parallelBuffer.getIndexByRM( jCommunicator.getOriginalRM( record.getRecordModel( ) ) );
			}
			catch (JRInterruptedException e)
			{
				if( JRLog.isError( 2 ) )
					JRLog.error( 2, "get JRInterruptedException ", e );
				throw e;
			}
			catch ( Exception e2 )
			{
				if( JRLog.isError( 1 ) )
					JRLog.error( 1, e2 );
			}
			// selectStream rebinds the cursor and formulas only when the branch changes; for the
			// branch already in use, setStream just informs the layout manager.
			if ( recIndex != -1 )
			{
				if ( recIndex != currentEngine )
					selectStream( recIndex );
				else
					setStream( recIndex );
			}
		}

		if ( needPut && !sortByServer )
			record = putRecord( record, recIndex );

		subEngine.setCurrentRecord( record );
		processSections( panel, record, beginIdx, endIdx );
	}

	/**
	 * Switches every per-branch binding at once: layout stream, dbCursor, leaf group list, write
	 * cursor (unless server sorted) and formula bindings. Callers such as putRecord rely on these
	 * matching the branch index.
	 */
	private void selectStream( int index )
	{
		currentEngine = index;
		sectionLayout.setCurDataStream( index, subEngine );
		dbCursor = jCommunicator.getDbBuffer( index, subEngine );
		leafGroupList = (LeafGroupList) ( dbCursor.getRecordModel( ).getGroupable( ) );
		if ( !sortByServer )
			writeCursor = (JDbBufferWriteAbleCursor) dbCursor;
		sectionLayout.initFormulas( dbCursor );
	}

	private void setStream( int index )
	{
		sectionLayout.setCurDataStream( index, subEngine );
	}
	/**
	 * Branch index most recently bound by selectStream; -1 until the first switch.
	 */
	int currentEngine = -1;
	/** in case of deferred processing */
	private boolean deferred = false;
	/**
	 * Holds one entry per group level that was interrupted by a full page. Outer levels are pushed
	 * last, so resuming pops the outermost level first.
	 */
	Stack groupStack = new Stack( );
	/**
	 * Serves as a chain of resolved positions. Outside parallel mode a parent group maps to its
	 * child group, and a leaf group maps to its fetched record. In parallel mode a parent group
	 * maps to a list of child groups.
	 */
	private HashMap pendingRecords = new HashMap( );
	/**
	 * Loop index in the step order vector at which each interrupted group level stopped; a null
	 * group is stored under freeKey.
	 */
	private HashMap groupIndex = new HashMap( );
	/**
	 * Fake records already put into the buffer for a branch, keyed by branch index, so
	 * resolveRecord peeks each branch only once.
	 */
	private HashMap fetchedRecords = new HashMap( );
	private JetRptGroupPanel fetchGroup;
	/**
	 * Kind of work to resume: -1 header sections, 0 detail entries, 1 footer sections, -2 only
	 * page breaking and finish.
	 */
	private int fetchRecord = -1;
	private int fetchSibling = -1;
	/**
	 * Last detail index of the range being written, so a resumed processSections stops at the same
	 * bound; -1 means the whole list.
	 */
	private int finishIndex = -1;
	/**
	 * Detail entry index per group (or freeKey) at which a deferred detail loop must restart.
	 */
	private Hashtable resumeIndex = new Hashtable( );

	/**
	 * Passed as the resume index once the report header is finished, so that writeSection returns
	 * immediately instead of writing headers again.
	 */
	private static int FINISHED_MARK = 1000;

	/**
	 * Saves where writing stopped so that processFooters can continue there. With no group and no
	 * sibling index, nothing remains but page breaking, which is finished here or marked -2 to be
	 * finished later.
	 */
	private void deferProcessing( JetRptGroupPanel group, int sibling,
			int record, int finish )
	{
		deferred = true;
		fetchGroup = group;
		fetchRecord = record;
		fetchSibling = sibling;
		this.finishIndex = finish;
		if ( JRLog.isTrace( 6 ) )
		{
			JRLog.trace( 6, 6300009, group );
		}
		try
		{
			if ( group == null && sibling == -1 )
			{
				sectionLayout.finishPageBreaking( pagePushed );
				if ( sectionLayout.getLayoutStatus( ) == 0 )
					finish( );
				else
					fetchRecord = -2;
			}
		}
		catch ( JRInterruptedException e )
		{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, "get JRInterruptedException ", e );
			throw e;
		}
		catch ( Exception e )
		{
			if( JRLog.isError( 1 ) )
				JRLog.error( 1, e );
			fault( e );
		}
	}
	private String freeKey = "FakeG";
	/**
	 * Called as each nested addGroupRecords level unwinds after a deferral. It pushes the group
	 * and the step index, and resumption then restarts that level at the same step.
	 */
	private void recordGroupEnd( Group group, int idx )
	{
		groupStack.push( group );
		if( JRLog.isTrace( 6 ))
			JRLog.trace( 6, 6300010, new Object[]{ group, new Integer( idx ) } ); 
		if ( group != null )
			groupIndex.put( group, new Integer( idx ) );
		else
			groupIndex.put( freeKey, new Integer( idx ) );
	}

	/**
	 * Continues the section list recorded by deferProcessing for the current record. Unless that
	 * defers again, it clears the fetch state, replays the stacked group levels and finishes page
	 * breaking.
	 */
	private void processFooters( ) throws UserException, DSException,JRStopEngineException,JRScheduleException
	{
		deferred = false;
		JRecord crecord = subEngine.getCurrentRecord( );
		if( JRLog.isTrace( 6 )  )
			JRLog.trace( 6, 6300011, new Object[]{ new Integer( fetchRecord ), fetchGroup, new Integer( fetchSibling ), subEngine.getCurrentGroup( ) } ); 
		switch ( fetchRecord )
		{
			case -1 :
				writeSection( fetchGroup, crecord, fetchSibling );
				break;
			case 0 :
				processSections( fetchGroup,
						crecord,
						fetchSibling,
						finishIndex );
				break;
			// After deferred footers complete, the group is closed in the layout and its dirty
			// info removed, matching the normal footer step in addGroupRecords.
			case 1 :
				processFooterSections( fetchGroup, crecord, fetchSibling );

				if ( sectionLayout.getLayoutStatus( ) == 0 )
				{
					if ( fetchGroup instanceof JetRptGroupPanel )
						sectionLayout.addGroupEnd( fetchGroup,
								subEngine.getCurrentGroup( ) );
					if( !noSubIndex )
						jCommunicator.removeDirtyInfo( subEngine.getCurrentGroup( ).getGroupByName( ) );
				}
				break;
		}
		if ( !deferred )
		{
			fetchGroup = null;
			fetchSibling = -1;
			fetchRecord = -1;
		}

		// Replaying the group stack resumes each interrupted level from outermost to innermost and
		// then continues with the remaining groups and records.
		if ( !deferred && groupStack.size( ) != 0 )
			addGroupRecords( null, null, true );

		if ( !deferred )
		{

			sectionLayout.finishPageBreaking( pagePushed );
			if ( sectionLayout.getLayoutStatus( ) == 0 )
				finish( );
			else
				fetchRecord = -2;
		}

	}

	/**
	 * Walks one group level following the panel's step order (header -1, details 0, footer 1).
	 * Nested group panels recurse one level down, and detail panels lay out records. Any section
	 * or record that defers stops the walk, which saves its step through recordGroupEnd.
	 */
	private void addGroupRecords( Group group, JRecord rec, boolean resume )
			throws UserException, DSException,JRStopEngineException,JRScheduleException
	{
		JetRptGroupPanel panel = null;
		int start = 0;
		if ( resume )
		{
			if ( !groupStack.empty( ) )
				group = (Group) ( groupStack.pop( ) );
			rec = subEngine.getCurrentRecord( );
			// On resume the level restarts at the stored step index; a null group level was stored
			// under freeKey.
			if ( group != null )
				start = ( (Integer) ( groupIndex.get( group ) ) ).intValue( );
			else
				start = ( (Integer) ( groupIndex.get( freeKey ) ) ).intValue( );
		}
		if ( group != null )
		{
			panel = (JetRptGroupPanel) group.getGroupModel( ).getModelCreater( );
		}

		// Panels without their own step order fall back to subRoot's, and panel becomes null so
		// the top-level section lists are used.
		Vector currentGroup = ( panel != null ? (Vector) branchIdxByPanel.get( panel ) : (Vector) branchIdxByPanel.get( subRoot ) );
		if ( currentGroup == null )
		{
			currentGroup = (Vector) branchIdxByPanel.get( subRoot );
			panel = null;
		}

		if ( resume )
		{
			int grpType = ( (Integer) ( currentGroup.elementAt( start ) ) ).intValue( );
			// header or footer
			if ( grpType == -1 || grpType == 1 || noSubIndex )
				start++;
		}

		for ( int i = start; i < currentGroup.size( ); i++ )
		{
			int grpType = ( (Integer) ( currentGroup.elementAt( i ) ) ).intValue( );

			switch ( grpType )
			{
				case -1 : //header
					subEngine.setCurrentGroup( group );
					if ( panel instanceof JetRptGroupPanel )
					{
					    sectionLayout.addGroup( panel, group, rec );	
					}
					// The iterate-last-time flag is raised only while this header is written and
					// is cleared right after, so other sections never see it.
					sectionLayout.setCurSecIterateLastTime( isIterateLastTime( ) && iterateGroups.contains(group) );
					this.addSectionEntry( panel, rec );
					sectionLayout.setCurSecIterateLastTime( false );
					break;
				case 0 :
					Vector currentDetail = ( panel != null ? (Vector) detailsByPanel.get( panel ) : (Vector) detailsByPanel.get( subRoot ) );

					subEngine.setCurrentGroup( group );
					int index = 0;
					if ( resume && resumeIndex != null )
					{
						Integer startIndex = null;
						if ( group != null )
							startIndex = (Integer) resumeIndex.get( group );
						else
							startIndex = (Integer) resumeIndex.get( freeKey );
						if ( startIndex != null )
						{
							index = startIndex.intValue( );
							resumeIndex.remove( group != null ? group : freeKey );
						}
					}
					final int size = currentDetail.size( );
					for ( int j = index; j < size; j++ )
					{
						Object obj = currentDetail.elementAt( j );
						int blockIndex = 0, blockSize = -1;
						// On a logical page the block index and block size come from the panel,
						// either as fixed values or from record cells. A block size of -1 means
						// the whole group.
						if ( logicPage )
						{
							if ( obj instanceof JetRptGroupPanel )
							{
								blockIndex = currentBlockIndex( rec,
										( (JetRptGroupPanel) obj ).currentBlockIndex );
								blockSize = currentBlockIndex( rec,
										( (JetRptGroupPanel) obj ).itemsPerBlock );
							}
							else if ( obj instanceof JetRptDetailPanel )
							{
								blockIndex = currentBlockIndex( rec,
										( (JetRptDetailPanel) obj ).currentBlockIndex );
								blockSize = currentBlockIndex( rec,
										( (JetRptDetailPanel) obj ).itemsPerBlock );
							}

							if ( blockSize > 0 )
							{
								group.waitWholeReady( );
								int recCount = group.size( );
								if ( sectionStream.getTotalBlockNum( ) == -1 ) 
								{
									// Total blocks is the record count divided by block size,
									// rounded up, and is set only once: 23 records in blocks of 10
									// give 3.
									int totalNum = ( recCount % blockSize == 0 ) ? ( recCount / blockSize )
											: ( recCount / blockSize + 1 );
									sectionStream.setTotalBlockNum( totalNum );
									if ( sectionStream.getTotalBlockNum( ) != -1 )
									{
										sectionStream.setBlockedInstName( ( (JetObject) obj ).getInstName( ) );
									}
								}
								// A block index past the data moves to the last block: 23 records,
								// size 10, index 5 gives 2; 20 records, size 10, index 2 gives 1.
								if ( recCount <= blockIndex * blockSize )
									blockIndex = ( recCount % blockSize == 0 ) ? ( recCount / blockSize - 1 )
											: ( recCount / blockSize );
							}
						}
						// Jumping to a later block clears the pending records, because they belong
						// to the cursor position being left.
						if ( blockIndex > 0 && blockSize > 0 )
						{
							pendingRecords.clear( );
							// move the cursor to the start of the blockIndex-th block
							group.setCursor( blockIndex * blockSize );
						}
						if ( obj instanceof JetRptGroupPanel ) // nested group section
						{

							Group recordGroup = null;
							int branchIdx = -1;
							Group oldGroup = group;
							// In parallel mode the nested group must be the sibling on the panel's
							// branch; when no sibling exists the panel entry is skipped.
							if ( parallelMode )
							{
								branchIdx = findBranchIdx( sectionsByPanel,
										obj );

								if ( branchIdx != -1 )
								{
									if ( branchIdx != group.getBranchIdx( ) )
									{
										group = group.fetchSibling( branchIdx );
									}
								}
								if ( group == null )
								{
									group = oldGroup;
									continue;
								}
							}
							// Deeper levels stacked during a deferral must finish before further
							// groups are fetched at this level.
							if ( resume && !groupStack.empty( ) )
							{
								addGroupRecords( null, null, true );

								if ( bStopping || deferred )
									break;
							}
							// On the first pass, a child group already fetched by resolveRecord is
							// laid out first; without this, the cursor's next fetch would skip it.
							if ( blockIndex <= 0 )
							{
								if ( parallelMode )
								{
									recordGroup = popGroup( group );
								}
								else
								{
									Object pending = pendingRecords.get( group );
									if ( pending != null && pending instanceof Group )
									{
										recordGroup = (Group) pending;
									}
								}
								JRecord recToLayout = rec;
								if ( recordGroup != null )
								{
									// in parallel,we must set the group to the
									// correct branch
									if ( branchIdx == -1
											|| branchIdx == recordGroup.getBranchIdx( )
											|| group == oldGroup )
									{
										if ( !parallelMode )
											pendingRecords.remove( group );
										else
										{
											recToLayout = resolveRecord( recordGroup,
													branchIdx );
											selectStream( branchIdx );

											if ( recToLayout == null )
											{
												recToLayout = createEmptyRecord( );
											}
										}
										// A child whose number is one less than the parent's size
										// is the last one, so it is marked for the
										// iterate-last-time flag.
										if ( recordGroup.groupNumber( ) + 1 == group.size( ) )
											iterateGroups.add( recordGroup );
										addGroupRecords( recordGroup,
												recToLayout,
												false );

										if ( bStopping || deferred )
											break;
									}
								}
								// Each laid-out group counts against the block; only a positive
								// blockSize is decremented, so -1 never stops the loop.
								if ( blockSize > 0 )
									--blockSize;
							}
							if ( parallelMode )
							{
								recordGroup = popGroup( group );
							}
							else
							{
								recordGroup = group.fetchGroup( );
							}
							// Fetches and lays out the remaining child groups until the end-marker
							// group of type 2, a stop, a deferral or the end of the block.
							while ( !bStopping
									&& !deferred
									&& recordGroup != null
									&& recordGroup.getGroupType( ) != 2
									&& blockSize != 0 )
							{
								JRecord recToResume = resolveRecord( recordGroup,
										branchIdx );
								if ( parallelMode )
								{
									selectStream( branchIdx );
									if ( recToResume == null )
									{
										recToResume = createEmptyRecord( );
									}
								}

								if ( recordGroup.groupNumber( ) + 1 == group.size( ) )
									iterateGroups.add( recordGroup );
								addGroupRecords( recordGroup,
										recToResume,
										false );
								if ( blockSize > 0 )
									--blockSize;
								if ( bStopping || deferred )
									break;
								if ( parallelMode )
								{
									recordGroup = popGroup( group );
								}
								else
								{
									recordGroup = group.fetchGroup( );
								}
							}
						}
						else if ( obj instanceof JetRptDetailPanel ) // detail panel, deal with records
						{
							JRecord newRec = null;
							int begIdx = 0, endIdx = -1;
							boolean retRec = true;
							// Without a sub index the current record is laid out once through this
							// detail panel without copying, and the detail loop ends.
							if ( noSubIndex )
							{
								addDetailRecord( subEngine.getCurrentRecord( ),
										panel,
										false,
										begIdx,
										endIdx );
								break;
							}

							Group oldGroup = group;
							int branchIdx = ( (JetRptDetailPanel) obj ).getBranchIdx( );
							// Consecutive detail panels (on the same branch in parallel mode) and
							// the page markers between them form one range that is written per
							// record. For [Detail A, PageBreaker, Detail B, Group] at j = 0 the
							// range is 0 to 2.
							if ( parallelMode )
							{
								begIdx = j;
								endIdx = j;
								while ( endIdx + 1 < size )
								{
									Object nextObj = currentDetail.elementAt( endIdx + 1 );
									if ( ( nextObj instanceof JetRptDetailPanel && ( (JetRptDetailPanel) nextObj ).getBranchIdx( ) == branchIdx )
											|| nextObj instanceof JetRptPageEnd
											|| nextObj instanceof JetRptPageBreaker
											|| nextObj instanceof JetRptPageStart )
									{
										endIdx++;
									}
									else
										break;
								}

							}
							else
							{
								begIdx = j;
								endIdx = j;
								while ( endIdx + 1 < size )
								{
									Object nextObj = currentDetail.elementAt( endIdx + 1 );
									if ( nextObj instanceof JetRptDetailPanel
											|| nextObj instanceof JetRptPageEnd
											|| nextObj instanceof JetRptPageBreaker
											|| nextObj instanceof JetRptPageStart )
									{
										endIdx++;
									}
									else
										break;
								}
							}

							// Page markers just before the range are included, so they repeat with
							// every record like the sections they surround.
							while ( begIdx - 1 >= 0 )
							{
								Object preObj = currentDetail.elementAt( begIdx - 1 );
								if ( preObj instanceof JetRptPageEnd
										|| preObj instanceof JetRptPageBreaker
										|| preObj instanceof JetRptPageStart )
								{
									begIdx--;
								}
								else
									break;
							}

							// A detail panel bound to another branch switches to that branch's
							// sibling group; a missing or mismatched sibling skips this entry.
							if ( branchIdx != -1 )
							{
								if ( branchIdx != group.getBranchIdx( ) )
								{
									group = group.fetchSibling( branchIdx );
									if ( group == null
											|| group.getBranchIdx( ) != branchIdx )
									{
										group = oldGroup;
										continue;
									}
									subEngine.setCurrentGroup( group );
								}
							}
							// A group that does not hold records directly lays out only the record
							// at the end of its pending chain; in parallel mode the chain goes
							// through the first child of each list.
							if ( group.getGroupType( ) != 1 )
							{
								Object nextObj = pendingRecords.get( group );
								while ( !( nextObj instanceof JRecord )
										&& ( nextObj != null ) )
								{
									if ( parallelMode )
									{
										List list = (List)nextObj;
										if(!list.isEmpty())
											nextObj = pendingRecords.get( list.get(0) );
										else
											nextObj = pendingRecords.get( nextObj );
									}
									else
									nextObj = pendingRecords.get( nextObj );
								}
								if ( nextObj != null && nextObj instanceof JRecord )
								{
									addDetailRecord( (JRecord) nextObj,
											panel,
											false,
											begIdx,
											endIdx );
								}
								continue;
							}
							else if ( blockIndex <= 0 )
							{
								// The record that resolveRecord stored for this leaf group is used
								// first and not copied again (retRec false), because it is already
								// in the write buffer. In parallel mode it must come from this
								// panel's branch.
								newRec = (JRecord) pendingRecords.get( group );
								boolean isRightBranch = true;
								if ( parallelMode && newRec != null )
								{
									// check whether the pending record belongs to this branch
									try
									{
										int recBranch = parallelBuffer.getIndexByRM( jCommunicator.getOriginalRM( newRec.getRecordModel( ) ) );
										if ( recBranch != branchIdx )
											isRightBranch = false;
									}
									catch (JRInterruptedException e)
									{
										if( JRLog.isError( 2 ) )
											JRLog.error( 2, "get JRInterruptedException ", e );
										throw e;
									}
									catch ( Exception e2 )
									{
										if( JRLog.isError( 1 ) )
											JRLog.error( 1, e2 );											
									}
								}
								if ( newRec != null && isRightBranch )
								{
									pendingRecords.remove( group );
									retRec = false;
								}
								else
									newRec = group.fetchRecord( );
							}
							else
							{
								newRec = group.fetchRecord( );
							}

							if ( !sortByServer && branchIdx != -1 )
							{
								selectStream( branchIdx );
								// The leaf group is appended to the leaf list unless it is already
								// the last entry: with [g1, g2], group g2 gives leafIndex 1, and
								// group g3 gives 2 and is appended.
								Vector leafVector = leafGroupList.getLeafGroups( );
								leafIndex = leafVector.size( );
								if ( !leafVector.isEmpty( )
										&& leafVector.lastElement( ) == group )
									leafIndex = leafVector.size( ) - 1;
								else
									leafVector.addElement( group );								
							}
							while ( newRec != null )
							{
								// The last record of a group marked in iterateGroups gets the
								// iterate-last-time flag for its own layout only.
								if ( isIterateLastTime( )
										&& iterateGroups.contains( group )
										&& newRec.getRecordIndex( ) == group.getRecordIndexs( ).lastElement( ) )
								{									 
									sectionLayout.setCurSecIterateLastTime( true );
								}
								addDetailRecord( newRec,
										panel,
										retRec,
										begIdx,
										endIdx );
								sectionLayout.setCurSecIterateLastTime( false );
								retRec = true;
								if ( blockSize > 0 )
									--blockSize;

								if ( bStopping )
									break;
								if ( deferred )
									break;
								if ( blockSize == 0 )
									break;
								newRec = group.fetchRecord( );
							}
							// Skipping to endIdx prevents the panels and markers already written
							// per record from being written again; a deferral keeps j so
							// resumeIndex points at this range.
							if ( j < endIdx )
							{
								if ( !bStopping && !deferred )
									j = endIdx;
							}

						}
						else
							continue;

						if ( bStopping )
							break;
						// The detail entry index is saved so that resumption re-enters this same
						// entry rather than starting the details over.
						if ( deferred )
						{
							if ( group == null )
								resumeIndex.put( freeKey, new Integer( j ) );
							else
								resumeIndex.put( group, new Integer( j ) );
							break;
						}
					}
					break;
				case 1 :
					sectionLayout.setCurSecIterateLastTime( isIterateLastTime( ) && iterateGroups.contains(group) );
					addGrpFooters( group, panel );
					sectionLayout.setCurSecIterateLastTime( false );
					// Only footers that fit completely close the group in the layout and clear its
					// dirty info; a deferred footer does this later in processFooters.
					if ( sectionLayout.getLayoutStatus( ) == 0 )
					{
						if ( panel instanceof JetRptGroupPanel )
							sectionLayout.addGroupEnd( panel, group );
						if( !noSubIndex )
							jCommunicator.removeDirtyInfo( group.getGroupByName( ) );
					}
					break;
			}
			if ( bStopping )
				break;
			if ( deferred )
			{
				recordGroupEnd( group, i );
				break;
			}
		}
	}

	

	private void addHeaderSection( JetRptGroupPanel panel,
			JRecord rec ) throws UserException, DSException,JRStopEngineException,JRScheduleException
	{
		writeSection( panel, rec, 0 );		
	}

	/**
	 * Writes header sections, or the report header when panel is null, starting at index. A full
	 * page stops it through deferProcessing with kind -1 and the index still to write.
	 */
	private void writeSection( JetRptGroupPanel panel, JRecord rec, int index )
			throws UserException, DSException,JRStopEngineException,JRScheduleException
	{
		if ( index == FINISHED_MARK )
			return;
		if ( parallelMode )
		{
			int branch = -1;
			try
			{
				branch = parallelBuffer.getIndexByRM( jCommunicator.getOriginalRM( rec.getRecordModel( ) ) );

				if ( branch < currentBlockIndex )
					branch = parallelBuffer.getIndexByRM( rec.getRecordModel( ) );
			}
			catch ( JRInterruptedException e )
			{
				if( JRLog.isError( 2 ) )
					JRLog.error( 2, "get JRInterruptedException ", e );
				throw e;
			}
			catch ( Exception e2 )
			{
				if( JRLog.isError( 1 ) )
					JRLog.error( 1, e2 );			
			}
			if ( branch != -1 )
			{
				if ( branch != currentEngine )
					selectStream( branch );
				else
					setStream( branch );
			}
		}

		sectionLayout.setRecord( rec );
		Vector sections;
		if ( panel != null )
			sections = (Vector) sectionsByPanel.get( panel );
		else
			sections = (Vector) sectionsByPanel.get( subRoot );

		int size = sections.size( );

		if ( index < 0 )
			index = 0;
		// Hooks run only when a header list starts from the beginning: beforeAddReportHeader for
		// the report header, and the security check for a group header.
		if ( panel == null && index == 0 )
		{
			sectionLayout.beforeAddReportHeader( );
		}
		else if ( index == 0 )
		{
			sectionLayout.security( panel, true );
		}
		for ( int i = index; i < size && !bStopping; i++ )
		{
			// A page already full before an entry is written defers that same entry.
			if ( sectionLayout.getLayoutStatus( ) != 0 )
			{
				deferProcessing( panel, i, -1, -1 );
				break;
			}
			int branch = currentEngine;

			Object obj = sections.elementAt( i );
			if ( !( obj instanceof JetRptSection ) )
			{
				handleMarker(obj);

				if ( bStopping )
				{
					break;
				}

				// A marker has already been applied, so the deferral resumes after it.
				if ( sectionLayout.getLayoutStatus( ) != 0 )
				{
					deferProcessing( panel, i + 1, -1, -1 );
					break;
				}
			}
			else
			{
				// sectionsByPanel receives only header panels and page markers in collectSections,
				// so every section here is a header panel.
				JetRptHeaderPanel secTpl = (JetRptHeaderPanel) obj;
				branch = secTpl.getBranchIdx( );
				if ( branch != -1 )
				{
					if ( branch != currentEngine )
					{
						Group currentGroup = subEngine.getCurrentGroup( );

						// A header on another branch is laid out with the first record of the
						// current group on that branch, or with a blank one when none matches.
						JRecord recToPass = resolveRecord( currentGroup,
								branch );
						selectStream( branch );
						if ( recToPass == null )
						{
							// no record matches the master record, use an empty one
							recToPass = createEmptyRecord( );
						}

						sectionLayout.setRecord( recToPass );
					}
					else
						setStream( branch );
				}
				// In parallel mode a failure to add one header is logged and the next header still
				// runs; only an interrupt escapes.
				if ( parallelMode )
				{
					try
					{
						if ( panel == null )
							sectionLayout.addReportHeader( (JetRptHeaderPanel) obj );
						else
							sectionLayout.addSectionToStreamOut( (JetRptHeaderPanel) obj );
					}
					catch ( JRInterruptedException e)
					{
						if( JRLog.isError( 2 ) )
							JRLog.error( 2, "get JRInterruptedException ", e );
						throw e;
					}
					catch ( Exception e )
					{
						
						if( JRLog.isError( 2 ) )
							JRLog.error( 2, e );						
					}
				}
				else if ( panel == null )
					sectionLayout.addReportHeader( (JetRptHeaderPanel) obj );
				else
					sectionLayout.addSectionToStreamOut( (JetRptHeaderPanel) obj );
			}
		}
		// A page filled by the last header defers with index size, so that resumption writes
		// nothing more but still runs the report header's closing step.
		if ( !deferred
				&& sectionLayout.getLayoutStatus( ) != 0 )
		{
			deferProcessing( panel, size, -1, -1 );
			return;
		}
		if ( panel == null && !deferred )
		{
			sectionLayout.afterAddReportHeader( );
			if ( sectionLayout.getLayoutStatus( ) != 0 )
			{
				// A full page after afterAddReportHeader defers with FINISHED_MARK, so the report
				// header is not repeated on resume.
				deferProcessing( null, FINISHED_MARK, -1, -1 );
			}
		}

	}
	
	/**
	 * Applies a page start, page end or page breaker to the layout manager and page panel stack;
	 * inside a sub report engine the markers are ignored.
	 */
	private void handleMarker(Object marker)
			throws UserException, DSException,JRStopEngineException,JRScheduleException
	{
		if ( parentEnv.engine instanceof JSubReportEngine )
			return;
		if ( marker instanceof JetRptPageStart )
		{
			JetRptPagePanel panel = ( (JetRptPageStart) marker ).getPagePanel( );
			sectionLayout.setControlObj( panel, false );
			parentEnv.pushPagePanel( panel );

		}
		else if ( marker instanceof JetRptPageEnd )
		{
			sectionLayout.setControlObj( null, false );
			parentEnv.popPagePanel( );
		}
		else if ( marker instanceof JetRptPageBreaker )
		{
			sectionLayout.setControlObj( null, true );
		}
	}

	/**
	 * Writes detail entries from index up to finish, or to the end when finish is negative. Each
	 * entry is either a marker or a section written for the current record.
	 */
	private void processSections( JetRptGroupPanel panel, JRecord rec,
			int index, int finish ) throws UserException, DSException,JRStopEngineException,JRScheduleException
	{
		sectionLayout.setRecord( rec );
		Vector sections;
		if ( panel != null )
			sections = (Vector) detailsByPanel.get( panel );
		else
			sections = (Vector) detailsByPanel.get( subRoot );

		// finish bounds the range inclusively: with 5 entries and finish 2, size is 3 and entries
		// 0 to 2 are written.
		int size = finish >= 0 ? Math.min( sections.size( ), finish + 1 )
				: sections.size( );

		if ( index < 0 )
			index = 0;
		// Resuming past the last entry still owes the detail end for cached sections, and defers
		// again if the page is still full.
		if ( index == size )
		{
			if ( hasCacheSection )
			{
				if ( sectionLayout.getLayoutStatus( ) == 0 )
					sectionLayout.detailEnd( );
			}
			if ( sectionLayout.getLayoutStatus( ) != 0 )
			{
				deferProcessing( panel, size, 0, finish );
			}
			return;
		}
		for ( int i = index; i < size; i++ )
		{
			Object obj = sections.elementAt( i );

			if ( !( obj instanceof JetRptSection ) )
			{
				handleMarker(obj);
			}
			else
				sectionLayout.addSectionToStreamOut( (JetRptSection) obj );

			if ( bStopping )
				break;

			// With cached detail sections, detailEnd runs after the last entry of the range,
			// provided the page still has room.
			if ( hasCacheSection && i == size - 1 )
			{
				if ( sectionLayout.getLayoutStatus( ) == 0 )
					sectionLayout.detailEnd( );
			}

			if ( sectionLayout.getLayoutStatus( ) != 0 )
			{
				deferProcessing( panel, i + 1, 0, finish );
				break;
			}
		}
	}

	private void appendGroup( JetRptGroupPanel panel, JRecord rec ) throws UserException, DSException,JRStopEngineException,JRScheduleException
	{
		processFooterSections( panel, rec, 0 );
	}

	/**
	 * Writes footer sections for a group, or for the whole object when panel is null, starting at
	 * index. A full page defers through kind 1.
	 */
	private void processFooterSections( JetRptGroupPanel panel, JRecord rec,
			int index ) throws UserException, DSException,JRStopEngineException,JRScheduleException
	{
		if ( parallelMode )
		{
			int branch = -1;
			try
			{
				branch = parallelBuffer.getIndexByRM( rec.getRecordModel( ) );

				if ( branch < currentBlockIndex )
					branch = parallelBuffer.getIndexByRM( jCommunicator.getOriginalRM( rec.getRecordModel( ) ) );
			}
			catch (JRInterruptedException e)
			{
				if( JRLog.isError( 2 ) )
					JRLog.error( 2, "get JRInterruptedException ", e );
				throw e;
			}
			catch ( Exception e2 )
			{
				if( JRLog.isError( 1 ) )
					JRLog.error( 1, e2 );
			}
			if ( branch != -1 )
			{
				if ( branch != currentEngine )
					selectStream( branch );
				else
					setStream( branch );
			}
		}

		sectionLayout.setRecord( rec );
		Vector sections;
		if ( panel != null )
			sections = (Vector) footersByPanel.get( panel );
		else
			sections = (Vector) footersByPanel.get( subRoot );
		int size = sections.size( );

		if ( index < 0 )
			index = 0;
		for ( int i = index; i < size; i++ )
		{
			int branch = currentEngine; // the default is current branch

			Object obj = sections.elementAt( i );
			if ( !( obj instanceof JetRptSection ) )
			{

				handleMarker(obj);

				if ( bStopping )
					return;

				if ( sectionLayout.getLayoutStatus( ) != 0 )
				{

					deferProcessing( panel, i + 1, 1, -1 );
					return;
				}
			}
			else
			{
				JetRptSection secTpl = (JetRptSection) obj;
				// Before the first footer written in this call, beforeFooter runs when any header
				// has a changing underlay. A page full at that point defers this same footer.
				if ( i == index )
				{
					if ( hasChangingCell )
					{
						if ( sectionLayout.getLayoutStatus( ) == 0 )
							sectionLayout.beforeFooter( secTpl );
					}
					if ( sectionLayout.getLayoutStatus( ) != 0 )
					{
						deferProcessing( panel, i, 1, -1 );
						return;
					}
				}

				branch = secTpl.getBranchIdx( );
				if ( branch != -1 )
				{
					if ( branch != currentEngine )
					{
						// A footer on another branch is laid out with the last record of that
						// branch's sibling group. When the branch buffer is empty the footer is
						// skipped; when the cursor has no record the peeked record is put into it.
						Group currentGroup = subEngine.getCurrentGroup( );
						if ( branch != currentGroup.getBranchIdx( ) )
						{
							Group branchGroup = currentGroup.fetchSibling( branch );
							if ( branchGroup != null )
							{
								currentGroup = branchGroup;
							}
						}
						JRecord peekedRecord = currentGroup.peekLastRecord( branch );
						sectionLayout.setRecord( peekedRecord );

						selectStream( branch );

						if ( dbCursor.getCurrentEnd( ) == 0 )
							continue;
						if ( !sortByServer )
						{
							peekedRecord.setPosition( dbCursor.getCurrentEnd( ) );
						}
						try
						{
							if ( dbCursor.isNoRecord( ) )
								this.putRecord( peekedRecord, branch );
						}
						catch ( JRInterruptedException e)
						{
							if( JRLog.isError( 2 ) )
								JRLog.error( 2, "get JRInterruptedException ", e );
							throw e;
						}
						catch ( Exception ex )
						{

							if( JRLog.isError( 1 ) )
								JRLog.error( 1, ex );	
						}
					}
					else
						setStream( branch );
				}

				sectionLayout.addSectionToStreamOut( (JetRptSection) obj );

				if ( bStopping )
				{
					return;
				}
				if ( sectionLayout.getLayoutStatus( ) != 0 )
				{
					deferProcessing( panel, i + 1, 1, -1 );
					return;
				}
			}
		}
	}

	/**
	 * Reports the error to the report listener, the communicator and each error listener. It then
	 * finishes the listeners the same way run's finally block does.
	 */
	private void fault( Exception e )
	{
		if ( this.env.getRptListener( ) != null )
		{
			this.env.getRptListener( )
					.noteError( Thread.currentThread( ), e, 0, e.getMessage( ) );
		}		
		jCommunicator.fault( );

		if ( errorListeners != null )
		{
			int count = errorListeners.size( );
			for ( int i = 0; i < count; i++ )
				( (ThreadErrorListener) errorListeners.elementAt( i ) ).ThreadException( Thread.currentThread( ),
						e );
		}
		EngineListenerTool.sendMsgOut( errorListeners, "Mem Paging" );
		jCommunicator.listeners = errorListeners;
		jCommunicator.isEngineFinished( );
		if ( errorListeners != null )
		{
			int count = errorListeners.size( );
			for ( int i = count; --i >= 0; )
				( (EngineListener) errorListeners.elementAt( i ) ).finished( );
		}
	}

	/**
	 * Performs the first full layout pass. It fetches data, sets up branches and the first record,
	 * walks the groups and finishes unless a deferral leaves work for later doLayout calls.
	 */
	public void run( ) throws UserException, JRStopEngineException,JRScheduleException
	{
		if ( savedNdc != null && !savedNdc.equals( JRLoggingUtil.getNDC( ) ) )
		{
			JRLoggingUtil.setNDC( savedNdc );
		} 
		
		Clocker zeroClock = new Clocker( );
		zeroClock.reset( );
		boolean noRecord = true;
		try
		{
			if ( !noSubIndex )
			{
				long temp = System.currentTimeMillis( );
				// A null root group means nothing to lay out: the object is dropped and run
				// returns, and its finally block still finishes the listeners.
				rootGroup = subEngine.fetch( subRoot,
						subRoot.cache.get( ),
						true,
						false );
				sectionStream.setParameterKey( env.getParameterKey( subRoot ) );
				if ( rootGroup == null )
				{
					if ( JRLog.isTrace( 5 ) )
						JRLog.trace( 5, 5300062, new Object[]{ subRoot } );
					stateCode = 0;
					sectionStream = null;
					return;
				}
				env.registerIterateInfo( subRoot, isIterateLastTime( ) );
				// A control filter needs the whole group fetched before layout.
				if ( env.ifControlFilterInvolved( subRoot ) )
					rootGroup.waitWholeReady( );
				if ( subEngine.isDHTML )
				{
					int queryID = subEngine.getReportEngine( )
							.getQueryId( subRoot );
					resultIndex = subEngine.getReportEngine( )
							.getQueryIndex( subRoot, queryID );
				}
				
				// runCount is static and counts runs that fetched a root group across all
				// instances; getGTNum returns it.
				++runCount;

				long end = System.currentTimeMillis( );

				if ( JRLog.isTrace( 5 ) )
				{
					JRLog.trace( 5, 5300019, new Object[]{ getTemplate( ), new Long( end - temp ) } );			
				}
				noRecord = rootGroup.isNoRecord( );

				dbCursor = jCommunicator.getDbBuffer( subIndex );
				if( JRLog.isTrace( 6 ) )
					JRLog.trace( 6, "the dbbuffer got from jcommunicator is:"+dbCursor ); 
				leafGroupList = (LeafGroupList) ( dbCursor.getRecordModel( ).getGroupable( ) );
			}
			else
			{
				noRecord = true;
				dbCursor = null;
				leafGroupList = null;
			}
			env.setNoRecord( noRecord );
			// No data together with SuppressEmpty, or an inherited suppressEmpty, drops the
			// object. The root group is still registered and finish is called so that return
			// values are passed as nulls.
			if ( ( noSubIndex || noRecord )
					&& ( ( (JetBoolean) sectionStream.getPropertyByName( "SuppressEmpty",
							parentRecord ) ).get( ) || suppressEmpty ) )
			{
				stateCode = 0;
				sectionStream = null;
				if ( !noSubIndex )jCommunicator.addSubRoot( subIndex, rootGroup );
				finish( );
				return;
			}

			// Records are copied to writeCursor when the root group has no buffer or reads from
			// another buffer than dbCursor; otherwise, including with no root group, the server
			// order is used as it is.
			if ( rootGroup != null
					&& ( rootGroup.getDbBuffer( ) == null || ( dbCursor != null ) && ( dbCursor != rootGroup.getDbBuffer( ) ) ) )
			{
				writeCursor = (JDbBufferWriteAbleCursor) dbCursor;
				sortByServer = false;
			}
			else
				sortByServer = true;
			if ( JRLog.isTrace( 5 ) )
				JRLog.trace( 5, 5300031, new Boolean( sortByServer ) );
			if ( subRoot.getTocAnchorProperty( ).booleanValue( ) )
			{
				env.createTOCNode( parentLayout, sectionLayout, subRoot );
			}
			sectionLayout.beforePageBreaking( subEngine, sortByServer, env );

			sectionLayout.initFormulas( dbCursor );
			if ( !noSubIndex )
				jCommunicator.addSubRoot( subIndex, rootGroup );

			// beginRecord is the buffer's end before this object appends anything, so result pages
			// can find where its records start.
			if ( writeCursor != null )
			{
				beginRecord = dbCursor.getCurrentEnd( );
			}
			sectionStream.setBegRecord( beginRecord );
			subEngine.setCurrentGroup( rootGroup );
			pauseClock = new Clocker( );
			pauseClock.pause( );

			// Columns must be set up before the first record is resolved, because putRecord needs
			// the column records and converters it builds.
			setupColumns( );
			if ( !noSubIndex && !parallelMode )
				sectionLayout.setCurDataStream( subRoot );
			JRecord recToTopGroup = null;
			if ( rootGroup != null )
			{
				int recIndex = -1;
				if ( parallelMode )
				{
					recIndex = findBranchIdx( sectionsByPanel, subRoot );
				}
				recToTopGroup = resolveRecord( rootGroup, recIndex );
				if ( parallelMode )
				{
					selectStream( recIndex );
				}
				// With no record to start from, a blank record is created and appended (or given
				// position 1), so the headers still have a current record.
				if ( recToTopGroup == null )
				{
					if ( dbCursor != null )
					{
						recToTopGroup = dbCursor.createRecord( );
						if ( writeCursor != null )
							recToTopGroup.setPosition( writeCursor.addRecord( recToTopGroup ) );
						else
							recToTopGroup.setPosition( 1 );
					}
					subEngine.setCurrentRecord( recToTopGroup );
				}
			}
			else
			{
				// no group: use a fake record as the current record
				recToTopGroup = new FakeRecord( );
				subEngine.setCurrentRecord( recToTopGroup );
			}
			prepareFldToX( recToTopGroup );
			// An empty column map is treated as absent, so the sub engine only receives one when
			// some column has a position.
			if ( fldToX != null )
			{
				if ( fldToX.isEmpty( ) )
					fldToX = null;
				else
					subEngine.setFldToX( fldToX );
			}
			addGroupRecords( rootGroup, recToTopGroup, false );

			// A deferred walk returns now; later doLayout calls continue it and call finish.
			if ( deferred )
				return;
			sectionLayout.finishPageBreaking( pagePushed );
			if ( sectionLayout.getLayoutStatus( ) == 0 )
				finish( );
			else
				fetchRecord = -2;

		}
		catch ( JRInterruptedException e )
		{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, "get JRInterruptedException ", e );
			throw e;
	    }	
		catch ( Throwable e )
		{
			stateCode = 0;
			if(e instanceof JRStopEngineException)
			{
				throw (JRStopEngineException)e;
			}
			if (e instanceof UserException && (((UserException)e).getErrorKey() == 300002
					|| ((UserException)e).getErrorKey() == 300027
					|| ((UserException)e).getErrorKey() == 300007 
					|| ((UserException)e).getErrorKey() == 300005
					|| ((UserException)e).getErrorKey() == 300015 ))
			{
				throw (UserException) e;
			}
			else if(e instanceof JRScheduleException)
			{
			    throw (JRScheduleException)e;
			}
			else
			{			   
				if( JRLog.isError( 1 ) )
					JRLog.error( 1, e);
			}
			if ( errorListeners != null )
			{
				int count = errorListeners.size( );
				for ( int i = 0; i < count; i++ )
					( (ThreadErrorListener) errorListeners.elementAt( i ) ).ThreadException( Thread.currentThread( ),
							e );
			}
		}
		finally
		{
			// Runs after every path, including early returns and rethrown exceptions, so the
			// listeners are always told the engine finished.
			EngineListenerTool.sendMsgOut( errorListeners, "Mem Paging" );
			jCommunicator.listeners = errorListeners;
			jCommunicator.isEngineFinished( );
			if ( errorListeners != null )
			{
				int count = errorListeners.size( );
				for ( int i = count; --i >= 0; )
					( (EngineListener) errorListeners.elementAt( i ) ).finished( );

			}
		}
	}

	/**
	 * Per-panel lists keyed by the parent panel, or by subRoot for top-level content: headers with
	 * markers, footers with markers, and details with nested group panels.
	 */
	private Hashtable sectionsByPanel = new Hashtable( 5 );
	private Hashtable footersByPanel = new Hashtable( 5 );
	private Hashtable detailsByPanel = new Hashtable( 5 );
	/**
	 * Step order per panel: -1 header, 0 details, 1 footer, appended when the first entry of each
	 * kind appears. Tree order header, detail, footer gives [-1, 0, 1].
	 */
	private Hashtable branchIdxByPanel = new Hashtable( 5 ); 
	private boolean hasCacheSection = false;
	private boolean hasChangingCell = false;
	Vector bindingSections = new Vector( );

	/**
	 * Walks the template tree once, skipping query components, and files each section, page marker
	 * and nested group panel under its parent panel. Details inside a page panel are filed under
	 * that panel's parent.
	 */
	private final void collectSections( JetRptSectionObject root )
	{
		TreeIterater iter = new TreeIterater( root, false, true );
		JetObject next = null;
		JetContainable key = null, parent = null;
		JetRptSection section = null;

		while ( ( next = (JetObject) ( iter.next( ) ) ) != null )
		{
			if ( next instanceof JetRptQueryComponent )
			{
				iter.skipBranch( );
				continue;
			}

			if ( next instanceof JetRptSection ) // header, footer or detail
			{
				section = (JetRptSection) next;
				parent = section.getParent( );

				if ( section instanceof JetRptHeaderPanel )
				{
					// Any header whose underlay is on or formula-driven sets hasChangingCell,
					// which makes every footer list call beforeFooter.
					if ( section.underlay.isChangeByOther( )
							|| section.underlay.get( ) )
					{
						hasChangingCell = true;
					}
					Vector sections = (Vector) sectionsByPanel.get( parent );
					if ( sections == null )
					{
						sections = new Vector( );
						sectionsByPanel.put( parent, sections );
						Vector currentGroup = (Vector) branchIdxByPanel.get( parent );
						if ( currentGroup == null )
						{
							currentGroup = new Vector( );
							branchIdxByPanel.put( parent, currentGroup );
						}
						currentGroup.addElement( new Integer( -1 ) );
					}
					sections.addElement( section );
				}
				else if ( section instanceof JetRptFooterPanel )
				{
					Vector sections = (Vector) footersByPanel.get( parent );
					if ( sections == null )
					{
						sections = new Vector( );
						footersByPanel.put( parent, sections );
						Vector detail = (Vector) detailsByPanel.get( parent );

						// If details were filed before this first footer, trailing page markers
						// are moved from the details into the new footer list.
						Vector headers = (Vector) sectionsByPanel.get( parent );
						if ( detail != null )
							moveFooterSections( headers == null ? new Vector( ) : headers,
									detail,
									sections );
						Vector currentGroup = (Vector) branchIdxByPanel.get( parent );
						if ( currentGroup == null )
						{
							currentGroup = new Vector( );
							branchIdxByPanel.put( parent, currentGroup );
						}
						currentGroup.addElement( new Integer( 1 ) );
					}
					sections.addElement( section );
				}
				else if ( section instanceof JetRptDetailPanel )
				{
					// detail section
					if ( section.underlay.isChangeByOther( )
							|| section.underlay.get( ) )
						hasCacheSection = true;
					if ( parent instanceof JetRptPagePanel )
						parent = ( (JetRptBreakContainer) parent ).getParent( );
					Vector sections = (Vector) detailsByPanel.get( parent );
					if ( sections == null )
					{
						sections = new Vector( );
						detailsByPanel.put( parent, sections );
						Vector currentGroup = (Vector) branchIdxByPanel.get( parent );
						if ( currentGroup == null )
						{
							currentGroup = new Vector( );
							branchIdxByPanel.put( parent, currentGroup );
						}
						currentGroup.addElement( new Integer( 0 ) );
					}
					sections.addElement( section );
				}
				// Sections that already carry a branch index are remembered, so that the
				// non-parallel setup can reset them to -1.
				if ( section.getBranchIdx( ) != -1 )
				{
					bindingSections.add( section );
				}
			}
			else if ( !logicPage
					&& ( next instanceof JetRptPageEnd
							|| next instanceof JetRptPageBreaker || next instanceof JetRptPageStart ) ) // page markers
			{
				parent = next.getParent( );
				if ( parent instanceof JetRptPagePanel )
					parent = ( (JetRptBreakContainer) parent ).getParent( );
				Vector sections = (Vector) footersByPanel.get( parent );
				if ( sections != null )
					sections.addElement( next ); // markInfo
				else if ( ( sections = (Vector) detailsByPanel.get( parent ) ) != null )
					sections.addElement( next ); // markInfo
				else if ( ( sections = (Vector) sectionsByPanel.get( parent ) ) == null )
				{
					sections = new Vector( );
					sectionsByPanel.put( parent, sections );
					Vector currentGroup = (Vector) branchIdxByPanel.get( parent );
					if ( currentGroup == null )
					{
						currentGroup = new Vector( );
						branchIdxByPanel.put( parent, currentGroup );
					}
					currentGroup.addElement( new Integer( -1 ) );
					sections.addElement( next ); // markInfo
				}
				else
					sections.addElement( next ); // markInfo
			}
			else if ( next instanceof JetRptGroupPanel )
			{
				// group section
				parent = next.getParent( );
				if ( parent instanceof JetRptSectionPagePanel )
					parent = ( (JetRptSectionPagePanel) parent ).getParent( );
				Vector sections = (Vector) detailsByPanel.get( parent );

				if ( sections == null )
				{
					sections = new Vector( );
					detailsByPanel.put( parent, sections );
					Vector currentGroup = (Vector) branchIdxByPanel.get( parent );
					if ( currentGroup == null )
					{
						currentGroup = new Vector( );
						branchIdxByPanel.put( parent, currentGroup );
					}
					currentGroup.addElement( new Integer( 0 ) );
				}
				sections.addElement( next );
			}
		}
		// Panels with details but no footer list get one built from trailing page markers; it is
		// stored with a footer step only when something was moved.
		Enumeration keys = branchIdxByPanel.keys( );
		while ( keys.hasMoreElements( ) )
		{
			key = (JetContainable) ( keys.nextElement( ) );
			Vector headers = (Vector) sectionsByPanel.get( key );
			Vector footers = (Vector) footersByPanel.get( key );
			Vector details = (Vector) detailsByPanel.get( key );
			boolean newFooters = false;
			if ( footers == null )
			{
				footers = new Vector( );
				newFooters = true;
			}
			if ( headers == null )
			{
				headers = new Vector( );
			}
			if ( newFooters && details != null )
			{
				moveFooterSections( headers, details, footers );
				if ( footers.size( ) > 0 )
				{
					( (Vector) branchIdxByPanel.get( key ) ).addElement( new Integer( 1 ) );
					footersByPanel.put( key, footers );
				}
			}

		}
	}

	/**
	 * Moves the page markers that follow the last detail section to the
	 * front of the footer list, and trailing page starts of the headers to
	 * the front of the details when they are matched by page ends inside the
	 * details.
	 * 
	 * @param headersVector -
	 *            probably will be updated
	 * @param detailsVector -
	 *            probably will be updated
	 * @param footerVectorW -
	 *            will be updated
	 */
	private void moveFooterSections( Vector headersVector,
			Vector detailsVector, Vector footerVectorW )
	{
		// Example: details [D, PageEnd] give lastDetail 0 and one unmatched page end, so the scan
		// from the back moves PageEnd to the footers and stops at D. Footer entries are prepended
		// to keep their order.
		if ( detailsVector == null )
			return;
		int detailSize = detailsVector.size( );
		int pageStarts = 0;
		int pageEnds = 0;
		int firstDetail = -1;
		int lastDetail = -1;
		int firstPageEnd = -1;
		int firstPageStart = -1;
		for ( int i = 0; i < detailSize; i++ )
		{
			Object element = detailsVector.elementAt( i );
			if ( element instanceof JetRptSection )
			{
				if ( firstDetail < 0 )
					firstDetail = i;
				if ( i > lastDetail )
					lastDetail = i;
			}
			else if ( element instanceof JetRptPageStart )
			{
				if ( firstPageStart < 0 )
					firstPageStart = i;
			}
		}
		// Page ends between the first detail and the first page start (or the last detail) are
		// counted only when the details contain no page start.
		int end = firstPageStart < 0 ? lastDetail : Math.min( lastDetail,
				firstPageStart );
		for ( int i = firstDetail + 1; i < end; i++ )
		{
			Object element = detailsVector.elementAt( i );
			if ( element instanceof JetRptPageEnd )
			{
				if ( firstPageEnd < 0 )
					firstPageEnd = i;
				if ( firstPageStart < 0 )
					pageEnds++;
			}
		}
		// Each counted page end takes one trailing page start from the headers into the front of
		// the details, so the page start and page end end up in the same list.
		for ( int i = headersVector.size( ) - 1; i >= 0; i-- )
		{
			Object element = headersVector.elementAt( i );
			if ( ! ( element instanceof JetRptPageStart ) )
				break;
			if ( pageEnds > 0 )
			{
				detailsVector.add( 0, element );
				headersVector.removeElementAt( i );
				pageEnds--;
			}
			else
				break;
		}
		for ( int i = 0; i < detailSize; i++ )
		{
			Object element = detailsVector.elementAt( i );
			if ( element instanceof JetRptPageStart )
				pageStarts++;
			else if ( element instanceof JetRptPageEnd )
				pageEnds++;
		}
		// those page ends and subsequent page starts will all pass to the
		// footer
		footerIndex = detailSize - 1;
		// The backward scan stops at the first detail section. A page end moves only while page
		// ends outnumber page starts, so paired markers stay in the details.
		while ( footerIndex >= lastDetail )
		{
			Object element = detailsVector.elementAt( footerIndex );
			if ( element instanceof JetRptPageStart )
			{
				footerVectorW.add( 0, element );
				detailsVector.removeElementAt( footerIndex );
				pageStarts--;
			}
			else if ( element instanceof JetRptPageBreaker )
			{
				footerVectorW.add( 0, element );
				detailsVector.removeElementAt( footerIndex );
			}
			else if ( element instanceof JetRptPageEnd )
			{
				if ( pageEnds > pageStarts )
				{
					footerVectorW.add( 0, element );
					detailsVector.removeElementAt( footerIndex );
					pageEnds--;
				}
				else
					break;
			}
			else
				break;
			footerIndex--;
		}
	}

	JParallelDbBuffer parallelBuffer = null;

	private boolean parallelMode = false;

	/**
	 * Removes fields that are report parameters, iterating backwards so that removals do not shift
	 * entries not yet checked.
	 */
	static void removeParameterFields( Hashtable columns, Vector fields )
	{
		for ( int i = fields.size( ) - 1; i >= 0; i-- )
		{
			if ( columns.get( fields.elementAt( i ) ) != null )
			{
				fields.remove( i );
			}
		}
	}

	/**
	 * Used outside parallel mode; it collects changing sections from all three lists into
	 * changingSections.
	 */
	private void cacheFormulaSections( )
	{
		FormulaQueue queue = subEngine.getFormulaQueue( );
		Hashtable formulaOnSection = null;
		if ( queue != null )
		{
			formulaOnSection = queue.getSectionQueue( );
		}
		if ( formulaOnSection != null )
		{
			cacheSections( this.sectionsByPanel, formulaOnSection );
			cacheSections( this.footersByPanel, formulaOnSection );
			cacheSections( this.detailsByPanel, formulaOnSection );
		}
	}

	private void cacheSections( Hashtable sections, Hashtable formulaQueue )
	{
		Enumeration keys = sections.keys( );
		int size;
		Object obj;
		while ( keys.hasMoreElements( ) )
		{
			obj = keys.nextElement( );
			Vector sectionVect = (Vector) sections.get( obj );
			size = sectionVect == null ? 0 : sectionVect.size( );

			for ( int i = 0; i < size; i++ )
			{
				Object section = sectionVect.elementAt( i );
				if ( !( section instanceof JetRptSection ) )
				{
					continue;
				}
				if ( hasChangingFormula( (JetRptSection) section, formulaQueue ) )
					this.changingSections.addElement( section );
			}
		}
	}

	/**
	 * True when the section's invisible or suppressed property is driven by a formula whose name
	 * matches, case-insensitively, a formula queued for that section.
	 */
	private boolean hasChangingFormula( JetRptSection section, Hashtable formulaQueue )
	{
		if ( formulaQueue == null )
			return false;
		Vector forms = (Vector) formulaQueue.get( section );
		if ( forms == null )
			return false;
		String invisFormula = (String) ( section.invisible.getChangeByObject( ) );
		String suppFomula = (String) ( section.suppressed.getChangeByObject( ) );
		if ( invisFormula != null || suppFomula != null )
		{
			int size = forms.size( );
			JetRptFormula found;
			for ( int i = 0; i < size; i++ )
			{
				found = (JetRptFormula) ( forms.elementAt( i ) );
				if ( ( invisFormula != null && found.name.get( )
						.equalsIgnoreCase( invisFormula ) )
						|| ( suppFomula != null && found.name.get( )
								.equalsIgnoreCase( suppFomula ) ) )
					return true;
			}
		}
		return false;
	}

	/**
	 * method for setting up columns
	 *  
	 */

	private final void setupColumns( ) throws UserException, DSException
	{

		// In parallel mode every header, footer and detail section is bound to the branch that
		// holds its fields, and any branch left unbound still gets a record. Otherwise a single
		// column record is prepared and the branch bindings are cleared.
		Hashtable params = subEngine.getParameters( );
		if ( rootGroup != null )
			parallelBuffer = rootGroup.getParaDbBuffer( );
		if ( parallelBuffer != null )
		{
			parallelMode = parallelBuffer.getRecordModel( ).isParallel( );
		}
		if ( parallelBuffer != null && parallelMode )
		{
			int size = parallelBuffer.getAllIndex( ).length;
			columnRecords = new JRecord[size];
			converters = new RecordConvertor[size];
			JDbBufferCursor branchCursor;

			// Each branch gets its own reusable record and, when its writable cursor has type 1, a
			// converter from the original record model to the cursor's model.
			for ( int i = 0; i < size; i++ )
			{
				branchCursor = jCommunicator.getDbBuffer( i, subEngine );
				columnRecords[i] = branchCursor.createRecord( );
				if ( branchCursor instanceof JDbBufferWriteAbleCursor )

				{
					JDbBufferWriteAbleCursor writeCursor = (JDbBufferWriteAbleCursor) branchCursor;
					if ( writeCursor.getType( ) == 1 )
						converters[i] = new RecordConvertor( jCommunicator.getOriginalRM( branchCursor.getRecordModel( ) ),
								writeCursor.getRecordModel( ) );
				}
			}
			// indexList starts with every branch; each branch that a section binds to is removed,
			// and the branches left over get a record through createRecordFor.
			Hashtable pageBranchIdx = new Hashtable( );
			int[] idxs = parallelBuffer.getAllIndex( );
			int firstIdx = idxs[0];
			List indexList = new ArrayList( idxs.length );

			for ( int i = 0; i < idxs.length; i++ )
				indexList.add( new Integer( idxs[i] ) );

			FormulaQueue queue = subEngine.getFormulaQueue( );
			Hashtable formulaOnSection = null;
			if ( queue != null )
			{
				formulaOnSection = queue.getSectionQueue( );
			}

			Enumeration keys = sectionsByPanel.keys( );
			JetRptSection section;
			int size2;
			Object key, obj;
			int[] indexs;
			int min;
			while ( keys.hasMoreElements( ) )
			{
				key = keys.nextElement( );
				Vector sVector = (Vector) sectionsByPanel.get( key );
				size2 = sVector.size( );

				for ( int i = 0; i < size2; i++ )
				{
					obj = sVector.elementAt( i );

					if ( !( obj instanceof JetRptSection ) )
					{
						continue;
					}
					section = (JetRptSection) obj;

					if ( formulaOnSection != null
							&& hasChangingFormula( section, formulaOnSection ) )
						this.changingSections.addElement( section );
					Vector sectionFields = section.getSectionFields( );

					removeParameterFields( params, sectionFields );

					if ( sectionFields != null && sectionFields.size( ) > 0 )
					{
						indexs = parallelBuffer.getIndexByFields( sectionFields );

						// A single result of -2 makes the section's fields unusable and raises
						// UserException 300005. Fields spread over several branches take the
						// lowest branch index.
						if ( indexs.length == 1 )
						{
							if ( indexs[0] == -2 )
							{
								UserException ue = new UserException( 300005 );
								if( JRLog.isError( 2 ) )
									JRLog.error( 2, ue );
								throw ue;
							}
							section.setBranchIdx( indexs[0] );
							// Page header sections do not consume their branch, so that branch
							// still gets a record of its own.
							if ( !( section instanceof JetRptSectionPageHeader ) )
								indexList.remove( new Integer( indexs[0] ) );
						}
						else
						// field in multiple index
						{
							min = indexs[0];
							for ( int j = 1; j < indexs.length; j++ )
							{
								if ( min > indexs[j] )
									min = indexs[j];
							}
							section.setBranchIdx( min );
							if ( !( section instanceof JetRptSectionPageHeader ) )
								indexList.remove( new Integer( min ) );
						}
					}
					else
					{
						// no field on the section,attach it to the first branch
						section.setBranchIdx( firstIdx );
						if ( !( section instanceof JetRptSectionPageHeader ) )
							indexList.remove( new Integer( firstIdx ) );
					}
					// Page header panels record their branch's record model; the layout manager
					// receives the collected map through setBrachToRM.
					if ( ( section instanceof JetRptPageHeaderPanel )
							&& section.getBranchIdx( ) != -1 )
						pageBranchIdx.put( new Integer( section.getBranchIdx( ) ),
								parallelBuffer.getRecordModel( section.getBranchIdx( ) ) );

				}
			}

			keys = footersByPanel.keys( );
			while ( keys.hasMoreElements( ) )
			{
				key = keys.nextElement( );
				Vector sVector = (Vector) footersByPanel.get( key );
				size2 = sVector.size( );

				for ( int i = 0; i < size2; i++ )
				{

					if ( !( sVector.elementAt( i ) instanceof JetRptSection ) )
						continue;

					section = (JetRptSection) ( sVector.elementAt( i ) );
					if ( formulaOnSection != null
							&& hasChangingFormula( section, formulaOnSection ) )
						this.changingSections.addElement( section );
					Vector sectionFields = section.getSectionFields( );

					removeParameterFields( params, sectionFields );

					if ( sectionFields != null && sectionFields.size( ) > 0 )
					{
						indexs = parallelBuffer.getIndexByFields( sectionFields );
						if ( indexs.length == 1 )
						{
							if ( indexs[0] == -2 )
							{
								UserException ue = new UserException( 300005 );
								if( JRLog.isError( 2 ) )
									JRLog.error( 2, ue );
								throw ue;
							}
							section.setBranchIdx( indexs[0] );
							if ( !( section instanceof JetRptSectionPageFooter ) )
								indexList.remove( new Integer( indexs[0] ) );
						}
						else
						// field in multiple index
						{
							min = indexs[0];
							for ( int j = 1; j < indexs.length; j++ )
							{
								if ( min > indexs[j] )
									min = indexs[j];
							}
							section.setBranchIdx( min );
							if ( !( section instanceof JetRptSectionPageFooter ) )
								indexList.remove( new Integer( min ) );
						}
					}
					else
					{
						// no field on the section,attach it to the first branch
						section.setBranchIdx( firstIdx );
						if ( !( section instanceof JetRptSectionPageFooter ) )
							indexList.remove( new Integer( firstIdx ) );
					}
					if ( ( section instanceof JetRptPageFooterPanel )
							&& section.getBranchIdx( ) != -1 )
						pageBranchIdx.put( new Integer( section.getBranchIdx( ) ),
								parallelBuffer.getRecordModel( section.getBranchIdx( ) ) );
				}
			}

			keys = detailsByPanel.keys( );
			while ( keys.hasMoreElements( ) )
			{
				key = keys.nextElement( );
				Vector sVector = (Vector) detailsByPanel.get( key );
				size2 = sVector.size( );
				int currentIndex = -1;

				for ( int i = 0; i < size2; i++ )
				{
					if ( !( sVector.elementAt( i ) instanceof JetRptSection ) )
						continue;

					section = (JetRptSection) ( sVector.elementAt( i ) );

					if ( formulaOnSection != null
							&& hasChangingFormula( section, formulaOnSection ) )
						this.changingSections.addElement( section );
					Vector sectionFields = section.getSectionFields( );

					removeParameterFields( params, sectionFields );

					// Consecutive detail sections stay on the current branch when their fields
					// include it, otherwise they take the first branch returned. With current 1,
					// fields on [0, 1] keep 1 and fields on [2] give 2.
					if ( sectionFields != null && sectionFields.size( ) > 0 )
					{
						indexs = parallelBuffer.getIndexByFields( sectionFields );
						if ( indexs.length >= 1 )
						{
							boolean keepCurrentBranch = false;
							for ( int j = 0; j < indexs.length; j++ )
								if ( indexs[j] == currentIndex )
								{
									keepCurrentBranch = true;
									break;
								}
							if ( currentIndex == -1 || !keepCurrentBranch )
							{
								if ( indexs[0] == -2 )
								{
									UserException ue = new UserException( 300005 );
									if( JRLog.isError( 2 ) )
										JRLog.error( 2, ue );
									throw ue;
								}
								section.setBranchIdx( indexs[0] );
								indexList.remove( new Integer( indexs[0] ) );
							}
							else
								section.setBranchIdx( currentIndex );
						}
					}
					else
					{
						// no field on the section,attach it to the first branch
						section.setBranchIdx( firstIdx );
						indexList.remove( new Integer( firstIdx ) );
					}
					currentIndex = section.getBranchIdx( );
				}
			}
			sectionLayout.setControlByPage( changingSections );
			if ( pageBranchIdx.size( ) > 0 )
				sectionLayout.setBrachToRM( pageBranchIdx );
			JRecord rec;
			// A record is created for each branch no section took. Failures other than an
			// interrupt are ignored for that branch.
			if ( !indexList.isEmpty( ) )
			{
				for ( int i = 0; i < indexList.size( ); i++ )
				{
					try
					{
						rec = createRecordFor( rootGroup,
								( (Integer) ( indexList.get( i ) ) ).intValue( ) );
						sectionLayout.setRecord( rec );
					}
					catch ( JRInterruptedException e)
					{
						if ( JRLog.isError( 2 ) )
							JRLog.error( 2, "get JRInterruptedException ", e );
						throw e;
					}
					catch ( Exception e )
					{
					}

				}
			}
		}
		else
		{

			// Without parallel data the bound sections return to -1, so no branch switches happen
			// during layout.
			int sizeOfBoundSections = this.bindingSections.size( );
			for ( int i = 0; i < sizeOfBoundSections; i++ )
			{
				((JetRptSection) bindingSections.elementAt( i ) ).setBranchIdx( -1 );
			}

			columnRecords = new JRecord[1];
			converters = new RecordConvertor[1];
			if ( writeCursor != null )
			{
				columnRecords[0] = writeCursor.createRecord( );
				if ( writeCursor.getType( ) == 1 )
					converters[0] = new RecordConvertor( jCommunicator.getOriginalRM( dbCursor.getRecordModel( ) ),
							writeCursor.getRecordModel( ) );
			}
			this.cacheFormulaSections( );
			
			sectionLayout.setControlByPage( changingSections );
			
		}

	}

	public void setSortByServer( boolean sortByServer )
	{
		this.sortByServer = sortByServer;
	}

	/**
	 * 
	 * @return true if sorted by Server, otherwise false
	 */
	public boolean isSortByServer( )
	{
		return sortByServer;
	}
	
	/**
	 * Appends footerIndex, which holds the engine id or the last footer scan position.
	 */
	public String toString( )
	{
		return super.toString( ) + '@' + footerIndex;
	}

	/**
	 * Finds the first record at or below group on the given branch. It descends with fetchGroup
	 * and fetchRecord and keeps each step in pendingRecords, so addGroupRecords later lays out the
	 * same groups and record. Type 0 groups are descended, type 1 groups yield records, and type 2
	 * marks the end.
	 */
	private JRecord resolveRecord( Group group, int branchIdx )
			throws DSException
	{
		Group originalGroup = group;
		Stack groupStack = new Stack( );
		if ( branchIdx != -1 )
		{

			if ( branchIdx != group.getBranchIdx( ) )
			{
				group = group.fetchSibling( branchIdx );
			}
		}
		JRecord currentRec;
		// in parallel mode only a record stored directly for the group is reused
		Object value = pendingRecords.get( group );
		// A record already resolved for this group is reused; in parallel mode only one stored
		// directly and on the requested branch counts, otherwise the chain is followed.
		if ( parallelMode )
		{
			if ( ! ( value instanceof JRecord ) )
			{
				value = null;
			}
		}
		else
		{
			while ( value != null && !( value instanceof JRecord ) )
				value = pendingRecords.get( value );
		}

		if ( value != null )
		{
			int recordBranch = -1;
			if ( parallelMode )
			{
				recordBranch = parallelBuffer.getIndexByRM( jCommunicator.getOriginalRM( ( (JRecord) value ).getRecordModel( ) ) );
			}
			if ( recordBranch == branchIdx )
				return (JRecord) value;
		}

		JRecord recResult = null;
		Group lastGroup = null;

		do
		{
			if( group == null && parallelMode ) // parallel and group may be set to null
				return null;
			
			switch ( group.getGroupType( ) )
			{
				case 0 :
					{
						// Links each parent to the child reached, as a single entry outside
						// parallel mode or as a list of children in parallel mode.
						if ( lastGroup != null && group != lastGroup )
						{
							if ( !parallelMode )
								pendingRecords.put( lastGroup, group );
							else
								addPendingGroup( lastGroup, group );
						}
						lastGroup = group;
						if ( branchIdx == -1 )
						{
							group = group.fetchGroup( );
						}
						else
						{
							if ( branchIdx != group.getBranchIdx( ) )
								lastGroup = group.fetchSibling( branchIdx );
							// With no sibling on the branch the walk moves to the parent's next
							// child.
							if ( lastGroup == null )
							{
								Group parent = group.getParent( );
								if ( parent != null )
								{
									group = nextGroup( group, parent );
									lastGroup = parent;
									break;
								}
								else
									return null;
							}
							else if ( lastGroup.getGroupType( ) == 1 )
								group = lastGroup;
							else
							{
								// A queued child from an earlier walk is reused before a new one
								// is fetched, so the same child is not fetched twice.
								value = pendingRecords.get( lastGroup );
								if ( value != null && value instanceof List )
								{
									List list = (List) value;
									if ( !list.isEmpty( ) )
										group = (Group) list.get( 0 );
									else
										group = null;
								}
								if ( group == null || value == null )
									group = lastGroup.fetchGroup( );
							}
						}
						if ( group.getGroupType( ) != 2 )
							groupStack.push( lastGroup );
					}
					break;
				case 1 :
					{
						if ( lastGroup != null && group != lastGroup )
						{
							if ( !parallelMode )
								pendingRecords.put( lastGroup, group );
							else
								addPendingGroup( lastGroup, group );
						}
						lastGroup = group;
						if ( branchIdx != -1 && branchIdx != group.getBranchIdx( ) )
						{
							group = group.fetchSibling( branchIdx );
						}
						if ( group == null )

						{
							Group parent = lastGroup.getParent( );
							if ( parent != null )
							{
								group = nextGroup( lastGroup, parent );
								lastGroup = parent;
							}
							else
								return null;
						}
						else if ( branchIdx != group.getBranchIdx( ) )
						{
							// A leaf on another branch gets a fake record peeked once per branch
							// and put into that branch's buffer. On later calls the cached entry
							// is not returned, and the result is null.
							JRecord recordPeek = (JRecord) ( fetchedRecords.get( branchIdx ) );
							if ( recordPeek == null )
							{
								recordPeek = group.peekFakeRecord( branchIdx );
								recordPeek.setPosition( 1 );

								selectStream( branchIdx );
								recResult = putRecord( recordPeek, branchIdx );
								fetchedRecords.put( branchIdx, recordPeek );
							}
							return recResult;
						}
						else if ( group.getGroupType( ) != 1 )
							lastGroup = group;
						else
						{
							// A record already pending for this leaf is returned as it is when a
							// branch is given.
							if ( branchIdx != -1 )
							{
								currentRec = (JRecord) pendingRecords.get( group );
								if ( currentRec != null )
									return currentRec;
							}
							JRecord record = group.fetchRecord( );
							if ( record != null )
							{
								if ( branchIdx != -1 )
									selectStream( branchIdx );
								if ( !sortByServer )
								{
									int recordBranch = -1;
									if ( parallelBuffer != null )
									{
										try
										{
											recordBranch = parallelBuffer.getIndexByRM( record.getRecordModel( ) );

											if ( recordBranch < currentBlockIndex )
												recordBranch = parallelBuffer.getIndexByRM( jCommunicator.getOriginalRM( record.getRecordModel( ) ) );
										}
										catch (JRInterruptedException e)
										{
											if( JRLog.isError( 2 ) )
												JRLog.error( 2, "get JRInterruptedException ", e );
											throw e;
										}
										catch ( Exception e2 )
										{
											if( JRLog.isError( 1 ) )
												JRLog.error( 1, e2 );										
										}
										if ( recordBranch != -1 )
										{
											if ( recordBranch != currentEngine )
												selectStream( recordBranch );
											else
												setStream( recordBranch );
										}
									}

									// Copies the record into the buffer after registering its leaf
									// group, so cell 0 holds the group's position: with [g1, g2]
									// and group g2 it holds 1.
									Vector leafVector = leafGroupList.getLeafGroups( );
									if ( !leafVector.isEmpty( )
											&& leafVector.lastElement( ) == group )
										leafIndex = leafVector.size( ) - 1;
									else
									{
										leafIndex = leafVector.size( );
										leafVector.addElement( group );
									}

									record = putRecord( record, recordBranch );
								}
								pendingRecords.put( group, record );
								subEngine.setCurrentRecord( record );
								recResult = record;
								break;
							}
							else
							{
								//pop
								if ( groupStack.size( ) != 0 )
								{
									group = (Group) ( groupStack.peek( ) );
									subEngine.setCurrentGroup( group );
								}
								else
								{
									JRLog.trace( 5, 5300029, new Object[]{ group, new Integer( groupStack.size( ) ) } ); 
									return null;
								}
							}
						}
					}
					break;
				case 2 :
					if ( parallelMode )
					{
						//current cursor in group end, finish the resolving
						// process
						if ( lastGroup == originalGroup )
						{
							return null;
						}
						else
						{
							Group parentGroup = lastGroup.getParent( );
							group = nextGroup( lastGroup, parentGroup );
							lastGroup = parentGroup;
						}
					}
					else
					{
						// Outside parallel mode an exhausted group pops back to its parent and
						// fetches the next sibling; a second end marker means no records remain.
						if ( groupStack.size( ) != 0
								&& groupStack.peek( ) == group )
							groupStack.pop( );
						if ( groupStack.size( ) != 0 )
						{
							group = (Group) ( groupStack.peek( ) );
							subEngine.setCurrentGroup( group );
						}
						lastGroup = group;
						group = group.fetchGroup( );
						if ( group.getGroupType( ) == 2 )
						{
							JRLog.trace( 5, 5300030, new Boolean( env.isNoRecord( ) ) ); 
							return null;
						}
					}
					break;
			}

			if ( recResult != null )
				return recResult;
		} while ( groupStack.size( ) != 0 );
		return recResult;
	}

	/**
	 * Returns the queued child after group in the parent's list, or fetches a new child when group
	 * is absent or last. With [g1, g2], g1 gives g2 and g2 gives a fetch.
	 */
	private Group nextGroup( Group group, Group parentGroup )
	{
		Group lastGroup;
		if ( pendingRecords.containsKey( parentGroup ) )
		{
			List list = (List) pendingRecords.get( parentGroup );
			int index = list.indexOf( group ) + 1;
			if ( index == 0 || index >= list.size( ) )
				lastGroup = parentGroup.fetchGroup( );
			else
				lastGroup = (Group) list.get( index );
		}
		else
		{
			lastGroup = parentGroup.fetchGroup( );
		}
		return lastGroup;
	}

	/**
	 * Keeps each child once, in the order the walk first reaches it.
	 */
	private void addPendingGroup( Group parent, Group child )
	{
		Object value = pendingRecords.get( parent );
		if ( value == null )
		{
			value = new ArrayList( );
			pendingRecords.put( parent, value );
		}
		if ( !( (List) value ).contains( child ) )
			( (List) value ).add( child );
	}

	/**
	 * Takes the first queued child, dropping the list once it is empty, or fetches one when none
	 * is queued; an end-marker group gives null.
	 */
	private Group popGroup( Group currentGroup )
	{
		Group recordGroup = null;
		if ( pendingRecords.get( currentGroup ) != null )
		{
			List list = (List) pendingRecords.get( currentGroup );
			recordGroup = (Group) list.remove( 0 );
			if ( list.isEmpty( ) )
			{
				pendingRecords.remove( currentGroup );
			}
		}
		else
		{
			recordGroup = currentGroup.fetchGroup( );
		}
		if ( recordGroup.getGroupType( ) == 2 )
			recordGroup = null;
		return recordGroup;
	}

	/**
	 * Peeks the first record of the branch and selects that branch. The walk down its groups only
	 * registers the leaf group for leafIndex before the record is put into the buffer.
	 */
	private JRecord createRecordFor( Group group, int branchIdx )
			throws DSException
	{
		Stack groupStack = new Stack( );
		JRecord currentRec;
		currentRec = group.peekFirstRecord( branchIdx );
		selectStream( branchIdx );

		boolean leaf = false;
		do
		{
			switch ( group.getGroupType( ) )
			{
				case 0 :
					group = (Group) ( group.peek( 0, branchIdx ) );

					if ( group.getGroupType( ) != 2 )
						groupStack.push( group );
					break;

				case 1 :
					{
						Vector leafVector = leafGroupList.getLeafGroups( );
						if ( !leafVector.isEmpty( )
								&& leafVector.lastElement( ) == group )
							leafIndex = leafVector.size( ) - 1;
						else
						{
							leafIndex = leafVector.size( );
							leafVector.addElement( group );
						}
						leaf = true;
						break;
					}

				case 2 :
					if ( groupStack.size( ) != 0
							&& groupStack.peek( ) == group )
						groupStack.pop( );
					if ( groupStack.size( ) != 0 )
					{
						group = (Group) ( groupStack.peek( ) );
					}
					group = (Group) ( group.peek( branchIdx ) );
					break;
			}
		} while ( groupStack.size( ) != 0 && !leaf );
		return putRecord( currentRec, branchIdx );
	}

	public JRObjectTemplate getTemplate( )
	{
		return subRoot;
	}

	/**
	 * Returns false only when some DB field of the column is absent from allowed and present in
	 * denied, both compared case-insensitively. With allowed [A], denied [B] and fields A and B,
	 * the result is false.
	 */
	private boolean columnAllowed( JetRptColumn column,
			String[] allowed,
			String[] denied )
	{
		JetObject[] refers = column.refers.get( );
		for ( int fldPos = 0; fldPos < refers.length; fldPos++ )
		{

			if ( ( refers[fldPos] instanceof JetRptDBField ) )
			{
				String fieldName = ( (JetRptDBField) ( refers[fldPos] ) ).columnName.get( );
				boolean columnFound = false;
				for ( int deni = 0; deni < allowed.length; deni++ )
				{
					if ( fieldName.equalsIgnoreCase( allowed[deni] ) )
					{
						columnFound = true;
						break;
					}
				}

				if ( columnFound == false )
				{
					// a field not in the allowed list must not be a denied one
					for ( int deni = 0; deni < denied.length; deni++ )
					{
						if ( fieldName.equalsIgnoreCase( denied[deni] ) )
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Gives each column refer an x position shifted left by the widths of the hidden columns
	 * before it, and -1 when hidden. Example: hidden column of width 100, then a field at x 100
	 * gets 0.
	 */
	public void prepareFldToX( JRecord rec ) throws JRStopEngineException
	{
	    JetRptSectionColumnInfo scolInfo = subRoot.getSectionColumnInfo( );
		if ( scolInfo == null )
			return;
		Vector clsColumns = null;
		boolean isDenyAll = false;

		if ( subEngine.getDoCLS( subRoot ) )
		{

			clsColumns = subEngine.getDeniedFlds( subRoot );

			isDenyAll = subEngine.getIsDenyAll( subRoot );
		}

		String[] udsRTasColumns = subEngine.getUDSFields( );
		String[] udsRTRuntimeColumns = null;

		if ( udsRTasColumns != null )
		{
			udsRTRuntimeColumns = subEngine.getUDSRuntimeFields( );

		}

		if ( fldToX != null )
		{
			fldToX.clear( );
		}
		else
			fldToX = new Hashtable( );

		//offset related to section
		int offset = 0;

		Unit.convertPixelToUnit( JetRptColumn.PADDING );

		Enumeration cnames = scolInfo.getChildren( ).elements( ); 
		JetRptColumn scol;
		DbBit bit = null;
		//column refers
		JetObject[] refers;
		JetObject refer;
		boolean isColumnInvisible = false;
		while ( cnames.hasMoreElements( ) )
		{
			scol = (JetRptColumn) ( cnames.nextElement( ) );
			refers = scol.refers.get( );
			boolean isDeniedField = false;

			for ( int fldPos = 0; fldPos < refers.length; fldPos++ )
			{
				refer = refers[fldPos];

				if ( refer instanceof JetRptDBField )
				{
					String fieldName = ( (JetRptDBField) ( refer ) ).runtimeColumnName.get( );
					// A column is hidden when any DB field in it is in the denied list, when all
					// are denied, or when its suppressed property (a record cell when
					// formula-driven) is true.
					if ( clsColumns != null )
					{
						if ( clsColumns.contains( fieldName ) )
						{
							isDeniedField = true;
						}
					}
				}
			}

			isColumnInvisible = false;
			if ( scol.suppressed.isChangeByOther( ) )
			{
				bit = (DbBit) rec.getCell( scol.suppressed.getObject( )
						.toString( )
						.toUpperCase( ) );
				isColumnInvisible = bit.get( );

			}
			else
			{
				isColumnInvisible = scol.suppressed.get( );
			}
			// visible column not denied by security
			if ( !isColumnInvisible && !isDenyAll && !isDeniedField )
			{
				// In UDS reports a column with a field outside the runtime field list that appears
				// in the other list is hidden like a suppressed column.
				if ( udsRTRuntimeColumns != null )// This is an uds report.
				{
					if ( columnAllowed( scol, udsRTRuntimeColumns, udsRTasColumns ) == false )
					{
						offset += scol.width.getUnit( );
						for ( int fldPos = 0; fldPos < refers.length; fldPos++ )
						{
							this.fldToX.put( refers[fldPos], new Integer( -1 ) );
						}
						continue;
					}
				}

				for ( int fldPos = 0; fldPos < refers.length; fldPos++ )
				{
					refer = refers[fldPos];

					if ( refer instanceof JRObjectTemplate )
					{
						Integer xx = new Integer( ( (JRObjectTemplate) refer ).x.getUnit( )
								- offset );
						this.fldToX.put( refer, xx );
					}
				}
			}
			else
			{
				offset += scol.width.getUnit( );
				Integer xx = new Integer( -1 );
				for ( int fldPos = 0; fldPos < refers.length; fldPos++ )
				{
					this.fldToX.put( refers[fldPos], xx );
				}
			}
		}
	}

	/**
	 * An object without an AUL is public; otherwise doLayout asks the report creator to update
	 * security after each call.
	 */
	public boolean isPublic( )
	{
		return this.sectionLayout.getAUL( ) == null;
	}

	public String getAUL( )
	{
		return this.sectionLayout.getAUL( );
	}

	static int runCount = 0;

	public static int getGTNum( )
	{

		return runCount;

	}

	/**
	 * Reads a block number either from the record cell named by the upper-cased formula or from
	 * the property itself; a missing property gives 0.
	 */
	private int currentBlockIndex( JRecord rec, JetNumber blockIndex )
	{
		if ( blockIndex == null )
			return 0;
		if ( rec != null && blockIndex.isChangeByOther( ) )
		{
			DbValue value = rec.getCell( blockIndex.getChangeByObject( )
					.toString( )
					.toUpperCase( ) );
			if ( !( value instanceof DbNumber ) )
			{
			}
			return ( (DbNumber) value ).intValue( );
		}

		return blockIndex.intValue( );
	}

	/**
	 * Communicator slot registered by markResult; 0 means none yet, and reportTotalPages only
	 * reports when one was registered.
	 */
	private int totalPageSlot = 0;

	/**
	 * A finished single-page result keeps its real count. Any other result gets the negated slot,
	 * for example -7 for slot 7, and finish later fills that slot with the real total.
	 */
	private void markResult( DSSubReport result )
	{
		//optimization for standalone result;
		if ( result == null )
			return;
		if ( stateCode == 0 && result.getTotalPageNum( ) == 1 )
			return;
		if ( totalPageSlot == 0 )
		{
			totalPageSlot = this.jCommunicator.registIndex( );
		}
		result.setTotalPageNumber( -totalPageSlot );
	}

	private void reportTotalPages( )
	{
		if ( totalPageSlot > 0 )
			this.jCommunicator.putTPageNumber( this.sectionStream.getTotalPageNum( ),
					totalPageSlot );
	}

	/**
	 * Builds a blank record on the current branch, appended to the write buffer, and makes it
	 * current. Outside server sort its position becomes the buffer end; with no cursor it stays
	 * null.
	 */
	private JRecord createEmptyRecord( ) throws DSException
	{
		JRecord rec = null;

		if ( dbCursor != null )
		{
			rec = dbCursor.createRecord( );
			if ( writeCursor != null )
				rec.setPosition( writeCursor.addRecord( rec ) );
			else
				rec.setPosition( 1 );
			if ( !sortByServer )
			{
				rec.setPosition( dbCursor.getCurrentEnd( ) );
			}
		}
		subEngine.setCurrentRecord( rec );
		return rec;
	}
}
