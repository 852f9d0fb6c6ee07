package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.LocInfo;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;

/**
 * Lays report objects out as blocks of rows and columns and writes each block to the current
 * sheet.
 */
class ColumnedXls extends ExportToXls1{

    /**
     * Number of rows written so far; added to the row index of merged fields.
     */
    private int SEDU;

    private int[] TRUE;

    /**
     * Column widths collected while writing.
     */
    private short[] Z;

    private int addReportLink = -1;

    /**
     * Use the <code>PargarphValue</code> to save the string for a paragraph
     * or a single object (picture, field or chart) for a cell.
     */
    class PargarphValue {
        int x, y, w, h;

        StringBuffer text;

        boolean isObjectValue;

        Object object;

        /**
         * @param str
         *            The string for a paragraph
         */
        public PargarphValue(int x, int y, int w, int h, String str, Object object) {
            set(x, y, w, h);
            this.text = new StringBuffer(str);
            this.object = object;
        }

        /**
         * An object value has no text buffer: getValue returns null, and addValue must not be
         * called.
         */
        public PargarphValue(int x, int y, int w, int h, Object object) {
            set(x, y, w, h);
            this.isObjectValue = true;
            this.object = object;
        }

        private void set(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        public void addWidth(int deltaX) {
        }

        public void addValue(String str) {
            text.append(str);
        }

        public String getValue() {
            if (text != null)
                return text.toString();

            return null;
        }

        /**
         * Widens the value by i.
         */
        public void add(int i) {

            w += i;

        }
    }

    private boolean cell = true;

    /**
     * Writes one block of rows to the sheet. Each cell is handled by its runtime type, and null
     * cells and cells of other types are skipped.
     */
    private void equals(Object[][] rows) throws IOException, JRStopEngineException, DocumentException {

        int x, y;

        int rowLength = rows.length;

        for (y = 0; y < rowLength; y++) {

            int cellCount = rows[y].length;

            // Cells past maxCols are dropped in every row.
            cellCount = cellCount > maxCols ? maxCols : cellCount;

            // The width array only grows. Existing widths are copied over and new columns start at
            // 0.
            if (Z == null)
                Z = new short[cellCount];
            else if (Z.length < cellCount) {

                short[] nht = new short[cellCount];
                for (int aa = 0; aa < (Z.length); aa++)
                    nht[aa] = Z[aa];
              
                Z = nht;

            }

            for (x = 0; x < cellCount; x++) {

                if (rows[y][x] != null) {

                    if (rows[y][x] instanceof JRObjectResult) {

                        currentTimeMillis((JRObjectResult) rows[y][x], y, x);
                    }
                    else if (rows[y][x] instanceof FieldContainer) {

                        excelCache((FieldContainer) rows[y][x], y, x);
                    }
                    else if (rows[y][x] instanceof Vector) {

                        List obj = (Vector) rows[y][x];
                        for (int i = 0; i < obj.size(); i++) {
                            // Every element of a Vector cell must be a JRObjectResult. All of them
                            // are written at the same row and column.
                            currentTimeMillis((JRObjectResult) obj.get(i), y, x);
                        }
                    }
                    else if (rows[y][x] instanceof PargarphValue) {
                        error((PargarphValue) (rows[y][x]), y, x);
                    }
                    else if (rows[y][x] instanceof ReadyTextCell) {
                        equalsIgnoreCase((ReadyTextCell) (rows[y][x]), y, x);
                    }
                }
            }
        }
        // Pictures, images and image links are written only after every cell of the block. Entries
        // are popped, so they come out in the reverse of the order they were pushed. The loop pops
        // as many entries as there were when it started.
        if (U != null) {

            int n = U.size();
            while (--n >= 0) {

                Object obj = U.pop();
                if (obj instanceof ImageCell) {
                    ImageCell imgCell = (ImageCell) obj;
                    LocInfo loc = imgCell.picLoc;
                    if (imgCell.isImage) {
                        writeImage(imgCell.image, loc);
                    }
                    else {
                        DSPicture cell = imgCell.cell;
                        int type = cell.getObjectType();
                        // Only object types 128 and 129 are written; a picture of any other type
                        // is dropped without output.
                        if (type == 128) {
                            writePicture(cell, loc);
                        }
                        else if (type == 129) {
                            writeMediaField(cell, loc);
                        }
                    }
                }
                else if (obj instanceof PictureInfo) {
                    PictureInfo picInfo = (PictureInfo) obj;
                    DSPicture cell = picInfo.getPicture();
                    LocInfo loc = picInfo.getLoc();
                    int type = cell.getObjectType();
                    if (type == 128) {
                        writePicture(cell, loc, picInfo.getLink());
                    }
                    else if (type == 129) {
                        writeMediaField(cell, loc);
                    }
                }
                else if (obj instanceof ImageLink) {
                    ImageLink img = (ImageLink) obj;
                    LocInfo loc = img.getLoc();

                    if (img.getStyle() != null) {
                        writeImageLinkBackgroud(loc, c, img.getStyle());
                    }
                    writeImageToSheet(img.img, loc, img.getLink());
                }

            }
        }
        // The running row count advances only after the whole block, so every merged field in this
        // block uses the same offset and the next block starts below this one.
        SEDU += rowLength;
    }

