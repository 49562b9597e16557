/*
 * Connects to a database under a name the caller supplies, or switches back to that name when it
 * is already marked open, and keeps the bookkeeping in process environment entries. A caller
 * passes a 4-byte return code and a 255-byte buffer. call links them and runs MAIN_PROG through
 * perform. MAIN_PROG reads the name from the buffer's first 200 bytes and checks the
 * EDBI.CONNECT.<name> entry. A new name loads date settings through GET_DATE_ENV and issues ESQL
 * CONNECT, while a marked name tries SET-CONNECTION first; SQLCODE and the error text go back
 * through the same buffer, and MAIN_PROG always ends with a GobackException that call turns into
 * its result.
 */
import com.iscobol.gui.ScreenUtility;
import com.iscobol.gui.server.ScrFactory;
import com.iscobol.logger.Logger;
import com.iscobol.logger.LoggerFactory;
import com.iscobol.rts.AcceptException;
import com.iscobol.rts.ErrorBox;
import com.iscobol.rts.Esql;
import com.iscobol.rts.ExitSectionException;
import com.iscobol.rts.Factory;
import com.iscobol.rts.Functions;
import com.iscobol.rts.GobackException;
import com.iscobol.rts.GotoException;
import com.iscobol.rts.IscobolCall;
import com.iscobol.rts.IscobolClass;
import com.iscobol.rts.NewRunUnitException;
import com.iscobol.rts.StopRunException;
import com.iscobol.rts.Version;
import com.iscobol.types.CobolVar;
import com.iscobol.types.NumericLiteralAll;
import com.iscobol.types.NumericVar;
import com.iscobol.types.PicX;

/**
 * Implements the runtime's call interface: main drives it through Factory.activeCallsPush, and
 * call accepts up to two linked arguments.
 */
public class EDBI_CONNECT implements IscobolClass, IscobolCall {
	/**
	 * Special registers and ESQL helper fields are allocated in the constructor; RETURN_CODE takes
	 * the result of each Esql call and is what call returns when no other value is given.
	 */
	private byte[] RETURN_CODE_MEM;
	private NumericVar RETURN_CODE;
	private byte[] TRANSACTION_STATUS_MEM;
	private PicX TRANSACTION_STATUS;
	/**
	 * Holds the most recent AcceptException from a failed lookup in GET_DATE_ENV.
	 */
	private Throwable EXCEPTION_OBJECT;
	private byte[] ESQL_CURS_HNDL_MEM;
	private NumericVar ESQL_CURS_HNDL;
	private byte[] ESQL_BIND_IND_MEM;
	private NumericVar ESQL_BIND_IND;
	private byte[] ESQL_BIND_TYPE_MEM;
	private NumericVar ESQL_BIND_TYPE;

