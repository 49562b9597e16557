/*
 * Reverses the year mapping: it reads a year from a packed-decimal caller field, keeps its last
 * two digits and writes them to a two-character caller field, or writes spaces when the year is
 * zero. call links the two parameters, then perform runs START_SUBROUTINE followed by INIT_SUB,
 * which works through private display buffers overlaid by numeric views. The century is dropped
 * without any check, so 1985 and 2085 both give 85. When started from main, a runtime loop handles
 * run-unit restarts and exit codes.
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

/*
 * Converts a four-digit database year into a two-digit COBOL year
 * (a zero year gives spaces).
 */
public class EDBI_DT2YDBCB implements IscobolClass, IscobolCall {

  String[] gArgs;

  /**
   * RETURN-CODE starts from LITERAL_0, which the static block has already built, because class
   * initialisation runs before any constructor.
   */
  public EDBI_DT2YDBCB() {
    RETURN_CODE_MEM = Factory.getMem(8);
    RETURN_CODE = Factory.getVarBinary(RETURN_CODE_MEM, 0, 8, false, EDBI_DT2YDBCB.LITERAL_0, null, null, "RETURN-CODE", false, 18, 0, true, false, false);
    TRANSACTION_STATUS_MEM = Factory.getMem(2);
    TRANSACTION_STATUS = Factory.getVarAlphanumPrv(TRANSACTION_STATUS_MEM, 0, 2, false, null, null, null, "TRANSACTION-STATUS", false, false);
  }


  public boolean _setCommandLineArgs(String args[]) {
    Factory factory = Factory.get();
    factory.gArgs = gArgs = args;
    return false;
  }

  /**
   * Standalone entry: call gets no parameters, so neither caller field is linked. The loop repeats
   * only on a NewRunUnitException; every other outcome reaches stopRun and System.exit.
   */
  public static void main(String[] callArgs) {
    int exitCode = 0;
    Object args[] = callArgs;
    Object callParams[] = null;
    Logger logger;
    ScreenUtility.setGuiFactory();

    IscobolCall call = new EDBI_DT2YDBCB();
    ((EDBI_DT2YDBCB) call)._setCommandLineArgs(callArgs);
    logger = LoggerFactory.get(2);
    while (true) {
      try {
        call =  Factory.activeCallsPush(call, args);
        if (logger != null) logger.info("ENTER PROGRAM 'EDBI_DT2YDBCB' {");
        // The value call returns becomes the process exit code.
        exitCode = ((CobolVar)call.call(callParams)).toint();
      } catch (NewRunUnitException rne) {
        // start the new run unit with its own program and arguments
        Factory.activeCallsPop();
        call =  rne.call; callParams = args = rne.argv; continue;
      } catch (StopRunException e) {
        exitCode = e.getExitCode();
      } catch (Exception e) {
        // Any other exception is shown to the user and mapped to exit code 255.
        ErrorBox.show(e); exitCode = 255;
      } finally {
        if (logger != null) logger.info("EXIT PROGRAM 'EDBI_DT2YDBCB' }");
      }
      Factory.stopRun(exitCode);
      System.exit(exitCode);
    }
  }
  public int iscobolVersion() {
    return 875;
  }

  public int iscobolRequired() {
    return 867;
  }

  public static final String $comp_flags$[] =
  {"EDBI_DT2YDBCB","-jj","-sp=e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/../veryant-samples/src/cobol/copy;e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/src/cobol/easydb/iscobol"};
  private static byte[] CLASS_UID;
  private byte[] RETURN_CODE_MEM;
  private NumericVar RETURN_CODE;
  private byte[] TRANSACTION_STATUS_MEM;
  private PicX TRANSACTION_STATUS;
  private Throwable EXCEPTION_OBJECT;
  /**
   * YY_IN views DATA-IN's four bytes as a display number, so a MOVE into YY_IN leaves the year
   * digits where the byte copy in INIT_SUB can take bytes 2 and 3.
   */
  private byte DATA_IN_MEM[] = Factory.getMem(4);
  private PicX DATA_IN = Factory.getVarAlphanum(DATA_IN_MEM, 0, 4, false, null, null, null, "DATA-IN", false, false);
  private NumericVar YY_IN = Factory.getVarDisplayAcu(DATA_IN, 0, 4, false, null, null, null, "YY-IN", false, 4, 0, false, false, false);
  /**
   * Two display digits that receive the last two bytes of DATA-IN.
   */
  private byte DATA_OUT_MEM[] = Factory.getMem(2);
  private PicX DATA_OUT = Factory.getVarAlphanum(DATA_OUT_MEM, 0, 2, false, null, null, null, "DATA-OUT", false, false);
  private NumericVar YY_OUT = Factory.getVarDisplayAcu(DATA_OUT, 0, 2, false, null, null, null, "YY-OUT", false, 2, 0, false, false, false);
  /**
   * Caller fields over null memory until call links them; the year is 3 bytes of packed decimal
   * with up to 4 signed digits, and the result is plain alphanumeric so that it can hold spaces.
   */
  public byte[] DATA_DB_YYYYMMDD$0 = null;
  public NumericVar DATA_DB_YYYYMMDD = Factory.getVarPackedAcu(DATA_DB_YYYYMMDD$0, 0, 3, false, null, null, null, "DATA-DB-YYYYMMDD", false, 4, 0, true, false, false);
  public byte[] DATA_COBOL_2Y$0 = null;
  public PicX DATA_COBOL_2Y = Factory.getVarAlphanum(DATA_COBOL_2Y$0, 0, 2, false, null, null, null, "DATA-COBOL-2Y", false, false);
  /*CONSTANTS*/
  static final NumericVar LITERAL_0;

