/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** GO TO: the paragraph to go on at. */
public class GotoException extends RuntimeException {
	public final int parNum;

	public GotoException(int parNum) {
		super(null, null, false, false);
		this.parNum = parNum;
	}
}
