package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;

/**
 * The filter of a business category (element type 9): a condition over the data elements of its
 * business logic and the resources (fields, formulas, parameters) of the catalog. The names the
 * condition uses are its references, formulas and parameters.
 */
public class BCFilter extends BLNodeImpl implements FilterInfo {

	private IExpression filter;

	public BCFilter(String name, IExpression filter) {
		super(name);
		this.filter = filter;
	}

	public int getElementType() {
		return 9;
	}

	public IExpression getFilter() {
		return filter;
	}

	/** The catalog resources named by the condition, found in the business logic's query or its data source. */
	public Vector getReferredResourceEntities() {
		Vector found = new Vector();
		BusinessLogic bl = getBusinessLogic();
		if (bl == null || !(bl.getQuery() instanceof JetUQueriable))
			return found;
		JetUQueriable query = (JetUQueriable) bl.getQuery();
		JetUDatabase db = query.getDatabase();
		Vector names = referredNames();
		for (int i = 0; db != null && i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity r = db.getResourceByName(query.getResourceName(), name);
			if (!(bl.get(name) instanceof DataElement) && r != null && !found.contains(r))
				found.addElement(r);
		}
		return found;
	}

	/** The data elements of the business logic named by the condition. */
	public Vector getReferredDataElements() {
		Vector found = new Vector();
		BusinessLogic bl = getBusinessLogic();
		Vector names = referredNames();
		for (int i = 0; bl != null && i < names.size(); i++) {
			BLNode n = bl.get((String) names.elementAt(i));
			if (n instanceof DataElement && !found.contains(n))
				found.addElement(n);
		}
		return found;
	}

	/** Renames, in the condition, each reference, formula or parameter of the old name (case ignored). */
	public void updateReferenceName(String oldName, String newName) {
		try {
			filter = rename(filter, oldName, newName, ExpressionFactoryCreator.getIExpressionFactory());
		} catch (ConditionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private Vector referredNames() {
		Vector names = new Vector();
		collectNames(filter, names);
		return names;
	}

	private static void collectNames(IExpression exp, Vector names) {
		Vector parts = parts(exp);
		if (parts == null) {
			String name = nameOf(exp);
			if (name != null && !names.contains(name))
				names.addElement(name);
		}
		for (int i = 0; parts != null && i < parts.size(); i++)
			collectNames((IExpression) parts.elementAt(i), names);
	}

	/** The name of a reference, formula or parameter leaf; null for anything else. */
	private static String nameOf(IExpression exp) {
		try {
			if (exp instanceof IReference || exp instanceof IFormula || exp instanceof IParameter)
				return exp.getName();
		} catch (ConditionException e) {
			return null;
		}
		return null;
	}

	/** The operands of a composite expression in order; null for a leaf. */
	private static Vector parts(IExpression exp) {
		Vector v = new Vector();
		if (exp instanceof ISingle)
			v.addElement(((ISingle) exp).getExpression());
		else if (exp instanceof IBinary) {
			v.addElement(((IBinary) exp).getExpression1());
			v.addElement(((IBinary) exp).getExpression2());
		} else if (exp instanceof ITriple) {
			v.addElement(((ITriple) exp).getExpression1());
			v.addElement(((ITriple) exp).getExpression2());
			v.addElement(((ITriple) exp).getExpression3());
		} else if (exp instanceof IMulti) {
			IExpression[] subs = ((IMulti) exp).getExpressions();
			for (int i = 0; i < subs.length; i++)
				v.addElement(subs[i]);
		} else
			return null;
		return v;
	}

	private static IExpression rename(IExpression exp, String oldName, String newName, IExpressionFactory f)
			throws ConditionException {
		String name = nameOf(exp);
		if (name != null && name.equalsIgnoreCase(oldName)) {
			if (exp instanceof IReference)
				return f.createReference(newName);
			if (exp instanceof IFormula)
				return f.createFormula(newName);
			return f.createParameter(newName, false);
		}
		if (exp instanceof ISingle)
			((ISingle) exp).setExpression(rename(((ISingle) exp).getExpression(), oldName, newName, f));
		else if (exp instanceof IBinary) {
			((IBinary) exp).setExpression1(rename(((IBinary) exp).getExpression1(), oldName, newName, f));
			((IBinary) exp).setExpression2(rename(((IBinary) exp).getExpression2(), oldName, newName, f));
		} else if (exp instanceof ITriple) {
			((ITriple) exp).setExpression1(rename(((ITriple) exp).getExpression1(), oldName, newName, f));
			((ITriple) exp).setExpression2(rename(((ITriple) exp).getExpression2(), oldName, newName, f));
			((ITriple) exp).setExpression3(rename(((ITriple) exp).getExpression3(), oldName, newName, f));
		} else if (exp instanceof IMulti) {
			IExpression[] subs = ((IMulti) exp).getExpressions();
			for (int i = 0; i < subs.length; i++)
				subs[i] = rename(subs[i], oldName, newName, f);
			((IMulti) exp).setExpressions(subs);
		}
		return exp;
	}
}
