/*
 * The ExactlyOne operator; in normal form it holds the All alternatives.
 */
package com.mirevo.webservice.policy;

/** The wsp:ExactlyOne operator. */
public class ExactlyOne extends PolicyComponent {
	protected String getName() {
		return "wsp:ExactlyOne";
	}
}
