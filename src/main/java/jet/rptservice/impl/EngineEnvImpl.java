package jet.rptservice.impl;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jet.cs.jacl.SecurityData;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.server.api.SecurityContext;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/**
 * The environment a report set engine is made with: the user and the security the run is for,
 * its locale, encoding and language support, the most records a data set may read, the style
 * group and the runtime information of each report, and where the dynamic query information of
 * its data sets comes from.
 */
public class EngineEnvImpl implements EngineEnv {
	private IDynamicQueryInfoProvider dynamicQueryInfoProvider;
	private String userName;
	private SecurityContext securityContext;
	private SecurityData securityData;
	private Locale locale = Locale.getDefault();
	private String encoding;
	private NLSApplyParam nlsParam;
	private int limitedRecordNumber;
	private final Map styleGroups = new HashMap();
	private final Map runtimeInfos = new HashMap();

	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
		return dynamicQueryInfoProvider;
	}

	public void setDynamicQueryInfoProvider(IDynamicQueryInfoProvider provider) {
		this.dynamicQueryInfoProvider = provider;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	public SecurityData getSecurityData() {
		return securityData;
	}

	public void setSecurityData(SecurityData securityData) {
		this.securityData = securityData;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getEncoding() {
		return encoding;
	}

	public NLSApplyParam getNLSParam() {
		return nlsParam;
	}

	/** The most records a data set of the run reads (0: no limit). */
	public int getLimitedRecordNumber() {
		return limitedRecordNumber;
	}

	public void setLimitedRecordNumber(int limitedRecordNumber) {
		this.limitedRecordNumber = limitedRecordNumber;
	}

	/** The style group a report is shown with, null when none was set. */
	public String getStyleGroup(String rptName) {
		return (String) styleGroups.get(rptName);
	}

	public void setStyleGroup(String rptName, String styleGroup) {
		styleGroups.put(rptName, styleGroup);
	}

	/** The runtime information of a report (a new one on first use). */
	public RuntimeInfo getRuntimeInfo(String rptName) {
		RuntimeInfo info = (RuntimeInfo) runtimeInfos.get(rptName);
		if (info == null) {
			info = new RuntimeInfo();
			runtimeInfos.put(rptName, info);
		}
		return info;
	}

	public void setRuntimeInfo(String rptName, RuntimeInfo info) {
		runtimeInfos.put(rptName, info);
	}
}
