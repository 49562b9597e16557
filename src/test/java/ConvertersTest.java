/*
 * Calls the four year converters with caller-shaped fields: display input years and either a
 * 4-digit display or a packed 4-digit output. Input is written as raw text, so blanks and letters
 * can be tested. Two-digit years pivot at 50 and three-digit years at 500: 49 gives 2049, 50 gives
 * 1950, 499 gives 2499 and 500 gives 1500. Input that is not all digits gives zero. Converting
 * back, a zero year gives spaces.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.iscobol.rts.Factory;
import com.iscobol.types.NumericVar;
import com.iscobol.types.PicX;
import org.junit.jupiter.api.Test;

/** The four year converters, called as a COBOL caller calls them. */
class ConvertersTest {

	private static NumericVar display(int digits) {
		return Factory.getVarDisplayAcu(Factory.getMem(digits), 0, digits, false, null, null, null,
				"IN", false, digits, 0, false, false, false);
	}

	private static NumericVar packedYear() {
		// No initial value, so the field holds spaces until the program writes a year.
		return Factory.getVarPackedAcu(Factory.getMem(3), 0, 3, false, null, null, null, "YEAR",
				false, 4, 0, true, false, false);
	}

	/** The caller's year field, filled through an alphanumeric view (a REDEFINES) of it. */
	private static NumericVar year(String text) {
		NumericVar year = display(text.length());
		Factory.getVarAlphanum(year, 0, text.length(), false, null, null, null, "TEXT", false,
				false).set(text);
		return year;
	}

	private static String twoToFour(String in) {
		NumericVar year2 = year(in);
		NumericVar year4 = display(4);
		new EDBI_DT2YCBCB().call(new Object[] {year2, year4});
		return year4.toString();
	}

	private static long twoToPacked(String in) {
		NumericVar year2 = year(in);
		NumericVar year = packedYear();
		new EDBI_DT2YCBDB().call(new Object[] {year2, year});
		return year.tolong();
	}

	private static long threeToPacked(String in) {
		NumericVar year3 = year(in);
		NumericVar year = packedYear();
		new EDBI_DT3YCBDB().call(new Object[] {year3, year});
		return year.tolong();
	}

	@Test
	void twoDigitYearBecomesFourDigits() {
		assertEquals("2007", twoToFour("07"));
		assertEquals("1985", twoToFour("85"));
		// Blank input gives zero rather than a year.
		assertEquals("0000", twoToFour("  "));
	}

	@Test
	void twoDigitPivotIsFifty() {
		assertEquals("2049", twoToFour("49"));
		assertEquals("1950", twoToFour("50"));
		assertEquals("2000", twoToFour("00"));
		// One non-digit is enough to make the result zero.
		assertEquals("0000", twoToFour("4X"));
	}

	@Test
	void twoDigitYearIntoPackedYear() {
		assertEquals(2007, twoToPacked("07"));
		assertEquals(1985, twoToPacked("85"));
		assertEquals(2049, twoToPacked("49"));
		assertEquals(1950, twoToPacked("50"));
		assertEquals(0, twoToPacked("  "));
	}

	@Test
	void threeDigitYearIntoPackedYear() {
		assertEquals(2123, threeToPacked("123"));
		assertEquals(1987, threeToPacked("987"));
		assertEquals(1500, threeToPacked("500"));
		assertEquals(2499, threeToPacked("499"));
		// An embedded space counts as invalid, like a letter.
		assertEquals(0, threeToPacked("1 3"));
	}

	@Test
	void packedYearBackToTwoDigits() {
		NumericVar year = packedYear();
		PicX year2 = Factory.getVarAlphanum(Factory.getMem(2), 0, 2, false, null, null, null,
				"OUT", false, false);
		year.set(1985);
		EDBI_DT2YDBCB program = new EDBI_DT2YDBCB();
		program.call(new Object[] {year, year2});
		assertEquals("85", year2.toString());
		year.set(0);
		program.call(new Object[] {year, year2});
		// The same output field is reused, so the spaces show that zero clears the earlier "85".
		assertEquals("  ", year2.toString());
	}
}
