/*
 * Lists the ten JRRunViewer properties shown to a designer: server address, paths, catalog and
 * report, parameters, credentials, showButton and loadReport, the last edited by BooleanEditor.
 * Each descriptor needs matching get and set methods on JRRunViewer. If one is missing, the
 * IntrospectionException is rethrown as an Error, so no partial list is ever returned.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class specifies the set of properties of JRRunViewer
 * exposed to a designer.
 */

public class JRRunViewerBeanInfo extends SimpleBeanInfo 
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
			PropertyDescriptor params= new PropertyDescriptor("parameters", beanClass);			
			PropertyDescriptor un= new PropertyDescriptor("userName", beanClass);
			PropertyDescriptor pw= new PropertyDescriptor("password", beanClass);
			PropertyDescriptor sb= new PropertyDescriptor("showButton", beanClass); 			
			PropertyDescriptor lr= new PropertyDescriptor("loadReport", beanClass);
			lr.setPropertyEditorClass(BooleanEditor.class);
			return new PropertyDescriptor [] {cn, servPort, fp, rn, cn1, params, un, pw, sb, lr};
		}
		catch(IntrospectionException ex) 
		{
			throw new Error(ex.toString());
		}
	}

	private static final Class beanClass = JRRunViewer.class;
}
