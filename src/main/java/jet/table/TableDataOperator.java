package jet.table;

import java.util.Vector;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.JavaFormula;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;
import jet.rptengine.JCommunicator;
import jet.rptengine.JSubReportEngine;

/**
 * The data side of a table while its rows are made: its group tree, the engine and stream its
 * data come from, the list of leaf groups in the order rows are made, and the formula engine its
 * cells are computed with.
 */
public class TableDataOperator {

    /** The table has no group tree of its own (no data): no leaf groups are listed, none freed. */
    public boolean noGroupTree;
    /** The leaf groups whose records make detail rows, in row order. */
    public LeafGroupList leafGroupList = new LeafGroupList();

    private final Group root;
    private final JSubReportEngine engine;
    private final JCommunicator communicator;
    private final int subIdx;
    private final JDbBufferCursor buffer;
    private final JetRptNewTable table;
    private JavaFormula formula;

    public TableDataOperator(Group root, JSubReportEngine engine, JCommunicator communicator,
                             int subIdx, JDbBufferCursor buffer, JetRptNewTable table) {
        this.root = root;
        this.engine = engine;
        this.communicator = communicator;
        this.subIdx = subIdx;
        this.buffer = buffer;
        this.table = table;
        this.noGroupTree = root == null;
    }

    /** Sets the formula engine the table's cells are computed with. */
    public void setFormula(JavaFormula varEngine) {
        this.formula = varEngine;
    }

    public JavaFormula getFormula() {
        return formula;
    }

    /** The cells of the row the data fill. */
    public Vector getTableCells(JetRptTableRowObject row) {
        return row.getTableCells();
    }

    public Group getRoot() {
        return root;
    }

    public JSubReportEngine getEngine() {
        return engine;
    }

    public JCommunicator getCommunicator() {
        return communicator;
    }

    public int getSubIdx() {
        return subIdx;
    }

    public JDbBufferCursor getBuffer() {
        return buffer;
    }

    public JetRptNewTable getTable() {
        return table;
    }
}
