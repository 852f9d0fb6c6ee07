/*
 * Checked exception carrying a numeric error code that indexes a fixed message table, plus an
 * optional detail text.
 */
package jet.bean;

public class JREngineException extends Exception
{
	/**
	 * Indexed by the codes below, so code n must stay at position n; a code outside 0 to 2 makes
	 * getErrorMessage throw ArrayIndexOutOfBoundsException.
	 */
	protected static String []strMessages =
		{"Invalid User ID or Password", "No catalog loaded.","There is no connection in the catalog."};

	public static final int
	  INVALID_USERINFO=0;

	public static final int
	  NO_CAT_ERROR=1;
	
	public static final int
	  NO_CONNECTION_ERROR=2;

	protected int iErrorCode;
	protected String strDetail="";


	public JREngineException(int iErrorCode) {
		this.iErrorCode=iErrorCode;
	}

	public JREngineException(int iErrorCode, String strDetail) {
		this(iErrorCode);
		this.strDetail=strDetail;
	}
 
	/**
	 * Example: code 1 with detail sales.cat gives No catalog loaded., a newline, then (sales.cat);
	 * without a detail the brackets are empty.
	 */
	public String getMessage() {
		return getErrorMessage()+"\n("+getErrorDetail()+")";
	}

	public int getErrorCode() {
		return iErrorCode;
	}

	public String getErrorMessage() {
		return getErrorMessage(iErrorCode);
	}

	public String getErrorDetail() {
		return strDetail;
	}

	protected static String getErrorMessage(int iErrorCode) {
		return strMessages[iErrorCode];
	}
}
