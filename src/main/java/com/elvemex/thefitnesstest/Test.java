/*
 * Holds one fitness test result: identifiers, score, distance, time, level, shuttles, speed,
 * gradient, name and a date kept as text. getSave flattens the numeric fields and the date into
 * one "x"-separated line in a fixed order, and the String constructor splits such a line back
 * through setData, so both must keep the same field order. The name is not part of the saved line.
 * setCalendar derives the date text from a Calendar, but the constructor taking a Calendar stores
 * it without deriving the date.
 */
package com.elvemex.thefitnesstest;

import java.util.Calendar;

public class Test {

	private int level;
	private int shuttles;
	private double speed;
	private int gradient;
	private int time; 
	private double distance;
	private double score;
	private int actID;
	private String data;
	private Calendar calendar;
	private String date;
	private String name;
	
	public Test() {
		
	}
	
	/**
	 * The date stays null here, so getSave writes "null" in its place until setCalendar or setDate
	 * runs.
	 */
	public Test(double score, int actID, String name, Calendar calendar) {
		this.setScore(score);
		this.setActID(actID);
		this.name = name;
		this.calendar = calendar;
	}
	
	public Test(double score, int actID, String name, String date) {
		this.setScore(score);
		this.setActID(actID);
		this.name = name;
		this.date = date;
	}
	
	/**
	 * Speed and gradient keep their default zero, so a saved line carries 0.0 and 0 for them.
	 */
	public Test(int Id, int time, double distance, int level, int shuttles, double score) {
		actID = Id;
		this.setTime(time);
		this.setDistance(distance);
		this.score = score;
		this.level = level;
		this.shuttles = shuttles;
	}
	
	/**
	 * Shuttles keeps its default zero in this form.
	 */
	public Test(int Id, int time, double distance, int level, int gradient, double speed, double score) {
		actID = Id;
		this.time = time;
		this.distance = distance;
		this.level = level;
		this.setGradient(gradient);
		this.setSpeed(speed);
		this.score = score;
	}
	
	/**
	 * Only id, distance and score are set; every other numeric field saves as zero.
	 */
	public Test(int Id, double distance, double score) {
		actID = Id;
		this.distance = distance;
		this.score = score;
	}
	
	public Test(String data) {
		this.data = data;
		this.setData();
	}
	
	public int getActID() {
		return actID;
	}

	public void setActID(int actID) {
		this.actID = actID;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Calendar getCalendar() {
		return this.calendar;
	}
	
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		// Calendar.MONTH is zero-based, so 1 is added: a date in March is stored as "3/15/2020".
		date = Integer.toString(calendar.get(Calendar.MONTH) + 1) + "/" + Integer.toString(calendar.get(Calendar.DATE)) + "/" + Integer.toString(calendar.get(Calendar.YEAR));
	}
	
	public String getDate() {
		return this.date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * Field order is actID, score, distance, time, level, shuttles, speed, gradient, date; doubles
	 * print with a decimal point, e.g. id 3, score 12.5, distance 1500, rest zero, date
	 * "3/15/2020" gives "3x12.5x1500.0x0x0x0x0.0x0x3/15/2020". The date must not contain "x", or
	 * splitting shifts the fields.
	 */
	public String getSave() {
		String save = Integer.toString(actID) + "x" + score + "x" + distance + "x" + time + "x" + level + "x" + shuttles + "x" + speed + "x" +
						gradient + "x" + date;
		return save;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getShuttles() {
		return shuttles;
	}

	public void setShuttles(int shuttles) {
		this.shuttles = shuttles;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public int getGradient() {
		return gradient;
	}

	public void setGradient(int gradient) {
		this.gradient = gradient;
	}
	
	/**
	 * Needs at least nine fields: fewer throws ArrayIndexOutOfBoundsException, and a non-numeric
	 * field throws NumberFormatException. String.split drops trailing empty strings, so an empty
	 * date leaves only eight parts.
	 */
	private void setData() {
		String[] dataArray = data.split("x");
		this.actID = Integer.parseInt(dataArray[0]);
		this.score = Double.parseDouble(dataArray[1]);
		this.distance = Double.parseDouble(dataArray[2]);
		this.time = Integer.parseInt(dataArray[3]);
		this.level = Integer.parseInt(dataArray[4]);
		this.shuttles = Integer.parseInt(dataArray[5]);
		this.speed = Double.parseDouble(dataArray[6]);
		this.gradient = Integer.parseInt(dataArray[7]);
		this.date = dataArray[8];
	}
	
}
