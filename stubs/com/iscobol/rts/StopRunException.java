/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

/** STOP RUN: ends the run unit with an exit code. */
public class StopRunException extends RuntimeException {
	private final int exitCode;

	public StopRunException(int exitCode) {
		this.exitCode = exitCode;
	}

	public int getExitCode() {
		return exitCode;
	}
}
