/*
 * Builds a fixed-position Swing form for a report task's fax settings, loads it from a parameter
 * Hashtable and writes it back to one. The constructor reads jrs.has_nonbursting_result to decide
 * whether keys carry the jrs.nonbursting$ prefix. init then lays out the controls with their
 * default selections, and loadFromHashtable overrides them. The fax check box and the two cover
 * buttons drive actionPerformed, which sets enabled states in two levels: setDetailsEnabled covers
 * the quality, cover and number controls, then calls setOptionsEnabled, which enables the
 * cover-page fields only while faxing and cover Yes are both selected.
 */
package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;

/**
 * A panel that displays the fax settings of a report task
 */
public class FaxPanel extends JPanel implements ActionListener {
  /**
   * Master switch for the form: its state gates every other control through setDetailsEnabled and
   * setOptionsEnabled, and when it is unchecked updateHT writes no fax values.
   */
  private JCheckBox toFaxCheckBox = new JCheckBox(JCliResource.getMessage
                                    ("CLI_MSG_240_TOFAX"));
  private JLabel qualityLabel = new JLabel(JCliResource.getMessage
                                           ("CLI_MSG_241_QUALITY"));
  /**
   * The three quality buttons are joined in one ButtonGroup in layoutComponents, so exactly one
   * stays selected; best is selected by default.
   */
  private JRadioButton bestQualityButton = new JRadioButton(
      JCliResource.getMessage("CLI_MSG_242_QUALITY_BEST"));
  private JRadioButton normalQualityButton = new JRadioButton(
      JCliResource.getMessage("CLI_MSG_243_QUALITY_NORMAL"));
  private JRadioButton fastQualityButton = new JRadioButton(
      JCliResource.getMessage("CLI_MSG_244_QUALITY_FAST"));

  private JLabel includeCoverLabel = new JLabel(JCliResource.getMessage
           ("CLI_MSG_245_ISINCLUDECOVER"));
  /**
   * Yes and No form one ButtonGroup with Yes as default; the Yes state decides whether the
   * cover-page fields are enabled, loaded and saved.
   */
  private JRadioButton coverYesButton = new JRadioButton(JCliResource.getMessage
           ("CLI_MSG_246_YES"));
  private JRadioButton coverNoButton = new JRadioButton(JCliResource.getMessage
           ("CLI_MSG_247_NO"));

  private JLabel faxNumberLabel = new JLabel(JCliResource.getMessage
      ("CLI_MSG_250_FAXNUMBER"));
  /**
   * The only text field checkTask inspects; it is loaded and saved whether or not a cover page is
   * chosen.
   */
  private JTextField faxNumberField = new JTextField();

  private JLabel toLabel = new JLabel(JCliResource.getMessage
                                      ("CLI_MSG_248_TO"));
  private JTextField toField = new JTextField();

  private JLabel fromLabel = new JLabel(JCliResource.getMessage
                                        ("CLI_MSG_249_FROM"));
  private JTextField fromField = new JTextField();

  private JLabel companyLabel = new JLabel(JCliResource.getMessage
                                    ("CLI_MSG_252_COMPANY"));
  private JTextField companyField = new JTextField();

  private JLabel dateLabel = new JLabel(JCliResource.getMessage
                                        ("CLI_MSG_251_DATE"));
  private JTextField dateField = new JTextField();

  private JLabel phoneLabel = new JLabel(JCliResource.getMessage
                                         ("CLI_MSG_253_PHONE"));
  private JTextField phoneField = new JTextField();

  private JLabel subjectLabel = new JLabel(JCliResource.getMessage
                                           ("CLI_MSG_254_SUBJECT"));
  private JTextField subjectField = new JTextField();

  private JLabel commentsLabel = new JLabel(JCliResource.getMessage
                                            ("CLI_MSG_255_COMMENTS"));
  /**
   * Holds commentsArea as its viewport view; the area, not the scroll pane, is what gets enabled,
   * filled and read.
   */
  private JScrollPane commentsScrollPane = new JScrollPane();
  private JTextArea commentsArea = new JTextArea();

