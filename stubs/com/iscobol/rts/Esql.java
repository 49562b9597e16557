/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

import com.iscobol.types.CobolVar;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Embedded SQL over plain JDBC. Each statement takes the caller's SQLCA first and writes its
 * outcome there: SQLCODE (4-byte native binary at offset 12) is 0 on success, else the negated
 * vendor error code or -1; SQLERRMC (254 bytes at offset 18) holds the message or spaces. The
 * statement also returns SQLCODE.
 */
public class Esql {
	private static final Map<String, Connection> connections = new HashMap<>();
	private static Connection current;

	/**
	 * CONNECT: arguments are SQLCA and the pairs (text, length) of the data source, user,
	 * password and connection name. An empty data source, user or password is taken from the
	 * setting jdbc.url, jdbc.user or jdbc.password; jdbc.autocommit (true/false, off when unset)
	 * sets auto-commit. The new connection becomes the current one.
	 */
	public static synchronized int CONNECT(CobolVar[] args) {
		try {
			String url = text(args, 1, "jdbc.url");
			Properties props = new Properties();
			String user = text(args, 3, "jdbc.user");
			String password = text(args, 5, "jdbc.password");
			if (!user.isEmpty()) {
				props.setProperty("user", user);
			}
			if (!password.isEmpty()) {
				props.setProperty("password", password);
			}
			Connection c = DriverManager.getConnection(url, props);
			c.setAutoCommit(Boolean.parseBoolean(Factory.acceptFromEnv("jdbc.autocommit", false)));
			connections.put(text(args, 7, null), c);
			current = c;
			return done(args[0], null);
		} catch (SQLException e) {
			return done(args[0], e);
		}
	}

	/** SET CONNECTION: makes the open connection of that name current. */
	public static synchronized int SET_CONNECTION(CobolVar[] args) {
		String name = text(args, 1, null);
		try {
			Connection c = connections.get(name);
			if (c == null || c.isClosed()) {
				throw new SQLException("Connection not open: " + name);
			}
			current = c;
			return done(args[0], null);
		} catch (SQLException e) {
			return done(args[0], e);
		}
	}

	public static synchronized int COMMIT(CobolVar[] args) {
		return endTransaction(args[0], true);
	}

	public static synchronized int ROLLBACK(CobolVar[] args) {
		return endTransaction(args[0], false);
	}

	/** Commits or rolls back the current connection's transaction. */
	private static int endTransaction(CobolVar sqlca, boolean commit) {
		try {
			if (commit) {
				open().commit();
			} else {
				open().rollback();
			}
			return done(sqlca, null);
		} catch (SQLException e) {
			return done(sqlca, e);
		}
	}

	/** Closes every connection, as the end of the run unit does. */
	static synchronized void disconnectAll() {
		for (Connection c : connections.values()) {
			try {
				c.close();
			} catch (SQLException e) {
				// the run unit ends all the same
			}
		}
		connections.clear();
		current = null;
	}

	private static Connection open() throws SQLException {
		if (current == null || current.isClosed()) {
			throw new SQLException("No current connection");
		}
		return current;
	}

	/** The host variable at index, cut to the length that follows it, trailing spaces dropped. */
	private static String text(CobolVar[] args, int index, String setting) {
		String s = args[index].toString();
		int length = args[index + 1].toint();
		if (length > 0 && length < s.length()) {
			s = s.substring(0, length);
		}
		s = s.stripTrailing();
		return s.isEmpty() && setting != null ? Factory.acceptFromEnv(setting, false) : s;
	}

	private static int done(CobolVar sqlca, SQLException error) {
		int code = error == null ? 0 : error.getErrorCode() != 0 ? -Math.abs(error.getErrorCode()) : -1;
		Factory.getVarNativeBinary(sqlca, 12, 4, false, null, null, null, "SQLCODE", false, 9, 0,
				true, false, false, false).set(code);
		Factory.getVarAlphanum(sqlca, 18, 254, false, null, null, null, "SQLERRMC", false, false)
				.set(error == null ? "" : String.valueOf(error.getMessage()));
		return code;
	}
}
