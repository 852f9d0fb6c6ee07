/*
 * Lays out one report for a JReportEngine, either on the caller's thread when the engine is
 * single-threaded or on a new paging thread in the engine's thread group. start hands control to
 * run, which marks the engine started and calls runNewWorkFlow. That method sets up the shared
 * ExecuteEnv, has a ReportCreator lay out the report and tells the JCommunicator whether layout
 * finished or faulted. Callers coordinate through two monitors: waitRunLock signals a start or a
 * failed start, waitRunFinishLock signals the finish, and waitFinished waits on them in that
 * order. Unless the run is on demand, clearMem drops the layout state afterwards; refresh and
 * runToPage can run the work flow again or wait for a page count.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.exception.UserException;
import jet.log.JRLoggingUtil;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.ReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.ComponentEngineInfo;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Implements Runnable so the same run method serves both the inline and the threaded path; as a
 * tokenChecker it is registered with a CPUToken by setToken and released from it when layout ends.
 */
public class StreamEngine implements Runnable, tokenChecker {

    JCommunicator communicator;

    JReportEngine engine;

    JetRptReport report;

    Thread workThread;

    private Vector listeners;

    /**
     * Set and read only through setSortByServer and isSortByServer; it is separate from the stop
     * state that runToPage reads through execEnv.beSotpping().
     */
    boolean beSotpping = false;

    private boolean stopRequested = false;

    /**
     * Set only when trace level 5 is on at construction; otherwise it stays 0, which toString then
     * appends.
     */
    int engineId;

    /**
     * Both are filled only while tracing is enabled and feed only the timing trace messages.
     */
    long createTime, runStartTime;

    CPUToken cpuToken;

    /**
     * Stays true until setToken receives a non-null token; the finally block of runNewWorkFlow
     * releases the token only when this is false.
     */
    private boolean noToken = true;

    private long layoutTime = 0;

    private String ndc;

    /**
     * Shared settings for one layout run; clearMem sets it to null, so refresh rebuilds it before
     * running again.
     */
    ExecuteEnv execEnv = new ExecuteEnv();

    // The formulas of the environment that clearMem dropped, for the one refresh makes anew.
    private jet.formula.JavaFormula javaFormula;

    /**
     * Null until runNewWorkFlow builds it and again after clearMem; runToPage uses this to choose
     * between a full work flow and another doLayout on the kept creator.
     */
    ReportCreator reportCreator = null;

    private volatile boolean error = false;

    /**
     * Only slot 0 is filled, by start in multi-thread mode; getAllThreads puts it first in its
     * result.
     */
    Thread workThreads[] = new Thread[3];

    private EngineErrorListener errorListener = null;

    
    /**
     * Set by start before layout begins and not cleared in this class, so isRun stays true after
     * the run ends.
     */
    private boolean running = false;
    /**
     * Counts paging threads created by this instance and numbers their names, e.g. the first start
     * from a thread named main gives "main paging(1)".
     */
    private int threadCount = 0;
    
    /**
     * Read only by continueRunForFilterControl, which acts only while this is true.
     */
    private boolean paused = false;
    
    /**
     * waitRunLock guards started and startFailed; waitRunFinishLock guards finished.
     */
    protected final Object waitRunLock = new Object();
    protected final Object waitRunFinishLock = new Object();
    private boolean started = false;
    private boolean startFailed = false;//if be true then means that still not started.
    private boolean finished = false;
    
    /**
     * Copied from the engine in runNewWorkFlow unless the report is secure; when true, the
     * ReportCreator and ExecuteEnv survive the end of the run.
     */
    private boolean onDemand = false;

    //notified when the stream engine has finished
    JReportEngineListener listener;

    /**
     * Captures the caller's JRLoggingUtil.getNDC() value so the work thread can restore it, takes
     * the report and precision setting from the engine and communicator, and registers this
     * instance with the communicator.
     */
    StreamEngine(JCommunicator communicator, JReportEngine engine, JReportEngineListener listener) {
        JRLog.indent("Stream engine");
        ndc = JRLoggingUtil.getNDC();
        if (JRLog.isTrace(5)) {
            this.createTime = System.currentTimeMillis();
            this.engineId = engine.id;
            JRLog.trace(5,5300058,new Boolean(engine.singleThread));
        }
        this.communicator = communicator;
        this.engine = engine;
        this.listener = listener;
        report = engine.getReport();
        boolean highPrecision = communicator.isHighPrecision();
        execEnv.setHighPrecision(highPrecision);
        if (JRLog.isTrace(6)) {
    		JRLog.trace(6,"Get precision from communicator runtimeinfo:"+highPrecision);
    	}
        
        this.communicator.setStreamEngine(this);
        if (JRLog.isTrace(4)) {
            Timestamp ts = new Timestamp(createTime);
            JRLog.trace(4,4300004,new Object[]{(String.valueOf(this)+ '@'),ts});
        }
    }

