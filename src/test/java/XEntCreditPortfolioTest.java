/*
 * Runs the XEntCreditPortfolio main class in a child JVM whose working directory is a temporary
 * folder. Before the run, the three input files are copied there. The test then checks the exit
 * code, an estimate line in the console, and the line counts of both output files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XEntCreditPortfolioTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Job 11: main, in its own JVM, runs the form's default run on the input files of its working
	 * directory and writes both output files there.
	 */
	@Test
	public void mainRunsOnWorkingDirectoryFiles() throws Exception {
		File dir = tmp.getRoot();
		// Each relative name is resolved against the test JVM's own working directory, so these
		// files must exist there.
		for (String name : new String[] { "CB Portfolio for Export.txt", "CountryFactor Export.txt",
				"IndustryFactor Export.txt" })
			Files.copy(Paths.get(name), new File(dir, name).toPath());
		File console = new File(dir, "console.txt");
		// The child reuses the running JVM's java executable and class path, so it finds the same
		// compiled classes.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "XEntCreditPortfolio").directory(dir)
				.redirectErrorStream(true).redirectOutput(console).start();
		// waitFor returns false if the child is still running after three minutes, which fails the
		// test.
		assertTrue(p.waitFor(3, TimeUnit.MINUTES));
		assertEquals(0, p.exitValue());
		assertTrue(new String(Files.readAllBytes(console.toPath())).contains("\nEstimate; "));
		assertEquals(120, Files.readAllLines(new File(dir, "Factor Shifts.txt").toPath()).size());
		assertEquals(30000, Files.readAllLines(new File(dir, "Distribution.txt").toPath()).size());
	}
}
