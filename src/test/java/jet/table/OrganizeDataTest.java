/*
 * Tests OrganizeData, which turns a group tree into table rows, a table of contents and logic-page
 * blocks. makeTable nests a group (group header, detail, group footer) between a table header and
 * footer and gives env an engine over the report. regions() builds a root group with one leaf
 * group per region over five records and hands it to env.engine. sequence() then drains getRowInfo
 * into letters H, g, d, f, F, with group marks as ( and ), so each test compares the full row
 * order in one string.
 */
package jet.table;

import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Test;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.MidGroupModel;
import jet.dataengine8.dbbuffer.DbBufferImpl;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.datastream.DSGroup;
import jet.datastream.TOCNode;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.IntVector;

public class OrganizeDataTest {
    /**
     * Two columns: REGION as text and AMOUNT as an integer.
     */
    private static final RecordModelInfo INFO = new RecordModelInfo(new DbColDesc[] {
            new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1), new DbColDesc("AMOUNT", Types.INTEGER, 10, 0, 1) });

    private final JetRptNewTable table = new JetRptNewTable();
    private final JetRptTableHeader header = new JetRptTableHeader();
    private final JetRptTableGroup group = new JetRptTableGroup();
    private final JetRptTableGroupHeader groupHeader = new JetRptTableGroupHeader();
    private final JetRptTableDetail detail = new JetRptTableDetail();
    private final JetRptTableGroupFooter groupFooter = new JetRptTableGroupFooter();
    private final JetRptTableFooter footer = new JetRptTableFooter();
    private final JCommunicator comm = new JCommunicator();
    /**
     * Shared by a test's helpers; makeTable must run first, since it gives env the engine that
     * setData uses.
     */
    private final ExecuteEnv env = new ExecuteEnv();

    /** A table (header, a group by region with header, detail and footer, a footer) in a report. */
    private void makeTable() {
        group.add(groupHeader);
        group.add(detail);
        group.add(groupFooter);
        group.anchor.set(true);
        table.add(header);
        table.add(group);
        table.add(footer);
        table.setInstName("t1");
        JetRptReport report = new JetRptReport();
        report.setInstName("r");
        report.add(table);
        env.setRptEngine(new JReportEngine(report, comm));
    }

    /** Region E has rows 0, 1, 3 and W rows 2, 4. */
    private MidGroup regions() {
        return regions(rows(0, 1, 3), rows(2, 4));
    }

    /** Regions E, W, N with the given rows. */
    private MidGroup regions(IntVector... groups) {
        // The five records are built the same way for every call; only the row lists given to the
        // leaf groups change.
        DbBufferImpl b = new DbBufferImpl(INFO, null);
        RecordImpl r = new RecordImpl(INFO);
        // Row i has region regions[i] and amount i, so E holds rows 0, 1, 3 and W holds rows 2 and
        // 4.
        String[] regions = { "E", "E", "W", "E", "W" };
        for (int i = 0; i < regions.length; i++) {
            r.getCell(0).setValue(regions[i]);
            ((DbInteger) r.getCell(1)).set(i);
            b.addRecord(r);
        }
        LeafGroupModel leafModel = new LeafGroupModel(1, b);
        // The root groups on REGION at level 0, and each leaf group reads its rows through the
        // level-1 leaf model.
        MidGroup root = new MidGroup(new MidGroupModel(0, INFO), leafModel, null, "REGION", 0);
        for (int i = 0; i < groups.length; i++) {
            // The i-th row list gets the i-th letter of "EWN" as its group value, so at most three
            // groups can be given.
            root.addSubgroup(new LeafGroup(leafModel, new DbChar("EWN".substring(i, i + 1)), "REGION", 0, groups[i]));
        }
        return root;
    }

    private static IntVector rows(int... r) {
        IntVector v = new IntVector();
        for (int i : r) {
            v.addElement(i);
        }
        return v;
    }

    /** The rows in order: row objects by letter, group marks as ( and ). */
    private static String sequence(OrganizeData data) {
        StringBuilder b = new StringBuilder();
        // getRowInfo returns null once every row has been handed out.
        for (Object o = data.getRowInfo(); o != null; o = data.getRowInfo()) {
            if (o instanceof DSGroup) {
                // A negative flag marks the start of a group and any other flag its end.
                b.append(((DSGroup) o).getFlag() < 0 ? '(' : ')');
            } else {
                Object row = ((RowInfo) o).rowObject;
                b.append(row instanceof JetRptTableHeader ? 'H' : row instanceof JetRptTableGroupHeader ? 'g'
                        : row instanceof JetRptTableDetail ? 'd' : row instanceof JetRptTableGroupFooter ? 'f' : 'F');
            }
        }
        return b.toString();
    }

    @Test
    public void groupTreeBecomesTableRowsAndATableOfContents() throws Exception {
        makeTable();
        env.engine.setData(table, regions());
        OrganizeData data = new OrganizeData(table, env);
        data.ini(null, null);
        data.organize();
        assertFalse(data.isEmptyTable());
        // Header, then group E with three details for rows 0, 1 and 3, then W with two, then the
        // footer: H(gdddf)(gddf)F.
        assertEquals("H(gdddf)(gddf)F", sequence(data));
        assertTrue(data.noMoreData());
        TOCNode toc = data.getTocTree();
        // One entry per group, in tree order.
        assertEquals(2, toc.getNodeCount());
        assertEquals("E", ((TOCNode) toc.getNode(0)).getNodeDisplayValue());
        assertEquals("W", ((TOCNode) toc.getNode(1)).getNodeDisplayValue());
        assertEquals(2, data.getDataOperator().leafGroupList.getLeafGroups().size());
    }

    /**
     * The timeout makes a loop on an empty group fail the test instead of hanging it.
     */
    @Test(timeout = 10000)
    public void aFirstRegionWithoutRowsOrNoRegionsAtAllAreOrganized() throws Exception {
        makeTable();
        env.engine.setData(table, regions(rows(), rows(2, 4)));
        OrganizeData data = new OrganizeData(table, env);
        data.ini(null, null);
        data.organize();
        // A group with no rows leaves only its marks, with neither a group header nor a group
        // footer.
        assertEquals("H()(gddf)F", sequence(data));

        // A fresh engine and communicator before the table is organized a second time.
        env.setRptEngine(new JReportEngine(JetRptReport.getReport(table), new JCommunicator()));
        env.engine.setData(table, regions(new IntVector[0]));
        data = new OrganizeData(table, env);
        data.ini(null, null);
        data.organize();
        // With no groups at all, not even the table header and footer are returned.
        assertEquals("", sequence(data));
    }

    @Test
    public void logicPagesShowTheChosenBlockOfGroups() throws Exception {
        makeTable();
        env.setIsLogicPage(true);
        group.itemsPerBlock.set(1);
        // One group per block with block index 1 shows the second group, W, alone.
        group.currentBlockIndex.set(1);
        env.engine.setData(table, regions());
        OrganizeData data = new OrganizeData(table, env);
        data.ini(null, null);
        data.organize();
        assertEquals("H(gddf)F", sequence(data));
        assertEquals(1, data.getTocTree().getNodeCount());
        assertEquals("W", ((TOCNode) data.getTocTree().getNode(0)).getNodeDisplayValue());
        // Two groups at one per block make two blocks.
        assertEquals(2, data.getTotalBlockNum());

        // a block index past the last block shows the last block: of groups, and of each group's rows
        group.currentBlockIndex.set(2);
        detail.itemsPerBlock.set(1);
        // W has two rows, so at one row per block its last block is index 1; index 5 falls back to
        // it, and group index 2 falls back to group block 1.
        detail.currentBlockIndex.set(5);
        env.engine.setData(table, regions());
        data = new OrganizeData(table, env);
        data.ini(null, null);
        data.organize();
        // Only W, with one detail row: H(gdf)F.
        assertEquals("H(gdf)F", sequence(data));
        assertEquals("W", ((TOCNode) data.getTocTree().getNode(0)).getNodeDisplayValue());
    }
}
