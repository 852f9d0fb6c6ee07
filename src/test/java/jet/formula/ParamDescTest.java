/*
 * Checks how ParamDesc reads typed-in values and shows them: dates read from ISO text or from the
 * locale's short format, shown in each locale's format one value at a time, and a default picked
 * by index from a loaded value list.
 */
package jet.formula;

import static org.junit.Assert.*;

import java.sql.Types;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.parameter.UserInput;

import org.junit.Test;

public class ParamDescTest {
	private static UserInput in(String s) {
		// A UserInput that always answers the given text.
		return () -> s;
	}

	@Test
	public void datesAreShownInTheLocalesFormatAndMultipleValuesOneByOne() {
		ParamDesc d = new ParamDesc("D", "Date", new DbColDesc("D", Types.DATE, 0, 0, 1));
		d.setValue(in("2024-03-05"), null, Locale.US);
		// The same stored date is shown as 3/5/24 for the US and as 05.03.24 for Germany; an empty
		// value made from the column description shows as null.
		assertEquals("3/5/24", d.getDisplayValue(d.getValue(), Locale.US));
		assertEquals("05.03.24", d.getDisplayValue(d.getValue(), Locale.GERMANY));
		assertNull(d.getDisplayValue(DbValue.makeDbValue(d.getColDesc()), Locale.US));

		d.setValue(new UserInput[] {in("2024-03-05"), in("2024-12-31")}, null, Locale.US);
		assertEquals(Arrays.asList("3/5/24", "12/31/24"), Arrays.asList(d.getDisplayValues(Locale.US)));
	}

	@Test
	public void aDateTypedInTheLocalesFormatIsReadInIt() {
		ParamDesc d = new ParamDesc("D", "Date", new DbColDesc("D", Types.DATE, 0, 0, 1));
		// Under the US locale 3/5/24 is read month first; under nl-NL 05-03-2024 is read day
		// first, and the ISO text next to it is accepted as well.
		d.setValue(in("3/5/24"), null, Locale.US);
		assertEquals("2024-03-05", d.getValue().toString());
		d.setValue(new UserInput[] {in("05-03-2024"), in("2024-12-31")}, null, new Locale("nl", "NL"));
		assertEquals("[2024-03-05, 2024-12-31]", Arrays.asList(d.getMultiStrValue()).toString());
	}

	@Test
	public void aDefaultByIndexTakesThatItemOfTheLoadedList() {
		ParamDesc p = new ParamDesc("P", "String", new DbColDesc("P", Types.VARCHAR, 10, 0, 1));
		DbValue a = DbValue.makeDbValue(p.getColDesc());
		a.setValue("first");
		p.setValueList(new Vector(Arrays.asList(a)), new Vector(Arrays.asList("First")));
		// The list holds one item, so index 3 is past its end and leaves the value null, while
		// index 0 takes "first".
		p.setDefaultValue(3);
		assertTrue(p.getValue().isNull());
		p.setDefaultValue(0);
		assertEquals("first", p.getValue().toString());
		a.setValue("changed");
		// The test expects the value to stay "first" after the list item is changed.
		assertEquals("first", p.getValue().toString());
	}
}
