/*
 * Holds a fixed table of values indexed by level and an even shuttle count, filled once by the
 * constructor and read through getVM. Rows 4 to 20 are set at even columns from 2 up to 8, 10, 12,
 * 14 or 16 as the level rises; every other cell stays 0.0.
 */
package com.elvemex.thefitnesstest;

public class BeepTestDatabase {
    
	/**
	 * The 21 rows cover levels 0 to 20 and the 20 columns cover shuttles 0 to 19; only the cells
	 * set below hold non-zero values.
	 */
	private double[][] table = new double[21][20];
	
	public BeepTestDatabase(){
		setDatabase();
	}
	
	private void setDatabase(){

		
		//LEVEL 04
		table[4][2] = 26.8;
		table[4][4] = 27.6;
		table[4][6] = 28.3;
		table[4][8] = 29.5;
		
		//LEVEL 05
		table[5][2] = 30.2;
		table[5][4] = 31.0;
		table[5][6] = 31.8;
		table[5][8] = 32.9;
		
		//LEVEL 6
		table[6][2] = 33.6;
		table[6][4] = 34.3;
		table[6][6] = 35.0;
		table[6][8] = 35.7;
		table[6][10] = 36.4;
		
		//LEVEL 7
		table[7][2] = 37.1;
		table[7][4] = 37.8;
		table[7][6] = 38.5;
		table[7][8] = 39.2;
		table[7][10] = 39.9;
		
		//LEVEL 8
		table[8][2] = 40.5;
		table[8][4] = 41.1;
		table[8][6] = 41.8;
		table[8][8] = 42.4;
		table[8][10] = 43.3;
		
		//LEVEL 09
		table[9][2] = 43.9;
		table[9][4] = 44.5;
		table[9][6] = 45.2;
		table[9][8] = 45.8;
		table[9][10] = 46.8;
		
		//LEVEL 10
		table[10][2] = 47.4;
		table[10][4] = 48.0;
		table[10][6] = 48.7;
		table[10][8] = 49.3;
		table[10][10] = 50.2;
		
		//LEVEL 11
		table[11][2] = 50.8;
		table[11][4] = 51.4;
		table[11][6] = 51.9;
		table[11][8] = 52.5;
		table[11][10] = 53.1;
		table[11][12] = 53.7;
		
		//LEVEL 12
		table[12][2] = 54.3;
		table[12][4] = 54.8;
		table[12][6] = 55.4;
		table[12][8] = 56.0;
		table[12][10] = 56.5;
		table[12][12] = 57.1;
		
		//LEVEL 13
		table[13][2] = 57.6;
		table[13][4] = 58.2;
		table[13][6] = 58.7;
		table[13][8] = 59.3;
		table[13][10] = 59.8;
		table[13][12] = 60.6;
		
		//LEVEL 14
		table[14][2] = 61.1;
		table[14][4] = 61.7;
		table[14][6] = 62.2;
		table[14][8] = 62.7;
		table[14][10] = 63.2;
		table[14][12] = 64.0;
		
		//LEVEL 15
		table[15][2] = 64.6;
		table[15][4] = 65.1;
		table[15][6] = 65.6;
		table[15][8] = 66.2;
		table[15][10] = 66.7;
		table[15][12] = 67.5;
		
		//LEVEL 16
		table[16][2] = 68.0;
		table[16][4] = 68.5;
		table[16][6] = 69.0;
		table[16][8] = 69.5;
		table[16][10] = 69.9;
		table[16][12] = 70.5;
		table[16][14] = 70.9;
		
		//LEVEL 17
		table[17][2] = 71.4;
		table[17][4] = 71.9;
		table[17][6] = 72.4;
		table[17][8] = 72.9;
		table[17][10] = 73.4;
		table[17][12] = 73.9;
		table[17][14] = 74.4;
		
		//LEVEL 18
		table[18][2] = 74.8;
		table[18][4] = 75.3;
		table[18][6] = 75.8;
		table[18][8] = 76.2;
		table[18][10] = 76.7;
		table[18][12] = 77.2;
		table[18][14] = 77.9;
		
		//LEVEL 19
		table[19][2] = 78.3;
		table[19][4] = 78.8;
		table[19][6] = 79.2;
		table[19][8] = 79.7;
		table[19][10] = 80.2;
		table[19][12] = 80.6;
		table[19][14] = 81.3;
		
		//LEVEL 20
		table[20][2] = 81.8;
		table[20][4] = 82.2;
		table[20][6] = 82.6;
		table[20][8] = 83.0;
		table[20][10] = 83.5;
		table[20][12] = 83.9;
		table[20][14] = 84.8;
		table[20][16] = 84.8;
	}
	
	// Odd shuttle counts round down to the previous even entry; zero maps to 2
	public double getVM(int level, int shuttle){
		// For example, getVM(6, 5) reads column 4 and returns 34.3, and getVM(6, 1) becomes 0,
		// then 2, and returns 33.6. Levels 0 to 3, or a column with no entry, return 0.0. A level
		// above 20 or a shuttle above 19 throws ArrayIndexOutOfBoundsException.
		if(shuttle%2 != 0) shuttle--;
		if(shuttle == 0) shuttle = 2;
		return table[level][shuttle];
	}
	

}
