package jet.rptengine.creator;

import jet.report.JRObjectTemplate;

/**
 * Lays out a chart as one result, for the record of the layout manager it is laid out in; a
 * chart that shows counts as content of its body (it is not empty).
 */
public class ChartCreator extends SimpleComponentCreator
{
	public ChartCreator(JRObjectTemplate chart, ExecuteEnv env)
	{
		super(chart, env);
	}
}
