/*
 * Renders a table cell as an icon and a name, using the text in column 0 and the type in column 1
 * of the row. The icon depends on the type, and row selection controls the colours. Each call
 * builds a new JLabel and keeps the latest call's arguments in fields, which clearMemory releases.
 */
package jet.client.api.misc;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import jet.JCliResource;
import jet.ReportEnv;

class NameRenderer implements TableCellRenderer {

    JLabel label;

    ImageIcon icon = null;

    String text = null;

    JTable table = new JTable();

    Object value;

    boolean isSelected;

    boolean hasFocus;

    public NameRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        this.table = table;
        this.value = value;
        this.isSelected = isSelected;
        this.hasFocus = hasFocus;

        // Reads columns 0 and 1 of the row and ignores the value passed in, so the model must keep
        // name first and type second.
        this.text = String.valueOf(table.getValueAt(row, 0)).trim();
        // 获取资源类型.
        String type = String.valueOf(table.getValueAt(row, 1)).trim();

        String homePath = (ReportEnv.homePath == null) ? "" : ReportEnv.homePath
                .trim();

        char separatorChar = File.separatorChar;

        // Exact, case-sensitive match on "Page Report", "Result" and "Catalog"; every other type,
        // including "Folder", gets the folder icon.
        if (type.equals("Page Report")) {
            this.icon = new ImageIcon(JCliResource.getImage("filereport"));
        } else if (type.equals("Result")) {
            this.icon = new ImageIcon(JCliResource.getImage("file16resule"));
        } else if (type.equals("Catalog")) {
            this.icon = new ImageIcon(JCliResource.getImage("file16catalog"));
        } else {
            this.icon = new ImageIcon(JCliResource.getImage("yellowfolder"));
        }

        // A new label is made for each cell, so nothing carries over from a previously rendered
        // row.
        this.label = new JLabel(text, this.icon, SwingConstants.LEFT);

        label.setOpaque(true);
        if (isSelected) {
            label.setForeground(table.getSelectionForeground());
            label.setBackground(table.getSelectionBackground());
        } else {
            label.setForeground(table.getForeground());
            label.setBackground(table.getBackground());
        }

        return label;
    }

    /**
     * Drops references to the last label, icon, text, table and value; the next render call sets
     * them again, so it can be called at any time.
     */
    public void clearMemory() {
        this.label = null;
        this.icon = null;
        this.text = null;
        this.table = null;
        this.value = null;
    }
}
