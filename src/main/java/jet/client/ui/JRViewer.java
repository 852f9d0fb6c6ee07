/*
 * Starts the report viewer client from the command line and sets its Swing look. main handles
 * -help first, then loads environment and saved options, reads each prefix-style argument into
 * local settings, pushes connection settings into JRClient, and then runs a batch script, shows
 * one report result window, or opens the main browser frame. The static initializer creates
 * defaultFont before main runs, so windowsStyle can apply it to the Swing defaults. Each JRViewer
 * instance owns one MainFrame and, when asked, a TitlePage shown over it.
 */
package jet.client.ui;

import guitools.toolkit.JDebug;

import java.awt.Font;
import java.io.File;
import java.util.Hashtable;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jet.Env;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.gui.JRClientGUI;
import jet.log.JRLogger;
import jet.logoResource;

public class JRViewer {
    /**
     * Plain 11-point Dialog font, set in the static initializer and copied into many UIManager
     * font keys by windowsStyle.
     */
    static Font defaultFont;
    MainFrame mainFrame = null;
    String ProductName = null;

    /**
     * Always builds the frame and shows the title page. main passes the server URL here, which may
     * be null.
     */
    public JRViewer(String sProductName) {
        // ProductName keeps its null default when the argument is null, but MainFrame still
        // receives the argument as given.
        if (sProductName != null)
            ProductName = sProductName;
        mainFrame = new MainFrame(sProductName);
        new TitlePage(mainFrame, this);
    }

    /**
     * Same as the one-argument constructor, except the title page is created only when bShowTitle
     * is true; the flag is also handed to MainFrame.
     */
    public JRViewer(String sProductName, boolean bShowTitle) {
        if (sProductName != null)
            ProductName = sProductName;
        mainFrame = new MainFrame(sProductName, bShowTitle);
        if (bShowTitle)
            new TitlePage(mainFrame, this);
    }

    /**
     * Does nothing when no frame was created.
     */
    public void showFrame() {
        if (mainFrame != null)
            mainFrame.show();
    }

    /**
     * Prints option help to standard output. main also accepts -cat, -rpt, -u, -keepAlive and
     * -log, which are not listed here.
     */
    private static final void printUsage() {
        System.out.println("Usage:  java jet.client.ui.JRViewer [-options] ");
        System.out.println("\nwhere options include:");
        System.out.println("    -help\t\t print out this message.");
        System.out.println("    -vDebug\t\t enable output debug message.");
        System.out.println("    -vError\t\t enable output error message.");
        System.out
                .println("    -server<server URL>  indicates " + logoResource.ProductName + " Server URL address.");
        System.out.println("    -report<report URL>  indicates the report URL to view its new result");
        System.out.println("                         from command line.");
        System.out.println("    -params<parameters>  indicates parameters of the report to view its");
        System.out.println("                         result from command line.");
        System.out.println("    -showBrowser         if bring up the JRViewer browser when run and view");
        System.out.println("                         new result of a report from command line.");
        System.out.println("    -user<user name>     indicates the user name.");
        System.out.println("    -password<password>  indicates the password.");
        System.out.println("    -proxyhost<proxy host>   indicates the proxy host.");
        System.out.println("    -proxyport<proxy port>   indicates the proxy port.");
        System.out.println("    -proxyuser<proxy user name>     indicates the proxy user name.");
        System.out.println("    -proxypassword<proxy password>  indicates the proxy password.");
        System.out.println("    -notKeepAlive         set the HTTP request header \"Connection\" to \"Close\".");
        System.out
                .println("    -batchscript         batch script indicates the script to batch process.");
        System.out.println("\nExample to view a new result of a report from command line:");
        System.out
                .println("    JREntViewer.bat -reporthttp://jrserver:8888/SunVMDemo/SunVMDemo.cat/phaseorder.cls \"-paramsSTARTDATE=1998-05-10,ENDDATE=1998-07-10\" -useradmin -passwordadmin");
    }

    /**
     * Every option is written with its value joined directly after the prefix, with no space or
     * '=', so "-useradmin" yields user name "admin".
     */
    public static void main(String[] args) {
        try {
            // Look and feel is set before any window is built so every later component picks up
            // the fonts.
            windowsStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasHelp = false;
        // -help is searched for in every position and wins over all other arguments, before
        // environment or options are loaded; the process exits with status 0.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase("-help")) {
                hasHelp = true;
                break;
            }
        }
        if (hasHelp) {
            printUsage();
            System.exit(0);
        }
        Env.checkEnv(null);
        UiKit.loadOptions();
        // Saved proxy host and port are used as defaults only when the saved use-proxy option is
        // "true"; -proxyhost and -proxyport below still override them.
        boolean useProxy = "true".equalsIgnoreCase(UiKit.options.getProperty(UiKit.OPT_PROP_USE_PROXY));

