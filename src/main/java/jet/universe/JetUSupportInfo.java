package jet.universe;

/**
 * What SQL text a database accepts: the quote character for names, the characters besides
 * letters and digits that a name may hold unquoted, and extra reserved words.
 */
public class JetUSupportInfo {
	private String quoteChar = "\"";
	private String extraNameChar = "";
	private String extraKeywords = "";

	public String getQuoteChar() {
		return quoteChar;
	}

	public void setQuoteChar(String quoteChar) {
		this.quoteChar = quoteChar;
	}

	public String getExtraNameChar() {
		return extraNameChar;
	}

	public void setExtraNameChar(String extraNameChar) {
		this.extraNameChar = extraNameChar;
	}

	public String getExtraKeywords() {
		return extraKeywords;
	}

	public void setExtraKeywords(String extraKeywords) {
		this.extraKeywords = extraKeywords;
	}

	private String databaseName = "";

	/** The product name of the database (as JDBC metadata gives it). */
	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
}
