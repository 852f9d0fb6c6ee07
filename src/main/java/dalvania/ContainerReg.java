/*
 * Reads a container and its subtree from the stream: the base component first, then a layout
 * choice, then a child count with each child read by the register readRegister returns, so nested
 * containers repeat the process.
 */
package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.io.DataInputStream;
import java.io.IOException;

import jet.log.JRLogger;

class ContainerReg extends ComponentReg{
	private static JRLogger logger = JRLogger.getLogger(ContainerReg.class.getName());

	public Component readComp(Container prnt,DataInputStream is)
		throws IOException
	{				
		Container cmp = (Container)super.readComp(prnt,is);				
		readChidren(cmp,is);				
		return cmp;			
	}
		
	protected void setExtraInfo(Component comp,Container prent,
		DataInputStream is) throws IOException{				
		super.setExtraInfo(comp,prent,is);				
		setLayout(comp,prent,is);			
	}		
	
	protected void setLayout(Component comp,Container parent,
		DataInputStream is) throws IOException{				
		// Layout flag: 1 means a layout description follows, 0 means a null layout for absolute
		// positioning, and any other value leaves the current layout.
		int an = is.readInt();				
		if(an == 1){					
			Container con = (Container)comp;					
			con.setLayout(createLayout(con,is));
		}else if(an == 0){
			if (logger.isDebugEnabled()) {
                    }
			((Container)comp).setLayout(null);
		} 			
	}		
	
	protected void readChidren(Container prnt,DataInputStream is) throws IOException{				
		int cn = is.readInt();				
		for(int i=0; i<cn; i++){					
			Component comp = readRegister(is).readComp(prnt,is);					
			// The child's reader may already have attached it to prnt, so it is added only when
			// not already parented there.
			if (comp.getParent() != prnt)						
				prnt.add(comp);				
		}			
	}	
	
	protected static LayoutManager createLayout(Container cp,DataInputStream is)
		throws IOException{				
		String cname = readString(is);				
		LayoutRegister layreg = null;				
		try{					
			// The stream names a LayoutRegister class, created with its no-argument constructor;
			// any failure is reported and rethrown as IOException with the cause kept.
			layreg = (LayoutRegister)findClass(cname).newInstance();				
		}catch (Exception ex)
		{
                    GUIError.report(ex,cname);
                    throw new IOException("no layout register " + cname, ex);
		}				
		return layreg.createLayout(cp,is);			
	}		
}