    /**
     * The same vector is shared with the communicator. When several EngineErrorListener entries
     * exist the last one wins, e.g. for listeners [A, B] errorListener ends as B. A null vector
     * clears only this field and leaves the communicator's list as it was.
     */
    void setListeners(Vector listener) {
        this.listeners = listener;
        if (listener == null)
            return;
        communicator.listeners = listener;

        for (int i = 0; i < listener.size(); i++) {
            if (listener.elementAt(i) instanceof jet.util.EngineErrorListener) {
                this.errorListener = (EngineErrorListener)listener.elementAt(i);

            }

        }
    }
    /**
     * Empties the vectors before dropping them, so a vector shared with other holders is emptied
     * for them as well; if both fields hold one vector, the second check finds it already empty
     * and only nulls the field.
     */
    public void removeAllListeners(){
        if(listeners!=null){
            listeners.removeAllElements();
            listeners = null;
        }
        if(communicator.listeners!=null){
            communicator.listeners.removeAllElements();
            communicator.listeners = null;
        }        
    }

    /**
     * In single-thread mode run executes on the caller before start returns; otherwise a new
     * thread runs it, with the thread group replaced first if destroyed, since a destroyed group
     * cannot accept new threads.
     */
    void start() { 
        try{
            if (JRLog.isTrace(4)) {
                this.runStartTime = System.currentTimeMillis();
                Timestamp ts = new Timestamp(runStartTime);
                long tspan = runStartTime - createTime;
                JRLog.trace(4,4300005, new Object[]{String.valueOf(this) + '@', ts,String.valueOf(tspan)});
            }
            if (JRLog.isTrace(6)) {
        		JRLog.trace(6,"the streamengine is:"+this);
        	}
            running = true;
            if (engine.singleThread) {
                run();
            } else{
                if(engine.threadGroup.isDestroyed()){
                    engine.threadGroup = new ThreadGroup("report thread group");              
                }
                threadCount++;
    
                workThread = new Thread(engine.threadGroup, this, Thread.currentThread().getName() + " " 
                    + "paging"+"("+threadCount+")");
                // A priority failure other than JRInterruptedException is only logged, so the
                // thread still starts.
                try{
                    workThread.setPriority(threadPriority);
                }catch(JRInterruptedException e)
                {
                    if(JRLog.isError(2))
                       JRLog.error(2,"get JRInterruptedException ",e);
                    throw e;
                }catch(Throwable e){
                    if(JRLog.isError(3))
                        JRLog.error(3,e);
                }
                workThreads[0] = workThread;
                workThread.start();
            }
        }catch(JRInterruptedException e)
        {
            if(JRLog.isError(2))
               JRLog.error(2,"get JRInterruptedException ",e);
            throw e;
        }catch(Throwable e){
            // Any other failure marks the start as failed so waitFinished and isEngineFinished do
            // not wait for a run that never began; a JRInterruptedException is rethrown and sets
            // no flag.
            if(JRLog.isError(3))
                JRLog.error(3,e);
            markStartFailed();
        }
    }
    
    private void markStartFailed(){
        synchronized (waitRunLock) {
            startFailed = true;
            waitRunLock.notifyAll();
        }
    }

    /**
     * When this returns true runNewWorkFlow turns off on-demand and pipeline output.
     */
    private boolean isSecurity() {
        return ObjectLogicFactory.getReportLogic().isSecurity(report);
    }

    /**
     * Does nothing once the communicator reports finish; otherwise it only raises the stop flag on
     * execEnv, and no thread is interrupted here.
     */
    void stopEngine() {
        if (communicator.isFinish())
            return;
        stopRequested = true;
        execEnv.setStopFlag(true);
        if (JRLog.isTrace(5)) {
            long tCurr = System.currentTimeMillis();
            Timestamp ts = new Timestamp(tCurr);
            long tspan = tCurr - runStartTime;
            JRLog.trace(5,5300059, new Object[]{String.valueOf(this) ,ts, String.valueOf(tspan)});
        }
    }

