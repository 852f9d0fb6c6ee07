package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * The grid of a tabular while it is laid out: the sizes of its rows and columns (growing with
 * auto-sized cells), its cells, the page breaks its groups ask for, and the pieces laid out so
 * far. A vertical tabular is cut into pieces down its rows, a horizontal one across its columns;
 * piece n starts where the pieces before it end, and a cell that goes on over pieces keeps the
 * size it took in each (dsTabular).
 */
public class RuntimeTabular
{
	/** The template (JetRptTabularCell) of each cell index. */
	public IntKeyHashtable jetCells = new IntKeyHashtable();
	/** Grid lines a page break comes before, and after; the cur lists lose a break when it is taken. */
	public IntVector pagebreakAtBegin = new IntVector();
	public IntVector pagebreakAtEnd = new IntVector();
	public IntVector curPagebreakAtBegin = new IntVector();
	public IntVector curPagebreakAtEnd = new IntVector();
	/** The [first, last] grid lines of each group that may not cross a page, in order. */
	public Vector canCrossPage = new Vector();
	public Vector curCanCrossPage = new Vector();
	/** The bounds {x, y, width, height} of each cell (by index) in each piece (by index). */
	public IntKeyHashtable dsTabular = new IntKeyHashtable();

	private final IntKeyHashtable cells = new IntKeyHashtable();
	private final IntKeyHashtable pieces = new IntKeyHashtable();
	private IntVector heightList;
	private IntVector widthList;
	private IntVector initHeightList;
	private IntVector initWidthList;
	private int vSpacing;
	private int hSpacing;
	private boolean vReport = true;
	private boolean vAutoSize;
	private boolean hAutoSize;
	private int nextCellIndex;
	private int processedMaxTabularIndex = -1;

	public RuntimeTabular(int rows, int columns)
	{
		heightList = new IntVector(rows);
		widthList = new IntVector(columns);
	}

	/** A new cell index. */
	public int generateCellIndex()
	{
		return nextCellIndex++;
	}

	public void addTabularCell(RuntimeTabularCell cell)
	{
		cells.put(cell.getIndex(), cell);
	}

	/** The index of the cell of the template; -1 when it is no cell of this tabular. */
	public int getCellIndex(Object template)
	{
		IntVector keys = jetCells.keys();
		for (int i = 0; i < keys.size(); i++)
			if (jetCells.get(keys.elementAt(i)) == template)
				return keys.elementAt(i);
		return -1;
	}

	/** The index of the cell covering the square at column x, row y; -1 when none does. */
	public int findTabularCellByGridCell(int x, int y)
	{
		IntVector keys = cells.keys();
		for (int i = 0; i < keys.size(); i++)
			if (((RuntimeTabularCell)cells.get(keys.elementAt(i))).covers(x, y))
				return keys.elementAt(i);
		return -1;
	}

	public int getMinX(int cellIndex)
	{
		return cell(cellIndex).bound(true, false);
	}

	public int getMaxX(int cellIndex)
	{
		return cell(cellIndex).bound(true, true);
	}

	public int getMinY(int cellIndex)
	{
		return cell(cellIndex).bound(false, false);
	}

	public int getMaxY(int cellIndex)
	{
		return cell(cellIndex).bound(false, true);
	}

	private RuntimeTabularCell cell(int cellIndex)
	{
		return (RuntimeTabularCell)cells.get(cellIndex);
	}

	/** Where line i starts: the lines before it and the spacing after each. */
	private static int start(IntVector sizes, int spacing, int i)
	{
		int p = 0;
		for (int k = 0; k < i && k < sizes.size(); k++)
			p += sizes.elementAt(k) + spacing;
		return p;
	}

	/** The extent of lines first to last with the spacing between them. */
	private static int span(IntVector sizes, int spacing, int first, int last)
	{
		return start(sizes, spacing, last) + sizes.elementAt(last) - start(sizes, spacing, first);
	}

