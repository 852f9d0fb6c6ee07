/*
 * Shows a batch script in an editable text area inside a caller-supplied modal window, with Save
 * and Cancel buttons and, in import mode, a Submit button. In import mode the text comes from the
 * given file, and Save or Submit writes back to that same file. In export mode the text comes from
 * the given string, and Save asks for a target file. Submit sets importTo after a successful
 * write, and the caller reads it through getIsImport once the window is gone; every close path
 * disposes the owner window, which ends the caller's modal show.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jet.cs.CSUtil;

/*
 * script content dlg for showing/editing batch script
 */
public class ScriptContentDlg
	extends JPanel 
	implements ActionListener, 
				WindowListener 
{
	/**
	 * Used by the caller to size the dialog and by init to place the controls.
	 */
	public static int DEFAULT_WD = 500 ;
	public static int DEFAULT_HT = 440 ;
	/**
	 * Set true only by a successful Submit and false by Save in export mode; returned by
	 * getIsImport.
	 */
	public boolean importTo = false;
	private Window owner = null;
	File file;
	JRButton saveButton = new JRButton("Save");
	JRButton cancelButton = new JRButton("Cancel");
	JRButton submitButton = new JRButton("Submit");	
	JScrollPane scrollPane;
	JTextArea textArea;
	boolean importMode = false;
	String content = null;
	String directory = null;
	/**
	 * Set by doSave when writing throws, so Save and Submit keep the dialog open.
	 */
	private boolean saveFailed = false;


	public ScriptContentDlg(
		Window owner,
		String scr,
		File file,
		boolean importmode
		)
	{
		this.owner = owner;
		this.file = file;
		this.importMode = importmode;
		this.content = scr;
		init();
	}
	
	public void init()
	{
		this.setLayout(null);
		this.setFont(CSGuiUtil.CSFont );
	    
	   	  int x = 6;
	  	  int y = 6;
	  	  int y_offset = 0;
	  	  int hh = 24;
	  	  int sp = 6;
	  	  
	      int buttonwid = DEFAULT_WD-10;
		  // With the defaults this is 440 - 24 - 12 - 6 = 398, which puts the button row at y =
		  // 404 - 30 = 374.
		  int buttonheight = DEFAULT_HT - hh - sp*2-y;
	      Button b = null;
	      ViewerTextComponent t = null;
		  
		  this.setBounds(0,y,DEFAULT_WD,DEFAULT_HT);  

	      y = y_offset + buttonheight+sp;  
	      x=120;
	  	  	  
	      saveButton.setBounds(x,y-30,75,hh);
	      // Buttons sit at x 120 and 201, and Submit at 282 in import mode, each 75 wide with 6
	      // between.
	      cancelButton.setBounds(x+75+sp,y-30,75,hh);
	      if( importMode )
	      {
	       	  submitButton.setBounds(x+75+sp+75+sp,y-30,75,hh);
	       	  this.add(submitButton);
	       	  submitButton.addActionListener(this);
	          	  
    	      // Line breaks are rebuilt from the tokens: every character of CSUtil.LINE is a
    	      // separator and consecutive separators yield no token, so empty lines are not shown.
    	      String str = CSUtil.writeFileToString( file);
 	  	      textArea = new JTextArea();
    	      if( str != null && str.trim().length() > 0){
    	      	StringTokenizer st = new StringTokenizer(str,CSUtil.LINE);
    	      	while(st.hasMoreTokens()){
    	      		String s = st.nextToken();
    	      		textArea.append(s+"\n");
    	      	}
    	      }
		  }
		  else //export mode
		  {
		  	  // Null or blank content leaves the text area empty.
		  	  if( content == null || content.trim().length() < 1) { //display blank
		  	      textArea = new JTextArea();
		  	  }
		  	  else {
		  	      textArea = new JTextArea();	
		  	      if( content != null && content.trim().length() > 0){
		  	      	StringTokenizer st = new StringTokenizer(content,CSUtil.LINE);
		  	      	while(st.hasMoreTokens()){
		  	      		String s = st.nextToken();
		  	      		textArea.append(s+"\n");
		  	      	}
		  	      }
		  	  }
		  }
		  scrollPane =new JScrollPane(textArea); 
		  // The scroll pane is 475 by 340 and sits above the button row.
		  scrollPane.setBounds( 6,12,DEFAULT_WD-25,DEFAULT_HT-100);
		  textArea.setBackground( SystemColor.info);

		  this.add(scrollPane);
      	  this.add(saveButton);
      	  this.add(cancelButton);
	      saveButton.addActionListener(this);
		  cancelButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent ae)
	{
		Object src = ae.getSource();
		if( src == saveButton)
		{
			// Export mode asks for a target file; import mode keeps the file it was opened with.
			if( ! importMode ) {
				file = chooseSaveFile(saveButton); 
				importTo = false;
			}
			// A canceled chooser leaves the dialog open with its text intact.
			if(file==null||file.toString().trim().length()<=0){ //if open or save canceled
				return;	
			}
			doSave(textArea.getText());
			if( saveFailed ) {
				return;
			}
			doClose();
		}
		else if( src == cancelButton) {
			doClose();
		}
		else if( src == submitButton){
			// The edited text replaces the file before importTo is set, so the caller imports the
			// saved version.
			doSave(textArea.getText());
			if( saveFailed ) {
				return;
			}
			importTo = true;
			doClose();
		}
	}

	/**
	 * Prompt the user for the file to save the script to.
	 * @param button The button that was clicked to cause us to prompt for the file.
	 * @return The chosen file, or null if the dialog was canceled.
	 */
	private File chooseSaveFile(JRButton button){
		button.setEnabled( false);
		File chosenfile = null; 
		JFileChooser choose = new JFileChooser();
		choose.setDialogTitle("show script content");
		// Returns null on cancel; the button stays disabled while the dialog is open.
		int returnVal = choose.showSaveDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			chosenfile = choose.getSelectedFile();			
		}
		button.setEnabled( true);
		return chosenfile;
	}		

    /**
     * A null directory or file name from the FileDialog means the user canceled, and null is
     * returned.
     */
    public File promptForBatScript(Button button){
	   	button.setEnabled( false);
	    File chosenfile = null;
	    FileDialog name = new FileDialog(GuiUtil.getFrame(this),"show script content",FileDialog.SAVE);
        name.setVisible(true);
        if(name.getDirectory() != null && name.getFile() != null)
	   		chosenfile = new File(name.getDirectory() + name.getFile());	   	
	   	button.setEnabled( true);
	   	return chosenfile;
    }
	
	/*
	函数说明：getIsImport
	功能说明：获得目前是否具备导入功能。
	参数说明：无
	返回结果：(boolean)如果是导入模式返回true,否则返回false.
	*/
	public boolean getIsImport()
	{
		return importTo;
	}
	
	/*
	函数说明：doSave
	功能说明：存储本次对脚本的修改。
	参数说明：
		str -- 要存储的内容
	返回结果：无
	*/
	public void doSave(String str)
	{
		// Reset on each call so an earlier failure does not block a later save.
		saveFailed = false;
		// A null str writes nothing and counts as success.
		if( str != null )
		{
			try
			{
				// The false flag overwrites the file instead of appending, and println ends the
				// text with a line separator.
				PrintWriter pw =
					new PrintWriter(
						new BufferedWriter(
							new FileWriter(file.toString(),
							false)));
				pw.println(str);
				pw.close(); //关闭输出流。
			}
			catch (IOException ioE)
			{
				// The error is logged and recorded, so callers keep the dialog open.
				saveFailed = true;
				JDebug.WARNING(ioE);
			}
		}
	}	
	
	/*
	函数说明：doClose
	功能说明：关闭本对话框。
	参数说明：无
	返回结果：无
	*/
	public void doClose()
	{
		// Disposing the owner ends the modal show in the calling panel.
		owner.dispose();
	}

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
		// Closing by the window frame behaves like Cancel and leaves importTo unchanged.
		doClose();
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
