package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;

class TableLogicImpl extends DataContainerLogicImpl implements
		TableLogic {
	private class TableRelatedData {
		private DataSet dataSet;
		private DataSet referenceDataSet;

		private IReport report;
		private JetRptNewTable table;

		private boolean resolved = false;
	}

	/**
	 * Holds the table's earlier state. getTemplateInfo compares the new infos against it to decide
	 * which columns and rows to toggle.
	 */
	private class DefaultTableStatus {
		private boolean detailInvisible = true;
		private boolean groupColumnCreated = true;
		private boolean groupNameVisible = true;
		private boolean combineHeader = true;

		private Vector detailRows = new Vector();
		private Vector detailColumns = new Vector();
		private Vector groupColumns = new Vector();
		private JetRptTableDetail detail = null;
	}

	private class TableContents {

		Vector groupInfos = new Vector();
		Vector detailInfos = new Vector();
		Vector headerInfos = new Vector();
		Vector footerInfos = new Vector();
		Vector summaryInfos = new Vector();
		Vector filterInfos = new Vector();

		int rowCount = 0;
		int columnCount = 0;
		int depth = 0;

		boolean invisible = false;
		boolean suppressed = false;
	}

	private void getTableRowObj(TableRelatedData contents,
			GroupInfo Temp_groupInfo, JetRptTableGroup group,
			TableInfo tableInfo) {
		Vector v = group.getChildren();
		Vector temp_headerInfos = new Vector();
		Vector temp_footerInfos = new Vector();
		Vector temp_filterInfos = new Vector();
		for (int j = 0; j < v.size(); j++) {
			JetRptObject obj = (JetRptObject) v.elementAt(j);
			if (obj instanceof JetRptTableGroupHeader) {
				temp_headerInfos.add(getTableCell(contents,
						(JetRptTableGroupHeader) obj));
			} else if (obj instanceof JetRptTableGroupFooter) {
				temp_footerInfos.add(getTableCells(contents,
						(JetRptTableGroupFooter) obj));
			} else if (obj instanceof JetRptTableGroup) {
				Temp_groupInfo.addChild(getTableRow(contents,
						(JetRptTableGroup) obj, tableInfo));
			} else if (obj instanceof JetRptTableDetail) {
				Temp_groupInfo.addChild(getTableColGroup(contents,
						(JetRptTableDetail) obj));
			} else if (obj instanceof JetRptGroupFilter) {
				temp_filterInfos.add(getTableInfo((JetRptGroupFilter) obj));
			}
		}
		Temp_groupInfo.setHeaderInfos(temp_headerInfos);
		Temp_groupInfo.setFooterInfos(temp_footerInfos);

		// Exactly one option is kept: group type 2 stores the detail width, and any other type
		// stores the detail columns. The other option is always cleared to null.
		if (group.groupType.get() == 2) {
			Temp_groupInfo.setSpecOption(getTableDetailWidth(group, tableInfo));
			Temp_groupInfo.setAdvOption(null);
		} else {
			Temp_groupInfo.setAdvOption(getTableDetailColumns(group));
			Temp_groupInfo.setSpecOption(null);
		}

		Temp_groupInfo.setGroupFilterInfos(temp_filterInfos);

		Temp_groupInfo.setSortInfos(getTableColumns(group));
	}

	private Vector getTableSummaryColumns(JetRptNewTable table) {
		DataSet ds = getUsedDataSet(table);
		Vector v_Temp = new Vector();
		Vector columns = table.getTableColumns();
		for (int i = 0; i < columns.size(); i++) {
			JetRptTableColumn column = (JetRptTableColumn) columns
					.elementAt(i);
			v_Temp.add(getTabular(ds, column, i));
		}
		return v_Temp;
	}

	private ColumnInfo getTabular(DataSet ds, JetRptTableColumn v_Temp, int i) {

		// column kind: 0 group, 1 detail, 2 summary, 3 other
		ColumnInfo cInfo = null;
		if (v_Temp instanceof JetRptTableGroupColumn) {
			cInfo = new ColumnInfo(0);
		} else if (v_Temp instanceof JetRptTableDetailColumn) {
			cInfo = new ColumnInfo(1);
		} else if (v_Temp instanceof JetRptTableSummaryColumn) {
			cInfo = new ColumnInfo(2);
		} else {
			cInfo = new ColumnInfo(3);
		}
		String name = v_Temp.getBindDataName();
		cInfo.setBindDataName(name);

		cInfo.setClmIndex(i);
		getTabularCell(cInfo, v_Temp);

		return cInfo;
	}

	/**
	 * The property value comes first from the changing object's name, then from the business logic
	 * name, and only otherwise from the unit string. Null values are skipped.
	 */
	private void getTabularCell(Object obj, JetRptObject temp) {

		Hashtable props = temp.getProperties();
		String key, value;
		JetProperty prop;
		Enumeration em = props.keys();

		while (em.hasMoreElements()) {
			key = (String) em.nextElement();
			prop = (JetProperty) props.get(key);
			value = prop.toUnitString();
			if (prop.isChangeByOther()) {
				value = prop.getChangeByObjectName();
			} else if (prop.isChangeByBL()) {
				value = prop.getChangeByBLName();
			}
			if (value != null) {
				if (obj instanceof ColumnInfo) {
					((ColumnInfo) obj).setProperty(key, value);
					// Column infos only get a mark and never a flag. Unchanged properties are set
					// without a mark.
					if (prop.isChangeByOther() || prop.isChangeByBL()) {
						((ColumnInfo) obj).setMark(key, true);
					} else {
						continue;
					}

				} else if (obj instanceof HeaderInfo) {
					((HeaderInfo) obj).setProperty(key, value);

					// flag 0: changed by another object, 2: changed by business logic
					if (prop.isChangeByOther()) {
						((HeaderInfo) obj).setMark(key, true);
						((HeaderInfo) obj).setFlag(key, 0);
					} else if (prop.isChangeByBL()) {
						((HeaderInfo) obj).setMark(key, true);
						((HeaderInfo) obj).setFlag(key, 2);
					}
				} else if (obj instanceof FooterInfo) {
					((FooterInfo) obj).setProperty(key, value);

					if (prop.isChangeByOther()) {
						((FooterInfo) obj).setMark(key, true);
						((FooterInfo) obj).setFlag(key, 0);
					} else if (prop.isChangeByBL()) {
						((FooterInfo) obj).setMark(key, true);
						((FooterInfo) obj).setFlag(key, 2);
					}
				} else if (obj instanceof DetailInfo) {
					((DetailInfo) obj).setProperty(key, value);

					if (prop.isChangeByOther()) {
						((DetailInfo) obj).setMark(key, true);
						((DetailInfo) obj).setFlag(key, 0);
					} else if (prop.isChangeByBL()) {
						((DetailInfo) obj).setMark(key, true);
						((DetailInfo) obj).setFlag(key, 2);
					}

				}
			}
		}
	}

	private void getTemplateInfo(TableInfo info, JetRptNewTable table) {

		DefaultTableStatus oldF = getOldFieldName(table);
		TableContents Tc = isIndentGroupName(info);
		boolean combineHeader = oldF.combineHeader;
		JetRptTableDetail detail = oldF.detail;
		Vector detailInfos = Tc.detailInfos;
		if (detailInfos.size() > 0) {
			DetailInfo dInfo = (DetailInfo) detailInfos.elementAt(0);
			boolean invisible = false;
			if (dInfo.getProperty("Invisible") != null) {
				if (dInfo.getProperty("Invisible")
						.equals("true")) {
					invisible = true;
				}
			}
			// Only the first detail row's Invisible setting is compared with the previous state.
			// When it differs, every detail row and detail column below is forced to match it.
			if (invisible != oldF.detailInvisible) {
				// Hiding the detail also allows the group headers to be combined, and clears the
				// detail row they would otherwise anchor to.
				combineHeader = invisible;
				if (invisible) {
					detail = null;
				} else {
					detail = getStringForOrder(table.getAllRows());
				}
				Vector detailColumns = oldF.detailColumns;
				for (int i = 0; i < detailColumns.size(); i++) {
					JetRptTableDetailColumn v_Temp = (JetRptTableDetailColumn) detailColumns
							.elementAt(i);
					if (invisible) {
						// only hide the column if no non-empty cell lies outside header, footer and detail rows
						Vector IExpre = getIExpression(v_Temp);
						int temp;
						for (temp = 0; temp < IExpre.size(); temp++) {
							JetRptTableCell cell = (JetRptTableCell) IExpre
									.elementAt(temp);
							JetContainable con = cell.getParent();
							if (!((con instanceof JetRptTableHeader)
									|| (con instanceof JetRptTableFooter)
									|| (con instanceof JetRptTableDetail)) && cell
									.getChildren().size() != 0) {
								break;
							}
						}
						// The index equals the size only when the loop never broke. An empty
						// expression list therefore also lets the column be hidden.
						if (temp == IExpre.size()) {
							getGroupNameRowLocation(v_Temp.getInvisible(),
									String.valueOf(invisible), true);
						}
					} else {
						if (v_Temp.isInvisible() != invisible) {
							getGroupNameRowLocation(v_Temp.getInvisible(),
									String.valueOf(invisible), true);
						}
					}
				}
				for (int j = 0; j < detailInfos.size(); j++) {
					DetailInfo temp_detail = (DetailInfo) detailInfos
							.elementAt(j);
					boolean old_invisible = false;
					if (temp_detail.getProperty("Invisible") != null) {
						if (temp_detail.getProperty("Invisible")
								.equals("true")) {
							old_invisible = true;
						}
					}
					// Invisible and Suppressed are always written together, so a row hidden here
					// is also suppressed.
					if (old_invisible != invisible) {
						temp_detail.setProperty("Invisible", String
								.valueOf(invisible));
						temp_detail.setProperty("Suppressed", String
								.valueOf(invisible));
					}
				}
			} else {
				for (int j = 0; j < detailInfos.size(); j++) {
					DetailInfo temp_detail = (DetailInfo) detailInfos
							.elementAt(j);
					// Rows beyond the recorded old detail rows keep their current settings.
					if (j < oldF.detailRows.size()) {
						temp_detail
								.setProperty("Invisible", String
										.valueOf(((JetRptTableDetail) oldF.detailRows
												.get(j)).invisible.get()));
						temp_detail.setProperty("Suppressed", String
								.valueOf(((JetRptTableDetail) oldF.detailRows
										.get(j)).suppressed.get()));
					}
				}
			}
		}
		Vector groupInfos = Tc.groupInfos;
		if (groupInfos.size() > 0) {
			GroupInfo group = (GroupInfo) groupInfos.elementAt(0);
			if (group.isCreateGroupColumn() != oldF.groupColumnCreated) {
				Vector groupColumns = oldF.groupColumns;
				for (int i = 0; i < groupColumns.size(); i++) {
					JetRptTableGroupColumn v_Temp = (JetRptTableGroupColumn) groupColumns
							.elementAt(i);
					// A group column needs toggling when its invisibility equals the create flag,
					// meaning it is in the wrong state. It is set to the negation of that flag.
					if (v_Temp.isInvisible() == group.isCreateGroupColumn()) {
						getGroupNameRowLocation(v_Temp.getInvisible(),
								String.valueOf(!group.isCreateGroupColumn()),
								true);
					}
				}
			}
			if (group.isCombineGroupHeader()) {
				// When the headers combine, or there is no detail row, group name rows anchor to
				// the first header of the last group. Otherwise they anchor to the detail row.
				if (combineHeader || detail == null) {
					GroupInfo v_Temp = (GroupInfo) groupInfos
							.elementAt(groupInfos.size() - 1);
					JetRptTableRowObject headerObject = null;
					// headerObject stays null when the last group has action status 1 or has no
					// headers, and setFirstVisibleRow below may then receive null.
					if (v_Temp.getActionStatus() != 1) {
						Vector headers = ((JetRptTableGroup) table
								.nameToObject(v_Temp.getInstName())).getHeaders();
						if (headers.size() > 0)
							headerObject = (JetRptTableRowObject) headers
									.elementAt(0);
					}
					for (int i = 0; i < groupInfos.size(); i++) {
						GroupInfo grp = (GroupInfo) groupInfos.elementAt(i);
						// The last group is the only one whose headers get false and whose footers
						// get true. Every other group gets the reverse.
						if (i == groupInfos.size() - 1) {
							isSummary(grp.getHeaderInfos(), false);
							isTableCellKeyProp(grp.getFooterInfos(), true);
						} else {
							isSummary(grp.getHeaderInfos(), true);
							isTableCellKeyProp(grp.getFooterInfos(), false);
						}
						if (grp.getActionStatus() == 1) {
							if (v_Temp.getActionStatus() == 1) {
								grp
										.setGroupNameRowLocation(1);
							} else {
								grp
										.setGroupNameRowLocation(2);
								grp.setFirstVisibleRow(headerObject);
							}
						}
					}
				} else {
					// Without combining, every group is treated like a non-last group and points
					// at the detail row.
					for (int i = 0; i < groupInfos.size(); i++) {
						GroupInfo grp = (GroupInfo) groupInfos.elementAt(i);
						isSummary(grp.getHeaderInfos(), true);
						isTableCellKeyProp(grp.getFooterInfos(), false);
						if (grp.getActionStatus() == 1) {
							grp
									.setGroupNameRowLocation(2);
							grp.setFirstVisibleRow(detail);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void count(TableInfo table) {
		getTitle(table);
	}

	private TableContents getTitle(TableInfo tableInfo) {

		// The contents are computed once and cached on the TableInfo. Later calls return the
		// cached object even if the TableInfo has changed since.
		if (tableInfo.getCountedTableContents() != null) {
			return (TableContents) tableInfo.getCountedTableContents();
		}
		

		// The layout runs before isInvisible, and the result is stored only after both have
		// finished.
		TableContents result = getTitleAttachingPlace(tableInfo);
		
		isInvisible(result);
		
		tableInfo.setCountedTableContents(result);
		return result;
	}
	
	private TableContents getTitleAttachingPlace(TableInfo tableInfo) {
		TableContents Tc = isHorizontal(tableInfo);

		Vector all = new Vector();
		all.addAll(Tc.detailInfos);
		all.addAll(Tc.footerInfos);
		all.addAll(Tc.summaryInfos);

		int size = Tc.groupInfos.size();
		int m = all.size();
		Vector detailPositions = new Vector();
		Vector filter = (Vector) Tc.filterInfos.clone();
		// Detail rows are handled in a first pass because headers and footers need the titles and
		// positions it collects. With several detail rows, detailPositions comes from the last
		// one.
		for (int i = 0; i < m; i++) {
			Object obj = all.get(i);

			if (obj instanceof DetailInfo) {
				Vector result = getTitleObject(tableInfo, (DetailInfo) obj, size);
				filter.addAll(result);
				detailPositions = gotoDetail((DetailInfo) obj);
			}

		}
		for (int i = 0; i < m; i++) {
			Object obj = all.get(i);

			if (!(obj instanceof DetailInfo)) {
				if (obj instanceof HeaderInfo) {
					// A header owned directly by the table is laid out twice. The first time is
					// for the header returned by isTrace, if any, and the second is for the header
					// itself.
					if (((HeaderInfo) obj).getParent().equals(tableInfo)) {
						HeaderInfo header = isTrace(tableInfo, (HeaderInfo) obj);
						if (header != null) {
							if (tableInfo.isAlignSummaryVertically()) {
								getValue(tableInfo, header, Tc.groupInfos);
							} else {
								getTopBorder(tableInfo, header, detailPositions,
										filter, Tc.groupInfos);
							}
						}
					}
					if (tableInfo.isAlignSummaryVertically()) {
						getValue(tableInfo, (HeaderInfo) obj, Tc.groupInfos);
					} else {

						getTopBorder(tableInfo, (HeaderInfo) obj,
								detailPositions, filter, Tc.groupInfos);
					}
				} else if (obj instanceof FooterInfo) {

					if (tableInfo.isAlignSummaryVertically()) {
						getViewLogic(tableInfo, (FooterInfo) obj, Tc.groupInfos);
					} else {
						getXIndex(tableInfo, (FooterInfo) obj, detailPositions,
								filter, Tc.groupInfos);
					}
				}
			}
		}

		// a detail width of 0 falls back to the default width
		int width = tableInfo.getTableDetailWidth();
		// For example, a detail width of 0 lays out the children with 6000, while 4500 is used as
		// is.
		insertReplaceElement(tableInfo, tableInfo.getChildren(), width == 0 ? 6000 : width, 0, 0);
		return Tc;
	}

	private Vector getTitleObject(TableInfo tableInfo, DetailInfo detailInfo, int size) {
		Vector result = new Vector(0);
		Vector displayInfos = detailInfo.getDisplayInfos();

		insertColumn(displayInfos);

		// Display field column indexes start after the group columns. With 2 groups, the third
		// field (ii = 2) gets index 4.
		int columnCount = size;
		if (displayInfos == null || displayInfos.size() == 0)
			return result;
		int x = 0;
		int y = 0;
		int o = 0;
		int p = 0;
		for (int ii = 0; ii < displayInfos.size(); ii++) {

			DisplayFieldInfo df = (DisplayFieldInfo) displayInfos.get(ii);

			df.setRefClmIndex(columnCount + ii);

			// Horizontal tables stack fields downward by height, and vertical tables place them
			// side by side by width. Heights 300 and 200 give Y positions of 0 and 300.
			if (tableInfo.isHorizontal()) {
				isChagneByFmtt(df, x, y, df.getWidth(), df.getHeight());
				df.setLocationY(o);
				o += df.getHeight();
			} else {
				isChagneByFmtt(df, x, y, df.getWidth(), df.getHeight());
				df.setLocationX(p);
				p += df.getWidth();
			}
			// A title is produced only when the field's title belongs to a header or footer other
			// than this detail row. An existing title is reused; otherwise a type 9 title is built
			// from the field.
			if (df.getTitleAttachingPlace() != detailInfo && df.getTitleAttachingPlace() != null) {
				DisplayFieldInfo title = null;
				if (df.getTitle() != null) {
					title = df.getTitle();
				} else {
					title = new DisplayFieldInfo(null, null, df.getDisplayName(), null,
							df.getWidth(), df.getHeight(), df.getX(), df.getY());
					title.setFieldType(9);
					title.setProperties(insertGridColumn(df));
				}
				if (df.getTitleAttachingPlace() instanceof HeaderInfo) {
					((HeaderInfo) df.getTitleAttachingPlace()).addDisplayInfo(title);
				} else if (df.getTitleAttachingPlace() instanceof FooterInfo) {
					((FooterInfo) df.getTitleAttachingPlace()).addDisplayInfo(title);
				}
				// The title shares its field's column index so that both land in the same column.
				title.setRefClmIndex(columnCount + ii);
				result.add(title);
			}

		}
		return result;
	}

	private void getTopBorder(TableInfo tableInfo, HeaderInfo obj,
			Vector detailPositions, Vector result, Vector group) {

		Vector displayInfos = obj.getDisplayInfos();

		if (displayInfos == null || displayInfos.size() == 0)
			return;
		groupType(tableInfo, displayInfos);

		// insertColumn runs on the full list, before summaries hidden by getShowSummaryColumn() ==
		// 0 are filtered out.
		insertColumn(displayInfos);
		Vector displayInfos_Temp = ((HeaderInfo) obj).getDisplayInfos();
		displayInfos_Temp = getUsedDataSet(displayInfos_Temp);
		if (tableInfo.isHorizontal()) {
			getY(tableInfo, obj, displayInfos_Temp, result, group);
		} else {
			getYIndex(tableInfo, obj, displayInfos_Temp, detailPositions, result, group, tableInfo.getCreateTableWay() != 1);
			// In vertical layout, the fields filtered out above are appended again after the
			// laid-out ones, so the header keeps all its fields.
			getUnit(obj, displayInfos_Temp);
		}

		return;

	}

	/**
	 * The result lists displayInfos first, then any of the object's own fields not already
	 * present. Duplicates are judged by equals. Any object that is neither a header nor a footer
	 * is left untouched.
	 */
	private void getUnit(Object obj, Vector displayInfos) {
		Object obj_Temp = null;
		if (obj instanceof HeaderInfo) {
			obj_Temp = ((HeaderInfo) obj).getDisplayInfos();
		} else if (obj instanceof FooterInfo) {
			obj_Temp = ((FooterInfo) obj).getDisplayInfos();
		} else {
			return;
		}
		Vector obj_Vt = new Vector(0);
		obj_Vt.addAll(displayInfos);
		for (int i = 0; i < ((Vector) obj_Temp).size(); i++) {
			Object obj_displayInfo = ((Vector) obj_Temp).get(i);
			if (!(obj_Vt.contains(obj_displayInfo))) {
				obj_Vt.add(obj_displayInfo);
			}
		}
		if (obj instanceof HeaderInfo) {
			((HeaderInfo) obj).setDisplayInfos(obj_Vt);
		} else if (obj instanceof FooterInfo) {
			((FooterInfo) obj).setDisplayInfos(obj_Vt);
		}
	}

	/**
	 * Non-summary fields always pass. Summary fields pass unless getShowSummaryColumn() is 0. The
	 * input is not modified.
	 */
	private Vector getUsedDataSet(Vector obj_Temp) {
		Vector obj_Vt = new Vector();

		for (int i = 0; i < obj_Temp.size(); i++) {
			DisplayFieldInfo obj_Info = (DisplayFieldInfo) obj_Temp
					.elementAt(i);
			if (obj_Info.isSummary()) {
				if (obj_Info.getShowSummaryColumn() == 0)
					continue;
				else {
					obj_Vt.add(obj_Info);
				}
			} else {
				obj_Vt.add(obj_Info);
			}
		}
		return obj_Vt;
	}

	private void getValue(TableInfo tableInfo, HeaderInfo obj_Info, Vector g) {
		getWidth(tableInfo, obj_Info, g);
	}

	private void getViewLogic(TableInfo tableInfo, FooterInfo obj_Info, Vector g) {
		getWidth(tableInfo, obj_Info, g);
	}

	/**
	 * Lays out summary fields in label–value pairs: the title at x = 0 and the value right after
	 * it. With a width of 1000, the title is at 0, the value at 1000, and the pair spans 2000.
	 */
	private void getWidth(TableInfo tableInfo, Object info, Vector g) {
		HeaderInfo obj_Info = null;
		FooterInfo f_Info = null;
		boolean h_f = true;
		Vector displayInfos_Temp = new Vector(0);
		if (info instanceof HeaderInfo) {
			obj_Info = (HeaderInfo) info;
			displayInfos_Temp = obj_Info.getDisplayInfos();
			displayInfos_Temp = getUsedDataSet(displayInfos_Temp);
		} else if (info instanceof FooterInfo) {
			f_Info = (FooterInfo) info;
			displayInfos_Temp = f_Info.getDisplayInfos();
			displayInfos_Temp = getUsedDataSet(displayInfos_Temp);
			h_f = false;
		} else {
			return;
		}
		// getX also detaches each summary's previous title from its parent. Running this again
		// therefore replaces titles instead of duplicating them.
		Vector summaryInfos = getX(displayInfos_Temp);
		int df_x = 0;
		int df_y_Temp = 0;
		int df_X_Temp = 0;
		// Column indexes start after the group columns.
		int df_Clm = g.size();
		for (int j = 0; j < displayInfos_Temp.size(); j++) {
			DisplayFieldInfo obj_Displayfield = (DisplayFieldInfo) displayInfos_Temp
					.get(j);
			if (summaryInfos.contains(obj_Displayfield)) {
				// each summary field gets a title placed to its left
				DisplayFieldInfo obj_DisplayTitle = new DisplayFieldInfo(null,
						null, obj_Displayfield.getDisplayName(), null,
						obj_Displayfield.getWidth(),
						obj_Displayfield.getHeight(), df_x, df_y_Temp);
				obj_DisplayTitle.setFieldType(9);
				obj_DisplayTitle.setProperties(insertGridColumn(obj_Displayfield));
				obj_DisplayTitle.setProperty("LogicColumn", "2");
				if (h_f) {
					obj_Info.addDisplayInfo(obj_DisplayTitle);
				} else {
					f_Info.addDisplayInfo(obj_DisplayTitle);
				}
				obj_Displayfield.setTitle(obj_DisplayTitle);

				obj_Displayfield.setX(df_x + obj_Displayfield.getWidth());
				obj_Displayfield.setY(df_y_Temp);
				df_y_Temp += obj_Displayfield.getHeight();
				// The span counts the field width twice because the title was created with the
				// same width. df_x is always 0, so only the last summary's span is kept.
				df_X_Temp = df_x + obj_Displayfield.getWidth()
						+ obj_Displayfield.getWidth();

				// Horizontal tables give each title and value a shared column that advances per
				// summary. Vertical tables put every title in df_Clm and every value in df_Clm +
				// 1.
				if (tableInfo.isHorizontal()) {
					obj_DisplayTitle.setRefClmIndex(df_Clm);
					obj_Displayfield.setRefClmIndex(df_Clm);
				} else {
					obj_DisplayTitle.setRefClmIndex(df_Clm);
					obj_Displayfield.setRefClmIndex(df_Clm + 1);
				}

				if (tableInfo.isHorizontal()) {
					df_Clm++;
				}

			}
		}

		if (tableInfo.isHorizontal()) {
			// A span or height of 0 means there were no summaries, and the existing height is
			// kept.
			if (df_X_Temp != 0) {
				if (h_f) {
					obj_Info.setHeight(df_X_Temp);
				} else {
					f_Info.setHeight(df_X_Temp);
				}
			}
		} else {
			if (df_y_Temp != 0) {
				if (h_f) {
					obj_Info.setHeight(df_y_Temp);
				} else {
					f_Info.setHeight(df_y_Temp);
				}
			}
		}
		if (h_f) {
			insertColumn(obj_Info.getDisplayInfos());
		} else {
			insertColumn(f_Info.getDisplayInfos());
		}
	}

	private Vector getX(Vector displayInfos) {
		Vector summaryInfos = new Vector(0);
		for (int i = 0; i < displayInfos.size(); i++) {
			DisplayFieldInfo displayField = (DisplayFieldInfo) displayInfos
					.get(i);
			if (displayField.isSummary()) {
				if (displayField.getTitle() != null) {
					Object obj = displayField.getParent();
					if (obj instanceof HeaderInfo)
						((HeaderInfo) obj).removeDisplayInfo(displayField
								.getTitle());
					else if (obj instanceof FooterInfo)
						((FooterInfo) obj).removeDisplayInfo(displayField
								.getTitle());
					else if (obj instanceof DetailInfo)
						((DetailInfo) obj).removeDisplayInfo(displayField
								.getTitle());

				}
				summaryInfos.add(displayField);
			}
		}
		return summaryInfos;
	}
}
