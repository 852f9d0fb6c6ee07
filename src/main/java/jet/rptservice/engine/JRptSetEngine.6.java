package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.DSException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ie.CLSInfo;
import jet.jetc.ReadFailureException;
import jet.parameter.UserInput;
import jet.report.JReportUtil;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSystemVariable;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.JColumnSecurityContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptEngineLoader;
import jet.rptservice.util.Tools;
import jet.server.api.ServerInfo;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.CPUToken;
import jet.util.ParameterValueDesc;
import jet.util.RuntimeInfo;

public class JRptSetEngine implements EngineListener {

	protected ReportSetCenter rptSetCenter = null;

	protected JetRptReportSet rptSet;

	protected JetUUniverse universe;

	private boolean checkSubReportLoop = false;

	private BurstingSchema[] createViewEngine = null;

	private boolean createAccessController = false;

	private boolean buildRawQuery = false;

	private boolean buildCubeQuery = false;

	private int containsKey = -1;

	private String createNamingSystem = null;

	private ServerInfo catchError = null;

	private List clearEngine = null;

	private ParameterManager canSummary = null;

	private CPUToken clear;

	private Vector clearSubEngines;

	private MasterDetailInfo clearMem = null;

	private Hashtable doCLS;

	private LinkInfo clearDataSetCenters = null;

	private JSubLinkContainer clearCubeId;

	private JetRptSystemVariable clearRawDataId = new JetRptSystemVariable();

	private boolean canApplyNLS = false;

	private boolean beforeRun = false;

	private CatalogKey backupDataStatus;

	private Hashtable asyncronizedSetPriority;

	private boolean changeParamValues = false;

	private void catchError(RSDInfo rsdInfo, int rsdKey,
			ReportSetCenter rptcenter) throws JRScheduleException {
	}

	private void canApplyNLS(RSDInfo rsdInfo) {

		String[] rptNames = getReportNames();
		JRSReportEngine reportEngine = null;
		for (int i = 0; i < rptNames.length; i++) {
			reportEngine = getReportEngine(rptNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				RuntimeInfo info = getRuntimeInfo(rptNames[i],
						viewNames[j]);
				rsdInfo.setHighPrecision(rptNames[i], viewNames[j], info
						.isHighPrecision());
			}

		}

	}

