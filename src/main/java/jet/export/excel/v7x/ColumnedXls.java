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
import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.List;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.util.Propertiable;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayList;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.ReadyTextCell;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.CCUtil;
import jet.datastream.DSShape;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.LocInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSGroup;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.export.excel.reLayout.ExcelInfo;
import java.awt.Image;
import jet.datastream.DSDBField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSSlider;
import jet.datastream.DSTableCell;
import jet.datastream.DSTextObj;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import guitools.Painter;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.api.HyperLink;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.exp.ExportLayoutFactory;

/**
 * Column mode is switched on in three places that must agree: isColumned in the constructor, and
 * excelCache.setIsColumned and excelFormular.setIsColumned in publish; every Column built while
 * writing receives isColumned.
 */
class ColumnedXls extends ExportToXls1
{

    protected void createFormularObj()
    {
        // publish calls this right after workBook is taken from the new factory; calling it before
        // factory is assigned would hand ExcelFormularImp whatever factory held before.
        excelFormular = new ExcelFormularImp(_locale, imageEngine, excelCache, factory);
    }

    /**
     * Builds the workbook in two passes over the communicators. The first pass registers colors
     * and formulas for every page. workBook.registerFinished() ends that pass. The second pass lays
     * the pages out into sheets and writes them.
     */
    protected void publish(BufferedOutputStream bufferedoutputstream)
        throws IOException, JRStopEngineException, ExpException, DocumentException
    {
        initial("ColumnedXls");
        excelCache.setIsColumned(true);
        Runtime runtime = Runtime.getRuntime();
        showingWaitMessage(false, "Before export to Columned excel");
        long l = 0L;
        // Tracing at level 5 turns on every memory and timing message below; l keeps the start
        // time only when tracing, and the closing trace subtracts layoutTime from the time elapsed
        // since l.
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
        // pageOffsets always holds a single Offset: it starts at the origin, and each registered
        // page pops it and pushes a new one moved down by pageHeight.
        pageOffsets = new Stack();
        pageOffsets.push(new Offset(0, 0));
        P = new Vector();
        // The header of the first communicator supplies the Excel buffer size, rows per sheet,
        // column widths and sheet name for the whole workbook, so it is read before either pass.
        _commu = _commuList[0];
        waitCommunicator();
        tpls = new Hashtable();
        int i = _commu.getHeaderInfo(0).getExcelBufSize();
        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
        colWidths = _commu.getHeaderInfo(0).getColWidths();
        sheetName = _commu.getHeaderInfo(0).getExcelSheetName();
        // bookmarks maps each page number to its sheet and rows during the second pass; links
        // collects hyperlink cells of type 8 with their sheet index instead of adding them to the
        // sheet.
        bookmarks = new Hashtable();
        links = new Hashtable();
        imageLinks = new Hashtable();
        try
        {
            long l1 = System.currentTimeMillis();
            if(isXls)
            {
                // For xls, rows per sheet default to 65000 and are capped there; a header value of
                // 0 and one of 70000 both become 65000. maxCols is the xls column limit of 256,
                // and writeRows drops cells past it.
                if(rowsPerSheet <= 0 || rowsPerSheet > 65000)
                    rowsPerSheet = 65000;
                maxCols = 256;
                // Only the xls factory takes the buffer size i read from the header.
                factory = ExcelFactory.createXlsFactory(excelCache.getTemporaryPath(), i);
            } else
            {
                // The xlsx path caps rows per sheet at 1048000 and columns at 16384, the xlsx
                // column limit, and creates its factory with a default PerformanceConfig.
                if(rowsPerSheet <= 0 || rowsPerSheet > 1048000)
                    rowsPerSheet = 1048000;
                maxCols = 16384;
                PerformanceConfig performanceconfig = new PerformanceConfig();
                factory = ExcelFactory.createXlsxFactory(excelCache.getTemporaryPath(), performanceconfig);
            }
            // excelCache is given the factory before workBook and the formula object are made from
            // it, so it holds the same factory that workBook comes from.
            excelCache.setExcelFactory(factory);
            workBook = factory.getWorkBook();
            createFormularObj();
            // Formulas are put in column mode here, after createFormularObj has replaced
            // excelFormular.
            excelFormular.setIsColumned(true);
            chartInfos = new Hashtable(5);
            chartErrorImages = new Hashtable(2);
            commuInfos = new Stack();
            // j is declared outside the communicator loop, so in this first pass it counts pages
            // across all communicators; the second pass uses k1, which restarts at 0 for each
            // communicator.
            int j = 0;
            long l13 = System.currentTimeMillis();
            if(flag)
                JRLog.trace(5, "Columned excel initial times(" + (l13 - l1) + ")");
            for(int i1 = 0; i1 < _commuList.length; i1++)
            {
                excelCache.reset(i1);
                _commu = _commuList[i1];
                // A null entry in _commuList is logged and skipped, so no pages and no formula
                // state are stored for its index.
                if(_commu == null)
                {
                    logCommunicatorNullInfo(i1);
                    continue;
                }
                waitCommunicator();
                // Each communicator becomes the base communicator, and the formula object is
                // pointed at it before any of its pages are read.
                setBaseCommunicator(_commu);
                excelFormular.resetCommunicator(_commu);
                this.commEnum = new CommEnumeration(_commu);
                // The CommuInfo pushed here records the page number at which the base
                // communicator's pages begin.
                putCommunicatorInfo(_commu, curPageNumber);
                long l7 = System.currentTimeMillis();
                long l19 = 0L;
                while(this.commEnum.hasMoreElements())
                {
                    j++;
                    // Pages numbered below startPage are read but not processed. With the
                    // default of -1 none are skipped.
                    if(j < startPage)
                    {
                        this.commEnum.nextElement();
                        continue;
                    }
                    ExportUtil.checkStop(_commu);
                    curComm = this.commEnum.getCurrentCommunicator();
                    long l24 = System.currentTimeMillis();
                    DSPage dspage = (DSPage)this.commEnum.nextElement();
                    // layoutTime adds up the time spent inside nextElement producing the page, and
                    // the final trace leaves that time out of the export time.
                    long l29 = System.currentTimeMillis();
                    layoutTime += l29 - l24;
                    getPageSize(dspage);
                    // loadColumnedTool is called for every page but tries to create the tool only
                    // once; columnedTool may stay null, which the code below checks.
                    loadColumnedTool();
                    // A page that comes from a different communicator than the one on top of
                    // commuInfos gets its own info pushed before its objects are registered.
                    if(!curComm.equals(((CommuInfo)commuInfos.peek()).getCommu()))
                    {
                        putCommunicatorInfo(curComm, curPageNumber);
                        // setLinkRpCor runs only when the page comes from a new communicator and
                        // the tool was loaded.
                        if(columnedTool != null)
                            columnedTool.setLinkRpCor(dspage);
                    }
                    // chartKeyCounts is replaced with an empty table for every page, so chart key
                    // counting restarts per page; registerTable hands the current table to
                    // relayoutTable.
                    if(chartKeyCounts != null && chartKeyCounts.size() != 0)
                        chartKeyCounts.clear();
                    chartKeyCounts = new Hashtable();
                    long l34 = System.currentTimeMillis();
                    // Formulas are registered under the page number they belong to, before the
                    // page's colors and charts are registered.
                    excelFormular.setCurrentPageNumber(curPageNumber);
                    excelFormular.registerFormular(dspage);
                    long l36 = System.currentTimeMillis();
                    l19 += l36 - l34;
                    // registerPage walks the page's sections, body and shapes, registering their
                    // colors and, through registerObject, charts, tables and media fields.
                    registerPage(dspage);
                    // The single offset is replaced rather than stacked: the previous offset is
                    // popped, and a new Offset built from it with a vertical step of pageHeight is
                    // pushed, keeping the stack at one entry.
                    pageOffsets.push(new Offset((Offset)pageOffsets.pop(), 0, pageHeight));
                    // curPageNumber keeps counting across communicators in this pass; it is set
                    // back to 1 before the second pass.
                    curPageNumber++;
                    // Stops after page endPage. The default of Integer.MAX_VALUE never stops
                    // early.
                    if(j == endPage)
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
                // The formula state gathered for this communicator is stored under its index, and
                // resumeInfo brings it back with the same index in the second pass.
                excelFormular.storeInfo(i1);
            }

            // All registration happens above this call and all writing below it.
            workBook.registerFinished();
            System.currentTimeMillis();
            // Page numbering restarts at 1, the chart block index goes back to -1 and commuInfos
            // is emptied, so the layout pass walks the pages from the first one again.
            curPageNumber = 1;
            chartBlockIndex = -1;
            commuInfos = new Stack();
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
                this.commEnum = new CommEnumeration(_commu);
                // Zero-based number of the first page of this communicator, e.g. 0 when curPageNumber is 1.
                excelCache.setCurBeginPageNumber(curPageNumber - 1);
                // commuInfos was just emptied. This push must come before the loop, because
                // commuInfos.peek() below needs an entry.
                putCommunicatorInfo(_commu, curPageNumber);
                // The formula state stored for this index in the first pass is restored before
                // hasSummary is read for it.
                excelFormular.resumeInfo(i1);
                excelFormular.resetCommunicator(_commu);
                // hasSummary decides, for the whole communicator, whether layoutPage hands every
                // object to collectSummary.
                hasSummary = excelFormular.hasSummary();
                int k1 = 0;
                long l8 = System.currentTimeMillis();
                while(this.commEnum.hasMoreElements())
                {
                    // k1 restarts for each communicator, so in this pass startPage and endPage are
                    // matched against page counts within one communicator.
                    k1++;
                    if(k1 < startPage)
                    {
                        this.commEnum.nextElement();
                        continue;
                    }
                    ExportUtil.checkStop(_commu);
                    long l20 = System.currentTimeMillis();
                    curComm = this.commEnum.getCurrentCommunicator();
                    DSPage dspage1 = (DSPage)this.commEnum.nextElement();
                    long l26 = System.currentTimeMillis();
                    layoutTime += l26 - l20;
                    if(!curComm.equals(((CommuInfo)commuInfos.peek()).getCommu()))
                        putCommunicatorInfo(curComm, curPageNumber);
                    if(chartKeyCounts.size() != 0)
                        chartKeyCounts.clear();
                    chartKeyCounts = new Hashtable();
                    // The sheet index and starting row are taken before layoutPage, which may
                    // close the sheet and reset sheetRow to 0.
                    int l31 = sheetRow;
                    int l38 = curSheetIndex;
                    // pageStartRow is where createLocInfo anchors a shape whose top has no attach
                    // object.
                    pageStartRow = sheetRow;
                    excelFormular.setCurrentPageNumber(curPageNumber);
                    int i2 = layoutPage(dspage1);
                    // Each bookmark is {sheet index, first row, row after the page}. Example: page
                    // 5 laid out on sheet 1 from row 120, with layoutPage returning 160, stores
                    // {1, 120, 160}, even if that page then closed the sheet.
                    bookmarks.put(new Integer(curPageNumber), new int[] {
                        l38, l31, i2
                    });
                    curPageNumber++;
                    if(k1 == endPage)
                        break;
                }

                long l21 = System.currentTimeMillis();
                if(flag)
                    JRLog.trace(5, "Columned excel get column info times(" + (l21 - l8) + ")");
                // After the last page of a communicator, its formulas are written and the report
                // links added while curSheet is still open.
                writeFormulars();
                if(!colWidthsSet)
                {
                    J(curSheet);
                }
                // colWidthsSet is cleared here, so the closing block below takes its not-yet-set
                // branch for this sheet.
                colWidthsSet = false;
                setSheetRows(curSheet);
                addReportLink();
                long l32 = System.currentTimeMillis();
                if(flag)
                    JRLog.trace(5, "Columned excel another times(" + (l32 - l21) + ")");
                // Closes any open sheet at the end of each communicator. The next communicator
                // then starts on a new sheet, because curSheet is null and sheetRow is 0.
                if(curSheet != null)
                {
                    if(!colWidthsSet)
                    {
                        J(curSheet);
                        colWidthsSet = true;
                    }
                    setSheetRows(curSheet);
                    workBook.addSheet(curSheet);
                    curSheet = null;
                    sheetRow = 0;
                    curSheetIndex++;
                }
            }

            long l14 = System.currentTimeMillis();
            // Nothing reaches the stream until every sheet has been added; output writes the whole
            // workbook at once.
            workBook.output(bufferedoutputstream);
            long l15 = System.currentTimeMillis();
            if(flag)
            {
                long l22 = runtime.maxMemory();
                long l27 = runtime.totalMemory();
                long l33 = runtime.freeMemory();
                JRLog.trace(5, "Columned excel write times(" + (l15 - l14) + ")");
                JRLog.trace(5, "Columned excel after write to file memory info: total(" + l27 + ")max(" + l22 + ")free(" + l33 + ")");
            }
            // Success is flagged only when output finished without an exception.
            setIsSuccess(true);
        }
        finally
        {
            // free runs on success and on failure, releasing the formula object, the relayout
            // table and the superclass's resources; any exception still propagates after it.
            free();
        }
        if(isErrorLog)
            JRLog.deIndent("To JReport v7 excel Error information");
        if(flag)
        {
            long l2 = System.currentTimeMillis();
            JRLog.trace(5, 4402302, new Timestamp(l2));
            // The reported export time is the total elapsed since l minus layoutTime, the time
            // spent producing pages.
            JRLog.trace(5, 4402303, new Long(l2 - l - layoutTime));
            JRLog.trace(5, "To String times(" + toStringTime + ")");
            JRLog.trace(5, "get db value times(" + getDBTime + ")");
            JRLog.trace(5, "Columned excel relayout table times(" + tableRelayoutTime + ")isTable(" + hasTableObject + ")");
            JRLog.deIndent("Export to JReport v7 Columned excel");
        }
        if(JRLog.isAd())
            JRLog.print("Successed produce the JReport v7 Columned format excel");
        showingWaitMessage(false, "After export to Columned excel");
    }

    /**
     * Registration for one page: each top-level object is resolved with getRealObject and skipped
     * unless isExport accepts it. Bit 0x200 is tested before bit 0x10, so an object with both bits
     * is registered as a section. Type 262177 is registered as a body, and any other object on the
     * page registers nothing.
     */
    private void registerPage(DSPage dspage)
    {
        for(int i = 0; i < dspage.size(); i++)
        {
            JRObjectResult jrobjectresult = getRealObject(dspage.getObject(i));
            int j = jrobjectresult.getObjectType();
            if(!isExport(jrobjectresult))
                continue;
            if((j & 0x200) == 512)
                registerContainer((DSSection)jrobjectresult);
            else
            if((j & 0x10) == 16)
                registerSharpColor(jrobjectresult);
            else
            if(j == 262177)
                registerContainer((DSBody)jrobjectresult);
        }
    }

    /**
     * Requires positive width and height as well as getInvisible being false, so a zero-width
     * object counts as hidden even when it is not marked invisible. This lets a non-exported
     * section of type 2563 still repeat in detail panels.
     */
    private boolean visible(JRObjectResult jrobjectresult)
    {
        boolean flag = ((JRVisiableResult)jrobjectresult).getWidth() > 0;
        boolean flag1 = ((JRVisiableResult)jrobjectresult).getHeight() > 0;
        return !getInvisible(jrobjectresult) && flag && flag1;
    }

    /**
     * Lays out one page on the current sheet and returns sheetRow as it stood after the page. A new
     * sheet is opened when curSheet is null.
     */
    private int layoutPage(DSPage dspage)
        throws IOException, JRStopEngineException, DocumentException
    {
        // sectionStartRows is rebuilt for each page, so createLocInfo can only map shapes to
        // sections of the page being laid out.
        sectionStartRows = new Hashtable();
        if(curSheet == null)
        {
            // A null curSheet means the previous sheet was closed or none exists yet; the new
            // sheet gets the header column widths, and colWidthsSet records whether any width was
            // 0 or more.
            initialNewSheet();
            colWidthsSet = setColumnWidths(curSheet, colWidths);
        }
        int j = dspage.size();
        // visible objects sorted by y, then by x
        Vector vector = new Vector(j);
        // The insertion sort keeps arrival order for ties. Objects at (x 50, y 10), (x 0, y 10)
        // and (x 0, y 5) come out as (0,5), (0,10), (50,10), and two objects at the same x and y
        // stay in page order. Results that are not JRVisiableResult are dropped here and never
        // written.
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

        for(int j1 = 0; j1 < vector.size(); j1++)
        {
            JRObjectResult jrobjectresult = (JRObjectResult)vector.get(j1);
            int l3 = jrobjectresult.getObjectType();
            // collectSummary receives every sorted object before any isExport check, including
            // sections that are not written.
            if(hasSummary)
                collectSummary(jrobjectresult);
            if((l3 & 0x200) == 512)
            {
                // Stores the sheetRow value at which each section starts.
                sectionStartRows.put(jrobjectresult, new Integer(sheetRow));
                // The start row above is recorded before this test, so every section on the page
                // has an entry for createLocInfo; only exported sections are written and move
                // sheetRow on.
                if(isExport(jrobjectresult))
                    writeSection((DSSection)jrobjectresult);
            } else
            if(l3 == 262177)
                writeBody((DSBody)jrobjectresult);
        }

        // i3 and pageEndRow keep the row after the page before a sheet break can reset sheetRow.
        int i3 = sheetRow;
        pageEndRow = sheetRow;
        // A page is never split across sheets, because this check runs after the whole page is
        // written, so a sheet may exceed rowsPerSheet. Example: with rowsPerSheet 65000 and
        // sheetRow 64990, a 30-row page is written there, sheetRow becomes 65020, and the sheet is
        // then closed and added.
        if(sheetRow > rowsPerSheet)
        {
            if(!colWidthsSet)
            {
                J(curSheet);
                colWidthsSet = true;
            }
            setSheetRows(curSheet);
            workBook.addSheet(curSheet);
            curSheet = null;
            sheetRow = 0;
            curSheetIndex++;
        }
        // The returned row counts from the start of the sheet the page was written on, even when
        // that sheet has just been closed.
        return i3;
    }

    private void J(ExcelWorkSheet excelworksheet)
    {
    }

    /**
     * Milliseconds spent building table grids, summed across buildContainerGrid, buildIndexedGrid
     * and buildVerticalSubReportGrid and reported by the final trace together with hasTableObject.
     */
    private long tableRelayoutTime = 0;
    private boolean hasTableObject = false;
    /**
     * Set by layoutSubReport when a type 518 section with MergeToNextPanel leaves its grid in
     * pendingMergeGrid, and cleared when that grid is appended; switchGridState saves and restores
     * it for each sub-report.
     */
    private boolean	mergingFrom518   = false;
    /**
     * True once column widths count as applied to curSheet. setColumnWidths sets it when a new
     * sheet is opened, and the sheet-closing code sets it after its own width step.
     */
    private boolean colWidthsSet;
    private		boolean		J[][] = null;
    /**
     * Next free row on curSheet: writeRows adds each block's row count, and the value returns to 0
     * whenever a sheet is closed and added to the workbook.
     */
    private int sheetRow;
    /**
     * Column widths from the first communicator's header; entries below 0 leave the sheet's
     * default width.
     */
    private int colWidths[];
    /**
     * Widest width seen per grid column. writeRows creates the array and grows it to the widest
     * row written so far, and widenColumn and the picture and map code only ever raise an entry.
     * While it is null, no widths are kept.
     */
    private short maxColumnWidths[];
    /**
     * Union of the grids of sections with RepeatInDetailPanel, laid over each type 519 section by
     * layoutSubReport; switchGridState saves it per sub-report.
     */
    private Object[][]	detailRepeatGrid = null;
    /**
     * Grid held back by MergeToNextPanel until the next panel can be merged with it; null when
     * nothing is pending.
     */
    private Object[][]	pendingMergeGrid = null;
    /**
     * gridStack and shapeStack move together: a group start pushes copies of both tops and
     * popGridStacks pops both, so each level pairs a grid with its shape list.
     */
    private Stack gridStack;
    private Stack shapeStack;
    /**
     * Shapes attached to the sections gathered in detailRepeatGrid; they are queued again for
     * every type 519 section.
     */
    private Vector				detailRepeatShapes = new Vector(2);
    /**
     * First and last page counter to export. Pages counted below startPage are read and discarded,
     * and the loop breaks once the counter equals endPage.
     */
    private int startPage = -1;
    private int endPage=Integer.MAX_VALUE;
    /**
     * Created at most once by loadColumnedTool through ClassLoad; stays null when the class cannot
     * be loaded.
     */
    private ExportColumnedTool columnedTool = null;
    /**
     * Created on the first registerTable call and used by buildTableGrid to lay tables out; free
     * releases it.
     */
    private ExcelTable relayoutTable;
    private Hashtable templateColumns;
    /**
     * Per sub-report key, the eight saved grid-state values that switchGridState puts back when
     * that sub-report comes up again.
     */
    private Hashtable          savedGridStates = null;
    /**
     * Guards loadColumnedTool so the tool class is looked up only on its first call.
     */
    private boolean				toolLoadPending = true;
    /**
     * False after a type 518 section has already popped the grid stacks, which tells the next
     * group end to skip its pop.
     */
    private	boolean	stacksNeedPop = true ;
    /**
     * Key of the sub-report whose grid state the fields currently hold; null until switchGridState
     * first runs.
     */
    private Object	gridStateKey = null;
    private Hashtable templateRows;

    public ColumnedXls(Communicator acommunicator[], ExcelParameter excelparameter)
    {
        super(acommunicator, excelparameter);
        tableRelayoutTime = 0L;
        hasTableObject = false;
        mergingFrom518 = false;
        J = (boolean[][])null;
        detailRepeatGrid = (Object[][])null;
        pendingMergeGrid = (Object[][])null;
        detailRepeatShapes = new Vector(2);
        startPage = -1;
        endPage = 0x7fffffff;
        columnedTool = null;
        // isColumned is passed to every Column built while writing, switching them to column mode.
        isColumned = true;
    }
    
