package jet.connect;

/**
 * The joins of a query written as SQL text.
 */
public interface JoinsIntf {
    /** The joined tables as FROM items (JOIN clauses), comma separated. */
    String getJoinedTables();

    /** The tables not in any JOIN clause, comma separated. */
    String getNon_JoinedTables();

    /** The selected columns, qualified, comma separated. */
    String getSelectedColumns();

    /** Conditions for self joins, to be ANDed to the WHERE clause. */
    String getSelfJoinConditions();
}
