package jet.cs.ui.schedule.version;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The PostScript result format as a version destination (no options of its own).
 */
public class VersionPostScript extends FormatOptions {
}
