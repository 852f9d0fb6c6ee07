package com.mirevo.webservice.security.api;

/** A WS-Security policy assertion of a web service call (for example a token, sign or encrypt step). */
public class WSSecurityPolicyAssertion {
	private final String name;

	public WSSecurityPolicyAssertion(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** One line: the assertion's name. */
	public String toString() {
		return name + "\n";
	}
}
