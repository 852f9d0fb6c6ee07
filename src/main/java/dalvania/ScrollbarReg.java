package dalvania;

import java.awt.Component;
import java.awt.Container;
import java.awt.Scrollbar;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class ScrollbarReg extends ComponentReg{
	protected Component instComp(DataInputStream is)throws IOException{				
		Component comp = null;				
		String cname = readString(is);				
		Object[] args = new Object[5];
		for(int j=0; j<5; j++)
			args[j] = new Integer(is.readInt());
		try{					
			Class cls = findClass(cname);					
			Constructor[] constructors = cls.getConstructors();					
			for(int i=0; ((comp == null) && (i < constructors.length)); i++){						
				Constructor con = constructors[i];						
				Class[] param_types = con.getParameterTypes();						
				// The first public constructor with five int parameters gets the five ints read
				// above, in parameter order. For java.awt.Scrollbar that order is orientation,
				// value, visible, minimum, maximum.
				if(param_types.length == 5){
					boolean bmatch = true;
					for(int j=0; j<5; j++)
						bmatch = bmatch && (param_types[j] == Integer.TYPE); 
					// If no constructor matches, null is returned.
					if(bmatch){
						comp = (Component)con.newInstance(
							args);
					}
				}
			}				
		}catch (Exception ex){					
			GUIError.report(ex,cname);				
		}				
		return comp;			
	}		
	
	protected void setExtraInfo(Component comp,
		Container prent,DataInputStream is)throws IOException{				
		super.setExtraInfo(comp,prent,is);				
		Scrollbar sb = (Scrollbar)comp;				
		// The unit increment is read first, then the block increment.
		sb.setUnitIncrement(is.readInt());				
		sb.setBlockIncrement(is.readInt());			
	}	
}
