package jet.dataengine.api.expression;
import java.util.ArrayList;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

/**
 * Static helpers for testing expression types, collecting the names an
 * expression depends on, and building and, or and not expressions.
 */
public class ExpressionToolKit {
	public static final int OPERATOR_POSITION_FRONT = 1;
	public static final int OPERATOR_POSITION_MIDDLE = 2;
	public static final int OPERATOR_POSITION_BACK = 3;

	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	private static IOperatorInforFactory operatorInforFactory;
	private static final DSLog log;

	static {
		// Any ConditionException from the factory lookups is rethrown unchecked, so loading this
		// class fails and every later use of it fails too.
		log = DSLog.getDSLog(ExpressionToolKit.class.getName());
		try {
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
			operatorInforFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		} catch (ConditionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only static helpers, so the class is never instantiated.
	 */
	private ExpressionToolKit() {
		super();
	}

	public static boolean isVariableExp(int expType) {
		return (expType & 0x8000) == 0x8000;
	}

	public static boolean isTupleExp(int expType) {
		return (expType & 0x1000) == 0x1000;
	}

	public static boolean isCalculateExp(int expType) {
		return (expType & 0x4000) == 0x4000;
	}

	public static boolean isSetExp(int expType) {
		return (expType & 0x2000) == 0x2000;
	}

	public static boolean isRelationExp(int expType) {
		return (expType & 0x10000) == 0x10000;
	}

	public static boolean isSingleExp(int expType) {
		return (expType & 0x20000) == 0x20000;
	}

	public static boolean isBinaryExp(int expType) {
		return (expType & 0x40000) == 0x40000;
	}

	public static boolean isTripleExp(int expType) {
		return (expType & 0x80000) == 0x80000;
	}

	public static boolean isMultiExp(int expType) {
		return (expType & 0x200000) == 0x200000;
	}

	public static boolean isReference(int expType) {
		// Needs both the 0x8000 and 0x0001 bits, so every reference also passes isVariableExp. The
		// other variable kinds below follow the same pattern with their own low bit.
		return (expType & 0x8001) == 0x8001;
	}

	public static boolean isDataContainerReference(int expType) {
		return (expType & 0x8040) == 0x8040;
	}

	public static boolean isDataContainerFormula(int expType) {
		return (expType & 0x8100) == 0x8100;
	}

	public static boolean isQueryInfoReference(int expType) {
		return (expType & 0x8020) == 0x8020;
	}

	public static boolean isConstant(int expType) {
		return (expType & 0x8002) == 0x8002;
	}

	public static boolean isFormula(int expType) {
		return (expType & 0x8004) == 0x8004;
	}

	public static boolean isQueryInfoFormula(int expType) {
		return (expType & 0x8080) == 0x8080;
	}

	public static boolean isParameter(int expType) {
		return (expType & 0x8008) == 0x8008;
	}

	public static boolean isVariableList(int expType) {
		return (expType & 0x8010) == 0x8010;
	}
	
	///////////////////////////////////////////

	/**
	 * is relation exp
	 */
	public static boolean isRelationModelExp(int expType) {
		// 0x38000 is 0x20000 | 0x10000 | 0x8000, so a match also passes isSingleExp, isRelationExp
		// and isVariableExp. The RDB and XML variants add one more bit on top of this.
		return (expType & 0x38000) == 0x38000;
	}

	public static boolean isRDBRelationModelExp(int expType) {
		return (expType & 0x38020) == 0x38020;
	}

	public static boolean isXMLRelationModelExp(int expType) {
		return (expType & 0x38040) == 0x38040;
	}

	public static boolean isSingleRelationExp(int expType) {
		return (expType & 0x30000) == 0x30000;
	}

	public static boolean isBinaryRelationExp(int expType) {
		return (expType & 0x50000) == 0x50000;
	}

	public static boolean isBooleanExp(int expType) {
		// 0x101000 includes the tuple bit 0x1000, so every boolean exp is also a tuple exp. Logic
		// (0x101001) and condition (0x101002) exps are in turn boolean exps.
		return (expType & 0x101000) == 0x101000;
	}

	public static boolean isLogicExp(int expType) {
		return (expType & 0x101001) == 0x101001;
	}

	public static boolean isConditionExp(int expType) {
		return (expType & 0x101002) == 0x101002;
	}

	public static boolean isSingleConditionExp(int expType) {
		// The arity test and the kind test are separate bits, so both must be set. The other
		// Single, Binary and Triple helpers below work the same way.
		return isSingleExp(expType) && isConditionExp(expType);

	}

	public static boolean isBinaryConditionExp(int expType) {
		return isBinaryExp(expType) && isConditionExp(expType);

	}

	public static boolean isTripleConditonExp(int expType) {
		return isTripleExp(expType) && isConditionExp(expType);

	}

	public static boolean isSingleLogicExp(int expType) {
		return isSingleExp(expType) && isLogicExp(expType);
	}

	public static boolean isBinaryLogicExp(int expType) {
		return isBinaryExp(expType) && isLogicExp(expType);
	}

	public static boolean isMultiLogicExp(int expType) {
		return isMultiExp(expType) && isLogicExp(expType);
	}

	public static boolean isSingleTupleExp(int expType) {
		return isSingleExp(expType) && isTupleExp(expType);
	}

	public static boolean isSingleBooleanExp(int expType) {
		return isSingleExp(expType) && isBooleanExp(expType);
	}

	public static boolean isBinaryTupleExp(int expType) {
		return isBinaryExp(expType) && isTupleExp(expType);
	}

	public static boolean isBinaryBooleanExp(int expType) {
		return isBinaryExp(expType) && isBooleanExp(expType);
	}

	public static boolean isTripleTupleExp(int expType) {
		return isTripleExp(expType) && isTupleExp(expType);
	}

	public static boolean isTripleBooleanExp(int expType) {
		return isTripleExp(expType) && isBooleanExp(expType);
	}

	public static boolean isSortExp(int expType) {
		// 0x22001 is 0x20000 | 0x2000 | 0x1, so a sort exp also passes isSingleExp and isSetExp.
		// The same holds for top-N with 0x22002.
		return (expType & 0x22001) == 0x22001;
	}

	public static boolean isTopNExp(int expType) {
		return (expType & 0x22002) == 0x22002;
	}

	public static boolean isSingleCalculateExp(int expType) {
		return isSingleExp(expType) && isCalculateExp(expType);
	}

	public static boolean isBinaryCalculateExp(int expType) {
		return isBinaryExp(expType) && isCalculateExp(expType);
	}

	public static boolean isTripleCalculateExp(int expType) {
		return isTripleExp(expType) && isCalculateExp(expType);
	}

	/**
	 * is exp LIKE or NOT_LIKE
	 */
	public static boolean isLikeOrNotLikeExp(IBinaryBooleanExpression b) {
		int opType = b.getOperator().operatorType();
		return opType == 556793860 || opType == 556793864;
	}

	public static boolean isSpecFuncExp(int expType) {
		// This is an exact comparison, not a mask, so any extra flag bit on the type makes it
		// false.
		return expType == 335544321;
	}
	public static boolean isUnCheckedExp(int expType) {
		return (expType & 0x400000) == 0x400000;
	}

	/**
	 * get the referenced ReferenceExp names. No format conversion.
	 * 
	 * @throws DSException
	 */
	public static String[] getDependentRefNames(IExpression exp) throws DSException{
		// A null input gives an empty array. A leaf that is neither a reference nor a composite
		// gives null, and so does a composite with no references, so callers must handle both.
		if (exp == null)
			return new String[0];

		List result = new ArrayList();
		
		// Names are gathered in left-to-right order with no de-duplication, so a reference used
		// twice is listed twice.
		if(isReference(exp.expressionType())){
			try{
				return new String[]{new String(exp.getName())};
			}catch(ConditionException e){
				throw new DSException(8002);
			}
		}else if(isSingleExp(exp.expressionType())){
			return getDependentRefNames(((ISingle)exp).getExpression());
		}else if(isBinaryExp(exp.expressionType())){
			appendAll(getDependentRefNames(((IBinary)exp).getExpression1()),result);
			appendAll(getDependentRefNames(((IBinary)exp).getExpression2()),result);
			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else if(isTripleExp(exp.expressionType())){
			appendAll(getDependentRefNames(((ITriple)exp).getExpression1()),result);
			appendAll(getDependentRefNames(((ITriple)exp).getExpression2()),result);
			appendAll(getDependentRefNames(((ITriple)exp).getExpression3()),result);
			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else if(isMultiExp(exp.expressionType())){
			IExpression[] subExps = ((IMulti)exp).getExpressions();
			for(int i =0 ; i < subExps.length; i++)
				appendAll(getDependentRefNames(subExps[i]), result);

			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else
			return null;
	}
	/**
	 * get the referenced ReferenceExp names, resolving formulas to the
	 * database fields they refer to. No format conversion.
	 * 
	 * @throws DSException
	 */
	public static String[] getDependentRefNames(IExpression exp , JetUUniverse universe ,String sessionName ,String userName) throws DSException{
		if (exp == null)
			return new String[0];

		List result = new ArrayList();
		
		// The reference test comes first, so a type that carries both the reference and the
		// formula bits is treated as a reference.
		if(isReference(exp.expressionType())){
			try{
				return new String[]{new String(exp.getName())};
			}catch(ConditionException e){
				throw new DSException(8002);
			}
		}else if(isFormula(exp.expressionType())){
			try{
				// The formula is looked up by name in the universe for this session and user and
				// must be a JetUFormula. Its database fields replace the formula name in the
				// result.
				return (String[])((JetUFormula)universe.getResourceByName(sessionName,userName,exp.getName())).getRefAllDbFld().toArray(new String[0]);
			}catch(ConditionException e){
				throw new DSException(8002);
			}
		}else if(isSingleExp(exp.expressionType())){
			return getDependentRefNames(((ISingle)exp).getExpression(),universe,sessionName,userName);
		}else if(isBinaryExp(exp.expressionType())){
			appendAll(getDependentRefNames(((IBinary)exp).getExpression1(),universe,sessionName,userName),result);
			appendAll(getDependentRefNames(((IBinary)exp).getExpression2(),universe,sessionName,userName),result);
			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else if(isTripleExp(exp.expressionType())){
			appendAll(getDependentRefNames(((ITriple)exp).getExpression1(),universe,sessionName,userName),result);
			appendAll(getDependentRefNames(((ITriple)exp).getExpression2(),universe,sessionName,userName),result);
			appendAll(getDependentRefNames(((ITriple)exp).getExpression3(),universe,sessionName,userName),result);
			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else if(isMultiExp(exp.expressionType())){
			IExpression[] subExps = ((IMulti)exp).getExpressions();
			for(int i =0 ; i < subExps.length; i++)
				appendAll(getDependentRefNames(subExps[i],universe,sessionName,userName), result);

			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else
			return null;
	}
	private static String[] toStringArray(List list) {
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++ ) {
			result[i] = (String) list.get(i);
		}
		return result;
	}

	private static void appendAll(String[] items, List into) {
		// Null results from sub-expressions are skipped, so they never break the collection.
		if (items != null)
			for (int i = 0; i < items.length; i++ )
				into.add(items[i]);
	}

	/**
	 * get the parameter name on which this expression depended.
	 * 
	 * @throws ConditionException,DSException
	 * @throws ConditionException
	 */
	public static String[] getDependentParNames(IExpression exp) throws DSException, ConditionException{
		if (exp == null)
			return new String[0];

		List result = new ArrayList();
		
		if(isParameter(exp.expressionType())){
			try{
				return new String[]{new String(exp.getName())};
			}catch(ConditionException e){
				throw new DSException(8002);
			}
		}else if(isVariableList(exp.expressionType())){
			IVariableList con = (IVariableList) exp;
			for(int i=0;i< con.size(); i++){
				appendAll(getDependentParNames(con.getVariableExp(i)), result);
			}
			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else if(isSingleExp(exp.expressionType())){
			return getDependentParNames(((ISingle)exp).getExpression());
		}else if(isBinaryExp(exp.expressionType())){
			appendAll(getDependentParNames(((IBinary)exp).getExpression1()),result);
			appendAll(getDependentParNames(((IBinary)exp).getExpression2()),result);
			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else if(isTripleExp(exp.expressionType())){
			appendAll(getDependentParNames(((ITriple)exp).getExpression1()),result);
			appendAll(getDependentParNames(((ITriple)exp).getExpression2()),result);
			appendAll(getDependentParNames(((ITriple)exp).getExpression3()),result);
			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else if(isMultiExp(exp.expressionType())){
			IExpression[] subExps = ((IMulti)exp).getExpressions();
			for(int i =0 ; i < subExps.length; i++)
				appendAll(getDependentParNames(subExps[i]), result);

			if(result.size() < 1)
				return null;
			return toStringArray(result);
		}else
			return null;
	}

	/**
	 * get the formula names on which this expression depended.
	 * 
	 * @throws DSException
	 */
	public static String[] getDependentForNames(IExpression exp) throws DSException {
		// Unlike the other walks, this one returns an empty array instead of null whenever no
		// formula is found.
		if (exp == null)
			return new String[0];

		List result = new ArrayList();

		if (isFormula(exp.expressionType())) {
			try {
				return new String[] { new String(exp.getName()) };
			} catch (ConditionException e) {
				throw new DSException(8002);
			}
		} else if (isSingleExp(exp.expressionType())) {
			return getDependentForNames(((ISingle) exp).getExpression());
		} else if (isBinaryExp(exp.expressionType())) {
			appendAll(getDependentForNames(((IBinary) exp).getExpression1()), result);
			appendAll(getDependentForNames(((IBinary) exp).getExpression2()), result);
			if (result.size() < 1)
				return new String[0];
			return toStringArray(result);
		} else if (isTripleExp(exp.expressionType())) {
			appendAll(getDependentForNames(((ITriple) exp).getExpression1()), result);
			appendAll(getDependentForNames(((ITriple) exp).getExpression2()), result);
			appendAll(getDependentForNames(((ITriple) exp).getExpression3()), result);
			if (result.size() < 1)
				return new String[0];
			return toStringArray(result);
		} else if (isMultiExp(exp.expressionType())) {
			IExpression[] subExps = ((IMulti) exp).getExpressions();
			for (int i = 0; i < subExps.length; i++)
				appendAll(getDependentForNames(subExps[i]), result);

			if (result.size() < 1)
				return new String[0];
			return toStringArray(result);
		} else
			return new String[0];
	}
	public static IMultiLogicExpression buildAndExpression(IExpression first , IExpression second) throws ConditionException{
		return buildAndExpression(new IExpression[]{first,second});
	}
		
	/**
	 * Boolean exps pass. A null constant fails. A variable list passes only if every element
	 * passes. Other variable exps pass.
	 */
	private static boolean isBooleanCondition(IExpression exp) throws ConditionException{
		if(isBooleanExp(exp.expressionType())){
			return true;
		}else if(isVariableExp(exp.expressionType())){
			if(isConstant(exp.expressionType())){
				IConstant cons = (IConstant)exp;
				if(cons.isNull())
					return false;
				if(cons.getValue().equalsIgnoreCase("true") || cons.getValue().equalsIgnoreCase("false"))
					return true;
			}else if(isVariableList(exp.expressionType())){
				IVariableList list = (IVariableList)exp;
				for(int i =0; i< list.size();i++){
					if(!isBooleanCondition(list.getVariableExp(i)))
						return false;
				}
			}
			return true;
		}else{
			return false;
		}
	}
	public static IMultiLogicExpression buildAndExpression(IExpression[] exps) throws ConditionException{
		// These asserts only run when assertions are enabled. Otherwise a null element reaches
		// isBooleanCondition.
		if(exps != null)
			for(int i=0;i< exps.length;i++){
				assert (exps[i] != null) : "sub exps was null";
			}
		// Every operand must be accepted by isBooleanCondition, or the whole build fails with 8216
		// and nothing is created.
		for(int i=0;i< exps.length;i++){
			if(!isBooleanCondition(exps[i]))
				throw new ConditionException(8216);
		}
		IExpressionFactory creator = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory factory = ExpressionFactoryCreator.getIOperatorFactory();
		// logical AND operator
		return creator.createMultiLogicExp(factory.createMultiLogicOp(-2125463550)
			,exps);
	}
	public static IMultiLogicExpression buildOrExpression(IExpression[] exps) throws ConditionException{
		if(exps != null)
			for(int i=0;i< exps.length;i++){
				assert (exps[i] != null) : "sub exps was null";
			}
		for(int i=0;i< exps.length;i++){
			if(!isBooleanCondition(exps[i]))
				throw new ConditionException(8216);
		}
		IExpressionFactory creator = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory factory = ExpressionFactoryCreator.getIOperatorFactory();
		// logical OR operator
		return creator.createMultiLogicExp(factory.createMultiLogicOp(-2125463548)
			,exps);
	}
	public static IExpression buildOrExpression(IExpression first , IExpression second) throws ConditionException{
		return buildOrExpression(new IExpression[]{first,second});
	}

	public static IExpression buildNotExpression(IExpression first) throws ConditionException {
		assert (first != null) : "first exp was null";
		// Two separate checks give two error codes: 8218 when the type is neither boolean nor
		// variable, and 8219 when the variable is not an acceptable boolean value.
		if(!( isBooleanExp(first.expressionType()) ||isVariableExp(first.expressionType())))
			throw new ConditionException(8218);
		
		if(!isBooleanCondition(first))
			throw new ConditionException(8219);
		
		IExpressionFactory creator = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory factory = ExpressionFactoryCreator.getIOperatorFactory();
		// The cast picks which createSingleLogicExp overload is called, so it must match the type
		// test.
		if(isBooleanExp(first.expressionType()))
			return creator.createSingleLogicExp(factory.createNotOp(),(IBooleanExpression)first);
		else
			return creator.createSingleLogicExp(factory.createNotOp(),(IVariableExpression)first);
	}
	
	public static boolean containedTupleExp(IExpression exp){
		if(exp == null)
			return false;
		// Only set exps are descended. A tuple found below any other kind of exp is not reported.
		if(!isTupleExp(exp.expressionType())){
			if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
				return containedTupleExp(((ISetExpression)exp).getExpression());
		}else{
			return true;
		}
		return false;
	}
	
	public static boolean containedSetExp(IExpression exp){
		if(exp == null)
			return false;
		// Only the exp itself is tested. Nested exps are not searched.
		if(isSetExp(exp.expressionType())){
			return true;
		}
		return false;
	}

	public static boolean containedSortExp(IExpression exp){
		if(exp == null)
			return false;
		// The walk goes only through set exps, and it stops as soon as a sub-expression is null.
		if(!isSortExp(exp.expressionType())){
			if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
				return containedSortExp(((ISetExpression)exp).getExpression());
		}else{
			return true;
		}
		return false;
	}
	public static boolean containedTopNExp(IExpression exp){
		if(exp == null)
			return false;
		if(!isTopNExp(exp.expressionType())){
			if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
				return containedTopNExp(((ISetExpression)exp).getExpression());
		}else{
			return true;
		}
		return false;
	}

	/**
	 * Detaches the tuple exp found below the chain of set exps.
	 * 
	 * @return The input exp, with its tuple exp removed.
	 */
	public static IExpression removeTupleExp(IExpression exp) throws DSException {
		// The input is changed in place and the same top exp is returned. Example: with set A over
		// set B over tuple T, B's sub-expression becomes null and A is returned.
		IExpression topExp = exp;
		IExpression ifTupleExp = exp;
		IExpression nextSubExp = null;
		if(exp == null)
			return null;
		
		if(isSetExp(ifTupleExp.expressionType())){
			nextSubExp = ((ISetExpression)ifTupleExp).getExpression();
		}

		// This stops at the first sub-expression that is not a set, leaving ifTupleExp on the last
		// set in the chain.
		while(nextSubExp != null){
			if(!isSetExp(nextSubExp.expressionType()))
				break;
			ifTupleExp = nextSubExp;
			nextSubExp = ((ISetExpression)ifTupleExp).getExpression();
		}

		try{
			if(nextSubExp != null && isTupleExp(nextSubExp.expressionType())){
				((ISetExpression)ifTupleExp).setExpression(null);
				return topExp;
			}
			// This is reached when the chain does not end in a tuple, including when the input is
			// itself a tuple or a set with no sub-expression.
			throw new DSException(8220, new Object[]{topExp});
		}catch(ConditionException e){
			throw new DSException(8221,e);
		}
	}
	
	public static boolean hasSubExpression(IExpression exp){
		ISetExpression s = (ISetExpression)exp;
		// The input is cast to ISetExpression before the null test, so a non-null input must be a
		// set exp.
		if(exp == null || s.getExpression() == null)
			return false;
		return true;
	}

	/**
	 * @return Only the outmost tuple exp , null if there is no tuple exp.
	 */
	public static ITupleExpression getFilterExp(IExpression exp) {
		if (exp == null)
			return null;
		if (isTupleExp(exp.expressionType())) {
			return (ITupleExpression) exp;
		} else if (isSetExp(exp.expressionType())) {
			// The walk goes only through set exps. The first exp that is neither a tuple nor a set
			// ends the search with null.
			return getFilterExp(((ISetExpression) exp).getExpression());
		}
		return null;
	}
}
