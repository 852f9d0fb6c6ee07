package jet.dataengine.util.externalsort;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.RecordTool;

/**
 * Sorts records by their first columns (order 1 ascending, -1 descending; equal keys keep their
 * input order) within a memory budget: records are kept until the budget is full, then sorted
 * and written to a temp file as a run; finish merges the runs and gives a cursor that reads the
 * sorted records one by one.
 */
public class MergerSort {
	private final RecordModelInfo info;
	private final int[] orderType;
	private final int capacity;
	private final List<Object[]> buffer = new ArrayList<Object[]>();
	private final List<File> runs = new ArrayList<File>();
	private final List<ObjectInputStream> open = new ArrayList<ObjectInputStream>();
	private long sequence;

	/**
	 * @param memoryMB memory for the records kept at once, in MB
	 * @param orderType the order of each key column
	 */
	public MergerSort(RecordModelInfo info, int memoryMB, int[] orderType) {
		this.info = info;
		this.orderType = orderType;
		this.capacity = (int) Math.max(1, Math.min(Integer.MAX_VALUE,
				(long) memoryMB * 1024 * 1024 / RecordTool.getRecordLen(info.getColDescs())));
	}

	/** Adds a copy of the record's values. */
	public void appendRecord(JRecord record) throws DSException {
		DbValue[] row = new DbValue[record.columnCount()];
		for (int i = 0; i < row.length; i++)
			row[i] = (DbValue) record.getCell(i).clone();
		buffer.add(new Object[] { row, Long.valueOf(sequence++) });
		if (buffer.size() >= capacity)
			spill();
	}

	private final Comparator<Object[]> order = new Comparator<Object[]>() {
		public int compare(Object[] a, Object[] b) {
			DbValue[] x = (DbValue[]) a[0], y = (DbValue[]) b[0];
			for (int i = 0; i < orderType.length; i++) {
				int c = x[i].compareTo(y[i]);
				if (c != 0)
					return orderType[i] < 0 ? -c : c;
			}
			return ((Long) a[1]).compareTo((Long) b[1]);
		}
	};

	private void spill() throws DSException {
		buffer.sort(order);
		try {
			File f = File.createTempFile("MergerSort", ".tem");
			f.deleteOnExit();
			try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
				for (Object[] r : buffer) {
					out.writeObject(r);
					out.reset();
				}
			}
			runs.add(f);
		} catch (IOException e) {
			throw new DSException(e.getMessage(), e);
		}
		buffer.clear();
	}

	/** @return a cursor over the records in sorted order */
	public JDbBufferCursor finish() throws DSException {
		buffer.sort(order);
		final PriorityQueue<Object[]> heads = new PriorityQueue<Object[]>(Math.max(1, runs.size() + 1),
				new Comparator<Object[]>() {
					public int compare(Object[] a, Object[] b) {
						return order.compare((Object[]) a[0], (Object[]) b[0]);
					}
				});
		final Object[] memory = { Integer.valueOf(0) };
		try {
			for (File f : runs) {
				ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)));
				open.add(in);
				Object[] r = readRun(in);
				if (r != null)
					heads.add(new Object[] { r, in });
			}
		} catch (IOException e) {
			throw new DSException(e.getMessage(), e);
		}
		if (!buffer.isEmpty())
			heads.add(new Object[] { buffer.get(0), memory });
		return new SortedCursor(heads, memory);
	}

	private static Object[] readRun(ObjectInputStream in) throws IOException {
		try {
			return (Object[]) in.readObject();
		} catch (EOFException e) {
			return null;
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	/** Closes and deletes the runs. */
	public void close() {
		for (ObjectInputStream in : open) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		for (File f : runs)
			f.delete();
		runs.clear();
		buffer.clear();
	}

	/** Reads the merge of the runs and of the records still in memory. */
	private class SortedCursor implements JDbBufferCursor {
		private final PriorityQueue<Object[]> heads;
		private final Object[] memory;
		private final List<JRecord> records = new ArrayList<JRecord>();
		private DbValue[] current;
		private int position = -1;

		SortedCursor(PriorityQueue<Object[]> heads, Object[] memory) {
			this.heads = heads;
			this.memory = memory;
		}

		public JRecord createRecord() {
			final RecordModelInfo rmi = info;
			JRecord r = new jet.dataengine8.dbbuffer.RecordImpl(rmi) {
				public void refresh() {
					if (current != null && getPosition() == position)
						for (int i = 0; i < current.length; i++)
							getCell(i).set(current[i]);
				}
			};
			records.add(r);
			return r;
		}

		public void beforeFirst() {
			throw new IllegalStateException("the sorted records are read once");
		}

		public boolean next() {
			Object[] head = heads.poll();
			if (head == null)
				return false;
			current = (DbValue[]) ((Object[]) head[0])[0];
			position++;
			try {
				if (head[1] == memory) {
					int next = ((Integer) memory[0]).intValue() + 1;
					memory[0] = Integer.valueOf(next);
					if (next < buffer.size())
						heads.add(new Object[] { buffer.get(next), memory });
				} else {
					Object[] r = readRun((ObjectInputStream) head[1]);
					if (r != null)
						heads.add(new Object[] { r, head[1] });
				}
			} catch (IOException e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			for (JRecord r : records)
				r.setPosition(position);
			return true;
		}

		public int getPosition() {
			return position;
		}

		public int getCurrentEnd() {
			return (int) sequence;
		}

		public boolean isNoRecord() {
			return sequence == 0;
		}

		/** @return the model of the sorted records: nothing groups them, one branch */
		public JRecordModel getRecordModel() {
			return new JRecordModel() {
				public jet.connect.Groupable getGroupable() {
					return null;
				}

				public boolean isParallel() {
					return false;
				}
			};
		}
	}
}
