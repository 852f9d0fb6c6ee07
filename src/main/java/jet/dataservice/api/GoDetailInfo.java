package jet.dataservice.api;

/**
 * 	Provide getting detail by GoDefine id 
 */
public abstract class GoDetailInfo {
	/**
	 * No code in this class assigns this field, so getQueryId returns the default 0.
	 */
	private int queryId;
	public int getQueryId() {
		return queryId;
	}
}
