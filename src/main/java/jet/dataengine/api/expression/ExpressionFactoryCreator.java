/*
 * Hands out one factory each for expressions, operators and operator information, all built once
 * during class initialization, so every caller gets the same three instances.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.dataservice.expression.OperatorFactoryImpl;
import com.mirevo.dataservice.expression.OperatorInforFactoryImpl;

/** Gives the factories of expressions, operators and operator information. */
public class ExpressionFactoryCreator {
	/**
	 * A constructor failing here surfaces as an initialization error of this class, not as the
	 * ConditionException the getters declare.
	 */
	private static final IExpressionFactory EXPRESSIONS = new ExpressionFactoryImpl();
	private static final IOperatorFactory OPERATORS = new OperatorFactoryImpl();
	private static final IOperatorInforFactory INFORMATION = new OperatorInforFactoryImpl();

	/**
	 * Private, since the class only serves its static getters.
	 */
	private ExpressionFactoryCreator() {
	}

	public static IExpressionFactory getIExpressionFactory() throws ConditionException {
		return EXPRESSIONS;
	}

	public static IOperatorFactory getIOperatorFactory() throws ConditionException {
		return OPERATORS;
	}

	public static IOperatorInforFactory getIOperatorInforFactory() throws ConditionException {
		return INFORMATION;
	}
}
