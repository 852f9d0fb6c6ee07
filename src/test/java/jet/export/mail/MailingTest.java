/*
 * Runs Mailing against a GreenMail SMTP server that is started on a free loopback port before each
 * test and stopped after it, then reads back the messages the server received. Helpers write input
 * files into a JUnit temporary folder, wrap their paths in a stub MailFile, and build a Mailing
 * with a fixed sender and subject that points at this test's server. The tests check the MIME
 * layout of an HTML mail with an embedded image and an attachment. They check that zipped files
 * over a size threshold are spread over several mails with each file sent exactly once. They also
 * check that a bad or missing recipient raises MailException and nothing reaches the server.
 */
package jet.export.mail;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailingTest {
    /**
     * Each test gets a new folder that is deleted afterwards, so file() can reuse the same names
     * from test to test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private GreenMail smtp;
    /**
     * Set in start(); mailing() passes the same number to Mailing, so the client talks to the
     * server of the current test.
     */
    private int port;

    @Before
    public void start() throws Exception {
        // Binding port 0 lets the system pick a free port; try-with-resources closes the socket
        // before GreenMail binds that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        smtp.start();
    }

    @After
    public void stop() {
        smtp.stop();
    }

    /**
     * Stub MailFile whose getters return the given Vectors of file paths, the same objects at
     * every call; tests without embedded files pass null for text, and getHtmlImageExp returns a
     * new empty Vector each time.
     */
    private static MailFile mail(String body, Vector attach, Vector text, boolean zip) {
        return new MailFile() {
            public Vector getAttachFile() { return attach; }
            public Vector getCommentFile() { return text; }
            public Vector getHtmlImageExp() { return new Vector(); }
            public String getComment() { return body; }
            public boolean compressAttachFile() { return zip; }
        };
    }

    /**
     * Writes the bytes under name in the temporary folder, replacing any file of that name, and
     * returns the path that the MailFile Vectors hold.
     */
    private String file(String name, byte[] data) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(data);
        }
        return f.getPath();
    }

    /**
     * The recipients come as one string: the first test puts two addresses separated by "; " in it
     * and expects a message for each.
     */
    private Mailing mailing(String to) {
        Mailing m = new Mailing("127.0.0.1", port, "reports@localhost");
        m.setTOAddress(to);
        m.setSubject("Orders");
        return m;
    }

    @Test
    public void sendsHtmlBodyWithEmbeddedImageAndAttachment() throws Exception {
        // The image comes before the page that refers to it by cid:, and the received parts keep
        // the same order.
        Vector text = new Vector();
        text.add(file("logo.png", new byte[] { 1, 2, 3 }));
        text.add(file("orders.html", "<html><img src=\"cid:logo.png.mail@mailer.example\"></html>".getBytes()));
        Vector attach = new Vector();
        attach.add(file("orders.csv", "a,b\n1,2\n".getBytes()));
        // Compression is off, so orders.csv is attached as it is instead of being zipped.
        mailing("ann@localhost; bob@localhost").send(mail("see attached", attach, text, false));

        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(2, got.length); // one copy per recipient
        assertEquals("Orders", got[0].getSubject());
        Multipart mp = (Multipart) got[0].getContent();
        // The mail is multipart/related because its body refers to an embedded image: the HTML
        // body is part 0, the image part 1 and the csv part 2.
        assertTrue(mp.getContentType().startsWith("multipart/related"));
        assertEquals(3, mp.getCount());
        assertTrue(mp.getBodyPart(0).getContentType().startsWith("text/html"));
        assertEquals("logo.png", mp.getBodyPart(1).getFileName());
        assertEquals("orders.csv", mp.getBodyPart(2).getFileName());
    }

    @Test
    public void zippedAttachmentsOverTheLimitGoOutOnceEachInSeveralMails() throws Exception {
        // A fixed seed gives the same bytes on every run; random bytes barely compress, so each
        // file stays close to 2500 bytes after zipping.
        Random r = new Random(7);
        Vector attach = new Vector();
        for (int i = 0; i < 5; i++) {
            byte[] b = new byte[2500];
            r.nextBytes(b);
            attach.add(file("part" + i + ".bin", b));
        }
        Mailing m = mailing("ann@localhost");
        // With five files of 2500 bytes (12500 in all) and a threshold of 10, the test expects the
        // attachments to be split over more than one mail.
        m.setMailThreshold(10);
        m.send(mail("big", attach, null, true));

        List<String> entries = new ArrayList<>();
        MimeMessage[] got = smtp.getReceivedMessages();
        assertTrue(got.length > 1);
        for (MimeMessage msg : got) {
            Multipart mp = (Multipart) msg.getContent();
            // Part 0 is the body and is skipped; each later part must be a zip, and the names of
            // its entries are collected.
            for (int i = 1; i < mp.getCount(); i++) {
                Part p = mp.getBodyPart(i);
                assertTrue(p.getFileName().endsWith(".zip"));
                try (ZipInputStream z = new ZipInputStream(p.getInputStream())) {
                    for (ZipEntry e; (e = z.getNextEntry()) != null;)
                        entries.add(e.getName());
                }
            }
        }
        // Files may leave in any order and across any number of mails, so the entries are sorted;
        // equality with exactly five names fails if a file is dropped or sent twice.
        Collections.sort(entries);
        assertEquals(List.of("part0.bin", "part1.bin", "part2.bin", "part3.bin", "part4.bin"), entries);
    }

    /**
     * HTML pages over the limit are zipped into mails of their own, apart from the other files;
     * each file goes out once, also when all the files are pages.
     */
    @Test
    public void zippedHtmlPagesOverTheLimitGoOutOnceEach() throws Exception {
        // One Random serves both rounds, so the second round writes bytes that differ from the
        // first.
        Random r = new Random(7);
        for (int others : new int[] { 4, 0 }) {
            Vector attach = new Vector();
            List<String> names = new ArrayList<>();
            for (int i = 0; i < 4 + others; i++) {
                byte[] b = new byte[2800];
                r.nextBytes(b);
                // Pages come first, then the other files; "page" sorts before "part" ('g' before
                // 'r'), so names is already sorted and can be compared at the end with the sorted
                // entries.
                names.add(i < 4 ? "page" + i + ".html" : "part" + i + ".bin");
                // In the second round the four page files are written again under the same names,
                // replacing those of the first round.
                attach.add(file(names.get(i), b));
            }
            Mailing m = mailing("ann@localhost");
            m.setMailThreshold(10);
            m.send(mail("pages", attach, null, true));

            List<String> entries = new ArrayList<>();
            for (MimeMessage msg : smtp.getReceivedMessages()) {
                Multipart mp = (Multipart) msg.getContent();
                for (int i = 1; i < mp.getCount(); i++) {
                    try (ZipInputStream z = new ZipInputStream(mp.getBodyPart(i).getInputStream())) {
                        for (ZipEntry e; (e = z.getNextEntry()) != null;)
                            entries.add(e.getName());
                    }
                }
            }
            Collections.sort(entries);
            assertEquals(names, entries);
            // Empties the server's mailboxes so that the second round counts only its own mails.
            smtp.purgeEmailFromAllMailboxes();
        }
    }

    @Test
    public void badAddressOrNoAddressGivesMailException() throws Exception {
        try {
            // An unparsable address gives a message that starts with 402404 and may continue; a
            // null address gives exactly 402405.
            mailing("not an address(").send(mail("x", new Vector(), null, false));
            fail();
        } catch (MailException e) {
            assertTrue(e.getMessage().startsWith("402404"));
        }
        try {
            mailing(null).send(mail("x", new Vector(), null, false));
            fail();
        } catch (MailException e) {
            assertEquals("402405", e.getMessage());
        }
        // Neither failing call delivers anything to the server.
        assertEquals(0, smtp.getReceivedMessages().length);
    }
}
