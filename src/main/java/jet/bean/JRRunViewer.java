/*
 * Provides an AWT panel that gets a report result from a report server, a URL or a random-access
 * input, shows it with scrollbars and optional page buttons, and prints or exports it. Bean-style
 * setters collect server, catalog, report, login, proxy, locale and database settings. runReport
 * then picks a source: a RandomInputable if one is set, else a URL address, else the server path
 * through checkCatalog, checkReport and loadCatalogReport. Every source that shows the report here
 * ends in loadReport(RandomInputable), which builds the communicator, the viewer and its holder,
 * and resets the scrollbars that the inner ViewerLayout later sizes. Most operations leave their
 * outcome in statusText, which getStatus hands out once, and exports need loadedUrl, which only a
 * URL load or the new-frame view sets.
 */
package jet.bean;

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
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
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
import java.util.Enumeration;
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
import jet.cs.CSUtil;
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
 * The panel listens to its own scrollbars, to its page buttons and to print start/end callbacks.
 * Through Externalizable it saves a subset of its settings, and reading them back can start a
 * report run.
 */
public class JRRunViewer extends Panel implements AdjustmentListener, Externalizable, JReportPrintListener, ActionListener {
    public static final int vOff = 0;
    public static final int vDebug = 1;
    public static final int vError = 4;
    /**
     * Values returned by getPageOrientation, which compares the width of the first data stream's
     * page area with its height.
     */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
    public static final int IE = 0;
    public static final int NETSCAPE = 1;
/*  <---- Properties ---> */
    private String serverName = "";
    /**
     * serverName, port and fullPath are joined verbatim by buildBaseUrl; the ssl flag chooses the
     * scheme.
     */
    private String port = "";
    private String fullPath = "";
    /**
     * Holds a path that setReportName and setCatName prefix with the catalog's directory;
     * checkReport and loadCatalogReport use it as a full path.
     */
    private String reportName = "";
    /**
     * Overwritten by loadCatalogReport with the first sheet the server lists, and by loadReport
     * with the sheet that is actually loaded.
     */
    private String reportSheetName = "";
    private String catalogName = "";
    private String userName = "";
    private String password = "";
    /**
     * Stays "no" until setLoadReport gets another value and the run it starts ends with statusText
     * exactly "OK"; getLoadReport returns it.
     */
    private String loadState = "no";
    /**
     * Raw parameter string handed to JRClient.getParamValues, used only when no parameter table
     * has been set.
     */
    private String parameters = null;
    /**
     * The table as given to setParamsHashtable; loading reads the derived paramsFileMap, not this
     * table.
     */
    private Hashtable paramsTable = null;
    /**
     * Built by setParamsHashtable with server-style key prefixes; when it is non-null,
     * loadCatalogReport sends it directly instead of asking for parameter values.
     */
    private Hashtable paramsFileMap = null;
    private boolean showButton = false;
    private boolean ssl = false;
    private String proxyUser = "";
    private String proxyPassword = "";
    private String proxyHost = "";
    private String proxyPort = "";

    /**
     * -1 means no version is sent; any other value is sent as jrs.cat_version or jrs.rpt_version
     * with both the sheet query and the run request.
     */
    private int catalogVersion = -1;
    private int reportVersion = -1;
    /**
     * Class name sent as jrs.task_class when it is not blank, and only on the path that loads the
     * result into this panel.
     */
    private String taskListener;
    /**
     * Set by modifyDbUserInfo or setConnection and sent as jrs.db_user / jrs.db_pswd only when
     * non-null.
     */
    private String dbUser = null;
    private String dbPassword = null;
    /**
     * When true, loadCatalogReport hands the run to JRClientGUI.viewEx and loads nothing into this
     * panel.
     */
    private boolean viewInNewFrame = false;
    /**
     * Read by reportError and by the load and logout error paths to decide whether a modal error
     * dialog is shown in addition to logging.
     */
    private boolean popupErrorDialog = false;
    /**
     * Both portions are sent as jrs.named_wp and jrs.wp on the next server run when they are
     * non-null.
     */
    private String namedWherePortion = null;
    private String wherePortion = null;

/*********************************************************************************************************************
*
* Variables
*
**********************************************************************************************************************/
    private boolean printJobPending = false;
    /**
     * printStart and printEnd set printStatus to Busy and Ok; printJobPending, set by one
     * getPrintStatus call, makes the next call reset the status to No Print Job.
     */
    private String printStatus = "No Print Job";   //Ok, Busy, No Print Job
    // once statusText has been read, the next read reports "No Report Load"
    // until a new status replaces it.
    private boolean statusUpdated = false;
    /**
     * Set to Busy when a load starts, to OK on success, or to the exception message on failure;
     * getStatus turns a null message into an empty string.
     */
    private String statusText = "No Report Load"; //Ok, Busy, No Report Load, (our defined error description)
    /**
     * Replaced by each successful load; exit and zoom read it back from viewerHolder before using
     * it.
     */
    private JReportViewer reportViewer;
    /**
     * Added on each side of the report size when ViewerLayout decides whether a scrollbar is
     * needed and when it sets the scrollbar maximum.
     */
    int horizontalMargin = 5;
    int verticalMargin = 5;
    Hashtable cache = new Hashtable(20);

/************************************************************************************************************************
* Attributes
*************************************************************************************************************************/
    private Scrollbar horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    /**
     * Scrollbar values are pixel offsets into the report page; adjustmentValueChanged and
     * processEvent pass them, negated, to viewerHolder.scrolls.
     */
    private Scrollbar verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);

/*
component of layout
NORTH--buttonPanel
CENTER--contentPanel {SOUTH--horizontalScrollbar;EAST--verticalScrollbar;CENTER--viewerHolder}
while scrollbars are hiden, viewerHolder is at the center of contentPanel
*/
    private Panel buttonPanel = null;
    /**
     * Uses ViewerLayout, which ignores add constraints and places viewerHolder and the two
     * scrollbars itself in layoutContainer.
     */
    private Panel contentPanel = new Panel();
    /**
     * The four buttons exist only after createNavButtons; updateNavButtons checks firstPageButton
     * for null and does nothing without them.
     */
    private DefaultButton firstPageButton;
    private DefaultButton prevPageButton;
    private DefaultButton nextPageButton;
    private DefaultButton lastPageButton;
    /**
     * Null until the first successful load; the page methods return -1 or "No Report Load" while
     * it is null.
     */
    private JReportRunnerViewerHolder viewerHolder = null;

