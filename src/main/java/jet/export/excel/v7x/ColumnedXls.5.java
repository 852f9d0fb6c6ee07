package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.export.relayout.table.exp.ExcelTable;

class ColumnedXls extends ExportToXls1 {
    private int SEDU;
    private int[] TRUE;
    private short[] Z;
    private int addReportLink = -1;
    private int addShape = Integer.MAX_VALUE;
    private ExportColumnedTool addSheet = null;
    private ExcelTable addValue;

    private Object addWidth = null;

    /**
     * Adds up the milliseconds spent converting table objects in addReportLink.
     */
    private long arraycopy = 0L;
    /**
     * Set once a table object has been converted in addReportLink.
     */
    private boolean asNotOneObject = false;

	/**
	 * Lays the exportable children of container out in a grid indexed by their two recorded
	 * coordinates. Each object that converts to a table is then replaced by its cells, growing the
	 * grid and shifting the objects after it.
	 */
	private Object[][] addReportLink(DSContainer container, int maxColumn, int startColumn, boolean isSubList, boolean columnFilter) throws JRStopEngineException, DocumentException
	{
        int maxSheet = -1;
        int maxRow = -1;
        int sheetNum = -1;
        int rowNum = -1;
        Vector DSObjectList = new Vector();
        List children = container.getChildren();
        Vector uniSheets = new Vector(5);
        Hashtable uniObjectsLoc = new Hashtable(5);
        boolean addIt = true;
        for(int i = 0; i < children.size(); i++)
        {
            JRObjectResult object = getRealObject((JRObjectResult)children.get(i));
            addIt = true;
            int type = object.getObjectType();
            if(isExport(object))
            {
	            //对象分类,采集每个对象的位置属性
	            if((type & 0x20) == 32)
	            {
	                switch(type)
	                {
	                 case 33:
	                 case 34:
	                 case 37:
	                 case 45:
	                 case 46:
	                 case 262178:
	                 case 262179:
	                 case 262181:
	                 case 262183:
	                 case 262184:
	                 case 262185:
	                    sheetNum = getExcelSheetName(object);
	                    rowNum = getExcelBufSize(object);
	                    // A negative second coordinate is clamped to 0, so only a negative first
	                    // coordinate drops the object.
	                    if(rowNum < 0)
	                    	rowNum = 0;
	                    if(sheetNum >= 0 && rowNum >= 0)
	                    {
	                        //按位置(先行后列)有序插入
	                        int sortIndex;
	                        // uniSheets stays sorted by first coordinate, then by second. An
	                        // object equal in both goes after the ones already there, because it
	                        // is inserted only before a strictly greater one.
	                        for(sortIndex = 0; sortIndex < uniSheets.size(); sortIndex++)
	                        {
	                            JRObjectResult sorted = (JRObjectResult)uniSheets.elementAt(sortIndex);
	                            int sortedSheet = getExcelSheetName(sorted);
	                            int sortedRow = getExcelBufSize(sorted);
	                            if(sheetNum < sortedSheet)
	                            {
	                                uniSheets.insertElementAt(object, sortIndex);
	                                break;
	                            }
	                            if(sortedSheet == sheetNum && rowNum < sortedRow)
	                            {
	                                uniSheets.insertElementAt(object, sortIndex);
	                                break;
	                            }
	                        }
	                        if(sortIndex == uniSheets.size())
	                            uniSheets.addElement(object);
	                        uniObjectsLoc.put(object, new int[] {sheetNum, rowNum});
	                        // This leaves the switch with addIt still true, so the object is also
	                        // placed in the grid.
	                        break;
	                    }
	                    if(JRLog.isError(2))
	                    {
	                        JRLog.error(2, 2402309, "" + type);
	                        JRLog.error(2, 2402310, sheetNum + 1 + " * " + (rowNum + 1));
	                    }
	                    addIt = false;
	                    break;

	                 case 36:
	                 case 40:
	                 case 33554465:
	                    sheetNum = getExcelSheetName(object);
	                    rowNum = getExcelBufSize(object);
	                    break;

	                 default:
	                    if(JRLog.isAd())
	                        JRLog.print("Now can not export to this object to excel! object type is : " + type);
	                    break;
	                 }
	            }
                else if((type & 0x200) == 512)
                {
                    sheetNum = getExcelSheetName(object);
                    rowNum = getExcelBufSize(object);
                    if(sheetNum < 0 || rowNum < 0)
                    {
                        if(JRLog.isError(2))
                        {
                            JRLog.error(2, 2402309, "" + type);
                            JRLog.error(2, 2402310, sheetNum + 1 + " * " + (rowNum + 1));
                        }
                        break;
                    }
                    int sortIndex;
                    for(sortIndex = 0; sortIndex < uniSheets.size(); sortIndex++)
                    {
                        JRObjectResult sorted = (JRObjectResult)uniSheets.elementAt(sortIndex);
                        int sortedSheet = getExcelSheetName(sorted);
                        int sortedRow = getExcelBufSize(sorted);
                        if(sheetNum < sortedSheet)
                        {
                            uniSheets.insertElementAt(object, sortIndex);
                            break;
                        }
                        if(sortedSheet == sheetNum && rowNum < sortedRow)
                        {
                            uniSheets.insertElementAt(object, sortIndex);
                            break;
                        }
                    }
                    if(sortIndex == uniSheets.size())
                        uniSheets.addElement(object);
                    uniObjectsLoc.put(object, new int[] {sheetNum, rowNum});
                }
                else
                if((type & 0x40) == 64)
                {
                    if(type == 71)
                    {
                        int locBufSize = getExcelBufSize(object);
                        int locSheet = getExcelSheetName(object);
                        short columnNum = ((Number)((DSChartPlatform)object).getPropertyByName("ColumnNumber").getObject()).shortValue();
                        short rowIndex = ((Number)((DSChartPlatform)object).getPropertyByName("RowNumber").getObject()).shortValue();
                        // A non-positive number drops the object, although a position is still
                        // computed for it.
                        if(columnNum <= 0 || rowIndex <= 0)
                        {
                            addIt = false;
                            if(JRLog.isError(2))
                                JRLog.error(2, "The chart which rowNumber(" + rowIndex + ")columnNumber(" + columnNum + ") can not be exported");
                        }
                        // ColumnNumber and RowNumber are counted from 1. Example: locSheet 2 and
                        // RowNumber 3 give a first coordinate of 4; locBufSize 5 and ColumnNumber
                        // 2 give a second coordinate of 8.
                        rowNum = columnNum + locBufSize + 1;
                        sheetNum = locSheet + rowIndex - 1;
                    }
                }
                else
                if((type & 0x80) == 128)
                {
                    int locBufSize = getExcelBufSize(object);
                    int locSheet = getExcelSheetName(object);
                    short columnNum = ((Number)((DSPicture)object).getPropertyByName("ColumnNumber").getObject()).shortValue();
                    short rowIndex = ((Number)((DSPicture)object).getPropertyByName("RowNumber").getObject()).shortValue();
                    if(columnNum <= 0 || rowIndex <= 0)
                    {
                        addIt = false;
                        if(JRLog.isError(2))
                            JRLog.error(2, "The picture which rowNumber(" + rowIndex + ")columnNumber(" + columnNum + ") can not be exported");
                    }
                    rowNum = columnNum + locBufSize + 1;
                    sheetNum = locSheet + rowIndex - 1;
                } else
                if((type & 0x100) == 256)
                {
                    // A start line of -1 keeps the field out of the grid.
                    if(((DSField)object).getStartLine() != -1)
                    {
                        sheetNum = getExcelSheetName(object);
                        rowNum = getExcelBufSize(object);
                    } else
                    {
                        addIt = false;
                    }
                } else
                if(type == 4096)
                {
                    sheetNum = getExcelSheetName(object);
                    rowNum = getExcelBufSize(object);
                } else
                if(object.getPropertyByName("RowIndex") != null)
                {
                    sheetNum = getExcelSheetName(object);
                    rowNum = getExcelBufSize(object);
                } else
                {
                    addIt = false;
                }
                // Only accepted objects widen the grid bounds and are placed.
                if(addIt)
                {
                    if(sheetNum > maxSheet)
                        maxSheet = sheetNum;
                    if(rowNum > maxRow)
                        maxRow = rowNum;
                    DSObjectList.addElement(object);
                }
            }
          
        }

        //初始化并获取每个单元格需占用的对象.
        if(maxSheet < 0 || maxRow < 0)
        {
            // Nothing has a position, so the caller gets null rather than an empty grid.
            return null;
        } else
        {
            // The first coordinate indexes grid rows and the second indexes columns, both 0-based.
            int rowCount = maxSheet + 1;
            int columnCount = maxRow + 1;
            Object producerTableArray[][] = new Object[rowCount][columnCount];
            for(int DSObjectIndex = 0; DSObjectIndex < DSObjectList.size(); DSObjectIndex++)
            {
                JRObjectResult object = (JRObjectResult)DSObjectList.elementAt(DSObjectIndex);
                sheetNum = getExcelSheetName(object);
                rowNum = getExcelBufSize(object);
                // The position is read again here, and an object with a negative coordinate is
                // left out.
                if(sheetNum < 0 || rowNum < 0)
                {
                    if(JRLog.isError(2))
                    {
                        JRLog.error(2, 2402309, "" + object.getObjectType());
                        JRLog.error(2, 2402310, sheetNum + 1 + " * " + (rowNum + 1));
                    }
                    continue;
                }
                if(producerTableArray[sheetNum][rowNum] == null) //在此表格内的数据引用指向相应单元格
                {
                	producerTableArray[sheetNum][rowNum] = object;
                } else
                {
                    Object theObject = producerTableArray[sheetNum][rowNum];
                    // With columnFilter, fields landing on the same cell are merged into one
                    // FieldContainer instead of replacing each other. A field landing on any other
                    // object replaces it.
                    if(columnFilter && (object instanceof DSField))
                    {
                        if((theObject instanceof DSField))
                        {
                            FieldContainer fc = new FieldContainer((DSField)theObject, (DSField)object);
                            producerTableArray[sheetNum][rowNum] = fc;
                            if(JRLog.isAd())
                                JRLog.print("The object(" + object.toString() + ") has been merged to the object(" + theObject.toString() + ")");
                        } else
                        if((theObject instanceof FieldContainer))
                        {
                            FieldContainer fc = (FieldContainer)producerTableArray[sheetNum][rowNum];
                            if(JRLog.isAd())
                                JRLog.print("The object(" + object.toString() + ") has been merged to the object(" + fc.getString() + ")");
                            fc.addObject((DSField)object);
                            producerTableArray[sheetNum][rowNum] = fc;
                        } else
                        {
                            JRObjectResult domainObject = (JRObjectResult)producerTableArray[sheetNum][rowNum];
                            if(JRLog.isAd())
                                JRLog.print("The object(" + domainObject.toString() + ")has been overwritten by the object(" + object.toString() + ")");
                            // The replaced object is taken out of uniSheets so it is not converted
                            // later.
                            uniSheets.remove(domainObject);
                            producerTableArray[sheetNum][rowNum] = object;
                        }
                        
                    } else
                    {
                        // Without columnFilter the later object always wins and the collision is
                        // logged.
                        if((producerTableArray[sheetNum][rowNum] instanceof JRObjectResult))
                        {
                            JRObjectResult domainObject = (JRObjectResult)producerTableArray[sheetNum][rowNum];
                            JRLog.error(2, 2405111, new Object[] { domainObject.toString(), object.toString()});
                            uniSheets.remove(domainObject);
                        } else
                        if((producerTableArray[sheetNum][rowNum] instanceof FieldContainer))
                        {
                            JRLog.error(2, 2405111, new Object[] {((FieldContainer)producerTableArray[sheetNum][rowNum]).getString(), object.toString()});
                        }
                        producerTableArray[sheetNum][rowNum] = object;
                    }
                }
            }

            // Objects overwritten in the grid were removed from uniSheets, so only objects still
            // in the grid get converted.
            int usefulnum = uniSheets.size();
            if(usefulnum != 0)
            {
                // Only objects that still need converting are placed here, at their original
                // cells. When several share a cell, the first in sorted order is kept.
                Object tempTableArray[][] = new Object[producerTableArray.length][producerTableArray[0].length];
                IntegerContainer hasHeaderContainer = new IntegerContainer(10);
                for(int i = 0; i < usefulnum; i++)
                {
                    JRObjectResult object = (JRObjectResult)uniSheets.get(i);
                    int cellToTableLoc[] = (int[])uniObjectsLoc.get(object);
                    int tarOrientation = cellToTableLoc[0];
                    int tarLocBufSize = cellToTableLoc[1];
                    if(tempTableArray[tarOrientation][tarLocBufSize] == null)
                    {
                        tempTableArray[cellToTableLoc[0]][cellToTableLoc[1]] = object;
                    }
                    // Rows with no such object are skipped in the loop below.
                    hasHeaderContainer.add(cellToTableLoc[0]);
                }

                int cumulateRowNum = 0;
                int m_extendColumnNum = 0;
                for(int locOrientationIndex = 0; locOrientationIndex < tempTableArray.length; locOrientationIndex++)
                {
                    //上一行展开出的新增行数,使其下各行对象的行位置随之下移
                    if(cumulateRowNum != 0)
                    {
                        // Recorded positions are int arrays held in uniObjectsLoc and changed in
                        // place, so shifts from several earlier rows add up. tempTableArray keeps
                        // every object at its original cell, which is why rows are still walked by
                        // their original index.
                        for(int shiftingRowIndex = locOrientationIndex; shiftingRowIndex < tempTableArray.length; shiftingRowIndex++)
                        {
                            if(!hasHeaderContainer.contains(shiftingRowIndex))
                                continue;
                            for(int shiftingColumnIndex = 0; shiftingColumnIndex < tempTableArray[shiftingRowIndex].length; shiftingColumnIndex++)
                            {
                                JRObjectResult room = (JRObjectResult)tempTableArray[shiftingRowIndex][shiftingColumnIndex];
                                if(room == null)
                                    continue;
                                int cellToTableLoc[] = (int[])uniObjectsLoc.get(room);
                                cellToTableLoc[0] += cumulateRowNum;
                                uniObjectsLoc.put(room, cellToTableLoc);
                            }

                        }

                    }
                    cumulateRowNum = 0;
                    int cumulateColumnNum = 0;
                    int columnNumSpace = 0;
                    if(!hasHeaderContainer.contains(locOrientationIndex))
                        continue;
                    int insertedRowNum = 0;
                    for(int locLocBufSizeIndex = 0; locLocBufSizeIndex < tempTableArray[locOrientationIndex].length; locLocBufSizeIndex++)
                    {
                        //同一行中前一对象展开出的新增列数,使其右侧对象的列位置随之右移
                        if(columnNumSpace != 0)
                        {
                            // Objects to the right in this row move by the extra columns of the
                            // object just expanded, and these shifts add up along the row.
                            for(int colLocBufIndex = locLocBufSizeIndex; colLocBufIndex < tempTableArray[locOrientationIndex].length; colLocBufIndex++)
                            {
                                JRObjectResult room = (JRObjectResult)tempTableArray[locOrientationIndex][colLocBufIndex];
                                if(room == null)
                                    continue;
                                if(uniObjectsLoc.containsKey(room))
                                {
                                    int cellToTableLoc[] = (int[])uniObjectsLoc.get(room);
                                    cellToTableLoc[1] += columnNumSpace;
                                    uniObjectsLoc.put(room, cellToTableLoc);
                                }
                            }

                        }
                        columnNumSpace = 0;
                        JRObjectResult newCompInfo = (JRObjectResult)tempTableArray[locOrientationIndex][locLocBufSizeIndex];
                        if(newCompInfo == null)
                            continue;
                        int cellToTableLoc[] = (int[])uniObjectsLoc.get(newCompInfo);
                        int tarOrientation = cellToTableLoc[0];
                        int tarLocBufSize = cellToTableLoc[1];
                        Object cellToTableArray[][] = (Object[][])null;
                        int compType = newCompInfo.getObjectType();
                        //将cell内容转化成Object[][]
                        if((compType & 0x20) == 32)
                        {
                            switch(compType)
                            {
                            
                            case 33: // '!'
                            case 37: // '%'
                                // free and _locale receive the column shifted by startColumn,
                                // while addSheet and checkStop get it unshifted.
                                cellToTableArray = free((DSSubReport)newCompInfo, tarOrientation, tarLocBufSize + startColumn, maxColumn);
                                break;

                            case 34: // '"'
                                cellToTableArray = getChartFactory((DSCrossTab)newCompInfo);
                                break;

                            case 45:
                                // The Horizontal property chooses between addSheet and _locale for
                                // this type.
                                boolean isHorizontal = ((Boolean)newCompInfo.getPropertyByName("Horizontal").getObject()).booleanValue();
                                if(isHorizontal)
                                    cellToTableArray = addSheet((DSSubReport)newCompInfo, tarOrientation, tarLocBufSize, maxColumn, isSubList);
                                else
                                    cellToTableArray = _locale((DSSubReport)newCompInfo, tarOrientation, tarLocBufSize + startColumn, maxColumn, false, isSubList);
                                break;

                            case 46:
                                cellToTableArray = bookmarks((DSTabular)newCompInfo);
                                break;

                            case 512: 
                            case 262181:
                                cellToTableArray = SEDU((DSContainer)newCompInfo);
                                break;

                            case 262178:
                                cellToTableArray = Z((DSParagraph)newCompInfo);
                                break;

                            case 262179:
                                //当前对象为DS表格的处理
                                long stamp = System.currentTimeMillis();
                                // The time spent in checkStop is added to arraycopy in
                                // milliseconds.
                                cellToTableArray = checkStop((DSTableObject)newCompInfo, tarOrientation, tarLocBufSize, maxColumn);
                                long tueCurTime = System.currentTimeMillis();
                                arraycopy += tueCurTime - stamp;
                                asNotOneObject = true;
                                break;

                            case 262183:
                                cellToTableArray = new Object[][] {
                                    {
                                        newCompInfo
                                    }
                                };
                                break;

                            default:
                                cellToTableArray = TRUE((DSContainer)newCompInfo);
                                break;
                            }
                        } else
                        if((compType & 0x200) == 512)
                        {
                            cellToTableArray = SEDU((DSSection)newCompInfo);
                        }
                        if(cellToTableArray != null)
                        {
                            if(cellToTableArray.length == 1 && cellToTableArray[0].length == 1)
                            {
                                // A 1x1 result replaces the object in place, and neither the grid
                                // size nor later positions change.
                                producerTableArray[tarOrientation][tarLocBufSize] = ((Object) cellToTableArray[0][0]);
                            } else
                            {
                                //针对当前对象,返回二维表格的极大宽度和极大高度值
                            	 int m_originalRow = cellToTableArray.length - 1;
                                 columnNumSpace = cellToTableArray[0].length - 1;
                                 int rowNumSpace = 0;
                                 int columnGrowth = 0;
                                 // Earlier objects in this row may already have inserted rows
                                 // below it, and only the height beyond those is inserted.
                                 // Example: a 3-row block after a 2-row block in the same row
                                 // inserts 1 more row, not 2.
                                 if(insertedRowNum < m_originalRow)
                                     rowNumSpace = m_originalRow - insertedRowNum;
                                 // cumulateRowNum ends as the tallest extra height in this row,
                                 // which equals the rows inserted below it. The next pass shifts
                                 // the positions of later rows by this amount.
                                 if(m_originalRow > cumulateRowNum)
                                     cumulateRowNum = m_originalRow;
                                 // Extra columns add up along a row, but the grid widens only by
                                 // the part beyond the widest row so far. Example: row 0 adds 2
                                 // then 3 columns and the grid grows by 5; a later row adding 4
                                 // grows it by nothing.
                                 cumulateColumnNum += columnNumSpace;
                                 if(cumulateColumnNum > m_extendColumnNum)
                                 {
                                     columnGrowth = cumulateColumnNum - m_extendColumnNum;
                                     m_extendColumnNum = cumulateColumnNum;
                                 }
                                 rowCount += rowNumSpace;
                                 columnCount += columnGrowth;
                                
                                // Example: in a 3x3 grid, a 2x3 block for the object at [1][1]
                                // gives a 4x5 grid. Row 0 is copied, old row 2 moves to row 3,
                                // [1][0] stays, [1][2] moves to [1][4], and the block fills rows
                                // 1-2, columns 1-3.
                                Object newTableArray[][] = new Object[rowCount][columnCount];
                                 int m_blankEndRow;
                                 for(int heightIndex = 0; heightIndex < tarOrientation; heightIndex++)
                                 {
                                     System.arraycopy(producerTableArray[heightIndex], 0, newTableArray[heightIndex], 0, producerTableArray[heightIndex].length);
                                 }

                                 // Rows below the band this row already occupies move down by the
                                 // newly inserted rows only.
                                 for(int heightIndex = tarOrientation + insertedRowNum + 1; heightIndex < producerTableArray.length; heightIndex++)
                                 {
                                     //当前对象下面的区域整体下移rowNumSpace行
                                     System.arraycopy(producerTableArray[heightIndex], 0, newTableArray[heightIndex + rowNumSpace], 0, producerTableArray[heightIndex].length);
                                     
                                 }
                                 for(m_blankEndRow = 0; m_blankEndRow < cellToTableArray.length; m_blankEndRow++)
                                 {
                                    if(m_blankEndRow == 0)
                                    {
                                    	
                                        // On the block's first row, cells left of the object are
                                        // kept as they are.
                                        if(tarLocBufSize != 0)
                                            System.arraycopy(producerTableArray[tarOrientation], 0, newTableArray[tarOrientation], 0, tarLocBufSize);
                                        int numOfBlankSpaceBelow = producerTableArray[tarOrientation + m_blankEndRow].length - tarLocBufSize - 1;
                                        if(numOfBlankSpaceBelow > 0)
                                        {
                                            //当前对象右侧的对象右移
                                            for(int locBufSizeIndex = 1; locBufSizeIndex <= numOfBlankSpaceBelow; locBufSizeIndex++)
                                            {
                                                int realColumnIndex = locBufSizeIndex + tarLocBufSize;
                                                if(producerTableArray[tarOrientation][realColumnIndex] == null)
                                                    continue;
                                                // Cells right of the object move right by the block
                                                // width minus one, so they sit past the block.
                                                newTableArray[tarOrientation][realColumnIndex + cellToTableArray[0].length - 1] = producerTableArray[tarOrientation][realColumnIndex];
                                            }

                                        }
                                    } else
                                    if(m_blankEndRow <= insertedRowNum)
                                    {
                                        // When the object is not in the first column, a row
                                        // already inserted for this band is copied whole before
                                        // the block overwrites its own columns.
                                        if(tarLocBufSize != 0)
                                            System.arraycopy(producerTableArray[tarOrientation + m_blankEndRow], 0, newTableArray[tarOrientation + m_blankEndRow], 0, producerTableArray[tarOrientation + m_blankEndRow].length);
                                    }

                                    //向最终大数组内部拼接
                                    System.arraycopy(cellToTableArray[m_blankEndRow], 0, newTableArray[tarOrientation + m_blankEndRow], tarLocBufSize, cellToTableArray[m_blankEndRow].length);
                                }
                                // Band rows deeper than this block are carried over unchanged.
                                for(int afterRowIndex = tarOrientation + m_blankEndRow; afterRowIndex < tarOrientation + insertedRowNum + 1; afterRowIndex++)
                                {
                                    System.arraycopy(producerTableArray[afterRowIndex], 0, newTableArray[afterRowIndex], 0, producerTableArray[afterRowIndex].length);
                                }

                                producerTableArray = newTableArray;
                                // The next object in this row measures its own height against the
                                // rows inserted so far.
                                insertedRowNum += rowNumSpace;
                            }
                        }
                    }

                }

            }
            return producerTableArray;
        }
	}
	
