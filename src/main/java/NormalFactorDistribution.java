/**
 * Normal factor distribution whose parameter arrays hold {mean, stddev}. It gives densities under
 * both the original and the shifted parameters and draws new values from the shifted one,
 * recording each draw in lastValue.
 */
public class NormalFactorDistribution extends FactorDistribution{

	@Override
	protected double getOriginalPDF(double value) {
		double mean=originalParamArray[0];
		double stddev=originalParamArray[1];
		// Gaussian density; for mean 0 and stddev 1 at value 0 it gives 1/sqrt(2π) ≈ 0.3989.
		return 1/Math.sqrt(2*Math.PI*stddev*stddev)*Math.exp(-1*(value-mean)*(value-mean)/(2*stddev*stddev));
	}

	@Override
	protected double getShiftedPDF(double value) {
		double mean=shiftedParamArray[0];
		double stddev=shiftedParamArray[1];
		return 1/Math.sqrt(2*Math.PI*stddev*stddev)*Math.exp(-1*(value-mean)*(value-mean)/(2*stddev*stddev));
	}

	@Override
	protected double inverseF(double in) {
		return 0;
	}

	@Override
	public double generateNext() {
		// Scales a standard-normal draw by the shifted stddev and adds the shifted mean.
		lastValue=rand.nextGaussian()*shiftedParamArray[1]+shiftedParamArray[0];
		return lastValue;
	}
	
	public NormalFactorDistribution(){
		
	}
	
	public NormalFactorDistribution(double[] paramArray){
		super(paramArray);
	}
	
	@Override
	protected void setDefaultDistributionSettings() {
		originalParamArray=new double[]{0,1};
		shiftedParamArray=new double[]{0,1};
	}

	@Override
	protected void setDistributionSettings(double[] paramArray) {
				
	}

	@Override
	protected void setShiftedDistributionSettings(double[] paramArray) {
		// Keeps the given array itself, so later changes to it by the caller change this
		// distribution.
		shiftedParamArray=paramArray;
	}
}
