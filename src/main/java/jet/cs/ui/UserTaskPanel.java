/*
 * Builds a Swing panel for editing a user task's class name, display name and free-form properties
 * text, placing each component by fixed coordinates. The constructor lays out the components and
 * then fills them from the given task properties, and updateHT later copies the edited values into
 * a caller's Properties. The path field (on Enter), the Browse button and the Load button all lead
 * to loadFile. loadFile reads whitespace-separated key=value tokens from a file and appends them
 * to the same properties area that updateHT reads.
 */
package jet.cs.ui;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import jet.JCliResource;
import jet.ReportEnv;
import jet.cs.CSUtil;

public class UserTaskPanel extends JPanel implements ActionListener
{
	private Properties props=null;

	int x=30, y=40;
    int width=530, height=440;
    int rowHeight=24;

	private JLabel classLabel=new JLabel(JCliResource.getMessage("CLI_MSG_291"));
	private JLabel displayNameLabel=new JLabel(JCliResource.getMessage("CLI_MSG_292"));
	private JLabel propLabel=new JLabel(JCliResource.getMessage("CLI_MSG_293"));

	private JTextField classField=new JTextField();
	private JTextField displayNameField=new JTextField();
	private JTextArea propArea=new JTextArea();

	private JTextPane messagePane=new JTextPane();

	private JLabel pathLabel=new JLabel(JCliResource.getMessage("CLI_MSG_294"));
	private JTextField pathField=new JTextField();
	private JRButton browseButton=new JRButton(JCliResource.getMessage("CLI_MSG_10_BROWSE"));
	private JRButton loadButton=new JRButton(JCliResource.getMessage("CLI_MSG_295"));

	/**
	 * Source of the initial field values; when it is null, initTaskProp leaves every field blank.
	 */
	private Properties taskProps=null;

    public UserTaskPanel(Properties taskProps)
    {
        // With no layout manager, the bounds set in init are what position each component.
        setLayout(null);

		this.taskProps=taskProps;

		init();

		initTaskProp();
    }

