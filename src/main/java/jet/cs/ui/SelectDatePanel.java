package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.GregorianCalendar;

import javax.swing.JPanel;

import jet.JCliResource;

/*
 * Type: SelectDatePanel
 * Description: 
 * This class displays a customized calendar for selecting a date.
 *
 */
public class SelectDatePanel
	extends JPanel
	implements ActionListener, 
				WindowListener
{
	// Padding between sides of window and sides of data.
	private int horizontalPadding = 20;
	/**
	 * Both paddings drive the layout and the painted frame around the calendar.
	 */
	private int verticalPadding = 20;

	// Caption drawn on the frame around the calendar.
	private static final String titleText = " "+JCliResource.getMessage("CS_MSG_42")+" ";

	// Calendar used to pick the date.
	SCalendarPanel calendarPanel = null;

	// Main container of the dialog.
	private Window owner = null;
	private Frame ownerFrame = null;
	JRButton okButton = new JRButton(JCliResource.getMessage("CS_MSG_106"));
	JRButton cancelButton = new JRButton(JCliResource.getMessage("CS_MSG_107"));

	private GregorianCalendar date = null;

	/*
	函数说明：SelectDatePanel
	功能说明：构造函数
	参数说明：
		owner -- 所属的窗口
		date -- 要设置的日期
	返回结果：无。
	*/
	public SelectDatePanel(Window owner, GregorianCalendar date)
	{
		this.owner = owner;
		this.date = date;
		// The date object is the caller's and is changed in place by doOk.
		this.ownerFrame = GuiUtil.getFrame(owner);

		calendarPanel = new SCalendarPanel(date);

		layoutComponents();
	}

	private void layoutComponents()
	{
		this.setLayout(null);

		int offsetY = 26;

		int buttonwid = 75;
		int sp = 6;
		int buttonheight = 20;

		// The panel size is computed from the calendar's current size. A 0 by 0 calendar gives a
		// 60 by 100 panel: 40+20+0 wide, 60+0+20+20 high.
		Dimension dim = calendarPanel.getSize();

		// Set and layout the components.
		this.setBounds(
			0,
			offsetY,
			2 * horizontalPadding + 2 * 10 + dim.width,
			3 * verticalPadding + dim.height + buttonheight + 2 * 10);
		int buttonX = horizontalPadding + 10;
		// The calendar sits at y 20 and ends at 20+height, so the buttons start one
		// verticalPadding below it, at 40+height.
		int buttonY = 2 * verticalPadding + dim.height;
		calendarPanel.setLocation(horizontalPadding + 10, verticalPadding);
		okButton.setBounds(buttonX, buttonY, buttonwid, buttonheight);
		cancelButton.setBounds(
			buttonX + buttonwid + sp,
			buttonY,
			buttonwid,
			buttonheight);

		// Setup the action listeners.
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// Add the contents to the panel.
		this.add(calendarPanel);
		this.add(okButton);
		this.add(cancelButton);
	}

	public void doOk()
	{
		// Time fields become 00:00:00. Calendar.set takes a zero-based month, so getMonth must
		// return one. Milliseconds are not reset by this call.
		date.set( calendarPanel.getYear(), calendarPanel.getMonth(), calendarPanel.getDate(), 0, 0, 0); 		
	    owner.dispose(); //and destroy the dialog at the same time
	}

	public void doCancel()
	{
	    // Cancel leaves the caller's date untouched.
	    owner.dispose();
	}

	/*
	函数说明：paintComponent
	功能说明：重绘。
	参数说明：
		g -- 画笔
	返回结果：无
	*/
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		Dimension dim = this.getSize();
		Rectangle bounds = calendarPanel.getBounds();
		// The frame starts half a padding plus 2 outside the calendar. With the calendar at 30,20
		// that is x 18, y 8.
		int x = bounds.x - horizontalPadding / 2 - 2;
		int y = bounds.y - verticalPadding / 2 - 2;
		// Caption width, used to leave a gap in the top frame line where the text is drawn.
		int sp = g.getFontMetrics().stringWidth( titleText);
		//画嵌入子面板边框。
		GuiUtil.draw3DLine(x, y, bounds.x - x, true, true, g);
		GuiUtil.draw3DLine(
			bounds.x + sp,
			y,
			bounds.width + horizontalPadding - bounds.x + x-sp,
			true,
			true,
			g);
		GuiUtil.draw3DLine(
			x,
			y + 1,
			bounds.height + verticalPadding,
			false,
			true,
			g);
		GuiUtil.draw3DLine(
			x + bounds.width + horizontalPadding + 1,
			y,
			bounds.height + verticalPadding,
			false,
			true,
			g);
		GuiUtil.draw3DLine(
			x,
			y + bounds.height + verticalPadding,
			bounds.width + horizontalPadding,
			true,
			true,
			g);
		//处理边框的阴影部分。
		g.setColor(GuiUtil.BRIGHT_BACKGROUND);
		g.drawLine(
			x + bounds.width + horizontalPadding,
                y + bounds.height + verticalPadding + 1,
                x + bounds.width + horizontalPadding + 2,
                y + bounds.height + verticalPadding + 1);
		//在面板上输出说明文字。
		g.setColor(Color.black);
		GuiUtil.drawString( 
			titleText, 
			bounds.x , 0, 
			sp , 
			verticalPadding, 
			true, 
			g);
	}
	
	// Implementing interface ActionListener.

	/*
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e){
		Object obj = e.getSource();
		if(obj==okButton)
		{
			this.doOk();
		}
		else if(obj==cancelButton)
		{
			this.doCancel();
		}
	}
	
	
	// Implementing interface WindowListener.

	/* 
	 * @see java.awt.event.WindowListener#windowClosed(WindowEvent)
	 */
	public void windowClosed(WindowEvent e)
	{
	}

	/*
	 * @see java.awt.event.WindowListener#windowClosing(WindowEvent)
	 */
	public void windowClosing(WindowEvent e)
	{
		// Closing the window counts as Cancel, so the date is not changed.
		this.doCancel();
	}

	/*
	 * @see java.awt.event.WindowListener#windowDeiconified(WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e)
	{
	}

	/*
	 * @see java.awt.event.WindowListener#windowIconified(WindowEvent)
	 */
	public void windowIconified(WindowEvent e)
	{
	}

	/*
	 * @see java.awt.event.WindowListener#windowOpened(WindowEvent)
	 */
	public void windowOpened(WindowEvent e)
	{
	}
		/* @see java.awt.event.WindowListener#windowActivated(WindowEvent)
	 */
	public void windowActivated(WindowEvent e)
	{
	}

	/*
	 * @see java.awt.event.WindowListener#windowDeactivated(WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e)
	{
	}

}