	/** The position and size of a cell in the whole tabular. */
	public int getCellX(int cellIndex)
	{
		return start(widthList, hSpacing, getMinX(cellIndex));
	}

	public int getCellY(int cellIndex)
	{
		return start(heightList, vSpacing, getMinY(cellIndex));
	}

	public int getCellWidth(int cellIndex)
	{
		return span(widthList, hSpacing, getMinX(cellIndex), getMaxX(cellIndex));
	}

	public int getCellHeight(int cellIndex)
	{
		return span(heightList, vSpacing, getMinY(cellIndex), getMaxY(cellIndex));
	}

	public int getTabularWidth()
	{
		return widthList.size() == 0 ? 0 : span(widthList, hSpacing, 0, widthList.size() - 1);
	}

	public int getTabularHeight()
	{
		return heightList.size() == 0 ? 0 : span(heightList, vSpacing, 0, heightList.size() - 1);
	}

	/**
	 * Grows a cell to the width or height (-1 leaves it): its last column or row takes what is
	 * missing. The cells laid out so far (keys) take their sizes from the same lines.
	 */
	public void changeTabularCellWidthHeight(int cellIndex, int width, int height, IntVector keys)
	{
		if (width >= 0 && width > getCellWidth(cellIndex))
			grow(widthList, getMaxX(cellIndex), width - getCellWidth(cellIndex));
		if (height >= 0 && height > getCellHeight(cellIndex))
			grow(heightList, getMaxY(cellIndex), height - getCellHeight(cellIndex));
	}

	private static void grow(IntVector sizes, int i, int by)
	{
		int v = sizes.elementAt(i) + by;
		sizes.removeElementAt(i);
		sizes.insertElementAt(v, i);
	}

	/** The row holding position y: a start (true) belongs to the row it begins, an end to the row it closes. */
	public int getRowIndex(int y, boolean start)
	{
		return line(heightList, vSpacing, y, start);
	}

	public int getColumnIndex(int x, boolean start)
	{
		return line(widthList, hSpacing, x, start);
	}

	private static int line(IntVector sizes, int spacing, int p, boolean start)
	{
		for (int i = 0; i < sizes.size(); i++) {
			int end = start(sizes, spacing, i) + sizes.elementAt(i) + spacing;
			if (start ? p < end : p <= end)
				return i;
		}
		return sizes.size() - 1;
	}

	/** Records the size of piece n. */
	public void setDsTabularWidthHeight(int tabularIndex, int width, int height)
	{
		pieces.put(tabularIndex, new int[] {width, height});
	}

	/** Where piece n starts across (horizontal tabular) or down (vertical) the whole tabular. */
	public int getDsTabularX(int tabularIndex)
	{
		return vReport ? 0 : before(tabularIndex, 0);
	}

	public int getDsTabularY(int tabularIndex)
	{
		return vReport ? before(tabularIndex, 1) : 0;
	}

	private int before(int tabularIndex, int k)
	{
		int p = 0;
		for (int i = 0; i < tabularIndex; i++)
			if (pieces.get(i) != null)
				p += ((int[])pieces.get(i))[k];
		return p;
	}

	/** How far the tabular has been laid out with piece n. */
	public int getProcessedTabularWidth(int tabularIndex)
	{
		int[] s = (int[])pieces.get(tabularIndex);
		return getDsTabularX(tabularIndex) + (s == null ? 0 : s[0]);
	}

	public int getProcessedTabularHeight(int tabularIndex)
	{
		int[] s = (int[])pieces.get(tabularIndex);
		return getDsTabularY(tabularIndex) + (s == null ? 0 : s[1]);
	}

	/** The width or height a cell took in the pieces before piece n. */
	public int getProWidth(int tabularIndex, int cellIndex)
	{
		return taken(tabularIndex, cellIndex, 2);
	}

	public int getProHeight(int tabularIndex, int cellIndex)
	{
		return taken(tabularIndex, cellIndex, 3);
	}