    public void init()
    {
     	int row=20;
		int col1=5, col2=85, col3=150, w=120, h=20;

		classLabel.setBounds(new Rectangle(col1,row,w-30,h));
		classField.setBounds(new Rectangle(col2,row,col3+10,h));
		displayNameLabel.setBounds(new Rectangle(270,row,w-50,h));
		displayNameField.setBounds(new Rectangle(340,row,col3,h));

		row+=40;

		propLabel.setBounds(new Rectangle(col1,row,col2-5,h));
		JScrollPane scroll=new JScrollPane(propArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setBounds(new Rectangle(col2,row,260-45,180));
		propArea.setEditable(true);
	    propArea.setLineWrap(true);

		messagePane.setBounds(new Rectangle(310, row, 180, 80));
		messagePane.setText(JCliResource.getMessage("CLI_MSG_296"));
		messagePane.setBackground(classLabel.getBackground());
		messagePane.setForeground(classLabel.getForeground());

		// Moves row from 60 to 250, just below the 180-pixel scroll pane that ends at 240; row
		// then reaches 280 for the path field and buttons.
		row+=190;

		pathLabel.setBounds(new Rectangle(col1,row,w+180,h));
		row+=30;

		pathField.setBounds(new Rectangle(col2,row,col3+35,h));
		// All three key event kinds are forwarded, but handleKey acts only on KEY_PRESSED for
		// Enter, so one Enter press loads the file once.
		pathField.addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent e)
				{
					handleKey(e);
				}

				public void keyReleased(KeyEvent e)
				{
					handleKey(e);
				}

				public void keyTyped(KeyEvent e)
				{
					handleKey(e);
				}
			});

		browseButton.setBounds(new Rectangle(270,row,w-20,h));
		browseButton.addActionListener(this);

		loadButton.setBounds(new Rectangle(370,row,col3-30,h));
		loadButton.addActionListener(this);

		add(classLabel);
		add(classField);
		add(displayNameLabel);
		add(displayNameField);
		add(propLabel);
		add(scroll);

		add(pathField);
		add(loadButton);
		add(browseButton);
		add(pathLabel);

		add(messagePane);
	}

	private void handleKey(KeyEvent e)
	{
		if(e.getID()==KeyEvent.KEY_PRESSED && e.getKeyCode()==KeyEvent.VK_ENTER)
		{
			// The tooltip shows the full path even when it is wider than the field.
			pathField.setToolTipText(pathField.getText());

			try
			{
				loadFile(pathField.getText());
			}
			catch(Exception exp)
			{
				JOptionPane.showMessageDialog(this, exp, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

    public void initTaskProp()
    {
		if(taskProps!=null)
		{
			String tempStr=null;

			tempStr=(String)taskProps.get("jrs.task_class");
			// A class name is shown only if CSUtil.isUserTask accepts it; otherwise the class
			// field stays empty.
			if(tempStr!=null && CSUtil.isUserTask(tempStr))
				classField.setText(tempStr);

			tempStr=(String)taskProps.get("jrs.user_task_display_name");
			if(tempStr!=null)
				displayNameField.setText(tempStr);

			tempStr=(String)taskProps.get("jrs.user_task_prop");
			if(tempStr!=null)
				propArea.setText(tempStr);
		}
    }

    /**
     * Overwrites the three task keys in the caller's Properties with the current field texts, so
     * clearing a field stores an empty string.
     */
    public void updateHT(Properties taskProps) throws Exception
    {
		String tempStr=null;

        tempStr=classField.getText();
		if(tempStr!=null)
			taskProps.put("jrs.task_class", tempStr);

		tempStr=displayNameField.getText();
		if(tempStr!=null)
			taskProps.put("jrs.user_task_display_name", tempStr);

		tempStr=propArea.getText();
		if(tempStr!=null)
			taskProps.put("jrs.user_task_prop", tempStr);
    }

	public void actionPerformed(ActionEvent e)
	{
		Object obj=e.getSource();

		try
		{
			if(obj==browseButton)
			{
				// The chooser opens in ReportEnv.homePath with surrounding whitespace trimmed.
				JFileChooser fileDlg=new JFileChooser(ReportEnv.homePath.trim());

				if(fileDlg.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
				{
					String file=fileDlg.getSelectedFile().getPath();

					pathField.setText(file);

					loadFile(file);
				}
			}
			else if(obj==loadButton)
			{
				String file=pathField.getText();

				if(file!=null)
					loadFile(file);
				else
					JOptionPane.showMessageDialog(this, "The file does not exist", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		catch(Exception exp)
		{
			JOptionPane.showMessageDialog(this, exp, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	// Reads key=value tokens from the file and appends them as "key=value&" pairs
	private void loadFile(String file) throws Exception
	{
		File f=new File(file);

		// A path that does not exist returns without a message and leaves propArea unchanged.
		if(!f.exists())
			return;

		FileInputStream is=new FileInputStream(f);
		BufferedInputStream bis=new BufferedInputStream(is);

		byte[] data;

		try
		{
			// The buffer is sized by available() and filled by a single read, then decoded with
			// the platform default charset.
			data=new byte[bis.available()];

			bis.read(data);
		}
		finally
		{
			bis.close();
		}

		String str=new String(data);

		// Default delimiters split on whitespace, so a value containing spaces is broken into
		// separate tokens.
		StringTokenizer st=new StringTokenizer(str);

		String item=null, key=null, value=null, temp="";
		int pos=-1;

		while(st.hasMoreTokens())
		{
			item=st.nextToken();

			pos=item.indexOf("=");

			// Skips tokens with no '=' and tokens that begin with '='; for input "a=1 b = c=3"
			// only "a=1" and "c=3" pass, giving "a=1&c=3&".
			if(pos>0)
			{
				key=item.substring(0,pos).trim();

				// A token ending in '=' takes the else branch and yields an empty value, e.g. "a="
				// becomes "a=&".
				if(pos>item.length()-1)
					value=null;
				else
					value=item.substring(pos+1).trim();

				temp+=key+"="+value+"&";
			}
		}

		// Appends rather than replaces, so each load adds to existing text with no separator in
		// between.
		propArea.append(temp);
	}

	/**
	 * Builds a panel with no task properties, sizes it and runs layout while it stays hidden in no
	 * window.
	 */
	public static void main( String[] args )
	{
        JPanel panel;

        panel=new UserTaskPanel(null);

		panel.setBounds(new Rectangle(5,40,495,380));
	    panel.setVisible(false);

	    panel.doLayout();
	}
}
