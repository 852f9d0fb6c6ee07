/*
 * Restores a Button: after ComponentReg's base fields, the next stream item is read as its label
 * text.
 */
package dalvania;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class ButtonReg extends ComponentReg{
	protected void setExtraInfo(Component comp,
		Container prent,DataInputStream is)throws IOException{				
		super.setExtraInfo(comp,prent,is);				
		Button btn = (Button)comp;						
		btn.setLabel(readPropText(is));				
	}	
}
