package com.mirevo.webservice.policy.wspolicy;

/** The WS-Policy namespaces, ordered from the older to the later version. */
public enum NamespaceVersion {
	v1_2("http://schemas.xmlsoap.org/ws/2004/09/policy"),
	v1_5("http://www.w3.org/ns/ws-policy");

	private final String namespace;

	NamespaceVersion(String namespace) {
		this.namespace = namespace;
	}

	public String getNamespace() {
		return namespace;
	}

	/** @return the version whose namespace is ns, null when ns is no WS-Policy namespace */
	public static NamespaceVersion resolve(String ns) {
		for (NamespaceVersion v : values())
			if (v.namespace.equals(ns))
				return v;
		return null;
	}
}
