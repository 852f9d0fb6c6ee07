package com.mirevo.dataservice.schema.relational.datasource.relational;

/**
 * A relational database connection as the data engine sees it: the rules by which its SQL names
 * columns and tables (quote character, extra name characters, extra reserved words) and how table
 * names are qualified.
 */
public class RdbConnection {
	private final String name;
	private final String quoteChar;
	private final String extraNameChar;
	private final String extraKeywords;
	private final int qualifiedNamePattern;

	public RdbConnection(String name, String quoteChar, String extraNameChar, String extraKeywords,
			int qualifiedNamePattern) {
		this.name = name;
		this.quoteChar = quoteChar;
		this.extraNameChar = extraNameChar;
		this.extraKeywords = extraKeywords;
		this.qualifiedNamePattern = qualifiedNamePattern;
	}

	public String getName() {
		return name;
	}

	public String getQuoteChar() {
		return quoteChar;
	}

	public String getExtraNameChar() {
		return extraNameChar;
	}

	public String getExtraKeywords() {
		return extraKeywords;
	}

	public int getQualifiedNamePattern() {
		return qualifiedNamePattern;
	}
}
