package com.mirevo.dataservice.api.exceptions;

import jet.dataengine.api.DSException;

/**
 * A local relation operation failed. The message is the error id and the detail; the messages of
 * the underlying failure are kept as the message stack.
 */
public class LocalUnionExcepion extends DSException {
	private static final long serialVersionUID = 1L;
	private final String[] messageStack;

	public LocalUnionExcepion(String errorId, String detail, String[] messageStack) {
		super(errorId + " " + detail);
		this.messageStack = messageStack == null ? new String[0] : messageStack;
	}

	public String[] getMessageStack() {
		return messageStack;
	}
}
