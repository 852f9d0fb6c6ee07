/*
 * Unions two RelationPools through UnionEngine and reads the result back as id-and-name text.
 * relation builds and finishes a pool with one reused PooledRecord, and info answers the distinct
 * and null questions the engine asks; a null info gives a union that keeps every row.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import static org.junit.Assert.*;

import org.junit.Test;

import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.relational.swap.RowDataPool;

import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;

public class UnionEngineTest {
	private static final RelationMetaData MD = new RelationMetaData("R",
			new JAttribute[] { new Attribute("ID", 4, 0), new Attribute("NAME", 12, 20) });
	private static final String TMP = System.getProperty("java.io.tmpdir");

	/** A relation of the rows (id, name); a null name is SQL NULL. */
	private static RelationPool relation(Object... idName) throws Exception {
		RelationPool pool = new RelationPool(TMP, MD);
		PooledRecord row = new PooledRecord(new RowDataPool(MD, new DataCache(new CacheAttributes(2, 1, null, 1 << 20))));
		for (int i = 0; i < idName.length; i += 2) {
			row.putInt((Integer) idName[i]);
			row.putString((String) idName[i + 1]);
			row.init(row.putRecord());
			pool.append(row);
			row.reset();
		}
		// Appending is ended before the pool is handed to an engine.
		pool.appendFinished();
		return pool;
	}

	private static IUnionInformation info(final int distinct, final int nulls) {
		return new IUnionInformation() {
			public int getDistinctType() { return distinct; }
			public int getNullStrategy() { return nulls; }
		};
	}

	private static String rows(IRelationData data) throws Exception {
		StringBuilder b = new StringBuilder();
		JRelation r = data.createRelation();
		while (r.next())
			b.append(r.getRecord().getInt(1)).append(r.getRecord().getString(2)).append(' ');
		return b.toString().trim();
	}

	@Test
	public void unionKeepsOrDropsDuplicates() throws Exception {
		RelationPool a = relation(1, "a", 2, null, 1, "a");
		RelationPool b = relation(2, null, 3, "c", 1, "a");
		UnionEngine all = new UnionEngine(a, b, null, TMP);
		all.runEngine();
		// With no information every row of a and then of b is kept, in order, duplicates included.
		assertEquals("1a 2null 1a 2null 3c 1a", rows(all.getResult()));
		UnionEngine distinct = new UnionEngine(a, b, info(IUnionInformation.DISTINCT, IUnionInformation.NULL_EQUALS), TMP);
		distinct.runEngine();
		// DISTINCT with NULL_EQUALS keeps the first of each equal row: three 1a rows and two 2null
		// rows each shrink to one.
		assertEquals("1a 2null 3c", rows(distinct.getResult()));
		UnionEngine nullsApart = new UnionEngine(a, b, info(IUnionInformation.DISTINCT, IUnionInformation.NULL_DISTINCT), TMP);
		nullsApart.runEngine();
		// With NULL_DISTINCT a null name never equals another, so both 2null rows stay while the
		// 1a copies still collapse.
		assertEquals("1a 2null 2null 3c", rows(nullsApart.getResult()));
	}

	@Test
	public void relationsOfOtherColumnsAreRefused() throws Exception {
		RelationMetaData one = new RelationMetaData("S", new JAttribute[] { new Attribute("ID", 4, 0) });
		// Two columns against one; the constructor accepts this and the refusal comes from
		// runEngine.
		UnionEngine u = new UnionEngine(relation(1, "a"), new RelationPool(TMP, one), null, TMP);
		try {
			u.runEngine();
			fail();
		} catch (com.mirevo.dataservice.api.exceptions.LocalUnionExcepion e) {
			assertEquals("DSLR012 6037 2 1", e.getMessage());
		}
	}
}
