/*
 * Keeps a lazily created shared instance along with static registries: a map from id to style name
 * and a list of CSSValue objects. findDeclareValue scans the list and compares CSS text, so a
 * caller can reuse a registered value with the same text instead of adding another.
 */
package jet.css;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSValue;

public class CSSStyleManager {
	static CSSStyleManager instance = null;
	CssStyleSheetManager styleSheetManager = null ;
	

	CSSStyleManager(){
		styleSheetManager =CssStyleSheetManager.getCSSStyleSheetManager(); 
	}
	
	public static CSSStyleManager getCSSStyleManager(){ 
		// The instance is created on the first call and returned on every later call.
		if(instance==null)
			instance = new CSSStyleManager();
		return instance ;
	}
	
	private static Hashtable styleNames = new Hashtable() ; 
	private static Vector declareValues = new Vector() ; 
	
	public String getStyleName(String id){
		return (String)styleNames.get(id);
	}
	
	public CSSStyleSheet getCSSStyleSheet(Vector names ){
        return null ; 
	}
	
	
	private String marker = "\007";
	public CssStyleSheetManager getCSSStyleSheetManager(){
		return styleSheetManager ;
	}


	public static CSSValue findDeclareValue(org.w3c.dom.css.CSSValue declareValue){
		for(int i=0;i<declareValues.size();i++){
			// The first registered value with equal CSS text is returned, while addDeclareValue
			// itself does not check for duplicates.
			if(declareValue.getCssText().equals(((CSSValue)declareValues.get(i)).getCssText())){
				return (CSSValue)declareValues.get(i);
			}
		}
		return null ;
	}
	
	public static void addDeclareValue(CSSValue d){
		declareValues.add(d);
	}
}
