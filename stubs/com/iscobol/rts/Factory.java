/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

import com.iscobol.types.CobolVar;
import com.iscobol.types.NumericLiteralAll;
import com.iscobol.types.NumericVar;
import com.iscobol.types.PicX;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the programs' variables and literals and keeps the run unit's state: its environment
 * (SET ENVIRONMENT), its shared memory areas and its stack of active programs.
 *
 * <p>In the variable makers, {@code memory} is a byte array, a parent variable the item lies in,
 * or null for a LINKAGE item that gets memory only through link; {@code value}, when not null, is
 * moved into the item. Arguments that this replacement does not need are named {@code unused}.
 */
public class Factory {
	public static final byte ZERO = '0';
	public static final byte[] spaces = filled(1024, (byte) ' ');
	public static final byte[] zeroes = filled(1024, ZERO);

	private static final Factory INSTANCE = new Factory();
	private static final Map<String, String> environment = new HashMap<>();
	private static final Map<String, byte[]> sharedMemory = new HashMap<>();
	private static final Deque<IscobolCall> activeCalls = new ArrayDeque<>();

	/** The command-line arguments of the run unit. */
	public String[] gArgs;

	public static Factory get() {
		return INSTANCE;
	}

	private static byte[] filled(int size, byte b) {
		byte[] mem = new byte[size];
		Arrays.fill(mem, b);
		return mem;
	}

	/** New working storage, filled with spaces. */
	public static byte[] getMem(int size) {
		return filled(size, (byte) ' ');
	}

	/** The run unit's one area of this name, shared by every program that asks for it. */
	public static synchronized byte[] getSharedMem(String name, int size) {
		return sharedMemory.computeIfAbsent(name, n -> getMem(size));
	}

	private static <T extends CobolVar> T init(T item, Object memory, CobolVar value) {
		if (value != null && memory != null) {
			value.moveTo(item);
		}
		return item;
	}

	public static PicX getVarAlphanum(Object memory, int offset, int length, boolean unused,
			CobolVar value, Object unused2, Object unused3, String name, boolean unused4,
			boolean unused5) {
		return init(new PicX(memory, offset, length), memory, value);
	}

	public static PicX getVarAlphanumPrv(Object memory, int offset, int length, boolean unused,
			CobolVar value, Object unused2, Object unused3, String name, boolean unused4,
			boolean unused5) {
		return getVarAlphanum(memory, offset, length, unused, value, unused2, unused3, name,
				unused4, unused5);
	}

	private static NumericVar numeric(Object memory, int offset, int length, CobolVar value,
			int kind, int digits, int scale, boolean signed) {
		return init(new NumericVar(memory, offset, length, kind, digits, scale, signed), memory,
				value);
	}

	/** Display digits, the sign (when signed) in the last digit. */
	public static NumericVar getVarDisplayAcu(Object memory, int offset, int length,
			boolean unused, CobolVar value, Object unused2, Object unused3, String name,
			boolean unused4, int digits, int scale, boolean signed, boolean unused5,
			boolean unused6) {
		return numeric(memory, offset, length, value, NumericVar.DISPLAY, digits, scale, signed);
	}

	public static NumericVar getVarPackedAcu(Object memory, int offset, int length,
			boolean unused, CobolVar value, Object unused2, Object unused3, String name,
			boolean unused4, int digits, int scale, boolean signed, boolean unused5,
			boolean unused6) {
		return numeric(memory, offset, length, value, NumericVar.PACKED, digits, scale, signed);
	}

	/** Big-endian binary. */
	public static NumericVar getVarBinary(Object memory, int offset, int length, boolean unused,
			CobolVar value, Object unused2, Object unused3, String name, boolean unused4,
			int digits, int scale, boolean signed, boolean unused5, boolean unused6) {
		return numeric(memory, offset, length, value, NumericVar.BINARY, digits, scale, signed);
	}

