package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Settings of a query: whether the data it keeps in cache files is compressed. Frozen with its
 * query (setCannotBeChange); a frozen option refuses changes.
 */
public abstract class AQueryOption implements Cloneable {
	protected final DSLog log = DSLog.getDSLog(getClass().getName());
	private boolean cacheZip;
	private boolean frozen;

	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) throws DSException {
		checkCanBeChange();
		this.cacheZip = cacheZip;
	}

	public void setCannotBeChange() {
		frozen = true;
	}

	protected void checkCanBeChange() throws DSException {
		if (frozen)
			throw new DSException("the query option cannot be changed");
	}

	/** @return an unfrozen copy */
	protected AQueryOption copyOption() {
		try {
			AQueryOption c = (AQueryOption) super.clone();
			c.frozen = false;
			return c;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** Logs the settings as debug lines. */
	public void dump() {
		if (log.isDebugEnabled())
			log.debug(getClass().getName() + ": cacheZip = " + cacheZip);
	}
}
