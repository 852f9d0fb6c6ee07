package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.css.CssStyleSheetManager;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.DataSet;

/**
 * One undoable edit of a report: a subclass is prepared with what to do, then
 * {@link #doAtomicAction()} carries it out. Objects are remembered by their path (child indexes
 * from a root), so that they can be found again after other edits replaced them.
 */
public abstract class AtomicAction {
    /** What the action does; the codes are the subclass's. */
    protected int actionType;

    /** What the last run changed, as ActionResultInfo entries. */
    protected Vector rstInfo = new Vector();

    protected AtomicAction(int actionType) {
        this.actionType = actionType;
    }

    /** Carries out the prepared edit and returns the object it made or changed. */
    protected abstract Object doAtomicAction();

    /** The root that paths of the object are taken from: the top of its tree. */
    protected JetObject getCheckPosRoot(JetObject obj) {
        return obj.getRoot();
    }

    /** Child indexes leading from root down to obj; empty for root itself, null when obj is not under root. */
    protected int[] checkPos(JetObject root, JetObject obj) {
        Vector indexes = new Vector();
        JetObject o = obj;
        while (o != root) {
            JetContainable parent = o.getParent();
            if (!(parent instanceof JetObject)) {
                return null;
            }
            indexes.insertElementAt(Integer.valueOf(parent.getChildren().indexOf(o)), 0);
            o = (JetObject) parent;
        }
        int[] path = new int[indexes.size()];
        for (int i = 0; i < path.length; i++) {
            path[i] = ((Integer) indexes.get(i)).intValue();
        }
        return path;
    }

    /** The object that the path leads to from root. */
    protected JetObject getObjAtPos(JetObject root, int[] path) {
        JetObject o = root;
        for (int i = 0; i < path.length; i++) {
            o = (JetObject) o.getChildren().get(path[i]);
        }
        return o;
    }

    /** Index of child among the container's children, or -1. */
    protected int getChildrenIndex(JetObject container, JetObject child) {
        return container.getChildren().indexOf(child);
    }

    /** Whether the object gets data of its own (is a data container). */
    protected boolean isDataContainer(JetObject obj) {
        return obj instanceof JetRptDataContainer;
    }

    /** The data sets that the object and the data containers inside it use, each once. */
    protected List getUsedDataSets(JetObject obj) {
        Vector sets = new Vector();
        collectDataSets(obj, sets);
        return sets;
    }

