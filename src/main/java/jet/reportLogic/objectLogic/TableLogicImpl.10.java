package jet.reportLogic.objectLogic;

import java.util.Vector;
import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.reportset.DataSet;
import jet.util.IntVector;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    private class TableRelatedData {

        private DataSet dataSet;
        private DataSet secondDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean flag = false;
    }

    /**
     * 把给定的列索引分组：每组从剩下的第一个索引开始，先向后、再向前收集存在的索引。
     */
    private Vector getDisplayName(JetRptNewTable table, int[] objects) {
        IntVector vec = new IntVector();
        for (int i = 0; i < objects.length; i++) {
            vec.addElement(objects[i]);
        }
        Vector totalGroups = new Vector();
        int tableRowNum = table.getColumNum() - 1;

        // The forward scan takes every remaining index from position to the last column, not only
        // adjacent ones. The backward scan takes every remaining one below position. Example:
        // {3,1,5} with 6 columns gives one group [3,5,1].
        while (vec.size() > 0) {
            IntVector group = new IntVector();
            int position = vec.elementAt(0);
            for (int g1 = position; g1 <= tableRowNum; ++g1) {
                if (vec.contains(g1) == true) {
                    if (group.contains(g1) != true) {
                        group.addElement(g1);
                    }
                    vec.removeElement(g1);
                }
            }
            for (int g1 = position - 1; g1 >= 0; --g1) {
                if (vec.contains(g1) == true) {
                    if (group.contains(g1) != true) {
                        group.addElement(g1);
                    }
                    vec.removeElement(g1);
                }
            }
            totalGroups.add(group);

        }
        return totalGroups;
    }


    /**
     * True when every value of target is in source; an empty target gives true.
     */
    private boolean getElementType(IntVector source, IntVector target) {
        for (int i = 0; i < target.size(); i++) {
            if (source.contains(target.elementAt(i)) == false) {
                return false;
            }
        }
        return true;
    }


    /**
     * 拆开跨越objects中行或列边界的单元格，使这些行或列可以整体移动。
     */
     private void getFieldName(JetRptNewTable table, IntVector objects, int polyNum, boolean flag, boolean flag1) {
          // flag1 picks rows (true) or columns (false). Cells are split only at the block's two
          // outer edges, the first and last entries of objects. A one-line block is visited once.
          if (polyNum <= 0) {
              return;
          }
          IntVector vector = new IntVector();
          vector.addElement(objects.elementAt(0));
          if (vector.contains(objects.elementAt(objects.size() - 1)) == false) {
              vector.addElement(objects.elementAt(objects.size() - 1));
          }

          for (int i = 0; i < vector.size(); i++) {
              int g = vector.elementAt(i);
              Vector componentPanel;
              if (flag1 == true) {
                  componentPanel = table.getRelatedTableCells(table.getTableRowObj(g));
              } else {
                  componentPanel = table.getRelatedTableCells(table.getTableColumn(g));
              }
              for (int a = 0; a < componentPanel.size(); ++a) {
                  getFieldName1(table, (JetRptTableCell) componentPanel.elementAt(a),
                          objects, polyNum, flag, flag1);

              }
          }

          // A target at index 0 or at the last index lies on the table edge, where no cell can
          // straddle the boundary, so nothing more is split.
          int y;
          if (flag == true) {
              y = objects.elementAt(0) - polyNum;
              if (y < 0) {
                  y = 0;
              }
              if (y == 0) {
                  return;
              }

          } else {
              y = objects.elementAt(objects.size() - 1) + polyNum;
              int t = 0;
              if (flag1 == true) {
                  t = table.getRowNum() - 1;
              } else {
                  t = table.getColumNum() - 1;
              }
              if (y > t) {
                  y = t;
              }
              if (y == t) {
                  return;
              }

          }

          Vector componentPanel;
          if (flag1 == true) {
              componentPanel = table.getRelatedTableCells(table.getTableRowObj(y));
          } else {
              componentPanel = table.getRelatedTableCells(table.getTableColumn(y));
          }
          for (int a = 0; a < componentPanel.size(); ++a) {
              getFieldName2(table, (JetRptTableCell) componentPanel.elementAt(a), objects, polyNum, flag, flag1);
          }

      }




    private void getFieldName1(JetRptNewTable table, JetRptTableCell element, IntVector keyObject,
        int key, boolean panal, boolean oddNum) {
        if (oddNum == true) {
            if (element.getRowNum() <= 1) {
                return;
            }
        } else {
            if (element.getColNum() <= 1) {
                return;
            }
        }

        int yIndex;
        int yb;
        if (oddNum == true) {
            yIndex = element.getYIndex();
            yb = yIndex + element.getRowNum() - 1;
        } else {
            yIndex = element.getXIndex();
            yb = yIndex + element.getColNum() - 1;
        }

        IntVector vec0 = new IntVector();
        IntVector vec1 = new IntVector();

        // key is negated when panal is true, so vec1 holds the block's indices after a move toward
        // index 0. Example: block {5,6} with key 2 gives {3,4}.
        if (panal == true) {
            key = -key;
        }

        for (int i = yIndex; i <= yb; i++) {
            vec0.addElement(i);
        }

        for (int i = 0; i < keyObject.size(); i++) {
            vec1.addElement(keyObject.elementAt(i) + key);
        }

        // A cell lying wholly inside the block moves with it and is left as is.
        if (this.getElementType(keyObject, vec0) == true) {
            return;
        }

        int a = keyObject.elementAt(0);
        int b = keyObject.elementAt(keyObject.size() - 1);

        if (this.getElementType(vec0, keyObject) == true) {
            if (this.getElementType(vec0, vec1) == true) {
                return;
            }
            // The cell covers the whole block, so it is cut at a, and the piece starting there is
            // cut again at b + 1. This leaves one cell spanning exactly the block. If the cell
            // also spans the shifted positions, it already reaches both places and nothing is cut.
            this.getFieldType(table, getFieldType(table, element, a, oddNum), b + 1, oddNum);
        } else {
            if (yIndex < a) {
                this.getFieldType(table, element, b + 1, oddNum);
            } else {
                this.getFieldType(table, element, a, oddNum);
            }
        }
    }

    private void getFieldName2(JetRptNewTable table, JetRptTableCell element, IntVector keyObject,
            int key, boolean panal, boolean oddNum) {
        if (oddNum == true) {
            if (element.getRowNum() <= 1) {
                return;
            }
        } else {
            if (element.getColNum() <= 1) {
                return;
            }
        }


        int yIndex;
        int yb;
        if (oddNum == true) {
            yIndex = element.getYIndex();
            yb = yIndex + element.getRowNum() - 1;
        } else {
            yIndex = element.getXIndex();
            yb = yIndex + element.getColNum() - 1;
        }

        IntVector vec0 = new IntVector();
        IntVector vec1 = new IntVector();

        if (panal == true) {
            key = -key;
        }

        for (int i = yIndex; i <= yb; i++) {
            vec0.addElement(i);
        }

        for (int i = 0; i < keyObject.size(); i++) {
            vec1.addElement(keyObject.elementAt(i) + key);
        }

        if (this.getElementType(keyObject, vec0) == true) {
            return;
        }

        int a = keyObject.elementAt(0);
        int b = keyObject.elementAt(keyObject.size() - 1);

        // tom is the edge of the destination: the first target index when moving back, the last
        // when moving forward. Example: block {5,6} with key 2 gives tom 3 with panal true, so
        // cells are cut at 3. Otherwise tom is 8 and cells are cut at 9.
        int tom;
        if (panal == true) {
            tom = a + key;
        } else {
            tom = b + key;
        }


        if (this.getElementType(vec0, keyObject) == true) {
            if (this.getElementType(vec0, vec1) == true) {
                return;
            }
            this.getFieldType(table, this.getFieldType(table, element, a, oddNum), b + 1, oddNum);
        } else {
            if (panal == true) {
                this.getFieldType(table, element, tom, oddNum);
            } else {
                this.getFieldType(table, element, tom + 1, oddNum);

            }

        }

    }

    private JetRptTableCell getFieldType(JetRptNewTable table, JetRptTableCell element, int width, boolean panal) {
        if (panal == true) {
            if (element.getRowNum() <= 1) {
                return null;
            }
        } else {
            if (element.getColNum() <= 1) {
                return null;
            }
        }

        int a;
        int b;
        if (panal == true) {
            a = element.getYIndex();
            b = a + element.getRowNum();
        } else {
            a = element.getXIndex();
            b = a + element.getColNum();
        }

        // Here a is the cell's first index and b is one past its last, so only a cut strictly
        // inside the span changes anything; otherwise the cell is returned whole. Example: a cell
        // at row 2 spanning 4 rows has a=2 and b=6. A cut at width 4 leaves it rows 2–3 and makes
        // a new cell for rows 4–5.
        if (width <= a || width >= b) {
            return element;
        }

        Tabular tabular = table.getTabular();
        int id = element.getId();
        int newID[] = new int[1];

        if (panal == true) {
            newID = tabular.split(id, 2, 1);
        } else {
            newID = tabular.split(id, 1, 2);
        }

        int nID = newID[0];

        JetContainable tro;
        // A row split puts the lower part into the row object at width. A column split keeps it in
        // the original cell's row.
        if (panal == true) {
            tro = table.getTableRowObj(width);
        } else {
            tro = element.getParent();
        }

        Vector cellPanel = this.getCellList((JetRptTableRowObject) tro);
        // The insertion point is read before the cell is resized or the new cell is added, so a
        // column-split cell lands directly after the original in the same row object.
        int mb = cellPanel.indexOf(element) + 1;


        if (panal == true) {
            element.setRowNum(width - a);
        } else {
            element.setColNum(width - a);
        }

        int width1 = b - width;
        JetRptTableCell e;
        if (panal == true) {
            e = new JetRptTableCell(element.getXIndex(), width, element.getColNum(), width1);
        } else {
            e = new JetRptTableCell(width, element.getYIndex(), width1, element.getRowNum());
        }
        e.setEditable();
        e.setId(nID);

        basicComponentLogic.add(tro, e, mb);

        // Grid cells are rebuilt for both halves after their spans change, so each tabular cell
        // lists only what it now covers.
        getFilter(table, element);
        getFilter(table, e);

        this.getIndentSize(table, element, false);
        this.getInstName(table, element, false);
        this.getIndentSize(table, e, false);
        this.getInstName(table, e, false);

        this.getBLQualifyName(e);
        ObjectLogicFactory.getViewLogic().applyStyle(e, table.styleList.get(), true);


        return e;
    }

    private void getFilter(JetRptNewTable table, JetRptTableCell element) {
        TabularCell tp = table.getTabular().getTabularCell(element.getId());

        GridCell[] filterCells = tp.getGridCellArray();
        for (int i = 0; i < filterCells.length; i++) {
            tp.removeGridCell(filterCells[i]);
        }

        Vector filterRecord = table.getGridCells(element);
        for (int i = 0; i < filterRecord.size(); i++) {
            tp.addGridCell((GridCell) filterRecord.elementAt(i));
        }
    }


    private void getFirstVisibleRow(JetRptNewTable table, JetContainable container, Vector recorder) {
        if (container == null) {
            return;
        }
        Vector children = container.getChildren();

        Vector[] flags = getFooterInfo(recorder);
        Vector headerFooter = flags[0];
        Vector headerRow = flags[1];

        this.getFooterInfos(table, container, headerFooter, headerRow);

        int fl = 0;
        int rl = children.size();


        // Walking the record backwards and inserting headers at index 0 keeps the headers in
        // recorded order. Each header shifts rl by one, so footers, all inserted at rl, also keep
        // their order after the existing children.
        for (int i = recorder.size() - 1; i >= 0; i--) {
            JetRptObject object = (JetRptObject) recorder.elementAt(i);
            if (object instanceof JetRptTableGroupHeader) {
                this.getFormulaType((JetRptTableRowObject) object, container, fl, true);
                rl++;
                continue;
            }

            if (object instanceof JetRptTableGroupFooter) {
                this.getFormulaType((JetRptTableRowObject) object, container, rl, true);
                continue;
            }

            if (object instanceof JetRptTableDetail == true) {
                continue;
            }
            if (object instanceof JetRptTableGroup == true) {
                continue;
            }

            // Recorded objects other than headers, footers, details and groups are removed and
            // re-added to the container without an index.
            JetRptObject object1 = (JetRptObject) basicComponentLogic.remove(object);
            basicComponentLogic.add(container, object1);
        }
        getId(table, null);
    }



    /**
     * 把各容器中记录的分组头和分组尾重新放回容器中：分组头放在前面，分组尾放在后面。
     */
    private void getFlags(JetRptNewTable table, Vector objectRecord, Vector saveRecord) {
        if (objectRecord.size() == 0) {
            return;
        }
        // The two vectors are parallel, one record per container; a size mismatch leaves
        // everything untouched.
        if (objectRecord.size() != saveRecord.size()) {
            return;
        }


        Vector headerFooter = new Vector();
        Vector headerRow = new Vector();
        for (int i = 0; i < saveRecord.size(); i++) {
            Vector vec = (Vector) saveRecord.elementAt(i);

            Vector[] flags = getFooterInfo(vec);
            headerFooter.addAll(flags[0]);
            // Footers of later records are put in front, so the list runs from the last record's
            // footers to the first's.
            headerRow.addAll(0, flags[1]);
        }
        // Table rows are moved once, relative to the first container, for all records.
        this.getFooterInfos(table, (JetContainable) objectRecord.elementAt(0), headerFooter, headerRow);

        for (int i = 0; i < objectRecord.size(); i++) {
            JetContainable container = (JetContainable) objectRecord.elementAt(i);
            Vector recorder = (Vector) saveRecord.elementAt(i);


            int fl = 0;
            int rl = container.getChildren().size();
            for (int ab = recorder.size() - 1; ab >= 0; ab--) {
                JetRptObject object = (JetRptObject) recorder.elementAt(ab);
                if (object instanceof JetRptTableGroupHeader) {
                    this.getFormulaType((JetRptTableRowObject) object, container, fl, true);
                    rl++;
                    continue;
                }

                if (object instanceof JetRptTableGroupFooter) {
                    this.getFormulaType((JetRptTableRowObject) object, container, rl, true);
                    continue;
                }

                if (object instanceof JetRptTableDetail == true) {
                    continue;
                }
                if (object instanceof JetRptTableGroup == true) {
                    continue;
                }

                JetRptObject object1 = (JetRptObject) basicComponentLogic.remove(object);
                basicComponentLogic.add(container, object1);
            }
        }
        getId(table, null);


    }

    // 把记录分成分组头和分组尾两组。
    private Vector[] getFooterInfo(Vector recorder) {
        // Index 0 of the result holds the group headers and index 1 the group footers; other
        // objects are dropped.
        Vector headerFooter = new Vector();
        Vector headerRow = new Vector();
        for (int i = 0; i < recorder.size(); i++) {
            Object object = (Object) recorder.elementAt(i);
            if (object instanceof JetRptTableGroupHeader) {
                headerFooter.add((JetRptTableGroupHeader) object);
                continue;
            }
            if (object instanceof JetRptTableGroupFooter) {
                headerRow.add((JetRptTableGroupFooter) object);
                continue;
            }
        }

        return new Vector[]{headerFooter, headerRow};
    }

    // 在表格中把分组头的行移到容器之前，把分组尾的行移到容器之后。
    private void getFooterInfos(JetRptNewTable table, JetContainable container, Vector headerFooter, Vector headerRow) {


        TableTemplateInfo templateInfo = table.getTemplateInfo();
        // width is the index just before the container's first row.
        int width = this.getFormulaInfo(table, templateInfo, (JetRptObject) container) - 1;


        if (headerFooter.size() > 0) {

            int poly = templateInfo.getRowIndex((JetRptTableRowObject) headerFooter.elementAt(0));
            int y1;
            int splitNum;
            boolean space;

            // Headers above the container are moved down so the last one ends at width. Headers
            // below it are moved up to start at width + 1. y1 is the distance the block travels.
            if (poly <= width) {
                space = false;
                y1 = width - templateInfo.getRowIndex((JetRptTableRowObject) headerFooter.elementAt(headerFooter.size() - 1));
                splitNum = width;


            } else {
                space = true;
                y1 = poly - (width + 1);
                splitNum = width + 1;
            }
            IntVector lines = new IntVector();
            for (int i = 0; i < headerFooter.size(); i++) {
                lines.addElement(table.getRowIndex((JetRptTableRowObject) headerFooter.elementAt(i)));
            }


            // Straddling cells are split before the swap, since the swap moves whole cell ids.
            this.getFieldName(table, lines, y1, space, true);

            this.getFooters(table, poly, splitNum, space, lines, true);
        }

        // yIndex is one past the container's start row plus the entries getGroupName returns for
        // it. Footers are aligned to start at yIndex or to end just before it.
        int yIndex = width + 1 + (getGroupName((JetRptObject) container, true)).size();

        if (headerRow.size() > 0) {

            int poly = templateInfo.getRowIndex((JetRptTableRowObject) headerRow.elementAt(0));
            int y1;
            int splitNum;
            boolean space;

            if (poly >= yIndex) {
                space = true;
                y1 = poly - yIndex;
                splitNum = yIndex;


            } else {
                space = false;
                y1 = (yIndex - 1) - templateInfo.getRowIndex((JetRptTableRowObject) headerRow.elementAt(headerRow.size() - 1));
                splitNum = yIndex - 1;
            }


            IntVector lines = new IntVector();
            for (int i = 0; i < headerRow.size(); i++) {
                lines.addElement(table.getRowIndex((JetRptTableRowObject) headerRow.elementAt(i)));
            }

            this.getFieldName(table, lines, y1, space, true);

            this.getFooters(table, poly, splitNum, space, lines, true);

        }
    }


    /**
     * 把lines中的行或列与它们到目标位置之间的行或列整体交换位置。
     */
    private void getFooters(JetRptNewTable table, int a, int b, boolean space, IntVector lines, boolean panal) {
        // If the target index b is already one of the lines, the block is in place and nothing
        // moves.
        if (lines.contains(b)) {
            return;
        }

        Tabular tabular = (Tabular) table.getTabular();

        // With space false the range runs from a to b. With space true it runs from b to the
        // block's last index. Example: a=7, three lines and b=4 give indices 4 to 9.
        int left = a;
        int right = b;
        if (space == true) {
            left = b;
            right = a + lines.size() - 1;
        }

        IntVector vec0 = new IntVector();
        IntVector vec1 = new IntVector();
        IntVector vec2 = new IntVector();

        for (int i = left; i <= right; i++) {
            Vector vec = null;
            if (panal == true) {
                vec = table.getRelatedTableCells(table.getTableRowObj(i));
            } else {
                vec = table.getRelatedTableCells(table.getTableColumn(i));
            }

            // Ids go into vec0 for cells only in the block, vec1 for cells only outside it, and
            // vec2 for cells seen on both sides. Cells in vec2 are left out of the move.
            if (lines.contains(i)) {
                for (int g = 0; g < vec.size(); g++) {
                    int id = ((JetRptTableCell) vec.elementAt(g)).getId();


                    //如果原来没有把它放过去，就需要加进去。
                    if ((vec0.contains(id) == false) &&
                        (vec1.contains(id) == false) &&
                        (vec2.contains(id) == false)) {
                        vec0.addElement(id);
                    }
                    if (vec1.contains(id) == true) {
                        vec1.removeElement(id);
                        vec2.addElement(id);
                    }
                }
                continue;
            }
            for (int g = 0; g < vec.size(); g++) {
                int id = ((JetRptTableCell) vec.elementAt(g)).getId();

                if ((vec1.contains(id) == false) &&
                    (vec0.contains(id) == false) &&
                    (vec2.contains(id) == false)) {

                    vec1.addElement(id);
                }
                if (vec0.contains(id) == true) {
                    vec0.removeElement(id);
                    vec2.addElement(id);
                }

            }


        }


        // A swap needs cells on both sides; otherwise the order is kept.
        if (vec0.size() > 0 && vec1.size() > 0) {
            if (panal == true) {
                if (space == true) {
                    tabular.moveRowGroup(vec0, vec1);

                } else {
                    tabular.moveRowGroup(vec1, vec0);
                }
            } else {
                if (space == true) {
                    tabular.moveColumnGroup(vec1, vec0);

                } else {
                    tabular.moveColumnGroup(vec0, vec1);
                }
            }
        }

    }


    private int getFormulaInfo(JetRptNewTable table, TableTemplateInfo info, JetRptObject input) {
        if (input.equals(table)) {
            return 0;
        }

        if (input instanceof JetRptTableRowObject) {
            return info.getRowIndex((JetRptTableRowObject) input);
        }


        // Counts row objects that are direct siblings before input, then repeats for each ancestor
        // until the table is reached. Example: with table children [row, group], the group gets 1.
        // If input is not among its parent's children, the count of all row siblings at that level
        // is returned.
        int x = 0;
        JetRptObject container = (JetRptObject) input.getParent();
        Vector components = container.getChildren();


        int g = 0;
        JetRptObject component = input;
        while (g < components.size()) {
            Object object = components.elementAt(g);



            if (object instanceof JetRptTableRowObject) {
                x++;
                g++;
                continue;
            }


            if (object.equals(component) == false) {
                g++;
                continue;
            }

            component = container;

            if (component.equals(table)) {
                return x;
            }


            container = (JetRptObject) container.getParent();
            if (container == null) {
                return x;
            }

            components = container.getChildren();
            g = 0;
        }
        return x;
    }




    private void getFormulaType(JetRptTableRowObject table, JetContainable tro, int entered, boolean aging) {
        // Moves the row object to index entered in tro.
        JetRptObject object1 = (JetRptObject) basicComponentLogic.remove(table);
        basicComponentLogic.add(tro, object1, entered, false);

    }

    private void getFuncSqlType(JetRptTableColumn table, JetContainable tro, int entered) {
        basicComponentLogic.add(tro, (JetRptObject) basicComponentLogic.remove(table), entered);
    }

    private Vector getFunction(JetRptTableGroup table) {
        Vector result = new Vector();
        if (table == null) {
            return result;
        }

        Vector vec = table.getChildren();

        // Keeps the group's own children other than details and nested groups; a null group gives
        // an empty vector.
        for (int i = 0; i < vec.size(); i++) {
            JetRptObject object = (JetRptObject) vec.elementAt(i);
            if (object instanceof JetRptTableDetail) {
                continue;
            }
            if (object instanceof JetRptTableGroup) {
                continue;
            }
            result.add(object);
        }
        return result;
    }




    /**
    flag为true时，新分组建好后激活它的第一个分组头。
    */
    @Override
    public JetRptTableGroup addGroup(JetRptObject object, String groupBy, String blColumnName, boolean flag) {
        JetRptNewTable table = getTable(object);
        DataSet ds = this.getUsedDataSet(table);
        // The used data set is passed as both data sets.
        TableRelatedData tableBuilder = getObject(table, ds, ds);

        JetRptTableGroup newGroup = this.getGridCellArray(tableBuilder, object, groupBy, blColumnName, true);
        this.getColumWidth(tableBuilder, newGroup);

        //编辑状态下，需要在新剖结束后，自动激活这一个剖面。
        if (flag == true) {
            Vector vec = newGroup.getHeaders();
            if (vec != null && vec.size() > 0) {
                this.changeInlinePanelStatus(table, (JetRptTableRowObject) vec.elementAt(0));
            }
        }


        // getOperands takes a vector, so the single new group is wrapped in one.
        Vector pt = new Vector();
        pt.add(newGroup);
        getOperands(tableBuilder, pt);
        return newGroup;
    }

    private JetRptTableGroup getGridCellArray(TableRelatedData tableBuilder, JetRptObject ptaways, String groupBy, String blColumnName, boolean ext) {
        Vector detailPanel = getGridCells(ptaways);
        //没有detail时先加一行，加在FOOTER之前。
        if (detailPanel.size() == 0) {
            JetRptNewTable table = this.getTable(ptaways);
            JetRptTableRowObject footerCell = this.getGridCellNum(ptaways);
            // Without a footer, the row is added through getChangeByObject with the default row
            // height.
            if (footerCell == null) {
                this.getChangeByObject(ptaways, 2, this.getBlName(null, 2), table.getDefaultRowHeight());
            } else {
                // Inserting at the footer's index puts the new detail row before that footer.
                int index = this.getGroupLevel(table).indexOf(footerCell);
                insertRow(table, index, 2, true);
            }
            detailPanel = getGridCells(ptaways);
        }

        JetRptTableGroup jtg = getGridHeight(tableBuilder, detailPanel, groupBy, blColumnName, ext);
        return jtg;
    }

    /**
     * 从后往前查找最后一个分组尾或表尾。
     */
    private JetRptTableRowObject getGridCellNum(JetRptObject ptaways) {
        Vector vec = ptaways.getChildren();
        if (vec == null) {
            return null;
        }
        // Scanning backwards makes the last footer among the direct children win; nested groups
        // are not searched.
        for (int i = vec.size() - 1; i >= 0; i--) {
            JetRptObject iro1 = (JetRptObject) vec.elementAt(i);
            if (iro1 instanceof JetRptTableGroupFooter || iro1 instanceof JetRptTableFooter) {
                return (JetRptTableRowObject) iro1;
            }
        }
        return null;
    }

    private Vector getGridCells(JetRptObject ptaways) {
        Vector detailPanel = new Vector();
        Vector vec = ptaways.getChildren();
        // Details are collected depth-first in child order, including those inside nested groups.
        for (int i = 0; i < vec.size(); i++) {
            JetRptObject iro1 = (JetRptObject) vec.elementAt(i);
            if (iro1 instanceof JetRptTableDetail) {
                detailPanel.add(iro1);
            } else if (iro1 instanceof JetRptTableGroup == true) {
                detailPanel.addAll(getGridCells((JetRptTableGroup) iro1));
            }
        }
        return detailPanel;
    }

    private JetRptTableGroup getGridHeight(TableRelatedData tableBuilder, Vector detailPanel, String groupBy, String blColumnName, boolean ext) {
        if (detailPanel.size() == 0) {
            return null;
        }

        JetRptTableGroup gridCell = bottomBorderWidth();

        gridCell.groupBy.set(groupBy);
        gridCell.blColumnName.set(blColumnName);

        JetRptTableDetail rt = (JetRptTableDetail) detailPanel.elementAt(0);
        JetContainable parent = rt.getParent();
        // Parent and index come from the first detail before the details are moved into the new
        // group.
        int index = this.getChangeByFmtt(rt);

        for (int i = 0; i < detailPanel.size(); i++) {
            basicComponentLogic.add(gridCell, (JetRptObject) basicComponentLogic.remove((JetRptObject) detailPanel.elementAt(i)), -1, false);
        }
        // The group goes back where the first detail was, and the object add returns is the one
        // used from here on.
        gridCell = (JetRptTableGroup) basicComponentLogic.add(parent, gridCell, index);

        getCurrentUniverse(tableBuilder, gridCell, true, ext);
        return gridCell;
    }


}
