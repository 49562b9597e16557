/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.types;

import com.iscobol.rts.Factory;

/**
 * A COBOL data item: a view of {@code length} bytes of memory. A variable made over a parent
 * variable keeps an offset relative to it and so follows the parent wherever the parent points,
 * also after {@link #link}. A variable made with no memory gets some only through link.
 */
public abstract class CobolVar implements Cloneable {
	private byte[] memory;
	private CobolVar parent;
	private int offset;
	protected final int length;

	protected CobolVar(Object memory, int offset, int length) {
		if (memory instanceof CobolVar) {
			this.parent = (CobolVar) memory;
		} else {
			this.memory = (byte[]) memory;
		}
		this.offset = offset;
		this.length = length;
	}

	/** The whole underlying array, not only this item's part of it. */
	public byte[] getMemory() {
		return parent != null ? parent.getMemory() : memory;
	}

	/** The item's absolute offset in {@link #getMemory()}. */
	public int getOffset() {
		return parent != null ? parent.getOffset() + offset : offset;
	}

	/** Makes this item (a LINKAGE item) a view of the caller's variable. */
	public void link(CobolVar callerVar) {
		parent = callerVar;
		memory = null;
		offset = 0;
	}

	/** Marks the item as a REDEFINES of its parent; the view needs nothing more. */
	public void setAsRedefines() {
	}

	/** A copy of the item over a copy of its bytes, as an argument passed BY VALUE. */
	public CobolVar byVal() {
		try {
			CobolVar copy = (CobolVar) clone();
			copy.memory = bytes();
			copy.parent = null;
			copy.offset = 0;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The item's own bytes. */
	protected byte[] bytes() {
		byte[] b = new byte[length];
		System.arraycopy(getMemory(), getOffset(), b, 0, length);
		return b;
	}

	/** MOVE this TO target. */
	public void moveTo(CobolVar target) {
		target.set(this);
	}

	/** MOVE source TO this. */
	public abstract void set(CobolVar source);

	/** ACCEPT this: stores the text as COBOL stores it in an item of this kind. */
	public abstract void set(String value);

	/**
	 * COBOL comparison: two numeric items compare by value, anything else compares as text, the
	 * shorter side padded with spaces.
	 */
	public int compareTo(CobolVar other) {
		if (this instanceof NumericVar && other instanceof NumericVar) {
			return ((NumericVar) this).num().compareTo(((NumericVar) other).num());
		}
		byte[] a = displayBytes();
		byte[] b = other.displayBytes();
		return Factory.cmp(a, 0, a.length, b, 0, b.length);
	}

	/** The bytes that the item shows when it is moved or compared as text. */
	protected abstract byte[] displayBytes();

	public int toint() {
		return (int) tolong();
	}

	public abstract long tolong();
}