  /**
   * These four flags are stored as "true"/"false" strings, and only when a cover page is included.
   */
  private JCheckBox urgentCheckBox = new JCheckBox(JCliResource.getMessage
                                    ("CLI_MSG_256_URGENT"));
  private JCheckBox forReviewCheckBox = new JCheckBox(JCliResource.getMessage
                                    ("CLI_MSG_257_FORREVIEW"));
  private JCheckBox pleaseCommentCheckBox = new JCheckBox(
     JCliResource.getMessage("CLI_MSG_258_NEEDCOMMENT"));
  private JCheckBox pleaseReplyCheckBox = new JCheckBox(
      JCliResource.getMessage("CLI_MSG_259_NEEDREPLY"));

  private Frame frame = null;
  /**
   * Table given to the constructor, read only by loadFromHashtable; updateHT writes to whichever
   * table its caller passes.
   */
  private Hashtable params = null;
  /**
   * Computed once in the constructor and used only when loading; it stays false when params is
   * null.
   */
  private boolean hasNonbursting = false;

  public FaxPanel(Frame frame, Hashtable params) {
    this.frame = frame;
    this.params = params;
    // The value is cast to String, so a non-String value throws ClassCastException. If it parses
    // as true, keys such as jrs.nonbursting$jrs.to_fax are read instead of jrs.to_fax.
    this.hasNonbursting = (params == null ? false : CSUtil.getBoolean(
        (String) params.get("jrs.has_nonbursting_result"), false));
    // Runs after params and hasNonbursting are assigned, because loadFromHashtable depends on
    // both.
    init();
  }

  /**
   * Initialize the panel
   */
  private void init() {
    // Layout must come first: it selects the default buttons (best quality, cover Yes), and
    // loading overrides these only for values it recognizes.
    layoutComponents();
    loadFromHashtable();
  }

