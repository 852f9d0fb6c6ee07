/*
 * Builds a small catalog by hand and checks how RptFormulaContainer handles formulas that use each
 * other. It checks which database fields they reach and the order checkDAG gives them. It also
 * checks that ordering twice leaves the parsed references alone, and that a ring of formulas fails
 * to parse.
 */
package jet.rptengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Types;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

/** Parses, orders and inspects a report's formulas through RptFormulaContainer. */
public class RptFormulaContainerTest {
	/** A catalog with query q (double fields AMOUNT and QTY) and the given formulas of its data source. */
	private static RptFormulaContainer container(String[][] formulas) {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase db = new JetUDatabase("db");
		u.add(db);
		JetUQuery q = new JetUQuery("q");
		db.add(q);
		String[] fields = { "AMOUNT", "QTY" };
		for (int i = 0; i < fields.length; i++) {
			JetUDBField f = new JetUDBField(fields[i]);
			f.sqlType.set(Types.DOUBLE);
			q.add(f);
		}
		for (int i = 0; i < formulas.length; i++)
			db.add(new JetUFormula(formulas[i][0], formulas[i][1]));
		// Formulas are looked up in data source db and fields in query q, whose AMOUNT and QTY are
		// double columns.
		return new RptFormulaContainer(u, "db", "q");
	}

	@Test
	public void formulasAreParsedOrderedAfterWhatTheyUseAndTellTheirFields() throws Exception {
		RptFormulaContainer c = container(new String[][] { { "F2", "@F1 + @QTY" }, { "F1", "@AMOUNT * 2" } });
		// asking for F2 brings in F1, which it uses
		c.getFormula("F2");
		c.parseFormulas(false);

		// Only database columns reached directly or through F1 appear here, not formula names.
		assertEquals(new TreeSet(Arrays.asList("AMOUNT", "QTY")), new TreeSet(c.getRefDbFlds().keySet()));
		// checkDAG returns the formula names with each one after the ones it uses, so F1 comes
		// before F2.
		HashVector order = c.checkDAG(null, new Hashtable(), new Vector(), new Hashtable());
		assertEquals(2, order.size());
		assertEquals("F1", order.elementAt(0));
		assertEquals("F2", order.elementAt(1));
	}

	@Test
	public void orderingAgainLeavesTheFormulasReferenceListsAsParsed() throws Exception {
		RptFormulaContainer c = container(new String[][] { { "F2", "@F1 + @QTY" }, { "F1", "@AMOUNT * 2" } });
		JetRptFormula f2 = c.getFormula("F2");
		c.parseFormulas(false);
		// An extra measure reference is put on F2 before ordering; after two checkDAG calls its
		// formula references still read just F1.
		f2.formulainfo.refMeasure.addElement("F1");
		c.checkDAG(null, new Hashtable(), new Vector(), new Hashtable());
		c.checkDAG(null, new Hashtable(), new Vector(), new Hashtable());

		assertEquals(Arrays.asList("F1"), f2.formulainfo.refFormula);
	}

	@Test
	public void aFormulaRingIsASyntaxErrorOfItsFormulas() throws Exception {
		RptFormulaContainer c = container(new String[][] { { "F1", "@F2 + 1" }, { "F2", "@F1 + 1" } });
		JetRptFormula f1 = c.getFormula("F1");
		// parseFormulas logs the errors of the ring's formulas
		c.parseFormulas(false);
		try {
			// Asking F1 for its info after the ring was parsed must throw the syntax error.
			f1.getFormulaInfo(new FormulatoJava("fmlwhere", null));
			fail("a ring parsed");
		} catch (FormulaSyntaxErrorException e) {
		}
	}
}
