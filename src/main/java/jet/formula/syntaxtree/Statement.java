package jet.formula.syntaxtree;

/**
 * A statement of a formula.
 */
public abstract class Statement extends Symbol {
}
