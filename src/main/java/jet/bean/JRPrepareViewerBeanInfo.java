/*
 * Tells bean introspection which JRPrepareViewer properties a designer shows: eight of them, each
 * resolved through its get and set methods, with loadReport edited by BooleanEditor. SSL, proxy
 * and dialog settings stay hidden. An IntrospectionException, raised when accessors can't be
 * found, is rethrown as an Error.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class specifies the set of properties of JRPrepareViewer
 * exposed to a designer.
 */

public class JRPrepareViewerBeanInfo extends SimpleBeanInfo 
{

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try 
		{
			PropertyDescriptor cn= new PropertyDescriptor("serverName", beanClass);
			PropertyDescriptor servPort= new PropertyDescriptor("port", beanClass);
			PropertyDescriptor fp= new PropertyDescriptor("fullPath", beanClass);
			PropertyDescriptor rn= new PropertyDescriptor("reportName", beanClass);
			PropertyDescriptor cn1= new PropertyDescriptor("catName", beanClass);
			PropertyDescriptor un= new PropertyDescriptor("userName", beanClass);
			PropertyDescriptor pw= new PropertyDescriptor("password", beanClass);
			PropertyDescriptor lr= new PropertyDescriptor("loadReport", beanClass);
			
			lr.setPropertyEditorClass(BooleanEditor.class);
			return new PropertyDescriptor [] {cn, servPort, fp, rn, cn1, un, pw, lr};
		}
		catch(IntrospectionException ex) 
		{
			throw new Error(ex.toString());
		}
	}

	/**
	 * Static, so it is set when the class loads, before getPropertyDescriptors can run.
	 */
	private static final Class beanClass = JRPrepareViewer.class;
}
