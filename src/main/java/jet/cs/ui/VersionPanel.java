/*
 * Builds the panel where a task picks the formats to save report versions in, and moves those
 * choices between the panel and a settings map. The constructor reads what the report supports.
 * init then fills a check list with one item per format; every format but RSD carries an ISubItem
 * option component, which the listeners swap into optionsPanel when an item is toggled or
 * selected. loadValues pushes settings into the items once at build time. updateHT and moveHT
 * later write items, options and advanced values back, under jrs.nonbursting$-prefixed keys in
 * non-bursting mode and unprefixed keys otherwise.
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
import jet.cs.ui.schedule.version.VersionRst;
import jet.cs.ui.schedule.version.VersionRtf;
import jet.cs.ui.schedule.version.VersionText;
import jet.cs.ui.schedule.version.VersionXml;

public class VersionPanel extends JPanel implements ItemListener, CheckListSelectionListener, ActionListener {

    /**
     * The map given at construction; loadValues reads it, and the Advanced button writes into this
     * same object.
     */
    private Properties settings = null;
    private ReportListIntf reportList = null;
    private int margin = 20;
    private VersionAdvanPanel advanPanel = null;
    private Frame parentFrame = null;

    private CheckList checkList = null;
    private CheckListItem[] checkItems = null;
    /**
     * Shows the option component of one item at a time; it uses a null layout, so each component
     * is placed with itemBounds.
     */
    private JPanel optionsPanel = new JPanel();
    /**
     * Bounds given to each option component inside optionsPanel; init swaps in a taller rectangle
     * for bursting reports.
     */
    private Rectangle itemBounds = new Rectangle(10, 20, 390, 220);
    private JRButton advancedButton = new JRButton("Advanced");

    private VersionAdvanPanel advancedPanel = null;
    /**
     * When true, init adds the RSD item.
     */
    private boolean canExportDhtml = false;
    /**
     * Set in init; when true, the RST item is left out.
     */
    private boolean hasPageSecurity = false;
    /**
     * Picks the key set that loadValues and the Advanced button use; true selects the
     * jrs.nonbursting$ keys.
     */
    private boolean hasNonburst = false;

    public VersionPanel(Frame parentFrame, Properties settings, ReportListIntf resultTree) {
        this.parentFrame = parentFrame;
        this.settings = settings;
        this.reportList = resultTree;
        // Must be set before init, which sizes the item array from it.
        this.canExportDhtml = resultTree.canExportDhtmlResult(settings);
        // A missing key reads as false.
        this.hasNonburst =
                settings == null
                        ? false
                        : CSUtil.getBoolean((String) settings.get("jrs.has_nonbursting_result"), false);
        init();
    }

    private void init() {
        //get hasPageSecurity
        try {
            // The page-security lookup needs both catalog and report; if either is missing,
            // hasPageSecurity stays false. A failure is logged and shown, and the panel is still
            // built with false.
            String catalog = (String) settings.get("jrs.catalog");
            String report = (String) settings.get("jrs.report");
            if (catalog != null && report != null) {
                hasPageSecurity = reportList.hasPageSecurity(reportList.getLogonUser(), catalog, report);
            }
        } catch (Throwable exc) {
            JDebug.WARNING(exc);
            JOptionPane.showMessageDialog(parentFrame, exc.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        // The array is sized to exactly the items added below: seven formats that are always
        // present, plus RST when there is no page security, plus RSD when DHTML export is allowed.
        // For example, DHTML allowed with no page security gives 7 + 1 + 1 = 9. A size that
        // disagreed would leave a null row or overflow the array.
        if (canExportDhtml) {
            if (hasPageSecurity) {
                checkItems = new CheckListItem[8];
            } else {
                checkItems = new CheckListItem[9];
            }
        } else {
            if (hasPageSecurity) {
                checkItems = new CheckListItem[7];
            } else {
                checkItems = new CheckListItem[8];
            }
        }
        int itemIndex = 0;
        if (!hasPageSecurity) {
            checkItems[itemIndex++] = new CheckListItem(
                    "jrs.to_version_rst",
                    JCliResource.getMessage("CS_MSG_33"),
                    new VersionRst(),
                    false);
        }
        if (canExportDhtml) {
            // RSD has no option component (its value is null), so selecting it empties
            // optionsPanel, and no sub-values are read or written for it.
            checkItems[itemIndex++] = new CheckListItem(
                    "jrs.to_version_rsd",
                    JCliResource.getMessage("CS_MSG_244"),
                    null,
                    false);
        }
        checkItems[itemIndex++] =
                new CheckListItem("jrs.to_version_html", JCliResource.getMessage("CS_MSG_34"), new VersionHtml(), false);
        checkItems[itemIndex++] =
                new CheckListItem(
                        "jrs.to_version_pdf",
                        JCliResource.getMessage("CS_MSG_35"),
                        new VersionPdf(parentFrame),
                        false);
        checkItems[itemIndex++] =
                new CheckListItem(
                        "jrs.to_version_excel",
                        JCliResource.getMessage("CS_MSG_37"),
                        new VersionExcel(),
                        false);
        checkItems[itemIndex++] =
                new CheckListItem(
                        "jrs.to_version_txt",
                        JCliResource.getMessage("CS_MSG_36"),
                        new VersionText(),
                        false);
        checkItems[itemIndex++] =
                new CheckListItem(
                        "jrs.to_version_rtf",
                        JCliResource.getMessage("CS_MSG_127"),
                        new VersionRtf(),
                        false);
        checkItems[itemIndex++] =
                new CheckListItem(
                        "jrs.to_version_xml",
                        JCliResource.getMessage("CS_MSG_142"),
                        new VersionXml(),
                        false);
        checkItems[itemIndex++] =
                new CheckListItem(
                        "jrs.to_version_ps",
                        JCliResource.getMessage("CS_MSG_38"),
                        new VersionPostScript(),
                        false);

        checkList = new CheckList(checkItems);
        // The panel listens both for check toggles and for row selection.
        checkList.addCheckItemListener(this);
        checkList.addCheckListSelectionListener(this);

        //determine if has nonburst result
        boolean nonburst = true;
        try {
            // If the query fails, nonburst keeps its default of true, which selects the shorter
            // layout.
            nonburst = JRClient.isNoBurstRpt(parentFrame, reportList.getServerURL(), reportList.getLogonUser(), settings);
        } catch (Throwable exc) {
            JDebug.WARNING(exc);
            JOptionPane.showMessageDialog(parentFrame, exc.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }

        // Bursting reports get a taller layout: the check list, the options panel and the option
        // area each grow by 60 pixels, and the Advanced button moves down 60 pixels to stay below
        // the options panel.
        if (!nonburst) {
            itemBounds = new Rectangle(10, 20, 390, 280);
            checkList.setBounds(10, 15, 110, 440);
            optionsPanel.setBounds(130, 10, 410, 420);
            advancedButton.setBounds(400, 430, 100, 25);
        } else {
            itemBounds = new Rectangle(10, 20, 390, 220);
            checkList.setBounds(10, 15, 110, 380);
            optionsPanel.setBounds(130, 10, 410, 360);
            advancedButton.setBounds(400, 370, 100, 25);
        }

        // The null layout relies on the explicit bounds set above.
        optionsPanel.setLayout(null);
        optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Options"));

        advancedButton.addActionListener(this);

        // Created once and reused by updateHT, moveHT and the Advanced button, each of which sets
        // its mode before reading or writing.
        advancedPanel = new VersionAdvanPanel(parentFrame, settings, reportList);
        // Loaded again in the panel's own mode, as the Advanced button does, for updateHT to read.
        advancedPanel.setNonBurst(hasNonburst);
        advancedPanel.setValues(settings);

        this.setLayout(null);
        this.add(checkList);
        this.add(optionsPanel);
        this.add(advancedButton);

        // Runs last because it walks the checkList rows and needs every option component built.
        loadValues(settings);
    }

    /**
     * Writes the panel's state in the mode given by nonbursting, not by hasNonburst. When at least
     * one format is checked, it writes jrs.to_version as true, then every item's flag, each option
     * component's values and the advanced values. When none is checked, it writes only
     * jrs.to_version as false and leaves the rest of the map untouched. For example, with HTML
     * checked in non-bursting mode, jrs.nonbursting$jrs.to_version and
     * jrs.nonbursting$jrs.to_version_html are both written as true.
     */
    public void updateHT(Properties settings, boolean nonbursting) {
        if (checkTask()) {
            if (nonbursting) {
                settings.put("jrs.nonbursting$jrs.to_version", String.valueOf(true));
            } else {
                settings.put("jrs.to_version", String.valueOf(true));
            }
            int cnt = checkList.getRowCount();
            for (int i = 0; i < cnt; i++) {
                CheckListItem item = (CheckListItem) checkList.getValue(i);
                if (nonbursting) {
                    settings.put("jrs.nonbursting$" + item.getId(), String.valueOf(item.isChecked()));
                } else {
                    settings.put(item.getId(), String.valueOf(item.isChecked()));
                }
                if (item.getValue() != null) {
                    ((ISubItem) item.getValue()).getValues(settings, nonbursting);
                }
            }
            // Leaves the advanced panel in the mode just written.
            advancedPanel.setNonBurst(nonbursting);
            advancedPanel.getValues(settings);
        } else {
            if (nonbursting) {
                settings.put("jrs.nonbursting$jrs.to_version", String.valueOf(false));
            } else {
                settings.put("jrs.to_version", String.valueOf(false));
            }
        }
    }

    /**
     * Moves what the panel holds (its checks, their options and the advanced values, checked or
     * not) in settings from the keys of the other mode to those of the given one.
     */
    public void moveHT(Properties settings, boolean nonbursting) {
        // old collects every key the panel can produce in the other mode, and now collects every
        // key in the given mode. putItems and the extra getValues call add items, options and
        // advanced values even when nothing is checked, which updateHT alone would skip.
        Properties old = new Properties();
        Properties now = new Properties();
        updateHT(old, !nonbursting);
        putItems(old, !nonbursting);
        advancedPanel.setNonBurst(!nonbursting);
        advancedPanel.getValues(old);
        updateHT(now, nonbursting);
        putItems(now, nonbursting);
        // After this call the advanced panel stays in the given mode.
        advancedPanel.setNonBurst(nonbursting);
        advancedPanel.getValues(now);
        old.keySet().removeAll(now.keySet());   // keys both modes share, such as jrs.user, stay
        // Dropping old's remaining keys clears the other mode's entries before the new ones are
        // written. With nonbursting true, jrs.to_version_html is removed and
        // jrs.nonbursting$jrs.to_version_html is added with the panel's current flag.
        settings.keySet().removeAll(old.keySet());
        settings.putAll(now);
    }

    /**
     * Writes every item's flag and option values under the mode's keys, without regard to
     * jrs.to_version or whether any item is checked.
     */
    private void putItems(Properties ht, boolean nonbursting) {
        int cnt = checkList.getRowCount();
        for (int i = 0; i < cnt; i++) {
            CheckListItem item = (CheckListItem) checkList.getValue(i);
            ht.put((nonbursting ? "jrs.nonbursting$" : "") + item.getId(), String.valueOf(item.isChecked()));
            if (item.getValue() != null) {
                ((ISubItem) item.getValue()).getValues(ht, nonbursting);
            }
        }
    }

    /**
     * @return true if any version format is checked
     */
    public boolean checkTask() {
        // Stops at the first checked row; an empty list gives false.
        int cnt = checkList.getRowCount();
        for (int i = 0; i < cnt; i++) {
            CheckListItem item = (CheckListItem) checkList.getValue(i);
            if (item.isChecked()) {
                return true;
            }
        }
        return false;
    }

    //ItemListener
    @Override
    public void itemStateChanged(ItemEvent event) {
        // A toggle shows the toggled item's options and enables them only while the item is
        // checked; an item without options, such as RSD, leaves optionsPanel empty.
        Object obj = event.getItem();
        if (obj instanceof CheckListItem) {
            optionsPanel.removeAll();
            Object val = ((CheckListItem) obj).getValue();
            if (val != null) {
                ((JComponent) val).setBounds(itemBounds);
                optionsPanel.add((Component) val);
                ((ISubItem) val).setEnabled(((CheckListItem) obj).isChecked());
            }
            // Refreshes optionsPanel after its children changed.
            optionsPanel.updateUI();
        }
    }

    //CheckListSelectionListener
    @Override
    public void checkListValueChanged(Object o) {
        // Selection only swaps which component is shown; its enabled state stays as the last
        // toggle or loadValues left it. A null selection leaves the panel empty.
        optionsPanel.removeAll();
        if (o != null) {
            Object val = ((CheckListItem) o).getValue();
            if (val != null) {
                ((JComponent) val).setBounds(itemBounds);
                optionsPanel.add((Component) val);
            }
        }
        optionsPanel.updateUI();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        Object obj = event.getSource();
        if (obj == advancedButton) {
            // Reloads the advanced panel from settings in the panel's own mode before showing it,
            // so it picks up edits made since it was last shown; only OK writes the values back
            // into settings.
            advancedPanel.setNonBurst(hasNonburst);
            advancedPanel.setValues(settings);
            advancedPanel.show();
            if (advancedPanel.isOK()) {
                advancedPanel.getValues(settings);
            }
        }
    }

    /**
     * Checks are read only when jrs.to_version in the panel's mode is true; otherwise every item
     * keeps the unchecked state it was created with. Option components always load their values
     * and are enabled to match their item, so with jrs.to_version false every option component
     * starts disabled. A missing item key reads as unchecked.
     */
    private void loadValues(Hashtable ht) {
        boolean hasVersion = false;
        if (ht != null) {
            if (hasNonburst) {
                hasVersion = CSUtil.getBoolean((String) ht.get("jrs.nonbursting$jrs.to_version"));
            } else {
                hasVersion = CSUtil.getBoolean((String) ht.get("jrs.to_version"));
            }
        }
        if (ht != null && checkList != null) {
            int cnt = checkList.getRowCount();
            for (int i = 0; i < cnt; i++) {
                CheckListItem item = (CheckListItem) checkList.getValue(i);
                if (hasVersion) {
                    if (hasNonburst) {
                        item.setChecked(CSUtil.getBoolean((String) ht.get("jrs.nonbursting$" + item.getId()), false));
                    } else {
                        item.setChecked(CSUtil.getBoolean((String) ht.get(item.getId()), false));
                    }
                }
                if (item.getValue() != null) {
                    ((ISubItem) item.getValue()).setValues(ht, hasNonburst);
                    ((ISubItem) item.getValue()).setEnabled(item.isChecked());
                }
            }
        }
    }

}
