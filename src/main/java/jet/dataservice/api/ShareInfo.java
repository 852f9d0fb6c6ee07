package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

/**
 * Says whose and which data a raw data query fetches, so that runs asking the same may share
 * the rows: the catalog, the user and session, the report, and the business view, data source
 * and query.
 */
public class ShareInfo {
	private final CatalogKey catalogKey;
	private final String userName;
	private final Object sessionId;
	private final Object reportId;
	private final String businessViewName;
	private final String dataSourceName;
	private final String queryName;

	public ShareInfo(CatalogKey catalogKey, String userName, Object sessionId, Object reportId,
			String businessViewName, String dataSourceName, String queryName) {
		this.catalogKey = catalogKey;
		this.userName = userName;
		this.sessionId = sessionId;
		this.reportId = reportId;
		this.businessViewName = businessViewName;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public String getUserName() {
		return userName;
	}

	public Object getSessionId() {
		return sessionId;
	}

	public Object getReportId() {
		return reportId;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}
}
