package jet.rptengine;

import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;

/**
 * The layout machine of a crosstab whose values are summed up: it cuts the crosstab into parts
 * that fit the space given. A column block is the run of value columns that fits the usable
 * width next to the row headers (buildBlocks); each part (blockSplit) shows the column headers of
 * the block and the rows, from the row position on, that fit the usable height. In logic mode the
 * block and its rows are the ones the navigator numbers choose, whatever the space.
 */
public class JDSCrossTab
{
	/** The object type of a database field (a header value). */
	private static final int DB_FIELD = 258;

	private final JetRptCTCrossTab crosstab;
	private final JRObjectTemplate[] rowFields;
	private final JRObjectTemplate[] colFields;
	private final JRObjectTemplate[] aggFields;
	private final List rowKeys;
	private final List colKeys;
	private final DbValue[][][] values;
	private final int rowHdWidth;
	private final int xhdHeight;
	private final int colWidth;
	private final int rowHeight;

	private int useableWidth = Integer.MAX_VALUE;
	private int useableHeight = Integer.MAX_VALUE;
	private int blockStart;
	private int colPositionOfBlock;
	private int yHeaderAndBodyPosition;
	private int rowBlockStart;
	private int xHeaderPosition;
	private int navigatorRowNum = -1;
	private int navigatorColNum = -1;
	private boolean logicMode;
	private boolean needNewSpace;
	private boolean bPrep;
	private boolean dhtml;
	private boolean orphanHeader;
	private final Vector splittedParts = new Vector();

	/**
	 * @param rowKeys the header values of each row (DbValue[] of the row fields), in order
	 * @param colKeys the header values of each column (DbValue[] of the column fields), in order
	 * @param values the summed-up values by row, column and aggregate
	 */
	public JDSCrossTab(JetRptCTCrossTab crosstab, JRObjectTemplate[] rowFields, JRObjectTemplate[] colFields,
		JRObjectTemplate[] aggFields, List rowKeys, List colKeys, DbValue[][][] values)
	{
		this.crosstab = crosstab;
		this.rowFields = rowFields;
		this.colFields = colFields;
		this.aggFields = aggFields;
		this.rowKeys = rowKeys;
		this.colKeys = colKeys;
		this.values = values;
		int w = 0, h = 0, cw = 1, rh = 1, aggHeight = 0;
		for (int i = 0; i < rowFields.length; i++) {
			w += rowFields[i].width.getUnit();
			rh = Math.max(rh, rowFields[i].height.getUnit());
		}
		for (int i = 0; i < colFields.length; i++) {
			h += colFields[i].height.getUnit();
			cw = Math.max(cw, colFields[i].width.getUnit());
		}
		for (int i = 0; i < aggFields.length; i++) {
			cw = Math.max(cw, aggFields[i].width.getUnit());
			aggHeight += aggFields[i].height.getUnit();
		}
		rowHdWidth = w;
		xhdHeight = h;
		colWidth = cw;
		rowHeight = Math.max(rh, aggHeight);
	}

	/** The number of value rows. */
	public int getExpRow()
	{
		return rowKeys.size();
	}

	/** The number of value columns. */
	public int getExpCol()
	{
		return colKeys.size();
	}

	/** The height of the column headers. */
	public int getXhdHeight()
	{
		return xhdHeight;
	}

	/** Whether parts that go on with a block's rows show the column headers again (outside logic mode). */
	public boolean isRepeatRowHeader()
	{
		return !logicMode;
	}

	/** The whole crosstab does not fit the usable space at once, so it is built in parts. */
	public boolean isForceBuild()
	{
		return rowHdWidth + colKeys.size() * colWidth > useableWidth
			|| xhdHeight + rowKeys.size() * rowHeight > useableHeight;
	}

	/**
	 * Makes the next column block: the columns from the end of the last block on that fit the
	 * usable width beside the row headers (at least one), or the navigator's number of columns in
	 * logic mode. The block needs new space when the space given is not new and cannot hold the
	 * column headers and one row.
	 */
	public void buildBlocks() throws UserException
	{
		if (colPositionOfBlock > colKeys.size())
			throw new UserException(300014);
		blockStart = colPositionOfBlock;
		int n;
		if (logicMode)
			n = navigatorColNum > 0 ? navigatorColNum : colKeys.size();
		else
			n = Math.max(1, (useableWidth - rowHdWidth) / colWidth);
		colPositionOfBlock = Math.min(colKeys.size(), blockStart + n);
		xHeaderPosition = blockStart;
		needNewSpace = !needNewSpace && !logicMode && rowKeys.size() > 0
			&& xhdHeight + rowHeight > useableHeight;
	}

