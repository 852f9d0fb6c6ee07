/*
 * Lays out a whole report page by page. init turns the report's children into a body creator, an
 * optional config text box creator and an optional title bar. doLayout then asks the body creator
 * for one page at a time, hands each page to the engine's communicator and breaks the page, until
 * the body creator's state code is 0. startToken and endToken wrap each page for CPU accounting.
 * Child creators report pages through updateSecurity, which sorts page numbers into public,
 * temporary and per-creator AUL sets; after layout, makePageACL folds these into the page access
 * list given to the engine and the communicator.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBody;
import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.StreamEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.DHTMLPageACL;
import jet.security.PageACL;
import jet.util.CPUToken;
import jet.util.Propertiable;

public class ReportCreator extends AbstractCreator {
	JetRptReport report;
	/**
	 * Maps each non-public creator to a Hashtable from AUL string to the SecurityInfo listing the
	 * pages it appears on; registerSecurity fills it and makePageACL reads it.
	 */
	private Hashtable creatorSecurity = new Hashtable();
	/**
	 * Pages visible to everyone; makePageACL merges them into every AUL entry and also stores them
	 * as the anonymous entry.
	 */
	private SecurityInfo publicInfo = new SecurityInfo("public");
	/**
	 * Pages registered without a creator that lie beyond the communicator's page count at that
	 * moment; they become public in makePageACL unless a non-public creator registers on them
	 * first.
	 */
	private SecurityInfo tempInfo = new SecurityInfo("temp");
	private AbstractCreator exclusiveCreator = null;
	/**
	 * Accumulated data IO time in milliseconds, subtracted from each page's elapsed time in
	 * endToken; addDataIOTime adds to it and nothing in doLayout resets it between pages.
	 */
	private long totalDataIOTime = 0;
	private StreamEngine streamEngine = null;
    private ReportBodyCreator bodyCreator = null;
	private jet.report.lc.JetRptTitleBar breakPage;

    private jet.rptengine.creator.TextBoxCreator configCreator = null;

	private CPUToken token = null;
	/**
	 * Wall-clock start of the page in progress, stamped by startToken and read by endToken.
	 */
	private long tokenStartTime;
    
public ReportCreator() {
	super();
}
public ReportCreator(JetRptReport aReport) {
	super();
	report = aReport;
}

/**
 * Lays out pages until the body creator's state code reaches 0, or exactly one page per call in
 * layout type 2, delivering each page to the communicator; the return value is null on every path
 * that does not throw.
 */
