/*
 * Opens the task dialog through JRTaskEditor and answers it with a Swing timer. Editing a task and
 * pressing OK returns its properties, while creating a task and pressing Cancel returns null.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Properties;

import javax.swing.Timer;

import org.junit.Test;

public class JRTaskEditorTest {
    /** Presses the button of the task dialog once it is shown. */
    private static void pressWhenShown(boolean ok) {
        // A Swing timer fires on the event thread, so the button is clicked there while the call
        // on the test thread waits for the dialog. It fires every 100 ms until it finds the dialog
        // and stops itself after the click.
        Timer t = new Timer(100, null);
        t.addActionListener(e -> {
            for (Window w : Window.getWindows())
                if (w instanceof JRTaskDlg && w.isShowing()) {
                    // The schedule sheet is taken to be the first component of the dialog's
                    // content pane.
                    ScheduleSheet sheet = (ScheduleSheet) ((JRTaskDlg) w).getContentPane().getComponent(0);
                    (ok ? sheet.okButton : sheet.cancelButton).doClick();
                    t.stop();
                }
        });
        t.start();
    }

    @Test
    public void editingATaskGivesItsPropertiesBackAndCancelGivesNone() throws Exception {
        Properties in = new Properties();
        in.put("jrs.catalog", "/Demo/Demo.cat");
        in.put("jrs.report", "/Demo/orders.cls");
        in.put("jrs.schedule_days_id", "2");
        pressWhenShown(true);
        Properties out = new JRTaskEditor().modifyByGui(null, in);
        assertEquals("/Demo/orders.cls", out.get("jrs.report"));
        assertEquals("2", out.get("jrs.schedule_days_id"));
        pressWhenShown(false);
        assertNull(new JRTaskEditor().createByGui(null, "my.Task"));
    }
}