    /**
     * Marks the start before layout so a thread in waitFinished moves on to wait for the finish
     * signal.
     */
    public void run() {
        markStarted();
        runNewWorkFlow();
    }
    
    private void markStarted(){
        synchronized (waitRunLock) {
            started = true;
            waitRunLock.notifyAll();
        }   
    }

    public void setSortByServer(boolean sort) {
        this.beSotpping = sort;
    }

    public boolean isSortByServer() {
        return beSotpping;
    }

    public String toString(){
        return super.toString()+'@'+engineId;
    }

    /**
     * Registers this engine with a non-null token; runNewWorkFlow releases it in its finally
     * block.
     */
    public void setToken(CPUToken token) {
        this.cpuToken = token;
        if (token != null) {
            noToken = false;
            token.register(this);
        }
    }


    /*
     * Perform the main work flow of layout. 
     */
    public void runNewWorkFlow() {
        // Declared outside the try so the finally block can output the paging times.
        Clocker clocker = null;
        try {
            
            if(JRLog.isTrace(4))
            {
                JRLog.trace(4,"begin layout in self thread if in multiplethread env. streamEngine is:"+this+
                        ",communicator is:"+this.communicator);
            }
            
            // Restores on this thread the value captured in the constructor, which matters when
            // layout runs on a new paging thread.
            if(this.ndc!=null)
            {
                if(!this.ndc.equals(JRLoggingUtil.getNDC()))
                {
                    JRLoggingUtil.setNDC(this.ndc);
                }
            }

            clocker = new Clocker();
            clocker.reset();
            execEnv.setRptEngine(engine);
            execEnv.setRptListener(errorListener);

            // Secure reports never run on demand, so onDemand stays false and clearMem runs when
            // layout ends.
            if (isSecurity()) {
                execEnv.setOnDemand(false);
                execEnv.setDhtmlPipeLine(false);
            } else {
                onDemand = engine.isDhtmlOnDemand();
                execEnv.setOnDemand(onDemand);
                execEnv.setDhtmlPipeLine(engine.isDhtmlPipeLine());
            }

            communicator.preDealFilterControl(engine, 0); // top level
                                                        // filter
                                                        // control

            reportCreator = new ReportCreator(report);
            execEnv.setReportCreator(reportCreator);
            boolean isLogic = report.getPageMode().equalsIgnoreCase(JetRptView.LOGIC_PAGE);
            execEnv.setIsLogicPage(isLogic);
            reportCreator.setEnv(execEnv);
            reportCreator.setStreamEngine(this);
            reportCreator.setToken(cpuToken);
            // After a normal return the communicator is told the report finished; any throwable
            // skips finish and reaches fault in the catch below.
            reportCreator.doLayout(false);
            communicator.finish();

        } catch (Throwable err) {
            // A JRStopEngineException means a requested stop and is only traced; every other error
            // is logged and passed to the error listener at level 1.
            if(!(err instanceof JRStopEngineException) ){
                if(JRLog.isError(1)){
                    JRLog.error(1,err);
                }
                if(errorListener!=null)
                    errorListener.noteError(Thread.currentThread(), err, 1, err.getMessage());
            }
            else{
                if(JRLog.isTrace(4) ){
                    JRLog.trace(4,"Layout main work flow is stopped! StreamEngine is:"+this);
                }
            }
            
            try {
                report.setLevel(4);
            }catch(UserException ue){
                if (JRLog.isError(2)) {
                    JRLog.error(2,ue);
                }
            }
            communicator.fault();
            // The return still runs the finally block, so a failed run is also marked finished and
            // notifies the listener.
            return;
        } finally {
            // Steps run in a fixed order: release the CPU token, wait for linked engines, clear
            // the view center and memory, and only then set finished under waitRunFinishLock, so
            // threads in waitFinished wake after cleanup.
            clocker.output("Mem Paging");
            EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
            communicator.listeners = listeners;
            if (!noToken)
                cpuToken.release(this);
            communicator.waitLinkedRptEnginesFinished();
            clocker.output("Paging");
            if (JRLog.isTrace(4)) {
                long tspan = System.currentTimeMillis();
                Timestamp ts = new Timestamp(tspan);
                JRLog.trace(4,4300006,new Object[]{String.valueOf(this) ,ts,new Long(tspan - runStartTime)});
            } 
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"streamengine is"+this+" , communicator is:"+this.communicator+", the dbbuffer vector from data is:"+this.communicator.getBuffersFromDataEngine());
            }
            communicator.clearViewCenter();

