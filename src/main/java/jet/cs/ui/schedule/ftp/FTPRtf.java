package jet.cs.ui.schedule.ftp;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Rtf result format as a ftp destination (no options of its own).
 */
public class FTPRtf extends FormatOptions {
}
