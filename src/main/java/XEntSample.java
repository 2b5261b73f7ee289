/**
 * Orders samples by evaluation result in descending order, so sorting puts the largest losses
 * first.
 */
public class XEntSample implements Comparable<XEntSample> {

	/**
	 * The factor array is stored as given, not copied.
	 */
	public XEntSample(double[] fs, double er, double lr) {
		super();
		factorSamples = fs;
		evaluationResult = er;
		likelihoodRatio=lr;
	}

	protected double[] factorSamples;
	public double[] getFactorSamples() {
		return factorSamples;
	}
	public void setFactorSamples(double[] factorSamples) {
		this.factorSamples = factorSamples;
	}
	protected double evaluationResult;
	public double getEvaluationResult() {
		return evaluationResult;
	}
	public void setEvaluationResult(double evaluationResult) {
		this.evaluationResult = evaluationResult;
	}
	
	private double likelihoodRatio=1d;
	public double getLikelihoodRatio() {
		return likelihoodRatio;
	}


	public void setLikelihoodRatio(double likelihoodRatio) {
		this.likelihoodRatio = likelihoodRatio;
	}
	
	@Override
	public int compareTo(XEntSample o) throws ClassCastException {
		XEntSample sr=o;
		if(evaluationResult<sr.evaluationResult){
			return 1;
		}else if(evaluationResult>sr.evaluationResult){
			return -1;
		}else
			return 0;
	}
	
}
