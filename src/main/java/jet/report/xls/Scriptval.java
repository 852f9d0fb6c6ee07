package jet.report.xls;

/**
 * The value of a formula token or rule on the {@link Script} parser's value stack: the text of a
 * reference or string, an integer, a decimal number or a boolean.
 */
class Scriptval {
    String sval;
    int ival;
    double dval;
    boolean bval;
}
