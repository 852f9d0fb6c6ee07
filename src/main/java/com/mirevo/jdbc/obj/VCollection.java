package com.mirevo.jdbc.obj;

import java.util.Vector;

/** A Vector as a collection rows are made from. */
public class VCollection extends CCollection {
	public VCollection(Vector vector) {
		super(vector);
	}
}
