package jet.parameter.runtime.valuelist;

import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;

/**
 * Converts value-list values read from a query column to the type of the parameter.
 */
public class DbValueConverter {

    /**
     * The value as a number: numbers as they are, dates and times as milliseconds, anything else
     * parsed from its text.
     */
    public double toDouble(DbValue v) {
        Object o = v.getObject();
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (v instanceof DbDate)
            return ((DbDate) v).get();
        if (v instanceof DbTime)
            return ((DbTime) v).get();
        if (v instanceof DbDateTime)
            return ((DbDateTime) v).get();
        return Double.parseDouble(v.toString().trim());
    }
}
