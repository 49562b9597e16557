/*
 * Tests EDBI_CONNECT through the same two arguments a COBOL caller passes: the connection name
 * goes in and the message comes out in retErmc. The tests check the environment entries the call
 * records: the open mark, the numbered name, the count and the current name. They also check error
 * reporting and the date settings written to the shared areas DATE_ENV and DATE_JUL_START. Each
 * test runs between two calls of newRunUnit, so no connection, setting or shared area carries
 * over.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.iscobol.rts.Factory;
import com.iscobol.types.NumericVar;
import com.iscobol.types.PicX;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** EDBI_CONNECT against an in-memory H2 database, each test in a run unit of its own. */
class ConnectTest {
	/**
	 * Shared by all the connect calls of one test; the message field is 255 bytes here.
	 */
	private final NumericVar retCode = Factory.getVarNativeBinary(Factory.getMem(4), 0, 4, false,
			null, null, null, "RET-CODE", false, 9, 0, true, false, false, false);
	private final PicX retErmc = Factory.getVarAlphanum(Factory.getMem(255), 0, 255, false, null,
			null, null, "RET-ERMC", false, false);

	@BeforeEach
	@AfterEach
	void newRunUnit() {
		Factory.stopRun(0);
		// stopRun clears only the run unit's settings, not Java system properties, so the names
		// tests set with System.setProperty are cleared here.
		for (PicX name : new PicX[] {EDBI_CONNECT.MIN_DATE_PROP, EDBI_CONNECT.MIN_DATE_ENV,
				EDBI_CONNECT.JUL_BASE_PROP, EDBI_CONNECT.CUT_ENV}) {
			System.clearProperty(name.toString());
		}
		// Set after stopRun, which has just cleared it; every connect in the tests opens this
		// in-memory database.
		Factory.setEnv("jdbc.url", "jdbc:h2:mem:connect");
	}

	private void type(String type) {
		Factory.getVarAlphanum(Factory.getSharedMem("EDBI_DATABASE_TYPE", 3), 0, 3, true, null,
				null, null, "EDBI-DATABASE-TYPE", false, false).set(type);
	}

	private int connect(EDBI_CONNECT program, String name) {
		retErmc.set(name);
		program.call(new Object[] {retCode, retErmc});
		return retCode.toint();
	}

	private static String env(String name) {
		// Returns "" for a name that is not set, so an expected "" means "not recorded".
		return Factory.acceptFromEnv(name, false);
	}

	private static String dateEnv() {
		return new String(Factory.getSharedMem("DATE_ENV", 34), 0, 34);
	}

	private static String julStart() {
		return new String(Factory.getSharedMem("DATE_JUL_START", 8), 0, 8);
	}

	@Test
	void opensNamedConnectionAndRecordsIt() {
		Factory.setEnv("jdbc.autocommit", "true");
		EDBI_CONNECT program = new EDBI_CONNECT();
		assertEquals(0, connect(program, "SALES"));
		assertEquals("XXXXX", env("EDBI.CONNECT.SALES"));
		assertEquals("SALES", env("EDBI.CONN.001"));
		assertEquals("001", env("EDBI.NUM.CONNECTION"));
		assertEquals("SALES", env("EDBI.ACTUAL.CONNECTION"));
		// With jdbc.autocommit set to true, bytes 200 to 204 of the message field read "true ".
		assertEquals("true ", retErmc.toString().substring(200, 205));

		assertEquals(0, connect(program, "STOCK"));
		assertEquals("STOCK", env("EDBI.CONN.002"));
		assertEquals("002", env("EDBI.NUM.CONNECTION"));
	}

	@Test
	void openNameIsReactivatedWithoutNewNumber() {
		EDBI_CONNECT program = new EDBI_CONNECT();
		connect(program, "SALES");
		connect(program, "STOCK");
		connect(program, "SALES");
		assertEquals("002", env("EDBI.NUM.CONNECTION"));
		assertEquals("", env("EDBI.CONN.003"));
		assertEquals("SALES", env("EDBI.ACTUAL.CONNECTION"));
	}

	@Test
	void nameMarkedOpenWithoutConnectionConnectsAnew() {
		// The environment claims LOST is open and four connections exist, but no connection of
		// that name does. CONNECT therefore opens one and numbers it 005.
		Factory.setEnv("EDBI.CONNECT.LOST", "XXXXX");
		Factory.setEnv("EDBI.NUM.CONNECTION", "004");
		assertEquals(0, connect(new EDBI_CONNECT(), "LOST"));
		assertEquals("LOST", env("EDBI.CONN.005"));
		assertEquals("005", env("EDBI.NUM.CONNECTION"));
	}

