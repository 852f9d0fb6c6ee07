package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import jet.dataengine.api.DSException;
import jet.universe.JetUConnection;
import jet.universe.JetUSupportInfo;

/** Turns catalog objects into what the data engine runs queries with. */
public class QueryTransform {
	private QueryTransform() {
	}

	/**
	 * @return the relational connection of a catalog connection: its naming rules
	 * @throws DSException when there is no connection
	 */
	public static RdbConnection parseConnection(JetUConnection connection) throws DSException {
		if (connection == null)
			throw new DSException("no connection");
		JetUSupportInfo info = connection.getSupportInfo();
		return new RdbConnection(connection.getResourceName(), info.getQuoteChar(), info.getExtraNameChar(),
				info.getExtraKeywords(), connection.getQualifiedNamePattern());
	}
}
