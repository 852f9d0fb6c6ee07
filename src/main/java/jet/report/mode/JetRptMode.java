package jet.report.mode;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptRenderer;

/**
 * The display mode of a field: it holds the renderers the field can be shown with and the type
 * of the one in use ("CurrentRenderType").
 */
public class JetRptMode extends JetRptContainer {
	public JetNumber currentRenderType;

	public JetRptMode() {
		currentRenderType = new JetNumber(this, "CurrentRenderType");
	}

	/** The renderers held, in order. */
	public Vector getRenderers() {
		Vector v = new Vector();
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof RptRenderer)
				v.addElement(ch.elementAt(i));
		return v;
	}

	/** The renderer of the current type; the first renderer when none has it; null when there is none. */
	public RptRenderer getCurrentRender() {
		Vector r = getRenderers();
		for (int i = 0; i < r.size(); i++)
			if (((RptRenderer) r.elementAt(i)).getRenderType() == currentRenderType.intValue())
				return (RptRenderer) r.elementAt(i);
		return r.isEmpty() ? null : (RptRenderer) r.elementAt(0);
	}

	public void setCurrentRenderType(int type) {
		currentRenderType.set(type);
	}
}
