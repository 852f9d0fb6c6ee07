package jet.formula.syntaxtree;

/**
 * The tail of an array literal: its further elements, or none.
 */
public class ArraySymbol extends Symbol {
	private ArrayElements elements;

	public ArraySymbol() {
		this(new ArrayElements());
	}

	public ArraySymbol(ArrayElements elements) {
		this.elements = elements;
	}

	public String toString() {
		return String.valueOf(elements);
	}
}
