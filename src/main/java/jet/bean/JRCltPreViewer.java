/*
 * Bean panel that lets a user pick a report in a ChusRptDlg dialog and then fetches that report's
 * parameters from the server. prepareRun opens the dialog; once it is confirmed, loadParams builds
 * the report URL from the connection settings and the chosen catalog and report, and stores the
 * returned parameter Vector for getReportParams. Every outcome goes into a status string polled
 * through getStatus, and failures can also be shown in an error box owned by the enclosing Frame.
 */
package jet.bean;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.MalformedURLException;
import java.sql.Date;
import java.sql.Time;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.ui.ChusRptDlg;
import jet.cs.Param;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.util.LocaleUtil;

public class JRCltPreViewer
				 extends Panel 
				 implements Externalizable {

	public final static int vOff = 0;
	public final static int vDebug = 1;
	public final static int vError = 4;

	private String serverName = "";
	private String port = "";
	private String fullPath = "";
	private String userName = "";
	private String password = "";

	// once a status other than "No Report Load" has been reported,
	// the next getStatus call resets it to "No Report Load"
	private boolean statusPending = false;
	
	// ssl for command
	private boolean ssl = false; 

	// prompt infomation
	private String status = "No Report Load"; 
	/**
	 * Set by prepareRun; until then getFullCatalogName and getReportName return empty strings.
	 */
	private ChusRptDlg reportDialog = null;
	/**
	 * When true, loadParams passes null instead of an empty string as the third argument to
	 * JRClient.getParamVector.
	 */
	private boolean popupParamDialog = false;
	/**
	 * Controls whether showError and logout also show a message box; the failure is logged either
	 * way.
	 */
	private boolean popupErrorDialog = false;
	private Vector reportParams = new Vector(5);
	/**
	 * Stays null until setLocale or setLanguage is called; getLocale returns this field, not the
	 * locale inherited from the parent component.
	 */
	private Locale locale = null;

	public JRCltPreViewer() {
		super();
        setSize(100,150);
		setLayout(new BorderLayout());
	}
	
	public void setPopupParamDialog(boolean showParamDlg) {
		this.popupParamDialog = showParamDlg;
	}
	
	public boolean getPopupParamDialog() {
		return popupParamDialog;
	}
	
	public void setPopupErrorDialog(boolean showErrorDlg) {
		this.popupErrorDialog = showErrorDlg;
	}
	
	public boolean getPopupErrorDialog() {
		return popupErrorDialog;
	}

	public void setServerName(String name) {
		serverName = name;
	}

	public String getServerName() {
		return serverName;
	}

	public void setPort(String hPort) {
		port = hPort;
	}

	public String getPort() {
		return port;
	}
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public void setLanguage(String language) {
		this.locale = LocaleUtil.getLocalebyId(language);
	}

	public Locale getLocale() {	
		return this.locale;
	}	

	public void setFullPath(String path) {
		fullPath = path;
	}

	public String getFullPath() {
		return fullPath;
	}
	public void setUserName(String user) {
		userName = user;
	}

	public String getUserName() {
		return userName;
	}
	public void setPassword(String pswd) {
		password = pswd;
	}

	public String getPassword() {
		return password;
	}

	
	/**
	 * The dialog receives the connection settings; if it is not confirmed, the status becomes
	 * Action Canceled and reportParams keeps its previous contents.
	 */
	public void prepareRun() {
		long now = System.currentTimeMillis();

		// Get current date
	    Date currDate = new Date(now);

        // Get current time
		Time currTime = new Time(now);

		JDebug.OUTMSG("Trace info", getClass().getName(), "current date:" + currDate + ", current time:" + currTime, vDebug);
		statusPending = false;
		status = "Busy";
				
		reportDialog = new ChusRptDlg(getOwnerFrame(),serverName, port, userName, password, fullPath);
				
		if (reportDialog.isOK()) {
			loadParams();			
		} else {
			status = "Action Canceled";
			return;
		}
		
	}
	
	/**
	 * catName is filled from getReportName and reportName from getFullCatalogName; makeReportURL
	 * gets them as base URL, reportName, catName.
	 */
	private void loadParams() {
			String rptUrl = "";
			String catName = this.getReportName();
			String reportName = this.getFullCatalogName();
			rptUrl = APIUtil.makeReportURL(buildUrl(), reportName, catName);
			// All five exception types take the same path: the message becomes the status, the URL
			// and names are traced, showError reports it, and reportParams keeps its previous
			// value.
			try {				
				if(popupParamDialog) {
					reportParams = JRClient.getParamVector(getOwnerFrame(), rptUrl, null, locale);					
				} else {
					reportParams = JRClient.getParamVector(getOwnerFrame(), rptUrl, "", locale);					
				}
				for (int i=0; i<reportParams.size(); i++) {
					Param temp = (Param)reportParams.elementAt(i);
					JDebug.OUTMSG("Trace info", getClass().getName(), "param name:" + temp.getName() + ", param value:" + temp.getValue(), vDebug);
				}
				status = "OK";
			} catch (ParseParamValuesException e) {
				status = e.getMessage();
				JDebug.OUTMSG("Trace info", getClass().getName(), "rptURL:" + rptUrl + ",cat:" + reportName + ",rpt:" + catName, vDebug);
				showError(e);
			} catch(ParamCanceledException e) {				
				status = e.getMessage();
				JDebug.OUTMSG("Trace info", getClass().getName(), "rptURL:" + rptUrl + ",cat:" + reportName + ",rpt:" + catName, vDebug);
				showError(e);
			} catch (MalformedURLException e) {
				status = e.getMessage();
				JDebug.OUTMSG("Trace info", getClass().getName(), "rptURL:" + rptUrl + ",cat:" + reportName + ",rpt:" + catName, vDebug);
				showError(e);
			} catch (IOException e) {
				status = e.getMessage();
				JDebug.OUTMSG("Trace info", getClass().getName(), "rptURL:" + rptUrl + ",cat:" + reportName + ",rpt:" + catName, vDebug);
				showError(e);
			} catch (JRResponseException e) {
				status = e.getMessage();
				JDebug.OUTMSG("Trace info", getClass().getName(), "rptURL:" + rptUrl + ",cat:" + reportName + ",rpt:" + catName, vDebug);
				showError(e);
			}					
	}	
	
	/**
	 * Returns the field itself, an empty Vector until a load succeeds and then replaced by each
	 * successful load.
	 */
	public Vector getReportParams() {
		return reportParams;
	}	
	
	public String getFullCatalogName() {
		String catName = "";
		if (reportDialog != null) {
			catName = reportDialog.getFullCatalogName();
		}
		return catName;
	}	
	
	public String getReportName() {
		String reportName = "";
		if (reportDialog != null) {
			reportName = reportDialog.getReportName();
		}
		return reportName;
	}

	
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	
	public Dimension getPreferredSize() {
		return getSize();
	}	

	
	/**
	 * Writes width, height and four strings in the order readExternal reads them; fullPath, ssl,
	 * locale and both popup flags are not written.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(new Integer(this.getSize().width));
		out.writeObject(new Integer(this.getSize().height));
		out.writeObject(serverName);
		out.writeObject(port);
		out.writeObject(userName);
		out.writeObject(password);
	}
	
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		setSize(((Integer) in.readObject()).intValue(),
					((Integer) in.readObject()).intValue());
		serverName = (String) in.readObject();
		port = (String) in.readObject();
		userName = (String) in.readObject();
		password = (String) in.readObject();
	}

	
	public void exit() {
		
	}
	
	/**
	 * Logs out at the URL built from the current settings; any exception is caught here and never
	 * reaches the caller.
	 */
	public void logout() {
		try {
			JRClient.logout(buildUrl());
		} catch (Exception e) {
			if(popupErrorDialog) JOptionPane.showMessageDialog(getOwnerFrame(),e.getMessage(),"Error",	JOptionPane.ERROR_MESSAGE);
			JDebug.INFO("Logout failed..." + e.getMessage());
		}
	}
	
	
	/**
	 * Example: a failed load leaves the exception text as the status; one call returns it and the
	 * next returns No Report Load. A null status, as from an exception without a message, comes
	 * back as an empty string.
	 */
	public String getStatus() {
		if (statusPending) {
			status = "No Report Load";
			statusPending = false;
		}
		if (status == null) {
			JDebug.OUTMSG("Trace info", getClass().getName(), "Prompt info is a null string",vDebug);
			status = "";
			statusPending = true;
		} else {
			if (!status.equals("No Report Load")) {
				statusPending = true;
			}
		}

		
		return status;
	}

	
	public void setShowInfoLevel(int level) {
		int	debugLevel=0;

		debugLevel|=level;
		JDebug.setDebugLevel(debugLevel);
	}

	/**
	 * Same name rules as in JRClientViewer, minus the JRLoggingUtil call: an empty name becomes
	 * JReport.log, a trailing separator gets JReport.log appended, null is passed on, and the
	 * result is always true.
	 */
	public boolean setLogFile(String filename) {
		boolean	success = true;

		if (filename == null) {
			JDebug.setLog(filename);

			return success;
		}
		if ( filename.equals("")) {
			filename="JReport.log";
		} else {
			int	idx=-1;

			idx=filename.lastIndexOf(File.separator);
			if (filename.substring(idx+1,filename.length()).equals("")) {
				filename=filename.substring(0,idx)+File.separator+"JReport.log";
			}
		}
		JDebug.setLog(filename);

		return success;
	}
	
	private void showError(Exception e) {
		if(popupErrorDialog) JOptionPane.showMessageDialog(getOwnerFrame(),e.getMessage(),"Error",	JOptionPane.ERROR_MESSAGE);
		JDebug.WARNING(e);
	}
	
	/**
	 * Static, so the first instance that asks fixes the owner Frame for every JRCltPreViewer in
	 * the JVM.
	 */
	private static Frame ownerFrame = null;
	private Frame getOwnerFrame() {
		if (ownerFrame == null) {
			Container parent = getParent(); // first guess
			// Walks up the parent chain to the nearest Frame; a component with no Frame ancestor
			// gets a new Frame, which is invisible until shown.
			while (parent != null && !(parent instanceof Frame)) 
				parent = parent.getParent();
			if (parent == null) {
				parent = new Frame(); // the last chance
			}
			ownerFrame = (Frame) parent;
		}
		return ownerFrame;
	}
	
	private String buildUrl() {
		String sProtocol = null;
		
		if(ssl) sProtocol = "https://";
		else sProtocol = "http://";

		return sProtocol + serverName + ":" + port + fullPath;
	}
	
	/**
	 * If JRClient.setSSL reports failure, the JVM exits with code -1.
	 */
	public void setSSL(boolean pSsl) {
		this.ssl = pSsl;
		if(!JRClient.setSSL(pSsl)) System.exit(-1);
	}
	
	public boolean getSSL() {
		return ssl;
	}	

}
