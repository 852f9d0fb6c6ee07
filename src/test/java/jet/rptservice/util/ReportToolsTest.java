/*
 * Tests how the data set of a report object is resolved. A report set holds one query data set and
 * one report, inside which an outer container names the set and an inner container inherits from
 * it.
 */
package jet.rptservice.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import jet.report.JetRptDataContainer;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import org.junit.Test;

/** The data set a report object of a report set reads, as the layout engine and the catalog look it up. */
public class ReportToolsTest {
	@Test
	public void containerFindsItsDataSetByNameAndInheritingChildTakesIt() {
		JetRptReportSet set = new JetRptReportSet();
		JetRptQueryDataSet ds = new JetRptQueryDataSet();
		ds.setInstName("DataSet1");
		ds.dataSourceName.set("Data Source 1");
		set.add(ds);
		JetRptReport rpt = new JetRptReport();
		rpt.setInstName("Report1");
		set.add(rpt);
		JetRptDataContainer outer = new JetRptDataContainer();
		JetRptDataContainer inner = new JetRptDataContainer();
		rpt.add(outer);
		outer.add(inner);
		// The container names its data set by the set's instance name, not by its data source
		// name.
		outer.dataSet.set("DataSet1");
		// With inheritance on, the inner container takes the data set of the container it sits in.
		inner.dataInherit.set(true);

		assertSame(ds, ReportTools.getDataSet(outer));
		assertSame(ds, ReportTools.getDataSet(inner));
		assertArrayEquals(new String[] {"DataSet1"}, set.getDataSetIds());
		// getReport climbs from the nested container up to its report.
		assertSame(rpt, JetRptReport.getReport(inner));

		outer.dataSet.set("NoSuchSet");
		// Once the outer name matches no set, the inheriting child resolves to null as well.
		assertNull(ReportTools.getDataSet(inner));
	}
}