	private Object[][] addShape(DSContainer panel, int maxColumn, boolean isSubList, boolean columnFilter) throws JRStopEngineException, DocumentException 
	{
		// Same as addReportLink with startColumn 0.
		return addReportLink(panel, maxColumn, 0, isSubList, columnFilter);
	}
	private Object[][] addSheet(DSSubReport subReport, int orientation, int locBufSize, int maxColumn, boolean isSubList) throws JRStopEngineException, DocumentException 
	{
		// Same as _locale with its boolean argument set to true.
		return _locale(subReport, orientation, locBufSize, maxColumn, true, isSubList);
	}
	 private Object[][] addValue(int startRow, int locBufSize, Object curTableArray[][], boolean isRowSelect, boolean isColumnSelect, boolean isSubList, JRObjectResult target) throws JRStopEngineException
	 {
        // Same as addWidth with no rows above.
        return addWidth(startRow, locBufSize, (Object[][])null, curTableArray, isRowSelect, isColumnSelect, isSubList, target);
	 }
    /**
     * Appends curTableArray below producerTableArray, where null means no rows above, and returns
     * a new grid. With isSubList the work goes to get(...) instead. isRowSelect drops rows with no
     * object, and isColumnSelect clears cells for which getCell returns true.
     */
    private Object[][] addWidth(int startRow, int locBufSize, Object producerTableArray[][], Object curTableArray[][], boolean isRowSelect, boolean isColumnSelect, boolean isSubList, JRObjectResult target) throws JRStopEngineException
    {
        if(isColumnSelect && target != null)
        {
            excelFormular.hasSubSummary(target);
        }
        if(isSubList)
            return get(startRow, locBufSize, producerTableArray, curTableArray, isRowSelect, isColumnSelect);
        //如果isRowSelect为真,消除全是null对象的行
        Object outTableArray[][] = null;
        if(isRowSelect)
        {
            int m_rowNumber = curTableArray.length;
            int m_curRowNumber = 0;
            // A row counts as empty when every cell is null; a zero-length row is empty too.
            boolean dataTableRelation[] = new boolean[m_rowNumber];
            for(int rowIndex = 0; rowIndex < m_rowNumber; rowIndex++)
            {
                for(int colIndex = 0; colIndex < curTableArray[rowIndex].length; colIndex++)
                {
                    if(curTableArray[rowIndex][colIndex] == null)
                        continue;
                    dataTableRelation[rowIndex] = true;
                    m_curRowNumber++;
                    break;
                }

            }

            if(m_curRowNumber != m_rowNumber)
            {
                outTableArray = new Object[m_curRowNumber][];
                int inipos = 0;
                for(int rowIndex = 0; rowIndex < m_rowNumber; rowIndex++)
                {
                    if(!dataTableRelation[rowIndex])
                        continue;
                    int m_columnNumberHead = curTableArray[rowIndex].length;
                    outTableArray[inipos] = new Object[m_columnNumberHead];
                    System.arraycopy(curTableArray[rowIndex], 0, outTableArray[inipos], 0, m_columnNumberHead);
                    inipos++;
                }

            } else
            {
                // Nothing was removed, so the input array is used as is.
                outTableArray = curTableArray;
            }
        } else
        {
        	outTableArray = curTableArray;
        }
        int m_sort2Number = outTableArray.length;
        int m_columnNumberHead = 0;
        
        //先算出outTableArray之最大宽度
        for(int locBufSizeIndex = 0; locBufSizeIndex < m_sort2Number; locBufSizeIndex++)
        {
            // Rows may differ in length, so the width is that of the longest row.
            int tmp = outTableArray[locBufSizeIndex].length;
            if(tmp > m_columnNumberHead)
                m_columnNumberHead = tmp;
        }

        //结果数组接在producerTableArray之后
        Object outCelLArray[][] = null;
        // If every row was dropped and there is no producer, the result has no rows.
        if(producerTableArray == null)
        {
            outCelLArray = new Object[m_sort2Number][m_columnNumberHead];
        } else
        {
            int producerRowNum = producerTableArray.length + m_sort2Number;
            // The width is the larger of the producer's first row and the widest new row.
            int tmpcount = producerTableArray[0].length;
            if(tmpcount < m_columnNumberHead)
                tmpcount = m_columnNumberHead;
            outCelLArray = new Object[producerRowNum][tmpcount];
        }
        int producerLength = producerTableArray == null ? 0 : producerTableArray.length;
        for(int i = 0; i < producerLength; i++)
            System.arraycopy(producerTableArray[i], 0, outCelLArray[i], 0, producerTableArray[i].length);

        for(int rowIndex = 0; rowIndex < m_sort2Number; rowIndex++)
        {
            if(isColumnSelect)
            {
                for(int colIndex = 0; colIndex < m_columnNumberHead; colIndex++)
                {
                    boolean keep = true;
                    if(outTableArray[rowIndex][colIndex] instanceof JRObjectResult)
                    {
                        // getCell gets the cell's position counted from startRow and locBufSize
                        // after empty rows are removed. Example: startRow 10, locBufSize 2,
                        // rowIndex 1 and colIndex 3 give row 11, column 5.
                        if(getCell((JRObjectResult)outTableArray[rowIndex][colIndex], startRow + rowIndex, locBufSize + colIndex))
                            keep = false;
                    }
                    if(keep)
                        outCelLArray[producerLength + rowIndex][colIndex] = outTableArray[rowIndex][colIndex];
                    else
                        outCelLArray[producerLength + rowIndex][colIndex] = null;
                }
            } else
            {
                // Each row is copied as is, and a shorter row leaves nulls on its right.
                System.arraycopy(outTableArray[rowIndex], 0, outCelLArray[producerLength + rowIndex], 0, outTableArray[rowIndex].length);
            }
        }

        return outCelLArray;
    }
}
