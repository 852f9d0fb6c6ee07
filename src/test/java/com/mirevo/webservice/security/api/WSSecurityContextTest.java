/*
 * Sets signing crypto properties naming another provider and expects getSignProp to report Merlin
 * instead, then checks that toString lists the auth user and the input and output assertions.
 */
package com.mirevo.webservice.security.api;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class WSSecurityContextTest {
	@Test
	public void cryptoPropertiesGetTheProvider() {
		WSSecurityContext ctx = new WSSecurityContext(
				new WSSecurityPolicyAssertion[] { new WSSecurityPolicyAssertion("UsernameToken") }, null);
		Properties sign = new Properties();
		sign.put("org.apache.ws.security.crypto.provider", "other");
		ctx.setSignProp(sign);
		ctx.setAuthUserPaword("u", "p");
		assertEquals("org.apache.ws.security.components.crypto.Merlin", ctx.getSignProp().get("org.apache.ws.security.crypto.provider"));
		String dump = ctx.toString();
		assertTrue(dump, dump.contains("Auth User:u\n"));
		assertTrue(dump, dump.contains("InputAssertion:\n  UsernameToken\nOutputAssertion:\nnull\n"));
	}
}
