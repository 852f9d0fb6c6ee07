/*
 * Notifies a SingleColListActionListener on a thread of its own that the selection of the given
 * list changed.
 */
package guitools.list;

class SelChangedThread extends Thread {
    SingleColListActionListener listener;
    SingleColList selectionChanged;
    SelChangedThread(SingleColList selectionChanged,SingleColListActionListener listener){
        this.selectionChanged=selectionChanged;
        this.listener=listener;
    }
    public void run(){
        listener.selectionChanged(selectionChanged);
    }
}
