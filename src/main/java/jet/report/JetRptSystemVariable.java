package jet.report;

import java.util.Date;

import jet.controls.JetString;

/**
 * System values kept with a report: when it was last modified (stored as milliseconds since the
 * epoch; a variable with none stored gives the time it was made) and, in a run, the user name.
 */
public class JetRptSystemVariable extends JetRptObject {
	public JetString modifiedDate;
	private final long created = System.currentTimeMillis();
	private String userName;

	public JetRptSystemVariable() {
		modifiedDate = new JetString(this, "ModifiedDate", "");
	}

	public Date getModifiedDate() {
		String s = modifiedDate.get();
		return new Date(s == null || s.length() == 0 ? created : Long.parseLong(s.trim()));
	}

	public void setModifiedDate(String date) {
		modifiedDate.set(date);
	}

	/** The user running the report. */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