	/**
	 * This 320-byte SQL communication area goes to every Esql call. SQLCODE (4-byte native binary
	 * at offset 12), SQLERRMC (254 bytes at offset 18) and SQLEXT (3-byte packed at offset 317)
	 * are views into it, so the raw copies in MAIN_PROG use those offsets directly.
	 */
	private byte[] SQLCA_MEM = Factory.getMem(320);
	private PicX SQLCA = Factory.getVarAlphanum(SQLCA_MEM, 0, 320, false, null, null, null, "SQLCA",
		false, false);
	private NumericVar SQLCODE = Factory.getVarNativeBinary(SQLCA, 12, 4, 
		false, null, null, null, "SQLCODE",
		false, 9, 0, true, false, false, false);
	private PicX SQLERRMC = Factory.getVarAlphanum(SQLCA, 18, 254, 
		false, null, null, null, "SQLERRMC",
		false, false);
	private NumericVar SQLEXT = Factory.getVarPackedAcu(SQLCA, 317, 3, 
		false, ONE_LIT, null, null, "SQLEXT",
		false, 5, 0, true, false, false);
	/**
	 * Receives the value of the EDBI.CONNECT.<name> entry; only its comparison with
	 * OPEN_CONN_VALUE decides the path MAIN_PROG takes.
	 */
	private byte[] CONNECTION_MEM = Factory.getMem(80);
	private PicX CONNECTION = Factory.getVarAlphanumPrv(CONNECTION_MEM, 0, 80, false, null, null, null, "CONNECTION",
		false, false);
	/**
	 * 13-byte key made of 'EDBI.CONN.' followed by the three display digits of NUM_CONAME; because
	 * NUM_CONAME lives inside this area, incrementing it changes the key, so NUM_CONAME 7 gives
	 * EDBI.CONN.007.
	 */
	private byte[] STRING_CONUM_MEM = Factory.getMem(13);
	private PicX STRING_CONUM = Factory.getVarAlphanum(STRING_CONUM_MEM, 0, 13, false, null, null, null, "STRING-CONUM",
		false, false);
	private PicX FILLER_1 = Factory.getVarAlphanum(STRING_CONUM, 0, 10, 
		false, CONN_PREFIX, null, null, null,
		false, false);
	private NumericVar NUM_CONAME = Factory.getVarDisplayAcu(STRING_CONUM, 10, 3, 
		false, ZERO_LIT, null, null, "NUM-CONAME",
		false, 3, 0, false, false, false);
	/**
	 * 268-byte key made of 'EDBI.CONNECT.' followed by the 255-byte ACT_CONAME, used both to read
	 * and to set the open marker of one connection name.
	 */
	private byte[] STRING_CONAME_MEM = Factory.getMem(268);
	private PicX STRING_CONAME = Factory.getVarAlphanum(STRING_CONAME_MEM, 0, 268, false, null, null, null, "STRING-CONAME",
		false, false);
	private PicX FILLER_2 = Factory.getVarAlphanum(STRING_CONAME, 0, 13, 
		false, CONNECT_PREFIX, null, null, null,
		false, false);
	private PicX ACT_CONAME = Factory.getVarAlphanum(STRING_CONAME, 13, 255, 
		false, null, null, null, "ACT-CONAME",
		false, false);
	/**
	 * Memory shared under the name EDBI_DATABASE_TYPE; this program only reads the three-letter
	 * code, which picks the date defaults in GET_DATE_ENV.
	 */
	private byte[] EDBI_DATABASE_TYPE_MEM = Factory.getSharedMem("EDBI_DATABASE_TYPE", 3);
	private PicX EDBI_DATABASE_TYPE = Factory.getVarAlphanumPrv(EDBI_DATABASE_TYPE_MEM, 0, 3, true, null, null, null, "EDBI-DATABASE-TYPE",
		false, false);
	/**
	 * Five bytes taken from the jdbc.autocommit entry after each successful CONNECT and copied to
	 * the caller's AUTOCOMMIT at the end of MAIN_PROG.
	 */
	private byte[] EDBI_AUTOCOMMIT_MEM = Factory.getMem(5);
	private PicX EDBI_AUTOCOMMIT = Factory.getVarAlphanumPrv(EDBI_AUTOCOMMIT_MEM, 0, 5, false, null, null, null, "EDBI-AUTOCOMMIT",
		false, false);
	/**
	 * 34 bytes shared under DATE_ENV, laid out as min date (0-7), max date (8-15), invalid date
	 * (16-23), Julian base as eight digits (24-31) and a two-character cutoff (32-33);
	 * GET_DATE_ENV fills it.
	 */
	private byte[] DATE_ENV_MEM = Factory.getSharedMem("DATE_ENV", 34);
	private PicX DATE_ENV = Factory.getVarAlphanum(DATE_ENV_MEM, 0, 34, true, null, null, null, "DATE-ENV",
		false, false);
	private PicX EDBI_MIN_DATE = Factory.getVarAlphanum(DATE_ENV, 0, 8, 
		false, null, null, null, "EDBI-MIN-DATE",
		false, false);
	private PicX EDBI_MAX_DATE = Factory.getVarAlphanum(DATE_ENV, 8, 8, 
		false, null, null, null, "EDBI-MAX-DATE",
		false, false);
	private PicX EDBI_INV_DATE = Factory.getVarAlphanum(DATE_ENV, 16, 8, 
		false, null, null, null, "EDBI-INV-DATE",
		false, false);
	private NumericVar EDBI_JUL_DATE = Factory.getVarDisplayAcu(DATE_ENV, 24, 8, 
		false, null, null, null, "EDBI-JUL-DATE",
		false, 8, 0, false, false, false);
	private PicX EDBI_DATE_CUT = Factory.getVarAlphanum(DATE_ENV, 32, 2, 
		false, null, null, null, "EDBI-DATE-CUT",
		false, false);
	/**
	 * Shared day count derived from the Julian base date; GET_DATE_ENV sets it to INTEGER-OF-DATE
	 * minus one, or to zero.
	 */
	private byte[] DATE_JUL_START_MEM = Factory.getSharedMem("DATE_JUL_START", 8);
	private NumericVar DATE_JUL_START = Factory.getVarDisplayAcu(DATE_JUL_START_MEM, 0, 8, true, ZERO_ALL_LIT, null, null, "DATE-JUL-START",
		false, 8, 0, false, false, false);
	/**
	 * LINKAGE items: the memory stays null until call links them to the caller's arguments.
	 */
	public byte[] RET_CODE_MEM = null;
	public NumericVar RET_CODE = Factory.getVarNativeBinary(RET_CODE_MEM, 0, 4, 
		false, null, null, null, "RET-CODE",
		false, 9, 0, true, false, false, false);
	public byte[] RET_ERMC_MEM = null;
	public PicX RET_ERMC = Factory.getVarAlphanum(RET_ERMC_MEM, 0, 254, false, null, null, null, "RET-ERMC",
		false, false);
	/**
	 * BUF_RET redefines the caller's second argument as 255 bytes. INP_CONAME (bytes 0-199) is the
	 * input name and AUTOCOMMIT (bytes 200-204) an output field, both overlapping RET_ERMC, so one
	 * buffer carries the name in and the error text and autocommit value out.
	 */
	public PicX BUF_RET = Factory.getVarAlphanum(RET_ERMC, 0, 255, false, null, null, null, "BUF-RET",
		false, false);
	public PicX INP_CONAME = Factory.getVarAlphanum(BUF_RET, 0, 200, false, null, null, null, "INP-CONAME",
		false, false);
	public PicX AUTOCOMMIT = Factory.getVarAlphanum(BUF_RET, 200, 5, false, null, null, null, "AUTOCOMMIT",
		false, false);

	public static final String[] COMP_FLAGS = { "EDBI_CONNECT",
		"-jj", "-sp=e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/../veryant-samples/src/cobol/copy;e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/src/cobol/easydb/iscobol"
	};

	static {
		// A NoSuchMethodError from Factory.checkCompileFlags is swallowed so class initialisation
		// still completes on a runtime without that method.
		try {
			Factory.checkCompileFlags(COMP_FLAGS);
		} catch (NoSuchMethodError e) {
		}
	}

