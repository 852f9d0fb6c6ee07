/*
 * Builds a catalog with one data source holding two fields, a number parameter and every formula
 * of FORMULAS. JetUUniverse.loadJavaFormula turns them into one JavaFormula instance, and the
 * tests run formulas on it by name with exec. The instance is loaded once for the class and shared
 * by all tests, so values set on it, such as parameters and the page number, stay set for later
 * tests; only the record is replaced before each test. The record reads the cells table at every
 * lookup, so changing a cell between runs changes the next result.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * Catalog formulas turned into a Java class, compiled and loaded by JetUUniverse.loadJavaFormula,
 * then run by name over a record made by hand.
 */
public class JavaFormulaTest {
	/**
	 * Pairs of name and expression; some formulas run others (Plus runs Twice, Sum3 runs Plus),
	 * Rated reads the parameter Rate, and some names hold a space or a non-ASCII letter.
	 */
	private static final String[][] FORMULAS = {
			{"Twice", "@AMOUNT * 2 + 1"},
			{"Label", "if (@NAME == 'x') then 'yes' else 'no'"},
			{"Plus", "@Twice - @AMOUNT"},
			{"Sum3", "@AMOUNT + @Plus"},
			{"Rated", "@AMOUNT * @Rate"},
			{"Ints", "7 \\ 2 + 7 % 3"},
			{"Cur", "(currency) @AMOUNT / 4"},
			{"Shout", "@NAME + '!'"},
			{"Either", "@NAME == 'x' or @AMOUNT > 12"},
			{"NoName", "isnull(@NAME)"},
			{"Later", "(date) '2020-02-27' + 3"},
			{"Days", "(date) '2020-03-01' - (date) '2020-02-01'"},
			{"Zero", "@AMOUNT / (@AMOUNT - @AMOUNT)"},
			{"Calls", "global integer calls = 0; calls = calls + 1; calls"},
			{"InRange", "@AMOUNT in [10 to 20]"},
			{"Second", "integer[] a = [4, 5, 6, 7]; a[2]"},
			{"Middle", "integer[] a = [4, 5, 6, 7]; a[2 to 3]"},
			{"Udf", "import Jft from 'jet.formula.FormulaTest$Udf'; Jft.twice(@NAME) + (string) pagenumber"},
			{"Pick", "string s = @NAME; select (s) { case 'x', 'w': 'ex' case 'y': 'why' default: 'other' }"},
			{"Net Amount", "@AMOUNT - 0.5"},
			{"Caf\u00e9", "(string) (@\"Net Amount\" + 1) + ' \u00e9\\'\\\"'"},
			{"Pad", "string s = @NAME; while (length(s) < 3) do s = s + '.'; s"},
			{"Upto", "integer i; number s = 0; for (i = 1; i <= length(@NAME) + 2; i = i + 1) s = s + i; s"}};
	private static JavaFormula java;
	/**
	 * Made new for each test; the record installed by record() reads it at every lookup.
	 */
	private final Hashtable cells = new Hashtable();

	@BeforeClass
	public static void load() throws Exception {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase ds = new JetUDatabase("DS");
		u.add(ds);
		// the fields are named by the data source itself, as the formulas' container looks them up
		String[] fields = {"AMOUNT", "NAME"};
		int[] types = {Types.DOUBLE, Types.VARCHAR};
		for (int i = 0; i < fields.length; i++) {
			JetUField f = new JetUField(fields[i]);
			f.sqlType.set(types[i]);
			ds.add(f);
		}
		JetUParameter rate = new JetUParameter("Rate");
		rate.type.set("Number");
		ds.add(rate);
		// Every formula is added before loadJavaFormula, which builds one class for the whole data
		// source.
		for (int i = 0; i < FORMULAS.length; i++) {
			ds.add(new JetUFormula(FORMULAS[i][0], FORMULAS[i][1]));
		}
		java = u.loadJavaFormula("DS");
	}

	/** AMOUNT 12.5 and NAME "x" in a record that finds its cells by name in any case. */
	@Before
	public void record() {
		cells.put("AMOUNT", new DbDouble(12.5));
		cells.put("NAME", new DbChar("x"));
		java.setRecord(new Record() {
			public DbValue getCell(String name) {
				return (DbValue) cells.get(name.toUpperCase());
			}

			public DbValue getCell(int index) {
				return null;
			}
		});
	}

	/** The value's type and text, "null" for a null value. */
	private static String run(String formula) throws Exception {
		DbValue v = java.exec(formula);
		// isNull is checked before toString, so a null value prints as the type followed by null.
		return v.getClass().getSimpleName() + " " + (v.isNull() ? "null" : v.toString());
	}

