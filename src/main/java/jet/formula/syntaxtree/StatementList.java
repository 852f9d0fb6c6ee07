package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The statements of a formula or of a block, in source order.
 */
public class StatementList extends Symbol {
	private ArrayList statements = new ArrayList();

	public void addStatement(Statement s) {
		statements.add(s);
	}

	public ArrayList getStatements() {
		return statements;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < statements.size(); i++) {
			if (i > 0) {
				sb.append(";\n");
			}
			sb.append(statements.get(i));
		}
		return sb.toString();
	}
}
