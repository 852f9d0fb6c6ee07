package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.JQuery;

/**
 * A query over the rows of a raw data query (its base, by id), with the filters that apply on
 * top: after the record limit, chosen on screen, of a DHTML page.
 */
public class IterativeQuery extends AQuery {
	/** The settings of an iterative query. */
	public static class Option extends AQueryOption {
		public Option copy() {
			return (Option) copyOption();
		}
	}

	private int baseId;
	private Option option = new Option();
	private IExpression afterMaxRecordFilter;
	private IExpression onScreenFilter;
	private IExpression dhtmlFilter;
	private int refreshInterval = 5;

	public IterativeQuery() {
	}

	public IterativeQuery(QueryManager manager, int queryId) throws DSException {
		super("IterativeQuery", manager, queryId);
	}

	public void setCannotBeChange() {
		super.setCannotBeChange();
		option.setCannotBeChange();
	}

	public int getBaseId() throws DSException {
		checkClose();
		return baseId;
	}

	public void setBaseId(int baseId) throws DSException {
		checkClose();
		checkCanBeChange();
		this.baseId = baseId;
	}

	/** @return the raw data query's id: the base of an iterative query is the bottom of the chain */
	public int getOriginalBaseId() throws DSException {
		return baseId;
	}

	public JQuery copy(int queryId) throws DSException {
		checkClose();
		return copyInto(new IterativeQuery(manager, queryId));
	}

	public JQuery copy() throws DSException {
		checkClose();
		return copyInto(new IterativeQuery());
	}

	private IterativeQuery copyInto(IterativeQuery c) {
		c.baseId = baseId;
		c.option = option.copy();
		c.realtime = realtime;
		return c;
	}

	public AQueryOption getQueryOption() throws DSException {
		checkClose();
		return option;
	}

	public void closeWithoutGroupTree() throws DSException {
		close();
	}

	protected void clearMemory() {
		afterMaxRecordFilter = null;
		onScreenFilter = null;
		dhtmlFilter = null;
	}

	public void setAfterMaxRecordFilter(IExpression filter) throws DSException {
		afterMaxRecordFilter = filter;
	}

	public IExpression getAfterMaxRecordFilter() {
		return afterMaxRecordFilter;
	}

	public void setOnScreenFilter(IExpression filter) throws DSException {
		onScreenFilter = filter;
	}

	public IExpression getOnScreenFilter() {
		return onScreenFilter;
	}

	public void setDhtmlFilter(IExpression filter) throws DSException {
		dhtmlFilter = filter;
	}

	public IExpression getDhtmlFilter() {
		return dhtmlFilter;
	}

	public void setRefreshInterval(int seconds) {
		refreshInterval = seconds;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void dump() throws DSException {
		super.dump();
		if (log.isDebugEnabled())
			log.debug("base query id: " + baseId);
		option.dump();
	}
}
