/*
 * Builds a Swing panel with no layout manager that edits a report task's printing options and
 * converts them to and from string properties. The constructor runs init, which calls
 * layoutComponents and then initDefaults. It then loads saved values with
 * setPCompsDefAndEditStatus and finally calls setPrintCompsEditable, which enables or disables
 * each control from the to-printer check box, the JDK choice and one boolean flag per option
 * group. actionPerformed and itemStateChanged keep those flags in step with the check boxes and
 * rerun setPrintCompsEditable after every change. updateHT writes the current choices back into a
 * Properties map, using keys prefixed with "jrs.nonbursting$" when asked for non-bursting output
 * and plain "jrs." keys otherwise. Most advanced options are written only while advancedEnabled is
 * set, and only the third JDK entry sets it; layoutComponents offers that entry only for a version
 * string of at least "1.4".
 */
package jet.cs.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;

/**
 * Listens for item events only on the to-printer check box, and for action events on the JDK
 * combo, the printer combo, the tray combo and the option check boxes; both handlers end by
 * recomputing enabled states.
 */
public class PrintPanel extends JPanel implements ItemListener,
												  ActionListener
{
	/**
	 * Created in the constructor before init runs, because init, initDefaults and setMTrayValue
	 * all reach its cbPrinter combo.
	 */
	PrinterPanel printerPanel=null;
	/**
	 * Master switch: while unchecked, setPrintCompsEditable disables every advanced control and
	 * updateHT removes the to_printer key.
	 */
	JCheckBox toPrinterCheckBox=new JCheckBox(JCliResource.getMessage("CS_MSG_28"), false);

	/**
	 * Never null once the constructor has run, since a null argument is replaced by an empty
	 * Properties.
	 */
	private Properties properties = null;

	/**
	 * Layout constants used only for the top row of the to-printer box and printer panel; every
	 * other component is placed with literal coordinates because the panel has no layout manager.
	 */
	int originX=30;
	int originY=10;
	int checkBoxWidth=150;
	int printerWidth=265;
	int rowHeight=20;

	/**
	 * Created in layoutComponents with two or three entries. Indexes 0 and 1 are saved as
	 * print_usejdk 0 and 1, and index 2 switches on advancedEnabled, which is saved as 2.
	 */
	private JComboBox jdkComboBox = null;
	private JLabel jdkLabel = new JLabel(JCliResource
						.getMessage("CLI_MSG_260"));
	private JCheckBox mediaTrayCheckBox = new JCheckBox(JCliResource
						.getMessage("CLI_MSG_261"));
	/**
	 * Tray choices for the selected printer, refilled by setMTrayValue and updateItemList; picking
	 * one copies it into selectedItemField.
	 */
	private JComboBox itemComboBox = new JComboBox();
	private JTextField selectedItemField = new JTextField();
	
	/**
	 * Each option group pairs a check box, which drives one flag, with radios in a ButtonGroup so
	 * that at most one value is picked.
	 */
	private JCheckBox orientationCheckBox = new JCheckBox(JCliResource
						.getMessage("CLI_MSG_270"));
	private JRadioButton landscapeRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_271"));
	private JRadioButton portraitRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_272"));
	private JRadioButton reverseLandscapeRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_273"));
	private JRadioButton reversePortraitRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_274"));
	private ButtonGroup orientationGroup = new ButtonGroup();
	
	private JCheckBox chromaticityCheckBox = new JCheckBox(JCliResource
						.getMessage("CLI_MSG_275"));
	private JRadioButton monochromeRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_276"));
	private JRadioButton colorRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_277"));
	private ButtonGroup chromaticityGroup = new ButtonGroup();
	
	private JCheckBox qualityCheckBox = new JCheckBox(JCliResource
						.getMessage("CLI_MSG_278"));
	private JRadioButton draftRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_279"));
	private JRadioButton normalRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_280"));
	private JRadioButton highRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_281"));
	private ButtonGroup qualityGroup = new ButtonGroup();
	
	private JCheckBox sidesCheckBox = new JCheckBox(JCliResource
						.getMessage("CLI_MSG_282"));
	private JRadioButton duplexRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_283"));
	private JRadioButton oneSidedRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_284"));
	private JRadioButton tumbleRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_285"));
	private ButtonGroup sidesGroup = new ButtonGroup();
	
	private JCheckBox collateCheckBox = new JCheckBox(JCliResource
						.getMessage("CLI_MSG_288"));
	private JRadioButton collatedRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_289"));
	private JRadioButton uncollatedRadio = new JRadioButton(JCliResource
						.getMessage("CLI_MSG_290"));
	private ButtonGroup collateGroup = new ButtonGroup();
	
	private JLabel paperSizeLabel = new JLabel("Paper Size:");
	/**
	 * Built in layoutComponents from the paperSizes array passed to the constructor.
	 */
	private JComboBox paperSizeCombo = null;
	
	private JLabel printRangeLabel = new JLabel("Print Range:");
	private ButtonGroup rangeGroup = new ButtonGroup();
	private JRadioButton allPagesRadio = new JRadioButton("All");
	private JRadioButton pagesRadio = new JRadioButton("Pages");
	private JTextField forwardRangeField = new JTextField();
	private JLabel toLabel = new JLabel("to");
	private JTextField afterRangeField = new JTextField();
	
	private JLabel copiesLabel = new JLabel("Copies:");
	private JTextField copiesField = new JTextField();
	
	private JCheckBox printToFileCheckBox = new JCheckBox("Print To File");
	private JTextField printToFileField = new JTextField();
	
	private JCheckBox jobAttributesCheckBox = new JCheckBox("Job Attributes");
	private JLabel priorityLabel = new JLabel("Priority:");
	private JLabel jobNameLabel = new JLabel("Job Name:");
	private JLabel userNameLabel = new JLabel("User Name:");
	private JComboBox priorityCombo = new JComboBox();
	private JTextField jobNameField = new JTextField();
	private JTextField userNameField = new JTextField();
	
	private JCheckBox marginsCheckBox = new JCheckBox("Margins");
	private JLabel leftLabel = new JLabel("Left:");
	private JLabel rightLabel = new JLabel("Right:");
	private JLabel topLabel = new JLabel("Top:");
	private JLabel bottomLabel = new JLabel("Bottom:");
	private JLabel unitLabel = new JLabel("Unit:");
	private JTextField leftField = new JTextField();
	private JTextField rightField = new JTextField();
	private JTextField topField = new JTextField();
	private JTextField bottomField = new JTextField();
	private JComboBox unitCombo = new JComboBox();
	
	private JCheckBox trayCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_288"));
	
	/**
	 * Each flag mirrors one check box, and advancedEnabled mirrors JDK index 2. actionPerformed
	 * and setPCompsDefAndEditStatus set them; setPrintCompsEditable and updateHT read the flags
	 * instead of querying the check boxes.
	 */
	private boolean advancedEnabled=false;
	private boolean mediaTrayEnabled=false;
	private boolean orientationEnabled=false;
	private boolean chromaticityEnabled=false;
	private boolean qualityEnabled=false;
	private boolean sidesEnabled=false;
	private boolean collateEnabled=false;
	private boolean marginsEnabled=false;
	private boolean printToFileEnabled=false;
	private boolean jobAttributesEnabled=false;
	
	/**
	 * Last print_usejdk value read by setPCompsDefAndEditStatus: 0 or 1 selects that JDK entry,
	 * and 2 asks for the advanced settings.
	 */
	protected int useJDK = 0;
	protected String printMediaTray = null;
	protected String printOrientation = null;
	protected String printChromaticity = null;
	protected String printQuality = null;
	protected String printSides = null;
	protected String printCollate = null;
	protected Vector printAttr = new Vector();
	private Hashtable printerAttributes = new Hashtable();
	
	/**
	 * Compared as a string against "1.4" to decide whether the third JDK entry exists.
	 */
	private String jdkVersion = null;
	/**
	 * Maps each printer name to a Vector of its tray items. May be null, and the tray lists then
	 * stay empty.
	 */
	private Hashtable printerLists = null;
	/**
	 * Parallel arrays filled by setMTrayValue: slot i of one pairs with slot i of the other.
	 */
	private String[] printerNames = null;
	private Vector[] printerItemLists = null;
	private String[] paperSizes = null;
	
	//be used for non-bursting
	private boolean hasNonbursting = false;

	/**
	 * The call order matters. init must create jdkComboBox and fill priorityCombo before
	 * setPCompsDefAndEditStatus selects indexes in them, and setPrintCompsEditable runs last so
	 * that enabled states reflect both the defaults and the loaded values.
	 */
	public PrintPanel(Properties p, Vector v, String ver, Hashtable attr, String[] sizes){
		setLayout(null);
		this.printerPanel=new PrinterPanel(v);
		properties = (p == null) ? new Properties() : p;
		jdkVersion = ver;
		printerLists = attr;
		paperSizes = sizes;
		if(properties == null)
			hasNonbursting = false;
		else
		{
			// Read once here. It decides which key prefix initDefaults and
			// setPCompsDefAndEditStatus read, while updateHT takes its prefix from its own
			// argument.
			String temp = (String)properties.get("jrs.has_nonbursting_result");
			hasNonbursting = CSUtil.getBoolean(temp, false);
		}
		init();
		setPCompsDefAndEditStatus(properties);
		setPrintCompsEditable();
	}
	
	/**
	 * Places the top row and hooks its listeners, then builds the rest. layoutComponents has to
	 * run before initDefaults, because initDefaults enables jdkComboBox and layoutComponents
	 * creates it.
	 */
	public void init(){
		this.toPrinterCheckBox.setBounds(originX, originY, checkBoxWidth, rowHeight);
		this.printerPanel.setBounds(originX+checkBoxWidth, originY, printerWidth, rowHeight);
		// Disabled until the to-printer box is ticked; itemStateChanged toggles it afterwards.
		this.printerPanel.setEnabled(false);
		printerPanel.cbPrinter.addActionListener(this);
		// Registered before initDefaults runs, so ticking the box there already fires
		// itemStateChanged.
		this.toPrinterCheckBox.addItemListener(this);
		this.add(toPrinterCheckBox);
		this.add(printerPanel);
		layoutComponents();
		initDefaults();
	}
	
	/**
	 * Restores the to-printer choice and the printer name, then fills fixed defaults and the tray
	 * list. setPCompsDefAndEditStatus runs later and may overwrite the margin, copies and range
	 * defaults set here.
	 */
	private void initDefaults()
	{
		if (hasNonbursting)
		{
			// When hasNonbursting is set, only the non-bursting keys are consulted and the plain
			// jrs.to_printer key is ignored.
			if (CSUtil.getBoolean((String)properties.get("jrs.nonbursting$jrs.to_printer"), false))
			{
				// setSelected fires an ItemEvent, so itemStateChanged has already enabled the
				// printer panel and JDK combo by the time the explicit setEnabled calls below
				// repeat that.
				toPrinterCheckBox.setSelected(true);
				printerPanel.setEnabled(true);
				printerPanel.setPrinter((String)properties.get("jrs.nonbursting$jrs.printer"));
				jdkComboBox.setEnabled(true);
			}
		}
		else
		{
			if (CSUtil.getBoolean((String)properties.get("jrs.to_printer"), false))
			{
				toPrinterCheckBox.setSelected(true);
				printerPanel.setEnabled(true);
				printerPanel.setPrinter((String)properties.get("jrs.printer"));
				jdkComboBox.setEnabled(true);
			}
		}
		// Priority items are the strings 1 to 100 at indexes 0 to 99. updateHT saves the index,
		// not the text, so choosing "5" stores "4".
		for (int i=1; i<=100; i++)
		{
			priorityCombo.addItem(String.valueOf(i));
		}
		// Initial margins are 7 in units of the combo's first item, MM, which is selected by
		// default.
		leftField.setText("7");
		rightField.setText("7");
		topField.setText("7");
		bottomField.setText("7");
		allPagesRadio.setSelected(true);
		copiesField.setText("1");
		// Needs printerPanel's combo to exist, which the constructor ensured before init.
		setMTrayValue();
	}
	
	/**
	 * Creates and positions every component with absolute bounds and registers this panel as the
	 * ActionListener of the combos and option check boxes. The add order does not follow the
	 * screen order: the margins sit at y 330 to 355 and the tray row at 380, below the option rows
	 * at 210 to 310.
	 */
	private void layoutComponents()
	{
		Vector vJDK1 = new Vector(3);
		vJDK1.insertElementAt("JDK1.1", 0);
		vJDK1.insertElementAt("JDK1.2", 1);
		// Plain string comparison: "1.6.0" compares above "1.4" and gets the third entry, while
		// "1.3.1" does not. A null version never gets it, so advanced settings cannot then be
		// chosen.
		if  (this.jdkVersion!=null && this.jdkVersion.compareTo("1.4")>=0)
			vJDK1.insertElementAt("JDK1.4", 2);

		// A JComboBox built from a non-empty Vector starts with its first item, JDK1.1, selected.
		this.jdkComboBox = new JComboBox(vJDK1);
		this.jdkLabel.setBounds(30, 35, 120, rowHeight);
		this.jdkComboBox.setBounds(170, 35, 100, rowHeight);
		this.add(this.jdkLabel);
		this.add(this.jdkComboBox);
		// Stays disabled until the to-printer box is ticked.
		this.jdkComboBox.setEnabled(false);
		this.jdkComboBox.addActionListener(this);
		
		
		paperSizeLabel.setBounds(35, 60, 100, rowHeight);
		paperSizeCombo = new JComboBox(paperSizes);
		paperSizeCombo.setBounds(130, 60, 100, rowHeight);
		add(paperSizeLabel);
		add(paperSizeCombo);
		
		
		printRangeLabel.setBounds(35, 85, 100, rowHeight);
		allPagesRadio.setBounds(130, 85, 50, rowHeight);
		pagesRadio.setBounds(200, 85, 80, rowHeight);
		forwardRangeField.setBounds(280, 85, 50, rowHeight);
		toLabel.setBounds(340, 85, 20, rowHeight);
		afterRangeField.setBounds(360, 85, 50, rowHeight);
		// Grouping makes All and Pages mutually exclusive. The two range fields are not tied to
		// Pages and are enabled whenever advanced mode is.
		rangeGroup.add(allPagesRadio);
		rangeGroup.add(pagesRadio);
		add(printRangeLabel);
		add(allPagesRadio);
		add(pagesRadio);
		add(forwardRangeField);
		add(toLabel);
		add(afterRangeField);
		
		
		copiesLabel.setBounds(35, 110, 100, rowHeight);
		copiesField.setBounds(130, 110, 50, rowHeight);
		add(copiesLabel);
		add(copiesField);

		
		printToFileCheckBox.setBounds(30, 140, 100, rowHeight);
		printToFileField.setBounds(130, 140, 100, rowHeight);
		add(printToFileCheckBox);
		add(printToFileField);
		printToFileCheckBox.addActionListener(this);
		

		jobAttributesCheckBox.setBounds(30, 160, 100, rowHeight);
		priorityLabel.setBounds(65, 180, 50, rowHeight);
		priorityCombo.setBounds(115, 180, 50, rowHeight);
		jobNameLabel.setBounds(175, 180, 80, rowHeight);
		jobNameField.setBounds(255, 180, 50, rowHeight);
		userNameLabel.setBounds(315, 180, 80, rowHeight);
		userNameField.setBounds(395, 180, 50, rowHeight);
		add(jobAttributesCheckBox);
		add(priorityLabel);
		add(priorityCombo);
		add(jobNameLabel);
		add(jobNameField);
		add(userNameLabel);
		add(userNameField);
		jobAttributesCheckBox.addActionListener(this);
		

		marginsCheckBox.setBounds(30, 330, 100, rowHeight);
		leftLabel.setBounds(65, 355, 30, rowHeight);
		leftField.setBounds(95, 355, 40, rowHeight);
		rightLabel.setBounds(145, 355, 30, rowHeight);
		rightField.setBounds(175, 355, 40, rowHeight);
		topLabel.setBounds(225, 355, 30, rowHeight);
		topField.setBounds(255, 355, 40, rowHeight);
		bottomLabel.setBounds(305, 355, 40, rowHeight);
		bottomField.setBounds(345, 355, 40, rowHeight);
		unitLabel.setBounds(395, 355, 30, rowHeight);
		unitCombo.setBounds(425, 355, 40, rowHeight);
		// Index 0 is MM and index 1 is Inch; updateHT and setPCompsDefAndEditStatus rely on these
		// positions.
		unitCombo.addItem("MM");
		unitCombo.addItem("Inch");
		add(marginsCheckBox);
		add(leftLabel);
		add(leftField);
		add(rightLabel);
		add(rightField);
		add(topLabel);
		add(topField);
		add(bottomLabel);
		add(bottomField);
		add(unitLabel);
		add(unitCombo);
		marginsCheckBox.addActionListener(this);

		
		mediaTrayCheckBox.setBounds(30, 380, 100, rowHeight);
		add(mediaTrayCheckBox);
		this.selectedItemField.setBounds(130, 380, 150, rowHeight);
		this.itemComboBox.setBounds(290, 380, 150, rowHeight);
		// Selecting a tray fires actionPerformed, which copies the choice into selectedItemField.
		this.itemComboBox.addActionListener(this);
		add(this.selectedItemField);
		add(this.itemComboBox);
		mediaTrayCheckBox.addActionListener(this);
		
		
		orientationCheckBox.setBounds(30, 210, 100, rowHeight);
		landscapeRadio.setBounds(150, 210, 80, rowHeight);
		portraitRadio.setBounds(240, 210, 80, rowHeight);
		reverseLandscapeRadio.setBounds(330, 210, 130, rowHeight);
		reversePortraitRadio.setBounds(150, 230, 120, rowHeight);
		add(orientationCheckBox);
		add(landscapeRadio);
		add(portraitRadio);
		add(reverseLandscapeRadio);
		add(reversePortraitRadio);
		orientationGroup.add(landscapeRadio);
		orientationGroup.add(portraitRadio);
		orientationGroup.add(reverseLandscapeRadio);
		orientationGroup.add(reversePortraitRadio);
		orientationCheckBox.addActionListener(this);
		
		
		chromaticityCheckBox.setBounds(30, 250, 120, rowHeight);
		monochromeRadio.setBounds(150, 250, 90, rowHeight);
		colorRadio.setBounds(240, 250, 80, rowHeight);
		add(chromaticityCheckBox);
		add(monochromeRadio);
		add(colorRadio);
		chromaticityGroup.add(monochromeRadio);
		chromaticityGroup.add(colorRadio);
		chromaticityCheckBox.addActionListener(this);
		
		
		qualityCheckBox.setBounds(30, 270, 100, rowHeight);
		draftRadio.setBounds(150, 270, 80, rowHeight);
		normalRadio.setBounds(240, 270, 80, rowHeight);
		highRadio.setBounds(330, 270, 80, rowHeight);
		add(qualityCheckBox);
		add(draftRadio);
		add(normalRadio);
		add(highRadio);
		qualityGroup.add(draftRadio);
		qualityGroup.add(normalRadio);
		qualityGroup.add(highRadio);
		qualityCheckBox.addActionListener(this);
		
		
		sidesCheckBox.setBounds(30, 290, 100, rowHeight);
		oneSidedRadio.setBounds(150, 290, 80, rowHeight);
		duplexRadio.setBounds(240, 290, 80, rowHeight);
		tumbleRadio.setBounds(330, 290, 80, rowHeight);
		add(sidesCheckBox);
		add(duplexRadio);
		add(oneSidedRadio);
		add(tumbleRadio);
		sidesGroup.add(duplexRadio);
		sidesGroup.add(oneSidedRadio);
		sidesGroup.add(tumbleRadio);
		sidesCheckBox.addActionListener(this);
		
		
		collateCheckBox.setBounds(30, 310, 100, rowHeight);
		collatedRadio.setBounds(150, 310, 80, rowHeight);
		uncollatedRadio.setBounds(240, 310, 100, rowHeight);
		add(collateCheckBox);
		add(collatedRadio);
		add(uncollatedRadio);
		collateGroup.add(collatedRadio);
		collateGroup.add(uncollatedRadio);
		collateCheckBox.addActionListener(this);
	}

	/**
	 * Registered only on toPrinterCheckBox, so every event reflects that box. The printer panel
	 * and the JDK combo follow its state, then all option controls are re-evaluated.
	 */
	public void itemStateChanged(ItemEvent e) {
		if(this.toPrinterCheckBox.isSelected()){
			this.printerPanel.setEnabled(true);
			this.jdkComboBox.setEnabled(true);
		}else{
			this.printerPanel.setEnabled(false);
			this.jdkComboBox.setEnabled(false);
		}
		setPrintCompsEditable();
	}

	/**
	 * Copies the panel's choices into p, with keys prefixed by "jrs.nonbursting$" when isNB is
	 * true and plain keys otherwise. Booleans and JDK numbers go in as strings such as "true" or
	 * "2". Only the printer and to_printer keys are ever removed; a key belonging to a disabled
	 * option is left in p as it was.
	 */
	public void updateHT(Properties p, boolean isNB) throws Exception{
		
		if (isNB)
		{
			// A blank or whitespace-only printer name removes the printer key instead of storing
			// an empty value.
			if(this.toPrinterCheckBox.isSelected()){
				p.put("jrs.nonbursting$jrs.to_printer", String.valueOf(true));
				String printerName=printerPanel.getPrinter();
				if(printerName!=null && printerName.trim().length()>0){
					p.put("jrs.nonbursting$jrs.printer", printerName);
				}else{
					p.remove("jrs.nonbursting$jrs.printer");
				}
			}else{
				p.remove("jrs.nonbursting$jrs.to_printer");
			}
			//JDK version used for printing
			if(jdkComboBox.getSelectedIndex() == 0)
			{
				// Index 2 matches neither test, so in that case print_usejdk is written only by
				// the advanced block below.
				p.put("jrs.nonbursting$jrs.print_usejdk", String.valueOf(0));
			}
			else if(jdkComboBox.getSelectedIndex() == 1)
			{
				p.put("jrs.nonbursting$jrs.print_usejdk", String.valueOf(1));
			}
			
			//Advanced print job settings
			if(advancedEnabled)
			{
				// Marks advanced mode as print_usejdk 2, the value setPCompsDefAndEditStatus needs
				// in order to load these settings back.
				p.put("jrs.nonbursting$jrs.print_usejdk", String.valueOf(2));
				
				//1. Paper Size
				p.put("jrs.nonbursting$jrs.print_size", paperSizeCombo.getSelectedItem());
				
				//2. Print Range
				if(allPagesRadio.isSelected()){
					// "true" means all pages; "false" is followed by the two range texts exactly
					// as typed.
					p.put("jrs.nonbursting$jrs.print_range", "true");
				}else if(pagesRadio.isSelected()){
					p.put("jrs.nonbursting$jrs.print_range", "false");
					p.put("jrs.nonbursting$jrs.forward_range", forwardRangeField.getText());
					p.put("jrs.nonbursting$jrs.after_range", afterRangeField.getText());
				}
				
				//3. Copies
				p.put("jrs.nonbursting$jrs.print_copies", copiesField.getText());
				
				//4. Print To File
				if(printToFileEnabled){
					// The path key is written only while the option is enabled.
					p.put("jrs.nonbursting$jrs.print_to_file", printToFileField.getText());
				}
				// The is_ flag is written whether or not the option is on, so a reload reads false
				// and turns the option off.
				p.put("jrs.nonbursting$jrs.print_is_to_file", String.valueOf(printToFileEnabled));
				
				//5. Job Attributes
				if(jobAttributesEnabled){
					// Saves the zero-based index: the item "1" is stored as "0", and the loader
					// passes this number back to setSelectedIndex.
					p.put("jrs.nonbursting$jrs.print_priority", String.valueOf(priorityCombo.getSelectedIndex()));
					p.put("jrs.nonbursting$jrs.print_job_name", jobNameField.getText());
					p.put("jrs.nonbursting$jrs.print_user_name", userNameField.getText());
				}
				p.put("jrs.nonbursting$jrs.print_is_job_attributes", String.valueOf(jobAttributesEnabled));
				
				//6. Media Tray
				if(mediaTrayEnabled)
				{
				
				}
				// Only the on/off state of the tray option is written here; the tray text is not
				// stored.
				p.put("jrs.nonbursting$jrs.is_print_mediatray", String.valueOf(mediaTrayEnabled));
				
				//7. Orientation
				if(orientationEnabled)
				{
					// Each radio group writes a fixed token that setPCompsDefAndEditStatus
					// compares case-insensitively. If the option is enabled but no radio is
					// selected, no value key is written.
					if(landscapeRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_orientation", "orientation_landscape");
					}else if(portraitRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_orientation", "orientation_portrait");
					}else if(reverseLandscapeRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_orientation", "orientation_reverse_landscape");
					}else if(reversePortraitRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_orientation", "orientation_reverse_portrait");
					}
				}
				p.put("jrs.nonbursting$jrs.is_print_orientation", String.valueOf(orientationEnabled));
				
				//8. Chromaticity
				if(chromaticityEnabled)
				{
					if(monochromeRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_chromaticity", "chromaticity_monochrome");
					}else if(colorRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_chromaticity", "chromaticity_color");
					}
				}
				p.put("jrs.nonbursting$jrs.is_print_chromaticity", String.valueOf(chromaticityEnabled));
				
				//9. Print Quality
				if(qualityEnabled)
				{
					if(draftRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_quality", "quality_draft");
					}else if(normalRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_quality", "quality_normal");
					}else if(highRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_quality", "quality_high");
					}
				}
				p.put("jrs.nonbursting$jrs.is_print_quality", String.valueOf(qualityEnabled));
				
				//10. Sides
				if(sidesEnabled)
				{
					if(duplexRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_sides", "sides_duplex");
					}else if(oneSidedRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_sides", "sides_one_sided");
					}else if(tumbleRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_sides", "sides_tumble");
					}
				}
				p.put("jrs.nonbursting$jrs.is_print_sides", String.valueOf(sidesEnabled));
				
				//11. Collate
				if(collateEnabled)
				{
					if(collatedRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_sheetcollate", "sheetcollate_collated");
					}else if(uncollatedRadio.isSelected()){
						p.put("jrs.nonbursting$jrs.print_sheetcollate", "sheetcollate_uncollated");
					}
				}
				p.put("jrs.nonbursting$jrs.is_print_sheetcollate", String.valueOf(collateEnabled));
				
				//12. Margins
				if(marginsEnabled)
				{
					p.put("jrs.nonbursting$jrs.margins_left", leftField.getText());
					p.put("jrs.nonbursting$jrs.margins_right", rightField.getText());
					p.put("jrs.nonbursting$jrs.margins_top", topField.getText());
					p.put("jrs.nonbursting$jrs.margins_bottom", bottomField.getText());
					// The unit is saved as a token: index 0 as the mm token and index 1 as the
					// inch token. setPCompsDefAndEditStatus treats any token other than the mm one
					// as inch.
					if(unitCombo.getSelectedIndex() == 0)
					{
						p.put("jrs.nonbursting$jrs.margins_unit", String.valueOf("jrs.margins_unit_mm"));
					}
					else if(unitCombo.getSelectedIndex() == 1)
					{
						p.put("jrs.nonbursting$jrs.margins_unit", String.valueOf("jrs.margins_unit_inch"));
					}
				}
				// In this non-bursting branch the margin keys, like all the advanced keys, are
				// written only in advanced mode.
				p.put("jrs.nonbursting$jrs.has_margins", String.valueOf(marginsEnabled));
			}
		}
		else
		{
			// Same sequence as the non-bursting branch, with plain jrs. keys.
			if(this.toPrinterCheckBox.isSelected()){
				p.put("jrs.to_printer", String.valueOf(true));
				String printerName=printerPanel.getPrinter();
				if(printerName!=null && printerName.trim().length()>0){
					p.put("jrs.printer", printerName);
				}else{
					p.remove("jrs.printer");
				}
			}else{
				p.remove("jrs.to_printer");
			}
			//JDK version used for printing
			if(jdkComboBox.getSelectedIndex() == 0)
			{
				p.put("jrs.print_usejdk", String.valueOf(0));
			}
			else if(jdkComboBox.getSelectedIndex() == 1)
			{
				p.put("jrs.print_usejdk", String.valueOf(1));
			}
			
			//Advanced print job settings
			if(advancedEnabled)
			{
				// Overrides any earlier print_usejdk value with 2 for advanced mode.
				p.put("jrs.print_usejdk", String.valueOf(2));
				
				//1. Paper Size
				p.put("jrs.print_size", paperSizeCombo.getSelectedItem());
				
				//2. Print Range
				if(allPagesRadio.isSelected()){
					p.put("jrs.print_range", "true");
				}else if(pagesRadio.isSelected()){
					p.put("jrs.print_range", "false");
					p.put("jrs.forward_range", forwardRangeField.getText());
					p.put("jrs.after_range", afterRangeField.getText());
				}
				
				//3. Copies
				p.put("jrs.print_copies", copiesField.getText());
				
				//4. Print To File
				if(printToFileEnabled){
					p.put("jrs.print_to_file", printToFileField.getText());
				}
				p.put("jrs.print_is_to_file", String.valueOf(printToFileEnabled));
				
				//5. Job Attributes
				if(jobAttributesEnabled){
					p.put("jrs.print_priority", String.valueOf(priorityCombo.getSelectedIndex()));
					p.put("jrs.print_job_name", jobNameField.getText());
					p.put("jrs.print_user_name", userNameField.getText());
				}
				p.put("jrs.print_is_job_attributes", String.valueOf(jobAttributesEnabled));
				
				//6. Media Tray
				if(mediaTrayEnabled)
				{
				
				}
				p.put("jrs.is_print_mediatray", String.valueOf(mediaTrayEnabled));
				
				//7. Orientation
				if(orientationEnabled)
				{
					if(landscapeRadio.isSelected()){
						p.put("jrs.print_orientation", "orientation_landscape");
					}else if(portraitRadio.isSelected()){
						p.put("jrs.print_orientation", "orientation_portrait");
					}else if(reverseLandscapeRadio.isSelected()){
						p.put("jrs.print_orientation", "orientation_reverse_landscape");
					}else if(reversePortraitRadio.isSelected()){
						p.put("jrs.print_orientation", "orientation_reverse_portrait");
					}
				}
				p.put("jrs.is_print_orientation", String.valueOf(orientationEnabled));
				
				//8. Chromaticity
				if(chromaticityEnabled)
				{
					if(monochromeRadio.isSelected()){
						p.put("jrs.print_chromaticity", "chromaticity_monochrome");
					}else if(colorRadio.isSelected()){
						p.put("jrs.print_chromaticity", "chromaticity_color");
					}
				}
				p.put("jrs.is_print_chromaticity", String.valueOf(chromaticityEnabled));
				
				//9. Print Quality
				if(qualityEnabled)
				{
					if(draftRadio.isSelected()){
						p.put("jrs.print_quality", "quality_draft");
					}else if(normalRadio.isSelected()){
						p.put("jrs.print_quality", "quality_normal");
					}else if(highRadio.isSelected()){
						p.put("jrs.print_quality", "quality_high");
					}
				}
				p.put("jrs.is_print_quality", String.valueOf(qualityEnabled));
				
				//10. Sides
				if(sidesEnabled)
				{
					if(duplexRadio.isSelected()){
						p.put("jrs.print_sides", "sides_duplex");
					}else if(oneSidedRadio.isSelected()){
						p.put("jrs.print_sides", "sides_one_sided");
					}else if(tumbleRadio.isSelected()){
						p.put("jrs.print_sides", "sides_tumble");
					}
				}
				p.put("jrs.is_print_sides", String.valueOf(sidesEnabled));
				
				//11. Collate
				if(collateEnabled)
				{
					if(collatedRadio.isSelected()){
						p.put("jrs.print_sheetcollate", "sheetcollate_collated");
					}else if(uncollatedRadio.isSelected()){
						p.put("jrs.print_sheetcollate", "sheetcollate_uncollated");
					}
				}
				p.put("jrs.is_print_sheetcollate", String.valueOf(collateEnabled));
				
			}
			
			//12. Margins
			if(marginsEnabled)
			{
				// In this branch the margin block sits outside the advanced test. Margins are
				// therefore written whenever marginsEnabled is true, and jrs.has_margins is
				// written on every call, whatever the JDK choice.
				p.put("jrs.margins_left", leftField.getText());
				p.put("jrs.margins_right", rightField.getText());
				p.put("jrs.margins_top", topField.getText());
				p.put("jrs.margins_bottom", bottomField.getText());
				if(unitCombo.getSelectedIndex() == 0)
				{
					p.put("jrs.margins_unit", String.valueOf("jrs.margins_unit_mm"));
				}
				else if(unitCombo.getSelectedIndex() == 1)
				{
					p.put("jrs.margins_unit", String.valueOf("jrs.margins_unit_inch"));
				}
			}
			p.put("jrs.has_margins", String.valueOf(marginsEnabled));
		}
	}
	
	/**
	 * True only when the to-printer box is ticked; the printer name itself is not checked.
	 */
	public boolean checkTask(){
		return (this.toPrinterCheckBox.isSelected());
	}

	/**
	 * Dispatches on the event source by identity. Each option check box copies its selected state
	 * into its flag, and the JDK combo sets advancedEnabled for index 2 only. The printer combo
	 * reloads the tray items, and the tray combo copies its choice into the text field. Every path
	 * ends in setPrintCompsEditable, so enabled states follow the flags at once.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if(source == this.jdkComboBox)
		{
			// Switching back to JDK1.1 or JDK1.2 clears advancedEnabled but leaves the option
			// flags as they were, so re-selecting index 2 restores the previous enabled pattern.
			if(jdkComboBox.getSelectedIndex() == 2)
				advancedEnabled = true;
			else
				advancedEnabled = false;
		}
		else if(source == this.mediaTrayCheckBox)
		{
			if(this.mediaTrayCheckBox.isSelected())
				mediaTrayEnabled = true;
			else
				mediaTrayEnabled = false;
		}
		else if(source == orientationCheckBox)
		{
			if(orientationCheckBox.isSelected())
				orientationEnabled = true;
			else
				orientationEnabled = false;
		}
		else if(source == chromaticityCheckBox)
		{
			if(chromaticityCheckBox.isSelected())
				chromaticityEnabled = true;
			else
				chromaticityEnabled = false;
		}
		else if(source == qualityCheckBox)
		{
			if(qualityCheckBox.isSelected())
				qualityEnabled = true;
			else
				qualityEnabled = false;
		}
		else if(source == sidesCheckBox)
		{
			if(sidesCheckBox.isSelected())
				sidesEnabled = true;
			else
				sidesEnabled = false;
		}
		else if(source == collateCheckBox)
		{
			if(collateCheckBox.isSelected())
				collateEnabled = true;
			else
				collateEnabled = false;
		}
		else if(source == marginsCheckBox)
		{
			if(marginsCheckBox.isSelected())
				marginsEnabled = true;
			else
				marginsEnabled = false;
		}
		else if(source == printToFileCheckBox)
		{
			if(printToFileCheckBox.isSelected())
				printToFileEnabled = true;
			else
				printToFileEnabled = false;
		}
		else if(source == jobAttributesCheckBox)
		{
			if(jobAttributesCheckBox.isSelected())
				jobAttributesEnabled = true;
			else
				jobAttributesEnabled = false;
		}
		else if(source == printerPanel.cbPrinter)
		{
			// A printer change must refill the tray list, since tray items belong to one printer.
			updateItemList();
		}
		else if(source == itemComboBox)
		{
			// Keeps the text field in step with the combo. The field stays editable while enabled,
			// so its text may later differ from the list.
			selectedItemField.setText(((String)itemComboBox.getSelectedItem()));
		}
		setPrintCompsEditable();
	}

	//Update the item list for media tray
	private void updateItemList()
	{
		// Runs when the printer combo fires. It empties the tray combo, finds the selected printer
		// in printerNames and refills the combo from the matching Vector; the first item added
		// becomes the selection, so the text field shows it. With no map or no match, the combo
		// stays empty and the text field keeps its old text.
		String selectedPrinter = (String)printerPanel.cbPrinter.getSelectedItem();
		itemComboBox.removeAllItems();
		if(printerNames != null)
		{
			for(int i=0; i<printerNames.length; i++)
			{
				if(printerNames[i].equals(selectedPrinter))
				{
					Object[] vectorContent = printerItemLists[i].toArray();
					for(int k=0; k<vectorContent.length; k++)
					{
						itemComboBox.addItem(vectorContent[k]);
					}
					selectedItemField.setText(((String)itemComboBox.getSelectedItem()));
					// Printer names are Hashtable keys and so are unique; the first match is the
					// only one.
					break;
				}
			}
		}
	}
	
	/**
	 * Recomputes every enabled state from scratch, so it is safe to call after any change.
	 * advancedState requires both the to-printer box and JDK index 2. Each group's check box
	 * follows advancedState, and its inner controls also need the group's flag. Example: with the
	 * printer ticked, JDK1.4 chosen and Orientation unticked, the Orientation box is enabled but
	 * all four orientation radios are disabled; unticking the printer box then disables both.
	 */
	public void setPrintCompsEditable() 
	{
		//Advanced button
		boolean advancedState = this.toPrinterCheckBox.isSelected() & this.advancedEnabled;
		// The tray check box is gated by advancedState like the other group boxes, and its two
		// fields also need mediaTrayEnabled.
		this.mediaTrayCheckBox.setEnabled(advancedState);
		
		//media tray
		boolean mediaTrayState = advancedState & mediaTrayEnabled;
		selectedItemField.setEnabled(mediaTrayState);
		itemComboBox.setEnabled(mediaTrayState);
		
		//Orientation
		boolean orientationState = advancedState & orientationEnabled;
		orientationCheckBox.setEnabled(advancedState);
		landscapeRadio.setEnabled(orientationState);
		portraitRadio.setEnabled(orientationState);
		reverseLandscapeRadio.setEnabled(orientationState);
		reversePortraitRadio.setEnabled(orientationState);
		
		//Chromaticity
		boolean chromaticityState = advancedState & chromaticityEnabled;
		chromaticityCheckBox.setEnabled(advancedState);
		monochromeRadio.setEnabled(chromaticityState);
		colorRadio.setEnabled(chromaticityState);
		
		//Quality
		boolean qualityState = advancedState & qualityEnabled;
		qualityCheckBox.setEnabled(advancedState);
		draftRadio.setEnabled(qualityState);
		normalRadio.setEnabled(qualityState);
		highRadio.setEnabled(qualityState);
		
		//Sides
		boolean sidesState = advancedState & sidesEnabled;
		sidesCheckBox.setEnabled(advancedState);
		duplexRadio.setEnabled(sidesState);
		oneSidedRadio.setEnabled(sidesState);
		tumbleRadio.setEnabled(sidesState);

		//Collate
		boolean collateState = advancedState & collateEnabled;
		collateCheckBox.setEnabled(advancedState);
		collatedRadio.setEnabled(collateState);
		uncollatedRadio.setEnabled(collateState);
		
		//Margins
		boolean marginsState = advancedState & marginsEnabled;
		marginsCheckBox.setEnabled(advancedState);
		leftLabel.setEnabled(marginsState);
		leftField.setEnabled(marginsState);
		rightLabel.setEnabled(marginsState);
		rightField.setEnabled(marginsState);
		topLabel.setEnabled(marginsState);
		topField.setEnabled(marginsState);
		bottomLabel.setEnabled(marginsState);
		bottomField.setEnabled(marginsState);
		unitLabel.setEnabled(marginsState);
		unitCombo.setEnabled(marginsState);
		
		//paper size
		paperSizeLabel.setEnabled(advancedState);
		// Paper size, range and copies have no check box of their own and are enabled whenever
		// advanced mode is on.
		paperSizeCombo.setEnabled(advancedState);
		printRangeLabel.setEnabled(advancedState);
		allPagesRadio.setEnabled(advancedState);
		pagesRadio.setEnabled(advancedState);
		forwardRangeField.setEnabled(advancedState);
		toLabel.setEnabled(advancedState);
		afterRangeField.setEnabled(advancedState);
		
		copiesLabel.setEnabled(advancedState);
		copiesField.setEnabled(advancedState);
		
		//print to file
		boolean printToFileState = advancedState & printToFileEnabled;
		// Like every group box, this one stays usable in advanced mode even while its flag is
		// false, so the user can switch the group on.
		printToFileCheckBox.setEnabled(advancedState);
		printToFileField.setEnabled(printToFileState);
		
		//job attributes
		boolean jobAttrState = advancedState & jobAttributesEnabled;
		jobAttributesCheckBox.setEnabled(advancedState);
		priorityLabel.setEnabled(jobAttrState);
		priorityCombo.setEnabled(jobAttrState);
		jobNameLabel.setEnabled(jobAttrState);
		jobNameField.setEnabled(jobAttrState);
		userNameLabel.setEnabled(jobAttrState);
		userNameField.setEnabled(jobAttrState);
		
	}

	/**
	 * Splits printerLists into parallel arrays. printerNames[i] is a key, and printerItemLists[i]
	 * is its value cast to a Vector of tray items. With no map, both arrays stay null, which
	 * updateItemList checks for. The tray combo is first filled from the selected printer's entry,
	 * or, with no match, from the last entry enumerated, and Hashtable enumeration has no defined
	 * order.
	 */
	public void setMTrayValue()
	{
		// The parallel arrays stay null without a map; updateItemList tests for that.
		if(printerLists == null)
			return;
		Enumeration keys = printerLists.keys();
		int index = 0;
		String key = null;

		printerNames = new String[printerLists.size()];
		printerItemLists = new Vector[printerLists.size()];
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			printerNames[index] = key;
			Vector temp = (Vector)printerLists.get(key);
			printerItemLists[index] = temp;
			index++;
		}
		// Guards the fallback index - 1, which would be -1 for an empty map.
		if(printerItemLists.length > 0)
		{
			// After the loop, index equals printerLists.size(), so the fallback is the final slot
			// filled.
			int sel = index - 1;
			// At construction this is whatever PrinterPanel selected first; later printer changes
			// go through updateItemList instead.
			Object selectedPrinter = printerPanel.cbPrinter.getSelectedItem();
			for(int i=0; i<printerNames.length; i++)
			{
				// A null selection never equals a name, so it keeps the fallback.
				if(printerNames[i].equals(selectedPrinter))
					sel = i;
			}
			Vector list = printerItemLists[sel];
			Object[] vectorContent = list.toArray();
			for(int i=0; i<vectorContent.length; i++)
			{
				itemComboBox.addItem(vectorContent[i]);
			}
		}
		// With an empty map, no items were added and the combo has no selection to copy.
		selectedItemField.setText(((String)itemComboBox.getSelectedItem()));
	}
	
	//load out parameters settings
	public void setPCompsDefAndEditStatus(Hashtable p)
	{
		// Loads saved settings from p into the controls and flags, reading "jrs.nonbursting$" keys
		// when hasNonbursting is set. Advanced settings are applied only when print_usejdk is 2
		// and the third JDK entry exists; otherwise advanced mode is turned off and each radio
		// group just receives its default. Radio groups fall back to portrait, normal, monochrome,
		// one-sided and collated whenever their flag is off or the stored token is missing. It
		// must run after initDefaults, which fills priorityCombo.
		boolean svalue = false;
		String testValue = null;
		if (this.hasNonbursting)
		{
			// 2 is given as the default argument to CSUtil.parseInt. A result other than 0, 1 or 2
			// leaves the JDK combo on its current entry and falls into the non-advanced branch.
			useJDK = CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.print_usejdk"), 2);
			if(useJDK == 0)
			{
				jdkComboBox.setSelectedIndex(0);
			}
			else if(useJDK == 1)
			{
				jdkComboBox.setSelectedIndex(1);
			}
			
			// getItemCount guards setSelectedIndex(2), which would throw IllegalArgumentException
			// on a two-item combo. Without the third entry, a stored 2 falls to the else branch
			// and the combo stays where it is.
			if(useJDK == 2 && jdkComboBox.getItemCount() > 2)//load advanced print settings
			{
				jdkComboBox.setSelectedIndex(2);
				// Set here so that the flag matches index 2, the same rule actionPerformed
				// applies.
				advancedEnabled = true;
				//1. MediaTray
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.is_print_mediatray"), false);
				testValue = (String)p.get("jrs.nonbursting$jrs.print_mediatray");
				mediaTrayEnabled = svalue;
				mediaTrayCheckBox.setSelected(svalue);
				
				//2. Paper Size
				testValue = (String)p.get("jrs.nonbursting$jrs.print_size");
				// On this non-editable combo, setSelectedItem ignores a size that is not in the
				// list and keeps the current selection.
				if(testValue != null && testValue.length() > 0)
				{
					paperSizeCombo.setSelectedItem(testValue);
				}
				
				//3. Print Range
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.print_range"), true);
				// A missing range means all pages, through the true default.
				if(svalue)
				{
					allPagesRadio.setSelected(true);
				}
				else
				{
					pagesRadio.setSelected(true);
					forwardRangeField.setText((String)p.get("jrs.nonbursting$jrs.forward_range"));
					afterRangeField.setText((String)p.get("jrs.nonbursting$jrs.after_range"));
				}
				
				//4. Copies
				testValue = (String)p.get("jrs.nonbursting$jrs.print_copies");
				// An empty or missing copies value falls back to "1".
				if(testValue != null && testValue.length() > 0)
				{
					copiesField.setText(testValue);
				}
				else
					copiesField.setText("1");

				//5. Print To File
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.print_is_to_file"), false);
				// Flag and check box are set together, because setPrintCompsEditable reads the
				// flag while the user sees the box.
				printToFileEnabled = svalue;
				printToFileCheckBox.setSelected(svalue);
				testValue = (String)p.get("jrs.nonbursting$jrs.print_to_file");
				printToFileField.setText(testValue);
				
				//6. Job Attributes
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.print_is_job_attributes"), false);
				jobAttributesEnabled = svalue;
				jobAttributesCheckBox.setSelected(svalue);
				// The stored value is used as an index into the 1 to 100 list; a number outside -1
				// to 99 makes setSelectedIndex throw IllegalArgumentException.
				priorityCombo.setSelectedIndex(CSUtil.parseInt((String)p.get("jrs.nonbursting$jrs.print_priority"), 0));
				testValue = (String)p.get("jrs.nonbursting$jrs.print_job_name");
				jobNameField.setText(testValue);
				testValue = (String)p.get("jrs.nonbursting$jrs.print_user_name");
				userNameField.setText(testValue);
				
				//7. Orientation
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.is_print_orientation"), false);
				testValue = (String)p.get("jrs.nonbursting$jrs.print_orientation");
				orientationEnabled = svalue;
				orientationCheckBox.setSelected(svalue);
				// A known token selects its radio. An unrecognised token selects none, so the
				// group keeps its earlier selection; an enabled option with no token falls to
				// portrait.
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("orientation_landscape"))
						landscapeRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("orientation_portrait"))
						portraitRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("orientation_reverse_landscape"))
						reverseLandscapeRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("orientation_reverse_portrait"))
						reversePortraitRadio.setSelected(true);
				}
				else
					portraitRadio.setSelected(true);
				
				//8. Quality
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.is_print_quality"), false);
				testValue = (String)p.get("jrs.nonbursting$jrs.print_quality");
				qualityEnabled = svalue;
				qualityCheckBox.setSelected(svalue);
				// Same pattern as orientation, with normal quality as the fallback.
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("quality_draft"))
						draftRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("quality_normal"))
						normalRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("quality_high"))
						highRadio.setSelected(true);
				}
				else
					normalRadio.setSelected(true);
				
				//9.Chromaticity
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.is_print_chromaticity"), false);
				testValue = (String)p.get("jrs.nonbursting$jrs.print_chromaticity");
				chromaticityEnabled = svalue;
				chromaticityCheckBox.setSelected(svalue);
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("chromaticity_monochrome"))
						monochromeRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("chromaticity_color"))
						colorRadio.setSelected(true);
				}
				else
					monochromeRadio.setSelected(true);
				
				//10. Sides
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.is_print_sides"), false);
				testValue = (String)p.get("jrs.nonbursting$jrs.print_sides");
				sidesEnabled = svalue;
				sidesCheckBox.setSelected(svalue);
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("sides_duplex"))
						duplexRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("sides_one_sided"))
						oneSidedRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("sides_tumble"))
						tumbleRadio.setSelected(true);
				}
				else
					oneSidedRadio.setSelected(true);
				
				//11. Collate
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.is_print_sheetcollate"), false);
				testValue = (String)p.get("jrs.nonbursting$jrs.print_sheetcollate");
				collateEnabled = svalue;
				collateCheckBox.setSelected(svalue);
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("sheetcollate_collated"))
						collatedRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("sheetcollate_uncollated"))
						uncollatedRadio.setSelected(true);
				}
				else
					collatedRadio.setSelected(true);
				
				//12. Margins
				svalue = CSUtil.getBoolean((String)p.get("jrs.nonbursting$jrs.has_margins"), false);
				marginsEnabled = svalue;
				marginsCheckBox.setSelected(svalue);
				// With margins off, the fields keep the 7 values set by initDefaults.
				if(svalue)
				{
					testValue = (String)p.get("jrs.nonbursting$jrs.margins_left");
					// The left value alone decides whether stored margins exist; the other three
					// sides are copied without their own checks.
					if(testValue != null)
					{
						leftField.setText(testValue);
						rightField.setText((String)p.get("jrs.nonbursting$jrs.margins_right"));
						topField.setText((String)p.get("jrs.nonbursting$jrs.margins_top"));
						bottomField.setText((String)p.get("jrs.nonbursting$jrs.margins_bottom"));
						testValue = (String)p.get("jrs.nonbursting$jrs.margins_unit");
						// Any unit other than the exact mm token, including a missing one, selects
						// Inch.
						if(testValue!=null && testValue.equals("jrs.margins_unit_mm"))
							unitCombo.setSelectedIndex(0);
						else
							unitCombo.setSelectedIndex(1);
					}
					else
					{
						// No stored left margin: all four sides reset to 7, in MM.
						String juint = "7";
						leftField.setText(juint);
						rightField.setText(juint);
						topField.setText(juint);
						bottomField.setText(juint);
						unitCombo.setSelectedItem("MM");
					}
				}
			}
			else
			{
				// Advanced mode off. Only the radio defaults are set; the other fields keep the
				// initDefaults values and the option flags keep whatever values they already had.
				advancedEnabled = false;
				this.portraitRadio.setSelected(true);
				this.normalRadio.setSelected(true);
				this.monochromeRadio.setSelected(true);
				this.oneSidedRadio.setSelected(true);
				this.collatedRadio.setSelected(true);
			}
		}
		else
		{
			// Same logic as the non-bursting branch with plain jrs. keys; 2 is again the default
			// for print_usejdk.
			useJDK = CSUtil.parseInt((String)p.get("jrs.print_usejdk"), 2);
			if(useJDK == 0)
			{
				jdkComboBox.setSelectedIndex(0);
			}
			else if(useJDK == 1)
			{
				jdkComboBox.setSelectedIndex(1);
			}
			
			// As above, a stored 2 without the JDK1.4 entry leads to the non-advanced branch.
			if(useJDK == 2 && jdkComboBox.getItemCount() > 2)//load advanced print settings
			{
				jdkComboBox.setSelectedIndex(2);
				advancedEnabled = true;
				//1. MediaTray
				svalue = CSUtil.getBoolean((String)p.get("jrs.is_print_mediatray"), false);
				testValue = (String)p.get("jrs.print_mediatray");
				mediaTrayEnabled = svalue;
				mediaTrayCheckBox.setSelected(svalue);
				
				//2. Paper Size
				testValue = (String)p.get("jrs.print_size");
				// An unknown paper size leaves the combo's current selection.
				if(testValue != null && testValue.length() > 0)
				{
					paperSizeCombo.setSelectedItem(testValue);
				}
				
				//3. Print Range
				svalue = CSUtil.getBoolean((String)p.get("jrs.print_range"), true);
				if(svalue)
				{
					allPagesRadio.setSelected(true);
				}
				else
				{
					pagesRadio.setSelected(true);
					forwardRangeField.setText((String)p.get("jrs.forward_range"));
					afterRangeField.setText((String)p.get("jrs.after_range"));
				}
				
				//4. Copies
				testValue = (String)p.get("jrs.print_copies");
				if(testValue != null && testValue.length() > 0)
				{
					copiesField.setText(testValue);
				}
				else
					copiesField.setText("1");

				//5. Print To File
				svalue = CSUtil.getBoolean((String)p.get("jrs.print_is_to_file"), false);
				printToFileEnabled = svalue;
				printToFileCheckBox.setSelected(svalue);
				testValue = (String)p.get("jrs.print_to_file");
				printToFileField.setText(testValue);
				
				//6. Job Attributes
				svalue = CSUtil.getBoolean((String)p.get("jrs.print_is_job_attributes"), false);
				jobAttributesEnabled = svalue;
				jobAttributesCheckBox.setSelected(svalue);
				// The same index rule applies: the stored "0" selects the item "1".
				priorityCombo.setSelectedIndex(CSUtil.parseInt((String)p.get("jrs.print_priority"), 0));
				testValue = (String)p.get("jrs.print_job_name");
				jobNameField.setText(testValue);
				testValue = (String)p.get("jrs.print_user_name");
				userNameField.setText(testValue);
				
				//7. Orientation
				svalue = CSUtil.getBoolean((String)p.get("jrs.is_print_orientation"), false);
				testValue = (String)p.get("jrs.print_orientation");
				orientationEnabled = svalue;
				orientationCheckBox.setSelected(svalue);
				// The orientation radio changes only for a known token; an enabled option with no
				// stored token falls to portrait.
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("orientation_landscape"))
						landscapeRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("orientation_portrait"))
						portraitRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("orientation_reverse_landscape"))
						reverseLandscapeRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("orientation_reverse_portrait"))
						reversePortraitRadio.setSelected(true);
				}
				else
					portraitRadio.setSelected(true);
				
				//8. Quality
				svalue = CSUtil.getBoolean((String)p.get("jrs.is_print_quality"), false);
				testValue = (String)p.get("jrs.print_quality");
				qualityEnabled = svalue;
				qualityCheckBox.setSelected(svalue);
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("quality_draft"))
						draftRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("quality_normal"))
						normalRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("quality_high"))
						highRadio.setSelected(true);
				}
				else
					normalRadio.setSelected(true);
				
				//9.Chromaticity
				svalue = CSUtil.getBoolean((String)p.get("jrs.is_print_chromaticity"), false);
				testValue = (String)p.get("jrs.print_chromaticity");
				chromaticityEnabled = svalue;
				chromaticityCheckBox.setSelected(svalue);
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("chromaticity_monochrome"))
						monochromeRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("chromaticity_color"))
						colorRadio.setSelected(true);
				}
				else
					monochromeRadio.setSelected(true);
				
				//10. Sides
				svalue = CSUtil.getBoolean((String)p.get("jrs.is_print_sides"), false);
				testValue = (String)p.get("jrs.print_sides");
				sidesEnabled = svalue;
				sidesCheckBox.setSelected(svalue);
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("sides_duplex"))
						duplexRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("sides_one_sided"))
						oneSidedRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("sides_tumble"))
						tumbleRadio.setSelected(true);
				}
				else
					oneSidedRadio.setSelected(true);
				
				//11. Collate
				svalue = CSUtil.getBoolean((String)p.get("jrs.is_print_sheetcollate"), false);
				testValue = (String)p.get("jrs.print_sheetcollate");
				collateEnabled = svalue;
				collateCheckBox.setSelected(svalue);
				if(svalue && testValue != null)
				{
					if(testValue.equalsIgnoreCase("sheetcollate_collated"))
						collatedRadio.setSelected(true);
					else if(testValue.equalsIgnoreCase("sheetcollate_uncollated"))
						uncollatedRadio.setSelected(true);
				}
				else
					collatedRadio.setSelected(true);
				
				//12. Margins
				svalue = CSUtil.getBoolean((String)p.get("jrs.has_margins"), false);
				marginsEnabled = svalue;
				marginsCheckBox.setSelected(svalue);
				// Stored margins replace the initDefaults values only when has_margins is true.
				if(svalue)
				{
					testValue = (String)p.get("jrs.margins_left");
					if(testValue != null)
					{
						leftField.setText(testValue);
						rightField.setText((String)p.get("jrs.margins_right"));
						topField.setText((String)p.get("jrs.margins_top"));
						bottomField.setText((String)p.get("jrs.margins_bottom"));
						testValue = (String)p.get("jrs.margins_unit");
						// The unit comparison is exact and case-sensitive, unlike the radio
						// tokens.
						if(testValue!=null && testValue.equals("jrs.margins_unit_mm"))
							unitCombo.setSelectedIndex(0);
						else
							unitCombo.setSelectedIndex(1);
					}
					else
					{
						String juint = "7";
						leftField.setText(juint);
						rightField.setText(juint);
						topField.setText(juint);
						bottomField.setText(juint);
						unitCombo.setSelectedItem("MM");
					}
				}
			}
			else
			{
				// Also reached for print_usejdk 0 or 1. Only the radio defaults change, and the
				// disabled state follows when the constructor calls setPrintCompsEditable.
				advancedEnabled = false;
				this.portraitRadio.setSelected(true);
				this.normalRadio.setSelected(true);
				this.monochromeRadio.setSelected(true);
				this.oneSidedRadio.setSelected(true);
				this.collatedRadio.setSelected(true);
			}
		}
	}
}
