/*
 * Tests that the normal, Cauchy and exponential factor distributions draw from their shifted
 * parameters once shifted, and weigh a draw by the original density over the shifted one. Draw
 * medians are estimated from sorted samples and compared with the shifted medians.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class FactorDistributionTest {

	private static double medianOfDraws(FactorDistribution f) {
		double[] draws = new double[4001];
		for (int i = 0; i < draws.length; i++)
			draws[i] = f.generateNext();
		Arrays.sort(draws);
		// With 4001 sorted draws, index 2000 has 2000 values on each side, so it is the sample
		// median.
		return draws[2000];
	}

	/**
	 * Job 12: draws follow the shifted parameters, and the likelihood ratio is the original
	 * density over the shifted one.
	 */
	@Test
	public void shiftedDistributionsDrawAndWeigh() {
		FactorDistribution normal = new NormalFactorDistribution(new double[] { 0, 1 });
		normal.setShiftedDistributionSettings(new double[] { 2, 1 });
		// The normal density at 0 over the density shifted to mean 2 is exp(0) / exp(-2) = e
		// squared.
		assertEquals(Math.exp(2), normal.getLikelihoodRatio(0), 1e-9);
		assertEquals(2, medianOfDraws(normal), 0.15);

		FactorDistribution cauchy = new CauchyFactorDistribution(new double[] { 0, 1 });
		cauchy.setShiftedDistributionSettings(new double[] { 2, 1 });
		// The Cauchy density is 1 / (pi (1 + x^2)). At 0 that is 1/pi unshifted and 1/(5 pi) with
		// location 2, a ratio of 5.
		assertEquals(5, cauchy.getLikelihoodRatio(0), 1e-9);
		assertEquals(2, medianOfDraws(cauchy), 0.15);

		FactorDistribution exponential = new ExponentialFactorDistribution(new double[] { 1 });
		exponential.setShiftedDistributionSettings(new double[] { 2 });
		// The expected value treats the parameter as the mean: at x = 1, a mean of 1 gives
		// exp(-1), and a mean of 2 gives 0.5 exp(-0.5). An exponential with mean 2 has median 2 ln
		// 2.
		assertEquals(Math.exp(-1) / (0.5 * Math.exp(-0.5)), exponential.getLikelihoodRatio(1), 1e-9);
		assertEquals(2 * Math.log(2), medianOfDraws(exponential), 0.15);
	}

	/**
	 * Built without parameters, each is its standard distribution: a draw is a number and, before
	 * any shift, weighs 1.
	 */
	@Test
	public void defaultFormsAreStandardAndUnshifted() {
		FactorDistribution[] defaults = { new NormalFactorDistribution(), new CauchyFactorDistribution(),
				new ExponentialFactorDistribution() };
		for (FactorDistribution f : defaults) {
			double draw = f.generateNext();
			assertFalse(Double.isNaN(draw));
			assertEquals(1, f.getLikelihoodRatio(draw), 1e-12);
		}
		assertEquals(1 / Math.sqrt(2 * Math.PI), defaults[0].getOriginalPDF(0), 1e-12);
		assertEquals(1 / Math.PI, defaults[1].getOriginalPDF(0), 1e-12);
	}
}
