/*
 * Builds the password dialog with a callback that records the user, old password and new password,
 * and fills its fields through reflection. The test checks that the dialog is modal, that OK
 * passes the values to the callback and records 0, and that Cancel records 2.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.Test;

public class CSPasswordDlgTest {
    /**
     * Looks up the field declared on CSPasswordDlg itself; setAccessible allows reading fields
     * that are not public.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = CSPasswordDlg.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void okHandsTheNewPasswordOverAndTheDialogWaitsForTheAnswer() throws Exception {
        final String[] got = new String[1];
        CSPasswordDlg dlg = new CSPasswordDlg(null, "admin", "admin",
                (owner, login, user, oldPw, newPw, confirm) -> got[0] = user + ":" + oldPw + ":" + newPw);
        assertTrue(dlg.isModal());
        ((JTextComponent) field(dlg, "passwordField")).setText("old");
        ((JTextComponent) field(dlg, "newPasswordField")).setText("new");
        ((JTextComponent) field(dlg, "confirmField")).setText("new");
        ((AbstractButton) field(dlg, "okButton")).doClick();
        assertEquals("admin:old:new", got[0]);
        assertEquals(0, dlg.getButtonPressed());
        ((AbstractButton) field(dlg, "cancelButton")).doClick();
        assertEquals(2, dlg.getButtonPressed());
    }
}
