package jet.dataengine.listener;

/** Keeps the listeners whose resources it closes when its data is finished. */
public interface JCloseResourceContainer {
	void addCloseResourceListener(JCloseResoueceListener listener) throws jet.dataengine.api.DSException;

	/** Forgets a listener. */
	void removeCloseResourceListener(JCloseResoueceListener listener);
}
