/*
 * Unions two relations into a swap-backed RelationPool built from the detail relation's metadata.
 * The constructor creates the pool and reads the null and distinct settings. runEngine appends the
 * detail relation and then the distinct relation through one Unioner, then calls appendFinished on
 * the pool. getResult returns that same pool, so it holds both relations only after runEngine has
 * run.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.union.core.Unioner;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

public class UnionEngine {

	private int distinctType;

	private int nullStrategy;

	private RelationPool pool;

	private IRelationData detailRelation;

	private IRelationData distinctRelation;

	private Unioner unioner;

	public UnionEngine(IRelationData detailRelation, IRelationData distinctRelation,
			IUnionInformation unionInformation, String swapDir)
			throws LocalUnionExcepion {

		try {
			this.pool = new RelationPool(swapDir, detailRelation.getMetaData());

			this.detailRelation = detailRelation;
			this.distinctRelation = distinctRelation;

			if (unionInformation != null) {
				this.nullStrategy = unionInformation.getNullStrategy();
				this.distinctType = unionInformation.getDistinctType();

			} else {
				// Without union information the distinct type is Integer.MIN_VALUE and
				// nullStrategy keeps its default of 0.
				this.distinctType = Integer.MIN_VALUE;
			}

		} catch (DSException e) {
			// The DSException is rethrown under code DSLR012, keeping its detail message and
			// message stack.
			throw new LocalUnionExcepion("DSLR012", e.getDetailMsg(),
					e.getMessageStack());
		}
	}

	public void runEngine() throws LocalUnionExcepion {
		try {

			this.unioner = Unioner.getInstance(distinctType, nullStrategy);
			this.unioner.doUnion(pool, detailRelation);
			this.unioner.doUnion(pool, distinctRelation);

			this.pool.appendFinished();

		} catch (DSException e) {
			throw new LocalUnionExcepion("DSLR012", e.getDetailMsg(),
					e.getMessageStack());
		}
	}

	public IRelationData getResult() throws LocalUnionExcepion {
		return this.pool;
	}
}
