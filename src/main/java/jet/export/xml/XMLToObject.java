package jet.export.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a template saved as XML (catalog and report class files, *.cat.xml and *.cls.xml) into
 * its object tree. Each {@code <object class="…" name="…">} element is one object: its class (a
 * JetObject) and instance name; a {@code <property name="…">value</property>} child sets that
 * property from its text as the binary reader does (unknown names are skipped); a child
 * {@code <object>} is added to the object, which then must be a container.
 */
public class XMLToObject {
	private XMLToObject() {
	}

	public static JetObject toObject(String fileName) throws LoadXSDException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = f.newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
		} catch (Exception e) {
			throw new LoadXSDException(fileName + ": " + e.getMessage(), e);
		}
		return toObject(root, fileName);
	}

	private static JetObject toObject(Element e, String fileName) throws LoadXSDException {
		String cls = e.getAttribute("class");
		JetObject obj;
		try {
			Class c = Class.forName(cls, true, XMLToObject.class.getClassLoader());
			obj = (JetObject) c.getDeclaredConstructor().newInstance();
		} catch (Exception | LinkageError ex) {
			throw new LoadXSDException(fileName + ": no report object class " + cls, ex);
		}
		if (e.hasAttribute("name")) {
			obj.setInstName(e.getAttribute("name"));
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element child = (Element) n;
			if ("property".equals(child.getTagName())) {
				JetProperty p = obj.nameToProperty(child.getAttribute("name"));
				if (p != null) {
					p.setUnitValue(child.getTextContent());
				}
			} else if ("object".equals(child.getTagName())) {
				if (!(obj instanceof JetContainable)) {
					throw new LoadXSDException(fileName + ": " + cls + " holds no objects", null);
				}
				((JetContainable) obj).add(toObject(child, fileName));
			}
		}
		return obj;
	}
}
