package jet.cs.ui.schedule.version;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Rst result format as a version destination (no options of its own).
 */
public class VersionRst extends FormatOptions {
}
