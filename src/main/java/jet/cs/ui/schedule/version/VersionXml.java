package jet.cs.ui.schedule.version;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Xml result format as a version destination (no options of its own).
 */
public class VersionXml extends FormatOptions {
}
