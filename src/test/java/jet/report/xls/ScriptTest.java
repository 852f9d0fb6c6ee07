/*
 * Compares the formula tokens Script produces with the bytes POI's HSSFFormulaParser produces for
 * the same formula, byte for byte. The formulas cover operators, literals, fixed and variable
 * argument counts, ranges and references to another sheet. It also checks that malformed formulas
 * throw IOException, while an argument out of range only adds a warning.
 */
package jet.report.xls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.apache.poi.hssf.model.HSSFFormulaParser;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.junit.Test;

/** Script turns Excel formulas into the BIFF8 tokens a served reader (POI) makes of them. */
public class ScriptTest {
	/**
	 * One shared workbook with a sheet named Data lets POI resolve the "Data!" references in the
	 * formulas.
	 */
	private static final HSSFWorkbook BOOK = new HSSFWorkbook();
	static {
		BOOK.createSheet("Data");   // a reference to it has EXTERNSHEET index 0, as Script writes
	}

	/**
	 * Parses, sizes a buffer with getEncodedSize, then serializes from offset 0, giving POI's raw
	 * token bytes for comparison.
	 */
	private static byte[] poi(String formula) {
		Ptg[] ptgs = HSSFFormulaParser.parse(formula, BOOK);
		byte[] b = new byte[Ptg.getEncodedSize(ptgs)];
		Ptg.serializePtgs(ptgs, b, 0);
		return b;
	}

	@Test
	public void formulasToTokens() throws Exception {
		String[] formulas = {"A1+2*3", "IF(A1>1,\"yes\",B1<=1.5)+TRUE", "ROUND(B2/3,2)&\"x\"",
				"VLOOKUP(A1,B1:C10,2,FALSE)", "COUNT(A1:A5,3)", "AVERAGE($A$1:$A$9)-PI()^2", "A1<>B1",
				"CONCATENATE(\"a\",B1)", "INDEX(A1:C3,2,3)", "CHOOSE(2,\"a\",3)",
				"Data!B2+1", "IF(Data!B2>1,1,0)"};
		for (String f : formulas) {
			// Script gets the formula with a leading "=", POI gets it without one, and the formula
			// text doubles as the failure message.
			assertArrayEquals(f, poi(f), new Script("=" + f).getTokens());
		}
	}

	@Test
	public void aCountedFunctionCountsOnlyItsOwnArguments() throws Exception {
		// Each counted function must count only its own arguments: in SUM(1,SUM(2,3)) the outer
		// SUM has two arguments, not three.
		for (String f : new String[] {"SUM(1,2)+SUBTOTAL(9,B1:B3)", "SUM(1,SUM(2,3))", "CHOOSE(2,SUM(1,2),3)"})
			assertArrayEquals(f, poi(f), new Script("=" + f).getTokens());
	}

	@Test
	public void errorsFailAndRangeWarningsDoNot() throws Exception {
		// These are an unclosed call, an unknown function, a trailing operator, and sheet
		// references with no cell, both unquoted and quoted.
		for (String f : new String[] {"SUM(1", "FOO(1)", "1+", "=Data!+1", "='Data'!+1"}) {
			try {
				new Script(f).getTokens();
				fail(f);
			} catch (IOException expected) {
			}
		}
		// The formula has no leading "=" and is still accepted; the out-of-range argument gives
		// tokens plus exactly one warning.
		Script s = new Script("CHAR(300)");
		assertArrayEquals(new byte[] {0x1E, 0x2C, 1, 0x41, 111, 0}, s.getTokens());
		assertEquals(1, s.getWarnings().size());
	}
}