/*
when report is loaded, can change click-behavior by add a click action listener.
*/
    private Vector clickActionListeners = null;

    /**
     * Places viewerHolder and the scrollbars by hand inside contentPanel. A scrollbar appears only
     * when the report plus margins does not fit, and since a shown bar takes space, one bar can
     * force the other.
     */
    class ViewerLayout implements LayoutManager {
        /**
         * Constraints are ignored because layoutContainer reaches its children through the
         * enclosing instance's fields.
         */
        public void addLayoutComponent(String name, Component comp) {}
        public void removeLayoutComponent(Component comp) {}
        /////////////////////////////////////////////////////////////////////////////////
        //LAYOUT MANGER CALL BACK FUNCTION
        public Dimension preferredLayoutSize(Container parent) {
            return parent.getSize();
        }
        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        /**
         * Returns without changes until a load has created a report viewer.
         */
        public void layoutContainer(Container parent) {
            if (reportViewer == null)
                return;
            Dimension size = parent.getSize(); //the size of container
            Dimension resultSize = reportViewer.getSize(); //the size of report
            // Scrollbar thicknesses; sWidth and sHeight drop to 0 whenever the matching bar ends
            // up hidden.
            int defaultHeight = horizontalScrollbar.getPreferredSize().height;
            int defaultWidth = verticalScrollbar.getPreferredSize().width;
            int sWidth = defaultWidth;
            int sHeight = defaultHeight;
            // Example with margins 5: container 400x300 and report 390x600. The width needs 400
            // and fits exactly, but the height needs 610, so the vertical bar shows; then the
            // width must also hold sWidth, 400 >= 400 + sWidth fails, and the horizontal bar shows
            // as well.
            if ((size.width < resultSize.width + 2 * horizontalMargin)
                    || (size.height < resultSize.height + 2 * verticalMargin)) {
                if (size.width < resultSize.width + 2 * horizontalMargin) {
                    if (horizontalScrollbar.isVisible() == false)
                        horizontalScrollbar.setVisible(true);
                    // The horizontal bar is needed; the vertical bar stays hidden only if the
                    // height still fits after the horizontal bar takes defaultHeight.
                    if (size.height >=
                            resultSize.height + 2 * verticalMargin + defaultHeight) {
                        sWidth = 0;
                        verticalScrollbar.setVisible(false);
                    } else {
                        if (verticalScrollbar.isVisible() == false)
                            verticalScrollbar.setVisible(true);
                    }
                }

                // The vertical bar is needed; the horizontal bar is hidden only if the width still
                // fits next to a vertical bar sWidth wide.
                if (size.height < resultSize.height + 2 * verticalMargin) {
                    if (verticalScrollbar.isVisible() == false)
                        verticalScrollbar.setVisible(true);
                    if (size.width >= resultSize.width + 2 * horizontalMargin +
                            sWidth) {
                        sHeight = 0;
                        horizontalScrollbar.setVisible(false);
                    } else {
                        if (horizontalScrollbar.isVisible() == false)
                            horizontalScrollbar.setVisible(true);
                    }
                }
            } else {
                // The report fits both ways, so both bars are hidden and the holder gets the whole
                // container.
                horizontalScrollbar.setVisible(false);
                verticalScrollbar.setVisible(false);
                sWidth = 0;
                sHeight = 0;
            }
            // vHeight is the space left for the holder's width and vWidth the space left for its
            // height, passed in that order to setBounds(x, y, width, height).
            int vHeight = size.width - sWidth;
            int vWidth = size.height - sHeight;
            viewerHolder.setBounds(0, 0, vHeight, vWidth);
            if (verticalScrollbar.isVisible()) {
                // Clamps the offset so a shrunk viewport cannot scroll past the end. Example:
                // report height 600, margins 10, sHeight 16 and container height 300 give a
                // largest offset of 600 + 10 + 16 - 300 = 326.
                int shift = verticalScrollbar.getValue();
                if (shift > resultSize.height + 2 * verticalMargin + sHeight -
                        size.height) {
                    shift = resultSize.height + 2 * verticalMargin + sHeight -
                            size.height;
                }
                verticalScrollbar.setBounds(vHeight, 0, sWidth, vWidth);
                verticalScrollbar.setValue(shift);
                // The maximum is the report height plus both margins; the visible amount and the
                // block step both equal the viewport height, so a page step moves one viewport,
                // and the unit step is a tenth of it.
                verticalScrollbar.setMaximum(resultSize.height + 2 * verticalMargin);
                verticalScrollbar.setVisibleAmount(vWidth);
                verticalScrollbar.setBlockIncrement(vWidth);
                verticalScrollbar.setUnitIncrement(vWidth / 10);
            }
            if (horizontalScrollbar.isVisible()) {
                // Mirrors the vertical case: the offset is clamped to the report width plus
                // margins plus sWidth minus the container width, and the range, visible amount and
                // steps follow the viewport width.
                int shift = horizontalScrollbar.getValue();
                if (shift > resultSize.width + 2 * horizontalMargin + sWidth -
                    size.width) {
                    shift = resultSize.width + 2 * horizontalMargin + sWidth -
                            size.width;
                }
                horizontalScrollbar.setBounds(0, vWidth, vHeight, sHeight);
                horizontalScrollbar.setValue(shift);
                horizontalScrollbar.setMaximum(resultSize.width + 2 * horizontalMargin);
                horizontalScrollbar.setVisibleAmount(vHeight);
                horizontalScrollbar.setBlockIncrement(vHeight);
                horizontalScrollbar.setUnitIncrement(vHeight / 10);
            }
            // Compares the viewer's location with the scrollbar values and moves viewerHolder to
            // the scrollbar values only when one of them differs.
            Point location = reportViewer.getLocation();
            if (location.x != horizontalScrollbar.getValue()) {
                location.x = horizontalScrollbar.getValue();
                viewerHolder.setLocation(location);
            }
            if (location.y != verticalScrollbar.getValue()) {
                location.y = verticalScrollbar.getValue();
                viewerHolder.setLocation(location);
            }
        }
    }

    /**
     * Starts at 100x150 with an empty content panel; COMPONENT_EVENT_MASK is enabled so
     * processEvent sees resize events without any registered ComponentListener.
     */
    public JRRunViewer() {
        setSize(100, 150);
        setLayout(new BorderLayout());
        contentPanel.setLayout(new ViewerLayout());

        add(contentPanel, BorderLayout.CENTER);
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * Does what the no-argument constructor does and, when asked, builds the navigation bar and
     * adds it in the NORTH area.
     */
    public JRRunViewer(boolean isShowButton) {
        this();
        if (isShowButton) {
            createNavButtons();
            add(BorderLayout.NORTH, buttonPanel);
        }
    }

    /**
     * Used by runReport only when no RandomInputable is set; that path calls exit() and then
     * loadReport(url).
     */
    private String urlAddress = null;
    public void setURLAddress(String url) {
        urlAddress = url;
    }

    /**
     * Has top priority in runReport, ahead of urlAddress and the server settings.
     */
    private RandomInputable randomInput = null;
    public void setRandomInput(RandomInputable src) {
        randomInput = src;
    }

    /**
     * The listener is kept for loads that follow; it is not added to a viewer that is already
     * shown.
     */
    public void addClickActionListener(ClickActionListener clickActionListener) {
        if (clickActionListeners == null) {
            clickActionListeners = new Vector(3);
        }
        clickActionListeners.addElement(clickActionListener);
    }

    /**
     * Writes the process-wide ReportEnv.temporaryPath, so every viewer sees the change, and
     * appends the platform separator when it is missing, e.g. "/tmp" becomes "/tmp/" where the
     * separator is "/". A null path throws at endsWith.
     */
    public void setTempPath(String tempPath) {
        ReportEnv.temporaryPath = tempPath;
        if (!ReportEnv.temporaryPath.endsWith(File.separator)) {
            ReportEnv.temporaryPath = ReportEnv.temporaryPath + File.separator;
        }
        JDebug.OUTMSG("Trace info", getClass().getName(), "temporaryPath is " +
                ReportEnv.temporaryPath, 1);
    }

    public String getTempPath() {
        return ReportEnv.temporaryPath;
    }

    public void setViewInNewFrame(boolean newFrame) {
        viewInNewFrame = newFrame;
    }

    public boolean getViewInNewFrame() {
        return viewInNewFrame;
    }

    public void setPopupErrorDialog(boolean popupDialog) {
        popupErrorDialog = popupDialog;
    }

    public boolean getPopupErrorDialog() {
        return popupErrorDialog;
    }

    public void setServerName(String sName) {
        serverName = sName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setPort(String portNo) {
        port = portNo;
    }

    public String getPort() {
        return port;
    }

    private Locale locale = null;
    /**
     * Overrides Component.setLocale but keeps the value only in this field, where
     * JRClient.getParamValues receives it; getLocale returns null until a locale is set.
     */
    public void setLocale(Locale loc) {
        locale = loc;
    }

    public Locale getLocale() {
        return locale;
    }

    //add language(eg. zh), country(eg. CN).
    private String language = null;
    private String country = null;
    private String encoding = null;

    /**
     * Also replaces locale with LocaleUtil's mapping for the id, so whichever of setLanguage and
     * setLocale runs last decides the locale.
     */
    public void setLanguage(String lan) {
        language = lan;
        locale = LocaleUtil.getLocalebyId(lan);
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Sent as jrs.rpt_country when non-null; unlike setLanguage it leaves locale unchanged.
     */
    public void setCountry(String ctr) {
        country = ctr;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Sent as jrs.rpt_encoding when non-null.
     */
    public void setEncoding(String enc) {
        encoding = enc;
    }
    public String getEncoding() {
        return encoding;
    }
/////////////////////////////////////end language encoding country
    //////////////////////////////////////////////////////
    // begin style
    //////////////////////////////////////////////////////
    private String style = null;

    /**
     * Sent as jrs.style_group on the next server run when non-null.
     */
    public void setStyle(String styleGroup) {
        style = styleGroup;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Appended verbatim after the port in buildBaseUrl, with no slash added.
     */
    public void setFullPath(String fPath) {
        fullPath = fPath;
    }

    public String getFullPath() {
        return fullPath;
    }

    private boolean scrollbarsVisible = true;
    /**
     * Adds or removes both scrollbars as direct children of this panel; the parent check stops
     * repeated calls from adding them twice. loadReport adds the same scrollbars to contentPanel,
     * and since an AWT component has one parent, whichever add runs last decides where they live.
     */
    public void setScrollbars(boolean isScrollbarsVisible) {
        scrollbarsVisible = isScrollbarsVisible;
        if (scrollbarsVisible) {
            if (horizontalScrollbar.getParent() == null) {
                add(horizontalScrollbar, BorderLayout.SOUTH);
                add(verticalScrollbar, BorderLayout.EAST);
            }
        } else {
            if (horizontalScrollbar.getParent() != null) {
                remove(horizontalScrollbar);
                remove(verticalScrollbar);
            }
        }
    }

    /**
     * Returns the flag given to setScrollbars, true by default, the same value as getScrollbars.
     */
    public boolean hasScrollbars() {
        return scrollbarsVisible;
    }



    public boolean getScrollbars() {
        return scrollbarsVisible;
    }

    public String getTaskListener() {
        return taskListener;
    }

    public void setTaskListener(String taskListener) {
        this.taskListener = taskListener;
    }

    public String getReportName() {
        return reportName;
    }

    /**
     * A name without '/' gets the catalog's directory as a prefix, e.g. catalog "/a/b.cat" and
     * name "r.cls" give "/a/r.cls". A name that holds '/' replaces the stored one unless it
     * matches it ignoring case, and a null name with a null catalog throws at equalsIgnoreCase.
     */
    public void setReportName(String rptName) {
        if ((this.catalogName != null) && (rptName != null) && (rptName.indexOf("/") ==
                -1)) {
            //need to change dir of the report file to the dir of the catalog file.
            this.reportName = this.catalogName.substring(0, this.catalogName.lastIndexOf("/") +
                    1);
            this.reportName += rptName;
        } else if (!rptName.equalsIgnoreCase(this.reportName))
            this.reportName = rptName;
    }

    public String getReportSheetName() {
        return reportSheetName;
    }

    public void setReportSheetName(String reportSheetName) {
        this.reportSheetName = reportSheetName;
    }

    public void setReportVersion(int version) {
        this.reportVersion = version;
    }

    /**
     * Whichever of setCatName and setReportName runs second applies the directory prefix; a report
     * name that already holds '/' is left alone, and a null catName throws at substring while the
     * report name holds no '/'.
     */
    public void setCatName(String catName) {
        this.catalogName = catName;
        // a report name without a directory is placed in the catalog's directory
        if ((this.reportName != null) && (this.reportName.indexOf("/") == -1)) {
            this.reportName = this.catalogName.substring(0, this.catalogName.lastIndexOf("/") +
                    1) + this.reportName;
        }
    }

    public void setCatalogVersion(int version) {
        this.catalogVersion = version;
    }

    public String getCatName() {
        return catalogName;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public Hashtable getParamsHashtable() {
        return paramsTable;
    }

    /**
     * Rebuilds paramsFileMap: each key k becomes jrs.param$k, and when the companion key
     * _isMultiple_$k holds a value CSUtil.getBoolean accepts, _isMultiple_jrs.param$k is set to
     * "true"; companion keys are not copied as parameters. Example: {a=1, _isMultiple_$a=true}
     * gives {jrs.param$a=1, _isMultiple_jrs.param$a=true}. A null table throws at keys().
     */
    public void setParamsHashtable(Hashtable paramsTable) {
        this.paramsTable = paramsTable;
        paramsFileMap = new Hashtable();
        Enumeration keys = paramsTable.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (CSUtil.getBoolean((String)paramsTable.get("_isMultiple_$" + key)))
                paramsFileMap.put("_isMultiple_jrs.param$" + key, "true");
            if (!key.startsWith("_isMultiple_$"))
                paramsFileMap.put("jrs.param$" + key, paramsTable.get(key));
        }
    }


    public void setUserName(String uName) {
        userName = uName;
    }

    /**
     * Falls back to the shared JRClient user when the field is empty; the == test matches only the
     * same literal, so length() catches other empty strings, and a null field, as readExternal can
     * store, throws there.
     */
    public String getUserName() {
        if ((userName == "") || (userName.length() == 0))
            return JRClient.getUser();
        else
            return userName;
    }

    public void setPassword(String pwd) {
        password = pwd;
    }

    /**
     * Same fallback as getUserName, to JRClient's shared password.
     */
    public String getPassword() {
        if ((password == "") || (password.length() == 0))
            return JRClient.getPassword();
        else
            return password;
    }

    /*  ---------Authentication---------- ---->
    **/

    public void modifyDbUserInfo(String dbUser, String dbPassword) {
        // These are the same fields setConnection sets; jdbcUrl and the driver keep their values.
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
    }

    /**
     * @param proxyUser String
     */
    public void setProxyUser(String proxyUser) {
        // runReport passes the proxy user and password to JRClient before it sets the proxy host
        // and port.
        this.proxyUser = proxyUser;
    }

    /**
     * @return String
     */
    public String getProxyUser() {
        return proxyUser;
    }

    /**
     * @param proxyPassword String
     */
    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * @return String
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * @param proxyHost String
     */
    public void setProxyHost(String proxyHost) {
        // Host and port go to JRClient.setProxy in runReport; an exception there is reported, but
        // the catalog check still runs.
        this.proxyHost = proxyHost;
    }

    /**
     * @return String
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * @param proxyPort String
     */
    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * @return String
     */
    public String getProxyPort() {
        return proxyPort;
    }


    /*
    ***************************************************************************************************************************
    *
    * Layout OnLoad Load & Print Usage (property pageOrientation && showButton)
    *
    *****************************************************************************************************************************
    */
    private int pageOrientation = -1;
    /**
     * Recomputed from the first data stream whenever a communicator exists, e.g. a page area 1100
     * wide and 850 high gives LANDSCAPE, and equal sides give PORTRAIT. With nothing loaded it
     * returns the last value, -1 at first.
     */
    public int getPageOrientation() {
            if (communicator != null) {
                try {
                    DataStream stream = (DataStream)communicator.getDataStream(0);
                    Rectangle rect = stream.getPageArea();
                    if (rect.width > rect.height) {
                        pageOrientation = LANDSCAPE;
                    } else {
                        pageOrientation = PORTRAIT;
                    }
                } catch (JRStopEngineException ex) {
                    statusText = ex.getMessage();
                    reportError(ex);
                }
            }
            return pageOrientation;
    }

    public boolean isShowButton() {
        return showButton;
    }

    /**
     * createNavButtons builds the bar only once, so switching the buttons on again re-adds the
     * same panel; doLayout runs at once instead of waiting for a validate.
     */
    public void setShowButton(boolean isShowedButton) {
        showButton = isShowedButton;
        if (showButton) {
            createNavButtons();
            add(BorderLayout.NORTH, buttonPanel);
        } else if (buttonPanel != null) {
            remove(buttonPanel);
        }
        doLayout();
    }

    /**
     * Uses a null layout with fixed bounds: four 30x20 buttons at x = 10, 45, 80 and 115, disabled
     * until updateNavButtons sees a loaded report. actionPerformed matches the action commands,
     * not the labels.
     */
    private void createNavButtons() {
        if (buttonPanel == null) {
            buttonPanel = new ButtonPanel();
            buttonPanel.setBackground(Color.WHITE);
            buttonPanel.setSize(200, 30);
            buttonPanel.setLayout(null);
            firstPageButton = new DefaultButton("<<");
            firstPageButton.setBounds(10, 5, 30, 20);
            firstPageButton.setActionCommand("first page");
            firstPageButton.addActionListener(this);
            firstPageButton.setEnabled(false);
            buttonPanel.add(firstPageButton);
            prevPageButton = new DefaultButton("|<");
            prevPageButton.setBounds(45, 5, 30, 20);
            prevPageButton.setActionCommand("prev page");
            prevPageButton.addActionListener(this);
            prevPageButton.setEnabled(false);
            buttonPanel.add(prevPageButton);
            nextPageButton = new DefaultButton(">|");
            nextPageButton.setBounds(80, 5, 30, 20);
            nextPageButton.setActionCommand("next page");
            nextPageButton.addActionListener(this);
            nextPageButton.setEnabled(false);
            buttonPanel.add(nextPageButton);
            lastPageButton = new DefaultButton(">>");
            lastPageButton.setBounds(115, 5, 30, 20);
            lastPageButton.setActionCommand("last page");
            lastPageButton.addActionListener(this);
            lastPageButton.setEnabled(false);
            buttonPanel.add(lastPageButton);
        }
    }

    /*  ---------Report Loading Process CONTROL property---------- ---->
    **/
    public String getLoadReport() {
        return loadState; //yes or no
    }

    /**
     * Any value other than "no" (ignoring case) runs the report synchronously and is stored only
     * when the run leaves statusText as "OK", so a failed run keeps the old state; a null argument
     * throws.
     */
    public void setLoadReport(String load) {
        if (load.equalsIgnoreCase("no"))
            loadState = load;
        else {
            runReport();
            if ((statusText != null) && (statusText.equals("OK")))
                loadState = load;
        }
    }

    /**
     * Source priority: randomInput, then urlAddress, then the server catalog and report. The URL
     * path calls exit() before loading, and the server path calls it inside loadCatalogReport.
     */
    public void runReport() {
        // The date and time serve only the trace message below.
        long l = System.currentTimeMillis();
        Date date = new Date(l);
        Time time = new Time(l);

        JDebug.OUTMSG("Trace info", getClass().getName(), "current date:" +
                date + ", current time:" + time, 1);
        // Clears statusUpdated so the next getStatus returns this run's outcome instead of "No
        // Report Load".
        statusUpdated = false;
        statusText = "Busy";
        if (randomInput != null) {
            try {
                loadReport(randomInput);
            } catch (IOException ex) {
                statusText = ex.getMessage();
                if (popupErrorDialog) {
                    JOptionPane.showMessageDialog(getOwnerFrame(), statusText,
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
                JDebug.OUTMSG("Trace info", getClass().getName(),
                                       "Error: Load viewer from RandomInputable error!",
                                       1);
            }
        } else if (urlAddress != null) {
            try {
                exit();
                loadReport(urlAddress);
            } catch (IOException ex) {
                statusText = ex.getMessage();
                if (popupErrorDialog) {
                    JOptionPane.showMessageDialog(getOwnerFrame(), statusText,
                            "Error", JOptionPane.ERROR_MESSAGE);
                }
                JDebug.OUTMSG("Trace info", getClass().getName(),
                                       "Error: Load viewer from URL address(" + urlAddress + " )" +
                                       " error!", 1);
            }
        } else {
            // Writes credentials into JRClient's shared static state before any server call;
            // getUserName and getPassword may hand JRClient's own values back to it.
            JRClient.setUser(getUserName());
            JRClient.setPassword(getPassword());
            // pass the proxy user name and password to JRClient
            JRClient.setProxyUser(proxyUser);
            JRClient.setProxyPassword(proxyPassword);

            // A proxy failure sets the status and is reported, but the run goes on.
            try {
                JRClient.setProxy(proxyHost, proxyPort);
            } catch (Exception ex) {
                statusText = ex.getMessage();
                reportError(ex);
            }
            // Each check sets statusText and returns false on failure, so the chain stops at the
            // first missing catalog or report.
            if (checkCatalog()) {
                if (checkReport()) {
                    loadCatalogReport();
                }
            }
        }
    }

    /** implements java.awt.event.AdjustmentListener */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // The values are negated: a horizontal offset of 120 moves the content 120 pixels left
        // inside the holder. The listener is registered only in loadReport, so viewerHolder exists
        // when this runs.
        viewerHolder.scrolls(-horizontalScrollbar.getValue(),
                             -verticalScrollbar.getValue());
    }

    /** processEvent */
    protected void processEvent(AWTEvent e) {
        // The super call keeps normal listeners working. On a resize with a report loaded, visible
        // amounts and unit steps follow the whole panel size, and setting each value again lets
        // the Scrollbar clamp it to the new range before the holder is scrolled.
        super.processEvent(e);
        if (e.getID() == ComponentEvent.COMPONENT_RESIZED && viewerHolder != null) {
            Dimension dim = getSize();
            horizontalScrollbar.setVisibleAmount(dim.width);
            horizontalScrollbar.setValue(horizontalScrollbar.getValue());
            verticalScrollbar.setVisibleAmount(dim.height);
            verticalScrollbar.setValue(verticalScrollbar.getValue());
            horizontalScrollbar.setUnitIncrement(dim.width / 10);
            verticalScrollbar.setUnitIncrement(dim.height / 10);
            viewerHolder.scrolls(-horizontalScrollbar.getValue(),
                                 -verticalScrollbar.getValue());
        }
    }

    /**
     * A zero minimum lets a parent layout shrink the panel freely.
     */
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    /**
     * Returns the current size, so parent layouts keep whatever size was set, 100x150 at
     * construction.
     */
    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     * Writes ten objects in the order readExternal reads them: width, height, server, port,
     * report, catalog, parameters, user, password, load state. getUserName and getPassword may
     * write JRClient's shared values; proxy, locale, SSL and JDBC settings are not written.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(new Integer(getSize().width));
        out.writeObject(new Integer(getSize().height));
        out.writeObject(serverName);
        out.writeObject(port);
        out.writeObject(reportName);
        out.writeObject(catalogName);
        out.writeObject(parameters);
        out.writeObject(getUserName());
        out.writeObject(getPassword());
        out.writeObject(loadState);
    }

    /**
     * Assigns fields directly, skipping the prefixing in setReportName and setCatName. The final
     * setLoadReport call runs the report at once unless the stored state is "no".
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.setSize(((Integer) in.readObject()).intValue(),
                     ((Integer) in.readObject()).intValue());
        serverName = (String) in.readObject();
        port = (String) in.readObject();
        reportName = (String) in.readObject();
        catalogName = (String) in.readObject();
        parameters = (String) in.readObject();
        userName = (String) in.readObject();
        password = (String) in.readObject();
        setLoadReport((String) in.readObject());
    }

    //check the catalog name before get report names
    private boolean checkCatalog() {
        // Asks the server whether catalogName exists under the base URL; any exception counts as
        // not found and leaves its message as the status.
        boolean result = false;
        String sHost = "";
        try {
            sHost = buildBaseUrl();
            JDebug.OUTMSG("Trace info", getClass().getName(), "sHost:" +
                    sHost, 1);
            result = JRClient.isCatalogExits(getOwnerFrame(), sHost, catalogName);
            if (!result) {
                statusText = "Can not open catalog: " + catalogName +
                             " under %RealPath% on server!";
            }
        } catch (Exception ex) {
            statusText = ex.getMessage();
            JDebug.OUTMSG("Trace info", getClass().getName(), "Host:" + sHost +
                                   ",cat:" + catalogName + ",rpt:" + reportName,
                                   1);
            reportError(ex);
        }
        return result;
    }

    //check the report name whether exists in this catalog
    private boolean checkReport() {
        // Lists the reports in reportName's directory, the part before its last '/'. A name
        // without '/' makes substring(0, -1) throw, which the catch below turns into a status
        // message.
        boolean result = false;
        String sHost = "";
        try {
            sHost = buildBaseUrl();
            Vector allReports = JRClient.getReports(getOwnerFrame(), sHost,
                    reportName.substring(0,
                    reportName.lastIndexOf("/")));

            int count = allReports.size();
            Vector reportsUC = new Vector(count);
            for (int i = 0; i < count; i++)
                reportsUC.addElement(((String) allReports.elementAt(i)).toUpperCase());
            // Compares upper-cased copies, so "/a/R.cls" matches a listed "/a/r.CLS"; the listed
            // entries must hold the same full path as reportName.
            result = reportsUC.contains(reportName.toUpperCase());
            if (!result) {
                statusText = "Can not open report: " + reportName +
                             " in catalog directory under %RealPath% on server!";
            }
        } catch (Exception ex) {
            statusText = ex.getMessage();
            JDebug.OUTMSG("Trace info", getClass().getName(), "Host:" + sHost +
                                   ",cat:" + catalogName + ",rpt:" + reportName,
                                   1);

            reportError(ex);
        }
        return result;
    }


    /**
     * Print-listener callbacks: the panel is disabled while printing, and getPrintStatus reports
     * Busy until printEnd sets Ok.
     */
    public void printStart() {
        setEnabled(false);
        printStatus = "Busy";
    }

    public void printEnd() {
        setEnabled(true);
        printStatus = "Ok";
    }

    /**
     * Prints the loaded report.
     */
    public void printReport() {
        // Prints with no paper or page format, fitted to the paper, without the non-1220 printer,
        // large paper or multiple pages.
        printReport(null, null, true, false, false);
    }

    /**
     * Prints the loaded report.
     * @param paper Object
     * @param pageFormat Object
     * @param paperfit boolean
     * @param callNon1220Printer boolean
     * @param largePaper boolean
     */
    public void printReport(Object paper, Object pageFormat, boolean paperfit,
                            boolean callNon1220Printer, boolean largePaper) {
        printReport(paper, pageFormat, paperfit, callNon1220Printer, largePaper,
                    false);
    }

    /**
     * @param paper Object
     * @param pageFormat Object
     * @param paperfit boolean
     * @param callNon1220Printer boolean
     * @param largePaper boolean
     * @param multiplePage boolean
     */
    public void printReport(Object paper, Object pageFormat, boolean paperfit,
                            boolean callNon1220Printer, boolean largePaper,
                            boolean multiplePage) {
        // Does nothing unless a report is loaded. printJobPending is cleared so the next
        // getPrintStatus shows this job's status; a new JFrame is created for each call, and this
        // panel is passed as the print listener.
        if (communicator != null) {
            printJobPending = false;
            JFrame frame = new JFrame();
            try {
                JReportSwingPrinter.printInSameProcess(frame, communicator, paper,
                        paperfit, pageFormat,
                        callNon1220Printer,
                        this, largePaper,
                        false, multiplePage, null, null);
            } catch (JRStopEngineException ex) {
                statusText = ex.getMessage();
                reportError(ex);
            }
        }
    }

    /**
     * The caller's listener, not this panel, goes to the printer. When the newer printing classes
     * are missing, the JDK 1.2 viewer receives only the printer name and the large-paper flag from
     * the arguments.
     */
    public void printReport(Object paper, boolean isMirrorPrint,
                            Object printedAreas,
                            boolean largePaper, JReportPrintListener jReportPrintListener, int paperSource,
                            String printerName, Vector printerNames, String paperTypeName) throws NoSuchPrintAttributeException {
        if (communicator != null) {
            printJobPending = false;
            JFrame frame = new JFrame();
            try {
                JReportSwingPrinter.printInSameProcess(frame, communicator, paper,
                        isMirrorPrint, printedAreas,
                        largePaper, jReportPrintListener,
                        paperSource, false, true,
                        printerName, printerNames,
                        paperTypeName);
            } catch (NoClassDefFoundError ncde) {
                // fall back to the JDK 1.2 print viewer when the newer printing classes are missing
                JReportSwingPrintViewer_JDK12.print(frame,
                        communicator,
                        null,
                        true,
                        null,
                        largePaper,
                        null,
                        false,
                        true,
                        printerName);
            } catch (NoSuchPrintAttributeException ex1) {
                statusText = ex1.getMessage();
                reportError(ex1);
            } catch (JRStopEngineException ex2) {
                statusText = ex2.getMessage();
                reportError(ex2);
            }
        }
    }

    /**
     * Like the overload above, but through printJDK14 with the paper attributes given as parallel
     * name and value Vectors; the JDK 1.2 path gets only the printer name and large-paper flag.
     */
    public void printReportJDK14(boolean isMirrorPrint, boolean largePaper, JReportPrintListener jReportPrintListener, String printerName
                                   , Vector attListNameForPaper, Vector attListValueForPaper, String paperTypeName) throws NoSuchPrintAttributeException {
        if (communicator != null) {
            printJobPending = false;
            JFrame frame = new JFrame();
            try {
                JReportSwingPrinter.printJDK14(frame, communicator, isMirrorPrint,
                                               largePaper,
                                               jReportPrintListener,
                                               true, printerName, attListNameForPaper, attListValueForPaper,paperTypeName);
            } catch (NoClassDefFoundError ncde) {
                // fall back to the JDK 1.2 print viewer when the newer printing classes are missing
                JReportSwingPrintViewer_JDK12.print(frame,
                        communicator,
                        null,
                        true,
                        null,
                        largePaper,
                        null,
                        false,
                        true,
                        printerName);
            }
        }

    }

    /**
     * Compares the java.version string with "1.4.0" as text: "1.3.1" falls below, while "1.4.2"
     * and "1.8.0_x" pass. If the value contains "version", the text from that word on is compared
     * instead.
     */
    public static boolean isJDK14Compatible() {
        String ver = System.getProperty("java.version");
        int index = ver.indexOf("version");
        if (index != -1)
            ver = ver.substring(index);
        return ver.compareTo("1.4.0") >= 0;
    }


    /**
     * Returns an empty Vector when the runtime fails isJDK14Compatible; otherwise the JDK14 viewer
     * supplies the trays.
     */
    public static Vector getAllMediaTray(String printerName)throws NoSuchPrintAttributeException {
        Vector rets = new Vector();
        if (isJDK14Compatible()) {
            return (JReportSwingPrintViewer_JDK14.getAvailableMediaTray(printerName));
        } else {
            return rets;
        }
    }

    /**
     * Queries the available printer names first and copies them into the result only when
     * isJDK14Compatible holds; otherwise it returns an empty Vector.
     */
    public static Vector getAllPrinters() {
        Vector rets = new Vector();
        String names[] = JReportSwingPrintViewer_JDK14.getAvailablePrinter();
        if (isJDK14Compatible()) {
            for (int i = 0; i < names.length; i++)
                rets.add(names[i]);
            return rets;
        } else {
            return rets;
        }
    }

    /**
     * A finished status is reported once. After printEnd the calls return Ok, then "No Print Job":
     * the first call sets printJobPending and the second resets the status. While the status is
     * Busy the flag stays clear, so Busy keeps being returned.
     */
    public String getPrintStatus() 
    {
        // Set status back
        if (printJobPending) {
            printStatus = "No Print Job";
            printJobPending = false;
        }
        if (!printStatus.equals("Busy"))
            printJobPending = true;
        return printStatus;
    }
/*  ---------Report Loading Process Property---------- ---->
    **/
    Communicator communicator = null;

    /**
     * Set by loadCatalogReport; exit() uses both to ask the server to delete the temporary result
     * of a server run.
     */
    private String reportUrl = null;
    private String rstFileName = null;

    /**
     * Builds two tables: tempParams for the sheet and parameter queries, and tempRptParams, the
     * full run request. It takes the first sheet, collects parameter values from paramsFileMap or
     * from JRClient.getParamValues, and then either opens the report in a new frame or runs it on
     * the server and loads the returned result through loadReport(String).
     */
    private boolean loadCatalogReport() {
        // Releases any report shown before, before the new run starts.
        exit();
        boolean result = false;
        String reportViewURL = "";
        reportUrl = APIUtil.makeReportURL(buildBaseUrl(), "", reportName);
        Hashtable tempRptParams = new Hashtable();
        if (reportName != null)
            tempRptParams.put("jrs.report", reportName);
        if (catalogName != null)
            tempRptParams.put("jrs.catalog", catalogName);
        if (wherePortion != null)
            tempRptParams.put("jrs.wp", wherePortion);
        if (namedWherePortion != null)
            tempRptParams.put("jrs.named_wp", namedWherePortion);
        if (jdbcUrl != null)
            tempRptParams.put("jrs.jdbc_url", jdbcUrl);
        if (dbUser != null)
            tempRptParams.put("jrs.db_user", dbUser);
        if (dbPassword != null)
            tempRptParams.put("jrs.db_pswd", dbPassword);
        if (jdbcDriver != null)
            tempRptParams.put("jrs.jdbc_driver", jdbcDriver);

        // Unlike the optional keys, this one is always sent, as "true" or "false".
        tempRptParams.put("jrs.jdbc_get_support_info",
                          String.valueOf(jdbcSupportInfo));
//-------------------------------------------language
        if (language != null)
            tempRptParams.put("jrs.rpt_language", language);
        if (country != null)
            tempRptParams.put("jrs.rpt_country", country);
        if (encoding != null)
            tempRptParams.put("jrs.rpt_encoding", encoding);
//-----------------------------------------------end add
        if (style != null)
            tempRptParams.put("jrs.style_group", style);


        try {
            Hashtable tempParams;
            tempParams = new Hashtable();
            tempParams.put("jrs.report", reportName);
            tempParams.put("jrs.catalog", catalogName);

            // Versions go into the sheet query here and again into the run request further on.
            if (reportVersion != -1)
                tempParams.put("jrs.rpt_version", String.valueOf(reportVersion));
            if (catalogVersion != -1)
                tempParams.put("jrs.cat_version", String.valueOf(catalogVersion));

            Vector allRdSheets = JRClient.getReportSheets(getOwnerFrame(),
                                                          buildBaseUrl(),
                                                          JRClient.getUser(),
                                                          tempParams);
            // The first sheet returned becomes the current sheet and is flagged in the query; an
            // empty Vector makes elementAt(0) throw ArrayIndexOutOfBoundsException.
            if (allRdSheets != null) {
                RptSheet currentRdSheet = (RptSheet)allRdSheets.elementAt(0);
                String rdSheetName = currentRdSheet.getName();
                setReportSheetName(rdSheetName);
                tempParams.put("jrs.report_sheet$" + rdSheetName, "true");
            }
            if (jdbcUrl != null)
                tempParams.put("jrs.jdbc_url", jdbcUrl);
            if (dbUser != null)
                tempParams.put("jrs.db_user", dbUser);
            if (dbPassword != null)
                tempParams.put("jrs.db_pswd", dbPassword);
            if (jdbcDriver != null)
                tempParams.put("jrs.jdbc_driver", jdbcDriver);
            //if parameters have existed, add them directly
            if (paramsFileMap != null) {
                tempRptParams.putAll(paramsFileMap);
                tempRptParams.put("jrs.param_file", "true");
            } else {
                // Without a preset table, values come from the server using the raw parameters
                // string and the locale; a cancelled prompt raises ParamCanceledException, and a
                // null result adds nothing and leaves jrs.param_file unset.
                tempParams = JRClient.getParamValues(getOwnerFrame(), buildBaseUrl(), parameters,
                                                     locale, tempParams);

                if (tempParams != null) {
                    tempRptParams.putAll(tempParams);
                    tempRptParams.put("jrs.param_file", "true");
                }
            }
            if (reportSheetName != "")
                tempRptParams.put("jrs.report_sheet$" + reportSheetName, "true");
            if (reportVersion != -1)
                tempRptParams.put("jrs.rpt_version", String.valueOf(reportVersion));
            if (catalogVersion != -1)
                tempRptParams.put("jrs.cat_version", String.valueOf(catalogVersion));
            // In new-frame mode JRClientGUI shows the run in its own window; loadedUrl comes from
            // that result, so exports still work, and the status becomes OK though nothing loads
            // here.
            if (viewInNewFrame) {
                loadedUrl = JRClientGUI.viewEx(getOwnerFrame(), buildBaseUrl(), reportName, tempRptParams).getResult();
                result = true;
                statusText = "OK";
            } else {
                // On this path the task-listener flag is always sent, as "false" unless a
                // non-blank class name is set.
                tempRptParams.put("jrs.has_task_listener", "false");
                if (taskListener != null && taskListener.trim().length() > 0) {
                    tempRptParams.put("jrs.has_task_listener", "true");
                    tempRptParams.put("jrs.task_class", taskListener);
                }
                // The server runs the report and returns a temporary result file name; null leaves
                // result false and statusText still Busy from runReport.
                rstFileName = JRClient.sendCmdRunAndViewEx(getOwnerFrame(),
                                                           buildBaseUrl(), tempRptParams);
                JDebug.OUTMSG("Trace info", getClass().getName(),
                                       "get rst file name:" + rstFileName,
                                       1);
                if (rstFileName != null) {
                    // The viewing URL is built from the report URL, the current sheet and the
                    // temporary file name.
                    reportViewURL = JRClient.makeViewTempResultURL(reportUrl,
                            reportSheetName, rstFileName);
                    result = loadReport(reportViewURL);
                }
            }
        } catch (ParseParamValuesException ex) {
            // Each failure keeps result false, stores the message as status and traces the URL,
            // catalog and report.
            statusText = ex.getMessage();
            JDebug.OUTMSG("Trace info", getClass().getName(),
                                   "rptURL:" + reportUrl + ",cat:" + catalogName +
                                   ",rpt:" + reportName, 1);
            reportError(ex);
        } catch (ParamCanceledException ex) {
            statusText = ex.getMessage();
            JDebug.OUTMSG("Trace info", getClass().getName(),
                                   "rptURL:" + reportUrl + ",cat:" + catalogName +
                                   ",rpt:" + reportName, 1);

            reportError(ex);
        } catch (MalformedURLException ex) {
            statusText = ex.getMessage();
            JDebug.OUTMSG("Trace info", getClass().getName(),
                                   "rptURL:" + reportUrl + ",cat:" + catalogName +
                                   ",rpt:" + reportName, 1);
            reportError(ex);
        } catch (IOException ex) {
            statusText = ex.getMessage();
            JDebug.OUTMSG("Trace info", getClass().getName(),
                                   "rptURL:" + reportUrl + ",cat:" + catalogName +
                                   ",rpt:" + reportName, 1);
            reportError(ex);
        } catch (JRResponseException ex) {
            statusText = ex.getMessage();
            JDebug.OUTMSG("Trace info", getClass().getName(),
                                   "rptURL:" + reportUrl + ",cat:" + catalogName +
                                   ",rpt:" + reportName, 1);
            reportError(ex);
        }
        return result;
    }

    /*  ---------Get Report----------- ---->
    **/

    //when a report is loaded from a URL, this field will be set.
    String loadedUrl = null;
    /**
     * Opens the URL through an RAHTTPInput and delegates to loadReport(RandomInputable); success
     * records the URL in loadedUrl for exports. An IOException, including a malformed URL, is
     * caught here and turned into the status message.
     */
    public boolean loadReport(String url) throws IOException
    {
        statusText = "Busy";
        boolean result = false;
        RAHTTPInput inForHttpCon = null;

        try {
            statusUpdated = false;
            JDebug.OUTMSG("Trace info", getClass().getName(), "urlView:" +
                    url, 1);
            URL urlViewURL = new URL(url);
            JDebug.OUTMSG("Trace info", getClass().getName(),
                                   "after creating URL", 1);
            inForHttpCon = new RAHTTPInput(urlViewURL, null, 10000);
            JDebug.OUTMSG("Trace info", getClass().getName(),
                                   "before creating communicator",
                                   1);
            result = loadReport(inForHttpCon.getRandomInputable());
            if (result) {
                statusText = "OK";
                loadedUrl = url;
            }
        } catch (IOException ex) {
            statusText = ex.getMessage();
            reportError(ex);
        } finally {
            // finalize is called only when the load failed; a successful load leaves the input
            // with the loaded report.
            if (!result && inForHttpCon != null) {
                inForHttpCon.finalize();
            }
        }
        return result;
    }

    /**
     * Opens the result, chooses a sheet, builds the communicator and a new JReportViewer on its
     * first data stream, swaps the holder in contentPanel, resets both scrollbars to the page size
     * and shows the first page. An exception sets the status to its message, reports it and frees
     * the data stream.
     */
    public boolean loadReport(RandomInputable file) throws IOException {
        statusText = "Busy";
        boolean result = false;
        DataStream tmpDataStream = null;
        try {
            statusUpdated = false;
            RSTLoadControler rstLCTL = new RSTLoadControler(file);
            rstLCTL.openFile();
            Map reportInfos = rstLCTL.getReportInfos();
            boolean cancelLoadFlag = false;
            String selectedRptElementName = null;
            // Files whose version number is at most 0x40001 carry only report infos; the loop
            // leaves reportSheetName as the last key the map yields, without asking the user.
            if (rstLCTL.readVersionNumber() <= 0x40001) {
                if (reportInfos != null && !reportInfos.isEmpty()) {
                    Iterator sheetItr = reportInfos.keySet().iterator();
                    while (sheetItr.hasNext()) {
                        reportSheetName = (String)sheetItr.next();

                    }
                }
            } else {
                // Newer files map display names to element names, listed for the user as "name
                // [element]".
                Vector existsRptList = new Vector();
                String tmpDisplayName = null;
                Map reportAttachInfo = rstLCTL.getReportAttachInfo();
                if (reportAttachInfo != null && !reportAttachInfo.isEmpty()) {
                    Iterator sheetItr = reportAttachInfo.keySet().iterator();
                    while (sheetItr.hasNext()) {
                        tmpDisplayName = (String)sheetItr.next();
                        Vector tmpRptElementNameVec = (Vector)reportAttachInfo.get(tmpDisplayName);
                        String[] tmpRptElementNameAttrs = null;
                        if (tmpRptElementNameVec != null && !tmpRptElementNameVec.isEmpty()) {
                            tmpRptElementNameAttrs = (String[])tmpRptElementNameVec.
                                                     elementAt(0);
                        }
                        if (tmpRptElementNameAttrs != null) {
                            String tmpRptElementName = tmpRptElementNameAttrs[0];
                            existsRptList.add(tmpDisplayName + " [" +
                                              tmpRptElementName + "]");
                        }

                    }
                    // With more than one entry the user picks a tab, and the text before " ["
                    // becomes the sheet name, e.g. "Sales [r1]" gives "Sales". Cancelling sets
                    // cancelLoadFlag, so the load ends false with the status still Busy; with a
                    // single entry that display name is used.
                    if (existsRptList.size() > 1) {
                        Object[] ipn = existsRptList.toArray();
                        String s = (String)JOptionPane.showInputDialog(
                                getOwnerFrame(),
                                "Select a report tab.",
                                "Report",
                                JOptionPane.
                                PLAIN_MESSAGE,
                                null,
                                ipn,
                                ipn[0]);

                        if ((s != null)) {
                            int divPos = s.indexOf('[') - 1;
                            reportSheetName = s.substring(0, divPos);

                        } else
                            cancelLoadFlag = true;
                    } else
                        reportSheetName = tmpDisplayName;
                }

            }
            if (!cancelLoadFlag) {

                // Takes the first element name recorded for the chosen sheet; it stays null when
                // the sheet has no attributes, and getCommunicator then receives null.
                if (reportInfos != null && !reportInfos.isEmpty()) {
                    Vector reportAttrs = (Vector)reportInfos.get(reportSheetName);
                    String[] singleReportAttrs = null;
                    if (reportAttrs != null && !reportAttrs.isEmpty()) {
                        singleReportAttrs = (String[])
                                            reportAttrs.elementAt(0);
                    }
                    if (singleReportAttrs != null) {
                        selectedRptElementName = singleReportAttrs[0];
                    }
                }
                // The cast throws ClassCastException, caught below, unless the loader returns a
                // PJFCommunicator; the NLS manager for the same sheet is set before any data
                // stream is read.
                communicator = rstLCTL.getCommunicator(reportSheetName,
                        selectedRptElementName);
                ((PJFCommunicator)communicator).setFieldNLSManager(rstLCTL.getNLSManager(reportSheetName,
                        selectedRptElementName));
                JDebug.OUTMSG("Trace info", getClass().getName(),
                                       "after creating communicator",
                                       1);
                tmpDataStream = (DataStream)communicator.getDataStream(0);
                JDebug.OUTMSG("Trace info", getClass().getName(),
                                       "begin to create viewer",
                                       1);
                // Listeners registered earlier are copied onto each new viewer.
                reportViewer = new JReportViewer(tmpDataStream);
                if (clickActionListeners != null) {
                    for (int i = 0; i < clickActionListeners.size(); i++) {
                        reportViewer.addClickActionListener((ClickActionListener)
                                clickActionListeners.
                                elementAt(i));
                    }

                }
                // The page area arrives in report units and is converted to pixels at the current
                // resolution for the holder bounds and scroll ranges.
                Rectangle currentPageArea = tmpDataStream.getPageArea();
                currentPageArea.width = Unit.convertUnitToPixel(currentPageArea.
                        width); //resolution
                currentPageArea.height = Unit.convertUnitToPixel(currentPageArea.
                        height); //resolution

                // The old holder is removed before a new one is made, so contentPanel holds only
                // one.
                if (viewerHolder != null) {
                    contentPanel.remove(viewerHolder);
                }
                viewerHolder = new JReportRunnerViewerHolder();
                viewerHolder.setBounds(0, 0,
                                       currentPageArea.width,
                                       currentPageArea.height);
                viewerHolder.addViewer(reportViewer);
                reportViewer.setUsingThread(false);

                Dimension size = getSize();
                // The maximum is zeroed first, then each range becomes 0 to the page size with the
                // panel size as visible amount. Example: a page 850 pixels high in a 400-pixel
                // panel allows vertical offsets 0 to 450.
                horizontalScrollbar.setMaximum(0);
                verticalScrollbar.setMaximum(0);
                horizontalScrollbar.setBlockIncrement(size.width);
                verticalScrollbar.setBlockIncrement(size.height);
                horizontalScrollbar.setValues(0, size.width, 0,
                                              currentPageArea.width);
                verticalScrollbar.setValues(0, size.height, 0,
                                            currentPageArea.height);
                horizontalScrollbar.setUnitIncrement(size.width / 10);
                verticalScrollbar.setUnitIncrement(size.height / 10);
                // Removing before adding keeps exactly one registration of this panel across
                // repeated loads.
                horizontalScrollbar.removeAdjustmentListener(this);
                verticalScrollbar.removeAdjustmentListener(this);
                horizontalScrollbar.addAdjustmentListener(this);
                verticalScrollbar.addAdjustmentListener(this);
                // Draws the first page over the full page rectangle once the scrollbars are reset.
                reportViewer.firstViewReport(0, 0, currentPageArea.width,
                                             currentPageArea.height);
                this.repaint();
                statusText = "OK";

                // Sets the page buttons for the first page shown, if the button bar exists.
                updateNavButtons(reportViewer.getCurrentPageNumber(),
                                 reportViewer.getTotalPageNumber());

                // ViewerLayout ignores these constraints; validate runs layoutContainer, which
                // sizes the bars and the holder against the new report.
                contentPanel.add(horizontalScrollbar, BorderLayout.SOUTH);
                contentPanel.add(verticalScrollbar, BorderLayout.EAST);
                contentPanel.add(viewerHolder, BorderLayout.CENTER);
                contentPanel.validate();
                result = true;
            }
        } catch (Exception ex) {
            statusText = ex.getMessage();
            reportError(ex);

            // Frees the data stream of this attempt only when it was obtained before the failure.
            if (tmpDataStream != null) {
                tmpDataStream.clearMem();
            }

        }
        return result;
    }

    /**
     * Neither setter checks its value; null simply means the key is not sent.
     */
    public void setNamedWherePortion(String nmdWherePortion) {
        this.namedWherePortion = nmdWherePortion;
    }

    public void setWherePortion(String wherePortion) {
        this.wherePortion = wherePortion;
    }

    /*  ---------Export Report Content Process---------- ---->
    **/

    public boolean exportToRst(String path) {
        // Each export follows one pattern: return false when no report URL is loaded, ask
        // JReportClientRunner for the export list of loadedUrl, download it, then call
        // removeExportList on it. The position of path among the arguments differs by format, and
        // the status becomes OK or the exception message.
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, path, null,
                                           null, null, null, null, null, null, false, false, "", false, false, false, false,
                                           false, false, 0, false, false, false, -1, -1, false, false, false,
                                           false, false, false, true);
            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);
            result = true;
            statusText = "OK";
        } catch (Exception ex) {
            statusText = ex.getMessage();
            reportError(ex);
        }
        return result;
    }

    /**
     * The DHTML variants call exportToHtml with dhtml forced to true; option8 defaults to false
     * and the settings default as in exportToHtml.
     */
    public boolean exportToDhtml(String path, boolean option1, boolean option2, boolean option3,
                                 boolean option4, boolean option5, boolean option6, int mode,
                                 boolean option7) {
        return exportToDhtml(path, option1, option2, option3, option4, option5, option6, mode,
                             option7, false);
    }

    public boolean exportToDhtml(String path, boolean option1, boolean option2, boolean option3,
                                 boolean option4, boolean option5, boolean option6, int mode,
                                 boolean option7, boolean option8) {
        return exportToHtml(path, option1, option2, option3, option4, option5, option6, mode,
                            option7, option8, true);
    }

    public boolean exportToDhtml(String path, boolean option1, boolean option2, boolean option3,
                                 boolean option4, boolean option5, boolean option6, int mode,
                                 boolean option7, boolean option8, int setting1) {
        return exportToHtml(path, option1, option2, option3, option4, option5, option6, mode,
                            option7, option8, true, setting1);
    }

    public boolean exportToDhtml(String path, boolean option1, boolean option2, boolean option3,
                                 boolean option4, boolean option5, boolean option6, int mode,
                                 boolean option7, boolean option8, int setting1, int setting2) {
        return exportToHtml(path, option1, option2, option3, option4, option5, option6, mode,
                            option7, option8, true, setting1, setting2);
    }

    public boolean exportToHtml(String path, boolean option1, boolean option2, boolean option3,
                                boolean option4, boolean option5, boolean option6, int mode,
                                boolean option7) {
        return exportToHtml(path, option1, option2, option3, option4, option5, option6, mode,
                            option7, false);
    }

    /**
     * Without an explicit flag, dhtml is the negation of option3, so option3 false gives a DHTML
     * export.
     */
    public boolean exportToHtml(String path, boolean option1, boolean option2, boolean option3,
                                boolean option4, boolean option5, boolean option6, int mode,
                                boolean option7, boolean option8) {
        return exportToHtml(path, option1, option2, option3, option4, option5, option6, mode,
                            option7, option8, !option3);
    }

    /**
     * Defaults setting1 to -1 and setting2 to 1; the next overloads default setting3 to -1.
     */
    public boolean exportToHtml(String path, boolean option1, boolean option2, boolean option3,
                                boolean option4, boolean option5, boolean option6, int mode,
                                boolean option7, boolean option8, boolean dhtml) {
        return exportToHtml(path, option1, option2, option3, option4, option5, option6, mode,
                            option7, option8, dhtml, -1, 1);
    }

    public boolean exportToHtml(String path, boolean option1, boolean option2, boolean option3,
                                boolean option4, boolean option5, boolean option6, int mode,
                                boolean option7, boolean option8, boolean dhtml, int setting1) {
        return exportToHtml(path, option1, option2, option3, option4, option5, option6, mode,
                            option7, option8, dhtml, setting1, 1);
    }

    public boolean exportToHtml(String path, boolean option1, boolean option2, boolean option3,
                                boolean option4, boolean option5, boolean option6, int mode,
                                boolean option7, boolean option8, boolean dhtml, int setting1,
                                int setting2) {
        return exportToHtml(path, option1, option2, option3, option4, option5, option6, mode,
                            option7, option8, dhtml, setting1, setting2, -1);
    }

    /**
     * option2 is passed before option1, and option3 after option5, in the order the runner's
     * argument list expects.
     */
    public boolean exportToHtml(String path, boolean option1, boolean option2, boolean option3,
                                boolean option4, boolean option5, boolean option6, int mode,
                                boolean option7, boolean option8, boolean dhtml, int setting1,
                                int setting2, int setting3) {
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, null, path,
                                           null, null, null, null, null, null, false, false, "", option2, option1,
                                           option4, option5, option3, option6, mode, option7, option8, dhtml, -1, -1,
                                           false, false, false, false, -1, false, true, true, false, false, false, 0,
                                           null, false, false, false, setting1, true, setting2, true, false, false,
                                           null, setting3);
            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);
            result = true;
            statusText = "OK";
        } catch (Exception ex) {
            statusText = ex.getMessage();
            reportError(ex);
        }
        return result;
    }

    /**
     * Defaults: no landscape page, no bookmarks, no overlap preservation.
     */
    public boolean exportToPdf(String path) {
        return exportToPdf(path, false, false, false);
    }

    /**
     * @param path String
     * @param isLandPage boolean
     */
    public boolean exportToPdf(String path, boolean isLandPage) {
        return exportToPdf(path, isLandPage, false, false);
    }

    /**
     * export report to PDF format
     *
     * @param path String
     * @param isLandPage boolean
     * @param includeBookmark boolean
     */
    public boolean exportToPdf(String path, boolean isLandPage,
                               boolean includeBookmark) {
        return exportToPdf(path, isLandPage, includeBookmark, false);
    }

    /**
     * export report to PDF format
     * @param path String
     * @param isLandPage boolean
     * @param includeBookmark boolean
     * @param preserveOverlap boolean
     */
    public boolean exportToPdf(String path, boolean isLandPage, boolean includeBookmark,
                               boolean preserveOverlap) {
          // preserveOverlap becomes the picture-quality argument: true passes 20, false passes -1.
          return exportToPdf(path, isLandPage, includeBookmark, preserveOverlap?20:-1, false);
    }

    /**
     *  export report to PDF format
     * @param path String
     * @param isLandPage boolean
     * @param includeBookmark boolean
     * @param pictureQuality int
     * @param displayAsFormat boolean
     */
    public boolean exportToPdf(String path, boolean isLandPage,
                               boolean includeBookmark, int pictureQuality,
                               boolean displayAsFormat) 
    {
        return exportToPdf(path, isLandPage, includeBookmark, pictureQuality, displayAsFormat, false, false);
    }
    

    /**
     * Without a loaded URL it returns false; otherwise it follows the common export pattern with
     * path in the PDF slot and progressive and customHeightAndWidth passed near the end.
     */
    public boolean exportToPdf(String path, boolean isLandPage,
                               boolean includeBookmark, int pictureQuality,
                               boolean displayAsFormat, boolean progressive, 
                               boolean customHeightAndWidth) 
    {
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, null, null,
                                           path, null, null, null, null, null, false, false, "", false, false, false, false,
                                           false, false, 0, false, false, false, -1, -1, isLandPage, false, false,
                                           includeBookmark, pictureQuality, false, true, true, displayAsFormat, false, false, 0, null, false, progressive, customHeightAndWidth, -1);

            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);
            result = true;
            statusText = "OK";
        }
        catch (Exception ex) {
            statusText = ex.getMessage();
            reportError(ex);
        }
        return result;
    }

    /**
     * This overload has its own argument list, ends with mediaBox, and otherwise follows the
     * common export pattern.
     */
    public boolean exportToPdf(String path, boolean preserveOverlap, boolean autoSegment, int imageQuality,
            boolean availableOnly, boolean sentenceAndParagraph, boolean progressive, String mediaBox) 
    {
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, null, null,
                                           path, null, null, null, null, null, false, false, "", false, false, false, false,
                                           false, false, 0, false, false, false, -1, -1, preserveOverlap, false, false,
                                                                         autoSegment, imageQuality, false, true, true, availableOnly, false, false, 0, null, false, sentenceAndParagraph, progressive, -1, false, -1, false, false, false, mediaBox);
            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);

            result = true;
            statusText = "OK";
        } catch (Exception ex) {
            statusText = ex.getMessage();
            reportError(ex);
        }
        return result;
    }


    /**
     * The overloads fill defaults in turn: split rows and columns -1, allPages true, replaceCrCh
     * true, preChar false, ignoreOverlapChar true, textFormatted and singleTable false.
     */
    public boolean exportToText(String path, boolean seperateAsColumn,
                                boolean includeLookup, char deLimiter) {
        return exportToText(path, seperateAsColumn, includeLookup, deLimiter,
                            -1, -1);
    }

    public boolean exportToText(String path, boolean seperateAsColumn,
                                boolean includeLookup, char deLimiter,
                                int splitPageRows,
                                int splitPageCols) {
        return exportToText(path, seperateAsColumn, includeLookup, deLimiter,
                            splitPageRows,
                            splitPageCols, true);
    }

    public boolean exportToText(String path, boolean seperateAsColumn,
                                boolean includeLookup, char deLimiter,
                                int splitPageRows,
                                int splitPageCols, boolean allPages) {
        return exportToText(path, seperateAsColumn, includeLookup, deLimiter,
                            splitPageRows,
                            splitPageCols, allPages, true, false);
    }

    public boolean exportToText(String path, boolean seperateAsColumn,
                                boolean includeLookup, char deLimiter,
                                int splitPageRows,
                                int splitPageCols, boolean allPages,
                                boolean replaceCrCh, boolean preChar) {
        return exportToText(path, seperateAsColumn, includeLookup, deLimiter,
                            splitPageRows,
                            splitPageCols, allPages, replaceCrCh, preChar, true);
    }

    public boolean exportToText(String path, boolean seperateAsColumn,
                                boolean includeLookup, char deLimiter,
                                int splitPageRows,
                                int splitPageCols, boolean allPages,
                                boolean replaceCrCh, boolean preChar,
                                boolean ignoreOverlapChar) {
        return exportToText(path, seperateAsColumn, includeLookup, deLimiter,
                            splitPageRows,
                            splitPageCols, allPages, replaceCrCh, preChar, ignoreOverlapChar,
                            false, false);
    }

    public boolean exportToText(String path, boolean seperateAsColumn,
                                boolean includeLookup, char deLimiter,
                                int splitPageRows,
                                int splitPageCols, boolean allPages,
                                boolean replaceCrCh, boolean preChar,
                                boolean ignoreOverlapChar, boolean textFormatted,
                                boolean singleTable) {
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            // The delimiter char is passed as a one-character string, e.g. ',' becomes ",".
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, null, null,
                                           null, path, null, null, null, null, seperateAsColumn, includeLookup,
                                           new String(deLimiter + ""), false, false, false, false, false,
                                           false, 0, false, false, false, splitPageRows, splitPageCols, false, false, false,
                                           false, -1, false, allPages, replaceCrCh, false, preChar, false, 0,
                                           null, false, false, false, -1, ignoreOverlapChar, 1, false, textFormatted, singleTable);

            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);
            result = true;
            statusText = "OK";
        } catch (Exception ex) {
            statusText = ex.getMessage();
            reportError(ex);
        }
        return result;
    }

    /**
     * Defaults fullPage to false.
     */
    public boolean exportToRtf(String path) {
        return exportToRtf(path, false);
    }

    public boolean exportToRtf(String path, boolean fullPage) {
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, null, null,
                                           null, null, null, null, path, null, false, false, "", false, false, false, false,
                                           false, false, 0, false, false, false, -1, -1, false, false, fullPage,
                                           false, false, false, true);
            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);

            result = true;
            statusText = "OK";
        } catch (Exception ex) {
            reportError(ex);
            statusText = ex.getMessage();
        }
        return result;
    }

    /**
     * The shorter overloads all reach the String overload with a null schema name.
     */
    public boolean exportToXML(String path) {
        return exportToXML(path, false);
    }

    public boolean exportToXML(String path, boolean seperateAsTag, boolean deleteOldDefaultValue) {
        return exportToXML(path, seperateAsTag, null);
    }

    public boolean exportToXML(String path, boolean seperateAsTag) {
        return exportToXML(path, seperateAsTag, null);
    }

    public boolean exportToXML(String path, boolean seperateAsTag, String schemaFileName) {
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, null, null,
                                           null, null, null, null, null, path, false, false, "", false, false, false, false,
                                           false, false, 0, false, false, false, -1, -1, false, false, false,
                                           false, 20, seperateAsTag, true, true, true, false, false, 0);
            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);

            result = true;
            statusText = "OK";
        } catch (Exception ex) {
            reportError(ex);
            statusText = ex.getMessage();
        }

        return result;
    }

    /**
     * Defaults: vertical arrangement 0, rightToLeft false, lookupAsCode true, newPageAtPageBreak
     * true.
     */
    public boolean exportToXls(String path) {
        return exportToXls(path, 0);
    }

    public boolean exportToXls(String path, boolean newPageAtPageBreak) {
        return exportToXls(path, 0, false, true, newPageAtPageBreak);
    }

    public boolean exportToXls(String path, int xlsVArrangement) {
        return exportToXls(path, xlsVArrangement, false);
    }

    public boolean exportToXls(String path, int xlsVArrangement,
                               boolean rightToLeft) {
        return exportToXls(path, xlsVArrangement, rightToLeft, true);
    }

    public boolean exportToXls(String path, int xlsVArrangement,
                               boolean rightToLeft,
                               boolean lookupAsCode) {
        return exportToXls(path, xlsVArrangement, rightToLeft, lookupAsCode,
                           true);
    }

    public boolean exportToXls(String path, int xlsVArrangement,
                               boolean rightToLeft, boolean lookupAsCode,
                               boolean newPageAtPageBreak) {
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, null, null,
                                           null, null, null, path, null, null, null, false, false, "", false, false, false, false,
                                           false, false, 0, false, false, false, -1, -1, false, false, false,
                                           false, 20, false, true, true, true, false, false, xlsVArrangement, null,
                                           rightToLeft, false, false, -1, true, 1, lookupAsCode, false,
                                           false, null, false, false, false, null, -1, -1, false, false, -1,
                                           null, null,
                                           null, null, null, -1, newPageAtPageBreak);

            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);

            result = true;
            statusText = "OK";
        } catch (Exception ex) {
            statusText = ex.getMessage();
            reportError(ex);
        }

        return result;
    }

    /**
     * Defaults removePrinterDependance to false.
     */
    public boolean exportToPS(String path) {
        return exportToPS(path, false);
    }

    public boolean exportToPS(String path, boolean removePrinterDependance) {
        boolean result = false;
        if (loadedUrl == null)
            return result;
        statusUpdated = false;
        try {
            Vector exportedFileNames = JReportClientRunner.getExportList(loadedUrl, null, null,
                                           null, null, null, path, null, null, false, false, "", false, false, false, false,
                                           false, false, 0, false, false, false, -1, -1, false, removePrinterDependance, false,
                                           false,
                                           false, false, true);

            JReportClientRunner.download(exportedFileNames);
            JReportClientRunner.removeExportList(exportedFileNames);
            result = true;
            statusText = "OK";
        } catch (Exception ex) {
            statusText = ex.getMessage();
            reportError(ex);
        }

        return result;
    }

