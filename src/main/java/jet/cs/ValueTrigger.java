package jet.cs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * A value trigger of a task: when the report's boolean parameter {@code name} has
 * {@code value}, the task {@code task} (its jrs.* properties, or none) is run. A task keeps its
 * triggers as "jrs.value_trigger$i$name", "...$i$value" and "...$i$task$key" properties, i from 0.
 */
public class ValueTrigger {
    static final String PREFIX = "jrs.value_trigger$";

    private final String name;
    private final boolean value;
    private final Hashtable task;

    public ValueTrigger(String name, boolean value, Hashtable task) {
        this.name = name;
        this.value = value;
        this.task = task;
    }

    public String getName() {
        return name;
    }

    public boolean getValue() {
        return value;
    }

    /** The task run by the trigger, or null. */
    public Hashtable getTask() {
        return task;
    }

    /** The triggers kept in a task's properties, in their order. */
    public static Vector getTriggers(Properties p) {
        Vector v = new Vector();
        for (int i = 0; p.getProperty(PREFIX + i + "$name") != null; i++) {
            String pre = PREFIX + i + "$task$";
            Hashtable task = null;
            for (Enumeration e = p.keys(); e.hasMoreElements();) {
                String k = (String) e.nextElement();
                if (k.startsWith(pre)) {
                    if (task == null)
                        task = new Hashtable();
                    task.put(k.substring(pre.length()), p.get(k));
                }
            }
            v.addElement(new ValueTrigger(p.getProperty(PREFIX + i + "$name"),
                    CSUtil.getBoolean(p.getProperty(PREFIX + i + "$value"), false), task));
        }
        return v;
    }

    /** Replaces the triggers kept in a task's properties by these. */
    public static void putTriggers(Vector triggers, Hashtable p) {
        for (Enumeration e = new Vector(p.keySet()).elements(); e.hasMoreElements();) {
            Object k = e.nextElement();
            if (k.toString().startsWith(PREFIX))
                p.remove(k);
        }
        for (int i = 0; i < triggers.size(); i++) {
            ValueTrigger t = (ValueTrigger) triggers.elementAt(i);
            p.put(PREFIX + i + "$name", t.name);
            p.put(PREFIX + i + "$value", String.valueOf(t.value));
            if (t.task != null)
                for (Enumeration e = t.task.keys(); e.hasMoreElements();) {
                    Object k = e.nextElement();
                    p.put(PREFIX + i + "$task$" + k, t.task.get(k));
                }
        }
    }
}
