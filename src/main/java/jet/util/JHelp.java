package jet.util;

import guitools.toolkit.JDebug;

import java.awt.Desktop;
import java.io.File;

/**
 * Online help: the topic of each id is the page {@code <id>.htm} in the help folder
 * ({@code <reporthome>/help}); it opens in the system browser.
 */
public class JHelp {
    private static File helpDir;

    private JHelp() {
    }

    /** Locates the help folder. */
    public static synchronized void initHelp() {
        helpDir = new File(System.getProperty("reporthome", "."), "help");
    }

    /** Opens the help topic of the given id, or warns when it cannot be shown. */
    public static void helpLink(int id) {
        if (helpDir == null)
            initHelp();
        File page = new File(helpDir, id + ".htm");
        if (!page.isFile()) {
            JDebug.WARNING("help " + id + ": no page " + page);
            return;
        }
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            JDebug.WARNING("help " + id + ": no browser to show " + page);
            return;
        }
        try {
            Desktop.getDesktop().browse(page.toURI());
        } catch (java.io.IOException e) {
            JDebug.WARNING(e);
        }
    }
}
