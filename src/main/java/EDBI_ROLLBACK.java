/*
 * Rolls back the current SQL transaction and hands the outcome back to the caller. main runs the
 * class as a standalone program, while call links up to two caller variables and runs MAIN_PROG
 * through perform. MAIN_PROG issues the rollback against SQLCA, then copies SQLCODE and the error
 * text into the linked variables. The SQLCA fields all share one 320-byte buffer, so the
 * rollback's status is read back from that buffer after the call.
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

public class EDBI_ROLLBACK implements IscobolClass, IscobolCall {
String[] gArgs;
public boolean _setCommandLineArgs(String[] args) {
Factory factory = Factory.get();
gArgs = factory.gArgs = args;
return false;}
public static void main(String[] argArray) {
Object[] arg = argArray;
// the first call receives no arguments; a new run unit passes its own
Object[] callArgs = null;
int retCode = 0;
ScreenUtility.setGuiFactory();
IscobolCall call = new EDBI_ROLLBACK();
((EDBI_ROLLBACK)call)._setCommandLineArgs(argArray);
Logger _logger = LoggerFactory.get(2);
// Loops only when a NewRunUnitException asks to start another program; a normal return, STOP RUN
// or any other exception ends the loop with a return code. The finally block logs an exit for
// every attempt, including ones that switch run units.
while (true) {
try {
call = Factory.activeCallsPush(call, arg);
if (_logger != null) {
_logger.info("ENTER PROGRAM 'EDBI_ROLLBACK' {");
}
// On the first pass callArgs is null, which call treats as zero arguments, so no caller variables
// are linked.
retCode = ((CobolVar) call.call(callArgs)).toint();
break;
}
catch (NewRunUnitException rune) {
Factory.activeCallsPop();
call = rune.call;
// Later passes give the new run unit's arguments both to the active-calls push and to the call
// itself.
callArgs = arg = rune.argv;
continue;
}
catch (StopRunException stre) {
retCode = stre.getExitCode();
break;
}
catch (Exception e) {
ErrorBox.show(e);
// Any other exception is shown to the user and ends the program with code 255.
retCode = 255;
break;
}
finally {
if (_logger != null) {
_logger.info("EXIT PROGRAM 'EDBI_ROLLBACK' }");
}
}
}
Factory.stopRun(retCode);
System.exit(retCode);
}
public int iscobolVersion() {return 875;}
public int iscobolRequired() {return 867;}
public static final String[] $comp_flags$ = new String[] {"EDBI_ROLLBACK",
"-jj",
"-sp=e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/../veryant-samples/src/cobol/copy;e:\\jenkins2\\workspace\\isCOBOL_2016R2_32_Win\\dev\\iscobol\\branches\\b875_2016_R2\\veryant-easydb/src/cobol/easydb/iscobol"
};
private static byte[] classUid;

static {
try {Factory.checkCompileFlags($comp_flags$);}catch (NoSuchMethodError e) {}
classUid = new byte[] {115,120,115,116,118,118,115,120,115,114,115,117,118,116,118,116,114,124,115,121,115,121,115,121,115,121,115,113,115,114,115,115,115,113,114,124,115,121,115,121,115,121,115,121,115,113,115,114,115,115,115,113};
}
private byte[] RETURN_CODE_MEM;
private NumericVar RETURN_CODE;
private byte[] TRANSACTION_STATUS_MEM;
private PicX TRANSACTION_STATUS;
private Throwable EXCEPTION_OBJECT;
private byte[] ESQL_CURS_HNDL_MEM;
private NumericVar ESQL_CURS_HNDL;
private byte[] ESQL_BIND_IND_MEM;
private NumericVar ESQL_BIND_IND;
private byte[] ESQL_BIND_TYPE_MEM;
private NumericVar ESQL_BIND_TYPE;
private byte[] SQLCA_MEM = Factory.getMem(320);
private PicX SQLCA = Factory.getVarAlphanum(SQLCA_MEM, 0, 320, false, null, null, null, "SQLCA", false, false);
/**
 * These are views over SQLCA's buffer: SQLCODE is bytes 12 to 15, SQLERRMC bytes 18 to 271, and
 * SQLEXT the packed field in bytes 317 to 319.
 */
