/*
 * Applies a cross-entropy procedure to credit-portfolio losses, with one factor distribution per
 * macro factor. initialise() builds a MonteCarloMain, loads the data and creates 120 normal or
 * Cauchy distributions. evaluate() turns one factor sample into the portfolio's total loss.
 * addToAggregates() accumulates per-factor sums, and updateFactors() turns them into new shifted
 * means and, optionally, standard deviations. postProcess() writes the final shifts and every
 * sample's loss and likelihood ratio to two files, and main() configures the files and settings
 * and then starts run().
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class XEntCreditPortfolio extends CrossEntropyProcedure {

	/**
	 * Indexed by macro factor and sized to 120 in initialise().
	 */
	double[] sum;
	double[] sumSquared;
	double[] count;
	MonteCarloMain mc;
	
	
	
	public boolean isStochasticLGD() {
		return stochasticLGD;
	}


	public void setStochasticLGD(boolean stochasticLGD) {
		this.stochasticLGD = stochasticLGD;
	}
	boolean stochasticLGD=false;

	boolean normalDistribution = true;
	
	
	File portfolioFile, countryFactorFile, industryFactorFile, factorShiftFile, distributionFile;
	
	
	public boolean isNormalDistribution() {
		return normalDistribution;
	}
	public void setNormalDistribution(boolean normalDistribution) {
		this.normalDistribution = normalDistribution;
	}
	
	
	
	public File getPortfolioFile() {
		return portfolioFile;
	}


	public void setPortfolioFile(File portfolioFile) {
		this.portfolioFile = portfolioFile;
	}


	public File getCountryFactorFile() {
		return countryFactorFile;
	}


	public void setCountryFactorFile(File countryFactorFile) {
		this.countryFactorFile = countryFactorFile;
	}


	public File getIndustryFactorFile() {
		return industryFactorFile;
	}


	public void setIndustryFactorFile(File industryFactorFile) {
		this.industryFactorFile = industryFactorFile;
	}


	public boolean isReload() {
		return reload;
	}


	public void setReload(boolean reload) {
		this.reload = reload;
	}


	public void setRho(double rho) {
		this.rho = rho;
	}


	boolean reload=true;
	
	
	boolean capitalBased=true;


	boolean meanShiftOnly=true;
	
	
	public File getFactorShiftFile() {
		return factorShiftFile;
	}


	public void setFactorShiftFile(File factorShiftFile) {
		this.factorShiftFile = factorShiftFile;
	}


	public File getDistributionFile() {
		return distributionFile;
	}


	public void setDistributionFile(File distributionFile) {
		this.distributionFile = distributionFile;
	}


	public boolean isMeanShiftOnly() {
		return meanShiftOnly;
	}


	public void setMeanShiftOnly(boolean meanShiftOnly) {
		this.meanShiftOnly = meanShiftOnly;
	}


	@Override
	protected void addToAggregates(XEntSample sample) {
		double[] factorSamples = sample.getFactorSamples();
		for (int i = 0; i < factorSamples.length; i++) {
			sum[i] += factorSamples[i];
			sumSquared[i] += factorSamples[i] * factorSamples[i];
			count[i]=count[i]+1;
		}
			
	}

	@Override
	protected double evaluate(double[] factorSample) {
		// New factor arrays for each evaluation, then filled from the sample.
		mc.initialiseReturnVectors();
		mc.populateReturnVectors(factorSample);
		double totalLoss=0d;
		for(Position p: Position.getPortfolio()){
			totalLoss+=mc.calculateLoss(p);
		}
		return totalLoss;
	}

	@Override
	protected void initialise() {
		// The final threshold is passed as the capital value.
		mc=new MonteCarloMain(portfolioFile, industryFactorFile, countryFactorFile,this.finalThreshold);
		mc.setStochasticLGD(stochasticLGD);
		mc.initialise();
		// Must be set before loadData(), because Position chooses between the normal and the
		// Cauchy default threshold at load time.
		mc.setNormalAssetReturns(normalDistribution);
		// With reload off, the positions and loadings already held in Position's static portfolio
		// are reused.
		if(reload){
			mc.loadData();
		}
		int numberOfVariables=mc.NUMBER_OF_MACRO_FACTORS;
		sum=new double[numberOfVariables];
		sumSquared=new double[numberOfVariables];
		count=new double[numberOfVariables];
		double[] paramArray={0d,1d};
		factorList.clear();
		if(normalDistribution){
			for(int r=0; r<numberOfVariables; r++){
				// Each distribution gets its own copy of {0,1}, so no two factors share a
				// parameter array.
				factorList.add(new NormalFactorDistribution(paramArray.clone()));
			}
		}else{
			for(int r=0; r<numberOfVariables; r++){
				factorList.add(new CauchyFactorDistribution(paramArray.clone()));
			}				
		}
	}

	@Override
	protected void updateFactors() {
		for(int i=0; i<sum.length; i++){
			FactorDistribution currentFactor=factorList.elementAt(i);
			// Mean = sum/count; a count of zero yields NaN.
			double[] newParamArray={sum[i]/count[i],1};
			if(!meanShiftOnly){
				// sqrt(E[x²] − E[x]²); for samples 1 and 3 this gives sum 4, sumSquared 10, count
				// 2, a mean of 2 and a variance of 5 − 4 = 1.
				newParamArray[1]=Math.sqrt(sumSquared[i]/count[i]-(sum[i]*sum[i])/(count[i]*count[i]));
			}
			currentFactor.setShiftedDistributionSettings(newParamArray);
		}
	}
	
	@Override
	protected void postProcess(){
		try {
			FileWriter fw = new FileWriter(factorShiftFile);
			for(FactorDistribution f: factorList){
					// One "mean;stddev" line per factor, in factor order, ending in CRLF.
					fw.write(Double.toString(f.shiftedParamArray[0])+';'+Double.toString(f.shiftedParamArray[1])+"\r\n"); 
			}
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			FileWriter fw = new FileWriter(distributionFile);
			for(XEntSample sample: samples){
					// One "loss;likelihoodRatio" line per sample.
					fw.write(Double.toString(sample.getEvaluationResult())+';'+Double.toString(sample.getLikelihoodRatio())+"\r\n"); 				
			}
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public static void main(String[] args){
		XEntCreditPortfolio xentcf = new XEntCreditPortfolio();
		// Relative file names are resolved against the working directory.
		xentcf.setPortfolioFile(new File("CB Portfolio for Export.txt"));
		xentcf.setCountryFactorFile(new File("CountryFactor Export.txt"));
		xentcf.setIndustryFactorFile(new File("IndustryFactor Export.txt"));
		xentcf.setFactorShiftFile(new File("Factor Shifts.txt"));
		xentcf.setDistributionFile(new File("Distribution.txt"));
		xentcf.setN1(10000);
		xentcf.setN2(30000);
		xentcf.setRho(0.01);
		xentcf.setFinalThreshold(6.5E9);
		xentcf.setFinalPercentage(0.0005);
		xentcf.run();
	}

}
