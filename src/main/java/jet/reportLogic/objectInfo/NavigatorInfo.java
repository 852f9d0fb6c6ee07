package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The navigation state of a report view: the stack of navigation steps taken so far and the
 * current values of its filter controls. The getters hand out copies, so a backup taken from them
 * is not changed by later navigation.
 */
public class NavigatorInfo {
	private List stack = new ArrayList();
	private HashMap currentValues = new HashMap();

	/** A copy of the navigation stack. */
	public List getNavigatorStackInfo() {
		return new ArrayList(stack);
	}

	/** Replaces the navigation stack by the given steps. */
	public void refreshNavigatorStackInfo(List stackInfo) {
		stack = new ArrayList(stackInfo);
	}

	/** A copy of the current filter control values (control name to value). */
	public HashMap getCurrentValues() {
		return new HashMap(currentValues);
	}

	/** Replaces the current filter control values. */
	public void refreshCurrentValues(HashMap values) {
		currentValues = new HashMap(values);
	}

	/** Clears the filter control values. */
	public void clearFilterCtrlValue() {
		currentValues.clear();
	}
}
