/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.types;

/** A figurative numeric literal such as ALL 0; moved to a numeric item it stores its value. */
public class NumericLiteralAll extends NumericVar {

	public NumericLiteralAll(byte[] memory, int digits, int scale, boolean signed) {
		super(memory, 0, memory.length, DISPLAY, digits, scale, signed);
	}
}
