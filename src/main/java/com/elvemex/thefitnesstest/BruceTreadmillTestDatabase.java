package com.elvemex.thefitnesstest;

public class BruceTreadmillTestDatabase {
	
	public BruceTreadmillTestDatabase(){
		
		setDatabase();
		
	}
	
	private void setDatabase(){
			
	}
	
	public double getScore(int time){
		double score = 0;
		// Score from the test time, converted from milliseconds to minutes
		double minutes = (time/1000)/60.0;
		// At 10 minutes this gives 14.76 - 13.79 + 45.1 - 12 = 34.07.
		score = 14.76 - (1.379 * minutes) + (0.451 * minutes*minutes) - (0.012 * minutes*minutes*minutes);
		return score;
	}
	
}
