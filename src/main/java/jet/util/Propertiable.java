package jet.util;

/** A property of a report object: its value and whether something outside (a formula) set it. */
public interface Propertiable {
    /** The value as an object (Boolean, Integer, String...). */
    Object getObject();

    /** True when the value is changed by something other than the designer (a formula). */
    boolean isChangeByOther();
}
