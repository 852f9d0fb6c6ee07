/*
 * Parses two WS-Policy documents of different namespaces, normalizes each, and merges them with
 * Merger. The merge is expected to cross the alternatives of both, join the ids with a dash and
 * settle on one namespace version.
 */
package com.mirevo.webservice.policy.processor;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.parser.Element2PolicyComponent;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

public class MergerTest {
	private static Policy parse(String xml) {
		Policy p = Element2PolicyComponent.parsePolicy(new ByteArrayInputStream(xml.getBytes()), null);
		return new Normalizer(null).normalize(p);
	}

	@Test
	public void mergeCrossesTheAlternatives() {
		// p1 offers A or B, carries its id as wsu:Id, and holds an XML comment that leaves no
		// trace in the result.
		Policy p1 = parse("<wsp:Policy xmlns:wsp='http://schemas.xmlsoap.org/ws/2004/09/policy' xmlns:s='urn:s' wsu:Id='a'"
				+ " xmlns:wsu='urn:u'><wsp:ExactlyOne><s:A/><s:B/></wsp:ExactlyOne><!-- c --></wsp:Policy>");
		// p2 has one optional C, which counts as two alternatives: with C and without it.
		Policy p2 = parse("<wsp:Policy xmlns:wsp='http://www.w3.org/ns/ws-policy' xmlns:s='urn:s' Id='b'>"
				+ "<s:C wsp:Optional='true'/></wsp:Policy>");
		Policy m = Merger.getMerger().merge(Arrays.asList(p1, p2));
		assertEquals("a-b", m.getId());
		assertEquals(NamespaceVersion.v1_5, m.getNamespaceVersion());
		PolicyComponent exactly = m.getSubComponents().iterator().next();
		StringBuilder alts = new StringBuilder();
		for (PolicyComponent all : exactly)
			alts.append(all).append('|');
		// A with and without C, then B with and without C: 2 × 2 alternatives, with p1's order
		// outermost.
		assertEquals("<wsp:All><A/><C/></wsp:All>|<wsp:All><A/></wsp:All>|"
				+ "<wsp:All><B/><C/></wsp:All>|<wsp:All><B/></wsp:All>|", alts.toString());
		// With no first policy the second is returned as the same object.
		assertSame(p2, Merger.getMerger().merge(null, p2));
	}
}
