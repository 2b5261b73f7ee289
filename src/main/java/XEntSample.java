/**
 * Holds one factor sample together with its evaluated loss and likelihood ratio; the ratio is 1
 * unless set. compareTo orders samples by descending loss, so sorting places the largest losses
 * first.
 */
public class XEntSample implements Comparable<XEntSample> {

	public XEntSample(double[] factorSamples, double evaluationResult, double likelihoodRatio) {
		super();
		this.factorSamples = factorSamples;
		this.evaluationResult = evaluationResult;
		this.likelihoodRatio=likelihoodRatio;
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
	public int compareTo(XEntSample o) {
		// For results 5 and 3 this returns -1, so 5 sorts first. A NaN result compares as equal to
		// everything.
		if(evaluationResult<o.evaluationResult){
			return 1;
		}else if(evaluationResult>o.evaluationResult){
			return -1;
		}else
			return 0;
	}
	
}
