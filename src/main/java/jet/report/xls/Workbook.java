package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import util.RandomAccessStream;

/**
 * Represents an Excel Workbook.
 * 一个Workbook为一个Excel文件 ;
 */
public class  Workbook implements DataConstants{
    String path;
    WorkbookHeader header = new WorkbookHeader();
    /**
     * Fixed-size cache of loaded sheets. worksheetCount counts the filled slots and never exceeds
     * its length, while sheetInfos gains one entry per add(), so sheetInfos.size() can be larger
     * than worksheetCount.
     */
    Worksheet[] worksheets;
    WorkbookFooter footer = new WorkbookFooter();
    ArrayList sheetInfos =  new ArrayList(4);
    GlobalWorksheet globalWorksheet;
    int worksheetCount;
    RandomAccessStream randomAccess = new RandomAccessStream();
    String tempFile;


    /**
     * Creates a new Workbook that save it file as the given path. if the
     * maxWorksheets is smaller than or equal to 0, it uses the default value,
     * that is 4.
     * @param fileName Path for the file.
     * @param maxWorksheets worksheets count in the workbook.
     */
    public  Workbook(String fileName, int maxWorksheets, String tempFile) {
        // A zero or negative capacity falls back to 4, the same value the two-argument constructor
        // passes.
        if(maxWorksheets <=0){
        	maxWorksheets = 4;
        }
        this.worksheets = new Worksheet[maxWorksheets];
        this.path = fileName;

        this.globalWorksheet = new GlobalWorksheet(fileName);
        this.globalWorksheet.setSheetInfos(this.sheetInfos);

        this.tempFile = tempFile;
    }

    /**
     * Creates a new Workbook that save it file as the given path.
     * @param fileName Path for the file.
     */
    public Workbook(String fileName, String tempFile) {
        this(fileName, 4, tempFile);
    }

    /**
     * Gets the GlobalWorksheet in the workbook.
     * @return globalWorksheet in the workbook.
     */
    public GlobalWorksheet getGlobalWorksheet() {
        return this.globalWorksheet;
    }

    /**
     * Writes the workbook to the given stream.
     * @param out OutputStream write will to.
     * @exception IOException
     *                IO exception.
     */
    public void output(OutputStream out) throws IOException {
        // The count comes from sheetInfos, not worksheetCount, so sheets evicted from the cache
        // are still written; getWorksheet(i) reloads them.
        int worksheetCount = sheetInfos.size();

        // 没有sheet时添加一个空sheet ;
        if (worksheetCount == 0) {
            add(new Worksheet("UTF-8"));
            worksheetCount = 1;
        }

        this.globalWorksheet.setDefaultNames();

        // Build sheet offsets
        int dataLen = this.footer.check(this.sheetInfos,
                                        this.globalWorksheet,
                                        this.header,
                                        this.path);

        // Write Header
        header.write(out);
        // Write global worksheet
        globalWorksheet.write(out, this.randomAccess);
        // Write each worksheet
        for (int i = 0; i < worksheetCount; i++) {
            getWorksheet(i).write(out, this.randomAccess);
            //输出一个sheet后把randomAccess的指针置0 ;
            this.randomAccess.seek(0);
        }
        
	        // dataLen is computed by footer.check before any bytes are written. For example, 1000
	        // gets 3096 zero bytes, 5000 gets 120 bytes of 0xFF to reach 5120, and an exact
	        // multiple of 512 at or above 4096 gets none.
	        if (dataLen < MINI_CUTOFF) {
	        	// 如果小于4096，则补齐
	            for (int i = 0; i < MINI_CUTOFF - dataLen; i++) {
	                out.write(0x0);
	            }
	        }else if(dataLen >= MINI_CUTOFF && dataLen % SECTOR != 0){
	        	// 如果大于4096,则按照512字节对齐
	        	int worksheetLen = SECTOR - dataLen % SECTOR;
	        	for (int i = 0; i < worksheetLen; i++) {
	        		out.write(0xFF);
	            }
	        }
        // Write Footer
        footer.write(out);
    }

    /**
     * Releases all internal resources used.
     * @exception IOException
     *                IO exception.
     */
    public void free() throws IOException {
        // After this call header, globalWorksheet and footer are null, so the workbook cannot be
        // output again.
        this.randomAccess.close();
        this.header = null;
        this.globalWorksheet.releaseSheetInfos();
        this.globalWorksheet = null;

        int liCount = this.sheetInfos.size();
        while (--liCount>=0) {
        ((SheetInfo) this.sheetInfos.get(liCount)).release();
        }

        liCount = this.worksheetCount;
        // Only filled slots are released; slots at or beyond worksheetCount were never assigned.
        while (--liCount>=0 ) {
            this.worksheets[liCount].free();
            this.worksheets[liCount] = null;
        }

        this.footer = null;

    }

