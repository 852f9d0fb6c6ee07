/*
 * Loads two checked attachment formats into MailAttachDlg and checks that the dialog reports a
 * selection. The checked formats are written back as "true" and an unchecked format as "false",
 * with ten entries in all. An empty table gives no selection.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

public class MailAttachDlgTest {
    @Test
    public void checkedFormatsShowAgainAndComeBackAsFlags() {
        Hashtable in = new Hashtable();
        in.put("jrs.nonbursting$jrs.to_mail_pdf", "true");
        in.put("jrs.nonbursting$jrs.to_mail_htmlmail", "true");
        MailAttachDlg dlg = new MailAttachDlg(null, in, null, false, true);
        assertTrue(dlg.isSelected());
        Hashtable out = dlg.toHashtable(null, true);
        assertEquals("true", out.get("jrs.nonbursting$jrs.to_mail_pdf"));
        assertEquals("true", out.get("jrs.nonbursting$jrs.to_mail_htmlmail"));
        assertEquals("false", out.get("jrs.nonbursting$jrs.to_mail_excel"));
        assertEquals(10, out.size());
        assertFalse(new MailAttachDlg(null, new Hashtable(), null, false, false).isSelected());
    }
}
