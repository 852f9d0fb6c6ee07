package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.datasource.InputStreamFactory;

/**
 * What a run keeps of one query (or one data source) of the catalog: the parameters the report
 * set's data sets over it use, and the stream factory its data is read through when the caller
 * gives one (file and XML sources).
 */
public class QueryInfo {
	private final Vector usedParameter;
	private InputStreamFactory streamFactory;

	public QueryInfo(Vector usedParameter) {
		this.usedParameter = usedParameter;
	}

	/** The names of the parameters used, each once. */
	public Vector getUsedParameter() {
		return usedParameter;
	}

	public InputStreamFactory getStreamFactory() {
		return streamFactory;
	}

	public void setStreamFactory(InputStreamFactory streamFactory) {
		this.streamFactory = streamFactory;
	}
}
