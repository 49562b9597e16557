/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** A compiled program: the runtime version it was built with and the one it needs. */
public interface IscobolClass {

	int iscobolVersion();

	int iscobolRequired();
}
