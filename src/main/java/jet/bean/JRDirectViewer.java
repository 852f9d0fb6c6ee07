/*
 * Loads a report result from a report server, a URL or a random-access input, and shows its pages
 * in an AWT panel through a JReportViewer inside a scrollable holder, with printing, paging,
 * zooming and export. Setters store the connection, catalog, report, proxy, database and locale
 * settings. runReport then picks a source: a RandomInputable first, then a URL, otherwise the
 * server. Except when viewing in a new frame, each load path ends in loadReport(RandomInputable),
 * which builds the communicator, the viewer and the scrollbars. Exports need the loadedUrl that a
 * URL or new-frame load records, and printing needs the communicator. Outcomes are reported
 * through the status and printStatus strings, which getStatus and getPrintStatus reset after they
 * have been read once.
 */
package jet.bean;

import guitools.AbstractButton;
import guitools.DefaultButton;
import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.sql.Time;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.gui.JRClientGUI;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.ParamCanceledException;
import jet.cs.ParseParamValuesException;
import jet.cs.RptSheet;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.print.JReportPrintListener;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.print.JReportSwingPrintViewer_JDK14;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.ie.PJFCommunicator;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAHTTPInput;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.util.LocaleUtil;
import jet.util.RandomInputable;

/**
 * Acts as its own listener for scrollbar adjustments, navigation button actions and print
 * start/end notifications. It serialises its connection settings through Externalizable, so
 * restoring an instance can reload the report.
 */
public class JRDirectViewer extends Panel implements AdjustmentListener, Externalizable, JReportPrintListener, ActionListener {

    /**
     * Bit flags for setShowInfoLevel; vOff is zero, so OR-ing it in leaves a level unchanged.
     */
    public static final int vOff = 0;
    public static final int vDebug = 1 << 0;
    public static final int vError = 1 << 2;

    /**
     * Values returned by getPageOrientation, which stays -1 until a loaded report has been
     * measured.
     */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;

    public static final int IE = 0;
    public static final int NETSCAPE = 1;

    /**
     * Category string passed to every JDebug.OUTMSG trace call in this class.
     */
    private static final String Trace = "Trace info";

    /**
     * Server host used by buildBaseUrl; together with port and fullPath it forms the base URL of
     * every server request.
     */
    private String serverName="";

    private String port = "";

    /**
     * Appended directly after the port, so it needs a leading '/' for a well-formed URL, e.g.
     * "/jrserver".
     */
    private String fullPath="";
    
    /**
     * Catalog-relative report path; setReportName and setCatName prefix a bare name with the
     * catalog's folder.
     */
    private String reportName="";

    /**
     * Sheet chosen while loading; it is reused in the run parameters and in the temporary result
     * URL.
     */
    private String reportSheetName="";
    
    private String catName = "";

    private String userName = "";
    
    private String password = "";

    /**
     * Stored load request, "no" by default; setLoadReport keeps any other value only after a run
     * ends with status OK.
     */
    private String loadState = "no";

    private boolean showButton = false;

    private boolean ssl = false;
	/**
	 * Class name sent as jrs.task_class, but only on an embedded server run and only when it is
	 * not blank.
	 */
	private String taskListener;

    /**
     * Handed to JRClient before each server run; empty strings are passed through as they are.
     */
    private String proxyUser = "";
	private String proxyPassword = "";
	private String proxyHost = "";
	private String proxyPort = "";
	
	/**
	 * A version of -1 means none is sent; any other value is added as jrs.cat_version or
	 * jrs.rpt_version.
	 */
	private int catalogVersion = -1;
	private int reportVersion = -1;
	
	 /**
	  * Database credentials, sent as jrs.db_user and jrs.db_pswd only when not null.
	  */
	 private String dbUser = null;
	 private String dbPassword = null;
	 
    /**
     * When true, loadReport hands the run to JRClientGUI.viewEx instead of embedding the result in
     * this panel.
     */
    private boolean viewInNewFrame = false;
    /**
     * When true, every reported error also opens a modal message dialog owned by getOwnerFrame().
     */
    private boolean popupErrorDialog = false;

    /**
     * Where-clause text sent to the server as jrs.named_wp and jrs.wp when set.
     */
    private String namedWherePortion = null;
    private String wherePortion = null;

    /**
     * Values of printStatus: BUSY_HINT is set by printStart and PRINT_OK by printEnd.
     */
    private static final String NO_PRINT_JOB = "No Print Job";
    private static final String BUSY_HINT = "Busy";
    private static final String PRINT_OK = "Ok";
    /**
     * Set after a finished print status has been read once, so the next getPrintStatus call
     * reports NO_PRINT_JOB.
     */
    private boolean printStatusPending = false;
    
    /**
     * Set after a status has been read once, so the next getStatus call reports NO_REPORT_LOAD;
     * load and export calls clear it.
     */
    private boolean statusChanged = false;
    private static final String NO_REPORT_LOAD = "No Report Load";
    private static final String OK_STRING = "OK";
    private static final String BUSY_STRING = "Busy";
    /**
     * Last outcome message; load, print and export paths store an exception's message here, which
     * may be null.
     */
    private String status = NO_REPORT_LOAD;

    /**
     * Viewer built over the first data stream of the current communicator; exit and zoom re-read
     * it from viewerHolder before using it.
     */
    private JReportViewer viewer;
    /**
     * Padding in pixels added on each side of the viewer when ViewerLayout decides whether
     * scrollbars are needed.
     */
    int marginX = 5;
    int marginY = 5;

    Hashtable pdfParams = new Hashtable(20);

    /**
     * Created once and reused; each load resets their ranges and registers this panel as their
     * adjustment listener again.
     */
    private Scrollbar hScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    private Scrollbar vScrollbar = new Scrollbar(Scrollbar.VERTICAL);
    private Panel buttonPanel = null;
    /**
     * Holds the viewer holder and the scrollbars under ViewerLayout; it sits in the centre of this
     * panel's BorderLayout, and buttonPanel goes north.
     */
    private Panel contentPanel = new Panel();
    private AbstractButton firstPageButton;
    private AbstractButton prevPageButton;
    private AbstractButton nextPageButton;
    private AbstractButton lastPageButton;

    /**
     * Replaced on each successful load; while it is null, navigation does nothing, page counts
     * return -1 and resizes are ignored.
     */
    private JReportRunnerViewerHolder viewerHolder = null;

    /**
     * Created on the first listener; the listeners are attached to each viewer built by a later
     * load, not to the one already shown.
     */
    private Vector clickListeners = null;

    /**
     * Alternative sources that runReport checks before the server: randomInput wins over
     * urlAddress, which wins over the catalog settings.
     */
    private String urlAddress = null;
    private RandomInputable randomInput = null;
    /**
     * Set by a server run and used by exit() to delete the temporary result on the server.
     */
    private String reportUrl = null;
    private String rstFileName = null;
    private int pageOrientation = -1;
    /**
     * Passed to JRClient.getParamValues; setLanguage sets it as well, while setLocale leaves
     * language unchanged.
     */
    private Locale locale = null;
    private String language = null;
    private String country = null;
    private String encoding = null;
    private String style = null;
    /**
     * JDBC settings from setConnection; null values are left out of the request maps.
     */
    private String jdbcUrl = null;
    private String jdbcDriver = null;
    private boolean jdbcSupportInfo = false;
    
    /**
     * Places the viewer holder and the two scrollbars by hand, showing a scrollbar only when the
     * viewer plus its margins does not fit. It keeps the scrollbar ranges in step with the
     * container size.
     */
    class ViewerLayout implements LayoutManager {

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        /**
         * Reports the container's current size, so this layout never asks its parent for more or
         * less room.
         */
        public Dimension preferredLayoutSize(Container target) {
            return target.getSize();
        }

        public Dimension minimumLayoutSize(Container target) {
            return preferredLayoutSize(target);
        }

