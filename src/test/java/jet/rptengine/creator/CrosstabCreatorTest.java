/*
 * Builds a crosstab with REGION as row header, YEAR as column header and summed AMOUNT, and six
 * hand-made records put into one leaf group under a parent layout manager. The first test lets the
 * crosstab take the parent's rows and lays it out in a narrow space, expecting the year columns in
 * two blocks over two calls. The second registers the parent's group tree as the crosstab's own
 * sub-root, found through its instance name, and expects one layout that holds the sums.
 */
package jet.rptengine.creator;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine8.dbbuffer.DbBufferImpl;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.util.IntVector;

public class CrosstabCreatorTest {
    /**
     * Column order matters: the constructor's loop fills cells 0, 1 and 2 as region, year and
     * amount.
     */
    private static final RecordModelInfo INFO = new RecordModelInfo(new DbColDesc[] {
            new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1), new DbColDesc("YEAR", Types.INTEGER, 10, 0, 1),
            new DbColDesc("AMOUNT", Types.INTEGER, 10, 0, 1) });

    /**
     * x marks the column (year) header, 100 wide; a row header is 80 wide, which sets how many
     * year columns fit a width.
     */
    private static JetRptCTHdDBField header(String column, boolean x) {
        JetRptCTHdDBField f = new JetRptCTHdDBField();
        f.columnName.set(column);
        f.isXheader.set(x);
        f.width.setUnitValue(x ? 100 : 80);
        f.height.setUnitValue(20);
        return f;
    }

    /** The header texts of a part's first grid row. */
    private static String columns(DSCrossTab part) {
        StringBuilder b = new StringBuilder();
        // Grid row 0 is the header row; each grid cell's first child is the field whose text is
        // read.
        Vector row = (Vector) part.getGridInfos().get(0);
        for (int i = 0; i < row.size(); i++) {
            b.append(((DSCTField) ((CTGridInfo) row.get(i)).getChildren().get(0)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    private final JetRptCTCrossTab crosstab = new JetRptCTCrossTab();
    private final ExecuteEnv env = new ExecuteEnv();
    private final LayoutManager parent = new LayoutManager();

    /** Amounts by region (rows) and year (columns); the rows of the group tree of the parent. */
    public CrosstabCreatorTest() {
        crosstab.add(header("REGION", false));
        crosstab.add(header("YEAR", true));
        JetRptCTAggField sum = new JetRptCTAggField();
        sum.columnName.set("AMOUNT");
        sum.width.setUnitValue(100);
        sum.height.setUnitValue(20);
        crosstab.add(sum);
        new JetRptSectionObject().add(crosstab);

        DbBufferImpl b = new DbBufferImpl(INFO, null);
        RecordImpl r = new RecordImpl(INFO);
        // Triples of region, year and amount; E in 2020 appears twice, with 5 and 3.
        Object[] data = { "E", 2020, 5, "E", 2021, 7, "W", 2020, 1, "E", 2020, 3, "N", 2023, 4, "W", 2022, 2 };
        IntVector rows = new IntVector();
        for (int i = 0; i < data.length; i += 3) {
            r.getCell(0).setValue((String) data[i]);
            ((DbInteger) r.getCell(1)).set((Integer) data[i + 1]);
            ((DbInteger) r.getCell(2)).set((Integer) data[i + 2]);
            // The index addRecord returns is collected, so the leaf group below covers exactly
            // these six records.
            rows.addElement(b.addRecord(r));
        }
        env.setRptEngine(new JReportEngine(new JetRptReport(), new JCommunicator()));
        parent.setEnv(env);
        // One leaf group over every record, used as the parent's group tree.
        parent.setGroupTree(new LeafGroup(new LeafGroupModel(0, b), new DbChar(""), "", 0, rows));
        parent.setCurrentRecord(b.createRecord());
        parent.getCurrentRecord().setPosition(0);
    }

    @Test
    public void crosstabOfTheParentsRowsIsLaidOutInColumnBlocks() throws Exception {
        crosstab.dataInherit.set(true);
        AbstractCreator creator = CreatorFactory.getCreator(crosstab, env);
        creator.init(parent);
        // With the row header 80 wide and each year column 100, two years take 280 of the 300 and
        // a third would need 380, matching the two blocks of two years asserted below.
        creator.layoutManager.setAvailableSpace(0, 0, 300, 1000);
        DSCrossTab first = (DSCrossTab) creator.doLayout(false);
        assertEquals("2020 2021", columns(first));
        assertEquals(4, creator.getStateCode());        // more columns to the right
        DSCrossTab second = (DSCrossTab) creator.doLayout(false);
        assertEquals("2022 2023", columns(second));
        assertEquals(0, creator.getStateCode());
        // Minus the header row, one grid row for each distinct region.
        assertEquals(3, second.getGridInfos().size() - 1);   // the rows E, N and W
    }

    @Test
    public void crosstabOfItsOwnRowsSumsEveryRecord() throws Exception {
        // The instance name is the key under which the parent's tree is registered as this
        // crosstab's own rows; dataInherit is not set in this test.
        crosstab.setInstName("ct");
        JCommunicator comm = env.engine.getCommunicator();
        comm.addSubRoot(comm.subIndex("ct"), parent.getGroupTree());
        AbstractCreator creator = CreatorFactory.getCreator(crosstab, env);
        creator.init(parent);
        // 80 plus four year columns of 100 is 480, well inside 1000, so one call finishes.
        creator.layoutManager.setAvailableSpace(0, 0, 1000, 1000);
        DSCrossTab all = (DSCrossTab) creator.doLayout(false);
        assertEquals(0, creator.getStateCode());
        Vector east = (Vector) all.getGridInfos().get(1);
        // Grid row 1 is region E; cell 0 is its row header and cell 1 the first year, 2020, where
        // 5 + 3 = 8.
        DSCTField e2020 = (DSCTField) ((CTGridInfo) east.get(1)).getChildren().get(0);
        assertEquals(8, ((jet.connect.DbNumber) e2020.getValue()).intValue());   // rows 0 and 3
    }
}
