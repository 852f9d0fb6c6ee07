package jet.cs.ui.schedule.ftp;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Xml result format as a ftp destination (no options of its own).
 */
public class FTPXml extends FormatOptions {
}
