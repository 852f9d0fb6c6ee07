package jet.dataengine8.core.queryengine;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JCloseResoueceListener;

/**
 * An engine that runs a query on demand into relation data: execute fetches the rows, cancel stops
 * a fetch, close lets go of the data and the result set.
 */
public interface DemandQueryEngine extends JCancelListener, JCloseResoueceListener {
	void execute() throws DSException;

	void close() throws DSException;

	/** @return the kind of engine */
	int type();

	/** @return the engine's name, as logs show it */
	String name();
}