    /**
     * Only an ExcelCell result is added; anything else getField returns is dropped.
     */
    private void equalsIgnoreCase(ReadyTextCell obj, int row, int col) throws JRStopEngineException, DocumentException {
        Column f = new Column(col, 0, obj, _locale, -1, imageEngine, isColumned, excelCache);
        Object field = f.getField(row, factory);

        if (field instanceof ExcelCell) {
            c.addCell((ExcelCell) field);
        }
    }

    /**
     * Writes a paragraph, or a single picture, field or chart, at column x and row y.
     */
    private void error(PargarphValue para, int y, int x) throws JRStopEngineException, IOException, DocumentException {
        if (para.isObjectValue) {
            if (para.object instanceof DSPicture) {
                // The picture covers exactly one cell.
                LocInfo loc = factory.createLocInfo(x, y, x + 1, y + 1);

                Column f = new Column(0, "", null, para.object, curBaseComm, b, imageEngine, isColumned, excelCache);
                // getField must return a PictureInfo here; anything else makes the cast throw.
                PictureInfo photo = (PictureInfo) f.getField(0, factory);
                photo.setLoc(loc);

                if (Z != null) {
                    // Inches to points (72 per inch), times 256, divided by 5: 1 inch gives 3686.
                    // A column only ever widens, so it keeps the widest object seen in it.
                    int w = (int) (Unit.convertUnitToInch(para.w) * 72 * 256 / 5);
                    // Capped before the cast to short so the value cannot wrap; 10 inches would
                    // give 36864, above 32767.
                    w = w > Short.MAX_VALUE ? Short.MAX_VALUE : w;
                    if (Z[x] < w)
                        Z[x] = (short) w;
                }

                // Inches to points and then to twentieths of a point: 1 inch gives 72 * 20 = 1440.
                // It is capped like the width.
                int h = (int) (Unit.convertUnitToInch(para.h) * 72 * 20);
                h = h > Short.MAX_VALUE ? Short.MAX_VALUE : h;

                setRowHeight(y, (short) h);

                if (U == null)
                    U = new Stack();

                // The picture is not written here; equals writes it after all cells of the block.
                U.push(photo);

            }
            else if (para.object instanceof DSField) {
                getChartInfo((DSField) para.object, y, x);

            }
            else if (para.object instanceof DSChartPlatform) {
                DSChartPlatform report = (DSChartPlatform) para.object;
                String chartKey = getChartInfoKey(report);

                // The chart spans ColumnNumber columns and RowNumber rows from its cell. Anchored
                // at x = 2, y = 5 with 4 columns and 10 rows, it covers columns 2 to 6 and rows 5
                // to 15.
                int width = factory(report);
                int height = excelFormular(report);

                int columnStart = x;
                int columnEnd = x + width;
                int rowStart = y;
                int rowEnd = y + height;
                LocInfo loc = factory.createLocInfo(rowStart, columnStart, columnEnd, rowEnd);

                // A cached image for the chart key takes precedence. It is removed, so it is
                // pushed for writing only once.
                if (M.get(chartKey) != null) {
                    if (U == null) {
                        U = new Stack();
                    }
                    Image chartImg = (Image) M.remove(chartKey);
                    U.push(new ImageCell(loc, chartImg));
                }
                else {
                    ChartInfoStore chartInfoStore = (ChartInfoStore) L.remove(chartKey);
                    Y = chartInfoStore.I;
                    c.addChart(Y, loc);
                }
            }
        }
        else {
            Column f = null;
            // The three colours are passed unset.
            Color[] colors = new Color[3];
            f = new Column(x, para.getValue(), colors, para.object, curBaseComm, b, true, imageEngine, isColumned, excelCache);
            Object field = f.getField(y, factory);
            if (field instanceof ExcelCell) {
                c.addCell((ExcelCell) field);
            }

        }
    }

