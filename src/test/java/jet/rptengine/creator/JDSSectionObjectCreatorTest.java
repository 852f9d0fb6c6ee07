/*
 * Builds a banded section object (a title, a REGION group with header, detail and footer, and a
 * summary) inside a report body, and five rows grouped by region under a root group. layOut
 * registers those rows with the communicator under "R__Banded1", sets up a flow layout manager for
 * a page, and calls JDSSectionObjectCreator.doLayout until its state code is 0, reducing each part
 * to its field texts. The tests cover sections flowing over pages, empty and suppressed objects,
 * sub-links and return values, page headers and footers, and parts split by record security.
 */
package jet.rptengine.creator;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.MidGroupModel;
import jet.dataengine8.dbbuffer.DbBufferImpl;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.formula.ParamDesc;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptTextField;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.util.IntVector;

import org.junit.Test;

/** A banded object laid out over hand-made grouped rows, a page part at a time. */
public class JDSSectionObjectCreatorTest
{
	/**
	 * REGION is column 0 and NAME column 1, as rows() fills them by index.
	 */
	private static final RecordModelInfo INFO = new RecordModelInfo(new DbColDesc[] {
		new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1), new DbColDesc("NAME", Types.VARCHAR, 10, 0, 1) });

	/**
	 * Gives a section the width 4000 and a height, plus an optional column field at x 0 and an
	 * optional text field at x 1000, both as tall as the section; texts() reads them in that
	 * order, so a detail row reads like "a name".
	 */
	private static JetRptSection section(JetRptSection s, int height, String column, String text)
	{
		s.width.setUnitValue(4000);
		s.height.setUnitValue(height);
		if (column != null) {
			JetRptDBField f = new JetRptDBField();
			f.columnName.set(column);
			f.width.setUnitValue(1000);
			f.height.setUnitValue(height);
			f.setTemplateIndex(1);
			s.add(f);
		}
		if (text != null) {
			JetRptTextField t = new JetRptTextField();
			t.text.set(text);
			t.x.setUnitValue(1000);
			t.width.setUnitValue(1000);
			t.height.setUnitValue(height);
			t.setTemplateIndex(2);
			s.add(t);
		}
		return s;
	}

	/** Title, a group by REGION (header, detail with NAME and a text, footer), a summary. */
	public static JetRptSectionObject banded(JetRptReport report)
	{
		JetRptSectionObject banded = new JetRptSectionObject();
		banded.setInstName("Banded1");
		banded.width.setUnitValue(4000);
		// Title and summary are 300 high; each group section 200; these heights decide where parts
		// break.
		banded.add(section(new JetRptReportHeaderPanel(), 300, null, "Sales"));
		JetRptGroupPanel group = new JetRptGroupPanel();
		group.groupBy.set("REGION");
		group.add(section(new JetRptGroupHeaderPanel(), 200, "REGION", null));
		group.add(section(new JetRptDetailPanel(), 200, "NAME", "name"));
		group.add(section(new JetRptGroupFooterPanel(), 200, null, "end"));
		banded.add(group);
		banded.add(section(new JetRptReportFooterPanel(), 300, null, "total"));
		// "R" and "Banded1" appear together in the key R__Banded1 under which layOut registers the
		// rows.
		report.setInstName("R");
		JetRptReportBody body = new JetRptReportBody();
		body.add(banded);
		report.add(body);
		return banded;
	}

	/** The rows E a, E b, E c, W d, W e grouped by region under a root; the group level is the panel's. */
	public static MidGroup rows(JetRptGroupPanel panel)
	{
		DbBufferImpl buffer = new DbBufferImpl(INFO, new LeafGroupList());
		RecordImpl r = new RecordImpl(INFO);
		String[][] data = { { "E", "a" }, { "E", "b" }, { "E", "c" }, { "W", "d" }, { "W", "e" } };
		for (int i = 0; i < data.length; i++) {
			r.getCell(0).setValue(data[i][0]);
			r.getCell(1).setValue(data[i][1]);
			buffer.addRecord(r);
		}
		// Level 1 leaves, created by the group panel; the root below is level 0.
		LeafGroupModel leaves = new LeafGroupModel(1, buffer);
		leaves.setModelCreater(panel);
		MidGroup root = new MidGroup(new MidGroupModel(0, INFO), leaves, null, null, -1);
		// The indexes are buffer record positions in insertion order: 0 to 2 are E, 3 and 4 are W.
		root.addSubgroup(new LeafGroup(leaves, new DbChar("E"), "REGION", -1, index(0, 1, 2)));
		root.addSubgroup(new LeafGroup(leaves, new DbChar("W"), "REGION", -1, index(3, 4)));
		return root;
	}

	private static IntVector index(int... rows)
	{
		IntVector v = new IntVector();
		for (int i : rows)
			v.addElement(i);
		return v;
	}

	/** The texts of the fields of the part's sections, in order, joined with ' '. */
	private static String texts(DSSubReport part)
	{
		StringBuilder b = new StringBuilder();
		// Joins the fields of every section in order; a space goes before each text but the first.
		for (int i = 0; i < part.size(); i++) {
			DSSection s = (DSSection)part.getObject(i);
			for (int j = 0; j < s.size(); j++)
				b.append(b.length() == 0 ? "" : " ").append(((DSField)s.getObject(j)).getText());
		}
		return b.toString();
	}

	/**
	 * Lays the object out on pages of the height, one part a page, until it has finished: the
	 * texts of each part, with the user groups who may see it when it is not public.
	 */
	private static Vector layOut(JetRptSectionObject banded, int pageHeight) throws Exception
	{
		// The group panel is looked up in the template so the rows' leaf model uses it.
		return layOut(banded, pageHeight, rows((JetRptGroupPanel)banded.getChild(JetRptGroupPanel.class)));
	}

	/** The same over the rows given ("-" for a part left out). */
	private static Vector layOut(JetRptSectionObject banded, int pageHeight, MidGroup root) throws Exception
	{
		// banded() put the object in a body that it added to the report, so two steps up reach the
		// report.
		JetRptReport report = (JetRptReport)banded.getParent().getParent();
		return layOut(banded, pageHeight, root, new JReportEngine(report, new JCommunicator()), null);
	}

	/** The same in the engine, the parent laying the object out for the record. */
	private static Vector layOut(JetRptSectionObject banded, int pageHeight, MidGroup root, JReportEngine engine,
		JRecord parentRecord) throws Exception
	{
		JetRptReport report = engine.getReport();
		JCommunicator comm = engine.communicator;
		// The creator finds its rows through the communicator by this key, so registration must
		// come before creator.init.
		comm.addSubRoot(comm.subIndex("R__Banded1"), root);
		ExecuteEnv env = new ExecuteEnv();
		env.setRptEngine(engine);
		ReportCreator rc = new ReportCreator(report);
		rc.setEnv(env);
		env.setReportCreator(rc);
		// A bare page acting as the parent: an empty DSPage for the body, the page height as
		// space, and the parent record (null unless a test passes one).
		BasicFlowLayoutManager page = new BasicFlowLayoutManager();
		page.init((JetRptReportBody)banded.getParent(), env);
		page.currentResult = new DSPage();
		page.currentResult.setTemplate((JetRptReportBody)banded.getParent());
		page.setAvailableSpace(0, 0, 4000, pageHeight);
		page.setCurrentRecord(parentRecord);
		JDSSectionObjectCreator creator = new JDSSectionObjectCreator(banded, env);
		creator.init(page);
		Vector parts = new Vector();
		// The first part uses the space given to the page before init; every later part gets a
		// fresh page of the same height. A null part is written as "-", a non-public part gets its
		// user groups after " | ", and the loop stops after 10 parts even if the state code never
		// reaches 0.
		do {
			if (!parts.isEmpty())
				creator.layoutManager.setAvailableSpace(0, 0, 4000, pageHeight);
			DSSubReport part = (DSSubReport)creator.doLayout(false);
			assertTrue(part == null || part.getHeight() <= pageHeight);
			parts.addElement(part == null ? "-" : texts(part) + (creator.isPublic() ? "" : " | " + creator.getAUL()));
		} while (creator.getStateCode() != 0 && parts.size() < 10);
		return parts;
	}

	@Test
	public void aBandedObjectFlowsItsSectionsIntoPartsThatFitThePage() throws Exception
	{
		// Part 1 holds Sales 300 + E 200 + a 200 + b 200 = 900, and c would reach 1100; part 2
		// fills exactly 1000 with c, end, W, d, e; part 3 holds end 200 + total 300.
		assertEquals("[Sales E a name b name, c name end W d name e name, end total]",
			layOut(banded(new JetRptReport()), 1000).toString());   // a section that does not fit starts the next part
	}

	@Test
	public void withoutRowsTheObjectShowsItsTitleAndSummaryUnlessItIsSuppressedWhenEmpty() throws Exception
	{
		JetRptSectionObject banded = banded(new JetRptReport());
		// A root with no subgroups over an empty buffer stands for no rows at all.
		MidGroup none = new MidGroup(new MidGroupModel(0, INFO),
			new LeafGroupModel(1, new DbBufferImpl(INFO, new LeafGroupList())), null, null, -1);
		assertEquals("[Sales total]", layOut(banded, 1000, none).toString());
		banded.suppressEmpty.set(true);
		assertEquals("[-]", layOut(banded, 1000, none).toString());
		banded.suppressEmpty.set(false);
		// suppressEmpty is reset first so only suppressed decides the result.
		banded.suppressed.set(true);
		assertEquals("[-]", layOut(banded, 1000).toString());   // suppressed: no part, with rows too
	}

	@Test
	public void subLinksGiveTheObjectItsParentsValuesAndItGivesBackItsReturnValues() throws Exception
	{
		JetRptSectionObject banded = banded(new JetRptReport());
		// The link passes the parent's NAME into the object's parameter P; the return value copies
		// the object's NAME into the main report's LAST.
		JetRptSubLink link = new JetRptSubLink();
		link.mainColumn.set("NAME");
		link.subColumn.set("P");
		banded.add(link);
		JetRptSubReturnValue back = new JetRptSubReturnValue();
		back.subColumn.set("NAME");
		back.mainColumn.set("LAST");
		banded.add(back);
		JReportEngine engine = new JReportEngine((JetRptReport)banded.getParent().getParent(), new JCommunicator());
		DbColDesc text = new DbColDesc("LAST", Types.VARCHAR, 10, 0, 1);
		// LAST is declared on the main engine so the return value has a parameter to land in.
		engine.addParameter(new ParamDesc("LAST", "String", text));
		// Everything is 2400 high, so the 5000 page takes it in one part; the parent record's NAME
		// is "East".
		layOut(banded, 5000, rows((JetRptGroupPanel)banded.getChild(JetRptGroupPanel.class)), engine,
			new SimpleComponentCreatorTest.Row("East", "false"));
		// The object's own engine is found by the same key its rows were registered under.
		JSubReportEngine sub = (JSubReportEngine)engine.communicator.getReportEngine(engine.communicator.subIndex("R__Banded1"));
		assertEquals("East", sub.getParameter("P").getValue().toString());   // the parent's NAME
		assertEquals("e", engine.getParameter("LAST").getValue().toString());  // the last NAME laid out
		sub.refreshSubLink(engine, null);                                        // the next parent has no record
		assertTrue(sub.getParameter("P").getValue().isNull());
	}

	@Test
	public void pageHeadersStartAndPageFootersEndEveryPart() throws Exception
	{
		JetRptSectionObject banded = banded(new JetRptReport());
		JetRptSectionPagePanel panel = new JetRptSectionPagePanel();
		// Both page sections are 100 high. The parts asserted below fit only when the footer's 100
		// is kept free: part 1 holds Sales 300 + head 100 + E 200 + a 200 + foot 100 = 900, and b
		// would make it 1100.
		panel.add(section(new JetRptPageHeaderPanel(), 100, null, "head"));
		panel.add(section(new JetRptPageFooterPanel(), 100, null, "foot"));
		banded.add(panel);
		assertEquals("[Sales head E a name foot, head b name c name end W foot, head d name e name end foot, head total foot]",
			layOut(banded, 1000).toString());
	}

	@Test
	public void withRecordSecurityEachPartHoldsTheResultsOfOneGroupsUsers() throws Exception
	{
		JetRptSectionObject banded = banded(new JetRptReport());
		// The page is 5000 high, so every split asserted here comes from security, not from space;
		// each group part lists its region value as its user group, and title and summary stay
		// public.
		banded.security.set(true);
		assertEquals("[Sales, E a name b name c name end | E, W d name e name end | W, total]",
			layOut(banded, 5000).toString());
	}
}
