package jet.export.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * Reads an object tree kept as XML (class and catalog files ending in .cls.xml or .cat.xml):
 * <pre>
 * &lt;object class="qualified.ClassName" name="InstanceName"&gt;
 *   &lt;property name="PropertyName"&gt;value&lt;/property&gt;
 *   &lt;object ...&gt;...&lt;/object&gt;
 * &lt;/object&gt;
 * </pre>
 * A property the object does not have is skipped.
 */
public class XMLToObject {
	public static JetObject toObject(String fileName) throws LoadXSDException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
			return build(root);
		} catch (LoadXSDException e) {
			throw e;
		} catch (Exception e) {
			throw new LoadXSDException(fileName + ": " + e.getMessage(), e);
		}
	}

	private static JetObject build(Element e) throws Exception {
		if (!"object".equals(e.getTagName()))
			throw new LoadXSDException("<" + e.getTagName() + ">", null);
		Class cls = Class.forName(e.getAttribute("class"));
		if (!JetObject.class.isAssignableFrom(cls))
			throw new LoadXSDException(cls.getName(), null);
		JetObject obj = (JetObject) cls.getDeclaredConstructor().newInstance();
		if (e.hasAttribute("name"))
			obj.setInstName(e.getAttribute("name"));
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (!(n instanceof Element))
				continue;
			Element c = (Element) n;
			if ("property".equals(c.getTagName())) {
				JetProperty p = obj.nameToProperty(c.getAttribute("name"));
				if (p != null)
					p.setUnitValue(c.getTextContent());
			} else if (obj instanceof JetContainable)
				((JetContainable) obj).add(build(c));
			else
				throw new LoadXSDException(obj.getClass().getName(), null);
		}
		return obj;
	}
}
