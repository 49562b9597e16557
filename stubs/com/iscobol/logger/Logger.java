/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.logger;

/** Writes the runtime's trace lines to standard error. */
public class Logger {

	public void info(String message) {
		System.err.println(message);
	}
}
