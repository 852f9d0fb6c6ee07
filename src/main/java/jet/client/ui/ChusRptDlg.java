/*
 * Shows a modal dialog for picking one report from a report server, with a catalog tree on the
 * left, a report list on the right and the server address read-only on top. The constructor stores
 * optional credentials in JRClient, builds and resolves the server URL, lays out the window and
 * calls show, which blocks until dispose. The catalog loads only when windowOpened fires, and
 * picking a catalog path triggers curPathChanged, which refills the list. main parses command-line
 * options, runs an environment check and shows the chosen catalog and report.
 */
package jet.client.ui;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.ReportEnv;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.ResourcePathInfo;
import jet.client.api.gui.CatPanelListener;
import jet.client.api.gui.CatalogPanel;
import jet.cs.ui.JRButton;

public class ChusRptDlg extends JDialog implements ActionListener,CatPanelListener,WindowListener
{

    private CatalogPanel catalogPanel = new CatalogPanel();
    private ListPanel reportList = new ListPanel(1);
    private Frame parentFrame;
    private JSplitPane splitPane = new JSplitPane();
    private JLabel addressLabel = new JLabel(JCliResource.getDlgText("ChusRptDlg","labAddress"));   
    private JTextField addressField = new JTextField();
    private JLabel errorLabel = new JLabel(JCliResource.getDlgText("ChusRptDlg","labError"));
    private JRButton okButton = new JRButton(JCliResource.getDlgText("Public","ok"));
    private JRButton cancelButton = new JRButton(JCliResource.getDlgText("Public","cancel"));
    private JRButton refreshButton = new JRButton(JCliResource.getDlgText("Public","refresh"));
    
    /**
     * Holds the web-application base URL after resolution, while pathInfo holds the path inside
     * it; both are passed to the catalog panel.
     */
    private String serverUrl = null;
    private String pathInfo = null;
    
    private String fullCatalogName;
    private String reportName;
    /**
     * Set only when a report is accepted; isOK returns it.
     */
    boolean exit = false;
    
    
    public ChusRptDlg(Frame f,String host,String port,String user, String password, String initPath){
    	parentFrame = f;
    	if(user!=null)
    		JRClient.setUser(user);
    	if(password!=null)
    		JRClient.setPassword(password);
    	String prefix = JRClient.getSSL()?"https://":"http://";
    	String base = prefix +host + ((port==null || port.length()==0)?"":(":"+port));    	
    	serverUrl = APIUtil.addURLPath(base,initPath);
		try {
			// The server splits the initial URL into a servlet path and a path info, and serverUrl
			// is rebuilt from base plus the servlet path alone. On failure the message is shown,
			// serverUrl keeps the full initial URL, pathInfo stays null and the dialog still
			// opens.
			ResourcePathInfo pInfo = JRClient.getResourcePathInfo(f, serverUrl);
			String warName = pInfo.getServletPath();
			pathInfo = pInfo.getPathInfo();
			serverUrl = APIUtil.addURLPath(base,warName==null?"":warName);
		} catch (Throwable e) {
			JDebug.TRACE(e,1);
			ShowMessageDialog.showMessageDialog(f, e.getMessage());
		}
        initLayout(f);
		show();
	}
    
    public boolean isOK(){
    	return exit;
    }
    
    public String getFullCatalogName(){
    	return fullCatalogName;
	}

    public String getReportName(){
    	return reportName;
    }

	private void initLayout(Frame f){
		setModal(true);
		addWindowListener(this);
        setSize(600, 400);
        setTitle("Change Password");
        setResizable(false);
        setLocationRelativeTo(null);
        getContentPane().setLayout(null);		
        // Enter presses OK through the root pane while the button is enabled.
        getRootPane().setDefaultButton(okButton);
		
        addressLabel.setBounds(10, 10, 60, 20);
        addressField.setBounds(80, 10, 400, 20);        
        okButton.setBounds(500, 10, 90, 25);
        cancelButton.setBounds(500, 50, 90, 25);
        refreshButton.setBounds(500, 100, 90, 25);
        
        // The split pane sits in a BorderLayout panel so it fills the fixed 480 by 300 area
        // despite the null content layout.
        JPanel treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());
        treePanel.setBounds(10, 40, 480, 300);
        
