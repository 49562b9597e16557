/*
 * Registers a driver for jdbc:keep: URLs that opens connections to one named H2 database and keeps
 * the last in kept. The test can then insert through the very connection EDBI_CONNECT opened and
 * that COMMIT and ROLLBACK act on. A separate connection checks what was committed. Each test runs
 * in a fresh run unit, so the programs have no current connection until connectAndInsert.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.iscobol.rts.Factory;
import com.iscobol.types.NumericVar;
import com.iscobol.types.PicX;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** EDBI_COMMIT and EDBI_ROLLBACK on the connection that EDBI_CONNECT opened. */
class TransactionTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database, and the table created in registerDriver,
	 * alive while no connection is open.
	 */
	private static final String DB = "jdbc:h2:mem:tx;DB_CLOSE_DELAY=-1";
	/** The connection the programs work on, kept by {@link KeepingDriver}. */
	private static Connection kept;

	/** Hands out H2 connections for jdbc:keep: and keeps the last, so the test can use it. */
	static class KeepingDriver implements Driver {
		public Connection connect(String url, Properties info) throws SQLException {
			// Returning null for other URLs lets DriverManager try other drivers.
			return acceptsURL(url) ? kept = DriverManager.getConnection(DB) : null;
		}

		public boolean acceptsURL(String url) {
			return url.startsWith("jdbc:keep:");
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
			return new DriverPropertyInfo[0];
		}

		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public boolean jdbcCompliant() {
			return false;
		}

		public Logger getParentLogger() {
			return Logger.getGlobal();
		}
	}

	/**
	 * Same layout ExampleCaller uses for COMMIT and ROLLBACK: 10-digit signed display code,
	 * 256-byte message.
	 */
	private final NumericVar retCode = Factory.getVarDisplayAcu(Factory.getMem(10), 0, 10, false,
			null, null, null, "RET-CODE", false, 10, 0, true, false, false);
	private final PicX retErmc = Factory.getVarAlphanum(Factory.getMem(256), 0, 256, false, null,
			null, null, "RET-ERMC", false, false);

	@BeforeAll
	static void registerDriver() throws SQLException {
		DriverManager.registerDriver(new KeepingDriver());
		try (Connection c = DriverManager.getConnection(DB)) {
			c.createStatement().execute("CREATE TABLE IF NOT EXISTS T (ID INT)");
		}
	}

	@BeforeEach
	@AfterEach
	void newRunUnit() {
		Factory.stopRun(0);
	}

	private void connectAndInsert() throws SQLException {
		// Set after stopRun has cleared the settings. jdbc.autocommit stays unset, so auto-commit
		// is off and the insert waits for COMMIT or ROLLBACK.
		Factory.setEnv("jdbc.url", "jdbc:keep:tx");
		NumericVar code = Factory.getVarNativeBinary(Factory.getMem(4), 0, 4, false, null, null,
				null, "RET-CODE", false, 9, 0, true, false, false, false);
		PicX ermc = Factory.getVarAlphanum(Factory.getMem(255), 0, 255, false, null, null, null,
				"RET-ERMC", false, false);
		ermc.set("TX");
		new EDBI_CONNECT().call(new Object[] {code, ermc});
		assertEquals(0, code.toint());
		// Deleting first removes a row an earlier test committed, so at most one row stands.
		kept.createStatement().execute("DELETE FROM T");
		kept.createStatement().execute("INSERT INTO T VALUES (1)");
	}

	private static boolean rowStands() throws SQLException {
		// A second connection, so the insert still uncommitted on kept does not count.
		try (Connection other = DriverManager.getConnection(DB);
				ResultSet rs = other.createStatement().executeQuery("SELECT COUNT(*) FROM T")) {
			rs.next();
			return rs.getInt(1) == 1;
		}
	}

	@Test
	void commitMakesTheRowStand() throws SQLException {
		connectAndInsert();
		new EDBI_COMMIT().call(new Object[] {retCode, retErmc});
		assertEquals(0, retCode.toint());
		// On success the message field is all spaces.
		assertEquals(" ".repeat(256), retErmc.toString());
		assertTrue(rowStands());
	}

	@Test
	void rollbackTakesTheRowBack() throws SQLException {
		connectAndInsert();
		new EDBI_ROLLBACK().call(new Object[] {retCode, retErmc});
		assertEquals(0, retCode.toint());
		// Committing after the rollback makes a row that survived it visible, so the next
		// assertion would fail.
		kept.commit();
		assertFalse(rowStands());
	}

	@Test
	void withoutConnectionBothReportAnError() {
		// stopRun left no current connection, so both programs report "No current connection" with
		// a negative code.
		new EDBI_COMMIT().call(new Object[] {retCode, retErmc});
		assertTrue(retCode.toint() < 0);
		assertTrue(retErmc.toString().startsWith("No current connection"));
		// Reset so the ROLLBACK assertions see only ROLLBACK's own result.
		retCode.setZero();
		retErmc.setSpace();
		new EDBI_ROLLBACK().call(new Object[] {retCode, retErmc});
		assertTrue(retCode.toint() < 0);
		assertTrue(retErmc.toString().startsWith("No current connection"));
	}
}
