package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.groupengine.GroupConstant;
import jet.ireport.IReport;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	
    private class TableRelatedData {

        private JetRptNewTable table;
        private IReport report;
        private DataSet dataSet;
        private DataSet relatedDataSet;
        private boolean flag = false;
    }
	/**
	 * Resolves the resource entity and aggregate for a field and applies its default style.
	 * BL-backed data sets (resource type not 0) look the field up by display name; others look it
	 * up by column name in the data source. The entity stays null unless the node is a
	 * DataElementInfo, and agg is set only for a MeasureInfo.
	 */
	private void addField(DataSet ds, IReport report, String fieldName, String displayName, JetRptField field) {
        String blName = fieldName;
		JetUResourceEntity entity = null;
		String agg = null;
        if (ds.getDataResourceType() != 0) {
            blName = displayName;
        }
		if (ds.getDataResourceType() != 0) {
            BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(ds.getCurrentUniverse(), report,
                    ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
                    blName);
			if (node != null && node instanceof DataElementInfo) {
                entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), report, ds.getDataSourceName(),
                        ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
						(DataElementInfo) node);
			}
			if (node instanceof MeasureInfo) {
				agg = ((MeasureInfo) node).getAggFunction();
			}
		} else {
            entity = ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(fieldName);
		}
        ObjectLogicFactory.getDataSetLogic().setFieldStyle(entity, agg, field);
	}
    /**
     * Removes the object. When it sits inside a paragraph replace element, the whole element is
     * removed from its paragraph instead, so no empty placeholder remains.
     */
    private JetObject addFooterInfo(JetObject object) {
        JetContainable parent = object.getParent();
        if (parent instanceof JetRptParaReplaceElement) {
            return ObjectLogicFactory.getParagraphLogic().deleteParagraphReplaceElement((JetRptParagraph) ((JetObject) parent).getParent(),
                    (JetRptParaReplaceElement) parent);
        } else {
            return basicComponentLogic.remove(object);
        }
    }

    private Vector addGridCell(JetRptNewTable table, int ycoor, JetObject midObject, JetObject dbObject) {
		Vector result = new Vector();
        int yCount = table.getRowNum();
		int count = 0;
        int topRow = -1;
        int bottomRow = -1;
        JetRptTableRowObject object = table.getTableRowObj(count);
        // Stops at the first detail row. topRow ends up as the last header row above it, and stays
        // -1 when no header precedes it.
        while (count < yCount) {
			if (object instanceof JetRptTableHeader) {
                topRow = count;
			} else if (object instanceof JetRptTableDetail) {
                bottomRow = count;
                break;
            }
            count++;
            object = table.getTableRowObj(count);
		}

        // dbObject goes into the header row and midObject into the detail row, each only when that
        // row exists. The contains checks keep an object passed as both from being listed twice.
        if (dbObject != null && topRow != -1) {
            JetObject dbTable = addHeaderInfo(table, topRow, ycoor, dbObject);
            if (dbTable != null && !result.contains(dbTable)) {
                result.add(dbTable);
            }
        }
        if (midObject != null && bottomRow != -1) {
            JetObject midTable = addHeaderInfo(table, bottomRow, ycoor, midObject);
            if (midTable != null && !result.contains(midTable)) {
                result.add(midTable);
            }
        }
        return result;
	}
    private JetObject addHeaderInfo(JetRptNewTable table, int row, int ycoor, JetObject node) {
		JetRptTableCell cell = getTableCell(table, row, ycoor);
        // Non-template nodes are returned without being placed in the cell.
        if (node instanceof JRObjectTemplate) {
            addField(cell, (JRObjectTemplate) node);
            int height = ((JRObjectTemplate) node).height.getUnit();
			// In horizontal tables a row's extent runs along the field's width, so width decides
			// whether the row must grow.
			if (table.horizontal.get()) {
                height = ((JRObjectTemplate) node).width.getUnit();
			}
			if (height > cell.height.getUnit()) {
				setRowHeight(table, row, height, false);
			}
		}
        return node;
	}
    /**
     * Scans forward from xIndex and adds only the first field that is not type 9, not type 37, and
     * not action status 1. Returns its cell's x index, or -1 if none is found or the add fails.
     */
    private int appandColumn(Vector newFields, int xIndex, Hashtable blTab) {
        for (int i = xIndex; i < newFields.size(); i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) newFields.elementAt(i);
            if (info.getFieldType() == 9
                    || info.getFieldType() == 37
                    || info.getActionStatus() == 1) {
				continue;
			}
            JetRptTableCell cell = addDisplayInfo(info, blTab);
            if (cell != null) {
                return cell.getXIndex();
            } else {
                return -1;
            }
        }
		return -1;
	}
    /**
     * Same as appandColumn but scans backward from xIndex toward 0.
     */
    private int appandRow(Vector newFields, int xIndex, Hashtable blTab) {
        for (int i = xIndex; i >= 0; i--) {
            DisplayFieldInfo info = (DisplayFieldInfo) newFields.elementAt(i);
            if (info.getFieldType() == 9
                    || info.getFieldType() == 37
                    || info.getActionStatus() == 1) {
				continue;
			} else {
                JetRptTableCell cell = addDisplayInfo(info, blTab);
                if (cell != null) {
                    return cell.getXIndex();
                } else {
                    return -1;
                }
            }
        }
		return -1;
	}
    /**
     * Overwrites the format and alignments with the defaults, unlike applyStyle, which fills only
     * missing ones.
     */
    private void append(DisplayFieldInfo info, JetUResourceEntity entity, String agg) {
        String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(entity, agg);
        String halign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(entity, agg);
        String valign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(entity, agg);
        info.setProperty(PropertyNameConstant.getNameByID(800), format);
        info.setProperty(PropertyNameConstant.getNameByID(979), halign);
        info.setProperty(PropertyNameConstant.getNameByID(1760), valign);
    }
    /**
     * Only null properties receive defaults, so values the user already set survive.
     */
    private void applyStyle(DisplayFieldInfo info, JetUResourceEntity entity, String agg) {
        String key = PropertyNameConstant.getNameByID(800);
        if (info.getProperty(key) == null) {
            info.setProperty(key, ObjectLogicFactory.getDataSetLogic().getDefaultFormat(entity, agg));
        }
        key = PropertyNameConstant.getNameByID(979);
        if (info.getProperty(key) == null) {
            info.setProperty(key, ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(entity, agg));
        }
        key = PropertyNameConstant.getNameByID(1760);
        if (info.getProperty(key) == null) {
            info.setProperty(key, ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(entity, agg));
        }
    }
    private void backColor(TableRelatedData trd, JetRptTableRowObject row, Vector newFields) {
        JetRptNewTable table = trd.table;
		IReport report = trd.report;
		int newFieldNum = newFields.size();
        DataSet ds = getUsedDataSet(table);
        Hashtable blColumn = blColumnName(row);
        int mdy = basicComponentLogic(row);
        Vector nonScalar = booleanValue(newFields);
        for (int i = 0; i < newFieldNum; i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) newFields.elementAt(i);
            // Fields of type 9 or 37 are never created or edited here. Their instance names are
            // kept so the cleanup loop below leaves matching fields in place.
            if (info.getFieldType() == 9
                    || info.getFieldType() == 37) {
				if (info.getInstName() != null) {
                    nonScalar.add(info.getInstName());
				}
				continue;
			}
            String instName = info.getInstName();
            if (info.getActionStatus() == 1) {
                String fieldName = info.getFieldName();
				String bl = fieldName;
                if (ds.getDataResourceType() != 0) {
					bl = info.getBLName();
				}
				JetUResourceEntity entity = null;
				String agg = "";
                if (ds.getDataResourceType() != 0) {
					BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(ds.getCurrentUniverse(), report,
                            ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(),
                            ds.getDataResourceType(), bl);
                    if (node != null && node instanceof DataElementInfo) {
                        entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), report, ds.getDataSourceName(),
                                ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
								(DataElementInfo) node);
					}
					if (node instanceof MeasureInfo) {
						agg = ((MeasureInfo) node).getAggFunction();
					}
				} else {
                    entity = ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(fieldName);
				}
                applyStyle(info, entity, agg);
                JetRptField field = addAll(info);
                // stack the new field below the lowest existing field of the first cell
                getGroupNameRowLocation(field.y, String.valueOf(mdy), false);
				mdy = mdy + field.height.getUnit();
                // Assumes the row has at least one cell; new fields always go into the first cell.
                JetRptTableCell cell = (JetRptTableCell) _access$200(row).elementAt(0);
				addField(cell, field);
				int pheight = field.height.getUnit() + field.y.getUnit();
                if (row.height.getUnit() < pheight) {
                    // The table grows by exactly the row's increase, so this must run before the
                    // row height is overwritten. For example, a row of 20 and a field bottom of 35
                    // add 15 to the table, then set the row to 35.
                    getGroupNameRowLocation(table.height, String.valueOf(table.height.getUnit() + pheight - row.height.getUnit()), true);
                    getGroupNameRowLocation(row.height, String.valueOf(pheight), true);
				}
            } else if (info.getActionStatus() == 2) {
                JetRptField ob = (JetRptField) blColumn.get(instName);
				if ((ob instanceof JetRptDBField) || (ob instanceof JetRptParameterField)) {
					// The default format and alignments are reapplied, overwriting existing ones,
					// only when the SQL type differs from the one this call returns for the
					// existing field.
					if (info.getSqlType() != getTableGroup(trd, ob)) {
                        JetUResourceEntity entity = null;
                        String agg = "";
                        if (ds.getDataResourceType() != 0) {
							String bl = info.getBLName();
							BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(ds.getCurrentUniverse(), report,
                                    ds.getDataSourceName(), ds.getQueryName(), ds.getBlName(),
                                    ds.getDataResourceType(), bl);
                            if (node != null && node instanceof DataElementInfo) {
                                entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(ds.getCurrentUniverse(), report, ds.getDataSourceName(),
                                        ds.getQueryName(), ds.getBlName(), ds.getDataResourceType(),
										(DataElementInfo) node);
                            }
                            if (node instanceof MeasureInfo) {
                                agg = ((MeasureInfo) node).getAggFunction();
                            }
                        } else {
                            entity = ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(info.getFieldName());
						}
                        append(info, entity, agg);
					}
					if (ob instanceof JetRptDBField) {
                        ((JetRptDBField) ob).columnName.set(info.getFieldName());
						((JetRptDBField) ob).displayName.set(info.getDisplayName());
                        ((JetRptDBField) ob).blColumnName.set(info.getBLName());
					} else {
                        ((JetRptParameterField) ob).param.set(info.getFieldName());
                        ((JetRptParameterField) ob).displayName.set(info.getDisplayName());
					}
                    borderWidth(ob, info.getProperties(), info.getMarks(), info.getFlags(), true);
				}
			} else {
                // Here the existing field is removed unless it matches data, has an old name, or
                // is a summary.
                JetRptField ob = (JetRptField) blColumn.get(instName);
                if (ob != null && !info.isDataMatch()
                        && info.getOldFieldName() == null && !info.isSummary()
                        && info.getFieldType() != 9
                        && info.getFieldType() != 37) {
                    addFooterInfo(ob);
				}
			}
		}
        // remove db and parameter fields no longer present in the new field list
        Enumeration enumeration = blColumn.keys();
        while (enumeration.hasMoreElements()) {
            String name = (String) enumeration.nextElement();
            Object ob = blColumn.get(name);
            if (!((ob instanceof JetRptDBField) || (ob instanceof JetRptParameterField))) {
				continue;
			}
            if (nonScalar.contains(name)) {
				continue;
			}
            addFooterInfo((JetRptField) ob);
		}
	}
    /**
     * Returns the lowest bottom edge (y + height) among text, db, parameter and system fields in
     * the row's first cell. It returns 0 when the row has no cells or no such fields. For example,
     * fields at y=0 h=20 and y=25 h=15 give 40.
     */
    private int basicComponentLogic(JetRptTableRowObject object) {
        int mdy = 0;
        Vector cells = _access$200(object);
        if (cells.size() > 0) {
            Vector templates = getObjectTemplate((JetRptTableCell) cells.elementAt(0));
            for (int i = 0; i < templates.size(); i++) {
                Object ob = templates.elementAt(i);
                if (ob instanceof JetRptTextField || ob instanceof JetRptDBField || ob instanceof JetRptParameterField || ob instanceof JetRptSystemField) {
					int py = ((JetRptField) ob).y.getUnit() + ((JetRptField) ob).height.getUnit();
                    mdy = py > mdy ? py : mdy;
				}
			}
		}
		return mdy;
	}
    @Override
    public Vector getObjectTemplate(JetRptTableCell cell) {
		Vector allFields = new Vector();
        Vector nodes = cell.getChildren();
		int nodeNum = nodes.size();
        for (int i = 0; i < nodeNum; i++) {
            JetRptObject ob = (JetRptObject) nodes.elementAt(i);
			if (ob instanceof JetRptParagraph) {	//paragraph 需要特别处理
                Vector temp = _access$000((JetRptParagraph) ob);
				allFields.addAll(temp);
			} else if (ob instanceof JRObjectTemplate) {
                allFields.add((JRObjectTemplate) ob);
			}
		}
		return allFields;

	}
    /**
     * Maps instance name to field across all cells, including fields inside paragraphs. With
     * duplicate names, the last one found wins.
     */
    private Hashtable blColumnName(JetRptTableRowObject row) {
		Hashtable dbField = new Hashtable();
        Vector cells = _access$200(row);
        for (int i = 0; i < cells.size(); i++) {
            Vector templates = getObjectTemplate((JetRptTableCell) cells.elementAt(i));
            for (int j = 0; j < templates.size(); j++) {
                Object ob = templates.elementAt(j);
				if (ob instanceof JetRptDBField
						|| ob instanceof JetRptTextField
						|| ob instanceof JetRptParameterField
						|| ob instanceof JetRptSystemField) {
                    dbField.put(((JetRptObject) ob).getInstName(), ob);
				}
			}
		}
		return dbField;
	}
    /**
     * Collects db and parameter fields whose own instance name is in footernames.
     */
    private Vector bold(JetRptTableRowObject object, Vector footernames) {
		Vector all = new Vector();
        Vector cells = _access$200(object);
        for (int i = 0; i < cells.size(); i++) {
            Vector templates = getObjectTemplate((JetRptTableCell) cells.elementAt(i));
            for (int j = 0; j < templates.size(); j++) {
                Object ob = templates.elementAt(j);
                if ((ob instanceof JetRptDBField || ob instanceof JetRptParameterField)
                        && footernames.contains(((JetRptField) ob).getInstNameDirectly())) {
                    all.add((JetRptField) ob);
				}
			}
		}
		return all;
	}
    /**
     * Null instance names are skipped; duplicates are kept.
     */
    private Vector booleanValue(Vector newFields) {
		Vector allInstName = new Vector();
        for (int i = 0; i < newFields.size(); i++) {
            DisplayFieldInfo info = (DisplayFieldInfo) newFields.elementAt(i);
			if (info.getInstName() != null) {
                allInstName.add(info.getInstName());
			}
		}
		return allInstName;
	}
    private void borderWidth(JetRptObject ob, Hashtable property, Hashtable mark, Hashtable flags, boolean isOnline) {
        if (property == null) {
            return;
        }
        Hashtable allJetProps = ob.getProperties();
        Enumeration enumeration = property.keys();
        while (enumeration.hasMoreElements()) {
            String nameID = (String) enumeration.nextElement();
            JetProperty pro = (JetProperty) allJetProps.get(nameID);
            // Properties missing on the object are skipped, as are column-bound, reference and
            // BL-column properties. backColor sets those names explicitly after the style is
            // applied.
            if (pro == null || pro instanceof JetColumnable || pro instanceof JetReference || pro instanceof JetBLColumnable) {
                continue;
            }
            if (mark != null) {
                Boolean changed = (Boolean) mark.get(nameID);
                if (changed != null && changed.booleanValue()) {
                    int markID = 0;
                    if (flags != null && flags.get(nameID) != null) {
                        markID = ((Integer) flags.get(nameID)).intValue();
                    }
                    // A changed property is only recorded as an object-level change (flag 0 or no
                    // flag) or a BL-level change (flag 2). Other flags are ignored, and the stored
                    // unit value is left untouched.
                    if (markID == 0) {
                        pro.setChangeByObject(property.get(nameID));
                    } else if (markID == 2) {
                        pro.setChangeByBL(property.get(nameID));
                    }
                } else {
                    // An unchanged property takes the new value as a String and drops all three
                    // change origins, so later defaults can overwrite it.
                    pro.setUnitValue((String)property.get(nameID));
                    pro.setChangeByBL(null);
                    pro.setChangeByFmtt(null);
                    pro.setChangeByObject(null);
                }
            } else {
                pro.setUnitValue((String)property.get(nameID));
                pro.setChangeByBL(null);
                pro.setChangeByFmtt(null);
                pro.setChangeByObject(null);
            }
            if (isOnline) {
                ObjectLogicFactory.getViewLogic().setProperty(ob, pro);
            }
        }
    }
    private void bottom(JetRptObject ob, Hashtable property, boolean isOnline) {
        if (property == null) {
            return;
        }
        // Unlike borderWidth, values here are JetProperty objects whose change origins are copied
        // along with the value. Entries with a null unit string are skipped.
        Hashtable allJetProps = ob.getProperties();
        Enumeration enumeration = property.keys();
        while (enumeration.hasMoreElements()) {
            String nameID = (String) enumeration.nextElement();
            JetProperty pro = (JetProperty) allJetProps.get(nameID);
            if (pro == null || pro instanceof JetColumnable || pro instanceof JetReference || pro instanceof JetBLColumnable) {
                continue;
            }
            JetProperty newProp = (JetProperty) property.get(nameID);
            if (newProp.toUnitString() == null) {
                continue;
            }
            pro.setUnitValue(newProp.toUnitString());
            pro.setChangeByObject(newProp.getChangeByObject());
            pro.setChangeByBL(newProp.getChangeByBL());
            pro.setChangeByFmtt(newProp.getChangeByFmtt());
            if (isOnline) {
                ObjectLogicFactory.getViewLogic().setProperty(ob, pro);
            }
        }
    }
    @Override
    public void setFieldProps(JetRptField field, Hashtable property, Hashtable mark, boolean isOnline) {
        // With no flags, every property marked changed is recorded as an object-level change.
        this.borderWidth(field, property, mark, null, isOnline);
    }
	
	// creates a new editable table group
	private JetRptTableGroup bottomBorderWidth() {
		JetRptTableGroup group = new JetRptTableGroup();
		group.setEditable();
		return group;
	}

    private JetRptTableGroup changeInlinePanelStatus(JetRptTableGroup group, GroupInfo info) {
        // Group properties are applied without marks, so each one takes its plain value and loses
        // its change origins.
        borderWidth(group, info.getProperties(), null, null, false);
        group.groupBy.set(info.getGroupFieldName());
        group.blColumnName.set(info.getBLName());
        if (info.getGroupType() == 1) {
            Vector sinfo = info.getSortInfos();
            // Sort lists are rebuilt from the sort infos. groupType is set to 1 here only when at
            // least one sort info exists.
            group.sortBy.clear();
            group.sortOrder.clear();
            if (sinfo.size() > 0) {
                for (int i = 0; i < sinfo.size(); i++) {
                    SortInfo oinfo = (SortInfo) sinfo.get(i);
                    String tempField = oinfo.getFieldName();
                    String tmpOrder = GroupConstant.getStringForOrder(oinfo.getSortType());
                    group.sortBy.add(tempField);
                    group.sortOrder.add(tmpOrder);
                }
                group.groupType.set(1);
            }
            this.convertGCToDC(group);
            this.containsKey(group, info.getAdvOption());
        } else if (info.getGroupType() == 2) {
            this.containsValue(group);
            this.convertDCToGC(group, info.getSpecOption());
        } else {
            String newTmpOrder = GroupConstant.getStringForOrder(info.getSortType());
            group.groupOrder.set(newTmpOrder);
            group.groupType.set(0);
            this.convertGCToDC(group);
            this.containsKey(group, info.getAdvOption());
        }
        group.setSpecialFunction(info.getSpecialFunction());
        // Filters from the info are added to the group; the code shown here does not clear
        // existing filters.
        Vector fvalues = info.getGroupFilterInfos();
        int size = fvalues.size();
        for (int i = 0; i < size; i++) {
            FilterInfo tempFInfo = (FilterInfo) fvalues.elementAt(i);
            JetRptGroupFilter tempG = copyProperties(tempFInfo);
            basicComponentLogic.add(group, tempG);
        }
		
		colWidth(group, info);

		// Only modified groups (action status 2) have their header content cleared.
		if (info.getActionStatus() == 2) {
			clear(group, info);
		}

        // This always leaves groupType equal to the info's type. It overrides the 0 set above for
        // types other than 1 and 2, and comes after colWidth and clear.
        group.groupType.set(info.getGroupType());
        Vector whiteList = new Vector();
        whiteList.add(group.othersName);
		whiteList.add(group.keepOthers);
		whiteList.add(group.selectType);
		whiteList.add(group.selectN);
		whiteList.add(group.selectStartPosition);
		whiteList.add(group.specFunc);
		whiteList.add(group.specNames);
		whiteList.add(group.specOperators);
		whiteList.add(group.specOpNum);
		whiteList.add(group.specOprands);
		whiteList.add(group.groupType);
		whiteList.add(group.groupOrder);
		whiteList.add(group.sortBy);
		whiteList.add(group.sortOrder);
        contains(whiteList);
        this.clone(group, info);
		return group;
	}

	private void clear(JetRptTableGroup group, GroupInfo info) {
		JetRptNewTable table = getTable(group);
        Vector groupCol = table.getTableGroupColumns(group);
        // Does nothing when the group has no columns; otherwise only its first column is used.
        if (groupCol.size() > 0) {
            JetRptObject groupColumn = (JetRptObject) groupCol.elementAt(0);
			int yIndex = table.getColumnIndex(groupColumn);
            // 清除表头的内容
			clearTitleObject(table, yIndex, info.getGroupFieldInfo());
		}
	}

}