public jet.datastream.JRVisiableResult doLayout(boolean needResult) throws UserException, JRScheduleException, DSException, JRStopEngineException{
    // Limits the waiting trace to one print per wait; it is set back to true once the wait ends.
    boolean bWait = true;
    JRLog.indent("report creator");
    JRVisiableResult bodyResult = null;
    // Setup runs only while bodyCreator is still unset, so later calls resume the page loop with
    // the creators built on the first call.
    if (bodyCreator == null) {

        init();
        
        layoutConfig();

        addBreakPage();
    }    
        do {
         if(env.isOnDemand() && ! env.engine.singleThread)
         {
            if(JRLog.isTrace(6))
            {
              JRLog.trace(6,"layout in onDemandPage mode, in method of doLayout() in ReportCreator, StreamEngine will layout current page number is:"+
                                          this.env.engine.communicator.getCurPageNum()+" ; this.env.getDemandPageNumber() is: "+this.env.getDemandPageNumber()+"; filterSubIdx is: "+this.env.getFilterSubIdx()+"; containerList which apply"+
                                          " this filter control is: "+this.env.getInspectContainerList() 
                                          +"; SteamEngine is:"+this.streamEngine
                                          +"; env is:"+this.env);
            }//end of if
            // In on-demand mode with more than one thread, layout holds here while the
            // communicator's current page is past the requested page. For example, with demand
            // page 3 and current page 5 it polls every 300 ms with the stream engine paused, until
            // the request becomes -1 or 5 or more, the value list stops being ready, or a stop is
            // requested.
            synchronized(this)
            {
               while (!env.beSotpping() &&
                       env.getDemandPageNumber() != -1 && 
                       (this.env.engine.communicator.getCurPage().getPageNum()>env.getDemandPageNumber()) &&
                       this.env.isValueListReady()) 
               {
                  if(JRLog.isTrace(6) && bWait)
                  {
                   JRLog.trace(6,"in method of doLayout() in ReportCreator, waiting for onDemandPage, this.env.getDemandPageNumber() is: "+
                                               this.env.getDemandPageNumber()+"; filterSubIdx is: "+this.env.getFilterSubIdx()+"; containerList which apply"+
                                               " this filter control is: "+this.env.getInspectContainerList()
                                              +"; SteamEngine is:"+this.streamEngine
                                              +"; env is:"+this.env
                                              
                   );
                   bWait = false;
                  }//end of if
                  this.streamEngine.setPaused(true);
                  try {
                      wait(300);
                  } catch (InterruptedException ex) {
                      if(JRLog.isError(2))
                      {    	   
                       JRLog.error(2,ex);
                      }    	   
                  }//end of try-catch
               }//end of while
               // A stop during the wait unpauses the stream engine before aborting, so the engine
               // is not left paused.
               if(env.beSotpping())
               {
                     this.streamEngine.setPaused(false);	
                     throw new JRStopEngineException();
               } 
            }//end of synchronized
            if(!bWait)
            {
              bWait = true;
              if(JRLog.isTrace(6))
              {
                 JRLog.trace(6,"in method of doLayout() in ReportCreator, finished waiting for onDemandPage, continue layout, this.env.getDemandPageNumber() is: "+
                                             this.env.getDemandPageNumber()+"; filterSubIdx is: "+this.env.getFilterSubIdx()+"; containerList which apply"+
                                             " this filter control is: "+this.env.getInspectContainerList()
                                            +"; SteamEngine is:"+this.streamEngine
                                            +"; env is:"+this.env
                                                
                                  );
              }//end of if
            } 
         }//end of if
         // Unpaused on every pass, whether or not a wait happened.
         this.streamEngine.setPaused(false);	
         startToken();    
         // A stop seen here, after the token check, ends layout without an exception: the
         // environment is stopped, the communicator is marked faulted and null is returned.
         if (env.beSotpping()){
           env.stop();
           env.engine.communicator.fault(); 
	       return null;
         }
    	 if(JRLog.isTrace(6)) JRLog.trace(6,6300003,bodyCreator);
         bodyResult = bodyCreator.doLayout(false);
         boolean emptyBody = false;
         JRecord rec;
	     if(bodyResult != null)
	     {			
	        // Copies every column of the current record into the page result, keyed by column
	        // name, with null names stored under the key "null". Values are cloned, so later
	        // changes to the record do not reach this page. With duplicate column names, the last
	        // column's value wins.
	        rec = bodyCreator.layoutManager.getCurrentRecord();
	         int count = rec.columnCount();
	         Hashtable h = new Hashtable();
	         for(int i = 0; i < count; i++) {
	           DbValue v = rec.getCell(i);
	           String colNames = v.getColDesc().getColName();
	           if (colNames == null)
	           	colNames = "null";
	           h.put(colNames, v.clone());
	         }		
	         bodyResult.setAllCompLevelValues(h);

             // A page counts as empty only if the body produced no children, the layout type is
             // not 2 and the page counter on the current PP is above 1. A childless page while
             // that counter is 1 or less is still appended and broken.
             emptyBody = 0 == ((DSBody)bodyResult).getChildren().size();
             if (this.env.engine.communicator.getLayoutType() != 2 && emptyBody && this.env.getPageNumOnCurrentPP() > 1)
             	emptyBody = true;
             else
             	emptyBody = false;

	         if (!emptyBody){
                 ((jet.rptengine.JCommunicator) env.engine.getCommunicator()).append(bodyResult);            
             }
	     }
	     if (JRLog.isTrace(6)) JRLog.trace(6, 6300004, bodyResult);	     
		 // An empty page is cleared rather than broken, and the PP page counter is not advanced.
		 // Any other outcome breaks the page, including a null body result, which appends nothing.
		 if(emptyBody){
             if (JRLog.isTrace(6)) JRLog.trace(6, "remove one blank page!");
             ((jet.rptengine.JCommunicator)env.engine.getCommunicator()).removeAllChildrenInPage();
		 }else{ 
            ((jet.rptengine.JCommunicator) env.engine.getCommunicator()).breakPage();   
            this.env.incPageNumOnCurrentPP();
		 }//end of if
		 // Closes this page's CPU accounting before the loop may break out.
		 endToken();		 
		 // Layout type 2 handles one page per call, recording whether the body has finished (state
		 // code 0) instead of looping.
		 if(env.engine.communicator.getLayoutType() == 2){
             if (JRLog.isTrace(4)) JRLog.trace(4, "ReportCreator finish layout in LC content preview layout.");
			 ((JCommunicator)env.engine.getCommunicator()).setFinishLayoutInLC((bodyCreator.getStateCode() == 0)? true : false); 			 
			 break;
		 }//end of if
         if (this.env.getPageContextSize() > 0)
            	this.env.startANewPageContext(); // every time one page done, we create a new page context

		 if (JRLog.isTrace(6))
			JRLog.trace(6, 5300001, 
					new Integer(bodyCreator.getStateCode()) );
      } while (bodyCreator.getStateCode() != 0);
      
      if (JRLog.isAd()){
    	  JRLog.print("layout engine get Grouptree times :" + countGTNum());
      }//end of if
      
      // The access list is built after the page loop, so it covers every page registered during
      // layout; logic-page mode skips it.
      if (!env.isLogicPage()){
     	  PageACL pageACL = makePageACL();
		  env.engine.setPageACL(pageACL);	 
		  env.engine.communicator.setPageACL(pageACL);
      }//end of if
      if (JRLog.isTrace(4)) JRLog.trace(4,4300001);
      JRLog.deIndent("report creator");
      // Drops the body layout manager's reference to the last result once layout ends.
      this.bodyCreator.layoutManager.currentResult = null;
      return null;
   }//end of method 
   
   private void addBreakPage() {
   	if (null != breakPage)
   		((jet.rptengine.JCommunicator)env.engine.getCommunicator()).addLC_TitleBar(breakPage);
   }
   
   /**
    * Places the config box at the origin, with configWidth as its width (set in init only for
    * layout type 2, otherwise -1) and its template's height as its height, then hands it to the
    * communicator as the LC config.
    */
   private void layoutConfig() throws UserException, JRScheduleException, DSException, JRStopEngineException{
       DSTextBox config = null;
       if (null != configCreator){  
          int []pos = new int[4];
          pos[0] = pos[1] =0;
          pos[2] = this.configWidth;
          pos[3] = configCreator.getTemplate().getHeight().getUnit();
          configCreator.layoutManager.setAvailableSpace(pos[0], pos[1], pos[2], pos[3]);
          config = (DSTextBox)configCreator.doLayout(false);
          ((jet.rptengine.JCommunicator)env.engine.getCommunicator()).addLC_Config(config);
       }//end of if
   }//end of method
   