    /**
     * Lays out the exportable children of a container into a grid of cells,
     * expanding nested containers in place.
     */
    private Object[][] buildContainerGrid(DSContainer sec) throws JRStopEngineException, DocumentException
    {
        // maxRow and maxCol start at 0, so the grid is at least one row by one column even when no
        // child has a usable index.
        int maxRow = 0;
        int maxCol = 0;
        int i = -1;
        int j = -1;
        //仅容纳有Excel索引的子
        Vector tmpList = new Vector();
        List list = sec.getChildren();
        
        
        // list2 collects the children that expand into grids of their own, kept sorted by row and
        // then column, and hashtable maps each of them to its {row, column}, updated as the grid
        // is split and widened.
        Vector list2 = new Vector(5);
        Hashtable hashtable = new Hashtable(5);
        
        
        
        
        for (int k = 0; k < list.size(); k++)
        {
            JRObjectResult jroresult = (JRObjectResult) list.get(k);
            jroresult = getRealObject(jroresult);
            int objType = jroresult.getObjectType();
            // A child enters the grid only while flag stays true. i and j hold its row and column;
            // for charts and pictures they are widened by the span so that maxRow and maxCol cover
            // the whole object.
            boolean flag = true;
            if (!isExport(jroresult))
            {
                continue;
            }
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
                        // Both indices come from the 1-based RowIndex and ColumnIndex properties,
                        // so a property of 0 or below gives a negative index; such a child is
                        // logged and left out.
                        i = getRowIndex(jroresult);
                        j = getColumnIndex(jroresult);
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
                            // The insertion keeps list2 ordered by row, then column; an object
                            // equal in both goes after the ones already there.
                            boolean f = false;
                            int l = 0;
                            for (; l < list2.size(); l++)
                            {
                                JRObjectResult tjr = (JRObjectResult) list2.elementAt(l);
                                int tmpi = getRowIndex(tjr);
                                int tmpj = getColumnIndex(tjr);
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
                        break;

                    // These types take their position from their properties without the negative
                    // check and without joining the nested list, so they are placed like plain
                    // cells.
                    case 36:
                    case 40:
                    case 33554465:
                        i = getRowIndex(jroresult);
                        j = getColumnIndex(jroresult);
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
                    i = getRowIndex(jroresult);
                    j = getColumnIndex(jroresult);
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
                        for (; l < list2.size(); l++)
                        {
                            JRObjectResult tjr = (JRObjectResult) list2.elementAt(l);
                            int tmpi = getRowIndex(tjr);
                            int tmpj = getColumnIndex(tjr);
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
                // maxCol cover the whole object. Example: anchor (2,3) with getColumnNumber 4 and
                // getRowNumber 3 gives i 4 and j 8.
                if (objType == 71)
                {
                    i = getRowIndex(jroresult);
                    j = getColumnIndex(jroresult);
                    //公示所占长度
                    j = j + getColumnNumber(jroresult) + 1;
                    i = i + getRowNumber(jroresult) - 1;
                }
            }
            else if ((objType & 0x80) == 128)
            {
                // A picture's span is added the same way as for charts, except that the column
                // span gets no extra one. Example: anchor (1,2) with getColumnNumber 3 and
                // getRowNumber 2 gives i 2 and j 5.
                i = getRowIndex(jroresult);
                j = getColumnIndex(jroresult);
                //公示所占长度
                j = j + getColumnNumber(jroresult);
                i = i + getRowNumber(jroresult) - 1;
            }
            else if ((objType & 0x100) == 256)
            {
                // 特殊字段
                if (((DSField) jroresult).getStartLine() != -1)
                {
                    i = getRowIndex(jroresult);
                    j = getColumnIndex(jroresult);
                }
                else
                {
                    flag = false;
                }
            }
            else if (objType == 4096)
            {
                i = getRowIndex(jroresult);
                j = getColumnIndex(jroresult);
            }
            else if (jroresult.getPropertyByName("RowIndex") != null)
            {
                i = getRowIndex(jroresult);
                j = getColumnIndex(jroresult);
            }
            else
            {
                flag = false;
            }
            if (flag)
            {
                // The span-extended values only size the grid; placement below uses the plain
                // anchor indices.
                if (i > maxRow) maxRow = i;
                if (j > maxCol) maxCol = j;
                tmpList.addElement(jroresult);
            }
        }
        if (maxRow >= 0 && maxCol >= 0)
        {
            // Objects are first put at their anchors. A second object on an occupied cell turns
            // the cell into a Vector of all of them, and processAfter records that such cells must
            // be split.
            int r = maxRow + 1;
            int c = maxCol + 1;
            Object[][] objTable = new Object[r][c];
            boolean processAfter = false;
            for (int k = 0; k < tmpList.size(); k++)
            {
                JRObjectResult jro = (JRObjectResult) tmpList.elementAt(k);
                int tmpi = getRowIndex(jro);
                int tmpj = getColumnIndex(jro);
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
            if (processAfter)
            {
                // hasKO notes whether nested objects exist, because their recorded positions must
                // follow the split.
                boolean hasKO = (list2.size() > 0);
                //找到所有对象的大小
                int[] maxFroRows = new int[r];
                int[] maxFroCols = new int[c];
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
                                // Each object is converted to pixels and grouped by its top. An
                                // exact key match joins that sub-row; otherwise the first key
                                // found within 2 pixels, in Hashtable key order, takes it, and
                                // only when no key is near does the top start a new sub-row.
                                // Within a sub-row objects stay sorted by left edge, an equal left
                                // going before the existing object.
                                for (int m = 0; m < dupl.size(); m++)
                                {
                                    JRObjectResult tmp = (JRObjectResult) dupl.get(m);
                                    int[] xy = getObjectPosition(tmp);
                                    int left = Unit.convertUnitToPixel(xy[0]);
                                    int top = Unit.convertUnitToPixel(xy[1]);
                                    String ts = String.valueOf(top);
                                    int point = -1;
                                    if (htable.containsKey(ts))
                                    {
                                        Vector rr = (Vector) htable.get(ts);
                                        point = -1;
                                        boolean flag = true;
                                        for (int p = 0; p < rr.size(); p++)
                                        {
                                            if (left <= Unit.convertUnitToPixel(getObjectPosition((JRObjectResult) rr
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
                                                    if (left <= Unit.convertUnitToPixel(getObjectPosition((JRObjectResult) rr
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
                                // The number of distinct sub-rows and the longest sub-row give
                                // this cell's split size. Example: fields at tops 100 and 101 with
                                // lefts 20 and 10 form one sub-row ordered left 10, left 20, so
                                // the cell needs 1 row and 2 columns.
                                int rowmaxTmp = htable.size();
                                if (tmpMaxRow < rowmaxTmp)
                                {
                                    tmpMaxRow = rowmaxTmp;
                                }
                                // The sub-rows are reordered by their top so the split cell reads
                                // top to bottom; the Hashtable's own key order is arbitrary.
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
                                // An unshared cell becomes a 1×1 block, so every occupied cell can
                                // be copied the same way below.
                                Object[][] tmpObj = new Object[1][1];
                                tmpObj[0][0] = objTable[k][l];
                                objs[k][l] = tmpObj;
                            }
                        }
                    }
                    if (maxFroRows[k] < tmpMaxRow) maxFroRows[k] = tmpMaxRow;
                }
                // The new grid's size is the sum of the per-row and per-column needs. Example:
                // with three grid columns needing 1, 2 and 1 columns, c becomes 4, and the old
                // column 2 starts at new column 3.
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
                            int tcl = tmpObj[0].length;
                            for (int m = 0; m < trl; m++)
                            {
                                for (int p = 0; p < tcl; p++)
                                {
                                    objTable[orr + m][occ + p] = tmpObj[m][p];
                                    // 重新修改序号
                                    if (hasKO && hashtable.containsKey(objTable[orr + m][occ + p]))
                                    {
                                        // Nested objects get their new position recorded, so the
                                        // expansion step below finds them where the split put
                                        // them.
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
            // Second step: each nested object is replaced by its own grid and spliced in, growing
            // objTable. objTable1 holds the nested objects at their recorded cells, and fff lists
            // the rows that contain any.
            int koSize = list2.size();
            if (koSize != 0)
            {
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
                // tr carries the extra rows that the previous grid row's tallest nested grid
                // added; at the start of the next row, every nested object from here down has its
                // recorded row moved by tr.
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
                    for (int j1 = 0; j1 < objTable1[i0].length; j1++)
                    {
                        // When the previous object in this row widened the grid, the recorded
                        // columns of nested objects further right move by ttc.
                        if (ttc != 0)
                        {
                            for (int j2 = j1; j2 < objTable1[i0].length; j2++)
                            {
                                JRObjectResult jrr = (JRObjectResult) objTable1[i0][j2];
                                if (jrr != null)
                                {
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
                            if ((tt1 & 0x20) == 32)
                            {
                                switch (tt1)
                                {
                                    case 37:
                                    case 33:
                                        // Sub-reports of types 37 and 33 are stacked vertically,
                                        // with sheetRow as their row base for sub-summary checks.
                                        tObject = buildVerticalSubReportGrid((DSSubReport) jrr, row, col, sheetRow);
                                        break;

                                    case 34:
                                        tObject = buildCrossTabGrid((DSCrossTab) jrr);
                                        break;

                                    case 46:
                                        tObject = buildTabularGrid((DSTabular) jrr);
                                        break;

                                    case 262181:
                                    // 特殊处理
                                    case 512:
                                        tObject = buildContainerGrid((DSContainer) jrr);
                                        break;
                                    case 262178:
                                        tObject = buildParagraphGrid((DSParagraph) jrr);
                                        break;

                                    case 45:
                                        Propertiable base = jrr.getPropertyByName("Horizontal");
                                        boolean flag2y = false;
                                        if (base != null)
                                        {
                                            flag2y = ((Boolean) base.getObject()).booleanValue();
                                        }
                                        if (flag2y)
                                        {
                                            tObject = layoutSubReportHorizontally((DSSubReport) jrr, row, col, sheetRow, true);
                                        }
                                        else
                                        {
                                            tObject = layoutSubReport((DSSubReport) jrr, row, col, sheetRow, false, true);
                                        }
                                        break;

                                    case 262179:
                                        // Time spent building type 262179 grids is added to
                                        // tableRelayoutTime.
                                        long time0 = System.currentTimeMillis();
                                        tObject = buildTableGrid((DSTableObject) jrr, row, col, sheetRow);
                                        long time11 = System.currentTimeMillis();
                                        tableRelayoutTime += (time11 - time0);
                                        hasTableObject = true;
                                        break;

                                    case 262183:
                                        // A multi-value container stays a single cell but is still
                                        // routed through here.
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
                                    tObject = buildContainerGrid((DSSection) jrr);
                                }
                            }
                            if (tObject != null)
                            {
                                // A 1×1 result replaces the object in its cell without resizing
                                // anything.
                                if (tObject.length == 1 && tObject[0].length == 1)
                                {
                                    objTable[row][col] = tObject[0][0];
                                }
                                else
                                {
                                    // ttr and ttc are the extra rows and columns the nested grid
                                    // needs. Rows grow only by what exceeds rowsoffsrt, the rows
                                    // already added for this grid row. Columns grow only by what
                                    // pushes cc, this row's added columns, past colsoffsrt, the
                                    // widest so far. Example: a 2×3 grid at (1,1) of a 3×3 table
                                    // gives tra 1 and tca 2, so the table becomes 4×5.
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
                                    // Rows above the object are copied unchanged, and rows after
                                    // the ones this grid row already uses move down by tra.
                                    for (int i2 = 0; i2 < row; i2++)
                                    {
                                        System.arraycopy(objTable[i2], 0, temps[i2], 0, objTable[i2].length);
                                    }
                                    for (int i2 = row + rowsoffsrt + 1; i2 < objTable.length; i2++)
                                    {
                                        System.arraycopy(objTable[i2], 0, temps[i2 + tra], 0, objTable[i2].length);
                                    }
                                    int fromr;
                                    for (fromr = 0; fromr < tObject.length; fromr++)
                                    {
                                        // On the first row, cells left of col stay and cells right
                                        // of it move right by the nested grid's width minus one;
                                        // in the example above, the cell at column 2 moves to
                                        // column 4.
                                        if (fromr == 0)
                                        {
                                            // 置当前row的前col个数据
                                            if (col != 0)
                                            {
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
                                            // Later rows that already belong to this grid row keep
                                            // their cells, and the nested grid's row is then
                                            // copied over them starting at col.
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
                                        System.arraycopy(tObject[fromr], 0, temps[fromr + row], col, tObject[fromr].length);
                                    }
                                    // Rows of this grid row that lie below the nested grid's
                                    // height are copied across unchanged.
                                    for (int orw = fromr + row; orw < row + rowsoffsrt + 1; orw++)
                                    {
                                        System.arraycopy(objTable[orw], 0, temps[orw], 0, objTable[orw].length);
                                    }
                                    objTable = temps;
                                    // rowsoffsrt grows by the rows just added, so a later, shorter
                                    // nested grid in the same row adds none.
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

/**
 * Holds one paragraph child that has position 2, with its 0-based row and column and, for
 * pictures, its row and column spans; fields get spans of -1.
 */
class PargarphValuePositionOb
{
	int		row,col;
	int		rowSpan,colSpan;
	Object	obj;
	boolean	isPicture;
	PargarphValuePositionOb (int row, int col, int rowSpan, int colSpan, Object obj, boolean isPicture)
	{
		this.row = row;
		this.col = col;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.obj = obj;
		this.isPicture = isPicture;
	}
}

//================================================================	

private Object[][] buildGridByPosition (DSContainer ds) {
    // fixed row height used for every child cell
    int paragrathheight	= 13653;
    // Lays a container out by pixel position instead of indices. Each child becomes a Cell
    // inserted into a row list and a column list; rows are formed by getRecord and columns by
    // extractColumn, and each cell is then put at the column it was found in. An empty child list
    // gives null.
    List ll = ds.getChildren();
    if (ll.size() == 0)		return null;

    CellRow row = new CellRow(1024);
    CellCol col = new CellCol(1024);
                    
    // A parameter form with IsShowTitle gets an extra cell at its title rectangle, holding the
    // title text, font, alignment and colors, so the title lands in the grid with the fields.
    if (ds instanceof DSParameterForm) {
        DSParameterForm form = (DSParameterForm)ds;
        if (getNewBoolean(form,"IsShowTitle")) {
            Rectangle titleRec = form.getTitleRec();
            int		tx = titleRec.x;
            int		tw = titleRec.width;
            Color	bkcolor = getNewColorProperty(form,"TitleBackground");
            Color	fkcolor = getNewColorProperty(form,"TitleForeground");
            int		th 		= titleRec.height;
            int		tf		= titleRec.y;
            Font	titlefont = form.getTitleFont();
            String	text 	= getNewStringProperty(form,"TitleText");
            boolean	underline = getNewBoolean(form,"TitleUnderline");
            int		halignment = getNewIntProperty(form,"TitleHorizontalAlignment");
            ReadyTextCell text1 = new ReadyTextCell(text, titlefont, halignment, underline, bkcolor, fkcolor);
            Cell cell1 = new Cell(5, tx, tf, tw, th, text1);
            row.insert (cell1);
            col.insert (cell1);
        }
    }
                    
    for (int i = 0; i < ll.size(); i++) {
        JRObjectResult	result = (JRObjectResult)ll.get(i);
        // Fields always get a cell. Other children must be JRVisiableResult, and a paragraph
        // without children is left out.
        if (result instanceof DSField) {
            DSField	field = (DSField)result;
            Cell cell = new Cell(0, field.getX(), field.getY(), field.getWidth(), paragrathheight, field);
            row.insert (cell);
            col.insert (cell);
        } else {
            JRVisiableResult visibleResult = (JRVisiableResult)result;
            if (!(visibleResult instanceof DSParagraph) || ((DSParagraph)visibleResult).getChildren().size() !=0 ) {
                Cell cell = new Cell(0, visibleResult.getX(), visibleResult.getY(), visibleResult.getWidth(), paragrathheight, visibleResult);
                row.insert (cell);
                col.insert (cell);
            }
        }
    }
                    
    maxRowLength	= 0;
    TableRow	tablerow = new TableRow (1024);
    TableCol	tablecol = new TableCol (16);

    // Each pass removes the first cell of the row list and getRecord collects its row from the
    // cells left; repeating until the list is empty yields one CellRow per row.
    while (row.length > 0) {
        Cell cell = row.getCell (0);
        row.delete (0);
        tablerow.add (getRecord(row, cell));
    }
    row.removeAll ();
    row = null;

    /* 列*/
    while (col.length > 0) {
        // Columns are peeled off the same way: extractColumn moves into a new column every
        // remaining cell whose left edge lies in the first half of the head cell.
        Cell cell = col.col[0];
        col.delete (0);
        CellCol aCol = extractColumn(col, cell);
        tablecol.add (aCol);
    }
    col.removeAll ();
    col = null;

    Object[][]	result = new Object[tablerow.length][tablecol.length];

    // k is the next free slot in the result row. A cell found in column t beyond k goes to index t
    // and k becomes t+1; a cell whose column is at or before k goes to index k, and k advances,
    // doubling the row array when it is full. Example: in a 3-column table, cells found in columns
    // 2 then 1 go to indices 2 and 3, and the row grows to 6.
    for (int i = 0; i < tablerow.length; i++) {
        CellRow	cellrow = tablerow.row[i];
        int		k = 0;

        /* 列 */
        for (int j = 0; j < cellrow.length; j++) {
            Cell cell = cellrow.getCell(j);
            Cell aCell1 = noCell; 
            for (int t = 0; t < tablecol.length; t++) {
                CellCol cellcol = tablecol.cellcol[t];
                Cell aCell = noCell;
                for (int z = 0;z < cellcol.length; z++) {
                    Cell temp = cellcol.col[z];
                    if (cell.equals(temp)) {
                        if (t <= k)	{
                            try {
                                if (k == result[i].length)	{
                                    Object[] o = new JRObjectResult [result[i].length + result[i].length];
                                    System.arraycopy(result[i], 0, o, 0, result[i].length);
                                    result[i] = o;
                                }
                                // A failed store is logged and reported to any listeners instead
                                // of ending the export.
                                result[i][k++] = temp.obj;
                            } catch(Exception e) {
                                if(JRLog.isError(2))
                                JRLog.error(2,e);
                                if (listeners != null) {
                                    for (int tti = 0; tti < listeners.length; tti++) {
                                        listeners[tti].noteError(Thread.currentThread(), e,0,"");
                                    }
                                }
                            }
                        } else {
                            result[i][t] = temp.obj;
                            k = t; //每次只写一个格子,所以可用跟自增了。
                            ++k;
                        }
                        aCell = temp;
                        // The matched cell is removed from its column, and the search stops at the
                        // first column that holds it.
                        tablecol.cellcol[t].delete (z);
                        break;
                    }
                }
                if (!aCell.equals(noCell)) 	break;
            }
        }                     
        // maxRowLength keeps the widest filled length seen over all rows.
        maxRowLength = maxRowLength > k ? maxRowLength : k;
    }
                
    // Rows that grew past the column count make the result jagged; every row is then copied into a
    // grid as wide as the longest row, padded with null.
    boolean	okay = true;
    int 	realLength = result[0].length;

    for (int i = 1; i < result.length; i++) {
        if (realLength != result[i].length) {
            okay = false;
            if (realLength < result[i].length)
                realLength = result[i].length;
        }
    }
                
    if (!okay) {
        Object[][]	fina = new Object[result.length][realLength];
        for (int i = 0; i < result.length; i++)
            System.arraycopy(result[i], 0, fina[i], 0, result[i].length);
        result = fina;
    }
    return result;   
}

/*
	返回值[0][x]的为单个对象
*/
private Object[][] buildParagraphGrid (DSParagraph paragraph)
				throws JRStopEngineException
{
	// There are three outcomes. A paragraph that asNotOneObject does not split stays a 1×1 cell; a
	// single child becomes a 1×1 cell or, for a container, a position-based grid; several children
	// become one row of values ordered by x, plus a grid area for children with position 2.
	Object[][]	result = null;

	if (!this.asNotOneObject (paragraph)) {
		result = new Object [1][1];
		result[0][0] = paragraph;
	} else {
		List list = paragraph.getChildren ();
		int size = list.size ();
		if (size ==1) {
			JRVisiableResult v = (JRVisiableResult)list.get (0);
			if (v instanceof DSContainer) {
				result = this.buildGridByPosition ((DSContainer)v);
			} else {
				result = new Object [1][1];
				result[0][0] = list.get (0);
			}
		} else {
			PargarphValue cache = null;
			List			sortRowCol = new ArrayList ();			
			List			unSortList = new ArrayList ();

			// Consecutive texts and text fields accumulate into one PargarphValue, their strings
			// joined with no separator. Any field or picture that is not a text value closes the
			// running value first, so the order of the children decides where text is split.
			for (int i = 0; i < size; ++i) {
				JRObjectResult or = (JRObjectResult)list.get (i);
				if (!this.isExport (or)) 				continue;
				if (or instanceof DSParagraphText) {
					DSParagraphText text = (DSParagraphText)or;
					String value = text.getText ();
					if(value != null && value.length() != 0) {
						if (cache == null) {
							cache = new PargarphValue (text.getX ()
								, text.getY (), text.getWidth (), text.getHeight (), value, paragraph);
						} else {
							cache.addValue (value);
							cache.addWidth (text.getWidth ());
						}
					}
					continue;
				}
				if (or instanceof DSField) {
					DSField	f = (DSField)or;
					// A field with position 2 is placed by its RowIndex and ColumnIndex and also
					// closes the running text.
					if(CCUtil.getIntPropertyByName(f,"position")==2){
						int	row	= getRowIndex(f);
						int	col	= getColumnIndex(f);
						sortRowCol.add(new PargarphValuePositionOb(row,col,-1,-1,f,false));
						if(cache!=null){
							unSortList.add(cache);
							cache = null;
						}
					}else if (this.isTextField (f)) {
						String value = f.toString ();
						if(value != null && value.length() != 0) {
							if (cache == null)
								cache = new PargarphValue (f.getX (), f.getY (), f.getWidth (), f.getHeight (), value, paragraph);
							else {
								cache.addValue (value);
								cache.addWidth (f.getWidth ());
							}
						}
					} else {
						if (cache != null) {
							unSortList.add (cache);
							cache = null;
						}
						// A field that is not text becomes its own object value at its own x.
						unSortList.add (new PargarphValue (f.getX (), f.getY (), f.getWidth (), f.getHeight (), f));
						cache = null;
					}
				} else {
					if (cache != null) {
						unSortList.add (cache);
						cache = null;
					}					
					int ot 	= or.getObjectType();
					// Among other positioned children, only pictures of type 128 are kept, with
					// their spans; other positioned children are dropped.
					if(CCUtil.getIntPropertyByName(or,"position") == 2){
						int row =-1;
						int	col	= -1;
						int rowSpan =-1;
						int colSpan = -1;
						if(ot==128){
							DSPicture	graph	= (DSPicture)or;
							row	= getRowIndex(graph);
							col	= getColumnIndex(graph);
							rowSpan = getRowNumber(graph);
							colSpan	= getColumnNumber(graph);
							sortRowCol.add(new PargarphValuePositionOb(row,col,rowSpan,colSpan,or,true));
						}
						continue;
					}
					if(ot==128){
						DSPicture	graph	= (DSPicture)or;
						unSortList.add(new PargarphValue(graph.getX(), graph.getY(), graph.getWidth(), graph.getHeight(), graph));
						cache = null;
					}
				}
			}

			// Text still open after the last child is added as a final value.
			if (cache != null) {
				unSortList.add (cache);
				cache = null;
			}
			result = null;
			int	unSortLength	= unSortList.size();
			if(unSortLength!=0){
				result = new Object[1][unSortLength];
				List list1 = new ArrayList();
				// insertion sort by x position
				for(int i=0;i<unSortLength;i++){
					// Equal x values keep their order: values at x 30, 10 and 30 come out as 10,
					// then the first 30, then the second.
					PargarphValue value = (PargarphValue)unSortList.get(i);
					int index = 0;
					for(;index<list1.size();index++){
						PargarphValue cache1	= (PargarphValue)list1.get(index);
						if(value.x<cache1.x){
							break;
						}
					}
					list1.add(index,value);
				}
				for(int i=0;i<unSortLength;i++){
					result[0][i]	= list1.get(i);
				}
			}

			int sortRowColLength	= sortRowCol.size();
			if(sortRowColLength!=0){
				// The row count grows to cover the lowest row any positioned object reaches, e.g.
				// row 2 with rowSpan 3 gives 5. col grows to cover the unpositioned values and the
				// rightmost positioned column.
				int row	= 1;
				int col	= result != null ? result[0].length : 1;
				PargarphValuePositionOb	positionObject;
				for(int i=0;i<sortRowColLength;i++){
					positionObject	= (PargarphValuePositionOb)sortRowCol.get(i);
					if(positionObject.row>-1){
						if(positionObject.rowSpan>0){
							if((positionObject.row+positionObject.rowSpan)>row)
							row	= positionObject.row+positionObject.rowSpan;
						}
						else if(positionObject.row+1>row)	row	= positionObject.row+1;
					}
					if(positionObject.col+1>col)	col	= positionObject.col+1;
				}
				// Unpositioned values stay in row 0 of the enlarged grid; positioned objects are
				// written afterwards and overwrite whatever shares their cell.
				if(result!=null){
					Object[][]	result2	= new Object[row][col];
					System.arraycopy(result[0],0,result2[0],0,result[0].length);
					result	= result2;
				}
				else{
					result	= new Object[row][col];
				}
				for(int i=0;i<sortRowColLength;i++){
					positionObject	= (PargarphValuePositionOb)sortRowCol.get(i);
					// Each positioned cell holds the PargarphValuePositionOb wrapper, not the
					// object itself; a negative row or column leaves the object out.
					if(positionObject.row>-1&&positionObject.col>-1){
						result[positionObject.row][positionObject.col]	= positionObject;
					}
				}
			}
		}
	}
   return result;
}

/**
 * Each sub-report instance, keyed by excelCache.getKey with the current page number, keeps its own
 * grid state. On a key change the eight state fields are saved under the old key, then either
 * restored from the new key's saved list or, for a key not seen yet, given fresh stacks. The first
 * call only resets the stacks, and a repeated key changes nothing.
 */
private	void	switchGridState(DSSubReport subreport){
	Object	key	= excelCache.getKey(subreport,curPageNumber);
	if(gridStateKey!=null){
		if(!key.equals(gridStateKey)){
			if(savedGridStates==null)	savedGridStates		= new Hashtable(2);
			// The order of this list is the index order that the restore below reads, so both must
			// change together.
			ArrayList list = new ArrayList (6);
			list.add(this.detailRepeatGrid);
			list.add(pendingMergeGrid);
			list.add(J);
			if(mergingFrom518)	list.add(Boolean.TRUE);
			else	list.add(Boolean.FALSE);
			list.add(gridStack);
			list.add(shapeStack);
			list.add(detailRepeatShapes);
			if(stacksNeedPop)	list.add(Boolean.TRUE);
			else		list.add(Boolean.FALSE);
			savedGridStates.put(gridStateKey,list);
			if(savedGridStates.containsKey(key)){
				ArrayList newlist	= (ArrayList)savedGridStates.get(key);
				this.detailRepeatGrid				= (Object[][])newlist.get(0);
				pendingMergeGrid				= (Object[][])newlist.get(1);
				J				= (boolean[][])newlist.get(2);
				mergingFrom518				= ((Boolean)newlist.get(3)).booleanValue();
				gridStack			= (Stack)newlist.get(4);
				shapeStack			= (Stack)newlist.get(5);
				detailRepeatShapes			= (Vector)newlist.get(6);
				stacksNeedPop			= ((Boolean)newlist.get(7)).booleanValue();
			}
			else	resetGridStacks();
		}
	}
	else	resetGridStacks();
	gridStateKey	= key;
}

/**
 * Only the stacks and stacksNeedPop are reset; the other stored fields keep their current values. Each
 * stack starts with one empty entry.
 */
private	void	resetGridStacks(){	
	gridStack	= new Stack();
	gridStack.push(new Object[0][]);
	shapeStack	= new Stack();
	shapeStack.push(new Vector());
	stacksNeedPop	= true;
}
	
	/**
	 * Lays a sub-report's children out top to bottom, or left to right when horizontal is true,
	 * into one grid. Group markers push and pop copies of the grid and shape stacks. Each section
	 * child is built with buildPanelGrid and, depending on its type, RepeatInDetailPanel and
	 * MergeToNextPanel, is merged into the repeat grid, the stack top, the pending merge grid or
	 * the result. Shapes are written to curSheet at the end, placed from the origin recorded for
	 * each child.
	 */
	private Object[][] layoutSubReport(DSSubReport report, int rowOffset, int startColumn, int startRow, boolean horizontal, boolean checkSubSummary)
			throws JRStopEngineException, DocumentException {
		Object[][] grid = null;
		// resolveChildren returns null for an empty sub-report, which yields no grid.
		JRObjectResult[] children = resolveChildren(report.getChildren());
		if (children == null) return null;
		int childCount = children.length;
		Hashtable shapesByIndex = new Hashtable();
		Hashtable pendingShapes = new Hashtable();
		Vector shapes = new Vector();
		// With shape export on, shapes whose top and bottom attach to the same child are grouped
		// by that child's index, so they can follow the child into the repeat grid or the stack
		// top; all shapes also go to shapes for the final write.
		if (isExportShape) {
			// 收集图形对象, 上下附着于同一对象的按对象索引归类
			for (int i = 0; i < childCount; i++) {
				JRObjectResult child = children[i];
				if ((child.getObjectType() & 0x10) == 16) {
					DSShape shape = (DSShape) child;
					int topAttachIndex = shape.getTopAttachIndex();
					if (topAttachIndex == shape.getBottomAttachIndex()) {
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
		if (subReportFrames == null) {
			subReportFrames = new Stack();
		}
		int unusedRow = 0;
		int unusedColumn = 0;
		Vector frame = new Vector();
		// An empty frame is pushed on subReportFrames. This method adds nothing to it, so
		// createLocInfo, finding it empty, falls back to page-based placement.
		subReportFrames.push(frame);
		Hashtable cellOrigins = new Hashtable();
		if (checkSubSummary) {
			hasSubSummary = excelFormular.hasSubSummary(report);
		}
		boolean pendingLabel = false;
		boolean pendingHeader = false;
		int unusedFlag = 0;
		// row and column are the origin of the next section, starting at startRow + rowOffset and
		// startColumn.
		int row = startRow + rowOffset;
		int column = startColumn;
		for (int index = 0; index < childCount; index++) {
			// switchGridState runs for every child, because building an earlier child may have
			// switched the fields to the state of a nested sub-report.
			switchGridState(report);
			excelFormular.hasSubSummary(report);
			JRObjectResult result = children[index];
			int objectType = result.getObjectType();
			boolean repeatMerged = false;
			boolean stackChanged = false;
			if (isGroupStart(objectType, result)) {
				// 复制栈顶矩阵及元素列表, 作为新的栈顶
				Object[][] top = (Object[][]) gridStack.peek();
				int rowCount = top.length;
				Object[][] copy = new Object[rowCount][];
				for (int i = 0; i < rowCount; i++) {
					copy[i] = new Object[top[i].length];
					System.arraycopy(top[i], 0, copy[i], 0, top[i].length);
				}
				// Rows are copied one by one while the cell objects are shared; overlayGrids
				// builds new arrays, so changes on the pushed level leave the level below as it
				// was.
				gridStack.push(copy);
				Vector topElements = (Vector) shapeStack.peek();
				Vector copiedElements = new Vector();
				for (int i = 0; i < topElements.size(); i++) {
					copiedElements.add(topElements.get(i));
				}
				shapeStack.push(copiedElements);
				stackChanged = true;
			}
			// popGridStacks() pops both stacks. The pop is skipped when stacksNeedPop is false, which happens when
			// a 518 section has already popped them at line 147. The flag is then reset so the
			// next trigger pops again.
			if (isGroupEnd(objectType, result)) {
				if (stacksNeedPop) {
					popGridStacks();
				}
				stacksNeedPop = true;
				stackChanged = true;
			}
			// A group marker is handed to collectSubSummary only when the sub-report has
			// sub-summaries.
			if (stackChanged && hasSubSummary) {
				collectSubSummary(result);
			}
			// Only section children that are not group markers are laid out; other children only
			// affect the stacks and the shapes.
			if (!stackChanged && (objectType & 0x200) == 512) {
				// Once a grid exists, the next section starts just below it, or just right of it
				// when horizontal. Example: startRow 10, rowOffset 2 and a 5-row grid put the next
				// section at row 17.
				if (grid != null) {
					if (horizontal) {
						column = grid[0].length + startColumn;
					} else {
						row = grid.length + startRow + rowOffset;
					}
				}
				// cellOrigins maps the child's index, as a string, to the origin used for the
				// shapes attached to it.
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
					// A section that repeats in detail panels is built with base 0 and the
					// sub-list flag off; a normal section is built at row with the flag on.
					if (repeatInDetail) {
						sectionGrid = buildPanelGrid((DSSection) result, 0, false, true);
					} else {
						sectionGrid = buildPanelGrid((DSSection) result, row, true, true);
					}
					// The state is switched back because buildPanelGrid may have laid out a nested
					// sub-report and left that sub-report's state in the fields.
					switchGridState(report);
					// A type 518 section pops the group level itself and clears stacksNeedPop, so
					// the matching group end does not pop a second time.
					if (objectType == 518 && stacksNeedPop) {
						popGridStacks();
						stacksNeedPop = false;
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
						// A 519 section is prefixed with the this.detailRepeatGrid grid, and the shapes
						// collected in detailRepeatShapes are queued under this child's index.
						if (result.getObjectType() == 519) {
							sectionGrid = overlayGrids(sectionGrid, this.detailRepeatGrid, true);
							Vector pending;
							if (pendingShapes.containsKey("" + index)) {
								pending = (Vector) pendingShapes.get("" + index);
							} else {
								pending = new Vector(detailRepeatShapes.size());
							}
							Vector merged = appendAll(pending, detailRepeatShapes);
							pendingShapes.put("" + index, merged);
						}
						// A repeated 2563 goes into this.detailRepeatGrid instead of the stack top. Clearing
						// repeatInDetail keeps it out of the merge at line 184.
						if (repeatInDetail && result.getObjectType() == 2563) {
							repeatMerged = true;
							repeatInDetail = false;
						}
						if (repeatMerged) {
							// The repeated 2563 section joins detailRepeatGrid, its cells
							// overwriting earlier ones, and its attached shapes join
							// detailRepeatShapes.
							this.detailRepeatGrid = overlayGrids(this.detailRepeatGrid, sectionGrid, false);
							if (shapesByIndex.containsKey("" + index)) {
								detailRepeatShapes = appendAll(detailRepeatShapes, (Vector) shapesByIndex.get("" + index));
							}
						}
						if (repeatInDetail) {
							// Other repeated sections are laid over the current stack top, and
							// later non-repeated sections at this group level are overlaid with
							// that stack top.
							Object[][] merged = overlayGrids((Object[][]) gridStack.pop(), sectionGrid, false);
							gridStack.push(merged);
							Vector elements = (Vector) shapeStack.pop();
							if (shapesByIndex.containsKey("" + index)) {
								elements = appendAll(elements, (Vector) shapesByIndex.get("" + index));
							}
							shapeStack.push(elements);
						}
						// This branch runs only after a 518 section with MergeToNextPanel has set
						// mergingFrom518 at line 249.
						if (mergingFrom518) {
							if (result.getObjectType() == 518) {
								if (mergeToNext) {
									// A 518 that again merges to the next panel adds itself to
									// pendingMergeGrid; appendRows is run for its sub-summary
									// checks, but the grid it returns is not kept.
									Object[][] merged = overlayGrids(pendingMergeGrid, sectionGrid, false);
									pendingMergeGrid = merged;
									appendRows(row, column, merged, removeBlankRow, hasSubSummary, horizontal, report);
									mergingFrom518 = true;
								} else {
									// A 518 without MergeToNextPanel ends the merge: the pending
									// and section grids are combined and appended below the grid.
									grid = appendRowsBelow(row, column, grid, overlayGrids(pendingMergeGrid, sectionGrid, false), removeBlankRow, hasSubSummary, horizontal, report);
									pendingMergeGrid = null;
									mergingFrom518 = false;
								}
								pendingLabel = false;
							} else {
								// Any other section first flushes the 518's pending grid, appended
								// without sub-summary checks, and is then handled by its own
								// flags.
								grid = appendRowsBelow(row, column, grid, pendingMergeGrid, removeBlankRow, false, horizontal, report);
								pendingMergeGrid = null;
								mergingFrom518 = false;
								if (mergeToNext) {
									if (result.getObjectType() == 518) {
										mergingFrom518 = true;
									}
									pendingMergeGrid = sectionGrid;
									if (result.getObjectType() == 2561) {
										pendingLabel = true;
									} else {
										appendRows(row, column, sectionGrid, removeBlankRow, hasSubSummary, horizontal, report);
										pendingLabel = false;
									}
								} else {
									if (result.getObjectType() == 2563) {
										grid = appendRowsBelow(row, column, grid, sectionGrid, removeBlankRow, false, horizontal, report);
									} else {
										if (sectionGrid != null && sectionGrid.length != 0) {
											Object[][] chartGrid = null;
											int childType = result.getObjectType();
											if (childType != 2564 && childType != 2563 && childType != 518) {
												chartGrid = (Object[][]) gridStack.peek();
												Object unused = null;
												Vector pending;
												if (pendingShapes.containsKey("" + index)) {
													pending = (Vector) pendingShapes.get("" + index);
												} else {
													pending = new Vector(3);
												}
												Vector merged = appendAll(pending, (Vector) shapeStack.peek());
												pendingShapes.put("" + index, merged);
											}
											grid = appendRowsBelow(row, column, grid, overlayGrids(sectionGrid, chartGrid, false), removeBlankRow, hasSubSummary, horizontal, report);
										}
										J = null;
									}
									pendingLabel = false;
								}
							}
						} else if (mergeToNext) {
							// Starting a merge: the section is combined with any pending grid, the
							// section being the base when it was repeated and the pending grid
							// otherwise, the second grid's cells winning. 2561 and 2563 sections
							// wait for the next panel as label or header; other types run
							// appendRows for their sub-summary checks.
							if (result.getObjectType() == 518) {
								mergingFrom518 = true;
							}
							if (pendingMergeGrid != null) {
								if (repeatMerged) {
									sectionGrid = overlayGrids(sectionGrid, pendingMergeGrid, false);
								} else {
									sectionGrid = overlayGrids(pendingMergeGrid, sectionGrid, false);
								}
							}
							pendingMergeGrid = sectionGrid;
							if (result.getObjectType() == 2561) {
								pendingLabel = true;
								pendingHeader = false;
							} else if (result.getObjectType() == 2563) {
								pendingLabel = false;
								pendingHeader = true;
							} else {
								appendRows(row, column, sectionGrid, removeBlankRow, hasSubSummary, horizontal, report);
								pendingLabel = false;
								pendingHeader = false;
							}
						} else if (result.getObjectType() == 2563) {
							// A 2563 folds in pendingMergeGrid only while a label or header is pending from
							// an earlier merge.
							if (pendingMergeGrid != null && (pendingHeader || pendingLabel)) {
								if (repeatMerged) {
									sectionGrid = overlayGrids(sectionGrid, pendingMergeGrid, true);
								} else {
									sectionGrid = overlayGrids(pendingMergeGrid, sectionGrid, true);
								}
								pendingMergeGrid = null;
							}
							grid = appendRowsBelow(row, column, grid, sectionGrid, removeBlankRow, hasSubSummary, horizontal, report);
						} else if (result.getObjectType() == 2562) {
							// A 2562 section is appended as it is, leaving any pending grid for a
							// later section.
							grid = appendRowsBelow(row, column, grid, sectionGrid, removeBlankRow, hasSubSummary, horizontal, report);
						} else {
							// Any pendingMergeGrid is placed above this section. For types other
							// than 2564, 2563 and 518, the stack-top grid is appended, and the
							// stack-top elements are queued as shapes for this index.
							if (pendingMergeGrid != null) {
								sectionGrid = overlayGrids(pendingMergeGrid, sectionGrid, true);
							}
							pendingMergeGrid = null;
							if (sectionGrid != null && sectionGrid.length != 0) {
								Object[][] chartGrid = null;
								int childType = result.getObjectType();
								if (childType != 2564 && childType != 2563 && childType != 518) {
									chartGrid = (Object[][]) gridStack.peek();
									Object unused = null;
									Vector pending;
									if (pendingShapes.containsKey("" + index)) {
										pending = (Vector) pendingShapes.get("" + index);
									} else {
										pending = new Vector(3);
									}
									Vector merged = appendAll(pending, (Vector) shapeStack.peek());
									pendingShapes.put("" + index, merged);
								}
								// colMode is true here, so a field laid over another field with
								// different text is merged into a FieldContainer instead of
								// replacing it.
								grid = appendRowsBelow(row, column, grid, overlayGrids(sectionGrid, chartGrid, true), removeBlankRow, hasSubSummary, horizontal, report);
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
					// A hidden 2563 section that still repeats in detail panels contributes to
					// detailRepeatGrid; registerSubReport registers such sections too.
					if (result.getObjectType() == 2563 && visible(result)) {
						Propertiable repeatProp = result.getPropertyByName("RepeatInDetailPanel");
						boolean repeatInDetail;
						if (repeatProp != null) {
							repeatInDetail = (Boolean) repeatProp.getObject();
						} else {
							repeatInDetail = false;
						}
						if (repeatInDetail) {
							Object[][] repeatGrid = buildSectionGrid((DSSection) result, 0, false, true);
							this.detailRepeatGrid = overlayGrids(this.detailRepeatGrid, repeatGrid, false);
							if (shapesByIndex.containsKey("" + index)) {
								detailRepeatShapes = appendAll(detailRepeatShapes, (Vector) shapesByIndex.get("" + index));
							}
						}
					}
				}
			}
		}
		// Shapes are written after every child is laid out, so cellOrigins is complete: first with
		// each shape's own attach indices, then the queued shapes for each child index with both
		// ends forced to that child.
		writeShapes(shapes, cellOrigins, -1);
		Enumeration keys = pendingShapes.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			int childIndex = Integer.parseInt((String) key);
			writeShapes((Vector) pendingShapes.get(key), cellOrigins, childIndex);
		}
		// grid is null when no section was appended.
		return grid;
	}
	
	/**
	 * Both stacks are popped together, so a grid level and its shape list stay paired.
	 */
	private void popGridStacks() {
		gridStack.pop();
		shapeStack.pop();
	}
	
	/**
	 * Adds the elements of source to target in order and returns target itself, so callers that
	 * store the result keep the same Vector.
	 */
	private Vector appendAll(Vector target, Vector source) {
		for (int i = 0; i < source.size(); i++) {
			target.add(source.get(i));
		}
		return target;
	}
	
	/**
	 * buildShapeLocations returns LocInfo and DSShape alternately, so the list is read in pairs;
	 * shapes it skipped add no pair.
	 */
	private void writeShapes(Vector elementVector,Hashtable cellhash,int shapeIndex) throws DocumentException{
		Vector vLocInfo=buildShapeLocations(elementVector,cellhash,shapeIndex);
		
		if(vLocInfo!=null){
			int count = vLocInfo.size()/2;
			int m=0;
			for (int i = 0; i < count; i++) {
				LocInfo locInfo = (LocInfo) vLocInfo.get(m);
				m=m+1;
				DSShape shape = (DSShape) vLocInfo.get(m);
				m=m+1;
			
				ExcelShapeInfo shapeProp=getShapeProp(shape,locInfo);
				
				curSheet.addShape(shapeProp,locInfo);
			}
		}
	
	}
	
	/**
	 * Attach rows and columns are 1-based properties made 0-based, and an
	 * ArrayIndexOutOfBoundsException while reading them puts all four at 0. A shape with any
	 * negative value is skipped. With startIndex -1 each end uses the shape's own attach index,
	 * otherwise both use startIndex. Example: TopAttachCol 3 and TopAttachRow 2 give (2, 1), and
	 * with an origin of {10, 4} the top corner lands at column 6, row 11.
	 */
	private Vector buildShapeLocations(Vector elementVector,Hashtable cellhash,int startIndex) {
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

				// An index of -1, or one missing from cellhash, leaves that corner relative to the
				// sheet origin.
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
	
	/**
	 * Same as buildPanelGrid with the same arguments; layoutSubReport uses it for hidden repeated
	 * sections.
	 */
	private Object[][] buildSectionGrid(DSSection section, int gridOffset, boolean isTopLevel, boolean isBuildGrid) throws JRStopEngineException, DocumentException {
		return buildPanelGrid(section, gridOffset, isTopLevel, isBuildGrid);
	}

	/**
	 * Builds a grid from children by their indices, the same way as buildContainerGrid: sheetNum
	 * is set from getRowIndex and rowNum from getColumnIndex. With columnFilter, fields on the
	 * same cell are merged into a FieldContainer; other collisions let the later object overwrite
	 * the earlier one, and nested objects are then expanded and spliced in.
	 */
	private Object[][] buildIndexedGrid(DSContainer container, int maxColumn, int startColumn, boolean isSubList, boolean columnFilter) throws JRStopEngineException, DocumentException
	{
        // maxSheet and maxRow start at -1, so a container with no placeable child returns null.
        int maxSheet = -1;
        int maxRow = -1;
        int sheetNum = -1;
        int rowNum = -1;
        Vector DSObjectList = new Vector();
        List children = container.getChildren();
        Vector uniSheets = new Vector(5);
        Hashtable uniObjectsLoc = new Hashtable(5);
        boolean addIt = true;
        for(int i = 0; i < children.size(); i++)
        {
            JRObjectResult object = getRealObject((JRObjectResult)children.get(i));
            addIt = true;
            int type = object.getObjectType();
            if(isExport(object))
            {
	            //对象分类,采集每个对象的位置属性
	            if((type & 0x20) == 32)
	            {
	                switch(type)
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
	                 case 262184:
	                 case 262185:
	                    sheetNum = getRowIndex(object);
	                    rowNum = getColumnIndex(object);
	                    // Only the column is clamped: a column index below 0 becomes 0, while a
	                    // negative row still sends the object to the error log.
	                    if(rowNum < 0)
	                    	rowNum = 0;
	                    if(sheetNum >= 0 && rowNum >= 0)
	                    {
	                        //按位置(先行后列)有序插入
	                        int sortIndex;
	                        for(sortIndex = 0; sortIndex < uniSheets.size(); sortIndex++)
	                        {
	                            JRObjectResult sorted = (JRObjectResult)uniSheets.elementAt(sortIndex);
	                            int sortedSheet = getRowIndex(sorted);
	                            int sortedRow = getColumnIndex(sorted);
	                            if(sheetNum < sortedSheet)
	                            {
	                                uniSheets.insertElementAt(object, sortIndex);
	                                break;
	                            }
	                            if(sortedSheet == sheetNum && rowNum < sortedRow)
	                            {
	                                uniSheets.insertElementAt(object, sortIndex);
	                                break;
	                            }
	                        }
	                        if(sortIndex == uniSheets.size())
	                            uniSheets.addElement(object);
	                        uniObjectsLoc.put(object, new int[] {sheetNum, rowNum});
	                        break;
	                    }
	                    if(JRLog.isError(2))
	                    {
	                        JRLog.error(2, 2402309, "" + type);
	                        JRLog.error(2, 2402310, sheetNum + 1 + " * " + (rowNum + 1));
	                    }
	                    addIt = false;
	                    break;

	                 case 36:
	                 case 40:
	                 case 33554465:
	                    sheetNum = getRowIndex(object);
	                    rowNum = getColumnIndex(object);
	                    break;

	                 default:
	                    if(JRLog.isAd())
	                        JRLog.print("Now can not export to this object to excel! object type is : " + type);
	                    break;
	                 }
	            }
                else if((type & 0x200) == 512)
                {
                    sheetNum = getRowIndex(object);
                    rowNum = getColumnIndex(object);
                    if(sheetNum < 0 || rowNum < 0)
                    {
                        if(JRLog.isError(2))
                        {
                            JRLog.error(2, 2402309, "" + type);
                            JRLog.error(2, 2402310, sheetNum + 1 + " * " + (rowNum + 1));
                        }
                        continue;
                    }
                    int sortIndex;
                    for(sortIndex = 0; sortIndex < uniSheets.size(); sortIndex++)
                    {
                        JRObjectResult sorted = (JRObjectResult)uniSheets.elementAt(sortIndex);
                        int sortedSheet = getRowIndex(sorted);
                        int sortedRow = getColumnIndex(sorted);
                        if(sheetNum < sortedSheet)
                        {
                            uniSheets.insertElementAt(object, sortIndex);
                            break;
                        }
                        if(sortedSheet == sheetNum && rowNum < sortedRow)
                        {
                            uniSheets.insertElementAt(object, sortIndex);
                            break;
                        }
                    }
                    if(sortIndex == uniSheets.size())
                        uniSheets.addElement(object);
                    uniObjectsLoc.put(object, new int[] {sheetNum, rowNum});
                }
                else
                if((type & 0x40) == 64)
                {
                    // Charts extend the grid by their span, ColumnNumber plus one added to the
                    // column and RowNumber minus one to the row, and a span of 0 or less drops the
                    // chart. Example: column 2, row 1, ColumnNumber 3 and RowNumber 2 give rowNum
                    // 6 and sheetNum 2.
                    if(type == 71)
                    {
                        int locBufSize = getColumnIndex(object);
                        int locSheet = getRowIndex(object);
                        short columnNum = ((Number)((DSChartPlatform)object).getPropertyByName("ColumnNumber").getObject()).shortValue();
                        short rowIndex = ((Number)((DSChartPlatform)object).getPropertyByName("RowNumber").getObject()).shortValue();
                        if(columnNum <= 0 || rowIndex <= 0)
                        {
                            addIt = false;
                            if(JRLog.isError(2))
                                JRLog.error(2, "The chart which rowNumber(" + rowIndex + ")columnNumber(" + columnNum + ") can not be exported");
                        }
                        rowNum = columnNum + locBufSize + 1;
                        sheetNum = locSheet + rowIndex - 1;
                    }
                }
                else
                if((type & 0x80) == 128)
                {
                    // Pictures use the same span arithmetic as charts and are dropped the same way
                    // when a span is 0 or less.
                    int locBufSize = getColumnIndex(object);
                    int locSheet = getRowIndex(object);
                    short columnNum = ((Number)((DSPicture)object).getPropertyByName("ColumnNumber").getObject()).shortValue();
                    short rowIndex = ((Number)((DSPicture)object).getPropertyByName("RowNumber").getObject()).shortValue();
                    if(columnNum <= 0 || rowIndex <= 0)
                    {
                        addIt = false;
                        if(JRLog.isError(2))
                            JRLog.error(2, "The picture which rowNumber(" + rowIndex + ")columnNumber(" + columnNum + ") can not be exported");
                    }
                    rowNum = columnNum + locBufSize + 1;
                    sheetNum = locSheet + rowIndex - 1;
                } else
                if((type & 0x100) == 256)
                {
                    if(((DSField)object).getStartLine() != -1)
                    {
                        sheetNum = getRowIndex(object);
                        rowNum = getColumnIndex(object);
                    } else
                    {
                        addIt = false;
                    }
                } else
                if(type == 4096)
                {
                    sheetNum = getRowIndex(object);
                    rowNum = getColumnIndex(object);
                } else
                if(object.getPropertyByName("RowIndex") != null)
                {
                    sheetNum = getRowIndex(object);
                    rowNum = getColumnIndex(object);
                } else
                {
                    addIt = false;
                }
                if(addIt)
                {
                    if(sheetNum > maxSheet)
                        maxSheet = sheetNum;
                    if(rowNum > maxRow)
                        maxRow = rowNum;
                    DSObjectList.addElement(object);
                }
            }
          
        }

        //初始化并获取每个单元格需占用的对象.
        if(maxSheet < 0 || maxRow < 0)
        {
            return null;
        } else
        {
            int rowCount = maxSheet + 1;
            int columnCount = maxRow + 1;
            // Objects are placed at their anchors; the span-extended values above only decided the
            // grid size.
            Object producerTableArray[][] = new Object[rowCount][columnCount];
            for(int DSObjectIndex = 0; DSObjectIndex < DSObjectList.size(); DSObjectIndex++)
            {
                JRObjectResult object = (JRObjectResult)DSObjectList.elementAt(DSObjectIndex);
                sheetNum = getRowIndex(object);
                rowNum = getColumnIndex(object);
                if(sheetNum < 0 || rowNum < 0)
                {
                    if(JRLog.isError(2))
                    {
                        JRLog.error(2, 2402309, "" + object.getObjectType());
                        JRLog.error(2, 2402310, sheetNum + 1 + " * " + (rowNum + 1));
                    }
                    continue;
                }
                if(producerTableArray[sheetNum][rowNum] == null) //在此表格内的数据引用指向相应单元格
                {
                	producerTableArray[sheetNum][rowNum] = object;
                } else
                {
                    Object theObject = producerTableArray[sheetNum][rowNum];
                    // With columnFilter, a field landing on another field starts a FieldContainer,
                    // and further fields join it; a field over anything else replaces it, and the
                    // replaced object leaves the nested list.
                    if(columnFilter && (object instanceof DSField))
                    {
                        if((theObject instanceof DSField))
                        {
                            FieldContainer fc = new FieldContainer((DSField)theObject, (DSField)object);
                            producerTableArray[sheetNum][rowNum] = fc;
                            if(JRLog.isAd())
                                JRLog.print("The object(" + object.toString() + ") has been merged to the object(" + theObject.toString() + ")");
                        } else
                        if((theObject instanceof FieldContainer))
                        {
                            FieldContainer fc = (FieldContainer)producerTableArray[sheetNum][rowNum];
                            if(JRLog.isAd())
                                JRLog.print("The object(" + object.toString() + ") has been merged to the object(" + fc.getString() + ")");
                            fc.addObject((DSField)object);
                            producerTableArray[sheetNum][rowNum] = fc;
                        } else
                        {
                            JRObjectResult domainObject = (JRObjectResult)producerTableArray[sheetNum][rowNum];
                            if(JRLog.isAd())
                                JRLog.print("The object(" + domainObject.toString() + ")has been overwritten by the object(" + object.toString() + ")");
                            uniSheets.remove(domainObject);
                            producerTableArray[sheetNum][rowNum] = object;
                        }
                        
                    } else
                    {
                        // Without columnFilter the later object always wins; a replaced object is
                        // logged and removed from the nested list so it is not expanded.
                        if((producerTableArray[sheetNum][rowNum] instanceof JRObjectResult))
                        {
                            JRObjectResult domainObject = (JRObjectResult)producerTableArray[sheetNum][rowNum];
                            JRLog.error(2, 2405111, new Object[] { domainObject.toString(), object.toString()});
                            uniSheets.remove(domainObject);
                        } else
                        if((producerTableArray[sheetNum][rowNum] instanceof FieldContainer))
                        {
                            JRLog.error(2, 2405111, new Object[] {((FieldContainer)producerTableArray[sheetNum][rowNum]).getString(), object.toString()});
                        }
                        producerTableArray[sheetNum][rowNum] = object;
                    }
                }
            }

            int usefulnum = uniSheets.size();
            if(usefulnum != 0)
            {
                // Expansion step, as in buildContainerGrid: tempTableArray holds the nested
                // objects at their recorded cells, and hasHeaderContainer lists the rows that
                // contain any.
                Object tempTableArray[][] = new Object[producerTableArray.length][producerTableArray[0].length];
                IntegerContainer hasHeaderContainer = new IntegerContainer(10);
                for(int i = 0; i < usefulnum; i++)
                {
                    JRObjectResult object = (JRObjectResult)uniSheets.get(i);
                    int cellToTableLoc[] = (int[])uniObjectsLoc.get(object);
                    int tarOrientation = cellToTableLoc[0];
                    int tarLocBufSize = cellToTableLoc[1];
                    // When two nested objects share a recorded cell, the first one in sorted order
                    // is kept.
                    if(tempTableArray[tarOrientation][tarLocBufSize] == null)
                    {
                        tempTableArray[cellToTableLoc[0]][cellToTableLoc[1]] = object;
                    }
                    hasHeaderContainer.add(cellToTableLoc[0]);
                }

                int cumulateRowNum = 0;
                int m_extendColumnNum = 0;
                for(int locOrientationIndex = 0; locOrientationIndex < tempTableArray.length; locOrientationIndex++)
                {
                    //上一行展开出的新增行数,使其下各行对象的行位置随之下移
                    if(cumulateRowNum != 0)
                    {
                        for(int shiftingRowIndex = locOrientationIndex; shiftingRowIndex < tempTableArray.length; shiftingRowIndex++)
                        {
                            if(!hasHeaderContainer.contains(shiftingRowIndex))
                                continue;
                            for(int shiftingColumnIndex = 0; shiftingColumnIndex < tempTableArray[shiftingRowIndex].length; shiftingColumnIndex++)
                            {
                                JRObjectResult room = (JRObjectResult)tempTableArray[shiftingRowIndex][shiftingColumnIndex];
                                if(room == null)
                                    continue;
                                int cellToTableLoc[] = (int[])uniObjectsLoc.get(room);
                                cellToTableLoc[0] += cumulateRowNum;
                                uniObjectsLoc.put(room, cellToTableLoc);
                            }

                        }

                    }
                    cumulateRowNum = 0;
                    int cumulateColumnNum = 0;
                    int columnNumSpace = 0;
                    if(!hasHeaderContainer.contains(locOrientationIndex))
                        continue;
                    int insertedRowNum = 0;
                    for(int locLocBufSizeIndex = 0; locLocBufSizeIndex < tempTableArray[locOrientationIndex].length; locLocBufSizeIndex++)
                    {
                        //同一行中前一对象展开出的新增列数,使其右侧对象的列位置随之右移
                        if(columnNumSpace != 0)
                        {
                            for(int colLocBufIndex = locLocBufSizeIndex; colLocBufIndex < tempTableArray[locOrientationIndex].length; colLocBufIndex++)
                            {
                                JRObjectResult room = (JRObjectResult)tempTableArray[locOrientationIndex][colLocBufIndex];
                                if(room == null)
                                    continue;
                                if(uniObjectsLoc.containsKey(room))
                                {
                                    int cellToTableLoc[] = (int[])uniObjectsLoc.get(room);
                                    cellToTableLoc[1] += columnNumSpace;
                                    uniObjectsLoc.put(room, cellToTableLoc);
                                }
                            }

                        }
                        columnNumSpace = 0;
                        JRObjectResult newCompInfo = (JRObjectResult)tempTableArray[locOrientationIndex][locLocBufSizeIndex];
                        if(newCompInfo == null)
                            continue;
                        int cellToTableLoc[] = (int[])uniObjectsLoc.get(newCompInfo);
                        int tarOrientation = cellToTableLoc[0];
                        int tarLocBufSize = cellToTableLoc[1];
                        Object cellToTableArray[][] = (Object[][])null;
                        int compType = newCompInfo.getObjectType();
                        //将cell内容转化成Object[][]
                        if((compType & 0x20) == 32)
                        {
                            switch(compType)
                            {
                            
                            case 33: // '!'
                            case 37: // '%'
                                // buildVerticalSubReportGrid and layoutSubReport receive the column shifted by startColumn,
                                // while layoutSubReportHorizontally and buildTableGrid get it unshifted.
                                cellToTableArray = buildVerticalSubReportGrid((DSSubReport)newCompInfo, tarOrientation, tarLocBufSize + startColumn, maxColumn);
                                break;

                            case 34: // '"'
                                cellToTableArray = buildCrossTabGrid((DSCrossTab)newCompInfo);
                                break;

                            case 45:
                                // The Horizontal property chooses between layoutSubReportHorizontally and layoutSubReport for
                                // this type.
                                boolean isHorizontal = ((Boolean)newCompInfo.getPropertyByName("Horizontal").getObject()).booleanValue();
                                if(isHorizontal)
                                    cellToTableArray = layoutSubReportHorizontally((DSSubReport)newCompInfo, tarOrientation, tarLocBufSize, maxColumn, isSubList);
                                else
                                    cellToTableArray = layoutSubReport((DSSubReport)newCompInfo, tarOrientation, tarLocBufSize + startColumn, maxColumn, false, isSubList);
                                break;

                            case 46:
                                cellToTableArray = buildTabularGrid((DSTabular)newCompInfo);
                                break;

                            case 512: 
                            case 262181:
                                cellToTableArray = buildContainerGrid((DSContainer)newCompInfo);
                                break;

                            case 262178:
                                cellToTableArray = buildParagraphGrid((DSParagraph)newCompInfo);
                                break;

                            case 262179:
                                //当前对象为DS表格的处理
                                long stamp = System.currentTimeMillis();
                                // The time spent in buildTableGrid is added to tableRelayoutTime in
                                // milliseconds.
                                cellToTableArray = buildTableGrid((DSTableObject)newCompInfo, tarOrientation, tarLocBufSize, maxColumn);
                                long tueCurTime = System.currentTimeMillis();
                                tableRelayoutTime += tueCurTime - stamp;
                                hasTableObject = true;
                                break;

                            case 262183:
                                cellToTableArray = new Object[][] {
                                    {
                                        newCompInfo
                                    }
                                };
                                break;

                            default:
                                // Any other nested type with bit 0x20 is laid out by pixel
                                // position.
                                cellToTableArray = buildGridByPosition((DSContainer)newCompInfo);
                                break;
                            }
                        } else
                        if((compType & 0x200) == 512)
                        {
                            cellToTableArray = buildContainerGrid((DSSection)newCompInfo);
                        }
                        if(cellToTableArray != null)
                        {
                            // A 1×1 result goes back into its cell. Larger results are spliced
                            // with the same row and column growth rules as in buildContainerGrid,
                            // with insertedRowNum counting the rows already added in this grid row
                            // and m_extendColumnNum the widest column growth.
                            if(cellToTableArray.length == 1 && cellToTableArray[0].length == 1)
                            {
                                producerTableArray[tarOrientation][tarLocBufSize] = ((Object) cellToTableArray[0][0]);
                            } else
                            {
                                //针对当前对象,返回二维表格的极大宽度和极大高度值
                            	 int m_originalRow = cellToTableArray.length - 1;
                                 columnNumSpace = cellToTableArray[0].length - 1;
                                 int rowNumSpace = 0;
                                 int columnGrowth = 0;
                                 if(insertedRowNum < m_originalRow)
                                     rowNumSpace = m_originalRow - insertedRowNum;
                                 if(m_originalRow > cumulateRowNum)
                                     cumulateRowNum = m_originalRow;
                                 cumulateColumnNum += columnNumSpace;
                                 if(cumulateColumnNum > m_extendColumnNum)
                                 {
                                     columnGrowth = cumulateColumnNum - m_extendColumnNum;
                                     m_extendColumnNum = cumulateColumnNum;
                                 }
                                 rowCount += rowNumSpace;
                                 columnCount += columnGrowth;
                                
                                Object newTableArray[][] = new Object[rowCount][columnCount];
                                 int m_blankEndRow;
                                 for(int heightIndex = 0; heightIndex < tarOrientation; heightIndex++)
                                 {
                                     System.arraycopy(producerTableArray[heightIndex], 0, newTableArray[heightIndex], 0, producerTableArray[heightIndex].length);
                                 }

                                 for(int heightIndex = tarOrientation + insertedRowNum + 1; heightIndex < producerTableArray.length; heightIndex++)
                                 {
                                     //当前对象下面的区域整体下移rowNumSpace行
                                     System.arraycopy(producerTableArray[heightIndex], 0, newTableArray[heightIndex + rowNumSpace], 0, producerTableArray[heightIndex].length);
                                     
                                 }
                                 for(m_blankEndRow = 0; m_blankEndRow < cellToTableArray.length; m_blankEndRow++)
                                 {
                                    if(m_blankEndRow == 0)
                                    {
                                    	
                                        if(tarLocBufSize != 0)
                                            System.arraycopy(producerTableArray[tarOrientation], 0, newTableArray[tarOrientation], 0, tarLocBufSize);
                                        int numOfBlankSpaceBelow = producerTableArray[tarOrientation + m_blankEndRow].length - tarLocBufSize - 1;
                                        if(numOfBlankSpaceBelow > 0)
                                        {
                                            //当前对象右侧的对象右移
                                            for(int locBufSizeIndex = 1; locBufSizeIndex <= numOfBlankSpaceBelow; locBufSizeIndex++)
                                            {
                                                int realColumnIndex = locBufSizeIndex + tarLocBufSize;
                                                if(producerTableArray[tarOrientation][realColumnIndex] == null)
                                                    continue;
                                                newTableArray[tarOrientation][realColumnIndex + cellToTableArray[0].length - 1] = producerTableArray[tarOrientation][realColumnIndex];
                                            }

                                        }
                                    } else
                                    if(m_blankEndRow <= insertedRowNum)
                                    {
                                        if(tarLocBufSize != 0)
                                            System.arraycopy(producerTableArray[tarOrientation + m_blankEndRow], 0, newTableArray[tarOrientation + m_blankEndRow], 0, producerTableArray[tarOrientation + m_blankEndRow].length);
                                    }

                                    //向最终大数组内部拼接
                                    System.arraycopy(cellToTableArray[m_blankEndRow], 0, newTableArray[tarOrientation + m_blankEndRow], tarLocBufSize, cellToTableArray[m_blankEndRow].length);
                                }
                                for(int afterRowIndex = tarOrientation + m_blankEndRow; afterRowIndex < tarOrientation + insertedRowNum + 1; afterRowIndex++)
                                {
                                    System.arraycopy(producerTableArray[afterRowIndex], 0, newTableArray[afterRowIndex], 0, producerTableArray[afterRowIndex].length);
                                }

                                producerTableArray = newTableArray;
                                insertedRowNum += rowNumSpace;
                            }
                        }
                    }

                }

            }
            return producerTableArray;
        }
	}
	
	private Object[][] buildPanelGrid(DSContainer panel, int maxColumn, boolean isSubList, boolean columnFilter) throws JRStopEngineException, DocumentException 
	{
		// Same as buildIndexedGrid with startColumn 0.
		return buildIndexedGrid(panel, maxColumn, 0, isSubList, columnFilter);
	}
	private Object[][] layoutSubReportHorizontally(DSSubReport subReport, int orientation, int locBufSize, int maxColumn, boolean isSubList) throws JRStopEngineException, DocumentException 
	{
		// Same as layoutSubReport with its boolean argument set to true.
		return layoutSubReport(subReport, orientation, locBufSize, maxColumn, true, isSubList);
	}
	 private Object[][] appendRows(int startRow, int locBufSize, Object curTableArray[][], boolean isRowSelect, boolean isColumnSelect, boolean isSubList, JRObjectResult target) throws JRStopEngineException
	 {
        // Same as appendRowsBelow with no rows above.
        return appendRowsBelow(startRow, locBufSize, (Object[][])null, curTableArray, isRowSelect, isColumnSelect, isSubList, target);
	 }
    /**
     * Appends curTableArray below producerTableArray, where null means no rows above, and returns
     * a new grid. With isSubList the work goes to appendSubListColumns(...) instead. isRowSelect drops rows with no
     * object, and isColumnSelect clears cells for which isSubSummaryCell returns true.
     */
    private Object[][] appendRowsBelow(int startRow, int locBufSize, Object producerTableArray[][], Object curTableArray[][], boolean isRowSelect, boolean isColumnSelect, boolean isSubList, JRObjectResult target) throws JRStopEngineException
    {
        // The return value of hasSubSummary is not used; the call runs on target before any
        // isSubSummaryCell check.
        if(isColumnSelect && target != null)
        {
            excelFormular.hasSubSummary(target);
        }
        if(isSubList)
            return appendSubListColumns(startRow, locBufSize, producerTableArray, curTableArray, isRowSelect, isColumnSelect);
        //如果isRowSelect为真,消除全是null对象的行
        Object outTableArray[][] = null;
        // Empty-row removal example: rows [A, null], [null, null], [null, B] become [A, null],
        // [null, B]. When no row is empty, the input array is used as it is.
        if(isRowSelect)
        {
            int m_rowNumber = curTableArray.length;
            int m_curRowNumber = 0;
            boolean dataTableRelation[] = new boolean[m_rowNumber];
            for(int rowIndex = 0; rowIndex < m_rowNumber; rowIndex++)
            {
                for(int colIndex = 0; colIndex < curTableArray[rowIndex].length; colIndex++)
                {
                    if(curTableArray[rowIndex][colIndex] == null)
                        continue;
                    dataTableRelation[rowIndex] = true;
                    m_curRowNumber++;
                    break;
                }

            }

            if(m_curRowNumber != m_rowNumber)
            {
                outTableArray = new Object[m_curRowNumber][];
                int inipos = 0;
                for(int rowIndex = 0; rowIndex < m_rowNumber; rowIndex++)
                {
                    if(!dataTableRelation[rowIndex])
                        continue;
                    int m_columnNumberHead = curTableArray[rowIndex].length;
                    outTableArray[inipos] = new Object[m_columnNumberHead];
                    System.arraycopy(curTableArray[rowIndex], 0, outTableArray[inipos], 0, m_columnNumberHead);
                    inipos++;
                }

            } else
            {
                outTableArray = curTableArray;
            }
        } else
        {
        	outTableArray = curTableArray;
        }
        int m_sort2Number = outTableArray.length;
        int m_columnNumberHead = 0;
        
        //先算出outTableArray之最大宽度
        for(int locBufSizeIndex = 0; locBufSizeIndex < m_sort2Number; locBufSizeIndex++)
        {
            int tmp = outTableArray[locBufSizeIndex].length;
            if(tmp > m_columnNumberHead)
                m_columnNumberHead = tmp;
        }

        //结果数组接在producerTableArray之后
        Object outCelLArray[][] = null;
        // The result is as wide as the wider of producerTableArray's first row and the widest new
        // row, and as tall as both together. Example: a 3×2 grid above and 2 new rows of width 4
        // give a 5×4 grid.
        if(producerTableArray == null || producerTableArray.length == 0)
        {
            outCelLArray = new Object[m_sort2Number][m_columnNumberHead];
        } else
        {
            int producerRowNum = producerTableArray.length + m_sort2Number;
            int tmpcount = producerTableArray[0].length;
            if(tmpcount < m_columnNumberHead)
                tmpcount = m_columnNumberHead;
            outCelLArray = new Object[producerRowNum][tmpcount];
        }
        int producerLength = producerTableArray == null ? 0 : producerTableArray.length;
        for(int i = 0; i < producerLength; i++)
            System.arraycopy(producerTableArray[i], 0, outCelLArray[i], 0, producerTableArray[i].length);

        for(int rowIndex = 0; rowIndex < m_sort2Number; rowIndex++)
        {
            // With isColumnSelect, every new cell holding a report object is tested and cleared if
            // it is a sub-summary cell; other cell types are copied as they are.
            if(isColumnSelect)
            {
                for(int colIndex = 0; colIndex < m_columnNumberHead; colIndex++)
                {
                    boolean keep = true;
                    if(outTableArray[rowIndex][colIndex] instanceof JRObjectResult)
                    {
                        // isSubSummaryCell gets the cell's position counted from startRow and locBufSize
                        // after empty rows are removed. Example: startRow 10, locBufSize 2,
                        // rowIndex 1 and colIndex 3 give row 11, column 5.
                        if(isSubSummaryCell((JRObjectResult)outTableArray[rowIndex][colIndex], startRow + rowIndex, locBufSize + colIndex))
                            keep = false;
                    }
                    if(keep)
                        outCelLArray[producerLength + rowIndex][colIndex] = outTableArray[rowIndex][colIndex];
                    else
                        outCelLArray[producerLength + rowIndex][colIndex] = null;
                }
            } else
            {
                System.arraycopy(outTableArray[rowIndex], 0, outCelLArray[producerLength + rowIndex], 0, outTableArray[rowIndex].length);
            }
        }

        return outCelLArray;
    }

    /**
     * Lays two over one into a grid as tall and as wide as the larger of each, widths taken from
     * first rows; if either is null or empty the other is returned. With colMode false, two's
     * non-null cells replace one's. With colMode true, a cell of two fills an empty cell; a field
     * with different text, ignoring case, merges with one's field or FieldContainer; a field over
     * another object replaces it; and other objects leave one's cell. Example: one [[A, null]] and
     * two [[B], [C]], colMode false, give [[B, null], [C, null]].
     */
    private Object[][] overlayGrids(Object[][] one, Object[][] two, boolean colMode) {
        if (one == null || one.length == 0) return two;
        if (two == null || two.length == 0) return one;
        int lengthOne = one.length;
        int rowsOne = lengthOne;
        int lengthTwo = two.length;

        int typeTempOne = one[0].length;
        int colsOne = typeTempOne;

        int t = two[0].length;
        int colsTwo = t;

        if (lengthOne < lengthTwo) lengthOne = lengthTwo;
        if (typeTempOne < t) typeTempOne = t;

        Object[][] targetArray = new Object[lengthOne][typeTempOne];

        for (int i = 0; i < lengthOne; i ++) {
            if (i < rowsOne) {
                System.arraycopy(one[i], 0, targetArray[i], 0, colsOne);
                if (i < lengthTwo) {
                    for (int j = 0; j < colsTwo; j ++) {
                        Object valueTwo = two[i][j];
                        if (valueTwo == null) continue;
                        if (colMode) {
                            Object valueOne = targetArray[i][j];
                            if (valueOne == null) {
                                targetArray[i][j] = valueTwo;
                                continue;
                            }
                            if (valueTwo instanceof DSField) {
                                DSField valueTwo2 = (DSField) valueTwo;
                                if (valueOne instanceof DSField) {
                                    DSField valueOne2 = (DSField) valueOne;
                                    if (!valueTwo2.toString().equalsIgnoreCase(valueOne2.toString())) {
                                        FieldContainer fc = new FieldContainer((DSField) valueOne, valueTwo2.toString(), getIntPropertyByName(valueTwo2, "Width"));
                                        targetArray[i][j] = fc;
                                        if (JRLog.isAd()) JRLog.print("The object(" + valueTwo2.toString() + ") has been merged to the object(" + valueOne2.toString() + ")");
                                    }
                                } else if (valueOne instanceof FieldContainer) {
                                    // Merging into an existing FieldContainer changes that
                                    // container in place, and one still holds the same container.
                                    FieldContainer fcTemp = (FieldContainer) valueOne;
                                    if (JRLog.isAd()) JRLog.print("The object(" + valueTwo2.toString() + ") has been merged to the object(" + fcTemp.getString() + ")");
                                    fcTemp.addValue(valueTwo2.toString(), getIntPropertyByName(valueTwo2, "Width"));
                                    targetArray[i][j] = fcTemp;
                                } else {
                                    targetArray[i][j] = valueTwo2;
                                }
                            } else if (valueTwo instanceof FieldContainer) {
                                FieldContainer valueTwo2 = (FieldContainer) valueTwo;
                                if (valueOne instanceof DSField) {
                                    DSField valueOne2 = (DSField) valueOne;
                                    FieldContainer fc = new FieldContainer((DSField) valueOne, valueTwo2.getString(), valueTwo2.getWidth());
                                    targetArray[i][j] = fc;
                                    if (JRLog.isAd()) JRLog.print("The object(" + valueTwo2.getString() + ") has been merged to the object(" + valueOne2.toString() + ")");
                                } else if (valueOne instanceof FieldContainer) {
                                    FieldContainer fcOne = (FieldContainer) valueOne;
                                    fcOne.addValue(valueTwo2.getString(), valueTwo2.getWidth());
                                    targetArray[i][j] = fcOne;
                                } else {
                                    targetArray[i][j] = valueTwo;
                                }
                            }
                        } else {
                            targetArray[i][j] = valueTwo;
                        }
                    }
                }
            } else {
                System.arraycopy(two[i], 0, targetArray[i], 0, t);
            }
        }
        return targetArray;
    }

    /**
     * A group marker has all bits of 0x2C set and is cast to DSGroup; flag 1 marks the end of a
     * group.
     */
    private boolean isGroupEnd(int objectType, JRObjectResult oResult) {
        if ((objectType & 0x2C) == 0x2C && ((DSGroup)oResult).getFlag() == 1) return true;
        return false;
    }

    /**
     * Same test as isGroupEnd, but for group flag -1.
     */
    private boolean isGroupStart(int objectType, JRObjectResult oResult) {
        if ((objectType & 0x2C) == 0x2C && ((DSGroup)oResult).getFlag() == -1) return true;
        return false;
    }

    /**
     * Resolves every child with getRealObject and moves the objects of type 2564 into one run,
     * starting at the index of the first of them, in reverse order. Example: [A, R1, R2, B]
     * becomes [A, R2, R1, B]. An empty list gives null.
     */
    private JRObjectResult[] resolveChildren(List fieldList) {
        int size = fieldList.size();
        if (size == 0) return null;
        JRObjectResult[] result = new JRObjectResult[size];
        if (false) {
            for (int i = 0; i < size; i ++) result[i] = getRealObject((JRObjectResult) fieldList.get(i));
            return result;
        }
        Vector recordObj = new Vector();
        int recordIndex = -1;
        for (int i = 0; i < size; i ++) {
            JRObjectResult tempFR = (JRObjectResult) fieldList.get(i);
            tempFR = getRealObject(tempFR);
            if (tempFR.getObjectType() == 2564) {
                if (recordIndex == -1) recordIndex = i;
                recordObj.add(tempFR);
            } else {
                result[i] = tempFR;
            }
        }
        int size64767 = recordObj.size();
        // the collected objects are placed back in reverse order
        for (int i = size64767 - 1; i >= 0; i --) {
            result[recordIndex] = (JRObjectResult) recordObj.get(i);
            recordIndex ++;
        }
        return result;
    }

    /**
     * Returns {x, y} in report units. Types without a branch, charts other than type 71 and fields
     * whose start line is not 0 give {0, 0}. buildContainerGrid converts the values to pixels.
     */
    private int[] getObjectPosition(JRObjectResult tempObject) {
        int[] offset = new int[] {0, 0};
        int type = tempObject.getObjectType();
        if ((type & 0x20) == 0x20) {
            DSContainer tempContainer = (DSContainer) tempObject;
            offset[0] = tempContainer.getX();
            offset[1] = tempContainer.getY();
        } else if ((type & 0x200) == 0x200) {
            DSSection tempSection = (DSSection) tempObject;
            offset[0] = tempSection.getX();
            offset[1] = tempSection.getY();
        } else if ((type & 0x40) == 0x40) {
            if (type == 71) {
                DSChartPlatform tempPlatform = (DSChartPlatform) tempObject;
                offset[0] = tempPlatform.getX();
                offset[1] = tempPlatform.getY();
            }
        } else if ((type & 0x80) == 0x80) {
            DSPicture tempPicture = (DSPicture) tempObject;
            offset[0] = tempPicture.getX();
            offset[1] = tempPicture.getY();
        } else if ((type & 0x100) == 0x100) {
            DSField tempField = (DSField) tempObject;
            if (tempField.getStartLine() == 0) {
                offset[0] = tempField.getX();
                offset[1] = tempField.getY();
            }
        }
        return offset;
    }

    /**
     * Construct the grid for the tabular.
     * @param tabular Contains table cells.
     * @throws JRStopEngineException
     * @throws DocumentException
     */
    private Object[][] buildTabularGrid(DSTabular tabular)
                throws JRStopEngineException, DocumentException {
        List tcList = tabular.getChildren();
        int cellSize = tcList.size();
        int startEndings_maxRows = 0;
        int startEndings_maxCols = 0;
        /** <code>Vector</code> holding tableCells in order */
        Vector ascendStartRows = new Vector();
        Hashtable startEndings = new Hashtable();
        // First step: each exported tabular cell with valid indices is kept in ascendStartRows,
        // ordered by start row with equal rows in arrival order, and its {row, column} is stored
        // in startEndings. Cells with a negative index are logged and skipped.
        for (int i = 0; i < cellSize; i++) {
            DSTabularCell tc = (DSTabularCell) tcList.get(i);
            if (!isExport(tc)) continue;
            int startRow = getRowIndex(tc);
            int startCol = getColumnIndex(tc);
            if (startRow < 0 || startCol < 0) {
                if (JRLog.isError(2)) JRLog.error(2, 2402311
                   , (startRow + 1) + " * " + (startCol + 1));
                continue;
            }
            if (startRow > startEndings_maxRows) {
                startEndings_maxRows = startRow;
            }
            if (startCol > startEndings_maxCols) {
                startEndings_maxCols = startCol;
            }
            int sRs = ascendStartRows.size();
            int sP = 0;
            for (sP = 0; sP < sRs; sP++) {
                int ssR_ = ((int[]) startEndings.get(ascendStartRows.get(sP)))[0];
                if (startRow < ssR_) {
                    /** startRow is less than the startRow of an already-registered cell */
                    ascendStartRows.add(sP, tc);
                    break;
                }
            }
            if (sP == sRs) {
                /** all registered cells' startRow is not greater than the new cell's */
                ascendStartRows.add(tc);
            }
            startEndings.put(tc, new int[] {startRow, startCol});
        }
        int[] initSize64767 = new int[] {startEndings_maxRows + 1
                                       , startEndings_maxCols + 1};
        int sizeOfstartRows = ascendStartRows.size();

        // map each tablecell to assumed card position according to startRow, startCol
        Object[][] cardMap = new Object[initSize64767[0]][initSize64767[1]];
        // Cells sharing a position are collected in a Vector, and duplicateCells triggers the
        // split step.
        boolean duplicateCells = false;
        for (int i2 = 0; i2 < sizeOfstartRows; i2++) {
            DSTabularCell tc = (DSTabularCell) ascendStartRows.get(i2);
            int[] cPosition = (int[]) startEndings.get(tc);
            int t0 = cPosition[0], t1 = cPosition[1];
            if (cardMap[t0][t1] == null) {
                cardMap[t0][t1] = tc;
            } else if ((cardMap[t0][t1] instanceof Vector)) {
                Vector tempVector1 = (Vector) cardMap[t0][t1];
                tempVector1.add(tc);
                cardMap[t0][t1] = tempVector1;
                duplicateCells = true;
            } else {
                Vector tempVector32697 = new Vector(2);
                tempVector32697.add(cardMap[t0][t1]);
                tempVector32697.add(tc);
                cardMap[t0][t1] = tempVector32697;
                duplicateCells = true;
            }
        }
        // cardMap filled for cell objects, check for merging cells
        if (duplicateCells) {
            // Split step: groupRowsByY turns each shared position into a sub-grid by y and x, its
            // cells' positions are offset within it, and spliceSubGrid inserts it. rowsDeltaUsed
            // is the rows added in the current grid row, and the loop's increment adds it to r,
            // skipping the inserted rows. Example: 2 rows added at r 0 make the next r 3.
            int rowsDeltaUsed = 0, colsDeltaUsed = 0, maxColsDeltaUsed = 0;
            for (int r = 0; r < cardMap.length;
                       r = r + rowsDeltaUsed, r++) {
                // Rows added by the previous grid row push the recorded positions of every cell
                // from here down.
                if (rowsDeltaUsed != 0) {
                    for (int a = r; a < cardMap.length; a++) {
                        for (int c = 0; c < cardMap[a].length; c++) {
                            if (cardMap[a][c] != null) {
                                if (cardMap[a][c] instanceof Vector) {
                                    Vector tvVec = (Vector) cardMap[a][c];
                                    for (int b = 0; b < tvVec.size(); b++) {
                                        Object tvVecElement = tvVec.get(b);
                                        int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                        cPosition[0] = cPosition[0] + rowsDeltaUsed;
                                        startEndings.put(tvVecElement, cPosition);
                                    }
                                } else {
                                    Object tvVecElement = cardMap[a][c];
                                    int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                    cPosition[0] = cPosition[0] + rowsDeltaUsed;
                                    startEndings.put(tvVecElement, cPosition);
                                }
                            }
                        }
                    }
                }
                /* in each row, collect elements (DSTableCell
                objects) into sub-table*/
                if (maxColsDeltaUsed > colsDeltaUsed) {
                    colsDeltaUsed = maxColsDeltaUsed;
                }
                maxColsDeltaUsed = 0;
                rowsDeltaUsed = 0;
                for (int c = 0; c < cardMap[r].length; c++) {
                    if (cardMap[r][c] instanceof Vector) {
                        Object[][] gridA
                             = groupRowsByY((List) cardMap[r][c]);
                        for (int cr = 0; cr < gridA.length; cr++) { // adding coordinate of TableCells
                            for (int cc = 0; cc < gridA[cr].length; cc++) {
                                if (gridA[cr][cc] != null) {
                                    //Now we have coordinate of objects inside a cell
                                    Object tvVecElement = gridA[cr][cc];
                                    int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                    cPosition[0] = cPosition[0] + cr;
                                    cPosition[1] = cPosition[1] + cc;
                                    startEndings.put(tvVecElement, cPosition);
                                } // if (gridA[cr][cc] ...
                            } // for (int cc = 0; cc <...
                        } // for (int cr = 0; cr <...
                        // spliceSubGrid may return a new, larger array, so cardMap has to be
                        // reassigned from the result; delta[0] and delta[1] are the rows and
                        // columns it added.
                        Object[] booleanValueResult =
                                 spliceSubGrid(cardMap, r, c, gridA
                                 , rowsDeltaUsed, colsDeltaUsed
                                 , maxColsDeltaUsed);
                        cardMap = (Object[][]) booleanValueResult[0];
                        int[] delta = (int[]) booleanValueResult[1];
                        c += delta[1];
                        // adjust coordinates after merging tables
                        if(delta[1] != 0) {
                            /** there is element added into row "r"
                            who is in the right of col "c" */
                            for (int s = c + 1; s < cardMap[r].length; s++) {
                                if (cardMap[r][s] != null) {
                                    if (cardMap[r][s] instanceof Vector) {
                                        Vector tvVec = (Vector) cardMap[r][s];
                                        for (int b = 0; b < tvVec.size(); b++) {
                                            Object tvVecElement = tvVec.get(b);
                                            int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                            cPosition[1] = cPosition[1] + delta[1];
                                            startEndings.put(tvVecElement, cPosition);
                                        }
                                    } else {
                                        Object tvVecElement = cardMap[r][s];
                                        int[] cPosition = (int[]) startEndings.get(tvVecElement);
                                        cPosition[1] = cPosition[1] + delta[1];
                                        startEndings.put(tvVecElement, cPosition);
                                    }
                                }
                            }
                            maxColsDeltaUsed = maxColsDeltaUsed + delta[1];
                        }
                        rowsDeltaUsed = rowsDeltaUsed + delta[0];
                    } // if (cardMap[r][c] instanceof Vector)
                } // for (int c = 0; c < ...
            } // for (int r = 0; r < ...
        } // if (duplicateCells) {

        /** return grid */
        Object[][] rtn64767 = new Object[cardMap.length][cardMap[0].length];
        // Final step: every cell is replaced by the grid of its contents from buildTabularCellGrid
        // and spliced in place with the same growth rules as buildContainerGrid. currExtraRows
        // counts the rows already added in this row of cells, maxExtraCols the columns added so
        // far in this row, and currMaxExtraCols the widest such growth.
        int currMaxExtraRows = 0, currMaxExtraCols = 0;
        for (int rr = 0; rr < cardMap.length; rr++) {
            if (currMaxExtraRows != 0) {
                for (int rs = rr; rs < cardMap.length; rs++) {
                    for (int cs = 0; cs < cardMap[rs].length; cs++) {
                        Object aCard = cardMap[rs][cs];
                        if (aCard != null) {
                            int[] cPosition = (int[]) startEndings.get(aCard);
                            cPosition[0] += currMaxExtraRows;
                            startEndings.put(aCard, cPosition);
                        }
                    }
                }
            }
            currMaxExtraRows = 0;
            int currExtraRows = 0, currExtraCols = 0, maxExtraCols = 0;
            for (int cc = 0; cc < cardMap[rr].length; cc++) {
                if (currExtraCols != 0) {
                    for (int cs = cc; cs < cardMap[rr].length; cs++) {
                        Object aCard = cardMap[rr][cs];
                        if (aCard != null) {
                            int[] cPosition = (int[]) startEndings.get(aCard);
                            cPosition[1] += currExtraCols;
                            startEndings.put(aCard, cPosition);
                        }
                    }
                }
                currExtraCols = 0;
                DSTabularCell aCard = (DSTabularCell) cardMap[rr][cc];
                if (aCard != null) {
                    int[] startEndingInfo = (int[]) startEndings.get(aCard);
                    int startRow = startEndingInfo[0], startCol = startEndingInfo[1];
                    Object[][] singleGrid64767 = buildTabularCellGrid(aCard);
                    if (singleGrid64767 != null) {
                        if (singleGrid64767.length == 1 && singleGrid64767[0].length == 1) {
                            rtn64767[startRow][startCol] = singleGrid64767[0][0];
                        } else {
                            int deltaRows = singleGrid64767.length - 1;
                            currExtraCols = singleGrid64767[0].length - 1;
                            int extraRows = 0, extraCols = 0;
                            if (currExtraRows < deltaRows) {
                              extraRows = deltaRows - currExtraRows;
                            }
                            if (deltaRows > currMaxExtraRows) {
                                currMaxExtraRows = deltaRows;
                            }
                            maxExtraCols += currExtraCols;
                            if (maxExtraCols > currMaxExtraCols) {
                                extraCols = maxExtraCols - currMaxExtraCols;
                                currMaxExtraCols = maxExtraCols;
                            }

                            initSize64767[0] += extraRows;
                            initSize64767[1] += extraCols;
                            Object[][] expandedGrid
                                      = new Object[initSize64767[0]]
                                                  [initSize64767[1]];

                            for (int rc = 0; rc < startRow; rc++) {
                                System.arraycopy(rtn64767[rc], 0, expandedGrid[rc], 0
                                                          , rtn64767[rc].length);
                            }

                            for (int rc = startRow + currExtraRows + 1; rc < rtn64767.length; rc++) {
                                System.arraycopy(rtn64767[rc], 0, expandedGrid[rc + extraRows], 0
                                                          , rtn64767[rc].length);
                            }

                            int rowIndex64767 = 0;
                            /** rowIndex64767 ends with last row index of last card added */
                            for (rowIndex64767 = 0; rowIndex64767 < singleGrid64767.length; rowIndex64767++) {

                                if (rowIndex64767 == 0 ) { // the first row
                                    if (startCol != 0) {
                                        System.arraycopy(rtn64767[startRow],
                                                 0, expandedGrid[startRow], 0, startCol);
                                    }
                                    int afterColumns = rtn64767[startRow + rowIndex64767].length
                                                   - startCol - 1;
                                    if (afterColumns > 0) {
                                        for (int afterCol = 1; afterCol <= afterColumns; afterCol++) {
                                            if (rtn64767[startRow][afterCol + startCol] != null) {
                                                expandedGrid[startRow][afterCol + startCol + singleGrid64767[0].length - 1] = rtn64767[startRow][afterCol + startCol];
                                            }
                                        }
                                    }
                                } else if (rowIndex64767 <= currExtraRows) { // not the first row, within the rows already used in this row of cards
                                    if (rtn64767[rowIndex64767 + startRow].length < startCol + 1) {
                                    int afterColumns = startCol + 1;
                                    }
                                    if (startCol != 0) {
                                       System.arraycopy(rtn64767[rowIndex64767 + startRow], 0, expandedGrid[rowIndex64767 + startRow], 0, rtn64767[rowIndex64767 + startRow].length);
                                    }
                                }
                                System.arraycopy(singleGrid64767[rowIndex64767], 0, expandedGrid[rowIndex64767 + startRow], startCol, singleGrid64767[rowIndex64767].length);
                            } // for each row in singleGrid64767

                            if (rowIndex64767 < startRow + currExtraRows + 1) { // move old rows (after rowIndex) in, if any
                                  for (int rowIndex = rowIndex64767 + startRow; rowIndex < startRow + currExtraRows + 1; rowIndex++) {
                                    System.arraycopy(rtn64767[rowIndex], 0, expandedGrid[rowIndex], 0, rtn64767[rowIndex].length);
                                  }
                            }
                            rtn64767 = expandedGrid;
                            currExtraRows += extraRows;
                        }
                    } // if (singleGrid64767 != null)
                } // if (aCard != null)
            } // for (int cc = 0; cc < ...
        } // for (int rr = 0; rr < ...

        ascendStartRows.clear();

        return rtn64767;
    }

    /**
     * Inserts rGrid into aGrid at row sRs, column cc and returns {grid, counts}, where counts[0]
     * is the rows added and counts[1] the columns rGrid adds to its row. Example: a 3×2 sub-grid
     * at (1,1) of a 3×3 grid, with result64767, maxRowCols and card at 0, adds 2 rows and 1
     * column. Row 2 moves to row 4, the cell at column 2 of row 1 moves to column 3, and the
     * sub-grid fills rows 1 to 3, columns 1 and 2.
     */
    private Object[] spliceSubGrid(Object[][] aGrid, int sRs, int cc, Object[][] rGrid, int result64767, int maxRowCols, int card) {
                              int[] countInfo = {0, 0, maxRowCols, card}; // extra rows, extra cols, given cols, given max cols
                              Object[] rt = new Object[2]; rt[0] = aGrid; rt[1] = countInfo;
                              // A null sub-grid leaves aGrid as it is and reports no growth.
                              if (rGrid == null) return rt;
                              if (rGrid.length == 1 && rGrid[0].length == 1) {
                                  aGrid[sRs][cc] = rGrid[0][0];
                              } else {
                                  int rGridtH = rGrid.length - 1;
                                  int rGridtW = rGrid[0].length - 1;
                                  int cH = aGrid.length;
                                  int cW = aGrid[0].length;
                                  int extraRows = 0, extraCols = 0;
                                  if (result64767 < rGridtH) {
                                      extraRows = rGridtH - result64767;
                                      countInfo[0] = extraRows;
                                  }
                                  countInfo[1] = rGridtW;
                                  if ((maxRowCols + rGridtW) > card) {
                                      extraCols = (maxRowCols + rGridtW) - card;
                                  }
                                  Object[][] newGrid = new Object[cH + extraRows][cW + extraCols];
                                  for (int rc = 0; rc < sRs; rc++) {
                                     System.arraycopy(aGrid[rc], 0, newGrid[rc], 0
                                                                    , aGrid[rc].length);
                                  }
                                  for (int rc = sRs + result64767 + 1; rc < aGrid.length; rc++) {
                                     System.arraycopy(aGrid[rc], 0, newGrid[rc + extraRows], 0
                                                         , aGrid[rc].length);
                                  }
                                  int rowIndex64767 = 0;
                                  for (rowIndex64767 = 0; rowIndex64767 < rGrid.length; rowIndex64767++) {
                                      if (rowIndex64767 == 0 ) { // the first row
                                          if (cc != 0) {
                                              System.arraycopy(aGrid[sRs]
                                                             , 0, newGrid[sRs], 0, cc);
                                          }
                                          int afterColumns = aGrid[sRs + rowIndex64767].length
                                                         - cc - 1;
                                          if (afterColumns > 0) {
                                              System.arraycopy(aGrid[sRs]
                                                             , cc + 1, newGrid[sRs], rGrid[0].length + cc, afterColumns);
                                          }
                                      } else if (rowIndex64767 <= result64767) { // not the first row, within the rows already used
                                          if (aGrid[rowIndex64767 + sRs].length < cc + 1) {
                                          int afterColumns = cc + 1;
                                          }
                                          if (cc != 0) {
                                             System.arraycopy(aGrid[rowIndex64767 + sRs], 0, newGrid[rowIndex64767 + sRs], 0, aGrid[rowIndex64767 + sRs].length);
                                          }
                                      }
                                      System.arraycopy(rGrid[rowIndex64767], 0, newGrid[rowIndex64767 + sRs], cc, rGrid[rowIndex64767].length);
                                  } // for (rowIndex64767...)
                                  if (rowIndex64767 < sRs + result64767 + 1) {
                                      for (int rowIndex = rowIndex64767 + sRs; rowIndex < sRs + result64767 + 1; rowIndex++) {
                                          System.arraycopy(aGrid[rowIndex], 0, newGrid[rowIndex], 0, aGrid[rowIndex].length);
                                      }
                                  }
                                  aGrid = newGrid;
                                  result64767 += extraRows;
                              }
                              rt[0] = aGrid;
                              return rt;
    }

    /**
     * Groups the containers by their y position, each row ordered by x.
     * @return null if the dsFieldList is null or dsFieldList.size() is 0.
     */
    private Object[][] groupRowsByY(List dsFieldList) {
        Object[][] rGrid = null;
        Object[][] result64767 = null;
        if (dsFieldList == null || dsFieldList.size() == 0) return rGrid;
        int totalRows = dsFieldList.size();
        int nM1Rows = totalRows;
        Hashtable aRow = new Hashtable(5);
        Object v1 = null;
        // ys keeps the distinct y values in ascending order, padded with Integer.MAX_VALUE; the
        // reading loop below stops at the first padding value.
        int[] ys = new int[nM1Rows];
        for (int i = 0; i < nM1Rows; i ++) ys[i] = Integer.MAX_VALUE;
        int typeTemp = 1;
        for (int i = 0; i < totalRows; i ++) {
            Object obj = dsFieldList.get(i);
            DSContainer tempObj = (DSContainer) obj;
            int obj_Y = tempObj.getY();
            String obj_YStr = obj_Y + "";
            if (!aRow.containsKey(obj_YStr)) {
                aRow.put(obj_YStr, tempObj);
                /** ys should save start row value in order */
                for (int y = 0; y < nM1Rows; y++) {
                    if (obj_Y < ys[y]) {
                        /** move bigger elements behind */
                        System.arraycopy(ys, y, ys, y + 1, nM1Rows - y - 1);
                        ys[y] = obj_Y;
                        break;
                    }
                }
            } else {
                obj = aRow.get(obj_YStr);
                if (obj instanceof Vector) {
                    v1 = (Vector) obj;
                    if (typeTemp < ((Vector) v1).size() + 1)  {
                        typeTemp = ((Vector) v1).size() + 1;
                    }
                    int i1 = 0;
                    for (i1 = 0; i1 < ((Vector) v1).size(); i1++) {
                        DSContainer tempObj2 = (DSContainer) ((Vector) v1).get(i1);
                        // Within one y, containers are ordered by x, and at equal x the smaller
                        // area comes first. Example: containers at (x 20, y 5), (x 0, y 5) and (x
                        // 0, y 9) give [[x 0, x 20], [x 0, null]].
                        if (tempObj2.getX() > tempObj.getX()) {
                            ((Vector) v1).add(i1, tempObj);
                            break;
                        } else if (tempObj2.getX() == tempObj.getX()) {
                          if (tempObj.getWidth() * tempObj.getHeight()
                                   < tempObj2.getHeight() * tempObj2.getWidth()) {
                                ((Vector) v1).add(i1, tempObj);
                                break;
                          }
                        }
                    }
                    if (i1 == ((Vector) v1).size()) {
                        ((Vector) v1).add(tempObj);
                    }
                    aRow.put(obj_YStr, v1);
                } else {
                    v1 = new Vector(2);
                    DSContainer tempObj2 = (DSContainer) obj;
                    if (tempObj2.getX() < tempObj.getX()) {
                        ((Vector) v1).add(tempObj2);
                        ((Vector) v1).add(tempObj);
                    } else if (tempObj.getX() < tempObj2.getX()) {
                        ((Vector) v1).add(tempObj);
                        ((Vector) v1).add(tempObj2);
                    } else {
                        if (tempObj.getWidth() * tempObj.getHeight()
                                   > tempObj2.getHeight() * tempObj2.getWidth()) {
                            ((Vector) v1).add(tempObj2);
                            ((Vector) v1).add(tempObj);
                        } else {
                            ((Vector) v1).add(tempObj);
                            ((Vector) v1).add(tempObj2);
                        }
                    }
                    if (typeTemp < 2) {
                        typeTemp = 2;
                    }
                    aRow.put(obj_YStr, v1);
                }
            }
        }
        // The grid has one row per distinct y and as many columns as the longest row.
        result64767 = new Object[aRow.size()][typeTemp];
        /* put adjacent elements from Hashtable rows (indexed by y) into result64767*/
        for (int i3 = 0; i3 < ys.length; i3++) {
            int yAt = ys[i3];
            String yStr = yAt + "";
            if (!aRow.containsKey(yStr)) break;
            /** v1 is a container or a Vector of them */
            v1 = aRow.get(yStr);
            if (v1 instanceof Vector) {
                Vector tv = (Vector) v1;
                for (int i4 = 0; i4 < tv.size(); i4++) {
                    result64767[i3][i4] = tv.get(i4);
                }
            } else {
                result64767[i3][0] = v1;
            }
        }
        return result64767;
    }

    /**
     * Construct the grid for the tabularCell.
     * @param tableCell Contains table objects if there is.
     * @throws DocumentException
     * @throws JRStopEngineException
     */
    private Object[][] buildTabularCellGrid(DSTabularCell tableCell)
                throws JRStopEngineException, DocumentException {
        // columnFilter is false, so fields that collide inside a tabular cell replace each other
        // rather than merging.
        return buildPanelGrid(tableCell, 0, false, false);
    }

    /**
     * Tables are laid out by relayoutTable, which registerTable must have created during
     * registration. Callers pass the table's row and column in their grid and, as the last
     * argument, a row base: sheetRow from buildContainerGrid, the value received as maxColumn from
     * buildIndexedGrid, and 0 from buildWholeTableGrid.
     */
    private Object[][] buildTableGrid(DSTableObject tableRegion
                      , int dsregionStartLine, int objectColIndex
                      , int dsregionEndLine) throws JRStopEngineException {
        Object[][] targetArray = null;
        if (true) {
            // The grid for the table object comes from relayoutTable, given the start line, column
            // index, end line and the current sheet.
            ExcelInfo excelInfo = new ExcelInfo();
            excelInfo.setOjectRowIndex(dsregionStartLine);
            excelInfo.setObjectColIndex(objectColIndex);
            excelInfo.setCurrentRow(dsregionEndLine);
            excelInfo.setCurSheet(curSheetIndex, getCurSheetName());
            targetArray = relayoutTable.getTableObject(tableRegion, excelInfo);
            return targetArray;
        }
        List tableObjectChildren = tableRegion.getChildren();
        DSTemplatible template = tableRegion.getTemplate();
        templateRows.clear();
        Hashtable blackCaches = (Hashtable) templateColumns.get(template);
        boolean autoWidth = tableRegion.isHorizontal();
        int size = tableObjectChildren.size();
        boolean summaryTable = excelFormular.hasSubSummary(tableRegion);
        targetArray = null;
        int currentRow = dsregionEndLine + dsregionStartLine;
        int currentRow2 = objectColIndex;
        Object[][] tableRowObjects = null;
        JRObjectResult oResult;
        for (int i = 0; i < size; i++) {
            oResult = (JRObjectResult) tableObjectChildren.get(i);
            if (isGroup(oResult)) {
                if (summaryTable){
                    collectSubSummary(oResult);
                }
            } else {
            	excelFormular.hasSubSummary(tableRegion);
                tableRowObjects = buildTableRowGrid((DSTableRow) oResult, blackCaches);
                if (tableRowObjects != null) {
                    targetArray = appendRowsBelow(currentRow, currentRow2
                                   , targetArray, tableRowObjects
                                   , false, summaryTable, autoWidth, tableRegion);
                   currentRow += tableRowObjects.length;
                }
            }
        }
        return targetArray;
    }
    
	private Object[][] buildTableRowGrid(DSTableRow row,Hashtable h){
        List rowChildren = row.getChildren();
        Object[][] ret = null;
        short pos;
		for(int j = 0;j < rowChildren.size();j++){
            DSTableCell cell = (DSTableCell) rowChildren.get(j);
            pos = ((Short) h.get(new PDI(cell.getX(),cell.getWidth()))).shortValue();
            ret = mergeAtColumn(ret,buildTableCellGrid(cell),pos);
        }
        return ret;
    }
    
    private Object[][] mergeAtColumn(Object[][] cg1,Object[][] cg2,short pos){
        if(cg1 == null)
            return cg2;
        else if(cg2 == null)
            return cg1;
        int maxSize = 0;
        for(int i = 0;i < cg2.length;i++){
            if(cg2[i].length > maxSize)
                maxSize = cg2[i].length;
        }
        Object[][] tmp = new Object[cg1.length > cg2.length ? cg1.length : cg2.length][maxSize + pos];
        for(int i = 0;i < cg1.length;i++){
            for (int j = 0; j < cg1[i].length; j++) {
                tmp[i][j] = cg1[i][j];
            }
        }
        int index;
        for(int i = 0;i < cg2.length;i++){
            for (int j = 0; j < cg2[i].length; j++) {
                index = j + pos;
                tmp[i][index] = cg2[i][j];
            }
        }
        return tmp;
    }
    
    /**
	 * Builds the grid of the objects contained in a table cell.
	 * @param cell DSTableCell
	 * @return the object grid, or null if the cell holds nothing to place
	 */
	private Object[][] buildTableCellGrid(DSTableCell cell){
        List children = cell.getChildren();
        if(children.size() == 0)
            return null;
        int maxColumn = -1,maxRow = -1,start,size;
		Hashtable hs = new Hashtable();
        for(int k = 0;k < children.size();k++){ 
            JRObjectResult jro = (JRObjectResult) children.get(k);
            int objectType = jro.getObjectType();
			size = 0;
			start = 0;
			// Fields are stored by row and column in a PDI whose x holds the row and whose width
			// holds the column; pictures and type 71 also widen the grid by their spans, and other
			// children leave both at 0. Example: a picture at row 1, column 2 with RowNumber 2 and
			// ColumnNumber 3 makes the grid 4×6, with the picture at [1][2].
			if ((objectType & 0x100) == 256) {
				size = getColumnIndex(jro);
				start = getRowIndex(jro);
				hs.put(jro,new PDI(start,size));
            }
			else if ((objectType & 0x80) == 128 || objectType == 71) {
				size = getColumnIndex(jro);
				start = getRowIndex(jro);
                hs.put(jro,new PDI(start,size));
				size += getColumnNumber(jro);
				start += getRowNumber(jro);
			}
			if(start > maxRow)
				maxRow = start;
			if(size > maxColumn)
                maxColumn = size;
        }
        if(maxRow == -1 || maxColumn == -1)
            return null;
        Object[][] ret = new Object[maxRow + 1][maxColumn + 1];
        Enumeration en = hs.keys();
        while(en.hasMoreElements()){
            Object object = en.nextElement();
			PDI pdi = (PDI) hs.get(object);
			ret[pdi.x][pdi.width] = object;
        }
        return ret;
    }   
    
    /*
     * process the DSTableObject
     * @param DSTableObject,the object to be processed
     */
    private Object[][] buildWholeTableGrid(DSTableObject container) throws JRStopEngineException {
        // A table outside any grid is laid out from row 0, column 0 with no row base.
        return buildTableGrid(container,0,0,0);
    }

    
    /**
     * A body is written as one block: its grid is built, and writeRows moves sheetRow past it.
     */
    private void writeBody(DSBody body) throws IOException, JRStopEngineException, DocumentException {
        Object[][] objs = buildContainerGrid(body);
        writeRows(objs);
    }
    
    /**
     * The current sheet index is passed along with each object.
     */
    private void collectSummary(JRObjectResult obj) throws IOException{
        excelFormular.getSummary(obj,curSheetIndex);
    }
    
    private void collectSubSummary(JRObjectResult obj){
        excelFormular.getSubRSum(obj);
    }
    /**
     * <p>
     * translate Shape objet into ExcelShapeInfo.
     * </p>
     * @param shape Shape to be translated into ExcelShapeInfo
     */
    private void writeShape (DSShape shape ,int rowHeight) throws DocumentException {
    	LocInfo locInfo = createLocInfo(shape);
        if(locInfo != null){
        	ExcelShapeInfo shapeInfo = getShapeProp(shape,locInfo);
        	curSheet.addShape(shapeInfo,locInfo);
        }
    }

    private LocInfo createLocInfo (DSShape shape) {
        int c1NR = 0, r1NR = 0, c2NR = 0, r2NR = 0; //int values named for relative column number and row number
        try {
        	c1NR = ((Integer)shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
        	r1NR = ((Integer)shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
        	c2NR = ((Integer)shape.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
        	r2NR = ((Integer)shape.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
        } catch (ArrayIndexOutOfBoundsException e){
                c1NR = 0;
                r1NR = 0;
                c2NR = 0;
                r2NR = 0;
        }
        
        // Any value below 0 after the 1-based conversion means there is no location.
        if (c1NR < 0 || c2NR < 0 || r1NR < 0 || r2NR < 0)
            return null;
        
        Vector headerAndFooter = null;
        
        JRVisiableResult topObject = null, bottomObject = null;

        int topAttachIndex = shape.getTopAttachIndex(),
            bottomAttachIndex = shape.getBottomAttachIndex();
        
        // When a header/footer layout is on top of stack subReportFrames, the attach indexes select
        // int[] {row, column} entries in it. Rows are shifted by sheetRow.
        headerAndFooter = subReportFrames == null || subReportFrames.empty() ? null : (Vector)subReportFrames.peek();
        if (headerAndFooter != null && !headerAndFooter.isEmpty()) {
            int[] topLoc = topAttachIndex == -1 ? null : (int[])headerAndFooter.elementAt(topAttachIndex);
            int[] bottomLoc = bottomAttachIndex == -1 ? null : (int[])headerAndFooter.elementAt(bottomAttachIndex);
            if (topLoc != null) { 
                c1NR += topLoc[1];
                r1NR += topLoc[0] + sheetRow;
            }
            if (bottomLoc != null) {
                c2NR += bottomLoc[1];
                r2NR += bottomLoc[0] + sheetRow;
            }
            return factory.createLocInfo(c1NR, r1NR, c2NR, r2NR);
        }
        if (topAttachIndex == -1 && bottomAttachIndex == -1) {
            topObject = null;
            bottomObject = null;
        }
        else {
            // Outside a sub-report frame, attach indices are positions on the page, so the parents
            // are followed up to the DSPage and the attached objects are read from it.
            Containable container = shape.getParent();
            while (!(container instanceof DSPage)) {
                container = ((JRObjectResult)container).getParent();
            }
            topObject = topAttachIndex == -1 ? null : (JRVisiableResult)((DSPage)container).getObject(topAttachIndex);
            bottomObject = bottomAttachIndex == -1 ? null : (JRVisiableResult)((DSPage)container).getObject(bottomAttachIndex);
        }

        // A hidden attach object hides the shape. A section adds the sheet row layoutPage recorded
        // for it; a missing top object pins the top to pageStartRow and a missing bottom one pins
        // the bottom to pageEndRow, replacing the relative row. Example: TopAttachRow 3 on a
        // section that started at row 40 gives a top row of 42.
        if (topObject != null) {
            if (getInvisible (topObject))
                return null;
            if (topObject instanceof DSSection) {
                r1NR += ((Integer)sectionStartRows.get(topObject)).intValue();
            }
        }
        else 
        	r1NR = pageStartRow;
        if (bottomObject != null) {
            if (getInvisible (bottomObject))
                return null;
            if (bottomObject instanceof DSSection) {
                r2NR += ((Integer)sectionStartRows.get(bottomObject)).intValue();
            }
        }
        else
        	r2NR = pageEndRow;
        return factory.createLocInfo(c1NR, r1NR, c2NR, r2NR);
    }

    /**
     * getWidth turns the text, the object's width and its font size into a column width, which can
     * only widen column c.
     */
    private void fitColumnToText(int c, String str, int width, int sizeInPt) {
    	widenColumn(c,getWidth(str,width,sizeInPt));
    }

    /**
     * Paragraphs use their own width and other objects their Width property; the font size comes
     * from FontSize.
     */
    private void fitColumnToObjectText(int c, String str, JRObjectResult obj) {
		int width = obj instanceof DSParagraph ? 
				((DSParagraph)obj).getWidth() : getIntPropertyByName(obj, "Width");
        fitColumnToText(c, str, width, getIntPropertyByName(obj, "FontSize"));
    }

    /**
     * Converts a width in report units to inches and scales it by 3898.8; a result above 32767, or
     * of 0 or below, becomes 32767. Example: a width of 2 inches gives 7797.
     */
    private void fitColumnToWidth (int column, int width) {
        double dwidth = Unit.convertUnitToInch(width);
        int _width = (int)(dwidth * 3898.8);
        if(_width > 32767 || _width <= 0) _width=32767;
        
        widenColumn(column,(short)_width);
    }

    /**
     * Keeps the widest width seen per column. When maxColumnWidths is null, no widths are
     * tracked. c must be inside maxColumnWidths.
     */
    private void widenColumn(int c,short width){
        if(maxColumnWidths != null){
            if(maxColumnWidths[c] < width){
                maxColumnWidths[c] = width;
            }
        }
    }
    
    
    // writes one report object at the given grid position
    private void writeObject(JRObjectResult source, int column, int row) throws IOException, JRStopEngineException, DocumentException{
        // writeRows calls this as (object, y, x), so column holds the block row and row the grid
        // column, and column + sheetRow is the sheet row. Each branch either adds a cell or chart
        // now or queues an image or picture on pendingPictures for writeRows to draw after the
        // block.
        int objectType = source.getObjectType();
        if(objectType == 4096){
        	Color[] colors = new Color[3];
        	// Foreground and background are set only for hyperlink results without a displayImage;
        	// other UDO results are written with empty colors.
        	if ((source instanceof JHyperLinkRslt) && getImagePropertyByName(source, "displayImage") == null) {
        		Color foregroundColor = getColorPropertyByName(source, "foreground");
        		Color backgroundColor = getColorPropertyByName(source, "background");
        		colors[0] = foregroundColor;
        		colors[1] = backgroundColor;
        	}
            writeCellOrLink(new Column(row,source.toString(),
                        colors,
                    source,_locale, imageEngine, isColumned, excelCache).getField(column + sheetRow,factory),
                    source,column,row);
        }
        else if((objectType & 0x100) == 256){
                writeField(((DSField) source),column + sheetRow,row);
        }
        else if ( objectType == 262183 ) {
        	writeMultiValue((DSMultiValueContainer)source, column + sheetRow, row);
        }
        else if((objectType & 0x40) == 64){
            String imageId = null;
            imageId = getChartInfoKey ( (DSChartPlatform) source );
            int startColumn = column + sheetRow;
            int startRow = row;
            // Both ends add a span to the other axis's start: getColumnNumber(source) to row, and
            // getRowNumber(source) to column + sheetRow.
            int endColumn = startRow + getColumnNumber(source);
            int endRow = startColumn + getRowNumber(source);
            LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
            // A chart whose registration failed has an error image, which is drawn later as a
            // picture. Otherwise its chart info is removed from chartInfos and added now, so each
            // registered chart is placed once.
            if (chartErrorImages.get(imageId) != null) {
            	if (pendingPictures == null)
            		pendingPictures = new Stack ();
            	Image theImage = (Image)chartErrorImages.remove(imageId);
            	pendingPictures.push(new ImageCell(loc, theImage));
            }
            else {
            	ChartInfoStore cis = (ChartInfoStore)chartInfos.remove(imageId);
            	if (cis != null) {
            		curChartInfo = cis.chartInfo;
            		curSheet.addChart(curChartInfo, loc);
            	}
            }      
        }
        else if((objectType & 0x80) == 128){
            int startColumn = column + sheetRow;
            int stepSize = getColumnNumber(source);
            // A picture with no column span takes one column and widens it to its own width,
            // scaled by 72×256/5 and capped at 32767. With no row span it takes one row, whose
            // height is set from its own height scaled by 72×20. Example: a 1-inch-wide picture
            // widens its column to 3686, and a half-inch-tall one sets the row to 720.
            if(stepSize <= 0){
                stepSize = 1;
                if(maxColumnWidths != null){
                    double dwidth = Unit.convertUnitToInch(((DSPicture)source).getWidth());
                    int _width = (int)(dwidth*72.0*256.0/5.0);
                    if(_width > 32767) _width=32767;
                    if(maxColumnWidths[row] < _width)
                        maxColumnWidths[row] = (short)_width;
                }
            }
            int endColumn = row + stepSize;
            int startRow = row;
            stepSize = getRowNumber(source);
            if(stepSize <= 0){
                stepSize = 1;
                double dHeight = Unit.convertUnitToInch(((DSPicture)source).getHeight());
                int _height = (int)(dHeight*72.0*20.0);
                if(_height>32767) _height=32767;
            	setRowHeight(startColumn,(short)_height);
            }
            
            int endRow = startColumn + stepSize;
            
            LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
            
            if(pendingPictures == null){
                pendingPictures = new Stack();
            }
            // The picture's PictureInfo comes from a Column built with both communicators, and it
            // gets its location before being queued.
            PictureInfo t = (PictureInfo) new Column(0,"",null,source,curBaseComm,curComm, imageEngine,isColumned,excelCache).getField(0,factory);
            t.setLoc(loc);
            pendingPictures.push(t);
        }
        // add field of text picture style
        else if(source instanceof DSTextObj){
            String content = "";
            Vector v = ((DSTextObj)source).getChildren();
            DSField field = null;
            JRObjectResult obr;        
            // Only when the text object itself is exported: pictures inside it are queued at the
            // text's cell with their own spans, field texts are concatenated, and the first field
            // that is not a DSDBField supplies the cell's format.
            for (int m = 0; m < v.size(); m++){
                obr = (JRObjectResult)v.elementAt(m);
                int jreResultType = obr.getObjectType();
                if (isExport((JRObjectResult)source)){
                    if ((jreResultType & 0x80) == 128) {
                                // add picture to the text ;
                                int startColumn = column + sheetRow;
                                int endColumn = row + getColumnNumber(obr); 
                                int startRow = row;
                                int endRow = startColumn + getRowNumber(obr);

                                LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
                                if(pendingPictures == null){
                                    pendingPictures = new Stack();
                                }
                                pendingPictures.push(new ImageCell(loc, (DSPicture) obr));
                    }
                    else if ((jreResultType & 0x100) == 256) {
                        content += obr.toString();
						if (field == null && !(obr instanceof DSDBField))
                            field = (DSField) obr;
                    }
                }
            }
            fitColumnToObjectText(row, content, source);
            writeFieldCell(field,content,column+sheetRow,row, false);
        }
        else if(objectType == 262178){//paragraph
			DSParagraph ele = (DSParagraph) source;
			String paraContent = getParagraphValue(ele);
			fitColumnToObjectText(row,paraContent,ele);
			writeParagraph(ele,paraContent,column + sheetRow,row);
        }
        else if (objectType == 40) {
    		int startColumn = column + sheetRow;
    		int endColumn = row + 1;
    		int startRow = row;
    		int endRow = startColumn + 1;
    		LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
			if(pendingPictures == null){
				pendingPictures = new Stack ();
				
			}
			DSMap mapObj = (DSMap)source; 
			Image image = new JReportMap().getMapImage(mapObj);
			if(image != null){
				int intwidth = getIntPropertyByName(mapObj,"Width");
	    		double dHeight = Unit.convertUnitToInch(getIntPropertyByName(mapObj,"Height"));
	    		int _height = (int)(dHeight*72.0*100.0/5.0);
	            double dwidth = Unit.convertUnitToInch(intwidth);
	            int _width = (int)((int)(dwidth*72.0*256.0/5.0)/1.42);
	            if(_width > 32767) _width = 32767;
	            if(_height > 32767) _height = 32767;
	            if(maxColumnWidths != null && maxColumnWidths[row] < (short)_width){
	                maxColumnWidths[row] = (short)_width;
	            }
	    		setRowHeight(startColumn,(short)_height);

				pendingPictures.push (new ImageCell(loc, image));
			}
        }
        else if (objectType == 33554465) {
            
    		// Same handling as the map branch above, with the image rendered through
    		// JReportGoogleMap.
    		int startColumn = column + sheetRow;
    		int endColumn = row + 1;
    		int startRow = row;
    		int endRow = startColumn + 1;
    		LocInfo loc = factory.createLocInfo(startRow,startColumn,endColumn,endRow);
			if(pendingPictures == null){
				pendingPictures = new Stack ();
				
			}
			DSGMap mapObj = (DSGMap)source; 
			Image image = new JReportGoogleMap().getMapImage(mapObj);
			if(image != null){
				int intwidth = getIntPropertyByName(mapObj,"Width");
	    		double dHeight = Unit.convertUnitToInch(getIntPropertyByName(mapObj,"Height"));
	    		int _height = (int)(dHeight*72.0*100.0/5.0);
	            double dwidth = Unit.convertUnitToInch(intwidth);
	            int _width = (int)((int)(dwidth*72.0*256.0/5.0)/1.42);
	            if(_width > 32767) _width = 32767;
	            if(_height > 32767) _height = 32767;
	            if(maxColumnWidths != null && maxColumnWidths[row] < (short)_width){
	                maxColumnWidths[row] = (short)_width;
	            }
	    		setRowHeight(startColumn,(short)_height);

				pendingPictures.push (new ImageCell(loc, image));
			}
        }
        else if(objectType == 65540){//filter control
            DSFilterControl ele = (DSFilterControl) source;
            writeCellOrLink(new Column(row,null,null,ele.getRender(),_locale, imageEngine, isColumned, excelCache).getField(column + sheetRow, factory),
                    ele,column,row);
        }
        else if(objectType == 65541){//parameter navigate button
            DSNavigateButton ele = (DSNavigateButton) source;
            writeCellOrLink(new Column(row,null,null,ele.getRender(),_locale, imageEngine, isColumned, excelCache).getField(column + sheetRow, factory),
                    ele,column,row);
        }
        else if(objectType == 65542){//parameter slider
            DSSlider ele = (DSSlider) source;
            writeCellOrLink(new Column(row,null,null,ele.getRender(),_locale, imageEngine, isColumned, excelCache).getField(column + sheetRow, factory),
                    ele,column,row);
        }
        else{
        	if (JRLog.isAd())
				JRLog.print("now can not treat this object : " + source + " when exporting line 1730 ");
        }
    }

    /**
     * ret is either an ImageLink, which is queued on pendingPictures to be drawn later, or an
     * ExcelCell, which is added at once. Other results are ignored.
     */
    private void writeCellOrLink(Object ret,JRObjectResult ele,int col,int r) throws DocumentException{
        // For an image link, startColumn is built from col + sheetRow and startRow from r,
        // following the caller's argument order. Without both span properties the link takes one
        // cell and widens column r to the image width; otherwise spans below 1 become 2. Example:
        // ColumnNumber 0 and RowNumber 3 give endRow r + 2 and endColumn col + sheetRow + 3.
        LocInfo loc = null;
        if(ret instanceof ImageLink){
            int startColumn,startRow;
            int endColumn,endRow;
            startRow = r;
            startColumn = col + sheetRow;
            
            if(ele.getPropertyByName("ColumnNumber") == null || ele.getPropertyByName("RowNumber") == null){
                int width = ((ImageLink)ret).width;
                int height = ((ImageLink)ret).height;
                fitColumnToWidth(r,width);
                endRow = startRow + 1;
                endColumn = startColumn + 1;
            }
            else{
                int colNumber = getColumnNumber(ele);
                int rowNumber = getRowNumber(ele);
                if(colNumber < 1)
                    colNumber = 2;
                if(getRowNumber(ele) < 1)
                    rowNumber = 2;
                
                endRow = startRow + colNumber;
                endColumn = startColumn + rowNumber;
            }
            loc = factory.createLocInfo(startRow,startColumn,endRow,endColumn);
            
            ((ImageLink)ret).setLoc(loc);
            if(pendingPictures == null){
                pendingPictures = new Stack();
            }
            pendingPictures.push(ret);
        }
        else if(ret instanceof ExcelCell){
            curSheet.addCell((ExcelCell) ret);
        }
    }


    /**
     * Paragraph colors come from getParagraphColor; a result that is not an ExcelCell is only
     * logged.
     */
    private void writeParagraph(DSParagraph paragraph,String content, int col, int r) throws JRStopEngineException, DocumentException{
        Color[] retColor = getParagraphColor(paragraph);
        Column column = new Column(r,content,retColor,paragraph,curBaseComm,curComm,true, imageEngine, isColumned, excelCache);
        Object ret = column.getField(col,factory);
        if(ret instanceof ExcelCell){
            curSheet.addCell((ExcelCell) ret);
        }
        else{
            if(JRLog.isAd())
                JRLog.print("Produce the multivalue container value error");
        }
    }    
    
    /**
     * A null render value writes nothing. The text is black on the color of the Background
     * property, and a RenderList render builds the Column with its flag set to true.
     */
    private void writeMultiValue(DSMultiValueContainer source, int col, int r) throws JRStopEngineException, DocumentException{
        Render render = source.getRender();
        Color[] retColor = new Color[3];
        String content = getRenderValue(render,null);
        if(content != null){
            fitColumnToObjectText(r, content, source);
            Color background = getColorPropertyByName(source,"Background");
            retColor[0] = Color.black;
            retColor[1] = background;
            Object ret = null;
            if(render instanceof RenderList){
                ret = new Column(r,content,retColor,source,curBaseComm,curComm,true, imageEngine, isColumned, excelCache);
            }
            else{
                ret = new Column(r,content,retColor,source,curBaseComm,curComm,false, imageEngine, isColumned, excelCache);
            }
            
            ret = ((Column)ret).getField(col,factory);
            if(ret instanceof ExcelCell){
                curSheet.addCell((ExcelCell) ret);
            }
            else{
                if(JRLog.isAd())
                    JRLog.print("Produce the multivalue container value error");
            }
        }
    }
    
    private void writeSection(DSSection section) throws IOException, JRStopEngineException, DocumentException{
        Object[][] objs = buildContainerGrid(section);
        writeRows(objs);
    }

    /**
     * Use the <code>PargarphValue</code> to save the string for a paragraph
     * or a single object (picture, field or chart) for a cell.
     */
    class PargarphValue {
        int x, y, w, h;

        /**
         * Concatenated text for text values; it stays null for object values, and getValue then
         * returns null.
         */
        StringBuffer text;

        /**
         * True when the value holds a single object instead of text; writeParagraphValue branches
         * on it.
         */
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

        public void add(int i) {

            w += i;

        }
    }

    private void writeRows(Object[][] rows) throws IOException, JRStopEngineException, DocumentException {

        int x, y;

        // Writes one grid block at sheetRow: cells first, row by row, then every picture queued
        // while doing so, and then sheetRow moves down by the block's row count, empty rows
        // included.
        int rowLength = rows.length;

        for (y = 0; y < rowLength; y++) {

            int cellCount = rows[y].length;

            // Cells past maxCols are dropped; for xls, a 300-cell row writes only its first 256.
            cellCount = cellCount > maxCols ? maxCols : cellCount;

            // maxColumnWidths is sized to the widest row written so far, keeping earlier widths
            // when it grows.
            if (maxColumnWidths == null)
                maxColumnWidths = new short[cellCount];
            else if (maxColumnWidths.length < cellCount) {

                short[] nht = new short[cellCount];
                for (int aa = 0; aa < (maxColumnWidths.length); aa++)
                    nht[aa] = maxColumnWidths[aa];
              
                maxColumnWidths = nht;

            }

            for (x = 0; x < cellCount; x++) {

                // Cell contents are dispatched by type: report objects, merged fields, Vectors of
                // objects sharing a cell, paragraph values and ready text cells; anything else is
                // ignored.
                if (rows[y][x] != null) {

                    if (rows[y][x] instanceof JRObjectResult) {

                        writeObject((JRObjectResult) rows[y][x], y, x);
                    }
                    else if (rows[y][x] instanceof FieldContainer) {

                        writeMergedField((FieldContainer) rows[y][x], y, x);
                    }
                    else if (rows[y][x] instanceof Vector) {

                        List obj = (Vector) rows[y][x];
                        for (int i = 0; i < obj.size(); i++) {
                            writeObject((JRObjectResult) obj.get(i), y, x);
                        }
                    }
                    else if (rows[y][x] instanceof PargarphValue) {
                        writeParagraphValue((PargarphValue) (rows[y][x]), y, x);
                    }
                    else if (rows[y][x] instanceof ReadyTextCell) {
                        writeTextCell((ReadyTextCell) (rows[y][x]), y, x);
                    }
                }
            }
        }
        // Pending pictures are drawn after all cells of the block, in reverse order of queueing,
        // and the stack is empty afterwards.
        if (pendingPictures != null) {

            int n = pendingPictures.size();
            while (--n >= 0) {

                Object obj = pendingPictures.pop();
                if (obj instanceof ImageCell) {
                    ImageCell imgCell = (ImageCell) obj;
                    LocInfo loc = imgCell.picLoc;
                    // An ImageCell holds either a finished image or a DSPicture; of the latter,
                    // only types 128 and 129 are written.
                    if (imgCell.isImage) {
                        writeImage(imgCell.image, loc);
                    }
                    else {
                        DSPicture cell = imgCell.cell;
                        int type = cell.getObjectType();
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

                    // An image link with a style gets its background drawn before the image.
                    if (img.getStyle() != null) {
                        writeImageLinkBackgroud(loc, curSheet, img.getStyle());
                    }
                    writeImageToSheet(img.img, loc, img.getLink());
                }

            }
        }
        sheetRow += rowLength;
    }

    /**
     * The ready text cell is written through a Column at the given row and column; results other
     * than ExcelCell are dropped.
     */
    private void writeTextCell(ReadyTextCell obj, int row, int col) throws JRStopEngineException, DocumentException {
        Column f = new Column(col, 0, obj, _locale, -1, imageEngine, isColumned, excelCache);
        Object field = f.getField(row, factory);

        if (field instanceof ExcelCell) {
            curSheet.addCell((ExcelCell) field);
        }
    }

    /**
     * Object values: a picture is anchored to its single cell, widens column x and sets the row
     * height before being queued; a field is written at its sheet row; a chart is placed by its
     * spans. Text values are written as one cell with empty colors.
     */
    private void writeParagraphValue(PargarphValue para, int y, int x) throws JRStopEngineException, IOException, DocumentException {
        if (para.isObjectValue) {
            if (para.object instanceof DSPicture) {
                LocInfo loc = factory.createLocInfo(x, y + sheetRow, x + 1, y + sheetRow + 1);

                Column f = new Column(0, "", null, para.object, curBaseComm, curComm, imageEngine, isColumned, excelCache);
                PictureInfo photo = (PictureInfo) f.getField(0, factory);
                photo.setLoc(loc);

                if (maxColumnWidths != null) {
                    // The width uses the same scaling as pictures in writeObject: 2 inches gives
                    // 7372. The height below turns 1 inch into 1440, and both are capped at
                    // Short.MAX_VALUE.
                    int w = (int) (Unit.convertUnitToInch(para.w) * 72 * 256 / 5);
                    w = w > Short.MAX_VALUE ? Short.MAX_VALUE : w;
                    if (maxColumnWidths[x] < w)
                        maxColumnWidths[x] = (short) w;
                }

                int h = (int) (Unit.convertUnitToInch(para.h) * 72 * 20);
                h = h > Short.MAX_VALUE ? Short.MAX_VALUE : h;

                setRowHeight(y + sheetRow, (short) h);

                if (pendingPictures == null)
                    pendingPictures = new Stack();

                // The picture is not written here; writeRows writes it after all cells of the block.
                pendingPictures.push(photo);

            }
            else if (para.object instanceof DSField) {
                writeField((DSField) para.object, y + sheetRow, x);

            }
            else if (para.object instanceof DSChartPlatform) {
                DSChartPlatform report = (DSChartPlatform) para.object;
                String chartKey = getChartInfoKey(report);

                int width = getColumnNumber(report);
                int height = getRowNumber(report);

                int columnStart = x;
                int columnEnd = x + width;
                int rowStart = y;
                int rowEnd = y + height;
                LocInfo loc = factory.createLocInfo(rowStart, columnStart, columnEnd, rowEnd);

                // As in writeObject, an error image goes to pendingPictures, and the chart info is
                // taken out of chartInfos so the chart is placed once.
                if (chartErrorImages.get(chartKey) != null) {
                    if (pendingPictures == null) {
                        pendingPictures = new Stack();
                    }
                    Image chartImg = (Image) chartErrorImages.remove(chartKey);
                    pendingPictures.push(new ImageCell(loc, chartImg));
                }
                else {
                    ChartInfoStore chartInfoStore = (ChartInfoStore) chartInfos.remove(chartKey);
                    curChartInfo = chartInfoStore.chartInfo;
                    curSheet.addChart(curChartInfo, loc);
                }
            }
        }
        else {
            Column f = null;
            Color[] colors = new Color[3];
            f = new Column(x, para.getValue(), colors, para.object, curBaseComm, curComm, true, imageEngine, isColumned, excelCache);
            Object field = f.getField(y + sheetRow, factory);
            if (field instanceof ExcelCell) {
                curSheet.addCell((ExcelCell) field);
            }

        }
    }

    /**
     * The column is widened for the merged text, using the merged width and the first field's font
     * size; the colors also come from that first field.
     */
    private void writeMergedField(FieldContainer f, int row, int col) throws JRStopEngineException, DocumentException {
        MergeFieldInfor mfi = f.getMergeInfor();
        fitColumnToText(col, f.getString(), mfi.getWidth(), getIntPropertyByName(mfi.getField(), "FontSize"));

        Color[] colors = excelCache.getFieldColor(mfi.getField());
        Column column = new Column(col, f.getString(), colors, mfi, curBaseComm, curComm, imageEngine, isColumned, excelCache);
        // Merged fields go to row + sheetRow, the row counted from the first block, while the row
        // passed in counts from the start of this block.
        ExcelCell cell = (ExcelCell) column.getField(row + sheetRow, factory);

        curSheet.addCell(cell);

    }

    /**
     * The property value is narrowed to short before being widened back to int, so values above
     * 32767 wrap: 70000 becomes 4464.
     */
    private int getRowNumber(JRObjectResult job) {
        return ((Number) (job.getPropertyByName("RowNumber")).getObject()).shortValue();
    }

    /**
     * Narrowed to short in the same way as getRowNumber.
     */
    private int getColumnNumber(JRObjectResult job) {
        return ((Number) (job.getPropertyByName("ColumnNumber")).getObject()).shortValue();
    }

    /**
     * Collects the rows of a sub report, stacking its children vertically.
     */
    private Object[][] buildVerticalSubReportGrid(DSSubReport report, int x, int y, final int iLevel) throws JRStopEngineException, DocumentException {
        Object[][] result = null;
        int diffLen = 0;
        List list = report.getChildren();

        if (subReportFrames == null) {
            subReportFrames = new Stack();
        }

        // The frame pushed here gets one {row, column} entry per section child, hidden or shown,
        // and per shown DSGroup; createLocInfo reads shape attach indices as positions in it while
        // this sub-report's shapes are written.
        Vector hiddenStack = new Vector();
        subReportFrames.push(hiddenStack);

        Vector addedShapes = new Vector();
        boolean hasSubSummary = excelFormular.hasSubSummary(report);
        for (int i = 0; i < list.size(); i++) {

            JRObjectResult job = getRealObject((JRObjectResult) list.get(i));
            int objectType = job.getObjectType();

            if (hasSubSummary) {
                collectSubSummary(job);
            }
            if (isExport(job)) {
                if ((objectType & 0x200) == 0x200) {
                    // Section grids are stacked: each new grid's rows go below the rows gathered
                    // so far, every row copied with its own width, and diffLen keeps where the new
                    // rows start.
                    if (result == null) {
                        result = buildContainerGrid((DSSection) job);
                        diffLen = 0;
                    }
                    else {
                        Object[][] objs = buildContainerGrid((DSSection) job);
                        if (objs != null) {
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
                    // Only the rows just added are checked, at sheet row x + iLevel + j and column
                    // y + k. Example: x 2, iLevel 30, j 4 and k 1 check row 36, column y + 1.
                    if (hasSubSummary) {
                        for (int j = diffLen; j < result.length; j++) {
                            for (int k = 0; k < result[j].length; k++) {
                                if (result[j][k] instanceof JRObjectResult) {
                                    if (isSubSummaryCell((JRObjectResult) result[j][k], x + iLevel + j, y + k)) {
                                        result[j][k] = null;
                                    }
                                }
                            }
                        }
                    }
                }
                else if ((objectType & 0x10) == 0x10) {
                    // Shapes are written after all children, while this sub-report's frame is
                    // still on the stack.
                    addedShapes.addElement(job);
                }
                else if (objectType == 262177) {
                    if (result == null) {
                        result = buildContainerGrid((DSBody) job);
                    }
                    else {
                        Object[][] objs = buildContainerGrid((DSBody) job);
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
                        objs = buildVerticalSubReportGrid((DSSubReport) job, x, y, iLevel);
                        break;
                    case 34:
                        objs = buildCrossTabGrid((DSCrossTab) job);
                        break;
                    case 45:
                        // The Horizontal property must hold a Boolean. When it is true, the
                        // children are laid out side by side by buildHorizontalSubReportGrid.
                        if ((Boolean) job.getPropertyByName("Horizontal").getObject()) {
                            objs = buildHorizontalSubReportGrid((DSSubReport) job, x, y, iLevel);
                            break;
                        }
                        objs = buildVerticalSubReportGrid((DSSubReport) job, x, y, iLevel);
                        break;
                    case 46:
                        objs = buildTabularGrid((DSTabular) job);
                        break;
                    case 512:
                    case 262181:
                        objs = buildContainerGrid((DSContainer) job);
                        break;
                    case 262179: {
                        long start = System.currentTimeMillis();
                        objs = buildWholeTableGrid((DSTableObject) job);
                        long end = System.currentTimeMillis();
                        hasTableObject = true;
                        tableRelayoutTime += end - start;
                        break;
                    }
                    case 262183:
                        objs = new Object[][]{
                            {job}
                        };
                        break;
                    default:
                        // Other containers with bit 0x20 are laid out by index as a sub-list, with
                        // x + iLevel passed as maxColumn and filtering off.
                        objs = buildIndexedGrid((DSContainer) job, x + iLevel, y, true, false);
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
            // realRow is the row where the last added block began. With x 10 and sections of 3 and
            // 2 rows, the first section's entry is {10, y} and the second's is {13, y}.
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
        for (int i = 0; i < addedShapes.size(); i++) {
            writeShape((DSShape) addedShapes.elementAt(i), iLevel);
        }
        // The frame is popped, so shapes written later no longer see this sub-report's positions.
        subReportFrames.pop();

        return result;
    }

    /**
     * Collects the rows of a horizontal sub report, placing its children side by side.
     */
    private Object[][] buildHorizontalSubReportGrid(DSSubReport report, int x, int y, final int iLevel) throws JRStopEngineException, DocumentException {
        Object[][] result = null;
        List list = report.getChildren();
        if (subReportFrames == null) {
            subReportFrames = new Stack();
        }

        Vector hiddenStack = new Vector();
        subReportFrames.push(hiddenStack);

        Vector addedShapes = new Vector();
        boolean hasSubSummary = excelFormular.hasSubSummary(report);
        for (int i = 0; i < list.size(); i++) {

            JRObjectResult job = getRealObject((JRObjectResult) list.get(i));
            int objectType = job.getObjectType();

            if (hasSubSummary) {
                collectSubSummary(job);
            }
            int len = 0;
            // len is the column count before this child is attached. appendColumns builds
            // rectangular arrays, so row 0 gives the width of every row.
            if (result != null) {
                len = result[0].length;
            }
            if (isExport(job)) {
                if ((objectType & 0x200) == 0x200) {

                    // Each section's grid goes to the right of what has been gathered, and only
                    // its new columns, from len on, are checked for sub-summaries.
                    result = appendColumns(result, buildContainerGrid((DSSection) job));

                    if (hasSubSummary) {
                        for (int j = 0; j < result.length; j++) {
                            for (int k = len; k < result[j].length; k++) {
                                if (result[j][k] instanceof JRObjectResult) {
                                    if (isSubSummaryCell((JRObjectResult) result[j][k], x + iLevel + j, y + k)) {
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
                    result = appendColumns(result, buildContainerGrid((DSBody) job));
                }
                else if (job instanceof DSSubReport) {
                    // A nested sub report here is always collected with buildVerticalSubReportGrid, stacking its own
                    // children vertically.
                    result = appendColumns(result, buildVerticalSubReportGrid((DSSubReport) job, x, y, iLevel));
                }
                else if ((objectType & 0x20) == 0x20) {
                    result = appendColumns(result, buildContainerGrid((DSContainer) job));
                }
                else if (JRLog.isAd())
                    JRLog.print("Now, can not treat this object : " + job
                            + " in subreport columned(write)!");
            }
            // Frame entries use the fixed row x and the column where the child's block began.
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
            writeShape((DSShape) addedShapes.elementAt(i), iLevel);
        }
        subReportFrames.pop();

        return result;
    }

    /**
     * With hasSubReport, columns that are empty in every row are removed first. The result is then
     * appended to the right of original, in a grid widened to hold it, and with hasSubSummary
     * every new cell is checked at row x + i, column y + j and cleared if it is a sub-summary.
     * Example: original 2×3 and a 3×2 result give 3×5, with the result in columns 3 and 4.
     */
    private Object[][] appendSubListColumns(int x, int y, Object[][] original, Object[][] result, boolean hasSubReport, boolean hasSubSummary)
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
                    // Short rows count as empty in the columns they lack.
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

        int orLen = (original == null ? 0 : original[0].length);
        int rowIndex = (original == null ? 0 : original.length);
        Object[][] temp = new Object[rLen > rowIndex ? rLen : rowIndex][maxColumn + orLen];

        for (i = 0; i < rowIndex; i++) {
            System.arraycopy(original[i], 0, temp[i], 0, original[i].length);
        }

        for (i = 0; i < rLen; i++) {
            if (hasSubSummary) {
                for (j = 0; j < maxColumn; j++) {
                    boolean needNull = false;
                    if ((newResult[i])[j] instanceof JRObjectResult) {
                        if (isSubSummaryCell((JRObjectResult) newResult[i][j], x + i, y + j)) {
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
    private Object[][] appendColumns(Object[][] original, Object[][] result) {
        // The output is as tall as the taller grid and as wide as original's first row plus
        // result's widest row. Example: a 2×3 original and a 3×2 result give 3×5, and original has
        // no cells in row 2.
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
            int diffCol = oldObjs[0].length;
            int diffLen = oldObjs.length;
            int objLen = result.length;
            if (objLen > diffLen)
                diffLen = objLen;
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

    /**
     * The sheet index and name are passed with the position; a true result makes the caller put
     * null in that cell.
     */
    private boolean isSubSummaryCell(JRObjectResult job, int row, int col) throws JRStopEngineException {
        return excelFormular.treatSubSummary(job, row, col, curSheetIndex, getCurSheetName());
    }

    /**
     * Crosstabs are laid out by pixel position rather than by index.
     */
    private Object[][] buildCrossTabGrid(DSCrossTab crossTab) {
        return buildGridByPosition(crossTab);
    }

    private void writeField(DSField field, int row, int col) throws JRStopEngineException, DocumentException {
        int objectType = field.getObjectType();
        // A type 261 field is written from its render, as a cell or an image link.
        if (objectType == 261) {
            Render render = field.getRender();
            writeCellOrLink(new Column(col, null, null, render, _locale, imageEngine, isColumned, excelCache)
                    .getField(row, factory), field, row, col);
            return;
        }
        boolean textField = isTextField(field);
        String value;
        // Text fields add their toString time to toStringTime and widen the column to their text;
        // other fields write an empty value and widen the column to the field's width.
        if (textField) {
            long start = System.currentTimeMillis();
            value = field.toString();
            long end = System.currentTimeMillis();
            toStringTime += end - start;
            int[][] lineBreakPos = field.getLineBreakPos();
            if (lineBreakPos != null) {
                value = Painter.adjustString(value);
                if (objectType == 257) {
                    int startLine = field.getStartLine();
                    int endLine = field.getEndLine();
                    if (endLine >= 0) {
                        int lastLine = Math.min(lineBreakPos.length - 1, endLine) < 0 ? 0
                                : Math.min(lineBreakPos.length - 1, endLine);
                        value = value.substring(lineBreakPos[startLine][0], lineBreakPos[lastLine][0] + lineBreakPos[lastLine][1]);
                    }
                }
                else if (value.length() > 50) {
                    int startLine = field.getStartLine();
                    int endLine = field.getEndLine();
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
            fitColumnToObjectText(col, value, field);
        }
        else {
            value = "";
            if (maxColumnWidths != null) {
                int w = (int) (Unit.convertUnitToInch(field.getWidth()) * 72 * 256 / 5);
                w = w > Short.MAX_VALUE ? Short.MAX_VALUE : w;
                if (maxColumnWidths[col] < w)
                    maxColumnWidths[col] = (short) w;
            }
        }
        writeFieldCell(field, value, row, col, textField);
    }
	
      /**
       * A null value writes nothing. With a field, the Column's DB time goes into getDBTime, and
       * an image link is anchored to one cell with the row height set to a third of the image
       * height before being queued. Without a field, the result is cast to ExcelCell and added.
       */
      private void writeFieldCell(DSField field , String kw,int i , int K , boolean isModifyContent )  throws JRStopEngineException,DocumentException{
		if(kw==null){
			return;
		}
		Color[] fontAndBackColor= excelCache.getFieldColor(field); 
		Column column=new Column(K,kw,fontAndBackColor,field,curBaseComm,curComm,imageEngine,isColumned,excelCache);
		column.setIsTextField(isModifyContent);
		
		if(field!=null)
		{
			Object obj=column.getField(i,factory);
			
			getDBTime+=column.getDbValue;
			if(obj instanceof ExcelCell){
				ExcelCell cell = (ExcelCell)obj;
				HyperLink h = cell.getHyperLink();
				// Type-8 hyperlink cells are held in links with curSheetIndex and not added to the sheet here.
				if(h!=null && h.getType()==8)
					links.put(cell, Integer.valueOf(curSheetIndex));
				else
					curSheet.addCell(cell);
			}else if( obj instanceof ImageLink ) {
				
				int row = i;
				int col = K ;
				int row1 = i + 1;
				int col1 = K + 1;
				int dx1  = 0;
				int dy1  = 0;		
				
				//Set Row Height 
				setRowHeight( row, (short)( ( (ImageLink)obj ).height /3 ));
				
				LocInfo am = factory.createLocInfo(col, row, col1, row1);
				am.setRightOffset( dx1 );
				( (ImageLink)obj ).setLoc( am );	
				if(pendingPictures==null)
					pendingPictures=new Stack<>();
				pendingPictures.push(obj);
			}
		}else{
			curSheet.addCell(  (ExcelCell)column.getField(i,factory) );
		}
			
	}

	/**
	 * Registration dispatch by object type. Containers with bit 0x20 recurse through their kind of
	 * registration, type 71 charts are registered, type 129 media pictures are fetched, fields
	 * with a start line other than -1 register their colors, sections recurse, and type 4096
	 * registers UDO colors. Maps of types 40 and 33554465 register nothing.
	 */
	private void registerObject(JRObjectResult r){
		int  vo=r.getObjectType();

		if((vo&0x0020)==0x0020){
			switch(vo){
				case 33:
					loadColumnedTool(); 
					if( columnedTool!=null )
						columnedTool.setSubCor((DSSubReport)r);
					// falls through to the children of the sub report
				case 37:
				case 45:
					registerSubReport((DSSubReport)r);break;
				case 36:
					registerContainer((DSTextObj)r);
					return;
				//These are nodes don't need process
				case 40:
				case 33554465:
					return;
				case 262178:
					registParagrphColor((DSParagraph)r); break;
				case 262179:
					registerTable((DSTableObject)r);
					return;
				default:
					registerContainer((DSContainer)r);	break;
			}
		}else if((vo&0x0040)==0x0040){
			if(vo==71){
				registerChart((DSChartPlatform)r);
			}
		}else if((vo&0x0080)==0x0080){
			if(vo==129){
				getMediaField((DSPicture)r);
			}
		}else if((vo&0x0100)==0x0100 && ((DSField) r).getStartLine() != -1){
			registerFieldColor((DSField) r);
		}else if((vo&0x0200)==0x0200){
			registerContainer((DSSection)r);
		}else if(vo==4096){
			registerUDOObject((JRVisiableResult)r);
		}else if(JRLog.isAd()){
			JRLog.print("Now, Can not treat this object : "+r+" type is : "+vo+ " When export to excel");
		}
		
	}
	/**
	 * The flag limits creation to one attempt; if loading fails columnedTool stays null and is not
	 * retried.
	 */
	private void loadColumnedTool() {
		if (toolLoadPending) {
			Object obj = new ClassLoad().createTool();
			columnedTool = (ExportColumnedTool)obj;
			toolLoadPending = false;
		} 
	}
	
	/**
	 * Looks the tool class up by name through ClassLoader.loadClass and creates it with its
	 * no-argument constructor; any failure is logged and null is returned.
	 */
	private class ClassLoad extends ClassLoader {
  
		Object createTool() {
			Object obj = null;
			try {
				Class cl = loadClass("jet.export.excel.ColumnedRptTool");
				obj = cl.newInstance();
			} catch (Exception e) {
			 
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402110);
				}
			} 
			return obj;
		} 
		} 
		
	private void registerUDOObject(JRVisiableResult base) {
		registerUDOColor(base);
	}
	
	/**
	 * Sections are registered when exported, and also when they are hidden but visible type 2563
	 * sections with RepeatInDetailPanel, because layoutSubReport writes those through
	 * detailRepeatGrid. Exported shapes register their colors: type 22 its LineColor, other shapes
	 * their BorderColor and Background.
	 */
	private void registerSubReport(DSSubReport d) {
		List cls = d.getChildren();
		for(int i = 0 ; i <cls.size();i++){
			JRObjectResult r = (JRObjectResult)cls.get(i);
				
			r = getRealObject(r);
			
			int objectLogic = r.getObjectType();
			
			if ((objectLogic&0x0200) == 0x0200) {	
				if (isExport(r)) {
					registerContainer((DSSection)r);
				} else if (r.getObjectType() == 2563 && visible(r)) {
					boolean value = false;
					Propertiable p = r.getPropertyByName("RepeatInDetailPanel");
					
					if (p != null)
						value = ((Boolean)p.getObject()).booleanValue();
					
					if (value)
						registerContainer((DSSection) r);						
				}
			} else if (isExport(r)) {
				if((objectLogic&0x0010)==0x0010){
					Color fc = null,bk = null;
			     	switch (objectLogic) {
						case 22:
							fc = getColorPropertyByName(r, "LineColor");
							break;
						default :	
							fc=getColorPropertyByName(r,"BorderColor");
							bk = getColorPropertyByName(r, "Background");
					}
					
			    	if(bk!=null)
						workBook.registerColor(bk);
					
					if(fc!=null)
			    		workBook.registerColor(fc);
			    } else if (objectLogic == 262177) {
			    	registerContainer((DSBody)r);
			    } else 
			    	registerObject(r);
			}
		}
	}
								
	private void registerTable(DSTableObject t){
		// table objects are registered with the relayout table
		if (true) {
			// relayoutTable is created on the first table and reused. Each call first passes the
			// page number, chart block index and chart maps, so relayoutTable works with the same
			// chart maps that writeObject reads.
			if (relayoutTable == null)
				relayoutTable = ExportLayoutFactory.getInstance(excelFormular, workBook, factory.getChartFactory(), isExportShape, excelCache);
			
			relayoutTable.setCurrentInfo(curPageNumber, chartBlockIndex, chartKeyCounts, chartErrorImages, chartInfos);
			
			relayoutTable.register(t);
			return;
		}
		List comm = t.getChildren();
		DSTemplatible combo=t.getTemplate();
		Hashtable key; 	
		ArrayList ty;
		if (templateColumns == null) {
			templateColumns=new Hashtable();
			templateRows=new Hashtable();
		}
		if (templateColumns.containsKey(combo)) {
			key = (Hashtable)templateColumns.get(combo);
			ty = (ArrayList)templateRows.get(combo);
		} else {
			key=new Hashtable();
			ty = new ArrayList();
		} 
		int size = comm.size();
		for (int i = 0; i < size; i ++) {
			JRObjectResult result = (JRObjectResult)comm.get(i);
			if (isGroup(result)) {
				continue;
			} 
			DSTableRow re = (DSTableRow)result;
			DSTemplatible drr = re.getTemplate();
			List l = re.getChildren();
			if (!ty.contains(drr)) {
				ty.add(drr);
				short rtu = 0;
				if (l.size() == 1) {
					DSTableCell o = (DSTableCell)l.get(0);
					key.put(new PDI(o.getX(), o.getWidth()), new Short((short)0));
				} else {
					for (int j = 0 ; j < l.size(); j++) {
						DSTableCell o = (DSTableCell)l.get(j);
						PDI zzz = new PDI(o.getX(), o.getWidth());
						if (key.containsKey(zzz)) {
							short p = ((Short)key.get(zzz)).shortValue();
							if (p > rtu)
								rtu = p;
							else
								key.put(zzz, new Short(rtu));
						} else {
							key.put(zzz, new Short(rtu));
						}
		     			rtu += getCellColumnExtent(o);
					}
				}
			}
		
			for (int k = 0; k < l.size(); k ++) {
				JRObjectResult res=getRealObject((JRObjectResult)l.get(k));
				if(isExport(res)) {
					registerObject(res);
				}
			}
		}
		
		
		templateColumns.put(combo, key);	
		templateRows.put(combo, ty);
	}

	/**
	 * Returns the furthest column extent among the cell's children: ColumnIndex for fields,
	 * ColumnIndex-1 plus getColumnNumber() for pictures and charts. Other children count 0, so an empty
	 * cell gives 0.
	 */
	private short getCellColumnExtent(DSTableCell o) {
		List l = o.getChildren();
		short size = 0;
		for(short i= 0 ;i<l.size();i++){
			JRObjectResult zzz = (JRObjectResult)l.get(i);
			
			int vo=zzz.getObjectType();
			int cCS = 0;
			if ((vo&0x0100) == 0x0100) {

				cCS = getColumnIndex(zzz) + 1;
			} else if ((vo&0x0080) == 0x0080||vo==71) {
				cCS = getColumnIndex(zzz)+getColumnNumber(zzz);
			}
			
			size = (short)(cCS>size?cCS:size);
		}
		return size;
	}
	
	class ColExp extends PDI {
		int index;
		
		public ColExp(int x,int w,int index) {
			super(x,w);
			this.index=index;
		}
	}

	/**
	 * Children are visited in the order zOrder returns. A parameter form showing its title
	 * registers the title colors when color export is on, and every exported child is then
	 * registered through registerObject, which recurses into nested containers.
	 */
	private void registerContainer(DSContainer ds) {
		List currentList = zOrder(ds.getChildren());
		int size = currentList.size();
		if (ds instanceof DSParameterForm) {
			DSParameterForm form = (DSParameterForm) ds;
			if (getNewBoolean(form, "IsShowTitle")) {
				Color titleBackColor = getNewColorProperty(form, "TitleBackground");
				Color titleForeColor = getNewColorProperty(form, "TitleForeground");
				if(isExportColor) {
					if(titleBackColor != null) {
						workBook.registerColor(titleBackColor);
					}
					workBook.registerColor(titleForeColor);
				}
			}
		}		
		for(int index = 0 ; index<size ;index ++){
			JRObjectResult uu = (JRObjectResult)currentList.get(index);
			uu=getRealObject(uu);
			if(isExport(uu)) {
				registerObject(uu); 
			}
		}
	}
	

	
	/**
	 * Key made of two ints, used for cell positions; two keys are equal when both ints match.
	 */
	class PDI{
		
		int x,width;
		
		public PDI(int x1,int width1){
			this.x=x1;
			this.width=width1;
		}
		
		public boolean equals(Object o){
			if(o instanceof PDI){
				PDI p=(PDI)o;
				if(p.x==x&&p.width==width)
					return true;
				else
					return false;
			}else
				return false;
		}
		
		/**
		 * Every PDI hashes to 0, so equal PDIs always share a Hashtable bucket, and lookups are
		 * decided by equals.
		 */
		public int hashCode() {
			return 0;
		}

	}
	
	/**
	 * Each chart key ends up in exactly one map: the error image in chartErrorImages, or the chart
	 * info in chartInfos.
	 */
	private void registerChart(DSChartPlatform t) {
		// getChartInfoKey gives the key under which writeObject and writeParagraphValue later look
		// the chart up and remove it.
		ExcelChartWriter ex = new ExcelChartWriter(factory.getChartFactory(), excelCache);
		
		String gQ=getChartInfoKey(t);
		ex.createChartInfo(t);
		if(ex.isError()){
			chartErrorImages.put(gQ, ex.getErrorImage());
		}else{
			ChartInfoStore zz = new ChartInfoStore();
			zz.chartInfo=ex.getChartInfo();
			chartInfos.put(gQ,zz);
		}
	}
	
	/**
	 * super.free runs first. colWidths and maxColumnWidths are dropped, and the formula object and
	 * relayout table are freed and cleared, so a second call skips them.
	 */
	protected void free() 		
				throws IOException,  DocumentException {					  								
				super.free();
				colWidths=null;
				maxColumnWidths=null;
				if(excelFormular!=null){
					excelFormular.free();
					excelFormular=null;
				}
				
				if (relayoutTable != null) {
					relayoutTable.free();
					relayoutTable = null;
				}
	}

	//moves the cells of b whose x lies between the left edge and the middle of cc
	//into a new column headed by cc, ordered by y
	private CellCol extractColumn(CellCol b,Cell cc){
		// Example: a head cell at x 100 with width 40 gives middleW 120, so cells with x from 100
		// to 120 move. Moved cells stay ordered by y, an equal y going after those already there,
		// and i is stepped back after each delete so no cell is skipped.
		int middleW=cc.width/2+cc.x;
		CellCol rr=new CellCol(1024);
		rr.add(cc); 
		for(int i=0;i<b.length;i++){
			Cell cell=b.col[i];
			if(cell.x>=cc.x && cell.x<=middleW ){
				b.delete(i--);
				int count=0;
				for(;count<rr.length;count++){
					Cell cc1=rr.col[count];
					if(! (cc1.y<=cell.y) )
						break;
				} 
				rr.insert(cell,count);
				rr.updateWidth(cell.width);	
			} 
			
		} 
		
		return rr;
	} 
	
	/**
	 * Entries below 0 leave the column at its default width; the result tells layoutPage whether
	 * any width was set.
	 */
	private boolean setColumnWidths(ExcelWorkSheet c,int[] s){
		boolean sign=false;
		if(s!=null){
			for(short i=0;i<s.length;i++){
				if(s[i]>=0){
					sign=true;
					c.setColWidth(i,toColumnWidth(s[i]));
				}
			}
		}
		return sign;
			
	} 

	/**
	 * Example: 10 gives (2560 + 182) / 48.75, about 56.25.
	 */
	private double toColumnWidth (int ap){
		double  u=ap*256+182;
		return u/48.75;
	} 
	
	
	/**
	 * ColumnIndex is 1-based, so 1 gives 0 and 0 gives -1, which callers test for.
	 */
	private int getColumnIndex(JRObjectResult r){
		return ((Integer)r.getPropertyByName("ColumnIndex").getObject()).intValue()-1;
	} 
					
	/**
	 * RowIndex is 1-based in the same way as ColumnIndex.
	 */
	private int getRowIndex(JRObjectResult jro){
		return((Integer)jro.getPropertyByName("RowIndex").getObject()).intValue()-1;
	} 
	
	/**
	 * Small set of ints kept in insertion order; duplicates are ignored, the array doubles when
	 * full, and unused slots hold -2.
	 */
	class IntegerContainer{
		private int[] values;
		private int count=0;
		
		private IntegerContainer(){
		}
		
		public IntegerContainer(int size){
			this();
			values=new int[size];
			values=fill(values,size);
		}
		
		public void add(int v){
			if(contains(v))
				return;
			if(count<values.length){
				values[count]=v;
			}else{
				// Example: a full array of 10 becomes 20 slots, the first 10 copied and the rest
				// set to -2.
				int[] grown=new int[values.length*2];
				int[] filled=fill(grown,grown.length);
				System.arraycopy(values,0,filled,0,count);
				values=filled;
				values[count]=v;
			}
			count++;
		}
		
		public boolean contains(int v){
			for(int i=0;i<count;i++){
				if(values[i]==v)
					return true;
			}
			return false;
		}
		
		/**
		 * Only the first count slots are reset.
		 */
		void clear(){
			values=fill(values,count);
			count=0;
		}
		
		//marks the first n slots as empty (-2)
		private int[] fill(int[] arr,int n){
			for(int i=0;i<n;i++){
				arr[i]=-2;
			}
			return arr;
		}
	} 
	
	
	/**
	 * Holds several fields merged into one cell. Built from two fields, it keeps them and arranges
	 * them into text and width the first time getString, getWidth or getMergeInfor is called.
	 * Built from a field and a string, its text and width are fixed at once, and addObject throws.
	 */
	class FieldContainer{
			private Vector fields;
			private String mergedText;
			private boolean init=true,isBasicStringValue=false;
			
			private Vector rows;
				//the field only is used to record font information
			private DSField f;
			private int w;
		
		public FieldContainer(DSField f,DSField vv){
			fields=new Vector(2);
			addObject(f);
			addObject(vv);
		}
		
		/**
		 * The text is the field's text, a space, then mergedText; the width is the field's Width
		 * plus towW.
		 */
		public FieldContainer(DSField f,String mergedText,int towW){
			
			this.mergedText=f.toString()+" "+mergedText;
			 
			this.f=f;
			w=ColumnedXls.this.getIntPropertyByName(f,"Width")+towW;
			init=false;
			isBasicStringValue=true;
			
		}
		
		public int getWidth(){
			if(init){
				arrange();
			}
			return w;
		}
		
		public void addObject(DSField f){
			 
			if(isBasicStringValue)
				throw new RuntimeException("Can not invoke this method "
							+"if Create this object with Constructor "
							+"\"FieldContainer( DSField field, String v, int towW )\"");	
			fields.add(f);
		}
		
				/**
				 * Appends with a space and adds y to the width. In field mode getString arranges
				 * the fields first, so the added text follows theirs.
				 */
				public void addValue(String mergedText,int y){
					this.mergedText=getString()+" "+mergedText;
					w+=y;
		}
		
		public MergeFieldInfor getMergeInfor(){
			if(init){
				arrange();
			}
			MergeFieldInfor f=new MergeFieldInfor(this.f);
			f.setWidth(w);
			return f;
		}
		
		
		public String getString(){
			if(init){
				arrange();
			}
			return mergedText;
		}
		
		//groups the fields into lines by their vertical position and sorts each line by x
		private void arrange(){
			
			// Lines are compared through the first field of each line. A field joins a line when
			// its top equals the line's top, when one field's vertical extent contains the
			// other's, or when their overlap is large enough; otherwise it starts a new line,
			// inserted by top.
			rows=new Vector();
			Vector first = new Vector();
			rows.add(first);
			 
			for(int i=0;i<fields.size();i++){
 			 
				DSField f1 = (DSField)fields.get(i);
				int y=f1.getY();
				int h2 = y+f1.getHeight();
				//true while the field belongs to no existing line
				boolean addTo=true;
			
				out:for(int j=0;j<rows.size();j++){
					Vector current=(Vector)rows.get(j);
					if(current.isEmpty()){
						current.add(f1);
						addTo=false;
						break out;
					}
					
					DSField c1=(DSField)current.get(0);
					int j1 = c1.getY();
					int j2 = j1+c1.getHeight();
					if(y ==j1){
						current.add(f1);
						addTo=false;
						break out;
					}
					//inner 
					 if( y<j1 &&h2>=j2 ||j1<y &&j2>=h2){
						current.add(f1);
						addTo=false;
						break out;
					}
					
					// h1 is the overlap and h22 the combined extent, and the field joins when h1 >
					// h22 − h1 + 0.4·h22. Example: against a line field at y 0 with height 10, a
					// field at y 1 with height 10 joins (9 > 6.4), while one at y 2 does not (8 >
					// 8.8 fails).
					if(!(j2<=y ||h2<=j1)){
						
						int h1=0,h22=0;
						if(y<j1){
							h1=h2-j1;
							h22=j2-y;
						}else{
							h1=j2-y;
							h22=h2-j1;
						} 
						
						if( (h1>( h22-h1+ h22*0.4)) ){
							current.add(f1);
							addTo=false;
							break out;
						}
						
					}
					
					
				}
				
				
				if(addTo){
					Vector fn = new Vector(1);
					fn.add(f1);
					int inde=rows.size();
					int rows1=0;
					outer1:for(;rows1<inde;rows1++){
						  Vector element = (Vector)rows.get(rows1);
						  int y1=((DSField)element.get(0)).getY();
						  if(y<y1){
							   rows.insertElementAt(fn, rows1);
							   break outer1;
						  }
					}
					if(rows1==inde)
						rows.add(fn);
			}
		}
		
		
		
		// Each line is re-sorted by x, an equal x putting the narrower field first.
		for(int i=0;i<rows.size();i++){
			Vector n = (Vector)rows.get(i);
			int zZ = n.size();
			Vector rr = new Vector(zZ);
			for(int j=0;j<zZ;j++){
				if(rr.isEmpty()){
					rr.add(n.get(j));
				}else{
			
				DSField f1 = (DSField)n.get(j);
				boolean xx=true;
				out:for(int k=0;k<rr.size();k++){
					DSField l = (DSField)rr.get(k);
					if(f1.getX()<l.getX()){
						rr.insertElementAt(f1,k);
						xx=false;
						break out;
					}else if(f1.getX()==l.getX() && f1.getWidth()<l.getWidth()){
						rr.insertElementAt(f1,k);
						xx=false;
						break out;
					}
					
				}
				if(xx)
					rr.add(f1);
			}
			}
			rows.set(i,rr);
		}
		
		// The first field of the top line supplies the font. The text joins all fields line by
		// line with single spaces, and the width sums their Width properties. The field list is
		// then cleared, so arrange runs only once.
		f=(DSField)((Vector)rows.get(0)).get(0);
		this.mergedText="";
		w=0;
		for(int i=0;i<rows.size();i++){
			Vector elem = (Vector)rows.get(i);
			for(int j=0;j<elem.size();j++){
				if(i==0&&j==0){
					mergedText=((DSField)elem.get(j)).toString();
				}else{
					mergedText=mergedText+" "+((DSField)elem.get(j)).toString();
				}
				w+=ColumnedXls.this.getIntPropertyByName(((DSField)elem.get(j)),"Width");
			}
		}
		
		fields.clear();
		 
		rows.clear();
		
		init=false;
		}
	}

	class CRInfor{
	}
}