	private int taken(int tabularIndex, int cellIndex, int k)
	{
		int t = 0;
		for (int i = 0; i < tabularIndex; i++) {
			IntKeyHashtable set = (IntKeyHashtable)dsTabular.get(i);
			if (set != null && set.get(cellIndex) != null)
				t += ((int[])set.get(cellIndex))[k];
		}
		return t;
	}

	/** The position of a cell in piece n: a cell begun in an earlier piece goes on at its start. */
	public int getDsCellX(int tabularIndex, int cellIndex)
	{
		return Math.max(0, getCellX(cellIndex) - getDsTabularX(tabularIndex));
	}

	public int getDsCellY(int tabularIndex, int cellIndex)
	{
		return Math.max(0, getCellY(cellIndex) - getDsTabularY(tabularIndex));
	}

	/** The size of a cell left for piece n. */
	public int getDsCellWidth(int tabularIndex, int cellIndex)
	{
		return getCellWidth(cellIndex) - (vReport ? 0 : getProWidth(tabularIndex, cellIndex));
	}

	public int getDsCellHeight(int tabularIndex, int cellIndex)
	{
		return getCellHeight(cellIndex) - (vReport ? getProHeight(tabularIndex, cellIndex) : 0);
	}

	/** The size of the template's cell left for piece n, at most the space given. */
	public int getCurDsCellWidth(int tabularIndex, Object template, int max)
	{
		return Math.min(max, getDsCellWidth(tabularIndex, getCellIndex(template)));
	}

	public int getCurDsCellHeight(int tabularIndex, Object template, int max)
	{
		return Math.min(max, getDsCellHeight(tabularIndex, getCellIndex(template)));
	}

	/**
	 * The most space {width, height} a cell may take in piece n inside a container of the size:
	 * in an auto-sized direction what the container has left from the cell's position, else the
	 * cell's own size; down a vertical (across a horizontal) tabular always what is left.
	 */
	public int[] getMaxRuntimeCellSpace(int tabularIndex, int cellIndex, int containerWidth, int containerHeight)
	{
		int leftW = containerWidth - getDsCellX(tabularIndex, cellIndex);
		int leftH = containerHeight - getDsCellY(tabularIndex, cellIndex);
		int w = hAutoSize || !vReport ? leftW : Math.min(leftW, getDsCellWidth(tabularIndex, cellIndex));
		int h = vAutoSize || vReport ? leftH : Math.min(leftH, getDsCellHeight(tabularIndex, cellIndex));
		return new int[] {w, h};
	}

	public int getProcessedMaxTabularIndex()
	{
		return processedMaxTabularIndex;
	}

	public void setProcessedMaxTabularIndex(int index)
	{
		this.processedMaxTabularIndex = index;
	}

	public void setVSpacing(int vSpacing)
	{
		this.vSpacing = vSpacing;
	}

	public void setHSpacing(int hSpacing)
	{
		this.hSpacing = hSpacing;
	}

	public void setHeightList(IntVector heightList)
	{
		this.heightList = heightList;
	}

	public void setWidthList(IntVector widthList)
	{
		this.widthList = widthList;
	}

	/** The row heights and column widths as designed, before cells grew them. */
	public void setInitHeightList(IntVector initHeightList)
	{
		this.initHeightList = initHeightList;
	}

	public void setInitWidthList(IntVector initWidthList)
	{
		this.initWidthList = initWidthList;
	}

	public IntVector getInitHeightList()
	{
		return initHeightList;
	}

	public IntVector getInitWidthList()
	{
		return initWidthList;
	}

	/** The tabular is cut down its rows (true) or across its columns. */
	public void setVReport(boolean vReport)
	{
		this.vReport = vReport;
	}

	public boolean isVReport()
	{
		return vReport;
	}

	public void setVAutoSize(boolean vAutoSize)
	{
		this.vAutoSize = vAutoSize;
	}

	public void setHAutoSize(boolean hAutoSize)
	{
		this.hAutoSize = hAutoSize;
	}
}
