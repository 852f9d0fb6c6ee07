package jet.cs;

import java.util.Hashtable;

/**
 * What the task editor's panels ask of the list they were opened from: the server and user,
 * folder choice, report facts and submitting a task.
 */
public interface ReportListIntf {
    /** The report server's URL. */
    String getServerURL();

    /** The user logged in. */
    String getLogonUser();

    /** Lets the user choose a server folder, starting at the given path; null when nothing was chosen. */
    String getFolderPath(String path);

    /** Whether the task's report may be published as a DHTML (rsd) result. */
    boolean canExportDhtmlResult(Hashtable task);

    /** Whether the report has page-level security for the user. */
    boolean hasPageSecurity(String user, String catalog, String report) throws Exception;

    /** Puts a task (its jrs.* properties) on the server's schedule and returns the server's answer. */
    String submit(Hashtable task) throws Exception;
}
