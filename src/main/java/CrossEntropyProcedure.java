/*
 * Estimates a rare-event probability by cross-entropy importance sampling. run() first calls
 * initialise(), then repeats adaptive rounds of n1 draws. Each draw is scored by evaluate() and
 * weighted by the product of per-factor likelihood ratios. The elite samples, those at or above
 * the round's threshold, go to addToAggregates(), and updateFactors() then moves the factor
 * distributions toward them. When the threshold reaches finalThreshold, or the weighted tail mass
 * falls below finalPercentage, finalRun() draws getN2 samples to compute the estimate, variance
 * and relative error, then calls postProcess(). The samples vector and factorList are shared by
 * both phases.
 */
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public abstract class CrossEntropyProcedure {

	protected int n1;
	protected int n2;
	/**
	 * Fraction of the adaptive draws, taken from the top of the sorted evaluations, that decides
	 * each round's threshold.
	 */
	protected double rho;
	protected double finalThreshold;
	protected double finalPercentage;
	protected boolean isThresholdBased = true;

	protected int getN1() {
		return n1;
	}
	public void setN1(int n1) {
		this.n1 = n1;
	}
	protected int getN2() {
		return n2;
	}

	/**
	 * Hook that lets subclasses vary the final sample count with the number of adaptive rounds;
	 * the base version ignores the argument.
	 */
	protected int getN2(int numberOfIterations) {
		return getN2();
	}
	public void setN2(int n2) {
		this.n2 = n2;
	}
	protected double getRho() {
		return rho;
	}
	protected double getFinalThreshold() {
		return finalThreshold;
	}
	public double getFinalPercentage() {
		return finalPercentage;
	}
	public void setFinalPercentage(double finalPercentage) {
		this.finalPercentage = finalPercentage;
	}
	public boolean isThresholdBased() {
		return isThresholdBased;
	}
	public void setThresholdBased(boolean isThresholdBased) {
		this.isThresholdBased = isThresholdBased;
	}
	public void setFinalThreshold(double finalThreshold) {
		this.finalThreshold = finalThreshold;
	}
	protected Vector<FactorDistribution> factorList = new Vector<FactorDistribution>();
	public Vector<FactorDistribution> getFactorList() {
		return factorList;
	}
	public void setFactorList(Vector<FactorDistribution> factorList) {
		this.factorList = factorList;
	}
	protected Vector<XEntSample> samples = new Vector<XEntSample>();

	protected double variance;
	protected  double stddev;
	protected  double relativeError;

	public double getVariance() {
		return variance;
	}
	public double getStddev() {
		return stddev;
	}
	public double getRelativeError() {
		return relativeError;
	}

	protected int iterations;

	public int getIterations() {
		return iterations;
	}

	double estimate = 0.0;


	public double getEstimate() {
		return estimate;
	}
	public void setEstimate(double estimate) {
		this.estimate = estimate;
	}


	public void run() {

			initialise();

		// with no adaptive samples, go straight to the final run
		boolean finalRun = (n1 == 0);

		// When n1 is 0 this array is empty and the adaptive loop is never entered.
		double[] resultList = new double[n1];
		
		int iteration = 0;
		while(!finalRun) {
			iteration++;
			
			System.out.println("iteration: " + iteration);
			samples.clear();
			for(int scenario = 0; scenario< n1; scenario++) {

				double[] sampleFactors = generateFactors();
				double evaluation = evaluate(sampleFactors);
				
				double likelihoodRatio = 1.0;
				for (int i = 0; i < sampleFactors.length; i++ ) {
					
					likelihoodRatio *= (factorList.elementAt(i).getLikelihoodRatio(sampleFactors[i]));
				}
				
				samples.add(new XEntSample(sampleFactors, evaluation, likelihoodRatio));
				
				resultList[scenario] =  evaluation;
			}

			Arrays.sort(resultList);

			// Sorted ascending, this picks the (1-rho) quantile; for n1 = 1000 and rho = 0.01 the
			// index is floor(990) - 1 = 989. It needs n1*(1-rho) of at least 1, or the index is
			// -1.
			double threshold = resultList[(int) (Math.floor(resultList.length * (1-getRho())) - 1) ];

			if (!isThresholdBased) {
				// Weighted share of this round's draws at or above the threshold, each weight
				// scaled by 1/n1.
				double rareEventChance = 0.0;
				for (XEntSample sample:samples) {
					if (sample.getEvaluationResult() >= threshold) {

						rareEventChance += sample.getLikelihoodRatio()/n1;
					}
				}


				
				if ( rareEventChance < finalPercentage) {
					// Walks the samples in XEntSample's natural order and adds weight/n1 until it
					// reaches finalPercentage. The threshold becomes the evaluation of the sample
					// before the last one added.
					Collections.sort(samples);

					Iterator<XEntSample> it = samples.iterator(); 
					XEntSample sample = it.next();

					double cumulativeChance = sample.getLikelihoodRatio()/n1;
					while (cumulativeChance < finalPercentage && it.hasNext()) {
						threshold = sample.getEvaluationResult();
						sample = it.next();
						cumulativeChance += sample.getLikelihoodRatio()/n1;
					}
					finalRun = true;

				}
			}
			else {
				// Caps the threshold at the target, so this round's update uses the real
				// rare-event level and is the last adaptive round.
				if (threshold > getFinalThreshold()) {
					threshold = getFinalThreshold();
					finalRun = true;
				}
			}
			

		//This is where the new factors are added to get the updated P-vector
			for (XEntSample sample:samples) {
				if (sample.getEvaluationResult() >= threshold) {
					addToAggregates(sample);
				}
			}

			// Must follow the aggregation so the new parameters reflect every elite sample of this
			// round.
			updateFactors();

		}

		// final iteration
		finalRun(iteration);

	}

	public void finalRun(int iteration) {
		iterations = iteration;
		estimate = 0;
		double estimateSquared = 0;
		
		int counter =1;
		samples.clear();
		
		
		for (int scenario = 0; scenario< getN2(iteration); scenario++) {
			

			// begin final run. IS using firm factor parameters
			double[] sampleFactors = generateFactors();
			double evaluation = evaluate(sampleFactors);
			
			double likelihoodRatio = 1;

			for (int i = 0; i < sampleFactors.length; i++ ) {


				likelihoodRatio *= (factorList.elementAt(i).getLikelihoodRatio(sampleFactors[i]));
			}
			
			
			samples.add(new XEntSample(sampleFactors, evaluation, likelihoodRatio));
			
			if (isThresholdBased) {

				// Here an outcome counts only when it is strictly above the target, while the
				// adaptive rounds use >=.
				if (evaluation > getFinalThreshold()) {

					estimate = estimate + likelihoodRatio/n2;
					estimateSquared += likelihoodRatio* likelihoodRatio/n2;

				}
				
				// Counter starts at 1, so progress prints first at scenario 999. The running sums
				// are rescaled by n2/(scenario+1), as if only the draws so far existed.
				if (counter >= 1000){
					
				double intermediateEstimate = estimate*n2/(scenario+1);
				double intermediateEstimateSquared = estimateSquared*n2/(scenario+1);
				double intermediateVariance = intermediateEstimateSquared - ( intermediateEstimate *   intermediateEstimate );
				double intermediateStddev = Math.sqrt(intermediateVariance);
				double intermediateRelativeError = intermediateStddev / (intermediateEstimate * Math.sqrt(scenario+1));
				
				
				System.out.println("Iteration; " + scenario
						+ ";Intermediate Estimate; " + intermediateEstimate + "; number of iterations; "
						+ iteration + "; standard dev; " + intermediateStddev +  "; relative error; " + intermediateRelativeError
						+ "; rho; " + getRho()
						+ "; N1; "  + n1 + "; N2; " + n2  );
				
				counter = 1;
				} else {
					
					counter++;
				}
				
			}
			
		}
		
		
		
		if (!isThresholdBased) {
			// Same weighted walk as in the adaptive phase, here over n2. It stops once the
			// accumulated estimate reaches finalPercentage, and it records the matching
			// finalThreshold.
			Collections.sort(samples);

			Iterator<XEntSample> it = samples.iterator(); 
			XEntSample sample = it.next();

			estimate = sample.getLikelihoodRatio()/n2;
			estimateSquared = sample.getLikelihoodRatio()* sample.getLikelihoodRatio()/n2;
			while (estimate < finalPercentage && it.hasNext()) {
				finalThreshold = sample.getEvaluationResult();
				sample = it.next();
				estimate += sample.getLikelihoodRatio()/n2;
				estimateSquared += sample.getLikelihoodRatio()* sample.getLikelihoodRatio()/n2;


			}
		}
		
		// Variance is the mean squared weight minus the squared mean. The relative error divides
		// stddev by estimate times the square root of the final sample count.
		variance = estimateSquared - ( estimate *   estimate );
		 stddev = Math.sqrt(variance);
		 relativeError = stddev / (estimate * Math.sqrt(getN2(iteration)));


		System.out.println("Estimate; " + estimate + "; threshold; " + finalThreshold + "; number of iterations; "
				+ iteration + "; standard dev; " + stddev +  "; relative error; " + relativeError
				+ "; rho; " + getRho()
				+ "; N1; "  + getN1() + "; N2; " + getN2(iteration)  );

		
		postProcess();
		
		
	}

	/**
	 * Empty hook that runs after the final results are printed.
	 */
	protected void postProcess() {
		
	}

	protected double[]  generateFactors() {

		// Slot i holds the draw from factorList.elementAt(i), which is the index the
		// likelihood-ratio products rely on.
		double[] factorSample = new double[factorList.size()];

		int i = 0;
		for (FactorDistribution factor: factorList) {
			factorSample[i] = factor.generateNext(); 
			i++;
		}


		return factorSample;
	}

	/**
	 * Called once at the start of run(), before any factors are drawn.
	 */
	protected abstract void initialise();

	protected abstract double evaluate(double[] sampleFactors);

	/**
	 * Receives each elite sample of a round; updateFactors() follows once they have all been
	 * passed in.
	 */
	protected abstract void addToAggregates(XEntSample sample);

	protected abstract void updateFactors();
}
