package jet.dataengine.listener;

import java.util.EventObject;

/** Asks the work of a query to stop; the source is who asks. */
public class CancelEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public CancelEvent(Object source) {
		super(source);
	}
}