        public void layoutContainer(Container target) {
            if (viewer == null) {
                return;
            }
            Dimension dimension = target.getSize();
            Dimension preferedDimension = viewer.getSize();

            int hScrollbarHeight = hScrollbar.getPreferredSize().height;
            int vScrollbarWidth = vScrollbar.getPreferredSize().width;
            // When both directions fit, both scrollbars are hidden and their thickness is zeroed
            // so the holder gets the whole area. Example: a 600x400 area with a 500x300 viewer
            // fits, since 510 <= 600 and 310 <= 400.
            if (dimension.width >= preferedDimension.width + 2 * marginX &&
                dimension.height >= preferedDimension.height + 2 * marginY) {
                hScrollbar.setVisible(false);
                vScrollbar.setVisible(false);
                vScrollbarWidth = 0;
                hScrollbarHeight = 0;
            } else {
                // When the area is too narrow the horizontal bar is shown; it takes height, so the
                // vertical bar is needed only if the height no longer fits with that bar included.
                // Example: area 400x300, viewer 500x200, bar height 16: 400 < 510 shows the
                // horizontal bar, and 300 >= 226 keeps the vertical bar hidden.
                if (dimension.width < preferedDimension.width + 2 * marginX) {
                    if (!hScrollbar.isVisible())
                        hScrollbar.setVisible(true);
                    if (dimension.height >= preferedDimension.height + 2 * marginY + hScrollbarHeight) {
                        vScrollbarWidth = 0;
                        vScrollbar.setVisible(false);
                    } else if (!vScrollbar.isVisible()) {
                        vScrollbar.setVisible(true);
                    }
                }
                // The mirror check for a too-short area; it can turn the horizontal bar back on
                // once the vertical bar's width is taken off.
                if (dimension.height < preferedDimension.height + 2 * marginY) {
                    if (!vScrollbar.isVisible())
                        vScrollbar.setVisible(true);
                    if (dimension.width >= preferedDimension.width + 2 * marginX + vScrollbarWidth) {
                        hScrollbarHeight = 0;
                        hScrollbar.setVisible(false);
                    } else if (!hScrollbar.isVisible()) {
                        hScrollbar.setVisible(true);
                    }
                }
            }

			int xpos = 0;
			int ypos = 0;
            // The holder fills whatever space the visible scrollbars leave.
            viewerHolder.setBounds(0, 0, dimension.width - vScrollbarWidth, dimension.height - hScrollbarHeight);
			if (vScrollbar.isVisible()) {
				// k is the furthest the content can scroll; the current value is clamped to it, so
				// enlarging the container does not leave the view scrolled past the end.
				int k = preferedDimension.height + 2 * marginY + hScrollbarHeight - dimension.height;
				int nowScroll = vScrollbar.getValue();
				ypos = nowScroll < k ? nowScroll : k;
                vScrollbar.setBounds(dimension.width - vScrollbarWidth, 0, vScrollbarWidth, dimension.height - hScrollbarHeight);
				vScrollbar.setValue(ypos);
                vScrollbar.setMaximum(preferedDimension.height + 2 * marginY);
                vScrollbar.setVisibleAmount(dimension.height - hScrollbarHeight);
                vScrollbar.setBlockIncrement(dimension.height - hScrollbarHeight);
                vScrollbar.setUnitIncrement((dimension.height - hScrollbarHeight) / 10);
			}

			if (hScrollbar.isVisible()) {
				// Continuing the 400x300 example: k = 500 + 10 + 0 - 400 = 110, so a value of 150
				// drops to 110. The maximum becomes 510, the visible amount and block increment
				// 400, and the unit increment 40.
				int k = preferedDimension.width + 2 * marginX + vScrollbarWidth - dimension.width;
				int nowScroll = hScrollbar.getValue();
				xpos = nowScroll < k ? nowScroll : k;
				hScrollbar.setBounds(0, dimension.height - hScrollbarHeight, dimension.width - vScrollbarWidth, hScrollbarHeight);
				hScrollbar.setValue(xpos);
                hScrollbar.setMaximum(preferedDimension.width + 2 * marginX);
                hScrollbar.setVisibleAmount(dimension.width - vScrollbarWidth);
                hScrollbar.setBlockIncrement(dimension.width - vScrollbarWidth);
                hScrollbar.setUnitIncrement((dimension.width - vScrollbarWidth) / 10);
			}

            // Moves the holder to the scrollbar values whenever they differ from the viewer's
            // location; the value of a hidden scrollbar is still read.
            Point p = viewer.getLocation();
			if (p.x != hScrollbar.getValue()){
				p.x = hScrollbar.getValue();
				viewerHolder.setLocation(p);
			}
			if (p.y != vScrollbar.getValue()) {
				p.y = vScrollbar.getValue();
				viewerHolder.setLocation(p);
			}
        }
    }

