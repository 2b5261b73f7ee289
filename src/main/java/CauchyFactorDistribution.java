/**
 * Models a Cauchy distribution with location at index 0 and scale at index 1 of each parameter
 * array, defaulting to location 0 and scale 1. It keeps an original and a shifted parameter set,
 * so the base class can compare densities under both and draw from the shifted one by inverting
 * its distribution function.
 */
public class CauchyFactorDistribution extends FactorDistribution {

	public CauchyFactorDistribution(){

	}

	public CauchyFactorDistribution(double[] paramArray){
		super(paramArray);
	}

	private double densityValue(double value, double[] paramArray){
		return (1 / Math.PI) *
				paramArray[1] / ((value - paramArray[0])*(value - paramArray[0])+paramArray[1]*paramArray[1]);
	}

	@Override
	protected double getOriginalPDF(double value) {
		return densityValue(value, originalParamArray);
	}

	@Override
	protected double getShiftedPDF(double value) {
		return densityValue(value, shiftedParamArray);
	}

	@Override
	protected double inverseF(double in){
		// Inverse Cauchy distribution function of the shifted parameters; for example, in = 0.75
		// gives tan(π/4) = 1, so the result is location plus one scale.
		return shiftedParamArray[0]
				+ shiftedParamArray[1] * Math.tan(Math.PI * (in - 0.5));
	}

	@Override
	protected void setDefaultDistributionSettings() {
		originalParamArray = new double[2];
		shiftedParamArray = new double[2];
		originalParamArray[0] = 0;
		originalParamArray[1] = 1;
		shiftedParamArray[0] = 0;
		shiftedParamArray[1] = 1;
	}

	@Override
	protected void setDistributionSettings(double[] paramArray) {
		originalParamArray = paramArray.clone();
		shiftedParamArray = paramArray.clone();
	}

	@Override
	protected void setShiftedDistributionSettings(double[] paramArray) {
		shiftedParamArray = paramArray.clone();
	}


}
