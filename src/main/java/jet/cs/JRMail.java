package jet.cs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A mail of a scheduled task with its sending formats: the table of jrs.* settings of the mail
 * (jrs.mailto, jrs.mailfrom, ..., the jrs.to_mail_* formats) for the bursting and for the
 * non-bursting result.
 */
public class JRMail extends CSMail {
    public Hashtable sendingFormat;
    public Hashtable nonburstSendingFormat;

    private static final String NB = "jrs.nonbursting$";

    /** The header fields of a mail as they stand in its table. */
    private static final String[] HEADERS = { "jrs.mailto", "jrs.mailfrom", "jrs.mailcc", "jrs.mailbcc",
            "jrs.mailsubject", "jrs.mailcomments", "jrs.mailcompress" };

    /** Puts the mails of a bursting task into its properties (see {@link #toProperties(Vector, Properties, boolean)}). */
    public static Properties toProperties(Vector mails, Properties p) {
        return toProperties(mails, p, false);
    }

    /**
     * Puts each mail's settings table into the task's properties: mail i's keys carry "$" + i
     * after them from the second mail on, and header keys take "jrs.nonbursting$" in front for the
     * non-bursting result (format keys already have it). {@link #fromProperties} reads them back.
     */
    public static Properties toProperties(Vector mails, Properties p, boolean nonBursting) {
        int n = 0;
        for (int i = 0; i < mails.size(); i++) {
            JRMail m = (JRMail) mails.elementAt(i);
            Hashtable t = nonBursting ? m.nonburstSendingFormat : m.sendingFormat;
            if (t == null)
                continue;
            String suffix = n == 0 ? "" : "$" + n;
            n++;
            for (Enumeration e = t.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                String key = nonBursting && !k.startsWith(NB) ? NB + k : k;
                p.put(key + suffix, t.get(k));
            }
        }
        return p;
    }

    /** The mails that {@link #toProperties(Vector, Properties, boolean)} put into task properties. */
    public static Vector fromProperties(Hashtable p, boolean nonBursting) {
        Vector mails = new Vector();
        String pre = nonBursting ? NB : "";
        for (int i = 0; p.containsKey(pre + "jrs.mailto" + (i == 0 ? "" : "$" + i)); i++) {
            String suffix = i == 0 ? "" : "$" + i;
            Hashtable t = new Hashtable();
            for (Enumeration e = p.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                boolean mine = i == 0 ? k.indexOf('$', k.startsWith(NB) ? NB.length() : 0) < 0 : k.endsWith(suffix);
                String base = i == 0 ? k : k.substring(0, k.length() - suffix.length());
                if (!mine || !(base.startsWith(pre + "jrs.mail") || base.startsWith(pre + "jrs.to_mail_")))
                    continue;
                boolean header = base.startsWith(pre + "jrs.mail");
                t.put(header ? base.substring(pre.length()) : base, p.get(k));
            }
            JRMail m = new JRMail();
            m.to = (String) t.get(HEADERS[0]);
            m.from = (String) t.get(HEADERS[1]);
            m.cc = (String) t.get(HEADERS[2]);
            m.bcc = (String) t.get(HEADERS[3]);
            m.subject = (String) t.get(HEADERS[4]);
            m.comments = (String) t.get(HEADERS[5]);
            m.compress = CSUtil.getBoolean((String) t.get(HEADERS[6]), false);
            if (nonBursting)
                m.nonburstSendingFormat = t;
            else
                m.sendingFormat = t;
            mails.addElement(m);
        }
        return mails;
    }
}
