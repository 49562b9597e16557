/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** ACCEPT FROM ENVIRONMENT found no such name. */
public class AcceptException extends RuntimeException {

	public AcceptException(String name) {
		super("Not set: " + name);
	}
}
