package jet.formula.syntaxtree;

/**
 * A call of a summary (aggregation) function.
 */
public class SumFunction extends Function {
	public SumFunction(int returnType, String name, ParameterList parameters, Object[] prototype) {
		super(returnType, name, parameters, prototype);
	}

}
