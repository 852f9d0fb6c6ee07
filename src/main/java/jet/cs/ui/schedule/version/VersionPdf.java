package jet.cs.ui.schedule.version;

import java.awt.Frame;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The PDF result format as a version destination (no options of its own).
 */
public class VersionPdf extends FormatOptions {
    /** @param owner the dialog's frame */
    public VersionPdf(Frame owner) {
    }
}
