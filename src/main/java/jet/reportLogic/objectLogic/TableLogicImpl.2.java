package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Vector;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {
	private class TableRelatedData {
		private DataSet set;
		private DataSet dataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean flag = false;
	}

	private class TableContents {
		Vector columnInfos = new Vector();
		Vector rowInfos = new Vector();
		Vector headerInfos = new Vector();
		Vector footerInfos = new Vector();
		Vector detailInfos = new Vector();
		Vector summaryInfos = new Vector();

		/**
		 * Leading and trailing slots are added to the column count to give the total number of
		 * slots a row can address.
		 */
		int leadingCount = 0;
		int trailingCount = 0;
		int count = 0;

		boolean hasHeader = false;
		boolean hasFooter = false;
	}

	// Scales the table down when it is larger than the size given by the table info.
	private void _access$1200(TableInfo info, JetRptNewTable table) {
		// The table is scaled only when it has columns, is not horizontal, the info gives a
		// positive width and the table is wider than that. The ratio leaves out the left and right
		// borders; for example, info width 500, table width 600 and borders of 10 each give
		// (500-20)/(600-20) = 480/580 ≈ 0.83.
		if (table.getColumNum() > 0 && !info.isHorizontal() && info.getWidth() > 0
				&& table.width.getUnit() > info.getWidth()) {
			// The float cast on the numerator makes this a fractional ratio rather than one cut
			// down to a whole number.
			doseCreateWithGroupName(table,
					(float) (info.getWidth() - table.leftBorderWidth.getUnit() - table.rightBorderWidth.getUnit())
					/ (table.width.getUnit() - table.leftBorderWidth.getUnit() - table.rightBorderWidth.getUnit()));
		}
		// Same rule for height, with the top and bottom borders left out of both sides of the
		// ratio.
		if (table.getRowNum() > 0 && !info.isHorizontal() && info.getHeight() > 0
				&& table.height.getUnit() > info.getHeight()) {
			elementAt(table,
					(float) (info.getHeight() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit())
					/ (table.height.getUnit() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit()));
		}
	}

	// Merges each group header/footer cell with its horizontal neighbours in the same row.
	private void _access$1202(JetRptNewTable table, Vector cells) {
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter) {
				int xIndex = cell.getXIndex();
				int rightIndex = xIndex + cell.getColNum();
				Vector rowCells = _access$200((JetRptTableRowObject) parent);
				Vector mergeCells = new Vector();
				JetRptTableCell leftCell = null;
				for (int j = 0; j < rowCells.size(); j++) {
					JetRptTableCell rowCell = (JetRptTableCell) rowCells.elementAt(j);
					// Collects the cell itself, the neighbour whose right edge meets this cell's
					// left edge, and the neighbour that starts at this cell's right edge.
					if (rowCell == cell) {
						mergeCells.add(rowCell);
					} else if (rowCell.getXIndex() + rowCell.getColNum() == xIndex) {
						mergeCells.add(rowCell);
						leftCell = rowCell;
					} else if (rowCell.getXIndex() == rightIndex) {
						mergeCells.add(rowCell);
					}
				}
				Hashtable properties = new Hashtable();
				// A lone cell is left as it is. Properties come from the left neighbour when there
				// is one; otherwise an empty table is passed.
				if (mergeCells.size() > 1) {
					if (leftCell != null) {
						properties = exportToDHTML(leftCell);
					}
					getProperties(table.getTableCell(merge(mergeCells)), properties);
				}
			}
		}
	}

	// Merges each cell of an inline row with the first vertical neighbour found.
	private void _access$1300(JetRptNewTable table, Vector cells) {
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
			JetRptObject parent = (JetRptObject) cell.getParent();
			if (parent instanceof JetRptTableRowObject && ((JetRptTableRowObject) parent).isInline()) {
				int yIndex = cell.getYIndex();
				int nextIndex = yIndex + cell.getRowNum();
				Vector rowCells = _access$200((JetRptTableRowObject) parent);
				Vector mergeCells = new Vector();
				// Only the first vertical neighbour met in child order is taken, whether it is
				// above or below. Without one, merge still runs with only the cell and empty
				// properties.
				int found = 0;
				Hashtable properties = new Hashtable();
				for (int j = 0; j < rowCells.size(); j++) {
					JetRptTableCell rowCell = (JetRptTableCell) rowCells.elementAt(j);
					if (rowCell == cell) {
						mergeCells.add(rowCell);
					} else if (found == 0 && rowCell.getYIndex() + rowCell.getRowNum() == yIndex) {
						mergeCells.add(rowCell);
						found = 1;
						properties = exportToDHTML(rowCell);
					} else if (found == 0 && rowCell.getYIndex() == nextIndex) {
						mergeCells.add(rowCell);
						found = 1;
						properties = exportToDHTML(rowCell);
					}
				}
				getProperties(table.getTableCell(merge(mergeCells)), properties);
			}
		}
	}

	private void _access$1302(JetRptNewTable table, Vector sortInfos) {
		// A null list leaves the current sort as it is, while an empty list clears it.
		if (sortInfos == null) {
			return;
		}
		// sortBy and sortOrder stay parallel: index i in each comes from the same SortInfo.
		table.sortBy.clear();
		table.sortOrder.clear();
		if (sortInfos.size() > 0) {
			for (int i = 0; i < sortInfos.size(); i++) {
				SortInfo info = (SortInfo) sortInfos.get(i);
				table.sortBy.add(info.getFieldName());
				String stringForOrder = GroupConstant.getStringForOrder(info.getSortType());
				table.sortOrder.add(stringForOrder);
			}
		}
		Vector sortProperties = new Vector();
		sortProperties.add(table.sortBy);
		sortProperties.add(table.sortOrder);
		contains(sortProperties);
	}

	private void _access$1400(JetRptNewTable table, TableInfo info) {
		borderWidth(table, info.getProperties(), info.getMarks(), info.getFlags(), false);
		// The horizontal flag is stored as its string form, "true" or "false".
		getGroupNameRowLocation(table.horizontal, String.valueOf(info.isHorizontal()), true);
	}

	private void _access$1402(JetRptNewTable table, TableInfo info) {
		table.dataSet.setObject(info.getDataSet());
		table.dataInherit.set(info.isInheritDataSet());
	}

	private void _access$1600(JetRptNewTable table, TableInfo info) {
		IExpression filter = info.getFilter();
		// With no filter, the table's current filter is kept.
		if (filter != null) {
			setIExpression(table, filter);
		}
	}

	private void _access$1602(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents) {
		Vector headerInfos = info.getHeaderInfos();
		// Table headers are built in list order, and their group rows are never merged.
		for (int i = 0; i < headerInfos.size(); i++) {
			_access$1702(data, table, (HeaderInfo) headerInfos.elementAt(i), contents, false);
		}
	}

	private void _access$1700(TableRelatedData data, JetRptNewTable table, TableInfo info, TableContents contents) {
		Vector footerInfos = info.getFooterInfos();
		for (int i = 0; i < footerInfos.size(); i++) {
			_access$202(data, table, (FooterInfo) footerInfos.elementAt(i), contents, false);
		}
	}

	// Creates a header row for the table or a group and fills it from the header info.
	private JetRptTableRowObject _access$1702(TableRelatedData data, JetRptObject parent, HeaderInfo info,
			TableContents contents, boolean mergeGroupRow) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		// The parent must be the table or a group; any other parent leaves row null. Table and
		// group rows are created with different codes.
		if (parent instanceof JetRptNewTable) {
			row = getChangeByObject(parent, 0, getBlName(null, 0), table.getDefaultRowHeight());
		} else if (parent instanceof JetRptTableGroup) {
			row = getChangeByObject(parent, 3, getBlName(parent, 3), table.getDefaultRowHeight());
		}
		borderWidth(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		// The height is applied at the row's position in the list returned by getGroupLevel, so
		// the row must already be created there.
		getGroupType(table, getGroupLevel(table).indexOf(row), info.getHeight());
		_access$302(data, row, info.getDisplayInfos(), contents, mergeGroupRow);
		return row;
	}

	/**
	 * Keeps only table cells, in child order; any other children are skipped.
	 */
	private Vector _access$200(JetRptTableRowObject row) {
		Vector cells = new Vector();
		Vector children = row.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTableCell) {
				cells.addElement((JetRptTableCell) children.elementAt(i));
			}
		}
		return cells;
	}

	@Override
	public Vector getTableCells(JetRptObject jetRptobject) {
		// Any other object gets an empty vector, never null.
		if (jetRptobject instanceof JetRptTableColumn) {
			JetRptTableColumn column = (JetRptTableColumn) jetRptobject;
			return getHeaders(column);
		} else if (jetRptobject instanceof JetRptTableRowObject) {
			return _access$200((JetRptTableRowObject) jetRptobject);
		} else if (jetRptobject instanceof JetRptNewTable) {
			return ((JetRptNewTable) jetRptobject).getTableCells()
					.elements();
		} else {
			return new Vector();
		}
	}

	// Creates a footer row for the table or a group and fills it from the footer info.
	private JetRptTableRowObject _access$202(TableRelatedData data, JetRptObject parent, FooterInfo info,
			TableContents contents, boolean mergeGroupRow) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject row = null;
		if (parent instanceof JetRptNewTable) {
			row = getChangeByObject(parent, 1, getBlName(null, 1), table.getDefaultRowHeight());
		} else if (parent instanceof JetRptTableGroup) {
			row = getChangeByObject(parent, 4, getBlName(parent, 4), table.getDefaultRowHeight());
		}
		borderWidth(row, info.getProperties(), info.getMarks(), info.getFlags(), false);
		getGroupType(table, getGroupLevel(table).indexOf(row), info.getHeight());
		_access$302(data, row, info.getDisplayInfos(), contents, mergeGroupRow);
		return row;
	}

	private void _access$300(TableRelatedData data, JetRptObject parent, DetailInfo info, TableContents contents) {
		JetRptNewTable table = data.table;
		JetRptTableRowObject changeByObject = getChangeByObject(parent, 2, getBlName(null, 2),
				table.getDefaultRowHeight());
		borderWidth(changeByObject, info.getProperties(), info.getMarks(), info.getFlags(), false);
		getGroupType(table, getGroupLevel(table).indexOf(changeByObject), info.getHeight());
		_access$302(data, changeByObject, info.getDisplayInfos(), contents, false);
	}

	private void _access$302(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeGroupRow) {
		// The layout of the fields follows the table's horizontal flag, not the info's.
		if (data.table.horizontal.get()) {
			_access$502(data, row, displayInfos, contents, mergeGroupRow);
		} else {
			_access$700(data, row, displayInfos, contents, mergeGroupRow);
		}
	}

	// Places the display fields into the cells of a row of a horizontal table.
	private void _access$502(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeGroupRow) {
		int fieldCount = displayInfos.size();
		_access$800(data.table, displayInfos, contents);
		Vector rowCells = _access$200(row);
		int separateCells = 0;
		int singleCell = 0;
		// With merging on, a group header or footer becomes one cell, and every field goes into
		// cell 0.
		if (mergeGroupRow && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter)) {
			if (rowCells.size() > 1) {
				merge(rowCells);
			}
			singleCell = 1;
		} else {
			separateCells = 1;
		}
		int columnCount = contents.columnInfos.size();
		int leadingCount = contents.leadingCount;
		int trailingCount = contents.trailingCount;
		int totalCount = columnCount + leadingCount + trailingCount;
		int[] borders = _access$802(data.table);
		int summaryOffset = 0;
		int headerOffset = 0;
		// The border offsets are used only when fields go to separate cells.
		if (singleCell == 0) {
			summaryOffset = borders[1] + borders[3];
			headerOffset = borders[0];
		}
		int lastCellIndex = rowCells.size() - 1;
		for (int i = 0; i < fieldCount; i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) displayInfos.elementAt(i);
			Object unusedObject = null;
			JetRptField field;
			// Type 37 fields are built with the related data; all others are built from the info
			// alone.
			if (info.getFieldType() == 37) {
				field = _access$902(data, info);
			} else {
				field = addAll(info);
			}
			if (singleCell != 0) {
				addField((JetRptTableCell) rowCells.elementAt(0), field);
			} else if (info.getRefClmIndex() < columnCount) {
				if (info.getFieldType() == 37) {
					addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
				} else {
					addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
				}
			} else if (info.getShowSummaryColumn() == 0) {
				// Summary columns sit after the column, leading and trailing slots, so those are
				// taken away and the border offsets added back. For example, ref 6, 3 columns, 1
				// leading, 1 trailing, header offset 1 and summary offset 2 give 6-3-1-1+1+2 = 4.
				int cellIndex = info.getRefClmIndex() - columnCount - leadingCount - trailingCount + headerOffset
						+ summaryOffset;
				// Summary fields drop to the top of their cell. The vertical layout resets x
				// instead.
				getGroupNameRowLocation(field.y, String.valueOf(0), false);
				addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
			} else {
				if (separateCells != 0) {
					getGroupNameRowLocation(field.y, String.valueOf(0), false);
				}
				// A ref past the last counted slot is clamped to the last one. With a total of 5,
				// a ref of 7 goes to cell 4. A total of 0 still maps to cell 0.
				int cellIndex = info.getRefClmIndex() - columnCount + headerOffset;
				int maxIndex = totalCount - 1;
				if (maxIndex < 0) {
					maxIndex = 0;
				}
				if (cellIndex > maxIndex) {
					addField((JetRptTableCell) rowCells.elementAt(maxIndex), field);
				} else {
					addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
				}
			}
		}
	}

	// Places the display fields into the cells of a row of a vertical table; fields that share
	// a cell are laid out one after another from left to right.
	private void _access$700(TableRelatedData data, JetRptTableRowObject row, Vector displayInfos,
			TableContents contents, boolean mergeGroupRow) {
		IntKeyHashtable fieldsByKey = _access$900(displayInfos);
		_access$702(data.table, fieldsByKey, contents);
		Vector rowCells = _access$200(row);
		int separateCells = 0;
		int singleCell = 0;
		if (mergeGroupRow && (row instanceof JetRptTableGroupHeader || row instanceof JetRptTableGroupFooter)) {
			if (rowCells.size() > 1) {
				merge(rowCells);
			}
			singleCell = 1;
		} else {
			separateCells = 1;
		}
		int lastCellIndex = rowCells.size() - 1;
		int columnCount = contents.columnInfos.size();
		int leadingCount = contents.leadingCount;
		int trailingCount = contents.trailingCount;
		int totalCount = columnCount + leadingCount + trailingCount;
		int[] borders = _access$802(data.table);
		// These defaults are overwritten below whenever the cells stay separate. With one merged
		// cell they are not read.
		int summaryOffset = borders[1];
		int headerOffset = borders[0];
		if (singleCell == 0) {
			summaryOffset = borders[1] + borders[3];
			headerOffset = borders[0];
		}
		IntVector keys = fieldsByKey.keys();
		for (int i = 0; keys != null && i < keys.size(); i++) {
			Vector fields = (Vector) fieldsByKey.get(keys.elementAt(i));
			int fieldCount = fields.size();
			// For each key, maps a cell to the fields already put in it, so the next field starts
			// at their rightmost edge. A field at x 10 with width 40 puts the next one at x 50.
			Hashtable placed = new Hashtable();
			for (int j = 0; j < fieldCount; j++) {
				DisplayFieldInfo info = (DisplayFieldInfo) fields.elementAt(j);
				Object unusedObject = null;
				JetRptField field;
				if (info.getFieldType() == 37) {
					field = _access$902(data, info);
				} else {
					field = addAll(info);
				}
				if (singleCell != 0) {
					addField((JetRptTableCell) rowCells.elementAt(0), field);
				} else if (info.getRefClmIndex() < columnCount) {
					if (info.getFieldType() == 37) {
						addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
					} else {
						addField((JetRptTableCell) rowCells.elementAt(info.getRefClmIndex()), field);
					}
				} else if (info.getShowSummaryColumn() == 0) {
					int cellIndex = info.getRefClmIndex() - columnCount - leadingCount - trailingCount
							+ headerOffset + summaryOffset;
					getGroupNameRowLocation(field.x, String.valueOf(0), false);
					addField((JetRptTableCell) rowCells.elementAt(cellIndex), field);
				} else {
					int refClmIndex = info.getRefClmIndex();
					int maxIndex = totalCount - 1;
					if (maxIndex < 0) {
						maxIndex = 0;
					}
					// Fields past the last slot pile into the last cell, each one right of all the
					// fields already placed there.
					if (refClmIndex > maxIndex) {
						JetRptTableCell cell = (JetRptTableCell) rowCells.elementAt(maxIndex);
						int right = 0;
						Vector placedFields = (Vector) placed.get(cell);
						for (int k = 0; placedFields != null && k < placedFields.size(); k++) {
							Object placedObject = placedFields.get(k);
							if (placedObject instanceof JRObjectTemplate) {
								int objectRight = ((JRObjectTemplate) placedObject).x.getUnit()
										+ ((JRObjectTemplate) placedObject).width.getUnit();
								if (right < objectRight) {
									right = objectRight;
								}
							}
						}
						getGroupNameRowLocation(field.x, String.valueOf(right), false);
						addField(cell, field);
						if (placedFields == null) {
							placedFields = new Vector(0);
							placed.put(cell, placedFields);
						}
						placedFields.add(field);
					} else {
						JetRptTableCell cell = (JetRptTableCell) rowCells.elementAt(refClmIndex);
						Vector placedFields = (Vector) placed.get(cell);
						if (separateCells != 0) {
							if (fieldCount <= maxIndex && info.isSummary() && info.getRefClmIndex() != -1
									&& info.getRefClmIndex() <= maxIndex) {
								refClmIndex = info.getRefClmIndex();
							}
							cell = (JetRptTableCell) rowCells.elementAt(refClmIndex);
							placedFields = (Vector) placed.get(cell);
							int right = 0;
							for (int k = 0; placedFields != null && k < placedFields.size(); k++) {
								Object placedObject = placedFields.get(k);
								if (placedObject instanceof JRObjectTemplate) {
									int objectRight = ((JRObjectTemplate) placedObject).x.getUnit()
											+ ((JRObjectTemplate) placedObject).width.getUnit();
									if (right < objectRight) {
										right = objectRight;
									}
								}
							}
							getGroupNameRowLocation(field.x, String.valueOf(right), false);
						}
						addField((JetRptTableCell) rowCells.elementAt(refClmIndex), field);
						// In-range cells keep only the latest field, so the next one is placed
						// right of that field alone. The clamped cell above keeps every field.
						if (placedFields != null) {
							placedFields.clear();
						} else {
							placedFields = new Vector(0);
							placed.put(cell, placedFields);
						}
						placedFields.add(field);
					}
				}
			}
		}
	}

	private void _access$702(JetRptNewTable table, IntKeyHashtable fieldsByKey, TableContents contents) {
		IntVector keys = fieldsByKey.keys();
		for (int i = 0; keys != null && i < keys.size(); i++) {
			_access$800(table, (Vector) fieldsByKey.get(keys.elementAt(i)), contents);
		}
	}
}
