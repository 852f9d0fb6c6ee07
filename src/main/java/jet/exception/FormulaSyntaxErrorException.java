package jet.exception;

import java.util.Vector;

/**
 * A formula failed to parse, or parsed with warnings only; the message holds the formula name,
 * its error log and the recorded errors.
 */
public class FormulaSyntaxErrorException extends Exception {
    public FormulaSyntaxErrorException(String formulaName, String log, Vector errors) {
        this(formulaName, log, errors, false);
    }

    public FormulaSyntaxErrorException(String formulaName, String log, Vector errors, boolean warningsOnly) {
        super((warningsOnly ? "warnings in " : "") + formulaName + ": " + log
                + (errors == null || errors.isEmpty() ? "" : " " + errors));
    }
}
