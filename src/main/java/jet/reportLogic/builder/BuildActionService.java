package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;

/**
 * Base of the builders that make report-editing actions: finds the page and the size of the
 * containers that an action changes, and resizes them.
 */
public abstract class BuildActionService {

	/** The page panel that holds the object, or null when it is not on a page. */
	protected JetRptPagePanel getPage(JetRptObject obj) {
		for (Object p = obj.getParent(); p instanceof JetObject; p = ((JetObject) p).getParent()) {
			if (p instanceof JetRptPagePanel)
				return (JetRptPagePanel) p;
		}
		return null;
	}

	/** The width of the page in units. */
	protected int getPageWidth(JetRptPagePanel panel) {
		return panel.width.getUnit();
	}

	/** The height of the page in units. */
	protected int getPageHeight(JetRptPagePanel panel) {
		return panel.height.getUnit();
	}

	/** The size {width, height} of the container in units. */
	protected int[] getContainerWidthHeightValue(JetContainable container) {
		JRObjectTemplate t = (JRObjectTemplate) container;
		return new int[] { t.width.getUnit(), t.height.getUnit() };
	}

	/** True when the object lies in a section object that runs across the page. */
	protected boolean checkHorizontal(JetRptObject obj) {
		for (Object p = obj; p instanceof JetObject; p = ((JetObject) p).getParent()) {
			if (p instanceof JetRptSectionObject)
				return ((JetRptSectionObject) p).horizontal.booleanValue();
		}
		return false;
	}

	/**
	 * Grows the container by dw, dh units where they are positive (a container is never shrunk
	 * here). The properties send no events, so the visitor and eventFlag have nothing to tell.
	 */
	protected void resetContainerSize(Object visitor, JetContainable container, int dw, int dh, boolean eventFlag) {
		if (!(container instanceof JRObjectTemplate))
			return;
		JRObjectTemplate t = (JRObjectTemplate) container;
		if (dw > 0)
			t.width.setUnitValue(t.width.getUnit() + dw);
		if (dh > 0)
			t.height.setUnitValue(t.height.getUnit() + dh);
	}
}
