package jet.formula;

/**
 * Options of the formula parser. Without global support the words that declare global variables
 * are plain names.
 */
public class ParserOption {
	private boolean supportGlobal = true;

	public boolean isSupportGlobal() {
		return supportGlobal;
	}

	public void setSupportGlobal(boolean supportGlobal) {
		this.supportGlobal = supportGlobal;
	}
}
