/*
 * Wraps one immutable boolean so rows can compare, hash and serialize it; equality and hashing go
 * by the value alone.
 */
package jet.dataengine8.util;

import java.io.Serializable;

/** A boolean value object of the data engine's rows. */
public final class JBoolean implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	private final boolean value;

	public JBoolean(boolean value) {
		this.value = value;
	}

	public boolean booleanValue() {
		return value;
	}

	/**
	 * Orders false before true; an argument that is not a JBoolean throws ClassCastException.
	 */
	public int compareTo(Object o) {
		return Boolean.compare(value, ((JBoolean) o).value);
	}

	public boolean equals(Object o) {
		return o instanceof JBoolean && ((JBoolean) o).value == value;
	}

	public int hashCode() {
		return value ? 1231 : 1237;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
