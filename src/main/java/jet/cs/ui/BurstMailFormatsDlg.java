/*
 * Modal dialog for choosing how a result is e-mailed, from a check list of nine rows: two e-mail
 * body formats and seven attachment formats. Each row carries a settings key and, except the HTML
 * e-mail row, an option panel implementing ISubItem that is shown on the right when the row is
 * selected or toggled. The constructor keeps or creates a settings table, and init builds the
 * rows, lays them out with fixed bounds and loads the settings into them. After the dialog closes,
 * isOK tells whether OK was pressed and toHashtable writes the choices out.
 */
package jet.cs.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ui.schedule.CheckList;
import jet.cs.ui.schedule.CheckListItem;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.mail.MailExcel;
import jet.cs.ui.schedule.mail.MailHtml;
import jet.cs.ui.schedule.mail.MailPdf;
import jet.cs.ui.schedule.mail.MailPostScript;
import jet.cs.ui.schedule.mail.MailRtf;
import jet.cs.ui.schedule.mail.MailText;
import jet.cs.ui.schedule.mail.MailXml;
import jet.cs.ui.schedule.mail.PlainTextMail;
import jet.util.JHelp;

public class BurstMailFormatsDlg extends JDialog implements ItemListener, CheckListSelectionListener, ActionListener {

    /**
     * The caller's own table when one is given, so applySettings reads from it; a null argument is
     * replaced by an empty Properties.
     */
    private Hashtable settings;

    /**
     * Set true only by the OK button and false by Cancel; closing the window any other way leaves
     * it unchanged, false at first.
     */
    private boolean ok;

    private CheckList checkList = null;

    private CheckListItem[] items = null;

    private JPanel optionsPanel = new JPanel();

    /**
     * Bounds given to each option panel inside optionsPanel; both listeners use the same
     * rectangle.
     */
    private Rectangle optionsBounds = new Rectangle(10, 20, 390, 260);

    private JRButton okButton = new JRButton("OK");

    private JRButton cancelButton = new JRButton("Cancel");

    private JRButton helpButton = new JRButton("Help");

    private Frame owner = null;

    /**
     * Passed to the PDF row's panel when init builds it.
     */
    private boolean pdfOption = false;

    public BurstMailFormatsDlg(Frame owner, Hashtable h, String title, boolean pdfOption) {
        super(owner, title);
        this.owner = owner;
        if (h == null) {
            settings = new Properties();
        } else {
            settings = h;
        }
        this.pdfOption = pdfOption;
        init(owner, title);
    }

    public void init(Frame owner, String title) {
        setLocationRelativeTo(null);
        setSize(650, 365);
        setModal(true);
        setResizable(false);
        if (title == null) {
            setTitle(JCliResource.getMessage("CS_MSG_24"));
        } else {
            setTitle(title);
        }
        int i = 0;
        // Sized for the nine rows created below. Row order matters: rows 0 and 1 are the mutually
        // exclusive e-mail body formats, and actionPerformed reads row 3 as the PDF row.
        items = new CheckListItem[9];
        // set first item htmlmail
        items[i++] = new CheckListItem("jrs.to_mail_htmlmail", "E-mail Result in HTML E-mail Format", null, false, false);
        // set second item as textmail
        items[i++] = new CheckListItem("jrs.to_mail_textmail", "E-mail Result in Plain Text E-mail Format", new PlainTextMail(), false, false);
        items[i++] = new CheckListItem("jrs.to_mail_html", "Attachment in HTML Format", new MailHtml(), false, false);
        items[i++] = new CheckListItem("jrs.to_mail_pdf", "Attachment in PDF Format", new MailPdf(this.owner, pdfOption), false, false);
        items[i++] = new CheckListItem("jrs.to_mail_excel", "Attachment in Excel Format", new MailExcel(), false, false);
        items[i++] = new CheckListItem("jrs.to_mail_txt", "Attachment in Text Format", new MailText(), false, false);
        items[i++] = new CheckListItem("jrs.to_mail_rtf", "Attachment in RTF Format", new MailRtf(), false, false);
        items[i++] = new CheckListItem("jrs.to_mail_xml", "Attachment in XML Format", new MailXml(), false, false);
        items[i++] = new CheckListItem("jrs.to_mail_ps", "Attachment in PostScript Format", new MailPostScript(), false, false);
        checkList = new CheckList(items);
        checkList.addCheckItemListener(this);
        checkList.addCheckListSelectionListener(this);
        checkList.setBounds(10, 15, 215, 280);
        optionsPanel.setBounds(235, 10, 405, 285);
        optionsPanel.setLayout(null);
        optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
        okButton.setBounds(280, 300, 80, 25);
        cancelButton.setBounds(370, 300, 80, 25);
        helpButton.setBounds(460, 300, 80, 25);
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        getContentPane().setLayout(null);
        getContentPane().add(checkList);
        getContentPane().add(optionsPanel);
        getContentPane().add(okButton);
        getContentPane().add(cancelButton);
        getContentPane().add(helpButton);
        // Called last because it reads checkList, which must already hold the rows.
        applySettings(settings);
    }

