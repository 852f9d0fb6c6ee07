/*
 * Builds and maintains the parameter buffers of a report set and applies user-supplied values to
 * them. initParamBuff creates a ParameterAdapter for the chosen report views, fills it from each
 * view's parameters, data sets, queries and subreports, pulls in referenced parameters, and clones
 * every original ParamDesc into the working buffer; most other methods read that adapter, so
 * initParamBuff has to run first. genValidValues parses values from a descriptor map, a
 * comma-separated text or a file into validParamValues, and setValidValues then applies them in
 * the order ParameterSortor gives. changeParamValues, prepareParamValues and setParamValues apply
 * values directly, all through setParamValue, which checks column-bound parameters against
 * available group fields.
 */
package jet.rptservice.manager;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.parameter.UserInput;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.SubParameterAdapter;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ParameterValueDesc;

import toolkit.db.gui.ConnectionsBroker;

public class ParameterManager {
	/**
	 * The same literal is compared with the first user input in setParamValueInternal; when the
	 * parameter allows all values, that input only marks it all-selected instead of setting a
	 * value.
	 */
	public static final String PARAM_ALL_VALUE = "\007";
	/**
	 * Source of report views, data sets, cached query parameters and the engine; nearly every
	 * method dereferences it, and clearMem sets it to null.
	 */
	private ReportSetCenter reportSetCenter;
	private static String[] sortOrders = { "ASCENDING", "DESCENDING" };
	/**
	 * Together with the next two fields, holds the value sources last given to genValidValues;
	 * only one is parsed, with descriptors first, then text, then file.
	 */
	private String paramValueText = null;
	private String paramValueFile = null;
	private Map paramValueDescs = null;
	private Hashtable cachedParamValues = null;
	/**
	 * Maps upper-case parameter names to ParameterValueDesc; filled by the parse methods, read by
	 * validateParamValues and updated by changeParamValues and prepareParamValues.
	 */
	private Map validParamValues = null;
	/**
	 * Extension parameters keyed by upper-case name; generateParamDesc returns these objects
	 * instead of looking the name up in the universe, and validateParamValues skips them.
	 */
	private HashMap extParams = new HashMap();
	/**
	 * Created by initParamBuff; holds the original buffer (getOriBuff) and the working buffer
	 * (getParamBuff) of ParamDesc objects, which this class fills under upper-case names.
	 */
	private ParameterAdapter paramAdapter;

	public ParameterManager(ReportSetCenter reportSetCenter) {
		this.reportSetCenter = reportSetCenter;
	}

	/**
	 * The given map becomes the live store; later parses clear and refill this same object rather
	 * than replacing it.
	 */
	public void setValidParamValues(Map v) {
		this.validParamValues = v;
	}

	public Map getValidParamValues() {
		return this.validParamValues;
	}

	/**
	 * Returns null until initParamBuff has created the adapter.
	 */
	public Hashtable getParamBuff() {
		return this.paramAdapter == null ? null : this.paramAdapter
				.getParamBuff();
	}

	private void setParamValueText(String paramValueText) {
		this.paramValueText = paramValueText;
	}

	private void setParamValueFile(String paramValueFile) {
		this.paramValueFile = paramValueFile;
	}

	private void setParamValueDescs(Map paramValueDescs) {
		this.paramValueDescs = paramValueDescs;
	}

	/**
	 * Unknown report names and reports with no view centers are skipped; returns null rather than
	 * an empty array when nothing is found, and getReportParameters passes that null on.
	 */
	private KeyReportView[] getViewsByReportNames(String[] rptNames) {
		if ((rptNames == null) || (rptNames.length == 0)) {
			return null;
		}
		ArrayList rv = new ArrayList();
		for (int i = 0; i < rptNames.length; i++) {
			ReportCenter rc = this.reportSetCenter.getReportCenter(rptNames[i]);
			if (rc == null)
				continue;
			ReportViewCenter[] rvcs = rc.getReportViewCenters();
			if ((rvcs == null) || (rvcs.length == 0))
				continue;
			for (int j = 0; j < rvcs.length; j++) {
				rv.add(new KeyReportView(rptNames[i], rvcs[j].getViewName()));
			}
		}

		return rv.isEmpty() ? null : (KeyReportView[]) rv
				.toArray(new KeyReportView[0]);
	}

