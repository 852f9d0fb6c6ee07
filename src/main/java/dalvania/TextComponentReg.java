/*
 * Restores a TextComponent after the base fields: text, editable flag, selection start, then
 * selection end; the text is set first so the selection applies to the restored text.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.TextComponent;
import java.io.DataInputStream;
import java.io.IOException;

class TextComponentReg extends ComponentReg{

	protected void setExtraInfo(Component comp,
		Container prent,DataInputStream is)throws IOException{				
		super.setExtraInfo(comp,prent,is);				
		TextComponent tcomp = (TextComponent)comp;				
		tcomp.setText(readPropText(is));				
		tcomp.setEditable(is.readBoolean());				
		tcomp.setSelectionStart(is.readInt());				
		tcomp.setSelectionEnd(is.readInt());		
	}

}
