/*
 * Declares the five connection properties of JRCltPreViewer to bean builder tools; the popup
 * flags, locale and SSL accessors are left out of the property list.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class JRCltPreViewerBeanInfo extends SimpleBeanInfo {
      
    /**
     * A name with no matching accessor on the bean class causes IntrospectionException, which is
     * turned into an Error carrying the exception text.
     */
    public PropertyDescriptor[] getPropertyDescriptors() { try {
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

        
        PropertyDescriptor result[] = {_serverName, _port,_fullPath,_userName,_password};
        return result;


    } catch (IntrospectionException exception) {
        throw new Error(exception.toString());
      }
   }
   private static final Class beanClass = jet.bean.JRCltPreViewer.class;

}
