package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.relayout.table.exp.ExcelTable;

/**
 * Lays out report objects for a sheet as Object[][] grids. Each slot holds a report object, a
 * FieldContainer of merged fields, or null.
 */
class ColumnedXls extends ExportToXls1 {
    private boolean cell = true;

    private int addShape = Integer.MAX_VALUE;
    /**
     * checkStop dereferences addValue, so it has to be set before that call.
     */
    private ExcelTable addValue;

    private Object addWidth = null;

    private Hashtable adjustString = null;

    private boolean append = true;
    private long arraycopy = 0;

    private boolean asNotOneObject = false;

    private Hashtable black;
    private Hashtable booleanValue;

    /**
     * Overlays two onto one in a grid sized to the larger row count and the larger first-row
     * width; a null or empty argument returns the other. Rows are copied using the first row's
     * width, so every row of each array must be at least that long. Null entries of two never
     * overwrite. Without colMode, a non-null entry of two replaces the one below it. With colMode,
     * entries merge: two DSFields with different text (case-insensitive) become a FieldContainer
     * that adds the second's text and Width, and equal text keeps the first. A DSField or
     * FieldContainer over a FieldContainer is appended to it. Any other type from two leaves an
     * occupied slot as it is. Example: one 2x3 and two 3x2 give 3x3, and row 2 comes only from
     * two, with its third column null.
     */
    private Object[][] adjustString(Object[][] one, Object[][] two, boolean colMode) {
        if (one == null || one.length == 0) return two;
        if (two == null || two.length == 0) return one;
        int lengthOne = one.length;
        int rowsOne = lengthOne;
        int lengthTwo = two.length;

        int typeTempOne = one[0].length;
        int colsOne = typeTempOne;

        int t = two[0].length;
        int colsTwo = t;

        if (lengthOne < lengthTwo) lengthOne = lengthTwo;
        if (typeTempOne < t) typeTempOne = t;

        Object[][] targetArray = new Object[lengthOne][typeTempOne];

        for (int i = 0; i < lengthOne; i ++) {
            if (i < rowsOne) {
                System.arraycopy(one[i], 0, targetArray[i], 0, colsOne);
                if (i < lengthTwo) {
                    for (int j = 0; j < colsTwo; j ++) {
                        Object valueTwo = two[i][j];
                        if (valueTwo == null) continue;
                        if (colMode) {
                            Object valueOne = targetArray[i][j];
                            if (valueOne == null) {
                                targetArray[i][j] = valueTwo;
                                continue;
                            }
                            if (valueTwo instanceof DSField) {
                                DSField valueTwo2 = (DSField) valueTwo;
                                if (valueOne instanceof DSField) {
                                    DSField valueOne2 = (DSField) valueOne;
                                    if (!valueTwo2.toString().equalsIgnoreCase(valueOne2.toString())) {
                                        FieldContainer fc = new FieldContainer((DSField) valueOne, valueTwo2.toString(), getIntPropertyByName(valueTwo2, "Width"));
                                        targetArray[i][j] = fc;
                                        if (JRLog.isAd()) JRLog.print("The object(" + valueTwo2.toString() + ") has been merged to the object(" + valueOne2.toString() + ")");
                                    }
                                } else if (valueOne instanceof FieldContainer) {
                                    FieldContainer fcTemp = (FieldContainer) valueOne;
                                    if (JRLog.isAd()) JRLog.print("The object(" + valueTwo2.toString() + ") has been merged to the object(" + fcTemp.getString() + ")");
                                    // System.arraycopy copies references, so this FieldContainer
                                    // is the same object held in one and changes there too.
                                    fcTemp.addValue(valueTwo2.toString(), getIntPropertyByName(valueTwo2, "Width"));
                                    targetArray[i][j] = fcTemp;
                                } else {
                                    targetArray[i][j] = valueTwo2;
                                }
                            } else if (valueTwo instanceof FieldContainer) {
                                FieldContainer valueTwo2 = (FieldContainer) valueTwo;
                                if (valueOne instanceof DSField) {
                                    DSField valueOne2 = (DSField) valueOne;
                                    FieldContainer fc = new FieldContainer((DSField) valueOne, valueTwo2.getString(), valueTwo2.getWidth());
                                    targetArray[i][j] = fc;
                                    if (JRLog.isAd()) JRLog.print("The object(" + valueTwo2.getString() + ") has been merged to the object(" + valueOne2.toString() + ")");
                                } else if (valueOne instanceof FieldContainer) {
                                    FieldContainer fcOne = (FieldContainer) valueOne;
                                    // The same shared FieldContainer from one is extended here.
                                    fcOne.addValue(valueTwo2.getString(), valueTwo2.getWidth());
                                    targetArray[i][j] = fcOne;
                                } else {
                                    targetArray[i][j] = valueTwo;
                                }
                            }
                        } else {
                            targetArray[i][j] = valueTwo;
                        }
                    }
                }
            } else {
                System.arraycopy(two[i], 0, targetArray[i], 0, t);
            }
        }
        return targetArray;
    }

