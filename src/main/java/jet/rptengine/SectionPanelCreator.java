/*
 * Builds the runtime result for one report section from the current record. It sorts the section
 * template's children into objects this creator lays out directly and objects handed to a flow
 * layout, sizes the section from the bounds of those children, and merges both groups into the
 * result in template order. The engine-facing init(...) prepares a JDSSection, either recycled or
 * new, and calls init(LayoutManager) to sort the children and set up a BasicFlowLayoutManager with
 * a SectionABSCompManager. It then runs doLayout, which can be called again on later passes when
 * an update area exists. firstPass, existUpdateArea, layoutResults and visibleResults are shared
 * across these calls, and border line widths from the template are taken out of the available
 * space and added back to the section's size.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSection;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FlowContainerCreator;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SectionABSCompManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

/**
 * Determines the objects' suppressed status before the pre_layout phase,
 * because some suppressed objects may have space reserved.
 */

public class SectionPanelCreator extends FlowContainerCreator {
	// original section
	private JetRptSection section = null;
	/**
	 * Type code passed to the engine-facing init; it decides whether sectionResult comes from the
	 * section cache, is newly built, or is recycled by type.
	 */
	private int objectType;
	private JDSSection sectionResult = null;
	private boolean useAbsManager;
	private JReportEngine reportEngine = null;
	private DSContainable parentObject = null;
	private LayoutManager parentManager = null;
	private JSectionObjectFLM sectionManager = null;
	private BasicFlowLayoutManager flowManager;
	/**
	 * Starts as UNKNOWN and is changed only through setControlByPage.
	 */
	private short controlByPage = -1;
	
	public static final short UNKNOWN = -1;
	public static final short NOT_CONTROLBYPAGE = 0;
	public static final short CONTROLBYPAGE = 1;
	
