/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.types;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;

/**
 * A numeric item of {@code digits} digits, {@code scale} of them decimals, held in one of four
 * storage kinds. Stores keep the low-order digits, as COBOL MOVE and ADD do.
 */
public class NumericVar extends CobolVar {
	/** Display digits; a signed item carries a negative sign in its last digit ('p' to 'y'). */
	public static final int DISPLAY = 0;
	/** Packed decimal: two digits a byte, the sign in the last half byte (C, D, or F unsigned). */
	public static final int PACKED = 1;
	/** Two's complement binary, most significant byte first. */
	public static final int BINARY = 2;
	/** Two's complement binary in the machine's order, least significant byte first. */
	public static final int NATIVE = 3;

	/** An unscaled value, as {@link #theValue} holds it. */
	public static final class Value {
		public final long lnUnscValue;

		Value(long lnUnscValue) {
			this.lnUnscValue = lnUnscValue;
		}
	}

	private final int kind;
	private final int digits;
	private final int scale;
	private final boolean signed;
	/** The unscaled value last stored through this item: for a literal, its value. */
	public Value theValue = new Value(0);

	public NumericVar(Object memory, int offset, int length, int kind, int digits, int scale,
			boolean signed) {
		super(memory, offset, length);
		this.kind = kind;
		this.digits = digits;
		this.scale = scale;
		this.signed = signed;
	}

	public BigDecimal num() {
		return BigDecimal.valueOf(unscaled(), scale);
	}

	@Override
	public long tolong() {
		return num().longValue();
	}

	public void set(long value) {
		store(BigDecimal.valueOf(value));
	}

	@Override
	public void set(CobolVar source) {
		if (source instanceof NumericVar) {
			store(((NumericVar) source).num());
		} else {
			set(source.toString());
		}
	}

	/** ACCEPT: text that is not a number stores zero. */
	@Override
	public void set(String value) {
		BigDecimal v;
		try {
			v = new BigDecimal(value.trim());
		} catch (NumberFormatException e) {
			v = BigDecimal.ZERO;
		}
		store(v);
	}

	public void setZero() {
		store(BigDecimal.ZERO);
	}

	public void addToMe(long n) {
		store(num().add(BigDecimal.valueOf(n)));
	}

	public void subFromMe(long n) {
		store(num().subtract(BigDecimal.valueOf(n)));
	}

	public boolean isNumeric() {
		byte[] b = bytes();
		for (int i = 0; i < b.length; i++) {
			int v = b[i] & 0xFF;
			if (kind == DISPLAY) {
				boolean sign = signed && i == b.length - 1 && v >= 0x70 && v <= 0x79;
				if (!sign && (v < '0' || v > '9')) {
					return false;
				}
			} else if (kind == PACKED) {
				int low = v & 0x0F;
				if ((v >> 4) > 9 || (i < b.length - 1 ? low > 9 : low < 0x0C)) {
					return false;
				}
			}
		}
		return true;
	}

	private long unscaled() {
		byte[] b = bytes();
		long v = 0;
		switch (kind) {
		case DISPLAY:
			for (byte x : b) {
				v = v * 10 + (x & 0x0F);
			}
			return signed && (b[b.length - 1] & 0xF0) == 0x70 ? -v : v;
		case PACKED:
			for (int i = 0; i < b.length * 2 - 1; i++) {
				v = v * 10 + ((i % 2 == 0 ? b[i / 2] >> 4 : b[i / 2]) & 0x0F);
			}
			return (b[b.length - 1] & 0x0F) == 0x0D ? -v : v;
		default:
			for (int i = 0; i < b.length; i++) {
				v = (v << 8) | (b[kind == BINARY ? i : b.length - 1 - i] & 0xFF);
			}
			int bits = 64 - 8 * b.length;
			return bits > 0 ? (v << bits) >> bits : v;
		}
	}

	private void store(BigDecimal value) {
		BigInteger u = value.setScale(scale, RoundingMode.DOWN).unscaledValue();
		if (digits > 0) {
			u = u.remainder(BigInteger.TEN.pow(digits));
		}
		long v = signed ? u.longValue() : u.abs().longValue();
		theValue = new Value(v);
		byte[] b = new byte[length];
		long a = Math.abs(v);
		switch (kind) {
		case DISPLAY:
			for (int i = b.length - 1; i >= 0; i--, a /= 10) {
				b[i] = (byte) ('0' + a % 10);
			}
			if (v < 0) {
				b[b.length - 1] += 0x40;
			}
			break;
		case PACKED:
			b[b.length - 1] = (byte) (!signed ? 0x0F : v < 0 ? 0x0D : 0x0C);
			for (int i = b.length * 2 - 2; i >= 0; i--, a /= 10) {
				b[i / 2] |= (byte) (i % 2 == 0 ? (a % 10) << 4 : a % 10);
			}
			break;
		default:
			for (int i = 0; i < b.length; i++, v >>= 8) {
				b[kind == NATIVE ? i : b.length - 1 - i] = (byte) v;
			}
		}
		System.arraycopy(b, 0, getMemory(), getOffset(), length);
	}

	/** An unsigned display item shows its bytes as they are, so spaces stay spaces. */
	@Override
	protected byte[] displayBytes() {
		if (kind == DISPLAY && !signed) {
			return bytes();
		}
		String s = num().abs().movePointRight(scale).toBigInteger().toString();
		int width = Math.max(digits, s.length());
		return ("0".repeat(width - s.length()) + s).getBytes(StandardCharsets.ISO_8859_1);
	}

	@Override
	public String toString() {
		String s = new String(displayBytes(), StandardCharsets.ISO_8859_1);
		return signed && num().signum() < 0 ? "-" + s : s;
	}
}
