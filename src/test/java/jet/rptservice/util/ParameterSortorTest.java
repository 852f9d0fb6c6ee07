/*
 * Tests of ParameterSortor, which orders parameter names so each one follows the parameters it is
 * bound to or imports. The helper pd registers a string ParamDesc in the buffer that the sortor
 * reads.
 */
package jet.rptservice.util;

import static org.junit.Assert.assertArrayEquals;

import java.sql.Types;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.formula.ParamDesc;

import org.junit.Test;

/** Parameter values are applied in this order, so a cascading parameter follows its sources. */
public class ParameterSortorTest {
	private static ParamDesc pd(Hashtable buff, String name, String binding, String... imports) {
		ParamDesc p = new ParamDesc(name, "String", new DbColDesc(name, Types.VARCHAR, 20, 0, 1));
		p.setBinding(binding);
		for (String i : imports)
			p.getImportParams().addElement(i);
		buff.put(name, p);
		return p;
	}

	@Test
	public void dependenciesComeFirstOtherwiseOrderKept() {
		Hashtable buff = new Hashtable();
		// CITY depends on STATE and country, and STATE is bound to COUNTRY.
		pd(buff, "CITY", null, "country", "STATE");
		pd(buff, "STATE", "COUNTRY");
		pd(buff, "COUNTRY", null);
		pd(buff, "X", null);
		// X depends on nothing and keeps its place; COUNTRY must precede STATE, which must precede
		// CITY, giving X, COUNTRY, STATE, CITY.
		assertArrayEquals(new String[] {"X", "COUNTRY", "STATE", "CITY"},
				new ParameterSortor(new String[] {"X", "CITY", "STATE", "COUNTRY"}, buff).sort());
	}

	@Test
	public void cycleAndUnknownNamesDoNotStopTheSort() {
		Hashtable buff = new Hashtable();
		// A is bound to B while B imports A and MISSING, a cycle plus a name absent from the
		// buffer; C has no entry at all.
		pd(buff, "A", "B");
		pd(buff, "B", null, "A", "MISSING");
		// The sort still ends, placing B before A and keeping C last.
		assertArrayEquals(new String[] {"B", "A", "C"},
				new ParameterSortor(new String[] {"A", "B", "C"}, buff).sort());
	}
}
