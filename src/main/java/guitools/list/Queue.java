/*
 * Keeps a bounded first-in first-out collection on a Vector whose initial capacity acts as the
 * limit. put appends, and once the Vector holds as many elements as its capacity it drops the
 * oldest and returns it. removeAll hands back the whole Vector and starts an empty one of the same
 * capacity.
 */
package guitools.list;

import java.util.Vector;

import jet.JResource;

public class Queue {
    private Vector items=null;
    private static boolean debug=false;

    public Queue(int size) {
        items = new Vector(size);
    }
    /**
     * A zero-capacity queue cannot hold anything, so put throws with a localized message. With
     * capacity 3 holding a, b, c, put(d) removes a, appends d and returns a; otherwise null is
     * returned.
     */
    public Object put(Object o) throws ArrayIndexOutOfBoundsException{
        int capacity=items.capacity();
        if(capacity==0){
            throw new ArrayIndexOutOfBoundsException(JResource.getMessage("GUITOOLS_QUEUE_EXCEPTION"));
        }
        if(debug){
            System.out.println();
            System.out.println("*** guitools.list.Queue.put..."+o.toString());
            System.out.println(" Classname = "+o.getClass().getName()+", hashcode="+o.hashCode()+", toString()="+o.toString());
            System.out.println(" capacity..........."+capacity);
            System.out.println(" size of container.."+items.size());
        }
        if(capacity==items.size()){
            Object removObj=items.elementAt(0);
            // removeElement drops the first equal element, which is element 0 itself.
            items.removeElement(removObj);
            items.addElement(o);
            if(debug){
                System.out.println(" remove element...");
                System.out.println(" Classname="+removObj.getClass().getName()+", hashcode="+removObj.hashCode()+", toString()="+removObj.toString());
            }
            return removObj;
        }
        items.addElement(o);
        return null;
    }
    public void remove(Object o){
        if(debug){
            System.out.println();
            System.out.println("*** guitools.list.Queue.remove()");
            System.out.println(" Classname="+o.getClass().getName()+", hashcode="+o.hashCode()+", toString()="+o.toString());
        }
        items.removeElement(o);
    }
    public Vector removeAll(){
        if(debug){
            System.out.println();
            System.out.println("*** guitools.list.Queue.removeAll()");
        }
        // The caller gets the old Vector itself, and the queue keeps no link to it.
        Vector tmpVect=items;
        items=new Vector(tmpVect.capacity());
        return tmpVect;
    }
    public boolean contains(Object o){
        return items.contains(o);
    }
    public void setSize(int newsize){
        if(debug){
            System.out.println();
            System.out.println("*** guitools.list.Queue.setSize()");
            System.out.println(" new size="+newsize);
        }
        items.setSize(newsize);
    }
}
