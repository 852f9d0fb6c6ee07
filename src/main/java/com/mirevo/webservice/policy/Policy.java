package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

/** A wsp:Policy: its id, name and namespace version, and its parts (an All of them). */
public class Policy extends PolicyComponent {
	private final String id;
	private final String name;
	private final NamespaceVersion namespaceVersion;

	public Policy(String id, String name, NamespaceVersion namespaceVersion) {
		this.id = id;
		this.name = name;
		this.namespaceVersion = namespaceVersion;
	}

	public String getId() {
		return id;
	}

	public String getPolicyName() {
		return name;
	}

	public NamespaceVersion getNamespaceVersion() {
		return namespaceVersion;
	}

	protected String getName() {
		return "wsp:Policy";
	}
}
