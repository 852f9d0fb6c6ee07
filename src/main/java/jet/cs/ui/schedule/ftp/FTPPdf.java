package jet.cs.ui.schedule.ftp;

import java.awt.Frame;

import jet.cs.ui.schedule.PdfFormatOptions;

/**
 * The PDF result format as a ftp destination; the result can be encrypted and signed (jrs.ftpPdf_*
 * keys).
 */
public class FTPPdf extends PdfFormatOptions {
    /** @param owner the dialog's frame */
    public FTPPdf(Frame owner) {
        super(owner, "jrs.ftpPdf_", true);
    }
}
