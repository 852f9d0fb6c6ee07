/*
 * Delivers one mouse callback to a SingleColListMouseListener on a thread of its own; type 0 calls
 * mousePressed, 1 mouseClicked and 2 mouseReleased, and any other type does nothing.
 */
package guitools.list;

import java.awt.event.MouseEvent;

class MouseEventThread extends Thread {
    byte type=0;
    SingleColList mouseClicked=null;
    SingleColListItem mousePressed=null;
    MouseEvent mouseReleased=null;
    SingleColListMouseListener listener=null;
    /**
     * The fields are named after listener methods but hold, in order, the list, the item and the
     * AWT event; every callback receives all three.
     */
    MouseEventThread(SingleColList mouseClicked,SingleColListItem mousePressed,MouseEvent mouseReleased,SingleColListMouseListener listener,byte type){
        this.mouseClicked=mouseClicked;
        this.mousePressed=mousePressed;
        this.mouseReleased=mouseReleased;
        this.listener=listener;
        this.type=type;
    }
    public void run(){
        switch(type){
            case 0:
                listener.mousePressed(mouseClicked,mousePressed,mouseReleased);
                break;
            case 1:
                listener.mouseClicked(mouseClicked,mousePressed,mouseReleased);
                break;
            case 2:
                listener.mouseReleased(mouseClicked,mousePressed,mouseReleased);
                break;
            default:
                break;
        }
    }
}