  /**
   * Initialize the components with the settings
   * found from the Hashtable
   */
  private void loadFromHashtable() {
    // With no table, the defaults from layoutComponents stay as they are.
    if (params != null) {
      // The two branches differ only in the key prefix; the quality values compared below are
      // unprefixed in both.
      if (hasNonbursting == true) {
        boolean isSelected = CSUtil.getBoolean((String) params.get(
            "jrs.nonbursting$jrs.to_fax"), false);
        this.toFaxCheckBox.setSelected(isSelected);
        // Called even when faxing is off so that the detail controls match the check box. At this
        // point the cover choice is still the default Yes, so setOptionsEnabled runs again below
        // once the stored choice is known.
        setDetailsEnabled(isSelected);

        if (isSelected == true) {
          // The second argument to CSUtil.getBoolean is true here, while the other flags pass
          // false, so a task without this key is shown with a cover page, which matches the
          // default Yes button.
          boolean isIncludeCover = CSUtil.getBoolean((String) params.get(
              "jrs.nonbursting$jrs.to_fax_is_inclue_cover"),
              true);
          if (isIncludeCover == true) {
            this.coverYesButton.setSelected(true);
          }
          else {
            this.coverNoButton.setSelected(true);
          }
          // Repeats the cover-level enabling with the stored choice, because setDetailsEnabled
          // above read the button state from before it was set.
          setOptionsEnabled(isIncludeCover);

          String faxNumber = (String) params.get(
              "jrs.nonbursting$jrs.to_fax_to_fax_number");
          // Loaded whether or not a cover page is included, because the number is needed for any
          // fax.
          this.faxNumberField.setText(faxNumber);
          String quality = (String) params.get("jrs.nonbursting$jrs.to_fax_quality");
          // Only normal and fast are matched; jrs.to_fax_quality_best, a missing value or any
          // other string leaves best selected from layoutComponents.
          if ("jrs.to_fax_quality_normal".equals(quality))
            this.normalQualityButton.setSelected(true);
          else if ("jrs.to_fax_quality_fast".equals(quality))
            this.fastQualityButton.setSelected(true);

          // Cover-page fields are read only when a cover is included; otherwise they stay empty
          // and were disabled by setOptionsEnabled(false).
          if (isIncludeCover == true) {
            String from = (String) params.get("jrs.nonbursting$jrs.to_fax_from");
            this.fromField.setText(from);

            String to = (String) params.get("jrs.nonbursting$jrs.to_fax_to");
            this.toField.setText(to);

            String date = (String) params.get("jrs.nonbursting$jrs.to_fax_date");
            this.dateField.setText(date);

            String company = (String) params.get(
                "jrs.nonbursting$jrs.to_fax_from_company_name");
            this.companyField.setText(company);

            String phone = (String) params.get(
                "jrs.nonbursting$jrs.to_fax_from_phone");
            this.phoneField.setText(phone);

            String subject = (String) params.get(
                "jrs.nonbursting$jrs.to_fax_subject");
            this.subjectField.setText(subject);

            String comments = (String) params.get(
                "jrs.nonbursting$jrs.to_fax_comments");
            this.commentsArea.setText(comments);

            // Each flag falls back to false when its key is missing.
            boolean isCheck = CSUtil.getBoolean((String) params.get(
                "jrs.nonbursting$jrs.to_fax_urgent"), false);
            this.urgentCheckBox.setSelected(isCheck);
            isCheck = CSUtil.getBoolean((String) params.get(
                "jrs.nonbursting$jrs.to_fax_for_review"),
                false);
            this.forReviewCheckBox.setSelected(isCheck);
            isCheck = CSUtil.getBoolean((String) params.get(
                "jrs.nonbursting$jrs.to_fax_please_comment"),
                                        false);
            this.pleaseCommentCheckBox.setSelected(isCheck);
            isCheck = CSUtil.getBoolean((String) params.get(
                "jrs.nonbursting$jrs.to_fax_please_reply"),
                                        false);
            this.pleaseReplyCheckBox.setSelected(isCheck);
          }
        }
      }
      else {
        // Same loading sequence as above, using unprefixed keys.
        boolean isSelected = CSUtil.getBoolean((String) params.get(
            "jrs.to_fax"), false);
        this.toFaxCheckBox.setSelected(isSelected);
        setDetailsEnabled(isSelected);

        if (isSelected == true) {
          // A missing key again means a cover page is included.
          boolean isIncludeCover = CSUtil.getBoolean((String) params.get(
              "jrs.to_fax_is_inclue_cover"),
              true);
          if (isIncludeCover == true) {
            this.coverYesButton.setSelected(true);
          }
          else {
            this.coverNoButton.setSelected(true);
          }
          setOptionsEnabled(isIncludeCover);

          String faxNumber = (String) params.get("jrs.to_fax_to_fax_number");
          this.faxNumberField.setText(faxNumber);
          String quality = (String) params.get("jrs.to_fax_quality");
          if ("jrs.to_fax_quality_normal".equals(quality))
            this.normalQualityButton.setSelected(true);
          else if ("jrs.to_fax_quality_fast".equals(quality))
            this.fastQualityButton.setSelected(true);

          // As in the prefixed branch, the cover fields are filled only when a cover page is
          // included.
          if (isIncludeCover == true) {
            String from = (String) params.get("jrs.to_fax_from");
            this.fromField.setText(from);

            String to = (String) params.get("jrs.to_fax_to");
            this.toField.setText(to);

            String date = (String) params.get("jrs.to_fax_date");
            this.dateField.setText(date);

            String company = (String) params.get("jrs.to_fax_from_company_name");
            this.companyField.setText(company);

            String phone = (String) params.get("jrs.to_fax_from_phone");
            this.phoneField.setText(phone);

            String subject = (String) params.get("jrs.to_fax_subject");
            this.subjectField.setText(subject);

            String comments = (String) params.get("jrs.to_fax_comments");
            this.commentsArea.setText(comments);

            boolean isCheck = CSUtil.getBoolean((String) params.get(
                "jrs.to_fax_urgent"), false);
            this.urgentCheckBox.setSelected(isCheck);
            isCheck = CSUtil.getBoolean((String) params.get(
                "jrs.to_fax_for_review"),
                false);
            this.forReviewCheckBox.setSelected(isCheck);
            isCheck = CSUtil.getBoolean((String) params.get(
                "jrs.to_fax_please_comment"),
                                        false);
            this.pleaseCommentCheckBox.setSelected(isCheck);
            isCheck = CSUtil.getBoolean((String) params.get(
                "jrs.to_fax_please_reply"),
                                        false);
            this.pleaseReplyCheckBox.setSelected(isCheck);
          }
        }

      }
    }
  }