    /**
     * True only when objectType has all of bits 0x2C and the group flag is 1. The cast runs only
     * after the bit test passes, so any type with those bits must be a DSGroup.
     */
    private boolean append(int objectType, JRObjectResult oResult) {
        if ((objectType & 0x2C) == 0x2C && ((DSGroup)oResult).getFlag() == 1) return true;
        return false;
    }

    /**
     * Same test as append, but for group flag -1.
     */
    private boolean arraycopy(int objectType, JRObjectResult oResult) {
        if ((objectType & 0x2C) == 0x2C && ((DSGroup)oResult).getFlag() == -1) return true;
        return false;
    }

    /**
     * Resolves each entry through getRealObject into an array of the same size; an empty list
     * gives null. Objects of type 2564 are written back into consecutive slots starting at the
     * first one's index, while other entries keep theirs. E.g. [A, R1, R2, B] becomes [A, R2, R1,
     * B].
     */
    private JRObjectResult[] asNotOneObject(List fieldList) {
        int size = fieldList.size();
        if (size == 0) return null;
        JRObjectResult[] result = new JRObjectResult[size];
        if (false) {
            for (int i = 0; i < size; i ++) result[i] = getRealObject((JRObjectResult) fieldList.get(i));
            return result;
        }
        Vector recordObj = new Vector();
        int recordIndex = -1;
        for (int i = 0; i < size; i ++) {
            JRObjectResult tempFR = (JRObjectResult) fieldList.get(i);
            tempFR = getRealObject(tempFR);
            if (tempFR.getObjectType() == 2564) {
                if (recordIndex == -1) recordIndex = i;
                recordObj.add(tempFR);
            } else {
                result[i] = tempFR;
            }
        }
        int size64767 = recordObj.size();
        // the collected objects are placed back in reverse order
        for (int i = size64767 - 1; i >= 0; i --) {
            result[recordIndex] = (JRObjectResult) recordObj.get(i);
            recordIndex ++;
        }
        return result;
    }

    /**
     * Returns {x, y} of the object, or {0, 0}. Type bits are tested in the order shown, so the
     * first match decides. Under 0x40 only type 71 is read as a DSChartPlatform, and a DSField
     * counts only when its start line is 0.
     */
    private int[] black(JRObjectResult tempObject) {
        int[] offset = new int[] {0, 0};
        int type = tempObject.getObjectType();
        if ((type & 0x20) == 0x20) {
            DSContainer tempContainer = (DSContainer) tempObject;
            offset[0] = tempContainer.getX();
            offset[1] = tempContainer.getY();
        } else if ((type & 0x200) == 0x200) {
            DSSection tempSection = (DSSection) tempObject;
            offset[0] = tempSection.getX();
            offset[1] = tempSection.getY();
        } else if ((type & 0x40) == 0x40) {
            if (type == 71) {
                DSChartPlatform tempPlatform = (DSChartPlatform) tempObject;
                offset[0] = tempPlatform.getX();
                offset[1] = tempPlatform.getY();
            }
        } else if ((type & 0x80) == 0x80) {
            DSPicture tempPicture = (DSPicture) tempObject;
            offset[0] = tempPicture.getX();
            offset[1] = tempPicture.getY();
        } else if ((type & 0x100) == 0x100) {
            DSField tempField = (DSField) tempObject;
            if (tempField.getStartLine() == 0) {
                offset[0] = tempField.getX();
                offset[1] = tempField.getY();
            }
        }
        return offset;
    }

