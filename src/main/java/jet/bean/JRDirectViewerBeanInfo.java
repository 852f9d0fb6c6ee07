/*
 * Lists nine bean properties of JRDirectViewer for builder tools: connection settings, report and
 * catalog names, credentials, showButton and loadReport.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JRDirectViewerBeanInfo extends SimpleBeanInfo {
      
    /**
     * Descriptors are built anew on every call, and any accessor the class lacks aborts the whole
     * list with an Error.
     */
    public PropertyDescriptor[] getPropertyDescriptors() { try {
        PropertyDescriptor _serverName
                   = new PropertyDescriptor("serverName",  beanClass);
        PropertyDescriptor _port 
                 = new PropertyDescriptor("port", beanClass);
        PropertyDescriptor _fullPath 
                 = new PropertyDescriptor("fullPath", beanClass);
        PropertyDescriptor _reportName 
                 = new PropertyDescriptor("reportName", beanClass);
        PropertyDescriptor _catName 
                 = new PropertyDescriptor("catName", beanClass);
        PropertyDescriptor _userName
                   = new PropertyDescriptor("userName",  beanClass);
        PropertyDescriptor _password 
                 = new PropertyDescriptor("password", beanClass);
        PropertyDescriptor _showButton 
                 = new PropertyDescriptor("showButton", beanClass);
        
        // loadReport is edited with BooleanEditor, so tools offer a yes/no choice and write the
        // chosen value into generated code as a quoted string; that editor casts the value to
        // String.
        PropertyDescriptor _loadReport = new PropertyDescriptor("loadReport", beanClass);

        _loadReport.setPropertyEditorClass(BooleanEditor.class);

        PropertyDescriptor result[] = {_serverName, _port,_fullPath,_reportName,_catName,_userName,_password,_showButton,_loadReport};
        return result;


    } catch (IntrospectionException exception) {
        throw new Error(exception.toString());
      }
   }
   private static final Class beanClass = jet.bean.JRDirectViewer.class;

}
