package jet.cs;

import java.awt.Frame;
import java.util.Properties;

/**
 * Edits a scheduled task through a dialog; the result is the task's jrs.* properties, or null
 * when the user cancels.
 */
public interface CustomTaskEditor {
    /** Lets the user set up a new task of the given task class. */
    Properties createByGui(Frame parent, String jrClassName) throws Exception;

    /** Lets the user change a task given by its properties. */
    Properties modifyByGui(Frame parent, Properties input) throws Exception;
}
