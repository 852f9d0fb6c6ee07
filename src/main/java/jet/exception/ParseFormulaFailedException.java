package jet.exception;

import java.util.Vector;

/** Some formulas failed to parse; the message lists each failure. */
public class ParseFormulaFailedException extends Exception {
    public ParseFormulaFailedException(Vector errors) {
        super(String.valueOf(errors));
    }
}
