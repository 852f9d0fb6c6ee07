/*
 * Reads one row of mixed column types from an in-memory H2 database into the DbValue holders that
 * makeDbValue picks from each column's JDBC type. It then checks their typed values, null handling
 * and ordering across types. It also checks that a cloned timestamp changes independently of its
 * source, and that an integer holder takes its value from a char holder.
 */
package jet.connect;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.Test;

public class DbValueTest {
	@Test
	public void holdersReadTheirColumnsAndCompare() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:dbv", "sa", "");
				ResultSet rs = c.createStatement().executeQuery("SELECT 7 AS I, CAST(2.50 AS DECIMAL(5,2)) AS D, "
						+ "'x' AS S, DATE '2024-02-29' AS DT, TRUE AS B, CAST(NULL AS INT) AS N")) {
			ResultSetMetaData md = rs.getMetaData();
			rs.next();
			DbValue[] v = new DbValue[md.getColumnCount()];
			for (int i = 0; i < v.length; i++) {
				// Only the column name and JDBC type come from the metadata; the remaining
				// descriptor arguments are the same for every column.
				DbColDesc d = new DbColDesc(md.getColumnName(i + 1), md.getColumnType(i + 1), 0, 0, 1);
				v[i] = DbValue.makeDbValue(d);
				v[i].set(rs, i + 1);
			}
			assertEquals(7, ((DbNumber) v[0]).intValue());
			assertEquals("2.50", v[1].toString());
			assertEquals("x", ((DbChar) v[2]).get());
			assertEquals("2024-02-29", v[3].toString());
			assertTrue(((DbBit) v[4]).get());
			assertTrue(v[5] instanceof DbInteger && v[5].isNull());
			// A null holder is expected to sort before a non-null one.
			assertTrue(v[5].compareTo(v[0]) < 0);
			assertTrue(v[0].compareTo(v[1]) > 0);             // 7 > 2.50: an integer against a decimal
		}
		DbValue d = DbValue.makeDbValue(new DbColDesc("T", Types.TIMESTAMP, 0, 0, 1));
		d.setValue("2024-01-02 03:04");
		DbDateTime copy = (DbDateTime) d.clone();
		// Adds 60000 ms, one minute, to the copy only, so 03:04 becomes 03:05 and the original
		// must now compare as earlier.
		copy.set(copy.get() + 60000);
		assertEquals("2024-01-02 03:05:00.000", copy.toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
		assertTrue(d.compareTo(copy) < 0);
		DbInteger i = new DbInteger(new DbColDesc("I", Types.INTEGER, 0, 0, 1));
		i.setValue(new DbChar("12"));
		assertEquals(12, i.get());
	}
}