/*  ---------Close Report---------- ---->
*/
    public void exit() {
        // Stops the viewer's thread, then in the finally block frees the communicator's memory
        // and, after a server run, asks the server to delete the temporary result; any exception
        // is reported, not thrown.
        try {
            if (communicator != null) {
                try {
                    reportViewer = viewerHolder.getViewer();
                    reportViewer.killThread();
                } finally {
                    // Clear memory used by Communicator
                    communicator.clearMem();
                    if (reportUrl != null && rstFileName != null) {
                        JDebug.OUTMSG("Trace info", getClass().getName(),
                                               "Delete temp file, rptURL:" + reportUrl +
                                               ",rst:" + rstFileName,
                                               1);
                        JRClient.deleteTempResult(getOwnerFrame(), reportUrl, rstFileName);
                    }
                }
            }
        } catch (Exception ex) {
            reportError(ex);
        }
    }

    /**
     * Logs out of the base URL; a failure shows a dialog if popups are on and is logged at info
     * level, never thrown.
     */
    public void logout() {
        try {
            JRClient.logout(buildBaseUrl());
        } catch (Exception ex) {
            if (popupErrorDialog) {
                JOptionPane.showMessageDialog(getOwnerFrame(), ex.getMessage(),
                                              "Error", JOptionPane.ERROR_MESSAGE);
            }
            JDebug.INFO("Logout failed..." + ex.getMessage());
        }
    }

    /*  ---------View Report---------- ---->
    **/

    public String getStatus() {
        // After a load the calls return OK, then "No Report Load" until another operation sets a
        // status. A null status is returned as an empty string and is also replaced on the next
        // call.
        if (statusUpdated) {
            statusText = "No Report Load";
            statusUpdated = false;
        }
        if (statusText == null) {
            JDebug.OUTMSG("Trace info", getClass().getName(),
                                   "Prompt info is a null string",
                                   1);
            statusText = "";
            statusUpdated = true;
        } else if (!statusText.equals("No Report Load"))
            statusUpdated = true;
        return statusText;
    }

