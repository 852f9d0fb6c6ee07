package jet.rptservice.engine;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataservice.api.JDataService;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.ReportSetProvider;
import jet.rptservice.api.ScheduleListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.EngineExecuter;

/**
 * Listener over the report engines of one report set. htReportEngine maps a report name to its
 * JRSReportEngine. doCLS and doConvertDataContainerInReportSet both map a report name to a Vector
 * of view names.
 */
public class JRptSetEngine implements EngineListener
{

	protected Hashtable htReportEngine = new Hashtable();	
	protected ReportSetCenter rptSetCenter = null;
	
	/**
	 * @return all threads of the report engines
	 */
	public Thread[] getAllThreads()
	{
		// Gathers the threads of every report engine. Null or empty results are skipped, and the
		// returned array is never null but may be empty.
		Tools.logTrace(6, "JRptSetEngine.getAllThreads()...");
		
		Vector vtThread = new Vector();

		if (htReportEngine != null && !htReportEngine.isEmpty())
		{
			Tools.logTrace(6, "get threads from JReportEngine...");
			for (Enumeration rpts = htReportEngine.keys(); rpts
					.hasMoreElements();)
			{
				Object obj = rpts.nextElement();
				Thread[] threads = ((JRSReportEngine) htReportEngine.get(obj))
						.Z();
				if (threads == null || threads.length == 0)
				{
					continue;
				}

				for (int i = 0; i < threads.length; i++)
				{
					Tools.logTrace(6, "thread: " + threads[i]);
					vtThread.addElement(threads[i]);
				}
			}
			Tools.logTrace(6, "End of get threads from JReportEngine.");
		}

		Thread[] threads = (Thread[]) vtThread.toArray(new Thread[vtThread
				.size()]);

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 
					"End of JRptSetEngine.getAllThreads()..."
							+ ", return: " + Tools.toString(threads));
		}

		return threads;
	}

	
	protected JetRptReportSet rptSet;
	protected JDataService dataService = null;
	private ParameterManager canSummary = null;
	private boolean changeParamValues = false;	
	
	private List clearEngine = null;

	/**
	 * the engine is stopping
	 */
	private boolean closeAllGroupDatas;
	
	private Object closeAllRawDatas = new Object();
	/*
	 * the queries executer
	 */
	private EngineExecuter closeQuery = null;
	private JdbcDriversConfig closeRawData = null;
	private boolean closeRawDatas = false;
	private ScheduleListener closeRelatedDataInstance = null;
	
	private boolean closeUnusedRawQuery = false;
	private int columnName = 5;

	private boolean compareTo = false;
	private boolean contains = false;
	
	private int containsKey = -1;
	
	private boolean createAccessController = false;
	
	private String createNamingSystem = null;
	private BurstingSchema[] createViewEngine = null;
	private RSDBurstingProvidor currentThread;
	private ReportSetProvider currentTimeMillis;
	


	private HashMap cvIExpresstion = new HashMap();

	/**
	 * Close the raw data query.
	 * @param rptName
	 * @param viewName
	 */
	void I(String rptName, String viewName)
	{
		closeAllRawDatas(doCLS, rptName, viewName);
	}

	/**
	 * Removes one view name. The report key is dropped once its Vector empties, so a key present
	 * in the table always has at least one view.
	 */
	private void closeAllRawDatas(
			Hashtable hashtable, String rptName,
			String viewName)
	{
		if (hashtable == null || !hashtable.containsKey(rptName))
		{
			return;
		}
		//remove the query for the viewName
		Vector vector = (Vector) hashtable.get(rptName);
		// Vector.remove(Object) drops only the first matching name, so a name stored twice stays
		// tracked.
		vector.remove(viewName);
		if (vector.isEmpty())
		{
			hashtable.remove(rptName);
		}
	}

	private void closeQuery(String rptName, String viewName)
	{
		closeAllRawDatas(doConvertDataContainerInReportSet, rptName, viewName);
	}

	/**
	 * Clear all raw data queries.
	 */
	private void closeRawData()
	{
		if (doCLS == null || doCLS.isEmpty())
		{
			return;
		}
		
		for (Enumeration enum2 = doCLS.keys(); enum2.hasMoreElements();)
		{
			String key = (String) enum2.nextElement();
			((Vector) doCLS.get(key)).clear();
		}
		doCLS.clear();
	}

	private void closeRawDatas()
	{
		closeRelatedDataInstance(doConvertDataContainerInReportSet);
	}
	/**
	 * Same as closeRawData but for the given table; a null or empty table is left as it is.
	 */
	private void closeRelatedDataInstance(Hashtable hashtable)
	{
		if (hashtable == null || hashtable.isEmpty())
		{
			return;
		}
		for (Enumeration enum2 = hashtable.keys(); enum2.hasMoreElements();)
		{
			String key = (String) enum2.nextElement();
			((Vector) hashtable.get(key)).clear();
		}
		hashtable.clear();
	}

	private Hashtable doCLS;
	private Hashtable doConvertDataContainerInReportSet;

	private void closeUnusedRawQuery(String[] rptNames, Vector[] queries)
	{
		if (doCLS == null)
		{
			doCLS = new Hashtable();
		}
		compareTo(doCLS, rptNames, queries);
	}
	
	private void columnName(String[] rptNames, Vector[] queries)
	{
		if (doConvertDataContainerInReportSet == null)
		{
			doConvertDataContainerInReportSet = new Hashtable();
		}
		compareTo(doConvertDataContainerInReportSet, rptNames, queries);
	}
	
	/**
	 * rptNames and queries are parallel arrays, and queries must be at least as long as rptNames.
	 * A repeated report name keeps the last Vector. Each Vector is cloned, so later changes to the
	 * caller's Vector are not seen here.
	 */
	private void compareTo(
			Hashtable hashtable, String[] rptNames, Vector[] queries)
	{
		for (int i = 0; i < rptNames.length; i++)
		{
			hashtable.put(rptNames[i], queries[i].clone());
		}
	}	
	
	private boolean denyAllColumns = false;
	/**
	 * Check if the engine is still running.
	 * @return true if engine is running.
	 */
	public boolean isRunning()
	{
		Tools.logTrace(6, "JRptSetEngine.isRunning()...");
		
		// Returns false when no view is tracked, or while denyAllColumns is false, before any
		// communicator is read.
		if (doCLS == null || doCLS.isEmpty())
		{
			Tools.logTrace(6, "End of JRptSetEngine.isRunning()"
					+ ", no any report engines, return false.");
			return false;
		}
		if(!denyAllColumns)
		{
			Tools.logTrace(6, "End of JRptSetEngine.isRunning()"
					+ ", no any report engines is running, return false.");
			return false;
		}
		for (Enumeration enum2 = doCLS.keys(); enum2.hasMoreElements();)
		{
			String rptName = (String) enum2.nextElement();
			Vector vector = (Vector) doCLS.get(rptName);
			for (int i = 0; i < vector.size(); i++)
			{
				String viewName = (String) vector.elementAt(i);
				JCommunicator com = (JCommunicator) ((JReportEngine) getReportViewEngine(
						rptName, viewName)).getCommunicator();
				// A view whose communicator does not exist yet counts as running.
				if (com == null)
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, 
			"End of JRptSetEngine.isRunning()"
								+ ", communicator of [" + rptName + ","
								+ viewName + "] is still not generated"
								+ ", return true.");
					}
					
					return true;
				}
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "rptName: " + rptName
							+ " viewName: " + viewName + " communicator: "
							+ com);
				}
				if (!com.isEngineFinished())
				{
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6,
								"End of JRptSetEngine.isRunning()"
										+ ", report [" + rptName + ","
										+ viewName + "] is running"
										+ ", return true.");
					}
					return true;
				} else
				{
					Tools.logTrace(6, "engine is finished.");
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.isRunning()"
				+ ", return false.");
		return false;
	}

	private boolean contains(String rptName, String viewName)
	{
		if (doCLS == null)
		{
			return false;
		}
		Vector vector = (Vector) doCLS.get(rptName);
		return vector == null ? false : vector.contains(viewName);
	}

	/**
	 * Check if the engine is stopping.
	 * @return true if the engine is being stopped.
	 */
	public boolean isStopping()
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.isStopping()...");
			JRLog.trace(6, 
					"End of JRptSetEngine.isStopping(), return: " + closeAllGroupDatas);
		}
		
		return closeAllGroupDatas;
	}
		
	/**
	 * Set the parameter value.
	 * @param paramValues map of parameter values
	 */

	public void setParamValues(Map paramValues)
			throws JRScheduleException
	{
		// Only datasets that use at least one changed parameter get their raw data closed; raw
		// data of the other datasets is kept.
		String[] changedParams = canSummary.setParamValues(paramValues);
		if (changedParams == null || changedParams.length == 0)
		{
			return;
		}
		Vector vtChangedParams = new Vector(changedParams.length);
		for (int i = 0; i < changedParams.length; i++)
		{
			vtChangedParams.addElement(changedParams[i]);
		}
		String[] dsNames = rptSetCenter.getDataSetNames();
		for (int i = 0; i < dsNames.length; i++)
		{
			String[] dsParamNames = rptSetCenter
					.getUsedParamNamesInDataSet(dsNames[i]);
			if (dsParamNames == null || dsParamNames.length == 0)
			{
				continue;
			}
			// This local hides the field of the same name.
			boolean closeRawData = false;
			for (int j = 0; j < dsParamNames.length; j++)
			{
				if (vtChangedParams.contains(dsParamNames[j]))
				{
					closeRawData = true;
					break;
				}
			}

			if (closeRawData)
			{
				//delete raw data.
				rptSetCenter.getDataSetCenter(dsNames[i]).closeRawData(getDataService());
			}
		}

	}

	/**
	 * Change parameters value in the current engine.
	 * 
	 * @param paramValues
	 *            Map, keys are namespace name<'#'>param name, values are the
	 *            param value.
	 * @return the result of the parameter manager.
	 * @throws JRScheduleException
	 */
	public boolean changeParamValues(Map paramValues) 
	throws JRScheduleException
	{
		return getParameterManager().changeParamValues(paramValues);
	}

	/**
	 * Wait until the execution of reports finished.
	 * @param reports the targe reports to wait
	 */
	public void waitRunFinished(Map reports)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.waitRunFinished()..."
							+ ", mReports: " + reports);
		}
		
		if (reports == null || reports.isEmpty())
		{
			Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
			return;
		}
		
		for (Iterator iter = reports.keySet().iterator(); iter.hasNext();)
		{
			String rptName = (String) iter.next();
			Vector vtViewNames = (Vector) reports.get(rptName);
			for (int i = 0; i < vtViewNames.size(); i++)
			{
				String viewName = (String) vtViewNames.elementAt(i);
				JReportEngine engine = getReportViewEngine(rptName, viewName);	
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "wait finished on view engine"
									+ ", viewName: " + viewName + " engine: "
									+ engine);
				}
				
				engine.waitFinished();
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.waitRunFinished().");
	}
	
	
	/**
	 * For each listed view, waits for its communicator and then asks for the on-demand last page.
	 * The map is keyed by report name, with a Vector of view names as each value.
	 */
	private void containsKey(Map reports)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "JRptSetEngine.getOndemandLastPage()..."
					+ ", mReports: " + reports);
		}
		
		if (reports == null || reports.isEmpty())
		{
			Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
			return;
		}
		
		for (Iterator iter = reports.keySet().iterator(); iter.hasNext();)
		{
			String rptName = (String) iter.next();
			Vector vtViewNames = (Vector) reports.get(rptName);
			for (int i = 0; i < vtViewNames.size(); i++)
			{
				String viewName = (String) vtViewNames.elementAt(i);				
				JReportEngine engine = getReportViewEngine(rptName, viewName);	
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "get ondemand last page"
							+ ", viewName: " + viewName + " engine: "
							+ engine);
				}			
				JCommunicator commu = null;
				try{
					// wait until the communicator is generated
					while(contains(rptName, viewName)){
						commu = (JCommunicator)engine.getCommunicator();
						if(commu != null)
						{
							break;
						}
						Thread.sleep(50);
					}
				}catch(InterruptedException e){

					// An interrupt ends the wait for this view only; the loop goes on to the next
					// view.
					JRLog.error(2 , e);
				}
				if(commu != null)
				{
					try {
						commu.getOnDemandLastPage();
					} catch (JRStopEngineException e) {
						// A stopped engine is only traced, so the other views are still processed.
						Tools.logTrace(5, e);
					}
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.getOndemandLastPage().");
	}
	
	protected void initAllRawDataQueries()
	throws JRScheduleException
	{
	}
	
	/**
	 * This method is used to process report engine for a closed report file.
	 * @param rptName
	 */
	public void processEngineForClosedRpt(String rptName)
	{
		// Drops the engine, then the report's center, then its entries in both tracking tables.
		clearEngine(rptName);
		// get report set center.
		getReportSetCenter().removeRptCenter(rptName);

		if (doCLS != null)
			doCLS.remove(rptName);
		
		if (doConvertDataContainerInReportSet != null)
			doConvertDataContainerInReportSet.remove(rptName);
		
	}

	
	/**
	 * Check if a report engine exists.
	 * 
	 * @return boolean indicate if the engine exists.
	 */
	public boolean hasReportViewEngine(String rptName, String viewName)
	{
		return ( getReportViewEngine( rptName, viewName ) != null );
	}

	/**
	 * Builds a report set holding only the reports, views and datasets that have an engine. With
	 * no engine table it returns the shared rptSet itself, not a copy.
	 */
	JetRptReportSet createAccessController()
	throws JRScheduleException
	{
		if (htReportEngine == null)
		{
			return rptSet;
		}
		
		// Work on a deep duplicate so that pruning and status resets never touch this.rptSet.
		JetRptReportSet rptSet = (JetRptReportSet) this.rptSet.deepDupWithName();
		rptSet.createNamingSystem();
		
		rptSet.setUniverse(getMainRptSetEngine().getUniverse());		
		rptSet.setFullFileName(this.rptSet.getFullFileName());
		
		String[] rptNames = rptSet.getAllReportsName();
		int length = rptNames == null ? 0 : rptNames.length;
		int length2 = 0;
		
		for (int i = 0; i < length; i++)
		{
			JetRptReport rptObj = rptSet.getReport(rptNames[i]);
			if (!htReportEngine.containsKey(rptNames[i]))
			{
				// remove the unused reports
				rptSet.removeReport(rptNames[i]);
			}
			else
			{
				String[] viewNames = rptSet.getAllRptViewNames(rptNames[i]);
				JRSReportEngine rptEngine = (JRSReportEngine) htReportEngine
				.get(rptNames[i]);
				length2 = viewNames == null ? 0 : viewNames.length;
				for (int j = 0; j < length2; j++)
				{
					if (rptEngine.getViewEngine(viewNames[j]) == null)
					{
						//remove the unused views
						rptObj.remove(rptObj.getViewObject(viewNames[j]));
					}
				}
			}
		}
		// Resets every status to 0 and repoints the current report if it was pruned above.
		dataService(rptSet);
		//record dataset names using by report view engine.
		ArrayList viewEngineDatasetNames = new ArrayList();
		
		// analyze which dataset used by the view engine
		String[] reportNames = rptSet.getAllReportsName();
		for (int i = 0; reportNames != null && i < reportNames.length; i++)
		{
			JetRptReport rpt = rptSet.getReport(reportNames[i]);
			String viewName = rpt.getCurViewName();
			
			ReportViewCenter rptViewCenter = rptSetCenter
			.getReportViewCenter(reportNames[i], viewName);
			if (!isRsd() && !isBurstingRsd())
			{
				ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(
						rpt, rptViewCenter.getStyleGroup(), getNLSParam(), false);

				JetRptView rptView = (JetRptView)(rpt.getViewObject(rptViewCenter.getViewName()));
				if(rptView.getChildren() != null)
				{				
					rptView.getChildren().clear();
				}
			}
			
			// removeAll then addAll keeps each dataset name once. For example, views using [a, b]
			// and [b, c] give [a, b, c].
			Vector dsNames = rptViewCenter.getUsedDataSet();
			dsNames.removeAll(viewEngineDatasetNames);
			viewEngineDatasetNames.addAll(dsNames);
		}
		
		// remove unused datasets
		DataSet[] ds = rptSet.getAllDataSet();
		// A dataset no kept view uses is dropped. Kept datasets lose both filter expressions, and
		// a ConditionException becomes JRScheduleException 220074 naming the dataset.
		for (int i = 0; ds != null && i < ds.length; i++)
		{
			String dsName = ds[i].getName();
			if (!viewEngineDatasetNames.contains(dsName))
			{		
				rptSet.remomeDataSet((JetRptDataSet)ds[i]);
			}
			else
			{
				//clear iExpression and preIExpression
				try {
					((JetRptDataSet)ds[i]).setPreIExpression(null);
					((JetRptDataSet)ds[i]).setIExpression(null);
				} catch (ConditionException e) {
					throw new JRScheduleException(220074,
							new String[] {dsName}, e);					
				}
			}
		}

		return rptSet;
	}
		
	/**
	 * Apply the actions (browse filter, user-defined sort) to the report set object.
	 */
	void createNamingSystem(JetRptReportSet rptSet)
	{
		if(!isDHTML() || !isDhtmlInteract())
		{
			return;
		}
				
		JReportEngine rptEngine;
		ReportViewCenter rptViewCenter;
	  
		Vector reportEngines = getAllReportViewEngines();	    
		for (int i = 0, cntOfEngines = reportEngines.size(); i < cntOfEngines; i++)
		{
			rptEngine = (JReportEngine)reportEngines.elementAt(i);
			rptViewCenter = rptEngine.getReportViewCenter();
	    	    
			//handle filter
			Map browseFilters = rptViewCenter.getBrowseFilters();
			if (browseFilters == null)
			{
				//do nothing
			}
			else
			{
				String[] instNames = (String[])browseFilters.keySet().toArray(new String[0]);
				for (int j = 0; j < instNames.length; j++)
				{
					JetObject dataContrainer = rptSet.nameToObject(instNames[j]);
					
					{
						// Browse filters are applied only to data containers. Other named objects
						// are skipped.
						if (dataContrainer instanceof JetRptDataContainer)
						{
							IBooleanExpression browseFilterExp = rptViewCenter.getBrowseFilter(instNames[j]);
							CvIExpression cvIExpressoin = new CvIExpression();
							JetFilterExpression jetFilterExpression = null;
							try
							{
								jetFilterExpression = cvIExpressoin.cvIExpresstion(browseFilterExp);
							}
							catch (ConditionException e)
							{
								// If the conversion fails, the error is logged and a null
								// expression is passed on to the container.
								JRLog.error(2,
										220019,
										new Object[]{browseFilterExp} , e);
							}
							((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(
									(JetRptDataContainer)dataContrainer, jetFilterExpression,
									4098);
						}
					}
				}	
			}
	    	
			//handle sort
			Map sorts = rptViewCenter.getRptSortContainers();
			if (sorts == null)
			{
				//do nothing
			}
			else
			{
				String[] instNames = (String[])sorts.keySet().toArray(new String[0]);
				for (int j = 0; j < instNames.length; j++)
				{
					JetObject sortObj = rptSet.nameToObject(instNames[j]);
					// Objects that don't support browse actions are skipped. The rest are used as
					// data containers.
					if (!ReportTools.supportBrowseAction(sortObj))
					{
						continue;
					}
					
					JetRptSortContainer sortContainer = rptViewCenter.getBrowseSortContainer(instNames[j]);
					currentThread((JetRptDataContainer)sortObj, sortContainer);
				}
			}
		}
		return;
	}
	
	/**
	 * Apply the filter values to the report set.
	 */
	void createViewEngine(JetRptReportSet rptSet)
	{
		if(!isDHTML() || !isDhtmlInteract())
		{
			return;
		}
		JReportEngine rptEngine;
		ReportViewCenter rptViewCenter;
		List filterCtrls;
		JetRptFilterControl oldFilterCtrl;
		JetRptFilterControl filterCtrl;
	  
		Vector reportEngines = getAllReportViewEngines();	    
		for (int i = 0, cntOfEngines = reportEngines.size(); i < cntOfEngines; i++)
		{
			rptEngine = (JReportEngine)reportEngines.elementAt(i);
			rptViewCenter = rptEngine.getReportViewCenter();
			JetRptReport rpt = rptViewCenter.getRptCenter().getReport();
				    
			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			
			ArrayList fcReturnList = new ArrayList();
			logic.getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, (ArrayList)fcReturnList);
			//handle filter
			
			Iterator itr = ((ArrayList)fcReturnList).iterator();
			while(itr.hasNext())
			{
				oldFilterCtrl = (JetRptFilterControl)itr.next();
				filterCtrls = rptViewCenter.getFilterCtrlValue(oldFilterCtrl);
				String[] curValues;

				// No selected values is passed as null, not as an empty array.
				if(filterCtrls == null || filterCtrls.isEmpty())
				{
					curValues = null;
				}
				else
				{
					curValues = (String[])filterCtrls.toArray(new String[0]);
				}
				
				filterCtrl = (JetRptFilterControl)rptSet.nameToObject(oldFilterCtrl.getInstName());
				//Set current values.
				filterCtrl.setCurrentSelects(curValues);
			}
		}
		return;
	}
	

	/**
	 * Replaces the container's sort. Any existing sort child is removed first, and a null
	 * sortContainer leaves the container with no sort.
	 */
	private JetRptSortContainer currentThread(
			JetRptDataContainer datacontainer, JetRptSortContainer sortContainer)
	{
		if (currentTimeMillis(datacontainer) != null)
		{
			cvIExpresstion(datacontainer);			
		}
		if (sortContainer == null)
		{
			//simply remove the sort container.
			return null; 
		}
		return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().add(datacontainer, sortContainer);
	}
	
	/**
	 * Returns only the first sort container child, or null if there is none.
	 */
	private JetRptSortContainer currentTimeMillis(
			JetRptDataContainer datacontainer)
	{
		Vector children = datacontainer.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptSortContainer)
			{
				return (JetRptSortContainer)obj;
			}
		}
		return null;
	}

	/**
	 * Removes only the first sort container child and returns what the remove call gives back.
	 */
	private JetRptSortContainer cvIExpresstion(
			JetRptDataContainer datacontainer)
	{
		Vector children = datacontainer.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptSortContainer)
			{
				return (JetRptSortContainer)
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)obj);
			}
		}
		return null;
	}

	/**
	 * Sets the status of every report and each of its views to 0.
	 */
	private void dataService(JetRptReportSet reportSet)
	{
		String curRptName = reportSet.getCurReportId();
	
		String[] rptNames = reportSet.getAllReportsName();
		int length = rptNames == null ? 0 : rptNames.length;
		int length2 = 0;
		
		boolean found = false;
		for (int i = 0; i < length; i++)
		{
			JetRptReport rptObj = reportSet.getReport(rptNames[i]);
			if (rptObj == null)
			{
				continue;
			}
			if (curRptName.equals(rptNames[i]))
			{
				found = true;
			}
			rptObj.setStatus(0); 
			
			String[] viewNames = reportSet.getAllRptViewNames(rptNames[i]);
			
			length2 = viewNames == null ? 0 : viewNames.length;
			for (int j = 0; j < length2; j++)
			{
				rptObj.getViewObject(viewNames[j]).setStatus(0);
			}
		}
		
		// If the current report id names no report in the set, the first report name becomes
		// current.
		if (!found)
		{
			// if the report with current name can not be found, reset the current report name
			reportSet.setCurReportId(rptNames[0]);
		}
	}
}
