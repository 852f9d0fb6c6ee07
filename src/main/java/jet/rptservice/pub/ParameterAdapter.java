package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.sql.Connection;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * The parameters of the views a report set runs: the buffer of the run's parameter descriptions
 * (upper-case name to ParamDesc) and the one they were made from, which parameters each view,
 * data set and query uses, and what the parameters' value lists are read with (catalog, user,
 * security, data service). The adapters of the sub report sets hang under the main one.
 */
public class ParameterAdapter {
	private final KeyReportView[] reportViews;
	private Hashtable paramBuff = new Hashtable();
	private Hashtable oriBuff = new Hashtable();
	private final Map rptViewParams = new HashMap();
	private final Map allParams = new HashMap();
	private final Map paramsWithoutDataSource = new HashMap();
	private final Map dataSetNames = new HashMap();
	private final Map queryNames = new HashMap();
	private final Map subRptParamInfos = new HashMap();
	private final Map groupParamQueries = new HashMap();
	private final Map dataSetParams = new HashMap();
	private final Map queryParams = new HashMap();
	private final Map availableGroupFields = new HashMap();
	private final Vector subAdapters = new Vector();
	private boolean sharedSubAdapters;
	private ParamDesc[] extParams = new ParamDesc[0];
	private JetUUniverse universe;
	private String userName;
	private SecurityContext securityContext;
	private SecurityData securityData;
	private int limitedRecNum;
	private Locale locale = Locale.getDefault();
	private JDataService dataService;
	private CatalogKey catalogKey;
	private JRptSetEngine dynamicQueryInfo;
	private boolean paraListAuto;
	private String importParamValuesClass;

	public ParameterAdapter(KeyReportView[] reportViews) {
		this.reportViews = reportViews == null ? new KeyReportView[0] : reportViews;
	}

	public KeyReportView[] getAllReportViews() {
		return reportViews;
	}

	/** Upper-case name to the ParamDesc the run uses. */
	public Hashtable getParamBuff() {
		return paramBuff;
	}

	/** Upper-case name to the ParamDesc made from the catalog, before any value was set. */
	public Hashtable getOriBuff() {
		return oriBuff;
	}

	/**
	 * Puts back the descriptions of a buffer kept from before the adapter was remade, for the
	 * parameters the new buffer also has, so their values stay.
	 */
	public void restoreBackupedParameters(Hashtable backup) {
		for (Enumeration e = backup.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			if (paramBuff.containsKey(name))
				paramBuff.put(name, backup.get(name));
		}
	}

	/**
	 * The descriptions of the parameters the given views use, each once, in the order the views
	 * name them.
	 */
	public List getReportParameters(KeyReportView[] views) {
		List rv = new ArrayList();
		for (int i = 0; views != null && i < views.length; i++) {
			List names = (List) rptViewParams.get(views[i]);
			for (int j = 0; names != null && j < names.size(); j++) {
				Object pd = paramBuff.get(((String) names.get(j)).toUpperCase());
				if (pd != null && !rv.contains(pd))
					rv.add(pd);
			}
		}
		return rv;
	}

	/** The parameters a view shows. */
	public void setRptViewParam(KeyReportView rv, ArrayList names) {
		rptViewParams.put(rv, names);
	}

	/** Every parameter a view uses, also through its data sets and sub reports. */
	public void setAllParam(KeyReportView rv, List names) {
		allParams.put(rv, names);
	}

	/** The parameters a view uses that no data source gives. */
	public void setParamWithoutDataSource(KeyReportView rv, List names) {
		paramsWithoutDataSource.put(rv, names);
	}

	public void setDataSetName(KeyReportView rv, Vector names) {
		dataSetNames.put(rv, names);
	}

	public void setQueryName(KeyReportView rv, Vector names) {
		queryNames.put(rv, names);
	}

	public void setSubRptParamInfo(KeyReportView rv, SubRptParamInfo info) {
		subRptParamInfos.put(rv, info);
	}

	public void setGroupParamQueries(KeyReportView rv, Map groupToQueries) {
		groupParamQueries.put(rv, groupToQueries);
	}

