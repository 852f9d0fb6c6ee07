/*
 * Bean panel that holds report-server connection settings; run checks the local report
 * environment, builds an http or https URL from the settings and opens a JRViewer frame on it.
 * Each step records a status string that callers poll with getStatus, where any status other than
 * No Report Load is handed out only once. Width, height and five of the settings survive
 * Externalizable serialization, and the log file and debug level are passed on to JDebug.
 */
package jet.bean;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Date;
import java.sql.Time;

import jet.ReportEnv;
import jet.client.api.JRClient;
import jet.client.ui.JRViewer;
import jet.log.JRLoggingUtil;

public class JRClientViewer
				 extends Panel 
				 implements Externalizable {

	public final static int vOff = 0;
	public final static int vDebug = 1;
	public final static int vError = 4;

	private String reportHome = "";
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

	public JRClientViewer() {
		super();
        setSize(100,150);
		setLayout(new BorderLayout());
	}
	public String getReportHome() {
	   return reportHome;
	}
	public void setReportHome(String value) {
	   reportHome = value;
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
	 * statusPending is cleared first so that the Busy status and its outcome are not reset by a
	 * leftover pending flag on the next getStatus call.
	 */
	public void run() {
		long now = System.currentTimeMillis();

		// Get current date
	    Date currDate = new Date(now);

        // Get current time
		Time currTime = new Time(now);

		JDebug.OUTMSG("Trace info", getClass().getName(), "current date:" + currDate + ", current time:" + currTime, vDebug);
		statusPending = false;
		status = "Busy";

		// A non-null checkEnv result is an error text; it becomes the status and no viewer is
		// opened.
		String errMsg = ReportEnv.checkEnv(reportHome);
		if (errMsg != null) {
			status = errMsg;
			return;
		}
		
		String sHost = buildUrl();
			
		JDebug.OUTMSG("Trace info", getClass().getName(), "sHost:" + sHost, vDebug);
			
		JRClient.setUser(userName);
		JRClient.setPassword(password);

		JRViewer view;
		view = new JRViewer(sHost, false);
		view.showFrame();
		status = "OK";
	}

	
	public Dimension getMinimumSize() {
		return new Dimension(0, 0);
	}

	
	public Dimension getPreferredSize() {
		return getSize();
	}	

	
	/**
	 * Writes width, height, then five strings in the order readExternal reads them; fullPath and
	 * ssl are not written, so a restored bean keeps their constructor defaults.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(new Integer(this.getSize().width));
		out.writeObject(new Integer(this.getSize().height));
		out.writeObject(reportHome);
		out.writeObject(serverName);
		out.writeObject(port);
		out.writeObject(userName);
		out.writeObject(password);
	}
	
	
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		setSize(((Integer) in.readObject()).intValue(),
					((Integer) in.readObject()).intValue());
		reportHome = (String) in.readObject();
		serverName = (String) in.readObject();
		port = (String) in.readObject();
		userName = (String) in.readObject();
		password = (String) in.readObject();
	}

	
	public void exit() {
	}
	
	
	/**
	 * Example: after run sets OK, the first call returns OK and marks it pending, and the second
	 * call returns No Report Load. A null status is returned once as an empty string.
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
	 * JRLoggingUtil receives the name as given; JDebug gets null unchanged, JReport.log for an
	 * empty name, or JReport.log appended after a trailing separator. The result is always true.
	 */
	public boolean setLogFile(String filename) {
		boolean	success = true;

		JRLoggingUtil.configLog(filename);
		if (filename == null) {
			JDebug.setLog(filename);

			return success;
		}
		if ( filename.equals("")) {
			filename="JReport.log";
		} else {
			int	idx=-1;

			idx=filename.lastIndexOf(File.separator);
			// idx is -1 when there is no separator, so the whole name is tested; for logs/ the
			// tail is empty and the name becomes logs/JReport.log.
			if (filename.substring(idx+1,filename.length()).equals("")) {
				filename=filename.substring(0,idx)+File.separator+"JReport.log";
			}
		}
		JDebug.setLog(filename);

		return success;
	}
	
	private String buildUrl() {
		String sProtocol = null;
		
		if(ssl) sProtocol = "https://";
		else sProtocol = "http://";

		return sProtocol + serverName + ":" + port + fullPath;
	}
	
	/**
	 * If JRClient.setSSL reports failure, the whole JVM exits with code -1.
	 */
	public void setSSL(boolean pSsl) {
		this.ssl = pSsl;
		if(!JRClient.setSSL(pSsl)) System.exit(-1);
	}
	
	public boolean getSSL() {
		return ssl;
	}	

}
