package jet.cs.ui.schedule.version;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Rtf result format as a version destination (no options of its own).
 */
public class VersionRtf extends FormatOptions {
}