    /**
     * Checks the items and fills their option panels from the given settings.
     * 
     * @param h
     */
    private void applySettings(Hashtable h) {
        if (h == null || checkList == null) {
            return;
        }
        int rowcnt = checkList.getRowCount();
        for (int i = 0; i < rowcnt; i++) {
            CheckListItem item = (CheckListItem) checkList.getValue(i);
            // A missing key or unparseable value leaves the row unchecked, because false is the
            // default given to CSUtil.getBoolean.
            item.setChecked(CSUtil.getBoolean((String) h.get(item.getId()), false));
            // set 1st or 2nd item disabled for exclusivity
            if (i == 0 && item.isChecked()) {
                ((CheckListItem) checkList.getValue(1)).setEnabled(false);
            } else if (i == 1 && item.isChecked()) {
                ((CheckListItem) checkList.getValue(0)).setEnabled(false);
            }
            // Every option panel receives the whole table and is enabled only when its row is
            // checked; the HTML e-mail row has no panel.
            if (item.getValue() != null) {
                ((ISubItem) item.getValue()).setValues(h);
                ((ISubItem) item.getValue()).setEnabled(item.isChecked());
            }
        }
    }

    /**
     * Writes into the given table and returns it, creating one for null. Each row's id gets "true"
     * or "false", the same text applySettings reads back, followed by that row's panel values.
     */
    public Hashtable toHashtable(Hashtable h) {
        if (h == null) {
            h = new Hashtable();
        }
        int rowcnt = checkList.getRowCount();
        for (int i = 0; i < rowcnt; i++) {
            CheckListItem item = (CheckListItem) checkList.getValue(i);
            h.put(item.getId(), String.valueOf(item.isChecked()));
            if (item.getValue() != null) {
                ((ISubItem) item.getValue()).getValues(h);
            }
        }
        return h;
    }

    public boolean isOK() {
        return ok;
    }

    /**
     * True when any row is checked, including the HTML e-mail row that has no options.
     */
    public boolean isSelected() {
        int rowcnt = checkList.getRowCount();
        for (int i = 0; i < rowcnt; i++) {
            if (((CheckListItem) checkList.getValue(i)).isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when a row's check state changes. It shows that row's option panel and enables the
     * panel to match the check. It keeps rows 0 and 1 exclusive by disabling the other row while
     * one is checked.
     */
    public void itemStateChanged(ItemEvent ie) {
        Object obj = ie.getItem();
        if (obj instanceof CheckListItem) {
            optionsPanel.removeAll();
            Object v = ((CheckListItem) obj).getValue();
            // the 1st item for exclusivity
            if (((CheckListItem) checkList.getValue(0)).equals((CheckListItem) obj)) {
                if (((CheckListItem) obj).isChecked()) {
                    // set 2nd item disabled
                    ((CheckListItem) checkList.getValue(1)).setEnabled(false);
                } else {
                    // set 2nd item enabled after the 1st unchecked
                    ((CheckListItem) checkList.getValue(1)).setEnabled(true);
                }
            } else if (((CheckListItem) checkList.getValue(1)).equals((CheckListItem) obj)) {
                if (((CheckListItem) obj).isChecked()) {
                    // set 1st item disabled
                    ((CheckListItem) checkList.getValue(0)).setEnabled(false);
                } else {
                    // set 1st item enabled after the 2nd unchecked
                    ((CheckListItem) checkList.getValue(0)).setEnabled(true);
                }
            }
            if (v != null) {
                optionsBounds = new Rectangle(10, 20, 390, 260);
                ((JComponent) v).setBounds(optionsBounds);
                optionsPanel.add((Component) v);
                ((ISubItem) v).setEnabled(((CheckListItem) obj).isChecked());
            }
            // Refreshes both components so the changed enabled states and the swapped panel are
            // drawn.
            checkList.updateUI();
            optionsPanel.updateUI();
        }
    }

    /**
     * Selecting a row without toggling it only swaps the shown panel and leaves enabled states as
     * they are; a null selection leaves the panel empty.
     */
    public void checkListValueChanged(Object obj) {
        optionsPanel.removeAll();
        if (obj != null) {
            Object v = ((CheckListItem) obj).getValue();
            if (v != null) {
                ((JComponent) v).setBounds(optionsBounds);
                optionsPanel.add((Component) v);
            }
        }
        optionsPanel.updateUI();
    }

    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        MailPdf pdfmailItem = (MailPdf) ((CheckListItem) checkList.getValue(3)).getValue();
        // Both buttons close the dialog without reading the panels; the choices stay in the
        // components until the caller calls toHashtable.
        if (src == okButton) {
            ok = true;
            dispose();
        } else if (src == cancelButton) {
            ok = false;
            dispose();
        } else if (src == helpButton) {
            JHelp.helpLink(30005);

        }
    }
}
