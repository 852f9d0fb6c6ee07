package jet.table;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupImpl;
import jet.report.JetRptObject;

/**
 * A group of a table's data while its rows are made: the data group and the table object (the
 * table or one of its groups) it is laid out with, its place in the row sequence and the headers
 * it repeats.
 */
public class TableGroupInfo {

    /** The data group. */
    public GroupImpl group;
    /** The table object the group is laid out with (the table for the root group). */
    public JetRptObject template;
    /** The data group's parent; null for the table's root group. */
    public Group parent;
    /** The group is the last of its chain, so it closes the table. */
    public boolean last;
    /** Row sequence positions: headers start and end, footers start and end. */
    public int headerStart;
    public int headerEnd;
    public int footerStart;
    public int footerEnd;
    /** The nesting depth (0 for the root group). */
    public int depth;
    /** The signs of the headers the group repeats. */
    public List repeatSigns = new ArrayList();
    /** The child groups met so far, in order. */
    public List children = new ArrayList();

    private boolean keepTogether = true;
    private boolean open;

    public TableGroupInfo(Group group, JetRptObject template) {
        this.group = (GroupImpl) group;
        this.template = template;
        this.parent = group.getParent();
    }

    /** Whether the group's rows are kept together on a page (a secure group is not). */
    public void setUseKeepTogether(boolean keepTogether) {
        this.keepTogether = keepTogether;
    }

    public boolean isUseKeepTogether() {
        return keepTogether;
    }

    /** Adds a child group met while the group's rows are made. */
    public void add(TableGroupInfo child) {
        children.add(child);
    }

    /** The group's rows begin: its header rows come next. */
    public void begin() {
        open = true;
    }

    /** The group's rows end: its footer rows have been made. */
    public void end() {
        open = false;
    }

    /** True between the group's headers and the end of its footers. */
    public boolean isOpen() {
        return open;
    }
}
