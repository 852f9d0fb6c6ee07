/*
 * Turns a table template and the group tree fetched for it into an ordered queue of row entries
 * (RowInfo rows and DSGroup open/close marks) plus a table-of-contents tree for rendering. The
 * expected call order is ini, which fetches the data through the sub-report engine and builds the
 * data operator and root record, then organize, which pushes the root group onto groupStack and
 * nodeStack. On logical pages organize fills the whole queue at once by recursive fillGroup.
 * Otherwise getRowInfo refills the queue on demand through fillCursor, which walks the same stacks
 * a few records at a time. blockIndex numbers every queued entry, and freeGroupResource releases
 * engine resources at the end.
 */
package jet.table;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbNumber;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.DSGroup;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.TOCNode;
import jet.formula.JavaFormula;
import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

public class OrganizeData {

    private JetRptNewTable table;
    //fetched data group tree
    private Group rootGroup;
    /**
     * Root of the TOC tree; it takes the first anchor in ini, and child group nodes are added
     * beneath it as groups are visited.
     */
    private TOCNode tocTree;
    /**
     * TOC node waiting for the next appended row; appendRow hands it to exactly one RowInfo and
     * then clears it, so only the first row emitted after a group starts carries the node.
     */
    private TOCNode pendingNode;
    /**
     * Record created from the root group's buffer; headers and footers are appended with it, and
     * change-by-other properties (repeat flags, block sizes) are read from its cells.
     */
    private JRecord rootRecord;

    //returned member objects
    private ExecuteEnv env;
    private TableDataOperator dataOperator;
    /**
     * Assigned the same object as env in fetchTableData, then given the engine that serves this
     * table.
     */
    private ExecuteEnv subEnv;
    private JCommunicator jCommunicator;

    /**
     * Index of this table's sub-report engine; -1 means no engine, which organize treats as an
     * empty table backed by a fake group tree.
     */
    private int subIdx;
    /**
     * Nesting level of the group being filled; entries at depth 0 (the root) get no DSGroup marks.
     */
    private int groupDepth;
    /**
     * Position of the current leaf group in the data operator's shared leaf list, copied into each
     * RowInfo appended afterwards.
     */
    private int leafIndex;
    /**
     * Running count of queued entries: appendRow and addGroupMark each take the current value and
     * increment it, and header and footer ranges are recorded in these units.
     */
    private int blockIndex;
    /**
     * Stays -1 unless the root group computes paging with a non-negative current block index in
     * fillGroup; then it is the number of blocks.
     */
    private int totalBlockNum;
    /**
     * Incremented on each nextAnchor call so every TOC node of this instance gets a distinct
     * anchor.
     */
    private int anchorCounter;

    // flag that the table is empty or suppressed
    private boolean empty;
    /**
     * When true, a row's height setting is stored as its width.
     */
    private boolean horizontal;
    private List groupList;
    /**
     * Set only in DHTML mode when a group tree exists.
     */
    private int groupRootIdx;
    private boolean inlinePanel;

    /**
     * Record handed to ini; it supplies sub-link parameters and the suppress-empty checks.
     */
    private JRecord dataRecord;


    /* ---The following fields are for Lazy Mode --- */
    private Stack groupStack = new Stack();
    /**
     * Kept parallel to groupStack: every push or pop on one is matched on the other, so the top
     * node is always the TOC parent of the top group.
     */
    private Stack nodeStack = new Stack();
    /**
     * Maximum detail records appended per fillCursor call; MAXSIZE lifts the limit.
     */
    private int rowLimit = 1;
    /**
     * Detail records appended since the last pause; reset to 0 whenever fillCursor stops because
     * the limit was reached.
     */
    private int rowCount = 0;
    /**
     * Record already fetched when the limit was hit; fillCursor consumes it before fetching again
     * so it is not lost.
     */
    private JRecord pendingRecord;
    private List rowInfos;
    /**
     * Set once the root group is closed (or after the eager fill); from then on getRowInfo only
     * drains the queue.
     */
    private boolean allDone = false;
    /**
     * True when the root group had to wait for control filters, which makes group sizes available
     * for marking last children.
     */
    private boolean waitingControls = false;
    /**
     * Sentinel for rowLimit meaning no limit on records per call.
     */
    public static final int MAXSIZE = -2;

