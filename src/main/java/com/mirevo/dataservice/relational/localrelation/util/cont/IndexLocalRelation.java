package com.mirevo.dataservice.relational.localrelation.util.cont;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.join.data.DataTyper;

import jet.dataengine.api.DSException;

/**
 * A relation held in memory with an index on one column: its rows by position (from 0), the
 * positions sorted by the column's value, and the positions where the column is null, read in
 * turn by findNull.
 */
public class IndexLocalRelation {
	private final IRelationData data;
	private final int indexColumn;
	private final Object[][] rows;
	private final Integer[] sorted;
	private final int[] nulls;
	private int nullCursor = -1;
	private long position = -1;

	/** Reads the rows of data and indexes column indexColumn (from 1) with typer's order. */
	public IndexLocalRelation(IRelationData data, int indexColumn, final DataTyper typer) throws DSException {
		this.data = data;
		this.indexColumn = indexColumn;
		int columns = data.getMetaData().getColumnCount();
		List<Object[]> all = new ArrayList<Object[]>();
		JRelation r = data.createRelation();
		try {
			while (r.next()) {
				Object[] row = new Object[columns];
				for (int c = 1; c <= columns; c++)
					row[c - 1] = r.getRecord().isNull(c) ? null : r.getRecord().getObject(c);
				all.add(row);
			}
		} finally {
			r.close();
		}
		rows = all.toArray(new Object[all.size()][]);
		List<Integer> keyed = new ArrayList<Integer>();
		List<Integer> nullRows = new ArrayList<Integer>();
		for (int i = 0; i < rows.length; i++)
			(rows[i][indexColumn - 1] == null ? nullRows : keyed).add(Integer.valueOf(i));
		sorted = keyed.toArray(new Integer[keyed.size()]);
		Arrays.sort(sorted, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				return typer.compare(rows[a.intValue()][IndexLocalRelation.this.indexColumn - 1],
						rows[b.intValue()][IndexLocalRelation.this.indexColumn - 1]);
			}
		});
		nulls = new int[nullRows.size()];
		for (int i = 0; i < nulls.length; i++)
			nulls[i] = nullRows.get(i).intValue();
	}

	public IRelationData getData() {
		return data;
	}

	/** @return the number of rows */
	public int size() {
		return rows.length;
	}

	/** @return the value of column (from 1) in the row at position */
	public Object getValue(long position, int column) {
		return rows[(int) position][column - 1];
	}

	/** @return the number of rows whose indexed column is not null */
	public int keyCount() {
		return sorted.length;
	}

	/** @return the position of the i-th row in the order of the indexed column */
	public long positionAt(int i) {
		return sorted[i].intValue();
	}

	/** @return the indexed value of the i-th row in index order */
	public Object keyAt(int i) {
		return rows[sorted[i].intValue()][indexColumn - 1];
	}

	/**
	 * Moves to the next row whose indexed column is null (its position is then given by
	 * {@link #getPosition()}); false, and back to the start, when there is none left.
	 */
	public boolean findNull(int dataType) {
		if (++nullCursor < nulls.length) {
			position = nulls[nullCursor];
			return true;
		}
		nullCursor = -1;
		position = -1;
		return false;
	}

	/** @return the position found last by findNull, -1 when none */
	public long getPosition() {
		return position;
	}
}
