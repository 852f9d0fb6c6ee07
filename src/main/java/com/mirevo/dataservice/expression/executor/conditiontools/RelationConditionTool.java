/*
 * Sorts relation data in memory. getInstance accepts only a sort expression and keeps its sort
 * keys. doAction turns each key into a column number, reads every row into an array and sorts the
 * arrays with a comparator built from the keys. It then writes the rows in order into a new
 * RelationPool in the system temp directory. The other getInstance arguments are not used.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Applies a set expression (a sort) to relation data here rather than in the database: the rows
 * come back ordered by the sort's columns, each ascending or descending, nulls first, text
 * compared with or without case.
 */
public class RelationConditionTool {
	private final ISortInformationCollector sort;

	private RelationConditionTool(ISortInformationCollector sort) {
		this.sort = sort;
	}

	public static RelationConditionTool getInstance(IExpression expression, AttributeContainer container,
			JavaFormula formula, SpecialFields specialFields) throws DSException {
		if (!(expression instanceof ISortExpression))
			throw new DSException(2912, new Object[] { "not a sort expression" });
		// Only the operator's sort keys are kept; the sort's operand plays no part.
		return new RelationConditionTool(((ISortExpression) expression).getOperator().getOperatorInformation());
	}

	/** @return the rows of the data in the sort's order */
	public IRelationData doAction(IRelationData data) throws DSException {
		final JRelationMetaData md = data.getMetaData();
		final int n = sort.size();
		final int[] cols = new int[n];
		final boolean[] desc = new boolean[n];
		final boolean[] ignoreCase = new boolean[n];
		try {
			for (int i = 0; i < n; i++) {
				ISortInformation s = sort.getSortInformation(i);
				// Column numbers start at 1, as JRelationMetaData numbers them, hence the cols[i]
				// - 1 when rows are read as arrays below.
				cols[i] = md.findColumn(s.getReference().getName());
				desc[i] = s.getSortType() == GroupConstant.DESCENDING;
				ignoreCase[i] = s.isIgnoreCase();
			}
		} catch (ConditionException e) {
			// A ConditionException raised while reading a key is rethrown as DSException 2912,
			// with its message and cause.
			throw new DSException(2912, new Object[] { e.getMessage() }, e);
		}
		List rows = new ArrayList();
		JRelation r = data.createRelation();
		while (r.next()) {
			Object[] row = new Object[md.getColumnCount()];
			for (int c = 1; c <= row.length; c++)
				row[c - 1] = r.getRecord().isNull(c) ? null : r.getRecord().getObject(c);
			rows.add(row);
		}
		r.close();
		Collections.sort(rows, new Comparator() {
			public int compare(Object a, Object b) {
				for (int i = 0; i < n; i++) {
					Object x = ((Object[]) a)[cols[i] - 1], y = ((Object[]) b)[cols[i] - 1];
					// Nulls sort first in both directions. With x null and y not null, c is -1
					// when ascending; when descending c is 1, and the return below flips it to -1.
					// Keys are tried in order until one differs.
					int c = x == null ? (y == null ? 0 : desc[i] ? 1 : -1) : y == null ? (desc[i] ? -1 : 1)
							: ignoreCase[i] && x instanceof String ? ((String) x).compareToIgnoreCase((String) y)
							: ((Comparable) x).compareTo(y);
					if (c != 0)
						return desc[i] ? -c : c;
				}
				return 0;
			}
		});
		// One tuple is reused to write every sorted row into a pool with the same metadata.
		// appendFinished is called after the last row, before the pool is returned.
		RelationPool sorted = new RelationPool(System.getProperty("java.io.tmpdir"), md);
		TupleDbValue4ResultSet t = new TupleDbValue4ResultSet(md, null, null);
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = (Object[]) rows.get(i);
			for (int c = 1; c <= row.length; c++)
				t.setObject(c, row[c - 1]);
			sorted.appendRecord(t);
		}
		sorted.appendFinished();
		return sorted;
	}
}
