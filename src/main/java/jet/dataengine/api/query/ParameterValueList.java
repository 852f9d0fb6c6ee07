package jet.dataengine.api.query;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

/**
 * The parameter values a query runs with. Once frozen (setCannotBeChange) it refuses changes;
 * {@link #NULL_ParameterList} is the frozen empty list.
 */
public class ParameterValueList {
	public static final ParameterValueList NULL_ParameterList = new ParameterValueList();
	static {
		NULL_ParameterList.setCannotBeChange();
	}

	private final List<Object> values = new ArrayList<Object>();
	private boolean frozen;

	/** Adds the value of a parameter (its parameter description). */
	public void addParameterValue(Object parameterValue) throws DSException {
		if (frozen)
			throw new DSException("the parameter value list cannot be changed");
		values.add(parameterValue);
	}

	public Object get(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}

	public void setCannotBeChange() {
		frozen = true;
	}
}