  /**
   * Enable/disable all the components except the
   * "fax this report automatically" check box
   * according to the status "enable"
   * @param enable boolean true/false
   */
  private void setDetailsEnabled(boolean enable) {
    // Covers the first level only: the quality row, the cover row and the fax number.
    qualityLabel.setEnabled(enable);
    bestQualityButton.setEnabled(enable);
    normalQualityButton.setEnabled(enable);
    fastQualityButton.setEnabled(enable);
    includeCoverLabel.setEnabled(enable);
    coverYesButton.setEnabled(enable);
    coverNoButton.setEnabled(enable);
    faxNumberLabel.setEnabled(enable);
    faxNumberField.setEnabled(enable);

    // Passing the current Yes state means that turning faxing back on restores the cover fields
    // only if a cover page was chosen. Turning it off disables them anyway, because
    // setOptionsEnabled also checks the fax box.
    boolean isIncludeCover = this.coverYesButton.isSelected();
    setOptionsEnabled(isIncludeCover);
  }

  /**
   * Enable/disable the cover page components; they are only
   * enabled while faxing is selected as well
   * @param enable boolean true/false
   */
  private void setOptionsEnabled(boolean enable) {
    // Combines the cover choice with the fax check box so both callers share one rule. For
    // example, Yes selected (true) with faxing unchecked (false) gives false, and every cover
    // field is disabled.
    enable &= this.toFaxCheckBox.isSelected();

    fromLabel.setEnabled(enable);
    fromField.setEnabled(enable);
    toLabel.setEnabled(enable);
    toField.setEnabled(enable);
    dateLabel.setEnabled(enable);
    dateField.setEnabled(enable);
    companyLabel.setEnabled(enable);
    companyField.setEnabled(enable);
    phoneLabel.setEnabled(enable);
    phoneField.setEnabled(enable);
    subjectLabel.setEnabled(enable);
    subjectField.setEnabled(enable);
    commentsLabel.setEnabled(enable);
    // Disabling the text area stops editing while the surrounding scroll pane keeps its state.
    commentsArea.setEnabled(enable);

    urgentCheckBox.setEnabled(enable);
    forReviewCheckBox.setEnabled(enable);
    pleaseCommentCheckBox.setEnabled(enable);
    pleaseReplyCheckBox.setEnabled(enable);
  }

