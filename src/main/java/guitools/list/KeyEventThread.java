/*
 * Runs one key-listener callback on a thread of its own: type 0 calls keyPressed, 1 keyTyped and 2
 * keyReleased with the stored event, and any other type does nothing.
 */
package guitools.list;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyEventThread extends Thread {
    byte type=0;
    SingleColList keyPressed=null;
    SingleColListItem keyReleased=null;
    KeyEvent keyTyped;
    KeyListener listener;
    KeyEventThread(KeyEvent keyTyped,KeyListener listener,byte type){
        this.keyPressed=keyPressed;
        this.keyReleased=keyReleased;
        this.keyTyped=keyTyped;
        this.listener=listener;
        this.type=type;
    }
    /**
     * The listener runs on this thread, not on the thread that started it.
     */
    public void run(){
        switch(type){
            case 0:
                listener.keyPressed(keyTyped);
                break;
            case 1:
                listener.keyTyped(keyTyped);
                break;
            case 2:
                listener.keyReleased(keyTyped);
                break;
            default:
                break;
        }
    }
}
