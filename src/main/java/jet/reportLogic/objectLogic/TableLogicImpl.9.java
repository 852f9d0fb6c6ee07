package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	* Collects <code>start</code> and the indexes that directly follow it in <code>indexs</code>
	* as long as they are consecutive.
	*/
	private IntVector getDataSet(IntVector indexs, int start) {
		// The result always starts with start, even when start is -1 or indexs is empty. Example:
		// indexs [2,3,4,7] and start 2 give [2,3,4].
		IntVector run = new IntVector();
		run.addElement(start);
		if (indexs.size() != 0 && start != -1) {
			int pos = indexs.indexOf(start);
			int last = start;
			for (; pos < indexs.size() - 1; pos++) {
				int next = indexs.elementAt(pos + 1);
				if (next != last + 1)
					break;

				run.addElement(next);
				last = next;
			}
		}

		return run;
	}

	/**
	* move table-group
	* @param selectedItem table-group
	* @param targetGroup table-group next to which the <code>selectedItem</code> will be moved
	*/
	@Override
	public JetRptNewTable moveGroup(JetRptTableGroup selectedItem, JetRptTableGroup targetGroup, boolean fromUpToBottom) {
		JetRptNewTable function = getTable(selectedItem);

		// Moves a single group with no display update. The null from a rejected move is dropped,
		// so the table is returned either way.
		getDataSetLogic(function, selectedItem, targetGroup, fromUpToBottom, false);

		return function;
	}

	/**
	* Moves <code>space</code> nested table-groups starting at <code>selectedItem</code> next to <code>targetGroup</code>.
	* Returns null if the target is one of the moved groups.
	*/
	private JetRptTableGroup getDataSourceName(JetRptNewTable function, JetRptTableGroup selectedItem, int space, JetRptTableGroup targetGroup, boolean fromUpToBottom, boolean setDisplayInfo) {
		// Rejects a target whose level lies inside the moved block
		// selectedLevel..selectedLevel+space-1, for example levels 2..3 when two groups move from
		// level 2. Callers read the null as "nothing moved".
		int selectedLevel = selectedItem.getGroupLevel();
		int targetLevel = targetGroup.getGroupLevel();
		for (int i = 0; i < space; i++) {
			//not support merge support
			if (selectedLevel + i == targetLevel)
				return null;
		}


		Vector columns = function.getTableColumns();
		Vector movedGroupColumn = new Vector();
		Vector movedGroupFlags = new Vector();
		JetRptTableGroup group = selectedItem;
		for (int i = 0; i < space; i++) {
			Vector groupColumns = function.getTableGroupColumns(group);
			movedGroupFlags.add(groupColumns);

			movedGroupColumn.addAll(groupColumns);

			group = error(group);
		}

		Vector movedTo = function.getTableGroupColumns(targetGroup);


		int left;
		int right;
		int level_new;
		int fromLevel = selectedItem.getGroupLevel();
		int toLevel = targetGroup.getGroupLevel();
		if (fromLevel < toLevel) { // from top to bottom
			if (fromLevel + space -1 >= toLevel) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Invaild move-groups action.");
				}
			}

			left = columns.indexOf((JetRptTableColumn)movedGroupColumn.elementAt(0));
			int level_old = fromLevel + space;
			int level_end;
			if (fromUpToBottom) {
				level_end = toLevel - 1;
				level_new = toLevel - space;
				// With fromUpToBottom the target's own columns stay out of the reordered range.
				// Otherwise the range runs through the target's last column.
				right = columns.indexOf((JetRptTableColumn)movedTo.elementAt(0)) - 1;
			} else {
				level_end = toLevel;
				level_new = toLevel - space + 1;
				right = columns.indexOf((JetRptTableColumn)movedTo.elementAt(movedTo.size() - 1));
			}
			// The groups between the moved block and the target move up space levels to close the
			// gap. Example: from 1, space 1, to 3 with fromUpToBottom, level 2 becomes 1 and the
			// moved group takes 2. Without it, levels 2..3 become 1..2 and the moved group takes
			// 3. The shifted range never holds the moved levels, so this must run before they are
			// rebound below.
			getDatabase(function, level_old, level_end, -space);
		} else {
			if (fromLevel <= toLevel) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Invaild move-groups action.");
				}
			}
			right = columns.indexOf((JetRptTableColumn)movedGroupColumn.elementAt(movedGroupColumn.size() - 1));
			int level_old = fromLevel - 1;
			if (fromUpToBottom) {
				level_new = toLevel;
				left = columns.indexOf((JetRptTableColumn)movedTo.elementAt(0));
			} else {
				level_new = toLevel + 1;
				left = columns.indexOf((JetRptTableColumn)movedTo.elementAt(movedTo.size() - 1)) + 1;
			}
			// When moving up, levels level_new..fromLevel-1 move down by space to make room.
			// Example: from 3, to 1 with fromUpToBottom, levels 1..2 become 2..3 and the moved
			// group takes 1. Without it, level 2 becomes 3 and the moved group takes 2.
			getDatabase(function, level_new, level_old, space);
		}

		// Moved groups keep their relative order and take consecutive levels starting at
		// level_new.
		for (int i = 0; i < space; i++) {
			Vector groupColumns = (Vector)movedGroupFlags.elementAt(i);
			getDataSqlType(groupColumns, level_new + i);
		}

		/*
		* Columns which are in addition of group-columns will moved to correspond place
		*/
		IntVector indexs = new IntVector();
		Vector showColumns = new Vector();
		// Only group-columns inside left..right are reordered, and other columns keep their
		// indexes. indexs and showColumns always have the same length.
		for (int i = left; i <= right; i++) {
			if (columns.elementAt(i) instanceof JetRptTableGroupColumn) {
				indexs.addElement(i);
				showColumns.add((JetRptTableColumn)columns.elementAt(i));
			}
		}

		// A downward move puts the moved columns after the others in the range, and an upward move
		// puts them before. Both loops keep the moved columns in their original order.
		if (fromLevel < toLevel) {
			for (int i = 0; i < movedGroupColumn.size(); i++) {
				JetRptTableColumn column = (JetRptTableColumn)movedGroupColumn.elementAt(i);
				showColumns.remove(column);
				showColumns.add(column);
			}
		} else {
			for (int i = movedGroupColumn.size() - 1; i >= 0; i--) {
				JetRptTableColumn column = (JetRptTableColumn)movedGroupColumn.elementAt(i);
				showColumns.remove(column);
				showColumns.add(0, column);
			}
		}
		getDataContainerType(function, indexs, showColumns);


		/*
		* Rebuild the moved table-groups under their new container.
		*/
		JetRptObject container;
		// With fromUpToBottom the new groups go into the target's nearest table or table-group
		// ancestor, otherwise into the target itself. Each later copy is nested in the one before.
		if (fromUpToBottom) {
			container = getDefaultColumnWidth(targetGroup);
		} else {
			container = targetGroup;
			getDefaultFormat(targetGroup);
		}
		Vector groups = new Vector();
		Vector groupColumn = new Vector();
		JetRptTableGroup src = selectedItem;
		for (int i = 0; i < space; i++) {
			JetRptTableGroup tableGroup = bottomBorderWidth();
			groups.add(tableGroup);
			groupColumn.add(getFunction(src));
			getCreateTableWay(container, tableGroup);

			container = tableGroup;

			JetObject.copyProperties(tableGroup, src);

			src = error(src);
		}
		getFlags(function, groups, groupColumn);


		/*
		* Lift the content under the moved groups into the place of selectedItem.
		*/
		JetRptObject parent = getDefaultColumnWidth(selectedItem);
		JetRptObject chid = selectedItem;
		int count = 0;
		// Walks down space levels through the first group or detail child of each level. The walk
		// stops early at a child that is not a group.
		while (count < space && (chid instanceof JetRptTableGroup)) {
			chid = getDefaultFormat((JetRptTableGroup)chid);
			count ++;
		}

		// move object
		chid.getParent().getChildren().remove(chid);

		chid.setParentDirectly(null);

		// The insert index is read while selectedItem is still attached, so this must come before
		// the removal below.
		parent.getChildren().add(selectedItem.getParent().getChildren().indexOf(selectedItem), chid);
		chid.setParentDirectly((JetContainable)parent);

		basicComponentLogic.remove(selectedItem);


		// set display ID
		if (setDisplayInfo == true) {
			// The third argument counts the groups from the first affected level. Example: from 1,
			// to 3, space 1 with fromUpToBottom covers two groups starting at level 1.
			if (fromLevel < toLevel) {

				if (fromUpToBottom == true) {
					_access$1000(function, function.getTableGroup(fromLevel), toLevel - fromLevel);
				} else {
					_access$1000(function, function.getTableGroup(fromLevel), toLevel - fromLevel + 1);
				}

			} else {

				if (fromUpToBottom == true) {
					_access$1000(function, function.getTableGroup(toLevel), fromLevel + space - toLevel);
				} else {
					_access$1000(function, function.getTableGroup(toLevel + 1), fromLevel + space - toLevel - 1);
				}
			}
		}

		// Success returns the target. Only the level check above returns null.
		return targetGroup;
	}

	private JetRptTableGroup getDataSetLogic(JetRptNewTable function, JetRptTableGroup selectedItem, JetRptTableGroup targetGroup, boolean fromUpToBottom, boolean setDisplayInfo) {
		return getDataSourceName(function, selectedItem, 1, targetGroup, fromUpToBottom, setDisplayInfo);
	}

	private void getDataSqlType(Vector v, int level) {
		for (int i = 0; i < v.size(); i++) {
			JetRptTableGroupColumn column = (JetRptTableGroupColumn)v.elementAt(i);
			column.setBindGroupLevel(level);
		}
	}

	/**
	 * Shifts every group-column bound to a level in left..right, inclusive, by offset. right == -1
	 * means up to the level of the last group-column. With no group-columns nothing changes.
	 */
	private void getDatabase(JetRptNewTable function, int left, int right, int offset) {
		Vector columns = function.getTableGroupColumns();
		if (columns.size() == 0)
			return;

		if (right == -1) {
			JetRptTableGroupColumn column = (JetRptTableGroupColumn)columns.elementAt(columns.size() - 1);
			right = column.getBindGroupLevel();
		}

		for (int i = 0; i < columns.size(); i++) {
			JetRptTableGroupColumn column = (JetRptTableGroupColumn)columns.elementAt(i);
			if (column.getBindGroupLevel() >= left && column.getBindGroupLevel() <= right) {
				column.setBindGroupLevel(column.getBindGroupLevel() + offset);
			}
		}
	}

	/**
	* Returns the nearest ancestor that is a table or a table-group.
	*/
	private JetRptObject getDefaultColumnWidth(JetRptTableGroup group) {
		// Returns null when no such ancestor exists.
		JetRptObject parent = (JetRptObject)group.getParent();
		while (parent != null) {
			if (parent instanceof JetRptNewTable || parent instanceof JetRptTableGroup)
				return parent;

			parent = (JetRptObject)parent.getParent();
		}

		return null;
	}

	/**
	* Returns the first child that is a table-detail or a table-group.
	*/
	private JetRptObject getDefaultFormat(JetRptTableGroup group) {
		// Returns null when no such child exists.
		Vector v = group.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptTableGroup || o instanceof JetRptTableDetail)
				return (JetRptObject)o;
		}

		return null;
	}

	/**
	* Swap selectedItem and targetGroup.
	*/
	@Override
	public JetRptNewTable pivotGroup(JetRptTableGroup selectedItem, JetRptTableGroup targetGroup) {
		JetRptNewTable function = getTable(selectedItem);
		getDefaultHAlignment(function, selectedItem, targetGroup);
		return function;
	}

	/**
	 * Levels are swapped first. Columns are then reordered across the span from the upper group's
	 * first column to the lower group's last.
	 */
	private JetRptTableGroup getDefaultHAlignment(JetRptNewTable function, JetRptTableGroup selectedItem, JetRptTableGroup targetGroup) {
		Vector srcs = function.getTableGroupColumns(selectedItem);
		Vector dsts = function.getTableGroupColumns(targetGroup);

		/*
		* Sequence
		*/
		int fromLevel = selectedItem.getGroupLevel();
		int toLevel = targetGroup.getGroupLevel();
		getDataSqlType(srcs, toLevel);
		getDataSqlType(dsts, fromLevel);


		int left = 1;
		int right = 1;

		Vector columns = function.getTableColumns();
		if (fromLevel < toLevel) {
			left = columns.indexOf((JetRptTableColumn)srcs.elementAt(0));
			right = columns.indexOf((JetRptTableColumn)dsts.elementAt(dsts.size() - 1));
		} else {
			left = columns.indexOf((JetRptTableColumn)dsts.elementAt(0));
			right = columns.indexOf((JetRptTableColumn)srcs.elementAt(srcs.size() - 1));
		}

		IntVector indexs = new IntVector();
		Vector showColumns = new Vector();
		for (int i = left; i <= right; i++) {
			JetRptTableColumn column = (JetRptTableColumn)columns.elementAt(i);
			if (column instanceof JetRptTableGroupColumn) {
				indexs.addElement(i);
				if (srcs.contains(column) == false && dsts.contains(column) == false) {
					showColumns.add((JetRptTableGroupColumn)column);
				}
			}
		}

		Vector shows = new Vector();
		// The two swapped groups trade ends of the span, and the group-columns between them keep
		// their order. Example: columns A B C at levels 1, 2, 3, pivoting 1 with 3, give C B A.
		if (fromLevel < toLevel) {
			shows.addAll(dsts);
			shows.addAll(showColumns);
			shows.addAll(srcs);
		} else {
			shows.addAll(srcs);
			shows.addAll(showColumns);
			shows.addAll(dsts);
		}
		getDataContainerType(function, indexs, shows);

		/*
		* Changes Table-Group object.
		*/
		JetRptTableGroup copy = (JetRptTableGroup)selectedItem.deepDupWithName();
		JetObject.copyProperties(selectedItem, targetGroup);
		JetObject.copyProperties(targetGroup, copy);


		// Both lists are read before either group is rewritten.
		Vector functions1 = getFunction(selectedItem);
		Vector functions2 = getFunction(targetGroup);
		getFirstVisibleRow(function, selectedItem, functions2);
		getFirstVisibleRow(function, targetGroup, functions1);


		return (JetRptTableGroup)targetGroup;
	}

	/**
	* Moves the selected columns by <code>index</code> positions.
	*/
	@Override
	public JetRptNewTable moveColumns(JetRptNewTable function, int[] selectedItems, int index, boolean isCaclInternalIndics) {

		IntVector v = new IntVector();
		int before = -1;

		// Mode 1 moves every selected column. Modes 0 and 2 move only the non-group columns, and
		// in mode 2 the selected groups have already moved. selectedItems must be ascending for
		// the run detection below.
		switch (getDefaultVAlignment(function, selectedItems, index, isCaclInternalIndics)) {
			case 0:
			case 2:
				for (int i = 0; i < selectedItems.length; i++) {
					if (function.getTableColumn(selectedItems[i]) instanceof JetRptTableGroupColumn) {

					} else {
						if (before == -1) {
							before = selectedItems[i];
							v.addElement(selectedItems[i]);
						} else {
							if (before + 1 == selectedItems[i]) { // two adajuent columns
								before = selectedItems[i];
								v.addElement(selectedItems[i]);
							} else {
								// A gap ends the current run of adjacent columns, and each run
								// moves on its own.
								getDefaultRowHeight(function, v, index, isCaclInternalIndics);

								v.removeAllElements();
								before = selectedItems[i];
								v.addElement(selectedItems[i]);
							}
						}
					}
				}

				getDefaultRowHeight(function, v, index, isCaclInternalIndics);

				break;
			case 1:
				for (int i = 0; i < selectedItems.length; i++) {
					if (before == -1) {
						before = selectedItems[i];
						v.addElement(selectedItems[i]);
					} else {
						if (before + 1 == selectedItems[i]) { // two adajuent columns
							before = selectedItems[i];
							v.addElement(selectedItems[i]);
						} else {
							getDefaultRowHeight(function, v, index, isCaclInternalIndics);

							v.removeAllElements();
							before = selectedItems[i];
							v.addElement(selectedItems[i]);
						}
					}
				}

				getDefaultRowHeight(function, v, index, isCaclInternalIndics);
				break;
			default:
				break;
		}

		return function;
	}

	/**
	* Moves a run of adjacent columns by <code>index</code> positions.
	*/
	private void getDefaultRowHeight(JetRptNewTable function, IntVector v, int index, boolean isCaclInternalIndics) {
		if (v.size() <= 0)
			return;

		int rowHeight = 0;
		if (isCaclInternalIndics == true) {
			// Example: run [5,6] with index 2 targets 3 when isCaclInternalIndics is true, and 8
			// otherwise.
			rowHeight = v.elementAt(0) - index;
		} else {
			rowHeight = v.elementAt(v.size() - 1) + index;
		}

		getDisplayInfo(function, v, rowHeight);
	}


	/**
	* Decides how the selected columns are moved: 1 moves all of them directly,
	* 0 moves only the non-group columns, 2 does the same after the selected groups were moved.
	*/
	private int getDefaultVAlignment(JetRptNewTable function, int[] selectedItems, int index, boolean isCaclInternalIndics) {
		int[] indics = getDetailColumnIndex(function, selectedItems);
		if (indics == null)
			return 0;
		if (indics[0] == -1 && indics[1] == -1)
			return 1;

		int target = -1;
		if (isCaclInternalIndics == true) {
			// Same target rule as getDefaultRowHeight, taken from the first or last selected
			// column.
			target = selectedItems[0] - index;
		} else {
			target = selectedItems[selectedItems.length - 1] + index;
		}

		Vector groupColumns = function.getTableGroupColumns();
		int groupColumnHead = function.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(0));
		int groupColumnTail = function.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(groupColumns.size() - 1));

		boolean isAlignmentLine = true;
		// isAlignmentLine stays true only when the first and last selected group-columns share a
		// level.
		int firstLevel = ((JetRptTableGroupColumn)function.getTableColumn(indics[0])).getBindGroupLevel();
		if (selectedItems.length > 1) {
			int secondLevel = ((JetRptTableGroupColumn)function.getTableColumn(indics[1])).getBindGroupLevel();
			isAlignmentLine = firstLevel == secondLevel;
		}


		IntVector carryOnNames = new IntVector();
		for (int i = 0; i < groupColumns.size(); i++) {
			carryOnNames.addElement(function.getColumnIndex((JetRptTableGroupColumn)groupColumns.elementAt(i)));
		}

		int targetPreviousEdge = -1;
		int targetNextEdge = -1;
		int i = 0;
		if (isCaclInternalIndics == true) {
			i = target - 1;
		} else {
			i = target;
		}
		// Finds the nearest group-column on the near side of the target, not before the first
		// group-column.
		for (; i >= groupColumnHead; i--) {
			if (carryOnNames.contains(i)) {
				targetPreviousEdge = i;
				break;
			}
		}
		// When moving right, the last selected group-column itself does not count as an edge.
		if (isCaclInternalIndics == false && targetPreviousEdge == indics[1]) {
			targetPreviousEdge = -1;
		}

		if (isCaclInternalIndics == true) {
			i = target;
		} else {
			i = target + 1;
		}
		for (; i <= groupColumnTail; i++) {
			if (carryOnNames.contains(i)) {
				targetNextEdge = i;
				break;
			}
		}
		if (isCaclInternalIndics == true && targetNextEdge == indics[0]) {
			targetNextEdge = -1;
		}

		if (targetPreviousEdge != targetNextEdge) {
			// There is no group-column to cross in the moving direction, so the columns move
			// directly.
			if ((isCaclInternalIndics == true && targetNextEdge == -1) || (isCaclInternalIndics == false && targetPreviousEdge == -1))
				return 1; // there is no group-column on the moving side


			Object temp;
			if (isCaclInternalIndics == true) {
				temp = function.getTableColumn(targetNextEdge);
				if (isAlignmentLine == true) {
					isAlignmentLine = firstLevel == ((JetRptTableGroupColumn)temp).getBindGroupLevel();
				}

				if (isAlignmentLine)
					return 1;

				JetRptTableGroupColumn column = ((JetRptTableGroupColumn)function.getTableColumn(indics[0]));
				JetRptTableGroup target_group = function.getTableGroup(((JetRptTableGroupColumn)temp).getBindGroupLevel());
				int headBindLevel = column.getBindGroupLevel();
				// Moves the groups from the first to the last selected level next to the edge
				// column's group, with count = last level - first level + 1. Leftward moves pass
				// fromUpToBottom true, rightward false.
				temp = getDataSourceName(function, function.getTableGroup(headBindLevel), ((JetRptTableGroupColumn)function.getTableColumn(indics[1])).getBindGroupLevel() - headBindLevel + 1, target_group, true, false);
			} else {
				temp = function.getTableColumn(targetPreviousEdge);
				if (isAlignmentLine == true) {
					isAlignmentLine = firstLevel == ((JetRptTableGroupColumn)temp).getBindGroupLevel();
				}

				if (isAlignmentLine)
					return 1;

				JetRptTableGroupColumn column = ((JetRptTableGroupColumn)function.getTableColumn(indics[0]));
				JetRptTableGroup target_group = function.getTableGroup(((JetRptTableGroupColumn)temp).getBindGroupLevel());
				int headBindLevel = column.getBindGroupLevel();
				temp = getDataSourceName(function, function.getTableGroup(headBindLevel), ((JetRptTableGroupColumn)function.getTableColumn(indics[1])).getBindGroupLevel() - headBindLevel + 1, target_group, false, false);
			}


			if (temp == null) {
				return 0;
			} else {
				// groups moved to target-group
				return 2;
			}
		} else {
			if (targetPreviousEdge == -1 && targetNextEdge == -1)
				return 1;

			return 0;
		}
	}

	/**
	* @return indexes of the first and the last selected group-column, or null if the selection
	*			covers a group's columns only partly
	*/
	private int[] getDetailColumnIndex(JetRptNewTable function, int[] selectedItems) {
		int[] indics = new int[2];
		indics[0] = -1;
		indics[1] = -1;
		for (int i = 0; i < selectedItems.length; i++) {
			if (function.getTableColumn(selectedItems[i]) instanceof JetRptTableGroupColumn) {
				if (indics[0] == -1)
					indics[0] = selectedItems[i];

				indics[1] = selectedItems[i];
			}
		}

		if (indics[0] == -1 && indics[1] == -1)
			return indics;

		JetRptTableGroupColumn firstGroupColumn = (JetRptTableGroupColumn)function.getTableColumn(indics[0]);
		JetRptTableGroupColumn lastGroupColumn = (JetRptTableGroupColumn)function.getTableColumn(indics[1]);
		// A selection spanning several levels must fully cover each end group that has more than
		// one column. Otherwise null is returned.
		if (firstGroupColumn.getBindGroupLevel() != lastGroupColumn.getBindGroupLevel()) {
			JetRptTableGroup fg = function.getTableGroup(firstGroupColumn.getBindGroupLevel());
			Vector c1 = function.getTableGroupColumns(fg);
			if (c1.size() > 1) {
				for (int i = 0; i < c1.size(); i++) {
					if (getDispName(selectedItems, function.getColumnIndex((JetRptTableGroupColumn)c1.elementAt(i))) == false) { // cross parent
						return null;
					}
				}
			}

			JetRptTableGroup lg = function.getTableGroup(lastGroupColumn.getBindGroupLevel());
			Vector c2 = function.getTableGroupColumns(lg);
			if (c2.size() > 1) {
				for (int i = 0; i < c2.size(); i++) {
					if (getDispName(selectedItems, function.getColumnIndex((JetRptTableGroupColumn)c2.elementAt(i))) == false) { // cross parent
						return null;
					}
				}
			}
		}

		return indics;
	}

	private boolean getDispName(int[] items, int columnIndex) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == columnIndex)
				return true;
		}

		return false;
	}

	private void getDisplayInfo(JetRptNewTable function, IntVector selectedItems, int rowNO) {
		int[] items = new int[selectedItems.size()];
		for (int i = 0; i < selectedItems.size(); i++) {
			items[i] = selectedItems.elementAt(i);
		}

		getDisplayInfos(function, items, rowNO);
	}

	private void getDisplayInfos(JetRptNewTable function, int[] selectedItems, int rowNO) {
		if (selectedItems.length == 0)
			return;

		boolean isTop = false;
		// If rowNO is before the first selected index the columns move toward the front, and after
		// the last toward the back. If it is inside the selection nothing happens.
		if (rowNO > selectedItems[selectedItems.length - 1])
			isTop = false;
		else if (rowNO < selectedItems[0])
			isTop = true;
		else
			return;

		Vector v = getDisplayName(function, selectedItems);

		int carry_on = 0;
		JetRptTableColGroup ruler = function.getTableGrid().getTableColGroup();
		if (isTop == true) {
			carry_on = rowNO;
			for (int i = 0; i < v.size(); i++) {
				IntVector items = (IntVector)v.elementAt(i);
				// An empty sub-list ends the whole move early, and getId is skipped.
				if (items.size() == 0)
					return;

				int columnSeq = items.elementAt(0);

				getFieldName(function, items, columnSeq - carry_on, isTop, false);
				getFooters(function, items.elementAt(0), carry_on, isTop, items, false);


				for (int j = 0; j < items.size(); j++) {
					JetRptTableColumn tableColumn = function.getTableColumn(items.elementAt(j));
					getFuncSqlType(tableColumn, ruler, carry_on++);
				}

				carry_on += items.size();
			}
		} else {
			carry_on = rowNO;
			for (int i = v.size() - 1; i >= 0; i--) {
				IntVector items = (IntVector)v.elementAt(i);
				if (items.size() == 0)
					return;

				int columnSeq = items.elementAt(items.size() - 1);

				getFieldName(function, items, carry_on - columnSeq, isTop, false);
				getFooters(function, items.elementAt(0), carry_on, isTop, items, false);



				for (int j = items.size() - 1; j >= 0; j--) {
					JetRptTableColumn tableColumn = function.getTableColumn(items.elementAt(j));
					getFuncSqlType(tableColumn, ruler, carry_on--);
				}

				carry_on -= items.size();
			}
		}
		getId(function, null);
	}

}
