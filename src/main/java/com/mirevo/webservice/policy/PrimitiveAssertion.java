/*
 * A leaf policy component that holds an assertion's qualified name and optional flag and prints
 * itself as an empty element of its local name.
 */
package com.mirevo.webservice.policy;

import javax.xml.namespace.QName;

/** A policy assertion: an element outside the policy namespace, optional or not. */
public class PrimitiveAssertion extends PolicyComponent {
	private final QName qname;
	private final boolean optional;

	public PrimitiveAssertion(QName qname, boolean optional) {
		this.qname = qname;
		this.optional = optional;
	}

	public QName getQName() {
		return qname;
	}

	public boolean isOptional() {
		return optional;
	}

	protected String getName() {
		return qname.getLocalPart();
	}

	/**
	 * Sub-components are not printed, and only an optional assertion gets the wsp:Optional
	 * attribute.
	 */
	public String toString() {
		return "<" + qname.getLocalPart() + (optional ? " wsp:Optional=\"true\"" : "") + "/>";
	}
}
