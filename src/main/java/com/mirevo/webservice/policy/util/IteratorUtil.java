/*
 * Adapts DOM NodeList and NamedNodeMap to Iterable for for-each loops, keeping only Element nodes
 * or Attr nodes respectively.
 */
package com.mirevo.webservice.policy.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A few utils for iterating.
 * All the methods return Iterable so that people can nice foreach(for (Attr attr: IteratorUtil.iterator(nodeMap)){})
 *
 */
public final class IteratorUtil {

	public static Iterable iterator(NodeList list){
		return new NodeListIterator(list);
	}
	
	public static Iterable iterator(NamedNodeMap nodeMap){
		return new NamedNodeMapIterator(nodeMap);
	}

	static class NodeListIterator implements Iterable{
		
		private NodeList nodeList;
		
		public NodeListIterator(NodeList list){
			this.nodeList = list;
		}

		@Override
		public Iterator iterator() {
			// Each call copies the Element items present at that moment into a new list, so text
			// and comment nodes are skipped and later DOM changes do not alter an iterator already
			// handed out.
			ArrayList list = new ArrayList();
			for (int i = 0; i < this.nodeList.getLength(); i++) {
				if (this.nodeList.item(i) instanceof Element){
					list.add((Element)this.nodeList.item(i));
				}
			}
			
			return list.iterator();
		}
	}
	
	static  class NamedNodeMapIterator implements Iterable{
		
		NamedNodeMap namedNodeMap; 
		
		NamedNodeMapIterator(NamedNodeMap map){
			this.namedNodeMap = map;
		}

		@Override
		public Iterator iterator() {
			// Same snapshot approach as NodeListIterator, keeping only Attr items.
			ArrayList list = new ArrayList();
			for (int i = 0; i < this.namedNodeMap.getLength(); i++) {
				if (this.namedNodeMap.item(i) instanceof Attr){
					list.add((Attr)this.namedNodeMap.item(i));
				}
			}
			return list.iterator();
		}
		
	}
}
