package jet.rptengine.layoutManager;

import jet.rptengine.JDSSubReport;

/**
 * The layout manager of a section object whose sections flow across, left to right: the
 * section creators take the width for the flow extent and the height across it.
 */
public class JSectionObjectHorizonFLM extends JSectionObjectFLM
{
	public JSectionObjectHorizonFLM(LayoutManager parent, JDSSubReport stream, boolean inGroup, boolean horizontal)
	{
		super(parent, stream, inGroup, horizontal);
	}

	public boolean isHorizontal()
	{
		return true;
	}
}
