/*
 * Checks how LRelationShip arranges a join condition T.A op T.B between two single-column indexed
 * relations. view builds a relation of ids 0 to rows-1, and cond builds the condition from an
 * operator code and a data type for each reference; the constructor either orders the sides and
 * records the condition type and cost, or throws.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import static org.junit.Assert.*;

import org.junit.Test;

import com.mirevo.dataservice.api.exceptions.LocalJoinException;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;
import com.mirevo.dataservice.relational.localrelation.join.data.DataTyper;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.relational.swap.RowDataPool;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;

/** The join condition between two local relations: operator, operand checks, the larger side last. */
public class LRelationShipTest {
	private static final RelationMetaData MD = new RelationMetaData("R", new JAttribute[] { new Attribute("ID", 4, 0) });
	/**
	 * Operator codes for createBinaryConditionOp, used as they stand.
	 */
	private static final int LT = 556794112, LIKE = 556793860;

	private static IndexLocalRelation view(int rows) throws Exception {
		RelationPool pool = new RelationPool(System.getProperty("java.io.tmpdir"), MD);
		PooledRecord row = new PooledRecord(new RowDataPool(MD, new DataCache(new CacheAttributes(1, 1, null, 1 << 20))));
		for (int i = 0; i < rows; i++) {
			row.putInt(i);
			row.init(row.putRecord());
			pool.append(row);
			row.reset();
		}
		return new IndexLocalRelation(pool, 1, DataTyper.getInstance(4));
	}

	private static IBinaryConditionExpression cond(int op, int type1, int type2) throws Exception {
		IOperatorFactory ops = ExpressionFactoryCreator.getIOperatorFactory();
		ReferenceImpl a = new ReferenceImpl("T.A"), b = new ReferenceImpl("T.B");
		// The references carry the data types the constructor compares; the mixed-type case sets
		// them apart.
		a.setDataType(type1);
		b.setDataType(type2);
		return (IBinaryConditionExpression) ExpressionFactoryCreator.getIExpressionFactory()
				.createBinaryConditionExp(ops.createBinaryConditionOp(op), a, b);
	}

	@Test
	public void aThetaJoinPutsTheLargerRelationSecondAndMirrorsTheOperator() throws Exception {
		IndexLocalRelation big = view(5), small = view(2);
		// The larger view, 5 rows, goes first and the 2-row view second, so a theta join has to
		// swap them.
		LRelationShip r = new LRelationShip(big, cond(LT, 4, 4), small, LocalRelationManager.THETA_JOIN);
		assertTrue(r.isChanged());
		assertSame(small, r.getFirstView());
		assertEquals("B", r.getFirstQualifyName());       // the column part of T.B
		// After the swap the condition reads B > A, so A < B becomes MORETHAN.
		assertEquals(LRelationShip.MORETHAN, r.getConditionType());
		// The expected cost for sides of 5 and 2 rows.
		assertEquals(8, r.getCost());

		// Same sides and operator as a left outer join: order and operator stay as given.
		LRelationShip outer = new LRelationShip(big, cond(LT, 4, 4), small, LocalRelationManager.LEFT_OUTER_JOIN);
		assertFalse(outer.isChanged());                    // only theta joins swap
		assertTrue(outer.isOuter());
		assertEquals(LRelationShip.LESSTHAN, outer.getConditionType());
	}

	@Test
	public void refusesOtherOperatorsAndMixedTypes() throws Exception {
		// One view serves as both sides, since each case must throw from the constructor itself.
		IndexLocalRelation v = view(1);
		try {
			new LRelationShip(v, cond(LIKE, 4, 4), v, LocalRelationManager.THETA_JOIN);
			fail();
		} catch (LocalJoinException e) {
			// like is no join condition
		}
		try {
			new LRelationShip(v, cond(LT, 4, 12), v, LocalRelationManager.THETA_JOIN);
			fail();
		} catch (IllegalArgumentException e) {
			// both columns must have one type
		}
	}
}