	/** Little-endian binary, as the machine holds an int. */
	public static NumericVar getVarNativeBinary(Object memory, int offset, int length,
			boolean unused, CobolVar value, Object unused2, Object unused3, String name,
			boolean unused4, int digits, int scale, boolean signed, boolean unused5,
			boolean unused6, boolean unused7) {
		return numeric(memory, offset, length, value, NumericVar.NATIVE, digits, scale, signed);
	}

	/** An object handle, held here as a native binary number. */
	public static NumericVar getVarObject(Object memory, int offset, int length, boolean unused,
			CobolVar value, Object unused2, Object unused3, String name, boolean unused4,
			int digits, int scale, boolean signed, boolean unused5, boolean unused6) {
		return numeric(memory, offset, length, value, NumericVar.NATIVE, digits, scale, signed);
	}

	public static PicX getStrLiteral(String text) {
		byte[] mem = text.getBytes(StandardCharsets.ISO_8859_1);
		return new PicX(mem, 0, mem.length);
	}

	public static NumericVar getNumLiteral(long value, int digits, int scale, boolean signed) {
		NumericVar literal = new NumericVar(getMem(digits), 0, digits, NumericVar.DISPLAY,
				digits, scale, signed);
		literal.set(value);
		return literal;
	}

	public static NumericLiteralAll getAllNumLiteral(long value, int digits, int scale,
			boolean signed) {
		NumericLiteralAll literal = new NumericLiteralAll(getMem(digits), digits, scale, signed);
		literal.set(value);
		return literal;
	}

	/** Compares two byte ranges as COBOL compares text: the shorter padded with spaces. */
	public static int cmp(byte[] a, int aOffset, int aLength, byte[] b, int bOffset,
			int bLength) {
		for (int i = 0; i < Math.max(aLength, bLength); i++) {
			int x = i < aLength ? a[aOffset + i] & 0xFF : ' ';
			int y = i < bLength ? b[bOffset + i] & 0xFF : ' ';
			if (x != y) {
				return x - y;
			}
		}
		return 0;
	}

	/** Copies {@code length} bytes from the start of {@code source} to {@code target} at offset. */
	public static void cp(byte[] source, byte[] target, int offset, int length) {
		System.arraycopy(source, 0, target, offset, length);
	}

	/**
	 * ACCEPT FROM ENVIRONMENT: the run unit's own settings (setEnv) first, then the Java system
	 * properties, then the process environment. Trailing spaces of the name do not count.
	 */
	public static String acceptFromEnv(String name, boolean throwIfMissing) {
		String key = name.stripTrailing();
		String value;
		synchronized (environment) {
			value = environment.get(key);
		}
		if (value == null) {
			value = System.getProperty(key, System.getenv(key));
		}
		if (value == null) {
			if (throwIfMissing) {
				throw new AcceptException(key);
			}
			return "";
		}
		return value;
	}

	/** SET ENVIRONMENT: for the rest of the run unit; trailing spaces are dropped. */
	public static void setEnv(String name, String value) {
		synchronized (environment) {
			environment.put(name.stripTrailing(), value.stripTrailing());
		}
	}

	/** False only for the program that a main started as the first of its run unit. */
	public static synchronized boolean isCalled(String name) {
		IscobolCall first = activeCalls.peekLast();
		return first == null || !first.getClass().getSimpleName().equals(name);
	}

	public static synchronized IscobolCall activeCallsPush(IscobolCall call, Object[] argv) {
		activeCalls.push(call);
		return call;
	}

	public static synchronized void activeCallsPop() {
		activeCalls.poll();
	}

	/**
	 * Ends the run unit: its connections are closed and its environment, shared areas and
	 * active programs are forgotten.
	 */
	public static void stopRun(int exitCode) {
		Esql.disconnectAll();
		synchronized (Factory.class) {
			activeCalls.clear();
			sharedMemory.clear();
		}
		synchronized (environment) {
			environment.clear();
		}
	}

	/** This replacement compiles nothing, so every program's compile flags are accepted. */
	public static void checkCompileFlags(String[] flags) {
	}
}
