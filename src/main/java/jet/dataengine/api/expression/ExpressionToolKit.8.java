package jet.dataengine.api.expression;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import java.util.Vector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JetRptFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;

/**
 * Static helpers that build, compare, flatten and rename data engine expressions; the class holds
 * no state apart from the logger.
 */
public class ExpressionToolKit {

	private static final DSLog logger = DSLog.getLogger(ExpressionToolKit.class);

	/**
	 * Structurally compares two unchecked expressions by their operator strings and
	 * variable values.
	 */
	private static boolean createSingleSpecFuncCalculateOp(IUnCheckedExpression child1, IUnCheckedExpression child2) {
		if (isVariableExp(child1.expressionType()) && isVariableExp(child2.expressionType())) {
			IUnCheckedVariableExpression exp1 = (IUnCheckedVariableExpression) child1;
			IUnCheckedVariableExpression exp2 = (IUnCheckedVariableExpression) child2;
			return exp1.getValue().equals(exp2.getValue());
		} else if (isSingleExp(child1.expressionType()) && isSingleExp(child2.expressionType())) {
			IUnCheckedSingleExpression exp1 = (IUnCheckedSingleExpression) child1;
			IUnCheckedSingleExpression exp2 = (IUnCheckedSingleExpression) child2;
			if (exp1.getOperator().getOperationString().equals(exp2.getOperator().getOperationString()))
				return createSingleSpecFuncCalculateOp(exp1.getExpression(), exp2.getExpression());
		} else if (isBinaryExp(child1.expressionType()) && isBinaryExp(child2.expressionType())) {
			IUnCheckedBinaryExpression exp1 = (IUnCheckedBinaryExpression) child1;
			IUnCheckedBinaryExpression exp2 = (IUnCheckedBinaryExpression) child2;
			if (exp1.getOperator().getOperationString().equals(exp2.getOperator().getOperationString())) {
				if (createSingleSpecFuncCalculateOp(exp1.getExpression1(), exp2.getExpression1()))
					return createSingleSpecFuncCalculateOp(exp1.getExpression2(), exp2.getExpression2());
			}
		} else if (isTripleExp(child1.expressionType()) && isTripleExp(child2.expressionType())) {
			IUnCheckedTripleExpression exp1 = (IUnCheckedTripleExpression) child1;
			IUnCheckedTripleExpression exp2 = (IUnCheckedTripleExpression) child2;
			if (exp1.getOperator().getOperationString().equals(exp2.getOperator().getOperationString())) {
				if (createSingleSpecFuncCalculateOp(exp1.getExpression1(), exp2.getExpression1())) {
					if (createSingleSpecFuncCalculateOp(exp1.getExpression2(), exp2.getExpression2()))
						return createSingleSpecFuncCalculateOp(exp1.getExpression3(), exp2.getExpression3());
				}
			}
		} else if (isMultiExp(child1.expressionType()) && isMultiExp(child2.expressionType())) {
			IUnCheckedMultiExpression exp1 = (IUnCheckedMultiExpression) child1;
			IUnCheckedMultiExpression exp2 = (IUnCheckedMultiExpression) child2;
			if (exp1.getOperator().getOperationString().equals(exp2.getOperator().getOperationString())) {
				IUnCheckedExpression[] members1 = exp1.getExpressions();
				IUnCheckedExpression[] members2 = exp2.getExpressions();
				// Members are compared pairwise in order, so the same members in a different order
				// count as unequal.
				if (members1.length != members2.length)
					return false;
				for (int i = 0, j = 0; i < members1.length; i++, j++) {
					IUnCheckedExpression child = members1[i];
					if (j < members2.length) {
						if (!createSingleSpecFuncCalculateOp(child, members2[j]))
							return false;
					}
				}
				return true;
			}

		}
		// Reached when the two kinds differ, when the operator strings differ, or when neither is
		// one of the five kinds.
		return false;
	}