	private void canSummary(RSDInfo rsdInfo) {

		String[] rptNames = getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine reportEngine = getReportEngine(rptNames[i]);
			String[] viewNames = reportEngine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				Vector picNames = ((JCommunicator) reportEngine.getViewEngine(
						viewNames[j]).getCommunicator()).getListOfPicName();
				rsdInfo.setPictureNames(rptNames[i], viewNames[j], picNames);
			}
		}

	}

	private void clear(RSDInfo rsdInfo) {
		String[] reportNames = getReportNames();
		// pairs of data source name and query name, each kept once
		List<List<String>> tmpList = new ArrayList<List<String>>();
		for (int j = 0; j < reportNames.length; j++) {
			JRSReportEngine rptEngine = getReportEngine(reportNames[j]);
			String[] viewNames = rptEngine.getViewNames();
			for (int k = 0; k < viewNames.length; k++) {
				ReportViewCenter rptViewCenter = rptEngine.getReportCenter()
						.getReportViewCenter(viewNames[k]);
				JSubReportEngine[] subRptEngines = rptViewCenter
						.getAllSubReportEngine();
				for (int l = -1; l < subRptEngines.length; l++) {
					JReportEngine rptviewEngine = null;
					if (l == -1) {
						// the main view engine is only taken for the first view of the first report
						if (j > 0 || k > 0)
							continue;
						rptviewEngine = rptViewCenter.getReportViewEngine();
					} else {
						rptviewEngine = subRptEngines[l];
					}

					ReportSetCenter rptSetCenter = rptviewEngine
							.getRptSetEngine().getReportSetCenter();
					String[] dsNames = rptSetCenter.getDataSetNames();
					for (int m = 0; m < dsNames.length; m++) {
						DataSet dataSet = rptSetCenter.getDataSetCenter(
								dsNames[m]).getDataSet();
						clearCubeId(tmpList, dataSet.getDataSourceName(),
								dataSet.getQueryName());
					}
				}
			}
		}
		String[] deniedBLsAll = clearDataSetCenters(tmpList);
		if (deniedBLsAll != null && deniedBLsAll.length > 0) {
			rsdInfo.setDeniedBLNames(1, deniedBLsAll);
		}

	}

	private void clearCubeId(List<List<String>> list, String dataSourceName,
			String cubeId) {
		List<String> tmpList = new ArrayList<String>();
		tmpList.add(dataSourceName);
		tmpList.add(cubeId);
		if (!list.contains(tmpList)) {
			list.add(tmpList);
		}

	}

	private String[] clearDataSetCenters(List<List<String>> list) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"JRptSetEngine.getDeniedBLColumns()..., list: " + list);
		}
		AccessController access = getAccessController();
		List<String> denyBLAllColumns = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			List<String> temp = list.get(i);
			String dataSourceName = temp.get(0);
			String cubeId = temp.get(1);
			Vector blResourceNames = ResourceTool.getBusinessLogicResorceNames(
					universe, dataSourceName, cubeId);
			if (blResourceNames == null || blResourceNames.isEmpty())
				continue;
			for (int j = 0; j < blResourceNames.size(); j++) {
				String blName = (String) blResourceNames.elementAt(j);
				boolean allowRead = false;
				try {
					allowRead = access.hasPermission(blName,
							Permissions.P_VISIBLE);
				} catch (InvalidResource e) {
					Tools.logTrace(4, e);
				}
				if (!allowRead) {
					denyBLAllColumns.add(blName);
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"End of JRptSetEngine.getDeniedBLColumns(), return: "
									+ denyBLAllColumns);
		}
		return (String[]) denyBLAllColumns.toArray(new String[denyBLAllColumns
				.size()]);
	}

	private Map clearEngine() {
		HashMap map = new HashMap();
	
		if (canSummary != null) {
			Vector allParams = getParameters();
			if (allParams != null && !allParams.isEmpty()) {
				for (ParamDesc param : (Vector<ParamDesc>) allParams) {
					String name = param.getName().toUpperCase();
	
					if (canSummary.isExtParameter(name)) {
						String[] raw = clearRawDataId(param);
						param.getDisplayValues(getLocale());
						if (raw != null && raw.length > 0) {
							map.put(name, raw);
						}
					}
	
				}
			}
		}
	
		/* add all user input params */
		Map validParamValues = getValidParamValues();
		if (validParamValues != null && !validParamValues.isEmpty()) {
			Hashtable paramBuff = canSummary.getParamBuff();
			if (paramBuff == null)
				paramBuff = new Hashtable();
			Set paramName = validParamValues.keySet();
			Iterator it = paramName.iterator();
			while (it.hasNext()) {
				String name = (String) it.next();
				// externally passed parameters are already set above
				if (map.containsKey(name))
					continue;
				String[] values = clearMem(
						(ParameterValueDesc) validParamValues.get(name),
						(ParamDesc) paramBuff.get(name));
				if (values != null) {
					map.put(name, values);
				}
			}
		}
	
		return map.isEmpty() ? null : map;
	}
	
	private String[] clearMem(ParameterValueDesc valueDesc, ParamDesc pd) {
		UserInput[] userInputs = valueDesc.getUserInputValue();
		if (userInputs == null)
			return null;
	
		String[] vals = new String[userInputs.length];
		for (int k = 0; k < userInputs.length; k++) {
			// test expression
			if (userInputs[k].isExpression()) {
				vals = clearRawDataId(pd);
				break;
			}
	
			vals[k] = userInputs[k].getUserInput();
		}
	
		return vals;
	}

	private String[] clearRawDataId(ParamDesc param) {
		String[] ret_arrays = null;
		if (param.isMultipleValue()) {// # If multiple selection is available.
			if (param.isAllSelected()) {
				ret_arrays = new String[] { "\u0007" };
			} else {
				ret_arrays = param.getMultiDisplayValue((fArray) param
						.getValue(), getLocale()); // # Use display value.
			}
		} else {// # If single selection is available.
			String val = param.getDisplayValue(param.getValue(), getLocale()); // # Use display value.
			if (val != null) {
				ret_arrays = new String[] { val };
			}
		}
	
		return ret_arrays;
	}

	Map checkSubReportLoop(JetRptReportSet rptset)
			throws JRScheduleException {
		Map map = new HashMap();
		Vector temp = backupDataStatus(rptset);
		String[] dataSetNames = temp == null ? null : (String[]) temp
				.toArray(new String[temp.size()]);
		if (dataSetNames == null || dataSetNames.length == 0)
			return map;
		String[] reportName = rptset.getAllReportsName();
		Vector[] availableViewNames = new Vector[reportName.length];
		for (int i = 0; i < reportName.length; i++) {
			String[] viewNames = rptset.getReport(reportName[i])
					.getAllViewName();
			availableViewNames[i] = new Vector();
			availableViewNames[i].addAll(Arrays.asList(viewNames));
		}
		for (int i = 0; i < dataSetNames.length; i++) {
			JetRptDataSet dataSet = rptSet.getDataSet(dataSetNames[i]);
			JColumnSecurityContainer columnContainer = null;
			try {
				columnContainer = new JColumnSecurityContainer(getUniverse(),
						dataSet,getUserName(), getSecurityData(), getSecurityContext(),
						this, reportName, availableViewNames);

			} catch (JSecurityEntryException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			} catch (JPermissionLinkException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			} catch (JPolicyLinkException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			} catch (NotOwnerException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			} catch (ACLException e) {
				throw new JRScheduleException(220073,
						new String[] { dataSetNames[i] }, e);
			}
			// Determine the column-level security column.
			boolean doCLS = columnContainer.doCLS();
			boolean hasDeniedAll = columnContainer.denyAllColumns();
			String[] deniedColumns = columnContainer.getDeniedColumns();
			CLSInfo clsInfo = new CLSInfo(doCLS, hasDeniedAll, deniedColumns);
			map.put(dataSetNames[i], clsInfo);
		}
		return map;
	}
	
	private void changeParamValues(RSDInfo rsdInfo,int seqID,ReportSetCenter subrptSetCenter) throws JRScheduleException{
		ReportCenter[] rptCenters = subrptSetCenter.getReportCenters();
		if (rptCenters != null) {
			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			for (int i = 0; i < rptCenters.length; i++) {
				ReportViewCenter reportViewCenter = rptCenters[i]
						.getReportViewCenters()[0];
				reportViewCenter.getReportViewEngine();
				String rptName = rptCenters[i].getRptName();
				JetRptReport pReport = rptCenters[i].getReport();
				Vector vector = new Vector();
				logic.getAllPosterityComponentByClass(pReport,
						JetRptFilterControl.class, vector);
				if (!vector.isEmpty()) {
					String[]ctrlNames = new String[vector.size()];
					for (int j = 0; j < vector.size(); j++) {
						JetRptFilterControl f = (JetRptFilterControl) vector
								.get(j);
						ctrlNames[j] = f.getInstName();
						List values = reportViewCenter.getFilterCtrlValue(f);
						if (values != null && !values.isEmpty()) {
							String[]allValues = (String[])values.toArray(new String[0]);
							rsdInfo.setFilterControlValue(seqID,rptName,ctrlNames[j],allValues);
						}
					}
					rsdInfo.setFilterControlNames(seqID,rptName,ctrlNames);
				}
			}
		}
	}
	
	public RSDInfo genRSDInfo() throws JRScheduleException {
		return genRSDInfo(null, false);
	}
	/**
	 * Generate an <code>RSDInfo</code> instance according to the information
	 * stored in ReportSetCenter.
	 * 
	 * @param subRptSetMap
	 *            RSD key --> report set engine
	 * @param isBursting
	 *            whether an <code>RSDBurstingInfo</code> is created
	 * @return RSDInfo instance.
	 */
	public RSDInfo genRSDInfo(Map subRptSetMap, boolean isBursting) throws JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genRSDInfo()...");

		if (doCLS != null) {
			// work on copies of the column security vectors
			Map clsClone = new HashMap();
			Iterator keyIter = doCLS.keySet().iterator();
			while (keyIter.hasNext()) {
				String name = (String) keyIter.next();
				clsClone.put(name, ((Vector) doCLS.get(name)).clone());
			}
			if (isOnDemandReport()) {
				containsKey(clsClone);
			}
			waitRunFinished(clsClone);
		}

		if (subRptSetMap != null)
			subRptSetMap.put(new Integer(0), this);
		Vector checkedSubRptSets = new Vector();// Used to keep the names of sub
												// report sets, which had been
												// checked whether it is shared.
		RSDInfo rsdInfo = isBursting ? new RSDBurstingInfo() : new RSDInfo(false);
		int rptSetSize = buildRawQuery(rsdInfo);
		rsdInfo.setRptSetSize(rptSetSize);
		rsdInfo.setRptSetName(rptSetCenter.getRptSetName(), 0);

		JetRptReportSet rptset = createAccessController();
		createNamingSystem(rptset);
		createViewEngine(rptset);
		rsdInfo.setRptSet(rptset, 0);
		rsdInfo.setReportInfo(asyncronizedSetPriority(rptset),
				0);

		Vector v = backupDataStatus(rptset);
		rsdInfo.setDataSetInfo(v, 0);

		Map resultSet = beforeRun(v);
		rsdInfo.setResultSet(resultSet, 0);

		rsdInfo.setBindInfo(buildCubeQuery(v), 0);

		rsdInfo.setUserId(getUserName());
		canApplyNLS(rsdInfo);

		Map clsMap = checkSubReportLoop(rptset);
		rsdInfo.setCLSInfo(clsMap, 0);

		clear(rsdInfo);
		canSummary(rsdInfo);

		catchError(rsdInfo, 0, rptSetCenter);
		changeParamValues(rsdInfo,0,rptSetCenter);

		// Walk the report view engines of this report set engine and merge
		// the information of their sub report sets.
		Vector allRptViewEngines = getAllReportViewEngines();
		int numOfEngines = allRptViewEngines.size();
		List jetreportSets = new ArrayList();
		jetreportSets.add(rptSet);
		for (int i = 0; i < numOfEngines; i++) {
			JReportEngine viewEngine = (JReportEngine) allRptViewEngines
					.elementAt(i);// Get the report engine.
			// For collecting the from sub report set.
			SubReportCheckTool subRptTool = new SubReportCheckTool();
			SubRptEngineLoader myInvoker = new SubRptEngineLoader(
					viewEngine);
			viewEngine.getReport();
			SubReportInfo subRptInfo = null;
			try {
				subRptInfo = subRptTool.checkSubReportLoop(rptSet.getReport(
						viewEngine.getReportCenter().getRptName()),
						null, myInvoker);
			} catch (NullPointerException e) {
				JRLog.trace(6, e);
			}
			if (subRptInfo == null)
				continue;
			/*
			 * Merge the rsdInfo of each sub report, following the main
			 * report's sequence by walking the tree in pre-order.
			 */
			ITreeIterator it = new PreOrderIterator(subRptInfo);
			if (it.hasNext()) {
				it.next();// the first element is main RptSetInfo, don't merge
							// it
			}
			while (it.hasNext()) {
				SubReportInfo current = (SubReportInfo) it.next();
				String subRptSetName = current.getSubRptSetName();
				JSubRptSetEngine subRSE = current.getSubRptSetEngine();

				JetRptReportSet subRptSet = subRSE.getReportSet();
				if (!jetreportSets.contains(subRptSet)) {
					jetreportSets.add(subRptSet);
				}
				if (subRSE.isShared()) {
					/*
					 * If the sub report's report set was shared, then only
					 * check if the same kind of sub report set existed. If not
					 * exist then insert it into rsd. If exist, then just ignore
					 * it.
					 */
					if (!checkedSubRptSets.contains(subRptSetName)) {
						checkedSubRptSets.addElement(subRptSetName);
						ReportSetCenter center = subRSE.getReportSetCenter();
						int seqId = subRSE.getRSDKey();
						rsdInfo.setRptSetName(center.getRptSetName(), seqId);
				 	
						rptset = 
							subRSE.createAccessController();
						subRSE.createNamingSystem(
								rptset);
						createViewEngine(rptset);
						
						rsdInfo.setRptSet(
								rptset,
								seqId);
						rsdInfo.setReportInfo(subRSE.asyncronizedSetPriority(rptset
								), seqId);

						Vector vec = subRSE.backupDataStatus(rptset
								);
						rsdInfo.setDataSetInfo(vec, seqId);

						resultSet = subRSE.beforeRun(vec);
						rsdInfo.setResultSet(resultSet, seqId);

						rsdInfo.setBindInfo(subRSE.buildCubeQuery(vec),
								seqId);
						clsMap = subRSE.checkSubReportLoop(
								rptset);
						rsdInfo.setCLSInfo(clsMap, seqId);
						catchError(rsdInfo, seqId, center);
						changeParamValues(rsdInfo,seqId,center);
						if (subRptSetMap != null)
							subRptSetMap.put(new Integer(seqId), subRSE);
					}
				} else {// not shared
					ReportSetCenter center = subRSE.getReportSetCenter();
					int seqId = subRSE.getRSDKey();
					rsdInfo.setRptSetName(center.getRptSetName(), seqId);

					rptset = subRSE.createAccessController();
					subRSE.createNamingSystem(rptset);
					createViewEngine(
							rptset);
				
					rsdInfo.setRptSet(
							rptset, seqId);
					rsdInfo.setReportInfo(subRSE.asyncronizedSetPriority(rptset
							), seqId);

					Vector vec = subRSE.backupDataStatus(rptset
							);
					rsdInfo.setDataSetInfo(vec, seqId);

					resultSet = subRSE.beforeRun(vec);
					rsdInfo.setResultSet(resultSet, seqId);

					rsdInfo.setBindInfo(subRSE.buildCubeQuery(vec),
							seqId);
					clsMap = subRSE.checkSubReportLoop(
							rptset);
					rsdInfo.setCLSInfo(clsMap, seqId);
					catchError(rsdInfo, seqId, center);
					changeParamValues(rsdInfo,seqId,center);
					if (subRptSetMap != null)
						subRptSetMap.put(new Integer(seqId), subRSE);
				}// end of not shared
			}// end of while
		}// end of for engines

		//Universe....
		rsdInfo.setUniverse(universe);
		rsdInfo.setParameter(clearEngine());
		rsdInfo.setImgMappingTable(JReportUtil.getImgMappingTable((JetRptReportSet[]) jetreportSets.toArray(new JetRptReportSet[0])));
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of JRptSetEngine.genRSDInfo(), return: " + rsdInfo);

		return rsdInfo;
	}// end genRSDInfo()
	
	/**
	 * Generate an <code>RSDBurstingInfo</code> instance according to the information stored in ReportSetCenter.
	 * 
	 * @return RSDBurstingInfo instance.
	 * @throws JRScheduleException if error occurs.
	 */
	public RSDBurstingInfo genRSDBurstingInfo() throws JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genRSDBurstingInfo()...");
		Map subRptSetMap = new HashMap();
		RSDBurstingInfo info = (RSDBurstingInfo)genRSDInfo(subRptSetMap, true);
		try {
			info.initPLS(subRptSetMap);// initial presentation link set
		}
		catch(JRStopEngineException e) {
			throw new JRScheduleException(220079, e);
		}
		catch(DSException e) {
			throw new JRScheduleException(220079, e);
		}

		if (JRLog.isTrace(6)) JRLog.trace(6, "End of JRptSetEngine.genRSDBurstingInfo(), return: " + info);
		return info;
	}

	private JavaFormula clearSubEngines(String fname) throws JRScheduleException {
		JavaFormula jf = null;
		try {
			jf = universe.loadJavaFormula(fname);
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[] { fname }, e);
		}
		return jf;
	}
}
