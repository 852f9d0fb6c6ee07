/*
 * Parses a WS-Policy XML stream into a tree of policy components. parsePolicy builds a
 * namespace-aware DOM and checks that the root is a Policy element of a known WS-Policy namespace.
 * addChildren then walks the children recursively: All, ExactlyOne and nested Policy elements of
 * that same namespace become operators, and any other element becomes an assertion leaf. A parse
 * error gives null rather than an exception.
 */
package com.mirevo.webservice.policy.parser;

import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PrimitiveAssertion;
import com.mirevo.webservice.policy.util.IteratorUtil;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

/** Reads a wsp:Policy document into policy components. */
public class Element2PolicyComponent {
	private Element2PolicyComponent() {
	}

	/**
	 * @param in the policy document
	 * @param systemId base of relative URIs in the document, may be null
	 * @return the policy, null when the document cannot be read or its root is no wsp:Policy
	 */
	public static Policy parsePolicy(InputStream in, String systemId) {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// External entities and external DTDs are not loaded, so the parser does not fetch
			// outside content the document names.
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Without namespace awareness, getNamespaceURI and getLocalName return null, and the
			// root check below would fail.
			f.setNamespaceAware(true);
			root = (systemId == null ? f.newDocumentBuilder().parse(in) : f.newDocumentBuilder().parse(in, systemId))
					.getDocumentElement();
		} catch (Exception e) {
			return null;
		}
		// The root's namespace fixes the version for the whole tree: in a 1.5 Policy, an All of
		// the 1.2 namespace is read as an assertion.
		NamespaceVersion ns = NamespaceVersion.resolve(root.getNamespaceURI());
		if (ns == null || !"Policy".equals(root.getLocalName()))
			return null;
		Policy p = new Policy(attribute(root, "Id"), attribute(root, "Name"), ns);
		addChildren(p, root, ns);
		return p;
	}

	private static String attribute(Element e, String localName) {
		for (Object o : IteratorUtil.iterator(e.getAttributes())) {
			org.w3c.dom.Attr a = (org.w3c.dom.Attr) o;
			// The local name is used when there is one, so a prefixed attribute such as wsu:Id
			// also matches Id.
			String n = a.getLocalName() != null ? a.getLocalName() : a.getName();
			if (n.equals(localName))
				return a.getValue();
		}
		return null;
	}

	private static void addChildren(PolicyComponent parent, Element e, NamespaceVersion ns) {
		for (Object o : IteratorUtil.iterator(e.getChildNodes())) {
			Element c = (Element) o;
			PolicyComponent pc;
			// A nested Policy is read as an All, since a policy's parts form an All.
			if (ns.getNamespace().equals(c.getNamespaceURI()) && "All".equals(c.getLocalName()))
				pc = new All();
			else if (ns.getNamespace().equals(c.getNamespaceURI()) && "ExactlyOne".equals(c.getLocalName()))
				pc = new ExactlyOne();
			else if (ns.getNamespace().equals(c.getNamespaceURI()) && "Policy".equals(c.getLocalName()))
				pc = new All();
			else {
				// getAttributeNS gives an empty string when the attribute is absent, so a missing
				// Optional means not optional; only true (in any case) or 1 count.
				String opt = c.getAttributeNS(ns.getNamespace(), "Optional");
				parent.addSubComponent(new PrimitiveAssertion(new QName(c.getNamespaceURI(), c.getLocalName()),
						"true".equalsIgnoreCase(opt) || "1".equals(opt)));
				// Assertions are leaves: their child elements are not read.
				continue;
			}
			// The operator's subtree is filled depth first before the operator is added to its
			// parent.
			addChildren(pc, c, ns);
			parent.addSubComponent(pc);
		}
	}
}
