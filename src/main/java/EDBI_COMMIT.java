/*
 * Runs a database COMMIT as a callable COBOL-style program and returns the outcome through two
 * parameters supplied by the caller. A caller, or main when the program is started from the
 * command line, invokes call. call links the caller's variables to RET-CODE and RET-ERMC, then
 * runs perform, whose single paragraph MAIN_PROG does the work. SQLCA is a 320-byte buffer owned
 * by the instance. SQLCODE, SQLERRMC and SQLEXT are views into fixed offsets of that buffer, so
 * they show whatever COMMIT writes there.
 */
import com.iscobol.gui.ScreenUtility;
import com.iscobol.logger.Logger;
import com.iscobol.logger.LoggerFactory;
import com.iscobol.rts.ErrorBox;
import com.iscobol.rts.Esql;
import com.iscobol.rts.ExitSectionException;
import com.iscobol.rts.Factory;
import com.iscobol.rts.GobackException;
import com.iscobol.rts.GotoException;
import com.iscobol.rts.IscobolCall;
import com.iscobol.rts.IscobolClass;
import com.iscobol.rts.NewRunUnitException;
import com.iscobol.rts.StopRunException;
import com.iscobol.rts.Version;
import com.iscobol.types.CobolVar;
import com.iscobol.types.NumericVar;
import com.iscobol.types.PicX;

public class EDBI_COMMIT implements IscobolClass, IscobolCall {
	String[] gArgs;

	/**
	 * Each working-storage item gets its own newly allocated byte array, and the typed variable is
	 * a view over offset 0 of it. RETURN-CODE, ESQL-BIND-IND and ESQL-BIND-TYPE are 8-byte binary
	 * fields that start from literalZero, which the static block has already built.
	 */
	public EDBI_COMMIT() {
		returnCodeMemory = Factory.getMem(8);
		RETURN_CODE = Factory.getVarBinary(returnCodeMemory, 0, 8, false,
				literalZero, null, null, "RETURN-CODE", false, 18, 0, true,
				false, false);
		transactionStatusMemory = Factory.getMem(2);
		TRANSACTION_STATUS = Factory.getVarAlphanumPrv(transactionStatusMemory,
				0, 2, false, null, null, null, "TRANSACTION-STATUS", false,
				false);
		esqlCursHndlMemory = Factory.getMem(4);
		ESQL_CURS_HNDL = Factory.getVarObject(esqlCursHndlMemory, 0, 4, false,
				literalZero, null, null, "ESQL-CURS-HNDL", false, 0, 0, false,
				false, false);
		esqlBindIndMemory = Factory.getMem(8);
		ESQL_BIND_IND = Factory.getVarBinary(esqlBindIndMemory, 0, 8, false,
				literalZero, null, null, "ESQL-BIND-IND", false, 18, 0, true,
				false, false);
		esqlBindTypeMemory = Factory.getMem(8);
		ESQL_BIND_TYPE = Factory.getVarBinary(esqlBindTypeMemory, 0, 8, false,
				literalZero, null, null, "ESQL-BIND-TYPE", false, 18, 0, true,
				false, false);
	}

	/**
	 * Stores the arguments both on this instance and on the shared Factory object, so later code
	 * that reads the factory's gArgs sees the same array. It always returns false.
	 */
	public boolean _setCommandLineArgs(String[] args) {
		Factory factory = Factory.get();
		gArgs = args;
		factory.gArgs = args;
		return false;
	}