    /**
     * Starts at 100x150 with contentPanel in the centre; enabling component events lets
     * processEvent see resizes without a registered listener.
     */
    public JRDirectViewer() {
        super();
        setSize(100, 150);
        setLayout(new BorderLayout());
        contentPanel.setLayout(new ViewerLayout());
        add(contentPanel, BorderLayout.CENTER);
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * Adds the navigation buttons above the content when asked; unlike setShowButton, it leaves
     * the showButton field unchanged.
     */
    public JRDirectViewer(boolean showButton) {
        this();
        if (showButton) {
            createButtons();
            add(BorderLayout.NORTH, buttonPanel);
        }
    }

    public void setURLAddress(String urlAddress) {
        this.urlAddress = urlAddress;
    }

    public void setRandomInput(RandomInputable randomInput) {
        this.randomInput = randomInput;
    }

    /**
     * The list lasts for the panel's lifetime, and its listeners are attached in insertion order
     * to each viewer built by a later load; adding a listener twice attaches it twice.
     */
    public void addClickActionListener(ClickActionListener listener) {
        if (clickListeners == null) {
            clickListeners = new Vector(3);
        }
        clickListeners.addElement(listener);
    }

    /**
     * Writes the static ReportEnv.temporaryPath, so the setting applies to every viewer in the
     * process. A missing trailing separator is added, e.g. "/tmp" becomes "/tmp/" where the
     * separator is '/'.
     */
    public void setTempPath(String path) {
        ReportEnv.temporaryPath = path;
        if (!ReportEnv.temporaryPath.endsWith(File.separator))
            ReportEnv.temporaryPath = ReportEnv.temporaryPath + File.separator;
        JDebug.OUTMSG(Trace, getClass().getName(),
                      "temporaryPath is " + ReportEnv.temporaryPath,
                      vDebug);
    }

    public String getTempPath() {
        return ReportEnv.temporaryPath;
    }

    public void setViewInNewFrame(boolean bInNewFrame) {
        viewInNewFrame = bInNewFrame;
    }

    public boolean getViewInNewFrame() {
        return viewInNewFrame;
    }

    public void setPopupErrorDialog(boolean showDialog) {
        popupErrorDialog = showDialog;
    }

    public boolean getPopupErrorDialog() {
        return popupErrorDialog;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPort() {
        return this.port;
    }
    
    /**
     * Set the locale of the JRDirectViewer object.
     * The locale is passed on when the report's parameter values are requested.
     * 
     * @param locale
     */
    public void setLocale(Locale locale) {
    	this.locale = locale;
    }
    
    public Locale getLocale() {
		return locale;
	}
    
    /**
     * Use this method to set Locale object in JRDirectViewer from a language id.
     * e.g.
     *     setLanguage("zh_CN");
     * 
     * @param language the language id(eg: zh_CN)
     */
    public void setLanguage(String language) {
    	// Keeps the id for the jrs.rpt_language request parameter and also turns it into the
    	// Locale used when parameter values are requested.
    	this.language = language;
    	this.locale = LocaleUtil.getLocalebyId(language);
    }
    
    public String getLanguage() {
		return language;
	}
    
    
    /**
     * Sent to the server as jrs.rpt_country; unlike setLanguage, it does not change the locale.
     */
    public void setCountry(String country) {
    	this.country = country; 
    }
    
    public String getCountry() {
		return country;
	}

    /**
     * Sent as jrs.rpt_encoding when not null.
     */
    public void setEncoding(String encoding) {
    	this.encoding = encoding;
    }
    
    public String getEncoding() {
		return encoding;
	}
    
    /**
     * Sent as jrs.style_group when not null.
     */
    public void setStyle(String style) {
    	this.style = style; 
    }
    
    public String getStyle() {
		return style;
	}

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getFullPath() {
        return this.fullPath;
    }
    
 	public String getTaskListener() {
 		return taskListener;
 	}

 	public void setTaskListener(String taskListener) {
 		this.taskListener = taskListener;
 	}

    public String getReportName() {
        return this.reportName;
    }

    /**
     * A name without '/' is placed in the catalog's folder: with catName "/reports/demo.cat",
     * "invoice.cls" becomes "/reports/invoice.cls". A name with '/' replaces the current one only
     * when it differs ignoring case, so a change of case alone is not stored.
     */
    public void setReportName(String reportName) {
        if (catName != null && reportName != null && reportName.indexOf('/') == -1)
            this.reportName = catName.substring(0, catName.lastIndexOf("/") + 1)+reportName; 
        else if (!reportName.equalsIgnoreCase(this.reportName))
        	this.reportName = reportName;
    }
    
    public String getReportSheetName() {
        return reportSheetName;
    }


    public void setReportSheetName(String sheetName) {
        reportSheetName = sheetName;
    }

	public void setReportVersion(int reportVersion) {
		this.reportVersion = reportVersion;
	}

    /**
     * With the initial empty catalog, setReportName leaves a bare name bare, so the name is
     * prefixed here; once it holds a '/', a later catalog change leaves its folder as it is.
     */
    public void setCatName(String catName) {
        this.catName = catName;
        if (reportName != null && reportName.indexOf('/') == -1)
            this.reportName = catName.substring(0, catName.lastIndexOf("/") + 1) + reportName;
    }

    public void setCatalogVersion(int catalogVersion) {
        this.catalogVersion = catalogVersion;
    }
    
    public String getCatName() {
        return this.catName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * An empty user name falls back to the user held by JRClient, and runReport then writes the
     * result back to JRClient.
     */
    public String getUserName() {
        if (this.userName == "" || this.userName.length() == 0)
            return JRClient.getUser();
        else
            return this.userName;
    }

    public void setPassword(String pwd) {
        this.password = pwd;
    }

    /**
     * Falls back to JRClient's password in the same way as getUserName.
     */
    public String getPassword() {
        if (this.password == "" || this.password.length() == 0)
            return JRClient.getPassword();
        else
            return this.password;
    }

    /**
     * Sets only the database credentials; setConnection also replaces the JDBC URL and driver.
     */
    public void modifyDbUserInfo(String userName, String password)
    {
        this.dbUser = userName;
        this.dbPassword = password;
    }
    
    public void setProxyUser(String proxyUser) {
    	this.proxyUser = proxyUser;
    }
    
    public String getProxyUser() {
    	return this.proxyUser;
    }
    
    public void setProxyPassword(String proxyPassword) {
    	this.proxyPassword = proxyPassword;
    }
    
    public String getProxyPassword() {
    	return this.proxyPassword;
    }
    
    public void setProxyHost(String proxyHost) {
    	this.proxyHost = proxyHost;
    }
    
    public String getProxyHost() {
    	return this.proxyHost;
    }
    
    public void setProxyPort(String proxyPort) {
    	this.proxyPort = proxyPort;
    }
    
    public String getProxyPort() {
    	return this.proxyPort;
    }
    
	/**
	 * Recomputes the orientation from the first data stream's page area whenever a communicator
	 * exists: wider than tall means LANDSCAPE, and a square page counts as PORTRAIT. Without a
	 * communicator it returns the last computed value, or -1 if none has been computed.
	 */
	public int getPageOrientation() {
		if ( communicator != null ){
			try {
				Rectangle r = ((DataStream) communicator.getDataStream(0)).getPageArea();
				if (r.width > r.height)
					pageOrientation = LANDSCAPE;
				else
					pageOrientation = PORTRAIT;
			} catch (JRStopEngineException jse) {
				status = jse.getMessage();
				reportError(jse);
			}
		}
		return pageOrientation;
	}

    public boolean isShowButton() {
        return showButton;
    }

    /**
     * The button panel is built once and reused; hiding removes it from this panel but keeps it
     * for a later show, and doLayout re-runs the BorderLayout at once.
     */
    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
        if (showButton) {
            createButtons();
            add(BorderLayout.NORTH, buttonPanel);
        } else if (buttonPanel != null) {
            remove(buttonPanel);
        }
        doLayout();
    }

    /**
     * Builds the four navigation buttons on a null layout at fixed 30x20 slots 35 pixels apart,
     * and does nothing once buttonPanel exists. Their action commands are the strings
     * actionPerformed matches, so the two must change together.
     */
    private void createButtons() {
        if (buttonPanel == null) {
            buttonPanel = new ButtonPanel();
            buttonPanel.setBackground(Color.white);
            buttonPanel.setSize(200, 30);
            buttonPanel.setLayout(null);

            // first
            firstPageButton = new DefaultButton("<<");
            firstPageButton.setBounds(10, 5, 30, 20);
            firstPageButton.setActionCommand("first page");
            firstPageButton.addActionListener(this);
            buttonPanel.add(firstPageButton);

            // prev
            prevPageButton = new DefaultButton("|<");
            prevPageButton.setBounds(45, 5, 30, 20);
            prevPageButton.setActionCommand("prev page");
            prevPageButton.addActionListener(this);
            buttonPanel.add(prevPageButton);

            // next
            nextPageButton = new DefaultButton(">|");
            nextPageButton.setBounds(80, 5, 30, 20);
            nextPageButton.setActionCommand("next page");
            nextPageButton.addActionListener(this);
            buttonPanel.add(nextPageButton);

            // last
            lastPageButton = new DefaultButton(">>");
            lastPageButton.setBounds(115, 5, 30, 20);
            lastPageButton.setActionCommand("last page");
            lastPageButton.addActionListener(this);
            buttonPanel.add(lastPageButton);
        }
    }

    public String getLoadReport() {
        return loadState;
    }

    /**
     * "no" in any case is only stored. Any other value runs the report at once and is stored only
     * when the run leaves status exactly "OK"; a failed or cancelled run keeps the previous value.
     */
    public void setLoadReport(String loadState) {
        if (loadState.equalsIgnoreCase("no")) {
            this.loadState = loadState;
        } else {
            runReport();
            if (status != null && status.equals("OK")) {
                this.loadState = loadState;
            }
        }
    }

    /**
     * Uses the first source that is set: randomInput, then urlAddress, then the server catalog
     * settings. The status is set to Busy first, so getStatus reads Busy while a run is in
     * progress.
     */
    public void runReport() {
        long now = System.currentTimeMillis();
        Date current = new Date(now);
        Time time = new Time(now);
        JDebug.OUTMSG(Trace, getClass().getName(),
                      "current date:" + current + ", current time:" + time,
                      vDebug);
        statusChanged = false;
        status = BUSY_STRING;
        if (randomInput != null) {
            try {
                loadReport(randomInput);
            } catch (IOException ie) {
                status = ie.getMessage();
                if (popupErrorDialog)
                    JOptionPane.showMessageDialog(getOwnerFrame(), status, "Error", JOptionPane.ERROR_MESSAGE);
                JDebug.OUTMSG(Trace, getClass().getName(),
                              "Error: Load viewer from RandomInputable error!",
                              vDebug);
            }
        } else if (urlAddress != null) {
            try {
                loadReport(urlAddress);
            } catch (IOException ie) {
                status = ie.getMessage();
                if (popupErrorDialog)
                    JOptionPane.showMessageDialog(getOwnerFrame(), status, "Error", JOptionPane.ERROR_MESSAGE);
                JDebug.OUTMSG(Trace, getClass().getName(),
                              "Error: Load viewer from URL address("+urlAddress+" )"+" error!",
                              vDebug);
            }

        } else {
            // The server path writes credentials and proxy settings into JRClient's shared state
            // before any request. A proxy error is reported, but the run still goes on to the
            // catalog and report checks.
            JRClient.setUser(getUserName());
            JRClient.setPassword(getPassword());
            JRClient.setProxyUser(proxyUser);
            JRClient.setProxyPassword(proxyPassword);
            
            try {
				JRClient.setProxy(proxyHost, proxyPort);
			} catch (Exception e) {
				status = e.getMessage();
                reportError(e);
			}
            

            // The report is loaded only after the catalog exists on the server and the report is
            // listed in its folder; each check writes its own failure message to status.
            if (checkCatalog() && checkReport()) {
                loadReport();
                loadState = loadState;
            }
        }
    }

    /**
     * Passes the negated scrollbar values to the holder's scrolls method. This panel registers as
     * an adjustment listener only in loadReport, so this runs only once a report is shown.
     */
    public void adjustmentValueChanged(AdjustmentEvent te) {
        viewerHolder.scrolls(-hScrollbar.getValue(), -vScrollbar.getValue());
    }
    

    /**
     * On a resize, the visible amounts become the panel's full size and the unit increments a
     * tenth of it. Setting each value again lets the scrollbar clamp it to the new range before
     * the holder is scrolled. Resizes before the first load are ignored because viewerHolder is
     * null.
     */
    protected void processEvent(AWTEvent event) {
    	super.processEvent(event);
    	if (event.getID() == ComponentEvent.COMPONENT_RESIZED) {
    		if (viewerHolder == null) return;
            Dimension dim = this.getSize();
            hScrollbar.setVisibleAmount(dim.width);
            hScrollbar.setValue(hScrollbar.getValue());
            vScrollbar.setVisibleAmount(dim.height);
            vScrollbar.setValue(vScrollbar.getValue());
			hScrollbar.setUnitIncrement(dim.width / 10);
			vScrollbar.setUnitIncrement(dim.height / 10);
            viewerHolder.scrolls(-hScrollbar.getValue(), -vScrollbar.getValue());
    	}
    }

    
    /**
     * A zero minimum, together with the current size as the preferred size, lets the enclosing
     * layout shrink this panel or keep it as it is.
     */
    public Dimension getMinimumSize() {
        return new Dimension(0,0);
    }

    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Writes the fields in a fixed order that readExternal reads back: width, height, server,
     * port, report, catalog, user, password, load state. User and password go through the getters,
     * so an empty value is written as JRClient's current one.
     */
    public void writeExternal(ObjectOutput objectoutput) throws IOException {
        objectoutput.writeObject(new Integer(getSize().width));
        objectoutput.writeObject(new Integer(getSize().height));
        objectoutput.writeObject(this.serverName);
        objectoutput.writeObject(this.port);
        objectoutput.writeObject(this.reportName);
        objectoutput.writeObject(this.catName);
        objectoutput.writeObject(getUserName());
        objectoutput.writeObject(getPassword());
        objectoutput.writeObject(this.loadState);
    }

    /**
     * The load state is applied last, through setLoadReport, so that any value other than "no"
     * runs the report only after all connection fields are restored.
     */
    public void readExternal(ObjectInput objectinput) throws IOException, ClassNotFoundException {
        setSize(((Integer) objectinput.readObject()).intValue(),
                ((Integer) objectinput.readObject()).intValue());
        this.serverName = (String) objectinput.readObject();
        this.port = (String)objectinput.readObject();
        this.reportName = (String) objectinput.readObject();
        this.catName = (String) objectinput.readObject();
        this.userName = (String) objectinput.readObject();
        this.password = (String) objectinput.readObject();
        setLoadReport((String) objectinput.readObject());
    }

    /**
     * Asks the server whether catName exists under the base URL. It returns false with a status
     * message when the catalog is absent, and false with the exception's message when the request
     * fails.
     */
    private boolean checkCatalog() {
        boolean bExist = false;
        String sHost = "";
        try {
            sHost = buildBaseUrl();
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "sHost:" + sHost,
                          vDebug);
            bExist = JRClient.isCatalogExits(getOwnerFrame(), sHost, catName);
            if (!bExist) {
                status = "Can not open catalog: " + catName + " under %RealPath% on server!";
            }
        } catch (Exception e) {
            status = e.getMessage();

            JDebug.OUTMSG(Trace, getClass().getName(),
                          "Host:" + sHost + ",cat:" + catName + ",rpt:" + reportName,
                          vDebug);
            reportError(e);
        }
        return bExist;
    }

    private boolean checkReport() {
        boolean bExist = false;
        String sHost = "";
        try {
            sHost = buildBaseUrl();
            // Lists the reports in the folder part of reportName, e.g. "/reports" for
            // "/reports/invoice.cls", and compares upper-case copies so the match ignores case. A
            // name without '/' makes substring throw, and the catch turns that into the status
            // message.
            Vector vec = JRClient.getReports(getOwnerFrame(), sHost, reportName.substring(0, reportName.lastIndexOf("/")));
            int n = vec.size();
            Vector vecspell = new Vector(n);
            for (int i = 0; i < n; i++)
                vecspell.addElement(((String) vec.elementAt(i)).toUpperCase());

            bExist = vecspell.contains(reportName.toUpperCase());
            if (!bExist) {
                status = "Can not open report: " + reportName + " in catalog directory under %RealPath% on server!";
            }
        } catch (Exception e) {
            status = e.getMessage();
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "Host:" + sHost + ",cat:" + catName + ",rpt:" + reportName,
                          vDebug);
            reportError(e);
        }

        return bExist;
    }
    
    /**
     * Notify the beginning of print process; the viewer is disabled while printing.
     */
    public void printStart() {
        setEnabled(false);
        
        printStatus=BUSY_HINT;
    }
    
    /**
     * Notify the end of print process; the viewer is enabled again.
     */
    public void printEnd() {
        setEnabled(true);
        
        printStatus=PRINT_OK;
    }
    
    /**
     * Uses null print info and page setup, with bkPaperSize true and the other three flags false.
     */
    public void printReport() {
        printReport(null, null, true, false, false);
    }

    public void printReport(Object printInfo, Object pageSetup, boolean bkPaperSize, boolean bkPageFormat, boolean iep) {
		printReport(printInfo, pageSetup, bkPaperSize, bkPageFormat, iep, false);
    }

