/*
 * Restores a CheckGroupBox: after ComponentReg's base fields, reads one text item from the stream
 * and sets it as the group label.
 */
package dalvania;

import guitools.toolkit.CheckGroupBox;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class CheckGroupBoxReg extends ComponentReg{
	protected void setExtraInfo(Component comp,Container prent,
		DataInputStream is) throws IOException
	{				
		super.setExtraInfo(comp,prent,is);				
		CheckGroupBox grpbox = (CheckGroupBox)comp;				
		grpbox.setLabel(readPropText(is));			
	}
}