	/**
	 * Command-line entry point. Each pass pushes the current program onto the runtime's
	 * active-call stack and runs it with argv. argv is null on the first pass, so call links no
	 * parameters.
	 */
	public static void main(String[] cmdline) {
		Object[] args = cmdline;
		Object[] argv = null;
		int exitCode = 0;
		ScreenUtility.setGuiFactory();
		IscobolCall call = new EDBI_COMMIT();
		((EDBI_COMMIT) call)._setCommandLineArgs(cmdline);
		Logger logger = LoggerFactory.get(2);
		// A NewRunUnitException pops the finished program and repeats the loop with the program
		// and arguments it carries. StopRunException supplies the exit code. Any other exception
		// is shown in an error box and gives 255. The finally block logs the exit on every pass,
		// including passes that loop again.
		for (;;) {
			try {
				call = Factory.activeCallsPush(call, args);
				if (logger != null)
					logger.info("ENTER PROGRAM 'EDBI_COMMIT' {");
				exitCode = ((CobolVar) call.call(argv)).toint();
				break;
			} catch (NewRunUnitException ex) {
				Factory.activeCallsPop();
				call = ex.call;
				args = ex.argv;
				argv = ex.argv;
			} catch (StopRunException ex) {
				exitCode = ex.getExitCode();
				break;
			} catch (Exception ex) {
				ErrorBox.show(ex);
				exitCode = 255;
				break;
			} finally {
				if (logger != null)
					logger.info("EXIT PROGRAM 'EDBI_COMMIT' }");
			}
		}
		// stopRun receives the same exit code before the JVM terminates.
		Factory.stopRun(exitCode);
		System.exit(exitCode);
	}

	public int iscobolVersion() {
		return 875;
	}

	public int iscobolRequired() {
		return 867;
	}

	public static final String[] $comp_flags$ = { "EDBI_COMMIT", "-jj", "-sp=e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/../veryant-samples/src/cobol/copy;e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/src/cobol/easydb/iscobol", };
	private static byte[] classUid = { (byte) 0x76, (byte) 0x76, (byte) 0x73,
			(byte) 0x76, (byte) 0x73, (byte) 0x74, (byte) 0x73, (byte) 0x72,
			(byte) 0x76, (byte) 0x72, (byte) 0x76, (byte) 0x75, (byte) 0x73,
			(byte) 0x77, (byte) 0x73, (byte) 0x70, (byte) 0x72, (byte) 0x7c,
			(byte) 0x73, (byte) 0x79, (byte) 0x73, (byte) 0x79, (byte) 0x73,
			(byte) 0x79, (byte) 0x73, (byte) 0x79, (byte) 0x73, (byte) 0x71,
			(byte) 0x73, (byte) 0x72, (byte) 0x73, (byte) 0x73, (byte) 0x73,
			(byte) 0x71, (byte) 0x72, (byte) 0x7c, (byte) 0x73, (byte) 0x79,
			(byte) 0x73, (byte) 0x79, (byte) 0x73, (byte) 0x79, (byte) 0x73,
			(byte) 0x79, (byte) 0x73, (byte) 0x71, (byte) 0x73, (byte) 0x72,
			(byte) 0x73, (byte) 0x73, (byte) 0x73, (byte) 0x71 };
	
	private byte[] returnCodeMemory;
	private NumericVar RETURN_CODE;
	private byte[] transactionStatusMemory;
	private PicX TRANSACTION_STATUS;
	private Throwable EXCEPTION_OBJECT;
	private byte[] esqlCursHndlMemory;
	private NumericVar ESQL_CURS_HNDL;
	private byte[] esqlBindIndMemory;
	private NumericVar ESQL_BIND_IND;
	private byte[] esqlBindTypeMemory;
	private NumericVar ESQL_BIND_TYPE;
	/**
	 * SQLCA is the area passed to Esql.COMMIT. Inside it, SQLCODE is a 4-byte native binary at
	 * offset 12, SQLERRMC is 254 bytes at offset 18, and SQLEXT is a 3-byte packed field at offset
	 * 317.
	 */
	private byte[] sqlcaMemory = Factory.getMem(320);
	private PicX SQLCA = Factory.getVarAlphanum(sqlcaMemory, 0, 320, false,
			null, null, null, "SQLCA", false, false);
	private NumericVar SQLCODE = Factory.getVarNativeBinary(SQLCA, 12, 4,
			false, null, null, null, "SQLCODE", false, 9, 0, true, false,
			false, false);
	private PicX SQLERRMC = Factory.getVarAlphanum(SQLCA, 18, 254, false, null,
			null, null, "SQLERRMC", false, false);
	private NumericVar SQLEXT = Factory.getVarPackedAcu(SQLCA, 317, 3, false,
			literalOne, null, null, "SQLEXT", false, 5, 0, true, false, false);
	/**
	 * RET-CODE and RET-ERMC start with no memory of their own. call links them to the caller's
	 * variables, so the writes in MAIN_PROG land directly in the caller's data.
	 */
	public byte[] RET_CODE$0 = null;
	public NumericVar RET_CODE = Factory.getVarDisplayAcu(RET_CODE$0, 0, 10,
			false, null, null, null, "RET-CODE", false, 10, 0, true, false,
			false);
	public byte[] RET_ERMC$0 = null;
	public PicX RET_ERMC = Factory.getVarAlphanum(RET_ERMC$0, 0, 256, false,
			null, null, null, "RET-ERMC", false, false);
	static final NumericVar literalOne;
	static final NumericVar literalZero;

