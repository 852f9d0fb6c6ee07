/*
 * Reads the pages of a sheetPanel: a page count, then a title and a Panel for each page, then the
 * index of the page to show.
 */
package dalvania;

import guitools.sheetPanel;

import java.awt.Container;
import java.awt.Panel;
import java.io.DataInputStream;
import java.io.IOException;

public class SheetPanelReg extends ContainerReg{
	protected void readChidren(Container prnt,DataInputStream is) throws IOException{				
		int cn = is.readInt();				
		for(int i=0; i<cn; i++){						
			String title = readPropText(is);						
			Panel panel = (Panel)readRegister(is).readComp(prnt,is);
			((sheetPanel)prnt).addPage(title,panel);
			}				
		((sheetPanel)prnt).showPage(is.readInt());
	}	
}