            // On-demand runs keep reportCreator and execEnv so runToPage or
            // continueRunForFilterControl can continue layout.
            if (!onDemand) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6,"invoke StreamEngine.clearMem() from method of runNewWorkFlow() in StreamEngine ");
                }
                clearMem();
            }
            
            synchronized(waitRunFinishLock){
                finished = true;
                communicator.setFinish(true);
                waitRunFinishLock.notifyAll();
            }
            // Notified outside the lock, after finished is already set.
            if (listener != null)
                listener.informStreamEngineFinished();
        }
    }
    
    /**
     * Returns false before either start signal, true after a failed start, and otherwise the
     * finished flag; it reads the flags without taking the locks.
     */
    public boolean isEngineFinished(){
        if(!startFailed && !started)
        {
            return false;
        }
        if(startFailed)
            return true;
        return finished;
    }
    
    /**
     * Waits in two phases: on waitRunLock until started or startFailed, then, if started, on
     * waitRunFinishLock until finished. Each wait happens at most once; an InterruptedException is
     * logged and the method returns without rethrowing.
     */
    public void waitFinished(){
        synchronized(waitRunLock){
            if(!startFailed && !started)
            {
                try{
                    waitRunLock.wait();
                }catch(InterruptedException e){
                    if(JRLog.isError(2)){
                        JRLog.error(2,e);
                    }

                    if(JRLog.isTrace(6)){
                        JRLog.trace(6,"Wait of streamEngine.waitFinished() is interrupted!");
                    }
                }            
            }
        }
        if(started){
            
            if(JRLog.isTrace(6)){
                JRLog.trace(6,"streamengine is:"+this+" ,it is running now, wait till it is over!");
            }
                synchronized(waitRunFinishLock){
                    if(!finished){
                        try{
                            waitRunFinishLock.wait();
                        }catch(InterruptedException e){
                            if(JRLog.isError(2)){
                                JRLog.error(2,e);
                            }

                            if(JRLog.isTrace(6)){
                                JRLog.trace(6,"Waiting Communicator.isEngineFinished() is interrupted!");
                            }
                        } 
                    }
                }
            if(JRLog.isTrace(6)){
                JRLog.trace(6,"streamengine is:"+this+", it running over, StreamEngine waitfinish return!");
            }
        }
        else if(startFailed){
            if(JRLog.isTrace(6)){
                JRLog.trace(6,"streamengine is:"+this+" ,before run, it appear error and not run, StreamEngine waitFinished return directly!");
            }
        }
        else{
            if(JRLog.isTrace(6)){
                JRLog.trace(6,"Wait of streamEngine.waitFinished() is interrupted! return directly!");
            }
        }
    }

   
    /**
     * When clearMem has dropped execEnv, a new one gets the communicator's precision and the saved
     * formulas back; otherwise the existing environment with its demand settings is reused. The
     * work flow runs on the calling thread.
     */
    public void refresh() {
        if (execEnv == null) {
            execEnv = new ExecuteEnv();
            execEnv.setHighPrecision(communicator.isHighPrecision());
            execEnv.setJavaFormula(javaFormula);
        }
        runNewWorkFlow();
    }

    /**
     * In single-thread mode it lays out itself: the whole work flow if none has run, or another
     * doLayout on the kept creator with the demanded page. In multi-thread mode it only sets the
     * demanded page and polls every 300 ms until the communicator finishes, a stop is flagged, or
     * the page count reaches pageNumber; -1 waits for the end. For example, pageNumber 5 with 3
     * pages laid out keeps polling until getPageNum() returns 5.
     */
    public void runToPage(int pageNumber) throws JRStopEngineException {
        if (engine.singleThread) {
            // reset ExecuteEnv
            if(reportCreator == null){
                execEnv.setOnDemand(true);
                execEnv.setInspectContainerList(null);
                execEnv.setFilterSubIdx(-1);
                execEnv.setDemandPageNum(pageNumber);
                runNewWorkFlow();
            }else{
                execEnv.setInspectContainerList(null);
                execEnv.setFilterSubIdx(-1);
                execEnv.setDemandPageNum(pageNumber);
                // Layout errors here are logged and passed to the error listener but not rethrown.
                try{
                    reportCreator.doLayout(false);
                }catch(JRScheduleException e){
                    if(JRLog.isError(2)){
                        JRLog.error(2,e);
                    }
                    if(errorListener!=null)
                        errorListener.noteError(Thread.currentThread(),e,1,e.getMessage());
                }
                catch(UserException e){
                    if(JRLog.isError(2)){
                        JRLog.error(2,e);
                    }
                    if(errorListener!=null)
                        errorListener.noteError(Thread.currentThread(),e,1,e.getMessage());
                }
                catch(DSException e){
                    if(JRLog.isError(2)){
                        JRLog.error(2,e);
                    }
                    if(errorListener!=null)
                        errorListener.noteError(Thread.currentThread(),e,1,e.getMessage());
                }
            }
            
        } else {
            execEnv.setInspectContainerList(null);
            execEnv.setFilterSubIdx(-1);
            execEnv.setDemandPageNum(pageNumber);
            
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"in method of runToPage() in StreamEngine, pageNumber is: "+pageNumber+"; SteamEngine is:"+this+"; env is:"+this.execEnv);
            }
            while (!communicator.isFinish() && !execEnv.beSotpping() && (communicator.getPageNum() < pageNumber || pageNumber == -1)) {
                try {
                    synchronized (this) {
                        wait(300);
                    }

                } catch (InterruptedException e) {
                    if(JRLog.isError(2)){
                        JRLog.error(2,e);
                    }
                    if (execEnv.beSotpping())
                        throw new JRStopEngineException();
                }
            }
            // A stop flagged while polling surfaces as JRStopEngineException instead of a normal
            // return.
            if (execEnv.beSotpping())
                throw new JRStopEngineException();
        }
    }


    /**
     * Applies only to a paused, unfinished on-demand run in multi-thread mode. It finds the
     * containers the named filter control is applied to on screen and points execEnv at them with
     * demand page 1 and the engine's sub-index; it only updates execEnv and does not unpause.
     */
    public void continueRunForFilterControl(JReportEngine engine, String filterCtlName) throws JRStopEngineException{
        if (this.engine.singleThread || !onDemand || !isPaused()|| communicator.isFinish())
        {
            if (JRLog.isTrace(6)) {
            }
            return;
        }
        // The lookup uses the engine argument's report, not this engine's report, and the same
        // argument gives the sub-index.
        JetRptReport report = engine.getReport();
        JetRptFilterControl rptFilterControl = (JetRptFilterControl)report.nameToObject(filterCtlName);
        if(null == rptFilterControl)
        {
          if(JRLog.isTrace(6))
            {
            }
          return;
        }
        List dependentCtnList = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(rptFilterControl,report,true);
        if (null == dependentCtnList || 0 == dependentCtnList.size()) {
          if (JRLog.isTrace(6)) {
          }
          return;
        }
    
        // then get the filterSubIdx.
        int filterSubIdx = communicator.subIndex(engine);

        execEnv.setFilterSubIdx(filterSubIdx);
        execEnv.setDemandPageNum(1);
        execEnv.setInspectContainerList(dependentCtnList); 

        if (JRLog.isTrace(6)) {
          JRLog.trace(6,"in method of continueRunForFilterControl() in StreamEngine, rptFilterControl is: "+rptFilterControl+"; filterSubIdx is: "+filterSubIdx+"; containerList which apply this filter control is: "+dependentCtnList+"; SteamEngine is: "+this+"; env is:"+this.execEnv);
        }
    }

     /**
      * Saves the environment's Java formulas into javaFormula before dropping execEnv, so refresh
      * can hand them to the new environment; a second call skips the save and keeps the saved
      * value.
      */
     public void clearMem(){
           reportCreator = null;
           if(execEnv!=null) {
               execEnv.setReportCreator(null);
               javaFormula = execEnv.getJavaFormula();
           }
           execEnv=null;
       }

    /**
     * Index 0 holds this engine's paging thread, which is null in single-thread mode, followed by
     * the linked engines' threads; e.g. 2 linked threads give an array of 3.
     */
    public Thread[] getAllThreads() {
        Vector threads = communicator.getAllThreadsInLinkEngines();
        // find the thread run for the streamengine
        int size = threads.size();
        Thread[] rets = new Thread[size + 1];
        rets[0] = workThreads[0];
        for (int i = 0; i < size; i++) {
            rets[i + 1] = (Thread)threads.elementAt(i);
        }
        return rets;
    }

    public void setRptListener(EngineErrorListener errorListener) {
        this.errorListener = errorListener;
    }
    
    public EngineErrorListener getRptListener() {
        return this.errorListener;
    }

    /**
     * Also clears the listener on execEnv while it exists; after clearMem only this field is
     * cleared.
     */
    public void removeRptListener() {
         this.errorListener = null;
         if(execEnv!=null)
             execEnv.removeRptListener();
    }
    public ExecuteEnv getExecuteEnv() {
        return execEnv;
    }
  
    public boolean isRun() {
        return running;
    }

    /**
     * Collects a ComponentEngineInfo for each component sub-engine whose container allows both
     * group and self queries. The loop starts at index 1, so the first entry of getSubEngines() is
     * never examined. A missing dataset gives an empty name and a failing query lookup gives group
     * query ID -1.
     */
    public void getStreamEngineInfo(StreamEngineInfo strEngInfo) {
        if(communicator == null) return;
        
        strEngInfo.setLayoutPageNumber(communicator.getCurPageNum());
        strEngInfo.setFinished(communicator.isFinish());
        
        strEngInfo.setThread(workThread);
        
        //get the ComponentEngineInfo
        Vector resultVector = new Vector();
        Vector subEngines = communicator.getSubEngines();
        int engs = (subEngines==null)? 0:subEngines.size();
        int i = 1;
        for(; i<engs; i++){
            Object subEngOb = subEngines.elementAt(i);
            if(subEngOb instanceof JSubReportEngine){
                JSubReportEngine subEng = (JSubReportEngine) subEngOb;
                JetRptDataContainer container = subEng.getDataContainer();
                if((container != null) && 
                    (subEng.isCompEngine()) && (subEng.canGetGroupQuery(container)) &&
                    subEng.canGetQueryForSelf(container)){
                    //get ComponentEngineInfo
                    ComponentEngineInfo loopInfo = new ComponentEngineInfo();
                    loopInfo.setEngineName(subEng.toString());
                    DataSet dataset = ReportTools.getDataSet(container);
                    if(dataset!= null){
                        loopInfo.setDatasetName(dataset.getName());
                    }else{
                        loopInfo.setDatasetName("");
                    }
                
                    try{
                        loopInfo.setGroupQueryID(subEng.getReportEngine().getQueryId(container));
                    }catch(JRScheduleException e){
                        loopInfo.setGroupQueryID(-1);
                    }
                    catch(JRStopEngineException e){
                        loopInfo.setGroupQueryID(-1);
                    }
                    
                    resultVector.addElement(loopInfo);
                    
                }
            }
        }
        strEngInfo.setAllComponentEngineInfo((ComponentEngineInfo[])resultVector.toArray(new ComponentEngineInfo[0]));
    }

    /**
     * Gets the paused value
     * If the engine is paused or not.
     */
    public boolean isPaused()
    {
      return paused;
    }

    /**
     * Sets the paused value
     */
    public void setPaused(boolean paused)
    {
      this.paused = paused;
    }

    /**
     * Volatile so a priority set from another thread is seen when start creates the paging thread.
     */
    private volatile int threadPriority = Thread.NORM_PRIORITY;
    /*
     * set the thread priority of this engine to the value in param
     */
    public void setThreadPriority(int priority)
    {
        // Stored for a thread created later by start and applied at once to a live paging thread;
        // a failure other than JRInterruptedException is only logged.
        threadPriority = priority;
        if(workThread != null && workThread.isAlive()){
            try{
                workThread.setPriority(priority);
            }catch(JRInterruptedException e)
            {
                if(JRLog.isError(2))
                   JRLog.error(2,"get JRInterruptedException ",e);
                throw e;
            }catch(Throwable e){
                if(JRLog.isError(3))
                    JRLog.error(3,e);
            }
        }
        if(JRLog.isTrace(5))
        {
          JRLog.trace(5, "\tStreamEngine set thread priority to self thread: " + threadPriority);
        }
    }
}
