/*
 * Shows, in a modal dialog, the results of completed publish runs grouped by sheet name. The
 * caller's table maps each sheet name to a Vector of CompletedPublishRecord. The combo box lists
 * those names, and choosing one fills the left list with that sheet's records. Selecting a record
 * fills the right table with one row per CompletedResultRecord. Components are built lazily by
 * their getters and placed at fixed pixel bounds, and the OK button disposes the dialog.
 */
package jet.client.api.misc;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import jet.cs.api.CompletedPublishRecord;
import jet.cs.api.CompletedResultRecord;

/**
 * Dialog for java client's Completed Results.
 */
public class CompletedDetailDialog extends JDialog implements ActionListener, ListSelectionListener {
    private JPanel contentPanel = null;

    private JLabel sheetLabel = null;

    private JComboBox sheetCombo = null;

    private JSplitPane splitPane = null;

    private JButton okButton = null;

    private JScrollPane listScroll = null;

    private JScrollPane tableScroll = null;

    private JList resultList = null;

    private JTable detailTable = null;

    private DefaultListModel listModel = new DefaultListModel();

    /**
     * Three columns matching the three strings added per row in showDetails; the "Details" name is
     * also the key getDetailTable uses to widen that column.
     */
    private DefaultTableModel tableModel = new DefaultTableModel((Object[][]) null, new String[] {"Result Type",
        "Status", "Details"});

    /**
     * Sheet name to Vector of CompletedPublishRecord; when null, the combo and list stay empty.
     */
    private Hashtable records = null; // (Vector)s

    /**
     * public CompletedDetailDialog.
     * 
     * @param frame
     *            the parent frame.
     * @param teRecords
     *            completed publish records
     */
    public CompletedDetailDialog(Frame frame, Hashtable teRecords) {
        super(frame);
        setLocationRelativeTo(frame);
        records = teRecords;
        initialize();
    }

    /**
     * The content panel is built before populateSheets because populating reads sheetCombo and
     * resultList, which exist only after their getters have run.
     */
    private void initialize() {
        setTitle("Completed details");
        setModal(true);
        setResizable(false);

        this.setBounds(new java.awt.Rectangle(0, 0, 670, 350));
        this.setContentPane(getContentPanel());

        populateSheets();
    }

    /**
     * Keys come from the Hashtable's enumeration, so sheet order is unspecified; the first listed
     * sheet is selected and its records are loaded.
     */
    private void populateSheets() {
        if (records != null) {
            Enumeration keys = records.keys();
            String sname;
            // Clears earlier items so a repeated call does not list sheet names twice.
            sheetCombo.removeAllItems();

            while (keys.hasMoreElements()) {
                sname = (String) keys.nextElement();
                sheetCombo.addItem(sname);
            }

            if (sheetCombo.getItemCount() > 0) {
                sheetCombo.setSelectedIndex(0);
            }
            loadResults();
        }
    }

    private JPanel getContentPanel() {
        if (contentPanel == null) {
            sheetLabel = new JLabel();
            sheetLabel.setBounds(new java.awt.Rectangle(5, 5, 80, 20));
            sheetLabel.setText("Sheet Name:");
            contentPanel = new JPanel();
            // With no layout manager, every child relies on the bounds set in its getter.
            contentPanel.setLayout(null);
            contentPanel.add(sheetLabel, null);
            contentPanel.add(getSheetCombo(), null);
            contentPanel.add(getSplitPane(), null);
            contentPanel.add(getOkButton(), null);
        }
        return contentPanel;
    }

    private JComboBox getSheetCombo() {
        if (sheetCombo == null) {
            sheetCombo = new JComboBox();
            sheetCombo.setBounds(new java.awt.Rectangle(90, 5, 200, 20));
            sheetCombo.addActionListener(this);
        }
        return sheetCombo;
    }

    private JSplitPane getSplitPane() {
        if (splitPane == null) {
            splitPane = new JSplitPane();
            splitPane.setBounds(new java.awt.Rectangle(5, 30, 650, 250));
            splitPane.setDividerLocation(150);
            splitPane.setLeftComponent(getListScroll());
            splitPane.setRightComponent(getTableScroll());
            splitPane.setDividerSize(10);
        }
        return splitPane;
    }

