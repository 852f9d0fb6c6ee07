/*
 * Describes thirteen bean properties of JREngine: report home, user id and key, report and catalog
 * names, working paths, parameter and result files, and the loadReport and singleThread switches.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JREngineBeanInfo extends SimpleBeanInfo {
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor _reportHome =
		        new PropertyDescriptor("reportHome", beanClass);
            // Accessor names are built by upper-casing only the first letter, so UID maps to
            // getUID and setUID.
            PropertyDescriptor _UId =
			        new PropertyDescriptor("UID", beanClass);
						PropertyDescriptor _key =
								new PropertyDescriptor("key", beanClass);						

            PropertyDescriptor _reportName =
			        new PropertyDescriptor("reportName", beanClass);
            PropertyDescriptor _catName =
			        new PropertyDescriptor("catName", beanClass);            
            PropertyDescriptor _tempPath =
			        new PropertyDescriptor("tempPath", beanClass);
			PropertyDescriptor _templatePath =
				        new PropertyDescriptor("templatePath", beanClass);			
			PropertyDescriptor _helpPath =
				        new PropertyDescriptor("helpPath", beanClass);

			PropertyDescriptor _paramValues =
				        new PropertyDescriptor("paramValues", beanClass);
			PropertyDescriptor _paramFile =
					        new PropertyDescriptor("paramFile", beanClass);
			PropertyDescriptor _resultFile =
					        new PropertyDescriptor("resultFile", beanClass);

            PropertyDescriptor _loadReport = new PropertyDescriptor("loadReport", beanClass);
	    // Only loadReport gets BooleanEditor; singleThread uses whatever editor the tool finds for
	    // its type.
	    _loadReport.setPropertyEditorClass(BooleanEditor.class);
			PropertyDescriptor _singleThread = new PropertyDescriptor("singleThread", beanClass);
						
            // Any accessor missing above ends in an Error carrying the IntrospectionException
            // text, never a partial list.
            PropertyDescriptor result[] =
			{_reportHome,_UId,_key,_reportName,_catName,_tempPath,_templatePath,_helpPath,_paramValues,_paramFile,_resultFile,_loadReport,_singleThread };
			return result;

		} catch (IntrospectionException exception) {
			throw new Error(exception.toString());
		}
	}

	private static final Class beanClass = jet.bean.JREngine.class;
}
