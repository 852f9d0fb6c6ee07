/*
 * Runs a whole banded report through StreamEngine and reads the laid-out texts back page by page.
 * The report body holds one section object whose group panel breaks on REGION. The grouped rows
 * are built by hand as a root MidGroup with one LeafGroup per region over a shared record buffer,
 * and registered in the communicator under the section object's name before the engine runs. The
 * rows and collect helpers are also used by SummaryJobTest.
 */
package jet.rptengine;

import static org.junit.Assert.*;

import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.MidGroupModel;
import jet.dataengine8.dbbuffer.DbBufferImpl;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.report.*;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

import org.junit.Test;

/**
 * Job 1 with a section object (title, a group with a header, a detail, a footer) run through
 * StreamEngine over grouped rows given to its stream (groups of one branch: -1).
 */
public class SectionJobTest
{
	private static final RecordModelInfo INFO = new RecordModelInfo(new DbColDesc[] {
		new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1), new DbColDesc("NAME", Types.VARCHAR, 10, 0, 1) });

	private static JetRptSection section(JetRptSection s, JRObjectTemplate... fields)
	{
		s.width.setUnitValue(8000);
		s.height.setUnitValue(300);
		for (JRObjectTemplate f : fields)
			s.add(f);
		return s;
	}

	private static JetRptTextField text(String t)
	{
		JetRptTextField f = new JetRptTextField();
		f.text.set(t);
		f.width.setUnitValue(2000);
		f.height.setUnitValue(300);
		return f;
	}

	private static JetRptDBField db(String col)
	{
		JetRptDBField f = new JetRptDBField();
		f.columnName.set(col);
		// Database fields sit at x 3000, to the right of the text fields left at x 0.
		f.x.setUnitValue(3000);
		f.width.setUnitValue(2000);
		f.height.setUnitValue(300);
		return f;
	}

	/**
	 * Row indices into the record buffer, in the order a group shows them.
	 */
	static IntVector rows(int... r)
	{
		IntVector v = new IntVector();
		for (int i : r)
			v.addElement(i);
		return v;
	}

	/**
	 * Walks the container depth first, appending each field's text and a space; nested containers
	 * add their fields in place.
	 */
	static void collect(DSContainer c, StringBuilder b)
	{
		for (int i = 0; i < c.size(); i++) {
			Object o = c.getObject(i);
			if (o instanceof DSField)
				b.append(((DSField)o).getText()).append(' ');
			else if (o instanceof DSContainer)
				collect((DSContainer)o, b);
		}
	}

	@Test
	public void sectionsOfAGroupedReport() throws Exception
	{
		// One page, marked by the leading bar: the title, then each region's header value followed
		// by its detail rows, then the footer.
		assertEquals("|Title E Name Ann Name Bob W Name Cid End ", layout(true));
	}

	@Test
	public void aBandedObjectWithoutAReportHeader() throws Exception
	{
		// Without the header panel only the title drops out; the groups and footer are laid out
		// the same.
		assertEquals("|E Name Ann Name Bob W Name Cid End ", layout(false));
	}

	private static String layout(boolean title) throws Exception
	{
		JetRptReport report = new JetRptReport();
		report.setInstName("r");
		JetRptReportBody body = new JetRptReportBody();
		body.width.setUnitValue(8000);
		body.height.setUnitValue(10000);
		JetRptSectionObject banded = new JetRptSectionObject();
		banded.setInstName("b1");
		banded.width.setUnitValue(8000);
		if (title)
			banded.add(section(new JetRptReportHeaderPanel(), text("Title")));
		JetRptGroupPanel group = new JetRptGroupPanel();
		group.groupBy.set("REGION");
		group.add(section(new JetRptGroupHeaderPanel(), db("REGION")));
		group.add(section(new JetRptDetailPanel(), text("Name"), db("NAME")));
		banded.add(group);
		banded.add(section(new JetRptReportFooterPanel(), text("End")));
		body.add(banded);
		report.add(body);

		DbBufferImpl b = new DbBufferImpl(INFO, null);
		RecordImpl r = new RecordImpl(INFO);
		String[][] data = { { "E", "Ann" }, { "E", "Bob" }, { "W", "Cid" } };
		for (String[] d : data) {
			r.getCell(0).setValue(d[0]);
			r.getCell(1).setValue(d[1]);
			b.addRecord(r);
		}
		LeafGroupModel leafModel = new LeafGroupModel(1, b);
		leafModel.setModelCreater(group);                   // the region level is the group panel's
		MidGroup root = new MidGroup(new MidGroupModel(0, INFO), leafModel, null, "REGION", -1);
		// E takes rows 0 and 1 (Ann, Bob) and W takes row 2 (Cid), matching the data order above.
		root.addSubgroup(new LeafGroup(leafModel, new DbChar("E"), "REGION", -1, rows(0, 1)));
		root.addSubgroup(new LeafGroup(leafModel, new DbChar("W"), "REGION", -1, rows(2)));

		JCommunicator comm = new JCommunicator();
		// The key joins the report's instance name r and the section object's b1 with two
		// underscores.
		comm.addSubRoot(comm.subIndex("r__b1"), root);
		JReportEngine engine = new JReportEngine(report, comm);
		engine.singleThread = true;
		new StreamEngine(comm, engine, null).run();
		assertTrue(comm.isSuccess());
		StringBuilder s = new StringBuilder();
		for (int p = 1; p <= comm.getPageNum(); p++)
			collect((DSContainer)comm.getPage(p).getObject(0), s.append('|'));
		return s.toString();
	}
}
