/*
 * Runs each command-line argument as one step, splits it at the first "=" into a step name and a
 * value, and has run build variables laid out as a COBOL caller's. run then calls one of the
 * program instances and prints the result. The instances live in fields for the whole run, so
 * later steps reuse them. TYPE only writes the shared area EDBI_DATABASE_TYPE, so it should come
 * before the CONNECT steps it is meant to affect. main ends the run unit after the last step.
 */
import com.iscobol.rts.Factory;
import com.iscobol.rts.IscobolCall;
import com.iscobol.types.CobolVar;
import com.iscobol.types.NumericVar;
import com.iscobol.types.PicX;

/**
 * Does the calling application's part: CALLs the seven programs with the caller's variables, one
 * step per argument, and prints what came back. Steps: TYPE=x, CONNECT=name, COMMIT, ROLLBACK,
 * DT2YCBCB=yy, DT2YCBDB=yy, DT3YCBDB=yyy, DT2YDBCB=yyyy.
 */
public class ExampleCaller {
	/**
	 * Passed as the initial value, so RET-CODE and the packed years start at zero; memory from
	 * getMem is filled with spaces.
	 */
	static final NumericVar ZERO = Factory.getNumLiteral(0L, 1, 0, false);

	/**
	 * One instance per program for the whole run, so every CONNECT step calls the same
	 * EDBI_CONNECT object.
	 */
	private final EDBI_CONNECT connect = new EDBI_CONNECT();
	private final EDBI_COMMIT commit = new EDBI_COMMIT();
	private final EDBI_ROLLBACK rollback = new EDBI_ROLLBACK();
	private final EDBI_DT2YCBCB dt2ycbcb = new EDBI_DT2YCBCB();
	private final EDBI_DT2YCBDB dt2ycbdb = new EDBI_DT2YCBDB();
	private final EDBI_DT3YCBDB dt3ycbdb = new EDBI_DT3YCBDB();
	private final EDBI_DT2YDBCB dt2ydbcb = new EDBI_DT2YDBCB();

	public static void main(String[] args) {
		ExampleCaller caller = new ExampleCaller();
		for (String step : args) {
			// The limit of 2 keeps any later "=" in the value: "CONNECT=A=B" gives step CONNECT
			// and value "A=B". An argument with no "=" gets the value "".
			String[] s = step.split("=", 2);
			caller.run(s[0], s.length > 1 ? s[1] : "");
		}
		// Closes the run unit's connections and clears its environment and shared areas.
		Factory.stopRun(0);
	}

	private static PicX text(Object memory, int length, String value) {
		PicX item = Factory.getVarAlphanum(memory, 0, length, false, null, null, null, "TEXT",
				false, false);
		item.set(value);
		return item;
	}

	/**
	 * The value is written as bytes through an alphanumeric view of the same memory, so a space or
	 * letter reaches the program unconverted, as it would from a REDEFINES.
	 */
	private static NumericVar display(String value, int digits) {
		NumericVar item = Factory.getVarDisplayAcu(Factory.getMem(digits), 0, digits, false, null,
				null, null, "YEAR-IN", false, digits, 0, false, false, false);
		text(item, digits, value);
		return item;
	}

	private static NumericVar packedYear() {
		return Factory.getVarPackedAcu(Factory.getMem(3), 0, 3, false, ZERO, null, null, "YEAR",
				false, 4, 0, true, false, false);
	}

	/**
	 * Bytes from..to-1 of the named shared area, decoded with the platform charset. An area not
	 * yet created is made here, filled with spaces.
	 */
	private static String shared(String name, int size, int from, int to) {
		return new String(Factory.getSharedMem(name, size), from, to - from);
	}

	private void run(String step, String value) {
		switch (step) {
		case "TYPE":
			text(Factory.getSharedMem("EDBI_DATABASE_TYPE", 3), 3, value);
			System.out.println("TYPE " + value);
			break;
		case "CONNECT": {
			NumericVar retCode = Factory.getVarNativeBinary(Factory.getMem(4), 0, 4, false, ZERO,
					null, null, "RET-CODE", false, 9, 0, true, false, false, false);
			// The same 254 bytes carry the connection name in and the message out. After the call,
			// bytes 200 to 204 hold the auto-commit text, such as "true ".
			PicX retErmc = text(Factory.getMem(254), 254, value);
			connect.call(new Object[] {retCode, retErmc});
			String ermc = retErmc.toString();
			System.out.println("CONNECT " + value + ": RET-CODE=" + retCode.toint() + " RET-ERMC="
					+ ermc.substring(0, 200).trim() + " AUTOCOMMIT=[" + ermc.substring(200, 205)
					+ "] ACTUAL=" + Factory.acceptFromEnv("EDBI.ACTUAL.CONNECTION", false)
					+ " NUM=" + Factory.acceptFromEnv("EDBI.NUM.CONNECTION", false));
			// Reads DATE_ENV as five fields: min 0-7, max 8-15, invalid 16-23, julian 24-31 and
			// cutoff 32-33.
			System.out.println("  DATE_ENV min=" + shared("DATE_ENV", 34, 0, 8) + " max="
					+ shared("DATE_ENV", 34, 8, 16) + " invalid=" + shared("DATE_ENV", 34, 16, 24)
					+ " julian=[" + shared("DATE_ENV", 34, 24, 32) + "] cutoff="
					+ shared("DATE_ENV", 34, 32, 34) + " DATE_JUL_START="
					+ shared("DATE_JUL_START", 8, 0, 8));
			break;
		}
		case "COMMIT":
		case "ROLLBACK": {
			// COMMIT and ROLLBACK take a 10-digit signed display RET-CODE and a 256-byte message.
			// This layout differs from CONNECT's binary code and 254 bytes.
			NumericVar retCode = Factory.getVarDisplayAcu(Factory.getMem(10), 0, 10, false, ZERO,
					null, null, "RET-CODE", false, 10, 0, true, false, false);
			PicX retErmc = text(Factory.getMem(256), 256, "");
			(step.equals("COMMIT") ? commit : rollback).call(new Object[] {retCode, retErmc});
			System.out.println(step + ": RET-CODE=" + retCode.toint() + " RET-ERMC="
					+ retErmc.toString().trim());
			break;
		}
		case "DT2YCBCB":
			// The 4-digit output field has no initial value, so it holds spaces until the program
			// writes it.
			convert(step, dt2ycbcb, display(value, 2), Factory.getVarDisplayAcu(Factory.getMem(4), 0,
					4, false, null, null, null, "YEAR-OUT", false, 4, 0, false, false, false));
			break;
		case "DT2YCBDB":
			convert(step, dt2ycbdb, display(value, 2), packedYear());
			break;
		case "DT3YCBDB":
			convert(step, dt3ycbdb, display(value, 3), packedYear());
			break;
		case "DT2YDBCB": {
			NumericVar year = packedYear();
			year.set(value);
			convert(step, dt2ydbcb, year, text(Factory.getMem(2), 2, ""));
			break;
		}
		default:
			// An unknown step only prints this line. The steps after it still run.
			System.out.println("Unknown step, skipped: " + step + (value.isEmpty() ? "" : "=" + value));
		}
	}

	private static void convert(String step, IscobolCall program, CobolVar in,
			CobolVar out) {
		program.call(new Object[] {in, out});
		// Both fields are printed with toString, so the input shows as its raw bytes, padding
		// included.
		System.out.println(step + " [" + in + "] -> [" + out + "]");
	}
}
