/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.gui;

/** Screen handling: these programs have no screens, so there is no GUI to set up. */
public class ScreenUtility {

	public static void setGuiFactory() {
	}
}