	public void setDataSetParam(String dataSetName, ArrayList names) {
		dataSetParams.put(dataSetName, names);
	}

	public void setQueryParam(KeyDataSourceQuery query, ArrayList names) {
		queryParams.put(query, names);
	}

	/** The group fields a query offers for the parameters that choose a group. */
	public void setAvailableGroupFields(KeyDataSourceQuery query, ArrayList fields) {
		availableGroupFields.put(query, fields);
	}

	public void addSubParamAdapter(SubParameterAdapter adapter) {
		subAdapters.addElement(adapter);
	}

	/** Parameters given from outside the catalog. */
	public void setExtParams(ParamDesc[] params) {
		extParams = params == null ? new ParamDesc[0] : params;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	public void setSecurityData(SecurityData securityData) {
		this.securityData = securityData;
	}

	public void setLimitedRecNum(int limitedRecNum) {
		this.limitedRecNum = limitedRecNum;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setDataService(JDataService dataService) {
		this.dataService = dataService;
	}

	public void setCatalogKey(CatalogKey catalogKey) {
		this.catalogKey = catalogKey;
	}

	/** The engine whose data sets' dynamic query information the value lists are read with. */
	public void setDynamicQueryInfo(JRptSetEngine engine) {
		this.dynamicQueryInfo = engine;
	}

	/** Whether parameter value lists are read when the parameters are shown. */
	public void setParaListAuto(boolean paraListAuto) {
		this.paraListAuto = paraListAuto;
	}

	/** The class that gives parameter values to import. */
	public void setImportParamValuesClass(String className) {
		this.importParamValuesClass = className;
	}

	/**
	 * Makes the value-list fetcher of a parameter: it reads through the data service with this
	 * adapter's user, security, locale and record limit, its list filtered by the parameters of
	 * params (upper-case name to ParamDesc) that its bind query uses.
	 */
	public void initParamRuntimeEnv(ParamDesc pd, Hashtable params) {
		ParameterRuntime prt = pd.getParameterRuntime();
		if (prt != null)
			prt.createValueListFetcher(dataService, catalogKey, new FetcherContext(params));
	}

	/**
	 * Links each parameter of buff to the upper-level parameters its bind query uses (each upper
	 * one learns its lower levels), then makes every parameter's value-list fetcher.
	 */
	public void buildRuntimeReference(Hashtable buff) {
		for (Enumeration e = buff.elements(); e.hasMoreElements();) {
			ParamDesc pd = (ParamDesc) e.nextElement();
			Vector upper = new FetcherContext(buff).getParamUsedByQuery(pd);
			for (int i = 0; i < upper.size(); i++)
				if (((ParamDesc) upper.elementAt(i)).getParameterRuntime() != null)
					((ParamDesc) upper.elementAt(i)).getParameterRuntime().addLowerLevelByQuery(pd);
		}
		for (Enumeration e = buff.elements(); e.hasMoreElements();)
			initParamRuntimeEnv((ParamDesc) e.nextElement(), buff);
	}

	/** What a parameter's value list is read with: this adapter's settings and a parameter table. */
	private class FetcherContext implements IValueListFetcherContext {
		private final Hashtable params;

		FetcherContext(Hashtable params) {
			this.params = params;
		}

		public JetUUniverse getUniverse(ParamDesc pd) {
			return universe;
		}

		/** The data service opens the connection: the adapter holds none. */
		public Connection getConnection(ParamDesc pd) {
			return null;
		}

		/** The data service's catalog gives the connection settings. */
		public Properties getConnectionInfo(ParamDesc pd) {
			return null;
		}

		public String getUserName(ParamDesc pd) {
			return userName;
		}

		public SecurityContext getSecurityContext(ParamDesc pd, String securityEntry) {
			return securityContext;
		}

		public SecurityData getSecurityData(ParamDesc pd) {
			return securityData;
		}

		public Hashtable getRelatedParameters(ParamDesc pd) {
			Hashtable rv = new Hashtable();
			Vector used = getParamUsedByQuery(pd);
			for (int i = 0; i < used.size(); i++)
				rv.put(((ParamDesc) used.elementAt(i)).name.toUpperCase(), used.elementAt(i));
			return rv;
		}

		/** The parameters of the table that pd's bind query names, in its order. */
		public Vector getParamUsedByQuery(ParamDesc pd) {
			Vector rv = new Vector();
			ParameterRuntime prt = pd.getParameterRuntime();
			Vector names = prt == null ? null : prt.getParamsUsedInQuery();
			for (int i = 0; names != null && i < names.size(); i++) {
				Object upper = params.get(((String) names.elementAt(i)).toUpperCase());
				if (upper != null)
					rv.addElement(upper);
			}
			return rv;
		}

		public int getMaxItemCount(ParamDesc pd) {
			return limitedRecNum;
		}

		public Locale getLocale(ParamDesc pd) {
			return locale;
		}
	}

	/** A copy whose buffers are copies of this one's (the descriptions themselves are shared). */
	public ParameterAdapter cloneIt() {
		ParameterAdapter c = new ParameterAdapter(reportViews);
		c.paramBuff = new Hashtable(paramBuff);
		c.oriBuff = new Hashtable(oriBuff);
		c.rptViewParams.putAll(rptViewParams);
		c.allParams.putAll(allParams);
		c.paramsWithoutDataSource.putAll(paramsWithoutDataSource);
		c.dataSetNames.putAll(dataSetNames);
		c.queryNames.putAll(queryNames);
		c.subRptParamInfos.putAll(subRptParamInfos);
		c.groupParamQueries.putAll(groupParamQueries);
		c.dataSetParams.putAll(dataSetParams);
		c.queryParams.putAll(queryParams);
		c.availableGroupFields.putAll(availableGroupFields);
		c.subAdapters.addAll(subAdapters);
		c.sharedSubAdapters = true;
		c.extParams = extParams;
		c.universe = universe;
		c.userName = userName;
		c.securityContext = securityContext;
		c.securityData = securityData;
		c.limitedRecNum = limitedRecNum;
		c.locale = locale;
		c.dataService = dataService;
		c.catalogKey = catalogKey;
		c.dynamicQueryInfo = dynamicQueryInfo;
		c.paraListAuto = paraListAuto;
		c.importParamValuesClass = importParamValuesClass;
		return c;
	}

	/** Drops what is held, the sub report sets' adapters too unless shared with the adapter this was cloned from. */
	public void free() {
		for (int i = 0; !sharedSubAdapters && i < subAdapters.size(); i++)
			((ParameterAdapter) subAdapters.elementAt(i)).free();
		subAdapters.clear();
		paramBuff.clear();
		oriBuff.clear();
		rptViewParams.clear();
		allParams.clear();
		paramsWithoutDataSource.clear();
		dataSetNames.clear();
		queryNames.clear();
		subRptParamInfos.clear();
		groupParamQueries.clear();
		dataSetParams.clear();
		queryParams.clear();
		availableGroupFields.clear();
	}

	/**
	 * Sets parameter values from the report set's import class: a Map of parameter name to
	 * value text, made with its no-argument constructor. Only the named parameters are set (all
	 * parameters of the views when paramNames is null); false when there is no import class.
	 */
	public boolean importParamValues(String[] paramNames, KeyReportView[] views) throws JRScheduleException {
		if (importParamValuesClass == null || importParamValuesClass.length() == 0)
			return false;
		Map values;
		try {
			values = (Map) Class.forName(importParamValuesClass).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new JRScheduleException(220073, new String[] {importParamValuesClass}, e);
		}
		List pds = getReportParameters(views);
		List names = paramNames == null ? null : java.util.Arrays.asList(paramNames);
		for (int i = 0; i < pds.size(); i++) {
			ParamDesc pd = (ParamDesc) pds.get(i);
			Object v = values.get(pd.name);
			if (v != null && (names == null || names.contains(pd.name)))
				pd.setDefaultValue(v.toString());
		}
		return true;
	}
}
