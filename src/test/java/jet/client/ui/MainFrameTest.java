/*
 * Drives the main window end to end against a StandInData server whose data and report home are
 * temporary folders. The frame is built and dialog actions are run on worker threads, because they
 * block until their dialogs are answered. Meanwhile the test thread polls Window.getWindows() to
 * fill in and press buttons on the login, confirmation, properties and change-password dialogs.
 * Private fields and methods of the frame and its explorer are reached by reflection. Each step
 * checks the result on the GUI or in the server's files. The steps run in a fixed order: login,
 * browsing, properties, cancelled delete, refresh, tasks, help, password change, logout and exit.
 */
package jet.client.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

import jet.server.standin.ReportServer;
import jet.server.standin.StandInData;

/**
 * Jobs 2 and 3: the main window connects to the stand-in (the login prompt answered), shows the
 * folder tree and a folder's items, refreshes, lists tasks on the Schedule tab, opens help, changes the password, logs out and exits. Runs once
 * MainFrame is in the build.
 */
public class MainFrameTest {
    /**
     * Depth-first search for the first component of the type. A non-null text assumes the matching
     * type is an AbstractButton, since the text check casts to it.
     */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * getDeclaredField looks only at the object's runtime class, so fields declared in a
     * superclass are not found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits for a visible dialog of the class, answers it and presses the button. */
    private static void answer(Class type, String button, String user, String password) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof Dialog && type.isInstance(w)) {
                    if (user != null) {
                        find((Container) w, JPasswordField.class, null).setText(password);
                        find((Container) w, JTextField.class, null).setText(user);
                    }
                    AbstractButton b = find((Container) w, AbstractButton.class, button);
                    SwingUtilities.invokeAndWait(b::doClick);
                    return;
                }
            Thread.sleep(100);
        }
        fail("no " + type.getName() + " shown");
    }

    @Test
    public void connectBrowseAndLogout() throws Exception {
        Class frameClass;
        try {
            // The frame class is loaded by name. When it cannot be loaded, assumeNoException marks
            // the test as skipped rather than failed.
            frameClass = Class.forName("jet.client.ui.MainFrame");
        } catch (ClassNotFoundException e) {
            Assume.assumeNoException(e);
            // Never reached, because the assumption throws; the return lets the compiler treat
            // frameClass as assigned below.
            return;
        }
        File data = Files.createTempDirectory("serverdata").toFile();
        jet.Env.homePath = Files.createTempDirectory("reporthome").toString() + File.separator;
        // The home folder is set both on Env and as the reporthome property, and finally clears
        // the property again.
        System.setProperty("reporthome", jet.Env.homePath);
        new File(jet.Env.homePath, "help").mkdirs();
        // A help page is written into the home folder so the Help step later has a page to open.
        Files.writeString(new File(jet.Env.homePath, "help/30015.htm").toPath(), "<html></html>");
        ReportServer server = StandInData.start(data);
        try {
            // The saved server options point at this server, and saveOptions stores them before
            // the frame is built.
            UiKit.options.put(UiKit.OPT_PROP_SERVER_NAME, "localhost");
            UiKit.options.put(UiKit.OPT_PROP_SERVER_PORT, String.valueOf(server.getPort()));
            UiKit.options.put(UiKit.OPT_PROP_SERVER_SERVLETPATH, "/jrserver");
            UiKit.saveOptions();
            String url = "http://localhost:" + server.getPort() + "/jrserver";
            // A one-element array lets the lambda hand the frame back, since captured locals must
            // be effectively final.
            final Object[] frame = new Object[1];
            // The constructor does not finish until the login prompt is answered, so it runs on
            // its own thread while this thread answers the prompt.
            Thread t = new Thread(() -> {
                try {
                    frame[0] = frameClass.getConstructor(String.class, boolean.class).newInstance(url, false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            t.start();
            answer(jet.client.ui.Password.class, "OK", "admin", "admin");
            t.join(20000);
            Object explorer = field(frame[0], "explorer");
            JTree tree = null;
            // Waits up to 10 s until the explorer's tree has a JReportTreeNode root and at least
            // two rows. The field is read again on each pass instead of keeping an earlier tree.
            for (int i = 0; i < 100 && (tree == null || !(tree.getModel().getRoot() instanceof jet.client.api.misc.JReportTreeNode) || tree.getRowCount() < 2); i++) {
                Thread.sleep(100);
                tree = (JTree) field(explorer, "tree");
            }
            Thread.sleep(500);
            assertEquals("Public Reports", tree.getPathForRow(1).getLastPathComponent().toString());
            final JTree shown = tree;
            // Expanding Public Reports (row 1) makes Demo row 2; selecting it loads the folder's
            // catalog and items.
            SwingUtilities.invokeAndWait(() -> { shown.expandRow(1); shown.setSelectionRow(2); });
            Thread.sleep(1000);
            assertEquals("Demo.cat", ((javax.swing.JComboBox) field(explorer, "catBox")).getSelectedItem());
            assertEquals(3, ((JTable) field(explorer, "table")).getRowCount());
            // Run and Properties leave "/Demo/" as the current path; after Publish the folder is selected again by it.
            java.lang.reflect.Method select = explorer.getClass().getDeclaredMethod("selectPath", String.class);
            select.setAccessible(true);
            SwingUtilities.invokeAndWait(() -> {
                // Row 0 is selected first, so the assertion only passes if selectPath moves the
                // selection back to Demo.
                shown.setSelectionRow(0);
                try {
                    // Reflection exceptions are wrapped in RuntimeException because the Runnable
                    // cannot throw checked exceptions.
                    select.invoke(explorer, "/Demo/");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals("Demo", shown.getSelectionPath().getLastPathComponent().toString());
            // Properties on orders.cls shows its Owner and its replace-old-version flag (OK keeps
            // both); the tree's Properties on Demo then, with the current path left at "/Demo/",
            // shows the folder's name and saves.
            JTable items = (JTable) field(explorer, "table");
            int row = 0;
            // Finds the table row of orders.cls in the column given by nameColumn. If no row
            // matches, getValueAt runs past the last row and throws.
            while (!"orders.cls".equals(items.getValueAt(row, (Integer) field(explorer, "nameColumn")).toString().trim()))
                row++;
            Field selectedRow = explorer.getClass().getDeclaredField("selectedRow");
            selectedRow.setAccessible(true);
            // Setting selectedRow directly makes showProperties act on orders.cls without a click
            // on the table.
            selectedRow.setInt(explorer, row);
            // The flag is appended to the report's stored properties before the dialog opens, so
            // the dialog reads it and OK must keep it.
            Files.writeString(new File(data, "repository/public/Demo/orders.cls.props").toPath(), "jrs.replace_old_version=true\n", java.nio.file.StandardOpenOption.APPEND);
            // Each action opens a PropertiesDlg and does not return until the dialog closes, so it
            // runs on its own thread. The test waits up to 10 s for the dialog, checks it, presses
            // OK and joins the thread.
            for (String action : new String[] {"showProperties", "showFolderProperties"}) {
                java.lang.reflect.Method m = explorer.getClass().getDeclaredMethod(action);
                m.setAccessible(true);
                Thread open = new Thread(() -> {
                    try {
                        m.invoke(explorer);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
                open.start();
                jet.client.api.misc.PropertiesDlg dlg = null;
                for (int i = 0; i < 100 && dlg == null; i++, Thread.sleep(100))
                    for (Window w : Window.getWindows())
                        if (w.isVisible() && w instanceof jet.client.api.misc.PropertiesDlg)
                            dlg = (jet.client.api.misc.PropertiesDlg) w;
                if (action.equals("showProperties"))
                    assertEquals("Sales team", ((javax.swing.table.TableModel) field(dlg, "propertiesModel")).getValueAt(0, 1));
                else {
                    assertEquals("Demo", ((JTextField) field(dlg, "nodeNameField")).getText());
                    ((JTextField) field(dlg, "resDescriptionField")).setText("Checked");
                }
                SwingUtilities.invokeAndWait(((AbstractButton) field(dlg, "okButton"))::doClick);
                open.join(10000);
            }
            // The three checks show that OK kept the Owner field and the replace flag, and saved
            // the folder's new description.
            assertTrue(Files.readString(new File(data, "repository/public/Demo/orders.cls.props").toPath()).contains("CUSTOM_FIELD_Owner=Sales team"));
            assertTrue(Files.readString(new File(data, "repository/public/Demo/orders.cls.props").toPath()).contains("jrs.replace_old_version=true"));
            assertTrue(Files.readString(new File(data, "repository/public/Demo/.props").toPath()).contains("jrs.node_desc=Checked"));
            // The tree's Delete on Demo, its confirmation closed instead of answered, deletes nothing.
            java.lang.reflect.Method delete = explorer.getClass().getDeclaredMethod("deleteSelectedItems");
            delete.setAccessible(true);
            Thread deleting = new Thread(() -> {
                try {
                    delete.invoke(explorer);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            deleting.start();
            Window confirm = null;
            // In each pass, confirm ends up as the last visible Dialog in getWindows order; the
            // loop stops after the first pass that finds one.
            for (int i = 0; i < 100 && confirm == null; i++, Thread.sleep(100))
                for (Window w : Window.getWindows())
                    if (w.isVisible() && w instanceof Dialog)
                        confirm = w;
            final Window closed = confirm;
            // WINDOW_CLOSING closes the confirmation as the close box would, answering neither Yes
            // nor No.
            SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new java.awt.event.WindowEvent(closed, java.awt.event.WindowEvent.WINDOW_CLOSING)));
            deleting.join(10000);
            // orders.cls is still on disk, so closing the confirmation deleted nothing.
            assertTrue(new File(data, "repository/public/Demo/orders.cls").exists());
            // Refresh (the toolbar button) reloads the folder tree from the server.
            new File(data, "repository/public/Archive").mkdirs();
            SwingUtilities.invokeAndWait(((AbstractButton) field(frame[0], "refreshButton"))::doClick);
            // The tree is read from the explorer again after the refresh, rather than reusing the
            // tree held in shown.
            final JTree reloaded = (JTree) field(explorer, "tree");
            SwingUtilities.invokeAndWait(() -> reloaded.expandRow(1));
            // After the reload, Archive is expected right under Public Reports, as row 2 ahead of
            // Demo.
            assertEquals("Archive", reloaded.getPathForRow(2).getLastPathComponent().toString());
            JTabbedPane tabs = (JTabbedPane) field(frame[0], "tabbedPane");
            // Index 1 is the Schedule tab; the half-second pause gives its task list time to load.
            SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
            Thread.sleep(500);
            JTable tasks = find((Container) tabs.getComponentAt(1), JTable.class, null);
            assertEquals(1, tasks.getRowCount());
            // Help opens its page in a browser or, where browsing is not supported (Xvfb), only warns.
            SwingUtilities.invokeAndWait(((AbstractButton) field(frame[0], "helpItem"))::doClick);
            // Change password: the dialog shows the user logged in, and OK with the old password changes it.
            SwingUtilities.invokeLater(((AbstractButton) field(frame[0], "changePasswordItem"))::doClick);
            ChangePassword cp = null;
            for (int i = 0; i < 100 && cp == null; i++, Thread.sleep(100))
                for (Window w : Window.getWindows())
                    if (w.isVisible() && w instanceof ChangePassword)
                        cp = (ChangePassword) w;
            assertEquals("admin", cp.userField.getText());
            cp.oldPasswordField.setText("admin");
            cp.newPasswordField.setText("secret");
            cp.confirmPasswordField.setText("secret");
            SwingUtilities.invokeLater(cp.okButton::doClick);
            // The dialog stops being displayable once it is disposed, which marks the end of the
            // change; the test waits up to 5 s.
            for (int i = 0; i < 50 && cp.isDisplayable(); i++)
                Thread.sleep(100);
            // The new password is expected to be stored in the server's users.properties.
            assertTrue(Files.readString(new File(data, "users.properties").toPath()).contains("admin=secret"));
            // doLogout waits on a Yes/No confirmation, so it runs on its own thread while answer
            // presses Yes.
            Thread logout = new Thread(() -> {
                try {
                    frameClass.getMethod("doLogout").invoke(frame[0]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            logout.start();
            answer(Dialog.class, "Yes", null, null);
            logout.join(10000);
            // A disabled logout button shows that the frame has left the logged-in state.
            assertFalse(((javax.swing.JButton) field(frame[0], "logoutButton")).isEnabled());
            // Exit: after the confirmation the temp folder keeps only cpu.reg and the window closes.
            File temp = new File(jet.Env.homePath, "temp");
            temp.mkdirs();
            // cpu.reg must survive the exit, and orders_1.txt stands for the temporary files the
            // exit removes.
            Files.writeString(new File(temp, "cpu.reg").toPath(), "");
            Files.writeString(new File(temp, "orders_1.txt").toPath(), "");
            Thread exit = new Thread(() -> ((MainFrame) frame[0]).doExit());
            exit.start();
            answer(Dialog.class, "Yes", null, null);
            exit.join(10000);
            assertArrayEquals(new String[] {"cpu.reg"}, temp.list());
            // The window is no longer displayable, which means the exit disposed of it.
            assertFalse(((Window) frame[0]).isDisplayable());
        } finally {
            // Clearing the property keeps later tests in this JVM from picking up this test's home
            // folder.
            System.clearProperty("reporthome");
            server.stop();
        }
    }

    /** Properties through the constructor that keeps the default height: the version controls lie inside the General tab. */
    @Test
    public void propertiesShowTheVersionControls() throws Exception {
        // Creates a report's PropertiesDlg through the constructor without a height argument, then
        // checks that the replace-old-version radio button lies inside the General tab.
        ReportServer server = StandInData.start(Files.createTempDirectory("serverdata").toFile());
        try {
            String url = "http://localhost:" + server.getPort() + "/jrserver";
            jet.client.api.JRClient.setUser("admin");
            jet.client.api.JRClient.setPassword("admin");
            jet.client.api.NodeProp node = jet.client.api.JRClient.getNodeProperties(null, url, "/Demo/orders.cls");
            // The dialog is constructed on its own thread so the test can go on to find it while
            // it is shown.
            new Thread(() -> new jet.client.api.misc.PropertiesDlg(null, url, node, "", "Report")).start();
            jet.client.api.misc.PropertiesDlg dlg = null;
            for (int i = 0; i < 100 && dlg == null; i++, Thread.sleep(100))
                for (Window w : Window.getWindows())
                    if (w.isVisible() && w instanceof jet.client.api.misc.PropertiesDlg)
                        dlg = (jet.client.api.misc.PropertiesDlg) w;
            Component radio = (Component) field(dlg, "replaceOldRadio");
            // The radio button's bottom edge, y plus height, must not pass the bottom of
            // generalPanel; otherwise it would be cut off.
            assertTrue(radio.getY() + radio.getHeight() <= ((Component) field(dlg, "generalPanel")).getHeight());
            // The dialog is disposed on the event thread, because it is a Swing component.
            SwingUtilities.invokeAndWait(dlg::dispose);
        } finally {
            server.stop();
        }
    }

    /** A server URL given to the frame is connected to, not the server saved in the options. */
    @Test
    public void givenUrlWinsOverTheSavedServer() throws Exception {
        // Saves options that point to a different servlet path ("/saved"), then builds the frame
        // with the server's real URL. The test expects the frame to connect to the URL it was
        // given.
        File data = Files.createTempDirectory("serverdata").toFile();
        jet.Env.homePath = Files.createTempDirectory("reporthome").toString() + File.separator;
        ReportServer server = StandInData.start(data);
        try {
            UiKit.options.put(UiKit.OPT_PROP_SERVER_NAME, "localhost");
            UiKit.options.put(UiKit.OPT_PROP_SERVER_SERVLETPATH, "/saved");
            UiKit.saveOptions();
            String url = "http://localhost:" + server.getPort() + "/jrserver";
            final MainFrame[] frame = new MainFrame[1];
            Thread t = new Thread(() -> frame[0] = new MainFrame(url, false));
            t.start();
            answer(jet.client.ui.Password.class, "OK", "admin", "admin");
            t.join(20000);
            // Waits up to 10 s for the frame's loggedIn field to turn true after the login prompt
            // is answered.
            for (int i = 0; i < 100 && !(Boolean) field(frame[0], "loggedIn"); i++)
                Thread.sleep(100);
            // serverUrl must equal the URL passed to the constructor, not one built from the saved
            // options.
            assertEquals(url, frame[0].serverUrl);
            assertTrue((Boolean) field(frame[0], "loggedIn"));
            frame[0].dispose();
        } finally {
            server.stop();
        }
    }
}
