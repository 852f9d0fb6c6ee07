package com.mirevo.dataservice.relational.localrelation.union.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;

/**
 * Appends the rows of relations to a pool. With {@link IUnionInformation#DISTINCT} a row equal to
 * one appended before by this unioner is dropped; the null strategy says whether nulls are equal
 * ({@link IUnionInformation#NULL_EQUALS}) or make a row unique ({@link IUnionInformation#NULL_DISTINCT}).
 */
public class Unioner {
	private final boolean distinct;
	private final boolean nullsEqual;
	private final Set<List<Object>> seen = new HashSet<List<Object>>();

	private Unioner(int distinctType, int nullStrategy) {
		this.distinct = distinctType != IUnionInformation.ALL;
		this.nullsEqual = nullStrategy == IUnionInformation.NULL_EQUALS;
	}

	public static Unioner getInstance(int distinctType, int nullStrategy) {
		return new Unioner(distinctType, nullStrategy);
	}

	/** Appends the rows of relation to pool; the column counts must match. */
	public void doUnion(RelationPool pool, IRelationData relation) throws DSException {
		JRelationMetaData md = pool.getMetaData();
		if (relation.getMetaData().getColumnCount() != md.getColumnCount())
			throw new DSException(6037, new Object[] { Integer.toString(md.getColumnCount()),
					Integer.toString(relation.getMetaData().getColumnCount()) });
		JRelation rows = relation.createRelation();
		try {
			while (rows.next()) {
				Record r = rows.getRecord();
				if (!distinct || seen.add(key(r, md)))
					pool.append(r);
			}
		} finally {
			rows.close();
		}
	}

	/** The values of the row as comparable objects; a row with a null never equals another when nulls are distinct. */
	private List<Object> key(Record r, JRelationMetaData md) throws DSException {
		List<Object> k = new ArrayList<Object>(md.getColumnCount());
		for (int c = 1; c <= md.getColumnCount(); c++) {
			if (r.isNull(c)) {
				k.add(nullsEqual ? null : new Object());
				continue;
			}
			int t = Types.sqlTypeToType(md.getColumnType(c));
			if (t == Types.BLOB) {
				Blob b = r.getBlob(c);
				k.add(ByteBuffer.wrap(b.getBytes(1, (int) b.length())));
			} else if (t == Types.CLOB) {
				Clob cl = r.getClob(c);
				k.add(cl.getSubString(1, (int) cl.length()));
			} else if (t == Types.BINARY) {
				k.add(ByteBuffer.wrap(r.getBytes(c)));
			} else if (t == Types.ARRAY) {
				k.add(java.util.Arrays.asList(r.getArray(c).getArray()));
			} else {
				k.add(r.getObject(c));
			}
		}
		return k;
	}
}
