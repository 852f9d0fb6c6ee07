package jet.rptservice.impl;

import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicQueryInfoProvider;

/**
 * The environment a report set engine is made with: where the dynamic query information of its
 * data sets comes from (none unless one is set).
 */
public class EngineEnvImpl implements EngineEnv {
	private IDynamicQueryInfoProvider dynamicQueryInfoProvider;

	public IDynamicQueryInfoProvider getDynamicQueryInfoProvider() {
		return dynamicQueryInfoProvider;
	}

	public void setDynamicQueryInfoProvider(IDynamicQueryInfoProvider provider) {
		this.dynamicQueryInfoProvider = provider;
	}
}
