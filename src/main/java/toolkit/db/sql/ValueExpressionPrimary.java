package toolkit.db.sql;

/**
 * A SQL parameter (:name) in a condition; prints as the value set in paramValue, or as the value
 * the NameFinder gives for it.
 */
public class ValueExpressionPrimary extends MappingName {
    /** The SQL text of the parameter's value. */
    public String paramValue = null;

    public boolean isLocal(NameFinder _finder) {
        if (paramValue == null)
            paramValue = _finder.getParameterValue(name);
        return false;
    }

    public String toString() {
        return paramValue != null ? paramValue : super.toString();
    }
}
