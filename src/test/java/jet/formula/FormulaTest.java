/*
 * Parses formulas through the formula class against a hand-made FormulaContainer and a
 * FormulatoJava generator, then checks what the parse puts into each formula's FormulaInfo and the
 * Java source the generator collects. JUnit makes a new instance for each test, so each test
 * starts with an empty container and generator. Formulas parsed earlier in a test are visible to
 * later ones through getFormula and the shared generator, so the order of parse calls within a
 * test matters. Faulty formulas are checked through the message of the
 * FormulaSyntaxErrorException.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.Hashtable;

import org.junit.Test;

import jet.connect.DbColDesc;
import jet.exception.FormulaSyntaxErrorException;

/**
 * Parses formulas through formula.parse: Java code, syntax tree and condition tree; errors with
 * their line, column and message code; user-defined function classes.
 */
public class FormulaTest {
	/** A container with the db fields AMOUNT (double), NAME and REGION (strings), parameter P_MIN. */
	static class Container implements FormulaContainer {
		ParserOption option = new ParserOption();
		VarsTable globals = new VarsTable();
		/**
		 * add stores a formula under the name as given while getFormula upper-cases the name it
		 * looks up, so a formula is found only if it was added under an upper-case name, as every
		 * test here does.
		 */
		Hashtable formulas = new Hashtable();

		public ParserOption getParserOption() {
			return option;
		}

		public Hashtable getGlobalVarContainer() {
			// A new empty table is returned at every call, so nothing is kept there; globals are
			// kept in the VarsTable field.
			return new Hashtable();
		}

		public VarsTable getGVarTable() {
			return globals;
		}

		public JetRptFormula getFormula(String name) {
			return (JetRptFormula) formulas.get(name.toUpperCase());
		}

		public SymbolInfo getParameterType(String name) {
			return name.equalsIgnoreCase("P_MIN") ? new SymbolInfo("P_MIN", null, 1, -1, 7, -1, false) : null;
		}

		public SymbolInfo getMeasure(String name) {
			return null;
		}

		public DbColDesc getDbSQLType(String name) {
			// AMOUNT maps to DOUBLE, NAME and REGION to VARCHAR, and any other name to Types.NULL,
			// which is returned as null; the parse reports such a field as unknown (FML_35 for
			// @nosuch).
			int type = name.equalsIgnoreCase("AMOUNT") ? Types.DOUBLE : name.equalsIgnoreCase("NAME")
					|| name.equalsIgnoreCase("REGION") ? Types.VARCHAR : Types.NULL;
			return type == Types.NULL ? null : new DbColDesc(name, type, 10, 2, 1);
		}

		JetRptFormula add(String name, String expr) {
			JetRptFormula f = new JetRptFormula(name, expr, this);
			formulas.put(name, f);
			return f;
		}
	}

	private final Container container = new Container();
	/**
	 * One generator is shared by all parses in a test, so getCode and getSource see every formula
	 * parsed so far.
	 */
	private final FormulatoJava generator = new FormulatoJava("Formulas", null);

	private FormulaInfo parse(String name, String expr) throws FormulaSyntaxErrorException {
		JetRptFormula f = container.add(name, expr);
		// A successful parse fills f.formulainfo; a faulty one throws before the info is returned.
		new formula(f, generator).parse();
		return f.formulainfo;
	}

	/**
	 * The message of the exception that parsing a faulty formula throws: the error log, then
	 * each error as name(line,column) message.
	 */
	private String errors(String expr) {
		try {
			parse("BAD", expr);
		} catch (FormulaSyntaxErrorException e) {
			return e.getMessage();
		}
		fail("no error for " + expr);
		// fail always throws; the return is there only because the method must return a String.
		return null;
	}

	@Test
	public void conditionGivesJavaCodeSyntaxTreeAndConditionTree() throws Exception {
		FormulaInfo info = parse("BIG", "@amount > @p_min * 2 and @name == 'x'");
		assertTrue(info.parseOK);
		assertEquals(4, info.formulatype.getDataType());
		// The syntax tree keeps the formula's own operators (and, ==, double-quoted strings) with
		// names upper-cased, while the condition tree at root is written with AND, = and single
		// quotes.
		assertEquals("((@AMOUNT > (@P_MIN * 2)) and (@NAME == \"x\"))", info.getSyntaxTree().toString());
		assertEquals("((@AMOUNT > (@P_MIN * 2)) AND (@NAME = 'x'))", info.root.toString());
		assertEquals("[AMOUNT, NAME]", info.refDbField.toString());
		assertEquals("[P_MIN]", info.refParameter.toString());
		String code = generator.getCode("BIG");
		assertTrue(code, code.contains("public DbValue BIG() {"));
		assertTrue(code, code.contains("= and(gt(t2_0, mul(t1_0, new DbInteger(2L))), eq(t5_0, new DbChar(\"x\")));"));
	}

