/*
 * Maps a three-digit year, held as display digits, to a four-digit year in a packed-decimal caller
 * field: values 000–499 gain 2000, giving 2000–2499, and values 500–999 gain 1000, giving
 * 1500–1999. Non-numeric input gives zero. call links the two caller fields, then perform runs
 * START_SUBROUTINE followed by INIT_SUB, which builds the result in private display buffers
 * overlaid by numeric views. When started from main, a runtime loop handles run-unit restarts and
 * exit codes.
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
 * Converts a three-digit COBOL year into a four-digit database year
 * (below 500 adds 2000, otherwise adds 1000).
 */
public class EDBI_DT3YCBDB implements IscobolClass, IscobolCall {

  String[] gArgs;

  /**
   * RETURN-CODE starts from LITERAL_0, which the static block has already built.
   */
  public EDBI_DT3YCBDB() {
    RETURN_CODE_MEM = Factory.getMem(8);
    RETURN_CODE = Factory.getVarBinary(RETURN_CODE_MEM, 0, 8, false, EDBI_DT3YCBDB.LITERAL_0, null, null, "RETURN-CODE", false, 18, 0, true, false, false);
    TRANSACTION_STATUS_MEM = Factory.getMem(2);
    TRANSACTION_STATUS = Factory.getVarAlphanumPrv(TRANSACTION_STATUS_MEM, 0, 2, false, null, null, null, "TRANSACTION-STATUS", false, false);
  }


  public boolean _setCommandLineArgs(String args[]) {
    Factory factory = Factory.get();
    factory.gArgs = gArgs = args;
    return false;
  }

