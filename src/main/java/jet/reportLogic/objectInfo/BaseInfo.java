package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * What every table part info keeps: its properties by name, whether each was changed from
 * outside (marks) and by what kind of change (flags: 0 the object, 2 the business view), its size,
 * its instance name, the info it belongs to, and the edit status that the table logic acts on.
 */
public abstract class BaseInfo {
	private Hashtable properties = new Hashtable();
	private Hashtable marks = new Hashtable();
	private Hashtable flags = new Hashtable();
	private int width;
	private int height;
	private String instName;
	private Object parent;
	private int actionStatus;

	public Hashtable getProperties() {
		return properties;
	}

	public void setProperties(Hashtable properties) {
		this.properties = properties;
	}

	public Hashtable getMarks() {
		return marks;
	}

	public Hashtable getFlags() {
		return flags;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public void setMark(String name, boolean changed) {
		marks.put(name, Boolean.valueOf(changed));
	}

	public void setFlag(String name, int flag) {
		flags.put(name, Integer.valueOf(flag));
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

	/** The info this one belongs to (a row for a field, a group or table for a row or group). */
	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	/** What the table logic is to do with the part: 1 add, 2 update, others keep. */
	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}

	/** An int property given as text, or def when it is not set. */
	protected int intProperty(String name, int def) {
		Object v = properties.get(name);
		return v == null ? def : Integer.parseInt(v.toString().trim());
	}

	/** A boolean property given as text ("true"), false when it is not set. */
	protected boolean booleanProperty(String name) {
		Object v = properties.get(name);
		return v != null && Boolean.valueOf(v.toString().trim()).booleanValue();
	}
}
