package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;

import jet.dataengine8.core.queryengine.atapter.QueryOption;

/**
 * What a query engine runs: the kind of query, its SQL statement and the connection it runs on,
 * how rows are fetched, the id of the raw data it gives and the columns of its rows.
 */
public abstract class AQueryInfo {
	private final int queryInfoType;
	private final String sqlStatement;
	private final Connection connection;
	private final QueryOption options;
	private final int rawDataId;
	private final AttributeContainer attributeContainer;

	protected AQueryInfo(int queryInfoType, String sqlStatement, Connection connection, QueryOption options,
			int rawDataId, AttributeContainer attributeContainer) {
		this.queryInfoType = queryInfoType;
		this.sqlStatement = sqlStatement;
		this.connection = connection;
		this.options = options == null ? new QueryOption() : options;
		this.rawDataId = rawDataId;
		this.attributeContainer = attributeContainer;
	}

	/** @return the kind of query */
	public int queryInfoType() {
		return queryInfoType;
	}

	public String getSqlStatement() {
		return sqlStatement;
	}

	/** @return the connection the statement runs on (its owner closes it) */
	public Connection getConnection() {
		return connection;
	}

	public QueryOption getOptions() {
		return options;
	}

	public int getRawDataId() {
		return rawDataId;
	}

	public AttributeContainer getAttributeContainer() {
		return attributeContainer;
	}
}
