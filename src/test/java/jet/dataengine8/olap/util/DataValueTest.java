/*
 * Checks DataValue conversions: a long read as a double, a double cut toward zero when read as a
 * long (-2.9 gives -2), an Integer object read as an int, a null value, and a JBoolean read as a
 * boolean. Asking a type-4 number for a boolean is expected to throw with the message shown.
 */
package jet.dataengine8.olap.util;

import static org.junit.Assert.*;

import org.junit.Test;

import jet.dataengine8.util.JBoolean;

public class DataValueTest {
	@Test
	public void convertsBetweenNumbersButNotToBoolean() {
		assertEquals(7.0, new DataValue(4, 7L).getDouble(), 0);
		assertEquals(-2L, new DataValue(8, -2.9).getLong());
		assertEquals(3, new DataValue(5, (Object) Integer.valueOf(3)).getInt());
		assertTrue(new DataValue(4, (Object) null).isNull());
		assertTrue(new DataValue(-7, new JBoolean(true)).getBoolean());
		try {
			new DataValue(4, 1L).getBoolean();
			fail();
		} catch (RuntimeException e) {
			assertEquals("cannot convert INTEGER type to BIT type", e.getMessage());
		}
	}
}