	@Test
	public void formulasComputeOverTheRecord() throws Exception {
		// 12.5 × 2 + 1 = 26.0.
		assertEquals("DbDouble 26.0", run("Twice"));
		assertEquals("DbChar yes", run("Label"));
		cells.put("NAME", new DbChar("y"));
		assertEquals("DbChar no", run("Label"));
		// Sum3 runs Plus, which runs Twice: each keeps its own temporaries
		assertEquals("DbDouble 13.5", run("Plus"));
		// Plus is 26.0 − 12.5 = 13.5 and Sum3 is 12.5 + 13.5 = 26.0.
		assertEquals("DbDouble 26.0", run("Sum3"));
		Hashtable params = new Hashtable();
		// The key is upper case; 12.5 × 2 = 25.0, and the parameters stay set on the shared
		// instance.
		params.put("RATE", new DbDouble(2));
		java.setParameters(params);
		assertEquals("DbDouble 25.0", run("Rated"));
	}

	@Test
	public void importedFunctionsAndSystemVariablesAreCalled() throws Exception {
		// The page number stays 3 on the shared instance; Twice of "x" gives "xx", followed by the
		// page number 3 as a string.
		java.__sys__PAGENUMBER().set(3);
		assertEquals("DbChar xx3", run("Udf"));
	}

	@Test
	public void numbersWidenAsTheyAreTyped() throws Exception {
		// 7 \ 2 = 3 and 7 % 3 = 1 stay integers, giving 4; the currency cast makes 12.5 / 4 a
		// DbDecimal of 3.125.
		assertEquals("DbInteger 4", run("Ints"));
		assertEquals("DbDecimal 3.125", run("Cur"));
		assertEquals("DbChar x!", run("Shout"));
	}

	@Test
	public void datesMoveByDaysAndSubtractToDays() throws Exception {
		// 2020 is a leap year: three days after Feb 27 pass Feb 28 and 29 and reach Mar 1, and Feb
		// 1 to Mar 1 is 29 days, given as a double.
		assertEquals("DbDate 2020-03-01", run("Later"));
		assertEquals("DbDouble 29.0", run("Days"));
	}

	@Test
	public void nullValuesGiveNullResultsAndConditionsFollowSql() throws Exception {
		cells.put("NAME", new DbChar((String) null));
		// A null NAME makes Shout null; null == 'x' is not true, so Label takes its else branch;
		// Either is null or (12.5 > 12), which is true.
		assertEquals("DbChar null", run("Shout"));
		assertEquals("DbChar no", run("Label"));
		assertEquals("DbBit true", run("Either"));
		assertEquals("DbBit true", run("NoName"));
		cells.put("AMOUNT", new DbDouble());
		// With AMOUNT null as well, both sides of Either are null and so is the result.
		assertEquals("DbBit null", run("Either"));
		assertEquals("DbDouble null", run("Twice"));
	}

	/**
	 * The timeout ends the test if a loop never stops. Pad grows "x" by dots until its length is
	 * 3; in Upto, i runs from 1 to length("x") + 2 = 3, so s = 1 + 2 + 3 = 6.0.
	 */
	@Test(timeout = 20000)
	public void loopsComputeTheirConditionEachRound() throws Exception {
		assertEquals("DbChar x..", run("Pad"));
		assertEquals("DbDouble 6.0", run("Upto"));
	}

	@Test
	public void selectGivesTheValueOfTheCaseThatMatches() throws Exception {
		// "x" matches the first case list 'x', 'w'; "y" then matches the second case and "z" falls
		// to default.
		assertEquals("DbChar ex", run("Pick"));
		cells.put("NAME", new DbChar("y"));
		assertEquals("DbChar why", run("Pick"));
		cells.put("NAME", new DbChar("z"));
		assertEquals("DbChar other", run("Pick"));
	}

	@Test
	public void formulaNamesAndTextsNeedNotBeJavaNames() throws Exception {
		// 12.5 − 0.5 = 12.0; Café gives (12.0 + 1) as the string 13.0, then a space, é and the
		// escaped quotes ' and ".
		assertEquals("DbDouble 12.0", run("Net Amount"));
		assertEquals("DbChar 13.0 \u00e9'\"", run("Caf\u00e9"));
	}

	@Test
	public void arraysGiveElementsAndSubRangesAndRangesHoldTheirBounds() throws Exception {
		// 12.5 lies within 10 to 20; a[2] is 5, so indexes start at 1, and a[2 to 3] gives the
		// second and third elements as an fArray printed 5,6.
		assertEquals("DbBit true", run("InRange"));
		assertEquals("DbInteger 5", run("Second"));
		assertEquals("fArray 5,6", run("Middle"));
	}

	@Test
	public void divisionByZeroFailsTheFormula() throws Exception {
		try {
			// AMOUNT − AMOUNT is 0; even with doubles the division throws ArithmeticException with
			// zero in its message instead of giving a value.
			run("Zero");
			fail();
		} catch (ArithmeticException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("zero"));
		}
	}

	@Test
	public void aGlobalVariableStartsAtItsInitialValueAndKeepsItsValue() throws Exception {
		// A new instance of the generated class, made through its no-argument constructor, starts
		// the global at its initial 0 apart from the shared instance, so the first run gives 1 and
		// the second 2.
		JavaFormula fresh = java.getClass().getConstructor().newInstance();
		assertEquals(1, ((DbInteger) fresh.exec("Calls")).get());
		assertEquals(2, ((DbInteger) fresh.exec("Calls")).get());
	}
}
