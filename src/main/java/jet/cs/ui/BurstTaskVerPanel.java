/*
 * Builds the version-output page of a burst task: a check list of seven output formats, each with
 * its own options component, next to an options area and an Advanced button. Selecting or ticking
 * a list entry swaps that entry's component into the options area. Initial state comes from the
 * supplied properties through loadValues, and updateHT writes the choices back. Layout height
 * depends on whether the server reports the report as a burst report. The Advanced button opens a
 * modal dialog whose AutoDelete settings are read from and written into the constructor's
 * properties directly.
 */
package jet.cs.ui;

import guitools.toolkit.JDebug;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.CheckList;
import jet.cs.ui.schedule.CheckListItem;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.version.VersionExcel;
import jet.cs.ui.schedule.version.VersionHtml;
import jet.cs.ui.schedule.version.VersionPdf;
import jet.cs.ui.schedule.version.VersionPostScript;
import jet.cs.ui.schedule.version.VersionRtf;
import jet.cs.ui.schedule.version.VersionText;
import jet.cs.ui.schedule.version.VersionXml;
import jet.util.JHelp;

public class BurstTaskVerPanel extends JPanel implements ItemListener,
															CheckListSelectionListener, ActionListener {
	private Properties propties = null;
	private ReportListIntf reportList = null;
	private int gap = 20;
	private VersionAdvanPanel advancedPanel = null;
	private Frame owner = null;
	private CheckList checkTask = null;
	private CheckListItem[] items = null;
	private JPanel optionsPanel = new JPanel();
	/**
	 * Bounds given to whichever options component is shown; its height is 280 for a burst report
	 * and 220 otherwise.
	 */
	private Rectangle itemBounds = new Rectangle(10, 20, 390, 220);
    private JRButton advancedButton = new JRButton("Advanced");
    private JDialog advancedDialog;
    private AutoDelete autoDeletePanel = null;
    private JRButton okButton = new JRButton("OK");
	private JRButton cancelButton = new JRButton("Cancel");
    private JRButton helpButton =  new JRButton("Help");

	private boolean canExportDhtml = false;

	/**
	 * reportList must be non-null, since it is queried before any component is built.
	 */
	public BurstTaskVerPanel(Frame owner, Properties ht, ReportListIntf reportList) {
		this.owner = owner;
		this.propties = ht;
		this.reportList = reportList;
		this.canExportDhtml = reportList.canExportDhtmlResult(ht);

		initComponents();
	}

	private void initComponents() {
		int i = 0;
		// Each entry pairs a property key, which holds its checked state, with the component
		// holding that format's options; all start unchecked.
		items = new CheckListItem[7];
		items[i++] = new CheckListItem("jrs.to_version_html", JCliResource.getMessage("CS_MSG_34"), new VersionHtml(), false);
		items[i++] = new CheckListItem("jrs.to_version_pdf", JCliResource.getMessage("CS_MSG_35"), new VersionPdf(owner), false);
		items[i++] = new CheckListItem("jrs.to_version_excel", JCliResource.getMessage("CS_MSG_37"), new VersionExcel(), false);
		items[i++] = new CheckListItem("jrs.to_version_txt", JCliResource.getMessage("CS_MSG_36"), new VersionText(), false);
		items[i++] = new CheckListItem("jrs.to_version_rtf", JCliResource.getMessage("CS_MSG_127"), new VersionRtf(), false);
		items[i++] = new CheckListItem("jrs.to_version_xml", JCliResource.getMessage("CS_MSG_142"), new VersionXml(), false);
		items[i++] = new CheckListItem("jrs.to_version_ps", JCliResource.getMessage("CS_MSG_38"), new VersionPostScript(), false);
		checkTask = new CheckList(items);
		checkTask.addCheckItemListener(this);
		// Ticking an entry arrives through itemStateChanged, selecting one through
		// checkListValueChanged.
		checkTask.addCheckListSelectionListener(this);
        // Stays true if the server call throws, so a failed query falls back to the shorter layout
        // after an error dialog.
        boolean noBurst =true;
      try{
         noBurst = JRClient.isNoBurstRpt(owner, reportList.getServerURL(), reportList.getLogonUser(), propties);
      } catch (Throwable e) {
          JDebug.WARNING(e);
          JOptionPane.showMessageDialog(owner, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      }

       // A burst report gets a list and options area 60 pixels taller, with the Advanced button
       // moved down to match.
       if (!noBurst) {
			itemBounds = new Rectangle(10, 20, 390, 280);
			checkTask.setBounds(10, 15, 110, 440);
			optionsPanel.setBounds(130, 10, 410, 420);
			advancedButton.setBounds(330, 430, 100, 25);
        }
        else{
			itemBounds = new Rectangle(10, 20, 390, 220);
			checkTask.setBounds(10, 15, 110, 380);
			optionsPanel.setBounds(130, 10, 410, 360);
			advancedButton.setBounds(330, 370, 100, 25);

        }
		// The HTML entry's component is shown first, before any selection event.
		Component c = (Component) items[0].getValue();
		c.setBounds(itemBounds);
		optionsPanel.add(c);
		optionsPanel.setLayout(null);
		optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));
        advancedButton.addActionListener(this);
        // Built once and reused; each Advanced click shows this same dialog again.
        advancedDialog = new JDialog(owner);

        advancedDialog.setTitle("Version Advanced");

        advancedDialog.setModal(true);
        autoDeletePanel = new AutoDelete();
      	advancedDialog.setLocationRelativeTo(owner);
        advancedDialog.getContentPane().setLayout(null);
        advancedDialog.setSize(450, 230);
        JPanel autoPanel = new JPanel();
        autoPanel.setLayout(null);
        autoPanel.setBounds(10, 10, 420, 140);
        autoDeletePanel.setBounds(10, 20, 390, 90);
        autoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Auto Delete"));
		okButton.setBounds(170, 170, 80, 25);
		cancelButton.setBounds(260, 170, 80, 25);
		helpButton.setBounds(350, 170, 80, 25);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

        autoPanel.add(autoDeletePanel);
        advancedDialog.getContentPane().add(autoPanel);
		advancedDialog.getContentPane().add(okButton);
		advancedDialog.getContentPane().add(cancelButton);
        advancedDialog.getContentPane().add(helpButton);
		this.setLayout(null);
		this.add(checkTask);
		this.add(optionsPanel);
        this.add(advancedButton);
		// Runs last, once every item and its options component exists.
		loadValues(propties);
	}

	/**
	 * When nothing is checked only jrs.to_version=false is written, so per-format keys and their
	 * option values already in ht stay as they were.
	 */
	public void updateHT(Properties ht) {
		if (checkTask()) {
			ht.put("jrs.to_version", String.valueOf(true));
			int rowCount = checkTask.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				CheckListItem item = (CheckListItem) checkTask.getValue(i);
				ht.put(item.getId(), String.valueOf(item.isChecked()));
				// Each options component adds its own keys to ht.
				if (item.getValue() != null) {
					((ISubItem) item.getValue()).getValues(ht);
				}
			}
		}
		else {
			ht.put("jrs.to_version", String.valueOf(false));
		}
	}

	/**
	 * True as soon as any entry is checked; an empty list gives false.
	 */
	public boolean checkTask() {
		int rowCount = checkTask.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			CheckListItem item = (CheckListItem) checkTask.getValue(i);
			if (item.isChecked()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the options area with the changed entry's component and enables it only while that
	 * entry is checked.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object obj = e.getItem();
		if (obj instanceof CheckListItem) {
			optionsPanel.removeAll();
			Object v = ((CheckListItem) obj).getValue();
			if (v != null) {
				((JComponent) v).setBounds(itemBounds);
				optionsPanel.add((Component) v);
				((ISubItem) v).setEnabled(((CheckListItem)obj).isChecked());
			}
			optionsPanel.updateUI();
		}
	}

	/**
	 * Shows the newly selected entry's component without changing its enabled state; a null
	 * selection leaves the area empty.
	 */
	public void checkListValueChanged(Object obj) {
		optionsPanel.removeAll();
		if (obj != null) {
			Object v = ((CheckListItem) obj).getValue();
			if (v != null) {
				((JComponent) v).setBounds(itemBounds);
				optionsPanel.add((Component) v);
			}
		}
		optionsPanel.updateUI();
	}

   public void actionPerformed(ActionEvent e) {
     Object source = e.getSource();
       if (source == this.advancedButton){
       	// Reloads the AutoDelete fields from propties each time, so values left in the dialog
       	// after Cancel are discarded.
       	autoDeletePanel.setValues(propties);
       	this.advancedDialog.show();
       }
       else if (source == this.okButton) {
            // OK writes straight into propties rather than through updateHT.
            autoDeletePanel.getValues(propties);
            this.advancedDialog.dispose();
       }
     else if (source == this.cancelButton){
        this.advancedDialog.dispose();
       }
      else if (source == this.helpButton){
            JHelp.helpLink(30012);
        }
    }
    /**
     * Checked states are read only when jrs.to_version is true; otherwise every entry keeps its
     * unchecked start. A missing per-format key counts as false.
     */
    private void loadValues(Hashtable ht) {
		if (ht == null || checkTask == null)
			return;
		String toVersion = (String) ht.get("jrs.to_version");
			boolean istoVersion = CSUtil.getBoolean(toVersion);
		int rowCount = checkTask.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			CheckListItem item = (CheckListItem) checkTask.getValue(i);
            if (istoVersion){
				boolean temp = CSUtil.getBoolean((String) ht.get(item.getId()), false);
				item.setChecked(temp);
			}
			if (item.getValue() != null) {
				((ISubItem) item.getValue()).setValues(ht);
				((ISubItem) item.getValue()).setEnabled(item.isChecked());
			}
		}
	}
}
