/*
 * Stand-in for the COBOL runtime: a small replacement written for this project's programs.
 */
package com.iscobol.rts;

import com.iscobol.types.NumericVar;
import java.math.BigDecimal;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** Intrinsic functions. */
public class Functions {
	private static final LocalDate DAY_ZERO = LocalDate.of(1600, 12, 31);

	/**
	 * INTEGER-OF-DATE: the day number of a date YYYYMMDD, 16010101 being day 1; 0 for a date that
	 * does not exist or lies before 1601.
	 */
	public static NumericVar integerOfDate(BigDecimal yyyymmdd, boolean unused) {
		long d = yyyymmdd.longValue();
		long days;
		try {
			days = ChronoUnit.DAYS.between(DAY_ZERO,
					LocalDate.of((int) (d / 10000), (int) (d / 100 % 100), (int) (d % 100)));
		} catch (DateTimeException e) {
			days = 0;
		}
		return Factory.getNumLiteral(Math.max(days, 0), 9, 0, false);
	}
}