/**
 * Clears exclusiveCreator so each page starts without one, calls checkToken with zero elapsed time
 * and the start flag, then stamps the page start time.
 */
private void startToken() throws JRStopEngineException 
{
	exclusiveCreator = null;
	if (token != null)
	{
		token.checkToken(getStreamEngine(), 0, true);
		tokenStartTime = System.currentTimeMillis();
	}//end of if
}//end of method
   
/**
 * Reports the page's elapsed time minus the accumulated data IO time: for example, 500 ms elapsed
 * with 120 ms of IO gives 380.
 */
private void endToken() throws JRStopEngineException 
{
	if (token != null)
	{
		long interval = System.currentTimeMillis() - tokenStartTime;
		long longInterval = interval - totalDataIOTime;
		token.checkToken(getStreamEngine(), longInterval, false);
	}//end of if
}//end of method   
public ExecuteEnv getEnv() {
	return this.env;
}
public void setEnv(ExecuteEnv env) {
	this.env = env;
}


    // body width used for the LC config box in LC content preview layout
    private int configWidth = -1;
    /**
     * Must run before doLayout's page loop, which uses bodyCreator. Each body child replaces
     * bodyCreator and becomes the environment's root creator, so with several bodies the last one
     * is used. Config children also mark the report as coming from LC, and a title bar child sets
     * breakPage.
     */
    public void init() throws UserException, JRStopEngineException, JRScheduleException{
      if (JRLog.isTrace(4)) JRLog.trace(4,4300002, this.report.getChildren()); 
      // When present, the nationalLanguageSupport property is read as a JetBoolean; when absent,
      // the environment's setting is left as it is.
      Propertiable needNLS = this.report.getPropertyByName("nationalLanguageSupport");
      if (needNLS != null){
      	this.env.setNeedNLS(((JetBoolean)needNLS).get());
      }//end of if
      AbstractCreator creator = null;
      int siz = this.report.getChildren().size();
      for(int i = 0; i < siz; i++){      	
         Object obj = this.report.getChildren().get(i);      	   
         if (obj instanceof JetRptReportBody){        	
			if (JRLog.isTrace(6)) JRLog.trace(6,5300002);
	         creator = CreatorFactory.getCreator((JetRptReportBody)obj, this.env);    	
	         this.bodyCreator = (ReportBodyCreator)creator;
	         this.env.setRootCreator(creator);
	         this.bodyCreator.init();
	         if(this.env.engine.communicator.getLayoutType()==2){
	           this.configWidth = ((JetRptReportBody)obj).getWidth().getUnit();
	         }//end of if
          }else if (obj instanceof jet.report.lc.JetRptConfig){ 
                 this.env.engine.communicator.setRptFromLC(true);
                 JetRptConfig lcCmp = (JetRptConfig)obj;
                 // An empty config panel creates no creator, so layoutConfig skips it.
                 if (!lcCmp.isEmpty())
                 {	             	   
		             creator = CreatorFactory.getCreator(lcCmp, this.env);
		             configCreator = (TextBoxCreator)creator;
		             configCreator.init();            
                 }
                 else
                 {
      		          if(JRLog.isTrace(4))
      			      JRLog.trace(4,"LC ConfigPanel is empty(no any children or only with OK/Cancel button in it), so it will not layout and show!");
                 }//end of if-else              
          }else if (obj instanceof jet.report.lc.JetRptTitleBar){
          	 this.breakPage = (JetRptTitleBar)obj;
		 }//end of if
      }//end of for
    }//end of method
    
	public JRObjectTemplate getTemplate(){
		return null;		
	}

	/**
	 * Returns null when no non-public creator has registered. Otherwise each creator entry gains
	 * all public pages and is stored under every AUL in its '|'-separated name, merged with the
	 * pages (and, in DHTML, the groups) already stored for that AUL. Example: with public [1], an
	 * entry "a|b" with pages [2] and an entry "b" with [3], a gets [1,2] and b gets [1,2,3].
	 */
	public PageACL makePageACL(){	
		if (!creatorSecurity.isEmpty()){
			Enumeration creatorList = creatorSecurity.elements();
			Enumeration entries = null;
			Hashtable subGroups = null;
			SecurityInfo entry = null;
			PageACL pageACL = null;
			boolean isDHTML = this.env.engine.isDHTML();
			if (isDHTML){
				pageACL = new DHTMLPageACL();
			}//end of if
			else{
				pageACL = new PageACL();
			}//end of if-else
			// Pages still in tempInfo were not claimed by a non-public creator after being added,
			// so they become public before entries are merged.
			for (int i = this.tempInfo.count; --i>=0;){
				this.publicInfo.addPage(this.tempInfo.pages[i]);
			}//end of for
			this.tempInfo.count = 0;
			while (creatorList.hasMoreElements()){
				Hashtable creatorInfo = (Hashtable)creatorList.nextElement();
				entries = creatorInfo.elements();
				while (entries.hasMoreElements()){
					entry = (SecurityInfo)entries.nextElement();
					// Changes the entry itself; insertPage skips pages it already holds, such as
					// those copied from publicInfo when the entry was created.
					entry.mergeFrom(this.publicInfo);
					int []pages = entry.getPages();
					StringTokenizer tokens = new StringTokenizer(entry.name, "|");
					if (isDHTML)
						subGroups = entry.getGroups();
					while(tokens.hasMoreTokens()){	
						int []tmpPages = pages;
						Hashtable tmpSubGroup = subGroups;			
						String aul = tokens.nextToken().trim();							
						int []pagesInEntry = pageACL.get(aul);
						if (pagesInEntry != null){
							tmpPages = mergeSortedPages(tmpPages, pagesInEntry);
						}//end of if
						Hashtable groupsInEntry = null;
						// mergeGroups adds into the entry's own group table when one exists and
						// returns it, so that table changes as well.
						if (isDHTML && (groupsInEntry = ((DHTMLPageACL)pageACL).getGroups(aul)) != null){
							tmpSubGroup = mergeGroups(tmpSubGroup, groupsInEntry);
						}//end of if
						pageACL.put(aul, tmpPages);
						if (isDHTML){
							((DHTMLPageACL)pageACL).addGroups(aul, tmpSubGroup);
						}//end of if
					}//end of while
				}//end of while
			}//end of while
			addAnonymousEntry(pageACL);
			return pageACL;
		}else
			return null;
	}//end makePageACL
	
	private void addAnonymousEntry(PageACL pageACL){
		// The anonymous key receives only the public pages.
		pageACL.put("$$Anonymouse$$", this.publicInfo.getPages());
	}//end of method	
	
	/**
	 * Registers the current global page under the creator's own AUL; a null creator registers the
	 * page by its position alone.
	 */
	public void updateSecurity(AbstractCreator creator) throws UserException{
		registerSecurity(creator, null);
	}//end of method
	private ArrayList addedPages = new ArrayList();
	/**
	 * A non-public creator takes the page out of tempInfo and adds it to its AUL entry, which is
	 * seeded with the public pages known when the entry is created. A public creator adds the page
	 * to publicInfo. With no creator, a page at or before the communicator's page count is public,
	 * and a later one goes to tempInfo. UserException 300006 is thrown if exclusiveCreator is set.
	 */
	private void registerSecurity(AbstractCreator creator, String aul) throws UserException{
		String secAUL = null;
		int pageNum = this.env.getGolbalPageNum();
        JRLog.trace(6, 6300002, new Object[]{new Integer(pageNum), (creator!=null?Boolean.valueOf(creator.isPublic()):null)});  
		if (creator != null){
			if (!creator.isPublic()){
				if (this.exclusiveCreator != null){
					throw new UserException(300006,new Object[]{this.exclusiveCreator,creator},null);
				}//end of if			
				Hashtable creatorInfo = (Hashtable)this.creatorSecurity.get(creator);
				if (creatorInfo == null){
					creatorInfo = new Hashtable();
					this.creatorSecurity.put(creator, creatorInfo);
				}//end of if			
				this.tempInfo.removePage(pageNum);
				if (creatorInfo != null){
					SecurityInfo entry = null;
					secAUL = aul==null?creator.getAUL():aul;
					if (JRLog.isTrace(6)) JRLog.trace(6,5300003, new Object[]{creator,new String(secAUL)});
					entry = (SecurityInfo)creatorInfo.get(secAUL);					
					if (entry == null){
						entry = new SecurityInfo(secAUL, publicInfo);
						creatorInfo.put(secAUL, entry);
					}//end of if
					entry.addPage(pageNum);
				}//end of if
			}else {
				// addedPages is tracked per page, not per creator: once any creator has registered
				// page 4, later public creators on page 4 add nothing. The list is scanned
				// linearly.
				if (addedPages.contains(new Integer(pageNum))){
					return;
				}//end of if
				this.publicInfo.addPage(pageNum);
			}//end of if 
			this.addedPages.add(new Integer(pageNum));
			
		}//end of if
		else if (pageNum <= this.env.engine.communicator.getPageNum()){
			this.publicInfo.addPage(pageNum);
		}else{
			this.tempInfo.addPage(pageNum);
		}//end of if-else
	}//end of method
	
	/**
	 * Merges two ascending arrays into one ascending array, writing a value once when both arrays
	 * hold it at the same step. Example: [1,3,5] and [3,4] give 1, then 3 from both, then 4, then
	 * the leftover 5, so [1,3,4,5]. Either array may be empty, and the result is trimmed to the
	 * written length.
	 */
	private int[]mergeSortedPages(int []smallPages, int []bigPages){
		int []targetPage = new int[smallPages.length + bigPages.length];
		int sIndex = 0, bIndex = 0, index = 0;
		while(sIndex < smallPages.length && bIndex < bigPages.length){
			if (smallPages[sIndex] == bigPages[bIndex]){
				targetPage[index++] = smallPages[sIndex];
				 ++ sIndex;
				++bIndex;  
			}//end of if
			else {
				targetPage[index ++] = (smallPages[sIndex] < bigPages[bIndex])? smallPages[sIndex ++]: bigPages[bIndex ++];
			}
		}//end of while
		int []pages = null;
		if (sIndex < smallPages.length){ // rest of small pages
			System.arraycopy(smallPages, sIndex, targetPage, index, smallPages.length - sIndex);
			pages = new int[index+(smallPages.length - sIndex)];
		}else{ // rest of big pages
			System.arraycopy(bigPages, bIndex, targetPage, index, bigPages.length - bIndex);
			pages = new int[index+(bigPages.length - bIndex)];		
		}//end of if-else
		System.arraycopy(targetPage, 0, pages, 0, pages.length);//exactly copy pages from targetPage
		return pages;
	}//end of method
	
	/**
	 * Both tables map a group panel to a Vector of items. When both exist, target is changed in
	 * place: a missing group takes in's Vector itself (shared, not copied), and an existing Vector
	 * gains the items it lacks. Otherwise whichever table is non-null is returned, or null.
	 */
	private Hashtable mergeGroups(Hashtable target, Hashtable in){
		if (in != null && target != null){
			Enumeration groups = in.keys();
			Object key = null;
			jet.report.JetRptGroupPanel group = null;
			Vector groupVector2Merge = null, groupVector = null;
			while(groups.hasMoreElements()){
				group = (jet.report.JetRptGroupPanel)groups.nextElement();
				groupVector2Merge = (Vector)in.get(group);
				groupVector = (Vector)target.get(group);
				if (groupVector == null){// not the same vector List exists
					target.put(group, groupVector2Merge);
				}else{ // add items in groupVector2Merge into groupVector if not exist
					for (int i = 0; i < groupVector2Merge.size(); i ++){
						key = groupVector2Merge.elementAt(i);
						if (!groupVector.contains(key)){
							groupVector.addElement(key);
						}//end of if
					}//end of for
				}//end of if
			}//end of while
			return target;
		}else if (target != null){
			return target;
		}else 
			return in;
	}//end of method		


	/**
	 * @see jet.rptengine.creator.AbstractCreator#init(LayoutManager)
	 */
	public void init(LayoutManager manager) throws JRScheduleException {
		
	}
	public long getTotalDataIOTime() {
		return totalDataIOTime;
	}//end of method

	public void setTotalDataIOTime(int time) {
		this.totalDataIOTime = time;
	}//end of method
	
	public void addDataIOTime(long time) {
		this.totalDataIOTime += time;
	}//end of method


	public StreamEngine getStreamEngine() {
		return streamEngine;
	}

	public void setStreamEngine(StreamEngine streamEngine) {
		this.streamEngine = streamEngine;
	}

	public void setToken(CPUToken token) {
		this.token = token;
	}//end of method

	public CPUToken getToken() {
		return token;
	}//end of method
	
	/**
	 * Sums three static counters for the diagnostic print at the end of doLayout.
	 */
	private int countGTNum(){
		return ExecuteEnv.getGTNum() + 
	           jet.table.TableCreator.getGTNum() + 
	           JDSSectionObjectCreator.getGTNum();
	}//end of method	
    
    public JetRptReport getReport() {
    	return report;
    }//end of method
    
    public void setReport( JetRptReport j ) {
        report = j;
    }//end of method
    
    /**
     * Returns a new array sized to the public page count, so callers cannot change publicInfo
     * through it.
     */
    public int[] getPublicPages() {
    	return this.publicInfo.getPages();
    }//end of method
}
