package jet.table;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTable;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out a table: a row for each record of the table's data (the record of the parent when
 * it has no data of its own), each row holding the table's objects for its record at their
 * places; the rows go down the space the table is given, and those that do not fit are laid out
 * on the next page (state code 3); a row higher than a whole page fills a page of its own, cut
 * at the page's end.
 */
public class TableCreator extends ContainerCreator {
    /** The group trees the table creators have fetched. */
    private static int gtNum;

    private JDbBufferCursor rows;
    private JRecord record;
    private boolean rowPending;

    public TableCreator(JetRptNewTable table, ExecuteEnv env) {
        this.template = table;
        this.env = env;
        layoutManager = new LayoutManager();
        layoutManager.setEnv(env);
    }

    /** The number of group trees the table creators have fetched. */
    public static int getGTNum() {
        return gtNum;
    }

    public JRObjectTemplate getTemplate() {
        return template;
    }

    /** Fetches the table's data and moves to its first record. */
    public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException {
        layoutManager.setParentManager(parent);
        Group tree = env.engine.communicator.getSubRoot(env.getGroupQueryId((JetRptNewTable)template));
        rows = tree == null ? null : tree.getDbBuffer();
        if (tree != null)
            gtNum++;
        layoutManager.setGroupTree(tree);
        record = null;
        rowPending = false;
        if (rows != null) {
            try {
                rows.beforeFirst();
                record = rows.createRecord();
                rowPending = rows.next();
            } catch (DSException e) {
                rowPending = false;
                throw new RuntimeException(e);
            }
        } else if (parent != null && parent.getCurrentRecord() != null) {
            record = parent.getCurrentRecord();
            rowPending = true;
        }
        env.setNoRecord(rows == null || rows.isNoRecord());
        env.initialFormulaValueStorage(this, parent);
    }

    public JRVisiableResult doLayout(boolean lastPass)
        throws UserException, JRScheduleException, DSException, JRStopEngineException {
        DSTable table = new DSTable();
        table.setTemplate(template);
        table.setTemplateIndex((short)template.getTemplateIndex());
        table.setX(template.x.getUnit());
        table.setWidth(template.width.getUnit());
        layoutManager.currentResult = table;
        int top = 0;
        while (rowPending) {
            Vector row = layRow();
            int height = 0;
            for (int i = 0; i < row.size(); i++) {
                JRVisiableResult cell = (JRVisiableResult)row.elementAt(i);
                height = Math.max(height, cell.getY() + cell.getHeight());
            }
            if (!layoutManager.spaceManager.take(0, table.getWidth(), height)) {
                if (top > 0 || layoutManager.spaceManager.getY() > 0)
                    break;   // it goes on the next page
                height = layoutManager.spaceManager.getRemainHeight();   // higher than a whole page: cut at its end
                layoutManager.spaceManager.take(0, table.getWidth(), height);
            }
            for (int i = 0; i < row.size(); i++) {
                JRVisiableResult cell = (JRVisiableResult)row.elementAt(i);
                cell.setY(top + cell.getY());
                table.add(cell);
            }
            top += height;
            layoutManager.setCurrentRecord(record);
            rowPending = rows != null && rows.next();
        }
        table.setHeight(top);
        stateCode = rowPending ? 3 : 0;
        return top == 0 && rowPending ? null : table;
    }

    /** The results of the table's objects for the current record. */
    private Vector layRow() throws JRScheduleException, DSException {
        Vector row = new Vector();
        Vector children = template.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (!(children.elementAt(i) instanceof JRObjectTemplate) || env.isSuppressed((JRObjectTemplate)children.elementAt(i), record))
                continue;
            JRVisiableResult cell = (JRVisiableResult)JRObjectResultCreater.createJRObjectResult(env.engine,
                (JRObjectTemplate)children.elementAt(i), record, layoutManager.currentResult, layoutManager);
            if (cell == null)
                continue;
            env.prepareFormulaValue(this, cell, record);
            row.addElement(cell);
        }
        return row;
    }
}
