/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.logger;

import com.iscobol.rts.Factory;

/** Gives a logger only when the setting rts.logger is a level at or above the one asked for. */
public class LoggerFactory {

	public static Logger get(int level) {
		try {
			return Integer.parseInt(Factory.acceptFromEnv("rts.logger", false).trim()) >= level
					? new Logger() : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
