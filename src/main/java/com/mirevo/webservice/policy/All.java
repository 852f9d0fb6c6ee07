package com.mirevo.webservice.policy;

/** The wsp:All operator. */
public class All extends PolicyComponent {
	protected String getName() {
		return "wsp:All";
	}
}
