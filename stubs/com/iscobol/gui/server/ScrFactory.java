/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.gui.server;

/** The screen environment: it only keeps the name of the program that runs. */
public class ScrFactory {
	private static final ScrFactory ENVIRONMENT = new ScrFactory();

	private String progName;

	public static ScrFactory getGUIEnviroment() {
		return ENVIRONMENT;
	}

	public void setProgName(String progName) {
		this.progName = progName;
	}
}
