package jet.export.mail;

import java.util.Vector;

/**
 * The content of one mail handed to {@link Mailing#send}: the body text, the text files (an HTML
 * page first-found as the body, the other files embedded in it; or one .txt file appended to the
 * body), the attachments and whether they are zipped.
 */
public interface MailFile {
    /** Paths of the files to attach. */
    Vector getAttachFile();

    /** Paths of the text files that make the body (an HTML page and its images), or null. */
    Vector getCommentFile();

    /** File extensions (".gif", ".png", ...) that belong to an HTML page when attachments are split. */
    Vector getHtmlImageExp();

    /** The body text. */
    String getComment();

    /** Whether the attachments are sent in a zip archive. */
    boolean compressAttachFile();
}
