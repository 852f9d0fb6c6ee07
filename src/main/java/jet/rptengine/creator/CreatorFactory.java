package jet.rptengine.creator;

import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPaper;
import jet.report.table.JetRptNewTable;
import jet.table.TableCreator;

/**
 * Makes the creator that lays out a template: a report body page by page, a table row by row,
 * a text box with its objects, a chart and every other template as a single result so far (the
 * creators of section objects, tabulars and crosstabs are not in the build yet).
 */
public class CreatorFactory
{
	public static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env)
	{
		if (template instanceof JetRptReportBody)
			return new ReportBodyCreator((JetRptReportBody)template, env);
		if (template instanceof JetRptNewTable)
			return new TableCreator((JetRptNewTable)template, env);
		if (template instanceof JetRptChartPaper)
			return new ChartCreator(template, env);
		if (template instanceof JetRptTextBox)
			return new TextBoxCreator(template, env);
		return new SimpleComponentCreator(template, env);
	}
}