/*  ---------Jump to Page Process(Button onclick) --------- ---->
    **/
    public int getCurrentPageNumber() {
        // Both page counts read the holder and are -1 while nothing is loaded.
        if (viewerHolder != null) {
            return viewerHolder.getCurrentPageNumber();
        } else
            return -1;
    }

    public int getTotalPageNumber() {
        if (viewerHolder != null) {
            return viewerHolder.getTotalPageNumber();
        } else
            return -1;
    }

    /**
     * Returns the page the holder reports for the request and refreshes the buttons; -1 when
     * nothing is loaded or the engine stops.
     */
    public int gotoPage(int pageNo) {
        if (viewerHolder != null) {
            int resultPage=-1;
            try
            {
                resultPage=viewerHolder.toPage(pageNo);
                updateNavButtons(getCurrentPageNumber(), getTotalPageNumber());
                return resultPage;
            } catch(JRStopEngineException jsexp)
            {
                statusText = jsexp.getMessage();
                reportError(jsexp);
            }
        } 
        return -1;

    }

    /**
     * firstPage, prevPage, nextPage and lastPage share one shape: delegate to the holder, refresh
     * the buttons and return its text, or return "No Report Load" with nothing loaded or on
     * JRStopEngineException.
     */
    public String firstPage() {
        if (viewerHolder != null) {
            try {
                String firstResult = viewerHolder.firstPage();
                updateNavButtons(getCurrentPageNumber(), getTotalPageNumber());
                return firstResult;
            } catch (JRStopEngineException jsexp) {
                statusText = jsexp.getMessage();
                reportError(jsexp);
                return "No Report Load";
            }
        } else
            return "No Report Load";
    }

    public String prevPage() {
        if (viewerHolder != null) {
            try {
                String prevResult = viewerHolder.prevPage();
                updateNavButtons(getCurrentPageNumber(), getTotalPageNumber());
                return prevResult;

            } catch (JRStopEngineException jsexp) {
                statusText = jsexp.getMessage();
                reportError(jsexp);
                return "No Report Load";
            }
        } else
            return "No Report Load";
    }

    public String nextPage() {
        if (viewerHolder != null) {
            try {
                String nextResult = viewerHolder.nextPage();
                updateNavButtons(getCurrentPageNumber(), getTotalPageNumber());
                return nextResult;
            } catch (JRStopEngineException jsexp) {
                statusText = jsexp.getMessage();
                reportError(jsexp);
                return "No Report Load";
            }
        } else
            return "No Report Load";
    }

    public String lastPage() {
        if (viewerHolder != null) {
            try {
                String lastResult = viewerHolder.lastPage();
                updateNavButtons(getCurrentPageNumber(), getTotalPageNumber());
                return lastResult;
            } catch (JRStopEngineException jsexp) {
                statusText = jsexp.getMessage();
                reportError(jsexp);
                return "No Report Load";
            }
        } else
            return "No Report Load";
    }

    /**
     * Passes the level straight on; 0 | info equals info.
     */
    public void setShowInfoLevel(int info) {
        JDebug.setDebugLevel(0 | info);
    }

    /**
     * null goes to JDebug unchanged, and an empty string becomes a default relative file name.
     * Only a backslash counts as a separator: "C:\logs\" gets the default name appended, while
     * "logs/" is used as a file name. The result is always true.
     */
    public boolean setLogFile(String logFile)
    {
        boolean suceeded=true;
        if (logFile==null)
        {
            JDebug.setLog(logFile);
            return suceeded;
        }
        if ( logFile.equals(""))
            logFile="JReport.log";
        else
        {
           int lastSlashPos = logFile.lastIndexOf("\\");
           String fileName = logFile.substring(lastSlashPos+1,logFile.length());
           if (fileName.equals(""))
             logFile = logFile.substring(0,lastSlashPos)+"\\"+"JReport.log";
        }
        JDebug.setLog(logFile);
        return suceeded;
    }

    /**
     * Matches the action commands set in createNavButtons and ignores any other command.
     */
    public void actionPerformed(ActionEvent e) {
        String btnText = e.getActionCommand();
        if (btnText.equals("first page")) {
            firstPage();
        } else if (btnText.equals("last page")) {
            lastPage();
        } else if (btnText.equals("next page")) {
            nextPage();
        } else if (btnText.equals("prev page")) {
            prevPage();
        }
    }

    // connect to database
 /* -- JDBC ---> */
    private String jdbcUrl = null,
            jdbcDriver = null;
    private boolean jdbcSupportInfo = false;

    /**
     * Overwrites the dbUser and dbPassword that modifyDbUserInfo sets; all four values go into
     * both the parameter query and the run request when non-null.
     */
    public void setConnection(String jdbcUrl, String user, String password,
                              String driver) {
        this.jdbcUrl = jdbcUrl;
        this.dbUser = user;
        this.dbPassword = password;
        this.jdbcDriver = driver;
    }

    /**
     * Also sets jdbcSupportInfo, which every server run sends as jrs.jdbc_get_support_info.
     */
    public void setConnection(String jdbcUrl, String user, String password,
                              String driver,
                              boolean jdbcSupportInfo) {
        this.jdbcUrl = jdbcUrl;
        this.dbUser = user;
        this.dbPassword = password;
        this.jdbcDriver = driver;
        this.jdbcSupportInfo = jdbcSupportInfo;
    }

    /**
     * Zoom to dependent on the factor
     * @param zoomFactor int for zoom factor, percent
     */
    public void zoom(int zoomFactor) {
        // Scales the base resolution by the percentage, e.g. 72 at 150 gives 108, reloads the
        // viewer without a thread, and resizes the scroll ranges to the first page at the new
        // resolution. Without a loaded report it returns at once.
        if (communicator == null)
            return;
        int res = (int) (Unit.getResolution() * (zoomFactor / 100.0));
        communicator.setResolution(res);
        reportViewer = viewerHolder.getViewer();
        reportViewer.setUsingThread(false);
        reportViewer.setDataStream(null);
        reportViewer.reload();
        CommEnumeration e = new CommEnumeration(communicator);
        Rectangle area = null;
        if (e.hasMoreElements()) {
            DSPage dp = (DSPage) e.nextElement();
            area = dp.getPageArea();
        }
        int newHBarMax,newVBarMax;
        if (area != null) {
            newHBarMax = Unit.convertUnitToPixel(area.width, res);
            newVBarMax = Unit.convertUnitToPixel(area.height, res);
        } else {
            newHBarMax = horizontalScrollbar.getValue() * res;
            newVBarMax = verticalScrollbar.getValue() * res;
        }

        // Keeps the relative position, using long arithmetic against overflow: value 200 of
        // maximum 1000 with a new maximum 1500 becomes 300; a zero old maximum resets the value to
        // 0.
        int hValue = horizontalScrollbar.getValue();
        int hMax = horizontalScrollbar.getMaximum();
        int vValue = verticalScrollbar.getValue();
        int vMax = verticalScrollbar.getMaximum();
        horizontalScrollbar.setMaximum(newHBarMax);
        horizontalScrollbar.setValue(hMax > 0 ? (int)((long)hValue * newHBarMax / hMax) : 0);
        verticalScrollbar.setMaximum(newVBarMax);
        verticalScrollbar.setValue(vMax > 0 ? (int)((long)vValue * newVBarMax / vMax) : 0);
    }

    /**
     * Does nothing without the button bar. Page 1 disables the back buttons and enables the
     * forward ones unless there is only one page, so 1 of 1 disables all; the last page does the
     * reverse, and any other page enables all four.
     */
    private void updateNavButtons(int currentPage, int totalPage) {
        if (firstPageButton == null)
            return;
        if (currentPage == 1) {
            firstPageButton.setEnabled(false);
            prevPageButton.setEnabled(false);
            if (totalPage == 1) {
                nextPageButton.setEnabled(false);
                lastPageButton.setEnabled(false);
            } else {
                nextPageButton.setEnabled(true);
                lastPageButton.setEnabled(true);
            }
        } else if (currentPage == totalPage) {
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
     * Main report error
     * @param ex Exception the error object
     */
    private void reportError(Exception ex) {
        // Shows a modal error dialog when popups are on, then logs the exception as a warning;
        // callers set statusText themselves.
        if (popupErrorDialog)
            JOptionPane.showMessageDialog(getOwnerFrame(), ex.getMessage(),
                                          "Error",
                                          JOptionPane.ERROR_MESSAGE);
        JDebug.WARNING(ex);
    }

    // the nearest enclosing Frame, or a new one when there is none
    private static Frame ownerFrame = null;

    /**
     * Walks up the parents to the first Frame and caches it in a static field, so every instance
     * shares the first result, including a new empty Frame made when no ancestor is a Frame.
     */
    private Frame getOwnerFrame() {
        if (ownerFrame == null) {
            Container tmpParent = getParent();
            for (; tmpParent != null; tmpParent = tmpParent.getParent()) {
                if (tmpParent instanceof Frame)
                    break;
            }
            if (tmpParent == null)
                tmpParent = new Frame();
            ownerFrame = (Frame) tmpParent;
        }
        return ownerFrame;
    }

    /**
     * Joins scheme, serverName, ':', port and fullPath with no separators or checks added, so a
     * fullPath needs its own leading slash.
     */
    private String buildBaseUrl() {
        String result = null;
        String httpType;
        if (ssl)
            httpType = "https://";
        else
            httpType = "http://";
        result = httpType + serverName + ":" + port + fullPath;
        return result;
    }


    /**
     * Stores the flag and applies it to the shared JRClient; when JRClient.setSSL returns false,
     * System.exit(-1) ends the whole JVM.
     */
    public void setSSL(boolean ssl) {
        this.ssl = ssl;
        if (!JRClient.setSSL(ssl)) {
            System.exit( -1);
        }
    }

    public boolean getSSL() {
        return ssl;
    }


}
