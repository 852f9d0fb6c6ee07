/*
 * Creates a text area through the first public constructor of the named class that takes a String
 * and three ints.
 */
package dalvania;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

class TextAreaReg extends TextComponentReg{
	protected Component instComp(DataInputStream is)throws IOException{				
		Component comp = null;				
		String cname = readString(is);				
		// The three ints are read before the try, so a read failure propagates as IOException; the
		// text starts empty because TextComponentReg.setExtraInfo sets it from the stream.
		Object[] args = { "", new Integer(is.readInt()), new Integer(is.readInt()), new Integer(is.readInt())};
		try{					
			Class cls = findClass(cname);					
			Constructor[] constructors = cls.getConstructors();					
			for(int i=0; ((comp == null) && (i < constructors.length)); i++){						
				Constructor con = constructors[i];						
				Class[] param_types = con.getParameterTypes();						
				if((param_types.length == 4) && //(1)				TextArea(String,int,int,int)
					(param_types[0].isAssignableFrom(Class.forName("java.lang.String"))) &&
					(param_types[1] == Integer.TYPE) &&
					(param_types[2] == Integer.TYPE) &&
					(param_types[3] == Integer.TYPE))
				{							
					comp = (Component)con.newInstance(args);
				}					
			}				
		}catch (Exception ex){					
			// Any reflection failure is reported and null is returned, as it also is when no
			// constructor matches.
			GUIError.report(ex,cname);				
		}				
		return comp;			
	}		
}
