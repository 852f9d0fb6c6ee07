/*
 * Lays out a crosstab result one part at a time across repeated calls to createJRObjectResult,
 * keeping a layout machine in a field so each call can emit the next split part. On the first call
 * the engine's deny checks can end the crosstab at once with null. Otherwise the creater is asked
 * for a result: one with children is returned whole, and if it has none the creater's layout
 * machine is kept and its first part is cut at the space manager's position. Later calls reuse
 * that machine with fresh width, height and Y, and drop it once both its column and row positions
 * reach the expected counts. The flags read by isBreaked, isWidthBreaked, isNeedNewSpace and
 * isCallAgain tell the caller what to do next.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.Group;
import jet.datastream.DSCrossTab;
import jet.exception.UserException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JDSCrossTab;
import jet.rptengine.JReportEngine;
import jet.util.Propertiable;

public class CrosstabLayoutManager extends BasicFlowLayoutManager {

    /**
     * The part returned last; later calls use its Y, height and block gap to place and size the
     * next part.
     */
    private DSCrossTab resultTable;

    /**
     * Read by isBreaked. Set false when the call ends the crosstab (denied, returned whole, last
     * part, machine dropped) and always in logic mode; set true when parts remain or space ran
     * out.
     */
    private boolean blockSplit   = true;

    /**
     * Read by isWidthBreaked. Set once the row position reaches the expected row count without
     * error, and cleared when two more part heights would not fit, in logic mode, or for an orphan
     * header.
     */
    private boolean buildBlocks  = false;

    /**
     * Kept between calls; null makes the next call start from the creater again.
     */
    private JDSCrossTab layoutMachine;

    /**
     * Column position of the current block, taken from the machine after each build or split.
     */
    private int colPosition;

    /**
     * Expected column count from the machine, the limit colPosition is compared with.
     */
    private int expCol;

    /**
     * Vertical offset handed to the machine's blockSplit; grows by each part's height and is reset
     * to 0 when a new row pass starts or a row resumes.
     */
    private int rowOffset;

    private boolean absolute = false;

    /**
     * Set when the machine's column position equals expCol; it blocks buildBlocks, and together
     * with the last row position it drops the machine.
     */
    private boolean error;

    private boolean dhtml;

    private boolean logicMode;

    private boolean needNewSpace;

    private LayoutManager parentManager;

    private Group groupTree;

    /**
     * Set when the machine asked for new space; the next call then keeps containerY and restarts
     * rowOffset at 0.
     */
    private boolean resumeRow;

    private int containerY = 0;

    /**
     * Container width plus left border from the first call; in absolute mode a later width minus X
     * is used only if it is at least this wide.
     */
    private int fullWidth = 0;

    /**
     * -1 means no value was given through setAddedY; any other value changes where the next part
     * is placed.
     */
    private int addedY = -1;

    /**
     * Set when a part is stacked below the previous one in the same space.
     */
    private boolean callAgain = false;

    private boolean bPrep = false;


    public DSCrossTab createJRObjectResult(JReportEngine engine, JetRptCTCrossTab crosstab, JCrossTabCreater crossTabCreater)
            throws UserException, JRStopEngineException {
        // The template's Y is compared with containerY below to decide whether a part is stacked
        // under the previous one.
        int propY = ((Integer) crosstab.getPropertyByName("Y").getObject()).intValue();
        int itemsPerRowBlock = 0;
        int itemsPerColBlock = 0;
        int currentRowBlockIndex = 0;
        int currentColBlockIndex = 0;
        // Any deny makes the call return null with blockSplit false, so the caller does not ask
        // again.
        if (engine.getDoCLS(crosstab)) {
            if (engine.getIsDenyAll(crosstab)) {
                blockSplit = false;
                return null;
            }
            Vector children = crosstab.getChildren();
            // A single field or aggregate child whose name is in the denied set is enough to stop
            // the crosstab.
            for (int i=0; i<children.size(); i++) {
                JetObject obj = (JetObject) children.elementAt(i);
                if (obj instanceof JetRptDBField) {
                    String fieldName = ((JetRptDBField) obj).runtimeColumnName.get();
                    if (engine.getDeniedFlds(crosstab).contains(fieldName)) {
                        blockSplit = false;
                        return null;
                    }
                } else if (obj instanceof JetRptCTAggInfo){
                    String fieldName = ((JetRptCTAggInfo) obj).field.get();
                    if (engine.getDeniedFlds(crosstab).contains(fieldName)) {
                        blockSplit = false;
                        return null;
                    }
                }
            }
        }
        int[] blockInfo = null;
        // The stored block indexes are shifted by one for blockSplit; -1 stays as it is and
        // blockSplit raises it to 1.
        if (logicMode) {
            itemsPerRowBlock = crosstab.itemsPerRowBlock.get();
            itemsPerColBlock = crosstab.itemsPerColBlock.get();
            currentRowBlockIndex = crosstab.currentRowBlockIndex.get();
            currentColBlockIndex = crosstab.currentColBlockIndex.get();
            if (currentRowBlockIndex != -1) {
                currentRowBlockIndex += 1;
            }
            if (currentColBlockIndex != -1) {
                currentColBlockIndex += 1;
            }
        }
        // Layout machine not yet created
        if (layoutMachine == null) {
            callAgain = false;
            addedY = -1;
            error = false;
            int containerWidth = spaceManager.getContainerWidth();
            // Integer.MAX_VALUE stands for unbounded width, so the border is added only to a real
            // width and cannot overflow it.
            if (containerWidth != 0x7fffffff){
                containerWidth += getBorderLeftWidth(crosstab) ;
            }
            fullWidth = containerWidth;
            crossTabCreater.setUseableWidth(containerWidth);
            // A non-positive width logs and returns null while the machine is still null, so the
            // next call starts over.
            if (containerWidth <= 0) {
                if (JRLog.isError(2)){
                    JRLog.error(2, 2300009);
                }
                return null;
            }
            int containerX = spaceManager.getX();
            containerY = spaceManager.getY();
            int containerHeight = spaceManager.getContainerHeight();
            crossTabCreater.setUseableHeight(containerHeight);
            crossTabCreater.setLogicMode(logicMode);
            crossTabCreater.setNeedNewSpace(needNewSpace);
            resultTable = (DSCrossTab) crossTabCreater.createJRObjectResult(engine, crosstab, currentRecord);
            // A result with children is complete, so it is returned whole and neither break flag
            // is left set.
            if (resultTable != null
                    && resultTable.getChildren().size() != 0) {
                blockSplit = false;
                buildBlocks = false;
                return resultTable;
            } else {
                layoutMachine = crossTabCreater.getJDSCrossTab();
                // With bPrep and a forced build the call returns null but keeps the machine, so
                // the next call takes the reuse branch.
                if (bPrep && layoutMachine.isForceBuild()) {
                    layoutMachine.setBPrep(bPrep);
                    return null;
                }
                if (dhtml) {
                    layoutMachine.setDhtml(true);
                }
                expCol = layoutMachine.getExpCol();
                // For block-splitting
                if (logicMode) {
                    // Logic mode lays out with unlimited width and places the machine at the block
                    // chosen by the navigator indexes.
                    int expRow = layoutMachine.getExpRow();
                    layoutMachine.setLogicMode(true);
                    layoutMachine.setUseableWidth(Integer.MAX_VALUE);   // set the max width
                    blockInfo = blockSplit(expRow,
                            itemsPerRowBlock,
                            itemsPerColBlock,
                            currentRowBlockIndex,
                            currentColBlockIndex);
                    int blockY = blockInfo[0];
                    colPosition = blockInfo[1];
                    layoutMachine.setColPositionOfBlock(colPosition);
                    layoutMachine.setYHeaderAndBodyPosition(blockY);
                    layoutMachine.setNavigatorRowNum(blockInfo[2]);
                    layoutMachine.setNavigatorColNum(blockInfo[3]);
                    layoutMachine.buildBlocks();
                }
                colPosition = layoutMachine.getColPositionOfBlock();
                // Returning null with resumeRow set makes the next call reuse the machine at the
                // same containerY.
                if (layoutMachine.isNeedNewSpace()) {
                    needNewSpace = true;
                    resumeRow = true;
                    return null;
                } else {
                    resumeRow = false;
                    needNewSpace = false;
                }
                // block-splitting
                layoutMachine.blockSplit(containerX, containerY, 0, false);
                Vector v = layoutMachine.getSplittedParts();
                if (v.size() != 0) {
                    resultTable = (DSCrossTab) v.remove(0);
                    rowOffset = resultTable.getHeight();
                    // If the first part already reached both expected counts, nothing remains to
                    // split.
                    if (colPosition == expCol && layoutMachine.getYHeaderAndBodyPosition() == layoutMachine.getExpRow()) {
                        blockSplit = false;
                    } else {
                        blockSplit = true;
                    }
                }
            }
            if (layoutMachine.getColPositionOfBlock() == expCol) {
                error = true;
            }
            if (layoutMachine.getYHeaderAndBodyPosition() == layoutMachine.getExpRow() && !error) {
                buildBlocks = true;
            }
            // not enough space left for another part: break instead of width-breaking
            if (buildBlocks
                    && (resultTable.getY()
                    + resultTable.getHeight() * 2
                    + resultTable.getBlockGap())
                    > (containerHeight + containerY)) {
                buildBlocks = false;
                blockSplit = true;
            }
        } else {
            // Once both positions have reached their counts the machine is dropped; the part from
            // the previous call is returned again.
            if (layoutMachine.getColPositionOfBlock() >= expCol
                    && layoutMachine.getYHeaderAndBodyPosition() >= layoutMachine.getExpRow()) {
                layoutMachine = null;
                blockSplit = false;
            } else {
                buildBlocks = false;
                layoutMachine.setBPrep(bPrep);
                if (logicMode) {
                    // 必须为true才会block-splitting
                    blockInfo = blockSplit(layoutMachine.getExpRow(),
                            itemsPerRowBlock,
                            itemsPerColBlock,
                            currentRowBlockIndex,
                            currentColBlockIndex);
                    int blockY = blockInfo[0];
                    colPosition = blockInfo[1];
                    layoutMachine.setColPositionOfBlock(colPosition);
                    layoutMachine.setYHeaderAndBodyPosition(blockY);
                    layoutMachine.buildBlocks();
                }
                // Each later call takes the current container width, since a new space may differ
                // from the first.
                int containerWidth = spaceManager.getContainerWidth();
                layoutMachine.setUseableWidth(containerWidth);
                if (containerWidth <= 0) {
                    if (JRLog.isError(2)){
                        JRLog.error(2, 2300009);
                    }
                    return null;
                }
                int containerX = 0;
                if (absolute){
                    containerX = spaceManager.getX();
                    if (containerWidth - containerX>=fullWidth)
                        layoutMachine.setUseableWidth(containerWidth - containerX);
                }
                // A resumed row keeps the old containerY and starts its offset at 0 in the new
                // space.
                if (!resumeRow){
                    containerY = spaceManager.getY();
                }
                else {
                    rowOffset = 0;
                    resumeRow = false;
                }
                int containerHeight = spaceManager.getContainerHeight();
                // With addedY set, a containerY that is non-zero and differs from the template Y
                // is raised to addedY; otherwise the part goes below the previous one. For example
                // height 500, previous Y 20, height 300 and gap 10 leave 170 and move containerY
                // down by 330; a negative result returns null with blockSplit true.
                if (addedY != -1){
                    if (containerY != 0 && containerY != propY){
                        if (containerY<=addedY)
                            containerY = addedY;
                    }
                    else{
                        containerHeight -=resultTable.getHeight()+resultTable.getBlockGap()+resultTable.getY();
                        callAgain = true;
                        if(containerHeight < 0) {
                            this.blockSplit = true;
                            return null;
                        }
                        containerY +=resultTable.getHeight()+resultTable.getBlockGap()+resultTable.getY();
                    }

                }
                layoutMachine.setUseableHeight(containerHeight);
                // Outside logic mode, once all rows are done the row position returns to 0 and
                // blocks are rebuilt for the next column range.
                if (!logicMode
                        && layoutMachine.getYHeaderAndBodyPosition() >= layoutMachine.getExpRow()
                        && !error){
                    layoutMachine.setYHeaderAndBodyPosition(0);
                    colPosition = layoutMachine.getColPositionOfBlock();
                    try {
                        rowOffset = 0;
                        layoutMachine.setNeedNewSpace(needNewSpace);
                        layoutMachine.buildBlocks();
                        if (layoutMachine.isNeedNewSpace()) {
                            needNewSpace = true;
                            resumeRow = true;
                            return null;
                        } else {
                            resumeRow = false;
                            needNewSpace = false;
                        }
                        layoutMachine.setXHeaderPosition(0);
                    }
                    catch (UserException e) {
                        // A failed rebuild is reported as a new UserException with a fixed code;
                        // the caught exception is not passed on.
                        throw new UserException(300014);
                    }
                }
                if (layoutMachine.getColPositionOfBlock() == expCol){
                    error = true;
                }
                // A row position of 0 means the new column range starts at the top, so no offset
                // is carried over.
                if (layoutMachine.getYHeaderAndBodyPosition() == 0){
                    rowOffset = 0;
                }
                layoutMachine.blockSplit(containerX, containerY, rowOffset, false);
                Vector v = layoutMachine.getSplittedParts();
                if (v.size() != 0) {
                    resultTable = (DSCrossTab) v.remove(0);
                    int offset = 0;
                    // When row headers repeat and this is not the first part, the machine's
                    // getXhdHeight value is left out of the offset.
                    if (layoutMachine.isRepeatRowHeader() && rowOffset !=0){
                        offset = layoutMachine.getXhdHeight();
                    }
                    rowOffset += resultTable.getHeight() - offset;
                    colPosition = layoutMachine.getColPositionOfBlock();
                }
                // With error set and rows finished, the machine is dropped so the next call does
                // not split again.
                if (layoutMachine.getYHeaderAndBodyPosition() == layoutMachine.getExpRow() && error){
                    layoutMachine = null;
                    blockSplit = false;
                }
                if (layoutMachine != null
                        && layoutMachine.getYHeaderAndBodyPosition() == layoutMachine.getExpRow()
                        && !error) {
                    buildBlocks = true;
                }
                if (buildBlocks
                        && (resultTable.getY()
                        + resultTable.getHeight() * 2
                        + resultTable.getBlockGap())
                        > (containerHeight + containerY)) {
                    buildBlocks = false;
                    blockSplit = true;
                }
            }
        }
        // Logic mode emits one block per call, so neither break flag is left for the caller.
        if (logicMode) {
            blockSplit = false;
            buildBlocks = false;
        }
        // The block totals from blockSplit are kept on the result.
        if (logicMode && resultTable != null && blockInfo != null) {
            resultTable.setTotalRowBlockNum(blockInfo[4]);
            resultTable.setTotalColBlockNum(blockInfo[5]);
        }
        // an orphan header is never width-breaked
        if (layoutMachine != null && layoutMachine.isOrphanHeader() && buildBlocks) {
            buildBlocks = false;
        }
        return resultTable;
    }

    /**
     * Reads border-left-width from the crosstab's parent, which must be a JetRptDataContainer, and
     * returns 0 when it is absent.
     */
    private int getBorderLeftWidth(JetRptCTCrossTab crosstab){
        Propertiable prop = ((JetRptDataContainer)crosstab.getParent()).getPropertyByName("border-left-width");
        if (prop != null)
            return ((JetUnitNumber)prop).getUnit();
        else
            return 0;
    }

    public boolean isBreaked() {
        return blockSplit;
    }

    public void setBreaked(boolean breaked) {
        this.blockSplit = breaked;
    }

    public void setDhtml(boolean dhtml){
        this.dhtml = dhtml;
    }

    /**
     * Returns blockY, blockX, rows per block, columns per block, total row blocks and total column
     * blocks. A size of -1 means the whole axis. For example 25 rows in blocks of 10 give 3 row
     * blocks, and row index 3 gives blockY 20; an index past the last block is lowered to it.
     */
    private int[] blockSplit(int expRow,
                             int itemsPerRowBlock, int itemsPerColBlock,
                             int currentRowBlockIndex, int currentColBlockIndex) {
        boolean rowNavigator = false;
        boolean colNavigator = false;
        int[] arr = new int[6];
        if (itemsPerRowBlock == -1) {
            itemsPerRowBlock = expRow;
            rowNavigator = true;
        }
        if (itemsPerColBlock == -1) {
            itemsPerColBlock = expCol;
            colNavigator = true;
        }
        if (itemsPerRowBlock > expRow) {
            itemsPerRowBlock = expRow;
        }
        if (itemsPerColBlock > expCol) {
            itemsPerColBlock = expCol;
        }
        // A size of zero or less becomes 1, also when the whole axis is one empty block.
        if (itemsPerRowBlock <= 0 || (expRow == 0 && !rowNavigator)) {
            itemsPerRowBlock = 1;
        }
        if (itemsPerColBlock <= 0 || (expCol == 0 && !colNavigator)) {
            itemsPerColBlock = 1;
        }
        int totalRowBlocks = 0;
        int totalColBlocks = 0;
        // This is ceiling division: a remainder adds one more block.
        if (expRow % itemsPerRowBlock == 0) {
            totalRowBlocks = expRow / itemsPerRowBlock;
        } else {
            totalRowBlocks = expRow / itemsPerRowBlock + 1 ;
        }
        if (expCol % itemsPerColBlock == 0) {
            totalColBlocks = expCol / itemsPerColBlock;
        } else {
            totalColBlocks = expCol / itemsPerColBlock + 1;
        }
        if (currentRowBlockIndex <= 0) {
            currentRowBlockIndex = 1;
        }
        if (currentColBlockIndex <= 0) {
            currentColBlockIndex = 1;
        }
        if (currentRowBlockIndex > totalRowBlocks) {
            currentRowBlockIndex = totalRowBlocks;
        }
        if (currentColBlockIndex > totalColBlocks) {
            currentColBlockIndex = totalColBlocks;
        }
        int blockY = itemsPerRowBlock * (currentRowBlockIndex - 1);
        int blockX = itemsPerColBlock * (currentColBlockIndex - 1);
        arr[0] = blockY;
        arr[1] = blockX;
        arr[2] = itemsPerRowBlock;
        arr[3] = itemsPerColBlock;
        arr[4] = totalRowBlocks;
        arr[5] = totalColBlocks;
        return arr;
    }

    public void setLogicModeSplit(boolean logicMode){
        this.logicMode = logicMode;
    }

    public void setParentManager(LayoutManager obj){
        this.parentManager = obj;
    }

    @Override
    public LayoutManager getParent(){
        return parentManager;
    }

    @Override
    public Group getGroupTree() {
        return this.groupTree;
    }

    @Override
    public void setGroupTree(Group groupTree) {
        this.groupTree = groupTree;
    }

    /**
     * Lets the caller install or clear the machine; null makes the next createJRObjectResult start
     * anew.
     */
    public void setLayoutMachine(JDSCrossTab layoutMachine){
        this.layoutMachine = layoutMachine;
    }

    public boolean isWidthBreaked(){
        return buildBlocks;
    }

    public boolean isNeedNewSpace(){
        return needNewSpace;
    }

    public void setNeedNewSpace(boolean needNewSpace){
        this.needNewSpace = needNewSpace;
    }

    /**
     * Pass -1 to turn off the placement rule that uses addedY.
     */
    public void setAddedY(int addedY){
        this.addedY = addedY;
    }

    public boolean isCallAgain(){
        return callAgain;
    }

    public void setAbsolute(boolean absolute){
        this.absolute = absolute;
    }

    public void setBPrep(boolean bPrep){
        this.bPrep = bPrep;
    }

}