	private static byte[] CLASS_UID = {
		118,116,115,114,115,114,115,115,115,120,118,113,118,114,115,113,
		114,124,115,121,115,121,115,121,115,121,115,113,115,114,115,115,
		115,113,114,124,115,121,115,121,115,121,115,121,115,113,115,114,
		115,115,115,113
	};

	/**
	 * Three-letter codes compared with EDBI_DATABASE_TYPE when GET_DATE_ENV picks defaults.
	 */
	static final PicX DB_GEN = Factory.getStrLiteral("GEN");
	static final PicX DB_ORA = Factory.getStrLiteral("ORA");
	static final PicX DB_DB2 = Factory.getStrLiteral("DB2");
	static final PicX CONN_PREFIX = Factory.getStrLiteral("EDBI.CONN.");
	static final PicX DB_DB4 = Factory.getStrLiteral("DB4");
	static final PicX JUL_DATE_LIMIT = Factory.getStrLiteral("16000101");
	static final PicX ACTUAL_CONN_ENV = Factory.getStrLiteral("EDBI.ACTUAL.CONNECTION");
	static final PicX CUT_DEFAULT = Factory.getStrLiteral("20");
	static final PicX NUM_CONN_ENV = Factory.getStrLiteral("EDBI.NUM.CONNECTION");
	/**
	 * Each date setting has a dotted name tried first and an underscored name tried second, for
	 * example easydb.min_date and then easydb_min_date.
	 */
	static final PicX MAX_DATE_PROP = Factory.getStrLiteral("easydb.max_date");
	static final PicX MYS_MIN_DATE = Factory.getStrLiteral("10010101");
	static final PicX MAX_DATE_DEFAULT = Factory.getStrLiteral("99991231");
	/**
	 * Marker written under EDBI.CONNECT.<name> once a CONNECT succeeds; finding it there sends
	 * MAIN_PROG down the SET-CONNECTION path.
	 */
	static final PicX OPEN_CONN_VALUE = Factory.getStrLiteral("XXXXX");
	static final PicX AUTOCOMMIT_ENV = Factory.getStrLiteral("jdbc.autocommit");
	static final NumericLiteralAll ZERO_ALL_LIT = Factory.getAllNumLiteral(0L, 1, 0, false);
	static final PicX EMPTY_VALUE = Factory.getStrLiteral("");
	static final PicX JUL_BASE_ENV = Factory.getStrLiteral("easydb_julian_base_date");
	/**
	 * Length passed to Esql alongside ACT_CONAME, matching its 255 bytes.
	 */
	static final NumericVar LITERAL_255 = Factory.getNumLiteral(255L, 3, 0, false);
	static final PicX SRV_MIN_DATE = Factory.getStrLiteral("19000101");
	static final PicX MAX_DATE_ENV = Factory.getStrLiteral("easydb_max_date");
	static final PicX INV_DATE_PROP = Factory.getStrLiteral("easydb.inv_date");
	static final NumericVar ONE_LIT = Factory.getNumLiteral(1L, 1, 0, false);
	static final PicX DB_IFX = Factory.getStrLiteral("IFX");
	static final NumericVar ZERO_LIT = Factory.getNumLiteral(0L, 1, 0, false);
	static final PicX CONNECT_PREFIX = Factory.getStrLiteral("EDBI.CONNECT.");
	static final PicX INV_DATE_DEFAULT = Factory.getStrLiteral("99991230");
	static final PicX DB_MYS = Factory.getStrLiteral("MYS");
	static final PicX CUT_PROP = Factory.getStrLiteral("easydb.date_cutoff");
	static final PicX INV_DATE_ENV = Factory.getStrLiteral("easydb_inv_date");
	static final PicX GEN_MIN_DATE = Factory.getStrLiteral("00010101");
	static final PicX IFX_MIN_DATE = Factory.getStrLiteral("18991231");
	static final PicX MIN_DATE_PROP = Factory.getStrLiteral("easydb.min_date");
	static final PicX DB_SRV = Factory.getStrLiteral("SRV");
	static final PicX DB_PGS = Factory.getStrLiteral("PGS");
	static final PicX JUL_BASE_PROP = Factory.getStrLiteral("easydb.julian_base_date");
	static final PicX CUT_ENV = Factory.getStrLiteral("easydb_date_cutoff");
	static final PicX MIN_DATE_ENV = Factory.getStrLiteral("easydb_min_date");

