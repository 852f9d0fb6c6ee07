package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1
{
    
    private int SEDU;
    
    private short[] Z;
    
    private ExportColumnedTool addSheet = null;
    
    /**
     * Total milliseconds spent expanding type 262179 objects, summed over every call.
     */
    private long arraycopy = 0;
    
    /**
     * Becomes true once any type 262179 object has been expanded.
     */
    private boolean asNotOneObject = false;
    
    private Hashtable black;
    
    /**
     * Lays out the exportable children of a container into a grid of cells,
     * expanding nested containers in place.
     */
    private Object[][] SEDU(DSContainer sec) throws JRStopEngineException, DocumentException
    {
        int maxRow = 0;
        int maxCol = 0;
        int i = -1;
        int j = -1;
        //仅容纳有Excel索引的子
        Vector tmpList = new Vector();
        List list = sec.getChildren();
        
        
        // list2 holds the objects to expand in the second pass, kept sorted by row and then
        // column. hashtable maps each of them to its current {row, col} in the grid.
        Vector list2 = new Vector(5);
        Hashtable hashtable = new Hashtable(5);
        
        
        
        
        for (int k = 0; k < list.size(); k++)
        {
            JRObjectResult jroresult = (JRObjectResult) list.get(k);
            jroresult = getRealObject(jroresult);
            int objType = jroresult.getObjectType();
            boolean flag = true;
            if (!isExport(jroresult))
            {
                continue;
            }
            // Container types. The first case group is expanded later. Types 36, 40 and 33554465
            // take a single cell. Any other container type is only logged and keeps the previous
            // object's i and j.
            if ((objType & 0x20) == 32)
            {
                switch (objType)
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
                        i = getExcelSheetName(jroresult);
                        j = getExcelBufSize(jroresult);
                        // A negative row or column cannot index the grid. The object is logged and
                        // left out.
                        if (i < 0 || j < 0)
                        {
                            if (JRLog.isError(2))
                            {
                                JRLog.error(2, 2402309, objType + "");
                                JRLog.error(2, 2402310, (i + 1) + " * " + (j + 1));
                            }
                            flag = false;
                        }
                        else
                        {
                            boolean f = false;
                            int l = 0;
                            // Insertion sort. A new object goes before the first entry with a
                            // larger row, or with the same row and a larger column. An equal
                            // position goes after the existing entries. Example: with (0,3) and
                            // (2,1) already present, (2,0) goes before (2,1).
                            for (; l < list2.size(); l++)
                            {
                                JRObjectResult tjr = (JRObjectResult) list2.elementAt(l);
                                int tmpi = getExcelSheetName(tjr);
                                int tmpj = getExcelBufSize(tjr);
                                if (i < tmpi)
                                {
                                    list2.insertElementAt(jroresult, l);
                                    break;
                                }
                                else if (tmpi == i)
                                {
                                    if (j < tmpj)
                                    {
                                        list2.insertElementAt(jroresult, l);
                                        break;
                                    }
                                }
                            }
                            // The loop ran to the end without inserting, so the object belongs
                            // last. After an insertion l is smaller than the grown size, so the
                            // object is never added twice.
                            if (l == list2.size())
                            {
                                list2.addElement(jroresult);
                            }
                            hashtable.put(jroresult, new int[] { i, j });
                        }
                        break;

                    case 36:
                    case 40:
                    case 33554465:
                        i = getExcelSheetName(jroresult);
                        j = getExcelBufSize(jroresult);
                        break;

                    default:
                        if (JRLog.isAd())
                        {
                            JRLog.print("Now can not export to this object to excel! object type is : " + objType);
                        }
                        break;
                }

            }
            else if ((objType & 0x200) == 512)
            {
                {
                    i = getExcelSheetName(jroresult);
                    j = getExcelBufSize(jroresult);
                    if (i < 0 || j < 0)
                    {
                        if (JRLog.isError(2))
                        {
                            JRLog.error(2, 2402309, objType + "");
                            JRLog.error(2, 2402310, (i + 1) + " * " + (j + 1));
                        }
                        break;
                    }
                    else
                    {
                        boolean f = false;
                        int l = 0;
                        for (; l < list2.size(); l++)
                        {
                            JRObjectResult tjr = (JRObjectResult) list2.elementAt(l);
                            int tmpi = getExcelSheetName(tjr);
                            int tmpj = getExcelBufSize(tjr);
                            if (i < tmpi)
                            {
                                list2.insertElementAt(jroresult, l);
                                break;
                            }
                            else if (tmpi == i)
                            {
                                if (j < tmpj)
                                {
                                    list2.insertElementAt(jroresult, l);
                                    break;
                                }
                            }
                        }
                        if (l == list2.size())
                        {
                            list2.addElement(jroresult);
                        }
                        hashtable.put(jroresult, new int[] { i, j });
                    }
                }
            }
            else if ((objType & 0x40) == 64)
            {
                // Type 71 reaches past its anchor cell. Its span is added so that maxRow and
                // maxCol cover the whole object. Example: anchor (2,3) with factory 4 and
                // excelFormular 3 gives i 4 and j 8.
                if (objType == 71)
                {
                    i = getExcelSheetName(jroresult);
                    j = getExcelBufSize(jroresult);
                    //公示所占长度
                    j = j + factory(jroresult) + 1;
                    i = i + excelFormular(jroresult) - 1;
                }
            }
            else if ((objType & 0x80) == 128)
            {
                // Same span rule as type 71, but without the extra column.
                i = getExcelSheetName(jroresult);
                j = getExcelBufSize(jroresult);
                //公示所占长度
                j = j + factory(jroresult);
                i = i + excelFormular(jroresult) - 1;
            }
            else if ((objType & 0x100) == 256)
            {
                // 特殊字段
                if (((DSField) jroresult).getStartLine() != -1)
                {
                    i = getExcelSheetName(jroresult);
                    j = getExcelBufSize(jroresult);
                }
                else
                {
                    flag = false;
                }
            }
            else if (objType == 4096)
            {
                i = getExcelSheetName(jroresult);
                j = getExcelBufSize(jroresult);
            }
            else if (jroresult.getPropertyByName("RowIndex") != null)
            {
                i = getExcelSheetName(jroresult);
                j = getExcelBufSize(jroresult);
            }
            else
            {
                flag = false;
            }
            if (flag)
            {
                if (i > maxRow) maxRow = i;
                if (j > maxCol) maxCol = j;
                tmpList.addElement(jroresult);
            }
        }
        // maxRow and maxCol start at 0, so the grid is at least 1 x 1.
        if (maxRow >= 0 && maxCol >= 0)
        {
            int r = maxRow + 1;
            int c = maxCol + 1;
            Object[][] objTable = new Object[r][c];
            boolean processAfter = false;
            for (int k = 0; k < tmpList.size(); k++)
            {
                JRObjectResult jro = (JRObjectResult) tmpList.elementAt(k);
                int tmpi = getExcelSheetName(jro);
                int tmpj = getExcelBufSize(jro);
                if (tmpi < 0 || tmpj < 0)
                {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2, 2402309, jro.getObjectType() + "");
                        JRLog.error(2, 2402310, (tmpi + 1) + " * " + (tmpj + 1));
                    }
                }
                else
                {
                    // Objects with the same anchor are collected in a Vector in that cell, and
                    // processAfter triggers the re-layout below.
                    if (objTable[tmpi][tmpj] == null)
                    {
                        objTable[tmpi][tmpj] = jro;
                    }
                    else
                    {
                        processAfter = true;
                        if (objTable[tmpi][tmpj] instanceof Vector)
                        {
                            Vector v = (Vector) objTable[tmpi][tmpj];
                            v.addElement(jro);
                            objTable[tmpi][tmpj] = v;
                        }
                        else
                        {
                            Vector v = new Vector();
                            v.addElement(objTable[tmpi][tmpj]);
                            v.addElement(jro);
                            objTable[tmpi][tmpj] = v;
                        }
                    }
                }
            }
            // Re-layout when several objects share an anchor cell. Each shared cell becomes a
            // sub-grid ordered by pixel position. Original row k is widened to maxFroRows[k] rows
            // and column l to maxFroCols[l] columns, the largest sub-grid seen there. The grid is
            // then rebuilt with those sizes.
            if (processAfter)
            {
                boolean hasKO = (list2.size() > 0);
                //找到所有对象的大小
                int[] maxFroRows = new int[r];
                int[] maxFroCols = new int[c];
                // Default of one row or column, so single and empty cells keep their place.
                for (int k = 0; k < r; k++)
                {
                    maxFroRows[k] = 1;
                }
                for (int k = 0; k < c; k++)
                {
                    maxFroCols[k] = 1;
                }
                Object[][] objs = new Object[r][c];
                for (int k = 0; k < r; k++)
                {
                    int tmpMaxRow = 0;
                    int tmpMaxConl = 0;
                    for (int l = 0; l < c; l++)
                    {
                        if (objTable[k][l] != null)
                        {
                            if (objTable[k][l] instanceof Vector)
                            {
                                Vector dupl = (Vector) objTable[k][l];
                                Hashtable htable = new Hashtable(dupl.size());
                                // objects whose tops differ by at most this many pixels share a row
                                int tolerance = 2;
                                for (int m = 0; m < dupl.size(); m++)
                                {
                                    JRObjectResult tmp = (JRObjectResult) dupl.get(m);
                                    // xy[0] and xy[1] are taken as the left and top in units and
                                    // converted to pixels for comparison.
                                    int[] xy = black(tmp);
                                    int left = Unit.convertUnitToPixel(xy[0]);
                                    int top = Unit.convertUnitToPixel(xy[1]);
                                    String ts = String.valueOf(top);
                                    int point = -1;
                                    // Row grouping by pixel top. An object whose top matches an
                                    // existing key exactly joins that row. Otherwise it joins the
                                    // first key the Hashtable enumeration yields that lies within
                                    // tolerance. If none does, it starts a new row keyed by its
                                    // own top. The key stays the first member's top, so tolerance
                                    // is measured against it and does not chain. Example: tops
                                    // 100, 102, 104 give rows keyed 100 (100, 102) and 104,
                                    // because 104 is 4 pixels from 100.
                                    if (htable.containsKey(ts))
                                    {
                                        Vector rr = (Vector) htable.get(ts);
                                        point = -1;
                                        boolean flag = true;
                                        // Keeps each row sorted by left edge ascending. A new
                                        // object with the same left edge goes before the existing
                                        // one.
                                        for (int p = 0; p < rr.size(); p++)
                                        {
                                            if (left <= Unit.convertUnitToPixel(black((JRObjectResult) rr
                                                    .get(p))[0]))
                                            {
                                                rr.insertElementAt(tmp, p);
                                                flag = false;
                                                break;
                                            }
                                        }
                                        if (flag)
                                        {
                                            rr.add(tmp);
                                        }
                                    }
                                    else
                                    {
                                        Enumeration e = htable.keys();
                                        boolean newC = true;
                                        while (e.hasMoreElements())
                                        {
                                            String tempkey = (String) e.nextElement();
                                            int tempkeyint = Integer.parseInt(tempkey);
                                            if (tempkeyint >= top - tolerance
                                                    && tempkeyint <= top + tolerance)
                                            {
                                                Vector rr = (Vector) htable.get(tempkey);
                                                point = -1;
                                                boolean flag = true;
                                                for (int p = 0; p < rr.size(); p++)
                                                {
                                                    if (left <= Unit.convertUnitToPixel(black((JRObjectResult) rr
                                                            .get(p))[0]))
                                                    {
                                                        rr.insertElementAt(tmp, p);
                                                        flag = false;
                                                        break;
                                                    }
                                                }
                                                if (flag)
                                                {
                                                    rr.add(tmp);
                                                }
                                                newC = false;
                                                break;
                                            }
                                        }
                                        if (newC)
                                        {
                                            Vector rr = new Vector();
                                            rr.add(tmp);
                                            htable.put(ts, rr);
                                        }
                                    }
                                }
                                int rowmaxTmp = htable.size();
                                if (tmpMaxRow < rowmaxTmp)
                                {
                                    tmpMaxRow = rowmaxTmp;
                                }
                                // Hashtable enumeration order is unrelated to the keys, so rows
                                // are sorted here by top ascending. o holds each row's objects and
                                // k2 the matching keys.
                                Enumeration e = htable.keys();
                                Vector o = new Vector(rowmaxTmp);
                                Vector k2 = new Vector(rowmaxTmp);
                                while (e.hasMoreElements())
                                {
                                    String key = (String) e.nextElement();
                                    int y = Integer.parseInt(key);
                                    int s = 0;
                                    boolean flag = true;
                                    Vector aarrs = (Vector) htable.get(key);
                                    if (tmpMaxConl < aarrs.size())
                                    {
                                        tmpMaxConl = aarrs.size();
                                    }
                                    for (; s < o.size(); s++)
                                    {
                                        int ty = Integer.parseInt((String) k2.get(s));
                                        if (y < ty)
                                        {
                                            k2.insertElementAt(key, s);
                                            o.insertElementAt(aarrs, s);
                                            flag = false;
                                            break;
                                        }
                                    }
                                    if (flag)
                                    {
                                        k2.add(key);
                                        o.add(aarrs);
                                    }
                                }
                                htable.clear();
                                htable = null;
                                k2.clear();
                                k2 = null;
                                // tmpMaxConl is not reset between the columns of one grid row, so
                                // a sub-grid can be wider than its own widest row. Shorter rows
                                // leave null cells at the end.
                                Object[][] objsTmp = new Object[rowmaxTmp][tmpMaxConl];
                                for (int z = 0; z < rowmaxTmp; z++)
                                {
                                    Vector vvv = (Vector) o.get(z);
                                    for (int ppp = 0; ppp < vvv.size(); ppp++)
                                    {
                                        objsTmp[z][ppp] = vvv.get(ppp);
                                    }
                                }
                                objs[k][l] = objsTmp;
                                if (maxFroCols[l] < tmpMaxConl) maxFroCols[l] = tmpMaxConl;
                            }
                            else
                            {
                                Object[][] tmpObj = new Object[1][1];
                                tmpObj[0][0] = objTable[k][l];
                                objs[k][l] = tmpObj;
                            }
                        }
                    }
                    // Row height is the most sub-rows of any shared cell in this row.
                    if (maxFroRows[k] < tmpMaxRow) maxFroRows[k] = tmpMaxRow;
                }
                // New grid size is the sum of the row heights and column widths. Example:
                // maxFroRows {1,3} and maxFroCols {2,1} give a 4 x 3 grid.
                r = 0;
                c = 0;
                for (int k = 0; k < maxFroRows.length; k++)
                {
                    r += maxFroRows[k];
                }
                for (int k = 0; k < maxFroCols.length; k++)
                {
                    c += maxFroCols[k];
                }
                objTable = new Object[r][c];
                int orr = 0;
                int occ;
                for (int k = 0; k < maxFroRows.length; k++)
                {
                    occ = 0;
                    for (int l = 0; l < maxFroCols.length; l++)
                    {
                        if (objs[k][l] != null)
                        {
                            Object[][] tmpObj = (Object[][]) objs[k][l];
                            int trl = tmpObj.length;
                            // Every sub-grid has at least one row and one column: a shared cell
                            // holds at least two objects, and a single object is wrapped as 1 x 1.
                            int tcl = tmpObj[0].length;
                            for (int m = 0; m < trl; m++)
                            {
                                for (int p = 0; p < tcl; p++)
                                {
                                    objTable[orr + m][occ + p] = tmpObj[m][p];
                                    // 重新修改序号
                                    if (hasKO && hashtable.containsKey(objTable[orr + m][occ + p]))
                                    {
                                        int[] tempPoint = new int[] { orr + m, occ + p };
                                        hashtable.put(objTable[orr + m][occ + p], tempPoint);
                                    }
                                }
                            }
                        }
                        occ += maxFroCols[l];
                    }
                    orr += maxFroRows[k];
                }
                objs = null;
            }
            // Expansion pass. Each object in list2 is replaced by the grid built for it, and rows
            // and columns are inserted so the objects around it move out of the way.
            int koSize = list2.size();
            if (koSize != 0)
            {
                // objTable1 holds only the expandable objects at their current positions, and fff
                // records which rows contain any. The int[] values in hashtable are changed in
                // place as shifts are applied.
                Object[][] objTable1 = new Object[objTable.length][objTable[0].length];
                IntegerContainer fff = new IntegerContainer(10);
                for (int k = 0; k < koSize; k++)
                {
                    JRObjectResult ttt = (JRObjectResult) list2.get(k);
                    int[] aaa = (int[]) hashtable.get(ttt);
                    objTable1[aaa[0]][aaa[1]] = ttt;
                    fff.add(aaa[0]);
                }
                Object ttt = null;
                Object[][] tempArrays = null;
                int tr = 0;
                int cc = 0;
                int rowsoffsrt = 0;
                int colsoffsrt = 0;
                // Rows are walked top to bottom. tr is the extra row count added by the tallest
                // expansion in the row just finished. Before this row is handled, every expandable
                // object in this and later rows is moved down by tr.
                for (int i0 = 0; i0 < objTable1.length; i0++)
                {
                    //遍历所有的情况
                    cc = 0;
                    rowsoffsrt = 0;
                    if (tr != 0)
                    {
                        //准备修正
                        for (int i1 = i0; i1 < objTable1.length; i1++)
                        {
                            if (!fff.contains(i1))
                            {
                                continue;
                            }
                            for (int i2 = 0; i2 < objTable1[i1].length; i2++)
                            {
                                JRObjectResult jrr = (JRObjectResult) objTable1[i1][i2];
                                if (jrr != null)
                                {
                                    int[] tt = (int[]) hashtable.get(jrr);
                                    tt[0] += tr;
                                    hashtable.put(jrr, tt);
                                }
                            }
                        }
                    }
                    tr = 0;
                    // extra columns taken by the previously expanded object in this row
                    int ttc = 0;
                    if (!fff.contains(i0))
                    {
                        continue;
                    }
                    // Within a row, ttc is the extra width of the previous expansion. Every
                    // expandable object to its right is moved right by that amount before the next
                    // cell is read.
                    for (int j1 = 0; j1 < objTable1[i0].length; j1++)
                    {
                        if (ttc != 0)
                        {
                            for (int j2 = j1; j2 < objTable1[i0].length; j2++)
                            {
                                JRObjectResult jrr = (JRObjectResult) objTable1[i0][j2];
                                if (jrr != null)
                                {
                                    // Objects without a stored position are not moved.
                                    if (!hashtable.containsKey(jrr)) continue;
                                    int[] tt = (int[]) hashtable.get(jrr);
                                    tt[1] += ttc;
                                    hashtable.put(jrr, tt);
                                }
                            }
                        }
                        ttc = 0;
                        JRObjectResult jrr = (JRObjectResult) objTable1[i0][j1];
                        if (jrr != null)
                        {
                            int[] tt = (int[]) hashtable.get(jrr);
                            int row = tt[0];
                            int col = tt[1];
                            Object[][] tObject = null;
                            int tt1 = jrr.getObjectType();
                            // Each expandable type builds its own sub-grid. A null result leaves
                            // the grid unchanged.
                            if ((tt1 & 0x20) == 32)
                            {
                                switch (tt1)
                                {
                                    case 37:
                                    case 33:
                                        tObject = free((DSSubReport) jrr, row, col, SEDU);
                                        break;

                                    case 34:
                                        tObject = getChartFactory((DSCrossTab) jrr);
                                        break;

                                    case 46:
                                        tObject = bookmarks((DSTabular) jrr);
                                        break;

                                    case 262181:
                                    // 特殊处理
                                    case 512:
                                        tObject = SEDU((DSContainer) jrr);
                                        break;
                                    case 262178:
                                        tObject = Z((DSParagraph) jrr);
                                        break;

                                    case 45:
                                        // Without a Horizontal property, type 45 takes the
                                        // non-horizontal path. The property value must be a
                                        // Boolean.
                                        Propertiable base = jrr.getPropertyByName("Horizontal");
                                        boolean flag2y = false;
                                        if (base != null)
                                        {
                                            flag2y = ((Boolean) base.getObject()).booleanValue();
                                        }
                                        if (flag2y)
                                        {
                                            tObject = addSheet((DSSubReport) jrr, row, col, SEDU, true);
                                        }
                                        else
                                        {
                                            tObject = _locale((DSSubReport) jrr, row, col, SEDU, false, true);
                                        }
                                        break;

                                    case 262179:
                                        // Time spent building type 262179 grids is added to
                                        // arraycopy.
                                        long time0 = System.currentTimeMillis();
                                        tObject = checkStop((DSTableObject) jrr, row, col, SEDU);
                                        long time11 = System.currentTimeMillis();
                                        arraycopy += (time11 - time0);
                                        asNotOneObject = true;
                                        break;

                                    case 262183:
                                        tObject = new Object[][] { { jrr } };
                                        break;

                                    default:
                                        if (JRLog.isAd())
                                        {
                                            JRLog.print("now, can not treat the object, it is container:" + jrr
                                                    + " in method getBodyFields");
                                        }

                                        break;
                                }

                            }
                            else if ((tt1 & 0x200) == 512)
                            {
                                {
                                    tObject = SEDU((DSSection) jrr);
                                }
                            }
                            if (tObject != null)
                            {
                                // A 1 x 1 result replaces the anchor cell directly and leaves the
                                // grid size unchanged.
                                if (tObject.length == 1 && tObject[0].length == 1)
                                {
                                    objTable[row][col] = tObject[0][0];
                                }
                                else
                                {
                                    // ttr and ttc are the rows and columns the sub-grid needs
                                    // beyond its single anchor cell. rowsoffsrt counts extra rows
                                    // already inserted for this row band, so only the excess tra
                                    // is added. colsoffsrt is never reset between rows, so columns
                                    // are added only when this row's total extra width cc exceeds
                                    // the largest total reached so far. Example: a 3 x 4 result in
                                    // a fresh band with colsoffsrt 0 gives tra 2 and tca 3.
                                    int ttr = tObject.length - 1;
                                    ttc = tObject[0].length - 1;
                                    int tra = 0;
                                    int tca = 0;
                                    if (rowsoffsrt < ttr)
                                    {
                                        tra = ttr - rowsoffsrt;
                                    }
                                    if (ttr > tr)
                                    {
                                        tr = ttr;
                                    }
                                    cc = cc + ttc;
                                    if (cc > colsoffsrt)
                                    {
                                        tca = cc - colsoffsrt;
                                        colsoffsrt = cc;
                                    }
                                    r += tra;
                                    c += tca;
                                    Object[][] temps = new Object[r][c];
                                    for (int i2 = 0; i2 < row; i2++)
                                    {
                                        System.arraycopy(objTable[i2], 0, temps[i2], 0, objTable[i2].length);
                                    }
                                    // Rows below the current band move down by tra. Rows above the
                                    // anchor row are copied unchanged.
                                    for (int i2 = row + rowsoffsrt + 1; i2 < objTable.length; i2++)
                                    {
                                        System.arraycopy(objTable[i2], 0, temps[i2 + tra], 0, objTable[i2].length);
                                    }
                                    int fromr;
                                    for (fromr = 0; fromr < tObject.length; fromr++)
                                    {
                                        if (fromr == 0)
                                        {
                                            // 置当前row的前col个数据
                                            if (col != 0)
                                            {
                                                // On the anchor row, cells left of col stay in
                                                // place. Cells to the right move right by the
                                                // sub-grid width minus one, so they are not
                                                // overwritten.
                                                System.arraycopy(objTable[row], 0, temps[row], 0, col);
                                            }
                                            int tsa = objTable[row + fromr].length - col - 1;
                                            if (tsa > 0)
                                            {
                                                for (int orw = 1; orw <= tsa; orw++)
                                                {
                                                    int trow = orw + col;
                                                    if (objTable[row][trow] != null)
                                                    {
                                                        temps[row][trow + tObject[0].length - 1] = objTable[row][trow];
                                                    }
                                                }
                                            }
                                        }
                                        else if (fromr <= rowsoffsrt)
                                        {
                                            int tlen = objTable[fromr + row].length;
                                            if (tlen < (col + 1))
                                            {
                                                tlen = col + 1;
                                            }
                                            if (col != 0)
                                            {
                                                System.arraycopy(objTable[fromr + row], 0, temps[fromr + row], 0,
                                                        objTable[fromr + row].length);
                                            }
                                        }
                                        // The sub-grid is copied in starting at col, overwriting
                                        // whatever the widened rows held there.
                                        System.arraycopy(tObject[fromr], 0, temps[fromr + row], col, tObject[fromr].length);
                                    }
                                    // Rows of the band below the sub-grid's last row are carried
                                    // over as they are.
                                    for (int orw = fromr + row; orw < row + rowsoffsrt + 1; orw++)
                                    {
                                        System.arraycopy(objTable[orw], 0, temps[orw], 0, objTable[orw].length);
                                    }
                                    objTable = temps;
                                    // The band is now taller, so a later expansion in this row
                                    // only adds rows beyond this height.
                                    rowsoffsrt += tra;
                                }
                            }
                        }
                    }
                }
            }
            return objTable;
        }
        else
        {
            return null;
        }
    }
}
