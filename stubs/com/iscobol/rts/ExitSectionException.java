/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** EXIT SECTION: leaves the paragraphs being performed. */
public class ExitSectionException extends RuntimeException {

	public ExitSectionException() {
		super(null, null, false, false);
	}
}