	/**
	 * Marks BUF_RET as a redefinition and allocates the special registers; RETURN_CODE,
	 * ESQL_BIND_IND and ESQL_BIND_TYPE are 8-byte signed binaries of 18 digits starting at zero.
	 */
	public EDBI_CONNECT() {
		BUF_RET.setAsRedefines();
		ScrFactory.getGUIEnviroment().setProgName("EDBI_CONNECT");
		RETURN_CODE_MEM = Factory.getMem(8);
		RETURN_CODE = Factory.getVarBinary(RETURN_CODE_MEM, 0, 8, 
			false, ZERO_LIT, null, null, "RETURN-CODE",
			false, 18, 0, true, false, false);
		TRANSACTION_STATUS_MEM = Factory.getMem(2);
		TRANSACTION_STATUS = Factory.getVarAlphanumPrv(TRANSACTION_STATUS_MEM, 0, 2, 
			false, null, null, null, "TRANSACTION-STATUS",
			false, false);
		ESQL_CURS_HNDL_MEM = Factory.getMem(4);
		ESQL_CURS_HNDL = Factory.getVarObject(ESQL_CURS_HNDL_MEM, 0, 4, 
			false, ZERO_LIT, null, null, "ESQL-CURS-HNDL",
			false, 0, 0, false, false, false);
		ESQL_BIND_IND_MEM = Factory.getMem(8);
		ESQL_BIND_IND = Factory.getVarBinary(ESQL_BIND_IND_MEM, 0, 8, 
			false, ZERO_LIT, null, null, "ESQL-BIND-IND",
			false, 18, 0, true, false, false);
		ESQL_BIND_TYPE_MEM = Factory.getMem(8);
		ESQL_BIND_TYPE = Factory.getVarBinary(ESQL_BIND_TYPE_MEM, 0, 8, 
			false, ZERO_LIT, null, null, "ESQL-BIND-TYPE",
			false, 18, 0, true, false, false);
	}
	/**
	 * Stores the command-line arguments on this instance and on the shared Factory, and always
	 * returns false.
	 */
	public boolean _setCommandLineArgs(String[] args) {

		Factory factory = Factory.get();
		gArgs = args;
		factory.gArgs = args;
		return false;
	}

	String[] gArgs;
	@Override
	public void finalize() {
	}

	/**
	 * Calls getMemory on each storage item and each linkage view in turn; the linkage views only
	 * have memory once call has linked them.
	 */
	public void syncMemory() {
		SQLCA.getMemory();
		CONNECTION.getMemory();
		STRING_CONUM.getMemory();
		STRING_CONAME.getMemory();
		EDBI_DATABASE_TYPE.getMemory();
		EDBI_AUTOCOMMIT.getMemory();
		DATE_ENV.getMemory();
		DATE_JUL_START.getMemory();
		RET_CODE.getMemory();
		RET_ERMC.getMemory();
		BUF_RET.getMemory();
	}

	/**
	 * Runs the program as a standalone run unit: the first pass calls with null arguments, so call
	 * links nothing, and the loop repeats only when a NewRunUnitException supplies a new program
	 * and arguments.
	 */
	public static void main(String[] cmdArgs) {
		Object[] argv;
		// the first call gets no arguments; a new run unit passes its own
		Object[] callArgs = null;
		Logger log = null;
		ScreenUtility.setGuiFactory();
		IscobolCall call = new EDBI_CONNECT();
		((EDBI_CONNECT)call)._setCommandLineArgs(cmdArgs);
		argv = cmdArgs;
		// check if runtime logging is enabled
		log = LoggerFactory.get(2);
		int exitCode = 0;
		while (true) {
			try {
				// Each pass pushes the current program on the active-call stack; a new run unit
				// pops it before the next push.
				call = Factory.activeCallsPush(call, argv);
				if (log != null) {
					log.info("ENTER PROGRAM 'EDBI_CONNECT' {");
				}
				exitCode = ((CobolVar)call.call(callArgs)).toint();
				break;
			} catch (NewRunUnitException iscb_nru) {
				Factory.activeCallsPop();
				// The new run unit replaces both the program and the arguments, which also become
				// callArgs, so the next call links them.
				call = iscb_nru.call;
				callArgs = argv = iscb_nru.argv;
			} catch (StopRunException iscb_sre) {
				exitCode = iscb_sre.getExitCode();
				break;
			} catch (Exception ex) {
				ErrorBox.show(ex);
				exitCode = 255;
				break;
			} finally {
				if (log != null) {
					log.info("EXIT PROGRAM 'EDBI_CONNECT' }");
				}
			}
		}
		// Factory.stopRun runs before System.exit with the same code: the value call returned, the
		// stop-run code or 255.
		Factory.stopRun(exitCode);
		System.exit(exitCode);
	}
	public int iscobolVersion() {
		return 875;
	}
	public int iscobolRequired() {
		return 867;
	}

	/**
	 * Links the caller's arguments, runs MAIN-PROG, and returns the GobackException value when it
	 * carries one, otherwise RETURN_CODE.
	 */
	@Override
	public Object call(Object[] argv) {
		Version.checkVersion(this);
		// link the LINKAGE variables
		switch (argv == null ? 0 : argv.length) {
		case 0:
			break;
		default:
			RET_ERMC.link((CobolVar)argv[1]);
		case 1:
			RET_CODE.link((CobolVar)argv[0]);
			break;
		}
		ScrFactory.getGUIEnviroment().setProgName("EDBI_CONNECT");
		try {
			try {
			// MAIN-PROG.
			perform(1,2);
			} catch(GobackException e) {
				if (e.getReturnValue() != null) {
					return e.getReturnValue();
				}
			}
		} catch(Throwable e) {
			throw e;
		}
		return RETURN_CODE; 
	}

	/**
	 * Runs paragraphs numbered from..to by falling through the switch cases. A GotoException
	 * restarts the loop at its paragraph number, and an ExitSectionException or any number outside
	 * 1-2 ends it. For perform(1,2), case 1 runs MAIN_PROG, and only a normal return from it would
	 * fall into case 2.
	 */
	public void perform(int from, int to) {
		int nextP = from;
	PERFORM:
		do {
			try {
				switch (nextP) {

				// MAIN-PROG.
				case 1:
					nextP = MAIN_PROG();
					if (to == 1) { break PERFORM; }
				case 2:
					nextP = GET_DATE_ENV();
					if (to == 2) { break PERFORM; }

				default:
					break PERFORM;
				}
			} catch (GotoException e) {
				nextP = e.parNum;
			} catch (ExitSectionException e) {
				break PERFORM;
			}
		} while(true);
	}

