/*
 * Converts a two-digit year supplied by the caller into a four-digit year and writes it to a
 * second parameter. call links DATA-COBOL-2Y and DATA-DB-YYYYMMDD to the caller's variables, then
 * runs perform. perform runs paragraph 1, START_SUBROUTINE, which does nothing, and falls through
 * to paragraph 2, INIT_SUB, which does the conversion. DATA-IN and DATA-OUT are private 2-byte and
 * 4-byte buffers, with YY-IN and YY-OUT as unsigned numeric views over them.
 */
import com.iscobol.gui.ScreenUtility;
import com.iscobol.logger.Logger;
import com.iscobol.logger.LoggerFactory;
import com.iscobol.rts.ErrorBox;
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

public class EDBI_DT2YCBCB implements IscobolClass, IscobolCall {
	String[] gArgs;

	/**
	 * The conversion never sets RETURN-CODE, so it keeps the zero from literalZero. It is what
	 * call returns unless a GOBACK supplies a value.
	 */
	public EDBI_DT2YCBCB() {
		returnCodeMemory = Factory.getMem(8);
		RETURN_CODE = Factory.getVarBinary(returnCodeMemory, 0, 8, false,
				literalZero, null, null, "RETURN-CODE", false, 18, 0, true,
				false, false);
		transactionStatusMemory = Factory.getMem(2);
		TRANSACTION_STATUS = Factory.getVarAlphanumPrv(transactionStatusMemory,
				0, 2, false, null, null, null, "TRANSACTION-STATUS", false,
				false);
	}

	public boolean _setCommandLineArgs(String[] args) {
		Factory factory = Factory.get();
		gArgs = args;
		factory.gArgs = args;
		return false;
	}

	/**
	 * Standalone entry point with the same loop as EDBI_COMMIT. argv starts null, so no parameters
	 * are linked. A NewRunUnitException switches to the program it carries, StopRunException gives
	 * the exit code, and any other exception is reported and gives 255.
	 */
	public static void main(String[] cmdline) {
		Object[] args = cmdline;
		Object[] argv = null;
		int exitCode = 0;
		ScreenUtility.setGuiFactory();
		IscobolCall call = new EDBI_DT2YCBCB();
		((EDBI_DT2YCBCB) call)._setCommandLineArgs(cmdline);
		Logger logger = LoggerFactory.get(2);
		for (;;) {
			try {
				call = Factory.activeCallsPush(call, args);
				if (logger != null)
					logger.info("ENTER PROGRAM 'EDBI_DT2YCBCB' {");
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
					logger.info("EXIT PROGRAM 'EDBI_DT2YCBCB' }");
			}
		}
		Factory.stopRun(exitCode);
		System.exit(exitCode);
	}

	public int iscobolVersion() {
		return 875;
	}

	public int iscobolRequired() {
		return 867;
	}

