package com.mirevo.interfaces.query;

/**
 * A record-security filter: a column/operator/value predicate, a free WHERE clause, or both.
 */
public interface SecurityFilterInfo {
    String getColumn();

    String getOperator();

    String getValue();

    String getWhereClause();

    boolean setWhereClause(String where);
}
