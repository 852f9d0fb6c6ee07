/*
 * Static tests that read a report template's position, display, Float and suppressed values and
 * compare them with fixed integers. isFloat holds for every Float value except 2, so it is true
 * whenever isFloatLeft is, and isBlock and isInline test display values different from the one
 * isDisplayNone tests.
 */
package jet.rptengine.layoutManager;

import jet.report.JRObjectTemplate;

public class FlowPropertyProcessor {

    public static boolean isAbsolute(JRObjectTemplate obj)
    {
        return obj.position.intValue() == 2;
    }

    public static boolean isDisplayNone(JRObjectTemplate obj)
    {
        return obj.display.intValue() == 2;
    }

    public static boolean isFloat(JRObjectTemplate obj)
    {

        return obj.Float.intValue() != 2;
    }

    public static boolean isBlock(JRObjectTemplate obj)
    {
        return obj.display.intValue() == 0;
    }

    public static boolean isInline(JRObjectTemplate obj)
    {
        return obj.display.intValue() == 1;
    }

    public static boolean isRelative(JRObjectTemplate obj)
    {
        return obj.position.intValue() == 1;
    }

    public static boolean isFloatLeft(JRObjectTemplate obj)
    {
        return obj.Float.intValue() == 0;
    }


    /**
     * To ignore some objects
     */
    public static boolean isSuppressed(JRObjectTemplate jt){
        return jt.suppressed.get();
    }

}
