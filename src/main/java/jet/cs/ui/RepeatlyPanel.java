/*
 * Edits a Schedule through a Swing form with three framed groups: a recurrence mode held as daysId
 * 0, 1 or 2, the time or interval within a day, and an optional window bounded by "after" and
 * "before" dates. The constructor calls init, which places every widget at absolute coordinates
 * and loads the schedule into the widgets through initCompnents. init then writes the widgets back
 * with setSchedule. After init, each item, spin and button event runs setSchedule to copy the
 * whole form into the shared schedule object and then refreshes the label showing
 * schedule.getNextTime(). The timeZone string is used for every calendar, date parse and date
 * format.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.SpinChangedListener;
import guitools.toolkit.JDebug;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.Schedule;

/**
 * Serves as its own listener for every control, so each handler branches on the event source and
 * then resynchronises the whole schedule, rather than updating single fields.
 */
public class RepeatlyPanel extends JPanel implements ItemListener,
		SpinChangedListener, ActionListener {
	
	/**
	 * Sunday comes first, so index i matches Calendar DAY_OF_WEEK minus one; dayChecks and
	 * weekdayCombo both rely on this order.
	 */
	public static final String[] WEEK_DAYS = {
		JCliResource.getMessage("CS_MSG_56"), //SUNDAY
		JCliResource.getMessage("CS_MSG_57"),  //MONDAY
		JCliResource.getMessage("CS_MSG_58"), //TUESDAY
		JCliResource.getMessage("CS_MSG_59"), //WEDNESDAY
		JCliResource.getMessage("CS_MSG_60"), //THURSDAY
		JCliResource.getMessage("CS_MSG_61"), //FRIDAY
		JCliResource.getMessage("CS_MSG_62") //SATURDAY
	};
	/**
	 * Five entries; the selected index in whichWeekCombo is stored unchanged as the schedule's
	 * week in monthly mode.
	 */
	public static final String[] WHICH_WEEK = {
		JCliResource.getMessage("CS_MSG_67"),
		JCliResource.getMessage("CS_MSG_68"),
		JCliResource.getMessage("CS_MSG_69"),
		JCliResource.getMessage("CS_MSG_70"),
		JCliResource.getMessage("CS_MSG_71")
	};

	/**
	 * Sets the widths of the three frame rectangles and of the next-time label; changing it widens
	 * the frames but moves no widget.
	 */
	static int BASE_WIDTH = 485;
	static int SEDU = 320;

	/**
	 * Outer margin of 5 on Windows and 2 elsewhere; together with xPadding it sets the left edge
	 * of every frame and of the first column.
	 */
	private static final int INSET
		= GuiUtil.isWindows()? 5 : 2;

	private int xPadding = GuiUtil.isWindows()? 20 : 6;
	private int yPadding = 20;
	private int rowHeight = 20;
	private int rowGap = 5;

	/**
	 * Outline of the recurrence frame, used only by paintComponent. On Windows it is x 25, y 21,
	 * width 485 - 10 - 40 + 15 = 450 and height 3*20 + 5 = 65.
	 */
	private Rectangle occursBox
		= new Rectangle(INSET + xPadding, INSET + yPadding - 4,
			BASE_WIDTH - 2 * INSET - 2 * xPadding + 15,
			3 * rowHeight + rowGap);

	/**
	 * On Windows y is 5 + 20 + 60 + 30 - 2 = 113, which is where init places the defaultRadio row,
	 * so the frame encloses the daily-frequency rows.
	 */
	private Rectangle dailyBox = new Rectangle(INSET + xPadding,
		INSET + yPadding + 3 * rowHeight + 6 * rowGap - 2,
		BASE_WIDTH - 2 * INSET - 2 * xPadding + 15,
		3 * rowHeight + 3 * rowGap);
			
	/**
	 * On Windows y is 5 + 20 + 120 + 70 = 215, just above the afterCheck row that init places at y
	 * 217.
	 */
	private Rectangle durationBox = new Rectangle(INSET + xPadding,
		INSET + yPadding + 6 * rowHeight + 14 * rowGap,
		BASE_WIDTH - 2 * INSET - 2 * xPadding + 15,
		2 * rowHeight + 2 * rowGap);

	/**
	 * Prepended each time the next-run label is refreshed.
	 */
	private static final String NEXT_LABEL_PREFIX
		= JCliResource.getMessage("CS_MSG_95") + ":  ";

	JLabel minuteLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_49"));
	JLabel weekLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_54"));
	JLabel everyLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_55") + ":");
	JLabel stringLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_76"));
	JLabel rangeLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_153"));
	JLabel startLabel = new JLabel("  Starting at:");
	JLabel endLabel = new JLabel("  Ending at:");
	JLabel afterDayLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_65"));
	JLabel afterHourLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_65"), 
			GuiUtil.isWindows()? JLabel.CENTER : JLabel.LEFT);
	JLabel afterMinuteLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_72")); 
	JLabel afterMonthLabel
		= new JLabel(" " + JCliResource.getMessage("CS_MSG_72")); 

	JLabel nextTimeLabel = new JLabel("", JLabel.LEFT);
	JLabel atMinLabel = new JLabel(
		JCliResource.getMessage("CS_MSG_77") + " ", JLabel.LEFT);

	/**
	 * The three mode radios map to daysId 0, 1 and 2 in setSchedule, and each shows one of the
	 * three overlapping sub-panels.
	 */
	ButtonGroup ceaseDayGroup = new ButtonGroup();
	JRadioButton ceaseHourRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_50"), true);
	JRadioButton ceaseMinuteRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_53"), false);
	JRadioButton ceaseMonthRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_63"), false);

	/**
	 * Only read in mode 0: dateRadio writes isWeekday false together with the dateDaySpin value,
	 * and dayRadio writes isWeekday true.
	 */
	ButtonGroup ceaseYearGroup = new ButtonGroup();
	JRadioButton dateRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_51"), true);
	JRadioButton dayRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_52"), false);
	
	/**
	 * defaultRadio stores one fixed time of day, and intervalRadio stores an hourly or minutely
	 * interval.
	 */
	ButtonGroup daysGroup = new ButtonGroup();
	JRadioButton defaultRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_74"), true);
	JRadioButton intervalRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_75"), false);
	JRadioButton intervalRadio2
		= new JRadioButton(JCliResource.getMessage("CS_MSG_75"), false);

	/**
	 * Monthly mode: hourRadio sets isDay true and uses hoursSpin and dayMinSpin, while
	 * hourOfDayRadio uses the two combos and minutesSpin.
	 */
	ButtonGroup hourGroup = new ButtonGroup();
	JRadioButton hourRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_64"), true);
	JRadioButton hourOfDayRadio
		= new JRadioButton(JCliResource.getMessage("CS_MSG_66"), false);

	/**
	 * In monthly day mode its value goes to schedule.setDay, and in mode 0 dateDaySpin's value
	 * goes to the same setter.
	 */
	SIntSpin hoursSpin = new SIntSpin(1, 31, true);
	SIntSpin dateDaySpin = new SIntSpin(1, 999, false);
	SIntSpin weekIntervalSpin = new SIntSpin(1, 99, false);

	/**
	 * Both spins end up in schedule.setMonth; which one is used depends on hourRadio.
	 */
	SIntSpin dayMinSpin = new SIntSpin(1, 6, false);
	SIntSpin minutesSpin = new SIntSpin(1, 6, false);
	
	STimeSpin defaultTimeSpin = new STimeSpin(12, 0, false);

	SIntSpin intervalHoursSpin = new SIntSpin(1, 99, false);
	SIntSpin atMinSpin = new SIntSpin(0, 59, true);

	/**
	 * setSchedule and itemStateChanged compare the selected item to the literal "Hour(s)", so
	 * renaming an entry changes which unit is stored.
	 */
	String[] unitItems = {"Minute(s)",
		"Hour(s)"};
	JComboBox unitCombo = new JComboBox(unitItems);

	/**
	 * Shares its bounds with intervalHoursSpin; the unit handlers keep only one of the two
	 * visible.
	 */
	SIntSpin intervalMinutesSpin = new SIntSpin(1, 999, false);

	STimeSpin startTimeSpin = new STimeSpin(9, 0, false);
	/**
	 * Read only while betweenCheck is ticked, but its stored hour2/min2 are loaded into it in
	 * interval mode either way.
	 */
	STimeSpin endTimeSpin = new STimeSpin(5, 0, true);

	/**
	 * afterTimeSpin and beforeTimeSpin supply the time of day that is combined with the date text
	 * in afterField and beforeField.
	 */
	STimeSpin afterTimeSpin = new STimeSpin(0, 0, false);
	STimeSpin beforeTimeSpin = new STimeSpin(0, 0, false);

	JCheckBox betweenCheck
		= new JCheckBox(JCliResource.getMessage("CS_MSG_78"), false);
	JCheckBox afterCheck
		= new JCheckBox(JCliResource.getMessage("CS_MSG_160"), false);
	JTextField afterField = new JTextField();
	JRButton afterButton
		= new JRButton(JCliResource.getMessage("CS_MSG_161"));
	JCheckBox beforeCheck
		= new JCheckBox(JCliResource.getMessage("CS_MSG_183"), false);
	JTextField beforeField = new JTextField();
	JRButton beforeButton
		= new JRButton(JCliResource.getMessage("CS_MSG_161"));

	/**
	 * Filled in init with one checkbox per WEEK_DAYS entry; index i is the weekday array index
	 * written to the schedule.
	 */
	JCheckBox[] dayChecks = new JCheckBox[7];
	JComboBox whichWeekCombo = new JComboBox();
	JComboBox weekdayCombo = new JComboBox();
	
	/**
	 * All three panels get identical bounds in init, and only the one matching the selected mode
	 * radio is kept visible.
	 */
	JPanel minutelyPanel = new JPanel();
	JPanel weeklyPanel = new JPanel();
	JPanel monthlyPanel = new JPanel();

	/**
	 * The object every handler writes into; getSchedule hands out this same instance.
	 */
	Schedule schedule = null;

	/**
	 * Replaced by the constructor argument when it is not null, and by setTimeZone later.
	 */
	String timeZone = CSUtil.getDefaultTimeZone();

	/**
	 * Stays true until init finishes, so that item events fired while initCompnents loads values
	 * do not copy half-loaded widgets back into the schedule.
	 */
	boolean initializing = true;

	/**
	 * A null schedule is replaced by a new Schedule built from the timeZone argument; init then
	 * runs at once, so the panel is fully built on return.
	 */
	public RepeatlyPanel(Schedule schedule, String timeZone) {
		if (timeZone != null) {
			this.timeZone = timeZone;
		}

		this.schedule = (schedule == null? new Schedule(timeZone) : schedule);
		init();
	}

	/**
	 * Groups the radios, registers listeners, computes bounds, loads the schedule, and writes it
	 * back once; initializing is cleared only at the end.
	 */
	public void init() {

		ceaseDayGroup.add(ceaseHourRadio);
		ceaseDayGroup.add(ceaseMinuteRadio);
		ceaseDayGroup.add(ceaseMonthRadio);
		ceaseHourRadio.setVisible(true);
		ceaseMinuteRadio.setVisible(true);
		ceaseMonthRadio.setVisible(true);

		ceaseYearGroup.add(dateRadio);
		ceaseYearGroup.add(dayRadio);

		daysGroup.add(defaultRadio);
		daysGroup.add(intervalRadio);
		daysGroup.add(intervalRadio2);

		hourGroup.add(hourRadio);
		hourGroup.add(hourOfDayRadio);

		// Null layouts mean the bounds set below are final, and nothing repositions controls on
		// resize.
		this.setLayout(null);
		minutelyPanel.setLayout(null);
		weeklyPanel.setLayout(null);
		monthlyPanel.setLayout(null);

		// Listeners are registered before any value is loaded, so the setSelected calls in
		// initCompnents reach itemStateChanged while initializing is still true.
		ceaseHourRadio.addItemListener(this);
		ceaseMinuteRadio.addItemListener(this);
		ceaseMonthRadio.addItemListener(this);

		dateRadio.addItemListener(this);
		dayRadio.addItemListener(this);

		defaultRadio.addItemListener(this);
		intervalRadio.addItemListener(this);
		intervalRadio2.addItemListener(this);

		hourRadio.addItemListener(this);
		hourOfDayRadio.addItemListener(this);

		betweenCheck.addItemListener(this);

		startTimeSpin.addSpinChangedListener(this);
		endTimeSpin.addSpinChangedListener(this);

		afterCheck.addItemListener(this);
		afterButton.addActionListener(this);
		afterTimeSpin.addSpinChangedListener(this);
		afterField.setEditable(false);

		beforeCheck.addItemListener(this);
		beforeButton.addActionListener(this);
		beforeTimeSpin.addSpinChangedListener(this);
		beforeField.setEditable(false);

		// Box i gets the label WEEK_DAYS[i], which keeps box index, weekday index and DAY_OF_WEEK
		// - 1 aligned.
		for (int i = 0; i < dayChecks.length; i++) {
			dayChecks[i] = new JCheckBox(WEEK_DAYS[i]);
			dayChecks[i].addItemListener(this);
		}
		whichWeekCombo.addItemListener(this);
		weekdayCombo.addItemListener(this);

		hoursSpin.addSpinChangedListener(this);
		dateDaySpin.addSpinChangedListener(this);
		weekIntervalSpin.addSpinChangedListener(this);
		dayMinSpin.addSpinChangedListener(this);
		minutesSpin.addSpinChangedListener(this);

		defaultTimeSpin.addSpinChangedListener(this);
		intervalHoursSpin.addSpinChangedListener(this);
		atMinSpin.addSpinChangedListener(this);
		unitCombo.addItemListener(this);
		intervalMinutesSpin.addSpinChangedListener(this);

		// col1 holds the mode radios (x 25 on Windows); col2 = 25 + 70 + 5 = 100 is where the
		// sub-panels start.
		int col1, col2;
		col1 = INSET + xPadding;
		int col1Width = 70;
		col2 = col1 + col1Width + rowGap;
		int sum = INSET + yPadding;

		ceaseHourRadio.setBounds(col1, sum, col1Width, rowHeight);

		// Widths of 354 or 390 and height 3*20 + 2*5 = 70 give room for three rows at a 25-pixel
		// pitch.
		minutelyPanel.setBounds(col2, sum, 
			GuiUtil.isWindows()? 354 : 390, 3 * rowHeight + 2 * rowGap);
		weeklyPanel.setBounds(col2, sum,
			GuiUtil.isWindows()? 354 : 390, 3 * rowHeight + 2 * rowGap);
		monthlyPanel.setBounds(col2, sum,
			GuiUtil.isWindows()? 354 : 390, 3 * rowHeight + 2 * rowGap);

		int startPanelX = 0;
		int startPanelY = 0;
		int lineHeight = rowHeight + rowGap;
		int n, n1;

		// Row 0 of the three sub-panels is laid out in sequence in panel coordinates, starting
		// from (0, 0); each control is added to only one panel, so the overlapping x ranges do not
		// clash.
		n = 60;
		dateRadio.setBounds(startPanelX, startPanelY, n, rowHeight);
		n1 = 50;
		dateDaySpin.setBounds(startPanelX + n, startPanelY, n1, rowHeight);
		minuteLabel.setBounds(startPanelX + n + n1, startPanelY, n1, 
			rowHeight);

		n = 90;
		weekLabel.setBounds(startPanelX, startPanelY, n, rowHeight);
		weekIntervalSpin.setBounds(startPanelX + n, startPanelY, n1, 
			rowHeight);
		everyLabel.setBounds(startPanelX + n + n1, startPanelY, 80, rowHeight);

		// Monthly row 0 in panel coordinates: hourRadio at 0, hoursSpin at 45, afterDayLabel at
		// 90, dayMinSpin at 90 + 50 = 140 on Windows, and afterMinuteLabel at 185.
		n = 45;
		hourRadio.setBounds(startPanelX, startPanelY, n, rowHeight);
		hoursSpin.setBounds(startPanelX + n, startPanelY, n, rowHeight);

		n1 = GuiUtil.isWindows()? 50 : 56;
		afterDayLabel.setBounds(startPanelX + n + n, startPanelY, n1, 
			rowHeight);
		dayMinSpin.setBounds(startPanelX + n + n + n1, startPanelY, n, 
			rowHeight);
		afterMinuteLabel.setBounds(startPanelX + n + n + n + n1, startPanelY,
			80, rowHeight);

		// Advances both the sub-panel row (startPanelY, local) and the outer mode-radio row (sum,
		// panel-wide) by one 25-pixel line.
		startPanelY += lineHeight;
		sum += lineHeight;

		ceaseMinuteRadio.setBounds(col1, sum, col1Width, rowHeight);

		dayRadio.setBounds(startPanelX, startPanelY, 120, rowHeight);

		// On Windows this gives hourOfDayRadio at 0, whichWeekCombo at 45, weekdayCombo at 110,
		// afterHourLabel at 195, minutesSpin at 245 and afterMonthLabel at 290.
		n = 45;
		hourOfDayRadio.setBounds(startPanelX, startPanelY, n, rowHeight);
		n1 = 60;
		whichWeekCombo.setBounds(startPanelX + n, startPanelY, n1, rowHeight);

		int comboWidth = GuiUtil.isWindows()? 85 : 95;
		int d = GuiUtil.isWindows()? 5 : 10;
		weekdayCombo.setBounds(startPanelX + n + n1 + d, startPanelY,
			comboWidth, rowHeight);

		int labelWidth = GuiUtil.isWindows()? 50 : 65;
		afterHourLabel.setBounds(startPanelX + n + n1 + d + comboWidth, 
			startPanelY, labelWidth, rowHeight);

		minutesSpin.setBounds(startPanelX + n + n1 + d + comboWidth
			+ labelWidth, startPanelY, n, rowHeight);

		afterMonthLabel.setBounds(startPanelX + 2 * n + n1 + d + comboWidth
			+ labelWidth, startPanelY, 80, rowHeight);

		// The weekly day boxes use two rows of 90-pixel cells: Sunday to Wednesday here, and
		// Thursday to Saturday on the next row.
		n = GuiUtil.isWindows()? 90: 90;
		for (int i = 0; i < 4; i++) {
			dayChecks[i].setBounds(startPanelX + i * n, startPanelY,
				n, rowHeight);
		}
				
		startPanelY += lineHeight;
		sum += lineHeight;
		ceaseMonthRadio.setBounds(col1, sum, col1Width, rowHeight);

		n = 90;
		for (int i = 4; i < 7; i++) {
			dayChecks[i].setBounds(startPanelX + (i - 4) * n,
				startPanelY, n, rowHeight);
		}

		// the remaining rows are placed directly on this panel
		col1 += 20;
		// Switches from sub-panel coordinates to this panel's coordinates. On Windows sum is 75,
		// so the row lands at 75 + 25 + 15 - 2 = 113, equal to dailyBox.y; elsewhere both come to
		// 110.
		startPanelY = sum + lineHeight + 3 * rowGap - 2;

		int defRadioWidth = GuiUtil.isWindows()? 80 : 90;
		col1 -= 20;
		n1 = 80;
		n = defRadioWidth;
		// defaultRadio and defaultTimeSpin each take defRadioWidth, so the spin starts right after
		// the radio.
		defaultRadio.setBounds(col1, startPanelY, n, rowHeight);
		defaultTimeSpin.setBounds(col1 + n, startPanelY, n, rowHeight);

		startPanelY += lineHeight + 2;
		n = 100;
		n1 = 40;
		intervalRadio.setBounds(col1, startPanelY, n, rowHeight);
		// Both interval spins sit at col1 + 100; unitCombo follows at col1 + 140, atMinLabel at
		// col1 + 230 and atMinSpin at col1 + 300.
		intervalHoursSpin.setBounds(col1 + n, startPanelY, n1, rowHeight);
		atMinLabel.setBounds(col1 + n + n1 + n1 + 50, startPanelY, 70, 
			rowHeight);
		atMinSpin.setBounds(col1 + n + n1 + n1 + n1 + 80, startPanelY, n1, 
			rowHeight);
		unitCombo.setBounds(col1 + n + n1, startPanelY, n1 + 30, rowHeight);
		intervalMinutesSpin.setBounds(col1 + n, startPanelY, n1, rowHeight);

		// The between and duration rows are indented 20 pixels from the interval rows.
		col1 += 20;
		startPanelY += lineHeight + 2;

		n = GuiUtil.isWindows()? 80 : 90;
		n1 = 20;
		int n2 = 60;
		// On Windows this gives startLabel at col1 + 80, startTimeSpin at col1 + 140, endLabel at
		// col1 + 240 and endTimeSpin at col1 + 300.
		betweenCheck.setBounds(col1, startPanelY, n - 10, rowHeight);
		startLabel.setBounds(col1 + n, startPanelY, n2, rowHeight);
		endLabel.setBounds(col1 + n + n + n2 + n1, startPanelY, n2, 
			rowHeight);
		startTimeSpin.setBounds(col1 + n + n2, startPanelY, n, rowHeight);

		endTimeSpin.setBounds(col1 + n + n + n1 + n2 + n2, startPanelY, n, 
			rowHeight);

		// The extra 15 + 10 pixels skip the gap between frames; on Windows the after row lands at
		// y 217, inside durationBox.
		startPanelY += lineHeight + 3 * rowGap + 10;

		n = GuiUtil.isWindows()? 80 : 90;
		n1 = 80;
		// Each date row is checkbox, read-only date field, date-picker button, and then a time
		// spin 10 pixels further on.
		afterCheck.setBounds(col1, startPanelY, n, rowHeight);
		afterField.setBounds(col1 + n, startPanelY, n, rowHeight);
		afterButton.setBounds(col1 + n + n, startPanelY, n1, rowHeight);
		afterTimeSpin.setBounds(col1 + n + n + n1 + 10, startPanelY, n, 
			rowHeight);

		startPanelY += lineHeight;

		n = GuiUtil.isWindows()? 80 : 90;
		n1 = 80;
		beforeCheck.setBounds(col1, startPanelY, n, rowHeight);
		beforeField.setBounds(col1 + n, startPanelY, n, rowHeight);
		beforeButton.setBounds(col1 + n + n, startPanelY, n1, rowHeight);
		beforeTimeSpin.setBounds(col1 + n + n + n1 + 10, startPanelY, n, 
			rowHeight);

		// The next-run label moves back to the frames' left column and spans BASE_WIDTH - 50
		// pixels below the duration frame.
		startPanelY += lineHeight + 10;
		nextTimeLabel.setBounds(col1 - 20, startPanelY, 
			BASE_WIDTH - 50, rowHeight);

		// Widgets must be added and loaded before setSchedule runs, because setSchedule reads
		// every widget.
		initCompnents();

		// Writes the loaded widgets back so that the schedule reflects the form's own defaults for
		// anything it did not set, before the first next-time label is shown.
		setSchedule();
		nextTimeLabel.setText(NEXT_LABEL_PREFIX
			+ CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZone));

		initializing = false;
	}

	/**
	 * Adds widgets to their containers, fills the combos, and copies every schedule field into the
	 * matching widget; the enable states set here repeat those the item handler would set.
	 */
	public void initCompnents() {

		minutelyPanel.add(dateRadio);
		minutelyPanel.add(dayRadio);
		minutelyPanel.add(dateDaySpin);
		minutelyPanel.add(minuteLabel);

		weeklyPanel.add(weekLabel);
		weeklyPanel.add(weekIntervalSpin);
		weeklyPanel.add(everyLabel);

		monthlyPanel.add(hourRadio);
		monthlyPanel.add(hourOfDayRadio);
		monthlyPanel.add(hoursSpin);
		monthlyPanel.add(dayMinSpin);
		monthlyPanel.add(whichWeekCombo);
		monthlyPanel.add(weekdayCombo);
		monthlyPanel.add(minutesSpin);
		monthlyPanel.add(afterDayLabel);
		monthlyPanel.add(afterHourLabel);
		monthlyPanel.add(afterMinuteLabel);
		monthlyPanel.add(afterMonthLabel);

		// The combos must be filled before the monthly branch below selects indices in them.
		for (int i = 0; i < 5; i++) {
			whichWeekCombo.addItem(WHICH_WEEK[i]);
		}
		for (int i = 0; i < 7; i++) {
			weekdayCombo.addItem(WEEK_DAYS[i]);
		}
		// Index 6 selects the last WEEK_DAYS entry as the default weekday, which is overwritten
		// when monthly weekday mode is loaded.
		weekdayCombo.setSelectedIndex(6);

		for (int i = 0; i < 7; i++) {
			weeklyPanel.add(dayChecks[i]);
		}

		// The fixed controls are added before the three sub-panels, so they come first in this
		// panel's child order.
		addDefault();

		add(minutelyPanel);
		add(weeklyPanel);
		add(monthlyPanel);

		switch (schedule.getDaysId()) {
		case 0:
			ceaseHourRadio.setSelected(true);
			weeklyPanel.setVisible(false);
			monthlyPanel.setVisible(false);
			minutelyPanel.setVisible(true);
			minutelyPanel.repaint();

			// dateRadio is selected first and then replaced by dayRadio when the schedule is in
			// weekday form; the day spin is loaded in both cases.
			dateRadio.setSelected(true);
			if (schedule.isWeekday()) {
				dayRadio.setSelected(true);
				dateDaySpin.setEnabled(false);
			} else {
				dateRadio.setSelected(true);
				dateDaySpin.setEnabled(true);
			}
			dateDaySpin.setValue(schedule.getDay());
			
			break;

		case 1:
			ceaseMinuteRadio.setSelected(true);
			monthlyPanel.setVisible(false);
			minutelyPanel.setVisible(false);
			weeklyPanel.setVisible(true);
			weeklyPanel.repaint();

			weekIntervalSpin.setValue(schedule.getWeek());
			// Each stored weekday flag is copied to the box with the same index, Sunday first.
			boolean[] weekdays = schedule.getWeekdays();
			for (int i = 0; i < dayChecks.length; i++) {
				dayChecks[i].setSelected(weekdays[i]);
			}
			weekIntervalSpin.setValue(schedule.getWeek());

			break;

		case 2:
			ceaseMonthRadio.setSelected(true);
			minutelyPanel.setVisible(false);
			weeklyPanel.setVisible(false);
			monthlyPanel.setVisible(true);
			monthlyPanel.repaint();

			// isDay chooses between the day-and-interval form (hoursSpin, dayMinSpin) and the
			// which-week-and-weekday form; the controls of the other form are disabled.
			if (schedule.isDay()) {
				hourRadio.setSelected(true);
				hoursSpin.setValue(schedule.getDay());
				dayMinSpin.setValue(schedule.getMonth());
				whichWeekCombo.setEnabled(false);
				weekdayCombo.setEnabled(false);
				minutesSpin.setEnabled(false);
			} else {
				hourOfDayRadio.setSelected(true);
				whichWeekCombo.setSelectedIndex(schedule.getWeek());
				// The schedule keeps the weekday 1-based, so 1 selects index 0 (the first
				// WEEK_DAYS entry); the week index is used as is.
				weekdayCombo.setSelectedIndex(schedule.getWeekday() - 1);
				minutesSpin.setValue(schedule.getMonth());
				hoursSpin.setEnabled(false);
				dayMinSpin.setEnabled(false);
			}

			break;
		}

		intervalRadio.setEnabled(true);
		defaultRadio.setEnabled(true);
		// A schedule that is neither hourly nor minutely is shown as one fixed time, and every
		// interval and between control is disabled.
		if (!schedule.isHourly() && !schedule.isMinutely()) {
			// use default times
			defaultRadio.setSelected(true);
			// getHour, getMin and isPM also hold the between start time, so the same fields feed
			// defaultTimeSpin here and startTimeSpin below.
			defaultTimeSpin.setTime(schedule.getHour(), schedule.getMin(),
				schedule.isPM());
			defaultTimeSpin.setEnabled(true);
			intervalHoursSpin.setEnabled(false);
			atMinSpin.setEnabled(false);
			atMinLabel.setVisible(false);
			unitCombo.setEnabled(false);
			intervalMinutesSpin.setEnabled(false);
			betweenCheck.setEnabled(false);
			startTimeSpin.setEnabled(false);
			endTimeSpin.setEnabled(false);
		} else {
			defaultTimeSpin.setEnabled(false);
			intervalRadio.setSelected(true);
			unitCombo.setEnabled(true);
			betweenCheck.setEnabled(true);
			// The start and end spins are usable only when the stored schedule already has a
			// between window.
			startTimeSpin.setEnabled(schedule.isBetween());
			endTimeSpin.setEnabled(schedule.isBetween());

			// Hourly shows the hours spin with its at-minute spin and selects unit index 1;
			// otherwise the minutes spin is used with index 0.
			if (schedule.isHourly()) {
				intervalHoursSpin.setValue(schedule.getHours());

				atMinLabel.setVisible(true);
				intervalHoursSpin.setVisible(true);
				atMinSpin.setVisible(true);

				intervalMinutesSpin.setEnabled(false);

				atMinSpin.setValue(schedule.getAtMin());
				intervalHoursSpin.setEnabled(true);
				atMinSpin.setEnabled(true);
				unitCombo.setSelectedIndex(1);
			} else {
				intervalMinutesSpin.setValue(schedule.getMinutes());

				intervalMinutesSpin.setVisible(true);
				intervalMinutesSpin.setEnabled(true);
				atMinLabel.setVisible(false);

				intervalHoursSpin.setEnabled(false);
				atMinSpin.setEnabled(false);
				unitCombo.setSelectedIndex(0);
			}

			betweenCheck.setSelected(schedule.isBetween());
			if (schedule.isBetween()) {
				startTimeSpin.setTime(schedule.getHour(), schedule.getMin(),
					schedule.isPM());
			} else {
				// Without a between window, the stored hour is the fixed time rather than a window
				// start, so the start spin gets 9:00 AM instead.
				startTimeSpin.setTime(9, 0, false);
			}
			endTimeSpin.setTime(schedule.getHour2(), schedule.getMin2(),
				schedule.isPM2());
		}

		// The field, time spin and button follow the stored after flag, and the checkbox is set
		// last.
		afterField.setEnabled(schedule.isAfter());
		afterTimeSpin.setEnabled(schedule.isAfter());
		afterButton.setEnabled(schedule.isAfter());
		afterCheck.setSelected(schedule.isAfter());
		// When no after date is stored, the calendar stays at the current time, so the field and
		// spin show now in the schedule's zone.
		GregorianCalendar calendar
			= new GregorianCalendar(TimeZone.getTimeZone(timeZone));
		if (schedule.isAfter()) {
			// Stored months are 1-based and Calendar months are 0-based; a stored 3 becomes
			// Calendar index 2, which is March.
			calendar.set(schedule.getAfterYear(), schedule.getAfterMonth() - 1,
				schedule.getAfterDay(), schedule.getAfterHour(),
				schedule.getAfterMinute(), 0);
		}
		DateFormat DATE_FORMAT = DateFormat.getDateInstance();
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone(timeZone));
		afterField.setText(DATE_FORMAT.format(calendar.getTime()));
		// HOUR gives 0 to 11 with AM_PM separate; for example 15:40 loads as 3, 40, PM.
		afterTimeSpin.setTime(calendar.get(GregorianCalendar.HOUR),
			calendar.get(GregorianCalendar.MINUTE), 
			(calendar.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM));

		beforeField.setEnabled(schedule.isBefore());
		beforeTimeSpin.setEnabled(schedule.isBefore());
		beforeButton.setEnabled(schedule.isBefore());
		beforeCheck.setSelected(schedule.isBefore());
		GregorianCalendar calendar1
			= new GregorianCalendar(TimeZone.getTimeZone(timeZone));
		if (schedule.isBefore()) {
			// Loads the before date the same way as the after date, with the month shifted from
			// 1-based to 0-based, or leaves the calendar at the current time.
			calendar1.set(schedule.getCeaseYear(), schedule.getCeaseMonth() - 1,
				schedule.getCeaseDay(), schedule.getCeaseHour(),
				schedule.getCeaseMinute(), 0);
		}
		DateFormat DATE_FORMAT1 = DateFormat.getDateInstance();
		DATE_FORMAT1.setTimeZone(TimeZone.getTimeZone(timeZone));
		beforeField.setText(DATE_FORMAT1.format(calendar1.getTime()));
		beforeTimeSpin.setTime(calendar1.get(GregorianCalendar.HOUR),
			calendar1.get(GregorianCalendar.MINUTE), 
			(calendar1.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM));

		// Re-derives the mode 0 and monthly enable states from whichever radios ended up selected.
		setDefaultState();
	}

	/**
	 * Enables dateDaySpin only for dateRadio, and splits the monthly controls between the day form
	 * and the which-week form according to hourRadio.
	 */
	public void setDefaultState() {
		boolean flag = dateRadio.isSelected();
		dateDaySpin.setEnabled(flag);

		flag = hourRadio.isSelected();
		hoursSpin.setEnabled(flag);
		dayMinSpin.setEnabled(flag);
		whichWeekCombo.setEnabled(!flag);
		weekdayCombo.setEnabled(!flag);
		minutesSpin.setEnabled(!flag);
	}

	/**
	 * Adds every control that sits directly on this panel, outside the three mode sub-panels.
	 */
	public void addDefault() {
		add(ceaseHourRadio);
		add(ceaseMinuteRadio);
		add(ceaseMonthRadio);
		add(defaultRadio);
		add(intervalRadio);
		add(intervalRadio2);
		add(defaultTimeSpin);
		add(intervalHoursSpin);
		add(atMinSpin);
		add(unitCombo);
		add(intervalMinutesSpin);
		add(betweenCheck);
		add(startTimeSpin);
		add(endTimeSpin);

		add(afterCheck);
		add(afterField);
		add(afterButton);
		add(afterTimeSpin);

		add(beforeCheck);
		add(beforeField);
		add(beforeButton);
		add(beforeTimeSpin);

		add(stringLabel);
		add(atMinLabel);
		add(startLabel);
		add(endLabel);
		add(rangeLabel);

		add(nextTimeLabel);
	}

	/**
	 * Copies the whole form into schedule: the mode fields first, then the time-of-day or interval
	 * fields, then the after and before bounds. Fields for modes that are not selected keep their
	 * previous values.
	 */
	public void setSchedule() {
		if (ceaseHourRadio.isSelected()) {
			schedule.setDaysId(0);

			if (dateRadio.isSelected()) {
				schedule.setIsWeekday(false);

				schedule.setDay(dateDaySpin.getValue());
			} else {
				schedule.setIsWeekday(true);
			}
		} else if (ceaseMinuteRadio.isSelected()) {
			schedule.setDaysId(1);

			schedule.setWeek(weekIntervalSpin.getValue());
			// Writes the checkbox states into the array returned by getWeekdays, because no
			// weekday setter is called.
			boolean[] weekdays = schedule.getWeekdays();
			for (int i = 0; i < 7; i++) {
				weekdays[i] = dayChecks[i].isSelected();
			}
		} else {
			schedule.setDaysId(2);

			if (hourRadio.isSelected()) {
				schedule.setIsDay(true);

				schedule.setDay(hoursSpin.getValue());
				schedule.setMonth(dayMinSpin.getValue());
			} else {
				schedule.setIsDay(false);

				// The which-week index is stored as is, and the weekday becomes 1-based: combo
				// index 0 is stored as 1.
				schedule.setWeek(whichWeekCombo.getSelectedIndex());
				schedule.setWeekday(weekdayCombo.getSelectedIndex() + 1);
				schedule.setMonth(minutesSpin.getValue());
			}
		}

		if (defaultRadio.isSelected()) {
			schedule.setIsHourly(false);
			schedule.setIsMinutely(false);

			schedule.setIsPM(defaultTimeSpin.isPM());
			// Hour 0 is stored as 12 only when the spin reads AM; for example AM hour 0 with
			// minute 15 stores hour 12, min 15 and isPM false.
			schedule.setHour(defaultTimeSpin.isPM()
				? defaultTimeSpin.getHour()
				: (defaultTimeSpin.getHour() == 0
				? 12 : defaultTimeSpin.getHour()));
			schedule.setMin(defaultTimeSpin.getMin());
		} else {
			// When neither defaultRadio nor intervalRadio is selected, the hourly and minutely
			// flags keep their previous values.
			if (intervalRadio.isSelected()) {
				if (unitCombo.getSelectedItem().equals("Hour(s)")) {
					schedule.setIsHourly(true);
					schedule.setIsMinutely(false);

					schedule.setHours(intervalHoursSpin.getValue());
					schedule.setAtMin(atMinSpin.getValue());
				} else {
					schedule.setIsMinutely(true);
					schedule.setIsHourly(false);

					schedule.setMinutes(intervalMinutesSpin.getValue());
				}
			}
			// The between start reuses hour, min and isPM, and the end uses the separate hour2,
			// min2 and isPM2 fields, with the same AM 0-to-12 rule.
			if (betweenCheck.isSelected()) {
				schedule.setIsBetween(true);

				schedule.setIsPM(startTimeSpin.isPM());
				schedule.setHour(startTimeSpin.isPM() ? startTimeSpin.getHour()
					: (startTimeSpin.getHour() == 0
					? 12 : startTimeSpin.getHour()));
				schedule.setMin(startTimeSpin.getMin());

				schedule.setIsPM2(endTimeSpin.isPM());
				schedule.setHour2(endTimeSpin.isPM() ? endTimeSpin.getHour()
					: (endTimeSpin.getHour() == 0 
					? 12 : endTimeSpin.getHour()));
				schedule.setMin2(endTimeSpin.getMin());
			} else {
				schedule.setIsBetween(false);
			}

		}

		if (afterCheck.isSelected()) {
			schedule.setIsAfter(true);
			TimeZone tz = TimeZone.getTimeZone(timeZone);
			DateFormat DATE_FORMAT = DateFormat.getDateInstance();
			Date date = null;

			DATE_FORMAT.setTimeZone(tz);
			try {
				// Parses the field with the default-locale date format in the schedule's zone; a
				// parse error is logged and shown in an error dialog.
				date = DATE_FORMAT.parse(afterField.getText());
			} catch (ParseException ex) {
				JDebug.WARNING(ex);
				JOptionPane.showMessageDialog(GuiUtil.getFrame(this),
					ex, "Error", JOptionPane.ERROR_MESSAGE);
			}

			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.setTime(date);
			// Keeps the parsed year, month and day, and takes hour and minute from the time spin;
			// seconds stay as parsed.
			cal.set(cal.get(GregorianCalendar.YEAR),
				cal.get(GregorianCalendar.MONTH),
				cal.get(GregorianCalendar.DATE),
				afterTimeSpin.getHourOfDay(),
				afterTimeSpin.getMin());
			schedule.setAfterYear(cal.get(GregorianCalendar.YEAR));
			// The month is converted back to 1-based before it is stored, the reverse of the load
			// in initCompnents.
			schedule.setAfterMonth(cal.get(GregorianCalendar.MONTH) + 1);
			schedule.setAfterDay(cal.get(GregorianCalendar.DATE));
			schedule.setAfterHour(cal.get(GregorianCalendar.HOUR_OF_DAY));
			schedule.setAfterMinute(cal.get(GregorianCalendar.MINUTE));
		} else {
			schedule.setIsAfter(false);
		}

		// Writes the before bound into the cease fields using the same parse-and-combine steps as
		// the after bound.
		if (beforeCheck.isSelected()) {
			schedule.setIsBefore(true);
			TimeZone tz = TimeZone.getTimeZone(timeZone);
			DateFormat DATE_FORMAT = DateFormat.getDateInstance();
			Date date = null;

			DATE_FORMAT.setTimeZone(tz);
			try {
				date = DATE_FORMAT.parse(beforeField.getText());
			} catch (ParseException ex) {
				JDebug.WARNING(ex);
				JOptionPane.showMessageDialog(GuiUtil.getFrame(this),
					ex, "Error", JOptionPane.ERROR_MESSAGE);
			}

			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.setTime(date);
			cal.set(cal.get(GregorianCalendar.YEAR),
				cal.get(GregorianCalendar.MONTH),
				cal.get(GregorianCalendar.DATE),
				beforeTimeSpin.getHourOfDay(),
				beforeTimeSpin.getMin());
			schedule.setCeaseYear(cal.get(GregorianCalendar.YEAR));
			schedule.setCeaseMonth(cal.get(GregorianCalendar.MONTH) + 1);
			schedule.setCeaseDay(cal.get(GregorianCalendar.DATE));
			schedule.setCeaseHour(cal.get(GregorianCalendar.HOUR_OF_DAY));
			schedule.setCeaseMinute(cal.get(GregorianCalendar.MINUTE));
		} else {
			schedule.setIsBefore(false);
		}
	}

	/**
	 * Draws the three etched frames with a gap in each top edge for its title, plus a divider
	 * inside the recurrence frame.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		int x0, y0;
		// On Windows x0 = 25 - 10 = 15 and y0 = 21 - 10 = 11; the frame runs from x 15 to 485 and
		// from y 11 to 96.
		x0 = occursBox.x - xPadding / 2;
		y0 = occursBox.y - yPadding / 2;
		String str = "  Occurs ";
		int startLineX = g.getFontMetrics().stringWidth(str);
		GuiUtil.draw3DLine(x0, y0, occursBox.x - x0, true, true, g);
		// The right part of the top edge starts after the title width w and is 450 + 20 - 25 + 15
		// - w = 460 - w long, so on Windows it ends at x 485.
		GuiUtil.draw3DLine(
			occursBox.x + startLineX, y0, 
			occursBox.width + xPadding - occursBox.x + x0 - startLineX, 
			true, true, g);
		GuiUtil.draw3DLine(x0, y0 + 1, occursBox.height + yPadding,
			false, true, g);
		GuiUtil.draw3DLine(x0 + occursBox.width + xPadding + 1,
			y0, occursBox.height + yPadding, false, true, g);
		GuiUtil.draw3DLine(x0, y0 + occursBox.height + yPadding,
			occursBox.width + xPadding, true, true, g);
		g.setColor(GuiUtil.BRIGHT_BACKGROUND);
		g.drawLine(x0 + occursBox.width + xPadding,
			y0 + occursBox.height + yPadding + 1,
			x0 + occursBox.width + xPadding + 2, 
			y0 + occursBox.height + yPadding + 1);
		g.setColor(Color.black);
		GuiUtil.drawString(str, occursBox.x, 
			INSET - 2, startLineX, yPadding,
			true, g);
		// The inner vertical line at x0 + 80 (95 on Windows) separates the mode radios, which end
		// at x 95, from the sub-panels at x 100.
		GuiUtil.draw3DLine(x0 + 80, y0 + 5, occursBox.height + yPadding - 10,
			false, true, g);

		// The daily and duration frames repeat the recurrence frame's geometry from their own
		// rectangles, with the title placed relative to the box's y.
		x0 = dailyBox.x - xPadding / 2;
		y0 = dailyBox.y - yPadding / 2;
		str = "  Daily Frequency ";
		startLineX = g.getFontMetrics().stringWidth(str);
		GuiUtil.draw3DLine(x0, y0, dailyBox.x - x0, true, true, g);
		GuiUtil.draw3DLine(
			dailyBox.x + startLineX, y0, 
			dailyBox.width + xPadding - dailyBox.x + x0 - startLineX, 
			true, true, g);
		GuiUtil.draw3DLine(x0, y0 + 1, dailyBox.height + yPadding,
			false, true, g);
		GuiUtil.draw3DLine(x0 + dailyBox.width + xPadding + 1,
			y0, dailyBox.height + yPadding, false, true, g);
		GuiUtil.draw3DLine(x0, y0 + dailyBox.height + yPadding,
			dailyBox.width + xPadding, true, true, g);
		g.setColor(GuiUtil.BRIGHT_BACKGROUND);
		g.drawLine(x0 + dailyBox.width + xPadding,
			y0 + dailyBox.height + yPadding + 1,
			x0 + dailyBox.width + xPadding + 2, 
			y0 + dailyBox.height + yPadding + 1);
		g.setColor(Color.black);
		GuiUtil.drawString(str, dailyBox.x, 
			dailyBox.y - yPadding + 2, startLineX, yPadding,
			true, g);

		x0 = durationBox.x - xPadding / 2;
		y0 = durationBox.y - yPadding / 2;
		str = "  Duration ";
		startLineX = g.getFontMetrics().stringWidth(str);
		GuiUtil.draw3DLine(x0, y0, durationBox.x - x0, true, true, g);
		GuiUtil.draw3DLine(
			durationBox.x + startLineX, y0, 
			dailyBox.width + xPadding - durationBox.x + x0 - startLineX, 
			true, true, g);
		GuiUtil.draw3DLine(x0, y0 + 1, durationBox.height + yPadding,
			false, true, g);
		GuiUtil.draw3DLine(x0 + durationBox.width + xPadding + 1,
			y0, durationBox.height + yPadding, false, true, g);
		GuiUtil.draw3DLine(x0, y0 + durationBox.height + yPadding,
			durationBox.width + xPadding, true, true, g);
		g.setColor(GuiUtil.BRIGHT_BACKGROUND);
		g.drawLine(x0 + durationBox.width + xPadding,
			y0 + durationBox.height + yPadding + 1,
			x0 + durationBox.width + xPadding + 2, 
			y0 + durationBox.height + yPadding + 1);
		g.setColor(Color.black);
		GuiUtil.drawString(str, durationBox.x, 
			durationBox.y - yPadding + 2, startLineX, yPadding,
			true, g);
	}

	/**
	 * Handles the two date-picker buttons: each opens a modal date dialog, writes the chosen date
	 * back into its field, and then updates the schedule and the next-run label.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// The current field text seeds the calendar passed to SelectDatePanel, and the result is
		// read back from that same calendar object.
		if (obj == afterButton) {
			TimeZone tz = TimeZone.getTimeZone(timeZone);
			DateFormat DATE_FORMAT = DateFormat.getDateInstance();
			Date date = null;

			DATE_FORMAT.setTimeZone(tz);
			try {
				date = DATE_FORMAT.parse(afterField.getText());
			} catch (ParseException ex) {
				JDebug.WARNING(ex);
				JOptionPane.showMessageDialog(GuiUtil.getFrame(this),
					ex, "Error", JOptionPane.ERROR_MESSAGE);
			}

			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.setTime(date);
			Dialog dlg = new Dialog(GuiUtil.getFrame(this), "Select Date");
			SelectDatePanel panel = new SelectDatePanel(dlg, cal);

			dlg.setLayout(null);
			dlg.setModal(true);
			dlg.setBounds(0, 0, panel.getBounds().width, 
				panel.getBounds().height);
			dlg.setResizable(false);
			dlg.add(panel);
			dlg.addWindowListener(panel);
			// The dialog is modal, so execution waits here until it closes and only then reads the
			// calendar.
			dlg.show();
			afterField.setText(DATE_FORMAT.format(cal.getTime()));
			setSchedule();

			nextTimeLabel.setText(NEXT_LABEL_PREFIX
				+ CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZone));
		}
		// Same steps as the after branch, for the before field.
		if (obj == beforeButton) {
			TimeZone tz = TimeZone.getTimeZone(timeZone);
			DateFormat DATE_FORMAT = DateFormat.getDateInstance();
			Date date = null;

			DATE_FORMAT.setTimeZone(tz);
			try {
				date = DATE_FORMAT.parse(beforeField.getText());
			} catch (ParseException ex) {
				JDebug.WARNING(ex);
				JOptionPane.showMessageDialog(GuiUtil.getFrame(this),
					ex, "Error", JOptionPane.ERROR_MESSAGE);
			}

			GregorianCalendar cal = new GregorianCalendar(tz);
			cal.setTime(date);
			Dialog dlg = new Dialog(GuiUtil.getFrame(this), "Select Date");
			SelectDatePanel panel = new SelectDatePanel(dlg, cal);

			dlg.setLayout(null);
			dlg.setModal(true);
			dlg.setBounds(0, 0, panel.getBounds().width, 
				panel.getBounds().height);
			dlg.setResizable(false);
			dlg.add(panel);
			dlg.addWindowListener(panel);
			dlg.show();
			beforeField.setText(DATE_FORMAT.format(cal.getTime()));
			setSchedule();

			nextTimeLabel.setText(NEXT_LABEL_PREFIX
				+ CSGuiUtil.toDateTimeString(schedule.getNextTime(),
				timeZone));

		}
	}

	/**
	 * Updates visibility and enable states for the control that changed, may force one weekday on,
	 * then writes the form into the schedule and refreshes the next-run label.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		Object obj = e.getSource();
		// Each mode radio shows its own sub-panel and hides the other two.
		if (obj == ceaseHourRadio) {
			weeklyPanel.setVisible(false);
			monthlyPanel.setVisible(false);
			minutelyPanel.setVisible(true);
			minutelyPanel.invalidate();
		} else if (obj == ceaseMinuteRadio) {
			monthlyPanel.setVisible(false);
			minutelyPanel.setVisible(false);
			weeklyPanel.setVisible(true);
			weeklyPanel.invalidate();
		} else if (obj == ceaseMonthRadio) {
			minutelyPanel.setVisible(false);
			weeklyPanel.setVisible(false);
			monthlyPanel.setVisible(true);
			monthlyPanel.invalidate();
		} else if (obj == dateRadio) {
			dateDaySpin.setEnabled(true);
		} else if (obj == dayRadio) {
			dateDaySpin.setEnabled(false);
		} else if (obj == hourRadio) {
			hoursSpin.setEnabled(true);
			dayMinSpin.setEnabled(true);
			whichWeekCombo.setEnabled(false);
			weekdayCombo.setEnabled(false);
			minutesSpin.setEnabled(false);
		} else if (obj == hourOfDayRadio) {
			whichWeekCombo.setEnabled(true);
			weekdayCombo.setEnabled(true);
			minutesSpin.setEnabled(true);
			hoursSpin.setEnabled(false);
			dayMinSpin.setEnabled(false);
		} else if (obj == defaultRadio) {
			// Radio buttons fire for deselection too; this guard, and the one for intervalRadio,
			// acts only on the newly selected radio.
			if (defaultRadio.isSelected()) {
				defaultTimeSpin.setEnabled(defaultRadio.isSelected());
				intervalHoursSpin.setEnabled(!defaultRadio.isSelected());
				atMinSpin.setEnabled(!defaultRadio.isSelected());
				intervalMinutesSpin.setEnabled(!defaultRadio.isSelected());
				unitCombo.setEnabled(!defaultRadio.isSelected());
				betweenCheck.setEnabled(!defaultRadio.isSelected());
				startTimeSpin.setEnabled(!defaultRadio.isSelected());
				endTimeSpin.setEnabled(!defaultRadio.isSelected());
			}
		} else if (obj == intervalRadio) {
			// The start and end spins follow betweenCheck rather than the radio, so a between
			// window stays disabled until it is ticked.
			if (intervalRadio.isSelected()) {
				defaultTimeSpin.setEnabled(!intervalRadio.isSelected());

				unitCombo.setEnabled(intervalRadio.isSelected());
				betweenCheck.setEnabled(intervalRadio.isSelected());
				startTimeSpin.setEnabled(betweenCheck.isSelected());
				endTimeSpin.setEnabled(betweenCheck.isSelected());

				// The hours spin, at-minute spin and label are shown together, and the minutes
				// spin in the same spot is hidden; the minutes unit does the reverse.
				if (unitCombo.getSelectedItem().equals("Hour(s)")) {
					intervalHoursSpin.setVisible(true);
					atMinSpin.setVisible(true);
					atMinLabel.setVisible(true);
					intervalMinutesSpin.setVisible(false);

					intervalHoursSpin.setEnabled(intervalRadio.isSelected());
					atMinSpin.setEnabled(intervalRadio.isSelected());
				} else {
					intervalHoursSpin.setVisible(false);
					atMinSpin.setVisible(false);
					atMinLabel.setVisible(false);
					intervalMinutesSpin.setVisible(true);	

					intervalMinutesSpin.setEnabled(intervalRadio.isSelected());
				}
			}
		} else if (obj == unitCombo) {
			// Changing the unit swaps which interval spin is visible; a spin is enabled only while
			// intervalRadio is selected.
			if (unitCombo.getSelectedItem().equals("Hour(s)")) {
				intervalMinutesSpin.setVisible(false);
				intervalHoursSpin.setVisible(true);
				atMinSpin.setVisible(true);

				intervalHoursSpin.setEnabled(intervalRadio.isSelected());
				atMinSpin.setEnabled(intervalRadio.isSelected());
				intervalMinutesSpin.setEnabled(false);
				atMinLabel.setVisible(true);
			} else {
				atMinLabel.setVisible(false);
				intervalMinutesSpin.setVisible(true);
				intervalHoursSpin.setVisible(false);
				atMinSpin.setVisible(false);

				intervalHoursSpin.setEnabled(false);
				atMinSpin.setEnabled(false);
				intervalMinutesSpin.setEnabled(intervalRadio.isSelected());
			}
		} else if (obj == betweenCheck) {
			startTimeSpin.setEnabled(betweenCheck.isSelected());
			endTimeSpin.setEnabled(betweenCheck.isSelected());
		} else if (obj == afterCheck) {
			afterField.setEnabled(afterCheck.isSelected());
			afterTimeSpin.setEnabled(afterCheck.isSelected());
			afterButton.setEnabled(afterCheck.isSelected());

		} else if (obj == beforeCheck) {
			beforeField.setEnabled(beforeCheck.isSelected());
			beforeTimeSpin.setEnabled(beforeCheck.isSelected());
			beforeButton.setEnabled(beforeCheck.isSelected());
		}

		// in weekly mode at least one day must stay checked; fall back to today
		if (ceaseMinuteRadio.isSelected()) {
			int i;
			boolean flag = false;
			// The loop stops at the first ticked box; flag records whether the event came from an
			// unticked day box that precedes it.
			for (i = 0; i < 7; i++) 
				if (dayChecks[i].isSelected()) {
					break;
				} else {
					if (obj == dayChecks[i]) {
						flag = true;
					}
				}

			// Today's box is ticked only when no box is ticked and the event did not come from a
			// day box, for example when weekly mode is chosen with every box empty.
			if (i >= 7 && !flag) {
				GregorianCalendar cal = timeZone == null
					? new GregorianCalendar() 
					: new GregorianCalendar(TimeZone.getTimeZone(timeZone));
				// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so minus one gives the
				// WEEK_DAYS index. Ticking the box fires a nested item event, which finds a ticked
				// box and stops there.
				dayChecks[cal.get(GregorianCalendar.DAY_OF_WEEK) - 1]
					.setSelected(true);
				dayChecks[cal.get(GregorianCalendar.DAY_OF_WEEK) - 1].repaint();
			}
		}

		// During init only the label is refreshed, and the schedule is left as loaded.
		if (!initializing) {
			setSchedule();
		}
		nextTimeLabel.setText(NEXT_LABEL_PREFIX
			+ CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZone));
	}

	/**
	 * Called by every spin the panel listens to; it always writes the form into the schedule and
	 * refreshes the label.
	 */
	@Override
	public void changed(Object obj) {
		setSchedule();
		nextTimeLabel.setText(NEXT_LABEL_PREFIX
			+ CSGuiUtil.toDateTimeString(schedule.getNextTime(), timeZone));
	}

	/**
	 * Returns the live object this panel edits, so later form changes keep modifying it.
	 */
	public Schedule getSchedule() {
		return schedule;
	}

	/**
	 * Updates both the panel's zone and the schedule's. changed then rewrites every field and
	 * recomputes the next-run label in the new zone.
	 */
	public void setTimeZone(String str) {
		timeZone = str;
		schedule.setTimeZone(timeZone);
		changed(this);
		repaint();
	}
}
