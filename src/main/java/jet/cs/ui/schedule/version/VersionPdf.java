package jet.cs.ui.schedule.version;

import java.awt.Frame;

import jet.cs.ui.schedule.PdfFormatOptions;

/**
 * The PDF result format as a version destination; the result can be encrypted and signed
 * (jrs.to_version_pdf_* keys).
 */
public class VersionPdf extends PdfFormatOptions {
    /** @param owner the dialog's frame */
    public VersionPdf(Frame owner) {
        super(owner, "jrs.to_version_pdf_", true);
    }
}