    /**
     * Does nothing when no communicator exists. It passes this panel as the print listener, so
     * printStart and printEnd toggle it and printStatus, and it clears printStatusPending so a new
     * job's status is not replaced by NO_PRINT_JOB. Each call creates a new JFrame as the dialog
     * parent.
     */
    public void printReport(Object printInfo, Object pageSetup, boolean bkPaperSize, boolean bkPageFormat, boolean iep, boolean printPassedPageSetup) {

		if ( communicator != null ) {
			printStatusPending=false;
			JFrame defaultParent = new JFrame();
			try {
				JReportSwingPrinter.printInSameProcess(defaultParent, communicator, printInfo, bkPaperSize, pageSetup, bkPageFormat, this, iep, false, printPassedPageSetup, null, null);	
			} catch ( JRStopEngineException jse ) {
				status = jse.getMessage();
				reportError(jse);
			}
		}
    }
	
    
	/**
	 * Lets the caller choose the listener, printer and media trays. If the newer printing classes
	 * are missing at run time, the JDK 1.2 print path runs with fixed defaults and without the
	 * printer or tray choices.
	 */
	public void printReport(Object printInfo, boolean bkPaperSize, Object pageSetup, boolean bkPageFormat, JReportPrintListener printListener, int inputWorkerMode, String dialogTitle, java.util.Vector containsMediaTray, String printerName) throws NoSuchPrintAttributeException {
        if (communicator != null) {
            printStatusPending=false;
            JFrame defaultParent=new JFrame();
            try {
                JReportSwingPrinter.printInSameProcess(defaultParent,communicator,printInfo,bkPaperSize,pageSetup,
                        bkPageFormat,printListener,inputWorkerMode,false,true,dialogTitle,containsMediaTray,printerName);
            } catch (NoClassDefFoundError e) {
                // the jdk1.2-compatible version will be called.
                JReportSwingPrintViewer_JDK12.print(defaultParent,communicator,null,true,null,bkPageFormat,null,false,true,dialogTitle);
            } catch (NoSuchPrintAttributeException nspa) {
            	status = nspa.getMessage();
                reportError(nspa);
            } catch ( JRStopEngineException jse ) {
				status = jse.getMessage();
				reportError(jse);
			}
        }

    }
    
	/**
	 * Takes the JDK 1.4 printing path and hands the caller's results vector to
	 * JReportSwingPrinter; the same JDK 1.2 fallback applies.
	 */
	public void printReportJDK14(boolean silentPrint, boolean bkPageFormat, JReportPrintListener printListener, String dialogTitle, java.util.Vector containsMediaTray, java.util.Vector results, String printerName) throws NoSuchPrintAttributeException {
        if (communicator != null) {
            printStatusPending=false;
            JFrame defaultParent=new JFrame();
            try {
                JReportSwingPrinter.printJDK14(defaultParent,communicator,silentPrint,bkPageFormat,printListener,true,dialogTitle,containsMediaTray,results,printerName);
            } catch (NoClassDefFoundError e) {
                // the jdk1.2-compatible version will be called.
                JReportSwingPrintViewer_JDK12.print(defaultParent,communicator,null,true,null,bkPageFormat,null,false,true,dialogTitle);
            }
        }
	}
	
    
    /**
     * Return true if JDK version is 1.4 or later.
     * 
     * @return	true if JDK version if 1.4 or later, false otherwise.
     */
    public static boolean isJDK14Compatible() {
        // Compares the version strings lexically: "1.3.1" is below "1.4.0", while "1.4.2_08" and
        // "1.6.0" are not. The substring step applies only when the property text contains the
        // word "version".
        String version = System.getProperty("java.version");
        int index = version.indexOf("version");
        if( index != -1)
            version = version.substring(index);
        return version.compareTo("1.4.0") >= 0;
    }
    
    /**
     * Returns an empty vector on older runtimes instead of querying the JDK 1.4 printing code.
     */
    public static java.util.Vector getAllMediaTray(String printerName) throws NoSuchPrintAttributeException{
        java.util.Vector vector = new java.util.Vector();
        if (isJDK14Compatible())
            return JReportSwingPrintViewer_JDK14.getAvailableMediaTray(printerName);
        return vector;
    }
    
    /**
     * Copies the printer names into a vector on 1.4 or later runtimes and otherwise returns an
     * empty one.
     */
    public static java.util.Vector getAllPrinters(){
        java.util.Vector vector = new java.util.Vector();
        String[] printers = JReportSwingPrintViewer_JDK14.getAvailablePrinter();
        if (isJDK14Compatible()){
            for (int i = 0; i< printers.length; i++)
                vector.add(printers[i]);
            return vector;
        }
        return vector;
    }
    
    /**
     * A finished print status is returned once and then decays: after printEnd, the first call
     * returns "Ok" and the second "No Print Job". "Busy" is returned on every call until printing
     * ends.
     */
    public String getPrintStatus() {
        if(printStatusPending) {
            printStatus = NO_PRINT_JOB;
            printStatusPending = false;
        }
        if(!printStatus.equals(BUSY_HINT)) {//if the print status is not Busy
            printStatusPending=true;//set the pending flag, so the next call will get No Print Job
        }
        return printStatus;
    }
    
        
    /**
     * Starts as NO_PRINT_JOB and is shared by all the print methods above.
     */
    private String printStatus = NO_PRINT_JOB;
	
    
    /**
     * Data source of the loaded report; printing, page orientation, zoom and exit skip their work
     * while it is null.
     */
    Communicator communicator = null;
    