        splitPane.add(catalogPanel, JSplitPane.LEFT);
        splitPane.add(reportList, JSplitPane.RIGHT);
        splitPane.setDividerLocation(240);
        treePanel.add(splitPane, BorderLayout.CENTER);
        
        errorLabel.setBounds(10, 350, 500, 20);
        
        addressField.setEditable(false);
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        refreshButton.addActionListener(this);
        catalogPanel.addListener(this);
        reportList.addActionListener(this);
        
        getContentPane().add(addressLabel);
        getContentPane().add(addressField);
        getContentPane().add(treePanel);
        getContentPane().add(errorLabel);
        getContentPane().add(okButton);
        getContentPane().add(cancelButton);
        getContentPane().add(refreshButton);
	}
	
	private void showServerUrl(){
		addressField.setText(serverUrl);
		refreshCatalog();
	}
	
	/**
	 * Failures only show a message box; Refresh retries this call while the panel still reports no
	 * server URL.
	 */
	private void refreshCatalog(){
		try {
			catalogPanel.setServerURL(serverUrl, pathInfo);
		} catch (Exception e) {
			ShowMessageDialog.showMessageDialog(parentFrame, e.getMessage());
		}		
	}
	
	private void updateOkButton(){
		// OK is usable only while the list has a selection; -1 means none.
		okButton.setEnabled(reportList.getSelectedIndex() != -1);
	}

	/**
	 * An invalid path refreshes the list with a null catalog. The error label returns to its
	 * default text on both success and failure.
	 */
	public void curPathChanged(String catName, boolean isValidPath) {
		try {
			reportList.refreshList(catalogPanel.getServerURL(), isValidPath?catName:null);
			updateOkButton();
			errorLabel.setText(JCliResource.getDlgText("ChusRptDlg","labError"));
		} catch (Exception e) {
			errorLabel.setText(JCliResource.getDlgText("ChusRptDlg","labError"));
			ShowMessageDialog.showMessageDialog(this, e.getMessage());
		}
	}

	public void errorOccurs(String errorMsg, short errorLevel) {
		// Level 1 errors are ignored; every other level replaces the label text.
		if (errorLevel != 1) {
			errorLabel.setText(errorMsg);
		}
	}

	/**
	 * OK, or a double click or Enter on a selected report, stores the selection and sets exit;
	 * Cancel leaves exit false and both getters null.
	 * Refresh reloads catalog and list when a server URL is already set, otherwise retries
	 * setServerURL; any failure clears the catalog and shows the message in the label.
	 */
	public void actionPerformed(ActionEvent arg0) {
		Object obj = arg0.getSource();
		// A list event with a selection counts as acceptance. It is tested before the plain list
		// case below, which only updates OK.
		if( obj == okButton || (obj == reportList && reportList.getSelectedIndex() != -1)){			
			fullCatalogName = reportList.getCurCat();
			reportName = reportList.getSelected();
			exit = true;
			dispose();
		}else if(obj == cancelButton){			
			dispose();
		}else if(obj == reportList){
			updateOkButton();
		}else if(obj == refreshButton){
			errorLabel.setText(JCliResource.getDlgText("ChusRptDlg","labError"));
			try {
				if(catalogPanel.getServerURL()!=null){
					catalogPanel.refresh(true);
					String selCat = catalogPanel.getSelCat();	
					curPathChanged(selCat, selCat!=null);
				}else{
					refreshCatalog();
				}
			} catch (Exception e) {
				catalogPanel.clear();
				errorLabel.setText(e.getMessage()); 
			}
			updateOkButton();
		}
	}

	/**
	 * Catalog loading starts here, once the dialog is showing, rather than in the constructor.
	 */
	public void windowOpened(WindowEvent e) {
		showServerUrl();
	}
	
	public void windowClosing(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	private static final void printUsage() {
		System.out.println("Usage:  java -Dreporthome=<home> jet.client.ui.ChusRptDlg [-options] \" : \"");
		System.out.println("\nwhere options include:");
		System.out.println("    -help\t\t print out this message.");
		System.out.println("    -host<:hostParam> \t Specifies the named hostParam or numeric hostParam of server");
		System.out.println("    -port<:portParam> \t Specifies the portParam where server listens.");
		System.out.println("    -user<:userParam> \t Specifies the userParam to log into server");
		System.out.println("    -initpath<:hostParam> \t Specifies the initial path to access server.");
	}
	
	/**
	 * Returns the text after optionStr and a colon. It returns null when the next character is not
	 * a colon, or when the option is exactly optionStr, in which case charAt throws and the
	 * exception is logged. Example: parseOption("-port:8888", "-port") gives "8888".
	 */
	private static String parseOption(String option, String optionStr){
		try{
			char ch = option.charAt(optionStr.length());
			if(ch == ':'){
				return option.substring(optionStr.length()+1);
			}else{
				return null;
			}
		}catch(Exception e){
			JDebug.WARNING(e);
			return null;
		}
	}
	
	public static void main(String[] args) {
		//look for -help
		boolean helpCmd = false;
		// -help anywhere overrides every other argument.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-help")) {
				helpCmd = true;
				break;
			}
		}
		if (helpCmd) {
			printUsage();
			return;
		}
		
		boolean ok = true;
		String host = null;
		String port = null;
		String user = null;
		String pwd = null;
		String initPath = null;
		// Options match by a case-insensitive prefix, but values are taken from the original
		// string. The first unknown option, or one without a colon value, stops parsing.
		for (int i = 0; i < args.length && ok; i++) {
			String option = args[i];
			String optionUp = option.toUpperCase();			
			
			if (optionUp.startsWith("-host".toUpperCase()) ) {
				host = parseOption(option, "-host");
				ok = host!=null;				
			} else if (optionUp.toUpperCase().startsWith("-port".toUpperCase()) ) {
				port = parseOption(option, "-port");
				ok = port!=null;
			} else if (optionUp.toUpperCase().startsWith("-user".toUpperCase()) ) {
				user = parseOption(option, "-user");
				ok = user!=null;
			} else if (optionUp.toUpperCase().startsWith("-pwd".toUpperCase()) ) {
				pwd = parseOption(option, "-pwd");
				ok = pwd!=null;
			} else if (optionUp.toUpperCase().startsWith("-initpath".toUpperCase()) ) {
				initPath = parseOption(option, "-initpath");
				ok = initPath!=null;
			}else{
				ok = false;
			}
		}
		
		if(!ok){
			printUsage();
			System.exit(1);
		}
		
		// Host and port are required, and the process exits with no message without them.
		if(host == null || port == null)
			System.exit(1);
		
		Object o = new Object();
		
		// The process exits unless the first element returned by ReportEnv.checkEnv equals a value
		// computed from this fresh object's hash code.
		Object[] shellResult = ReportEnv.checkEnv(o,null,1);
		int check = o.hashCode() % 126342217 + 126344669;
		if(((Integer) shellResult[0]).intValue() != check){
			System.exit(1);
		}
		
		// A visible empty frame owns the modal dialog, and the constructor returns only after the
		// dialog closes.
		Frame f = new Frame();
		f.setVisible(true);
		ChusRptDlg dlg = new ChusRptDlg(f,host,port,user, pwd, initPath);
		if( dlg.isOK() ){
			// The selection is reported in an error-type message box, and the exit status is 0
			// whether or not a report was chosen.
			JOptionPane.showMessageDialog(f, "Catalog = " + dlg.getFullCatalogName() + ", report = " + dlg.getReportName(), "Finish", JOptionPane.ERROR_MESSAGE);
		}
		System.exit(0);
	}
	
}
