/*
 * Runs ExampleCaller.main with output captured and compares the printed lines. The captured stream
 * is put back in finally, even if main throws.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

/** The example caller, run as the README runs it. */
class ExampleCallerTest {

	@Test
	void yearShorterThanTheFieldIsPaddedNotReadPastItsEnd() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream standardOut = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			ExampleCaller.main(new String[] {"DT2YCBCB=7", "DT3YCBDB=87", "DT2YCBDB=07"});
		} finally {
			System.setOut(standardOut);
		}
		// "7" fills the 2-byte field as "7 " and "87" fills 3 bytes as "87 ". The trailing space
		// is not a digit, so both give 0000. The final "" matches the line separator after the
		// last line.
		assertEquals(String.join(System.lineSeparator(), "DT2YCBCB [7 ] -> [0000]",
				"DT3YCBDB [87 ] -> [0000]", "DT2YCBDB [07] -> [2007]", ""), out.toString());
	}
}
