package jet.css;

/**
 * A style sheet could not be read or applied.
 */
public class JCSSException extends Exception {
}