	// MAIN-PROG.
	private final int MAIN_PROG()
		throws GotoException {
		// Builds the lookup key: the 200-byte input name lands at offset 13 of STRING_CONAME,
		// right after 'EDBI.CONNECT.', and the next copy blanks bytes 213-267 so no earlier name
		// survives; input SALES gives EDBI.CONNECT.SALES followed by spaces. This must come before
		// any SQLERRMC copy, because RET_ERMC shares the bytes INP_CONAME is read from.
		System.arraycopy(INP_CONAME.getMemory(), INP_CONAME.getOffset(), ACT_CONAME.getMemory(), 13, 200); // move INP_CONAME to ACT_CONAME
		System.arraycopy(Factory.spaces, 0, ACT_CONAME.getMemory(), 213, 55); // move 55 SPACEs to ACT_CONAME(214:)
		// CONNECTION gets the marker for this name, and NUM_CONAME gets the three-digit counter
		// that each successful CONNECT raises by one.
		CONNECTION.set(Factory.acceptFromEnv(STRING_CONAME.toString(),false)); // accept CONNECTION from environment STRING_CONAME
		NUM_CONAME.set(Factory.acceptFromEnv(NUM_CONN_ENV.toString(),false)); // accept NUM_CONAME from environment NUM_CONN_ENV
		// a connection name not yet marked as open gets a new connection, otherwise it is reactivated
		if(Factory.cmp(CONNECTION.getMemory(), 0, 80, OPEN_CONN_VALUE.getMemory(), 0, 5) != 0) {
			// Date settings are loaded only on this path, before the new connection is made.
			GET_DATE_ENV(); // call GET_DATE_ENV
			// CONNECT receives SQLCA, three empty-value/zero-length pairs and ACT_CONAME with
			// length 255; the code that follows judges the outcome by SQLCODE in SQLCA.
			RETURN_CODE.set(Esql.CONNECT(new CobolVar[] {SQLCA,EMPTY_VALUE.byVal(),ZERO_LIT.byVal(),EMPTY_VALUE.byVal(),ZERO_LIT.byVal(),EMPTY_VALUE.byVal(),ZERO_LIT.byVal(),ACT_CONAME.byVal(),LITERAL_255.byVal()})); // call ESQL:CONNECT
			// Raw copies of 4 and 254 bytes from the SQLCA offsets give the caller SQLCODE and the
			// message whether or not CONNECT succeeded; the message overwrites INP_CONAME in the
			// shared buffer.
			System.arraycopy(SQLCODE.getMemory(), 12, RET_CODE.getMemory(), RET_CODE.getOffset(), 4); // move SQLCODE to RET_CODE
			System.arraycopy(SQLERRMC.getMemory(), 18, RET_ERMC.getMemory(), RET_ERMC.getOffset(), 254); // move SQLERRMC to RET_ERMC
			if(SQLCODE.tolong() == ZERO_LIT.theValue.lnUnscValue) {
				// The counter goes up before STRING_CONUM is used as a key. With
				// EDBI.NUM.CONNECTION at 002 the name is stored under EDBI.CONN.003 and the
				// counter entry becomes 003, and the name itself is marked open with
				// OPEN_CONN_VALUE.
				NUM_CONAME.addToMe(1L); // add 1 to NUM_CONAME
				Factory.setEnv(STRING_CONAME.toString(),OPEN_CONN_VALUE.toString()); // set environment STRING_CONAME to OPEN_CONN_VALUE
				Factory.setEnv(STRING_CONUM.toString(),ACT_CONAME.toString()); // set environment STRING_CONUM to ACT_CONAME
				Factory.setEnv(NUM_CONN_ENV.toString(),NUM_CONAME.toString()); // set environment NUM_CONN_ENV to NUM_CONAME
				// The autocommit setting is refreshed only after a successful CONNECT; otherwise
				// EDBI_AUTOCOMMIT keeps what this instance already held.
				EDBI_AUTOCOMMIT.set(Factory.acceptFromEnv(AUTOCOMMIT_ENV.toString(),false)); // accept EDBI_AUTOCOMMIT from environment AUTOCOMMIT_ENV
			}
		} else {
			// Tries to reactivate the name; when SQLCODE is zero nothing else happens in this
			// branch, and RET_CODE and RET_ERMC keep the values the caller passed.
			RETURN_CODE.set(Esql.SET_CONNECTION(new CobolVar[] {SQLCA,ACT_CONAME.byVal(),LITERAL_255.byVal()})); // call ESQL:SET-CONNECTION
			// When reactivation fails, a full CONNECT runs with the same arguments and the same
			// bookkeeping as the first branch, without reloading date settings.
			if(SQLCODE.tolong() != ZERO_LIT.theValue.lnUnscValue) {
				RETURN_CODE.set(Esql.CONNECT(new CobolVar[] {SQLCA,EMPTY_VALUE.byVal(),ZERO_LIT.byVal(),EMPTY_VALUE.byVal(),ZERO_LIT.byVal(),EMPTY_VALUE.byVal(),ZERO_LIT.byVal(),ACT_CONAME.byVal(),LITERAL_255.byVal()})); // call ESQL:CONNECT
				System.arraycopy(SQLCODE.getMemory(), 12, RET_CODE.getMemory(), RET_CODE.getOffset(), 4); // move SQLCODE to RET_CODE
				System.arraycopy(SQLERRMC.getMemory(), 18, RET_ERMC.getMemory(), RET_ERMC.getOffset(), 254); // move SQLERRMC to RET_ERMC
				if(SQLCODE.tolong() == ZERO_LIT.theValue.lnUnscValue) {
					NUM_CONAME.addToMe(1L); // add 1 to NUM_CONAME
					Factory.setEnv(STRING_CONAME.toString(),OPEN_CONN_VALUE.toString()); // set environment STRING_CONAME to OPEN_CONN_VALUE
					Factory.setEnv(STRING_CONUM.toString(),ACT_CONAME.toString()); // set environment STRING_CONUM to ACT_CONAME
					Factory.setEnv(NUM_CONN_ENV.toString(),NUM_CONAME.toString()); // set environment NUM_CONN_ENV to NUM_CONAME
					EDBI_AUTOCOMMIT.set(Factory.acceptFromEnv(AUTOCOMMIT_ENV.toString(),false)); // accept EDBI_AUTOCOMMIT from environment AUTOCOMMIT_ENV
				}
			}
		}
		// Whichever branch ran, and whether or not it succeeded, EDBI.ACTUAL.CONNECTION is set to
		// this name.
		Factory.setEnv(ACTUAL_CONN_ENV.toString(),ACT_CONAME.toString()); // set environment ACTUAL_CONN_ENV to ACT_CONAME
		// Copied last because AUTOCOMMIT occupies bytes 200-204 of the buffer the error text was
		// copied into; reversing the order would let the message overwrite the autocommit value.
		System.arraycopy(EDBI_AUTOCOMMIT.getMemory(), 0, AUTOCOMMIT.getMemory(), AUTOCOMMIT.getOffset(), 5); // move EDBI_AUTOCOMMIT to AUTOCOMMIT
		// perform does not catch GobackException, so it reaches call, which decides the returned
		// value.
		throw GobackException.go;
	}

