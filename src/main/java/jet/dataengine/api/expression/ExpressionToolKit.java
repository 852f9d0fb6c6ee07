/*
 * Inspects, copies, rewrites, validates and prints expression trees, classifying each node by
 * testing bit masks on its int expressionType and then casting it to the single, binary, triple,
 * multi, set or variable interface those bits select. Most walkers recurse the same way: single
 * nodes go into their one child, binary and triple nodes into their numbered slots, multi nodes
 * through their array, and set nodes into their one nested expression. The rewriting passes carry
 * the parent and a slot index down so that a leaf can be swapped inside its parent, with -1
 * marking the root. changeParam2Constant works on a copy made by cloneExpression, while
 * replaceAllName, the rename helpers and the remapping helpers edit the nodes they are given or
 * the clone they build. The factories used for copying are read once in the static block and
 * shared by every copy method, and the join-condition writers turn unchecked expressions into SQL
 * text using the connection's quoting settings.
 */
package jet.dataengine.api.expression;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.expression.calculate.op.SpecialFuncImpl;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.BinaryLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.TripleConditionExpressionImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.expression.variable.ParameterImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.set.op.ITopNOperator;
import jet.dataengine.api.expression.tuple.IBinaryBooleanExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryTupleExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleBooleanExpression;
import jet.dataengine.api.expression.tuple.ISingleTupleExpression;
import jet.dataengine.api.expression.tuple.ITripleTupleExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormulaInfo;
import jet.formula.fArray;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptReport;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.UniverseToolkit;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.DetailInfo;
import jet.universe.businesslogic.impl.Dimension;
import jet.universe.businesslogic.impl.Measure;
import jet.universe.tools.QueryInfo;
import jet.util.CharBinaryFormat;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;

/**
 * Static helpers for testing expression types, collecting the names an
 * expression depends on, and building and, or and not expressions.
 */
public class ExpressionToolKit {
	/**
	 * Position codes that match what getOperatorPosition returns: it gives the literal 1 for
	 * single operators written before their operand and 3 for those written after it, and it never
	 * returns 2.
	 */
	public static final int OPERATOR_POSITION_FRONT = 1;
	public static final int OPERATOR_POSITION_MIDDLE = 2;
	public static final int OPERATOR_POSITION_BACK = 3;

	/**
	 * Shared factories used by every copy method and by replaceParamsInExpression when it swaps a
	 * condition for a boolean constant. They are assigned once in the static block and never
	 * reassigned afterwards.
	 */
	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	private static IOperatorInforFactory operatorInforFactory;
	/**
	 * Debug output only: the escape replacement in replaceParamWithConstant, plus clone and
	 * name-lookup failures that are logged and then swallowed.
	 */
	private static final DSLog log;

