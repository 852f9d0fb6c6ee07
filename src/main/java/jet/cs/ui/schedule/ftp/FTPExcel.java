package jet.cs.ui.schedule.ftp;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Excel result format as a ftp destination (no options of its own).
 */
public class FTPExcel extends FormatOptions {
}