    /**
     * Writes a merged field. The column is sized from the text, the merge width and the FontSize
     * property before the cell is built.
     */
    private void excelCache(FieldContainer f, int row, int col) throws JRStopEngineException, DocumentException {
        MergeFieldInfor mfi = f.getMergeInfor();
        createXlsFactory(col, f.getString(), mfi.getWidth(), getIntPropertyByName(mfi.getField(), "FontSize"));

        Color[] colors = excelCache.getFieldColor(mfi.getField());
        Column column = new Column(col, f.getString(), colors, mfi, curBaseComm, b, imageEngine, isColumned, excelCache);
        // Merged fields go to row + SEDU, the row counted from the first block, while the row
        // passed in counts from the start of this block.
        ExcelCell cell = (ExcelCell) column.getField(row + SEDU, factory);

        c.addCell(cell);

    }

    private int excelFormular(JRObjectResult job) {
        // shortValue keeps only the low 16 bits, so a count above 32767 wraps to a negative value.
        return ((Number) (job.getPropertyByName("RowNumber")).getObject()).shortValue();
    }

    private int factory(JRObjectResult job) {
        // Same 16-bit truncation as for the row count.
        return ((Number) (job.getPropertyByName("ColumnNumber")).getObject()).shortValue();
    }

    /**
     * Total time spent collecting table objects.
     */
    private long arraycopy = 0l;

    /**
     * Set once a table object has been collected; nothing here resets it.
     */
    private boolean asNotOneObject = false;

    private Hashtable black, booleanValue;

