package jet.rptservice.api;

/**
 * Gives the dynamic query information of a data source, or null when the catalog serves it.
 */
public interface IDynamicQueryInfoProvider {
	IDynamicQueryInfo getDynamicQueryInfo(String dataSourceName);
}
