import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the jobs of the form as a user does: values go into its fields, options are clicked and
 * "Start new run" is pressed. Output files go into a temporary folder.
 */
public class CrossEntropyUITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JPanel form = new JPanel();
	private File shifts, distribution;

	@Before
	public void buildForm() throws IOException {
		new CrossEntropyUI().addComponentsToPane(form);
		shifts = new File(tmp.getRoot(), "shifts.txt");
		distribution = new File(tmp.getRoot(), "distribution.txt");
		text("Factor Shifts File").setText(shifts.getPath());
		text("Distribution File").setText(distribution.getPath());
	}

	private Component find(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && name.equals(((JLabel) child).getText()))
				return ((JLabel) child).getLabelFor();
			if (child instanceof AbstractButton && name.equals(((AbstractButton) child).getText()))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private JTextField text(String label) {
		return (JTextField) find(form, label);
	}

	private JFormattedTextField number(String label) {
		return (JFormattedTextField) find(form, label);
	}

	private double result(String label) {
		return ((Number) number(label).getValue()).doubleValue();
	}

	private void click(String button) {
		((AbstractButton) find(form, button)).doClick();
	}

	private void run(int n1, int n2) {
		number("Number of XEnt Iterations").setValue(n1);
		number("Number of Final Iterations").setValue(n2);
		click("Start new run");
	}

	/** The distribution file's lines as {loss, likelihood ratio}. */
	private List<double[]> samples() throws IOException {
		List<double[]> list = new ArrayList<double[]>();
		for (String line : Files.readAllLines(distribution.toPath())) {
			String[] parts = line.split(";");
			list.add(new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) });
		}
		return list;
	}

	private double tail(List<double[]> samples, double loss, boolean strict, int n2) {
		double weight = 0;
		for (double[] s : samples)
			if (s[0] > loss || (!strict && s[0] == loss))
				weight += s[1] / n2;
		return weight;
	}

	/** Points the form at a portfolio of one position with the given factor files. */
	private void onePosition(String position, String country, String industry) throws IOException {
		String[][] files = { { "Portfolio File", position }, { "Country Factor File", country },
				{ "Industry Factor File", industry } };
		for (String[] f : files) {
			File file = tmp.newFile();
			Files.write(file.toPath(), f[1].getBytes());
			text(f[0]).setText(file.getPath());
		}
	}

	/** Crude estimate that the loss passes 499, the default rate of a position losing 500. */
	private double crudeDefaultRate(String position, String country, String industry) throws IOException {
		onePosition(position, country, industry);
		click("Crude Monte Carlo");
		number("Capital/Threshold").setValue(499);
		run(0, 20000);
		return result("Estimate");
	}

	@Test
	public void crossEntropyEstimateFillsResultsAndWritesFiles() throws IOException {
		run(2000, 5000);
		double estimate = result("Estimate");
		assertTrue(estimate > 0);
		assertEquals(6.5E9, result("Capital Estimate"), 0);
		assertNotNull(number("Variance").getValue());
		assertTrue(result("Relative Error") > 0);
		assertTrue(result("Number of Iterations") >= 1);

		List<String> shiftLines = Files.readAllLines(shifts.toPath());
		assertEquals(120, shiftLines.size());
		boolean shifted = false;
		for (String line : shiftLines) {
			assertTrue(line, line.endsWith(";1.0"));
			shifted |= !line.startsWith("0.0;");
		}
		assertTrue(shifted);
		List<double[]> samples = samples();
		assertEquals(5000, samples.size());
		assertEquals(estimate, tail(samples, 6.5E9, true, 5000), 1e-12);
	}

	/** Crude runs no adaptive round whatever N1 says; a mistyped number keeps its last value. */
	@Test
	public void crudeRunUsesUnshiftedFactorsOnly() throws IOException {
		click("Crude Monte Carlo");
		number("Number of Final Iterations").setValue(2000);
		number("Number of Final Iterations").setText("abc");
		click("Start new run");
		assertEquals(0, result("Number of Iterations"), 0);
		for (String line : Files.readAllLines(shifts.toPath()))
			assertEquals("0.0;1.0", line);
		List<double[]> samples = samples();
		assertEquals(2000, samples.size());
		for (double[] s : samples)
			assertEquals(1.0, s[1], 0);
	}

	/** The capital is the loss at which the weighted tail reaches the confidence level. */
	@Test
	public void confidenceLevelRunFindsCapital() throws IOException {
		click("Confidence Level based");
		run(2000, 5000);
		double capital = result("Capital Estimate");
		List<double[]> samples = samples();
		double nextLower = 0;
		for (double[] s : samples)
			if (s[0] < capital)
				nextLower = Math.max(nextLower, s[0]);
		assertTrue(tail(samples, capital, true, 5000) < 0.0005);
		assertTrue(tail(samples, nextLower, false, 5000) >= 0.0005 - 1e-12);
	}

	@Test
	public void stochasticLgdDrawsLossShareFromBeta() throws IOException {
		onePosition("1;1;1;500000;1000;3000;50\n", "1;cnt-sf;1\n", "1;ind-sf;1\n");
		click("Crude Monte Carlo");
		click("Stochastic LGD");
		number("Capital/Threshold").setValue(0);
		run(0, 2000);
		Set<Double> losses = new HashSet<Double>();
		double sum = 0;
		int defaults = 0;
		for (double[] s : samples()) {
			if (s[0] > 0) {
				assertTrue(s[0] < 1000);
				losses.add(s[0]);
				sum += s[0];
				defaults++;
			}
		}
		assertTrue(defaults > 500 && losses.size() > 1);
		assertEquals(300, sum / defaults, 50);

		// An lgd of 1 has no beta: each default loses the whole exposure.
		onePosition("1;1;1;500000;1000;10000;50\n", "1;cnt-sf;1\n", "1;ind-sf;1\n");
		run(0, 200);
		for (double[] s : samples())
			assertTrue(s[0] == 0 || s[0] == 1000);
	}

	/** A factor file that is not there stops the run instead of loading zero loadings. */
	@Test(expected = UncheckedIOException.class)
	public void missingFactorFileStopsTheRun() {
		text("Country Factor File").setText(new File(tmp.getRoot(), "missing.txt").getPath());
		run(0, 1000);
	}

	@Test
	public void meanAndStddevShiftRefitsStddev() throws IOException {
		click("Shift mean and standard deviation");
		run(2000, 1000);
		boolean refit = false;
		for (String line : Files.readAllLines(shifts.toPath()))
			refit |= !line.endsWith(";1.0");
		assertTrue(refit);
	}

	/**
	 * With all its weight on one Cauchy factor, a position defaults at its PD only if both the
	 * factor and the distance to default are Cauchy.
	 */
	@Test
	public void cauchyFactorsMeetCauchyDistanceToDefault() throws IOException {
		click("cauchy distribution");
		assertEquals(0.02, crudeDefaultRate("1;1;1;20000;1000;5000;100\n", "1;cnt-sf;1\n", ""), 0.005);
	}

	/** The industry-specific loading counts: the simulated default rate matches the PD. */
	@Test
	public void defaultRateMatchesPdWithIndustryLoading() throws IOException {
		assertEquals(0.02, crudeDefaultRate("1;1;1;20000;1000;5000;40\n", "1;eur-df;1\n1;cnt-sf;0.2\n",
				"1;ind-sf;1\n"), 0.005);
	}

	/**
	 * Each repeat runs, and the form shows the last one, whose samples are in the file. The
	 * progress line after all samples shows the final estimate.
	 */
	@Test
	public void repeatRunsShowTheLast() throws IOException {
		click("Crude Monte Carlo");
		number("Repeat number of times").setValue(2);
		number("Capital/Threshold").setValue(3E9);
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			run(0, 1000);
		} finally {
			System.setOut(console);
		}
		assertEquals(2, out.toString().split("\nEstimate; ", -1).length - 1);
		assertEquals(tail(samples(), 3E9, true, 1000), result("Estimate"), 1e-12);
		String progress = out.toString().substring(out.toString().lastIndexOf("Iteration; 999;"));
		assertEquals(result("Estimate"), Double.parseDouble(progress.split("; ")[2]), 1e-12);
	}
}
