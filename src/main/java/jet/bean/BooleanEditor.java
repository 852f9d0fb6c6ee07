/*
 * Property editor that offers a fixed yes/no choice and writes the current value into generated
 * code as a string literal.
 */
package jet.bean;

import java.beans.PropertyEditorSupport;

public class BooleanEditor extends PropertyEditorSupport {
	 public String[] getTags() {
		  String result[] = { "yes", "no" };
		  return result;
	 }
	 
	 public String getJavaInitializationString() {	  
		  String val = (String) getValue();
		  // Example: yes comes back wrapped in double quotes; null, or a value already holding a
		  // double quote, is returned unchanged.
		  if (val != null && val.indexOf("\"") == -1)    		 		 
		   val = "\"" + val + "\"";
		  return val;		 
	 }
}