    /**
     * Collects the rows of a sub report, stacking its children vertically.
     */
    private Object[][] free(DSSubReport report, int x, int y, final int iLevel) throws JRStopEngineException, DocumentException {
        Object[][] result = null;
        int diffLen = 0;
        List list = report.getChildren();

        if (R == null) {
            R = new Stack();
        }

        // One hidden-position vector is pushed for this sub report and popped before returning, so
        // a nested call sees its own vector on top. If an exception escapes, the push is not
        // undone.
        Vector hiddenStack = new Vector();
        R.push(hiddenStack);

        Vector addedShapes = new Vector();
        boolean hasSubSummary = excelFormular.hasSubSummary(report);
        for (int i = 0; i < list.size(); i++) {

            JRObjectResult job = getRealObject((JRObjectResult) list.get(i));
            int objectType = job.getObjectType();

            if (hasSubSummary) {
                createChartInfo(job);
            }
            if (isExport(job)) {
                if ((objectType & 0x200) == 0x200) {
                    if (result == null) {
                        result = SEDU((DSSection) job);
                        diffLen = 0;
                    }
                    else {
                        Object[][] objs = SEDU((DSSection) job);
                        if (objs != null) {
                            Object[][] oldObjs = result;
                            // diffLen marks the first row this child added, so the sub-summary
                            // pass below visits only the new rows. With 4 rows already present and
                            // 3 new ones, result has 7 rows and the pass covers rows 4 to 6.
                            diffLen = oldObjs.length;
                            int objLen = objs.length;
                            result = new Object[diffLen + objLen][];
                            // Each row gets a new array, but the cell objects are shared. Rows
                            // keep their own lengths, which may differ.
                            for (int j = 0; j < diffLen; j++) {
                                result[j] = new Object[oldObjs[j].length];
                                System.arraycopy(oldObjs[j], 0, result[j], 0, oldObjs[j].length);
                            }
                            for (int j = 0; j < objLen; j++) {
                                result[diffLen + j] = new Object[objs[j].length];
                                System.arraycopy(objs[j], 0, result[diffLen + j], 0, objs[j].length);
                            }
                        }
                    }
                    if (hasSubSummary) {
                        for (int j = diffLen; j < result.length; j++) {
                            for (int k = 0; k < result[j].length; k++) {
                                if (result[j][k] instanceof JRObjectResult) {
                                    // A cell the sub-summary takes over is nulled so it is not
                                    // written again as an ordinary cell.
                                    if (getCell((JRObjectResult) result[j][k], x + iLevel + j, y + k)) {
                                        result[j][k] = null;
                                    }
                                }
                            }
                        }
                    }
                }
                else if ((objectType & 0x10) == 0x10) {
                    addedShapes.addElement(job);
                }
                else if (objectType == 262177) {
                    if (result == null) {
                        result = SEDU((DSBody) job);
                    }
                    else {
                        Object[][] objs = SEDU((DSBody) job);
                        Object[][] oldObjs = result;
                        diffLen = oldObjs.length;
                        int objLen = objs.length;
                        result = new Object[diffLen + objLen][];
                        for (int j = 0; j < diffLen; j++) {
                            result[j] = new Object[oldObjs[j].length];
                            System.arraycopy(oldObjs[j], 0, result[j], 0, oldObjs[j].length);
                        }
                        for (int j = 0; j < objLen; j++) {
                            result[diffLen + j] = new Object[objs[j].length];
                            System.arraycopy(objs[j], 0, result[diffLen + j], 0, objs[j].length);
                        }
                    }
                }
                else if ((objectType & 0x20) == 0x20) {
                    Object[][] objs;
                    switch (objectType) {
                    case 33:
                    case 37:
                        objs = free((DSSubReport) job, x, y, iLevel);
                        break;
                    case 34:
                        objs = getChartFactory((DSCrossTab) job);
                        break;
                    case 45:
                        // The Horizontal property must hold a Boolean. When it is true, the
                        // children are laid out side by side by freeMemory.
                        if ((Boolean) job.getPropertyByName("Horizontal").getObject()) {
                            objs = freeMemory((DSSubReport) job, x, y, iLevel);
                            break;
                        }
                        objs = free((DSSubReport) job, x, y, iLevel);
                        break;
                    case 46:
                        objs = bookmarks((DSTabular) job);
                        break;
                    case 512:
                    case 262181:
                        objs = SEDU((DSContainer) job);
                        break;
                    case 262179: {
                        long start = System.currentTimeMillis();
                        objs = containsKey((DSTableObject) job);
                        long end = System.currentTimeMillis();
                        asNotOneObject = true;
                        arraycopy += end - start;
                        break;
                    }
                    case 262183:
                        // This type goes in as a single cell in a one-row block.
                        objs = new Object[][]{
                            {job}
                        };
                        break;
                    default:
                        objs = addReportLink((DSContainer) job, x + iLevel, y, true, false);
                        break;
                    }
                    if (objs != null) {
                        if (result == null) {
                            result = objs;
                        }
                        else {
                            Object[][] oldObjs = result;
                            diffLen = oldObjs.length;
                            int objLen = objs.length;
                            result = new Object[diffLen + objLen][];
                            for (int j = 0; j < diffLen; j++) {
                                result[j] = new Object[oldObjs[j].length];
                                System.arraycopy(oldObjs[j], 0, result[j], 0, oldObjs[j].length);
                            }
                            for (int j = 0; j < objLen; j++) {
                                result[diffLen + j] = new Object[objs[j].length];
                                System.arraycopy(objs[j], 0, result[diffLen + j], 0, objs[j].length);
                            }
                        }
                    }
                }
                else if (JRLog.isAd())
                    JRLog.print("Now, can not treat this object : " + job
                            + " in subreport columned(write)!");
            }
            // realRow uses diffLen as the last merge left it.
            int realRow = x + diffLen;
            if (getInvisible(job)) {
                if ((objectType & 0x200) == 0x200)
                    hiddenStack.addElement(new int[] { realRow, y });
            }
            else {
                if ((objectType & 0x200) == 0x200 || job instanceof DSGroup)
                    hiddenStack.addElement(new int[] { realRow, y });
            }
        }
        // Shapes are handled after all other children, and before the pop, while this sub report's
        // vector is still on top.
        for (int i = 0; i < addedShapes.size(); i++) {
            createFormularObj((DSShape) addedShapes.elementAt(i), iLevel);
        }
        R.pop();

        return result;
    }

