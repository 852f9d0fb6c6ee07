package toolkit.db;

/**
 * A query united with the owning query: the other query's name and whether it is UNION ALL.
 */
public class PsqlUnion {
    private String unionQuery;
    private boolean unionAll;

    public PsqlUnion(String unionQuery, boolean unionAll) {
        this.unionQuery = unionQuery;
        this.unionAll = unionAll;
    }

    public String getUnionQuery() { return unionQuery; }
    public boolean isUnionAll() { return unionAll; }

    public PsqlUnion getCopy() {
        return new PsqlUnion(unionQuery, unionAll);
    }
}