private NumericVar SQLCODE = Factory.getVarNativeBinary(SQLCA, 12, 4, false, null, null, null, "SQLCODE", false, 9, 0, true, false, false, false);
private PicX SQLERRMC = Factory.getVarAlphanum(SQLCA, 18, 254, false, null, null, null, "SQLERRMC", false, false);
private NumericVar SQLEXT = Factory.getVarPackedAcu(SQLCA, 317, 3, false, NUM_ONE, null, null, "SQLEXT", false, 5, 0, true, false, false);
public EDBI_ROLLBACK() {
RETURN_CODE_MEM = Factory.getMem(8);
RETURN_CODE = Factory.getVarBinary(RETURN_CODE_MEM, 0, 8, false, NUM_ZERO, null, null, "RETURN-CODE", false, 18, 0, true, false, false);
TRANSACTION_STATUS_MEM = Factory.getMem(2);
TRANSACTION_STATUS = Factory.getVarAlphanumPrv(TRANSACTION_STATUS_MEM, 0, 2, false, null, null, null, "TRANSACTION-STATUS", false, false);
ESQL_CURS_HNDL_MEM = Factory.getMem(4);
ESQL_CURS_HNDL = Factory.getVarObject(ESQL_CURS_HNDL_MEM, 0, 4, false, NUM_ZERO, null, null, "ESQL-CURS-HNDL", false, 0, 0, false, false, false);
ESQL_BIND_IND_MEM = Factory.getMem(8);
ESQL_BIND_IND = Factory.getVarBinary(ESQL_BIND_IND_MEM, 0, 8, false, NUM_ZERO, null, null, "ESQL-BIND-IND", false, 18, 0, true, false, false);
ESQL_BIND_TYPE_MEM = Factory.getMem(8);
ESQL_BIND_TYPE = Factory.getVarBinary(ESQL_BIND_TYPE_MEM, 0, 8, false, NUM_ZERO, null, null, "ESQL-BIND-TYPE", false, 18, 0, true, false, false);
}
/**
 * Built with no memory of their own; call links them to the caller's variables.
 */
public byte[] RET_CODE_MEM = null;
public NumericVar RET_CODE = Factory.getVarDisplayAcu(RET_CODE_MEM, 0, 10, false, null, null, null, "RET-CODE", false, 10, 0, true, false, false);
public byte[] RET_ERMC_MEM = null;
public PicX RET_ERMC = Factory.getVarAlphanum(RET_ERMC_MEM, 0, 256, false, null, null, null, "RET-ERMC", false, false);
static final NumericVar NUM_ONE = Factory.getNumLiteral(1L,1,0,false);
static final NumericVar NUM_ZERO = Factory.getNumLiteral(0L,1,0,false);
public void finalize() {
}
public void syncMemory() {
SQLCA.getMemory();
RET_CODE.getMemory();
RET_ERMC.getMemory();
}
public Object call(Object[] args) {
Version.checkVersion(this);
// The cases fall through on purpose. Two or more arguments link RET_ERMC to the second and then
// RET_CODE to the first, one argument links only RET_CODE, and none links neither.
switch(args == null ? 0 : args.length) {
case 0:
    break;
default:
{
RET_ERMC.link((CobolVar)args[1]);
}
case 1:
{
RET_CODE.link((CobolVar)args[0]);
break;
}
}
try {
try {
perform(1,1);
}
catch (GobackException e) {
// A GOBACK without a return value falls through to returning RETURN_CODE, which MAIN_PROG set from
// the rollback result.
if (e.getReturnValue() != null) {
return e.getReturnValue();
}
}
}
catch (Throwable e) {
throw e;
}
return RETURN_CODE;
}
public void perform(int par, int last) {
boolean run = true;
while (run) {
try {
// Paragraph 1 is the only one here, and a last of 1 stops the loop after it. Any other number, such
// as one taken from a GotoException, reaches default and ends the loop.
switch(par) {
case 1:
    par = MAIN_PROG();
if (last == 1) {
run = false;
break;
}
default:
run = false;
break;
}
}
catch (GotoException go) {
par = go.parNum;
}
catch (ExitSectionException e) {
run = false;
}
}
}
//-----------------
// MAIN-PROG
//-----------------
private final int MAIN_PROG() throws GotoException {
RETURN_CODE.set(Esql.ROLLBACK(new CobolVar[]{SQLCA}));
SQLCODE.moveTo(RET_CODE);
// Copies 254 bytes from offset 18 of SQLERRMC's memory, the same offset and length SQLERRMC has
// inside SQLCA, into the start of RET_ERMC. RET_ERMC is 256 bytes long, so the next line fills
// bytes 254 and 255 with spaces.
System.arraycopy(SQLERRMC.getMemory(),18,RET_ERMC.getMemory(),RET_ERMC.getOffset(),254);
System.arraycopy(Factory.spaces,0,RET_ERMC.getMemory(),RET_ERMC.getOffset()+254,2);
// When another program called this one, GOBACK returns control through call. When it runs
// standalone, it returns 0 so that perform ends and main finishes.
if (Factory.isCalled(EDBI_ROLLBACK.class.getSimpleName())) {
throw GobackException.go;
}
return 0;
}
}
