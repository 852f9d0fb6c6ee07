/*
 * Lays out a 2 by 2 tabular of text cells through the creator that CreatorFactory picks, one piece
 * per doLayout call, and checks each piece's cells and sizes. The constructor builds the grid;
 * creator() gives it a bare parent and a space of 500 wide by a chosen height. The tests cover a
 * full layout, a row group that starts a new piece, cuts between rows on short pages, a row that
 * does not fit below a title, a row taller than the page, and rows that grow to their contents.
 */
package jet.rptengine.creator;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import jet.datastream.DSField;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.layoutManager.LayoutManager;

public class TabularCreatorTest {
    /**
     * JUnit makes a new instance for each test, so one test's changes to the grid do not reach
     * another.
     */
    private final JetRptTabular tabular = new JetRptTabular();
    private final ExecuteEnv env = new ExecuteEnv();

    /** A grid of 2 rows (20 high) by 2 columns (50 wide); cell id r*2+c+1 shows the text A..D. */
    public TabularCreatorTest() {
        tabular.rowNumber.set(2);
        tabular.columnNumber.set(2);
        // Rows and columns share the loop because both counts are 2: rows 20 high, columns 50
        // wide.
        for (int i = 0; i < 2; i++) {
            tabular.setGridCellHeightAt(i, 20);
            tabular.setGridCellWidthAt(i, 50);
        }
        for (int r = 0; r < 2; r++)
            for (int c = 0; c < 2; c++) {
                JetRptTabularCell cell = new JetRptTabularCell();
                cell.id.set(r * 2 + c + 1);
                cell.startX.set(c);
                cell.startY.set(r);
                JetRptTextField text = new JetRptTextField();
                // Cells 1 to 4 show A to D in row order; each text is 40 by 15, inside its 50 by
                // 20 cell.
                text.text.set(String.valueOf((char) ('A' + r * 2 + c)));
                text.width.setUnitValue(40);
                text.height.setUnitValue(15);
                cell.add(text);
                tabular.add(cell);
            }
        // Gives the tabular a section object as its parent before layout.
        new JetRptSectionObject().add(tabular);
        env.setRptEngine(new JReportEngine(new JetRptReport(), new JCommunicator()));
    }

    private AbstractCreator creator(int height) throws Exception {
        LayoutManager parent = new LayoutManager();
        parent.setEnv(env);
        AbstractCreator creator = CreatorFactory.getCreator(tabular, env);
        creator.init(parent);
        creator.layoutManager.setAvailableSpace(0, 0, 500, height);
        return creator;
    }

