package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.VisualBox;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl extends DataContainerLogicImpl implements
		TableLogic {
	
	/**
	 * remove one table group, moving its content up to the group's parent.
	 */
	public JetRptNewTable removeGroup(JetRptTableGroup g) {

		JetRptNewTable table = getTable(g);
		g = getGridWidth(table, g, true);
				
		return table;
	}

	/**
	 * Detaches g from its parent and returns it. Its other rows stay in the parent where g was,
	 * and its headers and footers go with g.
	 */
	private JetRptTableGroup getGridWidth(JetRptNewTable table, JetRptTableGroup g, boolean removeTableGC) {		
		g.setSpecialFunction(null);

		JetContainable p = g.getParent();
		int gIndex = p.getChildren().indexOf(g);

		Vector children = g.getChildren();

		Vector tempChildren = null;
		
		int groupLevel = g.getGroupLevel();

		Vector groupColumns = table.getTableGroupColumns(g);
		
		getDatabase(table, groupLevel + 1, -1, -1);

		if (removeTableGC && groupColumns.size() > 0) {
			// Each group column's index is looked up again just before removal, since earlier
			// removals shift the columns.
			for (int i = groupColumns.size() - 1; i >= 0; i--) {
				removeColumn(table, table.getColumnIndex((JetRptTableGroupColumn) groupColumns.elementAt(i)));
			}
		}

		tempChildren = new Vector();
		int placedCount = 0;
		// Walk the children from the end: each pass removes the visited child from the group, so
		// the children not yet visited keep their indexes.
		for (int i = children.size() - 1; i >= 0; i--) {
			JetRptObject child = (JetRptObject) children.elementAt(i);

			if (child instanceof JetRptTableGroupHeader || child instanceof JetRptTableGroupFooter) {
				//keep the removed GroupFooter or GroupHeader.
				tempChildren.add(getGroupNameContainer(table, (JetRptTableRowObject)child));
			} else {
				// Rows that are not group headers or footers leave the group and go into the
				// group's parent after the group's own position; placedCount moves each insert one
				// slot further.
				basicComponentLogic.add(p, basicComponentLogic.remove(child),
						gIndex + placedCount + 1, false);
				placedCount++;
			}
		}
		
		// The group is detached only after its rows have left it. The saved headers and footers
		// are then put back into the detached group, which is returned with them.
		g = (JetRptTableGroup)basicComponentLogic.remove(g);

		//re-add the removed GroupFooter or GroupHeader.
		for (int i = 0; i < tempChildren.size(); i++) {
			basicComponentLogic.add(g, (JetObject) tempChildren.elementAt(i), -1, false);
		}
		return g;
	}

	private JetRptTableRowObject getGroupByFld(int align, String text) {
		JetRptTableRowObject rowObject = null;
		switch(align) {
		case 0:
			rowObject = new JetRptTableHeader();
			break;
		case 1:
			rowObject = new JetRptTableFooter();
			break;
		case 2:
			rowObject = new JetRptTableDetail();
			break;
		case 3:
			rowObject = new JetRptTableGroupHeader();
			break;
		case 4:
			rowObject = new JetRptTableGroupFooter();
			break;
		default:
			// Only 0 to 4 are valid; any other value yields null instead of a row object.
			return null;
		}
		
		rowObject.setEditable();
		rowObject.label.set(text);
		return rowObject;
	}

	/**
	 * add rx to the gc.
	 */
	private JetRptTableRowObject getGroupFieldInfo(JetRptNewTable table, JetRptObject container, JetRptTableRowObject rx) {
		
		if(container.equals(table)) {
			JetRptTableGrid grid = table.getTableGrid();
			basicComponentLogic.add(table, rx, getChangeByFmtt(grid));
			getGroupInfos(table, rx);
		} else if(container instanceof JetRptTableGroup) {
			basicComponentLogic.add((JetContainable)container, rx);		
			// A group with no row object after it is synced through getGroupInfos; otherwise
			// getChangeByBLName handles it.
			if(getGroupFieldName(container) == null) {
				getGroupInfos(table, rx);
			} else {
				getChangeByBLName(table, rx, true);
			}
		}
		
		return rx;
	}

	/**
	 * get the first row object of the siblings following the 'container'.
	 */
	private JetRptTableRowObject getGroupFieldName(JetRptObject container) {
		
		// Passes over following siblings that hold no row objects until one does. Returns null
		// once the grid or the end of the parent is reached.
		JetRptObject gt = getGroupFilterInfos(container);
		if(gt == null) {
			return null;
		}
		Vector fldExp = getGroupLevel(gt);
		if(fldExp.size() == 0) {
			return getGroupFieldName(gt);
		} else {
			return (JetRptTableRowObject)fldExp.elementAt(0);
		}
	}

	/**
	 * get the next sibling of the 'current', or null if it is the table grid.
	 */
	private JetRptObject getGroupFilterInfos(JetRptObject current) {
		JetRptObject p = (JetRptObject)current.getParent();
		Vector c = p.getChildren();
		
		int go = c.indexOf(current);
		// Null when current is the last child.
		if(go + 1 >= c.size()) {
			return null;
		}
		
		JetRptObject o = (JetRptObject)c.elementAt(go + 1);
		if(o instanceof JetRptTableGrid) {
			return null;
		}
		
		return o;
	}

	private JetRptObject getGroupInfos(JetRptNewTable table, JetRptTableRowObject object) {
		int rn = table.getRowNum();
		int cn = table.getColumNum();
		
		Tabular gi = table.getTabular();
		if (gi == null) {
			// A tabular is only created when the table has at least one row and one column.
			if (rn > 0 && cn > 0) {
				table.createTabular(rn, cn);			
			}
		} else {
			getCSSFileName(gi, -1, false);
		}
		getId(table, null);
		return table;
	}

	private Vector getGroupLevel(JetRptObject container) {
		return getGroupName(container, true);
	}

	/**
	 * get all of the RowObject in the 'container'.
	 */
	private Vector getGroupName(JetRptObject container, boolean children) {
		
		Vector v = new Vector();
		if(container == null) {
			return v;
		}
		
		TreeIterater it = new TreeIterater(container, false);
		Object obj = null;
		// Rows are returned in tree order, and callers index this vector by the row index rx.
		while((obj = it.next()) != null) {
			// Cells and the grid are not descended into, so rows inside cells are never collected.
			if(obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid) {
				it.skipBranch();
			}
			// Inline group headers that carry a reference column index are left out of the list.
			if ((obj instanceof JetRptTableGroupHeader) 
					&& ((JetRptTableGroupHeader)obj).isInline() 
					&& (((JetRptTableGroupHeader)obj).getRefXIndex() != -1) ) {
				continue;
			}
			if(obj instanceof JetRptTableRowObject) {
				v.add(obj);
			}
			// With children false, nested containers are listed if they are rows but never
			// entered.
			if(!children && !obj.equals(container) && obj instanceof JetContainable) {
				it.skipBranch();
			}
		}		
		return v;
	}

	public JetRptNewTable removeRow(JetRptNewTable table, int rx) {
		// The last remaining row is never removed; the table comes back unchanged.
		if(table.getRowNum() == 1) {
			return table;
		}

		Vector fldExp = getGroupLevel(table);		
		getGroupNameContainer(table, (JetRptTableRowObject)fldExp.elementAt(rx));		
		getMinX(table, true);
		return table;
	}

	private JetRptTableRowObject getGroupNameContainer(JetRptNewTable table, JetRptTableRowObject rx) {
		//inline rows are removed as inline panels.
		if(rx.isInline()) {
			return removeInlinePanel(rx);
		}		

		Vector c = _access$200(rx);

		// Delete the grid row before detaching the row object, because getRowIndex needs rx to
		// still be in the table.
		getGroupNameLocation(table, table.getRowIndex(rx));
		
		rx = (JetRptTableRowObject)basicComponentLogic.remove(rx);
		
		//table cell's id, table cell object (temporarily removed cells)
		IntKeyHashtable htCell = new IntKeyHashtable();
		for (int i=0; i<c.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) c.elementAt(i);
			htCell.put(cell.getId(), cell);
		}

		getInLineHeaders(table, null, htCell);
		return rx;
	}

	private void getGroupNameLocation(JetRptNewTable table, int rx) {
		Tabular a = table.getTabular();
		if(a != null) {
			a.deleteGridRow(rx);
		}
	}

	public JetRptNewTable setRowHeight(JetRptNewTable table, int rx, int newHeight) {
		return setRowHeight(table, rx, newHeight, false);
	}
	
	public JetRptNewTable setRowHeight(JetRptNewTable table, int rx, int newHeight, boolean byRx) {
		Vector fldExp = getGroupLevel(table);
		// rx must be below the number of rows listed by getGroupLevel; elementAt throws otherwise.
		JetRptTableRowObject rxObj = (JetRptTableRowObject)fldExp.elementAt(rx);
		
		if(rxObj == null) {
			JRLog.trace(3, 3215013, new Object[]{"Set row height: ", 
						" table=" + table.getInstName(), " rowIndex=" +  rx, " height=" + newHeight});
			return table;
		}
				
		getGroupNameRowLocation(rxObj.height, String.valueOf(newHeight), true);

		Vector iReport = getIReportOf(rxObj);
		if (iReport != null) {
			for (int i=0; i<iReport.size(); i++) {
				JetRptTableCell cell = (JetRptTableCell) iReport.elementAt(i);
				getInstName(table, cell, byRx);
			}
		}	
			
		getMinX(table, true);
		return table;
	}

	private void getGroupNameRowLocation(JetProperty p, String v, boolean notify) {
		// A null property is ignored.
		if(p == null) {
			return;
		}
	
		// The old value is read before the set so the change notification can carry it. References
		// report null as their old value.
		String oldV = (p instanceof JetReference) ? null : p.toUnitString();
		p.setUnitValue(v);
		p.setChangeByBL(null);
		p.setChangeByFmtt(null);
		p.setChangeByObject(null);
				
		if(notify) {
			ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)(p.getParent()), p, oldV);
		}
	}

	private void getGroupPanelBelongsto(VisualBox vb, String x, boolean g) {
		// Invisible and suppressed are always set to the same value.
		getGroupNameRowLocation(vb.getInvisible(), x, g);
		getGroupNameRowLocation(vb.getSuppressed(), x, g);
	}

	private boolean getGroupPanels(VisualBox vb) {
		return vb.getInvisible().booleanValue() || vb.getSuppressed().booleanValue();
	}

	/**
	 * set the height of all RX in a row.
	 */
	private JetRptNewTable getGroupType(JetRptNewTable table, int rx, int newHeight) {

		Vector fldExp = getGroupLevel(table);
		JetRptTableRowObject rowObj = (JetRptTableRowObject)fldExp.elementAt(rx);

		if (rowObj == null) {
			JRLog.trace(3, 3215013, new Object[]{"Set row height: ", 
						" table=" + table.getInstName(), " rowIndex=" +  rx, " height=" + newHeight});
			return table;
		}

		// Unlike getHeaderInfo, this scales the cells' children and does not call getMinX.
		return getHeaderInfos(table, rowObj, newHeight);
	}

	private JetRptNewTable getHeaderInfo(JetRptNewTable table, JetRptTableRowObject rowObj, int newHeight) {
		getGroupNameRowLocation(rowObj.height, String.valueOf(newHeight), true);

		Vector cells = _access$200(rowObj);
		for (int i=0; cells != null && i<cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			getInstName(table, cell, false);
		}
		getMinX(table, true);
		return table;
	}

	private JetRptNewTable getHeaderInfos(JetRptNewTable table, JetRptTableRowObject rowObj, int newHeight) {
		getGroupNameRowLocation(rowObj.height, String.valueOf(newHeight), true);

		Vector cells = _access$200(rowObj);
		for (int i=0; cells != null && i<cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			getInstName(table, cell, true);
		}
		return table;
	}

	public JetRptNewTable getTable(JetRptObject object) {
		if(object == null) {
			return null;
		}
		if(object instanceof JetRptNewTable) {
			return (JetRptNewTable)object;
		}
				
		// Walks up the parents to the nearest table; null if the object is not inside one.
		JetObject p = (JetObject)object.getParent();
		while(p != null) {
			if(p instanceof JetRptNewTable) {
				return (JetRptNewTable)p;
			}
			p = (JetObject)p.getParent();
		}
		
		return null;
	}

	public JetRptNewTable removeColumn(JetRptNewTable table, int column) {
		//a table keeps at least one column: add a new one before removing the last
		if(table.getColumNum() == 1) {
			Vector headers = getHeaders(getAggFunction(table, -1, false, table.getDefaultColumnWidth(), 
																   3, null, false, false));			
			getSuppressed(table, headers);
		}
		
		JetRptTableColumn col = table.getTableColumn(column);
		// If no column is found the table is returned unchanged, even when a column was just added
		// above.
		if(col == null) {
			return table;
		}

		Tabular curStyleSheet = table.getTabular();
		// Delete the grid column first, because getColumnIndex needs col to still be in the table.
		if (curStyleSheet != null) {
			curStyleSheet.deleteGridColumn(table.getColumnIndex(col));
		}

		basicComponentLogic.remove(col);
		
		//re-sync the table cells with the grid after the column is gone.
		getId(table, null);
		getMinY(table, true);
		return table;
	}

	private Vector getHeaders(JetRptTableColumn col) {
		Vector headers = new Vector();
		JetRptNewTable table = getTable(col);
			
		int col_index = table.getColumnIndex(col);
		Vector cells = table.getTableCells().elements();
		for (int i=0; i<cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			
			// Only cells that start at this column match; cells spanning into it from the left do
			// not.
			if (col_index == cell.getXIndex()) {
				headers.add(cell);
			}
		}
		return headers;
	}

	private Vector getHeight(JetRptNewTable table, int rx) {
		Vector cells = new Vector();
		Vector allcells = table.getTableCells().elements();
		for (int i=0; i<allcells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) allcells.elementAt(i);
			
			// Only cells that start at row rx match.
			if (rx == cell.getYIndex()) {
				cells.add(cell);
			}
		}
		return cells;
	}

	/**
	 * return the cell's Vector of a column index.
	 */
	private Vector getIExpression(JetRptTableColumn col) {
		Vector cells = new Vector();
		JetRptNewTable table = getTable(col);
			
		int col_index = table.getColumnIndex(col);
		Vector allcells = table.getTableCells().elements();
		for (int i=0; i<allcells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) allcells.elementAt(i);
			
			int x = cell.getXIndex();
			int width = cell.getColNum();

			// Spanned columns count too. A cell at x=2 with colNum 3 matches column indexes 2, 3
			// and 4.
			if (col_index >= x && col_index < x + width) {
				cells.add(cell);
			}
		}
		return cells;
	}

	/**
	 * return the cell's Vector of a row index.
	 */
	private Vector getIReportOf(JetRptTableRowObject rx) {
		JetRptNewTable table = getTable(rx);
		// Inline rows always yield an empty vector.
		if(((JetRptTableRowObject)rx).isInline()) {
			return new Vector();
		}
		
		Vector cells = new Vector();
		int row_index = table.getRowIndex(rx);
		Vector allcells = table.getTableCells().elements();

		for (int i=0; i<allcells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) allcells.elementAt(i);
			
			int y = cell.getYIndex();
			int height = cell.getRowNum();

			if (row_index >= y && row_index < y + height) {
				cells.add(cell);
			}
		}
		return cells;
	}

	private void getId(JetRptNewTable table, IntKeyHashtable htTableId) {
		getInLineHeaders(table, htTableId, null);
	}

	/**
	 * sync the table cells with the grid: create missing cells, move existing ones
	 * into their rows and remove cells that are no longer in the grid.
	 */
	private void getInLineHeaders(JetRptNewTable table, IntKeyHashtable htTableId, IntKeyHashtable htCell) {
		if (table.getTabular() == null) return;
		Tabular tb = table.getTabular();

		ArrayList rowGroupVctor = tb.getRowGroup();
		IntVector allID = new IntVector();
		for (int i=0; i<rowGroupVctor.size();  i++) {
			Hashtable rowCnt = new Hashtable();
			IntVector rowGroup = (IntVector) rowGroupVctor.get(i);
			int rxCnt=0;		
			for (int j=0; j<rowGroup.size(); j++) {
				int id = rowGroup.elementAt(j);
				allID.addElement(id);

				int x = tb.getMinX(id);
				int y = tb.getMinY(id);
				int width = tb.getGridWidth(id);
				int height = tb.getGridHeight(id);
				boolean movedFromRemovedTree = false;

				JetRptTableCell cell = table.getTableCell(id);
				if(cell == null && htCell != null) {
					cell = (JetRptTableCell)htCell.get(id);
					movedFromRemovedTree = true;
				}
				
				if(cell == null) {
					// A cell found neither in the table nor in htCell is created from the grid
					// extents and placed in the row object at its y.
					JetRptTableRowObject rx = table.getTableRowObj(y);
					int index = 0;
					// rowCnt counts the cells already placed in each row object within this row
					// group. Cells are therefore inserted in grid order at the front of the row's
					// children: the first at 0, the next at 1.
					Integer cnt = (Integer)rowCnt.get(rx);
					if(cnt != null) {
						index = cnt.intValue();
					}
					cell = new JetRptTableCell(x, y, width, height);
					cell.setEditable();
					cell.setId(id);
					
					basicComponentLogic.add((JetContainable)rx, (JetObject)cell, index);
					rowCnt.put(rx, new Integer(++index));
					getBLQualifyName(cell);						
				} else {
					JetRptObject rx = null;
					if(movedFromRemovedTree) {
						rx = table.getTableRowObj(y);
					} else {
						rx = (JetRptObject)((JetRptTableCell)cell).getParent();
					}
					int index = 0;
					Integer cnt = (Integer)rowCnt.get(rx);
					if(cnt != null) {
						index = cnt.intValue();
					}
					// Existing cells are detached and re-added so their position follows grid
					// order. Cells taken from htCell go to the row at their new y; the others stay
					// in their current parent.
					basicComponentLogic.add((JetContainable)rx, basicComponentLogic.remove(cell), index);
					rowCnt.put(rx, new Integer(++index));
					((JetRptTableCell)cell).setXIndex(x);
					((JetRptTableCell)cell).setYIndex(y);
					((JetRptTableCell)cell).setRowNum(height);
					((JetRptTableCell)cell).setColNum(width);
					
					// htTableId maps a cell id to objects that must end up inside that cell.
					// Objects already in the cell are left where they are.
					if (htTableId != null) {
						Vector vct = (Vector)htTableId.get(id);
						if (vct != null) {
							Vector clds = cell.getChildren();
							for (int k=0; k< vct.size(); k++) {
								JetRptObject gc = (JetRptObject)vct.elementAt(k);
								if (!clds.contains(gc)) {
									basicComponentLogic.add(cell, basicComponentLogic.remove(gc), -1, false);
									
									//shrink the moved object's width to fit the cell
									if (gc instanceof JRObjectTemplate) {
										// In a horizontal table the moved object's width is capped
										// by the cell height; in a vertical table it is capped by
										// the cell width.
										if ((table.horizontal.get()) && (((JRObjectTemplate)gc).width.getUnit() > cell.height.getUnit())) {
											getGroupNameRowLocation(((JRObjectTemplate)gc).width, String.valueOf(cell.height.getUnit()), true);
										// vertical table
										} else if ((!table.horizontal.get()) && (((JRObjectTemplate)gc).width.getUnit() > cell.width.getUnit())) {
											getGroupNameRowLocation(((JRObjectTemplate)gc).width, String.valueOf(cell.width.getUnit()), true);
										}
									}
								}
							}
						}
					}
				}
				// Sizes are refreshed from the grid here without scaling the children.
				getIndentSize(table, cell, false);
				getInstName(table, cell, false);
			}
		}

		//remove cells that are no longer in the grid
		Vector allcells = table.getTableCells().elements();
		for (int i=allcells.size()-1; i>-1; i--) {
			JetRptTableCell cell = (JetRptTableCell) allcells.elementAt(i);
			// Cells whose id appears in no row group are removed.
			if (!allID.contains(cell.getId())) {
				basicComponentLogic.remove(cell);
			}
		}
	}

	/**
	 * set the cell width from its columns, optionally scaling the cell's children.
	 */
	private void getIndentSize(JetRptNewTable table, JetRptTableCell cell, boolean children) {
		int x = cell.getXIndex();
		int width =cell.getColNum();		

		// Cell width is the sum of the widths of the columns it spans. For example, x=1 and
		// colNum=2 with column widths 100 and 80 give 180.
		int newW = 0;
		for (int i=0; i<width; i++) {
			newW += table.getColumWidth(i+x).getUnit();
		}

		int oldW = cell.width.getUnit();
		getGroupNameRowLocation(cell.width, String.valueOf(newW), true);

		if (children) {
			// Scale is the new width over the old width. An old width of 0 leaves the scale at 1
			// instead of dividing by zero.
			float scale = 1;
			if (oldW != 0) {
				scale = (float)getInvisible(newW, cell) / getInvisible(oldW, cell);
			}
			// In a horizontal table a width change scales the children's y and height; in a
			// vertical table it scales x and width.
			if (table.horizontal.get()) {		
				getInlinePanels(cell, scale);
			} else {
				getIndentX(cell, scale);
			}
		}
	}

	private void getIndentX(JetRptTableCell cell, float scale) {
		Vector cds = cell.getChildren();
		for (int i=0; i<cds.size(); i++) {
			JetRptObject child = (JetRptObject) cds.elementAt(i);
			if (child instanceof JetRptParagraph) {
				Vector tmpChild = _access$000((JetRptParagraph)child);
				for (int j=0; j<tmpChild.size(); j++) {
					if (tmpChild.elementAt(j) instanceof JetRptField) {
						getIndexInChildren(cell, (JetRptField) tmpChild.elementAt(j), scale);
					}
				}
			} else if (child instanceof JetRptField) {
				getIndexInChildren(cell, (JetRptField) child, scale);
			}
		}
	}

	private void getIndexInChildren(JetRptTableCell cell, JRObjectTemplate child, float scale) {
		// Scaled values are truncated to int. For example, x=50 with a scale of 1.5 gives 75.
		getGroupNameRowLocation(child.x, String.valueOf((int)(child.x.getUnit()*scale)), true);
		// A width of zero or less is not scaled; it is replaced by the full cell width.
		if (child.width.getUnit() <= 0) {
			getGroupNameRowLocation(child.width, String.valueOf(cell.width.getUnit()), true);
		} else {
			getGroupNameRowLocation(child.width, String.valueOf((int)(child.width.getUnit()*scale)), true);
		}
	}

	private void getInlinePanels(JetRptTableCell cell, float scale) {
		Vector cds = cell.getChildren();
		for (int i=0; i<cds.size(); i++) {
			JetRptObject child = (JetRptObject) cds.elementAt(i);
			if (child instanceof JetRptParagraph) {
				Vector tmpChild = _access$000((JetRptParagraph)child);
				for (int j=0; j<tmpChild.size(); j++) {
					if (tmpChild.elementAt(j) instanceof JetRptField) {
						getInspValue(cell, (JetRptField) tmpChild.elementAt(j), scale);
					}
				}
			} else if (child instanceof JetRptField) {
				getInspValue(cell, (JetRptField) child, scale);
			}
		}
	}

	private void getInspValue(JetRptTableCell cell, JRObjectTemplate child, float scale) {
		getGroupNameRowLocation(child.y, String.valueOf((int)(child.y.getUnit()*scale)), true);
		// A height of zero or less is not scaled; it is replaced by the full cell height.
		if (child.height.getUnit() <= 0) {
			getGroupNameRowLocation(child.height, String.valueOf(cell.height.getUnit()), true);
		} else {
			getGroupNameRowLocation(child.height, String.valueOf((int)(child.height.getUnit()*scale)), true);
		}
	}

	private void getInstName(JetRptNewTable table, JetRptTableCell cell, boolean children) {
		int y = cell.getYIndex();
		int height = cell.getRowNum();
		int newH = 0;
		// Cell height is the sum of the heights of the rows it spans.
		for (int i=0; i<height; i++) {
			newH += table.getRowHeight(i+y).getUnit();
		}
		
		int oldH = cell.height.getUnit();
		getGroupNameRowLocation(cell.height, String.valueOf(newH), true);

		if (children) {
			float scale = 1;
			if (oldH != 0) {
				scale = (float)getInstNameDirectly(newH, cell) / getInstNameDirectly(oldH, cell);
			}
			// Mirror of getIndentSize: in a horizontal table a height change scales the children's
			// x and width.
			if (table.horizontal.get()) {
				getIndentX(cell, scale);
			} else {
				getInlinePanels(cell, scale);
			}
		}
	}

	/**
	 * get unchanged-height.
	 */
	private int getInstNameDirectly(int h, JetRptTableCell cell) {
		// Returns h unchanged, so the scale is the plain ratio of new to old height.
		return h;
	}

	/**
	 * get unchanged-width.
	 */
	private int getInvisible(int w, JetRptTableCell cell) {
		return w;
	}

}
