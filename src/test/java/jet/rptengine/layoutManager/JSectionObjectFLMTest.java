package jet.rptengine.layoutManager;

import static org.junit.Assert.*;

import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.SimpleComponentCreatorTest.Row;

import org.junit.Test;

public class JSectionObjectFLMTest
{
	private static JetRptSection section(JetRptSection s, int height, String text)
	{
		s.width.setUnitValue(4000);
		s.height.setUnitValue(height);
		if (text == null) {
			JetRptDBField f = new JetRptDBField();
			f.columnName.set("NAME");
			f.width.setUnitValue(1000);
			f.height.setUnitValue(height);
			s.add(f);
		} else {
			JetRptTextField t = new JetRptTextField();
			t.text.set(text);
			t.width.setUnitValue(1000);
			t.height.setUnitValue(height);
			s.add(t);
		}
		return s;
	}

	/** The texts of the part's sections, in order, joined with ' '. */
	private static String texts(DSSubReport part)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < part.size(); i++)
			b.append(i == 0 ? "" : " ").append(((DSField)((DSSection)part.getObject(i)).getObject(0)).getText());
		return b.toString();
	}

	@Test
	public void aSectionThatDoesNotFitEndsThePartAndStartsTheNextOneWithItsPageHeader() throws Exception
	{
		JReportEngine engine = new JReportEngine(new JetRptReport(), new JCommunicator());
		ExecuteEnv env = new ExecuteEnv();
		env.setRptEngine(engine);
		JetRptSectionObject banded = new JetRptSectionObject();
		banded.width.setUnitValue(4000);
		JetRptSectionPagePanel panel = new JetRptSectionPagePanel();
		panel.add(section(new JetRptPageHeaderPanel(), 100, "head"));
		panel.add(section(new JetRptPageFooterPanel(), 100, "foot"));
		banded.add(panel);
		JetRptSection title = section(new JetRptReportHeaderPanel(), 200, "Sales");
		JetRptSection detail = section(new JetRptDetailPanel(), 200, null);
		JDSSubReport stream = new JDSSubReport();
		stream.setTemplate(banded);
		stream.setDataContainer(engine, banded);
		BasicFlowLayoutManager page = new BasicFlowLayoutManager();
		page.setEnv(env);
		page.setAvailableSpace(0, 0, 4000, 700);
		JSectionObjectFLM m = new JSectionObjectFLM(page, stream, false, false);
		m.beforePageBreaking(null, true, env);

		m.setRecord(new Row("a", "false"));
		m.beforeAddReportHeader();
		m.addReportHeader((JetRptReportHeaderPanel)title);
		m.afterAddReportHeader();                    // the page header follows the report header
		m.addSectionToStreamOut(detail);
		m.setRecord(new Row("b", "false"));
		m.addSectionToStreamOut(detail);             // 500 used, 200 more do not fit above the footer
		assertEquals(1, m.getLayoutStatus());
		DSSubReport part = stream.nextPage();
		assertEquals("Sales head a foot", texts(part));
		assertEquals(600, part.getHeight());

		m.setAvailableSpace(0, 0, 4000, 700);
		m.resume(false);
		assertEquals(0, m.getLayoutStatus());
		m.finishPageBreaking(false);
		part = stream.nextPage();
		assertEquals("head b foot", texts(part));
		assertEquals(400, part.getHeight());
		assertNull(stream.nextPage());
	}
}
