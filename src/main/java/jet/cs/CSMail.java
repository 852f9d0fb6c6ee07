package jet.cs;

/**
 * A mail a task sends: its header fields, text and whether attachments are zipped.
 */
public class CSMail {
    public String to;
    public String from;
    public String cc;
    public String bcc;
    public String subject;
    public String comments;
    public boolean compress;
}
