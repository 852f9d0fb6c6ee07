package jet.cs.ui.schedule.version;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Html result format as a version destination (no options of its own).
 */
public class VersionHtml extends FormatOptions {
}
