/*
 * Restores a Label: after the base fields, reads its text and then an int alignment, which
 * Label.setAlignment accepts only as LEFT, CENTER or RIGHT.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.io.DataInputStream;
import java.io.IOException;

class LabelReg extends ComponentReg{
	protected void setExtraInfo(Component comp,
		Container prent,DataInputStream is)throws IOException{				
		super.setExtraInfo(comp,prent,is);				
		Label lbl = (Label)comp;				
		lbl.setText(readPropText(is));				
		lbl.setAlignment(is.readInt());			
	}	
}