	private static boolean createSortExp(ISetExpression child1, ISetExpression child2) {
		if (isSortExp(child1.expressionType()) && isSortExp(child2.expressionType())) {
			ISortExpression exp1 = (ISortExpression) child1;
			ISortExpression exp2 = (ISortExpression) child2;
			try {
				// Sort and TopN expressions are equal when their expression strings match; a
				// ConditionException counts as unequal.
				return exp1.toExpString().equals(exp2.toExpString());
			} catch (ConditionException e) {
				e.printStackTrace();
			}
			return false;

		} else if (isTopNExp(child1.expressionType()) && isTopNExp(child2.expressionType())) {
			ITopNExpression exp1 = (ITopNExpression) child1;
			ITopNExpression exp2 = (ITopNExpression) child2;
			try {
				return exp1.toExpString().equals(exp2.toExpString());
			} catch (ConditionException e) {
				e.printStackTrace();
			}
			return false;
		}

		return false;

	}

	/**
	 * expression string parse to IExpression
	 */
	public static IExpression parseStringToIExpression(String exp_str, JetUUniverse universe, String db_name, String resource_name, JetUFormula[] formulas) {
		IExpression iexp = null;
		ParameterValueList parameterList = new ParameterValueList();
		try {
			ResourceContainer container = new ResourceContainer(universe, db_name, parameterList, formulas);
			// Returns null when the resource has no query or when DSException is thrown; an empty
			// parameter list is passed to the container.
			JetUQuery query = universe.getDatabase(db_name).GetQueryByResourceName(resource_name);
			if (query != null) {
				iexp = RawDataQueryTools.getExpresion(exp_str, query.getPsqlQuery(), container);
			}
		} catch (DSException e) {
			e.printStackTrace();
		}
		return iexp;
	}

	/**
	 * unify the string format of expression
	 * 
	 * @param exp
	 * @return
	 * @throws ConditionException
	 */
	public static String unifyStringFormatOfExp(IExpression exp, boolean createExp) throws ConditionException {
		if (exp == null)
			return null;
		String str_exp = exp.getStringValue(createExp);
		String result = null;
		// Only multi expressions go through removeBeginAndEndParentheses; every other kind keeps
		// the string from getStringValue.
		if (isMultiExp(exp.expressionType())) {
			result = StringTools.removeBeginAndEndParentheses(str_exp);
		} else
			result = str_exp;
		return result;
	}

	/**
	 * unify the string format of expression
	 * 
	 * @param exp
	 * @return
	 * @throws ConditionException
	 */
	public static String unifyStringFormatOfExp(IExpression exp, JBusinessLogic bl, boolean createExp) throws ConditionException {
		// Unlike the overload without bl, this one has no null check, so exp must not be null.
		String str_exp = exp.getStringValue(bl, createExp);
		String result = null;
		if (isMultiExp(exp.expressionType())) {
			result = StringTools.removeBeginAndEndParentheses(str_exp);
		} else
			result = str_exp;
		return result;
	}

