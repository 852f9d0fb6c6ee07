/*
 * Builds a DialogLayout from two ints; the first one read becomes the first constructor argument.
 */
package dalvania;

import guitools.DialogLayout;

import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

class DialogLayoutReg implements LayoutRegister{
	public LayoutManager createLayout(Container prent,DataInputStream is)
		throws IOException{				
		return new DialogLayout(is.readInt(),is.readInt());			
	}	
}