    /**
     * Construct the grid for the tabular.
     * @param tabular Contains table cells.
     * @throws JRStopEngineException
     * @throws DocumentException
     */
    private Object[][] bookmarks(DSTabular tabular)
                throws JRStopEngineException, DocumentException {
        List tcList = tabular.getChildren();
        int cellSize = tcList.size();
        int startEndings_maxRows = 0;
        int startEndings_maxCols = 0;
        /** <code>Vector</code> holding tableCells in order */
        Vector ascendStartRows = new Vector();
        Hashtable startEndings = new Hashtable();
        for (int i = 0; i < cellSize; i++) {
            DSTabularCell tc = (DSTabularCell) tcList.get(i);
            // Cells not exported are left out of the grid entirely.
            if (!isExport(tc)) continue;
            int startRow = getExcelSheetName(tc);
            int startCol = getExcelBufSize(tc);
            // A negative row or column is logged with one-based values and the cell is dropped.
            if (startRow < 0 || startCol < 0) {
                if (JRLog.isError(2)) JRLog.error(2, 2402311
                   , (startRow + 1) + " * " + (startCol + 1));
                continue;
            }
            if (startRow > startEndings_maxRows) {
                startEndings_maxRows = startRow;
            }
            if (startCol > startEndings_maxCols) {
                startEndings_maxCols = startCol;
            }
            // Insertion by startRow. A new cell goes before the first registered cell with a
            // strictly larger startRow, so cells with equal startRow keep their list order.
            int sRs = ascendStartRows.size();
            int sP = 0;
            for (sP = 0; sP < sRs; sP++) {
                int ssR_ = ((int[]) startEndings.get(ascendStartRows.get(sP)))[0];
                if (startRow < ssR_) {
                    /** startRow is less than the startRow of an already-registered cell */
                    ascendStartRows.add(sP, tc);
                    break;
                }
            }
            if (sP == sRs) {
                /** all registered cells' startRow is not greater than the new cell's */
                ascendStartRows.add(tc);
            }
            // Later passes change this array in place to track the cell's shifted row and column.
            startEndings.put(tc, new int[] {startRow, startCol});
        }
        // One larger than the highest index each way; with no usable cells the grid is a single
        // empty slot, so cardMap[0] below always exists.
        int[] initSize64767 = new int[] {startEndings_maxRows + 1
                                       , startEndings_maxCols + 1};
        int sizeOfstartRows = ascendStartRows.size();

        // map each tablecell to assumed card position according to startRow, startCol
        Object[][] cardMap = new Object[initSize64767[0]][initSize64767[1]];
        boolean duplicateCells = false;
        for (int i2 = 0; i2 < sizeOfstartRows; i2++) {
            DSTabularCell tc = (DSTabularCell) ascendStartRows.get(i2);
            int[] cPosition = (int[]) startEndings.get(tc);
            int t0 = cPosition[0], t1 = cPosition[1];
            // Cells landing on the same position are gathered into a Vector, in ascending-startRow
            // order, and separated when the grid is expanded.
            if (cardMap[t0][t1] == null) {
                cardMap[t0][t1] = tc;
            } else if ((cardMap[t0][t1] instanceof Vector)) {
                Vector tempVector1 = (Vector) cardMap[t0][t1];
                tempVector1.add(tc);
                cardMap[t0][t1] = tempVector1;
                duplicateCells = true;
            } else {
                Vector tempVector32697 = new Vector(2);
                tempVector32697.add(cardMap[t0][t1]);
                tempVector32697.add(tc);
                cardMap[t0][t1] = tempVector32697;
                duplicateCells = true;
            }
        }
        // cardMap filled for cell objects, check for merging cells
        if (duplicateCells) {
            int rowsDeltaUsed = 0, colsDeltaUsed = 0, maxColsDeltaUsed = 0;
            for (int r = 0; r < cardMap.length;
                       r = r + rowsDeltaUsed, r++) {
                // Rows inserted for the previous row push every later card down, so the stored
                // startRow of each remaining cell, including cells still grouped in a Vector, is
                // raised by the same amount.
                if (rowsDeltaUsed != 0) {
                    for (int a = r; a < cardMap.length; a++) {
                        for (int c = 0; c < cardMap[a].length; c++) {
                            if (cardMap[a][c] != null) {
                                if (cardMap[a][c] instanceof Vector) {
                                    Vector tvVec = (Vector) cardMap[a][c];
                                    for (int b = 0; b < tvVec.size(); b++) {
                                        Object tvVecElement = tvVec.get(b);
                                        int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                        cPosition[0] = cPosition[0] + rowsDeltaUsed;
                                        startEndings.put(tvVecElement, cPosition);
                                    }
                                } else {
                                    Object tvVecElement = cardMap[a][c];
                                    int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                    cPosition[0] = cPosition[0] + rowsDeltaUsed;
                                    startEndings.put(tvVecElement, cPosition);
                                }
                            }
                        }
                    }
                }
                /* in each row, collect elements (DSTableCell
                objects) into sub-table*/
                if (maxColsDeltaUsed > colsDeltaUsed) {
                    colsDeltaUsed = maxColsDeltaUsed;
                }
                maxColsDeltaUsed = 0;
                rowsDeltaUsed = 0;
                for (int c = 0; c < cardMap[r].length; c++) {
                    if (cardMap[r][c] instanceof Vector) {
                        // Cells sharing one position are laid out as a sub-grid by y, then x, and
                        // each cell's stored position is offset by its place in that sub-grid.
                        Object[][] gridA
                             = cell((List) cardMap[r][c]);
                        for (int cr = 0; cr < gridA.length; cr++) { // adding coordinate of TableCells
                            for (int cc = 0; cc < gridA[cr].length; cc++) {
                                if (gridA[cr][cc] != null) {
                                    //Now we have coordinate of objects inside a cell
                                    Object tvVecElement = gridA[cr][cc];
                                    int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                    cPosition[0] = cPosition[0] + cr;
                                    cPosition[1] = cPosition[1] + cc;
                                    startEndings.put(tvVecElement, cPosition);
                                } // if (gridA[cr][cc] ...
                            } // for (int cc = 0; cc <...
                        } // for (int cr = 0; cr <...
                        // booleanValue may return a new, larger array, so cardMap has to be
                        // reassigned from the result; delta[0] and delta[1] are the rows and
                        // columns it added.
                        Object[] booleanValueResult =
                                 booleanValue(cardMap, r, c, gridA
                                 , rowsDeltaUsed, colsDeltaUsed
                                 , maxColsDeltaUsed);
                        cardMap = (Object[][]) booleanValueResult[0];
                        int[] delta = (int[]) booleanValueResult[1];
                        // Skip the columns the sub-grid now occupies, so the next visited slot is
                        // the first cell moved right of it.
                        c += delta[1];
                        // adjust coordinates after merging tables
                        if(delta[1] != 0) {
                            /** there is element added into row "r"
                            who is in the right of col "c" */
                            for (int s = c + 1 + delta[1]; s < cardMap[r].length; s++) {
                                if (cardMap[r][s] != null) {
                                    if (cardMap[r][s] instanceof Vector) {
                                        Vector tvVec = (Vector) cardMap[r][s];
                                        for (int b = 0; b < tvVec.size(); b++) {
                                            Object tvVecElement = tvVec.get(b);
                                            int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                            cPosition[1] = cPosition[1] + delta[1];
                                            startEndings.put(tvVecElement, cPosition);
                                        }
                                    } else {
                                        Object tvVecElement = cardMap[r][s];
                                        int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                        cPosition[1] = cPosition[1] + delta[1];
                                        startEndings.put(tvVecElement, cPosition);
                                    }
                                }
                            }
                            maxColsDeltaUsed = maxColsDeltaUsed + delta[1];
                        }
                        // Row growth for this row; the loop step uses it to jump over the inserted
                        // rows.
                        rowsDeltaUsed = rowsDeltaUsed + delta[0];
                    } // if (cardMap[r][c] instanceof Vector)
                } // for (int c = 0; c < ...
            } // for (int r = 0; r < ...
        } // if (duplicateCells) {

        /** return grid */
        Object[][] rtn64767 = new Object[cardMap.length][cardMap[0].length];
        int currMaxExtraRows = 0, currMaxExtraCols = 0;
        for (int rr = 0; rr < cardMap.length; rr++) {
            // Rows added by the previous row of cards push the stored start rows of all later
            // cards down.
            if (currMaxExtraRows != 0) {
                for (int rs = rr; rs < cardMap.length; rs++) {
                    for (int cs = 0; cs < cardMap[rs].length; cs++) {
                        Object aCard = cardMap[rs][cs];
                        if (aCard != null) {
                            int[] cPosition = (int[]) startEndings.get(aCard);
                            cPosition[0] += currMaxExtraRows;
                            startEndings.put(aCard, cPosition);
                        }
                    }
                }
            }
            currMaxExtraRows = 0;
            int currExtraRows = 0, currExtraCols = 0, maxExtraCols = 0;
            for (int cc = 0; cc < cardMap[rr].length; cc++) {
                // Extra columns taken by the card to the left push the stored start column of
                // every later card in this row right.
                if (currExtraCols != 0) {
                    for (int cs = cc; cs < cardMap[rr].length; cs++) {
                        Object aCard = cardMap[rr][cs];
                        if (aCard != null) {
                            int[] cPosition = (int[]) startEndings.get(aCard);
                            cPosition[1] += currExtraCols;
                            startEndings.put(aCard, cPosition);
                        }
                    }
                }
                currExtraCols = 0;
                // The cast expects each slot to hold one tabular cell or null; grouped Vectors
                // were split into single cells above.
                DSTabularCell aCard = (DSTabularCell) cardMap[rr][cc];
                if (aCard != null) {
                    int[] startEndingInfo = (int[]) startEndings.get(aCard);
                    int startRow = startEndingInfo[0], startCol = startEndingInfo[1];
                    // The card's own grid; a 1x1 result goes straight into its slot without
                    // resizing.
                    Object[][] singleGrid64767 = cellcol(aCard);
                    if (singleGrid64767 != null) {
                        if (singleGrid64767.length == 1 && singleGrid64767[0].length == 1) {
                            rtn64767[startRow][startCol] = singleGrid64767[0][0];
                        } else {
                            int deltaRows = singleGrid64767.length - 1;
                            currExtraCols = singleGrid64767[0].length - 1;
                            int extraRows = 0, extraCols = 0;
                            // Rows already added for this row of cards are reused, so only rows
                            // beyond currExtraRows grow the grid; e.g. a 3-row card after a 2-row
                            // card in the same row adds one row, not two.
                            if (currExtraRows < deltaRows) {
                              extraRows = deltaRows - currExtraRows;
                            }
                            if (deltaRows > currMaxExtraRows) {
                                currMaxExtraRows = deltaRows;
                            }
                            // maxExtraCols sums the widening in this row of cards. Only the part
                            // beyond currMaxExtraCols, the widest earlier row, widens the grid:
                            // after a row that grew by 2, a card growing by 3 adds one column.
                            maxExtraCols += currExtraCols;
                            if (maxExtraCols > currMaxExtraCols) {
                                extraCols = maxExtraCols - currMaxExtraCols;
                                currMaxExtraCols = maxExtraCols;
                            }

                            initSize64767[0] += extraRows;
                            initSize64767[1] += extraCols;
                            Object[][] expandedGrid
                                      = new Object[initSize64767[0]]
                                                  [initSize64767[1]];

                            for (int rc = 0; rc < startRow; rc++) {
                                System.arraycopy(rtn64767[rc], 0, expandedGrid[rc], 0
                                                          , rtn64767[rc].length);
                            }

                            // Rows below the band this row of cards already uses move down by
                            // extraRows.
                            for (int rc = startRow + currExtraRows + 1; rc < rtn64767.length; rc++) {
                                System.arraycopy(rtn64767[rc], 0, expandedGrid[rc + extraRows], 0
                                                          , rtn64767[rc].length);
                            }

                            int rowIndex64767 = 0;
                            /** rowIndex64767 ends with last row index of last card added */
                            for (rowIndex64767 = 0; rowIndex64767 < singleGrid64767.length; rowIndex64767++) {

                                if (rowIndex64767 == 0 ) { // the first row
                                    if (startCol != 0) {
                                        System.arraycopy(rtn64767[startRow],
                                                 0, expandedGrid[startRow], 0, startCol);
                                    }
                                    int afterColumns = rtn64767[startRow + rowIndex64767].length
                                                   - startCol - 1;
                                    if (afterColumns > 0) {
                                        for (int afterCol = 1; afterCol <= afterColumns; afterCol++) {
                                            // Non-null cells right of the card on its first row
                                            // move right by the card width minus one.
                                            if (rtn64767[startRow][afterCol + startCol] != null) {
                                                expandedGrid[startRow][afterCol + startCol + singleGrid64767[0].length - 1] = rtn64767[startRow][afterCol + startCol];
                                            }
                                        }
                                    }
                                } else if (rowIndex64767 <= currExtraRows) { // not the first row, within the rows already used in this row of cards
                                    if (rtn64767[rowIndex64767 + startRow].length < startCol + 1) {
                                    int afterColumns = startCol + 1;
                                    }
                                    if (startCol != 0) {
                                       System.arraycopy(rtn64767[rowIndex64767 + startRow], 0, expandedGrid[rowIndex64767 + startRow], 0, rtn64767[rowIndex64767 + startRow].length);
                                    }
                                }
                                System.arraycopy(singleGrid64767[rowIndex64767], 0, expandedGrid[rowIndex64767 + startRow], startCol, singleGrid64767[rowIndex64767].length);
                            } // for each row in singleGrid64767

                            // Band rows below the card's last row are copied across unchanged.
                            if (rowIndex64767 < startRow + currExtraRows + 1) { // move old rows (after rowIndex) in, if any
                                  for (int rowIndex = rowIndex64767 + startRow; rowIndex < startRow + currExtraRows + 1; rowIndex++) {
                                    System.arraycopy(rtn64767[rowIndex], 0, expandedGrid[rowIndex], 0, rtn64767[rowIndex].length);
                                  }
                            }
                            rtn64767 = expandedGrid;
                            // The band grows, so later cards in this row reuse the rows just
                            // added.
                            currExtraRows += extraRows;
                        }
                    } // if (singleGrid64767 != null)
                } // if (aCard != null)
            } // for (int cc = 0; cc < ...
        } // for (int rr = 0; rr < ...

        ascendStartRows.clear();

        return rtn64767;
    }

