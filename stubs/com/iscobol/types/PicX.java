/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.types;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** An alphanumeric item (PIC X): text, left-justified and padded with spaces. */
public class PicX extends CobolVar {

	public PicX(Object memory, int offset, int length) {
		super(memory, offset, length);
	}

	@Override
	public void set(CobolVar source) {
		put(source.displayBytes());
	}

	@Override
	public void set(String value) {
		put(value.getBytes(StandardCharsets.ISO_8859_1));
	}

	/** Writes the bytes left-justified, cut or padded with spaces to the item's length. */
	private void put(byte[] value) {
		byte[] mem = getMemory();
		int off = getOffset();
		int n = Math.min(value.length, length);
		System.arraycopy(value, 0, mem, off, n);
		Arrays.fill(mem, off + n, off + length, (byte) ' ');
	}

	public void setSpace() {
		Arrays.fill(getMemory(), getOffset(), getOffset() + length, (byte) ' ');
	}

	@Override
	protected byte[] displayBytes() {
		return bytes();
	}

	@Override
	public long tolong() {
		try {
			return Long.parseLong(toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String toString() {
		return new String(bytes(), StandardCharsets.ISO_8859_1);
	}
}
