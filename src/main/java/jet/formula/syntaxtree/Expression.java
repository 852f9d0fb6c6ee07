package jet.formula.syntaxtree;

/**
 * An expression of a formula.
 */
public abstract class Expression extends Symbol {
}
