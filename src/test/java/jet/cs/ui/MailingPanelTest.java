/*
 * Turns mail properties, including a second recipient under keys with the $1 suffix, into a JRMail
 * and loads it into a MailingPanel. Writing the panel back must give exactly the same properties,
 * with nothing added or lost.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.util.Properties;

import jet.cs.JRMail;

import org.junit.Test;

public class MailingPanelTest {
    @Test
    public void savedMailsComeBackAsTheSameProperties() throws Exception {
        Properties in = new Properties();
        in.put("jrs.to_mail", "true");
        in.put("jrs.mailto", "ann@localhost");
        in.put("jrs.mailsubject", "Orders");
        in.put("jrs.mail_smtp_accountname", "mailer");
        in.put("jrs.to_mail_pdf", "true");
        in.put("jrs.mailto$1", "bob@localhost");
        in.put("jrs.to_mail_html$1", "true");
        Properties out = new MailingPanel(JRMail.fromProperties(in, false)).toProperties(new Properties(), false);
        assertEquals(in, out);
    }
}