    private void collectDataSets(Object obj, Vector sets) {
        if (obj instanceof JetRptDataContainer) {
            DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetObject) obj);
            if (ds != null && !sets.contains(ds)) {
                sets.addElement(ds);
            }
        }
        if (obj instanceof JetObject) {
            Vector children = ((JetObject) obj).getChildren();
            for (int i = 0; i < children.size(); i++) {
                collectDataSets(children.elementAt(i), sets);
            }
        }
    }

    /**
     * Reports the data sets the changed object uses with the operation of the first result
     * entry (the object's own).
     */
    protected void addDataSetResultInfo(List dataSets) {
        int operation = rstInfo.isEmpty() ? 0 : ((ActionResultInfo) rstInfo.elementAt(0)).getOperation();
        Vector infos = new Vector();
        for (int i = 0; i < dataSets.size(); i++) {
            DataSet ds = (DataSet) dataSets.get(i);
            ActionResultInfo info = new ActionResultInfo(ds);
            info.setOperation(operation);
            if (ds.getParent() instanceof JetObject) {
                info.setParentcomponent((JetObject) ds.getParent());
            }
            infos.addElement(info);
        }
        mergeActionResult(rstInfo, infos);
    }

    /** Adds to target the entries of more that it lacks (same component and operation). */
    protected void mergeActionResult(Vector target, Vector more) {
        for (int i = 0; i < more.size(); i++) {
            ActionResultInfo m = (ActionResultInfo) more.elementAt(i);
            boolean found = false;
            for (int j = 0; j < target.size() && !found; j++) {
                ActionResultInfo t = (ActionResultInfo) target.elementAt(j);
                found = t.getComponent() == m.getComponent() && t.getOperation() == m.getOperation();
            }
            if (!found) {
                target.addElement(m);
            }
        }
    }

    /** The data sets the added object uses that no other object of its report used: operation 1 each. */
    protected Vector processUsedDataSetAfterAdd(JetObject obj) {
        Vector result = new Vector();
        JetObject root = obj.getRoot();
        List own = getUsedDataSets(obj);
        for (int i = 0; i < own.size(); i++) {
            if (countUses(root, own.get(i), obj) == 0) {
                result.addElement(dataSetInfo(own.get(i), 1));
            }
        }
        return result;
    }

    /** The data sets the removed object used that nothing left under the container's root uses: operation 2 each. */
    protected Vector processUsedDataSetAfterRemove(JetObject container, JetObject obj) {
        Vector result = new Vector();
        JetObject root = container.getRoot();
        List own = getUsedDataSets(obj);
        for (int i = 0; i < own.size(); i++) {
            if (countUses(root, own.get(i), obj) == 0) {
                result.addElement(dataSetInfo(own.get(i), 2));
            }
        }
        return result;
    }

    private static ActionResultInfo dataSetInfo(Object ds, int operation) {
        ActionResultInfo info = new ActionResultInfo(ds);
        info.setOperation(operation);
        if (((JetObject) ds).getParent() instanceof JetObject) {
            info.setParentcomponent((JetObject) ((JetObject) ds).getParent());
        }
        return info;
    }

    /** How many data containers under obj, outside skip, use the data set. */
    private static int countUses(Object obj, Object ds, JetObject skip) {
        if (obj == skip || !(obj instanceof JetObject)) {
            return 0;
        }
        DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
        int n = obj instanceof JetRptDataContainer && logic.getUsedDataSet((JetObject) obj) == ds ? 1 : 0;
        Vector children = ((JetObject) obj).getChildren();
        for (int i = 0; i < children.size(); i++) {
            n += countUses(children.elementAt(i), ds, skip);
        }
        return n;
    }

    /**
     * The properties a style sheet gives the object: for each rule of the sheet whose selector is
     * the object's instance prefix or ".name" of one of the style names of the object (of the
     * object above it when inherit), each declaration named as a property of the object, mapped
     * to the declared text. No sheet name (or "None*.css") gives none; a sheet not loaded is an
     * error.
     */
    protected Hashtable getStyleProps(IReport report, JetRptObject obj, String styleFile, boolean inherit,
            boolean unused) throws JCSSException {
        Hashtable props = new Hashtable();
        if (styleFile == null || styleFile.trim().length() == 0 || styleFile.equals("None*.css")) {
            return props;
        }
        CSSStyleSheet sheet = CssStyleSheetManager.getCSSStyleSheetManager().getStyleSheet(styleFile);
        if (sheet == null) {
            throw new JCSSException();
        }
        ViewLogic view = ObjectLogicFactory.getViewLogic();
        JetObject styled = inherit && obj.getParent() instanceof JetRptObject ? (JetRptObject) obj.getParent() : obj;
        Vector selectors = new Vector();
        selectors.addElement(obj.getInstancePrefix());
        Vector names = view.getStyleNameList((JetRptObject) styled);
        for (int i = 0; i < names.size(); i++) {
            selectors.addElement("." + names.elementAt(i));
        }
        CSSRuleList rules = sheet.getCssRules();
        for (int i = 0; i < rules.getLength(); i++) {
            CSSRule rule = rules.item(i);
            if (!(rule instanceof CSSStyleRule) || !selectors.contains(((CSSStyleRule) rule).getSelectorText().trim())) {
                continue;
            }
            CSSStyleDeclaration decl = ((CSSStyleRule) rule).getStyle();
            for (int j = 0; j < decl.getLength(); j++) {
                JetProperty p = obj.nameToProperty(decl.item(j));
                if (p != null) {
                    props.put(p, decl.getPropertyValue(decl.item(j)));
                }
            }
        }
        return props;
    }
}