	@Test
	public void powerAndIntegerDivisionGiveNoConditionTree() throws Exception {
		// For ^ and \ the test expects no condition tree at all.
		assertNull(parse("POW", "@amount ^ 2 > 10").root);
		assertNull(parse("DIV", "@amount \\ 2 > 10").root);
	}

	@Test
	public void statementsVariablesAndOtherFormulas() throws Exception {
		// LABEL has to be parsed before SHOUT, which refers to @label and to the global calls;
		// both are found only because LABEL is already known to the container and the generator.
		parse("LABEL", "global integer calls = 0; calls = calls + 1;\n"
				+ "string s = 'big'; if (@amount < 100) then s = 'small' else s = s + '!'; s");
		FormulaInfo info = parse("SHOUT", "uppercase(@label) + ' ' + (string) calls");
		assertEquals(5, info.formulatype.getDataType());
		assertEquals("[LABEL]", info.refFormula.toString());
		// SHOUT declares no global, yet isGlobal is set because it reads one.
		assertTrue(info.isGlobal);
		assertNull(info.root);
		assertEquals("((UPPERCASE(@LABEL) + \" \") + ((String) CALLS))", info.getSyntaxTree().toString());
		String label = generator.getCode("LABEL");
		assertTrue(label, label.contains("if (isTrue("));
		// The local s becomes l_S and the global calls becomes g_CALLS, a field declared in the
		// class source the generator builds.
		assertTrue(label, label.contains("l_S = concat(l_S, new DbChar(\"!\"));"));
		assertTrue(generator.getSource(), generator.getSource().contains("DbInteger g_CALLS = new DbInteger();"));
		assertTrue(generator.getCode("SHOUT").contains("Functions.UpperCase("));
		// a block whose first statement is empty
		assertTrue(parse("BLOCK", "{ ; @amount }").parseOK);
	}

	@Test
	public void summaryCallsRecordTheirAggregations() throws Exception {
		// The second argument of sum names the group: REGION lands in GroupbyNames and in the
		// recorded aggregation.
		FormulaInfo info = parse("SHARE", "@amount / sum(@amount, @region)");
		assertTrue(info.isGroupby);
		assertEquals("[REGION]", info.GroupbyNames.toString());
		assertEquals("[SUM(AMOUNT, REGION)]", info.refAggregation.toString());
		assertTrue(info.formulatype.IsSum() == false);
		info = parse("MEAN", "avg(@amount)");
		// With no group, avg works over REPORT and also records COUNT and SUM of the same field,
		// in that order before AVG.
		assertEquals("[COUNT(AMOUNT, REPORT), SUM(AMOUNT, REPORT), AVG(AMOUNT, REPORT)]",
				info.refAggregation.toString());
	}

	@Test
	public void errorsAreReportedWithLineColumnAndCode() {
		assertTrue(errors("1 +\n  @nosuch").endsWith("[BAD(2,10) FML_35: NOSUCH]"));
		assertTrue(errors("1 # 2").contains("[BAD(1,4) FML_BAD_CHAR: #"));
		assertTrue(errors("length(5)").contains("[BAD(1,10) FML_21: 1, LENGTH"));
		assertTrue(errors("'a' - 1").contains("[BAD(1,8) FML_OPERAND_TYPE: -, String, Integer]"));
		assertTrue(errors("break;").contains("[BAD(1,7) FML_BREAK_OUT_OF_LOOP]"));
		// A formula that ends in the middle of an expression gives FML_28.
		assertTrue(errors("1 +").contains("FML_28"));
	}

	/** A user-defined function class: one function of DbValue types. */
	public static class Udf {
		/**
		 * The formulas call this as twice, in lower case, and it resolves to Twice.
		 */
		public static jet.connect.DbChar Twice(jet.connect.DbChar s) {
			return new jet.connect.DbChar(s.get() + s.get());
		}
	}

	@Test
	public void userDefinedFunctionClassesAreImportedByName() throws Exception {
		FormulaInfo info = parse("UDF", "import U from 'jet.formula.FormulaTest$Udf'; U.twice(@name)");
		assertEquals("[jet.formula.FormulaTest$Udf]", info.refUDFClass.toString());
		assertEquals(1, info.getUDFPrototypes().size());
		// The generated call writes '.' where the class name has '$'; a name without a package is
		// looked up under jet.formula.javaformula, as the FML_26 message shows.
		assertTrue(generator.getCode("UDF").contains("= jet.formula.FormulaTest.Udf.Twice(t5_0);"));
		assertTrue(errors("import V from 'NoSuchUdf'; 1").contains("FML_26: jet.formula.javaformula.NoSuchUdf"));
	}
}