    /**
     * Runs the report on the server. It clears the previous result with exit() and builds the run
     * parameters, then lets JRClient resolve the sheet and the parameter values. Finally it either
     * views the result in a new frame or fetches the temporary result and loads it here. It
     * returns true only when a view finished, and every caught failure sets status from the
     * exception.
     */
    private boolean loadReport() {
        exit();

        boolean loadFinished = false;
        // reportUrl is kept for exit(), which uses it with rstFileName to delete the server's
        // temporary result.
        reportUrl = APIUtil.makeReportURL(buildBaseUrl(), "", reportName);
        Hashtable params = new Hashtable();
        if (reportName != null)
            params.put("jrs.report", reportName);
        if (catName != null)
            params.put("jrs.catalog", catName);
        if (wherePortion != null)
            params.put("jrs.wp", wherePortion);
        if (namedWherePortion != null)
            params.put("jrs.named_wp", namedWherePortion);
        if (jdbcUrl !=null )
        	params.put("jrs.jdbc_url", jdbcUrl);
        if (dbUser != null)
        	params.put("jrs.db_user", dbUser);
        if (dbPassword != null)
        	params.put("jrs.db_pswd", dbPassword);
        if (jdbcDriver != null)
        	params.put("jrs.jdbc_driver", jdbcDriver);
        // Always sent, as "true" or "false", unlike the optional entries around it.
        params.put("jrs.jdbc_get_support_info", String.valueOf(jdbcSupportInfo) );
        if (language != null)
    		params.put("jrs.rpt_language", language);
        if (country != null)
    		params.put("jrs.rpt_country", country);
        if (encoding != null)
    		params.put("jrs.rpt_encoding", encoding);
        if (style != null)
    		params.put("jrs.style_group", style);
        
        try {
            //parse the report_sheets parameter firstly.
            Hashtable sheetsMap = new Hashtable();
            // A separate request map for the sheet and parameter lookups; it carries the report,
            // catalog, versions and database settings, but not the where portions, language,
            // country, encoding or style.
            sheetsMap.put("jrs.report", reportName);
            sheetsMap.put("jrs.catalog", catName);
            if ( reportVersion != -1 )
                sheetsMap.put("jrs.rpt_version", "" + reportVersion);
            if ( catalogVersion != -1 )
            	sheetsMap.put("jrs.cat_version", "" + catalogVersion);
            Vector sheetList = JRClient.getReportSheets(
                getOwnerFrame(), buildBaseUrl(),
                JRClient.getUser(), sheetsMap);
            
            // Only the first sheet the server lists is used; it becomes reportSheetName and is
            // flagged in the lookup map as jrs.report_sheet$ followed by its name.
            if (sheetList != null) {
	            RptSheet sheet = (RptSheet)sheetList.elementAt(0);
	            String title = sheet.getName();
	            sheetsMap.put("jrs.report_sheet$" + title, "true");
	            setReportSheetName(title);
            }
            if (jdbcUrl !=null )
        		sheetsMap.put("jrs.jdbc_url", jdbcUrl);
            if (dbUser != null)
        		sheetsMap.put("jrs.db_user", dbUser);
            if (dbPassword != null)
        		sheetsMap.put("jrs.db_pswd", dbPassword);
            if (jdbcDriver != null)
        		sheetsMap.put("jrs.jdbc_driver", jdbcDriver);
            // May prompt the user for parameter values; a cancel surfaces as
            // ParamCanceledException and ends the load with its message as status. Returned values
            // are merged into the run parameters, and jrs.param_file is set to "true" next to
            // them.
            Hashtable paramValues = JRClient.getParamValues(getOwnerFrame(),
                                                            buildBaseUrl(), null, locale ,sheetsMap);

            if (paramValues != null) {
                params.putAll(paramValues);
                params.put("jrs.param_file", "true");
            }

            // Flags the chosen sheet in the run parameters as well; the initial empty sheet name
            // adds nothing.
            if (reportSheetName != "")
                params.put("jrs.report_sheet$" + reportSheetName, "true");
            if ( reportVersion != -1 )
                params.put("jrs.rpt_version", "" + reportVersion);
            if ( catalogVersion != -1 )
            	params.put("jrs.cat_version", "" + catalogVersion);
            // A new-frame view only records the URL returned by viewEx as loadedUrl, which the
            // exports then use; this panel's viewer, communicator and scrollbars are not built in
            // that case.
            if (viewInNewFrame) {
            	loadedUrl = JRClientGUI.viewEx(getOwnerFrame(),
            			buildBaseUrl(), reportName, params).getResult();
                loadFinished = true;
                status = OK_STRING;
            } else {
             	// The task listener flag is always sent, and it is "true" only with a non-blank
             	// class name.
             	params.put("jrs.has_task_listener", "false");
             	if (taskListener != null && taskListener.trim().length() > 0) {
             		params.put("jrs.has_task_listener", "true");
             		params.put("jrs.task_class", taskListener);
             	}
            	// A null result file name leaves loadFinished false without touching status, which
            	// then keeps its earlier value (Busy when called from runReport).
            	rstFileName = JRClient.sendCmdRunAndViewEx(getOwnerFrame(), buildBaseUrl(), params);
            	JDebug.OUTMSG(Trace, getClass().getName(),
                        "get rst file name:" + rstFileName,
                        vDebug);
            	if (rstFileName != null) {
                  // The temporary result is opened through a URL built from the report URL, the
                  // sheet name and the file name, and loaded by loadReport(String), which also
                  // records that URL as loadedUrl.
                  String urlView = JRClient.makeViewTempResultURL(reportUrl, reportSheetName, rstFileName);
                  loadFinished = loadReport(urlView);
                }
            }
        } catch (ParseParamValuesException ppve) {
        	status = ppve.getMessage();
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "rptURL:" + reportUrl + ",cat:" + catName + ",rpt:" + reportName,
                          vDebug);
            reportError(ppve);
        } catch (ParamCanceledException pce) {
        	status = pce.getMessage();
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "rptURL:" + reportUrl + ",cat:" + catName + ",rpt:" + reportName,
                          vDebug);
            reportError(pce);
        } catch (MalformedURLException mue) {
        	status = mue.getMessage();
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "rptURL:" + reportUrl + ",cat:" + catName + ",rpt:" + reportName,
                          vDebug);
            reportError(mue);
        } catch (IOException ioe) {
        	status = ioe.getMessage();
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "rptURL:" + reportUrl + ",cat:" + catName + ",rpt:" + reportName,
                          vDebug);
            reportError(ioe);
        } catch (JRResponseException jrre) {
        	status = jrre.getMessage();
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "rptURL:" + reportUrl + ",cat:" + catName + ",rpt:" + reportName,
                          vDebug);
            reportError(jrre);
        }
        return loadFinished;
    }

	public void setNamedWherePortion(String namedWherePortion) {
		this.namedWherePortion = namedWherePortion;
	}
	
	public void setWherePortion(String wherePortion) {
		this.wherePortion = wherePortion;
	}

	/**
	 * URL of the last view that finished loading; every export requires it and returns false
	 * without it.
	 */
	String loadedUrl = null;
	
    /**
     * Opens the URL as a random-access HTTP input, with 10000 as its third argument, and loads
     * from it. Status becomes OK and loadedUrl is recorded only when that load finishes; a
     * malformed URL or a read failure is reported and returns false.
     */
    public boolean loadReport(String urlView) throws IOException {
        status = BUSY_STRING;
        boolean loadFinished = false;
        try {
            statusChanged = false;
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "urlView:" + urlView,
                          vDebug);
            URL urlReport = new URL(urlView);
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "after creating URL",
                          vDebug);

            RAHTTPInput in = new RAHTTPInput(urlReport, null, 10000);
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "before creating communicator",
                          vDebug);

            loadFinished = loadReport(in.getRandomInputable());
            
            if (loadFinished) {
                status = OK_STRING;
                loadedUrl = urlView;
            }
        } catch (IOException e) {
            status = e.getMessage();
            reportError(e);
        }

        return loadFinished;
    }
    /**
     * Reads an RST result: it picks a sheet, builds the communicator and viewer for it, resets the
     * scrollbars and swaps the new holder into contentPanel. Any exception is caught, reported and
     * stored as status, so callers see a failure only as a false result.
     */
    public boolean loadReport(RandomInputable randomInput) throws IOException {
        status = BUSY_STRING;
        boolean loadFinished = false;
        try {
            statusChanged = false;
            RSTLoadControler con = new RSTLoadControler(randomInput);

            con.openFile();
			Map reportSheetsInfo = con.getReportInfos();

			Vector attachedTags = new Vector();
			// set when the user cancels the report tab selection
			boolean canceled = false;
			String sheetTags = null;
            // Files whose version number is at or below 0x40001 are handled without attachment
            // info; the sheet becomes the last key the map's iterator returns.
            if (con.readVersionNumber() <= 0x40001) {
    			if ((reportSheetsInfo != null) && (! reportSheetsInfo.isEmpty())) {
                   Iterator it = reportSheetsInfo.keySet().iterator();
                   while(it.hasNext()) {
                	   reportSheetName = (String)it.next();
                   }
    			}
			} else {
    			String	repSheetName = null;
    			new Vector();
    			// Newer files list sheets with attached tags; the first tag row of each entry
    			// supplies a label, shown as "name [label]", e.g. "Sales [Q1]".
    			Map reportAttachedInfo = con.getReportAttachInfo();
    			if ( (reportAttachedInfo != null) && (! reportAttachedInfo.isEmpty()) ) {
    				Iterator it = reportAttachedInfo.keySet().iterator();
                   	while(it.hasNext()) {
                   		repSheetName = (String)it.next();
                    	Vector sheetData = (Vector)reportAttachedInfo.get(repSheetName);
                    	String[] elements = null;
                    	if ( (sheetData != null) && (! sheetData.isEmpty()) )
    	                	elements = (String[])sheetData.elementAt(0);
    	                	
    	                if ( elements != null) {
    	                	String tagLabel = elements[0];
    	                	attachedTags.add(repSheetName + " [" + tagLabel + "]");
    	                }
                   	}
                    
                    // With more than one tagged sheet the user picks one, and the name is cut just
                    // before the space ahead of the first '[', so "Sales [Q1]" yields "Sales".
                    // Cancelling sets canceled, which skips building a viewer and leaves the
                    // current one in place. With a single entry, the last key iterated is used.
                    if (attachedTags.size() > 1 ) {
	                    Object[] selections = attachedTags.toArray();
	                    String del = (String)JOptionPane.showInputDialog(
	                    		getOwnerFrame(),//parentComponent
	                    		"Select a report tab.", "Report",
	                    		JOptionPane.PLAIN_MESSAGE,
	                    		null,//icon
	                    		selections,//selectValues
	                    		selections[0]//initialSelectionValue
	                    );
	                    
	                    if ( del != null) {
	                        reportSheetName = del.substring(0,del.indexOf('[')-1);
	    					}
	                    else {
	                    	// mark cancel to load sheet to display.
	                        canceled = true;
	                    }
                    }
                    else
                    	//only 1 sheet.
    					reportSheetName = repSheetName;
    			}
			}
            
            // The tag passed with the sheet name comes from the first row of that sheet's entry in
            // getReportInfos, and stays null when the sheet is not listed there.
            if (!canceled) {
				if (reportSheetsInfo.containsKey(reportSheetName)) {
					Vector tag = (Vector)reportSheetsInfo.get(reportSheetName);
					String[] elements = null;
					if ( (tag != null) && (! tag.isEmpty()) )
	                	elements = (String[])tag.elementAt(0);
					if ( elements != null ) {
						sheetTags = elements[0];
					}
				}
    			// The communicator is cast to PJFCommunicator to attach the sheet's NLS manager,
    			// so this path works only with that implementation.
    			communicator = con.getCommunicator(reportSheetName, sheetTags);
			    ((PJFCommunicator)communicator).setFieldNLSManager(con.getNLSManager(reportSheetName, sheetTags));
            
            	JDebug.OUTMSG(Trace, getClass().getName(),
	                      "after creating communicator",
	                      vDebug);

	            DataStream ds = (DataStream) communicator.getDataStream(0);            
           
	            JDebug.OUTMSG(Trace, getClass().getName(),
	                          "begin to create viewer",
	                          vDebug);
	            // All click listeners registered so far are attached to each new viewer.
	            viewer = new JReportViewer(ds);

	            if (clickListeners != null) {
	                for (int i = 0; i < clickListeners.size(); i++) {
	                    viewer.addClickActionListener((ClickActionListener) clickListeners.elementAt(i));
	                }
	            }
	            
	            // The page area is in report units; it is converted to pixels at the current
	            // resolution to size the holder and the scroll ranges.
	            Rectangle rect = ds.getPageArea();
	            rect.width = Unit.convertUnitToPixel(rect.width);
	            rect.height = Unit.convertUnitToPixel(rect.height);
	            
	            // The old holder is removed first, so contentPanel never holds two.
	            if ( viewerHolder != null ) {
	                contentPanel.remove(viewerHolder);
	            }            
	            viewerHolder = new JReportRunnerViewerHolder();
	            viewerHolder.setBounds(0, 0, rect.width, rect.height);
	            viewerHolder.addViewer(viewer);

	            viewer.setUsingThread(false);

	            Dimension dim = this.getSize();

				// The maxima are zeroed before setValues, which sets value, visible amount,
				// minimum and maximum together; e.g. a 300-pixel-wide panel over a 600-pixel page
				// starts at 0 with 300 visible and a unit increment of 30.
				hScrollbar.setMaximum(0);
                vScrollbar.setMaximum(0);
                hScrollbar.setBlockIncrement(dim.width);
                vScrollbar.setBlockIncrement(dim.height);				
	            hScrollbar.setValues(0, dim.width, 0, rect.width);
	            vScrollbar.setValues(0, dim.height, 0, rect.height);
                hScrollbar.setUnitIncrement(dim.width / 10);
                vScrollbar.setUnitIncrement(dim.height / 10);
	            // The listener is removed before it is added, so repeated loads do not register
	            // this panel twice.
	            hScrollbar.removeAdjustmentListener(this);
	            vScrollbar.removeAdjustmentListener(this);
	            hScrollbar.addAdjustmentListener(this);
	            vScrollbar.addAdjustmentListener(this);

	            // Draws the first page over the whole page rectangle; status is set to OK here,
	            // before the holder is added, and loadReport(String) sets it again on return.
	            viewer.firstViewReport(0, 0, rect.width, rect.height);
	            this.repaint();
	            status = OK_STRING;		

	            updateNavigation(viewer.getCurrentPageNumber(),
	                             viewer.getTotalPageNumber());
	            // The BorderLayout constraints are ignored because ViewerLayout discards them and
	            // places the parts itself during validate.
	            contentPanel.add(hScrollbar, BorderLayout.SOUTH);
	            contentPanel.add(vScrollbar, BorderLayout.EAST);
	            contentPanel.add(viewerHolder, BorderLayout.CENTER);
	            contentPanel.validate();
	            loadFinished = true;
            }

        } catch (Exception e) {
            status = e.getMessage();
            reportError(e);
        }
        return loadFinished;
    }

    /**
     * Like every export, this needs loadedUrl and otherwise returns false without touching status.
     * The export list is built positionally, with fileName in the slot its inline comment marks,
     * then downloaded and released; any exception sets status to its message.
     */
    public boolean exportToRst(String fileName) {
    	boolean result = false;
    	if (loadedUrl != null) {
	        statusChanged = false;
	        try {
	        	Vector exportList = JReportClientRunner.getExportList(
	        			loadedUrl, // viewer url
                        fileName,  // RST file name.
                        null, null, null, null, null, null, null,
	                    false,
	                    false,
                        "",
	                    false, false, false, false, false, false,
	                    0,
	                    false,
	                    false,
	                    false,
	                    -1,
	                    -1,
	                    false, false, false, false, false, false,
	                    true);
                  JReportClientRunner.download(exportList);
                  JReportClientRunner.removeExportList(exportList);
                  result = true;
                  status = OK_STRING;
	    	} catch (Exception ex) {
	    		reportError(ex);
                status = ex.getMessage();
	    	}
    	}
        return result;
    }

    /**
     * Each shorter overload supplies one more default: renderMapImage false, htmlFrame equal to
     * !breakPages, cellGap -1, pieceSize 1 and imageFormat -1.
     */
    public boolean exportToHtml(String fileName, boolean includeImages, boolean actualSize, boolean breakPages, boolean addEzPrint, boolean browseable, boolean displayPageNo, int resolution, boolean showParams) {
    	return exportToHtml(fileName, includeImages, actualSize, breakPages, addEzPrint, browseable, displayPageNo, resolution, showParams, false);
    }
    
    public boolean exportToHtml(String fileName, boolean includeImages, boolean actualSize, boolean breakPages, boolean addEzPrint, boolean browseable, boolean displayPageNo, int resolution, boolean showParams, boolean renderMapImage) {
        // Frames are used when pages are not broken: breakPages false gives htmlFrame true.
        return exportToHtml(fileName, includeImages, actualSize, breakPages, addEzPrint, browseable, displayPageNo, resolution, showParams, renderMapImage, !breakPages);        
    }

    public boolean exportToHtml(String fileName,
    							 boolean includeImages,
    							 boolean actualSize, boolean breakPages,
    							 boolean addEzPrint, boolean browseable,
    							 boolean displayPageNo, int resolution,
    							 boolean showParams, boolean renderMapImage,
    							 boolean htmlFrame) {
    	return exportToHtml(fileName, includeImages, actualSize, breakPages,
				 addEzPrint, browseable, displayPageNo, resolution,
				 showParams, renderMapImage, htmlFrame, -1);
    }
        
    public boolean exportToHtml(String fileName,
    							 boolean includeImages,
    							 boolean actualSize, boolean breakPages,
    							 boolean addEzPrint, boolean browseable,
    							 boolean displayPageNo, int resolution,
    							 boolean showParams, boolean renderMapImage,
    							 boolean htmlFrame, int cellGap) {
    	return exportToHtml(fileName, includeImages, actualSize, breakPages,
				 addEzPrint, browseable, displayPageNo, resolution,
				 showParams, renderMapImage, htmlFrame, cellGap, 1);
    }
    
    public boolean exportToHtml(String fileName,
    							 boolean includeImages,
    							 boolean actualSize, boolean breakPages,
    							 boolean addEzPrint, boolean browseable,
    							 boolean displayPageNo, int resolution,
    							 boolean showParams, boolean renderMapImage,
    							 boolean htmlFrame, int cellGap, int pieceSize) {
    	return exportToHtml(fileName, includeImages, actualSize, breakPages,
				 addEzPrint, browseable, displayPageNo, resolution,
				 showParams, renderMapImage, htmlFrame, cellGap, 
				 pieceSize, -1);
    }
    /**
     * The full form, where all the narrower exportToHtml and exportToDhtml overloads end. The
     * getExportList arguments are positional, so adding or moving one shifts every option after
     * it.
     */
    public boolean exportToHtml(String fileName, boolean includeImages, boolean actualSize, boolean breakPages, boolean addEzPrint, boolean browseable, boolean displayPageNo, int resolution, boolean showParams, boolean renderMapImage,boolean htmlFrame, int cellGap, int pieceSize, int imageFormat) {
        boolean result = false;
        if (loadedUrl != null) {
            statusChanged = false;
            try {
                Vector exportList = JReportClientRunner.getExportList(
                    loadedUrl, // viewer url 
                    null,
                    fileName, // htmlFileName
                    null, null, null, null, null, null,
                    false, false, "",
                    actualSize, includeImages, addEzPrint, browseable, breakPages, displayPageNo,
                    resolution,
                    showParams, renderMapImage, htmlFrame,
                    -1, -1,
                    false, false, false, false, -1,
                    false, true, true, false, false, false,
                    0, null,
                    false, false, false,
                    cellGap, true, pieceSize,
                    false, false, false, null,
                    imageFormat);
                JReportClientRunner.download(exportList);
                JReportClientRunner.removeExportList(exportList);
                result = true;
                status = OK_STRING;
            } catch (Exception ex) {
                reportError(ex);
                status = ex.getMessage();
            }
        }
        return result;
    }

    /**
     * DHTML output is the HTML export with htmlFrame forced to true, whatever breakPages is.
     */
    public boolean exportToDhtml(String fileName, boolean includeImages, boolean actualSize, boolean breakPages, boolean addEzPrint, boolean browseable, boolean displayPageNo, int resolution, boolean showParams) {
        return exportToDhtml(fileName, includeImages, actualSize, breakPages, addEzPrint, browseable, displayPageNo, resolution, showParams, false);
    }
    
    public boolean exportToDhtml(String fileName, boolean includeImages, boolean actualSize, boolean breakPages, boolean addEzPrint, boolean browseable, boolean displayPageNo, int resolution, boolean showParams, boolean renderMapImage) {
        return exportToHtml(fileName, includeImages, actualSize, breakPages, addEzPrint, browseable, displayPageNo, resolution, showParams, renderMapImage,
                            true);        
    }
    public boolean exportToDhtml(String fileName, boolean includeImages, boolean actualSize, boolean breakPages, boolean addEzPrint, boolean browseable, boolean displayPageNo, int resolution, boolean showParams, boolean renderMapImage, int cellGap) {
        return exportToHtml(fileName, includeImages, actualSize, breakPages, addEzPrint, browseable, displayPageNo, resolution, showParams, renderMapImage,
                            true, cellGap);        
    }

    public boolean exportToDhtml(String fileName, boolean includeImages, boolean actualSize, boolean breakPages, boolean addEzPrint, boolean browseable, boolean displayPageNo, int resolution, boolean showParams, boolean renderMapImage, int cellGap, int pieceSize) {
        return exportToHtml(fileName, includeImages, actualSize, breakPages, addEzPrint, browseable, displayPageNo, resolution, showParams, renderMapImage,
                            true, cellGap, pieceSize);        
    }

    public boolean exportToPdf(String fileName) {
        return exportToPdf(fileName, false, false, false);
    }

    public boolean exportToPdf(String fileName, boolean actualSize) {
        return exportToPdf(fileName, actualSize, false, false);
    }

    public boolean exportToPdf(String fileName, boolean actualSize, boolean addEzPrint) {
        return exportToPdf(fileName, actualSize, addEzPrint, false);
    }

    public boolean exportToPdf(String fileName, boolean actualSize, boolean addEzPrint, boolean highResolution) {
        // highResolution true gives a resolution of 20, and false gives -1.
        return exportToPdf(fileName, actualSize, addEzPrint, highResolution ? 20 : -1, false);
    }

    /**
     * multiSession is passed through; embedFonts and showParams default to false.
     */
    public boolean exportToPdf(String fileName, boolean actualSize, boolean breakPages, int resolution, boolean multiSession) {
        return exportToPdf(fileName, actualSize, breakPages, resolution, multiSession, false, false);
    }

    public boolean exportToPdf(String fileName, boolean actualSize,
    		boolean breakPages, int resolution, boolean multiSession, boolean embedFonts, boolean showParams) {
        boolean result = false;
        if (loadedUrl != null) {
            statusChanged = false;
            try {
            	Vector exportList = JReportClientRunner.getExportList(
            			loadedUrl, // viewer URL
                        null, null,
                        fileName, // pdf file name.
                        null, null, null, null, null,
                    false, false, "",
                    false, false, false, false, false, false,
                    0,
                    false, false, false,
                    -1, -1,
                    actualSize, false, false, breakPages, resolution,
                    false, true, true, multiSession,
                    false, false, 0, null, false,
                    embedFonts, showParams,
                    -1);
            	JReportClientRunner.download(exportList);
            	JReportClientRunner.removeExportList(exportList);
            	result = true;
            	status = OK_STRING;
            } catch (Exception ex) {
            	reportError(ex);
                status = ex.getMessage();
            }
        }
        return result;
    }
    
    /**
     * Same as the seven-argument form, but with further default slots and fontSetFileName at the
     * end of the list.
     */
    public boolean exportToPdf(String fileName, boolean actualSize, boolean breakPages, int resolution, boolean multiSession, boolean embedFonts, boolean showParams, String fontSetFileName) {
        boolean result = false;
        if (loadedUrl != null) {
            statusChanged = false;
            try {
            	Vector exportList = JReportClientRunner.getExportList(
            			loadedUrl, // viewer URL
                        null, null,
                        fileName, // pdf file name.
                        null, null, null, null, null,
                    false, false, "",
                    false, false, false, false, false, false,
                    0,
                    false, false, false,
                    -1, -1,
                    actualSize, false, false, breakPages, resolution,
                    false, true, true, multiSession,
                    false, false, 0, null, false,
                    embedFonts, showParams,
                    -1, false, -1, false, false, false,
                    fontSetFileName);
            	JReportClientRunner.download(exportList);
            	JReportClientRunner.removeExportList(exportList);
            	result = true;
            	status = OK_STRING;
            } catch (Exception ex) {
            	reportError(ex);
                status = ex.getMessage();
            }
        }
        return result;
    }
    
    /**
     * Defaults along the chain: width and height -1, fitToPage true, quoteValues true,
     * reverseRowSplitCol false, removeLastComma true, and both page options false.
     */
    public boolean exportToText(String fileName, boolean showText, boolean saveImages,
                                char delimiter) {
        return exportToText(fileName, showText, saveImages, delimiter, -1, -1);
    }
    
    public boolean exportToText(String fileName, boolean showText, boolean saveImages,
                                 char delimiter, int width, int height){
    	return exportToText(fileName, showText, saveImages, delimiter, width, height, true);
    }
    
    public boolean exportToText(String fileName, boolean showText, boolean saveImages,
            char delimiter, int width, int height, boolean fitToPage) {
    	return exportToText(fileName, showText, saveImages, delimiter, width, height, fitToPage, true, false);
    }
    
    public boolean exportToText(String fileName, boolean showText, boolean saveImages,
                                char delimiter, int width, int height, boolean fitToPage, boolean quoteValues, boolean reverseRowSplitCol) {
    	return exportToText(fileName, showText, saveImages, delimiter, width, height, fitToPage, quoteValues, reverseRowSplitCol, true);
    }
    
    public boolean exportToText(String fileName, boolean showText, boolean saveImages,
						     char delimiter, int width, int height, boolean fitToPage, boolean quoteValues, boolean reverseRowSplitCol, boolean removeLastComma) {
    	return exportToText(fileName, showText, saveImages, delimiter, width, height, fitToPage, quoteValues, reverseRowSplitCol, removeLastComma, false, false);
    }

    
    public boolean exportToText(String fileName, boolean showText, boolean saveImages,
						     char delimiter, int width, int height, boolean fitToPage, boolean quoteValues, boolean reverseRowSplitCol, boolean removeLastComma, boolean isNumberOfPagePerSheet, boolean showPageNumber) {
		boolean result = false;
        if (loadedUrl != null) {
            statusChanged = false;
            try {
            	// The delimiter is passed as a one-character string, e.g. ',' becomes ",".
            	Vector exportList = JReportClientRunner.getExportList(
            			loadedUrl, // viewer URL
                        null, null, null,
                        fileName, // text file name.
                        null, null, null, null,
                    showText, saveImages,
                    new String("" + delimiter), // delimiter
                    false, false, false, false, false, false,
                    0,
                    false, false, false,
                    width,
                    height,
                    false, false, false, false, -1,
                    false, fitToPage, quoteValues, false, reverseRowSplitCol,
                    false, 0, null,
                    false, false, false,
                    -1, removeLastComma, 1,
                    false, isNumberOfPagePerSheet, showPageNumber);
            	JReportClientRunner.download(exportList);
            	JReportClientRunner.removeExportList(exportList);
            	result = true;
            	status = OK_STRING;
            } catch (Exception ex) {
            	reportError(ex);
                status = ex.getMessage();
            }
        }
        return result;
	}

    /**
     * actualSize defaults to false.
     */
    public boolean exportToRtf(String fileName) {
    	return exportToRtf(fileName, false);
    }
    
    public boolean exportToRtf(String fileName, boolean actualSize) {
        boolean result = false;
        if (loadedUrl != null) {
            statusChanged = false;
            try {
            	Vector exportList = JReportClientRunner.getExportList(
            			loadedUrl, // viewer URL
                        null, null, null, null, null, null,
                        fileName, // rtf file name
                        null,
                        false, false, "",
                        false, false, false, false, false, false,
                        0,
                        false, false, false,
                        -1, -1,
                        false, false, actualSize,
                        false, false, false,
                        true);
            	JReportClientRunner.download(exportList);
            	JReportClientRunner.removeExportList(exportList);
            	result = true;
            	status = OK_STRING;
            } catch (Exception ex) {
            	reportError(ex);
                status = ex.getMessage();
            }
        }
        return result;        
    }

	public boolean exportToXML(String fileName) {
		return exportToXML(fileName, false);
	}
	
	public boolean exportToXML(String fileName, boolean customized, boolean displayExtXsd) {
		return exportToXML(fileName, customized, null);
	}
	
	public boolean exportToXML(String fileName, boolean customized) {
		return exportToXML(fileName, customized, null);
	}
	
	public boolean exportToXML(String fileName, boolean customized, String dtdFileName) {
        boolean result = false;
        if (loadedUrl != null) {
            statusChanged = false;
            try {
            	Vector exportList = JReportClientRunner.getExportList(
            			loadedUrl, // viewer URL
                        null, null, null, null, null, null, null,
                        fileName, // xml file name
                        false, false, "",
                        false, false, false, false, false, false,
                        0,
                        false, false, false,
                        -1, -1,
                        false, false, false, false,
                        20, customized,
                        true, true, true,
                        false, false,
                        0
                        );        
            	JReportClientRunner.download(exportList);
            	JReportClientRunner.removeExportList(exportList);
            	result = true;
            	status = OK_STRING;
            } catch (Exception ex) {
            	reportError(ex);
                status = ex.getMessage();
            }
        }
        return result;       	
	}

    /**
     * Defaults along the chain: encoding 0, singleSheet false, showPageNumber true and
     * hideSheetName true; the boolean-only overload uses the same values but takes hideSheetName
     * from the caller.
     */
    public boolean exportToXls(String fileName) {
        return exportToXls(fileName, 0);
    }

    public boolean exportToXls(String fileName, boolean hideSheetName) {
    	return exportToXls(fileName, 0, false, true, hideSheetName);
    }
    
    public boolean exportToXls(String fileName, int encoding) {
        return exportToXls(fileName, encoding, false);
    }

    public boolean exportToXls(String fileName, int encoding, boolean singleSheet) {
    	return exportToXls(fileName, encoding, singleSheet, true);
    }

    public boolean exportToXls(String fileName, int encoding, boolean singleSheet, boolean showPageNumber) {
    	return exportToXls(fileName, encoding, singleSheet, showPageNumber, true);
    }

    public boolean exportToXls(String fileName, int encoding, boolean singleSheet, boolean showPageNumber, boolean hideSheetName) {
        boolean result = false;
		if (loadedUrl != null) {
            statusChanged = false;
            try {
                Vector exportList = JReportClientRunner.getExportList(
                    loadedUrl, // viewer URL
                    null, null, null, null, null,
                    fileName, // Excel file name
                    null, null, null,
                    false, false, "",
                    false, false, false, false, false, false,
                    0,
                    false, false, false,
                    -1, -1,
                    false, false, false, false,
                    20, false,
                    true, true, true,
                    false, false,
                    encoding,
                    null, singleSheet,
                    false, false, -1,
                    true, 1, showPageNumber,
                    false, false, null,
                    false, false, false, null,
                    -1, -1,
                    false, false, -1,
                    null, null, null, null, null,
                    -1, hideSheetName
                );        
                JReportClientRunner.download(exportList);
                JReportClientRunner.removeExportList(exportList);
                result = true;
                status = OK_STRING;
            } catch (Exception ex) {
                status = ex.getMessage();
                reportError(ex);
            }
        }
        return result; 
    }
    
    public boolean exportToPS(String fileName) {
        return exportToPS(fileName, false);
    }
    
    /**
     * embedFont defaults to false.
     */
    public boolean exportToPS(String fileName, boolean embedFont) {
        boolean result = false;
        if (loadedUrl != null) {
            statusChanged = false;
            try {
				Vector exportList = JReportClientRunner.getExportList(
						loadedUrl, // viewer URL
						null, null, null, null, null,
						fileName, // PS file name
						null, null,
						false, false, "",
						false, false, false, false, false, false,
						0,
						false, false, false,
						-1, -1,
						false, embedFont, false, false, false, false,
						true
						);
				JReportClientRunner.download(exportList);
            	JReportClientRunner.removeExportList(exportList);
                result = true;
                status = OK_STRING;
            } catch (Exception ex) {
                status = ex.getMessage();
                reportError(ex);
            }
        }
        return result;  
    }
    
    /**
     * Releases the current report: it stops the viewer's thread, frees the communicator's memory
     * and, after a server run, deletes the temporary result on the server. It does not clear
     * communicator, viewerHolder or loadedUrl, and errors are reported rather than thrown.
     */
    public void exit() {
        try {
            if (communicator != null ) {
            	// The viewer is taken from the holder, so the one stopped is the one currently
            	// shown.
            	viewer = viewerHolder.getViewer();
            	viewer.killThread();
            	communicator.clearMem();
            	
            	// delete the temporary result on the server
            	if (reportUrl != null && rstFileName != null) {
            		JDebug.OUTMSG(Trace, getClass().getName(),
                            "Delete temp file, rptURL:" + reportUrl + ",rst:" + rstFileName,
                            vDebug);
            		JRClient.deleteTempResult(getOwnerFrame(), reportUrl, rstFileName);
            		
            	}
            }
        } catch (Exception ex) {
            reportError(ex);
        }
    }
    
    /**
     * Ends the server session at the base URL; a failure is logged and, when enabled, shown in a
     * dialog, but status is left unchanged.
     */
    public void logout() {
    	try {
    		JRClient.logout(buildBaseUrl());
    	} catch(Exception e) {
    		if (popupErrorDialog)
                JOptionPane.showMessageDialog(getOwnerFrame(), e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            JDebug.INFO("Logout failed..." + e.getMessage());
    	}
    }

    /**
     * A status other than NO_REPORT_LOAD is returned once and then decays: after a successful load
     * the first call returns "OK" and the next "No Report Load". A null status, e.g. from an
     * exception without a message, is returned as "" and decays the same way.
     */
    public String getStatus() {
        if(statusChanged) {
            status=NO_REPORT_LOAD;
            statusChanged=false;
        }
        if(status==null){
            JDebug.OUTMSG(Trace, getClass().getName(),
                          "Prompt info is a null string",
                          vDebug);
            status="";
            statusChanged=true;
        } else if(!status.equals(NO_REPORT_LOAD)){
            statusChanged=true;
        }
        return status;
    }

    /**
     * Returns -1 until a report has been loaded into this panel, as getTotalPageNumber does.
     */
    public int getCurrentPageNumber() {
        if (viewerHolder != null) {
            return viewerHolder.getCurrentPageNumber();
        }
        return -1;
    }

    public int getTotalPageNumber() {
        if (viewerHolder != null) {
            return viewerHolder.getTotalPageNumber();
        }
        return -1;
    }

    /**
     * Returns the holder's result for the requested page, or -1 when nothing is loaded or the move
     * fails; the buttons are updated after a successful move.
     */
    public int gotoPage(int pageNumber) {
        int toPage = -1;
        if (viewerHolder != null) {
            try {
            	toPage = viewerHolder.toPage(pageNumber);
            	updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
            } catch (JRStopEngineException jse) {
    			status = jse.getMessage();
    			reportError(jse);
            }
        }
        return toPage;
    }

    /**
     * The local status shadows the field, so a successful move returns the holder's string without
     * changing getStatus(). A failure sets the field and returns NO_REPORT_LOAD, as having no
     * report does.
     */
    public String firstPage() {
        if (viewerHolder != null) {
            try {
            	String status = viewerHolder.firstPage();
            	updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
            	return status;
            } catch(JRStopEngineException jse) {
               status = jse.getMessage();
               reportError(jse);
            }
        }
        return NO_REPORT_LOAD;
    }

    /**
     * Follows the same pattern as firstPage, including the shadowed local status.
     */
    public String prevPage() {
        if (viewerHolder != null) {
            try {
            	String status = viewerHolder.prevPage();
            	updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
            	return status;
           } catch (JRStopEngineException jse) {
               status = jse.getMessage();
               reportError(jse);
            }
        }
        return NO_REPORT_LOAD;
    }

    public String nextPage() {
       if (viewerHolder != null) {
          try {
        	  String status = viewerHolder.nextPage();
        	  updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
        	  return status;
          } catch (JRStopEngineException jse) {
              status = jse.getMessage();
              reportError(jse);
           }
        }
        return NO_REPORT_LOAD;
    }

    public String lastPage() {
        if (viewerHolder != null) {
           try {
           	  String status = viewerHolder.lastPage();
           	  updateNavigation(getCurrentPageNumber(), getTotalPageNumber());
           	  return status;
           } catch (JRStopEngineException jse) {
               status = jse.getMessage();
               reportError(jse);
            }
         }
         return NO_REPORT_LOAD;
    }

    /**
     * Passes the level straight to JDebug, since OR-ing in vOff changes nothing; e.g. vDebug |
     * vError gives 5.
     */
    public void setShowInfoLevel(int ilevel) {
        JDebug.setDebugLevel(vOff | ilevel);
    }

    /**
     * null is handed to JDebug.setLog unchanged. An empty name becomes "JReport.log", and a path
     * ending in a backslash gets "JReport.log" appended, e.g. "C:\logs\" becomes
     * "C:\logs\JReport.log". Only the backslash is checked, and the method returns true in every
     * case.
     */
    public boolean setLogFile(String logFileName) {
        boolean result = true;
        if (logFileName == null) {
            JDebug.setLog(logFileName);
            return result;

        }
        if (logFileName.equals("")) {
            logFileName = "JReport.log";

        } else {
            int iIndex = logFileName.lastIndexOf("\\");
            if (logFileName.substring(iIndex + 1, logFileName.length()).equals("")) {
                logFileName = logFileName.substring(0, iIndex) + "\\" + "JReport.log";
            }

        }

        JDebug.setLog(logFileName);
        return result;
    }

    /**
     * Dispatches the command strings set in createButtons; any other command is ignored.
     */
    public void actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();
        if (command.equals("first page")) {
            firstPage();
        } else if (command.equals("last page")) {
            lastPage();
        } else if (command.equals("next page")) {
            nextPage();
        } else if (command.equals("prev page")) {
            prevPage();
        }
    }
    
    /**
     * Leaves jdbcSupportInfo as it was; the next overload sets it as well.
     */
    public void setConnection(String url, String user, String password, String driverName) {
        this.jdbcUrl = url;
        this.dbUser = user;
        this.dbPassword = password;
    	this.jdbcDriver = driverName;
    }
    
    public void setConnection(String url, String user, String password, String driverName, boolean getSupportInfo) {
        this.jdbcUrl = url;
        this.dbUser = user;
        this.dbPassword = password;
    	this.jdbcDriver = driverName;
        this.jdbcSupportInfo = getSupportInfo;
    }    
    
    /**
     * Scales the communicator's resolution by percent, truncating; e.g. a resolution of 96 at 150
     * gives 144. It then reloads the viewer, resizes the scroll ranges to the first page's pixel
     * size at that resolution, and moves each value in proportion. Without a loaded report it does
     * nothing.
     */
    public void zoom(int percent) {
    	
    	if (communicator != null ) {
    		int newResolution = (int)(Unit.getResolution() * (percent/100.0));
    		communicator.setResolution(newResolution);
    		viewer = viewerHolder.getViewer();
    		viewer.setUsingThread(false);
        	viewer.setDataStream(null);
        	viewer.reload();
        	
        	// Only the first page is measured for the new ranges.
        	CommEnumeration pages = new CommEnumeration(communicator);
        	Rectangle rPage = null;
        	if (pages.hasMoreElements()) {
        		DSPage page = (DSPage)pages.nextElement();
        		rPage = page.getPageArea();
            }        	
        	int xFix;
        	int yFix;
        	// Without any page, the extents are derived from the current scroll values instead.
        	if (rPage != null) {
	        	int x = Unit.convertUnitToPixel(rPage.width, newResolution);
	            int y = Unit.convertUnitToPixel(rPage.height, newResolution);
	            
	        	xFix = x;
	        	yFix = y;
        	} else {
        		int value = hScrollbar.getValue();
        		xFix = value * newResolution;
        		value = vScrollbar.getValue();
        		yFix = value * newResolution;
        	}
        	int hValue = hScrollbar.getValue();
        	int hMax = hScrollbar.getMaximum();
        	int vValue = vScrollbar.getValue();
        	int vMax = vScrollbar.getMaximum();
        	hScrollbar.setMaximum(xFix);
        	// The position keeps its share of the range: a value of 200 out of a maximum of 800
        	// becomes 300 out of a new maximum of 1200. The long cast keeps the product from
        	// overflowing, and a zero maximum resets the value to 0.
        	hScrollbar.setValue(hMax > 0 ? (int)((long)hValue * xFix / hMax) : 0);
        	vScrollbar.setMaximum(yFix);
        	vScrollbar.setValue(vMax > 0 ? (int)((long)vValue * yFix / vMax) : 0);
    	}
    }

    /**
     * Does nothing without buttons. On page 1 the back buttons are disabled and the forward ones
     * are enabled only if there is more than one page; on the last page only the back buttons are
     * enabled; elsewhere all four are. Example: page 3 of 3 enables first and prev only.
     */
    private void updateNavigation(int pageNo, int total) {
        if (firstPageButton == null) return;
        if (pageNo == 1) {
            firstPageButton.setEnabled(false);
            prevPageButton.setEnabled(false);
	        if (total == 1) {
	            nextPageButton.setEnabled(false);
	            lastPageButton.setEnabled(false);
	        } else {
	            nextPageButton.setEnabled(true);
	            lastPageButton.setEnabled(true);
	        }
        } else if (pageNo == total) {
            firstPageButton.setEnabled(true);
            prevPageButton.setEnabled(true);
            nextPageButton.setEnabled(false);
            lastPageButton.setEnabled(false);
        } else {
            firstPageButton.setEnabled(true);
            prevPageButton.setEnabled(true);
            nextPageButton.setEnabled(true);
            lastPageButton.setEnabled(true);
        }
    }

    /**
     * Shared error sink: it shows a modal dialog only when popupErrorDialog is set, and it logs
     * the exception as a JDebug warning in every case. Callers set status themselves.
     */
    private void reportError(Exception ex) {
        if (popupErrorDialog)
            JOptionPane.showMessageDialog(getOwnerFrame(), ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        JDebug.WARNING(ex);
    }

    /**
     * Static, so the first frame found by any instance is reused by every instance for dialogs and
     * server requests.
     */
    private static Frame ownerFrame = null;

    /**
     * Walks up the parent chain to the nearest Frame; when the panel is not inside one, a new
     * Frame that is never shown becomes the owner.
     */
    private Frame getOwnerFrame() {
        if (ownerFrame == null) {
            Container parent = getParent();
            while (parent != null && !(parent instanceof Frame)) {
                parent = parent.getParent();
            }
            // no enclosing frame: use a new one as the dialog owner
            if (parent == null){
            	parent = new Frame();
            }
            ownerFrame = (Frame) parent;
        }
        return ownerFrame;
    }

    private String buildBaseUrl() {
        String sHost = null;
        if (ssl) {
            sHost = "https://" + serverName + ":" + port + fullPath;
        }else{
            sHost = "http://" + serverName + ":" + port + fullPath;
        }
        return sHost;
    }

    /**
     * Stores the flag and switches SSL in JRClient; if JRClient reports failure, System.exit ends
     * the whole JVM.
     */
    public void setSSL(boolean ssl)
    {
        this.ssl = ssl;
        if (!JRClient.setSSL(ssl))
            System.exit(-1);
    }

    public boolean getSSL()
    {
        return this.ssl;
    }
}