  static {
    try {
    Factory.checkCompileFlags($comp_flags$);
    } catch(NoSuchMethodError e) {
    /*IGNORE*/
    }
    CLASS_UID = new byte[]{118, 114, 115, 115, 115, 120, 115, 112, 118, 118, 115, 119, 118, 115, 118, 116, 114, 124, 115, 121, 115, 121, 115, 121, 115, 121, 115, 113, 115, 114, 115, 115, 115, 113, 114, 124, 115, 121, 115, 121, 115, 121, 115, 121, 115, 113, 115, 114, 115, 115, 115, 113};
    LITERAL_0 = Factory.getNumLiteral(0L, 1, 0, false);
  }

  public void finalize() {
  }

  public void syncMemory() {
    DATA_IN.getMemory();
    DATA_OUT.getMemory();
    DATA_DB_YYYYMMDD.getMemory();
    DATA_COBOL_2Y.getMemory();
  }

  public Object call(Object ISCOBOL_ARGS[]) {
    Version.checkVersion(this);
    // link the passed parameters; the cases fall through to bind every one present
    switch (ISCOBOL_ARGS==null?0:ISCOBOL_ARGS.length) {
     // The argument order is the reverse of the two-digit-to-four-digit program: the packed year
     // comes first and the two-character result second. Arguments after the second are ignored.
     default:
         DATA_COBOL_2Y.link((CobolVar)ISCOBOL_ARGS[1]);
     case 1:
         DATA_DB_YYYYMMDD.link((CobolVar)ISCOBOL_ARGS[0]);
     case 0:
      break;
    }
    try {
      // Runs START_SUBROUTINE and then INIT_SUB; a GOBACK from INIT_SUB is caught below.
      perform(1, 2);
    } catch (GobackException gobackE) {
      // With no return value on the shared GobackException, control falls through to RETURN_CODE,
      // which this class never changes from zero.
      if(gobackE.getReturnValue()!=null) return gobackE.getReturnValue();
    } catch (Throwable exception) {
      throw exception;
    }
    return RETURN_CODE;
  }

  public void perform(int line, int end) {
    // runs the paragraphs from 'line' up to and including 'end'
    for(boolean ISCOBOL_CONTINUE=true; ISCOBOL_CONTINUE;) {
      try {
        // The cases fall through, so perform(1, 2) runs both paragraphs in order and stops when
        // end==2 is met.
        switch (line) {
          case 1:
            line = START_SUBROUTINE();
            if(end==1) {ISCOBOL_CONTINUE=false; break;}
          case 2:
            line = INIT_SUB();
            if(end==2) {ISCOBOL_CONTINUE=false; break;}
          default:
            ISCOBOL_CONTINUE=false;
        }
      } catch (GotoException gotoE) {
        // A GO TO restarts the switch at the target paragraph's number.
        line = gotoE.parNum;
      } catch (ExitSectionException exit) {
        // EXIT SECTION ends the whole range at once.
        ISCOBOL_CONTINUE = false;
      }
    }
  }


  // START-SUBROUTINE.
  private final int START_SUBROUTINE() throws GotoException{
    // EXIT.
    return 0;
  }

  // INIT-SUB.

  private final int INIT_SUB() throws GotoException{
    // MOVE DATA-DB-YYYYMMDD TO YY-IN
    DATA_DB_YYYYMMDD.moveTo(YY_IN);
    // MOVE YY-IN (3:2) TO YY-OUT
    System.arraycopy(YY_IN.getMemory(), 2, YY_OUT.getMemory(), 0, 2);
    // IF DATA-DB-YYYYMMDD = 0
    if(DATA_DB_YYYYMMDD.tolong()==EDBI_DT2YDBCB.LITERAL_0.theValue.lnUnscValue) {
      // MOVE SPACE TO DATA-COBOL-2Y
      DATA_COBOL_2Y.setSpace();
    } else {
      // MOVE YY-OUT TO DATA-COBOL-2Y
      YY_OUT.moveTo(DATA_COBOL_2Y);
    }
    // GOBACK when called as a subprogram
    if (Factory.isCalled("EDBI_DT2YDBCB")) throw GobackException.go;
    // Reached only when the program was not called as a subprogram. Worked cases: year 1985 moved
    // into YY-IN gives bytes 1985, so copying bytes 2 and 3 puts 85 into YY-OUT and then into
    // DATA-COBOL-2Y; year 0 still copies 00, but the equality test then writes spaces instead.
    return 0;
  }
}
