/*
 * Builds the laid-out output of a tabular report element from a grid template whose cells may span
 * several rows and columns, returning one DSTabular piece per doLayout call. init reads the grid
 * size, border spacing, auto-size flags and orientation, builds the RuntimeTabular grid model with
 * its page-break lists and no-cross ranges, and binds the record and group tree. doLayout then
 * walks the grid line by line (rows, or columns of a horizontal tabular), creates one cell creator
 * per tabular cell, and lays each cell out in space sized by TabularManager. Fields such as
 * rowIndex/columnIndex, pendingCells, cellCreators, repeatedCells and the resuming/restart flags
 * persist between calls, so a later call continues where a suspended or page-filled call stopped.
 * init must run before doLayout.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSParagraph;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ParagraphTextTools;
import jet.rptengine.layoutManager.RuntimeGridCell;
import jet.rptengine.layoutManager.RuntimeTabular;
import jet.rptengine.layoutManager.RuntimeTabularCell;
import jet.rptengine.layoutManager.TabularManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JRInterruptedException;

public class TabularCreator extends ContainerCreator {

	// timing for trace output
	long startTime = -1;
	long endTime = -1;

	/**
	 * Piece being built by the current doLayout call; a new one is created at the start of each
	 * call.
	 */
	private DSTabular tabular = null;
	/**
	 * Grid model created by initCellLayout: grid widths and heights, the cell-index-to-template
	 * map (jetCells), the page-break lists and no-cross ranges, and per-piece cell bounds keyed by
	 * tabularIndex.
	 */
	private RuntimeTabular runtimeTabular;
	/**
	 * Results keyed by cell index that are carried from one doLayout call to the next.
	 * copyPendingCells moves copies of them into the next piece. The cell whose creator suspended
	 * gets an empty DSTabularCell placeholder here.
	 */
	private IntKeyHashtable pendingCells = new IntKeyHashtable();
	/**
	 * Indexes taken from pendingCells at the start of a call; shouldLayoutCell consumes each one
	 * once, so those cells are laid out again even though they are already in the piece.
	 */
	private IntVector pendingCellIndexes = new IntVector();
	/**
	 * Finished cells whose template has repeatContent set, refilled after each piece by
	 * collectRepeatedCells; later pieces clone their children instead of laying the cell out
	 * again.
	 */
	private IntKeyHashtable repeatedCells = new IntKeyHashtable();
	/**
	 * Cell indexes whose template has repeatContent true; filled once in initCellLayout.
	 */
	private IntVector repeatCellIndexes = new IntVector();

	boolean horizontalAutoSize = false;
	boolean verticalAutoSize = false;
	/**
	 * True unless the template's Horizontal property is set; decides whether doLayout walks rows
	 * in the outer loop (true) or columns (false).
	 */
	boolean vertical = true;
	private int verticalSpacing = 0;
	private int horizontalSpacing = 0;
	private int savedVerticalSpacing=0;
	private int savedHorizontalSpacing=0;
	/**
	 * Grid row where the next doLayout walk starts; a suspension stores the row of the cell that
	 * suspended.
	 */
	int rowIndex = 0;
	/**
	 * Index of the last grid row, rowNumber - 1; the walk loops use <= against it.
	 */
	int lastRowIndex = 0;
	/**
	 * Grid column where the next walk starts; in the vertical walk it applies only to the first
	 * row of a call, because each later row resets it to 0.
	 */
	int columnIndex = 0;
	int lastColumnIndex = 0;
	JetRptTabularCell[] tabularCells = null;
	Vector groups = null;
	TabularManager tabularManager;
	boolean layoutDone = false;
	/**
	 * Number of the piece being built; runtimeTabular stores per-piece bounds under it, and it
	 * moves to the highest processed index + 1 after a piece is returned.
	 */
	int tabularIndex = 0;
	JetRptTabular template;
	IntKeyHashtable engineCells = new IntKeyHashtable();
	/**
	 * Container size, read from the space manager at the start of each doLayout call and used to
	 * size cells and to detect cut lines.
	 */
	int containerWidth = 0;
	int containerHeight = 0;
	/**
	 * Creator per cell index, kept across calls so a partly laid-out cell continues with the same
	 * creator. releaseCreatorsIfDone empties it once no creator is in state 3.
	 */
	IntKeyHashtable cellCreators = new IntKeyHashtable();
	public JRecord record;
	boolean cellIndexEnabled = true;
	/**
	 * Empty unless DHTML output is on and a real record is bound; initData then sets it to the
	 * group query id, "_" and the record position.
	 */
	String recId = "";
	/**
	 * Copied from env in init. When true, both auto-size flags are forced on, no page-break or
	 * no-cross data is built, and doLayout never ends a piece between lines.
	 */
	private boolean logicPage = false;
	/**
	 * Set when a call returns with work left over. The next call skips the begin-break check on
	 * its first line, drops the head no-cross range and clears the flag.
	 */
	private boolean resuming = false;
	/**
	 * Set when a walk loop ended through a break rather than by running past the last line; the
	 * completion check after the loops branches on it.
	 */
	private boolean advanced = false;
	/**
	 * False while the walk is inside a no-cross range, from its start line until its end line.
	 * While it is false, laid-out cells are also copied into pendingCells so the range can be laid
	 * out again as a whole.
	 */
	private boolean cellIndexReady = true;
	/**
	 * Set when the next call must start exactly at the stored line index; while it is set, the
	 * index is not moved past the line after a piece.
	 */
	private boolean restart = false;
	/**
	 * Space-manager position saved when a call returns null; the next piece returned is placed
	 * there and both values reset to -1, which means none is saved.
	 */
	private int savedX = -1;
	private int savedY = -1;

	/**
	 * Record current in the outer layout manager at init time; used for the piece's TOC info and
	 * formula values.
	 */
	public JRecord parentRecord;	

	private boolean childrenEnabled = true;
	
	/**
	 * Group current before init switched to the tree group. enterTreeGroup and leaveTreeGroup swap
	 * the engine's current group between these two, and each return path of doLayout calls
	 * leaveTreeGroup.
	 */
	Group previousGroup = null;
	Group treeGroup = null;

	/**
	 * Only stores the template and environment; no layout state exists until init is called.
	 */
	public TabularCreator(JetRptTabular template, ExecuteEnv env) {
		this.template = template;
		this.env = env;
	}

	/**
	 * @see jet.rptengine.creator.AbstractCreator#init(jet.rptengine.layoutManager.LayoutManager)
	 */
	public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {
		if (JRLog.isTrace(5)) {
			startTime = System.currentTimeMillis();
		}
		// The tabular starts in state 3; doLayout later sets 0, or 2 when the last line ends on a
		// page break.
		stateCode = 3;
		cellCreators.clear();
		rowIndex = 0;
		columnIndex = 0;
		// Cells must be read before initCellLayout, which iterates them to build the runtime grid.
		tabularCells = template.getTabularCells();
		logicPage = env.isLogicPage();
		// A logic page forces auto-size in both directions regardless of the template properties.
		if (logicPage) {
			horizontalAutoSize = true;
			verticalAutoSize = true;
		} else {
			horizontalAutoSize = ((Boolean) template.getPropertyByName("HorizontalAutoSize").getObject()).booleanValue();
			verticalAutoSize = ((Boolean) template.getPropertyByName("VerticalAutoSize").getObject()).booleanValue();
		}
		// Border spacing array: index 0 gives the vertical spacing and index 1 gives the
		// horizontal spacing.
		verticalSpacing = template.getBorderSpacing()[0];
		horizontalSpacing = template.getBorderSpacing()[1];

		// The row groups or column groups chosen here are read by initCellLayout to build the
		// break and no-cross data, so this must happen before it.
		vertical = !((Boolean) template.getPropertyByName("Horizontal").getObject()).booleanValue();
		if (vertical) {
			groups = template.getRowGroups() ;
		} else {
			groups = template.getColumnGroups() ;
		}

		// initCellLayout creates runtimeTabular, which is handed to the new TabularManager below,
		// so this call has to come first.
		initCellLayout();
		tabularManager = new TabularManager();
		tabularManager.setExecuteEnv(env);
		tabularManager.setRuntimeTabular(runtimeTabular);
		// From here on, this.layoutManager is the TabularManager, while the parameter is still the
		// outer manager; parentRecord is therefore read from the outer one.
		this.layoutManager = tabularManager;
		this.parentRecord = layoutManager.getCurrentRecord();
		initData(layoutManager);
		env.createTOCNode(layoutManager, this.layoutManager, this.template);
		if (JRLog.isTrace(6)) {
			endTime = System.currentTimeMillis();
			JRLog.trace(6, 5300023, String.valueOf(endTime-startTime)); 
		}
		
	}
	
	/**
	 * Binds data for this tabular. It switches the engine to the tabular's group tree when there
	 * is one, then fetches the record and sets it in the TabularManager. Unless the data set is
	 * inherited, it registers the record for DHTML and runs the PL formulas.
	 * JRInterruptedException is logged and rethrown; other exceptions from the formulas are logged
	 * and ignored.
	 */
	public void initData(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {

		boolean inheritDataSet = ReportTools.getDataContainerLogic(this.template).isInheritDataSet(this.template);
		// Saved before switching, so leaveTreeGroup can restore the group the engine had before
		// this tabular.
		previousGroup = env.engine.getCurrentGroup();
		treeGroup = env.getGroupTree(this.template, false, null, layoutManager);
		if(treeGroup != null) {
			env.engine.setCurrentGroup(treeGroup);	
			this.layoutManager.setGroupTree(treeGroup);
		}
		record = env.getRecord(layoutManager, this.template);
		this.layoutManager.setCurrentRecord(record);
		if (!inheritDataSet && record != null)
		{
			// If getGroupQueryId fails, the error is logged and recId keeps its previous value,
			// but the record is still added to the map under it.
			if (env.engine.isDHTML() && !(record instanceof FakeRecord)) {
				try	{
					recId = env.getGroupQueryId(this.template) + "_" + record.getPosition();
				}	catch (JRScheduleException e) 	{
					if (JRLog.isError(2)){
					    JRLog.error(2, 2300002, e);
					}
				}
				env.addRecordItemInRecMap(recId, record);
			}
			try {
				env.calculatePLFormula(this.layoutManager, this.template, this);

				// The record is read again from the manager so that a record set during formula
				// calculation becomes the one this creator holds.
				record = this.layoutManager.getCurrentRecord();
			} catch (JRInterruptedException e) {
			    if (JRLog.isError(2)){
			    	 JRLog.error(2, "get JRInterruptedException ", e);
			    }
           	 throw e; 
			 }catch (Exception e) {
			    if (JRLog.isError(2)){
				   JRLog.error(2, 2300003, e);
			    }
			}
	
		}
		// Runs whether or not the data set is inherited and whether or not a record was found.
		env.initialFormulaValueStorage(this, layoutManager);
			
	}
	

	/**
	 * Builds the runtime grid from the template. Grid heights and widths are copied into a working
	 * list and an initial list. Each template cell becomes a RuntimeTabularCell that covers every
	 * grid cell it spans. Outside a logic page, the method also builds the page-break lists and
	 * no-cross ranges from the groups.
	 */
	private void initCellLayout() {

		IntVector heightList = null;
		IntVector widthList = null;
		IntVector initheightList = null;
		IntVector initwidthList = null;
		int columnNumber = ((JetNumber) template.getPropertyByName("columnNumber")).get();
		// For example, 4 columns give lastColumnIndex 3.
		lastColumnIndex = columnNumber - 1;
		int rowNumber = ((JetNumber) template.getPropertyByName("rowNumber")).get();
		lastRowIndex = rowNumber - 1;
		tabularIndex = 0;
		runtimeTabular = new RuntimeTabular(rowNumber, columnNumber);
		heightList = new IntVector(rowNumber);
		widthList = new IntVector(columnNumber);
		initheightList = new IntVector(rowNumber);
		initwidthList = new IntVector(columnNumber);
		int cellIndex = 0;
		for (int i = 0; i < rowNumber; i++) {
			int height = template.getGridCellHeightAt(i);
			heightList.addElement(height);
			initheightList.addElement(height);
		}
		for (int i = 0; i < columnNumber; i++) {
			int width = template.getGridCellWidthAt(i);
			widthList.addElement(width);
			initwidthList.addElement(width);
		}
		// verticalSpacing and horizontalSpacing were read in init before this method runs.
		runtimeTabular.setVSpacing(verticalSpacing);
		runtimeTabular.setHSpacing(horizontalSpacing);
		runtimeTabular.setHeightList(heightList);
		runtimeTabular.setWidthList(widthList);
		runtimeTabular.setInitHeightList(initheightList);
		runtimeTabular.setInitWidthList(initwidthList);
		runtimeTabular.setVReport(vertical);
		runtimeTabular.setVAutoSize(verticalAutoSize);
		runtimeTabular.setHAutoSize(horizontalAutoSize);

		for (int i = 0; i < tabularCells.length; i++) {
			JetRptTabularCell tabularCell = tabularCells[i];
			// Indexes are generated in the order of the template's cell array; later lookups go
			// through runtimeTabular.getCellIndex.
			cellIndex = runtimeTabular.generateCellIndex();
			RuntimeTabularCell cell = new RuntimeTabularCell(cellIndex);
			if ((Boolean) tabularCell.getPropertyByName("repeatContent").getObject()) {
				repeatCellIndexes.addElement(cellIndex);
			}
			int startX = tabularCell.startX.get();
			int startY = tabularCell.startY.get();
			int gridWidth = tabularCell.gridWidth.get();
			int gridHeight = tabularCell.gridHeight.get();
			// j runs over columns and k over rows. For example, startX 1, startY 2, gridWidth 2,
			// gridHeight 1 covers grid cells (1,2) and (2,2).
			for (int j = startX; j < startX + gridWidth; j++)
				for (int k = startY; k < startY + gridHeight; k++) {
					RuntimeGridCell gridCell = new RuntimeGridCell(j, k);
					cell.addCell(gridCell);
				}
			// doLayout looks up a cell's template by index through this map.
			runtimeTabular.jetCells.put(cellIndex, tabularCell);
			runtimeTabular.addTabularCell(cell);
		}
		if (!logicPage) {
			int crossPageEnd;
			// groups starting on a new page: break before their first grid line
			for (int i = 0; i < groups.size(); i++) {
				if (vertical) {
					JetRptRowGroup tempGroup = (JetRptRowGroup) groups.elementAt(i);
					if (tempGroup.onNewPage.booleanValue()) {
						// The break goes before the smallest top row among the group's cells; for
						// example, cells starting at rows 3 and 5 give a break at row 3.
						int[] cells = tempGroup.getContainTabularCellIds();
						crossPageEnd = Integer.MAX_VALUE;
						for (int j = 0; j < cells.length; j++) {
							JetRptTabularCell tabularCell = (JetRptTabularCell) template.getTabularCell(cells[j]);
							cellIndex = runtimeTabular.getCellIndex(tabularCell);
							int cellStartX = runtimeTabular.getMinY(cellIndex);
	
							if (cellStartX < crossPageEnd) {
								crossPageEnd = cellStartX;
							}
						}
						runtimeTabular.pagebreakAtBegin.addElement(crossPageEnd);
					}

				} else {
					// For a horizontal tabular, the break goes before the leftmost column of the
					// group's cells (getMinX).
					JetRptColumnGroup tempGroup = (JetRptColumnGroup) groups.elementAt(i);
					if (tempGroup.onNewPage.booleanValue()) {
						int[] cells = tempGroup.getContainTabularCellIds();
						crossPageEnd = Integer.MAX_VALUE;
						for (int j = 0; j < cells.length; j++) {
							JetRptTabularCell tabularCell = (JetRptTabularCell) template.getTabularCell(cells[j]);
							cellIndex = runtimeTabular.getCellIndex(tabularCell);
							int cellStartX = runtimeTabular.getMinX(cellIndex);
	
							if (cellStartX < crossPageEnd) {
								crossPageEnd = cellStartX;
							}
						}
						runtimeTabular.pagebreakAtBegin.addElement(crossPageEnd);
					}
				}
			}
			// groups filling the whole page: break after their last grid line
			for (int i = 0; i < groups.size(); i++) {
				if (vertical) {
					JetRptRowGroup tempGroup = (JetRptRowGroup) groups.elementAt(i);
					if (tempGroup.fillWholePage.booleanValue()) {
						int[] cells = tempGroup.getContainTabularCellIds();
						// The break goes after the largest bottom row among the group's cells; for
						// example, cells ending at rows 4 and 6 give 6.
						crossPageEnd = Integer.MIN_VALUE;
	
						for (int j = 0; j < cells.length; j++) {
							JetRptTabularCell tabularCell = (JetRptTabularCell) template.getTabularCell(cells[j]);
							cellIndex = runtimeTabular.getCellIndex(tabularCell);
							int cellEndY = runtimeTabular.getMaxY(cellIndex);
							if (cellEndY > crossPageEnd) {
								crossPageEnd = cellEndY;
							}
						}
						runtimeTabular.pagebreakAtEnd.addElement(crossPageEnd);
						// A begin-break on the next line (7 in that example) is removed, since the
						// end-break already separates the lines there.
						if (runtimeTabular.pagebreakAtBegin.contains(crossPageEnd + 1)) {
							runtimeTabular.pagebreakAtBegin.removeElement(crossPageEnd + 1);
						}
	
					}
	
				} else {
					JetRptColumnGroup tempGroup = (JetRptColumnGroup) groups.elementAt(i);
					if (tempGroup.fillWholePage.booleanValue()) {
						int[] cells = tempGroup.getContainTabularCellIds();
						crossPageEnd = Integer.MIN_VALUE;
	
						for (int j = 0; j < cells.length; j++) {
							JetRptTabularCell tabularCell = (JetRptTabularCell) template.getTabularCell(cells[j]);
							cellIndex = runtimeTabular.getCellIndex(tabularCell);
							int cellEndX = runtimeTabular.getMaxX(cellIndex);
							if (cellEndX > crossPageEnd) {
								crossPageEnd = cellEndX;
							}
						}
						runtimeTabular.pagebreakAtEnd.addElement(crossPageEnd);
						if (runtimeTabular.pagebreakAtBegin.contains(crossPageEnd + 1)) {
							runtimeTabular.pagebreakAtBegin.removeElement(crossPageEnd + 1);
						}
					}
				}
			}
			// doLayout consumes the cur* copies through the take* methods; the originals stay
			// intact so reInit can restore the copies.
			runtimeTabular.curPagebreakAtBegin = (IntVector) runtimeTabular.pagebreakAtBegin.clone();
			runtimeTabular.curPagebreakAtEnd = (IntVector) runtimeTabular.pagebreakAtEnd.clone();
			int end = 0;
			// groups that must not cross a page: remember their [begin, end] grid range
			for (int i = 0; i < groups.size(); i++) {
				if (vertical) {
					JetRptRowGroup tempGroup = (JetRptRowGroup) groups.elementAt(i);
					if (tempGroup.canCrossPage.booleanValue() == false) {
						int cells[] = tempGroup.getContainTabularCellIds();
						end = Integer.MIN_VALUE;
						int begin = Integer.MAX_VALUE;
						// For example, cells spanning rows 2–3 and 3–5 give the range [2, 5].
						for (int p = 0; p < cells.length; p++) {
							JetRptTabularCell tabularCell = (JetRptTabularCell) template.getTabularCell(cells[p]);
							cellIndex = runtimeTabular.getCellIndex(tabularCell);
							int cellEndX = runtimeTabular.getMaxY(cellIndex);
							if (cellEndX > end) {
								end = cellEndX;
							}
							cellEndX = runtimeTabular.getMinY(cellIndex);
							if (cellEndX < begin) {
								begin = cellEndX;
							}
						}
						int[] crossrow = new int[2];
						crossrow[0] = begin;
						crossrow[1] = end;
						// Ranges are appended in group order. The walk only looks at the head of
						// the list (isCanCrossStart/End) and removes from the front
						// (advanceCanCrossPage), so ranges are used in that order.
						runtimeTabular.canCrossPage.add(crossrow);
					}
	
				} else {
					JetRptColumnGroup tempGroup = (JetRptColumnGroup) groups.elementAt(i);
					if (tempGroup.canCrossPage.booleanValue() == false) {
						int cells[] = tempGroup.getContainTabularCellIds();
						end = Integer.MIN_VALUE;
						int begin = Integer.MAX_VALUE;
	
						for (int p = 0; p < cells.length; p++) {
							JetRptTabularCell tabularCell = (JetRptTabularCell) template.getTabularCell(cells[p]);
							cellIndex = runtimeTabular.getCellIndex(tabularCell);
							int cellEndX = runtimeTabular.getMaxX(cellIndex);
							if (cellEndX > end) {
								end = cellEndX;
							}
							cellEndX = runtimeTabular.getMinX(cellIndex);
							if (cellEndX < begin) {
								begin = cellEndX;
							}
						}
						int[] crossrow = new int[2];
						crossrow[0] = begin;
						crossrow[1] = end;
						runtimeTabular.canCrossPage.add(crossrow);
	
					}
				}
			}
			runtimeTabular.curCanCrossPage = (Vector) runtimeTabular.canCrossPage.clone();
		}

	}

	/**
	 * Restores the consumed break lists and no-cross ranges from the originals built by
	 * initCellLayout. doLayout calls it when a walk ran past the last line but some cell creators
	 * were still in state 3, before starting again from the first line.
	 */
	public void reInit(){
		runtimeTabular.curPagebreakAtBegin = (IntVector)runtimeTabular.pagebreakAtBegin.clone();
		runtimeTabular.curPagebreakAtEnd = (IntVector)runtimeTabular.pagebreakAtEnd.clone();
		runtimeTabular.curCanCrossPage = (Vector)runtimeTabular.canCrossPage.clone();
		savedHorizontalSpacing = horizontalSpacing;
		savedVerticalSpacing = verticalSpacing;
	}

	/**
	 * Moves every pending result into the new piece as a fresh DSTabularCell with the same
	 * template and cloned children, removing each from pendingCells. pendingCellIndexes then holds
	 * those indexes, so shouldLayoutCell lets each one be laid out once more. A suspension
	 * placeholder becomes an empty new cell.
	 */
	private void copyPendingCells(IntKeyHashtable cells) {
		DSTabularCell cell;
		JetRptTabularCell template = null;
		DSTabularCell newCell = null;
		Vector children;
		JRObjectResult child;
		JRObjectResult childNew;
		if (pendingCells.size() > 0) // resume
		{
			pendingCellIndexes = pendingCells.keys();
			for (int i = 0, size = pendingCellIndexes.size(); i < size; i++) {
				int index = pendingCellIndexes.elementAt(i);
				cell = (DSTabularCell) pendingCells.get(index);
				template = (JetRptTabularCell) cell.getTemplate();
				newCell = new DSTabularCell();
				newCell.setTemplate(template);
				if (template != null)
					newCell.setTemplateIndex((short) template.getTemplateIndex());
				children = cell.getChildren();
				if (children != null) {
					for (int j = 0, len = children.size(); j < len; j++) {
						child = (JRObjectResult) children.elementAt(j);
						childNew = (JRObjectResult) child.clone();
						newCell.add(childNew);
					}
				}
				cells.put(index, newCell);
				pendingCells.remove(index);
			}
		}
	}
	
	/**
	 * Takes out of the piece every cell whose index is still a key of pendingCells; pendingCells
	 * itself is left unchanged, so those results stay available for the next call.
	 */
	private void removePendingCells(IntKeyHashtable cells) {
		if (pendingCells.size() > 0) {
			IntVector keys = pendingCells.keys();
			for (int i = 0, size = keys.size(); i < size; i++) {
				int index = keys.elementAt(i);
				cells.remove(index);
			}
		}
	}

	/**
	 * Whether the cells that begin on grid line i (a row; a column of a horizontal tabular) go
	 * past the bottom (right edge) of the space. Such a line is taken out of the piece, to be laid
	 * out whole in the next one; a line that alone fills the piece (a row: a piece starting at the
	 * top of the page) stays in it, cut, and goes on in the next piece.
	 */
	private boolean cutLine(IntKeyHashtable cells, int line) {
		IntVector keys = cells.keys();
		IntVector lineCells = new IntVector();
		boolean cut = false;
		for (int i = 0, size = keys.size(); i < size; i++) {
			int index = keys.elementAt(i);
			// A cell belongs to the line only if its first grid row (column) equals the line;
			// cells that span into the line from earlier lines are not counted.
			if ((vertical ? runtimeTabular.getMinY(index) : runtimeTabular.getMinX(index)) == line) {
				lineCells.addElement(index);
				// Cut test on the cell's bounds in this piece. For example, y 700 plus height 150
				// is 850, which exceeds a container height of 800.
				cut |= vertical ? runtimeTabular.getDsCellY(tabularIndex, index)
						+ runtimeTabular.getDsCellHeight(tabularIndex, index) > containerHeight
					: runtimeTabular.getDsCellX(tabularIndex, index)
						+ runtimeTabular.getDsCellWidth(tabularIndex, index) > containerWidth;
			}
		}
		// lineCells.size() < cells.size() means cells of earlier lines are in the piece; getY() >
		// 0 means the piece does not start at the top of the space.
		if (cut && (lineCells.size() < cells.size() || vertical && layoutManager.spaceManager.getY() > 0)) {
			for (int i = 0, size = lineCells.size(); i < size; i++) {
				cells.remove(lineCells.elementAt(i));
			}
		}
		// Returns whether the line is cut, even when its cells stay in the piece; the caller uses
		// this to decide whether the next piece starts at this line or after it.
		return cut;
	}

	/**
	 * Cells are added in the order returned by keys(), not in grid order.
	 */
	private void addCellsToTabular(IntKeyHashtable cells) {
		if (cells.size() > 0) {
			DSTabularCell cell = null;
			IntVector keys = cells.keys();
			for (int i = 0, size = keys.size(); i < size; i++) {
				int key = keys.elementAt(i);
				cell = (DSTabularCell) cells.get(key);
				tabular.add(cell);
			}
		}
	}

	/**
	 * Returns true for a pending index, consuming it so this happens only once. Returns false for
	 * a cell already in the piece, such as a cell spanning columns 0–1 that is met again at column
	 * 1. Returns true for any other cell.
	 */
	private boolean shouldLayoutCell(int cellIndex, IntKeyHashtable cells) {
		if (pendingCellIndexes.contains(cellIndex)) {
			pendingCellIndexes.removeElement(cellIndex);
			return true;
		} else if (cells.containsKey(cellIndex)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Stores {x, y, width, height} for each cell of the piece under tabularIndex, then marks
	 * tabularIndex as processed, even when the piece is empty.
	 */
	private void recordCellBounds(IntKeyHashtable cells) {
		if (cells.size() > 0) {
			JRVisiableResult cell = null;
			IntVector keys = cells.keys();
			IntKeyHashtable set = new IntKeyHashtable();
			int[] cellBounds = null;
			for (int i = 0, size = keys.size(); i < size; i++) {
				int key = keys.elementAt(i);
				cell = (JRVisiableResult) cells.get(key);
				cellBounds = new int[4];
				cellBounds[0] = cell.getX();
				cellBounds[1] = cell.getY();
				cellBounds[2] = cell.getWidth();
				cellBounds[3] = cell.getHeight();
				set.put(key, cellBounds);
			}
			runtimeTabular.dsTabular.put(tabularIndex, set);
		}
		runtimeTabular.setProcessedMaxTabularIndex(tabularIndex);
	}

	/**
	 * @see jet.rptengine.creator.AbstractCreator#doLayout(boolean)
	 */
	public JRVisiableResult doLayout(boolean canSuspend) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		
		// Start time is reset on every call, so the traced duration covers this call only.
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
			JRLog.trace(6, 5300024, new Integer(this.hashCode())); 
		}

		// With no records and suppressedIfNoRecords set, the tabular is marked done with state 0
		// and no piece is produced.
		if(env!= null && env.isNoRecord()){
			if(this.template.suppressedIfNoRecords.get()){
					stateCode = 0;
					leaveTreeGroup();
					return null;
			}
		}
		
		enterTreeGroup();
		
		int lastPosition = 0;
		long startMillis = System.currentTimeMillis();

		// A new piece is created on every call; cells carried over from the previous call are
		// copied into it below.
		tabular = new DSTabular();
		tabular.setTemplate(template);
		tabular.setTemplateIndex((short) template.getTemplateIndex());

		this.tabular.setRecID(this.recId);
		// A fresh call resets the walk flags; a resumed call keeps them, so the head no-cross
		// range is handled in the resuming branch.
		if (!resuming) {
			advanced = false;
			cellIndexReady = true;
			restart = false;
		}

		IntKeyHashtable cells = null;
		JetRptTabularCell tabularCell = null;
		AbstractCreator creator = null;
		JRVisiableResult resultTemp = null;
		DSTabularCell newCell = null;
		int cellIndex = 0;
		// Read on every call, because each piece may get a different space.
		containerWidth = layoutManager.spaceManager.getContainerWidth();
		containerHeight = layoutManager.spaceManager.getContainerHeight();
		cells = new IntKeyHashtable();
		// Pending cells from the previous call enter the piece before any new layout.
		copyPendingCells(cells);
		int[] preTabularCellDsSpace;
		int cellBorderLeft;
		int cellBorderRight;
		int cellBorderUp;
		int cellBorderDown;
		int cellPaddingLeft;
		int cellPaddingRight;
		int cellPaddingUp;
		int cellPaddingDown;
		// Vertical walk: outer rows from rowIndex, inner columns from columnIndex. Each later row
		// starts at column 0, because every path that continues the row loop resets columnIndex
		// first.
		if (vertical) {
			for (int i = rowIndex; i <= this.lastRowIndex; i++) {
				// lastPosition 1 marks that the last line was reached; it is reset to 0 when the
				// piece ends early, and the completion checks below depend on it.
				if(i == this.lastRowIndex) {
					lastPosition = 1;
				}
				if (!logicPage) {
					if (!resuming) {
						// Consumes a begin-break at row i. If the piece already holds cells, it
						// ends before row i and the next call starts there. If the piece is empty,
						// the break is used up and row i is laid out in this piece.
						if (takeRowBreakAtBegin(i)) {
							if (isCanCrossStart(i)) {
								advanceCanCrossPage();
							}
							markRowPageBreak();
	
							if (cells.size() > 0)
							{
								recordCellBounds(cells);
								restart = true;
								rowIndex = i;
								advanced = true;
								lastPosition = 0;
								break;
							}
						}
						// Entering a no-cross range: from here, cells are also collected in
						// pendingCells so the range can be taken out whole.
						if (isCanCrossStart(i)) {
							cellIndexReady = false;
						}
	
					} else 
					{
						// A resumed call drops the head no-cross range and stops collecting, so
						// the resumed line is laid out without collecting its cells again.
						advanceCanCrossPage();
						cellIndexReady = true;
						resuming = false;
					}
				}				
				for (int j = columnIndex; j <= lastColumnIndex; j++) {
					// Cell index covering grid column j of row i; the map was filled by
					// initCellLayout.
					cellIndex = runtimeTabular.findTabularCellByGridCell(j, i);
					if (!shouldLayoutCell(cellIndex, cells)) {
						continue;
					}
					tabularCell = (JetRptTabularCell) runtimeTabular.jetCells.get(cellIndex);
					resultTemp = null;
					newCell = null;
					// An existing creator leads to one of three cases: the cell's content is
					// repeated, the cell is finished and already in the piece so it is skipped, or
					// layout continues with the same creator below.
					if (cellCreators.containsKey(cellIndex)) {
						creator = (AbstractCreator) cellCreators.get(cellIndex);
						if (repeatedCells.containsKey(cellIndex)) {
							// repeat the content of a finished cell
							env.calculatePLFormulaM(creator.layoutManager, tabularCell, this);
							int size = 0;
							Vector children = null;
							DSTabularCell cell = (DSTabularCell) repeatedCells.get(cellIndex);
							newCell = new DSTabularCell();
							newCell.setTemplate(tabularCell);
							newCell.setTemplateIndex((short) tabularCell.getTemplateIndex());
					
							env.prepareFormulaValue(creator, newCell, creator.layoutManager.getCurrentRecord());
							Hashtable compLevel = newCell.getAllCompLevelValues();
							if (compLevel != null) {
								Hashtable copy = new Hashtable();
								Enumeration keys = compLevel.keys();
								while (keys.hasMoreElements()) {
									String key = (String) keys.nextElement();
									DbValue value = (DbValue) compLevel.get(key);
									copy.put(key, value.clone());
								}
								newCell.setAllCompLevelValues(copy);
								
							}
							children = cell.getChildren();
							
							// A stored repeat cell without children makes the whole call return
							// null, with no piece and no saved position.
							if(children == null){									
								leaveTreeGroup();									
								return null;
							}
							
							size = children.size();
							JRObjectResult child;
							for (int p = 0; p < size; p++) {
								child = (JRObjectResult) ((JRObjectResult) children.elementAt(p)).clone();
								newCell.add(child);
							}
						} else if (creator.getStateCode() == 0)
						{
							// A finished cell already in the piece is skipped; inside a no-cross
							// range without vertical auto-size, its result is also kept pending.
							resultTemp = (JRVisiableResult) cells.get(cellIndex);
							if(resultTemp != null){
								if (!logicPage) {
									if (!cellIndexReady && !verticalAutoSize) {
										pendingCells.put(cellIndex, resultTemp);
									}
								}
								continue;
							}
						} 
					} else {
						// The creator is cast to TabularCellCreator right after creation, so the
						// factory must return that type for tabular cells.
						creator = CreatorFactory.getCreator(tabularCell, env);
						creator.init(this.layoutManager);
						((TabularCellCreator) creator).setHAutoSize(horizontalAutoSize);
						((TabularCellCreator) creator).setVAutoSize(verticalAutoSize);
						creator.setPossibleMaxHeight(getPossibleMaxHeight());
						creator.setPossibleMaxWidth(getPossibleMaxWidth());
					}
					if (newCell != null) 
					{
						resultTemp = newCell;	
					} else {
						// Space given to the cell's content is the maximum cell space minus
						// borders and padding on both sides. For example, 200 x 100 with borders
						// of 1 and padding of 4 on every side gives 190 x 90.
						preTabularCellDsSpace = tabularManager.getMaxRuntimeCellSpace(tabularIndex, cellIndex, containerWidth, containerHeight);
						cellBorderLeft = ((JetUnitNumber) tabularCell.getPropertyByName("border-left-width")).getUnit();
						cellBorderRight = ((JetUnitNumber) tabularCell.getPropertyByName("border-right-width")).getUnit();
						cellBorderUp = ((JetUnitNumber) tabularCell.getPropertyByName("border-top-width")).getUnit();
						cellBorderDown = ((JetUnitNumber) tabularCell.getPropertyByName("border-bottom-width")).getUnit();
						cellPaddingLeft = ((JetUnitNumber) tabularCell.getPropertyByName("padding-left")).getUnit();
						cellPaddingRight = ((JetUnitNumber) tabularCell.getPropertyByName("padding-right")).getUnit();
						cellPaddingUp = ((JetUnitNumber) tabularCell.getPropertyByName("padding-top")).getUnit();
						cellPaddingDown = ((JetUnitNumber) tabularCell.getPropertyByName("padding-bottom")).getUnit();
						creator.layoutManager.setAvailableSpace(0, 
								0, preTabularCellDsSpace[0]-(cellBorderLeft+cellBorderRight+cellPaddingLeft+cellPaddingRight), 
								preTabularCellDsSpace[1]-(cellBorderUp+cellBorderDown+cellPaddingUp+cellPaddingDown));
						creator.setIterateLastTime(this.isIterateLastTime());
						// Inside a no-cross range, the cell may suspend even when the caller did
						// not allow it, so the range can be broken off below.
						if (!cellIndexReady && !canSuspend) {
							resultTemp = creator.doLayout(true);
						} else {
							resultTemp = creator.doLayout(canSuspend);
						}
	
						// The caller allows suspension and the cell creator is in state 3. Every
						// cell already in the piece, plus a placeholder for this cell, goes to
						// pendingCells, and the cell position and space position are saved. The
						// call returns null, and the next call rebuilds the piece through
						// copyPendingCells.
						if (canSuspend && creator.getStateCode() == 3) {
							// suspend and keep the cells laid out so far for the next call
							cellCreators.put(cellIndex, creator);
							resuming = true;
							pendingCells.put(cellIndex, new DSTabularCell());
							IntVector keys = cells.keys();
	
							JRVisiableResult result = null;
							int key = 0;
							if (keys != null)
								for (int tempI = 0; tempI < keys.size(); tempI++) {
									key = keys.elementAt(tempI);
									result = (JRVisiableResult) cells.get(key);
									pendingCells.put(key, result);
								}
							this.rowIndex = i;
							this.columnIndex = j;
							savedX = this.layoutManager.spaceManager.getX();
							savedY = this.layoutManager.spaceManager.getY();
							leaveTreeGroup();
							return null;
						}
					}
					// The creator is stored again even when it came from the map, so a newly
					// created creator is kept for later calls.
					cellCreators.put(cellIndex, creator);
	
					// Inside a no-cross range, the result is also kept pending. updateCellSize may
					// grow the grid cell when auto-size is on.
					if (resultTemp != null) {
						if (!logicPage){
							if(!cellIndexReady){
								pendingCells.put(cellIndex, resultTemp);
							}
						}
						cells.put(cellIndex, resultTemp);
						updateCellSize(resultTemp, cells.keys());
					} else {
						// A null result with the creator in state 3 inside a no-cross range ends
						// the piece here. The range's cells are removed from it, and the remaining
						// cells are returned as a piece; if none remain, the call returns null
						// with the position saved.
						if (!cellIndexReady && creator.getStateCode() == 3) {
							resuming = true;
							pendingCells.put(cellIndex, new DSTabularCell());
							removePendingCells(cells);
							this.rowIndex = i;
							this.columnIndex = j;
	
							// Follows the same finishing sequence as the normal end of this
							// method: bounds, cells, positions, size, child alignment, grid
							// indexes, then repeated cells.
							if (cells.size() > 0) {
								this.recordCellBounds(cells); 
								this.addCellsToTabular(cells);
								setCellPositions(cells);
								computeTabularSize(cells);
								positionChildren();
								calculateCellIndexes(cells);
								collectRepeatedCells(cells);
								this.cellsWithinProcessed(cells); 
								this.tabularIndex = this.runtimeTabular.getProcessedMaxTabularIndex() + 1;
								// A position saved by an earlier null return takes precedence over
								// the current space position.
								if (this.savedX != -1 && this.savedY != -1) {
									this.tabular.setX(this.savedX);
									this.tabular.setY(this.savedY);
									this.savedX = -1;
									this.savedY = -1;
								} else {
									this.tabular.setX(this.layoutManager.spaceManager.getX());
									this.tabular.setY(this.layoutManager.spaceManager.getY());
								}
			
								this.env.setTOCNodeInfo(layoutManager, this.tabular, this.parentRecord);
								this.env.prepareFormulaValue(this, this.tabular, this.parentRecord);
			
								leaveTreeGroup();
								return this.tabular;
							} else {
								this.savedX = this.layoutManager.spaceManager.getX();
								this.savedY = this.layoutManager.spaceManager.getY();
								leaveTreeGroup();
								return null;
							}
	
						}
					}
				}
				// The row is treated as finished when isRegionPending is false and the piece is
				// not full. isRegionPending is false when auto-size is off or when a creator in
				// the row is in a state other than 3. On a logic page, every row simply continues.
				if (logicPage
					|| (!isRegionPending(i, lastColumnIndex) && !isTabularFull(cells))) {
					if (logicPage) {
						columnIndex = 0;
						continue;
					}
	
					// End of a no-cross range: the whole range fit in this piece, so collection
					// stops, the range is dropped and its pending copies are discarded.
					if (isCanCrossEnd(i)) {
						cellIndexReady = true;
	
						advanceCanCrossPage();
	
						pendingCells.clear(); 
					}
	
					// Without an end-break after this row, the walk continues with the next row
					// from column 0.
					if (!takeRowBreakAtEnd(i)) {
	
						columnIndex = 0;
						continue;
					}
	
					// A no-cross range starting right after the break is dropped.
					if (isCanCrossStart(i + 1)) {
						advanceCanCrossPage();
					}
					startNextRowPage();
					recordCellBounds(cells);
					
					// An end-break after the last row sets state 2, and the loop then ends because
					// no rows remain.
					if (i == lastRowIndex) {
						stateCode = 2;
						columnIndex = 0;
						continue;
					}
	
					// The next call starts after the row that carried the end-break.
					rowIndex = i + 1;
					restart = true;
					advanced = true;
	
					break;
				} 
					// The row is unfinished or the page is full, so the next piece goes on from this
					// row's first column. A no-cross range in progress is dropped and its cells are
					// left out; a finished row cut by the page bottom goes to the next piece (see
					// cutLine), else the next piece starts after it.
					if (!cellIndexReady) {
						advanceCanCrossPage();
						removePendingCells(cells);
						restart = true;
					}
					// For example, if row 5 is finished and runs past the bottom with earlier rows
					// in the piece, cutLine removes it and the next call starts at row 5; if row 5
					// is not cut, the next call starts at row 6.
					rowIndex = i;
					columnIndex = 0;
					if (cellIndexReady && !isRegionPending(i, lastColumnIndex)) {
						if (cutLine(cells, i)) {
							lastPosition = 0;
						} else {
							rowIndex = i + 1;
						}
						restart = true;
					}
	
					// When suspension is allowed, the whole piece is kept in pendingCells and null
					// is returned instead of emitting a partial piece.
					if (canSuspend)
					{
						resuming = true;
						resultTemp = null;
						int key = 0;
						IntVector keys = cells.keys();
						if (keys != null)
							for (int tempI = 0; tempI < keys.size(); tempI++) {
								key = keys.elementAt(tempI);
								resultTemp = (JRVisiableResult) cells.get(key);
								pendingCells.put(key, resultTemp);
							}
	
						savedX = this.layoutManager.spaceManager.getX();
						savedY = this.layoutManager.spaceManager.getY();
						leaveTreeGroup();
						return null;
	
					} else {
						// Without suspension, the piece built so far is emitted now, and the next
						// call starts at the index set above.
						recordCellBounds(cells);
						advanced = true;
						break;
					}
	
			}
		} else {
			// Horizontal walk: outer columns from columnIndex, inner rows from rowIndex. Each step
			// mirrors the vertical walk with rows and columns swapped and horizontalAutoSize
			// taking the place of verticalAutoSize.
			for (int i = columnIndex; i <= this.lastColumnIndex; i++) {
				if(i == this.lastColumnIndex) {
					lastPosition = 1;
				}
				if (!logicPage) {
					if (!resuming) {
						if (takeColumnBreakAtBegin(i)) {
							if (isCanCrossStart(i)) {
								advanceCanCrossPage();
							}
							markColumnPageBreak();
	
							if (cells.size() > 0)
							{
								recordCellBounds(cells);
								columnIndex = i;
								restart = true;
								advanced = true;
								lastPosition = 0;
								break;
							}
	
						}
						if (isCanCrossStart(i)) {
							cellIndexReady = false;
						}
					} else {
						advanceCanCrossPage();
						cellIndexReady = true;
						resuming = false;
					}
				}
	
				for (int j = rowIndex; j <= this.lastRowIndex; j++) {
					// Lookup arguments are column i and row j, the same (column, row) order as in
					// the vertical walk.
					cellIndex = runtimeTabular.findTabularCellByGridCell(i, j);
					if (!shouldLayoutCell(cellIndex, cells)) {
						continue;
					}
					resultTemp = null;
					newCell = null;
					tabularCell = (JetRptTabularCell) runtimeTabular.jetCells.get(cellIndex);
					if (cellCreators.containsKey(cellIndex)) {
						creator = (AbstractCreator) cellCreators.get(cellIndex);
						if (this.repeatedCells.containsKey(cellIndex)) {
							// repeat the content of a finished cell
							env.calculatePLFormulaM(creator.layoutManager, tabularCell, this);
							int size = 0;
							Vector children = null;
							DSTabularCell cell = (DSTabularCell) repeatedCells.get(cellIndex);
							newCell = new DSTabularCell();
							newCell.setTemplate(tabularCell);
							newCell.setTemplateIndex((short) tabularCell.getTemplateIndex());
			
							env.prepareFormulaValue(creator, newCell, creator.layoutManager.getCurrentRecord());
							Hashtable compLevel = newCell.getAllCompLevelValues();
							if (compLevel != null) {
								Hashtable copy = new Hashtable();
								Enumeration keys = compLevel.keys();
								while (keys.hasMoreElements()) {
									String key = (String) keys.nextElement();
									DbValue value = (DbValue) compLevel.get(key);
									copy.put(key, value.clone());
								}
								newCell.setAllCompLevelValues(copy);
								
							}
							children = cell.getChildren();
							
							if(children == null){									
								leaveTreeGroup();									
								return null;
							}
							
							size = children.size();
							JRObjectResult child;
							for (int p = 0; p < size; p++) {
								child = (JRObjectResult) ((JRObjectResult) children.elementAt(p)).clone();
								newCell.add(child);
							}
						} else if (creator.getStateCode() == 0) {
							resultTemp = (JRVisiableResult) cells.get(cellIndex);
							if(resultTemp != null){
								if (!logicPage) {
									if (!cellIndexReady && !horizontalAutoSize) {
										pendingCells.put(cellIndex, resultTemp);						
									}
								}
								continue;
							}
						} 
					} else {
						creator = CreatorFactory.getCreator(tabularCell, env);
						creator.init(this.layoutManager);
						((TabularCellCreator) creator).setHAutoSize(horizontalAutoSize);
						((TabularCellCreator) creator).setVAutoSize(verticalAutoSize);
						creator.setPossibleMaxHeight(getPossibleMaxHeight());
						creator.setPossibleMaxWidth(getPossibleMaxWidth());
					}
	
					if (newCell != null) 
					{
						resultTemp = newCell;
					} else {
						preTabularCellDsSpace = tabularManager.getMaxRuntimeCellSpace(tabularIndex, cellIndex, containerWidth, containerHeight);
						cellBorderLeft = ((JetUnitNumber) tabularCell.getPropertyByName("border-left-width")).getUnit();
						cellBorderRight = ((JetUnitNumber) tabularCell.getPropertyByName("border-right-width")).getUnit();
						cellBorderUp = ((JetUnitNumber) tabularCell.getPropertyByName("border-top-width")).getUnit();
						cellBorderDown = ((JetUnitNumber) tabularCell.getPropertyByName("border-bottom-width")).getUnit();
						cellPaddingLeft = ((JetUnitNumber) tabularCell.getPropertyByName("padding-left")).getUnit();
						cellPaddingRight = ((JetUnitNumber) tabularCell.getPropertyByName("padding-right")).getUnit();
						cellPaddingUp = ((JetUnitNumber) tabularCell.getPropertyByName("padding-top")).getUnit();
						cellPaddingDown = ((JetUnitNumber) tabularCell.getPropertyByName("padding-bottom")).getUnit();
						creator.layoutManager.setAvailableSpace(0, 
								0, preTabularCellDsSpace[0]-(cellBorderLeft+cellBorderRight+cellPaddingLeft+cellPaddingRight), 
								preTabularCellDsSpace[1]-(cellBorderUp+cellBorderDown+cellPaddingUp+cellPaddingDown));
						creator.setIterateLastTime(this.isIterateLastTime());
	
						if (!cellIndexReady && !canSuspend) {
							resultTemp = creator.doLayout(true);
						} else {
							resultTemp = creator.doLayout(canSuspend);
						}
					
						if (canSuspend && creator.getStateCode() == 3) {
							// suspend and keep the cells laid out so far for the next call
							cellCreators.put(cellIndex, creator);
							resuming = true;
							pendingCells.put(cellIndex, new DSTabularCell());
							IntVector keys = cells.keys();
							JRVisiableResult result = null;
							int key = 0;
							if (keys != null)
								for (int tempI = 0; tempI < keys.size(); tempI++) {
									key = keys.elementAt(tempI);
									result = (JRVisiableResult) cells.get(key);
									pendingCells.put(key, result);
								}
							this.rowIndex = j;
							this.columnIndex = i;
							this.savedX = this.layoutManager.spaceManager.getX();
							this.savedY = this.layoutManager.spaceManager.getY();
							leaveTreeGroup();
							return null;
						}
						
					}
					cellCreators.put(cellIndex, creator);
	
					if (resultTemp != null) {
						if (!logicPage){
							if(!cellIndexReady){
								pendingCells.put(cellIndex, resultTemp);
							}
						}
						cells.put(cellIndex, resultTemp);
						updateCellSize(resultTemp, cells.keys());
					} else {
						if (!cellIndexReady && creator.getStateCode() == 3) {
							resuming = true;
							pendingCells.put(cellIndex, new DSTabularCell());
							removePendingCells(cells);
							rowIndex = j;
							columnIndex = i;
	
							if (cells.size() > 0) {
								this.recordCellBounds(cells);
								this.addCellsToTabular(cells);
								setCellPositions(cells);
								computeTabularSize(cells); 
								positionChildren();
								calculateCellIndexes(cells);
								collectRepeatedCells(cells);
								// This path also moves the stored column index past the line when
								// cellsWithinProcessed holds and restart is not set, which the
								// matching vertical path does not do.
								if (this.cellsWithinProcessed(cells) && !restart) {
									if (vertical)
										this.rowIndex++;
									else
										this.columnIndex++;
								}
								this.tabularIndex = this.runtimeTabular.getProcessedMaxTabularIndex() + 1;
			
								if (this.savedX != -1 && this.savedY != -1) {
									this.tabular.setX(this.savedX);
									this.tabular.setY(this.savedY);
									this.savedX = -1;
									this.savedY = -1;
								} else {
									this.tabular.setX(this.layoutManager.spaceManager.getX());
									this.tabular.setY(this.layoutManager.spaceManager.getY());
								}
								
				
								this.env.setTOCNodeInfo(layoutManager, this.tabular, this.parentRecord);
								this.env.prepareFormulaValue(this, this.tabular, this.parentRecord);
			
								leaveTreeGroup();
								return this.tabular;
							} else {
								this.savedX = this.layoutManager.spaceManager.getX();
								this.savedY = this.layoutManager.spaceManager.getY();
								leaveTreeGroup();
								return null;
							}
						}
					}
				}
				if (logicPage
					|| (!isRegionPending(i, lastRowIndex) && !isTabularFull(cells))) {
					if (logicPage) {
						rowIndex = 0;
						continue;
					}
					if (isCanCrossEnd(i)) {
						cellIndexReady = true;
						advanceCanCrossPage();
						pendingCells.clear();
					}
					if (!takeColumnBreakAtEnd(i)) {
	
						rowIndex = 0;
						continue;
					}

					if (isCanCrossStart(i + 1)) {
						advanceCanCrossPage();
					}
					startNextColumnPage();
	
					recordCellBounds(cells);
					if (i == this.lastColumnIndex) {
						stateCode = 2;
						rowIndex = 0;
						continue;
					}
	
					columnIndex = i + 1;
					restart = true;
					advanced = true;
	
					break;
				} 
					if (!cellIndexReady) {
						advanceCanCrossPage();
						removePendingCells(cells);
						restart = true;
					}
	
					rowIndex = 0;
					columnIndex = i;
					// For example, if column 3 is finished and cut at the right edge with earlier
					// columns in the piece, the next call starts at column 3; otherwise it starts
					// at column 4.
					if (cellIndexReady && !isRegionPending(i, lastRowIndex)) {
						if (cutLine(cells, i)) {
							lastPosition = 0;
						} else {
							columnIndex = i + 1;
						}
						restart = true;
					}
	
					if (canSuspend) {
						resuming = true;
						resultTemp = null;
						int key = 0;
						IntVector keys = cells.keys();
						if (keys != null)
							for (int tempI = 0; tempI < keys.size(); tempI++) {
								key = keys.elementAt(tempI);
								resultTemp = (JRVisiableResult) cells.get(key);
								pendingCells.put(key, resultTemp);
							}
						savedX = this.layoutManager.spaceManager.getX();
						savedY = this.layoutManager.spaceManager.getY();
						leaveTreeGroup();
						return null;
					} else {
						recordCellBounds(cells);
						advanced = true;
						break;
					}
	
			}
		}

		// If the walk ended early, the tabular is done only when the last line was reached,
		// cellsFit holds and no creator is in state 3. If the walk ran past the last line with a
		// creator still in state 3, it starts over from the first line with the break lists
		// restored.
		if (advanced) {
			if(lastPosition == 1 && cellsFit(cells)) {
				if (this.releaseCreatorsIfDone()) {
					stateCode = 0;
				}
			}
		} else {
			if (this.releaseCreatorsIfDone()) {
				// State 2, set by an end-break on the last line, is kept here rather than replaced
				// with 0.
				if (stateCode != 2) {
					stateCode = 0;
				}
			} else {
				if (vertical)
					rowIndex = 0;
				else
					columnIndex = 0;
	
				runtimeTabular.setProcessedMaxTabularIndex(-1);
				reInit();
				restart = true;
			}
		}
		
		// With no cells, the processed index is set back so the next piece reuses tabularIndex,
		// the position is saved and null is returned.
		if (cells.size() == 0) {
			runtimeTabular.setProcessedMaxTabularIndex(tabularIndex - 1);
			savedX = this.layoutManager.spaceManager.getX();
			savedY = this.layoutManager.spaceManager.getY();
			leaveTreeGroup();
			return null;
		}
		
		// Order matters: cells must be children of the piece before positionChildren, which
		// iterates the piece's children.
		this.addCellsToTabular(cells);
		setCellPositions(cells);
		computeTabularSize(cells); 
		positionChildren();
		calculateCellIndexes(cells);
		// The last line was reached while state is still 3. The tabular is treated as done when
		// the next piece's start offset equals the full tabular height (or width) and no creator
		// is in state 3.
		if (lastPosition == 1 && stateCode == 3) {
			boolean lastCell = false;
			if (vertical) {
				if(runtimeTabular.getDsTabularY(tabularIndex+1) == runtimeTabular.getTabularHeight()) {
					lastCell = true;
				}
			} else {
				if(runtimeTabular.getDsTabularX(tabularIndex+1) == runtimeTabular.getTabularWidth()) {
					lastCell = true;
				}
			}
			if (lastCell) {
				if (this.releaseCreatorsIfDone()) {
					stateCode = 0;
				}
			}
		}
		// State 0 means this is the final piece; repeated cells and the next index are not needed.
		if (getStateCode() == 0) 
		{
			if (savedX != -1 && savedY != -1) {
				this.tabular.setX(this.savedX);
				this.tabular.setY(this.savedY);
				this.savedX = -1;
				this.savedY = -1;
			} else {
				this.tabular.setX(this.layoutManager.spaceManager.getX());
				this.tabular.setY(this.layoutManager.spaceManager.getY());
			}

			this.env.setTOCNodeInfo(layoutManager, this.tabular, this.parentRecord);
			this.env.prepareFormulaValue(this, this.tabular, this.parentRecord);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300030, 
						new Object[] {new Integer(tabular.getWidth()), new Integer(tabular.getHeight())});
				JRLog.trace(6, 6300031, new Integer(this.hashCode())); 
				endTime = System.currentTimeMillis();
				JRLog.trace(6, 6300032, String.valueOf(endTime - startTime)); 
			}
			leaveTreeGroup();
			return tabular;
				
		} else {
			// Not the final piece: repeated cells are collected for later pieces, and the next
			// tabularIndex follows the highest processed one.
			collectRepeatedCells(cells);
			if (cellsWithinProcessed(cells) && !restart) {
				if (vertical)
					this.rowIndex++;
				else
					this.columnIndex++;
			}
			this.tabularIndex = runtimeTabular.getProcessedMaxTabularIndex() + 1;
			if (this.savedX != -1 && this.savedY != -1) {
				this.tabular.setX(this.savedX);
				this.tabular.setY(this.savedY);
				this.savedX = -1;
				this.savedY = -1;
			} else {
				this.tabular.setX(this.layoutManager.spaceManager.getX());
				this.tabular.setY(this.layoutManager.spaceManager.getY());
			}
			
			this.env.setTOCNodeInfo(layoutManager, this.tabular, this.parentRecord);
			this.env.prepareFormulaValue(this, this.tabular, this.parentRecord);
			
				if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300033, 
						new Object[] {new Integer(tabular.getWidth()), new Integer(tabular.getHeight())});
				JRLog.trace(6, 6300034, new Integer(this.hashCode())); 
				endTime = System.currentTimeMillis();
				JRLog.trace(6, 6300035, String.valueOf(endTime - startTime)); 
			}
			long endMillis = System.currentTimeMillis();
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300036, new Object[] {this.template, new Long(endMillis-startMillis)});
			}
			this.leaveTreeGroup();
			return tabular;
		}		
	}

	/**
	 * Checks, in the walk direction and only with auto-size on, that each cell's size plus
	 * getProHeight (getProWidth) reaches the grid cell size. For example, 30 + 40 < 100 returns
	 * false. Returns true with auto-size off or with no cells.
	 */
	private boolean cellsFit(IntKeyHashtable cells) {
		IntVector keys = cells.keys();
		DSTabularCell cell = null;
		int cellIndex = 0;
		int tabularCellHeight = 0;
		int tabularCellWidth = 0;
		if (keys != null) {
			for (int tempI = 0; tempI < keys.size(); tempI++) {
				cell = (DSTabularCell) cells.get(keys.elementAt(tempI));
				cellIndex = runtimeTabular.getCellIndex(cell.getTemplate());
				if (vertical) 
				{
					if (this.verticalAutoSize)
					{
						tabularCellHeight = runtimeTabular.getProHeight(tabularIndex, cellIndex);
				
						if (cell.getHeight() + tabularCellHeight < runtimeTabular
							.getCellHeight(cellIndex))
							return false;
					}
				}
				else
				{
					if (this.horizontalAutoSize)
					{
						tabularCellWidth = runtimeTabular.getProWidth(tabularIndex, cellIndex);
					
						if (cell.getWidth() + tabularCellWidth < runtimeTabular
							.getCellWidth(cellIndex))
							return false;
					}
				}
			}
		}
		return true;
	}

	private void enterTreeGroup(){
		if(treeGroup!=null) {
			env.engine.setCurrentGroup(treeGroup);
		}
	}
	
	private  void leaveTreeGroup(){
		if(treeGroup!=null) {
			env.engine.setCurrentGroup(previousGroup);
		}
	}
	
	/**
	 * Gives each cell its row and column index within the piece and its spans. The piece-relative
	 * offset is turned into a grid position by adding the piece start. For example, a piece
	 * starting at y 500 (row 10) with a cell at y 40 maps to row 11 and row index 1. The locals
	 * shadow the walk fields, which stay unchanged.
	 */
	private void calculateCellIndexes(IntKeyHashtable cells) {
		int rowIndex = 0;
		int lastRowIndex = 0;
		int columnIndex = 0;
		int lastColumnIndex = 0;
		int rowSpan = 0;
		int columnSpan = 0;
		int gridStartY = 0;
		int cellEndY = 0;
		int gridStartX = 0;
		int cellEndX = 0;
		DSTabularCell cell = null;
		IntVector keys = cells.keys();
		int tabularY = -1;
		if (vertical) {
			tabularY = runtimeTabular.getDsTabularY(tabularIndex);
			int rowIndex0 = 0;
			rowIndex0 = runtimeTabular.getRowIndex(tabularY, true);

			int rowIndex1 = 0;
			for (int i = 0; i < keys.size(); i++) {
				cell = (DSTabularCell) cells.get(keys.elementAt(i));
				gridStartY = tabularY + cell.getY();
				// The boolean argument is true for a start edge and false for an end edge; the
				// span is last minus first + 1.
				rowIndex1 = runtimeTabular.getRowIndex(gridStartY, true);
				cellEndY = gridStartY + cell.getHeight();
				lastRowIndex = runtimeTabular.getRowIndex(cellEndY, false);
				rowSpan = lastRowIndex - rowIndex1 + 1;
				rowIndex = rowIndex1 - rowIndex0;
				gridStartX = cell.getX();
				cellEndX = gridStartX + cell.getWidth();
				columnIndex = runtimeTabular.getColumnIndex(gridStartX, true);
				columnSpan = runtimeTabular.getColumnIndex(cellEndX, false) - columnIndex + 1;
				cell.setRowIndex(rowIndex);
				cell.setColumnIndex(columnIndex);
				cell.setRowSpan(rowSpan);
				cell.setColumnSpan(columnSpan);
				if (JRLog.isTrace(6)) 
				{
					JRLog.trace(6, 6300037, 
							new Object[] {cell.getTemplate(), new Integer(cell.getRowIndex()), 
							new Integer(cell.getColumnIndex()), new Integer(cell.getRowSpan()), new Integer(cell.getColumnSpan())});
				}
			}
		} else {
			int columnIndex0 = 0;
			// In the horizontal case, tabularY holds the piece's X start, and rows are absolute
			// because pieces split only by columns.
			tabularY = runtimeTabular.getDsTabularX(tabularIndex);
			columnIndex0 = runtimeTabular.getColumnIndex(tabularY, true);
			int columnIndex1 = 0;
			for (int i = 0; i < keys.size(); i++) {
				cell = (DSTabularCell) cells.get(keys.elementAt(i));
				gridStartY = tabularY + cell.getX();
				columnIndex1 = runtimeTabular.getColumnIndex(gridStartY, true);
	
				cellEndY = gridStartY + cell.getWidth();
				lastColumnIndex = runtimeTabular.getColumnIndex(cellEndY, false);
				columnSpan = lastColumnIndex - columnIndex1 + 1;
				columnIndex = columnIndex1 - columnIndex0;
				gridStartX = cell.getY();
	
				cellEndX = gridStartX + cell.getHeight();
				rowIndex = runtimeTabular.getRowIndex(gridStartX, true);
	
				rowSpan = runtimeTabular.getRowIndex(cellEndX, false) - rowIndex + 1;
				cell.setRowIndex(rowIndex);
				cell.setColumnIndex(columnIndex);
				cell.setRowSpan(rowSpan);
				cell.setColumnSpan(columnSpan);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 6300038, 
							new Object[] {cell.getTemplate(), new Integer(cell.getRowIndex()), 
							new Integer(cell.getColumnIndex()), new Integer(cell.getRowSpan()), new Integer(cell.getColumnSpan())});
				}
			}
		}
	}

	/**
	 * Drops the head no-cross range; does nothing when none are left.
	 */
	private void advanceCanCrossPage() {
		if (runtimeTabular.curCanCrossPage.size() > 0) {
			runtimeTabular.curCanCrossPage.remove(0);
		}
	}

	/**
	 * Only the head range is checked, so a range is found only after every earlier range has been
	 * dropped.
	 */
	private boolean isCanCrossStart(int rowIndex) {
		if (runtimeTabular.curCanCrossPage.size() > 0
			&& ((int[]) runtimeTabular.curCanCrossPage.get(0))[0] == rowIndex) {
			return true;
		} else {
			return false;
		}

	}

	private boolean isCanCrossEnd(int rowIndex) {
		if (runtimeTabular.curCanCrossPage.size() > 0
			&& ((int[]) runtimeTabular.curCanCrossPage.get(0))[1] == rowIndex) {
			return true;
		} else {
			return false;
		}
	}

	private void startNextColumnPage() {

	}

	/**
	 * Consumes the break, so later calls do not break at the same line again until reInit restores
	 * the list.
	 */
	private boolean takeColumnBreakAtEnd(int columnIndex) {
		if (runtimeTabular.curPagebreakAtEnd.contains(columnIndex)) {
			runtimeTabular.curPagebreakAtEnd.removeElement(columnIndex);
			return true;
		} else {
			return false;
		}

	}

	private void markColumnPageBreak() {

	}

	private boolean takeColumnBreakAtBegin(int columnIndex) {
		if (runtimeTabular.curPagebreakAtBegin.contains(columnIndex)) {
			runtimeTabular.curPagebreakAtBegin.removeElement(columnIndex);
			return true;
		} else {
			return false;
		}
	}

	private void startNextRowPage() {

	}

	private boolean takeRowBreakAtEnd(int rowIndex) {
		if (runtimeTabular.curPagebreakAtEnd.contains(rowIndex)) {
			runtimeTabular.curPagebreakAtEnd.removeElement(rowIndex);
			return true;
		} else {
			return false;
		}


	}

	private void markRowPageBreak() {

	}

	private boolean takeRowBreakAtBegin(int rowIndex) {
		
		if (runtimeTabular.curPagebreakAtBegin.contains(rowIndex)) {
			runtimeTabular.curPagebreakAtBegin.removeElement(rowIndex);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Places each child inside the cell's border and padding. Children of the object type tested
	 * first have their paragraph lines wrapped to the inner width. Other children with position 0
	 * or 1 are aligned along the cross direction; children with any other position are left
	 * unchanged.
	 */
	private void layoutCellChildren(DSTabularCell cell, int align, boolean verticalReport) {
		Vector children = cell.getChildren();
		JRVisiableResult child = null;
		if (children == null)
			return;
		int width = cell.getWidth();
		int height = cell.getHeight();
		int border_left;
		int border_right;
		int border_top;
		int border_bottom;
		int padding_left;
		int padding_right;
		int padding_top;
		int padding_bottom;
		border_left = ((JetUnitNumber) cell.getPropertyByName("border-left-width")).getUnit();

		border_right = ((JetUnitNumber) cell.getPropertyByName("border-right-width")).getUnit();

		border_top = ((JetUnitNumber) cell.getPropertyByName("border-top-width")).getUnit();

		border_bottom = ((JetUnitNumber) cell.getPropertyByName("border-bottom-width")).getUnit();

		padding_left = ((JetUnitNumber) cell.getPropertyByName("padding-left")).getUnit();

		padding_right = ((JetUnitNumber) cell.getPropertyByName("padding-right")).getUnit();

		padding_top = ((JetUnitNumber) cell.getPropertyByName("padding-top")).getUnit();

		padding_bottom = ((JetUnitNumber) cell.getPropertyByName("padding-bottom")).getUnit();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6300039, new Object[] {cell.getTemplate(), new Integer(cell.getX()), new Integer(cell.getY()),
					new Integer(cell.getWidth()), new Integer(cell.getHeight())});
		}
		for (int i = 0, childrenSize = children.size(); i < childrenSize; i++) {
			child = (JRVisiableResult) children.elementAt(i);
			if (child.getObjectType()== 262178) {
				// paragraph: lay out its lines within the cell's inner width
				int typedChildWidth = 0;		
				typedChildWidth = width;
				ParagraphTextTools
				.layoutMultiLineElements(
						((DSParagraph) child).getChildren(), 
						0, 
						typedChildWidth - border_left - padding_left - padding_right - border_right, 
						((JetEnumeration)child.getPropertyByName("HorizontalAlignment")).intValue());
				
				// Paragraph X is reset to the inner left edge, and its Y is shifted down by the
				// top border and padding.
				child.setX(border_left + padding_left);
				child.setY(border_top + padding_top + child.getY()); 
			} else {
				int position = -1;
				position = ((JetEnumeration)child.getPropertyByName("position")).intValue();
				if (position == 0 || position == 1)
				{
					if (verticalReport)
					{
						// position 1 adds the child's own X offset
						int r = 0;
						if (position == 1)
							r = ((Integer)child.getPropertyByName("X").getObject()).intValue();
						// Case 0 is the left inner edge. Case 1 is the right inner edge: width
						// 100, border 1, padding 4 and child 30 give 100 - 30 - 1 - 4 = 65. Case 2
						// centers: (100 - 10 - 30) / 2 + 5 = 35.
						switch (align) {
							case 0 :
							{
								child.setX(border_left + padding_left + r);
							}
							break;
		
							case 1 :
								child.setX(width - child.getWidth() - border_right - padding_right + r);
								// A child too wide for the inner area is pinned to the left inner
								// edge rather than placed at a negative offset.
								if (child.getX()<border_left + padding_left) 
									child.setX(border_left + padding_left);
							break;
		
							case 2 :
								child.setX(((width - border_left - padding_left - padding_right - border_right - child.getWidth()) / 2) +
									border_left + padding_left + r);
								if (child.getX()<border_left + padding_left) 
									child.setX(border_left + padding_left);
							break;
						}
						child.setY(border_top + padding_top + child.getY()); 
					}
					else 
					{
					 // position 1 adds the child's own Y offset
					 int t = 0;
					 if (position == 1)
						 t = ((Integer)child.getPropertyByName("Y").getObject()).intValue();
					 // Case 0 centers: height 60, border 1, padding 4 and child 20 give (60 - 10 -
					 // 20) / 2 + 5 = 20. Case 1 is the top inner edge, and case 2 is the bottom
					 // inner edge.
					 switch (align) 
					 {
					 	case 0 :
					 		child.setY(((height - border_top - padding_top - padding_bottom - border_bottom - child.getHeight()) / 2) +
									border_top + padding_top + t);
							if (child.getY()<border_top + padding_top) 
									child.setY(border_top + padding_top);
					 	break;

					 	case 1 :							
					 	{
					 		child.setY(border_top + padding_top + t);
					 	}
					 	break;

					 	case 2 :
					 		child.setY(height - child.getHeight() - border_bottom - padding_bottom + t);							
							if (child.getY()<border_top + padding_top) 
										child.setY(border_top + padding_top);
					 	break;
					 }	
					 child.setX(border_left + padding_left + child.getX()); 
				}
			}
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6300040, new Object[] {child.getTemplate(), new Integer(child.getX()), new Integer(child.getY()),
						new Integer(child.getWidth()), new Integer(child.getHeight())});
			}
		}
	}

	/**
	 * Sets each cell's position from the bounds runtimeTabular holds for this piece, and its size
	 * from the current cell size limited by the maximum cell space; the parameter is the whole
	 * cell table.
	 */
	private void setCellPositions(IntKeyHashtable cell) {
		DSTabularCell tabularCell = null;
		IntVector keys = cell.keys();
		if (keys != null) {
			int key = 0;
			int[] containerSize = null;
			for (int tempI = 0; tempI < keys.size(); tempI++) {
				key = keys.elementAt(tempI);					
				tabularCell = (DSTabularCell) cell.get(key);
				tabularCell.setX(runtimeTabular.getDsCellX(tabularIndex, key));
				tabularCell.setY(runtimeTabular.getDsCellY(tabularIndex, key));
				containerSize = this.runtimeTabular.getMaxRuntimeCellSpace(tabularIndex, key, containerWidth, containerHeight);
				tabularCell.setWidth(runtimeTabular.getCurDsCellWidth(tabularIndex, tabularCell.getTemplate(), containerSize[0]));
				tabularCell.setHeight(runtimeTabular.getCurDsCellHeight(tabularIndex, tabularCell.getTemplate(), containerSize[1]));
			}
		}
	}

	/**
	 * Iterates the piece's children, not the cell table, so it must run after addCellsToTabular.
	 * It resets each cell's bounds and aligns its children by HorizontalAlignment (vertical) or
	 * VerticalAlignment (horizontal).
	 */
	private void positionChildren() {
		DSTabularCell cell = null;
		int cellIndex = 0;
		Vector cells = this.tabular.getChildren();
		if (cells == null) {
			return;
		}
		int align = 0;
		for (int i = 0, size = cells.size(); i < size; i++) {
			cell = (DSTabularCell) cells.elementAt(i);
			cellIndex = this.runtimeTabular.getCellIndex(cell.getTemplate());
			cell.setX(runtimeTabular.getDsCellX(tabularIndex, cellIndex));
			cell.setY(runtimeTabular.getDsCellY(tabularIndex, cellIndex));
			cell.setWidth(runtimeTabular.getDsCellWidth(tabularIndex, cellIndex));
			cell.setHeight(runtimeTabular.getDsCellHeight(tabularIndex, cellIndex));
			if (vertical) {
				align = ((JetEnumeration) cell.getPropertyByName("HorizontalAlignment")).intValue();
				this.layoutCellChildren(cell, align, vertical);
			} else {
				align = ((JetEnumeration) cell.getPropertyByName("VerticalAlignment")).intValue();
				this.layoutCellChildren(cell, align, vertical);
			}
		}
	}

	/**
	 * Width is the sum of the widths of cells on the top line, and height is the sum of the
	 * heights of cells in the first column. In the vertical case baseColumn stays 0, so height
	 * sums cells with x 0. For example, top cells 100 and 80 wide give 180.
	 */
	private void computeTabularSize(IntKeyHashtable cells) {
		int tabularWidth = 0;
		int tabularHeight = 0;
		int baseLine = 0;
		int baseColumn = 0;
		IntVector keys = cells.keys();
		DSTabularCell cell2 = null;
		if (vertical) {
			baseLine = Integer.MAX_VALUE;
			for (int i = 0; i < keys.size(); i++) {
				cell2 = (DSTabularCell) cells.get(keys.elementAt(i));
				if (cell2.getY() < baseLine) {
					baseLine = cell2.getY();
				}
			}
		} else {
			baseColumn = Integer.MAX_VALUE;
			for (int i = 0; i < keys.size(); i++) {
				cell2 = (DSTabularCell) cells.get(keys.elementAt(i));
				if (cell2.getX() < baseColumn) {
					baseColumn = cell2.getX();
				}
			}
		}
		for (int i = 0; i < keys.size(); i++) {
			cell2 = (DSTabularCell) cells.get(keys.elementAt(i));
			if (cell2.getY() == baseLine) {
				tabularWidth = tabularWidth + cell2.getWidth();
			}
			if (cell2.getX() == baseColumn) {
				tabularHeight = tabularHeight + cell2.getHeight();
			}
		}

		runtimeTabular.setDsTabularWidthHeight(tabularIndex, tabularWidth, tabularHeight);
		this.tabular.setWidth(tabularWidth);
		this.tabular.setHeight(tabularHeight);
	}

	/**
	 * Returns false without auto-size or when a creator of the piece is in state 3. Otherwise it
	 * returns true only if every cell's grid bottom (right) edge lies within the processed height
	 * (width) of this piece; for example, y 200 plus height 50 fails against a processed height of
	 * 240.
	 */
	private boolean cellsWithinProcessed(IntKeyHashtable tabularCellContainer) {
		boolean fitted = true;
		AbstractCreator creator = null;
		if (!this.horizontalAutoSize && !this.verticalAutoSize) {
			return false;
		}
		IntVector keys = tabularCellContainer.keys();
		int tabularCellIndex = -1;
		if (keys != null) {
			for (int i = 0; i < keys.size(); i++) {
				creator = (AbstractCreator) cellCreators.get(keys.elementAt(i));
				if (creator != null && creator.getStateCode() == 3) {
					return false;
				}
			} 
			if (fitted) 
			{
				int processedTabularHeight = 0;					
				int processedTabularWidth = 0;
				if (vertical) 
				{
					processedTabularHeight = runtimeTabular.getProcessedTabularHeight(tabularIndex);
					for (int i = 0; i < keys.size(); i++) 
					{
						tabularCellIndex = keys.elementAt(i);
						if (runtimeTabular.getCellY(tabularCellIndex)
							+ runtimeTabular.getCellHeight(tabularCellIndex)
							> processedTabularHeight) 
						{
							fitted = false;
						}
						
					}
				} 
				else 
				{
					processedTabularWidth = runtimeTabular.getProcessedTabularWidth(tabularIndex);
 
					for (int i = 0; i < keys.size(); i++) 
					{
						tabularCellIndex = keys.elementAt(i);
						if (runtimeTabular.getCellX(tabularCellIndex)
							+ runtimeTabular.getCellWidth(tabularCellIndex)
							> processedTabularWidth) 
						{
							fitted = false;
						}
						
					}
				}
			}
		} 
		return fitted;

	}

	/**
	 * Returns true, and empties cellCreators, when no creator is in state 3; an empty map also
	 * gives true.
	 */
	private boolean releaseCreatorsIfDone() {
		boolean finished = true;
		IntVector keys = cellCreators.keys();
		if (keys != null) {
			for (int tempI = 0; tempI < keys.size(); tempI++) {
				if (((AbstractCreator) cellCreators.get(keys.elementAt(tempI)))
					.getStateCode() == 3) {
					finished = false;
					break;
				}
			} 
			if (finished) 
			{
				for (int tempI = 0; tempI < keys.size(); tempI++) 
				{
					cellCreators.remove(keys.elementAt(tempI));
				}					
			}
		} 
		return finished; 
	}

	/**
	 * Returns false if a cell creator in the given row (vertical) or column (horizontal)
	 * has a state other than 3.
	 */
	private boolean isRegionPending(int regIndex, int endIndex) {

		// Grid cells without a creator are skipped, so a line with no creators, or with only
		// creators in state 3, returns true when auto-size is on.
		boolean finished = true;
		if (!horizontalAutoSize && !verticalAutoSize) {
			return false;
		}
		int cellIndex = -1;
		AbstractCreator creator = null;
		if (vertical) {
			for (int i = 0; i <= endIndex; i++) {

				cellIndex = runtimeTabular.findTabularCellByGridCell(i, regIndex);
				if (!cellCreators.containsKey(cellIndex)) {
					continue;
				}
				creator = (AbstractCreator) cellCreators.get(cellIndex);
				if (creator.getStateCode() == 3) {
					continue;
				} else {
					return false;
				}
			}
		} else {
			for (int i = 0; i <= endIndex; i++) {
				cellIndex = runtimeTabular.findTabularCellByGridCell(regIndex, i);
				if (!cellCreators.containsKey(cellIndex)) {
					continue;
				}
				creator = (AbstractCreator) cellCreators.get(cellIndex);
				if (creator.getStateCode() == 3) {
					continue;
				} else {
					finished = false;
					break;
				}
			}
		}
		return finished;
	}

	/**
	 * Grows the grid cell to fit the result when auto-size is on. Across the walk, the raw size is
	 * used; along the walk, getProHeight (getProWidth) is added first. For example, a cell 120
	 * wide in a 100-wide vertical grid column widens it to 120.
	 */
	private void updateCellSize(JRVisiableResult cell, IntVector key) {
		int width = 0;
		int height = 0;
		int cellIndex = runtimeTabular.getCellIndex(cell.getTemplate());
		int tabularCellWidth = 0;
		int tabularCellHeight = 0;
		if (vertical) 
		{
			if (this.horizontalAutoSize)
			{
				width = cell.getWidth();
				if (width > runtimeTabular.getCellWidth(cellIndex))
				{
					runtimeTabular.changeTabularCellWidthHeight(cellIndex, width, -1, key);
				}				
			}
			if (this.verticalAutoSize)
			{
				tabularCellHeight = runtimeTabular.getProHeight(tabularIndex, cellIndex);
				height = cell.getHeight() + tabularCellHeight;
				if (height > runtimeTabular.getCellHeight(cellIndex)) {
					runtimeTabular.changeTabularCellWidthHeight(
						cellIndex,
						-1,
						height,
						key);
				}
			}
		} 
		else 
		{
			if (this.horizontalAutoSize)
			{
				tabularCellWidth = runtimeTabular.getProWidth(tabularIndex, cellIndex);
				width = cell.getWidth() + tabularCellWidth;
				if (width > runtimeTabular.getCellWidth(cellIndex)) {
					runtimeTabular.changeTabularCellWidthHeight(cellIndex, width, -1, key);
				}		
			}
			if (this.verticalAutoSize)
			{
				height = cell.getHeight();
				if (height > runtimeTabular.getCellHeight(cellIndex))
					runtimeTabular.changeTabularCellWidthHeight(cellIndex, -1, height, key);
			}
		}
	}

	/**
	 * Positions are set first so the manager judges fullness from the current bounds; this also
	 * changes the cells' bounds.
	 */
	private boolean isTabularFull(IntKeyHashtable cells) 
	{
		setCellPositions(cells);
		return tabularManager.isFull(cells);
	}

	/**
	 * Rebuilt from scratch after each piece: only cells with repeatContent whose creator is in
	 * state 0 are kept.
	 */
	private void collectRepeatedCells(IntKeyHashtable cells) {
		repeatedCells.clear();
		IntVector keys = cells.keys();
		int index = -1;
		AbstractCreator creator = null;
		if (keys != null) {
			for (int i = 0; i < keys.size(); i++) {
				index = keys.elementAt(i);
				if (repeatCellIndexes.contains(index)) {
					creator = (AbstractCreator) cellCreators.get(index);
					if (creator != null && creator.getStateCode() == 0) {
						repeatedCells.put(index, cells.get(index));
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptengine.creator.AbstractCreator#getTemplate()
	 */
	public JRObjectTemplate getTemplate() {
		return this.template;
	}

}
