package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

/**
 * The sizes of a run of grid lines (rows or columns), shared by {@link Rows} and {@link Columns}.
 */
abstract class GridLines {
	protected final Vector lines = new Vector();

	GridLines(int count, double size) {
		for (int i = 0; i < count; i++) {
			lines.add(create(size));
		}
	}

	abstract Object create(double size);

	abstract double sizeOf(Object line);

	abstract void setSizeOf(Object line, double size);

	public int size() {
		return lines.size();
	}

	int sizeAt(int index) {
		return (int) Math.round(sizeOf(lines.get(index)));
	}

	/** Sum of the sizes from first to last (inclusive) plus the spacing between them. */
	int sizeBetween(int first, int last, int spacing) {
		double sum = 0;
		for (int i = first; i <= last; i++) {
			sum += sizeOf(lines.get(i));
		}
		return (int) Math.round(sum) + spacing * (last - first);
	}

	double total() {
		double sum = 0;
		for (int i = 0; i < lines.size(); i++) {
			sum += sizeOf(lines.get(i));
		}
		return sum;
	}

	/** Shares delta evenly among the lines first..last. */
	void resizeBetween(int first, int last, int delta) {
		int n = last - first + 1;
		for (int i = first; i <= last; i++) {
			Object line = lines.get(i);
			setSizeOf(line, sizeOf(line) + (double) delta / n);
		}
	}

	/** Grows or shrinks every line in proportion so that the total changes by delta. */
	void resizeTotal(int delta) {
		double total = total();
		if (total <= 0) {
			return;
		}
		double factor = (total + delta) / total;
		for (int i = 0; i < lines.size(); i++) {
			Object line = lines.get(i);
			setSizeOf(line, sizeOf(line) * factor);
		}
	}

	/** Inserts a line at index (-1 or past the end: last). */
	public void add(int index, int size) {
		if (index < 0 || index > lines.size()) {
			index = lines.size();
		}
		lines.add(index, create(size));
	}

	/** Inserts a line of the given size and shrinks the others in proportion: the total stays. */
	void addKeepTotal(int index, int size) {
		double before = total();
		add(index, size);
		Object added = lines.get(index < 0 || index >= lines.size() ? lines.size() - 1 : index);
		scaleOthers(added, before - size);
	}

	public void delete(int index) {
		lines.remove(index);
	}

	/** Removes the line and gives its size to the others in proportion: the total stays. */
	void deleteKeepTotal(int index) {
		double before = total();
		lines.remove(index);
		scaleOthers(null, before);
	}

	private void scaleOthers(Object except, double target) {
		double rest = total() - (except == null ? 0 : sizeOf(except));
		if (rest <= 0) {
			return;
		}
		for (int i = 0; i < lines.size(); i++) {
			Object line = lines.get(i);
			if (line != except) {
				setSizeOf(line, sizeOf(line) * target / rest);
			}
		}
	}
}
