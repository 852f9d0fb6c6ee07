package jet.cs.ui.schedule.mail;

import java.awt.Frame;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The PDF result format as a mail attachment (no options of its own).
 */
public class MailPdf extends FormatOptions {
    /**
     * @param owner the dialog's frame
     * @param pdfOption whether the server offers PDF options
     */
    public MailPdf(Frame owner, boolean pdfOption) {
    }
}
