/*
 * Base for one row of a single-column list, holding the owning list, user data, a width,
 * selectable and event-mask bits, and a cached image of its drawn contents. Subclasses supply
 * drawItem; paintItem draws into the cached image once and then copies all or part of it onto the
 * list's graphics at the item's location. Height, selection and focus come from the list, so they
 * only have real values once setList has attached the item.
 */
package guitools.list;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class SingleColListItem {
    protected static final int EVENT_MOUSE=1;
    protected static final int EVENT_KEY=2;
    protected SingleColList list;
    private Object data=null;
    private int width=0;
    // this flag works for item.setSelectable(...)
    // flags=1 means that item can not be selected.
    // flags=0 means that item can be selected.
    private int flags=0;
    // when eventMask&EVENT_MOUSE=1, item need mouse-event.
    private int eventMask=0;
    protected Image image;
    private boolean stretch=false;
    /**
     * @param width width of this item.
     */
    public SingleColListItem(int width){
        this.width=width;
    }
    /**
     * boundary is passed on as the initial width.
     */
    public SingleColListItem(int boundary,Object data){
        this(boundary);
        this.data=data;
    }
    /**
     * Flushing releases the image's pixel resources before the reference is dropped.
     */
    public void clearReference(){
        list=null;
        data=null;
        if(image!=null){
            image.flush();
        }
        image=null;
    }
    public void setStretch(boolean flag){
        if(stretch != flag){
            stretch=flag;
            if(list!=null){
                list.repaintItem(this);
            }
        }
    }
    public boolean isStretch(){
        return stretch;
    }
    /** Returns getWidth() if isStretch() return false or the item is not in a list, otherwise the larger of
     *  the list's client width and the widest item.
     *  @see #getWidth()
     */
    public int getStretchWidth(){
        if(list!=null && stretch){
            return Math.max(list.getClientWidth(),list.getMaxWidthOfItems());
        }else{
            return getWidth();
        }
    }
    public int getWidth(){
        return width;
    }
    /** Returns the item height of the list, or -1 if the item is not in a list */
    public int getHeight(){
        if(list!=null){
            return list.getItemHeight();
        }else{
            return -1;
        }
    }
    /**
     * Returns 0 when unchanged, 1 when changed outside a list, and inside a list 2 or 1 as
     * list.widthChanged returns true or false.
     */
    public short setWidth(int newWidth){
        if(width!=newWidth){
            width=newWidth;
            if(list!=null){
                return list.widthChanged(this)?(short)2:(short)1;
            }
            return 1;
        }else{
            return 0;
        }
    }
    public SingleColList getList(){
        return list;
    }
    public void setData(Object obj){
        data=obj;
    }
    public Object getData(){
        return data;
    }
    /**
     * Making the item unselectable first deselects it in its list; making it selectable leaves the
     * selection as it is.
     */
    public void setSelectable(boolean canBe){
        if(!canBe && (list!=null)){
            list.setItemSelected(this, false);
        }
        setSelectableFlag(canBe);
        if(list!=null){
            list.repaintItem(this);
        }
    }
    public boolean selectable(){
        return (flags&1)==0;
    }
    public boolean isSelected(){
        if(list!=null){
            return list.isSelected(this);
        }
        return false;
    }
    public boolean isFocused(){
        if(list!=null){
            return list.isFocused(this);
        }
        return false;
    }
    protected void removeImage(){
        if(image!=null) image.flush();
        image=null;
    }
    /**
     * Dropping the cached image makes paintItem run drawItem again, so changed contents show.
     */
    protected void repaint(Graphics g,Rectangle rect){
        if(image!=null) image.flush();
        image=null;
        paintItem(g,rect);
    }
    protected abstract void drawItem(Graphics g);
    protected void setList(SingleColList list){
        this.list=list;
    }
    protected boolean mousePressed(MouseEvent event,int x,int y) {return false;}
    protected boolean mouseClicked(MouseEvent event,int x,int y) {return false;}
    protected boolean mouseReleased(MouseEvent event,int x,int y) {return false;}
    protected boolean keyPressed(KeyEvent event) {return false;}
    protected boolean keyTyped(KeyEvent event) {return false;}
    protected boolean keyReleased(KeyEvent event) {return false;}
    /**
     * event is a bit mask; enabling EVENT_MOUSE and EVENT_KEY gives 3, and then disabling
     * EVENT_MOUSE leaves 2.
     */
    protected void enableEvent(int event,boolean enable){
       if(enable)
           eventMask|=event;
       else
           eventMask&=~event;
    }
    boolean hasEvent(int event){
        return (eventMask&event)!=0;
    }
    void paintItem(Graphics g,Rectangle rect){
        // Nothing is drawn outside a list; the list creates the image, which is drawn once and
        // reused until repaint or removeImage clears it.
        if(list==null || g==null) return;
        if(image==null){
            image=list.createItemImage(this);
            Graphics ig=image.getGraphics();
            // The image graphics is disposed even when drawItem throws.
            try{
                drawItem(ig);
            }finally{
                ig.dispose();
            }
        }
        Rectangle imgRect;
        // rect is in the item's own coordinates; null means the whole image.
        if(rect!=null){
            imgRect=rect;
        }else{
            imgRect=new Rectangle(0,0,image.getWidth(list),image.getHeight(list));
        }
        if(imgRect.width!=0 && imgRect.height!=0){
            // The image part at rect is copied to the same offset from the item's location; item
            // at (0,40) with rect (5,2,10,8) fills (5,42) to (15,50).
            Point point=list.getItemLocation(this);
            point.x+=imgRect.x;
            point.y+=imgRect.y;
            g.drawImage(image,point.x,point.y,point.x+imgRect.width,point.y+imgRect.height,imgRect.x,imgRect.y,imgRect.x+imgRect.width,imgRect.y+imgRect.height,list);
        }
    }
    /**
     * Bit 1 set means not selectable; other bits are left alone.
     */
    private void setSelectableFlag(boolean flag){
        if(flag)
            flags&=~1;
        else
            flags|=1;
    }
}
