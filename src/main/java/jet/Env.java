package jet;

import java.io.File;

/**
 * The program's environment: the report home folder (system property {@code reporthome}, else the
 * working directory) and the folders under it. {@link #checkEnv(String)} checks that environment;
 * it does not look at any licence.
 */
public class Env {

    /** The report home, always ending with a file separator. */
    public static String homePath = home();

    /** Folder for temporary files (home/temp/ unless a caller sets another). */
    public static String temporaryPath = homePath + "temp" + File.separator;

    /** Folder that holds report templates (home/templates/). */
    public static String templatePath = homePath + "templates" + File.separator;

    /** The first catalog named by the environment, if any. */
    public static String firstCat = null;

    private static String home() {
        String h = System.getProperty("reporthome");
        if (h == null || h.trim().length() == 0)
            h = System.getProperty("user.dir");
        h = h.trim();
        return h.endsWith(File.separator) ? h : h + File.separator;
    }

    /**
     * Checks the report home: it must be a folder, and its bin and temp folders are made when
     * missing.
     *
     * @param reportHome the report home to use from now on (as the client viewer bean's
     *        setReportHome gives it), or null to keep the current one
     * @return null when the environment is usable, otherwise what is wrong with it
     */
    public static String checkEnv(String reportHome) {
        if (reportHome != null && reportHome.trim().length() > 0) {
            String h = reportHome.trim();
            homePath = h.endsWith(File.separator) ? h : h + File.separator;
            temporaryPath = homePath + "temp" + File.separator;
            templatePath = homePath + "templates" + File.separator;
        }
        File home = new File(homePath);
        String who = "";
        if (!home.isDirectory())
            return who + "The report home " + homePath + " does not exist.";
        File[] dirs = {new File(homePath, "bin"), new File(temporaryPath)};
        for (int i = 0; i < dirs.length; i++) {
            if (!dirs[i].isDirectory() && !dirs[i].mkdirs())
                return who + "The folder " + dirs[i] + " cannot be created.";
        }
        return null;
    }

    /** File type codes returned by {@link #getFileType(String)}. */
    public static final int FILE_UNKNOWN = 0, FILE_RESULT = 1, FILE_CATALOG = 2, FILE_LC = 4, FILE_REPORT = 6;

    /** The type of a file, from its extension: .rst result, .cat catalog, .lc component, .cls report. */
    public static int getFileType(String name) {
        String n = name == null ? "" : name.toLowerCase();
        if (n.endsWith(".cls"))
            return FILE_REPORT;
        if (n.endsWith(".cat"))
            return FILE_CATALOG;
        if (n.endsWith(".lc"))
            return FILE_LC;
        if (n.endsWith(".rst"))
            return FILE_RESULT;
        return FILE_UNKNOWN;
    }
}
