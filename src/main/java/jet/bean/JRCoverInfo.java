package jet.bean;

import java.io.Serializable;

/**
 * What the cover page of a fax shows: sender, recipient, company, phone, date, subject (re),
 * comments and the four check boxes (urgent, for review, please comment, please reply).
 */
public class JRCoverInfo implements Serializable {
    public String from;
    public String to;
    public String company;
    public String phone;
    public String date;
    public String re;
    public String comments;
    public boolean urgent;
    public boolean review;
    public boolean comment;
    public boolean reply;
}
