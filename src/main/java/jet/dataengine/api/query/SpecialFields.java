package jet.dataengine.api.query;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;

/**
 * The values of a query's special fields: the user name, the date and time the report was last
 * modified and the date and time it is printed.
 */
public class SpecialFields {
	private DbChar userName;
	private DbDate modifiedDate;
	private DbTime modifiedTime;
	private DbDate printDate;
	private DbTime printTime;

	public DbChar getUserName() {
		return userName;
	}

	public void setUserName(DbChar userName) {
		this.userName = userName;
	}

	public DbDate getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(DbDate modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setModifiedTime(DbTime modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setPrintDate(DbDate printDate) {
		this.printDate = printDate;
	}

	public void setPrintTime(DbTime printTime) {
		this.printTime = printTime;
	}
}
