/*
 * Reads rows out of collections returned by static methods of this class, through a
 * JObjectResultSet described by ColumnDesc entries. column pairs a value column, read with a
 * getter on each element, with a parent table column naming the collection method; two tables give
 * the cross product of their elements, and a null collection or a failing getter shows in
 * nextRecord.
 */
package com.mirevo.jdbc.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.model.MethodAccessingPath;

import jet.connect.DbValue;

/** Rows made from in-memory collections: each table's objects, the tables crossed (the smaller one buffered and replayed). */
public class JObjectResultSetTest {
	public static class Person {
		private final String name;
		Person(String name) { this.name = name; }
		public String getName() { return name; }
	}

	public static class Dept {
		private final String id;
		Dept(String id) { this.id = id; }
		public String getId() { return id; }
	}

	/**
	 * A Vector here and a List in depts, so both collection types are read.
	 */
	public static Vector people() {
		return new Vector(Arrays.asList(new Person("ann"), new Person("bob")));
	}

	public static List depts() {
		return Arrays.asList(new Dept("x"), new Dept("y"), new Dept("z"));
	}

	public static List noDepts() {
		return null;
	}

	public static List unreadable() {
		return Arrays.asList(new Person("ann"), new Hidden("bob"));
	}

	/**
	 * A private subclass; the second element of unreadable runs its overriding getName.
	 */
	private static class Hidden extends Person {
		Hidden(String name) { super(name); }
		public String getName() { return super.getName(); }
	}

	/**
	 * The parent column names the table and the class and method that return its collection; the
	 * value column holds only the getter, used on each element.
	 */
	private static ColumnDesc column(String name, String table, String getter, String collection) {
		String cls = JObjectResultSetTest.class.getName();
		ColumnDesc parent = new ColumnDesc(table, Types.OTHER, 0, table, null,
				new MethodAccessingPath(cls, new String[] { collection }, null), null);
		return new ColumnDesc(name, Types.VARCHAR, 20, table, new MethodAccessingPath(null, new String[] { getter }, null),
				null, parent);
	}

	@Test
	public void rowsCrossTheCollections() throws Exception {
		JObjectResultSet rs = new JObjectResultSet();
		rs.init(new ColumnDesc[] { column("NAME", "P", "getName", "people"), column("ID", "D", "getId", "depts") });
		DbValue[] row = new DbValue[2];
		StringBuilder sb = new StringBuilder();
		while (rs.nextRecord(row))
			sb.append(row[0]).append(row[1]).append(' ');
		// The first table's names vary fastest: each dept id is paired with ann, then bob, giving
		// 2 × 3 = 6 rows.
		assertEquals("annx bobx anny boby annz bobz", sb.toString().trim());
		assertEquals(6, rs.size());
		JObjectResultSet none = new JObjectResultSet();
		none.init(new ColumnDesc[] { column("NAME", "P", "getName", "people"), column("ID", "D", "getId", "noDepts") });
		// null from noDepts leaves the whole cross product empty, though people has two elements.
		assertFalse(none.nextRecord(row));                 // a table without a collection has no rows
	}

	/**
	 * The timeout turns a read that never ends into a failure.
	 */
	@Test(timeout = 10000)
	public void aRowThatCannotBeReadFailsTheReadInsteadOfHangingIt() throws Exception {
		JObjectResultSet rs = new JObjectResultSet();
		rs.init(new ColumnDesc[] { column("NAME", "P", "getName", "unreadable") });
		DbValue[] row = new DbValue[1];
		assertTrue(rs.nextRecord(row));
		assertEquals("ann", row[0].toString());
		try {
			// The second row, a Hidden, must end in SQLException.
			rs.nextRecord(row);
			fail("the getter's failure is reported");
		} catch (SQLException e) {
		}
	}
}
