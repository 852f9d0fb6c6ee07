/*
 * Lists the five JRResultViewer properties shown to a designer, with loadReport edited by
 * BooleanEditor. A missing accessor surfaces as an Error built from the IntrospectionException.
 */
package jet.bean;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This class specifies the set of properties of JRResultViewer
 * exposed to a designer.
 */

public class JRResultViewerBeanInfo extends SimpleBeanInfo 
{

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try 
		{
			PropertyDescriptor rn= new PropertyDescriptor("reportName", beanClass);
			PropertyDescriptor tp= new PropertyDescriptor("tempPath", beanClass);
			PropertyDescriptor sb= new PropertyDescriptor("showButton", beanClass);			
			PropertyDescriptor sv= new PropertyDescriptor("scrollbars", beanClass);
			PropertyDescriptor lr= new PropertyDescriptor("loadReport", beanClass);
			lr.setPropertyEditorClass(BooleanEditor.class);
			return new PropertyDescriptor [] {rn, tp, sb, sv, lr};
		}
		catch(IntrospectionException ex) 
		{
			throw new Error(ex.toString());
		}
	}

	private static final Class beanClass = JRResultViewer.class;
}
