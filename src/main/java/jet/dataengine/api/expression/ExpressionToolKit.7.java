package jet.dataengine.api.expression;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Static helpers for walking expression trees. A tree is built from single, binary, triple and
 * multi nodes, and each node's expressionType decides which interface it is cast to. Each
 * getXxxChildren method collects the matching nodes depth-first, left to right. A node reached
 * twice is added twice.
 */
public class ExpressionToolKit {

    /**
	 * 返回表达式中所有QueryInfo引用对象 in Vector
	 */
	public static Vector getQueryInfoRefChildren(IExpression queryInfoExp) {

		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
		// A node that matches is returned on its own and its children are never searched, so a
		// match nested inside another match is not collected. This check must stay ahead of the
		// composite branches for that to hold.
		if (ExpressionToolKit.isQueryInfoReference(queryInfoExp.expressionType())) {
			refChildren.add(queryInfoExp);
			if (refChildren.size() == 0) {
				return null;
			} else {
				return refChildren;
			}
		} else if (ExpressionToolKit.isSingleExp(queryInfoExp.expressionType())) {
			// A single node adds nothing of its own, so its child's result is returned as is.
			return getQueryInfoRefChildren(((ISingle) queryInfoExp).getExpression());
		} else if (ExpressionToolKit.isBinaryExp(queryInfoExp.expressionType())) {
			IBinary binary = (IBinary) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { binary.getExpression1(), binary.getExpression2() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoRefChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isTripleExp(queryInfoExp.expressionType())) {
			ITriple triple = (ITriple) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { triple.getExpression1(), triple.getExpression2(),
					triple.getExpression3() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoRefChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isMultiExp(queryInfoExp.expressionType())) {
			IExpression[] childrenExp = ((IMulti) queryInfoExp).getExpressions();
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoRefChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		}
		// A leaf that does not match yields an empty Vector rather than null, so callers can loop
		// over the result without a null check. A null expression or null child throws
		// NullPointerException at expressionType().
		return new Vector();
	}

	/**
	 * 返回表达式中所有QueryInfo引用和QueryInfo公式对象 in Vector
	 */
	public static Vector getQueryInfoChildren(IExpression queryInfoExp) {

		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
		if (ExpressionToolKit.isQueryInfoReference(queryInfoExp.expressionType())
				|| ExpressionToolKit.isQueryInfoFormula(queryInfoExp.expressionType())) {
			// A node that is either a QueryInfo reference or a QueryInfo formula is returned
			// without searching its children. A reference inside a QueryInfo formula is therefore
			// not listed separately.
			refChildren.add(queryInfoExp);
			if (refChildren.size() == 0) {
				return null;
			} else {
				return refChildren;
			}
		} else if (ExpressionToolKit.isSingleExp(queryInfoExp.expressionType())) {
			return getQueryInfoChildren(((ISingle) queryInfoExp).getExpression());
		} else if (ExpressionToolKit.isBinaryExp(queryInfoExp.expressionType())) {
			IBinary binary = (IBinary) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { binary.getExpression1(), binary.getExpression2() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isTripleExp(queryInfoExp.expressionType())) {
			ITriple triple = (ITriple) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { triple.getExpression1(), triple.getExpression2(),
					triple.getExpression3() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isMultiExp(queryInfoExp.expressionType())) {
			IExpression[] childrenExp = ((IMulti) queryInfoExp).getExpressions();
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		}
		return new Vector();
	}

	/**
	 * 返回表达式中所有DataContainer引用对象 in Vector
	 */
	public static Vector getDCRefChildren(IExpression dcExp) {

		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
		if (ExpressionToolKit.isDataContainerReference(dcExp.expressionType())) {
			refChildren.add(dcExp);
			if (refChildren.size() == 0) {
				return null;
			} else {
				return refChildren;
			}
		} else if (ExpressionToolKit.isSingleExp(dcExp.expressionType())) {
			return getDCRefChildren(((ISingle) dcExp).getExpression());
		} else if (ExpressionToolKit.isBinaryExp(dcExp.expressionType())) {
			IBinary binary = (IBinary) dcExp;
			IExpression[] childrenExp = new IExpression[] { binary.getExpression1(), binary.getExpression2() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getDCRefChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isTripleExp(dcExp.expressionType())) {
			ITriple triple = (ITriple) dcExp;
			IExpression[] childrenExp = new IExpression[] { triple.getExpression1(), triple.getExpression2(),
					triple.getExpression3() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getDCRefChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isMultiExp(dcExp.expressionType())) {
			IExpression[] childrenExp = ((IMulti) dcExp).getExpressions();
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getDCRefChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		}
		return new Vector();
	}

	/**
	 * 返回表达式中所有公式对象IFormula in Vector
	 */
	public static Vector getFormulaChildren(IExpression queryInfoExp) {

		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
		// Any formula matches here, whatever its source. getQueryInfoFormulaChildren is the
		// narrower version.
		if (ExpressionToolKit.isFormula(queryInfoExp.expressionType())) {
			refChildren.add(queryInfoExp);
			if (refChildren.size() == 0) {
				return null;
			} else {
				return refChildren;
			}
		} else if (ExpressionToolKit.isSingleExp(queryInfoExp.expressionType())) {
			return getFormulaChildren(((ISingle) queryInfoExp).getExpression());
		} else if (ExpressionToolKit.isBinaryExp(queryInfoExp.expressionType())) {
			IBinary binary = (IBinary) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { binary.getExpression1(), binary.getExpression2() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getFormulaChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isTripleExp(queryInfoExp.expressionType())) {
			ITriple triple = (ITriple) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { triple.getExpression1(), triple.getExpression2(),
					triple.getExpression3() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getFormulaChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isMultiExp(queryInfoExp.expressionType())) {
			IExpression[] childrenExp = ((IMulti) queryInfoExp).getExpressions();
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getFormulaChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		}
		return new Vector();
	}

	/**
	 * 返回表达式中所有QueryInfo公式对象 in Vector
	 */
	public static Vector getQueryInfoFormulaChildren(IExpression queryInfoExp) {

		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
		if (ExpressionToolKit.isQueryInfoFormula(queryInfoExp.expressionType())) {
			refChildren.add(queryInfoExp);
			if (refChildren.size() == 0) {
				return null;
			} else {
				return refChildren;
			}
		} else if (ExpressionToolKit.isSingleExp(queryInfoExp.expressionType())) {
			return getQueryInfoFormulaChildren(((ISingle) queryInfoExp).getExpression());
		} else if (ExpressionToolKit.isBinaryExp(queryInfoExp.expressionType())) {
			IBinary binary = (IBinary) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { binary.getExpression1(), binary.getExpression2() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoFormulaChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isTripleExp(queryInfoExp.expressionType())) {
			ITriple triple = (ITriple) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { triple.getExpression1(), triple.getExpression2(),
					triple.getExpression3() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoFormulaChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isMultiExp(queryInfoExp.expressionType())) {
			IExpression[] childrenExp = ((IMulti) queryInfoExp).getExpressions();
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getQueryInfoFormulaChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		}
		return new Vector();
	}

	/**
	 * 返回表达式中所有参数对象IParameter in Vector
	 */
	public static Vector getParameterChildren(IExpression queryInfoExp) {

		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
		if (ExpressionToolKit.isParameter(queryInfoExp.expressionType())) {
			refChildren.add(queryInfoExp);
			if (refChildren.size() == 0) {
				return null;
			} else {
				return refChildren;
			}
		} else if (ExpressionToolKit.isSingleExp(queryInfoExp.expressionType())) {
			return getParameterChildren(((ISingle) queryInfoExp).getExpression());
		} else if (ExpressionToolKit.isBinaryExp(queryInfoExp.expressionType())) {
			IBinary binary = (IBinary) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { binary.getExpression1(), binary.getExpression2() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getParameterChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isTripleExp(queryInfoExp.expressionType())) {
			ITriple triple = (ITriple) queryInfoExp;
			IExpression[] childrenExp = new IExpression[] { triple.getExpression1(), triple.getExpression2(),
					triple.getExpression3() };
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getParameterChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		} else if (ExpressionToolKit.isMultiExp(queryInfoExp.expressionType())) {
			IExpression[] childrenExp = ((IMulti) queryInfoExp).getExpressions();
			for (int i = 0; i < childrenExp.length; i++) {
				childrenRefChildren = getParameterChildren(childrenExp[i]);
				if (childrenRefChildren != null) {
					for (int j = 0; j < childrenRefChildren.size(); j++) {
						refChildren.add(childrenRefChildren.get(j));
					}
				}
			}
			return refChildren;
		}
		return new Vector();
	}

	/**
	 * Only ReferenceImpl supports renaming. Any other IReference throws
	 * UnsupportedOperationException naming its class, and null throws NullPointerException.
	 */
	public static void rename(IReference reference, String newName) {
		if (reference instanceof ReferenceImpl) {
			((ReferenceImpl) reference).setName(newName);
		} else {
			throw new UnsupportedOperationException(reference.getClass().getName()
					+ " can not set name!");
		}
	}

	/**
	 * Only FormulaImpl supports renaming. Other implementations throw
	 * UnsupportedOperationException naming their class.
	 */
	public static void rename(IFormula formula, String newName) {
		if (formula instanceof FormulaImpl) {
			((FormulaImpl) formula).setName(newName);
		} else {
			throw new UnsupportedOperationException(formula.getClass().getName()
					+ " can not set name!");
		}
	}

	/**
	 * Only ParameterImpl supports renaming. Other implementations throw
	 * UnsupportedOperationException naming their class.
	 */
	public static void rename(IParameter param, String newName) {
		if (param instanceof ParameterImpl) {
			((ParameterImpl) param).setName(newName);
		} else {
			throw new UnsupportedOperationException(param.getClass().getName()
					+ " can not set name!");
		}
	}

	/**
	 * 检查表达式中引用的字段，公式，参数在目录中都能找到，找不到的抛出异常
	 * 
	 * @throws ConditionException
	 */
	public static void check(JetUUniverse u, String catalogID, String modelID, JBusinessLogic bl,
			IExpression expression) throws ConditionException {
		List brokenDesc = new ArrayList();
		Vector vec;
		vec = new Vector();
		// Every element is cast to IReference, so this list must hold only references.
		Vector refChildren = getRefChildren(expression);
		for (int i = 0; i < refChildren.size(); i++) {
			IReference ref = (IReference) refChildren.get(i);
			// References are looked up by their own name first. The BL mapping below is consulted
			// only when that lookup fails and the name is qualified.
			if(u.getResourceByName(catalogID, modelID, ref.getName()) == null) {
				if (ref.isQualifyName()) {
					// A qualified name that is missing from the catalog needs a BL to resolve it.
					// Without one this throws IllegalArgumentException instead of
					// ConditionException, and the remaining checks are skipped.
					if (bl == null) {
						throw new IllegalArgumentException("This expression is BL filter, but BL is Null!");
					} else {
						// BL
						DataElementInfo ei = (DataElementInfo) bl.get(ref.getName());
						// The BL entry for the qualified name is used directly, so the BL is
						// expected to hold a DataElementInfo under that name.
						String resName = ei.getRefMappingName();
						if (u.getResourceByName(catalogID, modelID, resName) == null) {
							ref.setIsError(true);
							ref.setErrorDescription("Can not find reference " + resName + " in catalog!");
							brokenDesc.add(refChildren.get(i));
						}
					}
				} else {
					ref.setIsError(true);
					ref.setErrorDescription("Can not find reference " + ref.getName() + " in catalog!");
					brokenDesc.add(refChildren.get(i));
				}
			}
		}

		// Formulas are looked up under the same catalog and model as references.
		vec = ExpressionToolKit.getFormulaChildren(expression);
		for (int i = 0; i < vec.size(); i++) {
			IFormula formula = (IFormula) vec.get(i);
			String name = formula.getName();
			if (u.getResourceByName(catalogID, modelID, name) == null) {
				formula.setIsError(true);
				formula.setErrorDescription("Can not find formula " + name + " in catalog!");
				brokenDesc.add(vec.get(i));
			}
		}

		vec = ExpressionToolKit.getParameterChildren(expression);
		for (int i = 0; i < vec.size(); i++) {
			IParameter parameter = (IParameter) vec.get(i);
			String name = parameter.getName();
			// Parameters are looked up with a null model ID, so they resolve at catalog level
			// rather than inside the model.
			if (u.getResourceByName(catalogID, null, name) == null) {
				parameter.setIsError(true);
				parameter.setErrorDescription("Can not find parameter " + name + " in catalog!");
				brokenDesc.add(vec.get(i));
			}
		}

		// References, formulas and parameters are all checked before anything is thrown. The
		// exception therefore lists every broken item, not just the first. Each broken item has
		// also been flagged with setIsError and a description, and those marks stay on the
		// expression after the throw.
		if (!brokenDesc.isEmpty()) {
			// The single message argument is the list's toString. For example, two broken items
			// give one string holding both items in the order they were found.
			throw new ConditionException(8483, new String[] { brokenDesc
					.toString() });
		}
	}
	
	public static IUnCheckedVariableExpression[] getUnCheckedVariableExpressions(IUnCheckedExpression exp) {
		// A null or non-unchecked expression gives an empty array, never null.
		if(exp == null || !isUnCheckedExp(exp.expressionType()))
			return new IUnCheckedVariableExpression[0];
		List list = new ArrayList();
		// Variable leaves are gathered depth-first, left to right, so the array order follows
		// their position in the expression.
		createSingleConsitionOp(exp, list);
		IUnCheckedVariableExpression[] result = new IUnCheckedVariableExpression[list.size()];
		// The presized array is filled in place because its length equals the list size.
		result = (IUnCheckedVariableExpression[]) list.toArray(result);
		return result;
	}
	
	private static void createSingleConsitionOp( IUnCheckedExpression exp,
			List list )
	{
		// The variable test comes first, so a variable node is collected as a leaf and is never
		// treated as a composite.
		if (isVariableExp(exp.expressionType()))
		{
			list.add(exp);
		}
		else if (isSingleExp(exp.expressionType()))
		{
			createSingleConsitionOp(((IUnCheckedSingleExpression) exp).getExpression(),
					list);
		}
		else if (isBinaryExp(exp.expressionType()))
		{
			IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression) exp;
			createSingleConsitionOp(binaryExp.getExpression1(), list);
			createSingleConsitionOp(binaryExp.getExpression2(), list);
		}
		else if (isTripleExp(exp.expressionType()))
		{
			IUnCheckedTripleExpression tripleExp = (IUnCheckedTripleExpression) exp;
			createSingleConsitionOp(tripleExp.getExpression1(), list);
			createSingleConsitionOp(tripleExp.getExpression2(), list);
			createSingleConsitionOp(tripleExp.getExpression3(), list);
		}
		else if (isMultiExp(exp.expressionType()))
		{
			IUnCheckedExpression[] exps = ((IUnCheckedMultiExpression) exp).getExpressions();
			for (IUnCheckedExpression elem : exps) {
			    createSingleConsitionOp(elem, list);
			}
		}
		else
		{
			// Any node type not handled above aborts the whole collection. The getXxxChildren
			// methods instead return an empty Vector for such nodes.
			throw new UnsupportedOperationException(exp.expressionType()
					+ "");
		}
	}

	/**
	 * 比较两个表达式是否相等
	 */
	public static boolean equals(IExpression exp1, IExpression exp2)
	{
		// The same instance or two nulls compare equal. Exactly one null compares unequal.
		if (exp1 == exp2)
		{
			return true;
		}
		if (exp1 == null || exp2 == null)
		{
			return false;
		}
		// Both expressions must belong to the same family (tuple, unchecked or set). Mixed
		// families always compare unequal.
		if (isTupleExp(exp1.expressionType()) && isTupleExp(exp2.expressionType()))
		{
			return createSingleLogicExp((ITupleExpression) exp1, (ITupleExpression) exp2);
		}
		else if (isUnCheckedExp(exp1.expressionType()) && isUnCheckedExp(exp2.expressionType()))
		{
			return createSingleSpecFuncCalculateOp((IUnCheckedExpression) exp1,
					(IUnCheckedExpression) exp2);
		}
		else if (isSetExp(exp1.expressionType()) && isSetExp(exp2.expressionType()))
		{
			return createSortExp((ISetExpression) exp1, (ISetExpression) exp2);
		}
		else
		{
			return false;
		}
	}

	private static boolean createSingleLogicExp( ITupleExpression exp1,
			ITupleExpression exp2 )
	{
		// The typed equals is used only when both sides have the same arity. A single-tuple
		// compared with a binary-tuple, for example, is always false.
		if (isSingleTupleExp(exp1.expressionType()) && isSingleTupleExp(exp2.expressionType()))
		{
			return ((ISingleTupleExpression) exp1).equals((ISingleTupleExpression) exp2);
		}
		else if (isBinaryTupleExp(exp1.expressionType()) && isBinaryTupleExp(exp2.expressionType()))
		{
			return ((IBinaryTupleExpression) exp1).equals((IBinaryTupleExpression) exp2);
		}
		else if (isTripleTupleExp(exp1.expressionType()) && isTripleTupleExp(exp2.expressionType()))
		{
			return ((ITripleTupleExpression) exp1).equals((ITripleTupleExpression) exp2);
		}
		else if (isMultiLogicExp(exp1.expressionType()) && isMultiLogicExp(exp2.expressionType()))
		{
			return ((IMultiLogicExpression) exp1).equals((IMultiLogicExpression) exp2);
		}
		else
		{
			// Tuple kinds outside single, binary, triple and multi-logic compare unequal even to a
			// structurally identical expression, unless they are the same instance.
			return false;
		}
	}
}