    /**
     * Splices sub-grid rGrid into aGrid at (sRs, cc), replacing that slot. A 1x1 sub-grid is
     * written in place and the counts stay zero. Otherwise a new array is built. result64767 rows
     * below sRs are already reserved, so only rows beyond them are added. The grid widens by
     * however much maxRowCols plus the sub-grid's extra width exceeds card. Example: a 3x4 aGrid
     * and a 2x3 rGrid at (1,1), all counts 0, give a 4x6 grid. Row 0 stays, old row 2 becomes row
     * 3, and rGrid fills rows 1-2 from column 1. Old row 1 entries at columns 2-3 move to columns
     * 4-5. Callers must take rt[0], since aGrid may be replaced.
     */
    private Object[] booleanValue(Object[][] aGrid, int sRs, int cc, Object[][] rGrid, int result64767, int maxRowCols, int card) {
                              int[] countInfo = {0, 0, maxRowCols, card}; // extra rows, extra cols, given cols, given max cols
                              Object[] rt = new Object[2]; rt[0] = aGrid; rt[1] = countInfo;
                              if (rGrid == null) return rt;
                              if (rGrid.length == 1 && rGrid[0].length == 1) {
                                  aGrid[sRs][cc] = rGrid[0][0];
                              } else {
                                  int rGridtH = rGrid.length - 1;
                                  int rGridtW = rGrid[0].length - 1;
                                  int cH = aGrid.length;
                                  int cW = aGrid[0].length;
                                  int extraRows = 0, extraCols = 0;
                                  if (result64767 < rGridtH) {
                                      extraRows = rGridtH - result64767;
                                      countInfo[0] = extraRows;
                                  }
                                  countInfo[1] = rGridtW;
                                  if ((maxRowCols + rGridtW) > card) {
                                      extraCols = (maxRowCols + rGridtW) - card;
                                  }
                                  Object[][] newGrid = new Object[cH + extraRows][cW + extraCols];
                                  for (int rc = 0; rc < sRs; rc++) {
                                     System.arraycopy(aGrid[rc], 0, newGrid[rc], 0
                                                                    , aGrid[rc].length);
                                  }
                                  // Rows below the band already used by this row of cards shift
                                  // down by extraRows.
                                  for (int rc = sRs + result64767 + 1; rc < aGrid.length; rc++) {
                                     System.arraycopy(aGrid[rc], 0, newGrid[rc + extraRows], 0
                                                         , aGrid[rc].length);
                                  }
                                  int rowIndex64767 = 0;
                                  for (rowIndex64767 = 0; rowIndex64767 < rGrid.length; rowIndex64767++) {
                                      if (rowIndex64767 == 0 ) { // the first row
                                          if (cc != 0) {
                                              System.arraycopy(aGrid[sRs]
                                                             , 0, newGrid[sRs], 0, cc);
                                          }
                                          int afterColumns = aGrid[sRs + rowIndex64767].length
                                                         - cc - 1;
                                          if (afterColumns > 0) {
                                              // Cells right of cc in the first row move right by
                                              // the sub-grid width minus one; the slot at cc is
                                              // not copied because the sub-grid overwrites it.
                                              System.arraycopy(aGrid[sRs]
                                                             , cc + 1, newGrid[sRs], rGrid[0].length + cc, afterColumns);
                                          }
                                      } else if (rowIndex64767 <= result64767) { // not the first row, within the rows already used
                                          if (aGrid[rowIndex64767 + sRs].length < cc + 1) {
                                          int afterColumns = cc + 1;
                                          }
                                          if (cc != 0) {
                                             System.arraycopy(aGrid[rowIndex64767 + sRs], 0, newGrid[rowIndex64767 + sRs], 0, aGrid[rowIndex64767 + sRs].length);
                                          }
                                      }
                                      System.arraycopy(rGrid[rowIndex64767], 0, newGrid[rowIndex64767 + sRs], cc, rGrid[rowIndex64767].length);
                                  } // for (rowIndex64767...)
                                  // Band rows below the sub-grid's height are copied unchanged.
                                  if (rowIndex64767 < sRs + result64767 + 1) {
                                      for (int rowIndex = rowIndex64767 + sRs; rowIndex < sRs + result64767 + 1; rowIndex++) {
                                          System.arraycopy(aGrid[rowIndex], 0, newGrid[rowIndex], 0, aGrid[rowIndex].length);
                                      }
                                  }
                                  aGrid = newGrid;
                                  result64767 += extraRows;
                              }
                              rt[0] = aGrid;
                              return rt;
    }

