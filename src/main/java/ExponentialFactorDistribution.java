/*
 * Exponential factor distribution parameterised by its mean. One copy gives the original density,
 * while a shifted copy gives the shifted density and inverseF samples. Both start with the same
 * mean, and only setShiftedDistributionSettings replaces the shifted copy.
 */
import umontreal.iro.lecuyer.probdist.ExponentialDistFromMean;

public class ExponentialFactorDistribution extends FactorDistribution {
	
	private ExponentialDistFromMean originalDistribution;
	private ExponentialDistFromMean shiftedDistribution; //=originalDistribution after initialization
	
	public ExponentialFactorDistribution(){
		super();
	}

	public ExponentialFactorDistribution(double[] paramArray){
		super(paramArray);
	}

	protected double getOriginalPDF(double value){
		return originalDistribution.density(value);
	}

	protected double getShiftedPDF(double value){
		return shiftedDistribution.density(value);
	}
	
	protected double inverseF(double in){
		return shiftedDistribution.inverseF(in);
	}

	protected void setDefaultDistributionSettings(){
		originalDistribution = new ExponentialDistFromMean(1.0d);
		shiftedDistribution = new ExponentialDistFromMean(1.0d);		
	}

	protected void setDistributionSettings(double[] paramArray){
		originalDistribution = new ExponentialDistFromMean(paramArray[0]);
		shiftedDistribution = new ExponentialDistFromMean(paramArray[0]);		
	}
	
	/**
	 * Reads only paramArray[0] as the new mean, and stores the array itself, not a copy, in
	 * shiftedParamArray.
	 */
	protected void setShiftedDistributionSettings(double[] paramArray){
		shiftedDistribution = new ExponentialDistFromMean(paramArray[0]);
		shiftedParamArray = paramArray;
	}

}