	/**
	 * Pairs each report name with the view names in the vector at the same index, so vViewNames
	 * must have at least as many entries as rptNames.
	 */
	private KeyReportView[] getViewsFromVectors(String[] rptNames,
			Vector[] vViewNames) {
		ArrayList rv = new ArrayList();
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				rv.add(new KeyReportView(rptNames[i], (String) vViewNames[i]
						.get(j)));
			}
		}

		return (KeyReportView[]) rv.toArray(new KeyReportView[0]);
	}

	/**
	 * Unlike getViewsByReportNames, returns an empty array, not null, when the report set has no
	 * reports.
	 */
	private KeyReportView[] getAllViews(ReportSetCenter rsc) {
		ArrayList rv = new ArrayList();
		String[] rnames = rsc.getReportNames();
		String[] vnames = (String[]) null;
		if ((rnames != null) && (rnames.length > 0)) {
			for (int i = 0; i < rnames.length; i++) {
				vnames = rsc.getReportCenter(rnames[i]).getViewNames();
				for (int j = 0; j < vnames.length; j++) {
					rv.add(new KeyReportView(rnames[i], vnames[j]));
				}
			}
		}

		return (KeyReportView[]) rv.toArray(new KeyReportView[0]);
	}

	/**
	 * One view center per key, in the same order as rvs.
	 */
	private List getViewCenters(ReportSetCenter rsc, KeyReportView[] rvs) {
		ArrayList rvcs = new ArrayList();
		for (int i = 0; i < rvs.length; i++) {
			rvcs.add(rsc.getReportViewCenter(rvs[i].getRptName(), rvs[i]
					.getViewName()));
		}

		return rvcs;
	}

	/**
	 * Builds the union of group parameter names over the views; removeAll before addAll keeps each
	 * name once. For example, views with {P,Q} and then {Q,R} yield P, Q and R with no repeat of
	 * Q.
	 */
	private List getGroupParamNames(ReportSetCenter rsc, KeyReportView[] rvs) {
		ArrayList rv = new ArrayList();
		List rvcs = getViewCenters(rsc, rvs);

		for (Iterator localIterator1 = rvcs.iterator(); localIterator1.hasNext();) {
			ReportViewCenter rvc = (ReportViewCenter) localIterator1.next();
			Map g2pMap = rvc.getRootDataContainer().getGroupParamInfos();

			if ((g2pMap == null) || (g2pMap.isEmpty()))
				continue;
			Set gps = g2pMap.keySet();
			rv.removeAll(gps);
			rv.addAll(gps);
		}

		return rv;
	}

	/**
	 * Merges each view's map of group parameter to query names into one map with no repeated query
	 * per group. For example, G to [q1] in one view and G to [q1,q2] in another gives G to
	 * [q1,q2].
	 */
	private Map getGroupParamQueries(ReportSetCenter rsc, KeyReportView[] rvs) {
		HashMap rv = new HashMap();
		List rvcs = getViewCenters(rsc, rvs);

		for (Iterator localIterator1 = rvcs.iterator(); localIterator1.hasNext();) {
			ReportViewCenter rvc = (ReportViewCenter) localIterator1.next();
			Map g2pMap = rvc.getRootDataContainer().getGroupParamInfos();

			if (g2pMap == null)
				continue;
			Set groups = g2pMap.keySet();

			for (Iterator localIterator2 = groups.iterator(); localIterator2
					.hasNext();) {
				String grp = (String) localIterator2.next();
				List qs = (List) g2pMap.get(grp);

				List rvqs = (List) rv.get(grp);
				if (rvqs == null) {
					// A copy is stored so that later merges append to this map's own list and not
					// to the view's list.
					rv.put(grp, new ArrayList(qs));
				} else {
					for (Iterator localIterator3 = qs.iterator(); localIterator3
							.hasNext();) {
						String q = (String) localIterator3.next();
						if (!rvqs.contains(q)) {
							rvqs.add(q);
						}
					}
				}

			}

		}

		return rv;
	}

	/**
	 * Returns null when the group is absent or its query list is null or empty, which
	 * getGroupFields treats as no queries.
	 */
	private String[] getMappedValues(String grp, Map queryFields) {
		if ((queryFields == null) || (!queryFields.containsKey(grp))) {
			return null;
		}
		List qs = (List) queryFields.get(grp);

		return (qs == null) || (qs.isEmpty()) ? null : (String[]) qs
				.toArray(new String[0]);
	}

	/**
	 * Gathers one SubRptParamInfo per view and lets JReportEngine merge them.
	 */
	private SubRptParamInfo mergeSubRptParamInfo(ReportSetCenter rsc,
			KeyReportView[] rvs) {
		ArrayList subRptParamInfos = new ArrayList();
		List rvcs = getViewCenters(rsc, rvs);

		for (Iterator localIterator1 = rvcs.iterator(); localIterator1.hasNext();) {
			ReportViewCenter rvc = (ReportViewCenter) localIterator1.next();
			subRptParamInfos.add(rvc.getSubRptParamInfo());
		}

		return JReportEngine.mergeSubRptParamInfos(subRptParamInfos);
	}

	/**
	 * Returns the distinct data set names bound to any of the views, or null when none is bound.
	 */
	private List getBindedDataSetNames(ReportSetCenter rsc, KeyReportView[] rvs) {
		ArrayList rv = new ArrayList();
		List rvcs = getViewCenters(rsc, rvs);

		for (Iterator localIterator1 = rvcs.iterator(); localIterator1.hasNext();) {
			ReportViewCenter rvc = (ReportViewCenter) localIterator1.next();
			List dsList = rvc.getBindedDataSet();

			if ((dsList == null) || (dsList.isEmpty()))
				continue;
			rv.removeAll(dsList);
			rv.addAll(dsList);
		}

		return rv.isEmpty() ? null : rv;
	}

	/**
	 * Collects the parameters declared by each bound data set. When htParamDataSourceName is
	 * given, each parameter is mapped to the data source of the first data set that declares it,
	 * because existing keys are never overwritten.
	 */
	private List getDataSetParamNames(ReportSetCenter rsc, KeyReportView[] rvs,
			Hashtable htParamDataSourceName) throws JRScheduleException {
		ArrayList rv = new ArrayList();
		List vDataSet = getBindedDataSetNames(rsc, rvs);
		if ((vDataSet != null) && (!vDataSet.isEmpty())) {
			for (Iterator localIterator = vDataSet.iterator(); localIterator
					.hasNext();) {
				String dsName = (String) localIterator.next();
				String dsrcName = null;
				if (htParamDataSourceName != null) {
					JetRptDataSet ds = (JetRptDataSet) rsc.getRptSet()
							.nameToObject(dsName);
					if (ds != null) {
						dsrcName = ds.getDataSourceName();
					}
				}
				String[] dsParams = rsc.getDataSetParamsWithCache(dsName);
				if ((dsParams == null) || (dsParams.length <= 0))
					continue;
				for (int i = 0; i < dsParams.length; i++) {
					if (!rv.contains(dsParams[i])) {
						rv.add(dsParams[i]);
					}
					if ((dsrcName == null) || (htParamDataSourceName == null)) {
						continue;
					}
					if (!htParamDataSourceName.containsKey(dsParams[i])) {
						htParamDataSourceName.put(dsParams[i], dsrcName);
					}
				}
			}
		}

		return rv;
	}

	/**
	 * Reduces the bound data sets to distinct data source and query pairs first, so each query's
	 * parameters are fetched once. Each parameter is then mapped to the data source of the first
	 * query that uses it.
	 */
	private List getQueryParamNames(ReportSetCenter rsc, KeyReportView[] rvs,
			Hashtable htParamDataSourceName) throws JRScheduleException {
		ArrayList rv = new ArrayList();
		ArrayList queryList = new ArrayList();
		List vDataSet = getBindedDataSetNames(rsc, rvs);

		if ((vDataSet != null) && (!vDataSet.isEmpty())) {
			JetRptReportSet rptSet = rsc.getRptSet();
			for (Iterator localIterator = vDataSet.iterator(); localIterator
					.hasNext();) {
				String dsName = (String) localIterator.next();
				JetRptDataSet ds = (JetRptDataSet) rptSet.nameToObject(dsName);
				String dsrcName = ds.getDataSourceName();
				String queryName = ds.getQueryName();
				KeyDataSourceQuery q = new KeyDataSourceQuery(dsrcName,
						queryName);
				if (!queryList.contains(q)) {
					queryList.add(q);
				}

			}

		}

		if (!queryList.isEmpty()) {
			for (Iterator localIterator = queryList.iterator(); localIterator
					.hasNext();) {
				KeyDataSourceQuery q = (KeyDataSourceQuery) localIterator.next();
				String dsrcName = q.getDataSourceName();
				String queryName = q.getQueryName();

				// Query parameters are read through this manager's own report set center, not
				// through rsc.
				String[] queryParams = this.reportSetCenter
						.getQueryParamsWithCache(dsrcName, queryName);
				if ((queryParams == null) || (queryParams.length <= 0))
					continue;
				for (int i = 0; i < queryParams.length; i++) {
					if (!rv.contains(queryParams[i])) {
						rv.add(queryParams[i]);
					}
					if (htParamDataSourceName == null) {
						continue;
					}
					if (!htParamDataSourceName.containsKey(queryParams[i])) {
						htParamDataSourceName.put(queryParams[i], dsrcName);
					}
				}
			}
		}

		return rv;
	}

	/**
	 * Forwards to the adapter's importParamValues and times it when trace level 6 is on; the
	 * public overloads pass null parameter names.
	 */
	private boolean importParams(String[] paramNames, KeyReportView[] rvs)
			throws JRScheduleException {
		long start = 0L;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(
					6,
					"ParameterManager.importParamValues()..., paramNames: "
							+ Tools.toString(paramNames) + " rvs: "
							+ Tools.toString(rvs));
		}
		boolean rv = this.paramAdapter.importParamValues(paramNames, rvs);
		if (JRLog.isTrace(6)) {
			long end = System.currentTimeMillis();
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: "
					+ rv + " elapsed time: " + (end - start));
		}
		return rv;
	}

	/**
	 * Imports values for the views named by parallel arrays of report names and view-name vectors.
	 */
	public boolean importParamValues(String[] rptNames, Vector[] vViewNames)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"ParameterManager.importParamValues()..., rptNames: "
							+ rptNames + " vViewNames: " + vViewNames);
		}
		boolean rv = importParams(null, getViewsFromVectors(rptNames,
				vViewNames));
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: "
					+ rv);
		}
		return rv;
	}

	/**
	 * Imports values for every view of the report set.
	 */
	public boolean importParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6) == true) {
			JRLog.trace(6, "ParameterManager.importParamValues()...");
		}
		boolean rv = importParams(null, getAllViews(this.reportSetCenter));
		if (JRLog.isTrace(6) == true) {
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: "
					+ rv);
		}
		return rv;
	}

	/**
	 * Parses text of the form name=value,name=value. A backslash at the end of a token turns the
	 * following comma into part of the value, so a=1\,2 gives a the value "1,2". A backslash
	 * before '=' in the name keeps that '=' in the name, so a\=b=5 gives name "a=b" and value "5".
	 * Repeated names collect several values, and names are trimmed while values are not. Returns
	 * false, storing nothing, when a pair has no '=' or an empty name; an empty entry such as the
	 * one between two commas counts as a pair with no '='.
	 */
	private boolean parseParamValueText() {
		Tools.logTrace(6,
				"ParameterManager.prepareStrValues()..., paramValues = "
						+ this.paramValueText);

		Map rawParamValues = new HashMap();

		boolean isBackSlash = false;
		String eq = "\\";
		String comma = ",";
		String paramValuePair = "";
		StringTokenizer st = new StringTokenizer(this.paramValueText, comma,
				true);

		while (st.hasMoreTokens()) {
			String part = st.nextToken();
			String paramName = null;
			String paramValue = null;
			// A token ending in a backslash is kept without the backslash and flags that the next
			// comma is literal.
			if (part.endsWith(eq)) {
				paramValuePair = paramValuePair
						+ part.substring(0, part.length() - 1);
				isBackSlash = true;
			} else if (part.equals(comma)) {
				if (isBackSlash) {
					paramValuePair = paramValuePair + comma;
					isBackSlash = false;
				} else {
					paramName = paramValuePair;
					paramValuePair = "";
					isBackSlash = false;
				}
			} else {
				paramValuePair = paramValuePair + part;
				isBackSlash = false;
				// The last token closes the final pair, since no comma follows it.
				if (!st.hasMoreTokens()) {
					paramName = paramValuePair;
					paramValuePair = "";
					isBackSlash = false;
				}
			}
			if (paramName != null) {
				int index = paramName.indexOf("=");
				if (index == -1) {
					JDebug.OUTMSG("Trace info", toString(),
							"not found '='.", 1);
					return false;
				}
				String backSlashPart = paramName.substring(0, index);

				// Each backslash-escaped '=' is put back into the name, and the search moves on to
				// the next '=' in the rest of the pair.
				while (backSlashPart.endsWith(eq)) {
					backSlashPart = backSlashPart.substring(0, backSlashPart
							.length() - 1)
							+ "=";
					paramName = paramName.substring(index + 1, paramName
							.length());
					index = paramName.indexOf("=");
					if (index == -1) {
						JDebug.OUTMSG("Trace info", toString(),
								"not found '='.", 1);
						return false;
					}
					backSlashPart = backSlashPart
							+ paramName.substring(0, index);
				}
				if (backSlashPart.equals("")) {
					JDebug.OUTMSG("Trace info", toString(),
							"not found parameter name.", 1);

					return false;
				}

				paramValue = paramName.substring(index + 1, paramName.length());
				paramName = backSlashPart.trim();

				List values = (List) rawParamValues.get(paramName);
				if (values == null) {
					values = new ArrayList();
					rawParamValues.put(paramName, values);
				}

				values.add(paramValue);
			}
		}

		// All pairs parsed; they replace validParamValues only now, so a failing pair leaves the
		// previous values untouched.
		storeValidParamValues(rawParamValues);

		return true;
	}

	/**
	 * Reads one name=value entry per line. The value is everything after the first unescaped '=',
	 * so a=b=c gives "b=c". A name that ends in two backslash characters keeps the following '='
	 * in the name. A line without '=' stores its text as a name with an empty value, and an empty
	 * line is skipped. Repeated names collect several values. An IOException logs the file name
	 * and returns false without storing anything.
	 */
	private boolean parseParamValueFile() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(
					6,
					"ParameterManager.prepareFileValues()..., paramValueFile = "
							+ this.paramValueFile);
		}
		Map rawParamValues = new HashMap();
		try {
			BufferedReader paramFileReader = new BufferedReader(new FileReader(
					this.paramValueFile));
			try {
			// Two backslash characters, the escape that keeps a following '=' inside the name.
			String backSlash = "\\\\";
			StringBuffer paramName = new StringBuffer();
			String line;
			while ((line = paramFileReader.readLine()) != null) {
				StringTokenizer st;
				ArrayList paramTokens;
				try {
					// '=' tokens are returned too, so escaped and unescaped equals signs can be
					// told apart.
					st = new StringTokenizer(line, "=", true);
					paramTokens = new ArrayList();
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						paramTokens.add(token);
					}

					StringBuffer paramValuePairTemp = new StringBuffer();

					for (int i1 = 0; i1 < paramTokens.size();) {
						String part = (String) paramTokens.get(i1++);
						String paramNameTemp = null;
						String paramValueTemp = null;
						// A leading '=' with no name yet is skipped; a name is only extended with
						// '=' after an escaped part has been seen.
						if (part.equals("=")) {
							if (paramName.toString().equals(""))
								continue;
							if (paramValuePairTemp.length() != 0) {
								paramName.append('=');
							} else
								continue;
						} else if (part.endsWith(backSlash)) {
							// The two escape characters are dropped. If this is the last token,
							// the escaped '=' is restored at its end.
							String pDel = part.substring(0,
									part.length() - 2);
							if (i1 == paramTokens.size()) {
								pDel = pDel + "=";
							}
							paramName.append(pDel);
							paramValuePairTemp.append(pDel);
						} else {
							paramName.append(part);
							paramNameTemp = paramName.toString();
							paramName.setLength(0);
							paramValuePairTemp.setLength(0);
							// Skips the '=' token and joins every remaining token, including later
							// '=' tokens, into the value.
							if (++i1 < paramTokens.size()) {
								String tmp = (String) paramTokens.get(i1++);
								paramValuePairTemp.append(tmp);
								while (i1 < paramTokens.size()) {
									tmp = (String) paramTokens.get(i1++);
									paramValuePairTemp.append(tmp);
								}
								int len = paramValuePairTemp.length();
								// a single trailing backslash continues the value on the next line
								if ((paramValuePairTemp.charAt(len - 1) == '\\')
										&& ((len < 2) || (paramValuePairTemp
												.charAt(len - 2) != '\\'))) {
									// Continuation lines are joined with a newline character, and
									// the loop keeps reading while each new end is again a single
									// backslash.
									paramValuePairTemp.setLength(len - 1);
									String nextLine;
									while ((nextLine = paramFileReader
											.readLine()) != null) {
										paramValuePairTemp.append('\n').append(
												nextLine);
										len = paramValuePairTemp.length();
										if ((paramValuePairTemp
												.charAt(len - 1) == '\\')
												&& (paramValuePairTemp
														.charAt(len - 2) != '\\')) {
											paramValuePairTemp
													.setLength(len - 1);
											continue;
										}
										// A value ending in two backslashes is cut down to one,
										// which stops the continuation.
										if ((paramValuePairTemp
												.charAt(len - 1) == '\\')
												&& (paramValuePairTemp
														.charAt(len - 2) == '\\'))
											paramValuePairTemp.setLength(len - 1);
										break;
									}
								} else if ((paramValuePairTemp
										.charAt(len - 1) == '\\')
										&& (paramValuePairTemp
												.charAt(len - 2) == '\\')) {
									// Without continuation, an ending of two backslashes is
									// likewise cut down to one literal backslash.
									paramValuePairTemp.setLength(len - 1);
								}
							}
							paramValueTemp = paramValuePairTemp.toString();
							paramNameTemp = paramNameTemp.trim();

							List values = (List) rawParamValues
									.get(paramNameTemp);
							if (values == null) {
								values = new ArrayList();
								rawParamValues.put(paramNameTemp, values);
							}

							values.add(paramValueTemp);

							// One entry per line: the loop stops after the first name and value of
							// the line.
							break;
						}
					}
				} catch (NoSuchElementException nse) {
				}
			}

			} finally {
				// The reader is closed in every case, including a parse that ends with an
				// IOException.
				paramFileReader.close();
			}
		} catch (IOException ioe) {
			JDebug.OUTMSG("Trace info", toString(),
					"Parameter file name:" + this.paramValueFile, 1);
			return false;
		}

		storeValidParamValues(rawParamValues);

		return true;
	}

	/**
	 * Replaces validParamValues with the given descriptors under upper-case names, skipping null
	 * names and null descriptors; always returns true.
	 */
	private boolean parseParamValueDescs() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(
					6,
					"ParameterManager.preparePropertyValues()..., paramValueDescs = "
							+ this.paramValueDescs);
		}
		if ((this.paramValueDescs != null) && (!this.paramValueDescs.isEmpty())) {
			if (this.validParamValues == null) {
				this.validParamValues = new HashMap();
			} else {
				this.validParamValues.clear();
			}

			for (Iterator localIterator = this.paramValueDescs.keySet()
					.iterator(); localIterator.hasNext();) {
				String pname = (String) localIterator.next();
				ParameterValueDesc pvd = (ParameterValueDesc) this.paramValueDescs
						.get(pname);
				if ((pname == null) || (pvd == null))
					continue;
				this.validParamValues.put(pname.toUpperCase(), pvd);
			}
		}

		return true;
	}

	/**
	 * Turns each name's list of strings into one ParameterValueDescImpl, so two entries for a name
	 * become one multi-value descriptor. An empty raw map leaves the existing validParamValues as
	 * it is. Otherwise the current map object is cleared and refilled, which also empties a map
	 * passed in through setValidParamValues.
	 */
	private void storeValidParamValues(Map rawParamValues) {
		if ((rawParamValues == null) || (rawParamValues.isEmpty())) {
			return;
		}
		if (this.validParamValues == null) {
			this.validParamValues = new HashMap();
		} else {
			this.validParamValues.clear();
		}

		for (Iterator localIterator = rawParamValues.keySet().iterator(); localIterator
				.hasNext();) {
			String pname = (String) localIterator.next();
			List pvs = (List) rawParamValues.get(pname);
			if ((pvs == null) || (pvs.isEmpty()))
				continue;
			ParameterValueDesc pvd = new ParameterValueDescImpl(
					(String[]) pvs.toArray(new String[0]));
			this.validParamValues.put(pname.toUpperCase(), pvd);
		}
	}

	/**
	 * Applies validParamValues to the parameter buffer in ParameterSortor order. Extension
	 * parameters are skipped. A value the group-field check rejects is only logged, but an
	 * InvalidParameterException ends the run with error 220034. The raw data of the data sets
	 * that use a changed value is closed.
	 */
	private boolean validateParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6,
					"ParameterManager.prepareValidParamValues()..., mParamValue = "
							+ this.validParamValues);
		}

		Locale locale = this.reportSetCenter.getRptSetEngine().getLocale();
		// A null list means the parameter buffer is empty, so there is nothing to apply.
		List pnames = getSortedParamNames();
		if (pnames == null) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6,
						"End of ParameterManager.prepareValidParamValues()..., empty parameter buffer.");
			}

			return true;
		}

		Hashtable htParams = this.paramAdapter.getParamBuff();
		Vector changed = new Vector();

		for (Iterator localIterator = pnames.iterator(); localIterator.hasNext();) {
			String pname = (String) localIterator.next();

			// Extension parameters keep the ParamDesc they were registered with.
			if (isExtParameter(pname))
				continue;
			ParameterValueDesc pvd = this.validParamValues == null ? null
					: (ParameterValueDesc) this.validParamValues.get(pname);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "paramName: " + pname + " pvd: " + pvd);
			}

			ParamDesc pd = (ParamDesc) htParams.get(pname);
			if (pd == null) {
				JDebug.OUTMSG("Trace info", toString(),
						"not found parameter name:" + pname, 1);
				continue;
			}

			// No supplied value: only parameters whose getBeColumn() is 4 are reset with
			// setDefaultValue(0), and all others are left as they are.
			if (pvd == null) {
				if (pd.getBeColumn() != 4) continue;
				pd.setDefaultValue(0);

				continue;
			}

			String upperPName = pname.toUpperCase();
			ParamValue pv = new ParamValue(pvd, pd);
			// Query names that use this parameter as a group parameter in any view; getGroupFields
			// intersects their available group fields.
			KeyReportView[] rvs = getAllViews(this.reportSetCenter);
			String[] group2QueriesIndices = getMappedValues(upperPName,
					getGroupParamQueries(this.reportSetCenter, rvs));

			// Cloned so that the comparison after setParamValue sees the value as it was before.
			DbValue oldValue = (DbValue) pd.getValue().clone();
			boolean success = true;
			try {
				success = setParamValue(pd, pv,
						getGroupFields(upperPName, group2QueriesIndices));
			} catch (InvalidParameterException ipe) {
				throw new JRScheduleException(220034, new String[] {
						pv.getDisplayText(), pname }, ipe);
			}
			if (!pd.getValue().equals(oldValue))
				changed.addElement(upperPName);

			// A value rejected by the group-field check is logged at error level 2 and the loop
			// goes on with the next parameter.
			if ((success) || (!JRLog.isError(2)))
				continue;
			JRLog.error(2, "Error: The parameter " + pname + " value "
					+ pv.getDisplayText() + " is error!");
		}
		// Raw data is closed only for parameters whose value differs from before, identified by
		// their upper-case names.
		this.reportSetCenter.getRptSetEngine().closeRawDataOfParams(
				(String[]) changed.toArray(new String[changed.size()]));

		return true;
	}

	/**
	 * Applies new values to the buffer. Incoming names are upper-cased and walked in the order
	 * ParameterSortor gives, so names absent from the buffer are ignored. Rejections by the
	 * group-field check are only logged and the method still returns true. An
	 * InvalidParameterException becomes JRScheduleException 220034.
	 */
	public boolean changeParamValues(Map mValues) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(
					6,
					"ParameterManager.changeParamValues()..., mValues = "
							+ mValues);
		}
		if ((mValues == null) || (mValues.isEmpty())) {
			return true;
		}

		List pnames = getSortedParamNames();
		Map tmp = new HashMap();

		for (Iterator localIterator = mValues.keySet().iterator(); localIterator
				.hasNext();) {
			String pname = (String) localIterator.next();
			tmp.put(pname.toUpperCase(), mValues.get(pname));
		}
		if (pnames == null) {
			return true;
		}

		Locale locale = this.reportSetCenter.getRptSetEngine().getLocale();
		for (Iterator localIterator2 = pnames.iterator(); localIterator2
				.hasNext();) {
			String pname = (String) localIterator2.next();
			if (!tmp.containsKey(pname))
				continue;
			ParameterValueDesc pvd = (ParameterValueDesc) tmp.get(pname);
			// validParamValues is updated only for names it already holds; a name it lacks is not
			// added.
			if ((this.validParamValues != null)
					&& (this.validParamValues.containsKey(pname)))
				this.validParamValues.put(pname, pvd);

			// Case-insensitive search, because the buffer keys may differ in case from the
			// upper-cased incoming names.
			ParamDesc pd = findParamDesc(pname);
			if (pd == null) {
				JDebug.OUTMSG("Trace info", toString(),
						"not found parameter name:" + pname, 1);
				continue;
			}

			ParamValue pv = new ParamValue(pvd, pd);

			KeyReportView[] rvs = getAllViews(this.reportSetCenter);
			String[] group2QueriesIndices = getMappedValues(pname,
					getGroupParamQueries(this.reportSetCenter, rvs));

			boolean success = true;
			try {
				success = setParamValue(pd, pv,
						getGroupFields(pname, group2QueriesIndices));
			} catch (InvalidParameterException ipe) {
				throw new JRScheduleException(220034, new String[] {
						pv.getDisplayText(), pname }, ipe);
			}

			if (success) continue;
			JRLog.error(2, "Error: The parameter " + pname + " value "
					+ pvd + " is error!");
		}

		return true;
	}

	/**
	 * Stores the given descriptors in validParamValues and applies them to the buffer in the order
	 * ParameterSortor gives. Unlike changeParamValues, the first value rejected by the group-field
	 * check returns false at once, so parameters later in the order are not set.
	 */
	public boolean prepareParamValues(Map params) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(
					6,
					"ParameterManager.prepareParameterValues()..., params = "
							+ params);
		}
		if ((params == null) || (params.isEmpty())) {
			Tools.logTrace(6, "params is null or is empty.");

			return true;
		}

		for (Iterator localIterator = params.keySet().iterator(); localIterator
				.hasNext();) {
			String pname = (String) localIterator.next();
			if ((this.validParamValues != null)
					&& (!this.validParamValues.containsKey(pname.toUpperCase()))) {
				continue;
			}
			if (this.validParamValues == null) {
				this.validParamValues = new HashMap();
			}
			this.validParamValues.put(pname.toUpperCase(), params.get(pname));
		}

		List pnames = getSortedParamNames();
		Map tmp = new HashMap();

		for (Iterator localIterator = params.keySet().iterator(); localIterator
				.hasNext();) {
			String pname = (String) localIterator.next();
			tmp.put(pname.toUpperCase(), params.get(pname));
		}
		if (pnames == null) {
			return true;
		}

		Locale locale = this.reportSetCenter.getRptSetEngine().getLocale();
		for (Iterator localIterator2 = pnames.iterator(); localIterator2
				.hasNext();) {
			String pname = (String) localIterator2.next();
			if (!tmp.containsKey(pname)) {
				continue;
			}
			ParameterValueDesc pvd = (ParameterValueDesc) tmp.get(pname);

			// A parameter missing from the buffer is only traced and skipped.
			ParamDesc pd = findParamDesc(pname);
			if (pd == null) {
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "not found parameter name: " + pname);
				}
				continue;
			}

			ParamValue pv = new ParamValue(pvd, pd);

			String upperPName = pname.toUpperCase();
			KeyReportView[] rvs = getAllViews(this.reportSetCenter);
			String[] group2QueriesIndices = getMappedValues(upperPName,
					getGroupParamQueries(this.reportSetCenter, rvs));

			boolean success = true;
			try {
				success = setParamValue(pd, pv,
						getGroupFields(upperPName, group2QueriesIndices));
			} catch (InvalidParameterException ipe) {
				throw new JRScheduleException(220034, new String[] {
						pv.getDisplayText(), pname }, ipe);
			}

			if (success) continue;
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "Error: The parameter " + pname
						+ " error!");
			}

			return false;
		}

		Tools.logTrace(6,
				"End of ParameterManager.prepareParameterValues().");

		return true;
	}

	/**
	 * Linear scan that returns the first key matching equalsIgnoreCase in Hashtable enumeration
	 * order, or null.
	 */
	private ParamDesc findParamDesc(String pname) {
		Hashtable paramBuff = this.paramAdapter.getParamBuff();

		ParamDesc rv = null;
		for (Enumeration keys = paramBuff.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			if (pname.equalsIgnoreCase(key)) {
				rv = (ParamDesc) paramBuff.get(key);
				break;
			}
		}
		return rv;
	}

	/**
	 * Decides whether a value may be set. A column-bound single-value parameter is set only when
	 * its input text equals one of groupFields ignoring case, or when no view uses it as a group
	 * parameter. For example, with groupFields [Region, Country] the input "region" is accepted,
	 * while "City" for a group parameter is refused and false is returned. Multi-value column
	 * parameters and non-column parameters are always set. Returns false only in the refused case;
	 * the result of setParamValueInternal is not checked.
	 */
	private boolean setParamValue(ParamDesc paramDesc, ParamValue paramValue,
			Vector groupFields) throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterManager.setParamValue()..., paramDesc: "
							+ paramDesc + " value: " + paramValue
							+ " groupFields: " + groupFields);
			JRLog.trace(6, "beColumn: " + paramDesc.getBeColumn());
		}
		boolean success = true;
		if (paramDesc.isColumnCal()) {
			if (paramDesc.isMultipleValue() == true) {
				setParamValueInternal(paramDesc, paramValue);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
							"set parameter value, name: "
									+ paramDesc.getName() + " value: "
									+ paramValue);
					JRLog.trace(6, "after set value, paramDesc: "
							+ paramDesc);
				}

				return true;
			}
			String v = paramValue.getInputText();
			boolean isContained = false;
			// Null groupFields leaves isContained false, so a group parameter with no known group
			// fields is refused.
			if (groupFields != null) {
				for (int i = 0; i < groupFields.size(); i++) {
					if (!((String) groupFields.elementAt(i)).equalsIgnoreCase(v))
						continue;
					isContained = true;

					break;
				}
			}

			KeyReportView[] rvs = getAllViews(this.reportSetCenter);
			List gds = getGroupParamNames(this.reportSetCenter, rvs);
			if ((isContained) || (gds == null) || (gds.isEmpty())
					|| (!gds.contains(paramDesc.name.toUpperCase()))) {
				setParamValueInternal(paramDesc, paramValue);
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6,
							"Trace info \nset column parameter, name:"
									+ paramDesc.name + ",value:" + v);
				}
			}
			else {
				JRLog.trace(6, "not set parameter value.");
				success = false;
			}
		}
		else {
			setParamValueInternal(paramDesc, paramValue);
			if (JRLog.isTrace(6)) {
				Tools.logTrace(
						6,
						"Trace info \nset parameter, name:"
								+ paramDesc.name
								+ ",value:"
								+ paramValue.getDisplayText());
			}
		}

		return success;
	}

	/**
	 * Finds the group fields a value of pname may take. If the merged subreport info maps pname to
	 * a subreport, the vector comes from the first subreport available-group map that contains
	 * pname. Otherwise the available group fields of each named query on the parameter's data
	 * source are intersected. For example, [A,B,C] and [B,C,D] give [B,C]. Returns null when
	 * queryNames is null or pname is not in the buffer.
	 */
	private Vector getGroupFields(String pname, String[] queryNames) {
		long start = 0L;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			Tools.logTrace(
					6,
					"ParameterManager.getGroupFields()..., paramName: "
							+ pname + " queryNames: "
							+ Tools.toString(queryNames));
		}

		KeyReportView[] rvs = getAllViews(this.reportSetCenter);
		SubRptParamInfo srpi = mergeSubRptParamInfo(this.reportSetCenter, rvs);

		Vector groupFields = null;
		if (srpi.getParamToSubRpt().containsKey(pname)) {
			Map[] maps = (Map[]) srpi.getSubRptAvlGrp().values()
					.toArray(new Map[0]);
			for (int i = 0; i < maps.length; i++) {
				if (!maps[i].containsKey(pname))
					continue;
				groupFields = (Vector) maps[i].get(pname);
				break;
			}
		} else {
			if (queryNames == null) {
				return null;
			}
			ParamDesc pd = (ParamDesc) this.paramAdapter.getParamBuff().get(
					pname);

			if (pd == null) {
				Tools.logTrace(6,
						"End of ParameterManager.getGroupFields(), return null.");

				return null;
			}
			// Null query names are skipped. retainAll reports true only when the vector changed,
			// so the loop stops early only once the intersection has become empty, as with [A] and
			// [B].
			for (int i = 0; i < queryNames.length; i++) {
				if (queryNames[i] == null)
					continue;
				Vector fields = this.reportSetCenter.getAvlGroupFields(pd
						.getDataSource(), queryNames[i]);
				if (groupFields == null)
					groupFields = fields;
				else if ((groupFields.retainAll(fields))
						&& (groupFields.isEmpty()))
					break;
			}
		}
		long end;
		if (JRLog.isTrace(6)) {
			end = System.currentTimeMillis();
			Tools.logTrace(6, "get group fields, cost time: " + (end - start)
					+ "[ms]");
			Tools.logTrace(6,
					"End of ParameterManager.getGroupFields(), return: "
							+ groupFields);
		}

		return groupFields;
	}

	/**
	 * Exact key match; setExtParams stores upper-case names, so callers must pass the name in
	 * upper case to get a hit.
	 */
	public boolean isExtParameter(String pname) {
		return (this.extParams != null) && (this.extParams.containsKey(pname));
	}

	/**
	 * Returns the registered extension ParamDesc itself, or builds one from the universe using the
	 * engine's isRsd flag; may return null when neither knows the name.
	 */
	private ParamDesc generateParamDesc(String paramName, JetUUniverse ju) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterManager.generateParamDesc()..., paramName: "
							+ paramName);
		}
		boolean isExtParam = isExtParameter(paramName);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "isExtParam: " + isExtParam);
		}

		ParamDesc pd = null;
		if (isExtParam)
			pd = (ParamDesc) this.extParams
					.get(paramName);
		else {
			pd = UniverseTools.getParamDesc(paramName, ju,
					this.reportSetCenter.getRptSetEngine().isRsd());
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"End of ParameterManager.generateParamDesc(), return: "
							+ pd);
		}

		return pd;
	}

	/**
	 * Like generateParamDesc, but for non-extension names it first tries a lookup tied to
	 * dataSourceName and falls back to the lookup without a data source when that gives null.
	 */
	private ParamDesc generateParamDescWithSource(String paramName,
			JetUUniverse ju, String dataSourceName, boolean isKeepExtTabAlias) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterManager.generateParamDesc()..., paramName: "
							+ paramName + " dataSourceName: " + dataSourceName);
		}
		boolean isExtParam = isExtParameter(paramName);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "isExtParam: " + isExtParam);
		}

		ParamDesc pd = null;
		if (isExtParam)
			pd = (ParamDesc) this.extParams
					.get(paramName);
		else {
			pd = UniverseTools.getParamDesc(paramName, ju, dataSourceName,
					isKeepExtTabAlias);
			if (pd == null) {
				pd = UniverseTools.getParamDesc(paramName, ju,
						isKeepExtTabAlias);
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"End of ParameterManager.generateParamDesc(), return: "
							+ pd);
		}

		return pd;
	}

	/**
	 * Initialises the runtime environment of pd against the current working buffer.
	 */
	public void initParamRuntimeEnv(ParamDesc pd) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.initParamRuntimeEnv, pd: " + pd);
		}

		this.paramAdapter.initParamRuntimeEnv(pd, this.paramAdapter
				.getParamBuff());

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.initParamRuntimeEnv.");
		}
	}

	/**
	 * Builds a merged table in which buffer entries overwrite referred entries with the same key.
	 * Every ParamDesc in it is then initialised against that merged table, so references can
	 * resolve to parameters outside the buffer.
	 */
	public void initParamRuntimeEnv(Hashtable referedParams) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.initParamRuntimeEnv. ");
		}
		if ((referedParams == null) || (referedParams.isEmpty())) {
			return;
		}
		Hashtable hTemp = new Hashtable();

		hTemp.putAll(referedParams);

		hTemp.putAll(this.paramAdapter.getParamBuff());

		for (Enumeration enu = hTemp.elements(); enu.hasMoreElements();) {
			ParamDesc pd = (ParamDesc) enu.nextElement();

			this.paramAdapter.initParamRuntimeEnv(pd, hTemp);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterManager.initParamRuntimeEnv.");
	}

	/**
	 * Adds entries without clearing older ones; initParamBuff clears the map before calling this.
	 */
	public void setExtParams(ParamDesc[] extParams) {
		if ((extParams == null) || (extParams.length <= 0)) {
			return;
		}
		for (int i = 0; i < extParams.length; i++)
			this.extParams.put(extParams[i].getName().toUpperCase(),
					extParams[i]);
	}

	/**
	 * Same as the four-argument form with no extension parameters.
	 */
	public void initParamBuff(String[] rptNames, Vector[] vViewNames)
			throws JRScheduleException {
		Tools.logTrace(6, "ParameterManager.initParamBuff()..., rptNames: "
				+ Tools.toString(rptNames) + " viewNames: "
				+ Tools.toString(vViewNames));

		initParamBuff(null, rptNames, vViewNames);

		Tools.logTrace(6, "End of ParameterManager.initParamBuff().");
	}

	/**
	 * Rebuilds the adapter for the given views. The order matters. Extension parameters are
	 * registered before fillAdapter because generateParamDesc consults them. Referenced parameters
	 * are added to the original buffer before runtime setup, so they are processed too. Clones go
	 * into the working buffer before the old values are restored, and runtime references are built
	 * last.
	 */
	public void initParamBuff(ParamDesc[] extParams, String[] rptNames,
			Vector[] vViewNames) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"ParameterManager.initParamBuff()..., extParams: "
							+ Tools.toString(extParams) + " rptNames: "
							+ Tools.toString(rptNames) + " viewNames: "
							+ Tools.toString(vViewNames));
		}

		Hashtable htTemp = new Hashtable();
		KeyReportView[] rvs = getViewsFromVectors(rptNames, vViewNames);

		// The previous working buffer is copied before free() so its parameters can be handed to
		// restoreBackupedParameters in the new adapter.
		if (this.paramAdapter != null) {
			Hashtable htParamBuff = this.paramAdapter.getParamBuff();
			if ((htParamBuff != null) && (!htParamBuff.isEmpty())) {
				htTemp.putAll(htParamBuff);
			}

			this.paramAdapter.free();
		}

		this.paramAdapter = new ParameterAdapter(rvs);

		JRptSetEngine jResEngine = this.reportSetCenter.getRptSetEngine();
		JetUUniverse ju = jResEngine.getUniverse();
		this.paramAdapter.setUniverse(ju);
		this.paramAdapter.setUserName(jResEngine.getUserName());
		this.paramAdapter.setSecurityContext(jResEngine.getSecurityContext());
		this.paramAdapter.setSecurityData(jResEngine.getSecurityData());
		this.paramAdapter.setLimitedRecNum(jResEngine.getLimitedRecNum());
		this.paramAdapter.setLocale(jResEngine.getLocale());
		this.paramAdapter.setDataService(jResEngine.getDataService());
		this.paramAdapter.setCatalogKey(jResEngine.getCatalogKey());
		this.paramAdapter.setDynamicQueryInfo(jResEngine);
		this.paramAdapter.setExtParams(extParams);

		// Cleared so that extension parameters from an earlier call are not kept.
		if (this.extParams == null)
			this.extParams = new HashMap();
		else {
			this.extParams.clear();
		}

		setExtParams(extParams);

		fillAdapter(this.paramAdapter, jResEngine);

		// Each subreport engine gets its own sub adapter, linked to the main adapter and filled
		// the same way.
		JSubRptSetEngine[] subEngines = this.reportSetCenter
				.getAllSubRptSetEngines();
		if ((subEngines != null) && (subEngines.length > 0)) {
			for (int i = 0; i < subEngines.length; i++)
				this.paramAdapter.addSubParamAdapter(createSubParamAdapter(
						subEngines[i], this.paramAdapter));
		}
		Hashtable oriBuff = this.paramAdapter.getOriBuff();

		// Passed as both target and source: putReferencedParameters walks a copy, so entries added
		// during the walk do not disturb the iteration.
		putReferencedParameters(oriBuff, oriBuff);
		// Names are taken after the referenced parameters were added, so those get runtime and
		// prompt setup as well.
		String[] group2QueriesIndices = (String[]) oriBuff.keySet().toArray(
				new String[0]);
		if (!oriBuff.isEmpty()) {
			setQueryParamsInRuntime(group2QueriesIndices, oriBuff);
		}
		resolveBindTypes(group2QueriesIndices, oriBuff);

		// The working buffer receives pd.clone(), not the object held in the original buffer.
		Hashtable htParamBuff = this.paramAdapter.getParamBuff();
		for (Iterator localIterator2 = oriBuff.keySet().iterator(); localIterator2
				.hasNext();) {
			String pname = (String) localIterator2.next();
			ParamDesc pd = (ParamDesc) oriBuff.get(pname);
			htParamBuff.put(pname, pd.clone());
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(
					6,
					"before restore backuped parameter buffer, buff: "
							+ htParamBuff);
		}

		if (!htTemp.isEmpty()) {
			this.paramAdapter.restoreBackupedParameters(htTemp);
			htTemp.clear();
			htTemp = null;
		}

		this.paramAdapter.buildRuntimeReference(htParamBuff);

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of ParameterManager.initParamBuff(), buff: "
							+ this.paramAdapter.getParamBuff());
	}

	/**
	 * The sub adapter covers all views of the subreport's own report set center and is linked to
	 * mainAdapter.
	 */
	private SubParameterAdapter createSubParamAdapter(
			JSubRptSetEngine subREngine, ParameterAdapter mainAdapter)
			throws JRScheduleException {
		KeyReportView[] rvs = getAllViews(subREngine.getReportSetCenter());
		SubParameterAdapter adapter = new SubParameterAdapter(rvs, mainAdapter);
		fillAdapter(adapter, subREngine);

		return adapter;
	}

	/**
	 * Fills an adapter for every view it covers. For each view it records the parameter names,
	 * creates missing ParamDescs in the original buffer, and records used and data-source-less
	 * parameters, bound data sets, distinct data source and query pairs, merged subreport info and
	 * group parameter queries. It then records the parameters of each distinct data set and query.
	 * Finally it loads the available group fields of every query used by a group parameter.
	 */
	private void fillAdapter(ParameterAdapter adapter, JRptSetEngine jResEngine)
			throws JRScheduleException {
		JetRptReportSet jrs = jResEngine.getReportSet();
		boolean paraListAuto = jrs.paraListAuto.get();
		adapter.setParaListAuto(paraListAuto);
		// The import class name from the report set is given to the adapter only when automatic
		// parameter lists are off.
		if (!paraListAuto) {
			adapter.setImportParamValuesClass(jrs.importParamValues.get());
		}
		Hashtable oriBuff = adapter.getOriBuff();
		ArrayList dsNames = new ArrayList();
		ArrayList dsrcQueryNames = new ArrayList();
		ReportSetCenter rsc = jResEngine.getReportSetCenter();
		KeyReportView[] rvs = adapter.getAllReportViews();
		for (int i = 0; i < rvs.length; i++) {
			// A fresh table per view, so each name maps to a data source found within this view
			// only.
			Hashtable htParamDataSourceName = new Hashtable();
			String[] paramNames = collectParamNames(rsc,
					new KeyReportView[] { rvs[i] }, htParamDataSourceName);
			if ((paramNames != null) && (paramNames.length > 0)) {
				adapter.setRptViewParam(rvs[i], new ArrayList(Arrays
						.asList(paramNames)));
				for (int j = 0; j < paramNames.length; j++)
					if (!oriBuff.containsKey(paramNames[j].toUpperCase())) {
						ParamDesc pd = null;
						if (htParamDataSourceName
								.containsKey(paramNames[j])) {
							String dataSourceName = (String) htParamDataSourceName
									.get(paramNames[j]);
							pd = generateParamDescWithSource(paramNames[j],
									jResEngine.getUniverse(), dataSourceName,
									jResEngine.isRsd());
						} else {
							pd = generateParamDesc(paramNames[j],
									jResEngine.getUniverse());
						}
						oriBuff.put(paramNames[j].toUpperCase(), pd);
					}
			}
			ReportViewCenter rvc = rsc.getReportViewCenter(rvs[i]
					.getRptName(), rvs[i].getViewName());
			DataContainerNode dcn = rvc.getRootDataContainer();
			List allUsedParamNames = dcn.getAllUsedParamName();
			if ((allUsedParamNames != null)
					&& (!allUsedParamNames.isEmpty())) {
				adapter.setAllParam(rvs[i], allUsedParamNames);
			}
			List noDataSourceParams = dcn.getNoDataSourceParameters();
			if ((noDataSourceParams != null)
					&& (!noDataSourceParams.isEmpty())) {
				adapter.setParamWithoutDataSource(rvs[i],
						noDataSourceParams);
			}
			Vector vDataSet = rvc.getBindedDataSet();
			Vector vTemp = new Vector();

			if ((vDataSet != null) && (!vDataSet.isEmpty())) {
				for (Iterator localIterator = vDataSet.iterator(); localIterator
						.hasNext();) {
					String dsName = (String) localIterator.next();
					JetRptDataSet ds = (JetRptDataSet) jResEngine
							.getReportSet().nameToObject(dsName);
					if (ds == null) {
						continue;
					}
					if (!dsNames.contains(dsName)) {
						dsNames.add(dsName);
					}
					String dsName2 = ds.getDataSourceName();
					String queryName = ds.getQueryName();
					KeyDataSourceQuery noe = new KeyDataSourceQuery(dsName2,
							queryName);
					// vTemp keeps this view's distinct queries, while dsrcQueryNames collects the
					// distinct queries over all views.
					if (!vTemp.contains(noe)) {
						vTemp.add(noe);
					}
					if (!dsrcQueryNames.contains(noe)) {
						dsrcQueryNames.add(noe);
					}

				}

			}
			adapter.setDataSetName(rvs[i], vDataSet);
			adapter.setQueryName(rvs[i], vTemp);
			SubRptParamInfo srpi = mergeSubRptParamInfo(rsc,
					new KeyReportView[] { rvs[i] });
			if (srpi != null) {
				adapter.setSubRptParamInfo(rvs[i], srpi);
			}
			Map group2qs = getGroupParamQueries(rsc,
					new KeyReportView[] { rvs[i] });
			if (group2qs != null)
				adapter.setGroupParamQueries(rvs[i], group2qs);
		}
		String dataSetName;
		for (Iterator localIterator1 = dsNames.iterator(); localIterator1
				.hasNext();) {
			dataSetName = (String) localIterator1.next();
			String[] dsParams = rsc.getDataSetParamsWithCache(dataSetName);
			if ((dsParams != null) && (dsParams.length > 0)) {
				ArrayList vTemp = new ArrayList();
				vTemp.addAll(Arrays.asList(dsParams));
				adapter.setDataSetParam(dataSetName, vTemp);
			}
		}
		for (Iterator localIterator1 = dsrcQueryNames.iterator(); localIterator1
				.hasNext();) {
			KeyDataSourceQuery k = (KeyDataSourceQuery) localIterator1
					.next();
			String[] queryParams = rsc.getQueryParamsWithCache(k
					.getDataSourceName(), k.getQueryName());
			if ((queryParams == null) || (queryParams.length <= 0))
				continue;
			ArrayList vTemp = new ArrayList();
			vTemp.addAll(Arrays.asList(queryParams));
			adapter.setQueryParam(k, vTemp);
		}

		Map groupParamQueries = getGroupParamQueries(rsc, rvs);
		if ((groupParamQueries == null) || (groupParamQueries.isEmpty())) return;
		ArrayList dsrcQueryNamess = new ArrayList();
		for (Iterator localIterator2 = groupParamQueries.keySet().iterator(); localIterator2
				.hasNext();) {
			// Keys of groupParamQueries are group parameter names; each must already have an entry
			// in oriBuff under the same key, because its data source is read from there.
			dataSetName = (String) localIterator2.next();
			String dsrcName = ((ParamDesc) oriBuff.get(dataSetName))
					.getDataSource();
			List queryList = (List) groupParamQueries.get(dataSetName);
			if ((queryList == null) || (queryList.isEmpty()))
				continue;
			for (Iterator localIterator3 = queryList.iterator(); localIterator3
					.hasNext();) {
				String queryName = (String) localIterator3.next();
				KeyDataSourceQuery q = new KeyDataSourceQuery(dsrcName, queryName);
				if (!dsrcQueryNamess.contains(q)) {
					dsrcQueryNamess.add(q);
				}

			}

		}

		for (Iterator localIterator2 = dsrcQueryNamess.iterator(); localIterator2
				.hasNext();) {
			KeyDataSourceQuery q = (KeyDataSourceQuery) localIterator2.next();
			// Group fields are read through this manager's report set center and stored on the
			// main adapter, even when a sub adapter is being filled.
			Vector groupFields = this.reportSetCenter.getAvlGroupFields(q
					.getDataSourceName(), q.getQueryName());
			if ((groupFields != null) && (!groupFields.isEmpty())) {
				ArrayList tmp = new ArrayList(groupFields);
				this.paramAdapter.setAvailableGroupFields(q, tmp);
			}
		}
	}

	/**
	 * Calls putParameter for the parameters in a copy of refParams. The copy is needed because
	 * refParams may be oriBuff itself, which grows during the walk. Returns false if a referenced
	 * parameter could not be resolved.
	 */
	private boolean putReferencedParameters(Hashtable oriBuff,
			Hashtable refParams) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(
					6,
					"ParameterManager.putReferencedParameters()..., dest: "
							+ oriBuff + " src: " + refParams);
		}

		boolean isSuccess = true;
		if ((refParams == null) || (refParams.isEmpty())) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6,
						"End of ParameterManager.putReferencedParameters()..., return: "
								+ isSuccess);
			}

			return isSuccess;
		}

		Hashtable htTemp = new Hashtable(refParams);
		for (Iterator localIterator = htTemp.values().iterator(); localIterator
				.hasNext();) {
			ParamDesc referPD = (ParamDesc) localIterator.next();

			isSuccess = (isSuccess) && (putParameter(oriBuff, referPD));
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6,
					"End of ParameterManager.putReferencedParameters()..., return: "
							+ isSuccess);
		}

		return isSuccess;
	}

	/**
	 * Adds referPD under its upper-case name if absent, then adds what it depends on: its binding
	 * parameter, which is added but not walked further; each import parameter, walked recursively;
	 * and for bind type 0, each parameter of its bound query, also walked recursively. Because
	 * referPD is stored before recursing, a cycle such as A importing B and B importing A stops at
	 * names already present. Unresolvable names make the result false but do not stop the walk.
	 */
	private boolean putParameter(Hashtable oriBuff, ParamDesc referPD) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.putParameter()..., dest: "
					+ oriBuff + " pd: " + referPD);
		}
		String paramName = referPD.getName().toUpperCase();
		if (!oriBuff.containsKey(paramName)) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "put referenced parameter: " + referPD);
			}
			oriBuff.put(paramName, referPD);
		}

		JetUUniverse ju = this.reportSetCenter.getRptSetEngine().getUniverse();
		boolean isSuccess = true;

		String bindParamName = referPD.getBinding();
		if ((bindParamName != null) && (!bindParamName.equals(""))) {
			bindParamName = bindParamName.toUpperCase();
			if (!oriBuff.containsKey(bindParamName)) {
				ParamDesc bindPD = generateParamDesc(bindParamName,
						this.reportSetCenter.getRptSetEngine().getUniverse());

				// If generateParamDesc finds nothing, the universe is queried directly with the
				// engine's isRsd flag.
				if (bindPD == null) {
					bindPD = UniverseTools
							.getParamDesc(bindParamName, ju,
									this.reportSetCenter.getRptSetEngine()
											.isRsd());
				}

				if (bindPD == null) {
					isSuccess = false;
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "parameter: " + bindParamName
								+ " don't exist!");
					}
				} else {
					oriBuff.put(bindParamName, bindPD);
				}
			}
		}
		Vector tm = referPD.getImportParams();
		if ((tm != null) && (!tm.isEmpty())) {
			for (int i = 0; i < tm.size(); i++) {
				bindParamName = ((String) tm.elementAt(i))
						.toUpperCase();
				if (!oriBuff.containsKey(bindParamName)) {
					ParamDesc bindPD = generateParamDesc(bindParamName,
							this.reportSetCenter.getRptSetEngine()
									.getUniverse());
					if (bindPD == null) {
						bindPD = UniverseTools.getParamDesc(bindParamName,
								ju, this.reportSetCenter.getRptSetEngine()
										.isRsd());
					}

					if (bindPD == null) {
						isSuccess = false;
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "parameter: "
									+ bindParamName
									+ " don't exist!");
						}
					} else {
						isSuccess = (isSuccess)
								&& (putParameter(oriBuff, bindPD));
					}
				}
			}
		}

		BindColumn bc = referPD.getDefinition().getBindColumn();
		if ((bc != null) && (bc.getBindType() == 0)) {
			String dataSourceName = referPD.getDataSource();
			String queryName = bc.getQueryName();
			String[] queryParams = null;
			// A failed query-parameter lookup is only traced, and the bound query's parameters are
			// then not added.
			try {
				queryParams = this.reportSetCenter.getQueryParamsWithCache(
						dataSourceName, queryName);
			} catch (JRScheduleException jre) {
				JRLog.trace(5, jre);
			}

			if ((queryParams != null) && (queryParams.length > 0)) {
				for (int i = 0; i < queryParams.length; i++) {
					if (oriBuff.containsKey(queryParams[i])) continue;
					bindParamName = queryParams[i];
					ParamDesc bindPD = generateParamDesc(bindParamName,
							this.reportSetCenter.getRptSetEngine()
									.getUniverse());
					if (bindPD == null) {
						bindPD = UniverseTools.getParamDesc(bindParamName,
								ju, this.reportSetCenter.getRptSetEngine()
										.isRsd());
					}

					if (bindPD == null) {
						isSuccess = false;
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "parameter: "
									+ bindParamName + " don't exist!");
						}
					} else {
						isSuccess = (isSuccess)
								&& (putParameter(oriBuff, bindPD));
					}
				}
			}
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.putParameter()..., return: "
					+ isSuccess);
		}
		return isSuccess;
	}

	/**
	 * Expands the requested names with everything they depend on, then returns the ParamDescs
	 * found in the working buffer. Results are collected in a Hashtable, so each appears once and
	 * their order is not the request order. Returns an empty vector for null or empty input.
	 */
	public Vector getParameters(String[] paramNames) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6,
					"ParameterManager.getParameters(), paramNames: "
							+ Tools.toString(paramNames));
		}

		Vector rv = new Vector();

		if ((paramNames == null) || (paramNames.length == 0)) {
			return rv;
		}
		Hashtable paramBuff = this.paramAdapter.getParamBuff();

		String[] cur = getUsedParamNames(paramNames);
		Hashtable temp = new Hashtable();

		for (int i = 0; i < cur.length; i++) {
			ParamDesc pd = (ParamDesc) paramBuff.get(cur[i]);
			if (pd != null) {
				temp.put(cur[i], pd);
			}
		}
		rv.addAll(temp.values());

		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ParameterManager.getParameters(), return: "
					+ rv);
		return rv;
	}

	/**
	 * Parameters of every view as reported by the adapter; null when no adapter exists yet.
	 */
	public List getReportParameters() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.getReportParameters()...");
		}
		KeyReportView[] rvs = getAllViews(this.reportSetCenter);
		List rv = getAllReportViews(rvs);

		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"End of ParameterManager.getReportParameters(), return: "
							+ rv);
		}

		return rv;
	}

	public List getReportParameters(String[] rptNames)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"ParameterManager.getReportParameters()..., rptNames: "
							+ Tools.toString(rptNames));
		}

		KeyReportView[] rvs = getViewsByReportNames(rptNames);

		if (((rvs == null) || (rvs.length == 0)) && (JRLog.isTrace(6))) {
			JRLog.trace(6,
					"End of ParameterManager.getReportParameters(), no such report, return null");
		}

		List rv = getAllReportViews(rvs);
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"End of ParameterManager.getReportParameters(), return: "
							+ rv);
		}

		return rv;
	}

	private List getAllReportViews(KeyReportView[] rvs)
			throws JRScheduleException {
		return this.paramAdapter == null ? null : this.paramAdapter
				.getReportParameters(rvs);
	}

	/**
	 * Resolves each name through the buffer or the universe and collects it with its dependencies
	 * as upper-case names without repeats, depth first. Names that resolve nowhere are dropped.
	 */
	private String[] getUsedParamNames(String[] paramNames) {
		if ((paramNames == null) || (paramNames.length == 0)) {
			return paramNames;
		}
		Hashtable allLevelParams = this.paramAdapter.getParamBuff();
		ArrayList rv = new ArrayList();

		for (int i = 0; i < paramNames.length; i++) {
			ParamDesc pd = getParamDescByName(paramNames[i]);
			if (pd != null) {
				collectUsedParamNames(rv, pd);
			}
		}

		return (String[]) rv.toArray(new String[rv.size()]);
	}

	/**
	 * The contains check on entry both removes repeats and stops cycles. A binding parameter is
	 * added only one level deep, while import parameters and, for bind type 0, the bound query's
	 * parameters are followed recursively.
	 */
	private void collectUsedParamNames(List rv, ParamDesc pd) {
		String upperPName = pd.getName().toUpperCase();
		Hashtable allLevelParams = this.paramAdapter.getParamBuff();
		if (!rv.contains(upperPName)) {
			rv.add(upperPName);

			String pname = pd.getBinding();

			if ((pname != null) && (!pname.equals(""))) {
				pname = pname.toUpperCase();
				if (!rv.contains(pname)) {
					ParamDesc pddd = getParamDescByName(pname);
					if (pddd != null) {
						rv.add(pddd.getName().toUpperCase());
					}
				}
			}
			Vector alImportParams = pd.getImportParams();
			if ((alImportParams != null) && (!alImportParams.isEmpty())) {
				for (int i = 0; i < alImportParams.size(); i++) {
					pname = ((String) alImportParams.elementAt(i))
							.toUpperCase();
					if (!rv.contains(pname)) {
						ParamDesc pddd = getParamDescByName(pname);
						if (pddd != null) {
							collectUsedParamNames(rv, pddd);
						}
					}
				}
			}
			BindColumn bc = pd.getDefinition().getBindColumn();
			if ((bc != null) && (bc.getBindType() == 0)) {
				String dataSourceName = pd.getDataSource();
				String queryName = bc.getQueryName();
				String[] queryParams = null;
				try {
					queryParams = this.reportSetCenter
							.getQueryParamsWithCache(dataSourceName, queryName);
				} catch (JRScheduleException jre) {
					JRLog.trace(5, jre);
				}
				if ((queryParams != null) && (queryParams.length > 0)) {
					for (int i = 0; i < queryParams.length; i++) {
						pname = queryParams[i];

						if (rv.contains(pname)) continue;
						ParamDesc pddd = getParamDescByName(pname);
						if (pddd != null)
							collectUsedParamNames(rv, pddd);
					}
				}
			}
		}
	}

	/**
	 * Exact-key lookup in the working buffer, falling back to a freshly generated ParamDesc that
	 * is not stored in the buffer.
	 */
	private ParamDesc getParamDescByName(String paramName) {
		Hashtable allLevelParams = this.paramAdapter.getParamBuff();
		ParamDesc pd = (ParamDesc) allLevelParams.get(paramName);
		if (pd == null) {
			pd = generateParamDesc(paramName, this.reportSetCenter
					.getRptSetEngine().getUniverse());
		}

		return pd;
	}

	private Locale getLocale() {
		return this.reportSetCenter.getRptSetEngine().getLocale();
	}

	/**
	 * Only fills validParamValues; setValidValues applies them to the buffer. Returns the chosen
	 * parser's result, or true when no source was given.
	 */
	public boolean genValidValues(String paramValues, String paramFile,
			Map pParamValue) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6,
					"ParameterManager.genValidValues()..., paramValues: "
							+ paramValues + " paramFile: " + paramFile
							+ " pParamValue: " + pParamValue);
		}
		setParamValueText(paramValues);
		setParamValueFile(paramFile);
		setParamValueDescs(pParamValue);

		boolean rv = true;

		if ((this.paramValueDescs != null) && (!this.paramValueDescs.isEmpty()))
			rv = parseParamValueDescs();
		else if ((paramValues != null) && (paramValues.length() > 0))
			rv = parseParamValueText();
		else if ((this.paramValueFile != null)
				&& (this.paramValueFile.length() > 0)) {
			rv = parseParamValueFile();
		}
		if (JRLog.isTrace(5) == true) {
			Tools.logTrace(5, "valid parameter buffer: " + this.validParamValues);
		}

		Tools.logTrace(6, "End of ParameterManager.genValidValues().");

		return rv;
	}

	/**
	 * Second step after genValidValues: applies validParamValues to the working buffer.
	 */
	public boolean setValidValues() throws JRScheduleException {
		Tools.logTrace(6, "ParameterManager.setValidValues()...");

		boolean rv = validateParamValues();

		Tools.logTrace(6, "End of ParameterManager.setValidValues().");

		return rv;
	}

	/**
	 * Sets DbValues by name and returns the upper-case names that were changed. Every name is
	 * checked first, so an unknown name throws 220037 before anything is set. A value equal to the
	 * current one is skipped and not reported. A rejected value throws 220034, and parameters set
	 * before it keep their new values.
	 */
	public String[] setParamValues(Map mParamValues)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(
					6,
					"ParameterManager.setParamValues()..., mParamValue: "
							+ mParamValues);
		}
		if (mParamValues.isEmpty()) {
			return new String[0];
		}
		Hashtable paramBuff = this.paramAdapter.getParamBuff();

		int cnt = mParamValues.size();

		ParamDesc[] pds = new ParamDesc[cnt];
		String[] paramNames = new String[cnt];
		DbValue[] values = new DbValue[cnt];
		int i = 0;
		for (Iterator localIterator = mParamValues.keySet().iterator(); localIterator
				.hasNext();) {
			String paramName = (String) localIterator.next();
			if (!paramBuff.containsKey(paramName.toUpperCase())) {
				throw new JRScheduleException(220037,
						new String[] { paramName }, null);
			}

			paramNames[i] = paramName;
			pds[i] = ((ParamDesc) paramBuff.get(paramName
					.toUpperCase()));
			values[i] = ((DbValue) mParamValues.get(paramName));

			i++;
		}

		Vector alSuccess = new Vector();

		for (int j = 0; j < cnt; j++) {
			if (values[j].equals(pds[j].getValue()))
				continue;
			// This constructor turns the DbValue into text input when formatValue can format it;
			// otherwise the DbValue itself is set.
			ParamValue pv = new ParamValue(values[j], pds[j],
					this.reportSetCenter.getRptSetEngine().getLocale());
			String upperPName = pds[j].getName().toUpperCase();
			KeyReportView[] rvs = getAllViews(this.reportSetCenter);
			String[] group2QueriesIndices = getMappedValues(upperPName,
					getGroupParamQueries(this.reportSetCenter, rvs));

			boolean success = true;
			try {
				success = setParamValue(pds[j], pv,
						getGroupFields(upperPName, group2QueriesIndices));
			} catch (InvalidParameterException ipe) {
				throw new JRScheduleException(220034, new String[] {
						values[j].toString(), paramNames[j] }, ipe);
			}

			if (success) {
				alSuccess.addElement(paramNames[j].toUpperCase());
			}
			else {
				throw new JRScheduleException(220034, new String[] {
						values[j].toString(), paramNames[j] }, null);
			}
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(
					6,
					"End of ParameterManager.setParamValues()., success: "
							+ alSuccess);
		}
		return (String[]) alSuccess.toArray(new String[alSuccess.size()]);
	}

	public void reset() {
	}

	/**
	 * Drops the report set center and the value maps.
	 */
	public void clearMem() {
		this.reportSetCenter = null;
		if (this.cachedParamValues != null) {
			if (!this.cachedParamValues.isEmpty()) {
				this.cachedParamValues.clear();
			}
			this.cachedParamValues = null;
		}

		if (this.validParamValues != null) {
			if (!this.validParamValues.isEmpty()) {
				this.validParamValues.clear();
			}
			this.validParamValues = null;
		}
	}

	/**
	 * Adds parameters needed by the given views (report name to vector of view names) that the
	 * working buffer lacks. Missing ones, with their dependencies, are generated into the original
	 * buffer, given runtime and prompt setup, cloned into the working buffer and imported. Returns
	 * null when nothing new was needed, otherwise an empty Hashtable.
	 */
	public Map prepareParamBuff(Hashtable htRptViews)
			throws JRScheduleException {
		if ((htRptViews == null) || (htRptViews.isEmpty())) {
			return null;
		}

		Hashtable paramBuff = this.paramAdapter.getParamBuff();
		Hashtable oriBuff = this.paramAdapter.getOriBuff();

		ArrayList rptViewList = new ArrayList();

		for (Iterator localIterator = htRptViews.keySet().iterator(); localIterator
				.hasNext();) {
			String rptName = (String) localIterator.next();
			Vector vViewName = (Vector) htRptViews.get(rptName);
			for (int j = 0; j < vViewName.size(); j++) {
				String viewName = (String) vViewName.elementAt(j);
				rptViewList.add(new KeyReportView(rptName, viewName));
			}

		}

		KeyReportView[] rvs = (KeyReportView[]) rptViewList
				.toArray(new KeyReportView[0]);

		Hashtable htParamDataSourceName = new Hashtable();
		String[] paramNames = collectParamNames(this.reportSetCenter, rvs,
				htParamDataSourceName);

		paramNames = getUsedParamNames(paramNames);

		if ((paramNames == null) || (paramNames.length == 0)) {
			return null;
		}
		ArrayList dynamicParams = new ArrayList();

		JetUUniverse ju = this.reportSetCenter.getRptSetEngine().getUniverse();
		for (int i = 0; i < paramNames.length; i++) {
			// Names already in the working buffer keep their current ParamDesc and values.
			if (paramBuff.containsKey(paramNames[i])) continue;
			dynamicParams.add(paramNames[i]);
			ParamDesc pd = null;
			if (htParamDataSourceName.containsKey(paramNames[i])) {
				String dataSourceName = (String) htParamDataSourceName
						.get(paramNames[i]);
				pd = generateParamDescWithSource(paramNames[i], ju,
						dataSourceName, this.reportSetCenter.getRptSetEngine()
								.isRsd());
			} else {
				pd = generateParamDesc(paramNames[i], ju);
			}
			oriBuff.put(paramNames[i], pd);
		}

		if (dynamicParams.isEmpty()) {
			return null;
		}

		String[] group2QueriesIndices = (String[]) dynamicParams
				.toArray(new String[0]);
		setQueryParamsInRuntime(group2QueriesIndices, oriBuff);
		resolveBindTypes(group2QueriesIndices, oriBuff);

		for (Iterator localIterator = dynamicParams.iterator(); localIterator
				.hasNext();) {
			String pname = (String) localIterator.next();
			ParamDesc pd = (ParamDesc) oriBuff.get(pname);
			paramBuff.put(pname, pd.clone());
		}

		importParams(group2QueriesIndices, rvs);

		return new Hashtable();
	}

	/**
	 * Adds only parameters the working buffer lacks, under upper-case names; existing entries are
	 * never replaced.
	 */
	public void refreshParameters(Hashtable referredParamDescs) {
		if ((referredParamDescs == null) || (referredParamDescs.isEmpty())) {
			return;
		}
		Hashtable paramBuff = this.paramAdapter.getParamBuff();
		for (Iterator localIterator = referredParamDescs.keySet().iterator(); localIterator
				.hasNext();) {
			String pname = (String) localIterator.next();
			String upperPName = pname.toUpperCase();
			if (paramBuff.containsKey(upperPName))
				continue;
			paramBuff.put(upperPName, referredParamDescs.get(pname));
		}
	}

	/**
	 * Returns null for a missing or empty buffer; otherwise the buffer keys in the order
	 * ParameterSortor computes from the buffer.
	 */
	private List getSortedParamNames() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.sortParameters()...");
			Tools.logTrace(6,
					"paramBuff: " + this.paramAdapter.getParamBuff());
		}

		Hashtable paramBuff = this.paramAdapter.getParamBuff();
		if ((paramBuff == null) || (paramBuff.isEmpty())) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6,
						"End of ParameterManager.sortParameters(), paramBuff is null or empty, return.");
			}

			return null;
		}
		String[] paramNames = new String[paramBuff.size()];
		int i = 0;
		for (Iterator localIterator = paramBuff.keySet().iterator(); localIterator
				.hasNext();) {
			String pname = (String) localIterator.next();
			paramNames[(i++)] = pname;
		}

		ArrayList rv = new ArrayList();
		String[] sortedParams = new ParameterSortor(paramNames, paramBuff)
				.sort();
		for (int i1 = 0; i1 < sortedParams.length; i1++) {
			rv.add(sortedParams[i1]);
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6,
					"End of ParameterManager.sortParameters(), return: " + rv);
		}
		return rv;
	}

	/**
	 * Selects the named parameters present in paramBuff and passes them with the engine's NLS
	 * parameter and an empty Hashtable to doParameterPromptNLS.
	 */
	private void resolveBindTypes(String[] paramNames, Hashtable paramBuff) {
		if ((paramNames == null) || (paramNames.length == 0)
				|| (paramBuff == null) || (paramBuff.isEmpty())) {
			return;
		}
		Hashtable tmp = new Hashtable();
		for (int i = 0; i < paramNames.length; i++) {
			if (!paramBuff.containsKey(paramNames[i]))
				continue;
			tmp.put(paramNames[i], paramBuff.get(paramNames[i]));
		}

		if (!tmp.isEmpty()) {
			ObjectLogicFactory
					.getNLSLogic()
					.doParameterPromptNLS(
							this.reportSetCenter.getRptSetEngine().getNLSParam(),
							tmp, new Hashtable());
		}
	}

	/**
	 * Opens a connection according to jrs.catalog_connection_type: JDBC uses the URL, user,
	 * password and driver properties, and JNDI uses the data source name with user and password.
	 * Any other type returns null, and driver, SQL or naming failures are traced and also give
	 * null.
	 */
	public Connection getConnection(Properties props) {
		if (props == null) {
			return null;
		}

		Connection conn = null;
		try {
			if (props.getProperty("jrs.catalog_connection_type")
					.equalsIgnoreCase("JDBC"))
				conn = ConnectionsBroker.getConnection((String) props
						.get("jrs.jdbc_url"), (String) props
						.get("jrs.ds_user"), (String) props
						.get("jrs.ds_pswd"), (String) props
						.get("jrs.jdbc_driver"));
			else if (props.getProperty("jrs.catalog_connection_type")
					.equalsIgnoreCase("JNDI"))
				conn = ConnectionsBroker.getJNDIConnection((String) props
						.get("jrs.jndi_datasource"), (String) props
						.get("jrs.ds_user"), (String) props
						.get("jrs.ds_pswd"));
		}
		catch (ClassNotFoundException e) {
			JRLog.trace(5, e);
		} catch (SQLException e) {
			JRLog.trace(5, e);
		} catch (NamingException e) {
			JRLog.trace(5, e);
		}

		return conn;
	}

	/**
	 * Writes the value into pd. Returns false without change when the single or multiple kind of
	 * pd and pv differ. For multi-value parameters that allow all, the all marker only sets the
	 * all-selected flag; any other multi value sets every input and clears the flag. A
	 * single-value parameter takes only the first input. Without a text descriptor the raw DbValue
	 * is set.
	 */
	private boolean setParamValueInternal(ParamDesc pd, ParamValue pv)
			throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParmaeterManager.setParamStrValue()..., pd: " + pd
					+ " pv: " + pv);
		}
		if (pd.isMultipleValue() != pv.multiple) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(
						5,
						"multiple value type of ParamDesc and ParamValue don't match, pd: "
								+ pd.isMultipleValue()
								+ " pv: "
								+ pv.multiple);
			}

			return false;
		}
		if (pd.isMultipleValue()) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "isAllowAll: " + pd.isAllowAll());
			}
			String input = pv.getInputText();
			if ((pd.isAllowAll()) && ("\007".equals(input))) {
				pd.setAllSelected(true);
			} else {
				if (pv.valueDesc != null)
					pd.setValue(pv.valueDesc.getUserInputValue(), pv.valueDesc
							.getTimeBaseline(), getLocale());
				else
					pd.set(pv.dbValue);

				pd.setAllSelected(false);
			}
		} else if (pv.valueDesc != null)
			pd.setValue(pv.valueDesc.getUserInputValue()[0],
					pv.valueDesc.getTimeBaseline(), getLocale());
		else {
			pd.set(pv.dbValue);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"End of ParmaeterManager.setParamStrValue(), return true.");
		}
		return true;
	}

	/**
	 * Gathers, without repeats and in this order, the views' own parameters, subreport link
	 * parameters, data set parameters and query parameters; returns null when there are none. Data
	 * set parameters fill htParamDataSourceName first, so a name found in both a data set and a
	 * query keeps the data set's source.
	 */
	private String[] collectParamNames(ReportSetCenter rsc,
			KeyReportView[] rvs, Hashtable htParamDataSourceName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"ParameterManager.collectParamNames()...,, rptViewNames: "
							+ Tools.toString(rvs)
							+ " htParamDataSourceName: "
							+ htParamDataSourceName);
		}

		ArrayList rv = new ArrayList();

		ArrayList subRptParamInfos = new ArrayList();
		List rvcs = getViewCenters(rsc, rvs);
		for (Iterator localIterator1 = rvcs.iterator(); localIterator1
				.hasNext();) {
			ReportViewCenter rvc = (ReportViewCenter) localIterator1.next();
			subRptParamInfos.add(rvc.getSubRptParamInfo());

			Hashtable params = rvc.getParameters();
			if ((params == null) || (params.isEmpty()))
				continue;
			List paramNames = new ArrayList(Arrays.asList(params.keySet()
					.toArray(new String[0])));
			paramNames.removeAll(rv);
			rv.addAll(paramNames);
		}
		SubRptParamInfo srpi = JReportEngine
				.mergeSubRptParamInfos(subRptParamInfos);
		List tmps = srpi.getSubRptLinkParams();
		if ((tmps != null) && (!tmps.isEmpty())) {
			for (Iterator localIterator1 = tmps.iterator(); localIterator1
					.hasNext();) {
				String paramName = (String) localIterator1.next();
				if (rv.contains(paramName)) continue;
				rv.add(paramName);
			}
		}

		String[][] tmp = new String[2][];
		List vTemp = getDataSetParamNames(rsc, rvs, htParamDataSourceName);
		tmp[0] = ((vTemp == null) || (vTemp.isEmpty()) ? null : (String[]) vTemp
				.toArray(new String[0]));
		vTemp = getQueryParamNames(rsc, rvs, htParamDataSourceName);
		tmp[1] = ((vTemp == null) || (vTemp.isEmpty()) ? null : (String[]) vTemp
				.toArray(new String[0]));
		for (int i = 0; i < tmp.length; i++) {
			if ((tmp[i] == null) || (tmp[i].length <= 0))
				continue;
			for (int j = 0; j < tmp[i].length; j++)
				if (!rv.contains(tmp[i][j])) {
					rv.add(tmp[i][j]);
				}
		}
		String[] rvTemp = rv.isEmpty() ? null : (String[]) rv
				.toArray(new String[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(
					6,
					"End of ParameterManager.collectParamNames()...,, htParamDataSourceName: "
							+ htParamDataSourceName
							+ " return: "
							+ Tools.toString(rvTemp));
		}
		return rvTemp;
	}

	/**
	 * Returns the result of cloneIt(), not the adapter itself, or null before initParamBuff.
	 */
	public ParameterAdapter getParamAdapter() {
		return this.paramAdapter == null ? null : this.paramAdapter
				.cloneIt();
	}

	/**
	 * For each named parameter with a runtime and bind type 0, stores the parameters of its bound
	 * query in that runtime. Every name must have an entry in allLevelParams. Lookup failures are
	 * traced and leave the runtime unchanged.
	 */
	private void setQueryParamsInRuntime(String[] idxGrp,
			Hashtable allLevelParams) {
		if ((idxGrp == null) || (idxGrp.length == 0)) {
			return;
		}
		for (int i = 0; i < idxGrp.length; i++) {
			String pname = idxGrp[i];

			ParamDesc pd = (ParamDesc) allLevelParams.get(pname);
			ParameterRuntime prt = pd.getParameterRuntime();
			if (prt == null) {
				continue;
			}

			BindColumn bc = pd.getDefinition().getBindColumn();
			if ((bc != null) && (bc.getBindType() == 0)) {
				String dataSourceName = pd.getDataSource();
				String queryName = bc.getQueryName();
				String[] queryParams = null;
				try {
					queryParams = this.reportSetCenter
							.getQueryParamsWithCache(dataSourceName, queryName);
				} catch (JRScheduleException jre) {
					JRLog.trace(5, jre);
				}

				if ((queryParams != null) && (queryParams.length > 0)) {
					Vector vQueryParams = new Vector(Arrays
							.asList(queryParams));
					prt.setParamsUsedInQuery(vQueryParams);
				}
			}
		}
	}

	/**
	 * Key of a class name and a list of parameter names; equality compares both fields with null
	 * treated as equal to null, and hashCode is 31 times the class name hash plus the list hash,
	 * so equal keys hash alike.
	 */
	private class KeyImportParamValues {
		private String className;
		private ArrayList paramNames;

		private KeyImportParamValues() {
		}

		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof KeyImportParamValues)) {
				return false;
			}
			KeyImportParamValues kipv = (KeyImportParamValues) o;

			return ((this.className == null ? kipv.className == null
					: this.className.equals(kipv.className)))
					&& ((this.paramNames == null ? kipv.paramNames == null
							: this.paramNames.equals(kipv.paramNames)));
		}

		public int hashCode() {
			return 31
					* (this.className == null ? 0 : this.className.hashCode())
					+ (this.paramNames == null ? 0 : this.paramNames.hashCode());
		}

		public String toString() {
			return "className: " + this.className + " alParamName: "
					+ this.paramNames;
		}
	}

	/**
	 * Carries a value either as a text descriptor or as a DbValue, plus whether the target
	 * ParamDesc takes multiple values, read once at construction.
	 */
	private class ParamValue {
		private boolean multiple;
		private ParameterValueDesc valueDesc;
		private DbValue dbValue;

		/**
		 * Text-only form: dbValue stays null, so setParamValueInternal always uses the descriptor.
		 */
		private ParamValue(ParameterValueDesc valueDesc, ParamDesc pd) {
			this.valueDesc = valueDesc;
			this.multiple = pd.isMultipleValue();
		}

		private ParamValue(DbValue dbValue, ParamDesc pd, Locale locale) {
			this(null, dbValue, pd, locale);
		}

		/**
		 * A given descriptor is used as is; otherwise one is derived from the DbValue, and when
		 * none can be derived valueDesc is null and the DbValue is set directly.
		 */
		private ParamValue(ParameterValueDesc valueDesc, DbValue dbValue,
				ParamDesc pd, Locale locale) {
			this.multiple = pd.isMultipleValue();
			this.dbValue = dbValue;
			if (valueDesc != null)
				this.valueDesc = valueDesc;
			else {
				this.valueDesc = toValueDesc(dbValue, pd, locale);
			}
		}

		/**
		 * For an fArray every element must format to text: a null element or one formatValue
		 * cannot format empties the list, and the method then returns null. A single value gives a
		 * one-entry descriptor or null. For example, a non-time parameter always gives null.
		 */
		private ParameterValueDesc toValueDesc(DbValue dbValue, ParamDesc pd,
				Locale locale) {
			ParameterValueDescImpl rv = null;
			ArrayList values = new ArrayList();
			if ((dbValue instanceof fArray)) {
				DbValue[] sources = ((fArray) dbValue).value;
				for (int i = 0; i < sources.length; i++)
					if (sources[i] == null) {
						values.clear();

						break;
					}
					else {
						String v = formatValue(sources[i], pd, locale);
						if (v == null) {
							values.clear();

							break;
						}
						values.add(v);
					}
			}
			else {
				String v = formatValue(dbValue, pd, locale);
				if (v != null) {
					values.add(v);
				}
			}
			if (!values.isEmpty())
				rv = new ParameterValueDescImpl(
						(String[]) values.toArray(new String[0]));
			return rv;
		}

		/**
		 * First input text, used for the group-field match and the all-values check; returns the
		 * string "null" when there is no descriptor or no inputs, and "" for zero inputs.
		 */
		private String getInputText() {
			if (this.valueDesc == null) {
				return "null";
			}
			UserInput[] inputs = this.valueDesc.getUserInputValue();
			if (inputs == null) {
				return "null";
			}
			if (inputs.length == 0) {
				return "";
			}
			return inputs[0].getUserInput();
		}

		/**
		 * All input texts in list form, for example inputs A and B give "[A, B]"; used in the
		 * 220034 error arguments and in log messages.
		 */
		private String getDisplayText() {
			if (this.valueDesc == null) {
				return "null";
			}
			UserInput[] inputs = this.valueDesc.getUserInputValue();
			if (inputs == null) {
				return "null";
			}
			if (inputs.length == 0) {
				return "";
			}
			ArrayList values = new ArrayList();

			for (int i = 0; i < inputs.length; i++) {
				values.add(inputs[i].getUserInput());
			}

			return String.valueOf(values);
		}

		/**
		 * Gives text only when both the parameter's column and the value are time types,
		 * formatting the date with the parameter's default date format for the locale; every other
		 * case returns null.
		 */
		private String formatValue(DbValue dbv, ParamDesc pd, Locale locale) {
			String v = null;
			if (dbv != null) {
				int dataType = pd.getColDesc().getSqlType();
				int valueDataType = dbv.getColDesc().getSqlType();

				if (Types.isTimeType(dataType)) {
					String format = pd.getDefaultDateFormat(locale);
					if (Types.isTimeType(valueDataType)) {
						DbDateTime dbdt = (DbDateTime) dbv;
						Date date = dbdt.toUtilDate();
						SimpleDateFormat formater = new SimpleDateFormat(format);
						v = formater.format(date);
					}
				}
			}

			return v;
		}

		public String toString() {
			StringBuffer rv = new StringBuffer(
					"isMultiValue: ").append(this.multiple)
					.append("\nparamValue: ").append(
							Tools.toString(this.dbValue)).append("\npvd: ")
					.append(this.valueDesc);
			return rv.toString();
		}
	}
}
