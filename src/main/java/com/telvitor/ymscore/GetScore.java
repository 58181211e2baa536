/*
 * Scores a borrower with a binomial model read from a classpath archive. The constructor loads the
 * model into the static wrapper that every instance shares, and getCreditScore builds one row from
 * twenty named counts, runs the prediction and scales the first class probability into an integer
 * score. The constructor must run before any scoring, since the field starts null, and each new
 * instance replaces the shared model.
 */
package com.telvitor.ymscore;

import hex.genmodel.ModelMojoReader;
import hex.genmodel.MojoModel;
import hex.genmodel.MojoReaderBackend;
import hex.genmodel.MojoReaderBackendFactory;
import hex.genmodel.easy.EasyPredictModelWrapper;
import hex.genmodel.easy.RowData;
import hex.genmodel.easy.exception.PredictException;
import hex.genmodel.easy.prediction.BinomialModelPrediction;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class GetScore {
static EasyPredictModelWrapper model = null;
	
	public GetScore() {
		
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		// The archive is read through the thread's context class loader and cached in memory; an
		// I/O failure becomes an IllegalStateException.
		try (InputStream mojoStream = classLoader.getResourceAsStream("glm-nojz3-removenulldata.zip")) {
			
		     MojoReaderBackend reader = MojoReaderBackendFactory.createReaderBackend(mojoStream, MojoReaderBackendFactory.CachingStrategy.MEMORY);
		     MojoModel mojoModel = ModelMojoReader.readFrom(reader);
		     model = new EasyPredictModelWrapper(mojoModel);
		} catch(IOException e) {
		     throw new IllegalStateException(e);
		}
	}
	
	public int getCreditScore(Map<String, String> loandata) {
		
		// These names match keys that ParseYmData.processData builds, such as reg_bank_30 or
		// reject_nonbank_365.
		String[] needvars = {"app_nonbank_180","app_nonbank_365","app_nonbank_60","app_nonbank_90","loan_nonbank_180","loan_nonbank_365","loan_nonbank_60","loan_nonbank_90","reg_bank_180","reg_bank_30","reg_bank_365","reg_bank_60","reg_bank_90","reg_nonbank_15","reg_nonbank_180","reg_nonbank_30","reg_nonbank_365","reg_nonbank_60","reg_nonbank_90","reject_nonbank_365"};
		
		RowData row = new RowData();
		
		// missing model inputs default to "0"
		for(String var:needvars) {
			if(loandata.containsKey(var)) {
				row.put(var, loandata.get(var));
			}else {
				row.put(var, "0");
			}
			
		}
		
		BinomialModelPrediction p=null;
		try {
			 p = model.predictBinomial(row);
		} catch (PredictException e1) {
			throw new IllegalArgumentException(e1);
		}
		// map probability of the first class onto the 300..850 score range
		double pgood=p.classProbabilities[0];
		// The cast truncates: a probability of 0.5 gives 300 + 275 = 575, and 0.99 gives 844.5, so
		// 844.
		int score = (int)(300.0 + pgood*550.0);		
		
		return score;
		
	}
	
	public static void main(String[] args) {
		
		GetScore gs = new GetScore();
		Map<String, String> row = new HashMap<String, String>();
		
        int score = gs.getCreditScore(row);
		System.out.println(score);
	}
}
