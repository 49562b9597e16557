/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** A program that can be CALLed: the arguments are the caller's variables, by position. */
public interface IscobolCall {

	Object call(Object[] argv);
}
