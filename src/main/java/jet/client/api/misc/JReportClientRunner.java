package jet.client.api.misc;

import jet.swingviewer.JReportSwingRunner;

/**
 * The result window of the client: a result read from a local file, or one the server made
 * (whose address is kept with {@link #setResult}).
 */
public class JReportClientRunner extends JReportSwingRunner {
    private final boolean localResult;
    private String result;

    /**
     * @param standalone unused by this window (it never ends the program itself)
     * @param localResult true when the result is a local file
     */
    public JReportClientRunner(boolean standalone, boolean localResult) {
        this.localResult = localResult;
    }

    /** The server address of the result shown. */
    public void setResult(String url) {
        result = url;
    }

    public String getResult() {
        return result;
    }

    public boolean isLocalResult() {
        return localResult;
    }
}