  /**
   * Lay out all the components
   */
  private void layoutComponents() {
    // A null layout means every control sits at the absolute bounds below and does not move when
    // the panel resizes; paint relies on the same fixed y positions.
    this.setLayout(null);

    this.toFaxCheckBox.setBounds(5, 10, 100, 20);
    this.qualityLabel.setBounds(10, 50, 70, 20);
    this.bestQualityButton.setBounds(80, 50, 70, 20);
    this.normalQualityButton.setBounds(150, 50, 70, 20);
    this.fastQualityButton.setBounds(220, 50, 70, 20);
    // The ButtonGroup is only a local variable, but adding the buttons links them to it, so the
    // selections stay mutually exclusive after this method returns.
    ButtonGroup qualityGroup = new ButtonGroup();
    qualityGroup.add(this.bestQualityButton);
    qualityGroup.add(this.normalQualityButton);
    qualityGroup.add(this.fastQualityButton);
    // Default selection, kept by loadFromHashtable unless the stored value is normal or fast.
    this.bestQualityButton.setSelected(true);

    this.includeCoverLabel.setBounds(10, 70, 150, 20);
    this.coverYesButton.setBounds(160, 70, 70, 20);
    this.coverNoButton.setBounds(230, 70, 70, 20);
    ButtonGroup includeCoverGroup = new ButtonGroup();
    includeCoverGroup.add(this.coverYesButton);
    includeCoverGroup.add(this.coverNoButton);
    // Default cover choice, which matches the true fallback used when the cover key is missing.
    this.coverYesButton.setSelected(true);

    this.faxNumberLabel.setBounds(10, 110, 70, 20);
    this.faxNumberField.setBounds(80, 110, 150, 20);

    // The detail rows form a two-column grid: labels at x=10 and 240, fields at x=80 and 320, and
    // rows 25 pixels apart starting at y=110.
    this.fromLabel.setBounds(240, 110, 70, 20);
    this.fromField.setBounds(320, 110, 150, 20);

    this.toLabel.setBounds(10, 135, 70, 20);
    this.toField.setBounds(80, 135, 150, 20);

    this.dateLabel.setBounds(240, 135, 70, 20);
    this.dateField.setBounds(320, 135, 150, 20);

    this.companyLabel.setBounds(10, 160, 70, 20);
    this.companyField.setBounds(80, 160, 150, 20);

    this.phoneLabel.setBounds(240, 160, 90, 20);
    this.phoneField.setBounds(320, 160, 150, 20);

    this.subjectLabel.setBounds(10, 185, 60, 20);
    this.subjectField.setBounds(80, 185, 250, 20);

    this.commentsLabel.setBounds(10, 210, 70, 20);
    // The comments box spans y=210 to 290, which leaves room above the separator drawn at y=300.
    this.commentsScrollPane.setBounds(80, 210, 250, 80);
    this.commentsScrollPane.setViewportView(this.commentsArea);

    // The flag row starts at y=310, just below the third separator.
    this.urgentCheckBox.setBounds(10, 310, 120, 20);
    this.forReviewCheckBox.setBounds(130, 310, 120, 20);
    this.pleaseCommentCheckBox.setBounds(250, 310, 120, 20);
    this.pleaseReplyCheckBox.setBounds(370, 310, 120, 20);

    // Only these three controls change enabled states; the others have no listeners and are read
    // only when updateHT runs.
    this.toFaxCheckBox.addActionListener(this);
    this.coverYesButton.addActionListener(this);
    this.coverNoButton.addActionListener(this);

    this.add(this.toFaxCheckBox);
    this.add(this.qualityLabel);
    this.add(this.bestQualityButton);
    this.add(this.normalQualityButton);
    this.add(this.fastQualityButton);
    this.add(this.includeCoverLabel);
    this.add(this.coverYesButton);
    this.add(this.coverNoButton);

    this.add(this.faxNumberLabel);
    this.add(this.faxNumberField);
    this.add(this.fromLabel);
    this.add(this.fromField);
    this.add(this.toLabel);
    this.add(this.toField);
    this.add(this.dateLabel);
    this.add(this.dateField);
    this.add(this.companyLabel);
    this.add(this.companyField);
    this.add(this.phoneLabel);
    this.add(this.phoneField);
    this.add(this.subjectLabel);
    this.add(this.subjectField);
    this.add(this.commentsLabel);
    this.add(this.commentsScrollPane);
    this.add(this.urgentCheckBox);
    this.add(this.forReviewCheckBox);
    this.add(this.pleaseCommentCheckBox);
    this.add(this.pleaseReplyCheckBox);
  }

  /**
   * Draw separators and other outlines
   * @param g Graphics
   */
  public void paint(Graphics g) {
    // The separators are drawn after the children so they appear on top of the panel's normal
    // painting.
    super.paint(g);

    // The lines at y=40, 100 and 300 fall in the gaps between rows: the check box ends at 30, the
    // cover row ends at 90, the number row starts at 110, comments end at 290 and the flags start
    // at 310.
    int panelWidth = getWidth();
    // Each line starts at x=5 and is 10 pixels shorter than the panel, so a 500-pixel panel gets a
    // 490-pixel line ending 5 pixels from its right edge.
    GuiUtil.draw3DLine(5, 40, panelWidth - 10, true, true, g);
    GuiUtil.draw3DLine(5, 100, panelWidth - 10, true, true, g);
    GuiUtil.draw3DLine(5, 300, panelWidth- 10, true, true, g);
  }

