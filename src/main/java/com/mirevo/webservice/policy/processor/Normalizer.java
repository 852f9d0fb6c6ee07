/*
 * Normalizes a policy by computing its alternatives recursively and wrapping each as an All under
 * one ExactlyOne, in a new Policy with the same id and name. alternatives returns a list of
 * alternatives, each a list of assertions: an ExactlyOne joins its children's lists, while All and
 * Policy take the cross product of their children's.
 */
package com.mirevo.webservice.policy.processor;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PrimitiveAssertion;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

/**
 * Brings a policy to normal form: one ExactlyOne of All alternatives that hold assertions only.
 * An optional assertion gives an alternative with it and one without it.
 */
public class Normalizer {
	private final NamespaceVersion version;

	/** @param version namespace version of the normalized policies, null to keep each policy's */
	public Normalizer(NamespaceVersion version) {
		this.version = version;
	}

	public Policy normalize(Policy policy) {
		Policy result = new Policy(policy.getId(), policy.getPolicyName(),
				version != null ? version : policy.getNamespaceVersion());
		ExactlyOne exactly = new ExactlyOne();
		for (List<PolicyComponent> alternative : alternatives(policy)) {
			All all = new All();
			all.addSubComponent(alternative);
			exactly.addSubComponent(all);
		}
		result.addSubComponent(exactly);
		return result;
	}

	private static List<List<PolicyComponent>> alternatives(PolicyComponent c) {
		List<List<PolicyComponent>> res = new ArrayList<List<PolicyComponent>>();
		if (c instanceof PrimitiveAssertion) {
			PrimitiveAssertion a = (PrimitiveAssertion) c;
			List<PolicyComponent> with = new ArrayList<PolicyComponent>();
			// The kept copy drops the optional flag, because the empty alternative added below
			// already stands for leaving the assertion out.
			with.add(a.isOptional() ? new PrimitiveAssertion(a.getQName(), false) : a);
			res.add(with);
			if (a.isOptional())
				res.add(new ArrayList<PolicyComponent>());
		} else if (c instanceof ExactlyOne) {
			// An ExactlyOne with no parts gives no alternatives, so the normalized ExactlyOne
			// holds no All.
			for (PolicyComponent sub : c)
				res.addAll(alternatives(sub));
		} else {
			// The product starts from one empty alternative, so an operator with no parts gives
			// one empty alternative, and a part with no alternatives empties the result.
			res.add(new ArrayList<PolicyComponent>());
			for (PolicyComponent sub : c) {
				List<List<PolicyComponent>> next = new ArrayList<List<PolicyComponent>>();
				// Example: parts A (optional) and B give {A},{} times {B}, which is {A,B} and {B}.
				for (List<PolicyComponent> left : res)
					for (List<PolicyComponent> right : alternatives(sub)) {
						List<PolicyComponent> both = new ArrayList<PolicyComponent>(left);
						both.addAll(right);
						next.add(both);
					}
				res = next;
			}
		}
		return res;
	}
}
