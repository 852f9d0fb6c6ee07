/*
 * Draws the name column of the open dialog's table as an icon plus text, choosing the icon from
 * the type text in column 1. A single shared component, inherited from DefaultTableCellRenderer,
 * is reconfigured and returned for every cell it paints.
 */
package jet.client.api.misc;

import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import jet.JCliResource;
import jet.ReportEnv;

/**
 * OpenDlg中表格渲染器，显示一列图片和文字
 *
 */
class OpenDlgTableRender
    extends DefaultTableCellRenderer {
    public OpenDlgTableRender() {}

    /**
     * 用图标和文字渲染节点
     * @param table JTable
     * @param value Object
     * @param isSelected boolean
     * @param hasFocus boolean
     * @param row int
     * @param column int
     * @return Component
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
        //获取名字和类型
        String name = String.valueOf(table.getValueAt(row, 0)).trim();
        // Name and type are read from columns 0 and 1 of the row rather than from the value passed
        // in, so this depends on the model's column order.
        String type = String.valueOf(table.getValueAt(row, 1)).trim();

        String homePath = (ReportEnv.homePath == null) ? "" : ReportEnv.homePath
            .trim();

        char separatorChar = File.separatorChar;
        ImageIcon icon = null;
        // 分图片显示
        if (type.equals("Report Set") || type.equals("Page Report")) {
            icon = new ImageIcon(JCliResource.getImage("filereport"));
        }
        else if (type.equals("Result")) {
             icon = new ImageIcon(JCliResource.getImage("file16resule"));
        }
        else if (type.equals("Catalog")) {
             icon = new ImageIcon(JCliResource.getImage("file16catalog"));
        }
        else if(type.equalsIgnoreCase("Folder")) {
             icon = new ImageIcon(JCliResource.getImage("yellowfolder"));
        }
        setOpaque(true);
        // Calling setIcon even with null is needed, because the same component is reused and would
        // otherwise keep the previous row's icon.
        setIcon(icon);
        setText(name);
        // Selected rows take the table's selection colours; setOpaque above makes sure the
        // background is actually painted.
        if (isSelected) {
            setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        }
        else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        return this;
    }
}
