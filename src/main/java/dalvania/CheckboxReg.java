/*
 * Restores a Checkbox: after ComponentReg's base fields, reads its label text, following the
 * writer's field order.
 */
package dalvania;

import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.io.DataInputStream;
import java.io.IOException;

class CheckboxReg extends ComponentReg{
	protected void setExtraInfo(Component comp,Container prent,DataInputStream is)
		throws IOException{				
		super.setExtraInfo(comp,prent,is);				
		Checkbox cbox = (Checkbox)comp;				
		cbox.setLabel(readPropText(is));		
	}
}
