package jet.formula.syntaxtree;

/**
 * A call of a built-in or user-defined function: its return data type, name, arguments and prototype (the UDF alias, then the registered function info).
 */
public class Function extends Symbol {
	private int returnType;
	private String name;
	private ParameterList parameters;
	private Object[] prototype;

	public Function(int returnType, String name, ParameterList parameters, Object[] prototype) {
		this.returnType = returnType;
		this.name = name;
		this.parameters = parameters;
		this.prototype = prototype;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name + "(" + parameters + ")";
	}
}
