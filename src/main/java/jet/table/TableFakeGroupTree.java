package jet.table;

import java.util.Vector;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupImpl;
import jet.report.JetRptObject;
import jet.report.table.JetRptTableGroup;
import jet.util.IntVector;

/**
 * The group tree of a table without data: one group for each level of the table's groups, down to
 * a leaf holding a single fake record, so every row of the table is laid out once. It has no
 * records of its own (isNoRecord).
 */
public class TableFakeGroupTree extends GroupImpl {

    private final TableFakeGroupTree sub;

    public TableFakeGroupTree(JetRptObject template) {
        super(null, null, null, template instanceof JetRptTableGroup
                ? ((JetRptTableGroup) template).groupBy.get() : null, 0);
        TableFakeGroupTree inner = null;
        Vector children = template.getChildren();
        for (int i = 0; i < children.size() && inner == null; i++) {
            if (children.get(i) instanceof JetRptTableGroup) {
                inner = new TableFakeGroupTree((JetRptObject) children.get(i));
                adopt(inner, 0);
            }
        }
        this.sub = inner;
    }

    /** 0 when the level holds a group of the table, 1 for the leaf. */
    public int getGroupType() {
        return sub != null ? 0 : 1;
    }

    public int size() {
        return 1;
    }

    protected Object element(int index) {
        return sub != null ? (Object) sub : new TableFakeRecord();
    }

    protected JRecord recordAt(int row) {
        return new TableFakeRecord();
    }

    public Vector getSubgroups() {
        Vector v = new Vector();
        if (sub != null) {
            v.add(sub);
        }
        return v;
    }

    /** The single fake row. */
    public IntVector getRecordIndexs() {
        IntVector rows = new IntVector();
        rows.addElement(0);
        return rows;
    }

    /** The fake row is fixed. */
    public void setRecordIndexs(IntVector indexes) {
        throw new IllegalStateException("a table without data has one fake row");
    }

    /** A single group needs no sorting. */
    public void sortGroup(boolean sortSiblings, int sortType) {
    }

    public boolean isNoRecord() {
        return true;
    }

    /** There is no buffer behind the fake record. */
    public JDbBufferCursor getDbBuffer() {
        return null;
    }
}
