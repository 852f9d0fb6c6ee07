package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Offset;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.PerformanceConfig;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.util.ExportUtil;

class ColumnedXls extends ExportToXls1
{

    protected void createFormularObj()
    {
        excelFormular = new ExcelFormularImp(_locale, imageEngine, excelCache, factory);
    }

    /**
     * Builds the workbook in two passes over the communicators. The first pass registers colors
     * and formulas for every page. z.registerFinished() ends that pass. The second pass lays the
     * pages out into sheets and writes them.
     */
    protected void publish(BufferedOutputStream bufferedoutputstream)
        throws IOException, JRStopEngineException, ExpException, DocumentException
    {
        initial("ColumnedXls");
        excelCache.setIsColumned(true);
        Runtime runtime = Runtime.getRuntime();
        showingWaitMessage(false, "Before export to Columned excel");
        long l = 0L;
        boolean flag = JRLog.isTrace(5);
        if(flag)
        {
            long l6 = runtime.maxMemory();
            long l12 = runtime.totalMemory();
            long l18 = runtime.freeMemory();
            JRLog.trace(5, "Before export to Columned excel memory info: total(" + l12 + ")max(" + l6 + ")free(" + l18 + ")");
            l = System.currentTimeMillis();
            JRLog.indent("Export to JReport v7 Columned excel");
            JRLog.trace(5, 4402301, new Timestamp(l));
        }
        if(isErrorLog)
            JRLog.indent("To JReport v7 excel Error information");
        Q = new Stack();
        Q.push(new Offset(0, 0));
        P = new Vector();
        // Header settings come from the first communicator only, so index 0 has to be present and
        // ready before any sheet setting is read.
        _commu = _commuList[0];
        waitCommunicator();
        tpls = new Hashtable();
        int i = _commu.getHeaderInfo(0).getExcelBufSize();
        G = _commu.getHeaderInfo(0).getRowsPerSheet();
        TRUE = _commu.getHeaderInfo(0).getColWidths();
        sheetName = _commu.getHeaderInfo(0).getExcelSheetName();
        bookmarks = new Hashtable();
        links = new Hashtable();
        imageLinks = new Hashtable();
        try
        {
            long l1 = System.currentTimeMillis();
            if(isXls)
            {
                // Row counts that are zero, negative or over the format limit fall back to the
                // limit. For example, 0 or 70000 becomes 65000 for xls.
                if(G <= 0 || G > 65000)
                    G = 65000;
                maxCols = 256;
                factory = ExcelFactory.createXlsFactory(excelCache.getTemporaryPath(), i);
            } else
            {
                // Same fallback for xlsx: 2000000 becomes 1048000. The column limit follows the
                // format too.
                if(G <= 0 || G > 1048000)
                    G = 1048000;
                maxCols = 16384;
                PerformanceConfig performanceconfig = new PerformanceConfig();
                factory = ExcelFactory.createXlsxFactory(excelCache.getTemporaryPath(), performanceconfig);
            }
            excelCache.setExcelFactory(factory);
            z = factory.getWorkBook();
            createFormularObj();
            excelFormular.setIsColumned(true);
            L = new Hashtable(5);
            M = new Hashtable(2);
            T = new Stack();
            // Counts pages across all communicators in this pass.
            int j = 0;
            long l13 = System.currentTimeMillis();
            if(flag)
                JRLog.trace(5, "Columned excel initial times(" + (l13 - l1) + ")");
            for(int i1 = 0; i1 < _commuList.length; i1++)
            {
                excelCache.reset(i1);
                _commu = _commuList[i1];
                if(_commu == null)
                {
                    logCommunicatorNullInfo(i1);
                    continue;
                }
                waitCommunicator();
                setBaseCommunicator(_commu);
                excelFormular.resetCommunicator(_commu);
                this.i = new CommEnumeration(_commu);
                putCommunicatorInfo(_commu, H);
                long l7 = System.currentTimeMillis();
                long l19 = 0L;
                while(this.i.hasMoreElements())
                {
                    j++;
                    // Pages numbered below addReportLink are read but not processed. With the
                    // default of -1 none are skipped.
                    if(j < addReportLink)
                    {
                        this.i.nextElement();
                        continue;
                    }
                    ExportUtil.checkStop(_commu);
                    b = this.i.getCurrentCommunicator();
                    long l24 = System.currentTimeMillis();
                    DSPage dspage = (DSPage)this.i.nextElement();
                    long l29 = System.currentTimeMillis();
                    layoutTime += l29 - l24;
                    getPageSize(dspage);
                    getField();
                    // A page that comes from a different communicator than the one on top of T
                    // gets its own info pushed before its objects are registered.
                    if(!b.equals(((CommuInfo)T.peek()).getCommu()))
                    {
                        putCommunicatorInfo(b, H);
                        if(addSheet != null)
                            addSheet.setLinkRpCor(dspage);
                    }
                    if(N != null && N.size() != 0)
                        N.clear();
                    N = new Hashtable();
                    long l34 = System.currentTimeMillis();
                    excelFormular.setCurrentPageNumber(H);
                    excelFormular.registerFormular(dspage);
                    long l36 = System.currentTimeMillis();
                    l19 += l36 - l34;
                    FALSE(dspage);
                    // Each page moves the running offset down by one page height.
                    Q.push(new Offset((Offset)Q.pop(), 0, pageHeight));
                    H++;
                    // Stops after page addShape. The default of Integer.MAX_VALUE never stops
                    // early.
                    if(j == addShape)
                        break;
                }
                long l25 = System.currentTimeMillis();
                if(flag)
                {
                    long l30 = runtime.maxMemory();
                    long l35 = runtime.totalMemory();
                    long l37 = runtime.freeMemory();
                    JRLog.trace(5, "Columned excel register colors times(" + (l25 - l7) + ")");
                    JRLog.trace(5, "Columned excel register formular times(" + l19 + ")");
                    JRLog.trace(5, "Columned excel after register colors memory info: total(" + l35 + ")max(" + l30 + ")free(" + l37 + ")");
                }
                // Saves the formula state for this communicator index. resumeInfo(i1) in the
                // second pass restores it.
                excelFormular.storeInfo(i1);
            }

            // Registration has to be finished before any sheet is added in the second pass.
            z.registerFinished();
            System.currentTimeMillis();
            // Page numbering and the communicator stack start over for the layout pass.
            H = 1;
            K = -1;
            T = new Stack();
            for(int i1 = 0; i1 < _commuList.length; i1++)
            {
                excelCache.reset(i1);
                _commu = _commuList[i1];
                if(_commu == null)
                {
                    logCommunicatorNullInfo(i1);
                    continue;
                }
                setBaseCommunicator(_commu);
                this.i = new CommEnumeration(_commu);
                // Zero-based number of the first page of this communicator, e.g. 0 when H is 1.
                excelCache.setCurBeginPageNumber(H - 1);
                // T was just emptied. This push must come before the loop, because T.peek() below
                // needs an entry.
                putCommunicatorInfo(_commu, H);
                excelFormular.resumeInfo(i1);
                excelFormular.resetCommunicator(_commu);
                B = excelFormular.hasSummary();
                int k1 = 0;
                long l8 = System.currentTimeMillis();
                while(this.i.hasMoreElements())
                {
                    // Unlike j in the first pass, k1 starts over for each communicator.
                    k1++;
                    if(k1 < addReportLink)
                    {
                        this.i.nextElement();
                        continue;
                    }
                    ExportUtil.checkStop(_commu);
                    long l20 = System.currentTimeMillis();
                    b = this.i.getCurrentCommunicator();
                    DSPage dspage1 = (DSPage)this.i.nextElement();
                    long l26 = System.currentTimeMillis();
                    layoutTime += l26 - l20;
                    if(!b.equals(((CommuInfo)T.peek()).getCommu()))
                        putCommunicatorInfo(b, H);
                    if(N.size() != 0)
                        N.clear();
                    N = new Hashtable();
                    int l31 = SEDU;
                    int l38 = F;
                    S = SEDU;
                    excelFormular.setCurrentPageNumber(H);
                    int i2 = I(dspage1);
                    bookmarks.put(new Integer(H), new int[] {
                        l38, l31, i2
                    });
                    H++;
                    if(k1 == addShape)
                        break;
                }

                long l21 = System.currentTimeMillis();
                if(flag)
                    JRLog.trace(5, "Columned excel get column info times(" + (l21 - l8) + ")");
                writeFormulars();
                if(!I)
                {
                    J(c);
                }
                I = false;
                setSheetRows(c);
                addReportLink();
                long l32 = System.currentTimeMillis();
                if(flag)
                    JRLog.trace(5, "Columned excel another times(" + (l32 - l21) + ")");
                // Closes any open sheet at the end of each communicator. The next communicator
                // then starts on a new sheet, because c is null and SEDU is 0.
                if(c != null)
                {
                    if(!I)
                    {
                        J(c);
                        I = true;
                    }
                    setSheetRows(c);
                    z.addSheet(c);
                    c = null;
                    SEDU = 0;
                    F++;
                }
            }

            long l14 = System.currentTimeMillis();
            z.output(bufferedoutputstream);
            long l15 = System.currentTimeMillis();
            if(flag)
            {
                long l22 = runtime.maxMemory();
                long l27 = runtime.totalMemory();
                long l33 = runtime.freeMemory();
                JRLog.trace(5, "Columned excel write times(" + (l15 - l14) + ")");
                JRLog.trace(5, "Columned excel after write to file memory info: total(" + l27 + ")max(" + l22 + ")free(" + l33 + ")");
            }
            // Set only after the workbook has been fully written. free() in the finally block runs
            // whether or not this is reached.
            setIsSuccess(true);
        }
        finally
        {
            free();
        }
        if(isErrorLog)
            JRLog.deIndent("To JReport v7 excel Error information");
        if(flag)
        {
            long l2 = System.currentTimeMillis();
            JRLog.trace(5, 4402302, new Timestamp(l2));
            // Elapsed time minus the time spent fetching pages.
            JRLog.trace(5, 4402303, new Long(l2 - l - layoutTime));
            JRLog.trace(5, "To String times(" + toString + ")");
            JRLog.trace(5, "get db value times(" + getDB + ")");
            JRLog.trace(5, "Columned excel relayout table times(" + arraycopy + ")isTable(" + asNotOneObject + ")");
            JRLog.deIndent("Export to JReport v7 Columned excel");
        }
        if(JRLog.isAd())
            JRLog.print("Successed produce the JReport v7 Columned format excel");
        showingWaitMessage(false, "After export to Columned excel");
    }

