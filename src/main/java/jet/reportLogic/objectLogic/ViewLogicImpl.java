/*
 * Keeps a report's views in step and applies table style settings. A property set on an object is
 * copied to the object with the same instance name in each sibling view under the view's parent.
 * Style settings are looked up on the nearest enclosing table. applyStyle loads that table's style
 * sheet through CssStyleSheetManager and writes the declarations of matching class rules into the
 * object's properties. The report view for a run is the view itself, or a deep copy when a copy is
 * asked for or a style group applies.
 */
package jet.reportLogic.objectLogic;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.css.CssStyleSheetManager;
import jet.report.table.JetRptNewTable;

/**
 * {@link ViewLogic} over the report tree: a report holds its views, each view its own copy of the
 * report objects, matched across views by instance name. Style settings are a table's.
 */
class ViewLogicImpl implements ViewLogic {

	public void setProperty(JetRptObject obj, JetProperty property) {
		propagate(obj, property, false, null);
	}

	public void setProperty(JetRptObject obj, JetProperty property, String oldValue) {
		propagate(obj, property, true, oldValue);
	}

	/**
	 * With checkOld, a view is skipped unless its property's unit string still equals oldValue, so
	 * a view whose value was changed on its own keeps it.
	 */
	private void propagate(JetRptObject obj, JetProperty property, boolean checkOld, String oldValue) {
		JetRptView view = viewOf(obj);
		// Matching works by instance name, so unnamed objects and views without a JetObject parent
		// change nothing else.
		if (view == null || !(view.getParent() instanceof JetObject) || obj.getInstName() == null)
			return;
		Vector views = ((JetObject) view.getParent()).getChildren();
		for (int i = 0; i < views.size(); i++) {
			// Siblings that are not views, and the source view itself, are passed over.
			if (views.elementAt(i) == view || !(views.elementAt(i) instanceof JetRptView))
				continue;
			JetObject other = find((JetObject) views.elementAt(i), obj.getInstName());
			JetProperty p = other == null ? null : other.nameToProperty(property.getName());
			// && binds tighter than ||: a missing property always skips, and the old-value test
			// only applies with checkOld.
			if (p == null || checkOld && !same(oldValue, p.toUnitString()))
				continue;
			p.copyFrom(property);
		}
	}

	/**
	 * Two nulls count as equal, so an unset old value matches an unset property.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The walk starts at obj itself, so a view passed in is returned as its own view.
	 */
	private static JetRptView viewOf(JetObject obj) {
		Object o = obj;
		while (o instanceof JetObject && !(o instanceof JetRptView))
			o = ((JetObject) o).getParent();
		return o instanceof JetRptView ? (JetRptView) o : null;
	}

	/**
	 * Depth-first and pre-order; root itself is never tested, and the first match wins when names
	 * repeat.
	 */
	private static JetObject find(JetObject root, String instName) {
		Vector children = root.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (!(children.elementAt(i) instanceof JetObject))
				continue;
			JetObject c = (JetObject) children.elementAt(i);
			if (instName.equals(c.getInstName()))
				return c;
			JetObject found = find(c, instName);
			if (found != null)
				return found;
		}
		return null;
	}

	public void setProperties(JetRptObject obj, Hashtable props, boolean notify) {
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			JetProperty p = (JetProperty) e.nextElement();
			Object v = props.get(p);
			if (v instanceof String)
				p.setUnitValue((String) v);
			else
				p.setObject(v);
			// Each changed property is sent on by itself; one whose parent is not a JetRptObject
			// is set here but reaches no other view.
			if (notify && p.getParent() instanceof JetRptObject)
				setProperty((JetRptObject) p.getParent(), p);
		}
	}

	public JetRptObject getApplyStyleObject(JetRptObject obj) {
		Object o = obj;
		// The walk includes obj itself, so a table is its own style object.
		while (o instanceof JetObject && !(o instanceof JetRptNewTable))
			o = ((JetObject) o).getParent();
		return o instanceof JetRptNewTable ? (JetRptObject) o : obj;
	}

	public String getCSSFileName(JetRptObject obj) {
		if (!(obj instanceof JetRptNewTable))
			return null;
		String f = ((JetRptNewTable) obj).styleFile.get();
		// An empty file name counts as no style sheet.
		return f == null || f.length() == 0 ? null : f;
	}

	public boolean isStyleInherit(JetRptObject obj) {
		return obj instanceof JetRptNewTable && ((JetRptNewTable) obj).styleInherit.get();
	}

	public Vector getStyleNameList(JetRptObject obj) {
		JetRptObject o = getApplyStyleObject(obj);
		return o instanceof JetRptNewTable ? ((JetRptNewTable) o).styleList.get() : new Vector();
	}

	public void applyStyle(Object obj, Vector styleNames, boolean inherit) {
		if (!(obj instanceof JetRptObject) || styleNames == null)
			return;
		// The sheet comes from the table holding obj, not from obj.
		String file = getCSSFileName(getApplyStyleObject((JetRptObject) obj));
		CSSStyleSheet sheet = file == null ? null : CssStyleSheetManager.getCSSStyleSheetManager().getStyleSheet(file);
		if (sheet != null)
			apply((JetObject) obj, sheet, styleNames, inherit);
	}

	private void apply(JetObject obj, CSSStyleSheet sheet, Vector styleNames, boolean inherit) {
		CSSRuleList rules = sheet.getCssRules();
		for (int i = 0; i < rules.getLength(); i++) {
			CSSRule rule = rules.item(i);
			// The selector is trimmed and its first character dropped, so " .title " matches the
			// style name "title". Later matching rules overwrite earlier ones for the same
			// property.
			if (!(rule instanceof CSSStyleRule)
					|| !styleNames.contains(((CSSStyleRule) rule).getSelectorText().trim().substring(1)))
				continue;
			CSSStyleDeclaration decl = ((CSSStyleRule) rule).getStyle();
			for (int j = 0; j < decl.getLength(); j++) {
				JetProperty p = obj.nameToProperty(decl.item(j));
				if (p != null)
					p.setUnitValue(decl.getPropertyValue(decl.item(j)));
			}
		}
		// Without inherit an empty list stops the recursion. With inherit, each child gets the
		// same sheet and names.
		Vector children = inherit ? obj.getChildren() : new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetObject)
				apply((JetObject) children.elementAt(i), sheet, styleNames, inherit);
	}

	public boolean isDataRelative(JetProperty property) {
		return property instanceof JetColumnable;
	}

	/** Texts stay behind their keys in this build: NLS changes no view. */
	public boolean canApplyNLS(jet.reportset.JetRptReport view, jet.util.nls.NLSApplyParam param) {
		return false;
	}

	/** A style group given for the run changes the view's style. */
	public boolean isCanApplyDynamicStyle(jet.reportset.JetRptReport view, String styleGroup) {
		return view != null && styleGroup != null && styleGroup.length() > 0;
	}

	public jet.reportset.JetRptReport getReportViewForNLSOrDynamicStyle(jet.reportset.JetRptReport view, String styleGroup,
			jet.util.nls.NLSApplyParam param, boolean copy) {
		// For example, with copy false and style group "", the view itself is returned; with style
		// group "blue", a deep copy is returned, since canApplyNLS here is always false.
		if (!copy && !canApplyNLS(view, param) && !isCanApplyDynamicStyle(view, styleGroup))
			return view;
		return (jet.reportset.JetRptReport) view.deepDup();
	}
}