  /**
   * Handle the fax checkbox and cover page button actions
   * @param ae ActionEvent
   */
  public void actionPerformed(ActionEvent ae) {
    // Sources are matched by identity against the three controls registered in layoutComponents.
    Object src = ae.getSource();
    if (this.toFaxCheckBox == src) {
      boolean selected = this.toFaxCheckBox.isSelected();
      // Toggling faxing re-evaluates both levels, because setDetailsEnabled ends by calling
      // setOptionsEnabled.
      setDetailsEnabled(selected);
    }
    else if (this.coverYesButton == src || this.coverNoButton == src) {
      // Both cover buttons use the Yes state, because they share a group: clicking No deselects
      // Yes and gives false.
      boolean isIncludeCover = this.coverYesButton.isSelected();
      this.setOptionsEnabled(isIncludeCover);
    }
  }

  /**
   * Save the field values to the Hashtable
   * @param ht Hashtable
   * @param hasNonbursting boolean if it is nonbursting
   */
  public void updateHT(Hashtable ht, boolean hasNonbursting) {
    // A null table is ignored and nothing is written.
    if (ht != null) {
      // Uses the argument, not the field set in the constructor, so the caller picks the key
      // prefix for saving, whatever prefix was used for loading.
      if (hasNonbursting == true) {
        // The switch key is removed and then put back only when faxing is selected, so an
        // unchecked box leaves the key absent rather than set to "false".
        ht.remove("jrs.nonbursting$jrs.to_fax");

        boolean isSelected = this.toFaxCheckBox.isSelected();
        if (isSelected == true) {
          ht.put("jrs.nonbursting$jrs.to_fax", "true");

          // Exactly one quality button is selected because of the group. The stored values are the
          // same strings loadFromHashtable compares against, so a save followed by a load keeps
          // the choice.
          if (this.bestQualityButton.isSelected()) {
            ht.put("jrs.nonbursting$jrs.to_fax_quality",
                   "jrs.to_fax_quality_best");
          }
          else if (this.normalQualityButton.isSelected()) {
            ht.put("jrs.nonbursting$jrs.to_fax_quality",
                   "jrs.to_fax_quality_normal");
          }
          else if (this.fastQualityButton.isSelected()) {
            ht.put("jrs.nonbursting$jrs.to_fax_quality",
                   "jrs.to_fax_quality_fast");
          }

          // Stored as "true" or "false" through String.valueOf, which is the string form
          // loadFromHashtable passes to CSUtil.getBoolean.
          boolean isIncludeCovert = this.coverYesButton.isSelected();
          ht.put("jrs.nonbursting$jrs.to_fax_is_inclue_cover",
                 String.valueOf(isIncludeCovert));

          // Saved whether or not a cover page is included; a blank number is stored as typed, and
          // rejecting it is left to checkTask.
          String faxno = this.faxNumberField.getText();
          if (faxno != null) {
            ht.put("jrs.nonbursting$jrs.to_fax_to_fax_number", faxno);
          }

          // Cover-page values are written only when Yes is selected.
          if (isIncludeCovert == true) {
            String from = this.fromField.getText();
            if (from != null) {
              ht.put("jrs.nonbursting$jrs.to_fax_from", from);
            }

            String to = this.toField.getText();
            if (to != null) {
              ht.put("jrs.nonbursting$jrs.to_fax_to", to);
            }

            String date = this.dateField.getText();
            if (date != null) {
              ht.put("jrs.nonbursting$jrs.to_fax_date", date);
            }

            String company = this.companyField.getText();
            if (company != null) {
              ht.put("jrs.nonbursting$jrs.to_fax_from_company_name", company);
            }

            String phone = this.phoneField.getText();
            if (phone != null) {
              ht.put("jrs.nonbursting$jrs.to_fax_from_phone", phone);
            }

            String subject = this.subjectField.getText();
            if (subject != null) {
              ht.put("jrs.nonbursting$jrs.to_fax_subject", subject);
            }

            String comments = this.commentsArea.getText();
            if (comments != null) {
              ht.put("jrs.nonbursting$jrs.to_fax_comments", comments);
            }

            // Each flag is written explicitly, as "true" or "false", while the cover page is
            // included.
            ht.put("jrs.nonbursting$jrs.to_fax_urgent",
                   String.valueOf(this.urgentCheckBox.isSelected()));
            ht.put("jrs.nonbursting$jrs.to_fax_for_review",
                   String.valueOf(this.forReviewCheckBox.isSelected()));
            ht.put("jrs.nonbursting$jrs.to_fax_please_comment",
                   String.valueOf(this.pleaseCommentCheckBox.isSelected()));
            ht.put("jrs.nonbursting$jrs.to_fax_please_reply",
                   String.valueOf(this.pleaseReplyCheckBox.isSelected()));
          }
        }
      }
      else {
        // Same save sequence as above, using unprefixed keys.
        ht.remove("jrs.to_fax");

        boolean isSelected = this.toFaxCheckBox.isSelected();
        if (isSelected == true) {
          ht.put("jrs.to_fax", "true");

          if (this.bestQualityButton.isSelected()) {
            ht.put("jrs.to_fax_quality", "jrs.to_fax_quality_best");
          }
          else if (this.normalQualityButton.isSelected()) {
            ht.put("jrs.to_fax_quality", "jrs.to_fax_quality_normal");
          }
          else if (this.fastQualityButton.isSelected()) {
            ht.put("jrs.to_fax_quality", "jrs.to_fax_quality_fast");
          }

          boolean isIncludeCovert = this.coverYesButton.isSelected();
          ht.put("jrs.to_fax_is_inclue_cover",
                 String.valueOf(isIncludeCovert));

          String faxno = this.faxNumberField.getText();
          if (faxno != null) {
            ht.put("jrs.to_fax_to_fax_number", faxno);
          }

          // As in the prefixed branch, cover fields and flags are written only when Yes is
          // selected.
          if (isIncludeCovert == true) {
            String from = this.fromField.getText();
            if (from != null) {
              ht.put("jrs.to_fax_from", from);
            }

            String to = this.toField.getText();
            if (to != null) {
              ht.put("jrs.to_fax_to", to);
            }

            String date = this.dateField.getText();
            if (date != null) {
              ht.put("jrs.to_fax_date", date);
            }

            String company = this.companyField.getText();
            if (company != null) {
              ht.put("jrs.to_fax_from_company_name", company);
            }

            String phone = this.phoneField.getText();
            if (phone != null) {
              ht.put("jrs.to_fax_from_phone", phone);
            }

            String subject = this.subjectField.getText();
            if (subject != null) {
              ht.put("jrs.to_fax_subject", subject);
            }

            String comments = this.commentsArea.getText();
            if (comments != null) {
              ht.put("jrs.to_fax_comments", comments);
            }

            ht.put("jrs.to_fax_urgent",
                   String.valueOf(this.urgentCheckBox.isSelected()));
            ht.put("jrs.to_fax_for_review",
                   String.valueOf(this.forReviewCheckBox.isSelected()));
            ht.put("jrs.to_fax_please_comment",
                   String.valueOf(this.pleaseCommentCheckBox.isSelected()));
            ht.put("jrs.to_fax_please_reply",
                   String.valueOf(this.pleaseReplyCheckBox.isSelected()));
          }
        }
      }
    }
  }

  /**
   * Check whether faxing is selected and a fax number is entered.
   * @return boolean true if faxing is selected with a non-blank fax number
   */
  public boolean checkTask() {
    // Returns true only when faxing is on and the trimmed number is non-empty. For example, "
    // 12345 " gives true, "   " gives false, and an unchecked box gives false whatever number is
    // typed.
    if (this.toFaxCheckBox.isSelected() == true) {
      String faxNo = this.faxNumberField.getText();
      if (faxNo != null && faxNo.trim().length() != 0) {
        return true;
      }
    }
    return false;
  }

}
