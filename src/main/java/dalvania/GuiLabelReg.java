/*
 * Restores a GuiLabel: after the base fields, reads the label text, then an alignment int, then an
 * interval int, in that order.
 */
package dalvania;

import guitools.GuiLabel;

import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class GuiLabelReg extends ComponentReg{
	protected void setExtraInfo(Component comp,Container prent,
		DataInputStream is) throws IOException
	{				
		super.setExtraInfo(comp,prent,is);				
		GuiLabel label = (GuiLabel)comp;				
		label.setLabel(readPropText(is));				
		label.setAlignment(is.readInt());				
		label.setInterval(is.readInt());			
	}	
}
