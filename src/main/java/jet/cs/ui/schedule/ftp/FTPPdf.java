package jet.cs.ui.schedule.ftp;

import java.awt.Frame;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The PDF result format as a ftp destination (no options of its own).
 */
public class FTPPdf extends FormatOptions {
    /** @param owner the dialog's frame */
    public FTPPdf(Frame owner) {
    }
}
