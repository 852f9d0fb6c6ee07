/*
 * Combines policies into one. merge(p1, p2) builds every pairing of the two policies'
 * alternatives, and merge(Collection) repeats that pairwise over a list. Both inputs must already
 * be a Policy whose first sub-component is an ExactlyOne of alternatives, which is why main
 * normalizes each parsed policy before merging.
 */
package com.mirevo.webservice.policy.processor;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.parser.Element2PolicyComponent;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/** This class merges the input policies into a single policy.  */
public class Merger {

	/**
	 * Single shared instance; the class keeps no other state, so callers obtain it through
	 * getMerger.
	 */
	private static final Merger INSTANCE = new Merger();
	
	private Merger(){}
	
	public static Merger getMerger(){
		return INSTANCE;
	}
	
	/**
	 * Merge two policies p1 and p2.
	 * @param p1 the first policy to be merged.
	 * @param p2 the second policy to be merged.
	 * @return the merged policy result.
	 */
	public Policy merge(Policy p1, Policy p2) {
		// A null side is neutral: the other policy is returned unchanged, and two nulls give null.
		if (null == p1) {
			if (null == p2) {
				return null;
			} else {
				return p2;
			}
		} else {
			if (null == p2) {
				return p1;
			} else {
				// The result takes whichever namespace version compares greater.
				NamespaceVersion ns = p1.getNamespaceVersion();
				if (ns.compareTo(p2.getNamespaceVersion()) < 0) {
					ns = p2.getNamespaceVersion();
				}
				// Ids are joined with '-': ids a and b give a-b, only b gives -b, and no ids give
				// a null id.
				StringBuffer sb = new StringBuffer();
				String id = p1.getId();
				if (null != id) {
					sb.append(id);
				}
				id = p2.getId();
				if (null != id) {
					sb.append('-').append(id);
				}
				Policy mergedPolicy = new Policy(
						sb.length() == 0 ? null : sb.toString(), null, ns);
				// Each policy's first sub-component must be an ExactlyOne, or the cast fails; a
				// policy with no sub-components fails at next().
				ExactlyOne ex1 = (ExactlyOne) p1.getSubComponents().iterator()
						.next();
				ExactlyOne ex2 = (ExactlyOne) p2.getSubComponents().iterator()
						.next();
				Collection combinedAsses = new ArrayList();
				// Every alternative of p1 is paired with every alternative of p2, and each pair's
				// assertions go into one All, so 2 and 3 alternatives give 6.
				for (PolicyComponent policy1 : (Iterable<PolicyComponent>) ex1) {
					for (PolicyComponent policy2 : (Iterable<PolicyComponent>) ex2) {
						All all = new All();
						all.addSubComponent(policy1.getSubComponents());
						all.addSubComponent(policy2.getSubComponents());
						combinedAsses.add(all);
					}
				}
				ExactlyOne exactly = new ExactlyOne();
				exactly.addSubComponent(combinedAsses);
				mergedPolicy.addSubComponent(exactly);
				return mergedPolicy;
			}
		}
	}
	
	public Policy merge(Collection policies){
		if (null == policies || policies.isEmpty()) {
			return null;
		} else {
			if (policies.size() == 1) {
				return (Policy) policies.iterator().next();
			}
		}
		Policy result = null;
		// Folding starts from null, so the first merge returns the first policy as is and ids
		// build up left to right, e.g. a-b-c for three.
		for (Iterator iter = policies.iterator(); iter.hasNext();) {
			Policy policy = (Policy) iter.next();
			result = merge(result, policy);
		}
		return result;
	}
	
	/**
	 * Parses two policy files, normalizes both, merges them and prints the stages to standard
	 * output.
	 */
	public static void main(String[] args) throws FileNotFoundException {
		Merger merger = getMerger();
		FileInputStream fis1 = new FileInputStream(new File("c:/policy4.txt"));
		FileInputStream fis2 = new FileInputStream(new File(
				"c:/optionalAssertion.txt"));
		Policy policy1 = Element2PolicyComponent.parsePolicy(fis1, null);
		Normalizer normalize = new Normalizer(null);
		policy1 = normalize.normalize(policy1);
		System.out.println("Normalized ================ " + policy1);
		Policy policy2 = Element2PolicyComponent.parsePolicy(fis2, null);
		policy2 = normalize.normalize(policy2);
		Collection c = new ArrayList();
		c.add(policy1);
		c.add(policy2);
		policy1 = merger.merge(c);
		System.out.println("Merged ================ " + policy1);	
	}

}
