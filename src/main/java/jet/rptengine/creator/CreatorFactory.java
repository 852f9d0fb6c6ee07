package jet.rptengine.creator;

import jet.report.JRObjectTemplate;
import jet.report.JetRptTextBox;
import jet.report.tabular.JetRptTabularCell;

/**
 * Makes the creator that lays out a template: a text box or a tabular's cell is laid out with its objects, every
 * other template as a single result so far (the creators of report bodies, tables, crosstabs
 * and sub-reports are not in the build yet).
 */
public class CreatorFactory
{
	public static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env)
	{
		if (template instanceof JetRptTextBox)
			return new TextBoxCreator(template, env);
		if (template instanceof JetRptTabularCell)
			return new TabularCellCreator((JetRptTabularCell)template, env);
		return new SimpleComponentCreator(template, env);
	}
}