	/**
	 * Checks whether the expression refers to the "@UserName" special field.
	 * 
	 * @param iexp
	 * @return
	 */
	public static boolean checkSPFieldInExp(IExpression iexp) {
		// guess the exp is a 'filter' expression
		if (iexp instanceof IUnCheckedVariableExpression) {
			IUnCheckedVariableExpression exp = (IUnCheckedVariableExpression) iexp;
			String value = exp.getValue();
			// Exact, case sensitive match on the variable value, which must not be null. The
			// search stops at the first hit.
			if (value.equals("@UserName"))
				return true;
			else
				return false;
		} else if (iexp instanceof IUnCheckedSingleExpression) {
			IUnCheckedSingleExpression exp = (IUnCheckedSingleExpression) iexp;
			return checkSPFieldInExp(exp.getExpression());
		} else if (iexp instanceof IUnCheckedBinaryExpression) {
			IUnCheckedBinaryExpression exp = (IUnCheckedBinaryExpression) iexp;
			boolean b = checkSPFieldInExp(exp.getExpression1());
			if (b)
				return true;
			b = checkSPFieldInExp(exp.getExpression2());
			if (b)
				return true;
		} else if (iexp instanceof IUnCheckedTripleExpression) {
			IUnCheckedTripleExpression exp = (IUnCheckedTripleExpression) iexp;
			IUnCheckedExpression members[] = new IUnCheckedExpression[] { exp.getExpression1(), exp.getExpression2(), exp.getExpression3() };
			for (int i = 0; i < members.length; i++) {
				boolean b = checkSPFieldInExp(members[i]);
				if (b)
					return true;
			}
		} else if (iexp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression exp = (IUnCheckedMultiExpression) iexp;
			IUnCheckedExpression members[] = exp.getExpressions();
			for (int i = 0; i < members.length; i++) {
				boolean b = checkSPFieldInExp(members[i]);
				if (b)
					return true;
			}
		}
		// Expressions outside the unchecked kinds above always report false.
		return false;
	}

	public static IBooleanExpression createBinaryExpression(IOperator op, IExpression exp1, IExpression exp2) throws ConditionException {
		if (OperatorToolKit.isConditionOperator(op.operatorType()) && OperatorToolKit.isBinaryOperator(op.operatorType())) {
			// exp2 is cast without a type check here, so it must be a variable expression whenever
			// exp1 is.
			if (isVariableExp(exp1.expressionType()))
				return new BinaryConditionExpressionImpl((IBinaryConditionOperator) op, (IVariableExpression) exp1, (IVariableExpression) exp2);

		} else if (OperatorToolKit.isLogicOperator(op.operatorType()) && OperatorToolKit.isBinaryOperator(op.operatorType())) {
			// Logic operators accept any mix of boolean and variable operands; every other pairing
			// falls through to the exception below.
			if (isBinaryBooleanExp(exp1.expressionType())) {
				if (isBinaryBooleanExp(exp2.expressionType())) {
					return new BinaryLogicExpressionImpl((IBinaryLogicOperator) op, (IBooleanExpression) exp1, (IBooleanExpression) exp2);
				} else if (isVariableExp(exp2.expressionType())) {
					return new BinaryLogicExpressionImpl((IBinaryLogicOperator) op, (IBooleanExpression) exp1, (IVariableExpression) exp2);
				}
			} else if (isVariableExp(exp1.expressionType())) {
				if (isBinaryBooleanExp(exp2.expressionType())) {
					return new BinaryLogicExpressionImpl((IBinaryLogicOperator) op, (IVariableExpression) exp1, (IBooleanExpression) exp2);
				} else if (isVariableExp(exp2.expressionType())) {
					return new BinaryLogicExpressionImpl((IBinaryLogicOperator) op, (IVariableExpression) exp1, (IVariableExpression) exp2);
				}
			}
		} else {
			// Operators that are not binary condition or binary logic operators are rejected here.
			throw new IllegalArgumentException("Unknow op " + op.getClass().getName());
		}
		throw new IllegalArgumentException("Unknow exp1 " + exp1.getClass().getName() + "   exp2 " + exp2.getClass().getName());
	}

	public static IExpression createTripleExpression(IOperator op, IExpression exp1, IExpression exp2, IExpression exp3) throws ConditionException {
		// Needs a ternary condition operator and three variable operands; anything else throws
		// IllegalArgumentException.
		if (OperatorToolKit.isConditionOperator(op.operatorType()) && OperatorToolKit.isTernaryOperator(op.operatorType()) && isVariableExp(exp1.expressionType()) && isVariableExp(exp1.expressionType()) && isVariableExp(exp2.expressionType())
				&& isVariableExp(exp3.expressionType())) {
			return new TripleConditionExpressionImpl((ITripleConditionOperator) op, (IVariableExpression) exp1, (IVariableExpression) exp2, (IVariableExpression) exp3);
		}
		throw new IllegalArgumentException("Unknow exp1 " + exp1.getClass().getName() + "   exp2 " + exp2.getClass().getName() + "   exp3 " + exp3.getClass().getName());
	}