    /**
     * Only stores its arguments; ini must run before organize or any getter that relies on fetched
     * data.
     */
    public OrganizeData(JetRptNewTable table, ExecuteEnv env) {
        this.table = table;
        this.env = env;
    }

    /**
     * Resets the per-run state, names the runtime instance as report alias plus "__" plus table
     * instance name, registers it with the communicator and then fetches data. subIdx must be read
     * before fetchTableData, which uses it to choose the engine. The root record and the formula
     * engine are set only when a group tree came back; a DSException while creating the record is
     * logged and leaves rootRecord null.
     */
    public void ini(JRecord rootRecord, JavaFormula varEngine)
            throws JRStopEngineException, JRScheduleException {
        this.dataRecord = rootRecord;
        groupList = new ArrayList();
        tocTree = new TOCNode();
        rowInfos = new ArrayList();
        horizontal = table.horizontal.get();
        inlinePanel = table.getInlinePanels().isEmpty() ? false : true;
        empty = false;
        groupDepth = 0;
        blockIndex = 0;
        totalBlockNum = -1;

        // Taken before any group node is created, so the root always holds the first anchor of
        // this instance.
        tocTree.setAnchor(nextAnchor());

        jCommunicator = (JCommunicator) env.engine.getCommunicator();
        String reportName = JetRptReport.getReport(table)
                .getRuntimeReportAlias() + "__" + table.getInstName();
        table.runTimeInstName.set(reportName);
        jCommunicator.initSectionObject(env.engine, table, reportName);

        subIdx = jCommunicator.getSubIdx(table);
        fetchTableData();
        if (this.rootGroup != null) {
            try {
                if (rootGroup.getDbBuffer() != null) {
                    this.rootRecord = rootGroup.getDbBuffer().createRecord();
                }
            } catch (DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            this.dataOperator.setFormula(varEngine);
        }

        // Without DHTML or without data, groupRootIdx keeps its previous value.
        if (!env.engine.isDHTML || rootGroup == null) {
            return;
        }
        int queryId = env.engine.getQueryId(table);
        groupRootIdx = env.engine.getQueryIndex(table, queryId);
    }

    public int getGroupRootIdx() {
        return groupRootIdx;
    }

    /**
     * Equals the number of entries queued so far, since each queued entry consumes one index.
     */
    public int getSetIndex() {
        return blockIndex;
    }

    public int getTotalBlockNum() {
        return totalBlockNum;
    }

    public boolean hasNullGroupTree() {
        return this.rootGroup == null;
    }

    /**
     * Organize table object to get DSObjects to construct DS
     */
    public void organize() {
        if (this.table == null) {
            return;
        }
        // check if the table is empty
        if (this.subIdx == -1) {
            if (env.isSuppressEmpty(this.table, this.dataRecord)) {
                empty = true;
                return;
            }
            this.rootGroup = new TableFakeGroupTree(table);
            rootRecord = new TableFakeRecord();
            this.dataOperator = new TableDataOperator(null, null, null,
                    this.subIdx, null, null);
            empty = true;
        } else {
            // A real engine that returned no group tree leaves nothing to organize.
            if (rootGroup == null) {
                return;
            }
        }
        TableGroupInfo groupInfo = new TableGroupInfo(rootGroup, table);
        groupStack.push(groupInfo);
        nodeStack.push(tocTree);
        // The root is the last group at its level by definition.
        groupInfo.last = true;

        // Logical pages fill the whole queue now, then mark the chain of last groups; otherwise
        // fillCursor works lazily starting with one record per call.
        if (env.isLogicPage()) {
            fillGroup(groupInfo, tocTree);
            markGroupChain(groupInfo);
            allDone = true;
        } else {
            if (env.ifControlFilterInvolved(table)) {
                // Blocks until the whole group tree is ready so group sizes are known when
                // fillCursor marks last children.
                rootGroup.waitWholeReady();
                waitingControls = true;
            }
            rowCount = 0;
            rowLimit = 1;
        }

    }

    /**
     * Get data operator object
     *
     * @return data operator
     */
    public TableDataOperator getDataOperator() {
        return this.dataOperator;
    }

    /**
     * Get toc tree
     */
    public TOCNode getTocTree() {
        return tocTree;
    }

    /**
     * @return the subEnv
     */
    public ExecuteEnv getSubEnv() {
        return subEnv;
    }

    /**
     * Get group list
     */
    List getGroupList() {
        return groupList;
    }

    /**
     * Return subIdx.
     */
    public int getSubIdx() {
        return subIdx;
    }

    /**
     * Get JCommunicator
     */
    public JCommunicator getCommnunicate() {
        return jCommunicator;
    }

    /**
     * Return if the table is empty
     */
    public boolean isEmptyTable() {
        return empty;
    }

    /**
     * With a valid subIdx, binds the sub-report engine to subEnv, builds a sub-link container from
     * the first JetRptSubLink child (later ones are ignored; none leaves it null), fetches the
     * root group and registers it with the communicator and the engine. The data operator is built
     * only when a tree is returned; env's no-record flag becomes true when there is no tree or the
     * tree has no records.
     */
    private void fetchTableData() throws JRStopEngineException,
            JRScheduleException {
        boolean needFetch = true;
        this.treeCreated = false;
        this.subEnv = env;
        subEnv.setNeedNLS(env.isNeedNLS());

        // Negative subIdx: the main engine is used, no fetch happens, rootGroup stays null and the
        // no-record flag is not touched.
        if (subIdx < 0) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300061);
            }
            this.subEnv.setRptEngine(env.engine);
            return;
        }
        JSubReportEngine reportEngine = (JSubReportEngine) jCommunicator
                .getReportEngine(subIdx);
        subEnv.setRptEngine(reportEngine);
        Vector children = table.getChildren();
        int size = children.size();
        JSubLinkContainer ctr = null;
        for (int i = 0; i < size; i++) {
            Object child = children.get(i);
            if (child instanceof JetRptSubLink) {
                JetRptSubLink subLink = (JetRptSubLink) child;
                ctr = new JSubLinkContainer(table);
                ctr.initialSubLinks(reportEngine, subLink, dataRecord);
                break;
            }
        }

        // Timing is measured only for the trace message.
        long begin = System.currentTimeMillis();
        if (reportEngine.canGetQueryForSelf(table)) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300062, table);
            }
        } else {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300063, table);
            }
        }
        rootGroup = reportEngine.fetch(table, table.cache.get(), ctr, true,
                false);
        // Set as soon as fetch returns, even when it returned null.
        treeCreated = true;
        if (JRLog.isTrace(6)) {
            long end = System.currentTimeMillis();
            JRLog.trace(6, 6300064, new Long(end - begin));
        }
        this.env.engine.communicator.addSubRoot(subIdx, rootGroup);
        // store the current group into the reportEngine.
        reportEngine.setCurrentGroup(this.rootGroup);

        /** only create it when rootGroup is not null */
        if (rootGroup != null) {
            needFetch = rootGroup.isNoRecord();
            this.dataOperator = new TableDataOperator(rootGroup, reportEngine,
                    jCommunicator, this.subIdx, rootGroup.getDbBuffer(), table);
        }
        env.setNoRecord(needFetch);
    }

    private boolean treeCreated = false;

    /**
     * Return true once the group tree has been fetched
     */
    public boolean isTreeCreated() {
        return treeCreated;
    }

    /**
     * Eager, recursive fill of one group: headers, then the current block of its records or
     * subgroups, then footers. A detail group (type 1) appends every child row template for each
     * record; a type 0 group recurses into each subgroup of the block, adding a TOC node per
     * subgroup. Any other type raises an exception.
     */
    private void fillGroup(TableGroupInfo groupInfo, TOCNode tocNode) {
        int groupIndex = 0;
        int groupType = groupInfo.group.getGroupType();
        pendingNode = tocNode;
        List children = collectChildren(groupInfo);

        if (groupType == 1) {
            // Only nested groups check security; a secured group template disables keep-together
            // for its rows.
            if (groupInfo.parent != null) {
                if (((JetRptTableGroup) groupInfo.template)
                        .isSecurity()) {
                    groupInfo.setUseKeepTogether(false);
                }
            }

            Group detail = groupInfo.group;
            JRecord detailRec = detail.fetchRecord();
            // Counts the records by reading the cursor to the end; the cursor is reset before the
            // block is read.
            int recordIndex = 0;
            while (detailRec != null) {
                detailRec = detail.fetchRecord();
                recordIndex++;
            }

            JetRptTableDetail theDetailRow = (JetRptTableDetail) children
                    .get(0);
            int itemsPerBlock = intCellValue(theDetailRow.itemsPerBlock,
                    rootRecord);
            // A non-positive block size means one block holding every record; with zero records it
            // stays 0 and groupIndex keeps its initial 0.
            if (itemsPerBlock <= 0) {
                itemsPerBlock = recordIndex;
            }
            // groupIndex becomes the last valid block index. Example: 25 records, 10 per block
            // gives 24 / 10 = 2, so three blocks; with zero records and 10 per block, -1 / 10
            // truncates to 0.
            if (itemsPerBlock != 0) {
                groupIndex = (recordIndex - 1) / itemsPerBlock;
            }

            int currentBlockIndex = intCellValue(
                    theDetailRow.currentBlockIndex, rootRecord);
            // A negative requested block on the root leaves totalBlockNum at -1 and then falls
            // back to block 0.
            if (groupInfo.parent == null && currentBlockIndex >= 0) {
                totalBlockNum = groupIndex + 1;
            }

            // Clamps the requested block into 0..groupIndex; asking for block 5 of the example
            // above yields block 2.
            currentBlockIndex = currentBlockIndex < 0 ? 0 : currentBlockIndex;
            currentBlockIndex = currentBlockIndex > groupIndex ? groupIndex
                    : currentBlockIndex;

            // Example continued: block 2 starts at record 20, and pageCount is min(10, 25 - 20) =
            // 5.
            int pageIndex = currentBlockIndex * itemsPerBlock;

            int pageCount = recordIndex - pageIndex > itemsPerBlock ? itemsPerBlock
                    : recordIndex - pageIndex;
            detail.resetCursor();

            JRecord dRec = detail.fetchRecord();
            recordIndex = 0;
            // Skips the records before the block, then appends rows until pageIndex + pageCount
            // records have been passed or the cursor ends.
            while (dRec != null && recordIndex != pageIndex + pageCount) {
                if (recordIndex < pageIndex) {
                    recordIndex++;
                    dRec = detail.fetchRecord();
                    continue;
                }
                for (int i = 0; i < children.size(); i++) {
                    appendRow((JetRptTableRowObject) children.get(i), dRec,
                            true, null, groupInfo);
                }
                recordIndex++;
                dRec = detail.fetchRecord();
            }
        } else if (groupType == 0) {
            if (groupInfo.parent != null) {
                if (((JetRptTableGroup) groupInfo.template)
                        .isSecurity()) {
                    groupInfo.setUseKeepTogether(false);
                }
            }

            // Collects every subgroup up to the GroupEnd marker so their count is known for
            // paging.
            List allGroups = new Vector();
            Group cGroup = groupInfo.group.fetchGroup();
            while (!(cGroup instanceof GroupEnd)) {
                allGroups.add(cGroup);
                cGroup = groupInfo.group.fetchGroup();
            }

            JetRptTableGroup theGroup = (JetRptTableGroup) children.get(0);
            int itemsPerBlock = intCellValue(theGroup.itemsPerBlock,
                    rootRecord);
            if (itemsPerBlock <= 0) {
                itemsPerBlock = allGroups.size();
            }

            int currentBlockIndex = intCellValue(
                    theGroup.currentBlockIndex, rootRecord);
            if (itemsPerBlock != 0) {
                groupIndex = (allGroups.size() - 1) / itemsPerBlock;
            }
            if (groupInfo.parent == null && currentBlockIndex >= 0) {
                totalBlockNum = groupIndex + 1;
            }
            currentBlockIndex = currentBlockIndex < 0 ? 0 : currentBlockIndex;
            currentBlockIndex = currentBlockIndex > groupIndex ? groupIndex
                    : currentBlockIndex;

            // Same block arithmetic as the detail branch, applied to subgroups instead of records.
            int pageIndex = currentBlockIndex * itemsPerBlock;
            int pageCount = allGroups.size() - pageIndex > itemsPerBlock ? itemsPerBlock
                    : allGroups.size() - pageIndex;
            // Raised around the recursion so nested marks record their depth.
            groupDepth++;
            Group group;
            TableGroupInfo childInfo;
            TOCNode subNode;

            for (int j = pageIndex; j < pageIndex + pageCount; j++) {
                group = (Group) allGroups.get(j);
                subNode = createNode(group);
                tocNode.add(subNode);
                childInfo = new TableGroupInfo(group,
                        (JetRptObject) children.get(0));
                groupInfo.add(childInfo);
                fillGroup(childInfo, subNode);
            }
            groupDepth--;
        } else {
            throw new RuntimeException("Unsupport group type");
        }
        addFooters(groupInfo);
    }

    /**
     * Opens a group: records its depth, calls begin, queues the opening mark, then appends each
     * header template's row and returns the group and detail templates for the caller to process.
     * A header row is appended only when the group has an available record, but its repeat sign is
     * registered either way.
     */
    private List collectChildren(TableGroupInfo groupInfo) {
        // headerStart and headerEnd bracket the header positions in blockIndex, and addFooters
        // records footerStart and footerEnd for the footers the same way.
        groupInfo.headerStart = blockIndex;
        groupInfo.depth = groupDepth;
        groupInfo.begin();
        List objs = groupInfo.template.getChildren();
        List retVal = new ArrayList();
        addGroupMark(groupInfo, -1);
        for (int i = 0; i < objs.size(); i++) {
            JetRptObject child = (JetRptObject) objs.get(i);
            if (child instanceof JetRptTableHeader
                    || child instanceof JetRptTableGroupHeader) {
                RepeatSign repeatObj = null;
                boolean repeat = false;
                boolean hasRecord = groupInfo.group
                        .peekFirstAvailRecord(rootRecord);
                if (child instanceof JetRptTableHeader) {
                    JetRptTableHeader header = (JetRptTableHeader) child;
                    // A change-by-other repeat flag is read from the root record's field, whose
                    // name is upper-cased; otherwise the template's own value is used.
                    if (header.repeat.isChangeByOther()) {
                        String fieldName = header.repeat.getObject()
                                .toString().toUpperCase();
                        repeat = ((DbBit) rootRecord.getCell(fieldName)).get();
                    } else {
                        repeat = header.repeat.get();
                    }
                    repeatObj = repeat ? new RepeatSign(-1) : null;
                } else {
                    JetRptTableGroupHeader header = (JetRptTableGroupHeader) child;
                    if (header.repeat.isChangeByOther()) {
                        String fieldName = header.repeat.getObject()
                                .toString().toUpperCase();
                        repeat = ((DbBit) rootRecord.getCell(fieldName)).get();
                    } else {
                        repeat = header.repeat.get();
                    }
                    repeatObj = repeat ? new RepeatSign(-1) : null;
                }
                if (repeat) {
                    groupInfo.repeatSigns.add(repeatObj);
                }
                // When dataOperator.noGroupTree is false, leafIndex is the position of this group's
                // leaf in the shared leaf list. It reuses the last index if that leaf was already
                // added, and only type 1 groups are appended.
                if (!dataOperator.noGroupTree) {
                    Vector allLeafGroups = dataOperator.leafGroupList
                            .getLeafGroups();
                    Group detailGroup = leafGroupOf(groupInfo.group);
                    if (allLeafGroups.isEmpty()
                            || allLeafGroups.lastElement() != detailGroup) {
                        leafIndex = allLeafGroups.size();
                        if (detailGroup.getGroupType() == 1) {
                            allLeafGroups.addElement(detailGroup);
                        }
                    } else {
                        leafIndex = allLeafGroups.size() - 1;
                    }
                }
                if (hasRecord) {
                    // The peek has loaded the root record, so it is refreshed before the header
                    // row reads from it.
                    rootRecord.refresh(false);
                    appendRow((JetRptTableRowObject) child, rootRecord, false,
                            repeatObj, groupInfo);
                }
            } else if (child instanceof JetRptTableGroup
                    || child instanceof JetRptTableDetail) {
                retVal.add(child);
            }
        }
        groupInfo.headerEnd = blockIndex;
        return retVal;
    }

    /**
     * Closes a group: appends footer rows using the group's last record, queues the closing mark,
     * records footerStart and footerEnd and calls end. Footers are skipped when the group has no
     * last record.
     */
    private void addFooters(TableGroupInfo groupInfo) {
        groupInfo.footerStart = blockIndex;
        List objs = groupInfo.template.getChildren();
        JetRptTableRowObject otherChild;
        for (int i = 0; i < objs.size(); i++) {
            JetRptObject child = (JetRptObject) objs.get(i);
            if (child instanceof JetRptTableFooter
                    || child instanceof JetRptTableGroupFooter) {
                boolean hasRecord = groupInfo.group
                        .peekLastRecord(rootRecord);
                if (hasRecord) {
                    otherChild = (JetRptTableRowObject) child;
                    rootRecord.refresh(false);
                    appendRow((JetRptTableRowObject) otherChild, rootRecord,
                            false, null, groupInfo);
                }
            }
        }
        addGroupMark(groupInfo, 1);
        groupInfo.footerEnd = blockIndex;
        groupInfo.end();
    }

    /**
     * Queues a DSGroup mark consuming one block index, with flag -1 for opening and 1 for closing;
     * the root at depth 0 gets neither. Only table group templates carry a template index, and a
     * special function of type 1 adds the group's begin info.
     */
    private void addGroupMark(TableGroupInfo groupInfo, int groupFlag) {
        if (groupInfo.depth == 0) {
            return;
        }
        DSGroup dsGroup = new DSGroup();
        dsGroup.setFlag(groupFlag);
        dsGroup.setAnchor("");
        dsGroup.setName(groupInfo.group.getGroupByName());
        dsGroup.setTemplate((DSTemplatible) groupInfo.template);
        if (groupInfo.template instanceof JetRptTableGroup) {
            dsGroup
                    .setTemplateIndex((short) ((JetRptTableGroup) groupInfo.template)
                            .getTemplateIndex());
            SpecialFunction specFunc = ((JetRptTableGroup) groupInfo.template)
                    .getSpecialFunction();
            if (specFunc != null
                    && specFunc.getFunctionType() == 1) {
                dsGroup.setBeginSpecialFInfo(groupInfo.group.getGroupModel().specFuncName);
            }
        }
        rowInfos.add(dsGroup);
        blockIndex++;
    }

    /**
     * Queues one RowInfo describing a row template for a record and takes the next block index; a
     * suppressed row queues nothing and consumes no index. needAddGroup is true only for detail
     * rows.
     */
    private void appendRow(JetRptTableRowObject obj, JRecord dbRecord,
                           boolean needAddGroup, RepeatSign repeatObj, TableGroupInfo groupInfo) {
        if (suppressRow(obj, dbRecord)) {
            return;
        }

        RowInfo rowInfo = new RowInfo();
        obj.getChildren();
        if (horizontal) {
            rowInfo.width = obj.height.getUnit();
        } else {
            rowInfo.height = obj.height.getUnit();
        }
        rowInfo.groupInfo = groupInfo;
        rowInfo.recordIndex = dbRecord.getRecordIndex();
        rowInfo.needAddGroup = needAddGroup;
        rowInfo.rowObject = obj;
        rowInfo.cells = dataOperator.getTableCells(obj);
        rowInfo.leafIndex = leafIndex;
        rowInfo.repeatSign = repeatObj;
        rowInfo.tocNode = pendingNode;
        pendingNode = null;
        rowInfo.blockIndex = blockIndex++;
        rowInfos.add(rowInfo);
    }

    /**
     * A row is dropped only when the whole root group has no records and the row's
     * suppressedIfNoRecords flag is set.
     */
    private boolean suppressRow(JetRptTableRowObject obj, JRecord dbRecord) {
        if (rootGroup.isNoRecord()
                && isSuppressed(obj.suppressedIfNoRecords, dbRecord)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a TOC node for a group with a fresh anchor and a fixed object type; the display value
     * and name are set only when the group has a value. A null group yields null.
     */
    private TOCNode createNode(Group group) {
        if (group == null) {
            return null;
        }
        TOCNode tocNode = new TOCNode();
        if (group.getGroupValue() != null) {
            String displayValue = group.getGroupValue().toString();
            tocNode.setNodeDisplayValue(RunTimeTools.cover(displayValue));
            tocNode.setName(group.getGroupByName());
        }
        tocNode.setAnchor(nextAnchor());
        tocNode.setObjType(16777216);
        return tocNode;
    }

    private String nextAnchor() {
        return DSTableCell.getTocAnchor(anchorCounter++);
    }

    /**
     * True only when the run found no records and the environment's suppress-empty rule applies to
     * this table.
     */
    protected boolean isSuppressEmpty() {
        return env.isNoRecord() && env.isSuppressEmpty(table, dataRecord);
    }

    /**
     * This method get the value of JetBoolean. In case, the tag of the
     * JetBoolean is change_by_other, peek the value of the JetBoolean from the
     * record.
     *
     * @param jb
     *           The Jet Boolean to be determined.
     * @param record
     *           If the the tag is change_by_other, peek the value from this
     *           record.
     * @return The boolean value of the JetBoolean.
     */
    private boolean isSuppressed(JetBoolean jb, JRecord record) {
        // When the record cell cannot be read, the error is logged and the template's own value is
        // used instead; an interruption is rethrown so cancellation reaches the caller.
        if (jb != null && jb.isChangeByOther()) {
            DbBit cell = null;
            Object object = jb.getObject();
            try {
                cell = (DbBit) record.getCell(object.toString().toUpperCase());
                return cell.get();
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "get JRInterruptedException ", e);
                }
                throw e;

            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
        return jb.get();
    }

    /**
     * For a non-detail group, returns its first available direct subgroup found by peeking index
     * 0, 1, 2 and so on; the group itself is returned when none is available. Only one level is
     * searched.
     */
    private Group leafGroupOf(Group group) {
        if (group.getGroupType() != 1) {
            int i = 0;
            Group subgroup = (Group) group.peek(i++);
            while (subgroup != null && !subgroup.isAvail()) {
                subgroup = (Group) group.peek(i++);
            }
            return subgroup != null ? subgroup : group;
        }
        return group;
    }

    public boolean hasInlinePanel() {
        return inlinePanel;
    }

    /**
     * last is set along the chain formed by the last entry of children at each level, down to a
     * group whose children list is empty.
     */
    private void markGroupChain(TableGroupInfo info) {
        info.last = true;
        if (info.children.isEmpty()) {
            return;
        }
        markGroupChain((TableGroupInfo) info.children.get(info.children.size() - 1));
    }

    /**
     * Reads an integer property, used both for block size and current block index: from the root
     * record's field when it is change-by-other, otherwise from the template. A read failure other
     * than an interruption is logged and falls back to the template value.
     */
    private int intCellValue(JetNumber itemsPerBlock, JRecord rootRecord) {
        if (itemsPerBlock != null && itemsPerBlock.isChangeByOther()) {
            Object object = itemsPerBlock.getObject();
            DbNumber cell = null;
            try {
                cell = (DbNumber) rootRecord.getCell(object.toString()
                        .toUpperCase());
                return cell.intValue();
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "get JRInterruptedException ", e);
                }
                throw e;

            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
        return itemsPerBlock.intValue();
    }

    /**
     * True once the walk is finished and every queued entry has been taken.
     */
    public boolean noMoreData() {
        return allDone && rowInfos.isEmpty();
    }

    /**
     * Hands out entries in queue order; the queue is refilled only when empty, and null means the
     * refill produced nothing. Entries are either RowInfo or DSGroup objects.
     */
    public Object getRowInfo() {
        if (rowInfos.isEmpty()) {
            fillCursor();
            if (rowInfos.isEmpty()) {
                return null;
            } else {
                return rowInfos.remove(0);
            }
        } else {
            return rowInfos.remove(0);
        }
    }

    /**
     * Lazy counterpart of fillGroup using the explicit stacks. Each pass looks at the top group:
     * at its start (cursor 0) headers are emitted, unless the record limit is already reached, in
     * which case the call ends. A detail group appends rows per record until the limit, saving the
     * overflow record in pendingRecord; a type 0 group fetches one subgroup and pushes it, so the
     * loop continues inside it. Closing a group queues footers and pops both stacks; an empty
     * stack sets allDone.
     */
    private void fillCursor() {
        TableGroupInfo info;
        while (!allDone && (info = (TableGroupInfo) groupStack.peek()) != null) {
            boolean cursorStart = isCursorStart(info);
            if (cursorStart) {
                // Example with rowLimit 1: the first record sets rowCount to 1, the second is held
                // as pendingRecord and the call returns, so each call yields one record's rows.
                if (rowCount < rowLimit || rowLimit == MAXSIZE) {
                    pendingNode = (TOCNode) nodeStack.peek();
                    collectChildren(info);
                    if (info.parent != null) {
                        if (((JetRptTableGroup) info.template)
                                .isSecurity()) {
                            info.setUseKeepTogether(false);
                        }
                    }
                } else {
                    rowCount = 0;
                    return;
                }
            }
            List children = rowObjects(info.template);

            int groupType = info.group.getGroupType();
            if (groupType == 1) {
                JRecord detail;
                if (pendingRecord == null) {
                    detail = info.group.fetchRecord();
                } else {
                    detail = pendingRecord;
                    pendingRecord = null;
                }
                while (detail != null) {
                    if (rowCount < rowLimit || rowLimit == MAXSIZE) {
                        rowCount++;
                        for (int i = 0; i < children.size(); i++) {
                            appendRow((JetRptTableRowObject) children.get(i),
                                    detail, true, null, info);
                        }
                    } else {
                        pendingRecord = detail;
                        rowCount = 0;
                        break;
                    }
                    detail = info.group.fetchRecord();
                }
                // A non-null record means the loop stopped at the limit, so the group stays open
                // for the next call.
                if (detail == null) {
                    addFooters(info);
                } else {
                    return;
                }
                groupDepth--;
                nodeStack.pop();
                groupStack.pop();
                if (groupStack.isEmpty()) {
                    allDone = true;
                }
            } else if (groupType == 0) {
                Group cGroup = info.group.fetchGroup();
                if (!(cGroup instanceof GroupEnd)) {
                    TOCNode tocNode = createNode(cGroup);
                    // The subgroup's TOC node is linked into the tree only when the template's
                    // TOCAnchor property is true, but it is pushed in any case so both stacks stay
                    // parallel.
                    boolean tocAnchor = ((JetBoolean) ((DSTemplatible) children
                            .get(0)).getPropertyByName("TOCAnchor")).get();
                    if (tocAnchor) {
                        ((TOCNode) nodeStack.peek()).add(tocNode);
                    }
                    TableGroupInfo childInfo = new TableGroupInfo(cGroup,
                            (JetRptObject) children.get(0));
                    info.add(childInfo);
                    nodeStack.push(tocNode);
                    groupStack.push(childInfo);
                    // While control filters are pending, the last child of the group gets last set,
                    // as markGroupChain does for the eager path.
                    if (waitingControls
                            && cGroup.groupNumber() == info.group.size() - 1) {
                        childInfo.last = true;
                    }
                    groupDepth++;
                }
                // A fetched entry reporting type 2 closes the group, even right after a subgroup
                // was pushed for the same fetch.
                if (cGroup.getGroupType() == 2) {
                    addFooters(info);
                    groupDepth--;
                    nodeStack.pop();
                    groupStack.pop();
                    if (groupStack.isEmpty()) {
                        allDone = true;
                    }
                }
            } else {
                throw new RuntimeException("Unsupport group type");
            }
        }
    }

    /**
     * Same filter as collectChildren without emitting headers, used when a group is resumed after
     * its start.
     */
    private List rowObjects(JetRptObject obj) {
        List source = obj.getChildren();
        List retVal = new ArrayList();
        for (int i = 0; i < source.size(); i++) {
            JetRptObject child = (JetRptObject) source.get(i);
            if (child instanceof JetRptTableGroup
                    || child instanceof JetRptTableDetail) {
                retVal.add(child);
            }
        }
        return retVal;
    }

    /**
     * A cursor at 0 means nothing has been read from the group yet, so its headers are still due.
     */
    private boolean isCursorStart(TableGroupInfo info) {
        return info.group.getCursor() == 0;
    }

    /**
     * Releases the sub-report engine's resources for this table: the group tree is freed only when
     * a tree exists and the data operator has one, then the engine is cleared. Interruptions are
     * rethrown; other failures are logged.
     */
    public void freeGroupResource() {
        if (subIdx <= -1) {
            // nothing to do
            return;
        }

        JSubReportEngine reportEngine = (JSubReportEngine) jCommunicator
                .getReportEngine(subIdx);
        if (rootGroup != null && !dataOperator.noGroupTree) {
            reportEngine.freeGroupResource(this.table, rootGroup);
        }

        try {
            reportEngine.clear();
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ", e);
            }
            throw e;

        } catch (Exception e) {
            if (JRLog.isError(1)) {
                JRLog.error(1, e);
            }
        }
    }

}