    /**
     * Collects the rows of a horizontal sub report, placing its children side by side.
     */
    private Object[][] freeMemory(DSSubReport report, int x, int y, final int iLevel) throws JRStopEngineException, DocumentException {
        Object[][] result = null;
        List list = report.getChildren();
        if (R == null) {
            R = new Stack();
        }

        Vector hiddenStack = new Vector();
        R.push(hiddenStack);

        Vector addedShapes = new Vector();
        boolean hasSubSummary = excelFormular.hasSubSummary(report);
        for (int i = 0; i < list.size(); i++) {

            JRObjectResult job = getRealObject((JRObjectResult) list.get(i));
            int objectType = job.getObjectType();

            if (hasSubSummary) {
                createChartInfo(job);
            }
            int len = 0;
            // len is the column count before this child is attached. getBottomAttachIndex builds
            // rectangular arrays, so row 0 gives the width of every row.
            if (result != null) {
                len = result[0].length;
            }
            if (isExport(job)) {
                if ((objectType & 0x200) == 0x200) {

                    result = getBottomAttachIndex(result, SEDU((DSSection) job));

                    if (hasSubSummary) {
                        for (int j = 0; j < result.length; j++) {
                            // The sub-summary pass covers only the columns this child added.
                            for (int k = len; k < result[j].length; k++) {
                                if (result[j][k] instanceof JRObjectResult) {
                                    if (getCell((JRObjectResult) result[j][k], x + iLevel + j, y + k)) {
                                        result[j][k] = null;
                                    }
                                }
                            }
                        }
                    }
                }
                else if ((objectType & 0x10) == 0x10) {
                    addedShapes.addElement(job);
                }
                else if (objectType == 262177) {
                    result = getBottomAttachIndex(result, SEDU((DSBody) job));
                }
                else if (job instanceof DSSubReport) {
                    // A nested sub report here is always collected with free, stacking its own
                    // children vertically.
                    result = getBottomAttachIndex(result, free((DSSubReport) job, x, y, iLevel));
                }
                else if ((objectType & 0x20) == 0x20) {
                    result = getBottomAttachIndex(result, SEDU((DSContainer) job));
                }
                else if (JRLog.isAd())
                    JRLog.print("Now, can not treat this object : " + job
                            + " in subreport columned(write)!");
            }
            int realCol = y + len;
            if (getInvisible(job)) {
                if ((objectType & 0x200) == 0x200)
                    hiddenStack.addElement(new int[] { x, realCol });
            }
            else {
                if ((objectType & 0x200) == 0x200 || job instanceof DSGroup)
                    hiddenStack.addElement(new int[] { x, realCol });
            }
        }
        for (int i = 0; i < addedShapes.size(); i++) {
            createFormularObj((DSShape) addedShapes.elementAt(i), iLevel);
        }
        R.pop();

        return result;
    }

