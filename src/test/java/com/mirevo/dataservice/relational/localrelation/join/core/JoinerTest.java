/*
 * Joins two small id-indexed relations on their id column with each join type and checks which
 * name pairs come out. view fills a RelationPool one row at a time through a single reused
 * PooledRecord, and join always pairs the same first relation (ids 1, 2, null) with the same
 * second one (ids 3, 1, null, 1).
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import static org.junit.Assert.*;

import org.junit.Test;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.join.data.DataTyper;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.relational.swap.RowDataPool;

import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;

public class JoinerTest {
	private static final RelationMetaData MD = new RelationMetaData("R",
			new JAttribute[] { new Attribute("ID", 4, 0), new Attribute("NAME", 12, 20) });

	/** A relation of (id, name) rows indexed on id; a null id is SQL NULL. */
	private static IndexLocalRelation view(Object... idName) throws Exception {
		RelationPool pool = new RelationPool(System.getProperty("java.io.tmpdir"), MD);
		PooledRecord row = new PooledRecord(new RowDataPool(MD, new DataCache(new CacheAttributes(2, 1, null, 1 << 20))));
		for (int i = 0; i < idName.length; i += 2) {
			// A null id goes in through putNull with the ID column's type code, so that row can
			// match nothing.
			if (idName[i] == null)
				row.putNull(4);
			else
				row.putInt((Integer) idName[i]);
			row.putString((String) idName[i + 1]);
			// putRecord returns the position of the packed row and init points the record at it,
			// so append gets the finished row; reset follows before the next row is put.
			row.init(row.putRecord());
			pool.append(row);
			row.reset();
		}
		// The index is on column 1, ID, and the typer gets the same type code as the ID attribute.
		return new IndexLocalRelation(pool, 1, DataTyper.getInstance(4));
	}

	private static String join(int joinType, int nullStrategy) throws Exception {
		IndexLocalRelation first = view(1, "a", 2, "b", null, "c");
		IndexLocalRelation second = view(3, "z", 1, "x", null, "w", 1, "y");
		LocalRelationData result = new LocalRelationData();
		Joiner.getInstance(4, joinType, nullStrategy).doJoin(first, 1, second, result);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < result.size(); i++)
			b.append(result.getValue(i, 0, 2)).append('-').append(result.getValue(i, 1, 2)).append(' ');
		return b.toString().trim();
	}

	@Test
	public void joinsTwoViewsOnTheIndexedColumn() throws Exception {
		// Type 0 keeps matched pairs only: id 1 meets x and y, while the null ids c and w never
		// pair.
		assertEquals("a-x a-y", join(0, 0));
		// Type 1 adds the first side's unmatched b and c; type 2 adds the second's z and w, and
		// null strategy 1 changes nothing here.
		assertEquals("a-x a-y b-null c-null", join(1, 0));
		assertEquals("a-x a-y null-z null-w", join(2, 0));
		assertEquals("a-x a-y null-z null-w", join(2, 1));
		assertEquals("a-x a-y b-null c-null null-z null-w", join(3, 0));
		assertNull(Joiner.getInstance(4, 7, 0));
	}
}
