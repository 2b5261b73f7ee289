/*
 * Simulates default losses for a loaded portfolio under a multi-factor asset-value model and reads
 * loss quantiles from the results. The calls must come in order: initialise() fills the global
 * factor names, and loadData() needs them to place file rows in columns. loadData() reads
 * positions through Position and the country and industry exposures from two files, then
 * normalises each position's loadings. initialiseReturnVectors() sizes the idiosyncratic array
 * from the loaded portfolio, and populateReturnVectors() fills one scenario's draws.
 * calculateLoss() then tests each position's combined asset value against its distance to default.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Random;
import java.util.Scanner;
import java.util.Vector;

public class MonteCarloMain {
	public final int NUMBER_OF_COUNTRY_FACTORS=45;
	public final int NUMBER_OF_INDUSTRY_FACTORS=61;
	public final int NUMBER_OF_GLOBAL_FACTORS=14;
	/**
	 * 14 + 61 + 45 = 120 factors, which is the layout that XEntCreditPortfolio gives its samples.
	 */
	public final int NUMBER_OF_MACRO_FACTORS=NUMBER_OF_GLOBAL_FACTORS+NUMBER_OF_INDUSTRY_FACTORS+NUMBER_OF_COUNTRY_FACTORS;
	/**
	 * Rows are zero-based country clusters and columns follow the order of globalFactors set in
	 * initialise().
	 */
	float[][] countryFactors=new float[NUMBER_OF_COUNTRY_FACTORS][NUMBER_OF_GLOBAL_FACTORS];
	float[] countrySpecificFactors=new float[NUMBER_OF_COUNTRY_FACTORS];
	float[][] industryFactors=new float[NUMBER_OF_INDUSTRY_FACTORS][NUMBER_OF_GLOBAL_FACTORS];
	float[] industrySpecificFactors=new float[NUMBER_OF_INDUSTRY_FACTORS];
	String[] globalFactors;
	private boolean stochasticLGD = true; 
	
	public boolean isStochasticLGD() {
		return stochasticLGD;
	}
	public void setStochasticLGD(boolean stochasticLGD) {
		this.stochasticLGD = stochasticLGD;
	}
	float confidenceLevel=0.999f;
	double capital=6497600000d;
	/**
	 * In loadData() this multiplies the squared combined global loadings, and its square root
	 * scales each normalised global loading.
	 */
	final static float SCALING_FACTOR=0.0060746f;
	
	float[] lossResults;
	double[] globalFactorReturns;
	double[] countryFactorReturns;
	double[] industryFactorReturns;
	double[] idiosynchraticReturns;
	
	public double getCapital() {
		return capital;
	}
	public void setCapital(double capital) {
		this.capital = capital;
	}
	Random random=new Random();
	/**
	 * populateReturnVectors() appends each scenario's return array to these lists, and
	 * initialise() clears them.
	 */
	Vector<double[]> globalReturnsVector=new Vector<double[]>();
	Vector<double[]> countryReturnsVector=new Vector<double[]>();
	Vector<double[]> industryReturnsVector=new Vector<double[]>();
	
	private File industryFactorFile, countryFactorFile, portfolioFile;
	
	private boolean normalAssetReturns;
	public boolean isNormalAssetReturns() {
		return normalAssetReturns;
	}
	public void setNormalAssetReturns(boolean normalAssetReturns) {
		this.normalAssetReturns = normalAssetReturns;
	}
	
	public MonteCarloMain(File portfolioFile, File industryFactorFile, File countryFactorFile, double capital){
		this.portfolioFile=portfolioFile;
		this.industryFactorFile=industryFactorFile;
		this.countryFactorFile=countryFactorFile;
		this.capital=capital;
	}
		
	/**
	 * Sorts a copy ascending, so the caller's vector keeps its order, and returns the element at
	 * floor(n*confidenceLevel)-1. With n=10000 and 0.999 the index is 9989, the 9990th smallest
	 * loss. An empty vector gives index -1 and throws ArrayIndexOutOfBoundsException.
	 */
	public float calculateCapital(float[] lossVector, float confidenceLevel){
		float[] copyLoss=lossVector.clone();
		Arrays.sort(copyLoss);
		return copyLoss[(int)(Math.floor(copyLoss.length*confidenceLevel)-1)];
	}
	
	/**
	 * Takes the quantile within the top `scenarios` entries of the sorted copy. With n=40000,
	 * scenarios=10000 and 0.999 the index is floor(30000+9990)-1 = 39989.
	 */
	public float calculateCapital(float[] lossVector, float confidenceLevel, int scenarios){
		float[] copyLoss=lossVector.clone();
		Arrays.sort(copyLoss);
		return copyLoss[(int)(Math.floor(copyLoss.length-scenarios+scenarios*confidenceLevel)-1)];
	}
	
	/**
	 * Only scenarios whose loss reaches capital contribute. likelihoodRatioVector must be at least
	 * as long as lossVector. The result is the squared sum minus the sum of squares.
	 */
	public float calculateVariance(float[] lossVector, float[] likelihoodRatioVector, float capital){
		float sum=0f,sumSquared=0f;
		for(int i=0; i<lossVector.length; i++){
			if(lossVector[i]>=capital){
				sum+=likelihoodRatioVector[i];
				sumSquared+=likelihoodRatioVector[i]*likelihoodRatioVector[i];
			}
		}
		// (Σw)² − Σw² equals the sum of w_i·w_j over all ordered pairs with i ≠ j.
		return (sum*sum)-sumSquared;
	}
	
	/**
	 * Needs the loadings from loadData() and one scenario from populateReturnVectors(). For
	 * example, with R²=0.25, a factor part of 1.0 and an idiosyncratic draw of -2.0, the asset
	 * value is 0.5 − 1.732 = -1.232. That is below a distance of -1.0, so the position defaults
	 * and loses LGD·EAD; otherwise it loses 0.
	 */
	public float calculateLoss(Position p){
		float loss=0.0f,factorAssetValue=0f;
		for(int gf=0; gf<globalFactorReturns.length; gf++){
			factorAssetValue+=globalFactorReturns[gf]*p.getNormalisedGeneralFactors()[gf];
		}
		factorAssetValue+=(countryFactorReturns[p.getCountryCluster()]*p.getNormalisedCountryFactor());
		factorAssetValue+=(industryFactorReturns[p.getIndustryCluster()]*p.getNormalisedIndustryFactor());
		double assetValue=Math.sqrt(p.getRSquared())*factorAssetValue+Math.sqrt(1-p.getRSquared())*idiosynchraticReturns[p.getId()];
		// The comparison is strict, so an asset value exactly at the threshold does not default.
		if(assetValue<p.getDistanceToDefault()){
			if(stochasticLGD){
				// Each call draws a fresh beta sample, so the same position can lose different
				// amounts in different scenarios.
				loss+=p.getStochasticLGD()*p.getEAD();
			}else{
				loss+=p.getLGD()*p.getEAD();
			}
		}
		return loss;
	}

	public void initialisePortfolioReturnVector(){
		
	}
	
	/**
	 * The idiosyncratic array is sized only on the first call, and Position ids index into it. The
	 * factor arrays are new on every call, so arrays already appended to the lists are not written
	 * over later.
	 */
	public void initialiseReturnVectors(){
		if(idiosynchraticReturns==null){
			idiosynchraticReturns=new double[Position.getPortfolio().size()];
		}
		globalFactorReturns=new double[NUMBER_OF_GLOBAL_FACTORS];
		countryFactorReturns=new double[NUMBER_OF_COUNTRY_FACTORS];
		industryFactorReturns=new double[NUMBER_OF_INDUSTRY_FACTORS];
	}
	
	public void populateReturnVectors(){
		for(int f=0; f<globalFactorReturns.length; f++){
			// The cast rounds the draw to float precision before it is stored as a double.
			globalFactorReturns[f]=(float)random.nextGaussian();
		}
		globalReturnsVector.add(globalFactorReturns);
		for(int f=0; f<countryFactorReturns.length; f++){
			countryFactorReturns[f]=(float)random.nextGaussian();
		}
		countryReturnsVector.add(countryFactorReturns);
		for(int f=0; f<industryFactorReturns.length; f++){
			industryFactorReturns[f]=(float)random.nextGaussian();
		}
		industryReturnsVector.add(industryFactorReturns);
		for(int f=0; f<idiosynchraticReturns.length; f++){
			idiosynchraticReturns[f]=(float)random.nextGaussian();
		}
	}
	
	/**
	 * sampleFactors is read from index 0: the first 14 entries fill the global returns and the
	 * next 45 the country returns. Industry and idiosyncratic returns are drawn from random, so
	 * the array needs at least 59 entries.
	 */
	public void populateReturnVectors(double[] sampleFactors){
		int i=0;
		for(int f=0; f<globalFactorReturns.length; f++){
			globalFactorReturns[f]=sampleFactors[i];
			i++;
		}
		globalReturnsVector.add(globalFactorReturns);
		for(int f=0; f<countryFactorReturns.length; f++){
			countryFactorReturns[f]=sampleFactors[i];
			i++;
		}
		countryReturnsVector.add(countryFactorReturns);
		for(int f=0; f<industryFactorReturns.length; f++){
			industryFactorReturns[f]=(float)random.nextGaussian();
			i++;
		}
		industryReturnsVector.add(industryFactorReturns);	
		for(int f=0; f<idiosynchraticReturns.length; f++){
			idiosynchraticReturns[f]=(float)random.nextGaussian();
		}
	}
	
	public void initialise(){
		// The order of these names sets the column index that findGlobalFactor() returns for each
		// name.
		globalFactors=new String[NUMBER_OF_GLOBAL_FACTORS];
		globalFactors[0]="ausnz-df";
		globalFactors[1]="dur-df";
		globalFactors[2]="eur-df";
		globalFactors[3]="extr-df";
		globalFactors[4]="htech-df";
		globalFactors[5]="intrs-df";
		globalFactors[6]="jap-df";
		globalFactors[7]="mac-df";
		globalFactors[8]="mat-df";
		globalFactors[9]="med-df";
		globalFactors[10]="nam-df";
		globalFactors[11]="ndur-df";
		globalFactors[12]="seasia-df";
		globalFactors[13]="sfirm-df";
		industryReturnsVector.clear();
		countryReturnsVector.clear();
		globalReturnsVector.clear();
	}
	
	/**
	 * Linear search by equals. A name that is not listed runs past index 13 and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public int findGlobalFactor(String name){
		int i=0;
		while(!globalFactors[i].equals(name))
			i++;
		return i;
	}
	
	public void loadData(){
		// Load portfolio
		System.out.println("loading portfolio...");
		Position.loadPortfolio(portfolioFile,normalAssetReturns);
		// Load countryfactors
		System.out.println("loading country factors...");
		// Each line reads "cluster;type;value". The cluster is parsed as a float, rounded and
		// taken as one-based, and nextFloat follows the default locale's decimal separator. For
		// example, "3;eur-df;0.12" sets countryFactors[2][2] to 0.12.
		try (Scanner s = new Scanner(countryFactorFile)) {
			while (s.hasNext()) {
				Scanner l = new Scanner(s.nextLine())
						.useDelimiter(";");
				int countryCluster = Math.round(l.nextFloat());
				String factorType = l.next();
				float countryFactor = l.nextFloat();
				// "cnt-sf" marks the country-specific loading; any other type must be a global
				// factor name.
				if(factorType.equals("cnt-sf")){
					countrySpecificFactors[countryCluster-1]=countryFactor;
				}else
					countryFactors[countryCluster-1][findGlobalFactor(factorType)]=countryFactor;
			}
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		// Load industry factors
		System.out.println("loading industry factors...");
		try (Scanner s = new Scanner(industryFactorFile)) {
			while (s.hasNext()) {
				Scanner l = new Scanner(s.nextLine())
						.useDelimiter(";");
				int industryCluster = Math.round(l.nextFloat());
				String factorType = l.next();
				float industryFactor = l.nextFloat();
				// "ind-sf" marks the industry-specific loading; other types go through
				// findGlobalFactor().
				if(factorType.equals("ind-sf")){
					industrySpecificFactors[industryCluster-1]=industryFactor;
				}else
					industryFactors[industryCluster-1][findGlobalFactor(factorType)]=industryFactor;
			}
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		// Normalise factors
		for (Position p : Position.getPortfolio()) {
			double[] normalisedGeneralFactors = new double[globalFactors.length];
			double normalisationFactor = 0.0;
			for (int gf = 0; gf < globalFactors.length; gf++) {
				normalisationFactor = normalisationFactor
						+ ((countryFactors[p.getCountryCluster()][gf] + industryFactors[p.getIndustryCluster()][gf])
								* (countryFactors[p.getCountryCluster()][gf] + industryFactors[p.getIndustryCluster()][gf]));
			}
			normalisationFactor *= MonteCarloMain.SCALING_FACTOR;
			normalisationFactor += countrySpecificFactors[p.getCountryCluster()]
					* countrySpecificFactors[p.getCountryCluster()];
			normalisationFactor += industrySpecificFactors[p.getIndustryCluster()]
					* industrySpecificFactors[p.getIndustryCluster()];
			normalisationFactor = Math.sqrt(normalisationFactor);
			p.setNormalisationFactor(normalisationFactor);
			for (int gf = 0; gf < globalFactors.length; gf++) {
				normalisedGeneralFactors[gf] = Math.sqrt(MonteCarloMain.SCALING_FACTOR)
						* (countryFactors[p.getCountryCluster()][gf] + industryFactors[p
								.getIndustryCluster()][gf]) / normalisationFactor;
			}
			p.setNormalisedGeneralFactors(normalisedGeneralFactors);
			p.setNormalisedCountryFactor(countrySpecificFactors[p.getCountryCluster()]
					/ normalisationFactor);
			p.setNormalisedIndustryFactor(industrySpecificFactors[p.getIndustryCluster()]
					/ normalisationFactor);
		}
	}
}