	static {
		// The logger is set before the factory lookups, so it is assigned even when one of them
		// fails.
		log = DSLog.getDSLog(ExpressionToolKit.class.getName());
		// A ConditionException from any of the three lookups is rethrown unchecked from the static
		// initializer. The class then fails to initialize, so no method here can run with missing
		// factories.
		try {
			expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
			operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
			operatorInforFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		} catch (ConditionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only static members exist, so construction is blocked.
	 */
	private ExpressionToolKit() {
		super();
	}

	/**
	 * Each type test passes only when every bit of its mask is set in expType, so one type value
	 * can satisfy several tests at once. For example, a value with bits 0x8000 and 0x0001 set
	 * passes both isVariableExp and isReference.
	 */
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

	/**
	 * The subtype masks all include the variable bit 0x8000, so any of these tests being true
	 * implies isVariableExp. They are not exclusive: a value 0x8003 passes both isReference
	 * (0x8001) and isConstant (0x8002). The order of the checks in each walker therefore decides
	 * which branch a node takes.
	 */
	public static boolean isReference(int expType) {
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
		// The mask 0x38000 is the single bit 0x20000, the relation bit 0x10000 and the variable
		// bit 0x8000 together, so a relation-model type also passes isSingleExp, isRelationExp,
		// isVariableExp and isSingleRelationExp.
		return (expType & 0x38000) == 0x38000;
	}

	public static boolean isRDBRelationModelExp(int expType) {
		// The added 0x20 makes this mask cover the isQueryInfoReference mask 0x8020 as well, so an
		// RDB relation-model type also passes that test. Likewise the XML mask below covers the
		// isDataContainerReference mask 0x8040.
		return (expType & 0x38020) == 0x38020;
	}

	public static boolean isXMLRelationModelExp(int expType) {
		return (expType & 0x38040) == 0x38040;
	}

	public static boolean isSingleRelationExp(int expType) {
		// The single bit plus the relation bit; relation-model types pass this too, which is why
		// getDependentRelationModelExpressionNames tests isRelationModelExp first.
		return (expType & 0x30000) == 0x30000;
	}

	public static boolean isBinaryRelationExp(int expType) {
		return (expType & 0x50000) == 0x50000;
	}

	public static boolean isBooleanExp(int expType) {
		// The mask 0x101000 contains the tuple bit 0x1000, so every boolean type also passes
		// isTupleExp. The logic mask (0x101001) and the condition mask (0x101002) each contain
		// this one, so logic and condition types are boolean types here.
		return (expType & 0x101000) == 0x101000;
	}

	public static boolean isLogicExp(int expType) {
		return (expType & 0x101001) == 0x101001;
	}

	public static boolean isConditionExp(int expType) {
		return (expType & 0x101002) == 0x101002;
	}

	public static boolean isSingleConditionExp(int expType) {
		// Combines a shape test with a kind test; the shape bit and the condition bits sit in
		// different parts of the type value, so both must be present.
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
		// The sort mask 0x22001 holds the single bit 0x20000 and the set bit 0x2000, so a sort
		// type also passes isSingleExp and isSetExp. The topN mask below is built the same way
		// with 0x2 in place of 0x1. Walkers that test isSetExp before isSingleExp, such as
		// replaceNamesInExpression, enter a sort or topN node as a set expression.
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
		// The two operator codes are the ones Expression2String prints as like and notlike.
		int opType = b.getOperator().operatorType();
		return opType == 556793860 || opType == 556793864;
	}

	public static boolean isSpecFuncExp(int expType) {
		// This is an exact comparison, not a mask test. copyCalculateExpression calls it with an
		// operator type, not with an expression type.
		return expType == 335544321;
	}
	public static boolean isUnCheckedExp(int expType) {
		// copyExpression tests this bit before any other, so an unchecked node is always copied by
		// copyUnCheckedExpression even when it also carries variable or shape bits.
		return (expType & 0x400000) == 0x400000;
	}

	/**
	 * get the referenced ReferenceExp names. No format conversion.
	 * 
	 * @throws DSException
	 */
	public static String[] getDependentRefNames(IExpression exp) throws DSException{
		// Walks the tree depth first, left to right, and collects the names of reference nodes.
		// Duplicates are kept, so a reference used twice appears twice. A null input gives an
		// empty array. A binary, triple or multi node with no reference below it gives null, as
		// does a leaf of another kind such as a constant, so callers must handle both results.
		if (exp == null)
			return new String[0];

		List result = new ArrayList();
		
		if(isReference(exp.expressionType())){
			try{
				// getName may throw ConditionException; it is turned into DSException 8002 without
				// the original exception attached.
				return new String[]{new String(exp.getName())};
			}catch(ConditionException e){
				throw new DSException(8002);
			}
		}else if(isSingleExp(exp.expressionType())){
			// A single node returns its child's result directly, so it can pass null through as
			// well.
			return getDependentRefNames(((ISingle)exp).getExpression());
		}else if(isBinaryExp(exp.expressionType())){
			appendAll(getDependentRefNames(((IBinary)exp).getExpression1()),result);
			appendAll(getDependentRefNames(((IBinary)exp).getExpression2()),result);
			// Example: for a condition comparing two constants, both recursive calls return null,
			// appendAll skips them, the list stays empty and null is returned rather than an empty
			// array.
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
		// Same walk as the one-argument version, but formula leaves are resolved through the
		// universe under the given session and user names. A formula therefore contributes the
		// database field names it refers to instead of its own name.
		if (exp == null)
			return new String[0];

		List result = new ArrayList();
		
		if(isReference(exp.expressionType())){
			try{
				return new String[]{new String(exp.getName())};
			}catch(ConditionException e){
				throw new DSException(8002);
			}
		}else if(isFormula(exp.expressionType())){
			try{
				// The resource found under the formula's name is cast to JetUFormula.
				// getRefAllDbFld supplies a collection that is copied into a String array.
				return (String[])((JetUFormula)universe.getResourceByName(sessionName,userName,exp.getName())).getRefAllDbFld().toArray(new String[0]);
			}catch(ConditionException e){
				throw new DSException(8002);
			}
		}else if(isSingleExp(exp.expressionType())){
			// The universe, session and user are passed unchanged to every recursive call, so
			// nested formulas resolve the same way as top-level ones.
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
	/**
	 * Copies in list order. Every element must be a String or the cast fails.
	 */
	private static String[] toStringArray(List list) {
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); i++ ) {
			result[i] = (String) list.get(i);
		}
		return result;
	}

	/**
	 * Skipping a null array is what lets the walkers above add child results that came back as
	 * null.
	 */
	private static void appendAll(String[] items, List into) {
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
		// Collects parameter names the same way getDependentRefNames collects references. Variable
		// lists are also entered, so parameters inside an in-list are found. Results keep
		// duplicates, and null comes back when a list, binary, triple or multi node holds no
		// parameter.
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
			// Each member of the value list is examined in order through the same method, so a
			// parameter member returns its name and a constant member returns null.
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
		// Collects formula names. Unlike the reference and parameter walkers, an empty array
		// rather than null comes back whenever nothing is found, so callers can loop over the
		// result directly. Only formula leaves and single, binary, triple and multi nodes are
		// examined.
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
	/**
	 * Wraps the two operands in an array, so both are checked and combined by the array version.
	 */
	public static IMultiLogicExpression buildAndExpression(IExpression first , IExpression second) throws ConditionException{
		return buildAndExpression(new IExpression[]{first,second});
	}
		
	/**
	 * Decides whether exp may stand as an operand of and, or or not. Boolean expressions pass. For
	 * a variable expression, a null constant fails, a list passes only when every member passes
	 * (an empty list passes), and every other variable reaches return true. That includes
	 * references, formulas, parameters and constants whose text is not true or false. Any other
	 * kind, such as a calculate or set expression, fails.
	 */
	private static boolean isBooleanCondition(IExpression exp) throws ConditionException{
		if(isBooleanExp(exp.expressionType())){
			return true;
		}else if(isVariableExp(exp.expressionType())){
			if(isConstant(exp.expressionType())){
				IConstant cons = (IConstant)exp;
				if(cons.isNull())
					return false;
				// The comparison ignores case, so TRUE and False are accepted.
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
	/**
	 * Every element must pass isBooleanCondition, or ConditionException 8216 is thrown before
	 * anything is built. The caller's array is handed to createMultiLogicExp as it is.
	 */
	public static IMultiLogicExpression buildAndExpression(IExpression[] exps) throws ConditionException{
		if(exps != null)
			for(int i=0;i< exps.length;i++){
				// These asserts run only when assertions are enabled on the JVM. Otherwise a null
				// element reaches isBooleanCondition directly.
				assert (exps[i] != null) : "sub exps was null";
			}
		for(int i=0;i< exps.length;i++){
			if(!isBooleanCondition(exps[i]))
				throw new ConditionException(8216);
		}
		// The factories are looked up through ExpressionFactoryCreator on each call here instead
		// of using the static fields.
		IExpressionFactory creator = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory factory = ExpressionFactoryCreator.getIOperatorFactory();
		// logical AND operator
		return creator.createMultiLogicExp(factory.createMultiLogicOp(-2125463550)
			,exps);
	}
	/**
	 * Same checks and construction as buildAndExpression, with the operator code that
	 * Expression2String prints as ||.
	 */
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
	/**
	 * Builds the same multi-logic expression as the array version; only the declared return type
	 * is wider.
	 */
	public static IExpression buildOrExpression(IExpression first , IExpression second) throws ConditionException{
		return buildOrExpression(new IExpression[]{first,second});
	}

	/**
	 * Two checks run in order: the operand must be a boolean or variable expression (8218), and
	 * then it must pass isBooleanCondition (8219). A null constant passes the first check and
	 * fails the second.
	 */
	public static IExpression buildNotExpression(IExpression first) throws ConditionException {
		assert (first != null) : "first exp was null";
		if(!( isBooleanExp(first.expressionType()) ||isVariableExp(first.expressionType())))
			throw new ConditionException(8218);
		
		if(!isBooleanCondition(first))
			throw new ConditionException(8219);
		
		IExpressionFactory creator = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory factory = ExpressionFactoryCreator.getIOperatorFactory();
		// The factory has one overload for boolean operands and one for variable operands; a
		// variable such as a reference or a true or false constant takes the second.
		if(isBooleanExp(first.expressionType()))
			return creator.createSingleLogicExp(factory.createNotOp(),(IBooleanExpression)first);
		else
			return creator.createSingleLogicExp(factory.createNotOp(),(IVariableExpression)first);
	}
	
	/**
	 * Follows the chain of set expressions through getExpression until it reaches a tuple (true),
	 * a set with nothing nested, or a node of another kind (false). Example: for sort over topN
	 * over a tuple, sort is not a tuple, topN is entered next, and the tuple below it gives true.
	 */
	public static boolean containedTupleExp(IExpression exp){
		if(exp == null)
			return false;
		if(!isTupleExp(exp.expressionType())){
			if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
				return containedTupleExp(((ISetExpression)exp).getExpression());
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * Looks only at exp itself and does not recurse, so this is isSetExp with a null guard.
	 */
	public static boolean containedSetExp(IExpression exp){
		if(exp == null)
			return false;
		if(isSetExp(exp.expressionType())){
			return true;
		}
		return false;
	}

	/**
	 * True when any node in the chain of set expressions is a sort, for example topN over sort
	 * over a tuple. The chain stops at the first node that is not a set.
	 */
	public static boolean containedSortExp(IExpression exp){
		if(exp == null)
			return false;
		if(!isSortExp(exp.expressionType())){
			if(isSetExp(exp.expressionType()) && ((ISetExpression)exp).getExpression() != null)
				return containedSortExp(((ISetExpression)exp).getExpression());
		}else{
			return true;
		}
		return false;
	}
	/**
	 * Same walk as containedSortExp, looking for a topN node.
	 */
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
		// Walks down the chain of set expressions, keeping in ifTupleExp the deepest set node seen
		// so far and in nextSubExp that node's child.
		IExpression topExp = exp;
		IExpression ifTupleExp = exp;
		IExpression nextSubExp = null;
		if(exp == null)
			return null;
		
		if(isSetExp(ifTupleExp.expressionType())){
			nextSubExp = ((ISetExpression)ifTupleExp).getExpression();
		}

		// Example: for sort over topN over a tuple, ifTupleExp starts at sort with topN as next;
		// topN is a set, so ifTupleExp becomes topN and next becomes the tuple; the tuple is not a
		// set and the loop stops.
		while(nextSubExp != null){
			if(!isSetExp(nextSubExp.expressionType()))
				break;
			ifTupleExp = nextSubExp;
			nextSubExp = ((ISetExpression)ifTupleExp).getExpression();
		}

		try{
			// The tuple is cut off by clearing the nested slot of the deepest set node, so the
			// caller's tree is changed in place and its top node is returned. A root that is not a
			// set, a chain ending in null, or a chain ending at a node of another kind throws
			// DSException 8220. That includes a root that is itself a tuple.
			if(nextSubExp != null && isTupleExp(nextSubExp.expressionType())){
				((ISetExpression)ifTupleExp).setExpression(null);
				return topExp;
			}
			throw new DSException(8220, new Object[]{topExp});
		}catch(ConditionException e){
			// Only a failure of setExpression lands here; the DSException 8220 thrown above is not
			// a ConditionException and passes through.
			throw new DSException(8221,e);
		}
	}
	
	public static boolean hasSubExpression(IExpression exp){
		// Casting null succeeds, so a null exp reaches the check below and gives false. A non-null
		// exp must be an ISetExpression or this cast throws.
		ISetExpression s = (ISetExpression)exp;
		if(exp == null || s.getExpression() == null)
			return false;
		return true;
	}

	/**
	 * @return Only the outmost tuple exp , null if there is no tuple exp.
	 */
	public static ITupleExpression getFilterExp(IExpression exp) {
		// Returns the first tuple met going down through set nodes; the tuple's own children are
		// not searched. For topN over sort over a tuple, that tuple is returned. A bare tuple
		// returns itself, and a variable or calculate expression gives null.
		if (exp == null)
			return null;
		if (isTupleExp(exp.expressionType())) {
			return (ITupleExpression) exp;
		} else if (isSetExp(exp.expressionType())) {
			return getFilterExp(((ISetExpression) exp).getExpression());
		}
		return null;
	}


	



	
	/**
	 * Get all relation model expression name in this expression
	 * 
	 * @param expr
	 * @return All relation model expression name
	 * @throws DSException 
	 */
	public static String[] getDependentRelationModelExpressionNames(
		IRelationExpression expr
	) throws DSException{
		// A null child gives an empty array, so the concatenation below never meets null.
		if ( expr == null )
			return new String[0];
		// Relation-model leaves are tested before single relation nodes because their mask also
		// satisfies isSingleRelationExp.
		if ( isRelationModelExp( expr.expressionType( ) ) ){
			String path = null;
			try {
				path = expr.getName();
			} catch (ConditionException e) {
				// The ConditionException message is passed as the argument of DSException 8500,
				// with the exception kept as cause.
				throw new DSException(8500,new String[]{e.getMessage()},e);
			}
			return new String[] { path };
		}
		else if ( isSingleRelationExp( expr.expressionType( ) ) ){
			return getDependentRelationModelExpressionNames( ( (ISingleRelationExpression) expr ).getExpression( ) );
		}
		else{
			// Any type that is neither a model leaf nor a single relation node is treated as a
			// binary relation expression, and the cast fails if it is not one.
			String[] names1 = getDependentRelationModelExpressionNames( ( (IBinaryRelationExpression) expr ).getExpression1( ) );
			String[] names2 = getDependentRelationModelExpressionNames( ( (IBinaryRelationExpression) expr ).getExpression2( ) );
			// The result is sized to the exact sum and filled left side first. For example, names
			// {A} and {B, C} give {A, B, C}.
			String[] names = new String[ names1.length + names2.length ];
			int idx = 0;
			for ( int i = 0; i < names1.length; i++ ){
				names[idx++] = names1[i];
			}
			for ( int i = 0; i < names2.length; i++ ){
				names[idx++] = names2[i];
			}
			return names;
		}
	}
	
	/**
	 * Set all constant Date value via a TimeZone
	 * 
	 * @param expression
	 * @param tz
	 * @throws DSException 
	 */
	public static void applyAllConstantTimeZone( IExpression expression, TimeZone tz ) throws DSException{
		// Gathers the tree's constants and re-parses the text of each one whose data type
		// Types.isTimeType accepts into a Date. The constants are the nodes of the tree itself, so
		// the expression is updated in place. expression must not be null.
		IConstant[] constants = getAllConstants( expression );
		// getAllConstants returns null for trees with no constants under a binary, triple or list
		// node, and for most leaves, so both the null and the empty case must be skipped.
		if ( constants != null && constants.length > 0 ){
			for ( int i = 0; i < constants.length; i++ ){
				if( Types.isTimeType( constants[i].getDataType( ) ) ){
					applyTimeZone(tz, constants[i]);
				}
			}
		}
	}

	private static void applyTimeZone( TimeZone tz, IConstant ic ) throws DSException
	{
		Date time = null;
		// A null constant has no text to parse and keeps its state.
		if (ic.isNull()) {
			return;
		}
		try{
			// timestamp
			if (ic.getDataType() == 93 )
			{
				// Only this timestamp branch sets tz on its formats. The time and date branches
				// below parse in the JVM's default time zone, which is what SimpleDateFormat uses
				// when no zone is set.
				SimpleDateFormat dce = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" ); //$NON-NLS-1$
				dce.setTimeZone( tz );
				try
				{
					time = dce.parse( ic.getValue( ) );
				}
				catch ( ParseException e )
				{
					//No ms
					dce = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ); //$NON-NLS-1$
					dce.setTimeZone( tz );
					try{
						time = dce.parse( ic.getValue( ) );
					}catch ( ParseException e1)
					{
						throw new java.lang.IllegalArgumentException( "constant value illigal for parsing: " //$NON-NLS-1$
								+ ic.getValue( ) );
					}
				}
			}
			// time
			else if (ic.getDataType() == 92 )
			{
				SimpleDateFormat dce = new SimpleDateFormat( "HH:mm:ss.SSS" );//$NON-NLS-1$
				try{
					time = dce.parse( ic.getValue( ) );
				}catch ( ParseException e )
				{
					//No ms
					dce = new SimpleDateFormat( "HH:mm:ss" );//$NON-NLS-1$
					try{
						time = dce.parse( ic.getValue( ) );
					}catch (ParseException e1)
					{
						throw new java.lang.IllegalArgumentException( "constant value illigal for parsing: " //$NON-NLS-1$
								+ ic.getValue( ) );
					}
					
				}
			}
			// date
			else if (ic.getDataType() == 91 )
			{
				// The first pattern expects a zone name after the date. Plain date text fails it
				// and is parsed again with the same formatter after applyPattern drops the zone
				// part.
				SimpleDateFormat dce = new SimpleDateFormat( "yyyy-MM-dd z" );//$NON-NLS-1$
				try{
					time = dce.parse( ic.getValue( ) );
				}catch (ParseException e)
				{
					//Date string only
					dce.applyPattern("yyyy-MM-dd");//$NON-NLS-1$
					try{
						time = dce.parse( ic.getValue( ) );
					}catch (ParseException e1)
					{
						throw new java.lang.IllegalArgumentException( "constant value illigal for parsing: " //$NON-NLS-1$
								+ ic.getValue( ) );
					}
				}
			}
			else return;
			// The parsed Date replaces the constant's value through setObjectValue. A
			// ConditionException from the constant's accessors becomes DSException 8501.
			ic.setObjectValue(time);
		}catch(ConditionException e){
			throw new DSException(8501,new String[]{e.getMessage()},e);
		}
	}
	
	/**
	 * Get all constant in this expression
	 * 
	 * @param expr
	 * @throws DSException 
	 */
	public static IConstant[] getAllConstants( IExpression expr ) throws DSException{
		// A constant returns itself in a one-element array. A variable list returns only its
		// direct constant members. Single nodes pass their child's result through. Binary and
		// triple results are merged. Multi nodes gather their children's constants into an array
		// that may be empty. Other leaves, and binary or triple nodes with no constants, give
		// null. A null expr is not accepted.
		if ( isConstant( expr.expressionType( ) ) ){
			return new IConstant[] { (IConstant) expr };
		}
		if ( isVariableList( expr.expressionType( ) ) ){
			return getVariableConstants( (IVariableList)expr );
		}
		if ( isSingleExp( expr.expressionType( ) ) ){
			return getAllConstants( ( (ISingle) expr ).getExpression( ) );
		}
		if ( isBinaryExp( expr.expressionType( ) ) ){
			IConstant[] cons1 = getAllConstants( ( (IBinary) expr ).getExpression1( ) );
			IConstant[] cons2 = getAllConstants( ( (IBinary) expr ).getExpression2( ) );
			return mergeConstants( cons1, cons2, null );
		}
		if ( isTripleExp( expr.expressionType( ) ) ){
			IConstant[] cons1 = getAllConstants( ( (ITriple) expr ).getExpression1( ) );
			IConstant[] cons2 = getAllConstants( ( (ITriple) expr ).getExpression2( ) );
			IConstant[] cons3 = getAllConstants( ( (ITriple) expr ).getExpression3( ) );
			return mergeConstants( cons1, cons2, cons3 );
		}
		if ( isMultiExp( expr.expressionType( ) ) ){
			IExpression[] exprs = ( (IMulti) expr ).getExpressions( );
			List cons = new ArrayList( );
			// Null member arrays are skipped, so a multi node never returns null, only an empty
			// array.
			for ( int i = 0; exprs != null && i < exprs.length; i++ ){
				IConstant[] ics = getAllConstants( exprs[i] );
				for ( int j = 0; ics != null && j < ics.length; j++ ){
					cons.add( ics[j] );
				}
			}
			return (IConstant[]) cons.toArray( new IConstant[0] );
		}
		return null;
	}
	
	/**
	 * Returns the constant members in list order, or null rather than an empty array when there
	 * are none. Members of other kinds, including nested lists, are not examined.
	 */
	private static IConstant[] getVariableConstants( IVariableList variableList )
			throws DSException
	{
		List list = new ArrayList( );
		try
		{
			for ( int i = 0; i < variableList.size( ); i++ )
			{
				if ( isConstant( variableList.getVariableExp( i )
						.expressionType( ) ) )
				{
					list.add( variableList.getVariableExp( i ) );
				}
			}

		}
		catch ( ConditionException e )
		{
			// A failure while reading the list becomes DSException 8502 with the message as its
			// argument.
			throw new DSException( 8502, new String[]{e.getMessage( )}, e );
		}
		IConstant[] ics = null;
		if ( !list.isEmpty( ) )
		{
			ics = new IConstant[list.size( )];
			for ( int i = 0; i < ics.length; i++ )
			{
				ics[i] = (IConstant) list.get( i );
			}
		}
		return ics;
	}

	/**
	 * Concatenates the three arrays in argument order, skipping null or empty ones. ics3 is null
	 * for binary nodes. The result is null when nothing remains.
	 */
	private static IConstant[] mergeConstants( IConstant[] ics1,
			IConstant[] ics2, IConstant[] ics3 )
	{
		List cons = new ArrayList( );
		if ( ics1 != null && ics1.length > 0 ){
			for ( int i = 0; i < ics1.length; i++ ){
				cons.add( ics1[i] );
			}
		}
		if ( ics2 != null && ics2.length > 0 ){
			for ( int i = 0; i < ics2.length; i++ ){
				cons.add( ics2[i] );
			}
		}
		if ( ics3 != null && ics3.length > 0 ){
			for ( int i = 0; i < ics3.length; i++ ){
				cons.add( ics3[i] );
			}
		}
		if ( !cons.isEmpty( ) ){
			IConstant[] ics = new IConstant[cons.size( )];
			for ( int i = 0; i < cons.size( ); i++ ){
				ics[i] = (IConstant) cons.get( i );
			}
			return ics;
		}else{
		return null;
		}
	}
	
	/**
	 * Replace parameter, formula and reference names in this expression with their resource names
	 * 
	 * @param db
	 * @param expr
	 * @throws DSException 
	 */
	public static IExpression replaceAllName(JetUDatabase db, IExpression expr) throws DSException{
		// The tree is rewritten in place and the same object is returned; no copy is made. The
		// root is passed as its own parent with index -1.
		try{
			replaceNamesInExpression(db, expr, expr, -1);
		}
		catch (ConditionException e) {
			throw new DSException( 8478, new String[]{e.getMessage( )}, e );
		}
		return expr;
	}
	
	/**
	 * index is the slot of expr in parent: 1 to 3 for single, binary and triple parents, or a
	 * 0-based position inside a variable list.
	 */
	private static void replaceNamesInExpression(JetUDatabase db, IExpression parent, IExpression expr, int index) throws ConditionException, DSException{
		if (expr == null) {
			return;
		}
		// Set nodes are checked first, so sort and topN nodes, which also carry the single bit,
		// are walked through their nested expression with slot 1.
		if ( isSetExp( expr.expressionType( ) ) ){
			replaceNamesInExpression(db, expr, ( (ISetExpression) expr ).getExpression( ), 1 );
		}
		else if ( isVariableExp( expr.expressionType( ) ) ){
			replaceVariableNames(db, parent, (IVariableExpression)expr, index );
		}
		
		else if ( isSingleExp( expr.expressionType( ) ) ){
			replaceNamesInExpression(db, expr, ( (ISingle) expr ).getExpression( ), 1 );
		}else if ( isBinaryExp( expr.expressionType( ) ) ){
			replaceNamesInExpression(db, expr, ( (IBinary) expr ).getExpression1( ), 1 );
			replaceNamesInExpression(db, expr, ( (IBinary) expr ).getExpression2( ), 2 );
		}
		else if ( isTripleExp( expr.expressionType( ) ) ){
			replaceNamesInExpression(db, expr, ( (ITriple) expr ).getExpression1( ), 1 );
			replaceNamesInExpression(db, expr, ( (ITriple) expr ).getExpression2( ), 2 );
			replaceNamesInExpression(db, expr, ( (ITriple) expr ).getExpression3( ), 3 );
		}
	}
	
	/**
	 * Parameters are checked before references and formulas. A list's members are visited with the
	 * list as parent and their 0-based position as index, which lets the replace methods write
	 * back into the list.
	 */
	private static void replaceVariableNames(JetUDatabase db, IExpression parent, IVariableExpression variableExp, int index) throws ConditionException, DSException {
		if ( isParameter( variableExp.expressionType( ) ) ){
			replaceParameterName(db, parent, (IParameter)variableExp, index );
		}
		else if ( isReference( variableExp.expressionType( ) ) ){
			replaceReferenceName(db, parent, (IReference)variableExp, index );
		}else if ( isFormula( variableExp.expressionType( ) ) ){
			replaceFormulaName(db, parent, (IFormula)variableExp, index );
		}else if ( isVariableList( variableExp.expressionType( ) ) ){
			IVariableList variableList = (IVariableList)variableExp;
			for ( int i = 0; i < variableList.size( ); i++ ){
				replaceVariableNames(db, variableList, variableList.getVariableExp( i ), i );
			}
		}
	}
	
	/**
	 * The parameter is found by resource name in db. When nothing is found, or its ParamDesc name
	 * already equals the current name, the tree is left as it is.
	 */
	private static void replaceParameterName(JetUDatabase db, IExpression parent, IParameter variableExp, int index) throws ConditionException, DSException {
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		String parameterName = variableExp.getName();
		JetUParameter jetUParameter = db.getParameterByResourceName(parameterName);
		if (jetUParameter == null) {
			return;
		}
		String name = jetUParameter.getParamDesc().getName();
		if (name.equals(parameterName)) {
			return;
		}
		// The new parameter node takes the ParamDesc name. The second argument of createParameter,
		// which copyVariableExpression fills from isRefParameter, is true when that name starts
		// with @.
		IParameter variableElement = factory.createParameter(name, name.startsWith("@"));
		// A single parent accepts only slot 1, a binary parent 1 or 2 and a triple parent 1 to 3.
		// Other indexes throw DSException 8479, 8480 or 8481 carrying the index as text. In a
		// variable list, index is the member position.
		if ( isSingleExp( parent.expressionType( ) ) ){
			if ( index != 1 ){
				throw new DSException( 8479, new Object[]{String.valueOf( index )} );
			}
			((ISingle)parent).setExpression( variableElement );
		}
		else if ( isBinaryExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((IBinary)parent).setExpression1( variableElement );
			}else if ( index == 2 ){
				((IBinary)parent).setExpression2( variableElement );
			}else{
				throw new DSException( 8480, new Object[]{String.valueOf( index )} );
			}
		}
		else if ( isTripleExp( parent.expressionType( ) ) ){
			if ( index == 1  ){
				((ITriple)parent).setExpression1( variableElement );
			}
			else if ( index == 2 ){
				((ITriple)parent).setExpression2( variableElement );
			}
			else if ( index == 3 ){
				((ITriple)parent).setExpression3( variableElement );
			}
			else{
				throw new DSException( 8481, new Object[]{String.valueOf( index )} );
			}
		}
		else if ( isVariableList( parent.expressionType( ) ) ){
			((IVariableList)parent).setParameter( variableElement, index );
		}
		
	}
	
	/**
	 * Resolves the formula in the universe that owns db, which must be a JetUUniverse, using db's
	 * resource name as the data source. The resource's own resource name then replaces the
	 * formula's name.
	 */
	private static void replaceFormulaName(JetUDatabase db, IExpression parent, IFormula variableExp, int index) throws ConditionException, DSException
	{
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		String formulaName = variableExp.getName();
		JetUUniverse jetUUniverse = (JetUUniverse)db.getParent();
		String name = jetUUniverse.getResourceByName(db.getResourceName(), null, formulaName).getResourceName();
		if (name.equals(formulaName)) {
			return;
		}
		// A new formula node is built instead of renaming the old one, and it is then set into the
		// parent slot with the same index rules as replaceParameterName.
		IFormula variableElement = factory.createFormula(name);
		
		if ( isSingleExp( parent.expressionType( ) ) ){
			if ( index != 1 ){
				throw new DSException( 8479, new Object[]{String.valueOf( index )} );
			}
			((ISingle)parent).setExpression( variableElement );
		}
		else if ( isBinaryExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((IBinary)parent).setExpression1( variableElement );
			}else if ( index == 2 ){
				((IBinary)parent).setExpression2( variableElement );
			}else{
				throw new DSException( 8480, new Object[]{String.valueOf( index )} );
			}
		}
		else if ( isTripleExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((ITriple)parent).setExpression1( variableElement );
			}
			else if ( index == 2 ){
				((ITriple)parent).setExpression2( variableElement );
			}
			else if ( index == 3 ){
				((ITriple)parent).setExpression3( variableElement );
			}
			else{
				throw new DSException( 8481, new Object[]{String.valueOf( index )} );
			}
		}
		else if ( isVariableList( parent.expressionType( ) ) ){
			((IVariableList)parent).setFormula( variableElement, index );
		}	
	}

	private static void replaceReferenceName( JetUDatabase db, IExpression parent, IReference variableExp, int index) throws ConditionException, DSException
	{
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		String referenceName = variableExp.getName();
		// Resolved the same way as formulas: through the parent universe under db's resource name.
		String name = ((JetUUniverse) db.getParent( )).getResourceByName( db.getResourceName( ),
				null,
				referenceName ).getResourceName();
		// Unchanged names return before any slot checks, so a reference whose name is already its
		// resource name is accepted anywhere.
		if (name.equals(referenceName)) {
			return;
		}
		IReference variableElement = factory.createReference(name);
		if ( isSingleExp( parent.expressionType( ) ) ){
			if ( index != 1 ){
				throw new DSException( 8479, new Object[]{String.valueOf( index )} );
			}
			((ISingle)parent).setExpression( variableElement );
		}
		else if ( isBinaryExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((IBinary)parent).setExpression1( variableElement );
			}else if ( index == 2 ){
				((IBinary)parent).setExpression2( variableElement );
			}else{
				throw new DSException( 8480, new Object[]{String.valueOf( index )} );
			}			
		}
		else if ( isTripleExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((ITriple)parent).setExpression1( variableElement );
			}
			else if ( index == 2 ){
				((ITriple)parent).setExpression2( variableElement );
			}
			else if ( index == 3 ){
				((ITriple)parent).setExpression3( variableElement );
			}
			else{
				throw new DSException( 8481, new Object[]{String.valueOf( index )} );
			}
		}else if ( isVariableList( parent.expressionType( ) ) ){
			throw new DSException(8496);
		}
	}	

	/**
	 * Rewrite the parameters of a copy of the expression using the given parameter descriptions.
	 * 
	 * @param expr
	 * @param paramDescs
	 * @return the rewritten copy
	 * @throws DSException 
	 */
	public static IExpression changeParam2Constant( IExpression expr, ParamDesc[] paramDescs ) throws DSException{
		// Passes null for the identifier and the data source name. In replaceParamWithConstant
		// these arrive as the text to find in string values and its replacement, so no escape
		// replacement happens.
		return changeParam2Constant(expr, paramDescs, null, null);
	}
	
	/**
	 * Rewrite the parameters of a copy of the expression using the given parameter descriptions.
	 * 
	 * @param expr
	 * @param paramDescs
	 */
	public static IExpression changeParam2Constant( IExpression expr, ParamDesc[] paramDescs, String exprIdentifier, String dsName ) throws DSException{
		IExpression result = null;
		try{
			// The deep copy from cloneExpression is what gets rewritten, so the caller's tree is
			// not changed.
			expr = cloneExpression(expr);
			// The rewriter returns non-null only when the root itself is a condition reduced to a
			// boolean constant. That constant is then the result, because a root has no parent
			// slot to hold it.
			result = replaceParamsInExpression(paramDescs,expr,expr,-1, exprIdentifier, dsName);
			if (result != null) {
				return result;
			}
		}catch(ConditionException e){
			// Any ConditionException from cloning or rewriting becomes DSException 1 with the
			// message as its argument.
			throw new DSException(1,new String[]{e.getMessage()});
		}
		return expr;
	}
	
	/**
	 * Walks like replaceNamesInExpression and returns null except in the root case handled for
	 * binary conditions below. With no parameter descriptions at all, nothing is changed.
	 */
	private static IExpression replaceParamsInExpression( ParamDesc[] paramDescs, IExpression parent, IExpression expr, int index, String exprIdentifier, String dsName ) throws ConditionException, DSException{
		if ( expr == null ){
			return null;
		}
		if ( paramDescs == null || paramDescs.length == 0 ){
			return null;
		}
		if ( isSetExp( expr.expressionType( ) ) ){
			replaceParamsInExpression(paramDescs, expr, ( (ISetExpression) expr ).getExpression( ), 1, exprIdentifier, dsName );
		}
		else if ( isVariableExp( expr.expressionType( ) ) ){
			replaceParamsInVariable(paramDescs,parent,(IVariableExpression)expr,index, exprIdentifier, dsName );
		}
		else if ( isSingleExp( expr.expressionType( ) ) ){
			replaceParamsInExpression(paramDescs, expr, ( (ISingle) expr ).getExpression( ), 1, exprIdentifier, dsName );
		}
		else if ( isBinaryExp( expr.expressionType( ) ) ){
			// a condition whose value list holds an all-selected parameter reduces to a boolean constant
			if(isBinaryConditionExp(expr.expressionType( ))){
				// These are the codes that Expression2String prints as in and notin. If the
				// right-hand list holds a parameter whose descriptor is all-selected, in becomes
				// the constant true and notin the constant false. That constant replaces the whole
				// condition in its parent, and the condition's operands are not walked.
				if(((IBinaryConditionExpression)expr).getOperator().operatorType() == 556793857 ||
					((IBinaryConditionExpression)expr).getOperator().operatorType() == 556793858){
					// The right side of an in or notin condition is cast to IVariableList, so it
					// must be a value list.
					if(containsAllSelectedParam((IVariableList)((IBinaryConditionExpression)expr).getExpression2(),
							paramDescs)){
						switch(((IBinaryConditionExpression)expr).getOperator().operatorType()){
						case 556793857:
							if(index == -1){
								return expressionFactory.getBooleanTrue();
							}
							// setChildExpression ignores set parents, so a condition directly
							// under a sort or topN node keeps its place in that case.
							setChildExpression(parent, expressionFactory.getBooleanTrue(), index);
							break;
						case 556793858:
							if(index == -1){
								return expressionFactory.getBooleanFalse();
							}
							setChildExpression(parent, expressionFactory.getBooleanFalse(), index);
						}					
					}else{
						replaceParamsInExpression(paramDescs, expr, ( (IBinary) expr ).getExpression1( ), 1, exprIdentifier, dsName );
						replaceParamsInExpression(paramDescs, expr, ( (IBinary) expr ).getExpression2( ), 2, exprIdentifier, dsName );						
					}
				}else{
					replaceParamsInExpression(paramDescs, expr, ( (IBinary) expr ).getExpression1( ), 1, exprIdentifier, dsName );
					replaceParamsInExpression(paramDescs, expr, ( (IBinary) expr ).getExpression2( ), 2, exprIdentifier, dsName );
				}
			}else{
				replaceParamsInExpression(paramDescs, expr, ( (IBinary) expr ).getExpression1( ), 1, exprIdentifier, dsName );
				replaceParamsInExpression(paramDescs, expr, ( (IBinary) expr ).getExpression2( ), 2, exprIdentifier, dsName );
			}
			
		}
		else if ( isTripleExp( expr.expressionType( ) ) ){
			replaceParamsInExpression(paramDescs, expr, ( (ITriple) expr ).getExpression1( ), 1, exprIdentifier, dsName );
			replaceParamsInExpression(paramDescs, expr, ( (ITriple) expr ).getExpression2( ), 2, exprIdentifier, dsName );
			replaceParamsInExpression(paramDescs, expr, ( (ITriple) expr ).getExpression3( ), 3, exprIdentifier, dsName );
		}
		else if ( isMultiExp( expr.expressionType( ) ) ){
			// Members of an and/or list that are in or notin conditions with an all-selected
			// parameter are replaced inside the array by true or false. Other members are walked
			// with the multi node as parent and their array position as index. The array is then
			// stored back with setExpressions.
			IMulti multiExp = (IMulti) expr;
			IExpression[] exprs = multiExp.getExpressions( );
			for ( int i = 0; i < exprs.length; i++ ){
				if(isBinaryConditionExp(exprs[i].expressionType( ))&&
				(((IBinaryConditionExpression)exprs[i]).getOperator().operatorType() == 556793857 ||
				((IBinaryConditionExpression)exprs[i]).getOperator().operatorType() == 556793858)&&
				(containsAllSelectedParam((IVariableList)((IBinaryConditionExpression)exprs[i]).getExpression2(),
						paramDescs))){				
					switch(((IBinaryConditionExpression)exprs[i]).getOperator().operatorType()){
					case 556793857:
						exprs[i] = expressionFactory.getBooleanTrue();
						break;
					case 556793858:
						exprs[i] = expressionFactory.getBooleanFalse();
					}					
				}else {
					replaceParamsInExpression(paramDescs, expr, exprs[i], i, exprIdentifier, dsName );
				}
			}
			multiExp.setExpressions( exprs );
		}
		return null;
	}
	
	/**
	 * Puts child into slot index of a single, binary or triple parent. Set parents are left as
	 * they are.
	 */
	private static void setChildExpression( IExpression parent, IExpression child, int index ) throws ConditionException{
		// A set parent keeps its child unchanged. An index outside the parent's slot range is
		// ignored without error, unlike in replaceParameterName, which throws.
		if ( isSetExp( parent.expressionType( ) ) ){
			return;
		}
		if ( isSingleExp( parent.expressionType( ) ) ){
			((ISingle)parent).setExpression( child );
		}
		else if ( isBinaryExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((IBinary)parent).setExpression1( child );
			}else if ( index == 2 ){
				((IBinary)parent).setExpression2( child );
			}
		}
		else if ( isTripleExp( parent.expressionType( ) ) ){
			if ( index == 1 ){
				((ITriple)parent).setExpression1( child );
			}else if ( index == 2 ){
				((ITriple)parent).setExpression2( child );
			}else if ( index == 3 ){
				((ITriple)parent).setExpression3( child );
			}
		}
	}

	static private void replaceParamsInVariable( ParamDesc[] paramDescs, IExpression parent, IVariableExpression expr, int index, String exprIdentifier, String dsName ) throws ConditionException, DSException{
		// Only parameters and lists are handled; references, formulas and constants are left as
		// they are.
		if ( isParameter( expr.expressionType( ) ) ){
			replaceParamWithConstant(paramDescs, parent, (IParameter)expr, index, exprIdentifier, dsName );
		}
		else if ( isVariableList( expr.expressionType( ) ) ){
			IVariableList list = (IVariableList) expr;
			if(containsAllSelectedParam(list,paramDescs)){
				switch(((IBinaryConditionExpression)parent).getOperator().operatorType()){
				case 556793857:
					expressionFactory.getBooleanTrue();
					break;
				case 556793858:
					expressionFactory.getBooleanFalse();					
					break;
				default:
					throw new RuntimeException();
				}
			}else{
				// Members are visited by their current position while replaceParamWithConstant may
				// change the list, for instance by removing a parameter and appending its array
				// values at the end.
				for ( int j = 0; j < list.size( ); j++ ){
					replaceParamsInVariable(paramDescs, list, list.getVariableExp( j ), j, exprIdentifier, dsName );
				}
			}
		}
	}
	
	/**
	 * Returns true at the first parameter member whose descriptor, matched by name ignoring case,
	 * is all-selected. Constant members and parameters with no descriptor are ignored, and an
	 * empty list gives false.
	 */
	static private boolean containsAllSelectedParam(IVariableList list, ParamDesc[] paramDescs) throws ConditionException{
		for (int i = 0; i < list.size(); i++) {
			if (isParameter(list.getVariableExp(i).expressionType())) {
				ParamDesc result = findParamDesc(paramDescs, list.getVariableExp(i).getName());
				if (result != null && result.isAllSelected ()) {
					return true;
				}
			}
		}
		return false;
	}



    /**
     * strEscapeCharacters and strEscapeReplaced receive the exprIdentifier and dsName given to
     * changeParam2Constant. The parameter is left in place when it has no descriptor or its
     * descriptor is all-selected.
     */
    private static void replaceParamWithConstant(ParamDesc[] param, IExpression parentEpx, IParameter expParameter, int paramIndex, String strEscapeCharacters, String strEscapeReplaced) throws ConditionException, DSException {
        IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
        IVariableExpression changedparameter = null;
        String paramName = expParameter.getName();
        ParamDesc dstParam = findParamDesc(param, paramName);
        if(dstParam != null) {
            IConstant constant = null;
            if(dstParam.isAllSelected()) {
                return;
            }

            DbValue dbValue = dstParam.getValue();
            // A null value becomes a constant named after the parameter and marked null, with no
            // value text or data type.
            if(dbValue.isNull()) {
                constant = factory.createConstant(paramName);
                if(dstParam.getValue().isNull()) {
                    ((IConstant)constant).setNull(true);
                }

                changedparameter = constant;
            } else if(dbValue instanceof fArray) {
                // An fArray value becomes a new variable list with one constant per element. Each
                // element's own column description supplies its SQL type.
                fArray array = (fArray)dbValue;
                IVariableList list = factory.createVariableList("");
                DbValue[] values = array.value;
                int length = values.length;

                for(int index = 0; index < length; ++index) {
                    DbValue v = values[index];
                    constant = factory.createConstant(paramName);
                    if(v.isNull()) {
                        ((IConstant)constant).setNull(true);
                    } else {
                        // Time-type elements are written in fixed text forms: code 91 as
                        // yyyy-MM-dd from a DbDate, 92 as HH:mm:ss.SSS from a DbTime, and 93 as
                        // yyyy-MM-dd HH:mm:ss.SSS from a DbDateTime. The casts assume the element
                        // has the matching class. Other elements use toString.
                        int i = v.getColDesc().getSqlType();
                        if(Types.isTimeType(i)) {
                            switch(i) {
                            case 91:
                                ((IConstant)constant).setValue(((DbDate)v).toFormatString("yyyy-MM-dd"));
                                break;
                            case 92:
                                ((IConstant)constant).setValue(((DbTime)v).toFormatString("HH:mm:ss.SSS"));
                                break;
                            case 93:
                                ((IConstant)constant).setValue(((DbDateTime)v).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
                            }
                        } else {
                            ((IConstant)constant).setValue(v.toString());
                        }

                        ((IConstant)constant).setDataType(i);
                    }

                    list.addConstant((IConstant)constant);
                }

                changedparameter = list;
            } else {
                // A single value becomes one constant whose value text and data type come from the
                // descriptor's value. Time types are formatted as in the array branch.
                constant = factory.createConstant(paramName);
                if(dstParam.getValue().isNull()) {
                    ((IConstant)constant).setNull(true);
                } else {
                    int sqlType = dstParam.getValue().getSqlType();
                    String value;
                    if(Types.isTimeType(sqlType)) {
                        switch(sqlType) {
                        case 91:
                            ((IConstant)constant).setValue(((DbDate)dstParam.getValue()).toFormatString("yyyy-MM-dd"));
                            break;
                        case 92:
                            ((IConstant)constant).setValue(((DbTime)dstParam.getValue()).toFormatString("HH:mm:ss.SSS"));
                            break;
                        case 93:
                            ((IConstant)constant).setValue(((DbDateTime)dstParam.getValue()).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
                        }
                    } else {
                        DbValue oldVal = dstParam.getValue();
                        // For type code 12 the text comes from CharBinaryFormat with pattern XX.
                        // When escape text is given, every occurrence is replaced by
                        // String.replace, which matches literal text and not a regular expression.
                        if (oldVal.getSqlType() == 12) {
                        	value = new CharBinaryFormat("XX").format(oldVal);
                        	if (strEscapeCharacters != null && value != null) {
                        		String newVal = value.replace(strEscapeCharacters, strEscapeReplaced);
                                // The old and new values are logged only when debug output is
                                // enabled.
                                if (log.isDebugEnabled()) {
                                    log.debug("\t###EscapeReplaceCharacters### ExpressionToolKit.change2Constant()... replace string-type of parameter's value: oldVal =" + value 
                                            + ", newVal =" + newVal
                                            + "; paramName =" + paramName
                                            + "; strEscapeCharacters =" + strEscapeCharacters + ", strEscapeReplaced=" + strEscapeReplaced);
                                }
                        		value = newVal; 
                        	}
                        } else {
                        	value = oldVal.toString();
                        }
                        ((IConstant)constant).setValue(value);
                    }

                    ((IConstant)constant).setDataType(sqlType);
                }

                changedparameter = constant;
            }

            // The replacement goes into the parent slot with the same index limits and DSException
            // codes as replaceParameterName.
            if(isSingleExp(parentEpx.expressionType())) {
                if(paramIndex != 1) {
                    throw new DSException(8479, new Object[]{String.valueOf(paramIndex)});
                }

                ((ISingle)parentEpx).setExpression((IExpression)changedparameter);
            } else if(isBinaryExp(parentEpx.expressionType())) {
                if(paramIndex == 1) {
                    ((IBinary)parentEpx).setExpression1((IExpression)changedparameter);
                } else {
                    if(paramIndex != 2) {
                        throw new DSException(8480, new Object[]{String.valueOf(paramIndex)});
                    }

                    ((IBinary)parentEpx).setExpression2((IExpression)changedparameter);
                }
            } else if(isTripleExp(parentEpx.expressionType())) {
                if(paramIndex == 1) {
                    ((ITriple)parentEpx).setExpression1((IExpression)changedparameter);
                } else if(paramIndex == 2) {
                    ((ITriple)parentEpx).setExpression2((IExpression)changedparameter);
                } else {
                    if(paramIndex != 3) {
                        throw new DSException(8481, new Object[]{String.valueOf(paramIndex)});
                    }

                    ((ITriple)parentEpx).setExpression3((IExpression)changedparameter);
                }
            } else if(isVariableList(parentEpx.expressionType())) {
                // Inside a value list, an array replacement removes the parameter at paramIndex
                // and appends its constants at the end of the list, not at the parameter's old
                // position. A single constant takes the parameter's position through setConstant.
                IVariableList list = (IVariableList)parentEpx;
                if(changedparameter instanceof IVariableExpression) {
                    if(changedparameter instanceof IVariableList) {
                        IVariableList list1 = (IVariableList)changedparameter;
                        list.remove(paramIndex);

                        for(int i = 0; i < list1.size(); ++i) {
                            list.addConstant((IConstant)list1.getVariableExp(i));
                        }
                    } else if(changedparameter instanceof IConstant) {
                        list.setConstant((IConstant)changedparameter, paramIndex);
                    }
                }
            }

        }
    }

    /**
     * A linear search, first match wins, with names compared ignoring case. param must not be
     * null, because its length is read.
     */
    private static ParamDesc findParamDesc(ParamDesc[] param,
            String paramName) {
        for (int i = 0, size = param.length; i < size; i++) {
            if(param[i].getName().equalsIgnoreCase(paramName))
                return param[i];
        }
        return null;
    }

    /**
     * Returns innerParamExp as given.
     */
    public static IExpression changeConstantEncoding(IExpression innerParamExp, JetUDatabase dataBase) throws DSException{
    	return innerParamExp;
    }

    /*
     *  判断两个表达式的类型是否兼容
     */
    public static void checkIVarExpTypeCompatible(JetUUniverse uu,
            String resName, JBusinessLogic bl, IVariableExpression left, IVariableExpression right, Scope scope) throws ConditionException{
        // Type-resolution failures from the catalog arrive as DSException and are rethrown as
        // ConditionException 8503 with the message and cause.
        try {
			checkTypesCompatible(uu, resName, bl, left, right, scope);
		} catch (DSException e) {
			throw new ConditionException(8503, new String[]{e.getMessage()}, e);
		}
    }

    /*
     * 判断like和notlike的表达式是否合法
     */
    public static void checkLikeOrNotLikeExp(JetUUniverse uu, String resName,
            JBusinessLogic bl, IBinaryConditionOperator op, IVariableExpression exp1,
            IVariableExpression exp2, Scope scope) throws ConditionException{
        // Only like and notlike operators are checked; any other operator returns without a check.
        if((OperatorToolKit.isLike(op.operatorType())) || 
                (OperatorToolKit.isNotLike(op.operatorType()))) {
            try {
				// The left operand's resolved type must be a string type (8504). The right operand
				// is either a constant, which is accepted without a type check, or must also
				// resolve to a string type (8505). DSException from type resolution becomes
				// ConditionException 8506.
				if(!Types.isStringType(resolveDataType(uu.getDatabase(resName), bl, exp1, scope))) {
				    throw new ConditionException(8504);
				}
				if(!(isConstant(exp2.expressionType())) && !Types.isStringType(resolveDataType(uu.getDatabase(resName), bl,						
				        (IVariableExpression)exp2, scope))) {
				    throw new ConditionException(8505);
				}
			} catch (DSException e) {
				throw new ConditionException(8506, new String[]{e.getMessage()}, e);
			}
        }

    }

    /*
     *  check that the types of the two expressions are compatible, otherwise throws exceptions
     */
    private static void checkTypesCompatible(JetUUniverse uu, String resName
    		, JBusinessLogic bl, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException, DSException {
        // exp1 and exp2 are named child and parent here. Which blocks below run depends on whether
        // each side is a constant, a list or neither, and more than one block may run for a pair.
        int iChildType = exp1.expressionType();
        int iParentType = exp2.expressionType();

        // When neither side is a constant or a list, both types are resolved and must satisfy
        // isTypeCompatible, or ConditionException 8485 is thrown.
        if(!(isConstant(iChildType)) && !(isVariableList(iChildType)) && 
                !(isConstant(iParentType)) && !(isVariableList(iParentType)) && 
                !(isTypeCompatible(resolveDataType(uu.getDatabase(resName), bl, exp1, scope), resolveDataType(uu.getDatabase(resName), bl, (IVariableExpression)exp2, scope)))) {
            throw new ConditionException(8485);
        }

        // A constant on the left is checked against each member of a list on the right, or against
        // the right side's resolved type by isValidConstant (8486). Two constants need no check.
        if(isConstant(iChildType)) {
            if(isConstant(iParentType)) {
                return;
            }

            if(isVariableList(iParentType)) {
                IVariableList i = (IVariableList)exp2;

                for(int size = 0; size < i.size(); ++size) {
                    checkTypesCompatible(uu, resName,
                    		bl, exp1, i.getVariableExp(size), scope);
                }
            } else if(!(isValidConstant(resolveDataType(uu.getDatabase(resName), bl, (IVariableExpression)exp2, scope), (IConstant)exp1))) {
                throw new ConditionException(8486);
            }
        }

        // A constant on the right is checked against the left side's resolved type (8487).
        // Example: a left reference resolving to type code 4 and a right constant with text 12a
        // fails Integer.parseInt, so 8487 is thrown. A list on the left with a constant on the
        // right returns here.
        if(isConstant(iParentType)) {
            if(isConstant(iChildType)) {
                return;
            }

            if(isVariableList(iChildType)) {
                return;
            }

            if(!(isValidConstant(resolveDataType(uu.getDatabase(resName), bl, exp1, scope), (IConstant)exp2))) {
                throw new ConditionException(8487);
            }
        }

        // A list on one side and a non-list on the other is checked member by member against the
        // other side through this same method. Two lists need no check.
        if(isVariableList(iChildType)) {
            if(isVariableList(iParentType)) {
                return;
            }

            IVariableList childList = (IVariableList)exp1;

            for(int index = 0; index < childList.size(); ++index) {
                checkTypesCompatible(uu, resName,
                		bl, childList.getVariableExp(index), exp2, scope);
            }
        }

        if(isVariableList(iParentType)) {
            if(isVariableList(iChildType)) {
                return;
            }

            IVariableList parentList = (IVariableList)exp2;

            for(int index = 0; index < parentList.size(); ++index) {
                checkTypesCompatible(uu, resName,
                		bl, exp1, parentList.getVariableExp(index), scope);
            }
        }

    }

    /**
     * Resolves the engine type of a variable operand, converting the SQL type found for it through
     * Types.sqlTypeToType. The branches cover data-container references, parameters, formulas and
     * query-info formulas, and plain and query-info references.
     */
    private static int resolveDataType(JetUDatabase ju, JBusinessLogic bl, IVariableExpression exp, Scope scope) throws ConditionException, DSException {
        int iType = exp.expressionType();
        String sName = exp.getName();
        if(isDataContainerReference(iType)) {
            IDataContainerReference idc = (IDataContainerReference)exp;
            // A data-container reference uses its stored SQL type; a stored value of 0 is replaced
            // by code 3.
            return idc.getDataType() == 0 ? Types.sqlTypeToType(3) : Types.sqlTypeToType(idc.getDataType());
        } else if(!isReference(iType) && !(isQueryInfoReference(iType))) {
            if(isParameter(iType)) {
                // A parameter is found by resource name in db, and the SQL type of its current
                // value is used.
                return Types.sqlTypeToType(ju.getParameterByResourceName(sName).getParamDesc().getValue().getSqlType());
            } else {
                if(isFormula(iType) || isQueryInfoFormula(iType)) {
                	QueryInfo queryInfo = null;
                	String resName;
                	// A query-info formula is looked up under its query info's data source name,
                	// and a plain formula under db's resource name. Both take the data type of a
                	// Formula built from the found resource.
                	if(isQueryInfoFormula(iType)) {
                		IQueryInfoFormula ice1 = (IQueryInfoFormula)exp;
                		queryInfo = ice1.getQueryInfo();
                		resName = queryInfo.getDSName();
                	} else {
                		resName = ju.getResourceName();
                	}
                	JetUUniverse uuni = (JetUUniverse)ju.getParent();
                	JetUResourceEntity res = uuni.getResourceByName(resName, null, sName);
                	if(res != null && res instanceof JetUFormula) {
                		JetUFormula uf = (JetUFormula)res;
                		String mapName = uf.getResourceName();
                		
                		 return Types.sqlTypeToType((new Formula(mapName, uf)).getDataType());
                	}
                }
                // A formula name that does not resolve to a JetUFormula, and any other variable
                // kind, throws ConditionException 5869 with the expression type as text.
                throw new ConditionException(5869, new String[]{String.valueOf(iType)});
            }
        } else {
            IReference reference = (IReference)exp;
        	QueryInfo info = null;
            // Qualified names are first mapped through a business logic. A plain reference uses
            // bl. A query-info reference uses the universe's getBC when its query type is 2, or
            // otherwise the business logic of the named queriable.
            if(reference.isQualifyName()) {
            	JBusinessLogic refLogic = null;
                if(isReference(iType)) {
                    refLogic = bl;
                } else {
                    JetUUniverse universe = (JetUUniverse)ju.getParent();
                    info = ((IQueryInfoReference)exp).getQueryInfo();
                    if(info.getQueryType() == 2) {
                        refLogic = universe.getBC(info.getDSName(), info.getBCName());
                    } else {
                    	JetUQueriable qe = universe.getQueriableByResourceName(info.getDSName(), info.getQueryName());
                        if(qe != null) {
                            // The second argument passed to getBLofQuery is false only when the
                            // query type is 4.
                            refLogic = UniverseToolkit.getBLofQuery(qe, info.getQueryType() != 4);
                        }
                    }
                }
                if(refLogic != null) {
                	// A data element found under the name replaces it with its mapping name, which
                	// is then resolved as a column further down.
                	DataElementInfo dei = (DataElementInfo)refLogic.get(sName);
                    if(dei != null) {
                        sName = dei.getRefMappingName();
                    } else {
                        // Names not in the business logic are tried in the report scope. An
                        // on-the-fly formula gives its formula's type. An on-the-fly measure gives
                        // the type that Types.getFuncSqlType derives from its aggregate function
                        // and its base field's SQL type.
                        BLNode rfe = scope.getBLNodeByBLQualifyName(sName);                 
                        if(rfe != null && rfe instanceof JetRptFlyFormula) {
                            JetUFormula  uf1 = ((JetRptFlyFormula)rfe).getJetUFormula();
                            if(uf1 != null) {
                                String re1 = uf1.getResourceName();
                                return Types.sqlTypeToType((new Formula(re1, uf1)).getDataType());
                            }
                        } else if(rfe != null && rfe instanceof JetRptFlyMeasure) {
                        	JetRptFlyMeasure ad = (JetRptFlyMeasure)rfe;
                            String aggFunction = ad.getAggFunction();
                            String rn = ad.getBasedFieldName();
                            JetUResourceEntity jf = null;
                            BLNode blFormula = scope.getBLNodeByQualifiedDisplayName(rn);
                            if(blFormula != null) {
                            	if(blFormula instanceof JetRptFlyFormula) {
                            		JetUFormula jue = ((JetRptFlyFormula)blFormula).getJetUFormula();
                            		if(jue != null) {
                                        String flyMapName = jue.getResourceName();
                                        return Types.sqlTypeToType((new Formula(flyMapName, jue)).getDataType());
                            		}
                            	}  else if (blFormula instanceof DataElementInfo) {
                            		jf = ju.getResourceByName(((DataElementInfo)blFormula).getRefMappingName());
                            	}
                            }
                            if(jf != null) {
                                return Types.getFuncSqlType(aggFunction,jf.getColDesc().getSqlType());
                            }
                        }
                    }
                }
            }
            // Otherwise, including unqualified references, the possibly mapped name is looked up
            // as a column in the query info's data source or in db's resource name, and the
            // column's SQL type is converted.
            String dsName;
            if(info != null) {
                dsName = info.getDSName();
            } else {
                dsName = ju.getResourceName();
            }
            return Types.sqlTypeToType(((JetUUniverse)ju.getParent()).getResourceByName(dsName, null, sName).getColDesc().getSqlType());
        }
    }

    /**
     * Members of the integer family are compatible with each other, and members of the decimal
     * family likewise. Every other pair must match exactly. Example: codes 4 and -5 give true, 4
     * and 8 give false, and 12 and 12 give true.
     */
    private static boolean isTypeCompatible(int childType, int parentType) {
        if(isIntegerType(childType) && isIntegerType(parentType)) {
            return true;
        } else if(isDecimalType(childType) && isDecimalType(parentType)) {
            return true;
        } else {
            return childType == parentType;
        }
    }

    /**
     * The codes that isValidConstant parses as Integer (4), Long (-5), Short (5) and Byte (-6).
     */
    private static boolean isIntegerType(int type) {
        return type == 4 || type == -5 || type == 5 || type == -6;
    }

    /**
     * The codes that isValidConstant parses as Double (8), Float (6) and BigDecimal (3).
     */
    private static boolean isDecimalType(int type) {
        return type == 8 || type == 6 || type == 3;
    }

    private static boolean isValidConstant(int parentType,
            IConstant parentValue) throws DSException, ConditionException {
        // Checks whether the constant's text fits parentType by parsing it and discarding the
        // result.
        String strValue = parentValue.getValue();
        switch(parentType) {
        case -7:
            // Code -7 accepts false, no, 0, true, yes and 1 in any case and refuses any other
            // text.
            if(!(strValue.equalsIgnoreCase("false")) && !(strValue.equalsIgnoreCase("no")) && !(strValue.equalsIgnoreCase("0"))) {
                if(!(strValue.equalsIgnoreCase("true")) && !(strValue.equalsIgnoreCase("yes")) && !(strValue.equalsIgnoreCase("1"))) {
                    return false;
                }

                return true;
            }

            return true;
        case -6:
            try {
                // Byte.parseByte only accepts -128 to 127, so the text 300 is refused for code -6
                // although it would pass for codes 5, 4 and -5.
                Byte.parseByte(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case -5:
            try {
                Long.parseLong(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 3:
            try {
                // BigDecimal accepts forms such as 1E3 but not grouping commas, so 1,000 is
                // refused.
                new BigDecimal(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 4:
            try {
                Integer.parseInt(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 5:
            try {
                Short.parseShort(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 6:
            try {
                // Float.parseFloat and Double.parseDouble trim surrounding whitespace, while the
                // integer parsers do not. For example, the text with a leading space before 12
                // passes for codes 6 and 8 but fails for code 4.
                Float.parseFloat(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 8:
            try {
                Double.parseDouble(strValue);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 12:
            // Any text is accepted for code 12.
            return true;
        case 91:
            try {
                // For the three time codes the constant's data type is set to the target code, so
                // this check also changes the constant. It fails only if setDataType throws.
                parentValue.setDataType(91);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 92:
            try {
                parentValue.setDataType(92);
                return true;
            } catch (Exception e) {
                return false;
            }
        case 93:
            try {
                parentValue.setDataType(93);
                return true;
            } catch (Exception e) {
                return false;
            }
        default:
            // A type code outside the listed cases throws DSException 5868 with the type's name.
            throw new DSException(5868, new String[]{Types.getDataTypeName(parentType)});
        }
    }

    public static void checkExpAllName(JetUUniverse uu, String resName, IExpression exp) throws ConditionException {
        Object rc = null;

        try {
            // The container is built for the data source with an empty parameter value list. A
            // failure becomes ConditionException 8484.
            rc = new ResourceContainer(uu, resName, new ParameterValueList());
        } catch (DSException e) {
            throw new ConditionException(8484, new String[]{e.getMessage()}, e);
        }

        checkNamesExist((ResourceContainer)rc, exp);
    }

    private static void checkNamesExist(ResourceContainer container, IExpression exp) throws ConditionException {
        // Walks set, single, binary and triple nodes down to their variable leaves. Each leaf name
        // is checked in order, and the first missing one stops the walk.
        if(exp != null) {
            if(isSetExp(exp.expressionType())) {
                checkNamesExist(container, ((ISetExpression)exp).getExpression());
            } else if(isVariableExp(exp.expressionType())) {
                checkVariableNameExists(container, (IVariableExpression)exp);
            } else if(isSingleExp(exp.expressionType())) {
                checkNamesExist(container, ((ISingle)exp).getExpression());
            } else if(isBinaryExp(exp.expressionType())) {
                checkNamesExist(container, ((IBinary)exp).getExpression1());
                checkNamesExist(container, ((IBinary)exp).getExpression2());
            } else if(isTripleExp(exp.expressionType())) {
                checkNamesExist(container, ((ITriple)exp).getExpression1());
                checkNamesExist(container, ((ITriple)exp).getExpression2());
                checkNamesExist(container, ((ITriple)exp).getExpression3());
            }

        }
    }

    private static void checkVariableNameExists(ResourceContainer container, IVariableExpression exp) throws ConditionException {
        // Constants and value lists are passed without looking at their members. Any other
        // variable's name must be in the container, compared ignoring case, or ConditionException
        // 8483 is thrown with that name.
        if(isConstant(exp.expressionType())) {
            return;
        } else if(isVariableList(exp.expressionType())) {
            return;
        } else if(!(container.containsIgnoreCase(exp.getName()))) {
            throw new ConditionException(8483, new String[]{exp.getName()});
        }
    }

    public static IExpression cloneExpression(IExpression exp) throws ConditionException {
        // A null input gives null. Otherwise the copy is built from new nodes through the shared
        // factories.
        if(exp == null) {
            return null;
        } else {
            return copyExpression(exp);
        }
    }

    private static IExpression copyExpression(IExpression exp) throws ConditionException {
        IExpression mlo = null;
        // Dispatches in a fixed order: unchecked first, then set, variable, calculate, tuple and
        // relation. A type matching none of these gives null, and relation expressions also give
        // null because copyRelationExpression returns null.
        if(isUnCheckedExp(exp.expressionType())) {
            mlo = copyUnCheckedExpression(exp);
        } else if(isSetExp(exp.expressionType())) {
            mlo = copySetExpression((ISetExpression)exp);
        } else if(isVariableExp(exp.expressionType())) {
            mlo = copyVariableExpression((IVariableExpression)exp);
        } else if(isCalculateExp(exp.expressionType())) {
            mlo = copyCalculateExpression((ICalculateExpression)exp);
        } else if(isTupleExp(exp.expressionType())) {
            mlo = copyTupleExpression(exp);
        } else if(isRelationExp(exp.expressionType())) {
            mlo = copyRelationExpression(exp);
        }

        return (IExpression)mlo;
    }





	
	/**
	 * This method creates a copy of a sort or top N set expression, copying
	 * the nested tuple or set expression as well.
	 * @param expression the ISetExpression
	 * @return ISetExpression
	 * @exception ConditionException
	 */
	private static ISetExpression copySetExpression( ISetExpression expression ) throws ConditionException
	{
		ISetExpression expression2 = null;

		IExpression expre = expression.getExpression();
				
		Object compare = null;

		// A sort or topN node with nothing nested is rebuilt from its copied operator alone.
		if( expre == null )
		{
			if( isSortExp( expression.expressionType( ) ) )
			{
				ISortOperator op = copySortOperator( expression);
				return expressionFactory.createSortExp( op );
			}
			else if ( isTopNExp( expression.expressionType() ) )
			{
				ITopNOperator op = copyTopNOperator( expression);
				return expressionFactory.createTopNExp( op );
				
			}
		}
		
		// Tuple content is copied by copyTupleExpression and nested set content by a recursive
		// call. Content of any other kind throws ConditionException 8493. The operator is copied
		// with the helper that matches this node's own kind.
		if( isTupleExp( expre.expressionType( ) ) )
		{
			IExpression tem = copyTupleExpression((ITupleExpression)expre );
			if( isSortExp( expression.expressionType( ) ) )
			{
				ISortOperator op = copySortOperator( expression);
				expression2 = expressionFactory.createSortExp( (ITupleExpression)tem, op);
			}
			if( isTopNExp( expression.expressionType() ) )
			{
				ITopNOperator op = copyTopNOperator( expression);
				expression2 = expressionFactory.createTopNExp( (ITupleExpression)tem, op );
			}			
		}
		else if ( isSetExp( expre.expressionType( ) ) )
		{
			ISetExpression k = copySetExpression((ISetExpression) expre );
			if( isTopNExp( expression.expressionType() ) )
			{
				ITopNOperator op = copyTopNOperator( expression);
				expression2 = expressionFactory.createTopNExp( (ISetExpression)k, op );
			}
			if( isSortExp( expression.expressionType( ) ) )
			{
				ISortOperator op = copySortOperator( expression);
				expression2 = expressionFactory.createSortExp( (ISetExpression)k, op);
			}
		}
		else
		{
			throw new ConditionException(8493);
		}
		
		return expression2;
	}

	
	/**
	 * This helper method is used to create an ITopNOperator
	 * @param expression
	 * @return
	 * @throws ConditionException
	 */
	private static ITopNOperator copyTopNOperator( ISetExpression expression) throws ConditionException
	{
		// Reads the topN type and N from the operator information and builds new information and a
		// new operator through the shared factories. The casts assume a topN expression.
		ITopNInformation top = (ITopNInformation)((ITopNOperator)((ITopNExpression) expression )
				.getOperator() ).getOperatorInformation();
		
		ITopNInformation tp = operatorInforFactory.createTopNInfo( top.getTopNType(), top.getN() );

		return operatorFactory.createTopNOp( tp );
		
	}	

	
	/**
	 * This helper method creates a copy of an ISortOperator.
	 * @param expression the expression which contains an ISortOperator
	 * @return Returns the newly created ISortOperator
	 * @throws ConditionException
	 */
	private static ISortOperator copySortOperator( ISetExpression expression ) throws ConditionException
	{
		// Each sort entry is rebuilt in the same order with its sort type and ignore-case flag.
		// Whatever reference kind the entry held, the copy holds a plain reference made by
		// createReference from the same name.
		ISortInformationCollector tem = (ISortInformationCollector)((ISortOperator)((ISortExpression) expression )
			.getOperator() ).getOperatorInformation();	

		ISortInformationCollector info = operatorInforFactory.createSortInfoCollector( );

		for( int i = 0; i < tem.size( ); i++ )
		{
			ISortInformation  tp = tem.getSortInformation( i );

			ISortInformation infor =  operatorInforFactory.createSortInfo( 
				expressionFactory.createReference( tp.getReference( ).getName( )),
				tp.getSortType( ),
				tp.isIgnoreCase( ) );

			info.addSortInformation( infor );
		}

		ISortOperator result = operatorFactory.createSortOp( info );

		return result;
	}
	
	/**
	 * This method creates a copy of a variable expression or of a tuple
	 * expression tree.
	 * @param exp the IExpression
	 * @return IExpression, or null for an unsupported tuple expression
	 * @exception ConditionException
	 */
	private static IExpression copyTupleExpression(IExpression exp) throws ConditionException
	{
		IExpression rex = null;

		int expressionType = exp.expressionType();

		// Variable operands are copied by copyVariableExpression. Any type that is neither
		// variable nor tuple throws 8490 at the end.
		if ( isVariableExp( expressionType ))
		{
			rex = copyVariableExpression( (IVariableExpression)exp );
		}
		else if( isTupleExp(  expressionType ) )
		{
			if( isSingleExp(  expressionType ) )
			{
				ISingleBooleanExpression tp = (ISingleBooleanExpression)exp;
				
				int op = tp.getOperator( ).operatorType( );

				// The operand is copied first through the general dispatcher, so nested tuples and
				// calculations inside are copied too.
				IExpression le = copyExpression( tp.getExpression());
				
				// A non-logic operator must be a condition operator applied to a variable, which
				// rebuilds a single condition. Otherwise ConditionException 8492 is thrown.
				if( !OperatorToolKit.isLogicOperator( op ) )
				{
					if( OperatorToolKit.isConditionOperator( op ) && 
							isVariableExp( le.expressionType()))
					{
						rex = expressionFactory.createSingleConditionExp(
								operatorFactory.createSingleConsitionOp( op ),
								(IVariableExpression)le );
					}
					else
					{
						throw new ConditionException( 8492 );
					}
				}
				else
				{
					// Among logic operators only code 290455553, which Expression2String prints as
					// !, can be copied; any other throws 5805. If the copied operand is neither
					// boolean nor variable, rex stays null and null is returned.
					if( op == 290455553 )
					{
						if( isBooleanExp(le.expressionType()) )
						{
							rex = expressionFactory.createSingleLogicExp(
									operatorFactory.createNotOp( ),
									(IBooleanExpression)le );
						}
						else if( isVariableExp( le.expressionType()))
						{
							rex = expressionFactory.createSingleLogicExp(
									operatorFactory.createNotOp( ),
									(IVariableExpression)le );
						}
					}
					else
					{
						throw new ConditionException( 5805 );
					}
				}
				
			}
			else if ( isBinaryExp( expressionType ) )
			{
				IBinaryBooleanExpression tp = (IBinaryBooleanExpression)exp;
				int op = tp.getOperator( ).operatorType( );				

				// Condition operands are copied pairwise: a calculate left side with a calculate
				// or other right side, or a variable left side with a calculate or other right
				// side. A left side of any other kind throws 8491.
				if( OperatorToolKit.isBinaryConditionOperator( op ) )
				{
					IExpression lhs, rhs;
				 	lhs = ((IBinaryBooleanExpression)tp).getExpression1( );
					rhs = ((IBinaryBooleanExpression)tp).getExpression2( );

					// Operands of a binary condition are not converted through
					// copyExpression. A calculate operand is copied by
					// copyCalculateExpression, and any other right-hand operand is cast to
					// IVariableExpression.
					if( lhs instanceof ICalculateExpression )
					{
						if( rhs instanceof ICalculateExpression )	
						{
							rex = expressionFactory.createBinaryConditionExp(
								operatorFactory.createBinaryConditionOp( op),
								copyCalculateExpression((ICalculateExpression)lhs),
								copyCalculateExpression((ICalculateExpression)rhs) );
						}
						else
						{
							rex = expressionFactory.createBinaryConditionExp(
									operatorFactory.createBinaryConditionOp( op),
									copyCalculateExpression((ICalculateExpression)lhs),
									copyVariableExpression((IVariableExpression)rhs ) );
						}
					}
					else if( lhs instanceof IVariableExpression )
					{
						if( rhs instanceof ICalculateExpression )
						{
							rex = expressionFactory.createBinaryConditionExp(
									operatorFactory.createBinaryConditionOp( op ),
									copyVariableExpression((IVariableExpression)lhs),
									copyCalculateExpression((ICalculateExpression)rhs ) );
						}
						else
						{
							rex = expressionFactory.createBinaryConditionExp(
									operatorFactory.createBinaryConditionOp( op ),
									copyVariableExpression((IVariableExpression) lhs),
									copyVariableExpression((IVariableExpression)rhs ) );
						}
					}
					else
					{
						throw new ConditionException( 8491 );
					}
				}
				else if ( OperatorToolKit.isBinaryLogicOperator( op)
					|| OperatorToolKit.isMultiLogicOperator( op ) )
				{
					IExpression lhs, rhs;

					lhs = (copyExpression(((IBinaryBooleanExpression)tp).getExpression1( )));
					
					rhs = (copyExpression(((IBinaryBooleanExpression)tp).getExpression2( )));

					if( isVariableExp(  lhs.expressionType( ) ) )
					{
						if( isVariableExp(rhs.expressionType( ) ) )
						{
							rex = expressionFactory.createBinaryLogicExp(
								operatorFactory.createBinaryLogicOp( op ),
								(IVariableExpression)lhs,
								(IVariableExpression)rhs );
						}
						else
						{
							rex = expressionFactory.createBinaryLogicExp(
									operatorFactory.createBinaryLogicOp( op ),
									(IVariableExpression)lhs,
									(IBooleanExpression)rhs );
						}
					}
					else if ( isBooleanExp( lhs.expressionType() ) )
					{
						if( isVariableExp( rhs.expressionType() ) )
						{
							rex = expressionFactory.createBinaryLogicExp(
									operatorFactory.createBinaryLogicOp( op ),
									(IBooleanExpression)lhs,
									(IVariableExpression)rhs );
						}
						else
						{
							rex = expressionFactory.createBinaryLogicExp(
									operatorFactory.createBinaryLogicOp( op ),
									(IBooleanExpression)lhs,
									(IBooleanExpression)rhs );
						}
					}
					else
					{
						throw new ConditionException( 8491 );
					}
				}
			}
			else if ( isTripleExp( expressionType) )
			{
				ITripleTupleExpression tp = (ITripleTupleExpression)exp;
				IExpression expre1, expre2, expre3;
				
				expre1 = copyExpression(tp.getExpression1());
				expre2 = copyExpression(tp.getExpression2());
				expre3 = copyExpression(tp.getExpression3());

				// These asserts run only when assertions are enabled. The first operand may be a
				// calculation or a variable, and the other two must be variables.
				assert ( isVariableExp( expre1.expressionType( )) || 
						isCalculateExp( expre1.expressionType()) )
						&& isVariableExp(  expre2.expressionType( ) )
						&& isVariableExp(  expre3.expressionType( ) ) : "The sub exp must is variable exp";
				
				int op = tp.getOperator( ).operatorType( );

				// A calculated first operand selects the factory overload that takes an
				// ICalculateExpression.
				if( isCalculateExp( expre1.expressionType( ) ) )
				{
					rex = expressionFactory.createTripleConditionExp(
						operatorFactory.createTripleConditionOp( op ),
						(ICalculateExpression)expre1,
						(IVariableExpression)expre2,
						(IVariableExpression)expre3 );
				}
				else
				{
					rex = expressionFactory.createTripleConditionExp(
							operatorFactory.createTripleConditionOp( op ),
							(IVariableExpression)expre1,
							(IVariableExpression)expre2,
							(IVariableExpression)expre3 );
				}
			}
			else if ( isMultiExp( expressionType) )
			{
				IMultiLogicExpression tp = (IMultiLogicExpression)exp;
				IExpression re[] = tp.getExpressions( );
				
				for( int i = 0; i < re.length; i++ )
				{
					// Each element is replaced by its converted form inside the same array that
					// getExpressions returned, and that array is then handed to the factory.
					// copyUnCheckedExpression instead fills a freshly allocated array.
					re[i] = copyExpression(re[i] );
				}
				
				// The operator is rebuilt from its type code, so only the code, not the operator
				// object, carries over to the copy.
				int op = tp.getOperator( ).operatorType( );

				rex = expressionFactory.createMultiLogicExp(
					operatorFactory.createMultiLogicOp( op	),
					re );
			}
		}
		else
		{
			// Only variable and tuple expressions can be copied here. Set expressions are handled
			// by copySetExpression.
			throw new ConditionException( 8490 );
		}
		
		return rex;
	}

	/**
	 * This method will create an IExpression which has the same function as the original expression.
	 * @param IExpression exp
	 * @return IExpression
	 * @exception ConditionException
	 */
	private static IExpression copyUnCheckedExpression( IExpression exp ) throws ConditionException   
	{
		// Rebuilds unchecked trees: each operator from its operation string and each leaf from its
		// value and constant flag. Children are copied recursively, so every node of the result is
		// new. Kinds other than these five shapes throw 8490.
		IExpression rex = null;

		int expressionType = exp.expressionType( );

		IUnCheckedExpression uuc = (IUnCheckedExpression)exp;

		if ( isVariableExp( expressionType ))
		{
			rex = expressionFactory.createUnCheckedVariableExpression( 
				((IUnCheckedVariableExpression)exp).getValue( ),
				 ((IUnCheckedVariableExpression)exp).isConstantValue( ) );
		}
		else if( isSingleExp( expressionType ) )
		{
			IUnCheckedSingleExpression ucc = (IUnCheckedSingleExpression)exp;
			String builder = ucc.getOperator( ).getOperationString( );

			rex = expressionFactory.createUnCheckedSingleExpression(
				operatorFactory.createUnCheckedOperator( builder ),
				(IUnCheckedExpression) copyUnCheckedExpression(ucc.getExpression( )) );
		}
		else if ( isBinaryExp( expressionType ) )
		{
			IUnCheckedBinaryExpression ucc = (IUnCheckedBinaryExpression)exp;
			String builder = ucc.getOperator( ).getOperationString( );

			IExpression lhs, rhs;
			// Both operands are copied before the parent is built, left then right, and each copy
			// is cast back to IUnCheckedExpression for the factory.
			lhs = copyUnCheckedExpression( ucc.getExpression1( ) );
			rhs = copyUnCheckedExpression( ucc.getExpression2( ) );

			rex = expressionFactory.createUnCheckedBinaryExpression(
				operatorFactory.createUnCheckedOperator( builder ),
			(IUnCheckedExpression)lhs,
			(IUnCheckedExpression)rhs );
		}
		else if ( isTripleExp( expressionType ) )
		{
			IUnCheckedTripleExpression ucc = (IUnCheckedTripleExpression)exp;
			String builder = ucc.getOperator( ).getOperationString( );

			IExpression expre1, expre2, expre3;
			
			expre1 = copyUnCheckedExpression( ucc.getExpression1( ) );
			expre2 = copyUnCheckedExpression( ucc.getExpression2( ) );
			expre3 = copyUnCheckedExpression( ucc.getExpression3( ) );
			
			rex = expressionFactory.createUnCheckedTripleExpression(
				operatorFactory.createUnCheckedOperator( builder ),
					(IUnCheckedExpression)expre1,
					(IUnCheckedExpression)expre2,
					(IUnCheckedExpression)expre3 );
		}
		else if ( isMultiExp( expressionType ))
		{
			IUnCheckedMultiExpression ucc = (IUnCheckedMultiExpression)exp;
			String builder = ucc.getOperator( ).getOperationString( );

			IUnCheckedExpression[] tep = ucc.getExpressions( );
			IUnCheckedExpression[] tem = new IUnCheckedExpression[ tep.length ];

			for( int i = 0; i < tem.length; i++ )
			{
				tem[i] = (IUnCheckedExpression)copyUnCheckedExpression( tep[i] );
			}
			
			rex = expressionFactory.createUnCheckedMultiExpression( 
				operatorFactory.createUnCheckedOperator( builder ),
				tem );	
		}		
		else
		{
			throw new ConditionException( 8490 );
		}

		return rex;
	}	
	/**
	 * This method returns an IExpression that is the same as the IVariableExpression parameter
	 * @param exp IVariableExpression
	 * @return Returns the new expression
	 */
	private static IVariableExpression copyVariableExpression( IVariableExpression exp ) 
					throws ConditionException
	{
		IVariableExpression result = null;
		
		int expressionType = exp.expressionType( );

		// References are checked first, and the order of the remaining checks decides which copy a
		// type carrying several subtype bits gets.
		if( isReference( expressionType ) )
		{
			IReference tp = (IReference)exp;
			result = expressionFactory.createReference( tp.getName( ) );
		}
		else if( isDataContainerReference( expressionType ))
		{
			IDataContainerReference tem = (IDataContainerReference)exp;
			// A data-container reference keeps both its name and its stored data type.
			IDataContainerReference info = expressionFactory.createDataContainerReference( (tem.getName( ) ));
			info.setDataType( tem.getDataType( ) );

			result = info;
		}
		else if ( isQueryInfoReference( expressionType ))
		{
			IQueryInfoReference tp = (IQueryInfoReference)exp;
			// The query-info kinds pass the same QueryInfo object to the factory together with the
			// copied name.
			result = expressionFactory.createQueryInfoReference( tp.getName( ), tp.getQueryInfo( ));
		}
		else if( isParameter( expressionType ) )
		{
			IParameter tep = (IParameter)exp;
			// The reference-parameter flag is carried over with the name.
			result = expressionFactory.createParameter( tep.getName( ), tep.isRefParameter() );
		}
		else if( isFormula( expressionType ) )
		{
			IFormula fl = (IFormula)exp;
			result = expressionFactory.createFormula( fl.getName( ) );
		}
		else if( isQueryInfoFormula( expressionType ) )
		{
			IQueryInfoFormula qif = (IQueryInfoFormula)exp;
			result = expressionFactory.createQueryInfoFormula( qif.getName( ), qif.getQueryInfo( ) );
		}
		else if( isConstant( expressionType ))
		{
			IConstant con = (IConstant)exp;
			
			boolean tem = false;
	
			if( con.isSpecialField( ) )
			{
				tem = true;
			}
			// The special-field flag is passed at creation. The value and data type are copied
			// only when a value exists, so a constant without a value gets no data type from the
			// original. The null and all flags are always copied.
			IConstant tep = expressionFactory.createConstant( con.getName( ),tem );
			if( con.getValue( ) != null ) 
			{
				tep.setValue( con.getValue( ) );
				tep.setDataType( con.getDataType( ) );
			}
			
			if( con.isNull( ) )
				tep.setNull(true );
			else
				tep.setNull( false );

			if( con.isAll( ) )
				tep.setIsAll(true);
			else
				tep.setIsAll(false);
			
			result = tep;

		}
		else if( isVariableList( expressionType ) )
		{
			IVariableList tem = (IVariableList)exp;
			IVariableList ch = expressionFactory.createVariableList( tem.getName( ) );

			IVariableExpression v;
			
			for( int i = 0; i < tem.size( ); i++ )
			{
				// Members are copied one by one. Only constants, formulas and parameters can be
				// added to the new list, and any other member kind throws 8488.
				v = copyVariableExpression( tem.getVariableExp( i ) );

				if( isConstant( v.expressionType( ) ) )
					ch.addConstant( (IConstant)v );
				else if( isFormula( v.expressionType( ) ) )
					ch.addFormula( (IFormula)v );
				else if( isParameter( v.expressionType( ) ) )
					ch.addParameter( (IParameter)v);
				else
					throw new ConditionException( 8488 );
			}

			result = ch;
		}
		else
			throw new ConditionException( 8489 );
		
		return result;
	}
	/**
	 * This method returns an IExpression that is the same as ICalculateExpression parameter
	 * @param exp ICalculateExpression
	 * @return Returns a new expression
	 */
	private static ICalculateExpression copyCalculateExpression( ICalculateExpression exp ) 
			throws ConditionException 
	{
		ICalculateExpression calculateExp = null;
		int expressionType = exp.expressionType( );

		if( isSingleCalculateExp( expressionType ) )
		{
			ISingleCalculateExpression ex = (ISingleCalculateExpression)exp;
			int op = ex.getOperator( ).operatorType( );
			
			// Only single special-function calculations can be copied. The new operator gets a
			// clone of the SpecFormulaInfo, and the operand must be a variable expression. Any
			// other calculation throws 8600.
			if( isSpecFuncExp( op ) )
			{
				SpecFormulaInfo spec = ((SpecialFuncImpl)(ex.getOperator( ))).getSpecFmlInfo( );

				calculateExp = expressionFactory.createSingleCalculateExp(
							operatorFactory.createSingleSpecFuncCalculateOp( spec.clone() ),
							(IVariableExpression)copyVariableExpression(
									(IVariableExpression)ex.getExpression( ) ) );
			}
			else
				throw new ConditionException( 8600 );
		}
		else
		{
			throw new ConditionException( 8600 );
		}
		
		return calculateExp;

	}
	/**
	 * Always returns null.
	 */
	private static IExpression copyRelationExpression( IExpression exp )
	{
				
		return null;
	}
	
	/**
	 * Create a string that holds all the parameters of a IVariableExpression.  
	 * @param ve a IVariableExpression 
	 * @return Returns the string.
	 * @throws ConditionException
	 */
	private static String variableToString( IVariableExpression ve ) throws ConditionException
	{
		/**
		 * Base situation is for Reference, Forumla, Parameter and
		 * DataContianerReference 
		 * 
		 * parameter format should begin with a '@'
		 */
		if( isReference( ve.expressionType() ) || isFormula( ve.expressionType() )
				|| isParameter( ve.expressionType() ) 
				|| isDataContainerReference( ve.expressionType() ) )
		{
			// Example: a reference named a gives @a. Data-container references, formulas and
			// parameters use the same @ prefix.
			return "@" + ve.getName(); 
		}
		/*
		 * Special base situations for QueryInfoReference and
		 * QeuryInfoFormula
		 * 
		 * Parameter format [parameters names follow the parameter format
		 * above]:  @[QueryInfo to string].[ reference | formula name]
		 */
		else if( isQueryInfoReference( ve.expressionType() )
				|| isQueryInfoFormula( ve.expressionType() ) )
		{
			QueryInfo q = null;

			if( isQueryInfoReference(  ve.expressionType( ) ) )
				q = ((IQueryInfoReference)ve).getQueryInfo();
			else
				q = ((IQueryInfoFormula)ve).getQueryInfo( );
		
			// The query info's toString and the name are joined by a dot after the @ prefix.
			return	"@" + q.toString( ) + "." + ve.getName( );
		}
		/*
		 * For a constant just return the value represented
		 * by the constant  
		 */
		else if( isConstant( ve.expressionType() ) )
		{
			// A constant gives its value text with no quoting, so a string constant and a numeric
			// one with the same text print identically.
			return ((IConstant)ve).getValue();
		}
		/*
		 * Create a string representation of each member of the
		 * variableList seperated by a comma (',').
		 */
		else if( isVariableList( ve.expressionType() ) )
		{
			IVariableList l = (IVariableList)ve;
			
			String st = "";
			
			for( int i = 0; i < l.size(); i++ )
			{
				// Example: a list holding constant 1 and parameter p builds the text 1,@p, with a
				// trailing comma that the next line strips. An empty list gives the empty string.
				st += variableToString( l.getVariableExp( i ) ) + ",";
			}
			
			return st.length() > 0 ? st.substring( 0, st.length() - 1 ) : st;
		}
		/*
		 * Unknown expression type
		 */		
		
		return null;
	}




    public static String Expression2String(IExpression expr) throws ConditionException {
        // Renders a tuple tree as compact text. Variables use variableToString, and single and
        // binary nodes are cast to their boolean interfaces. An operator code not in the switch
        // falls through to the final unsupported-type text.
        if (isVariableExp(expr.expressionType())) {
            return variableToString((IVariableExpression) expr);
        } else if (isSingleExp(expr.expressionType())) {
            ISingleBooleanExpression singleExpr = (ISingleBooleanExpression) expr;
            String leftStr = Expression2String(singleExpr.getExpression());
            // Single operators are written as function calls around the operand: isnull(x),
            // notnull(x) or !(x).
            switch (singleExpr.getOperator().operatorType()) {
                case 288358401:
                    return "isnull" + "(" + leftStr + ")";
                case 288358402:
                    return "notnull" + "(" + leftStr + ")";
                case 290455553:
                    return "!" + "(" + leftStr + ")";
            }
        } else if (isBinaryExp(expr.expressionType())) {
            String leftStr = "", rightStr = "";
            IBinaryBooleanExpression binaryExpr = (IBinaryBooleanExpression) expr;
            // Both operands are rendered before the operator is looked at. Example: a reference a
            // with a constant 5 under the code printed as > gives @a>5.
            leftStr = Expression2String(binaryExpr.getExpression1());
            rightStr = Expression2String(binaryExpr.getExpression2());
            switch (binaryExpr.getOperator().operatorType()) {
                case 556793872:
                    return leftStr + "==" + rightStr;
                case 556793888:
                    return leftStr + "!=" + rightStr;
                case 556793920:
                    return leftStr + ">" + rightStr;
                case 556793984:
                    return leftStr + ">=" + rightStr;
                case 556794112:
                    return leftStr + "<" + rightStr;
                case 556794368:
                    return leftStr + "<=" + rightStr;
                case -2125463548:
                    return leftStr + " || " + rightStr + "";
                case -2125463550:
                    return leftStr + " && " + rightStr + "";
                case 556793857:
                    // in and notin wrap the right side in parentheses, giving for instance @a in(
                    // 1,2).
                    return leftStr + " in" + "( " + rightStr + ")";
                case 556793858:
                    return leftStr + " notin" + "( " + rightStr + ")";
                case 556793860:
                    return leftStr + " like " + rightStr;
                case 556793864:
                    return leftStr + " notlike " + rightStr;
            }
        } else if (isTripleExp(expr.expressionType())) {
            ITripleTupleExpression tripleExpr = (ITripleTupleExpression) expr;
            String leftStrAll, leftStr, middleStr, rightStr;
            leftStr = Expression2String(tripleExpr.getExpression1());
            middleStr = Expression2String(tripleExpr.getExpression2());
            rightStr = Expression2String(tripleExpr.getExpression3());
            // Example: @a between(1,5); the negated code wraps this whole text as !(...). Triple
            // nodes with any other code give the separate not-implemented text.
            leftStrAll = leftStr + " between" + "(" + middleStr + "," + rightStr + ")";
            switch (tripleExpr.getOperator().operatorType()) {
                case 1093664769:
                    return leftStrAll;
                case 1093664770:
                    return "!" + "(" + leftStrAll + ")";
            }
            return "<triple not implemented>";
        }
        return "<unspported expression type>";
    }

    public static String getJoinCondition(JRDBJoin join, JetUUniverse universe, String currentCatalog, String currentSchema) {

        IUnCheckedMultiExpression muitExpr = null;
        StringBuffer buf = new StringBuffer();
        IUnCheckedExpression[] exprs = null;
        IUnCheckedExpression joinExp = (IUnCheckedExpression) join.getJoinExp();
        // The quoting settings come from the connection of the database named by currentCatalog.
        // They are read once and passed unchanged to every appended node.
        JetUConnection conn = universe.getDatabase(currentCatalog).getConnection();
        String quoteChar = conn.getSupportInfo().getQuoteChar();
        String extrachars = conn.getSupportInfo().getExtraKeywords();
        String extraNameChar = conn.getSupportInfo().getExtraNameChar();
        int mode = conn.getQualifiedNamePattern();
        // A multi root is wrapped in parentheses with its operation string between members, so an
        // and over two equalities becomes (left = right and left = right), with each side
        // resolved. Any other root is written without outer parentheses.
        if (isMultiExp(joinExp.expressionType())) {
            muitExpr = (IUnCheckedMultiExpression) joinExp;
            String multiOp = muitExpr.getOperator().getOperationString();
            exprs = muitExpr.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                appendJoinExpression(join, exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                        extrachars, extraNameChar);
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(multiOp);
                    buf.append(" ");
                }
            }
            buf.append(")");
        } else {
            appendJoinExpression(join, joinExp, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
        }
        return buf.toString();
    }

    private static void appendJoinExpression(JRDBJoin join, IUnCheckedExpression expr, JetUUniverse universe, StringBuffer buf,
            String currentCatalog, String currentSchema, int mode, String quoteChar, String extrachars, String extraNameChar) {
        IUnCheckedVariableExpression leftVarExpr = null;
        // A constant is written exactly as stored. Any other value is resolved to a qualified
        // column reference.
        if (isVariableExp(expr.expressionType())) {
            if (isVariableExp(expr.expressionType())) {
                IUnCheckedVariableExpression varExpr = (IUnCheckedVariableExpression) expr;
                if (varExpr.isConstantValue()) {
                    buf.append(varExpr.getValue());
                } else {
                    buf.append(getQualifiedColumnName(universe, currentCatalog, currentSchema, varExpr.getValue(), mode, quoteChar,
                            extrachars, extraNameChar));
                }
            }
        } else if (isSingleExp(expr.expressionType())) {
            String singleOp = expr.getOperator().getOperationString();
            IUnCheckedSingleExpression singleExpr = (IUnCheckedSingleExpression) expr;
            // negating operators are written before the operand, the others after it
            if (StringTools.indexOf4IngnoreCase(singleOp, "not") > -1) {
                buf.append(singleOp);
                buf.append(" ");
                appendJoinExpression(join, singleExpr.getExpression(), universe, buf, currentCatalog, currentSchema, mode,
                        quoteChar, extrachars, extraNameChar);
            } else {
                appendJoinExpression(join, singleExpr.getExpression(), universe, buf, currentCatalog, currentSchema, mode,
                        quoteChar, extrachars, extraNameChar);
                buf.append(" ");
                buf.append(singleOp);
            }
        } else if (isBinaryExp(expr.expressionType())) {
            String binaryOp = expr.getOperator().getOperationString();
            IUnCheckedBinaryExpression binaryExpr = (IUnCheckedBinaryExpression) expr;
            IUnCheckedExpression leftExpr = binaryExpr.getExpression1();
            IUnCheckedExpression rightExpr = binaryExpr.getExpression2();
            appendJoinExpression(join, leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
            // outer join marker for non-SQL92 join syntax
            if (join.isRightOuterJoin() && !join.isSql92()) {
                buf.append("(+)");
            }
            buf.append(" ");
            buf.append(binaryOp);
            buf.append(" ");
            appendJoinExpression(join, rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
            if (join.isLeftOuterJoin() && !join.isSql92()) {
                buf.append("(+)");
            }
        } else if (isTripleExp(expr.expressionType())) {
            String singleOp = expr.getOperator().getOperationString();
            IUnCheckedTripleExpression tripleExpr = (IUnCheckedTripleExpression) expr;
            IUnCheckedExpression leftExpr = tripleExpr.getExpression1();
            IUnCheckedExpression rightExpr1 = tripleExpr.getExpression2();
            IUnCheckedExpression rightExpr2 = tripleExpr.getExpression3();
            appendJoinExpression(join, leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
            buf.append(" ");
            buf.append(singleOp);
            buf.append(" ");
            appendJoinExpression(join, rightExpr1, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
            // A triple is written as left op low and high, which fits between-style operators.
            buf.append(" and ");
            appendJoinExpression(join, rightExpr2, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar);
        } else if (isMultiExp(expr.expressionType())) {
            String multiOp = expr.getOperator().getOperationString();
            IUnCheckedMultiExpression muitExpr = (IUnCheckedMultiExpression) expr;
            multiOp = muitExpr.getOperator().getOperationString();
            IUnCheckedExpression[] exprs = muitExpr.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                appendJoinExpression(join, exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar);
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(multiOp);
                    buf.append(" ");
                }
            }
            buf.append(")");

        }
    }

    public static boolean isMirevoObjProtocal(JetUConnection conn) {
        // True only for JDBC connections whose URL is accepted by the DbTools check of the same
        // name. Other connection kinds and null give false.
        if (conn != null && conn instanceof JetUJDBCConnection) {
            return DbTools.isMirevoObjProtocal(((JetUJDBCConnection) conn).getURL());
        }
        return false;
    }

    public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression condition, JetUUniverse universe, String currentCatalog,
            String currentSchema) {

        // A null condition gives null rather than empty text.
        if (condition == null)
            return null;
        IUnCheckedMultiExpression muitCondition = null;
        StringBuffer buf = new StringBuffer();
        IUnCheckedExpression[] exprs = null;
        JetUConnection conn = universe.getDatabase(currentCatalog).getConnection();
        String quoteChar = conn.getSupportInfo().getQuoteChar();
        String extrachars = conn.getSupportInfo().getExtraKeywords();
        String extraNameChar = conn.getSupportInfo().getExtraNameChar();
        int mode = conn.getQualifiedNamePattern();
        if (isMultiExp(condition.expressionType())) {
            muitCondition = (IUnCheckedMultiExpression) condition;
            exprs = muitCondition.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                // Unlike the JRDBJoin version, the join's outer, SQL92, left and right flags are
                // passed down, and the operator text comes from PsqlJoin instead of a (+) marker.
                appendPsqlJoinExpression(exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, join.isOuterJoin(), join.isSql92(), join.isLeftOuterJoin(), join.isRightOuterJoin());
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(muitCondition.getOperator().getOperationString());
                    buf.append(" ");
                }
            }
            buf.append(")");
        } else {
            appendPsqlJoinExpression(condition, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar, conn, join.isOuterJoin(), join.isSql92(), join.isLeftOuterJoin(), join.isRightOuterJoin());
        }
        return buf.toString();
    }

    public static String getJoinCondition(IUnCheckedExpression condition, JetUUniverse universe, String currentCatalog,
            String currentSchema, boolean isOuterJoin, boolean isSql92, boolean isLeftOuterJoin, boolean isRightOuterJoin) {

        // Any null argument gives null. Otherwise this works like the PsqlJoin overload with the
        // flags supplied directly.
        if (condition == null || universe == null || currentCatalog == null || currentSchema == null)
            return null;
        IUnCheckedMultiExpression muitCondition = null;
        StringBuffer buf = new StringBuffer();
        IUnCheckedExpression[] exprs = null;
        JetUConnection conn = universe.getDatabase(currentCatalog).getConnection();
        String quoteChar = conn.getSupportInfo().getQuoteChar();
        String extrachars = conn.getSupportInfo().getExtraKeywords();
        String extraNameChar = conn.getSupportInfo().getExtraNameChar();
        int mode = conn.getQualifiedNamePattern();
        if (isMultiExp(condition.expressionType())) {
            muitCondition = (IUnCheckedMultiExpression) condition;
            exprs = muitCondition.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                appendPsqlJoinExpression(exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(muitCondition.getOperator().getOperationString());
                    buf.append(" ");
                }
            }
            buf.append(")");
        } else {
            appendPsqlJoinExpression(condition, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                    extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
        }
        return buf.toString();
    }

    private static void appendPsqlJoinExpression(IUnCheckedExpression expr, JetUUniverse universe, StringBuffer buf,
            String currentCatalog, String currentSchema, int mode, String quoteChar, String extrachars, String extraNameChar,
            JetUConnection conn, boolean isOuterJoin, boolean isSql92, boolean isLeftOuterJoin, boolean isRightOuterJoin) {
        IUnCheckedVariableExpression leftVarExpr = null;
        if (isVariableExp(expr.expressionType())) {
            if (isVariableExp(expr.expressionType())) {
                IUnCheckedVariableExpression varExpr = (IUnCheckedVariableExpression) expr;
                if (varExpr.isConstantValue()) {
                    buf.append(varExpr.getValue());
                } else {
                    buf.append(getQualifiedColumnName(universe, currentCatalog, currentSchema, varExpr.getValue(), mode, quoteChar,
                            extrachars, extraNameChar));
                }
            }
        } else if (isBinaryExp(expr.expressionType())) {
            // The operator text is produced by PsqlJoin.getOperatorString from the raw operation
            // string, the connection's protocol check and the four join flags.
            String binaryOp = PsqlJoin.getOperatorString(expr.getOperator().getOperationString(), isMirevoObjProtocal(conn),
                    isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
            IUnCheckedBinaryExpression binaryExpr = (IUnCheckedBinaryExpression) expr;
            IUnCheckedExpression leftExpr = binaryExpr.getExpression1();
            IUnCheckedExpression rightExpr = binaryExpr.getExpression2();
            // For a non-SQL92 left outer join the operands are written right first, for a right
            // outer join or other outer joins left first, and outside outer joins always left
            // first.
            if (isOuterJoin) {
                if (!isSql92) {
                    // a left outer join is written with its operands swapped
                    if (isLeftOuterJoin) {
                        appendPsqlJoinExpression(rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                        buf.append(" ");
                        buf.append(binaryOp);
                        buf.append(" ");
                        appendPsqlJoinExpression(leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);

                    } else if (isRightOuterJoin) {
                        appendPsqlJoinExpression(leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                        buf.append(" ");
                        buf.append(binaryOp);
                        buf.append(" ");
                        appendPsqlJoinExpression(rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                    } else {
                        appendPsqlJoinExpression(leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                        buf.append(" ");
                        buf.append(binaryOp);
                        buf.append(" ");
                        appendPsqlJoinExpression(rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar,
                                extrachars, extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                    }
                }
            } else {
                appendPsqlJoinExpression(leftExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                buf.append(" ");
                buf.append(binaryOp);
                buf.append(" ");
                appendPsqlJoinExpression(rightExpr, universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
            }
        } else if (isMultiExp(expr.expressionType())) {
            IUnCheckedMultiExpression muitExpr = (IUnCheckedMultiExpression) expr;
            String multiOp = muitExpr.getOperator().getOperationString();
            IUnCheckedExpression[] exprs = muitExpr.getExpressions();
            buf.append("(");
            for (int i = 0; i < exprs.length; ++i) {
                appendPsqlJoinExpression(exprs[i], universe, buf, currentCatalog, currentSchema, mode, quoteChar, extrachars,
                        extraNameChar, conn, isOuterJoin, isSql92, isLeftOuterJoin, isRightOuterJoin);
                if (i != exprs.length - 1) {
                    buf.append(" ");
                    buf.append(multiOp);
                    buf.append(" ");
                }
            }
            buf.append(")");
        }
    }

    /**
     * Resolves a "table.column" value to a quoted, qualified column reference.
     * Mode 1 prefixes the owner, mode 2 prefixes the qualifier and the owner.
     */
    private static String getQualifiedColumnName(JetUUniverse universe, String catalog, String schema, String value, int mode,
            String quoteChar, String sqlKeyWords, String extrachars) {
        // value must contain a dot. The text before the first dot is the table part and the rest
        // is the column part, each with surrounding double quotes removed. Callers pass the
        // connection's extra keywords as sqlKeyWords and its extra name characters as extrachars.
        String table = value.substring(0, value.indexOf('.'));
        String column = value.substring(value.indexOf('.') + 1);
        if (StringTools.isStartAndEndWithSpecialChar(table, '"')) {
            table = StringTools.removeChar4BeginAndEnd(table, '"');
        }
        if (StringTools.isStartAndEndWithSpecialChar(column, '"')) {
            column = StringTools.removeChar4BeginAndEnd(column, '"');
        }
        // The whole column part is looked up as a resource name in the given catalog and schema.
        JetUResourceEntity r = universe.getResourceByName(catalog, schema, column);
        String reference = null;
        if (r instanceof JetUFldQueryField) {
            JetUFldQueryField qf = (JetUFldQueryField) r;
            // A query field with a correlation name is written as its table alias and field name,
            // each quoted through DbTools.quotedWhenNeed when needed, with no owner or qualifier
            // prefix.
            if (!StringTools.isEmptyStringWithTrim(qf.getCorrName())) {
                String tableAlias = DbTools.quotedWhenNeed(qf.getTableAlias(), extrachars, quoteChar, sqlKeyWords);
                String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                reference = tableAlias + "." + fieldName;
            } else {
                String tableName = DbTools.quotedWhenNeed(qf.getTable().getTableName(), extrachars, quoteChar, sqlKeyWords);
                String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                reference = tableName + "." + fieldName;
                // Mode 1 prefixes a non-blank owner. Mode 2 prefixes the owner and then the
                // qualifier, giving qualifier.owner.table.field. The owner and qualifier are added
                // without quoting.
                if (mode == 1) {
                    String owner = qf.getTable().getOwner();
                    if (!StringTools.isEmptyStringWithTrim(owner)) {
                        reference = owner + "." + reference;
                    }
                } else if (mode == 2) {
                    String owner = qf.getTable().getOwner();
                    String qualifier = qf.getTable().getQualifier();
                    if (!StringTools.isEmptyStringWithTrim(owner)) {
                        reference = owner + "." + reference;
                    }
                    if (!StringTools.isEmptyStringWithTrim(qualifier)) {
                        reference = qualifier + "." + reference;
                    }
                }
            }
        } else if (r instanceof JetUField) {
            JetUField qf = (JetUField) r;
            String tableName;
            // For an aliased table the alias table's own name is used instead of the underlying
            // table name.
            if (qf.getTable().isAlias()) {
                tableName = DbTools.quotedWhenNeed(((JetUTableView) qf.getTable()).name.get(), extrachars, quoteChar,
                        sqlKeyWords);
            } else {
                tableName = DbTools.quotedWhenNeed(qf.getTable().getTableName(), extrachars, quoteChar, sqlKeyWords);
            }
            String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
            reference = tableName + "." + fieldName;
            if (mode == 1) {
                String owner = qf.getTable().getOwner();
                if (!StringTools.isEmptyStringWithTrim(owner)) {
                    reference = owner + "." + reference;
                }
            } else if (mode == 2) {
                String owner = qf.getTable().getOwner();
                String qualifier = qf.getTable().getQualifier();
                if (!StringTools.isEmptyStringWithTrim(owner)) {
                    reference = owner + "." + reference;
                }
                if (!StringTools.isEmptyStringWithTrim(qualifier)) {
                    reference = qualifier + "." + reference;
                }
            }
        } else if (r == null) {
            // When nothing is found and the table part has the form name (x), the text before the
            // last space-parenthesis is the alias. The column part minus that alias and its dot is
            // looked up. Example: value A (T).A.F splits into table A (T) and column A.F; the
            // alias is A and the name looked up is F.
            int leftIdx = table.lastIndexOf(" (");
            int rightIdx = table.lastIndexOf(")");

            if (!(leftIdx == -1 || rightIdx == -1)) {
                String aliasName = table.substring(0, leftIdx);
                String colName = column.substring(aliasName.length() + 1);
                JetUResourceEntity re = universe.getResourceByName(catalog, schema, colName);
                if (re instanceof JetUField) {
                    JetUField qf = (JetUField) re;
                    String tableName = DbTools.quotedWhenNeed(aliasName, extrachars, quoteChar, sqlKeyWords);
                    String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                    reference = tableName + "." + fieldName;
                } else if (re instanceof JetUQueryField) {
                    JetUQueryField qf = (JetUQueryField) re;
                    String tableName = DbTools.quotedWhenNeed(aliasName, extrachars, quoteChar, sqlKeyWords);
                    String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                    reference = tableName + "." + fieldName;
                } else if (re == null) {
                    // An unknown name returns the original value unchanged. Any found resource
                    // other than a field or query field throws IllegalArgumentException.
                    return value;
                } else
                    throw new IllegalArgumentException("can not found column name [" + colName + ":" + re.getClass().getName()
                            + "]");
            } else {
                String tableName = table;
                String colName = null;
                // Otherwise the column part is assumed to repeat the table part before its dot.
                // Example: T.T.F gives table T and column T.F, and F is looked up. A column part
                // too short for that leaves colName null, and the value is returned as it is.
                if (column.length() >= table.length() + 1) {
                    colName = column.substring(table.length() + 1);
                }
                JetUResourceEntity re = colName == null ? null : universe.getResourceByName(catalog, schema, colName);
                if (re instanceof JetUField) {
                    JetUField qf = (JetUField) re;
                    tableName = DbTools.quotedWhenNeed(tableName, extrachars, quoteChar, sqlKeyWords);
                    String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                    reference = tableName + "." + fieldName;
                } else if (re instanceof JetUQueryField) {
                    JetUQueryField qf = (JetUQueryField) re;
                    tableName = DbTools.quotedWhenNeed(tableName, extrachars, quoteChar, sqlKeyWords);
                    String fieldName = DbTools.quotedWhenNeed(qf.getFldName(), extrachars, quoteChar, sqlKeyWords);
                    reference = tableName + "." + fieldName;

                } else if (re == null) {
                    return value;
                } else
                    throw new IllegalArgumentException("can not found column name [" + colName + ":" + re.getClass().getName()
                            + "]");
            }
        }
        // A found resource of a kind other than the two field classes leaves reference null, and
        // null is returned.
        return reference;
    }



	

	public static String getJoinCondition( IUnCheckedExpression exp, JetUUniverse universe, String dbName, String schemaName )
	{		
		// Works like the other join writers but through appendConditionSql, which writes no
		// outer-join marker. Any null argument gives null.
		if (exp == null || universe == null || dbName == null || schemaName ==null)
			return null;
		
		StringBuffer buf = new StringBuffer();
		IUnCheckedExpression exp1 = null, exp2 = null;

		JetUConnection conn = universe.getDatabase(dbName).getConnection();
		String quoteChar = conn.getSupportInfo().getQuoteChar();
		String extraKeywords = conn.getSupportInfo().getExtraKeywords();
		String extraNameChar = conn.getSupportInfo().getExtraNameChar();
		int qualifiedNamePattern = conn.getQualifiedNamePattern();

        // A multi root is wrapped in parentheses with its operation string between members. Nested
        // multi nodes are wrapped again by appendConditionSql.
        if ( isMultiExp(exp.expressionType()) ){
		
			IUnCheckedMultiExpression multiExp =(IUnCheckedMultiExpression) exp;			
			String op = multiExp.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multiExp.getExpressions();
			
			buf.append("(");
			for (int i=0;i<exps.length;i++){
				appendConditionSql( exps[i], universe, buf, dbName, schemaName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar );
				if ( i != exps.length -1 ){
					buf.append(" ");
					buf.append(op);
					buf.append(" ");
				}
			}
			buf.append(")");
		}else {
			
			appendConditionSql( exp, universe, buf, dbName, schemaName, qualifiedNamePattern, quoteChar, extraKeywords, extraNameChar );
		}

		return buf.toString();
	}
	
	
	
	
	private static void appendConditionSql( IUnCheckedExpression exp, JetUUniverse universe, StringBuffer buf, String dbName, String schemaName, int namePattern, String quoteChar, String extraKeywords, String extraNameChar )
	{
		IUnCheckedExpression exp1 = null;
		IUnCheckedExpression exp2 = null;		
		String op = null;
		
		if (isVariableExp(exp.expressionType()) ){
			if ( isVariableExp(exp.expressionType()) ){
				IUnCheckedVariableExpression variableExp = (IUnCheckedVariableExpression) exp;
				// Constant values are written exactly as stored. Only non-constant values go
				// through getQualifiedColumnName, which applies the quote character, keywords and name
				// pattern.
				if ( variableExp.isConstantValue()){
					buf.append(variableExp.getValue());
				}else{					
					buf.append(getQualifiedColumnName(universe, dbName , schemaName, variableExp.getValue(), namePattern,quoteChar, extraKeywords, extraNameChar ));
				}				
			}			
		}else if ( isSingleExp(exp.expressionType()) ){
			op = exp.getOperator().getOperationString();					
			
			IUnCheckedSingleExpression singelExp = (IUnCheckedSingleExpression) exp;
			// Same placement rule as the join writers: operators containing not go in front, and
			// all others follow the operand after a space.
			if ( StringTools.indexOf4IngnoreCase(op, "not") > -1 ){
				buf.append( op ).append(" ");
				appendConditionSql(singelExp.getExpression(),universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			}else{
				appendConditionSql(singelExp.getExpression(),universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
				buf.append(" ").append(op);
			}			
						
		}else if ( isBinaryExp(exp.expressionType()) ){
			op = exp.getOperator().getOperationString();
			
			IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression) exp;
			exp1 = binaryExp.getExpression1();
			exp2 = binaryExp.getExpression2();

			appendConditionSql(exp1,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			buf.append(" ").append(op).append(" ");
			appendConditionSql(exp2,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			
		}else if ( isTripleExp(exp.expressionType()) ){
			op = exp.getOperator().getOperationString();			
			
			IUnCheckedTripleExpression tripleExp = (IUnCheckedTripleExpression) exp;
			exp1 = tripleExp.getExpression1();
			exp2 = tripleExp.getExpression2();
			IUnCheckedExpression exp3 = tripleExp.getExpression3(); 	
			
			appendConditionSql(exp1,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			// Writes left op low and high for a triple, as the join writers do.
			buf.append(" ").append(op).append(" ");
			appendConditionSql(exp2,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			buf.append(" and ");
			appendConditionSql(exp3,universe,buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
			
		}else if ( isMultiExp(exp.expressionType()) ){

			IUnCheckedMultiExpression multiExp =(IUnCheckedMultiExpression) exp;			
			exp.getOperator().getOperationString();
			// The operation string that separates the members is read from the multi node itself,
			// so nested and/or lists keep their own operator.
			String op2 = multiExp.getOperator().getOperationString();
			IUnCheckedExpression[] exps = multiExp.getExpressions();
			
			buf.append("(");
			for (int i=0;i<exps.length;i++){
				appendConditionSql( exps[i], universe, buf, dbName, schemaName, namePattern,quoteChar, extraKeywords, extraNameChar );
				if ( i != exps.length -1 ){
					buf.append(" ").append(op2).append(" ");
				}
			}
			buf.append(")");
		}
	}	
	
	
	
	public static void multiParameterInExpression (IExpression exp, JetUUniverse universe, String dataSource) throws DSException, ConditionException {
	    // Rejects conditions that use a multi-value parameter where one value is expected
	    // (DSException 8497). For checked in and notin conditions, it also rejects a right side
	    // that is not a list of constants and multi-value parameters (8498). A null expression is
	    // accepted.
	    if( exp == null )	return;
	    boolean isMulti = false;
	    IExpression exp1 = null;
	    IExpression exp2 = null;
	    IExpression exp3 = null;
		// In unchecked trees the name is taken from each variable operand's text by
		// ParseParametersForQuery.getReferenceName, and blank names are skipped.
		if (isUnCheckedExp(exp.expressionType())) {
			if (isSingleExp(exp.expressionType())) {
				IUnCheckedSingleExpression singelExp = ( IUnCheckedSingleExpression ) exp;
				exp1 = singelExp.getExpression();
				if(isVariableExp(exp1.expressionType())){
					IUnCheckedVariableExpression varibleExp = (IUnCheckedVariableExpression)exp1;
					String refName = ParseParametersForQuery.getReferenceName(varibleExp.getValue(), 0);
					if ((!StringTools.isEmptyStringWithTrim(refName)) && getIsMultiValue(universe, dataSource, refName)) {
						throw new DSException(8497);
					}
				}
				
			} else if (isBinaryExp(exp.expressionType())) {
				IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression) exp;
				exp1 = binaryExp.getExpression1();			
				if(isVariableExp(exp1.expressionType())){
					IUnCheckedVariableExpression variExpression = (IUnCheckedVariableExpression)exp1;
					String refName1 = ParseParametersForQuery.getReferenceName(variExpression.getValue(), 0);
					if ((!StringTools.isEmptyStringWithTrim(refName1))) {
						// The left operand of a binary node may never be multi-value.
						isMulti = getIsMultiValue(universe, dataSource, refName1);
						if(isMulti){
							throw new DSException(8497);
						}
					}
				}
				
				exp2 = binaryExp.getExpression2();
				if(isVariableExp(exp2.expressionType())){
					IUnCheckedVariableExpression variExpression = (IUnCheckedVariableExpression)exp2;
					String refName1 = ParseParametersForQuery.getReferenceName(variExpression.getValue(), 0);
					if ((!StringTools.isEmptyStringWithTrim(refName1))) {
						isMulti = getIsMultiValue(universe, dataSource, refName1);
					}
				}
				// The right operand may be multi-value only under the operation strings IN or NOT
				// IN, matched exactly ignoring case. Example: x = @p with p multi-value throws
				// 8497, while x IN @p passes.
				String operator = binaryExp.getOperator().getOperationString();
				if((!operator.equalsIgnoreCase("IN"))){
					if((!operator.equalsIgnoreCase("NOT IN"))){
						if(isMulti){
							throw new DSException(8497);
						}
					}
				}
				
			} else if (isTripleExp(exp.expressionType())) {
				IUnCheckedTripleExpression tripleExp = (IUnCheckedTripleExpression) exp;
				
				// Every operand of a triple is checked, and any multi-value one throws.
				exp1 = tripleExp.getExpression1();
				if(isVariableExp(exp1.expressionType())){
					IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression)exp1;
					String name1 = ParseParametersForQuery.getReferenceName(varExp.getValue(), 0);
					if(!StringTools.isEmptyStringWithTrim(name1)){
					    if(getIsMultiValue(universe, dataSource, name1)){
					    	throw new DSException(8497);
					    }
					}
				}
				
				exp2 = tripleExp.getExpression2();
				if(isVariableExp(exp2.expressionType())){
					IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression)exp2;
					String name1 = ParseParametersForQuery.getReferenceName(varExp.getValue(), 0);
					if(!StringTools.isEmptyStringWithTrim(name1)){
					    if(getIsMultiValue(universe, dataSource, name1)){
					    	throw new DSException(8497);
					    }
					}
				}
				
				exp3 = tripleExp.getExpression3();							
				if(isVariableExp(exp3.expressionType())){					
					IUnCheckedVariableExpression varExp = (IUnCheckedVariableExpression)exp3; 
					String name1 = ParseParametersForQuery.getReferenceName(varExp.getValue(), 0);
					if(!StringTools.isEmptyStringWithTrim(name1)){
					    if(getIsMultiValue(universe, dataSource, name1)){
					    	throw new DSException(8497);
					    }
					}					
				}
			}else if (isMultiExp(exp.expressionType()) ){
				
				// Multi nodes check each member through this same method, so nesting has no depth
				// limit.
				IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
				IUnCheckedExpression[] exps = multiExp.getExpressions();
				for(int i = 0 ; i < exps.length ; i++){
					multiParameterInExpression(exps[i], universe, dataSource);
				}
				
			}
			
		} else if (isSingleExp(exp.expressionType())) {
			
			ISingleTupleExpression singleExp = ( ISingleTupleExpression )exp;
            exp1 = singleExp.getExpression();
            // In checked trees only parameter operands are looked up, by their own names.
            // References and constants are not checked here.
            if(isParameter(exp1.expressionType())){
            	IParameter tX = (IParameter)exp1;
            	String name = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name)) && getIsMultiValue(universe, dataSource, name)){
					throw new DSException(8497);
				}
            }
            
		} else if (isBinaryExp(exp.expressionType())) {
			IBinaryTupleExpression binaryTupleExp = (IBinaryTupleExpression) exp;
			exp1 = binaryTupleExp.getExpression1();			
			if(isParameter(exp1.expressionType())){
				IParameter tX = (IParameter)exp1;
				String name1 = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name1)) && getIsMultiValue(universe, dataSource, name1)){
					throw new DSException(8497);
				}
			}
			
			exp2 = binaryTupleExp.getExpression2();
			int op = binaryTupleExp.getOperator().operatorType();
			// IN / NOT IN operators require a list of constants or multi-value parameters
			if(op == 556793857 || op == 556793858){
				// The right side of in and notin must be a variable list, or 8498 is thrown.
				if(!isVariableList(exp2.expressionType())){
					throw new DSException(8498);
				}
				IVariableList varList = ( IVariableList )exp2;
				isMulti = false;
				// Each member must be a constant or a multi-value parameter. Example: x in (@p, 5)
				// throws 8498 when p is single-value and passes when p is multi-value. A parameter
				// with a blank name is skipped.
				for ( int j = 0; j < varList.size(); j++ )
				{
					IVariableExpression varExp = varList.getVariableExp( j );
					if ( isParameter(varExp.expressionType()) )
					{	
						IParameter xx = ( IParameter )varExp;
						String name2 = xx.getName();
						if((!StringTools.isEmptyStringWithTrim(name2))){
							if(!getIsMultiValue(universe, dataSource, name2)){
								throw new DSException(8498);
							}
						}								
					}else if(!isConstant(varExp.expressionType()))
					{						
						throw new DSException(8498);
					}
				}
			}else{
				// For every other binary operator the right parameter, like the left one, must not
				// be multi-value.
				if(isParameter(exp2.expressionType())){
					IParameter tX = (IParameter)exp2;
					String name1 = tX.getName();
					if((!StringTools.isEmptyStringWithTrim(name1)) && getIsMultiValue(universe, dataSource, name1)){
						throw new DSException(8497);
					}
				}				
			}
			
		} else if (isTripleExp(exp.expressionType())) {
			ITriple tripleExp = (ITriple) exp;
			exp1 = tripleExp.getExpression1();
			
			if(isParameter(exp1.expressionType())){
				IParameter tX = (IParameter)exp1;
				String name1 = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name1))&&getIsMultiValue(universe, dataSource, name1)){
					throw new DSException(8497);
				}
			}
			
			exp2 = tripleExp.getExpression2();
			if(isParameter(exp2.expressionType())){					
				IParameter tX = (IParameter)exp2;					
				String name1 = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name1))&&getIsMultiValue(universe, dataSource, name1)){
					throw new DSException(8497);
				}
			}

			exp3 = tripleExp.getExpression3();
			if(isParameter(exp3.expressionType())){
				IParameter tX = (IParameter)exp3;
				
				String name1 = tX.getName();
				if((!StringTools.isEmptyStringWithTrim(name1))&&getIsMultiValue(universe, dataSource, name1)){
					throw new DSException(8497);
				}
			}
		}else if (isMultiExp(exp.expressionType()) ){
			IMulti multiExp = (IMulti)exp;
			IExpression[] exps = multiExp.getExpressions();
			for(int i = 0 ; i < exps.length ; i++){
			multiParameterInExpression(exps[i], universe, dataSource);
			}
		}
		
		
	}
    
	
	public static boolean getIsMultiValue(JetUUniverse universe, String dataSource, String refName){
		// The name is looked up in the data source with a null schema. Only a JetUParameter can
		// report multiple values, so an unknown name or another resource kind gives false.
		JetUResourceEntity resourceByName = universe.getResourceByName(dataSource, null, refName);
		if(resourceByName instanceof JetUParameter){
			JetUParameter parameter = (JetUParameter)resourceByName;
			boolean isMultiValue = parameter.isMultipleValue.get();
			return isMultiValue;			
		}
		return false;
	}

	
	/**
	 * @param value single operator text
	 * @return 1 - prefix operator
	 * 3 - suffix operator
	 */
	public static int getOperatorPosition( String value )
	{
		// Blanks are trimmed through StringTools and case is ignored. not, exists and not exists
		// give 1, the value of OPERATOR_POSITION_FRONT; is null and is not null give 3, the value
		// of OPERATOR_POSITION_BACK. Any other text throws RuntimeException.
		String trimmedValue = StringTools.trimBlankSpace( value );
		
		if ( "not".equalsIgnoreCase(trimmedValue) )
			return 1;
		if ( "is null".equalsIgnoreCase(trimmedValue) )
			return 3;
		if ( "is not null".equalsIgnoreCase(trimmedValue) )
			return 3;
		if ( "exists".equalsIgnoreCase(trimmedValue) )
			return 1;
		if ( "not exists".equalsIgnoreCase(trimmedValue) )
			return 1;
		
		throw new RuntimeException("Unknow single operatior[" + value + "]");
	}
	

    public static IExpression compressExpression ( IExpression exp1 )
    {
        if ( exp1 == null )
            return null;
        
		// Only unchecked multi roots are changed. Every other input, including checked multi
		// expressions, is returned as given.
		if(isUnCheckedExp( exp1.expressionType() )){
			if(isMultiExp( exp1.expressionType() )){
				IExpression exp3 = null;				
				try {
					// The flattening is done on a deep copy, because copyUnCheckedExpression
					// builds new nodes throughout, so the caller's tree stays as it was. A clone
					// failure is only logged.
					exp3 = cloneExpression(exp1);
				} catch (ConditionException e1) {
					log.debug("",e1);
				}				
				IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp3;				
				IUnCheckedExpression[] exps = multiExp.getExpressions();				
				flattenMultiExpression(multiExp,exps);				
				return multiExp;
			} else  {
				return exp1;
			}
		}
		return exp1;
    }   


	/**
	 * Merges nested multi members whose trimmed operator text equals the parent's, ignoring case,
	 * into the parent's own list, in place. Other members keep their positions.
	 */
	private static void flattenMultiExpression(IExpression exp, IExpression[] exps){
		IExpression exp4 = null;
		if(isUnCheckedExp( exp.expressionType() )){			
			if ( isMultiExp(exp.expressionType())){
				IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)exp;
				String operator = StringTools.trimBlankSpace(multiExp.getOperator().getOperationString());
				List conditions = new ArrayList();				
				int length = exps.length;
				for(int i = 0; i < length; i++){
					if(isMultiExp(exps[i].expressionType())){
						exp4 = exps[i];
						IUnCheckedMultiExpression multiExp2 = (IUnCheckedMultiExpression)exp4;
						// The child is flattened before its members are read, so flattening works
						// bottom up: and(a, and(b, and(c, d))) becomes and(a, b, c, d).
						flattenMultiExpression(multiExp2, multiExp2.getExpressions());
						String operator2 =StringTools.trimBlankSpace( multiExp2.getOperator().getOperationString());
						// A child with a different operator stays one member. For example, and(a,
						// and(b, c), or(d, e)) becomes and(a, b, c, or(d, e)).
						if(operator.equalsIgnoreCase(operator2)){
							IUnCheckedExpression[] expressions4 = multiExp2.getExpressions();
							for ( int j = 0; j < expressions4.length; j++ ){
								conditions.add( expressions4[j] );
							}
						}else{
							conditions.add( multiExp2 );
						}
					}else{
						conditions.add( exps[i] );
					}
				}
				
				IUnCheckedExpression[] arrayCons = new IUnCheckedExpression[ conditions.size() ];
				for ( int j = 0; j < arrayCons.length; j++ )
					arrayCons[j] = ( IUnCheckedExpression ) conditions.get(j);
				// The merged list replaces the parent's members, so the parent node is updated
				// rather than copied.
				multiExp.setExpressions( arrayCons );				
			}			
			
		}
		
	}
	

	public static Vector getRefChildren(IExpression exp)
	{	
		// Collects the reference nodes themselves, not copies or names, depth first and left to
		// right. Other leaves give an empty Vector, and exp must not be null.
		Vector children = new Vector();
		Vector Grandson = new Vector();
		if (isReference(exp.expressionType()))
		{     
			children.add(exp);
			if (children.size() == 0)
			{
				return null;
			}
			else
			{
				return children;
			}
		}
		
		else if (isSingleExp(exp.expressionType()))
		{
			ISingle se = (ISingle) exp;
			// A single node returns its child's Vector as it is.
			Grandson = getRefChildren(se.getExpression());
			return Grandson;
		}
		else if (isBinaryExp(exp.expressionType()))
		{	
			IBinary binary = (IBinary) exp;
			IExpression[] binaryC = new IExpression[2];
			// The children of binary, triple and multi nodes are visited in slot or array order,
			// and their results are appended to one new Vector.
			binaryC[0] = binary.getExpression1();
			binaryC[1] = binary.getExpression2();
			for (int i = 0; i < binaryC.length; i++)
			{
				Grandson = getRefChildren(binaryC[i]);
				if(Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}

			}
			return children;
		}
		else if (isTripleExp(exp.expressionType()))
		{
			ITriple triple = (ITriple) exp;
			IExpression[] tripleC = new IExpression[3];
			tripleC[0] = triple.getExpression1();
			tripleC[1] = triple.getExpression2();
			tripleC[2] = triple.getExpression3();
			for (int i = 0; i < tripleC.length; i++)
			{
				Grandson = getRefChildren(tripleC[i]);
				if(Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}
			}
			return children;
		}
		else if (isMultiExp(exp.expressionType()))
		{
			IMulti multi = (IMulti) exp;
			IExpression[] multiC = multi.getExpressions();
			for (int i = 0; i < multiC.length; i++)
			{
				Grandson = getRefChildren(multiC[i]);
				if(Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}
			}

			return children;
		}
		else
		{
			return new Vector();
		}
	}
	
    /**
     * get sub expressions of an expression
     * 
     * @param exp
     * @return
     */
    public static Vector getALLRefForChildren(IExpression exp)
	{	
		// Same walk as getRefChildren, but formula, data-container reference and data-container
		// formula leaves are collected along with references.
		Vector children = new Vector();
		Vector Grandson = new Vector();
		if ((isReference(exp.expressionType()))
				|| (ExpressionToolKit.isFormula(exp.expressionType()))
				|| (isDataContainerReference(exp
						.expressionType()))
				|| (isDataContainerFormula(exp
						.expressionType())))
		{
			children.add(exp);

			if (children.size() == 0)
			{
				return null;
			} else
			{
				return children;
			}
		}

		else if (isSingleExp(exp.expressionType()))
		{
			ISingle se = (ISingle) exp;
			Grandson = getALLRefForChildren(se.getExpression());
			return Grandson;
		} else if (isBinaryExp(exp.expressionType()))
		{
			IBinary binary = (IBinary) exp;
			IExpression[] binaryC = new IExpression[2];
			binaryC[0] = binary.getExpression1();
			binaryC[1] = binary.getExpression2();
			for (int i = 0; i < binaryC.length; i++)
			{
				Grandson = getALLRefForChildren(binaryC[i]);
				if (Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}

			}
			return children;
		} else if (isTripleExp(exp.expressionType()))
		{
			ITriple triple = (ITriple) exp;
			IExpression[] tripleC = new IExpression[3];
			tripleC[0] = triple.getExpression1();
			tripleC[1] = triple.getExpression2();
			tripleC[2] = triple.getExpression3();
			for (int i = 0; i < tripleC.length; i++)
			{
				Grandson = getALLRefForChildren(tripleC[i]);
				if (Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}
			}
			return children;
		} else if (isMultiExp(exp.expressionType()))
		{
			IMulti multi = (IMulti) exp;
			IExpression[] multiC = multi.getExpressions();
			for (int i = 0; i < multiC.length; i++)
			{
				Grandson = getALLRefForChildren(multiC[i]);
				if (Grandson != null)
				{
					for (int ii = 0; ii < Grandson.size(); ii++)
					{
						children.add(Grandson.get(ii));
					}
				}
			}

			return children;
		} else
		{
			return new Vector();
		}
    }


    /**
	 * 返回表达式中所有QueryInfo引用对象 in Vector
	 */
	public static Vector getQueryInfoRefChildren(IExpression queryInfoExp) {

		// Same walk as getRefChildren, collecting query-info references only. Empty subtrees give
		// an empty Vector.
		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
		if (ExpressionToolKit.isQueryInfoReference(queryInfoExp.expressionType())) {
			refChildren.add(queryInfoExp);
			if (refChildren.size() == 0) {
				return null;
			} else {
				return refChildren;
			}
		} else if (ExpressionToolKit.isSingleExp(queryInfoExp.expressionType())) {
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
		return new Vector();
	}

	/**
	 * 返回表达式中所有QueryInfo引用和QueryInfo公式对象 in Vector
	 */
	public static Vector getQueryInfoChildren(IExpression queryInfoExp) {

		// Same walk, collecting both query-info references and query-info formulas in the order
		// they appear.
		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
		if (ExpressionToolKit.isQueryInfoReference(queryInfoExp.expressionType())
				|| ExpressionToolKit.isQueryInfoFormula(queryInfoExp.expressionType())) {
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

		// Same walk, collecting data-container references only.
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

		// Same walk, collecting formula nodes. check, newExpWithQualifyNameExp and getMNames rely
		// on it returning the live nodes.
		Vector refChildren = new Vector();
		Vector childrenRefChildren = new Vector();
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

		// Same walk, collecting query-info formulas only.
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

		// Same walk, collecting parameter nodes.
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

	public static void rename(IReference reference, String newName) {
		// Only the engine's ReferenceImpl exposes a name setter. Other implementations throw
		// UnsupportedOperationException naming their class.
		if (reference instanceof ReferenceImpl) {
			((ReferenceImpl) reference).setName(newName);
		} else {
			throw new UnsupportedOperationException(reference.getClass().getName()
					+ " can not set name!");
		}
	}

	public static void rename(IFormula formula, String newName) {
		// Same rule for formulas: only FormulaImpl can be renamed.
		if (formula instanceof FormulaImpl) {
			((FormulaImpl) formula).setName(newName);
		} else {
			throw new UnsupportedOperationException(formula.getClass().getName()
					+ " can not set name!");
		}
	}

	public static void rename(IParameter param, String newName) {
		// Same rule for parameters: only ParameterImpl can be renamed.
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
		// Every unresolvable node is marked with setIsError and a description and then collected.
		// All failures are reported in one ConditionException 8483 listing the collected nodes, so
		// the caller sees every problem at once and the nodes stay marked.
		List brokenDesc = new ArrayList();
		Vector vec;
		vec = new Vector();
		Vector refChildren = getRefChildren(expression);
		for (int i = 0; i < refChildren.size(); i++) {
			IReference ref = (IReference) refChildren.get(i);
			// References are looked up under catalogID and modelID. A qualified reference not
			// found directly is mapped through bl to its mapping name and looked up again, and bl
			// must then be non-null or IllegalArgumentException is thrown.
			if(u.getResourceByName(catalogID, modelID, ref.getName()) == null) {
				if (ref.isQualifyName()) {
					if (bl == null) {
						throw new IllegalArgumentException("This expression is BL filter, but BL is Null!");
					} else {
						// BL
						DataElementInfo ei = (DataElementInfo) bl.get(ref.getName());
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
			// Parameters are looked up with a null model, unlike references and formulas, which
			// use modelID.
			if (u.getResourceByName(catalogID, null, name) == null) {
				parameter.setIsError(true);
				parameter.setErrorDescription("Can not find parameter " + name + " in catalog!");
				brokenDesc.add(vec.get(i));
			}
		}

		if (!brokenDesc.isEmpty()) {
			throw new ConditionException(8483, new String[] { brokenDesc
					.toString() });
		}
	}
	
	public static IUnCheckedVariableExpression[] getUnCheckedVariableExpressions(IUnCheckedExpression exp) {
		// A null or checked expression gives an empty array. Otherwise the leaf nodes themselves
		// are returned in tree order, so changing them changes the tree, as replaceAllName does.
		if(exp == null || !isUnCheckedExp(exp.expressionType()))
			return new IUnCheckedVariableExpression[0];
		List list = new ArrayList();
		collectUnCheckedVariables(exp, list);
		IUnCheckedVariableExpression[] result = new IUnCheckedVariableExpression[list.size()];
		result = (IUnCheckedVariableExpression[]) list.toArray(result);
		return result;
	}
	
	private static void collectUnCheckedVariables( IUnCheckedExpression exp,
			List list )
	{
		if (isVariableExp(exp.expressionType()))
		{
			list.add(exp);
		}
		else if (isSingleExp(exp.expressionType()))
		{
			collectUnCheckedVariables(((IUnCheckedSingleExpression) exp).getExpression(),
					list);
		}
		else if (isBinaryExp(exp.expressionType()))
		{
			IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression) exp;
			collectUnCheckedVariables(binaryExp.getExpression1(), list);
			collectUnCheckedVariables(binaryExp.getExpression2(), list);
		}
		else if (isTripleExp(exp.expressionType()))
		{
			IUnCheckedTripleExpression tripleExp = (IUnCheckedTripleExpression) exp;
			collectUnCheckedVariables(tripleExp.getExpression1(), list);
			collectUnCheckedVariables(tripleExp.getExpression2(), list);
			collectUnCheckedVariables(tripleExp.getExpression3(), list);
		}
		else if (isMultiExp(exp.expressionType()))
		{
			IUnCheckedExpression[] exps = ((IUnCheckedMultiExpression) exp).getExpressions();
			for (IUnCheckedExpression elem : exps) {
			    collectUnCheckedVariables(elem, list);
			}
		}
		else
		{
			// A type matching none of the five shapes throws UnsupportedOperationException with
			// the type code as its message.
			throw new UnsupportedOperationException(exp.expressionType()
					+ "");
		}
	}

	/**
	 * 比较两个表达式是否相等
	 */
	public static boolean equals(IExpression exp1, IExpression exp2)
	{
		// The same object, including both null, is equal. Exactly one null is unequal. Otherwise
		// both must be tuple, both unchecked or both set; mixed kinds are unequal.
		if (exp1 == exp2)
		{
			return true;
		}
		if (exp1 == null || exp2 == null)
		{
			return false;
		}
		if (isTupleExp(exp1.expressionType()) && isTupleExp(exp2.expressionType()))
		{
			return equalsTuple((ITupleExpression) exp1, (ITupleExpression) exp2);
		}
		else if (isUnCheckedExp(exp1.expressionType()) && isUnCheckedExp(exp2.expressionType()))
		{
			return equalsUnChecked((IUnCheckedExpression) exp1,
					(IUnCheckedExpression) exp2);
		}
		else if (isSetExp(exp1.expressionType()) && isSetExp(exp2.expressionType()))
		{
			return equalsSet((ISetExpression) exp1, (ISetExpression) exp2);
		}
		else
		{
			return false;
		}
	}

	private static boolean equalsTuple( ITupleExpression exp1,
			ITupleExpression exp2 )
	{
		// Each matching shape pair is compared by the implementation's own equals. The interface
		// casts do not change which equals runs.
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
			return false;
		}
	}




	/**
	 * Structurally compares two unchecked expressions by their operator strings and
	 * variable values.
	 */
	private static boolean equalsUnChecked(IUnCheckedExpression child1, IUnCheckedExpression child2) {
		// Variables compare their values exactly and operators their operation strings
		// case-sensitively. Children are compared pairwise in order, so and(a, b) and and(b, a)
		// are unequal, and = differs from == even with the same operands.
		if (isVariableExp(child1.expressionType()) && isVariableExp(child2.expressionType())) {
			IUnCheckedVariableExpression exp1 = (IUnCheckedVariableExpression) child1;
			IUnCheckedVariableExpression exp2 = (IUnCheckedVariableExpression) child2;
			return exp1.getValue().equals(exp2.getValue());
		} else if (isSingleExp(child1.expressionType()) && isSingleExp(child2.expressionType())) {
			IUnCheckedSingleExpression exp1 = (IUnCheckedSingleExpression) child1;
			IUnCheckedSingleExpression exp2 = (IUnCheckedSingleExpression) child2;
			if (exp1.getOperator().getOperationString().equals(exp2.getOperator().getOperationString()))
				return equalsUnChecked(exp1.getExpression(), exp2.getExpression());
		} else if (isBinaryExp(child1.expressionType()) && isBinaryExp(child2.expressionType())) {
			IUnCheckedBinaryExpression exp1 = (IUnCheckedBinaryExpression) child1;
			IUnCheckedBinaryExpression exp2 = (IUnCheckedBinaryExpression) child2;
			if (exp1.getOperator().getOperationString().equals(exp2.getOperator().getOperationString())) {
				if (equalsUnChecked(exp1.getExpression1(), exp2.getExpression1()))
					return equalsUnChecked(exp1.getExpression2(), exp2.getExpression2());
			}
		} else if (isTripleExp(child1.expressionType()) && isTripleExp(child2.expressionType())) {
			IUnCheckedTripleExpression exp1 = (IUnCheckedTripleExpression) child1;
			IUnCheckedTripleExpression exp2 = (IUnCheckedTripleExpression) child2;
			if (exp1.getOperator().getOperationString().equals(exp2.getOperator().getOperationString())) {
				if (equalsUnChecked(exp1.getExpression1(), exp2.getExpression1())) {
					if (equalsUnChecked(exp1.getExpression2(), exp2.getExpression2()))
						return equalsUnChecked(exp1.getExpression3(), exp2.getExpression3());
				}
			}
		} else if (isMultiExp(child1.expressionType()) && isMultiExp(child2.expressionType())) {
			IUnCheckedMultiExpression exp1 = (IUnCheckedMultiExpression) child1;
			IUnCheckedMultiExpression exp2 = (IUnCheckedMultiExpression) child2;
			if (exp1.getOperator().getOperationString().equals(exp2.getOperator().getOperationString())) {
				IUnCheckedExpression[] members1 = exp1.getExpressions();
				IUnCheckedExpression[] members2 = exp2.getExpressions();
				// Multi nodes with different member counts are unequal before any member is
				// compared.
				if (members1.length != members2.length)
					return false;
				for (int i = 0, j = 0; i < members1.length; i++, j++) {
					IUnCheckedExpression child = members1[i];
					if (j < members2.length) {
						if (!equalsUnChecked(child, members2[j]))
							return false;
					}
				}
				return true;
			}

		}
		return false;
	}

	private static boolean equalsSet(ISetExpression child1, ISetExpression child2) {
		// Two sorts, or two topN nodes, are equal when their toExpString texts match. A failure
		// producing the text prints a stack trace and counts as unequal.
		if (isSortExp(child1.expressionType()) && isSortExp(child2.expressionType())) {
			ISortExpression exp1 = (ISortExpression) child1;
			ISortExpression exp2 = (ISortExpression) child2;
			try {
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
			// The container gets an empty parameter list and the supplied formulas. The text is
			// parsed against the query found by resource name in the database. An unknown query,
			// or a DSException, which is printed, gives null.
			ResourceContainer container = new ResourceContainer(universe, db_name, parameterList, formulas);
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
		// A multi expression's text is passed through StringTools.removeBeginAndEndParentheses, so
		// its text has the same outer form as that of other expressions.
		String str_exp = exp.getStringValue(createExp);
		String result = null;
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
		// Same as the other overload but rendered against bl. There is no null check here, so exp
		// must not be null.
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
			// Only unchecked trees are searched. A leaf matches only when its whole value is
			// exactly @UserName with the same case, so @username or a longer value does not count.
			// Checked expressions give false.
			IUnCheckedVariableExpression exp = (IUnCheckedVariableExpression) iexp;
			String value = exp.getValue();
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
		return false;
	}

	public static IBooleanExpression createBinaryExpression(IOperator op, IExpression exp1, IExpression exp2) throws ConditionException {
		// A binary condition operator needs a variable left operand, and the right one is cast to
		// IVariableExpression.
		if (OperatorToolKit.isConditionOperator(op.operatorType()) && OperatorToolKit.isBinaryOperator(op.operatorType())) {
			if (isVariableExp(exp1.expressionType()))
				return new BinaryConditionExpressionImpl((IBinaryConditionOperator) op, (IVariableExpression) exp1, (IVariableExpression) exp2);

		} else if (OperatorToolKit.isLogicOperator(op.operatorType()) && OperatorToolKit.isBinaryOperator(op.operatorType())) {
			// For a binary logic operator each side must be a binary boolean expression or a
			// variable. A single or multi boolean operand is refused. Uncovered pairs fall through
			// to the Unknow exp1 exception, and other operators to the Unknow op exception.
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
			throw new IllegalArgumentException("Unknow op " + op.getClass().getName());
		}
		throw new IllegalArgumentException("Unknow exp1 " + exp1.getClass().getName() + "   exp2 " + exp2.getClass().getName());
	}

	public static IExpression createTripleExpression(IOperator op, IExpression exp1, IExpression exp2, IExpression exp3) throws ConditionException {
		// Only a ternary condition operator with three variable operands is accepted. Anything
		// else throws IllegalArgumentException naming the three operand classes.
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
	private static IExpression cloneWithMappingNames(JetUUniverse universe, String dsID, String resourceID, JBusinessLogic bl, IExpression sortheader) {
		// Any null argument, or an unknown queriable, gives null.
		if (universe == null || dsID == null || resourceID == null || bl == null || sortheader == null) {
			return null;
		}
		JetUQueriable queriable = universe.getQueriableByResourceName(dsID, resourceID);
		if (queriable == null) {
			return null;
		}
		JBusinessLogic blOrBV = null;
		// bl's element type selects the queriable's business logic (0) or business view (1), whose
		// nodes supply the mapping names.
		int type = bl.getElementType();
		if (type == 0) { // business logic
			blOrBV = queriable.getBL();
		} else if (type == 1) { // business view
			blOrBV = queriable.getBV();
		}

		IExpression copySortheader = null;
		try {
			// A clone failure is only logged, and the null copy is then returned.
			copySortheader = cloneExpression(sortheader);
		} catch (ConditionException e) {
			log.debug("Expression clone error.", e);
		}

		if (copySortheader != null) {
			Vector ref_children = getRefChildren(copySortheader);
			for (int i = 0; i < ref_children.size(); i++) {
				// Each reference in the copy is cast to ReferenceImpl and renamed to the mapping
				// name of its node. A reference with no node makes the whole result null. Formulas
				// are not remapped.
				ReferenceImpl ref = (ReferenceImpl) ref_children.get(i);
				String ref_name = "";
				try {
					ref_name = ref.getName();
				} catch (ConditionException e) {
					log.debug("Get name of Reference error.", e);
				}
				BLNode node = blOrBV.get(ref_name);
				if (node == null) {
					log.debug("BLNode " + ref_name + "don't find!");
					return null;
				}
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
				// Every visited reference loses its qualified flag, including those whose node
				// type is none of the three cases above and whose name stays unchanged.
				ref.setIsQualifyName(false);
			}
		}
		return copySortheader;
	}

	private static IExpression cloneWithBLOrBVMappingNames(JetUUniverse universe, String dsID, String resourceID, int type_bl, String bl_bv_name, IExpression sortheader) {
		if (universe == null || dsID == null || resourceID == null || bl_bv_name == null || sortheader == null) {
			return null;
		}

		JetUQueriable queriable = universe.getQueriableByResourceName(dsID, resourceID);
		if (queriable == null) {
			return null;
		}
		JBusinessLogic bl = null;
		JBusinessLogic bv = null;
		// The queriable's business logic (type 0) or business view (type 1) is used only when its
		// name matches bl_bv_name ignoring case; otherwise null is returned.
		if (type_bl == 0) {
			bl = queriable.getBL();
			if (bl != null && bl.getName().equalsIgnoreCase(bl_bv_name)) {
				return cloneWithMappingNames(universe, dsID, resourceID, bl, sortheader);
			}
		} else if (type_bl == 1) {
			bv = queriable.getBV();
			if (bv != null && bv.getName().equalsIgnoreCase(bl_bv_name)) {
				return cloneWithMappingNames(universe, dsID, resourceID, bv, sortheader);
			}
		}
		return null;
	}

	/**
	 * this method is similar to cloneWithBLOrBVMappingNames, but when a report is given the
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
		// Without a report, names are mapped through the queriable's business logic or view alone.
		if (report == null) {
			return cloneWithBLOrBVMappingNames(universe, dsID, resourceID, type_bl, bl_bv_name, headerExp);
		}

		// 1. create Scope
		int logicType = 0;
		// type_bl 0 becomes logic type 1 and type_bl 1 becomes 2 for the Scope. Any other value
		// passes 0.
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
			log.debug("Expression clone error.", ce);
		}

		// 3. remapping
		if (newExpression != null) {
			// References are processed before formulas, and both are the live nodes of the clone,
			// so renaming them edits the returned expression.
			Vector ref_children = getRefChildren(newExpression);
			Vector fml_children = getFormulaChildren(newExpression);
			Vector all_children = new Vector();
			all_children.addAll(ref_children);
			all_children.addAll(fml_children);

			Object obj = null;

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
						log.debug("Get name of Reference error.", e);
					}
				} else if (obj instanceof FormulaImpl) {
					fml = (FormulaImpl) obj;
					try {
						oriName = fml.getName(); // original name
					} catch (ConditionException e) {
						log.debug("Get name of fml error.", e);
					}
				}

				BLNode node = reportScope.getBLNodeByBLQualifyName(oriName);
				// A name the scope cannot resolve makes the whole result null, not a partially
				// mapped expression.
				if (node == null) {
					log.debug("BLNode " + oriName + " don't find!");
					return null;
				}
				switch (node.getElementType()) {
					case 4: // dimension
						convertName = ((Dimension) node).getRefMappingName();
						break;
					case 5: // measure
						// With basedOnQueryName, an on-the-fly measure maps to its based field
						// name and other measures to their mapping name. Without it, measures keep
						// their original name and their qualified flag, because continue skips the
						// rename.
						if (basedOnQueryName) { // for Query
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
						// Detail nodes take their mapping name from a report formula, an
						// on-the-fly formula or a detail info, checked in that order.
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
					// Renamed references lose the qualified flag; formulas carry no such flag
					// here.
					ref.setIsQualifyName(false);
				} else if (fml != null) {
					fml.setName(convertName);
				}
			}
		}

		return newExpression;
	}

	public static IExpression[] getSubExpsofMultiExp(IUnCheckedMultiExpression exp) {
		// A null input gives an empty array.
		if (exp == null)
			return new IExpression[0];
		Vector subexs = new Vector();
		// Nested multi nodes are flattened whatever their operator, so and(a, or(b, c)) gives [a,
		// b, c] and the operators are lost.
		collectLeafExpressions(exp, subexs);
		IExpression[] exps = new IExpression[subexs.size()];
		for (int i = 0; i < subexs.size(); i++) {
			exps[i] = (IExpression) subexs.get(i);
		}
		return exps;
	}

	private static void collectLeafExpressions(IExpression exp, Vector leafnodes) {
		if (exp instanceof IUnCheckedMultiExpression) {
			IUnCheckedMultiExpression mexp = (IUnCheckedMultiExpression) exp;
			IUnCheckedExpression[] exps = mexp.getExpressions();
			for (int i = 0; i < exps.length; i++) {
				collectLeafExpressions(exps[i], leafnodes);
			}
		} else {
			leafnodes.add(exp);
		}
	}

	public static void replaceAllName(IUnCheckedExpression exp, String oldName, String newName) {
		if (exp == null)
			return;
		// Edits the leaf nodes of the tree in place.
		IUnCheckedVariableExpression[] uncheckvarexps = getUnCheckedVariableExpressions(exp);
		for (int i = 0; i < uncheckvarexps.length; i++) {
			IUnCheckedVariableExpression var = uncheckvarexps[i];
			String str = var.getValue();
			// String.replaceAll treats oldName as a regular expression and newName as a
			// replacement pattern, so characters such as . or $ carry regex meaning. The match can
			// also start a longer name: with oldName a, @ab becomes @bb.
			str = str.replaceAll("@" + oldName, "@" + newName);
			str = str.replaceAll(":" + oldName, ":" + newName);
			var.setValue(str);
		}
	}

	// for getting reference names and formula names
	public static String[] getMNames(IExpression exp) throws DSException {
		String[] result = null;

		// A null exp gives null. Otherwise an array is returned, possibly empty, with reference
		// names first and then formula names.
		if ((null == exp))
			return null;

		String[] str = null;
		Vector v_result = new Vector();
		Vector formulaChildren = ExpressionToolKit.getFormulaChildren((IExpression) exp);
		Vector refChildren = ExpressionToolKit.getRefChildren((IExpression) exp);
		Vector pars = ExpressionToolKit.getParameterChildren((IExpression) exp);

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
				// Names are taken from reference and formula nodes, trimmed, and kept only when
				// non-blank. Other collected nodes leave temp null and are skipped.
				if (obj instanceof IReference) {
					IReference ref = (IReference) obj;
					temp = ref.getName();
					temp = temp.trim();
				} else if (obj instanceof IFormula) {
					IFormula fml = (IFormula) obj;
					temp = fml.getName();
					temp = temp.trim();
				}

				if (!StringTools.isEmptyStringWithTrim(temp))
					v_result.addElement(temp);
			}

			str = new String[0];

			str = (String[]) v_result.toArray(str);
			result = str;
		} catch (Exception e) {
			// Any exception while reading names becomes DSException 4185 with the cause.
			throw new DSException(4185, e);
		}
		return result;
	}
}
