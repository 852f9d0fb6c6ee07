package com.mirevo.webservice.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** A part of a policy: an operator (Policy, All, ExactlyOne) or an assertion, with its parts. */
public abstract class PolicyComponent implements Iterable<PolicyComponent> {
	private final List<PolicyComponent> subComponents = new ArrayList<PolicyComponent>();

	public Collection<PolicyComponent> getSubComponents() {
		return subComponents;
	}

	public void addSubComponent(PolicyComponent component) {
		subComponents.add(component);
	}

	public void addSubComponent(Collection components) {
		for (Object c : components)
			subComponents.add((PolicyComponent) c);
	}

	public Iterator<PolicyComponent> iterator() {
		return subComponents.iterator();
	}

	/** @return the element name the component is written with */
	protected abstract String getName();

	public String toString() {
		StringBuffer sb = new StringBuffer("<").append(getName()).append('>');
		for (PolicyComponent c : subComponents)
			sb.append(c);
		return sb.append("</").append(getName()).append('>').toString();
	}
}
