/*
 * Tells bean builder tools that JRClientViewer exposes exactly six properties, from reportHome
 * through password, so other accessors such as SSL and status do not appear in its property list.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JRClientViewerBeanInfo extends SimpleBeanInfo {
      
    /**
     * Each descriptor looks up getX and setX on the bean class; a missing accessor raises
     * IntrospectionException, which is rethrown as an Error carrying its text.
     */
    public PropertyDescriptor[] getPropertyDescriptors() { try {
        PropertyDescriptor _reportHome
	          = new PropertyDescriptor("reportHome",  beanClass);
        PropertyDescriptor _serverName
                   = new PropertyDescriptor("serverName",  beanClass);
        PropertyDescriptor _port 
                 = new PropertyDescriptor("port", beanClass);
        PropertyDescriptor _fullPath 
                 = new PropertyDescriptor("fullPath", beanClass);
        PropertyDescriptor _userName 
                 = new PropertyDescriptor("userName", beanClass);
        PropertyDescriptor _password 
                 = new PropertyDescriptor("password", beanClass);

        
       
        
        PropertyDescriptor result[] = {_reportHome, _serverName, _port,_fullPath,_userName,_password};
        return result;


    } catch (IntrospectionException exception) {
        throw new Error(exception.toString());
      }
   }
   private static final Class beanClass = jet.bean.JRClientViewer.class;

}
