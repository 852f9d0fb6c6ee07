package jet.bean;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jet.client.ui.MainFrame;
import jet.client.ui.Password;
import jet.server.standin.ReportServer;

/** Job 10: the client viewer bean opens the browser window on its report home and server, which logs in. */
public class JRClientViewerTest {
    /**
     * Depth-first search in component order for a button with exactly this text; null when none
     * matches. A match inside a nested container is searched for twice, once to test and once to
     * return it.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container && button((Container) k, text) != null)
                return button((Container) k, text);
        }
        return null;
    }

    /**
     * Same depth-first walk, returning the first component that is an instance of the given type,
     * or null.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container && find((Container) k, type) != null)
                return find((Container) k, type);
        }
        return null;
    }

    /**
     * Polls every window up to 100 times at 100 ms, about ten seconds in all, for a visible one of
     * the class; otherwise it fails the test.
     */
    private static Window shown(Class type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isVisible() && type.isInstance(w))
                    return w;
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    @Test
    public void runOpensTheBrowserWindowLoggedIn() throws Exception {
        ReportServer server = jet.server.standin.StandInData.start(Files.createTempDirectory("serverdata").toFile());
        try {
            JRClientViewer bean = new JRClientViewer();
            // A report home where this server was used before (saved in the options), so only the login is asked.
            File home = Files.createTempDirectory("reporthome").toFile();
            new File(home, "bin").mkdirs();
            // Host, port and servlet path here match the values given to the bean's setters below.
            Files.writeString(new File(home, "bin/client.properties").toPath(), "server.name=localhost\nserver.port=" + server.getPort() + "\nserver.servletpath=/jrserver\n");
            bean.setReportHome(home.getPath());
            bean.setServerName("localhost");
            bean.setPort(String.valueOf(server.getPort()));
            bean.setFullPath("/jrserver");
            bean.setUserName("admin");
            bean.setPassword("admin");
            // run is expected to wait on the login dialog, so it cannot be called on the test
            // thread, which has to answer that dialog.
            Thread t = new Thread(bean::run);
            t.start();
            Window login = shown(Password.class);
            // The dialog's fields are filled and OK is clicked on the event dispatch thread, and
            // the test waits until that is done.
            SwingUtilities.invokeAndWait(() -> {
                find((Container) login, javax.swing.JPasswordField.class).setText("admin");
                find((Container) login, javax.swing.JTextField.class).setText("admin");
                button(login, "OK").doClick();
            });
            // Waits at most 20 seconds; if run is still busy, the status check below decides the
            // outcome.
            t.join(20000);
            assertEquals("OK", bean.getStatus());
            MainFrame frame = (MainFrame) shown(MainFrame.class);
            // logoutButton is private, so it is read through reflection, and it is polled up to 50
            // times at 100 ms for the enabled state.
            java.lang.reflect.Field logout = MainFrame.class.getDeclaredField("logoutButton");
            logout.setAccessible(true);
            for (int i = 0; i < 50 && !((AbstractButton) logout.get(frame)).isEnabled(); i++)
                Thread.sleep(100);
            assertTrue("logged in", ((AbstractButton) logout.get(frame)).isEnabled());
            // The bean is expected to set the global home path to the report home with a trailing
            // separator.
            assertEquals(home.getPath() + File.separator, jet.Env.homePath);
            Thread.sleep(1000);
        } finally {
            // Closes the MainFrame and any dialog it owns even after a failure, so no windows
            // carry over into later tests.
            for (Window w : Window.getWindows())
                if (w instanceof MainFrame || w.getOwner() instanceof MainFrame)
                    w.dispose();
            server.stop();
        }
    }
}
