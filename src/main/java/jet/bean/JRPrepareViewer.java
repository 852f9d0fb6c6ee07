/*
 * Prepares a report on a report server as a JavaBean. Bean properties hold the server address,
 * catalog, report, credentials, proxy and JDBC settings, and setting loadReport to anything but
 * "no" triggers prepareRun. prepareRun passes credentials and proxy to JRClient, checks that the
 * catalog and then the report exist on the server, and then fetches the report's parameter vector
 * into reportParams. Each server call in prepareRun and getReports records its outcome in the
 * status string instead of throwing, and failures also go to handleError. getStatus hands each
 * status out once, and reading a serialized bean back reruns the load.
 */
package jet.bean;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.MalformedURLException;
import java.sql.Date;
import java.sql.Time;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JOptionPane;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.cs.Param;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.util.LocaleUtil;

/**
 *  
 *  JRPrepareViewer is the Bean which prepares a report on the report server.
 *  It lets you set essential properties at develop time and gets report
 *  parameters dynamically at runtime. This Bean performs these steps:  
 * <ul> 
 *    <li>  Get a report parameter vector by getReportParams().
 *    <li>  response intermediate result by getStatus ()
 *    <li>  log off from server
 * </ul>
 * <p>
 * The following properties specify how to prepare the report:
 * <ul>
 * <li><b>fullPath</b>       - Path appended to server name and port to form the host URL.
 * <br>             Default Value: ""
 * <li><b>reportName</b>     - Report object name in catalog. 
 * <br>             e.g. <FONT COLOR="#800080">"a/reports/sample/foo.rpt"</FONT>.
 * <br>              Default Value: ""
 * <li><b>userName</b>       - User name when catalog is protected. Default
 * <br>              Value: ""
 * <li><b>password</b>       - Password when catalog is protected. Default 
 * <br>              Value: ""
 * <li><b>loadReport</b>     - Trigger property, setting it to anything but 'no' means
 * <br>              checking catalog and report, poping up the parameter dialog(if 
 *                            popupParamDialog == true), and getting report 
 *                            parameter vector. Default Value: "no"
 * </ul>
 */
public class JRPrepareViewer implements Externalizable
{
	/** Verbose Off. */
	public static final int vOff = 0;
	/** Verbose Debug. */
	public static final int vDebug = 1; 
	/** Verbose Error. */	
	public static final int vError = 0x0004;

	/**
	 * serverName and port are joined with fullPath by getHostUrl to form every server URL used
	 * here.
	 */
	private String serverName, port; 
	private String fullPath, reportName, catName;
	/**
	 * loadReport holds the trigger value last accepted by setLoadReport; the JDBC fields reach the
	 * server only as request properties built in loadParams.
	 */
	private String userName, password, loadReport,jdbcUrl,dbUser,dbPassword,jdbcDriver;
	/**
	 * A version of -1 means unset, and loadParams then leaves the matching property out of the
	 * request.
	 */
	private int catalogVersion,reportVersion;
   private String proxyUser,proxyPassword,proxyHost,proxyPort;
	private boolean popupParamDialog = false;
	private boolean popupErrorDialog = false;
    private boolean ssl = false;
	/**
	 * Filled only by a successful loadParams; after a failure it keeps the previous vector, which
	 * starts empty.
	 */
	private Vector reportParams;
	/**
	 * True once getStatus has handed out the current status, so the next getStatus returns "No
	 * Report Load"; prepareRun and getReports reset it.
	 */
	private boolean statusRead;
	/**
	 * Outcome text of the last operation: "Busy" while running, "OK" on success, or an exception
	 * message.
	 */
	private String status;
		 		
    Hashtable cache;

	/**
	 * Shared by all instances as the owner frame for JRClient calls and error dialogs.
	 */
	private static Frame frame = new Frame();
	
	private Locale locale = null;

	/**
	 * Strings start empty rather than null, so the null checks in loadParams pass and empty values
	 * are put into the request.
	 */
	public JRPrepareViewer()
	{
		super();
		serverName="";
		port="";		
		fullPath = "";
		reportName = "";	
		catName = "";
		userName = "";
		password = "";
		loadReport = "no";
		jdbcUrl ="";
		dbUser="";
		dbPassword="";
		jdbcDriver="";
		status ="No Report Load";
		reportParams = new Vector(5);
		statusRead = false;
		catalogVersion = -1;
		reportVersion=-1;
  	    proxyUser="";
		proxyPassword="";
		proxyHost="";
		proxyPort="";
		
        cache = new Hashtable(20);
	}

