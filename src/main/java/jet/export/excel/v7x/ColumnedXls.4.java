package jet.export.excel.v7x;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.LocInfo;
import jet.export.relayout.table.exp.ExcelTable;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1{
	private boolean FALSE=false;
	private boolean[][] J=null;
	private Object[][] add = null;
	private Object[][] addCell = null;
	private Stack addChart;
	private Stack addElement;
	private Vector addObject=new Vector(2);
	private int addShape=Integer.MAX_VALUE;
	private ExcelTable addValue;
	
	private Object addWidth=null;
	private Hashtable adjustString=null;
	
	private boolean append=true;
	
	private long arraycopy=0L;
	private boolean asNotOneObject=false;
	private Hashtable booleanValue;
	
	private Object[][] _locale(DSSubReport report, int rowOffset, int startColumn, int startRow, boolean horizontal, boolean checkSubSummary)
			throws JRStopEngineException, DocumentException {
		Object[][] grid = null;
		JRObjectResult[] children = asNotOneObject(report.getChildren());
		if (children == null) return null;
		int childCount = children.length;
		Hashtable shapesByIndex = new Hashtable();
		Hashtable pendingShapes = new Hashtable();
		Vector shapes = new Vector();
		if (C) {
			// 收集图形对象, 上下附着于同一对象的按对象索引归类
			for (int i = 0; i < childCount; i++) {
				JRObjectResult child = children[i];
				if ((child.getObjectType() & 0x10) == 16) {
					DSShape shape = (DSShape) child;
					int topAttachIndex = shape.getTopAttachIndex();
					if (topAttachIndex == shape.getBottomAttachIndex()) {
						// Keys are the decimal string of a child index, the same form used in
						// cellOrigins and pendingShapes; line 338 parses them back with
						// Integer.parseInt. Only shapes whose top and bottom attach to the same
						// child are grouped here, but every shape goes into shapes.
						String key = "" + topAttachIndex;
						if (shapesByIndex.containsKey(key)) {
							((Vector) shapesByIndex.get(key)).add(shape);
						} else {
							Vector list = new Vector(2);
							list.add(shape);
							shapesByIndex.put(key, list);
						}
					}
					shapes.add(shape);
				}
			}
		}
		boolean hasSubSummary = false;
		if (R == null) {
			R = new Stack();
		}
		int unusedRow = 0;
		int unusedColumn = 0;
		Vector frame = new Vector();
		R.push(frame);
		Hashtable cellOrigins = new Hashtable();
		if (checkSubSummary) {
			hasSubSummary = excelFormular.hasSubSummary(report);
		}
		boolean pendingLabel = false;
		boolean pendingHeader = false;
		int unusedFlag = 0;
		int row = startRow + rowOffset;
		int column = startColumn;
		for (int index = 0; index < childCount; index++) {
			_commu(report);
			excelFormular.hasSubSummary(report);
			JRObjectResult result = children[index];
			int objectType = result.getObjectType();
			boolean repeatMerged = false;
			boolean stackChanged = false;
			// Each row array is copied so that merges into the new top do not change the rows of
			// the frame below. The cell objects and elements themselves are shared, not cloned.
			if (arraycopy(objectType, result)) {
				// 复制栈顶矩阵及元素列表, 作为新的栈顶
				Object[][] top = (Object[][]) addChart.peek();
				int rowCount = top.length;
				Object[][] copy = new Object[rowCount][];
				for (int i = 0; i < rowCount; i++) {
					copy[i] = new Object[top[i].length];
					System.arraycopy(top[i], 0, copy[i], 0, top[i].length);
				}
				addChart.push(copy);
				Vector topElements = (Vector) addElement.peek();
				Vector copiedElements = new Vector();
				for (int i = 0; i < topElements.size(); i++) {
					copiedElements.add(topElements.get(i));
				}
				addElement.push(copiedElements);
				stackChanged = true;
			}
			// add() pops both stacks. The pop is skipped when append is false, which happens when
			// a 518 section has already popped them at line 147. The flag is then reset so the
			// next trigger pops again.
			if (append(objectType, result)) {
				if (append) {
					add();
				}
				append = true;
				stackChanged = true;
			}
			if (stackChanged && hasSubSummary) {
				createChartInfo(result);
			}
			// Only section children (bit 0x200) that did not change the stacks are laid out. The
			// cursor moves past the grid built so far. For example, 5 grid rows, startRow 2 and
			// rowOffset 1 give row 8. Horizontally, the width of the first grid row is used.
			if (!stackChanged && (objectType & 0x200) == 512) {
				if (grid != null) {
					if (horizontal) {
						column = grid[0].length + startColumn;
					} else {
						row = grid.length + startRow + rowOffset;
					}
				}
				// The origin of each child is recorded so that attached shapes can be anchored to
				// it afterwards.
				cellOrigins.put("" + index, new int[]{row, column});
				if (isExport(result)) {
					Propertiable repeatProp = result.getPropertyByName("RepeatInDetailPanel");
					boolean repeatInDetail;
					if (repeatProp != null) {
						repeatInDetail = (Boolean) repeatProp.getObject();
					} else {
						repeatInDetail = false;
					}
					Object[][] unusedGrid = null;
					Object[][] sectionGrid;
					if (repeatInDetail) {
						// A section repeated in the detail panel is built at offset 0, not at the
						// current row, because it is merged into a template rather than placed
						// directly.
						sectionGrid = addShape((DSSection) result, 0, false, true);
					} else {
						sectionGrid = addShape((DSSection) result, row, true, true);
					}
					_commu(report);
					if (objectType == 518 && append) {
						add();
						append = false;
					}
					if (sectionGrid != null) {
						Propertiable mergeProp = result.getPropertyByName("MergeToNextPanel");
						boolean mergeToNext;
						if (mergeProp != null) {
							mergeToNext = (Boolean) mergeProp.getObject();
						} else {
							mergeToNext = false;
						}
						boolean removeBlankRow = false;
						Propertiable blankRowProp = result.getPropertyByName("RemoveBlankRow");
						if (blankRowProp != null) {
							removeBlankRow = (Boolean) blankRowProp.getObject();
						}
						// A 519 section is prefixed with the this.add grid, and the shapes
						// collected in addObject are queued under this child's index.
						if (result.getObjectType() == 519) {
							sectionGrid = adjustString(sectionGrid, this.add, true);
							Vector pending;
							if (pendingShapes.containsKey("" + index)) {
								pending = (Vector) pendingShapes.get("" + index);
							} else {
								pending = new Vector(addObject.size());
							}
							Vector merged = addCell(pending, addObject);
							pendingShapes.put("" + index, merged);
						}
						// A repeated 2563 goes into this.add instead of the stack top. Clearing
						// repeatInDetail keeps it out of the merge at line 184.
						if (repeatInDetail && result.getObjectType() == 2563) {
							repeatMerged = true;
							repeatInDetail = false;
						}
						if (repeatMerged) {
							this.add = adjustString(this.add, sectionGrid, false);
							if (shapesByIndex.containsKey("" + index)) {
								addObject = addCell(addObject, (Vector) shapesByIndex.get("" + index));
							}
						}
						if (repeatInDetail) {
							// The stack top is replaced by popping and pushing, so the stack depth
							// stays the same.
							Object[][] merged = adjustString((Object[][]) addChart.pop(), sectionGrid, false);
							addChart.push(merged);
							Vector elements = (Vector) addElement.pop();
							if (shapesByIndex.containsKey("" + index)) {
								elements = addCell(elements, (Vector) shapesByIndex.get("" + index));
							}
							addElement.push(elements);
						}
						// This branch runs only after a 518 section with MergeToNextPanel has set
						// FALSE at line 249.
						if (FALSE) {
							if (result.getObjectType() == 518) {
								if (mergeToNext) {
									Object[][] merged = adjustString(addCell, sectionGrid, false);
									addCell = merged;
									addValue(row, column, merged, removeBlankRow, hasSubSummary, horizontal, report);
									FALSE = true;
								} else {
									grid = addWidth(row, column, grid, adjustString(addCell, sectionGrid, false), removeBlankRow, hasSubSummary, horizontal, report);
									addCell = null;
									FALSE = false;
								}
								pendingLabel = false;
							} else {
								grid = addWidth(row, column, grid, addCell, removeBlankRow, false, horizontal, report);
								addCell = null;
								FALSE = false;
								if (mergeToNext) {
									if (result.getObjectType() == 518) {
										FALSE = true;
									}
									addCell = sectionGrid;
									if (result.getObjectType() == 2561) {
										pendingLabel = true;
									} else {
										addValue(row, column, sectionGrid, removeBlankRow, hasSubSummary, horizontal, report);
										pendingLabel = false;
									}
								} else {
									if (result.getObjectType() == 2563) {
										grid = addWidth(row, column, grid, sectionGrid, removeBlankRow, false, horizontal, report);
									} else {
										if (sectionGrid != null && sectionGrid.length != 0) {
											Object[][] chartGrid = null;
											int childType = result.getObjectType();
											if (childType != 2564 && childType != 2563 && childType != 518) {
												chartGrid = (Object[][]) addChart.peek();
												Object unused = null;
												Vector pending;
												if (pendingShapes.containsKey("" + index)) {
													pending = (Vector) pendingShapes.get("" + index);
												} else {
													pending = new Vector(3);
												}
												Vector merged = addCell(pending, (Vector) addElement.peek());
												pendingShapes.put("" + index, merged);
											}
											grid = addWidth(row, column, grid, adjustString(sectionGrid, chartGrid, false), removeBlankRow, hasSubSummary, horizontal, report);
										}
										J = null;
									}
									pendingLabel = false;
								}
							}
						} else if (mergeToNext) {
							if (result.getObjectType() == 518) {
								FALSE = true;
							}
							if (addCell != null) {
								if (repeatMerged) {
									sectionGrid = adjustString(sectionGrid, addCell, false);
								} else {
									sectionGrid = adjustString(addCell, sectionGrid, false);
								}
							}
							addCell = sectionGrid;
							if (result.getObjectType() == 2561) {
								pendingLabel = true;
								pendingHeader = false;
							} else if (result.getObjectType() == 2563) {
								pendingLabel = false;
								pendingHeader = true;
							} else {
								addValue(row, column, sectionGrid, removeBlankRow, hasSubSummary, horizontal, report);
								pendingLabel = false;
								pendingHeader = false;
							}
						} else if (result.getObjectType() == 2563) {
							// A 2563 folds in addCell only while a label or header is pending from
							// an earlier merge.
							if (addCell != null && (pendingHeader || pendingLabel)) {
								if (repeatMerged) {
									sectionGrid = adjustString(sectionGrid, addCell, true);
								} else {
									sectionGrid = adjustString(addCell, sectionGrid, true);
								}
								addCell = null;
							}
							grid = addWidth(row, column, grid, sectionGrid, removeBlankRow, hasSubSummary, horizontal, report);
						} else if (result.getObjectType() == 2562) {
							grid = addWidth(row, column, grid, sectionGrid, removeBlankRow, hasSubSummary, horizontal, report);
						} else {
							// Any pending addCell is placed above this section. For types other
							// than 2564, 2563 and 518, the stack-top grid is appended, and the
							// stack-top elements are queued as shapes for this index.
							if (addCell != null) {
								sectionGrid = adjustString(addCell, sectionGrid, true);
							}
							addCell = null;
							if (sectionGrid != null && sectionGrid.length != 0) {
								Object[][] chartGrid = null;
								int childType = result.getObjectType();
								if (childType != 2564 && childType != 2563 && childType != 518) {
									chartGrid = (Object[][]) addChart.peek();
									Object unused = null;
									Vector pending;
									if (pendingShapes.containsKey("" + index)) {
										pending = (Vector) pendingShapes.get("" + index);
									} else {
										pending = new Vector(3);
									}
									Vector merged = addCell(pending, (Vector) addElement.peek());
									pendingShapes.put("" + index, merged);
								}
								grid = addWidth(row, column, grid, adjustString(sectionGrid, chartGrid, true), removeBlankRow, hasSubSummary, horizontal, report);
							}
							J = null;
						}
					}
				} else {
					// 不导出的部件, 其附着的图形也不导出
					if (shapesByIndex.containsKey("" + index)) {
						Vector attached = (Vector) shapesByIndex.get("" + index);
						for (int i = 0; i < attached.size(); i++) {
							shapes.remove(attached.get(i));
						}
					}
					if (result.getObjectType() == 2563 && visible(result)) {
						Propertiable repeatProp = result.getPropertyByName("RepeatInDetailPanel");
						boolean repeatInDetail;
						if (repeatProp != null) {
							repeatInDetail = (Boolean) repeatProp.getObject();
						} else {
							repeatInDetail = false;
						}
						if (repeatInDetail) {
							Object[][] repeatGrid = addObject((DSSection) result, 0, false, true);
							this.add = adjustString(this.add, repeatGrid, false);
							if (shapesByIndex.containsKey("" + index)) {
								addObject = addCell(addObject, (Vector) shapesByIndex.get("" + index));
							}
						}
					}
				}
			}
		}
		// Shapes are placed by their own attach indices first. Queued shapes are then anchored to
		// the child they were queued under. Hashtable enumeration order is unspecified.
		addChart(shapes, cellOrigins, -1);
		Enumeration keys = pendingShapes.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			int childIndex = Integer.parseInt((String) key);
			addChart((Vector) pendingShapes.get(key), cellOrigins, childIndex);
		}
		return grid;
	}
	
	/**
	 * Both stacks are always popped together, so they keep the same depth.
	 */
	private void add() {
		addChart.pop();
		addElement.pop();
	}
	
	/**
	 * Mutates and returns target itself; source is left unchanged.
	 */
	private Vector addCell(Vector target, Vector source) {
		for (int i = 0; i < source.size(); i++) {
			target.add(source.get(i));
		}
		return target;
	}
	
	private void addChart(Vector elementVector,Hashtable cellhash,int shapeIndex) throws DocumentException{
		Vector vLocInfo=addElement(elementVector,cellhash,shapeIndex);
		
		if(vLocInfo!=null){
			// vLocInfo alternates LocInfo and DSShape entries. A size of 6 gives 3 shapes.
			int count = vLocInfo.size()/2;
			int m=0;
			for (int i = 0; i < count; i++) {
				LocInfo locInfo = (LocInfo) vLocInfo.get(m);
				m=m+1;
				DSShape shape = (DSShape) vLocInfo.get(m);
				m=m+1;
			
				ExcelShapeInfo shapeProp=getShapeProp(shape,locInfo);
				
				c.addShape(shapeProp,locInfo);
			}
		}
	
	}
	
	private Vector addElement(Vector elementVector,Hashtable cellhash,int startIndex) {
		int nLocation = elementVector.size();
		Vector vLocInfo = new Vector(nLocation);
		for (int i = 0; i < nLocation; i++) {
			DSShape shape = (DSShape) elementVector
					.get(i);

			int nTopAttachCol;
			int nTopAttachRow;
			int nBottomAttachCol;
			int nBottomAttachRow;
			try{
				// The attach properties are 1-based and converted to 0-based here. A value of 0 or
				// less turns negative, and the shape is skipped by the check below. On
				// ArrayIndexOutOfBoundsException all four become 0, anchoring the shape at the
				// origin. Other exceptions propagate.
				nTopAttachCol = ((Integer) shape.getPropertyByName(
					"TopAttachCol").getObject()).intValue() - 1;
				nTopAttachRow = ((Integer) shape.getPropertyByName(
					"TopAttachRow").getObject()).intValue() - 1;
				nBottomAttachCol = ((Integer) shape.getPropertyByName(
					"BottomAttachCol").getObject()).intValue() - 1;
				nBottomAttachRow = ((Integer) shape.getPropertyByName(
					"BottomAttachRow").getObject()).intValue() - 1;
			}catch(ArrayIndexOutOfBoundsException e){
				nBottomAttachRow = 0;
				nBottomAttachCol = 0;
				nTopAttachRow = 0;
				nTopAttachCol = 0;
			}
			if (nTopAttachCol >= 0 && nBottomAttachCol >= 0
					&& nTopAttachRow >= 0 && nBottomAttachRow >= 0) {
				int nTopIndex, nBottomIndex;

				// startIndex为-1时按图形自身的附着对象定位
				if (startIndex == -1) {
					nTopIndex = shape.getTopAttachIndex();
					nBottomIndex = shape.getBottomAttachIndex();
				} else {
					nTopIndex = startIndex;
					nBottomIndex = startIndex;
				}

				// An index of -1, or one with no recorded origin, leaves that corner unshifted.
				// For example, TopAttachRow 3 becomes 2, and an origin row of 10 makes it 12.
				int[] addStartLocation = nTopIndex == -1 ? null : (int[]) cellhash
						.get("" + (nTopIndex));
				int[] addEndLocation = nBottomIndex == -1 ? null : (int[]) cellhash
						.get("" + (nBottomIndex));
				if (addStartLocation != null) {
					nTopAttachCol += addStartLocation[1];
					nTopAttachRow += addStartLocation[0];
				}
				if (addEndLocation != null) {
					nBottomAttachCol += addEndLocation[1];
					nBottomAttachRow += addEndLocation[0];
				}
				
				vLocInfo.add(factory.createLocInfo(nTopAttachCol,nTopAttachRow,nBottomAttachCol,nBottomAttachRow));
				vLocInfo.add(shape);
			}
		}
		return vLocInfo;
	}
	
	private Object[][] addObject(DSSection section, int gridOffset, boolean isTopLevel, boolean isBuildGrid) throws JRStopEngineException, DocumentException {
		return addShape(section, gridOffset, isTopLevel, isBuildGrid);
	}
}