	public SectionPanelCreator(){
	}
	/**
	 * The template is cast to both JetRptRectangle and JetRptSection, so it must be a section or a
	 * ClassCastException is thrown.
	 */
	public SectionPanelCreator(JRObjectTemplate template, ExecuteEnv env){
		this.env = env;
		this.template = (JetRptRectangle)template;
		this.section = (JetRptSection)template;
	}
	/**
	 * Takes no environment; env must be supplied through setEnv before any init call, because both
	 * init methods read it.
	 */
	public SectionPanelCreator(JRObjectTemplate template){
		this.env=env;
		this.template = (JetRptRectangle)template;
		this.section = (JetRptSection)template;
	}
	
	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}
	
	public BasicFlowLayoutManager getCurFLM(){
		return flowManager;
	}

	/*
	 * Objects whose suppressed status is changed at runtime are checked
	 * again on every pass; the ones suppressed for the current record
	 * are removed from the given children.
	 */
	public void removeSuppressedFObj(ArrayList  children){
		JRObjectTemplate jt;
		// Each conditional object is tested against currentRecord. remove(Object) drops only its
		// first occurrence, and callers pass a clone so that visibleCandidates keeps every object
		// for later records.
		for(int i=0;i<conditionalObjects.size();i++){
			jt = (JRObjectTemplate)conditionalObjects.get(i);
			if(env.isSuppressed(jt,(JRecord)currentRecord)){
				children.remove(jt);
			}
		}
	}
	
	/**
	 * Children outside the flow-layout type list; init creates their results directly and measures
	 * them.
	 */
	private ArrayList hiddenCandidates = new ArrayList();//no spatial requirements
	/**
	 * Children of the flow-layout types that are not statically suppressed; a clone of this list
	 * feeds the abs manager on each init.
	 */
	private ArrayList visibleCandidates = new ArrayList();//have space requirements
	/**
	 * Subset of visibleCandidates whose suppression can change at runtime; it is checked again for
	 * every record.
	 */
	private ArrayList conditionalObjects = new ArrayList();
	/**
	 * The sort into the three lists is done once and then reused; only a suppressed section resets
	 * this flag.
	 */
	boolean initialized =false;
	boolean sectionSuppressed = false;
	
	// suppressed by its own property or by suppressIfNoRecord
	public boolean sectionIsSuppressed(){
		int i=0;
	    // The suppress-if-no-record rule is consulted only when env reports no record and the
	    // section's own suppression is false.
	    boolean isSup = env.isSuppressed(template,(JRecord)currentRecord);
	    if( !isSup && env.isNoRecord()  )
	    	isSup=env.isSuppressIfNoRecord(template,(JRecord)currentRecord);
		return isSup;
	}

	public void init(LayoutManager parentManager2) {
		sectionSuppressed = sectionIsSuppressed();
		// A suppressed section drops all three lists and resets initialized, so the next
		// unsuppressed call sorts the children again; flowManager is kept.
		if(sectionSuppressed) {
			hiddenCandidates = new ArrayList();
			visibleCandidates = new ArrayList();
			conditionalObjects = new ArrayList();
			initialized = false;
			return;
		}
		
		if(!initialized) {
			//init hiddenCandidates ,visibleCandidates ,conditionalObjects
			int i, size= template.getChildren().size();
			JRObjectTemplate jt;
			int rtti;
			for(i=0; i<size;i++){
				JetRptObject elo = (JetRptObject)template.getChildren().get(i);
				if( ! (elo instanceof JRObjectTemplate)){
					continue;
				}
				jt= (JRObjectTemplate)elo;
				rtti = jt.getObjectType();
				
				// The empty branches drop the object from all three lists. This covers objects
				// suppressed because there is no record and objects excluded from DHTML export.
				// The outcome stays fixed until initialized is reset.
				if(env.isNoRecord() && env.isSuppressIfNoRecord(jt,(JRecord)currentRecord)){
				}else if(isSuppressedForExportType(jt)){
				}else{
					// sort
					switch(rtti){
					// Objects with the type codes listed here go to the flow layout, and every
					// other type falls to hiddenCandidates.
					case 33554465:
					case 71:
					case 40:
					case 46:
					case 262179:
					case 45:
					case 33:
					case 34:
					case 262181:
						// Runtime-changeable suppression keeps the object in both lists so
						// removeSuppressedFObj can decide per record; statically suppressed
						// objects are left out entirely.
						if(jt.suppressed.isChangeByOther()){
							conditionalObjects.add(jt);
							visibleCandidates.add(jt);
						}else{
							if(!jt.suppressed.get())
								visibleCandidates.add(jt);
						}
						break;
					// hidden object
					default:
						hiddenCandidates.add(jt);
						break;
					}
				}
			}

			// sorted and initialized 
			initialized=true;
		}

		// set up the flow manager that lays out the visible candidates
		if(visibleCandidates.size() > 0) {
			// The clone keeps per-record removals from shrinking visibleCandidates.
			ArrayList visibleChildren = (ArrayList)visibleCandidates.clone();				
			// On first use the flow manager is built and wired to env, the record and the parent's
			// node. A container of the section's type is recycled as its current result.
			if(flowManager==null){
				flowManager=new BasicFlowLayoutManager();
				flowManager.setEnv(env);
				flowManager.setCurrentRecord((JRecord)currentRecord);
				flowManager.currentNode= parentManager2.getCurrentNode(template);
				
				flowManager.init(section, env);
				flowManager.currentResult=(DSContainer)env.engine.getRecycler().recycleADSObject(section.getObjectType());
				flowManager.currentResult.setTemplate(section);
				
				// The flow manager becomes the inherited layoutManager, and its abs manager is
				// pointed back at it.
				layoutManager = flowManager;
				
				layoutManager.absManager = new SectionABSCompManager();
				layoutManager.absManager.setLayoutManager(flowManager);
				
				removeSuppressedFObj(visibleChildren);
				layoutManager.absManager.init();
				
				// hand the remaining visible candidates to the abs manager
				layoutManager.absManager.setUnprocessedChildren(visibleChildren);
			}else{
				// Later calls reuse the flow manager. Only the record and node are refreshed
				// before the abs manager is reset and given the new children.
				flowManager.setCurrentRecord((JRecord)currentRecord);
				flowManager.currentNode= parentManager2.getCurrentNode(template);
				flowManager.init(section, env);
				
				removeSuppressedFObj(visibleChildren);
				layoutManager.absManager.init();
				
				layoutManager.absManager.setUnprocessedChildren(visibleChildren);
			}

			if (parentManager2 instanceof JSectionObjectFLM) {
				// The iterate-last-time flag is copied only from a JSectionObjectFLM parent; with
				// any other parent the abs manager keeps its current setting.
				layoutManager.absManager.setIterateLastTime(((JSectionObjectFLM)parentManager2).isCurSecIterateLastTime());
			}
		}
	}

	/**
	 * Main entry for one record. It prepares sectionResult, sorts the children, lays out hidden
	 * candidates, sizes the section, runs a first doLayout pass and merges the children unless an
	 * update area defers the merge.
	 */
	public void init(JReportEngine engine, JRecord currentRecord, DSContainable parent,   LayoutManager parentManager, int objectType, boolean useAbsManager) 
		throws UserException,DSException,JRStopEngineException, JRScheduleException {
		// Resetting these flags makes the following doLayout behave as a first pass.
		existUpdateArea = false;
		this.firstPass = true;
		reportEngine=engine;
		this.parentManager = parentManager;
		this.currentRecord = currentRecord;
		parentObject	= parent;
		this.objectType = objectType;
		this.useAbsManager = useAbsManager;
		boolean isHorizontal = false;
		boolean isRecycleSection = false;
		
		// init sectionManager first , it must before the initialization of layoutResulst	
		if (parentManager instanceof JSectionObjectFLM) {
			sectionManager = (JSectionObjectFLM)parentManager;
			sectionManager.setSecInvisible(false);
		}
		if (sectionManager != null) {
			isHorizontal = sectionManager.isHorizontal();
		}
		// init sectionResult by recycler
		if (objectType == 519 && section instanceof JetRptDetailPanel) {
			//DetailPanel cache= TRUE, just use cache
			if ( ((JetRptDetailPanel)section).cache.booleanValue() && !isHorizontal ) {
				// A cached detail panel laid out vertically is reused from the recycler. The
				// recycler's rec flag reports an actual reuse; it is cleared, and isRecycleSection
				// then skips the sort and the hidden-candidate layout.
				sectionResult = reportEngine.getRecycler().recycleSection( (JetRptDetailPanel)section ) ;
				if (reportEngine.getRecycler().rec) {
					isRecycleSection = true;
					reportEngine.getRecycler().rec = false;
				}
			}else{
				// A horizontal layout or cache turned off gives a fresh section.
				sectionResult = new JDSSection();
			}
		}else{
			sectionResult = (JDSSection)reportEngine.getRecycler().recycleADSObject(objectType);
		}

		// init sectionResult
		sectionResult.setRecordIndex(currentRecord.getPosition());
		sectionResult.setParent(parent);
		sectionResult.setCalculated(false);
    
 		// A recycled section may still hold may-suppressed objects from its earlier use, so the
 		// list is emptied before this record's objects are added.
 		sectionResult.clearMaySuppressedObjs();
		sectionResult.setTemplate(section);
		
		sectionResult.isDHTML = engine.isDHTML;
		sectionResult.setCreator(this);	
		// Fresh lists for this record; loadSequese merges them into sectionResult and they are
		// nulled right after.
		layoutResults = new ArrayList();
		visibleResults = new ArrayList();
		
		if(!isRecycleSection) {
			init(parentManager);
		}
		
		/*------------------   Phase I: prepare Layout Space when the Space can be determined at first time  -------------------*/
		/**
	     * prepareLayoutSpace
	     * calculate children which has fixed space requirement
	     * define a custom layout space for the "variable space requirement" children
	     * */
		boolean isProcessedBefore = false;
		// When the parent reports getBEmpty()==1, formulas are calculated before layout.
		// layoutManager falls back to the parent manager if no flow manager exists. currentRecord
		// is replaced by that manager's record, and isProcessedBefore makes prepareFormulaValue
		// run once the section is sized.
		if( ((parentManager instanceof JSectionObjectFLM)
			&& ((JSectionObjectFLM)parentManager).getBEmpty()==1))
		{
			if(layoutManager==null)
				layoutManager = this.parentManager;
			
			env.calculatePLFormula(layoutManager, section, this);
			
			currentRecord = layoutManager.getCurrentRecord();
			env.initialFormulaValueStorage(this, parentManager);
			isProcessedBefore = true;
			// A record of type RecordWithoutBuffer is also made the engine's current record.
			if(currentRecord instanceof RecordWithoutBuffer){
				env.engine.setCurrentRecord(currentRecord);
			}
		}		
		
		// A page parent supplies its own data stream. A subreport of type 45 uses
		// sectionManager.curSubDS when that is set. Every other subreport case reads the
		// communicator's stream at the subreport index, and index -1 falls back to stream 0.
		if(parent instanceof DSPage)
			sectionResult.setDataStream(((DSPage)parent).getDataStream());
		else if(parent instanceof DSSubReport){	
			if(((DSSubReport)parent).getObjectType()==45 ){
				if(sectionManager.curSubDS==null)	{ // the sectionManager.curSubDS may be null here
					int subId=((DSSubReport)parent).getSubIdx();	
					if(subId!=-1){
						sectionResult.setDataStream(reportEngine.communicator.getDataStream(subId));
					}				
					else
						sectionResult.setDataStream(reportEngine.communicator.getDataStream(0));
				}			
				else
					sectionResult.setDataStream(sectionManager.curSubDS);
			}
			else {

				int subId=((DSSubReport)parent).getSubIdx();
				if(subId!=-1){
					sectionResult.setDataStream(reportEngine.communicator.getDataStream(subId));
				}
				else
					sectionResult.setDataStream(reportEngine.communicator.getDataStream(0));

				
			}
		}
		
		// The section's Invisible property is mirrored into the section manager only when
		// useAbsManager is set.
		if( sectionManager != null && useAbsManager ) {
			sectionManager.setCurrentDSSection(sectionResult);
			if ( ((JetBoolean)sectionResult.getPropertyByName("Invisible")).get() ) // Section is INVISIBLE
				sectionManager.setSecInvisible(true);
			else
				sectionManager.setSecInvisible(false);
		}
	
		//calcuate the dimensions of the section
		if(!sectionSuppressed){
			// max_x runs along the flow direction (height when vertical, width when horizontal)
			// and max_y across it. A value of -1 means unset and falls back to the template size;
			// for example, vertical with inner height -1 and template height 200 gives max_x 200.
			int max_x = isHorizontal ? sectionResult.getInnerWidth():sectionResult.getInnerHeight();
			int max_y = isHorizontal ? sectionResult.getInnerHeight():sectionResult.getInnerWidth();
				
			max_x = max_x!=-1 ? max_x : (isHorizontal?section.width.getUnit():section.height.getUnit());
			max_y = max_y!=-1 ? max_y : (isHorizontal?section.height.getUnit():section.width.getUnit());
			
			JRObjectTemplate jt;			
			if(!isRecycleSection) {
				// Hidden candidates are laid out only when sorting ran; a recycled section keeps
				// its earlier children.
				for(int i=0; i<hiddenCandidates.size();i++){
					Object elo=hiddenCandidates.get(i);
					if (!(elo instanceof JRObjectTemplate))
						continue;
				
					jt=(JRObjectTemplate)elo;
					// With no fldToX entry, x stays Integer.MIN_VALUE and the result is still
					// created; only a mapped value of -1 skips creation.
					int x = Integer.MIN_VALUE;
					if (reportEngine.fldToX != null) {
						Integer temp = (Integer)reportEngine.fldToX.get(jt);
						if (temp != null) {
							x = temp.intValue();
						}
					}
					
					JRVisiableResult result = null;				
					if (x != -1) {
						result = (JRVisiableResult)JRObjectResultCreater.createJRObjectResult(reportEngine, jt, currentRecord,sectionResult, parentManager, x);
					}
					if (result != null) {
						// width of the field in a table
						Object _width = reportEngine.getWidthFldInTable().get(jt.hashCode());
						if (_width != null) {
							int width = ((Integer)_width).intValue();
							result.setWidth(width);
						}
						
						// Runtime-suppressed results are listed as may-suppressed but still
						// counted in the size. Statically suppressed ones are created but skipped
						// before being added or measured.
						if (jt.suppressed.isChangeByOther() || isSuppressedByFormulaForExportType(jt)) {
							sectionResult.addMaySuppressedObj(result);
						} else {
							if(jt.suppressed.get() || isSuppressedForExportType(jt)) {
								continue;
							}
						}
						layoutResults.add(result);
						
						Rectangle rec = result.getInnerBounds();
						// Any bound left at -1 takes the template's own coordinate or size.
						Rectangle rect = new Rectangle(
								rec.x==-1?jt.x.getUnit():rec.x, 
								rec.y==-1?jt.y.getUnit():rec.y, 
								rec.width==-1?jt.width.getUnit():rec.width,
								rec.height==-1?jt.height.getUnit():rec.height 
						);

						// The far edge extends the section; for example, vertical with rect.y 150
						// and height 80 gives 230, which replaces a max_x of 200.
						max_x = Math.max(max_x,isHorizontal?rect.x+rect.width:rect.y+rect.height);
						max_y = Math.max(max_y,isHorizontal?rect.y+rect.height:rect.x+rect.width);
					}
				}
			}
			
			// init the section's width/height, the subreport may override it
			if(isHorizontal) sectionResult.setWidth(max_x);
			else sectionResult.setHeight(max_x);
			// A subreport parent with a new page size other than -1 overrides the cross dimension.
			if(this.parentObject instanceof JDSSubReport ) {
				JDSSubReport sub = (JDSSubReport)this.parentObject;
				if( sub.getNewPageSize()!=-1 ){
					if(isHorizontal) sectionResult.setHeight(sub.getNewPageSize());
					else sectionResult.setWidth(sub.getNewPageSize());
				}
			}
			// Check the logical page layout of the need to modify layer width
			if(env.isLogicPage()){
				// On a logical page the cross dimension comes from the children's extent in max_y.
				if(!isHorizontal) sectionResult.setWidth(max_y);
				else sectionResult.setHeight(max_y);
			}
		}
		// Formula values are prepared only after the section has been sized, and only when the
		// formulas were calculated earlier in this call.
		if(isProcessedBefore) {
			env.prepareFormulaValue( this, sectionResult, currentRecord );
		}	
	    	
		/*------------------   Phase II: Public code  -------------------*/
		if(flowManager!=null && !sectionSuppressed) {
			// A section with a flow manager that is not suppressed runs its first layout pass; the
			// update-area flag comes from the section manager when one exists.
			if( sectionManager != null)
				doLayout(sectionManager.isExistUpdateArea());
			else
				doLayout(false);
		}
		
		/**
	     * loadSequese
	     * put the children elements of the section in the correct sequence
	     */
		if(isFlowIdle() || !existUpdateArea) {
	    	// The merge happens now if the flow is idle or no update area exists. Otherwise it
	    	// waits for the doLayout pass that sees existPreUpdateArea.
	    	loadSequese();
			visibleResults=layoutResults=null;
		}
	}

	/*****************      Public code , AS AbstractCreator     ********************/
	public JReportEngine getEngine() {
		// Reads the engine from env, not from the reportEngine field that init stores.
		return env.engine;
	}
	public Record getCurrentRecord() {
		return currentRecord;
	}
	public void absManagerInit(){
		// Without a flow manager there is no abs manager to reset.
		if(this.flowManager !=null)
			layoutManager.absManager.init();
	}
	
	/**
	 * True until the first doLayout finishes. While true, leading borders are not reserved or
	 * added, and children are collected into visibleResults.
	 */
	boolean firstPass = true;
	/**
	 * True when this section's layout continues across passes; it then moves the merge from init
	 * into the next doLayout.
	 */
	boolean existUpdateArea = false;
	public boolean isExistUpdateArea() {
		return existUpdateArea;
	}

	/**
	 * Runs one layout pass. It sets the flow manager's space, delegates to the superclass layout,
	 * offsets and measures the children, adds borders, and resizes sectionResult.
	 */
	public JRVisiableResult doLayout(boolean existUpdateArea) throws 
			UserException,DSException,JRStopEngineException, JRScheduleException {
		
		boolean existPreUpdateArea = this.existUpdateArea; //state of the previous pass
		this.existUpdateArea = existUpdateArea;

		//on the first pass, ask the sectionManager whether the section is updateable
		if(firstPass && !this.existUpdateArea && sectionManager!=null){
			this.existUpdateArea = sectionManager.isUpdateable(section);
		}
		if(flowManager!=null){
			// Children from the previous pass are discarded before the flow manager fills the
			// container again.
			if (flowManager.currentResult != null)
				flowManager.currentResult .getChildren().clear();

			int[] dims;	
			// The parent supplies x, y, width and height; the border reservation then shrinks
			// width or height in place.
			dims=parentManager.getContainerPosition(sectionResult); 
			
			if (borderWidth() > 0) {
				dims = reservePositionBorders(existPreUpdateArea, dims);
			}

			flowManager.setAvailableSpace( dims[0], dims[1], dims[2], dims[3] );
			if(flowManager.currentNode!=null)
				flowManager.currentNode.setTempXY(dims[0],dims[1]);

			// After a pass with an update area, the abs manager moves content down as a whole.
			flowManager.absManager.setMoveDownWholly(existPreUpdateArea);
		}

		Object temp=null;

		// real layout
		DSContainer dsectionResult;		
		try {
			// The superclass gets true only on the first pass of an updatable section. A
			// JRScheduleException is rethrown as UserException 300015 with the original as cause.
			dsectionResult = (DSContainer)super.doLayout(firstPass && this.existUpdateArea);
		} catch (JRScheduleException e) {
			UserException userexc = new UserException(300015);
			userexc.initCause(e);
			throw userexc;
		}
		
		//revisit the section's size 
		boolean isHorizontal = false;
		if (sectionManager != null) {
			isHorizontal = sectionManager.isHorizontal();
		}

		// Size is measured again from the laid-out children, using the same -1 fallback as init.
		int max_x = isHorizontal ? sectionResult.getInnerWidth() : sectionResult.getInnerHeight();
		int max_y = isHorizontal ? sectionResult.getInnerHeight() : sectionResult.getInnerWidth();
		max_x = max_x !=- 1 ? max_x : (isHorizontal ? section.width.getUnit() : section.height.getUnit());
		max_y = max_y !=- 1 ? max_y : (isHorizontal ? section.height.getUnit() : section.width.getUnit());

		JRObjectTemplate jt;
		Vector children= dsectionResult==null?null:dsectionResult.getChildren();
		int chilrenSize = children==null?0:children.size();
		// A positive end Y from the previous page is added to every child's y so that children
		// follow on from it.
		int addSectionHeight = sectionResult.getEndYOfLastPage();
		for (int i = 0; i < chilrenSize; i++) {
			JRVisiableResult result = (JRVisiableResult)children.elementAt(i);
			jt = (JRObjectTemplate)result.getTemplate();
			
			// width of the field in a table
			Object _width = reportEngine.getWidthFldInTable().get(jt.hashCode());
			if (_width != null) {
				int width = ((Integer)_width).intValue();
				result.setWidth(width);
			}
			
			if (result != null) {				
				// Children are collected into visibleResults only on the first pass or right after
				// an update-area pass. Other passes only offset and measure them.
				if (firstPass || existPreUpdateArea) {

					if (jt.suppressed.isChangeByOther() || isSuppressedByFormulaForExportType(jt)) {
						sectionResult.addMaySuppressedObj(result);
					} else {
						if(jt.suppressed.get() || isSuppressedForExportType(jt) ) {
							continue;
						}
					}
					visibleResults.add(result);
				}

				if (addSectionHeight > 0) {
					result.setY(addSectionHeight + result.getY());
				}
				
				Rectangle rec = result.getInnerBounds();
				Rectangle rect = new Rectangle(
						rec.x==-1?jt.x.getUnit():rec.x, 
						rec.y==-1?jt.y.getUnit():rec.y, 
						rec.width==-1?jt.width.getUnit():rec.width,
						rec.height==-1?jt.height.getUnit():rec.height 
				);

				max_x = Math.max(max_x ,isHorizontal?rect.x+rect.width:rect.y+rect.height);
				max_y = Math.max(max_y ,isHorizontal?rect.y+rect.height:rect.x+rect.width);

				//Move the object area within the section 
				if(borderWidth()>0&&addSectionHeight>0){
					// Children move by the leading border only when both a border and a
					// previous-page offset exist.
					shiftByBorder(result);
				}			
			}
		}

		// The border must be included in the dimensions of the section.
		if(borderWidth()>0){
			// if some items suppressed by dynamic formatMark
			// need't to add up down border again
			if( !firstPass || exceedsSectionSize(max_x,isHorizontal)) 
				max_x = addAbsBorder(max_x);
			// On a logical page the trailing cross-direction line is added as well.
			if(env.isLogicPage())
				max_y = addLogicPageBorder( max_y );
		}
		// max_x includes the borders here only on later passes or when content exceeds the
		// template size. For example, vertical with template height 200, content to 230, top and
		// bottom width 2, on the first pass gives 232, because the top line is added only later.
		if(!isHorizontal) sectionResult.setHeight(max_x);
		else sectionResult.setWidth(max_x);
		if(env.isLogicPage()){
			if(!isHorizontal) sectionResult.setWidth(max_y);
			else sectionResult.setHeight(max_y);
		}
		// Later passes now reserve and add the leading left or top line as well.
		firstPass = false;
		
		// The pass that follows an update area performs the deferred merge.
		if (existPreUpdateArea) {
			loadSequese();
			visibleResults=layoutResults=null;
		}
		return sectionResult;
	}
	
	public JRObjectTemplate getTemplate() {
		return section;
	}
	
	public JDSSection getResult() {
		return sectionResult;
	}
	
	/** true when there is no flow manager or its work is finished **/ 
	private boolean isFlowIdle(){
		// stateCode 0, set by finish, means the flow work is done; without a flow manager the
		// creator is always idle.
		if( flowManager!=null
			&& getStateCode()!=0 ) return false;
		return true;
	}
	
	/** marks the work as finished **/
	public void finish(){		
		stateCode = 0;
	}
	
	/** releases the layout state **/
	public void clear(){
		// Drops every link to the result and the managers. A later doLayout before init would find
		// them null.
		sectionResult=null;
		parentManager = null;
		parentObject = null;
		sectionManager = null;
		flowManager = null;
		layoutManager = null;
	}
	
	/** load the inner childrens regarding the sequence **/
	private List layoutResults=null;
	private List visibleResults=null;
	public void loadSequese(){
		
		// Merges the two lists by template index, as the merge step of a merge sort does. Ties go
		// to visibleResults. For example, layout indices 1,4 and visible 2,3 give 1,2,3,4. Both
		// lists must be non-null when this is called.
		int semIdx1 = 0;
		int semIdx2 = 0;
		int sem1 = layoutResults.size();
		int sem2 = visibleResults.size();

		JRVisiableResult tmpResult1 = null;
		JRVisiableResult tmpResult2 = null;
			
		while( semIdx1 < sem1 && semIdx2 < sem2){

			tmpResult1 = (JRVisiableResult)layoutResults.get(semIdx1);
			tmpResult2 = (JRVisiableResult)visibleResults.get(semIdx2);
			// The output follows template order only as far as each list is already ordered.
			if(tmpResult1.getTemplateIndex() < tmpResult2.getTemplateIndex() ) {
				sectionResult.add(tmpResult1);
				semIdx1++;
			}else{
				sectionResult.add(tmpResult2);
				semIdx2++;
			}
		}

		// Once one list is used up, the rest of the other is appended unchanged.
		while( semIdx1 < sem1){
			sectionResult.add((JRVisiableResult)layoutResults.get(semIdx1));
			semIdx1++;
		}
		while( semIdx2 < sem2){
			sectionResult.add((JRVisiableResult)visibleResults.get(semIdx2));
			semIdx2++;
		}
		
		// hasChild is only ever set to true here, never cleared.
		if( sem1 > 0 || sem2 >0) {
			sectionResult.setHasChild(true);
		}
	}
	
	
	protected boolean isSuppressedForExportType(JRObjectTemplate jr){
		Propertiable suppressForExportDHTML = jr.getPropertyByName("ExportToDHTML");
		boolean result = false;
		// A runtime-changeable ExportToDHTML is left to isSuppressedByFormulaForExportType, so
		// this method returns false for it.
		if(suppressForExportDHTML.isChangeByOther())
			return result;
		/**
		 * suppressed only when exporting to DHTML and the object is not exported to DHTML
		 */
		if ( !((Boolean)suppressForExportDHTML.getObject()).booleanValue() && reportEngine.isDHTML())
			result = true;
		return result;
	}
	
	/**
	 * Formula should always has the high priority
	 */
	protected boolean isSuppressedByFormulaForExportType(JRObjectTemplate jr) {
		boolean result = false;
		// True only when exporting to DHTML and ExportToDHTML can change at runtime. Such objects
		// are then treated as may-suppressed instead of being dropped.
		if (reportEngine.isDHTML && jr.getPropertyByName("ExportToDHTML").isChangeByOther())
			result = true;
		return result;
	}

	public short isControlByPage() {
		return controlByPage;
	}

	public void setControlByPage(short controlByPage) {
		this.controlByPage = controlByPage;
	}
	
	/************************************Border Related Methods******************************************/
	/**
	 * Need to reserve the space for the border
	 */
	private int[] reservePositionBorders(boolean existPreUpdateArea, int[] dims) {
		//all kinds of the borders should be given the spaces
		
		int[] _dims = dims;

		// The dims array is changed in place and returned, so the caller's array shrinks too.
		// Index 2 is width and index 3 is height.
		if (sectionManager != null) {
			// horizontal/vertical
			if (sectionManager.isHorizontal()) {			
				// Horizontal flow reserves the left line only after the first pass and always
				// reserves the right line.
				if (!firstPass) { // not the first draw
					_dims[2] -= leftLineWidth(); //width
				}
				_dims[2] -= rightLineWidth();
			} else { // vertical
				// Vertical flow reserves the top line only on later passes that did not follow an
				// update area.
				if (!firstPass && !existPreUpdateArea) {
					_dims[3] -= topLineWidth();
				}
				_dims[3] -= bottomLineWidth();
			}
		} else{
			// Without a section manager only the bottom line is reserved.
			_dims[3] -= bottomLineWidth();
		}
			
		return _dims;
	}

	
	private int addLogicPageBorder(int max_y) {
		//the right boundary (or the bottom boundary ,depend on the section is horizontal or vertical) is added
		
		int _max_y = max_y;
		
		// Adds the trailing line across the flow: bottom for horizontal, right for vertical or
		// when there is no section manager.
		if (sectionManager != null) {
			// horizontal/vertical
			if (sectionManager.isHorizontal()) {			
				_max_y += bottomLineWidth(); //height	
			} else {  // vertical, add right
				_max_y += rightLineWidth();
			}
		} else {
			_max_y += rightLineWidth();
		}
		return _max_y;
	}
	
	/**
	 * Adds the border widths, because the border is included in the scope of the section.
	 */
	private int addAbsBorder(int max_x) {
		// The leading line is added only after the first pass, and the trailing line is always
		// added. Without a section manager only the bottom line counts.
		int _max_x = max_x;
		
		if (sectionManager != null) {
			// horizontal/vertical
			if (sectionManager.isHorizontal()) {			
				// Mirrors reservePositionBorders: the leading line (left or top) is added only on
				// later passes, the trailing line always.
				if (!firstPass) { // not the first draw, add the left boundary
					_max_x += leftLineWidth();
				}
				_max_x += rightLineWidth(); //width
			} else { // vertical, add top+bottom
				if(!firstPass)
					_max_x += topLineWidth();
				_max_x += bottomLineWidth();
			}
						
		}else{ // add bottom
			_max_x += bottomLineWidth();
		}
		
		return _max_x;
	}
	
	private boolean exceedsSectionSize(int max_x, boolean isHorizontal) {
		// Compares the flow-direction extent with the template's width (horizontal) or height
		// (vertical).
		return max_x > (isHorizontal?section.width.getUnit():section.height.getUnit()) ? true : false;
	}
	
	private void shiftByBorder(JRVisiableResult result) {
		
		// Without a section manager children are not shifted.
		if (sectionManager != null) {		
			if(sectionManager.isHorizontal())
				result.setX(result.getX() + leftLineWidth());
			else
				result.setY(result.getY() + topLineWidth());
		}
	}
	
	private int borderWidth() {
		// BorderWidth must hold an Integer; any other type raises a ClassCastException.
		return ((Integer)((Integer)template.getPropertyByName("BorderWidth").getObject())).intValue();
	}

	// line style 5 takes three times the border width
	private int scaledLineWidth(int lineView) {
		int width = borderWidth();
		// For example, border width 2 gives 6 for line style 5 and 2 for any other non-zero style.
		return (lineView == 5) ? width *3 : width;
	}

	private int topLineWidth() {
		// Style 0 means no top line, so the width is 0.
		int lineView = ((Integer)((Integer)template.getPropertyByName("TopLine").getObject())).intValue();
		return (lineView != 0) ? scaledLineWidth(lineView) : 0;
	}

	private int leftLineWidth() {
		// Style 0 means no left line, so the width is 0.
		int lineView = ((Integer)((Integer)template.getPropertyByName("LeftLine").getObject())).intValue();
		return (lineView != 0) ? scaledLineWidth(lineView) : 0;
	}

	private int rightLineWidth() {

		// Style 0 means no right line, so the width is 0.
		int lineView = ((Integer)((Integer)template.getPropertyByName("RightLine").getObject())).intValue();
		return (lineView != 0) ? scaledLineWidth(lineView) : 0;
	}

	private int bottomLineWidth() {
		// Style 0 means no bottom line, so the width is 0.
		int lineView = ((Integer)((Integer)template.getPropertyByName("BottomLine").getObject())).intValue();

		return (lineView != 0) ? scaledLineWidth(lineView) : 0;
	}
}
