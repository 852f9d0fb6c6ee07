/*
 * Edits a table cell whose value is a StringBuffer by showing its text in a label beside a small
 * "..." button. Pressing the button asks the TargetEditor for a server path and writes it into
 * that same StringBuffer, so the table model sees the new text through the shared object.
 * getTableCellEditorComponent records the buffer and the table, and it must run before the button
 * is used.
 */
package jet.cs.ui.schedule.disk;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

import jet.cs.ui.JRButton;

/**
 * Internal class.
 */
class TargetTableCellEditor implements TableCellEditor, ActionListener {
    private JPanel panel = new JPanel();

    private JLabel warningLabel = new JLabel();

    private JRButton browseButton = new JRButton("...");

    private TargetEditor targetEditor = null;

    private StringBuffer cellValue = null;

    private JTable table = null;

    public TargetTableCellEditor(TargetEditor _targetEditor) {
        targetEditor = _targetEditor;
        panel.setLayout(new BorderLayout());
        panel.add(warningLabel, BorderLayout.CENTER);
        // The small preferred width keeps the button narrow, so the label in the CENTER slot gets
        // the rest of the cell.
        browseButton.setPreferredSize(new Dimension(15, 10));
        panel.add(browseButton, BorderLayout.EAST);
        browseButton.addActionListener(this);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        // The cell value must be a StringBuffer or null, and any other type fails this cast.
        cellValue = (StringBuffer) value;
        this.table = table;
        warningLabel.setText(value == null ? "" : value.toString());

        return panel;
    }

    public void cancelCellEditing() {
        panel.setVisible(false);
    }

    public boolean stopCellEditing() {
        panel.setVisible(false);
        return true;
    }

    public Object getCellEditorValue() {
        return cellValue;
    }

    public boolean isCellEditable(EventObject evt) {
        return true;
    }

    public boolean shouldSelectCell(EventObject evt) {
        panel.setVisible(true);
        return true;
    }

    public void addCellEditorListener(CellEditorListener l) {
    }

    public void removeCellEditorListener(CellEditorListener l) {
    }

    public void actionPerformed(ActionEvent e) {
        try {
            String targetName = null;
            targetName = targetEditor.findServerPath();
            // A null, empty or whitespace-only path leaves the cell text unchanged.
            if (targetName != null && targetName.trim().length() > 0) {
                // The buffer is changed in place rather than replaced, so the model's reference
                // and getCellEditorValue both show the new path.
                cellValue.delete(0, cellValue.length()).append(targetName);
                warningLabel.setText(cellValue.toString());
                // Forces the table to repaint so the updated text appears at once.
                table.updateUI();
            }
        } catch (Throwable t) {
            // Any failure, including one thrown by findServerPath, is printed, logged and shown in
            // an error dialog instead of escaping into the Swing event handling.
            t.printStackTrace();
            JDebug.WARNING(t);
            JOptionPane.showMessageDialog(null, t, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
}
