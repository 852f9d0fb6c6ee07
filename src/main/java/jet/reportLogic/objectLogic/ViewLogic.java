package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptObject;

/**
 * Keeps a report's views in step when an object's properties change, and tells which style
 * settings apply to an object.
 */
public interface ViewLogic {
	/** Gives the objects of the same name in the report's other views the property's value. */
	void setProperty(JetRptObject obj, JetProperty property);

	/**
	 * As {@link #setProperty(JetRptObject, JetProperty)}, but only where the other view still
	 * holds oldValue (the value before the change, as a unit string).
	 */
	void setProperty(JetRptObject obj, JetProperty property, String oldValue);

	/**
	 * Sets each property of the table to its value (a String is read as a unit string), then
	 * passes it on to the other views when notify.
	 */
	void setProperties(JetRptObject obj, Hashtable props, boolean notify);

	/** The object whose style settings apply to obj: the table holding it, else obj itself. */
	JetRptObject getApplyStyleObject(JetRptObject obj);

	/** The style sheet the object names, or null when it names none. */
	String getCSSFileName(JetRptObject obj);

	/** Whether the object takes its styles from the object above it. */
	boolean isStyleInherit(JetRptObject obj);

	/** The style names the object's style settings list; empty when there are none. */
	Vector getStyleNameList(JetRptObject obj);

	/**
	 * Gives the object the properties that the rules ".name" of the style names set in the style
	 * sheet of the object's style settings; when inherit, its children too.
	 */
	void applyStyle(Object obj, Vector styleNames, boolean inherit);

	/** Whether the property names data (a column or business logic column). */
	boolean isDataRelative(JetProperty property);

	/** Whether NLS changes the report view's texts for the run's locale. */
	boolean canApplyNLS(jet.reportset.JetRptReport view, jet.util.nls.NLSApplyParam param);

	/** Whether the style group changes the report view's style. */
	boolean isCanApplyDynamicStyle(jet.reportset.JetRptReport view, String styleGroup);

	/**
	 * The report view to lay out for the style group and NLS: the view itself when neither
	 * changes it; with copy, a copy even then.
	 */
	jet.reportset.JetRptReport getReportViewForNLSOrDynamicStyle(jet.reportset.JetRptReport view, String styleGroup,
			jet.util.nls.NLSApplyParam param, boolean copy);
}