    /** The texts of the piece's cells by row and column, as "row,column:text". */
    private static String cells(DSTabular piece) {
        StringBuilder b = new StringBuilder();
        Vector v = piece.getChildren();
        for (int i = 0; i < v.size(); i++) {
            DSTabularCell c = (DSTabularCell) v.get(i);
            // Row and column are those inside the piece, so a row that starts a new piece shows up
            // as row 0.
            b.append(c.getRowIndex()).append(',').append(c.getColumnIndex()).append(':')
                    .append(((DSField) c.getChildren().get(0)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void gridIsLaidOutCellByCell() throws Exception {
        AbstractCreator creator = creator(500);
        DSTabular piece = (DSTabular) creator.doLayout(false);
        assertEquals(0, creator.getStateCode());
        assertEquals("0,0:A 0,1:B 1,0:C 1,1:D", cells(piece));
        // 2 columns of 50 and 2 rows of 20.
        assertEquals(100, piece.getWidth());
        assertEquals(40, piece.getHeight());
        DSTabularCell d = (DSTabularCell) piece.getChildren().get(3);
        assertEquals(50, d.getX());
        assertEquals(20, d.getY());
        assertEquals(50, d.getWidth());
    }

    @Test
    public void rowGroupOnNewPageStartsTheNextPiece() throws Exception {
        JetRptRowGroup group = new JetRptRowGroup();
        group.onNewPage.set(true);
        // Cells 3 and 4 make up row 1, so the group starts on a new piece.
        group.addTabularCellId(3);
        group.addTabularCellId(4);
        tabular.add(group);
        AbstractCreator creator = creator(500);
        DSTabular first = (DSTabular) creator.doLayout(false);
        assertEquals(3, creator.getStateCode());
        assertEquals("0,0:A 0,1:B", cells(first));
        DSTabular second = (DSTabular) creator.doLayout(false);
        assertEquals(0, creator.getStateCode());
        assertEquals("0,0:C 0,1:D", cells(second));
        assertEquals(0, ((DSTabularCell) second.getChildren().get(0)).getY());
    }

    @Test
    public void aGridTallerThanThePageIsCutBetweenRows() throws Exception {
        // A page of 20 holds exactly one fixed row of 20.
        AbstractCreator creator = creator(20);           // fixed rows: row 0 fills the page
        assertEquals("0,0:A 0,1:B", cells((DSTabular) creator.doLayout(false)));
        assertEquals(3, creator.getStateCode());
        assertEquals("0,0:C 0,1:D", cells((DSTabular) creator.doLayout(false)));
        assertEquals(0, creator.getStateCode());

        tabular.verticalAutoSize.set(true);
        // Rows stay 20 because their 15-high texts fit, so row 0 ends at 20 and row 1 would end at
        // 40, past 30; the first piece stops at 20.
        creator = creator(30);                           // auto-sized rows: row 1 would pass the bottom
        DSTabular first = (DSTabular) creator.doLayout(false);
        assertEquals("0,0:A 0,1:B", cells(first));
        assertEquals(20, first.getHeight());
        assertEquals("0,0:C 0,1:D", cells((DSTabular) creator.doLayout(false)));
        assertEquals(0, creator.getStateCode());
    }

    @Test
    public void aRowCutBelowTheTopOfThePageOpensTheNextPageWhole() throws Exception {
        AbstractCreator creator = creator(500);
        // Row 0 needs 20 but only 10 is left, so no piece is made and state 3 asks for another
        // page.
        creator.layoutManager.setAvailableSpace(0, 490, 500, 10);   // 10 left below a title
        assertNull(creator.doLayout(false));
        assertEquals(3, creator.getStateCode());
        creator.layoutManager.setAvailableSpace(0, 0, 500, 500);
        DSTabular piece = (DSTabular) creator.doLayout(false);
        assertEquals("0,0:A 0,1:B 1,0:C 1,1:D", cells(piece));
        assertEquals(0, ((DSField) ((DSTabularCell) piece.getChildren().get(0)).getChildren().get(0)).getY());
    }

    /**
     * The timeout ends the test if the loop never reaches state 0.
     */
    @Test(timeout = 5000)
    public void aRowTallerThanThePageGoesOnInTheNextPieces() throws Exception {
        tabular.verticalAutoSize.set(true);
        ((JetRptTextField) tabular.getTabularCell(4).getChildren().get(0)).height.setUnitValue(70);
        AbstractCreator creator = creator(30);           // row 1 grows to 70: cut at 30 and 60
        String heights = "";
        DSTabular third = null;
        int n = 0;
        do {
            DSTabular piece = (DSTabular) creator.doLayout(false);
            heights += piece.getHeight() + " ";
            if (++n == 3)
                third = piece;
        } while (creator.getStateCode() != 0);
        // Row 0 alone (20), then row 1 cut into 30, 30 and the remaining 10.
        assertEquals("20 30 30 10 ", heights);
        assertEquals(0, ((DSTabularCell) third.getChildren().get(0)).getChildren().size()); // C was shown
        // The third piece starts 30 into row 1, so D's text is moved up by the 30 already shown.
        assertEquals(-30, ((DSField) ((DSTabularCell) third.getChildren().get(1)).getChildren().get(0)).getY());
    }

    @Test
    public void autoSizedRowsGrowToTheirCells() throws Exception {
        tabular.verticalAutoSize.set(true);
        ((JetRptTextField) tabular.getTabularCell(4).getChildren().get(0)).height.setUnitValue(35);
        AbstractCreator creator = creator(500);
        DSTabular piece = (DSTabular) creator.doLayout(false);
        assertEquals(0, creator.getStateCode());
        // Row 0 stays 20 and row 1 becomes 35, 55 in all; C, in the same row, takes the height 35
        // too.
        assertEquals(55, piece.getHeight());           // row 1 grows from 20 to 35
        assertEquals(35, ((DSTabularCell) piece.getChildren().get(2)).getHeight());
    }
}
