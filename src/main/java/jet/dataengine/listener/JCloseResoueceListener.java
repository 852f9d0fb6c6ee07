package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/** Holds resources (result sets, statements) to close when the data is no longer read. */
public interface JCloseResoueceListener {
	void closeResource() throws DSException;
}
