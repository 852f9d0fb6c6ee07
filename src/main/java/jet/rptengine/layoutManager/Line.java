/*
 * Collects one row of results from left to right within a fixed width, then places them
 * vertically. addElement sets each element's X from curX, shrinks availableWidth and keeps the
 * tallest element as lineHeight, setting breaking once that exceeds maxHeight. After the caller
 * marks the line over, dealWithLine sets each element's Y and endY. init reuses the object for a
 * new row but keeps lineHeight, breaking and lineover.
 */
package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class Line {

    /** 区域的最大高度, 如果大于这个值， breaking=true */
    protected int maxHeight = 0 ;

    /**
     * Height of the tallest element added; init does not reset it.
     */
    private int lineHeight;
    protected int width ;
    protected int availableWidth;
    protected boolean lineover = false;
    protected boolean breaking = false;
    protected Vector  elements = new Vector();
    protected int curX=0;
    protected int X;
    protected int Y;
    protected int endY;

    public Line(int x, int y, int width, int maxHeight) {
        this.Y = y;
        this.X = x;
        this.width = width;
        this.availableWidth = width;
        this.maxHeight = maxHeight;
    }

    public boolean isOver()
    {
        return lineover;
    }

    public boolean isEmpty()
    {
        return elements.size()==0;
    }


    public void clear()
    {
        // Only the elements are removed; curX, availableWidth and lineHeight keep their values,
        // and init resets the first two.
        elements.clear();
    }

    public void setLineOver(boolean over)
    {
        lineover = over;
    }

    public Vector getElements()
    {
        return elements;
    }

    public boolean addElement(JRObjectResult obj, boolean isFormat)
    {
        int px = ((JRVisiableResult)obj).getWidth();
        int py = ((JRVisiableResult)obj).getHeight();
        // With isFormat true the element must be strictly narrower than the remaining width, so
        // 100 left rejects an element 100 wide; with isFormat false it is always placed and
        // availableWidth can go negative.
        if(px < availableWidth || !isFormat)
        {
            ((JRVisiableResult)obj).setX(X+curX);
            curX += px;
            availableWidth -= px;
            elements.addElement(obj);
            if(lineHeight < py)
                lineHeight = py;
            if(lineHeight > maxHeight)
                breaking = true;
            return true;
        }
        else
            return false;
    }


    /**
     * Acts only on a non-empty line marked over. Aligned elements sit on the line's bottom: a line
     * 30 high puts an element 20 high at Y+10. Otherwise each element sits on the line's top.
     */
    public void dealWithLine(boolean vertical_align)
    {
        int h = lineHeight;
        if(lineover && !elements.isEmpty())
        {
            if(vertical_align)
            {
                for(int i = 0; i < elements.size(); i++)
                {
                    JRObjectResult oj = (JRObjectResult)elements.get(i);
                    ((JRVisiableResult)oj).setY(Y + (h -((JRVisiableResult)oj).getHeight() ));
                }
                endY = Y + h;
            }
            else
            {
                for(int i = 0; i < elements.size(); i++)
                {
                    JRObjectResult oj = (JRObjectResult)elements.get(i);
                    ((JRVisiableResult)oj).setY(Y);
                }
                endY = Y + h;
            }
        }
    }

    public int getEndY()
    {
        return endY;
    }

    public int getLineEndX()
    {
        return width - availableWidth;
    }

    public int getLineHeight() 
    {
        return lineHeight;
    }

    public int getLineY()
    {
        return Y;
    }

    public boolean isBreaking() 
    {
        return breaking;
    }


    /**
     * Resets position, width and elements for a new row, while maxHeight, lineHeight, breaking,
     * lineover and endY keep their values.
     */
    public void init(int x, int y, int width) {
        this.Y = y;
        this.X = x;
        this.width = width;
        this.availableWidth = width;
        this.curX = 0;
        this.elements.clear();
    }
}
