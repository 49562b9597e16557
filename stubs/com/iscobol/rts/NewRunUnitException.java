/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** Ends the run unit and starts a new one with this program and these arguments. */
public class NewRunUnitException extends RuntimeException {
	public final IscobolCall call;
	public final Object[] argv;

	public NewRunUnitException(IscobolCall call, Object[] argv) {
		this.call = call;
		this.argv = argv;
	}
}
