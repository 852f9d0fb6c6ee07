package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class GroupBoxReg extends ContainerReg{
	protected Component instComp(DataInputStream is) throws IOException{				
		Component comp = null;				
		String cname = readString(is);				
		String text = readPropText(is);
		int style = is.readInt();
		try{					
			Class cls = findClass(cname);					
			Constructor[] constructors = cls.getConstructors();					
			// The loop stops at the first (String, int) constructor, which gets the label text and
			// the int read above; when none matches, null is returned.
			for(int i=0; ((comp == null) && (i < constructors.length)); i++){						
				Constructor con = constructors[i];						
				Class[] param_types = con.getParameterTypes();						
				if((param_types.length == 2) &&//(2) GroupBox(String, int)
					(param_types[0].isAssignableFrom(Class.forName("java.lang.String"))) &&
					(param_types[1] == Integer.TYPE))
				{							
					comp = (Component)con.newInstance(
						new Object[]{ text, new Integer(style)});
				}					
			}				
		}catch (Exception ex){					
			GUIError.report(ex,cname);				
		}				
		return comp;			
	}		
}
