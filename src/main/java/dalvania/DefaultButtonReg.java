/*
 * Restores a DefaultButton: after the base fields a boolean is read, and when it is false the
 * label keeps its constructed value.
 */
package dalvania;

import guitools.DefaultButton;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class DefaultButtonReg extends ComponentReg{
	protected void setExtraInfo(Component comp,
		Container prent,DataInputStream is)throws IOException{		
            super.setExtraInfo(comp,prent,is);		
            DefaultButton btn = (DefaultButton)comp;				
            if(is.readBoolean())
                //the label is only present in the stream when flagged
                btn.setLabel(readPropText(is));
	}	
}
