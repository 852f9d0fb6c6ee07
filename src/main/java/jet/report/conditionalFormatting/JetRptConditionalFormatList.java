package jet.report.conditionalFormatting;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The conditional formats of an object, in the order they are tried. The list is a child of the
 * object it formats.
 */
public class JetRptConditionalFormatList extends JetRptContainer {
    /** The objects formatted by this list: the object holding it. */
    public List getRefObjects() {
        List l = new Vector();
        if (getParent() instanceof ConditionalFormatable)
            l.add(getParent());
        return l;
    }

    public String getInstancePrefix() {
        return "ConditionalFormatList";
    }
}
