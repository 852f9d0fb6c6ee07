/*
 * Draws one row of a single-column list as an optional image at the left followed by a text
 * string, and keeps the item's width in step with that layout. Each change of image, text, spacing
 * or owning list runs setDefaultWidth, which measures the string with the list's font and passes
 * the total to setWidth. drawItem paints into the item's own image: the list background, a
 * highlight behind the text area when selected, the text, the icon, and a dotted focus frame in
 * XOR mode.
 */
package guitools.list;

import guitools.GuiUtil;
import guitools.UIResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class ImageListItem extends SingleColListItem {
    private String text = null;
    private Image icon = null;
    /**
     * Colours are looked up once per item; the setters below replace them but ask for no repaint.
     */
    private Color highlightTextBackground=UIResource.getColor("Background of Hightlited Text");
    private Color highlightTextColor=UIResource.getColor("Highlited Text Color");
    private Color textColor=UIResource.getColor("Text Color");
    private Color textBackground=UIResource.getColor("Background of Text");
    /**
     * While null, getImageSize uses the icon's own size, or a square the height of the row when
     * there is no icon.
     */
    private Dimension imageSize = null;
    private int leftPadding = 2;
    private int imageTextSpacing = 3;
    private int textGap=2;
    private int rightPadding=1;


    public ImageListItem(Image icon,String text){
        super(0,null);
        this.text=text;
        this.icon=icon;
    }
    public ImageListItem(Image icon,String text,Object userData){
        super(0,userData);
        this.text=text;
        this.icon=icon;
    }
    public ImageListItem(Image icon,Dimension imageSize,String text){
        super(0,null);
        this.text=text;
        this.icon=icon;
        this.imageSize=imageSize;
    }
    public ImageListItem(Image icon,Dimension imageSize,String text,Object userData){
        super(0,userData);
        this.text=text;
        this.icon=icon;
        this.imageSize=imageSize;
    }
    public void clearReference(){
        super.clearReference();
        text=null;
        icon=null;
        highlightTextBackground=null;
        highlightTextColor=null;
        textColor=null;
        textBackground=null;
        imageSize=null;
    }
    /**
     * The forced imageSize is kept, so the new image is drawn scaled to it; the repaint happens
     * only while the item is in a list.
     */
    public void setImage(Image image){
        icon=image;
        setDefaultWidth();
        if(list!=null)
            list.repaintItem(this);
            
    }
    public void setImage(Image image,Dimension imageSize){
        icon=image;
        this.imageSize=imageSize;
        setDefaultWidth();
        if(list!=null)
            list.repaintItem(this);
    }
    /**
     * Unlike setImage, no repaint is requested here; only the width is updated.
     */
    public void setText(String text){
        this.text=text;
        setDefaultWidth();
    }
    public String getText(){
        return text;
    }
    public void setTextColor(Color textColor){
        this.textColor=textColor;
    }
    public void setTextBackground(Color textBackground){
        this.textBackground=textBackground;
    }
    public void setHighlightTextColor(Color highlightTextColor){
        this.highlightTextColor=highlightTextColor;
    }
    public void setHighlightTextBackground(Color highlightTextBackground){
        this.highlightTextBackground=highlightTextBackground;
    }
    /**
     * The text area starts after left padding, image width and textGap and runs to the item's
     * right edge; a 16-pixel image gives x = 2+16+2 = 20.
     */
    public Rectangle getTextRect(){
        Dimension dim=getImageSize();
        int x=leftPadding+dim.width+textGap;
        return new Rectangle(x,0,getWidth()-x,getHeight());
    }
    /**
     * Uses, in order, the forced imageSize, the icon's size as reported against the list, or a
     * row-height square. That square is stored in imageSize, so later calls reuse it even if the
     * row height changes; outside a list the row height, and so the square, is -1.
     */
    private Dimension getImageSize(){
        int width=0,height=0;
        if(imageSize==null){
            if(icon!=null){
                width=icon.getWidth(list);
                height=icon.getHeight(list);
            }else{
                imageSize=defaultImageSize();
                width=imageSize.width;
                height=imageSize.height;
            }
        }else{
            width=imageSize.width;
            height=imageSize.height;
        }
        return new Dimension(width,height);
    }
    public void setSpacingBetweenImageAndText(int spacing){
        if(imageTextSpacing != spacing){
            imageTextSpacing=spacing;
            setDefaultWidth();
        }
    }
    public String toString(){
        return text;
    }
    protected void setList(SingleColList list){
        super.setList(list);
        setDefaultWidth();
    }
    /**
     * Coordinates are the item's own, since paintItem passes in the graphics of the item's cached
     * image.
     */
    protected void drawItem(Graphics g){
        if(list!=null){
            int width=getWidth();
            int height=getHeight();
            g.setColor(list.getBackground());
            g.fillRect(0,0,width,height);
            
            Rectangle textRect=getTextRect();
            // Only the text area is highlighted; the image area keeps the list background.
            if(isSelected()){
                g.setColor(highlightTextBackground);
                g.fillRect(textRect.x,0,textRect.width,height);
            }
            g.setFont(list.getFont());
            FontMetrics fm=g.getFontMetrics();
            int x=textRect.x+textGap;
            int y;
            // A font taller than the row is top-aligned at its ascent; otherwise the baseline sits
            // near the bottom, e.g. row 20, leading 1, descent 3 gives y = 16.
            if(fm.getHeight()>height)
                 y=fm.getAscent();
            else
                y=height-fm.getLeading()-fm.getDescent();
            if(isSelected()){
                g.setColor(highlightTextColor);
            }else{
                g.setColor(this.textColor);
            }
            g.drawString(text,x,y);
            if(icon!=null){
                Dimension dim=getImageSize();
                g.drawImage(icon,leftPadding,height-fm.getLeading()-dim.height,dim.width,dim.height,list);
            }
            if(isFocused()){
                // XOR with yellow keeps the dotted frame visible on any background; setPaintMode
                // restores normal drawing.
                g.setXORMode(Color.yellow);
                GuiUtil.drawDotRect(g,textRect.x,0,textRect.width,height);
                g.setPaintMode();
            }
        }
    }
    private Dimension defaultImageSize(){
        int heigh=getHeight();
        return new Dimension(heigh,heigh);
    }
    /**
     * Returns setWidth's code, or 0 when the item is not in a list.
     */
    public short setDefaultWidth(){
        if(list!=null){
            Font font=list.getFont();
            if(font==null){
                font=new Font("Dialog", Font.PLAIN, 11);
                list.setFont(font);
            }
            FontMetrics fm=list.getFontMetrics(font);
            int imgWidth=0;
            if(imageSize != null){
                imgWidth=imageSize.width;
            }else{
                imgWidth=icon!=null?icon.getWidth(list):defaultImageSize().width;
            }
            // With the default spacing, a 16-pixel image and 40-pixel text this is
            // 2+16+3+2+1+1+1+2+40 = 68.
            return setWidth(leftPadding+imgWidth+imageTextSpacing+textGap+1+rightPadding+1+textGap+fm.stringWidth(text));
        }else{
            return 0;
        }
    }
}
