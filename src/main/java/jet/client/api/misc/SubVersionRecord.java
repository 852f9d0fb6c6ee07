/*
 * Holds the fields of one sub-version as strings, set once by the constructor and read back
 * through getters; with no setters, a record does not change after it is built.
 */
package jet.client.api.misc;

class SubVersionRecord {
	
	private String versionId;
	private String versionDate;
	private String versionParameterFiles;
	private String versionResult;
	private String versionExpMethod;
	private String versionExpTime;
	private String versionNumber;
	
	/**
	 * Arguments are stored exactly as given, with no checks, in field order; the last one, vN,
	 * becomes versionNumber.
	 */
	public SubVersionRecord(String id, String date, String paraFile, String result, String method, String expTime, String vN) {
		
		this.versionId = id;
		this.versionDate = date;
		this.versionParameterFiles = paraFile;
		this.versionResult = result;
		this.versionExpMethod = method;
		this.versionExpTime = expTime;
		
		this.versionNumber = vN;
	}
	
	public String getVersionId() {
		return versionId;
	}
	public String getVersionDate() {
		return versionDate;
	}
	public String getVersionParameterFiles() {
		return versionParameterFiles;
	}
	public String getVersionResult() {
		return versionResult;
	}
	public String getVersionExpMethod() {
		return versionExpMethod;
	}
	public String getVersionExpTime() {
		return versionExpTime;
	}
	public String getVersionNumber() {
		return versionNumber;
	}
}