    /**
     * Appends result to the right of original. With hasSubReport, columns that are empty in every
     * row are dropped first. With hasSubSummary, cells the sub-summary takes over are left null.
     */
    private Object[][] get(int x, int y, Object[][] original, Object[][] result, boolean hasSubReport, boolean hasSubSummary)
            throws JRStopEngineException {
        int i, j;
        int maxColumn = -1;

        int rLen = result.length;
        for (i = 0; i < rLen; i++) {
            if (maxColumn < result[i].length) {
                maxColumn = result[i].length;
            }
        }
        Object[][] newResult = null;
        if (hasSubReport) {
            // drop the columns that are empty in every row
            boolean[] isExist = new boolean[maxColumn];
            int maxLen = 0;
            for (i = 0; i < maxColumn; i++) {
                for (j = 0; j < rLen; j++) {
                    // A row shorter than column i counts as empty in that column.
                    try {
                        if (result[j][i] != null) {
                            isExist[i] = true;
                            maxLen++;
                            break;
                        }
                    } catch (ArrayIndexOutOfBoundsException ae) {
                    }
                }
            }
            // With 4 columns where column 2 is null in every row, maxLen is 3 and the new rows
            // hold old columns 0, 1 and 3.
            if (maxLen != maxColumn) {
                newResult = new Object[rLen][maxLen];
                int nIndex = 0;
                for (i = 0; i < maxColumn; i++) {
                    if (isExist[i]) {
                        for (j = 0; j < rLen; j++) {
                            newResult[j][nIndex] = result[j][i];
                        }
                        nIndex++;
                    }
                }
            }
            else {
                newResult = result;
            }
        }
        else {
            newResult = result;
        }
        rLen = newResult.length;
        maxColumn = 0;
        for (i = 0; i < rLen; i++) {
            int cLen = newResult[i].length;
            if (cLen > maxColumn)
                maxColumn = cLen;
        }

        // The width of original is taken from its first row.
        int orLen = (original == null ? 0 : original[0].length);
        int rowIndex = (original == null ? 0 : original.length);
        // Rows of both arrays line up by index. The shorter array leaves null cells below its last
        // row.
        Object[][] temp = new Object[rLen > rowIndex ? rLen : rowIndex][maxColumn + orLen];

        for (i = 0; i < rowIndex; i++) {
            System.arraycopy(original[i], 0, temp[i], 0, original[i].length);
        }

        for (i = 0; i < rLen; i++) {
            if (hasSubSummary) {
                for (j = 0; j < maxColumn; j++) {
                    boolean needNull = false;
                    if ((newResult[i])[j] instanceof JRObjectResult) {
                        if (getCell((JRObjectResult) newResult[i][j], x + i, y + j)) {
                            needNull = true;
                        }
                    }
                    if (needNull) {
                        temp[i][orLen + j] = null;
                    }
                    else {
                        temp[i][orLen + j] = newResult[i][j];
                    }
                }
            }
            else {
                System.arraycopy(newResult[i], 0, temp[i], orLen, newResult[i].length);
            }
        }
        return temp;
    }

    /**
     * Appends the columns of <code>result</code> to the right of <code>original</code>.
     */
    private Object[][] getBottomAttachIndex(Object[][] original, Object[][] result) {
        // An empty or null result returns original itself, unchanged.
        if (result == null || result.length == 0)
            return original;
        int maxColumn = -1;

        int rLen = result.length;
        for (int i = 0; i < rLen; i++) {
            if (maxColumn < result[i].length) {
                maxColumn = result[i].length;
            }
        }
        Object[][] temps = null;
        if (original == null) {
            temps = new Object[rLen][maxColumn];
            for (int i = 0; i < rLen; i++) {
                System.arraycopy(result[i], 0, temps[i], 0, result[i].length);
            }
        }
        else {
            Object[][] oldObjs = original;
            // The width of original comes from its first row. This holds because the arrays built
            // here are rectangular.
            int diffCol = oldObjs[0].length;
            int diffLen = oldObjs.length;
            int objLen = result.length;
            if (objLen > diffLen)
                diffLen = objLen;
            // For example, original of 2 rows by 3 columns and result of 4 rows at most 2 wide
            // give 4 by 5. Rows 2 and 3 are null in columns 0 to 2, and short result rows leave
            // trailing nulls.
            temps = new Object[diffLen][diffCol + maxColumn];
            for (int j = 0; j < oldObjs.length; j++) {
                System.arraycopy(oldObjs[j], 0, temps[j], 0, oldObjs[j].length);
            }
            for (int j = 0; j < result.length; j++) {
                System.arraycopy(result[j], 0, temps[j], diffCol, result[j].length);
            }
        }
        return temps;
    }

