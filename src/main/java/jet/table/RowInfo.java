package jet.table;

import jet.datastream.TOCNode;
import jet.report.table.JetRptTableRowObject;

/**
 * One row of a table to lay out: the table row object, the record it shows, its size, its place
 * in the row sequence and the group it belongs to.
 */
public class RowInfo {

    /** The row object (header, detail, footer). */
    public JetRptTableRowObject rowObject;
    /** The index of the record the row shows. */
    public int recordIndex;
    /** The row's height (vertical table) and width (horizontal table), in units. */
    public int height;
    public int width;
    /** The row is a detail row of its group's records (false for headers and footers). */
    public boolean needAddGroup;
    /** The group the row belongs to. */
    public TableGroupInfo groupInfo;
    /** The cells the row's data fill. */
    public java.util.Vector cells;
    /** The index of the row's leaf group in the table's leaf list. */
    public int leafIndex;
    /** The sign of a repeated header row; null when the row does not repeat. */
    public RepeatSign repeatSign;
    /** The table-of-contents node the row opens; null for all rows but a group's first. */
    public TOCNode tocNode;
    /** The row's position in the row sequence. */
    public int blockIndex;
}
