/*
 * Checks that a formula class object stores its class bytes in a smaller form when they are
 * repetitive, and that it gives back the exact original bytes both for repetitive input and for
 * random input that barely compresses.
 */
package jet.report.conditionalFormatting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class JetRptReportFormulaClassTest {
	@Test
	public void compressesAndRestoresClassBytes() throws Exception {
		// The 5000 bytes cycle through the same eight characters, so any compression of the stored
		// form has to shrink them.
		byte[] code = new byte[5000];
		for (int i = 0; i < code.length; i++)
			code[i] = (byte) "CAFEBABE".charAt(i % 8);
		JetRptReportFormulaClass fc = new JetRptReportFormulaClass("Formulas", "DS", code);
		// The "FormulaClassBytes" property holds the stored form, so its length must come out
		// below 5000.
		assertTrue(((byte[]) fc.nameToProperty("FormulaClassBytes").getObject()).length < code.length);
		assertArrayEquals(code, fc.getClassBytes());
		assertEquals("Formulas", fc.getClassName());
	}

	@Test
	public void restoresBytesThatDoNotCompress() throws Exception {
		// Seeded random bytes hardly compress, so only the round trip is checked here, not the
		// stored size.
		byte[] code = new byte[40000];
		new Random(7).nextBytes(code);
		assertArrayEquals(code, new JetRptReportFormulaClass("F", "DS", code).getClassBytes());
	}
}
