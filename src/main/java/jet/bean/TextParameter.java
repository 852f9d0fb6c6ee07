package jet.bean;

import jet.util.EngineErrorListener;

/**
 * Options of a delimited-text export: the delimiter between columns (none when empty), the quote
 * mark around values (none when empty), CSV rules for values, leaving out empty lines (compress),
 * repeating the value above in an empty cell (repeat), and the listeners told of export errors.
 */
public class TextParameter {
	private String delimiter = ",";
	private final String quoteMark = "";
	private boolean csv;
	private final boolean compress = false;
	private final boolean repeat = false;
	private EngineErrorListener[] listeners;

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getQuoteMark() {
		return quoteMark;
	}

	public boolean isCSV() {
		return csv;
	}

	public void setCSV(boolean csv) {
		this.csv = csv;
	}

	public boolean isCompress() {
		return compress;
	}

	public boolean isRepeat() {
		return repeat;
	}

	public EngineErrorListener[] getListeners() {
		return listeners;
	}

	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}
}
