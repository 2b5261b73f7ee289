/*
 * Loads credit positions from a semicolon-separated file into one static list shared across the
 * program. Each kept position holds its PD, EAD, LGD and R² scaled from integer fields. It also
 * gets a default threshold from the PD, using either the inverse normal or the inverse Cauchy CDF.
 * Its Basel correlation and a 99.9% regulatory capital are computed at load time. MonteCarloMain
 * later stores the normalised factor loadings through the setters and reads everything through the
 * getters.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.util.Random;
import java.util.Scanner;
import java.util.Vector;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.NormalDistributionImpl;

import umontreal.iro.lecuyer.probdist.BetaDist;

public class Position {
	private int customerID;
	private int countryCluster;
	private int industryCluster;
	private float pd;
	private long ead;
	private float lgd;
	private float rsquared;
	private double distanceToDefault;
	private int id;
	private double normalisationFactor=0.0;
	private double[] normalisedGeneralFactors;
	private double normalisedCountryFactor;
	private double normalisedIndustryFactor;
	
	private double baselCorrelation;
	private double regulatoryCapital;
	
	private BetaDist beta;
	
	private static Random rand=new Random();
	/**
	 * Cleared on every load; because ids are assigned in insertion order, a position's id equals
	 * its index here.
	 */
	private static Vector<Position> portfolio=new Vector<Position>();
	private static NormalDistributionImpl normaldist=new NormalDistributionImpl();
	
	public static void loadPortfolio(File portfolioFile,boolean normalAssetReturns){
		// Counts only kept positions, so skipped rows consume no id.
		int id=0;
		portfolio.clear();
		try (Scanner s = new Scanner(portfolioFile)) {
			while (s.hasNext()) {
				Scanner l = new Scanner(
						s.nextLine()).useDelimiter(";");
				Position p = new Position();
				p.customerID = l.nextInt();
				p.countryCluster = l.nextInt();
				p.industryCluster = l.nextInt();
				// PD is given in millionths, so 2500 becomes 0.0025.
				p.pd = l.nextInt() / 1000000f;
				p.ead = l.nextLong();
				// LGD is given in ten-thousandths, so 4500 becomes 0.45.
				p.lgd = l.nextInt() / 10000f;
				// Beta(lgd, 1 - lgd) has mean lgd. Both parameters are positive only when lgd lies
				// strictly between 0 and 1; an lgd of 0 or 1 keeps no beta and stays fixed.
				if(p.lgd > 0 && p.lgd < 1)
					p.beta=new BetaDist(p.lgd, 1-p.lgd);
				// R² is given in percent, so 20 becomes 0.20.
				p.rsquared = l.nextInt() / 100f;
				p.id=id;
				// Rows with PD of 0.999 or more are dropped entirely and are never added to the
				// portfolio.
				if(p.pd < 0.999){
					if(normalAssetReturns){
						try {
							// For PD 0.0025 this gives about -2.807. If the call throws, the
							// distance stays 0.0.
							p.distanceToDefault=normaldist.inverseCumulativeProbability(p.pd);
						} catch (MathException e) {
							e.printStackTrace();
						}
					}else{
						// Inverse standard Cauchy CDF; for PD 0.0025 this is tan(-0.4975π) ≈
						// -127.3.
						p.distanceToDefault=Math.tan(Math.PI*(p.pd-0.5));
					}
					// Weights 0.12 and 0.24 by (1−e^(−50·pd))/(1−e^(−50)). PD 0.01 gives a weight
					// of 0.3935 and a correlation of 0.0472 + 0.1456 ≈ 0.193. As PD approaches 0
					// the correlation approaches 0.24.
					p.baselCorrelation=0.12*(1-Math.exp(-50*p.pd))/(1-Math.exp(-50))+0.24*(1-(1-Math.exp(-50*p.pd))/(1-Math.exp(-50)));
					try {
						// EAD·LGD times Φ((Φ⁻¹(pd) + √ρ·Φ⁻¹(0.999)) / √(1−ρ)), the default rate
						// conditional on the systematic factor at its 99.9% level.
						p.regulatoryCapital=p.ead*p.lgd*normaldist.cumulativeProbability(1/Math.sqrt(1-p.baselCorrelation)*normaldist.inverseCumulativeProbability(p.pd)+Math.sqrt(p.baselCorrelation/(1-p.baselCorrelation))*normaldist.inverseCumulativeProbability(0.999));
					} catch (MathException e) {
						e.printStackTrace();
					}
					portfolio.add(p);
					id++;
				}
			}
		} catch (FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getCustomerID() {
		return customerID;
	}

	public float getPD() {
		return pd;
	}

	public long getEAD() {
		return ead;
	}

	public float getLGD() {
		return lgd;
	}
	
	public double getStochasticLGD(){
		// Inverts the beta CDF at a fresh uniform draw on every call; without a beta the lgd is
		// returned as it is.
		return beta == null ? lgd : beta.inverseF(rand.nextFloat());
	}

	/**
	 * The file holds one-based clusters; this returns the zero-based index that MonteCarloMain
	 * uses directly on its arrays.
	 */
	public int getCountryCluster() {
		return countryCluster-1;
	}

	public int getIndustryCluster() {
		return industryCluster-1;
	}

	public float getRSquared() {
		return rsquared;
	}
	
	public void setRSquared(float rsq){
		rsquared=rsq;
	}
	
	public void setPD(float probdef){
		pd=probdef;
	}

	public static Vector<Position> getPortfolio() {
		return portfolio;
	}

	public double getDistanceToDefault() {
		return distanceToDefault;
	}
	
	public int getId(){
		return id;
	}
	
	public void setNormalisationFactor(double nf){
		normalisationFactor=nf;
	}
	
	public double getNormalisationFactor(){
		return normalisationFactor;
	}

	public void setNormalisedGeneralFactors(double[] normalisedGeneralFactors) {
		this.normalisedGeneralFactors = normalisedGeneralFactors;
	}

	public double[] getNormalisedGeneralFactors() {
		return normalisedGeneralFactors;
	}

	public void setNormalisedCountryFactor(double normalisedCountryFactor) {
		this.normalisedCountryFactor = normalisedCountryFactor;
	}

	public double getNormalisedCountryFactor() {
		return normalisedCountryFactor;
	}

	public void setNormalisedIndustryFactor(double normalisedIndustryFactor) {
		this.normalisedIndustryFactor = normalisedIndustryFactor;
	}

	public double getNormalisedIndustryFactor() {
		return normalisedIndustryFactor;
	}

	public void setBaselCorrelation(double baselCorrelation) {
		this.baselCorrelation = baselCorrelation;
	}

	public double getBaselCorrelation() {
		return baselCorrelation;
	}

	public double getRegulatoryCapital() {
		return regulatoryCapital;
	}
	
	
}
