/*
 * Wraps an AWT Dialog that subclasses supply through setDialog, which must run before any other
 * method because each one uses the dialog. On every activation the first text component in the
 * dialog's tree gets focus. The addWindowListener flag, changed by clearMemoryWhenDispose, decides
 * whether dispose first clears the component tree and whether the exit listener removes itself
 * before disposing.
 */
package dalvania;

import guitools.DialogInsets;
import guitools.UIResource;
import guitools.toolkit.TextComp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.util.AwtTreeIterater;

public class JEditorDialog {

    private Dialog dialog = null;

    //Need to remove WindowListener before dispose
    //for removing the dialog garbage
    private boolean addWindowListener = true;

    public JEditorDialog(){}

    public void clearMemoryWhenDispose(boolean flag) {
        addWindowListener = flag;
    }

    protected void setDialog( Dialog dialog ){
        this.dialog = dialog;

        this.dialog.addWindowListener( new WindowListener() {
            public void windowOpened(WindowEvent e) {}
            public void windowClosing(WindowEvent e) {}
            public void windowClosed(WindowEvent e) {}
            public void windowIconified(WindowEvent e) {}
            public void windowDeiconified(WindowEvent e) {}
            public void windowActivated(WindowEvent e) {
                // Walks the dialog's component tree and focuses the first TextComponent or
                // TextComp, asking its parent for focus first; the loop stops at the first match.
                AwtTreeIterater atriter = new AwtTreeIterater( JEditorDialog.this.dialog, true );
                Component c;
                while((c = (Component)atriter.next())!=null){
                    if(c instanceof TextComponent ||
                       c instanceof TextComp) {
                       c.getParent().requestFocus();
                       c.requestFocus();
                       break;
                    }
                }
            }
            public void windowDeactivated(WindowEvent e) {}
       });
    }

    public Dialog getDialog(){
        return this.dialog;
    }

    public Container getParent() {
        return dialog.getParent();
    }

    /**
     * Shows the dialog; same as showDialog().
     */
    public void show() {
       this.showDialog();
    }

    /**
     * call this method to show the dialog.
     */
    public int showDialog(){
        // Always returns -1 here; show and setVisible(true) both route through showDialog, so a
        // subclass override applies to them as well.
        this.dialog.setVisible(true);
        return -1;
    }

    /**
     * call this method to show or hide the dialog.
     */
    public void setVisible( boolean b ){
        if (b) this.showDialog();
        else this.dialog.setVisible( false );
    }

    public synchronized void setResizable(boolean b){
        this.dialog.setResizable( b );
    }

    public void dispose(){
        if(addWindowListener) {
            AwtTreeIterater.clearAwtTree(this.dialog);
        }
        this.dialog.dispose();
    }

    public void center(){
        DialogInsets.center( this.dialog );
    }

    protected void setUIResource() {
        // Colors and font are looked up by their UIResource names, so this must be called after
        // setDialog.
        dialog.setBackground( UIResource.getColor( "Control Background" ) );
        dialog.setForeground( UIResource.getColor( "Control Foreground" ) );
        dialog.setFont( UIResource.getFont( "Control Font" ) );
    }

    public synchronized void addWindowListener( WindowListener l ) {
        this.dialog.addWindowListener( l );
    }

    protected void addExitListener(){
        this.dialog.addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                // Calls this wrapper's dispose rather than the dialog's, so the tree clearing in
                // dispose also runs when the window is closed.
                if(addWindowListener) {
                    dialog.removeWindowListener(this);
               }
                dispose();
            }
        });
    }

    public Rectangle getBounds() {
        return dialog.getBounds();
    }
}