    private boolean getCell(JRObjectResult job, int row, int col) throws JRStopEngineException {
        return excelFormular.treatSubSummary(job, row, col, F, getCurSheetName());
    }

    private Object[][] getChartFactory(DSCrossTab crossTab) {
        return TRUE(crossTab);
    }

    /**
     * Writes a field at row, col. Type 261 goes through its Render. Text fields may be cut to the
     * lines of this piece. Other fields only widen their column.
     */
    private void getChartInfo(DSField field, int row, int col) throws JRStopEngineException, DocumentException {
        int objectType = field.getObjectType();
        if (objectType == 261) {
            Render render = field.getRender();
            deIndent(new Column(col, null, null, render, _locale, imageEngine, isColumned, excelCache)
                    .getField(row + SEDU, factory), field, row, col);
            return;
        }
        boolean textField = isTextField(field);
        String value;
        if (textField) {
            long start = System.currentTimeMillis();
            value = field.toString();
            long end = System.currentTimeMillis();
            toString += end - start;
            int[][] lineBreakPos = field.getLineBreakPos();
            if (lineBreakPos != null) {
                value = Painter.adjustString(value);
                if (objectType == 257) {
                    int startLine = field.getStartLine();
                    int endLine = field.getEndLine();
                    // For this type a negative endLine keeps the whole adjusted string.
                    if (endLine >= 0) {
                        // The last line is clamped to the final lineBreakPos entry and never goes
                        // below 0.
                        int lastLine = Math.min(lineBreakPos.length - 1, endLine) < 0 ? 0
                                : Math.min(lineBreakPos.length - 1, endLine);
                        // Each lineBreakPos entry pairs a start offset with a length, so the cut
                        // ends at the last line's offset plus its length. With lines {0,5}, {6,4},
                        // {11,3}, startLine 1 and endLine 5, lastLine is min(2, 5) = 2 and the
                        // text kept is substring(6, 14).
                        value = value.substring(lineBreakPos[startLine][0], lineBreakPos[lastLine][0] + lineBreakPos[lastLine][1]);
                    }
                }
                else if (value.length() > 50) {
                    int startLine = field.getStartLine();
                    int endLine = field.getEndLine();
                    // Longer values of other types need an end line; with a negative one the error
                    // is logged and nothing is written for the field.
                    if (endLine < 0) {
                        JRLog.error(2, 2405109, new Object[]{new Integer(value.length()), new Integer(endLine)});
                        return;
                    }
                    int lastLine = Math.min(lineBreakPos.length - 1, endLine) < 0 ? 0
                            : Math.min(lineBreakPos.length - 1, endLine);
                    value = value.substring(lineBreakPos[startLine][0], lineBreakPos[lastLine][0] + lineBreakPos[lastLine][1]);
                }
                else if (field.getStartLine() > 0) {
                    return;
                }
            }
            createXlsxFactory(col, value, field);
        }
        else {
            value = "";
            if (Z != null) {
                // Same width rule as for pictures: widen only, capped at Short.MAX_VALUE.
                int w = (int) (Unit.convertUnitToInch(field.getWidth()) * 72 * 256 / 5);
                w = w > Short.MAX_VALUE ? Short.MAX_VALUE : w;
                if (Z[col] < w)
                    Z[col] = (short) w;
            }
        }
        // Runs for text and non-text fields alike; non-text fields pass an empty value.
        getChartInfoKey(field, value, row, col, textField);
    }
}
