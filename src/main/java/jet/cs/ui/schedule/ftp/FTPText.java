package jet.cs.ui.schedule.ftp;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Text result format as a ftp destination (no options of its own).
 */
public class FTPText extends FormatOptions {
}