	// GET-DATE-ENV.
	private final int GET_DATE_ENV()
		throws GotoException {
		// each value is read from the property name first, then from the environment name, then defaulted by database type
		try {
			// Each lookup passes true, and a failed lookup raises AcceptException; the handler
			// below then tries the second name and finally a default, keeping the latest exception
			// in EXCEPTION_OBJECT.
			EDBI_MIN_DATE.set(Factory.acceptFromEnv(MIN_DATE_PROP.toString(),true)); // accept EDBI_MIN_DATE from environment MIN_DATE_PROP
		} catch(AcceptException exception) {
			EXCEPTION_OBJECT = exception;
			try {
				EDBI_MIN_DATE.set(Factory.acceptFromEnv(MIN_DATE_ENV.toString(),true)); // accept EDBI_MIN_DATE from environment MIN_DATE_ENV
			} catch(AcceptException exception1) {
				EXCEPTION_OBJECT = exception1;
				// Minimum-date defaults: GEN, ORA, DB2, DB4 and PGS get 00010101, MYS gets
				// 10010101, SRV 19000101 and IFX 18991231; any other code leaves EDBI_MIN_DATE as
				// it was.
				if(EDBI_DATABASE_TYPE.compareTo(DB_GEN) != 0) {
					if(EDBI_DATABASE_TYPE.compareTo(DB_ORA) != 0) {
						if(EDBI_DATABASE_TYPE.compareTo(DB_DB2) != 0) {
							if(EDBI_DATABASE_TYPE.compareTo(DB_DB4) != 0) {
								if(EDBI_DATABASE_TYPE.compareTo(DB_PGS) != 0) {
									if(EDBI_DATABASE_TYPE.compareTo(DB_MYS) == 0) {
										Factory.cp(MYS_MIN_DATE.getMemory(), EDBI_MIN_DATE.getMemory(), 0, 8); // move MYS_MIN_DATE to EDBI_MIN_DATE
									} else {
										if(EDBI_DATABASE_TYPE.compareTo(DB_SRV) == 0) {
											Factory.cp(SRV_MIN_DATE.getMemory(), EDBI_MIN_DATE.getMemory(), 0, 8); // move SRV_MIN_DATE to EDBI_MIN_DATE
										} else {
											if(EDBI_DATABASE_TYPE.compareTo(DB_IFX) == 0) {
												Factory.cp(IFX_MIN_DATE.getMemory(), EDBI_MIN_DATE.getMemory(), 0, 8); // move IFX_MIN_DATE to EDBI_MIN_DATE
											}
										}
									}
								} else {
									Factory.cp(GEN_MIN_DATE.getMemory(), EDBI_MIN_DATE.getMemory(), 0, 8); // move GEN_MIN_DATE to EDBI_MIN_DATE
								}
							} else {
								Factory.cp(GEN_MIN_DATE.getMemory(), EDBI_MIN_DATE.getMemory(), 0, 8); // move GEN_MIN_DATE to EDBI_MIN_DATE
							}
						} else {
							Factory.cp(GEN_MIN_DATE.getMemory(), EDBI_MIN_DATE.getMemory(), 0, 8); // move GEN_MIN_DATE to EDBI_MIN_DATE
						}
					} else {
						Factory.cp(GEN_MIN_DATE.getMemory(), EDBI_MIN_DATE.getMemory(), 0, 8); // move GEN_MIN_DATE to EDBI_MIN_DATE
					}
				} else {
					Factory.cp(GEN_MIN_DATE.getMemory(), EDBI_MIN_DATE.getMemory(), 0, 8); // move GEN_MIN_DATE to EDBI_MIN_DATE
				}
			}
		}
		try {
			EDBI_MAX_DATE.set(Factory.acceptFromEnv(MAX_DATE_PROP.toString(),true)); // accept EDBI_MAX_DATE from environment MAX_DATE_PROP
		} catch(AcceptException exception) {
			EXCEPTION_OBJECT = exception;
			try {
				EDBI_MAX_DATE.set(Factory.acceptFromEnv(MAX_DATE_ENV.toString(),true)); // accept EDBI_MAX_DATE from environment MAX_DATE_ENV
			} catch(AcceptException exception1) {
				EXCEPTION_OBJECT = exception1;
				// Every listed code gets 99991231, copied to offset 8 of DATE_ENV where
				// EDBI_MAX_DATE sits; an unlisted code leaves the field unchanged.
				if(EDBI_DATABASE_TYPE.compareTo(DB_GEN) == 0) {
					Factory.cp(MAX_DATE_DEFAULT.getMemory(), EDBI_MAX_DATE.getMemory(), 8, 8); // move MAX_DATE_DEFAULT to EDBI_MAX_DATE
				} else {
					if(EDBI_DATABASE_TYPE.compareTo(DB_ORA) == 0) {
						Factory.cp(MAX_DATE_DEFAULT.getMemory(), EDBI_MAX_DATE.getMemory(), 8, 8); // move MAX_DATE_DEFAULT to EDBI_MAX_DATE
					} else {
						if(EDBI_DATABASE_TYPE.compareTo(DB_SRV) == 0) {
							Factory.cp(MAX_DATE_DEFAULT.getMemory(), EDBI_MAX_DATE.getMemory(), 8, 8); // move MAX_DATE_DEFAULT to EDBI_MAX_DATE
						} else {
							if(EDBI_DATABASE_TYPE.compareTo(DB_MYS) == 0) {
								Factory.cp(MAX_DATE_DEFAULT.getMemory(), EDBI_MAX_DATE.getMemory(), 8, 8); // move MAX_DATE_DEFAULT to EDBI_MAX_DATE
							} else {
								if(EDBI_DATABASE_TYPE.compareTo(DB_DB2) == 0) {
									Factory.cp(MAX_DATE_DEFAULT.getMemory(), EDBI_MAX_DATE.getMemory(), 8, 8); // move MAX_DATE_DEFAULT to EDBI_MAX_DATE
								} else {
									if(EDBI_DATABASE_TYPE.compareTo(DB_DB4) == 0) {
										Factory.cp(MAX_DATE_DEFAULT.getMemory(), EDBI_MAX_DATE.getMemory(), 8, 8); // move MAX_DATE_DEFAULT to EDBI_MAX_DATE
									} else {
										if(EDBI_DATABASE_TYPE.compareTo(DB_PGS) == 0) {
											Factory.cp(MAX_DATE_DEFAULT.getMemory(), EDBI_MAX_DATE.getMemory(), 8, 8); // move MAX_DATE_DEFAULT to EDBI_MAX_DATE
										} else {
											if(EDBI_DATABASE_TYPE.compareTo(DB_IFX) == 0) {
												Factory.cp(MAX_DATE_DEFAULT.getMemory(), EDBI_MAX_DATE.getMemory(), 8, 8); // move MAX_DATE_DEFAULT to EDBI_MAX_DATE
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		try {
			EDBI_INV_DATE.set(Factory.acceptFromEnv(INV_DATE_PROP.toString(),true)); // accept EDBI_INV_DATE from environment INV_DATE_PROP
		} catch(AcceptException exception) {
			EXCEPTION_OBJECT = exception;
			try {
				EDBI_INV_DATE.set(Factory.acceptFromEnv(INV_DATE_ENV.toString(),true)); // accept EDBI_INV_DATE from environment INV_DATE_ENV
			} catch(AcceptException exception1) {
				EXCEPTION_OBJECT = exception1;
				// Same pattern for the invalid-date value: 99991230 goes to offset 16 for the
				// eight listed codes.
				if(EDBI_DATABASE_TYPE.compareTo(DB_GEN) == 0) {
					Factory.cp(INV_DATE_DEFAULT.getMemory(), EDBI_INV_DATE.getMemory(), 16, 8); // move INV_DATE_DEFAULT to EDBI_INV_DATE
				} else {
					if(EDBI_DATABASE_TYPE.compareTo(DB_ORA) == 0) {
						Factory.cp(INV_DATE_DEFAULT.getMemory(), EDBI_INV_DATE.getMemory(), 16, 8); // move INV_DATE_DEFAULT to EDBI_INV_DATE
					} else {
						if(EDBI_DATABASE_TYPE.compareTo(DB_SRV) == 0) {
							Factory.cp(INV_DATE_DEFAULT.getMemory(), EDBI_INV_DATE.getMemory(), 16, 8); // move INV_DATE_DEFAULT to EDBI_INV_DATE
						} else {
							if(EDBI_DATABASE_TYPE.compareTo(DB_MYS) == 0) {
								Factory.cp(INV_DATE_DEFAULT.getMemory(), EDBI_INV_DATE.getMemory(), 16, 8); // move INV_DATE_DEFAULT to EDBI_INV_DATE
							} else {
								if(EDBI_DATABASE_TYPE.compareTo(DB_DB2) == 0) {
									Factory.cp(INV_DATE_DEFAULT.getMemory(), EDBI_INV_DATE.getMemory(), 16, 8); // move INV_DATE_DEFAULT to EDBI_INV_DATE
								} else {
									if(EDBI_DATABASE_TYPE.compareTo(DB_DB4) == 0) {
										Factory.cp(INV_DATE_DEFAULT.getMemory(), EDBI_INV_DATE.getMemory(), 16, 8); // move INV_DATE_DEFAULT to EDBI_INV_DATE
									} else {
										if(EDBI_DATABASE_TYPE.compareTo(DB_PGS) == 0) {
											Factory.cp(INV_DATE_DEFAULT.getMemory(), EDBI_INV_DATE.getMemory(), 16, 8); // move INV_DATE_DEFAULT to EDBI_INV_DATE
										} else {
											if(EDBI_DATABASE_TYPE.compareTo(DB_IFX) == 0) {
												Factory.cp(INV_DATE_DEFAULT.getMemory(), EDBI_INV_DATE.getMemory(), 16, 8); // move INV_DATE_DEFAULT to EDBI_INV_DATE
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		try {
			EDBI_JUL_DATE.set(Factory.acceptFromEnv(JUL_BASE_PROP.toString(),true)); // accept EDBI_JUL_DATE from environment JUL_BASE_PROP
			// Only a base later than 16000101 is converted, and DATE_JUL_START becomes
			// INTEGER-OF-DATE minus one. So 16010101, day 1, gives 0 and 16010102 gives 1, while a
			// base at or before the limit leaves DATE_JUL_START unchanged.
			if(EDBI_JUL_DATE.compareTo(JUL_DATE_LIMIT) > 0) {
				Functions.integerOfDate(EDBI_JUL_DATE.num(), false).moveTo(DATE_JUL_START); // move INTEGER-OF-DATE ( EDBI_JUL_DATE ) to DATE_JUL_START
				DATE_JUL_START.subFromMe(1L); // sub 1 from DATE_JUL_START
			}
		} catch(AcceptException exception) {
			EXCEPTION_OBJECT = exception;
			try {
				EDBI_JUL_DATE.set(Factory.acceptFromEnv(JUL_BASE_ENV.toString(),true)); // accept EDBI_JUL_DATE from environment JUL_BASE_ENV
				if(EDBI_JUL_DATE.compareTo(JUL_DATE_LIMIT) > 0) {
					Functions.integerOfDate(EDBI_JUL_DATE.num(), false).moveTo(DATE_JUL_START); // move INTEGER-OF-DATE ( EDBI_JUL_DATE ) to DATE_JUL_START
					DATE_JUL_START.subFromMe(1L); // sub 1 from DATE_JUL_START
				}
			} catch(AcceptException exception1) {
				EXCEPTION_OBJECT = exception1;
				// With neither name set, each of the eight listed codes resets DATE_JUL_START to
				// zero; an unlisted code keeps the current shared value.
				if(EDBI_DATABASE_TYPE.compareTo(DB_GEN) == 0) {
					DATE_JUL_START.setZero(); // initialize DATE_JUL_START to ZERO
				} else {
					if(EDBI_DATABASE_TYPE.compareTo(DB_ORA) == 0) {
						DATE_JUL_START.setZero(); // initialize DATE_JUL_START to ZERO
					} else {
						if(EDBI_DATABASE_TYPE.compareTo(DB_SRV) == 0) {
							DATE_JUL_START.setZero(); // initialize DATE_JUL_START to ZERO
						} else {
							if(EDBI_DATABASE_TYPE.compareTo(DB_MYS) == 0) {
								DATE_JUL_START.setZero(); // initialize DATE_JUL_START to ZERO
							} else {
								if(EDBI_DATABASE_TYPE.compareTo(DB_DB2) == 0) {
									DATE_JUL_START.setZero(); // initialize DATE_JUL_START to ZERO
								} else {
									if(EDBI_DATABASE_TYPE.compareTo(DB_DB4) == 0) {
										DATE_JUL_START.setZero(); // initialize DATE_JUL_START to ZERO
									} else {
										if(EDBI_DATABASE_TYPE.compareTo(DB_PGS) == 0) {
											DATE_JUL_START.setZero(); // initialize DATE_JUL_START to ZERO
										} else {
											if(EDBI_DATABASE_TYPE.compareTo(DB_IFX) == 0) {
												DATE_JUL_START.setZero(); // initialize DATE_JUL_START to ZERO
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		try {
			EDBI_DATE_CUT.set(Factory.acceptFromEnv(CUT_PROP.toString(),true)); // accept EDBI_DATE_CUT from environment CUT_PROP
		} catch(AcceptException exception) {
			EXCEPTION_OBJECT = exception;
			try {
				EDBI_DATE_CUT.set(Factory.acceptFromEnv(CUT_ENV.toString(),true)); // accept EDBI_DATE_CUT from environment CUT_ENV
			} catch(AcceptException exception1) {
				EXCEPTION_OBJECT = exception1;
				// The cutoff falls back to 20 for every database type, copied to offset 32 of
				// DATE_ENV.
				Factory.cp(CUT_DEFAULT.getMemory(), EDBI_DATE_CUT.getMemory(), 32, 2); // move CUT_DEFAULT to EDBI_DATE_CUT
			}
		}
		// The returned 0 is stored in nextP, but perform leaves after case 2 either way.
		return 0;
	}
}