    /**
    * Adds a Worksheet to the workbook.
    * @param worksheet
    *            Worksheet to be added.
    * @exception IOException
    *                IO exception.
    */
    public void add(Worksheet worksheet) throws IOException {
    	// 多sheet页，唯一标志 ;
        worksheet.index= this.sheetInfos.size();
        // index was just set to this sheet's position in sheetInfos; getWorksheet(int) and
        // leastRecentlyUsedIndex look sheets up by that value.
        if (this.worksheetCount < this.worksheets.length) {
            this.worksheets[this.worksheetCount] = worksheet;
            this.sheetInfos.add(new SheetInfo(worksheet));
            this.worksheetCount++;
        } else {
            // When the cache is full, the new sheet takes the slot chosen by
            // leastRecentlyUsedIndex, and worksheetCount stays at capacity.
            this.worksheets[this.leastRecentlyUsedIndex()] = worksheet;
            this.sheetInfos.add(new SheetInfo(worksheet));
        }
    }

    /**
     * Gets the nth Worksheet in the Workbook.
     * @param No
     *            The target sheet number.
     * @return The Worksheet wanted.
     * @exception IOException
     *                IO exception.
     */
    public Worksheet getWorksheet(int No) throws IOException {
        if (No < this.sheetInfos.size()) {
            int liCount = this.worksheetCount;
            while (--liCount>=0) {
                if (this.worksheets[liCount].index == No) {
                    return this.worksheets[liCount];
                }
            }

            // The sheet is not cached, so its SheetInfo rebuilds it into the slot chosen by
            // leastRecentlyUsedIndex, displacing that slot's sheet.
            return  ((SheetInfo) this.sheetInfos.get(No))
                    .swapIn(this.randomAccess,
                                       this.worksheets[leastRecentlyUsedIndex()],
                                       No);
        } else {
            return null;
        }
    }

    /**
    * Gets Worksheet from workbook by name.
    * @param name
    *            name of wanted Worksheet.
    * @return Worksheet wanted, or null
    * @exception IOException IO exception.
    */
    public Worksheet getWorksheet(String name) throws IOException {
        int liCount = this.worksheetCount;
        while (--liCount>=0) {
            // Names match case-insensitively on two fields. Cached slots are checked first, from
            // the highest index down, and the first match wins; a null name throws
            // NullPointerException.
            if (name.equalsIgnoreCase(this.worksheets[liCount].name) ||
                name.equalsIgnoreCase(this.worksheets[liCount].alias)) 
            {
                return this.worksheets[liCount];
            }
        }
        for (int i = 0; i < this.sheetInfos.size(); i++) {
            SheetInfo si = (SheetInfo)this.sheetInfos.get(i);
            if (name.equalsIgnoreCase(si.getName()) ||
                name.equalsIgnoreCase(si.getAlias())) {
                return  ((SheetInfo) this.sheetInfos.get(i)).swapIn
                    (this.randomAccess,
                     this.worksheets[leastRecentlyUsedIndex()], i);
            }
        }
        return null;
    }
    
    int leastRecentlyUsedIndex() throws IOException {
        // 找出最近未被使用的Worksheet的索引 ;
    	int index = this.worksheetCount - 1;
        // Only a strictly larger idle time replaces the choice, so ties keep the higher slot, and
        // if no idle time is positive the last filled slot is used.
        long leastRecentlyUsedTime = 0;
        long currentTime = System.currentTimeMillis();
        int liCount = this.worksheetCount;

        while(--liCount >= 0){
            long idleTime = currentTime - this.worksheets[liCount].loadTime;

            if (idleTime > leastRecentlyUsedTime) {
                leastRecentlyUsedTime = idleTime;
                index = liCount;
            }
        }

        Worksheet wSheet = this.worksheets[index];
        // This method has a side effect: the chosen slot's SheetInfo is updated even if the caller
        // ignores the returned index.
        if (wSheet.unsaved) {
            ((SheetInfo)this.sheetInfos.get(wSheet.index)).swapOut(this.randomAccess, this.tempFile);
        } else {
        	((SheetInfo)this.sheetInfos.get(wSheet.index)).worksheet = null;
        }

        return index;
    }
}
