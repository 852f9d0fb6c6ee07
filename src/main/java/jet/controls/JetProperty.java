package jet.controls;

import java.util.Vector;

import jet.util.Propertiable;

/**
 * A named value of a {@link JetObject}. A property registers itself with its owner when made.
 * Its value is read from and written to the template formats as a string ({@link #set(String)},
 * {@link #toUnitString()}). A property may be driven by another object (a column or formula
 * whose name is kept as the change-by object); the change-by permissions tell which kinds of
 * objects may drive it.
 */
public abstract class JetProperty implements jet.util.Propertiable {
	/** Editor kinds. */
	public static final int DEFAULT_EDITOR = 0;
	public static final int CHOICE_EDITOR = 1;
	public static final int DETAIL_REPORT_EDITOR = 2;

	protected JetObject parent;
	protected String name;
	private Object changeByObject;
	private Object changeByBL;
	private Object changeByFmtt;
	private boolean canChangeByOthers = true;
	private boolean canChangeByBL = true;
	private boolean canChangeByFmtt = true;
	private int editFlag = 1;
	private boolean transientValue;
	private int editorType = DEFAULT_EDITOR;
	private Vector propertyChoice;

	protected JetProperty(JetObject parent, String name) {
		this.parent = parent;
		this.name = name;
		if (parent != null)
			parent.addProperty(this);
	}

	public String getName() {
		return name;
	}

	/** The object that owns this property. */
	public JetObject getParent() {
		return parent;
	}

	/** Sets the value from its string form. */
	public abstract void set(String value);

	/** The value as an object (a String, Integer, Boolean, Color, Vector… by kind). */
	public abstract Object getObject();

	/** Sets the value from an object of the kind {@link #getObject()} gives, or from its string form. */
	public abstract void setObject(Object value);

	/** The value in the string form that {@link #setUnitValue(String)} reads back. */
	public String toUnitString() {
		Object o = getObject();
		return o == null ? null : o.toString();
	}

	/** Sets the value from the string form that {@link #toUnitString()} gives. */
	public void setUnitValue(String value) {
		set(value);
	}

	/** Copies the value and the change-by object of another property of the same kind. */
	public void copyFrom(JetProperty other) {
		setUnitValue(other.toUnitString());
		changeByObject = other.changeByObject;
		changeByBL = other.changeByBL;
		changeByFmtt = other.changeByFmtt;
	}

	/** Makes this property driven by the object (column or formula) of the given name. */
	public void loadFullChangeBy(String objectName) {
		setChangeByObject(objectName);
	}

	public Object getChangeByObject() {
		return changeByObject;
	}

	/** Sets the driving object's name; null or "" makes the property hold its own value again. */
	public void setChangeByObject(String objectName) {
		changeByObject = (objectName == null || objectName.length() == 0) ? null : objectName;
	}

	/** The change-by object in the form {@link #loadFullChangeBy(String)} reads back (null for none). */
	public String saveFullChangeBy() {
		return getChangeByObjectName();
	}

	/** The business-logic column driving the value, or null. */
	public Object getChangeByBL() {
		return changeByBL;
	}

	public void setChangeByBL(Object column) {
		changeByBL = column;
	}

	/** The name of the business-logic column driving the value, or null. */
	public String getChangeByBLName() {
		return changeByBL == null ? null : changeByBL.toString();
	}

	/** The conditional format changing the value, or null. */
	public Object getChangeByFmtt() {
		return changeByFmtt;
	}

	public void setChangeByFmtt(Object format) {
		changeByFmtt = format;
	}

	/** The name of the driving object, or null. */
	public String getChangeByObjectName() {
		return changeByObject == null ? null : changeByObject.toString();
	}

	/** True when the value is driven by another object. */
	public boolean isChangeByOther() {
		return changeByObject != null;
	}

	/** True when business-logic columns may drive this property. */
	public boolean isChangeByBL() {
		return canChangeByBL;
	}

	/** True when formatting (conditional formats) may change this property. */
	public boolean isChagneByFmtt() {
		return canChangeByFmtt;
	}

	/** True when other objects (formulas, columns) may drive this property. */
	public boolean isCanChangeByOthers() {
		return canChangeByOthers;
	}

	public void setCanChangeByOthers(boolean b) {
		canChangeByOthers = b;
	}

	public void setCanChangeByBL(boolean b) {
		canChangeByBL = b;
	}

	public void setCanChangeByFmtt(boolean b) {
		canChangeByFmtt = b;
	}

	/** Sets all three change-by permissions. */
	public void enableAllChangeBys(boolean b) {
		canChangeByOthers = b;
		canChangeByBL = b;
		canChangeByFmtt = b;
	}

	/** 0 makes the property read-only in an editor. */
	public void setEditFlag(int flag) {
		editFlag = flag;
	}

	public int getEditFlag() {
		return editFlag;
	}

	/** A transient property is not saved with the template. */
	public void setTransient(boolean b) {
		transientValue = b;
	}

	public boolean isTransient() {
		return transientValue;
	}

	public void setEditorType(int type) {
		editorType = type;
	}

	public int getEditorType() {
		return editorType;
	}

	/** The values an editor offers for this property; makes the editor a choice editor. */
	public void setPropertyChoice(Vector choices) {
		propertyChoice = choices;
		editorType = CHOICE_EDITOR;
	}

	public Vector getPropertyChoice() {
		return propertyChoice;
	}

	public String toString() {
		Object o = getObject();
		return o == null ? "" : o.toString();
	}
}
