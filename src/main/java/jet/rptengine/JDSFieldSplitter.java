/*
 * Splits a report field whose wrapped text does not fit into the available height, producing a new
 * field that holds only the lines that fit. create reads the source field's font, border and
 * shadow properties, wraps its text to the inner width and stores the padding and alignment. split
 * then builds a copy of the same field kind, asks computeLayout which lines fit, and sets the
 * copy's height, break positions and first and last lines. The endLine field carries the last line
 * shown from one non-absolute call into the next, so calls on one splitter must follow the order
 * in which the pieces are laid out.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParameterField;
import jet.datastream.DSSystemField;
import jet.datastream.render.RenderUtil;
import jet.report.JRObjectTemplate;
import jet.util.FontSets;
import jet.util.TextBreaker;

class JDSFieldSplitter implements PainterConstants {
    DSField source;
    /**
     * Wrapped text lines filled by Painter.layoutText in create; their count drives the line
     * arithmetic in computeLayout.
     */
    private Vector lines;
    private Font font;
    private int alignment;
    private int topPadding, bottomPadding;
    private boolean highPrecision = false;

    JDSFieldSplitter(DSField source, Vector lines, Font font,
	int alignment, int topPadding, int bottomPadding) {
	this.source = source;
	this.lines = lines;
	this.font = font;
	this.alignment = alignment;
	this.topPadding = topPadding;
	this.bottomPadding = bottomPadding;
    }

    static JDSFieldSplitter create(DSField source) {
	int style = 0;

	// Bold and Italic both true give Font.BOLD | Font.ITALIC.
	if (((JetBoolean)source.getPropertyByName("Bold")).get())
	    style |= Font.BOLD;
	if (((JetBoolean)source.getPropertyByName("Italic")).get())
	    style |= Font.ITALIC;

	int fontSizeUnit = ((JetUnitNumber)source.getPropertyByName("FontSize")).getUnit();
	Font font = FontSets.getFont((String) source.getPropertyByName("FontFace").getObject(), style, Unit.convertUnitToPixel(fontSizeUnit));

	int borderWidth = Unit.convertUnitToPixel(
	((JetUnitNumber)source.getPropertyByName("BorderWidth")).getUnit());
	int topLine = ((JetEnumeration)source.getPropertyByName("TopLine")).intValue();
	int bottomLine = ((JetEnumeration)source.getPropertyByName("BottomLine")).intValue();
	int leftLine = ((JetEnumeration)source.getPropertyByName("LeftLine")).intValue();
	int rightLine = ((JetEnumeration)source.getPropertyByName("RightLine")).intValue();
	// A shadow adds a fixed 3 pixels on the right and at the bottom.
	int shadowOffset = 3;

	int topSpace = 0;
	int bottomSpace = 0;
	// space taken by the left and right borders together
	int horizontalSpace = 0;

	// line style 5 takes three times the border width
	if (leftLine != 0)
	    horizontalSpace += (leftLine == 5 ? 3 : 1) * borderWidth;
	// Example: borderWidth 2, left style 5 and right style 1 give horizontalSpace 6 + 2 = 8.
	if (rightLine != 0)
	    horizontalSpace += (rightLine == 5 ? 3 : 1) * borderWidth;
	if (topLine != 0)
	    topSpace += (topLine == 5 ? 3 : 1) * borderWidth;
	if (bottomLine != 0)
	    bottomSpace += (bottomLine == 5 ? 3 : 1) * borderWidth;
	if (((JetBoolean)source.getPropertyByName("Shadow")).get()) {
	    horizontalSpace += shadowOffset;
	    bottomSpace += shadowOffset;
	}

	Vector lines = new Vector();
	Rectangle bounds = source.getUnitBounds();

		Unit.convertUnitToPixel(bounds);
		int tempSize = Unit.convertPixelToUnit(font.getSize());
		int tempWidth = bounds.width;
		// scale the width down when the resolved font is smaller than requested
		if (tempSize < fontSizeUnit)
		{
			// Both sizes are in units; a requested size of 12 resolved to 10 turns a width of 120
			// into 100.
			tempWidth = bounds.width * tempSize / fontSizeUnit;
		}

	// system field (type 260) of field type 14 is also broken at commas
	if (source.getObjectType() == 260 && ((Integer) source.getPropertyByName("FieldType").getObject()).intValue() == 14) {
		// The wrap width excludes the side borders and the shadow.
		Painter.layoutText(lines, source.getText(), tempWidth - horizontalSpace, font, ',');
		} 
	else{
    	Painter.layoutText(lines, source.getText(), tempWidth - horizontalSpace, font);
    	}

	// The combined code is grouped by computeLayout into top (1, 2, 3, 10), middle (4, 5, 6, 11)
	// and bottom (7, 8, 9, 12).
	int alig = RenderUtil.parseAlignment(((JetEnumeration)source.getPropertyByName("HorizontalAlignment")).intValue(), 
		((JetEnumeration)source.getPropertyByName("VerticalAlignment")).intValue());

	return new JDSFieldSplitter(source, lines, font, alig, topSpace, bottomSpace);
    }


    public DSField split(int startYPos, int height, boolean isAbsolute) 
    {

		DSField field = null;

		FontMetrics fm = TextBreaker.getDefaultToolkit().getFontMetrics(font);
		// Height of one text line in units, used below to test whether the height holds a single
		// line and to set a minimum height.
		int fontSize = Unit.convertPixelToUnit(fm.getHeight());
		
		// Captured before computeLayout overwrites endLine. The checks below compare the old
		// value.
		int tempEndLine = this.endLine;
		
		switch (source.getObjectType()) {
	    	case 257: // plain field
	    	    field = new JDSField();
	    	    break;
	    	case 258: // db field
	    	    field = new JDSDBField();
	    	    break;
	    	case 260: // system field
	    	    field = new JDSSystemField(((DSSystemField)source).getValue());
	    	    break;
	    	case 261: // parameter field
	    	    // The copy gets a clone of the source value rather than the same DbValue object.
	    	    field = new JDSParameterField();
	    	    ((DSParameterField)field).setValue((DbValue)
	    		((DSParameterField)source).getValue().clone());
	    	    break;
	    	default:
	    	    break;
		}

		field.setLocale(source.getLocale());
		field.setTimeZone(source.getTimeZone());
		field.setTemplate(source.getTemplate());
		field.setStretchHeight(source.getStretchHeight());

		field.setStartYPos(startYPos);
		field.setLink(source.getLinkComm(), source.getLinkPage(),
	    	source.getLinkCondition());

		// Heights go in as pixels because the layout uses FontMetrics; offset[0] is converted back
		// to units when the height is set.
		int offset[] = computeLayout(lines, font, alignment, topPadding,
	    			bottomPadding, Unit.convertUnitToPixel(startYPos),Unit.convertUnitToPixel(source.getHeight()), Unit.convertUnitToPixel(height), isAbsolute);


		int pos[][] = source.getLineBreakPos();
		if (pos == null) 
		{
		    // With no recorded break positions, one segment covers the whole adjusted text.
		    pos = new int[1][2];
		    pos[0][0] = 0;
		    pos[0][1] = Painter.adjustString(source.toString()).length();
		}

		if(pos.length == 1)
		{
    		int[][] pos1 = new int[1][2];
    		pos1[0][0] = pos[0][0];
    		pos1[0][1] = 0;

			// alignments 1, 2, 3 and 10 keep the text at the top
			boolean topAligned = this.alignment == 1
				|| this.alignment == 2
				|| this.alignment == 3
				|| this.alignment == 10;

    	    // Single-line text: on the first split, a field that is not top aligned and whose
    	    // height holds at most one line gets an empty segment, and endLine 2 defers the line
    	    // to the next call, overwriting what computeLayout stored. The next call sees 2,
    	    // resets to -1 and keeps the full segment; any other state gets the empty segment.
    	    if(tempEndLine == -1)
    		{	
    	    	if(!topAligned && height <= fontSize) 
    	    	{
    	    		pos = pos1;
    	    		this.endLine = 2; 
    	    	}
    		}
    	    else if(tempEndLine == 2)
    	    {
    	    	this.endLine = -1;
    	    }
    	    else
    	    {
    	    	pos = pos1;
    	    }
		} else if(tempEndLine == pos.length-1){
		int len = pos.length;
    	int[][] pos1 = new int[len][2];
        	for (int j = 0; j < len; j++) 
        	{
    	    	pos1[j][0] = pos[j][0];
    	    	pos1[j][1] = pos[j][1];
    		}
    	pos = pos1;
    	pos[this.endLine][1] = 0;
		}

		field.setHeight(Unit.convertPixelToUnit(offset[0]));
		field.setWidth(source.getWidth());

		field.setLineBreakPos(pos);

		// offset[1] is the last line shown before; when a last line was found, the piece starts
		// one after it, e.g. previous 3 gives start 4, clamped to the last segment.
		int startLine = offset[1]; 
		if (offset[2] >= 0) {
		    startLine++;
		}
		if (startLine >= pos.length) {
		    startLine = pos.length - 1;
		}
		field.setStartLine(startLine);
		field.setEndLine(offset[2]);

		if (source.getObjectType() == 258) {
		    DSDBField dbfield = (DSDBField) source;
		    if (dbfield.isCanBeSaveDbValue()) {
				((DSDBField) field).setCanBeSaveDbValue(true);
				((DSDBField) field).setValue(dbfield.getValue());
		    }
		}

		field.setTemplateIndex( (short)((JRObjectTemplate)source.getTemplate()).getTemplateIndex());

		field.getHeight();
		if (field.getHeight() < 0) 
		{
			field.setHeight(0);
		}	
		// A continuing piece is at least one line height per shown line: offsets 2 and 5 with
		// fontSize 14 give at least 42.
		if (field.getStartLine() > 0 && offset[2]-offset[1] > 0) 
		{
			field.setHeight(Math.max(field.getHeight(), fontSize * (offset[2] - offset[1])));
		}
		return field;

    }

    /**
     * -1 means no earlier piece has been laid out.
     */
    private int endLine = -1;

	/**
	 * Computes the part of the text that fits into the interval.
	 * Returns {height, first line, last line}.
	 */
	private int[] computeLayout(Vector lines, Font font, int alignment,
		    int topPadding, int bottomPadding, int startYPos, int origHeight,	
			int interval, boolean isAbsolute) {

	int linesNum = lines.size();
	int offset[] = {0,-1,-1};
	boolean isSecondHalf = (endLine < 0) ? false : true;

	FontMetrics fm;
	if(font instanceof JFont)
	{
		fm = ((JFont) font).getFontMetrics();
	}
	else
	fm = Toolkit.getDefaultToolkit().getFontMetrics(font);

	int maxAscent = fm.getMaxAscent();
	float fontHeight = fm.getHeight();
	// Example: 3 lines of height 15 with leading 2 give 3 * 15 - 2 = 43, so the trailing leading
	// is not counted.
	int totalHeight = (int) (linesNum * fontHeight - fm.getLeading());

	int startY = topPadding;
	int remBottom = 0;

	    switch(alignment) {
	    	// top aligned
	    	case 1:
	    	case 2:
	    	case 3:
	    	case 10:
	    		// Top aligned text starts at the padding; all spare space lies below the text.
	    		remBottom = Math.max(0, origHeight - topPadding - bottomPadding - totalHeight);
	    		break;
	    	// middle aligned
	    	case 4:
	    	case 5:
	    	case 6:
	    	case 11:
	    		// Middle alignment splits the spare space equally above and below.
	    		startY += Math.max(0, (origHeight - topPadding - bottomPadding - totalHeight) / 2);
	    		remBottom = Math.max(0, (origHeight - topPadding - bottomPadding - totalHeight) / 2);
	    		break;
	    	// bottom aligned
	    	case 7:
	    	case 8:
	    	case 9:
	    	case 12:
	    		startY += Math.max(0, origHeight - topPadding - bottomPadding - totalHeight);
	    		remBottom = 0;
	    		break;
	    	default:
	    		break;
	    }

	// If the text starts below the interval, the whole interval is used and no lines are shown; if
	// only the first line's ascent fails to fit, the height stops at the text start, or takes the
	// interval when there are no lines.
	if (startY >= startYPos + interval) {
		offset[0] = interval;
	} else if (startY + maxAscent >= startYPos + interval) {
		if (startY < 0) {
			startY = 0;
		}
		if (linesNum == 0) {
			offset[0] = interval;
		} else {
			offset[0] = startY;
		}
	} else {
		offset[0] = startY;
		offset[1] = endLine;
		int fitLines;
		if (startYPos > 0) {
			// On later pages the whole interval holds lines; on the first the text's start offset
			// is subtracted, e.g. interval 100, startY 10, fontHeight 15 give 6 lines.
			fitLines = (int) (interval / fontHeight);
		} else {
			fitLines = (int) ((interval - startY) / fontHeight);
		}
		int shownLines;
		if (isSecondHalf) {
			// A continuing piece can show only the lines after the previous endLine.
			shownLines = Math.min(fitLines, linesNum - 1 - endLine);
		} else {
			shownLines = Math.min(fitLines, linesNum);
		}
		offset[0] = (int) (offset[0] + fontHeight * shownLines);
		if (isSecondHalf) {
			offset[0] -= startY;
		}
		if (!isSecondHalf) {
			// On the first piece the count becomes a last index: 6 lines shown give offset[2] = 5.
			shownLines--;
		}
		offset[2] = shownLines;
		// In relative mode the previous last line is added, turning the count into an absolute
		// line index.
		if (offset[1] > 0 && !isAbsolute) {
			offset[2] += offset[1];
		}
		// the last line is reached: add the remaining space below the text
		if (offset[1] + shownLines == linesNum - 1 || shownLines == linesNum - 1) {
			if (offset[0] + bottomPadding < startYPos + interval) {
				offset[0] += bottomPadding;
			}
			if (offset[0] + remBottom < startYPos + interval) {
				offset[0] += remBottom;
			}
			// The height never exceeds the rest of the original field or the interval.
			offset[0] = Math.min(offset[0], origHeight - startYPos);
			offset[0] = Math.min(offset[0], interval);
		}
	}
	// Absolute calls leave endLine untouched, so they measure without advancing the split state.
	if (!isAbsolute) {
		endLine = offset[2];
	}
		return offset;
    }
    
    public void setHighPrecision(boolean highPrecision){
    	
    	this.highPrecision = highPrecision;
    	
    }
    
}