	/**
	 * Clones the expression and maps its references to the mapping names of the
	 * business logic or business view nodes.
	 * 
	 * @param universe
	 * @param dsID
	 * @param resourceID
	 * @param bl
	 * @param sortheader
	 * @return
	 */
	private static IExpression createSortInfo(JetUUniverse universe, String dsID, String resourceID, JBusinessLogic bl, IExpression sortheader) {
		if (universe == null || dsID == null || resourceID == null || bl == null || sortheader == null) {
			return null;
		}
		JetUQueriable queriable = universe.getQueriableByResourceName(dsID, resourceID);
		if (queriable == null) {
			return null;
		}
		JBusinessLogic blOrBV = null;
		// Only the element type of bl is used; the nodes come from the queriable's own BL or BV,
		// so the type must be 0 or 1.
		int type = bl.getElementType();
		if (type == 0) { // business logic
			blOrBV = queriable.getBL();
		} else if (type == 1) { // business view
			blOrBV = queriable.getBV();
		}

		IExpression copySortheader = null;
		try {
			copySortheader = cloneExpression(sortheader);
		} catch (ConditionException e) {
			logger.debug("Expression clone error.", e);
		}

		// Renaming works on the result of cloneExpression, not on sortheader; a clone failure
		// gives null.
		if (copySortheader != null) {
			Vector ref_children = getRefChildren(copySortheader);
			for (int i = 0; i < ref_children.size(); i++) {
				ReferenceImpl ref = (ReferenceImpl) ref_children.get(i);
				String ref_name = "";
				try {
					ref_name = ref.getName();
				} catch (ConditionException e) {
					logger.debug("Get name of Reference error.", e);
				}
				BLNode node = blOrBV.get(ref_name);
				// One unresolved reference discards the whole expression rather than returning a
				// partly renamed one.
				if (node == null) {
					logger.debug("BLNode " + ref_name + "don't find!");
					return null;
				}
				// Node types other than 4, 5 and 7 keep their name but still lose the qualify flag
				// below.
				switch (node.getElementType()) {
					case 4: // dimension
						ref.setName(((Dimension) node).getRefMappingName());
						break;
					case 5: // measure
						ref.setName(((Measure) node).getRefMappingName());
						break;
					case 7: // detail
						ref.setName(((DetailInfo) node).getRefMappingName());
						break;
				}
				ref.setIsQualifyName(false);
			}
		}
		return copySortheader;
	}

	private static IExpression createSortInfoCollector(JetUUniverse universe, String dsID, String resourceID, int type_bl, String bl_bv_name, IExpression sortheader) {
		if (universe == null || dsID == null || resourceID == null || bl_bv_name == null || sortheader == null) {
			return null;
		}

		JetUQueriable queriable = universe.getQueriableByResourceName(dsID, resourceID);
		if (queriable == null) {
			return null;
		}
		JBusinessLogic bl = null;
		JBusinessLogic bv = null;
		if (type_bl == 0) {
			bl = queriable.getBL();
			// The name match ignores case; a type_bl other than 0 or 1 always gives null.
			if (bl != null && bl.getName().equalsIgnoreCase(bl_bv_name)) {
				return createSortInfo(universe, dsID, resourceID, bl, sortheader);
			}
		} else if (type_bl == 1) {
			bv = queriable.getBV();
			if (bv != null && bv.getName().equalsIgnoreCase(bl_bv_name)) {
				return createSortInfo(universe, dsID, resourceID, bv, sortheader);
			}
		}
		return null;
	}

