/*
 * Models a table layout as a grid of row and column lines in which each logical cell (TabularCell,
 * keyed by an integer address in cellTable) owns a set of GridCell positions (x = column, y =
 * row). Merge, split, insert, delete and move operations work by moving GridCell objects between
 * cells and shifting their x or y values. Line sizes live in Rows and Columns, and borders are
 * added on top of them. Every structural change must leave the grid cell indices and the
 * Rows/Columns sizes in step, so line insertion is always paired with shiftIndicesForward and line
 * removal with shiftIndicesBack. New cell addresses come from the shared idHandler, and
 * markAddress must be called after a load so that freshly generated addresses do not collide with
 * loaded ones.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.util.IntKeyHashtable;
import jet.util.IntSet;
import jet.util.IntVector;

public class Tabular {

	/**
	 * Address of the cell that survived the last successful merge. Only the merge methods assign
	 * it, so it stays 0, the int default, until one of them succeeds.
	 */
	private int baseMergeCellId ; 
	/**
	 * Every lookup by address goes through this table; getMaxX(int) and similar methods
	 * dereference the looked-up cell directly, so the address passed to them must be present.
	 */
	private IntKeyHashtable cellTable;//번호가 부여된 객체 table
	/**
	 * Starts at 0 in both constructors; each generateAddress call supplies the address of one new
	 * TabularCell.
	 */
	private IdHandler idHandler;//id부여, 기록을 운영하는 객체
	/**
	 * Row heights and column widths. getMaxX() and getMaxY() read their sizes, while
	 * getMaxX(IntVector) and getMaxY(IntVector) read the cells, so every operation that adds or
	 * removes a line must keep both views in agreement.
	 */
	private Rows rows = null;
	private Columns columns = null;
	
	/**
	 * Border thicknesses are added to the line totals in getTabulaHeight and getTabularWidth; each
	 * border setter adjusts the line totals before storing the new value.
	 */
	private int topBorder = 0;
	private int bottomBorder = 0;
	private int leftBorder = 0;
	private int rightBorder = 0;
	
	
	public int getBaseMergeCellId() {
		return baseMergeCellId;
	}
	
	
	/**
	 * The Default* sizes below are computed from SCALE when the class initializes, so changing
	 * SCALE later does not change them.
	 */
	public static int SCALE = 1;
	//tabular을 축소하기위한 축소 정도용.. 만일 1이상으로 설정하면 적어도 하나의 row와 column이 남아 있는 상황에서만 
	//축소가 가능 : 0은 row와 column이 없는 상황가지 축소가 가능
	public static int SHRINK_DEGREE = 1;
	/**
	 * With SCALE 1 this is 150 * 1 * 60 = 9000 units, the same as the default width.
	 */
	public static int DefaultGridCellHeigth = 150 * SCALE * 60;
	public static int DefaultGridCellWidth = 150 * SCALE * 60;
	/**
	 * 10 * 1 * 60 = 600 units; the resize and split code clamps line sizes so they do not fall
	 * below this.
	 */
	public static int DefaultMinGridCellLength = 10 * SCALE * 60; 
	
	/**
	 * Stays -1 until setAddress is called; the constructor's local variable of the same name
	 * shadows it and never touches it.
	 */
	int address = -1;
	

	/**
	 * Creates an empty table with no cells; Rows and Columns use their no-argument constructors.
	 */
	public Tabular() {
		this.cellTable = new IntKeyHashtable();
		this.idHandler = new IdHandler(0);
		rows = new Rows();
		columns = new Columns();
	}
	
	/**
	 * Builds a rowNum by colNum grid with one single-position cell per grid position. Addresses
	 * are drawn row by row, so for 2 rows by 3 columns the positions
	 * (0,0),(1,0),(2,0),(0,1),(1,1),(2,1) receive consecutive generated addresses.
	 */
	public Tabular(int rowNum, int colNum) {
		this.cellTable = new IntKeyHashtable();
		this.idHandler = new IdHandler(0);
		rows = new Rows(rowNum);
		columns = new Columns(colNum);
		int address = 0;//이름 부여에서의 시작점
		for (int i = 0; i < rowNum; i++) {
			for (int j = 0; j < colNum; j++) {
				address = idHandler.generateAddress();
				// GridCell takes the column index j first and the row index i second, matching the
				// x and y fields used everywhere else.
				cellTable.put(address,new TabularCell(address,new GridCell(j, i)));
			}
		}
	}
	/**
	 * load시 작성된 마지막 id 저장용 
	 * @param num
	 */
	public void markAddress(int num){
		// Raises the idHandler's record of used addresses so that later generateAddress calls do
		// not hand out an address already used by a loaded cell.
		this.idHandler.markMaxAddress(num);
	}
	protected void setAddress(int address){
		this.address=address;
	}
	protected int getAddress(){
		return this.address;
	}
	

	/**
	 * @param tabularCell
	 * @return 추가됬을때는 true, cellTable에 이미 있을때는 false
	 */
	public boolean addTabularCell(TabularCell tabularCell){
		// A cell with an address that is already present is rejected, and the existing entry is
		// kept unchanged.
		int  address = tabularCell.getAddress();
		if (cellTable.containsKey(address)) {
			return false;
		}else{
			cellTable.put(address, tabularCell);		
			return true;
		}
	}

	/**
	 * 해당 address에 해당하는 셀이 없을때에 null을 돌려줌
	 * @param address
	 * @return
	 */
	public TabularCell getTabularCell(int address){
 		// Returns null for an unknown address, including -1, which findTabularCellByCell uses to
 		// mean "not found".
 		return (TabularCell)cellTable.get(address);		
	}
	
	public IntVector getTabularCells() {
		// The order of the addresses follows IntKeyHashtable.keys; the scans in
		// findTabularCellByCell and generateTtree visit cells in that order.
		return cellTable.keys();
	}

	public int getTabularCellAmount() {
		// Builds the full key vector just to count it.
		return getTabularCells().size();		
	}
	public int getColumnNum() {
		return	columns.size();
	}

	public int getRowNum() {
		return	rows.size();
	}

	/**
	 * Last grid column index taken from Columns, not from the cells; with no columns it is -1. The
	 * overloads taking an int or an IntVector read cell bounds instead.
	 */
	protected int getMaxX() {
		return getColumnNum() - 1;
	}

	protected int getMaxY(){
		return getRowNum() - 1;
	}
	
	/**
	 * grid 개수에 따른 tabular cell의 넓이 
	 * @param tabularCellAddress   
	 * @return
	 */
	public int getGridWidth(int tabularCellAddress) {
		// Number of grid columns the cell spans; for example, a cell with minX 1 and maxX 3 gives
		// 3 - 1 + 1 = 3.
		return	getMaxX(tabularCellAddress)	-	getMinX(tabularCellAddress)	+ 1;
	}
	
	/**
	 * grid 개수에 따른 tabular cell의 높이
	 * @param tabularCellAddress
	 * @return
	 */
	public int getGridHeight(int tabularCellAddress) {
		return	getMaxY(tabularCellAddress) - getMinY(tabularCellAddress) + 1;
	}
	
	
