package jet.formula;

/**
 * A symbol of the formula parser and code generator: a constant, an expression, a temporary, a
 * variable or a referenced field, formula or parameter.
 * <p>
 * attr tells the kind: 1 constant, 2 db field, 3 local variable, 4 global variable, 5 expression,
 * 6 formula, 7 parameter, 8 temporary, 9 constant formula, 10 system variable. symName is the
 * symbol's name (a temporary's Java name), value its Java code: the expression of a constant or
 * expression, the statement of an assignment. ghost is a position in the generated code, or -100
 * for a value whose code is already emitted, -101 for a value that returned. host is the slot
 * index of a temporary or referenced value within its data type.
 */
public class SymbolInfo implements Cloneable {
	public String symName;
	public String value;
	public int type;
	public int ghost;
	public int attr;
	public int host;
	public boolean isSum;
	public int precise = -1;
	public int scale = -1;
	private int scope = 1;
	private boolean initiated = true;

	public SymbolInfo(String symName, String value, int type, int ghost, int attr, int host,
			boolean isSum) {
		setInfo(symName, value, type, ghost, attr, host, isSum);
	}

	public SymbolInfo(String symName, String value, int type, int ghost, int attr, int host,
			boolean isSum, int precise, int scale) {
		this(symName, value, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}

	/**
	 * Sets every field but precision, scale and scope.
	 */
	public void setInfo(String symName, String value, int type, int ghost, int attr, int host,
			boolean isSum) {
		this.symName = symName;
		this.value = value;
		this.type = type;
		this.ghost = ghost;
		this.attr = attr;
		this.host = host;
		this.isSum = isSum;
	}

	public String getSymName() {
		return symName;
	}

	public void setSymName(String symName) {
		this.symName = symName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getDataType() {
		return type;
	}

	public void setDataType(int type) {
		this.type = type;
	}

	public int getGhost() {
		return ghost;
	}

	public void setGhost(int ghost) {
		this.ghost = ghost;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public int getHost() {
		return host;
	}

	public void setHost(int host) {
		this.host = host;
	}

	/**
	 * Whether the value is a summary (depends on aggregated values only).
	 */
	public boolean IsSum() {
		return isSum;
	}

	public void setSum(boolean isSum) {
		this.isSum = isSum;
	}

	public int getPrecise() {
		return precise;
	}

	public int getScale() {
		return scale;
	}

	/**
	 * The scope of a global variable: 0 or 1 (the default).
	 */
	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public void setIsInitiated(boolean initiated) {
		this.initiated = initiated;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		return symName + ":" + type;
	}
}
