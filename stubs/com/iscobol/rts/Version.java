/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** The version of this runtime replacement. */
public class Version {
	public static final int VERSION = 875;

	/** Refuses a program that needs a newer runtime than this one. */
	public static void checkVersion(IscobolClass program) {
		if (program.iscobolRequired() > VERSION) {
			throw new IllegalStateException(program.getClass().getSimpleName() + " needs runtime "
					+ program.iscobolRequired() + ", this is " + VERSION);
		}
	}
}
