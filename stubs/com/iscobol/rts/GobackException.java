/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

import com.iscobol.types.CobolVar;

/** GOBACK: ends the program and returns to its caller, with a value or none. */
public class GobackException extends RuntimeException {
	public static final GobackException go = new GobackException(null);

	private final CobolVar returnValue;

	public GobackException(CobolVar returnValue) {
		super(null, null, false, false);
		this.returnValue = returnValue;
	}

	public CobolVar getReturnValue() {
		return returnValue;
	}
}