	public void setPopupParamDialog(boolean show)
	{
		this.popupParamDialog = show;
	}

	public boolean getPopupParamDialog()
	{
		return this.popupParamDialog;
	}

	public void setPopupErrorDialog(boolean show)
	{
		this.popupErrorDialog = show;
	}

	public boolean getPopupErrorDialog()
	{
		return this.popupErrorDialog;
	}
	public void setServerName(String s)
	{
		serverName=s;
	}
	public String getServerName()
	{
		return serverName;
	}
	public void setPort(String s)
	{
		port=s;
	}
	public String getPort()
	{
		return port;
	}
	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}
    public void setLanguage(String lang)
	{
		locale = LocaleUtil.getLocalebyId(lang);
	}
	public Locale getLocale()
	{
		return locale;
	}

    public void setFullPath(String fullPath)
	{
		this.fullPath = fullPath;
	}

	public String getFullPath()
	{
		return fullPath;
	}
	
	public void setConnection(String jdbcUrl, String dbUser, String dbPassword, String jdbcDriver){
		this.jdbcUrl = jdbcUrl;
		this.dbUser = dbUser;
		this.dbPassword = dbPassword;
		this.jdbcDriver = jdbcDriver;
	}

   public String getReportName()
    {
   	return reportName;
   }        

	/**
	 * With catName "a/b/x.cat", setReportName("r.rpt") stores "a/b/r.rpt"; if catName has no "/",
	 * the prefix is empty. A name with "/" replaces the current one unless it differs from it only
	 * in letter case, in which case the stored name is kept.
	 */
	public void setReportName(String s)
	{ 
		if((catName != null) && (s != null) && (s.indexOf("/") == -1))
			this.reportName = catName.substring(0, catName.lastIndexOf("/") + 1) + s;
		else if (s == null || !s.equalsIgnoreCase(reportName)){
			this.reportName = s;
   	 }
	}
   
   public void setReportVersion(int reportVer)
   {
   	reportVersion = reportVer;
   }

	/**
	 * Either setter applies the catalog directory prefix when the other value is already set, so
	 * the order of setCatName and setReportName does not matter.
	 */
	public void setCatName(String s)
	{
		this.catName = s;
		// a report name without a path is placed in the catalog's directory
		if((s != null) && (reportName != null) && (reportName.indexOf("/") == -1))
			this.reportName = s.substring(0, s.lastIndexOf("/") + 1) + reportName;
	}
    
    public void setCatalogVersion(int catalogVer)
    {
    	catalogVersion = catalogVer;
    }
	public String getCatName()
	{
		return this.catName;
	}

	public void setUserName(String s)
	{
		this.userName = s;
	}

	public String getUserName()
	{
		// fall back to the user already set on JRClient
		if(userName != null && userName.length()!=0)
		return this.userName;
		else
		return JRClient.getUser();
	}


        
	public void setPassword(String s)
	{
		this.password = s;
	}

	/**
	 * Like getUserName, an empty password falls back to the one JRClient already holds.
	 */
	public String getPassword()
	{
		if(password != "" && password.length()!= 0)
			return this.password;
		else
			return JRClient.getPassword();
	}
	
	public void setProxyUser(String s)
   {
		this.proxyUser = s;
   }

	public String getProxyUser()
	{
		return this.proxyUser;		
	}
		
	public void setProxyPassword(String s)
   {
		this.proxyPassword = s;
   }

	public String getProxyPassword()
	{
		return this.proxyPassword;
	}
	
	public void setProxyHost(String s)
	{
			this.proxyHost = s;
	}
	
	
	public String getProxyHost()
	{
			return this.proxyHost;
	}
	public void setProxyPort(String s)
    {
			this.proxyPort = s;
    }
	
	
	public String getProxyPort()
	{
			return this.proxyPort;
	}
	

    public String getLoadReport()
    {
        return this.loadReport;
    }

	/**
	 * s must be non-null. "no" in any letter case is stored at once; any other value runs
	 * prepareRun first and is stored only when the load ends with status "OK", so a failed load
	 * keeps the previous value.
	 */
	public void setLoadReport(String s)
	{
		if(s.equalsIgnoreCase("no"))
			this.loadReport = s;
		else{
			prepareRun();
			if(status != null && status.equals("OK"))
				this.loadReport = s;
		}
	}
	
	/**
	 * Credentials and proxy are passed to JRClient before the server checks that follow.
	 */
	public void prepareRun()
	{
		    long currTimeMillis=System.currentTimeMillis();
			Date currDate=new Date(currTimeMillis);
			Time currTime=new Time(currTimeMillis);

    	    JDebug.OUTMSG("Trace info", getClass().getName(),"current date:"+currDate+", current time:"+currTime, vDebug);
	    
	    statusRead = false;
	    status = "Busy";
	    JRClient.setUser(getUserName());
		JRClient.setPassword(getPassword());
		JRClient.setProxyUser(proxyUser);
		JRClient.setProxyPassword(proxyPassword);
		// A proxy failure is reported but does not stop the run; the checks below still go ahead
		// and may overwrite status.
		try
		{
		  JRClient.setProxy(proxyHost,proxyPort);
		}
		catch(Exception ex)
		{
		       status=ex.getMessage();
		      handleError(ex);
		}
		
	    // load parameters only if both the catalog and the report exist
	    if(catalogExists() && reportExists())
	    	loadParams();
	}
	
	/**
	 * Returns the reports listed under catName, or null when the catalog is missing or listing
	 * fails, with the reason left in status; setup matches prepareRun.
	 */
	public Vector getReports()
	{
		long currTimeMillis=System.currentTimeMillis();
		Date currDate=new Date(currTimeMillis);
		Time currTime=new Time(currTimeMillis);
	    
	    JDebug.OUTMSG("Trace info", getClass().getName(),"current date:"+currDate+", current time:"+currTime, vDebug);
	 
	    statusRead = false;
	    status = "Busy";
	    
	    JRClient.setUser(getUserName());
		JRClient.setPassword(getPassword());
		JRClient.setProxyUser(proxyUser);
		JRClient.setProxyPassword(proxyPassword);
		
		try{
			JRClient.setProxy(proxyHost, proxyPort);
		}
		catch(Exception ex){
			status = ex.getMessage();
			handleError(ex);
		}

	    // check the catalog exists before listing its reports
	    if(catalogExists()){
	    	String sHost = "";

	    	try{
		    	Vector v = null;

                                sHost = getHostUrl();
		    	v = JRClient.getReports(frame, sHost, catName);
				status = "OK";
		    	
		    	return v;
	    	}
	    	catch (Exception e){
				status = e.getMessage();
				JDebug.OUTMSG("Trace info", getClass().getName(),"Host:" + sHost + ",cat:" + this.catName + ",rpt:" + this.reportName, vDebug);
				handleError(e);
	    	}
		}
	    
	    return null;
	}

    /**
     * Writes exactly seven strings, which readExternal must read in the same order. The getters
     * are written, so JRClient's fallback user and password are stored when the bean's own are
     * empty; fullPath, proxy, SSL, versions and JDBC settings are not saved.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
		out.writeObject(serverName);
		out.writeObject(port);
		out.writeObject(reportName);
		out.writeObject(catName);
		out.writeObject(getUserName());
		out.writeObject(getPassword());
		out.writeObject(loadReport);
    }

    /**
     * Externalizable creates the bean with the public no-arg constructor first, so fields not read
     * here keep the constructor defaults. The last value goes through setLoadReport, so a stored
     * value other than "no" contacts the server during deserialization.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
		serverName = (String)in.readObject();
		port = (String)in.readObject();
		reportName = (String)in.readObject();
		catName = (String)in.readObject();
		userName = (String)in.readObject();
		password = (String)in.readObject();
		setLoadReport((String)in.readObject());
    }

	/**
	 * Sets status only on failure; a true result leaves status "Busy" for the next step.
	 */
	private boolean catalogExists()
	{
		boolean bCatExists = false;
		String sHost = "";

		try{
                        sHost = getHostUrl();
			JDebug.OUTMSG("Trace info", getClass().getName(),"sHost:" + sHost, vDebug);
			bCatExists = JRClient.isCatalogExits(frame, sHost, this.catName);
			
			if (!bCatExists)
				status = "Can not open catalog: " + catName + " under %RealPath% on server!";
		}
		catch (Exception e){
			status = e.getMessage();
			JDebug.OUTMSG("Trace info", getClass().getName(),"Host:" + sHost + ",cat:" + this.catName + ",rpt:" + this.reportName, vDebug);
			handleError(e);
		}
		
		return bCatExists;
	}

	/**
	 * The report list is fetched for the directory part of reportName, e.g. "a/reports/sample" for
	 * "a/reports/sample/foo.rpt"; both sides are upper-cased, so the match ignores case.
	 */
	private boolean reportExists()
	{
		boolean bRptExists = false;
		String sHost = "";
		
		try{
			Vector reportsVector = null;
			Vector upperReportsVector = null;
			int i, count;
			
                        sHost = getHostUrl();
			reportsVector = JRClient.getReports(frame, sHost, this.reportName.substring(0, this.reportName.lastIndexOf("/")));
			count = reportsVector.size();
			upperReportsVector = new Vector(count);
			for (i = 0; i < count; i++){
				upperReportsVector.addElement(((String)reportsVector.elementAt(i)).toUpperCase());
			}
			
			// report names are compared case-insensitively
			bRptExists = upperReportsVector.contains(this.reportName.toUpperCase());
			if (!bRptExists)
				status = "Can not open report: " + reportName + " in catalog directory under %RealPath% on server!";
		}
		catch (Exception e){
			status = e.getMessage();
			JDebug.OUTMSG("Trace info", getClass().getName(),"Host:" + sHost + ",cat:" + this.catName + ",rpt:" + this.reportName, vDebug);
			handleError(e);
		}
		
		return bRptExists;
	}

	/**
	 * rptURL is used only in the trace messages below.
	 */
	private void loadParams()
	{
                String rptURL = APIUtil.makeReportURL(getHostUrl(), "", this.reportName);
                Hashtable ht = new Hashtable();
                
                // Hashtable rejects null values, hence the null check before each put.
                if(this.catName != null)
                	ht.put("jrs.catalog", this.catName);
                if(this.reportName != null)
                	ht.put("jrs.report", this.reportName);
                if(this.reportVersion != -1)
                	ht.put("jrs.rpt_version", String.valueOf(this.reportVersion));
				if(this.catalogVersion != -1)
					ht.put("jrs.cat_version", String.valueOf(this.catalogVersion));
				if(this.jdbcUrl != null)
					ht.put("jrs.jdbc_url", this.jdbcUrl);
				if(this.dbUser != null)
					ht.put("jrs.db_user", this.dbUser);
				if(this.dbPassword != null)
					ht.put("jrs.db_pswd", this.dbPassword);
				if(this.jdbcDriver != null)
					ht.put("jrs.jdbc_driver", this.jdbcDriver);

                try{
			if(popupParamDialog) // Displays Parameter Dialog
				reportParams = JRClient.getParamVector(frame, getHostUrl(), null, locale, ht);
			else
				reportParams = JRClient.getParamVector(frame, getHostUrl(), "", locale, ht);

			// Trace output only; each element is cast to Param.
			for (int k=0; k < reportParams.size();k++)
			{
				 Param param = (Param)reportParams.elementAt(k);
				 JDebug.OUTMSG("Trace info", getClass().getName(),"param name:" + param.getName() + ", param value:" + param.getValue(), vDebug);
			}
			status = "OK";
		}
		catch(ParseParamValuesException e){
			status = e.getMessage();
			JDebug.OUTMSG("Trace info", getClass().getName(),"rptURL:" + rptURL + ",cat:" + this.catName + ",rpt:" + this.reportName, vDebug);
			handleError(e);
		}
                catch (ParamCanceledException e) {
			status = e.getMessage();
			JDebug.OUTMSG("Trace info", getClass().getName(),"rptURL:" + rptURL + ",cat:" + this.catName + ",rpt:" + this.reportName, vDebug);
			handleError(e);
		}
		catch (MalformedURLException e) {
			status = e.getMessage();
			JDebug.OUTMSG("Trace info", getClass().getName(),"rptURL:" + rptURL + ",cat:" + this.catName + ",rpt:" + this.reportName, vDebug);
			handleError(e);
		}
		catch (IOException e) {
			status = e.getMessage();			
			JDebug.OUTMSG("Trace info", getClass().getName(),"rptURL:" + rptURL + ",cat:" + this.catName + ",rpt:" + this.reportName, vDebug);
			handleError(e);
		}
catch (JRResponseException e) {
	status = e.getMessage();
	JDebug.OUTMSG("Trace info", getClass().getName(),"rptURL:" + rptURL + ",cat:" + this.catName + ",rpt:" + this.reportName, vDebug);
	handleError(e);
}
	}
	
 public Vector getReportParams()
 {
  return reportParams;
 }
 
 /**
  * Logout errors do not change status; they are only shown when popupErrorDialog is set, and
  * logged.
  */
 public void logout(){
	try{
		JRClient.logout(getHostUrl());
	}
	catch(Exception ex){
		if(popupErrorDialog)
			JOptionPane.showMessageDialog(frame, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		JDebug.INFO("Logout failed..." + ex.getMessage());
	}
 }


/**
 * Get Prompt information
 * @return information about prompting
 */
	public String getStatus()
	{
		// After prepareRun ends with "OK", the first call returns "OK" and the next returns "No
		// Report Load", until another operation resets statusRead.
		if(statusRead)
		{// read already
			status = "No Report Load";
			statusRead = false;
		}

	// A null status, such as from an exception without a message, is returned as "" and counts as
	// read.
	if(status == null)
	{
		JDebug.OUTMSG("Trace info", getClass().getName(), "Prompt info is a null string", vDebug);
		status = "";
		statusRead = true;
	}
	else if(!status.equals("No Report Load"))
		statusRead = true;
		
    return status; 
  }
  
/**
 * set debug message level
 * @param v: option of JRPrepareViewer.vDebug, 
 * JRPrepareViewer.vError...
 */	
 public void setShowInfoLevel(int v)
 {
	// vOff is 0, so the level passed on is just v.
	JDebug.setDebugLevel(vOff | v);
 }

/**
 * set debug message save file
 * @param sFile:file name
   @return always true
 */	
 public boolean setLogFile(String sFile)
 {
	String str=null;
	// A null name is passed to JDebug.setLog unchanged.
	if(sFile == null)
		JDebug.setLog(sFile);
	else if(sFile.equals(""))
	{// default path + filename
		sFile = "JReport.log";
		JDebug.setLog(sFile);
	}
	else
	{ // check the str is a dir.
		// Only a backslash counts as a separator: C:\logs\ becomes C:\logs\JReport.log, while a
		// name with no backslash gives nEnd -1 and is used whole as the file name.
		int nEnd = sFile.lastIndexOf("\\");
		str = sFile.substring(nEnd + 1, sFile.length());
		if(str.equals(""))
		{
			sFile = sFile.substring(0, nEnd) + "\\" + "JReport.log";
		}
		JDebug.setLog(sFile);
	}
	
	return true;
 }
 
/**
 * handle error information
 * @param e: exception
 */	
 private void handleError(Exception e)
 {
	// The dialog is optional, but JDebug.WARNING runs for every error.
	if(popupErrorDialog)
		JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);

	JDebug.WARNING(e);
 }

/**
 * Get URL of host
 * @return host as a string
 */	
 private String getHostUrl()
 {
  
  String prefix = null;
  if(ssl) prefix = "https://";
  else  prefix = "http://";
  String hostUrl = null;
  hostUrl = prefix + serverName + ":" + port + fullPath;
  return hostUrl;
 }

  /**
   * If JRClient.setSSL returns false, System.exit(-1) ends the whole JVM, not just this bean.
   */
  public void setSSL(boolean mode) {
    ssl = mode;
    if(!JRClient.setSSL(ssl)) {
	System.exit(-1);
    }
  }

  public boolean getSSL() {
    return ssl;
  }


}
