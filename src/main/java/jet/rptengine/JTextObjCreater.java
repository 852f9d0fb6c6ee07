/*
 * Turns a report text-object template into a laid-out result for one record. getDynTemplates walks
 * the template's rich-text document and builds a child template for each character run, embedded
 * field, picture and keyword 895 leaf, keeping them in templates along with rtfDest and
 * fieldDests. createJRObjectResult then swaps each embedded field's content for the record's text,
 * lays the document out in a PageHolder, and walks the paragraph, line, tab and text holders to
 * add positioned fields and pictures to the result. Shared template state changes during this, so
 * the work holds a lock on the template and puts the original fields back afterwards.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.rptservice.api.exception.JRScheduleException;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.JRInterruptedException;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

/**
 * Instance fields carry state between getDynTemplates, createJRObjectResult and the layout
 * helpers, so getDynTemplates has to run first for rtfDest, fieldDests and templates to be filled.
 */
class JTextObjCreater {
    final int DEFAULT_SHADOW_WIDTH = 72;
    /**
     * Multiplier applied to a pixel font height before Holder.twipToScreen, in calcExpandWidth and
     * in the tab branch of layoutContents.
     */
    final int TWIP_FACTOR = 20;

    /**
     * Rich-text document of the template, set by getDynTemplates; its field destinations are
     * swapped and restored during computeHeight.
     */
    RtfDest rtfDest;
    /**
     * Field destinations as read in getDynTemplates; collectFieldDests pairs them by index with
     * rtfDest's current list.
     */
    Vector fieldDests;

    /**
     * Child templates keyed by the field destination that owns a character, or by the character,
     * picture or keyword object itself; filled by getDynTemplates and read during layout.
     */
    HashVector templates = new HashVector();
    JReportEngine reportEngine;
    JetRptTextObject textObject;
    JRecord record;

    /**
     * Result being built; collectFieldDests also uses it as the parent when it evaluates child
     * templates.
     */
    JDSTextObj textObj = null;

    private static JRLogger log;
    /**
     * Resolution from Unit, used for most pixel and unit conversions in the layout code; the page
     * holder itself is given PDFUnit's resolution.
     */
    private static int resolution;
    
    /**
     * Shadow width in pixels, taken off the width and height of the layout box when the template
     * draws a shadow.
     */
    public static final int iShadowWidth;

    /**
     * Extra pixel width of the current character run: set in layoutContents and increased by
     * extendCharRun as it merges holders; when it is nonzero, splitField cuts the field into word
     * pieces.
     */
    int expandWidth;
    
    static {
        resolution = Unit.getResolution();
        iShadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
        log = JRLogger.getLogger(JTextObjCreater.class.getName());
    }

    /**
     * Takes a pooled JDSTextObj from the engine's recycler and binds it to the template and
     * parent. For non-suppressed objects it lays out the content, which adds child fields. With
     * AutoFit the height only grows: computeHeight returns -1 after a swallowed error, and
     * Math.max then keeps the current height.
     */
    public final JRObjectResult createJRObjectResult(JReportEngine reportEngine, JetRptTextObject textObject, 
    		JRecord record, DSContainable parent) {	    
        this.textObject = textObject;
        this.reportEngine = reportEngine;
        this.record = record;
        textObj = (JDSTextObj) reportEngine.getRecycler().recycleADSObject(
        		textObject.getObjectType());
        textObj.setTemplate(textObject);
        textObj.setParent(parent);

        // Suppressed objects get no layout and no children; the recycled object comes back with
        // only its template and parent set.
        if (((JetBoolean)textObj.getPropertyByName("Suppressed", record)).get() == false) {
            int height = computeHeight((DSContainer) textObj);
            //  set DSTextObj layout property
            if (((JetBoolean)textObj.getPropertyByName("AutoFit", record)).get()) {
                textObj.setHeight(Math.max(textObj.getHeight(), height));
            }
        }
        return textObj;
    }

    /**
     * Returns the laid-out content height in units, or -1 if layout failed or did not succeed. The
     * lock on textObject is held because rtfDest's field destinations and template text are
     * changed here and then restored.
     */
    private int computeHeight(DSContainer container) {
        int height = -1;
        
        synchronized (textObject) {
            Hashtable saved = new Hashtable();

            try {
                // Replaces each embedded field in rtfDest with this record's text before layout,
                // so line breaks reflect the real values; saved maps each substitute back to its
                // template.
                collectFieldDests(saved);

                PageHolder pageHolder = new PageHolder();
                // The page holder measures in PDFUnit pixels, and contentOffset and the container
                // bounds are converted with the same unit.
                rtfDest.setResolution(PDFUnit.getResolution());
                pageHolder.setRtf(rtfDest);
                int contentOffset = PDFUnit.convertUnitToPixel(
                    textObject.borderWidth.getUnit());
                Rectangle ormt = toPixelBounds(container);
                Rectangle layoutBounds = layoutBounds(contentOffset, ormt);
                copyLayoutProps(pageHolder, ormt, layoutBounds);
                // Paragraph formats are added in document order, and layoutContents counts
                // paragraphs from 0 in its own walk for setTextObjParaFmtNO.
                applyDocProps((DSTextObj) container, rtfDest);

                // Children are created only when doLayout in copyLayoutProps reported success;
                // otherwise height stays -1.
                if (pageHolder.layoutOk) {
                    height = layoutContents(container, pageHolder, contentOffset);
                }

                // Restores the original field templates in rtfDest once layout is done.
                applyFieldDests(saved);
                pageHolder.removeAll();
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, "get JRInterruptedException ", e);

                throw e;
            } catch (Exception ex) {
                if (JRLog.isError(2))
                    JRLog.error(2, ex);
            }

            try {
                // This second restore covers the case where an exception skipped the one inside
                // the try block; failures here are handled the same way.
                applyFieldDests(saved);
            } catch (JRInterruptedException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, "get JRInterruptedException ", e);

                throw e;
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }

