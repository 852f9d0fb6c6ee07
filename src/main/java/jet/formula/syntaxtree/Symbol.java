package jet.formula.syntaxtree;

/**
 * Base of every node of a formula's syntax tree. toString renders the node back as formula text,
 * with each expression that has operands put in parentheses so that the tree's shape shows.
 */
public abstract class Symbol {
}
