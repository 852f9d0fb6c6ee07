package jet.rptengine.creator;

import jet.report.JRObjectTemplate;

/**
 * Makes the creator that lays out a template. The creators of sections, bodies, tables,
 * crosstabs and sub-reports are made by the creators that hold them; every other template is
 * laid out as a single result.
 */
public class CreatorFactory
{
	public static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env)
	{
		return new SimpleComponentCreator(template, env);
	}
}
