/*
 * Restores a TextEditor: after the base fields, reads a single boolean that sets whether it is
 * editable; no text is read here.
 */
package dalvania;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class TextEditorReg extends ComponentReg{
    protected void setExtraInfo(Component comp,
                                Container parent,
                                DataInputStream dis)throws IOException{				
        super.setExtraInfo(comp,parent,dis);				
        TextEditor txted = (TextEditor)comp;				
        txted.setEditable(dis.readBoolean());		
    }
}
