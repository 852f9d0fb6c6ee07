package jet.rptengine.creator;

import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPaper;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.table.TableCreator;

/**
 * Makes the creator that lays out a template: a report body page by page (a sub-report body in a
 * sub-report's engine), a section object section by section, a table row by row, a tabular grid
 * by grid, a crosstab in parts, a text box or a tabular's cell with its objects, a chart and
 * every other template as a single result.
 */
public class CreatorFactory
{
	public static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env)
	{
		if (template instanceof JetRptReportBody && env.engine instanceof jet.rptengine.JSubReportEngine) {
			SubReportBodyCreator body = new SubReportBodyCreator((JetRptReportBody)template, env);
			body.setSubIdx(env.engine.communicator.subIndex(env.engine));
			body.setSuppressEmpty(((JetRptReportBody)template).suppressEmpty.get());
			return body;
		}
		if (template instanceof JetRptReportBody)
			return new ReportBodyCreator((JetRptReportBody)template, env);
		if (template instanceof jet.report.JetRptSectionObject)
			return new JDSSectionObjectCreator((jet.report.JetRptSectionObject)template, env);
		if (template instanceof JetRptNewTable)
			return new TableCreator((JetRptNewTable)template, env);
		if (template instanceof JetRptChartPaper)
			return new ChartCreator(template, env);
		if (template instanceof JetRptTextBox)
			return new TextBoxCreator(template, env);
		if (template instanceof JetRptTabular)
			return new TabularCreator((JetRptTabular)template, env);
		if (template instanceof JetRptCTCrossTab)
			return new CrosstabCreator((JetRptCTCrossTab)template, env);
		if (template instanceof JetRptTabularCell)
			return new TabularCellCreator((JetRptTabularCell)template, env);
		return new SimpleComponentCreator(template, env);
	}
}