	/**
	 * this method is similar to createSortInfoCollector, but when a report is given the
	 * names are resolved through the report's scope.
	 * 
	 * @param universe
	 * @param report
	 * @param dsID
	 * @param resourceID
	 * @param type_bl
	 * @param bl_bv_name
	 * @param headerExp
	 * @return
	 */
	public static IExpression newExpWithQualifyNameExp(JetUUniverse universe, JetRptReport report, String dsID, String resourceID, int type_bl, String bl_bv_name, IExpression headerExp) {
		return newExpWithQualifyNameExp(universe, report, dsID, resourceID, type_bl, bl_bv_name, headerExp, true);
	}

	public static IExpression newExpWithQualifyNameExp(JetUUniverse universe, JetRptReport report, String dsID, String resourceID, int type_bl, String bl_bv_name, IExpression headerExp,
			boolean basedOnQueryName) {
		if (universe == null || dsID == null || resourceID == null || bl_bv_name == null || headerExp == null) {
			return null;
		}
		// Without a report, names resolve through the queriable's BL or BV directly, and
		// basedOnQueryName has no effect.
		if (report == null) {
			return createSortInfoCollector(universe, dsID, resourceID, type_bl, bl_bv_name, headerExp);
		}

		// 1. create Scope
		int logicType = 0;
		// Maps type_bl 0 to scope type 1 and 1 to 2; any other value gives 0.
		if (type_bl == 0) {
			logicType = 1;
		} else if (type_bl == 1) {
			logicType = 2;
		}

		Scope reportScope = new Scope(report, universe, dsID, resourceID, bl_bv_name, logicType);

		// 2. cloneExpression
		IExpression newExpression = null;
		try {
			newExpression = cloneExpression(headerExp);
		} catch (ConditionException ce) {
			logger.debug("Expression clone error.", ce);
		}

		// 3. remapping
		if (newExpression != null) {
			Vector ref_children = getRefChildren(newExpression);
			Vector fml_children = getFormulaChildren(newExpression);
			Vector all_children = new Vector();
			all_children.addAll(ref_children);
			all_children.addAll(fml_children);

			Object obj = null;

			// References are handled before formulas. One unresolved name makes the whole result
			// null, not a partial rename.
			for (int i = 0; i < all_children.size(); i++) {
				ReferenceImpl ref = null;
				FormulaImpl fml = null;
				obj = all_children.get(i);

				String oriName = "";
				String convertName = "";
				if (obj instanceof ReferenceImpl) {
					ref = (ReferenceImpl) obj;
					try {
						oriName = ref.getName(); // original name
					} catch (ConditionException e) {
						logger.debug("Get name of Reference error.", e);
					}
				} else if (obj instanceof FormulaImpl) {
					fml = (FormulaImpl) obj;
					try {
						oriName = fml.getName(); // original name
					} catch (ConditionException e) {
						logger.debug("Get name of fml error.", e);
					}
				}

				BLNode node = reportScope.getBLNodeByBLQualifyName(oriName);
				if (node == null) {
					logger.debug("BLNode " + oriName + " don't find!");
					return null;
				}
				// Measures with basedOnQueryName false skip both the rename and the qualify flag
				// reset below, so they keep their qualified name.
				switch (node.getElementType()) {
					case 4: // dimension
						convertName = ((Dimension) node).getRefMappingName();
						break;
					case 5: // measure
						if (basedOnQueryName) { // for Query
							// Fly measures map to their based field name rather than a mapping
							// name.
							if (node instanceof JetRptFlyMeasure) {
								convertName = ((JetRptFlyMeasure) node).getBasedFieldName();
							} else {
								convertName = ((Measure) node).getRefMappingName();
							}
						} else {
							// measures keep their original name
							continue;
						}
						break;
					case 7: // detail
						// Report formula types are tested before the DetailInfo cast, so a detail
						// node that is one of them takes its own mapping name.
						if (node instanceof JetRptFormula) {
							convertName = ((JetRptFormula) node).getRefMappingName();
						} else if (node instanceof JetRptFlyFormula) {
							convertName = ((JetRptFlyFormula) node).getRefMappingName();
						} else {
							convertName = ((DetailInfo) node).getRefMappingName();
						}
						break;
				}

				if (ref != null) {
					ref.setName(convertName);
					ref.setIsQualifyName(false);
				} else if (fml != null) {
					fml.setName(convertName);
				}
			}
		}

		return newExpression;
	}

