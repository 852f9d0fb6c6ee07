package jet.formula.syntaxtree;

/**
 * A reference to a formula (type 0), a db field (1), a parameter (2) or a measure (3), with its data type.
 */
public class SpecialVariable extends Symbol {
	private String name;
	private int type;
	private int datatype;

	public SpecialVariable(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public String toString() {
		return "@" + name;
	}
}