	public static final String[] $comp_flags$ = { "EDBI_DT2YCBCB", "-jj", "-sp=e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/../veryant-samples/src/cobol/copy;e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/src/cobol/easydb/iscobol", };
	private static byte[] classUid = { (byte) 0x76, (byte) 0x72, (byte) 0x73,
			(byte) 0x73, (byte) 0x73, (byte) 0x78, (byte) 0x73, (byte) 0x70,
			(byte) 0x73, (byte) 0x78, (byte) 0x73, (byte) 0x73, (byte) 0x73,
			(byte) 0x76, (byte) 0x76, (byte) 0x75, (byte) 0x72, (byte) 0x7c,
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
	private byte[] dataInMemory = Factory.getMem(2);
	private PicX DATA_IN = Factory.getVarAlphanum(dataInMemory, 0, 2, false,
			null, null, null, "DATA-IN", false, false);
	private NumericVar YY_IN = Factory.getVarDisplayAcu(DATA_IN, 0, 2, false,
			null, null, null, "YY-IN", false, 2, 0, false, false, false);
	private byte[] dataOutMemory = Factory.getMem(4);
	private PicX DATA_OUT = Factory.getVarAlphanum(dataOutMemory, 0, 4, false,
			null, null, null, "DATA-OUT", false, false);
	private NumericVar YY_OUT = Factory.getVarDisplayAcu(DATA_OUT, 0, 4, false,
			null, null, null, "YY-OUT", false, 4, 0, false, false, false);
	public byte[] DATA_COBOL_2Y$0 = null;
	public NumericVar DATA_COBOL_2Y = Factory.getVarDisplayAcu(
			DATA_COBOL_2Y$0, 0, 2, false, null, null, null, "DATA-COBOL-2Y",
			false, 2, 0, false, false, false);
	public byte[] DATA_DB_YYYYMMDD$0 = null;
	public NumericVar DATA_DB_YYYYMMDD = Factory.getVarDisplayAcu(
			DATA_DB_YYYYMMDD$0, 0, 4, false, null, null, null,
			"DATA-DB-YYYYMMDD", false, 4, 0, false, false, false);
	/**
	 * literalFifty is the cut-off INIT_SUB compares the two-digit year against. The static block
	 * ignores a NoSuchMethodError from checkCompileFlags.
	 */
	static final NumericVar literalFifty;
	static final NumericVar literalZero;

	static {
		try {
			Factory.checkCompileFlags($comp_flags$);
		} catch (NoSuchMethodError ex) {
		}
		literalFifty = Factory.getNumLiteral(50L, 2, 0, false);
		literalZero = Factory.getNumLiteral(0L, 1, 0, false);
	}

	public void finalize() {
	}

	public void syncMemory() {
		DATA_IN.getMemory();
		DATA_OUT.getMemory();
		DATA_COBOL_2Y.getMemory();
		DATA_DB_YYYYMMDD.getMemory();
	}

	/**
	 * Arguments link by position through fall-through. Two or more arguments link DATA-DB-YYYYMMDD
	 * to args[1] and DATA-COBOL-2Y to args[0]. One argument links only DATA-COBOL-2Y, and none
	 * links neither, leaving both without memory.
	 */
	public Object call(Object[] args) {
		Version.checkVersion(this);
		switch (args == null ? 0 : args.length) {
		case 0:
			break;
		default:
			DATA_DB_YYYYMMDD.link((CobolVar) args[1]);
		case 1:
			DATA_COBOL_2Y.link((CobolVar) args[0]);
		}
		try {
			perform(1, 2);
		} catch (GobackException gob) {
			if (gob.getReturnValue() != null)
				return gob.getReturnValue();
		} catch (Throwable ex) {
			throw ex;
		}
		return RETURN_CODE;
	}

	/**
	 * pn receives each paragraph's return value, but the switch falls through by position. So with
	 * last set to 2, INIT_SUB always runs right after START_SUBROUTINE, and pn matters only after
	 * a GotoException restarts the loop.
	 */
	public void perform(int first, int last) {
		int pn = first;
		boolean mainLoop = true;
		while (mainLoop) {
			try {
				switch (pn) {
				case 1:
					pn = START_SUBROUTINE();
					if (last == 1)
						return;
				case 2:
					pn = INIT_SUB();
					if (last == 2)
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

	/**
	 * Empty first paragraph. Its 0 is stored in pn and then ignored by the fall-through.
	 */
	private final int START_SUBROUTINE() throws GotoException {
		return 0;
	}

	private final int INIT_SUB() throws GotoException {
		// The caller's two digits are copied into DATA-IN, so the test and the copy below work on
		// a private buffer.
		DATA_COBOL_2Y.moveTo(DATA_IN);
		// Non-numeric input, such as spaces, sets YY-OUT to zero, so the caller receives 0000.
		if (!YY_IN.isNumeric())
			YY_OUT.setZero();
		else {
			// The two digits become the low two bytes of YY-OUT and the high two bytes are
			// zero-filled, giving 00yy. For input 07, YY-OUT holds 0007, and since 7 is below 50,
			// adding 2000 gives 2007. Input 85 gives 0085 plus 1900, which is 1985.
			System.arraycopy(YY_IN.getMemory(), 0, YY_OUT
					.getMemory(), 2, 2);
			System.arraycopy(Factory.zeroes, 0, YY_OUT.getMemory(), 0, 2);
			// two-digit years below 50 become 20xx, the rest 19xx
			if (YY_IN.tolong() < literalFifty.theValue.lnUnscValue)
				YY_OUT.addToMe(2000L);
			else
				YY_OUT.addToMe(1900L);
		}
		// All 4 bytes of YY-OUT are copied into the caller's field at that field's own offset,
		// filling exactly its 4-digit width.
		System.arraycopy(YY_OUT.getMemory(), 0,
				DATA_DB_YYYYMMDD.getMemory(), DATA_DB_YYYYMMDD.getOffset(), 4);
		// When called from another program, GOBACK returns to call. Otherwise INIT_SUB returns 0
		// and perform stops, since this is the last paragraph.
		if (Factory.isCalled("EDBI_DT2YCBCB"))
			throw GobackException.go;
		return 0;
	}
}
