/*
 * Builds small in-memory buffers of (region, amount) rows, wraps their row indexes in leaf and mid
 * groups, and runs SortProcessor.doSort with one table of sort settings per group level. The
 * buffer, rows and infos helpers build these inputs. The amounts helper reads rows back through
 * the leaf model's temporary record, moving it to each row index in turn. The first test expects
 * both the order of the groups and the order of the records inside each leaf to change; the second
 * expects a single large leaf to come back fully ordered.
 */
package jet.dataengine.api;

import static org.junit.Assert.*;

import java.sql.Types;

import org.junit.Test;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.MidGroupModel;
import jet.dataengine8.dbbuffer.DbBufferImpl;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class SortProcessorTest {
	/**
	 * Kept in a shared constant so the sort settings can name the same column descriptor that the
	 * record layout uses.
	 */
	private static final DbColDesc AMOUNT = new DbColDesc("AMOUNT", Types.INTEGER, 10, 0, 1);
	private static final RecordModelInfo INFO = new RecordModelInfo(
			new DbColDesc[] { new DbColDesc("REGION", Types.VARCHAR, 10, 0, 1), AMOUNT });

	/** A buffer of (region, amount) rows. */
	private static DbBufferImpl buffer(Object... regionAmount) {
		DbBufferImpl b = new DbBufferImpl(INFO, null);
		RecordImpl r = new RecordImpl(INFO);
		// The arguments alternate region and amount, so the loop steps by two and expects an even
		// count.
		for (int i = 0; i < regionAmount.length; i += 2) {
			r.getCell(0).setValue((String) regionAmount[i]);
			((DbInteger) r.getCell(1)).set(((Integer) regionAmount[i + 1]).intValue());
			b.addRecord(r);
		}
		return b;
	}

	private static IntVector rows(int... r) {
		IntVector v = new IntVector();
		for (int i : r)
			v.addElement(i);
		return v;
	}

	/**
	 * A null info gives an empty table, which leaves that group level with no sort setting.
	 */
	private static IntKeyHashtable infos(int index, SortInfo info) {
		IntKeyHashtable t = new IntKeyHashtable();
		if (info != null)
			t.put(index, info);
		return t;
	}

	/**
	 * Joins the AMOUNT cell of each listed row with single spaces, in the order the rows are
	 * listed.
	 */
	private static String amounts(JRecord tmp, IntVector rows) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			tmp.setPosition(rows.elementAt(i));
			b.append(tmp.getCell("AMOUNT")).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void sortsGroupsAndTheirRecords() {
		// Rows 0 to 4 hold E5, E1, W7, E3 and W2, so W owns rows 2 and 4, and E owns rows 0, 1 and
		// 3.
		DbBufferImpl data = buffer("E", 5, "E", 1, "W", 7, "E", 3, "W", 2);
		LeafGroupModel leafModel = new LeafGroupModel(1, data);
		MidGroup root = new MidGroup(new MidGroupModel(0, INFO), leafModel, null, "REGION", 0);
		LeafGroup w = new LeafGroup(leafModel, new DbChar("W"), "REGION", 0, rows(2, 4));
		LeafGroup e = new LeafGroup(leafModel, new DbChar("E"), "REGION", 0, rows(0, 1, 3));
		// W is added before E, so an ascending sort at level 0 has to swap them.
		root.addSubgroup(w);
		root.addSubgroup(e);
		// Level 0 sorts ascending with no columns, and level 1 sorts AMOUNT descending. The test
		// then expects E before W, with E's rows ordered 5 3 1 and W's ordered 7 2.
		new SortProcessor().doSort(new IntKeyHashtable[] {
				infos(0, new SortInfo(new DbColDesc[0], new int[] { GroupConstant.ASCENDING })),
				infos(1, new SortInfo(new DbColDesc[] { AMOUNT }, new int[] { GroupConstant.DESCENDING })) }, root, -1);
		assertEquals(0, root.getGroupType());
		assertSame(e, root.fetchGroup());
		assertSame(w, root.fetchGroup());
		assertEquals(2, root.fetchGroup().getGroupType());   // the group end follows the last
		JRecord tmp = leafModel.getTempRecordForOuter();
		assertEquals("5 3 1", amounts(tmp, e.getRecordIndexs()));
		assertEquals("7 2", amounts(tmp, w.getRecordIndexs()));
		// After the swap W comes second, and the test expects its group number to be 1.
		assertEquals(1, w.groupNumber());
		// The first record under the root is E's largest amount, 5, because E now leads and its
		// rows run from largest to smallest.
		assertEquals("5", root.peekFirstRecord(0).getCell(1).toString());
	}

	@Test
	public void largeLeavesAreSortedOnDisk() {
		int n = 70000;   // more than 4 MB of sort records hold
		Object[] data = new Object[2 * n];
		IntVector all = new IntVector(n);
		for (int i = 0; i < n; i++) {
			data[2 * i] = "E";
			// 7919 shares no factor with 70000, so (i * 7919) % n takes every value from 0 to n-1
			// exactly once. After an ascending sort, position i must therefore hold amount i.
			data[2 * i + 1] = Integer.valueOf((i * 7919) % n);
			all.addElement(i);
		}
		LeafGroupModel leafModel = new LeafGroupModel(0, buffer(data));
		LeafGroup leaf = new LeafGroup(leafModel, new DbChar("E"), "REGION", 0, all);
		// The first table sets nothing. The second, also keyed 0, sorts the leaf's own records by
		// AMOUNT ascending, and 4 is passed as the last argument.
		new SortProcessor().doSort(new IntKeyHashtable[] { infos(0, null),
				infos(0, new SortInfo(new DbColDesc[] { AMOUNT }, new int[] { GroupConstant.ASCENDING })) }, leaf, 4);
		IntVector sorted = leaf.getRecordIndexs();
		assertEquals(n, sorted.size());
		JRecord tmp = leafModel.getTempRecordForOuter();
		// Samples every 997th position instead of checking all 70000.
		for (int i = 0; i < n; i += 997) {
			tmp.setPosition(sorted.elementAt(i));
			assertEquals(i, ((DbInteger) tmp.getCell(1)).get());
		}
	}
}
