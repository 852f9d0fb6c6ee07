/*
 * Tests CrosstabLayoutManager on a crosstab that sums AMOUNT by REGION rows and YEAR columns over
 * six records. The creator is fed through prepareFetchRecords, one fetchNewRecord per record and
 * then finishFetchRecords, before any layout. Each createJRObjectResult call gives the next part
 * of the crosstab that fits the available space, and isBreaked tells whether more parts follow. In
 * logic mode the call gives the chosen row and column block instead, the same on every call.
 */
package jet.rptengine.layoutManager;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Vector;

import org.junit.Test;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferImpl;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JReportEngine;

public class CrosstabLayoutManagerTest {
    /**
     * There are three columns: REGION as text, and YEAR and AMOUNT as integers.
     */
    private static final RecordModelInfo INFO = new RecordModelInfo(new DbColDesc[] {
            new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1), new DbColDesc("YEAR", Types.INTEGER, 10, 0, 1),
            new DbColDesc("AMOUNT", Types.INTEGER, 10, 0, 1) });

    private final JetRptCTCrossTab crosstab = new JetRptCTCrossTab();
    private final JReportEngine engine = new JReportEngine(new JetRptReport(), new JCommunicator());

    private static JetRptCTHdDBField header(String column, boolean x) {
        JetRptCTHdDBField f = new JetRptCTHdDBField();
        f.columnName.set(column);
        f.isXheader.set(x);
        // Column headers are 100 wide and row headers 80, so a 300-wide space holds the row header
        // and two year columns: 80 + 2 × 100 = 280.
        f.width.setUnitValue(x ? 100 : 80);
        f.height.setUnitValue(20);
        return f;
    }

    /** Amounts summed by region (rows) and year (columns). */
    private JCrossTabCreater creator() {
        crosstab.add(header("REGION", false));
        crosstab.add(header("YEAR", true));
        JetRptCTAggField sum = new JetRptCTAggField();
        sum.columnName.set("AMOUNT");
        sum.width.setUnitValue(100);
        sum.height.setUnitValue(20);
        crosstab.add(sum);
        new JetRptSectionObject().add(crosstab);
        DbBufferImpl b = new DbBufferImpl(INFO, null);
        // Records come in triples of region, year and amount; E 2020 appears twice, so its cell
        // sums 5 + 3 = 8.
        Object[] data = { "E", 2020, 5, "E", 2021, 7, "W", 2020, 1, "E", 2020, 3, "N", 2023, 4, "W", 2022, 2 };
        JRecord r = b.createRecord();
        JCrossTabCreater creator = new JCrossTabCreater(crosstab);
        creator.prepareFetchRecords(r);
        for (int i = 0; i < data.length; i += 3) {
            r.getCell(0).setValue((String) data[i]);
            ((DbInteger) r.getCell(1)).set((Integer) data[i + 1]);
            ((DbInteger) r.getCell(2)).set((Integer) data[i + 2]);
            creator.fetchNewRecord(r);
        }
        creator.finishFetchRecords();
        return creator;
    }

    /** The texts of a grid row: header values and cell sums. */
    private static String line(DSCrossTab part, int row) {
        StringBuilder b = new StringBuilder();
        // Each grid row holds one grid per column, and the first child of a grid is the field it
        // shows.
        Vector grids = (Vector) part.getGridInfos().get(row);
        for (int i = 0; i < grids.size(); i++) {
            DSCTField f = (DSCTField) ((CTGridInfo) grids.get(i)).getChildren().get(0);
            // Numeric values that are not database fields, the sums, print as whole numbers and
            // headers print their text. A blank cell adds an empty text, which gives the double
            // space in "N  4".
            b.append(f.getValue() instanceof DbNumber && !f.isDBField()
                    ? String.valueOf(((DbNumber) f.getValue()).intValue()) : f.getText()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void wideCrosstabIsLaidOutInColumnBlocks() throws Exception {
        JCrossTabCreater creator = creator();
        CrosstabLayoutManager manager = new CrosstabLayoutManager();
        manager.setAvailableSpace(0, 0, 300, 1000);
        DSCrossTab first = manager.createJRObjectResult(engine, crosstab, creator);
        assertTrue(manager.isBreaked());
        // The years run from 2020 to 2023, four columns; two fit per part, so the first part
        // breaks after 2021.
        assertEquals("2020 2021", line(first, 0));
        assertEquals("E 8 7", line(first, 1));
        // N has records only in 2023, so its cells in this block are blank and the trim removes
        // them.
        assertEquals("N", line(first, 2));      // no records there: blank
        assertEquals(280, first.getWidth());
        DSCrossTab second = manager.createJRObjectResult(engine, crosstab, creator);
        assertFalse(manager.isBreaked());
        assertEquals("2022 2023", line(second, 0));
        // W is the fourth grid row, after the header row, E and N; W has no 2023 record, so only
        // its 2022 sum of 2 shows.
        assertEquals("W 2", line(second, 3));
    }

    @Test
    public void logicModeShowsTheChosenBlockOnEveryCall() throws Exception {
        JCrossTabCreater creator = creator();
        // One region per row block and two years per column block, so index 1 in both picks region
        // N with 2022 and 2023, out of three row blocks and two column blocks.
        crosstab.itemsPerRowBlock.set(1);
        crosstab.itemsPerColBlock.set(2);
        crosstab.currentRowBlockIndex.set(1);
        crosstab.currentColBlockIndex.set(1);
        CrosstabLayoutManager manager = new CrosstabLayoutManager();
        manager.setLogicModeSplit(true);
        manager.setAvailableSpace(0, 0, 300, 1000);
        for (int call = 0; call < 2; call++) {
            DSCrossTab part = manager.createJRObjectResult(engine, crosstab, creator);
            assertEquals("2022 2023", line(part, 0));
            assertEquals("N  4", line(part, 1));
            assertEquals(2, part.getGridInfos().size());
            assertEquals(3, part.getTotalRowBlockNum());
            assertEquals(2, part.getTotalColBlockNum());
        }
    }

    @Test
    public void tallCrosstabGoesOnWithItsRowsUnderRepeatedHeaders() throws Exception {
        JCrossTabCreater creator = creator();
        CrosstabLayoutManager manager = new CrosstabLayoutManager();
        // A height of 70 holds the 20-high header row and two 20-high data rows; a third row would
        // need 80.
        manager.setAvailableSpace(0, 0, 300, 70);   // headers and two rows
        StringBuilder parts = new StringBuilder();
        do {
            DSCrossTab part = manager.createJRObjectResult(engine, crosstab, creator);
            parts.append(line(part, 0)).append(" /");
            for (int row = 1; row < part.getGridInfos().size(); row++) {
                parts.append(' ').append(line(part, row).charAt(0));
            }
            parts.append("; ");
        } while (manager.isBreaked());
        // Parts go down the rows first: all regions under the first two years, then the same
        // regions under the next two, with the headers repeated in each part.
        assertEquals("2020 2021 / E N; 2020 2021 / W; 2022 2023 / E N; 2022 2023 / W; ", parts.toString());
    }
}
