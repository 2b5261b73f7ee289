import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MonteCarloMainTest {

	/**
	 * Job 13: the quantile is read from a sorted copy, over all losses or over the last
	 * scenarios, and the variance figure is the squared sum less the sum of squares of the
	 * weights whose loss reaches capital.
	 */
	@Test
	public void capitalQuantilesAndVarianceSum() {
		MonteCarloMain mc = new MonteCarloMain(null, null, null, 0);
		float[] losses = new float[1000];
		for (int i = 0; i < losses.length; i++)
			losses[i] = 999 - i;
		assertEquals(998f, mc.calculateCapital(losses, 0.999f), 0f);
		assertEquals(999f, losses[0], 0f);

		float[] twoRuns = new float[2000];
		for (int i = 0; i < twoRuns.length; i++)
			twoRuns[i] = (i * 7) % 2000;
		assertEquals(1998f, mc.calculateCapital(twoRuns, 0.999f, 1000), 0f);

		float[] weights = { 0.5f, 2f, 3f };
		assertEquals(5f * 5f - (4f + 9f), mc.calculateVariance(new float[] { 1f, 5f, 7f }, weights, 5f), 0f);
	}
}