	public static IExpression[] getSubExpsofMultiExp(IUnCheckedMultiExpression exp) {
		if (exp == null)
			return new IExpression[0];
		Vector subexs = new Vector();
		// Nested multi expressions are flattened depth first, left to right, and only leaves are
		// kept: multi(a, multi(b, c), d) gives [a, b, c, d]. A null argument gives an empty array.
		createSortOp(exp, subexs);
		IExpression[] exps = new IExpression[subexs.size()];
		for (int i = 0; i < subexs.size(); i++) {
			exps[i] = (IExpression) subexs.get(i);
		}
		return exps;
	}

	private static void createSortOp(IExpression exp, Vector leafnodes) {
		if (exp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression mexp = (IUnCheckedMultiExpression) exp;
			IUnCheckedExpression[] exps = mexp.getExpressions();
			for (int i = 0; i < exps.length; i++) {
				createSortOp(exps[i], leafnodes);
			}
		} else {
			leafnodes.add(exp);
		}
	}

	public static void replaceAllName(IUnCheckedExpression exp, String oldName, String newName) {
		if (exp == null)
			return;
		IUnCheckedVariableExpression[] uncheckvarexps = getUnCheckedVariableExpressions(exp);
		for (int i = 0; i < uncheckvarexps.length; i++) {
			IUnCheckedVariableExpression var = uncheckvarexps[i];
			String str = var.getValue();
			str = str.replaceAll("@" + oldName, "@" + newName);
			str = str.replaceAll(":" + oldName, ":" + newName);
			// oldName is used as a regular expression and newName as a replacement string, so
			// characters such as '.', '$' or '\' in them carry regex meaning. Only "@" and ":"
			// prefixed occurrences change, and prefixes match too: with "Cust" to "Client",
			// "@CustId" becomes "@ClientId".
			var.setValue(str);
		}
	}

	// for getting reference names and formula names
	public static String[] getMNames(IExpression exp) throws DSException {
		String[] result = null;

		// A null expression gives null, not an empty array.
		if ((null == exp))
			return null;

		String[] str = null;
		Vector v_result = new Vector();
		Vector formulaChildren = ExpressionToolKit.getFormulaChildren((IExpression) exp);
		Vector refChildren = ExpressionToolKit.getRefChildren((IExpression) exp);
		Vector pars = ExpressionToolKit.getParameterChildren((IExpression) exp);

		// Order of names is references, then formulas, then parameters; parameters contribute only
		// when they implement IReference or IFormula.
		Vector vec = new Vector();

		if (refChildren != null)
			vec.addAll(refChildren);

		if (formulaChildren != null)
			vec.addAll(formulaChildren);

		if (pars != null)
			vec.addAll(pars);

		try {
			for (int i = 0; i < vec.size(); i++) {
				Object obj = vec.get(i);
				String temp = null;
				if (obj instanceof IReference) {
					IReference ref = (IReference) obj;
					temp = ref.getName();
					temp = temp.trim();
				} else if (obj instanceof IFormula) {
					IFormula fml = (IFormula) obj;
					temp = fml.getName();
					temp = temp.trim();
				}

				// Names are trimmed and blank ones skipped; duplicates are kept.
				if (!StringTools.isEmptyStringWithTrim(temp))
					v_result.addElement(temp);
			}

			str = new String[0];

			str = (String[]) v_result.toArray(str);
			result = str;
		} catch (Exception e) {
			// Any failure while reading names, including a null name, is wrapped with code 4185.
			throw new DSException(4185, e);
		}
		return result;
	}

}
