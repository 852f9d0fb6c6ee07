package jet.dataengine.listener;

import jet.dataengine.api.DSException;

/** Work that stops when cancelled. */
public interface JCancelListener {
	void cancel(CancelEvent event) throws DSException;
}
