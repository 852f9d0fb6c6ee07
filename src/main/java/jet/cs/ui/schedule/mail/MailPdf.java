package jet.cs.ui.schedule.mail;

import java.awt.Frame;

import jet.cs.ui.schedule.PdfFormatOptions;

/**
 * The PDF result format as a mail attachment; where the server offers PDF options, the result can
 * be encrypted and signed (jrs.to_mail_pdf_* keys).
 */
public class MailPdf extends PdfFormatOptions {
    /**
     * @param owner the dialog's frame
     * @param pdfOption whether the server offers PDF options
     */
    public MailPdf(Frame owner, boolean pdfOption) {
        super(owner, "jrs.to_mail_pdf_", pdfOption);
    }
}