	@Test
	void failedConnectReturnsErrorAndRecordsNothing() {
		// IFEXISTS=TRUE stops the database from creating a missing database, so the connection
		// fails with its own negative code.
		Factory.setEnv("jdbc.url", "jdbc:h2:mem:missing;IFEXISTS=TRUE");
		assertTrue(connect(new EDBI_CONNECT(), "BAD") < 0);
		assertTrue(retErmc.toString().contains("not found"), retErmc.toString());
		assertEquals("", env("EDBI.CONNECT.BAD"));
		assertEquals("", env("EDBI.NUM.CONNECTION"));

		// No driver accepts this URL; the exception carries error code 0, which is reported as
		// exactly -1.
		Factory.setEnv("jdbc.url", "jdbc:nosuch:db");
		assertEquals(-1, connect(new EDBI_CONNECT(), "BAD"));
		assertTrue(retErmc.toString().startsWith("No suitable driver"), retErmc.toString());
	}

	@Test
	void loadsDateDefaultsByDatabaseType() {
		type("PGS");
		connect(new EDBI_CONNECT(), "DATES");
		// For PGS: min 00010101, max 99991231, invalid 99991230, julian 8 spaces, cutoff 20.
		assertEquals("000101019999123199991230" + " ".repeat(8) + "20", dateEnv());
		assertEquals("00000000", julStart());
	}

	@Test
	void minDateDefaultDependsOnType() {
		String[][] expected = {{"MYS", "10010101"}, {"SRV", "19000101"}, {"IFX", "18991231"},
				{"ORA", "00010101"}, {"DB2", "00010101"}, {"DB4", "00010101"}, {"GEN", "00010101"}};
		for (String[] e : expected) {
			// Each type needs a fresh run unit: stopRun drops DATE_ENV and the open DATES
			// connection, and clears jdbc.url, so it is set again.
			Factory.stopRun(0);
			Factory.setEnv("jdbc.url", "jdbc:h2:mem:connect");
			type(e[0]);
			connect(new EDBI_CONNECT(), "DATES");
			assertEquals(e[1] + "9999123199991230", dateEnv().substring(0, 24), e[0]);
		}
	}

	@Test
	void unknownTypeLeavesDatesUnset() {
		type("XYZ");
		connect(new EDBI_CONNECT(), "DATES");
		// An unknown type leaves all four dates as spaces; only the cutoff 20 is written.
		assertEquals(" ".repeat(32) + "20", dateEnv());
	}

	@Test
	void propertyComesBeforeEnvironmentNameBeforeDefault() {
		type("PGS");
		System.setProperty(EDBI_CONNECT.MIN_DATE_PROP.toString(), "19500101");
		System.setProperty(EDBI_CONNECT.MIN_DATE_ENV.toString(), "19600101");
		Factory.setEnv(EDBI_CONNECT.CUT_ENV.toString(), "30");
		System.setProperty(EDBI_CONNECT.JUL_BASE_PROP.toString(), "20000101");
		connect(new EDBI_CONNECT(), "DATES");
		assertEquals("19500101", dateEnv().substring(0, 8));
		assertEquals("30", dateEnv().substring(32));
		// The julian base set through the property gives this start, in place of the zeros seen
		// for PGS without it.
		assertEquals("00145731", julStart());

		System.clearProperty(EDBI_CONNECT.MIN_DATE_PROP.toString());
		// A new name, since connecting as DATES again would reactivate the open connection, as
		// openNameIsReactivatedWithoutNewNumber shows.
		connect(new EDBI_CONNECT(), "DATES2");
		assertEquals("19600101", dateEnv().substring(0, 8));
	}

	@Test
	void julianBaseAtOrBeforeLimitKeepsStart() {
		type("PGS");
		// setEnv also answers lookups of the property name. Its 16000101 is taken over the
		// environment name's later date, and being at or before the limit it leaves the start at
		// zeros.
		Factory.setEnv(EDBI_CONNECT.JUL_BASE_PROP.toString(), "16000101");
		Factory.setEnv(EDBI_CONNECT.JUL_BASE_ENV.toString(), "20000101");
		connect(new EDBI_CONNECT(), "DATES");
		assertEquals("00000000", julStart());
	}
}
