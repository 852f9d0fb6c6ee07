package com.mirevo.security.api.exception;

/** A permission was asked for a resource that does not exist. */
public class InvalidResource extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidResource(String resourceName) {
		super(resourceName);
	}
}
