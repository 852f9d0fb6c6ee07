/*
 * Runs a banded report whose fields include summary formulas through StreamEngine and checks the
 * texts it lays out. The formulas are defined in a hand-built catalog, compiled by loadJavaFormula
 * and handed to the stream's execute environment before run. The grouped rows reuse
 * SectionJobTest's rows and collect helpers.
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
import jet.report.*;
import jet.reportset.JetRptReport;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

import org.junit.Test;

/**
 * Formula fields over summaries laid out by StreamEngine over grouped rows given by hand: a group
 * footer shows Sum(@AMOUNT) of its group, the report footer the grand total.
 */
public class SummaryJobTest
{
	private static final RecordModelInfo INFO = new RecordModelInfo(new DbColDesc[] {
		new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1), new DbColDesc("AMOUNT", Types.DOUBLE, 10, 2, 1) });

	/**
	 * Each named column becomes a database field 2000 wide, placed side by side at x 0, 2000,
	 * 4000.
	 */
	private static JetRptSection section(JetRptSection s, String... columns)
	{
		s.width.setUnitValue(8000);
		s.height.setUnitValue(300);
		for (int i = 0; i < columns.length; i++) {
			JetRptDBField f = new JetRptDBField();
			f.columnName.set(columns[i]);
			f.x.setUnitValue(2000 * i);
			f.width.setUnitValue(2000);
			f.height.setUnitValue(300);
			s.add(f);
		}
		return s;
	}

	@Test
	public void groupFootersAndTheReportFooterShowTheirSums() throws Exception
	{
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase ds = new JetUDatabase("DS");
		u.add(ds);
		JetUField region = new JetUField("REGION"), amount = new JetUField("AMOUNT");
		region.sqlType.set(Types.VARCHAR);
		amount.sqlType.set(Types.DOUBLE);
		ds.add(region);
		ds.add(amount);
		// The second argument of Sum limits it to the current REGION group; without it the sum
		// runs over all rows.
		ds.add(new JetUFormula("GroupTotal", "Sum(@AMOUNT, @REGION)"));
		ds.add(new JetUFormula("GrandTotal", "Sum(@AMOUNT)"));
		ds.add(new JetUFormula("Share", "@AMOUNT / Sum(@AMOUNT, @REGION)"));

		JetRptReport report = new JetRptReport();
		report.setInstName("r");
		JetRptReportBody body = new JetRptReportBody();
		body.width.setUnitValue(8000);
		body.height.setUnitValue(10000);
		JetRptSectionObject banded = new JetRptSectionObject();
		banded.setInstName("b1");
		banded.width.setUnitValue(8000);
		JetRptGroupPanel group = new JetRptGroupPanel();
		group.groupBy.set("REGION");
		group.add(section(new JetRptDetailPanel(), "AMOUNT", "Share"));
		// The group footer shows the region and its GroupTotal, so each group ends with its value
		// and sum, such as E 6.0.
		group.add(section(new JetRptGroupFooterPanel(), "REGION", "GroupTotal"));
		banded.add(group);
		banded.add(section(new JetRptReportFooterPanel(), "GrandTotal"));
		body.add(banded);
		report.add(body);

		DbBufferImpl b = new DbBufferImpl(INFO, null);
		RecordImpl r = new RecordImpl(INFO);
		String[][] data = { { "E", "1.5" }, { "E", "4.5" }, { "W", "10" }, { "W", null } };
		for (String[] d : data) {
			r.getCell(0).setValue(d[0]);
			if (d[1] == null)
				r.getCell(1).setNull();
			else
				r.getCell(1).setValue(d[1]);
			b.addRecord(r);
		}
		LeafGroupModel leafModel = new LeafGroupModel(1, b);
		leafModel.setModelCreater(group);
		MidGroup root = new MidGroup(new MidGroupModel(0, INFO), leafModel, null, "REGION", -1);
		root.addSubgroup(new LeafGroup(leafModel, new DbChar("E"), "REGION", -1, SectionJobTest.rows(0, 1)));
		// W holds rows 2 and 3, the second of them the row with the null amount.
		root.addSubgroup(new LeafGroup(leafModel, new DbChar("W"), "REGION", -1, SectionJobTest.rows(2, 3)));

		JCommunicator comm = new JCommunicator();
		comm.addSubRoot(comm.subIndex("r__b1"), root);
		JReportEngine engine = new JReportEngine(report, comm);
		engine.singleThread = true;
		StreamEngine stream = new StreamEngine(comm, engine, null);
		// Gives the run the formulas compiled from data source DS, which the GroupTotal,
		// GrandTotal and Share fields name.
		stream.execEnv.setJavaFormula(u.loadJavaFormula("DS"));
		stream.run();
		assertTrue(comm.isSuccess());
		StringBuilder s = new StringBuilder();
		for (int p = 1; p <= comm.getPageNum(); p++)
			SectionJobTest.collect((DSContainer)comm.getPage(p).getObject(0), s.append('|'));
		// a null amount is left out of the sum (its row shows no amount, no share); a detail's share
		// divides by its group's sum
		assertEquals("|1.5 0.25 4.5 0.75 E 6.0 10.0 1.0   W 10.0 16.0 ", s.toString());
	}
}
