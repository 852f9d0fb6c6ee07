package jet.cs.ui.schedule.ftp;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The PostScript result format as a ftp destination (no options of its own).
 */
public class FTPPostScript extends FormatOptions {
}
