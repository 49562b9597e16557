/*
 * Starts EDBI_COMMIT in its own JVM, using this JVM's java binary and class path, with no
 * arguments. The test expects exit status 255 and output beginning with the "Error: " that
 * ErrorBox.show prints.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** A program started by its own main, with no caller's variables linked. */
class StandaloneTest {

	@Test
	void mainWithoutParametersReportsErrorAndExits255() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator
				+ "java";
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"EDBI_COMMIT").redirectErrorStream(true).start();
		// All output is read before waitFor, so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(255, p.waitFor());
		assertTrue(out.startsWith("Error: "), out);
	}
}