	/**
	 * Lays out the next part of the current column block at (x, y): the column headers, then the
	 * rows from the row position on that fit the usable height (at least one, so a part always
	 * moves on), or the navigator's number of rows in logic mode. The part is added to the split
	 * parts and the row position moves past its rows. A part that goes on with the rows of a block
	 * shows the headers only when they are repeated.
	 */
	public void blockSplit(int x, int y, int rowOffset, boolean absolute)
	{
		boolean header = yHeaderAndBodyPosition == rowBlockStart || isRepeatRowHeader();
		int top = header ? xhdHeight : 0;
		int rows;
		if (logicMode)
			rows = navigatorRowNum > 0 ? navigatorRowNum : rowKeys.size();
		else
			rows = Math.max(1, (useableHeight - top) / rowHeight);
		int first = yHeaderAndBodyPosition;
		int end = Math.min(rowKeys.size(), first + rows);
		DSCrossTab part = new DSCrossTab();
		part.setTemplate(crosstab);
		part.setTemplateIndex((short)crosstab.getTemplateIndex());
		part.setObjectType(crosstab.getObjectType());
		Vector grids = part.getGridInfos();
		int width = rowHdWidth + (colPositionOfBlock - blockStart) * colWidth;
		if (header) {
			int hy = 0;
			for (int level = 0; level < colFields.length; level++) {
				Vector line = new Vector();
				int h = colFields[level].height.getUnit();
				for (int c = blockStart; c < colPositionOfBlock; c++) {
					CTGridInfo g = grid(part, CTGridInfo.TYPE_COL_HEADER, c, level,
						rowHdWidth + (c - blockStart) * colWidth, hy, colWidth, h);
					field(part, g, colFields[level], ((DbValue[])colKeys.get(c))[level], true);
					line.addElement(g);
				}
				grids.addElement(line);
				hy += h;
			}
		}
		for (int r = first; r < end; r++) {
			Vector line = new Vector();
			int ry = top + (r - first) * rowHeight;
			int rx = 0;
			for (int i = 0; i < rowFields.length; i++) {
				int w = rowFields[i].width.getUnit();
				CTGridInfo g = grid(part, CTGridInfo.TYPE_ROW_HEADER, i, r, rx, ry, w, rowHeight);
				field(part, g, rowFields[i], ((DbValue[])rowKeys.get(r))[i], true);
				line.addElement(g);
				rx += w;
			}
			for (int c = blockStart; c < colPositionOfBlock; c++) {
				CTGridInfo g = grid(part, CTGridInfo.TYPE_CELL, c, r, rx + (c - blockStart) * colWidth, ry,
					colWidth, rowHeight);
				for (int a = 0; a < aggFields.length; a++)
					field(part, g, aggFields[a], values[r][c][a], false);
				g.setEmptyAggGrid(aggFields.length == 0);
				line.addElement(g);
			}
			grids.addElement(line);
		}
		part.setBounds(x, y, width, top + (end - first) * rowHeight);
		orphanHeader = header && end == first;
		yHeaderAndBodyPosition = end;
		splittedParts.addElement(part);
	}

	private CTGridInfo grid(DSCrossTab part, int type, int xCoord, int yCoord, int x, int y, int w, int h)
	{
		CTGridInfo g = new CTGridInfo();
		g.type = type;
		g.xCoord = xCoord;
		g.yCoord = yCoord;
		g.bgRect = new Rectangle(x, y, w, h);
		g.setParentCrosstab(part);
		g.setForDhtml(dhtml);
		return g;
	}

	/** A field of the grid showing the value, stacked below the grid's earlier fields. */
	private void field(DSCrossTab part, CTGridInfo g, JRObjectTemplate template, DbValue value, boolean db)
	{
		DSCTField f = new DSCTField();
		f.setTemplate(template);
		f.setTemplateIndex((short)template.getTemplateIndex());
		f.setObjectType(db ? DB_FIELD : template.getObjectType());
		f.setValue(value);
		f.setText(value == null ? "" : value.toString());
		int y = g.bgRect.y;
		for (int i = 0; i < g.getChildren().size(); i++)
			y += ((DSCTField)g.getChildren().get(i)).getHeight();
		f.setBounds(g.bgRect.x, y, g.bgRect.width, db ? g.bgRect.height : template.height.getUnit());
		g.add(f);
		part.add(f);
	}

	/** The parts laid out and not yet taken. */
	public Vector getSplittedParts()
	{
		return splittedParts;
	}

	/** The last part shows headers but no rows. */
	public boolean isOrphanHeader()
	{
		return orphanHeader;
	}

	/** The end of the current column block (the first column after it). */
	public int getColPositionOfBlock()
	{
		return colPositionOfBlock;
	}

	public void setColPositionOfBlock(int colPositionOfBlock)
	{
		this.colPositionOfBlock = colPositionOfBlock;
	}

	/** The next row to lay out; set, the first row of the rows laid out from there. */
	public int getYHeaderAndBodyPosition()
	{
		return yHeaderAndBodyPosition;
	}

	public void setYHeaderAndBodyPosition(int yHeaderAndBodyPosition)
	{
		this.yHeaderAndBodyPosition = yHeaderAndBodyPosition;
		this.rowBlockStart = yHeaderAndBodyPosition;
	}

	/** The first column of the current block's headers. */
	public int getXHeaderPosition()
	{
		return xHeaderPosition;
	}

	public void setXHeaderPosition(int xHeaderPosition)
	{
		this.xHeaderPosition = xHeaderPosition;
	}

	public void setNavigatorRowNum(int navigatorRowNum)
	{
		this.navigatorRowNum = navigatorRowNum;
	}

	public void setNavigatorColNum(int navigatorColNum)
	{
		this.navigatorColNum = navigatorColNum;
	}

	public void setUseableWidth(int useableWidth)
	{
		this.useableWidth = useableWidth;
	}

	public void setUseableHeight(int useableHeight)
	{
		this.useableHeight = useableHeight;
	}

	public void setLogicMode(boolean logicMode)
	{
		this.logicMode = logicMode;
	}

	/** Given true, the space is already a new one; after buildBlocks, true when new space is needed. */
	public boolean isNeedNewSpace()
	{
		return needNewSpace;
	}

	public void setNeedNewSpace(boolean needNewSpace)
	{
		this.needNewSpace = needNewSpace;
	}

	/** The layout is a preparing pass (for a table-of-contents node). */
	public void setBPrep(boolean bPrep)
	{
		this.bPrep = bPrep;
	}

	public void setDhtml(boolean dhtml)
	{
		this.dhtml = dhtml;
	}
}