    /**
     * Groups the containers by their y position, each row ordered by x.
     * @return null if the dsFieldList is null or dsFieldList.size() is 0.
     */
    private Object[][] cell(List dsFieldList) {
        Object[][] rGrid = null;
        Object[][] result64767 = null;
        if (dsFieldList == null || dsFieldList.size() == 0) return rGrid;
        int totalRows = dsFieldList.size();
        int nM1Rows = totalRows;
        Hashtable aRow = new Hashtable(5);
        Object v1 = null;
        // ys keeps the distinct y values in ascending order; unused slots hold Integer.MAX_VALUE,
        // so any real y sorts before them.
        int[] ys = new int[nM1Rows];
        for (int i = 0; i < nM1Rows; i ++) ys[i] = Integer.MAX_VALUE;
        int typeTemp = 1;
        for (int i = 0; i < totalRows; i ++) {
            Object obj = dsFieldList.get(i);
            // Every entry must be a DSContainer, since rows are built from y, x, width and height.
            DSContainer tempObj = (DSContainer) obj;
            int obj_Y = tempObj.getY();
            String obj_YStr = obj_Y + "";
            if (!aRow.containsKey(obj_YStr)) {
                aRow.put(obj_YStr, tempObj);
                /** ys should save start row value in order */
                for (int y = 0; y < nM1Rows; y++) {
                    if (obj_Y < ys[y]) {
                        /** move bigger elements behind */
                        System.arraycopy(ys, y, ys, y + 1, nM1Rows - y - 1);
                        ys[y] = obj_Y;
                        break;
                    }
                }
            } else {
                obj = aRow.get(obj_YStr);
                if (obj instanceof Vector) {
                    v1 = (Vector) obj;
                    // typeTemp tracks the widest row, which sets the grid's column count.
                    if (typeTemp < ((Vector) v1).size() + 1)  {
                        typeTemp = ((Vector) v1).size() + 1;
                    }
                    int i1 = 0;
                    for (i1 = 0; i1 < ((Vector) v1).size(); i1++) {
                        DSContainer tempObj2 = (DSContainer) ((Vector) v1).get(i1);
                        // Within a row entries go in ascending x; at equal x the smaller area
                        // comes first.
                        if (tempObj2.getX() > tempObj.getX()) {
                            ((Vector) v1).add(i1, tempObj);
                            break;
                        } else if (tempObj2.getX() == tempObj.getX()) {
                          if (tempObj.getWidth() * tempObj.getHeight()
                                   < tempObj2.getHeight() * tempObj2.getWidth()) {
                                ((Vector) v1).add(i1, tempObj);
                                break;
                          }
                        }
                    }
                    if (i1 == ((Vector) v1).size()) {
                        ((Vector) v1).add(tempObj);
                    }
                    aRow.put(obj_YStr, v1);
                } else {
                    v1 = new Vector(2);
                    DSContainer tempObj2 = (DSContainer) obj;
                    if (tempObj2.getX() < tempObj.getX()) {
                        ((Vector) v1).add(tempObj2);
                        ((Vector) v1).add(tempObj);
                    } else if (tempObj.getX() < tempObj2.getX()) {
                        ((Vector) v1).add(tempObj);
                        ((Vector) v1).add(tempObj2);
                    } else {
                        if (tempObj.getWidth() * tempObj.getHeight()
                                   > tempObj2.getHeight() * tempObj2.getWidth()) {
                            ((Vector) v1).add(tempObj2);
                            ((Vector) v1).add(tempObj);
                        } else {
                            ((Vector) v1).add(tempObj);
                            ((Vector) v1).add(tempObj2);
                        }
                    }
                    if (typeTemp < 2) {
                        typeTemp = 2;
                    }
                    aRow.put(obj_YStr, v1);
                }
            }
        }
        // One grid row per distinct y; e.g. A(x10,y0), B(x5,y0) and C(x0,y20) give [[B, A], [C,
        // null]].
        result64767 = new Object[aRow.size()][typeTemp];
        /* put adjacent elements from Hashtable rows (indexed by y) into result64767*/
        for (int i3 = 0; i3 < ys.length; i3++) {
            int yAt = ys[i3];
            String yStr = yAt + "";
            // The first filler slot ends the sorted y values.
            if (!aRow.containsKey(yStr)) break;
            /** v1 is a container or a Vector of them */
            v1 = aRow.get(yStr);
            if (v1 instanceof Vector) {
                Vector tv = (Vector) v1;
                for (int i4 = 0; i4 < tv.size(); i4++) {
                    result64767[i3][i4] = tv.get(i4);
                }
            } else {
                result64767[i3][0] = v1;
            }
        }
        return result64767;
    }

