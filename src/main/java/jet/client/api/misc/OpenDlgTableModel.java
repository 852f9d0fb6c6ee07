package jet.client.api.misc;

import javax.swing.table.DefaultTableModel;

/**
 * The read-only table of the open dialog's file list.
 */
public class OpenDlgTableModel extends DefaultTableModel {
    public OpenDlgTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
