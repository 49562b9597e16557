/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** Shows an error that ended a program: here, on standard error. */
public class ErrorBox {

	public static void show(Throwable error) {
		System.err.println("Error: " + error);
	}
}
