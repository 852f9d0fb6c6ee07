/*
 * Checks that a text box creator, got from CreatorFactory for a box holding a database field and a
 * text field suppressed by HIDE, lays out only the shown field for the engine's current record.
 * The engine needs its current record set and the creator needs init() before doLayout, which
 * returns the box as a DSTextBox.
 */
package jet.rptengine.creator;

import static org.junit.Assert.*;

import jet.datastream.DSField;
import jet.datastream.DSTextBox;
import jet.report.JetRptDBField;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;

import org.junit.Test;

public class TextBoxCreatorTest
{
	@Test
	public void aTextBoxHoldsItsShownObjectsForTheCurrentRecordAndGrowsToHoldThem() throws Exception
	{
		JetRptTextBox box = new JetRptTextBox();
		// The box is 300 high, but the name field runs from y 100 for 400, so it ends at 100 + 400
		// = 500 and the laid-out box grows to 500.
		box.height.setUnitValue(300);
		JetRptDBField name = new JetRptDBField();
		name.columnName.set("NAME");
		name.y.setUnitValue(100);
		name.height.setUnitValue(400);
		JetRptTextField hidden = new JetRptTextField();
		hidden.suppressed.setChangeByObject("HIDE");
		box.add(name);
		box.add(hidden);

		JReportEngine engine = new JReportEngine(new JetRptReport(), new JCommunicator());
		// The row's values feed NAME and the HIDE condition, as the assertions below read them.
		engine.setCurrentRecord(new SimpleComponentCreatorTest.Row("East", "true"));
		ExecuteEnv env = new ExecuteEnv();
		env.setRptEngine(engine);
		AbstractCreator creator = CreatorFactory.getCreator(box, env);
		((TextBoxCreator)creator).init();
		DSTextBox result = (DSTextBox)creator.doLayout(false);

		assertEquals(1, result.size());                        // HIDE is true: the text is left out
		assertEquals("East", ((DSField)result.getObject(0)).getText());
		assertEquals(500, result.getHeight());
		// A state code of 0 means the box finished in this one call.
		assertEquals(0, creator.getStateCode());
	}
}
