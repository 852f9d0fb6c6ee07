package com.mirevo.security.api;

/** The permissions a user can have on a resource. */
public class Permissions {
	/** The resource may be seen. */
	public static final int P_VISIBLE = 1;

	private Permissions() {
	}
}