  /**
   * Standalone entry with no parameters, so neither caller field is linked. The loop repeats only
   * on a NewRunUnitException; every other outcome reaches stopRun and System.exit.
   */
  public static void main(String[] callArgs) {
    int exitCode = 0;
    Object args[] = callArgs;
    Object callParams[] = null;
    Logger logger;
    ScreenUtility.setGuiFactory();

    IscobolCall call = new EDBI_DT3YCBDB();
    ((EDBI_DT3YCBDB) call)._setCommandLineArgs(callArgs);
    logger = LoggerFactory.get(2);
    while (true) {
      try {
        call =  Factory.activeCallsPush(call, args);
        if (logger != null) logger.info("ENTER PROGRAM 'EDBI_DT3YCBDB' {");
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
        if (logger != null) logger.info("EXIT PROGRAM 'EDBI_DT3YCBDB' }");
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
  {"EDBI_DT3YCBDB","-jj","-sp=e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/../veryant-samples/src/cobol/copy;e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/src/cobol/easydb/iscobol"};
  private static byte[] CLASS_UID;
  private byte[] RETURN_CODE_MEM;
  private NumericVar RETURN_CODE;
  private byte[] TRANSACTION_STATUS_MEM;
  private PicX TRANSACTION_STATUS;
  private Throwable EXCEPTION_OBJECT;
  /**
   * YY_IN views the same three bytes as DATA-IN as an unsigned number, so the NUMERIC test and the
   * compare with 500 read what the MOVE wrote.
   */
  private byte DATA_IN_MEM[] = Factory.getMem(3);
  private PicX DATA_IN = Factory.getVarAlphanum(DATA_IN_MEM, 0, 3, false, null, null, null, "DATA-IN", false, false);
  private NumericVar YY_IN = Factory.getVarDisplayAcu(DATA_IN, 0, 3, false, null, null, null, "YY-IN", false, 3, 0, false, false, false);
  /**
   * Four display digits: INIT_SUB copies the three input bytes into positions 1 to 3 and sets byte
   * 0 to a zero character, so 123 becomes 0123 before the add.
   */
  private byte DATA_OUT_MEM[] = Factory.getMem(4);
  private PicX DATA_OUT = Factory.getVarAlphanum(DATA_OUT_MEM, 0, 4, false, null, null, null, "DATA-OUT", false, false);
  private NumericVar YY_OUT = Factory.getVarDisplayAcu(DATA_OUT, 0, 4, false, null, null, null, "YY-OUT", false, 4, 0, false, false, false);
  /**
   * Caller fields over null memory until call links them; the result is 3 bytes of packed decimal
   * holding up to 4 signed digits.
   */
  public byte[] DATA_COBOL_3Y$0 = null;
  public NumericVar DATA_COBOL_3Y = Factory.getVarDisplayAcu(DATA_COBOL_3Y$0, 0, 3, false, null, null, null, "DATA-COBOL-3Y", false, 3, 0, false, false, false);
  public byte[] DATA_DB_YYYYMMDD$0 = null;
  public NumericVar DATA_DB_YYYYMMDD = Factory.getVarPackedAcu(DATA_DB_YYYYMMDD$0, 0, 3, false, null, null, null, "DATA-DB-YYYYMMDD", false, 4, 0, true, false, false);
  /*CONSTANTS*/
  static final NumericVar LITERAL_500;
  static final NumericVar LITERAL_0;

  static {
    try {
    Factory.checkCompileFlags($comp_flags$);
    } catch(NoSuchMethodError e) {
    /*IGNORE*/
    }
    CLASS_UID = new byte[]{118, 114, 115, 117, 115, 115, 115, 117, 115, 117, 118, 115, 115, 114, 118, 115, 114, 124, 115, 121, 115, 121, 115, 121, 115, 121, 115, 113, 115, 114, 115, 115, 115, 113, 114, 124, 115, 121, 115, 121, 115, 121, 115, 121, 115, 113, 115, 114, 115, 115, 115, 113};
    // INIT_SUB compares against the unscaled long value of this literal, so 499 still takes the
    // 2000 branch.
    LITERAL_500 = Factory.getNumLiteral(500L, 3, 0, false);
    LITERAL_0 = Factory.getNumLiteral(0L, 1, 0, false);
  }

  public void finalize() {
  }

  public void syncMemory() {
    DATA_IN.getMemory();
    DATA_OUT.getMemory();
    DATA_COBOL_3Y.getMemory();
    DATA_DB_YYYYMMDD.getMemory();
  }

  public Object call(Object ISCOBOL_ARGS[]) {
    Version.checkVersion(this);
    // link the passed parameters; the cases fall through to bind every one present
    switch (ISCOBOL_ARGS==null?0:ISCOBOL_ARGS.length) {
     // Arguments after the second are ignored; with only one argument the result field stays
     // unlinked.
     default:
         DATA_DB_YYYYMMDD.link((CobolVar)ISCOBOL_ARGS[1]);
     case 1:
         DATA_COBOL_3Y.link((CobolVar)ISCOBOL_ARGS[0]);
     case 0:
      break;
    }
    try {
      // Runs START_SUBROUTINE and then INIT_SUB; a GOBACK from INIT_SUB is caught below.
      perform(1, 2);
    } catch (GobackException gobackE) {
      // With no return value on the shared GobackException, control falls through to RETURN_CODE,
      // which nothing in this class changes from zero.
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
        // end==2 is met; the line number a paragraph returns matters only before that end.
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
  // Turns the three-digit year into a four-digit year.

  private final int INIT_SUB() throws GotoException{
    // MOVE DATA-COBOL-3Y TO DATA-IN
    DATA_COBOL_3Y.moveTo(DATA_IN);
    // IF YY-IN NOT NUMERIC

    if(!YY_IN.isNumeric()) {

      // MOVE ZERO TO YY-OUT
      YY_OUT.setZero();
    } else {
      // MOVE YY-IN TO YY-OUT (2:3)

      System.arraycopy(YY_IN.getMemory(), 0, YY_OUT.getMemory(), 1, 3);
      // MOVE 0 TO YY-OUT (1:1)
      YY_OUT.getMemory()[0]= Factory.ZERO;
      // IF YY-IN < 500

      if(YY_IN.tolong()<EDBI_DT3YCBDB.LITERAL_500.theValue.lnUnscValue) {
        // ADD 2000 TO YY-OUT
        YY_OUT.addToMe(2000L);
      } else {
        // ADD 1000 TO YY-OUT
        YY_OUT.addToMe(1000L);
      }
    }
    // MOVE YY-OUT TO DATA-DB-YYYYMMDD
    YY_OUT.moveTo(DATA_DB_YYYYMMDD);
    // return to the caller when called as a subprogram
    if(Factory.isCalled("EDBI_DT3YCBDB")) throw GobackException.go;
    // Reached only when the program was not called as a subprogram. Worked cases: input 123 gives
    // 0123, which is below 500, so adding 2000 gives 2123; input 987 gives 0987, and adding 1000
    // gives 1987; input 500 gives 1500; non-numeric input stores 0.
    return 0;
  }
}