    /**
     * Construct the grid for the tabularCell.
     * @param tableCell Contains table objects if there is.
     * @throws DocumentException
     * @throws JRStopEngineException
     */
    private Object[][] cellcol(DSTabularCell tableCell)
                throws JRStopEngineException, DocumentException {
        return addShape(tableCell, 0, false, false);
    }

    private Object[][] checkStop(DSTableObject tableRegion
                      , int dsregionStartLine, int objectColIndex
                      , int dsregionEndLine) throws JRStopEngineException {
        Object[][] targetArray = null;
        if (true) {
            // The grid for the table object comes from addValue, given the start line, column
            // index, end line and the current sheet.
            ExcelInfo excelInfo = new ExcelInfo();
            excelInfo.setOjectRowIndex(dsregionStartLine);
            excelInfo.setObjectColIndex(objectColIndex);
            excelInfo.setCurrentRow(dsregionEndLine);
            excelInfo.setCurSheet(F, getCurSheetName());
            targetArray = addValue.getTableObject(tableRegion, excelInfo);
            return targetArray;
        }
        List tableObjectChildren = tableRegion.getChildren();
        DSTemplatible template = tableRegion.getTemplate();
        booleanValue.clear();
        Hashtable blackCaches = (Hashtable) black.get(template);
        boolean autoWidth = tableRegion.isHorizontal();
        int size = tableObjectChildren.size();
        boolean summaryTable = excelFormular.hasSubSummary(tableRegion);
        targetArray = null;
        int currentRow = dsregionEndLine + dsregionStartLine;
        int currentRow2 = objectColIndex;
        Object[][] tableRowObjects = null;
        JRObjectResult oResult;
        for (int i = 0; i < size; i++) {
            oResult = (JRObjectResult) tableObjectChildren.get(i);
            if (isGroup(oResult)) {
                if (summaryTable){
                    createChartInfo(oResult);
                }
            } else {
            	excelFormular.hasSubSummary(tableRegion);
                tableRowObjects = clear((DSTableRow) oResult, blackCaches);
                if (tableRowObjects != null) {
                    targetArray = addWidth(currentRow, currentRow2
                                   , targetArray, tableRowObjects
                                   , false, summaryTable, autoWidth, tableRegion);
                   currentRow += tableRowObjects.length;
                }
            }
        }
        return targetArray;
    }
}
