package jet.export.mail;

/**
 * The ways a result can be mailed, in the order the mail dialogs list them: as the mail body
 * (HTML or plain text) or attached in one of the result formats.
 */
public class mailconfig {
    private mailconfig() {
    }

    public static final String[] mailformat = { "HTML E-mail", "Plain Text E-mail", "Result", "HTML", "PDF", "Excel",
            "Text", "RTF", "XML", "PostScript" };
}