	static {
		try {
			Factory.checkCompileFlags($comp_flags$);
		} catch (NoSuchMethodError ex) {
		}
		literalOne = Factory.getNumLiteral(1L, 1, 0, false);
		literalZero = Factory.getNumLiteral(0L, 1, 0, false);
	}

	public void finalize() {
	}

	public void syncMemory() {
		SQLCA.getMemory();
		RET_CODE.getMemory();
		RET_ERMC.getMemory();
	}

	/**
	 * The switch falls through on purpose. With two or more arguments, default links RET-ERMC to
	 * args[1] and then case 1 links RET-CODE to args[0]. With one argument only RET-CODE is
	 * linked, and with none both stay unlinked.
	 */
	public Object call(Object[] args) {
		Version.checkVersion(this);
		switch (args == null ? 0 : args.length) {
		case 0:
			break;
		default:
			RET_ERMC.link((CobolVar) args[1]);
		case 1:
			RET_CODE.link((CobolVar) args[0]);
		}
		// A GOBACK inside MAIN_PROG ends the program. When the exception carries no return value,
		// control drops to the final return of RETURN-CODE, which holds the COMMIT result.
		try {
			perform(1, 1);
		} catch (GobackException gob) {
			if (gob.getReturnValue() != null)
				return gob.getReturnValue();
		} catch (Throwable ex) {
			throw ex;
		}
		return RETURN_CODE;
	}

	/**
	 * Runs paragraphs numbered from first to last. A GotoException restarts the loop at the
	 * paragraph number it names, and an ExitSectionException leaves at once. Paragraph 1 is the
	 * only paragraph here.
	 */
	public void perform(int first, int last) {
		int pn = first;
		boolean mainLoop = true;
		while (mainLoop) {
			try {
				switch (pn) {
				case 1:
					pn = MAIN_PROG();
					if (last == 1)
						return;
				}
				break;
			} catch (GotoException g) {
				pn = g.parNum;
				continue;
			} catch (ExitSectionException es) {
				return;
			}
		}
	}

	// Commits the transaction and hands SQLCODE and the error message back to the caller
	private final int MAIN_PROG() throws GotoException {
		// The COMMIT result goes into RETURN-CODE. The SQLCODE that COMMIT leaves in SQLCA is then
		// copied to the caller's RET-CODE.
		RETURN_CODE.set(Esql
				.COMMIT(new CobolVar[] { SQLCA}));
		SQLCODE.moveTo(RET_CODE);
		// Offset 18 matches where SQLERRMC sits inside SQLCA, so the copy takes its 254 bytes. The
		// last 2 bytes of the 256-byte RET-ERMC are then set to spaces, so nothing from earlier
		// contents remains there.
		System.arraycopy(SQLERRMC.getMemory(), 18, RET_ERMC.getMemory(),
				RET_ERMC.getOffset(), 254);
		System.arraycopy(Factory.spaces, 0, RET_ERMC.getMemory(),
				RET_ERMC.getOffset() + 254, 2);
		// When the program was called by another program, the GOBACK exception returns control to
		// call. Run standalone, the paragraph returns 0 and perform ends.
		if (Factory.isCalled("EDBI_COMMIT"))
			throw GobackException.go;
		return 0;
	}
}
