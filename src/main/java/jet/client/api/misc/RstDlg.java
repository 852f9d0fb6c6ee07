/*
 * Lets the user pick one report sheet of an rst result and opens it for viewing. initialize asks
 * the server for the sheets at the given path and lists their display names in a combo box. It
 * keeps the internal names in sheetNames at the same positions, so a combo index maps straight to
 * a sheet name. When no sheets come back, a single none entry is listed, which viewSheet ignores.
 * The dialog sets no size and is not shown here, so the caller must size and show it.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jet.client.api.JRClient;
import jet.client.api.gui.JRClientGUI;
import jet.cs.RptSheet;

/**
 * Dialog for selecting a report sheet of an rst result to view.
 */
class RstDlg extends JDialog
{
  	private String url = null;
	private String path = null;
	private String user = null;
	/**
	 * A new frame used only as the parent of the error message box.
	 */
	private Frame owner = new Frame();
	private JComboBox sheetComboBox = null;
	private String[] sheetNames;
  
  public RstDlg(String url, String path, String user)
  {
	this.url = url;
	this.path = path;
	this.user = user;
	initialize();
  }

  private void initialize()
  {
    try
    {
    	
		this.getContentPane().setLayout(null);    	
    	JLabel reportLable = new JLabel("Select a report tab to run from the rst: ");
    	sheetComboBox=new JComboBox();
    	reportLable.setBounds(25,20,200,20);
    	sheetComboBox.setBounds(210,20,150,20);
    	sheetComboBox.removeAllItems();

		// If this call throws, the catch below reports it and the dialog keeps only the components
		// added before the failure.
		Vector result=  JRClient.getReportSheetsFromRst(null,url,path,"");
		if(result.isEmpty()) 
		{
			sheetNames=new String[]{"none"};
			sheetComboBox.addItem("none");
		}
		else
		{
			sheetNames=new String[result.size()];
			for(int i=0;i<result.size();i++)
			{
				RptSheet sheet=(RptSheet)result.elementAt(i);
				sheetNames[i]=sheet.getName();
				sheetComboBox.addItem(sheet.getDisplayName());
			}
		}

    	this.getContentPane().add(reportLable);
    	this.getContentPane().add(sheetComboBox);
    	
		JButton bt01 = new JButton("View");
		JButton bt02 = new JButton("Cancel");
	
		bt01.setBounds(110,60,65,25);
		bt01.addActionListener
		(
			new ActionListener()
	           {
				public void actionPerformed(ActionEvent event)
				{ 
					// Works because sheetNames and the combo items were filled in the same order,
					// e.g. the third display name maps to sheetNames[2].
					viewSheet(sheetNames[sheetComboBox.getSelectedIndex()]);
				}
		    }
		);
		this.getContentPane().add(bt01);

		bt02.setBounds(200,60,75,25);
		bt02.addActionListener
		(
			new ActionListener()
	           {
				public void actionPerformed(ActionEvent event)
				{ 
					dispose();
				}
		    }
		);
		this.getContentPane().add(bt02);

	}
    catch(Exception ex)
    {
		JDebug.WARNING(ex);
		JOptionPane.showMessageDialog(owner,ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);

    }
  }
  
  private void viewSheet(String name)
  {
	if(name.equals("none")) return;

	JRClientGUI.viewResultVersion(url,path,user,name);
  }
}
