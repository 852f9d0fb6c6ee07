package jet.cs.ui.schedule.mail;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The Rst result format as a mail destination (no options of its own).
 */
public class MailRst extends FormatOptions {
}