        return height;
    }

    /**
     * Walks the laid-out holders from paragraph to line to tab to text, creating a child per
     * character run, tab or picture and adding it to container in reading order. It returns the
     * content height plus contentOffset at top and bottom, in units. delatas maps a line's pixel y
     * to the cumulative x shift caused by widened items earlier on that line, so later items on
     * that line are pushed right.
     */
    private int layoutContents(DSContainer container, PageHolder aPageHolder, int contentOffset) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        int ret = PDFUnit.convertPixelToUnit(
            aPageHolder.getContentSize().height + 2 * contentOffset, resolution);

        Hashtable delatas = new Hashtable();
        int p = -1;
        DSField lastField = null;
        // Right edge, in pixels, of a char field that ended an earlier line; used to snap nearly
        // equal line ends together.
        int previousLeftRight = -1;
        int currLineAddrs = -1;
        int paraIndex = 0;
        // Starts at the first text holder of the first tab of the first line of the first
        // paragraph; these casts and getHead calls expect the page to hold at least one of each.
        ParaHolder aParaHolder = (ParaHolder) aPageHolder.getHead();
        LineHolder aLineHolder = (LineHolder) aParaHolder.getHead();
        TabHolder aTabHolder = (TabHolder) aLineHolder.getHead();
        TextHolder aTextHolder = (TextHolder) aTabHolder.getHead();

        while (aTextHolder != null) {
            // Character, space and tab holders share this branch; pictures are handled below, and
            // any other holder kind is passed over.
            if (aTextHolder instanceof CharsHolder ||
            	aTextHolder instanceof ChrSpaceHolder ||
            	aTextHolder instanceof ChrTabHolder) {
                Obj aObj = aTextHolder.chr;

                if (aObj instanceof ChrObj) {
                	// Characters inside an embedded field resolve to the field's template through
                	// their owning destination; others resolve to their own run template.
                	JRObjectTemplate template = templateOf(aObj);
                    DSField field = (DSField) JRObjectResultCreater.createJRObjectResult
                    	(reportEngine, template, record, container);

                    if (field != null) {              
                        // x is shifted right by the offset already recorded for this line in
                        // delatas.
                        applyTextHolder(
                        	aTextHolder, template, field, 
                        	offsetOf(delatas, aTextHolder));

                        // Set only when extendCharRun merged following holders into this field; it
                        // then becomes the point where the walk resumes.
                        TextHolder lastTextHolder = null;
                        if (aTextHolder instanceof CharsHolder) {
                            // A run with no extra width starts expandWidth at 0; otherwise it
                            // starts with this holder's own extra width, and extendCharRun adds
                            // the extra width of each holder it merges.
                            if (((CharsHolder)aTextHolder).getExpandWidth() == 0) {
                                expandWidth = 0;

                                if (template instanceof JetRptTextField) {
                                    TextHolder holder = extendCharRun (
                                    	template, field, lastTextHolder, 
                                    	aTextHolder, aTabHolder);

                                    lastTextHolder =  holder;
                                }
                            } else {
                                expandWidth = ((CharsHolder)aTextHolder).getExpandWidth();

                                if (template instanceof JetRptTextField) {
                                    TextHolder helper = extendCharRun (
                                    	template, field, lastTextHolder,
                                    	aTextHolder, aTabHolder);

                                    lastTextHolder =  helper;
                                }
                            }                             
                        } else {
                            expandWidth = 0;

                            if (template instanceof JetRptTextField) {
                                TextHolder helper = extendCharRun (
                                	template, field, lastTextHolder, 
                                	aTextHolder, aTabHolder);

                                lastTextHolder = helper;
                            }
                        }

                        // expandOf is the extra width from calcExpandWidth; when nonzero it is
                        // added to this line's entry in delatas, so items placed later on the same
                        // line start further right.
                        if (expandOf(aObj, aTextHolder)!= 0) {
                            putOffset(delatas, 
                            new Integer(aTextHolder.getBounds().y), 
                            (Integer)delatas.get(new Integer(aTextHolder.getBounds().y)), 
                            offsetOf(delatas, aTextHolder),
                            expandOf(aObj, aTextHolder) );
                        }

                        setFieldMetrics (
                        	field, aTextHolder.getBounds(), 
                        	expandOf(aObj, aTextHolder), aTextHolder);

                        // A new y plus baseline means a new visual line, so the counter moves on;
                        // items that share a baseline share a line number.
                        if (currLineAddrs!= (aTextHolder.getBounds().y + aTextHolder.getBaseline())) {
                            currLineAddrs = aTextHolder.getBounds().y + aTextHolder.getBaseline();
                            p++;
                        }

                        field.setLineNum(p);
                        lastField = field;

                        // Without extra width the field is added whole; with it, splitField cuts
                        // the field at spaces and spreads the extra pixels over those gaps, and
                        // each piece keeps the paragraph index.
                        if (expandWidth == 0) {
                            container.add(field);
                            field.setTextObjParaFmtNO(paraIndex);
                        } else {
                            // add run separated fields
                            field.setTextObjParaFmtNO(paraIndex);
                            DSField[] subFields = splitField(field, expandWidth);

                            for (int count = 0; count < subFields.length; count++) {
                                container.add(subFields[count]);
                                subFields[count].setTextObjParaFmtNO(paraIndex);
                            }
                        }

                        // Skips the holders already merged into this field; the tab holder is
                        // looked up again because the merge may have crossed into a later tab
                        // holder.
                        if (lastTextHolder != null) {
                            aTextHolder = lastTextHolder;
                            aTabHolder = tabHolderOf(aTabHolder, lastTextHolder);
                        }
                    }
                } else if (Obj.isTab(aObj)) {
                	// Tab objects are looked up by the object itself, the same key getDynTemplates
                	// used for leaves that have no field owner.
                	JRObjectTemplate template = (JRObjectTemplate)templates.get(aObj);
                    DSField field = (DSField) JRObjectResultCreater.createJRObjectResult
                    	(reportEngine, template, record, container);

                    if (field != null) {
                        field.setTemplate(template);
                        String lineLeader = ((ChrTabHolder)aTextHolder).getLeaderString();
                        ((JetRptTextField)templates.get(aObj)).text.set(lineLeader);
                        String printText = ((ChrTabHolder)aTextHolder).getPrintText();
                        field.setStartChar((short)0);
                        field.setCharLength((short)printText.length());
                        Rectangle ormt = aTextHolder.getBounds();
                        Integer lineNum = new Integer(ormt.y);
                        Integer lineDelta = (Integer)delatas.get(lineNum);
                        int adjustX = 0;

                        if (lineDelta != null)
                            adjustX = ((Integer)lineDelta).intValue();

                        field.setX(
                        	PDFUnit.convertPixelToUnit(ormt.x + adjustX, resolution));
                        field.setY(PDFUnit.convertPixelToUnit(ormt.y, resolution));
                        // fontHeight is the same width correction as calcExpandWidth but truncated
                        // instead of rounded; it widens the tab field and is added to the line's
                        // delta.
                        int fontHeight = 0;

                        if (template instanceof JetRptField) {
                            int hi = ((JetUnitNumber) template.getPropertyByName(
                                "FontSize")).getUnit();
                            int pixelHi = Unit.convertUnitToPixel(hi, Unit.getResolution());
                            double twipHi = (double)hi * resolution / 5760.0;
                            int realHi = Holder.twipToScreen(pixelHi * TWIP_FACTOR);
                            fontHeight = (int)(ormt.width * (twipHi - realHi) / twipHi);

                            if (fontHeight < 0) {
                                fontHeight = 0;
                            }
                        }

                        field.setWidth(
                        	PDFUnit.convertPixelToUnit(ormt.width + fontHeight, resolution));
                        field.setHeight(PDFUnit.convertPixelToUnit(ormt.height, resolution));

                        // Same accumulation as putOffset: an existing line delta is increased,
                        // otherwise a new one is stored.
                        if (fontHeight != 0) {
                            if (lineDelta != null)
                                delatas.put(lineNum, new Integer(fontHeight + adjustX));
                            else
                                delatas.put(lineNum, new Integer(fontHeight));
                        }

                        field.setBaseline(
                        	PDFUnit.convertPixelToUnit(aTextHolder.getBaseline(), resolution));
                        field.setUnderlineWidth(
                        	PDFUnit.convertPixelToUnit(aTextHolder.getUnderlineWidth(), resolution));
                        field.setStrikeline(
                        	PDFUnit.convertPixelToUnit(aTextHolder.getStrikeline(), resolution));
                        field.setStrikelineWidth(
                        	PDFUnit.convertPixelToUnit(aTextHolder.getStrikelineWidth(), resolution));

                        if (currLineAddrs != ormt.y + aTextHolder.getBaseline()) {
                            currLineAddrs = ormt.y + aTextHolder.getBaseline();
                            p++;
                        }

                        field.setLineNum(p);
                        container.add(field);
                        field.setTextObjParaFmtNO(paraIndex);
                    }

                    // Clearing lastField means a line whose last item is a tab gets no right-edge
                    // snapping.
                    lastField = (DSField) null;
                }
            } else if (aTextHolder instanceof PictHolder) {
            	// Pictures take the holder's pixel bounds converted to units, and they also clear
            	// lastField.
            	JRObjectTemplate template = (JRObjectTemplate)templates.get
            		(aTextHolder.chr);
                JDSPicture picture = (JDSPicture) JRObjectResultCreater.createJRObjectResult
                	(reportEngine, template, record, container);

                picture.setTemplate(template);
                Rectangle ormt = (Rectangle) aTextHolder.getBounds();
                picture.setX(PDFUnit.convertPixelToUnit(ormt.x, resolution));
                picture.setY(PDFUnit.convertPixelToUnit(ormt.y, resolution));
                picture.setWidth(PDFUnit.convertPixelToUnit(ormt.width, resolution));
                picture.setHeight(PDFUnit.convertPixelToUnit(ormt.height, resolution));
                picture.setStretchHeight(ormt.height);
                container.add(picture);
                picture.setTextObjParaFmtNO(paraIndex);
                lastField = (DSField) null;
            }

            // helper keeps the last text holder of the line for the right-edge check below.
            TextHolder helper = aTextHolder;
            aTextHolder = (TextHolder) aTextHolder.getNext();

            if (aTextHolder != null) {
                continue;
            }

            // search next TabHolder
            aTabHolder = (TabHolder)aTabHolder.getNext();

            if (aTabHolder != null) {
                aTextHolder = (TextHolder) aTabHolder.getHead();
                continue;
            }

            // At the end of a line whose last item is a char field, its right edge plus the line
            // delta is compared with the remembered edge. Within 3 pixels the field is moved by
            // the difference so the edges line up: a reference of 400 and an edge of 402 moves it
            // 2 pixels left. When the gap is larger, as with 410, the new edge becomes the
            // reference.
            if (lastField != null) {
                Rectangle rect = helper.getBounds();
                Integer lineDelta = (Integer)delatas.get(new Integer(rect.y));
                int deltaX = (lineDelta == null) ? 0 : lineDelta.intValue();

                if (previousLeftRight> 0) {
                    int delta = rect.x + rect.width + deltaX - previousLeftRight;

                    if (Math.abs(delta) <= 3) {
                        if (delta != 0) {
                            // Adjust X
                            lastField.setX(
                            lastField.getX() - PDFUnit.convertPixelToUnit(delta, resolution));
                        }
                    } else {
                        previousLeftRight = rect.x + rect.width + deltaX;
                    }
                } else {
                    previousLeftRight = rect.x + rect.width + deltaX;
                }

                lastField = (DSField) null;
            }

            // The next line resumes at its first tab and text holder; after a paragraph's last
            // line the walk moves to the next paragraph, and it ends after the last one.
            aLineHolder = (LineHolder)aLineHolder.getNext();

            if (aLineHolder != null) {
                aTabHolder = (TabHolder) aLineHolder.getHead();
                aTextHolder = (TextHolder) aTabHolder.getHead();
                continue;
            }

            aParaHolder = (ParaHolder) aParaHolder.getNext();

            if (aParaHolder != null) {
                // paraIndex counts ParaHolders from 0 and is stamped on every child created within
                // that paragraph.
                paraIndex++;
                aLineHolder = (LineHolder) aParaHolder.getHead();
                aTabHolder = (TabHolder) aLineHolder.getHead();
                aTextHolder = (TextHolder) aTabHolder.getHead();
                continue;
            }

            break;
        }

        return ret;
    }

    /**
     * Finds which tab holder, from aTabHolder onward, contains aTextHolder, and returns aTabHolder
     * unchanged if none does.
     */
    private TabHolder tabHolderOf(TabHolder aTabHolder, TextHolder aTextHolder) {
        for (TabHolder tab = aTabHolder; tab != null; tab = (TabHolder) tab.getNext()) {
            for (TextHolder text = (TextHolder) tab.getHead(); text != null;
                text = (TextHolder) text.getNext()) {
                if (text == aTextHolder)
                    return tab;
            }
        }

        return aTabHolder;
    }

    /**
     * Cuts a justified field into pieces at spaces and places each piece so the extra width lands
     * in its gaps. A space that follows a non-space starts a new piece, so "ab cd ef" becomes
     * "ab", " cd" and " ef"; leading or repeated spaces stay with the next word. Each piece is a
     * clone with its own start char, length, x and width in units.
     */
    private DSField[] splitField(DSField field, int expandWidth) {
        int[] spaceExtends = new int[countSpaces(field.toString())];
        // Example: 3 gaps and 7 extra pixels give gap extras of 3, 2 and 2.
        distributeExtra(spaceExtends, expandWidth);
        ArrayList fields = new ArrayList(spaceExtends.length + 1);
        String text = field.toString();

        // One trailing space is dropped, as in countSpaces; this reads charAt(length - 1), so the
        // text must be non-empty.
        if (text.charAt(text.length() - 1) == ' ')
            text = text.substring(0, text.length() - 1);

        short j = 0;
        short currOffset = 0;
        int currAddrs = field.getX();
        boolean hasChar = false;
        
        for (short i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                if (hasChar) {
                    DSField subField = (DSField) field.clone();
                    subField.setStartChar(
                    	new Integer(subField.getStartChar() + j).shortValue());
                    subField.setCharLength(currOffset);
                    // offset is the extra pixels owned by the spaces inside this piece; it shifts
                    // x right and is also counted in the piece's width, which then advances
                    // currAddrs.
                    int offset = spacingOffset(field, text, j, currOffset, spaceExtends);
                    subField.setX(currAddrs + PDFUnit.convertPixelToUnit(offset, resolution));

                    int width = PDFUnit.convertPixelToUnit(
                    	fieldWidth(field, text, j, currOffset, spaceExtends), resolution);
                    subField.setWidth(width);
                    currAddrs += width;
                    j += currOffset;
                    currOffset = 0;
                    fields.add(subField);
                    hasChar = false;
                }
            } else {
                hasChar = true;
            }

            currOffset++;
        }

        // The final piece runs from j to the end of the trimmed text and is added after the loop.
        DSField subField = (DSField) field.clone();
        subField.setStartChar(
        	new Integer(subField.getStartChar() + j).shortValue());
        subField.setCharLength(currOffset);
        int offset = spacingOffset(field, text, j, currOffset, spaceExtends);
        subField.setX(
        	currAddrs + PDFUnit.convertPixelToUnit(offset, resolution));
        subField.setWidth( PDFUnit.convertPixelToUnit(
            fieldWidth(field, text, j, currOffset, spaceExtends), resolution));
        fields.add(subField);

        DSField[] ret = new DSField[fields.size()];

        for (int i = 0; i < fields.size(); i++) {
            ret[i] = (DSField) fields.get(i);
        }

        return ret;
    }

    /**
     * Pixel width of text from j for currOffset chars in the field's font at Unit resolution, plus
     * the extra spacing of the spaces in that range.
     */
    private int fieldWidth(DSField field, String text, short j, short currOffset, int[] spaceExtends) {
        Font newFont = FontSets.getFont(
        	(String) field.getPropertyByName("FontFace").getObject(),
            ((((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue()
                ? Font.BOLD : 0) | 
            (((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue()
                ? Font.ITALIC : 0)),
            toPixels(((Integer) field.getPropertyByName("FontSize").getObject()).intValue()));

        return TextBreaker.charsWidth(
            text.substring(j, j + currOffset), newFont, Unit.getResolution()) + 
            spacingOffset(field, text, j, currOffset, spaceExtends);
    }

    /**
     * Pixel width of the field's whole text in its own face, bold and italic style, and size;
     * setFieldMetrics uses this instead of the holder width.
     */
    private int textWidth(DSField field) {
        Font newFont = FontSets.getFont(
        	(String) field.getPropertyByName("FontFace").getObject(),
            (((((Boolean) field.getPropertyByName("Bold").getObject()).booleanValue()
                ? Font.BOLD : 0)) |
            (((Boolean) field.getPropertyByName("Italic").getObject()).booleanValue()
                ? Font.ITALIC : 0)),
            toPixels(((Integer) field.getPropertyByName("FontSize").getObject()).intValue()));

        return TextBreaker.charsWidth(field.toString(), newFont, Unit.getResolution());
    }

    /**
     * First counts the spaces before j to find the index of the range's first gap, then sums
     * spaceExtends for each space inside the range. In "ab cd ef" with extras 4 and 3, the piece "
     * ef" starts at 5 with one space before it, so its own space adds spaceExtends[1] = 3.
     */
    private int spacingOffset(DSField field, String text, short j, short currOffset, int[] spaceExtends) {
        int addrs = 0;
        int space = 0;

        for (short s = 0; s < j; s++) {
            if (text.charAt(s) == ' ') {
                space++;
            }
        }

        for (short s = j; s < j + currOffset; s++) {
            if (text.charAt(s) == ' ') {
                addrs += spaceExtends[space];
                space++;
            }
        }

        return addrs;
    }

    /**
     * Converts a font size in units to pixels with PDFUnit at the class resolution.
     */
    private int toPixels(int fontSize) {
        return PDFUnit.convertUnitToPixel(fontSize, resolution);
    }

    /**
     * Hands out the extra pixels one at a time, round-robin across the gaps, so counts differ by
     * at most one and the earlier gaps get the remainder; with no gaps nothing is distributed.
     */
    private void distributeExtra(int[] spaceExtends, int lastExtraWidth) {
        int j = 0;

        for (; lastExtraWidth > 0 && spaceExtends.length > 0; lastExtraWidth--) {// distribute extra
            spaceExtends[j]++;
            j++;

            if (j == spaceExtends.length) {
                j = 0;
            }
        }
    }

    /**
     * Counts spaces but leaves out one trailing space; like splitField it expects non-empty text.
     */
    private int countSpaces(String text) {
        int ret = 0;

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') {
                ret++;
            }
        }

        if (text.charAt(text.length() - 1) == ' ')
            ret--;

        return ret;
    }

    /**
     * Extra width from calcExpandWidth for JetRptField templates; any other template, or none,
     * gives 0.
     */
    private int expandOf(Obj aObj, TextHolder aTextHolder) {
        int ret = 0;

        if (templateOf(aObj) instanceof JetRptField) {
            ret = calcExpandWidth(templateOf(aObj), aTextHolder.getBounds());
        }

        return ret;
    }

    /**
     * Cumulative x shift recorded for the holder's line, keyed by its pixel y; 0 when the line has
     * none yet.
     */
    private int offsetOf(Hashtable delatas, TextHolder aTextHolder) {
        int ret = 0;

        if (((Integer)delatas.get(new Integer(aTextHolder.getBounds().y))) != null) {
            ret = ((Integer)delatas.get(new Integer(aTextHolder.getBounds().y))).intValue();
        }

        return ret;
    }

    /**
     * Width comes from measuring the field's text, not from the holder; height, baseline,
     * underline and strike values come from the holder, converted to units. The strike position
     * uses getSelfStrikeline, while the tab branch uses getStrikeline.
     */
    private void setFieldMetrics(DSField field, Rectangle ormt, int fontHeight, TextHolder aTextHolder) {
        field.setWidth(PDFUnit.convertPixelToUnit(textWidth(field), resolution));
        field.setHeight(PDFUnit.convertPixelToUnit(ormt.height, resolution));
        field.setBaseline(PDFUnit.convertPixelToUnit(aTextHolder.getBaseline(), resolution));
        field.setUnderlineWidth(
        	PDFUnit.convertPixelToUnit(aTextHolder.getUnderlineWidth(), resolution));
        field.setStrikeline(
        	PDFUnit.convertPixelToUnit(aTextHolder.getSelfStrikeline(), resolution));
        field.setStrikelineWidth(
        	PDFUnit.convertPixelToUnit(aTextHolder.getStrikelineWidth(), resolution));
    }

    /**
     * Adds fontHeight to the line's existing delta, passed in as adjustX, or stores it as the
     * first delta for that line; for example, an existing 4 plus 3 stores 7.
     */
    private void putOffset(Hashtable delatas, Integer lineInteger, Integer lineDelta, int adjustX, int fontHeight) {
        if (lineDelta != null) {
            delatas.put(lineInteger, new Integer(fontHeight + adjustX));
        } else {
            delatas.put(lineInteger, new Integer(fontHeight));
        }
    }

    /**
     * Scales the box width by the relative gap between the font height computed directly from the
     * unit size (twipHi) and the height after Holder.twipToScreen rounding (realHi). With width
     * 120, twipHi 12.0 and realHi 11 the result is round(120 * 1 / 12) = 10; a negative result is
     * clamped to 0.
     */
    private int calcExpandWidth(JRObjectTemplate field, Rectangle ormt) {
        int ret = 0;
        int hi = ((JetUnitNumber) field.getPropertyByName("FontSize")).getUnit();
        int pixelHi = Unit.convertUnitToPixel(hi, Unit.getResolution());
        double twipHi = (double)hi * resolution / 5760.0;
        int realHi = Holder.twipToScreen(pixelHi * TWIP_FACTOR);
        ret = (int) Math.round((((double) ormt.width) * (twipHi - realHi)) / twipHi);

        if (ret < 0)
            return 0;

        return ret;
    }

    /**
     * Merges the CharsHolders after aFirstTextHolder into one field while their templates are text
     * fields in the same font as aTemplate. It appends their text to the first template, widens
     * the first holder, adds their extra width and grows the field's char length. Holders whose
     * object is neither a character nor a tab are stepped over. The scan stops at the first
     * non-CharsHolder or font mismatch and returns the last merged holder, or aLastTextHolder if
     * nothing merged.
     */
    private TextHolder extendCharRun(
    	JRObjectTemplate aTemplate, 
    	DSField field, 
    	TextHolder aLastTextHolder, 
    	TextHolder aFirstTextHolder, 
    	TabHolder aFirstTabHolder) {
        if (!(aTemplate instanceof JetRptTextField))
            return (TextHolder) null;

        TextHolder aCurTextHolder = (TextHolder) aFirstTextHolder.getNext();
        JetRptTextField fieldTmpl = (JetRptTextField) aTemplate;

        while ((aCurTextHolder != null) && isCharHolder(aCurTextHolder)) {
            Obj aTextHolder = (Obj) aCurTextHolder.chr;

            if (isTextOrTab(aTextHolder)) {
                int charNum = charCount(aCurTextHolder, aTextHolder);
                JRObjectTemplate hisTemplate = findTemplate(aCurTextHolder, aTextHolder);

                if ((hisTemplate instanceof JetRptTextField) && 
                	sameFont((JetRptField) aTemplate, (JetRptField) hisTemplate)) {
                    appendText(fieldTmpl, hisTemplate);
                    mergeBounds(aFirstTextHolder, aCurTextHolder);

                    if (aCurTextHolder instanceof CharsHolder) {
                        expandWidth += ((CharsHolder)aCurTextHolder).getExpandWidth();
                    } else if (aCurTextHolder instanceof ChrSpaceHolder) {
                        expandWidth += ((ChrSpaceHolder)aCurTextHolder).getExpandWidth();
                    }

                    updateCharLength(aFirstTextHolder, field, aLastTextHolder, charNum);
                    aLastTextHolder = aCurTextHolder;
                } else {
                    break;
                }
            }

            // Advances to the next holder; when the current tab holder runs out, the scan
            // continues at the head of the next one, so a run can span tab holders.
            aCurTextHolder = (TextHolder) aCurTextHolder.getNext();

            // search next aTabHolder
            if ((aCurTextHolder == null) && (aFirstTabHolder.getNext() != null)) {
                // search next TabHolder
                aFirstTabHolder = (TabHolder)aFirstTabHolder.getNext();

                if (aFirstTabHolder != null) {
                    aCurTextHolder = (TextHolder) aFirstTabHolder.getHead();
                }
            }
        }

        return aLastTextHolder;
    }

    /**
     * Widens the first holder by the current holder's width; its x, y and height stay as they
     * were.
     */
    private void mergeBounds(TextHolder aFirstTextHolder, TextHolder aCurTextHolder) {
        Rectangle ormt = (Rectangle) aFirstTextHolder.getBounds();
        Rectangle ormt1 = (Rectangle) aCurTextHolder.getBounds();
        ormt.width += ormt1.width;
        aFirstTextHolder.setBounds(ormt);
    }

    /**
     * Appends the next run's text to the first template's text, which changes that shared
     * template; a run that uses the same template is not appended to itself.
     */
    private void appendText(JetRptTextField fieldTmpl, JRObjectTemplate hisTemplate) {
        if (fieldTmpl != hisTemplate) {
            fieldTmpl.text.set(fieldTmpl.text.get() +
                ((JetRptTextField) hisTemplate).text.get());
        }
    }

    /**
     * The first merge sets the length to the first holder's chars plus the new ones; later merges
     * add to the field's current length. For example, 5 chars followed by merges of 3 and 2 give 8
     * and then 10.
     */
    private void updateCharLength(TextHolder aFirstTextHolder, DSField field, TextHolder aLastTextHolder, int charNum) {
        if (aLastTextHolder == null) {
            field.setCharLength((short) (aFirstTextHolder.chrSize + charNum));
        } else {
            field.setCharLength((short) (field.getCharLength() + charNum));
        }
    }

    /**
     * Characters a holder adds: its chrSize for text, the print text length for a tab, 0
     * otherwise.
     */
    private int charCount(TextHolder aCurTextHolder, Obj aTextHolder) {
        int charNum = 0;

        if (aTextHolder instanceof ChrObj) {
            charNum = aCurTextHolder.chrSize;
        } else if (Obj.isTab(aTextHolder)) {
            charNum = ((ChrTabHolder)aCurTextHolder).getPrintText().length();
        }

        return charNum;
    }

    private boolean isCharHolder(TextHolder aCurTextHolder) {
        return aCurTextHolder instanceof CharsHolder;
    }

    private boolean isTextOrTab(Obj aTextHolder) {
        boolean ret = false;

        if ((aTextHolder instanceof ChrObj) || Obj.isTab(aTextHolder)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Looks up a run's template the way templateOf does; for a tab it also writes the tab's print
     * text into the tab template, even if the merge is then refused.
     */
    private JRObjectTemplate findTemplate(TextHolder aCurTextHolder, Obj aTextHolder) {
    	JRObjectTemplate hisTemplate = null;

        if (aTextHolder instanceof ChrObj) {
            if (aTextHolder.getFldOwner() != null)
                hisTemplate = (JRObjectTemplate)templates.get(aTextHolder.getFldOwner());
            else
                hisTemplate = (JRObjectTemplate)templates.get(aTextHolder);
        } else if (Obj.isTab(aTextHolder)) {
            hisTemplate = (JRObjectTemplate)templates.get(aTextHolder);
            ((JetRptTextField)hisTemplate).text.set(
            	((ChrTabHolder)aCurTextHolder).getPrintText());
        }

        return hisTemplate;
    }

    /**
     * Copies the holder's start position, char count and pixel position into the field, converted
     * to units, with x shifted by the line offset.
     */
    private void applyTextHolder(TextHolder aTextHolder, JRObjectTemplate template, DSField field, int offset) {
        field.setTemplate(template);
        field.setStartChar((short) aTextHolder.startPos);
        field.setCharLength((short) aTextHolder.chrSize);
        field.setX(PDFUnit.convertPixelToUnit(aTextHolder.getBounds().x + offset, resolution));
        field.setY(PDFUnit.convertPixelToUnit(aTextHolder.getBounds().y, resolution));
    }

    /**
     * Field-owned characters map to the owning destination's template, so all characters of one
     * embedded field share it; other objects map by themselves, and the result is null when
     * neither key is present.
     */
    private JRObjectTemplate templateOf(Obj aObj) {
        FieldDest fieldDest = aObj.getFldOwner();
        JRObjectTemplate template = null;

        if (fieldDest != null) {
            template = (JRObjectTemplate)templates.get(fieldDest);
        } else {
            template = (JRObjectTemplate)templates.get(aObj);
        }

        return template;
    }

    /**
     * Lays out the document inside the inner box with unlimited height, so the layout measures the
     * full content instead of clipping to the object's box; outerBounds keeps the full pixel
     * rectangle. The rich text has to be set on the holder before doLayout.
     */
    private void copyLayoutProps(PageHolder pageHolder, Rectangle ormt, Rectangle layoutBounds) {
        pageHolder.setBounds(layoutBounds.x, layoutBounds.y, 
                              layoutBounds.width, Integer.MAX_VALUE);
        pageHolder.outerBounds = ormt;
        pageHolder.offx = 0;
        pageHolder.offy = 0;
        pageHolder.mtrcTmpl = rtfDest.chrMtrcTmpl;
        pageHolder.doLayout();
    }

    /**
     * Converts x, y, width and height of the container's unit bounds to pixels with PDFUnit at the
     * class resolution.
     */
    private Rectangle toPixelBounds(DSContainer container) {
        Rectangle ormt = container.getUnitBounds();

        ormt.x = PDFUnit.convertUnitToPixel(ormt.x, resolution);
        ormt.y = PDFUnit.convertUnitToPixel(ormt.y, resolution);
        ormt.width = PDFUnit.convertUnitToPixel(ormt.width, resolution);
        ormt.height = PDFUnit.convertUnitToPixel(ormt.height, resolution);

        return ormt;
    }

    /**
     * Computes the text box inside the borders, in pixels. Each side with a nonzero border value
     * is inset by contentOffset, or by three times it when the value is 5, and a shadow also takes
     * iShadowWidth off width and height. Example: width 200, left 1, right 5, offset 2 and shadow
     * 3 give x 2 and width 200 - 2 - 3 - 6 = 189.
     */
    private Rectangle layoutBounds(int contentOffset, Rectangle ormt) {
        Rectangle pageBounds = new Rectangle();
        pageBounds.width = ormt.width;
        pageBounds.height = ormt.height;

        int left = ((JetRptTextObject) textObject).left.intValue();
        int top = ((JetRptTextObject) textObject).top.intValue();
        int right = ((JetRptTextObject) textObject).right.intValue();
        int bottom = ((JetRptTextObject) textObject).bottom.intValue();
        boolean drawShadow = textObject.drawShadow.booleanValue();

        if (left != 0) {
            pageBounds.x = (left == 5 ? 3 : 1) * contentOffset;
        }

        if (top != 0) {
            pageBounds.y = (top == 5 ? 3 : 1) * contentOffset;
        }

        pageBounds.width = 
            pageBounds.width - pageBounds.x - (drawShadow ? iShadowWidth : 0);

        if (right != 0) {
            pageBounds.width -= (right == 5 ? 3 : 1) * contentOffset;
        }

        pageBounds.height = 
            pageBounds.height - pageBounds.y - (drawShadow ? iShadowWidth : 0);

        if (bottom != 0) {
            pageBounds.height -= (bottom == 5 ? 3 : 1) * contentOffset;
        }

        return pageBounds;
    }

    /**
     * Null-aware equality: two nulls match, while one null and one colour do not.
     */
    private boolean colorsEqual(Color color1, Color color2) {
        boolean result = false;

        if (color1 == null) {
            if (color2 == null) {
                result = true;
            }
        } else {
            if ((color2 != null) && color1.equals(color2)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Runs merge only when size, face name, text and background colour, underline, strikeout,
     * italic and bold all match.
     */
    private boolean sameFont(JetRptField anotherTemplate, JetRptField hisTemplate) {
        if (anotherTemplate.fontSize.get() != hisTemplate.fontSize.get()) {
            return false;
        }

        if (!anotherTemplate.fontName.get().equals(hisTemplate.fontName.get())) {
            return false;
        }

        if (!colorsEqual(anotherTemplate.fontColor.get(), hisTemplate.fontColor.get())) {
            return false;
        }

        if (!colorsEqual(anotherTemplate.backColor.get(), hisTemplate.backColor.get())) {
            return false;
        }

        if (anotherTemplate.underline.get() != hisTemplate.underline.get()) {
            return false;
        }

        if (anotherTemplate.strikeout.get() != hisTemplate.strikeout.get()) {
            return false;
        }

        if (anotherTemplate.italic.get() != hisTemplate.italic.get()) {
            return false;
        }

        if (anotherTemplate.bold.get() != hisTemplate.bold.get()) {
            return false;
        }

        return true;
    }

    /**
     * Puts the original template back wherever rtfDest still holds a substitute recorded in saved;
     * destinations holding anything else are left alone, and an empty map means nothing to
     * restore.
     */
    private void applyFieldDests(Hashtable saved) {
        Vector newFieldDests = rtfDest.getFldDests();

        if ((newFieldDests != null) && (saved.size() > 0)) {
            for (int i = 0; i < newFieldDests.size(); i++) {
                FieldDest dest = (FieldDest) newFieldDests.elementAt(i);
                Field oldField = (Field) saved.get(dest.getField());

                if (oldField != null) {
                    dest.setField(oldField, false);
                }
            }
        }
    }

    /**
     * Evaluates each child template of the text object against the current record and keeps only
     * non-suppressed results; a child that throws anything but an interruption is logged and left
     * out. Each field destination then gets a NormalField made of a fixed instruction string and
     * the field's formatted text, both in the destination's existing character formats. saved
     * records each substitute with its template for applyFieldDests.
     */
    private void collectFieldDests(Hashtable saved) {
        Vector fields = new Vector();
        Vector newFieldDests = rtfDest.getFldDests();
        Vector elements = textObject.getChildren();
        int size = elements.size();

        for (int i = 0; i < size; i++) {
            Object element = elements.elementAt(i);

            if ( element instanceof JRObjectTemplate) {
                try {
                    JRObjectResult result = JRObjectResultCreater.createJRObjectResult
                    	(reportEngine, (JRObjectTemplate)element, record, textObj);
                    
                    if (result != null && !((JetBoolean)result.getPropertyByName("Suppressed", record)).get()) {
                        fields.addElement(result);
                    }
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, "get JRInterruptedException ", e);

                    throw e;
                } catch (Exception ex) {
                    if (JRLog.isError(2))
                        JRLog.error(2, ex);
                }
            }
        }

        // fieldDests and rtfDest's current list are read at the same index; nothing is substituted
        // when fieldDests is null.
        if (fieldDests != null) {
            for (int i = 0; i < fieldDests.size(); i++) {
                FieldDest dest = (FieldDest) newFieldDests.elementAt(i);
                FieldDest newDest = (FieldDest) fieldDests.elementAt(i);
                JetRptField template = (JetRptField) newDest.getField();
                // A field with no matching result, because it was suppressed or failed, is laid
                // out as a single space.
                String text = " ";

                for (int k = 0; k < fields.size(); k++) {
                    DSField field = (DSField) fields.elementAt(k);

                    if (field.getTemplate() == template) {
                        text = fieldText(field);
                        break;
                    }
                }

                Field newField = new NormalField(
                		ChrObj.newChrObj(newDest.getInst().getObjValue("chrfmt"), new CharBuf("/*inst")),
                		ChrObj.newChrObj(newDest.getRslt().getObjValue("chrfmt"), new CharBuf(text)), rtfDest);
                saved.put(newField, template);         
                dest.setField(newField, false);
            }
        }
    }

    /**
     * Produces the text an embedded field shows for this record; collectFieldDests lays this text
     * out in place of the field.
     */
    private final String fieldText(DSField aField) {
        String text;
        int fieldType = aField.getObjectType();

        // Type 257 takes its Text property directly; other types read a value and format it.
        if (fieldType == 257) {
            text = (String) aField.getPropertyByName("Text").getObject();
        } else {
            DbValue value = null;

            // Type 258 reads the record cell by its runtime column name; for a groupable column it
            // waits until the current group is fully ready, refreshes the record and reads the
            // cell again.
            if (fieldType == 258) {
                String columnName = (String) aField.getPropertyByName("RuntimeColumnName").getObject();
                value = record.getCell(columnName);

                if (value.getColDesc().isGroupable()) {
                    reportEngine.getCurrentGroup().waitWholeReady();
                    record.refresh(false);
                    value = record.getCell(columnName);
                }
            } else if (aField instanceof DSDBField) {
                value = ((DSDBField) aField).getValue();

                if ((aField instanceof DSSystemField)) {
                    int flag = ((Integer) ((DSSystemField) aField).getPropertyByName("FieldType").
                        getObject()).intValue();

                    // For FieldType 13, an integer under 1000 is returned with leading spaces: six
                    // before one digit, four before two and two before three. Larger values, or a
                    // failed cast, fall through to normal formatting.
                    if (flag == 13) {
                        try {
                            int pageNo = ((DbInteger) value).intValue();

                            if (pageNo < 10) {
                                return "      " + pageNo;
                            } else if (pageNo < 100) {
                                return "    " + pageNo;
                            } else if (pageNo < 1000) {
                                return "  " + pageNo;
                            }
                        } catch (JRInterruptedException e) {
                            if (JRLog.isError(2))
                                JRLog.error(2, "get JRInterruptedException ", e);

                            throw e;
                        } catch (Exception e) {
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                    }
                }
            }

            // Null values show the DisplayNull property, or NULL if reading that property fails.
            if ((value == null) || (value.isNull())) {
                text = "NULL";

                try {
                    text = aField.getPropertyByName("DisplayNull").toString();
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, "get JRInterruptedException ", e);

                    throw e;
                } catch (Exception e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                }

                // For type 260 the null text becomes a row of M characters as long as the longer
                // of that text and the Format string; NULL with format ###,##0 gives seven Ms.
                if (fieldType == 260) {
                    String calcFormat = (String) aField.getPropertyByName("Format").
                        getObject();
                    int length = Math.max(text.length(), calcFormat.length());
                    text = "";

                    for (int i = 0; i < length; i++) {
                        text += "M";
                    }
                }
            } else {
                String strFormat = (String) aField.getPropertyByName("Format").
                    getObject();

                // A missing, empty or literal "null" format falls back to toString, and so does a
                // format ReportFormat cannot supply.
                if ((strFormat == null) || strFormat.equals("") || strFormat.equalsIgnoreCase("null")) {
                    text = value.toString();
                } else {
                    DbValueFormat format = ReportFormat.getOneFormat(value.getSqlType(), strFormat);
                    text = (format != null) ? format.format(value) : value.toString();
                }
            }
        }

        // Empty text becomes one space so the substitute field still takes up a character.
        if ((text == null) || (text.length() == 0)) {
            text = " ";
        } else {
            text = DSField.convertTextForTextObject(text);
        }

        return text;
    }

    /**
     * Reads the template's rich text, converts it with Holder.versionConvert and keeps it in
     * rtfDest and fieldDests. It then walks each leaf from the first character of the first
     * paragraph and creates a child template by leaf kind. It returns the shared templates
     * collection itself, filled by this call.
     */
    public HashVector getDynTemplates() {

        synchronized(textObject) {
            RtfDest textDest = textObject.rtfProp.get();
            Holder.versionConvert(textDest);

            fieldDests = textDest.getFldDests();
            rtfDest = textDest;

            // Expects the document to have a doc, section and paragraph head; getNextLeaf then
            // steps through the following leaves.
            for (Obj chrObjAddrs = (Obj) ((ParObj) ((SecObj) ((DocObj) rtfDest.getHead()).getHead()).getHead()).getHead();
            chrObjAddrs != null; chrObjAddrs = chrObjAddrs.getNextLeaf()) {
                JetObject template = null;
                
                if (chrObjAddrs instanceof ChrObj) {
                    FieldDest aFieldDest = chrObjAddrs.getFldOwner();

                    // Characters inside an embedded field map to the field's own template under a
                    // single key, so later characters of the same field overwrite that entry.
                    if (aFieldDest != null) {
                        template = (JetObject) aFieldDest.getField();
                        templates.put(aFieldDest, template);
                    } else if (((ChrObj)chrObjAddrs).getHead() instanceof PictDest) {

                    	// Embedded pictures get a new picture template with the destination's
                    	// bounds, and the image is registered under a name built from its hash
                    	// code.
                    	template = new JetRptPicture();
                        Image img = ((PictDest)(PictDest)((ChrObj)chrObjAddrs).getHead()).getImg();
                        Rectangle ormt = ((PictDest)(PictDest)((ChrObj)chrObjAddrs).getHead()).getBounds();

                        ((JetRptPicture)template).x.set(ormt.x);
                        ((JetRptPicture)template).y.set(ormt.y);
                        ((JetRptPicture)template).width.set(ormt.width);
                        ((JetRptPicture)template).height.set(ormt.height);
                        ((JetRptPicture)template).pictureName.setImage(
                        	"img" + img.hashCode(), img);
                        templates.put(chrObjAddrs, template);
                    } else { // ChrObj
                    	template = new JetRptTextField();
                        String str = chrObjAddrs.getText().toString();

                        // The caps flag is applied here by upper-casing the stored text.
                        if ((chrObjAddrs.hasValue("chrfmt.caps")) &&
                            chrObjAddrs.getBooleanValue("chrfmt.caps")) {
                            str = str.toUpperCase();
                        }

                        ((JetRptTextField)template).text.set(str);
                        JetRptField.copyTxtPropsToJet(chrObjAddrs, 
                        	template, rtfDest);
                        templates.put(chrObjAddrs, template);
                    }
                } else if (((KwdObj)chrObjAddrs).isKwd(895)) {
                    template = new JetRptTextField();
                    JetRptField.copyTxtPropsToJet(chrObjAddrs, 
                    	template, rtfDest);
                    templates.put(chrObjAddrs, template);
                }

                // Each new template is parented to the text object; field templates are set to
                // LeftBottom alignment without word wrap, and TextobjFieldable ones are flagged as
                // text-object fields.
                if (template != null) {
                    template.setParent(textObject);

                    if (template instanceof JetRptField) {
                        ((JetRptField)template).align.set("LeftBottom");
                        ((JetRptField)template).wordWrap.set(false);
                    }

                    if (template instanceof TextobjFieldable) 
                        ((TextobjFieldable)template).setTextobjFieldable(true);
                }
            }
        }
                
        return templates;
    }

    /**
     * Drops every reference, including templates itself, so the creator is not usable again
     * afterwards.
     */
    public void clearMem() {
        rtfDest = null;
        fieldDests = null;
        templates.clear();
        templates = null;
        reportEngine = null;
        textObject = null;
        record = null;
        textObj = null;
    }

    /**
     * Copies the document format to the result, then one paragraph format for each paragraph of
     * the first section, each with its default font added.
     */
    private void applyDocProps(DSTextObj textObj, RtfDest rtfDest) {
        JDSTextObj jTextObj = (JDSTextObj) textObj;
        DocObj docObj = (DocObj) rtfDest.getHead();
        jTextObj.setDocFormat((docObj.getObjValue("docfmt")).getTextObjProps());

        for (ParObj par = (ParObj) ((SecObj) docObj.getHead()).getHead();
        par != null; par = (ParObj) par.getNext()) {
            Obj objx = par.getObjValue("parfmt");
            HashVector format = objx.getTextObjProps();
            applyDefaultFont(format, par);
            jTextObj.addParaFormat(format);
        }
    }

    /**
     * Reads face and size from the character format of the paragraph's first text object; a
     * missing face becomes 0, and the size is stored as read.
     */
    private void applyDefaultFont(HashVector format, ParObj par) {
        Obj chrObj = (Obj) par.getTexts().objAt(0);
        chrObj = chrObj.getObjValue(chrObj.getProp("chrfmt"));
        Integer faceFace = (Integer) chrObj.getPropValue("f");
        Integer fontSize = (Integer) chrObj.getPropValue("fs");

        if (faceFace == null)
        {
            faceFace = new Integer(0);
        }

        format.put("DefaultParaFontFace", faceFace);
        format.put("DefaultParaFontSize", fontSize);
    }
}