    private JButton getOkButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setBounds(new java.awt.Rectangle(360, 290, 95, 25));
            okButton.setText("OK");
            okButton.addActionListener(this);
        }
        return okButton;
    }

    private JScrollPane getListScroll() {
        if (listScroll == null) {
            listScroll = new JScrollPane();
            listScroll.setViewportView(getResultList());
        }
        return listScroll;
    }

    private JScrollPane getTableScroll() {
        if (tableScroll == null) {
            tableScroll = new JScrollPane();

            tableScroll.setViewportView(getDetailTable());
        }
        return tableScroll;
    }

    private JList getResultList() {
        if (resultList == null) {
            resultList = new JList(listModel);
            resultList.addListSelectionListener(this);
        }
        return resultList;
    }

    private JTable getDetailTable() {
        if (detailTable == null) {
            detailTable = new JTable(tableModel);
            detailTable.getColumn("Details").setPreferredWidth(300);
        }
        return detailTable;
    }

    /**@see ActionListener*/
    public void actionPerformed(ActionEvent e) {
        // One listener serves both the combo and the OK button, told apart by the event source.
        Object oe = e.getSource();

        if (oe == sheetCombo) {
            loadResults();
        } else if (oe == okButton) {
            dispose();
        }
    }

    /**
     * Rebuilds the record list for the selected sheet from scratch, so repeated calls from combo
     * selection events never duplicate entries. A sheet whose Vector is missing or empty leaves
     * the list empty and does not call showDetails.
     */
    private void loadResults() {
        listModel.clear();

        String sheetName = (String) sheetCombo.getSelectedItem();
        Vector results = null;

        if (sheetName != null) {
            results = (Vector) records.get(sheetName);
            CompletedPublishRecord record;
            if (results != null) {
                if (results.size() > 0) {
                    for (int i = 0, len = results.size(); i < len; i++) {
                        record = (CompletedPublishRecord) results.get(i);
                        listModel.addElement(record);
                    }

                    // showDetails rebuilds the table from scratch, so running it again through the
                    // list's selection listener gives the same rows.
                    resultList.setSelectedIndex(0);
                    showDetails();
                }
            }
        }

        resultList.updateUI();
    }

    /**
     * Clears the table, then adds one row per result of the selected record: its type name, status
     * text and detail. With no selection it returns with the table empty.
     */
    private void showDetails() {
        int rows = tableModel.getRowCount();

        // Always removes row 0, because each removal shifts the remaining rows up; the loop runs
        // for the original row count.
        for (int i = 0; i < rows; i++) {
            tableModel.removeRow(0);
        }

        if (resultList.getSelectedIndex() < 0) {
            return;
        }

        CompletedPublishRecord selRecord = (CompletedPublishRecord) listModel.getElementAt(resultList.getSelectedIndex());

        // This local shadows the records field: it holds the selected record's results, not the
        // sheet table.
        Vector records = selRecord.getResults();
        CompletedResultRecord resultRecord;

        if (records != null) {
            for (int i = 0; i < records.size(); i++) {
                resultRecord = (CompletedResultRecord) records.get(i);
                tableModel.addRow(new String[] {
                    resultTypeName(selRecord, resultRecord), statusText(resultRecord.getStatus()),
                    resultRecord.getDetail()});
            }
        }

        detailTable.updateUI();
    }

    /**
     * Maps status codes 2, 1 and 0 to text; any other code gives an empty cell.
     */
    private String statusText(int status) {
        if (status == 2) {
            return "Not Run";
        } else if (status == 1) {
            return "Successful";
        } else if (status == 0) {
            return "Failed";
        } else {
            return "";
        }
    }

    /**
     * Names the output format of a result within its publish type. For "jrs.to_version" and
     * "jrs.to_disk" the result type is matched against a fixed list; for example, a "jrs.to_disk"
     * record with a "jrs.to_pdf" result gives "PDF". The two lists spell text differently
     * ("jrs.to_version_txt" versus "jrs.to_text"). Any other publish type shows the raw result
     * type, while an unmatched result type under the two known publish types returns null.
     */
    private String resultTypeName(CompletedPublishRecord record, CompletedResultRecord reRecord) {
        String resType = record.getType();
        String curType = reRecord.getType();

        if (resType.equals("jrs.to_version")) {
            if (curType.equals("jrs.to_version_rst")) {
                return "Result";
            } else if (curType.equals("jrs.to_version_rsd")) {
                return "Dhtml Result";
            } else if (curType.equals("jrs.to_version_pdf")) {
                return "PDF";
            } else if (curType.equals("jrs.to_version_html")) {
                return "HTML";
            } else if (curType.equals("jrs.to_version_ps")) {
                return "PostScript";
            } else if (curType.equals("jrs.to_version_rtf")) {
                return "Rich Text Format";
            } else if (curType.equals("jrs.to_version_txt")) {
                return "Text";
            } else if (curType.equals("jrs.to_version_excel")) {
                return "Excel";
            } else if (curType.equals("jrs.to_version_xml")) {
                return "XML";
            }
        } else if (resType.equals("jrs.to_disk")) {
            if (curType.equals("jrs.to_rst")) {
                return "Result";
            } else if (curType.equals("jrs.to_rsd")) {
                return "Dhtml Result";
            } else if (curType.equals("jrs.to_pdf")) {
                return "PDF";
            } else if (curType.equals("jrs.to_html")) {
                return "HTML";
            } else if (curType.equals("jrs.to_ps")) {
                return "PostScript";
            } else if (curType.equals("jrs.to_rtf")) {
                return "Rich Text Format";
            } else if (curType.equals("jrs.to_text")) {
                return "Text";
            } else if (curType.equals("jrs.to_excel")) {
                return "Excel";
            } else if (curType.equals("jrs.to_xml")) {
                return "XML";
            }
        } else {
            return reRecord.getType();
        }
        return null;
    }

    /**@see ListSelectionListener*/
    public void valueChanged(ListSelectionEvent e) {
        // Reacts only to the result list, the one list that drives the detail table.
        if (e.getSource() == resultList) {
            showDetails();
        }
    }
}
