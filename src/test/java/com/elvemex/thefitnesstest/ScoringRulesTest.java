/*
 * Pins fixed numbers from the beep-test table, the Bruce score and the date text, with no Android
 * runtime involved.
 */
package com.elvemex.thefitnesstest;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The rules that scoring rests on.
 */
public class ScoringRulesTest {

	@org.junit.Test
	public void beepTableRoundsOddShuttlesDownAndReadsZeroAsTwo() {
		BeepTestDatabase beepDB = new BeepTestDatabase();
		assertEquals(29.5, beepDB.getVM(4, 8), 0);
		assertEquals(32.9, beepDB.getVM(5, 9), 0);
		assertEquals(37.1, beepDB.getVM(7, 0), 0);
	}

	@org.junit.Test
	public void bruceScoreRisesWithTestTime() {
		BruceTreadmillTestDatabase bruceDB = new BruceTreadmillTestDatabase();
		// Ten minutes in milliseconds, 600000, must score 34.07 to within 0.005.
		assertEquals(34.07, bruceDB.getScore(10 * 60 * 1000), 0.005);
	}

	@org.junit.Test
	public void dateShowsTheMonthAsPeopleCountIt() {
		Test test = new Test(2, 0, 0, 0, 0, 0, 0);
		// Calendar.DECEMBER is 11 because Java months count from zero, so the text must add one to
		// show 12.
		test.setCalendar(new GregorianCalendar(2026, Calendar.DECEMBER, 12));
		assertEquals("12/12/2026", test.getDate());
	}
}