        String sServerURL = null;
        String sCat = null;
        String sRpt = null;
        String sRptURL = null;
        String sParams = null;

        String sUserName = null;
        String sPassword = null;

        String proxyUser = null;
        String proxypassword = null;
        String batchScript = null;

        String sProxyHost = useProxy ? UiKit.options.getProperty(UiKit.OPT_PROP_PROXY_HOST) : null;
        String sProxyPort = useProxy ? UiKit.options.getProperty(UiKit.OPT_PROP_PROXY_PORT) : null;

        int nCandidate;
        nCandidate = 0;
        boolean bCmd = true;
        // Keep-alive is on unless -notKeepAlive appears; when both appear, the later one wins.
        boolean bKeepAlive = true;

        // Prefixes are compared in lower case and tested in this order, so a longer option must
        // come before any shorter prefix it starts with. "-user" is tested before "-u", and any
        // other argument starting with "-u" is taken as the server URL. Parsing stops at the first
        // unrecognized argument.
        for (int i = 0; i < args.length && bCmd; i++) {
            if (args[i].toLowerCase().startsWith("-server"))
                sServerURL = args[i].substring("-server".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-cat"))
                sCat = args[i].substring("-cat".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-rpt"))
                sRpt = args[i].substring("-rpt".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-report"))
                sRptURL = args[i].substring("-report".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-params"))
                sParams = args[i].substring("-params".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-user"))
                sUserName = args[i].substring("-user".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-password"))
                sPassword = args[i].substring("-password".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith(showBrowserArg)) {
                // Matches any argument starting with "-showbrowser" in any case; it only records
                // that the browser frame should also open.
                nCandidate = 1;
            }
            else if (!args[i].toLowerCase().startsWith("-user") && args[i].toLowerCase().startsWith("-u"))
                // "-u" is an alternative form of "-server"
                sServerURL = args[i].substring("-u".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-proxyhost"))
                sProxyHost = args[i].substring("-proxyhost".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-proxyport"))
                sProxyPort = args[i].substring("-proxyport".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-proxyuser"))
                proxyUser = args[i].substring("-proxyuser".length(), args[i].length());
            else if (args[i].toLowerCase().startsWith("-proxypassword"))
                proxypassword = args[i].substring("-proxypassword".length(), args[i].length());
            else if (args[i].equalsIgnoreCase("-keepAlive"))
                bKeepAlive = true;
            else if (args[i].equalsIgnoreCase("-notKeepAlive"))
                bKeepAlive = false;
            else if (args[i].toLowerCase().startsWith("-batchscript"))
                batchScript = args[i].substring("-batchscript".length(), args[i].length());
            else if (args[i].equalsIgnoreCase("-vError"))
            	JRLogger.setDebugLevel(4);
            else if (args[i].equalsIgnoreCase("-vDebug"))
            	JRLogger.setDebugLevel(1);
            else if (args[i].toUpperCase().startsWith("-log".toUpperCase()))
                System.out.println("-log[:fileName] option has been discarded, please set the logger file name in "
                        + System.getProperty("reporthome") + "\\bin\\LogConfig.properties.");
            else{
                // Marks the command line as invalid; usage is printed and the process exits with
                // status 1.
                bCmd = false;
                break;
            }
        }

        if (bCmd == false) {
            printUsage();
            System.exit(1);
        }

        String sErrorInfo = null;
        try {
            // Connection settings go into JRClient before any request is made; proxy settings are
            // applied only when a proxy host is known.
            JRClient.setKeepAlive(bKeepAlive);
            if (sProxyHost != null) {
                JRClient.setProxy(sProxyHost, sProxyPort);
            }
            JRClient.setUser(sUserName);
            JRClient.setPassword(sPassword);

            JRClient.setProxyUser(proxyUser);
            JRClient.setProxyPassword(proxypassword);

            // A report URL is built from server, catalog and report name only when -report was not
            // given and all three parts are present.
            if (sRptURL == null && sServerURL != null && sCat != null && sRpt != null)
                sRptURL = APIUtil.makeReportURL(sServerURL, sCat, sRpt);

            Object config = null;
            // A batch script runs only when a server URL is also known; its result is printed and
            // the process then exits with status 1. Without a server URL the option is ignored and
            // startup goes on.
            if (batchScript != null) {
                if (sServerURL != null) {
                    String scriptResult = JRClient.importScriptTask(new File(batchScript), sServerURL);
                    System.out.println(scriptResult);
                    System.exit(1);
                }
            }
            if (sRptURL != null) {
                // A report URL that starts with "https" turns on SSL before the parameter values
                // are fetched.
                if (sRptURL.startsWith("https")) {
                    JRClient.setSSL(true);
                }
                // Parameter values come from the -params text for this report. Catalog and report
                // names given on the command line are added under the "jrs.catalog" and
                // "jrs.report" keys.
                Hashtable paramHTab = JRClient.getParamValues(null, sRptURL, sParams);
                if (sRpt != null)
                    paramHTab.put("jrs.report", sRpt);
                if (sCat != null)
                    paramHTab.put("jrs.catalog", sCat);
                // Unless the browser frame is also shown, closing this result window ends the
                // JVM.
                if (nCandidate == 1) {
                    // With -showBrowser the result window opens first, and then the browser frame
                    // opens too.
                    JRClientGUI.viewEx(null, sRptURL, "Report - " + sRptURL, paramHTab);
                    new JRViewer(sServerURL);
                } else
                    JRClientGUI.viewEx(null, sRptURL, "Report - " + sRptURL, paramHTab).setSystemExitWhenWindowClosed();
            } else {
                // Create JRViewer
                new JRViewer(sServerURL);
            }
        } catch (Exception ex) {
            if (sErrorInfo != null)
                JDebug.OUTMSG("Error:", "jet.client.ui.JRViewer", sErrorInfo, 1);
            // Any failure during setup or viewing is logged as a warning and ends the process with
            // status 1.
            JDebug.WARNING(ex);
            System.exit(1);
        }
    }

    /**
     * Switches to the platform's system look and feel and then overrides the font of many
     * component types with defaultFont. If setting the look and feel fails, the exception is
     * printed and none of the font overrides run, because they share the same try block.
     */
    public static void windowsStyle() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            UIManager.getDefaults().put("Menu.font", defaultFont);
            UIManager.getDefaults().put("CheckBox.font", defaultFont);
            UIManager.getDefaults().put("Tree.font", defaultFont);
            UIManager.getDefaults().put("Viewport.font", defaultFont);
            UIManager.getDefaults().put("ProgressBar.font", defaultFont);
            UIManager.getDefaults().put("RadioButtonMenuItem.font", defaultFont);
            UIManager.getDefaults().put("ToolBar.font", defaultFont);
            UIManager.getDefaults().put("ColorChooser.font", defaultFont);
            UIManager.getDefaults().put("ToggleButton.font", defaultFont);
            UIManager.getDefaults().put("Panel.font", defaultFont);
            UIManager.getDefaults().put("TextArea.font", defaultFont);
            UIManager.getDefaults().put("Menu.font", defaultFont);
            UIManager.getDefaults().put("TableHeader.font", defaultFont);
            UIManager.getDefaults().put("TextField.font", defaultFont);
            UIManager.getDefaults().put("OptionPane.font", defaultFont);
            UIManager.getDefaults().put("MenuBar.font", defaultFont);
            UIManager.getDefaults().put("Button.font", defaultFont);
            UIManager.getDefaults().put("Label.font", defaultFont);
            UIManager.getDefaults().put("PasswordField.font", defaultFont);
            UIManager.getDefaults().put("ScrollPane.font", defaultFont);
            UIManager.getDefaults().put("MenuItem.font", defaultFont);
            UIManager.getDefaults().put("ToolTip.font", defaultFont);
            UIManager.getDefaults().put("List.font", defaultFont);
            UIManager.getDefaults().put("EditorPane.font", defaultFont);
            UIManager.getDefaults().put("Table.font", defaultFont);
            UIManager.getDefaults().put("TabbedPane.font", defaultFont);
            UIManager.getDefaults().put("RadioButton.font", defaultFont);
            UIManager.getDefaults().put("CheckBoxMenuItem.font", defaultFont);
            UIManager.getDefaults().put("TextPane.font", defaultFont);
            UIManager.getDefaults().put("PopupMenu.font", defaultFont);
            UIManager.getDefaults().put("TitledBorder.font", defaultFont);
            UIManager.getDefaults().put("ComboBox.font", defaultFont);
        } catch (ClassNotFoundException ex) {
            System.out.println("initLookAndFeel(): " + ex);
        } catch (InstantiationException ex) {
            System.out.println("initLookAndFeel(): " + ex);
        } catch (IllegalAccessException ex) {
            System.out.println("initLookAndFeel(): " + ex);
        } catch (UnsupportedLookAndFeelException ex) {
            System.out.println("initLookAndFeel(): " + ex);
        }
    }

    public static final String paramsParam = "-params";

    /**
     * Stored in lower case because main compares it against the lower-cased argument.
     */
    private static final String showBrowserArg = "-showBrowser".toLowerCase();

    static {
        System.runFinalization();
        // Runs at class load, so the font is ready before main calls windowsStyle.
        defaultFont = new Font("Dialog", Font.PLAIN, 11);
    }

    boolean useProxyPort = false;
    String proxyUseSetting = null;
}
