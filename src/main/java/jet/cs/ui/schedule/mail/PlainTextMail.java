package jet.cs.ui.schedule.mail;

import jet.cs.ui.schedule.FormatOptions;

/**
 * The result sent as a plain text mail body (no options of its own).
 */
public class PlainTextMail extends FormatOptions {
}