//		tabularCell이 차지하는 grid상의 모양을 실제 width로 변환 
	public int getTabularCellWidth(int tabularCellAddress) {
		int gridMinX = getMinX(tabularCellAddress), gridMaxX = getMaxX(tabularCellAddress);
		// Converts the cell's inclusive column range into a width by delegating to Columns.
		return	columns.getGridColumnWidthBetween(gridMinX, gridMaxX);
	}
	
	/**
	 * Adds the widths of all columns left of the cell, then one hCellSpacing for each boundary up
	 * to and including the cell's own leading gap. For example, with minX 2, widths 100 and 200
	 * and a spacing of 5, the result is 300 + 5 * 3 = 315. The left border is not included.
	 */
	public int getTabualrCellHorizontalDistance(int tabularCellAddress) {
		int gridMinX = getMinX(tabularCellAddress);
		int distance = 0;
		for(int i =0; i < gridMinX; i++){
			distance += columns.getGridColumnWidthAt(i);
		}
		distance += columns.hCellSpacing * (gridMinX + 1);
		return distance;
	}
	/**
	 * canvas의 첫 위치에서 부터 tabularCelld의 시작 y까지의 위치
	 * @param tabularCellAddress
	 * @return
	 */
	public int getTabularCellVerticalDistance(int tabularCellAddress) {
		// Mirrors the horizontal distance: heights of the rows above the cell plus (minY + 1)
		// vertical spacings; the top border is not included.
		int gridMinY = getMinY(tabularCellAddress);
		int distance = 0;
		for(int i =0; i < gridMinY; i++){
			distance += rows.getGridRowHeightAt(i);
		}
		distance += rows.vCellSpacing * (gridMinY + 1);
		return distance;
	}
	
	public int getTabulaHeight(){
		// Total height is the row total plus the top and bottom borders.
		return rows.getTotalHeight() + this.topBorder + this.bottomBorder;
	}
	
	public int getTabularWidth(){
		return columns.getTotalWidth() + this.leftBorder + this.rightBorder; 
	}
	
	public int getTabularCellHeight(int tabularCellAddress) {
		int gridMinY = getMinY(tabularCellAddress), gridMaxY = getMaxY(tabularCellAddress);
		return	rows.getGridRowHeightBetween(gridMinY, gridMaxY);	
	}

	
	protected int getMaxX(IntVector someTabularCells) {
		// Returns the largest maxX over the given addresses. An empty vector yields
		// Integer.MIN_VALUE, and every address must exist in cellTable.
		int maxX = Integer.MIN_VALUE, x = 0;
		for (int i = 0; i < someTabularCells.size(); i++){
			if ((x = getTabularCell(someTabularCells.elementAt(i)).getMaxX()) > maxX) {
				maxX = x;
			}
		}
		return maxX;
	}

	protected int getMaxY(IntVector someTabularCells) {
		int maxY = Integer.MIN_VALUE, y = 0;
		for (int i = 0; i < someTabularCells.size(); i++){
			if ((y = getTabularCell(someTabularCells.elementAt(i)).getMaxY()) > maxY) {
				maxY = y;
			}		
		}
		return maxY;

	}

	/**
	 * Returns the smallest minX over the given addresses; an empty vector yields
	 * Integer.MAX_VALUE.
	 */
	protected int getMinX(IntVector someTabularCells) {
		int minX = Integer.MAX_VALUE, x = 0;
		for (int i = 0; i < someTabularCells.size(); i++){
			if ((x = getTabularCell(someTabularCells.elementAt(i)).getMinX()) < minX) {
				minX = x;
			}
		}
		return minX;
	}

	protected int getMinY(IntVector someTabularCells) {
		int minY = Integer.MAX_VALUE, y = 0;
		for (int i = 0; i < someTabularCells.size(); i++){
			if ((y = getTabularCell(someTabularCells.elementAt(i)).getMinY()) < minY) {
				minY = y;
			}		
		}
		return minY;
	}

	
	/**
	 * Bounds of a single cell. An address missing from cellTable makes getTabularCell return null,
	 * and this call then throws NullPointerException.
	 */
	public int getMaxX(int someTabularCellId) {
		return getTabularCell(someTabularCellId).getMaxX();
	}
	public int getMaxY(int someTabularCellId) {
		return getTabularCell(someTabularCellId).getMaxY();
	}
	public int getMinX(int someTabularCellId) {
		return getTabularCell(someTabularCellId).getMinX();
	}
	public int getMinY(int someTabularCellId) {
		return getTabularCell(someTabularCellId).getMinY();
	}	

	protected TabularCell remove(int tabularCellID){
		// Returns the removed cell, or whatever cellTable.remove yields when the address is
		// absent; merge relies on the returned cell to collect its grid cells.
		return (TabularCell)cellTable.remove(tabularCellID);
	}

	/**
	 * @param cellNum
	 * @param rowNum
	 * @param listOfTabularCells
	 * @return if cell does not exist in given list of tabular cells, returns -1.
	 */
	public int findTabularCellByCell(int cellNum, int rowNum,IntVector listOfTabularCells) {
		//모든 테이블셀에 대해 조사
		TabularCell tabularcell;
		// Linear scan that returns the first listed cell containing (x, y). Each call costs one
		// pass over the list, so the grid-wide loops that call it once per position cost roughly
		// cells times grid positions.
		for(int i=0; i<listOfTabularCells.size();i++){
			tabularcell=getTabularCell(listOfTabularCells.elementAt(i));
			if(tabularcell.containGridCell(cellNum, rowNum)){
				return tabularcell.getAddress();
			}
		}
		return -1;
	}
	
	/**
	 * TabularCell들을 row block별로 분류
	 * @return TabularTree
	 */
	public TabularTree generateTtree() {
		// Groups cells into rows by scanning the grid row by row; a cell is listed only in the
		// first row where the scan meets it, which is its top row. A new row vector is opened at
		// the first not-yet-listed cell of each y, and later new cells at that y are appended to
		// it. For a 2x2 grid whose left column is one merged cell A, with B at (1,0) and C at
		// (1,1), y=0 gives [A, B] and y=1 gives [C]. If every cell at some y was already listed,
		// no row vector is added for that y.
		TabularTree tabularTree = new TabularTree();
		
		//gridColumn * gridRow 순서로 주소를 가지고  있는지 검색
		IntVector listOfTabularCellIds = getTabularCells();
		IntVector row=null;
		int tabularCellID=0;
		
		//grid cell number
		int maxGridX = getMaxX(listOfTabularCellIds);
		int maxGridY = getMaxY(listOfTabularCellIds);
		
		//TabularCell id check
		boolean isFirst = true;
		
		for (int y = 0; y <= maxGridY; y++){
			isFirst = true;
			for (int x = 0; x <= maxGridX; x++){
				tabularCellID = findTabularCellByCell(x,y,listOfTabularCellIds);//grid cell index로 tabularCell index 알려줌
				//해당 Tabular cell이 이미 row에 속해 있다면 덮어 쓰기를 방지
				if ((isFirst == true) && (!tabularTree.contain(tabularCellID))) {
					isFirst=false;
					row = new IntVector();
					tabularTree.addTabularCells(row);
					//row에 생성된 새 벡터에 TabularCell ID 추가
					row.addElement(tabularCellID);
				}else if(!tabularTree.contain(tabularCellID)){
					row.addElement(tabularCellID);
				}
			}
		}
		return tabularTree;

	}
	
	public void changeTotalWidth(int width) {
		// How the change is spread across the columns is decided inside Columns.resizeTotalWidth.
		columns.resizeTotalWidth(width);
	}

	public void changeTotalHeight(int height){
		rows.resizeTotalHeight(height);
	}


	/**	x축 기준 right 방향의 column만 변경
	 * 
	 * @param tabularCellID
	 * @param width
	 */
	public void changeTabularCellWidth(int tabularCellID, int width) {
		// Uses right-edge mode, so the neighbouring column gives up the width the cell gains.
		changeTabularCellWidth(tabularCellID, width, false);
	}

	/**
	 * @param tabularCellID
	 * @param width
	 * @param isLeftChange : true - left방향 contol, false - right방향 contol
	 */
	public void changeTabularCellWidth(int tabularCellID, int width, boolean isLeftChange) {
		
		int maxColumn = getMaxX(),
			changeColumn = getMaxX(tabularCellID);//width를 적용할 column 위치
		//증가시
		if (width > 0){
			if (maxColumn != changeColumn){
				if(width > columns.getGridColumnWidthAt( changeColumn + 1 ) - DefaultMinGridCellLength){
					width = (int)(columns.getGridColumnWidthAt( changeColumn + 1  ) - DefaultMinGridCellLength);
				}
			}
		}else if(width < 0){//감소시
			if (Math.abs(width) > columns.getGridColumnWidthAt( changeColumn ) - DefaultMinGridCellLength) {
				width = -(int)(columns.getGridColumnWidthAt( changeColumn ) - DefaultMinGridCellLength);
			}
		}
		
		// Columns spanned by the cell other than its rightmost one keep their widths.
		columns.resizeWidthBetween(changeColumn, changeColumn, width);
		
		// In left mode, or at the last column, nothing is compensated, so the table's total width
		// changes by width.
		if(!isLeftChange && maxColumn != changeColumn) {
			columns.resizeWidthBetween(changeColumn + 1, changeColumn + 1, -width);
		}
	}

		

	
	/**X축 기준 아레쪽 방향의 row만을 변경
	 * @param tabularCellID
	 * @param height
	 */
	public void changeTabularCellHeight(int tabularCellID, int height) {
		// Passes true, so the compensating step at the end of the three-argument version is
		// skipped and the table's total height changes by height.
		changeTabularCellHeight(tabularCellID, height, true);
	}
	
	
	/**
	 * 아직  down 아레 방향에 대한 고려만 진행 함.
	 * @param tabularCellID
	 * @param height
	 * @param isUpChange : true - up방향, false - down방향
	 */
	public void changeTabularCellHeight(int tabularCellID, int height, boolean isUpChange) {
		// Resizes only the cell's bottom grid row. Shrinking is capped at DefaultMinGridCellLength
		// (a 9000-high row asked to change by -9000 gets -8400), while growth has no cap. The next
		// row absorbs -height only when isUpChange is false and the cell is not in the last row.
		int changeRow = getMaxY(tabularCellID);
		
		//감소시
		if (height < 0) {
			if (Math.abs(height) > rows.getGridRowHeightAt( changeRow ) - DefaultMinGridCellLength) {
				height = -(int)(rows.getGridRowHeightAt( changeRow ) - DefaultMinGridCellLength);
			}
		}
		
		rows.resizeHeightBetween(changeRow, changeRow, height);
		
		if(!isUpChange && getMaxY() != changeRow) {
			rows.resizeHeightBetween(changeRow + 1, changeRow + 1, -height);
		}
	}
	
	
	
	/**
	 * 주어진 셀들의 grid cell 수가 그 셀들을 감싸는 직사각형의 grid cell 수와 같은지 검사한다.
	 * @param someTabularCellIds
	 * @return
	 */
	 public boolean isMergable(IntVector someTabularCellIds) {
		 // Sums the grid positions owned by the given cells and compares the sum with the area of
		 // their bounding rectangle. Three single cells forming an L in a 2x2 box give 3, which is
		 // not 4, so the result is false. A duplicated address is counted twice. An empty vector
		 // gives MIN_VALUE - MAX_VALUE + 1 = 2 per side through int overflow, so 2 * 2 = 4 is
		 // compared with 0 and the result is false.
		 int numGridCells = 0;
		 for(int i = 0; i < someTabularCellIds.size(); i++){
			 numGridCells += getTabularCell(someTabularCellIds.elementAt(i)).getGridCellAmount();
		 }
		 if (numGridCells == (getMaxX(someTabularCellIds) - getMinX(someTabularCellIds) + 1) * (getMaxY(someTabularCellIds) - getMinY(someTabularCellIds) + 1)) {
			 return true;
		 }
		 return false;
	 }
	 
	 
	 
	 
	/**
	 * Keeps the cell that owns the top-left position of the group's bounding rectangle and folds
	 * the other cells into it: first their sons, then their grid cells, then their table entries
	 * are removed. Afterwards compactGrid(true) drops grid lines that no longer separate anything,
	 * keeping the overall size. Returns the surviving address, or -1 when the group is not
	 * rectangular.
	 */
	public int merge(IntVector tabularCellsToMerge) {
		if (!isMergable(tabularCellsToMerge)) {		
			return -1;
		}
		// The lookup is limited to the group itself. If no group member owns that corner, the -1
		// result is looked up in cellTable and the null branch below returns -1.
		TabularCell mergedTabularCell = getTabularCell(findTabularCellByCell(getMinX(tabularCellsToMerge), getMinY(tabularCellsToMerge), tabularCellsToMerge));
		if(mergedTabularCell != null) {
			TabularCell movingTabularCell;
			GridCell[] movingCells;
			for (int i = 0; i < tabularCellsToMerge.size(); i++) {
				if (tabularCellsToMerge.elementAt(i) == mergedTabularCell.getAddress()) {
					continue;
				}
				movingTabularCell = getTabularCell(tabularCellsToMerge.elementAt(i));
				
				// Sons are moved while the moving cell is still in hand; the following remove
				// takes it out of cellTable and returns it so its grid cells can be transferred.
				moveSons(mergedTabularCell, movingTabularCell);
				
				movingCells = remove(tabularCellsToMerge.elementAt(i)).getGridCellArray();
				
				for(int j = 0; j < movingCells.length; j++) {
					mergedTabularCell.addGridCell(movingCells[j]);
				}			
			}
			
			// Compaction runs once, after all grid cells have been transferred, because
			// findRemovableLine needs every grid position to belong to some cell.
			compactGrid(true);
			
			baseMergeCellId = mergedTabularCell.getAddress();
			return	mergedTabularCell.getAddress();
		} else {
			return -1;
		}
	}
	
	
	public int merge(IntVector tabularCellsToMerge, boolean isCompact) {
		// Always compacts and keeps the total size.
		return merge(tabularCellsToMerge, isCompact, true);
	}

	 /**
	  * 현재까지는 점유하고 있는 셀들의 형태가 sub cell 없이 직사각형 형태의 것만 가능 
	 * @param tabularCellsToMerge
	 * @param isCompact 병합 후 불필요한 grid line 정리 여부
	 * @param keepTotal 정리 시 전체 크기 유지 여부
	 * @return
	 */
	public int merge(IntVector tabularCellsToMerge, boolean isCompact, boolean keepTotal) {
		if (!isMergable(tabularCellsToMerge)) {		
			return -1;
		}
		TabularCell mergedTabularCell = getTabularCell(findTabularCellByCell(getMinX(tabularCellsToMerge), getMinY(tabularCellsToMerge), tabularCellsToMerge));
		if(mergedTabularCell != null) {
			TabularCell movingTabularCell;
			GridCell[] movingCells;
			for (int i = 0; i < tabularCellsToMerge.size(); i++) {
				if (tabularCellsToMerge.elementAt(i) == mergedTabularCell.getAddress()) {
					continue;
				}
				movingTabularCell = getTabularCell(tabularCellsToMerge.elementAt(i));
				
				moveSons(mergedTabularCell, movingTabularCell);
				
				movingCells = remove(tabularCellsToMerge.elementAt(i)).getGridCellArray();
				
				for(int j = 0; j < movingCells.length; j++) {
					mergedTabularCell.addGridCell(movingCells[j]);
				}			
			}
			
			if (isCompact) {
				compactGrid(keepTotal);			
			}
			
			baseMergeCellId = mergedTabularCell.getAddress();
			return	mergedTabularCell.getAddress();
		} else {
			return -1;
		}
	}


	public ArrayList getRowGroup() {
		// Walks the grid rows top to bottom, collecting the distinct cells met so far. Each time
		// the collection forms a full rectangle it is emitted as one group and a fresh collection
		// starts. With three rows where one cell spans rows 1 and 2, row 0 forms a group, row 1
		// alone is not rectangular, and rows 1 and 2 together form the second group. Cells
		// collected after the last rectangular point are not returned.
		ArrayList mergebleGroup = new ArrayList();
		int maxGridXIndex = getMaxX();
		int maxGridYIndex = getMaxY();
		IntVector tabularCellIds = getTabularCells();
		IntVector selectedCellIds = new IntVector();
		for(int i = 0; i <= maxGridYIndex; i++){
			for(int j = 0; j <= maxGridXIndex; j++){
				int tabCellId = findTabularCellByCell(j, i, tabularCellIds);
				if(selectedCellIds.indexOf(tabCellId) == -1) {
					selectedCellIds.addElement(tabCellId);
				}
			}
			if(isMergable(selectedCellIds)) {
				mergebleGroup.add(selectedCellIds);
				selectedCellIds = new IntVector();
			}
		}
		return mergebleGroup;
	}
	
	
	public ArrayList getColumnGroup() {
		// Column counterpart of getRowGroup: walks the grid columns left to right and emits each
		// run of columns whose cells together form a rectangle.
		ArrayList mergebleGroup = new ArrayList();
		int maxGridXIndex = getMaxX();
		int maxGridYIndex = getMaxY();
		IntVector tabularCellIds = getTabularCells();
		IntVector selectedCellIds = new IntVector();
		for(int i = 0; i <= maxGridXIndex; i++){
			for(int j = 0; j <= maxGridYIndex; j++){
				int tabCellId = findTabularCellByCell(i, j, tabularCellIds);
				if(selectedCellIds.indexOf(tabCellId) == -1) {
					selectedCellIds.addElement(tabCellId);
				}
			}
			if(isMergable(selectedCellIds)) {
				mergebleGroup.add(selectedCellIds);
				selectedCellIds = new IntVector();
			}
		}
		return mergebleGroup;
	}
	
	
	/**
	 * Reorders columns by changing only the cells' x indices; Columns widths stay at their
	 * positions, so moved cells take the widths of the columns they land on. The "relative" set is
	 * the target group plus every cell lying strictly between the two groups, and it is shifted
	 * the opposite way by the width of the moved group.
	 */
	public void moveColumnGroup(IntVector moveToColumnGroup, IntVector moveTargetGroup) {
		
		int moveToStartIndex = getMinX(moveToColumnGroup);
		int moveToEndIndex = getMaxX(moveToColumnGroup);
		
		int moveTargetStartIndex = getMinX(moveTargetGroup);
		int moveTargetEndIndex = getMaxX(moveTargetGroup);
		
		int y = getMaxY();
		int x = 0;
		
		IntVector relativeColumnGroup = new IntVector();
		
		
		// Moving left, for example moveTo at columns 3 to 4 and target at column 1: the moved
		// cells shift by 3 - 1 = 2 to columns 1 to 2, and the target plus column 2 shift right by
		// 2, to columns 3 and 4.
		if(moveToStartIndex > moveTargetStartIndex) {
			
			relativeColumnGroup.addElements(moveTargetGroup,false);
			
			for(int i = 0; i <= y; i++) {
				
				for(int k = moveTargetEndIndex + 1; k < moveToStartIndex; k++) {
					x = k;
					int id = findTabularCellByCell(x, i, getTabularCells());
					if(relativeColumnGroup.indexOf(id) == -1)
						relativeColumnGroup.addElement(id);
				}
			}
			
			int changeWidth = moveToStartIndex - moveTargetStartIndex;
			for(int i = 0; i < moveToColumnGroup.size(); i++){
				TabularCell tc = getTabularCell(moveToColumnGroup.elementAt(i));
				tc.decreaseAllGridOnX(changeWidth);
			}
			
			changeWidth = moveToEndIndex - moveToStartIndex + 1;
			for(int i = 0; i < relativeColumnGroup.size(); i++){
				TabularCell tc = getTabularCell(relativeColumnGroup.elementAt(i));
				tc.increaseAllGridOnX(changeWidth);
			}
		} else {
			
			relativeColumnGroup.addElements(moveTargetGroup,false);
			
			for(int i = 0; i <= y; i++) {
				
				for(int k = moveToEndIndex + 1; k < moveTargetStartIndex; k++) {
					x = k;
					int id = findTabularCellByCell(x, i, getTabularCells());
					if(relativeColumnGroup.indexOf(id) == -1)
						relativeColumnGroup.addElement(id);
				}
			}
			
			int changeWidth = moveTargetEndIndex - moveToEndIndex;
			for(int i = 0; i < moveToColumnGroup.size(); i++){
				TabularCell tc = getTabularCell(moveToColumnGroup.elementAt(i));
				tc.increaseAllGridOnX(changeWidth);
			}
			
			changeWidth = moveToEndIndex - moveToStartIndex + 1;
			for(int i = 0; i < relativeColumnGroup.size(); i++){
				TabularCell tc = getTabularCell(relativeColumnGroup.elementAt(i));
				tc.decreaseAllGridOnX(changeWidth);
			}
		}
			
	}
	
	/**
	 * Row counterpart of moveColumnGroup, changing only y indices and leaving Rows heights in
	 * place.
	 */
	public void moveRowGroup(IntVector moveToRowGroup, IntVector moveTargetGroup) {
		
		int moveToStartIndex = getMinY(moveToRowGroup);
		int moveToEndIndex = getMaxY(moveToRowGroup);
		
		int moveTargetStartIndex = getMinY(moveTargetGroup);
		int moveTargetEndIndex = getMaxY(moveTargetGroup);
		
		int x = getMaxX();
		int y = 0;
		
		IntVector relativeRowGroup = new IntVector();
		
		
		// Moving up puts the moved rows where the target group started and pushes the target and
		// the rows in between down by the moved group's height.
		if(moveToStartIndex > moveTargetStartIndex) {
			
			relativeRowGroup.addElements(moveTargetGroup,false);
			
			for(int i = 0; i <= x; i++) {
				
				for(int k = moveTargetEndIndex + 1; k < moveToStartIndex; k++) {
					y = k;
					int id = findTabularCellByCell(i, y, getTabularCells());
					if(relativeRowGroup.indexOf(id) == -1)
						relativeRowGroup.addElement(id);
				}
			}
			
			int changeWidth = moveToStartIndex - moveTargetStartIndex;
			for(int i = 0; i < moveToRowGroup.size(); i++){
				TabularCell tc = getTabularCell(moveToRowGroup.elementAt(i));
				tc.decreaseAllGridOnY(changeWidth);
			}
			
			changeWidth = moveToEndIndex - moveToStartIndex + 1;
			for(int i = 0; i < relativeRowGroup.size(); i++){
				TabularCell tc = getTabularCell(relativeRowGroup.elementAt(i));
				tc.increaseAllGridOnY(changeWidth);
			}
		} else {
			
			for(int i = 0; i <= x; i++) {
				
				for(int k = moveToEndIndex + 1; k < moveTargetStartIndex; k++) {
					y = k;
					int id = findTabularCellByCell(i, y, getTabularCells());
					if(relativeRowGroup.indexOf(id) == -1)
						relativeRowGroup.addElement(id);
				}
			}
			
			int changeWidth = moveTargetStartIndex - moveToEndIndex - 1;
			for(int i = 0; i < moveToRowGroup.size(); i++){
				TabularCell tc = getTabularCell(moveToRowGroup.elementAt(i));
				tc.increaseAllGridOnY(changeWidth);
			}
			
			changeWidth = moveToEndIndex - moveToStartIndex + 1;
			for(int i = 0; i < relativeRowGroup.size(); i++){
				TabularCell tc = getTabularCell(relativeRowGroup.elementAt(i));
				tc.decreaseAllGridOnY(changeWidth);
			}
		}
			
	}
	


	/**
	 * @param mergedTabularCellId
	 * @param rowNum : number of rows
	 * @param columnNum : number of columns
	 * @return
	 */
	public int[] split(int mergedTabularCellId, int rowNum, int columnNum) {
		IntSet createdTabularCellIds = new IntSet(); 

		// The returned set includes the original address, so the original, which keeps the top
		// part, is split into columns as well.
		int[] afterSplitIntoRows = splitIntoRows(mergedTabularCellId, rowNum).toArray();
		for (int i = 0; i < afterSplitIntoRows.length; i++) {
			createdTabularCellIds.addAll(splitIntoColumns(afterSplitIntoRows[i], columnNum).toArray());
		}
		
		
		// The original cell still exists, holding the top-left piece, so only new addresses are
		// returned.
		createdTabularCellIds.remove(mergedTabularCellId);
		return createdTabularCellIds.toArray();

	
	}
	
	/**
	 * 입력된 각 비율에 따라 tabularcell에 가로 세로로 각각  subcell을 생성한다.
	 * 
	 * @param mergedTabularCellId
	 * @param horizontalRatio
	 * @param vcerticalRatio
	 * @return
	 */
	public int[] split(int mergedTabularCellId, double[] horizontalRatio , double[] vcerticalRatio) {
		IntSet createdTabularCellIds = new IntSet(); 
		
		if (horizontalRatio != null) {
			createdTabularCellIds.addAll(splitHorizontally(mergedTabularCellId, horizontalRatio));
		}
		// Taken before the vertical split so that only the pieces created by the horizontal split
		// are re-cut into row bands.
		int[] afterSheSplit = createdTabularCellIds.toArray();
		if (vcerticalRatio != null) {
			int[] afterVfSplit = splitVertically(mergedTabularCellId, vcerticalRatio);
			createdTabularCellIds.addAll(afterVfSplit);
			
			
			// Band 0 is the original cell's row range after the vertical split, and band i+1 is
			// the row range of the i-th vertical piece.
			int[] startYs = new int[afterVfSplit.length+1];
			int[] endYs = new int[afterVfSplit.length+1];
			TabularCell tabularCell = getTabularCell(mergedTabularCellId);
			startYs[0] = tabularCell.getMinY();
			endYs[0] = tabularCell.getMaxY();
			for(int i  = 0; i < afterVfSplit.length; i++) {
				TabularCell vfTabularCell = getTabularCell(afterVfSplit[i]);
				startYs[i+1] = vfTabularCell.getMinY();
				endYs[i+1] = vfTabularCell.getMaxY();
			}
			
			// Holds one target cell per band. It is reset after each horizontal piece so that
			// every piece gets its own new cells.
			TabularCell[] yAttacTabularCells = new TabularCell[startYs.length];
			
			for (int i = 0; i < afterSheSplit.length; i++) {
				TabularCell oldTabularCell = getTabularCell(afterSheSplit[i]);
				// Band 0 maps to the piece itself, so its grid cells in the top band stay where
				// they are.
				yAttacTabularCells[0] = oldTabularCell;
				GridCell[] gridCells = oldTabularCell.getGridCellArray();
				for (int j = 0; j < gridCells.length; j++) {
					// -1 means the grid cell's y lies in no band; such grid cells stay in the
					// piece.
					int attachedYIndex = findYBand(gridCells[j], startYs, endYs);
					if (attachedYIndex >= 0){
						TabularCell attachedTabularCell = null;
						if (yAttacTabularCells[attachedYIndex]
								== null) {
							attachedTabularCell = new TabularCell(idHandler.generateAddress());
							addTabularCell(attachedTabularCell);
							yAttacTabularCells[attachedYIndex] = attachedTabularCell;
							createdTabularCellIds.add(attachedTabularCell.getAddress());
						} else {
							attachedTabularCell = yAttacTabularCells[attachedYIndex];
						}
						if(attachedTabularCell != oldTabularCell) {
							oldTabularCell.removeGridCell(gridCells[j]);
							attachedTabularCell.addGridCell(gridCells[j]);
						}
					}
				}
				yAttacTabularCells = new TabularCell[startYs.length];
			}
		}
		return createdTabularCellIds.toArray();
	}
	
	/**
	 * Returns the first band whose inclusive range [startYs[i], endYs[i]] holds the grid cell's y,
	 * or -1.
	 */
	private int findYBand(GridCell gridCell, int[] startYs, int[] endYs) {
		for(int i = 0; i < startYs.length; i++) {
			if(startYs[i] <= gridCell.y && gridCell.y <= endYs[i] )
				return i;
		}
		return -1;
		
	}
	
	/**
	 * 입력된 가로 방향 비율 분할에 따라  수직 분할선을 생성한다.
	 * 비율순서에 입력순서 보장이 되지 않을 경우 일관성이 떨어짐
	 * @param someTabularCellId
	 * @param horizontalRatio
	 * @return
	 */
	private int[] splitHorizontally(int someTabularCellId, double[] horizontalRatio) {
		IntSet createdTabularCellIds = new IntSet(); 
		TabularCell tabularCell = getTabularCell(someTabularCellId);

		int startX = tabularCell.getMinX();
		int endX = tabularCell.getMaxX();
		
		Columns columns = getColumns();		
		
		
		double gridCellsWidth = columns.getGridColumnWidthBetween(startX, endX);
		double tempRatio = 0;
		double gridCellWidthBandOffset = 0;
		List ratioBand = new ArrayList();
		if (horizontalRatio != null){
			for(int i = 0; i < horizontalRatio.length; i++){
				if(horizontalRatio[i] <= 0 ) {
					continue;
				} 
				tempRatio += horizontalRatio[i];
				
				if(tempRatio >= 1) {
					break;
				}
				ratioBand.add(gridCellsWidth * horizontalRatio[i]);				
			}	
		}
		
		gridCellWidthBandOffset = 0;
		Double[] gridCellWidthBand = (Double[])(Double[])ratioBand.toArray(new Double[0]);
		int splitTabularCellStartX = someTabularCellId;
		int gridCellStartIndex = startX;
		Vector changedColumns = new Vector();
		// After each cut, tabularCell refers to the newly created right piece, so the next band is
		// measured from its first column.
		for(int i = 0; i < gridCellWidthBand.length; i++) {
			int toBeSplittedTabularCellId = tabularCell.getAddress();
			int gridStartindex = tabularCell.getMinX();
			int gridEndIndex = tabularCell.getMaxX();
			double targetGridCellWidth = gridCellWidthBand[i];
			double accumalatedTotalWidth = 0;
			for(int k = gridStartindex; k <= gridEndIndex; k++) {
				double gridCellWidth = columns.getGridColumnWidthAt(k);
				accumalatedTotalWidth += gridCellWidth;
				if(accumalatedTotalWidth < targetGridCellWidth) {
					continue;
				} else if(accumalatedTotalWidth == targetGridCellWidth) {
					tabularCell = splitCellX(toBeSplittedTabularCellId, k);
					if (tabularCell != null)
						createdTabularCellIds.add(tabularCell.getAddress());
					break;
				} else {
					// Splits column k so that the band ends on the new boundary. For example,
					// column k is 9000 wide, the accumulated width is 12000 and the target is
					// 10000: the ratio is (9000 - 2000) / 9000, so k becomes 7000 and the new
					// column k+1 becomes 2000. The split then puts x >= k+1 into the new piece.
					resizeColumn(k, (gridCellWidth - (accumalatedTotalWidth - targetGridCellWidth))/gridCellWidth , false);
					tabularCell = splitCellX(toBeSplittedTabularCellId, k);
					// Both halves are recorded so the minimum width can be enforced after all
					// cuts; resizeColumn was told not to clamp.
					GridColumn gridColumn_1 = columns.getGridColumn(k);
					if(!changedColumns.contains(gridColumn_1))
						changedColumns.add(gridColumn_1);
					gridColumn_1 = columns.getGridColumn(k+1);
					if(!changedColumns.contains(gridColumn_1))
						changedColumns.add(gridColumn_1);					
					if (tabularCell != null)
						createdTabularCellIds.add(tabularCell.getAddress());
					break;
				}
			}
		}
		// Raises any split column narrower than DefaultMinGridCellLength to that minimum, which
		// can make the table wider than before.
		for(int i = 0; i < changedColumns.size(); i++) {
			GridColumn gridColumn_1 = (GridColumn)changedColumns.get(i);
			if(gridColumn_1.getDoubleWidth() < DefaultMinGridCellLength) {
				gridColumn_1.setDoubleWidth(DefaultMinGridCellLength);
			}
		}
		
		return createdTabularCellIds.toArray(); 
	}
	
	/**
	 * splitAtLineX 바로 다움 라인x에서 분할 
	 * @param someTabularCellId
	 * @param splitAtLineX 바로 다움 라인x에서 분할
	 * @return
	 */
	private TabularCell splitCellX(int someTabularCellId, int splitAtLineX) {
		int tabularCellMaxGridX = getMaxX(someTabularCellId);
		int tabularCellMinGridX = getMinX(someTabularCellId);
		TabularCell tabularCell = null;
		//분할 x위치에 적절치 않을 경우
		if(splitAtLineX < tabularCellMinGridX || splitAtLineX >= tabularCellMaxGridX)
			return null;
		tabularCell = getTabularCell(someTabularCellId);
		TabularCell createdTabularCell = new TabularCell(idHandler.generateAddress());
		GridCell[] gridCells = tabularCell.getGridCellArray();
		for(int i = 0; i < gridCells.length; i++) {
			if( gridCells[i].x >= splitAtLineX + 1) {
				tabularCell.removeGridCell(gridCells[i]);
				createdTabularCell.addGridCell(gridCells[i]);
			}
		}
		// The new cell is registered only after it has received its grid cells.
		addTabularCell(createdTabularCell);
		return createdTabularCell;
	}
	
	/**
	 * index col에서 적용비율을 col_1에 적용(크기가 줄어드는 col) 나머지를 새로 생긴 col_2에 적용
	 * @param index
	 * @param inputRatio
	 * @return
	 */
	private GridColumn resizeColumn(int index, double inputRatio, boolean isNecessityToMinimum) {
		if(inputRatio == 0 || inputRatio >= 1) {
			return null;
		}
		double width_1 = 0;
		double width_2 = 0;
		Columns columns = getColumns();
		GridColumn gridColumn_1 = columns.getGridColumn(index);
		double totalWidth = gridColumn_1.getDoubleWidth();
		width_1 = totalWidth * inputRatio;
		width_2 = totalWidth - width_1;
		// Inserts the new column after index and extends every cell crossing index into it, so no
		// cell is cut here; its width is set just below.
		addColumnAt(index, false);
		GridColumn gridColumn_2 = null;
		if(isNecessityToMinimum) {
			width_1 = ((width_1 < DefaultMinGridCellLength) ? DefaultMinGridCellLength: width_1);
			gridColumn_1.setDoubleWidth(width_1);
			gridColumn_2 = columns.getGridColumn(index+1);
			width_2 = ((width_2 < DefaultMinGridCellLength) ? DefaultMinGridCellLength: width_2);	
			gridColumn_2.setDoubleWidth(width_2);
		} else {
			gridColumn_1.setDoubleWidth(width_1);
			gridColumn_2 = columns.getGridColumn(index+1);
			gridColumn_2.setDoubleWidth(width_2);			
		}
		return gridColumn_2;
	}
	
	
	/**
	 * 입력된 세로 방향 비율 분할에 따라  수평 분할선을 생성한다.
	 * 비율순서에 입력순서 보장이 되지 않을 경우 일관성이 떨어짐
	 * @param someTabularCellId
	 * @param verticalRatio
	 * @return
	 */
	private int[] splitVertically(int someTabularCellId, double[] verticalRatio) {
		IntSet createdTabularCellId = new IntSet(); 
		TabularCell tabularCell = getTabularCell(someTabularCellId);

		int startY  = tabularCell.getMinY();
		int endY = tabularCell.getMaxY();
		
		Rows rows = getRows();		
		
		
		double gridCellsHeigth = rows.getGridRowHeightBetween(startY, endY);
		double tempRatio = 0;
		double gridCellHeigthBandOffset = 0;
		List ratioBand = new ArrayList();
		if (verticalRatio != null){
			for(int i = 0; i < verticalRatio.length; i++){
				if(verticalRatio[i] <= 0 ) {
					continue;
				} 
				tempRatio += verticalRatio[i];
				
				if(tempRatio >= 1) {
					break;
				}
				ratioBand.add(gridCellsHeigth * verticalRatio[i]);				
			}	
		}
		
		gridCellHeigthBandOffset = 0;
		Double[] gridCellHeigthBand = (Double[])(Double[])ratioBand.toArray(new Double[0]);
		int splitTabularCellStartX = someTabularCellId;
		int gridCellStartIndex = startY;
		Vector changedRows = new Vector();
		for(int i = 0; i < gridCellHeigthBand.length; i++) {
			int toBeSplittedTabularCellId = tabularCell.getAddress();
			int gridStartindex = tabularCell.getMinY();
			int gridEndIndex = tabularCell.getMaxY();
			double targetGridCellHeigth = gridCellHeigthBand[i];
			double accumalatedTotalHeigth = 0;
			for(int k = gridStartindex; k <= gridEndIndex; k++) {
				double gridCellHeigth = rows.getGridRowHeightAt(k);
				accumalatedTotalHeigth += gridCellHeigth;
				if(accumalatedTotalHeigth < targetGridCellHeigth) {
					continue;
				} else if(accumalatedTotalHeigth == targetGridCellHeigth) {
					tabularCell = splitCellY(toBeSplittedTabularCellId, k);
					if (tabularCell != null)
						createdTabularCellId.add(tabularCell.getAddress());
					break;
				} else {		
					// Example: row k is 9000 high, the accumulated height is 12000 and the target
					// is 10000, so row k keeps 7000 and the new row k+1 gets 2000.
					resizeRow(k, (gridCellHeigth - (accumalatedTotalHeigth - targetGridCellHeigth))/gridCellHeigth, false);
					tabularCell = splitCellY(toBeSplittedTabularCellId, k);
					GridRow gridRow_1 = rows.getGridRow(k);
					if(!changedRows.contains(gridRow_1))
						changedRows.add(gridRow_1);
					gridRow_1 = rows.getGridRow(k+1);
					if(!changedRows.contains(gridRow_1))
						changedRows.add(gridRow_1);	

					if (tabularCell != null)
						createdTabularCellId.add(tabularCell.getAddress());
					break;
				}
			}
		}
		for(int i = 0; i < changedRows.size(); i++) {
			GridRow gridRow_1 = (GridRow)changedRows.get(i);
			if(gridRow_1.getDoubleHeight() < DefaultMinGridCellLength) {
				gridRow_1.setDoubleHeight(DefaultMinGridCellLength);
			}
		}
				
		return createdTabularCellId.toArray(); 
	}
	
	/**
	 * splitAtLineY 바로 다음라인y에서 분할 
	 * @param someTabularCellId
	 * @param splitAtLineY 바로 다음라인y에서 분할
	 * @return
	 */
	private TabularCell splitCellY(int someTabularCellId, int splitAtLineY) {
		int tabularCellMaxGridY = getMaxY(someTabularCellId);
		int tabularCellMinGridY = getMinY(someTabularCellId);
		TabularCell tabularCell = null;
		//분할 y위치에 적절치 않을 경우
		if(splitAtLineY < tabularCellMinGridY || splitAtLineY >= tabularCellMaxGridY)
			return null;
		tabularCell = getTabularCell(someTabularCellId);
		TabularCell createdTabularCell = new TabularCell(idHandler.generateAddress());
		GridCell[] gridCells = tabularCell.getGridCellArray();
		for(int i = 0; i < gridCells.length; i++) {
			if( gridCells[i].y >= splitAtLineY + 1) {
				tabularCell.removeGridCell(gridCells[i]);
				createdTabularCell.addGridCell(gridCells[i]);
			}
		}
		addTabularCell(createdTabularCell);
		return createdTabularCell;
	}
	
	/**
	 * Splits grid row index into two rows in the given ratio, with the same rules and clamping as
	 * resizeColumn. addRowAt extends every cell crossing the row into the new row, so no cell is
	 * cut.
	 */
	private GridRow resizeRow(int index, double inputRatio, boolean isNecessityToMinimum) {
		//행으로 분할 불가.
		if(inputRatio == 0 || inputRatio >= 1) {
			return null;
		}
				
				
		double height_1 = 0;
		double height_2 = 0;
		Rows rows = getRows();
		GridRow gridRow_1 = rows.getGridRow(index);
		double totalHeight = gridRow_1.getDoubleHeight();
		height_1 = totalHeight * inputRatio;
		height_2 = totalHeight - height_1;
		addRowAt(index, false);
		GridRow gridRow_2 = null;
		if (isNecessityToMinimum) {
			height_1 = ((height_1 < DefaultMinGridCellLength) ? DefaultMinGridCellLength : height_1);
			gridRow_1.setDoubleHeight(height_1);
			gridRow_2 = rows.getGridRow(index+1);
			height_2 = ((height_2 < DefaultMinGridCellLength) ? DefaultMinGridCellLength : height_2);
			gridRow_2.setDoubleHeight(height_2);
		}else {	
			gridRow_1.setDoubleHeight(height_1);
			gridRow_2 = rows.getGridRow(index+1);
			gridRow_2.setDoubleHeight(height_2);
		}
		return gridRow_2;
	}
	
		
	
	/**
	 * @param targetTabularCellAddress
	 * @param rowNum : number of rows
	 * @return
	 */
	private IntSet splitIntoRows(int targetTabularCellAddress, int rowNum) {
		IntSet createdTabularCellAddeses = new IntSet(); 
		
		//분할 될 tabular cell address를 최초값으로 넣고 시작
		createdTabularCellAddeses.add(targetTabularCellAddress);
		
		TabularCell targetCell = getTabularCell(targetTabularCellAddress);
		
		//세로분할한  서브 셀 생성
		TabularCell createdCell;		
		for (int i = 1; i <= rowNum - 1; i++) {
			//분할 할 대상 셀의 가장 하단의 위치 파악
			int lowerLineY = getMaxY(targetTabularCellAddress);			
			//분할대상 셀의 최우선 상단 위치 주소 파악
			int higherLineY = getMinY(targetTabularCellAddress);
			
			createdCell = new TabularCell(idHandler.generateAddress());
			
			GridCell[] movedCells = targetCell.getGridCellArray();
			// The multi-row case needs no new line: the bottom row's grid cells are moved as they
			// are.
			if(lowerLineY - higherLineY != 0) {
				for (int j = 0; j < movedCells.length; j++) {
					if (movedCells[j].y == lowerLineY) {
						targetCell.removeGridCell(movedCells[j]);
						createdCell.addGridCell(movedCells[j]);
					}		
				}
				
			}
//			기존 구성이 한row 만 있을 경우
			else {
				// The new row's initial height is the table height divided by the row count, plus
				// 1 (for example, 18000 over 2 rows gives 9001); it is inserted below the target
				// while the total is kept.
				rows.addKeepTotalHeight(lowerLineY + 1, getTabulaHeight()/rows.size() + 1);
				//lowerLineY + 1이라고 하는 것이 바 만드러야하는 row index, 
				shiftIndicesForward(false, lowerLineY + 1, 1);
				//X축 전 범위 항목에 대해 삽입
				for(int k = 0; k <= getMaxX(); k++) {
					// Every cell touching the row above is extended into the new row, keeping its
					// shape rectangular; only the target's slot goes to the new cell.
					int tabularCellAdress = findTabularCellByCell(k, lowerLineY, getTabularCells());
					
					if(tabularCellAdress != targetTabularCellAddress) {
						getTabularCell(tabularCellAdress).addGridCell(new GridCell(k, (lowerLineY + 1)));
					} else {
						createdCell.addGridCell(new GridCell(k, (lowerLineY + 1)));
					}
				}
			}
			
			
			
			addTabularCell(createdCell);
			createdTabularCellAddeses.add(createdCell.getAddress());
		}
		return createdTabularCellAddeses; 
	}
	
	
	/**
	 * @param targetTabularCellAddress
	 * @param columnNum : number of columns
	 * @return
	 */
	private IntSet splitIntoColumns(int targetTabularCellAddress, int columnNum) {
		IntSet createdTabularCellAddeses = new IntSet(); 
		
		//분할 될 tabular cell address를 최초값으로 넣고 시작
		createdTabularCellAddeses.add(targetTabularCellAddress);
				
		TabularCell targetCell = getTabularCell(targetTabularCellAddress);
		
		//가로분할한 서브 셀 생성
		TabularCell createdCell;
		for (int i = 1; i <= columnNum - 1; i++) {
			//분할 할 대상 셀의 가장 우측한 열 위치 파악
			int rightBorderIndex = getMaxX(targetTabularCellAddress);			
			

			//분할대상 셀의 가장 좌측 열 index 파악
			int leftBorderIndex = getMinX(targetTabularCellAddress);
			
			createdCell = new TabularCell(idHandler.generateAddress());
			
			GridCell[] movedCells = targetCell.getGridCellArray();
			if(rightBorderIndex - leftBorderIndex != 0) {
				for (int j = 0; j < movedCells.length; j++) {
					if (movedCells[j].x == rightBorderIndex) {
						targetCell.removeGridCell(movedCells[j]);
						createdCell.addGridCell(movedCells[j]);
					}		
				}				
			} else {
				// For example, a width of 27000 over 3 columns gives a new column of 9001.
				columns.addKeepTotalWidth(rightBorderIndex + 1, getTabularWidth()/columns.size() + 1);
				//rightBorderIndex + 1이라고 하는 것이 바 만드러야하는 column index, 
				shiftIndicesForward(true, rightBorderIndex + 1, 1);
				//Y축 전 범위 항목에 대해 삽입
				for(int k = 0; k <= getMaxY(); k++) {
					int tabularCellAdress = findTabularCellByCell(rightBorderIndex, k, getTabularCells());
					if(tabularCellAdress != targetTabularCellAddress) {
						getTabularCell(tabularCellAdress).addGridCell(new GridCell((rightBorderIndex + 1), k));
					} else {
						createdCell.addGridCell(new GridCell((rightBorderIndex + 1),k));
					}
					
				}
			}
			addTabularCell(createdCell);
			createdTabularCellAddeses.add(createdCell.getAddress());
		}
		return createdTabularCellAddeses;
		
	}
			
	
	
	/**
	 * gridColumn List나 gridRow List에 대해서 삭제 가능한 column 이나 row를 지운다.
	 */
	private void compactGrid(boolean keepTotal) {
		//x축에 대해 실행
		compactAxis(true, keepTotal);
		//Y축에 대해서 실행
		compactAxis(false, keepTotal);	
	}
	
	/**
	 * Removes one removable line per call and recurses until none is left, so the recursion depth
	 * equals the number of lines removed.
	 */
	private void compactAxis(boolean isColumn, boolean keepTotal) {
		//한번 돌때마다 삭제 가능 grid index을 찾고 적용하면서 삭제 가능한 line이 없을때까지 순환
		int removalbeLineIndex = findRemovableLine(isColumn);		
		if (removalbeLineIndex != -1) {//삭제 가능 line이 있는 경우 재 순환
			removeLine(isColumn, removalbeLineIndex, keepTotal);//tabularCell의 grid에 대한 shiftting
			compactAxis(isColumn, keepTotal);
		}		
	}
	
	
	/**
	 * isColumn true : 열에 대한 탐색, false : 행에 대한 탐색 
	 * return : 삭제 가능한 라인(row x나 y) index, 없으면 -1
	 */	
	private int findRemovableLine(boolean isColumn) {
		int rowMaxIndex = getMaxY();
		int colMaxIndex = getMaxX();
		
		IntSet lineTableCells = new IntSet();
		
		//열에 대한 탐색
		if (isColumn == true) {
			for (int i = 0; i <= colMaxIndex; i++) {
				lineTableCells.clear();
				for(int j = 0; j <= rowMaxIndex; j++) {
					lineTableCells.add(getTabularCell(findTabularCellByCell(i, j, getTabularCells())).getAddress());
				}
				if(isRemovableLine(isColumn, lineTableCells)) {
					return i;
				}
			}
		}else{//행에 대해서 탐색 
			for (int i = 0; i <= rowMaxIndex; i++) {
				lineTableCells.clear();
				for(int j = 0; j <= colMaxIndex; j++) {
					lineTableCells.add(getTabularCell(findTabularCellByCell(j, i, getTabularCells())).getAddress());					
				}
				if(isRemovableLine(isColumn, lineTableCells)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	
	/**
	 * lineTableCells을 구성하고 있는 cell들의 상호  span 겹침이 SHRINK_DEGREE보다 커야 삭제 가능한 line이다.
	 * @param lineTableCells 하나의 라인에 위치한 테이블셀들
	 * @return 
	 */
	private boolean isRemovableLine(boolean isColumn, IntSet lineTableCells) {
		
		int[] tabularCellAddreses = lineTableCells.toArray(); 
		for (int i = 0; i < tabularCellAddreses.length; i++) {
			//하나의 grid만을 차지하는 셀이 line에 있는 경우
			if(isColumn == true){
				if(getMaxX(tabularCellAddreses[i]) - getMinX(tabularCellAddreses[i]) == 0) {
					return false;
				}
			}else {
				if(getMaxY(tabularCellAddreses[i]) - getMinY(tabularCellAddreses[i]) == 0) {
					return false;
				}				
			}
		}
		
		if(commonSpan(lineTableCells, isColumn) <= SHRINK_DEGREE) {
			return false;
		}
		return true;
	}
	

	/**
	 *  
	 * @param lineTableCells
	 * @return 라인의 셀들이 공통으로 걸쳐 있는 grid 수
	 */
	private int commonSpan(IntSet lineTableCells, boolean isColumn) {		
		int[] tabularCellAddresses = lineTableCells.toArray();
		IntSet commonBand = null;
		IntSet tempRangeBand = null; 
		
		//열에 대한 검사
		if (isColumn == true) {
			commonBand = rangeSet(getMinX(tabularCellAddresses[0]), getMaxX(tabularCellAddresses[0]));
			for(int i = 1; i < tabularCellAddresses.length; i++){
				tempRangeBand = rangeSet(getMinX(tabularCellAddresses[i]), getMaxX(tabularCellAddresses[i]));
				commonBand.retainAll(tempRangeBand.toArray());
			}
		}else{//행에 대한 검사
			commonBand = rangeSet(getMinY(tabularCellAddresses[0]), getMaxY(tabularCellAddresses[0]));
			for(int i = 1; i < tabularCellAddresses.length; i++){
				tempRangeBand = rangeSet(getMinY(tabularCellAddresses[i]), getMaxY(tabularCellAddresses[i]));
				commonBand.retainAll(tempRangeBand.toArray());
			}			
		}
		

		return commonBand.size();
	}
	
	/**
	 * Holds every integer from start to end inclusive.
	 */
	private IntSet rangeSet(int start, int end){
		IntSet newRangeSet = new IntSet(end - start + 1);
		for(int i = start; i <= end; i++){
			newRangeSet.add(i);
		}
		return newRangeSet;
	}
	
	
	
	/**
	 * @param lineIndex
	 */
	private void removeLine(boolean isColumn, int lineIndex, boolean keepTotal) {
		IntVector ids = getTabularCells();
		TabularCell tc = null;
		for(int tabularCellIndex = 0; tabularCellIndex < ids.size(); tabularCellIndex++) {
			tc = getTabularCell(ids.elementAt(tabularCellIndex));
			if(isColumn == true) {
				tc.removeGridCellX(lineIndex);
			} else {
				tc.removeGridCellY(lineIndex);
			}			
			
		}		
		if(isColumn == true) {
			if(keepTotal) {
				columns.deleteKeepTotalWidth(lineIndex);
			} else {
				//삭제되는 column의 width를 다음 column에 더함
				int shiftingWidth = columns.getGridColumn(lineIndex).getWidth();
				GridColumn dependedGridColumn = columns.getGridColumn(lineIndex + 1);
				dependedGridColumn.setWidth(dependedGridColumn.getWidth() + shiftingWidth);
				columns.delete(lineIndex);
			}
			// The shift starts at lineIndex + 1 because the grid cells at lineIndex are already
			// gone.
			shiftIndicesBack(isColumn, lineIndex + 1, 1);
		} else {
			if(keepTotal) {
				rows.deleteKeepTotalHeight(lineIndex);
			} else {
				//삭제되는 row의 height를 다음 row에 더함
				int shiftingHeight = rows.getGridRow(lineIndex).getHeight();
				GridRow dependedGridRow = rows.getGridRow(lineIndex + 1);
				dependedGridRow.setHeight(dependedGridRow.getHeight() + shiftingHeight);
				rows.delete(lineIndex);					
			}
			shiftIndicesBack(isColumn, lineIndex + 1, 1);
		}

		return ;
	}	
	
	/**
	 * Subtracts frontIndex from the x (or y) of every grid cell at or beyond shiftingLine,
	 * changing the GridCell objects returned by getGridCellArray. For example, with shiftingLine 3
	 * and frontIndex 1, x = 5 becomes 4 and x = 2 is unchanged.
	 */
	private void shiftIndicesBack(boolean isColumn, int shiftingLine, int frontIndex) {
		IntVector ids = getTabularCells();
		GridCell[] gridCells = null;
		TabularCell tc = null;
		for(int tabularCellIndex = 0; tabularCellIndex < ids.size(); tabularCellIndex++) {
			
			tc = getTabularCell(ids.elementAt(tabularCellIndex));
			gridCells = tc.getGridCellArray();
			
			
			for(int gridCellIndex = 0; gridCellIndex < gridCells.length; gridCellIndex++) {		
				if(isColumn == true) {
					if(gridCells[gridCellIndex].x >= shiftingLine) {
						gridCells[gridCellIndex].x = gridCells[gridCellIndex].x - frontIndex;
					}
				} else {
					if(gridCells[gridCellIndex].y >= shiftingLine) {
						gridCells[gridCellIndex].y = gridCells[gridCellIndex].y - frontIndex;
					}
				}
			}
			
		}
		
		
	}
	
	
	/**
	 * Adds frontIndex to every x (or y) at or beyond shiftingLine. Callers run it before adding a
	 * line so that index shiftingLine becomes free for the new grid cells.
	 */
	private void shiftIndicesForward(boolean isColumn, int shiftingLine, int frontIndex) {
		IntVector ids = getTabularCells();
		GridCell[] gridCells = null;
		TabularCell tc = null;
		for(int tabularCellIndex = 0; tabularCellIndex < ids.size(); tabularCellIndex++) {
			
			tc = getTabularCell(ids.elementAt(tabularCellIndex));
			gridCells = tc.getGridCellArray();
			
			
			for(int gridCellIndex = 0; gridCellIndex < gridCells.length; gridCellIndex++) {		
				if(isColumn == true) {
					if(gridCells[gridCellIndex].x >= shiftingLine) {
						gridCells[gridCellIndex].x = gridCells[gridCellIndex].x + frontIndex;
					}
				} else {
					if(gridCells[gridCellIndex].y >= shiftingLine) {
						gridCells[gridCellIndex].y = gridCells[gridCellIndex].y + frontIndex;
					}
				}
			}
			
		}
		
		
	}
	/**
	 * Appends the son's sons to the parent's list and then empties the son's list, so each son
	 * ends up listed only under the parent.
	 */
	private void moveSons(TabularCell parent,TabularCell son){
		parent.getSons().addAll(son.getSons());
		son.getSons().removeAllElements();
	}
		


	/**
	 * 교차하는 row나 column index에 대하여 교차하는(merged) tabularcell의 id를 검색함.
	 * @param isByColumn true이면 column 방향이 기준이 되며 여기서의 index는 x, false이면 y
	 * @param AlignLineIndex
	 * @return
	 */
	public int[] getCrossTabularCells(boolean isByColumn,int AlignLineIndex){
		int index=0;
		IntVector tabularCellIndices=getTabularCells();
		IntSet result=new IntSet();
		if (isByColumn){
			for(int i=0; i<rows.size(); i++){
				result.add(findTabularCellByCell(AlignLineIndex, i,tabularCellIndices));				
			}
		}else{
			for(int i=0; i<columns.size(); i++){
				result.add(findTabularCellByCell(i, AlignLineIndex,tabularCellIndices));		
			}			
		}		
		return result.toArray();
	}


	
	public Rows getRows() {
		return rows;
	}

	public Columns getColumns() {
		return columns;
	}
	
	/**
	 * Keeps the total width unchanged.
	 */
	public int[] insertColumn(int aroundIndex, boolean isLeft){
		return insertColumn(aroundIndex,isLeft, true);
	}
	public int[] insertColumn(int aroundIndex, boolean isLeft, boolean keepTotal){
		// Inserting to the left anchors at the cell's leftmost grid column, and to the right at
		// its rightmost one.
		int baseColumn = (isLeft ? getMinX(aroundIndex) : getMaxX(aroundIndex));
		return insertColumnAt(baseColumn, isLeft, keepTotal);
	}
	
	public int[] insertGridColumn(int columnIndex, boolean isLeft){
		return insertColumnAt(columnIndex, isLeft, true);
	}
		
	/**
	 * The crossing cells are collected before the shift, at baseColumn. After the new column is
	 * inserted, a crossing cell whose x range strictly contains the new index is widened into it.
	 * Otherwise a new single-column cell covering that crossing cell's row range is created. The
	 * returned addresses are the new cells.
	 */
	private int[] insertColumnAt(int index, boolean isLeft, boolean keepTotal) {
		//분할후에 새로 생성된 TabularCell들의 address 담을 Set
		IntSet afterDividedTables =new IntSet();
		
		
		int baseColumn = index;
		int[] crossTabularCells = getCrossTabularCells(true, baseColumn);
		int newColumnIndex  = ((isLeft) ?  baseColumn : baseColumn + 1);

		if(keepTotal) {
			// For example, a tabular width of 27000 over 3 columns starts the new column at 9001
			// while the total is kept.
			columns.addKeepTotalWidth(newColumnIndex, getTabularWidth() / columns.size() + 1);			
		} else {
			columns.add(newColumnIndex, DefaultGridCellWidth);				
		}

		shiftIndicesForward(true, newColumnIndex, 1);

		TabularCell AtTabularCell;
		int x = newColumnIndex;
		for (int i = 0; i < crossTabularCells.length; i++) {
			AtTabularCell = getTabularCell(crossTabularCells[i]);
			int AtTabularCellAddress = AtTabularCell.getAddress();
			int targetYMinValue =  getMinY(AtTabularCellAddress);
			int targetYMaxValue =  getMaxY(AtTabularCellAddress);
			int targetXMinValue =  getMinX(AtTabularCellAddress);
			int targetXMaxValue =  getMaxX(AtTabularCellAddress);
			if (targetXMinValue < x && x < targetXMaxValue) {
				for (int l = targetYMinValue; l <= targetYMaxValue; l++) {
					getTabularCell(AtTabularCellAddress).addGridCell(new GridCell(x, l));
				}
			}else{//새 column이 셀 내부를 지나지 않으면, 새로운 셀 생성해서 적용
				TabularCell nowTableCell = new TabularCell(idHandler.generateAddress());
				for (int l = targetYMinValue; l <= targetYMaxValue; l++) {
					nowTableCell.addGridCell(new GridCell(x, l));
					// Repeated calls for the same cell inside this loop return false after the
					// first, so the cell is registered once.
					addTabularCell(nowTableCell);
					afterDividedTables.add(nowTableCell.getAddress());
				}
			}
		}
		return afterDividedTables.toArray();
	}
	
	
	/**
	 * Inserts a column and always extends every crossing cell into it without creating cells;
	 * resizeColumn relies on this so that splitting a column never cuts a cell. The initial width
	 * is overwritten by the caller.
	 */
	private void addColumnAt(int index, boolean isLeft) {
		int baseColumn = index;
		int newColumnIndex  = ((isLeft) ?  baseColumn : baseColumn + 1);
		int[] crossTabularCells = getCrossTabularCells(true, index);
		columns.add(newColumnIndex, DefaultGridCellWidth);
		shiftIndicesForward(true, newColumnIndex, 1);

		TabularCell AtTabularCell;
		int x;
		for (int i = 0; i < crossTabularCells.length; i++) {
			AtTabularCell = getTabularCell(crossTabularCells[i]);
			x = newColumnIndex;
			int AtTabularCellAddress = AtTabularCell.getAddress();
			int targetYMinValue =  getMinY(AtTabularCellAddress);
			int targetYMaxValue =  getMaxY(AtTabularCellAddress);
			for (int l = targetYMinValue; l <= targetYMaxValue; l++) {
				getTabularCell(AtTabularCellAddress).addGridCell(new GridCell(x, l));
			}
		}
	}
	
	
	public int[] insertRow(int aroundIndex, boolean isUp){
		return insertRow(aroundIndex,isUp,true);
	}
	public int[] insertRow(int aroundIndex, boolean isUp, boolean keepTotal){
		// Inserting above anchors at the cell's top grid row, and below at its bottom row.
		int baseRow = (isUp)?  getMinY(aroundIndex) : getMaxY(aroundIndex) ;
		return insertRowAt(baseRow, isUp, keepTotal);
	}
	public int[] insertGridRow(int rowIndex, boolean isUp){
		return insertRowAt(rowIndex, isUp, true);
	}
	
	/**
	 * Row counterpart of insertColumnAt. The kept-total height for the new row divides by
	 * rows.size() + 1: 27000 over 2 rows gives 9000.
	 */
	private int[] insertRowAt(int index, boolean isUp, boolean keepTotal) {
		//분할후에 새로 생성된 TabularCell들의 address 담을 Set
		IntSet afterDividedTables =new IntSet();

		int row = index;
		int[] crossTabularCells = getCrossTabularCells(false, row);
		
		int nowIndex = ((isUp) ?  row : row + 1);
		if(keepTotal) {

			rows.addKeepTotalHeight(nowIndex, getTabulaHeight() / (rows.size() + 1));			
		} else {
			rows.add(nowIndex, DefaultGridCellHeigth);		
		}
		shiftIndicesForward(false, nowIndex, 1);
		TabularCell AtTabularCell;
		int y = nowIndex;
		for (int i = 0; i < crossTabularCells.length; i++) {
			AtTabularCell = getTabularCell(crossTabularCells[i]);
			int AtTabularCellAddress = AtTabularCell.getAddress();
			int targetXMinValue =  getMinX(AtTabularCellAddress);
			int targetXMaxValue =  getMaxX(AtTabularCellAddress);
			int targetYMinValue =  getMinY(AtTabularCellAddress);
			int targetYMaxValue =  getMaxY(AtTabularCellAddress);
			// Only a cell whose y range strictly contains the new row is stretched; every other
			// crossing cell gets a new single-row cell beneath or above it.
			if (targetYMinValue < y && y < targetYMaxValue) {
				for (int l = targetXMinValue; l <= targetXMaxValue; l++) {
					getTabularCell(AtTabularCellAddress).addGridCell(new GridCell(l, y));
				}
			} else {//새 row가 셀 내부를 지나지 않으면, 새로운 셀 생성해서 적용

				TabularCell nowTableCell = new TabularCell(idHandler.generateAddress());
				for (int l = targetXMinValue; l <= targetXMaxValue; l++) {

					nowTableCell.addGridCell(new GridCell(l, y));
					addTabularCell(nowTableCell);
					afterDividedTables.add(nowTableCell.getAddress());
				}
			}
		}
		return 	afterDividedTables.toArray();
	}
	
	
	/**
	 * Inserts a row and extends every crossing cell into it without creating cells; resizeRow then
	 * sets both heights.
	 */
	private void addRowAt(int index, boolean isUp) {
		IntSet afterDividedTables =new IntSet();

		int row = index;
		int newRowIndex = ((isUp) ?  row : row + 1);
		int[] crossTabularCells = getCrossTabularCells(false, index);
		rows.add(newRowIndex, DefaultGridCellWidth);
		shiftIndicesForward(false, newRowIndex, 1);
		
		TabularCell AtTabularCell;
		int y = newRowIndex;
		for (int i = 0; i < crossTabularCells.length; i++) {
			AtTabularCell = getTabularCell(crossTabularCells[i]);
			int AtTabularCellAddress = AtTabularCell.getAddress();
			int targetXMinValue =  getMinX(AtTabularCellAddress);
			int targetXMaxValue =  getMaxX(AtTabularCellAddress);
			for (int l = targetXMinValue; l <= targetXMaxValue; l++) {
				getTabularCell(AtTabularCellAddress).addGridCell(new GridCell(l, y));
			}
		}
	}
	
	public int getBottomBorder() {
		return bottomBorder;
	}
	
	public void setBottomBorder(int bottomBorder) {
		// The row total is adjusted by the negated change in the border. getTabulaHeight adds the
		// border back on top.
		changeTotalHeight(this.bottomBorder - bottomBorder);
		this.bottomBorder = bottomBorder;
	}
	
	public int getLeftBorder() {
		return leftBorder;
	}
	
	public void setLeftBorder(int leftBorder) {
		// Passes the old value minus the new one, so changing the border from 0 to 300 passes -300
		// to the column total.
		changeTotalWidth(this.leftBorder - leftBorder);
		this.leftBorder = leftBorder;
	}
	
	public int getRightBorder() {
		return rightBorder;
	}
	
	public void setRightBorder(int rightBorder) {
		changeTotalWidth(this.rightBorder - rightBorder);
		this.rightBorder = rightBorder;
	}
	
	public int getTopBorder() {
		return topBorder;
	}
	
	public void setTopBorder(int topBorder) {
		changeTotalHeight(this.topBorder - topBorder);
		this.topBorder = topBorder;
	}
	
	
	/**
	 * bottomIndex is read before the row is added, and the new cells go to bottomIndex + 1, the
	 * row after the old last row. Each column gets its own single-position cell, and the row's
	 * initial height is the table height over the row count plus 1.
	 */
	public void appandRow(){
		int bottomIndex = getMaxY();
		rows.addKeepTotalHeight(-1, getTabulaHeight()/rows.size()+1);
		TabularCell appandCell = null;
		for(int i = 0; i <= getMaxX(); i++){
			appandCell = new TabularCell(idHandler.generateAddress());
			appandCell.addGridCell(new GridCell(i , (bottomIndex+1)));
			addTabularCell(appandCell);
		}
		
	}
	/**
	 * Column counterpart of appandRow: adds one single-position cell per row at the column after
	 * the old rightmost one.
	 */
	public void appandColumn(){
		int rightIndex = getMaxX();
		columns.addKeepTotalWidth(-1, getTabularWidth() / columns.size() + 1);
		TabularCell appandCell = null;
		for(int i = 0; i <= getMaxY(); i++){
			appandCell = new TabularCell(idHandler.generateAddress());
			appandCell.addGridCell(new GridCell((rightIndex+1) , i));
			addTabularCell(appandCell);
		}
	}
	
	/**
	 * Deletes only the cell's leftmost grid column, even when the cell spans several.
	 */
	public void deleteColumn(int tabularCellAddress) {
		deleteGridColumn(getMinX(tabularCellAddress));
	}
	
	public void deleteRow(int tabularCellAddress) {
		deleteGridRow(getMinY(tabularCellAddress));
	}
	
	/**
	 * Deletes from the highest index down, so each shiftIndicesBack moves only lines that were
	 * already deleted and the lower indices still to be deleted stay valid.
	 */
	public void deleteColumnGroup(IntVector deleteRowGroup){
		int startIndex = getMinX(deleteRowGroup);
		int endIndex = getMaxX(deleteRowGroup);
		for (; startIndex <= endIndex ; endIndex--) {
			deleteGridColumn(endIndex);
		}
	}
	
	public void deleteRowGroup(IntVector deleteRowGroup){
		int startIndex = getMinY(deleteRowGroup);
		int endIndex = getMaxY(deleteRowGroup);
		for (; startIndex <= endIndex ; endIndex--) {
			deleteGridRow(endIndex);
		}
	}
	
	/**
	 * The last remaining row is never deleted. Cells crossing the row lose their grid cells there,
	 * cells left with no grid cells are removed from the table, and the rows below shift up by
	 * one.
	 */
	public void deleteGridRow(int gridRowIndex) {
		if (getRowNum() == 1) {
			return;
		}
		
		int baseRow = gridRowIndex;
		rows.deleteKeepTotalHeight(baseRow);
		
		// The crossing lookup scans columns.size() positions, which the row deletion above does
		// not change, and the grid cells still carry their old indices at this point.
		int[] crossTabularCells = getCrossTabularCells(false, baseRow);

		TabularCell tc;
		for (int i = 0; i < crossTabularCells.length; i++) {

			tc = getTabularCell(crossTabularCells[i]);
			tc.removeGridCellY(baseRow);
			if (tc.getGridCellAmount() == 0) {
				remove(crossTabularCells[i]);
			}
		}
		
		shiftIndicesBack(false, baseRow, 1);
	}
	
	
	/**
	 * Column counterpart of deleteGridRow: refuses to delete the last column, drops cells left
	 * empty and shifts the columns to the right back by one.
	 */
	public void deleteGridColumn(int gridColumnIndex) {
		if (getColumnNum() == 1) {
			return;
		}
		int baseColumn = gridColumnIndex;

		columns.deleteKeepTotalWidth(baseColumn);
		
		
		int[] crossTabularCells = getCrossTabularCells(true, baseColumn);

		TabularCell tc;
		for (int i = 0; i < crossTabularCells.length; i++) {

			tc = getTabularCell(crossTabularCells[i]);
			tc.removeGridCellX(baseColumn);
			if (tc.getGridCellAmount() == 0) {
				remove(crossTabularCells[i]);
			}
		}
		
		shiftIndicesBack(true, baseColumn, 1);		
	}
	
	
	
	
	/**
	 * Prints the row and column counts, then one line per tree row built by generateTtree, with
	 * each cell's own text followed by " -- ".
	 */
	public String toString() {
		TabularTree tree = generateTtree();
		String treeInFomation = "row :: " + getRowNum() + "    " + "column :: " + getColumnNum() + "\n";
		
		for(int i = 0; i < tree.getRowSize(); i++){
			IntVector row = tree.getRow(i);
			for(int k  = 0; k < row.size(); k++){
				treeInFomation += getTabularCell(row.elementAt(k)).toString() + " -- ";
			}
			treeInFomation += "\n";
		}
		
		return treeInFomation;
	}


}