    /**
     * First-pass registration for one page. Only exported objects are handled. The type tests run
     * in order, so an object with bit 0x200 set is always treated as a section, even if bit 0x10
     * is also set.
     */
    private void FALSE(DSPage dspage)
    {
        for(int i = 0; i < dspage.size(); i++)
        {
            JRObjectResult jrobjectresult = getRealObject(dspage.getObject(i));
            int j = jrobjectresult.getObjectType();
            if(!isExport(jrobjectresult))
                continue;
            if((j & 0x200) == 512)
                getCurrentCommunicator((DSSection)jrobjectresult);
            else
            if((j & 0x10) == 16)
                registerSharpColor(jrobjectresult);
            else
            if(j == 262177)
                getCurrentCommunicator((DSBody)jrobjectresult);
        }
    }

    private boolean visible(JRObjectResult jrobjectresult)
    {
        boolean flag = ((JRVisiableResult)jrobjectresult).getWidth() > 0;
        boolean flag1 = ((JRVisiableResult)jrobjectresult).getHeight() > 0;
        return !getInvisible(jrobjectresult) && flag && flag1;
    }

    /**
     * Lays out one page on the current sheet and returns SEDU as it stood after the page. A new
     * sheet is opened when c is null.
     */
    private int I(DSPage dspage)
        throws IOException, JRStopEngineException, DocumentException
    {
        O = new Hashtable();
        if(c == null)
        {
            initialNewSheet();
            I = getEndLine(c, TRUE);
        }
        int j = dspage.size();
        // visible objects sorted by y, then by x
        Vector vector = new Vector(j);
        for(int k = 0; k < j; k++)
        {
            JRObjectResult jrobjectresult2 = getRealObject(dspage.getObject(k));
            if(!(jrobjectresult2 instanceof JRVisiableResult))
                continue;
            JRVisiableResult jrvisiableresult = (JRVisiableResult)jrobjectresult2;
            int i1 = jrvisiableresult.getX();
            int l1 = jrvisiableresult.getY();
            int j2 = 0;
            int k2 = vector.size();
            for(; j2 < k2; j2++)
            {
                JRVisiableResult jrvisiableresult1 = (JRVisiableResult)vector.get(j2);
                int i2 = jrvisiableresult1.getX();
                int j3 = jrvisiableresult1.getY();
                // Insertion sort. A new object goes before the first entry that has a greater y,
                // or the same y and a greater x. Objects with equal y and x stay in arrival order.
                if(l1 < j3)
                {
                    vector.insertElementAt(jrobjectresult2, j2);
                    break;
                }
                if(l1 == j3 && i1 < i2)
                {
                    vector.insertElementAt(jrobjectresult2, j2);
                    break;
                }
            }

            if(j2 == k2)
                vector.add(jrobjectresult2);
        }

        for(int j1 = 0; j1 < j; j1++)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)vector.get(j1);
            int l3 = jrobjectresult.getObjectType();
            // When the formulas contain summaries, every object is converted to pixels before
            // layout.
            if(B)
                convertUnitToPixel(jrobjectresult);
            if((l3 & 0x200) == 512)
            {
                // Stores the SEDU value at which each section starts.
                O.put(jrobjectresult, new Integer(SEDU));
                if(isExport(jrobjectresult))
                    empty((DSSection)jrobjectresult);
            } else
            if(l3 == 262177)
                convertUnitToInch((DSBody)jrobjectresult);
        }

        // Captured before the reset below, so the caller still gets the value from the sheet that
        // was just closed.
        int i3 = SEDU;
        A = SEDU;
        // The limit is checked only after the whole page is laid out, so one page is never split
        // across two sheets.
        if(SEDU > G)
        {
            if(!I)
            {
                J(c);
                I = true;
            }
            setSheetRows(c);
            z.addSheet(c);
            c = null;
            SEDU = 0;
            F++;
        }
        return i3;
    }

    private void J(ExcelWorkSheet excelworksheet)
    {
    }

    private long arraycopy;
    private boolean asNotOneObject;
    private boolean FALSE;
    private boolean I;
    private boolean J[][];
    private int SEDU;
    private int TRUE[];
    private short Z[];
    private Object add[][];
    private Object addCell[][];
    private Stack addChart;
    private Stack addElement;
    private Vector addObject;
    private int addReportLink;
    private int addShape;
    private ExportColumnedTool addSheet;
    private ExcelTable addValue;

    public ColumnedXls(Communicator acommunicator[], ExcelParameter excelparameter)
    {
        super(acommunicator, excelparameter);
        arraycopy = 0L;
        asNotOneObject = false;
        FALSE = false;
        J = (boolean[][])null;
        add = (Object[][])null;
        addCell = (Object[][])null;
        addObject = new Vector(2);
        // The defaults process every page: nothing is skipped and there is no early stop.
        addReportLink = -1;
        addShape = 0x7fffffff;
        addSheet = null;
        isColumned = true;
    }
}
